/*
 * Renders a home-screen widget that counts down to the next sahur or iftar during Ramadan, using
 * the shared data that WidgetDataStore loads. provideGlance reads the clock and the stored data
 * once, then picks one of three screens: a prompt to open the app, a not-Ramadan notice, or
 * Content. Content calls ramadanState to decide whether today's fast is under way and which epoch
 * to count down to. It then lays out by size tier: XS shows only the countdown, S adds the day
 * label and caption, and larger tiers add a day-progress ring and a sahur-to-iftar bar filled by
 * fastingProgress. ramadanState and fastingProgress parse the same two clock strings against the
 * same local date, so they agree on when the fast starts and ends.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.PrayerMath
import expo.modules.widgetbridge.data.UrgencyLevel
import expo.modules.widgetbridge.data.WidgetRamadanInfo
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors
import java.time.Instant
import kotlin.ranges.coerceIn

class OrucTakipWidget : GlanceAppWidget() {

  /**
   * Exact size mode makes LocalSize the real widget size, which tierOf and the bar width below
   * depend on.
   */
  override val sizeMode = SizeMode.Exact

  /**
   * The time is read before composing, so every value derived in the tree (mode, target, progress)
   * comes from the same instant. The data is loaded once per update and captured by the content
   * lambda.
   */
  override suspend fun provideGlance(context: Context, id: GlanceId) {
    val now = System.currentTimeMillis()
    val data = WidgetDataStore.load(context)
    provideContent {
      val ramadan = data?.ramadan
      // Order matters: missing or empty data wins over the Ramadan check, and the language falls
      // back to "tr" only when there is no data at all. In the second branch data is already known
      // to be non-null.
      when {
        data == null || data.isEmpty ->
          EmptyOruc(data?.language ?: "tr")
        ramadan == null || !ramadan.isRamadan ->
          NotRamadan(data.language)
        else -> Content(data, ramadan, now)
      }
    }
  }
}

/**
 * Classifies now against today's sahur and iftar in the data's zone. Example with sahur 04:30 and
 * iftar 19:45: at 03:00 neither has passed, so the target is today's sahur. At 12:00 sahur has
 * passed but iftar has not, so iftarMode is on and the target is today's iftar. At 21:00 both have
 * passed, so the target is tomorrow's sahur.
 */
private fun ramadanState(data: WidgetSharedData, r: WidgetRamadanInfo, now: Long): RamadanState {
    val zone = data.zoneId()
    // The calendar date is taken in the data's zone rather than the device's, so both times are
    // anchored to the location's day.
    val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
    val sahurEpoch = PrayerMath.parseTime(r.sahurTime, today, zone)?.toInstant()?.toEpochMilli()
    val iftarEpoch = PrayerMath.parseTime(r.iftarTime, today, zone)?.toInstant()?.toEpochMilli()
    // An unparseable time counts as not passed. A bad sahur string therefore keeps iftarMode off,
    // and a bad iftar string with sahur past leaves iftarMode on with a null target.
    val sahurPast = sahurEpoch != null && now > sahurEpoch
    val iftarPast = iftarEpoch != null && now > iftarEpoch
    val iftarMode = sahurPast && !iftarPast
    val nextTarget = when {
        iftarMode -> iftarEpoch
        // After iftar, the same sahur string is parsed again against tomorrow's date, reusing
        // today's clock time for the next morning.
        iftarPast -> PrayerMath.parseTime(r.sahurTime, today.plusDays(1), zone)
            ?.toInstant()
            ?.toEpochMilli()
        else -> sahurEpoch
    }
    // nextTarget may be null when the relevant time does not parse; the countdowns receive it
    // together with the clock string as fallback.
    return RamadanState(iftarMode, nextTarget, sahurPast, iftarPast)
}

/**
 * Draws the Ramadan screen. The tier from LocalSize chooses one of three layouts, and all three
 * share the countdown target, caption choice and fallback computed here.
 */
