package com.fenvolia.reactive;

import com.fenvolia.autoweb.R;

/**
 * View ids of the reactive list screen. Each points at a resource in src/main/res.
 */
public final class ReactiveResources {

    public static final class id {
        public static final int listView = R.id.listView;
        public static final int toolbar = R.id.toolbar;

        private id() {
        }
    }

    private ReactiveResources() {
    }
}
