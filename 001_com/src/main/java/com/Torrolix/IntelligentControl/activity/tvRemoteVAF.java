/*
 * Voice-control screen. onCreate sets the layout, stores the instance in act and, through
 * voiceControl, initializes TVFinder and RemoteVAF with the server IP saved under "connect_ip".
 * The tv_inputkey button starts recognition with this activity as listener. The RemoteVAF
 * callbacks drive one ImageView: onRecognizing starts a looping recording animation, onVolume
 * picks one of five level drawables, and onResult and onEnd stop any animation and show the off
 * drawable. The back key opens HomeActivity and finishes this screen and the others through their
 * static quitActivity methods.
 */
package com.Torrolix.IntelligentControl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.Torrolix.IntelligentControl.ui.BottomRelativeLayout;
import com.Torrolix.IntelligentControl.ui.CFButton;
import com.Torrolix.MultiScreen3.R;
import com.iflytek.vaf.mobie.RemoteVAF;
import com.iflytek.vaf.mobie.TVFinder;

/**
 * 电视助手中的语音控制
 *
 */
public class tvRemoteVAF extends Activity implements
        RemoteVAF.IVAFRecListener {

    /**
     * Lets quitActivity, a static method, finish the current instance from other screens; set in
     * onCreate and cleared to null by quitActivity.
     */
    public static Activity act = null;
    /**
     * 底部按键布局
     */
    private BottomRelativeLayout mBottom = null;
    private CFButton VAFButton;
    private ImageView animateView;
    /**
     * Non-null only from onRecognizing until the next resetMicButton, which stops the animation
     * and drops the reference.
     */
    private AnimationDrawable recordingDrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvremotevaf);
        act = this;
        voiceControl();
    }
    /**
     *  语音入口控制
     *
     */
    private void voiceControl() {
    	animateView = (ImageView) findViewById(R.id.animate_view);;
    	TVFinder.init();

        SharedPreferences preferences = getSharedPreferences("connIP",MODE_PRIVATE);
        String IP = preferences.getString("connect_ip", "");
        RemoteVAF.init(this, IP);
        VAFButton = (CFButton) findViewById(R.id.tv_inputkey);

        VAFButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Shows the lowest level drawable before recognition starts, so the view leaves
				// the off state as soon as the button is pressed.
				animateView.setBackgroundResource(R.drawable.donghua_run_bg01);
	            RemoteVAF.start(tvRemoteVAF.this, true, true);			
			}
         });

    }

    @Override
    public void onStart() {
        System.gc();

        // 初始化底部按钮
        mBottom = (BottomRelativeLayout) findViewById(R.id.main_bottomlayout);
        mBottom.recallInit(R.id.tv_voice);
        super.onStart();
    }

    @Override
    public void onDone() {
        animateView.setBackgroundResource(R.drawable.donghua_run_bg01);
    }

    @Override
    public void onEnd() {
        resetMicButton();
    }

    @Override
    public void onError(int errcode, String desc) {
        animateView.setBackgroundResource(R.drawable.donghua_off_bg);
    }

    @Override
    public void onRec() {
        animateView.setBackgroundResource(R.drawable.donghua_run_bg01);
    }

    @Override
    public void onRecognizing() {
    	// The background must be set before getBackground, so that the cast gets the
    	// AnimationDrawable built from recording_animation; setOneShot(false) keeps it looping
    	// until resetMicButton stops it.
    	animateView.setBackgroundResource(R.drawable.recording_animation);
    	recordingDrawable = (AnimationDrawable)animateView.getBackground();  		
    	recordingDrawable.setOneShot(false);  
		recordingDrawable.start();
    }

    @Override
    public void onResult(RemoteVAF.IVAFRecResult res) {
        resetMicButton();

    }

    @Override
    public void onVolume(int vol) {
        // Maps volume in bands of three, for example 7 to donghua_run_bg03; any value outside 0 to
        // 11, such as 12 or a negative value, falls to donghua_run_bg05.
        switch(vol){
	        case 0:
	        case 1:
	        case 2:
	        	animateView.setBackgroundResource(R.drawable.donghua_run_bg01);
	            break;
	        case 3:
	        case 4:
	        case 5:
	        	animateView.setBackgroundResource(R.drawable.donghua_run_bg02);
	            break;
	        case 6:
			case 7:
			case 8:
				animateView.setBackgroundResource(R.drawable.donghua_run_bg03);
	            break;
			case 9:
			case 10:
			case 11:
				animateView.setBackgroundResource(R.drawable.donghua_run_bg04);
	            break;
			default:
				animateView.setBackgroundResource(R.drawable.donghua_run_bg05);
			    break;
	    }
    }

    /**
     * 重置灯
     */
    private void resetMicButton() {
    	// The null check matters because onEnd or onResult can arrive when onRecognizing never ran
    	// and no animation exists.
    	if(recordingDrawable != null)
    	{
    		recordingDrawable.stop();
    		recordingDrawable = null;
    	}
    	
    	animateView.setBackgroundResource(R.drawable.donghua_off_bg);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the BACK key-down is consumed. Unlike tvRemote, this calls its own quitActivity, so
        // the voice screen finishes along with tvInput and tvSensor once HomeActivity is started.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK: {
                Intent intent = new Intent(this,
                        com.Torrolix.Home.HomeActivity.class);
                startActivity(intent);
                tvInput.quitActivity();
                quitActivity();
                tvSensor.quitActivity();

                System.gc();
                return true;
            }
            default:
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 退出activity
     */
    public static void quitActivity() {
        // Always sets act to null, so a second call finishes nothing.
        if (act != null) {
            act.finish();
        }
        act = null;
    }
}
