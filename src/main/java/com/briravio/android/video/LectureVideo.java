/*
 * Full-screen activity that plays the video whose URI string comes in the intent extra "video". It
 * builds its VideoView in code and finishes itself when playback completes. The playback position
 * survives a stop and resume through resumePosition, which onStop writes and onResume reads.
 */
package com.briravio.android.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class LectureVideo extends Activity {
	
	public VideoView videoView;
	/**
	 * Position in milliseconds saved in onStop and sought to in onResume; it starts at 0, so the
	 * first resume seeks to the beginning.
	 */
	public int resumePosition;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
		);
		
		videoView = new VideoView(this);
		videoView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT
		));
		
		final MediaController mc = new MediaController(this);
		mc.setAnchorView(videoView);
		
		// The intent must carry a "video" string extra; it is parsed as-is into the URI handed to
		// the view.
		final Uri uri = Uri.parse(
            getIntent().getExtras().getString("video")
        );
		videoView.setMediaController(mc);
		videoView.setVideoURI(uri);
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			
			public void onCompletion(MediaPlayer mp) {
		        finish();
		    }
		});
		
		setContentView(videoView);
		videoView.start();
		
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first pass seeks to 0 and calls start
		// again on a view already started.
		if(videoView!=null) {
			videoView.seekTo(resumePosition);
			videoView.start();
		}
    }

	@Override
    public void onStop() {
        super.onStop();
        // Read before pausing so that onResume restarts from this point.
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
    }

}
