/*
 * Maps theme color keys to AWT Color objects through a static Hashtable that is built on the first
 * getColor call. initializeColors fills the table once, and every later getColor call reads from
 * that same table. The key constants are the only entries ever stored, and a key that is not among
 * them yields null rather than a default color.
 */
package com.velnerix.util;

import java.awt.Color;
import java.util.Hashtable;

/**
 * RACColors class will provide the client side theme colors.
 */
public class RACColors
{
	//Theme colors
    public static final String TC_WB = "RAC.white";
    public static final String TC_BB = "RAC.black";
    public static final String TC_NP_GRADIENT_START = "RAC.NavPanelGradientStart";
    public static final String TC_NP_GRADIENT_END = "RAC.NavPanelGradientEnd";
    public static final String TC_TB_GRADIENT_START = "RAC.TitleBarGradientStart";
    public static final String TC_TB_GRADIENT_END = "RAC.TitleBarGradientEnd";
    public static final String TC_TB1_GRADIENT_START = "RAC.TitleBar1GradientStart";
    public static final String TC_TB1_GRADIENT_END = "RAC.TitleBar1GradientEnd";
    public static final String TC_TP_HYPERLINK = "RAC.hyperlink";
    public static final String TC_TP_HOVER_HYPERLINK = "RAC.hoverhyperlink";
    public static final String TC_NP_TITLE = "RAC.NavPanelTitle";
    public static final String TC_NB_GRADIENT_START = "RAC.NavigationButtonGradientStart";
    public static final String TC_NB_GRADIENT_END = "RAC.NavigationButtonGradientEnd";
    public static final String TC_NB_HOVER_GRADIENT_START = "RAC.NavigationButtonHoverGradientStart";
    public static final String TC_NB_HOVER_GRADIENT_END = "RAC.NavigationButtonHoverGradientEnd";
    public static final String TC_TP_TEXT_FOREGROUND = "RAC.ApplicationTaskPaneSectionForeground";
    public static final String TC_SAP_GRADIENT_START = "RAC.SecondaryApplicationPanelGradientStart";
    public static final String TC_SAP_GRADIENT_END = "RAC.SecondaryApplicationPanelGradientEnd";

    /**
     * Stays null until the first getColor call fills it; the table is shared by all callers
     * afterwards.
     */
    private static Hashtable colors = null;
    
    /**
     * getColor method gets called with one of the constants
     * declared above. On first use the Color objects are created
     * from hard-coded values and stored.
     * @param key one of the theme color constants
     * @return Color for the key, or null if the key is unknown
     */
    public static Color getColor(String key)
    {
        Color color = null;
        // The first call, and only that one, sees a null table and triggers initialization.
        if (colors == null)
        {
            initializeColors();
        }
        // Hashtable rejects null keys, so passing null here throws NullPointerException instead of
        // returning null; an unknown key such as "RAC.red" simply leaves color as null.
        if (colors.containsKey(key))
        {
            // The cast holds because initializeColors stores nothing but Color values.
            color = (Color) colors.get(key);
        }
        
        return color;
    }

    private static void initializeColors()
    {
        colors = new Hashtable();
        // Each Color takes red, green and blue components in the range 0 to 255, so (255, 255,
        // 255) is white and (0, 0, 0) is black.
        colors.put(TC_WB, new Color(255,  255,  255));
        colors.put(TC_BB,  new Color(0,  0,  0));
        // Gradient keys come in start/end pairs, and each pair needs both entries to draw a full
        // gradient.
        colors.put(TC_NP_GRADIENT_START,  new Color(86,  103,  205)); 
        colors.put(TC_NP_GRADIENT_END,  new Color(33,  0,  132)); 
        colors.put(TC_TB_GRADIENT_START,  new Color(127,  161,  233)); 
        colors.put(TC_TB_GRADIENT_END,  new Color(47,  71,  155));  
        colors.put(TC_TB1_GRADIENT_START,  new Color(234,  236,  223)); 
        // This has the same value as the white entry but is a separate Color instance under its
        // own key.
        colors.put(TC_TB1_GRADIENT_END,  new Color(255,  255,  255));
        colors.put(TC_TP_HYPERLINK,  new Color(5,  100,  180)); 
        colors.put(TC_TP_HOVER_HYPERLINK,  new Color(5,  43,  93)); 
        colors.put(TC_NP_TITLE,  new Color(33,  39,  117));
        colors.put(TC_NB_GRADIENT_START,  new Color(89,  135,  214));
        colors.put(TC_NB_GRADIENT_END,  new Color(4,  56,  148)); 
        colors.put(TC_NB_HOVER_GRADIENT_START,  new Color(254,  251,  214)); 
        colors.put(TC_NB_HOVER_GRADIENT_END,  new Color(254,  215,  155));
        colors.put(TC_TP_TEXT_FOREGROUND, new Color(157,  160,  177));
        colors.put(TC_SAP_GRADIENT_START,  new Color(150,  195,  233)); 
        colors.put(TC_SAP_GRADIENT_END,  new Color(150,  200,  255));

    }
}
