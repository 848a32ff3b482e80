package util.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/** Creates List and other reusable object pools. */
public final class PoolFactories {

  /**
   * One shared instance serves every type; getNoOpResetter casts it, which holds only because
   * reset ignores its argument.
   */
  public static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing.
        }
      };

  /** Wraps the given pool and adds a {@link Factory} to it. */
  @NonNull
  public static <T extends Poolable> Pools.Pool<T> wrapWithFactory(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
    // Adds no reset step; the pool only flips the Poolable's StateVerifier on acquire and release,
    // leaving other state as is.
    return wrapWithFactoryAndResetter(pool, factory, PoolFactories.getNoOpResetter());
  }

  /** Wraps the given pool and adds a {@link Factory} and a {@link Resetter} to it. */
  @NonNull
  public static <T> Pools.Pool<T> wrapWithFactoryAndResetter(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new ResettingPool<T>(pool, factory, resetter);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static <T> Resetter<T> getNoOpResetter() {
    return (Resetter<T>) NO_OP_RESETTER;
  }

  /** Returns a new synchronized pool that creates {@link Poolable} objects when it is empty. */
  @NonNull
  public static <T extends Poolable> Pools.Pool<T> createPool(
      int size, @NonNull Factory<T> factory) {
    // size is the most idle instances kept; androidx throws IllegalArgumentException when it is
    // zero or less.
    Pools.Pool<T> pool = new Pools.SynchronizedPool<T>(size);
    Pools.Pool<T> warped = wrapWithFactory(pool, factory);
    return warped;
  }

  /** Returns a new synchronized pool for lists of a single type with a default maximum size of 20. */
  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool() {
    // Up to 20 idle lists are kept; lists released beyond that are dropped.
    int size = 20;
    return createListPoolWithSize(size);
  }

  /** Returns a new synchronized pool for lists of a single type. */
  @NonNull
  public static <T> Pools.Pool<List<T>> createListPoolWithSize(int size) {
    Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<List<T>>(size);

    Factory<List<T>> factory =
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        };

    Resetter<List<T>> resetter =
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            // Clearing on release means a reused list comes out empty and keeps no references to
            // old elements.
            object.clear();
          }
        };

    return wrapWithFactoryAndResetter(pool, factory, resetter);
  }

  /**
   * A pool that creates objects with its {@link Factory} when empty and resets them with its
   * {@link Resetter} on release.
   *
   * @param <T> The type of object managed by this pool.
   */
  public static final class ResettingPool<T> implements Pools.Pool<T> {
    public final Factory<T> factory;
    public final Resetter<T> resetter;
    public final Pools.Pool<T> pool;

    public ResettingPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull Factory<T> factory,
            @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T object = pool.acquire();

      // The wrapped pool returns null when empty, so a fresh object is made instead of handing
      // back null.
      if (object == null) {
        object = factory.create();
        // Guarded so the message string is built only when verbose logging is on for this tag.
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + object.getClass());
        }
      }
      if (object instanceof Poolable) {
        Poolable poolable = (Poolable) object;
        // Cleared so throwIfRecycled passes while the caller holds the object.
        poolable.getStateVerifier().setRecycled(false);
      }
      return object;
    }

    @Override
    public boolean release(@NonNull T object) {

      if (object instanceof Poolable) {
        Poolable poolable = (Poolable) object;
        // Marked before the pool takes it back, so use through a stale reference throws in
        // throwIfRecycled.
        poolable.getStateVerifier().setRecycled(true);
      }

      // Reset runs even when the pool is full; release then returns false and the object is
      // dropped.
      resetter.reset(object);

      return pool.release(object);

    }
  }

  /**
   * Objects whose {@link StateVerifier} is marked by the pool as recycled on release and as not
   * recycled on acquire.
   */
  public interface Poolable {
    @NonNull
    StateVerifier getStateVerifier();
  }

  /** Allows resetting state on an object. */
  public interface Resetter<T> {
    void reset(@NonNull T object);
  }

  /** Allows creating new objects to go into the pool when there are no available instances. */
  public interface Factory<T> {

    T create();
  }

}
