package expo.modules.widgetbridge.widget

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.LocalSize
import androidx.glance.layout.Spacer
import androidx.glance.text.FontWeight

import expo.modules.widgetbridge.data.WidgetDailyEsma
import expo.modules.widgetbridge.theme.WidgetColors

/**
 * Günlük Esma widget'ı içeriği (rota "esma"): sıra numarası, Arapça ad,
 * orta boydan itibaren okunuş ve büyük boyutlarda anlam.
 */
@Composable
private fun Content(esma: WidgetDailyEsma) {
    // Tier drives every size choice below, and the `>=` checks depend on WidgetTier ordering XS <
    // S < M < L.
    val size = LocalSize.current
    val tier = tierOf(size)
    val sc = sizeScale(tier)
    val arabicSp = when (tier) {
        WidgetTier.XS -> 22f
        WidgetTier.S -> 26f
        WidgetTier.M -> 32f
        else -> 38f
    }

    WidgetRoot(route = "esma", sc = sc, spacingDp = 12f) {
        ScaledText(
            "#${esma.order}",
            sizeSp = if (tier == WidgetTier.XS) 9f else 11f,
            sc = sc,
            color = WidgetColors.textTertiary,
            weight = FontWeight.Medium,
        )
        // The two weighted spacers share the leftover height equally, which centres the Arabic
        // name block and pushes the meaning to the bottom.
        Spacer(GlanceModifier.defaultWeight())
        ScaledText(esma.arabic, sizeSp = arabicSp, sc = sc, color = WidgetColors.textPrimary)
        // Transliteration appears from S up and the meaning from M up. Only L gives the meaning
        // two lines.
        if (tier >= WidgetTier.S) {
            Gap(2f, sc)
            ScaledText(
                esma.transliteration,
                sizeSp = if (tier == WidgetTier.L) 16f else if (tier == WidgetTier.M) 15f else 13f,
                sc = sc,
                color = WidgetColors.tint,
                weight = FontWeight.Medium,
            )
        }
        Spacer(GlanceModifier.defaultWeight())
        if (tier >= WidgetTier.M) {
            ScaledText(
                esma.meaning,
                sizeSp = if (tier == WidgetTier.L) 14f else 13f,
                sc = sc,
                color = WidgetColors.textSecondary,
                maxLines = if (tier == WidgetTier.L) 2 else 1,
            )
        }
    }
}
