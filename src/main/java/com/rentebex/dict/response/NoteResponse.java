package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.NoteInfo;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding one note.
 * The return json fields as following:
 * 
 *   int id;
 *   int id1;
 *   optional fields:
 *   NoteInfo note;
 */

public class NoteResponse extends JsonResponseParser {
	
	public int id;
	/**
	 * Filled from the "id1" key.
	 */
	public int secondaryId;
	
	public NoteInfo note;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		// id and id1 are read outside any has(...) check, before the optional note.
		id = json.getInt("id");
		secondaryId = json.getInt("id1");
		
		if (json.has("note")) {
			JSONObject jsonnote = json.getJSONObject("note");
			note = new NoteInfo();
			mapFields(jsonnote, note, "nb_id,nb_title,nb_url,nb_type");
		}
	}
}
