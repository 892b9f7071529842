package com.valroria.dlinsurance.ctrl.interfaces;

import com.valroria.dlinsurance.obj.RegisterForm;

/**
 * Implemented by the activity that hosts the registration fragments.
 */
public interface RegisterChannelListener {
    void passForm(RegisterForm form);
}
