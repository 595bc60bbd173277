/*
 * Builds a title bar for another component: a menu button on the left, a label painted with a
 * horizontal gradient in the middle, and a maximize/restore button on the right. The left icon
 * panel and the left-side buttons use the gradient's start color and the right side uses its end
 * color, so the bar reads as one continuous gradient. The menu button stays disabled until setMenu
 * supplies a popup; when a resize handler is present, setMenu also appends Maximize and Restore
 * entries. Clicks on those entries and on the size button reach actionPerformed, which calls the
 * handler and keeps the button's selected state and the entries' enabled states in agreement.
 */
package com.velnerix.iman.classification.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

/**
 * G4MTitleBar, title bar with a menu button, a gradient title label and
 * a button to maximize or restore the component it belongs to.
 *
 */
public class G4MTitleBar extends JPanel implements ActionListener {
    private AbstractG4MContext m_context;
    private JComponent m_titleFor;
    /**
     * A null handler disables resizing: the size button stays disabled, setMenu adds no resize
     * entries and actionPerformed does nothing.
     */
    private InterfaceG4MResizeHandler m_resizeHandler;
    private JButton m_menuButton;
    private JButton m_sizeButton;
    private JLabel m_label;
    /**
     * Both entries exist only after setMenu ran with a resize handler; actionPerformed checks
     * m_maximizeMenuEntry for null before touching either of them.
     */
    private JMenuItem m_maximizeMenuEntry;
    private JMenuItem m_restoreMenuEntry;
    private JPopupMenu m_menu;

    private String m_registryBaseKey = "";
    /**
     * Left (darker) and right (lighter) ends of the label gradient; they are also the backgrounds
     * of the controls on each side, so their edges match the gradient ends.
     */
    private Color m_startColor = new Color(0xA0A0A0);
    private Color m_endColor = new Color(0xF0F0F0);
    private JPanel m_titleBarPanel;
    private JPanel m_iconPanel;
    private JPanel m_iconPanel2;

    /**
     * G4MTitleBar, Constructor of G4MTitleBar
     * 
     * @param context - AbstractG4MContext
     * @param titleFor - JComponent
     */
    public G4MTitleBar(AbstractG4MContext context, JComponent titleFor, InterfaceG4MResizeHandler resizeHandler, String registryBaseKey) {
        m_context = context;
        m_resizeHandler = resizeHandler;
        m_titleFor = titleFor;
        m_registryBaseKey = registryBaseKey;

        // The fields above must be assigned first, because createSizeButton reads m_resizeHandler
        // and createLabel reads m_registryBaseKey.
        createLayout();
    }

    /**
     * createLayout, Creates the layout for the titlebar
     */
    private void createLayout() {
        Border border = BorderFactory.createRaisedBevelBorder();
        setBorder(border);

        m_menuButton = createMenuButton();
        m_label = createLabel();
        m_sizeButton = createSizeButton();

        m_iconPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        m_iconPanel.setBackground(m_startColor);

        m_iconPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        m_iconPanel2.setBackground(m_endColor);

        // Nested layout: inside the center of the bar, added buttons sit in m_iconPanel left of
        // the label and m_iconPanel2 right of it, and the label takes the remaining width.
        m_titleBarPanel = new JPanel(new BorderLayout());
        m_titleBarPanel.add(BorderLayout.WEST, m_iconPanel);
        m_titleBarPanel.add(BorderLayout.CENTER, m_label);
        m_titleBarPanel.add(BorderLayout.EAST, m_iconPanel2);

        setLayout(new BorderLayout());
        add(BorderLayout.WEST, m_menuButton);
        add(BorderLayout.CENTER, m_titleBarPanel);

        add(BorderLayout.EAST, m_sizeButton);
    }

