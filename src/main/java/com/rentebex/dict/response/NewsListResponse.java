package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.GrammarNote;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of news.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<GrammarNote> newses;
 */

public class NewsListResponse extends JsonResponseParser {
	
	/**
	 * Holds GrammarNote items. It is null for an empty array.
	 */
	public List newses;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("newses")) {
			JSONArray jsonnewses = json.getJSONArray("newses");
			if (jsonnewses != null && jsonnewses.length() > 0) {
				// A fresh list replaces any earlier one on each non-empty parse.
				newses = new ArrayList();
				for (int i = 0; i < jsonnewses.length(); ++i) {
					JSONObject jsonnews = jsonnewses.getJSONObject(i);
					GrammarNote grammarNote = new GrammarNote();
					mapFields(jsonnews, grammarNote, "gn_id,gn_title,gn_url,gnt_id,gn_update_time");
					newses.add(grammarNote);
				}
			}
		}
	}
}
