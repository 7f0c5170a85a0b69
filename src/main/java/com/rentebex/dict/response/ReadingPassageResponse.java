/*
 * Parses one "passage" object into a Passage with its Question list, and reads a single "options"
 * array from that same passage object into the class-level options field rather than into each
 * question. parseBody maps p_id, p_title, p_type and p_content, then calls parseQuestions and
 * parseOptions on the same JSON object. A JSONException in parseQuestions skips parseOptions.
 * Absent or empty arrays leave the matching list null.
 */
package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.OptionItem;
import com.rentebex.dict.model.Passage;
import com.rentebex.dict.model.Question;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a passage whose options are shared by all its questions.
 * The return json fields as following:
 * 
 *   optional fields:
 *   Passage passage;
 */

public class ReadingPassageResponse extends JsonResponseParser {
	
	public Passage passage;
	/**
	 * Filled only when "passage" exists and holds a non-empty "options" array, otherwise it stays
	 * null even if questions were parsed.
	 */
	public List options;
	
	/**
	 * Questions here get no options of their own; only q_id, q_title, q_analysis and q_answer are
	 * copied.
	 */
	private void parseQuestions(JSONObject jsonpassage, Passage passage) throws JSONException {
		if (jsonpassage.has("questions")) {
			JSONArray jsonquestions = jsonpassage.getJSONArray("questions");
			if (jsonquestions != null && jsonquestions.length() > 0) {
				passage.questions = new ArrayList();
				for (int i = 0; i < jsonquestions.length(); ++i) {
					JSONObject jsonquestion = jsonquestions.getJSONObject(i);
					Question question = new Question();
					mapFields(jsonquestion, question, "q_id,q_title,q_analysis,q_answer");
					passage.questions.add(question);
				}
			}
		}
	}
	
	private void parseOptions(JSONObject jsonpassage) throws JSONException {
		if (jsonpassage.has("options")) {
			JSONArray jsonoptions = jsonpassage.getJSONArray("options");
			if (jsonoptions != null && jsonoptions.length() > 0) {
				options = new ArrayList();
				for (int i = 0; i < jsonoptions.length(); ++i) {
					JSONObject jsonoption = jsonoptions.getJSONObject(i);
					OptionItem option = new OptionItem();
					mapFields(jsonoption, option, "o_id,o_title");
					options.add(option);
				}
			}
		}
	}

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("passage")) {
			JSONObject jsonpassage = json.getJSONObject("passage");
			passage = new Passage();
			mapFields(jsonpassage, passage, "p_id,p_title,p_type,p_content");
			parseQuestions(jsonpassage, passage);
			parseOptions(jsonpassage);
		}
	}
}
