/*
 * Builds a multipart/form-data POST by streaming each part straight into the connection's output
 * as it is added. The constructor already opens the connection and its output stream, so the calls
 * must come in order: construct, add fields and files, then finish. finish writes the closing
 * boundary and reads the status. Text goes through a PrintWriter in the given charset while file
 * bytes go to the raw stream, so text is flushed before any file bytes follow it.
 */
package com.alsalix.notereminder.api;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * This utility class provides an abstraction layer for sending multipart HTTP
 * POST requests to a web server.
 */
public class MultipartRequest {
    /**
     * Separates the parts, built as "===" plus the current milliseconds plus "===". It must not
     * occur inside any field value or file content.
     */
    private final String boundary;
    private HttpURLConnection connection;
    private OutputStream outputStream;
    /**
     * Autoflush in PrintWriter only acts on println, printf and format, not on append, which is
     * why every method here flushes explicitly.
     */
    private PrintWriter writer;
    private String charset;

    /**
     * This constructor initializes a new HTTP POST request with content type
     * is set to multipart/form-data
     *
     * @param requestURL
     * @param charset
     * @throws IOException
     */
    public MultipartRequest(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // creates a unique boundary based on time stamp
        boundary = "===" + System.currentTimeMillis() + "===";

        URL url = new URL(requestURL);
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true); // indicates POST method
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + boundary);
        connection.setRequestProperty("User-Agent", "CodeJava Agent");
        // Getting the output stream connects, so request properties can no longer be changed after
        // this point.
        outputStream = connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
                true);
    }

    /**
     * Adds a header field to the request.
     *
     * @param name  - name of the header field
     * @param value - value of the header field
     */
    public void addHeader(String name, String value) {
        writer.append(name + ": " + value).append("\r\n");
        writer.flush();
    }

    /**
     * Completes the request and receives response from the server.
     *
     * @return the response stream in case the server returned
     * status OK, otherwise an exception is thrown.
     * @throws IOException
     */
    public InputStream finish() throws IOException {
        List<String> response = new ArrayList<String>();

        // The blank line ends the last part, and "--boundary--" marks the end of the body. Closing
        // the writer closes the output stream so getResponseCode can send the request.
        writer.append("\r\n").flush();
        writer.append("--" + boundary + "--").append("\r\n");
        writer.close();

        // checks server's status code first
        int status = connection.getResponseCode();
        // Only 200 is accepted. Any other status, including other 2xx codes, becomes an
        // IOException that carries the code in its message.
        if (status == HttpURLConnection.HTTP_OK) {

            return connection.getInputStream();
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }
    }

    /**
     * Adds a form field to the request
     *
     * @param name  field name
     * @param value field value
     */
    public void addFormField(String name, String value) {
        // Each field is written as a boundary line, its part headers, a blank line, then the value
        // followed by CRLF.
        writer.append("--" + boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append("\r\n");
        writer.append("Content-Type: text/plain; charset=" + charset).append(
                "\r\n");
        writer.append("\r\n");
        writer.append(value).append("\r\n");
        writer.flush();
    }

    /**
     * Adds a upload file section to the request
     *
     * @param fieldName  name attribute in <input type="file" name="..." />
     * @param uploadFile a File to be uploaded
     * @throws IOException
     */
    public void addFilePart(String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        writer.append("--" + boundary).append("\r\n");
        writer.append(
                "Content-Disposition: form-data; name=\"" + fieldName
                        + "\"; filename=\"" + fileName + "\"")
                .append("\r\n");
        // The type is guessed from the file name's extension, for example "photo.png" gives
        // image/png. When no type can be guessed, application/octet-stream is used.
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        writer.append(
                "Content-Type: "
                        + (contentType != null ? contentType : "application/octet-stream"))
                .append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // The part headers must reach the stream before the raw file bytes are written past the
        // writer.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);


        try {
            // Copies the file in 4096-byte chunks, so a 10000-byte file goes out as 4096, 4096 and
            // then 1808 bytes.
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            int fileSent = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                Log.d("UP", "Uploading ...... " + (int) (((float) fileSent / (float) uploadFile.length()) * 100f));
                fileSent += bytesRead;
            }

            outputStream.flush();
        } finally {
            // The file is closed even when a read or write throws.
            inputStream.close();
        }

        // The CRLF after the file bytes separates them from the next boundary line.
        writer.append("\r\n");
        writer.flush();
    }
}
