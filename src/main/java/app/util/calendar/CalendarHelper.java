package app.util.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * Writes reminders into the first calendar of the device.
 */
public class CalendarHelper {
    public static final int OK = 0;
    public static final int NO_CALENDAR = -1;
    public static final int FAILED = -2;

    /** Returns OK, or NO_CALENDAR when the device has none, or FAILED when the insert fails. */
    public static int addEvent(Context context, CalendarEvent event) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
        }
        if (calendarId < 0) {
            return NO_CALENDAR;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, event.title);
        values.put(CalendarContract.Events.DESCRIPTION, event.description);
        values.put(CalendarContract.Events.EVENT_LOCATION, event.location);
        values.put(CalendarContract.Events.DTSTART, event.start);
        values.put(CalendarContract.Events.DTEND, event.end);
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (!TextUtils.isEmpty(event.rule)) {
            values.put(CalendarContract.Events.RRULE, event.rule);
        }
        Uri inserted = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        if (inserted == null) {
            return FAILED;
        }
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(inserted.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, event.advanceMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return OK;
    }
}
