/*
 * Builds a CharacterInfo from the body of a JSON response, copying each of four fields only when
 * its key is present, so absent keys keep CharacterInfo's own defaults.
 */
package com.rentebex.ecreader.character;

import app.parser.JsonResponseParser;
import com.rentebex.dict.model.CharacterInfo;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class CharacterParser extends JsonResponseParser {
    public CharacterInfo character;

    @Override
    protected void parseBody(JSONObject body) throws JSONException {
        // A fresh object on each call replaces any earlier result held in character.
        character = new CharacterInfo();
        if(body.has("character_id")) {
            character.character_id = body.getInt("character_id");
        }
        if(body.has("character_name")) {
            character.character_name = body.getString("character_name");
        }
        if(body.has("character_chname")) {
            character.character_chname = body.getString("character_chname");
        }
        if(body.has("character_meaning")) {
            character.character_meaning = body.getString("character_meaning");
        }
    }
}
