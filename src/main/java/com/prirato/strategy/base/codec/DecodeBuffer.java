/*
 * Holds only static fields, shared by every decoder in the process. A decoder must hold lock for
 * its whole run, because two decoders running at once would overwrite each other's cursor and pair
 * positions.
 */
package com.prirato.strategy.base.codec;

/**
 * Shared scratch state of the code's own table decoders (AdData.unscramble and the like): every
 * decoder works under lock and keeps its cursor and pair positions here.
 */
public final class DecodeBuffer {
    public static final Object lock = new Object();
    public static int index;
    public static int nextId;
    public static char first;
    public static char second;
    public static int firstRow;
    public static int firstCol;
    public static int secondRow;
    public static int secondCol;
    public static char charA;
    public static char charB;
    public static int rowA;
    public static int colA;
    public static int rowB;
    public static int colB;
}
