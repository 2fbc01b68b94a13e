package com.brabevel.core.map.views.poi.adapter

/** One row of a POI's opening hours: the day's name and its opening times as shown. */
data class PoiOpeningTimesItem(val dayText: String, val timeText: String)
