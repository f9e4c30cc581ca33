package ir.hi.reader.utils;

/**
 * Makes log tags.
 */
public class LogUtils {

    /**
     * Android refuses log tags longer than this.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class cls) {
        String name = cls.getSimpleName();
        return name.length() > MAX_LOG_TAG_LENGTH ? name.substring(0, MAX_LOG_TAG_LENGTH) : name;
    }
}
