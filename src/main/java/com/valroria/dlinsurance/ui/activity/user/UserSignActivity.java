/*
 * Shows a monthly sign-in calendar and lets a logged-in user sign in for today. onCreate reads a
 * stored login flag. A logged-in user goes through init, which fetches the current month's records
 * and refetches whenever the displayed month changes. Each successful fetch refills the shared
 * dates list, which the decorator reads to put dots on signed days, and refreshes the counters and
 * today's status. The button posts a sign request, and on success it reruns init to reload the
 * calendar. A user who is not logged in gets only a toast from the button.
 */
package com.valroria.dlinsurance.ui.activity.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.Utils;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.own.StandActivity;
import pack.hx.widgets.materialcalendar.CalendarDay;
import pack.hx.widgets.materialcalendar.DayViewDecorator;
import pack.hx.widgets.materialcalendar.DayViewFacade;
import pack.hx.widgets.materialcalendar.MaterialCalendarView;
import pack.hx.widgets.materialcalendar.OnMonthChangedListener;
import pack.hx.widgets.materialcalendar.spans.DotSpan;
import pack.hx.widgets.materialdialog.MaterialDialog;

/**
 * @Class Name UserSignActivity
 * @Description 用户进行签到时的页面
 */

public class UserSignActivity extends StandActivity {
    /**
     * The layout and title ids are handed to initStandValues in onCreate.
     */
    private final int curLayoutRes = R.layout.activity_user_sign;
    private final int curTitleRes = R.string.string_sign_info;

    /**
     * These are matched against the "state" integer in each JSON response. Any value without its
     * own case, including STATE_FAIL, goes to the default branch and is reported through
     * onUiFailure.
     */
    private final int STATE_SUCCESS = 0;
    private final int STATE_FAIL = 1;
    private final int STATE_HAVE_SIGNED = 2;

    /**
     * Set to true when a fetch of the current month finds today's day number among the returned
     * days. It picks which status text and icon sign_isSignTV shows.
     */
    private boolean isSignedToday = false;

    /**
     * Holds the signed days of the most recently fetched month. It is cleared and refilled on each
     * successful fetch and read by dayViewDecorator.
     */
    private ArrayList<CalendarDay> dates = new ArrayList<>();

    @Bind(R.id.sign_signBtn)
    public Button signBtn;
    @Bind(R.id.sign_calMCV)
    public MaterialCalendarView calendarView;
    @Bind(R.id.sign_allDaysTV)
    public TextView sign_allDaysTV;
    @Bind(R.id.sign_signAllDaysTV) public TextView sign_signAllDaysTV;
    @Bind(R.id.sign_isSignTV) public TextView sign_isSignTV;

