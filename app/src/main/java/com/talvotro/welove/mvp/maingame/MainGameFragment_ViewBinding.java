/*
 * Looks up the twelve views of MainGameFragment under a given root view, stores them in the
 * fragment's fields, and later clears those fields again. The constructor does all the binding at
 * once. unbind may be called only once afterwards, because a second call throws. The target
 * reference is the only state kept, and it shows whether the bindings are still live.
 */
package com.talvotro.welove.mvp.maingame;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.widget.banner.Banner;

public class MainGameFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind; the null value is how a repeated
     * unbind is detected.
     */
    private MainGameFragment target;

    /**
     * Each lookup uses ButterKnife's findRequiredViewAsType, which throws an exception naming the
     * quoted field if the id is not found under source or the view is not of the requested class.
     * A layout change therefore fails here, not later as a null field.
     */
    public MainGameFragment_ViewBinding(MainGameFragment target, View source) {
        this.target = target;

        target.gameHomeBanner = Utils.findRequiredViewAsType(source, R.id.game_home_banner, "field 'gameHomeBanner'", Banner.class);
        target.rvGameView = Utils.findRequiredViewAsType(source, R.id.rv_game_view, "field 'rvGameView'", RecyclerView.class);
        target.gameFragmentLayout = Utils.findRequiredViewAsType(source, R.id.ab_game_fragment_layout, "field 'gameFragmentLayout'", RelativeLayout.class);
        target.gameGuideHouse = Utils.findRequiredViewAsType(source, R.id.game_guide_house, "field 'gameGuideHouse'", ImageView.class);
        target.gameGuideTree = Utils.findRequiredViewAsType(source, R.id.game_guide_tree, "field 'gameGuideTree'", ImageView.class);
        target.gameGuideFarm = Utils.findRequiredViewAsType(source, R.id.game_guide_farm, "field 'gameGuideFarm'", ImageView.class);
        // The three point images pair with the house, tree and farm guide images above them, and
        // the three arrows below follow the same house, tree, farm order.
        target.gameGuideHousePoint = Utils.findRequiredViewAsType(source, R.id.game_guide_house_point, "field 'gameGuideHousePoint'", ImageView.class);
        target.gameGuideTreePoint = Utils.findRequiredViewAsType(source, R.id.game_guide_tree_point, "field 'gameGuideTreePoint'", ImageView.class);
        target.gameGuideFarmPoint = Utils.findRequiredViewAsType(source, R.id.game_guide_farm_point, "field 'gameGuideFarmPoint'", ImageView.class);
        target.ivGuideHouseArrow = Utils.findRequiredViewAsType(source, R.id.iv_guide_house_arrow, "field 'ivGuideHouseArrow'", ImageView.class);
        target.ivGuideTreeArrow = Utils.findRequiredViewAsType(source, R.id.iv_guide_tree_arrow, "field 'ivGuideTreeArrow'", ImageView.class);
        target.ivGuideFarmArrow = Utils.findRequiredViewAsType(source, R.id.iv_guide_farm_arrow, "field 'ivGuideFarmArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local and nulls the field before clearing, so the fragment's view
        // fields are set to null and the fragment no longer holds the old views.
        MainGameFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gameHomeBanner = null;
        target.rvGameView = null;
        target.gameFragmentLayout = null;
        target.gameGuideHouse = null;
        target.gameGuideTree = null;
        target.gameGuideFarm = null;
        target.gameGuideHousePoint = null;
        target.gameGuideTreePoint = null;
        target.gameGuideFarmPoint = null;
        target.ivGuideHouseArrow = null;
        target.ivGuideTreeArrow = null;
        target.ivGuideFarmArrow = null;
    }
}
