// Stand-in for the Facebook SDK's ShareDialog: the dialog for sharing links and photos.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.concurrent.atomic.AtomicInteger;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    /** Request code of Facebook's share screen. */
    private static final int SHARE_REQUEST_CODE = 64207;
    private static final AtomicInteger postCounter = new AtomicInteger();

    public ShareDialog(Activity activity) {
        super(activity, SHARE_REQUEST_CODE);
    }

    @Override
    protected Sharer.Result createResult(ShareContent content) {
        // Post ids come from a local counter shared by all dialogs, not from Facebook.
        return new Sharer.Result("dialog_post_" + postCounter.incrementAndGet());
    }
}
