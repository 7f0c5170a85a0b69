package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.WordBook;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of word modules.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<WordBook> modules;
 */

public class WordModuleListResponse extends JsonResponseParser {
	
	/**
	 * Holds WordBook items. It is null unless the "modules" array has at least one entry.
	 */
	public List modules;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("modules")) {
			JSONArray jsonmodules = json.getJSONArray("modules");
			if (jsonmodules != null && jsonmodules.length() > 0) {
				// A new list is built on each non-empty parse, replacing any earlier one.
				modules = new ArrayList();
				for (int i = 0; i < jsonmodules.length(); ++i) {
					JSONObject jsonmodule = jsonmodules.getJSONObject(i);
					WordBook module = new WordBook();
					mapFields(jsonmodule, module, "wwb_id,wwb_name,wwb_total");
					modules.add(module);
				}
			}
		}
	}
}
