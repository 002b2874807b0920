/*
 * Builds the shared pieces of the Glance prayer-time widgets. resolveEntry turns the shared data
 * and the current time into a Resolved snapshot: the active and next prayer, the target epoch, a
 * progress fraction and an urgency level. Layouts then draw that snapshot with Countdown,
 * ProgressBar and PrayerIcon. tierOf, the two sizeScale overloads, pad and ringSizeFor derive
 * sizes from LocalSize, so text, gaps and padding grow with the widget's smaller side. WidgetRoot
 * and CounterRoot wrap content in a full-size background that opens the app or runs an action when
 * tapped, and the small mappers turn each PrayerType or UrgencyLevel into drawables, colour
 * resources, keys or tracking flags.
 */
package expo.modules.widgetbridge.widget

import android.os.SystemClock
import android.util.TypedValue
import android.widget.RemoteViews
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.PrayerMath
import expo.modules.widgetbridge.data.PrayerTimes
import expo.modules.widgetbridge.data.PrayerType
import expo.modules.widgetbridge.data.UrgencyLevel
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.data.WidgetTracking
import expo.modules.widgetbridge.theme.WidgetColors
import java.time.Instant
import java.time.ZoneId

/**
 * Pre-computes everything a widget needs for "now". When no next prayer is
 * left today, tomorrow's imsak becomes the target.
 */
internal fun resolveEntry(data: WidgetSharedData, now: Long): Resolved {
    // The zone is resolved once, so today's start, tomorrow's date and the snapshot lookup all use
    // the same zone.
    val zone = data.zoneId()
    val times = data.effectivePrayerTimes(now)
    val snapshot = PrayerMath.currentAndNextPrayer(times, now, zone)
    val next: PrayerType
    val nextEpoch: Long?
    if (snapshot.next != null && snapshot.nextEpochMillis != null) {
        next = snapshot.next
        nextEpoch = snapshot.nextEpochMillis
    } else {
        next = PrayerType.IMSAK
        nextEpoch = tomorrowImsakEpoch(data, times, now, zone)
    }
    // Window start: the active prayer's time today, or `now` if there is none.
    // A start later than `now` belongs to the previous day and is moved back.
    val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
    // With no active prayer, or when its time string fails to parse, the window starts at now,
    // which gives zero progress.
    val parsedStart = snapshot.current
        ?.let { PrayerMath.parseTime(times.time(it), today, zone)?.toInstant()?.toEpochMilli() }
        ?: now
    // For example, with yatsi active at 20:00 and now at 01:00, today's 20:00 lies ahead of now,
    // so 86,400,000 ms are taken off to get yesterday's 20:00.
    val activeStart = if (parsedStart > now) parsedStart - 86_400_000L else parsedStart
    // When there is no target, progress, total and remaining are all zero, and urgencyLevel
    // receives 0.0 for both arguments.
    val progress = if (nextEpoch != null) PrayerMath.progress(activeStart, nextEpoch, now).toFloat() else 0f
    // Both values are in seconds. With a start at 12:00, the next prayer at 15:00 and now at
    // 14:30, total is 10,800 and remaining is 1,800.
    val total = if (nextEpoch != null) (nextEpoch - activeStart) / 1000.0 else 0.0
    val remaining = if (nextEpoch != null) (nextEpoch - now) / 1000.0 else 0.0
    return Resolved(
        times = times,
        current = snapshot.current,
        next = next,
        nextEpoch = nextEpoch,
        progress = progress,
        urgency = PrayerMath.urgencyLevel(remaining, total),
        totalSec = total,
    )
}

/**
 * Uses tomorrow's imsak when tomorrow's times exist, otherwise today's imsak string placed on
 * tomorrow's date. Returns null if the string does not parse.
 */
private fun tomorrowImsakEpoch(
    data: WidgetSharedData,
    times: PrayerTimes,
    now: Long,
    zone: ZoneId,
): Long? {
    val tomorrow = data.effectiveTomorrowPrayerTimes(now)
    val imsak = tomorrow?.imsak ?: times.imsak
    val tomorrowDate = Instant.ofEpochMilli(now).atZone(zone).toLocalDate().plusDays(1)
    return PrayerMath.parseTime(imsak, tomorrowDate, zone)
        ?.toInstant()
        ?.toEpochMilli()
}

/**
 * Ticking remaining time, rendered as a native Chronometer in a `RemoteViews`
 * embedded via `AndroidRemoteViews`. The wall-clock target is converted into a
 * `SystemClock.elapsedRealtime()` base for the chronometer to count down to.
 */
