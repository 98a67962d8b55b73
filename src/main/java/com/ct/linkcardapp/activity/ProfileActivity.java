/*
 * Shows a profile screen for the signed-in user or, when the launching intent sets profile_view to
 * "yes", for a friend named by Friend_Id. Each onResume fetches the profile through the API
 * client, and setupScreenValue fills the avatar, name, code, a Flexbox of skill chips and a list
 * of experience cards. For the user's own profile, the loaded response is kept in a static field
 * and passed to the add-skills and edit screens, and four settings flags are copied into
 * preferences. Skill changes end in updateSkillList, which sends the whole skill list as
 * comma-joined IDs; a failed update puts a just-removed skill back. Experience cards return from
 * ExperienceCard through onActivityResult under request code 16 (add) or 17 (edit at a position),
 * and callDeleteService deletes them. In friend mode, the friend's code becomes the target for
 * sharing the stored primary card.
 */
package com.ct.linkcardapp.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.AddSkillResponse;
import com.ct.linkcardapp.Util.ExtraLinks;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.ProfileResponse;
import com.ct.linkcardapp.Util.SkillData;
import com.ct.linkcardapp.Util.SkillResponse;
import com.ct.linkcardapp.adapter.SkillsAdapter;
import com.ct.linkcardapp.adapter.SuggestionAdapter;
import com.ct.linkcardapp.constant.ConstantMethods;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends com.ct.linkcardapp.baseclasses.BaseActivity implements View.OnClickListener{

    private int mMaxScrollSize;
    private ImageView mProfileImage;
    private boolean mIsAvatarShown = true;
    RecyclerView skillView;
    AutoCompleteTextView autoCompleteTextView;
    LinearLayout llBucketId;
    /**
     * The user's skills in display order. Adding, deleting and rollback all change this list
     * before updateSkillList sends it, and setupScreenValue replaces it only when the server
     * returns a non-empty skill list.
     */
    List<SkillData> userSkillsList = new ArrayList<>();
    /**
     * Latest suggestion results from initSkillsChangesWebService; a dropdown position picked in
     * the add-skill dialog is used as an index into this list, so it has to be the list backing
     * the current adapter.
     */
    List<SkillData> skillList;
    SkillsAdapter skillsAdapter;
    SuggestionAdapter suggestionAdapter;
    TextView profileUsername,textviewpin;
    PreferenceManager preferenceManager;
    String userID;
    ProgressDialog mProgressDialog;
    ViewPager viewPager;
    TextView ctAddSkills, ctAddExperience;
    String[] skills = {"Cricket", "Badmintor", "Tennis", "Hockey", "Swimming", "Reading"};
    /**
     * Static, so it outlives a single instance of the screen. It is set only after a successful
     * load of the user's own profile and goes out as the "Profile" extra to the add-skills and
     * edit screens; it stays null until the first such load.
     */
    static ProfileResponse initProfileDataResponse;
    TextView editTextView;
    ImageView ivBack, ivEdit, ivShareCard;
    LinearLayout experienceLabelLayout,skillLabelLayout;

    /**
     * skillData holds the suggestion picked last in the dialog and counts on Add only if its name
     * still equals the typed text; removeSkill holds the skill deleteSkills just took out, so
     * updateSkillList can put it back when the update fails.
     */
    SkillData skillData, removeSkill;
    /**
     * Cleared by the profile_view intent extra or a saved "Profile_View" of "1". It decides which
     * API call loads the data, whether edit controls are shown and wired, and whether the loaded
     * response is cached and copied to preferences.
     */
    boolean isUserProfile = true;

    /**
     * Three-letter labels indexed by month number minus one when getWorkingExp builds date ranges.
     */
    String[] month = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    /**
     * Experience entries in display order. Each change to this list in the class is followed by
     * setupTheExperience, so the index held by each card's menu listener matches the entry's index
     * here.
     */
    public List<ExtraLinks> experienceUtilList;
    LinearLayout experienceCardLayout;
    static int calcHeight;
    int calcWidth = 0;
    FlexboxLayout flexboxLayout;
    /**
     * Request code for the edit-profile screen; an OK result from it reloads the profile in
     * onActivityResult.
     */
    final int RESULT_PROFILE_RESULT = 14;
    /**
     * friendId is sent with getFriendProfile; friendBucketId is the friend's code taken from the
     * loaded profile, sent as the share target, and stays null until a friend profile has loaded.
     */
    String friendId, friendBucketId;
    ProfileResponse profileResponse;
    boolean readView;
    LinearLayout aboutUsFragment;

    /**
     * The user ID is read from preferences once here, while the network methods read credentials
     * again on each call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        preferenceManager = new PreferenceManager(ProfileActivity.this);
        if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
            userID = preferenceManager.getPreferenceValues("userID");
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.getParcelable("Profile_Response") != null) {
                profileResponse = savedInstanceState.getParcelable("Profile_Response");
            }
            if (savedInstanceState.getString("Profile_View") != null && !savedInstanceState.getString("Profile_View").isEmpty()) {
                if (savedInstanceState.getString("Profile_View").equals("1")) {
                    isUserProfile = false;
                }
            }
        }

        // An intent with profile_view set to "yes" turns on friend mode, and its Friend_Id is what
        // initDataWithWebService later sends to getFriendProfile.
        if (getIntent().hasExtra("profile_view") && getIntent().getStringExtra("profile_view").equals("yes")) {
            friendId = getIntent().getStringExtra("Friend_Id");
            isUserProfile = false;
        }
        // isUserProfile must be settled before these two calls, because initViews hides the edit
        // controls and initListeners decides whether the code row is clickable based on it.
        initViews();
        initListeners();
    }

    /**
     * The profile is fetched on every resume, so the screen also refreshes after returning from
     * screens started without a result, such as AddSkillsActivity.
     */
    @Override
    protected void onResume() {
        initDataWithWebService();
        super.onResume();
    }


    /**
     * Binds the views once; in friend mode the add and edit controls are hidden and the share-card
     * button is shown instead.
     */
    private void initViews() {
        mProfileImage = (ImageView) findViewById(R.id.profile_image);
        profileUsername = (TextView) findViewById(R.id.profileUserName);
        textviewpin = (TextView) findViewById(R.id.textviewPin);
        ivBack =  findViewById(R.id.iv_back);
        ivEdit =  findViewById(R.id.iv_edit);
        aboutUsFragment = (LinearLayout) findViewById(R.id.fragAboutUs);
        flexboxLayout = findViewById(R.id.customSkillID);
        ctAddSkills =  findViewById(R.id.ct_add_skills);
        ctAddExperience =  findViewById(R.id.ct_add_experience);
        skillLabelLayout = (LinearLayout) findViewById(R.id.skillsRecyclerViewll);
        experienceLabelLayout = (LinearLayout) findViewById(R.id.experienceLabelll);
        experienceUtilList = new ArrayList<>();
        experienceCardLayout = (LinearLayout) findViewById(R.id.experienceCardList);
        llBucketId = (LinearLayout) findViewById(R.id.ll_bucket_id);
        ivShareCard = (ImageView) findViewById(R.id.iv_share_card);

        if (!isUserProfile) {
            ctAddExperience.setVisibility(View.GONE);
            ctAddSkills.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
            ivShareCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The activity is the click handler for every control and routes by view ID in onClick.
     */
    private void initListeners() {
        ctAddSkills.setOnClickListener(this);
        ctAddExperience.setOnClickListener(this);

        ivEdit.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // The code row is wired only for the user's own profile, so a friend's code row does
        // nothing when tapped.
        if(isUserProfile) llBucketId.setOnClickListener(this);
        ivShareCard.setOnClickListener(this);
    }

    /**
     * Shows a progress dialog, then loads either the user's own profile or the friend's, depending
     * on isUserProfile. Every branch of the response callback and the failure callback dismisses
     * the dialog. When no network is available, only a snackbar is shown and nothing is requested.
     */
    public void initDataWithWebService() {
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                final ProgressDialog mDialog = new ProgressDialog(this);
                mDialog.setMessage("Loading...");
                mDialog.setIndeterminate(false);
                mDialog.show();

                if (null != preferenceManager.getPreferenceValues("userID") && !preferenceManager.getPreferenceValues("userID").isEmpty()
                        && null != preferenceManager.getPreferenceValues("accesstoken") && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    Call<ProfileResponse> profileResponseCall;
                    if (isUserProfile) {
                        profileResponseCall = ApiClientMain.getApiClient().getUserProfile(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"));
                    } else {
                        profileResponseCall = ApiClientMain.getApiClient().getFriendProfile(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), friendId);
                    }

                    profileResponseCall.enqueue(new Callback<ProfileResponse>() {
                        @Override
                        public void onResponse(Call<ProfileResponse> call, final Response<ProfileResponse> response) {
                            if (response != null && response.body() != null) {
                                // Only a status of 1 counts as success. The screen is filled
                                // first; then, for the own profile only, the response is cached in
                                // the static field and four user settings are copied into
                                // preferences under the keys shown.
                                if (response.body().getStatus().equals(1)) {
                                    ProfileResponse profileResponse = response.body();
                                    setupScreenValue(profileResponse);
                                    if (isUserProfile) {
                                        initProfileDataResponse = profileResponse;
                                        preferenceManager.putPreferenceValues("isPremium", profileResponse.getUserData().getIsPremium());
                                        preferenceManager.putPreferenceValues("autoForwardCard", profileResponse.getUserData().getAutoForwardCard());
                                        preferenceManager.putPreferenceValues("acceptCardFromEmail", profileResponse.getUserData().getAcceptCardFromEmail());
                                        preferenceManager.putPreferenceValues("isNotiOff", profileResponse.getUserData().getIsNotiOn());
                                    }
                                    mDialog.dismiss();
                                } else {
                                    mDialog.dismiss();
                                }
                            } else {
                                mDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileResponse> call, Throwable t) {
                            mDialog.dismiss();
                        }
                    });
                }

            } else {
                SnackBarUse.showLoginSnackBar(this, this.findViewById(android.R.id.content));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Fills the header first, then rebuilds the skill chips and experience cards from the
     * response. A non-empty picture URL goes through ConstantMethods.checkUrl to Picasso;
     * otherwise the placeholder drawable is loaded. The name is set only when non-empty, so an
     * empty name leaves the earlier text in place.
     */
    public void setupScreenValue(ProfileResponse profileResponse) {
        if (profileResponse.getUserData().getProfilePic() != null && !profileResponse.getUserData().getProfilePic().isEmpty()) {
            Picasso.with(this)
                    .load(ConstantMethods.checkUrl(profileResponse.getUserData().getProfilePic()))
                    .into(mProfileImage);
        } else {
            Picasso.with(this)
                    .load(R.drawable.user_plcaeholder)
                    .into(mProfileImage);
        }
        if (profileResponse.getUserData().getName() != null && !profileResponse.getUserData().getName().isEmpty()) {
            profileUsername.setText(profileResponse.getUserData().getName());

        }

        if (profileResponse.getUserData().getCode() != null && !profileResponse.getUserData().getCode().isEmpty()) {
            // In friend mode the displayed code is also kept as the target for sharing a card with
            // this friend.
            if (!isUserProfile) {
                friendBucketId = profileResponse.getUserData().getCode();
            }
            textviewpin.setText(profileResponse.getUserData().getCode());
            // The user's own code is stored only once, and later loads do not overwrite it.
            if (isUserProfile && (preferenceManager.getPreferenceValues("code") == null || preferenceManager.getPreferenceValues("code").isEmpty())) {
                preferenceManager.putPreferenceValues("code", profileResponse.getUserData().getCode());
            }
        }


        // An empty or missing skill list leaves both userSkillsList and the chips as they were, so
        // a reload never clears skills shown before.
        if (profileResponse.getSkillData() != null && profileResponse.getSkillData().size() != 0) {
            userSkillsList = profileResponse.getSkillData();
            setupTheSkills(userSkillsList);
        }

        // As with skills, an empty experience list leaves the current list and cards untouched.
        if (profileResponse.getExperiences() != null && profileResponse.getExperiences().size() != 0) {
            experienceUtilList = profileResponse.getExperiences();
            setupTheExperience(experienceUtilList);
        }

        // friendBucketId is set only in friend mode, so the share dialog opens on a first visit
        // only when viewing a friend.
        if (profileResponse.getFirstVisit() != null && profileResponse.getFirstVisit().equals("1")) {
            if(friendBucketId != null) displayShareCardDialog(profileResponse.getUserData().getName());
        }
    }

    /**
     * Add-experience uses request code 16, so the card it returns is appended in onActivityResult.
     * Add-skills starts without a result and relies on the reload in onResume. The edit icon and
     * the editTextview case both open ProfileEditActivity under RESULT_PROFILE_RESULT with the
     * cached profile.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ct_add_experience:
                Intent intent = new Intent(ProfileActivity.this, ExperienceCard.class);
                startActivityForResult(intent, 16);
                break;
            case R.id.ct_add_skills:
                Intent skillsIntent = new Intent(ProfileActivity.this, com.ct.linkcardapp.activity.AddSkillsActivity.class);
                skillsIntent.putExtra("Profile", initProfileDataResponse);
                startActivity(skillsIntent);
                break;
            case R.id.editTextview:
                Intent editProfile = new Intent(ProfileActivity.this, com.ct.linkcardapp.activity.ProfileEditActivity.class);
                editProfile.putExtra("Profile", initProfileDataResponse);
                startActivityForResult(editProfile, RESULT_PROFILE_RESULT);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_edit:
                editProfile();
                break;
            case R.id.iv_share_card:
                // friendBucketId is known only after a friend profile has loaded, so a tap before
                // that, or on the user's own profile, shows a toast instead of the dialog.
                if (friendBucketId != null) {
                    displayShareCardDialog(profileUsername.getText().toString());
                } else {
                    Toast.makeText(ProfileActivity.this, "Cannot share card: " + "Friend bucket id unavailable", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.shareLogo:
                Intent shareImageActivity = new Intent(ProfileActivity.this,com.ct.linkcardapp.activity.ScreenShotActivity.class);
                startActivityForResult(shareImageActivity,19);
                break;
            case R.id.ll_bucket_id:
                if (isUserProfile) {
                    shareBucketId();
                }
        }
    }

    /**
     * Opens ScreenShotActivity without waiting for a result; it is reached only from the code row
     * of the user's own profile.
     */
    private void shareBucketId() {
        Intent intent = new Intent(this, ScreenShotActivity.class);
        startActivity(intent);
    }

    /**
     * Launches with RESULT_PROFILE_RESULT so that an OK return reloads the profile; the extra is
     * the static cached response, which is null if the own profile has not loaded yet.
     */
    private void editProfile() {
        Intent editProfile = new Intent(ProfileActivity.this, com.ct.linkcardapp.activity.ProfileEditActivity.class);
        editProfile.putExtra("Profile", initProfileDataResponse);
        startActivityForResult(editProfile, RESULT_PROFILE_RESULT);
    }


    /**
     * Handles three request codes. A RESULT_OK from the edit screen reloads everything from the
     * server, while the two experience codes update the local list directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_PROFILE_RESULT && resultCode == RESULT_OK) {
            initDataWithWebService();
        }
        // A new card is appended only when job profile, company name, start date and end date are
        // all non-empty; then every card is redrawn. This branch checks only whether the card came
        // back, not the result code.
        if (requestCode == 16 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.getParcelable("experiencecard") != null) {
                ExtraLinks extraLinks = (ExtraLinks) bundle.getParcelable("experiencecard");
                if (extraLinks.getJobProfile() != null && !extraLinks.getJobProfile().toString().isEmpty() && extraLinks.getCompanyName() != null && !extraLinks.getCompanyName().toString().isEmpty() &&
                        extraLinks.getStartDate() != null && !extraLinks.getStartDate().isEmpty() && extraLinks.getEndDate() != null && !extraLinks.getEndDate().isEmpty()) {
                    experienceUtilList.add(extraLinks);
                    setupTheExperience(experienceUtilList);
                }
            }
        }

        // The position comes back as a string extra and is parsed to an int.
        if (requestCode == 17 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.getParcelable("experiencecard") != null) {
                ExtraLinks extraLinks = (ExtraLinks) bundle.getParcelable("experiencecard");
                int positon = -1;
                if (bundle.get("position") != null) {
                    positon = Integer.parseInt(bundle.get("position").toString());
                }
                if (positon != -1) {
                    experienceUtilList.remove(positon);
                }
                // Removing and then inserting at the same index keeps the order: with four cards
                // and position "2", index 2 is removed, the edited card goes back in at 2, and the
                // list still has four entries.
                experienceUtilList.add(positon, extraLinks);
                setupTheExperience(experienceUtilList);

            }
        }

    }

    /**
     * Builds the add-skill dialog. Each text change asks the server for suggestions, and picking
     * one stores it in skillData and fills the field with its name. On Add, empty text is ignored
     * and a name already in userSkillsList shows a toast. If the text still equals the picked
     * suggestion, that skill is appended and the list is sent at once; any other text is created
     * on the server first through AddSkills. For example, picking "Tennis" and then typing "Tennis
     * club" makes the names differ, so AddSkills("Tennis club") runs.
     */
    public void addSkills() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this, R.style.DialogeTheme);
            View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog_skills, null);
            autoCompleteTextView = (AutoCompleteTextView) dialogView.findViewById(R.id.dialogEditText);

            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change, each keystroke included, starts a separate lookup, and each
                    // successful response installs a new adapter, so the suggestions come from
                    // whichever response arrives last.
                    new SkillTask().execute(s.toString());
                }
            });

            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes skillList, the list behind the adapter set by the
                    // latest suggestion response.
                    skillData = skillList.get(position);
                    autoCompleteTextView.setText(skillData.getName());
                }
            });
            builder.setView(dialogView).setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AutoCompleteTextView et = (AutoCompleteTextView) ((Dialog) dialog).findViewById(R.id.dialogEditText);
                    if (et.getText().toString() != null && !et.getText().toString().isEmpty()) {
                        boolean skillExists = false;
                        // The match is exact and case-sensitive, and the loop does not stop early;
                        // the result is only whether any existing skill has the same name.
                        for (SkillData skill : userSkillsList) {
                            if (et.getText().toString().equals(skill.getName())) skillExists = true;
                        }
                        if (skillExists) {
                            Toast.makeText(ProfileActivity.this, "Skill Already Exist", Toast.LENGTH_SHORT).show();
                        } else {
                            // A stored suggestion is reused only if its name still equals the
                            // text, so editing after picking falls through to creating a new
                            // skill.
                            if (skillData != null) {
                                if (skillData.getName().equals(et.getText().toString())) {
                                    userSkillsList.add(skillData);
                                    new UpdateSkills().execute();
                                } else {
                                    new AddSkills().execute(et.getText().toString());
                                }
                            } else {
                                new AddSkills().execute(et.getText().toString());
                            }
                        }
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create();
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs initSkillsChangesWebService with the typed text as its only argument; the pre- and
     * post-execute hooks only call the base class.
     */
    public class SkillTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            initSkillsChangesWebService(strings[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Looks up skills matching preText. On a status of 1 it replaces skillList and sets a fresh
     * SuggestionAdapter over it on the dialog field, so later picks map to this newest list. Other
     * statuses keep the old suggestions, and a network failure shows a toast. autoCompleteTextView
     * must already be bound, which addSkills does before any lookup can start.
     */
    public void initSkillsChangesWebService(String preText) {
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (null != preferenceManager.getPreferenceValues("userID") && !preferenceManager.getPreferenceValues("userID").isEmpty()
                        && null != preferenceManager.getPreferenceValues("accesstoken") && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    Call<SkillResponse> dataResponseCall = ApiClientMain.getApiClient().getSkills(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), preText);
                    dataResponseCall.enqueue(new Callback<SkillResponse>() {
                        @Override
                        public void onResponse(Call<SkillResponse> call, Response<SkillResponse> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().getStatus().equals(1)) {
                                    SkillResponse skillResponse = response.body();
                                    skillList = skillResponse.getSkillData();
                                    suggestionAdapter = new SuggestionAdapter(ProfileActivity.this, R.id.dialogEditText, skillList);
                                    autoCompleteTextView.setAdapter(suggestionAdapter);
                                    suggestionAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SkillResponse> call, Throwable t) {
                            Toast.makeText(ProfileActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(this, this.findViewById(android.R.id.content));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the skill at index out of userSkillsList and remembers it, then sends the shortened
     * list. If the update does not succeed, updateSkillList appends the skill back at the end of
     * the list rather than at its old index.
     */
    public void deleteSkills(int index) {
        removeSkill = userSkillsList.get(index);
        userSkillsList.remove(index);
        new UpdateSkills().execute();
    }

    /**
     * Sends the whole skill set to updateUser and redraws the chips when the server accepts it.
     * Only a removal recorded in removeSkill is rolled back on a bad status, a network failure or
     * no connection.
     */
    public void updateSkillList() {
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (null != preferenceManager.getPreferenceValues("userID") && !preferenceManager.getPreferenceValues("userID").isEmpty()
                        && null != preferenceManager.getPreferenceValues("accesstoken") && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    String skills = "";
                    // Joins skill IDs with commas and no trailing comma: IDs 4, 9 and 12 give
                    // "4,9,12", and an empty list sends "".
                    for (int i = 0; i < userSkillsList.size(); i++) {
                        if (i != userSkillsList.size() - 1) {
                            skills = skills + userSkillsList.get(i).getSkillID() + ",";
                        } else {
                            skills = skills + userSkillsList.get(i).getSkillID();
                        }
                    }
                    Call<NormalResponse> dataResponseCall = ApiClientMain.getApiClient().updateUser(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), "", skills);
                    dataResponseCall.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null && response.body() != null) {
                                // The return skips the rollback below, so only a status of 1 keeps
                                // the removal and clears removeSkill.
                                if (response.body().getStatus().equals(1)) {
                                    removeSkill = null;
                                    setupTheSkills(userSkillsList);
                                    return;
                                }
                            }
                            if (removeSkill != null) {
                                userSkillsList.add(removeSkill);
                                removeSkill = null;
                            }
                            Toast.makeText(ProfileActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {
                            if (removeSkill != null) {
                                userSkillsList.add(removeSkill);
                                removeSkill = null;
                            }
                            Toast.makeText(ProfileActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                if (removeSkill != null) {
                    userSkillsList.add(removeSkill);
                    removeSkill = null;
                }
                SnackBarUse.showLoginSnackBar(this, this.findViewById(android.R.id.content));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs addSkillList with the typed skill name.
     */
    class AddSkills extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            addSkillList(strings[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Runs updateSkillList; it follows deleting a chip, adding a picked suggestion, and a
     * successful server-side skill creation.
     */
    class UpdateSkills extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            updateSkillList();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Creates a skill by name on the server. Adding a new skill therefore takes two requests: this
     * one, then the list update it starts. Any outcome other than a status of 1 shows a toast and
     * leaves userSkillsList unchanged.
     */
    public void addSkillList(String skillname) {
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (null != preferenceManager.getPreferenceValues("userID") && !preferenceManager.getPreferenceValues("userID").isEmpty()
                        && null != preferenceManager.getPreferenceValues("accesstoken") && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    Call<AddSkillResponse> dataResponseCall = ApiClientMain.getApiClient().addSkill(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), skillname);
                    dataResponseCall.enqueue(new Callback<AddSkillResponse>() {
                        @Override
                        public void onResponse(Call<AddSkillResponse> call, Response<AddSkillResponse> response) {
                            if (response != null && response.body() != null) {
                                // The server's returned SkillData is appended, since
                                // updateSkillList needs its ID for the comma-joined list.
                                if (response.body().getStatus().equals(1)) {
                                    userSkillsList.add(response.body().getSkillData());
                                    new UpdateSkills().execute();
                                    return;
                                }
                            }
                            Toast.makeText(ProfileActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFailure(Call<AddSkillResponse> call, Throwable t) {
                            Toast.makeText(ProfileActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(this, this.findViewById(android.R.id.content));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the Flexbox and inflates one chip per skill in list order.
     */
    public void setupTheSkills(List<SkillData> skillDatas) {
        int currentCount;
        if (flexboxLayout.getChildCount() >= 1) {
            flexboxLayout.removeAllViews();
        }

        TextView tv;
        ImageView deleteIcon;
        LayoutInflater inflater = (LayoutInflater) ProfileActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < skillDatas.size(); i++) {
            // The layout was emptied first, so the child count before each addView equals the loop
            // index i, and the index given to each chip's listener matches its position in
            // userSkillsList.
            currentCount = flexboxLayout.getChildCount();
            View view = inflater.inflate(R.layout.skills_custom, null);
            tv = (TextView) view.findViewById(R.id.recyclerAddtext);
            deleteIcon = (ImageView) view.findViewById(R.id.recyclerDeletetext);
            deleteIcon.setVisibility(View.GONE);
            tv.setText(skillDatas.get(i).getName());

            if (isUserProfile) {
                deleteIcon.setOnClickListener(new FlexItemClickListener(currentCount));
            } else {
                deleteIcon.setVisibility(View.GONE);
            }

            flexboxLayout.addView(view);
        }
    }

    /**
     * Opens a popup with edit and delete for one experience card. The index is fixed when the
     * cards are drawn and stays correct because every change to experienceUtilList redraws all the
     * cards.
     */
    private class ListViewClickListener implements View.OnClickListener {
        int mIndex;

        ListViewClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            PopupMenu menu = new PopupMenu(ProfileActivity.this, v);
            menu.getMenuInflater().inflate(R.menu.grid_menu_exp, menu.getMenu());
            menu.show();

            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.gridMenuDelete:
                            // Deletion is local only after the server confirms it, in
                            // callDeleteService.
                            ExtraLinks storedExperienceCard = experienceUtilList.get(mIndex);
                            callDeleteService(storedExperienceCard, mIndex);
                            break;
                        // Sends the card and its index as a string under request code 17, so
                        // onActivityResult puts the edited card back at the same index.
                        case R.id.gridMenuEdit:
                            ExtraLinks experienceCard = experienceUtilList.get(mIndex);
                            Intent addExperience = new Intent(ProfileActivity.this, ExperienceCard.class);
                            addExperience.putExtra("experiencecard", experienceCard);
                            addExperience.putExtra("position", "" + mIndex);
                            startActivityForResult(addExperience, 17);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Clears the card list and inflates one card per entry. For the user's own profile each edit
     * button gets a popup listener; in friend mode the button is hidden.
     */
    public void setupTheExperience(List<ExtraLinks> experienceLinksList) {
        int currentCount;
        if (experienceCardLayout.getChildCount() >= 1) {
            experienceCardLayout.removeAllViews();
        }

        ImageView companyProfilePic;
        TextView workingPosition, workingCompanyName, companyTenure, companyWorkingExperience;
        LayoutInflater inflater = (LayoutInflater) ProfileActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < experienceLinksList.size(); i++) {
            // As with skills, the layout starts empty, so this count equals i and matches the
            // entry's index in experienceUtilList.
            currentCount = experienceCardLayout.getChildCount();
            View view = inflater.inflate(R.layout.experience_card, null);
            companyProfilePic = (ImageView) view.findViewById(R.id.companyProfilePic);
            workingPosition = (TextView) view.findViewById(R.id.workingPosition);
            workingCompanyName = (TextView) view.findViewById(R.id.workingCompanyName);
            companyTenure = (TextView) view.findViewById(R.id.companyTenure);
            companyWorkingExperience = (TextView) view.findViewById(R.id.companyWorkingExperience);
            ImageButton ibExperienceEdit = (ImageButton) view.findViewById(R.id.experienceEdit);

            if (isUserProfile) {
                ibExperienceEdit.setOnClickListener(new ListViewClickListener(currentCount));
            } else {
                ibExperienceEdit.setVisibility(View.GONE);
            }
            workingPosition.setText(experienceLinksList.get(i).getJobProfile());
            workingCompanyName.setText(experienceLinksList.get(i).getCompanyName());
            // The date-range line; a null result from a parse error shows as empty text.
            String workingExp = getWorkingExp(experienceLinksList.get(i));
            if (workingExp != null) {
                companyTenure.setText(workingExp);
            } else {
                companyTenure.setText("");
            }

            // The length line; null from a parse error likewise shows as empty text.
            String tenureData = getTenure(experienceLinksList.get(i));
            if (tenureData != null) {
                companyWorkingExperience.setText(tenureData);
            } else {
                companyWorkingExperience.setText("");
            }
            experienceCardLayout.addView(view);
        }
    }

    /**
     * Builds "Mon YYYY - Mon YYYY" from yyyy-MM-dd strings by slicing: characters 0 to 4 give the
     * year and 5 to 7 give the month number used to index month. For example, "2018-03-15" to
     * "2020-11-01" gives "Mar 2018 - Nov 2020". A missing start or end date gives "".
     */
    public String getWorkingExp(ExtraLinks extraLinks) {
        try {
            if (extraLinks.getStartDate() != null && !extraLinks.getStartDate().isEmpty()) {
                if (extraLinks.getEndDate() != null && !extraLinks.getEndDate().isEmpty()) {
                    // A date shorter than nine characters skips this block and reaches the final
                    // null; a month part outside 01 to 12 throws, and the catch also leads to
                    // null.
                    if (extraLinks.getStartDate().length() >= 9 && extraLinks.getEndDate().length() >= 9) {
                        String startData = month[Integer.parseInt(extraLinks.getStartDate().substring(5, 7)) - 1] + " " + extraLinks.getStartDate().substring(0, 4);
                        String endDate = "";
                        // An end date of 0000-00-00 marks a current position
                        if (extraLinks.getEndDate().equals("0000-00-00")) {
                            endDate = "Present";
                            endDate = startData + " - " + endDate;
                        } else {
                            endDate = month[Integer.parseInt(extraLinks.getEndDate().substring(5, 7)) - 1] + " " + extraLinks.getEndDate().substring(0, 4);
                            endDate = startData + " - " + endDate;
                        }
                        return endDate;
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Parses both dates as yyyy-MM-dd and takes the Joda Period between them, showing only its
     * years and months. For 2018-03-15 to 2020-11-01 the period is 2 years 7 months plus some
     * days, giving "2Yrs 7Months". A missing start date gives "", and a parse error returns null.
     */
    public String getTenure(ExtraLinks extraLinks) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (extraLinks.getStartDate() != null && !extraLinks.getStartDate().isEmpty()) {
                Date startDate = sdf.parse(extraLinks.getStartDate());
                // A current position, or one with no end date, has no fixed length, so its tenure
                // text stays empty.
                if (extraLinks.getEndDate() == null || extraLinks.getEndDate().equals("0000-00-00")) {
                    return "";
                }
                Date endDate = sdf.parse(extraLinks.getEndDate());
                DateTime startDateTime = new DateTime(startDate);
                DateTime endDateTime = new DateTime(endDate);
                Period diff = new Period(startDateTime, endDateTime);
                String years = "";
                // A count of 1 or less uses the singular, so zero years shows as "0Yr"; the local
                // month string below shadows the month array field inside this method.
                if (diff.getYears() > 1) {
                    years = String.valueOf(diff.getYears()) + "Yrs";
                } else {
                    years = String.valueOf(diff.getYears()) + "Yr";
                }

                String month = "";
                if (diff.getMonths() > 1) {
                    month = String.valueOf(diff.getMonths()) + "Months";
                } else {
                    month = String.valueOf(diff.getMonths()) + "Month";
                }
                return years + " " + month;
            } else {
                return "";
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the experience on the server by its ID. Only a status of 1 removes the entry at
     * index locally and redraws the cards; other statuses and failures leave the card shown with
     * no message.
     */
    public void callDeleteService(ExtraLinks extraCards, final int index) {
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (null != preferenceManager.getPreferenceValues("userID") && !preferenceManager.getPreferenceValues("userID").isEmpty()
                        && null != preferenceManager.getPreferenceValues("accesstoken") && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    Call<NormalResponse> dataResponseCall = ApiClientMain.getApiClient().removeExperience(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), extraCards.getExperienceID());
                    dataResponseCall.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().getStatus().equals(1)) {
                                    experienceUtilList.remove(index);
                                    setupTheExperience(experienceUtilList);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(this, this.findViewById(android.R.id.content));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the chip view at its drawn index, then deleteSkills removes the same index from
     * userSkillsList and sends the update.
     */
    private class FlexItemClickListener implements View.OnClickListener {
        int mIndex;

        FlexItemClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            flexboxLayout.removeViewAt(mIndex);
            deleteSkills(mIndex);
        }
    }

    /**
     * Confirmation dialog naming the friend; OK calls shareCard and DISCARD only closes the
     * dialog. It is opened on a friend's first visit and from the share button, both of which
     * require friendBucketId.
     */
    public void displayShareCardDialog(String friendName) {
        new android.app.AlertDialog.Builder(ProfileActivity.this)
                .setTitle("Share Card")
                .setMessage("Share your primary card with " + friendName)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        shareCard();
                    }
                })
                .setNegativeButton("DISCARD", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Shares the user's primary card, read from preferences, with the friend whose code is in
     * friendBucketId.
     */
    public void shareCard() {
        String cardId = preferenceManager.getPreferenceValues("primary_card_id");
        // With no stored primary card, the user is sent to MainActivity and this screen is
        // finished.
        if (cardId == null || cardId.isEmpty()) {
            cardId = "";
            Toast.makeText(this, "No cards found to share", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (null != preferenceManager.getPreferenceValues("accesstoken") && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                        && null != preferenceManager.getPreferenceValues("userID") && !preferenceManager.getPreferenceValues("userID").isEmpty() && !cardId.isEmpty()) {
                    String language = preferenceManager.getPreferenceValues("selectedIosLang") ;
                    String deviceName = Build.MODEL;
                    String deviceInfo = "model=" + deviceName + "," + "Brand=" + Build.BRAND + "," + "Os version=" + Build.VERSION.RELEASE;
                    // The device string joins model, brand and OS release, for example
                    // "model=X,Brand=Y,Os version=12"; the language comes from the selectedIosLang
                    // preference.
                    Call<NormalResponse> call = ApiClientMain.getApiClient().shareCard(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"),
                            cardId, friendBucketId, "1", "0", language, deviceInfo, "");
                    call.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null && response.body() != null) {
                                // Status 1 shows success and status 0 shows the server's message;
                                // any other status shows nothing.
                                if (response.body().getStatus().equals(1)) {
                                    Toast.makeText(ProfileActivity.this, "Card Shared Successfully", Toast.LENGTH_LONG).show();
                                }
                            }
                            if (response != null && response.body() != null) {
                                if (response.body().getStatus().equals(0)) {
                                    Toast.makeText(ProfileActivity.this, "Card Sharing Failed, " + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {
                            Toast.makeText(ProfileActivity.this, "Card Sharing Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Reached when credentials are missing or the card ID is empty; only the
                    // empty-card case gets a message.
                    if (cardId.isEmpty()) {
                        Toast.makeText(this, "No cards found to share", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet_str), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
