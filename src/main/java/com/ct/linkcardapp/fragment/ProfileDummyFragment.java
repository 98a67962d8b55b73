/*
 * Shows the signed-in user's profile screen. On view creation it requests the profile with stored
 * credentials, then fills in the avatar, banner, name and code, saves several settings flags to
 * preferences, and attaches a two-page tab pager. The fetched response is kept in a static field
 * that both the tab adapter's first page and the edit-screen launch read. Scrolling the collapsing
 * app bar shrinks or regrows the avatar through the offset listener. A successful edit result
 * triggers a reload, and request code 17 is passed on to the child pages.
 */
package com.ct.linkcardapp.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.ProfileResponse;
import com.ct.linkcardapp.activity.ProfileEditActivity;
import com.ct.linkcardapp.activity.ScreenShotActivity;
import com.ct.linkcardapp.activity.SettingActivity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileDummyFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    /**
     * Collapse percentage at which the avatar hides or returns.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
    private int mMaxScrollSize;
    /**
     * Tracks whether the avatar is currently visible, so each scale animation starts only once per
     * threshold crossing rather than on every offset change.
     */
    private boolean mIsAvatarShown = true;
    TabLayout tabLayout;
    ViewPager viewPager;
    private ImageView mProfileImage;
    ImageView profileBanner;
    AppBarLayout appbarLayout;
    /**
     * Static so the static TabsAdapter can read it. It holds the last successful response and
     * stays null until the first load succeeds.
     */
    static ProfileResponse initProfileDataResponse;
    TextView profileUsername, textviewpin, editTextView;
    ImageView shareLogo;
    PreferenceManager preferenceManager;

    final int RESULT_PROFILE_RESULT = 14;
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_dummy, container, false);
        // Uses the activity stored in onAttach, which runs before onCreateView.
        preferenceManager=new PreferenceManager(activity);
        // The request is started before the views below are looked up. The Retrofit callback runs
        // later on the main thread, after this method has assigned the view fields it uses.
        initDataWithWebService();
        tabLayout = (TabLayout) view.findViewById(R.id.materialup_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.materialup_viewpager);

        appbarLayout = (AppBarLayout) view.findViewById(R.id.materialup_appbar);
        profileBanner = (ImageView) view.findViewById(R.id.profile_backdrop);
        mProfileImage = (ImageView) view.findViewById(R.id.profile_image);
        profileUsername = (TextView) view.findViewById(R.id.profileUserName);
        textviewpin = (TextView) view.findViewById(R.id.textviewPin);
        shareLogo = (ImageView) view.findViewById(R.id.shareLogo);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Profile</font>"));
        setHasOptionsMenu(true);

        shareLogo.setOnClickListener(this);

        appbarLayout.addOnOffsetChangedListener(this);
         // This can read zero if the app bar has not been laid out yet. onOffsetChanged reads the
         // range again while it is zero.
         mMaxScrollSize = appbarLayout.getTotalScrollRange();

        editTextView = (TextView) view.findViewById(R.id.editTextview);
        editTextView.setOnClickListener(this);
        return view;
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, ProfileDummyFragment.class));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the action bar menu and shows its item with the settings icon. setHasOptionsMenu
        // above is what makes the host call this method.
        getActivity().getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        MenuItem menuItem=menu.findItem(R.id.actionBarMenu);
        menuItem.setIcon(R.drawable.ic_setting);
        menuItem.setVisible(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item opens SettingActivity. Every item, including that one, still falls
        // through to the superclass, and its return value is returned.
        switch (item.getItemId()){
            case R.id.actionBarMenu:
                Intent in=new Intent(activity, SettingActivity.class);
                startActivity(in);
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept only when it is an Activity. Otherwise the field stays null, and the
        // network check and dialog get a null context.
        if (context instanceof Activity){
            this.activity =(FragmentActivity) context;
        }
    }
    @Override
    public void onDetach() {
        // Clears the reference so a detached fragment does not hold on to its former activity.
        this.activity = null;
        super.onDetach();
    }
    /**
     * Each adapter builds its own pages, so the one set after a reload shows the new profile
     * rather than the pages of the one before.
     */
    private static class TabsAdapter extends FragmentStatePagerAdapter {
        PreferenceManager preferenceManager;
        private static final int TAB_COUNT = 2;


        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the about page, which gets the current static response under the key
            // "Profile_Response". Every other position gets a fresh feed page.
            if (position == 0) {
                AboutUsFragment aboutUsFragment = new AboutUsFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("Profile_Response", initProfileDataResponse);
                aboutUsFragment.setArguments(bundle);
                return aboutUsFragment;
            } else

                return new YourFeedFragment();
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "About Us";
            } else {
                return "Feeds";
            }

        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The total scroll range can be zero when onCreateView reads it before layout, so it is
        // fetched again here.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // Integer percent of the toolbar collapse; verticalOffset is zero or negative, so abs gives
        // the scrolled distance. Example: offset -60 with a range of 300 gives 60*100/300 = 20, which
        // reaches the threshold.
        int percentage = (Math.abs(verticalOffset)) * 100 / mMaxScrollSize;

        // Hides the avatar by scaling it to zero over 200 ms once the bar has collapsed at least
        // 20 percent.
        if (percentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
            mIsAvatarShown = false;
            mProfileImage.animate()
                    .scaleY(0).scaleX(0)
                    .setDuration(200)
                    .start();
        }

        // Scales the avatar back to full size once the bar is back at or below the threshold and
        // the avatar is hidden.
        if (percentage <= PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
            mIsAvatarShown = true;
            mProfileImage.animate()
                    .scaleY(1).scaleX(1)
                    .start();
        }

    }

    public void initDataWithWebService() {

        try {
            // With no network, a login snack bar is shown on the activity's content view instead
            // of making a request.
            if (NetworkInfo.isNetworkAvailable(activity)) {
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                progressDialog.show();
                // The profile is requested only when both the stored user id and the access token
                // are non-null and non-empty.
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()
                        && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty())
                    ApiClientMain.getApiClient().getUserProfile(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID")
                    ).enqueue(new Callback<ProfileResponse>() {
                        @Override
                        public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                            // Only a non-null body with status 1 counts as success. Every other
                            // outcome just dismisses the dialog.
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                ProfileResponse profileResponse = response.body();
                                // Stored before setupScreenValue and the adapter run, because the
                                // new pager's about page reads this static field.
                                initProfileDataResponse = profileResponse;
                                setupScreenValue(initProfileDataResponse);
                                // Copies the server's account flags into preferences. Note that
                                // "isNotiOff" takes the value of getIsNotiOn.
                                preferenceManager.putPreferenceValues("isPremium", profileResponse.getUserData().getIsPremium());
                                preferenceManager.putPreferenceValues("autoForwardCard", profileResponse.getUserData().getAutoForwardCard());
                                preferenceManager.putPreferenceValues("acceptCardFromEmail", profileResponse.getUserData().getAcceptCardFromEmail());
                                preferenceManager.putPreferenceValues("isNotiOff", profileResponse.getUserData().getIsNotiOn());
                                // getChildFragmentManager throws when the fragment is not added,
                                // so the new adapter is set only while it is attached.
                                if(isAdded())
                                   viewPager.setAdapter(new ProfileDummyFragment.TabsAdapter(getChildFragmentManager()));
                                tabLayout.setupWithViewPager(viewPager);
                                progressDialog.dismiss();

                            }
                            else {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileResponse> call, Throwable t) {
                            // A network or conversion failure only closes the dialog. The screen
                            // keeps whatever it showed before.
                            progressDialog.dismiss();
                        }
                    });
            } else {
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));
            }

        } catch (Exception e) {
            // Any exception raised while starting the request is printed and not rethrown.
            e.printStackTrace();
        }
    }

    public void setupScreenValue(ProfileResponse profileResponses){
        // Picasso needs a context, so images load only while attached. The name and code below are
        // set in either case.
        if(activity!=null){
            // An empty or missing picture URL falls back to the bundled placeholder. The banner
            // does the same and is center-cropped only when loaded from a URL.
            if (profileResponses.getUserData().getProfilePic() != null && !profileResponses.getUserData().getProfilePic().isEmpty()) {
                Picasso.with(activity).load(profileResponses.getUserData().getProfilePic()).into(mProfileImage);
            } else {
                Picasso.with(activity).load(R.drawable.user_plcaeholder).into(mProfileImage);

            }
            if (profileResponses.getUserData().getBanner() != null && !profileResponses.getUserData().getBanner().isEmpty()) {
                Picasso.with(activity).load(profileResponses.getUserData().getBanner()).into(profileBanner);
                profileBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                Picasso.with(activity).load(R.drawable.background_placeholder_1).into(profileBanner);
            }

        }

        if (profileResponses.getUserData().getName() != null && !profileResponses.getUserData().getName().isEmpty()) {
            profileUsername.setText(profileResponses.getUserData().getName());
        }

        if (profileResponses.getUserData().getCode() != null && !profileResponses.getUserData().getCode().isEmpty()) {
            // The leading space separates the code from the label text.
            textviewpin.setText(" " + profileResponses.getUserData().getCode());
            // The code is saved only if no code is stored yet, so the first stored value is kept
            // across reloads.
            if((preferenceManager.getPreferenceValues("code") == null
                    || preferenceManager.getPreferenceValues("code").isEmpty())) {
                preferenceManager.putPreferenceValues("code", profileResponses.getUserData().getCode());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editTextview:
                // Passes the current static response to the edit screen. It is started from the
                // host activity with request code 14.
                Intent in = new Intent(getActivity(), ProfileEditActivity.class);
                in.putExtra("Profile", initProfileDataResponse);
                getActivity().startActivityForResult(in, RESULT_PROFILE_RESULT);
                break;
            case R.id.shareLogo:
                // Opens the screenshot screen from the host activity with request code 19.
                Intent intent = new Intent(activity, ScreenShotActivity.class);
                activity.startActivityForResult(intent,19);
                break;
        }
    }

    /**
     * Public entry point for reloading the profile, which repeats the full fetch and screen setup.
     */
    public void refreshFragment() {
        initDataWithWebService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An accepted edit reloads the profile from the server, which rebuilds the pager with new
        // pages.
        if (requestCode == RESULT_PROFILE_RESULT && resultCode == Activity.RESULT_OK) {
            initDataWithWebService();
        }
        // Request code 17 is forwarded to every child fragment currently held by the child
        // manager, including the pager pages.
        if(requestCode==17) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void initDataWithWebService1(){}
}
