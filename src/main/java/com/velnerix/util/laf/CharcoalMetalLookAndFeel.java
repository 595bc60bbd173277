/*
 * Metal look and feel with a grey theme whose fonts use a family name read from the Registry,
 * defaulting to Dialog. The constructor must fetch that name before creating the inner theme,
 * because the theme's font fields read fontName as they are initialised. setCurrentTheme then
 * installs the theme as the Metal theme.
 */
package com.velnerix.util.laf;

import com.velnerix.util.Registry;

import java.awt.Font;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class CharcoalMetalLookAndFeel extends MetalLookAndFeel{

    private String fontName = null;

    public CharcoalMetalLookAndFeel(){

        super();
        // Runs after super() and before the theme is built; in the other order the fonts would be
        // built before fontName is set.
        this.fontName = Registry.getRegistry(this).getString("CharcoalMetalLaFFont.NAME", "Dialog");
        setCurrentTheme(new CharcoalMetalTheme());
    }    

    public class CharcoalMetalTheme extends DefaultMetalTheme{

        // Colors
        private final ColorUIResource primary3 = new ColorUIResource(128, 128, 128);
        /**
         * Primary colours go from darkest (primary1) to lightest (primary3), all neutral greys.
         */
        private final ColorUIResource primary2 = new ColorUIResource(99, 99, 99);
        private final ColorUIResource primary1 = new ColorUIResource(64, 64, 64);

        // Fonts
        private final FontUIResource controlFont = new FontUIResource(fontName, Font.PLAIN, 12);
        private final FontUIResource systemFont = new FontUIResource(fontName, Font.PLAIN, 12);
        private final FontUIResource windowTitleFont = new FontUIResource(fontName, Font.PLAIN, 12);
        private final FontUIResource userFont = new FontUIResource(fontName, Font.PLAIN, 11);
        /**
         * The small sub-text font stays Dialog at 10 points, whatever name the Registry gives.
         */
        private final FontUIResource smallFont = new FontUIResource("Dialog", Font.PLAIN, 10);

        public CharcoalMetalTheme(){

            super();
        }

        public String getName(){

            return "Charcoal";
        }

        protected ColorUIResource getPrimary1(){

            return primary1;
        }

        protected ColorUIResource getPrimary2(){

            return primary2;
        }

        protected ColorUIResource getPrimary3(){

            return primary3;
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

        /**
         * Menus reuse the control font rather than a font of their own.
         */
        public FontUIResource getMenuTextFont(){

            return controlFont;
        }

        public FontUIResource getWindowTitleFont(){

            return windowTitleFont;
        }

        public FontUIResource getSubTextFont(){

            return smallFont;
        }

        /**
         * Adds nothing beyond the DefaultMetalTheme entries.
         */
        public void addCustomEntriesToTable(UIDefaults table){

            super.addCustomEntriesToTable(table);
        }
    }
}
