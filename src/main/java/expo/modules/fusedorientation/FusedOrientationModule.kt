/*
 * Exposes the device compass heading to JavaScript. It prefers Google Play services' fused
 * orientation provider and falls back to the platform rotation-vector sensor when Play services
 * are not reported available. Whichever source startListening registers writes the latest heading
 * and an accuracy estimate into shared fields and pushes them as an onHeadingUpdate event.
 * getHeading reads those same fields on demand. stopListening and module destruction both
 * unregister the held listener and clear the listening flag, so a later start can register again.
 */
package expo.modules.fusedorientation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.DeviceOrientationListener
import com.google.android.gms.location.DeviceOrientationRequest
import com.google.android.gms.location.LocationServices

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class FusedOrientationModule : Module() {

  private var fusedListener: DeviceOrientationListener? = null
  private var fusedExecutor: ExecutorService? = null
  private var rotationVectorListener: SensorEventListener? = null
  private var isListening = false
  @Volatile var lastHeading: Double = 0.0
  @Volatile var lastAccuracyDegrees: Double = 999.0

  override fun definition() = ModuleDefinition {
    Name("FusedOrientationModule")

    Function("isAvailable") {
      val context = appContext.reactContext ?: return@Function false
      GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    // A repeat call while listening returns true without adding another listener. The result is
    // false only when there is no React context or when the fallback cannot start.
    AsyncFunction("startListening") { updateIntervalMs: Int ->
      if (isListening) return@AsyncFunction true
      val context = appContext.reactContext ?: return@AsyncFunction false
      val gmsAvailable = GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

      if (gmsAvailable) {
        startFusedProvider(context, updateIntervalMs.toLong())
      } else if (!startRotationVectorFallback(context, updateIntervalMs)) {
        return@AsyncFunction false
      }
      isListening = true
      true
    }

    Function("stopListening") {
      stopAllListeners()
    }

    Function("getHeading") {
      mapOf("heading" to lastHeading, "accuracy" to lastAccuracyDegrees)
    }

    Events("onHeadingUpdate")

    OnDestroy {
      stopAllListeners()
    }
  }

  private fun startFusedProvider(context: Context, updateIntervalMs: Long) {
    val provider = LocationServices.getFusedOrientationProviderClient(context)
    val request = DeviceOrientationRequest.Builder(updateIntervalMs).build()
    // A new single-thread executor is created per start to run callbacks; stopAllListeners shuts
    // it down and drops the reference.
    val executor = Executors.newSingleThreadExecutor().also { fusedExecutor = it }

    val listener = DeviceOrientationListener { event ->
      val heading = event.headingDegrees.toDouble()
      val accuracy = event.headingErrorDegrees.toDouble()

      // A NaN or infinite heading drops the whole update, so both stored values keep their
      // previous values; only a bad accuracy alone is replaced with 999.0.
      if (!heading.isNaN() && !heading.isInfinite()) {
        lastHeading = heading
        lastAccuracyDegrees = if (accuracy.isNaN() || accuracy.isInfinite()) 999.0 else accuracy
        try {
          sendEvent("onHeadingUpdate", mapOf(
            "heading" to lastHeading,
            "accuracy" to lastAccuracyDegrees,
          ))
        } catch (_: Exception) {
          // Failures to deliver the event are ignored.
        }
      }
    }

    provider.requestOrientationUpdates(request, executor, listener)
    fusedListener = listener
  }

  private fun startRotationVectorFallback(context: Context, updateIntervalMs: Int): Boolean {
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return false
    val rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) ?: return false

    // Both arrays are allocated once and reused by every sensor event.
    val rotationMatrix = FloatArray(9)
    val orientationAngles = FloatArray(3)

    val listener = object : SensorEventListener {
      override fun onSensorChanged(event: SensorEvent) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        SensorManager.getOrientation(rotationMatrix, orientationAngles)

        // Azimuth arrives in radians within -π..π; for example -0.5π gives -90°, which becomes
        // 270° so headings stay in 0..360.
        var heading = Math.toDegrees(orientationAngles[0].toDouble())
        if (heading < 0) heading += 360.0

        if (heading.isNaN() || heading.isInfinite()) return

        lastHeading = heading

        // Each sensor status level maps to a fixed degree estimate, and any other status gives
        // 999.0.
        lastAccuracyDegrees = when (event.accuracy) {
          SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> 5.0
          SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> 15.0
          SensorManager.SENSOR_STATUS_ACCURACY_LOW -> 30.0
          else -> 999.0
        }

        try {
          sendEvent("onHeadingUpdate", mapOf(
            "heading" to lastHeading,
            "accuracy" to lastAccuracyDegrees,
          ))
        } catch (_: Exception) {}
      }

      // This only updates the stored accuracy; no event is sent until the next reading arrives.
      override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        lastAccuracyDegrees = when (accuracy) {
          SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> 5.0
          SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> 15.0
          SensorManager.SENSOR_STATUS_ACCURACY_LOW -> 30.0
          else -> 999.0
        }
      }
    }

    // Sampling period in microseconds.
    val delayUs = updateIntervalMs * 1000
    // A 100 ms interval becomes 100000 here, which is the sampling period registerListener
    // receives.
    sensorManager.registerListener(listener, rotationSensor, delayUs)
    rotationVectorListener = listener
    return true
  }

  /**
   * Without a React context the remove and unregister calls are skipped, but the references are
   * still cleared and isListening is reset in every case.
   */
  private fun stopAllListeners() {
    val context = appContext.reactContext

    fusedListener?.let {
      if (context != null) {
        try {
          LocationServices.getFusedOrientationProviderClient(context).removeOrientationUpdates(it)
        } catch (_: Exception) {}
      }
      fusedListener = null
    }
    fusedExecutor?.shutdown()
    fusedExecutor = null

    rotationVectorListener?.let {
      if (context != null) {
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        sm?.unregisterListener(it)
      }
      rotationVectorListener = null
    }

    isListening = false
  }
}
