package app.http;

import static org.junit.Assert.*;

import com.sdk.SdkTestCase;
import com.yr.gamesdk.utils.ParamSigner;
import com.yr.gamesdk.utils.Utility;

import org.junit.Test;

import app.keyed.RequestParams;

public class SignTest extends SdkTestCase {

    @Test
    public void signIsMd5OfSortedPairsAndAppKeyAndStableWhenSignedAgain() {
        RequestParams params = new RequestParams();
        params.put("uid", "8");
        params.put("appId", "g1");
        String expected = Utility.md5hash("appId=g1&uid=8||APP_KEY_PLACEHOLDER");
        assertEquals(expected, ParamSigner.sign(params).toJson().getString("sign"));
        HttpRequest.addSign(params);
        assertEquals(expected, params.toJson().getString("sign"));
        assertEquals("", SignUtil.buildSign(new RequestParams()));
    }
}
