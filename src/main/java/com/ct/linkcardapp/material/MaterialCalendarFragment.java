/*
 * Shows a month grid of events for the stored access token and user ID, with a list below it of
 * the events on the selected day. Events come from the getEvents API one month at a time. Each
 * useful response replaces eventDataList and is sorted by day of month into eventPerDayList and
 * mSavedEventDays, and afterProcessing then rebuilds both adapters and selects the current day.
 * Month changes, from the buttons or from horizontal swipes, go through the Next and Previous
 * tasks: the target month is requested first and the displayed month moves only when the reply
 * arrives. Calendar state sits in MaterialCalendar's static fields and the event collections here
 * are static too, so every method reads and writes the same shared data.
 */
package com.ct.linkcardapp.material;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ct.linkcardapp.R;
import com.ct.linkcardapp.activity.EventActivity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.Util.EventData;
import com.ct.linkcardapp.Util.EventResponse;
import com.ct.linkcardapp.widget.SnackBarUse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One listener serves the month buttons through onClick, and both the day grid and the event list
 * through onItemClick; each tells its sources apart by view ID.
 */
public class MaterialCalendarFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the add-event screen opened from the menu. onActivityResult refetches the
     * current month when that screen returns, whatever its result code.
     */
    private final int RESULT_EVENT = 2;

    private static ArrayList<HashMap<String,Integer>>mSavedEventsPerDay;
    /**
     * Maps a day of the month (1 up to the month's length) to every event that covers that day. It
     * is rebuilt from scratch by each getSavedEventsForCurrentMonth call, so it always holds the
     * last fetched month in full.
     */
    private static HashMap<Integer,List<EventData>>eventPerDayList;
    /**
     * The list behind mSavedEventsAdapter. It first holds the whole response, then
     * showSavedEventsListView clears it and refills it in place with one day's events, so the
     * adapter sees the change without being replaced.
     */
    private static List<EventData> eventDataList;
    /**
     * Distinct day numbers that have at least one event. The add methods check contains before
     * adding, so no day appears twice.
     */
    static ArrayList<Integer> mSavedEventDays;
    static SavedEventsAdapter mSavedEventsAdapter;
    /**
     * Set to 1 when the selected day has events and to -1 when it has none or the grid selection
     * was just changed.
     */
    static int mNumEventsOnDay;
    private MaterialCalendarAdapter mMaterialCalendarAdapter;
    private GridView mCalendar;
    private TextView mMonthName;
    private ImageView mPrevious, mNext;
    /**
     * Static, so the static showSavedEventsListView can reach the list view without a fragment
     * instance.
     */
    private static ListView mSavedEventsListView;
    private PreferenceManager preferenceManager;
    /**
     * Set to true when a response carried at least one event. afterProcessing reads it once and
     * resets it, and clears the old collections when it is false.
     */
    private boolean resp = false;
    /** True while a next or previous month's events are on their way. */
    private boolean monthLoading = false;
    public static int month;
    Calendar calendar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar, container, false);
        // requireNonNull makes a detached fragment fail here instead of later in
        // PreferenceManager.
        preferenceManager = new PreferenceManager(Objects.requireNonNull(getActivity()));
        ImageView imageView = getActivity().findViewById(R.id.layoutTabIcon);
        View view = rootView.findViewById(R.id.view);
        // Runs before GetEvent because callGetEventService reads MaterialCalendar.mCurrentMonth
        // and mCurrentYear for the month to request, and sends nothing while they are -1 and 0.
        MaterialCalendar.getInitialCalendarInfo();
        // The request is asynchronous, so its response may arrive after the views below are found.
        // afterProcessing null-checks mCalendar and mSavedEventsListView for that reason.
        new GetEvent().execute();
        mPrevious = rootView.findViewById(R.id.material_calendar_previous);
        if (mPrevious != null) mPrevious.setOnClickListener(this);
        mMonthName = rootView.findViewById(R.id.material_calendar_month_name);
        if (mMonthName != null) {
            Calendar c = Calendar.getInstance();
            // Starts from the device clock in the default locale, as the long month name, a space
            // and the year. Later changes come from MaterialCalendar.nextOnClick and
            // previousOnClick, which receive this TextView.
            mMonthName.setText(new StringBuilder().append(c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())).append(" ").append(c.get(Calendar.YEAR)).toString());
        }
        mNext = rootView.findViewById(R.id.material_calendar_next);
        if (mNext != null) mNext.setOnClickListener(this);
        mCalendar = rootView.findViewById(R.id.material_calendar_gridView);
         mCalendar.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                super.onTouch(v,event);
                // Returning false leaves the touch unconsumed, so the GridView still sees taps and
                // fires onItemClick for a day.
                return false;
            }

            @Override
            public void onSwipeRight() {

                // A swipe acts only when the matching button was found in the layout. A right
                // swipe goes to the previous month, a left swipe to the next, with the same
                // animation and task as onClick.
                if (mPrevious != null) {
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_left);
                    mCalendar.startAnimation(anim);
                    new Previous().execute();

                }

            }

            @Override
            public void onSwipeLeft() {
                if (mNext != null) {
                    Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_right);
                    mCalendar.startAnimation(anim);
                    new Next().execute();


                }
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeBottom() {

            }
        });
        mSavedEventsListView = rootView.findViewById(R.id.saved_events_listView);
        // The list is sized to all its rows by setListViewHeightBasedOnChildren, so it does not
        // scroll on its own.
        mSavedEventsListView.setScrollContainer(false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        // The HTML font tag colours the title white. Html.fromHtml turns it into styled text.
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(Html.fromHtml("<font color='#ffffff'>Calender</font>"));
        setHasOptionsMenu(true);
        // Marks that the calendar has been opened by storing the string "true". Once it is stored,
        // the value is not written again.
        if (!preferenceManager.getPreferenceValues("firstVisitCalender").equals("true")) {
            preferenceManager.putPreferenceValues("firstVisitCalender", "true");
        }


        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Uses the activity's menu inflater. The only item this code touches gets a plus icon, and
        // selecting it opens EventActivity.
        Objects.requireNonNull(getActivity()).getMenuInflater().inflate(R.menu.action_bar_menu, menu);
        MenuItem item = menu.findItem(R.id.actionBarMenu);
        item.setIcon(R.drawable.ic_plus_symbol);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.actionBarMenu){
            Intent intent=new Intent(getActivity(),EventActivity.class);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with RESULT_EVENT.
            startActivityForResult(intent,RESULT_EVENT);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Runs after every response to a month request, whether or not it held events. It drops stale
     * data when no events came, then rebuilds the grid adapter, checks the current day's cell,
     * binds the event list to eventDataList and shows that day's events.
     */
    private void afterProcessing(){
        // The three collections are cleared only when all of them exist. A fresh fragment with no
        // earlier data skips the clear.
        if (!resp) {
            if (mSavedEventDays != null) {
                if (eventPerDayList != null) {
                    if (eventDataList != null) {
                        mSavedEventDays.clear();
                        eventPerDayList.clear();
                        eventDataList.clear();
                    }
                }
            }
        } else {
            resp = false;
        }
        if (mCalendar != null) {
            mCalendar.setOnItemClickListener(this);
            // A new adapter is made on each call, so the grid reflects the MaterialCalendar fields
            // as they stand now, after any month change.
            mMaterialCalendarAdapter = new MaterialCalendarAdapter(getActivity());
            mCalendar.setAdapter(mMaterialCalendarAdapter);
            if (MaterialCalendar.mCurrentDay != -1) {
                if (MaterialCalendar.mFirstDay != -1) {
                    // Grid position is day + mFirstDay + 6. For example, mFirstDay 3 and
                    // mCurrentDay 10 give position 19. showSavedEventsListView reverses this by
                    // subtracting mFirstDay + 6.
                    int INITIAL_SELECTED_POS = MaterialCalendar.mFirstDay + 6 + MaterialCalendar.mCurrentDay;
                    Log.d("INITIAL_SELECTED_POS", String.valueOf(INITIAL_SELECTED_POS));
                    mCalendar.setItemChecked(INITIAL_SELECTED_POS, true);
                    if (mMaterialCalendarAdapter != null) mMaterialCalendarAdapter.notifyDataSetChanged();
                }
            }
        }
        if (mSavedEventsListView != null) {
            // The adapter wraps eventDataList itself, so clearing and refilling that list later
            // changes what it shows once notifyDataSetChanged runs.
            mSavedEventsAdapter = new SavedEventsAdapter(getActivity(), eventDataList);
            mSavedEventsListView.setAdapter(mSavedEventsAdapter);
            mSavedEventsListView.setOnItemClickListener(this);
            Log.d("EVENTS_ADAPTER", "set adapter");
            // Uses the same position as the checked cell, so the list opens on the current day's
            // events.
            showSavedEventsListView(MaterialCalendar.mCurrentDay + 6 + MaterialCalendar.mFirstDay);
        }

    }

    @Override
    public void onClick(View view) {
        // A null view has no ID to switch on, so it is ignored.
        if (view == null) return;
        switch (view.getId()) {
            case R.id.material_calendar_next:
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_right);
                mCalendar.startAnimation(anim);
                new Next().execute();
                break;
            case R.id.material_calendar_previous:
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_from_left);
                mCalendar.startAnimation(anim);
                new Previous().execute();

                break;
        }
    }

    /**
     * Requests the month after the one shown. Before sending, it prepares the MaterialCalendar
     * fields for that month, and on a response it sorts the events by day, rebuilds the views, and
     * only then moves the display forward.
     */
    private void callNextEventService() {
        try {
            // Without a network the user sees a snackbar and no request is made. Any exception in
            // this method is caught and only printed.
            if (!NetworkInfo.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                SnackBarUse.showLoginSnackBar(getActivity(), (getActivity().findViewById(android.R.id.content)));
            } else {
                // Both the access token and the user ID must be stored and non-empty. Otherwise
                // nothing is sent and nothing is shown.
                if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                        // -1 for the month and 0 for the year mean the calendar fields are not
                        // set, so no request is sent. Nor is one sent while the last month change
                        // waits for its events: it would ask for the same month and move the
                        // display twice.
                        if (!monthLoading && MaterialCalendar.mCurrentMonth != -1 && MaterialCalendar.mCurrentYear != 0) {
                            String month;
                            String year;
                            // In December the year wraps: the request is for month "1" of mYear +
                            // 1, and index 0 goes to the MaterialCalendar calls. In any other
                            // month the request is for mMonth + 2, so mMonth 4 asks for "6" and
                            // passes index 5. The API month is one-based, while these calls take a
                            // zero-based index.
                            if (MaterialCalendar.mCurrentMonth == 11) {
                                month = "1";
                                year = MaterialCalendar.mYear + 1 + "";
                                // These calls get the target month's index and year before the
                                // request goes out, so the state read while sorting the response
                                // belongs to the month being fetched.
                                MaterialCalendar.getNumDayInMonth(0, Integer.parseInt(year));
                                MaterialCalendar.checkCurrentDay(0, Integer.parseInt(year));
                                MaterialCalendar.getFirstDay(0, Integer.parseInt(year));


                            } else {
                                month = MaterialCalendar.mMonth + 2 + "";
                                year = MaterialCalendar.mYear + "";
                                MaterialCalendar.getNumDayInMonth(Integer.parseInt(month) - 1, Integer.parseInt(year));
                                MaterialCalendar.checkCurrentDay(Integer.parseInt(month) - 1, Integer.parseInt(year));
                                MaterialCalendar.getFirstDay(Integer.parseInt(month) - 1, Integer.parseInt(year));
                            }
                            Call<EventResponse> eventRespCall = ApiClientMain.getApiClient().getEvents(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), month, year);
                            Log.d("monthYear", month + year);
                            String finalMonth = month;
                            String finalYear = year;
                            // Set before enqueueing and cleared in both callbacks, so exactly one
                            // month change waits at a time.
                            monthLoading = true;
                            eventRespCall.enqueue(new Callback<EventResponse>() {
                                @Override
                                public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
                                    monthLoading = false;

                                    if (response.body() != null) {

                                        EventResponse eventResponse = response.body();

                                        // Only a status of 1 with a non-empty event list replaces
                                        // eventDataList. Any other body, or a null body, leaves
                                        // resp false, and afterProcessing then clears the old
                                        // data.
                                        if (eventResponse.getStatus().equals(1)) {
                                            if (eventResponse.getEventData() != null) {

                                                if (eventResponse.getEventData().size() >= 1) {
                                                    eventDataList = eventResponse.getEventData();
                                                    // Sorts by the requested month string, not by
                                                    // MaterialCalendar.mCurrentMonth, so events are
                                                    // matched against the month being moved to.
                                                    getSavedEventsForCurrentMonth(finalMonth, finalYear);
                                                    resp = true;

                                                }
                                            }
                                        }
                                    }
                                    afterProcessing();
                                    // The displayed month moves forward only inside onResponse,
                                    // after the events are in place. onFailure only lets the next
                                    // change through, so a failed call leaves the month label
                                    // unchanged.
                                    MaterialCalendar.nextOnClick(mNext, mMonthName, mCalendar, mMaterialCalendarAdapter);
                                }

                                @Override
                                public void onFailure(Call<EventResponse> call, Throwable t) {
                                    monthLoading = false;
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors callNextEventService for the month before the one shown, with the same guards, the
     * same callback handling and the same rule that the month moves only on a response.
     */
    private void callPreviousEventService() {
        try {
            if (!NetworkInfo.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                SnackBarUse.showLoginSnackBar(getActivity(), (getActivity().findViewById(android.R.id.content)));
            } else {
                if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                        if (!monthLoading && MaterialCalendar.mCurrentMonth != -1 && MaterialCalendar.mCurrentYear != 0) {
                            String month;
                            String year;
                            // In January the year wraps: the request is for month "12" of mYear -
                            // 1, with index 11.
                            if (MaterialCalendar.mCurrentMonth == 0) {
                                month = "12";
                                year = MaterialCalendar.mYear - 1 + "";
                                MaterialCalendar.getNumDayInMonth(11, Integer.parseInt(year));
                                MaterialCalendar.checkCurrentDay(11, Integer.parseInt(year));
                                MaterialCalendar.getFirstDay(11, Integer.parseInt(year));
                            } else {
                                // Otherwise mMonth itself is the one-based number of the previous
                                // month. For example, mMonth 5 asks for "5" and passes index 4.
                                month = MaterialCalendar.mMonth + "";
                                year = MaterialCalendar.mYear + "";
                                MaterialCalendar.getNumDayInMonth(Integer.parseInt(month) - 1, Integer.parseInt(year));
                                MaterialCalendar.checkCurrentDay(Integer.parseInt(month) - 1, Integer.parseInt(year));
                                MaterialCalendar.getFirstDay(Integer.parseInt(month) - 1, Integer.parseInt(year));
                            }
                            String finalMonth = month;
                            String finalYear = year;
                            monthLoading = true;
                            ApiClientMain.getApiClient().getEvents(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), month, year).enqueue(new Callback<EventResponse>() {
                                @Override
                                public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
                                    monthLoading = false;

                                    if (response.body() != null) {

                                        EventResponse eventResponse = response.body();

                                        if (eventResponse.getStatus().equals(1)) {
                                            if (eventResponse.getEventData() != null) {

                                                if (eventResponse.getEventData().size() >= 1) {
                                                    eventDataList = eventResponse.getEventData();
                                                    getSavedEventsForCurrentMonth(finalMonth, finalYear);
                                                    resp = true;
                                                }
                                            }
                                        }
                                    }
                                    afterProcessing();
                                    MaterialCalendar.previousOnClick(mNext, mMonthName, mCalendar, mMaterialCalendarAdapter);
                                }

                                @Override
                                public void onFailure(Call<EventResponse> call, Throwable t) {
                                    monthLoading = false;
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Grid taps select a day and show its events. List taps open that event in EventActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch(parent.getId()){
            case R.id.material_calendar_gridView:
                // Clears the list first, so a tapped day without events shows no rows.
                // showSavedEventsListView leaves the list alone when the day has none.
                MaterialCalendar.selectCalendarDay(mMaterialCalendarAdapter, position);
                mNumEventsOnDay=-1;
                if(eventDataList!=null){
                    if(eventDataList.size()>=1){

                        eventDataList.clear();
                    }
                }
                showSavedEventsListView(position);
                break;

            case R.id.saved_events_listView:
                Intent intent=new Intent(getActivity(), EventActivity.class);
                // The position indexes eventDataList, which at this point holds only the selected
                // day's events, the same rows the adapter shows.
                intent.putExtra("EVENT_DATA",eventDataList.get(position));
                // Request code 3 is not RESULT_EVENT, so on return onActivityResult refetches
                // through a GetEvent task.
                startActivityForResult(intent,3);
                break;

        }

    }

    /**
     * Entry point for other code to refetch the current month through a GetEvent task.
     */
    public void callServiceGetEvent(){
        new GetEvent().execute();
    }
    /**
     * Fetches events for the month MaterialCalendar marks as current. Unlike the next and previous
     * requests, it has no monthLoading guard and never moves the displayed month.
     */
    private void callGetEventService() {

        try {
            if (!NetworkInfo.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                SnackBarUse.showLoginSnackBar(getActivity(), (getActivity().findViewById(android.R.id.content)));
            } else {
                if (preferenceManager.getPreferenceValues("accesstoken") != null && !preferenceManager.getPreferenceValues("accesstoken").isEmpty()) {
                    if (preferenceManager.getPreferenceValues("userID") != null && !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                        if (MaterialCalendar.mCurrentMonth != -1 && MaterialCalendar.mCurrentYear != 0) {


                            // mCurrentMonth is zero-based, so one is added for the one-based API
                            // month. For example, index 0 is sent as "1".
                            ApiClientMain.getApiClient().getEvents(preferenceManager.getPreferenceValues("accesstoken"), preferenceManager.getPreferenceValues("userID"), "" + (MaterialCalendar.mCurrentMonth + 1), "" + MaterialCalendar.mCurrentYear).enqueue(new Callback<EventResponse>() {
                                @Override
                                public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {

                                    if(response.body()!=null){

                                        EventResponse eventResponse=response.body();

                                        if(eventResponse.getStatus().equals(1)){
                                            if(eventResponse.getEventData()!=null){

                                                if(eventResponse.getEventData().size()>=1){

                                                    eventDataList = eventResponse.getEventData();
                                                    // The no-argument variant matches event start months
                                                    // against mCurrentMonth + 1.
                                                    getSavedEventsForCurrentMonth();
                                                    resp = true;

                                                }
                                            }
                                        }
                                    }
                                    afterProcessing();
                                }

                                @Override
                                public void onFailure(Call<EventResponse> call, Throwable t) {

                                }
                            });

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts eventDataList by day for the current month. Each event is spread over the days it
     * covers in this month, in eventPerDayList and mSavedEventDays.
     */
    private static void getSavedEventsForCurrentMonth(){

        eventPerDayList=new HashMap<>();

        mSavedEventDays = new ArrayList<>();
        Random random = new Random();
        int num = random.nextInt(9) + 1;

        int day;

        List<Integer> tempDayList = new ArrayList<>();
        if (eventDataList.size() >= 1) {
            for(int i=0;i<eventDataList.size();i++){
                // Dates are split on "-" as year, month and day parts. Only the month and day
                // parts take part in matching.
                int startDay=Integer.parseInt(eventDataList.get(i).getStartDate().split("-")[2]);
                int startMonth = Integer.parseInt(eventDataList.get(i).getStartDate().split("-")[1]);
                Integer startYear= Integer.parseInt(eventDataList.get(i).getStartDate().split("-")[0]);

                if (MaterialCalendar.mCurrentMonth != -1) {
                    // An event starting in this month runs from its start day forward. Any other
                    // event is treated as begun earlier and runs from its end day back.
                    if (startMonth == MaterialCalendar.mCurrentMonth + 1) {
                        addDateAccordingtoEndDateCurrentMonth(startDay,Integer.parseInt(eventDataList.get(i).getEndDate().split("-")[2]), eventDataList.get(i));
                    } else {

                        addDateAccordingtoEndDatePrevMonth(Integer.parseInt(eventDataList.get(i).getEndDate().split("-")[2]), eventDataList.get(i));
                    }



                }
            }
        } else {
            for (int i = 0; i < num; i++) {
                day = random.nextInt(MaterialCalendar.mNumDaysInMonth - 1) + 1;
                int numEvents = random.nextInt(4) + 1;
                HashMap<String, Integer> hashMap = new HashMap<>();
                hashMap.put("day" + day, numEvents);
                mSavedEventDays.add(day);
                mSavedEventsPerDay.add(hashMap);
                Log.d("EVENTS_PER DAY", String.valueOf(hashMap));
            }

            Log.d("SAVED_EVENT_DATES", String.valueOf(mSavedEventDays));
        }

    }

    /**
     * Same sorting as the no-argument variant, but matched against the given one-based month
     * string. Both collections and mSavedEventsPerDay are reset first.
     */
    private static void getSavedEventsForCurrentMonth(String month,String year) {

        mSavedEventsPerDay = new ArrayList<>();

        eventPerDayList=new HashMap<>();
        mSavedEventDays = new ArrayList<>();
        Random random = new Random();
        int num = random.nextInt(9) + 1;

        int day;

        List<Integer> tempDayList = new ArrayList<>();
        if (eventDataList.size() >= 1) {
            for(int i=0;i<eventDataList.size();i++){
                int startDay=Integer.parseInt(eventDataList.get(i).getStartDate().split("-")[2]);
                int startMonth = Integer.parseInt(eventDataList.get(i).getStartDate().split("-")[1]);
                Integer startYear= Integer.parseInt(eventDataList.get(i).getStartDate().split("-")[0]);

                if (MaterialCalendar.mCurrentMonth != -1) {
                    if (startMonth == Integer.parseInt(month)) {
                        addDateAccordingtoEndDateCurrentMonth(startDay,Integer.parseInt(eventDataList.get(i).getEndDate().split("-")[2]), eventDataList.get(i));
                    } else {

                        // Every event whose start month differs from the requested one takes this
                        // branch, whatever its year.
                        addDateAccordingtoEndDatePrevMonth(Integer.parseInt(eventDataList.get(i).getEndDate().split("-")[2]), eventDataList.get(i));
                    }



                }
            }
        } else {
            for (int i = 0; i < num; i++) {
                day = random.nextInt(MaterialCalendar.mNumDaysInMonth - 1) + 1;
                int numEvents = random.nextInt(4) + 1;
                HashMap<String, Integer> hashMap = new HashMap<>();
                hashMap.put("day" + day, numEvents);
                mSavedEventDays.add(day);
                mSavedEventsPerDay.add(hashMap);
                Log.d("EVENTS_PER DAY", String.valueOf(hashMap));
            }
            Log.d("SAVED_EVENT_DATES", String.valueOf(mSavedEventDays));
        }

    }


    /**
     * Marks days from currentDate up to lastDate, capped at the month's length. For example, start
     * 28 and end 3 in a 30-day month mark 28, 29 and 30: the loop ends at the month's end because
     * 3 is never reached.
     */
    private static void addDateAccordingtoEndDateCurrentMonth(int currentDate,int lastDate,EventData eventData){

        while(currentDate<=MaterialCalendar.mNumDaysInMonth) {


            // The contains check keeps mSavedEventDays free of duplicates. An empty list simply
            // takes the first day.
            if (mSavedEventDays != null && mSavedEventDays.size() >= 1) {

                if (!mSavedEventDays.contains(currentDate)) {
                    mSavedEventDays.add(currentDate);


                }

            } else {

                Objects.requireNonNull(mSavedEventDays).add(currentDate);


            }

            addEventIntoHashMap(currentDate,eventData);

            // Stops on the end day when it falls inside the month. An end day before the start day
            // runs on to the month's end.
            if(currentDate==lastDate){
                break;
            }
            currentDate++;
        }
    }

    /**
     * For example, an end day of 3 marks days 3, 2 and 1. Days past the end day are left unmarked.
     */
    private static void addDateAccordingtoEndDatePrevMonth(int lastDate,EventData eventData){

        // Event started in an earlier month: mark every day from its end date back to the 1st
        int currentDate=lastDate;

        while(currentDate>=1) {


            if (mSavedEventDays != null && mSavedEventDays.size() >= 1) {

                if (!mSavedEventDays.contains(currentDate)) {
                    mSavedEventDays.add(currentDate);


                }

            } else {

                Objects.requireNonNull(mSavedEventDays).add(currentDate);


            }

            addEventIntoHashMap(currentDate,eventData);


            currentDate--;
        }
    }

    /**
     * Gets or creates the list for this day and appends the event. Both branches create a list the
     * same way. An event that appears twice in the response is added twice.
     */
    private static void addEventIntoHashMap(int currentDate,EventData eventData){

        if(eventPerDayList.size()>=1){
            if(eventPerDayList.get(currentDate)!=null){
                Objects.requireNonNull(eventPerDayList.get(currentDate)).add(eventData);

            }else{
                List<EventData> dayEvents=new ArrayList<>();
                dayEvents.add(eventData);
                eventPerDayList.put(currentDate,dayEvents);

            }
        }else{
            List<EventData> dayEvents=new ArrayList<>();
            dayEvents.add(eventData);
            eventPerDayList.put(currentDate,dayEvents);
        }

    }

    /**
     * Turns a grid position into a day number. If that day has events, it copies them into
     * eventDataList and refreshes the list and its height. If the day has none, eventDataList is
     * left as it was.
     */
    private static void showSavedEventsListView(int position) {
        Boolean savedEvents;
        int savedEventPos;
        if (MaterialCalendar.mFirstDay != -1) {
            if (mSavedEventDays != null) {
                if (mSavedEventDays.size() > 0) {
                    // For example, position 19 with mFirstDay 3 gives day 10.
                    savedEventPos = (position - (MaterialCalendar.mFirstDay + 6));
                        if(eventPerDayList!=null) {
                            if (eventPerDayList.size() >= 1) {
                                if (eventPerDayList.get(savedEventPos) != null) {
                                    savedEvents = true;
                                } else {
                                    savedEvents = false;
                                }
                            }else{
                                savedEvents=false;

                            }
                        }else{
                            savedEvents=false;

                        }
                } else {
                    savedEvents = false;
                    savedEventPos = -1;
                }


            } else {
                savedEvents = false;
                savedEventPos = -1;

            }
        } else {
            savedEvents = false;
            savedEventPos = -1;

        }
        Log.d("SAVED_EVENTS_BOOL", String.valueOf(savedEvents));
        if (savedEvents) {
            Log.d("POS", String.valueOf(savedEventPos));

            if(eventDataList!=null){
                if(eventDataList.size()>=1){

                    eventDataList.clear();
                }
            }
            mNumEventsOnDay = 1;
            // Clearing eventDataList does not touch eventPerDayList, whose day lists are separate,
            // so the month's data survives and another day can still be shown.
            Objects.requireNonNull(eventDataList).addAll(Objects.requireNonNull(eventPerDayList.get(savedEventPos)));

        } else {
            mNumEventsOnDay = -1;

        }
        // The adapter already wraps eventDataList, so a notify is enough. The height is then
        // recomputed because the row count changed.
        if (mSavedEventsAdapter != null) {
            if (mSavedEventsListView != null) {
                mSavedEventsAdapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(mSavedEventsListView);
                mSavedEventsListView.setSelection(0);

            }
        }
    }

    /**
     * Measures every row and sets the list's height to their sum plus one divider per row, so the
     * whole list shows inside its parent without scrolling.
     */
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convertView, so the adapter may reuse
            // one view for measuring.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 120 px with a 2 px divider give 3 × 120 + 2 × 3 = 366 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


    /**
     * Runs callGetEventService off the main thread. The request itself is enqueued, so the work
     * finishes in the Retrofit callback, which Retrofit on Android delivers on the main thread.
     */
    class GetEvent extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            callGetEventService();
            return null;
        }
    }

    /**
     * Like GetEvent, for the next month, but it asks for it on the main thread, after the
     * background step: the month change reads and moves the calendar's shared fields, which the UI
     * reads too.
     */
    class Next extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callNextEventService();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }

    /**
     * Same pattern as Next, for the previous month.
     */
    class Previous extends AsyncTask<Void,Void,Void>{
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                callPreviousEventService();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==RESULT_EVENT){

                refreshFragment();

        }else{
            new GetEvent().execute();
        }
    }

    /**
     * Refetches the current month directly on the calling thread, without a task.
     */
    public void refreshFragment(){
        callGetEventService();
    }

}
