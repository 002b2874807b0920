/*
 * Shows ongoing, low-priority notifications whose system chronometer counts down to an end time,
 * in three fixed slots (prayer, iftar, cuma). Each slot has its own notification id, so starting
 * one replaces only that slot. Start calls first make sure the shared channel exists, then build
 * the notification in notifyCountdown. Update calls rebuild it in updateProgress, which copies the
 * title and text from the notification currently shown. Both paths post through safeNotify, and
 * endAllActivities cancels all three ids.
 */
package expo.modules.liveactivity

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * LiveActivityModule (Android)
 *
 * Live Activity karşılığı olarak ongoing + chronometer countdown + progress
 * bar içeren Notification kullanıyoruz — sistem sayacı canlı akar, kullanıcı
 * drawer'dan görebilir.
 *
 *   • prayer  → namaz countdown'ı
 *   • iftar   → iftar / sahur countdown'ı
 *   • cuma    → Cuma vakti countdown'ı
 *   • update  → countdown'u güncelleme (sistem otomatik tick etse de
 *               progress bar güncellemesi için)
 *   • end     → tüm countdown'ları cancel etme
 */
class LiveActivityModule : Module() {
  /**
   * Each entry here can be called from JavaScript by its name. When there is no React context, an
   * entry returns false or null instead of touching notifications.
   */
  override fun definition() = ModuleDefinition {
    Name("LiveActivityModule")

    Function("areActivitiesEnabled") { ->
      val ctx = appContext.reactContext ?: return@Function false
      // Reflects only the app-wide notification switch, not whether this module's channel is
      // blocked.
      NotificationManagerCompat.from(ctx).areNotificationsEnabled()
    }

    /**
     * Prayer countdown — `(title, subtitle, prayerName, timeText,
     * timeLabel, deviceLocale, endTimestamp) → activityId` imzasıyla çağrılır.
     * endTimestamp: saniye cinsinden epoch (Chronometer.CountDown için ms'ye çevrilir).
     */
    AsyncFunction("startPrayerActivity") {
      title: String,
      subtitle: String,
      prayerName: String,
      timeText: String,
      timeLabel: String,
      deviceLocale: String,
      endTimestamp: Double
      ->
      val ctx = appContext.reactContext ?: return@AsyncFunction null
      // The channel must exist before posting, because on API 26+ a notification sent to a missing
      // channel is not shown.
      ensureChannel(ctx)
      // The text is joined from three parts: timeLabel "Remaining", prayerName "Asr" and timeText
      // "15:30" give "Remaining · Asr 15:30". A progress of 0.0 shows an empty bar from the start.
      notifyCountdown(
        ctx = ctx,
        id = PRAYER_ID,
        title = title,
        text = "$timeLabel · $prayerName $timeText",
        endTimestamp = endTimestamp,
        progress = 0.0,
      )
      "prayer"
    }

    AsyncFunction("updatePrayerActivity") { progress: Double, newEndTimestamp: Double ->
      val ctx = appContext.reactContext ?: return@AsyncFunction false
      // progress is a fraction from 0 to 1, and newEndTimestamp is in epoch seconds, like the
      // start call.
      updateProgress(ctx, PRAYER_ID, progress, newEndTimestamp)
      true
    }

    AsyncFunction("startIftarActivity") {
      iftarTime: String,
      sahurTime: String,
      dayNumber: Int,
      totalDays: Int,
      header: String,
      endTimestamp: Double,
      deviceLocale: String
      ->
      val ctx = appContext.reactContext ?: return@AsyncFunction null
      ensureChannel(ctx)
      // With lang "en", dayNumber 12 and totalDays 30, the title becomes "Iftar · Ramadan 12/30".
      val title = "${label("iftar", deviceLocale)} · ${label("ramadanDay", deviceLocale)} $dayNumber/$totalDays"
      val text = "$header · ${label("iftar", deviceLocale)} $iftarTime · ${label("sahur", deviceLocale)} $sahurTime"
      notifyCountdown(ctx, IFTAR_ID, title, text, endTimestamp, 0.0)
      "iftar"
    }

    AsyncFunction("updateIftarActivity") { remainingSeconds: Double, totalSeconds: Double, isIftar: Boolean ->
      val ctx = appContext.reactContext ?: return@AsyncFunction false
      // Countdown timer zaten akar; progress ve bitiş zamanı yeniden yayınlanır,
      // başlık ve metin mevcut notification'dan korunur.
      updateProgress(ctx, IFTAR_ID, (totalSeconds - remainingSeconds) / totalSeconds,
        System.currentTimeMillis() / 1000.0 + remainingSeconds)
      true
    }

    AsyncFunction("startCumaActivity") { cumaTime: String, mekan: String, endTimestamp: Double, deviceLocale: String ->
      val ctx = appContext.reactContext ?: return@AsyncFunction null
      ensureChannel(ctx)
      // A null progress leaves this notification without any progress bar.
      notifyCountdown(
        ctx = ctx,
        id = CUMA_ID,
        title = "${label("cuma", deviceLocale)} · $cumaTime",
        text = mekan,
        endTimestamp = endTimestamp,
        progress = null,
      )
      "cuma"
    }

    AsyncFunction("endAllActivities") { ->
      val ctx = appContext.reactContext ?: return@AsyncFunction false
      val mgr = NotificationManagerCompat.from(ctx)
      // Cancelling an id that is not currently shown does nothing, so calling this more than once
      // is harmless.
      mgr.cancel(PRAYER_ID)
      mgr.cancel(IFTAR_ID)
      mgr.cancel(CUMA_ID)
      true
    }
  }

