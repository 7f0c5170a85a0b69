package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.BookDetail;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of books.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<BookDetail> books;
 */

public class BookListResponse extends JsonResponseParser {
	
	/**
	 * Holds BookDetail items. It is null unless the "books" array has at least one entry.
	 */
	public List books;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("books")) {
			JSONArray jsonbooks = json.getJSONArray("books");
			if (jsonbooks != null && jsonbooks.length() > 0) {
				// A fresh list replaces any earlier one. An empty array leaves the field
				// unchanged.
				books = new ArrayList();
				for (int i = 0; i < jsonbooks.length(); ++i) {
					JSONObject jsonbook = jsonbooks.getJSONObject(i);
					BookDetail book = new BookDetail();
					// Unlike BookResponse, auth_id and b_desc are not mapped for list entries.
					mapFields(jsonbook, book, "b_id,b_version,bt_id,auth_chname,auth_enname,has_translate"
					+ ",prize_count,b_code,b_chname,b_enname,b_image,b_addr");
					books.add(book);
				}
			}
		}
	}
}
