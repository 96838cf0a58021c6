/*
 * Mutable holder for a player's current status: play state, mode and time as strings, the current
 * song's index, code, name and lyrics, and the total song count.
 */
package com.zalderen.cim.vo;

public class SourceStatus {
	/**
	 * String fields that are never set read back as null, so callers must check for null before
	 * using them.
	 */
	private String PLAY_STATE = null;//播放状态
	private String PLAY_Model = null;//模式
	private String PLAY_Time = null;//播放时间
	/**
	 * Both counters start at 0. The setters store any int without checking that the song index
	 * stays within the total.
	 */
	private int Song_Num = 0;//当前播放歌曲序号
	private int Song_Total_Num = 0;//歌曲总数
	private String Song_Code = null;//当前播放的歌曲的code
	private String SONG_NAME;//当前播放的歌曲名称
	private String SONG_WORDS;//当前播放的歌曲歌词
	
	public String getPLAY_STATE() {
		return PLAY_STATE;
	}
	public void setPLAY_STATE(String pLAY_STATE) {
		PLAY_STATE = pLAY_STATE;
	}
	public String getPLAY_Model() {
		return PLAY_Model;
	}
	public void setPLAY_Model(String pLAY_Model) {
		PLAY_Model = pLAY_Model;
	}
	public String getPLAY_Time() {
		return PLAY_Time;
	}
	public void setPLAY_Time(String pLAY_Time) {
		PLAY_Time = pLAY_Time;
	}
	public int getSong_Num() {
		return Song_Num;
	}
	public void setSong_Num(int song_Num) {
		Song_Num = song_Num;
	}
	public int getSong_Total_Num() {
		return Song_Total_Num;
	}
	public void setSong_Total_Num(int song_Total_Num) {
		Song_Total_Num = song_Total_Num;
	}
	public String getSong_Code() {
		return Song_Code;
	}
	public void setSong_Code(String song_Code) {
		Song_Code = song_Code;
	}
	public String getSONG_NAME() {
		return SONG_NAME;
	}
	public void setSONG_NAME(String sONG_NAME) {
		SONG_NAME = sONG_NAME;
	}
	public String getSONG_WORDS() {
		return SONG_WORDS;
	}
	public void setSONG_WORDS(String sONG_WORDS) {
		SONG_WORDS = sONG_WORDS;
	}



}
