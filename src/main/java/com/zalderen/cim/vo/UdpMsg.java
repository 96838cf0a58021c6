/*
 * Represents one UDP packet and turns it into a flat byte array with toByte. The full constructor
 * takes the packet number from CimUtils. The no-argument constructor leaves that number at 0 and
 * the arrays null, so the arrays must be set before toByte is called. The tag stays at 0x55, and
 * the checksum is written as stored rather than computed here.
 */
package com.zalderen.cim.vo;

import com.zalderen.cim.util.CimUtils;

import java.io.Serializable;

public class UdpMsg implements Serializable {
	private static final long serialVersionUID = -4916483097386462031L;
	private byte[] systemId;//系统ID，4字节
	private byte[] systemSubNum;//系统子号， 2字节
	private int keep=0;//保留字段1， 1字节
	private int packageNumber = 0;//包序号，1字节
	private int packageDirection=0;//包方向,1字节,收发包
	private int tag = 0X55;//标签，1字节，固定值
	private int protocol;//协议号，1字节，协议号，用于定义数据包的功能
	private byte[] userData;//用户数据，N字节，数据内容或为空
	private int checksum;//检验和，1字节，检验数据包是否正确
	
	public UdpMsg() {
		super();
	}

	public UdpMsg(byte[] systemId, byte[] systemSubNum, int keep, int packageDirection,
			int protocol, byte[] userData, int checksum) {
		super();
		this.systemId = systemId;
		this.systemSubNum = systemSubNum;
		this.keep = keep;
		// The packet number comes from CimUtils, not from a parameter.
		this.packageNumber = CimUtils.getPackageNumber();
		this.packageDirection = packageDirection;
		this.protocol = protocol;
		this.userData = userData;
		this.checksum = checksum;
	}
	
	public byte[] getSystemId() {
		return systemId;
	}

	public void setSystemId(byte[] systemId) {
		this.systemId = systemId;
	}

	public byte[] getSystemSubNum() {
		return systemSubNum;
	}

	public void setSystemSubNum(byte[] systemSubNum) {
		this.systemSubNum = systemSubNum;
	}

	public int getKeep() {
		return keep;
	}

	/**
	 * Byte setters sign-extend into the int field: setKeep((byte)0xF0) stores -16, and the cast in
	 * toByte writes 0xF0 back unchanged.
	 */
	public void setKeep(byte keep) {
		this.keep = keep;
	}

	public int getPackageNumber() {
		return packageNumber;
	}

	public void setPackageNumber(byte packageNumber) {
		this.packageNumber = packageNumber;
	}

	public int getPackageDirection() {
		return packageDirection;
	}

	public void setPackageDirection(byte packageDirection) {
		this.packageDirection = packageDirection;
	}

	public int getTag() {
		return tag;
	}

	// The tag is fixed; setting it has no effect.
	@Deprecated
	public void setTag(byte tag) {
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(byte protocol) {
		this.protocol = protocol;
	}

	public byte[] getUserData() {
		return userData;
	}

	public void setUserData(byte[] userData) {
		this.userData = userData;
	}

	public int getChecksum() {
		return checksum;
	}

	public void setChecksum(byte checksum) {
		this.checksum = checksum;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * Returns a new array holding byte_1 followed by byte_2 and leaves both inputs untouched.
	 * Lengths 6 and 5 give 11 bytes. Neither argument may be null.
	 */
	public static byte[] byteMerger(byte[] byte_1, byte[] byte_2){  
	    byte[] byte_3 = new byte[byte_1.length+byte_2.length];  
	    System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);  
	    System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);  
	    return byte_3;  
	}
	
	// Packet layout: system id, sub number, header bytes, user data, checksum
	public byte[] toByte(){
		// With a 4-byte id, a 2-byte sub number and 3 bytes of user data, the result is 4+2+5+3+1
		// = 15 bytes.
		byte[] msgbyte = byteMerger(systemId,systemSubNum);
		// Each int is narrowed to its low 8 bits, so a packageNumber of 300 is written as 44.
		byte[] pbyte =  new byte[] { 
				(byte)keep,(byte)packageNumber,(byte)packageDirection,(byte)tag,(byte)protocol };
		msgbyte = byteMerger(msgbyte,pbyte);
		msgbyte = byteMerger(msgbyte,userData);
		byte[] cksumbyte =  new byte[] { (byte)checksum };
		msgbyte = byteMerger(msgbyte,cksumbyte);
		return msgbyte;
	}
}
