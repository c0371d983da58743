package com.talvotro.welove.tools.cropImage;

/**
 * The crop frame of the image crop screen. The crop screen itself belongs to the camera work; so
 * far this holds the crop modes that the image pickers name in their options.
 */
public class CropImageView {

    /** The shape of the crop frame; its id is what the picker options carry. */
    public enum CropMode {
        /** A square frame (width : height = 1 : 1). */
        RATIO_1_1(1),
        /** A frame of the ratio the picker options give (customRatioX : customRatioY). */
        RATIO_CUSTOM(2);

        private final int id;

        CropMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
