package com.alsalix.notereminder;

/**
 * Attribute sets read with obtainStyledAttributes.
 */
public class ViewAttributes {

    public static class CustomViewStyleable {
        /**
         * Index 0 is the font index that FontManager.getFontStyle maps to a face.
         */
        public static final int[] customView = {R.attr.customFont};
    }
}
