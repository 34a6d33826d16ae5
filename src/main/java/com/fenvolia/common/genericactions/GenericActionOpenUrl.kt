/*
 * A GenericAction that, when executed, opens its stored URL with Util.openUrl inside a block given
 * to ActivityRxRunner.runWithActivity.
 */
package com.fenvolia.common.genericactions

import android.content.Context

import androidx.annotation.Keep

import com.fenvolia.common.Util
import com.fenvolia.reactive.ActivityRxRunner

@Keep
class GenericActionOpenUrl(val url: String) : GenericAction() {
    override fun execute(context: Context) {
        ActivityRxRunner.runWithActivity {
            Util.openUrl(context, url)
        }
    }
}
