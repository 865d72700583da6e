/*
 * Stand-in for the filter characteristic of an unavailable third-party IIR filter design library
 * (obfuscated as a.a.a.a); the design itself is handed on to iirj (stubs/a/a/a/a/f.java).
 */
package a.a.a.a;

public enum b_2 {
    chebyshev
}
