package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.BookDetail;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding one book.
 * The return json fields as following:
 * 
 *   optional fields:
 *   BookDetail book;
 */

public class BookResponse extends JsonResponseParser {
	
	public BookDetail book;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("book")) {
			JSONObject jsonbook = json.getJSONObject("book");
			book = new BookDetail();
			// This key list also maps auth_id and b_desc, which BookListResponse leaves out.
			mapFields(jsonbook, book, "b_id,b_version,bt_id,auth_chname,auth_enname,has_translate"
			+ ",prize_count,b_code,b_chname,b_enname,b_image,b_addr,auth_id,b_desc");
		}
	}	
}
