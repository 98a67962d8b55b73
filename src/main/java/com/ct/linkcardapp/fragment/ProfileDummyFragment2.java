/*
 * Shows the signed-in user's profile: it fetches the profile from the server, fills the header,
 * lays out skill chips in a FlexboxLayout and experience cards in a LinearLayout, and lets the
 * user add or delete skills and add, edit or delete experiences. onCreate reads the read-only flag
 * from the arguments, and onCreateView reads the user ID, starts the fetch and binds the views.
 * The fetch callback hands the response to setupScreenValue, which fills userSkillsList and
 * experienceUtilList and rebuilds both layouts from them. Skill changes run through small
 * AsyncTasks that enqueue Retrofit calls, and every change ends by sending the whole skill-ID
 * list, with removeSkill kept for rollback. Experience edits come back through onActivityResult,
 * keyed by the request codes set where those screens are started.
 */
package com.ct.linkcardapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.ct.linkcardapp.activity.ExperienceCard;
import com.ct.linkcardapp.activity.Home;
import com.ct.linkcardapp.activity.ProfileEditActivity;
import com.ct.linkcardapp.activity.ScreenShotActivity;
import com.ct.linkcardapp.activity.SettingActivity;
import com.ct.linkcardapp.adapter.SkillsAdapter;
import com.ct.linkcardapp.adapter.SuggestionAdapter;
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

/**
 * Acts as its own click listener, so the header icons and the two add links share the single
 * switch in onClick.
 */
public class ProfileDummyFragment2 extends Fragment implements View.OnClickListener {


    /**
     * Set in onAttach and cleared in onDetach; network callbacks check it for null before
     * redrawing or showing a toast, because they can arrive after the fragment has left its
     * activity.
     */
    FragmentActivity activity;

    LinearLayout aboutUsFragment;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private int mMaxScrollSize;
    /**
     * Request code for the profile edit screen; onActivityResult fetches the profile again when
     * that screen returns RESULT_OK with it.
     */
    final int RESULT_PROFILE_RESULT = 14;
    private boolean mIsAvatarShown = true;
    /**
     * Created in onCreateView; every request reads userID and accesstoken from it just before
     * sending and does nothing when either is missing or empty.
     */
    PreferenceManager preferenceManager;

    LinearLayout skillLabelLayout;

    /**
     * Latest suggestion list from getSkills; a position picked in the dropdown indexes into this
     * list, so it must match the adapter currently attached.
     */
    List<SkillData> skillList;
    RecyclerView skillView;
    SkillsAdapter skillsAdapter;
    private ImageView mProfileImage;
    LinearLayout experienceLabelLayout;

    TextView profileUsername;
    TextView textviewpin;
    TextView editTextView;
    ImageView ivBack;
    ImageView ivEdit;
    TextView ctAddSkills;
    TextView ctAddExperience;


    SuggestionAdapter suggestionAdapter;

    AutoCompleteTextView autoCompleteTextView;

    ProgressDialog mProgressDialog;

    /**
     * The user's current skills. setupScreenValue replaces it with the server's list, add and
     * delete change it in place, and updateSkillList sends it to the server as a comma-joined ID
     * string.
     */
    List<SkillData> userSkillsList = new ArrayList<>();
    String userID;

    /**
     * Kept in the same order as the cards in experienceCardLayout, because setupTheExperience
     * rebuilds the cards from it; card click listeners and request-17 results use positions in
     * this list.
     */
    public List<ExtraLinks> experienceUtilList;

    String[] skills = {"Cricket", "Badmintor", "Tennis", "Hockey", "Swimming", "Reading"};

    FlexboxLayout flexboxLayout;

    LinearLayout experienceCardLayout;

    /**
     * Last suggestion picked in the add dialog; the Add button reuses it, and its existing ID,
     * only while the typed text still equals its name.
     */
    SkillData skillData;
    /**
     * Holds the parcelable passed under "Profile_Response", when one is given.
     */
    ProfileResponse profileResponse;
    View view;


    public ProfileDummyFragment2() {
        // Required empty public constructor
    }

