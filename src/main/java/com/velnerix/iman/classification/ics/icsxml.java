/*
 * Export flag constants. RELATED, INSTANCES and CLASS share the value 1, while the rest are
 * distinct powers of two that can be combined with bitwise OR. The private constructor keeps the
 * class from being instantiated.
 */
package com.velnerix.iman.classification.ics;

public class icsxml {

    // ICS exports
    public static final int EXPORT_RELATED        =    1; // <related>
    public static final int EXPORT_INSTANCES      =    1; // <instance>
    public static final int EXPORT_CLASS          =    1; // <class>

    public static final int EXPORT_ATTRIBUTE      =    2; // <attribute>
    public static final int EXPORT_KEYLOV         =    4; // <keyvalueslov>
    public static final int EXPORT_VIEW           =    8; // <classview>

    public static final int EXPORT_ITEM           = 1024; // <item>
    public static final int EXPORT_ADMIN          = 0x8000;

    public static final int EXPORT_TO_SERVER      = 0x10000;
    public static final int EXPORT_MKDIR          = 0x20000; // Create Directories in Server Dir

    private icsxml() { super(); }
}
