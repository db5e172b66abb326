package com.solrora.activity.fragment.chat.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One row of a chat list: inflates its layout once, then shows whichever item it is bound to.
 * Subclasses need a public no-argument constructor; the adapter creates them from their class.
 */
public abstract class MessageViewHolder {

    protected Context context;

    protected BaseAdapter adapter;

    protected View view;

    protected int position;

    protected Object item;

    /** Inflates the row and finds its views; the row carries this holder as its tag. */
    public View create(LayoutInflater inflater, ViewGroup parent, BaseAdapter adapter) {
        this.context = inflater.getContext();
        this.adapter = adapter;
        view = inflater.inflate(getLayoutId(), parent, false);
        // The tag lets a recycled row hand back its holder instead of being inflated again.
        view.setTag(this);
        // Runs after inflating, since subclasses look their views up in view.
        findViews();
        return view;
    }

    /** Shows the item at the position. */
    public void bind(int position, Object item) {
        // Position and item are stored before refresh so subclass handlers can use them later.
        this.position = position;
        this.item = item;
        refresh(item);
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void refresh(Object item);
}
