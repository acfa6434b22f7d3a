/*
 * Holds one call log entry, as text taken from the call log columns, and turns its fields into
 * typed values on demand. The phone number is turned into a contact display name by a PhoneLookup
 * query through the stored Context, and the number itself is returned when no contact matches.
 */
package com.example.tanweer.smartlog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class words {

    private String mnumber;
    private String type = "type";
    private Context context;
    private String date = "date";
    private String duration;
    private String id;

    public words(String number, String type, String date, Context context, String duration,String contactID) {
        this.mnumber = number;
        this.type = type;
        this.date = date;
        this.context = context;
        this.duration = duration;
        this.id=contactID;
    }

    public String getNumber() {
        return mnumber;
    }
    /**
     * Parses the stored text into the int that Adapterlist compares against the CallLog.Calls type
     * constants.
     */
    public int getType(){ return Integer.parseInt(type); }
    /**
     * Epoch milliseconds, parsed from the text MainActivity built with String.valueOf(long).
     */
    public Long getDate(){return Long.parseLong(date); }
    public String getDuration() {return duration; }
    public String getid() {return id;}
    public String findNameByNumber(String number) {
        // PhoneLookup matches the encoded number against contacts and returns only the display
        // name column; this needs READ_CONTACTS.
        Cursor phones = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
        String name;
        if (phones == null) {
            return null;
        }
        name = null;
        if (phones.moveToFirst()) {
            name = phones.getString(phones.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        if (!phones.isClosed()) {
            phones.close();
        }
        if (name != null) {
            return name;
        } else {
            // No matching contact, so the raw number is shown instead, for example "+15550100"
            // stays "+15550100".
            return number;
        }
    }

    /**
     * Null when there is no number. Each call queries contacts again, and Adapterlist calls it twice
     * per row.
     */
    public String getContactName() {
        String name = null;
        if (getNumber() != null) {
            name = findNameByNumber(getNumber());
        }

        return name;
    }
}
