/*
 * Holds an SMS body together with its SMSAuthor so the pair can travel inside an Intent or Bundle
 * through Android's Parcelable mechanism. writeToParcel writes the content string and then the
 * author, and the Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package ir.hi.reader.sms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents simple message model
 */
public class Message implements Parcelable{

    private String content;
    private SMSAuthor smsAuthor;

    public Message(String content, SMSAuthor smsAuthor) {
        this.content = content;
        this.smsAuthor = smsAuthor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SMSAuthor getSmsAuthor() {
        return smsAuthor;
    }

    public void setSmsAuthor(SMSAuthor smsAuthor) {
        this.smsAuthor = smsAuthor;
    }


    @Override
    public String toString() {
        return "Message{" +
                "content='" + content + '\'' +
                ", smsAuthor=" + smsAuthor +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        // The author is written as a nested Parcelable using the caller's flags, so its own
        // writeToParcel decides the bytes that follow the content string.
        dest.writeParcelable(this.smsAuthor, flags);
    }

    protected Message(Parcel in) {
        this.content = in.readString();
        // SMSAuthor's class loader is passed so readParcelable can locate the SMSAuthor CREATOR
        // while unmarshalling.
        this.smsAuthor = in.readParcelable(SMSAuthor.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild a Message from a Parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
