/*
 * Keeps one process-wide map from a result's runtime class to the latest FeatureFlags object saved
 * through the single shared instance.
 */
package com.solrora.cache;

import com.solrora.mode.FeatureFlags;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按类型保存最近一次接口解析结果
 */
public class ResultCache {

	private static final ResultCache INSTANCE = new ResultCache();

	private final ConcurrentHashMap<Class<?>, FeatureFlags> results = new ConcurrentHashMap<Class<?>, FeatureFlags>();

	private ResultCache() {
	}

	public static ResultCache getInstance() {
		return INSTANCE;
	}

	public void save(FeatureFlags result) {
		// A null result is ignored; a newer result of the same class replaces the older entry.
		if (result != null) {
			results.put(result.getClass(), result);
		}
	}
}
