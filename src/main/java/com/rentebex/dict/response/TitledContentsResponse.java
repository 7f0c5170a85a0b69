package com.rentebex.dict.response;

import com.rentebex.dict.model.SectionTranslation;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a title with its english/chinese section pairs.
 * The return json fields as following: <br>
 * {
	"title": "title-value",
	"contents": 
	   [
	   		[
	   			{
	   				"english": "this is the english section"
	   			},
	   			{
	   				"chinese": "this is the chinese section"
	   			},
	   		],
	   		[
	   		...
	   		]
	   	]		
   	}

 */
public class TitledContentsResponse {
	public String title;
	/**
	 * Holds SectionTranslation items. It is null unless "contents" is non-empty.
	 */
	public List contents;

	/**
	 * Always returns 0, so failures show up only as a JSONException.
	 */
	public final int parse(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		parseContents(json);
		return 0;
	}
	
	protected void parseContents(JSONObject json) throws JSONException {
		if (json.has("title")) {
			title = json.getString("title");
		}
		if (json.has("contents")) {
			JSONArray jsonpairs = json.getJSONArray("contents");
			if (jsonpairs != null && jsonpairs.length() > 0) {
				contents = new ArrayList();
				for (int i = 0; i < jsonpairs.length(); ++i) {
					JSONArray jsonpair = jsonpairs.getJSONArray(i);
					// The first null or empty pair ends parsing and later pairs are dropped, so
					// [[a,b],[],[c,d]] yields one entry.
					if (jsonpair == null || jsonpair.length() <= 0) { // don't parse any more
						break;
					}
					// Index 0 is read for english and index 1 for chinese, so the order inside a
					// pair matters.
					JSONObject engObj = jsonpair.getJSONObject(0);
					JSONObject cnObj = jsonpair.getJSONObject(1);
					SectionTranslation pair = new SectionTranslation();
					pair.english_section = engObj.getString("english");
					pair.chinese_section = cnObj.getString("chinese");
					contents.add(pair);
				}
			}
		}
	}
}
