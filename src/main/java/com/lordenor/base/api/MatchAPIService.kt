/*
 * Declares four Retrofit POST calls that each send the given model as the converted body and
 * return a Completable, so callers learn only success or failure.
 */
package com.lordenor.base.api

import com.lordenor.base.model.Disconnect
import com.lordenor.base.model.SaveMessage
import com.lordenor.base.model.UserInfo

import io.reactivex.Completable

import retrofit2.http.Body
import retrofit2.http.POST

interface MatchAPIService {

    @POST("/v1/connect")
    fun connect(@Body userInfo: UserInfo): Completable

    @POST("/v1/leave")
    fun leave(@Body userInfo: UserInfo): Completable

    @POST("/v1/disconnect")
    fun disconnect(@Body disconnect: Disconnect): Completable

    @POST("/v1/save_message/send")
    fun saveMessage(@Body message: SaveMessage): Completable
}
