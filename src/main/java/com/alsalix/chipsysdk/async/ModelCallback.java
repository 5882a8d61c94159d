package com.alsalix.chipsysdk.async;

import com.alsalix.chipsysdk.model.BaseModel;

/**
 * Receives the parsed model for a request, along with its API code and call time.
 */
public interface ModelCallback {

    /**
     * The activities shown act only when errorCode is 0.
     */
    public void onResponse(BaseModel model, int apiCode, int errorCode);
}
