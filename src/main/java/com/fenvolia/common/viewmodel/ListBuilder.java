package com.fenvolia.common.viewmodel;

public abstract class ListBuilder {
    /**
     * Stores a fresh, empty BottomSheetOptionList as the view model's config and returns that same
     * instance.
     */
    public static BottomSheetOptionList build(ListController viewModel) {
        BottomSheetOptionList optionList = new BottomSheetOptionList();
        viewModel.setConfig(optionList);
        return optionList;
    }
}
