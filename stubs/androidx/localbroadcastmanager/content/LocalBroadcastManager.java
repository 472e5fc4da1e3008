// Stand-in for androidx.localbroadcastmanager: broadcasts that stay inside this process. A sent
// intent goes to each receiver registered here whose filter matches it, on the main thread,
// unless the receiver has been unregistered by then.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new LinkedHashMap<>();

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    /** The manager of context's application (a new one when the application is another). */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The library keeps its first manager for the whole process; this stub drops that manager
        // and builds a new one, with no registered receivers, whenever a context from a different
        // application asks.
        if (instance == null || instance.appContext != app) {
            instance = new LocalBroadcastManager(app);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        List<IntentFilter> filters = receivers.get(receiver);
        if (filters == null) {
            filters = new ArrayList<>();
            receivers.put(receiver, filters);
        }
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Queues intent for the matching receivers; false when none matches. */
    public synchronized boolean sendBroadcast(final Intent intent) {
        String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
        final List<BroadcastReceiver> targets = new ArrayList<>();
        for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
            for (IntentFilter filter : entry.getValue()) {
                if (filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    targets.add(entry.getKey());
                    break;
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    boolean registered;
                    synchronized (LocalBroadcastManager.this) {
                        registered = receivers.containsKey(receiver);
                    }
                    if (registered) {
                        receiver.onReceive(appContext, intent);
                    }
                }
            }
        });
        return true;
    }
}
