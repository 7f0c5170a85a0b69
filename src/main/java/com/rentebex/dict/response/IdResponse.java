package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response carrying a single "id" field;
 * id is -1 when the field is absent. The json string likes as following: <br>
 * {
	"id":13
   }
 */

public class IdResponse extends JsonResponseParser {
	public int id;
	
	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		// Set to -1 when has("id") is false, which keeps it apart from an id of 0.
		if (!json.has("id")) {
			id = -1;
		}  else {
			id = json.getInt("id");
		}
	}
}
