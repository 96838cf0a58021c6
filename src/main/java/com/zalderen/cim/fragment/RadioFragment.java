/*
 * Shows the station list for the current band (FM when Constants.AMFM is 0, AM when it is 1) and a
 * favorites list in the same panel. A Runnable polls the shared Constants every 500 ms to refresh
 * the list, mark favorites and highlight the playing station. Favorites are stored as Gson JSON in
 * preferences under one of two keys, picked by hosttag. ll_back switches between the two lists.
 * ll_up slides the panel up or back down. Item taps send commands through UdpBussineService. The
 * static views and fields are filled in initViews, which must run before the static animation
 * methods are called.
 */
package com.zalderen.cim.fragment;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderen.cim.R;
import com.zalderen.cim.adapter.CollectListAdapter;
import com.zalderen.cim.adapter.RadioAdapter;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.constant.UDP_TCP;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.ui.MainActivity;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.util.PreferencesUtils;
import com.zalderen.cim.vo.Radio;
import com.zalderen.cim.widget.UniversalDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.log4j.Logger;

/**
 * Views and helpers are static so moveToUp and moveToSitu can reach them, so they always refer to
 * the instance whose initViews ran last.
 */
@EFragment(R.layout.fragment_radio)
public class RadioFragment extends BaseFragment {
    private final static Logger logger = Logger.getLogger(RadioFragment.class);

    /**
     * Replaced on each setRadioAdapter call and stays null until a non-empty band list arrives,
     * hence the null checks around it.
     */
    private static RadioAdapter radioAdapter = null;
    private static CollectListAdapter collectListAdapter = null;
    private static Context mContext = null;
    private static MainActivity mActivity = null;
    /**
     * Taken from the activity in initViews. The panel's top margin is this value plus 30, and
     * moveToUp shifts the panel up by the same amount.
     */
    private static float layoutOffset;
    @ViewById(R.id.radio_layout)
    static LinearLayout linearLayout;
    @ViewById(R.id.ll_up)
    static LinearLayout ll_up;
    @ViewById(R.id.ll_back)
    LinearLayout ll_back;
    @ViewById(R.id.listBackBtn)
    ImageButton listBackBtn;
    @ViewById(R.id.radiolist)
    static ListView radiolistView;
    @ViewById(R.id.collectlist)
    static ListView collectlistView;
    @ViewById(R.id.upArrowBtn)
    static ImageButton upArrowBtn;
    @ViewById(R.id.relativelayout)
    RelativeLayout relativelayout;


    /**
     * A deduplicated, sorted copy of one band's list that backs radioAdapter. Both run and
     * setRadioAdapter refill it in place, so the adapter keeps its reference.
     */
    private List<Radio> dataList = new ArrayList<Radio>();  //列表界面的数据
    /**
     * Filled from prelist each time the favorites view opens. Edits made in that view change and
     * save this list, and prelist is reloaded from preferences on the way back.
     */
    private List<Radio> collectList = new ArrayList<Radio>();  //收藏列表
    /**
     * The working favorites. They are loaded from preferences in initViews, changed by the star
     * icons in the station list, and saved after each change.
     */
    private List<Radio> prelist = new ArrayList<Radio>(); //记录前一次保存的收藏信息

    private Gson gson = new Gson();

