// Stand-in for the magicshow camera library's focus-done callback (library not served).
package g.f.a.h.a.a;

public interface f_2 {
    void a();
}
