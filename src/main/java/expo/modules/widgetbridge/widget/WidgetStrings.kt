/*
 * Supplies the fixed text that the widget views show in ten languages: tr, en, ar, id, ur, bn, fr,
 * ms, de and fa. The text lives in immutable in-memory maps that are built once, when the object
 * is first accessed. Each public function takes a language code and looks it up by exact match,
 * falling back to another language's entry when that code is absent. Prayer names first go through
 * key(), which turns a PrayerType into the string key shared by the three prayer-name tables, and
 * then one of those tables picks the full, short or tiny form. Generic labels use s() against the
 * key table, while a few labels each have their own single-level map and accessor.
 */
package expo.modules.widgetbridge.widget

import expo.modules.widgetbridge.data.PrayerType

/** Localized labels for the widget views. */
object WidgetStrings {
  /**
   * Builds one row of the key table from positional arguments, so every call must keep the order
   * tr, en, ar, id, ur, bn, fr, ms, de, fa. For example, row("Bugün", "Today", ...) maps "tr" to
   * "Bugün" and "en" to "Today", and swapped arguments still compile but mislabel a language.
   * Every row therefore holds all ten languages.
   */
  private fun row(
    tr: String, en: String, ar: String, id: String, ur: String, bn: String,
    fr: String, ms: String, de: String, fa: String,
  ) = mapOf(
    "tr" to tr, "en" to en, "ar" to ar, "id" to id, "ur" to ur, "bn" to bn,
    "fr" to fr, "ms" to ms, "de" to de, "fa" to fa,
  )

  /**
   * The outer key is the label id passed to s() and the inner key is the language code. A new
   * label needs an entry here and its id passed to s(), since an unknown id is shown as the id
   * itself.
   */
  private val table: Map<String, Map<String, String>> = mapOf(
    "dailyVerse" to row(
      "Günün Ayeti", "Verse of the Day", "آية اليوم", "Ayat Hari Ini",
      "آج کی آیت", "আজকের আয়াত", "Verset du jour", "Ayat Hari Ini",
      "Vers des Tages", "آیه روز",
    ),
    "dailyHadith" to row(
      "Günün Hadisi", "Hadith of the Day", "حديث اليوم", "Hadis Hari Ini",
      "آج کی حدیث", "আজকের হাদিস", "Hadith du jour", "Hadis Hari Ini",
      "Hadith des Tages", "حدیث روز",
    ),
    "dailyEsma" to row(
      "Günün Esması", "Name of Allah", "اسم الله", "Asmaul Husna",
      "اسمائے حسنیٰ", "আল্লাহর নাম", "Nom d'Allah", "Asmaul Husna",
      "Name Allahs", "اسماء الحسنی",
    ),
    "dailyDua" to row(
      "Günün Duası", "Dua of the Day", "دعاء اليوم", "Doa Hari Ini",
      "آج کی دعا", "আজকের দোয়া", "Doua du jour", "Doa Hari Ini",
      "Dua des Tages", "دعای روز",
    ),
    "upcomingHolyDays" to row(
      "Yaklaşan Dini Günler", "Upcoming Holy Days",
      "الأيام المقدسة القادمة", "Hari Suci Mendatang",
      "آنے والے مقدس دن", "আসন্ন পবিত্র দিন",
      "Jours saints à venir", "Hari Suci Akan Datang",
      "Kommende heilige Tage", "روزهای مقدس آینده",
    ),
    "noHolyDays" to row(
      "Yaklaşan gün yok", "No upcoming days", "لا أيام قادمة",
      "Tidak ada hari mendatang", "کوئی آنے والا دن نہیں",
      "কোনো আসন্ন দিন নেই", "Aucun jour à venir", "Tiada hari akan datang",
      "Keine kommenden Tage", "روز آینده‌ای نیست",
    ),
    "today" to row(
      "Bugün", "Today", "اليوم", "Hari Ini", "آج", "আজ", "Aujourd'hui",
      "Hari Ini", "Heute", "امروز",
    ),
    "tomorrow" to row(
      "Yarın", "Tomorrow", "غداً", "Besok", "کل", "আগামীকাল", "Demain", "Esok",
      "Morgen", "فردا",
    ),
    "daysLeft" to row(
      "gün", "days", "يوم", "hari", "دن", "দিন", "jours", "hari", "Tage", "روز",
    ),
    "countdown" to row(
      "Geri Sayım", "Countdown", "العد التنازلي", "Hitung Mundur",
      "الٹی گنتی", "কাউন্টডাউন", "Compte à rebours", "Kira Detik",
      "Countdown", "شمارش معکوس",
    ),
    "notRamadan" to row(
      "Ramazan değil", "Not Ramadan", "ليس رمضان", "Bukan Ramadan",
      "رمضان نہیں", "রমজান নয়", "Pas Ramadan", "Bukan Ramadan",
      "Kein Ramadan", "رمضان نیست",
    ),
    "ramadanDay" to row(
      "Ramazan", "Ramadan", "رمضان", "Ramadan", "رمضان", "রমজান", "Ramadan",
      "Ramadan", "Ramadan", "رمضان",
    ),
    "sahur" to row(
      "Sahur", "Suhoor", "السحور", "Sahur", "سحری", "সাহরি", "Souhour",
      "Sahur", "Suhur", "سحر",
    ),
    "iftar" to row(
      "İftar", "Iftar", "الإفطار", "Iftar", "افطار", "ইফতার", "Iftar",
      "Iftar", "Iftar", "افطار",
    ),
    "timeToIftar" to row(
      "İftar'a Kalan", "Time to Iftar", "حتى الإفطار", "Menuju Iftar",
      "افطار تک", "ইফতার পর্যন্ত", "Avant l'Iftar", "Ke Iftar", "Bis Iftar",
      "تا افطار",
    ),
    "timeToSahur" to row(
      "Sahur'a Kalan", "Time to Suhoor", "حتى السحور", "Menuju Sahur",
      "سحری تک", "সাহরি পর্যন্ত", "Avant le Souhour", "Ke Sahur", "Bis Suhur",
      "تا سحر",
    ),
    "prayerSchedule" to row(
      "Vakit Programı", "Prayer Schedule", "جدول الصلاة", "Jadwal Shalat",
      "نماز کا شیڈول", "নামাজের সময়সূচি", "Programme de prière",
      "Jadual Solat", "Gebetsplan", "برنامه نماز",
    ),
  )

