package com.velnerix.util;

import java.awt.Font;
import java.util.Hashtable;

public class RACFonts {
	public static final String TC_TP_SECTION_HEADER = "RAC.TaskPaneSectionHeader";
    public static final String TC_APP_NB = "RAC.AppNavigationButton";
    public static final String TC_HYPERLINK = "RAC.Hyperlink";
    public static final String TC_TP_HYPERLINK = "RAC.TaskPaneHyperLink";
	
    private static Hashtable fonts = null;
    
    /**
     * getFont method gets called with one of the constants
     * declared above. On first use the Font objects are created
     * from hard-coded values and stored.
     * @param key one of the font constants
     * @return Font object for the key, or null if the key is unknown
     */
    public static Font getFont(String key) {
    	Font font = null;
        if (fonts == null)
        {
            // The table is built once on the first lookup; later calls return the same Font
            // instances.
            initializeFonts();
        }
        // Hashtable rejects a null key, so a null argument throws NullPointerException instead of
        // yielding null.
        if (fonts.containsKey(key))
        {
        	font = (Font) fonts.get(key);
        }
        
        return font;    	
    }
    
    private static void initializeFonts() {
        fonts = new Hashtable();
        
        // Sizes are in points. All four fonts are 11 point and differ only in family and style.
        fonts.put(TC_TP_SECTION_HEADER, new Font("Arial",Font.BOLD,11));
        fonts.put(TC_APP_NB, new Font("Arial",Font.PLAIN,11));
        fonts.put(TC_HYPERLINK, new Font("Arial",Font.BOLD,11));
        fonts.put(TC_TP_HYPERLINK, new Font("Tahoma",Font.PLAIN,11));
    }
}
