package expo.modules.widgetbridge.data

/**
 * Konum verisi
 */
data class WidgetLocation(
    val city: String,
    val district: String?,
    val country: String,
    val latitude: Double,
    val longitude: Double,
    val timezone: String,
    val locationId: Int?
) {
    /**
     * Widget'ta gösterilecek konum adı
     * İlçe varsa: "Çankaya, Ankara" / Yoksa: "Ankara"
     */
    val displayName: String get() {
        // An empty district is treated like null, so only a non-empty district is prefixed to the
        // city.
        return if (!district.isNullOrEmpty()) {
            "$district, $city"
        } else {
            city
        }
    }
}
