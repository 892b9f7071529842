/*
 * Drives the profile screens against the local backend: viewing and editing details, taking,
 * cropping and turning an avatar, choosing a company, the order of the save checks, and the
 * separate avatar picker. Robolectric does not launch activities started for a result. So each
 * test takes the request with asked(), plays the other app itself (by writing a picture where
 * EXTRA_OUTPUT points, or by starting the target activity), and feeds the answer back with
 * receiveResult or callOnActivityResult. What the server kept is checked by logging in again
 * through post().
 */
package com.valroria.dlinsurance.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.activeandroid.query.Update;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.data.FirmAllInfo;
import com.valroria.dlinsurance.obj.dbs.UserInfo;
import com.valroria.dlinsurance.ui.activity.AvaActivity;
import com.valroria.dlinsurance.ui.activity.MainActivity;
import com.valroria.dlinsurance.ui.activity.user.CompanyChooseActivity;
import com.valroria.dlinsurance.ui.activity.user.PersonalInfoEditActivity;
import com.valroria.dlinsurance.ui.activity.user.PrivacyDisplayActivity;
import com.valroria.dlinsurance.ui.activity.user.UpdatePswActivity;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pack.hx.camera_gallery.EasyImage;

/** Profile view/edit with avatar and company, the avatar picker, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ProfileBase {
    /**
     * The same menu item switches the edit screen into edit mode on the first click and saves on
     * later clicks.
     */
    static final int EDIT = R.id.action_improve_personal_info;

    static String req(IntentForResult r) {
        // Gives, for example, "android.media.action.IMAGE_CAPTURE 7459", which is the form
        // compared below.
        return r.intent.getAction() + " " + r.requestCode;
    }

    /**
     * Calls the item listener directly with a null parent and view, using the item index as the id
     * as well, so this works only while the listener reads just the position or id.
     */
    static void pick(Activity a, int spinner, int item) {
        ((AutoCompleteTextView) a.findViewById(spinner)).getOnItemClickListener().onItemClick(null, null, item, item);
    }

    static File out(IntentForResult r) {
        // The file path of the uri the activity told the other app to write to; it throws if the
        // intent has no EXTRA_OUTPUT.
        return new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    @Test
    public void profileShownThenEditedWithAvatarAndCompany() throws Exception {
        // Logs in as a user the backend already knows before the main screen starts.
        login("i7a");
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Privacy");
        // Lets the Privacy tab's fragment create its view, which the last assertions read after
        // the save.
        idle();
        View pcy = main.getSupportFragmentManager().findFragmentByTag("Privacy").getView();
        // Starts the details screen on the stored user row, passed as the "UserInfo" extra.
        PrivacyDisplayActivity show = start(PrivacyDisplayActivity.class, new Intent().putExtra("UserInfo", user("i7a")));
        String seen = "";
        for (int id : new int[] {R.id.perDtl_emailTV, R.id.perDtl_typeTV, R.id.perDtl_firmNameTV, R.id.perDtl_branchTV}) seen += text(show, id) + " ";
        // The trailing space comes from the loop adding a space after every field.
        assertEquals("i7a@example.com 财产保险公司 瑞禾财产保险股份有限公司 省级分公司 ", seen);
        shadowOf(show).clickMenuItem(R.id.action_update_password);
        // The password menu item starts UpdatePswActivity directly, not for a result.
        assertEquals(UpdatePswActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the menu is reached through the screen's action bar
        assertTrue(show.getActionBar().isShowing());
        idle();
        ((Toolbar) show.getWindow().getDecorView().findViewById(show.getResources().getIdentifier("action_bar", "id", "android"))).getMenu().performIdentifierAction(EDIT, 0);
        // The action-bar click only queues the request; the test starts the edit screen itself
        // with that intent.
        PersonalInfoEditActivity edit = start(PersonalInfoEditActivity.class, asked(show).intent);
        pause(500);
        edit.findViewById(R.id.perDtl_coverBtn).performClick();
        // Outside edit mode a cover button lies over the form and answers taps with this toast;
        // entering edit mode hides it.
        assertEquals("请点击'编辑'进入编辑模式!", lastToast());
        shadowOf(edit).clickMenuItem(EDIT);
        assertEquals(View.GONE, edit.findViewById(R.id.perDtl_coverBtn).getVisibility());
        // avatar: dialog, camera app, crop app (its output turned by EXIF)
        edit.findViewById(R.id.personal_edit_avatar_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraTV).performClick();
        // The camera request comes from the avatar dialog's camera entry and uses request code
        // 7459.
        IntentForResult cam = asked(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 7459", req(cam));
        // Plays the camera app by writing an 80x40 red JPEG to the requested file. The result
        // carries no data because the picture is in that file.
        picture(out(cam), 80, 40, Color.RED, 1);
        shadowOf(edit).receiveResult(cam.intent, Activity.RESULT_OK, null);
        IntentForResult crop = asked(edit);
        // The camera result leads on to a crop request with code 401 and an aspectY extra of 100.
        assertEquals("com.android.camera.action.CROP 401 100", req(crop) + " " + crop.intent.getIntExtra("aspectY", 0));
        // The crop output is tagged ROTATE_90, so the 80x40 picture is 40x80 once turned.
        picture(out(crop), 80, 40, Color.BLUE, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out(crop))));
        Bitmap ava = shown(v(edit, R.id.personal_edit_avatar_iv));
        // 10x20 is the turned 40x80 picture at a quarter of its size, which shows the EXIF turn
        // was applied to the avatar.
        assertEquals("10x20", ava.getWidth() + "x" + ava.getHeight());
        // a new occupation type wants a company: CompanyChooseActivity
        pick(edit, R.id.personal_edit_employment_type_sp, 0);
        shadowOf(edit).clickMenuItem(EDIT);
        assertEquals("公司名称不能为空，请重新填写", lastToast());
        pick(edit, R.id.personal_edit_company_sp, 0);
        IntentForResult ch = asked(edit);
        // 0x190 is 400, the company chooser's request code; the crop request above uses 401.
        assertEquals(0x190, ch.requestCode);
        CompanyChooseActivity chooser = start(CompanyChooseActivity.class, ch.intent);
        ListView firms = v(chooser, R.id.cpyChs_dataLV);
        // The firm list loads from the backend asynchronously, so the test waits for at least
        // three rows before reading item 2.
        waitUntil(() -> firms.getAdapter() != null && firms.getAdapter().getCount() > 2);
        String firm = ((FirmAllInfo) firms.getAdapter().getItem(2)).getCompanyAllName();
        shadowOf(firms).performItemClick(2);
        // Hands the chooser's result code and intent back to the edit screen, which shows the
        // chosen firm's full name.
        shadowOf(edit).receiveResult(ch.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(firm, text(edit, R.id.personal_edit_company_sp));
        ((TextView) edit.findViewById(R.id.personal_edit_realname_et)).setText("新名字");
        shadowOf(edit).clickMenuItem(EDIT);
        // The save finishes the screen once the server has answered.
        waitUntil(edit::isFinishing);
        assertEquals("修改个人资料成功!", lastToast());
        UserInfo saved = user("i7a");
        // The local user row now holds the new name and the chosen firm.
        assertEquals("新名字 " + firm, saved.getUserName() + " " + saved.getOccupiersName());
        // Downloading the saved portrait URL from the backend gives the uploaded picture, whose
        // size matches the cropped and turned avatar.
        Bitmap sent = BitmapFactory.decodeStream(new URL(saved.getUserPortrait()).openStream());
        assertEquals("10x20", sent.getWidth() + "x" + sent.getHeight());
        // UpdateEvent: the privacy tab and the drawer show the new avatar and firm
        assertSame(ava, shown(v(pcy, R.id.pcy_avaIV)));
        assertEquals(firm, ((TextView) v(pcy, R.id.pcy_firmTV)).getText().toString());
        assertSame(ava, shown(v(main, R.id.icp_avaCIV)));
    }

    @Test
    public void saveChecksFieldsInOrderAndKeepsTheCompany() {
        // Registers i7b straight through the backend with company F005, using an anonymous token
        // fetched first.
        post("/register/goRegister", "userAccount=i7b&userPassword=pw123456&userName=i7b&userEmail=i7b@example.com&userIdCard=700000000000000007"
                + "&occupationType=0&occupiersName=F005&accessToken=" + post("/app/anonymousToken", "deviceUid=s").get("accessToken").getAsString());
        login("i7b");
        PersonalInfoEditActivity edit = start(PersonalInfoEditActivity.class, new Intent().putExtra("UserInfo", user("i7b")));
        // Read before any edit, so the final check compares with the company shown at start.
        String firm = text(edit, R.id.personal_edit_company_sp);
        pause(500);
        // The first click only enters edit mode.
        shadowOf(edit).clickMenuItem(EDIT);
        int[] fields = {R.id.personal_edit_account_et, R.id.personal_edit_realname_et, R.id.personal_edit_idCard_et, R.id.personal_edit_email_et};
        String[] errors = {"账号不能为空，请重新填写", "真实姓名不能为空，请重新填写", "身份证不正确，请输入正确的身份证", "邮箱格式不正确，请输入正确的邮箱格式"};
        String[] values = new String[4];
        for (int i = 0; i < 4; i++) {
            // Keeps each field's value so it can be restored after its error has been seen.
            values[i] = text(edit, fields[i]);
            ((TextView) edit.findViewById(fields[i])).setText("");
        }
        for (int i = 0; i < 4; i++) {
            shadowOf(edit).clickMenuItem(EDIT);
            // With all four fields blank, each save reports only the first failing field in the
            // order account, real name, id card, email. Refilling that field moves the error on to
            // the next one.
            assertEquals(errors[i], lastToast());
            ((TextView) edit.findViewById(fields[i])).setText(values[i]);
        }
        // saved as it was: the company (not the first of its type) stays the user's
        shadowOf(edit).clickMenuItem(EDIT);
        // Once all fields are restored, saving succeeds and closes the screen.
        waitUntil(edit::isFinishing);
        // The login answer gives the company as its full name, which must still be the name the
        // screen showed at start.
        assertEquals(firm, post("/app/login", "userAccount=i7b&userPassword=pw123456&deviceUid=s").getAsJsonObject("entityObject").get("occupiersName").getAsString());
    }

    @Test
    public void avatarArrivesAndAFailedCompanyLookupKeepsTheBranch() throws Exception {
        login("i7c");
        // Points the stored portrait at the backend's image before the screen starts, so the
        // screen loads it over HTTP.
        new Update(UserInfo.class).set("userPortrait = ?", backend.url() + "/img/avatar.png").where("userAccount = ?", "i7c").execute();
        UserInfo u = user("i7c");
        fake(null);
        PersonalInfoEditActivity edit = start(PersonalInfoEditActivity.class, new Intent().putExtra("UserInfo", u));
        // Picasso holds its target weakly: the avatar still arrives after a collection
        System.gc();
        // The downloaded image is recognised by its width of 32.
        waitUntil(() -> shown(v(edit, R.id.personal_edit_avatar_iv)).getWidth() == 32);
        pause(500);
        served();
        // the firm is picked again; the branch stays the user's
        shadowOf(edit).clickMenuItem(EDIT);
        // Picking in the company field opens the chooser again; the branch is not touched here.
        pick(edit, R.id.personal_edit_company_sp, 0);
        IntentForResult ch = asked(edit);
        CompanyChooseActivity chooser = start(CompanyChooseActivity.class, ch.intent);
        ListView firms = v(chooser, R.id.cpyChs_dataLV);
        waitUntil(() -> firms.getAdapter() != null);
        // Chooses the first firm listed.
        shadowOf(firms).performItemClick(0);
        shadowOf(edit).receiveResult(ch.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(edit).clickMenuItem(EDIT);
        waitUntil(edit::isFinishing);
        // After the firm changes, the branch the server holds is still the one the user had.
        assertEquals(u.getBranches(), post("/app/login", "userAccount=i7c&userPassword=pw123456&deviceUid=s").getAsJsonObject("entityObject").get("branches").getAsString());
    }

    @Test
    public void easyImageAnswersOnlyItsOwnRequestCodes() throws Exception {
        // Starts the edit screen on an empty user, since only result handling is tested here.
        PersonalInfoEditActivity edit = start(PersonalInfoEditActivity.class, new Intent().putExtra("UserInfo", new UserInfo()));
        // Clears earlier toasts so that lastToast() returning null really means no toast was
        // shown.
        ShadowToast.reset();
        // company chooser and crop app cancelled: not EasyImage's, no avatar error
        shadowOf(edit).callOnActivityResult(0x190, Activity.RESULT_CANCELED, null);
        // 0x190 is 400 and 0x191 is 401, the chooser and crop codes. Cancelling either gives no
        // toast and no new request.
        shadowOf(edit).callOnActivityResult(0x191, Activity.RESULT_CANCELED, null);
        assertNull(lastToast());
        assertNull(asked(edit));
        shadowOf(edit).callOnActivityResult(EasyImage.REQ_TAKE_PIC, Activity.RESULT_CANCELED, null);
        // A cancelled camera result, which does use EasyImage's code, reports that getting the
        // avatar failed.
        assertEquals("获取头像失败,请重试", lastToast());
        File pic = picture(new File(edit.getCacheDir(), "g.jpg"), 8, 8, Color.GREEN, 1);
        shadowOf(edit).callOnActivityResult(EasyImage.REQ_PICK_PIC_FROM_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // A picked gallery picture leads on to a crop request whose input file has the same length
        // as the picked file.
        assertEquals(pic.length(), new File(asked(edit).intent.getData().getPath()).length());
    }

    @Test
    public void avatarPickerSendsIntentsAndShowsPickedFile() throws Exception {
        AvaActivity a = start(AvaActivity.class, new Intent());
        ImageView ava = v(a, R.id.ava);
        Drawable before = ava.getDrawable();
        shadowOf(a).callOnActivityResult(EasyImage.REQ_TAKE_PIC, Activity.RESULT_CANCELED, null);
        // A cancelled camera result leaves the picker's image unchanged.
        assertSame(before, ava.getDrawable());
        a.findViewById(R.id.camera_button).performClick();
        IntentForResult camera = asked(a);
        // The picker's camera uses the same code 7459 as the edit screen.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 7459", req(camera));
        // the camera app writes where told (96 px = the view, so Picasso keeps the pixels)
        picture(out(camera), 96, 96, Color.RED, 1);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Waits until the middle pixel is mostly red; centre() gives 0 until a bitmap is shown.
        waitUntil(() -> Color.red(centre(ava)) > 200);
        a.findViewById(R.id.gallery_button).performClick();
        // The gallery button asks with ACTION_PICK and code 7458.
        assertEquals(Intent.ACTION_PICK + " 7458", req(asked(a)));
        idle();
        a.findViewById(R.id.chooser_button).performClick();
        IntentForResult chooser = asked(a);
        // The chooser button wraps an ACTION_PICK intent in ACTION_CHOOSER and uses code 7460.
        assertEquals(Intent.ACTION_CHOOSER + " 7460", req(chooser));
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // the chooser answered by a gallery app with a picture's uri
        File pic = picture(new File(a.getCacheDir(), "pick.jpg"), 96, 96, Color.BLUE, 1);
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // The chooser's answer is handled like a gallery pick, and the blue picture is shown.
        waitUntil(() -> Color.blue(centre(ava)) > 200);
    }
}
