// Stand-in for SimpleCropView (com.isseiaoki:simplecropview, not served by Maven Central): the app
// uses only its crop-frame modes, by id, in its own image-pick options.
package com.isseiaoki.simplecropview;

/** SimpleCropView's crop view; here only its crop-frame modes. */
public class CropImageView {

    /** The shape of the crop frame; its id is what pick options carry. */
    public enum CropMode {
        FIT_IMAGE(0), RATIO_4_3(1), RATIO_3_4(2), SQUARE(3), RATIO_16_9(4), RATIO_9_16(5), FREE(6),
        CUSTOM(7), CIRCLE(8), CIRCLE_SQUARE(9);

        private final int id;

        CropMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
