/*
 * Describes who sent a message: a display name, the phone number and whether the number matched a
 * stored contact. getContactName builds one by querying the contacts PhoneLookup provider for the
 * number, and the result is parcelled inside Message. Parcel fields are written and read in the
 * fixed order name, phone number, flag.
 */
package ir.hi.reader.sms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import ir.hi.reader.exception.CursorIsNullException;

/**
 * Represent name and phone number of message author
 * This object will be used in {@link SMSReceiver}
 */
public class SMSAuthor implements Parcelable{

    private String name;
    private String phoneNumber;
    /**
     * Stays false unless set by the three-argument constructor or the setter; the empty and
     * two-argument constructors leave it false.
     */
    private boolean isInContactList;

    @Override
    public String toString() {
        return "SMSAuthor{" +
                "name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", isInContactList=" + isInContactList +
                '}';
    }

    public SMSAuthor() {
    }

    public SMSAuthor(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public SMSAuthor(String name, String phoneNumber, boolean isInContactList) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.isInContactList = isInContactList;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isInContactList() {
        return isInContactList;
    }

    public void setIsInContactList(boolean isInContactList) {
        this.isInContactList = isInContactList;
    }

    /**
     * Looks up the display name through PhoneLookup's filter URI, which matches the number against
     * stored contact numbers. On a match the first row's name is used and the flag is true. With
     * no row the number itself becomes the name, so an unknown number N yields name N, phone N and
     * flag false. Throws CursorIsNullException when the resolver returns no cursor.
     */
    public static SMSAuthor getContactName(Context context, String phoneNumber) {
        // Uri.encode escapes characters such as a leading plus or spaces so the whole number forms
        // a single path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        // cursor should never be null
        if (cursor == null){
            throw new CursorIsNullException("Cursor can not be null!");
        }

        String contactName = null;
        SMSAuthor smsAuthor = null;
        if (cursor.moveToFirst()) {
            // Column 0 is DISPLAY_NAME, the only column in the projection.
            contactName = cursor.getString(0);
            smsAuthor = new SMSAuthor(contactName, phoneNumber, true);
        } else {
            contactName = phoneNumber;
            smsAuthor = new SMSAuthor(contactName, phoneNumber, false);
        }
        // The cursor is closed after either branch has built its SMSAuthor.
        cursor.close();

        return smsAuthor;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phoneNumber);
        // The boolean is stored as one byte, 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.isInContactList ? (byte) 1 : (byte) 0);
    }

    protected SMSAuthor(Parcel in) {
        this.name = in.readString();
        this.phoneNumber = in.readString();
        this.isInContactList = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SMSAuthor> CREATOR = new Parcelable.Creator<SMSAuthor>() {
        @Override
        public SMSAuthor createFromParcel(Parcel source) {
            return new SMSAuthor(source);
        }

        @Override
        public SMSAuthor[] newArray(int size) {
            return new SMSAuthor[size];
        }
    };
}
