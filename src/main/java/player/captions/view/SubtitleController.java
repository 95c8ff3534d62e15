package player.captions.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Collections;
import java.util.List;

import subtitle.Subtitle;

/**
 * Follows the position of a VideoView and calls {@link #showSubtitle(String)} with the subtitle due each time it
 * changes (an empty text between two subtitles), until {@link #stop()}.
 */
public abstract class SubtitleController {

    /** How often the video's position is read, in milliseconds. */
    public static final int PERIOD = 100;

    protected final VideoView videoView;
    protected final TextView textView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Subtitle> subtitles = Collections.emptyList();
    private String shown;

    private final Runnable follower = new Runnable() {
        public void run() {
            update(videoView.getCurrentPosition());
            handler.postDelayed(this, PERIOD);
        }
    };

    public SubtitleController(VideoView videoView, TextView textView) {
        this.videoView = videoView;
        this.textView = textView;
    }

    /**
     * Shows the given subtitle text, empty when no subtitle is due.
     */
    public abstract void showSubtitle(String text);

    /**
     * Sets the subtitles of the video and starts following it.
     */
    public void setSubtitles(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
        shown = null;
        handler.removeCallbacks(follower);
        handler.post(follower);
    }

    public void stop() {
        handler.removeCallbacks(follower);
    }

    private void update(int position) {
        String text = "";
        for (Subtitle subtitle : subtitles) {
            if (subtitle.isDueAt(position)) {
                text = subtitle.text;
                break;
            }
        }
        if (!text.equals(shown)) {
            shown = text;
            showSubtitle(text);
        }
    }
}
