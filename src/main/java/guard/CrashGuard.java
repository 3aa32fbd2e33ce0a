package guard;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records failures thrown from callbacks and remembers the objects they came from, so those
 * objects can skip their work afterwards.
 */
public final class CrashGuard {

    // Weak keys, so a flagged listener can still be collected with its screen.
    private static final Map<Object, Boolean> crashingObjects =
            Collections.synchronizedMap(new WeakHashMap<Object, Boolean>());

    private CrashGuard() {
    }

    /**
     * True once handleThrowable has been called for this object.
     */
    public static boolean isObjectCrashing(Object object) {
        return crashingObjects.containsKey(object);
    }

    /**
     * Flags the object as crashing and records the failure instead of letting it propagate.
     */
    public static void handleThrowable(Throwable throwable, Object object) {
        crashingObjects.put(object, Boolean.TRUE);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
