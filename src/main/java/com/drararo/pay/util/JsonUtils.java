/*
 * Maps JSON text onto plain objects by reflection: each element of a JSON array becomes a new
 * instance of the given class, with its public non-static fields set from the keys of the same
 * name. Keys without a field, and fields of types other than String, int, long, double and
 * boolean, are ignored.
 */
package com.drararo.pay.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonUtils {

    /**
     * Reads a JSON array of objects into an array of cls, filling its public fields by name;
     * null when the text is not such an array.
     */
    public static Object parse(Class cls, String json) {
        try {
            JSONArray array = new JSONArray(json);
            // The result is a typed array, so OrderInfo.class gives an OrderInfo[] the caller can
            // cast.
            Object result = Array.newInstance(cls, array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // cls needs a public no-argument constructor; without one the parse returns null.
                Object item = cls.newInstance();
                for (Field f : cls.getFields()) {
                    // Fields whose key is absent keep their initial value.
                    if (Modifier.isStatic(f.getModifiers()) || !obj.has(f.getName())) {
                        continue;
                    }
                    Class type = f.getType();
                    if (type == String.class) {
                        f.set(item, obj.getString(f.getName()));
                    } else if (type == int.class) {
                        f.setInt(item, obj.getInt(f.getName()));
                    } else if (type == long.class) {
                        f.setLong(item, obj.getLong(f.getName()));
                    } else if (type == double.class) {
                        f.setDouble(item, obj.getDouble(f.getName()));
                    } else if (type == boolean.class) {
                        f.setBoolean(item, obj.getBoolean(f.getName()));
                    }
                }
                Array.set(result, i, item);
            }
            return result;
        } catch (Exception e) {
            // Any failure, such as a non-object element or a wrong-typed value in one field, drops
            // the whole array rather than that element.
            PayLogger.log("not a list of " + cls.getSimpleName() + ": " + json);
            return null;
        }
    }
}
