/*
 * Stand-in for ConvenientBanner 2.1.x (no registry here serves it): the view holder of one
 * banner page. initView runs from the constructor, updateUI on every bind.
 */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    /** Looks up the page's views; called from the constructor, before subclass fields are set. */
    protected abstract void initView(View itemView);

    /** Shows one banner item. */
    public abstract void updateUI(T data);
}
