/*
 * Plays one audio item in a VideoView, from a local path or a network URI taken from the launching
 * intent's extras, and can hand it to HomeActivity.mediaCtr for remote playback. A progress dialog
 * covers loading. Local items start as soon as the player is prepared, network items wait for the
 * play runnable to see enough buffering, and an error dismisses the dialog.
 */
package com.Torrolix.MediaShare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.Torrolix.Device.media.TabActivity;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;

public class MusicActivity extends Activity {

	private Intent m_intent;
	private Button m_returnBtn;
	private Button m_shareBtn;
	private VideoView videoView;
	private String m_filePath;
	private boolean m_isNetPlay = false;
	private String m_fileName;
	private int m_fileSize;
	private MyHandler myHandler = null;
	private static int savedPosition = 0;
	private Dialog alertDialog = null;
	private boolean isCanPlay = true;

	 /**
	  * Polls every 500 ms on myHandler. At 5 percent buffered or more it dismisses the dialog and
	  * starts playback; below that it reposts itself. For example, 3 percent waits another round
	  * and 7 percent starts.
	  */
	 Runnable play = new Runnable(){
		public void run() {
			if(videoView.getBufferPercentage()>=5)
			{
				alertDialog.dismiss();
				videoView.start();
			}
			else
				myHandler.postDelayed(play, 500);
		}	    	
	    };

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.local_music_layout);
		myHandler = new MyHandler();
		videoView = (VideoView) findViewById(R.id.music_view);

		m_intent = this.getIntent();
		// getExtras() is used without a null check, so a launch without extras throws here.
		m_isNetPlay = m_intent.getExtras().getBoolean("net_play");
		m_filePath = m_intent.getExtras().getString("path");
		m_fileName = m_intent.getExtras().getString("name");
		m_fileSize = m_intent.getExtras().getInt("size");

		TextView tv = (TextView)findViewById(R.id.music_name);
		tv.setText(m_fileName);

		// Shown before the source is set so it covers preparation until the prepared path, the
		// play runnable or onError dismisses it.
		alertDialog = ProgressDialog.show(MusicActivity.this,
				getResources().getString(R.string.loadingFile), m_fileName);


		if(!m_isNetPlay)
		{
			videoView.setVideoPath(m_filePath);
		}
		else
		{
			Uri uri = Uri.parse(m_filePath);
			videoView.setVideoURI(uri); 
		}

		MediaController controller = new MediaController(this);

		videoView.setMediaController(controller);

		videoView.requestFocus();

		/**
		 * prepared播放准备完成后触发监听器的方法
		 */
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				if(!m_isNetPlay)
				{
					alertDialog.dismiss();
					videoView.start();
				}
				else
				{
					myHandler.postDelayed(play, 500);
				}
			}
		});

		/**
		 * completion播放完毕后触发的监听器方法
		 */
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if(isCanPlay)
					Toast.makeText(getApplicationContext(),
							"", Toast.LENGTH_LONG).show();
			}
		});

		// Returning true consumes every touch on the controller.
		controller.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			// Also stops the buffering polls. Returning false leaves the error to VideoView's
			// default handling, and the cleared isCanPlay keeps the completion toast from showing.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isCanPlay = false;
				myHandler.removeCallbacks(play);
				alertDialog.dismiss();
				return false;
			}
		});

		m_returnBtn = (Button)findViewById(R.id.share_back);
		m_shareBtn = (Button)findViewById(R.id.share_music);

		m_returnBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				MusicActivity.this.finish();
			}

		});

		m_shareBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				MultiScreenApplication app = (MultiScreenApplication)getApplication();

				if( HomeActivity.mediaCtr != null )
				{
					String fileUrl = "";
					if( !m_isNetPlay )
					{
						// A local file becomes an http URL on this device's address at port 8085
						// followed by its path, while a network item keeps its own URL. Both get
						// "&MA" appended.
						fileUrl = "http://" + app.getLocalIpAddress() + ":8085" + m_filePath +"&MA";
						MediaShareActivity.m_isLocalFlag = true;
					}	
					else
					{
						fileUrl = m_filePath + "&MA";
						TabActivity.is_Preview_share = true;
					}
					// Starts remote playback at position 0 with the stored size, then closes this
					// screen.
					HomeActivity.mediaCtr.playFile(fileUrl, m_fileSize, 0, app.getLocalIpAddress() );
					HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START); 

					MusicActivity.this.finish();
				}
				else
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_share) , Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		// Drops a pending play runnable so it cannot touch the view or dialog after destruction.
		myHandler.removeCallbacks(play);
		super.onDestroy();
	}
	
	/**
	 * Used only to post the play runnable; any message it receives is just logged.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			Log.d("MyHandler", "handleMessage......");
		}
	}

}
