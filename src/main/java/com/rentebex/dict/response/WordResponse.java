package com.rentebex.dict.response;

import com.rentebex.dict.model.SentencePair;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a word response.
 * The return json fields as following:
 * 
 *   optional fields:
 *   String wr;
 *   String rw;
 *   List<SentencePair> sentences;
 */
public class WordResponse {
	
	/**
	 * wr and rw stay null unless their h(...) check passes.
	 */
	public String wr;
	public String rw;
	
	public List sentences;
	
	/**
	 * Always returns 0, so failures show up only as a JSONException.
	 */
	public final int parse(String jsonstr) throws JSONException {
		JSONObject json = new JSONObject(jsonstr);		
		parseFields(json);		
		return 0;
	}
	
	protected void parseFields(JSONObject json) throws JSONException {
		if (json.h("wr")) {
			wr = json.g("wr");
		}
		if (json.h("rw")) {
			rw = json.g("rw");
		}
		
		if (json.h("sentences")) {
			JSONArray jsonsentences = json.d("sentences");
			if (jsonsentences != null && jsonsentences.length() > 0) {
				sentences = new ArrayList();
				for (int i = 0; i < jsonsentences.length(); ++i) {
					JSONObject jsonsentence = jsonsentences.c(i);
					SentencePair sentence = new SentencePair();
					sentence.e = jsonsentence.g("e");
					sentence.c = jsonsentence.g("c");
					// s and l are read unconditionally, while sc and lc are read only behind
					// h(...).
					sentence.s = jsonsentence.c("s");
					sentence.l = jsonsentence.c("l");
					// When skipped, sc and lc keep whatever a new SentencePair starts with.
					if (jsonsentence.h("sc")) {
						sentence.sc = jsonsentence.c("sc");
					}
					if (jsonsentence.h("lc")) {
						sentence.lc = jsonsentence.c("lc");
					}
					sentences.add(sentence);
				}
			}
		}
	}
}
