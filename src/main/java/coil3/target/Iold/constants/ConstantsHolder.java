/*
 * Holds six fixed int constants in a final class, with no methods or state beyond these values.
 */
package coil3.target.Iold.constants;

public final class ConstantsHolder {

    /**
     * These are compile-time constants, so code that reads them inlines the values and must be
     * recompiled if they change.
     */
    public static final int codeAlpha   = 1926794935;
    public static final int codeBravo   = -1580337059;
    public static final int codeCharlie = -2041324922;
    public static final int codeDelta   = -2080518575;
    public static final int codeEcho    = 2130574324;
    public static final int codeFoxtrot = 1085308397;
}
