/*
 * Collects the occupation type, company and branch for a registration form held by the host
 * RegisterActivity, then sends the whole form to a register endpoint. onStart fetches the shared
 * RegisterForm, and the spinner listeners write type, company and branch codes into it. A company
 * pick opens CompanyChooseActivity, and the result comes back through onActivityResult. commit
 * checks the fields in a fixed order and toasts the first failure; otherwise goRegisterTask posts
 * them, and the response state picks a toast or the move to login. While resumed, the fragment is
 * registered on the event bus.
 */
package com.valroria.dlinsurance.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Strings;
import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.events.BusProvider;
import com.valroria.dlinsurance.ctrl.httpHelper.DIClient;
import com.valroria.dlinsurance.obj.RegisterForm;
import com.valroria.dlinsurance.obj.data.FirmAllInfo;
import com.valroria.dlinsurance.ui.activity.LoginActivity;
import com.valroria.dlinsurance.ui.activity.user.CompanyChooseActivity;
import com.valroria.dlinsurance.ui.activity.user.RegisterActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pack.hx.helpers.androidUtils.CompUtils;
import pack.hx.helpers.androidUtils.PfsUtil;
import pack.hx.helpers.androidUtils.ViewUtils;
import pack.hx.widgets.materialdialog.MaterialDialog;
import pack.hx.widgets.materialspinner.MaterialBetterSpinner;

public class OccupationFragment extends Fragment {

    // 常量
    private static final int TYPE_IDX = R.array.str_arr_ocp_type_idx;
    /**
     * TYPE_ARR_RES holds the labels shown in the type spinner and TYPE_IDX, just above, the codes
     * stored in the form. Both are indexed by the same position, so they must keep the same length
     * and order.
     */
    private static final int TYPE_ARR_RES = R.array.str_arr_ocp_type;
    /**
     * BRANCH_RES labels and BRANCH_IDX codes are likewise read at the same position by the branch
     * listener.
     */
    private static final int BRANCH_RES = R.array.str_arr_branch;
    private static final int BRANCH_IDX = R.array.str_arr_branch_idx;
    /**
     * The only result code onActivityResult acts on; any other result from the company chooser is
     * ignored.
     */
    private static final int OCF_RESULT_CODE = 400;

    /**
     * Filled by the generated view binder. They are made visible when type position 12 is chosen
     * and hidden for any other type, and their clicks go to coverHint.
     */
    @Bind(R.id.ocp_cover1Btn) Button ocp_cover1Btn;
    @Bind(R.id.ocp_cover2Btn) Button ocp_cover2Btn;

    /**
     * Looked up with findViewById in initViews rather than bound, so they are set only after
     * onCreateView runs.
     */
    private MaterialBetterSpinner ocp_typeSP;
    private MaterialBetterSpinner ocp_firmSP;
    private MaterialBetterSpinner ocp_branchSP;

    /**
     * Name and id of the last company that came back with a non-empty name, reused when a later
     * result returns an empty name.
     */
    private FirmAllInfo firmAllInfo;
    private String lastFirmChoice;
    private String lastFirmChoiceIdx;
    /**
     * Stays -1 until a type is picked. The company listener reads it to refuse a pick, to skip the
     * chooser for position 12, or to index TYPE_IDX.
     */
    private int typeSelPos = -1;
    /**
     * Passed as the request code when opening the company chooser.
     */
    private final int REQUEST_CODE = 100;

    // 前面 数据
    private RegisterForm registerForm;

    /**
     * 覆盖按钮监听事件处理
     * 
     * @param view
     */
    @OnClick({R.id.ocp_cover1Btn,R.id.ocp_cover2Btn})
    public void coverHint(View view) {
        // Both cover ids show the same toast; the switch keeps any other id silent.
        switch (view.getId()) {
        case R.id.ocp_cover1Btn:
        case R.id.ocp_cover2Btn:
            ViewUtils.showToast(view.getContext(), "无从业时公司和公司级别不能选择");
            break;
        }
    }

