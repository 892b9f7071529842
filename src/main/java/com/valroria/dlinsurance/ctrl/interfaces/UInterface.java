package com.valroria.dlinsurance.ctrl.interfaces;

/**
 * Screen callbacks after a request: data arrived, a failure with its error code, or a reset.
 */
public interface UInterface {
    void onUiSuccess();

    void onUiFailure(String errorType, String reason);

    void onRecovery();
}
