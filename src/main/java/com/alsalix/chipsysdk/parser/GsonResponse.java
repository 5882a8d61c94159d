/*
 * Holds a response body and its model class, and toModel parses the body into that class with a
 * new Gson on every call. getStatusCode returns the inherited statusCode, so it is only meaningful
 * after parseMeta has run on the body, which ApiTask does before calling toModel.
 */
package com.alsalix.chipsysdk.parser;

import com.alsalix.chipsysdk.model.BaseModel;
import com.google.gson.Gson;

/**
 * Maps a JSON body onto a model class with Gson; the fields of the model carry the JSON names.
 */
public class GsonResponse extends BaseResponse {

    private final StringBuilder body;
    private final Class<? extends BaseModel> modelClass;

    public GsonResponse(StringBuilder body, Class<? extends BaseModel> modelClass) {
        this.body = body;
        this.modelClass = modelClass;
    }

    @Override
    public BaseModel toModel() {
        return new Gson().fromJson(body.toString(), modelClass);
    }

    /**
     * The meta code that parseMeta read, 0 when the body had none.
     */
    public int getStatusCode() {
        return statusCode;
    }
}
