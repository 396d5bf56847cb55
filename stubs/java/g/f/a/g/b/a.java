// Stand-in for the magicshow filter library's filter list (library not served).
package g.f.a.g.b;

import java.util.Arrays;

public class a {
    // 列表中提供的效果：NONE 在前，其后为各滤镜
    public static g.f.a.h.b.c.b[] a = Arrays.copyOf(g.f.a.h.b.c.b.values(), 9);
}
