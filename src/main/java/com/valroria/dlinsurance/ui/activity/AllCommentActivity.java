/*
 * Shows one course's comments in a paged, pull-to-refresh list and lets the user post a new one.
 * loadData reads the course from the launching intent and calls getCommentList, which sends the
 * current page and page size and merges the returned comments into dataList and then into the
 * adapter. A top swipe restarts at page 1 and a bottom swipe asks for the next page. A successful
 * post resets paging and reloads. Failed loads go through onUiFailure, and newCmtPublished is
 * handed back to the caller when the screen closes.
 */
package com.valroria.dlinsurance.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.ctrl.interfaces.OtherOpsCallback;
import com.valroria.dlinsurance.ctrl.tasks.RegainTokenTask;
import com.valroria.dlinsurance.obj.data.Comment;
import com.valroria.dlinsurance.obj.data.SingleCourseDetail;
import com.valroria.dlinsurance.pj.DIApplication;
import com.valroria.dlinsurance.ui.service.DLAppendClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.adapters.quickadapter.BaseAdapterHelper;
import pack.hx.helpers.adapters.quickadapter.QuickAdapter;
import pack.hx.helpers.androidUtils.AppUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.own.StandActivity;
import pack.hx.widgets.errorcontent.DynamicBox;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayout;
import pack.hx.widgets.swiperefresh.SwipyRefreshLayoutDirection;

public class AllCommentActivity extends StandActivity {
	private static final int layoutRes = R.layout.activity_comment_all;
	private static final int titleRes = R.string.string_commit_list;
	private static final int pageCount = 10;
	private static final int RESULT_CODE = 101;
	// UI widget
	private SwipyRefreshLayout allCmt_refSRL;
	@Bind(R.id.allCmt_cmtLV)
	ListView allCmt_cmtLV;
	@Bind(R.id.allCmt_cmtET)
	EditText allCmt_cmtET;
	// Data prepare
	private List<Comment> dataList;
	/**
	 * Comes from the "SingleCourseDetail" extra; its course code keys every fetch and post, so
	 * loadData must set it before any swipe or send.
	 */
	private SingleCourseDetail prePageDetail;
	private QuickAdapter<Comment> dataAdapter;
	/**
	 * 1-based index of the page to fetch: bottom swipes raise it, top swipes and successful posts
	 * reset it to 1, failed loads step it back.
	 */
	private int page = 1;
	/**
	 * Once a swipe or post sets this it stays true, so later successful loads rebuild the existing
	 * adapter from dataList.
	 */
	private boolean isRefreshMode = false;
	/**
	 * Set after a successful post and returned to the caller as the "newCmtPublished" extra on
	 * both exit paths.
	 */
	private boolean newCmtPublished = false;
	// the 暂无评论 panel over the list, hidden again when comments arrive
	private DynamicBox box;

