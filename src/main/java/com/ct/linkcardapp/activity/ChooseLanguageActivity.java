/*
 * Lets the user pick an app language from a four-row list and then restarts into MainActivity. A
 * row tap reaches onLanguageChange through the adapter, which maps the position to a locale code
 * and passes it to handleRecyclerClick. That method applies the locale through LocaleManager,
 * stores the position and code in PreferenceManager and refreshes the adapter so the list shows
 * the new choice. Tapping either Next control shows progress, marks the language as chosen and
 * opens MainActivity as the root of a new task. Leaving with up navigation returns result code 44
 * instead.
 */
package com.ct.linkcardapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.adapter.LanguageChangeAdapter;
import com.ct.linkcardapp.localemanager.LocaleManager;
import com.ct.linkcardapp.widget.CustomTextView;

import java.util.ArrayList;

public class ChooseLanguageActivity extends AppCompatActivity implements LanguageChangeAdapter.OnLangChangeListener,View.OnClickListener {

    RecyclerView chooseLanguageRecycler;
    LanguageChangeAdapter chooseLanguageAdapter;
    LinearLayoutManager chooseLanguageManger;
    PreferenceManager preferenceManager;
    Toolbar toolbar;
    LinearLayout next_btn_layout;
    CustomTextView text_next;
    ProgressDialog pd;
    ProgressBar languageProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        // initViews must run first: it creates preferenceManager, which setUpLanguageList passes
        // to the adapter, and it finds the views that initListeners registers clicks on.
        initViews();
        initListeners();
        setUpLanguageList();
        setUpNavigate();

    }

    public void initViews() {
        preferenceManager = new PreferenceManager(this);
        pd=new ProgressDialog(this);
        next_btn_layout = findViewById(R.id.next_btn_layout);
        text_next = findViewById(R.id.text_next);
        // Each time the screen is created the stored list position is reset to 0, the English row
        // in fillLanguageData, before the adapter is built.
        preferenceManager.putPreferenceIntValues("listPos", 0);
        languageProgress = findViewById(R.id.languageProgress);
    }

    public void initListeners() {
        next_btn_layout.setOnClickListener(this);
        text_next.setOnClickListener(this);
    }

    public void setUpLanguageList() {
        chooseLanguageRecycler = (RecyclerView) findViewById(R.id.chooseLanguageRecycler);
        // This activity is passed as the OnLangChangeListener, so row taps call onLanguageChange,
        // and the adapter shares the same preferenceManager these handlers write to.
        chooseLanguageAdapter = new LanguageChangeAdapter(this, fillLanguageData(), this,
                preferenceManager);
        chooseLanguageManger = new LinearLayoutManager(this);
        chooseLanguageRecycler.setAdapter(chooseLanguageAdapter);
        chooseLanguageRecycler.setLayoutManager(chooseLanguageManger);
        chooseLanguageRecycler.setHasFixedSize(true);
        chooseLanguageRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * The order here must match the switch in onLanguageChange: position 1 is Chinese ("zh") and
     * position 2 Japanese ("ja").
     */
    public ArrayList<String> fillLanguageData() {
        ArrayList<String> languageList = new ArrayList<>();
        languageList.add(getResources().getString(R.string.english_str));
        languageList.add(getResources().getString(R.string.chinese_str));
        languageList.add(getResources().getString(R.string.japanese_str));
        languageList.add(getResources().getString(R.string.potuguese_str));

        return languageList;
    }


    public void setUpNavigate() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.select_language_str));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation ends the screen with result code 44 and an empty intent, skipping the
        // language-selected flag that openMainActivity sets.
        setResult(44, new Intent());
        finish();
        return true;
    }

    @Override
    public void onLanguageChange(int pos) {
        // Positions outside 0 to 3 fall through without saving anything; only pos picks the code.
        switch (pos) {
            // Two codes are saved per choice: the locale code passed to handleRecyclerClick, and a
            // separate "selectedIosLang" value that differs for Chinese ("zh-Hans") and Portuguese
            // ("pt-PT").
            case 0:
                handleRecyclerClick(pos, "en");
                preferenceManager.putPreferenceValues("selectedIosLang", "en");
                break;
            case 1:
                handleRecyclerClick(pos, "zh");
                preferenceManager.putPreferenceValues("selectedIosLang", "zh-Hans");
                break;
            case 2:
                handleRecyclerClick(pos, "ja");
                preferenceManager.putPreferenceValues("selectedIosLang", "ja");
                break;
            case 3:
                handleRecyclerClick(pos, "pt");
                preferenceManager.putPreferenceValues("selectedIosLang", "pt-PT");
                break;
        }
    }

    /**
     * Applies the locale before saving, then writes both "listPos" and "selectedPos" as the same
     * position. Example: pos 3 with "pt" stores listPos 3, selectedPos 3 and selectedLang "pt".
     */
    public void handleRecyclerClick(int pos, String langName) {
        preferenceManager.putPreferenceIntValues("listPos", pos);
        LocaleManager.setNewLocale(this, langName);
        preferenceManager.putPreferenceIntValues("selectedPos", pos);
        preferenceManager.putPreferenceValues("selectedLang", langName);
        // The adapter is null only if this runs before setUpLanguageList has built it.
        if(chooseLanguageAdapter != null)
        chooseLanguageAdapter.notifyDataSetChanged();
    }

    public void openMainActivity() {
        recreate();
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes this activity and any others in the task, so
        // MainActivity starts as the only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        // The flag is written before startActivity, so it is saved by the time MainActivity opens.
        preferenceManager.putPreferenceIntValues("isLanguageSelected", 1);
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        // Both the Next layout and its text run the same steps, so a tap on either part of the
        // button behaves the same.
        switch (view.getId()) {
            case R.id.next_btn_layout:
                languageProgress.setVisibility(View.VISIBLE);
                pd.show();
                openMainActivity();
                break;
            case R.id.text_next:
                languageProgress.setVisibility(View.VISIBLE);
                pd.show();
                openMainActivity();
                break;
            default:
                break;
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the progress dialog that onClick shows just before leaving.
        pd.hide();
        if (languageProgress != null)
            languageProgress.setVisibility(View.INVISIBLE);
    }
}
