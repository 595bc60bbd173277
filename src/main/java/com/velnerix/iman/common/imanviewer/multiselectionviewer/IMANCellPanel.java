/*
 * Shows one component's visualization in a header panel that sits as a cell of a
 * MultiSelectionViewer grid, and lets the user swap between the grid and one enlarged cell.
 * setComponent builds a fresh IMANViewerPanel for the given component and makes it the panel's
 * contents. A double-click on the panel, the expand and collapse overrides, and the title icon's
 * popup menu all lead to maximize and minimize. Those two methods keep the isMaximized flag,
 * switch the expand button icon and call back into the parent viewer to swap layouts. The size and
 * screen location saved on the first maximize are what minimize restores.
 */
package com.velnerix.iman.common.imanviewer.multiselectionviewer;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;
import com.velnerix.util.header.HeaderPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.EtchedBorder;

/**
 *  A header panel showing the visualization view of one component
 *  inside a multi-selection viewer.
 */
public class IMANCellPanel extends HeaderPanel
{
    /**
     * Static, so every cell shares one instance; each constructor reassigns it from the same
     * bundle name, and the icon switches and popup menu read from it.
     */
    private static Registry registry = null;

    /**
     * Application of the enclosing viewer panel, passed to each IMANViewerPanel that setComponent
     * builds; it must be an AbstractIMANApplication or that cast throws ClassCastException.
     */
    private AbstractAIFUIApplication app = null;

    protected MultiSelectionViewer parentPane = null;

    protected IMANComponent targetComponent = null;

    /**
     * Captured only by the first maximize, while still null, so later maximizes never overwrite it
     * and minimize always restores the size and location from that first time.
     */
    private Dimension originalDimension = null;

    private Point originalLocation = null;

    /**
     * Row and column start at -1 and are only read through getRow and getColumn here.
     */
    private int row = -1;

    private int column = -1;

    /**
     * Chooses which branch maximize and minimize take, and which popup menu item is enabled.
     */
    private boolean isMaximized = false;

    /**
     * Constructs a new IMANCellPanel with specified callback panel.
     * 
     * @param parentPane
     *            MultiSelectionViewer
     * @param parentPanel
     *            IMANViewerPanel
     */
    public IMANCellPanel( MultiSelectionViewer parentPane,
                          IMANViewerPanel parentPanel)
    {
        // Passes a null dimension, so no preferred size is set and the layout falls back to the
        // size the panel computes for its contents.
        this( parentPane, parentPanel, null);
    }

    /**
     * Constructs a new IMANCellPanel with specified callback panel.
     * 
     * @param parentPane
     *            MultiSelectionViewer
     * @param parentPanel
     *            IMANViewerPanel
     * @param width
     *            int
     * @param height
     *            int
     */
    public IMANCellPanel( MultiSelectionViewer parentPane,
                          IMANViewerPanel parentPanel,
                          int width,
                          int height)
    {
        // Wraps width and height in a Dimension that becomes the preferred size;
        // MultiSelectionViewer passes its computed cell size through this constructor.
        this( parentPane, parentPanel, new Dimension( width, height));
    }

    /**
     * Constructs a new IMANCellPanel with specified callback panel.
     * 
     * @param parentPane
     *            MultiSelectionViewer
     * @param parentPanel
     *            IMANViewerPanel
     * @param dimension
     *            Dimension
     */
    public IMANCellPanel( MultiSelectionViewer parentPane,
                          IMANViewerPanel parentPanel,
                          Dimension dimension)
    {
        // Store ref to parent
        //
        this.parentPane = parentPane;

        // Set the main border of the panel.
        setBorder( BorderFactory.createEtchedBorder( EtchedBorder.LOWERED));

        registry = Registry
                .getRegistry( "com.velnerix.iman.common.imanviewer.multiselectionviewer.multiselectionviewer");

        this.app = parentPanel.getApplication();

        // Set the dimension (preferred size) if there is one. If
        // none is specified, it will ask the UI to layout the
        // child and use whatever size is returned.
        //
        if ( dimension != null)
        {
            setPreferredSize( dimension);
        }
        addListeners();
        // The header close button is disabled, matching the popup menu's close item, which is
        // created disabled and has no listener.
        header.getCloseButton().setEnabled( false);
    }

