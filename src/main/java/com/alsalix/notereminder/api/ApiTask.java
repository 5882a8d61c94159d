/*
 * Makes one or two HTTP calls in doInBackground and records the request type and the last call's
 * error code in fields that onPostExecute later reads on the main thread. The private send does
 * the whole exchange. It picks GET, DELETE or POST from the endpoint's mode, reads the body, then
 * lets GsonResponse read the meta code and build the model.
 */
package com.alsalix.notereminder.api;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.alsalix.chipsysdk.async.ModelCallback;
import com.alsalix.chipsysdk.model.BaseModel;
import com.alsalix.chipsysdk.model.ModelDescriptor;
import com.alsalix.chipsysdk.parser.GsonResponse;
import com.alsalix.notereminder.NRApplication;
import com.alsalix.notereminder.model.NRSessionUpModel;
import com.alsalix.notereminder.model.NRUpdateSessionModel;
import com.alsalix.notereminder.util.DebugLog;
import com.alsalix.notereminder.util.NavigationUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Sends the request a ModelDescriptor describes and hands the parsed model, the request type and an
 * error code to the callback on the main thread. The error code is 0 when the body was read and
 * its meta code is 0 or absent, the meta code when it is not, and -1 when nothing could be read.
 * A note or reminder request made with an expired token first renews the token; when the token is
 * refused (401) the request is not sent and sign-in opens.
 */
public class ApiTask extends AsyncTask<Object, Void, BaseModel> {

    private final ModelCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background writes
     * visible on the main thread.
     */
    private int requestType;
    /**
     * Every send overwrites this, so after a successful renewal it holds the main request's
     * result.
     */
    private int error;

    public ApiTask(ModelCallback callback) {
        this.callback = callback;
    }

    @Override
    protected BaseModel doInBackground(Object... params) {
        ModelDescriptor descriptor = (ModelDescriptor) params[0];
        requestType = descriptor.getType();
        if (Endpoints.isAuthRequired(requestType) && Session.isTokenExpired()) {
            ContentValues values = new ContentValues();
            values.put("refresh_token", Session.getUpdateToken());
            NRUpdateSessionModel renewal = (NRUpdateSessionModel) send(100, NRUpdateSessionModel.class, values);
            // A failed renewal stops here with null. If it failed with 401, onPostExecute opens
            // sign-in, because requestType still holds the original auth-required type.
            if (error != 0) {
                return null;
            }
            NRSessionUpModel session = renewal.getSession();
            // All three session values are stored before the main request is sent.
            Session.setAuthorization(session.getAuthorization());
            Session.setExpiryTime(Long.parseLong(session.getExpiry_time()));
            Session.setUpdateToken(session.getRefreshToken());
        }
        return send(requestType, descriptor.getModelClass(), descriptor.getInsertValues());
    }

    private BaseModel send(int type, Class<? extends BaseModel> modelClass, ContentValues values) {
        try {
            ApiClient client = new ApiClient();
            String url = Endpoints.getEndpoint(type);
            int mode = Endpoints.getRequestMode(type);
            // Mode 1 means GET, 4 means DELETE with the values, and any other mode means POST with
            // the form values.
            InputStream stream = mode == 1 ? client.get(url) : mode == 4 ? client.delete(url, values) : client.post(url, values);
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            // Lines are joined without their line breaks, which JSON does not need.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                body.append(line);
            }
            reader.close();
            GsonResponse parser = new GsonResponse(body, modelClass);
            parser.parseMeta(body);
            error = parser.getStatusCode();
            return parser.toModel();
        } catch (Exception e) {
            DebugLog.log("Request " + type + " failed: " + e);
            error = -1;
            return null;
        }
    }

    @Override
    protected void onPostExecute(BaseModel model) {
        // A 401 on a request that needs no auth is only passed on to the callback.
        if (error == 401 && Endpoints.isAuthRequired(requestType)) {
            NavigationUtils.openLoginSessionExpired(NRApplication.getAppContext());
        }
        callback.onResponse(model, requestType, error);
    }
}
