/*
 * Shows a paged list of courses in one of two swappable views, a flip view and a two-column
 * staggered grid, both backed by the same dataList. While no load has succeeded, onCreateView
 * inflates the layout and calls init, which builds both views and calls goDataTask; each pull to
 * refresh raises page and requests again. goDataTask posts the stored credentials and page number,
 * appends the parsed courses to dataList and hands off to onUiSuccess, or on any failure to
 * onUiFailure, which picks an error view or a toast and may step page back. changeStyle swaps the
 * attached view using viewCache and nextStyle, and onRecovery resets page and reattaches or
 * reinitialises.
 */
package com.valroria.dlinsurance.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.adapters.OpenCourseAdapter;
import com.valroria.dlinsurance.ctrl.adapters.OpenCourseFragmentAdapter;
import com.valroria.dlinsurance.ctrl.events.AccessTokenCondition;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.UInterface;
import com.valroria.dlinsurance.obj.data.Course;
import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.ui.activity.CourseDetailsActivity;
import com.valroria.dlinsurance.ui.activity.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.widgets.flipview.FlipView;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.recyclerview.RecyclerGridDecoration;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayout;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayoutDirection;

/**
 * Implements UInterface's callbacks onUiSuccess, onUiFailure and onRecovery, which are called from
 * the request handler and from the error view buttons.
 */
public class OpenCourseFragment extends Fragment implements UInterface {

    /**
     * These keys serve both as viewCache keys and as nextStyle values.
     */
    private static final String ERROR_STYLE = "ERROR";
    private static final String MULTI_STYLE = "MULTI";
    private static final String SINGLE_STYLE = "SINGLE";
    /**
     * Page number sent with each request, starting at 1. A refresh raises it before the request.
     * Failure codes 2 and -1 lower it but not below 1, while the empty-page code lowers it
     * unconditionally.
     */
    private int page = 1;
    /**
     * Set true only by onUiSuccess. While it is false, onCreateView inflates again and onRecovery
     * reruns init.
     */
    private boolean isInit;
    /**
     * The style the next tap on ocf_chgBtn switches to: after SINGLE is shown this is MULTI.
     */
    private String nextStyle = SINGLE_STYLE;
    /**
     * Root view kept across onCreateView calls, so after a successful load a recreated view
     * hierarchy reuses it.
     */
    private View fragmentView;
    /**
     * Holds the flip, grid or error view. Callers check a child count of 0 or 1 to decide whether
     * to clear it first.
     */
    private FrameLayout ocf_flexConFL;
    /**
     * Maps SINGLE to flipView, MULTI to recyclerView and, after an offline failure, ERROR to the
     * error view. It is filled by onUiSuccess or onRecovery and emptied by an offline failure.
     */
    private Map<String, View> viewCache;
    private View flipView;

    @Bind(R.id.ocf_chgBtn)
    ImageView ocf_chgBtn;

    /**
     * Root of the grid layout, which holds the refresh layout and the RecyclerView; it is not the
     * RecyclerView itself.
     */
    private View recyclerView;
    private FlipView ocf_conFLP;
    private RecyclerView ocf_dataRV;
    private OpenCourseAdapter recyclerAdapter;
    private OpenCourseFragmentAdapter adapter;
    /**
     * Shared by both adapters. Responses append to it and nothing here clears it, so pages
     * accumulate.
     */
    private List<Course> dataList;
    private SwipyRefreshLayout ocf_refSRL;


    /**
     * Opens the host's drag layout when it exists. The host activity must be a MainActivity, or
     * the cast fails.
     */
    @OnClick(R.id.ocf_slideBtn)
    public void openSlide() {
        if (((MainActivity) getActivity()).main_dragLayout != null) {
            ((MainActivity) getActivity()).main_dragLayout.open(true);
        }
    }

