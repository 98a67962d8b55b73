/*
 * Shows the about section of a profile: skill chips in a flex layout and experience cards in a
 * vertical list, with add, edit and delete controls that are hidden when the profile is opened
 * read-only. A parcelled profile response from the arguments fills userSkillsList and
 * experienceUtilList, and the views are rebuilt from those lists after changes. Skill changes run
 * through AsyncTasks that queue Retrofit calls, and the whole skill ID list is sent after each add
 * or delete, with a deleted skill held in removeSkill until the server answers. New and edited
 * experiences come back from the ExperienceCard activity under request codes 16 and 17, while
 * experience deletes wait for the server before changing the list. Each network method reads the
 * user ID and access token from preferences and makes no call when either is missing or empty.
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
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.ct.linkcardapp.adapter.SkillsAdapter;
import com.ct.linkcardapp.adapter.SuggestionAdapter;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.flexbox.FlexboxLayout;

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
 * Needs a host that is a FragmentActivity, since onAttach casts the context to one and the
 * dialogs, inflaters and preferences all use that reference.
 */
public class AboutUsFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1, mParam2;
    /**
     * Holds the skills in the same order as the chips in flexboxLayout, so a chip's index is also
     * its list index; deleteSkills depends on this.
     */
    List<SkillData> userSkillsList = new ArrayList<>();
    LinearLayout aboutUsFragment, skillLabelLayout, experienceLabelLayout, experienceCardLayout;
    RecyclerView skillView;
    /**
     * Set in onAttach and cleared in onDetach; the network callbacks check it for null before
     * touching views or showing toasts.
     */
    FragmentActivity activity;
    ViewPager viewPager;
    SkillsAdapter skillsAdapter;
    AutoCompleteTextView autoCompleteTextView;
    String[] skills = {"Cricket", "Badmintor", "Tennis", "Hockey", "Swimming", "Reading"};
    FlexboxLayout flexboxLayout;
    ImageView addSkills, addExperience;
    int calcWidth = 0;
    static int calcHeight;
    PreferenceManager preferenceManager;
    String userID;
    ProgressDialog mProgressDialog;
    /**
     * True only when the arguments carry Profile_View "1"; it hides both add buttons and the
     * per-item delete and edit controls.
     */
    boolean readView;
    /**
     * Holds the skill taken out by deleteSkills until the update reply arrives, so a failed or
     * offline update can append it back; it is set to null once handled.
     */
    SkillData removeSkill;
    ProfileResponse profileResponse;
    /**
     * Indexed by month number minus one in getWorkingExp, so a date part "03" gives index 2,
     * "Mar".
     */
    String[] month = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    SuggestionAdapter suggestionAdapter;
    /**
     * Latest suggestion list from the server; the dropdown click handler indexes it by position,
     * so it must be the list the current adapter was built from.
     */
    List<SkillData> skillList;
    /**
     * Last suggestion the user picked; the Add button reuses it only if the typed text still
     * equals its name exactly.
     */
    SkillData skillData;
    /**
     * Kept in the same order as the cards in experienceCardLayout, because edit and delete use a
     * card's build-time index to reach its entry.
     */
    public List<ExtraLinks> experienceUtilList;

    /**
     * Stores the two strings under the param keys; onCreate reads the Profile_Response and
     * Profile_View keys from the same arguments bundle.
     */
    public static AboutUsFragment newInstance(String param1, String param2) {
        AboutUsFragment fragment = new AboutUsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    public AboutUsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.getParcelable("Profile_Response") != null) {
                    profileResponse = bundle.getParcelable("Profile_Response");
                }
            }
            // Only the exact string "1" switches to read-only; a missing, empty or other value
            // leaves editing enabled.
            if (bundle.getString("Profile_View") != null && !bundle.getString("Profile_View").isEmpty()) {
                if (bundle.getString("Profile_View").equals("1")) {
                    readView = true;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // Looked up in the host activity's views, not the fragment layout, so it is found only
        // when the host has a view with this ID.
        viewPager = (ViewPager) getActivity().findViewById(R.id.profileViewPager);
        aboutUsFragment = (LinearLayout) view.findViewById(R.id.fragAboutUs);
        flexboxLayout = view.findViewById(R.id.customSkillID);
        addSkills = (ImageView) view.findViewById(R.id.addSkillsButton);
        addSkills.setOnClickListener(this);
        skillLabelLayout = (LinearLayout) view.findViewById(R.id.skillsRecyclerViewll);
        experienceLabelLayout = (LinearLayout) view.findViewById(R.id.experienceLabelll);
        // Starts as an empty list so a new experience from request 16 can be appended even when
        // the profile had none; setupScreenValue below may replace it.
        experienceUtilList = new ArrayList<>();
        experienceCardLayout = (LinearLayout) view.findViewById(R.id.experienceCardList);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        addExperience = (ImageView) view.findViewById(R.id.addExperience);


        // The activity reference is already set here because onAttach runs before onCreateView.
        preferenceManager = new PreferenceManager(activity);
        // Without a profile in the arguments, the chips and cards start empty.
        if (profileResponse != null) {
            setupScreenValue(profileResponse);
        }

        addExperience.setOnClickListener(this);

        if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
            userID = preferenceManager.getPreferenceValues("userID");
        }
        // Only the two add buttons are hidden here; the per-item controls are hidden as each chip
        // and card is built.
        if (readView) {
            addExperience.setVisibility(View.GONE);
            addSkills.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored, and it is cast to FragmentActivity.
        if (context instanceof Activity) {
            activity = (FragmentActivity) context;

        }
    }

    @Override
    public void onDetach() {
        // Clearing the reference lets Retrofit replies that arrive after detaching skip their
        // redraws and toasts.
        activity = null;
        super.onDetach();
    }


    @Override
    public void onClick(View view) {
        // Both add buttons register this fragment as listener, so the view ID decides which action
        // runs.
        switch (view.getId()) {
            case R.id.addSkillsButton:
                addSkills();
                break;
            case R.id.addExperience:
                Intent experience = new Intent(activity, ExperienceCard.class);
                // Request code 16 marks a new experience; the edit path uses 17 so
                // onActivityResult can tell them apart.
                startActivityForResult(experience, 16);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode = identifier for requesting activity
        // resultCode  = identifier for result type
        // data        = returning data
        if (requestCode == 16 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.getParcelable("experiencecard") != null) {
                ExtraLinks returnExtraLinks = bundle.getParcelable("experiencecard");

                // The entry is appended only when job profile, company name, start date and end
                // date are all non-empty; otherwise the result is dropped without a message.
                if (returnExtraLinks.getJobProfile() != null && !returnExtraLinks.getJobProfile().toString().isEmpty() && returnExtraLinks.getCompanyName() != null && !returnExtraLinks.getCompanyName().toString().isEmpty() && returnExtraLinks.getStartDate() != null && !returnExtraLinks.getStartDate().isEmpty() && returnExtraLinks.getEndDate() != null && !returnExtraLinks.getEndDate().isEmpty()) {
                    experienceUtilList.add(returnExtraLinks);
                    setupTheExperience(experienceUtilList);
                }
            }

        }
        // An edited entry replaces the one at its old index and the cards are rebuilt, so the card
        // keeps its place; for example a position of "2" removes index 2 and inserts the returned
        // entry at 2.
        if (requestCode == 17 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.getParcelable("experiencecard") != null) {
                ExtraLinks returnExtraLinks = bundle.getParcelable("experiencecard");
                int position = -1;
                if (bundle.get("position") != null) {
                    // The position was sent as a String extra, so it is read as an object, turned
                    // to text and parsed.
                    position = Integer.parseInt(bundle.get("position").toString());
                }
                if (position != -1) {
                    experienceUtilList.remove(position);
                }
                experienceUtilList.add(position, returnExtraLinks);
                setupTheExperience(experienceUtilList);

            }

        }
    }

    // Whether the user already has a skill with this name
    private boolean containsSkill(String name) {
        for (SkillData userSkill : userSkillsList) {
            // The comparison is exact and case-sensitive, so "Java" and "java" count as different
            // skills.
            if (name.equals(userSkill.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new dialog on each call and points autoCompleteTextView at its field. Typing
     * fetches suggestions, picking one stores it in skillData, and Add either reuses the picked
     * skill through UpdateSkills or creates a new one through AddSkills. Any exception while
     * building the dialog is only printed.
     */
    public void addSkills() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogeTheme);

            // Get the layout inflater
            LayoutInflater inflater = activity.getLayoutInflater();
            View layoutView = inflater.inflate(R.layout.custom_dialog_skills, null);
            autoCompleteTextView = (AutoCompleteTextView) layoutView.findViewById(R.id.dialogEditText);
            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each edit, including deleting characters or clearing the field, starts its
                    // own lookup; whichever reply arrives last sets the dropdown adapter.
                    new SkillTask().execute(editable.toString());
                }
            });
            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The dropdown position indexes skillList, the list the adapter was built
                    // from.
                    skillData = skillList.get(position);
                    autoCompleteTextView.setText(skillData.getName());

                }
            });

            builder.setView(layoutView).setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The text is read again from the dialog's own view when the button is
                            // pressed.
                            AutoCompleteTextView skillNameText = (AutoCompleteTextView) ((Dialog) dialog).findViewById(R.id.dialogEditText);
                            // Empty text does nothing and the dialog simply closes.
                            if (skillNameText.getText().toString() != null && !skillNameText.getText().toString().isEmpty()) {
                                if (containsSkill(skillNameText.getText().toString())) {
                                    if (isVisible() && activity != null) {
                                        Toast.makeText(activity, "Skill Already Exist", Toast.LENGTH_SHORT).show();
                                    }
                                } else {

                                    // A picked suggestion is reused only while the text still
                                    // matches it; for example picking "Tennis" and then editing it
                                    // to "Tennis Club" sends "Tennis Club" to AddSkills as a new
                                    // skill.
                                    if (skillData != null && skillData.getName().equals(skillNameText.getText().toString())) {
                                        userSkillsList.add(skillData);
                                        new UpdateSkills().execute();
                                    } else {
                                        new AddSkills().execute(skillNameText.getText().toString());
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
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The background thread only enqueues the request; Retrofit on Android delivers the callbacks
     * on the main thread, where they update the dropdown.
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
     * Fetches suggestions for the typed text and attaches them to the current dialog's field. A
     * reply whose status is not 1 leaves the previous suggestions in place; a failure shows a
     * toast only while the fragment is visible.
     */
    public void initSkillsChangesWebService(String skillName) {
        try {

            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    ApiClientMain.getApiClient().getSkills(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), skillName).enqueue(new Callback<SkillResponse>() {
                        @Override
                        public void onResponse(Call<SkillResponse> call, Response<SkillResponse> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().getStatus().equals(1)) {
                                    SkillResponse skillResponse = response.body();
                                    skillList = skillResponse.getSkillData();
                                    // A new adapter is built for every reply rather than updating
                                    // the old one.
                                    suggestionAdapter = new SuggestionAdapter(activity, R.id.dialogEditText, skillList);
                                    autoCompleteTextView.setAdapter(suggestionAdapter);
                                    suggestionAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SkillResponse> call, Throwable t) {
                            if (isVisible() && activity != null) {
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
     * Each call makes a new dialog and replaces the field, so cancelProgressDialog reaches only
     * the latest one.
     */
    protected void showProgressDialog(String message, Boolean cancel) {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(String.valueOf(message));
        mProgressDialog.setCancelable(Boolean.valueOf(cancel));
        mProgressDialog.show();
    }

    /**
     * Errors while dismissing are swallowed, and the field is always cleared in finally so the
     * next show starts fresh.
     */
    protected void cancelProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        } catch (Exception ex) {

        } finally {
            mProgressDialog = null;
        }
    }

    /**
     * A list replaces the current one only when the profile holds at least one entry; null or
     * empty lists keep what is already there.
     */
    public void setupScreenValue(ProfileResponse profileResponse) {
        if (profileResponse.getSkillData() != null && profileResponse.getSkillData().size() != 0) {
            userSkillsList = profileResponse.getSkillData();
            setupTheSkills(userSkillsList);
        }

        if (profileResponse.getExperiences() != null && profileResponse.getExperiences().size() != 0) {
            experienceUtilList = profileResponse.getExperiences();
            setupTheExperience(experienceUtilList);
        }

    }

    /**
     * The position is the chip's index, which matches the list index because chips are built in
     * list order. The entry is removed at once, kept in removeSkill, and the remaining IDs are
     * sent to the server.
     */
    public void deleteSkills(int position) {
        removeSkill = userSkillsList.get(position);
        userSkillsList.remove(position);
        new UpdateSkills().execute();
    }


    /**
     * Runs updateSkillList off the main thread; the network reply itself comes back through the
     * Retrofit callback.
     */
    class UpdateSkills extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);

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
     * Sends the user's full skill ID list as one comma-separated string, for example IDs 4, 9 and
     * 12 give "4,9,12", and an empty list gives "". The third argument is passed as an empty
     * string.
     */
    public void updateSkillList() {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    String userSkillID = "";
                    // Every ID except the last is followed by a comma, so the string has no
                    // trailing separator.
                    for (int i = 0; i < userSkillsList.size(); i++) {
                        if (i != userSkillsList.size() - 1) {
                            userSkillID = userSkillID + userSkillsList.get(i).getSkillID() + ",";
                        } else {
                            userSkillID = userSkillID + userSkillsList.get(i).getSkillID();
                        }
                    }
                    ApiClientMain.getApiClient().updateUser(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), "", userSkillID).enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            // The chips are redrawn after every reply, from the kept list on status 1
                            // and from the restored one otherwise.
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                removeSkill = null;
                                if (activity != null) setupTheSkills(userSkillsList);
                            } else {
                                // A failed update restores the removed skill at the end of the
                                // list, not at its old position, and redraws the chips.
                                if (removeSkill != null) {
                                    userSkillsList.add(removeSkill);
                                    removeSkill = null;
                                }
                                if (activity != null) setupTheSkills(userSkillsList);
                                if (isVisible() && activity != null) {
                                    Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {
                            // A network failure is handled like a reply whose status is not 1: the
                            // removed skill is appended back and the chips are redrawn.
                            if (removeSkill != null) {
                                userSkillsList.add(removeSkill);
                                removeSkill = null;
                            }
                            if (activity != null) setupTheSkills(userSkillsList);
                            if (isVisible() && activity != null) {
                                Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
                            }

                        }
                    });

                }
            } else {
                // Offline, the removed skill goes back into the list without a redraw, so its chip
                // reappears on the next setupTheSkills call.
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
     * Runs addSkillList off the main thread with the typed skill name.
     */
    class AddSkills extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);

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
     * Creates a skill that is not yet known to the server. On status 1 the returned skill is
     * appended and UpdateSkills sends the full ID list, so adding a new name takes two calls and
     * the chips redraw after the second reply.
     */
    public void addSkillList(String skillName) {
        try {

            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {

                    ApiClientMain.getApiClient().addSkill(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), skillName).enqueue(new Callback<AddSkillResponse>() {
                        @Override
                        public void onResponse(Call<AddSkillResponse> call, Response<AddSkillResponse> response) {
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                userSkillsList.add(response.body().getSkillData());
                                // This runs in the Retrofit callback on the main thread, which is
                                // where AsyncTask.execute must be called.
                                new UpdateSkills().execute();
                            } else {
                                if (isVisible() && activity != null) {
                                    Toast.makeText(activity, "Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AddSkillResponse> call, Throwable t) {
                            if (isVisible() && activity != null) {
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

    private class FlexItemClickListener implements View.OnClickListener {
        int mIndex;

        /**
         * The index passed in is replaced on each click by the chip's current position.
         */
        FlexItemClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            // The chip is removed from the screen before the server call returns. The list entry
            // is removed in deleteSkills, and the server result then decides whether it is
            // restored. Chips deleted before the last rebuild have moved this one, so its index is
            // read now.
            mIndex = flexboxLayout.indexOfChild((View) v.getParent());
            flexboxLayout.removeViewAt(mIndex);
            // The same index is used for the list, since setupTheSkills adds one chip per list
            // entry in list order.
            deleteSkills(mIndex);
        }
    }


    /**
     * Unlike the chips, the card index stays as it was at build time. This works because every
     * change to experienceUtilList is followed by a full rebuild of the cards, and a delete
     * changes the list only after the server confirms it.
     */
    private class ListViewClickListener implements View.OnClickListener {
        int mIndex;

        ListViewClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            //Creating the instance of PopupMenu
            PopupMenu popup = new PopupMenu(activity, v);
            //Inflating the Popup using xml file
            popup.getMenuInflater().inflate(R.menu.grid_menu, popup.getMenu());

            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.gridMenuEdit:
                            ExtraLinks extraLinks = experienceUtilList.get(mIndex);
                            Intent experience = new Intent(activity, ExperienceCard.class);
                            experience.putExtra("experiencecard", extraLinks);
                            // The index is sent as a String and parsed back in onActivityResult
                            // for request 17.
                            experience.putExtra("position", "" + mIndex);
                            startActivityForResult(experience, 17);
                            break;

                        case R.id.gridMenuDelete:
                            ExtraLinks deleteLinks = experienceUtilList.get(mIndex);
                            // Nothing changes on screen until the delete call returns with status
                            // 1.
                            callDeleteService(deleteLinks, mIndex);
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Removes all chips and inflates one per skill. Because the layout is emptied first,
     * childIndex equals i on each pass. In read-only mode the delete icon is hidden and gets no
     * listener.
     */
    public void setupTheSkills(List<SkillData> autoSkills) {
        if (flexboxLayout.getChildCount() >= 1) {
            flexboxLayout.removeAllViews();
        }
        // Uses the activity reference, so the network callbacks call this only after checking it
        // is not null.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < autoSkills.size(); i++) {
            int childIndex = flexboxLayout.getChildCount();
            View view = inflater.inflate(R.layout.skills_custom, null);
            TextView skillsText = (TextView) view.findViewById(R.id.recyclerAddtext);
            ImageView deleteText = (ImageView) view.findViewById(R.id.recyclerDeletetext);
            skillsText.setText(autoSkills.get(i).getName());
            if (!readView) {
                // The index given here is read again from the chip's place when it is tapped.
                deleteText.setOnClickListener(new FlexItemClickListener(childIndex));
            } else {
                deleteText.setVisibility(View.GONE);
            }

            flexboxLayout.addView(view);

        }

    }


    /**
     * Removes all cards and builds one per entry, showing job profile, company, the date range
     * from getWorkingExp and the duration from getTenure. A null from either helper shows as empty
     * text. As with the chips, childIndex equals i.
     */
    public void setupTheExperience(List<ExtraLinks> extraLinksList) {
        if (experienceCardLayout.getChildCount() >= 1) {
            experienceCardLayout.removeAllViews();
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < extraLinksList.size(); i++) {
            int childIndex = experienceCardLayout.getChildCount();
            View viewInflate = inflater.inflate(R.layout.experience_card, null);
            ImageView companyProfilepic = (ImageView) viewInflate.findViewById(R.id.companyProfilePic);
            TextView workingPosition = (TextView) viewInflate.findViewById(R.id.workingPosition);
            TextView workingCompanyName = (TextView) viewInflate.findViewById(R.id.workingCompanyName);
            TextView companyTenure = (TextView) viewInflate.findViewById(R.id.companyTenure);
            TextView companyWorkingExperience = (TextView) viewInflate.findViewById(R.id.companyWorkingExperience);
            ImageButton experienceEdit = (ImageButton) viewInflate.findViewById(R.id.experienceEdit);
            if (!readView) {
                experienceEdit.setOnClickListener(new ListViewClickListener(childIndex));
            } else {
                experienceEdit.setVisibility(View.GONE);
            }

            workingPosition.setText(extraLinksList.get(i).getJobProfile());
            workingCompanyName.setText(extraLinksList.get(i).getCompanyName());
            String myTenure = getWorkingExp(extraLinksList.get(i));
            if (myTenure != null) {
                companyTenure.setText(myTenure);
            } else {
                companyTenure.setText("");
            }

            String myTenureExp = getTenure(extraLinksList.get(i));
            if (myTenureExp != null) {
                companyWorkingExperience.setText(myTenureExp);
            } else {
                companyWorkingExperience.setText("");
            }


            experienceCardLayout.addView(viewInflate);
        }
    }


    /**
     * Builds a date range label from yyyy-MM-dd strings; for example "2018-03-15" to "2020-11-01"
     * gives "Mar 2018 - Nov 2020", and an end of "0000-00-00" gives "Mar 2018 - Present". A
     * missing date gives "", a date shorter than 9 characters gives null, and a month part that
     * does not parse or falls outside 1 to 12 throws, is caught, and gives null.
     */
    public String getWorkingExp(ExtraLinks extraLinks) {
        String workingExp = null;
        try {
            if (extraLinks.getStartDate() != null && !extraLinks.getStartDate().isEmpty() && extraLinks.getEndDate() != null && !extraLinks.getEndDate().isEmpty()) {
                // The length check keeps substring(5, 7) and substring(0, 4) in range.
                if (extraLinks.getStartDate() != null && extraLinks.getStartDate().length() >= 9 && extraLinks.getEndDate() != null && extraLinks.getEndDate().length() >= 9) {
                    workingExp = month[Integer.parseInt(extraLinks.getStartDate().substring(5, 7)) - 1] + " " + extraLinks.getStartDate().substring(0, 4);
                    if (extraLinks.getEndDate().equals("0000-00-00")) {
                        return workingExp + " - Present";
                    } else {
                        return workingExp + " - " + month[Integer.parseInt(extraLinks.getEndDate().substring(5, 7)) - 1] + " " + extraLinks.getEndDate().substring(0, 4);
                    }
                }

            } else {
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a duration label from the start and end dates. For example, 2018-01-10 to 2020-04-10
     * gives "2Yrs 3Months". Counts of 0 or 1 use the singular, as in "1Yr 0Month". Returns "" for
     * a missing start date or a missing or ongoing ("0000-00-00") end date, and null if parsing
     * fails.
     */
    public String getTenure(ExtraLinks extraLinks) {
        String tenureExp = null;
        java.util.Date startDate;
        java.util.Date endDate;
        // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls
        // over into the next year instead of failing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (extraLinks.getStartDate() != null && !extraLinks.getStartDate().isEmpty()) {
                startDate = format.parse(extraLinks.getStartDate());
            } else {
                return "";
            }

            // The current-job marker, or no end date, is checked before parsing, because
            // "0000-00-00" is not meant as a real end date.
            if (extraLinks.getEndDate() == null || extraLinks.getEndDate().equals("0000-00-00")) {
                return "";
            } else {
                endDate = format.parse(extraLinks.getEndDate());
                DateTime dateTime = new DateTime(startDate);
                DateTime dateTimeEnd = new DateTime(endDate);
                // The Period splits the span into fields; only years and months are put in the
                // label, so leftover weeks and days are dropped.
                Period period = new Period(dateTime, dateTimeEnd);
                if (period.getYears() > 1) {
                    tenureExp = String.valueOf(period.getYears()) + "Yrs";
                } else {
                    tenureExp = String.valueOf(period.getYears()) + "Yr";
                }

                if (period.getMonths() > 1) {
                    tenureExp = tenureExp + " " + String.valueOf(period.getMonths()) + "Months";
                } else {
                    tenureExp = tenureExp + " " + String.valueOf(period.getMonths()) + "Month";
                }

            }


        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        // After a parse failure tenureExp is still null, which setupTheExperience shows as an
        // empty label.
        return tenureExp;
    }


    /**
     * Asks the server to remove the experience by its ID and, only on status 1, removes the entry
     * at mIndex and rebuilds the cards. A reply with another status or a network failure leaves
     * the card in place without a message.
     */
    public void callDeleteService(ExtraLinks removeExtraLinks, int mIndex) {
        try {
            if (NetworkInfo.isNetworkAvailable(activity)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    ApiClientMain.getApiClient().removeExperience(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), removeExtraLinks.getExperienceID()).enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null && response.body() != null) {
                                if (response.body().getStatus().equals(1)) {

                                    // The index is the one captured when the card's menu was
                                    // opened; the list has not been rebuilt since then unless
                                    // another change came in.
                                    experienceUtilList.remove(mIndex);
                                    if (activity != null) setupTheExperience(experienceUtilList);
                                }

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


}
