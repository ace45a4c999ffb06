/*
 * Request and response shapes for the config and feedback calls. An update check sends a
 * JSUpdateRequest and reads a JSUpdateBean, whose configValue is then parsed again as a
 * JSUpdateInfoBean.
 */
package com.gm.wifi.yoga.bean

/** The server's answer: code 200 on success, with its data. */
class JSResponse<T>(val code: Int = 0, val data: T? = null)

class JSUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

/** A config record; configValue is itself JSON (a [JSUpdateInfoBean] for the version). */
class JSUpdateBean(val status: Int = 0, val configValue: String? = null)

class JSUpdateInfoBean {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: Boolean? = null
}

class JSFeedbackRequest(val appSource: String, val content: String)
