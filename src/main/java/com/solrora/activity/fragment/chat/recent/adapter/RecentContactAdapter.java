/*
 * Adapts a caller-owned list of recent contacts to a list view. getItemViewType turns the holder
 * class the provider names for a position into a small, stable index. getView reuses a row only
 * when its tag holds that same class, then binds the contact. Holders read the flinging flag and
 * the listener back through this adapter.
 */
package com.solrora.activity.fragment.chat.recent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrora.activity.fragment.chat.common.adapter.MessageListProvider;
import com.solrora.activity.fragment.chat.common.adapter.MessageViewHolder;
import com.solrora.activity.fragment.chat.recent.RecentContactListener;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the recent contacts list; the provider decides which view holder shows each contact.
 */
public class RecentContactAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    /**
     * Kept as passed in, not copied; changes the caller makes show up after notifyDataSetChanged.
     */
    private final List<RecentContact> contacts;

    private final MessageListProvider provider;

    /** The holder classes in the order they were first asked for; the index is the view type. */
    private final List<Class<? extends MessageViewHolder>> holderClasses = new ArrayList<Class<? extends MessageViewHolder>>();

    private RecentContactListener callback;

    private boolean flinging;

    public RecentContactAdapter(Activity activity, List<RecentContact> contacts, MessageListProvider provider) {
        this.inflater = LayoutInflater.from(activity);
        this.contacts = contacts;
        this.provider = provider;
    }

    public void setCallback(RecentContactListener callback) {
        this.callback = callback;
    }

    public RecentContactListener getCallback() {
        return callback;
    }

    /** While the list flings, rows skip loading avatars; they are loaded once it stops. */
    public void setFlinging(boolean flinging) {
        // Only a true-to-false change counts as stopping. Going true, then false, redraws every
        // row so they load the avatars skipped during the fling; going false, then false, does
        // nothing.
        boolean stopped = this.flinging && !flinging;
        this.flinging = flinging;
        if (stopped) {
            notifyDataSetChanged();
        }
    }

    public boolean isFlinging() {
        return flinging;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public RecentContact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return provider.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MessageViewHolder> clazz = provider.getViewHolderClass(position);
        // A class seen for the first time gets the next index. If one holder class is asked for
        // first and a second class later, they get 0 and 1. Indexes stay below getViewTypeCount
        // only while the provider names no more distinct classes than that count.
        int type = holderClasses.indexOf(clazz);
        if (type < 0) {
            holderClasses.add(clazz);
            type = holderClasses.size() - 1;
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Enabled state varies by position, so the list must ask isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return provider.isItemEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // The tag must be a holder of exactly the wanted class; a subclass does not match.
        // Anything else gets a new holder and a freshly created row.
        if (convertView == null || !(convertView.getTag() instanceof MessageViewHolder)
                || convertView.getTag().getClass() != provider.getViewHolderClass(position)) {
            holder = newHolder(provider.getViewHolderClass(position));
            convertView = holder.create(inflater, parent, this);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Runs for reused and new rows alike, so every row shows the contact at its current
        // position.
        holder.bind(position, getItem(position));
        return convertView;
    }

    private static MessageViewHolder newHolder(Class<? extends MessageViewHolder> clazz) {
        try {
            // Needs an accessible no-argument constructor; if instantiation fails, an
            // IllegalStateException naming the class is thrown instead of returning null.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
    }
}
