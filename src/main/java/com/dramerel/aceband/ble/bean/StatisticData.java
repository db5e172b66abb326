package com.dramerel.aceband.ble.bean;

/**
 * Daily totals; units differ per field, such as mileage in kilometres and durations in minutes.
 */
public class StatisticData {
    /**
    *  里程	单位：千米
    */
    public float mileage;

    /**
    *卡路里	单位：卡
    */
    public float calorie;

    /**
    *轻睡时长	单位:分钟
    */
    public int simpleDuration;

    /**
    *深睡时长	单位:分钟
    */
    public int deepDuration;
    
    /**
    * 步数	单位:步
    */
    public int step;
    
    /**
    * 标准心率
    */
    public int standardHeart;
    
    /**
    * 运动时长	单位：分钟
    */
    public int sportDuration;
    
   
}
