package com.rentebex.ecreader.character;

import app.parser.JsonResponseParser;
import com.rentebex.dict.model.CharacterInfo;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class CharacterParser extends JsonResponseParser {
    public CharacterInfo character;

    @Override
    protected void parseBody(JSONObject body) throws JSONException {
        // Each parse replaces the previous result. Fields whose key is absent from the body keep
        // the defaults of a fresh CharacterInfo.
        character = new CharacterInfo();
        if(body.h("character_id")) {
            character.character_id = body.c("character_id");
        }
        if(body.h("character_name")) {
            character.character_name = body.g("character_name");
        }
        if(body.h("character_chname")) {
            character.character_chname = body.g("character_chname");
        }
        if(body.h("character_meaning")) {
            character.character_meaning = body.g("character_meaning");
        }
    }
}
