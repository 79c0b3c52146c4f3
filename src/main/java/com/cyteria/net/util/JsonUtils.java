/*
 * Turns values into JSON strings and back, and builds the failure reply in ReturnData's shape.
 * failedJson and toJsonString write with fastjson, while successfulJson writes with Gson, so the
 * same object may serialize differently depending on the method used.
 */
package com.cyteria.net.util;

import com.cyteria.net.bean.ReturnData;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyPreFilter;

/**
 * 类描述：JSON工具类
 */
public class JsonUtils {

    /**
     * Returns false for the seven listed property names and true for all others, so a serializer
     * using this filter leaves those properties out.
     */
    private static PropertyPreFilter propertyPreFilter = (writer, object, name) -> !(name.equals("associatedModelsMapForJoinTable")
            || name.equals("associatedModelsMapWithoutFK")
            || name.equals("associatedModelsMapWithFK")
            || name.equals("fieldsToSetToDefault")
            || name.equals("listToClearAssociatedFK")
            || name.equals("listToClearSelfFK")
            || name.equals("saved"));

    /**
     * 失败的Json返回
     */
    public static String failedJson(int code, String msg) {
        ReturnData returnData = new ReturnData();
        returnData.setCode(code);
        returnData.setMsg(msg);
        // data is set to an empty string rather than left unset, so the output carries code, msg
        // and an empty data value.
        returnData.setData("");
        String json = JSON.toJSONString(returnData);
        return json;
    }

    /**
     * 成功的Json返回
     */
    public static String successfulJson(Object data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        return json;
    }

    /**
     * synchronized makes parse calls from different threads run one at a time.
     */
    public static synchronized <T> T parseJson(String json, Type type) {
        return JSON.parseObject(json, type);
    }

    public static String toJsonString(Object data) {
        return JSON.toJSONString(data);
    }
}
