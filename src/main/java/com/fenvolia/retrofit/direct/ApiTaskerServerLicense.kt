package com.fenvolia.retrofit.direct

import H3.s_2
import Z4.a_2
import Z4.f_2
import Z4.o_2
import Z4.t_2
import androidx.annotation.Keep
import com.fenvolia.retrofit.Client
import com.fenvolia.retrofit.annotation.RetrofitFenvolia

@RetrofitFenvolia(BaseUrl = "https://license-server.example/_ah/api/license/v1/", ServiceName = "TaskerLicenseServer")
@Keep
interface ApiTaskerServerLicense {

    @f_2("generate/{number}")
    fun generate(@Z4.s_2("number") number: Int): s_2<ResponseGeneratedLicenses>

    @f_2("check")
    fun getAll(): s_2<ResponseLicenseList>

    /**
     * The key goes in the path and the device id goes in the androidId query parameter.
     */
    @f_2("check/{key}")
    fun check(@Z4.s_2("key") license: String, @t_2("androidId") androidId: String): s_2<ResponseTaskerServerLicense>

    @f_2("reset/{key}")
    fun reset(@Z4.s_2("key") license: String): s_2<ResponseTaskerServerLicense>

    /**
     * Unlike the other calls, the licenses to delete are sent as a POST body.
     */
    @o_2("delete")
    fun delete(@a_2 licenses: RequestDeleteLicenses): s_2<ResponseTaskerServerLicense>

    companion object {
        // Built once when the companion loads and shared by every caller.
        val client: ApiTaskerServerLicense = Client.getClient(ClientArgsTaskerServerLicense())
    }

}
