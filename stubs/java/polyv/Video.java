// Stand-in for the Polyv video SDK's video description: duration and per-bit-rate file sizes read from
// the JSON of SDKUtil.loadVideoJson ({"duration":"00:03:20","filesize":[n1,n2,n3]}).
package polyv;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video {
    private String duration;
    private JSONArray filesize;

    /** A null json (video not found) leaves the video empty. */
    public void fromJSONObject(JSONObject json) {
        if (json == null) return;
        duration = json.optString("duration");
        filesize = json.optJSONArray("filesize");
    }

    public String getDuration() {
        return duration;
    }

    /** Size in bytes of the file of bit rate 1..n; 0 when unknown. */
    public int getFilesize(int bitRate) {
        return filesize == null ? 0 : filesize.optInt(bitRate - 1);
    }
}
