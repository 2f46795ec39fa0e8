/*
 * Checks request signing. The sign is the MD5 of the parameters sorted by key as key=value pairs
 * joined by &, followed by || and the app key, and HttpRequest adds a sign even to a request sent
 * without parameters.
 */
package app.http;

import static org.junit.Assert.*;

import com.sdk.SdkTestCase;
import com.yr.gamesdk.utils.ParamSigner;
import com.yr.gamesdk.utils.Utility;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.keyed.RequestParams;

public class SignTest extends SdkTestCase {

    @Test
    public void signIsMd5OfSortedPairsAndAppKeyAndStableWhenSignedAgain() {
        RequestParams params = new RequestParams();
        params.put("uid", "8");
        params.put("appId", "g1");
        String expected = Utility.md5hash("appId=g1&uid=8||APP_KEY_PLACEHOLDER");
        assertEquals(expected, ParamSigner.sign(params).toJson().getString("sign"));
        // Signing again after sign is already present gives the same value, which holds only
        // because sign is not part of the signed text.
        HttpRequest.addSign(params);
        assertEquals(expected, params.toJson().getString("sign"));
        // No parameters give an empty string, not a hash of the key alone.
        assertEquals("", SignUtil.buildSign(new RequestParams()));
    }

    @Test
    public void requestWithoutParamsIsSentSigned() throws Exception {
        List<String> received = new ArrayList<>();
        // The fixed server is registered on /, so the appended /plain path is answered too.
        HttpRequest.create().setExtraParams("plain").postAsync(answering(received, "{\"status\":\"0\"}") + "/plain",
                (result, code, extras, msg) -> { });
        idleUntil(() -> received.size() == 1);
        // The body the server received is JSON, and it has to hold a sign key.
        assertTrue(JSON.parseObject(received.get(0)).containsKey("sign"));
    }
}