  /**
   * Maps each PrayerType to the inner key used by prayerNames, shortPrayerNames and
   * tinyPrayerNames. The when has no else branch, so adding an enum constant fails to compile here
   * until it gets a key. That key then needs an entry for each language in all three tables, or
   * the lookup falls back to the raw key.
   */
  private fun key(type: PrayerType): String = when (type) {
    PrayerType.IMSAK -> "imsak"
    PrayerType.GUNES -> "gunes"
    PrayerType.OGLE -> "ogle"
    PrayerType.IKINDI -> "ikindi"
    PrayerType.AKSAM -> "aksam"
    PrayerType.YATSI -> "yatsi"
  }

  /** Full localized prayer name (e.g. "İmsak"). Falls back to Turkish. */
  fun prayerName(type: PrayerType, language: String): String {
    // Lookup is by exact code, so "en-US" or "EN" does not match "en" and yields the Turkish map.
    // The !! holds only while prayerNames keeps its "tr" entry, and it would throw
    // NullPointerException if that entry were removed.
    val map = prayerNames[language] ?: prayerNames["tr"]!!
    // If the chosen language map lacked this prayer, the lowercase key such as "imsak" would be
    // shown. Every language map below carries all six keys.
    return map[key(type)] ?: key(type)
  }

  /** Short prayer name (3 letters, e.g. "Fjr", "İms"). Falls back to Turkish. */
  fun shortPrayerName(type: PrayerType, language: String): String {
    // Same resolution as prayerName, against the three-letter table: shortPrayerName(AKSAM, "fr")
    // gives "Mgh", and an unlisted code such as "it" gives the Turkish "Akş".
    val map = shortPrayerNames[language] ?: shortPrayerNames["tr"]!!
    return map[key(type)] ?: key(type)
  }

  /** Tiny 2-char prayer name (e.g. "Fj", "Sr"). Falls back to English. */
  fun tinyPrayerName(type: PrayerType, language: String): String {
    // Unlike the other two prayer lookups, an unknown language here resolves to English, so
    // tinyPrayerName(GUNES, "it") gives "Sr" while shortPrayerName(GUNES, "it") gives "Gün". The
    // !! depends on the "en" entry.
    val map = tinyPrayerNames[language] ?: tinyPrayerNames["en"]!!
    return map[key(type)] ?: key(type)
  }

