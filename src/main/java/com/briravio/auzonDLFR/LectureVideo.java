/*
 * Plays a full-screen video from the intent's "video" URI inside the R.layout.video screen, with
 * optional subtitles. If a "subtitle" URI extra is present, it loads the subtitles with
 * RegExpLoader into a SubtitleDisplay and applies the shared typeface to the subtitle TextView. It
 * also wires a button that toggles subtitles and picks subtitle-aware close and completion
 * listeners. Without that extra, it hides the subtitle views and uses the plain CompletionListener
 * and CloseButtonListener. The chosen listeners are attached to the close button and the VideoView
 * just before playback starts.
 */
package com.briravio.auzonDLFR;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import player.captions.view.SubtitleController;
import subtitle.RegExpLoader;
import subtitle.SubtitleParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LectureVideo extends Activity {

    // 将一份字幕字体与 APP 绑定，由第一次调用本 Activity 的参数设定
    public static Typeface ttf = null;

    public boolean isSubtitlesEnabled() {
        return subtitlesEnabled;
    }

    /**
     * Returns the new value, because a Java assignment evaluates to the value assigned.
     */
    public boolean setSubtitlesEnabled(boolean subtitlesEnabled) {
        return this.subtitlesEnabled = subtitlesEnabled;
    }

    /**
     * Starts true, so the first press of the subtitle button turns subtitles off.
     */
    public boolean subtitlesEnabled = true;

    /**
     * For example, "a/b" becomes "a/b/", while "a/b/" comes back unchanged, so a file name can be
     * appended directly.
     */
    public static String withTrailingSlash(String path) {
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        return path;
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        setContentView(R.layout.video);
        final VideoView videoView = (VideoView) findViewById(R.id.videos);
        // The false argument builds the controller without fast-forward and rewind buttons.
        final MediaController mc = new MediaController(this, false);
        mc.setAnchorView(videoView);

        final Uri uri = Uri.parse(
                getIntent().getExtras().getString("video")
        );

        videoView.setMediaController(mc);
        videoView.setVideoURI(uri);


        //subtitles
        final String pathToSubtitle = getIntent().getExtras().getString("subtitle");
        final TextView textView = (TextView) findViewById(R.id.subtitles);
        final Button subButton = (Button) findViewById(R.id.video_sous_titres_button);
        CompletionListener onCompListener;
        CloseButtonListener onClosListener;

        if (pathToSubtitle != null) {
            // Load ttf 字体
            // 第一次加载时给字体赋值,后来将不再加载字体
            if (ttf == null && getIntent().hasExtra("lfDir")) {
                // The font path is lfDir plus the "video.subtitle.font" extra, so lfDir "/data/lf"
                // with font "sub.ttf" gives "/data/lf/sub.ttf".
                String lfDir_ = LectureVideo.withTrailingSlash(getIntent().getExtras().getString("lfDir"));
                String ttf_ = getIntent().getExtras().getString("video.subtitle.font");
                ttf = Typeface.createFromFile(new File(lfDir_ + ttf_));
            }
            // ttf stays null when no launch has supplied an lfDir extra, and the TextView then
            // keeps its default typeface.
            if (ttf != null) {
                textView.setTypeface(ttf);
            }


            final SubtitleController subtitleDisplay = new SubtitleDisplay(this, videoView, textView);
            final Uri uri2 = Uri.parse(pathToSubtitle);
            try {
                final InputStream input = getContentResolver().openInputStream(uri2);

                final RegExpLoader r = new RegExpLoader();
                subtitleDisplay.setSubtitles(r.load("", input));

                // The toggle is wired only when the subtitles open and parse; if any step fails,
                // the catch blocks below just print the stack trace and no click handler is set
                // here.
                subButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        final boolean enabled = !isSubtitlesEnabled();
                        if (!enabled) {
                            textView.setVisibility(View.GONE);
                            subButton.setBackgroundResource(R.drawable.cc_off_96);
                        } else {
                            // Turning subtitles back on shows the view only when a caption is
                            // currently displayed; empty text leaves it INVISIBLE, which keeps its
                            // layout space, instead of GONE.
                            textView.setVisibility(textView.getText().length() == 0 ?
                                    View.INVISIBLE : View.VISIBLE);
                            subButton.setBackgroundResource(R.drawable.cc_on_96);
                        }
                        setSubtitlesEnabled(enabled);
                    }
                });
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final SubtitleParseException e) {
                e.printStackTrace();
            }


            // These listeners are built whether or not loading above succeeded, so they may
            // receive a subtitleDisplay that holds no subtitles.
            onClosListener = new SubtitleCloseListener(this, videoView, subtitleDisplay);
            onCompListener = new SubtitleCompletionListener(this, subtitleDisplay);

        } else {

            //没有字幕文件的操作
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            if (subButton != null) {
                subButton.setVisibility(View.INVISIBLE);
            }

            onClosListener = new CloseButtonListener(videoView);
            onCompListener = new CompletionListener();
        }

        final Button closButton = (Button) findViewById(R.id.video_close_button);
        closButton.setOnClickListener(onClosListener);
        videoView.setOnCompletionListener(onCompListener);
        videoView.start();

    }


    /**
     * Closes the video when finished the current video
     */
    public class CompletionListener implements MediaPlayer.OnCompletionListener {

        public void onCompletion(final MediaPlayer mediaPlayer) {
            finish();
        }
    }

    /**
     * Close handler used when there are no subtitles: it pauses playback if it is running, then
     * finishes the activity.
     */
    public class CloseButtonListener implements View.OnClickListener {

        public final VideoView videoView;

        public CloseButtonListener(final VideoView videoView) {
            this.videoView = videoView;
        }

        public void onClick(final View v) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            finish();
        }
    }

}