@Composable
internal fun Countdown(
    targetMillis: Long?,
    urgency: UrgencyLevel,
    textSize: Float,
    fallback: String,
) {
    val context = LocalContext.current
    // Without a target, the fallback text is shown in the same bold primary style and no
    // chronometer is built.
    if (targetMillis == null) {
        Text(
            text = fallback,
            style = TextStyle(
                color = WidgetColors.textPrimary,
                fontSize = textSize.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
        return
    }

    // Clamping at zero means a target that has already passed gives a base equal to the current
    // elapsed time, never one in the past.
    val remainingMs = (targetMillis - System.currentTimeMillis()).coerceAtLeast(0L)
    // The chronometer counts against elapsedRealtime, not wall-clock time, so the remaining span
    // is added to it. For example, 90,000 ms remaining puts the base 90 s ahead, and the display
    // counts down from 01:30.
    val base = SystemClock.elapsedRealtime() + remainingMs

    val remoteViews = RemoteViews(context.packageName, R.layout.widget_chronometer)
    remoteViews.setChronometerCountDown(R.id.widget_chronometer, true)
    remoteViews.setChronometer(R.id.widget_chronometer, base, null, true)
    remoteViews.setTextViewTextSize(R.id.widget_chronometer, TypedValue.COMPLEX_UNIT_SP, textSize)

    // NORMAL and COMPLETED keep the text colour defined in the layout resource. Only WARNING and
    // CRITICAL override it.
    when (urgency) {
        UrgencyLevel.WARNING -> remoteViews.setTextColor(
            R.id.widget_chronometer,
            context.getColor(R.color.widget_orange),
        )
        UrgencyLevel.CRITICAL -> remoteViews.setTextColor(
            R.id.widget_chronometer,
            context.getColor(R.color.widget_red),
        )
        else -> Unit
    }

    // Fixed-height box sized to the text.
    Box(
        modifier = GlanceModifier.height((textSize * 1.4f).dp),
        contentAlignment = Alignment.Center,
    ) {
        AndroidRemoteViews(remoteViews = remoteViews)
    }
}

@Composable
internal fun ProgressBar(
    fraction: Float,
    width: Dp,
    urgency: UrgencyLevel,
) {
    // The fill never drops below 4 dp, the bar's height. At 100 dp width and fraction 0.02, the
    // computed 2 dp is raised to 4 dp, so an empty bar still shows a round dot.
    val clamped = fraction.coerceIn(0f, 1f)
    val fillWidth = (width * clamped).coerceAtLeast(4.dp)
    Box(
        modifier = GlanceModifier
            .width(width)
            .height(4.dp)
            .cornerRadius(2.dp)
            .background(WidgetColors.track),
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            modifier = GlanceModifier
                .width(fillWidth)
                .height(4.dp)
                .cornerRadius(2.dp)
                .background(WidgetColors.urgencyTint(urgency)),
        ) {}
    }
}

@Composable
internal fun PrayerIcon(type: PrayerType, sizeDp: Int, provider: ColorProvider) {
    // The icon has no content description. Its colour comes only from the tint filter built from
    // the given provider.
    Image(
        provider = ImageProvider(prayerIconRes(type)),
        contentDescription = null,
        modifier = GlanceModifier.size(sizeDp.dp),
        colorFilter = ColorFilter.tint(provider),
    )
}

internal fun prayerIconRes(type: PrayerType): Int = when (type) {
    PrayerType.IMSAK -> R.drawable.ic_prayer_imsak
    PrayerType.GUNES -> R.drawable.ic_prayer_gunes
    PrayerType.OGLE -> R.drawable.ic_prayer_ogle
    PrayerType.IKINDI -> R.drawable.ic_prayer_ikindi
    PrayerType.AKSAM -> R.drawable.ic_prayer_aksam
    PrayerType.YATSI -> R.drawable.ic_prayer_yatsi
}

/**
 * This style stays at a fixed 11 sp and is not adjusted by sizeScale.
 */
internal fun label11(provider: ColorProvider) = TextStyle(
    color = provider,
    fontSize = 11.sp,
    fontWeight = FontWeight.Medium,
)

internal fun bg(): ColorProvider =
    ColorProvider(R.color.widget_background)

/** Makes the modifier open the app at the given route when tapped. */
@Composable
internal fun openApp(route: String): GlanceModifier =
    GlanceModifier.clickable(WidgetLaunch.open(LocalContext.current, route))

/**
 * Scale factor from the widget's smaller side relative to a reference size,
 * clamped to the given range.
 */
@Composable
internal fun sizeScale(
    referenceDp: Float = 150f,
    minScale: Float = 0.8f,
    maxScale: Float = 1.4f,
): Float {
    // A 120×200 dp widget gives 120 / 150 = 0.8, which is then clamped into [minScale, maxScale].
    val size = LocalSize.current
    return (minOf(size.width.value, size.height.value) / referenceDp).coerceIn(minScale, maxScale)
}

/** Size bucket by the smaller side, or by the width alone for wide layouts. */
internal fun tierOf(size: DpSize, wide: Boolean = false): WidgetTier {
    // Wide layouts are bucketed by width alone. A 200×110 dp widget falls in XS normally but in M
    // when wide is true.
    val side = if (wide) size.width.value else minOf(size.width.value, size.height.value)
    return when {
        side < 130f -> WidgetTier.XS
        side < 180f -> WidgetTier.S
        side < 240f -> WidgetTier.M
        else -> WidgetTier.L
    }
}

@Composable
internal fun sizeScale(tier: WidgetTier): Float = when (tier) {
    // Each tier has its own reference size and clamp range. An XS widget whose smaller side is 110
    // dp gets 110 / 130 ≈ 0.85, which lies inside [0.6, 1.0].
    WidgetTier.XS -> sizeScale(130f, 0.6f, 1.0f)
    WidgetTier.S -> sizeScale(150f, 0.8f, 1.1f)
    WidgetTier.M -> sizeScale(160f, 0.85f, 1.2f)
    WidgetTier.L -> sizeScale(180f, 0.9f, 1.4f)
}

@Composable
internal fun Gap(sizeDp: Float, scale: Float = 1f) {
    // The spacer is square, so the same gap works in both rows and columns.
    Spacer(modifier = GlanceModifier.size((sizeDp * scale).dp))
}

@Composable
internal fun ScaledText(
    text: String,
    baseSp: Float,
    scale: Float,
    color: ColorProvider,
    fontWeight: FontWeight = FontWeight.Normal,
    maxLines: Int = 1,
    textAlign: TextAlign? = null,
    modifier: GlanceModifier = GlanceModifier,
) {
    // Only the font size is scaled. maxLines defaults to one line.
    Text(
        text = text,
        modifier = modifier,
        style = TextStyle(
            color = color,
            fontSize = (baseSp * scale).sp,
            fontWeight = fontWeight,
            textAlign = textAlign,
        ),
        maxLines = maxLines,
    )
}

@Composable
internal fun ScaledCountdown(
    targetMillis: Long?,
    urgency: UrgencyLevel,
    baseSp: Float,
    scale: Float,
    fallback: String,
) {
    // The scaled size is capped at 40 sp. A base of 32 at scale 1.4 would give 44.8 sp, which
    // becomes 40.
    Countdown(targetMillis, urgency, (baseSp * scale).coerceAtMost(40f), fallback)
}

/**
 * 28 dp is taken from the smaller side before clamping, so a 150×180 dp widget gives 122 dp, which
 * then falls within [minDp, maxDp].
 */
internal fun ringSizeFor(size: DpSize, minDp: Float, maxDp: Float): Float =
    (minOf(size.width.value, size.height.value) - 28f).coerceIn(minDp, maxDp)

/**
 * Uses the secondary text colour when keyguardCapable is true, and the tertiary colour otherwise.
 */
internal fun metaTextColor(keyguardCapable: Boolean): ColorProvider =
    if (keyguardCapable) WidgetColors.textSecondary else WidgetColors.textTertiary

/** Full-size widget background column that opens the app at [route] when tapped. */
@Composable
internal fun WidgetRoot(
    route: String,
    sc: Float = 1f,
    basePaddingDp: Float = 14f,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Background and click handling come before padding in the modifier chain, and the padding
    // scales with sc through pad.
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .then(openApp(route))
            .padding(pad(basePaddingDp, sc)),
        verticalAlignment = verticalAlignment,
        horizontalAlignment = horizontalAlignment,
        content = content,
    )
}

