package com.solrora.activity.fragment.chat.data;

/**
 * The answer to an asynchronous chat data request: whether it succeeded, and its result.
 */
public interface ResultCallback<T> {

    /**
     * When success is false the result is null or an empty list.
     */
    void onResult(boolean success, T result);
}
