/*
 * Sends the device uid to the data service and, when the answer's state is "1", writes the
 * returned token to dyc_pfs and sets user_pfs to id "0" with account and status "anonymous". The
 * post is asynchronous: goTask returns at once and reports nothing back to its caller. Any other
 * state, an HTTP failure or a JSON error leaves the preferences as they were, so is_first_time
 * stays true and a later run can try again.
 */
package com.valroria.dlinsurance.ctrl.tasks;

import android.app.Activity;
import android.util.Log;

import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.pj.DIApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.PfsUtil;

/**
 * First launch: gets an access token for the anonymous user and stores it with the anonymous
 * user's values (the ones log off writes); only then is the first launch over.
 */
public class AnonyALTask {
    private Activity activity;

    public AnonyALTask(Activity activity) {
        this.activity = activity;
    }

    public void goTask() {
        RequestParams rps = new RequestParams();
        rps.put("deviceUid", DIApplication.getUid());
        // DIClient keeps a single static base URL that other requests point at other hosts, so it
        // is set right before each post.
        DIClient.create("https://dataservice.example");
        DIClient.post("/app/anonymousToken", rps, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if ("1".equals(response.getString("state"))) {
                        PfsUtil.updatePfs("dyc_pfs", "access_token", response.getString("accessToken"));
                        PfsUtil.updatePfs("user_pfs", "user_id", "0");
                        PfsUtil.updatePfs("user_pfs", "user_account", "anonymous");
                        PfsUtil.updatePfs("user_pfs", "current_status", "anonymous");
                        // Written after the token and the user values, so the flag is cleared only
                        // once they are stored.
                        PfsUtil.updatePfs("app_pfs", "is_first_time", false);
                    }
                } catch (JSONException je) {
                    // A missing state or accessToken key ends here with nothing stored, because
                    // accessToken is read before the first write.
                    Log.e("AnonyALTask", je.getMessage());
                }
            }
        });
    }
}
