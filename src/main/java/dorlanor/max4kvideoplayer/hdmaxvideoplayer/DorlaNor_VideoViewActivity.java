/*
 * Plays a local video whose path comes from the Img_Path extra, set by MyUtils.playVideo and by
 * the category list. The MediaController supplies the on-screen play, pause and seek controls.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the file named by the "Img_Path" extra.
 */
public class DorlaNor_VideoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);
		VideoView videoView = findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("Img_Path"));
		videoView.start();
	}
}
