/*
 * Lets the androidx lifecycle runtime deliver events to BillingController without reflection. The
 * runtime calls callMethods for each event: ON_CREATE runs create, ON_DESTROY runs destroy, and
 * ON_ANY and every other event do nothing. When a MethodCallsLogger is supplied, a method runs
 * only if approveCall allows it, so the runtime can skip a call it has already made for that
 * event.
 */
package com.sollezo.inappbilling.billing;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillingController_LifecycleAdapter implements GeneratedAdapter {
    public final BillingController mReceiver;

    public BillingController_LifecycleAdapter(BillingController object) {
        mReceiver = object;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("create", 1)) {
                mReceiver.create();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                mReceiver.destroy();
            }
            return;
        }
    }
}
