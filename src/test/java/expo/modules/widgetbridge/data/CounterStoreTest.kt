/*
 * Checks the counters kept by CounterStore, using the Robolectric application context for storage.
 * Each test taps through the increment calls and then compares what the matching load call returns
 * against a value object. Tasbih holds a count and a round count. Dhikr holds a count, a target, a
 * third setting and a completed total. Salawat is a plain total.
 */
package expo.modules.widgetbridge.data

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CounterStoreTest {
    /**
     * The first load in dhikrWrapsAtItsTarget expects the defaults Dhikr(0, 99, 0, 0), so each
     * test relies on starting with no stored counters.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun tasbihWrapsAtThirtyThree() {
        // Thirty-two taps stay below the wrap point. The 33rd tap resets the count to 0 and adds
        // one round, and the 34th tap counts from 1 again.
        repeat(32) { CounterStore.incrementTasbih(context) }
        assertEquals(CounterStore.Tasbih(32, 0), CounterStore.loadTasbih(context))
        CounterStore.incrementTasbih(context)
        assertEquals(CounterStore.Tasbih(0, 1), CounterStore.loadTasbih(context))
        CounterStore.incrementTasbih(context)
        assertEquals(CounterStore.Tasbih(1, 1), CounterStore.loadTasbih(context))
    }

    @Test
    fun dhikrWrapsAtItsTarget() {
        assertEquals(CounterStore.Dhikr(0, 99, 0, 0), CounterStore.loadDhikr(context))
        // The first argument, 9, reads back as 6, and -1 later reads back as 0, so the store keeps
        // that value inside a range. The second argument sets the target, here 3.
        CounterStore.setDhikrConfig(context, 9, 3)
        repeat(2) { CounterStore.incrementDhikr(context) }
        assertEquals(CounterStore.Dhikr(2, 3, 6, 0), CounterStore.loadDhikr(context))
        CounterStore.incrementDhikr(context)
        assertEquals(CounterStore.Dhikr(0, 3, 6, 1), CounterStore.loadDhikr(context))

        // Lowering the target below the count wraps on the next tap; a target below 1 reads as 1.
        repeat(2) { CounterStore.incrementDhikr(context) }
        // The count is 2 at this point. A target of 0 becomes 1, so the next tap wraps the count
        // to 0 and raises the completed total from 1 to 2.
        CounterStore.setDhikrConfig(context, -1, 0)
        CounterStore.incrementDhikr(context)
        assertEquals(CounterStore.Dhikr(0, 1, 0, 2), CounterStore.loadDhikr(context))
    }

    @Test
    fun salawatCounts() {
        repeat(3) { CounterStore.incrementSalawat(context) }
        assertEquals(3, CounterStore.loadSalawat(context))
    }
}
