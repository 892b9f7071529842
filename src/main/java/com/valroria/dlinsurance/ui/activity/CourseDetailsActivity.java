/*
 * Course detail screen that takes the Course parcel from the intent, builds the views, then
 * fetches the full detail from the course detail service. Until that answer arrives, detail is
 * null and every button tap is ignored. Answers go through onUiSuccess and onUiFailure: state
 * "400" renews the token and retries, "500" shows the kick-off message, and anything else shows a
 * toast. Play opens FullVideoActivity and records history, download posts a DownloadEvent on the
 * bus, collect toggles the favourite on another host, and comment opens AllCommentActivity, whose
 * result can trigger a reload.
 */
package com.valroria.dlinsurance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.events.BusProvider;
import com.valroria.dlinsurance.ctrl.events.DownloadEvent;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.obj.data.SingleCourseDetail;
import com.valroria.dlinsurance.obj.dbs.SyncEntry;
import com.valroria.dlinsurance.pj.DIApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.AppUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.own.StandActivity;

/**
 * Shows one course (extra "Course") with its detail from the backend and offers play, download,
 * collect/un-collect and the comment list.
 */
public class CourseDetailsActivity extends StandActivity implements View.OnClickListener {
    private static final int layoutRes = R.layout.activity_course_details;
    // AllCommentActivity answers with this result code, which also serves as the request code.
    private static final int CMT_CODE = 101;

    private ImageView couDtl_picIV;
    private TextView couDtl_nameTV, couDtl_teacherTV, couDtl_clickTV, couDtl_descTV;
    private Button couDtl_collectBtn;

