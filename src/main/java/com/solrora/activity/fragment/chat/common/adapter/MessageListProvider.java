package com.solrora.activity.fragment.chat.common.adapter;

/**
 * What a list of chat rows tells its adapter: how many kinds of rows there are, which view holder
 * shows a position, and whether that position can be clicked.
 */
public interface MessageListProvider {

    /**
     * Must stay fixed for the list's life, as BaseAdapter requires.
     */
    int getViewTypeCount();

    Class<? extends MessageViewHolder> getViewHolderClass(int position);

    boolean isItemEnabled(int position);
}
