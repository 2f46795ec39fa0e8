package com.sdk;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.yr.gamesdk.R;
import com.yr.gamesdk.manager.YRGameSDKManager;

import org.junit.Test;

public class SmokeTest extends SdkTestCase {
    @Test
    public void initOpensLoginDialog() {
        unityInit();
        idleUntil(() -> YRGameSDKManager.getInstance().isSdkInitialized());
        Dialog login = showingDialogWith(R.id.yr_sdk_login_item_login_ed_use);
        assertNotNull(login);
        assertEquals("/init", server.getRequests().get(0).path);
    }
}
