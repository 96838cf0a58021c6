/*
 * Runs the launch screen: it sets up the version and logo views, starts the UDP host search, and
 * three seconds later opens FunctionActivity_ or ConnectFailActivity_ depending on CONNECT_STATE.
 * Tapping connect_config cancels that pending jump and opens a dialog. While the dialog is open, a
 * one-second poll copies SEARCH_HOSTLIST into hosts and the dialog. Confirming writes the chosen
 * host and room into the shared Constants fields and preferences, then sends a connect request.
 * Cancelling restores the short search delay and reschedules the three-second check. Most state is
 * shared through static Constants fields that UdpBussineService also uses.
 */
package com.zalderen.cim.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderen.cim.R;
import com.zalderen.cim.application.BaseApplication;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.service.UdpBussineService;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.util.DeviceUtils;
import com.zalderen.cim.util.DisplayUtils;
import com.zalderen.cim.util.JSONUtils;
import com.zalderen.cim.util.PreferencesUtils;
import com.zalderen.cim.vo.HostInfo;
import com.zalderen.cim.widget.ConnectconfigDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.log4j.Logger;

import static com.zalderen.cim.constant.Constants.CONNECTED_ROOM;
import static com.zalderen.cim.constant.Constants.CONNECT_HOST;
import static com.zalderen.cim.constant.Constants.CONNECT_STATE;
import static com.zalderen.cim.constant.Constants.HOST_IP_ADDRESS;
import static com.zalderen.cim.constant.Constants.SEARCH_HOSTLIST;
import static com.zalderen.cim.constant.Constants.TIMER_DELAY;
import static com.zalderen.cim.util.CimUtils.compareHostInfo;
import static com.zalderen.cim.util.CimUtils.isCIM506;

