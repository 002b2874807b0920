/*
 * Supplies two stateless composables shared by the content widgets. ContentHeader places a tinted
 * icon, an upper-cased label and an optional trailing text in one full-width row, where a weighted
 * spacer pushes the trailing text to the end. ContentSeparator draws a 24 by 1 dp bar in the track
 * color.
 */
package expo.modules.widgetbridge.widget

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.ColorFilter
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import expo.modules.widgetbridge.theme.WidgetColors

/**
 * Header row for the content widgets: tinted icon, upper-cased label and an
 * optional trailing text aligned to the end.
 */
@Composable
internal fun ContentHeader(
    @DrawableRes iconRes: Int,
    label: String,
    trailing: String? = null,
    iconTint: ColorProvider = WidgetColors.textSecondary,
) {
    // Full width gives the weighted spacer room to push the trailing text to the edge.
    Row(
        modifier = GlanceModifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null description marks the icon as decorative for accessibility services.
        Image(
            provider = ImageProvider(iconRes),
            contentDescription = null,
            modifier = GlanceModifier.size(13.dp),
            colorFilter = ColorFilter.tint(iconTint),
        )
        Spacer(GlanceModifier.width(6.dp))
        // uppercase() applies locale-invariant rules, not the device language; a single line stops
        // long labels from wrapping.
        Text(
            label.uppercase(),
            maxLines = 1,
            style = TextStyle(
                color = WidgetColors.textSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
            ),
        )
        // When trailing is null, this spacer just fills the rest of the row.
        Spacer(GlanceModifier.defaultWeight())
        if (trailing != null) {
            Text(
                trailing,
                style = TextStyle(
                    color = WidgetColors.textTertiary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                ),
            )
        }
    }
}

/** Short, faint rule between a widget's sections. */
@Composable
internal fun ContentSeparator() {
    // The box has no children; its fixed size and background alone draw the rule.
    Box(
        GlanceModifier
            .width(24.dp)
            .height(1.dp)
            .background(WidgetColors.track),
    ) {}
}
