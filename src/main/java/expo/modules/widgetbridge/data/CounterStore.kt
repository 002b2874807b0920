/*
 * Keeps the Tasbih, Dhikr and Salawat counters in one private SharedPreferences file, with one key
 * per value. Each increment reads the current state through its load function, computes the next
 * values and writes them back with an asynchronous apply. Tasbih and Dhikr go back to zero when
 * they reach their limit and add one to a completed total, while Salawat only grows. The Dhikr
 * limit and phrase index come from setDhikrConfig.
 */
package expo.modules.widgetbridge.data

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences pour l'état des compteurs Tasbih et Salawat, indépendant des timings de
 * prière. Fichier `salahnow_widget` partagé entre tous les widgets.
 *
 * Le widget Dhikr stocke en plus son target + la sélection active (clés `dhikr_target`,
 * `dhikr_index`).
 */
object CounterStore {

  const val PREFS_NAME = "salahnow_widget"

  const val TASBIH_MAX = 33

  private const val K_TASBIH_COUNT = "tasbih_count"
  private const val K_TASBIH_TOTAL = "tasbih_total" // nombre de cycles complétés
  private const val K_DHIKR_COUNT = "dhikr_count"
  private const val K_DHIKR_TARGET = "dhikr_target"
  private const val K_DHIKR_INDEX = "dhikr_index"
  private const val K_DHIKR_TOTAL = "dhikr_total"
  private const val K_SALAWAT_COUNT = "salawat_count"

  private fun prefs(context: Context): SharedPreferences =
    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

  /* ---------- Tasbih ---------- */

  fun loadTasbih(context: Context): Tasbih {
    val p = prefs(context)
    return Tasbih(
      count = p.getInt(K_TASBIH_COUNT, 0),
      totalCompleted = p.getInt(K_TASBIH_TOTAL, 0)
    )
  }

  fun incrementTasbih(context: Context) {
    val current = loadTasbih(context)
    val nextCount = current.count + 1
    // The cycle finishes on the increment that reaches the limit. For example, count 32 becomes
    // 33, which is at least 33, so the total goes up by one and the count is stored as 0.
    val nextTotal = if (nextCount >= TASBIH_MAX) {
      current.totalCompleted + 1
    } else {
      current.totalCompleted
    }
    prefs(context).edit()
      .putInt(K_TASBIH_COUNT, if (nextCount >= TASBIH_MAX) 0 else nextCount)
      .putInt(K_TASBIH_TOTAL, nextTotal)
      .apply()
  }

  data class Tasbih(val count: Int, val totalCompleted: Int)

  /* ---------- Dhikr ---------- */

  fun loadDhikr(context: Context): Dhikr {
    val p = prefs(context)
    /**
     * The default target is 99, and any stored value below 1 is read as 1, so the check in
     * incrementDhikr never compares against zero. With target 1, every increment completes a
     * cycle.
     */
    val target = p.getInt(K_DHIKR_TARGET, 99).coerceAtLeast(1)
    return Dhikr(
      count = p.getInt(K_DHIKR_COUNT, 0),
      target = target,
      selectedIndex = p.getInt(K_DHIKR_INDEX, 0),
      totalCompleted = p.getInt(K_DHIKR_TOTAL, 0)
    )
  }

  fun incrementDhikr(context: Context) {
    val current = loadDhikr(context)
    val nextCount = current.count + 1
    val nextTotal = if (nextCount >= current.target) {
      current.totalCompleted + 1
    } else {
      current.totalCompleted
    }
    prefs(context).edit()
      .putInt(K_DHIKR_COUNT, if (nextCount >= current.target) 0 else nextCount)
      .putInt(K_DHIKR_TOTAL, nextTotal)
      .apply()
  }

  /**
   * Change la phrase + le target.
   */
  fun setDhikrConfig(context: Context, index: Int, target: Int) {
    // The index is clamped to 0..6, so 9 is stored as 6. The target is raised to at least 1.
    prefs(context).edit()
      .putInt(K_DHIKR_INDEX, index.coerceIn(0, 6))
      .putInt(K_DHIKR_TARGET, target.coerceAtLeast(1))
      .apply()
  }

  data class Dhikr(
    val count: Int,
    val target: Int,
    val selectedIndex: Int,
    val totalCompleted: Int
  )

  /* ---------- Salawat ---------- */

  fun loadSalawat(context: Context): Int =
    prefs(context).getInt(K_SALAWAT_COUNT, 0)

  fun incrementSalawat(context: Context) {
    val current = loadSalawat(context)
    /**
     * Salawat has no limit or wrap-around, so the count only increases.
     */
    prefs(context).edit().putInt(K_SALAWAT_COUNT, current + 1).apply()
  }
}
