/*
 * Searches courses by keyword. Any editor action in the search field posts the trimmed text with
 * stored credentials, and the response fills a list whose items open CourseDetailsActivity. A
 * progress dialog stays up from request start until the response. onUiSuccess and onRecovery show
 * the list and hide the no-result panel; onUiFailure(int) does the reverse and picks the message.
 * The list field is shared by the response handler and the item click listener, which reads it by
 * position.
 */
package com.valroria.dlinsurance.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.adapters.SearchVideoAdapter;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.UInterface;
import com.valroria.dlinsurance.obj.data.Course;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.own.StandActivity;
import pack.hx.widgets.materialdialog.MaterialDialog;

public class SearchActivity extends StandActivity implements UInterface {

    private static final int titleRes = R.string.string_search_video;
    private static final int layoutRes = R.layout.activity_search;

    /**
     * Replaced on each state "1" response. The click listener indexes it, and positions stay
     * aligned because the adapter is built from this same list.
     */
    private List<Course> list;
    @Bind(R.id.video_searchSV) EditText video_searchSV;
    @Bind(R.id.video_searchLV) ListView video_searchLV;

    private View search_noResLL;
    private TextView search_noResTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init looks up views inside this layout, so the layout has to be set up first.
        initStandValues(layoutRes, titleRes)
                .goStand(false);

        init();
    }

    void init() {
        search_noResLL = findViewById(R.id.search_noResLL);
        search_noResTV = (TextView) findViewById(R.id.search_noResTV);

        // Any editor action triggers a search, whatever its action id, and the trimmed key may be
        // empty.
        video_searchSV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Offline returns true after a toast. Online returns false after starting the
                // search, which leaves the action's default handling to the system. Stored values
                // are sent without any empty check.
                if (!Utils.isInternetAvailable(getExtendActivity())) {
                    ViewUtils.showToast(getExtendActivity(), R.string.string_network_off);
                }else {
                    String uid = PfsUtil.readString("app_pfs", "device_uid");
                    String token = PfsUtil.readString("dyc_pfs", "access_token");
                    String userId = PfsUtil.readString("user_pfs", "user_id");
                    String searchType = "0";
                    String searchKey = video_searchSV.getText().toString().trim();
                    String page = "1";
                    goSearch(token, uid, userId, searchType, searchKey, page);
                    return false;
                }
                return true;
            }
        });

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The course is tagged with a pass-to-where marker and then passed to
                // CourseDetailsActivity under the "Course" extra.
                Course course = list.get(position);
                course.setPassToWhere("PlayHistoryActivity.clz");
                CompUtils.jumpTo(getActivity(),
                        CourseDetailsActivity.class, "Course", course);
            }
        };
        video_searchLV.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Arguments are positional: token, uid, userId, searchType, searchKey, page. Fewer than six
     * throws ArrayIndexOutOfBoundsException.
     */
    private void goSearch(String...params) {
        RequestParams rps = new RequestParams();
        rps.put("accessToken", params[0]);
        rps.put("deviceUid", params[1]);
        rps.put("userId", params[2]);
        rps.put("searchType", params[3]);
        rps.put("searchKey", params[4]);
        rps.put("page", params[5]);
        DIClient.create("https://elearning.example/app");
        DIClient.post("/searchcourse", rps, new JsonHttpResponseHandler() {
            MaterialDialog dialog;
            Gson gson;
            @Override
            public void onStart() {
                // The dialog is cancelable, so the user may close it early; the handler still
                // dismisses it when the response arrives.
                this.dialog = new MaterialDialog.Builder(getExtendActivity())
                        .content(R.string.string_load_n_wait)
                        .progress(true, 0)
                        .cancelable(true)
                        .show();
                gson = new Gson();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String state = response.getString("state");
                    switch (state) {
                        case "1": {
                            // The list is shown before it is rebuilt, so an empty CourseList gives
                            // an empty visible list rather than the no-result panel.
                            onUiSuccess();
                            list = new ArrayList<>();
                            JSONArray infoArr = response.getJSONArray("CourseList");
                            for (int i = 0; i < infoArr.length(); i++) {
                                JSONObject jo = infoArr.getJSONObject(i);
                                Course couListEntity = new Course();
                                // Each key is read with getString, so a missing key throws into
                                // the catch, which shows the search-failed text through code 2.
                                couListEntity.setCourseCode(jo.getString("courseCode"));
                                couListEntity.setCourseName(jo.getString("courseName"));
                                couListEntity.setCourseThumb(jo.getString("courseThumb"));
                                couListEntity.setCoursePicture(jo.getString("coursePicture"));
                                couListEntity.setSubjectionCode(jo.getString("subjectionCode"));
                                couListEntity.setSubjectionNames(jo.getString("subjectionNames"));
                                couListEntity.setCourseDescription(jo.getString("courseDescription"));
                                list.add(couListEntity);
                            }
                            video_searchLV.setAdapter(
                                    new SearchVideoAdapter(getActivity(),
                                            list)
                            );
                            break;
                        }
                        case "0":
                           // State "0" shows the no-result panel with the no-match text. Any state
                           // other than "1" and "0" changes nothing except closing the dialog.
                           onUiFailure(1);
                            onUiFailure("0", "");
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onUiFailure(2);
                }
                // Runs after both the success path and the parse-error path, so the dialog never
                // outlives a parsed response.
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network failure only shows a toast; the list and the panel keep their previous
                // state.
                Log.i("Login", "Login failed " + throwable.getMessage());
                ViewUtils.showToast(getExtendActivity(), R.string.Toast_search);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onUiSuccess() {
        search_noResLL.setVisibility(View.GONE);
        video_searchLV.setVisibility(View.VISIBLE);
    }

    /**
     * Code 1 sets the no-match text, and codes 2 and 3 set the search-failed text. Any other code
     * still swaps visibility but keeps the old text.
     */
    public void onUiFailure(int errorCode) {
        search_noResLL.setVisibility(View.VISIBLE);
        video_searchLV.setVisibility(View.GONE);
        switch (errorCode) {
            case 1:
                search_noResTV.setText(R.string.no_clip_search_result);
                break;
            case 2:
            case 3:
                search_noResTV.setText(R.string.Toast_search);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecovery() {

        search_noResLL.setVisibility(View.GONE);
        video_searchLV.setVisibility(View.VISIBLE);
    }


    Activity getActivity() {
        return this;
    }
}
