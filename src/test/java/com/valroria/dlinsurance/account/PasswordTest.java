/*
 * Drives the password-recovery and password-change screens and checks the toast each submission
 * returns. The recovery test shows that an email sent successfully is offered back by the email
 * field on the next visit. It also shows that this offer is kept per account, since a fresh login
 * of another account offers nothing. The change test walks the validation checks in their order,
 * then proves the old password no longer logs in while the new one does.
 */
package com.valroria.dlinsurance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ui.activity.LoginActivity;
import com.valroria.dlinsurance.ui.activity.user.FindBackPwdActivity;
import com.valroria.dlinsurance.ui.activity.user.UpdatePswActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FindBackPwdActivity and UpdatePswActivity. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountBase {

    /** The email the field offers on a new visit. */
    static String offered() {
        // Each call starts a fresh FindBackPwdActivity, so the suggestion reflects what an earlier
        // visit stored; a null adapter means nothing is offered and the method returns null.
        AutoCompleteTextView at = (AutoCompleteTextView) start(FindBackPwdActivity.class, new Intent()).findViewById(R.id.findPwd_emailAT);
        return at.getAdapter() == null ? null : (String) at.getAdapter().getItem(0);
    }

    @Test
    public void findPasswordSendsValidEmailAndOffersItNextVisit() {
        login("i6f");
        assertEquals(null, offered());
        FindBackPwdActivity find = start(FindBackPwdActivity.class, new Intent());
        // Each pair is the typed email and the expected toast: a malformed address, a well-formed
        // but unknown one, then a valid one, and only the last should be remembered.
        String[][] tries = {{"i6f@example", "邮箱格式不正确"}, {"nobody6@example.com", "找回密码失败"}, {"i6f@example.com", "密码已发送到您的邮箱"}};
        for (String[] t : tries) {
            type(find, R.id.findPwd_emailAT, t[0]);
            assertEquals(t[0], t[1], click(find, R.id.findPwd_cmtBtn));
        }
        assertEquals("i6f@example.com", offered());
        login("i6g");
        assertEquals(null, offered());
        find = start(FindBackPwdActivity.class, new Intent());
        // The surrounding spaces are typed on purpose: the value offered afterwards proves the
        // email is trimmed before it is stored.
        type(find, R.id.findPwd_emailAT, " i6g@example.com ");
        assertEquals("密码已发送到您的邮箱", click(find, R.id.findPwd_cmtBtn));
        assertEquals("i6g@example.com", offered());
    }

    /**
     * Submission goes through the options menu item rather than a button, after all three fields
     * have been typed.
     */
    static void send(UpdatePswActivity a, String old, String neu, String confirm) {
        type(a, R.id.update_psw_old_et, old);
        type(a, R.id.update_psw_new_et, neu);
        type(a, R.id.update_psw_confirm_et, confirm);
        shadowOf(a).clickMenuItem(R.id.action_submit);
    }

    @Test
    public void changePasswordChecksInOrderThenSendsHashes() {
        login("i6p");
        UpdatePswActivity up = start(UpdatePswActivity.class, new Intent());
        // Rows are old, new, confirm and the expected toast; each row fills one more field or
        // breaks one more rule, so a change in the order of the activity's checks shows up as a
        // wrong toast.
        String[][] tries = {{"", "", "", "请填写旧密码"}, {"pw123456", "", "", "请填写新密码"}, {"pw123456", "new6p", "", "请填写确认密码"},
                {"pw123456", "new6p", "new6q", "新密码与确认密码不一致"}, {"pw123456", "pw123456", "pw123456", "不能与旧密码相同，重新填写"},
                {"wrong6p", "new6p", "new6p", "原始密码错误"}, {"pw123456", "new6p", "new6p", "您的密码已修改成功"}};
        for (String[] t : tries) assertEquals(t[3], toast(() -> send(up, t[0], t[1], t[2])));
        assertTrue(up.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
        assertEquals("帐号或密码错误!", toast(() -> loginWith(new Intent(), "i6p", "pw123456")));
        LoginActivity login = loginWith(new Intent(), "i6p", "new6p");
        waitUntil(login::isFinishing);
        assertEquals("i6p", pfs("user_pfs", "user_account"));
    }
}
