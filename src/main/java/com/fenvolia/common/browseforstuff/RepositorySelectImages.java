/*
 * Supplies the in-memory list repository base with a new, empty SelectedImages list each time
 * createList is called.
 */
package com.fenvolia.common.browseforstuff;

import com.fenvolia.common.viewmodel.RepositoryBaseListMemory;

public final class RepositorySelectImages extends RepositoryBaseListMemory<SelectedImage, SelectedImages> {

    @Override
    protected SelectedImages createList() {
        return new SelectedImages();
    }

}
