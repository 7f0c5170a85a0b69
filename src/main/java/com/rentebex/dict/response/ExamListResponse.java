/*
 * Parses an "exams" array into ExamPaper objects, each carrying its nested "passages" array as
 * Passage objects. parseBody walks the outer array, copies e_id and e_title through the inherited
 * mapFields, and hands each exam's JSON to parsePassages, which fills that exam's passages list
 * with p_id, p_title and p_type. A missing or empty array at either level leaves the matching list
 * null rather than empty.
 */
package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.ExamPaper;
import com.rentebex.dict.model.Passage;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of exam papers.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<ExamPaper> exams;
 */

public class ExamListResponse extends JsonResponseParser {
	
	public List exams;
	
	private void parsePassages(JSONObject jsonexam, ExamPaper exam) throws JSONException {
		if (jsonexam.has("passages")) {
			JSONArray jsonpassages = jsonexam.getJSONArray("passages");
			if (jsonpassages != null && jsonpassages.length() > 0) {
				exam.passages = new ArrayList();
				for (int i = 0; i < jsonpassages.length(); ++i) {
					JSONObject jsonpassage = jsonpassages.getJSONObject(i);
					Passage passage = new Passage();
					mapFields(jsonpassage, passage, "p_id,p_title,p_type");
					exam.passages.add(passage);
				}
			}
		}
	}

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("exams")) {
			JSONArray jsonexams = json.getJSONArray("exams");
			if (jsonexams != null && jsonexams.length() > 0) {
				exams = new ArrayList();
				for (int i = 0; i < jsonexams.length(); ++i) {
					JSONObject jsonexam = jsonexams.getJSONObject(i);
					ExamPaper exam = new ExamPaper();
					mapFields(jsonexam, exam, "e_id,e_title");
					exams.add(exam);
					// The exam is already in the list, but its passages are filled afterwards
					// through the same reference, so the listed entry still gets them.
					parsePassages(jsonexam, exam);
				}
			}
		}
	}
}
