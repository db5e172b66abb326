/*
 * Holds the hand of a rock-paper-scissors message and serializes it as JSON that carries only the
 * hand's numeric code.
 */
package com.solrora.activity.fragment.chat.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Custom attachment of a rock-paper-scissors message: the hand played.
 */
public class GuessAttachment implements MsgAttachment {

    /**
     * The numbers 1 to 3 are what goes into the JSON; desc is the display label.
     */
    public enum Guess {
        Shitou(1, "石头"),
        Jiandao(2, "剪刀"),
        Bu(3, "布");

        private final int value;

        private final String desc;

        Guess(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

    private final Guess value;

    public GuessAttachment(Guess value) {
        this.value = value;
    }

    public Guess getValue() {
        return value;
    }

    @Override
    public String toJson(boolean send) {
        // Example: Jiandao gives {"value":2}; the send flag does not change the output.
        return "{\"value\":" + value.getValue() + "}";
    }
}
