/*
 * Holds one Otto bus shared by the whole process; ThreadEnforcer.ANY allows calls from any thread.
 */
package com.valroria.dlinsurance.ctrl.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {
    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static Bus gainBus() {
        return bus;
    }

    private BusProvider() {
    }
}
