/*
 * Builds the labels for the source menu. It picks one of two fixed sets, depending on whether
 * CimUtils.isCIM506() reports that model. Both sets end with a localized label read from the
 * stored Context's resources, so that Context must be usable when getMenuData is called.
 */
package com.zalderen.cim.dao.impl;

import android.content.Context;

import com.zalderen.cim.R;
import com.zalderen.cim.constant.Constants;
import com.zalderen.cim.dao.DeviceDataDao;
import com.zalderen.cim.util.CimUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Device Data Impl class
 *
 */
public class DeviceDataDaoImpl implements DeviceDataDao {

	Context context;

	public DeviceDataDaoImpl(Context context) {
		this.context = context;
	}

	@Override
	public List<String> getMenuData() {

		List<String> datas = new ArrayList<String>();
		// Both branches give eight entries. The CIM506 set has DVD, SAT, TV and AUX, while the
		// other set has MUTE and three AUX names from Constants instead.
		if (CimUtils.isCIM506()) {
			datas.add("DVD");
			datas.add("MP3");
			datas.add("RADIO");
			datas.add("BT");
			datas.add("SAT");
			datas.add("TV");
			datas.add("AUX");
            datas.add(context.getResources().getString(R.string.Turn_Off));
		}
		else {
			datas.add("MP3");
			datas.add("RADIO");
			datas.add("BT");
            datas.add("MUTE");
			datas.add(Constants.AUX1NAME);
			datas.add(Constants.AUX2NAME);
			datas.add(Constants.AUX3NAME);
            datas.add(context.getResources().getString(R.string.Turn_Off));
		}

		return datas;
	}
}
