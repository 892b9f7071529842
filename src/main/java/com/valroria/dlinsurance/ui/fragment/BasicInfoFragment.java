/*
 * Collects registration details from six text fields and mirrors each edit into the parent
 * RegisterActivity's RegisterForm. A field's trimmed text is stored when it passes a length or
 * format rule, and null is stored otherwise. onCreateView inflates the layout, and initViews
 * fetches the form before it attaches a watcher to each field. onStart fetches the form again, so
 * later edits write into whatever form the activity holds at that point. The host activity must be
 * a RegisterActivity that also implements RegisterChannelListener, because both casts are
 * unchecked.
 */
package com.valroria.dlinsurance.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valroria.dlinsurance.R;
import com.valroria.dlinsurance.ctrl.interfaces.RegisterChannelListener;
import com.valroria.dlinsurance.obj.RegisterForm;
import com.valroria.dlinsurance.ui.activity.user.RegisterActivity;

import pack.hx.helpers.javaUtils.RegexUtils;
import pack.hx.widgets.materialedittext.MaterialEditText;

public class BasicInfoFragment extends Fragment {
    /**
     * The form is shared with the parent activity, and the watchers write into it on every edit,
     * so it must be set before any text change fires.
     */
    private RegisterForm registerForm;
    private MaterialEditText bsc_accountET, bsc_pwdET, bsc_pwdAgaET,
            bsc_realNameET, bsc_idCardET, bsc_emailET;

    private RegisterChannelListener channelListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basic_info, container, false);
        initViews(view);
        return view;
    }

    /**
     * Must run after inflation, because it looks the fields up inside the given view.
     */
    void initViews(View view) {
        // Set before the watchers: restored text fires them before onStart.
        registerForm = getParentActivity().getRegisterForm();
        bsc_accountET = (MaterialEditText) view.findViewById(R.id.bsc_accountET);
        bsc_pwdET = (MaterialEditText) view.findViewById(R.id.bsc_pwdET);
        bsc_pwdAgaET = (MaterialEditText) view.findViewById(R.id.bsc_pwdAgaET);
        bsc_realNameET = (MaterialEditText) view.findViewById(R.id.bsc_realNameET);
        bsc_idCardET = (MaterialEditText) view.findViewById(R.id.bsc_idCardET);
        bsc_emailET = (MaterialEditText) view.findViewById(R.id.bsc_emailET);

        setupEditTextWatcher(bsc_accountET);
        setupEditTextWatcher(bsc_pwdET);
        setupEditTextWatcher(bsc_pwdAgaET);
        setupEditTextWatcher(bsc_realNameET);
        setupEditTextWatcher(bsc_idCardET);
        setupEditTextWatcher(bsc_emailET);
    }

    /**
     * Captures the field's view id once, so one watcher class can pick the right rule by switching
     * on it; each call adds another listener to the field.
     */
    void setupEditTextWatcher(MaterialEditText text) {
        final int ID = text.getId();
        TextWatcher wholeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The rules run after every change, so the form holds the latest verdict for each
                // field, and null means the current text fails.
                switch (ID) {
                    case R.id.bsc_accountET:
                        if (editable != null) {
                            // Accepts empty text or 2 to 12 characters, measured before trimming:
                            // "a" gives null, "" gives "", and " ab " (4 characters) is stored as
                            // "ab".
                            if ((editable.length() >= 2 || editable.length() == 0) && editable.length() <= 12)
                                registerForm.setAccount(editable.toString().trim());
                            else
                                registerForm.setAccount(null);
                        }
                        break;
                    case R.id.bsc_pwdET:
                        // The password must be 1 to 12 characters before trimming; empty text
                        // stores null.
                        if (editable.length() <= 12 && editable.length() != 0)
                            registerForm.setPassword(editable.toString().trim());
                        else
                            registerForm.setPassword(null);
                        break;
                    case R.id.bsc_pwdAgaET:
                        // Reads the live text of both fields, but only edits to the confirmation
                        // field run this check, so a later change to the first password leaves
                        // passwordAgain unchanged; two empty fields store "".
                        String pwd = bsc_pwdET.getText().toString().trim();
                        String pwdAga = bsc_pwdAgaET.getText().toString().trim();
                        if (pwdAga.equals(pwd))
                            registerForm.setPasswordAgain(pwdAga);
                        else
                            registerForm.setPasswordAgain(null);
                        break;
                    case R.id.bsc_realNameET:
                        // The real name must be 1 to 10 characters before trimming.
                        if (editable.length() <= 10 && editable.length() != 0)
                            registerForm.setRealName(editable.toString().trim());
                        else
                            registerForm.setRealName(null);
                        break;
                    case R.id.bsc_idCardET:
                        String idCardText = editable.toString().trim();
                        // Only the trimmed length is checked, so any 18 characters pass; 17 digits
                        // plus a trailing space trims to 17 and stores null.
                        boolean isLengthOK = idCardText.length() == 18;
                        if (isLengthOK)
                            registerForm.setIdCard(idCardText);
                        else
                            registerForm.setIdCard(null);
                        break;
                    case R.id.bsc_emailET:
                        String emailText = editable.toString().trim();
                        // The text is stored only if RegexUtils.isCompareMatch accepts it against
                        // this pattern: word runs joined by -, + or ., then @, then a domain with
                        // at least one dot.
                        boolean isEmailValid = RegexUtils.isCompareMatch(emailText, "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
                        if (isEmailValid)
                            registerForm.setEmail(emailText);
                        else
                            registerForm.setEmail(null);
                        break;
                }
            }
        };
        text.addTextChangedListener(wholeWatcher);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on each start so the watchers write into the activity's current form object.
        registerForm = getParentActivity().getRegisterForm();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException if the activity does not implement
        // RegisterChannelListener.
        channelListener = (RegisterChannelListener) activity;
    }

    private RegisterActivity getParentActivity() {
        // Cast without a check, so the caller assumes the host is a RegisterActivity.
        return (RegisterActivity) getActivity();
    }
}
