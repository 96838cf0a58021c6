/*
 * Drives the main control screen: a grid of eight source tiles, a content area showing one
 * fragment per source, a bottom bar with previous, pause, next, play mode, volume, mute and a
 * treble/bass panel, and a room drop-down, all sending commands through UdpBussineService. A 200
 * ms ticker on updateData reads the static Constants state and pushes it into the views; onStart
 * starts it and onStop stops it. When the reported source no longer matches the selected tile, the
 * ticker swaps the fragment. User actions are drawn and sent at once, and lock flags hold off the
 * ticker's overwrite for LockTime ticks. Tile order and source mapping depend on
 * CimUtils.isCIM506().
 */
package com.zalderen.cim.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zalderen.cim.adapter.HomeAdapter;
import com.zalderen.cim.application.BaseApplication;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.dao.DeviceDataDao;
import com.zalderen.cim.dao.impl.DeviceDataDaoImpl;
import com.zalderen.cim.exceptions.CimException;
import com.zalderen.cim.fragment.AuxFragment_;
import com.zalderen.cim.fragment.BtFragment_;
import com.zalderen.cim.fragment.DvdFragment_;
import com.zalderen.cim.fragment.DvdMixFragment_;
import com.zalderen.cim.fragment.Mp3Fragment_;
import com.zalderen.cim.fragment.RadioFragment_;
import com.zalderen.cim.fragment.SATFragment_;
import com.zalderen.cim.fragment.TurnOffFragment_;
import com.zalderen.cim.fragment.TvFragment_;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.util.DensityUtil;
import com.zalderen.cim.util.DeviceUtils;
import com.zalderen.cim.util.JSONUtils;
import com.zalderen.cim.util.PreferencesUtils;
import com.zalderen.cim.util.StringUtils;
import com.zalderen.cim.vo.HostInfo;
import com.zalderen.cim.widget.BubbleSeekBar;
import com.zalderen.cim.widget.PopupList;
import com.zalderen.cim.widget.UniversalDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.log4j.Logger;

