package cn.fenvovan.light.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class JsonUtils {

    /**
     * gson and gsonParser are built the same way, and gsonNulls adds one further builder call,
     * h().
     */
    private static final j5.e_2 gson = createGsonBuilder(true).b();
    private static final j5.e_2 gsonParser = createGsonBuilder(true).b();
    private static final j5.e_2 gsonNulls = createGsonBuilder(true).h().b();

    /**
     * nulls only decides whether f() is applied, and every field here passes true.
     */
    public static j5.f_2 createGsonBuilder(boolean nulls) {
        j5.f_2 gsonBuilder = new j5.f_2();
        gsonBuilder.c();
        if (nulls) {
            gsonBuilder.f();
        }
        return gsonBuilder;
    }

    public static Object fromJson(String jsonText, Class dataCls) {
        return fromJsonWith(jsonText, dataCls, gsonParser);
    }

    /**
     * Returns null for a null serializer or for any exception, so a null result does not tell the
     * caller why parsing failed.
     */
    public static Object fromJsonWith(String jsonText, Class dataCls, j5.e_2 serializer) {
        if (serializer != null) {
            try {
                return serializer.k(jsonText, dataCls);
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

    public static Object fromJsonTypeWith(String jsonText, Type dataType, j5.e_2 serializer) {
        if (serializer != null) {
            try {
                return serializer.l(jsonText, dataType);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Unlike fromJson, this uses a new default serializer rather than the configured ones. It also
     * lets parse exceptions reach the caller.
     */
    public static List fromJsonList(String jsonText, Class dataCls) {
        ListParameterizedType type = new ListParameterizedType(dataCls);
        j5.e_2 serializer = new j5.e_2();
        return (List) serializer.l(jsonText, type);
    }

    /**
     * Describes List<dataCls> at runtime, because the element type of a generic list is erased.
     * List is top level, so there is no owner type.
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
            String jsonText = JsonUtils.toJson(object);
            return JsonUtils.fromJson(jsonText, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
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

    public static String toJsonWith(Object src, j5.e_2 serializer) {
        if (serializer != null) {
            try {
                return serializer.u(src);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds a new serializer on every call and, unlike toJson, lets exceptions propagate.
     */
    public static String toJsonStrict(Object src) {
        j5.f_2 gsonBuilder = new j5.f_2();
        gsonBuilder.c();
        j5.e_2 gson = gsonBuilder.f().d().b();
        return gson.u(src);
    }

}
