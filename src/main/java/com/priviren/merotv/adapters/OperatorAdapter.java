/*
 * Binds a list of operators into RecyclerView rows that show title, location and phone, with a
 * call button and a row click. The listener types are borrowed from OutletAdapter: the item click
 * listener comes through the constructor and the call listener through a setter. Both are checked
 * for null at click time, so either may be left unset. Each row shows its separator except the
 * last.
 */
package com.priviren.merotv.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.merotv.R;
import com.priviren.merotv.models.Operator;

import java.util.List;

public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.OperatorViewHolder> {

    private Context context;
    private List<Operator> operators;

    /**
     * Typed by OutletAdapter's nested interfaces, so a host implements those to receive clicks
     * from this list.
     */
    private OutletAdapter.ItemClickListener itemClickListener;
    private OutletAdapter.CallListener callListener;

    public OperatorAdapter(Context context,
                           List<Operator> operators,
                           OutletAdapter.ItemClickListener itemClickListener) {
        this.context = context;
        this.operators = operators;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so any change the caller makes shows on screen only after
        // the adapter is notified.
        return operators.size();
    }

    @Override
    public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.row_operators, parent, false);
        return new OperatorViewHolder(rowView);
    }

    public void setCallListener(OutletAdapter.CallListener callListener) {
        this.callListener = callListener;
    }

    /**
     * Each bind creates fresh click listeners that capture this position's operator and index,
     * replacing the listeners from the row's previous use.
     */
    public void onBindViewHolder(OperatorViewHolder holder, final int position) {
        final Operator operator = getOperator(position);
        holder.titleText.setText(operator.getTitle());
        holder.locationText.setText(operator.getLocation());
        holder.phoneText.setText(operator.getPhone());
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read at click time from the operator captured during bind.
                if (callListener != null)
                    callListener.onCall(operator.getPhone());
            }
        });

        // The last row has no separator below it
        holder.separatorView.setVisibility(position == operators.size() - 1 ? View.GONE : View.VISIBLE);
        // Reports the whole row view and its bound index; getOperator(position) returns the
        // matching operator.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    public Operator getOperator(int position) {
        return operators.get(position);
    }

    /**
     * Caches the row's views once at creation so binding does not look them up again; rowView is
     * the whole item and serves as the click target.
     */
    class OperatorViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView locationText;
        private TextView phoneText;
        private ImageView callButton;

        private View rowView;

        private View separatorView;


        OperatorViewHolder(View itemView) {
            super(itemView);

            rowView = itemView;

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            locationText = (TextView) itemView.findViewById(R.id.tv_location);
            callButton = (ImageView) itemView.findViewById(R.id.iv_call);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            separatorView = itemView.findViewById(R.id.view_separator);
        }
    }
}
