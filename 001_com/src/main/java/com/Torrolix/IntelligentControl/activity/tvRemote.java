/*
 * Builds the TV remote screen. onCreate binds nine CFButton keys to keyButtonOnClickEvent
 * listeners and wires the voice button to RemoteVAF, which is initialized with the server IP
 * stored under "connect_ip" in the "connIP" preferences. onStart swaps the key backgrounds to
 * English drawables when the default locale language is "en", and on the first start only it
 * launches ProgressThread. That thread waits 120 ms, records the on-screen origins of two middle
 * layouts into pt0 and pt, then posts to mHandler, which scrolls the ScrollView by their vertical
 * difference. The static act field lets other screens finish this one through quitActivity, and
 * the RemoteVAF end callbacks turn the mic icon back off.
 */
package com.Torrolix.IntelligentControl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.Torrolix.IntelligentControl.ui.BottomRelativeLayout;
import com.Torrolix.IntelligentControl.ui.CAreaImageView;
import com.Torrolix.IntelligentControl.ui.CFButton;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;
import com.iflytek.vaf.mobie.RemoteVAF;
import com.iflytek.vaf.mobie.TVFinder;

import java.util.Locale;

/**
 *
 * 电视遥控器
 * 
 * 完成电视遥控的基本操作 
 *
 */
