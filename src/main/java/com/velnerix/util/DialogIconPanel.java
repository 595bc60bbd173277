package com.velnerix.util;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Class: DialogIconPanel Use: Show an icon in a JDialog
 * box, above a separator.
 * 
 */
public class DialogIconPanel extends JPanel {

    /**
     * Create the panel showing the given icon.
     */
    public DialogIconPanel(ImageIcon theIcon) {

        // BorderLayout keeps the icon at the top and the separator along the bottom.
        super(new BorderLayout());
        
        
        JLabel l = new JLabel(theIcon, JLabel.LEFT);
        // Leaves a 4-pixel empty margin on every side of the icon.
        l.setBorder(new EmptyBorder(4, 4, 4, 4));
        add(l, BorderLayout.NORTH);

        add(new Separator(), BorderLayout.SOUTH);
    }
}
