/*
 * Parses one "passage" object into a Passage, its "questions" array into Question objects, and
 * each question's own "options" array into OptionItem objects. Control runs parseBody, then
 * parseQuestions, then parseOptions, one nesting level per method, with the inherited mapFields
 * copying the listed keys at each level. A list is created only when its array is present and
 * non-empty, so an absent or empty array leaves passage.questions or question.options null.
 * passage itself stays null when "passage" is missing.
 */
package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.OptionItem;
import com.rentebex.dict.model.Passage;
import com.rentebex.dict.model.Question;

import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a passage whose questions each carry their own options.
 * The return json fields as following:
 * 
 *   optional fields:
 *   Passage passage;
 */

public class PassageQuestionResponse extends JsonResponseParser {
	
	public Passage passage;
	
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
					// Options are read from this question's own JSON, so each question gets a
					// separate list.
					parseOptions(jsonquestion, question);
				}
			}
		}
	}
	
	private void parseOptions(JSONObject jsonquestion, Question question) throws JSONException {
		if (jsonquestion.has("options")) {
			JSONArray jsonoptions = jsonquestion.getJSONArray("options");
			if (jsonoptions != null && jsonoptions.length() > 0) {
				question.options = new ArrayList();
				for (int i = 0; i < jsonoptions.length(); ++i) {
					JSONObject jsonoption = jsonoptions.getJSONObject(i);
					OptionItem option = new OptionItem();
					mapFields(jsonoption, option, "o_id,o_title");
					question.options.add(option);
				}
			}
		}
	}

	/**
	 * passage is assigned before its questions are parsed, so a JSONException from a malformed
	 * question or option leaves it partly filled.
	 */
	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("passage")) {
			JSONObject jsonpassage = json.getJSONObject("passage");
			passage = new Passage();
			mapFields(jsonpassage, passage, "p_id,p_title,p_type,p_content");
			parseQuestions(jsonpassage, passage);
		}
	}
}
