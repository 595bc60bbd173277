/*
 * Metal look and feel that resets the shared current Metal theme to the stock DefaultMetalTheme on
 * construction.
 */
package com.velnerix.util.laf;

import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class BasicMetalLookAndFeel extends MetalLookAndFeel{

    public BasicMetalLookAndFeel(){

        super();
        setCurrentTheme(new DefaultMetalTheme());
    }
}
