/*
 * Loads the first page of courses from the server when the screen is created and shows them in a
 * ViewPager; a skip button goes straight to MainActivity. goDataTask hides any previous error box,
 * checks connectivity and stored credentials, then posts the request. Its response handler fills
 * dataList and either calls onUiSuccess, which builds the pager adapter, or calls onUiFailure with
 * a string code. onUiFailure chooses the reaction for each code: retry boxes, a token refresh that
 * reruns goDataTask, or a kick-off message. dataList is shared by the handler and onUiSuccess and
 * is recreated at the start of each request.
 */
package com.valroria.dlinsurance.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.adapters.OpenCoursePagerAdapter;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.interfaces.UInterface;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.pj.DIApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.AppUtils;
import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.widgets.errorcontent.DynamicBox;

/**
 * 视频clip卖场，为一个ViewPager, 采用分页方式显示视频简介数据
 */
public class OpenCourseActivity extends Activity implements UInterface {

    /**
     * Filled by the goDataTask response handler and handed to the adapter in onUiSuccess; it is
     * recreated in onStart, so each retry starts from an empty list.
     */
    private List<Course> dataList;
    private OpenCoursePagerAdapter pagerAdapter;

    @Bind(R.id.openCou_clipVP) ViewPager openCou_clipVP;
    @Bind(R.id.openCou_conFL)
    FrameLayout openCou_conFL;
    /**
     * Error overlay. onUiFailure makes a new one on every call, and the latest one is the one
     * onRecovery hides.
     */
    private DynamicBox box;

    /**
     * Finishes this activity after opening MainActivity, so pressing back does not return to the
     * clips.
     */
    @OnClick(R.id.openCou_skipBtn)
    void skipAll() {
        CompUtils.jumpTo(this, MainActivity.class);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course);
        // Must run after setContentView so the lookups find this layout's views; onUiSuccess later
        // needs openCou_clipVP to be bound.
        ButterKnife.bind(this);

        goDataTask();
    }

    /**
     * Runs on create and again on every retry path; it hides the previous error box first so a
     * stale overlay does not cover the new result.
     */
    void goDataTask() {
        onRecovery();

        // Offline is reported as code "525", which shows the no-network layout with a click that
        // retries.
        if (!Utils.isInternetAvailable(getActivity())) {
            onUiFailure("525", "Internet is disconnected...");
            ViewUtils.showToast(getActivity(), R.string.string_network_off);
        }else {
            String token = PfsUtil.readString("dyc_pfs", "access_token");
            String uid = DIApplication.getUid();
            String userId = PfsUtil.readString("user_pfs", "user_id");
            String requestType = "0";
            // Only the token and the user id are checked, so an empty device uid is still sent.
            // Missing credentials map to "403", which shows an error with no action button and
            // therefore no retry.
            if (Strings.isNullOrEmpty(token) || Strings.isNullOrEmpty(userId)) {
                onUiFailure("403", "AccessError403"+"invalid network request.");
                return;
            }
            RequestParams rps = new RequestParams();
            rps.put("accessToken", token);
            rps.put("deviceUid", uid);
            rps.put("userId", userId);
            rps.put("requestType", requestType);
            // Always asks for page 1; no later page is requested anywhere in this class.
            rps.put("page", String.valueOf(1));

            DIClient.create("https://elearning.example/app");
            DIClient.post("/mobilecourse", rps, new JsonHttpResponseHandler() {

                Gson gson;

                @Override
                public void onStart() {
                    // Created per request, so a retried request never appends to courses from an
                    // earlier attempt.
                    gson = new Gson();
                    dataList = new ArrayList<Course>();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        String state = response.getString("state");
                        // State "1" with items builds the list. State "1" with an empty array, and
                        // states "0", "400", "500" and "600", each map to an onUiFailure code. Any
                        // other state is ignored and leaves the screen unchanged.
                        switch (state) {
                            case "1":
                                JSONArray clipListArray = response.getJSONArray("CourseList");
                                if (clipListArray.length() > 0) {
                                    // Each element is turned back into a JSON string and parsed by
                                    // Gson into a Course, so the field mapping follows Course's
                                    // own Gson naming.
                                    for (int i = 0; i < clipListArray.length(); i++) {
                                        Course course = gson.fromJson(
                                                clipListArray.getJSONObject(i).toString(),
                                                Course.class
                                        );
                                        dataList.add(course);
                                    }
                                    // Reached only after the whole array has parsed; a
                                    // JSONException partway through skips this and reports "600"
                                    // instead.
                                    onUiSuccess();
                                }else {
                                    // Code "526" has no case in onUiFailure, so it is only logged.
                                    onUiFailure("526", "All data has been loaded!");
                                }
                                break;
                            case "0":
                                onUiFailure("0", "No more data");
                                break;
                            case "400":
                                onUiFailure("400", "AccessError 400");
                                break;
                            case "500":
                                onUiFailure("500", "AccessError 500");
                                break;
                            case "600":
                                onUiFailure("600", "600Unknown");
                                break;
                            default:
                                break;
                        }
                    }catch (JSONException je) {
                        // A missing "state" or "CourseList", or a malformed element, lands here as
                        // "600", which offers a retry.
                        onUiFailure("600", "AccessError600"+je.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    // Any transport or HTTP error is reported as "600", whose box click reruns
                    // goDataTask.
                    Log.i("OpenCourseData", String.valueOf(throwable.getMessage()));
                    onUiFailure("600", "AccessError600"+throwable.getMessage());
                }
            });
        }
    }

    public Activity getActivity() {
        return OpenCourseActivity.this;
    }

    @Override
    public void onUiSuccess() {
        // A fresh adapter is built on each success and replaces whatever the pager showed before.
        pagerAdapter = new OpenCoursePagerAdapter(getActivity());
        pagerAdapter.setClipArray(dataList);
        openCou_clipVP.setAdapter(pagerAdapter);
    }

    @Override
    public void onUiFailure(String errorType, String message) {
        // errorType doubles as the log tag. The box is created for every code, but "500", "400"
        // and unlisted codes never show a layout on it.
        Log.e(errorType, message);
        box = new DynamicBox(getActivity(), R.layout.exception_failure);
        // "525" and "600" retry on box click, "400" refreshes the token, "500" shows the kick-off
        // message, "403" shows a dead-end error, and "0" shows a box whose click only toasts.
        switch (errorType) {
            case "525":
                box.showInternetOffLayout();
                box.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goDataTask();
                    }
                });
                break;
            case "500":
                AppUtils.showKickOffMessage(getActivity());
                break;
            case "400":
                // The callback passed here reruns goDataTask; when it fires is decided by
                // RegainTokenTask.
                new RegainTokenTask(getActivity(), new OtherOpsCallback() {
                    @Override
                    public void copeOtherActions() {
                        goDataTask();
                    }
                }).tokenPart();
                break;
            case "403":
                box.showExceptionLayout();
                box.setExceptionIcon(R.mipmap.ic_error);
                box.setActionButtonVisibility(false);
                break;
            case "0":
                box.showExceptionLayout();
                box.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.showToast(getActivity(), "Retry Failed");
                    }
                });
                break;
            case "600":
                box.showExceptionLayout();
                box.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goDataTask();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecovery() {
        // box is null until the first failure, so the first load skips hiding.
        if (box != null)
            box.hideAll();
    }

}
