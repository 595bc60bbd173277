/*
 * Metal look and feel whose theme sets every text font to 11 points plain, in a family read from
 * the Registry that defaults to Dialog, with an 8-point Dialog font for sub text. As in the
 * charcoal theme, fontName is fetched before the inner theme is created, since the theme's font
 * fields read it while initialising. The colours stay those of DefaultMetalTheme.
 */
package com.velnerix.util.laf;

import com.velnerix.util.Registry;

import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class HighVisionMetalLookAndFeel extends MetalLookAndFeel{

    private String fontName = null;

    public HighVisionMetalLookAndFeel(){

        super();
        this.fontName = Registry.getRegistry(this).getString("HighVisionMetalLaFFont.NAME", "Dialog");
        setCurrentTheme(new HighVisionMetalTheme());
    }

    public class HighVisionMetalTheme extends DefaultMetalTheme{

        // Fonts
        private final FontUIResource controlFont = new FontUIResource(fontName, Font.PLAIN, 11);
        private final FontUIResource systemFont = new FontUIResource(fontName, Font.PLAIN, 11);
        private final FontUIResource windowTitleFont = new FontUIResource(fontName, Font.PLAIN, 11);
        private final FontUIResource userFont = new FontUIResource(fontName, Font.PLAIN, 11);
        /**
         * Fixed to Dialog at 8 points, independent of the configured family.
         */
        private final FontUIResource smallFont = new FontUIResource("Dialog", Font.PLAIN, 8);

        public HighVisionMetalTheme(){

            super();
        }

        public String getName(){

            return "High Vision";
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

            // Menu text shares the control font.
            return controlFont;
        }

        public FontUIResource getWindowTitleFont(){

            return windowTitleFont;
        }

        public FontUIResource getSubTextFont(){

            return smallFont;
        }

        /**
         * Only delegates, so the UI defaults equal those of DefaultMetalTheme.
         */
        public void addCustomEntriesToTable(UIDefaults table){

            super.addCustomEntriesToTable(table);
        }
    }
}
