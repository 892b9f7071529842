/*
 * Signs a user in and opens the main screen. onCreate wires the login button and the register and
 * find-password links to onClick, which dispatches on the view id. The login button runs toLogin,
 * which checks the fields, posts them and reads the reply's "state". A reply of "1" reaches
 * saveLogin. saveLogin writes session values to "dyc_pfs" and user fields to "user_pfs", replaces
 * the user's database row, then starts MainActivity on a cleared task.
 */
package com.valroria.dlinsurance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Delete;
import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.obj.dbs.UserInfo;
import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.pj.pfs.DycPfs;
import com.valroria.dlinsurance.pj.pfs.UserPfs;
import com.valroria.dlinsurance.ui.activity.user.FindBackPwdActivity;
import com.valroria.dlinsurance.ui.activity.user.RegisterActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.own.StandActivity;

/**
 * Login with account and password; on success the session and the user row are stored and
 * MainActivity starts as a new task. Also leads to register and find-password.
 */
public class LoginActivity extends StandActivity implements View.OnClickListener {
    private static final int layoutRes = R.layout.activity_login;
    private static final int titleRes = R.string.login_title;

    private EditText login_accountET, login_passwordET;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStandValues(layoutRes, titleRes).goStand(false);
        login_accountET = (EditText) findViewById(R.id.login_accountET);
        login_passwordET = (EditText) findViewById(R.id.login_passwordET);
        // All three views share this activity as listener, so onClick must tell them apart by id.
        findViewById(R.id.login_loginBtn).setOnClickListener(this);
        findViewById(R.id.login_registerTV).setOnClickListener(this);
        findViewById(R.id.login_findPwdTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.login_loginBtn:
                toLogin();
                break;
            case R.id.login_registerTV:
                CompUtils.jumpTo(this, RegisterActivity.class);
                break;
            case R.id.login_findPwdTV:
                CompUtils.jumpTo(this, FindBackPwdActivity.class);
                break;
        }
    }

    /**
     * Posts userAccount, userPassword (plain text, trimmed as register trims it) and deviceUid.
     */
    void toLogin() {
        String account = login_accountET.getText().toString().trim();
        String password = login_passwordET.getText().toString().trim();
        // The check runs after trimming, so a field of only spaces counts as empty: "  " becomes
        // "", a toast shows and no request is sent.
        if (account.isEmpty() || password.isEmpty()) {
            ViewUtils.showToast(this, R.string.login_input_empty);
            return;
        }
        RequestParams rps = new RequestParams();
        rps.put("userAccount", account);
        rps.put("userPassword", password);
        rps.put("deviceUid", DIApplication.getUid());
        // The client is created with the base address before each post, and post gets only the
        // path.
        DIClient.create("https://dataservice.example");
        DIClient.post("/app/login", rps, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // "1" stores the login, "0" means a wrong password, and any other value shows
                    // the generic failure. A reply without "state" throws JSONException and shows
                    // that same failure.
                    switch (response.getString("state")) {
                        case "1":
                            saveLogin(response);
                            break;
                        case "0":
                            ViewUtils.showToast(getExtendActivity(), R.string.login_wrong_pwd);
                            break;
                        default:
                            ViewUtils.showToast(getExtendActivity(), R.string.login_failed);
                    }
                } catch (JSONException je) {
                    Log.e("Login", je.getMessage());
                    ViewUtils.showToast(getExtendActivity(), R.string.login_failed);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network and server errors show the same message as an unknown state.
                ViewUtils.showToast(getExtendActivity(), R.string.login_failed);
            }
        });
    }

    /**
     * Stores what the other screens read after a login and replaces the user's tbl_UserInfo row.
     */
    private void saveLogin(JSONObject response) throws JSONException {
        // The "entityObject" part is turned back into JSON text for Gson to map onto UserInfo. If
        // that key is missing, this throws before anything is stored.
        UserInfo userInfo = new Gson().fromJson(response.getJSONObject("entityObject").toString(), UserInfo.class);
        PfsUtil.updatePfs("dyc_pfs", DycPfs.HAS_BEEN_LOGGED, true);
        PfsUtil.updatePfs("dyc_pfs", DycPfs.ACCESS_TOKEN, response.getString("accessToken"));
        PfsUtil.updatePfs("user_pfs", UserPfs.USER_ID, userInfo.getUserId());
        PfsUtil.updatePfs("user_pfs", UserPfs.USER_ACCOUNT, userInfo.getUserAccount());
        PfsUtil.updatePfs("user_pfs", UserPfs.USER_IDCARD, userInfo.getUserIdCard());
        // An isActivated of 1 stores "active_membership"; any other value, such as 0, stores
        // "membership".
        PfsUtil.updatePfs("user_pfs", UserPfs.WHICH_STATUS, userInfo.getIsActivated() == 1 ? "active_membership" : "membership");
        // Rows with the same id and account are deleted before the new object is saved, so
        // repeated logins leave one row for the user.
        new Delete().from(UserInfo.class).where("userId = ? AND userAccount = ?", userInfo.getUserId(), userInfo.getUserAccount()).execute();
        userInfo.save();
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from MainActivity cannot return
        // to this screen; finish() also ends this activity.
        CompUtils.jumpOfFlag(this, MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }
}
