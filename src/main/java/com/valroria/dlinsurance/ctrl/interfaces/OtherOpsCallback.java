package com.valroria.dlinsurance.ctrl.interfaces;

/**
 * Run by RegainTokenTask once a new access token is stored, to repeat the refused request.
 */
public interface OtherOpsCallback {
    void copeOtherActions();
}