@EActivity(R.layout.activity_splash)
@Fullscreen
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SplashActivity extends BaseActivity {

    /**
     * The logger is keyed by SplashActivity_, the subclass that AndroidAnnotations generates from
     * this class.
     */
    private static final Logger logger = Logger.getLogger(SplashActivity_.class);

    /**
     * Set in initView; the runnables and click listeners use it for intents and preferences.
     */
    Context context;

    @ViewById(R.id.view_container)
    RelativeLayout containerLayout;
    @ViewById(R.id.sp_load)
    ProgressBar progressBar;
    /**
     * A new dialog is built on each connect_config tap; the update runnable and the listeners
     * always use the latest one.
     */
    ConnectconfigDialog Dialog;
    /**
     * Local copy of the search results shown in the dialog. It holds the same HostInfo objects as
     * SEARCH_HOSTLIST, so setStartRoom on a host here also changes the list's entry.
     */
    List<HostInfo> hosts = new ArrayList<>();
    @ViewById(R.id.company)
    TextView companyTV;
    @ViewById(R.id.companyUrl)
    TextView companyUrlTV;
    /**
     * Spinner positions into hosts and the chosen host's rooms, read when OK is pressed; both
     * start at 0, the first entry.
     */
    int indexHost = 0;
    int indexRoom = 0;


    boolean isFirst = true;

    @AfterViews
    void initView() {

        //检测版本，设置版权信息
        context = this;
        // Written once here into a global that other screens read.
        Constants.TEXTSIZE = CimUtils.getAutoTextSize(context);
        CimUtils.initLogoVersion(containerLayout, companyTV, companyUrlTV);
        //检测是否是模拟器
        if (DeviceUtils.isEmulator(this)) {
            logger.debug(" >>>>>>>>>>>>>> 虚拟机.");
            // On an emulator, both first-run flags are forced back to true on every launch.
            PreferencesUtils.putBoolean(context, Constants.IS_616_FIRST_RUN_KEY, true);
            PreferencesUtils.putBoolean(context, Constants.IS_504_FIRST_RUN_KEY, true);
        } else {
            logger.debug(" >>>>>>>>>>>>>> 非虚拟机.");
        }
        //重设进度条位置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        // Moves the spinner down a third of the screen height, for example 1920 px gives a 640 px
        // top margin.
        params.setMargins(0, DisplayUtils.getScreenH(this) / 3, 0, 0);
        // A fresh empty list on each launch, so results from an earlier run are not shown before
        // the new search starts.
        Constants.SEARCH_HOSTLIST = new ArrayList<>();
        // The splash delay is 600; the dialog raises it to 2000 and Cancel restores 600.
        Constants.TIMER_DELAY = 600;
        //搜索主机
        UdpBussineService.getInstance().startSearchHandler();
        //尝试是否连接
        connectOrnot();
    }

    /**
     * 尝试连接网络
     */
    private Handler connectOrnotHandler = null;
    /**
     * First reposts itself 4 s ahead, but both branches then call stopHandler, which clears that
     * post, so each connectOrnot call leads to a single decision.
     */
    private Runnable connectOrnotRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            connectOrnotHandler.postDelayed(this, 4000L);
            //默认跳转是FunctionActivity_
            if (CONNECT_STATE) {
                intent.setClass(context, FunctionActivity_.class);
                logger.debug(" >>> 申请连接成功 跳转FunctionActivity_");
                //跳转并清楚不需要的activity
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                stopHandler(connectOrnotHandler, connectOrnotRunnable);
                startActivity(intent);
            } else {
                //跳转到ConnectFailActivity_
                intent.setClass(context, ConnectFailActivity_.class);
                logger.debug(" >>> 申请连接失败 跳转ConnectFailActivity_");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                stopHandler(connectOrnotHandler, connectOrnotRunnable);
                startActivity(intent);
            }
        }
    };

    void connectOrnot() {
        // Bound to the application's main looper, so the decision and startActivity run on the UI
        // thread.
        connectOrnotHandler = new Handler(BaseApplication.getContext().getMainLooper());
        connectOrnotHandler.postDelayed(connectOrnotRunnable, 3000);
    }

    private Handler updateData = null;
    /**
     * Runs every second while the dialog is open. When hosts have been found, it posts UI work to
     * the same handler that enables OK and syncs the list.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            logger.debug("update host UI date");
            if (SEARCH_HOSTLIST.size() != 0) {
                updateData.post(new Runnable() {
                    @Override
                    public void run() {
                        logger.debug("---:" + Dialog.getAdapterHost().getCount());
                        if (Dialog.getAdapterHost().getCount() != 0) {
                            // The OK listener is set again on every tick; it reads indexHost and
                            // indexRoom only when clicked.
                            Dialog.setOK_BtnTitleAndAction(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    logger.debug("确认");
                                    // Search and polling stop first, so hosts cannot be replaced
                                    // while the selection is being saved.
                                    UdpBussineService.getInstance().stopSearchHandler();
                                    stopHandler(updateData, updateRunnable);
                                    if (hosts.size() != 0) {
                                        HostInfo host = hosts.get(indexHost);
                                        // The room is stored on the host before serialization, so
                                        // the cached JSON includes it.
                                        host.setStartRoom(indexRoom);
                                        String hostJson = JSONUtils.hostInfoToJson(host);
                                        CONNECT_HOST = host;
                                        CONNECTED_ROOM = indexRoom;
                                        HOST_IP_ADDRESS = CONNECT_HOST.getIpAddress();
                                        // isCIM506() chooses HOST_504_CACHE_KEY; otherwise the
                                        // host is cached under HOST_616_CACHE_KEY.
                                        if (!isCIM506()) {
                                            PreferencesUtils.putString(context, Constants.HOST_616_CACHE_KEY, hostJson);
                                            logger.debug("保存连接主机信息到本地" + hostJson);
                                        } else {
                                            PreferencesUtils.putString(context, Constants.HOST_504_CACHE_KEY, hostJson);
                                            logger.debug("保存连接主机信息到本地" + hostJson);
                                        }
                                    }
                                    // Sent once the chosen host's address and room are set.
                                    UdpBussineService.getInstance().openUdpConnect(Constants.CONNECT_REQUEST_CONNECT);
                                    // CONNECT_STATE is read 500 ms after the request instead of
                                    // right away; this handler uses the click thread's looper.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (CONNECT_STATE) {
                                                toFunctionActivity();
                                            } else {
                                                toConnectFailActivity();
                                            }
                                        }
                                    }, 500);
                                    // The dialog closes at once; navigation happens later, from
                                    // the delayed check.
                                    Dialog.close();
                                }
                            });
                        }
                        loadData();
                    }
                });
            }
            // Reposted every second even while no hosts are found, until stopHandler removes it.
            updateData.postDelayed(this, 1000L);
        }
    };

    @Click(R.id.connect_config)
    void dispalyConnectConfig() {
        // Stops the automatic jump, so the screen stays until the user confirms or cancels.
        stopHandler(connectOrnotHandler, connectOrnotRunnable);
        Dialog = new ConnectconfigDialog(this);
        // The dialog starts with whatever hosts holds, which may be empty.
        Dialog.loadData(hosts);
        UdpBussineService.getInstance().stopSearchHandler();
        // Set before the search restarts, so the search targets the search address
        // instead of the last saved host.
        HOST_IP_ADDRESS = Constants.SEARCH_IP_ADDRESS;
        TIMER_DELAY = 2000;
        UdpBussineService.getInstance().startSearchHandler();
        startUpdateHandler();

        Dialog.setCancel_BtnTitleAndAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("取消");
                UdpBussineService.getInstance().stopSearchHandler();
                // Cancel restarts the search at the 600 delay and schedules a new 3 s decision.
                // HOST_IP_ADDRESS keeps the search address.
                TIMER_DELAY = 600;
                UdpBussineService.getInstance().startSearchHandler();
                connectOrnot();
                stopHandler(updateData, updateRunnable);
                Dialog.close();
            }
        });
        Dialog.setSelectItemAction(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a host reloads its rooms and puts the room spinner back on the first
                // entry.
                indexHost = position;
                logger.debug(">>> 选择主机" + indexHost + " : " + hosts.get(position).getHostName());
                //加载主机分区列表
                Dialog.loadRoomNameList(hosts.get(position).getRooms());
                Dialog.getSpinnerRoom().setSelection(0);
                Dialog.getAdapterRoom().notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, 1);
        Dialog.setSelectItemAction(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position in the room list of the host chosen last.
                indexRoom = position;
                logger.debug(">>> 选择分区" + indexRoom + " : " + Dialog.getListRoom().get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }, 2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Click(R.id.debug)
    void toDebug() {
        // Opens the debug screen without finishing this one.
        Intent intent = new Intent(this, TestActivity_.class);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * 跳转主界面
     */
    void toFunctionActivity() {
        logger.debug("进入FunctionActivity");
        Intent intent = new Intent(this, FunctionActivity_.class);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        // Finishing means Back does not return to the splash screen.
        finish();
    }

    /**
     * 跳转连接失败界面
     */
    void toConnectFailActivity() {
        logger.debug("进入ConnectFailActivity");
        Intent intent = new Intent(this, ConnectFailActivity_.class);
        startActivity(intent);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * 更新搜索主机的UI
     */
    public void startUpdateHandler() {
        // A new Handler on the calling thread's looper; the first tick comes after one second.
        updateData = new Handler();
        updateData.postDelayed(updateRunnable, 1000);
    }

    public void stopHandler(Handler h, Runnable r) {
        // Null-safe: no-op when the handler was never created. removeCallbacksAndMessages(null)
        // drops every pending post on h, including r.
        if (h != null) {
            h.removeMessages(0);
            h.removeCallbacks(r);
            h.removeCallbacksAndMessages(null);
        }
    }

    /**
     * When the host count changes, the whole list is rebuilt from SEARCH_HOSTLIST and pushed to
     * the dialog; with the same count, each host whose IP or contents differ is replaced.
     */
    public void loadData() {
        // Example: with 2 hosts and 3 results, the list is rebuilt. With 3 and 3 where only index
        // 1 differs, that entry is replaced and the dialog reloaded once.
        if (hosts.size() == SEARCH_HOSTLIST.size()) {
            for (int i = 0; i < hosts.size(); i++) {
                // compareHostInfo compares the IP as well
                if (!compareHostInfo(hosts.get(i), SEARCH_HOSTLIST.get(i))) {
                    hosts.set(i, SEARCH_HOSTLIST.get(i));
                    Dialog.loadData(hosts);
                }
            }
        } else {
            hostsInit(SEARCH_HOSTLIST);
            Dialog.loadData(hosts);
        }
    }

    //重新加载主机列表
    public void hostsInit(List<HostInfo> hostList) {
        // Copies references in order, so hosts[i] is the same object as hostList[i].
        if (hosts.size() != 0) {
            hosts.clear();
        }
        //加载主机信息
        for (int i = 0; i < hostList.size(); i++) {
            hosts.add(hostList.get(i));
            logger.debug("");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears both schedules, so neither navigation nor dialog updates run after destruction.
        stopHandler(connectOrnotHandler, connectOrnotRunnable);
        stopHandler(updateData, updateRunnable);
        super.onDestroy();
    }

    @Click(R.id.companyUrl)
    void clickCompanyUrl() {
        // Hands the link to whatever app handles ACTION_VIEW for it.
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
        context.startActivity(it);
    }
}
