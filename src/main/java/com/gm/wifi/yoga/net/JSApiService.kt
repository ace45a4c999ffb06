/*
 * Retrofit interface for the config and feedback endpoints. Both are suspend functions, so they
 * must be called from a coroutine, and each sends its request object as the body.
 */
package com.gm.wifi.yoga.net

import com.gm.wifi.yoga.bean.JSFeedbackRequest
import com.gm.wifi.yoga.bean.JSResponse
import com.gm.wifi.yoga.bean.JSUpdateBean
import com.gm.wifi.yoga.bean.JSUpdateRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface JSApiService {

    @POST("config/getConfig")
    suspend fun getUpdate(@Body request: JSUpdateRequest): JSResponse<JSUpdateBean>

    @POST("feedback/add")
    suspend fun feedback(@Body request: JSFeedbackRequest): JSResponse<Any>
}
