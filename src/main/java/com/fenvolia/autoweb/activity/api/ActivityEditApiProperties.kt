/*
 * Edits an object carried in the launching intent and returns it as the result. getIntentToStart
 * serializes the object with Util.objectToIntent and stores its class name, which payload uses to
 * rebuild it with Util.objectFromIntent. onCreate fills the fields layout through
 * DialogEditApi.addFields. The OK button returns apiObject, the same instance as payload,
 * serialized for getFromResultIntent to read. Between onResume and onPause the activity is
 * registered on the default EventBus, and each DependedOnFieldChanged rebuilds the fields.
 */
package com.fenvolia.autoweb.activity.api

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.fenvolia.autotools.common.api.ApiBase
import com.fenvolia.autoweb.R
import com.fenvolia.autoweb.api.DependedOnFieldChanged
import com.fenvolia.common.CommonApplication
import com.fenvolia.common.Util
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivityEditApiProperties : Activity() {

    var fields: LinearLayout? = null
    var apiObject: Any? = null
    /**
     * Resolved once on first access, so later reads return the same instance.
     */
    val payload: Any? by lazy {
        val className = intent.getStringExtra("EXTRA_CLASS_NAME")
        Util.objectFromIntent(intent, Class.forName(className)) as Any?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form_whole)
        fields = findViewById(R.id.fields)

        // A payload that cannot be rebuilt cancels the result and closes the screen before any
        // field is built.
        if (payload == null) {
            setResult(Activity.RESULT_CANCELED)
            Util.showMessage(this, "Nothing to edit")
            finish()
            return
        }


        val typeName = intent.getStringExtra("EXTRA_TYPE_NAME")
        var title = getString(R.string.edit)

        // A null or empty type name leaves the plain edit string as the title.
        if (!typeName.isNullOrEmpty()) {
            title = "$title $typeName"
        }

        this.title = title

        apiObject = payload
        DialogEditApi.addFields(this, payload, fields)
        findViewById<Button>(R.id.buttonOK).setOnClickListener {
            setResult(Activity.RESULT_OK, Util.objectToIntent(apiObject))
            finish()
        }
    }

    /**
     * Clears and rebuilds every field from payload, on the main thread where views may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDependedOnFieldChanged(trigger: DependedOnFieldChanged) {
        fields?.let {
            it.removeAllViews()
            DialogEditApi.addFields(this, payload, it)
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }


    companion object {
        @JvmStatic
        fun <T : ApiBase<*>> getFromResultIntent(intent: Intent?, clzz: Class<T>): T? {
            return Util.objectFromIntent(intent, clzz)
        }

        @JvmStatic
        fun <T : ApiBase<*>> getIntentToStart(args:ArgsEditApi): Intent {
            val payload = args.apiObject
            return Util.objectToIntent(payload).apply {
                component = ComponentName(CommonApplication.getInstance(), ActivityEditApiProperties::class.java)
                putExtra("EXTRA_CLASS_NAME", payload.javaClass.name)
                putExtra("EXTRA_TYPE_NAME", args.typeName)
            }
        }
    }
}
