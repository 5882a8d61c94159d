/*
 * Holds a status object on top of BaseModel; the response models in this document extend it to
 * share that status.
 */
package com.alsalix.notereminder.model;

import com.alsalix.chipsysdk.model.BaseModel;

public class NRBaseResModel extends BaseModel {
    private NRStatusModel status;

    public NRStatusModel getStatus() {
        return status;
    }

    public void setStatus(NRStatusModel status) {
        this.status = status;
    }
}
