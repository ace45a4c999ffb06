/*
 * In-memory cookie store handed to OkHttp through getCookieJar; cookies are kept per host and are
 * lost when the process ends.
 */
package com.gm.wifi.yoga.net

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** Keeps the servers' cookies in memory and sends them back. */
object JSCookieClass {

    private val cookies = mutableMapOf<String, MutableList<Cookie>>()

    private val jar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            val stored = this@JSCookieClass.cookies.getOrPut(url.host) { mutableListOf() }
            // A new cookie replaces any stored one of the same name for that host, so a refreshed
            // cookie is not sent twice.
            stored.removeAll { old -> cookies.any { it.name == old.name } }
            stored.addAll(cookies)
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> =
            cookies[url.host]?.filter { it.matches(url) && it.expiresAt > System.currentTimeMillis() } ?: emptyList()
    }

    fun getCookieJar(): CookieJar = jar
}
