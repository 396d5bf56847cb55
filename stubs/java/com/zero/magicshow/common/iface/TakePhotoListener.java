// Stand-in for the magicshow camera library's photo-taken callback (library not served).
package com.zero.magicshow.common.iface;

import android.graphics.Bitmap;

public interface TakePhotoListener {
    void onPhotoTaken(Bitmap bitmap);
}
