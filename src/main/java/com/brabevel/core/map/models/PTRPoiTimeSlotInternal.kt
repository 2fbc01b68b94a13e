/*
 * Internal slot variant whose start time may be null, unlike its end time.
 */
package com.brabevel.core.map.models

internal data class PTRPoiTimeSlotInternal(val startTime: PTRPoiScheduleTime?, val endTime: PTRPoiScheduleTime)
