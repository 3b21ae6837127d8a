/*
 * Splits one SMS body on the separator, keeping empty fields, and tells whether it is the app's
 * text, a request or an answer, and what each field holds. Missing fields read as empty strings
 * and unparseable numbers as 0, except the time.
 */
package rs.synevan.way.messaging;

import rs.synevan.way.utils.SmsHelper;

/**
 * Reads the app's texts, which SmsSender writes: fields joined by ";" after the marker,
 * a request as "===R;id" and an answer as
 * "===A;id;latitude;longitude;accuracy;speed;time;battery".
 */
public class MessageFormater {
    static final String SEPARATOR = ";";
    static final String REQUEST = SmsHelper.SMS_CONDITION + "R";
    static final String ANSWER = SmsHelper.SMS_CONDITION + "A";

    private final String body;
    private final String[] fields;

    public MessageFormater(String body) {
        // A null body becomes empty, so the checks return false instead of throwing.
        this.body = body == null ? "" : body.trim();
        // The -1 limit keeps trailing empty fields, so "===A;5;;" splits into four fields instead
        // of two.
        fields = this.body.split(SEPARATOR, -1);
    }

    public boolean isWay() {
        return body.startsWith(SmsHelper.SMS_CONDITION);
    }

    public boolean isRequest() {
        return fields[0].equals(REQUEST);
    }

    public boolean isAnswer() {
        return fields[0].equals(ANSWER);
    }

    public String getId() {
        return field(1);
    }

    public String getLatitude() {
        return field(2);
    }

    public String getLongitude() {
        return field(3);
    }

    public int getAccuraccy() {
        return number(4);
    }

    public int getSpeed() {
        return number(5);
    }

    /** Throws NumberFormatException where the time is not a number. */
    public long getTime() {
        return Long.parseLong(field(6));
    }

    public int getBatteryLevel() {
        return number(7);
    }

    private String field(int index) {
        // A request "===R;7" has two fields, so getLatitude returns "" rather than throwing.
        return index < fields.length ? fields[index] : "";
    }

    private int number(int index) {
        try {
            return Integer.parseInt(field(index));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
