package com.velnerix.util;

import com.velnerix.aif.AbstractAIFDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * A dialog that shows lines of text or a text file in a {@link StringViewerPanel} (with its save
 * and print buttons), read only unless setEditable is called, with a find field once enableFind
 * is called, and a close button.
 */
public class StringViewerDialog extends AbstractAIFDialog
{
    private StringViewerPanel viewer;
    private JTextArea textArea;

    public StringViewerDialog(File file)
    {
        this((Frame) null, file);
    }

    public StringViewerDialog(String[] lines, boolean modal)
    {
        super(modal);
        initialize(new StringViewerPanel(lines), null);
    }

    public StringViewerDialog(Frame owner, String[] lines)
    {
        super(owner, false);
        initialize(new StringViewerPanel(lines), null);
    }

    public StringViewerDialog(Frame owner, File file)
    {
        super(owner, false);
        initialize(new StringViewerPanel(file), file.getName());
    }

    private void initialize(StringViewerPanel panel, String title)
    {
        viewer = panel;
        // A viewer that is not modal is often shown from a modal dialog (a connection's log, an
        // import's report): it stays usable while that dialog is open.
        if (!isModal())
            setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        textArea = findTextArea(panel);
        textArea.setEditable(false);
        if (title != null)
            setTitle(title);
        JButton close = new JButton(Registry.getRegistry("com.velnerix.util.util").getString("close", "Close"));
        close.addActionListener(new IC_DisposeActionListener());
        JPanel buttons = new JPanel(new HorizontalLayout());
        buttons.add("unbound.nobind.center.center", close);
        // Its text scrolls: a long one (a connection's log of a folder of many files) asks no
        // more than part of the screen, else the dialog and its close button outgrow the screen.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension wanted = viewer.getPreferredSize();
        viewer.setPreferredSize(new Dimension(Math.min(wanted.width, screen.width * 4 / 5), Math.min(wanted.height, screen.height / 2)));
        getContentPane().add(BorderLayout.CENTER, viewer);
        getContentPane().add(BorderLayout.SOUTH, buttons);
        pack();
        // Sized by its owner; one without (Swing's hidden shared frame, 0 by 0, would size it to
        // nothing) keeps its packed size, centred on the screen.
        if (getOwner() != null && getOwner().isShowing())
            centerToScreen(1.0, 0.75, 0.8, 0.8);
        else
            setLocationRelativeTo(null);
    }

    private static JTextArea findTextArea(Container c)
    {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JTextArea)
                return (JTextArea) children[i];
            if (children[i] instanceof Container)
            {
                JTextArea t = findTextArea((Container) children[i]);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /**
     * Sized by the ratios and centred on its owner, then moved as far as it takes onto the owner's
     * screen: a log widened to 2.25 times its height, over a desktop near the screen's right edge,
     * kept its Close button off the screen.
     */
    public void centerToScreen(double widthPerHeight, double heightPerWidth)
    {
        super.centerToScreen(widthPerHeight, heightPerWidth);
        Rectangle screen = getGraphicsConfiguration().getBounds();
        setLocation(Math.max(screen.x, Math.min(getX(), screen.x + screen.width - getWidth())), Math.max(screen.y, Math.min(getY(), screen.y + screen.height - getHeight())));
    }

    public void setEditable(boolean editable)
    {
        textArea.setEditable(editable);
    }

    /** Adds a find field above the text: each search selects the next match, from the caret on. */
    public void enableFind()
    {
        TextSearchPanel find = new TextSearchPanel()
        {
            protected void searchAction()
            {
                String what = getTextField().getText();
                if (what.length() == 0)
                    return;
                try
                {
                    String text = textArea.getDocument().getText(0, textArea.getDocument().getLength());
                    int at = text.indexOf(what, textArea.getSelectionEnd());
                    if (at < 0)
                        at = text.indexOf(what);
                    if (at >= 0)
                    {
                        textArea.requestFocus();
                        textArea.select(at, at + what.length());
                    }
                }
                catch (BadLocationException e)
                {
                }
            }
        };
        getContentPane().add(BorderLayout.NORTH, find);
        validate();
    }
}
