// Stand-in for the magicshow camera library's init-filter callback (library not served).
package com.zero.magicshow.common.iface;

public interface InitFilterListener {
    void onFilterInit();
}
