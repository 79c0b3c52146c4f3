/*
 * Signs a member in on the test server, builds an ApiService through HttpManager and posts a
 * mobile check. A correct reply therefore has to come from the server named in the settings.
 */
package com.cyteria.net.util;

import static org.junit.Assert.assertEquals;

import com.cyteria.net.bean.ReturnData;
import com.xdk.sleep.AppServer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiService;

/** HttpManager's Retrofit services reach the server that the settings name. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    @Rule
    public AppServer server = new AppServer();

    @Test
    public void createdServiceCallsTheServerOfTheSettings() throws Exception {
        server.signedIn("13800000001");
        ApiService api = HttpManager.create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"memberMobile\":\"13800000001\"}");

        // blockingFirst waits for the first emitted response body, which is then read whole as a
        // string.
        String answer = api.postJson("1.3.19", "15", "android", "", body, "api/rlMember/checkMobile").blockingFirst().string();
        ReturnData<Boolean> known = JsonUtils.parseJson(answer, new com.alibaba.fastjson.TypeReference<ReturnData<Boolean>>() {
        }.getType());
        // The envelope is parsed with a TypeReference so that data becomes a Boolean, and the
        // number that signed in is reported as known.
        assertEquals(ReturnData.CODE_OK, known.getCode());
        assertEquals(Boolean.TRUE, known.getData());
    }
}
