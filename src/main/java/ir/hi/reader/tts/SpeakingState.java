/*
 * Tags which kind of call queued the current Reader speech.
 */
package ir.hi.reader.tts;

public enum SpeakingState {
    NORMAL, CUSTOM, INITIALIZED
}
