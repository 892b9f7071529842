/*
 * Shows the top-level course categories in a grid and opens a course list for a tapped category,
 * depending on the login status saved in preferences. onCreateView inflates and binds the layout,
 * and goCategoryTask posts the stored access token and device id. The response's CourseTypeList is
 * parsed into the static data list, a placeholder entry is appended, and the level-1 entries go to
 * loadRecyclerViewDataSet, which assigns images and builds the adapter. Each failure goes through
 * onUiFailure, which picks a retry, a token renewal, a kick-off message or an error layout based
 * on a code. The list is exposed through the static getData.
 */
package com.valroria.dlinsurance.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.adapters.CategoryAdapter;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.interfaces.UInterface;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.obj.data.CourseCategory;
import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.ui.activity.CourseListActivity;
import com.valroria.dlinsurance.ui.activity.SearchActivity;
import com.valroria.dlinsurance.ui.service.DLAppendClient;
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

@SuppressWarnings("unchecked")
public class CourseCategoryFragment extends Fragment implements UInterface {
    /**
     * Assigned by ButterKnife.bind in onCreateView and cleared when the binder unbinds.
     */
    @Bind(R.id.couCty_sortGV)GridView couCty_sortGV;
    private CategoryAdapter adapter;
    /**
     * Six images that are cycled over the categories in order; index 5 is also preset on the
     * placeholder entry.
     */
    private static final int[] imagesId = {
            R.mipmap.image_c1, R.mipmap.image_c2, R.mipmap.image_c3,
            R.mipmap.image_c4, R.mipmap.image_c5, R.mipmap.image_c6};
    /**
     * Static, so it outlives any one fragment instance; it is replaced by a new empty list each
     * time a fetch starts and is filled in onSuccess.
     */
    private static List<CourseCategory> data;
    private View fragmentView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // adapter stays null until a load succeeds, so until then every onCreateView inflates,
        // binds and fetches again; after that the same fragmentView is returned.
        if (adapter == null) {
            fragmentView = inflater.inflate(R.layout.fragment_course_category, container, false);
            ButterKnife.bind(this, fragmentView);

            //此处填装真实服务端数据
            goCategoryTask();
        }
        return fragmentView;
    }

    @SuppressWarnings("unused")
    @OnItemClick(R.id.couCty_sortGV)
    public void toSecondary(int position) {
        // Any status other than the three cases in the switch below falls through with no action.
        String curStatus = PfsUtil.readString("user_pfs", "current_status");
        // Filters to level 1 again on each tap so that position indexes the same list the adapter
        // was built from, as long as data has not changed since then.
        List<CourseCategory> filteredOne = filter(1, data);
        CourseCategory category = filteredOne.get(position);
        if ("999".equals(category.getSubjectionCode())) {//此处专门对“敬请期待”此分项作处理
            ViewUtils.showToast(getActivity(), "敬请期待");
        } else {
            // Anonymous and membership users can open only the category with code 06 and get
            // different messages for the others, while active_membership users can open any
            // category.
            switch (curStatus) {
                case "anonymous":
                    //只放行“06”分项，其它分项都进不去。
                    if ("06".equals(category.getSubjectionCode())) {
                        CompUtils.jumpTo(getActivity(), CourseListActivity.class, "category", category);
                    } else {
                        ViewUtils.showToast(getActivity(), "未登录!");
                    }
                    break;
                case "membership":
                    if ("06".equals(category.getSubjectionCode())) {
                        CompUtils.jumpTo(getActivity(), CourseListActivity.class, "category", category);
                    } else {
                        ViewUtils.showToast(getActivity(), "未激活会员账号!");
                    }
                    break;
                case "active_membership":
                    CompUtils.jumpTo(getActivity(), CourseListActivity.class, "category", category);
                    break;
            }
        }
    }

    @OnClick(R.id.couCol_searchIV)
    public void couCol_searchIV() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    void loadRecyclerViewDataSet(List<CourseCategory> filteredList) {
        //图片按顺序循环分配
        int i = 0;
        for (CourseCategory category : filteredList) {
            category.setImage(imagesId[i]);
            // Wraps the index after the last image, so categories 1 to 7 get images 0, 1, 2, 3, 4,
            // 5, 0; the placeholder's preset image is overwritten by whichever index it lands on.
            i = i + 1 >= imagesId.length ? 0 : i + 1;
        }
        // A new adapter replaces any earlier one, and once it is set, onCreateView stops
        // reloading.
        adapter = new CategoryAdapter(filteredList, true);
        couCty_sortGV.setAdapter(adapter);
    }

    void goCategoryTask() {
        // When offline, code 525 makes onUiFailure show a layout whose tap runs this method again.
        if (!Utils.isInternetAvailable(getActivity())) {
            ViewUtils.showToast(getActivity(), R.string.string_network_off);
            onUiFailure("525", "Internet is disconnected...");
        } else {//网络ok

            // data is replaced before the request, so a retry discards entries left from an
            // earlier attempt.
            data = new ArrayList<>();
            String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
            String deviceUid = DIApplication.getUid();
            RequestParams rps = new RequestParams();
            rps.put("accessToken", accessToken);
            rps.put("deviceUid", deviceUid);
            // onStart shows a loading layout over the grid, and it is hidden again in onSuccess or
            // onFailure.
            DLAppendClient.directPost("https://courses.example/api/coursecurriculum", rps, new JsonHttpResponseHandler() {
                DynamicBox loadingBox;
                Gson gson;

                @Override
                public void onStart() {
                    gson = new Gson();
                    loadingBox = new DynamicBox(getActivity(), couCty_sortGV);
                    loadingBox.showLoadingLayout();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // An expired token ("400") is renewed and the fetch repeated; "500" kicks off.
                    String state = response.optString("state");
                    // Parsing is skipped for these codes, so data stays empty until a repeated
                    // fetch fills it.
                    if (state.equals("400") || state.equals("500")) {
                        loadingBox.hideAll();
                        onUiFailure(state, "AccessError " + state);
                        return;
                    }
                    try {
                        JSONArray cateJsonArr = response.getJSONArray("CourseTypeList");
                        for (int i = 0; i < cateJsonArr.length(); i++) {
                            // Each array element is turned back into JSON text and mapped onto
                            // CourseCategory by Gson.
                            CourseCategory category = gson.fromJson(cateJsonArr.getJSONObject(i).toString(), CourseCategory.class);
                            data.add(category);
                        }
                        //加入“敬请期待”分类
                        CourseCategory waitCategory = new CourseCategory();
                        waitCategory.setImage(imagesId[5]);
                        waitCategory.setSubjectionNames("敬请期待");
                        waitCategory.setSubjectionCode("999");
                        // Level 1 keeps the placeholder in filter's result, and because it is
                        // appended last it shows as the final grid cell.
                        waitCategory.setLevel(1);
                        data.add(waitCategory);
                        onUiSuccess();
                    } catch (JSONException je) {
                        // A missing CourseTypeList or a bad element ends the loop early; entries
                        // parsed so far stay in data but are never displayed, because onUiSuccess
                        // is not reached.
                        onUiFailure("600", je.getMessage());
                    }
                    // Reached after both the parsed path and the JSON-error path.
                    loadingBox.hideAll();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // String.valueOf turns a null exception message into the text "null".
                    onUiFailure("600", String.valueOf(throwable.getMessage()));
                    loadingBox.hideAll();
                }
            });
        }
    }

    /**
     * Returns the entries whose level equals the argument, in their original order; only levels 1,
     * 2 and 3 are matched, and any other level returns an empty list.
     */
    private List<CourseCategory> filter(int level, List<CourseCategory> target) {
        List<CourseCategory> filtered = new ArrayList<>();
        switch (level) {
            case 1:
                for (CourseCategory category : target) {
                    if (category.getLevel() == level)
                        filtered.add(category);
                }
                break;
            case 2:
                for (CourseCategory category : target) {
                    if (category.getLevel() == level)
                        filtered.add(category);
                }
                break;
            case 3:
                for (CourseCategory category : target) {
                    if (category.getLevel() == level)
                        filtered.add(category);
                }
                break;
        }
        return filtered;
    }

    /**
     * Keeps categories whose subjection code starts with parentCode, comparing the first 2, 4 or 6
     * characters: "06" keeps "06" and "0601" but not "0701". Odd lengths throw
     * IllegalArgumentException, and other even lengths, including 0, return an empty list. Every
     * code in target must be at least as long as parentCode, because substring throws otherwise.
     */
    public static List<CourseCategory> filterByParentCode(String parentCode, List<CourseCategory> target) {
        if (parentCode.length() % 2 != 0) throw new IllegalArgumentException("parentCode should be 2n bits");
        List<CourseCategory> filtered = new ArrayList<>();
        switch (parentCode.length()) {
            case 2://根据ParentCode很容易知道，给点前面两位就能锁定大分项。
                for (CourseCategory category : target) {
                    String childCodePre2Bits = category.getSubjectionCode().substring(0, 2);
                    if (childCodePre2Bits.equals(parentCode)) {
                        filtered.add(category);
                    }
                }
                break;
            case 4:
                for (CourseCategory category : target) {
                    String childCodePre4Bits = category.getSubjectionCode().substring(0, 4);
                    if (childCodePre4Bits.equals(parentCode)) {
                        filtered.add(category);
                    }
                }
                break;
            case 6:
                for (CourseCategory category : target) {
                    String childCodePre6Bits = category.getSubjectionCode().substring(0, 6);
                    if (childCodePre6Bits.equals(parentCode)) {
                        filtered.add(category);
                    }
                }
                break;
        }
        return filtered;
    }

    @Override
    public void onUiSuccess() {
        loadRecyclerViewDataSet(filter(1, data));
    }

    @Override
    public void onUiFailure(String errorType, String reason) {
        // The error code doubles as the log tag.
        Log.w(errorType, reason);
        // A new box is created over the grid for each failure; codes with no layout step, such as
        // 400 and 500, leave it unshown.
        final DynamicBox box = new DynamicBox(getActivity(), couCty_sortGV);
        switch (errorType) {
            // Code 525 is the offline case: tapping the box hides it and repeats the fetch.
            case "525":
                box.showInternetOffLayout();
                box.setActionButtonVisibility(false);
                box.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        box.hideAll();
                        goCategoryTask();
                    }
                });
                break;
            case "500":
                AppUtils.showKickOffMessage(getActivity());
                break;
            case "400":
                // Once the token task finishes, copeOtherActions repeats the fetch, which reads
                // the access token from preferences again.
                RegainTokenTask regainTokenTask = new RegainTokenTask(getActivity(), new OtherOpsCallback() {
                    @Override
                    public void copeOtherActions() {
                        goCategoryTask();
                    }
                });
                regainTokenTask.tokenPart();
                break;
            // Codes 600 and 0 both show the generic exception layout.
            case "600":
                box.showExceptionLayout();
                break;
            case "0":
                box.showExceptionLayout();
                break;
        }
    }

    @Override
    public void onRecovery() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns the shared static list itself rather than a copy, and it is null until the first
     * fetch starts.
     */
    public static List<CourseCategory> getData() {
        return data;
    }
}