    /**
     * True while the station list is visible and false while the favorites list is.
     */
    private boolean changeListFlag = true;
    /**
     * True while the panel is at its resting position, so the next ll_up tap expands it.
     */
    private boolean deployDragFlag = true;
    /**
     * Set by run once it has built an adapter from a non-empty band list. After that, run only
     * refreshes dataList in place.
     */
    private boolean listtag = false;
    /**
     * fmam, presentAmFm and rate hold the last seen Constants.AMFM, RADIONUM and RATE. run
     * compares them with the current values to detect changes.
     */
    private int fmam = Constants.AMFM;
    private int presentAmFm = Constants.RADIONUM;
    private int rate = Constants.RATE;
    /**
     * These hold the list objects Constants referenced when the fragment was created. run compares
     * their sizes with the lists Constants holds now.
     */
    private List<Radio> Fm = Constants.FMLIST;
    private List<Radio> Am = Constants.AMLIST;
    /**
     * One dialog at a time. onDestroyView closes it so it does not outlive the view.
     */
    private UniversalDialog Dialog = null;
    private static float height;
    static LinearLayout.LayoutParams params;
    /**
     * Set when a favorite is tapped. On return to the station list, it makes the station highlight
     * clear once.
     */
    private boolean collecttag = false;
    private static float screenheight;
    /**
     * Chosen from the system ID in initViews. It decides whether favorites use the collectJson616
     * or the collectJson506 preference key.
     */
    private boolean hosttag = false;
    /**
     * Pixel offset passed to smoothScrollToPositionFromTop so the selected row lands inside the
     * visible part of the list. It is recomputed whenever the panel expands or collapses.
     */
    private static int listTop;

