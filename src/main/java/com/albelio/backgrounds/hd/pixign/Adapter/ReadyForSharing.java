/*
 * Callback through which a downloaded Bitmap is handed to its implementer.
 */
package com.albelio.backgrounds.hd.pixign.Adapter;

import android.graphics.Bitmap;

public interface ReadyForSharing {
    void imageForSharingDownloaded(Bitmap bitmap);
}
