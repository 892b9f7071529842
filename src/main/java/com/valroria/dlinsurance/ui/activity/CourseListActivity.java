/*
 * Lists the courses of one category, loaded page by page. onCreate reads the category from the
 * intent, uses its names as the title, sets up pull-to-load-more and fetches page 1, and each pull
 * raises the page and fetches again. goFetchCourseTask posts a search by subject code and appends
 * each returned page to dataList. onUiSuccess creates a CourseNewAdapter over that list once and
 * later only notifies it. onUiFailure handles each error state by showing the empty panel,
 * stepping the page back, renewing the token or showing the kick-off message, and it always stops
 * the spinner.
 */
package com.valroria.dlinsurance.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.adapters.CourseNewAdapter;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.obj.data.CourseCategory;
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
import pack.hx.own.StandActivity;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayout;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayoutDirection;

/**
 * 功能: 课程列表界面,用于展示某一科目下的相关课程
 */
public class CourseListActivity extends StandActivity {
    /**
     * The intent must carry a parcelable category under this key, because onCreate calls methods
     * on it without a null check.
     */
    final String key = "category";
    private static final int layoutRes = R.layout.activity_course_list;
    private CourseNewAdapter adapter;
    @Bind(R.id.couList_dataGV) GridView couList_dataGV;
    /**
     * The layout id empty_conLL is bound to a field with a different name.
     */
    @Bind(R.id.empty_conLL) LinearLayout couList_exConLL;
    SwipyRefreshLayout couList_refSRL;
    private int page = 1;

    private CourseCategory category;
    /**
     * Created in onStart when it is null or empty. toCourseDtl reads it by grid position.
     */
    private List<Course> dataList;

