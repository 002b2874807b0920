/*
 * Renders a Hijri calendar widget: the Hijri day number sits in the centre, with the weekday above
 * it and the Hijri month, year and Gregorian date below. provideGlance reads the clock and the
 * stored data once, before composition starts. Content turns that moment into a local date in the
 * data's zone, gets the Hijri fields from java.time's HijrahDate, and formats names in the locale
 * for the data's language. When a holy day falls today, the weekday turns red and a red circle is
 * drawn behind the day.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.SizeMode
import expo.modules.widgetbridge.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors
import java.time.Instant
import java.time.chrono.HijrahDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField

class HijriTakvimWidget : GlanceAppWidget() {

    override val sizeMode: SizeMode.Exact = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // These reads are taken outside provideContent, so every recomposition in this session
        // shows the date as of this call.
        val nowMillis = System.currentTimeMillis()
        val data = WidgetDataStore.load(context)
        provideContent {
            if (data == null || data.isEmpty) {
                EmptyHijri(language = data?.language ?: "tr")
            } else {
                Content(data, nowMillis)
            }
        }
    }
}

@Composable
private fun Content(data: WidgetSharedData, epochMillis: Long) {
    // The zone decides the calendar day: 23:30 UTC is already the next day in a UTC+3 zone, and
    // that also moves the Hijri day.
    val zone = data.zoneId()
    val date = Instant.ofEpochMilli(epochMillis).atZone(zone).toLocalDate()
    val hijri = HijrahDate.from(date)
    val locale = DateHelper.locale(data.language)

    val hijriDay = hijri.get(ChronoField.DAY_OF_MONTH)
    val hijriMonth = hijri.format(DateTimeFormatter.ofPattern("MMMM", locale))
    val hijriYear = hijri.get(ChronoField.YEAR)
    val weekday = date.format(DateTimeFormatter.ofPattern("EEEE", locale))
    // Bugün bir kandil/mübarek gün mü?
    val isToday = data.holyDays?.any { it.daysUntil == 0 } ?: false

    val size = LocalSize.current
    val tier = tierOf(size)
    val sc = sizeScale(tier)
    // XS: yalnız gün dairesi gösterilir.
    if (tier == WidgetTier.XS) {
        // XS shows only the day circle, at bases of 52 dp and 40 sp, then returns so the full
        // layout is not emitted as well.
        WidgetRoot("prayers", sc, 8f, Alignment.CenterVertically) {
            DayHero(hijriDay, isToday, sizeDp = 52f, fontSp = 40f, sc = sc)
        }
        return
    }
    // The box and font bases rise together: 64/48 for S, 72/56 for M and 80/64 for larger tiers,
    // which keeps the digit at about three quarters to four fifths of the box.
    val heroDp = when (tier) { WidgetTier.S -> 64f; WidgetTier.M -> 72f; else -> 80f }
    val heroFont = when (tier) { WidgetTier.S -> 48f; WidgetTier.M -> 56f; else -> 64f }
    // Miladi: L tam ay adı, diğer ebatlar kısa ay adı.
    val shortMiladi = date.format(
        DateTimeFormatter.ofPattern(if (tier == WidgetTier.L) "d MMMM" else "d MMM", locale),
    )

    WidgetRoot("prayers", sc, 8f) {
        ScaledText(
            text = weekday.uppercase(),
            baseSp = when (tier) { WidgetTier.S -> 11f; WidgetTier.M -> 12f; else -> 13f },
            scale = sc,
            color = if (isToday) WidgetColors.red else WidgetColors.textSecondary,
            fontWeight = FontWeight.Medium,
        )

        // This spacer and the one after the hero split the leftover height equally, so the day
        // sits centred between the weekday and the month.
        Spacer(GlanceModifier.defaultWeight())

        DayHero(hijriDay, isToday, heroDp, heroFont, sc)

        Spacer(GlanceModifier.defaultWeight())

        ScaledText(
            text = hijriMonth,
            baseSp = when (tier) { WidgetTier.S -> 15f; WidgetTier.M -> 16f; else -> 18f },
            scale = sc,
            color = WidgetColors.textPrimary,
            fontWeight = FontWeight.Medium,
        )

        if (tier >= WidgetTier.M) {
            ScaledText(
                text = hijriYear.toString(),
                baseSp = 11f,
                scale = sc,
                color = metaTextColor(true),
                fontWeight = FontWeight.Medium,
            )
        }

        ScaledText(
            text = shortMiladi,
            baseSp = if (tier == WidgetTier.L) 13f else 11f,
            scale = sc,
            color = metaTextColor(true),
        )
    }
}

/**
 * Hicri gün rakamı; kandil günü rakamın arkasında kırmızı bir daire çizilir.
 */
@Composable
private fun DayHero(hijriDay: Int, isToday: Boolean, sizeDp: Float, fontSp: Float, sc: Float) {
    // The outer box and the circle use the same scaled size, and a corner radius of half that size
    // makes the circle round.
    val box = pad(sizeDp, sc)
    Box(modifier = GlanceModifier.size(box), contentAlignment = Alignment.Center) {
        // The circle is emitted before the digit so the digit is drawn over it, and the white text
        // stays readable on the red.
        if (isToday) {
            Box(
                modifier = GlanceModifier.size(box)
                    .cornerRadius(box / 2)
                    .background(WidgetColors.red),
            ) {}
        }
        ScaledText(
            text = hijriDay.toString(),
            baseSp = fontSp,
            scale = sc,
            color = if (isToday) ColorProvider(Color.White) else WidgetColors.textPrimary,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun EmptyHijri(language: String) {
    Column(
        modifier = GlanceModifier.fillMaxSize().background(bg()).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = WidgetStrings.openApp(language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp),
        )
    }
}
