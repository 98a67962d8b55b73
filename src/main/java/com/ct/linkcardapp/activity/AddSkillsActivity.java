/*
 * Lets the user build a list of skills, shown as removable chips in a FlexboxLayout, and saves
 * that list to the server. The list starts from the skills in a ProfileResponse passed as the
 * "Profile" extra. Typing in the AutoCompleteTextView fetches suggestions from the getSkills
 * endpoint into skillList, and picking one appends it to userSkillsList and redraws the chips. On
 * Done, updateSkillList sends all skill IDs as one comma-separated string; if text is still typed,
 * addSkillList first creates that skill through addSkill and then runs the update. userSkillsList
 * and removeSkill are shared by the chip delete handlers and the save failure paths.
 */
package com.ct.linkcardapp.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.AddSkillResponse;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.Util.ProfileResponse;
import com.ct.linkcardapp.Util.SkillData;
import com.ct.linkcardapp.Util.SkillResponse;
import com.ct.linkcardapp.adapter.SuggestionAdapter;
import com.ct.linkcardapp.constant.HtmlTagValidator;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSkillsActivity extends com.ct.linkcardapp.baseclasses.BaseActivity  implements View.OnClickListener{

    FlexboxLayout flexboxLayout;
    ImageView ivBack;
    TextView ctDone;
    AutoCompleteTextView actvSkill;
    PreferenceManager preferenceManager;
    SkillData skillData;
    /**
     * Suggestions from the latest getSkills response; dropdown positions index into it, so it is
     * replaced whenever a successful response arrives.
     */
    List<SkillData> skillList;
    /**
     * Skills the user holds, in chip order: chip i in flexboxLayout shows element i, and these IDs
     * are what updateSkillList sends.
     */
    List<SkillData> userSkillsList = new ArrayList<>();
    /**
     * Last skill removed through a chip's delete icon, kept so updateSkillList can put it back if
     * saving fails; cleared once restored.
     */
    SkillData removeSkill;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_skills);
        preferenceManager=new PreferenceManager(this);
        initViews();
        initListeners();

        // The profile list is taken only when it has at least one skill; otherwise userSkillsList
        // stays the empty list made with the activity.
        if(getIntent().hasExtra("Profile")){
            ProfileResponse profileResponse = getIntent().getParcelableExtra("Profile");
            if(profileResponse!=null&&profileResponse.getSkillData()!=null&&profileResponse.getSkillData().size()>0){

                userSkillsList=profileResponse.getSkillData();
                setupTheSkills(userSkillsList);
            }
        }
    }

    private void initViews() {
        flexboxLayout = findViewById(R.id.customSkillID);
        ivBack = findViewById(R.id.iv_back);
        ctDone = findViewById(R.id.ct_done);
        actvSkill = findViewById(R.id.actv_skill);
    }

    private void initListeners() {
        ivBack.setOnClickListener(this);
        ctDone.setOnClickListener(this);
        actvSkill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new SkillTask, including the setText calls in the item-click
                // handler, so a suggestion request goes out for each change of the text.
                new SkillTask().execute(s.toString());
            }
        });
        actvSkill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                {

                    // position is used as an index into skillList, the list the current
                    // SuggestionAdapter was built from.
                    skillData=skillList.get(position);

                    userSkillsList.add(skillData);

                    actvSkill.setText(HtmlTagValidator.isHTmlInPresent(AddSkillsActivity.this, skillData.getName(), null, ""));
                    // Redraws every chip from the list so chip indexes match list positions again.
                    setupTheSkills(userSkillsList);
                    // Clearing the field afterwards means the picked name does not stay typed, so
                    // Done treats the field as empty and only saves the list.
                    actvSkill.setText("");
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ct_done:
                // A typed skill that is not among the suggestions is created first; addSkillList
                // then saves the whole list.
                if (actvSkill.getText().toString().trim().isEmpty()) {
                    // Empty field: the current list is saved as it stands, with no new skill
                    // created.
                    updateSkillList();
                } else {
                    new AddSkills().execute(actvSkill.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    public boolean validateSkills(String skillsValue){
        if (TextUtils.isEmpty(skillsValue)){
            Toast.makeText(AddSkillsActivity.this,"Skills cannot be empty",Toast.LENGTH_SHORT).show();
        }else if (! isNameValid(skillsValue)){
            Toast.makeText(AddSkillsActivity.this,"No special characters allowed",Toast.LENGTH_SHORT).show();
        }  else {
            return true;
        }
        return true;
    }

    /**
     * Accepts only ASCII letters and spaces; the * also accepts the empty string, so "" and "Java
     * Dev" pass while "C++" or "Node.js" do not.
     */
    public boolean isNameValid(String name){
        return name.matches("[a-zA-Z ]*");
    }

    /**
     * Rebuilds the chip row from scratch: clears all child views, then inflates one skills_custom
     * view per list element, in list order. Each delete icon gets a listener holding the chip's
     * child index at creation, which equals its list position because the layout starts empty; a
     * list of three gives indexes 0, 1 and 2.
     */
    public void setupTheSkills(List<SkillData> skillArrayList){

        if (flexboxLayout.getChildCount() >= 1){
            flexboxLayout.removeAllViews();
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i=0;i<skillArrayList.size();i++){
            // Child count before adding, so the first chip gets 0, the next 1, and so on.
            int index = flexboxLayout.getChildCount();
            View cslayout = inflater.inflate(R.layout.skills_custom,null);
            TextView skillName = (TextView) cslayout.findViewById(R.id.recyclerAddtext);
            ImageView skillDetlete = (ImageView) cslayout.findViewById(R.id.recyclerDeletetext);
            skillDetlete.setVisibility(View.VISIBLE);
            skillName.setText(skillArrayList.get(i).getName());
            skillDetlete.setOnClickListener(new FlexItemClickListener(index));
            flexboxLayout.addView(cslayout);
        }


    }

    /**
     * Delete handler for one chip, bound to the index fixed when the chip row was built.
     */
    private class FlexItemClickListener implements View.OnClickListener {
        int mIndex;

        FlexItemClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View view) {
            {
                // The view is removed first, then deleteSkills drops the list entry and rebuilds
                // the whole row, giving the remaining chips fresh indexes; deleting index 1 of [A,
                // B, C] leaves A at 0 and C at 1.
                flexboxLayout.removeViewAt(mIndex);
                deleteSkills(mIndex);
            }
        }
    }

    public void addSkills(){
        try{
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.DialogeTheme);
            View addLw = getLayoutInflater().inflate(R.layout.custom_dialog_skills, null);
            actvSkill.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    new SkillTask().execute(s.toString());
                }
            });
            actvSkill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        skillData=skillList.get(position);
                        actvSkill.setText(skillData.getName());
                }

            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs initSkillsChangesWebService off the main thread with the current text as its only
     * argument; Retrofit then queues the request itself.
     */
    public class SkillTask extends AsyncTask<String,Void,Void>{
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
     * Asks the getSkills endpoint for skills matching searchText, passing the stored access token
     * and user ID. Nothing is sent when either preference is null or empty, and without a network
     * a login snack bar is shown instead.
     */
    public void initSkillsChangesWebService(String searchText) {
        try{
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    ApiClientMain.getApiClient().getSkills(preferenceManager.getPreferenceValues("accesstoken"),preferenceManager.getPreferenceValues("userID"), searchText).enqueue(new Callback<SkillResponse>() {
                        @Override
                        public void onResponse(Call<SkillResponse> call, Response<SkillResponse> response) {
                            // Only a body whose status equals 1 changes the suggestions; other
                            // responses are dropped without a message.
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                SkillResponse res = response.body();
                                // skillList is replaced before the adapter is set, because the
                                // item-click handler reads it by dropdown position.
                                skillList=res.getSkillData();

                                SuggestionAdapter adapter=new SuggestionAdapter(AddSkillsActivity.this,android.R.layout.simple_dropdown_item_1line,skillList);
                                actvSkill.setAdapter(adapter);
                                adapter.notifyDataSetChanged();


                            }
                        }

                        @Override
                        public void onFailure(Call<SkillResponse> call, Throwable t) {

                            Toast.makeText(AddSkillsActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();

                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(this, findViewById(android.R.id.content));
            }



        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Runs addSkillList in the background with the trimmed text typed in the skill field.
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
        protected Void doInBackground(String... params) {
            addSkillList(params[0]);
            return null;
        }
    }

    /**
     * Removes the list entry at the chip's index, keeps it in removeSkill and redraws the chips.
     * The removal is local; the server learns of it only when Done sends the whole list.
     */
    public void deleteSkills(int mIndex) {
        removeSkill=  userSkillsList.get(mIndex);
        userSkillsList.remove(mIndex);
        setupTheSkills(userSkillsList);
    }

    /**
     * Saves the whole list by sending every skill ID to updateUser; the activity closes only when
     * the response status is 1.
     */
    public void updateSkillList() {
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    String skillKey="";
                    // Builds a comma-separated ID string with no trailing comma: IDs 4, 9 and 12
                    // give "4,9,12", and an empty list gives "", so no skills are sent.
                    for (int i=0;i<userSkillsList.size();i++) {
                        if (i != userSkillsList.size() - 1)
                            skillKey=skillKey+userSkillsList.get(i).getSkillID()+",";
                            else
                                    skillKey=skillKey+userSkillsList.get(i).getSkillID();

                    }

                    HtmlTagValidator.isHTmlInPresent(this, actvSkill.getText().toString(), actvSkill,  getString(R.string.html_validate_text));
                    ApiClientMain.getApiClient().updateUser(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), "", skillKey).enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                                // Finishing only on status 1 keeps the user on this screen, with
                                // the list as edited, after a rejected save.
                                finish();
                            }else{

                                Toast.makeText(AddSkillsActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {
                            // A failed request puts the last deleted skill back once, at the end of
                            // the list, not at its old position, and rebuilds the rows.
                            if(removeSkill!=null){
                                userSkillsList.add(removeSkill);
                                removeSkill=null;
                                setupTheSkills(userSkillsList);
                            }
                            Toast.makeText(AddSkillsActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                // Without a network the last deleted skill is put back the same way as after a
                // failed request, before the snack bar is shown.
                if(removeSkill!=null){
                    userSkillsList.add(removeSkill);
                    removeSkill=null;
                    setupTheSkills(userSkillsList);
                }
                SnackBarUse.showLoginSnackBar(this, findViewById(android.R.id.content));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Background wrapper for updateSkillList, started once a newly created skill has been added to
     * the list.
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
        protected Void doInBackground(Void... params) {
            updateSkillList();
            return null;
        }
    }

    /**
     * Creates a skill named skillKey through addSkill. On status 1 the returned SkillData is
     * appended to userSkillsList, and UpdateSkills then saves the full list, new skill included;
     * any other result shows a toast and nothing is saved.
     */
    public void addSkillList(String skillKey) {
        try {
            if (NetworkInfo.isNetworkAvailable(this)) {
                if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty() && preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {

                    ApiClientMain.getApiClient().addSkill(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), skillKey).enqueue(new Callback<AddSkillResponse>() {
                        @Override
                        public void onResponse(Call<AddSkillResponse> call, Response<AddSkillResponse> response) {
                            if (response != null && response.body() != null && response.body().getStatus().equals(1)) {
                              AddSkillResponse res = response.body();
                              userSkillsList.add(res.getSkillData());
                                new UpdateSkills().execute();
                                } else{

                                Toast.makeText(AddSkillsActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<AddSkillResponse> call, Throwable t) {
                            Toast.makeText(AddSkillsActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();

                        }
                    });
                }
            } else {
                SnackBarUse.showLoginSnackBar(this, findViewById(android.R.id.content));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns true only for letters and spaces; anything else shows a toast and returns false.
     */
    public boolean validateUserName(String skillsValue){
        boolean isvalidate=false;
        if (!isNameValid(skillsValue)){
            Toast.makeText(AddSkillsActivity.this,"No special characters allowed",Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return isvalidate;
    }
}
