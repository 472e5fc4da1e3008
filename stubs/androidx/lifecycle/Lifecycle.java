// Stand-in for androidx.lifecycle.Lifecycle, together with the registry (LifecycleRegistry) that
// keeps its state: observers added with addObserver() are brought up to the current state and
// then told of each event, either directly (LifecycleEventObserver) or through their generated
// <Observer>_LifecycleAdapter.
package androidx.lifecycle;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Lifecycle {

    /** Lifecycle.Event */
    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
    }

    /** Lifecycle.State */
    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    private final LifecycleOwner mOwner;
    private State mState = State.INITIALIZED;
    private final Map<LifecycleObserver, LifecycleEventObserver> mObservers = new LinkedHashMap<>();

    public Lifecycle(LifecycleOwner owner) {
        mOwner = owner;
    }

    public State getCurrentState() {
        return mState;
    }

    public void addObserver(LifecycleObserver observer) {
        if (mObservers.containsKey(observer)) {
            return;
        }
        LifecycleEventObserver dispatcher = dispatcherFor(observer);
        mObservers.put(observer, dispatcher);
        State reached = mState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        while (reached.compareTo(mState) < 0 && mObservers.get(observer) == dispatcher) {
            Event event = upFrom(reached);
            reached = stateAfter(event);
            dispatcher.onStateChanged(mOwner, event);
        }
    }

    public void removeObserver(LifecycleObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Unlike LifecycleRegistry, an event that leaves the state unchanged is still sent, and
     * downward events also go to observers in the order they were added, where the library sends
     * them newest first; no main-thread check is made.
     */
    public void handleLifecycleEvent(Event event) {
        mState = stateAfter(event);
        List<LifecycleEventObserver> current = new ArrayList<>(mObservers.values());
        for (LifecycleEventObserver observer : current) {
            if (mObservers.containsValue(observer)) {
                observer.onStateChanged(mOwner, event);
            }
        }
    }

    private static Event upFrom(State state) {
        switch (state) {
            case INITIALIZED:
                return Event.ON_CREATE;
            case CREATED:
                return Event.ON_START;
            default:
                return Event.ON_RESUME;
        }
    }

    private static State stateAfter(Event event) {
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

    private static LifecycleEventObserver dispatcherFor(LifecycleObserver observer) {
        if (observer instanceof LifecycleEventObserver) {
            return (LifecycleEventObserver) observer;
        }
        final GeneratedAdapter adapter = generatedAdapter(observer);
        return (source, event) -> {
            MethodCallsLogger logger = new MethodCallsLogger();
            adapter.callMethods(source, event, false, logger);
            adapter.callMethods(source, event, true, logger);
        };
    }

    private static GeneratedAdapter generatedAdapter(LifecycleObserver observer) {
        Class<?> klass = observer.getClass();
        String name = klass.getName() + "_LifecycleAdapter";
        try {
            Class<?> adapterClass = Class.forName(name, true, klass.getClassLoader());
            Constructor<?> constructor = adapterClass.getDeclaredConstructor(klass);
            return (GeneratedAdapter) constructor.newInstance(observer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No generated adapter " + name, e);
        }
    }
}
