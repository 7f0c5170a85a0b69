package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.NoteInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of notes.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<NoteInfo> notes;
 */

public class NoteListResponse extends JsonResponseParser {
	
	public List notes;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("notes")) {
			JSONArray jsonnotes = json.getJSONArray("notes");
			if (jsonnotes != null && jsonnotes.length() > 0) {
				notes = new ArrayList();
				for (int i = 0; i < jsonnotes.length(); ++i) {
					JSONObject jsonnote = jsonnotes.getJSONObject(i);
					NoteInfo note = new NoteInfo();
					// Also maps the user fields, which NoteResponse does not.
					mapFields(jsonnote, note, "nb_id,nb_title,nb_url,nb_type,user_id,user_name,user_avatar");
					// Carriage returns become newlines, so "a\r\nb" becomes "a\nb". Null titles
					// are left as they are.
					if (note.nb_title != null) {
						note.nb_title = note.nb_title.replaceAll("\r\n?", "\n");
					}
					notes.add(note);
				}
			}
		}
	}
}
