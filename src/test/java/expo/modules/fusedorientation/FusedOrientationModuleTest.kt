/*
 * Feeds synthetic rotation-vector events to the module through Robolectric's sensor manager
 * shadow. It reads back the heading map, the sent onHeadingUpdate events and the registered
 * listeners. The rotation sensor is added before each test so startListening has something to
 * register on. Each test gets a fresh module, and listener counts show whether start, stop and
 * destroy pair up.
 */
package expo.modules.fusedorientation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import expo.modules.kotlin.AppContext
import kotlin.math.cos
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class FusedOrientationModuleTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val sensors = shadowOf(context.getSystemService(SensorManager::class.java))
    private val rotation: Sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
    private val module = FusedOrientationModule().apply { appContext = AppContext(context) }

    @Before fun setUp() = sensors.addSensor(rotation)

    /** A rotation-vector event for the device turned by [degrees] about the vertical axis. */
    private fun turn(degrees: Double, accuracy: Int) {
        // A unit quaternion for a turn of d degrees about z is (0, 0, sin d/2, cos d/2); for -90
        // that is about (0, 0, -0.707, 0.707).
        val half = Math.toRadians(degrees) / 2
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
            .setValues(floatArrayOf(0f, 0f, sin(half).toFloat(), cos(half).toFloat()))
            .setAccuracy(accuracy).setTimestamp(1).build())
    }

    @Suppress("UNCHECKED_CAST")
    private fun heading() = module.call("getHeading") as Map<String, Double>

    @Test
    fun isAvailableIsFalseWithoutPlayServices() {
        assertEquals(false, module.call("isAvailable"))
    }

    @Test
    fun rotationVectorEventsSetTheHeadingAndAccuracyAndAreSent() {
        // Before any event the heading is 0 and the accuracy 999, the same as for an unreliable
        // reading.
        assertEquals(mapOf("heading" to 0.0, "accuracy" to 999.0), heading())
        assertEquals(true, module.call("startListening", 100))
        assertEquals(1, sensors.listeners.size)
        assertTrue(sensors.hasListener(sensors.listeners[0], rotation))

        // The heading runs opposite to the turn's sign: -90 gives 90, and +90 gives -90, which is
        // shifted to 270.
        turn(-90.0, SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
        assertEquals(90.0, heading()["heading"]!!, 0.01)
        // Each accuracy status maps to a fixed number: HIGH 5, MEDIUM 15, LOW 30, UNRELIABLE 999.
        assertEquals(5.0, heading()["accuracy"]!!, 0.0)
        // A negative azimuth is shifted into 0..360.
        turn(90.0, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
        assertEquals(270.0, heading()["heading"]!!, 0.01)
        assertEquals(15.0, heading()["accuracy"]!!, 0.0)
        turn(0.0, SensorManager.SENSOR_STATUS_ACCURACY_LOW)
        assertEquals(30.0, heading()["accuracy"]!!, 0.0)
        turn(0.0, SensorManager.SENSOR_STATUS_UNRELIABLE)
        assertEquals(999.0, heading()["accuracy"]!!, 0.0)

        // One event is sent per sensor event, so the four turns give four; index 1 is the +90
        // turn.
        assertEquals(4, module.sentEvents.size)
        val (name, body) = module.sentEvents[1]
        assertEquals("onHeadingUpdate", name)
        assertEquals(270.0, body["heading"] as Double, 0.01)
        assertEquals(15.0, body["accuracy"])
    }

    @Test
    fun aSecondStartRegistersNothingMore() {
        module.call("startListening", 50)
        assertEquals(true, module.call("startListening", 50))
        // A repeated start returns true yet leaves one listener, so it does not double the events.
        assertEquals(1, sensors.listeners.size)
    }

    @Test
    fun stopAndDestroyUnregisterSoThatALaterStartRegistersAgain() {
        module.call("startListening", 100)
        module.call("stopListening")
        assertTrue(sensors.listeners.isEmpty())
        module.call("startListening", 100)
        assertEquals(1, sensors.listeners.size)
        // destroy unregisters as stop does, leaving the module able to start again.
        module.destroy()
        assertTrue(sensors.listeners.isEmpty())
        module.call("startListening", 100)
        assertEquals(1, sensors.listeners.size)
    }
}
