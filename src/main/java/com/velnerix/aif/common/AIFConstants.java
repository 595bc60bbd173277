package com.velnerix.aif.common;

/**
 * Property keys and fixed values shared across the framework; the key string, not the constant
 * name, is what gets looked up.
 */
public class AIFConstants {
    public static final String    TITLE = "TITLE";             //['AIFAction' title]
    public static final String    TIP = "TIP";                  //['AIFAction' tooltip]
    public static final String    ICON = "ICON";               //['AIFAction' icon]
    public static final String    ROLLOVER_ICON = "ROLLOVER_ICON"; //['AIFAction' rolloverIcon]
    public static final String    MENUBAR = "MENUBAR"; //Menu bar specified for an action or panel such as the 'AIFDesktop'
    public static final String    TOOLBAR = "TOOLBAR"; //Tool bar specified for an action or panel such as the 'AIFDesktop'
    public static final String    SECONDARYTOOLBAR = "SECONDARYTOOLBAR";
    public static final String    PANEL = "PANEL";               //Component to use for 'AIFDesktop'

    public static final String    DEFAULT_ACTION_ICON = "images/defaultaction.gif";

    public static final String    APPLICATIONS = "APPLICATIONS"; //Element name for the applications properties file.
    public static final String    GROUPS = "GROUPS";           //['AIFDesktop' group property root]
    /**
     * The key text differs from the constant name, so search by the value.
     */
    public static final String    DEFAULT_APPLICATION = "DESKTOP_DEFAULT_APPLICATION"; //['AIFDesktop' default application property]

    /**
     * Compared with YES, so only a lowercase yes value matches.
     */
    public static final String    MODAL = "MODAL";              //Use an OK dialog for input when 'yes'.
    // else non-modal (default)
    public static final String    NAME = "NAME";               //['AIFAction' name]
    public static final String    MNEMONIC = "MNEMONIC";         //['AIFAction' mnemonic]
    public static final String    ACCELERATOR = "ACCELERATOR";      //['AIFAction' accelerator]
    public static final String    POPUP = "POPUP";              //['AIFAction' listOn]

    /**
     * The values equal the number of left clicks that make a selection.
     */
    public static final int       SINGLE_CLICK = 1;            //Identifies selection by a single left click
    public static final int       DOUBLE_CLICK = 2;            //Identifies selection by a double left click

    public static final String    YES = "yes";
    public static final String    NO = "no";

    /**
     * Six spaces for plain text; HTML_INDENT gives the same width, because HTML collapses a run of
     * plain spaces to one.
     */
    public static final String    TEXT_INDENT = "      ";
    public static final String    HTML_INDENT = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

    public static final String    JT_FILE = "JT_FILE";             //Identifies a nodes data as originating from a JT file

    public static final String TREE_DISPLAY_ORDER = "treeDisplayOrder";
    public static final String ascending = "ascending";
    public static final String descending = "descending";
    public static final String noOrder = "";

    /**
     * The EXPRESS keys mirror TITLE, TIP, PANEL, TOOLBAR and MENUBAR under separate key names.
     */
    public static final String    MORE = "more";
    public static final String    EXPRESS_TITLE = "EXPRESSTITLE";
    public static final String    EXPRESS_TIP = "EXPRESSTIP";
    public static final String    EXPRESS_PANEL = "EXPRESSPANEL";
    public static final String    EXPRESS_TOOLBAR = "EXPRESSTOOLBAR";
    public static final String    EXPRESS_MENUBAR = "EXPRESSMENUBAR";
    
}
