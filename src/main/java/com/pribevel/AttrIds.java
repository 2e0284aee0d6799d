package com.pribevel;

// Attribute ids of a styleable.
public final class AttrIds {
    /**
     * Holds a single resource id; index 0 is the only valid styleable index.
     */
    public static final int[] attrIds = new int[]{2130969551};
}
