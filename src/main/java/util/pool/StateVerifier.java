package util.pool;

import androidx.annotation.NonNull;

/**
 * Tracks whether an object is currently released to a pool.
 *
 * <p>See {@link PoolFactories.Poolable}.
 */
public abstract class StateVerifier {

    /**
     * Creates a default impl State Verifier
     */
    @NonNull
    public static StateVerifier create() {
        return new DefaultStateVerifier();
    }

    /**
     * Set if current object is in a pool state.
     */
    public abstract void setRecycled(boolean isRecycled);

    /**
     * Throws an IllegalStateException if the object is marked as recycled.
     */
    public abstract void throwIfRecycled();

    public static class DefaultStateVerifier extends StateVerifier {
        /**
         * volatile so a flag set by the releasing thread is seen by a thread calling
         * throwIfRecycled.
         */
        public volatile boolean recycled;

        @Override
        public void setRecycled(boolean recycled) {
            this.recycled = recycled;
        }

        @Override
        public void throwIfRecycled() {
            // True only between release and the next acquire through a ResettingPool.
            if (recycled) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
