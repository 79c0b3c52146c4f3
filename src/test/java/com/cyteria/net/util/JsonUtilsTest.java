/*
 * Round-trips JSON through JsonUtils. It covers an error envelope built by failedJson and a
 * success envelope that wraps a CheckUpdateBean, and each is parsed back through fastjson
 * TypeReference generics.
 */
package com.cyteria.net.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.TypeReference;
import com.cyteria.net.bean.CheckUpdateBean;
import com.cyteria.net.bean.ReturnData;

import org.junit.Test;

/** The JSON helper: error envelopes, and a server's update answer read back into its beans. */
public class JsonUtilsTest {

    @Test
    public void failedJsonIsAnErrorEnvelopeThatParsesBack() {
        // failedJson takes a code and a message, and the envelope parsed back carries an
        // empty-string data field, with isOK false for code 1000.
        String json = JsonUtils.failedJson(1000, "登录已过期");
        ReturnData<String> back = JsonUtils.parseJson(json, new TypeReference<ReturnData<String>>() {
        }.getType());
        assertEquals(1000, back.getCode());
        assertEquals("登录已过期", back.getMsg());
        assertEquals("", back.getData());
        assertFalse(back.isOK());
    }

    @Test
    public void updateCheckAnswerParsesIntoCheckUpdateBean() {
        CheckUpdateBean latest = new CheckUpdateBean();
        latest.setVersionName("1.3.20");
        latest.setVersionNum("20");
        latest.setVersionStatus("1");
        latest.setVersionText("修复已知问题");
        latest.setVersionType("android");
        latest.setVersionUrl("http://127.0.0.1/app-1.3.20.apk");
        ReturnData<CheckUpdateBean> answer = new ReturnData<>();
        answer.setCode(ReturnData.CODE_OK);
        answer.setMsg("ok");
        answer.setData(latest);

        // successfulJson serialises the whole envelope, and the anonymous TypeReference subclass
        // keeps the generic type so that data comes back as a CheckUpdateBean instead of a plain
        // JSON object.
        ReturnData<CheckUpdateBean> read = JsonUtils.parseJson(JsonUtils.successfulJson(answer),
                new TypeReference<ReturnData<CheckUpdateBean>>() {
                }.getType());
        assertTrue(read.isOK());
        CheckUpdateBean update = read.getData();
        assertEquals("20", update.getVersionNum());
        assertEquals("http://127.0.0.1/app-1.3.20.apk", update.getVersionUrl());
        assertEquals("修复已知问题", update.getVersionText());
        // Comparing the two beans' JSON strings checks every serialised field at once without
        // relying on an equals method.
        assertEquals(JsonUtils.toJsonString(latest), JsonUtils.toJsonString(update));
    }
}
