/*
 * Checks login and card activation against the backend. Accounts are registered by direct POST,
 * then driven through the activities' fields and buttons. Results are read from toasts, the next
 * started intent, preferences and the UserInfo table.
 */
package com.valroria.dlinsurance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.dbs.UserInfo;
import com.valroria.dlinsurance.ui.activity.ActivatedActivity;
import com.valroria.dlinsurance.ui.activity.LoginActivity;
import com.valroria.dlinsurance.ui.activity.MainActivity;
import com.valroria.dlinsurance.ui.activity.user.FindBackPwdActivity;
import com.valroria.dlinsurance.ui.activity.user.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pack.hx.helpers.androidUtils.PfsUtil;

/** LoginActivity and ActivatedActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountBase {

    static UserInfo row(String account) {
        // Queries afresh on each call, so assertions see rows written after earlier calls.
        return new Select().from(UserInfo.class).where("userAccount = ?", account).executeSingle();
    }

    @Test
    public void loginStoresSessionAndUserRowThenMainAsNewTask() {
        register("i6a", "pw6a");
        LoginActivity login = start(LoginActivity.class, new Intent());
        assertEquals("帐号和密码不能为空!", click(login, R.id.login_loginBtn));
        // These links only start their activities; next() takes each intent off the queue, so the
        // later nextStarted finds MainActivity's.
        tap(login, R.id.login_registerTV);
        assertEquals(RegisterActivity.class.getName(), next());
        tap(login, R.id.login_findPwdTV);
        assertEquals(FindBackPwdActivity.class.getName(), next());
        assertEquals("帐号或密码错误!", toast(() -> loginWith(new Intent(), "i6a", "wrong")));
        // Even padded with spaces, the correct password is accepted.
        login = loginWith(new Intent(), "i6a", " pw6a ");
        waitUntil(login::isFinishing);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity starts as the root of a new task with the old task cleared, so back does
        // not return to login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(PfsUtil.readBoolean("dyc_pfs", "has_been_logged"));
        assertEquals(32, pfs("dyc_pfs", "access_token").length());
        assertEquals("i6a " + idCard("i6a") + " membership", pfs("user_pfs", "user_account", "user_idcard", "current_status"));
        assertEquals(pfs("user_pfs", "user_id") + " 瑞禾财产保险股份有限公司", row("i6a").getUserId() + " " + row("i6a").getOccupiersName());
        // a second account on the same device replaces the session
        login = loginWith(new Intent(), "demo", "demo123");
        waitUntil(login::isFinishing);
        // demo already exists on the backend with user id 1001, and logging in as it overwrites
        // the stored session.
        assertEquals("1001 demo", pfs("user_pfs", "user_id", "user_account"));
        assertEquals("1001", row("demo").getUserId());
    }

    @Test
    public void activationIsRefusedAndNothingChanges() {
        // login registers the account and waits until LoginActivity finishes, so ActivatedActivity
        // opens for a member.
        login("i6v");
        ActivatedActivity act = start(ActivatedActivity.class, new Intent());
        // Each missing field gets its own toast, card number first, and a complete but unknown
        // pair is refused.
        assertEquals("请输入卡号", click(act, R.id.activated_cmtBtn));
        type(act, R.id.activated_card_number, "6000123");
        assertEquals("请输入卡密码", click(act, R.id.activated_cmtBtn));
        type(act, R.id.activated_password, "88888888");
        assertEquals("卡号或密码无效", click(act, R.id.activated_cmtBtn));
        assertFalse(act.isFinishing());
        // A refused card leaves the membership status, and the row's isActivated stays 0.
        assertEquals("membership", pfs("user_pfs", "current_status"));
        assertEquals(0, row("i6v").getIsActivated());
    }
}