    /**
     * For example, after the first success SINGLE is attached and nextStyle is MULTI, so a tap
     * attaches the grid and sets nextStyle back to SINGLE.
     */
    @OnClick(R.id.ocf_chgBtn)
    public void changeStyle() {
        // Empties the container, including views still finishing a removal animation, before the
        // other style is attached.
        ocf_flexConFL.removeAllViews();
        ocf_flexConFL.clearDisappearingChildren();
        switch (nextStyle) {
            case SINGLE_STYLE:
                // Both entries must be in viewCache, which holds once onUiSuccess or onRecovery
                // has run. The offline path that empties the cache also hides this button.
                ocf_flexConFL.addView(viewCache.get(SINGLE_STYLE));
                viewCache.get(SINGLE_STYLE).setVisibility(View.VISIBLE);
                viewCache.get(MULTI_STYLE).setVisibility(View.GONE);
                nextStyle = MULTI_STYLE;
                break;
            case MULTI_STYLE:
                ocf_flexConFL.addView(viewCache.get(MULTI_STYLE));
                viewCache.get(MULTI_STYLE).setVisibility(View.VISIBLE);
                viewCache.get(SINGLE_STYLE).setVisibility(View.GONE);
                nextStyle = SINGLE_STYLE;
                break;
            case ERROR_STYLE:
                onUiFailure("525", "Internet disconnected!");
                break;
            default:
                break;

        }
    }

