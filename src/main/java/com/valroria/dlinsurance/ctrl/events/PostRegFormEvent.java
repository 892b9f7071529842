/*
 * Wraps a RegisterForm in an event object; the form is set once in the constructor and can only be
 * read afterward.
 */
package com.valroria.dlinsurance.ctrl.events;

import com.valroria.dlinsurance.obj.RegisterForm;

public class PostRegFormEvent {
    private RegisterForm registerForm;

    public PostRegFormEvent(RegisterForm registerForm) {
        this.registerForm = registerForm;
    }

    public RegisterForm getRegisterForm() {
        return registerForm;
    }


}
