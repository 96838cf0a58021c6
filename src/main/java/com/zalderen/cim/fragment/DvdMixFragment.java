/*
 * Builds a two-page remote-control pad in which each tap sends a simulated key code through
 * UdpBussineService.getInstance().sendSimulateKeyControlSource, paired with the source value from
 * checkAuxFlag. initViews runs after view injection. It sizes cells from the display width, fills
 * one GridView page from Constants.FRAGMENT_IMAGES and another from gImages, and adds a
 * five-button direction pad to the second page in setParams. It then attaches the click listeners
 * and hands both pages to MyPagerAdapter through mPageViews, with iv_a and iv_b acting as page
 * dots. The steps in initViews run in order because each depends on the one before it.
 */
package com.zalderen.cim.fragment;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalderen.cim.R;
import com.zalderen.cim.adapter.AuxAdapter;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.DensityUtil;
import com.zalderen.cim.util.DeviceUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dvdmix)
public class DvdMixFragment extends BaseFragment {

    LayoutInflater mInflater;
    Activity activity;
    /**
     * Direction-pad metrics filled by setParams: length is the overlap used in the negative
     * margins, viewSize the upward shift of the side arrows, and marginSize the long side of each
     * arrow button.
     */
    private int length;
    private int viewSize;
    private int marginSize;
    /**
     * Set by setGviewItemSize: widthRatio turns the usable display width into a cell width, and
     * spacingDivisor scales the space left over into grid spacing.
     */
    private int widthRatio;
    private int spacingDivisor;
    private int verticalSpace;
    /**
     * Cell width and height in pixels, shared by both AuxAdapters and the direction pad; height is
     * always two thirds of width.
     */
    private int width;
    private int height;
    /**
     * Source value sent with every key code, computed once in initViews from Constants.AUX_FLAG.
     */
    private int tcpAux;

    @ViewById(R.id.myviewpager)
    ViewPager mViewPager;
    /**
     * Pages in display order: index 0 is the first grid page and index 1 is the second grid plus
     * the direction pad; MyPagerAdapter reads it by position.
     */
    private ArrayList<View> mPageViews;

    private ImageView mImageView;
    private ImageView[] mImageViews;

    @ViewById(R.id.iv_a)
    ImageView iv_a;
    @ViewById(R.id.iv_b)
    ImageView iv_b;

    @ViewById(R.id.mybottomviewgroup)
    ViewGroup indicatorViewGroup;
    private ViewGroup mainViewGroup;

    private AuxAdapter adapter;
    private AuxAdapter gAdapter;

    /**
     * Icons for the eight cells of the second page's grid; their order must match the position
     * switch in the gd click listener.
     */
    private int[] gImages = {R.drawable.ic_btn_cd2_menu, R.drawable.ic_sta_exit, R.drawable.ic_btn_cd2_langu,
            R.drawable.ic_btn_cd2_track, R.drawable.ic_btn_lessensound, R.drawable.ic_btn_last, R.drawable.ic_btn_addsound,
            R.drawable.ic_btn_next};
    private int[] images = {R.drawable.ic_btn_last, R.drawable.ic_btn_one, R.drawable.ic_btn_tow,
            R.drawable.ic_btn_three, R.drawable.ic_btn_next, R.drawable.ic_btn_four, R.drawable.ic_btn_five,
            R.drawable.ic_btn_six, R.drawable.ic_btn_play, R.drawable.ic_btn_seven, R.drawable.ic_btn_eight,
            R.drawable.ic_btn_nine, R.drawable.ic_btn_stop, R.drawable.ic_btn_enter, R.drawable.ic_btn_zero,
            R.drawable.ic_btn_close};

