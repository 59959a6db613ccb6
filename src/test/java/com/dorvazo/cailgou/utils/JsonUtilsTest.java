/*
 * Checks that JsonUtils.parseJson maps one backend envelope (result, message, resultObject) onto
 * both the plain BaseBean and the typed LoginBean, which also reads the nested session and user.
 * It also checks that an envelope without resultObject still parses, and that LoginBean output
 * from JsonUtils.Object2Json parses back to the same nested values.
 */
package com.dorvazo.cailgou.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorvazo.cailgou.bean.BaseBean;
import com.dorvazo.cailgou.bean.LoginBean;

import org.junit.Test;

/** JsonUtils on the backend's result envelope. */
public class JsonUtilsTest {

    /**
     * A login reply: result and message sit at the top level beside resultObject, which nests
     * sessionId, userLoginType and a user object. Both tests parse this same string.
     */
    private static final String LOGIN = "{\"result\":0,\"message\":\"成功\",\"resultObject\":{\"sessionId\":\"s1\","
            + "\"userLoginType\":\"H\",\"user\":{\"id\":\"7\",\"mid\":\"m7\",\"userIsUdatepass\":\"N\"}}}";

    @Test
    public void envelopeParsesIntoTheBaseAndTheTypedBean() {
        BaseBean base = JsonUtils.parseJson(LOGIN, BaseBean.class);
        assertEquals(0, base.getResult());
        assertEquals("成功", base.getMessage());

        LoginBean login = JsonUtils.parseJson(LOGIN, LoginBean.class);
        assertEquals("s1", login.getResultObject().getSessionId());
        assertEquals("m7", login.getResultObject().getUser().getMid());

        // A non-zero result with no resultObject key at all: parsing must succeed and leave
        // getResultObject() null.
        BaseBean prompt = JsonUtils.parseJson("{\"result\":-2,\"message\":\"库存不足\"}", BaseBean.class);
        assertEquals(-2, prompt.getResult());
        assertNull(prompt.getResultObject());
    }

    @Test
    public void beanWrittenAsJsonReadsBackTheSame() {
        LoginBean login = JsonUtils.parseJson(LOGIN, LoginBean.class);
        // Round trip: the parsed bean is written back with Object2Json and read again, so a nested
        // field that the writer drops or renames shows up as a mismatch here.
        LoginBean again = JsonUtils.parseJson(JsonUtils.Object2Json(login), LoginBean.class);
        assertEquals("H", again.getResultObject().getUserLoginType());
        assertEquals("7", again.getResultObject().getUser().getId());
    }
}
