/*
 * Checks how requests react to the server's token answers, using the password change as the
 * affected request. An expired access token written into preferences must be renewed and the
 * original request repeated, for the password change and for the company chooser's first page. A
 * login of the same account from another deviceUid must make the next request show a dialog that
 * cannot be cancelled. Its button clears the stored user, resets the logged flag and restarts
 * LoginActivity in a fresh task.
 */
package com.valroria.dlinsurance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ui.activity.LoginActivity;
import com.valroria.dlinsurance.ui.activity.user.UpdatePswActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pack.hx.helpers.androidUtils.PfsUtil;

/** RegainTokenTask on "400", then the repeated request; AppUtils.showKickOffMessage on "500". */
@RunWith(RobolectricTestRunner.class)
public class TokenTest extends AccountBase {

    @Test
    public void expiredTokenIsRenewedThenRequestRepeated() {
        login("i6t");
        PfsUtil.updatePfs("dyc_pfs", "access_token", "expired6");
        UpdatePswActivity up = start(UpdatePswActivity.class, new Intent());
        // The success toast only comes once the change has been repeated with the renewed token.
        assertEquals("您的密码已修改成功", toast(() -> PasswordTest.send(up, "pw123456", "new6t", "new6t")));
        assertNotEquals("expired6", pfs("dyc_pfs", "access_token"));
        assertTrue(up.isFinishing());
        // the company chooser repeats its first page
        PfsUtil.updatePfs("dyc_pfs", "access_token", "expired6");
        ListView list = (ListView) CompanyChooseTest.open("0").findViewById(R.id.cpyChs_dataLV);
        waitUntil(() -> list.getAdapter() != null);
        // Ten rows mean the first page arrived even though the request began with an expired
        // token.
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void loginElsewhereKicksOffToLogin() {
        login("i6k");
        // Logging the same account in from another deviceUid is what the next request from this
        // device must detect.
        post("/app/login", "userAccount=i6k&userPassword=pw123456&deviceUid=other-device");
        UpdatePswActivity up = start(UpdatePswActivity.class, new Intent());
        PasswordTest.send(up, "pw123456", "new6k", "new6k");
        // Waiting for a dialog that cannot be cancelled keeps an earlier cancelable dialog from
        // being taken for the kick-off one.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        AlertDialog kick = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在其他地方登录!", shadowOf(kick).getMessage().toString());
        kick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Three preference keys are read and joined with spaces, so account, id and status are
        // checked as reset together.
        assertEquals("anonymous 0 anonymous", pfs("user_pfs", "user_account", "user_id", "current_status"));
        assertFalse(PfsUtil.readBoolean("dyc_pfs", "has_been_logged"));
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Both flags are expected together, so the login screen starts alone in a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(up.isFinishing());
    }
}
