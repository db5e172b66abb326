/*
 * Serializes a sticker's catalog and name into a two-field JSON object for a custom message.
 */
package com.solrora.activity.fragment.chat.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Custom attachment of a sticker message: the sticker's catalog and name.
 */
public class StickerAttachment implements MsgAttachment {

    private final String catalog;

    private final String chartlet;

    public StickerAttachment(String catalog, String chartlet) {
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    @Override
    public String toJson(boolean send) {
        // Example: catalog "a" and chartlet "b" give {"catalog":"a","chartlet":"b"}.
        return "{\"catalog\":\"" + catalog + "\",\"chartlet\":\"" + chartlet + "\"}";
    }
}
