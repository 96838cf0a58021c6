/*
 * Provides a debug screen for the CIM host. Each button calls one UdpBussineService method, mostly
 * on a new thread so the UI thread does not wait. Volume buttons change the shared static VOLUME
 * before sending it. uirunnable starts three seconds after the views are bound and then repeats
 * itself every three seconds, reading the shared Constants status fields into the labels. The
 * onLine button starts a static refresh loop that is independent of the label loop; onDestroy
 * cancels only the label loop.
 */
package com.zalderen.cim.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zalderen.cim.exceptions.CimException;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.log4j.Logger;

import static com.zalderen.cim.constant.Constants.AUDIO_SOURCE;
import static com.zalderen.cim.constant.Constants.MP3_SOURCE_STATUS;
import static com.zalderen.cim.constant.Constants.VOLUME;

/**
 * Debug screen for talking to the CIM host. Buttons send single UDP commands, and the labels show
 * VOLUME, AUDIO_SOURCE and MP3_SOURCE_STATUS's play state and song name every 3 s.
 */
@EActivity(R.layout.activity_test)
public class TestActivity extends BaseActivity {

    private static final Logger logger = Logger.getLogger(TestActivity.class);
    Context context;
    private int currCenterx;
    @ViewById(R.id.sinfo)
    TextView sinfoTextView;
    @ViewById(R.id.ninfo)
    TextView songTextView;

    @AfterViews
    void initView() {
        // permitAll lifts StrictMode's checks, such as network access, for the UI thread, where
        // changeVolumn, searchHost and requestConnect make their calls.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        context = this;
        sinfoTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        ToastUtils.show(this, "调试CIM主机通信.");

        //3秒后开始刷新界面
        uihandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uihandler.post(uirunnable);
            }
        }, 3000);

    }

    /**
     * Calls changeVolume on the caller's thread; a CimException is only printed.
     */
    public void changeVolumn(int v){
        Log.d("DEBUG"," >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> v : "+v);
        try {
            UdpBussineService.getInstance().changeVolume(0, v);
        } catch (CimException e) {
            e.printStackTrace();
        }
    }

    Timer timer;

    /**
     * Each run starts a new thread, so a slow refresh does not hold up the Timer thread.
     */
    public class RefreshTask extends TimerTask {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UdpBussineService.getInstance().refresh();
                    } catch (CimException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    int i = 0;

    @Click(R.id.searchhost)
    void searchHost() {
        // Counts taps for the toast.
        i++;
        ToastUtils.show(this, " voice: "+i);
        // Despite the button id, this sends sendUdpCtrlChangeHignVoice(0, 3) on the UI thread and
        // does no search.
        UdpBussineService.getInstance().sendUdpCtrlChangeHignVoice(0,3);
    }

    @Click(R.id.requestconnect)
    void requestConnect() {

        // Sends sendUdpCtrlChangeLowVoice(0, 0) on the UI thread.
        UdpBussineService.getInstance().sendUdpCtrlChangeLowVoice(0,0);

    }

    private RefreshTask task = null;
    /**
     * Static, so the refresh loop is shared by every instance and keeps running after the activity
     * is gone once started. Each start drops the loop's pending tick, so only one loop runs.
     */
    private static Handler handler = new Handler();
    /**
     * Reposting before the refresh keeps a 3 s cadence whatever the refresh takes, since the
     * refresh runs on its own thread.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            handler.postDelayed(this, 3000);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        logger.debug("start refresh.");
                        UdpBussineService.getInstance().refresh();
                    } catch (CimException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    };
    static int j = 0;
    void refreshConnect() {
        // The task only starts a thread, so refreshConnect returns at once.
        new RefreshAsyncTask().execute();
    }

    class RefreshAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            //开启刷新，每3秒一次
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Removing before posting keeps a single chain; refresh is also called
                        // once right away.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 3000);
                        UdpBussineService.getInstance().refresh();
                    } catch (Exception e) {

                    }
                }
            }).start();
            return null;
        }
    }
    private Handler uihandler = new Handler();
    private Runnable uirunnable = new Runnable() {
        @Override
        public void run() {

            // Reads the static status fields without locking, so values may be from different
            // moments.
            StringBuffer sb = new StringBuffer(2);
            sb.append("音量: " + VOLUME);
            sb.append("  音源:" + AUDIO_SOURCE);
            sb.append("  播放状态: " + MP3_SOURCE_STATUS.getPLAY_STATE());
            logger.debug(" >>>>> " +sb.toString());
            songTime.setText("00:01:01");
            sinfoTextView.setText(sb.toString());
            songTextView.setText(MP3_SOURCE_STATUS.getSONG_NAME());
            // Reposted every 3 s until stopVolumnHandler clears uihandler.
            uihandler.postDelayed(this, 3000);
        }
    };


    @Click(R.id.onLine)
    void onLine() {
        refreshConnect();
    }

    @Click(R.id.changeSource)
    void changeSource() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends changeSource(0, 9) off the UI thread.
                    UdpBussineService.getInstance().changeSource(0, 9);
                } catch (CimException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Click(R.id.changeMp3)
    void changeMp3() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UdpBussineService.getInstance().changeSource(0, 2);
                } catch (CimException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Click(R.id.startRefresh)
    void changeBt() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Despite the startRefresh id, this sends the same changeSource(0, 2) as
                    // changeMp3.
                    UdpBussineService.getInstance().changeSource(0, 2);
                } catch (CimException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }



    @ViewById(R.id.song_time)
    TextView songTime;
    @Click(R.id.valoumnAdd)
    void valoumnAdd() {
        logger.debug("change valoumn.....");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    logger.debug("VOL: "+VOLUME);
                    // Volume up skips 1: 0 becomes 2, and 5 becomes 6. This code sets no upper
                    // bound.
                    if (VOLUME == 0) {
                        VOLUME++;
                    }
                    VOLUME++;
                    UdpBussineService.getInstance().changeVolume(0, VOLUME);
                } catch (CimException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Click(R.id.stopRefresh)
    void stopRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    logger.debug("VOL: "+VOLUME);
                    // Volume down stops at zero: 1 sends 0, and at 0 nothing is sent.
                    if (VOLUME != 0) {
                        VOLUME--;
                        UdpBussineService.getInstance().changeVolume(0, VOLUME);
                    }
                } catch (CimException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void stopVolumnHandler() {
        if (uihandler != null) {
            uihandler.removeMessages(0);
            uihandler.removeCallbacks(runnable);
            // Clears every pending uihandler post, which ends the uirunnable chain. The static
            // refresh loop on handler is untouched.
            uihandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the label loop is stopped here.
        stopVolumnHandler();
        super.onDestroy();
    }





}
