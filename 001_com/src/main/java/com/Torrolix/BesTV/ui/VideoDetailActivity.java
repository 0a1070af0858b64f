/*
 * Screen that shows one Program's details, sends it to a connected TV, and then drives playback
 * there from an on-screen remote panel. onCreate reads the program from the intent, adds the
 * header, brief and series fragments, and binds the tab and remote views. onStart feeds the
 * program to the fragments, and onResume shows the remote panel when BesTVActivity.isSync is set.
 * Play state lives in static flags on BesTVActivity and commands go through HomeActivity.mediaCtr,
 * so this screen shares playback state with others. Holding a volume or seek button repeats its
 * command through mHandler and mRepeater.
 */
package com.Torrolix.BesTV.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Torrolix.BesTV.data.BesTV;
import com.Torrolix.BesTV.data.Program;
import com.Torrolix.Home.Debug;
import com.Torrolix.Home.HomeActivity;
import com.Torrolix.IntelligentControl.activity.tvRemote;
import com.Torrolix.MultiScreen3.MediaControl;
import com.Torrolix.MultiScreen3.MultiScreenApplication;
import com.Torrolix.MultiScreen3.NoConnectActivity;
import com.Torrolix.MultiScreen3.R;

public class VideoDetailActivity extends FragmentActivity implements
        View.OnClickListener, SeriesFragment.OnPlayChangeListener {

    private final static String TAG = VideoDetailActivity.class
            .getSimpleName();

    private ImageButton vol_reduce;

    private ImageButton vol_add;

    private ImageButton recede;

    private ImageButton play;

    private ImageButton accelerate;

    private ImageButton quit;

    private TextView titleText;

    private Button back;

    private Button search;

    private Button contorl;

    /**
     * Static, so it outlives this instance: when an intent arrives without extras, the program
     * from an earlier detail screen is shown again.
     */
    private static Program mProgram;

    private View mPlayview;

    private Fragment mVideoHeader;

    private Fragment mVideoBrief;

    private Fragment mVideoSeries;

    private Button tab_brief;

    private Button tab_series;

    private ImageView tab_divider1;

    private Handler mHandler = new Handler();

    private MultiScreenApplication mApp = null;

    /**
     * 长按时重复发送音量、快进和后退指令的间隔
     */
    private long mInterval = 500;

    /**
     * Each run sends the command for whichever of the four repeatable buttons is still pressed and
     * reschedules itself after mInterval; when none is pressed it stops posting. Example: holding
     * vol_add for 1.2 s sends volAdd at 500 ms and 1000 ms, and releasing on the button also
     * delivers its normal click.
     */
    private Runnable mRepeater = new Runnable() {
        @Override
        public void run() {
            if (vol_add.isPressed()) {
                HomeActivity.mediaCtr.volAdd();
                mHandler.postDelayed(mRepeater, mInterval);
            } else if (vol_reduce.isPressed()) {
                HomeActivity.mediaCtr.volReduce();
                mHandler.postDelayed(mRepeater, mInterval);
            } else if (accelerate.isPressed()) {
                HomeActivity.mediaCtr.forward();
                mHandler.postDelayed(mRepeater, mInterval);
            } else if (recede.isPressed()) {
                HomeActivity.mediaCtr.backward();
                mHandler.postDelayed(mRepeater, mInterval);
            }
        }
    };

    /**
     * Binds the remote panel, which stays hidden until onResume or a send shows it. Play and quit
     * react only to clicks; the other four also get the touch listener, so a long press repeats.
     */
    private void initPlayer() {
        mApp = (MultiScreenApplication) this.getApplication();
        mPlayview = findViewById(R.id.bestv_player_detail);
        mPlayview.setVisibility(View.GONE);
        vol_reduce = (ImageButton) mPlayview
                .findViewById(R.id.bestv_vol_reduce);
        vol_reduce.setOnClickListener(this);
        vol_reduce.setOnTouchListener(setOnTouchListener());
        vol_add = (ImageButton) mPlayview.findViewById(R.id.bestv_vol_add);
        vol_add.setOnClickListener(this);
        vol_add.setOnTouchListener(setOnTouchListener());
        recede = (ImageButton) mPlayview.findViewById(R.id.bestv_recede);
        recede.setOnClickListener(this);
        recede.setOnTouchListener(setOnTouchListener());
        play = (ImageButton) mPlayview.findViewById(R.id.bestv_play);
        play.setOnClickListener(this);
        accelerate = (ImageButton) mPlayview
                .findViewById(R.id.bestv_accelerate);
        accelerate.setOnClickListener(this);
        accelerate.setOnTouchListener(setOnTouchListener());
        quit = (ImageButton) mPlayview.findViewById(R.id.bestv_quit);
        quit.setOnClickListener(this);
    }

    private void init() {
        tab_brief = (Button) findViewById(R.id.tab_brief);
        tab_series = (Button) findViewById(R.id.tab_series);
        tab_divider1 = (ImageView) findViewById(R.id.tab_divider1);
        titleText = (TextView) findViewById(R.id.detail_title);
        back = (Button) findViewById(R.id.detail_home);
        search = (Button) findViewById(R.id.detail_search);
        contorl = (Button) findViewById(R.id.detail_contorl);
    }

    private void hideBrief() {
        if (mVideoBrief.getView().getVisibility() == View.VISIBLE) {
            mVideoBrief.getView().setVisibility(View.GONE);
        }
    }

    private void hideSeries() {
        if (mVideoSeries.getView().getVisibility() == View.VISIBLE) {
            mVideoSeries.getView().setVisibility(View.GONE);
        }
    }

    /**
     * Switches the tab pair: the chosen tab gets the pressed background and white text, the other
     * the normal background and detail_brief color.
     */
    private void showSeries() {
        hideBrief();
        mVideoSeries.getView().setVisibility(View.VISIBLE);
        tab_brief.setBackgroundResource(R.drawable.detail_tab_normal);
        tab_brief.setTextColor(getResources().getColor(R.color.detail_brief));
        tab_series.setBackgroundResource(R.drawable.detail_tab_press);
        tab_series.setTextColor(getResources().getColor(R.color.color_white));
    }

    private void showBrief() {
        hideSeries();
        mVideoBrief.getView().setVisibility(View.VISIBLE);
        tab_brief.setBackgroundResource(R.drawable.detail_tab_press);
        tab_brief.setTextColor(getResources().getColor(R.color.color_white));
        tab_series.setBackgroundResource(R.drawable.detail_tab_normal);
        tab_series.setTextColor(getResources().getColor(R.color.detail_brief));
    }

    public void clickBriefTab(View view) {
        showBrief();
    }

    public void clickSeriesTab(View view) {
        showSeries();
    }

    public void clickBackBtn(View view) {
        finish();
    }

    /**
     * Finishes this screen after starting search, so leaving search does not return here.
     */
    public void clickSearchBtn(View view) {
        // 启动搜索Activity
        Intent intent = new Intent(this, BesTVSearchActivity.class);
        this.startActivity(intent);
        finish();
    }

    public void clickContorlBtn(View view) {
        Intent intent = new Intent(this, tvRemote.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_detail);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mProgram = (Program) bundle.getSerializable("selectedItem");
        }
        // All three fragments are added in one transaction into the header, brief and series
        // containers; init and initPlayer then bind views outside them.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mVideoHeader = new VideoHeaderFragment();

        if (mProgram != null) {
            Debug.debug("mProgram ", " mProgram " + mProgram.getName());
        }

        mVideoBrief = new BriefFragment();
        mVideoSeries = new SeriesFragment();
        ft.add(R.id.video_header, mVideoHeader);
        ft.add(R.id.video_brief, mVideoBrief);
        ft.add(R.id.video_series, mVideoSeries);
        ft.commit();

        init();
        initPlayer();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Debug.debug("Activity_VideoDetail",
                "BesTVActivity.getGenreName()" + BesTVActivity.getAreaName());

        if (mProgram == null) {
            Debug.debug(TAG, "mProgram = null");
        }
        ((VideoHeaderFragment) mVideoHeader).setVideoDetail(mProgram);
        ((BriefFragment) mVideoBrief).setVideoDetail(mProgram);

        Debug.debug("Activity_VideoDetail",
                " mProgram.getEpisodeNum() = " + mProgram.getEpisodeNum());

        // A program with at most one episode gets no series list: the series view is hidden and
        // its tab removed, leaving the brief as the only content. Otherwise the series fragment
        // receives the program and reports episode clicks back through onSeriesClickListener.
        if (mProgram.getEpisodeNum() <= 1) {
            hideSeries();
            tab_brief.setBackgroundDrawable(null);
            tab_series.setVisibility(View.GONE);
        } else {
            ((SeriesFragment) mVideoSeries).setProgram(mProgram);
            ((SeriesFragment) mVideoSeries).setOnPlayChangeListener(this);
        }
    }

    @Override
    protected void onResume() {
        ((MultiScreenApplication) getApplication())
                .setCurActivity(MultiScreenApplication.INDEX.BESTV_DETAIL
                        .ordinal());
        // After recording this screen as current by the ordinal of INDEX.BESTV_DETAIL, isSync
        // decides whether the remote panel shows, and isPlay picks the pause icon while playing
        // and the play icon while paused.
        if (BesTVActivity.isSync) {
            mPlayview.setVisibility(View.VISIBLE);
            if (BesTVActivity.isPlay) {
                play.setBackgroundResource(R.drawable.share_pause_selector);
            } else {
                play.setBackgroundResource(R.drawable.share_play_selector);
            }
        } else {
            mPlayview.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoHeader = null;
        mVideoBrief = null;
        mVideoSeries = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void clickItvBtn(View v) {
        sendTV(0);
    }

    public void clickPlayBtn(View v) {
        sendTV(0);
    }

    /**
     * series is the episode index passed to BesTV.sendTV; the play buttons pass 0 and the series
     * list passes the clicked id. With a connected device the playing flag, icon and panel are set
     * before sending, along with this device's local IP address; without one, NoConnectActivity
     * opens instead. isDevConnect goes through multiService and can throw RemoteException, which
     * is only printed.
     */
    private void sendTV(int series) {
        try {
            MultiScreenApplication application = (MultiScreenApplication) getApplication();
            if (application.multiService.isDevConnect()) {
                BesTVActivity.isPlay = true;
                play.setBackgroundResource(R.drawable.share_pause_selector);
                playChange();
                Debug.debug(TAG,
                        " PosProfile = "
                                + mProgram.getVideoClip().get(0)
                                        .getPosProfile());
                BesTV.getInstance().sendTV(mProgram, series,
                        mApp.getLocalIpAddress());
                HomeActivity.mediaCtr.setPlayState(MediaControl.PLAY_START);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, NoConnectActivity.class);
                startActivity(intent);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bestv_vol_reduce:
                HomeActivity.mediaCtr.volReduce();
                break;
            case R.id.bestv_vol_add:
                HomeActivity.mediaCtr.volAdd();
                break;
            // Seeking either way marks playback as paused here and shows the play icon.
            case R.id.bestv_recede:
                BesTVActivity.isPlay = false;
                play.setBackgroundResource(R.drawable.share_play_selector);
                HomeActivity.mediaCtr.backward();
                break;
            case R.id.bestv_play:
                // Flips isPlay and the icon to the opposite state, then sends the single toggle
                // command.
                if (BesTVActivity.isPlay) {
                    play.setBackgroundResource(R.drawable.share_play_selector);
                    BesTVActivity.isPlay = false;
                } else {
                    play.setBackgroundResource(R.drawable.share_pause_selector);
                    BesTVActivity.isPlay = true;
                }
                HomeActivity.mediaCtr.playAndpause();
                break;
            case R.id.bestv_accelerate:
                BesTVActivity.isPlay = false;
                play.setBackgroundResource(R.drawable.share_play_selector);
                HomeActivity.mediaCtr.forward();
                break;
            // Quitting clears isSync so later resumes keep the panel hidden, then sends bestv_quit
            // and, after a one-second pause on this thread, media_exit.
            case R.id.bestv_quit:
                BesTVActivity.isSync = false;
                mPlayview.setVisibility(View.GONE);
                HomeActivity.mediaCtr.bestv_quit();
                SystemClock.sleep(1000);
                HomeActivity.mediaCtr.media_exit();
                break;
        }
    }

    @Override
    public void onSeriesClickListener(int id) {
        sendTV(id);
    }

    private void playChange() {
        BesTVActivity.isSync = true;
        mPlayview.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bl = false;
        switch (keyCode) {
            // Back is consumed and simply closes this screen, as clickBackBtn does.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                bl = super.onKeyDown(keyCode, event);
        }
        return bl;
    }

    /**
     * 与长按之间的绑定
     */
    private View.OnTouchListener setOnTouchListener() {
        // Returning false lets the button handle the event too, which sets the pressed state
        // mRepeater checks and keeps normal clicks working. ACTION_DOWN schedules the first
        // repeat; ACTION_UP cancels any pending one.
        return new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.removeCallbacks(mRepeater);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mHandler.postDelayed(mRepeater, mInterval);
                }
                return false;
            }
        };
    }
}
