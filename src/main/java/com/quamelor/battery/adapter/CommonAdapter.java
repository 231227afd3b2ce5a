/*
 * A generic RecyclerView adapter for data-bound rows. onCreateViewHolder inflates layoutId through
 * DataBindingUtil. onBindViewHolder sets the item at that position as the binding variable
 * variableId and applies the binding at once. Row clicks are passed on with the holder's position
 * at the moment of the click. The list is kept by reference through setNewData and getLists, so a
 * caller can change it and then call a notify method.
 */
package com.quamelor.battery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each item of a list to variableId of a data-bound item layout.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<CommonAdapter.Holder> {
    private final Context context;
    private final int layoutId;
    /**
     * variableId is the generated variable id of the layout's bound variable.
     */
    private final int variableId;
    /**
     * Starts empty, so getItemCount is 0 until setNewData is called.
     */
    private List<T> lists = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, int layoutId, int variableId) {
        this.context = context;
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    /**
     * Keeps the given list itself, so later changes to it show after a notify.
     */
    public void setNewData(List<T> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    public List<T> getLists() {
        return lists;
    }

    public T getItem(int position) {
        return lists.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the row view itself.
        return new Holder(DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.binding.setVariable(variableId, lists.get(position));
        // Applies the new values now rather than on the next frame, so a recycled row does not
        // briefly show its previous item.
        holder.binding.executePendingBindings();
        // The listener field is read when the click happens, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time and can be RecyclerView.NO_POSITION (-1) if
                // the item was removed while its view was still shown.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Kept as the generic ViewDataBinding so the adapter can set the variable without knowing
         * the layout's binding class.
         */
        final ViewDataBinding binding;

        Holder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
