/*
 * Completion listener for the video screen. It stops the subtitle controller and then runs the
 * inherited completion handling.
 */
package com.briravio.auzonDLFR;

import android.media.MediaPlayer;

import player.captions.view.SubtitleController;

class SubtitleCompletionListener extends LectureVideo.CompletionListener {
    /**
     * Outer class
     */
    private final LectureVideo outer;

    /**
     * The subtitles shown with the video, stopped on completion.
     */
    protected final SubtitleController subtitleDisplay;

    public SubtitleCompletionListener(LectureVideo _outer,SubtitleController subtitleDisplay) {
        // A qualified super call is needed because CompletionListener is an inner class of
        // LectureVideo.
        _outer.super();
        this.outer =_outer;
        this.subtitleDisplay = subtitleDisplay;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Subtitles stop before the parent's completion handling runs.
        subtitleDisplay.stop();
        super.onCompletion(mediaPlayer);
    }
}
