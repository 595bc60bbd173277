package com.velnerix.util.wizard;

import com.velnerix.util.HyperLink;
import com.velnerix.util.Painter;

import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * The link of one step in the control panel of a wizard. A step that still needs input is
 * marked as required.
 */
public class WizardControlLabel extends HyperLink
{
    private boolean required;

    public WizardControlLabel(String text, ImageIcon icon, boolean required)
    {
        super(text, icon);
        this.required = required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
        repaint();
    }

    public boolean isRequired()
    {
        return required;
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        if (required)
            Painter.paintIsRequired(this, g);
    }
}
