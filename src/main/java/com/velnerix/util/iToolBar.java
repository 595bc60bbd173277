package com.velnerix.util;

import java.awt.Component;

import javax.swing.JToolBar;
import javax.swing.LookAndFeel;

/**
 * Extends the functionality of JToolBar to use flat buttons and
 * (optionally) 3D borders around the toolbar.
 * <p>
 * The flat look setting is shared by all toolbars. Once it is disabled, it
 * stays disabled until it is enabled again: <code>toolbar.setFlatLook(true)</code>.
 */
 
public class iToolBar extends JToolBar {

    /**
     * Shared by every instance. Calling setFlatLook on one toolbar changes it for all toolbars,
     * but only that toolbar's own children and border are refreshed.
     */
    private static boolean flatLook = true;

    // Whether separators are shown.
    private static boolean displaySeparator = true;

    protected static boolean unix;

    static {
        String osName = System.getProperty("os.name");
        // If os.name is missing, unix stays false. Any name without "Windows" in it counts as
        // unix.
        unix = (osName != null) && osName.indexOf("Windows") < 0;
    }
    
/**
 * Creates a new tool bar.
 * Two parameters let you specify 1) the direction of the toolbar
 * and 2) the name of the toolbar
 */
 
    public iToolBar() { 
        super();
        init();
    }

    public iToolBar(int orientation) { 
        super(orientation);
        init();
    }

    public iToolBar(String name) { 
        super(name);
        init();
    }

    public iToolBar(String name, int orientation) { 
        super(name, orientation);
        init();
    }
 
/** 
 * Initialize the borders.
 */

     private void init() {
        // This is read once at construction, so a toolbar built while flat look is off keeps the
        // default border.
        if(flatLook) {
            LookAndFeel.installBorder(this, "MenuBar.border");
        }

        this.setBorderPainted(true);
    }

/** 
 * Returns whether the flat look is active.
 */

    public boolean isFlatLook() {
        return flatLook;
    }

/** 
 * Change into / out of flat look.
 */

    public void setFlatLook(boolean b) {

        if(flatLook != b) {
            // Assigned before the loop because setChildLook passes this field, not the argument,
            // to each child.
            flatLook = b;
            Component[] com=this.getComponents ();
            for (int i = com.length - 1; i >= 0; i--) {
                setChildLook(com[i]);
            }
            LookAndFeel.installBorder(this, b ? "MenuBar.border" : "ToolBar.border");
        }
    }

    public void updateUI() {
        super.updateUI();
        // A look-and-feel change reinstalls the default border, so the current flat choice is
        // applied again.
        LookAndFeel.installBorder(this, flatLook ? "MenuBar.border" : "ToolBar.border");
    }

    // Activate / deactivate changed to flat mode
    private void setChildLook(Component co) {
        if(co instanceof iButton) {
            ((iButton) co).setFlatLook(flatLook);
        } else if(co instanceof iToggleButton) {
            ((iToggleButton) co).setFlatLook(flatLook);
        }
    }

/**
 * Add a separator to the toolbar.
 */
 
    public void addSeparator() {
        Separator separator=new Separator();
        add(separator);
        // The separator is added even when hidden, so component indexes are the same either way.
        separator.setVisible(displaySeparator);
    }
    
    /**
     * Returns its argument for chaining. Off unix it does nothing unless toolBar is non-null and
     * flat look is on, so MenuBar.border is the only border it installs there.
     */
    public static JToolBar setFlatLook(JToolBar toolBar) {
        if(!unix) {
            if(toolBar != null && flatLook)  {

                if(!displaySeparator) {
                    int size = toolBar.getComponentCount();
                    for(int i = 0; i < size; i++) {
                        if(toolBar.getComponentAtIndex(i) instanceof JToolBar.Separator) {
                            toolBar.getComponentAtIndex(i).setVisible(false);
                        }
                    }
                }

                LookAndFeel.installBorder(toolBar, flatLook ? "MenuBar.border" : "ToolBar.border");
                toolBar.setBorderPainted(true);
                toolBar.setFloatable(true);
            }
        } else {
            LookAndFeel.installBorder(toolBar, "ToolBar.border");
            toolBar.setFloatable(true);
        }
        return toolBar;
    }
}