    /**
     * 提交注册信息
     */
    @OnClick(R.id.ocp_cmtBtn)
    public void commit() {
        // 提交时先进行验证
        if (Strings.isNullOrEmpty(registerForm.getAccount())) {
            // The checks run in order and stop at the first failure, so one tap shows one toast.
            // For example, an empty account and an empty password show only the account message.
            ViewUtils.showToast(getActivity(), "用户名不能为空，请重新填写");
        } else if (Strings.isNullOrEmpty(registerForm.getPassword())) {
            ViewUtils.showToast(getActivity(), "密码不能为空，请重新填写");
        } else if (Strings.isNullOrEmpty(registerForm.getPasswordAgain())
                && registerForm.getPassword().equals(registerForm.getPasswordAgain())) {
            ViewUtils.showToast(getActivity(), "密码不能为空，请重新填写");
        } else if (!registerForm.getPassword().equals(registerForm.getPasswordAgain())) {
            ViewUtils.showToast(getActivity(), "输入密码不一致");
        } else if (Strings.isNullOrEmpty(registerForm.getRealName())) {
            ViewUtils.showToast(getActivity(), "真实姓名不能为空，请重新填写");
        } else if (Strings.isNullOrEmpty(registerForm.getIdCard())) {
            ViewUtils.showToast(getActivity(), "身份证不正确，请输入正确的身份证");
        } else if (Strings.isNullOrEmpty(registerForm.getEmail())) {
            ViewUtils.showToast(getActivity(), "邮箱格式不正确，请输入正确的邮箱格式");
        } else if (Strings.isNullOrEmpty(registerForm.getOccupationType())) {
            ViewUtils.showToast(getActivity(), "从业类型不能为空，请重新填写");
        } else if (registerForm.getFirmName() == null) {
            ViewUtils.showToast(getActivity(), "公司名称不能为空，请重新填写");
        } else if (registerForm.getFirmBranch() == null) {
            ViewUtils.showToast(getActivity(), "分支机构不能为空，请重新填写");
        } else {
            // The access token is read from the dyc_pfs preferences each time validation passes,
            // not cached in the fragment.
            String accessToken = PfsUtil.readString("dyc_pfs", "access_token");
            String account = registerForm.getAccount();
            String password = registerForm.getPassword();
            String realName = registerForm.getRealName();
            String idCard = registerForm.getIdCard();
            String email = registerForm.getEmail();
            String occupationType = registerForm.getOccupationType();
            String firmName = registerForm.getFirmName();
            String firmBranch = registerForm.getFirmBranch();

            // The order matters because goRegisterTask maps positions 0 to 8 to fixed request
            // keys: token first, then idCard, email, account, password, realName, type, company
            // and branch.
            goRegisterTask(accessToken,
                    idCard,// 1
                    email,// 2
                    account,// 3
                    password,// 4
                    realName,// 5
                    occupationType,//6
                    firmName,// 7
                    firmBranch);// 8
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_occupation, container, false);
        // Binding fills the cover button fields that the type listener toggles, so it has to come
        // before initViews.
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    void initViews(View view) {
        ocp_typeSP = (MaterialBetterSpinner) view.findViewById(R.id.ocp_typeSP);
        ocp_firmSP = (MaterialBetterSpinner) view.findViewById(R.id.ocp_firmSP);
        ocp_branchSP = (MaterialBetterSpinner) view.findViewById(R.id.ocp_branchSP);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(view.getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(TYPE_ARR_RES));

        ocp_typeSP.setAdapter(typeAdapter);

        // The company spinner only holds a placeholder item. A tap on it just reaches the company
        // listener, and the real choice comes from CompanyChooseActivity.
        ArrayAdapter<String> firmAdapter = new ArrayAdapter<>(view.getContext(),
                android.R.layout.simple_spinner_dropdown_item, new String[]{"请选择公司"});
        ocp_firmSP.setAdapter(firmAdapter);

        ArrayAdapter<String> branchAdapter = new ArrayAdapter<>(view.getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(BRANCH_RES));
        ocp_branchSP.setAdapter(branchAdapter);

        // 从业类型 监听器
        ocp_typeSP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ocp_typeSP.setPopup(false);
                typeSelPos = position;
                // Position 12 puts fixed text in both spinners, shows the cover buttons and stores
                // empty strings so commit's null checks pass. Any other position restores the
                // prompts and hides the covers.
                if (position == 12) {
                    ocp_firmSP.setText("无从业公司");
                    ocp_branchSP.setText("公司级别不能选择");
                    ocp_cover1Btn.setVisibility(View.VISIBLE);
                    ocp_cover2Btn.setVisibility(View.VISIBLE);
                    registerForm.setFirmBranch("");
                    registerForm.setFirmName("");
                } else {
                    ocp_firmSP.setText("请选择公司");
                    ocp_branchSP.setText("分支机构");
                    ocp_cover1Btn.setVisibility(View.GONE);
                    ocp_cover2Btn.setVisibility(View.GONE);
                    // Firm and branch are reset, so both must be picked again.
                    registerForm.setFirmName(null);
                    registerForm.setFirmBranch(null);
                }
                // 从业类型 字符串
                if (position >= 0) {
                    registerForm.setOccupationType(getResources().getStringArray(TYPE_IDX)[position]);
                }
            }
        });

        // 公司名称
        ocp_firmSP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ocp_firmSP.setPopup(true);
                // -1 means no type has been picked yet, so a hint toast asks for one before a
                // company can be chosen.
                if (typeSelPos == -1) {
                    ViewUtils.showToast(getActivity(), R.string.string_type_firm_hint);
                } else if (typeSelPos == 12) {
                    registerForm.setFirmName("");
                } else {

                    // The chosen type's code is sent to the chooser as FIRM_IDX; for example,
                    // typeSelPos 3 sends the fourth TYPE_IDX entry. The picked company returns
                    // through onActivityResult.
                    String idx = getResources().getStringArray(TYPE_IDX)[typeSelPos];
                    CompUtils.jumpWithResult(OccupationFragment.this,
                            CompanyChooseActivity.class,
                            "FIRM_IDX", idx, REQUEST_CODE);
                }
            }
        });

        // 分支机构
        ocp_branchSP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ocp_branchSP.setPopup(false);
                // A negative position, or type position 12, stores an empty branch. Otherwise the
                // BRANCH_IDX code at the label's position is stored.
                if (position < 0 || typeSelPos == 12) {
                    registerForm.setFirmBranch("");
                } else {
                    registerForm.setFirmBranch(getResources().getStringArray(BRANCH_IDX)[position]);
                }
            }
        });
    }

    /**
     * 发送注册请求
     * 
     * @param strings
     */
    void goRegisterTask(String... strings) {
        // Expects at least nine strings in commit's order; with fewer, the index reads below throw
        // ArrayIndexOutOfBoundsException.
        RequestParams rps = new RequestParams();
        rps.put("accessToken", strings[0]);// 1
        rps.put("userIdCard", strings[1]);// 2
        rps.put("userEmail", strings[2]);// 3
        rps.put("userAccount", strings[3]);// 4
        rps.put("userPassword", strings[4]);// 5
        rps.put("userName", strings[5]);// 6
        rps.put("occupationType", strings[6]);// 7
        rps.put("occupiersName", strings[7]);// 8
        rps.put("branches", strings[8]);// 9

        DIClient.create("https://dataservice.example");
        DIClient.post("/register/goRegister", rps, new JsonHttpResponseHandler(){
            // Created in onStart and dismissed by both result callbacks, so the progress dialog
            // stays up until the request ends unless the user cancels it.
            MaterialDialog dialog;

            @Override
            public void onStart() {
                dialog = new MaterialDialog.Builder(getActivity())
                        .content(R.string.string_registering)
                        .progress(true, 0)
                        .cancelable(true)
                        .show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("RegisterStatusCode", statusCode + "");
                try {
                    // state is compared as a string. "1" toasts success, opens LoginActivity and
                    // finishes the host activity. "0", "400" and "600" share the generic failure
                    // toast, and "300", "700" and "800" name the email, account or ID card as
                    // already registered. Any other value shows nothing.
                    String state = response.getString("state");
                    switch (state) {
                    case "1":
                        ViewUtils.showToast(getActivity(), R.string.register_success);
                        CompUtils.jumpTo(getActivity(), LoginActivity.class);
                        getActivity().finish();
                        break;
                    case "0":
                    case "400":
                    case "600":
                        ViewUtils.showToast(getActivity(), R.string.register_failed);
                        break;
                    case "300":
                        ViewUtils.showToast(getActivity(), "邮箱被注册");
                        break;
                    case "700":
                        ViewUtils.showToast(getActivity(), "账号被注册");
                        break;
                    case "800":
                        ViewUtils.showToast(getActivity(), "身份证号码被注册");
                        break;
                    }
                } catch (JSONException e) {
                    // A response without a state field lands here and gets the generic failure
                    // toast.
                    Log.e("RegJSONError", e.getMessage());
                    ViewUtils.showToast(getActivity(), R.string.register_failed);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("RegFailureStatusCode", statusCode + "");
                ViewUtils.showToast(getActivity(), R.string.register_failed);
                // The null check covers a failure that is reported while no dialog has been
                // created.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /** 事件总线注册 */
    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the fragment on the bus only while
        // it is resumed.
        BusProvider.gainBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.gainBus().unregister(this);
    }

    @Override
    public void onStart() {
        // registerForm is taken from the host activity here, so it stays null until the first
        // onStart. commit and the listeners rely on it having been set.
        super.onStart();
        // 取数据
        registerForm = getParentActivity().getRegisterForm();
    }

    /**
     * 处理界面返回数据 公司名称
     * 
     * onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Only the result code is checked, so any result carrying 400 with a FirmAllInfo extra
        // updates the company choice.
        switch (responseCode) {
        case OCF_RESULT_CODE:
            if (data.hasExtra("FirmAllInfo")) {
                if (data.getParcelableExtra("FirmAllInfo") != null) {
                    firmAllInfo = data.getParcelableExtra("FirmAllInfo");
                    // 数据获取成果
                    if (!Strings.isNullOrEmpty(firmAllInfo.getCompanyAllName())) {
                        ocp_firmSP.setText(firmAllInfo.getCompanyAllName());
                        // The form receives the company id, not its display name; the name only
                        // goes into the spinner text.
                        registerForm.setFirmName(firmAllInfo.getId());
                        ocp_branchSP.requestFocus();// 将焦点给下一个部分
                        lastFirmChoice = firmAllInfo.getCompanyAllName();
                        lastFirmChoiceIdx = firmAllInfo.getId();
                    } else if (!Strings.isNullOrEmpty(lastFirmChoice)) {
                        ocp_firmSP.setText(lastFirmChoice);
                        registerForm.setFirmName(lastFirmChoiceIdx);
                        ocp_branchSP.requestFocus();// 将焦点给下一个部分
                    }
                }
            }
        }
    }

    /**
     * A plain cast, so hosting this fragment in any activity other than RegisterActivity makes
     * onStart throw ClassCastException.
     */
    private RegisterActivity getParentActivity() {
        return (RegisterActivity) getActivity();
    }
}
