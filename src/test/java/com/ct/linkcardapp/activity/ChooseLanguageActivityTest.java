/*
 * Picks row 3 of the language list, checks that "pt" and position 3 are stored in preferences,
 * then follows Next into MainActivity, whose login button is now in Portuguese. It runs on the
 * plain Robolectric runner with no login or server.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.preferences.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageActivityTest {

    @Test
    public void choosingPortugueseShowsTheLoginFormInPortuguese() {
        ChooseLanguageActivity activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.chooseLanguageRecycler);
        list.measure(0, 0);
        // Layout creates the row view holders; position 3 is the row that stores "pt".
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.langChangerL).performClick();
        PreferenceManager prefs = new PreferenceManager(activity);
        assertEquals("pt", prefs.getPreferenceValues("selectedLang"));
        assertEquals(3, prefs.getPreferenceIntValues("selectedPos"));

        activity.findViewById(R.id.text_next).performClick();
        // MainActivity is built from the Intent that Next started, after the language was stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Iniciar sessão", ((Button) main.findViewById(R.id.loginButton)).getText().toString());
    }
}
