/*
 * Collects feature values and a count for one goods item, then opens the order screen.
 * onCreateDialog builds rows for three feature lists (goods, his, hers) and resets chosen to one
 * slot array per list. Each row's FeatureChooseDialog writes or clears its own slot, and buy reads
 * the slots back in the same list and position order. buy stops at the first empty slot. Otherwise
 * it starts the order screen with the goods, the count and one string per list.
 */
package com.talvotro.welove.shop.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.shop.ShopDetailFeature;
import com.talvotro.welove.model.receive.shop.ShopGoodsDetailReceive;
import com.talvotro.welove.shop.ShopOrderDetailActivity;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Buying goods whose features have several values: one row per feature (the goods', or his and
 * hers under their tags), each opening a FeatureChooseDialog, and the count. Buy, once every
 * feature has a value, opens the order (ShopOrderDetailActivity) with the values as
 * "name-value,..." for the goods, or for him and for her.
 */
public class ShopPurchaseDialog extends DialogFragment {

    /**
     * Must be set before show, because lists() and onCreateDialog read it.
     */
    private ShopGoodsDetailReceive goodsDetail;
    /** The chosen value of each feature, by list (0 goods, 1 his, 2 hers) and position. */
    private final List<String[]> chosen = new ArrayList<>();
    /**
     * Starts at 1 and never drops below 1, because minus clamps with Math.max.
     */
    private int count = 1;

    public void setGoodsDetail(ShopGoodsDetailReceive goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void show(FragmentManager manager) {
        show(manager, "ShopPurchaseDialog");
    }

    /**
     * Always three entries, in the fixed order goods, his, hers, matching the tags array and
     * chosen. Any entry may be null.
     */
    private List<List<ShopDetailFeature>> lists() {
        List<List<ShopDetailFeature>> lists = new ArrayList<>();
        lists.add(goodsDetail.getGoodsFeature());
        lists.add(goodsDetail.getGoodsMaleFeature());
        lists.add(goodsDetail.getGoodsFemaleFeature());
        return lists;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.ab_shop_purchase_dialog, null);
        ViewGroup rows = (ViewGroup) content.findViewById(R.id.purchase_features);
        String[] tags = {goodsDetail.getGoodsFeatureTag(), goodsDetail.getGoodsMaleFeatureTag(), goodsDetail.getGoodsFemaleFeatureTag()};
        List<List<ShopDetailFeature>> lists = lists();
        // chosen is rebuilt on each creation, so earlier choices are dropped and every slot starts
        // null.
        chosen.clear();
        for (int l = 0; l < lists.size(); l++) {
            List<ShopDetailFeature> features = lists.get(l);
            // A slot array is added even for a null or empty list, which keeps chosen's index
            // aligned with the list index. For example, with no goods features and two of his,
            // chosen is [], [null, null], and then hers.
            chosen.add(new String[features == null ? 0 : features.size()]);
            if (features == null || features.isEmpty()) {
                continue;
            }
            // The tag header is shown only for a list that has features and a non-null tag.
            if (tags[l] != null) {
                TextView tag = new TextView(getActivity());
                tag.setText(tags[l]);
                rows.addView(tag);
            }
            for (int i = 0; i < features.size(); i++) {
                addRow(rows, l, i, features.get(i));
            }
        }
        final TextView countText = (TextView) content.findViewById(R.id.purchase_count);
        countText.setText(String.valueOf(count));
        // count is updated inside the setText argument. From 1, minus leaves it at 1; from 3, it
        // gives 2.
        content.findViewById(R.id.purchase_minus).setOnClickListener(v -> countText.setText(String.valueOf(count = Math.max(1, count - 1))));
        // No upper limit is applied here.
        content.findViewById(R.id.purchase_plus).setOnClickListener(v -> countText.setText(String.valueOf(++count)));
        content.findViewById(R.id.purchase_buy).setOnClickListener(v -> buy());
        return new AlertDialog.Builder(getActivity()).setTitle(goodsDetail.getGoodsName()).setView(content).create();
    }

    /**
     * list and index are captured, so the nested dialog's answer lands in this feature's own slot.
     */
    private void addRow(ViewGroup rows, final int list, final int index, final ShopDetailFeature feature) {
        final View row = LayoutInflater.from(getActivity()).inflate(R.layout.ab_shop_purchase_feature_row, rows, false);
        ((TextView) row.findViewById(R.id.purchase_feature_name)).setText(feature.getFeatureHint());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeatureChooseDialog dialog = new FeatureChooseDialog();
                dialog.setFeatureName(feature.getFeatureHint());
                dialog.setFeatureValues(feature.getFeatureValues());
                dialog.setOnFeatureChosenListener(new FeatureChooseDialog.OnFeatureChosenListener() {
                    @Override
                    public void onFeatureChosen(String value) {
                        chosen.get(list)[index] = value;
                        ((TextView) row.findViewById(R.id.purchase_feature_value)).setText(value);
                    }

                    @Override
                    public void onFeatureCleared() {
                        chosen.get(list)[index] = null;
                        ((TextView) row.findViewById(R.id.purchase_feature_value)).setText(R.string.ab_shop_choose);
                    }
                });
                // Shown through the activity's fragment manager, not this dialog's child manager.
                dialog.show(getActivity().getSupportFragmentManager());
            }
        });
        rows.addView(row);
    }

    private void buy() {
        List<List<ShopDetailFeature>> lists = lists();
        // details[l] stays null for a list without features, and that null is what goes into its
        // intent extra.
        String[] details = new String[3];
        for (int l = 0; l < lists.size(); l++) {
            List<ShopDetailFeature> features = lists.get(l);
            if (features == null || features.isEmpty()) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < features.size(); i++) {
                // The output uses the feature name, not the hint. Choosing red and M for color and
                // size gives "color-red,size-M".
                String value = chosen.get(l)[i];
                if (value == null) {
                    // The message names the first unchosen feature by its hint. Nothing is started
                    // and the dialog stays open.
                    ResourceUtil.showMsg(getString(R.string.ab_shop_choose_feature, features.get(i).getFeatureHint()));
                    return;
                }
                sb.append(i > 0 ? "," : "").append(features.get(i).getFeatureName()).append("-").append(value);
            }
            details[l] = sb.toString();
        }
        Intent intent = new Intent(getActivity(), ShopOrderDetailActivity.class);
        intent.putExtra(ShopOrderDetailActivity.SHOP_GOODS_DETAIL, goodsDetail);
        intent.putExtra(ShopOrderDetailActivity.SHOP_BUY_COUNT, count);
        intent.putExtra(ShopOrderDetailActivity.GOODS_DETAIL, details[0]);
        intent.putExtra(ShopOrderDetailActivity.MALE_GOODS_DETAIL, details[1]);
        intent.putExtra(ShopOrderDetailActivity.FEMALE_GOODS_DETAIL, details[2]);
        startActivity(intent);
        // The dialog closes only after the order screen has been started.
        dismiss();
    }
}
