// Stand-in for the magicshow camera library's photo-taken callback (library not served).
package g.f.a.g.a;

import android.graphics.Bitmap;

public interface c {
    void a(Bitmap bitmap);
}
