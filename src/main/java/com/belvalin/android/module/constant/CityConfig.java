/*
 * Enumerates city identifiers and exposes the names of a chosen subset as strings.
 */
package com.belvalin.android.module.constant;

/**
 * CityConfig
 */
public class CityConfig {
    public enum City {
        nantong, yantai, deqing, dongying, city, newcity, deyang, daxing, yunnan, debug, dayi,taizhou,dongyang
    }

    /**
     * Built from the enum constants' names, in the order listed here, not in declaration order. It
     * leaves out deqing, city and debug.
     */
    public static String[] CITY_NAMES ={
            City.nantong.toString(),
            City.newcity.toString(),
            City.deyang.toString(),
            City.daxing.toString(),
            City.yunnan.toString(),
            City.yantai.toString(),
            City.dongying.toString(),
            City.dayi.toString(),
            City.taizhou.toString(),
            City.dongyang.toString(),
    };
}
