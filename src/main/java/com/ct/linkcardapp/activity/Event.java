/*
 * Form for an event with a name, notes, start and end dates and a start time, each picked through
 * a date or time dialog. The picker listeners fill the visible field and also keep a
 * "year-month-day" string and a Calendar in fields. saveTheData checks the name, start date, end
 * date and start time in that order and shows a toast for the first empty one. When not in edit
 * mode it then validates the dates with calculateDate. The options menu shows a Delete item only
 * while updateEvent is true.
 */
package com.ct.linkcardapp.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.ct.linkcardapp.preferences.PreferenceManager;
import com.ct.linkcardapp.R;
import com.ct.linkcardapp.baseclasses.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Event extends BaseActivity implements View.OnClickListener{

    EditText eventStartDate;
    EditText eventEndDate;
    EditText eventStartTime;
    AutoCompleteTextView eventName;
    EditText eventNotes;
    List<String> eventType = new ArrayList<String>();
    Calendar startTime;
    Calendar endDate;
    Calendar startDate;
    /**
     * hour and minute keep their default 0 here, so the time pickers open at midnight.
     */
    int hour;
    int minute;
    Button saveEvent;
    RelativeLayout relativeLayout;
    PreferenceManager preferenceManager;
    boolean editMode;
    boolean updateEvent;
    /**
     * These strings hold unpadded "year-month-day" values, with the month already 1-based, for
     * calculateDate to parse.
     */
    String eventStartDat;
    String eventEndDat;
    String eventStartTim;
    String eventEndTim;

    //for setting time
    private TimePickerDialog.OnTimeSetListener startTimePickerListener
            = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
            // Builds the Calendar from the current date with the chosen hour and minute.
            // eventStartTim is unpadded, so 9:05 is stored as "9:5".
            startTime = Calendar.getInstance();
            Date date = new Date();
            date.setHours(selectedHour);
            date.setMinutes(selectedMinute);
            startTime.setTime(date);
            eventStartTim =  String.valueOf(selectedHour) + ":" + String.valueOf(selectedMinute);
            if (selectedHour > 12) {
                eventStartTime.setText(String.valueOf(selectedHour-12) + ":" + String.valueOf(selectedMinute));
            }
            eventStartTime.setText(String.valueOf(selectedHour) + ":" + String.valueOf(selectedMinute));
        }
    };


    private TimePickerDialog.OnTimeSetListener endTimePickerListener
            = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+ "Event Activity" +"</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        initViews();

    }

      private void initViews()
    {
        eventName = findViewById(R.id.eventName);
        eventNotes = findViewById(R.id.eventNote);

        eventStartDate = findViewById(R.id.eventStartDate);
        eventEndDate = findViewById(R.id.eventEndDate);
        eventStartTime = findViewById(R.id.eventStartTime);
        saveEvent = findViewById(R.id.experienceCardSave);

        relativeLayout = (RelativeLayout) findViewById(R.id.eventActivity);

        eventStartDate.setOnClickListener(this);
        eventStartDate.setFocusable(false);

        eventEndDate.setFocusable(false);
        eventEndDate.setOnClickListener(this);

        eventStartTime.setOnClickListener(this);
        eventStartTime.setFocusable(false);

        saveEvent.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.eventStartDate:

                showDate(0);
                break;

            case R.id.eventEndDate:

                showDate(1);
                break;

            case R.id.eventStartTime:

                // The false argument asks for a 12-hour picker with AM/PM rather than a 24-hour
                // clock.
                new TimePickerDialog(Event.this,
                        startTimePickerListener, hour, minute, false).show();
                break;

            case R.id.eventEndTime:

                new TimePickerDialog(Event.this,
                        endTimePickerListener, hour, minute, false).show();
                break;


            case R.id.eventVerticalDots:

                PopupMenu popup = new PopupMenu(Event.this, v);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.folder_grid_menu, popup.getMenu());

                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        item.getItemId();
                        return false;
                    }
                });

                break;

            case R.id.experienceCardSave:
                saveTheData();
                break;

        }
    }
    //To show the picker dialog
    private void showDate(int whichDate) {

        // Both pickers open on today's date; whichDate 0 targets the start field and 1 the end
        // field.
        Calendar c = Calendar.getInstance();
        if(whichDate == 0) {
            DatePickerDialog datePicketDialog = new DatePickerDialog(Event.this, startDatePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // A non-cancelable dialog ignores the back key and outside taps, so it closes only
            // through its own buttons.
            datePicketDialog.setCancelable(false);
            datePicketDialog.setTitle("Select the date");
            datePicketDialog.show();
        }
        if(whichDate == 1) {
            DatePickerDialog datePicketDialog = new DatePickerDialog(Event.this, endDatePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePicketDialog.setCancelable(false);
            datePicketDialog.setTitle("Select the date");
            datePicketDialog.show();
        }

    }

    private DatePickerDialog.OnDateSetListener startDatePickerListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day){

            String currentYear = String.valueOf(year);
            // DatePicker months are 0-based, so 1 is added for the text; picking month index 2,
            // day 7 shows "7-3-<year>" and stores "<year>-3-7".
            String currentMonth = String.valueOf(month+1);
            String currentDay = String.valueOf(day);
            if((currentMonth != null && !currentMonth.isEmpty()) && (currentDay != null && !currentDay.isEmpty()) && (currentYear != null && !currentYear.isEmpty())) {
                eventStartDate.setText(currentDay + "-" + currentMonth + "-"+ currentYear);
                eventStartDat = currentYear + "-" + currentMonth + "-"+ currentDay;
                startDate = Calendar.getInstance();
                // Calendar.set uses the same 0-based month, so the raw month is passed here
                // without the +1.
                startDate.set(year,month,day);
            }

        }
    };



    private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day){

            String currentYear = String.valueOf(year);
            String currentMonth = String.valueOf(month+1);
            String currentDay = String.valueOf(day);
            if((currentMonth != null && !currentMonth.isEmpty()) && (currentDay != null && !currentDay.isEmpty()) && (currentYear != null && !currentYear.isEmpty())) {
                // The field shows day-month-year while eventEndDat keeps year-month-day, the order
                // calculateDate parses.
                eventEndDate.setText(currentDay + "-" + currentMonth + "-" + currentYear);
                eventEndDat = currentYear + "-" + currentMonth + "-" + currentDay;
                endDate = Calendar.getInstance();
                endDate.set(year,month,day);
            }

        }
    };

    /**
     * Checks run in a fixed order and stop at the first empty field, so only one toast appears per
     * tap.
     */
    private void  saveTheData()
    {
        if(eventName.getText()!=null && !eventName.getText().toString().isEmpty()) {
            if(eventStartDate.getText()!=null && !eventStartDate.getText().toString().isEmpty()) {
                if (eventEndDate.getText()!=null && !eventEndDate.getText().toString().isEmpty()) {
                    if(eventStartTime.getText()!=null && !eventStartTime.getText().toString().isEmpty()) {

                        // In edit mode the date check is skipped; otherwise a failed calculateDate
                        // shows the date toast.
                        if(!editMode && !calculateDate()) {
                            Toast.makeText(Event.this, "Please Enter Correct Start Date And End Date", Toast.LENGTH_LONG).show();
                        }
                    }
                // Start time
                    else{
                        Toast.makeText(Event.this, "Event Start Time Cannot Be Empty", Toast.LENGTH_LONG).show();
                    }
                }
                // End date
                else {
                    Toast.makeText(Event.this, "Event End Date Cannot Be Empty", Toast.LENGTH_LONG).show();
                }
            }
            // Start day
            else{
                Toast.makeText(Event.this, "Event Start Date Cannot Be Empty", Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // Event name
            Toast.makeText(Event.this, "Event Name Cannot Be Empty", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dates are valid only when the end is not before the start and the start is not before today,
     * so a one-day event starting today passes and one starting yesterday fails. Any parse
     * failure, including a date string that was never set, returns false.
     */
    private boolean calculateDate() {

        boolean datesValid = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate;
        Date endDate;
        Date currDate;
        try{
            // SimpleDateFormat ignores the pattern's digit count when parsing numbers, so the
            // unpadded "year-3-7" form still parses.
            startDate = dateFormat.parse(eventStartDat);
            endDate = dateFormat.parse(eventEndDat);
            // Formatting now and parsing it back drops the time of day, so "today" compares as
            // midnight and a start date equal to today is not before it.
            currDate = dateFormat.parse(dateFormat.format(new Date()));
            if(endDate.before(startDate) || startDate.before(currDate)) {
                datesValid = false;
            }
            else {
                datesValid = true;
            }
        }catch (Exception e){
            datesValid = false;
        }
        return datesValid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_menu, menu);

        // The single action bar item is retitled "Delete" and used as the delete action for this
        // screen.
        MenuItem deleteEvent = menu.findItem(R.id.actionBarMenu);
        deleteEvent.setTitle("Delete");

        // updateEvent stays at its default false unless set elsewhere, and while it is false the
        // Delete item is hidden.
        if(updateEvent)
        {
            deleteEvent.setVisible(true);
        }
        else
        {
            deleteEvent.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.actionBarMenu) {
            // A Delete click is consumed here and goes no further; other items fall through to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
