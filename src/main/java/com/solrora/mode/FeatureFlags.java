package com.solrora.mode;

/**
 * 接口返回结果的统一类型，所有 model 都实现它
 */
public interface FeatureFlags {

}
