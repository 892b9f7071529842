/*
 * Lets a signed-in user change their password. The submit menu item runs commit, which checks the
 * three fields in order. If they pass, it reads the access token and user id from preferences plus
 * the device uid, MD5-hashes both passwords and hands all five values to goTask. goTask posts them
 * to the change-password endpoint and routes the reply through onUiSuccess or onUiFailure by a
 * string code. Code 400 renews the token and then calls commit again, which re-reads the fields
 * and the stored token.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.interfaces.UInterface;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.pj.DIApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.AppUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.helpers.device.identification.internal.util.HashUtil;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.materialedittext.MaterialEditText;

public class UpdatePswActivity extends AppCompatActivity implements UInterface {


    @Bind(R.id.update_psw_old_et) public MaterialEditText oldPswET;
    @Bind(R.id.update_psw_new_et) public MaterialEditText newPswET;
    @Bind(R.id.update_psw_confirm_et) public MaterialEditText confirmET;


    /**
     * setDisplayOptions replaces every display flag with this set, so only the title and the up
     * arrow are turned on.
     */
    private static final int Options =  ActionBar.DISPLAY_SHOW_TITLE |
                                        ActionBar.DISPLAY_HOME_AS_UP;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_psw);
        // Binding after setContentView lets UpdatePswActivity$$ViewBinder find the three text
        // fields in the inflated layout, and commit relies on them being set.
        ButterKnife.bind(this);

        setupBars();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_commit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items return true, and anything else takes the framework's answer.
        boolean result = true;

        switch (item.getItemId()){

            case android.R.id.home:
                finish();
                break;


            case R.id.action_submit:
                commit();
                break;


            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void commit() {
        String oldPsw = oldPswET.getText().toString();
        String newPsw = newPswET.getText().toString();
        String confirmPsw = confirmET.getText().toString();

        // Checks run in order, and only the first failing one shows a toast: empty old, new or
        // confirm field, then new and confirm differing, then new equal to old. For example, an
        // empty new field with a filled old field stops at the second check and never reaches the
        // network.
        if (TextUtils.isEmpty(oldPsw)){
            ViewUtils.showToast(this, "请填写旧密码");
        } else if (TextUtils.isEmpty(newPsw)){
            ViewUtils.showToast(this, "请填写新密码");
        } else if (TextUtils.isEmpty(confirmPsw)){
            ViewUtils.showToast(this, "请填写确认密码");
        } else if (!newPsw.equals(confirmPsw)){
            ViewUtils.showToast(this, "新密码与确认密码不一致");
        } else if (newPsw.equals(oldPsw)){
            ViewUtils.showToast(this, "不能与旧密码相同，重新填写");
        } else {

            // The token comes from the dyc_pfs preferences and the user id from user_pfs.
            // Re-reading them on every call is what lets a retry after token renewal pick up the
            // new token.
            String token = PfsUtil.readString("dyc_pfs", "access_token");
            String uid = DIApplication.getUid();
            String userId = PfsUtil.readString("user_pfs", "user_id");


            try {
                // Argument order matters, because goTask reads params by position as token, device
                // uid, user id, old hash, new hash. If MD5 is unavailable, no request is sent and
                // the user sees nothing beyond the log.
                goTask(token, uid, userId, HashUtil.computeHashMD5(oldPsw), HashUtil.computeHashMD5(newPsw));

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.i("test", "MD5 encode error");
            }

        }

    }


    private void goTask(String... params){
        // With no connection the request is skipped and code 525 is reported, which onUiFailure
        // turns into the network-off toast.
        if (!Utils.isInternetAvailable(this)){
            onUiFailure("525", "No Internet, it is disconnected.");

        }else {

            /* prepare params */
            RequestParams rps = new RequestParams();
            rps.put("accessToken", params[0]);
            rps.put("deviceUid", params[1]);
            rps.put("userId", params[2]);
            rps.put("oldPassword", params[3]);
            rps.put("newPassword", params[4]);

            /* create client */
            DIClient.create("https://api.example");
            DIClient.post("/app/changePassword", rps, new JsonHttpResponseHandler(){

                // Created in onStart and dismissed by whichever result callback runs. The dialog
                // is cancelable, so the isShowing check covers a user who has already closed it.
                MaterialDialog dialog;
                @Override
                public void onStart() {
                    dialog = new MaterialDialog.Builder(UpdatePswActivity.this)
                            .content(R.string.string_registering)
                            .progress(true, 0)
                            .cancelable(true)
                            .show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try{
                        String state = response.getString("state");

                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        // state is compared as a string. 1 means success, and 0, 400, 500 and 600
                        // are passed on as failure codes of the same value. Any other value
                        // matches no case, so the dialog closes and nothing else happens.
                        switch (state){
                            case "1":
                                Log.i("test", "update password Success!");
                                onUiSuccess();
                                break;

                            case "0":
                                onUiFailure("0", "原始密码错误");
                                break;

                            case "400":
                                onUiFailure("400", "验证令牌实效");
                                break;

                            case "500":
                                onUiFailure("500", "您已在其他设备登录");
                                break;

                            case "600":
                                onUiFailure("600", "其他未知异常");
                                break;

                        }


                    } catch (Exception e){

                        // A missing state key, or any exception thrown by the handlers above, ends
                        // up here and is shown as a code 600 toast carrying the exception message.
                        onUiFailure("600", e.getMessage());
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    // Transport and HTTP errors are all reported as code 600, with the throwable's
                    // message shown in the toast.
                    onUiFailure("600", throwable.getMessage() + "Response Exception");

                }
            });
        }

    }

    private void setupBars() {

        getSupportActionBar().show();
        getSupportActionBar().setDisplayOptions(Options);
        getSupportActionBar().setTitle(R.string.string_update_psw);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

    }

    @Override
    public void onUiSuccess() {

        ViewUtils.showToast(this, "您的密码已修改成功");
        // RESULT_OK tells a caller that started this screen for a result that the password was
        // changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUiFailure(String errCode, String errMsg) {
        // Any code not listed here is ignored without feedback.
        switch (errCode){
            case "0":
                ViewUtils.showToast(this, errMsg);
                break;

            case "400":
                // Renews the token through RegainTokenTask and, once its callback fires, runs
                // commit again so the change is retried with the refreshed token. Each further 400
                // repeats this cycle.
                new RegainTokenTask(this, new OtherOpsCallback() {
                    @Override
                    public void copeOtherActions() {
                        commit();
                    }
                }).tokenPart();
                break;

            case "500":
                // Code 500 means the account is signed in elsewhere, and
                // AppUtils.showKickOffMessage handles that case.
                AppUtils.showKickOffMessage(this);
                break;

            case "600":
                ViewUtils.showToast(this, errMsg);
                break;

            case "525":
                ViewUtils.showToast(this, R.string.string_network_off);
                break;
        }
    }

    @Override
    public void onRecovery() {
    }
}
