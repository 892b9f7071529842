/*
 * Lets a user request a password reset by email. Typing validates the address and sets canCommit.
 * commit checks the network and that flag, then goCommitTask posts the token, device id and email.
 * On a success state the email is saved for the account in the FindPwdInfo table, and queryDb2Ui
 * offers that saved address as a suggestion the next time the screen opens. A "400" state
 * refreshes the token and calls goCommitTask again with the same email.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.obj.dbs.FindPwdInfo;
import com.valroria.dlinsurance.pj.DIApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.helpers.javaUtils.RegexUtils;
import pack.hx.own.StandActivity;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.materialedittext.MaterialAutoCompleteTextView;

public class FindBackPwdActivity extends StandActivity {
    @LayoutRes private static final int layoutRes = R.layout.activity_find_pwd;
    @StringRes private static final int titleRes = R.string.string_pwd_fnd_back;

    private MaterialAutoCompleteTextView findPwd_emailAT;
    /**
     * Starts false and is recomputed on each text change, so submitting before anything is typed
     * shows the invalid-email toast.
     */
    private boolean canCommit;
    @Bind(R.id.findPwd_cmtBtn) Button findPwd_cmtBtn;

    @OnClick(R.id.findPwd_cmtBtn)
    public void commit(){
        // The network is checked before the email, so with no connection only the offline toast
        // appears, even when the address is invalid.
        if (!Utils.isInternetAvailable(getActivity())){
            ViewUtils.showToast(getActivity(), R.string.string_network_off);
            return;
        }

        if (canCommit){
            // The token is read from preferences on every submit, so a token stored since the last
            // attempt is used.
            String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
            String deviceUid = DIApplication.getUid();
            String email = findPwd_emailAT.getText().toString().trim();
            // Argument order matters: goCommitTask reads the token, device id and email by
            // position.
            goCommitTask(accessToken, deviceUid, email);
        } else {
            findPwd_emailAT.requestFocus();
            ViewUtils.showToast(getActivity(), R.string.invalid_email);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        initStandValues(layoutRes, titleRes).goStand(false);
        initViews();
    }

    void initViews(){
        findPwd_emailAT = (MaterialAutoCompleteTextView) findViewById(R.id.findPwd_emailAT);
        findPwd_emailAT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                canCommit = RegexUtils.isCompareMatch(editable.toString().trim(),
                        "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            }
        });
        // Runs once the field and its watcher exist. It fills the dropdown with the saved address
        // but leaves the text, and so canCommit, unchanged.
        queryDb2Ui();
    }

    /**
     * Expects exactly three values: the token, the device id and the email, in that order. With
     * fewer, params[1] or params[2] throws ArrayIndexOutOfBoundsException. The handler reads
     * params[2] later, so the email is still there for the retry and for the database write.
     */
    void goCommitTask(final String... params){
        RequestParams rps = new RequestParams();
        rps.put("accessToken", params[0]);
        rps.put("deviceUid", params[1]);
        rps.put("userEmail", params[2]);

        // create is called before post on every request, including each retry.
        DIClient.create("https://dataservice.example");
        DIClient.post("/passwd/findPasswd", rps, new JsonHttpResponseHandler() {
            // Shared by onStart and the result callbacks. Each request gets its own handler and so
            // its own progress dialog.
            MaterialDialog dialog;
            @Override
            public void onStart() {
                dialog = new MaterialDialog.Builder(getActivity())
                        .content(R.string.sending)
                        .progress(true, 0)
                        .cancelable(true)
                        .show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString throws JSONException when state is missing, which lands in the
                    // catch and shows the failure toast.
                    String state = response.getString("state");
                    // State values other than these four show no toast; only the dialog is closed.
                    switch (state){
                        case "1":
                            ViewUtils.showToast(getActivity(), R.string.password_has_sent_email);
                            String userAccount = PfsUtil.readString("user_pfs", "user_account");
                            // An upsert keyed by account: an existing row gets the new email, and
                            // otherwise a new row is inserted.
                            FindPwdInfo findPwdInfo = getSingleItem(userAccount);
                            if (findPwdInfo != null){
                                new Update(FindPwdInfo.class).set("userEmail = ?", params[2]).where("userAccount = ?", userAccount).execute();
                            } else {
                                FindPwdInfo newFindPwdInfo = new FindPwdInfo();
                                newFindPwdInfo.setUserAccount(userAccount);
                                newFindPwdInfo.setUserEmail(params[2]);
                                newFindPwdInfo.save();
                            }
                            break;
                        case "0":
                            ViewUtils.showToast(getActivity(), R.string.find_password_failed);
                            break;
                        case "400":
                            // After the token is regained, the request is rebuilt from the newly
                            // stored token and the same email. Each further "400" starts
                            // another refresh and retry.
                            new RegainTokenTask(getActivity(), new OtherOpsCallback() {
                                @Override
                                public void copeOtherActions() {
                                    String accessToken = PfsUtil.readString("dyc_pfs","access_token");
                                    String deviceUid = DIApplication.getUid();
                                    String email = params[2];
                                    goCommitTask(accessToken, deviceUid, email);
                                }
                            }).tokenPart();
                            break;
                        case "600":
                            ViewUtils.showToast(getActivity(), R.string.find_password_failed);
                            break;
                    }
                } catch (JSONException je) {
                    ViewUtils.showToast(getActivity(), R.string.find_password_failed);
                    Log.e("FindBackPassword", je.getMessage());
                }
                // Reached after every case and after the catch, so the dialog closes whatever
                // state came back. On "400" the retry opens its own dialog.
                dialog.dismiss();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorJson) {
                // Called when the request fails, so the dialog is closed here as well.
                ViewUtils.showToast(getActivity(), R.string.find_password_failed);
                dialog.dismiss();
            }
        });
    }

    private static FindPwdInfo getSingleItem(String userAccount){
        // If the account has several rows, RANDOM() ordering makes executeSingle return any one of
        // them. It returns null when there is none.
        return new Select().from(FindPwdInfo.class).where("userAccount = ?", userAccount).orderBy("RANDOM()").executeSingle();
    }

    private Activity getActivity(){
        return this;
    }

    private void queryDb2Ui(){
        String userAccount = PfsUtil.readString("user_pfs", "user_account");
        // With no stored account nothing is queried. With a saved row, the field offers that
        // single address as a dropdown suggestion.
        if (userAccount != null){
            FindPwdInfo findPwdInfo = getSingleItem(userAccount);
            if (findPwdInfo != null){
                String[] emails = {findPwdInfo.getUserEmail()};
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, emails);
                findPwd_emailAT.setAdapter(adapter);
            }
        }
    }
}
