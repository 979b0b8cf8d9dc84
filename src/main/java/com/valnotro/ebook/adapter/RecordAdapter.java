/*
 * Shows one purchase record per row, formatting each value here from the record's raw fields. The
 * list is held by reference and read on every bind.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnotro.ebook.R;
import com.valnotro.ebook.domain.Record;
import com.valnotro.ebook.utils.TimeUtils;

import java.util.List;

/**
 * 消费记录：订单号、商品、金额、时间
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    private Activity mActivity;
    private List<Record> list;

    public RecordAdapter(Activity activity, List<Record> list) {
        this.mActivity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Record record = list.get(position);
        // Prefixes the label to the number; %s turns a null number into the text "null".
        holder.tvNumber.setText(String.format("订单号：%s", record.getNumber()));
        holder.tvTitle.setText(record.getTitle());
        // Rounds to two decimals, so a total of 12.5 shows as ￥12.50. String.format uses the
        // default locale, which can change the decimal separator.
        holder.tvTotal.setText(String.format("￥%.2f", record.getTotal()));
        // The pattern keeps minutes but drops seconds, and TimeUtils does the conversion from
        // getCreatedAt.
        holder.tvDate.setText(TimeUtils.getString(record.getCreatedAt(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNumber;
        TextView tvTitle;
        TextView tvTotal;
        TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
