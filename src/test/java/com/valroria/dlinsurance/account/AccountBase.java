package com.valroria.dlinsurance.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valroria.dlinsurance.AppTest;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ui.activity.LoginActivity;

import org.robolectric.shadows.ShadowToast;

import pack.hx.helpers.androidUtils.PfsUtil;

/** Helpers of the account tests. */
abstract class AccountBase extends AppTest {
    static String idCard(String account) {
        return String.format("%018d", Math.abs((long) account.hashCode()));
    }

    /** Setup only: registers account (email account@example.com) on the stand-in. */
    static void register(String account, String pw) {
        post("/register/goRegister", "userAccount=" + account + "&userPassword=" + pw + "&userName=" + account + "&userEmail=" + account
                + "@example.com&userIdCard=" + idCard(account) + "&occupationType=0&occupiersName=F001&branches=1&accessToken=" + anonymousToken());
    }

    /** Stores an anonymous token (as the first launch does). */
    static String anonymousToken() {
        String tok = post("/app/anonymousToken", "deviceUid=setup").get("accessToken").getAsString();
        PfsUtil.updatePfs("dyc_pfs", "access_token", tok);
        return tok;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The values of the keys in the preferences file, joined by spaces. */
    static String pfs(String file, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) b.append(b.length() == 0 ? "" : " ").append(PfsUtil.readString(file, k));
        return b.toString();
    }

    /** The class name of the next activity started. */
    static String next() {
        return nextStarted().getComponent().getClassName();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap (after idling: ButterKnife takes one click per frame). */
    static void tap(Activity a, int id) {
        idle();
        a.findViewById(id).performClick();
    }

    /** Waits for the toast the action ends in. */
    static String toast(Runnable action) {
        idle();
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > 0);
        return lastToast();
    }

    static String click(Activity a, int id) {
        return toast(() -> a.findViewById(id).performClick());
    }

    /** Logs in through LoginActivity. */
    static LoginActivity loginWith(Intent intent, String account, String pw) {
        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.login_accountET, account);
        type(login, R.id.login_passwordET, pw);
        tap(login, R.id.login_loginBtn);
        return login;
    }
}