  // ── Helpers ────────────────────────────────────────────────────────────

  private fun ensureChannel(ctx: Context) {
    // Channels exist only from API 26. On older versions the builder's channel id is ignored.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val mgr = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // An existing channel is left as it is, so changes to the importance or flags below do not
      // reach devices where the channel already exists.
      if (mgr.getNotificationChannel(CHANNEL_ID) == null) {
        val channel = NotificationChannel(
          CHANNEL_ID,
          CHANNEL_NAME,
          NotificationManager.IMPORTANCE_LOW, // sessiz, ongoing
        ).apply {
          description = "Namaz / iftar / cuma geri sayımı (Live Activity karşılığı)"
          setShowBadge(false)
          enableVibration(false)
        }
        mgr.createNotificationChannel(channel)
      }
    }
  }

  /**
   * Returns null when the package has no launcher activity; the notification then has no tap
   * action. All three slots share request code 0, so FLAG_UPDATE_CURRENT reuses one PendingIntent.
   */
  private fun launchIntent(ctx: Context): PendingIntent? {
    val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName) ?: return null
    return PendingIntent.getActivity(
      ctx, 0, intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )
  }

  private fun notifyCountdown(
    ctx: Context,
    id: Int,
    title: String,
    text: String,
    endTimestamp: Double,
    progress: Double?,
  ) {
    // setWhen takes milliseconds, so 1700000000.5 s becomes 1700000000500. With the chronometer in
    // countdown mode, the system counts down to that instant without further posts.
    val builder = NotificationCompat.Builder(ctx, CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_la_notification)
      .setContentTitle(title)
      .setContentText(text)
      .setOngoing(true)
      .setOnlyAlertOnce(true)
      .setShowWhen(true)
      .setWhen((endTimestamp * 1000).toLong())
      .setUsesChronometer(true)
      .setPriority(NotificationCompat.PRIORITY_LOW)
      .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
    builder.setChronometerCountDown(true)
    if (progress != null) {
      // Out-of-range input is clamped, and the scaled value is truncated: 0.456 becomes 45 and 1.7
      // becomes 100.
      val clamped = progress.coerceIn(0.0, 1.0)
      builder.setProgress(100, (clamped * 100).toInt(), false)
    }
    launchIntent(ctx)?.let { builder.setContentIntent(it) }
    safeNotify(ctx, id, builder)
  }

  private fun updateProgress(ctx: Context, id: Int, progress: Double, endTimestamp: Double) {
    // Mevcut notification'un başlık/metnini koruyarak yeniden yayınla
    val mgr = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Matches by id only. If the slot is not currently shown, the rebuilt notification gets an
    // empty title and text.
    val active = mgr.activeNotifications.firstOrNull { it.id == id }
    val existing = active?.notification
    // Repeats notifyCountdown's settings, so any change to one builder must be made in the other
    // too, or updates will look different from starts.
    val builder = NotificationCompat.Builder(ctx, CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_la_notification)
      .setContentTitle(existing?.extras?.getCharSequence("android.title") ?: "")
      .setContentText(existing?.extras?.getCharSequence("android.text") ?: "")
      .setOngoing(true)
      .setOnlyAlertOnce(true)
      .setShowWhen(true)
      .setWhen((endTimestamp * 1000).toLong())
      .setUsesChronometer(true)
      .setPriority(NotificationCompat.PRIORITY_LOW)
      .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
      .setProgress(100, (progress.coerceIn(0.0, 1.0) * 100).toInt(), false)
    builder.setChronometerCountDown(true)
    launchIntent(ctx)?.let { builder.setContentIntent(it) }
    safeNotify(ctx, id, builder)
  }

  private fun safeNotify(ctx: Context, id: Int, builder: NotificationCompat.Builder) {
    val compat = NotificationManagerCompat.from(ctx)
    // When notifications are off, posting is skipped entirely and nothing is thrown.
    if (!compat.areNotificationsEnabled()) return
    try {
      compat.notify(id, builder.build())
    } catch (_: SecurityException) {
      // POST_NOTIFICATIONS izni yoksa sessizce geç
    }
  }

  // ── Localized labels ───────────────────────────────────────────────────
  private fun label(key: String, lang: String): String {
    // A key missing from I18N comes back unchanged as the label itself.
    val entry = I18N[key] ?: return key
    // lang must match a map key exactly, so any other code, such as one with a region part, gets
    // the Turkish text. For example, label("sahur", "en") is "Suhoor", while label("sahur", "es")
    // is "Sahur".
    return entry[lang] ?: entry["tr"] ?: key
  }

  companion object {
    /**
     * The system keeps the channel created under this id, so renaming it leaves the old channel
     * behind on the device.
     */
    private const val CHANNEL_ID = "prayer_live_activity"
    private const val CHANNEL_NAME = "Namaz Geri Sayım"
    /**
     * The three ids are distinct, so the three countdowns can be shown side by side and cancelled
     * one at a time.
     */
    private const val PRAYER_ID = 7001
    private const val IFTAR_ID = 7002
    private const val CUMA_ID = 7003

    /** iftar/sahur/cuma/ramazan için sabit etiketler — prayer için gelen prayerName direkt kullanılır. */
    private val I18N: Map<String, Map<String, String>> = mapOf(
      "iftar" to mapOf(
        "tr" to "İftar", "en" to "Iftar", "ar" to "الإفطار",
        "id" to "Iftar", "ur" to "افطار", "bn" to "ইফতার",
        "fr" to "Iftar", "ms" to "Iftar", "de" to "Iftar", "fa" to "افطار",
      ),
      "sahur" to mapOf(
        "tr" to "Sahur", "en" to "Suhoor", "ar" to "السحور",
        "id" to "Sahur", "ur" to "سحری", "bn" to "সাহরি",
        "fr" to "Souhour", "ms" to "Sahur", "de" to "Suhur", "fa" to "سحر",
      ),
      "cuma" to mapOf(
        "tr" to "Cuma Namazı", "en" to "Friday Prayer", "ar" to "صلاة الجمعة",
        "id" to "Salat Jumat", "ur" to "نماز جمعہ", "bn" to "জুমার নামাজ",
        "fr" to "Prière du Vendredi", "ms" to "Solat Jumaat",
        "de" to "Freitagsgebet", "fa" to "نماز جمعه",
      ),
      "ramadanDay" to mapOf(
        "tr" to "Ramazan", "en" to "Ramadan", "ar" to "رمضان",
        "id" to "Ramadan", "ur" to "رمضان", "bn" to "রমজান",
        "fr" to "Ramadan", "ms" to "Ramadan", "de" to "Ramadan", "fa" to "رمضان",
      ),
    )
  }
}
