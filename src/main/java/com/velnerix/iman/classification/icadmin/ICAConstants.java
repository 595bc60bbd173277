/*
 * Shared constants for the admin tool: layout element names, form layout options, short prefix
 * codes for definitions, and integer bit flags. The two arrays gather the layout element names and
 * the form layout options so they can be iterated in a fixed order.
 */
package com.velnerix.iman.classification.icadmin;

/**
 * ICAdmin constants
 */
public class ICAConstants
{
    public final static String LT_SEPARATOR            = "LT_Separator";
    public final static String LT_BLOCK_START          = "LT_BlockStart";
    public final static String LT_BLOCK_END            = "LT_BlockEnd";
    public final static String LT_FRAME_START          = "LT_FrameStart";
    public final static String LT_FRAME_END            = "LT_FrameEnd";
    public final static String LT_HORIZONTAL_START     = "LT_HorizontalLayoutStart";
    public final static String LT_HORIZONTAL_END       = "LT_HorizontalLayoutEnd";
    public final static String LT_COLUMN_START         = "LT_ColumnLayoutStart";
    public final static String LT_COLUMN_END           = "LT_ColumnLayoutEnd";

    /**
     * Holds all nine LT names, in the order they are declared above.
     */
    public final static String[] LT_ELEMENTS =
    {
        LT_SEPARATOR, LT_BLOCK_START, LT_BLOCK_END, LT_FRAME_START,
        LT_FRAME_END, LT_HORIZONTAL_START, LT_HORIZONTAL_END,
        LT_COLUMN_START, LT_COLUMN_END
    };

    public final static String AFL_OPTION_HORIZONTAL        = "AFL_OPTION_Horizontal";
    public final static String AFL_OPTION_VERTICAL_NARROW   = "AFL_OPTION_VerticalNarrow";
    public final static String AFL_OPTION_VERTICAL_WIDE     = "AFL_OPTION_VerticalWide";
    public final static String AFL_OPTION_NOT_DEFINED       = "AFL_OPTION_NotDefined";

    /**
     * NotDefined comes first, so index 0 is the undefined option and the other three follow.
     */
    public final static String[] AFL_OBJECTS =
    {
        AFL_OPTION_NOT_DEFINED, AFL_OPTION_HORIZONTAL,
        AFL_OPTION_VERTICAL_NARROW, AFL_OPTION_VERTICAL_WIDE
    };

    // classification Object definitions ...
    public final static String  ACO_DEF_SEPARATOR           = "s:";
    /**
     * Each definition code is a letter followed by a colon, and case matters: M: and m:, like S:
     * and s:, are different codes.
     */
    public final static String  ACO_DEF_BLOCK               = "b:";
    public final static String  ACO_DEF_FRAME               = "f:";
    public final static String  ACO_DEF_HORIZONTAL          = "h:";
    public final static String  ACO_DEF_COLUMN              = "c:";
    public final static String  ACO_DEF_USER_BUTTON         = "a:";

    public final static String  ACO_DEF_KEEP_WIDTH          = "w:";
    public final static String  ACO_DEF_MANDATORY           = "M:";
    public final static String  ACO_DEF_UNIQUE              = "U:";
    public final static String  ACO_DEF_PROTECTED           = "P:";
    public final static String  ACO_DEF_MULTI_FIELD         = "m:";

    /**
     * These three share the S: prefix and differ only in the trailing digit 1, 2 or 3.
     */
    public final static String  ACO_DEF_LOV_COMBO_BOX       = "S:1";
    public final static String  ACO_DEF_LOV_CHECK_BOX       = "S:2";
    public final static String  ACO_DEF_LOV_TOGGLE_BOX      = "S:3";

    // AbstractForm layout definitions ...
    public final static String  AFL_DEF_HORIZONTAL          = "h:";
    /**
     * AFL_DEF_HORIZONTAL has the same text as ACO_DEF_HORIZONTAL, so a code alone does not show
     * which set it belongs to.
     */
    public final static String  AFL_DEF_VERTICAL_NARROW     = "v:";
    public final static String  AFL_DEF_VERTICAL_WIDE       = "V:";


    /**
     * Each flag is a distinct power of two from 1 to 256, so flags combine with | into one int.
     * For example, 4 | 16 = 20 holds both MANDATORY and UNIQUE, and (20 & 8) == 0 shows that
     * PROTECTED is absent.
     */
    public static final int VLA = 1;
    public static final int EVLA = 2;
    public static final int MANDATORY = 4;
    public static final int PROTECTED = 8;
    public static final int UNIQUE = 16;
    public static final int PROPAGATED = 32;
    public static final int LOCAL_VALUE = 64;
    public static final int REFERENCE = 128;
    public static final int USER_BUTTON = 256;
}
