/*
 * Draws the prayer-tracking widget: a ring that fills by completed prayers out of five, plus rows
 * that each toggle one prayer. provideGlance reloads the stored data whenever refreshTick changes.
 * It shows the empty prompt when nothing is stored and otherwise passes the data to Content.
 * Content picks a tier from the widget size. XS shows only the ring, S the ring and the first
 * unfinished prayer, and M and L the ring beside all five rows under a streak header. Each row's
 * check box fires TogglePrayerAction with that prayer's key, and the surrounding column carries
 * openApp with the tracking route.
 */
package expo.modules.widgetbridge.widget

import android.content.Context
import androidx.compose.runtime.remember
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import expo.modules.widgetbridge.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.ColorFilter
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import expo.modules.widgetbridge.R
import expo.modules.widgetbridge.data.PrayerType
import expo.modules.widgetbridge.data.WidgetSharedData
import expo.modules.widgetbridge.theme.WidgetColors

class NamazTakipWidget : GlanceAppWidget() {
  override val sizeMode: SizeMode = SizeMode.Exact

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    provideContent {
      // Her yenileme tick'inde veri yeniden yüklenir.
      val tick = refreshTick()
      // Keying remember on tick keeps the loaded data across recompositions and reloads it only
      // when the tick value changes.
      val data = remember(tick) { WidgetDataStore.load(context) }
      if (data == null || data.isEmpty) {
        // Missing or empty data shows the prompt; with nothing to read the language from, it
        // defaults to "tr".
        EmptyTakip(data?.language ?: "tr")
      } else {
        Content(data)
      }
    }
  }
}

// Namaz Takip widget. Tamamlanan vakit sayısı halkada + liste: namaz + check + vakit.
// Tap = o vakte toggle. XS'te yalnız halka (ring-only).

private val trackablePrayers =
    listOf(PrayerType.IMSAK, PrayerType.OGLE, PrayerType.IKINDI, PrayerType.AKSAM, PrayerType.YATSI)

/**
 * Chooses the layout from the tier and the completed count. The XS branch returns early, so
 * nothing after it runs for XS.
 */
@Composable
internal fun Content(data: WidgetSharedData) {
    val context = LocalContext.current
    val size = LocalSize.current
    val tier = tierOf(size)
    val sc = sizeScale(tier)
    val completed = data.tracking.completedCount

    // XS: yalnız halka.
    if (tier == WidgetTier.XS) {
        val ring = ringSizeFor(size, 50f, 72f)
        WidgetRoot("tracking", sc, 10f, Alignment.CenterVertically) {
            // XS uses a fixed 6dp stroke and a 16 base count size.
            CompletionRing(context, ring, 6f, completed, 16f, sc)
        }
        return
    }

    // S sizes the ring from the widget size, while M and L scale a fixed base: at scale 1.2, M
    // gives 84dp and L 108dp.
    val maxRing = when (tier) {
        WidgetTier.S -> ringSizeFor(size, 60f, 80f)
        WidgetTier.M -> 70f * sc
        else -> 90f * sc
    }
    // S'de 5 satır sığmaz → tek sıradaki (ilk tamamlanmamış) gösterilir.
    val rowPrayers = if (tier == WidgetTier.S) {
        // If IMSAK and OGLE are done, S shows IKINDI. When all five are done, nothing matches and
        // the list falls back to YATSI, which then appears checked.
        listOf(trackablePrayers.firstOrNull { !isPrayerCompleted(data.tracking, it) } ?: PrayerType.YATSI)
    } else {
        trackablePrayers
    }

    Column(
        modifier = GlanceModifier.fillMaxSize().background(bg())
            .then(openApp("tracking")).padding(pad(14f, sc)),
    ) {
        // The header appears only on M and L. The title is shown on L alone, and the flame with
        // the streak number appears whenever the streak is above zero.
        if (tier >= WidgetTier.M) {
            Row(GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                if (tier == WidgetTier.L) {
                    ScaledText(
                        WidgetStrings.prayerTracker(data.language).uppercase(),
                        11f, sc, metaTextColor(true), FontWeight.Medium,
                    )
                }
                // The weight spacer pushes the streak to the right edge, even on M where no title
                // precedes it.
                Spacer(GlanceModifier.defaultWeight())
                if (data.tracking.streak > 0) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(
                            provider = ImageProvider(R.drawable.ic_flame),
                            contentDescription = null,
                            modifier = GlanceModifier.size(pad(11f, sc)),
                            colorFilter = ColorFilter.tint(WidgetColors.orange),
                        )
                        Spacer(GlanceModifier.width(3.dp))
                        ScaledText(data.tracking.streak.toString(), 11f, sc, WidgetColors.orange, FontWeight.Bold)
                    }
                }
            }
            Gap(8f, sc)
        }
        // Takes the height left under the header, so the ring and rows are centred in the
        // remaining space.
        Row(GlanceModifier.fillMaxWidth().defaultWeight(), verticalAlignment = Alignment.CenterVertically) {
            // The stroke scales with sc only on L; other tiers keep a fixed 8dp. The count text is
            // 24 base sp on L and 22 otherwise.
            CompletionRing(
                context, maxRing,
                if (tier == WidgetTier.L) 8f * sc else 8f,
                completed, if (tier == WidgetTier.L) 24f else 22f, sc,
            )
            Spacer(GlanceModifier.width(pad(16f, sc)))
            Column(
                modifier = GlanceModifier.defaultWeight().fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each row checks its own completed state, so on M and L all five rows show their
                // checks independently.
                rowPrayers.forEach { prayer ->
                    PrayerRow(prayer, data, isPrayerCompleted(data.tracking, prayer), tier, sc)
                }
            }
        }
    }
}

