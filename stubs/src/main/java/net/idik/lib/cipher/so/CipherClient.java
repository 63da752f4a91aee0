// Stand-in for the generated net.idik.lib.cipher.so.CipherClient, whose generated original is not available: it holds no hidden string and decodes nothing.
package net.idik.lib.cipher.so;

public class CipherClient {

    /** The callers ignore the value; the strings that the original hides are not put here. */
    public static String url() {
        return null;
    }

    /**
     * Null, like url(), where the generated class returns a string.
     */
    public static String url2() {
        return null;
    }
}
