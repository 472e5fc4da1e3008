package com.sollezo.inappbilling.billing;

import b.o.e_2;
import b.o.g_2;
import b.o.k;
import b.o.p;

/**
 * Forwards lifecycle events to BillingController: ON_CREATE calls create and ON_DESTROY calls
 * destroy. Calls with onAny set and all other events do nothing.
 */
public class BillingController_LifecycleAdapter implements e_2 {
    public final BillingController mReceiver;

    public BillingController_LifecycleAdapter(BillingController object) {
        mReceiver = object;
    }

    @Override
    public void callMethods(k owner, g_2.a_2 event, boolean onAny,
                            p logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == g_2.a_2.ON_CREATE) {
            if (!hasLogger || logger.a("create", 1)) {
                mReceiver.create();
            }
            return;
        }
        if (event == g_2.a_2.ON_DESTROY) {
            if (!hasLogger || logger.a("destroy", 1)) {
                mReceiver.destroy();
            }
            return;
        }
    }
}
