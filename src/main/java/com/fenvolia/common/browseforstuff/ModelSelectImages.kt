/*
 * View model for the image screen. It loads the images passed in the intent into an in-memory
 * repository as file URIs and finishes when the repository is empty. On refresh it strips the file
 * scheme again and publishes the list into the state for the screen to return.
 */
package com.fenvolia.common.browseforstuff

import android.app.Application
import android.content.Intent
import com.fenvolia.common.DrawableIds
import com.fenvolia.common.FileUtils
import com.fenvolia.common.ResourceIds
import com.fenvolia.common.Util
import com.fenvolia.common.viewmodel.BaseViewModelImplAdapterMemory
import com.fenvolia.common.viewmodel.BottomSheetOption
import com.fenvolia.common.viewmodel.BottomSheetOptions
import selectimages.SelectImagesState

class ModelSelectImages(app: Application) : BaseViewModelImplAdapterMemory<RepositorySelectImages, SelectedImages, SelectedImage, SelectImagesState>(app) {
    override fun getItemName(item: SelectedImage) = item.name

    override fun createRepository() = RepositorySelectImages()

    override fun createState() = SelectImagesState()

    /**
     * Changes the path in place and writes the same item back to the repository.
     */
    fun updateImagePath(item: SelectedImage, newPath: String) = item.apply { path = newPath; repository.update(this) }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        // A missing payload is skipped, but the emptiness check below still runs, so the screen
        // closes if nothing was stored.
        val halp = Util.fromPayloadIntent(intent, SelectedImages::class.java)
        if (halp != null) {
            halp.forEach {
                it.path = FileUtils.toFileUri(it.path)
            }
            repository.insert(halp)
        }
        // Nothing left to manage: close the screen
        subscribeToSource(repository.get()) {
            if (it.size == 0) requestFinish()
        }
    }

    fun refreshImages() {
        subscribeToSource(repository.get()) { onImagesChanged(it) }
    }

    override fun setConfig(options: BottomSheetOptions) {
        super.setConfig(options)
        // Adds a bottom-sheet action that puts the tapped item into the state as the image to
        // replace.
        options.add(BottomSheetOption(DrawableIds.editImage, ResourceIds.addImages, { onImageSelected(it as SelectedImage) }))
    }

    private fun onImageSelected(image: SelectedImage) = updateState { addImage(image) }

    override fun onZoomChanged(f: Float) {
        super.onZoomChanged(f)
        repository.refreshFromCache()
    }

    private fun onImagesChanged(images: SelectedImages) {
        updateState {
            images.forEach {
                // Reverses the file URI form applied in handleIntent before the list goes into the
                // state.
                it.path = FileUtils.stripFileScheme(it.path)
            }
            setImages(images)
        }
    }
}
