package com.talvotro.welove.life.v3.manager;

import com.talvotro.welove.R;

/**
 * The icon of a life (v3) category (1 restaurants, 2 places, 7 cooking, 8 baking, 9 handmade,
 * 20 stories), shown beside the category's name on a post.
 */
public class CategoryIconManager {

    private static final CategoryIconManager INSTANCE = new CategoryIconManager();

    public static CategoryIconManager getInstance() {
        return INSTANCE;
    }

    public int getCategoryIconRes(int category) {
        switch (category) {
            case 1: return R.drawable.ab_life_category_icon_restaurant;
            case 2: return R.drawable.ab_life_category_icon_place;
            case 7:
            case 8: return R.drawable.ab_life_category_icon_cook;
            case 9:
            case 20: return R.drawable.ab_life_category_icon_handmade;
            default: return R.drawable.ab_life_category_default_icon;
        }
    }
}
