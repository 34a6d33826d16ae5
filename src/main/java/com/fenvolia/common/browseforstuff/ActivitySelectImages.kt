/*
 * Shows a grid of images for one field and lets the user replace an image with a newly picked
 * file. The companion starts this screen with a payload of paths and waits for its result.
 * Pressing Done refreshes the list, the model puts it into the state, and renderState finishes the
 * screen with that list as the result.
 */
package com.fenvolia.common.browseforstuff

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.fenvolia.common.FileUtils
import com.fenvolia.common.LayoutIds
import com.fenvolia.common.ResourceIdsB
import com.fenvolia.common.StringIds
import com.fenvolia.common.Util
import com.fenvolia.common.activity.BrowseForFiles
import com.fenvolia.common.startActivityForResultRx as startForResultWithApplicationContext
import com.fenvolia.common.toPayloadIntent
import com.fenvolia.common.viewmodel.ModelListScreen
import com.fenvolia.reactive.rx.util.DialogRx
import databinding.SelectImagesBinding
import app.rx.blockingGet
import app.rx.subscribeWithErrorHandler
import selectimages.SelectImagesAdapter
import selectimages.SelectImagesState

open class ActivitySelectImages : ModelListScreen<ModelSelectImages, SelectedImages, SelectedImage, SelectImagesState>() {
    override val layoutId = LayoutIds.activity_select_images

    protected override val modelClass = ModelSelectImages::class.java

    protected override val titleResource = StringIds.imagesTitle

    override fun getColumnCount(): Int {
        val model = getModel()
        with(model) {
            // The card padding, scaled by zoom, is the width given to each column, so a higher
            // zoom gives fewer columns.
            return computeColumnCount(resources.getDimension(ResourceIdsB.cardPadding) * state.zoom)
        }
    }

    /**
     * Divides the screen width by the per-column width and truncates, e.g. 1080 px / 250 px = 4.32
     * gives 4 columns.
     */
    fun computeColumnCount(padding: Float) =
        (getActivity().resources.displayMetrics.widthPixels / padding).toInt()

    protected override fun initViews() {}

    protected override fun setupModel(model: ModelSelectImages) {
        super.setupModel(model)
        model.let { }
    }

    protected override fun buildAdapter(
        activity: ModelListScreen<*, *, *, *>, items: SelectedImages, recyclerView: RecyclerView,
        actionOnClick: (SelectedImage) -> Unit
    ) =
        SelectImagesAdapter(activity, getModel() as ModelSelectImages, items, recyclerView, actionOnClick)

    /**
     * Each picked path is turned into a file URI before being wrapped, the same form the model
     * gives paths on intake.
     */
    override fun browseForImages(urisOnly: Boolean) =
        BrowseForFiles.selectFile(getActivity(), urisOnly = urisOnly)
            .map { paths -> SelectedImages(paths.map { FileUtils.toFileUri(it) }) }

    protected override fun renderState(state: SelectImagesState) {
        // Replace the chosen image with the first newly picked file
        state.image?.let { image ->
            browseForImages(false).subscribeWithErrorHandler { images ->
                if (images.size > 0) {
                    (getModel() as ModelSelectImages).updateImagePath(image, images[0].path)
                }
            }
        }

        // Any image list in the state ends the screen and returns that list, which is where the
        // Done button leads.
        state.images?.let {
            Util.finishWithResult(getActivity(), it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getBinding() as SelectImagesBinding).buttonDone.setOnClickListener {
            (getModel() as ModelSelectImages).refreshImages()
        }
        // Shows the usage instructions, and the dialog's result is ignored.
        DialogRx.showMessageDialog(
            DialogRx.MessageDialogRequest(
                this, "instructionsmulitpleimages",
                "Here you can manage multiple images for the field.\n\nTouch any existing image to edit or delete it."
            )
        ).subscribeWithErrorHandler { }
    }

    companion object {
        fun selectImages(existingPaths: Collection<String>) =
            fromPaths(*existingPaths.toTypedArray())

        /**
         * Wraps the paths as a payload intent, starts this screen for a result and blocks the
         * calling thread until it returns. A null result intent yields null, and otherwise the
         * returned list is decoded from the payload.
         */
        fun fromPaths(vararg existingPaths: String): SelectedImages? =
            SelectedImages().apply {
                addAll(existingPaths.map { SelectedImage(it) })
            }.toPayloadIntent(ActivitySelectImages::class.java).startForResultWithApplicationContext { intent ->
                if (intent == null) null else Util.fromPayloadIntent(intent, SelectedImages::class.java)
            }.blockingGet()
    }
}
