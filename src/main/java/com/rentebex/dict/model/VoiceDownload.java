/*
 * Tracks one voice download by url, local path and number, and reconciles its stored state code
 * with whether the file is on disk.
 */
package com.rentebex.dict.model;

import android.content.SharedPreferences;

import app.bean.BaseBean;

import java.io.File;

public class VoiceDownload extends BaseBean {
	public String url;
	public String path;
	public String num;
	public int state = 0;

	/**
	 * Reads state from the preferences key downvoice_state_ plus num, defaulting to 0, then
	 * adjusts it by file presence: a present file turns 0 into 2, and a missing file turns 2 into
	 * 0 and 4 into 5. Other codes pass through unchanged; the result is kept in state as well as
	 * returned, and nothing is written back to preferences.
	 */
	public int freshState(SharedPreferences preferences) {
		state = preferences.getInt("downvoice_state_" + num, 0);
		File file = new File(path);
		if (file.exists()) {
			if (state == 0) {
				state = 2;
			}
		} else {
			if (state == 2) {
				state = 0;
			}
			if (state == 4) {
				state = 5;
			}
		}
		return state;
	}
}
