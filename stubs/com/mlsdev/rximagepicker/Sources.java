// Stand-in for com.mlsdev.rximagepicker.Sources (RxImagePicker library, not served here).
package com.mlsdev.rximagepicker;

public enum Sources {
    CAMERA, GALLERY
}
