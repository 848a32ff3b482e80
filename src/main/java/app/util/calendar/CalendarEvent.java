package app.util.calendar;

/**
 * A reminder for the system calendar; times in ms, rule an RRULE or empty.
 */
public class CalendarEvent {
    public final String title;
    public final String description;
    public final String location;
    public final long start;
    public final long end;
    public final int advanceMinutes;
    public final String rule;

    public CalendarEvent(String title, String description, String location, long start, long end, int advanceMinutes, String rule) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.start = start;
        this.end = end;
        this.advanceMinutes = advanceMinutes;
        this.rule = rule;
    }
}
