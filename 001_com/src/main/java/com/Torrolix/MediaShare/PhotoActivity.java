package com.Torrolix.MediaShare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Torrolix.Device.media.TabActivity;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.R;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows one photo on the phone: a local file, or with net_play another device's file fetched
 * from its URL. Tapping the photo shows or hides the two bars; the bottom bar zooms the photo,
 * the top bar's share button pushes it to the TV, as MusicActivity and VideoActivity do.
 */
public class PhotoActivity extends Activity {

	private static final int LOAD_DONE = 1;
	private static final float ZOOM_STEP = 1.25f;

	private Intent m_intent;
	private Button m_returnBtn;
	private Button m_shareBtn;
	private ImageView imageView;
	private View m_topBar;
	private View m_bottomBar;
	private String m_filePath;
	private boolean m_isNetPlay = false;
	private String m_fileName;
	private int m_fileSize;
	private Dialog alertDialog = null;
	private MyHandler myHandler = null;
	private float m_scale = 1.0f;

	Runnable load = new Runnable(){
		public void run() {
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(m_filePath).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			myHandler.obtainMessage(LOAD_DONE, bitmap).sendToTarget();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.local_photo_layout);
		myHandler = new MyHandler();
		imageView = (ImageView) findViewById(R.id.image_view);
		m_topBar = findViewById(R.id.local_photo_top_bar);
		m_bottomBar = findViewById(R.id.local_photo_bottom_bar);

		m_intent = this.getIntent();
		m_isNetPlay = m_intent.getExtras().getBoolean("net_play");
		m_filePath = m_intent.getExtras().getString("path");
		m_fileName = m_intent.getExtras().getString("name");
		m_fileSize = m_intent.getExtras().getInt("size");

		TextView tv = (TextView)findViewById(R.id.photo_name);
		tv.setText(m_fileName);

		alertDialog = ProgressDialog.show(PhotoActivity.this,
				getResources().getString(R.string.loadingFile), m_fileName);

		if(!m_isNetPlay)
		{
			myHandler.obtainMessage(LOAD_DONE, BitmapFactory.decodeFile(m_filePath)).sendToTarget();
		}
		else
		{
			new Thread(load).start();
		}

		imageView.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				int visibility = m_topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				m_topBar.setVisibility(visibility);
				m_bottomBar.setVisibility(visibility);
			}

		});

		findViewById(R.id.zoomin_photo).setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				zoom(m_scale * ZOOM_STEP);
			}

		});

		findViewById(R.id.zoomout_photo).setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				zoom(m_scale / ZOOM_STEP);
			}

		});

		m_returnBtn = (Button)findViewById(R.id.share_back);
		m_shareBtn = (Button)findViewById(R.id.share_photo);

		m_returnBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				PhotoActivity.this.finish();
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
						fileUrl = "http://" + app.getLocalIpAddress() + ":8085" + m_filePath + "&MP";
						MediaShareActivity.m_isLocalFlag = true;
					}	
					else
					{
						fileUrl = m_filePath + "&MP";
						TabActivity.is_Preview_share = true;
					}
					HomeActivity.mediaCtr.playFile(fileUrl, m_fileSize, 0, app.getLocalIpAddress() );
					HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START); 

					PhotoActivity.this.finish();
				}
				else
				{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_share) , Toast.LENGTH_SHORT).show();
				}
			}

		});

		Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_photo_ctr_msg), Toast.LENGTH_SHORT).show();
	}

	private void zoom(float scale) {
		m_scale = scale;
		imageView.setScaleX(m_scale);
		imageView.setScaleY(m_scale);
	}

	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// Shows the decoded photo; a photo that could not be read leaves the view empty.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_DONE) {
				alertDialog.dismiss();
				if (msg.obj != null) {
					imageView.setImageBitmap((Bitmap) msg.obj);
				}
			}
		}
	}

}
