/*
 * Subtitle controller that writes each trimmed cue to its text view. It changes the view's
 * visibility only when the outer screen reports that subtitles are enabled.
 */
package com.briravio.auzonDLFR;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import player.captions.view.SubtitleController;

class SubtitleDisplay extends SubtitleController {

    /**
     * Outer class
     */
    private final LectureVideo outer;

    public SubtitleDisplay(LectureVideo _outer,VideoView videoView, TextView textView) {
        super(videoView, textView);
        this.outer = _outer;
    }

    @Override
    public void showSubtitle(String text) {

        // set the text
        text = text.trim();
        while (text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }
        textView.setText(text);
        if(outer.isSubtitlesEnabled()) {
            // Empty text makes the view INVISIBLE, so it keeps its space. When subtitles are
            // disabled, the visibility is left as it was.
            textView.setVisibility(text.length() == 0 ?
                    View.INVISIBLE : View.VISIBLE);
        }
    }
}
