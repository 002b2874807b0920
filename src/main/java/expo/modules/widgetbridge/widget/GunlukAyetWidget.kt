/*
 * Builds the daily verse widget from the stored widget payload. It shows the Arabic text, a
 * translation from S up, and the reference with a book icon. provideGlance loads the payload once
 * and falls back to EmptyContent with the book icon when there is no payload or no verse. Content
 * derives a tier and scale from the exact size, then picks line caps and base font sizes per tier.
 * A weighted spacer pushes the reference to the bottom.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore
import expo.modules.widgetbridge.R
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
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import expo.modules.widgetbridge.data.WidgetDailyVerse
import expo.modules.widgetbridge.theme.WidgetColors

/**
 * Daily ayah widget. The internal bottom spacer keeps the reference
 * anchored at the bottom when extra height is available.
 */
class GunlukAyetWidget : GlanceAppWidget() {

    /**
     * Exact mode makes LocalSize report the real widget size used for tier selection.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val data = WidgetDataStore.load(context)
        provideContent {
            val verse = data?.dailyVerse
            val language = data?.language ?: "tr"
            // The empty state appears when there is no payload, when the payload is flagged empty,
            // or when it has no daily verse.
            if (data == null || data.isEmpty || verse == null) {
                EmptyContent(R.drawable.ic_book, language)
            } else {
                Content(verse, language)
            }
        }
    }
}

/**
 * This private overload does not clash with the internal Content in DiniGunlerWidget, because the
 * two differ in parameter type.
 */
@Composable
private fun Content(verse: WidgetDailyVerse, language: String) {
    val tier = tierOf(LocalSize.current, true)
    val sc = sizeScale(tier)

    // Example: an XS widget shows 1 Arabic line, S and M show 2, and larger tiers show 3.
    val arabicMaxLines = when (tier) {
        WidgetTier.XS -> 1
        WidgetTier.S, WidgetTier.M -> 2
        else -> 3
    }
    // Base sizes are handed to ScaledText together with sc rather than used as final sp values.
    val arabicSize = when (tier) {
        WidgetTier.XS -> 14f
        WidgetTier.S -> 15f
        WidgetTier.M -> 17f
        else -> 19f
    }

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .then(openApp("verse"))
            .padding(pad(14f, sc))
    ) {
        // fillMaxWidth gives the text the full row width, so TextAlign.End can push the Arabic
        // text against the end edge.
        ScaledText(
            verse.arabic,
            arabicSize,
            sc,
            WidgetColors.textPrimary,
            maxLines = arabicMaxLines,
            textAlign = TextAlign.End,
            modifier = GlanceModifier.fillMaxWidth(),
        )
        // On XS the translation and its gap are skipped, leaving only the Arabic text and the
        // reference.
        if (tier >= WidgetTier.S) {
            Gap(6f, sc)
            ScaledText(
                verse.translation,
                if (tier == WidgetTier.L) 14f else 13f,
                sc,
                WidgetColors.textSecondary,
                maxLines = when (tier) {
                    WidgetTier.S -> 2
                    WidgetTier.M -> 3
                    else -> 4
                },
            )
        }
        // Grow the translation area; anchor the reference at the card bottom.
        Spacer(GlanceModifier.defaultWeight())
        // The separator line and its gap above the reference appear only from M up.
        if (tier >= WidgetTier.M) {
            ContentSeparator()
            Gap(6f, sc)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon size follows sc, while the 5dp gap after it stays fixed.
            Image(
                ImageProvider(R.drawable.ic_book), null,
                modifier = GlanceModifier.size(pad(11f, sc)),
                colorFilter = ColorFilter.tint(WidgetColors.textTertiary),
            )
            Spacer(GlanceModifier.width(5.dp))
            // The reference uses 13 on L and 12 on all smaller tiers, always in the tertiary
            // color.
            ScaledText(
                verse.reference,
                if (tier == WidgetTier.L) 13f else 12f,
                sc,
                WidgetColors.textTertiary,
            )
        }
    }
}

/**
 * Shared by the widgets that pass their own icon. Sizes here are fixed dp and do not follow the
 * tier scale.
 */
@Composable
fun EmptyContent(iconRes: Int, language: String) {
    // Shows a centered tinted icon above the localized openApp prompt.
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            ImageProvider(iconRes), null,
            modifier = GlanceModifier.size(24.dp),
            colorFilter = ColorFilter.tint(WidgetColors.textSecondary),
        )
        Spacer(GlanceModifier.height(8.dp))
        Text(
            WidgetStrings.openApp(language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp),
        )
    }
}
