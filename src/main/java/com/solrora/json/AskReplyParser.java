/*
 * Turns a JSON string into an AskReplyNew using a new Gson for each call; parse delegates to
 * parseAskReplyNew and returns the result as Object.
 */
package com.solrora.json;

import com.google.gson.Gson;
import com.solrora.dao.AskReplyNew;

public class AskReplyParser extends JsonParser {

	@Override
	public Object parse(String json) {
		return parseAskReplyNew(json);
	}

	public AskReplyNew parseAskReplyNew(String json) {
		Gson gson = new Gson();
		AskReplyNew mAskReplyNew = gson.fromJson(json, AskReplyNew.class);
		return mAskReplyNew;
	}

}
