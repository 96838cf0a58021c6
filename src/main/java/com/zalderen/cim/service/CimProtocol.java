/*
 * Builds the byte frames this app sends over UDP. Each method fills a small data unit whose first
 * byte is the unit's total length and whose second byte selects the request. It then wraps the
 * unit in a UdpMsg addressed with UDP_TCP.CoUcSystemID and returns UdpMsg.toByte(). Only
 * ctrlprotocol and audioSourceState add a checksum byte at the end.
 */
package com.zalderen.cim.service;

import com.zalderen.cim.constant.UDP_TCP;
import com.zalderen.cim.util.CimUtils;
import com.zalderen.cim.vo.UdpMsg;

import org.apache.log4j.Logger;

/**
 * 
 * <br>
 * <b>功能：</b>通讯协议<br>
 */
public class CimProtocol {

	private static final Logger logger=Logger.getLogger(CimProtocol.class);
	public static byte[] searchHost(){
		//数据单元内容
		byte[] userdata={0x02,(byte) 0x80};
		UdpMsg udpmsg=new UdpMsg(UDP_TCP.CoUcSystemID, new byte[]{0x00,0x00}, 0, 1, 1, userdata, 0);
		byte[] sdata=udpmsg.toByte();// socket发送的数据
		return sdata;
	}
	public static byte[] connectHost(int connectPoint){
		//数据单元内容
		byte[] userdata={0x0C,(byte)0x84,(byte) ((connectPoint+1234)>>8&0xFF),(byte) ((connectPoint+1234)&0xFF),0x00,0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
		UdpMsg udpmsg=new UdpMsg(UDP_TCP.CoUcSystemID, new byte[]{0x00,0x00}, 0, 1, 1, userdata, 0);
		return udpmsg.toByte();// socket发送的数据
	}
	public static byte[] ctrlprotocol(int control, int cmd, byte[] data){
		//数据单元内容
		byte[] userdata;
		if(data==null){
			userdata=new byte[5];
			userdata[0]=0x05;
			userdata[1]=(byte) 0x88;
			userdata[2]=(byte) control;
			userdata[3]=(byte) cmd;
			userdata[4]=CimUtils.getCheckSum(userdata);
		}else{
			userdata=new byte[5+data.length];
			// The cast keeps only the low 8 bits, so this byte equals the unit length only while
			// 5+data.length is at most 255.
			userdata[0]=(byte) (5+data.length);
			userdata[1]=(byte) 0x88;
			userdata[2]=(byte) control;
			userdata[3]=(byte) cmd;
			int k=4;
			for (int i = 0; i < data.length; i++) {
				userdata[k]=data[i];
				k++;
			}
			// The checksum is computed while this last slot still holds its default 0. With n data
			// bytes the unit is 5+n long and the data sits at indices 4 to 3+n.
			userdata[userdata.length-1]=CimUtils.getCheckSum(userdata);
		}

		UdpMsg udpmsg=new UdpMsg(UDP_TCP.CoUcSystemID, new byte[]{0x00,0x00}, 0, 1, 2, userdata, 0);
		byte[] sdata=udpmsg.toByte();// socket发送的数据
		return sdata;
	}
	public static byte[] refreshConnect(){
		//数据单元内容
		byte[] userdata={0x02,(byte) 0x86};
		UdpMsg udpmsg=new UdpMsg(UDP_TCP.CoUcSystemID, new byte[]{0x00,0x00}, 0, 1, 1, userdata, 0);
		byte[] sdata=udpmsg.toByte();// socket发送的数据
		return sdata;
	}
	/**
	 * Produces the same bytes as ctrlprotocol(roomNumber, 0x81, null).
	 */
	public static byte[] audioSourceState(int roomNumber){
		//数据单元内容
		byte[] userdata=new byte[5];
		userdata[0]=0x05;
		userdata[1]=(byte) 0x88;
		userdata[2]=(byte) roomNumber;
		userdata[3]=(byte) 0x81;
		userdata[4]=CimUtils.getCheckSum(userdata);
		UdpMsg udpmsg=new UdpMsg(UDP_TCP.CoUcSystemID, new byte[]{0x00,0x00}, 0, 1, 2, userdata, 0);
		byte[] sdata=udpmsg.toByte();
		return sdata;
	}

}
