/*
 * Shows the user's collected courses in a list, loaded page by page from the server. onCreate sets
 * up the screen, and init wires the list and the refresh layout. loadData then posts the page
 * number with the stored token, device uid and account. The response handler appends parsed
 * courses to dataList and calls onUiSuccess, which builds or refills the adapter, or onUiFailure,
 * which steps the page back, shows the empty panel or renews the token. A long press asks for
 * confirmation, then posts an undo request; when that succeeds, the row is removed from dataList
 * and from the adapter. All of these paths share the page field: a pull raises it before loading,
 * and some failures lower it again.
 */
package com.valroria.dlinsurance.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.pj.DIApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.adapters.quickadapter.BaseAdapterHelper;
import pack.hx.helpers.adapters.quickadapter.QuickAdapter;
import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.own.StandActivity;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayout;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayoutDirection;

/**
 * 功能: 课程收藏类
 */

@SuppressWarnings("ALL")
public class CourseCollectActivity extends StandActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * The layout and title resources passed to initStandValues in onCreate.
     */
    private static final int layoutRes = R.layout.activity_course_collect;
    private static final int titleRes = R.string.d_course_collect;

    @Bind(R.id.couCol_dataLV)
    ListView couCol_dataLV;
    @Bind(R.id.empty_conLL)
    LinearLayout empty_conLL;
    /**
     * Found in init with findViewById instead of through a binding annotation.
     */
    private SwipyRefreshLayout couCol_refreshSPL;

    /**
     * Holds every page loaded so far, in order. It feeds the adapter, and onItemClick indexes it
     * by list position.
     */
    private List<Course> dataList;
    private QuickAdapter<Course> quickAdapter;

    /**
     * The 1-based page number sent with each load request.
     */
    private int page = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStandValues(layoutRes, titleRes).goStand(false);
        // init must run before loadData, because the response handler appends to the dataList that
        // init creates.
        init();
        loadData();
    }

    /**
     * 功能：初始化布局与变量
     */
    private void init(){
        // Created once here and never reassigned. Later pages and onRecovery only add to it or
        // clear it.
        dataList = new ArrayList<>();

        // Hidden at start. Later it appears through setEmptyView when the list has no items, or
        // directly after the last collected course is removed.
        empty_conLL.setVisibility(View.GONE);
        ((TextView)empty_conLL.findViewById(R.id.textViewMessage)).setText("暂无收藏记录");

        couCol_refreshSPL = (SwipyRefreshLayout)findViewById(R.id.couCol_refreshSPL);
        // Pulls from both ends are allowed, but the listener ignores the direction. A pull at
        // either end therefore asks for the next page: with page 1 loaded, any pull sets page to 2
        // and requests page 2.
        couCol_refreshSPL.setDirection(SwipyRefreshLayoutDirection.BOTH);

        couCol_dataLV.setOnItemClickListener(this);
        couCol_dataLV.setOnItemLongClickListener(this);

        couCol_refreshSPL.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The page is raised before the request. The "600" and "526" failure paths lower
                // it again, so the next pull asks for the same page.
                page ++;
               loadData();
            }
        });
    }

    /**
     * 功能： 请求数据
     */
    void loadData(){
        // When offline, only a toast is shown and the empty view is attached. The ListView shows
        // that view only while its adapter is missing or has no rows.
        if (!Utils.isInternetAvailable(this)) {
            ViewUtils.showToast(this, R.string.string_network_off);
            couCol_dataLV.setEmptyView(empty_conLL);
        } else{
            // 获取保存的Token值
            String token = PfsUtil.readString("dyc_pfs", "access_token");
            // 获取Device UID
            String device = DIApplication.getUid();
            // 获取用户帐号
            String userId = PfsUtil.readString("user_pfs", "user_account");
            // 请求类型
            String requestType = "2";
            // The page goes out as a string. requestType stays fixed at "2" for this listing.
            RequestParams rps = new RequestParams();
            rps.put("accessToken", token);
            rps.put("deviceUid", device);
            rps.put("userId", userId);
            rps.put("requestType", requestType);
            rps.put("page", String.valueOf(page));
            // 发送POST请求
            DIClient.create("https://courses.example/api");
            // The path is appended to the address given to DIClient.create just before the post.
            DIClient.post("/mobilecourse", rps,
                    new JsonHttpResponseHandler() {
                        // These fields belong to this one request's handler. The dialog is only
                        // built for page 1, so on later pages it stays null and only the refresh
                        // spinner shows.
                        MaterialDialog dialog;
                        Gson gson;
                        @Override
                        public void onStart() {
                            gson = new Gson();
                            if (page == 1){
                                dialog = new MaterialDialog.Builder(getExtendActivity())
                                        .content(R.string.string_load_n_wait).progress(true, 0)
                                        .cancelable(true).show();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // A state value not listed below calls neither onUiSuccess nor
                                // onUiFailure; the handler then only dismisses the dialog and
                                // stops the spinner.
                                switch (response.getString("state")) {
                                    case "1":// 有数据
                                        JSONArray clipListArray = response.getJSONArray("CourseList");
                                        // State "1" with an empty array is reported as "526".
                                        // onUiFailure then steps the page back and shows a
                                        // no-more-content toast: a pull that asked for page 3 and
                                        // got nothing leaves page at 2.
                                        if (clipListArray.length() > 0){
                                            for (int i = 0; i < clipListArray.length(); i++) {
                                                JSONObject clipObj = clipListArray.getJSONObject(i);
                                                // Each element is turned back into JSON text and
                                                // parsed into a Course by Gson.
                                                Course collectCourse = gson.fromJson(clipObj.toString(), Course.class);
                                                dataList.add(collectCourse);
                                            }
                                            // Called once, after the whole batch has been
                                            // appended.
                                            onUiSuccess();
                                        }else{
                                            onUiFailure("526", "All data has been loaded!");
                                        }
                                        break;
                                    case "0":// 无数据
                                        onUiFailure("0", "No more data.");
                                        break;
                                    case "400":// 无效token
                                        onUiFailure("400", "AccessError 400");
                                        break;
                                    case "500":// 其他设备登陆
                                        onUiFailure("500", "AccessError 500");
                                        break;
                                    case "600":// 其他原因，操作失败
                                        onUiFailure("600", "600Unknown");
                                        break;
                                }
                            } catch (JSONException je) {
                                je.printStackTrace();
                                // A malformed response is treated like state "600", so the page is
                                // stepped back.
                                onUiFailure("600", "AccessError600" + je.getMessage());
                            }
                            // The dialog is dismissed and the spinner stopped after every outcome,
                            // including the exception path.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (couCol_refreshSPL.isRefreshing()){
                                couCol_refreshSPL.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            // String.valueOf keeps Log from receiving a null message.
                            Log.i("OpenCourseData", String.valueOf(throwable.getMessage()));// 失败
                            onUiFailure("600","AccessError600" + throwable.getMessage());
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (couCol_refreshSPL.isRefreshing()){
                                couCol_refreshSPL.setRefreshing(false);
                            }
                        }
                    }); // end of post
        } // end of check Access
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used directly as the dataList index. This holds because the adapter
        // is filled from dataList in the same order, and removals take out the same index from
        // both.
        Course course = dataList.get(position);
        // Marks where the course came from before it is passed to CourseDetailsActivity under the
        // key "Course".
        course.setPassToWhere("CourseCollectActivity.clz");
        CompUtils.jumpTo(getExtendActivity(), CourseDetailsActivity.class, "Course", course);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Asks for confirmation before anything is sent. Returning true consumes the long press,
        // so onItemClick does not also fire for it.
        new MaterialDialog.Builder(this)
                .content(R.string.dialog_deleteItem)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (!Utils.isInternetAvailable(getExtendActivity())) {
                            ViewUtils.showToast(getExtendActivity(), R.string.string_network_off);
                        } else {
                            // 获取保存的Token值
                            String token = PfsUtil.readString("dyc_pfs", "access_token");
                            // 获取Device UID
                            String device = DIApplication.getUid();
                            // 获取用户帐号
                            String userId = PfsUtil.readString("user_pfs", "user_account");
                            // 获取课程编码
                            String courseCode = dataList.get(position).getCourseCode();
                            // 操作行为 undo为取消收藏
                            String actionType = "undo";
                            RequestParams rps = new RequestParams();
                            rps.put("accessToken", token);
                            rps.put("deviceUid", device);
                            rps.put("userId", userId);
                            rps.put("courseCode", courseCode);
                            rps.put("action", actionType);
                            // 发送POST请求
                            DIClient.create("https://courses.example/api");
                            DIClient.post("/collectioncourse", rps,
                                    new JsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            Log.i("DoCourseCollect", statusCode + "");
                                            try {
                                                switch (response.getString("state")) {
                                                    case "2"://取消收藏成功
                                                        // State "2" means the server removed the course. The
                                                        // same index is removed from dataList and from the
                                                        // adapter, so later clicks still map positions to
                                                        // the right course.
                                                        dataList.remove(position);
                                                        quickAdapter.remove(position);
                                                        quickAdapter.notifyDataSetChanged();
                                                        ViewUtils.showToast(getExtendActivity(), "取消收藏成功!");
                                                        // After the last course is removed, the refresh
                                                        // layout is hidden and the empty panel is shown in
                                                        // its place.
                                                        if (dataList.size() == 0){
                                                            couCol_refreshSPL.setVisibility(View.GONE);
                                                            empty_conLL.setVisibility(View.VISIBLE);
                                                        }
                                                        break;
                                                    case "400"://无效token
                                                        // Every failure state shows the same toast. Unlike
                                                        // loadData, no token renewal is attempted here.
                                                        ViewUtils.showToast(getExtendActivity(), "取消收藏失败!");
                                                        break;
                                                    case "500"://其他设备登陆

                                                        ViewUtils.showToast(getExtendActivity(), "取消收藏失败!");
                                                        break;
                                                    case "600"://其他原因，操作失败
                                                        ViewUtils.showToast(getExtendActivity(), "取消收藏失败!");
                                                        break;
                                                    case "0"://操作失败
                                                        ViewUtils.showToast(getExtendActivity(), "取消收藏失败!");
                                                        break;
                                                }
                                            } catch (JSONException je) {
                                                ViewUtils.showToast(getExtendActivity(), "取消收藏失败!");
                                                Log.i("CollectFailed", je.getMessage()); //收藏失败
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers,
                                                              Throwable throwable, JSONObject errorResponse) {
                                            Log.i("DoCourseCollect", statusCode + " Failure"); //收藏失败
                                            ViewUtils.showToast(getExtendActivity(), "取消收藏失败!");
                                        }
                                    }); // end of post
                        } // end of checkAccess
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancelling only closes the dialog and leaves the list untouched.
                        dialog.dismiss();
                    }
                })
        .show();
        return true;
    }

    @Override
    public void onUiSuccess() {
        // The adapter is built on the first successful load and filled from dataList. Later
        // pages refill it from dataList.
        if (quickAdapter == null) {
            // Each row shows the course name and loads the course picture with Picasso. The same
            // image serves as placeholder while loading and on error.
            quickAdapter = new QuickAdapter<Course>(this, R.layout.item_course_collect) {
                @Override
                protected void convert(BaseAdapterHelper helper, Course item) {
                    helper.setText(R.id.icc_nameTV, item.getCourseName());
                    Picasso.with(getExtendActivity())
                            .load(item.getCoursePicture())
                            .placeholder(R.mipmap.image_no_resource_rect).error(R.mipmap.image_no_resource_rect)
                            .into((ImageView) helper.getView(R.id.icc_thumbIV));
                }
            };
            quickAdapter.addAll(dataList);
            couCol_dataLV.setAdapter(quickAdapter);
        }else{
            quickAdapter.replaceAll(dataList);
        }
    }

    @Override
    public void onUiFailure(String errorType, String reason) {
        // The error type doubles as the log tag.
        Log.e(errorType, reason);
        switch (errorType){
            case "400":
                // For "400", the token is renewed and loadData runs again with the page number
                // unchanged.
                new RegainTokenTask(getExtendActivity(), new OtherOpsCallback() {
                    @Override
                    public void copeOtherActions() {
                        loadData();
                    }
                }).tokenPart();
                break;
            case "600":
                // The empty view takes effect only if the list has no rows. The page is lowered
                // unless it is 1: if a pull from 1 to 2 fails, page returns to 1 and the next pull
                // asks for 2 again.
                couCol_dataLV.setEmptyView(empty_conLL);
                if (page > 1){
                    page --;
                }
                break;
            case "526":
                if (page > 1){
                    page--;
                }
                // Shown after the page has already been stepped back to the last page that had
                // data.
                ViewUtils.showToast(getExtendActivity(), R.string.string_no_more_content);
                break;
            case "0":
                // State "0" shows the empty panel only for a first page that produced nothing. The
                // page is not stepped back here, and "500" has no case at all, so it is only
                // logged.
                if (page == 1){
                    if (dataList.size() == 0){
                        couCol_dataLV.setEmptyView(empty_conLL);
                    }
                }
                break;
        }
    }

    @Override
    public void onRecovery() {
        // Returns the screen to its state before the first load: the empty view is detached and
        // hidden, and the page is set back to 1.
        couCol_dataLV.setEmptyView(null);
        empty_conLL.setVisibility(View.GONE);
        page = 1;
        if (dataList.size() > 0){
            dataList.clear();
            // The list and the adapter are cleared together so that positions stay aligned. No new
            // load is started from here.
            if (quickAdapter != null) quickAdapter.clear();
        }
    }
}
