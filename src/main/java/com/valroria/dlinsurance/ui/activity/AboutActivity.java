/*
 * Shows an about text fetched from a remote endpoint. onCreate sets up the standard layout and
 * starts goAboutTask. When online, it posts the stored device uid and access token; when offline,
 * it shows a no-internet box whose click runs the same task again. On state "1" the response text
 * is stored in termEntity and onUiSuccess renders it as HTML, while on state "0" onUiFailure shows
 * a failure layout. The progress dialog opened in onStart is dismissed on both the success and the
 * failure path.
 */
package com.valroria.dlinsurance.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.events.TermEntity;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.pj.pfs.AppPfs;
import com.valroria.dlinsurance.pj.pfs.DycPfs;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.own.StandActivity;
import pack.hx.widgets.errorcontent.DynamicBox;
import pack.hx.widgets.htmltextview.HtmlTextView;
import pack.hx.widgets.materialdialog.MaterialDialog;

public class AboutActivity extends StandActivity {

   private static final int layoutRes = R.layout.activity_about;
   private static final int titleRes = R.string.string_about_us;

   /**
    * Created only on the offline path; the retry click listener reads it back to hide that
    * overlay.
    */
   private DynamicBox box;
   /**
    * Filled in onSuccess just before onUiSuccess is called, which reads it, so those two steps
    * must stay in this order.
    */
   private TermEntity termEntity;
   private HtmlTextView about_msg_htmlTV;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      initStandValues(layoutRes, titleRes).goStand(false);
      about_msg_htmlTV = (HtmlTextView) findViewById(R.id.about_msg_htmlTV);
      goAboutTask();
   }

   private void goAboutTask() {

      if (Utils.isInternetAvailable(getExtendActivity())) {


         String deviceUid = PfsUtil.readString("app_pfs", AppPfs.D_UID);
         String accessToken = PfsUtil.readString("dyc_pfs", DycPfs.ACCESS_TOKEN);

         RequestParams rps = new RequestParams();
         rps.put("accessToken", accessToken);
         rps.put("deviceUid", deviceUid);

         DIClient.create("https://elearning.learnhost.example/zbx");
         DIClient.post("/userterms", rps, new JsonHttpResponseHandler() {

                  private MaterialDialog dialog;
                  private Gson gson;

                  @Override
                  public void onStart() {
                     // The dialog is built when the request starts, so onSuccess and onFailure can
                     // each dismiss this same instance.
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
                        // A state other than "0" or "1" matches no case, so nothing is shown and
                        // only the dialog closes.
                        switch (response.getString("state")) {
                           case "0":
                              onUiFailure("0", "");
                              break;
                           case "1":
                              termEntity = new TermEntity();
                              // The content is prefixed with four tab characters before it is
                              // stored.
                              String cnt = "\t\t\t\t"+response.getString("Aboutcontent");
                              termEntity.setTermContent(cnt);
                              onUiSuccess();
                              break;
                        }
                     } catch (JSONException e) {
                        // A missing "state" or "Aboutcontent" key lands here; the dialog is still
                        // dismissed on the next line.
                        e.printStackTrace();
                     }
                     dialog.dismiss();
                  }

                  @Override
                  public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                     Log.i("Login", "Login failed " + throwable.getMessage());
                     dialog.dismiss();
                  }
               }
         );

      } else {
         box = new DynamicBox(getExtendActivity(), R.layout.exception_no_internet);
         box.showInternetOffLayout();
         box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Hides the overlay before retrying; if the device is still offline, the retry
               // builds a new box.
               box.hideAll();

               goAboutTask();
            }
         });
      }
   }

   @Override
   public void onUiSuccess() {
      about_msg_htmlTV.setHtmlFromString(termEntity.getTermContent(), true);
   }

   @Override
   public void onUiFailure(String errorType, String reason) {
      // Base handling runs first; only error type "0" gets the failure layout here, and other
      // types add no view.
      super.onUiFailure(errorType, reason);

      switch (errorType) {
         case "0":
            DynamicBox errorBox = new DynamicBox(getExtendActivity(), R.layout.exception_failure);
            errorBox.showExceptionLayout();
            break;
      }
   }
}