    /**
     * createMenuButton, Creates a new menubutton with the default icon
     * 
     * @return JButton
     */
    private JButton createMenuButton() {
        JButton button = new JButton(m_context.getRegistry().getImageIcon("g4mTitleBar.menubutton.ICON"));

        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        // Disabled because no popup exists yet; setMenu enables it.
        button.setEnabled(false);
        button.setBackground(m_startColor);
        button.setToolTipText(m_context.getRegistry().getString("g4mTitleBar.menubutton.TIP"));
        button.setBorderPainted(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showMenu();
            }
        });

        return button;
    }
    
    public void changeMenuButton( ImageIcon newIcon )
    {
    	m_menuButton.setIcon( newIcon );
    }

    /**
     * createSizeButton, Creates the sizebutton
     * 
     * @return JButton
     */
    private JButton createSizeButton() {
        JButton button = new JButton(m_context.getRegistry().getImageIcon("g4mTitleBar.resize.maximize.ICON"));

        // A JButton is not toggled by clicks, so its selected state changes only through
        // setSelected in actionPerformed; it therefore records whether the component is maximized
        // and shows the restore icon while it is.
        button.setSelectedIcon(m_context.getRegistry().getImageIcon("g4mTitleBar.resize.restore.ICON"));
        button.setToolTipText(m_context.getRegistry().getString("g4mTitleBar.resize.TIP"));
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setEnabled(m_resizeHandler != null);
        button.setBackground(m_endColor);
        button.addActionListener(this);
        button.setBorderPainted(false);

        return button;
    }

    /**
     * createLabel, Creates the label, all titles are displayed here
     * 
     * @return JLabel
     */
    private JLabel createLabel() {
        // The two leading spaces indent the text from the gradient's left edge; setTitle adds the
        // same prefix. A missing registry key yields an empty title.
        JLabel label = new JLabel("  " + m_context.getRegistry().getString(m_registryBaseKey + ".titleBar.LABEL", "")) {

            @Override
            public void paint(Graphics g) {
                Graphics2D g2d = (Graphics2D) g;

                // Title bar's background
                Dimension size = getSize();
                // The gradient runs horizontally along the vertical middle; a label 201 pixels
                // wide gets the start color at x 0 and the end color at x 200, interpolated in
                // between.
                GradientPaint background = new GradientPaint(0, size.height / 2, m_startColor, size.width - 1, size.height / 2,
                    m_endColor);

                g2d.setPaint(background);
                g2d.fillRect(0, 0, size.width, size.height);

                // Title bar's foreground (text and icons)
                g.setColor(Color.black);
                // The background is filled first, so super.paint draws the text and icon on top of
                // the gradient.
                super.paint(g);
            }
        };

        label.setForeground(Color.white);
        label.setBackground(Color.RED);

        return label;
    }

    /**
     * clearIconPanel, Removes all stuff from the iconpanel
     */
    public void clearIconPanel() {
        m_iconPanel.removeAll();
    }

    /**
     * showMenu, Shows the menu for this titlebar
     */
    private void showMenu() {
        // Without a menu a click does nothing; the popup opens just below the button, aligned with
        // its left edge.
        if (m_menu != null) {
            m_menu.show(m_menuButton, 0, m_menuButton.getHeight());
        }
    }

    /**
     * setTitle, Sets the title for this context
     * 
     * @param title - String
     */
    public void setTitle(String title) {
        m_label.setText("  " + title);
    }

    /**
     * @param menu popup menu shown by the menu button
     */
    public void setMenu(JPopupMenu menu) {
        m_menu = menu;

        // Add the Resize Menu Entrys
        if (m_resizeHandler != null) {
            m_menu.addSeparator();

            m_maximizeMenuEntry = new JMenuItem(m_context.getRegistry().getString("g4mTitleBar.resize.maximize.TITLE",
                "!!! Maximize"), m_context.getRegistry().getImageIcon("g4mTitleBar.resize.maximize.ICON"));
            m_maximizeMenuEntry.setActionCommand("maximize");
            m_maximizeMenuEntry.addActionListener(this);
            m_menu.add(m_maximizeMenuEntry);

            m_restoreMenuEntry = new JMenuItem(m_context.getRegistry().getString("g4mTitleBar.resize.restore.TITLE", "!!! Restore"),
                m_context.getRegistry().getImageIcon("g4mTitleBar.resize.restore.ICON"));
            m_restoreMenuEntry.setActionCommand("restore");
            m_restoreMenuEntry.addActionListener(this);
            // Restore starts disabled and Maximize enabled, matching an unselected size button;
            // actionPerformed flips both on every resize.
            m_restoreMenuEntry.setEnabled(false);
            m_menu.add(m_restoreMenuEntry);
        }

        // The menu button is enabled exactly when a menu is set.
        m_menuButton.setEnabled(m_menu != null);
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = null;

        // The size button maps its selected state to a command: selected (maximized) asks for
        // restore, unselected asks for maximize.
        if (e.getSource() == m_sizeButton) {
            if (m_sizeButton.isSelected()) {
                cmd = "restore";
            } else {
                cmd = "maximize";
            }
        } else {
            // Any other source is expected to be one of the two menu entries, whose action
            // commands are "maximize" and "restore".
            cmd = ((JMenuItem) e.getSource()).getActionCommand();

        }

        // Without a handler neither the size button is enabled nor do the resize entries exist, so
        // this only guards direct calls.
        if (m_resizeHandler != null) {
            if (cmd.equals("maximize")) {
                m_resizeHandler.maximizeComponent(m_titleFor);
                if (m_maximizeMenuEntry != null) {
                    m_maximizeMenuEntry.setEnabled(false);
                    m_restoreMenuEntry.setEnabled(true);
                }
                // Example: a first click on the size button finds it unselected, sends "maximize",
                // disables Maximize, enables Restore and selects the button, so the next click
                // sends "restore" and reverses all three.
                m_sizeButton.setSelected(true);
            } else if (cmd.equals("restore")) {
                m_resizeHandler.resetComponent(m_titleFor);
                if (m_maximizeMenuEntry != null) {
                    m_maximizeMenuEntry.setEnabled(true);
                    m_restoreMenuEntry.setEnabled(false);
                }
                m_sizeButton.setSelected(false);
            }
        }
    }
    
    /**
     * Adds a caller-supplied button to the left icon panel, styled like the menu button;
     * theListener is attached directly, so its clicks do not pass through actionPerformed.
     */
    public void addButtonToTitleBar(String sName, JButton theButton, boolean enabled, ActionListener theListener)
    {
    	theButton.setMargin(new Insets(0, 0, 0, 0));
        theButton.setFocusPainted(false);
        theButton.setEnabled(enabled);
        theButton.addActionListener(theListener);
        theButton.setBorderPainted(false);
        theButton.setBackground(m_startColor);
        theButton.addMouseListener(new RolloverListener());
        
        m_iconPanel.add( theButton );
    }
}
