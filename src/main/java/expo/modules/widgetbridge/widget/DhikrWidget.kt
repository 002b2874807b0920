/*
 * Builds the Glance layout for the dhikr counter widget. It reads the saved dhikr state, picks a
 * size tier from the widget's current size, and shows more detail as the tier grows. The XS tier
 * shows only the count. Larger tiers add a label that opens the app, a count with its target, and
 * a progress bar. From M up they also add a progress ring and the selected Arabic text. Both
 * layouts give CounterRoot the same IncrementDhikrAction callback.
 */
package expo.modules.widgetbridge.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.TextAlign
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.CounterStore
import expo.modules.widgetbridge.data.UrgencyLevel
import expo.modules.widgetbridge.theme.WidgetColors

class DhikrWidget : WidgetWithLanguage() {

    @Composable
    override fun Content(language: String) {
        // The call is fully qualified because, inside this class, a plain Content(language) would
        // resolve to this member override and call itself endlessly instead of the private
        // top-level function.
        expo.modules.widgetbridge.widget.Content(language)
    }
}

@Composable
private fun Content(language: String) {
    refreshTick()
    val context     = LocalContext.current
    val dhikrState  = CounterStore.loadDhikr(context)
    // If the stored selectedIndex is outside the list, such as a negative or too-large value,
    // getOrElse falls back to the first text.
    val arabicText  = WidgetStrings.dhikrArabicTexts.getOrElse(dhikrState.selectedIndex) { WidgetStrings.dhikrArabicTexts[0] }
    // Progress is the count divided by the target, clamped to 0..1. For example, 33 of 100 gives
    // 0.33, and 150 of 100 gives 1.
    val progress    = (dhikrState.count.toFloat() / dhikrState.target).coerceIn(0f, 1f)
    val size        = LocalSize.current
    val tier        = tierOf(size)

    val sc = sizeScale(tier)

    // XS — tap anywhere to increment
    if (tier == WidgetTier.XS) {
        CounterRoot(
            action = actionRunCallback<IncrementDhikrAction>(actionParametersOf()),
            sc = sc,
            basePaddingDp = 8f,
        ) {
            Spacer(GlanceModifier.defaultWeight())
            ScaledText(
                text = dhikrState.count.toString(),
                baseSp = 44f,
                scale = sc,
                color = WidgetColors.textPrimary,
                fontWeight = FontWeight.Bold,
            )
            Spacer(GlanceModifier.defaultWeight())
        }
        // The return stops the fuller layout below from also being composed for the XS tier.
        return
    }

    CounterRoot(
        action = actionRunCallback<IncrementDhikrAction>(actionParametersOf()),
        sc = sc,
        basePaddingDp = 14f,
    ) {
        // ── Header: dhikr label + progress ring ──────────────────────
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The label carries its own openApp modifier, separate from the increment action given
            // to CounterRoot.
            ScaledText(
                text = WidgetStrings.dhikr(language).uppercase(),
                baseSp = 11f,
                scale = sc,
                color = WidgetColors.textSecondary,
                fontWeight = FontWeight.Medium,
                modifier = openApp("dhikr"),
            )
            Spacer(GlanceModifier.defaultWeight())
            if (tier >= WidgetTier.M) {
                // The ring's base size is 30 on L and 20 on M, scaled by the tier factor. The same
                // dp value is passed on to size the bitmap.
                val ringSize = pad(if (tier == WidgetTier.L) 30f else 20f, sc)
                Image(
                    provider = ImageProvider(
                        RingBitmap.single(
                            context, ringSize.value,
                            strokeDp = if (tier == WidgetTier.L) 2.5f else 2f,
                            progress = progress,
                            fillColorRes = R.color.widget_green,
                        ),
                    ),
                    contentDescription = null,
                    modifier = GlanceModifier.size(ringSize),
                )
            }
        }

        Spacer(GlanceModifier.defaultWeight())

        // ── Arabic text (only at medium+) ─────────────────────────────
        if (tier >= WidgetTier.M) {
            Box(
                modifier = GlanceModifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                ScaledText(
                    text = arabicText,
                    baseSp = if (tier == WidgetTier.L) 22f else 20f,
                    scale = sc,
                    color = WidgetColors.textPrimary,
                    maxLines = if (tier == WidgetTier.L) 3 else 2,
                    textAlign = TextAlign.Center,
                )
            }

            Spacer(GlanceModifier.defaultWeight())
        }
        // On small tier, the Spacer defaultWeight above fills the column
        // height so the counter ends up pinned to the bottom row.

        // ── Counter + progress bar ─────────────────────────────────────
        Row(verticalAlignment = Alignment.CenterVertically) {
            ScaledText(
                text = dhikrState.count.toString(),
                baseSp = if (tier == WidgetTier.S) 22f else 15f,
                scale = sc,
                color = WidgetColors.tint,
                fontWeight = FontWeight.Bold,
            )
            ScaledText(
                text = "/${dhikrState.target}",
                baseSp = if (tier == WidgetTier.S) 22f else 15f,
                scale = sc,
                color = WidgetColors.textSecondary,
                fontWeight = FontWeight.Medium,
            )
        }

        Gap(6f, sc)

        // Bar width: the scaled cap, but never wider than the widget minus its margins.
        val cap = pad(130f, sc)
        // The bar is kept 32dp narrower than the widget. For example, a 150dp widget gives 118dp,
        // and the bar takes that width whenever the scaled cap is larger.
        val avail = LocalSize.current.width - 32.dp
        val barWidth = if (avail < cap) avail else cap
        ProgressBar(
            fraction = progress,
            width = barWidth,
            urgency = UrgencyLevel.NORMAL,
        )
    }
}
