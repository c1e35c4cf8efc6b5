/*
 * Wraps org.json lookups so that a missing key, a wrong type or a null object yields a default
 * value instead of an exception, and builds the country list from the bundled raw resource
 * country_db. The getters each try one typed read and fall back to an empty string, zero, false or
 * null. getCountryDetails first reads the whole resource into a string and then parses it as a
 * JSON array, returning whatever entries were built before any failure.
 */
package com.norrelio.util;

import android.content.Context;

import com.norrelio.R;
import com.norrelio.model.registration.CountryNameWithPrefixCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * Any exception is swallowed, so the caller cannot tell an absent key from a stored empty
     * string. A null obj_obj also lands in the catch and yields "".
     */
    public static String getString(JSONObject obj_obj, String key) {
        String str = "";
        try {
            str = obj_obj.getString(key);
        } catch (Exception e) {
        }
        return str;

    }

    /**
     * Returns 0 when the key is absent or the value cannot be read as an int. A null object gives
     * 0 the same way.
     */
    public static int getInt(JSONObject obj_obj, String key) {
        int value = 0;

        try {
            value = obj_obj.getInt(key);
        } catch (Exception e) {
        }
        return value;
    }

    public static double getDouble(JSONObject obj_obj, String key) {
        double value = 0d;
        try {
            value = obj_obj.getDouble(key);

        } catch (Exception e) {
        }

        return value;
    }

    /**
     * A missing key, a null object or an unreadable value gives false, just as an explicit false
     * would.
     */
    public static boolean getBoolean(JSONObject obj_obj, String key) {

        boolean value = false;
        try {
            value = obj_obj.getBoolean(key);

        } catch (Exception e) {
        }

        return value;
    }

    public static long getLong(JSONObject obj_obj, String key) {
        long value = 0;
        try {
            value = obj_obj.getLong(key);

        } catch (Exception e) {
        }

        return value;
    }

    /**
     * Unlike the scalar getters, the fallback here is null, so callers must null-check before
     * iterating.
     */
    public static JSONArray getJSONArray(JSONObject obj_data, String key) {
        JSONArray arr_data = null;
        try {
            arr_data = obj_data.getJSONArray(key);
        } catch (Exception e) {
        }
        return arr_data;
    }

    /**
     * Returns null on any failure, the same as getJSONArray.
     */
    public static JSONObject getJSONObject(JSONObject obj_data, String key) {
        JSONObject arr_data = null;
        try {
            arr_data = obj_data.getJSONObject(key);
        } catch (Exception e) {
        }
        return arr_data;
    }

    /**
     * Each array element must hold the string keys name, prefix_code and code. If an element lacks
     * one, the loop stops there and the list keeps the entries added before it.
     */
    public static ArrayList<CountryNameWithPrefixCode> getCountryDetails(Context context){
        InputStream ins = context.getResources().openRawResource(
                R.raw.country_db);

        StringBuilder returnString = new StringBuilder();
        ArrayList<CountryNameWithPrefixCode> arrayList = new ArrayList<>();
        // stays null when reading the resource fails
        String json = null;
        try {
            // Lines are rejoined with "\n" because readLine strips terminators. The line breaks
            // only matter as whitespace to the JSON parser.
            BufferedReader in = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
            String line = null;
            while ((line = in.readLine()) != null) {
                returnString.append(line + "\n");
            }
            json = returnString.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {

            // When reading failed, json is still null, so this parse fails and the method returns
            // an empty list rather than null.
            JSONArray jsonArray = new JSONArray(json);
            CountryNameWithPrefixCode myObject = null;
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String prefix_code = jsonObject.getString("prefix_code");
                String code = jsonObject.getString("code");
                myObject = new CountryNameWithPrefixCode(name, prefix_code);
                myObject.setName(name);
                myObject.setCode(code);
                myObject.setPrefix_code(prefix_code);
                arrayList.add(myObject);

            }
        }catch (Exception ex){ex.printStackTrace();}
            return arrayList;
    }
}
