/*
 * Shows the Bluetooth status as an icon driven by the shared play-state string in
 * Constants.BT_SOURCE_STATUS. initViews draws the current state and then starts the polling
 * Runnable on the handler. onDestroyView removes the Runnable, which stops it from reposting
 * itself and from touching bt_status after the view is gone.
 */
package com.zalderen.cim.fragment;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.zalderen.cim.R;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.ui.MainActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.log4j.Logger;

@EFragment(R.layout.fragment_bt)
public class BtFragment extends BaseFragment {

	private static final Logger logger = Logger
			.getLogger(BtFragment.class);
	@ViewById(R.id.iv_bt_status)
	ImageView bt_status;
	private Context mContext;
	private MainActivity mActivity;

	/**
	 * Captured when the fragment is constructed, so initViews shows the state as of construction.
	 * The poll then picks up any later change.
	 */
	private String btstate = Constants.BT_SOURCE_STATUS.getPLAY_STATE();
	private Handler handler = new Handler();


	@AfterViews
	void initViews() {
		logger.info(">>> BTFragment Init");

		mContext = getActivity();
		mActivity = (MainActivity) getActivity();
		setBtstate();
		handler.post(run);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(run);
	};
	// Polls the Bluetooth play state every 200 ms and refreshes the icon when it changes
	private Runnable run = new Runnable() {
		public void run() {
			// The != operator compares references, so a new String object counts as a change even
			// when its text is equal.
			if (btstate != Constants.BT_SOURCE_STATUS.getPLAY_STATE()) {
				btstate = Constants.BT_SOURCE_STATUS.getPLAY_STATE();
				setBtstate();
			}
			handler.postDelayed(this,200);
		}
	};
	private void setBtstate(){
		// Matches against localized resource strings. A null state, or text matching none of the
		// four, leaves the current icon as it is.
		if(btstate!= null){
			if (btstate.equals(mContext.getString(R.string.Connecting))) {
			bt_status.setImageResource(R.mipmap.ic_bt_connect);
		} else if (btstate.equals(mContext.getString(R.string.Playing))) {
			bt_status.setImageResource(R.mipmap.ic_bt_paly);
		} else if (btstate.equals(mContext.getString(R.string.Disconnecting))) {
			bt_status.setImageResource(R.mipmap.ic_bt_discon);
		} else if (btstate.equals(mContext.getString(R.string.Turn_Off))) {
			bt_status.setImageResource(R.mipmap.ic_bt_close);
		}
		}

	}


}
