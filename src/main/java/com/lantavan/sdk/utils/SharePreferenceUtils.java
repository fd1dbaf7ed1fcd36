/*
 * Saves and reads typed values in an Android SharedPreferences file, named sp_mind_storm unless
 * the caller passes another name. Every setParam overload wraps its input into a map and ends in
 * the map version taking a file name, which picks the editor method from each value's simple class
 * name and writes all entries in one commit. getParam instead takes the type from the default
 * object, so that default must be a String, Integer, Boolean, Float or Long to read anything.
 */
package com.lantavan.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 存储
 * 从 sp_mind_storm文件读取和保存字段
 *
 */

public class SharePreferenceUtils {

    private final static String DEFAULT_FILE_NAME= "sp_mind_storm";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param key
     * @param object
     */
    public static boolean setParam(Context context, String key, Object object) {
        HashMap<String, Object> params= new HashMap<String, Object>();
        params.put(key,object);
        return setParam(DEFAULT_FILE_NAME, context, params);
    }

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param context
     * @param map
     */
    public static boolean setParam(Context context, HashMap<String, Object> map) {
        return setParam(DEFAULT_FILE_NAME, context, map);
    }

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param fileName
     * @param context
     * @param key
     * @param object
     */
    public static boolean setParam(String fileName, Context context, String key, Object object) {
        HashMap<String, Object> params= new HashMap<String, Object>();
        params.put(key,object);
        return setParam(fileName, context, params);
    }

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param fileName
     * @param context
     * @param map
     */
    public static boolean setParam(String fileName, Context context, HashMap<String, Object> map) {
        // A null context or file name returns false before any file is opened; a null map, or a
        // null value inside it, throws NullPointerException further down.
        if(context ==null || fileName == null){
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        for (String key :
                map.keySet()) {
            Object object = map.get(key);

            // Dispatch is by simple class name, so only the five boxed types are written; any
            // other type, such as Double, is skipped without error and that key keeps its old
            // value.
            String type = object.getClass().getSimpleName();
            if ("String".equals(type)) {
                editor.putString(key, (String) object);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) object);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) object);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) object);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) object);
            }
        }

        // commit writes synchronously and returns whether the write succeeded, which becomes the
        // method's result.
        return editor.commit();
    }

    /**
     * 得到保存数据的方法，根据默认值的到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        return getParam(DEFAULT_FILE_NAME, context, key, defaultObject);
    }

    /**
     * 得到保存数据的方法，根据默认值的到保存的数据的具体类型，然后调用相对于的方法获取值
     *
     * @param fileName
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getParam(String fileName, Context context, String key, Object defaultObject) {
        // The default decides the getter: a default of 0 boxes to Integer and calls getInt, which
        // throws ClassCastException if the key was stored as a String.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default type returns null without reading the file.
        return null;
    }
}
