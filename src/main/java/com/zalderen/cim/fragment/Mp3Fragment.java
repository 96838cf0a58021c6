/*
 * Shows the activity's song name and song words views while the fragment is started and hides them
 * on stop, running a 200 ms repeating Handler loop in between. Main looks these views up in the
 * activity rather than in the fragment layout, and onStart and onStop rely on that. The loop calls
 * refresh, and both refresh and initComponent have empty bodies.
 */
package com.zalderen.cim.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zalderen.cim.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.apache.log4j.Logger;

@EFragment(R.layout.fragment_mp3)
public class Mp3Fragment extends BaseFragment {

    private static final Logger logger = Logger.getLogger(Mp3Fragment_.class);

    private Context mContext;
    private Activity mActivity;
    private TextView songName;
    private TextView songWords;

    @AfterViews
    void Main() {
        mContext = getActivity();
        mActivity = getActivity();

        logger.info(">>> Mp3Fragment Init");
        songName = ((TextView) mActivity.findViewById(R.id.songName));
        songWords = ((TextView) mActivity.findViewById(R.id.songWords));
        initComponent();
    }

    void initComponent() {

    }

    private Handler updateData = null;
    private Thread thread;
    private Runnable updateRunnable = new Runnable() {
        // 每 200 毫秒重新调度自身并刷新一次
        @Override
        public void run() {
            // The next run is queued first, and refresh follows as its own message on the same
            // Handler.
            updateData.postDelayed(this, 200);
            updateData.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    };

    void refresh() {

    }

    @Override
    public void onStart() {
        super.onStart();

        // songName and songWords are assigned in Main, which runs before onStart; a failed lookup
        // would throw here.
        songName.setVisibility(View.VISIBLE);
        songWords.setVisibility(View.VISIBLE);
        startUpdateHandler();
    }

    @Override
    public void onStop() {
        super.onStop();

        songName.setVisibility(View.INVISIBLE);
        songWords.setVisibility(View.INVISIBLE);
        stopUpdateHandler();
    }

    public void startUpdateHandler() {
        // A new Handler bound to the calling thread's looper; the first tick arrives after 200 ms.
        updateData = new Handler();
        updateData.postDelayed(updateRunnable, 200);
    }

    public void stopUpdateHandler() {
        // Skips cleanup when stop comes before any start, while updateData is still null.
        if (updateData != null) {
            updateData.removeMessages(0);
            updateData.removeCallbacks(updateRunnable); //移除待执行的刷新任务
            updateData.removeCallbacksAndMessages(null); //清除所有回调和消息
        }
    }
}
