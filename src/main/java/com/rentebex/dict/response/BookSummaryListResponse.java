package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.BookInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of book summaries.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<BookInfo> books;
 */

public class BookSummaryListResponse extends JsonResponseParser {
	
	/**
	 * Holds BookInfo items. It is never set to an empty list: it stays null when the array is
	 * empty.
	 */
	public List books;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("books")) {
			JSONArray jsonbooks = json.getJSONArray("books");
			if (jsonbooks != null && jsonbooks.length() > 0) {
				books = new ArrayList();
				for (int i = 0; i < jsonbooks.length(); ++i) {
					JSONObject jsonbook = jsonbooks.getJSONObject(i);
					BookInfo book = new BookInfo();
					// These keys are camelCase, unlike the underscored keys of the other book
					// responses.
					mapFields(jsonbook, book, "bookId,bookName");
					books.add(book);
				}
			}
		}
	}
}
