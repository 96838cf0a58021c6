package com.zalderen.cim.dao;

import java.util.List;

/**
 * Device Data
 *
 */
public interface DeviceDataDao {
	/**
	 * Menu entries for the current device model.
	 * @return names of the menu entries
	 */
	public List<String> getMenuData();
}
