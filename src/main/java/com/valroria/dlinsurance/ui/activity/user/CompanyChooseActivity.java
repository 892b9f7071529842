/*
 * Lets the user pick a company from a paged server list and returns it to the caller.
 * initViewWithData sets up the bar, the list, pull refresh and a progress dialog, then goTask
 * posts the request. Its response handler appends parsed rows to dataList and calls onUiSuccess,
 * which fills the adapter, or onUiFailure, which adjusts page and shows an error view or regains
 * the token. search, retry and the pull listener all change the shared page, loadMode and
 * searchKey fields before calling goTask, and tapping a row ends the activity with the chosen
 * company in the result intent.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.interfaces.UInterface;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.obj.data.FirmAllInfo;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import pack.hx.helpers.adapters.quickadapter.BaseAdapterHelper;
import pack.hx.helpers.adapters.quickadapter.QuickAdapter;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.widgets.errorcontent.DynamicBox;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayout;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayoutDirection;

public class CompanyChooseActivity extends AppCompatActivity implements UInterface {
    private static final int Options = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE;
    /**
     * Result code sent back with the chosen company, in place of RESULT_OK.
     */
    private static final int RESULT_CODE=400;
    @Bind(R.id.cpyChs_dataLV)
    ListView cpyChs_dataLV;
    @Bind(R.id.cpyChs_keyET)
    EditText cpyChs_keyET;
    @Bind(R.id.netErr_conLL)
    LinearLayout netErr_conLL;
    @Bind(R.id.cpyChs_frontLL)
    LinearLayout cpyChs_frontLL;
    private SwipyRefreshLayout cpyChs_refreshSPL;
    private QuickAdapter<FirmAllInfo> adapter;
    /**
     * Pages start at 1 and the number is sent as "page". Each pull raises it before the request,
     * failure "0" lowers it again while it is above 1, and "400" lowers it before the retry raises it.
     */
    private int page = 1;
    /**
     * True when the latest success returned an empty array; search and retry reset it to false.
     */
    private boolean isLastPageEmpty;
    /**
     * -1 for the first load, search and retry, 0 for a pull-up and 1 for a pull-down. In onSuccess
     * and onUiSuccess the spinner is stopped only for 0 and 1, and both values act alike;
     * onUiFailure stops it whatever the mode.
     */
    private int loadMode = -1;
    /**
     * The keyword of the last search, sent again by pulls and the token retry; "" lists all.
     */
    private String searchKey = "";
    /**
     * Shown once while the first page loads; the first success or failure dismisses it.
     */
    private MaterialDialog dialog;
    /**
     * Holds every row fetched since the last search or retry, in the order received. List view
     * positions index it directly because the adapter is refilled from it.
     */
    private List<FirmAllInfo> dataList;

    @OnClick(R.id.buttonError)
    public void retry() {
        // Checked first so that, while still offline, the error panel stays and only a toast
        // appears.
        if (Utils.isInternetAvailable(getActivity())) {
            onRecovery();
            if (page > 1) {
                page = 1;
                loadMode = -1;
                isLastPageEmpty = false;
            }
            // Retry sends an empty company name, so it does not repeat a typed keyword. It reloads
            // page 1 in place of the rows already listed.
            searchKey = "";
            // Only dataList is cleared here; the adapter keeps its old rows until the next success
            // refills it from dataList.
            dataList.clear();
            String idx = getIntent().getStringExtra("FIRM_IDX");
            String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
            // The third argument is the FIRM_IDX extra, sent as occupationType; the token is read
            // fresh from preferences.
            goTask(accessToken, "", idx);
        } else {
            ViewUtils.showToast(getActivity(), R.string.string_network_off);
        }
    }

    @OnClick(R.id.cpyChs_searchBtn)
    public void search() {
        onRecovery();
        page = 1;
        loadMode = -1;
        isLastPageEmpty = false;
        String idx = getIntent().getStringExtra("FIRM_IDX");
        String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
        // page, loadMode and isLastPageEmpty are already reset before this check, so a blank
        // keyword still resets them even though no request is sent.
        String searchValue = cpyChs_keyET.getText().toString().trim();
        if (Strings.isNullOrEmpty(searchValue)) {
            ViewUtils.showToast(getActivity(), R.string.input_key_to_search);
        } else {
            // Clears the list and the adapter together, so the old rows disappear even if the
            // search request then fails.
            if (dataList != null && dataList.size() > 0) {
                dataList.clear();
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
            searchKey = searchValue;
            goTask(accessToken, searchValue, idx, "FIRM_IDX");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_choose);
        ButterKnife.bind(this);
        initViewWithData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean success = true;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                success = super.onOptionsItemSelected(menuItem);
        }
        return success;
    }

    void initViewWithData() {
        setupBars();
        // Read once here and captured by the pull listener and by the first request.
        final String idx = getIntent().getStringExtra("FIRM_IDX");
        final String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
        cpyChs_dataLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches dataList because onUiSuccess refills the adapter from dataList
                // in the same order.
                FirmAllInfo firmAllInfo = dataList.get(position);
                // Reuses the launching intent, so its FIRM_IDX extra goes back alongside the
                // picked company.
                Intent backIntent = getIntent();
                backIntent.putExtra("FirmAllInfo",firmAllInfo);
                setResult(RESULT_CODE,backIntent);
                finish();
            }
        });

        cpyChs_refreshSPL = (SwipyRefreshLayout) findViewById(R.id.cpyChs_refreshSPL);
        cpyChs_refreshSPL.setDirection(SwipyRefreshLayoutDirection.BOTH);
        cpyChs_refreshSPL.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // BOTTOM is a pull-up. Any other direction is treated as a pull-down. Both raise
                // page and request with the last search's keyword.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    Log.i("RefreshDown", "上拉加载更多");
                    loadMode = 0;
                    page++;
                    goTask(accessToken, searchKey, idx);
                } else {
                    Log.i("RefreshUp", "下拉刷新");
                    loadMode = 1;
                    page++;
                    goTask(accessToken, searchKey, idx);
                }
            }
        });

        // An indeterminate, cancelable progress dialog shown before the first request.
        dialog = new MaterialDialog.Builder(getActivity())
                .content(R.string.string_load_n_wait)
                .progress(true, 0)
                .cancelable(true)
                .show();
        // Created before the first goTask so the response handler has a list to append to.
        dataList = new ArrayList<>();
        goTask(accessToken, "", idx);
    }

    void setupBars() {
        getSupportActionBar().show();
        getSupportActionBar().setDisplayOptions(Options);
        getSupportActionBar().setTitle(R.string.string_choose_company);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * params[0] is the token, params[1] the company name and params[2] the occupation type, while
     * page comes from the field. When offline no request is made, and the "525" path shows the
     * network panel.
     */
    private void goTask(String... params) {
        if (!Utils.isInternetAvailable(this)) {
            onUiFailure("525", "No Internet, it is disconnected.");
        } else {
            RequestParams rps = new RequestParams();
            rps.put("accessToken", params[0]);
            rps.put("companyName", params[1]);
            rps.put("occupationType", params[2]);
            rps.put("page", String.valueOf(page));
            DIClient.create("https://api.host.example");
            DIClient.post("/company/companyChoose", rps, new JsonHttpResponseHandler() {
                Gson gson;

                @Override
                public void onStart() {
                    // Created on start, so each request has a parser before any response arrives.
                    gson = new Gson();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        String state = response.getString("state");
                        // A state other than the four listed changes nothing on screen, and the
                        // dialog stays open.
                        switch (state) {
                            case "1":
                                JSONArray dataJSONArray = response.getJSONArray("entityObject");
                                // Dismissed before the empty check, so an empty first page also
                                // closes the dialog.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                // An empty page leaves dataList and the raised page as they are:
                                // after page 3 comes back empty, page stays 3 and the next pull
                                // asks for 4.
                                isLastPageEmpty = dataJSONArray.length() == 0;
                                if (isLastPageEmpty) {
                                    switch (loadMode) {
                                        case 0:
                                            cpyChs_refreshSPL.setRefreshing(false);
                                            break;
                                        case 1:
                                            cpyChs_refreshSPL.setRefreshing(false);
                                            break;
                                    }
                                    ViewUtils.showToast(getActivity(), R.string.string_no_more_content);
                                    // This break leaves the state switch, so onUiSuccess is not
                                    // called for an empty page.
                                    break;
                                }
                                // Rows are appended for a pull-down too, so both directions add to
                                // the end of the list.
                                for (int i = 0; i < dataJSONArray.length(); i++) {
                                    JSONObject dataObj = dataJSONArray.getJSONObject(i);
                                    FirmAllInfo firmAllInfo = gson.fromJson(dataObj.toString(), FirmAllInfo.class);
                                    dataList.add(firmAllInfo);
                                }
                                onUiSuccess();
                                break;
                            case "0":
                                onUiFailure("0", "获取数据失败");
                                break;
                            case "400":
                                onUiFailure("400", "验证令牌实效");
                                break;
                            case "600":
                                onUiFailure("600", "其他未知异常");
                                break;
                        }
                    } catch (Exception e) {
                        Log.e("RetryCompanyChoose", e.getMessage());
                        onUiFailure("600", e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Transport errors and non-JSON error bodies come here and are also handled as
                    // "600".
                    onUiFailure("600", throwable.getMessage() + "Response Exception");
                }
            });
        }
    }

    @Override
    public void onUiSuccess() {
        // The first success creates the adapter and attaches it. Later successes stop the pull
        // spinner and replace the adapter's rows with all of dataList: 10 rows on page 1 plus 10
        // from a pull-up give 20 in dataList, and the adapter is cleared and refilled with those
        // 20.
        if (adapter == null) {
            adapter = new QuickAdapter<FirmAllInfo>(this, R.layout.item_company_choose) {
                @Override
                protected void convert(BaseAdapterHelper helper, FirmAllInfo item) {
                    helper.setText(R.id.icc_rootTV, item.getCompanyAllName());
                }
            };
            adapter.addAll(dataList);
            cpyChs_dataLV.setAdapter(adapter);
        } else {
            switch (loadMode) {
                case 0:
                    cpyChs_refreshSPL.setRefreshing(false);
                    break;
                case 1:
                    cpyChs_refreshSPL.setRefreshing(false);
                    break;
            }
            adapter.clear();
            adapter.addAll(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUiFailure(String errorType, String reason) {
        // Every failure closes the dialog and stops the spinner before the type-specific handling.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        cpyChs_refreshSPL.setRefreshing(false);
        DynamicBox boxNoData = null;
        DynamicBox otherBox = null;
        switch (errorType) {
            case "0":
                Log.i("NORMAL_FAILED", "No data in response body with reason of" + reason);
                // For example, a failure on page 3 lowers it to 2, so the next pull asks for 3
                // again; at page 1 it stays 1.
                if(page>1){
                    page--;
                }
                boxNoData = new DynamicBox(this, R.layout.activity_company_choose);
                boxNoData.showExceptionLayout();
                boxNoData.setOtherExceptionMessage(getResources().getString(R.string.string_type_has_no_data));
                break;
            // Steps page back, then regains the token. The callback raises page again and repeats
            // the request with the last search's keyword, so the same page is asked for.
            case "400":
                page--;
                new RegainTokenTask(getActivity(), new OtherOpsCallback() {
                    @Override
                    public void copeOtherActions() {
                        String idx = getIntent().getStringExtra("FIRM_IDX");
                        String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
                        page++;
                        goTask(accessToken, searchKey, idx);
                    }
                }).tokenPart();
                break;
            // Steps page back, then swaps the content for the network error panel, whose button
            // calls retry.
            case "525":
                if(page>1){
                    page--;
                }
                cpyChs_frontLL.setVisibility(View.GONE);
                netErr_conLL.setVisibility(View.VISIBLE);
                break;
            // Steps page back and shows the same no-data box as "0".
            case "600":
                if(page>1){
                    page--;
                }
                otherBox = new DynamicBox(this, R.layout.activity_company_choose);
                otherBox.showExceptionLayout();
                otherBox.setOtherExceptionMessage(getResources().getString(R.string.string_type_has_no_data));
                break;

        }
    }

    /**
     * Restores the content panel and hides the network error panel; search and retry call it
     * before requesting.
     */
    @Override
    public void onRecovery() {
        cpyChs_frontLL.setVisibility(View.VISIBLE);
        netErr_conLL.setVisibility(View.GONE);
    }

    private Activity getActivity() {
        return this;
    }
}
