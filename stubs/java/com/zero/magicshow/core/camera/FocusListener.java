// Stand-in for the magicshow camera library's focus-done callback (library not served).
package com.zero.magicshow.core.camera;

public interface FocusListener {
    void onFocused();
}
