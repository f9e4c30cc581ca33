package ir.hi.reader.exception;

/**
 * Represents occurred an any exception while reception a new text message (SMS)
 */
public class SMSReceiveException extends RuntimeException {
    /**
     * Unchecked and carries only a message; onReceive attaches no cause.
     */
    public SMSReceiveException(String detailMessage) {
        super(detailMessage);
    }
}
