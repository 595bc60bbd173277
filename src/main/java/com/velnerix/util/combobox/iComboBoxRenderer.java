/*
 * Label that draws one combo popup entry, pairing a display object (its text) with a data object.
 * The selection and highlight flags each recolour it through setColorScheme. paint fills the
 * background itself from x = 19 rightward, then adds a black outline while either flag is set. A
 * null icon is swapped for a shared blank icon so entries with and without icons line up, and
 * getRenderingIcon reports that blank as null.
 */
package com.velnerix.util.combobox;

import com.velnerix.util.BlankIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class iComboBoxRenderer extends JLabel{

    private boolean selected = false;
    private boolean highlighted = false;
    private Object  displayObject, dataObject;
    /**
     * Shared placeholder put in place of a null icon; getRenderingIcon compares against it by
     * identity.
     */
    private static Icon blank = BlankIcon.icon16x16;    

    public iComboBoxRenderer(Object display, Object data){

        super();
        this.displayObject = display;
        this.dataObject = data;
        this.highlighted = false;
        this.selected = false;
        // an empty entry gets blank text so the label keeps its height
        this.setText("".equals(displayObject) ? "  " : displayObject.toString());
        // Goes through the overridden setIcon, so the label starts with the blank icon rather than
        // none.
        this.setIcon(null);
        // Not opaque, so the superclass skips its own background fill; paint does that fill
        // instead.
        this.setOpaque(false);
        this.setBackground(Color.white);
    }

    public void setSelected(boolean b){

        selected = b;
        this.setColorScheme();
    }

    public boolean isSelected(){

        return this.selected;
    }

    public void setHighlighted(boolean b){

        this.highlighted = b;
        this.setColorScheme();
    }

    public boolean isHighlighted(){

        return this.highlighted;
    }

    public Icon getRenderingIcon(){

        Icon icon = super.getIcon();        

        // Identity test against the placeholder, so callers can tell a real icon from none.
        if (icon == blank)
            icon = null;

        return icon;
    }

    public void setColorScheme(){

        // Either flag alone gives the selection colours taken from the MenuItem entries of the
        // current look and feel.
        if (highlighted || selected){
            
            this.setForeground(UIManager.getColor("MenuItem.selectionForeground"));
            this.setBackground(UIManager.getColor("MenuItem.selectionBackground"));            
        }
        else{
            
            this.setForeground(UIManager.getColor("Label.foreground"));
            this.setBackground(Color.white);
        }
    }

    public void setIcon(Icon icon){

        super.setIcon(icon == null ? blank : icon);
    }

    public Object getDisplayObject(){

        return displayObject;
    }

    public Object getDataObject(){

        return dataObject;
    }

    public void setDisplayObject(Object value){

        this.displayObject = value;
        this.setText("".equals(displayObject) ? "  " : String.valueOf(displayObject));
    }

    public void setDataObject(Object value){

        this.dataObject = value;
    }

    public void paint(Graphics g){                        

        Dimension d = this.getSize();

        // paint the background
        g.setColor(this.getBackground());
        // Starts at x = 19, leaving the leftmost 19 pixels unfilled.
        g.fillRect(19, 0, d.width - 19, d.height);

        if (!selected && highlighted){
        }

        super.paint(g);

        // highlight selected
        if (selected || highlighted){

            g.setColor(Color.black);
            g.drawRect(0, 0, d.width - 1, d.height - 1);
        }
    }

    // delegate methods
    public Object   getDisplayTextObject(){

        return displayObject;
    }
}
