/*
 * Inflates fragment_turnoff through AndroidAnnotations; after its views bind it only logs one line
 * and keeps the host activity as its context, with no handlers.
 */
package com.zalderen.cim.fragment;

import android.content.Context;

import com.zalderen.cim.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.apache.log4j.Logger;

@EFragment(R.layout.fragment_turnoff)
public class TurnOffFragment extends BaseFragment {
	
	private static final Logger logger = Logger.getLogger(TurnOffFragment_.class);
	
	private Context mContext;

	
	@AfterViews
	void initview(){
		logger.info(">>> TurnOffFragment Init");
		mContext = getActivity();
	}
}