    /**
     * Inflates, binds and loads only while isInit is false. After a successful load the kept
     * fragmentView is returned as it is, with its data and current style.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isInit) {
            fragmentView = inflater.inflate(R.layout.fragment_open_course, container, false);
            ButterKnife.bind(this, fragmentView);
            init();
        }
        return fragmentView;
    }

    /**
     * Creates the list and cache, inflates both style views, hooks pull-to-refresh and starts the
     * first request. fragmentView must already be set, since the container is looked up in it.
     */
    void init() {
        ocf_flexConFL = ((FrameLayout) fragmentView.findViewById(R.id.ocf_flexConFL));
        viewCache = new HashMap<>(2);
        dataList = new ArrayList<Course>();
        // Inflated with no parent so they can be added to and removed from ocf_flexConFL freely.
        flipView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.merge_ocf_flip_view, null, false);
        recyclerView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.merge_open_course, null, false);
        ocf_conFLP = (FlipView) flipView.findViewById(R.id.ocf_conFLP);
        ocf_dataRV = ((RecyclerView) recyclerView.findViewById(R.id.ocf_dataRV));
        ocf_refSRL = ((SwipyRefreshLayout) recyclerView.findViewById(R.id.ocf_refSRL));
        ocf_refSRL.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Each refresh asks for the next page; the failure paths step page back when
                // nothing is added.
                page += 1;
                goDataTask();
            }
        });
        goDataTask();
    }

    /**
     * Creates the flip adapter over dataList on the first success. After that it only notifies the
     * adapter, because the same list instance has been appended to.
     */
    void loadFlipView() {
        if (adapter == null) {
            adapter = new OpenCourseFragmentAdapter(getActivity(), dataList);
            ocf_conFLP.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as loadFlipView, and on first use it also sets a two-column vertical staggered
     * layout with grid spacing.
     */
    void loadRecyclerView() {
        if (recyclerAdapter == null) {
            recyclerAdapter = new OpenCourseAdapter(dataList);
            ocf_dataRV.setAdapter(recyclerAdapter);
            ocf_dataRV.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            ocf_dataRV.addItemDecoration(new RecyclerGridDecoration(getActivity()));
            recyclerAdapter.setOnItemClickListener(new OpenCourseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes dataList directly, because the adapter was built over
                    // that same list.
                    Course course = dataList.get(position);
                    // Marks where the course came from before passing it to CourseDetailsActivity
                    // under the key "Course".
                    course.setPassToWhere("OpenCourseFragment.clz");
                    CompUtils.jumpTo(getActivity(), CourseDetailsActivity.class, "Course", course);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        } else {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs after every page that has items. The cache puts are guarded so later pages leave the
     * entries alone. The flip view is attached only when the container is empty, so later pages
     * keep whichever style is showing.
     */
    @Override
    public void onUiSuccess() {
        loadFlipView();
        loadRecyclerView();
        if (!viewCache.containsKey(SINGLE_STYLE)) {
            viewCache.put(SINGLE_STYLE, flipView);
        }
        if (!viewCache.containsKey(MULTI_STYLE)) {
            viewCache.put(MULTI_STYLE, recyclerView);
        }
        if (ocf_flexConFL.getChildCount() == 0) {
            ocf_flexConFL.removeAllViews();
            ocf_flexConFL.addView(viewCache.get(SINGLE_STYLE));
            nextStyle = MULTI_STYLE;
        }
        // Records that data exists, which changes how onCreateView and onRecovery behave.
        isInit = true;
    }

    /**
     * Maps errorType to a code and updates the UI. When the fragment has no activity, only the
     * spinner stops. For example, server state "500" arrives here as "500", falls to code -1, and
     * with page 3 leaves page at 2 and shows a toast.
     */
    @Override
    public void onUiFailure(String errorType, String reason) {
        int errorCode = 0;
        ocf_refSRL.setRefreshing(false);
        if (getActivity() != null) {
            View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.exception_no_internet, null, false);
            switch (errorType) {
                case "525": // internet disconnected
                    errorCode = 0;
                    break;
                case "403": // request error
                    errorCode = 2;
                    break;
                case "526": // data has been loaded!
                    errorCode = 1;
                    break;
                default:
                    errorCode = -1;
                    break;
            }

            // Code 0 is offline, 1 is an empty page, 2 is a rejected request. Any other code maps
            // to -1, a failed request: page steps back and a toast tells the user.
            switch (errorCode) {
                case 0:
                    // The error view replaces a single attached style view, and the cache is
                    // emptied, so the style views must be put back by onRecovery. The error view
                    // stays cached under ERROR_STYLE.
                    nextStyle = SINGLE_STYLE;
                    ocf_chgBtn.setVisibility(View.GONE);
                    if (ocf_flexConFL.getChildCount() == 1) {
                        ocf_flexConFL.removeAllViews();
                        viewCache.clear();
                    }
                    viewCache.put(ERROR_STYLE, errorView);
                    ocf_flexConFL.addView(errorView);
                    // Retrying goes ahead only once the network is back; otherwise a toast is
                    // shown and the error view stays.
                    View.OnClickListener offlineOcl = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isInternetAvailable(getActivity())) {
                                onRecovery();
                            } else {
                                ViewUtils.showToast(getActivity(), R.string.string_network_off);
                            }
                        }
                    };
                    errorView.findViewById(R.id.exception_button).setOnClickListener(offlineOcl);
                    errorView.findViewById(R.id.exception_button).setVisibility(View.VISIBLE);
                    break;

                case 1:
                    // Undoes the refresh increment, so the next pull asks for the same page again;
                    // for example, an empty page 3 leaves page at 2 and the next refresh requests
                    // 3.
                    page -= 1;
                    ViewUtils.showToast(getActivity(), R.string.string_no_more_content);
                    Log.w(errorType, reason);
                    break;

                case 2:
                    // Steps back without going below 1: 1 stays 1 and 4 becomes 3. Unlike code 0,
                    // the cache is kept, and whatever is attached is replaced by the error view,
                    // whose buttonError retries.
                    page = page > 1 ? page - 1 : page;
                    ocf_chgBtn.setVisibility(View.GONE);
                    ocf_flexConFL.removeAllViews();
                    ocf_flexConFL.addView(errorView);
                    View.OnClickListener ocl = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isInternetAvailable(getActivity())) {
                                onRecovery();
                            } else {
                                ViewUtils.showToast(getActivity(), R.string.string_network_off);
                            }
                        }
                    };
                    errorView.findViewById(R.id.buttonError).setOnClickListener(ocl);
                    break;

                default:
                    // Failures that keep the current content show a fixed-text toast.
                    page = page > 1 ? page - 1 : page;
                    ViewUtils.showToast(getActivity(), "加载失败");
                    break;
            }
        }
    }

    @Override
    public void onRecovery() {
        // Starts again from page 1. When a load has already succeeded, this only reattaches the
        // flip view, putting the style views back into the cache an offline error cleared, and
        // sends no new request.
        ocf_chgBtn.setVisibility(View.VISIBLE);
        page = 1;
        // With no earlier success, this empties the container and reruns init, which rebuilds both
        // views, the list and the cache and requests page 1.
        if (!isInit) {
            ocf_flexConFL.removeAllViews();
            init();
        } else {
            viewCache.put(SINGLE_STYLE, flipView);
            viewCache.put(MULTI_STYLE, recyclerView);
            // Removes the single attached child, normally the error view, before the flip view is
            // reattached; an empty container is left as it is.
            if (ocf_flexConFL.getChildCount() == 1) {
                ocf_flexConFL.removeAllViews();
            }
            ocf_flexConFL.addView(viewCache.get(SINGLE_STYLE));
            nextStyle = MULTI_STYLE;
        }
    }

    /**
     * Checks connectivity and then the stored credentials. If either is missing it goes straight
     * to onUiFailure with 525 or 403 and sends no request.
     */
    void goDataTask() {
        if (!Utils.isInternetAvailable(getActivity())) {
            onUiFailure("525", "Internet is disconnected...");
        } else {
            // The token and the user id come from two separate preference stores, and the device
            // uid comes from the application.
            String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
            String deviceUid = DIApplication.getUid();
            String userId = PfsUtil.readString("user_pfs", "user_id");
            String requestType = "0";
            if (Strings.isNullOrEmpty(accessToken) || Strings.isNullOrEmpty(userId)) {
                onUiFailure("403", "AccessError403invalid network request.");
            } else {
                RequestParams rps = new RequestParams();
                rps.put("accessToken", accessToken);
                rps.put("deviceUid", deviceUid);
                rps.put("userId", userId);
                rps.put("requestType", requestType);
                // The page is sent as text, for example "2" after the first refresh.
                rps.put("page", String.valueOf(page));
                // The client's base address is set again before every post.
                DIClient.create("https://training.example/portal");
                DIClient.post("/mobilecourse", rps, new JsonHttpResponseHandler() {
                    // Per-request state, created in onStart.
                    MaterialDialog dialog;
                    Gson gson;

                    @Override
                    public void onStart() {
                        gson = new Gson();
                        // Shows an indeterminate progress dialog until the reply arrives.
                        dialog = new MaterialDialog.Builder(getActivity()).content(R.string.string_load_n_wait).progress(true, 0).build();
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            int resultCode = 0;
                            // Only state "1" adds data. State "0" and unknown states change
                            // nothing on screen apart from closing the dialog and the spinner. 400, 500 and 600
                            // are forwarded to onUiFailure unchanged.
                            String state = response.getString("state");
                            switch (state) {
                                case "0":
                                    resultCode = 0;
                                    break;
                                case "1":
                                    resultCode = 1;
                                    break;
                                case "400":
                                    resultCode = 2;
                                    break;
                                case "500":
                                    resultCode = 3;
                                    break;
                                case "600":
                                    resultCode = 4;
                                    break;
                                default:
                                    resultCode = -1;
                                    break;
                            }
                            switch (resultCode) {
                                case 1:
                                    // Each CourseList element is turned back into text, parsed by
                                    // Gson into a Course and appended to dataList. An empty array
                                    // reports 526, the empty-page code.
                                    JSONArray clipListArray = response.getJSONArray("CourseList");
                                    if (clipListArray.length() > 0) {
                                        for (int i = 0; i < clipListArray.length(); i++) {
                                            Course course = gson.fromJson(clipListArray.getJSONObject(i).toString(), Course.class);
                                            dataList.add(course);
                                        }
                                        onUiSuccess();
                                    } else {
                                        onUiFailure("526", "All data has been loaded!");
                                    }
                                    break;
                                case 2:
                                    onUiFailure("400", "AccessError 400");
                                    break;
                                case 3:
                                    onUiFailure("500", "AccessError 500");
                                    break;
                                case 4:
                                    onUiFailure("600", "600Unknown");
                                    break;
                            }

                        } catch (JSONException je) {
                            je.printStackTrace();
                            // A missing state or CourseList key, or a non-object element, ends up
                            // as 600, which onUiFailure handles as a general failure.
                            onUiFailure("600", "AccessError600" + je.getMessage());
                        } finally {
                            // onStart runs before onSuccess, so the dialog exists by the time this
                            // runs. The refresh spinner stops after every reply.
                            dialog.dismiss();
                            ocf_refSRL.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        onUiFailure("600", "AccessError600" + throwable.getMessage());
                    }
                });
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Otto subscriber for AccessTokenCondition events. It runs only for a bus this object is
     * registered with, and it only logs that the event arrived.
     */
    @Subscribe
    public void receiveACT(AccessTokenCondition act) {
        Log.i("ReceiveACT", "yes, got it");
    }
}
