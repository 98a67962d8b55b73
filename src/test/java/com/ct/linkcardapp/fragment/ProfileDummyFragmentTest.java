/*
 * Tests that reloading the profile fragment also refreshes its About Us child tab. The fragment is
 * added straight into Home's content view, and the tab's skill rows are counted until the reload
 * shows the skill added on the server.
 */
package com.ct.linkcardapp.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ct.linkcardapp.AppTestBase;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.activity.Home;

import org.junit.Test;

public class ProfileDummyFragmentTest extends AppTestBase {

    /** The skill chips of the About Us tab that shows, or -1 while there is none. */
    private static int aboutUsSkills(ProfileDummyFragment profile) {
        // Scans the child fragments for an AboutUsFragment whose view exists.
        for (Fragment tab : profile.getChildFragmentManager().getFragments()) {
            if (tab instanceof AboutUsFragment && tab.getView() != null) {
                return ((ViewGroup) tab.getView().findViewById(R.id.customSkillID)).getChildCount();
            }
        }
        return -1;
    }

    @Test
    public void aReloadedProfileShowsInAboutUs() {
        Home home = login("anna@acme.example", "anna123");
        ProfileDummyFragment profile = new ProfileDummyFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        waitFor(() -> aboutUsSkills(profile) == 2);
        // The skill is added on the server only, so a third row can appear only after
        // refreshFragment() reloads the profile.
        server.state().user("1").skills.add("5");
        profile.refreshFragment();
        waitFor(() -> aboutUsSkills(profile) == 3);
    }
}
