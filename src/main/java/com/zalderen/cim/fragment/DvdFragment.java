/*
 * DVD screen that, when its views bind, only logs and keeps its host activity cast to
 * MainActivity. That cast fails if the fragment is hosted elsewhere.
 */
package com.zalderen.cim.fragment;

import android.content.Context;

import com.zalderen.cim.R;
import com.zalderen.cim.ui.MainActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.apache.log4j.Logger;

@EFragment(R.layout.fragment_dvd)
public class DvdFragment extends BaseFragment {
	private static final Logger logger = Logger
			.getLogger(DvdFragment_.class);
	private Context mContext;
    private MainActivity mActivity;
	@AfterViews
	void initView() {
        logger.debug("DVD initView");
		mActivity = (MainActivity) getActivity();
    }
}
