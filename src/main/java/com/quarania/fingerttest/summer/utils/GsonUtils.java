/*
 * Wraps Gson to convert objects to JSON and back, and also holds a separate string unescaper. The
 * bean, map and object helpers share one instance that writes null fields. GsonToList and
 * jsonToList instead build a default Gson and parse the input as a JSON array, element by element.
 * wipeSpecial does not use Gson at all; it decodes backslash escapes in plain text.
 */
package com.quarania.fingerttest.summer.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    /**
     * serializeNulls makes null fields appear as explicit null entries in the output instead of
     * being dropped.
     */
    private static Gson gson = new GsonBuilder().serializeNulls().create();


    private GsonUtils() {

    }


    /**
     * 转成json
     */
    public static String jsonToString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * 转成bean
     */
    public static <T> T jsonToBean(String gsonString, Class<T> cls) {
        // Parse failures are caught and returned as null, so a caller cannot tell bad input apart
        // from input that decodes to null.
        T t = null;
        if (gson != null) {
            try {
                t = gson.fromJson(gsonString, cls);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return t;
    }


    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        // Parsing throws if the input is not a JSON array, for example an object or a bare number,
        // and nothing here catches the error.
        JsonArray arry = new JsonParser().parse(gsonString).getAsJsonArray();
        for (JsonElement jsonElement : arry) {
            list.add(new Gson().fromJson(jsonElement, cls));
        }
        return list;
    }

    /**
     * 转成list 泛型在这里定义,然后在方法中使用
     */
    public static <T> List<T> jsonToList(String gsonString, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        JsonArray arry = new JsonParser().parse(gsonString).getAsJsonArray();
        // Each element is decoded with the concrete class, which keeps the element type that a
        // List<T> type token would lose to erasure.
        for (JsonElement jsonElement : arry) {
            list.add(gson.fromJson(jsonElement, cls));
        }
        return list;
    }

    /**
     * 转成list中有map的
     */
    public static <T> List<Map<String, T>> jsonToListMap(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            // T is erased at runtime, so map values come out as Gson's default types (numbers as
            // Double, nested objects as maps) rather than as a caller-chosen T.
            list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }

    /**
     * 转成map的
     */
    public static <T> Map<String, T> jsonToMap(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            //导包的时候，一定要注意这个type是com.google.gson.reflect.TypeToken
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }

    /**
     * 抹去特殊符号
     */
    public static String wipeSpecial(String str) throws IOException {
        // Decodes Java-style escapes. A backslash followed by a backslash, quote, double quote, r,
        // f, t, n or b gives that character; backslash-u plus four hex digits gives one char; any
        // other escaped char is written without its backslash. Null input gives an empty string.
        Writer writer = new StringWriter();
        if (str != null) {
            int len = str.length();
            StringBuilder unicode = new StringBuilder(4);
            boolean hadSlash = false;
            boolean inUnicode = false;
            for (int i = 0; i < len; i++) {
                char ch = str.charAt(i);
                if (inUnicode) {
                    unicode.append(ch);
                    // Example: the characters backslash, u, 0, 0, 4, 1 collect 0041, which parses
                    // as hex to 65 and is written as A.
                    if (unicode.length() == 4) {
                        try {
                            int value = Integer.parseInt(unicode.toString(), 16);
                            writer.write((char) value);
                            unicode.setLength(0);
                            inUnicode = false;
                            hadSlash = false;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }
                if (hadSlash) {
                    hadSlash = false;
                    switch (ch) {
                        case '\\':
                            writer.write('\\');
                            break;
                        case '\'':
                            writer.write('\'');
                            break;
                        case '\"':
                            writer.write('"');
                            break;
                        case 'r':
                            writer.write('\r');
                            break;
                        case 'f':
                            writer.write('\f');
                            break;
                        case 't':
                            writer.write('\t');
                            break;
                        case 'n':
                            writer.write('\n');
                            break;
                        case 'b':
                            writer.write('\b');
                            break;
                        case 'u':
                            inUnicode = true;
                            break;
                        default:
                            writer.write(ch);
                            break;
                    }
                } else if (ch == '\\') {
                    hadSlash = true;
                } else {
                    writer.write(ch);
                }
            }
            // A trailing backslash has nothing left to escape, so it is written back unchanged.
            if (hadSlash) {
                writer.write('\\');
            }
        }
        return writer.toString();
    }


    public static String listToJson(List list) {
        return gson.toJson(list);
    }
    public static String beanToJson(Object object){
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }
}
