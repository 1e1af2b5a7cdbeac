package cn.fenvovan.light.database;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Captures the generic Map<String, Object> type so Gson can deserialize into it.
 */
class KeyFrameDao$1 extends TypeToken<Map<String, Object>> {}
