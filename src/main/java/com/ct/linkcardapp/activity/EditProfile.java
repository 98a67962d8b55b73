/*
 * Hosts a two-tab editor for a card, with a content page and a media page, and hands the edited
 * card back to the caller. The pager is first filled with fragments that have no arguments, then
 * rebuilt with the intent's extras when present, so both fragments read the same bundle. On back
 * or up it takes the card from ContentFragment's static userDetails, attaches MediaFragment's
 * static mediaDataList, and returns it under "CARD_VIEW_BACK" with result code 1.
 */
package com.ct.linkcardapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.CardData;
import com.ct.linkcardapp.adapter.EditProfilePagerAdapter;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.fragment.ContentFragment;
import com.ct.linkcardapp.fragment.MediaFragment;
import com.google.android.material.tabs.TabLayout;

public class EditProfile extends BaseActivity {

    Toolbar toolbar;
    ViewPager editViewPager;
    PreferenceManager preferenceManager;
    RelativeLayout relativeLayout;
    CardData userDetails;
    CardData cardData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        preferenceManager = new PreferenceManager(this);
        relativeLayout = findViewById(R.id.activity_home_feed);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.edit_cards_str) + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        editViewPager = findViewById(R.id.editProfileViewPager);
        setupViewPager(editViewPager);


        TabLayout tabLayout = findViewById(R.id.tabs);

        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // When extras exist, this second call replaces the adapter set just above, so the
            // fragments that receive the bundle are the ones shown.
            setupViewPager(editViewPager, bundle);
        }

        // Tabs are linked only after the final adapter is set, so their titles come from that
        // adapter's fragment list.
        tabLayout.setupWithViewPager(editViewPager);

        // Add an OnTabSelectedListener to the TabLayout
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Change the current item of the mViewPager to the selected tab's position
                editViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }



    public void setupViewPager(ViewPager viewPager) {
        // The order of addFragment sets the tab order: content is position 0 and media is position
        // 1.
        EditProfilePagerAdapter adapter = new EditProfilePagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new ContentFragment(), getResources().getString(R.string.content_str));
        adapter.addFragment(new MediaFragment(), getResources().getString(R.string.media_str));
        viewPager.setAdapter(adapter);
    }


    public void setupViewPager(ViewPager viewPager, Bundle bunle) {
        EditProfilePagerAdapter adapter = new EditProfilePagerAdapter(getSupportFragmentManager());
        ContentFragment contentFragment = new ContentFragment();
        // The same Bundle instance is given to both fragments, so each reads the same card extras.
        contentFragment.setArguments(bunle);
        adapter.addFragment(contentFragment, getResources().getString(R.string.content_str));
        MediaFragment mediaFragment = new MediaFragment();
        mediaFragment.setArguments(bunle);
        adapter.addFragment(mediaFragment, getResources().getString(R.string.media_str));
        viewPager.setAdapter(adapter);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up is routed through onBackPressed so that both ways out return the edited card.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // ContentFragment.userDetails must be set by now, or the setMedia call below fails on
        // null; the media list comes from a static field shared across MediaFragment instances.
        CardData userDetailsData = ContentFragment.userDetails;
        userDetailsData.setMedia(MediaFragment.mediaDataList);
        intent.putExtra("CARD_VIEW_BACK", userDetailsData);
        // Result code 1 carries the card under "CARD_VIEW_BACK" for the caller to read.
        setResult(1,intent);
        finish();
        super.onBackPressed();
    }

}
