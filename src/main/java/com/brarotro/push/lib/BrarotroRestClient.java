/*
 * Collects headers and JSON body params, then execute opens an HttpURLConnection. For POST and PUT
 * it writes the body, and it stores the status code, status message and response text for the
 * getters. Every execute clears the earlier result first, so the getters describe only the latest
 * attempt. Failures are logged, never thrown.
 */
package com.brarotro.push.lib;

import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the push server over HttpURLConnection. The params form the JSON body of POST
 * and PUT; after execute the status code, its message and the body are kept.
 */
public class BrarotroRestClient {

    private final String url;
    /**
     * A LinkedHashMap applies headers in the order they were added; adding the same name again
     * replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final JSONObject params = new JSONObject();

    /**
     * -1 means no HTTP answer was received, either before any execute or after a connection
     * failure.
     */
    private int responseCode = -1;
    private String message;
    private String response;

    public BrarotroRestClient(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String key, String value) {
        putParam(key, value);
    }

    /**
     * Copies every key; a key added again replaces its earlier value.
     */
    public void addParams(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putParam(key, json.opt(key));
        }
    }

    private void putParam(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            Util.LogError(e.toString(), this);
        }
    }

    /**
     * Sends the request with Consts.GET, POST or PUT. A connection failure is logged and leaves
     * the response code at -1, which SendPostMessage retries.
     */
    public void execute(int method) {
        // Cleared so that a failed retry does not report the code or body of an earlier attempt.
        responseCode = -1;
        message = null;
        response = null;

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Custom headers are set after this line, so a caller's own User-Agent header replaces
            // the default.
            connection.setRequestProperty("User-Agent", Consts.USER_AGENT);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            // Any other method value sends no body and keeps HttpURLConnection's default GET; the
            // params are then ignored.
            if (method == Consts.POST || method == Consts.PUT) {
                connection.setRequestMethod(method == Consts.POST ? "POST" : "PUT");
                connection.setDoOutput(true);
                // Set after the custom headers, so this value wins over any Content-Type the
                // caller added.
                connection.setRequestProperty("Content-Type", "application/json; charset=" + Consts.CHAR_SET);
                OutputStream out = connection.getOutputStream();
                out.write(params.toString().getBytes(Consts.CHAR_SET));
                out.close();
            }

            responseCode = connection.getResponseCode();
            message = connection.getResponseMessage();
            // For status 400 and above, the body is on the error stream, because getInputStream
            // throws for those codes. getErrorStream may return null, and then response stays
            // null.
            InputStream in = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) response = read(in);
        } catch (IOException e) {
            Util.LogError(e.toString(), this);
        } finally {
            // Runs even when writing or reading threw, so the connection is released on every
            // path.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Reads in 4 KB chunks until end of stream and then decodes the whole body once with CHAR_SET,
     * so a multi-byte character split across chunks is decoded intact.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        in.close();
        return body.toString(Consts.CHAR_SET);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }
}
