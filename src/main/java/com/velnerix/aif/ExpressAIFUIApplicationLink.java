/*
 * Shows one application as a hyperlink-style entry whose text, tooltip and icon are looked up in a
 * Registry under "<key>.TITLE", "<key>.TIP" and "<key>.ICON". Missing entries fall back to the key
 * itself and to "defaultApplication.ICON". The key is also stored as the action command, so the
 * desktop listener and reload both read it back from there. reload re-reads the same entries and
 * then resizes the parent container to its new preferred size.
 */
package com.velnerix.aif;

import com.velnerix.util.ExpressHyperLink;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class ExpressAIFUIApplicationLink extends ExpressHyperLink {
    
    /**
     * Static, so it is shared by every link: the unsupported-font warning is shown at most once,
     * not once per link.
     */
    private  static boolean wrongFontMsgDone = false;
    private AIFDesktop desktop;

    public ExpressAIFUIApplicationLink(String key) {
        super(key);
        setBackground(Color.YELLOW);
        setForeground(Color.blue);
        setArmWithUnderline(false);
        setOpaque(false);
        desktop = null;
        Registry r = Registry.getRegistry(this);
        String title = r.getString(key + "." + "TITLE", key);
        String tip = r.getString(key+ "." + "TIP", null);
        ImageIcon image = r.getImageIcon(key + "." + "ICON");
        if (image == null)
            image = r.getImageIcon("defaultApplication.ICON");
        ImageIcon icon = ImageUtilities.resize(image.getImage(), -1, 16);
        setText(title);
        setIcon(icon);
        if (tip != null)
            setToolTipText(tip);
        setHorizontalAlignment(SwingConstants.LEFT);
        String fontName = r.getString("GroupFont.NAME");
        // A null result means the group font cannot be used for this title, which leads to the
        // warning branch below.
        Font font = Utilities.validateFont(
                fontName, Font.PLAIN, r.getInt("GroupFont.SIZE", 12), title);
        if (font != null)
            setFont(font);
        else if (!wrongFontMsgDone)
        {
            wrongFontMsgDone = true;
            String msg = 
                    fontName + " " +
                    r.getString("fontNotSupported.MSG", "font is not supported");
            String title2 =
                    r.getString("fontNotSupported.TITLE", "Input Font Not Supported");
            // Non-modal, so building the link does not block while the warning stays open.
            MessageBox mb = new MessageBox(msg, title2, MessageBox.WARNING);
            mb.setModal(false);
            mb.setVisible(true);
        }
        // The key becomes the action command; the click listener and reload recover the key from
        // here.
        setActionCommand(key);
    }

    public ExpressAIFUIApplicationLink(String key, AIFDesktop d)
    {
        this(key);
        desktop = d;
        addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                desktop.loadApplication(ExpressAIFUIApplicationLink.this.getActionCommand(), null);
            }
        }
        );
    }

    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        // Adds 8 pixels of vertical padding to whatever the superclass computes, e.g. a height of
        // 18 becomes 26.
        d.height += 8;
        return d;
    }

    public void reload()
    {
        Registry r = Registry.getRegistry(this);
        String key = getActionCommand();
        String title = r.getString(key + "." + "TITLE", key);
        String tip = r.getString(key + "." + "TIP", null);
        ImageIcon icon = r.getImageIcon(key + "." + "ICON");
        if (icon == null)
            icon = r.getImageIcon("defaultApplication.ICON");
        setText(title);
        // Unlike the constructor, this sets the tooltip even when it is null, which clears an
        // earlier tip. The icon is set as loaded, without the 16-pixel resize the constructor
        // applies.
        setToolTipText(tip);
        setIcon(icon);
        validate();
        repaint();
        // The link must already have a parent here; the parent is pinned at the origin and sized
        // to its own preferred size.
        Container c = getParent();
        Dimension d = c.getPreferredSize();
        c.setBounds(0, 0, d.width, d.height);
        c.validate();
        c.repaint();
    }
}
