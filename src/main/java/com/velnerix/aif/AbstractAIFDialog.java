package com.velnerix.aif;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The base of the application's dialogs. A dialog is the runnable of a command: run shows it
 * (modal or not, as the command set it). disposeDialog closes it. With persistent display on,
 * the dialog's bounds are kept in a cookie when it closes and restored when it is shown again.
 */
public class AbstractAIFDialog extends JDialog implements Runnable
{
    private boolean persistentDisplay = false;
    private boolean optimalDisplay = false;
    private String cookieFileName;
    private String cookiePrefix = "";
    private boolean restored = false;

    public AbstractAIFDialog()
    {
        super((Frame) null);
    }

    public AbstractAIFDialog(boolean modal)
    {
        super((Frame) null, modal);
    }

    public AbstractAIFDialog(Frame owner)
    {
        super(owner);
    }

    public AbstractAIFDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }

    public AbstractAIFDialog(Frame owner, String title)
    {
        super(owner, title);
    }

    public AbstractAIFDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    public AbstractAIFDialog(Dialog owner)
    {
        super(owner);
    }

    public AbstractAIFDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);
    }

    public AbstractAIFDialog(Dialog owner, String title)
    {
        super(owner, title);
    }

    public AbstractAIFDialog(Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    /** Shows the dialog; one that never sized itself is packed and placed over its owner first. */
    public void run()
    {
        if (getWidth() == 0 || getHeight() == 0) { pack(); setLocationRelativeTo(getOwner()); }
        setVisible(true);
    }

    /**
     * Off the event thread the dialog is shown on it, the caller waiting until it is (a modal
     * dialog until it closes): shown from another thread it would hold the tree lock there while
     * the event thread works on its components.
     */
    public void setVisible(boolean visible)
    {
        if (visible && persistentDisplay && !restored)
        {
            restored = true;
            restoreBounds();
        }
        if (visible && !SwingUtilities.isEventDispatchThread())
        {
            try
            {
                SwingUtilities.invokeAndWait(() -> super.setVisible(true));
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
            }
        }
        else
            super.setVisible(visible);
    }

    /** Closes the dialog, keeping its bounds first when persistent display is on. */
    public void disposeDialog()
    {
        if (persistentDisplay && isShowing())
            saveBounds();
        dispose();
    }

    // ---------------------------------------------------------------- buttons

    /** The work of OK and Apply in getButtonPanel; dialogs that use the panel override it. */
    protected void okApplyAction()
    {
    }

    /** Whether OK and Apply may run now. */
    protected boolean isReady()
    {
        return true;
    }

    /**
     * The dialog's standard buttons, to add at its bottom. With closeOnly, one Close button;
     * else OK (okApplyAction, then the dialog closes), Apply (okApplyAction) and Cancel. OK and
     * Apply do nothing while isReady() is false.
     */
    protected JPanel getButtonPanel(boolean closeOnly)
    {
        Registry r = Registry.getRegistry("com.velnerix.aif.aif");
        JPanel panel = new JPanel(new ButtonLayout());
        if (closeOnly)
        {
            JButton close = new JButton(r.getString("close", "Close"));
            close.addActionListener(new IC_DisposeActionListener());
            panel.add(close);
            return panel;
        }
        JButton ok = new JButton(r.getString("ok", "OK"));
        JButton apply = new JButton(r.getString("apply", "Apply"));
        JButton cancel = new JButton(r.getString("cancel", "Cancel"));
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (isReady())
                {
                    okApplyAction();
                    disposeDialog();
                }
            }
        });
        apply.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (isReady())
                    okApplyAction();
            }
        });
        cancel.addActionListener(new IC_DisposeActionListener());
        panel.add(ok);
        panel.add(apply);
        panel.add(cancel);
        return panel;
    }

    // ---------------------------------------------------------------- placement

    /** Centers the dialog on its parent (the screen when it has none). */
    public void centerToScreen()
    {
        if (optimalDisplay)
            fitToScreen();
        UIUtilities.centerToScreen(this);
    }

    /** Sizes the dialog by the ratios (see UIUtilities) and centers it. */
    public void centerToScreen(double widthPerHeight, double heightPerWidth)
    {
        UIUtilities.centerToScreen(this, widthPerHeight, heightPerWidth);
    }

    public void centerToScreen(double widthPerHeight, double heightPerWidth, double max)
    {
        UIUtilities.centerToScreen(this, widthPerHeight, heightPerWidth, max);
    }

    public void centerToScreen(double widthPerHeight, double heightPerWidth, double maxWidthRatio,
                               double maxHeightRatio)
    {
        UIUtilities.centerToScreen(this, widthPerHeight, heightPerWidth, maxWidthRatio, maxHeightRatio);
    }

    /** With optimal display on, centerToScreen first shrinks the dialog to fit the screen. */
    public void setOptimalDisplay(boolean optimal)
    {
        optimalDisplay = optimal;
    }

    private void fitToScreen()
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        if (size.width > screen.width || size.height > screen.height)
            setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
    }

    // ---------------------------------------------------------------- persistent display

    public void setPersistentDisplay(boolean persistent)
    {
        persistentDisplay = persistent;
    }

    /** The cookie the bounds are kept in; the class name by default. */
    public void setPersistentDisplayCookieFileName(String name)
    {
        cookieFileName = name;
    }

    /** A prefix of the cookie keys, so one cookie keeps several layouts. */
    public void setPersistendDisplayCookiePrefix(String prefix)
    {
        cookiePrefix = prefix == null ? "" : prefix + ".";
    }

    /** The key of the bounds in the cookie: "x,y,width,height". */
    private String boundsKey()
    {
        return cookiePrefix + "DISPLAY_BOUNDS";
    }

    private Cookie cookie()
    {
        return Cookie.getCookie(cookieFileName != null ? cookieFileName : getClass().getName(), true);
    }

    private void saveBounds()
    {
        Rectangle r = getBounds();
        try
        {
            Cookie c = cookie();
            c.setString(boundsKey(), r.x + "," + r.y + "," + r.width + "," + r.height);
            c.close();
        }
        catch (Exception e)
        {
        }
    }

    private void restoreBounds()
    {
        int[] b = cookie().getIntArray(boundsKey());
        if (b != null && b.length == 4 && b[2] > 0 && b[3] > 0)
            setBounds(b[0], b[1], b[2], b[3]);
    }

    // ---------------------------------------------------------------- helpers

    /** The frame that holds c, or null. */
    public static Frame getParentFrame(Component c)
    {
        return c == null ? null : UIUtilities.getParentFrame(c);
    }

    public static Frame getComponentParentFrame(Component c)
    {
        return getParentFrame(c);
    }

    public static JFrame getParentJFrame(Component c)
    {
        if (c instanceof JFrame)
            return (JFrame) c;
        return c == null ? null : (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, c);
    }

    /** Sets the cursor of the window that holds c. */
    public static void setAncestorCursor(Component c, Cursor cursor)
    {
        Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
        if (w != null)
            w.setCursor(cursor);
    }

    /** Validates the containers above c and packs the window that holds it. */
    public static void validateAndPackAncestors(Component c)
    {
        for (Container p = c.getParent(); p != null; p = p.getParent())
        {
            p.invalidate();
            if (p instanceof Window)
            {
                ((Window) p).pack();
                return;
            }
        }
    }

    public static Dimension getSizeRelatedToScreen(double widthRatio, double heightRatio)
    {
        return UIUtilities.getSizeRelatedToScreen(widthRatio, heightRatio);
    }

    /** Gives every component the size d, or the largest preferred size of them when d is null. */
    public static void setSameSize(JComponent[] components, Dimension d)
    {
        if (d == null)
        {
            d = new Dimension(0, 0);
            for (int i = 0; i < components.length; i++)
            {
                Dimension p = components[i].getPreferredSize();
                d.width = Math.max(d.width, p.width);
                d.height = Math.max(d.height, p.height);
            }
        }
        for (int i = 0; i < components.length; i++)
        {
            components[i].setPreferredSize(d);
            components[i].setMinimumSize(d);
            components[i].setMaximumSize(d);
        }
    }

    /** Closes the dialog that holds the source of the event. */
    public static class IC_DisposeActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object src = e.getSource();
            Window w = src instanceof Component ? SwingUtilities.getWindowAncestor((Component) src) : null;
            if (w instanceof AbstractAIFDialog)
                ((AbstractAIFDialog) w).disposeDialog();
            else if (w != null)
                w.dispose();
        }
    }
}
