/*
 * Renders the daily Esma home-screen widget with Glance. provideGlance loads the stored widget
 * data once, then composes either an empty state or the Esma content. Content picks a size tier
 * from the widget's current size and passes a matching scale to every text and gap. From tier S up
 * it adds the transliteration, and from tier M up it adds the meaning.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.SizeMode
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.layout.Spacer
import androidx.glance.text.FontWeight
import expo.modules.widgetbridge.data.WidgetDailyEsma
import expo.modules.widgetbridge.theme.WidgetColors

class GunlukEsmaWidget : GlanceAppWidget() {
    /**
     * Exact mode makes LocalSize report the widget's actual size, which tierOf turns into the
     * layout tier.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // The data is loaded before provideContent, so the content shows the store as it was when
        // this update ran.
        val data = WidgetDataStore.load(context)
        provideContent {
            val dailyEsma = data?.dailyEsma
            when {
                // A null store, an empty store or a missing daily Esma all lead to the empty
                // state, and a null store falls back to "tr" for the language.
                data == null || data.isEmpty || dailyEsma == null ->
                    EmptyContent(R.drawable.ic_sparkles, data?.language ?: "tr")
                else -> Content(dailyEsma)
            }
        }
    }
}

/**
 * Günlük Esma widget'ı içeriği (rota "esma"): sıra numarası, Arapça ad,
 * orta boydan itibaren okunuş ve büyük boyutlarda anlam.
 */
@Composable
private fun Content(esma: WidgetDailyEsma) {
    val size = LocalSize.current
    val tier = tierOf(size)
    val sc = sizeScale(tier)
    // Each tier gets its own base size for the Arabic name, and any tier not listed, such as L,
    // takes 38.
    val arabicSp = when (tier) {
        WidgetTier.XS -> 22f
        WidgetTier.S -> 26f
        WidgetTier.M -> 32f
        else -> 38f
    }

    WidgetRoot(route = "esma", sc = sc, basePaddingDp = 12f) {
        ScaledText(
            "#${esma.order}",
            baseSp = if (tier == WidgetTier.XS) 9f else 11f,
            scale = sc,
            color = WidgetColors.textTertiary,
            fontWeight = FontWeight.Medium,
        )
        // This spacer and the one below split the spare height, so the name block sits between the
        // order number and the bottom row.
        Spacer(GlanceModifier.defaultWeight())
        ScaledText(esma.arabic, baseSp = arabicSp, scale = sc, color = WidgetColors.textPrimary)
        // The comparison follows WidgetTier's ordering, so S and every tier after it show the
        // transliteration.
        if (tier >= WidgetTier.S) {
            Gap(2f, sc)
            ScaledText(
                esma.transliteration,
                baseSp = if (tier == WidgetTier.L) 16f else if (tier == WidgetTier.M) 15f else 13f,
                scale = sc,
                color = WidgetColors.tint,
                fontWeight = FontWeight.Medium,
            )
        }
        Spacer(GlanceModifier.defaultWeight())
        if (tier >= WidgetTier.M) {
            // The meaning appears only from tier M up, with two lines on L and one on M.
            ScaledText(
                esma.meaning,
                baseSp = if (tier == WidgetTier.L) 14f else 13f,
                scale = sc,
                color = WidgetColors.textSecondary,
                maxLines = if (tier == WidgetTier.L) 2 else 1,
            )
        }
    }
}
