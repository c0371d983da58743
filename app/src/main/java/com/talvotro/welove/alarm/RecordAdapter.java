package com.talvotro.welove.alarm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.alarm.AlarmRecord;

import java.util.List;

/**
 * The day strip of RecordActivity: one cell per day of the shared records list (newest first),
 * showing the day as MM/dd with a mark under each side that slept that day. The selected day is
 * drawn highlighted; a tap hands its position to the listener.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.DayHolder> {

    /** Hears a tapped day by its position in the records list. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<AlarmRecord> records;
    private OnItemClickListener onItemClickListener;
    private int selectedPosition = -1;

    public RecordAdapter(List<AlarmRecord> records) {
        this.records = records;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Highlights the day at the position (and no other). */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        if (old >= 0 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_record_day_item, parent, false);
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(final DayHolder holder, int position) {
        AlarmRecord record = records.get(position);
        String date = record == null ? null : record.getDate();
        // yyyy-MM-dd -> MM/dd
        holder.dayText.setText(date != null && date.length() >= 10 ? date.substring(5, 7) + "/" + date.substring(8, 10) : "");
        holder.myMark.setVisibility(record != null && record.getSelfRecord() != null ? View.VISIBLE : View.INVISIBLE);
        holder.peerMark.setVisibility(record != null && record.getOtherRecord() != null ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView dayText;
        final View myMark;
        final View peerMark;

        DayHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.alarm_record_day_text);
            myMark = itemView.findViewById(R.id.alarm_record_day_my_mark);
            peerMark = itemView.findViewById(R.id.alarm_record_day_peer_mark);
        }
    }
}
