// Stand-in for androidx.lifecycle.Lifecycle (obfuscated name), together with the registry that
// keeps its state: observers added with a() are brought up to the current state and then told of
// each event, either directly (LifecycleEventObserver) or through their generated
// <Observer>_LifecycleAdapter.
package b.o;

import androidx.lifecycle.LifecycleEventObserver;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class g_2 {

    /** Lifecycle.Event */
    public enum a_2 {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
    }

    /** Lifecycle.State */
    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    private final k mOwner;
    private State mState = State.INITIALIZED;
    private final Map<j, LifecycleEventObserver> mObservers = new LinkedHashMap<>();

    public g_2(k owner) {
        mOwner = owner;
    }

    public State getCurrentState() {
        return mState;
    }

    /** addObserver */
    public void a(j observer) {
        if (mObservers.containsKey(observer)) {
            return;
        }
        LifecycleEventObserver dispatcher = dispatcherFor(observer);
        mObservers.put(observer, dispatcher);
        State reached = mState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        while (reached.compareTo(mState) < 0 && mObservers.get(observer) == dispatcher) {
            a_2 event = upFrom(reached);
            reached = stateAfter(event);
            dispatcher.onStateChanged(mOwner, event);
        }
    }

    public void removeObserver(j observer) {
        mObservers.remove(observer);
    }

    public void handleLifecycleEvent(a_2 event) {
        mState = stateAfter(event);
        List<LifecycleEventObserver> current = new ArrayList<>(mObservers.values());
        for (LifecycleEventObserver observer : current) {
            if (mObservers.containsValue(observer)) {
                observer.onStateChanged(mOwner, event);
            }
        }
    }

    private static a_2 upFrom(State state) {
        switch (state) {
            case INITIALIZED:
                return a_2.ON_CREATE;
            case CREATED:
                return a_2.ON_START;
            default:
                return a_2.ON_RESUME;
        }
    }

    private static State stateAfter(a_2 event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    private static LifecycleEventObserver dispatcherFor(j observer) {
        if (observer instanceof LifecycleEventObserver) {
            return (LifecycleEventObserver) observer;
        }
        final e_2 adapter = generatedAdapter(observer);
        return (source, event) -> {
            p logger = new p();
            adapter.callMethods(source, event, false, logger);
            adapter.callMethods(source, event, true, logger);
        };
    }

    private static e_2 generatedAdapter(j observer) {
        Class<?> klass = observer.getClass();
        String name = klass.getName() + "_LifecycleAdapter";
        try {
            Class<?> adapterClass = Class.forName(name, true, klass.getClassLoader());
            Constructor<?> constructor = adapterClass.getDeclaredConstructor(klass);
            return (e_2) constructor.newInstance(observer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No generated adapter " + name, e);
        }
    }
}
