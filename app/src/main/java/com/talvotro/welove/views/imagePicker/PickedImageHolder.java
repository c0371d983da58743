package com.talvotro.welove.views.imagePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands image path lists between the multi-photo picker and its preview screen (too long for an
 * Intent): the images to page through in the preview and the images selected.
 */
public class PickedImageHolder {

    private static PickedImageHolder instance;

    private List<String> previewImages;
    private List<String> selectedImages;

    public static synchronized PickedImageHolder getInstance() {
        if (instance == null) {
            instance = new PickedImageHolder();
        }
        return instance;
    }

    /** The images the preview pages through (a copy is kept). */
    public void setPreviewImages(List<String> images) {
        previewImages = images == null ? null : new ArrayList<>(images);
    }

    public List<String> getPreviewImages() {
        return previewImages;
    }

    /** The images selected (a copy is kept). */
    public void setSelectedImages(List<String> images) {
        selectedImages = images == null ? null : new ArrayList<>(images);
    }

    public List<String> getSelectedImages() {
        return selectedImages;
    }
}
