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

/** Daily dua widget. */
class GunlukDuaWidget : GlanceAppWidget() {

    /**
     * Exact mode makes LocalSize the real widget size, so tier-based line limits track resizing.
     */
    override val sizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val data = WidgetDataStore.load(context)
        provideContent {
            val dua = data?.dailyDua
            if (data == null || data.isEmpty || dua == null) {
                // The empty card uses the stored language, or "tr" when nothing is stored.
                EmptyContent(R.drawable.ic_hands, data?.language ?: "tr")
            } else {
                // The dua card takes no language; only the empty card uses it.
                Content(dua)
            }
        }
    }
}

@Composable
private fun Content(dua: WidgetDailyDua) {
    val tier = tierOf(LocalSize.current, false)
    val sc = sizeScale(tier)

    val arabicMaxLines = when (tier) {
        WidgetTier.XS -> 1
        WidgetTier.S, WidgetTier.M -> 2
        else -> 3
    }
    // XS and S share 14f; only M and larger tiers enlarge the Arabic text.
    val arabicSize = when (tier) {
        WidgetTier.XS -> 14f
        WidgetTier.S -> 14f
        WidgetTier.M -> 16f
        else -> 17f
    }
    // S and M take 2 lines; every other tier, XS included, takes 3.
    val latinMaxLines = when (tier) {
        WidgetTier.S, WidgetTier.M -> 2
        else -> 3
    }
    // The translation shows only from M up, capped at 2 lines.
    val showMeaning = tier >= WidgetTier.M

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg())
            .then(openApp("dua"))
            .padding(pad(14f, sc))
    ) {
        ScaledText(
            dua.arabic,
            arabicSize,
            sc,
            WidgetColors.textPrimary,
            maxLines = arabicMaxLines,
            textAlign = TextAlign.End,
            modifier = GlanceModifier.fillMaxWidth(),
        )
        Gap(4f, sc)
        ScaledText(
            dua.latin,
            11f,
            sc,
            WidgetColors.textTertiary,
            maxLines = latinMaxLines,
        )
        if (showMeaning) {
            Gap(5f, sc)
            ScaledText(
                dua.translation,
                12f,
                sc,
                WidgetColors.textSecondary,
                maxLines = 2,
            )
        }
        // Anchor the source attribution at the card bottom
        Spacer(GlanceModifier.defaultWeight())
        // The source row is hidden at XS, so the smallest card ends with the Latin line.
        if (tier >= WidgetTier.S) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    ImageProvider(R.drawable.ic_hands), null,
                    modifier = GlanceModifier.size(pad(11f, sc)),
                    colorFilter = ColorFilter.tint(WidgetColors.textTertiary),
                )
                Spacer(GlanceModifier.width(5.dp))
                ScaledText(
                    dua.source,
                    10f,
                    sc,
                    WidgetColors.textTertiary,
                )
            }
        }
    }
}