@Fullscreen
@WindowFeature({ Window.FEATURE_NO_TITLE })
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {

	private static final Logger logger = Logger.getLogger(MainActivity.class);

	private SimpleAdapter sim_adapter;
	private HomeAdapter adapter;
	private PopupList popupWindow;

	// Tile maps built by getData with keys image and text; each getData call appends eight more,
	// and onDestroy clears the list.
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private FragmentManager fragmentManager;
	// Fragment last placed in R.id.content, by a tile click or by refreshAduioSource; when
	// isCIM506 is false a tile click starts from it, and the mute tile does nothing while it is
	// null or a TurnOffFragment_.
	private Fragment currentFragment;
	private int screenWidth;
	private int screenheight;

	// Language chosen by the toolbar navigation toggle; onConfigurationChanged writes it back into
	// the base configuration and the default Locale.
	private Locale mLocale = Locale.ENGLISH;

	private float scrollDistance;

	private ImageView iv;

	private TextView text;

	// Receives the touch listener that closes tuneDialog when a touch falls outside it.
	@ViewById(R.id.touchView)
	LinearLayout touchView;
	@ViewById(R.id.ll_song)
	LinearLayout ll_song;
	@ViewById(R.id.ll_playmodel)
	LinearLayout ll_playmodel;
	// Bottom control bar; invisible until a tile is chosen or the ticker maps a source, and hidden
	// again for the turn-off screen or a source with no tile.
	@ViewById(R.id.bottomLayout)
	LinearLayout bottomLayou;
	// Treble/bass panel; valUp opens it, and a touch outside it, a tile click or a source change
	// closes it.
	@ViewById(R.id.tuneDialog)
	LinearLayout tuneDialog;

	@ViewById(R.id.dropDownBtn)
	LinearLayout dropDownListBtn;
	
	@ViewById(R.id.controlPanel)
	LinearLayout controlPanel;

	@ViewById(R.id.dropDownBtnText)
	TextView dropDownListBtnText;
	
	// Room names from CONNECT_HOST.getRooms(), indexed by Constants.CONNECTED_ROOM; the ticker
	// reloads them each pass.
	String[] dropDataList;
	@ViewById(R.id.toolbar)
	Toolbar toolbar;

	@ViewById(R.id.content)
	FrameLayout content;

	@ViewById(R.id.bottomBar_songstext)
	TextView bottomBar_songstext;

	@ViewById(R.id.bottomBar_songs)
	TextView bottombarSongs;

	@ViewById(R.id.ib_bottom_last)
	ImageButton bottomLast;

	@ViewById(R.id.ib_bottom_next)
	ImageButton bottomNext;

	// Bound to the same view id as bottomBar_songstext; refreshPlay and the press threads write
	// the ':current/total' counter through this field.
	@ViewById(R.id.bottomBar_songstext)
	TextView song;
	
	@ViewById(R.id.songName)
	TextView songName;
	
	@ViewById(R.id.songWords)
	TextView songWords;

	@ViewById(R.id.conn_icon)
	ImageView conn_icon;
	
	// Grid height stored by layoutToUp, read back through getOffset.
	private float offset;
	private float moveStep;

	// Bottom margin of the content area. setFrameLayoutMargin converts it from dp, while
	// layoutToUp and layoutToHome apply it as raw pixels.
	private int layoutHeight = 250;
	private int beforeProgress;
	@ViewById(R.id.btn_right)
	ImageView topBarRightImg;
	
	@ViewById(R.id.volumnPanel)
	RelativeLayout volumnPanel;
	
	@ViewById(R.id.bottomBar_playImg)
	ImageView playModleImg;

	private int currCenterx;
	
	// Set to this in initView; every getString and getResources call through it needs initView to
	// have run.
	private Context mContext;

	// Shared by both previous and next buttons. The touch listeners write it on the UI thread and
	// their repeat threads read it; ACTION_UP or ACTION_CANCEL clears it, which ends the loop.
	private boolean isPress;

	@ViewById(R.id.bottomBar_playtext)
	TextView playModel;

	private boolean firsttouch = true;

	@ViewById(R.id.song_time)
	TextView playTime;

	@ViewById(R.id.play_status)
	TextView playState;

	@ViewById(R.id.valUp)
	ImageView valUp;

	@ViewById(R.id.valMute)
	ImageView valmute;
	
	@ViewById(R.id.volumnSeekbar)
	BubbleSeekBar thumbTextSeekbar;
	
	@ViewById(R.id.ib_bottom_pause)
	ImageButton ib_bottom_pause;


	@ViewById(R.id.tuneHeight)
	TextView tuneHeight;
	@ViewById(R.id.tuneLow)
	TextView tuneLow;

	// Local mute state, flipped by the mute tile or valMute and reset by refreshMute from bit 0x80
	// of AUDIO_SOURCE.
	private boolean isMute = false;

	// True until refreshAduioSource first swaps a fragment and sets the tune panel's bottom
	// margin; that sizing runs once.
	private boolean tuneFlag = true;

	// Last treble and bass values pushed to the seekbars; the ticker compares them with
	// Constants.TREBLE and Constants.BASS so the bars move only when the device value changes.
	private int valHeight = Constants.TREBLE;
	private int valLow = Constants.BASS;;
	// Part of a treble or bass seekbar position lost when it is cut down to the integer step
	// progress*14/100, kept in seekbar units so the thumb can be put back where it was released.
	private double valHeigErr = 0;
	private double valLowErr = 0;

	// Remainder of the volume progress divided by 3, the part of the thumb position that
	// Constants.VOLUME cannot hold; it is added back whenever the volume progress is set from
	// VOLUME.
	private double valErr = 0;

	private Handler mHandler;

	private Thread mThread;

	// Names shown on AUX tiles 4 to 6; refreshAUXName compares them with the Constants values to
	// notice renames.
	private String aux1name = Constants.AUX1NAME;
	private String aux2name = Constants.AUX2NAME;
	private String aux3name = Constants.AUX3NAME;

	// Tile labels from DeviceDataDao; refreshAUXName writes AUX names into slots 4, 5 and 6.
	private List<String> iconNameList;
	@ViewById(R.id.seekbarHeight)
	SeekBar seekbarHeight = null;
	@ViewById(R.id.seekbarLow)
	SeekBar seekbarLow = null;

	// Local copies of play mode and state. PlayModleClick starts its cycle from the mode copies
	// and fills them with single_play when null.
	String playmodle = Constants.MP3_SOURCE_STATUS.getPLAY_Model();
	String playmodelDvd = Constants.DVD_SOURCE_STATUS.getPLAY_Model();
	String playstate = Constants.MP3_SOURCE_STATUS.getPLAY_STATE();
	String playstateDvd = Constants.DVD_SOURCE_STATUS.getPLAY_STATE();

	// Each lock flag and counter pair suppresses one kind of ticker refresh after a local change:
	// the flag goes up on user action and the counter counts ticks up to LockTime.
	boolean playModelRefreshLockFlag = false;
	int playModelRefreshAtTime = 0;

	boolean muteRefreshLockFlag = false;
	int muteRefreshAtTime = 0;

	boolean voiceRefreshLockFlag = false;
	int voiceRefreshAtTime = 0;

	boolean bgAudioRefreshLockFlag = false;
	int bgAudioRefreshAtTime = 0;

	// Ticks a raised lock lasts. A counter starting at 0 is bumped on 7 ticks and the device value
	// is applied on the 8th, about 1.6 s at 200 ms per tick.
	int LockTime = 7;

	// Tile position whose fragment is showing, -1 before any. refreshAduioSource swaps the screen
	// only when its mapped position differs; 10 is used for sources that have no tile.
	int mCurrentFragmentPosision = -1;

	// Set by setGviewItemSize: tablets get factor 70 and 3 columns, phones 53 and 2.
	private int itemSizeFactor;
	private int columnCount;

	private GridView gview;

	private int width;
	private int verticalSpacing;
	// Normal and pressed tile icons in grid order. initData replaces both arrays before
	// HomeAdapter receives them; index 3 (mute tile) and 4 to 6 (AUX tiles) are rewritten later,
	// each time followed by notifyDataSetChanged.
	private int icon[] = new int[8];
	private int iconOnclick[] = new int[8];
	private String startTimeStr;
	private String endTimeStr;

	private int totalSeconds;

	// Handler made in init on the UI thread; it runs updateRunnable every 200 ms and carries label
	// updates posted from the press threads.
	private Handler updateData;
	private Runnable updateRunnable;

	// Builds the ticker and resets its counters; it must run before onStart's startUpdateHandler
	// posts updateRunnable, since that post goes to updateData created here.
	void init() {
		startTimeStr = "0";
		endTimeStr = "31";
		totalSeconds = 0;
		beforeProgress = 0;
		moveStep = 0;
		updateData = new Handler();
		updateRunnable = new Runnable() {
			public void run() {
				/**
				 * 当连接断开时，更改连接图标状态
				 */
				if (Constants.OFFLINE_COUNT > 20) {
					Constants.PROBOX_SHOW = false;
					UdpBussineService.getInstance().stopofflineCountHandler();
					Constants.CONNECT_STATE = false;

					if (!Constants.PROBOX_SHOW) {
						offLinePromptBox();
					}
					conn_icon.setImageResource(R.mipmap.ic_disconnect);
					// Posted, not called, because the postDelayed at the end of this run still
					// happens; the posted stop runs first and removes that repost, which ends the
					// loop.
					updateData.post(new Runnable() {
						public void run() {
							stopUpdateHandler();
						}
					});
				}

				// refreshBgAudio may swap the fragment and reset the bottom bar, so it runs before
				// the rest of this pass fills in the bar.
				refreshBgAudio();
				refreshMute();

				// 506不用刷新aux名
				if (!CimUtils.isCIM506()) {
					refreshAUXName();
				}

				// Moves the thumb only when the device level differs from the thumb's level.
				// Example: thumb at 47 reads as 15; with VOLUME still 15 nothing moves, with
				// VOLUME 16 the thumb goes to 48 plus valErr.
				if (thumbTextSeekbar.getProgress() / 3 != Constants.VOLUME) {
					logger.debug("valErr refresh : " + valErr);
					thumbTextSeekbar.setProgress((Constants.VOLUME * 3) + (int) valErr);
				}
				refreshVoice();
				refreshDropPopwindow();

				// 高低音是否发生更改
				if (valHeight != Constants.TREBLE) {
					valHeight = Constants.TREBLE;
					// Inverse of the send step. With TREBLE 8 and valHeigErr 2.857: 800/14 = 57,
					// plus 2, plus 1, gives 60, the position the user released.
					seekbarHeight
							.setProgress((Constants.TREBLE * 100) / 14 + (int) valHeigErr + 1);
					tuneHeight.setText(mContext.getResources()
							.getString(R.string.TREBLE)
							+ ": "
							+ CimUtils.volHeightLow(Constants.TREBLE) + "dp");
				}

				if (valLow != Constants.BASS) {
					valLow = Constants.BASS;
					// Same inverse mapping for bass, using valLowErr.
					seekbarLow.setProgress((Constants.BASS * 100) / 14
							+ (int) valLowErr + 1);
					tuneLow.setText(mContext.getResources().getString(
							R.string.BASS)
							+ ": "
							+ CimUtils.volHeightLow(Constants.BASS) + "dp");
				}

				// Refills the local state copies while either is still null.
				if (playstate == null | playstateDvd == null) {
					playstate = Constants.MP3_SOURCE_STATUS.getPLAY_STATE();
					playstateDvd = Constants.DVD_SOURCE_STATUS.getPLAY_STATE();
				}

				// The low seven bits of AUDIO_SOURCE pick the source and bit 0x80 carries mute, so
				// 0x82 still routes to case 2.
				switch (Constants.AUDIO_SOURCE & 0x7f) {
				// Source 2 takes time, state, track counter, play mode, song name and words from
				// MP3_SOURCE_STATUS.
				case 2:
					refreshPlay(
							Constants.MP3_SOURCE_STATUS.getPLAY_Time(),
							Constants.MP3_SOURCE_STATUS.getPLAY_STATE(),
							Constants.MP3_SOURCE_STATUS.getSong_Num(),
							Constants.MP3_SOURCE_STATUS.getSong_Total_Num());
					
					refreshPlayModel(Constants.MP3_SOURCE_STATUS.getPLAY_Model());
					
					songName.setText(Constants.MP3_SOURCE_STATUS.getSONG_NAME());
					songWords.setText(Constants.MP3_SOURCE_STATUS.getSONG_WORDS());
					//添加判断MP3的状态 ， 如果为No disk/Loading/stop时 ，不显示 歌曲名和歌词
					String playstate1 = mContext.getResources().getString(R.string.No_disk) ;
					String playstate2 = mContext.getResources().getString(R.string.Loading) ;
					String playstate3 = mContext.getResources().getString(R.string.Stop) ;
					
					// The state is compared with localized strings, so it matches only when the
					// host's text equals the R.string value in the current locale; a match blanks
					// the name and words rows each tick.
					if((Constants.MP3_SOURCE_STATUS.getPLAY_STATE()!=null)&&(Constants.MP3_SOURCE_STATUS.getPLAY_STATE().equals(playstate1)
							|| Constants.MP3_SOURCE_STATUS.getPLAY_STATE().equals(playstate2)
							|| Constants.MP3_SOURCE_STATUS.getPLAY_STATE().equals(playstate3))) {
						songName.setText(" ");
						songWords.setText(" ");
					}
					break;
				// On isCIM506, source 9 shows full DVD status; otherwise only the BT_SOURCE_STATUS
				// state text is shown.
				case 9:
					if (CimUtils.isCIM506()) {
						refreshPlay(Constants.DVD_SOURCE_STATUS.getPLAY_Time(),
								Constants.DVD_SOURCE_STATUS.getPLAY_STATE(),
								Constants.DVD_SOURCE_STATUS.getSong_Num(),
								Constants.DVD_SOURCE_STATUS.getSong_Total_Num());
						refreshPlayModel(Constants.DVD_SOURCE_STATUS.getPLAY_Model());
						
					} else {
						playState.setText(Constants.BT_SOURCE_STATUS
								.getPLAY_STATE());
					}
					break;
				case 10:
					playState.setText(Constants.BT_SOURCE_STATUS
							.getPLAY_STATE());
					break;
				// Radio shows CURRENT_AMFM in the state field; sources 5 to 7 have no status row.
				case 4:
					playState.setText(Constants.CURRENT_AMFM);
					break;
				case 5:
					break;
				case 6:
					break;
				case 7:
					break;
				default:
					break;
				}
				// Reschedules itself; stopUpdateHandler removes the pending run.
				updateData.postDelayed(this, 200);
			}
		};

	}

	// Runs once the views are bound. Order matters: init creates updateData and its runnable,
	// initData fills the icon arrays before HomeAdapter gets them, and setGviewItemSize computes
	// width before the adapter is built.
	@AfterViews
	void initView() {
		logger.debug(">>> MainActivity Init");

		// Lifts StrictMode thread limits on the main thread, where listeners call UDP sends and
		// preference reads directly.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		init();
		mContext = this;

		CimUtils.initLogoVersion(topBarRightImg);
		initVolumnSeekbar();

		initData();

		if (DeviceUtils.isTabletDevice(mContext) && CimUtils.isCIM506()) {
			songWords.setPadding(0, 0, 0, -70);
		}

		// Pixel size, 2 below the shared Constants.TEXTSIZE.
		tuneHeight.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE - 2);
		tuneLow.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE - 2);

		// Stays hidden until a tile click or the ticker's source mapping shows it.
		bottomLayou.setVisibility(View.INVISIBLE);

		// 获取手机屏幕的宽度和高度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenheight = metric.heightPixels;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The navigation icon flips the UI language between Simplified Chinese and English, then
		// restarts the screen so every string reloads.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Resources resources = getResources();
				Configuration config = resources.getConfiguration();
				resources.getDisplayMetrics();

				if (!Locale.SIMPLIFIED_CHINESE.equals(config.locale)) {

					mLocale = Locale.SIMPLIFIED_CHINESE;
				} else {

					mLocale = Locale.ENGLISH;
				}
				config.locale = mLocale;
				// The new locale goes into the base context's resources before refresh() recreates
				// the activity.
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
				refresh();
			}
		});

		// Menu items are not consumed; returning false leaves them to default handling.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				return false;
			}

		});

		fragmentManager = getFragmentManager();

		// Must precede the adapter build, since it sets width and verticalSpacing used just below.
		setGviewItemSize();

		gview = (GridView) findViewById(R.id.gview);
		DeviceDataDao deviceDataDao = new DeviceDataDaoImpl(mContext);
		iconNameList = deviceDataDao.getMenuData();
		adapter = new HomeAdapter(mContext, icon, iconNameList, iconOnclick, width);
		// Spacing is shared out per column, e.g. 120 px on a phone becomes 60.
		gview.setVerticalSpacing(verticalSpacing / columnCount);
		gview.setAdapter(adapter);

		// Tile click: shows the bottom bar, closes the tune panel, highlights the tile, tells the
		// host to switch the room's source, and picks the fragment and bar layout. On isCIM506
		// tiles 0 to 6 send sources 9, 2, 4, 10, 5, 6, 7; otherwise 2, 4, 9, then mute, then 5, 6,
		// 7. Tile 7 sends the close command.
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				System.out.println("begin ....");
				try {
					bottomLayou.setVisibility(View.VISIBLE);
					tuneDialog.setVisibility(View.INVISIBLE);
					adapter.setSeclection(position);
					adapter.notifyDataSetChanged();
					// Starting fragment; when isCIM506 is false and a screen is showing, the
					// current one is kept, so the mute tile, which picks none, leaves the screen
					// as it is.
					Fragment fragment = new DvdFragment_();
					if(!CimUtils.isCIM506()&&currentFragment!=null){
						fragment = currentFragment;
						if (fragment instanceof TurnOffFragment_) {
							bottomLayou.setVisibility(View.INVISIBLE);
						}
					}

					FragmentTransaction transaction = fragmentManager
							.beginTransaction();
					// Each switch goes on the back stack, so back handling pops to the previous
					// source screen.
					transaction.addToBackStack(null);
					switch (position) {
					case 0:
						layoutToHome();

						if (CimUtils.isCIM506()) {
							fragment = new DvdFragment_();
							UdpBussineService.getInstance().sendChangeSource(
									Constants.CONNECTED_ROOM,
									9);
							barAdjust(1);

						} else {
							fragment = new Mp3Fragment_();
							bottomLayou.setVisibility(View.VISIBLE);
							UdpBussineService.getInstance().sendChangeSource(
									Constants.CONNECTED_ROOM,
									2);
							barAdjust(1);
						}

						break;
					case 1:
						layoutToHome();

						if (CimUtils.isCIM506()) {
							fragment = new Mp3Fragment_();
							UdpBussineService.getInstance().sendChangeSource(
									Constants.CONNECTED_ROOM,
									2);
							barAdjust(1);
						} else {
							fragment = new RadioFragment_();
							bottomLayou.setVisibility(View.VISIBLE);
							UdpBussineService.getInstance().sendChangeSource(
									Constants.CONNECTED_ROOM,
									4);
							barAdjust(4);
						}
						break;
					case 2:
						layoutToHome();

						if (CimUtils.isCIM506()) {
							fragment = new RadioFragment_();

							UdpBussineService.getInstance().sendChangeSource(
									Constants.CONNECTED_ROOM,
									4);

							barAdjust(4);
						} else {
							fragment = new BtFragment_();
							bottomLayou.setVisibility(View.VISIBLE);
							
							UdpBussineService.getInstance().sendChangeSource(
									Constants.CONNECTED_ROOM,
									9);
							barAdjust(5);
						}
						break;
					case 3:
						if (CimUtils.isCIM506()) {
							layoutToHome();
							fragment = new BtFragment_();
							
							UdpBussineService.getInstance().sendChangeSource(
									Constants.CONNECTED_ROOM,
									10);
							barAdjust(5);
						} else {
							// Muting needs a source screen: with none, or with the turn-off
							// screen, the bar is hidden and nothing is sent or committed.
							if (currentFragment instanceof TurnOffFragment_||currentFragment==null) {
								bottomLayou.setVisibility(View.INVISIBLE);
								return;
							}
						
							// Holds off refreshMute so the old AUDIO_SOURCE does not redraw the
							// icon for LockTime ticks.
							muteRefreshLockFlag = true;

							// Unmute re-sends the source without bit 0x80 and mute sends it with
							// the bit; source 4 goes as 4 or 0x84.
							if (isMute) {
								isMute = false;
								icon[3] = R.mipmap.ic_btn_sound_normal;
								UdpBussineService.getInstance().sendChangeSource(
										Constants.CONNECTED_ROOM,
										Constants.AUDIO_SOURCE & 0x7f);
							} else {

								isMute = true;
								icon[3] = R.mipmap.ic_btn_sound_onclick;
								UdpBussineService.getInstance().sendChangeSource(
										Constants.CONNECTED_ROOM,
										Constants.AUDIO_SOURCE | 0x80);
							}
						}
						break;
					case 4:
						layoutToHome();
						Constants.AUX_FLAG = 1;
						UdpBussineService.getInstance().sendChangeSource(
								Constants.CONNECTED_ROOM, 5);
						if (CimUtils.isCIM506()) {
							fragment = new SATFragment_();
							barAdjust(3);
						} else {
							bottomLayou.setVisibility(View.VISIBLE);
							// The fragment follows the configured AUX1 type: 0 DvdMixFragment_, 1
							// AuxFragment_, 2 SATFragment_; any other value keeps the fragment
							// chosen before the switch. Tiles 5 and 6 do the same with AUX2 and
							// AUX3.
							switch (Constants.AUX1) {
							case 0:
								fragment = new DvdMixFragment_();
								barAdjust(2);
								break;
							case 1:
								fragment = new AuxFragment_();
								barAdjust(2);
								break;
							case 2:
								fragment = new SATFragment_();
								barAdjust(3);
								break;

							default:
								break;
							}
						}
						break;
					case 5:
						layoutToHome();

						Constants.AUX_FLAG = 2;
						UdpBussineService.getInstance().sendChangeSource(
								Constants.CONNECTED_ROOM, 6);
						if (CimUtils.isCIM506()) {
							fragment = new TvFragment_();
							barAdjust(3);
						} else {
							bottomLayou.setVisibility(View.VISIBLE);

							switch (Constants.AUX2) {
							case 0:
								fragment = new DvdMixFragment_();
								barAdjust(2);
								break;
							case 1:
								fragment = new AuxFragment_();
								barAdjust(2);
								break;
							case 2:
								fragment = new SATFragment_();
								barAdjust(3);
								break;

							default:
								break;
							}
						}
						break;
					case 6:
						layoutToHome();

						Constants.AUX_FLAG = 3;
						UdpBussineService.getInstance().sendChangeSource(
								Constants.CONNECTED_ROOM, 7);

						if (CimUtils.isCIM506()) {
							fragment = new AuxFragment_();
							barAdjust(2);
						} else {
							bottomLayou.setVisibility(View.VISIBLE);
							switch (Constants.AUX3) {
							case 0:
								fragment = new DvdMixFragment_();
								barAdjust(2);
								break;
							case 1:
								fragment = new AuxFragment_();
								barAdjust(2);
								break;
							case 2:
								fragment = new SATFragment_();
								barAdjust(3);
								break;

							default:
								break;
							}
						}
						break;
					case 7:
						layoutToHome();

						bottomLayou.setVisibility(View.INVISIBLE);
						
						fragment = new TurnOffFragment_();
						// Tile 7 sends the close command instead of a source change.
						UdpBussineService.getInstance().sendUdpCtrlClose();
						break;

					default:
						break;
					}

					// Storing the position and raising the background lock keeps
					// refreshAduioSource from switching back to the old source's screen before the
					// host reports the new source.
					mCurrentFragmentPosision = position;
					currentFragment = fragment;
					bgAudioRefreshLockFlag = true;
					bgAudioRefreshAtTime = 0;

					transaction.replace(R.id.content, fragment);
					transaction.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Room names come from the connected host; without one the drop-down gets no listener.
		if (Constants.CONNECT_HOST != null) {
			dropDataList = Constants.CONNECT_HOST.getRooms();
		}
		if (dropDataList != null) {
			// CONNECTED_ROOM must be a valid index into the room list.
			dropDownListBtnText.setText(dropDataList[Constants.CONNECTED_ROOM]);

			dropDownListBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// A new PopupList is built on each open; refreshDropPopwindow reloads the
					// latest one every tick.
					popupWindow = new PopupList(mContext, dropDataList,Constants.TEXTSIZE);
					popupWindow.showAsDropDown(dropDownListBtnText);
					popupWindow
							.setOnItemClickAction(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> adapterView, View view,
										int position, long id) {
									dropDownListBtnText
											.setText(dropDataList[position]);

									// Tells the host the new room, makes it current, then saves it
									// as the start room.
									UdpBussineService.getInstance()
											.sendUdpOnline(position);
									Constants.CONNECTED_ROOM = position;

									// The host JSON is cached under a per-model preference key;
									// its start room is replaced by the chosen index and written
									// back under the same key.
									String hostJson = null;
									if (!CimUtils.isCIM506()) {
										hostJson = PreferencesUtils.getString(
												mContext, Constants.HOST_616_CACHE_KEY);
									} else {
										hostJson = PreferencesUtils.getString(
												mContext, Constants.HOST_504_CACHE_KEY);
									}

									HostInfo host = JSONUtils
											.hostInfoFromJson(hostJson);
									logger.debug(">>>--- "
											+ Constants.CONNECTED_ROOM);

									host.setStartRoom(Constants.CONNECTED_ROOM);

									hostJson = JSONUtils.hostInfoToJson(host);

									if (!CimUtils.isCIM506()) {
										PreferencesUtils.putString(mContext,
												Constants.HOST_616_CACHE_KEY, hostJson);
									} else {
										PreferencesUtils.putString(mContext,
												Constants.HOST_504_CACHE_KEY, hostJson);
									}

									popupWindow.dismiss();
								}

							});
				}
			});

		}
		

		// One listener serves both bars and tells them apart by view id.
		seekbarHeight.setOnSeekBarChangeListener(new On_HL_SeekBarChangeListener());
		seekbarLow.setOnSeekBarChangeListener(new On_HL_SeekBarChangeListener());


     // Hides the tune panel when a touch lands outside its window rectangle; returning false lets
     // the touch reach other handlers.
     View.OnTouchListener listener=new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				logger.debug("点击处的坐标: \nx:" + x + "  y:" + y);
				
				if (tuneDialog.getVisibility()==View.VISIBLE) {
					int [] loc=new int[2]; 
					tuneDialog.getLocationInWindow(loc);
					int tuneDialogX=loc[0];
					int tuneDialogY=loc[1];
					logger.debug("高低音View的坐标和宽高: \nx:" + tuneDialogX + "  y:" + tuneDialogY+"  width:"+tuneDialog.getWidth()+" height:"+tuneDialog.getHeight());
					// 点击在高低音面板之外时隐藏面板
					if ((x>=tuneDialogX&&y>=tuneDialogY)&&(x<=tuneDialog.getWidth()+tuneDialogX&&y<=tuneDialog.getHeight()+tuneDialogY)) {
						
					}else{
						 tuneDialog.setVisibility(View.INVISIBLE);
						 // valUp was disabled while the panel was open; it is enabled again 200 ms
						 // after the panel hides.
						 new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								valUp.setEnabled(true);
								
							}
						}, 200);
						 
					}
				}
				return false;
			}
		};
		touchView.setOnTouchListener(listener);
		

		// ACTION_DOWN starts a thread that repeats the previous-track key while isPress holds;
		// ACTION_UP or ACTION_CANCEL clears it. Returning false lets the ordinary click still
		// reach lastClick.
		bottomLast.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, final MotionEvent motionEvent) {
				if(MotionEvent.ACTION_DOWN == motionEvent.getAction()) {
					isPress = true;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							while (isPress) {
								logger.debug("快速切换上一曲目");
								// The captured event is the ACTION_DOWN itself. When its event
								// time is more than 400 ms past its down time, each pass sleeps
								// 200 ms and sends key 0 for source 2, or for source 9 on
								// isCIM506.
								if (motionEvent.getEventTime()-motionEvent.getDownTime()>400) {
									try {
										Thread.sleep(200);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (((Constants.AUDIO_SOURCE & 0x7f))==2) {
										UdpBussineService.getInstance().sendSimulateKeyControlSource(2, 0);
										// Label writes go through updateData so they run on the UI
										// thread.
										updateData.post(new Runnable() {
											
											@Override
											public void run() {
												song.setText(":"
														+ Constants.MP3_SOURCE_STATUS.getSong_Num() + "/"
														+ Constants.MP3_SOURCE_STATUS.getSong_Total_Num());
											}
										});
									}
								if (CimUtils.isCIM506() && ((Constants.AUDIO_SOURCE & 0x7f))==9) {
									UdpBussineService.getInstance().sendSimulateKeyControlSource(9, 0);
									updateData.post(new Runnable() {
										
										@Override
										public void run() {
											song.setText(":"
													+ Constants.DVD_SOURCE_STATUS.getSong_Num() + "/"
													+ Constants.DVD_SOURCE_STATUS.getSong_Total_Num());
										}
									});
								  }
								}
							}
							
						}
					}).start();
				}
				
				if(motionEvent.getAction() == MotionEvent.ACTION_UP
				        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					logger.debug("手势Action : "+motionEvent.getAction());
					isPress = false;
				}
				return false;
			}
		});


		// Same repeat scheme as the previous button, sending key 1.
		bottomNext.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, final MotionEvent motionEvent) {
				if(MotionEvent.ACTION_DOWN == motionEvent.getAction()) {
					isPress = true;
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							while (isPress) {
								logger.debug("快速切换下一曲目");
								if (motionEvent.getEventTime()-motionEvent.getDownTime()>400) {
									try {
										Thread.sleep(200);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (((Constants.AUDIO_SOURCE & 0x7f))==2) {
										UdpBussineService.getInstance().sendSimulateKeyControlSource(2, 1);
										updateData.post(new Runnable() {
											
											@Override
											public void run() {
												song.setText(":"
														+ Constants.MP3_SOURCE_STATUS.getSong_Num() + "/"
														+ Constants.MP3_SOURCE_STATUS.getSong_Total_Num());
											}
										});
									}
									if (CimUtils.isCIM506() && ((Constants.AUDIO_SOURCE & 0x7f))==9) {
										UdpBussineService.getInstance().sendSimulateKeyControlSource(9, 1);
										updateData.post(new Runnable() {
											
											@Override
											public void run() {
												song.setText(":"
														+ Constants.DVD_SOURCE_STATUS.getSong_Num() + "/"
														+ Constants.DVD_SOURCE_STATUS.getSong_Total_Num());
											}
										});
									}
								
								}
							}
							
						}
					}).start();
				}
				
				if(motionEvent.getAction() == MotionEvent.ACTION_UP
				        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
					logger.debug("手势Action : "+motionEvent.getAction());
					isPress = false;
				}
				return false;
			}
		});
		
		
		// On tablets the tune panel is 245 dp tall with 30 px side margins and its top set one
		// panel height above valUp's window y; valUp() repeats this on every open.
		int[] location=new int[2];
		valUp.getLocationInWindow(location);
		int valUp_Y=location[1];
		if (DeviceUtils.isTabletDevice(mContext)){
			logger.debug("........ "+valUp_Y+" "+tuneDialog.getHeight());
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    DensityUtil.dip2px(mContext, 245));
			 rl.setMargins(0, valUp_Y-tuneDialog.getHeight(), 0, 0);
			 rl.setMarginStart(30);
			 rl.setMarginEnd(30);
			 tuneDialog.setLayoutParams(rl);

		}
	}

	// Builds one map per tile from icon and the DAO menu names; the menu list must hold at least
	// icon.length entries, and each call appends to data_list instead of replacing it.
	public List<Map<String, Object>> getData() {
		DeviceDataDao deviceDataDao = new DeviceDataDaoImpl(mContext);
		List<String> menus = deviceDataDao.getMenuData();

		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", menus.get(i));
			data_list.add(map);
		}
		return data_list;
	}

	// Re-applies the chosen locale before the normal handling, so a configuration change does not
	// undo the language toggle.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Configuration config = getBaseContext().getResources()
				.getConfiguration();
		Locale.setDefault(mLocale);
		config.locale = mLocale;
		super.onConfigurationChanged(newConfig);
	}

	// Recreates the screen through MainActivity_, the AndroidAnnotations subclass behind
	// @EActivity, so all views load strings in the new locale.
	private void refresh() {
		finish();
		Intent myIntent = new Intent(this, MainActivity_.class);
		startActivity(myIntent);
	}

	
	// Tile width and grid spacing come from the display width, using more columns and a larger
	// factor on tablets.
	public void setGviewItemSize() { 
		if (DeviceUtils.isTabletDevice(mContext)) {
			itemSizeFactor = 70;
			columnCount = 3; 
		} else { 
			itemSizeFactor = 53;
			columnCount = 2;
		} 
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Phone example: width 1080 px and dip2px(110) = 330 give 750 * 10 / 53 = 141 px per tile;
		// spacing is (1080 - 564 - dip2px(40) = 120) / 3.3 = 120.
		width = (display.getWidth() - DensityUtil.dip2px(mContext, 110)) * 10/ itemSizeFactor;
		verticalSpacing = (int) ((display.getWidth() - width * 4 - DensityUtil.dip2px(mContext,40)) / 3.3); 
	} 
	// Top margin is taken as pixels; the bottom margin is layoutHeight converted from dp.
	public void setFrameLayoutMargin(int dp){
		 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
		 params.setMargins(0, dp, 0,DensityUtil.dip2px(mContext, layoutHeight));
		 content.setLayoutParams(params);
	 }
	// View heights are 0 until the view has been laid out.
	public float getFLHeight(){
		 
		return content.getHeight();
	}
	
	public float getOffset(){
				
		 return offset;
	}
	
	public int getgView(){
		return gview.getHeight();
	}
	
	// Five eighths of the bar height in integer math: 400 gives 250.
	public int getbottomheight(){
		return bottomLayou.getHeight()*5/8;
	}
	
    // Slides the content up over the grid by the grid height through a negative top margin and
    // stores that height in offset; the existing params object is edited in place without a
    // setLayoutParams call.
    public void layoutToUp(){
		 
		 int gridHeight = gview.getHeight();
		 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
		 params.setMargins(0, -gridHeight, 0, layoutHeight);
		 offset=gridHeight;
	  }
	
    // Resets the top margin to 0 with the same in-place edit; tile clicks and refreshAduioSource
    // call it before most source screens.
    public void layoutToHome(){
		 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
		 params.setMargins(0,0,0,layoutHeight);
	 }
	
	public void setGridViewEnabled(boolean isEnabled){
		gview.setEnabled(isEnabled);
	}
	
	public int getToolBarHeight(){
		return toolbar.getHeight();
	}
	
	// Uses the Activity's back handling, which first pops the fragment back stack filled by source
	// switches.
	@Click(R.id.btn_back)
	void doback(){
		super.onBackPressed();
	}
	
	// Only acts on isCIM506; the other model mutes through tile 3. Same lock and bit 0x80 scheme
	// as that tile, with the icon shown on valmute.
	@Click(R.id.valMute)
	public void valMute() {
		if (CimUtils.isCIM506()) {
			logger.debug("点击静音按钮");
			muteRefreshLockFlag = true;

			if (isMute) {
				isMute = false;
				valmute.setImageResource(R.mipmap.ic_trumpet_left);
				UdpBussineService.getInstance().sendChangeSource(Constants.CONNECTED_ROOM,Constants.AUDIO_SOURCE & 0x7f);
			} else {

				isMute = true;
				valmute.setImageResource(R.mipmap.ic_btn_mute);
				UdpBussineService.getInstance().sendChangeSource(Constants.CONNECTED_ROOM,Constants.AUDIO_SOURCE | 0x80);
			}
		}
	}

	// Opens the tune panel and disables valUp until a touch outside closes the panel.
	@Click(R.id.valUp)
	public void valUp() {
		int[] location=new int[2];
		valUp.getLocationInWindow(location);
		int valUp_Y=location[1];
		if (DeviceUtils.isTabletDevice(mContext)){
			logger.debug("........ "+valUp_Y+" "+tuneDialog.getHeight());
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    DensityUtil.dip2px(mContext, 245));
			 rl.setMargins(0, valUp_Y-tuneDialog.getHeight(), 0, 0);
			 rl.setMarginStart(30);
			 rl.setMarginEnd(30);
			 tuneDialog.setLayoutParams(rl);

		}
		
		valUp.setEnabled(false);
		tuneDialog.setVisibility(View.VISIBLE);
		
		// Same inverse mapping as the ticker, so reopening shows the thumbs where they were
		// released.
		seekbarHeight.setProgress((Constants.TREBLE * 100) / 14 + (int) valHeigErr+ 1);
		seekbarLow.setProgress((Constants.BASS * 100) / 14 + (int) valLowErr+ 1);
	}

	// Sends key 0 to the current source; a source other than 2, 4 to 7, 9 or 10 sends nothing.
	@Click(R.id.ib_bottom_last)
	void lastClick() {
		switch ((Constants.AUDIO_SOURCE & 0x7f)) {
		case 2:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(2, 0);
			break;

		case 4:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(4, 0);
			break;
		case 5:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 0);
			break;
		case 6:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 0);
			break;
		case 7:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(7, 0);
			break;

		case 9:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(9, 0);
			break;
		case 10:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(10, 0);
			break;
		default:
			break;
		}
	}

	// Sends key 1 to the current source; other sources send nothing.
	@Click(R.id.ib_bottom_next)
	void nextClick() {
		switch ((Constants.AUDIO_SOURCE & 0x7f)) {

		case 2:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(2, 1);
			break;

		case 4:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(4, 1);
			break;
		case 5:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(5, 1);
			break;
		case 6:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(6, 1);
			break;
		case 7:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(7, 1);
			break;

		case 9:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(9, 1);
			break;
		case 10:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(10, 1);
			break;
		default:
			break;
		}

	}

	// The key depends on source and state. MP3 in Pause or Play sends 3 and Stop sends 5; DVD on
	// isCIM506 sends 3 or, in Stop, 1. The AUX sources send the AUX*_CODE from initData, 0 or 15.
	// Source 10 acts only on isCIM506.
	@Click(R.id.ib_bottom_pause)
	void pauseClick() {
		switch ((Constants.AUDIO_SOURCE & 0x7f)) {
		case 2:
			// A state matching none of the three strings sends nothing.
			if (playstate != null) {
				if (Constants.MP3_SOURCE_STATUS.getPLAY_STATE().equals(
						mContext.getString(R.string.Pause))) {
					UdpBussineService.getInstance()
							.sendSimulateKeyControlSource(2, 3);
				} else if (Constants.MP3_SOURCE_STATUS.getPLAY_STATE().equals(
						mContext.getString(R.string.Play))) {
					UdpBussineService.getInstance()
							.sendSimulateKeyControlSource(2, 3);
				} else if (Constants.MP3_SOURCE_STATUS.getPLAY_STATE().equals(
						mContext.getString(R.string.Stop))) {
					UdpBussineService.getInstance()
							.sendSimulateKeyControlSource(2, 5);
				}
			}

			break;
		case 4:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(4, 3);
			break;
		case 5:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(
					5, Constants.AUX1_CODE);
			break;
		case 6:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(
					6, Constants.AUX2_CODE);
			break;
		case 7:
			UdpBussineService.getInstance().sendSimulateKeyControlSource(
					7, Constants.AUX3_CODE);
			break;
		case 9:
			if (CimUtils.isCIM506()) {
				if (Constants.DVD_SOURCE_STATUS.getPLAY_STATE() != null) {
					if (Constants.DVD_SOURCE_STATUS.getPLAY_STATE().equals(
							mContext.getString(R.string.Pause))) {
						UdpBussineService.getInstance()
								.sendSimulateKeyControlSource(9, 3);
					} else if (Constants.DVD_SOURCE_STATUS.getPLAY_STATE()
							.equals(mContext.getString(R.string.Play))) {
						UdpBussineService.getInstance()
								.sendSimulateKeyControlSource(9, 3);
					} else if (Constants.DVD_SOURCE_STATUS.getPLAY_STATE()
							.equals(mContext.getString(R.string.Stop))) {
						UdpBussineService.getInstance()
								.sendSimulateKeyControlSource(9, 1);
					}

				}
			} else {
				UdpBussineService.getInstance().sendSimulateKeyControlSource(9, 3);

			}

			break;
		case 10:
			if (CimUtils.isCIM506()) {
				UdpBussineService.getInstance().sendSimulateKeyControlSource(10, 3);
			}
			break;
		default:
			break;
		}
	}

	// Cycles play mode for source 2 or 9 from the local copies; the lock stops the ticker
	// redrawing the old mode before the device reports the new one.
	@Click(R.id.ll_playmodel)
	void PlayModleClick() {

		playModelRefreshLockFlag = true;
		if (playmodelDvd == null) {
			playmodelDvd = mContext.getString(R.string.single_play);
		}
		if (playmodle == null) {
			playmodle = mContext.getString(R.string.single_play);
		}

		// A reported source of 0 leaves the mode alone.
		if (Constants.AUDIO_SOURCE != 0) {
			switch ((Constants.AUDIO_SOURCE & 0x7f)) {
			case 2:
				setPlayModle(playmodle, (Constants.AUDIO_SOURCE & 0x7f));
				break;
			case 9:
				setPlayModle(playmodelDvd, (Constants.AUDIO_SOURCE & 0x7f));
				break;
			default:
				break;
			}
		}
	}

	// Sends key 2, then moves label, icon and local copy one step. On isCIM506, source 2 cycles
	// single_play, single_cycle, play_all, repeat_all, random_play; the other model leaves out
	// random_play. Source 9 cycles single_play, random_play, repeat_all, play_all, single_cycle.
	// Other text: key only.
	public void setPlayModle(String Model, int AUDIO_SOURCE) {
		UdpBussineService.getInstance().sendSimulateKeyControlSource(
				AUDIO_SOURCE, 2);
		switch (AUDIO_SOURCE) {
		case 2:
			if (CimUtils.isCIM506()) {
				if (Model.equals(mContext.getString(R.string.single_play))) {
					playModel.setText(mContext
							.getString(R.string.single_cycle));
					playModleImg.setImageResource(R.mipmap.ic_btn_single_loop);
					playmodle = mContext.getString(R.string.single_cycle);

				} else if (Model
						.equals(mContext.getString(R.string.single_cycle))) {
					playModel.setText(mContext.getString(R.string.play_all));
					playModleImg.setImageResource(R.mipmap.ic_btn_full_player);
					playmodle = mContext.getString(R.string.play_all);
				} else if (Model.equals(mContext.getString(R.string.play_all))) {
					playModel.setText(mContext.getString(R.string.repeat_all));
					playModleImg.setImageResource(R.mipmap.ic_btn_full_loop);
					playmodle = mContext.getString(R.string.repeat_all);
				} else if (Model
						.equals(mContext.getString(R.string.repeat_all))) {
					playModel.setText(mContext.getString(R.string.random_play));
					playModleImg.setImageResource(R.mipmap.ic_btn_random_player);
					playmodle = mContext.getString(R.string.random_play);
				} else if (Model
						.equals(mContext.getString(R.string.random_play))) {
					playModel.setText(mContext.getString(R.string.single_play));
					playModleImg.setImageResource(R.mipmap.ic_btn_single_player);
					playmodle = mContext.getString(R.string.single_play);
				}
			} else {
				if (Model.equals(mContext.getString(R.string.single_play))) {
					playModel.setText(mContext
							.getString(R.string.single_cycle));
					playModleImg.setImageResource(R.mipmap.ic_btn_single_loop);
					playmodle = mContext.getString(R.string.single_cycle);

				} else if (Model
						.equals(mContext.getString(R.string.single_cycle))) {
					playModel.setText(mContext.getString(R.string.play_all));
					playModleImg.setImageResource(R.mipmap.ic_btn_full_player);
					playmodle = mContext.getString(R.string.play_all);
				} else if (Model.equals(mContext.getString(R.string.play_all))) {
					playModel.setText(mContext.getString(R.string.repeat_all));
					playModleImg.setImageResource(R.mipmap.ic_btn_full_loop);
					playmodle = mContext.getString(R.string.repeat_all);
				} else if (Model
						.equals(mContext.getString(R.string.repeat_all))) {
					playModel.setText(mContext.getString(R.string.single_play));
					playModleImg.setImageResource(R.mipmap.ic_btn_single_player);
					playmodle = mContext.getString(R.string.single_play);
				}
			}
			break;
		case 9:
			if (Model.equals(mContext.getString(R.string.single_play))) {
				playModel.setText(mContext.getString(R.string.random_play));
				playModleImg.setImageResource(R.mipmap.ic_btn_random_player);
				playmodelDvd = mContext.getString(R.string.random_play);

			} else if (Model.equals(mContext.getString(R.string.random_play))) {
				playModel.setText(mContext.getString(R.string.repeat_all));
				playModleImg.setImageResource(R.mipmap.ic_btn_full_loop);
				playmodelDvd = mContext.getString(R.string.repeat_all);
			} else if (Model.equals(mContext.getString(R.string.repeat_all))) {
				playModel.setText(mContext.getString(R.string.play_all));
				playModleImg.setImageResource(R.mipmap.ic_btn_full_player);
				playmodelDvd = mContext.getString(R.string.play_all);
			} else if (Model.equals(mContext.getString(R.string.play_all))) {
				playModel.setText(mContext.getString(R.string.single_cycle));
				playModleImg.setImageResource(R.mipmap.ic_btn_single_loop);
				playmodelDvd = mContext.getString(R.string.single_cycle);
			} else if (Model.equals(mContext.getString(R.string.single_cycle))) {
				playModel.setText(mContext.getString(R.string.single_play));
				playModleImg.setImageResource(R.mipmap.ic_btn_single_player);
				playmodelDvd = mContext.getString(R.string.single_play);
			}
			break;
		default:
			break;
		}
	}

	// After a tile click the lock skips refreshAduioSource for LockTime ticks and runs it once on
	// the 8th, so the new screen is not replaced by the source reported before the host switched.
	public void refreshBgAudio() {	
			if (bgAudioRefreshLockFlag) {
				logger.debug("-----time : "+bgAudioRefreshAtTime);
				if (bgAudioRefreshAtTime == LockTime) {
					refreshAduioSource();
					bgAudioRefreshAtTime = 0;
					bgAudioRefreshLockFlag = false;
				} else {
					bgAudioRefreshAtTime++;
				}
			} else {
					refreshAduioSource(); 
			}
		
	}
	
	// Maps the reported source to a tile position and rebuilds the screen only when that differs
	// from mCurrentFragmentPosision. On isCIM506: 9→0, 2→1, 4→2, 10→3; otherwise 2→0, 4→1, 9→2,
	// 10→7; both map 5→4, 6→5, 7→6, 0→7, and all else to 10.
	public void refreshAduioSource() {
		try {
			logger.debug(">>> 当前App所处于背景音源数组位置: "+mCurrentFragmentPosision);
			int specialAudioSource = 0;
			int source = Constants.AUDIO_SOURCE & 0x7f;
			logger.debug("刷新背景音源: "+source);
			switch (source) {
			case 2:
				if (CimUtils.isCIM506()) {
					specialAudioSource = 1;
				} else {
					specialAudioSource = 0;
				}
				break;
			case 4:
				if (CimUtils.isCIM506()) {
					specialAudioSource = 2;
				} else {
					specialAudioSource = 1;
				}
				break;
			case 9:
				if (CimUtils.isCIM506()) {
					specialAudioSource = 0;
				} else {
					specialAudioSource = 2;
				}
				break;
			case 10:
				if (CimUtils.isCIM506()) {
					specialAudioSource = 3;
				} else {
					specialAudioSource = 7;
				}
				break;
			case 5:
					specialAudioSource = 4;
				break;
			case 6:
					specialAudioSource = 5;
				break;
			case 7:
					specialAudioSource = 6;
				break;
			case 0:
					specialAudioSource = 7;
				break;
			case 1:
			case 3:
					specialAudioSource = 10;
				break;
			default:
				specialAudioSource = 10;
				break;
			}

			// The screen is rebuilt as on a tile click but no source command is sent, since the
			// host already reports this source.
			if (mCurrentFragmentPosision != specialAudioSource) {
				bottomLayou.setVisibility(View.VISIBLE);
				tuneDialog.setVisibility(View.INVISIBLE);
				valUp.setEnabled(true);
				mCurrentFragmentPosision = specialAudioSource;
				adapter.setSeclection(specialAudioSource);
				adapter.notifyDataSetChanged();

				// Fallback screen when a branch below picks none.
				Fragment fragment = new TurnOffFragment_();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.addToBackStack(null);
				switch (specialAudioSource) {
				case 0:
					layoutToHome();
					if (CimUtils.isCIM506()) {
						fragment = new DvdFragment_();
						barAdjust(1);
					} else {
						fragment = new Mp3Fragment_();
						barAdjust(1);
					}
					break;
				case 1:
					if (CimUtils.isCIM506()) {
						layoutToHome();
						fragment = new Mp3Fragment_();
						barAdjust(1);
					} else {
						fragment = new RadioFragment_();
						barAdjust(4);
					}

					break;
				case 2:
					if (CimUtils.isCIM506()) {
						fragment = new RadioFragment_();
						barAdjust(4);
					} else {
						layoutToHome();
						fragment = new BtFragment_();
						barAdjust(5);
					}

					break;
				case 3:
					if (CimUtils.isCIM506()) {
						layoutToHome();
						fragment = new BtFragment_();
						barAdjust(5);
					}
					break;
				case 4:
					layoutToHome();
					if (CimUtils.isCIM506()) {
						fragment = new SATFragment_();
						barAdjust(3);
					} else {
						// Unlike the tile click, an AUX type outside 0 to 2 leaves the turn-off
						// screen here.
						switch (Constants.AUX1) {
						case 0:
							fragment = new DvdMixFragment_();
							barAdjust(2);
							break;
						case 1:
							fragment = new AuxFragment_();
							barAdjust(2);
							break;
						case 2:
							fragment = new SATFragment_();
							barAdjust(3);
							break;

						default:
							break;
						}
					}
					break;
				case 5:
					layoutToHome();
					// TvFragment_ is the starting choice; when isCIM506 is false the AUX2 type
					// replaces it, and an unknown type keeps it.
					fragment = new TvFragment_();
					if (CimUtils.isCIM506()) {
						fragment = new TvFragment_();
						barAdjust(3);
					} else {

						switch (Constants.AUX2) {
						case 0:
							fragment = new DvdMixFragment_();
							barAdjust(2);
							break;
						case 1:
							fragment = new AuxFragment_();
							barAdjust(2);
							break;
						case 2:
							fragment = new SATFragment_();
							barAdjust(3);
							break;

						default:
							break;
						}
					}
					break;
				case 6:

					layoutToHome();
					fragment = new AuxFragment_();

					if (CimUtils.isCIM506()) {
						fragment = new AuxFragment_();
						barAdjust(2);
					} else {
						switch (Constants.AUX3) {
						case 0:
							fragment = new DvdMixFragment_();
							barAdjust(2);
							break;
						case 1:
							fragment = new AuxFragment_();
							barAdjust(2);
							break;
						case 2:
							fragment = new SATFragment_();
							barAdjust(3);
							break;

						default:
							break;
						}
					}
					break;
				case 7:
					layoutToHome();
					bottomLayou.setVisibility(View.INVISIBLE);
					fragment = new TurnOffFragment_();
					break;
				// Position 10 matches no tile, so the selection goes to 10 and the turn-off screen
				// shows without the bottom bar.
				case 10:
					bottomLayou.setVisibility(View.INVISIBLE);
					fragment = new TurnOffFragment_();
					break;
				default:
					bottomLayou.setVisibility(View.INVISIBLE);
					fragment = new TurnOffFragment_();
					break;
				}
				transaction.replace(R.id.content, fragment);
				transaction.commit();
				currentFragment = fragment;
				// First swap only: the tune panel's bottom margin becomes minus what is left of
				// the bar after playTime, controlPanel, volumnPanel and 10 dp. Heights 400, 40,
				// 120, 80 with 10 dp = 30 px give a = 130, margin -130.
				if (tuneFlag) {
					int a = bottomLayou.getHeight() - playTime.getHeight()-controlPanel.getHeight()-volumnPanel.getHeight()-DensityUtil.dip2px(mContext, 10);
					RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) tuneDialog.getLayoutParams();
					rp.setMargins(DensityUtil.dip2px(mContext, 10), 0, DensityUtil.dip2px(mContext, 10),	-a);
					tuneFlag = false;
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Blank text is ignored. While the lock is up the device mode waits LockTime ticks, so a mode
	// just chosen is not overdrawn by the old one.
	public void refreshPlayModel(String playModelStr) {
		if (!StringUtils.isBlank(playModelStr)) {
			if (playModelRefreshLockFlag) {
				if (playModelRefreshAtTime == LockTime) {
					logger.debug("当前播放状态 ："+playModelStr);
					setPlayModelTextAndImg(playModelStr);
					playModelRefreshAtTime = 0;
					playModelRefreshLockFlag = false;
				} else {
					playModelRefreshAtTime++;
				}
			} else {

				setPlayModelTextAndImg(playModelStr);
			}
		}
	}

	// Refreshes the local copy for the current source, so the next click cycles from the device's
	// mode; text matching no mode leaves the views unchanged.
	public void setPlayModelTextAndImg(String playModelStr) {
		switch (Constants.AUDIO_SOURCE & 0x7f) {
		case 2:
			playmodle = Constants.MP3_SOURCE_STATUS.getPLAY_Model();
			break;
		case 9:
			playmodelDvd = Constants.DVD_SOURCE_STATUS.getPLAY_Model();
			break;
		default:
			break;
		}
		if (playModelStr.equals(mContext.getString(R.string.single_play))) {
			playModel.setText(mContext.getString(R.string.single_play));
			playModleImg.setImageResource(R.mipmap.ic_btn_single_player);
			
		} else if (playModelStr.equals(mContext
				.getString(R.string.single_cycle))) {
			playModel.setText(mContext.getString(R.string.single_cycle));
			playModleImg.setImageResource(R.mipmap.ic_btn_single_loop);
		} else if (playModelStr.equals(mContext.getString(R.string.play_all))) {
			playModel.setText(mContext.getString(R.string.play_all));
			playModleImg.setImageResource(R.mipmap.ic_btn_full_player);
		} else if (playModelStr.equals(mContext.getString(R.string.repeat_all))) {
			playModel.setText(mContext.getString(R.string.repeat_all));
			playModleImg.setImageResource(R.mipmap.ic_btn_full_loop);
		} else if (playModelStr.equals(mContext
				.getString(R.string.random_play))) {
			playModel.setText(mContext.getString(R.string.random_play));
			playModleImg.setImageResource(R.mipmap.ic_btn_random_player);
		}
	}

	// The counter reads ':current/total', e.g. ':3/12'.
	public void refreshPlay(String time, String playState, int playAtSongNum,
			int playAllSongNum) {
		playTime.setText(time);

		this.playState.setText(playState);

		song.setText(":" + playAtSongNum + "/" + playAllSongNum);
	}

	// Mute is bit 0x80 of AUDIO_SOURCE, so 0x84 means source 4 muted. isCIM506 shows it on
	// valmute, the other model on tile 3's icon; under the lock the state is applied once after
	// LockTime ticks.
	public void refreshMute() {
		if (muteRefreshLockFlag) {
			if (muteRefreshAtTime == LockTime) {
				if (((Constants.AUDIO_SOURCE & 0x80)) >> 7 == 1) {
					isMute = true;
					if (CimUtils.isCIM506()) {
						valmute.setImageResource(R.mipmap.ic_btn_mute);
					} else {
						icon[3] = R.mipmap.ic_btn_sound_onclick;
					}

				} else {
					isMute = false;
					if (CimUtils.isCIM506()) {
						valmute.setImageResource(R.mipmap.ic_trumpet_left);
					} else {
						icon[3] = R.mipmap.ic_btn_sound_normal;
					}
				}
				muteRefreshAtTime = 0;
				muteRefreshLockFlag = false;
			} else {
				muteRefreshAtTime++;
			}
		}else{
			if (((Constants.AUDIO_SOURCE & 0x80)) >> 7 == 1) {
				isMute = true;
				if (CimUtils.isCIM506()) {
					valmute.setImageResource(R.mipmap.ic_btn_mute);
				} else {
					icon[3] = R.mipmap.ic_btn_sound_onclick;
					adapter.notifyDataSetChanged();
				}

			} else {
				isMute = false;
				if (CimUtils.isCIM506()) {
					valmute.setImageResource(R.mipmap.ic_trumpet_left);
				} else {
					icon[3] = R.mipmap.ic_btn_sound_normal;
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	// Counts the voice lock down to LockTime and clears it; no view is touched.
	public void refreshVoice() {
		if (voiceRefreshLockFlag) {
			if (voiceRefreshAtTime == LockTime) {
				voiceRefreshAtTime = 0;
				voiceRefreshLockFlag = false;
			} else {
				voiceRefreshAtTime++;
			}
		}
	}
	
	// Re-reads room names each tick and pushes them into the popup, if one has been opened.
	public void refreshDropPopwindow() {
		if (Constants.CONNECT_HOST != null) {
			dropDataList = Constants.CONNECT_HOST.getRooms();
			if (popupWindow != null) {
				popupWindow.reloadData(dropDataList);
				popupWindow.getAdapter().notifyDataSetChanged();
			}
		}
	}

	// On the first pass, with any stored name null, all three names go into labels 4 to 6 without
	// a redraw. Later, a renamed AUX updates its label, and any change also re-picks all three AUX
	// icons and redraws the grid. Null Constants names skip the check.
	public void refreshAUXName() {
		boolean isRefresh = false;
		if (aux1name == null || aux2name == null || aux3name == null) {
			aux1name = Constants.AUX1NAME;
			aux2name = Constants.AUX2NAME;
			aux3name = Constants.AUX3NAME;
			iconNameList.set(4, aux1name);
			iconNameList.set(5, aux2name);
			iconNameList.set(6, aux3name);

		} else {
			if (Constants.AUX1NAME == null || Constants.AUX2NAME == null
					|| Constants.AUX3NAME == null) {
				return;
			}
			if (!aux1name.equals(Constants.AUX1NAME)) {
				iconNameList.set(4, Constants.AUX1NAME);
				aux1name = Constants.AUX1NAME;
				isRefresh = true;
			}
			if (!aux2name.equals(Constants.AUX2NAME)) {
				iconNameList.set(5, Constants.AUX2NAME);
				aux2name = Constants.AUX2NAME;
				isRefresh = true;
			}
			if (!aux3name.equals(Constants.AUX3NAME)) {
				iconNameList.set(6, Constants.AUX3NAME);
				aux3name = Constants.AUX3NAME;
				isRefresh = true;
			}

			if (isRefresh) {
				switch (Constants.AUX1) {
				case 0:
					icon[4] = R.mipmap.ic_btn_dvd1_normal;
					iconOnclick[4] = R.mipmap.ic_btn_dvd1_onclick;

					break;
				case 1:
					icon[4] = R.mipmap.ic_btn_aux1_normal;
					iconOnclick[4] = R.mipmap.ic_btn_aux1_onclick;
					break;
				case 2:
					icon[4] = R.mipmap.ic_btn_sta1_normal;
					iconOnclick[4] = R.mipmap.ic_btn_sta1_onclick;
					break;

				default:
					break;
				}
				switch (Constants.AUX2) {
				case 0:
					icon[5] = R.mipmap.ic_btn_dvd2_normal;
					iconOnclick[5] = R.mipmap.ic_btn_dvd2_onclick;
					break;
				case 1:
					icon[5] = R.mipmap.ic_btn_aux2_normal;
					iconOnclick[5] = R.mipmap.ic_btn_aux2_onclick;
					break;
				case 2:
					icon[5] = R.mipmap.ic_btn_sta2_normal;
					iconOnclick[5] = R.mipmap.ic_btn_sta2_onclick;
					break;

				default:
					break;
				}

				switch (Constants.AUX3) {
				case 0:
					icon[6] = R.mipmap.ic_btn_dvd3_normal;
					iconOnclick[6] = R.mipmap.ic_btn_dvd3_onclick;
					break;
				case 1:
					icon[6] = R.mipmap.ic_btn_aux3_normal;
					iconOnclick[6] = R.mipmap.ic_btn_aux3_onclick;
					break;
				case 2:
					icon[6] = R.mipmap.ic_btn_sat3_normal;
					iconOnclick[6] = R.mipmap.ic_btn_sat3_onclick;
					break;

				default:
					break;
				}

				adapter.notifyDataSetChanged();
			}
		}
	}

	// Snaps the volume thumb to VOLUME*3 + valErr, then starts the ticker at once.
	public void startUpdateHandler() {
		thumbTextSeekbar.setProgress((Constants.VOLUME * 3) + (int) valErr);
		updateData.post(updateRunnable);
		
	}

	// removeCallbacksAndMessages(null) clears everything queued on updateData, pending ticks and
	// label updates posted by the press threads included.
	public void stopUpdateHandler() {
		if (updateData != null) {
			updateData.removeMessages(0);
			updateData.removeCallbacks(updateRunnable);
			updateData.removeCallbacksAndMessages(null);
		}
	}
 
	// The ticker runs only between onStart and onStop.
	@Override
	public void onStop() {
		super.onStop();
		stopUpdateHandler();
	}

	@Override
	protected void onStart() {
		super.onStart();
		startUpdateHandler();
	}

	// Dismisses an open room popup and drops the list, adapter and fragment references.
	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.debug(" >>>  MainActivity onDestroy...");
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		
		if (data_list != null) {
			data_list.clear();
		}

		adapter = null;
		currentFragment = null;
		fragmentManager = null;
		gview = null;
	}

	// Chooses the tile icons in grid order for the model and copies them into icon and
	// iconOnclick. When isCIM506 is false, tiles 4 to 6 take icons by AUX type and AUX1_CODE to
	// AUX3_CODE are set: types 0 and 1 give 0, type 2 gives 15, later sent by pauseClick.
	public void initData() {
		int[] iconCopy = new int[] {R.mipmap.ic_dvd_normal,
				R.mipmap.ic_mp3_normal, R.mipmap.ic_radio_normal,
				R.mipmap.ic_bt_normal, R.mipmap.ic_sat_normal,
				R.mipmap.ic_tv_normal, R.mipmap.ic_aux_normal,
				R.mipmap.ic_turnoff_normal }; 
		
		int[] iconOnclickCopy = new int[] {R.mipmap.ic_dvd_onclick,
				R.mipmap.ic_mp3_onclickl, R.mipmap.ic_radio_onclick,
				R.mipmap.ic_bt_onclick, R.mipmap.ic_sat_onclickl,
				R.mipmap.ic_tv_onclickl, R.mipmap.ic_aux_onclickl,
				R.mipmap.ic_turnoff_onclick };
		
		// This model puts the mute tile at 3 and has no DVD tile, so MP3, radio and BT sit at 0 to
		// 2.
		if (!CimUtils.isCIM506()) {
			iconCopy = new int[] {R.mipmap.ic_mp3_normal,
					R.mipmap.ic_radio_normal, R.mipmap.ic_bt_normal,
					R.mipmap.ic_btn_sound_normal, R.mipmap.ic_sat_normal,
					R.mipmap.ic_tv_normal, R.mipmap.ic_aux_normal,
					R.mipmap.ic_turnoff_normal };

			iconOnclickCopy = new int[] {R.mipmap.ic_mp3_onclickl,
					R.mipmap.ic_radio_onclick, R.mipmap.ic_bt_onclick,
					R.mipmap.ic_btn_sound_onclick, R.mipmap.ic_sat_onclickl,
					R.mipmap.ic_tv_onclickl, R.mipmap.ic_aux_onclickl,
					R.mipmap.ic_turnoff_onclick };
		}
		icon = Arrays.copyOfRange(iconCopy, 0, iconCopy.length);
		iconOnclick = Arrays.copyOfRange(iconOnclickCopy, 0,
				iconOnclickCopy.length);

		if (!CimUtils.isCIM506()) {
			logger.debug("the system is 616....... ");
			switch (Constants.AUX1) {
			case 0:
				icon[4] = R.mipmap.ic_btn_dvd1_normal;
				iconOnclick[4] = R.mipmap.ic_btn_dvd1_onclick;
				Constants.AUX1_CODE = 0;
				break;
			case 1:
				icon[4] = R.mipmap.ic_btn_aux1_normal;
				iconOnclick[4] = R.mipmap.ic_btn_aux1_onclick;
				Constants.AUX1_CODE = 0;
				break;
			case 2:
				icon[4] = R.mipmap.ic_btn_sta1_normal;
				iconOnclick[4] = R.mipmap.ic_btn_sta1_onclick;
				Constants.AUX1_CODE = 15;
				break;
			default:
				break;
			}
			switch (Constants.AUX2) {
			case 0:
				icon[5] = R.mipmap.ic_btn_dvd2_normal;
				iconOnclick[5] = R.mipmap.ic_btn_dvd2_onclick;
				Constants.AUX2_CODE = 0;

				break;
			case 1:
				icon[5] = R.mipmap.ic_btn_aux2_normal;
				iconOnclick[5] = R.mipmap.ic_btn_aux2_onclick;
				Constants.AUX2_CODE = 0;
				break;
			case 2:
				icon[5] = R.mipmap.ic_btn_sta2_normal;
				iconOnclick[5] = R.mipmap.ic_btn_sta2_onclick;
				Constants.AUX2_CODE = 15;
				break;
			default:
				break;
			}
			switch (Constants.AUX3) {
			case 0:
				icon[6] = R.mipmap.ic_btn_dvd3_normal;
				iconOnclick[6] = R.mipmap.ic_btn_dvd3_onclick;
				Constants.AUX3_CODE = 0;
				break;
			case 1:
				icon[6] = R.mipmap.ic_btn_aux3_normal;
				iconOnclick[6] = R.mipmap.ic_btn_aux3_onclick;
				Constants.AUX3_CODE = 0;
				break;
			case 2:
				icon[6] = R.mipmap.ic_btn_sat3_normal;
				iconOnclick[6] = R.mipmap.ic_btn_sat3_onclick;
				Constants.AUX3_CODE = 15;
				break;
			default:
				break;
			}
		}

	
	}

	// Bottom bar per screen type. 1 shows song, mode, time and state with the play icon; 2 hides
	// all four with the play icon; 3 hides them with the close icon; 4 shows only state with
	// ic_btn_fmam; 5 shows only state with the play icon. Others change nothing.
	public void barAdjust(int type) {
		switch (type) {
		case 1:
			ll_song.setVisibility(View.VISIBLE);
			ll_playmodel.setVisibility(View.VISIBLE);
			playTime.setVisibility(View.VISIBLE);
			playState.setVisibility(View.VISIBLE);
			ib_bottom_pause.setImageResource(R.drawable.ic_kzl_btn_play);
			break;
		case 2:
			ll_song.setVisibility(View.INVISIBLE);
			ll_playmodel.setVisibility(View.INVISIBLE);
			playTime.setVisibility(View.INVISIBLE);
			playState.setVisibility(View.INVISIBLE);
			ib_bottom_pause.setImageResource(R.drawable.ic_kzl_btn_play);
			break;
		case 3:
			ll_song.setVisibility(View.INVISIBLE);
			ll_playmodel.setVisibility(View.INVISIBLE);
			playTime.setVisibility(View.INVISIBLE);
			playState.setVisibility(View.INVISIBLE);
			ib_bottom_pause.setImageResource(R.drawable.ic_kzl_btn_close);
			break;
		case 4:
			ll_song.setVisibility(View.INVISIBLE);
			ll_playmodel.setVisibility(View.INVISIBLE);
			playTime.setVisibility(View.INVISIBLE);
			playState.setVisibility(View.VISIBLE);
			ib_bottom_pause.setImageResource(R.drawable.ic_btn_fmam);
			break;
		case 5:
			ll_song.setVisibility(View.INVISIBLE);
			ll_playmodel.setVisibility(View.INVISIBLE);
			playTime.setVisibility(View.INVISIBLE);
			playState.setVisibility(View.VISIBLE);
			ib_bottom_pause.setImageResource(R.drawable.ic_kzl_btn_play);
			break;
		default:
			break;
		}
	}
	
	//初始化音量SeekBar
	private void initVolumnSeekbar(){
		// Three steps per device level. On release, 47 gives VOLUME 15 and valErr 2; the ticker
		// restarts with the thumb at 47 and 15 goes to the room. Dragging stops the ticker first
		// so it cannot move the thumb under the finger; the bubble follows only user moves.
		thumbTextSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				thumbTextSeekbar.mBubbleIndicator.hideIndicator();
				 Constants.VOLUME =  seekBar.getProgress()/3;
				 valErr = seekBar.getProgress()%3;
				 logger.debug("valErr :" + valErr);
				startUpdateHandler();
				 try {
					 logger.debug("发送改变音量指令: "+seekBar.getProgress()/3);
					 UdpBussineService.getInstance().changeVolume(Constants.CONNECTED_ROOM,seekBar.getProgress()/3);
				 } catch (CimException e) {
					 e.printStackTrace();
				 }
				
			}
	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				stopUpdateHandler();
				thumbTextSeekbar.mBubbleIndicator.showIndicator(thumbTextSeekbar, thumbTextSeekbar.mThumbDrawable.getBounds());
			}
	
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				if (fromUser){
					thumbTextSeekbar.mBubbleIndicator.moveIndicator(thumbTextSeekbar.mThumbDrawable.getBounds(), progress);
				}
				
				
			}
		});
	}

	// Shows a two-button dialog on the activity BaseApplication reports as current, with
	// PROBOX_SHOW set while it is open. OK reopens the UDP link, host search first and connect
	// request second, then checks CONNECT_STATE one second later.
	public void offLinePromptBox() {
		Activity activity = BaseApplication.getInstance().currentActivity();
		final UniversalDialog proBox = new UniversalDialog(activity, "promptBox", Constants.TEXTSIZE);
		Constants.PROBOX_SHOW = true;
		proBox.setTitle(R.string.Remind);
		proBox.setpromptText(R.string.off_line_cnnt_again);
		proBox.setCancel_BtnTitleAndAction(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				proBox.close();
				Constants.PROBOX_SHOW = false;
			}
		});
		proBox.setOK_BtnTitleAndAction(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				conn_icon.setImageResource(R.mipmap.ic_connect);
				try {
					UdpBussineService.getInstance().openUdpConnect(Constants.CONNECT_SEARCH_HOST);
					UdpBussineService.getInstance().openUdpConnect(Constants.CONNECT_REQUEST_CONNECT);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Either outcome closes the dialog; a live link restarts the ticker, otherwise
				// ConnectFailActivity_ opens.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (Constants.CONNECT_STATE) {
							proBox.close();
							Constants.PROBOX_SHOW = false;
							startUpdateHandler();
						} else {
							proBox.close();
							Constants.PROBOX_SHOW = false;
							Intent intent = new Intent(BaseApplication.getContext(),ConnectFailActivity_.class);
							// NEW_TASK is needed because the application context, not an activity,
							// starts it; CLEAR_TOP removes activities above an existing instance.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							BaseApplication.getContext().startActivity(intent);
						}

					}
				}, 1000);

			}
		});

	}

	// Shared by the treble and bass bars. Moving only relabels; on release the integer step
	// progress*14/100 goes to the device and the lost fraction is saved in seekbar units.
	private class On_HL_SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			logger.debug(">>> seekBar.getId() = "+seekBar.getId());
			if (seekBar.getId() == R.id.seekbarHeight) {
			// Math.round receives an already truncated int, so position 60 shows step 8 (840/100).
			tuneHeight.setText(mContext.getResources().getString(R.string.TREBLE)
					+ ": "
					+ CimUtils.volHeightLow(Math.round(progress * 14 / 100)) + "dp");
				
			} else {
				tuneLow.setText(mContext.getResources().getString(R.string.BASS)
						+ ": "
						+ CimUtils.volHeightLow(Math.round(progress * 14 / 100)) + "dp");
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (seekBar.getId() == R.id.seekbarHeight) {
				UdpBussineService.getInstance().sendUdpCtrlChangeHignVoice(Constants.CONNECTED_ROOM, (seekBar.getProgress() * 14 / 100));
				// For 60: 8.4 minus 8 is 0.4, times 100/14 gives 2.857; the ticker casts it to 2
				// and rebuilds 57 + 2 + 1 = 60.
				valHeigErr = (((seekBar.getProgress() * 14.0 / 100) - (seekBar.getProgress() * 14 / 100)) * 100.0 / 14.0);

			} else {
				UdpBussineService.getInstance().sendUdpCtrlChangeLowVoice(Constants.CONNECTED_ROOM, (seekBar.getProgress() * 14 / 100));
				valLowErr = (((seekBar.getProgress() * 14.0 / 100) - (seekBar.getProgress() * 14 / 100)) * 100.0 / 14.0);
			}
		}
	}

}
