package ir.hi.reader.exception;

/**
 * Represent that {@link android.database.Cursor} returned
 * null by the {@link android.content.ContentResolver}
 * @see SMSAuthor
 */
public class CursorIsNullException extends RuntimeException {
    /**
     * Unchecked, so callers of getContactName need not declare it.
     */
    public CursorIsNullException(String detailMessage) {
        super(detailMessage);
    }
}