  /** Full localized prayer names (keyed by language, then prayer). */
  private val prayerNames: Map<String, Map<String, String>> = mapOf(
    "tr" to mapOf("imsak" to "İmsak", "gunes" to "Güneş", "ogle" to "Öğle", "ikindi" to "İkindi", "aksam" to "Akşam", "yatsi" to "Yatsı"),
    "en" to mapOf("imsak" to "Fajr", "gunes" to "Sunrise", "ogle" to "Dhuhr", "ikindi" to "Asr", "aksam" to "Maghrib", "yatsi" to "Isha"),
    "ar" to mapOf("imsak" to "الفجر", "gunes" to "الشروق", "ogle" to "الظهر", "ikindi" to "العصر", "aksam" to "المغرب", "yatsi" to "العشاء"),
    "id" to mapOf("imsak" to "Subuh", "gunes" to "Terbit", "ogle" to "Dzuhur", "ikindi" to "Ashar", "aksam" to "Maghrib", "yatsi" to "Isya"),
    "ur" to mapOf("imsak" to "فجر", "gunes" to "طلوع", "ogle" to "ظہر", "ikindi" to "عصر", "aksam" to "مغرب", "yatsi" to "عشاء"),
    "bn" to mapOf("imsak" to "ফজর", "gunes" to "সূর্যোদয়", "ogle" to "যোহর", "ikindi" to "আসর", "aksam" to "মাগরিব", "yatsi" to "এশা"),
    "fr" to mapOf("imsak" to "Fajr", "gunes" to "Lever", "ogle" to "Dhuhr", "ikindi" to "Asr", "aksam" to "Maghrib", "yatsi" to "Isha"),
    "ms" to mapOf("imsak" to "Subuh", "gunes" to "Syuruk", "ogle" to "Zohor", "ikindi" to "Asar", "aksam" to "Maghrib", "yatsi" to "Isyak"),
    "de" to mapOf("imsak" to "Fadschr", "gunes" to "Aufgang", "ogle" to "Dhuhr", "ikindi" to "Asr", "aksam" to "Maghrib", "yatsi" to "Ischa"),
    "fa" to mapOf("imsak" to "فجر", "gunes" to "طلوع", "ogle" to "ظهر", "ikindi" to "عصر", "aksam" to "مغرب", "yatsi" to "عشاء"),
  )

  /** Short 3-char prayer names ("Fjr", "İms", "Sub"). */
  private val shortPrayerNames: Map<String, Map<String, String>> = mapOf(
    "tr" to mapOf("imsak" to "İms", "gunes" to "Gün", "ogle" to "Öğl", "ikindi" to "İki", "aksam" to "Akş", "yatsi" to "Yat"),
    "en" to mapOf("imsak" to "Fjr", "gunes" to "Sun", "ogle" to "Dhr", "ikindi" to "Asr", "aksam" to "Mgh", "yatsi" to "Ish"),
    "ar" to mapOf("imsak" to "فجر", "gunes" to "شرق", "ogle" to "ظهر", "ikindi" to "عصر", "aksam" to "مغرب", "yatsi" to "عشا"),
    "id" to mapOf("imsak" to "Sub", "gunes" to "Ter", "ogle" to "Dzu", "ikindi" to "Ash", "aksam" to "Mgh", "yatsi" to "Isy"),
    "ur" to mapOf("imsak" to "فجر", "gunes" to "طلع", "ogle" to "ظہر", "ikindi" to "عصر", "aksam" to "مغرب", "yatsi" to "عشا"),
    "bn" to mapOf("imsak" to "ফজ", "gunes" to "সূর্য", "ogle" to "যোহ", "ikindi" to "আস", "aksam" to "মাগ", "yatsi" to "এশা"),
    "fr" to mapOf("imsak" to "Fjr", "gunes" to "Lev", "ogle" to "Dhr", "ikindi" to "Asr", "aksam" to "Mgh", "yatsi" to "Ish"),
    "ms" to mapOf("imsak" to "Sub", "gunes" to "Syr", "ogle" to "Zoh", "ikindi" to "Asr", "aksam" to "Mgh", "yatsi" to "Isy"),
    "de" to mapOf("imsak" to "Fdj", "gunes" to "Auf", "ogle" to "Dhr", "ikindi" to "Asr", "aksam" to "Mgh", "yatsi" to "Isc"),
    "fa" to mapOf("imsak" to "فجر", "gunes" to "طلع", "ogle" to "ظهر", "ikindi" to "عصر", "aksam" to "مغرب", "yatsi" to "عشا"),
  )

