package app.ads;

import java.lang.ref.WeakReference;

public abstract class ReferenceCounter<T> {

    public WeakReference<T> reference;

    public abstract int countOf(T value);

    /**
     * Returns 0 once the referent is collected. reference must be set before calling.
     */
    public int getCount() {
        T value = reference.get();
        if (value == null) {
            return 0;
        }
        return countOf(value);
    }
}
