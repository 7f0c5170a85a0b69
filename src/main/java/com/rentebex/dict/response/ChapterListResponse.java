package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.ChapterRecord;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of chapters.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<ChapterRecord> books;
 */

public class ChapterListResponse extends JsonResponseParser {
	
	/**
	 * Holds ChapterRecord items, read from the "books" key.
	 */
	public List books;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("books")) {
			JSONArray jsonbooks = json.getJSONArray("books");
			if (jsonbooks != null && jsonbooks.length() > 0) {
				books = new ArrayList();
				for (int i = 0; i < jsonbooks.length(); ++i) {
					JSONObject jsonchapter = jsonbooks.getJSONObject(i);
					ChapterRecord chapter = new ChapterRecord();
					// These keys have no prefix, unlike those of the other responses.
					mapFields(jsonchapter, chapter, "chapter,section,position,length,filename");
					books.add(chapter);
				}
			}
		}
	}
}
