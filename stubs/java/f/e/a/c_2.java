// Stands in for the permission library's request callback (obfuscated f.e.a.c_2).
// Working replacement (see i_2): b = some or all granted, a = some denied.
package f.e.a;

import java.util.List;

public interface c_2 {

    /** The granted permissions of the request; all is true when every asked permission is granted. */
    void b(List<String> permissions, boolean all);

    /** The denied permissions; never is true when one of them was denied for good. */
    default void a(List<String> permissions, boolean never) {
    }
}
