/*
 * Holds its own copy of a page's cells and builds a GridView for them on demand, with line columns
 * and a cell height taken from row. When the page has a delete button, one extra cell past the
 * items stands for it. Each cell is drawn from its entity: a drawable id or an image file for an
 * EmoticonEntity with an icon, and text otherwise. Taps go to the listener along with the page's
 * action type.
 */
package com.talvotro.welove.views.flexibleinputbar.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an emoticon set: a grid of cells (EmojiBean or EmoticonEntity), with a delete cell
 * last when the page has one. A tap reports the cell's entity and the page's action type.
 */
public class EmoticonPageEntity {

    /**
     * Filled by addAll, so the caller's list, for example a subList view, can change later without
     * affecting this page.
     */
    private final List<Object> items = new ArrayList<>();
    private final int row;
    private final int line;
    private final boolean delBtn;
    private final int actionType;
    private final EmoticonClickListener listener;

    public EmoticonPageEntity(List<?> items, int line, int row, boolean delBtn, int actionType,
                              EmoticonClickListener listener) {
        this.items.addAll(items);
        this.line = line;
        this.row = row;
        this.delBtn = delBtn;
        this.actionType = actionType;
        this.listener = listener;
    }

    public List<Object> getItems() {
        return items;
    }

    public int getActionType() {
        return actionType;
    }

    /** Builds the page's grid. */
    public View instantiateView(final Context context) {
        GridView grid = new GridView(context);
        grid.setNumColumns(line);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setGravity(Gravity.CENTER);
        grid.setSelector(android.R.color.transparent);
        int pad = DensityUtil.dip2px(6f);
        grid.setPadding(pad, pad, pad, pad);
        grid.setVerticalSpacing(pad);
        // The delete cell is the one extra position, at index items.size().
        final int cells = delBtn ? items.size() + 1 : items.size();
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return cells;
            }

            @Override
            public Object getItem(int position) {
                // The delete position has no item, so it yields null.
                return position < items.size() ? items.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells are rebuilt on every call rather than reusing convertView, so a cell never
                // shows a previous binding.
                View cell = makeCell(context, getItem(position), position >= items.size());
                // Splits the grid's inner height evenly across row rows, minus the 6dp vertical
                // spacing. A 600px grid with 18px padding and 3 rows gives 564 / 3 = 188 minus the
                // spacing in px. Before layout, when the height is still 0, or when row is not
                // positive, a fixed 44dp is used.
                int h = row > 0 && parent.getHeight() > 0 ? (parent.getHeight() - parent.getPaddingTop()
                        - parent.getPaddingBottom()) / row - DensityUtil.dip2px(6f) : DensityUtil.dip2px(44f);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // Same test as the adapter uses, so the listener gets a null entity and isDel true
                // exactly for the extra cell.
                boolean isDel = position >= items.size();
                listener.onEmoticonClick(isDel ? null : items.get(position), actionType, isDel);
            }
        });
        return grid;
    }

    private static View makeCell(Context context, Object item, boolean isDel) {
        if (item instanceof EmoticonEntity) {
            String icon = ((EmoticonEntity) item).getIconUri();
            Bitmap bitmap = null;
            int resId = 0;
            if (icon != null && icon.startsWith("drawable://")) {
                try {
                    resId = Integer.parseInt(icon.substring("drawable://".length()));
                } catch (NumberFormatException ignored) {
                    resId = 0;
                }
            } else if (icon != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A file icon is decoded at half width and half height; a path that fails to
                // decode leaves bitmap null and also falls back to text.
                opts.inSampleSize = 2;
                bitmap = BitmapFactory.decodeFile(icon, opts);
            }
            if (resId != 0 || bitmap != null) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                } else {
                    iv.setImageResource(resId);
                }
                // An image cell still exposes the entity's content as its accessibility
                // description.
                iv.setContentDescription(((EmoticonEntity) item).getContent());
                return iv;
            }
        }
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        // Text cells are sized by kind: the delete symbol at 22sp, an emoji character at 24sp, a
        // kaomoji or label at 13sp; any other item gives an empty cell.
        if (isDel) {
            tv.setText("\u232B");
            tv.setTextSize(22f);
        } else if (item instanceof EmojiBean) {
            tv.setText(((EmojiBean) item).unicode);
            tv.setTextSize(24f);
        } else if (item instanceof EmoticonEntity) {
            tv.setText(((EmoticonEntity) item).getContent());
            tv.setTextSize(13f);
        }
        return tv;
    }
}
