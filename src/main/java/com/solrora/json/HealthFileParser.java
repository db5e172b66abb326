/*
 * Turns a JSON string into a HealthFileModel using a new Gson for each call; parse returns the
 * same result typed as Object.
 */
package com.solrora.json;

import com.google.gson.Gson;
import com.solrora.mode.HealthFileModel;

public class HealthFileParser extends JsonParser {

	@Override
	public Object parse(String json) {
		return parseHealthFile(json);
	}

	public HealthFileModel parseHealthFile(String json) {
		Gson gson = new Gson();
		HealthFileModel mHealthFileModel = gson.fromJson(json, HealthFileModel.class);
		return mHealthFileModel;
	}

}
