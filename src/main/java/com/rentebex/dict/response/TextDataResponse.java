package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse the response whose body contains only one json field named "datas".
 * The json string likes as following: <br>
 * {
	"datas": "this is a string data"
   }
 */

public class TextDataResponse extends JsonResponseParser {
	/**
	 * Left null when has("datas") is false. A reused instance keeps its earlier value.
	 */
	public String datas;
	
	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("datas")) {
			datas = json.getString("datas");
		}
	}
}
