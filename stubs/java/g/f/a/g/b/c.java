// Stand-in for the magicshow library's static context holder (not served); App sets it.
package g.f.a.g.b;

import android.content.Context;

public class c {

    public static Context a;
}
