/*
 * Wraps a calendar cursor and reads each row's id and display name by fixed column position.
 */
package com.ct.linkcardapp.content;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.CalendarContract;

public class CalendarCursor extends CursorWrapper {
    private static final int PROJECTION_INDEX_ID = 0;
    private static final int PROJECTION_INDEX_DISPLAY_NAME = 1;
    /**
     * The index constants follow this array's order, so the wrapped query must use it as its
     * projection, or the getters read the wrong columns.
     */
    public static final String[] PROJECTION =
            new String[]{
                    CalendarContract.Calendars._ID,                          // 0
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME         // 1
            };

    public CalendarCursor(Cursor cursor) {
        super(cursor);
    }

    public long getId() {
        return getLong(PROJECTION_INDEX_ID);
    }

    public String getDisplayName() {
        return getString(PROJECTION_INDEX_DISPLAY_NAME);
    }

}
