/*
 * Wraps HttpURLConnection for the app's GET, POST, PUT, DELETE, JSON POST and multipart upload
 * calls, and returns the raw response stream for the caller to read and close. Each verb method
 * opens a connection with 30-second timeouts and attaches the stored Session authorization when
 * one exists. It then writes a body if the verb carries one and checks the status before handing
 * back the stream. buildQuery URL-encodes form parameters, which are either written as the body
 * or, for DELETE, added to the URL.
 */
package com.alsalix.notereminder.api;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alsalix.notereminder.util.DebugLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ApiClient {

    /**
     * Encodes each ContentValues entry as key=value through Uri.Builder, which percent-encodes
     * both parts, so {id=5, q="a b"} becomes "id=5&q=a%20b" in ContentValues' iteration order,
     * which is not fixed. Callers test the result with TextUtils.isEmpty, so an empty set means no
     * body or no query string.
     */
    private String buildQuery(ContentValues params) {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, Object> entry : params.valueSet()) {
            if (entry.getValue() == null) {
                builder.appendQueryParameter(entry.getKey(), null);
            } else {
                builder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
            }
        }
        return builder.build().getEncodedQuery();
    }

    private void writeBody(OutputStream outputStream, ContentValues params) throws IOException {
        String query = buildQuery(params);
        // When the query is empty nothing is written and the stream is left open. Otherwise,
        // closing the writer also closes the stream, which finishes the request body before
        // getResponseCode reads the reply.
        if (!TextUtils.isEmpty(query)) {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            outputStream.close();
        }
    }

    private void writeText(OutputStream outputStream, String params) throws IOException {
        // Sends the string unchanged as UTF-8. A null string writes nothing, while an empty string
        // writes an empty body.
        if (params != null) {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(params);
            writer.flush();
            writer.close();
            outputStream.close();
        }
    }

    private boolean isSuccessCode(int code) {
        // Every code from 100 to 399 passes and the response stream is returned. Codes of 400 and
        // above make the verb methods throw ResponseException.
        return code < 400;
    }

    private HttpURLConnection openConnection(String urlWeb) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(urlWeb).openConnection();
        // A connect or read that takes longer than 30000 ms throws an IOException out of whichever
        // verb method opened the connection.
        connection.setReadTimeout(30000);
        connection.setConnectTimeout(30000);
        return connection;
    }

    public class ResponseException extends Exception {
        public ResponseException(String message, int code) {

        }
    }

    public InputStream get(String urlWeb) throws ResponseException, IOException {
        HttpURLConnection connection = openConnection(urlWeb);
        connection.setRequestMethod("GET");
        // The header is only added when a non-empty authorization is stored, and the log line
        // never prints its value. The same block is repeated in every verb method.
        if (!TextUtils.isEmpty(Session.getAuthorization())) {
            connection.setRequestProperty("Authorizations", Session.getAuthorization());
            DebugLog.log("Session == [hidden]");
        }
        connection.setDoInput(true);
        connection.connect();
        int status = connection.getResponseCode();
        DebugLog.log(" STATUS GET : " + status);
        if (!isSuccessCode(status)) {
            throw new ResponseException(urlWeb, 12345);
        }
        return connection.getInputStream();
    }

    public InputStream post(String urlWeb, ContentValues values) throws ResponseException, IOException {
        HttpURLConnection connection = openConnection(urlWeb);
        connection.setRequestMethod("POST");
        if (!TextUtils.isEmpty(Session.getAuthorization())) {
            connection.setRequestProperty("Authorizations", Session.getAuthorization());
            DebugLog.log("Session == [hidden]");
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // getOutputStream already opens the connection, so the body is sent first and the later
        // connect() call is ignored.
        writeBody(connection.getOutputStream(), values);
        connection.connect();
        if (!isSuccessCode(connection.getResponseCode())) {
            throw new ResponseException(urlWeb, 12345);
        }
        return connection.getInputStream();
    }

    /**
     * Builds a multipart POST carrying two fixed text fields and the file at the given path under
     * the field image_file. Unlike the other verbs it adds no authorization, and it reports a
     * status other than exactly 200 only as an IOException thrown from finish.
     */
    public InputStream uploadFile(String urlWeb, String file) throws IOException {
        MultipartRequest multipart = new MultipartRequest(urlWeb, "UTF-8");

        multipart.addHeader("User-Agent", "CodeJava");
        multipart.addHeader("Test-Header", "Header-Value");

        multipart.addFormField("description", "Cool Pictures");
        multipart.addFormField("keywords", "Java,upload,Spring");

        multipart.addFilePart("image_file", new File(file));

        return multipart.finish();
    }

    public InputStream put(String urlWeb, ContentValues values) throws ResponseException, IOException {
        HttpURLConnection connection = openConnection(urlWeb);
        connection.setRequestMethod("PUT");
        if (!TextUtils.isEmpty(Session.getAuthorization())) {
            connection.setRequestProperty("Authorizations", Session.getAuthorization());
            DebugLog.log("Session == [hidden]");
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        writeBody(connection.getOutputStream(), values);
        connection.connect();
        if (!isSuccessCode(connection.getResponseCode())) {
            throw new ResponseException(urlWeb, 12345);
        }
        return connection.getInputStream();
    }

    public InputStream postJson(String urlWeb, String values) throws ResponseException, IOException {
        HttpURLConnection connection = openConnection(urlWeb);
        connection.setRequestMethod("POST");
        if (!TextUtils.isEmpty(Session.getAuthorization())) {
            connection.setRequestProperty("Authorizations", Session.getAuthorization());
            DebugLog.log("Session == [hidden]");
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // The string is sent as JSON without being parsed or checked.
        connection.setRequestProperty("Content-Type", "application/json");
        writeText(connection.getOutputStream(), values);
        connection.connect();
        if (!isSuccessCode(connection.getResponseCode())) {
            throw new ResponseException(urlWeb, 12345);
        }
        return connection.getInputStream();
    }

    public InputStream delete(String urlWeb, ContentValues values) throws ResponseException, IOException {
        // DELETE sends no body, so the values go in the query
        String query = buildQuery(values);
        // For example, {id=7} on a URL ending in "notes/delete-notes" gives
        // "notes/delete-notes?id=7", and an empty set leaves the URL unchanged. Only the URL
        // without the query is passed to ResponseException.
        HttpURLConnection connection = openConnection(TextUtils.isEmpty(query) ? urlWeb : urlWeb + "?" + query);
        connection.setRequestMethod("DELETE");
        if (!TextUtils.isEmpty(Session.getAuthorization())) {
            connection.setRequestProperty("Authorizations", Session.getAuthorization());
            DebugLog.log("Session == [hidden]");
        }
        connection.setDoInput(true);
        connection.connect();
        if (!isSuccessCode(connection.getResponseCode())) {
            throw new ResponseException(urlWeb, 12345);
        }
        return connection.getInputStream();
    }
}
