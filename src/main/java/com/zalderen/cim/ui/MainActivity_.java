package com.zalderen.cim.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zalderen.cim.widget.BubbleSeekBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of MainActivity. It binds layout views and click handlers into the parent's
 * fields, then runs initView(); it is the class to start, not MainActivity.
 */
public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is active during init and super.onCreate so listener
        // registrations land on it. The previous notifier is restored afterwards for other
        // components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after onCreate. The overridden setContentView then fires onViewChanged,
        // which binds the fields.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // 1024 is the fullscreen window flag and 1 is the no-title feature. Both must be requested
        // before setContentView, because feature requests fail once content exists.
        getWindow().setFlags(1024, 1024);
        supportRequestWindowFeature(1);
    }

    /**
     * Every setContentView overload notifies, so fields are rebound whichever one is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builders for starting this activity from a context, a platform fragment or a support
     * fragment.
     */
    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any field stays null if the layout lacks that id. Listeners below are attached only to
        // views that were found.
        song = ((TextView) hasViews.findViewById(R.id.bottomBar_songstext));
        ll_song = ((LinearLayout) hasViews.findViewById(R.id.ll_song));
        ll_playmodel = ((LinearLayout) hasViews.findViewById(R.id.ll_playmodel));
        tuneHeight = ((TextView) hasViews.findViewById(R.id.tuneHeight));
        tuneLow = ((TextView) hasViews.findViewById(R.id.tuneLow));
        bottomLayou = ((LinearLayout) hasViews.findViewById(R.id.bottomLayout));
        ib_bottom_pause = ((ImageButton) hasViews.findViewById(R.id.ib_bottom_pause));
        dropDownListBtn = ((LinearLayout) hasViews.findViewById(R.id.dropDownBtn));
        dropDownListBtnText = ((TextView) hasViews.findViewById(R.id.dropDownBtnText));
        content = ((FrameLayout) hasViews.findViewById(R.id.content));
        tb = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        seekbarHeight = ((SeekBar) hasViews.findViewById(R.id.seekbarHeight));
        seekbarLow = ((SeekBar) hasViews.findViewById(R.id.seekbarLow));
        playModel = ((TextView) hasViews.findViewById(R.id.bottomBar_playtext));
        playModleImg = ((ImageView) hasViews.findViewById(R.id.bottomBar_playImg));
        thumbTextSeekbar = ((BubbleSeekBar) hasViews.findViewById(R.id.volumnSeekbar));
        playState = ((TextView) hasViews.findViewById(R.id.play_status));
        songName = ((TextView) hasViews.findViewById(R.id.songName));
        songWords = ((TextView) hasViews.findViewById(R.id.songWords));
        volumnPanel = ((RelativeLayout) hasViews.findViewById(R.id.volumnPanel));
        controlPanel = ((LinearLayout) hasViews.findViewById(R.id.controlPanel));
        bottombarSongs = ((TextView) hasViews.findViewById(R.id.bottomBar_songs));
        conn_icon = ((ImageView) hasViews.findViewById(R.id.conn_icon));
        bottomLast = ((ImageButton) hasViews.findViewById(R.id.ib_bottom_last));
        bottomNext = ((ImageButton) hasViews.findViewById(R.id.ib_bottom_next));
        topBarRightImg = ((ImageView) hasViews.findViewById(R.id.btn_right));
        playTime = ((TextView) hasViews.findViewById(R.id.song_time));
        valUp = ((ImageView) hasViews.findViewById(R.id.valUp));
        valmute = ((ImageView) hasViews.findViewById(R.id.valMute));
        tuneDialog = ((LinearLayout) hasViews.findViewById(R.id.tuneDialog));
        touchView = ((LinearLayout) hasViews.findViewById(R.id.touchView));
        // The back view is not kept in a field; it only gets a click handler.
        View view_back = hasViews.findViewById(R.id.back);
        // Both fields refer to the same view.
        bottomBar_songstext = song;
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.doback();
                }

            }
            );
        }
        if (valmute!= null) {
            valmute.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.valMute();
                }

            }
            );
        }
        if (valUp!= null) {
            valUp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.valUp();
                }

            }
            );
        }
        if (bottomLast!= null) {
            bottomLast.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.lastClick();
                }

            }
            );
        }
        if (bottomNext!= null) {
            bottomNext.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.nextClick();
                }

            }
            );
        }
        if (ib_bottom_pause!= null) {
            ib_bottom_pause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.pauseClick();
                }

            }
            );
        }
        if (ll_playmodel!= null) {
            ll_playmodel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.PlayModleClick();
                }

            }
            );
        }
        // Runs last, so initView() sees every field and listener already in place.
        initView();
    }

    /**
     * Keeps the fragment so a result returns to it rather than to its activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of precedence: support fragment, platform fragment, then an Activity context. A
         * plain context starts without a result, and requestCode is ignored. The support-fragment
         * path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