@Composable
private fun Content(data: WidgetSharedData, info: WidgetRamadanInfo, now: Long) {
    val context = LocalContext.current
    val state = ramadanState(data, info, now)
    // A missing current day becomes 0, so the ring is empty and reads 0; with day 10 of 30 the
    // ring is one third full. A totalDays of 0 or less also yields 0, avoiding a division by zero.
    val day = info.currentDay ?: 0
    val ringProgress = if (info.totalDays > 0) day.toFloat() / info.totalDays else 0f

    val size = LocalSize.current
    val tier = tierOf(size)
    val sizeScale = sizeScale(tier)
    // Urgency is fixed at NORMAL here, so the countdown and the bar get the same level no matter
    // how much time is left.
    val urgency = UrgencyLevel.NORMAL
    // The clock string of whichever event is being counted down, handed to each countdown as its
    // fallback text.
    val targetTime = if (state.iftarMode) info.iftarTime else info.sahurTime

    when (tier) {
        // Smallest tier: only the countdown, with an 8 dp base padding.
        WidgetTier.XS -> WidgetRoot(route = "ramadan", sc = sizeScale, basePaddingDp = 8f, Alignment.CenterVertically) {
            ScaledCountdown(
                targetMillis = state.nextTargetEpoch,
                urgency = urgency,
                baseSp = 22f,
                scale = sizeScale,
                fallback = targetTime,
            )
        }

        WidgetTier.S -> WidgetRoot(route = "ramadan", sc = sizeScale, basePaddingDp = 12f, Alignment.CenterVertically) {
            // When the current day is unknown, the whole day label is dropped rather than showing
            // 0.
            if (info.currentDay != null) {
                ScaledText(
                    "${WidgetStrings.s("ramadanDay", data.language).uppercase()} · $day/${info.totalDays}",
                    11f,
                    sizeScale,
                    metaTextColor(true),
                    FontWeight.Medium,
                )
                Gap(4f, sizeScale)
            }
            ScaledCountdown(
                targetMillis = state.nextTargetEpoch,
                urgency = urgency,
                baseSp = 26f,
                scale = sizeScale,
                fallback = targetTime,
            )
            // The caption follows the same mode as the countdown target, so before sahur and after
            // iftar it reads the sahur string.
            ScaledText(
                WidgetStrings.s(if (state.iftarMode) "timeToIftar" else "timeToSahur", data.language),
                12f,
                sizeScale,
                WidgetColors.textSecondary,
            )
        }

        else -> {
            // Every tier other than XS and S lands here. L gets an 80-unit ring and the others 64,
            // both multiplied by the size scale, e.g. 64 × 1.2 = 76.8 dp.
            val ringSize = (if (tier == WidgetTier.L) 80f else 64f) * sizeScale
            Column(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .background(bg())
                    .then(openApp("ramadan"))
                    .padding(pad(14f, sizeScale)),
            ) {
                // defaultWeight lets this row take the height left after the sahur/iftar row. The
                // inner column takes the width left after the ring.
                Row(
                    modifier = GlanceModifier.fillMaxWidth().defaultWeight(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = GlanceModifier.defaultWeight()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            ScaledText(
                                WidgetStrings.s("ramadanDay", data.language).uppercase(),
                                11f,
                                sizeScale,
                                metaTextColor(true),
                                FontWeight.Medium,
                            )
                            // Unlike S, the Ramadan-day label stays here; only the count is
                            // dropped when the day is unknown.
                            if (info.currentDay != null) {
                                ScaledText(
                                    " · $day/${info.totalDays}",
                                    11f,
                                    sizeScale,
                                    metaTextColor(true),
                                    FontWeight.Medium,
                                )
                            }
                        }
                        Spacer(GlanceModifier.height(2.dp))
                        ScaledCountdown(
                            targetMillis = state.nextTargetEpoch,
                            urgency = urgency,
                            baseSp = when (tier) {
                                WidgetTier.L -> 32f
                                else -> 28f
                            },
                            scale = sizeScale,
                            fallback = targetTime,
                        )
                        ScaledText(
                            WidgetStrings.s(
                                if (state.iftarMode) "timeToIftar" else "timeToSahur",
                                data.language,
                            ),
                            13f,
                            sizeScale,
                            WidgetColors.textSecondary,
                        )
                    }

                    // The ring image and the day count are stacked in one centred box, so the
                    // numbers sit in the ring's middle.
                    Box(
                        modifier = GlanceModifier.size(ringSize.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The bitmap is rendered at the scaled ring size, with a thicker stroke on
                        // L, filled to ringProgress in the widget tint colour.
                        Image(
                            provider = ImageProvider(
                                RingBitmap.single(
                                    context = context,
                                    sizeDp = ringSize,
                                    strokeDp = if (tier == WidgetTier.L) 9f else 8f,
                                    progress = ringProgress,
                                    fillColorRes = R.color.widget_tint,
                                ),
                            ),
                            contentDescription = null,
                            modifier = GlanceModifier.size(ringSize.dp),
                        )
                        Row(verticalAlignment = Alignment.Bottom) {
                            ScaledText(
                                "$day",
                                when (tier) {
                                    WidgetTier.L -> 22f
                                    else -> 20f
                                },
                                sizeScale,
                                WidgetColors.textPrimary,
                                FontWeight.Bold,
                            )
                            ScaledText("/${info.totalDays}", 12f, sizeScale, WidgetColors.textSecondary)
                        }
                    }
                }

                Spacer(GlanceModifier.height(4.dp))
                // Bar progress is 0 outside iftar mode. The bar width subtracts 28 and 140 units,
                // both scaled, from the widget width: at scale 1 and 300 dp wide it is 300 − 28 −
                // 140 = 132 dp, while a 200 dp widget gives 32 and is raised to 70.
                val progress = fastingProgress(state, data, info, now)
                // Bar width derived from the widget width, clamped to 70–220 dp.
                val barWidth = (LocalSize.current.width.value - 28f * sizeScale - sizeScale * 140f)
                    .coerceIn(70f, 220f).dp
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column {
                        // Each endpoint label is dimmed to the tertiary colour once its time has
                        // passed today.
                        ScaledText(
                            WidgetStrings.s("sahur", data.language),
                            11f,
                            sizeScale,
                            if (state.sahurPast) WidgetColors.textTertiary else WidgetColors.textPrimary,
                            FontWeight.Medium,
                        )
                        ScaledText(
                            info.sahurTime,
                            13f,
                            sizeScale,
                            if (state.sahurPast) WidgetColors.textTertiary else WidgetColors.textPrimary,
                            FontWeight.Bold,
                        )
                    }
                    Spacer(GlanceModifier.width(pad(8f, sizeScale)))
                    // The bar box takes the width between the two label columns and centres the
                    // fixed-width bar in it.
                    Box(modifier = GlanceModifier.defaultWeight(), contentAlignment = Alignment.Center) {
                        ProgressBar(progress, barWidth, urgency)
                    }
                    Spacer(GlanceModifier.width(pad(8f, sizeScale)))
                    Column(horizontalAlignment = Alignment.End) {
                        ScaledText(
                            WidgetStrings.s("iftar", data.language),
                            11f,
                            sizeScale,
                            if (state.iftarPast) WidgetColors.textTertiary else WidgetColors.textPrimary,
                            FontWeight.Medium,
                        )
                        ScaledText(
                            info.iftarTime,
                            13f,
                            sizeScale,
                            if (state.iftarPast) WidgetColors.textTertiary else WidgetColors.textPrimary,
                            FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Returns the fraction of today's fast already elapsed, from sahur to iftar, clamped to 0..1. It
 * returns 0 outside iftar mode, on a parse failure, or when iftar is not after sahur. Example:
 * sahur 04:30 and iftar 19:45 span 915 minutes; at 12:00, 450 minutes in, the result is about
 * 0.49.
 */
private fun fastingProgress(
    state: RamadanState,
    data: WidgetSharedData,
    r: WidgetRamadanInfo,
    now: Long,
): Float {
    if (!state.iftarMode) return 0f
    val zone = data.zoneId()
    val today = Instant.ofEpochMilli(now).atZone(zone).toLocalDate()
    val sahur = PrayerMath.parseTime(r.sahurTime, today, zone)?.toInstant()?.toEpochMilli() ?: return 0f
    val iftar = PrayerMath.parseTime(r.iftarTime, today, zone)?.toInstant()?.toEpochMilli() ?: return 0f
    // Guards against a zero or negative span, which would divide by zero or invert the fraction.
    if (iftar <= sahur) return 0f
    return ((now - sahur).toFloat() / (iftar - sahur)).coerceIn(0f, 1f)
}

/**
 * Shown when the Ramadan info is missing or not active; the message is looked up in the stored
 * language.
 */
@Composable
private fun NotRamadan(language: String) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            WidgetStrings.s("notRamadan", language),
            style = TextStyle(
                color = WidgetColors.textSecondary,
                fontSize = 14.sp,
            ),
        )
    }
}

/**
 * Shown when no usable data is stored, using the language chosen in provideGlance.
 */
@Composable
private fun EmptyOruc(language: String) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            WidgetStrings.openApp(language),
            style = TextStyle(
                color = WidgetColors.textSecondary,
                fontSize = 13.sp,
            ),
        )
    }
}
