package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.ExampleEntry;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of example sentences.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<ExampleEntry> sentences;
 */

public class SentenceListResponse extends JsonResponseParser {
	
	/**
	 * Holds ExampleEntry items. It is null for an empty array.
	 */
	public List sentences;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("sentences")) {
			JSONArray jsonsents = json.getJSONArray("sentences");
			if (jsonsents != null && jsonsents.length() > 0) {
				// A new list replaces any earlier one only when the array is non-empty.
				sentences = new ArrayList();
				for (int i = 0; i < jsonsents.length(); ++i) {
					JSONObject jsonsent = jsonsents.getJSONObject(i);
					ExampleEntry sent = new ExampleEntry();
					mapFields(jsonsent, sent, "e_id,e_english,e_chinese,e_reference,e_index,e_length,e_flag,c_index,c_length");
					sentences.add(sent);
				}
			}
		}
	}
}
