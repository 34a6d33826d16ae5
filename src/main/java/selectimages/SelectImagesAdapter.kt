/*
 * Shows each SelectedImage in a grid cell built from ControlSelectedImageBinding. The activity,
 * model, items, recycler view and click action all go to AdapterViewBinding. This class adds only
 * the row layout and the image loading.
 */
package selectimages

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.fenvolia.common.LayoutIds
import com.fenvolia.common.browseforstuff.ModelSelectImages
import com.fenvolia.common.browseforstuff.SelectedImage
import com.fenvolia.common.browseforstuff.SelectedImages
import com.fenvolia.common.viewmodel.AdapterViewBinding
import com.fenvolia.common.web.loadImage
import databinding.ControlSelectedImageBinding

/**
 * The picked images as a grid of pictures; tapping one hands it to actionOnClick.
 */
class SelectImagesAdapter(
    activity: Activity,
    model: ModelSelectImages,
    items: SelectedImages,
    recyclerView: RecyclerView,
    actionOnClick: (SelectedImage) -> Unit
) : AdapterViewBinding<ControlSelectedImageBinding, SelectedImage>(activity, model, items, recyclerView, actionOnClick) {
    /**
     * This is the layout each cell is inflated from. It has to provide the image view that
     * populateBinding fills.
     */
    override val itemLayout = LayoutIds.control_selected_image

    /**
     * Loads the item's path into the cell's image view. Nothing else in the cell is set here.
     */
    override fun populateBinding(binding: ControlSelectedImageBinding, item: SelectedImage) {
        item.path.loadImage(imageView = binding.image)
    }
}
