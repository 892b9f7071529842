/*
 * Collects a feedback message and posts it, together with the stored access token and device id,
 * to a remote endpoint. The submit button, wired by the generated binder, calls setCommit, which
 * checks the network and requires a non-empty message before goCommit builds the request. goCommit
 * shows a progress dialog while the request runs. It then maps the server's state code to a toast,
 * to a token refresh followed by another setCommit, or to the kick-off message.
 */
package com.valroria.dlinsurance.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.AppUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.own.StandActivity;
import pack.hx.widgets.materialdialog.MaterialDialog;

/**
 * 功能：意见反馈
 * 特点：本例中使用StandActivity和butterknife注解两种方法。
 */
public class FeedBackActivity extends StandActivity {

    @Bind(R.id.feedback_msgET)
    EditText feedback_msgET;


    private static final int layoutRes = R.layout.activity_feedback;
    private static final int titleRes = R.string.string_feedback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStandValues(layoutRes, titleRes).goStand(false);
    }


    @OnClick(R.id.feedback_cmtBtn)
    public void setCommit() {
        // 首先判断网络
        if (!Utils.isInternetAvailable(getExtendActivity())) {
            ViewUtils.showToast(getExtendActivity(), R.string.string_network_off);
        } else {
            // 获取输入信息
            String msg = feedback_msgET.getText().toString().trim();
            // Because of the trim above, input made only of whitespace counts as empty.
            if (msg.isEmpty()) {
                Toast.makeText(getExtendActivity(), R.string.Toast_feedback, Toast.LENGTH_SHORT).show();
            } else {
                // 读取本地accessToken,deviceUid
                String deviceUid = PfsUtil.readString("app_pfs", "device_uid");
                String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
                goCommit(accessToken, deviceUid, msg);
            }
        }
    }

    /**
     * params must hold at least three values in the order access token, device id, message; fewer
     * makes the puts below throw ArrayIndexOutOfBoundsException.
     */
    private void goCommit(String... params) {
        RequestParams rps = new RequestParams();
        rps.put("accessToken", params[0]);
        rps.put("deviceUid", params[1]);
        rps.put("Advice", params[2]);

        // 远程链接,输出结果
        DIClient.create("https://elearning.example/app");
        DIClient.post("/userterms", rps, new JsonHttpResponseHandler() {
            MaterialDialog dialog;
            Gson gson;

            @Override
            public void onStart() {
                // The handler runs onStart before any result callback, so the dialog exists by the
                // time onSuccess or onFailure dismisses it.
                dialog = new MaterialDialog.Builder(FeedBackActivity.this.getExtendActivity())
                        .content(R.string.string_load_n_wait)
                        .progress(true, 0).cancelable(true).show();
                gson = new Gson();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A response without a state key throws JSONException, which is handled below
                    // as a failed commit.
                    String state = response.getString("state");
                    switch (state) {
                        // 0提交失败
                        case "0":
                            ViewUtils.showToast(FeedBackActivity.this.getExtendActivity(), R.string.Toast_commitFail);
                            break;
                        // 1提交成功
                        case "1":
                            ViewUtils.showToast(FeedBackActivity.this.getExtendActivity(), R.string.Toast_commitSuccess);
                            break;
                        // 400刷新token
                        case "400":
                            // For state 400 the token is refreshed first, and then setCommit runs
                            // again from the start, re-reading the network state, the message
                            // field and both preference values.
                            new RegainTokenTask(getExtendActivity(), new OtherOpsCallback() {
                                @Override
                                public void copeOtherActions() {
                                    setCommit();
                                }
                            }).tokenPart();
                            break;
                        // 500:token不一致，您的账号已在其他设备上登录，请重新登录
                        case "500":
                            AppUtils.showKickOffMessage(getExtendActivity());
                            break;
                        // State 600 shows the same failure toast as state 0.
                        case "600":
                            ViewUtils.showToast(FeedBackActivity.this.getExtendActivity(), R.string.Toast_commitFail);
                            break;
                        // Any other state shows nothing, but the dialog is still closed below.
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ViewUtils.showToast(FeedBackActivity.this.getExtendActivity(), R.string.Toast_commitFail);
                }
                // Runs after every branch of the switch and after a parse error, so the dialog is
                // closed once per successful HTTP response.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("Login", "Login failed " + throwable.getMessage());
                // Any HTTP or network failure shows the same commit-failure toast as state 0.
                ViewUtils.showToast(FeedBackActivity.this.getExtendActivity(), R.string.Toast_commitFail);
                dialog.dismiss();
            }
        });

    }
}