public class tvRemote extends Activity implements
        RemoteVAF.IVAFRecListener{

	private static final String LOG_TAG = "tvRemote";
    /**
     * 定义按键布局
     */
    private CFButton butPower;
    private CFButton butMute;
    private CFButton butMenu;
    private CFButton butHome;
    private CFButton butReturn;
    private CFButton butVolInc;
    private CFButton butVolDec;
    private CFButton butProInc;
    private CFButton butProDec;
    /**
     * Holds the live instance so the static quitActivity can finish it from another screen;
     * onCreate sets it and quitActivity clears it to null.
     */
    public  static Activity act = null;
    
    public  View.OnTouchListener                                 onTouchListener = null;
    
    private BottomRelativeLayout                                 mBottom = null;
      
    /**
     * ProgressThread fills rt_image and pt from tv_remote_mid2, and rt_image0 and pt0 from
     * tv_remote_mid; mHandler reads only the y values of the two points.
     */
    private Rect                                                 rt_image = new Rect();
    private Point                                                pt = new Point();
    private Rect                                                 rt_image0 = new Rect();
    private Point                                                pt0 = new Point();
    
    private CAreaImageView                                       area = null;
    public  ScrollView                                           scrollview = null;
    private LinearLayout                                         layout1 = null;
    private LinearLayout                                         layout2 = null;
    private LinearLayout                                         layout3 = null;

    private int                                                  index = 2;
    
    private int                                                  DEFDIFFDIS = 40;
    
    private int                                                  oldRawY = 0;
    private int                                                  jumpori = 0;
    private int                                                  jumpcount = 0;
    /**
     * Gates ProgressThread so the automatic scroll happens on the first onStart only, not each
     * time the screen returns to view.
     */
    private boolean                                              isTheFrist=true;
    /**
     * Set in onStart; keyButtonOnClickEvent dereferences it, so onStart must run before any key
     * click is handled.
     */
    private String                                              LanguageStr = null;
    /**
     * 语音所需参数
     */
    private Button TV_yybut;
    private ImageView TV_yyImage;
    private MultiScreenApplication mulApp = null;
    
    /**
     * Non-null only while the measuring thread is pending; the thread clears it when it finishes.
     */
    ProgressThread progressThread = null;
    
    // 重载的默认画面响应 
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvremote);
        
        scrollview = (ScrollView)findViewById(R.id.remotescrollview);
        act = this; 
        Log.e(tvRemote.LOG_TAG, "--onCreate: --"+this.toString());
        
        // get button ID
        butPower  = (CFButton)findViewById(R.id.tv_xinhaoxz);
        butMute   = (CFButton)findViewById(R.id.silence);
        butMenu   = (CFButton)findViewById(R.id.tv_menu2);
        butHome   = (CFButton)findViewById(R.id.tv_home2);
        butReturn = (CFButton)findViewById(R.id.tv_back2);
        butVolInc = (CFButton)findViewById(R.id.tv_volume_inc);
        butVolDec = (CFButton)findViewById(R.id.tv_volume_dec);
        butProInc = (CFButton)findViewById(R.id.tv_program_inc);
        butProDec = (CFButton)findViewById(R.id.tv_program_dec);

        // Each button gets its own listener instance, but the listener holds no state and picks
        // its branch by view id.
        butPower.setOnClickListener(new keyButtonOnClickEvent());
        butMute.setOnClickListener(new keyButtonOnClickEvent());
        butMenu.setOnClickListener(new keyButtonOnClickEvent());
        butHome.setOnClickListener(new keyButtonOnClickEvent());
        butReturn.setOnClickListener(new keyButtonOnClickEvent());
        butVolInc.setOnClickListener(new keyButtonOnClickEvent());
        butVolDec.setOnClickListener(new keyButtonOnClickEvent());
        butProInc.setOnClickListener(new keyButtonOnClickEvent());
        butProDec.setOnClickListener(new keyButtonOnClickEvent());        
        // Must run after setContentView, since voiceControl looks up tv_yy and tv_yyimage in the
        // inflated layout.
        voiceControl();
    }
    
  /* 语音入口控制 */
	public void voiceControl(){
		TV_yybut=(Button)findViewById(R.id.tv_yy);
		TV_yyImage=(ImageView)findViewById(R.id.tv_yyimage);
		TVFinder.init();
        /*
		 * 从SharePreference中取出已选择的服务端IP地址
         * */
		SharedPreferences preferences = getSharedPreferences("connIP",MODE_PRIVATE);
        // When no server has been chosen yet, the empty default is passed to RemoteVAF.init as is.
        String IP = preferences.getString("connect_ip", "");
	    System.out.println("[abc]:"+IP);

		RemoteVAF.init(this,IP);
	    TV_yybut.setOnClickListener(new
	    	android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes this activity as the listener, so recognition events come back to onRec,
				// onVolume, onResult, onError, onDone and onEnd below.
				RemoteVAF.start(tvRemote.this,true, true);
			}
		});
		
		// The touch listener only changes drawables; because it returns false, the event is not
		// consumed and the click listener above still starts recognition on release.
		TV_yybut.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {					
					// The mic icon set to "on" here is not reset by ACTION_UP or ACTION_CANCEL;
					// only resetMicButton, called from the RemoteVAF callbacks, turns it off
					// again.
					case MotionEvent.ACTION_DOWN: {	
						TV_yybut.setBackgroundDrawable(getResources().
								getDrawable(R.drawable.tv_yuyinshuru_1));
						TV_yyImage.setBackgroundDrawable(getResources().
								getDrawable(R.drawable.yy_on_icon));
						TV_yybut.invalidate();
						break;
					}
					case MotionEvent.ACTION_UP:{
						TV_yybut.setBackgroundDrawable(getResources().
								getDrawable(R.drawable.tv_yuyinshuru_0));
						TV_yybut.invalidate();
						// On release, if the multi-screen service reports no device connected,
						// NoConnectActivity is opened; the remote call can throw RemoteException,
						// which is only printed.
						try {
							if(!MultiScreenApplication.multiService.isDevConnect()){
								Intent in = new Intent(tvRemote.this, NoConnectActivity.class);
								startActivity(in);				
								}
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
						break;
					}
					case MotionEvent.ACTION_CANCEL:{
							TV_yybut.setBackgroundDrawable(getResources().
									getDrawable(R.drawable.tv_yuyinshuru_0));
							TV_yybut.invalidate();
						break;
					}
				}
				return false;
			}
		});    
	}
   
    @Override
    public void onStart() {
    	
    	// Runs on every onStart and switches only to the English drawables, never back;
    	// equalsIgnoreCase means both "en" and "EN" match.
    	LanguageStr = Locale.getDefault().getLanguage();
		Log.d(LOG_TAG, "language str==========" + LanguageStr);
		if(LanguageStr.equalsIgnoreCase("en")) {
			butPower.setBackgroundResource(R.drawable.ykpoweroff0);
			butMute.setBackgroundResource(R.drawable.yksoundoff0);
			butMenu.setBackgroundResource(R.drawable.ykmenu0);
			butHome.setBackgroundResource(R.drawable.ykhome0);
			butReturn.setBackgroundResource(R.drawable.ykback0);
			butVolInc.setBackgroundResource(R.drawable.ykvolumeup0);
			butVolDec.setBackgroundResource(R.drawable.ykvolumedown0);
			butProDec.setBackgroundResource(R.drawable.ykpagedown0);
			butProInc.setBackgroundResource(R.drawable.ykpageup0);
		}
		
        mBottom = (BottomRelativeLayout)findViewById(R.id.main_bottomlayout);
        mBottom.recallInit(R.id.tab1);
        
        System.gc();

        // The flag is cleared right after starting the thread, so later onStart calls skip the
        // measurement and scroll.
        if(isTheFrist){        	
        	progressThread = new ProgressThread();
        	progressThread.start();
        	isTheFrist=false;
        }
        
        super.onStart();
    }
    
    @Override
    public void onDestroy() {
    	Log.e(tvRemote.LOG_TAG, "--onDestroy: --"+this.toString());
        super.onDestroy();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of BACK is intercepted. Returning true stops the default back
        // handling, so this activity is not finished here; HomeActivity is started, and
        // quitActivity is called on tvInput, tvSensor and tvRemoteVAF.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            {
        		Intent intent = new Intent(this, com.Torrolix.Home.HomeActivity.class);
        		startActivity(intent);
        		tvInput.quitActivity();
        		tvSensor.quitActivity();
        		tvRemoteVAF.quitActivity();
        		System.gc();
                return true;
            }
            default:
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

	@Override
	public void onRec() {
		Toast.makeText(this, "\ufffd\ufffd\u02f5\ufffd\ufffd", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onVolume(int vol) {//音量
		// no need to implement;
		switch (vol) {
			case 0:
			case 1:
			case 2:
				break;
			case 3:
			case 4:
			case 5:
				break;
			case 6:
			case 7:
			case 8:
				break;
			case 9:
			case 10:
			case 11:
				break;
			default:
				break;
		}

	}

	@Override
	public void onRecognizing() {//识别中
		// no need to implement;
	}

	/**
	 * Undoes the "on" icon set in ACTION_DOWN.
	 */
	private void resetMicButton()
    {
		TV_yyImage.setBackgroundDrawable(getResources().
				getDrawable(R.drawable.yy_off_icon));
    }
	
	/**
	 * onResult, onError, onDone and onEnd all call resetMicButton, so the indicator returns to off
	 * however the session finishes.
	 */
	@Override
	public void onResult(RemoteVAF.IVAFRecResult res) {//识别结果
		resetMicButton();
	}

	@Override
	public void onError(int errcode, String desc) {//错误
		// The toast appends the error code and description from RemoteVAF.
		Toast.makeText(this, 
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:" + errcode
				+ " \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2:" + desc,	
				Toast.LENGTH_SHORT).show();
		resetMicButton();
	}

	@Override
	public void onDone() {
		resetMicButton();
	}

	@Override
	public void onEnd() {//语音过程已结束
		resetMicButton();
	}

    /**
     * Clears act even when no instance exists, so a repeated call finds null and finishes nothing.
     */
    public static void quitActivity() {
    	if (act != null) {
    		act.finish();
    	}
    	act = null;
	}
    
    private class ProgressThread extends Thread
    {   
        public void run()
        {
        	// The 120 ms pause gives the layout pass time to finish first, so the visible
        	// rectangles are read from views that have already been laid out.
        	SystemClock.sleep(120);
        	
            LinearLayout rl = (LinearLayout)findViewById(R.id.tv_remote_mid);
            rl.getGlobalVisibleRect(rt_image0, pt0);    
            
            LinearLayout rl2 = (LinearLayout)findViewById(R.id.tv_remote_mid2);
            rl2.getGlobalVisibleRect(rt_image, pt);

            // The scroll is handed to mHandler, which was created on the main thread, so the
            // ScrollView is changed on the UI thread rather than on this one.
            Message msg = mHandler.obtainMessage();
        	mHandler.sendMessage(msg);

        	// Marks this thread interrupted and drops the activity's reference to it; run then
        	// returns and the thread ends.
        	interrupt();
        	progressThread = null;
        }
    }

    
   /**
    * 
    * 响应按钮点击事件
    * 如果当前语言为英文则切换到英文背景
    * 
    *
    */
    public class keyButtonOnClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Outside the "en" locale a click changes nothing here; in English each key gets its
			// "1" drawable, chosen by the clicked view's id.
			if(LanguageStr.equalsIgnoreCase("en")) {
				switch (v.getId()) {
				case R.id.tv_xinhaoxz:
					butPower.setBackgroundResource(R.drawable.ykpoweroff1);
					break;

				case R.id.silence:
					butMute.setBackgroundResource(R.drawable.yksoundoff1);
					break;

				case R.id.tv_home2:
					butHome.setBackgroundResource(R.drawable.ykhome1);
					break;

				case R.id.tv_menu2:
					butMenu.setBackgroundResource(R.drawable.ykmenu1);
					break;

				case R.id.tv_back2:
					butReturn.setBackgroundResource(R.drawable.ykback1);
					break;

				case R.id.tv_volume_dec:
					butVolDec.setBackgroundResource(R.drawable.ykvolumedown1);
					break;

				case R.id.tv_volume_inc:
					butVolInc.setBackgroundResource(R.drawable.ykvolumeup1);
					break;

				case R.id.tv_program_inc:
					butProInc.setBackgroundResource(R.drawable.ykpageup1);
					break;

				case R.id.tv_program_dec:
					butProDec.setBackgroundResource(R.drawable.ykpagedown1);
					break;

				default:
					break;
				}
			} 
		}

	}
    
    /**
     * Built during activity construction on the main thread. Example: if pt0.y is 300 and pt.y is
     * 900, scrollTo(0, 600) scrolls the content up by 600 px, so tv_remote_mid2 ends up where
     * tv_remote_mid was when the scroll position was 0.
     */
    public final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	scrollview.scrollTo(0, pt.y - pt0.y);
        }
    };
}
