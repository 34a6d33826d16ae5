package com.fenvolia.common;

/**
 * Layout and view ids of the common screens (vibration pattern picker). Each points at a resource in src/main/res.
 */
public final class CommonResources {

    public static final class id {
        public static final int button_cancel = R.id.button_cancel;
        public static final int button_manual_auto = R.id.button_manual_auto;
        public static final int button_ok = R.id.button_ok;
        public static final int button_preview = R.id.button_preview;
        public static final int button_reset = R.id.button_reset;
        public static final int manual_pattern = R.id.manual_pattern;
        public static final int text_pattern = R.id.text_pattern;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_vibration_pattern = R.layout.activity_vibration_pattern;

        private layout() {
        }
    }

    private CommonResources() {
    }
}