    @AfterViews
    void initViews() {
        tcpAux = checkAuxFlag();
        activity = getActivity();

        // activity must be set before setGviewItemSize, which passes it to DeviceUtils and
        // DensityUtil; width and height must exist before the adapters are built from them.
        mInflater = activity.getLayoutInflater();
        setGviewItemSize();
        adapter = new AuxAdapter(activity, Constants.FRAGMENT_IMAGES, width, height);
        View cd = mInflater.inflate(R.layout.fragment_tv, null);
        GridView g = (GridView) cd.findViewById(R.id.tv_gv);
        // The leftover space from setGviewItemSize, less dip2px(activity, 6), divided by
        // spacingDivisor; with verticalSpace 210 and dip2px returning 18 this gives (210 - 18) /
        // 10 = 19 px.
        g.setVerticalSpacing((verticalSpace - DensityUtil.dip2px(activity, 6)) / spacingDivisor);
        g.setAdapter(adapter);

        gAdapter = new AuxAdapter(activity, gImages, width, height);
        View dvd = mInflater.inflate(R.layout.fragment_dvdt, null);
        GridView gd = (GridView) dvd.findViewById(R.id.dvd_gv);
        gd.setVerticalSpacing((verticalSpace - DensityUtil.dip2px(activity, 4)) / spacingDivisor);
        gd.setAdapter(gAdapter);

        // The pad uses width, so it comes after setGviewItemSize, and it must precede
        // setImageViewClickListener, which only reaches ImageViews already in the tree.
        setParams(dvd);

        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the index of the tapped cell in adapter order; each maps to one
                // fixed key code, and a position above 15 sends nothing.
                switch (position) {
                    case 0:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 2);
                        break;
                    case 1:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 4);
                        break;
                    case 2:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 5);
                        break;
                    case 3:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 6);
                        break;
                    case 4:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 3);
                        break;
                    case 5:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 7);
                        break;
                    case 6:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 8);
                        break;
                    case 7:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 9);
                        break;
                    case 8:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 0);
                        break;
                    case 9:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 10);
                        break;
                    case 10:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 11);
                        break;
                    case 11:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 12);
                        break;
                    case 12:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 1);
                        break;
                    case 13:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 14);
                        break;
                    case 14:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 13);
                        break;
                    case 15:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 25);
                        break;
                }
            }
        });

        gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The eight cells map to codes 21 to 28; position 1 sends code 25, the same code
                // as the last cell of the first page.
                switch (position) {
                    case 0:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 21);
                        break;
                    case 1:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 25);
                        break;
                    case 2:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 22);
                        break;
                    case 3:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 26);
                        break;
                    case 4:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 23);
                        break;
                    case 5:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 27);
                        break;
                    case 6:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 24);
                        break;
                    case 7:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 28);
                        break;
                }
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the ids assigned in setParams; any other ImageView under the page
                // that receives this listener sends nothing.
                switch (v.getId()) {
                    case R.id.dvd_down:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 20);
                        break;
                    case R.id.dvd_enter:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 18);
                        break;
                    case R.id.dvd_left:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 17);
                        break;
                    case R.id.dvd_right:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 19);
                        break;
                    case R.id.dvd_up:
                        UdpBussineService.getInstance().sendSimulateKeyControlSource(tcpAux, 16);
                        break;
                }
            }
        };

        // Walks the whole second page so the five pad buttons added by setParams get the listener.
        setImageViewClickListener(dvd, listener);

        mPageViews = new ArrayList<>();
        mPageViews.add(cd);
        mPageViews.add(dvd);
        mImageViews = new ImageView[mPageViews.size()];

        // The adapter reads mPageViews by position, so the list is filled before the adapter is
        // set.
        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //当滑动状态改变时调用
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            //当当前页面被滑动时调用
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            //当新的页面被选中时调用
            @Override
            public void onPageSelected(int position) {
                // With two pages, position 0 lights iv_a and any other position lights iv_b.
                if (position == 0) {
                    iv_a.setImageResource(R.mipmap.ic_sta_dot_pressed);
                    iv_b.setImageResource(R.mipmap.ic_sta_dot_normal);
                } else {
                    iv_a.setImageResource(R.mipmap.ic_sta_dot_normal);
                    iv_b.setImageResource(R.mipmap.ic_sta_dot_pressed);
                }
            }
        });
    }

    /**
     * Picks the ratio by device class and derives cell size from the display width. For a 1080 px
     * phone display where dip2px(activity, 95) gives 285 and dip2px(activity, 50) gives 150: width
     * = (795 * 10) / 44 = 180, height = 120, and verticalSpace = ((1080 - 720 - 150) * 10) / 10 =
     * 210, the width left over after four cells.
     */
    public void setGviewItemSize() {
        if (DeviceUtils.isTabletDevice(activity)) {
            widthRatio = 60;
            spacingDivisor = 10;
        } else {
            widthRatio = 44;
            spacingDivisor = 10;
        }

        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        // Multiplying by 10 before dividing by widthRatio makes this an integer division by 4.4 on
        // phones and 6.0 on tablets.
        width = ((display.getWidth() - DensityUtil.dip2px(activity, 95)) * 10) / widthRatio;
        height = (width * 2) / 3;
        // Goes negative when four cells plus dip2px(activity, 50) are wider than the display.
        verticalSpace = ((display.getWidth() - width * 4 - DensityUtil.dip2px(activity, 50)) * 10) / spacingDivisor;
    }

    /**
     * Serves the prebuilt page views directly: instantiateItem adds the view at that position to
     * the pager and returns that same view as the page key.
     */
    class MyPagerAdapter extends PagerAdapter {

        public int getCount() {
            return mPageViews.size();
        }

        /**
         * An identity comparison is enough because the key returned by instantiateItem is the view
         * itself.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The base class returns POSITION_UNCHANGED, so the pager keeps existing pages after
            // notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        /**
         * Detaches the view from the pager but keeps it in mPageViews, so the same instance is
         * added again when the page returns.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mPageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mPageViews.get(position));
            return mPageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * No pager state is saved, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    /**
     * Maps Constants.AUX_FLAG values 1, 2 and 3 to 5, 6 and 7; any other value, including 0,
     * yields 11.
     */
    public static int checkAuxFlag() {
        int aux = 11;
        switch (Constants.AUX_FLAG) {
            case 1:
                aux = 5;
                break;
            case 2:
                aux = 6;
                break;
            case 3:
                aux = 7;
                break;
        }
        return aux;
    }

    /**
     * Builds the direction pad in code inside dvd_rl: up on top, then left, enter and right in a
     * row, then down under enter, with negative margins pulling them together. Phone example with
     * a 1080 px display, dip2px(activity, 95) = 285 and width = 180: length = (int) (795 / 13.2) =
     * 60, marginSize = 270, viewSize = 60 * 5 / 6 = 50.
     */
    public void setParams(View v) {
        RelativeLayout r = (RelativeLayout) v.findViewById(R.id.dvd_rl);
        WindowManager windowManager = getActivity().getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        if (DeviceUtils.isTabletDevice(activity)) {
            // With the same 795 px, the tablet branch gives length = (int) 40.77 = 40, viewSize =
            // 20 and marginSize = 240.
            length = (int) ((d.getWidth() - DensityUtil.dip2px(activity, 95)) / 19.5);
            viewSize = length / 2;
            marginSize = width * 4 / 3;

        } else {
            length = (int) ((d.getWidth() - DensityUtil.dip2px(activity, 95)) / 13.2);
            marginSize = width * 3 / 2;
            viewSize = length * 5 / 6;
        }

        ImageView up = new ImageView(activity);
        up.setImageResource(R.drawable.ic_sta_round_up);
        // Up is marginSize wide and width tall; its bottom margin of 3 - length lets the row below
        // rise into it.
        RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams(marginSize, width);
        upParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        upParams.setMargins(0, 0, 0, -length + 3);
        // The id is set before other rules refer to it, and it is also what the click listener
        // switches on.
        up.setId(R.id.dvd_up);
        up.setLayoutParams(upParams);

        ImageView left = new ImageView(activity);
        left.setImageResource(R.drawable.ic_sta_round_left);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(width, marginSize);
        left.setId(R.id.dvd_left);
        leftParams.addRule(RelativeLayout.BELOW, R.id.dvd_up);
        leftParams.addRule(RelativeLayout.LEFT_OF, R.id.dvd_enter);
        // The negative top margin raises the arrow by viewSize, and the negative right margin
        // slides it length px under enter.
        leftParams.setMargins(0, -viewSize, -length, 0);
        left.setLayoutParams(leftParams);

        ImageView enter = new ImageView(activity);
        enter.setImageResource(R.drawable.ic_sta_enter);
        RelativeLayout.LayoutParams enterParams = new RelativeLayout.LayoutParams(width, width);
        enter.setId(R.id.dvd_enter);
        enterParams.addRule(RelativeLayout.BELOW, R.id.dvd_up);
        enterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        enter.setLayoutParams(enterParams);

        ImageView right = new ImageView(activity);
        right.setImageResource(R.drawable.ic_sta_round_right);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(width, marginSize);
        right.setId(R.id.dvd_right);
        rightParams.addRule(RelativeLayout.BELOW, R.id.dvd_up);
        rightParams.addRule(RelativeLayout.RIGHT_OF, R.id.dvd_enter);
        // Mirror of left: it slides length px under enter from the right and rises by viewSize.
        rightParams.setMargins(-length, -viewSize, 0, 0);
        right.setLayoutParams(rightParams);

        ImageView down = new ImageView(activity);
        down.setImageResource(R.drawable.ic_sta_round_down);
        RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(marginSize, width);
        down.setId(R.id.dvd_down);
        downParams.addRule(RelativeLayout.BELOW, R.id.dvd_enter);
        downParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Down overlaps enter by length px from below.
        downParams.setMargins(0, -length, 0, 0);
        down.setLayoutParams(downParams);

        // All five views share one RelativeLayout, so the id-based rules resolve among siblings.
        r.addView(up);
        r.addView(left);
        r.addView(enter);
        r.addView(right);
        r.addView(down);
    }

    /**
     * Recursively attaches listener to every ImageView under view, descending into child groups; a
     * view that is not a ViewGroup is left unchanged.
     */
    public static void setImageViewClickListener(View view, View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            final int childCount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                if (childView instanceof ImageView) {
                    childView.setOnClickListener(listener);
                } else if (view instanceof ViewGroup) {
                    // Non-ImageView children recurse; a child that is not a ViewGroup returns at
                    // once from the instanceof check.
                    setImageViewClickListener(childView, listener);
                }
            }
        }
    }
}
