/*
 * Base for every provider here: it stores the Context that subclasses pass into the Requests they
 * create.
 */
package com.solrora.request.provider;

import android.content.Context;

public abstract class RequestProvider implements RequestFactory {

    protected Context context;

    public RequestProvider(Context context){
        this.context = context;
    }
}
