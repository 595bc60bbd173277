package com.velnerix.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A label that acts as a link: a left click fires its action listeners with its action
 * command; under the mouse it turns LINKING_FOREGROUND, shows the hand cursor and is
 * underlined (always underlined when underLine is set).
 */
public class HyperLink extends JLabel
{
    public static final Color FOREGROUND = new Color(5, 100, 180);
    public static final Color LINKING_FOREGROUND = new Color(5, 43, 93);

    /** True while the mouse is over the link. */
    protected boolean cursorIn = false;
    /** Underline the text even when the mouse is elsewhere. */
    protected boolean underLine = false;
    private boolean armWithUnderline = true;
    private String actionCommand = "";
    private Vector actionListeners = new Vector();
    private Color normalForeground;

    public HyperLink()
    {
        this(null, null, SwingConstants.LEFT);
    }

    public HyperLink(String text)
    {
        this(text, null, SwingConstants.LEFT);
    }

    public HyperLink(String text, Icon icon)
    {
        this(text, icon, SwingConstants.LEFT);
    }

    public HyperLink(String text, Icon icon, int align)
    {
        super(text, icon, align);
        setForeground(FOREGROUND);
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                if (isEnabled() && SwingUtilities.isLeftMouseButton(e))
                    doClick();
            }

            public void mouseEntered(MouseEvent e)
            {
                if (!isEnabled())
                    return;
                normalForeground = getForeground();
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                HyperLink.super.setForeground(LINKING_FOREGROUND);
                cursorIn = true;
                repaint();
            }

            public void mouseExited(MouseEvent e)
            {
                if (!cursorIn)
                    return;
                setCursor(Cursor.getDefaultCursor());
                HyperLink.super.setForeground(normalForeground);
                cursorIn = false;
                repaint();
            }
        });
    }

    /** Fires the action listeners, in the order added, with the action command. */
    public void doClick()
    {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
        Object[] ls = actionListeners.toArray();
        for (int i = 0; i < ls.length; i++)
            ((ActionListener) ls[i]).actionPerformed(e);
    }

    public void addActionListener(ActionListener l)
    {
        if (l != null && !actionListeners.contains(l))
            actionListeners.addElement(l);
    }

    public void removeActionListener(ActionListener l)
    {
        actionListeners.removeElement(l);
    }

    public void setActionCommand(String command)
    {
        actionCommand = command;
    }

    public String getActionCommand()
    {
        return actionCommand;
    }

    public void setUnderLine(boolean underLine)
    {
        this.underLine = underLine;
        repaint();
    }

    /** Whether the link is underlined at all (under the mouse or with underLine set). */
    public void setArmWithUnderline(boolean on)
    {
        armWithUnderline = on;
        repaint();
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        if (isEnabled() && armWithUnderline && (cursorIn || underLine) && getText() != null)
        {
            FontMetrics fm = getFontMetrics(getFont());
            Icon icon = getIcon();
            int x = icon == null ? 0 : icon.getIconWidth() + getIconTextGap();
            int y = Math.min(getHeight() - 1, (getHeight() + fm.getAscent()) / 2 + 1);
            g.setColor(getForeground());
            g.drawLine(x, y, x + fm.stringWidth(getText()), y);
        }
    }
}