	/**
	 * Posts the trimmed input for the current course; with no network or empty text it only shows
	 * a toast and sends nothing.
	 */
	@OnClick(R.id.allCmt_cmtBtn)
	public void commitComment() {
		// If no network, exit
		if (!Utils.isInternetAvailable(this)) {
			ViewUtils.showToast(this, R.string.string_network_off);
		} else {
			//基本数据
			String cmtContent = allCmt_cmtET.getText().toString().trim();
			if (Strings.isNullOrEmpty(cmtContent)) {
				ViewUtils.showToast(this, "请填写后发布!");
			} else {
				// Credentials are read from preferences on every call, so the retry after a token
				// renewal reads whatever is stored then.
				String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
				String deviceUid = DIApplication.getUid();
				String userId = PfsUtil.readString("user_pfs", "user_id");
				RequestParams rps = new RequestParams();
				rps.put("accessToken", accessToken);
				rps.put("deviceUid", deviceUid);
				rps.put("userId", userId);
				rps.put("courseCode", prePageDetail.getCourseCode());
				rps.put("cmtContent", cmtContent);
				// The base address must be set with create before post, because post gets only the
				// relative path.
				DIClient.create("https://dataservice.example");
				DIClient.post("/courseComment/addCourseComment", rps, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							String state = response.getString("state");
							// Any state other than the five listed is ignored apart from logging
							// the response.
							switch (state) {
								case "1":
									ViewUtils.showToast(getExtendActivity(), "发布成功！");
									allCmt_cmtET.setText("");
									// Refresh data
									isRefreshMode = true;
									newCmtPublished = true;
									page = 1;
									dataList.clear();
									if (dataAdapter != null) {
										dataAdapter.clear();
									}
									getCommentList(prePageDetail.getCourseCode());
									break;
								case "0":
									ViewUtils.showToast(getExtendActivity(), "发布失败！");
									break;
								case "400":
									// On state 400 the token is renewed and commitComment runs
									// again; the typed text is still there because the box is
									// cleared only on success.
									new RegainTokenTask(getExtendActivity(), new OtherOpsCallback() {
										@Override
										public void copeOtherActions() {
											commitComment();
										}
									}).tokenPart();
									break;
								case "500":
									AppUtils.showKickOffMessage(getExtendActivity());
									break;
								case "600":
									ViewUtils.showToast(getExtendActivity(), "发布失败！");
									break;
							}
						} catch (JSONException e) {
							Log.e("PublishComment", e.getMessage());
							ViewUtils.showToast(getExtendActivity(), "发布失败！");
						}
						Log.i("PublishComment", response.toString());
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						Log.i("PublishComment", String.valueOf(errorResponse));
						ViewUtils.showToast(getExtendActivity(), "发布失败！");
					}
				});
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStandValues(layoutRes, titleRes).goStand(false);
		// Views are set up before loadData because the first response's handlers use the swipe
		// layout and list, and dataList must exist before any response arrives.
		initViews();
		dataList = new ArrayList<>();
		loadData();
	}

	void initViews() {
		allCmt_refSRL = (SwipyRefreshLayout) findViewById(R.id.allCmt_refSRL);
		// Activity specific
		allCmt_refSRL.setDirection(SwipyRefreshLayoutDirection.BOTH);
		allCmt_refSRL.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// Example: with pages 1 and 2 shown, a bottom swipe sets page to 3 and fetches it;
				// a top swipe empties dataList and refetches page 1.
				isRefreshMode = true;
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					page = 1;
					dataList.clear();
				} else {
					page++;
				}
				getCommentList(prePageDetail.getCourseCode());
			}
		});
	}

	void loadData() {
		prePageDetail = getIntent().getParcelableExtra("SingleCourseDetail");
		if (prePageDetail.getCourseCode() != null) {
			getCommentList(prePageDetail.getCourseCode());
		}
	}

	/**
	 * Fetches one page for courseCode behind a cancelable progress dialog. With no network it
	 * passes onUiFailure a code that matches none of its cases, so only the log and the page
	 * step-back apply.
	 */
	void getCommentList(String courseCode) {
		// If no network, exit
		if (!Utils.isInternetAvailable(this)) {
			onUiFailure("525", "Internet is disconnected!");
		} else {//基本数据
			String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
			String deviceUid = DIApplication.getUid();
			String userId = PfsUtil.readString("user_pfs", "user_id");
			RequestParams rps = new RequestParams();
			rps.put("accessToken", accessToken);
			rps.put("deviceUid", deviceUid);
			rps.put("userId", userId);
			rps.put("courseCode", courseCode);
			rps.put("page", String.valueOf(page));
			rps.put("pageCount", String.valueOf(pageCount));
			DLAppendClient.directPost("https://dataservice.example/courseComment/courseCommentGet", rps, new JsonHttpResponseHandler() {
				MaterialDialog dialog;
				Gson gson;

				@Override
				public void onStart() {
					// called before request is started
					gson = new Gson();
					dialog = new MaterialDialog.Builder(getExtendActivity())
						.content(R.string.string_load_n_wait)
						.progress(true, 0)
						.cancelable(true)
						.show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						String state = response.getString("state");
						switch (state) {
							case "1":
								JSONArray cmtJArray = response.getJSONArray("entityObject");
								// An empty page marks the end: onUiFailure with "0" shows the
								// empty panel if nothing is loaded, else a toast, and steps page
								// back so the next bottom swipe asks for the same page.
								if (cmtJArray.length() == 0) {
									onUiFailure("0", "No more content");
									allCmt_refSRL.setRefreshing(false);
									break;// Break case 1
								}
								for (int i = 0; i < cmtJArray.length(); i++) {
									Comment comment = gson.fromJson(cmtJArray.getJSONObject(i).toString(), Comment.class);
									// Add data that is not contained in list
									if (!dataList.contains(comment)) {
										dataList.add(comment);
									}
								}
								if (box != null) {
									box.hideAll();
								}
								// An existing adapter is refilled from the whole of dataList only
								// in refresh mode; the first load instead builds the adapter and
								// attaches it to the list.
								if (dataAdapter != null) {
									// Relate to load more mode
									if (isRefreshMode) {
										dataAdapter.clear();
										dataAdapter.replaceAll(dataList);
										dataAdapter.notifyDataSetChanged();
									}
								} else {
									dataAdapter = new QuickAdapter<Comment>(getExtendActivity(), R.layout.item_comment_list) {
										@Override
										protected void convert(BaseAdapterHelper helper, Comment item) {
											if (Strings.isNullOrEmpty(item.getUserPortrait())) {
												helper.setImageResource(R.id.cmtItem_avaCIV, R.mipmap.image_avatar);
											} else {
												Picasso.with(getExtendActivity()).load(item.getUserPortrait()).error(R.mipmap.image_avatar).placeholder(getResources().getDrawable(R.mipmap.image_avatar)).into((ImageView) helper.getView(R.id.cmtItem_avaCIV));
											}
											helper.setText(R.id.cmtItem_accTV, Strings.isNullOrEmpty(item.getUserId()) ? "Anonymous" : item.getUserAccount());
											helper.setText(R.id.cmtItem_cntTV, item.getCmtContent());

											// publishTime is split at index 10: the first 10
											// characters are the yyyy-MM-dd date and the rest is
											// the time with its leading space. Dashes become
											// colons and the part after the last colon is dropped,
											// so " 14-25-36" becomes " 14:25".
											String hMS = item.getPublishTime().substring(10).replace("-", ":");
											int lastSplitterPos = hMS.lastIndexOf(":");
											hMS = hMS.substring(0, lastSplitterPos);
											String yMD = item.getPublishTime().substring(0, 10);


											Calendar calendar = Calendar.getInstance();
											Date today = calendar.getTime();
											SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
											String todayString = dateFormat.format(today);
											String result;
											// Comments from the current day show 今天 and the time;
											// older ones show date and time with the first two
											// year digits cut by substring(2), giving yy-MM-dd.
											if (yMD.equals(todayString)) {
												result = "今天 " + hMS;
											} else {

												result = (yMD + " " + hMS).substring(2);
											}
											helper.setText(R.id.cmtItem_floorTV, result);

										}
									};
									dataAdapter.addAll(dataList);
									allCmt_cmtLV.setAdapter(dataAdapter);
								}
								break;
							case "0":
								onUiFailure("0", "No more data");
								break;
							case "400":
								onUiFailure("400", "tiem out");
								break;
							case "500":
								onUiFailure("500", "Other device login...");
								break;
							case "600":
								onUiFailure("600", "Unknown errors");
								break;
						}
					} catch (JSONException je) {
						je.printStackTrace();
					}
					// Runs after every state and after a JSON error too, so a successful response
					// ends both the swipe spinner and the dialog.
					if (allCmt_refSRL.isRefreshing()) {
						allCmt_refSRL.setRefreshing(false);
					}
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// A transport failure is treated as state 600; the swipe spinner is stopped
					// here only when page is above 1.
					onUiFailure("600", String.valueOf(throwable.getMessage()));
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onUiFailure(String errorType, String reason) {
		Log.e(errorType, reason);
		switch (errorType) {
			case "0":// At bottom of list view and none of data can be more
				// Set null data control specific
				if (dataList.size() == 0) {
					box = new DynamicBox(getExtendActivity(), allCmt_cmtLV);
					box.showExceptionLayout();
					box.setOtherExceptionMessage(getString(R.string.no_comment));
					box.setActionButtonVisibility(false);
				} else {
					ViewUtils.showToast(getExtendActivity(), R.string.string_no_more_content);
				}
				break;
			case "400":
				new RegainTokenTask(getExtendActivity(), new OtherOpsCallback() {
					@Override
					public void copeOtherActions() {
						getCommentList(prePageDetail.getCourseCode());
					}
				}).tokenPart();
				break;
			case "500":
				AppUtils.showKickOffMessage(getExtendActivity());
				break;
			case "600":
				DynamicBox errorBox = new DynamicBox(getExtendActivity(), R.layout.exception_failure);
				errorBox.showExceptionLayout();
				break;
		}
		// Step the page back after a failed load
		if (page > 1) {
			// Example: a bottom swipe that moved page from 2 to 3 and failed leaves page at 2, so
			// the next bottom swipe requests page 3 again.
			page -= 1;
			allCmt_refSRL.setRefreshing(false);
		}
	}

	@Override
	public void onUiSuccess() {
		// Common operations after UI changing
		if (dataAdapter != null) {
			dataAdapter.addAll(dataList);
			dataAdapter.notifyDataSetChanged();
		} else {
			dataAdapter = new QuickAdapter<Comment>(this, R.layout.item_comment_list) {
				@Override
				protected void convert(BaseAdapterHelper helper, Comment item) {
					if (Strings.isNullOrEmpty(item.getUserPortrait())) {
						helper.setImageResource(R.id.cmtItem_avaCIV, R.mipmap.image_avatar);
					} else {
						Picasso.with(getExtendActivity()).load(item.getUserPortrait()).placeholder(getExtendActivity().getResources().getDrawable(R.mipmap.image_avatar)).error(R.mipmap.image_avatar).into((ImageView) helper.getView(R.id.cmtItem_avaCIV));
					}
					helper.setText(R.id.cmtItem_accTV, Strings.isNullOrEmpty(item.getUserId()) ? "Anonymous" : item.getUserAccount());
					helper.setText(R.id.cmtItem_cntTV, item.getCmtContent());
					helper.setText(R.id.cmtItem_floorTV, item.getPublishTime().substring(0, 10));

				}
			};
			dataAdapter.addAll(dataList);
			allCmt_cmtLV.setAdapter(dataAdapter);
		}
		// Restore default status
		if (page > 1) {
			allCmt_refSRL.setRefreshing(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled;
		switch (menuItem.getItemId()) {
			case android.R.id.home://Left toolbar button-->返回
				Intent backIntent = getIntent();
				backIntent.putExtra("newCmtPublished", newCmtPublished);
				setResult(RESULT_CODE, backIntent);
				finish();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(menuItem);
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		Intent backIntent = getIntent();
		backIntent.putExtra("newCmtPublished", newCmtPublished);
		setResult(RESULT_CODE, backIntent);
		super.onBackPressed();
	}
}
