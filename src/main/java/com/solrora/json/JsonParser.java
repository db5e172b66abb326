/*
 * Base for parsers that turn a JSON string into a T.
 */
package com.solrora.json;

public abstract class JsonParser<T> {

	public abstract T parse(String json);

}
