/*
 * Static helpers around Gson. toString serializes any object, and the two fromString overloads
 * parse text into either a plain class or a generic Type built with TypeToken. Each call creates a
 * new Gson instance, so calls share no state.
 */
package com.fenvifen.live_chat_api.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 本类功能描述: 使用 google 解析json的工具类.
 * </pre>
 */
public class Json {

    private static final String TAG = "AXRTC";

    public static String toString(Object obj) {
        return new Gson().toJson(obj);

    }

    /**
     * RoomClient uses this to turn incoming text into a JsonObject; malformed input makes Gson
     * throw JsonSyntaxException, and null input returns null.
     */
    public static <T> T fromString(String jsonStr, Class<T> classz) {
        return new Gson().fromJson(jsonStr, classz);
    }

    /**
     * The Type overload keeps generic parameters that a Class cannot carry; for example, new
     * TypeToken<Map<String,String>>(){}.getType() yields a typed map.
     */
    public static <T> T fromString(String jsonStr, Type type) {

        return new Gson().fromJson(jsonStr, type);
    }

    /**
     * Demonstration round trip: a four-entry map and a four-element list are each serialized,
     * printed, parsed back and printed; HashMap order means the map lines may print in any order.
     */
    public static void main(String[] args) {


        // 将String - String 的键值对转换成json格式数据
        Map<String, String> map = new HashMap<>();
        map.put("user1", "用户1");
        map.put("user2", "用户2");
        map.put("user3", "用户3");
        map.put("user4", "用户4");
        String jsonStr = Json.toString(map);
        System.out.println(jsonStr);
        //将json格式数据转换成 String - String 的键值对
        Map<String, String> map2 = new HashMap<>();
        map2 = Json.fromString(jsonStr, new TypeToken<Map<String, String>>() {
        }.getType());
        for (String key : map2.keySet()) {
            System.out.println("key= " + key + " and value= " + map2.get(key));

        }

        // 将String 列表转化成json类型的数据
        List<String> list3 = new ArrayList<>();
        list3.add("user1:用户1");
        list3.add("user2:用户2");
        list3.add("user3:用户3");
        list3.add("user4:用户4");
        String jsonStr1 = Json.toString(list3);
        System.out.println(jsonStr1);
       // 将json类型的数据转换成 String 对象
        List<String> list4 = new ArrayList<>();
        list4 = Json.fromString(jsonStr1, new TypeToken<List<String>>() {
        }.getType());
        for (String data : list4) {
            System.out.println("data= " + data);

        }

    }
}
