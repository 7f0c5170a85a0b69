package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse responses that carry no body fields.
 */

public class EmptyResponse extends JsonResponseParser {
	
	/**
	 * Overrides with an empty body, so json is never read here.
	 */
	@Override
	protected void parseBody(JSONObject json) {
		// no body fields to parse
	}
}
