/*
 * Two levels, L0 and L1, each carrying an int code that value returns.
 */
package analytics.core;

public enum Scope {
    L0(0), L1(1);

    public final int code;

    Scope(int code) {
        this.code = code;
    }

    public int value() {
        return this.code;
    }
}
