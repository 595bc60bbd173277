/*
 * Metal look and feel for larger text: its theme fixes every font at 16 points, bold for controls,
 * menus and window titles, and enlarges the internal-frame title buttons. Unlike the charcoal and
 * high vision themes, its font families are fixed rather than read from the Registry.
 */
package com.velnerix.util.laf;

import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class LowVisionMetalLookAndFeel extends MetalLookAndFeel{

    public LowVisionMetalLookAndFeel(){

        super();
        setCurrentTheme(new LowVisionMetalTheme());
    }

    public class LowVisionMetalTheme extends DefaultMetalTheme{

        // Fonts
        private final FontUIResource controlFont = new FontUIResource("Dialog", Font.BOLD, 16);
        private final FontUIResource systemFont = new FontUIResource("Dialog", Font.PLAIN, 16);
        private final FontUIResource windowTitleFont = new FontUIResource("Dialog", Font.BOLD, 16);
        /**
         * User text is the only font in SansSerif; the rest use Dialog.
         */
        private final FontUIResource userFont = new FontUIResource("SansSerif", Font.PLAIN, 16);
        private final FontUIResource smallFont = new FontUIResource("Dialog", Font.PLAIN, 16);

        public LowVisionMetalTheme(){

            super();
        }

        public String getName(){

            return "Low Vision";
        }

        public FontUIResource getControlTextFont(){

            return controlFont;
        }

        public FontUIResource getSystemTextFont(){

            return systemFont;
        }

        public FontUIResource getUserTextFont(){

            return userFont;
        }

        public FontUIResource getMenuTextFont(){

            return controlFont;
        }

        public FontUIResource getWindowTitleFont(){

            return windowTitleFont;
        }

        public FontUIResource getSubTextFont(){

            return smallFont;
        }

        public void addCustomEntriesToTable(UIDefaults table){

            // The default entries go in first, so the icon entries below overwrite them.
            super.addCustomEntriesToTable(table);

            // 30 is the icon size passed to each MetalIconFactory call, so all four title-bar
            // icons scale together.
            table.put("InternalFrame.closeIcon", MetalIconFactory.getInternalFrameCloseIcon(30));
            table.put("InternalFrame.maximizeIcon", MetalIconFactory.getInternalFrameMaximizeIcon(30));
            table.put("InternalFrame.iconifyIcon", MetalIconFactory.getInternalFrameMinimizeIcon(30));
            // The minimize key gets the alt-maximize icon, the same pairing MetalLookAndFeel uses
            // in its own defaults.
            table.put("InternalFrame.minimizeIcon", MetalIconFactory.getInternalFrameAltMaximizeIcon(30));
        }
    }
}
