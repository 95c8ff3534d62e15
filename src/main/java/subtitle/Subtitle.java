package subtitle;

/**
 * One line of a subtitle file: its text, shown from start (inclusive) to end (exclusive), in milliseconds of the video.
 */
public class Subtitle {

    public final int start;
    public final int end;
    public final String text;

    public Subtitle(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public boolean isDueAt(int position) {
        return start <= position && position < end;
    }
}
