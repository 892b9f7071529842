/*
 * Exercises the two-page registration screen. The basic-info page writes a RegisterForm as its
 * fields are typed, and the occupation page's type, firm and branch spinners gate the final
 * commit. A successful commit finishes the activity and opens LoginActivity, after which a login
 * request reads back the stored occupation, firm and branch to prove what was sent. pick and fill
 * are the shared drivers, and IDS fixes the field order that both fill and the rule tables index
 * into.
 */
package com.valroria.dlinsurance.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.RegisterForm;
import com.valroria.dlinsurance.ui.activity.LoginActivity;
import com.valroria.dlinsurance.ui.activity.user.CompanyChooseActivity;
import com.valroria.dlinsurance.ui.activity.user.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pack.hx.widgets.materialspinner.MaterialBetterSpinner;
import pack.hx.widgets.verticalviewpager.VerticalViewPager;

/** RegisterActivity with BasicInfoFragment and OccupationFragment, the company chooser on the way. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountBase {

    /** Taps the spinner (its list shows) and picks row pos. */
    static void pick(RegisterActivity a, int spinner, int pos) {
        MaterialBetterSpinner sp = (MaterialBetterSpinner) a.findViewById(spinner);
        tap(a, spinner);
        idle();
        // The popup must be showing before setListSelection so the selection has a list to land
        // on; performCompletion then commits row pos as a tap would, and the final idle lets the
        // listeners run.
        assertTrue(sp.isPopupShowing());
        sp.setListSelection(pos);
        sp.performCompletion();
        idle();
    }

    /**
     * The order matters: fill takes values by position, and the rule tables use these indexes 0 to
     * 5, account through email.
     */
    static final int[] IDS = {R.id.bsc_accountET, R.id.bsc_pwdET, R.id.bsc_pwdAgaET, R.id.bsc_realNameET, R.id.bsc_idCardET, R.id.bsc_emailET};

    static void fill(RegisterActivity reg, String... values) {
        // Fewer values than IDS fill only the leading fields, which the commit test uses to reach
        // one more check each round.
        for (int i = 0; i < values.length; i++) type(reg, IDS[i], values[i]);
    }

    /** Occupation, company and branch of the account as the stand-in's login answers them. */
    static String job(String account, String pw) {
        // Logging in with a fixed deviceUid returns the stored user under entityObject; the three
        // fields are joined with commas, so an empty firm and branch give "无从业,,".
        JsonObject u = post("/app/login", "userAccount=" + account + "&userPassword=" + pw + "&deviceUid=check").getAsJsonObject("entityObject");
        return u.get("occupationType").getAsString() + "," + u.get("occupiersName").getAsString() + "," + u.get("branches").getAsString();
    }

    @Test
    public void registerBothStepsWithChosenCompanyOpensLogin() {
        anonymousToken();
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        fill(reg, "i6r", "pw6r", "pw6r", "张三", idCard("i6r"), "i6r@example.com");
        VerticalViewPager vp = (VerticalViewPager) reg.findViewById(R.id.reg_formVP);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) // a swipe up
            vp.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? 0 : i == 6 ? 1 : 2, 150, 350 - i * 50, 0));
        waitUntil(() -> vp.getCurrentItem() == 1);
        assertEquals("从业类型", text(reg, R.id.reg_stepNameTV));
        // type 12 first: another type afterwards wants a firm and a branch again
        pick(reg, R.id.ocp_typeSP, 12);
        pick(reg, R.id.ocp_typeSP, 1);
        assertEquals("人身保险公司", text(reg, R.id.ocp_typeSP));
        pick(reg, R.id.ocp_firmSP, 0);
        Intent chooser = shadowOf(reg).getNextStartedActivityForResult().intent;
        // The chooser is started for result with FIRM_IDX "1", matching the type picked at row 1;
        // joining class name and extra checks both in one assertion.
        assertEquals(CompanyChooseActivity.class.getName() + " 1", chooser.getComponent().getClassName() + " " + chooser.getStringExtra("FIRM_IDX"));
        CompanyChooseActivity cc = start(CompanyChooseActivity.class, chooser);
        ListView list = (ListView) cc.findViewById(R.id.cpyChs_dataLV);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Clicking row 1 of the three loaded companies makes the chooser set its result and
        // finish; the test then hands that result back to the registration screen with
        // receiveResult.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(cc.isFinishing());
        shadowOf(reg).receiveResult(chooser, shadowOf(cc).getResultCode(), shadowOf(cc).getResultIntent());
        idle();
        assertEquals("安澜人寿保险有限公司", text(reg, R.id.ocp_firmSP));
        // With a firm chosen but no branch, the commit stops at the branch check; picking branch
        // row 2 then lets it register.
        assertEquals("分支机构不能为空，请重新填写", click(reg, R.id.ocp_cmtBtn));
        pick(reg, R.id.ocp_branchSP, 2);
        assertEquals("注册成功", click(reg, R.id.ocp_cmtBtn));
        waitUntil(reg::isFinishing);
        assertEquals(LoginActivity.class.getName(), next());
        assertEquals("人身保险公司,安澜人寿保险有限公司,地市级中心支公司", job("i6r", "pw6r"));
    }

    @Test
    public void basicInfoFieldRules() {
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        // The form is read after each typing, so the table checks what the screen stores, not what
        // the field shows.
        RegisterForm f = reg.getRegisterForm();
        // {field, typed, stored}; lengths before trimming, the id card's after, the email matched whole
        String d12 = "123456789012", n10 = "一二三四五六七八九十";
        // Each entry is field index, typed text and stored value, where null means the form holds
        // no value after that input; for example account "a" gives null, " ab " gives "ab", 12
        // digits are kept and 13 are not.
        Object[][] rules = {{0, "a", null}, {0, "", ""}, {0, " ab ", "ab"}, {0, d12, d12}, {0, d12 + "3", null}, {1, d12 + "3", null},
                {1, "", null}, {1, d12, d12}, {2, "12345678901", null}, {2, " " + d12, d12}, {3, n10 + "壹", null}, {3, n10, n10},
                {4, "11010119900101123", null}, {4, " abcdefghijklmnopqr ", "abcdefghijklmnopqr"}, {5, "i6@example", null},
                {5, "i6@example.com x", null}, {5, "@example.com", null}, {5, " i6.f-1@mail.example.com ", "i6.f-1@mail.example.com"}};
        for (Object[] r : rules) {
            type(reg, IDS[(int) r[0]], (String) r[1]);
            String[] stored = {f.getAccount(), f.getPassword(), f.getPasswordAgain(), f.getRealName(), f.getIdCard(), f.getEmail()};
            assertEquals(r[0] + " " + r[1], r[2], stored[(int) r[0]]);
        }
        // a recreated screen (e.g. rotated) restores the typed text into its new form
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(c.get(), IDS[0], "i6z");
        c.recreate();
        assertEquals("i6z", c.get().getRegisterForm().getAccount());
    }

    @Test
    public void commitChecksInOrderThenTypeTwelveRegistersWithoutCompany() {
        anonymousToken();
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        String[] values = {"i6c", "pw6c", "pw6c", "李四", idCard("i6c"), "i6c@example.com"};
        // the third check never holds: an empty repeat gets the mismatch toast
        String[] toasts = {"用户名不能为空，请重新填写", "密码不能为空，请重新填写", "输入密码不一致", "真实姓名不能为空，请重新填写",
                "身份证不正确，请输入正确的身份证", "邮箱格式不正确，请输入正确的邮箱格式", "从业类型不能为空，请重新填写"};
        for (int i = 0; i < toasts.length; i++) {
            // Round i fills only the first i values, so the commit fails on field i; the seventh
            // round has all six basic fields and fails on the empty occupation type.
            fill(reg, java.util.Arrays.copyOf(values, i));
            assertEquals(toasts[i], click(reg, R.id.ocp_cmtBtn));
        }
        // Without a type, the firm spinner only toasts and starts no chooser, which the next line
        // checks.
        assertEquals("请先选择从业类型", toast(() -> pick(reg, R.id.ocp_firmSP, 0)));
        assertEquals(null, shadowOf(reg).getNextStartedActivityForResult());
        pick(reg, R.id.ocp_typeSP, 0);
        assertEquals("公司名称不能为空，请重新填写", click(reg, R.id.ocp_cmtBtn));
        pick(reg, R.id.ocp_typeSP, 12);
        // Type row 12 sets firm and branch to fixed texts and shows cover buttons over them, and a
        // tap on a cover answers with a toast instead of opening a list.
        assertEquals("无从业公司 公司级别不能选择", text(reg, R.id.ocp_firmSP) + " " + text(reg, R.id.ocp_branchSP));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ocp_cover2Btn).getVisibility());
        assertEquals("无从业时公司和公司级别不能选择", click(reg, R.id.ocp_cover1Btn));
        // the stand-in refuses a taken account, email and id card
        String[][] taken = {{"0", "demo", "账号被注册"}, {"0", "i6c", null}, {"5", "demo@example.com", "邮箱被注册"}, {"5", "i6c@example.com", null},
                {"4", "110101199001011234", "身份证号码被注册"}, {"4", idCard("i6c"), "注册成功"}};
        // Rows are field index, value and expected toast; a row with a null toast just swaps the
        // taken value for a free one, so each commit meets exactly one duplicate until the last
        // succeeds.
        for (String[] t : taken) {
            type(reg, IDS[Integer.parseInt(t[0])], t[1]);
            if (t[2] != null) assertEquals(t[2], click(reg, R.id.ocp_cmtBtn));
        }
        waitUntil(reg::isFinishing);
        assertEquals(LoginActivity.class.getName(), next());
        assertEquals("无从业,,", job("i6c", "pw6c"));
    }
}
