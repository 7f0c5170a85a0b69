package com.rentebex.dict.response;

import com.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse word types.
 * Each entry of the "types" array maps its type name (or "0" for type 0)
 * to the list of its comma-separated words.
 */
public class WordTypeResponse {
	
	/**
	 * Keys are type names, except type 0, which is always stored under "0". Values are lists of
	 * word strings.
	 */
	public Map wordsByType = new HashMap();
	
	/**
	 * Always returns 0, so failures show up only as a JSONException.
	 */
	public final int parse(String jsonstr) throws JSONException {
		JSONObject json = new JSONObject(jsonstr);		
		parseTypes(json);		
		return 0;
	}
	
	/**
	 * Entries with the same key replace the earlier list, so only the last entry for each key is
	 * kept.
	 */
	protected void parseTypes(JSONObject json) throws JSONException {
		if (json.has("types")) {
			JSONArray array = json.getJSONArray("types");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); ++i) {
					JSONObject item = array.getJSONObject(i);
					int wordType = item.getInt("wb_type_type");
					String typeName = item.getString("wb_type_name");
					// The list goes into the map before it is filled, so an entry with no words
					// still gets an empty list.
					List words = new ArrayList();
					// Type 0 ignores its name: type 0 named "basic" is stored under "0".
					if (wordType == 0) {
						wordsByType.put("0", words);
					} else {
						wordsByType.put(typeName, words);
					}
					String wordsStr = item.getString("wb_words");
					if (!StringUtils.isEmpty(wordsStr)) {
						// Pieces rejected by StringUtils.isEmpty are skipped, so "a,,b" yields [a,
						// b]. Pieces are not trimmed, so "a, b" keeps " b".
						String[] ws = wordsStr.split(",");
						for (int j = 0; j < ws.length; ++j) {
							if (!StringUtils.isEmpty(ws[j])) {
								words.add(ws[j]);
							}
						}
					}
				}
			}
		}
	}
}