    /**
     * Marks each calendar day found in dates with a 5-pixel red dot. The lookup uses
     * ArrayList.contains, so a match depends on CalendarDay equality.
     */
    DayViewDecorator dayViewDecorator = new DayViewDecorator() {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new DotSpan(5, getResources().getColor(R.color.material_red_500_primary)));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen setup with the layout and title runs first, because both branches below work on
        // the bound views.
        getActivity().initStandValues(curLayoutRes, curTitleRes).goStand(false);
        // The stored login flag picks the branch: a signed-in user gets the calendar and network
        // calls, and anyone else gets only a toast on the button.
        boolean isLogged = PfsUtil.readBoolean("dyc_pfs", "has_been_logged");
        if (isLogged) {
            init();
        } else {
            initNotLogged();
        }

    }

    private void initNotLogged() {
        // This replaces the button's click handling, so no sign request is sent while the user is
        // not logged in.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.showToast(v.getContext(), R.string.login_then_use_it);
            }
        });
    }

    //this function will run only when is logged.
    private void init() {
        calendarView.setCurrentDate(new Date());
        // The total starts at 0 until a response arrives. The "X" placeholder in the string
        // resource is swapped for a red number, and Html.fromHtml renders the font tag.
        sign_allDaysTV.setText(Html.fromHtml(getString(R.string.sign_total_days).replace("X", "<font color='#ff0000'>" + 0 + "</font>")));
        // The month index is zero-based, so the code adds 1 and zero-pads it. For example, year
        // 2024 with month index 2 gives "2024" + "03" = "202403", the same yyyyMM form that the
        // first fetch uses.
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                Log.i("test", "date = " + date);
                String year = String.valueOf(date.getYear());
                String month = String.valueOf((date.getMonth() + 1));
                if (month.length() == 1) {
                    month = "0" + month;
                }
                getSignInfo(year + month);
            }
        });
        // The first fetch is for the current month, formatted as yyyyMM, for example "202403".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Date date = new Date();
        String dateStr = sdf.format(date);
        getSignInfo(dateStr);

        // Today is selected so it stands out in the current month.
        calendarView.setSelectedDate(Calendar.getInstance());
    }

    private void getSignInfo(String dateStr) {
        // A missing or empty id card skips the request with no message. The access token is not
        // checked.
        String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
        String idcard = PfsUtil.readString("user_pfs", "user_idcard");
        if (!Strings.isNullOrEmpty(idcard)) {
            getSignInfoTask(accessToken, idcard, dateStr);
        }
    }
    private void getSignInfoTask(final String accessToken, final String idcard, final String dateStr) {
        // With no connection, the failure is reported with code "525" and no request is sent.
        if (Utils.isInternetAvailable(this)) {
            RequestParams rps = new RequestParams();
            rps.put("access_token", accessToken);
            rps.put("useridentity", idcard);
            rps.put("date", dateStr);
            // The old month's dots are removed before the request, and the decorator is added back
            // only on a successful response.
            calendarView.removeDecorators();
            DIClient.create("https://uac.insurance.example/uac");
            DIClient.post("/mobile/signrecord", rps, new JsonHttpResponseHandler() {
                MaterialDialog dialog;

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        int state = response.getInt("state");
                        switch (state) {
                            case STATE_SUCCESS:
                                response.getString("entityObject");
                                JSONObject entityObject = response.getJSONObject("entityObject");
                                JSONArray array = entityObject.getJSONArray("signinfo");
                                int totalCount = 0;
                                // signinallnum is the server's overall total, shown separately
                                // from the count for the displayed month computed below.
                                String signAllDays = entityObject.getString("signinallnum");
                                sign_signAllDaysTV.setText("共计签到" + signAllDays + "天");
                                Calendar cal = Calendar.getInstance();
                                // dateStr is split back into its parts, so "202403" gives year
                                // 2024 and month 2. This zero-based month matches Calendar.MONTH
                                // and CalendarDay.
                                int year = Integer.parseInt(dateStr.substring(0, 4));
                                int month = Integer.parseInt(dateStr.substring(4, 6)) - 1;
                                // only days of the current month can mark today as signed
                                boolean isCurrentMonth = cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) == month;
                                // The previous month's days are dropped so the decorator only
                                // reflects this response.
                                dates.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element is a day-of-month number. For example, 5
                                    // with "202403" becomes CalendarDay(2024, 2, 5).
                                    CalendarDay day = CalendarDay.from(year, month, array.getInt(i));
                                    dates.add(day);
                                    if (isCurrentMonth && cal.get(Calendar.DATE) == array.getInt(i)) {
                                        isSignedToday = true;
                                    }
                                    // totalCount ends up equal to the array length, and a repeated
                                    // day is counted twice.
                                    ++totalCount;
                                }
                                sign_allDaysTV.setText(Html.fromHtml(getString(R.string.sign_total_days).replace("X", "<font color='#ff0000'>" + totalCount + "</font>")));
                                if (isSignedToday) {
                                    sign_isSignTV.setTextColor(getResources().getColor(R.color.material_green_500_primary));
                                    sign_isSignTV.setText(R.string.signed_today);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_signed);
                                    // setCompoundDrawables draws the drawable at its own bounds,
                                    // so the bounds are set to 32×32 before it is attached.
                                    drawable.setBounds(0, 0, 32, 32);
                                    sign_isSignTV.setCompoundDrawables(null, null, drawable, null);
                                } else {
                                    sign_isSignTV.setTextColor(getResources().getColor(R.color.material_red_500_primary));
                                    sign_isSignTV.setText(R.string.unsign_today);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_not_sign);
                                    drawable.setBounds(0, 0, 32, 32);
                                    sign_isSignTV.setCompoundDrawables(null, null, drawable, null);
                                }
                                // The decorator is attached again so the dots for the refilled
                                // dates list appear.
                                calendarView.addDecorator(dayViewDecorator);
                                break;
                            default:
                                // The numeric state is passed as the error code, together with a
                                // message showing it.
                                onUiFailure(state + "", "请求错误：" + state);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.i("test", "responseString = " + responseString);
                    // A transport or parse failure is reported with the fixed code "600".
                    onUiFailure("600", throwable.getMessage() + "Response Exception");
                }
            });
        } else {
            onUiFailure("525", "No Internet, it is disconnected.");
        }
    }

    @OnClick(R.id.sign_signBtn)
    public void clickSignButton() {
        String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
        String idcard = PfsUtil.readString("user_pfs", "user_idcard");

        // This sends the request with whatever credentials are stored, and signTask does the
        // network work.
        signTask(accessToken, idcard);
    }
    private void signTask(final String accessToken, final String idcard) {

        if (Utils.isInternetAvailable(this)) {
            RequestParams rps = new RequestParams();
            rps.put("access_token", accessToken);
            rps.put("useridentity", idcard);
            DIClient.create("https://uac.insurance.example/uac");
            DIClient.post("/mobile/addSign", rps, new JsonHttpResponseHandler() {
                MaterialDialog dialog;
                @Override
                public void onStart() {
                    // An indeterminate, cancelable progress dialog is shown while the request
                    // runs. Both result callbacks dismiss it if it is still showing.
                    dialog = new MaterialDialog.Builder(UserSignActivity.this)
                            .content(R.string.string_registering)
                            .progress(true, 0)
                            .cancelable(true)
                            .show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        int state = response.getInt("state");
                        // The dialog is closed before branching, so it closes whatever state comes
                        // back.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        switch (state) {
                            case STATE_SUCCESS:
                                // init re-registers the month listener, resets the total to 0 and
                                // refetches the current month. The status text is set right away
                                // instead of waiting for that fetch.
                                init();
                                sign_isSignTV.setTextColor(getResources().getColor(R.color.material_green_500_primary));
                                sign_isSignTV.setText(R.string.signed_today);
                                break;
                            // The server reports the user as already signed today, so only a toast
                            // is shown and the calendar is left as it is.
                            case STATE_HAVE_SIGNED:
                                ViewUtils.showToast(UserSignActivity.this, R.string.signed_today);
                                break;
                            default:
                                onUiFailure(state + "", "请求错误：" + state);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    onUiFailure("600", throwable.getMessage() + "Response Exception");
                }
            });
        } else {
            onUiFailure("525", "No Internet, it is disconnected.");
        }
    }

    /**
     * Returns this activity typed as StandActivity so onCreate can chain initStandValues and
     * goStand.
     */
    private StandActivity getActivity() {
        return this;
    }
}
