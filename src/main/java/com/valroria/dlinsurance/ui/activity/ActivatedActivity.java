/*
 * Activates a card for the logged-in user. onCreate reads the local user id. The submit click,
 * bound by the generated view binder, checks that the card number and password are not empty,
 * reads the id card and posts both with the access token and device uid. The response state
 * chooses a toast, a token refresh with one retry, or a kick-off message. On state "2" it updates
 * the local UserInfo row and the status preference, then posts a RefreshUserInfo event on the bus
 * and closes the screen. The activity is registered with the bus only while it is resumed.
 */
package com.valroria.dlinsurance.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.events.BusProvider;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.obj.dbs.UserInfo;
import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.pj.pfs.DycPfs;
import com.valroria.dlinsurance.pj.pfs.UserPfs;
import com.valroria.dlinsurance.ui.br.RefreshUserInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.AppUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.own.StandActivity;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.materialedittext.MaterialEditText;

public class ActivatedActivity extends StandActivity {
   private static final int RESULT_CODE = 400;
   private static final int layoutRes = R.layout.activity_activated;
   private static final int titleRes = R.string.string_activated;
   /**
    * Local key used to find the UserInfo row; it is separate from userIdCard, which is the value
    * the server receives as "userId".
    */
   private String userId;
   private String userIdCard;
   @Bind(R.id.activated_card_number)
   MaterialEditText activated_card_number;
   @Bind(R.id.activated_password)
   MaterialEditText activated_password;
   @Bind(R.id.activated_cmtBtn)
   Button activated_cmtBtn;

   /**
    * Allows one automatic resubmit after a token refresh. It is decremented after each resubmit
    * and never reset, so any later "400" reply on this screen shows the failure toast.
    */
   private int retryTimes = 1;

   @Override
   public void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      initStandValues(layoutRes, titleRes).goStand(false);

      userId = PfsUtil.readString("user_pfs", UserPfs.USER_ID);

   }

   @OnClick(R.id.activated_cmtBtn)
   public void setActivated_cmtBtn() {
      String number = activated_card_number.getText().toString().trim();
      String pwd = activated_password.getText().toString().trim();
      if (number.isEmpty()) {
         Toast.makeText(getExtendActivity(), R.string.Toast_activated_num, Toast.LENGTH_SHORT).show();
      } else if (pwd.isEmpty()) {
         Toast.makeText(getExtendActivity(), R.string.Toast_activated_pwd, Toast.LENGTH_SHORT).show();
      } else {
         // Read at each submit, so the value stored at that moment is the one sent.
         userIdCard=PfsUtil.readString("user_pfs",UserPfs.USER_IDCARD);
         goActivatedTask(number, pwd);
      }
   }

   /**
    * params[0] is the card number and params[1] the password; both must be present or the indexing
    * below fails.
    */
   private void goActivatedTask(String... params) {
      String token;

      String uid;
      token = PfsUtil.readString("dyc_pfs", DycPfs.ACCESS_TOKEN);
      // The device uid comes from the application object here, while AboutActivity reads it from
      // app preferences.
      uid = DIApplication.getUid();

      RequestParams rps = new RequestParams();

      rps.put("accessToken", token);
      rps.put("deviceUid", uid);
      rps.put("userId", userIdCard);
      rps.put("cardid",params[0]);
      rps.put("cardpasswd",params[1]);
      DIClient.create("https://uac.learnhost.example/uac");
      DIClient.post("/mobile/active", rps, new JsonHttpResponseHandler() {

         private MaterialDialog dialog;
         private Gson gson;

         @Override
         public void onStart() {
            dialog = new MaterialDialog.Builder(getExtendActivity())
                  .content(R.string.string_load_n_wait)
                  .progress(true, 0)
                  .cancelable(true)
                  .show();
            gson = new Gson();
         }

         @Override
         public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
               // A state not listed below matches no case, and only the dialog is closed.
               switch (response.getString("state")) {
               case "0":
                  ViewUtils.showToast(getExtendActivity(), R.string.invalid_reg_code);
                  break;
               case "1":
                  /** 已经激活过卡密, 无需重复激活 */
                  ViewUtils.showToast(getExtendActivity(), R.string.has_activated);
                  break;
               case "2":
                  /** 激活成功, 更新本地用户状态 */
                  ViewUtils.showToast(getExtendActivity(), R.string.activated_successfully);
                  // Writes 1 into isActivated for the current user's row.
                  updateDataInner(1);
                  break;
               case "400":
                  /** token 请求重置 */
                  new RegainTokenTask(getExtendActivity(), new OtherOpsCallback() {
                     @Override
                     public void copeOtherActions() {
                        // With retryTimes at 1, the first "400" resubmits and drops it to 0; a
                        // second "400" shows the failure toast instead.
                        if (retryTimes > 0) {
                           setActivated_cmtBtn();
                           retryTimes--;
                        } else {
                           ViewUtils.showToast(getExtendActivity(), R.string.activated_failed);
                        }
                     }
                  }).tokenPart();
                  break;
               case "500":
                  AppUtils.showKickOffMessage(getExtendActivity());
                  break;
               case "600":
                  ViewUtils.showToast(getExtendActivity(), R.string.activated_failed);
                  break;
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
            dialog.dismiss();
         }

         @Override
         public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            dialog.dismiss();
         }
      });

   }

   private void updateDataInner(int i) {
      UserInfo userInfo;
      String strSet = "isActivated = ?";
      // Arguments bind in order: i fills the isActivated placeholder and userId fills the WHERE
      // placeholder.
      Object[] objSet = {i, userId};
      String where = "userId = ?";
      String sql = "UPDATE tbl_UserInfo SET " + strSet + " WHERE " + where;
      SQLiteUtils.execSql(sql, objSet);
      PfsUtil.updatePfs("user_pfs", UserPfs.WHICH_STATUS, "active_membership");
      // Reloads the row after the raw UPDATE, so the posted event carries the new isActivated
      // value.
      userInfo = new Select()
            .from(UserInfo.class)
            .where(where, userId)
            .executeSingle();
      RefreshUserInfo rui = new RefreshUserInfo(userInfo);
      BusProvider.gainBus().post(rui);
      // Closes the screen only after the event is posted; onPause then unregisters from the bus.
      finish();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Registered only while resumed and unregistered in onPause, which keeps the two calls
      // paired.
      BusProvider.gainBus().register(this);
   }

   @Override
   public void onPause() {
      super.onPause();
      BusProvider.gainBus().unregister(this);
   }
}
