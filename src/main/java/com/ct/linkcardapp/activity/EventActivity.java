/*
 * Lets the user create, view, update or delete a single event through a form with a name, notes,
 * start date, end date and start time. The date and time fields open picker dialogs instead of
 * taking typed input. onCreate reads the intent extras to choose a mode: an "event_id" extra loads
 * the event from the server, an EVENT_DATA parcelable fills the form locally, and no extras means
 * create mode, where the name field suggests "Call" and "Meeting". Saving checks the fields in
 * order. In edit mode it sends an update; otherwise it checks the picked dates and then creates
 * the event. Create closes with result code 1, while update and delete close without setting a
 * result. The picker listeners store their choices in eventStartDat, eventEndDat and
 * eventStartTim, which calculateDate and createEvent read later.
 */
package com.ct.linkcardapp.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.Util.Datum;
import com.ct.linkcardapp.Util.EventData;
import com.ct.linkcardapp.Util.EventResponse;
import com.ct.linkcardapp.Util.JSONEventData;
import com.ct.linkcardapp.Util.NormalResponse;
import com.ct.linkcardapp.baseclasses.BaseActivity;
import com.ct.linkcardapp.network.ApiClientMain;
import com.ct.linkcardapp.network.NetworkInfo;
import com.ct.linkcardapp.widget.SnackBarUse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventActivity extends BaseActivity implements View.OnClickListener {
    AutoCompleteTextView eventName;
    EditText eventNotes, eventStartDate, eventEndDate, eventStartTime;
    Button saveEvent;
    ImageView imageView, cancelEvent;
    /**
     * Set once in onCreate from the current local time and used as the opening time of both time
     * pickers; picking a time does not change them.
     */
    int hour;
    int minute;
    /**
     * eventStartDat and eventEndDat hold yyyy-M-d strings without zero padding, and eventStartTim
     * holds a 24-hour H:m string. Only the picker listeners assign these three, so they stay null
     * when the form is filled from the server or from EVENT_DATA.
     */
    String eventStartDat, eventEndDat, eventStartTim, eventEndTim;
    MenuItem menuItem;
    PreferenceManager preferenceManager;
    /**
     * Set from the "event_id" extra or from EventData, and sent as a string with the get, update
     * and delete requests.
     */
    Long eventId;
    RelativeLayout relativeLayout;
    EventData eventData;
    /**
     * In saveTheData, editMode chooses update over create, and the update path skips the
     * calculateDate check.
     */
    boolean editMode;
    /**
     * Read by onCreateOptionsMenu to show the Delete item and to lock the date and time fields.
     */
    boolean updateEvent;
    /**
     * Suggestion source for the name field's AutoCompleteTextView; it is filled either in create
     * mode or by saveTheValue.
     */
    List<String> eventType = new ArrayList<String>();
    ArrayAdapter<String> arrayAdapter;

    private TimePickerDialog.OnTimeSetListener startTimePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute)

                {
                    String hour = String.valueOf(hourOfDay);
                    String minut = String.valueOf(minute);
                    // Stored in 24-hour form without padding: 14 and 5 become "14:5". This is the
                    // value createEvent sends, not the field text.
                    eventStartTim=hour+":"+minut;
                    if (hourOfDay > 12) {
                        eventStartTime.setText(String.valueOf(hourOfDay - 12) + ":" + String.valueOf(minute));

                    }
                    eventStartTime.setText(String.valueOf(hourOfDay) + ":" + String.valueOf(minute));
                }
            };

    private TimePickerDialog.OnTimeSetListener endTimePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hour, int min)

                {


                }
            };


    /**
     * DatePicker months are zero-based, hence the +1. The field shows d-M-yyyy while eventStartDat
     * keeps y-M-d. For example, day 5 of month index 2 shows as "5-3-Y" and is stored as "Y-3-5".
     */
    private DatePickerDialog.OnDateSetListener startDatePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            String years = String.valueOf(selectedYear);
            String months = String.valueOf(selectedMonth + 1);
            String day = String.valueOf(selectedDay);
            if (months != null && !months.isEmpty() && day != null && !day.isEmpty() && years != null && !years.isEmpty()) {
                eventStartDate.setText(day+"-"+months+"-"+years);
               eventStartDat=years+"-"+months+"-"+day;
            }      }
    };


    /**
     * Same as the start listener, but writes eventEndDate and eventEndDat, which calculateDate
     * compares against the start.
     */
    private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            String years = String.valueOf(selectedYear);
            String months = String.valueOf(selectedMonth + 1);
            String day = String.valueOf(selectedDay);
            if (months != null && !months.isEmpty() && day != null && !day.isEmpty() && years != null && !years.isEmpty()) {
                eventEndDate.setText(day+"-"+months+"-"+years);
                eventEndDat=years+"-"+months+"-"+day;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Event Activity</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        preferenceManager = new PreferenceManager(EventActivity.this);
        eventName = (AutoCompleteTextView) findViewById(R.id.eventName);
        eventNotes = (EditText) findViewById(R.id.eventNote);
        eventStartDate = (EditText) findViewById(R.id.eventStartDate);
        eventEndDate = (EditText) findViewById(R.id.eventEndDate);
        eventStartTime = (EditText) findViewById(R.id.eventStartTime);
        saveEvent = (Button) findViewById(R.id.experienceCardSave);
        relativeLayout = (RelativeLayout) findViewById(R.id.eventActivity);
        eventStartDate.setOnClickListener(EventActivity.this);
        // Without focus, a tap does not raise the keyboard; it reaches onClick, which opens the
        // matching picker.
        eventStartDate.setFocusable(false);
        eventEndDate.setFocusable(false);
        eventEndDate.setOnClickListener(EventActivity.this);
        eventStartTime.setOnClickListener(EventActivity.this);
        eventStartTime.setFocusable(false);
        saveEvent.setOnClickListener(EventActivity.this);
        // Date.getHours and getMinutes read the device's local time zone.
        final Date date = new Date();
        hour = date.getHours();
        minute = date.getMinutes();
        // If extras exist but hold neither key, no mode flag is set and no suggestions are
        // attached.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            // getLongExtra returns the default 0 when the key is missing, so 0 means there is no
            // server lookup.
            eventId = getIntent().getLongExtra("event_id", 0);
            if (eventId != 0) {
                // The request is only queued here. The flags below are set right away, before any
                // response fills the form.
                getEvent();
                editMode = true;
                updateEvent = true;
            }
            // EVENT_DATA fills the form locally, gives the event's id and also puts the activity
            // into edit mode, so saving sends an update instead of a create.
            if (bundle.getParcelable("EVENT_DATA") != null && !bundle.get("EVENT_DATA").
                    toString().isEmpty()) {
                eventData = bundle.getParcelable("EVENT_DATA");
                eventId = Long.valueOf(eventData.getEventID());
                updateEvent = true;
                // Marks the save button as an update; saveTheData decides by editMode, not by this
                // label.
                saveEvent.setText("Update");
                saveTheValue(eventData);
                editMode = true;
            }
        } else {
            // Create mode only. A threshold of 1 shows the suggestions after the first typed
            // character.
            eventType.add("Call");
            eventType.add("Meeting");
            arrayAdapter = new ArrayAdapter<String>
                    (this, android.R.layout.simple_list_item_1, eventType);
            eventName.setAdapter(arrayAdapter);
            eventName.setThreshold(1);
        }
    }

    /**
     * Runs only when a network is available and both the access token and user ID are non-empty;
     * otherwise nothing happens and the form stays blank. The server's strings go into the fields
     * as they are, and the picker-backed fields stay unset. A failed call leaves the form
     * unchanged.
     */
    private void getEvent() {
        if (NetworkInfo.isNetworkAvailable(EventActivity.this)) {
            if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                    !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                    && preferenceManager.getPreferenceValues("userID") != null &&
                    !preferenceManager.getPreferenceValues("userID").isEmpty()
            ) {
                ApiClientMain.getApiClient().getEventById(preferenceManager.
                        getPreferenceValues("accesstoken"), preferenceManager.
                        getPreferenceValues("userID"), String.valueOf(eventId)).
                        enqueue(new Callback<JSONEventData>() {
                            @Override
                            public void onResponse(Call<JSONEventData> call, Response<JSONEventData> response) {
                                // An HTTP error has no body, and an empty list no event to show.
                                if (response.body() != null && response.body().getStatus() == 1 && !response.body().getData().isEmpty()) {
                                    // Only the first event in the list is shown.
                                    Datum datum = response.body().getData().get(0);
                                    eventName.setText(datum.getEventName());
                                    eventNotes.setText(datum.getNotes());
                                    eventStartDate.setText(datum.getStartDate());
                                    eventEndDate.setText(datum.getEndDate());
                                    eventStartTime.setText(datum.getStartTime());
                                }
                            }

                            @Override
                            public void onFailure(Call<JSONEventData> call, Throwable t) {

                            }
                        });
            }
        }

    }

    /**
     * Reuses the shared action_bar_menu item, renamed to Delete. This runs after onCreate, so
     * updateEvent is already set. In edit mode the date and time fields are also disabled here, as
     * saveTheValue does for EVENT_DATA.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.action_bar_menu, menu);
        MenuItem item = menu.findItem(R.id.actionBarMenu);
        item.setTitle("Delete");
        if (updateEvent) {
            item.setVisible(true);
            eventStartDate.setEnabled(false);
            eventEndDate.setEnabled(false);
            eventStartTime.setEnabled(false);
        } else {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The Delete item starts the same background delete used by the popup menu.
            case R.id.actionBarMenu:
                callDeleteService();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * The toolbar up arrow leaves through close(), so the caller sees result code 1, the same as
     * after a successful create.
     */
    @Override
    public boolean onSupportNavigateUp() {
        close();
        return true;
    }

    /**
     * onCreate registers this listener on the three date/time fields and the save button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eventVerticalDots:
                // The popup's delete entry runs the same delete as the toolbar item. Returning
                // false leaves the click open to further handling.
                PopupMenu popup = new PopupMenu(this, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.folder_grid_menu, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.gridMenuDelete) {
                            callDeleteService();
                        }
                        return false;
                    }
                });
                break;

            case R.id.eventStartDate:
                showDate(0);
                break;

            case R.id.eventEndDate:
                showDate(1);
                break;

            case R.id.eventStartTime:
                // The false argument gives a 12-hour picker with AM/PM. It opens at the time
                // captured in onCreate.
                new TimePickerDialog(EventActivity.this, startTimePickerListener, hour, minute,
                        false).show();
                break;

            case R.id.eventEndTime:
                new TimePickerDialog(EventActivity.this, endTimePickerListener, hour, minute,
                        false).show();
                break;

            case R.id.experienceCardSave:
                saveTheData();
                break;

            case R.id.experienceTabCancel:
                close();
                break;
        }

    }

    /**
     * 0 opens the start-date picker and 1 the end-date picker; any other value shows nothing. Both
     * open at today's date. setCancelable(false) stops a back press or an outside touch from
     * dismissing the dialog, so it closes only through its buttons.
     */
    public void showDate(int whichDate) {
        final Calendar c = Calendar.getInstance();
        if (whichDate == 0) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, startDatePickerListener,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setCancelable(false);
            datePickerDialog.setTitle("Select the date");
            datePickerDialog.show();
        }
        if (whichDate == 1) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, endDatePickerListener,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setCancelable(false);
            datePickerDialog.setTitle("Select the date");
            datePickerDialog.show();
        }
    }

    /**
     * Hands result code 1 with an empty Intent to an activity that started this one for a result.
     */
    public void close() {
        setResult(1, new Intent());
        finish();
    }

    /**
     * Finishes without setResult, so the caller gets the default RESULT_CANCELED unless a result
     * was set earlier.
     */
    public void closeUpdate() {
        finish();
    }

    /**
     * Checks name, start date, end date and start time in that order, and shows a toast for the
     * first empty one. In create mode the dates must also pass calculateDate, which reads the
     * picker-backed fields rather than the text.
     */
    public void saveTheData() {
        if (eventName.getText() != null && !eventName.getText().toString().isEmpty()) {
            if (eventStartDate.getText() != null && !eventStartDate.getText().toString().isEmpty()) {
                if (eventEndDate.getText() != null && !eventEndDate.getText().toString().isEmpty()) {
                    if (eventStartTime.getText() != null && !eventStartTime.getText().toString().isEmpty()) {
                        if(editMode){
                            callServiceUpdateEvent();
                        }else {
                            if(calculateDate()){
                                callServiceAddTime();
                            }else {
                                Toast.makeText(EventActivity.this,"Please Enter Correct Start Date And End Date",Toast.LENGTH_LONG).show();
                            }

                        }
                    } else {
                        Toast.makeText(EventActivity.this, "Event Start Time Cannot Be Empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(EventActivity.this, "Event End Date Cannot Be Empty", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(EventActivity.this, "Event Start Date Cannot Be Empty", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(EventActivity.this, "Event Name Cannot Be Empty", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * AddEvent does no background work and calls callAddEventService from onPostExecute on the
     * main thread.
     */
    public void callServiceAddTime() {
       new AddEvent().execute();
    }

    /**
     * If the token or user ID is missing, nothing is sent and no message is shown. A field without
     * three dash-separated parts makes the indexing below throw, which the catch block logs.
     */
    public void callAddEventService() {
        try {
            if (NetworkInfo.isNetworkAvailable(EventActivity.this)) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                        !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                        && preferenceManager.getPreferenceValues("userID") != null &&
                        !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    // fields show dd-MM-yyyy; the service expects yyyy-MM-dd
                    String[] dateSplit = eventStartDate.getText().toString().split("-");
                    String[] dateSplit1 = eventEndDate.getText().toString().split("-");
                    // For example, the field "5-3-Y" splits into 5, 3 and Y and is rebuilt as
                    // "Y-3-5".
                    String startDate = dateSplit[2] + "-" + dateSplit[1] + "-" + dateSplit[0];
                    String endDateVal = dateSplit1[2] + "-" + dateSplit1[1] + "-" + dateSplit1[0];
                    ApiClientMain.getApiClient().createEvent(preferenceManager.getPreferenceValues
                            ("accesstoken"), preferenceManager.getPreferenceValues("userID"),
                            eventName.getText().toString(), startDate,
                            endDateVal, eventStartTim, eventNotes.getText().toString()).enqueue(new Callback<EventResponse>() {
                        @Override
                        public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
                            // The screen closes with result 1 only when status equals 1; any other
                            // reply leaves it open without a message.
                            if (response != null) {
                                if (response.body() != null) {
                                    if (response.body().getStatus().equals(1)) {
                                        close();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<EventResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                // Offline, a snackbar is shown on the root layout instead of sending.
                SnackBarUse.showLoginSnackBar(EventActivity.this, relativeLayout);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns true only when both picked dates parse and satisfy the rule below.
     */
    public boolean calculateDate() {
        boolean value=true;
        try {
            // the end date must not precede the start date, and the start date must not precede today
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = sdf.parse(eventStartDat);
            Date endDate = sdf.parse(eventEndDat);
            // Formatting and then parsing today drops the time of day and gives midnight. A start
            // date equal to today is therefore not before it and passes.
            Date today=sdf.parse(sdf.format(new Date()));
            if(endDate.before(startDate)){
                value =false;
            }
            if(startDate.before(today)){
                value=false;
            }
            }catch (Exception e){
            // A parse failure also lands here. If a date was never picked, its field is null and
            // creation is refused with the date toast.
            value=false;
        }
                return value;
    }


    /**
     * DeleteEvent calls deleteEvent from its background thread.
     */
    public void callDeleteService() {
     new DeleteEvent().execute();
    }


    public class DeleteEvent extends AsyncTask<Void,Void,Void>{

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
            deleteEvent();
            return null;
        }
    }





    /**
     * Runs on the AsyncTask worker thread. The request itself is queued through Retrofit, whose
     * callback runs on the main thread on Android, and closeUpdate is called when status equals 1.
     */
    public void deleteEvent() {
        try {
            if (NetworkInfo.isNetworkAvailable(EventActivity.this)) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                        !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                        && preferenceManager.getPreferenceValues("userID") != null &&
                        !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                    ApiClientMain.getApiClient().deleteEvent(preferenceManager.getPreferenceValues
                            ("accesstoken"), preferenceManager.getPreferenceValues("userID")
                            , String.valueOf(eventId)).enqueue(new Callback<NormalResponse>() {
                        @Override
                        public void onResponse(Call<NormalResponse> call, Response<NormalResponse> response) {
                            if (response != null) {
                                if (response.body() != null) {
                                    if (response.body().getStatus().equals(1)) {
                                        closeUpdate();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<NormalResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                // The offline snackbar touches views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        SnackBarUse.showLoginSnackBar(EventActivity.this, relativeLayout);
                    }
                });
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }
   /**
    * doInBackground does nothing, so the request is sent from onPostExecute on the main thread
    * once the empty background step ends.
    */
   public class AddEvent extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            callAddEventService();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }
    }


    /**
     * Called from UpdateEvent's background thread, with the same network and credential checks as
     * create. Nothing is sent if either check fails.
     */
    private void updateEvent2() {
        if (NetworkInfo.isNetworkAvailable(EventActivity.this)) {
            if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                    !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                    && preferenceManager.getPreferenceValues("userID") != null &&
                    !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                String[] dateSplit = eventStartDate.getText().toString().split("-");
                String[] dateSplit1 = eventEndDate.getText().toString().split("-");
                // The start date is rebuilt in the order it was split, so it is sent exactly as
                // the field shows it, without the reordering that create does.
                String startDate = dateSplit[0] + "-" + dateSplit[1] + "-" + dateSplit[2];
                // The argument order differs from createEvent: name, start date, notes, event id,
                // end date and start time. The end date and time are the raw field texts.
                ApiClientMain.getApiClient().updateEvent(preferenceManager.getPreferenceValues
                        ("accesstoken"), preferenceManager.getPreferenceValues("userID"),
                        eventName.getText().toString(), startDate, eventNotes.getText().
                                toString(), String.valueOf(eventId), eventEndDate.getText().toString(),
                        eventStartTime.getText().toString()).
                        enqueue(new Callback<EventResponse>() {
                            @Override
                            public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
                                // Closes without a result only when status is 1 and the reply
                                // holds at least one non-null event.
                                if (response.body() != null && response.body().getStatus() == 1) {
                                    if (!response.body().getEventData().isEmpty() && response.body().getEventData().get(0) != null) {
                                        closeUpdate();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<EventResponse> call, Throwable t) {

                            }
                        });
            }
        }
    }


    /**
     * Runs updateEvent2 on a background thread, the same as UpdateEvent.
     */
    public class UpdateEvents extends AsyncTask<Void,Void,Void>{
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
           updateEvent2();
            return null;
        }
    }

    public void callServiceUpdateEvent() {
        new UpdateEvent().execute();
    }

    /**
     * Started by callServiceUpdateEvent when saving in edit mode.
     */
    public  class UpdateEvent extends AsyncTask<Void,Void,Void>{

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
            updateEvent2();
            return null;
        }
    }

    public void updateEvent() {
        try {
            if (NetworkInfo.isNetworkAvailable(EventActivity.this)) {
                if (preferenceManager.getPreferenceValues("accesstoken") != null &&
                        !preferenceManager.getPreferenceValues("accesstoken").isEmpty()
                        && preferenceManager.getPreferenceValues("userID") != null &&
                        !preferenceManager.getPreferenceValues("userID").isEmpty()) {
                   String[] dateSplit = eventStartDate.getText().toString().split("-");
                  String[] dateSplit1 = eventEndDate.getText().toString().split("-");
                }
            } else {
                SnackBarUse.showLoginSnackBar(EventActivity.this, relativeLayout);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }




    /**
     * Fills the form from an EventData passed in the intent. The event's own name goes first in
     * the suggestions, and "Call" and "Meeting" are added only if absent, so there are no
     * duplicates. For example, the name "Meeting" gives the list Meeting, Call.
     */
    public void saveTheValue(EventData eventData) {
        eventName.setText(eventData.getEventName());
        // Places the cursor after the loaded name.
        eventName.setSelection(eventName.getText().length());
        eventName.setThreshold(1);
        eventType.add(eventData.getEventName());
        if(!eventType.contains("Call")){
            eventType.add("Call");
        }
        if(!eventType.contains("Meeting")){
            eventType.add("Meeting");
        }
        arrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, eventType);
        eventName.setAdapter(arrayAdapter);

        // Null or empty notes leave the notes field unchanged.
        if (eventData.getNotes() != null && !eventData.getNotes().isEmpty()) {
            eventNotes.setText(eventData.getNotes());
        }
        eventStartDate.setText(eventData.getStartDate());
        eventEndDate.setText(eventData.getEndDate());
        eventStartTime.setText(eventData.getStartTime());
        // In this mode only the name and notes can be edited; the dates and time are sent as
        // loaded.
        eventStartDate.setEnabled(false);
        eventEndDate.setEnabled(false);
        eventStartTime.setEnabled(false);
    }
}
