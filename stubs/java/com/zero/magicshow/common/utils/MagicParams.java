// Stand-in for the magicshow library's static context holder (not served); App sets it.
package com.zero.magicshow.common.utils;

import android.content.Context;

public class MagicParams {

    public static Context context;
}
