package com.alsavik.colonelsbeachvilla;

import android.content.Context;
import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the app server's getData.php for a list, off the UI thread, and hands the rows back on
 * the UI thread. An answer that is not a JSON array (FAILED, or no answer at all) gives no rows.
 */
public class ServerCall {

    public interface Rows {
        void onRows(List<JSONObject> rows);
    }

    /** Must be called on the UI thread; namesAndValues are the form's fields, name then value. */
    public static void getData(Context context, final Rows rows, final String... namesAndValues) {
        final String url = context.getString(R.string.app_server) + "/app/getData.php";
        final Handler handler = new Handler();
        new Thread(() -> {
            final List<JSONObject> list = new ArrayList<>();
            try {
                JSONArray arr = new JSONArray(performPostCall(url, namesAndValues));
                for (int x = 0; x < arr.length(); x++) {
                    list.add(arr.getJSONObject(x));
                }
            } catch (JSONException ex) {
                list.clear();
            }
            handler.post(() -> rows.onRows(list));
        }).start();
    }

    /** The server's answer with its lines joined, or "" when there is none (no connection, not HTTP 200). */
    static String performPostCall(String requestURL, String... namesAndValues) {
        StringBuilder response = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < namesAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(namesAndValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.toString().getBytes("UTF-8"));
            }
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    for (String line; (line = br.readLine()) != null; ) {
                        response.append(line);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response.toString();
    }
}
