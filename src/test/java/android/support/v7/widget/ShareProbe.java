package android.support.v7.widget;

import android.content.Context;
import android.content.Intent;

/** Reads the intent that a support ShareActionProvider shares, which the library keeps to itself. */
public final class ShareProbe {
    public static Intent sharedIntent(Context context) {
        return ActivityChooserModel.get(context, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
    }
}