    public void setComponent( Object component)
    {
        // The cast requires an IMANComponent and throws ClassCastException otherwise; each call
        // builds a new viewer panel that replaces the previous contents, and the title uses the
        // component's toString text and its type icon.
        this.targetComponent = (IMANComponent) component;
        IMANViewerPanel contentPanel = new IMANViewerPanel( (AbstractIMANApplication) app);
        contentPanel.setComponent( component);
        setContents( contentPanel);
        setTitle( component.toString(), IMANTypeRenderer.getIcon( component));
    }

    public IMANComponent getTargetComponent()
    {
        return targetComponent;
    }

    public int getRow()
    {
        return row;
    }

    public int getColumn()
    {
        return column;
    }

    public boolean isMaximized()
    {
        return isMaximized;
    }

    /**
     * Acts only when not yet maximized: the saved size must be captured before
     * parentPane.maximize, because that call resets this panel's preferred size to the viewer
     * panel's preferred size. When already maximized it only sets the expand button icon to
     * collapse.ICON.
     */
    protected void maximize()
    {
        JLabel expand = header.getExpandButton();

        if ( !isMaximized)
        {
            expand.setIcon( registry.getImageIcon( "expand.ICON"));
            isMaximized = true;

            if ( originalDimension == null)
            {
                originalDimension = getPreferredSize();
            }

            if ( originalLocation == null)
            {
                originalLocation = getLocationOnScreen();
            }

            parentPane.maximize( this);
        }
        else
        {
            expand.setIcon( registry.getImageIcon( "collapse.ICON"));
        }
    }

    /**
     * Mirror of maximize: when maximized it puts back the saved preferred size and location, then
     * parentPane.minimize clears the cell grid and re-adds every cell row by row; otherwise it
     * only sets the expand icon.
     */
    protected void minimize()
    {
        JLabel expand = header.getExpandButton();

        if ( isMaximized)
        {
            expand.setIcon( registry.getImageIcon( "collapse.ICON"));

            isMaximized = false;
            setPreferredSize( originalDimension);
            setLocation( originalLocation);
            parentPane.minimize( this);
        }
        else
        {
            expand.setIcon( registry.getImageIcon( "expand.ICON"));
        }
    }

    /**
     * Overrides HeaderPanel's collapse and expand so the header's own change is followed by the
     * matching minimize or maximize; since those check isMaximized first, a repeated call only
     * swaps the icon.
     */
    public void collapse()
    {
        super.collapse();
        minimize();
    }

    public void expand()
    {
        super.expand();
        maximize();
    }

    protected void addListeners()
    {
        addMouseListener( new MouseAdapter()
        {
            public void mouseReleased( MouseEvent e)
            {
                int clicks = e.getClickCount();

                // getModifiers is compared numerically: a left-button release carries BUTTON1_MASK
                // (16) and passes, while the middle (8) or right (4) button masks alone fall below
                // it. Only a double-click toggles between maximize and minimize.
                if ( (e.getModifiers() >= InputEvent.BUTTON1_MASK)
                        && clicks == 2)
                {
                    if ( !isMaximized)
                    {
                        maximize();
                    }
                    else
                    {
                        minimize();
                    }
                }
            }
        });

        header.getTitleIconLabel().addMouseListener(
                new MouseAdapter()
                {
                    public void mouseReleased( MouseEvent e)
                    {
                        int x = e.getX();
                        int y = e.getY();

                        // Popup-trigger releases post the menu at the click point. Other single
                        // left-button releases post it near the header's lower left corner, 3
                        // pixels left of its x and 3 pixels above its bottom edge. For example, a
                        // header at x 0, y 0 with height 24 gives (-3, 21).
                        if ( !e.isPopupTrigger())
                        {
                            int clicks = e.getClickCount();

                            if ( (e.getModifiers() >= InputEvent.BUTTON1_MASK)
                                    && clicks == 1)
                            {
                                // A new menu is built on each click so its enabled items match the
                                // current isMaximized value.
                                CellHeaderPopupMenu headerMenu = new CellHeaderPopupMenu(
                                        IMANCellPanel.this);
                                headerMenu.post(
                                        (Component) e.getSource(),
                                        header.getX() - 3,
                                        header.getY() + header.getHeight() - 3);
                            }
                        }
                        else
                        {
                            CellHeaderPopupMenu headerMenu = new CellHeaderPopupMenu(
                                    IMANCellPanel.this);
                            headerMenu.post( (Component) e.getSource(), x, y);
                        }
                    }
                } );
    }

