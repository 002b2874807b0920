/*
 * Renders the daily dua home-screen widget with Glance. provideGlance loads the stored widget data
 * once. Inside provideContent it shows a hands-icon placeholder when that data is missing, empty
 * or has no dua, and otherwise shows Content. Content reads the current size and derives a tier
 * and a scale factor from it. It then builds either a compact XS layout or a full column whose
 * extra lines appear only from tier M upward.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.ColorFilter
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.TextAlign
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetDailyDua
import expo.modules.widgetbridge.data.WidgetDataStore
import expo.modules.widgetbridge.theme.WidgetColors
import androidx.glance.text.FontWeight

/** Daily dua widget. */
class GunlukDuaWidget : GlanceAppWidget() {

    /**
     * Exact mode gives LocalSize the widget's real dimensions, which decide the tier in Content.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Loaded before provideContent, so the whole composition works from this one possibly-null
        // snapshot.
        val data = WidgetDataStore.load(context)
        provideContent {
            val dua = data?.dailyDua
            if (data == null || data.isEmpty || dua == null) {
                // Language falls back to "tr" only when no data was loaded at all.
                EmptyContent(R.drawable.ic_hands, data?.language ?: "tr")
            } else {
                Content(dua)
            }
        }
    }
}

/** Günlük Dua: XS compact, S standard card, M+ adds Arabic if provided. */
@Composable
private fun Content(dua: WidgetDailyDua) {
    val size = LocalSize.current
    // Tiers are compared by order below (tier >= M), so S and XS fall under M.
    val tier = tierOf(size, wide = true)
    // Every font size and spacing passed to ScaledText, pad and Gap below is multiplied through
    // sc.
    val sc = sizeScale(tier)

    // XS shows only the title row and the transliteration, and returns early so the full column is
    // never built.
    if (tier == WidgetTier.XS) {
        WidgetRoot("dua", sc, 8f, Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    provider = ImageProvider(R.drawable.ic_hands),
                    contentDescription = null,
                    modifier = GlanceModifier.size(pad(10f, sc)),
                    colorFilter = ColorFilter.tint(WidgetColors.textTertiary),
                )
                Spacer(GlanceModifier.width(4.dp))
                ScaledText(dua.title, 10f, sc, WidgetColors.textSecondary, FontWeight.Medium)
            }
            Gap(4f, sc)
            ScaledText(dua.transliteration, 11f, sc, WidgetColors.textPrimary, FontWeight.Medium)
        }
        return
    }

    Column(
        modifier = GlanceModifier.fillMaxSize()
            .background(bg())
            .then(openApp("dua"))
            .padding(pad(14f, sc)),
    ) {
        // Arabic needs tier M or above and a non-empty string, so an empty value leaves no blank
        // line or gap; on L it uses 17 instead of 16.
        if (tier >= WidgetTier.M && dua.arabic.isNotEmpty()) {
            ScaledText(
                dua.arabic, if (tier == WidgetTier.L) 17f else 16f, sc,
                WidgetColors.textPrimary, maxLines = 2,
                textAlign = TextAlign.End, modifier = GlanceModifier.fillMaxWidth(),
            )
            Gap(5f, sc)
        }
        ScaledText(
            dua.transliteration, if (tier == WidgetTier.L) 14f else 13f, sc,
            WidgetColors.textPrimary, FontWeight.Medium, maxLines = 2,
        )
        // Meaning is hidden on S and gets 2 lines on M and 3 on L.
        if (tier >= WidgetTier.M) {
            Gap(4f, sc)
            ScaledText(
                dua.meaning, 12f, sc, WidgetColors.textSecondary,
                maxLines = if (tier == WidgetTier.L) 3 else 2,
            )
        }
        // This weighted spacer takes up the leftover height and pushes the separator and footer to
        // the bottom.
        Spacer(GlanceModifier.defaultWeight())
        if (tier >= WidgetTier.M) {
            ContentSeparator()
            Gap(6f, sc)
        }
        // Footer repeats the icon and the title in the tertiary color on every non-XS tier.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                provider = ImageProvider(R.drawable.ic_hands),
                contentDescription = null,
                modifier = GlanceModifier.size(pad(11f, sc)),
                colorFilter = ColorFilter.tint(WidgetColors.textTertiary),
            )
            Spacer(GlanceModifier.width(5.dp))
            ScaledText(dua.title, 12f, sc, WidgetColors.textTertiary)
        }
    }
}
