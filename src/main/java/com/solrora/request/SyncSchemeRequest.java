package com.solrora.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Syncs the patient's scheme from the screens that show or confirm it (same endpoint and
 * parsing as PhoneSyncRequest, "syncscheme"). The map carries "from" (the screen tag copied into
 * the posted SyncSchemeModel) and "isSync" (1 = the user confirmed the sync, so the synced oxygen
 * therapy is stored locally; 0 = only fetch).
 */
public class SyncSchemeRequest extends PhoneSyncRequest {

    public SyncSchemeRequest(Context context, Map<String, Object> map) {
        super(context, toParamMap(map));
    }

    /**
     * Callers pass isSync as an Integer; PhoneSyncRequest compares it with the String "1", so it
     * is handed on as text (the wire value stays the same).
     */
    private static HashMap<String, Object> toParamMap(Map<String, Object> map) {
        // Copies the map, so the caller's map is not changed.
        HashMap<String, Object> params = new HashMap<String, Object>(map);
        Object isSync = params.get("isSync");
        if (isSync != null) {
            // Integer 1 becomes "1". Any other object becomes its toString text.
            params.put("isSync", String.valueOf(isSync));
        }
        return params;
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Also cancels any requests this client has in flight for the context.
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }
}
