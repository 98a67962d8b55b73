/*
 * Shows which screen the app opens. Without an email property it builds MainActivity and, if that
 * starts another activity at once, builds that one from its intent; with an email it logs in
 * through the base class. It then prints the visible text views and renders the window at
 * 1080×1920.
 */
package com.ct.linkcardapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ct.linkcardapp.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * The README's start command (not a test): starts the stand-in server and the launcher under
 * Robolectric, prints what the screen shows and saves it as target/screen.png. With -Demail and
 * -Dpassword it logs in and shows the screen that follows.
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + server.baseUrl());
        Activity screen;
        String email = System.getProperty("email");
        if (email == null) {
            screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Null when MainActivity stayed on screen instead of starting another activity.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The class is looked up by the intent's component name, so any activity it starts
                // can be built.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        } else {
            screen = login(email, System.getProperty("password", ""));
        }
        // The condition already holds, so this only idles the main looper once and delivers
        // answers already queued on it.
        waitFor(() -> true);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root, "  ");
        // The window needs an exact measure and layout before draw; without them it has no size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only an EditText shows its hint, in parentheses after its text.
            String hint = view instanceof EditText && text.getHint() != null ? " (" + text.getHint() + ")" : "";
            if (text.getText().length() > 0 || !hint.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + hint);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so the output is a flat list in depth-first order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
