/*
 * Hosts three pages in a ViewPager and picks the visible page from the intent's extras, both at
 * creation and when the running instance is handed a new intent. The adapter creates a fresh
 * fragment for each position it is asked for, with CardFragment as the fallback for any position
 * other than 0 and 2. page turns the extras into an index, checking returnTOWallet before
 * backToProfile, so the wallet wins when both are set.
 */
package com.ct.linkcardapp.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.fragment.CardFragment;
import com.ct.linkcardapp.fragment.ProfileDummyFragment2;
import com.ct.linkcardapp.fragment.WalletFragment;

/**
 * The logged-in user's main screen: page 0 the wallet folders, 1 the cards, 2 the profile. It
 * opens on the cards unless the caller's extras pick another page.
 */
public class Home extends com.ct.linkcardapp.baseclasses.BaseActivity {

    public ViewPager vpContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        vpContainer = findViewById(R.id.vpContainer);
        // With a limit of 2, all three pages stay created from any starting page, so switching
        // pages keeps their fragments alive.
        vpContainer.setOffscreenPageLimit(2);
        vpContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new WalletFragment();
                    case 2:
                        return new ProfileDummyFragment2();
                    default:
                        return new CardFragment();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        vpContainer.setCurrentItem(page(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        vpContainer.setCurrentItem(page(intent));
    }

    private int page(Intent intent) {
        if (intent.getBooleanExtra("returnTOWallet", false)) {
            return 0;
        }
        // Comparing from the literal side means a missing extra, which is null, simply fails the
        // test.
        if ("yes".equals(intent.getStringExtra("backToProfile"))) {
            return 2;
        }
        return 1;
    }
}
