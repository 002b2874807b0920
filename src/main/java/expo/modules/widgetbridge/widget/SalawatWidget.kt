/*
 * Builds the Salawat counter widget: SalawatWidget hands its language to the private Content
 * composable, which reads the stored count from CounterStore and sizes every text from the tier
 * derived from the widget's current size. The whole card runs IncrementSalawatAction when tapped,
 * while the label opens the app on the salawat screen.
 */
package expo.modules.widgetbridge.widget

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import expo.modules.widgetbridge.data.CounterStore
import expo.modules.widgetbridge.theme.WidgetColors

class SalawatWidget : WidgetWithLanguage() {

    @Composable
    override fun Content(language: String) {
        // Fully qualified so the call reaches the file-level composable rather than this override
        // calling itself.
        expo.modules.widgetbridge.widget.Content(language)
    }
}

/**
 * Salawat counter widget content: optional label, the \uFDFA symbol, the
 * count and, on larger tiers, its abbreviation. The whole card is the tap
 * target that increments the counter.
 */
@Composable
private fun Content(language: String) {
    refreshTick()
    val context = LocalContext.current
    val count = CounterStore.loadSalawat(context)
    val localSize = LocalSize.current
    val tier = tierOf(localSize)
    val sc = sizeScale(tier)

    // Base sizes before scaling by sc; any tier above M, such as L, uses 38sp.
    val countSp = when (tier) {
        WidgetTier.XS -> 20f
        WidgetTier.S -> 26f
        WidgetTier.M -> 28f
        else -> 38f
    }
    val symbolSp = when (tier) {
        WidgetTier.XS -> 24f
        WidgetTier.S -> 32f
        WidgetTier.M -> 36f
        else -> 48f
    }

    CounterRoot(
        action = actionRunCallback<IncrementSalawatAction>(actionParametersOf()),
        sc = sc,
    ) {
        // XS tiles skip the label to leave room for the symbol and count.
        if (tier >= WidgetTier.S) {
            ScaledText(
                text = WidgetStrings.salawat(language).uppercase(),
                baseSp = 13f,
                scale = sc,
                color = WidgetColors.textSecondary,
                modifier = openApp("salawat"),
            )
        }
        Spacer(GlanceModifier.defaultWeight())
        ScaledText(
            text = "\uFDFA",
            baseSp = symbolSp,
            scale = sc,
            color = WidgetColors.textPrimary,
        )
        ScaledText(
            text = count.toString(),
            baseSp = countSp,
            scale = sc,
            color = WidgetColors.textPrimary,
        )
        Spacer(GlanceModifier.defaultWeight())
        // The abbreviation is hidden for zero, and on XS it repeats nothing.
        if (count > 0 && tier >= WidgetTier.S) {
            ScaledText(
                text = abbreviate(count),
                baseSp = if (tier == WidgetTier.L) 12f else 11f,
                scale = sc,
                color = WidgetColors.textTertiary,
            )
            Gap(2f, sc)
        }
    }
}

/** Abbreviates to 1.2K / 3.4M above 999. */
private fun abbreviate(n: Int): String = when {
    // For example, 1_234_567 gives "1.2M" and 12_345 gives "12.3K", formatted in the default
    // locale.
    n >= 1_000_000 -> String.format("%.1fM", n / 1_000_000.0)
    n >= 1_000 -> String.format("%.1fK", n / 1_000.0)
    else -> n.toString()
}
