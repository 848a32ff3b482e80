package util.pool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 27: the object pools reuse, reset and guard what they hand out. */
@RunWith(RobolectricTestRunner.class)
public class PoolFactoriesTest {
    static final class Item implements PoolFactories.Poolable {
        final StateVerifier verifier = StateVerifier.create();

        @Override
        public StateVerifier getStateVerifier() {
            return verifier;
        }
    }

    @Test
    public void aReleasedListComesBackEmptyAndAFullPoolDropsTheRest() {
        Pools.Pool<List<String>> pool = PoolFactories.createListPoolWithSize(1);
        List<String> list = pool.acquire();
        list.add("a");
        assertTrue(pool.release(list));
        assertFalse(pool.release(new java.util.ArrayList<>()));
        assertSame(list, pool.acquire());
        assertTrue(list.isEmpty());
    }

    @Test
    public void aReleasedPoolableThrowsUntilAcquiredAgain() {
        Pools.Pool<Item> pool = PoolFactories.createPool(2, Item::new);
        Item item = pool.acquire();
        item.verifier.throwIfRecycled();
        pool.release(item);
        try {
            item.verifier.throwIfRecycled();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertSame(item, pool.acquire());
        item.verifier.throwIfRecycled();
    }
}
