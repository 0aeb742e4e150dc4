/*
 * Sends one blocking HTTP request per call and returns the reply text, or null on failure. The
 * three public methods differ only in body and token, and all go through one private path.
 */
package com.draneria.lotteryagent.Common

import android.util.Log
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking JSON requests to the server. Each returns the reply body, or null when the request
 * fails (no connection, or a status outside 2xx).
 */
class Connection {

    fun sendHttpPostjson2(url: String, json: JSONObject, token: String): String? =
        request(url, json.toString(), token)

    fun sendHttpPostjson(url: String, json: JSONObject): String? = request(url, json.toString(), "")

    /**
     * With no body the connection keeps its default method, so this sends a GET.
     */
    fun connStringResponse(url: String): String? = request(url, null, "")

    private fun request(url: String, body: String?, token: String): String? {
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            // An empty token sends no Authorization header; a non-empty token is sent unchanged.
            if (token.isNotEmpty()) conn.setRequestProperty("Authorization", token)
            if (body != null) {
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(body.toByteArray()) }
            }
            // The hundreds digit decides the result: 201 gives 2 and the body is read, 404 gives 4
            // and null is returned.
            if (conn.responseCode / 100 != 2) null
            else conn.inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            Log.e("Connection", "$url: $e")
            null
        } finally {
            // Runs after success, a failed status and a caught exception alike.
            conn?.disconnect()
        }
    }
}
