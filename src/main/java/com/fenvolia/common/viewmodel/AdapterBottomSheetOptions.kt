/*
 * Shows bottom sheet options as data-bound rows, each with an optional icon and a text string
 * resource, and passes the tapped option to the callback.
 */
package com.fenvolia.common.viewmodel

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvolia.common.LayoutIds
import databinding.ItemBottomSheetOptionBinding

/**
 * A new SimpleViewModel is handed to the base as its model.
 */
class AdapterBottomSheetOptions(
    context: Activity,
    bottomSheetOptions: BottomSheetOptions,
    recyclerView: RecyclerView,
    private val callbackOptionSelected: (BottomSheetOption) -> Unit
) : AdapterViewBinding<ItemBottomSheetOptionBinding, BottomSheetOption>(context, SimpleViewModel(), bottomSheetOptions, recyclerView, callbackOptionSelected) {
    override val itemLayout = LayoutIds.control_bottom_sheet_option_with_binding

    override fun populateBinding(binding: ItemBottomSheetOptionBinding, item: BottomSheetOption) {
        val imageViewIcon = binding.imageViewIcon
        val icon = item.icon
        // Both branches set visibility because holders are reused: a row that hid its icon for one
        // option must show it again for the next.
        if (icon == null) {
            imageViewIcon.visibility = View.GONE
        } else {
            imageViewIcon.visibility = View.VISIBLE
            imageViewIcon.setImageResource(icon)
        }
        // text is a string resource id, resolved through the activity.
        binding.textViewText.text = context.getString(item.text)
    }
}