/** Full-size clickable widget background that runs [action] when tapped. */
@Composable
internal fun CounterRoot(
    action: Action,
    sc: Float = 1f,
    basePaddingDp: Float = 16f,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The outer box takes the tap and centres its content. The inner column carries the scaled
    // padding and centres children horizontally.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .clickable(action),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = GlanceModifier
                .fillMaxSize()
                .padding(pad(basePaddingDp, sc)),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content,
        )
    }
}

/**
 * Gives each prayer type a fixed lowercase string key.
 */
internal fun prayerKey(type: PrayerType): String = when (type) {
    PrayerType.IMSAK -> "imsak"
    PrayerType.GUNES -> "gunes"
    PrayerType.OGLE -> "ogle"
    PrayerType.IKINDI -> "ikindi"
    PrayerType.AKSAM -> "aksam"
    PrayerType.YATSI -> "yatsi"
}

/**
 * GUNES always counts as not completed, since it has no tracking flag here. Every other type reads
 * its own flag.
 */
internal fun isPrayerCompleted(tracking: WidgetTracking, type: PrayerType): Boolean = when (type) {
    PrayerType.IMSAK -> tracking.imsak
    PrayerType.GUNES -> false
    PrayerType.OGLE -> tracking.ogle
    PrayerType.IKINDI -> tracking.ikindi
    PrayerType.AKSAM -> tracking.aksam
    PrayerType.YATSI -> tracking.yatsi
}

/**
 * Returns resource ids instead of providers. WARNING and CRITICAL map to the same orange and red
 * that Countdown applies to the chronometer.
 */
internal fun urgencyColorRes(level: UrgencyLevel): Int = when (level) {
    UrgencyLevel.WARNING -> R.color.widget_orange
    UrgencyLevel.CRITICAL -> R.color.widget_red
    UrgencyLevel.NORMAL -> R.color.widget_tint
    UrgencyLevel.COMPLETED -> R.color.widget_green
}

/**
 * Scales a base padding value, so 14 dp at scale 1.2 becomes 16.8 dp.
 */
internal fun pad(baseDp: Float, sc: Float): Dp = (baseDp * sc).dp