  /** Tiny 2-char prayer names ("Fj", "Sr", "Zo"). Arabic-script locales use the
   *  shortened consonants. */
  private val tinyPrayerNames: Map<String, Map<String, String>> = mapOf(
    "tr" to mapOf("imsak" to "İm", "gunes" to "Gü", "ogle" to "Öğ", "ikindi" to "İk", "aksam" to "Ak", "yatsi" to "Ya"),
    "en" to mapOf("imsak" to "Fj", "gunes" to "Sr", "ogle" to "Dh", "ikindi" to "As", "aksam" to "Mg", "yatsi" to "Is"),
    "ar" to mapOf("imsak" to "فج", "gunes" to "شر", "ogle" to "ظه", "ikindi" to "عص", "aksam" to "مغ", "yatsi" to "عش"),
    "id" to mapOf("imsak" to "Sb", "gunes" to "Tr", "ogle" to "Dz", "ikindi" to "As", "aksam" to "Mg", "yatsi" to "Is"),
    "ur" to mapOf("imsak" to "فج", "gunes" to "طل", "ogle" to "ظہ", "ikindi" to "عص", "aksam" to "مغ", "yatsi" to "عش"),
    "bn" to mapOf("imsak" to "ফজ", "gunes" to "সূ", "ogle" to "যো", "ikindi" to "আস", "aksam" to "মা", "yatsi" to "এশ"),
    "fr" to mapOf("imsak" to "Fj", "gunes" to "Lv", "ogle" to "Dh", "ikindi" to "As", "aksam" to "Mg", "yatsi" to "Is"),
    "ms" to mapOf("imsak" to "Sb", "gunes" to "Sy", "ogle" to "Zo", "ikindi" to "As", "aksam" to "Mg", "yatsi" to "Is"),
    "de" to mapOf("imsak" to "Fd", "gunes" to "Au", "ogle" to "Dh", "ikindi" to "As", "aksam" to "Mg", "yatsi" to "Is"),
    "fa" to mapOf("imsak" to "فج", "gunes" to "طل", "ogle" to "ظه", "ikindi" to "عص", "aksam" to "مغ", "yatsi" to "عش"),
  )

  /**
   * These three accessors share one rule: an exact language match, otherwise the Turkish entry,
   * whose presence the !! assumes.
   */
  fun next(language: String): String = nextLabel[language] ?: nextLabel["tr"]!!
  fun openApp(language: String): String = openAppLabel[language] ?: openAppLabel["tr"]!!
  fun at(language: String): String = atLabel[language] ?: atLabel["tr"]!!

  /**
   * Single-level maps keyed only by language, each listing the same ten codes as the rows built by
   * row().
   */
  private val nextLabel: Map<String, String> = mapOf(
    "tr" to "Sonraki", "en" to "Next", "ar" to "التالي", "id" to "Berikutnya",
    "ur" to "اگلا", "bn" to "পরবর্তী", "fr" to "Suivant", "ms" to "Seterusnya",
    "de" to "Nächste", "fa" to "بعدی",
  )

  private val openAppLabel: Map<String, String> = mapOf(
    "tr" to "Uygulamayı açın", "en" to "Open app", "ar" to "افتح التطبيق",
    "id" to "Buka aplikasi", "ur" to "ایپ کھولیں", "bn" to "অ্যাপ খুলুন",
    "fr" to "Ouvrir l'app", "ms" to "Buka aplikasi", "de" to "App öffnen",
    "fa" to "برنامه را باز کنید",
  )

  private val atLabel: Map<String, String> = mapOf(
    "tr" to "saat", "en" to "at", "ar" to "في", "id" to "pukul", "ur" to "بوقت",
    "bn" to "সময়", "fr" to "à", "ms" to "pada", "de" to "um", "fa" to "ساعت",
  )

  // ---- Generic localized UI strings (table-driven) -------------------------------

  /** Localized label for [key], falling back to Turkish then the key itself. */
  fun s(key: String, language: String): String {
    // An unknown label id returns the id itself rather than failing, so a misspelled key shows up
    // on the widget as raw text. For example, s("dailyVerses", "en") returns "dailyVerses".
    val row = table[key] ?: return key
    // A known id with an unlisted language falls back to Turkish, so s("today", "it") gives
    // "Bugün". Because row() fills all ten languages, the final fallback to the key could only be
    // reached if a row lacked "tr", which no current row allows.
    return row[language] ?: row["tr"] ?: key
  }

  // ---- Prayer tracker labels -----------------------------------------------------

