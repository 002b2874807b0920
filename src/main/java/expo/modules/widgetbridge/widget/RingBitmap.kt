package expo.modules.widgetbridge.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import expo.modules.widgetbridge.R

/**
 * Renders progress rings to a square Bitmap for use as a Glance image.
 * Progress fraction 0f..1f, drawn starting at 12 o'clock, clockwise.
 */
internal object RingBitmap {

    /** A single ring: [progress] 0f..1f, fill colour @ColorRes + stroke width. */
    internal data class Ring(
        val progress: Float,
        val fillColorRes: Int,
        val strokeDp: Float,
    )

    /** A single progress ring: [trackColorRes] track + [progress] arc in [fillColorRes]. */
    fun single(
        context: Context,
        sizeDp: Float,
        strokeDp: Float,
        progress: Float,
        fillColorRes: Int = R.color.widget_tint,
        trackColorRes: Int = R.color.widget_track,
    ): Bitmap {
        /**
         * Bitmap.createBitmap rejects a zero width or height, and a tiny sizeDp can round down to
         * 0 px.
         */
        val sizePx = context.dpToPx(sizeDp).toInt().coerceAtLeast(1)
        val strokePx = context.dpToPx(strokeDp)
        val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        /**
         * The stroke is centred on the path, so half of it sits outside the rect. The extra 1 px
         * keeps the anti-aliased edge inside the bitmap. For example, an 8 px stroke gives an
         * inset of 5 px.
         */
        val inset = strokePx / 2f + 1f
        val rect = RectF(inset, inset, sizePx - inset, sizePx - inset)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = strokePx
            strokeCap = Paint.Cap.ROUND
            color = context.getColor(trackColorRes)
        }
        // Full track ring.
        canvas.drawArc(rect, 0f, 360f, false, paint)
        // Fill arc.
        paint.color = context.getColor(fillColorRes)
        /**
         * 0° points to 3 o'clock, so -90° starts at 12. The clamp keeps the sweep within one full
         * turn.
         */
        canvas.drawArc(rect, -90f, 360f * progress.coerceIn(0f, 1f), false, paint)
        return bmp
    }

    /**
     * Concentric rings (outermost first). Each ring's arc starts at 12
     * o'clock clockwise; ring radii step inward by stroke+[ringGapDp].
     */
    fun concentric(
        context: Context,
        sizeDp: Float,
        ringGapDp: Float,
        rings: List<Ring>,
        trackColorRes: Int = R.color.widget_track,
    ): Bitmap {
        val sizePx = context.dpToPx(sizeDp).toInt().coerceAtLeast(1)
        val gapPx = context.dpToPx(ringGapDp)
        val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
        // Same 1 px edge margin as single(). It tracks the outer edge of the next ring.
        var usedInsetFromEdge = 1f
        rings.forEach { ring ->
            val strokePx = context.dpToPx(ring.strokeDp)
            val inset = usedInsetFromEdge + strokePx / 2f
            val rect = RectF(inset, inset, sizePx - inset, sizePx - inset)
            paint.strokeWidth = strokePx
            // Each ring's track is drawn before its fill so the arc sits on top.
            paint.color = context.getColor(trackColorRes)
            canvas.drawArc(rect, 0f, 360f, false, paint)
            paint.color = context.getColor(ring.fillColorRes)
            canvas.drawArc(rect, -90f, 360f * ring.progress.coerceIn(0f, 1f), false, paint)
            // For example, with 10 px strokes and a 4 px gap, the insets are 6, then 20: 15 + 5.
            usedInsetFromEdge += strokePx + gapPx
        }
        return bmp
    }

    /**
     * Scales by display density, e.g. 24 dp at density 2.0 is 48 px.
     */
    private fun Context.dpToPx(dp: Float): Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics,
        )
}
