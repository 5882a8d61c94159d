/*
 * Base for parcelable models: holds an id that starts at 0, reports no special parcel contents and
 * writes nothing to a parcel.
 */
package com.alsalix.chipsysdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseModel implements Parcelable {

    protected long _id;

    public BaseModel() {
        this._id = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
