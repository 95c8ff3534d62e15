/*
 * Close-button listener for the video screen. It stops the subtitle controller and then runs the
 * inherited close behaviour on the video.
 */
package com.briravio.auzonDLFR;

import android.view.View;
import android.widget.VideoView;

import player.captions.view.SubtitleController;

class SubtitleCloseListener extends LectureVideo.CloseButtonListener {

    /**
     * Outer class
     */
    private final LectureVideo outer;

    /**
     * The subtitles shown with the video, stopped on close.
     */
    protected final SubtitleController subtitleDisplay;

    public SubtitleCloseListener(LectureVideo _outer,VideoView videoView, SubtitleController subtitleDisplay) {
        // A qualified super call is needed because CloseButtonListener is an inner class of
        // LectureVideo.
        _outer.super(videoView);
        this.outer = _outer;
        this.subtitleDisplay = subtitleDisplay;
    }

    @Override
    public void onClick(View v) {
        // Subtitles stop before the parent handler acts on the video.
        subtitleDisplay.stop();
        super.onClick(v);
    }
}