    @OnItemClick(R.id.couList_dataGV)
    public void toCourseDtl(int position){
        // The grid position is used directly as the dataList index.
        Course course = dataList.get(position);
        course.setPassToWhere("CourseListActivity.clz");
        CompUtils.jumpTo(getExtendActivity(), CourseDetailsActivity.class, "Course", course);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category must be read before initStandValues, because its names become the title.
        category = getIntent().getParcelableExtra(key);
        initStandValues(layoutRes).goStand(category.getSubjectionNames());
        couList_refSRL = (SwipyRefreshLayout)findViewById(R.id.couList_refSRL);
        // Only a pull at the bottom triggers a refresh here, and each one loads the next page.
        couList_refSRL.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        couList_refSRL.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                page ++;
                // The page is raised before the fetch. The "600" and "525" failures lower it
                // again.
                goFetchCourseTask(page);
            }
        });
        goFetchCourseTask(page);
    }

    /**
     * The parameter shadows the field. The token-renewal retry in onUiFailure passes the field's
     * current value.
     */
    void goFetchCourseTask(final int page){
        if(!Utils.isInternetAvailable(this)){
            // onUiFailure's "525" steps a pulled page back and stops the spinner.
            onUiFailure("525","Internet is disconnected...");
        }else{
            // 获取保存的Token值
            String token = PfsUtil.readString("dyc_pfs", "access_token");
            // 获取Device UID
            String device = DIApplication.getUid();
            // 获取用户ID
            String userId = PfsUtil.readString("user_pfs", "user_id");
            // 搜索参数为科目编码，搜索类型固定为“1”
            String searchCode = category.getSubjectionCode();
            RequestParams rps = new RequestParams();
            rps.put("accessToken", token);
            rps.put("deviceUid", device);
            rps.put("userId", userId);
            rps.put("searchType", "1");
            rps.put("searchKey", searchCode);
            rps.put("page", String.valueOf(page));
            // 发送POST请求
            DIClient.create("https://courses.example/api");
            DIClient.post("/searchcourse", rps, new JsonHttpResponseHandler() {
                Gson gson;
                MaterialDialog dialog;
                @Override
                public void onStart() {
                    gson = new Gson();
                    // Unlike the collection screen, the dialog is shown on every fetch, later
                    // pages included.
                    dialog = new MaterialDialog.Builder(getExtendActivity())
                            .content(R.string.string_load_n_wait).progress(true, 0)
                            .cancelable(true).show();
                    // The list is only replaced when it is null or empty, so earlier pages are
                    // kept and new results are appended after them.
                    if (dataList == null || dataList.size() == 0){
                        dataList = new ArrayList<>();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        switch (response.getString("state")) {
                            case "1"://有数据
                                JSONArray dataJArray = response.getJSONArray("CourseList");
                                // For an empty page, only the toast is shown and the spinner
                                // stopped. The page is not stepped back on this path.
                                if (dataJArray.length() > 0) {
                                    for (int i = 0; i < dataJArray.length(); i++) {
                                        JSONObject infoObj = dataJArray.getJSONObject(i);
                                        Course course = gson.fromJson(infoObj.toString(), Course.class);
                                        dataList.add(course);
                                    }
                                    onUiSuccess();
                                }else{
                                    ViewUtils.showToast(getExtendActivity(), R.string.string_no_more_content);
                                    if (couList_refSRL.isRefreshing()){
                                        couList_refSRL.setRefreshing(false);
                                    }
                                }
                                break;
                            case "500"://其他设备登陆
                                onUiFailure("500", "other device has been logged");
                                break;
                            case "400"://无效的token
                                onUiFailure("400", "Invalid token");
                                break;
                            case "600"://其他
                                onUiFailure("600", "other errors");
                                break;
                            case "0"://无数据
                                onUiFailure("0", "No data");
                                break;
                        }
                    } catch (JSONException je) {
                        // A malformed response is only printed, and the dialog is still dismissed
                        // below.
                        je.printStackTrace();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    Log.i("Login", "Login failed " + throwable.getMessage());
                    // A failed request is handled the same way as server state "600".
                    onUiFailure("600", "request failed");
                    dialog.dismiss();
                }
            });
        } //end of check net
    }

    @Override
    public void onUiSuccess() {
        // The first success creates the adapter over dataList. Later successes only notify it that
        // the appended data changed.
        if (adapter == null){
            adapter = new CourseNewAdapter(dataList, false);
            couList_dataGV.setAdapter(adapter);
        } else{
            adapter.notifyDataSetChanged();
        }
        if (couList_refSRL.isRefreshing()){
            couList_refSRL.setRefreshing(false);
        }
    }

    @Override
    public void onUiFailure(String errorType, String reason) {
        switch (errorType){
            case "0":
                ((TextView)couList_exConLL.findViewById(R.id.textViewMessage)).setText("暂无课程");
                couList_refSRL.setVisibility(View.GONE);
                couList_exConLL.setVisibility(View.VISIBLE);
                page --;
                break;
            case "600":
                // The page is stepped back unless it is 1, so the next pull retries the same page.
                // The empty panel is shown while the grid stays visible.
                if (page > 1){ page--; }
                couList_exConLL.setVisibility(View.VISIBLE);
                break;
            case "525":
                if (page > 1){ page--; }
                break;
            case "400":
                // The token is renewed, then the current page is fetched again.
                new RegainTokenTask(getExtendActivity(), new OtherOpsCallback() {
                    @Override
                    public void copeOtherActions() {
                        goFetchCourseTask(page);
                    }
                }).tokenPart();
                break;
            case "500":
                AppUtils.showKickOffMessage(getExtendActivity());
                break;
        }
        // The spinner is stopped after every case, including ones that call no handler.
        if (couList_refSRL.isRefreshing()){
            couList_refSRL.setRefreshing(false);
        }
    }

    @Override
    public void onRecovery() {
        // Restores the grid and the page number. dataList and the adapter are kept as they are,
        // and nothing is fetched from here.
        couList_exConLL.setVisibility(View.GONE);
        couList_refSRL.setVisibility(View.VISIBLE);
        page = 1;
    }
}
