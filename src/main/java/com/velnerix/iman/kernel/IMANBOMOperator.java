package com.velnerix.iman.kernel;

/**
 * <p>IMANBOMOperator is a class which defines BOM search criteria operators
 * <p/>
 */
public class IMANBOMOperator {
    /**
     * Each operator code is BASE plus an offset. Comparisons use offsets 5, 6 and 13-16; AND and
     * OR use 10 and 11.
     */
    public final static int BASE = 1000;    /** Base operator */
    public final static int AND = BASE + 10; /** 1010 operator */
    public final static int OR = BASE + 11; /** 1011 operator */
    public static final int EQUAL = BASE + 5; /** 1005 operator */
    public static final int NOT_EQUAL = BASE + 6; /** 1006 operator */
    public static final int GREATER_THAN = BASE + 13; /** 1013 operator */
    public static final int GREATER_OR_EQUAL = BASE + 15; /** 1015 operator */
    public static final int LESS_THAN = BASE + 14; /** 1014 operator */
    public static final int LESS_OR_EQUAL = BASE + 16; /** 1016 operator */

}
