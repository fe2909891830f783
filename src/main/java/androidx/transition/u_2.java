/*
 * Declares seven public static final int constants under one-character names, and has no behaviour
 * of its own.
 */
package androidx.transition;

public final class u_2 {
    public static final int ʻ = 2131230952;
    public static final int ʼ = 2131230953;
    public static final int ʽ = 2131231141;
    public static final int ʾ = 2131231170;
    public static final int ʿ = 2131231275;
    public static final int ˆ = 2131231277;
    public static final int ˈ = 2131231279;
}
