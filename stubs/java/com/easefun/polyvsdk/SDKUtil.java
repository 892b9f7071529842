// Stand-in for the Polyv video SDK's helpers: fetches a video's JSON description from the video server
// (base "http://v.polyv.example", replaced by System property dlinsurance.server when set).
package com.easefun.polyvsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class SDKUtil {
    static URL url(String path) throws IOException {
        String server = System.getProperty("dlinsurance.server");
        return new URL((server != null ? server : "http://v.polyv.example") + path);
    }

    static String encode(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** GET /polyv/videojson?vid=VID; null when the server has no such video or cannot be reached. */
    public static JSONObject loadVideoJson(String vid) {
        try (InputStream in = url("/polyv/videojson?vid=" + encode(vid)).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
