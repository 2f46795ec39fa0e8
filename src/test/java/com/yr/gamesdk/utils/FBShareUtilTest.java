/*
 * Exercises FBShareUtil after SDK init. share refuses until a user is logged in, and then shares a
 * link built from the server base URL and the user id. shareLink and sharePhoto build hashtag,
 * quote and photo content directly. The callback given to init records each successful post id,
 * and lastShown reads what the share dialog was asked to show, so a test can check both the
 * content and that the share completed.
 */
package com.yr.gamesdk.utils;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.sdk.SdkTestCase;
import com.yr.gamesdk.R;
import com.yr.gamesdk.manager.YRGameSDKManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import storage.UserPrefs;

public class FBShareUtilTest extends SdkTestCase {
    /**
     * Post ids from onSuccess, in order; the size tells how many shares finished.
     */
    private final List<String> posts = new ArrayList<>();

    private FBShareUtil startShare() {
        unityInit();
        idleUntil(() -> YRGameSDKManager.getInstance().isSdkInitialized());
        FBShareUtil share = FBShareUtil.getInstance();
        share.init(activity, new FacebookCallback<Sharer.Result>() {
            public void onSuccess(Sharer.Result result) {
                posts.add(result.getPostId());
            }

            public void onCancel() {
            }

            public void onError(FacebookException error) {
            }
        });
        return share;
    }

    private void guestLogin() {
        // A new Unity message is the sign that the guest login has finished.
        int messages = unityMessageCount();
        click(showingDialogWith(R.id.yr_sdk_tv_tourist_login), R.id.yr_sdk_tv_tourist_login);
        idleUntil(() -> unityMessageCount() > messages);
    }

    private ShareContent lastShown() {
        List<ShareContent> shown = FBShareUtil.getInstance().shareDialog.getShown();
        // The most recent content handed to the share dialog; this throws if nothing was shown.
        return shown.get(shown.size() - 1);
    }

    @Test
    public void shareNeedsLoginThenSharesServerUrl() {
        FBShareUtil share = startShare();
        share.share("ext1");
        assertEquals("Please log in first", latestToast());
        // Only the init request has been made, so the refused share sent nothing.
        assertEquals(1, server.getRequests().size());

        guestLogin();
        share.share("ext1");
        idleUntil(() -> !posts.isEmpty());
        ShareLinkContent link = (ShareLinkContent) lastShown();
        assertEquals(Uri.parse(server.getBaseUrl() + "/invite/" + UserPrefs.getUserId()), link.getContentUrl());
        // Three requests: init, guest login and the share. The share's ext parameter carries the
        // string passed to share.
        assertEquals(3, server.getRequests().size());
        assertEquals("ext1", server.getRequests().get(2).params.getString("ext"));
    }

    @Test
    public void sharesHashtagLinkAndPhoto() {
        FBShareUtil share = startShare();
        share.shareLink("event", "Join us", "https://example.com/e");
        ShareLinkContent link = (ShareLinkContent) lastShown();
        // shareLink puts a hash sign in front of the tag.
        assertEquals("#event", link.getShareHashtag().getHashtag());
        assertEquals("Join us", link.getQuote());
        assertEquals(Uri.parse("https://example.com/e"), link.getContentUrl());

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        share.sharePhoto(bitmap);
        assertSame(bitmap, ((SharePhotoContent) lastShown()).getPhotos().get(0).getBitmap());
        // Both the link and the photo share report success through the same callback.
        assertEquals(2, posts.size());
    }
}
