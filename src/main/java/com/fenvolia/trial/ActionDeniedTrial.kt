/*
 * When executed, it gets an activity through runWithActivity and signs out of the Google auth
 * configured for ApiTrial. It blocks until the sign-out Single emits.
 */
package com.fenvolia.trial

import android.content.Context
import androidx.annotation.Keep
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.reactive.ActivityRxRunner.Companion.runWithActivity
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth

@Keep
class ActionDeniedTrial : GenericAction(){
    override fun execute(context: Context) {
        runWithActivity {
            RxGoogleAuth(it).signOut(ArgsGoogleAuth.getFromAPI(ApiTrial::class.java))
                .blockingGet()
        }
    }
}
