/*
 * Asks the data service for a fresh token, sending the device uid and the account stored in
 * user_pfs. Only when the answer's state is "1" does it save the token to dyc_pfs and run the
 * callback, once. The request is asynchronous and has no onFailure handler. Any other state, a
 * network error or a JSON error therefore ends quietly, and the caller's retry never happens.
 */
package com.valroria.dlinsurance.ctrl.tasks;

import android.content.Context;
import android.util.Log;

import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.pj.DIApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.PfsUtil;

/**
 * Renews the access token of the current account after a request got state "400"; the new token
 * is stored before the callback repeats the request.
 */
public class RegainTokenTask {
    private Context context;
    private OtherOpsCallback callback;

    public RegainTokenTask(Context context, OtherOpsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void tokenPart() {
        RequestParams rps = new RequestParams();
        rps.put("deviceUid", DIApplication.getUid());
        rps.put("userAccount", PfsUtil.readString("user_pfs", "user_account"));
        DIClient.create("https://dataservice.example");
        // Points the shared DIClient base at the data service, since the caller's own request may
        // have set another host.
        DIClient.post("/app/regainToken", rps, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if ("1".equals(response.getString("state"))) {
                        // The callback receives no token. The repeated request, such as
                        // CourseDetailsActivity.loadDetail, reads it from dyc_pfs, so this write
                        // has to come first.
                        PfsUtil.updatePfs("dyc_pfs", "access_token", response.getString("accessToken"));
                        callback.copeOtherActions();
                    }
                } catch (JSONException je) {
                    Log.e("RegainTokenTask", je.getMessage());
                }
            }
        });
    }
}
