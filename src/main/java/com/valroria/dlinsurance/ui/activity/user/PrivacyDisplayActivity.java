/*
 * Displays the signed-in user's profile, taken from a UserInfo passed in the intent, and offers
 * menu actions to edit it or change the password. onCreate sets the layout, binds the text views
 * and fills them through initData. The same userInfo object is later handed to the edit screen.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.obj.dbs.UserInfo;

import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;

public class PrivacyDisplayActivity extends Activity {

    @Bind(R.id.perDtl_nameTV) public TextView perDtl_nameTV;
    @Bind(R.id.perDtl_accountTV) public TextView perDtl_accountTV;
    @Bind(R.id.perDtl_genderTV) public TextView perDtl_genderTV;
    @Bind(R.id.perDtl_emailTV) public TextView perDtl_emailTV;
    @Bind(R.id.perDtl_idCardTV) public TextView perDtl_idCardTV;
    @Bind(R.id.perDtl_typeTV) public TextView perDtl_typeTV;
    @Bind(R.id.perDtl_firmNameTV) public TextView perDtl_firmNameTV;
    @Bind(R.id.perDtl_branchTV) public TextView perDtl_branchTV;

    private UserInfo userInfo;
    private static final int Options = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        // Binding must follow setContentView, since the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        String userId = PfsUtil.readString("user_pfs", "user_id");
        // The fields are filled only when a user id is stored. Otherwise they keep the layout's
        // text and userInfo stays null.
        if (!TextUtils.isEmpty(userId)) {
            // The profile comes from the intent extra named UserInfo, not from preferences.
            userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
            Log.i("test", "UserInfo:"+userInfo.toString());
            perDtl_nameTV.setText(userInfo.getUserName());
            perDtl_accountTV.setText(userInfo.getUserAccount());
            perDtl_genderTV.setText(getGender(userInfo.getUserGender()));
            perDtl_emailTV.setText(userInfo.getUserEmail());
            perDtl_idCardTV.setText(userInfo.getUserIdCard());
            perDtl_typeTV.setText(userInfo.getOccupationType());
            perDtl_firmNameTV.setText(userInfo.getOccupiersName());
            perDtl_branchTV.setText(userInfo.getBranches());
        }
    }

    /**
     * Maps codes 0, 1 and 2 to three fixed labels. Any other code, such as 3 or -1, gives an empty
     * string.
     */
    private String getGender(int genderId){
        String genderStr = "";
        switch (genderId){
            case 0:
                genderStr = "男";
                break;
            case 1:
                genderStr = "女";
                break;
            case 2:
                genderStr = "未知";
                break;
        }
        return genderStr;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Stays true for the three handled items; only unknown items defer to the superclass
        // result.
        boolean valReturn = true;

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_improve_personal_info:
                // Opens the edit screen for a result with request code 1, passing userInfo under
                // the key UserInfo.
                CompUtils.jumpWithResult(PrivacyDisplayActivity.this, PersonalInfoEditActivity.class, "UserInfo", userInfo, 1);
                break;
            case R.id.action_update_password:
                CompUtils.jumpTo(this, UpdatePswActivity.class);
                break;
            default:
                valReturn = super.onOptionsItemSelected(menuItem);
                break;
        }

        return valReturn;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_privacy_modify, menu);
        return true;
    }

    private void setupBars(){
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
