/*
 * Checks that ResourceConfigUtil.getIdByName resolves a resource type and name to the same id as
 * the generated R class. It returns 0, rather than throwing, when either the name or the type is
 * unknown.
 */
package com.yr.gamesdk.utils;

import static org.junit.Assert.*;

import com.sdk.SdkTestCase;
import com.yr.gamesdk.R;

import org.junit.Test;

public class ResourceConfigUtilTest extends SdkTestCase {

    @Test
    public void idByNameFoundOrZero() {
        assertEquals(R.string.yr_sdk_sure, ResourceConfigUtil.getIdByName("string", "yr_sdk_sure"));
        assertEquals(R.layout.yr_sdk_login_dialog, ResourceConfigUtil.getIdByName("layout", "yr_sdk_login_dialog"));
        assertEquals(0, ResourceConfigUtil.getIdByName("string", "no_such_name"));
        assertEquals(0, ResourceConfigUtil.getIdByName("nosuchclass", "yr_sdk_sure"));
    }
}
