/*
 * Renders the daily hadith home-screen widget with Glance. provideGlance loads the stored widget
 * data once, then composes either Content with the hadith or an empty state. Content reads the
 * exact widget size and maps it to a tier. That tier decides whether the Arabic text and the
 * source line appear, and sets the font sizes and line limits.
 */
package expo.modules.widgetbridge.widget

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.Spacer
import androidx.glance.text.TextAlign

import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetDailyHadith
import expo.modules.widgetbridge.data.WidgetDataStore
import expo.modules.widgetbridge.theme.WidgetColors

/**
 * Günlük Hadis widget'ı — günün hadis alıntısı; dokununca uygulamada `hadith` rotası açılır.
 */
class GunlukHadisWidget : GlanceAppWidget() {
    /**
     * Exact mode makes LocalSize report the widget's actual size, which Content turns into a tier.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // This runs once before provideContent, so the composition reads this snapshot; a null
        // result leads to the empty state.
        val data = WidgetDataStore.load(context)
        provideContent {
            val hadith = data?.dailyHadith
            // Missing data, an empty data set or a missing hadith each lead to the empty state.
            if (data != null && !data.isEmpty && hadith != null) {
                Content(hadith, data.language)
            } else {
                // Veri yoksa boş durum gösterilir; dil bilinmiyorsa Türkçe.
                EmptyContent(R.drawable.ic_quote, data?.language ?: "tr")
            }
        }
    }
}

@Composable
private fun Content(hadith: WidgetDailyHadith, language: String) {
    val size = LocalSize.current
    val tier = tierOf(size, wide = true)
    val sc = sizeScale(tier)
    // Arabic needs tier M or above and non-empty text; this check also makes the !! on
    // hadith.arabic below hold.
    val showArabic = tier >= WidgetTier.M && !hadith.arabic.isNullOrEmpty()
    // The translation line limit shrinks when Arabic takes space: at M it is 3 with Arabic and 5
    // without, and tiers above M get 4 or 6.
    val maxLines = when (tier) {
        WidgetTier.XS -> 1
        WidgetTier.S -> 2
        WidgetTier.M -> if (showArabic) 3 else 5
        else -> if (showArabic) 4 else 6
    }

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .then(openApp("hadith"))
            .padding(pad(14f, sc)),
    ) {
        ContentHeader(
            iconRes = R.drawable.ic_quote,
            label = WidgetStrings.s("dailyHadith", language),
        )
        Gap(5f, sc)

        if (showArabic) {
            ScaledText(
                hadith.arabic!!,
                baseSp = if (tier == WidgetTier.L) 17f else 15f,
                scale = sc,
                color = WidgetColors.textPrimary,
                maxLines = if (tier == WidgetTier.L) 3 else 2,
                textAlign = TextAlign.End,
                modifier = GlanceModifier.fillMaxWidth(),
            )
            Gap(5f, sc)
        }

        // The translation uses 12sp at tier S and below. Above that it drops to 13sp in the
        // secondary colour beside Arabic, and otherwise uses 14sp in the primary colour.
        ScaledText(
            hadith.text,
            baseSp = if (tier <= WidgetTier.S) 12f else if (showArabic) 13f else 14f,
            scale = sc,
            color = if (showArabic) WidgetColors.textSecondary else WidgetColors.textPrimary,
            maxLines = maxLines,
        )

        // The weighted spacer takes the leftover height, pushing the source line to the bottom.
        Spacer(GlanceModifier.defaultWeight())

        // The source line is shown only from tier M upward.
        if (tier >= WidgetTier.M) {
            ScaledText(
                hadith.source,
                baseSp = if (tier == WidgetTier.L) 13f else 12f,
                scale = sc,
                color = metaTextColor(true),
            )
        }
    }
}
