package com.brabevel

import com.brabevel.core.service.PointrServiceParams
import org.json.JSONException
import org.json.JSONObject

/**
 * Stores [PointrServiceParams] as JSON, so that a restart of the app can start the service again.
 */
object ServiceParamsJsonParser {

    @JvmStatic
    fun toJson(params: PointrServiceParams): String = JSONObject()
        .put("notificationTitle", params.notificationTitle)
        .put("notificationText", params.notificationText)
        .toString()

    /** Null when the text is not stored params. */
    @JvmStatic
    fun parse(json: String): PointrServiceParams? = try {
        val obj = JSONObject(json)
        PointrServiceParams(obj.getString("notificationTitle"), obj.getString("notificationText"))
    } catch (e: JSONException) {
        null
    }
}