    /**
     * CellHeaderPopupMenu Inner class
     * 
     * 
     * The CellHeaderPopupMenu provides the contextual menu to the
     * cell panel header.
     * 
     * 
     */
    private class CellHeaderPopupMenu extends JPopupMenu
    {
        /**
         * Receives IMANCellPanel.this, which is a HeaderPanel, so the instanceof checks in the
         * item actions pass and they call the outer maximize and minimize.
         */
        private JPanel parentPanel = null;

        private JMenuItem maximizeMenuItem = null;

        private JMenuItem minimizeMenuItem = null;

        private JMenuItem closeMenuItem = null;

        /**
         * Constructs a CellHeaderPopupMenu for a specified callback
         * panel.
         * 
         * @param parentPanel
         *            JPanel
         */
        public CellHeaderPopupMenu( JPanel parentPanel)
        {
            super();
            this.parentPanel = parentPanel;
            initializePopupMenu();
        }

        /**
         * Constructs a CellHeaderPopupMenu for a specified callback
         * panel and label.
         * 
         * @param parentPanel
         *            JPanel
         * @param label
         *            String
         */
        public CellHeaderPopupMenu( JPanel parentPanel,
                                    String label)
        {
            super( label);
            this.parentPanel = parentPanel;
            initializePopupMenu();
        }

        /**
         * Initializes the popup menu.
         */
        private void initializePopupMenu()
        {
            { // Maximize
                // Maximize is enabled only while not maximized and minimize only while maximized,
                // read once when the menu is built; the close item is disabled and has no action
                // listener.
                maximizeMenuItem = new JMenuItem( registry
                        .getString( "maximize.TEXT"));
                maximizeMenuItem
                        .setIcon( registry.getImageIcon( "collapse.ICON"));
                maximizeMenuItem.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e)
                    {
                        if ( parentPanel instanceof HeaderPanel)
                        {
                            maximize();
                        }
                    }
                } );

                maximizeMenuItem.setEnabled( !isMaximized);
            }

            { // Minimize
                minimizeMenuItem = new JMenuItem( registry
                        .getString( "minimize.TEXT"));
                minimizeMenuItem
                        .setIcon( registry.getImageIcon( "expand.ICON"));
                minimizeMenuItem.addActionListener( new ActionListener()
                {
                    public void actionPerformed( ActionEvent e)
                    {
                        if ( parentPanel instanceof HeaderPanel)
                        {
                            minimize();
                        }
                    }
                } );

                minimizeMenuItem.setEnabled( isMaximized);
            }

            { // Close
                closeMenuItem = new JMenuItem( registry
                        .getString( "close.TEXT"));
                closeMenuItem.setIcon( registry.getImageIcon( "close.ICON"));
                closeMenuItem.setEnabled( false);
            }

            // Items appear in the order maximize, minimize, separator, close.
            add( maximizeMenuItem);
            add( minimizeMenuItem);
            add( new JSeparator());

            add( closeMenuItem);
        }

        /**
         * Returns the maximize menu item.
         * 
         * @return JMenuItem
         */
        public JMenuItem getMaximizeMenuItem()
        {
            return maximizeMenuItem;
        }

        /**
         * Returns the minimize menu item.
         * 
         * @return JMenuItem
         */
        public JMenuItem getMinimizeMenuItem()
        {
            return minimizeMenuItem;
        }

        /**
         * Returns the close menu item.
         * 
         * @return JMenuItem
         */
        public JMenuItem getCloseMenuItem()
        {
            return closeMenuItem;
        }

        /**
         * Shows the CellHeaderPopupMenu.
         * 
         * @param invokerComponent
         *            Component
         * @param x
         *            int
         * @param y
         *            int
         */
        public void post( Component invokerComponent,
                          int x,
                          int y)
        {
            // Only forwards to show, with x and y taken in the invoker component's coordinate
            // space.
            show( invokerComponent, x, y);
        }
    }
}
