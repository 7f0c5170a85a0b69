package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.Feedback;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of feedbacks.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<Feedback> feedbacks;
 */

public class FeedbackListResponse extends JsonResponseParser {
	
	/**
	 * Holds Feedback items. It stays null for an empty array.
	 */
	public List feedbacks;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("feedbacks")) {
			JSONArray jsonfeedbacks = json.getJSONArray("feedbacks");
			if (jsonfeedbacks != null && jsonfeedbacks.length() > 0) {
				feedbacks = new ArrayList();
				for (int i = 0; i < jsonfeedbacks.length(); ++i) {
					JSONObject jsonfeedback = jsonfeedbacks.getJSONObject(i);
					Feedback feedback = new Feedback();
					// The literal splits after "user_name,", so keep that trailing comma when
					// editing.
					mapFields(jsonfeedback, feedback, "fb_id,fb_type,fb_title,sound_length,user_id,user_name,"
					+ "update_time,fb_result");
					feedbacks.add(feedback);
				}
			}
		}
	}
}