    public static ProfileDummyFragment2 newInstance(String param1, String param2) {
        ProfileDummyFragment2 fragment = new ProfileDummyFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    public static ProfileDummyFragment2 newInstance() {
        return new ProfileDummyFragment2();
    }


    /**
     * Order matters here: the preference manager must exist before initDataWithWebService reads
     * credentials from it. activity is already set, because onAttach runs before this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_profile2, container, false);

        preferenceManager = new PreferenceManager(activity);
        if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
            userID = preferenceManager.getPreferenceValues("userID");
        }

        // The fetch starts before the views are bound. Retrofit delivers enqueue callbacks on the
        // main thread, so the response is handled only after this method returns, when initViews
        // has already assigned the fields setupScreenValue writes to.
        initDataWithWebService();

        initViews();

        initListeners();


        return view;
    }

    ViewPager viewPager;
    static int calcHeight;
    int calcWidth=0;
    /**
     * Month abbreviations indexed from zero, so getWorkingExp subtracts one from the two-digit
     * month: "03" gives index 2, "Mar".
     */
    String [] month={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};

    /**
     * True only when the fragment is opened with Profile_View equal to "1"; it hides the add
     * links, the skill delete icons and the experience edit buttons.
     */
    boolean readView;

    private void initViews() {
        mProfileImage=(ImageView) view.findViewById(R.id.profile_image);
        profileUsername =(TextView) view.findViewById(R.id.profileUserName);
        textviewpin=(TextView) view.findViewById(R.id.textviewPin);
        ivBack=(ImageView) view.findViewById(R.id.iv_back);
        ivEdit=(ImageView) view.findViewById(R.id.iv_edit);

        this.aboutUsFragment = (LinearLayout) view.findViewById(R.id.fragAboutUs);
        this.flexboxLayout = (FlexboxLayout) view.findViewById(R.id.customSkillID);
        ctAddSkills = (TextView) view.findViewById(R.id.ct_add_skills);
        ctAddExperience = (TextView) view.findViewById(R.id.ct_add_experience);
        skillLabelLayout = (LinearLayout) view.findViewById(R.id.skillsRecyclerViewll);
        experienceLabelLayout = (LinearLayout) view.findViewById(R.id.experienceLabelll);

        this.experienceUtilList = new ArrayList<>();
        this.experienceCardLayout = (LinearLayout) view.findViewById(R.id.experienceCardList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);


        // readView is set in onCreate, which runs before onCreateView, so the flag is already
        // known when the views are bound.
        if (readView) {
            ctAddExperience.setVisibility(View.GONE);
            ctAddSkills.setVisibility(View.GONE);
        }


    }

    private void initListeners() {
        ctAddSkills.setOnClickListener(this);
        ctAddExperience.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    /**
     * setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {

            Bundle bundle = getArguments();

            // The fragment is not a parcel owner here; the profile is simply read back from the
            // arguments when the caller supplied one.
            if(bundle != null && bundle.getParcelable("Profile_Response") != null) {
                profileResponse = bundle.getParcelable("Profile_Response");
            }

            // Only the exact string "1" turns on read-only mode; a missing, empty or different
            // value leaves the profile editable.
            if (bundle.getString("Profile_View") != null && !bundle.getString("Profile_View").isEmpty()) {
                if (bundle.getString("Profile_View").equals("1")) {
                    readView = true;
                }
            }


        }

    }


    public static void start(Context context) {
        Intent starter = new Intent(context, ProfileDummyFragment2.class);
        context.startActivity(starter);
    }

    /**
     * Inflates the menu with the host activity's inflater and turns the actionBarMenu item into a
     * visible settings icon; selecting it is handled in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        getActivity().getMenuInflater().inflate(R.menu.action_bar_menu, menu);

        MenuItem setting = menu.findItem(R.id.actionBarMenu);

        setting.setIcon(R.drawable.ic_setting);
        setting.setVisible(true);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Home's action bar is the toolbar of the page on show (CardFragment sets its own on page
        // 1), so the Settings item shows on this page's toolbar.
        ((AppCompatActivity) activity).setSupportActionBar((Toolbar) view.findViewById(R.id.toolbar));
    }

    /**
     * Opens SettingActivity for the settings item but still returns the result from super, so the
     * click is reported exactly as the base class decides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.actionBarMenu) {

            startActivity(new Intent(activity, SettingActivity.class));

        }

        return super.onOptionsItemSelected(item);
    }

    @Override

    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast runs only for an Activity context; for any other context, activity stays null
        // and later calls that need it will find nothing set.
        if (context instanceof Activity) {
            this.activity = (FragmentActivity) context;

        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so any callback arriving afterwards sees null and skips
        // its UI work.
        activity = null;
        super.onDetach();
    }


    /**
     * Last successful profile response, held in a static field so it is shared by all instances
     * and readable by the static TabsAdapter. It is passed to ProfileEditActivity and to
     * AboutUsFragment, and it stays null until the first fetch succeeds.
     */
    static ProfileResponse initProfileDataResponse;

    /**
     * Fetches the user's profile. It shows a progress dialog, sends getUserProfile with the stored
     * token and user ID, and on status 1 caches the response, fills the screen and copies four
     * user flags into preferences. When the device is offline it shows a snackbar instead.
     * Exceptions are printed and swallowed, so a failure leaves the screen as it was.
     */
    public void initDataWithWebService() {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {

                // A local final dialog lets the anonymous callback capture and dismiss the same
                // dialog this call showed, even if the method is called again before the reply.
                final ProgressDialog mProgressDialog;
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setMessage("Loading...");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.show();

                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    Call<ProfileResponse> call = ApiClientMain.getApiClient().getUserProfile(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"));
                    call.enqueue(new Callback<ProfileResponse>() {
                        @Override
                        public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {

                            // Status 1 is the only success value; a null body or any other status
                            // just dismisses the dialog and leaves the screen unchanged.
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {

                                ProfileResponse profileResponse = response.body();

                                initProfileDataResponse=profileResponse;

                                setupScreenValue(profileResponse);
                                // Flags are written after setupScreenValue, so preferences are
                                // updated only for a response the screen has already accepted.
                                preferenceManager.putPreferenceValues("isPremium", profileResponse.getUserData().getIsPremium());

                                preferenceManager.putPreferenceValues("autoForwardCard", profileResponse.getUserData().getAutoForwardCard());

                                preferenceManager.putPreferenceValues("acceptCardFromEmail", profileResponse.getUserData().getAcceptCardFromEmail());
                                preferenceManager.putPreferenceValues("isNotiOff", profileResponse.getUserData().getIsNotiOn());

                                mProgressDialog.dismiss();

                            } else {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileResponse> call, Throwable t) {
                            mProgressDialog.dismiss();

                        }
                    });

                }
            } else {

                // The snackbar is anchored to the activity's content view, which needs activity to
                // be non-null at this point.
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header and both lists from a response. The picture loads only while attached and
     * falls back to a placeholder when the URL is empty. Name and code are set only when present,
     * so earlier text stays otherwise. Skills and experiences are rebuilt only for non-empty
     * lists, so an empty or missing list leaves the current chips and cards in place.
     */
    public void  setupScreenValue(ProfileResponse profileResponse){
        if(activity != null) {
            if (profileResponse.getUserData().getProfilePic() != null && !profileResponse.getUserData().getProfilePic().isEmpty()) {
                Picasso.with(activity).load(profileResponse.getUserData().getProfilePic()).into(mProfileImage);

            } else {
                Picasso.with(activity).load(R.drawable.user_plcaeholder).into(mProfileImage);

            }
        }
        if(profileResponse.getUserData().getName() != null && !profileResponse.getUserData().getName().isEmpty()){
            profileUsername.setText(profileResponse.getUserData().getName());
        }
        if(profileResponse.getUserData().getCode() != null && !profileResponse.getUserData().getCode().isEmpty()){
            // The code is shown with a leading space to separate it from the label before it.
            textviewpin.setText(" "+profileResponse.getUserData().getCode());
            // The code is stored only when no code is saved yet, so a value already in preferences
            // is never overwritten here.
            if(preferenceManager.getPreferenceValues("code") ==  null || preferenceManager.getPreferenceValues("code").isEmpty()) {
                preferenceManager.putPreferenceValues("code", profileResponse.getUserData().getCode());
            }
        }
        if(profileResponse.getSkillData() != null && profileResponse.getSkillData().size() != 0){
            // The list object from the response becomes the working list, so later adds and
            // deletes change that same object.
            userSkillsList=profileResponse.getSkillData();
            setupTheSkills(userSkillsList);
        }

        if(profileResponse.getExperiences() != null && profileResponse.getExperiences().size() != 0){
            experienceUtilList=profileResponse.getExperiences();
            setupTheExperience(experienceUtilList);
        }



    }


    @Override
    public void onClick(View v) {
        // Dispatches clicks by view ID; which views reach this switch depends on the listeners
        // registered in initListeners.
        switch (v.getId()) {


            case R.id.shareLogo:

                Intent intent = new Intent(activity, ScreenShotActivity.class);
                // Started through the activity, so the result for request 19 goes to the
                // activity's onActivityResult, not to this fragment's.
                activity.startActivityForResult(intent, 19);
                break;

            case R.id.ct_add_skills:
                addSkills();

                break;
            case R.id.ct_add_experience:
                // Request 16 marks a new experience; onActivityResult appends it after checking
                // that all of its fields are filled.
                startActivityForResult(new Intent(activity, ExperienceCard.class), 16);

                break;
            case R.id.editTextview:


                Intent editIntent = new Intent(getActivity(), ProfileEditActivity.class);
                editIntent.putExtra("Profile", initProfileDataResponse);
                startActivityForResult(editIntent, RESULT_PROFILE_RESULT);

                break;
            case R.id.iv_edit:
                editProfile();
                break;

            case R.id.iv_back:
                goToCardFragment();
                break;


        }
    }

    /**
     * Assumes the host activity is Home and switches its pager to page 1, which is the card page.
     */
    private void goToCardFragment() {
        ((Home) getActivity()).vpContainer.setCurrentItem(1);

    }

    /**
     * Opens the edit screen with the cached static profile, which is null if no fetch has
     * succeeded yet. On RESULT_OK, onActivityResult fetches the profile again.
     */
    private void editProfile() {

        Intent intent = new Intent(getActivity(), ProfileEditActivity.class);
        intent.putExtra("Profile", initProfileDataResponse);
        startActivityForResult(intent, RESULT_PROFILE_RESULT);

    }

    /**
     * Public entry point for other code to reload the profile from the server.
     */
    public void refreshFragment() {
        initDataWithWebService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The three checks are independent ifs, so each one tests the request code on its own.
        if (requestCode == RESULT_PROFILE_RESULT && resultCode == Activity.RESULT_OK) {
            initDataWithWebService();

        }
        // Request 16 is a new experience. It is appended and the cards redrawn only when job
        // profile, company, start date and end date are all non-empty; otherwise the result is
        // dropped without a message.
        if (requestCode == 16 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();

            if (bundle.getParcelable("experiencecard") != null) {
                ExtraLinks extraLinks = bundle.getParcelable("experiencecard");


                    if(extraLinks.getJobProfile() != null && !extraLinks.getJobProfile().toString().isEmpty() && extraLinks.getCompanyName() != null && !extraLinks.getCompanyName().toString().isEmpty() && extraLinks.getStartDate() != null && !extraLinks.getStartDate().isEmpty() && extraLinks.getEndDate() != null && !extraLinks.getEndDate().isEmpty()){
                        experienceUtilList.add(extraLinks);
                        setupTheExperience(experienceUtilList);

                    }

                }
            }
        // Request 17 is an edited experience. "position" arrives as a string, for example "1", and
        // is parsed back to an index; the entry there is removed and the edited one inserted at
        // the same index, so with three cards only the second is replaced and the order stays the
        // same.
        if (requestCode == 17 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();

            if (bundle.getParcelable("experiencecard") != null) {
                ExtraLinks extraLinks = bundle.getParcelable("experiencecard");

                int index=-1;
                if(bundle.get("position") != null){
                    index=Integer.parseInt(bundle.get("position").toString());
                }

                if(index != -1){
                    experienceUtilList.remove(index);
                }
                experienceUtilList.add(index,extraLinks);
                setupTheExperience(experienceUtilList);
            }
        }


    }


    /**
     * Shows the add-skill dialog. Each text change fetches suggestions, and picking one stores it
     * in skillData. On Add, an exact-name duplicate only shows a toast. If the text still matches
     * the picked suggestion, that skill is appended and the list sent; otherwise AddSkills creates
     * a skill from the typed name first.
     */
    public void addSkills() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogeTheme);

            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_dialog_skills, null);

            autoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.dialogEditText);

            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A new task starts on every edit, so several suggestion requests can overlap;
                    // whichever reply arrives last decides the adapter shown.
                    new SkillTask().execute(s.toString());
                }
            });


            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes skillList, which was replaced by the most recent suggestion
                    // reply.
                    skillData = skillList.get(position);

                    autoCompleteTextView.setText(skillData.getName());

                }
            });

            builder.setView(view)
                    // Add action buttons


                    .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Dialog alertDialog = (Dialog) dialog;
                            // The text view is looked up again from the dialog passed to the
                            // click, so the value read is the one in this dialog.
                            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) alertDialog.findViewById(R.id.dialogEditText);

                            if (autoCompleteTextView.getText().toString() != null && !autoCompleteTextView.getText().toString().isEmpty()) {


                                boolean skillExists = false;
                                // The comparison is exact and case-sensitive, so "java" does not
                                // count as a duplicate of "Java". The |= keeps the loop going over
                                // every skill.
                                for (SkillData userSkill : userSkillsList) {
                                    skillExists |= userSkill.getName().equals(autoCompleteTextView.getText().toString());
                                }
                                if (skillExists) {
                                    if (ProfileDummyFragment2.this.isVisible() && activity != null) {
                                        Toast.makeText(activity, "Skill Already Exist", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // An edit made after picking a suggestion breaks the name
                                    // match, so that text goes down the create-new path instead.
                                    if (skillData != null && skillData.getName().equals(autoCompleteTextView.getText().toString())) {

                                        userSkillsList.add(skillData);
                                        new UpdateSkills().execute();

                                    } else {
                                        new AddSkills().execute(autoCompleteTextView.getText().toString());
                                    }
                                }

                            }

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls initSkillsChangesWebService off the main thread. That method only enqueues a Retrofit
     * call, so the background thread just starts the request, and the reply is handled by the
     * callback.
     */
    public class SkillTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(String... strings) {

            initSkillsChangesWebService(strings[0]);

            return null;
        }
    }


    /**
     * Same pattern as SkillTask for addSkillList; the single argument is the typed skill name.
     */
    class AddSkills extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            addSkillList(strings[0]);
            return null;
        }
    }

    /**
     * Same pattern for updateSkillList, which needs no argument because it reads userSkillsList.
     */
    class UpdateSkills extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            updateSkillList();
            return null;
        }
    }


    /**
     * Requests skills matching the typed text. On status 1 it replaces skillList and attaches a
     * new SuggestionAdapter to the dialog's field. Any other status is ignored, and a failed call
     * shows a toast only while the fragment is visible and attached.
     */
    public void initSkillsChangesWebService(String skillName) {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {


                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    Call<SkillResponse> call = ApiClientMain.getApiClient().getSkills(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), skillName);
                    call.enqueue(new Callback<SkillResponse>() {
                        @Override
                        public void onResponse(Call<SkillResponse> call, Response<SkillResponse> response) {

                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                SkillResponse skillResponse = response.body();
                                skillList = skillResponse.getSkillData();

                                suggestionAdapter = new SuggestionAdapter(activity, R.id.dialogEditText, skillList);
                                autoCompleteTextView.setAdapter(suggestionAdapter);
                                suggestionAdapter.notifyDataSetChanged();

                            }

                        }

                        @Override
                        public void onFailure(Call<SkillResponse> call, Throwable t) {

                            if (ProfileDummyFragment2.this.isVisible() && activity != null) {
                                Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }
            } else {

                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The skill taken out by the last deleteSkills call, held until the update reply. It is
     * cleared on success and appended back on rejection, on failure or when offline.
     */
    SkillData removeSkill;

    /**
     * Removes the skill at skillIndex and sends the remaining list. The index must match chip
     * order, which holds because setupTheSkills adds one chip per skill in list order.
     */
    public void deleteSkills(int skillIndex) {

        removeSkill = userSkillsList.get(skillIndex);
        userSkillsList.remove(skillIndex);

        new UpdateSkills().execute();


    }

    public void initDataWithWebService1() {

    }


    /**
     * Sends the user's whole skill set as IDs joined with commas; for IDs 4, 9 and 12 the string
     * is "4,9,12", and for an empty list it is "". The reply handlers redraw the chips and, on any
     * failure, put removeSkill back first.
     */
    public void updateSkillList() {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {


                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {

                    String updatedSkillString = "";

                    for (int i = 0; i < userSkillsList.size(); i++) {

                        // A comma follows every ID except the last, so there is never a trailing
                        // comma.
                        if (i != userSkillsList.size() - 1) {
                            updatedSkillString += userSkillsList.get(i).getSkillID() + ",";
                        } else {
                            updatedSkillString += userSkillsList.get(i).getSkillID();
                        }
                    }

                    Call<NormalResponse> call = ApiClientMain.getApiClient().updateUser(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), "", updatedSkillString);
                    call.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {

                                // The new list is kept once the server accepts it; the screen is
                                // redrawn after every reply.
                                removeSkill = null;
                                if (activity != null) setupTheSkills(userSkillsList);

                            } else {

                                // On rejection the last removed skill is appended back, at the end
                                // of the list rather than at its old position, and the chips are
                                // redrawn.
                                if (removeSkill != null) {
                                    userSkillsList.add(removeSkill);
                                    removeSkill = null;
                                }
                                if (activity != null) setupTheSkills(userSkillsList);
                                if (ProfileDummyFragment2.this.isVisible() && activity != null) {
                                    Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {
                            if (removeSkill != null) {
                                userSkillsList.add(removeSkill);
                                removeSkill = null;
                            }
                            if (activity != null) setupTheSkills(userSkillsList);
                            if (ProfileDummyFragment2.this.isVisible() && activity != null) {
                                Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                }
            } else {
                // When offline, the removed skill goes back into the list before the snackbar
                // shows.
                if (removeSkill != null) {
                    userSkillsList.add(removeSkill);
                    removeSkill = null;
                }
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a skill on the server from the typed name. On status 1 the returned SkillData is
     * appended and UpdateSkills sends the whole list, so the chips redraw only after both calls
     * finish. Other replies and failures show a toast and leave the list unchanged.
     */
    public void addSkillList(String skillName) {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {


                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    Call<AddSkillResponse> call = ApiClientMain.getApiClient().addSkill(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), skillName);
                    call.enqueue(new Callback<AddSkillResponse>() {
                        @Override
                        public void onResponse(Call<AddSkillResponse> call, Response<AddSkillResponse> response) {
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {

                                userSkillsList.add(response.body().getSkillData());
                                new UpdateSkills().execute();

                            } else {

                                if (ProfileDummyFragment2.this.isVisible() && activity != null) {
                                    Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AddSkillResponse> call, Throwable t) {
                            if (ProfileDummyFragment2.this.isVisible() && activity != null) {
                                Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }
                    });


                }
            } else {
                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Click handler for a chip's delete icon; it removes the chip's view at once and then deletes
     * the matching skill from the list.
     */
    private class FlexItemClickListener implements View.OnClickListener {

        int mIndex;

        FlexItemClickListener(int mIndex) {
            this.mIndex = mIndex;
        }

        @Override
        public void onClick(View v) {

            // The view is removed at once, before the server confirms; updateSkillList puts the
            // removed skill back into the list if the update fails. Chips deleted before the last
            // rebuild have moved this one, so its index is read now.
            mIndex = flexboxLayout.indexOfChild((View) v.getParent());
            flexboxLayout.removeViewAt(mIndex);

            deleteSkills(mIndex);


        }
    }

    /**
     * Clears the chips and inflates one per skill, in list order. Each delete icon gets the child
     * count before its chip is added, which equals its index, so the third skill gets 2. In
     * read-only mode the icon is hidden instead. It needs activity to be non-null for the inflater
     * service.
     */
    public void setupTheSkills(List<SkillData> userSkillsList) {

        if (this.flexboxLayout.getChildCount() >= 1) {
            this.flexboxLayout.removeAllViews();

        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < userSkillsList.size(); i++) {

            int childCount = this.flexboxLayout.getChildCount();

            View view = inflater.inflate(R.layout.skills_custom, null);


            TextView skillName = (TextView) view.findViewById(R.id.recyclerAddtext);
            ImageView deleteImage = (ImageView) view.findViewById(R.id.recyclerDeletetext);


            skillName.setText(userSkillsList.get(i).getName());

            if (!readView) {
                deleteImage.setOnClickListener(new FlexItemClickListener(childCount));
            } else {
                deleteImage.setVisibility(View.GONE);
            }

            this.flexboxLayout.addView(view);
        }


    }

    /**
     * Click handler for an experience card's edit button. mIndex is the card's position when the
     * cards were built, and the popup offers Edit and Delete for the entry at that position.
     */
    private class ListViewClickListener implements View.OnClickListener {

        int mIndex;

        ListViewClickListener(int mIndex) {
            this.mIndex = mIndex;
        }

        @Override
        public void onClick(View v) {

            PopupMenu popupMenu = new PopupMenu(activity, v);
            popupMenu.getMenuInflater().inflate(R.menu.grid_menu, popupMenu.getMenu());
            popupMenu.show();

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    int itemID = menuItem.getItemId();
                    ExtraLinks extraLinks;

                    switch (itemID) {

                        case R.id.gridMenuEdit:


                            // mIndex is sent as a string under "position", and onActivityResult
                            // parses it back to find which entry to replace.
                            extraLinks = experienceUtilList.get(mIndex);

                            Intent intent = new Intent(activity, ExperienceCard.class);
                            intent.putExtra("experiencecard", extraLinks);
                            intent.putExtra("position", mIndex + "");

                            // Request code 17 is the code onActivityResult treats as an edited
                            // experience.
                            startActivityForResult(intent, 17);


                            break;

                        case R.id.gridMenuDelete:

                            // Deletion waits for the server; the card is removed only after
                            // callDeleteService gets a successful reply.
                            extraLinks = experienceUtilList.get(mIndex);
                            callDeleteService(extraLinks, mIndex);

                            break;

                    }


                    return false;
                }
            });


        }
    }


    /**
     * Clears the cards and inflates one per experience, in list order. Each edit button gets its
     * card index, or is hidden in read-only mode. The date range from getWorkingExp goes into
     * companyTenure and the years and months from getTenure into companyWorkingExperience, and a
     * null from either is shown as an empty string.
     */
    public void setupTheExperience(List<ExtraLinks> experienceList) {


        if (this.experienceCardLayout.getChildCount() >= 1) {
            this.experienceCardLayout.removeAllViews();

        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < experienceList.size(); i++) {

            int childCount = this.experienceCardLayout.getChildCount();

            View view = inflater.inflate(R.layout.experience_card, null);


            ImageView companyLogo = (ImageView) view.findViewById(R.id.companyProfilePic);
            TextView jobTitle = (TextView) view.findViewById(R.id.workingPosition);
            TextView companyName = (TextView) view.findViewById(R.id.workingCompanyName);
            TextView companyTenure = (TextView) view.findViewById(R.id.companyTenure);
            TextView companyWorkingExperience = (TextView) view.findViewById(R.id.companyWorkingExperience);
            ImageButton editButton = (ImageButton) view.findViewById(R.id.experienceEdit);

            if (!readView) {
                editButton.setOnClickListener(new ListViewClickListener(childCount));
            } else {
                editButton.setVisibility(View.GONE);
            }

            jobTitle.setText(experienceList.get(i).getJobProfile());
            companyName.setText(experienceList.get(i).getCompanyName());
            String workingExp = getWorkingExp(experienceList.get(i));

            if(workingExp != null){
                companyTenure.setText(workingExp);
            }else{
                companyTenure.setText("");
            }

            String tenure = getTenure(experienceList.get(i));

            if(tenure != null){
                companyWorkingExperience.setText(tenure);
            }else{
                companyWorkingExperience.setText("");
            }

            this.experienceCardLayout.addView(view);
        }


    }

    /**
     * Formats the date range from dates in "yyyy-MM-dd" form. "2018-03-15" becomes "Mar 2018", and
     * an end date of "0000-00-00" gives "Mar 2018 - Present". A missing date returns "". A date
     * shorter than nine characters, or a parse error, returns null.
     */
    public String getWorkingExp(ExtraLinks extraLinks) {

        try {
            if (extraLinks.getStartDate() == null || extraLinks.getStartDate().isEmpty() || extraLinks.getEndDate() == null || extraLinks.getEndDate().isEmpty()) {
                return "";
            } else {
                if (extraLinks.getStartDate().length() >= 9 && extraLinks.getEndDate().length() >= 9){
                   // Characters 5 to 6 hold the two-digit month and characters 0 to 3 the year.
                   String startDate =  month[Integer.parseInt(extraLinks.getStartDate().substring(5,7)) - 1] + " " + extraLinks.getStartDate().substring(0,4);

                   // The end date is checked only after the start date is formatted, so an
                   // open-ended job still needs a valid start date.
                   if(extraLinks.getEndDate().equals("0000-00-00")){
                       return startDate + " - " + "Present";
                   }

                  String endDate = month[Integer.parseInt(extraLinks.getEndDate().substring(5,7)) - 1] + " " + extraLinks.getEndDate().substring(0,4);


                    return startDate + " - " +endDate;

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Computes years and months between the two dates with a Joda Period. For 2018-03-15 to
     * 2020-07-20 the period is 2 years, 4 months and 5 days, giving "2Yrs 4Months"; days are
     * dropped. A missing start date returns "", and an end date that will not parse returns null.
     */
    public String getTenure(ExtraLinks extraLinks) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            if(extraLinks.getStartDate() == null || extraLinks.getStartDate().isEmpty()){
                return "";
            }else{
                Date startDate = simpleDateFormat.parse(extraLinks.getStartDate());

                // An open-ended job, or one with no end date, gets no tenure text at all, matching
                // the "Present" range (or the empty range) shown by getWorkingExp.
                if(extraLinks.getEndDate() == null || extraLinks.getEndDate().equals("0000-00-00")){
                    return "";
                }

                Date endDate = simpleDateFormat.parse(extraLinks.getEndDate());


                DateTime startdt = new DateTime(startDate);
                DateTime enddt = new DateTime(endDate);

                Period dPeriod = new Period(startdt, enddt);

                // Within this method the local month string hides the month array field.
                String year = "", month = "";


                    // Only counts above one get the plural label, so 0 shows as "0Yr", 1 as "1Yr"
                    // and 2 as "2Yrs"; months follow the same rule.
                    if (dPeriod.getYears() > 1) {
                        year = String.valueOf(dPeriod.getYears()) + "Yrs";
                    } else {
                        year = String.valueOf(dPeriod.getYears()) + "Yr";

                    }

                    if (dPeriod.getMonths() > 1) {
                        month = String.valueOf(dPeriod.getMonths()) + "Months";
                    } else {
                        month = String.valueOf(dPeriod.getMonths()) + "Month";
                    }

                    return year + " " + month;

            }
        } catch (ParseException e) {
            // Both exception types print and fall through to the null return, which
            // setupTheExperience shows as an empty string.
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Asks the server to remove one experience by its ID. On status 1 the entry at position is
     * removed and the cards are rebuilt. Any other status, or a failed call, leaves the list and
     * the cards unchanged with no message.
     */
    public void callDeleteService(final ExtraLinks extraLinks, final int position) {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {


                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    Call<NormalResponse> call = ApiClientMain.getApiClient().removeExperience(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), extraLinks.getExperienceID());
                    call.enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {

                                experienceUtilList.remove(position);
                                if (activity != null) setupTheExperience(experienceUtilList);

                            }
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {
                        }
                    });


                }
            } else {

                SnackBarUse.showLoginSnackBar(activity, activity.findViewById(android.R.id.content));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Pager adapter with two pages: page 0 is AboutUsFragment and every other position is
     * YourFeedFragment. It is static, so it can reach only the static cached profile, not instance
     * fields.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {
        PreferenceManager preferenceManager;

        private static final int TAB_COUNT = 2;

        TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {

            if(pos==0){
                AboutUsFragment aboutUsFragment = new AboutUsFragment();
                Bundle bundle = new Bundle();
                // The cached profile is read when the page is created, so the page gets null if no
                // fetch has succeeded yet.
                bundle.putParcelable("Profile_Response", initProfileDataResponse);
                aboutUsFragment.setArguments(bundle);
                return aboutUsFragment;
            }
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
            } else
                return "Feeds";
        }
    }
}
