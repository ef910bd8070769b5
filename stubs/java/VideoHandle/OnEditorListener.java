// Plain stand-in for the video editor c.* (obfuscated): the export listener.
// a = failure, b = success, c = progress (0..1). Called on the editor's worker thread.
package c;

public interface e_2 {

    void a();

    void b();

    void c(float progress);
}
