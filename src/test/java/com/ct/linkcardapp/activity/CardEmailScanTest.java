package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class CardEmailScanTest extends AppTestBase {

    /** Starts the activity that the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The server's card with this email. */
    Map<String, Object> card(String email) {
        for (Map<String, Object> c : server.state().cards.values()) {
            if (email.equals(c.get("emailID"))) return c;
        }
        return null;
    }

    @Test
    public void manualCardFromCardPageEndsOnServerAndOpensDetails() {
        Home home = login("anna@acme.example", "anna123");
        home.findViewById(R.id.iv_menu_add).performClick();
        CardEmailScan scan = next(home, CardEmailScan.class);
        ((EditText) scan.findViewById(R.id.emailEdittext)).setText("john@acme.example");
        scan.findViewById(R.id.confirmButton).performClick();
        ConfirmUserActivity confirm = next(scan, ConfirmUserActivity.class);
        assertEquals("acme", ((EditText) confirm.findViewById(R.id.et_company_name)).getText().toString());
        ((EditText) confirm.findViewById(R.id.et_person_name)).setText("John Smith");
        confirm.findViewById(R.id.bt_next).performClick();
        CardLogoScan logo = next(confirm, CardLogoScan.class);
        waitFor(() -> logo.findViewById(R.id.webLogoFound).getVisibility() == View.VISIBLE);
        logo.findViewById(R.id.fl_color3).performClick();
        logo.findViewById(R.id.logoSaveButton).performClick();
        waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
        Map<String, Object> card = card("john@acme.example");
        assertEquals("#F37021", card.get("colorCode"));
        assertEquals("John Smith", card.get("personName"));
        assertTrue(((String) card.get("logo")).endsWith("logo_fetched.png"));
        assertTrue(shadowOf(logo).peekNextStartedActivity().getBooleanExtra("manualCard", false));
        SharedCardActivity details = next(logo, SharedCardActivity.class);
        assertEquals("John Smith", ((TextView) details.findViewById(R.id.cardUserName)).getText().toString());
    }
}
