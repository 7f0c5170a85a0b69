package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.NoteItem;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding one notice.
 * The return json fields as following:
 * 
 *   optional fields:
 *   NoteItem notice;
 */

public class NoticeResponse extends JsonResponseParser {
	
	/**
	 * Stays null unless has("notice") is true.
	 */
	public NoteItem notice;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("notice")) {
			JSONObject jsonnotice = json.getJSONObject("notice");
			notice = new NoteItem();
			// Uses the same key list as NoticeListResponse, so both fill NoteItem alike.
			mapFields(jsonnotice, notice, "nt_id,nt_type,nt_sound_length,nt_title,nt_content,update_date");
		}
	}
}
