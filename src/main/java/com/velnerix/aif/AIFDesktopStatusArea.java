package com.velnerix.aif;

import com.velnerix.aif.common.AIFClipboardButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Status area component. This is the area to the right of the Applications button.
 * It contains the Clipboard button.
 */
public class AIFDesktopStatusArea extends JPanel {

    protected AIFClipboardButton cButton;

    public AIFDesktopStatusArea( AIFDesktop owner) {
        super( true);
        // Create the status area
        Registry registry = owner.getRegistry();
        setLayout( new HorizontalLayout( 5, 2, 2, 1, 1));
        // The button class comes from the registry key "clipboardButton" and is built with the
        // owning desktop. It must be an AIFClipboardButton.
        cButton = (AIFClipboardButton)Instancer.newInstance( registry.getString( "clipboardButton"), new Object[]{ owner});
        cButton.setMargin( new Insets( 0, 0, 0, 0));

        // Align the button to the top
        cButton.setSuggestedVerticalAlignment( SwingConstants.TOP);
        cButton.setBorderPainted( false);
        cButton.setFocusPainted( false);
        add( cButton);
    }

    /**
     * Every component added, including the clipboard button, is placed on the right.
     */
    public Component add( Component comp) {
        add( "right", comp);
        return comp;
    } // EOM

    public void paint( Graphics g) {
        super.paint( g);
        Dimension d = getSize();

        // Add some 3-D borders..
        g.setColor( SystemColor.controlShadow);
        g.drawLine( 0, 0, d.width - 1, 0);
        g.drawLine( 0, 0, 0, d.height - 1);

        g.setColor( SystemColor.controlLtHighlight);
        g.drawLine( d.width - 1, 0, d.width - 1, d.height - 1);
        g.drawLine( 1, d.height - 1, d.width - 1, d.height - 1);
    } // EOM

    public AIFClipboardButton getClipboardButton() {
        return cButton;
    }
} //EOC
