package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.NoteItem;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of notices.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<NoteItem> notices;
 */

public class NoticeListResponse extends JsonResponseParser {
	
	/**
	 * Holds NoteItem items. It is null for an empty array.
	 */
	public List notices;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("notices")) {
			JSONArray jsonnotices = json.getJSONArray("notices");
			if (jsonnotices != null && jsonnotices.length() > 0) {
				notices = new ArrayList();
				for (int i = 0; i < jsonnotices.length(); ++i) {
					JSONObject jsonnotice = jsonnotices.getJSONObject(i);
					NoteItem notice = new NoteItem();
					// Keep this key list in step with NoticeResponse, which maps the same six
					// keys.
					mapFields(jsonnotice, notice, "nt_id,nt_type,nt_sound_length,nt_title,nt_content,update_date");
					notices.add(notice);
				}
			}
		}
	}
}
