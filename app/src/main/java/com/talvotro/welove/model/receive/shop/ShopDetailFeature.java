package com.talvotro.welove.model.receive.shop;

import java.io.Serializable;

/**
 * One feature of a goods item (e.g. size or colour): its name, the hint shown in its field, and
 * its values separated by commas (a single value needs no choice).
 */
public class ShopDetailFeature implements Serializable {

    private String featureName;
    private String featureHint;
    private String featureValues;

    public String getFeatureName() {
        return featureName;
    }

    public String getFeatureHint() {
        return featureHint;
    }

    public String getFeatureValues() {
        return featureValues;
    }
}
