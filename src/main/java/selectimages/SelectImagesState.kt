package selectimages

import com.fenvolia.common.browseforstuff.SelectedImage
import com.fenvolia.common.browseforstuff.SelectedImages
import com.fenvolia.common.viewmodel.ListViewModelState
import com.fenvolia.common.viewmodel.SingleUseValueDelegate

/**
 * The multi-image picker's state: an image picked for replacement, the final list once the user is
 * done, and the zoom. The first two are read once, so a later state does not act on them again.
 */
class SelectImagesState : ListViewModelState() {
    private val imageDelegate = SingleUseValueDelegate<SelectedImage>()
    val image: SelectedImage? by imageDelegate

    private val imagesDelegate = SingleUseValueDelegate<SelectedImages>()
    val images: SelectedImages? by imagesDelegate

    val zoom get() = currentScale

    fun addImage(image: SelectedImage) = imageDelegate.setValue(this, ::image, image)

    fun setImages(images: SelectedImages) = imagesDelegate.setValue(this, ::images, images)
}
