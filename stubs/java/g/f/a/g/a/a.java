// Stand-in for the magicshow camera library's init-filter callback (library not served).
package g.f.a.g.a;

public interface a {
    void a();
}
