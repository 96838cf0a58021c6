/*
 * Holds one found host's name, address, software and hardware versions, start room and room names.
 * Only the address and the start room can change after construction.
 */
package com.zalderen.cim.vo;

import java.io.Serializable;

/**
 * A host found by the search: name, address, versions, start room and room names.
 */
public class HostInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized objects readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String hostName;
	private String ipAddress;
	private String swVersion;
	private String hwVersion;
	private int startRoom;
	private String[] rooms;

	public HostInfo(String hostName, String ipAddress, String swVersion, String hwVersion,
			int startRoom, String[] rooms) {
		this.hostName = hostName;
		this.ipAddress = ipAddress;
		this.swVersion = swVersion;
		this.hwVersion = hwVersion;
		this.startRoom = startRoom;
		// The rooms array is kept as given, not copied, so later edits by the caller show through
		// getRooms.
		this.rooms = rooms;
	}

	public String getHostName() {
		return hostName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSwVersion() {
		return swVersion;
	}

	public String getHwVersion() {
		return hwVersion;
	}

	public int getStartRoom() {
		return startRoom;
	}

	public void setStartRoom(int startRoom) {
		this.startRoom = startRoom;
	}

	public String[] getRooms() {
		return rooms;
	}
}
