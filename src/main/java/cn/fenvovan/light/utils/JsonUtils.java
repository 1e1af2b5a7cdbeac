/*
 * Wraps Gson for reading and writing JSON, with shared instances that write null fields and leave
 * HTML characters unescaped. Most entry points catch errors and return null rather than throw, but
 * fromJsonList and toJsonStrict let them through. Converting an object to another class or to a
 * typed list goes through a JSON round trip: toJson, then fromJson or fromJsonList.
 */
package cn.fenvovan.light.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonUtils {

    /**
     * gson writes and gsonParser reads, with the same settings; gsonNulls adds indented output.
     */
    private static final Gson gson = createGsonBuilder(true).create();
    private static final Gson gsonParser = createGsonBuilder(true).create();
    private static final Gson gsonNulls = createGsonBuilder(true).setPrettyPrinting().create();

    /**
     * With nulls, a null field is written as "name":null instead of being left out. Disabled
     * escaping keeps < and > as they are rather than writing them as unicode escapes.
     */
    public static GsonBuilder createGsonBuilder(boolean nulls) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        if (nulls) {
            gsonBuilder.serializeNulls();
        }
        return gsonBuilder;
    }

    public static <T> T fromJson(String jsonText, Class<T> dataCls) {
        return (T) fromJsonWith(jsonText, dataCls, gsonParser);
    }

    /**
     * Text is parsed as JSON; any other object (a map or list Gson made) is converted by a JSON
     * round trip.
     */
    public static <T> T parse(Object data, Class<T> cls) {
        // A null data is not a String, so it takes the round trip: toJson gives "null" and parsing
        // that gives null.
        return data instanceof String ? fromJson((String) data, cls) : (T) convertObject(data, cls);
    }

    public static <T> T fromJson(String jsonText, Type dataType) {
        return (T) fromJsonType(jsonText, dataType);
    }

    public static Object parse(String jsonText, Type dataType) {
        return fromJsonType(jsonText, dataType);
    }

    /**
     * Malformed text or a type mismatch is caught and yields null, the same as a null serializer,
     * so callers cannot tell failure from a JSON null.
     */
    public static Object fromJsonWith(String jsonText, Class dataCls, Gson serializer) {
        if (serializer != null) {
            try {
                return serializer.fromJson(jsonText, dataCls);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static Object fromJsonType(String jsonText, Type dataType) {
        return fromJsonTypeWith(jsonText, dataType, gsonParser);
    }

    public static Object fromJsonTypeWith(String jsonText, Type dataType, Gson serializer) {
        if (serializer != null) {
            try {
                return serializer.fromJson(jsonText, dataType);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Uses a fresh default Gson, not the shared settings, and catches nothing, so malformed text
     * throws here; empty text parses to null.
     */
    public static List fromJsonList(String jsonText, Class dataCls) {
        ListParameterizedType type = new ListParameterizedType(dataCls);
        Gson serializer = new Gson();
        return (List) serializer.fromJson(jsonText, type);
    }

    /**
     * Describes a List of the given element class, so Gson builds elements of that class instead
     * of maps; the raw type List makes Gson fill an ArrayList.
     */
    private static class ListParameterizedType implements ParameterizedType {
        Class elementType;

        public ListParameterizedType(Class dataCls) {
            elementType = dataCls;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return List.class;
        }
    }

    public static Object convertObject(Object object, Class cls) {
        try {
            // If toJson fails it returns null, and parsing null text gives null, so the result is
            // null either way.
            String jsonText = JsonUtils.toJson(object);
            return JsonUtils.fromJson(jsonText, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T convert(Object object, Class<T> cls) {
        return (T) convertObject(object, cls);
    }

    public static <T> T toBean(Object object, Class<T> cls) {
        return (T) convertObject(object, cls);
    }

    public static <T> List<T> toList(Object object, Class<T> cls) {
        return convertList(object, cls);
    }

    public static List convertList(Object object, Class cls) {
        try {
            String jsonText = JsonUtils.toJson(object);
            return JsonUtils.fromJsonList(jsonText, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object src) {
        return toJsonWith(src, gson);
    }

    public static String toJsonWith(Object src, Gson serializer) {
        if (serializer != null) {
            try {
                return serializer.toJson(src);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a new Gson on each call. Only fields marked with Expose are written, nulls included,
     * and errors are not caught.
     */
    public static String toJsonStrict(Object src) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.serializeNulls().excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(src);
    }

}