    /**
     * Star icon in a station row. Its tag holds the row position. An unmarked station opens a
     * naming dialog; a marked one is unmarked and dropped from prelist at once.
     */
    private View.OnClickListener radioOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView ib = (ImageView) v;
            int pos = (Integer) ib.getTag();
            final Radio radio = dataList.get(pos);
            // A copy goes into prelist, so renaming it in the dialog leaves the name shown in
            // dataList unchanged.
            final Radio radio1 = new Radio(radio.getStationnum(), radio.getName(), radio.isFavorited(),radio.getFmam(), radio.getRatename());
            if (!radio.isFavorited()) {
                Dialog = new UniversalDialog(mContext, "editDialog");
                Dialog.setDialogCancelable(true);
                Dialog.setEditText(dataList.get(pos).getStationnum() + "." + dataList.get(pos).getRatename());
                Dialog.setTitle(R.string.Radio);
                Dialog.setOK_BtnTitleAndAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked again when OK is pressed. After the first OK, the row is already
                        // favorited, so repeated taps add nothing.
                        if (!dataList.get(pos).isFavorited()) {
                            ib.setImageResource(R.mipmap.ic_collected_yes);
                            prelist.add(radio1);
                            // The name typed in the dialog replaces the rate name on the copy just
                            // appended.
                            prelist.get(prelist.size() - 1).setRatename(Dialog.getInputText());
                            Dialog.close();
                            try {
                                Thread.sleep(500);
                                radio.setFavorited(true);
                                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // prelist is saved after every change, under the key that matches
                            // hosttag.
                            String collectJson = gson.toJson(prelist);
                            if (hosttag) PreferencesUtils.putString(mContext, "collectJson616", collectJson);
                            else PreferencesUtils.putString(mContext, "collectJson506", collectJson);
                        }
                    }
                });
                Dialog.setCancel_BtnTitleAndAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Dialog.close();
                    }
                });
            } else {
                ib.setImageResource(R.mipmap.ic_collected_no);
                radio.setFavorited(false);
                // Walking backwards keeps the indices still to visit valid after a removal. Every
                // matching entry is removed, duplicates included.
                for (int i = prelist.size() - 1; i >= 0; i--) {
                    // Favorites are matched by station number and band.
                    if (radio.getStationnum() == prelist.get(i).getStationnum() && radio.getFmam() == prelist.get(i).getFmam()) {
                        prelist.remove(i);
                        try {
                            Thread.sleep(500);
                            Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                String collectJson = gson.toJson(prelist);
                if (hosttag) PreferencesUtils.putString(mContext, "collectJson616", collectJson);
                else PreferencesUtils.putString(mContext, "collectJson506", collectJson);
            }
        }
    };

    /**
     * Edit icon in a favorites row. The cancel button gets the Name_revised text and the OK button
     * gets Delete_list, so OK deletes the row and cancel renames it.
     */
    private View.OnClickListener collectonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView ib = (ImageView) v;
            final int pos = (Integer) ib.getTag();

            Dialog = new UniversalDialog(mContext, "editDialog");
            Dialog.setDialogCancelable(true);
            Dialog.setEditText(collectList.get(pos).getRatename());
            Dialog.setTitle(R.string.Edit_Favorite_Radio_List);
            Dialog.setCancelBtn(R.string.Name_revised);
            Dialog.setOKBtn(R.string.Delete_list);
            Dialog.setOK_BtnTitleAndAction(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos was captured when the dialog opened. The save below writes collectList,
                    // not prelist.
                    collectList.remove(pos);
                    collectListAdapter.notifyDataSetChanged();
                    if (collectList.size() == 0) {
                        Toast.makeText(mContext, "收藏列表为空", Toast.LENGTH_LONG).show();
                    }
                    Dialog.close();
                    String collectJson = gson.toJson(collectList);
                    if (hosttag) PreferencesUtils.putString(mContext, "collectJson616", collectJson);
                    else PreferencesUtils.putString(mContext, "collectJson506", collectJson);
                }
            });
            Dialog.setCancel_BtnTitleAndAction(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext, Dialog.getInputText(), Toast.LENGTH_SHORT).show();
                    // Renames the entry in place. The new name is saved and is also what prelist
                    // gets when it is reloaded from preferences.
                    collectList.get(pos).setRatename(Dialog.getInputText());
                    collectListAdapter.notifyDataSetChanged();
                    Dialog.close();
                    String collectJson = gson.toJson(collectList);
                    if (hosttag) PreferencesUtils.putString(mContext, "collectJson616", collectJson);
                    else PreferencesUtils.putString(mContext, "collectJson506", collectJson);
                }
            });
        }
    };

    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment, so run
     * executes on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Polling loop that reschedules itself every 500 ms until onDestroyView removes it.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // 更新收音机信息
            if (Fm.size() != Constants.FMLIST.size()) {
                Fm.clear();
                Fm.addAll(Constants.FMLIST);
                dataList.clear();
                dataList.addAll(Constants.FMLIST);
                radioAdapter.notifyDataSetChanged();
            }
            if (Am.size() != Constants.AMLIST.size()) {
                Am.clear();
                Am.addAll(Constants.AMLIST);
                dataList.clear();
                dataList.addAll(Constants.AMLIST);
                radioAdapter.notifyDataSetChanged();
            }


            // On a band switch, dataList is refilled from the new band, favorite marks are
            // recomputed, and the band is remembered so this happens once.
            if (fmam != Constants.AMFM) {
                if (Constants.AMFM == 0) {
                    // 更新fm列表
                    dataList.clear();
                    dataList.addAll(Constants.FMLIST);
                    if (dataList.size() != 0 && radioAdapter != null) {
                        radioAdapter.notifyDataSetChanged();
                    }
                } else if (Constants.AMFM == 1) {
                    // 更新am列表
                    dataList.clear();
                    dataList.addAll(Constants.AMLIST);
                    if (dataList.size() != 0 && radioAdapter != null) {
                        radioAdapter.notifyDataSetChanged();
                    }

                }
                comparelist();
                fmam = Constants.AMFM;
            }
            // Builds the adapter the first time the current band's list is non-empty. This covers
            // a list that was still empty when initViews ran.
            if (Constants.AMFM == 0 && listtag == false) {
                if (!(Constants.FMLIST.size() == 0)) {
                    listtag = true;

                    setRadioAdapter(Constants.FMLIST);
                }

            } else if (Constants.AMFM == 1 && listtag == false) {
                if (!(Constants.AMLIST.size() == 0)) {
                    listtag = true;

                    setRadioAdapter(Constants.AMLIST);
                }

            }

            // A change of station number or rate moves the highlight in the station list and, if
            // there are favorites, in the favorites list too.
            if (presentAmFm != Constants.RADIONUM || rate != Constants.RATE) {
                presentAmFm = Constants.RADIONUM;
                if (rate != Constants.RATE) {
                    rate = Constants.RATE;
                }
                // With exactly 30 entries, RADIONUM is taken as the 1-based row, e.g. RADIONUM 5
                // selects row 4. With fewer, the row is found by matching RADIONUM with the
                // station numbers.
                if (dataList.size() == 30 && radioAdapter != null) {
                    radioAdapter.setSeclection(presentAmFm - 1);
                    radioAdapter.notifyDataSetInvalidated();
                    radiolistView.smoothScrollToPositionFromTop(presentAmFm - 1,listTop);
                    logger.debug("距离listTop的距离cc"+ listTop);
                } else if (dataList.size() < 30 && radioAdapter != null) {
                    int dt;
                    for (int i = 0; i < dataList.size(); i++) {
                        dt = dataList.get(i).getStationnum();
                        if (dt == presentAmFm) {
                            radioAdapter.setSeclection(i);
                            radioAdapter.notifyDataSetInvalidated();
                            radiolistView.smoothScrollToPositionFromTop(i,listTop);
                            logger.debug("距离listTop的距离bb"+ listTop);
                            break;
                        }
                    }
                }
                // Both branches make the same call, so hosttag makes no difference here.
                if (collectList.size() != 0) {
                    if (hosttag) {

                        setCollectlistViewSelect();

                    } else {

                        setCollectlistViewSelect();

                    }
                }
            }
            // Reschedules this Runnable, which keeps the 500 ms cycle going.
            handler.postDelayed(run, 500);
        }
    };

    /**
     * Runs after AndroidAnnotations has injected the views. It fills the static fields, computes
     * listTop, picks the preference key, starts polling, loads favorites, builds the first adapter
     * and installs the listeners.
     */
    @AfterViews
    void initViews() {
        logger.info(">>> RadioFragment Init");

        mContext = getActivity();
        mActivity = (MainActivity) getActivity();
        mActivity.layoutToUp();
        layoutOffset = mActivity.getOffset();

        //获取屏幕的高度
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenheight = display.getHeight();

        // Example: screen 1920, toolbar 100, gView 600, relativelayout 120, bottom 100 gives (1920
        // - 100 - 600 - 120 - 100 - 100) / 2 = 450.
        listTop = ((int) screenheight - mActivity.getToolBarHeight() - mActivity.getgView() - relativelayout.getHeight() - mActivity.getbottomheight() -100 )/2;
        logger.debug("距离listTop："+ listTop);

        // The ID bytes are turned into a String with the platform default charset and compared
        // with a fixed, space-padded ID. A match selects the 616 preference key.
        if (new String(UDP_TCP.CoUcSystemID).equals("BSPH SH-616     ")) {
            hosttag = true;
        } else hosttag = false;


        // post only queues run, so on the main thread it executes after initViews returns, by
        // which time prelist has been loaded below.
        handler.post(run);

        if (hosttag) {
            if (PreferencesUtils.getString(mContext, "collectJson616") != null) {
                String json = PreferencesUtils.getString(mContext, "collectJson616");
                Type type = new TypeToken<List<Radio>>() {
                }.getType();
                prelist.clear();
                // Replaces prelist with the stored favorites. With no stored JSON, prelist stays
                // as it was.
                prelist.addAll((ArrayList) gson.fromJson(json, type));
            }

        } else {
            if (PreferencesUtils.getString(mContext, "collectJson506") != null) {
                String json = PreferencesUtils.getString(mContext, "collectJson506");
                Type type = new TypeToken<List<Radio>>() {
                }.getType();
                prelist.clear();
                prelist.addAll((ArrayList) gson.fromJson(json, type));
            }
        }


        WindowManager wm = mActivity.getWindowManager();

        // 返回屏幕的高度
        screenheight = wm.getDefaultDisplay().getHeight();


        //动态设置margin 和高度  当向下展开时，设置一个margin值
        params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();

        // Top margin is layoutOffset plus 30 with no bottom margin, which is the resting layout
        // that moveToSitu also restores.
        params.setMargins(0, ((int) (layoutOffset) + 30), 0, 0);


        // listtag is still false after this call, so run's first pass builds the adapter again if
        // the list is non-empty.
        if (Constants.AMFM == 0) {
            setRadioAdapter(Constants.FMLIST);
        } else if (Constants.AMFM == 1) {
            setRadioAdapter(Constants.AMLIST);
        }


        // Toggles between the station list and the favorites list. The icon shows the action the
        // next tap will perform.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeListFlag) {
                    changeListFlag = false;
                    collectlistView.setVisibility(View.VISIBLE);
                    radiolistView.setVisibility(View.INVISIBLE);

                    collectList.clear();
                    // The favorites view works on a copy of prelist. The copy is saved before
                    // display, and an empty list only shows a toast.
                    collectList.addAll(prelist);

                    if (collectList.size() != 0) {
                        String collectJson = gson.toJson(collectList);
                        if (hosttag)
                            PreferencesUtils.putString(mContext, "collectJson616", collectJson);
                        else PreferencesUtils.putString(mContext, "collectJson506", collectJson);

                        collectListAdapter = new CollectListAdapter(mContext, collectList, collectonClickListener);
                        collectlistView.setAdapter(collectListAdapter);


                        setCollectlistViewSelect();

                    } else Toast.makeText(mContext, "收藏列表为空", Toast.LENGTH_SHORT).show();
                    listBackBtn.setImageResource(R.mipmap.ic_list_back);
                } else {

                    // Returning reloads prelist from preferences so deletions and renames made in
                    // the favorites view are picked up. comparelist then re-marks the station
                    // rows.
                    if (hosttag) {
                        if (PreferencesUtils.getString(mContext, "collectJson616") != null) {
                            String json = PreferencesUtils.getString(mContext, "collectJson616");
                            Type type = new TypeToken<List<Radio>>() {
                            }.getType();
                            prelist.clear();
                            prelist.addAll((ArrayList) gson.fromJson(json, type));
                        }
                    } else {
                        if (PreferencesUtils.getString(mContext, "collectJson506") != null) {
                            String json = PreferencesUtils.getString(mContext, "collectJson506");
                            Type type = new TypeToken<List<Radio>>() {
                            }.getType();
                            prelist.clear();
                            prelist.addAll((ArrayList) gson.fromJson(json, type));
                        }
                    }

                    changeListFlag = true;
                    collectlistView.setVisibility(View.INVISIBLE);
                    radiolistView.setVisibility(View.VISIBLE);

                    listBackBtn.setImageResource(R.mipmap.ic_btn_collect_big);
                    // After a favorite was tapped, the stale station highlight is cleared once.
                    if (collecttag) {
                        if (radioAdapter != null) radioAdapter.setSeclection(-1);
                        radiolistView.setSelected(false);
                        collecttag = false;
                    }
                    if (radioAdapter != null) {
                        comparelist();
                        radioAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Expands or collapses the panel. upArrowBtn is disabled here and the layout stays
        // unclickable while each animation runs.
        ll_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deployDragFlag) {

                    // Expanded, the grid height is left out of listTop because the panel now
                    // covers that area.
                    listTop = ((int) screenheight - mActivity.getToolBarHeight() - relativelayout.getHeight()- mActivity.getbottomheight())/2;
                    upArrowBtn.setEnabled(false);
                    deployDragFlag = false;
                    mActivity.setGridViewEnabled(false);
                    upArrowBtn.setImageResource(R.mipmap.ic_list_draw);
                    // The bottom margin of -(offset + 30) lets the layout extend by as much as
                    // moveToUp lifts it, so no gap opens at the bottom.
                    params.setMargins(0, (int) layoutOffset + 30, 0, -(int) layoutOffset - 30);
                    linearLayout.setLayoutParams(params);


                    moveToUp();


                } else {


                    // Collapsed, listTop again subtracts the grid height, with 80 taken off
                    // instead of the 100 used in initViews.
                    listTop = ((int) screenheight - mActivity.getToolBarHeight() - mActivity.getgView()  - relativelayout.getHeight()- mActivity.getbottomheight() -80)/2;
                    upArrowBtn.setEnabled(false);
                    deployDragFlag = true;
                    upArrowBtn.setImageResource(R.mipmap.ic_list_deploy);
                    moveToSitu();
                }
            }

        });

        // Highlights the tapped station and sends control command 4 with its band and station
        // number as bytes.
        radiolistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                radioAdapter.setSeclection(position);
                radioAdapter.notifyDataSetInvalidated();
                UdpBussineService.getInstance().sendControl(4, dataList.get(position).getFmam(), CimUtils.intToBytes(dataList.get(position).getStationnum()));
            }
        });

        // Favorite taps send a frequency command built from getName, the same field compared with
        // RATE in setCollectlistViewSelect.
        collectlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                collecttag = true;
                collectListAdapter.setSeclection(position);
                collectListAdapter.notifyDataSetInvalidated();
                collectlistView.smoothScrollToPositionFromTop(position,listTop);
                UdpBussineService.getInstance().sendFrequency(4, collectList.get(position).getFmam(), CimUtils.intToBytes(collectList.get(position).getName()));

            }
        });


        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

    }

    /**
     * The view animation only moves drawing. At its end, setTranslationY applies the same offset
     * to the view itself before the animation is cleared, so the panel stays up and taps hit it.
     * It then scrolls to the current station.
     */
    public static void moveToUp() {

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, -layoutOffset - 30);
        translate.setDuration(800);
        //使其保持动画完成后的状态
        translate.setFillEnabled(true);
        translate.setFillAfter(true);

        linearLayout.clearAnimation();
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //设置启动时不可再次点击
                ll_up.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Must equal the animation's end offset, or the panel would jump when the
                // animation is cleared.
                linearLayout.setTranslationY(-layoutOffset - 30);
                linearLayout.clearAnimation();
                //设置结束时可再次点击
                ll_up.setClickable(true);
                if (radioAdapter != null) {
                    radiolistView.smoothScrollToPositionFromTop(Constants.RADIONUM - 1,listTop);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });
        linearLayout.clearAnimation();
        linearLayout.startAnimation(translate);
    }

    /**
     * Animates translationY back to 0 after a 100 ms delay over 800 ms. It then restores the
     * resting margins, re-enables the grid and scrolls to the current station.
     */
    public static void moveToSitu() {

        ViewPropertyAnimator animator = linearLayout.animate();
        animator.setStartDelay(100);
        animator.setDuration(800);
        animator.translationY(0);

        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ll_up.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //如果不设置属性的话，直接调用clearAnimation()还是会回到原始位置的
                linearLayout.setTranslationY(0);
                linearLayout.clearAnimation();
                //设置完属性后需要将动画清除才能产生效果。
                params.setMargins(0, ((int) (layoutOffset) + 30), 0, 0);
                linearLayout.setLayoutParams(params);
                ll_up.setClickable(true);

                mActivity.setGridViewEnabled(true);
                if (radioAdapter != null) {
                    radiolistView.smoothScrollToPositionFromTop(Constants.RADIONUM - 1,listTop);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    /**
     * Marks which dataList rows are favorites. Each stored station number of the current band is
     * used as a 1-based index into dataList, so dataList must be sorted with station numbers
     * running from 1 to its size. An empty prelist clears every mark.
     */
    private void comparelist() {
        if (prelist.size() != 0) {
            int Stationnum = 0;
            int Fmam = 0;
            for (int j = 0; j < dataList.size(); j++) {
                dataList.get(j).setFavorited(false);
                for (int i = 0; i < prelist.size(); i++) {
                    Stationnum = prelist.get(i).getStationnum();
                    Fmam = prelist.get(i).getFmam();
                    if (Fmam == dataList.get(j).getFmam()) {
                        // Example: a stored entry with station 3 and band 0, with dataList holding
                        // FM stations 1 to N in order, marks index 2. Each row is reset before the
                        // stored entries are applied.
                        dataList.get(Stationnum - 1).setFavorited(true);
                    }
                }
            }
        } else {
            for (int j = 0; j < dataList.size(); j++) {

                dataList.get(j).setFavorited(false);
            }
        }
    }

    /**
     * Stops polling so run cannot touch destroyed views, and re-enables the grid in case the panel
     * was left expanded.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(run);
        mActivity.setGridViewEnabled(true);
        if (Dialog != null) {
            Dialog.close();
        }
    }

    /**
     * Highlights the playing station in the favorites list. dataList.get(presentAmFm - 1) requires
     * RADIONUM to be a valid 1-based row. If that row is a favorite, every entry matching rate and
     * band is highlighted in turn. From the second match on, the search narrows to the entry whose
     * station number equals RADIONUM. Otherwise the first match is highlighted, and each
     * non-matching entry before it clears the highlight.
     */
    private void setCollectlistViewSelect() {
        if (dataList.size() != 0) {
            int count = 0;               //同一频率不同电台
            int k = 0;
            for (int i = 0; i < collectList.size(); i++) {

                if (dataList.get(presentAmFm - 1).isFavorited()) {
                    if (rate == collectList.get(i).getName() && fmam == collectList.get(i).getFmam()) {
                        logger.debug("电台号频率："+rate);
                        count++;
                        collectListAdapter.setSeclection(i);
                        collectListAdapter.notifyDataSetInvalidated();
                        collectlistView.smoothScrollToPositionFromTop(i,listTop);
                    }

                    // k keeps the index reached while only one match has been seen, which is where
                    // the station-number search starts.
                    if (count == 1) k = i;
                    if (count >= 2) {
                        int dt;
                        // Example: favorites [station 5 rate 1000, station 7 rate 1000], rate
                        // 1000, RADIONUM 7. i=0 matches (count 1, k=0). i=1 matches (count 2), and
                        // the search from 0 stops at index 1.
                        for (int j = k; j < collectList.size(); j++) {
                            dt = collectList.get(j).getStationnum();
                            if (presentAmFm == dt && fmam == collectList.get(j).getFmam()) {
                                logger.debug("电台号频率：" + "count>=2 if " + " " + dt + " dfd " + j);
                                collectListAdapter.setSeclection(j);
                                collectListAdapter.notifyDataSetInvalidated();
                                collectlistView.smoothScrollToPositionFromTop(j,listTop);
                                break;
                            }
                        }
                    }
                } else {

                    if (rate == collectList.get(i).getName() && fmam == collectList.get(i).getFmam()) {

                        collectListAdapter.setSeclection(i);
                        collectListAdapter.notifyDataSetInvalidated();
                        collectlistView.smoothScrollToPositionFromTop(i,listTop);
                        break;
                    } else {
                        collectListAdapter.setSeclection(-1);
                        collectListAdapter.notifyDataSetInvalidated();
                    }

                }
            }
        }
    }

    /**
     * Copies the list, removes duplicates as Radio's equals and hashCode define them, then sorts
     * with Radio's natural order. For a non-empty list it binds a new adapter, marks favorites and
     * scrolls to RADIONUM - 1. An empty list leaves dataList empty and creates no adapter.
     */
    private void setRadioAdapter(List<Radio> list) {
        dataList.clear();
        dataList.addAll(list);
        logger.debug("电台号集合");

        Set<Radio> setlist=new HashSet<Radio>();
        // A HashSet does not keep order, so the sort below is what restores station order.
        setlist.addAll(dataList);
        dataList.clear();
        dataList.addAll(setlist);

        if (dataList.size() != 0) {
            Collections.sort(dataList);
            radioAdapter = new RadioAdapter(mContext, dataList, radioOnClickListener);
            radiolistView.setAdapter(radioAdapter);
            comparelist();
            radioAdapter.notifyDataSetInvalidated();

            // Scrolling and setSelection both treat RADIONUM as a 1-based row, which matches
            // dataList when station numbers run from 1.
            radiolistView.smoothScrollToPositionFromTop(Constants.RADIONUM - 1,listTop);
            radiolistView.setSelection(Constants.RADIONUM - 1);
            logger.debug("距离listTop的距离aa"+ listTop);

        }
    }
}
