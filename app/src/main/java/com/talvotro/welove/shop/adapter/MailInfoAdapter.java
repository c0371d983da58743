/*
 * Shows a mixed list of courier rows and divider rows, choosing each row's layout from its
 * MailItem type, and tracks one selected position. Tapping a courier row moves the selection,
 * rebinds the old and new rows, and reports the new position to the listener. Divider rows are
 * bound with nothing and get no click listener.
 */
package com.talvotro.welove.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;

import java.text.DecimalFormat;
import java.util.List;

/** The couriers to choose from, each with its fee, the chosen one marked; dividers between them. */
public class MailInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Hears a tap on a courier's row (its position in the list, dividers counted). */
    public interface OnMailItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The caller's list itself, not a copy.
     */
    private final List<MailItem> items;
    /**
     * An index into items with dividers counted. For example, with courier, divider, courier, the
     * second courier is at 2.
     */
    private int selectedPosition;
    private OnMailItemClickListener listener;

    public MailInfoAdapter(List<MailItem> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnMailItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type equals the item's type, so divider and courier rows recycle only into
        // holders of their own kind.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == MailItem.TYPE_DIVIDER ? R.layout.ab_shop_mail_divider : R.layout.ab_shop_mail_item;
        // An empty anonymous holder, since binding looks up the text view itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MailItem item = items.get(position);
        if (item.getType() == MailItem.TYPE_DIVIDER) {
            return;
        }
        TextView text = (TextView) holder.itemView.findViewById(R.id.mail_item_text);
        // The fee is formatted with two decimals: a company "X" with fee 8.5 shows as "X ￥8.50".
        text.setText(item.getCompany() + " ￥" + new DecimalFormat("0.00").format(item.getFee()));
        text.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old position is kept before it is overwritten, so both rows rebind: the old
                // one loses its mark and the new one gains it.
                int old = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(old);
                notifyItemChanged(selectedPosition);
                if (listener != null) {
                    listener.onItemClick(selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
