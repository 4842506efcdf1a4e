/*
 * Static helpers for int flags: merge ORs values, and the extract methods mask fixed bits.
 * Example: flag 45 gives mode bits 8, low bits 5 and flag bit 32.
 */
package com.prirato.strategy.base.player2;

public final class BitFlags {

    public static  int normalize(int flag) {
        // ORing with two zeros returns flag unchanged.
        return merge(flag, 0, 0);
    }


    public static int merge(int a, int b, int d) {
        return a | b | d;
    }

    public static int extractModeBits(int flag) {
        return (flag & 24);
    }

    public static int extractLowBits(int flag) {
        return flag & 7;
    }

    public static int extractFlagBit(int flag) {
        return (flag & 32);
    }

}
