// Stand-in for the XXPermissions library (not served): the request callback.
package g.d.a;

import java.util.List;

public interface d_2 {

    /**
     * 已授予的权限；all 为 true 表示全部授予
     */
    void a(List<String> granted, boolean all);

    /**
     * 被拒绝的权限；never 为 true 表示被永久拒绝
     */
    void b(List<String> denied, boolean never);
}
