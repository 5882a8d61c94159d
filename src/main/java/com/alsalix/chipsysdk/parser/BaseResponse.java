/*
 * Base for server response parsers: subclasses turn a response into a BaseModel, and parseMeta
 * reads the status code and debug message from the "meta" object into package fields.
 */
package com.alsalix.chipsysdk.parser;

import com.alsalix.chipsysdk.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {

    public abstract BaseModel toModel();

    int statusCode;

    String debugMessage;

    public void parseMeta(StringBuilder stringBuilder) throws JSONException {
        // toString() never returns null, so this guard only rejects the literal text "null".
        // Missing keys leave the fields as they were, and statusCode stays 0 by default.
        if (stringBuilder.toString() != null && !stringBuilder.toString().equals("null")) {
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            if (jsonObject.has("meta")) {
                JSONObject metaObject = jsonObject.getJSONObject("meta");
                if (metaObject.has("code"))
                    statusCode = metaObject.getInt("code");
                if (metaObject.has("debugMessage"))
                    debugMessage = metaObject.getString("debugMessage");
            }
        }
    }
}
