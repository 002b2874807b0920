/*
 * Builds the pieces of a Glance prayer-strip widget and the row of tracking marks beneath it.
 * stripStateOf sorts each prayer into one of four states from a Resolved value. contentColor turns
 * that state into the one colour shared by a slot's icon, name and time. StripColumn lays out one
 * slot, sizing its padding, icon and text by the scale factor sc. TrackingDots works apart from
 * the strip and reads only a WidgetTracking value.
 */
package expo.modules.widgetbridge.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.background
import androidx.glance.appwidget.cornerRadius
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.PrayerType
import expo.modules.widgetbridge.data.WidgetTracking
import expo.modules.widgetbridge.theme.WidgetColors

/**
 * The branch order sets priority: the current prayer reads ACTIVE even if isPast would also match
 * it, and a past prayer reads PASSED even if it is also next.
 */
internal fun stripStateOf(r: Resolved, prayer: PrayerType): StripState = when {
    prayer == r.current -> StripState.ACTIVE
    r.isPast(prayer) -> StripState.PASSED
    prayer == r.next -> StripState.NEXT
    else -> StripState.FUTURE
}

private fun StripState.contentColor() = when (this) {
    StripState.ACTIVE -> WidgetColors.tint
    StripState.NEXT -> WidgetColors.textPrimary
    StripState.PASSED -> WidgetColors.textTertiary
    StripState.FUTURE -> WidgetColors.textSecondary
}

/** One prayer slot on the strip: icon over name over time.
 *
 *  When [showStatus] is set a status glyph leads: a muted check once passed,
 *  a small tint dot on the active prayer, and an empty slot otherwise.
 *
 *  Clearing [showName] drops the prayer-name line. */
@Composable
internal fun StripColumn(
    prayer: PrayerType,
    state: StripState,
    language: String,
    time: String,
    showStatus: Boolean,
    modifier: GlanceModifier = GlanceModifier,
    sc: Float = 1f,
    showName: Boolean = true,
) {
    val isActive = state == StripState.ACTIVE
    // One colour serves the icon, the name and the time, so the whole slot dims or lights
    // together.
    val content = state.contentColor()
    Column(
        modifier = modifier
            .then(
                if (isActive) {
                    // Only the active slot gets the rounded highlight; the bare GlanceModifier in
                    // the other branch leaves the chain unchanged.
                    GlanceModifier
                        .cornerRadius(12.dp)
                        .background(WidgetColors.highlightFill)
                } else {
                    GlanceModifier
                },
            )
            .padding(horizontal = 2.dp, vertical = pad(5f, sc)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (showStatus) {
            StatusIndicator(state)
            // This gap exists only with the status glyph, so slots without status start straight
            // at the icon.
            Spacer(modifier = GlanceModifier.height(pad(4f, sc)))
        }
        // Size is truncated toward zero, then floored at 9: at sc = 1 it is 15 or 13; at sc = 0.6
        // the active icon is 9 and the others get 7.8 → 7 → 9.
        PrayerIcon(prayer, ((if (isActive) 15 else 13) * sc).toInt().coerceAtLeast(9), content)
        Spacer(modifier = GlanceModifier.height(pad(3f, sc)))
        if (showName) {
            ScaledText(
                text = WidgetStrings.shortPrayerName(prayer, language),
                baseSp = 10f,
                scale = sc,
                color = content,
                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Medium,
            )
            // This 1dp gap is fixed and does not grow with sc, unlike the other spacers.
            Spacer(modifier = GlanceModifier.height(1.dp))
        }
        // The active and next prayers' times are bold; the rest stay medium.
        ScaledText(
            text = time,
            baseSp = if (isActive) 13f else 12f,
            scale = sc,
            color = content,
            fontWeight = if (isActive || state == StripState.NEXT) {
                FontWeight.Bold
            } else {
                FontWeight.Medium
            },
        )
    }
}

/** Fixed 12dp-high slot holding the status glyph. */
@Composable
private fun StatusIndicator(state: StripState) {
    // Every state fills the same 12dp-high slot, including the empty 7dp box in the else branch,
    // so icons stay level across columns.
    Box(
        modifier = GlanceModifier.height(12.dp),
        contentAlignment = Alignment.Center,
    ) {
        when (state) {
            StripState.PASSED -> Image(
                provider = ImageProvider(R.drawable.ic_check),
                contentDescription = null,
                modifier = GlanceModifier.size(9.dp),
                colorFilter = ColorFilter.tint(WidgetColors.textTertiary),
            )
            // A 4dp radius on a 7dp square draws it as a near-round dot.
            StripState.ACTIVE -> Box(
                modifier = GlanceModifier
                    .size(7.dp)
                    .cornerRadius(4.dp)
                    .background(WidgetColors.tint),
            ) {}
            else -> Box(modifier = GlanceModifier.size(7.dp)) {}
        }
    }
}

/** Five dot marks for the per-prayer tracking toggles, plus a "n/5" readout;
 *  green where tracked, muted where not, with a white check inside the done
 *  dots. */
@Composable
internal fun TrackingDots(tracking: WidgetTracking) {
    // List order fixes the dots' left-to-right order and the count below.
    val states = listOf(
        tracking.imsak, tracking.ogle, tracking.ikindi,
        tracking.aksam, tracking.yatsi,
    )
    // Counts the true entries only; for example, three tracked prayers show "3/5".
    val done = states.count { it }
    Row(verticalAlignment = Alignment.CenterVertically) {
        states.forEachIndexed { index, isDone ->
            if (index > 0) Spacer(modifier = GlanceModifier.width(3.dp))
            Box(
                modifier = GlanceModifier
                    .size(9.dp)
                    .cornerRadius(5.dp)
                    .background(if (isDone) WidgetColors.green else WidgetColors.track),
                contentAlignment = Alignment.Center,
            ) {
                // Only done dots get the white check; undone dots stay plain muted circles.
                if (isDone) {
                    Image(
                        provider = ImageProvider(R.drawable.ic_check),
                        contentDescription = null,
                        modifier = GlanceModifier.size(5.dp),
                        colorFilter = ColorFilter.tint(ColorProvider(Color.White)),
                    )
                }
            }
        }
        Spacer(modifier = GlanceModifier.width(5.dp))
        // The "/5" is fixed text and matches the five entries in states.
        Text(
            text = "$done/5",
            style = TextStyle(
                color = WidgetColors.textTertiary,
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
            ),
            maxLines = 1,
        )
    }
}
