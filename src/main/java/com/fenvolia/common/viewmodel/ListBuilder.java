package com.fenvolia.common.viewmodel;

public abstract class ListBuilder {
    /**
     * Stores a fresh, empty BottomSheetOptions as the view model's config and returns that same
     * instance.
     */
    public static BottomSheetOptions build(ListController viewModel) {
        BottomSheetOptions optionList = new BottomSheetOptions();
        viewModel.setConfig(optionList);
        return optionList;
    }
}