  fun prayerTracker(language: String): String = prayerTrackerLabel[language] ?: prayerTrackerLabel["tr"]!!
  /**
   * The prayer tracker accessors follow the same exact-match, Turkish-fallback rule as next(), and
   * each !! needs its map's "tr" entry.
   */
  fun worshipRings(language: String): String = worshipRingsLabel[language] ?: worshipRingsLabel["tr"]!!
  fun prayers(language: String): String = prayersLabel[language] ?: prayersLabel["tr"]!!
  fun streak(language: String): String = streakLabel[language] ?: streakLabel["tr"]!!
  fun tasbih(language: String): String = tasbihLabel[language] ?: tasbihLabel["tr"]!!
  fun dhikr(language: String): String = dhikrLabel[language] ?: dhikrLabel["tr"]!!
  fun salawat(language: String): String = salawatLabel[language] ?: salawatLabel["tr"]!!

  /** Common Arabic dhikr/salawat snippets (language-agnostic). */
  val dhikrArabicTexts: List<String> = listOf(
    "لَا إِلٰهَ إِلَّا ٱللّٰه",
    "سُبْحَانَ ٱللّٰه",
    "ٱلْحَمْدُ لِلّٰه",
    "ٱللّٰهُ أَكْبَر",
    "أَسْتَغْفِرُ ٱللّٰه",
    "لَا حَوْلَ وَلَا قُوَّةَ إِلَّا بِٱللّٰه",
    "اللَّهُمَّ صَلِّ عَلَى مُحَمَّد",
  )

  /**
   * Each label map below is read only through its matching accessor above. Any language code added
   * elsewhere needs an entry in every one of these maps, or that language shows Turkish text.
   */
  private val prayerTrackerLabel: Map<String, String> = mapOf(
    "tr" to "Namaz Takip", "en" to "Prayer Tracker", "ar" to "متابعة الصلاة",
    "id" to "Pelacak Shalat", "ur" to "نماز ٹریکر",
    "bn" to "নামাজ ট্র্যাকার", "fr" to "Suivi de Prière",
    "ms" to "Penjejak Solat", "de" to "Gebets-Tracker", "fa" to "پیگیری نماز",
  )

  private val worshipRingsLabel: Map<String, String> = mapOf(
    "tr" to "İbadet Halkaları", "en" to "Worship Rings",
    "ar" to "حلقات العبادة", "id" to "Cincin Ibadah",
    "ur" to "عبادت کے حلقے", "bn" to "ইবাদতের বলয়",
    "fr" to "Anneaux d'adoration", "ms" to "Gelang Ibadah",
    "de" to "Gebetsringe", "fa" to "حلقه‌های عبادت",
  )

  private val prayersLabel: Map<String, String> = mapOf(
    "tr" to "Namaz", "en" to "Prayers", "ar" to "الصلاة", "id" to "Shalat",
    "ur" to "نماز", "bn" to "নামাজ", "fr" to "Prières",
    "ms" to "Solat", "de" to "Gebete", "fa" to "نماز",
  )

  /**
   * Unlike daysLeft in the key table, this label lives in its own map, so it is reached through
   * streak() and not through s().
   */
  private val streakLabel: Map<String, String> = mapOf(
    "tr" to "gün seri", "en" to "day streak", "ar" to "يوم متتالي",
    "id" to "hari berturut", "ur" to "دن مسلسل", "bn" to "দিনের ধারা",
    "fr" to "jours consécutifs", "ms" to "hari berturut",
    "de" to "Tage Serie", "fa" to "روز متوالی",
  )

  private val tasbihLabel: Map<String, String> = mapOf(
    "tr" to "Tespih", "en" to "Tasbih", "ar" to "تسبيح", "id" to "Tasbih",
    "ur" to "تسبیح", "bn" to "তাসবীহ", "fr" to "Tasbih",
    "ms" to "Tasbih", "de" to "Tasbih", "fa" to "تسبیح",
  )

  private val dhikrLabel: Map<String, String> = mapOf(
    "tr" to "Zikir", "en" to "Dhikr", "ar" to "ذكر", "id" to "Dzikir",
    "ur" to "ذکر", "bn" to "যিকির", "fr" to "Dhikr",
    "ms" to "Zikir", "de" to "Dhikr", "fa" to "ذکر",
  )

  private val salawatLabel: Map<String, String> = mapOf(
    "tr" to "Salavat", "en" to "Salawat", "ar" to "صلوات", "id" to "Shalawat",
    "ur" to "درود", "bn" to "দরূদ", "fr" to "Salawat",
    "ms" to "Selawat", "de" to "Salawat", "fa" to "صلوات",
  )
}
