/*
 * Declares a Retrofit service for a license server that generates, lists, checks, resets and
 * deletes license keys, with each call returning an RxJava Single. The companion object holds one
 * shared client built from ClientArgsTaskerServerLicense, and DirectPurchase uses it for its check
 * and reset calls.
 */
package com.fenvolia.retrofit.direct

import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import androidx.annotation.Keep
import com.fenvolia.retrofit.Client
import com.fenvolia.retrofit.annotation.RetrofitFenvolia

@RetrofitFenvolia(BaseUrl = "https://license-server.example/_ah/api/license/v1/", ServiceName = "TaskerLicenseServer")
@Keep
interface ApiTaskerServerLicense {

    @GET("generate/{number}")
    fun generate(@Path("number") number: Int): Single<ResponseGeneratedLicenses>

    @GET("check")
    fun getAll(): Single<ResponseLicenseList>

    /**
     * The key goes into the path and androidId into the query string; DirectPurchase sends its
     * package-prefixed device id here.
     */
    @GET("check/{key}")
    fun check(@Path("key") license: String, @Query("androidId") androidId: String): Single<ResponseTaskerServerLicense>

    @GET("reset/{key}")
    fun reset(@Path("key") license: String): Single<ResponseTaskerServerLicense>

    @POST("delete")
    fun delete(@Body licenses: RequestDeleteLicenses): Single<ResponseTaskerServerLicense>

    companion object {
        // A companion val is initialized once, so every caller shares this client.
        val client: ApiTaskerServerLicense = Client.getClient(ClientArgsTaskerServerLicense())
    }

}