    /**
     * Comes from the intent and supplies the title and the courseCode for every request.
     */
    private Course course;
    /**
     * Null until the first successful loadDetail and replaced by each reload; toCollect changes
     * only its collected flag, locally.
     */
    private SingleCourseDetail detail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "Course" extra, course is null and the next line throws, so callers must
        // always pass it.
        course = getIntent().getParcelableExtra("Course");
        initStandValues(layoutRes).goStand(course.getCourseName());
        couDtl_picIV = (ImageView) findViewById(R.id.couDtl_picIV);
        couDtl_nameTV = (TextView) findViewById(R.id.couDtl_nameTV);
        couDtl_teacherTV = (TextView) findViewById(R.id.couDtl_teacherTV);
        couDtl_clickTV = (TextView) findViewById(R.id.couDtl_clickTV);
        couDtl_descTV = (TextView) findViewById(R.id.couDtl_descTV);
        couDtl_collectBtn = (Button) findViewById(R.id.couDtl_collectBtn);
        couDtl_collectBtn.setOnClickListener(this);
        findViewById(R.id.couDtl_playBtn).setOnClickListener(this);
        findViewById(R.id.couDtl_downloadBtn).setOnClickListener(this);
        findViewById(R.id.couDtl_commentBtn).setOnClickListener(this);
        // The first request; the fields stay empty until it succeeds.
        loadDetail();
    }

    /**
     * Posts accessToken, userId, deviceUid and courseCode; state "1" carries the detail in
     * entityObject.
     */
    void loadDetail() {
        RequestParams rps = new RequestParams();
        rps.put("accessToken", PfsUtil.readString("dyc_pfs", "access_token"));
        rps.put("userId", PfsUtil.readString("user_pfs", "user_id"));
        rps.put("deviceUid", DIApplication.getUid());
        rps.put("courseCode", course.getCourseCode());
        // Sets DIClient's shared base URL before posting, since toCollect and the token tasks
        // point it at other hosts.
        DIClient.create("https://elearning.example/app");
        DIClient.post("/courseDetail", rps, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String state = response.getString("state");
                    if ("1".equals(state)) {
                        // Gson maps entityObject onto SingleCourseDetail by field name, and the
                        // views are filled only after detail is set.
                        detail = new Gson().fromJson(response.getJSONObject("entityObject").toString(), SingleCourseDetail.class);
                        onUiSuccess();
                    } else {
                        // Passes the state string as the error type, which is how "400" and "500"
                        // get routed in onUiFailure.
                        onUiFailure(state, "CourseDetail state " + state);
                    }
                } catch (JSONException je) {
                    // A missing state or entityObject key is reported as "600", which falls
                    // through to the generic toast.
                    onUiFailure("600", je.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network and HTTP errors are also reported as "600".
                onUiFailure("600", String.valueOf(throwable));
            }
        });
    }

    @Override
    public void onUiSuccess() {
        couDtl_nameTV.setText(detail.getCourseName());
        // The format strings take the teacher name and the click count as their arguments.
        couDtl_teacherTV.setText(getString(R.string.couDtl_teacher, detail.getTeacherName()));
        couDtl_clickTV.setText(getString(R.string.couDtl_clicks, detail.getClickCounts()));
        couDtl_descTV.setText(detail.getCourseDescription());
        Picasso.with(this).load(detail.getCoursePicture())
                .placeholder(R.mipmap.image_no_resource_rect).error(R.mipmap.image_no_resource_rect)
                .into(couDtl_picIV);
        // The button label comes from the collected flag just fetched.
        updateCollectBtn();
    }

    @Override
    public void onUiFailure(String errorType, String reason) {
        // The error type doubles as the log tag.
        Log.e(errorType, reason);
        switch (errorType) {
            case "400":
                // Renews the token, then runs loadDetail again, which reads the new token. If the
                // renewal does not answer state "1", no retry happens.
                new RegainTokenTask(this, new OtherOpsCallback() {
                    @Override
                    public void copeOtherActions() {
                        loadDetail();
                    }
                }).tokenPart();
                break;
            case "500":
                AppUtils.showKickOffMessage(this);
                break;
            default:
                ViewUtils.showToast(this, R.string.couDtl_load_failed);
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing to act on before the detail has arrived.
        if (detail == null) return;
        // Buttons are told apart by view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.couDtl_playBtn:
                Intent playIntent = new Intent(this, FullVideoActivity.class);
                playIntent.putExtra("clipId", detail.getClipId());
                startActivity(playIntent);
                // Saved after the player starts, using the name and thumbnail from detail and the
                // code from course.
                savePlayHistory();
                break;
            case R.id.couDtl_downloadBtn:
                // The event carries this activity and the detail; whatever subscribes on the bus
                // performs the download.
                BusProvider.gainBus().post(new DownloadEvent(DownloadEvent.DownloadType.DOWNLOAD, this, detail));
                break;
            case R.id.couDtl_collectBtn:
                toCollect();
                break;
            case R.id.couDtl_commentBtn:
                Intent cmtIntent = new Intent(this, AllCommentActivity.class);
                // Passed whole as an extra, which needs SingleCourseDetail to be Parcelable or
                // Serializable.
                cmtIntent.putExtra("SingleCourseDetail", detail);
                // Started for a result so onActivityResult can reload after a comment is
                // published.
                startActivityForResult(cmtIntent, CMT_CODE);
                break;
        }
    }

    /**
     * One history row per account and course: an older row of the same pair is replaced.
     */
    private void savePlayHistory() {
        String userAccount = PfsUtil.readString("user_pfs", "user_account");
        // Matches the account stored in user_pfs, so before login the history is kept under
        // "anonymous".
        new Delete().from(SyncEntry.PlayHistory.class).where("userAccount = ? AND courseCode = ?", userAccount, course.getCourseCode()).execute();
        SyncEntry.PlayHistory history = new SyncEntry.PlayHistory();
        history.setUserAccount(userAccount);
        history.setCourseCode(course.getCourseCode());
        history.setCourseName(detail.getCourseName());
        history.setThumb(detail.getCourseThumb());
        history.save();
    }

    /**
     * Same request as CourseCollectActivity's un-collect; action "do" collects, "undo" removes.
     * State 1 = collected, 2 = removed.
     */
    void toCollect() {
        RequestParams rps = new RequestParams();
        rps.put("accessToken", PfsUtil.readString("dyc_pfs", "access_token"));
        rps.put("deviceUid", DIApplication.getUid());
        rps.put("userId", PfsUtil.readString("user_pfs", "user_account"));
        rps.put("courseCode", course.getCourseCode());
        // The action follows the current flag: "1" sends "undo", and any other value, null
        // included, sends "do". For example, a flag of "0" sends "do", and a state "1" answer then
        // sets the flag to "1".
        rps.put("action", "1".equals(detail.getUserCollected()) ? "undo" : "do");
        DIClient.create("https://courses.example/api");
        DIClient.post("/collectioncourse", rps, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optString gives "" when state is missing, which falls to the default toast.
                switch (response.optString("state")) {
                    case "1":
                        // The flag is updated from the answer rather than fetched again, so the
                        // next tap sends the opposite action.
                        detail.setUserCollected("1");
                        ViewUtils.showToast(getExtendActivity(), R.string.couDtl_collect_done);
                        updateCollectBtn();
                        break;
                    case "2":
                        detail.setUserCollected("0");
                        ViewUtils.showToast(getExtendActivity(), R.string.couDtl_uncollect_done);
                        updateCollectBtn();
                        break;
                    case "400":
                        // After renewal toCollect runs again, derives the action from the
                        // unchanged flag and so repeats the same action.
                        new RegainTokenTask(getExtendActivity(), new OtherOpsCallback() {
                            @Override
                            public void copeOtherActions() {
                                toCollect();
                            }
                        }).tokenPart();
                        break;
                    case "500":
                        AppUtils.showKickOffMessage(getExtendActivity());
                        break;
                    default:
                        ViewUtils.showToast(getExtendActivity(), R.string.couDtl_op_failed);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On an HTTP failure the flag and the label stay as they were.
                ViewUtils.showToast(getExtendActivity(), R.string.couDtl_op_failed);
            }
        });
    }

    private void updateCollectBtn() {
        // The label names what the next tap will do: un-collect when the flag is "1", collect
        // otherwise.
        couDtl_collectBtn.setText("1".equals(detail.getUserCollected()) ? R.string.couDtl_uncollect : R.string.couDtl_collect);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A newly published comment changes the detail's comment list, so it is fetched again.
        if (resultCode == CMT_CODE && data.getBooleanExtra("newCmtPublished", false)) {
            // The reload also refreshes the collected flag and the button label through
            // onUiSuccess.
            loadDetail();
        }
    }
}