/**
 * Overlays a progress-ring image with the completed count and a smaller "/5" label, centred on the
 * ring.
 */
@Composable
private fun CompletionRing(
    context: android.content.Context, ringDp: Float, strokeDp: Float,
    completed: Int, countSp: Float, sc: Float,
) {
    Box(GlanceModifier.size(ringDp.dp), contentAlignment = Alignment.Center) {
        // Progress is completed divided by five: three done passes 0.6.
        Image(
            provider = ImageProvider(
                RingBitmap.single(
                    context, ringDp, strokeDp, completed / 5f, R.color.widget_green,
                ),
            ),
            contentDescription = null,
            modifier = GlanceModifier.size(ringDp.dp),
        )
        Row(verticalAlignment = Alignment.Bottom) {
            ScaledText(completed.toString(), countSp, sc, WidgetColors.textPrimary, FontWeight.Bold)
            // The denominator is 60% of the count size (22 base sp gives 13.2), and the row aligns
            // it to the count's bottom edge.
            ScaledText("/5", countSp * 0.6f, sc, WidgetColors.textSecondary)
        }
    }
}

/**
 * Draws one prayer: a tap target holding a check circle, then the name, then the prayer time
 * pushed to the right edge. Completed rows are dimmed.
 */
@Composable
private fun PrayerRow(
    prayer: PrayerType, data: WidgetSharedData, completed: Boolean, tier: WidgetTier, sc: Float,
) {
    Row(
        modifier = GlanceModifier.fillMaxWidth().padding(vertical = pad(3f, sc)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val chk = if (tier == WidgetTier.L) 22f else 18f
        // The tap target is 8dp taller than the circle (30dp on L, 26dp elsewhere) and always 44dp
        // wide.
        val clickH = (8f + chk).dp
        // A tap runs TogglePrayerAction with this prayer's key under prayerKeyParam, so one
        // callback serves every row.
        Box(
            modifier = GlanceModifier.size(44.dp, clickH).clickable(
                actionRunCallback<TogglePrayerAction>(
                    actionParametersOf(TogglePrayerAction.prayerKeyParam to prayerKey(prayer)),
                ),
            ),
            contentAlignment = Alignment.CenterStart,
        ) {
            if (completed) {
                // A corner radius of half the size turns the square into a circle, and the check
                // icon is half as wide as the circle.
                Box(
                    modifier = GlanceModifier.size(chk.dp)
                        .cornerRadius((chk / 2).dp).background(WidgetColors.green),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        provider = ImageProvider(R.drawable.ic_check),
                        contentDescription = null,
                        modifier = GlanceModifier.size((chk / 2).dp),
                        colorFilter = ColorFilter.tint(ColorProvider(Color.White)),
                    )
                }
            } else {
                // An unfinished prayer shows the same circle in the track colour, with no icon.
                Box(
                    modifier = GlanceModifier.size(chk.dp)
                        .cornerRadius((chk / 2).dp).background(WidgetColors.track),
                ) {}
            }
        }
        // L uses full names and other tiers short ones. A completed prayer drops to the secondary
        // colour and normal weight.
        ScaledText(
            if (tier == WidgetTier.L) WidgetStrings.prayerName(prayer, data.language)
            else WidgetStrings.shortPrayerName(prayer, data.language),
            12f, sc,
            if (completed) WidgetColors.textSecondary else WidgetColors.textPrimary,
            if (completed) FontWeight.Normal else FontWeight.Medium,
        )
        Spacer(GlanceModifier.defaultWeight())
        // The time stays bold but fades to tertiary once the prayer is done.
        ScaledText(
            data.prayerTimes.time(prayer), 12f, sc,
            if (completed) WidgetColors.textTertiary else WidgetColors.textSecondary,
            FontWeight.Bold,
        )
    }
}

// Boş durum: verilen dilde "uygulamayı aç" metni.
@Composable
internal fun EmptyTakip(language: String) {
    Column(
        modifier = GlanceModifier.fillMaxSize().background(bg()).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = WidgetStrings.openApp(language),
            style = TextStyle(color = WidgetColors.textSecondary, fontSize = 13.sp),
        )
    }
}
