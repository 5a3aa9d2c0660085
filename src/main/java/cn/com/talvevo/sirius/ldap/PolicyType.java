package cn.com.talvevo.sirius.ldap;

/**
 * 迭代策略
 */
public enum PolicyType{
    /**
     * 每小时执行
     */
    EVERY_HOUR("everyHour"),
    
    /**
     * 每日同时间执行
     */
    EVERY_DAY("everyDay"),

    /**
     * 每周同时间执行
     */
    EVERY_WEEK("everyWeek"),
    
    /**
     * 每月同时间执行
     */
    EVERY_MONTH("everyMonth"),
    
    /**
     * 每季度同时间执行
     */
    EVERY_QUARTER("everyQuarter"),
    
    /**
     * 每年同时间执行
     */
    EVERY_YEAR("everyYear");
    
    /**
     * 策略值
     */
    private String value = null;
    
    /**
     * 缺省构造方法
     */
    PolicyType(){    }
    
    /**
     * 带参数的构造方法
     */
    PolicyType(String value){
        // value is the external name that getByValue matches, exactly and case-sensitively.
        this.value = value;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        // This changes the shared enum constant for the whole JVM. After the change, getByValue
        // finds it only by the new value.
        this.value = value;
    }
    
    /**
     * 通过策略值获得策略对应的策略类型
     * 
     * @param value 策略值
     * @return 策略类型，如果不匹配，则返回null
     */
    public static PolicyType getByValue(String value){
        for(PolicyType policy : values()){
            // An unknown or null argument falls through, and the method returns null.
            if(policy.getValue().equals(value)){
                return policy;
            }
        }
        return null;
    }
    
}
