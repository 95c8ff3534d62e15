/*
 * Full-screen video activity built from the video layout. It plays the URI from the "video" intent
 * extra. A close button pauses playback and finishes the activity, and the end of playback also
 * finishes it.
 */
package com.briravio.auzonDLFR;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

public class LectureVideo2 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		
		// The views looked up below exist only after this layout is set.
		setContentView(R.layout.video);
		
		final VideoView videoView = (VideoView) findViewById(R.id.videos);		
		
		final Button b = (Button)findViewById(R.id.video_close_button);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				// Pausing first stops playback before finish begins tearing the activity down.
				if (videoView.isPlaying()) {
					videoView.pause();
				}
				finish();				
			}
		});
		
		// Passing false hides the controller's fast-forward and rewind buttons.
		final MediaController mc = new MediaController(this, false);
		mc.setAnchorView(videoView);

		final Uri uri = Uri.parse(
				getIntent().getExtras().getString("video")
		);

        videoView.setMediaController(mc);
        videoView.setVideoURI(uri);
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(final MediaPlayer mediaPlayer) {
				finish();
			}
		});
		
		videoView.start();
	}
	
}
