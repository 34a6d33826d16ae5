/*
 * Activity that reads a request id from its intent and then finishes. Its two result launchers
 * both call finishWithoutResult. That method reports false for the id to PermissionRequestResults
 * and closes without a transition animation.
 */
package com.fenvolia.common.permissions.special

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

import permissionrequests.PermissionRequestResults

class PermissionProxyActivity : ComponentActivity() {

    /**
     * Null when the intent has no id; finishWithResult then reports nothing and only closes.
     */
    private var requestId: String? = null

    /**
     * Whatever the user grants, this callback reports false.
     */
    private val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            finishWithoutResult()
        }

    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            finishWithoutResult()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestId = intent.getStringExtra(REQUEST_ID)
        intent.getSerializableExtra(REQUEST_OBJ)

        finish()
    }

    private fun finishWithoutResult() {
        finishWithResult(false)
    }

    private fun finishWithResult(result: Boolean) {
        requestId?.let { PermissionRequestResults.setResult(it, result) }
        finish()
        // Zero for both resource ids turns off the enter and exit animations for this close.
        overridePendingTransition(0, 0)
    }

    companion object {

        private const val REQUEST_ID = "request_id"
        private const val REQUEST_OBJ = "request_obj"

    }

}
