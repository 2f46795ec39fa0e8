/*
 * Checks that the language saved through LanguageUtil is applied to an activity's resources only
 * when the activity is created or resumed, not at the moment it is saved.
 */
package com.yr.gamesdk.utils;

import static org.junit.Assert.*;

import android.app.Activity;

import com.sdk.SdkTestCase;
import com.yr.gamesdk.QuitBaseActivity;
import com.yr.gamesdk.config.Language;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LanguageUtilTest extends SdkTestCase {

    private static String locale(Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    @Test
    public void savedLocaleIsAppliedOnCreateAndResume() {
        // The shared activity starts out in Thai.
        assertEquals("th", locale(activity));

        LanguageUtil.getInstance().setLocaleLanguage(Language.en);
        assertEquals("th", locale(activity));
        // Pausing and resuming is what applies the saved language to an activity that already
        // exists.
        controller.pause().resume();
        assertEquals("en", locale(activity));

        LanguageUtil.getInstance().setLocaleLanguage(Language.zh_rCN);
        // A new activity picks up the saved language when it is created, and zh_rCN appears as the
        // tag zh-CN.
        Activity other = Robolectric.buildActivity(QuitBaseActivity.class).create().get();
        assertEquals("zh-CN", locale(other));
    }
}
