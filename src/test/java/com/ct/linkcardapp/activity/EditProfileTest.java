/*
 * editName logs in, opens EditProfile with a server card copied through Gson into CardData,
 * changes the person name, saves, presses back and returns the card handed back under
 * "CARD_VIEW_BACK". One test expects the change saved for Anna's card 102. The other expects the
 * server to keep card 201 unchanged when Carla renames it, with an error toast.
 */
package com.ct.linkcardapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EditProfileTest extends AppTestBase {

    /** The user, logged in, edits the card's name; returns the card that going back hands to the caller. */
    private CardData editName(String email, String password, String cardID, String name) {
        submitLogin(email, password);
        CardData card = new Gson().fromJson(new Gson().toJson(server.state().card(cardID)), CardData.class);
        EditProfile edit = Robolectric.buildActivity(EditProfile.class, new Intent().putExtra("EDIT_PROFILE", card)).setup().get();
        waitFor(() -> true);
        EditText personName = edit.findViewById(R.id.content_person_name);
        assertEquals(card.getPersonName(), personName.getText().toString());
        personName.setText(name);
        edit.findViewById(R.id.btn_save_content).performClick();
        // Any toast ends the wait, whatever the outcome; each test then checks which text it was.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        edit.onBackPressed();
        // Back always hands the card back with result code 1, whether the save worked or not.
        assertEquals(1, shadowOf(edit).getResultCode());
        return shadowOf(edit).getResultIntent().getParcelableExtra("CARD_VIEW_BACK");
    }

    @Test
    public void contentTabSavesTheCardAndBackReturnsIt() {
        assertEquals("Anna B. Berg", editName("anna@acme.example", "anna123", "102", "Anna B. Berg").getPersonName());
        assertEquals("Card saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Anna B. Berg", server.state().card("102").get("personName"));
    }

    @Test
    public void aCardTheServerRefusesStaysAsItWas() {
        // When the server refuses, the returned card keeps its old name "Ben Carter", not the
        // typed "Carla".
        assertEquals("Ben Carter", editName("carla@initech.example", "carla123", "201", "Carla").getPersonName());
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Ben Carter", server.state().card("201").get("personName"));
    }
}
