/*
 * Renders a home-screen widget counting down to the nearest holy day. provideGlance loads the
 * stored data, picks the entry with the smallest daysUntil and passes it to Content, or shows
 * EmptyCountdown when nothing is available. Content maps the exact widget size to a tier and
 * scale. The XS tier shows only the count, larger tiers add an icon, and M and L also show the
 * name and date.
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
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetHolyDay
import expo.modules.widgetbridge.theme.WidgetColors

class CountdownWidget : GlanceAppWidget() {

    /**
     * Exact mode recomposes for the widget's actual size, which Content reads through LocalSize to
     * pick its tier.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The data is loaded once, before provideContent, and the composition renders this
        // snapshot.
        val data = WidgetDataStore.load(context)
        provideContent {
            // Holy day with the fewest days remaining.
            val next = data?.holyDays?.sortedBy { it.daysUntil }?.firstOrNull()
            // With null data the check becomes null != false, so it counts as empty, and the
            // language falls back to "tr".
            if (data?.isEmpty != false || next == null) {
                EmptyCountdown(data?.language ?: "tr")
            } else {
                Content(next, data.language)
            }
        }
    }
}

@Composable
fun Content(day: WidgetHolyDay, language: String) {
    val size = LocalSize.current
    val tier = tierOf(size)
    val sc = sizeScale(tier)
    // For example, 0 or 1 day left is orange, 2 or 3 take the holy day's color, and 4 or more use
    // primary text.
    val isUrgent = day.daysUntil <= 1
    val isSoon = day.daysUntil <= 3
    val heroColor = when {
        isUrgent -> WidgetColors.orange
        isSoon -> holyDayColor(day.type)
        else -> WidgetColors.textPrimary
    }

    // XS returns early with only the count or the today text, with no icon, spacers or name.
    if (tier == WidgetTier.XS) {
        WidgetRoot(route = "holy-days", sc, basePaddingDp = 8f, verticalAlignment = Alignment.CenterVertically) {
            if (day.daysUntil == 0) {
                ScaledText(WidgetStrings.s("today", language), baseSp = 22f, sc, color = holyDayColor(day.type), FontWeight.Bold)
            } else {
                ScaledText("${day.daysUntil}", baseSp = 36f, sc, color = heroColor, FontWeight.Bold)
                ScaledText(WidgetStrings.s("daysLeft", language), baseSp = 10f, sc, color = WidgetColors.textSecondary, FontWeight.Medium)
            }
        }
        return
    }

    // The else branch covers L, since XS has already returned; M gives a 20 dp icon and a 48 sp
    // hero before scaling.
    val iconSize = when (tier) {
        WidgetTier.S -> 14f
        WidgetTier.M -> 20f
        else -> 24f
    }
    val heroSize = when (tier) {
        WidgetTier.S -> 40f
        WidgetTier.M -> 48f
        else -> 56f
    }

    WidgetRoot(route = "holy-days", sc, basePaddingDp = 10f) {
        // Calendar icon
        Image(
            provider = ImageProvider(R.drawable.ic_calendar),
            contentDescription = null,
            modifier = GlanceModifier.size(pad(iconSize, sc)),
            colorFilter = ColorFilter.tint(holyDayColor(day.type)),
        )

        // Together with the spacer after the hero, this shares the spare height so the hero sits
        // between the icon and the name block.
        Spacer(modifier = GlanceModifier.defaultWeight())

        // Hero: days remaining
        if (day.daysUntil == 0) {
            ScaledText(WidgetStrings.s("today", language), baseSp = 28f, sc, color = holyDayColor(day.type), FontWeight.Bold)
        } else {
            ScaledText("${day.daysUntil}", baseSp = heroSize, sc, color = heroColor, FontWeight.Bold)
            ScaledText(WidgetStrings.s("daysLeft", language), baseSp = if (tier == WidgetTier.L) 14f else 13f, sc, color = WidgetColors.textSecondary, FontWeight.Medium)
        }

        Spacer(modifier = GlanceModifier.defaultWeight())

        // Name + date (M, L)
        if (tier >= WidgetTier.M) {
            ScaledText(day.name, baseSp = if (tier == WidgetTier.L) 15f else 13f, sc, color = WidgetColors.textPrimary, FontWeight.Medium)
            val d = DateHelper.dateParts(day.gregorianDate, language)
            // A null result from dateParts drops only the date line.
            if (d != null) {
                ScaledText(d, baseSp = if (tier == WidgetTier.L) 12f else 11f, sc, color = metaTextColor(true))
            }
        }
    }
}

@Composable
fun EmptyCountdown(language: String) {
    Column(
        modifier = GlanceModifier.fillMaxSize().background(bg()).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(WidgetStrings.s("noHolyDays", language), style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp))
    }
}
