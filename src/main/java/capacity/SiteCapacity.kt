package capacity

/** How many are booked at a site on a day, against its daily limit (null: no limit). */
data class SiteCapacity(val limit: Int?, val booked: Int) {
    val isFull: Boolean
        get() = limit != null && booked >= limit
}
