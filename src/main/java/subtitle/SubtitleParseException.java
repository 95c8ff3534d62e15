package subtitle;

/**
 * A subtitle file that does not follow the timed-text block format read by {@link RegExpLoader}.
 */
public class SubtitleParseException extends Exception {

    public SubtitleParseException(String message) {
        super(message);
    }
}
