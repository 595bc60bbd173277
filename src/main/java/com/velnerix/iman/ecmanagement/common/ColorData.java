package com.velnerix.iman.ecmanagement.common;

import java.awt.Color;

/**
 * This is the carrier implementation for object to draw the decisions on
 */
public class ColorData {

    /**
     * Constructor to set the fgcolor, bgcolor and data
     */
    public ColorData( boolean mark, Object data ) {

        // A marked row gets red text on a yellow selection background. An unmarked row gets black
        // text on white.
        if( mark ) {
            m_color = m_color_red;
            sf_color = Color.yellow;
        }else {
            m_color = m_color_black;
            sf_color = Color.white;
        }

        m_data = data;
    }

    /**
     * Returns the string form of the data
     */
    public String toString() {
        // Delegates to m_data, so a null data object throws NullPointerException here.
        return m_data.toString();
    }

    /**
     * Foreground Color
     */
    public Color m_color;

    /**
     * Background (Selected Row) Color
     */
    public Color sf_color;

    /**
     * Red mark denoting decision
     */
    public final Color m_color_red = Color.red;

    /**
     * Black
     */
    public final Color m_color_black = Color.black;

    /**
     * The Data in the form of an Object
     */
    public Object m_data;
}
