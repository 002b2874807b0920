/*
 * Renders a tap-to-increment counter widget from the tasbih state that CounterStore loads. The
 * size from LocalSize is turned into a tier and a scale factor, and these drive every font size
 * and width. The whole root runs IncrementTasbihAction on tap. Tiers below S show only the number.
 * From S up a title and progress bar are added, and from M up a completion tally appears once it
 * is above zero.
 */
package expo.modules.widgetbridge.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.layout.Spacer
import expo.modules.widgetbridge.data.CounterStore
import expo.modules.widgetbridge.data.UrgencyLevel
import expo.modules.widgetbridge.theme.WidgetColors

class TespihWidget : WidgetWithLanguage() {

    @Composable
    override fun Content(language: String) {
        // The package-qualified name is needed because an unqualified Content here would resolve
        // to this member and call itself, not the private top-level composable.
        expo.modules.widgetbridge.widget.Content(language)
    }
}

/**
 * Tespih Sayacı — zikr sayacı; tek dokunuşla [IncrementTasbihAction] ile sayıyı artırır.
 */
@Composable
private fun Content(language: String) {
    // Sayaç canlı: ActionCallback DataStore'u değiştirdiğinde yeniden çalışır.
    refreshTick()
    val context = LocalContext.current
    val state = CounterStore.loadTasbih(context)
    val size = LocalSize.current
    val tier = tierOf(size)
    val s = sizeScale(tier)

    // These are base sizes handed to ScaledText with s, so an L widget starts from 56 and XS from
    // 32 before scaling.
    val countSp = when (tier) {
        WidgetTier.XS -> 32f
        WidgetTier.S -> 42f
        WidgetTier.M -> 48f
        else -> 56f
    }

    CounterRoot(
        action = actionRunCallback<IncrementTasbihAction>(),
        sc = s,
    ) {
        // Enum comparison uses declaration order, so this means S or any tier declared after it in
        // WidgetTier.
        if (tier >= WidgetTier.S) {
            ScaledText(
                text = WidgetStrings.tasbih(language).uppercase(),
                baseSp = 13f,
                scale = s,
                color = WidgetColors.textSecondary,
                modifier = openApp("tasbih"),
            )
        }
        Spacer(GlanceModifier.defaultWeight())
        ScaledText(
            text = state.count.toString(),
            baseSp = countSp,
            scale = s,
            color = WidgetColors.textPrimary,
        )
        Spacer(GlanceModifier.defaultWeight())
        if (tier >= WidgetTier.S) {
            // The bar wants 140 (L) or 120 (other tiers) scaled by pad, but it is capped at the
            // widget width minus 32dp. For example, a 150dp-wide widget gives contentW 118dp, so a
            // 120dp bar shrinks to 118dp.
            val maxBar = pad(if (tier == WidgetTier.L) 140f else 120f, s)
            val contentW = LocalSize.current.width - 32.dp
            // toFloat forces floating division, so a count equal to TASBIH_MAX gives 1.0 and
            // smaller counts give a fraction rather than a truncated 0.
            ProgressBar(
                fraction = state.count / CounterStore.TASBIH_MAX.toFloat(),
                width = if (contentW < maxBar) contentW else maxBar,
                urgency = UrgencyLevel.NORMAL,
            )
            // The tally needs both a positive total and at least tier M, so S widgets never show
            // it even after completions.
            if (state.totalCompleted > 0 && tier >= WidgetTier.M) {
                Gap(6f, s)
                ScaledText(
                    text = "× ${state.totalCompleted}",
                    baseSp = if (tier == WidgetTier.L) 13f else 11f,
                    scale = s,
                    color = WidgetColors.textTertiary,
                )
            }
        }
    }
}
