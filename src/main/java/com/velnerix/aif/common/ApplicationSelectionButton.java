/*
 * A registry-labelled popup hyperlink that lists applications the user may still add, one button
 * per application name. addApplication admits only names the desktop's authenticator authorizes
 * and that are not already in the applications table, which maps each name to its button so both
 * stay in step. Clicking a button drops it from the panel and table, stamps the current time into
 * the "ApplicationList" cookie under the name plus APPLICATION_LAST_ADDED_ON, reloads the
 * dispatcher's current group, closes the popup and loads the application;
 * addAllApplicationsToDispatcher does the same stamping for every listed name and then empties the
 * list. The registry r is set in initialize, called from the constructor, and every other method
 * reads its strings and icons from it.
 */
package com.velnerix.aif.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.AbstractPopupLink;
import com.velnerix.util.Cookie;
import com.velnerix.util.HyperLink;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * <P>Implement <CODE>AbstractPopupLink</CODE>, provide the hyper-link button.
 *
 */
public class ApplicationSelectionButton extends AbstractPopupLink {

    /**
     * Panel holding one ApplicationButton per listed name, stacked by VerticalLayout; it is
     * wrapped in a scroll pane only when initPopupWindow runs.
     */
    private JPanel mainPanel = null;
    private Registry r;
    /**
     * Maps application name to its button, so a name can be listed once, its button removed on
     * click, and the names returned by getApplications.
     */
    private Hashtable applications = new Hashtable();
    private AIFDesktop desktop = null;

    /**
     * Construct a <CODE>ApplicationSelectionButton</CODE>
     */
    public ApplicationSelectionButton(AIFDesktop desktop) {
        super();
        this.desktop = desktop;
        initialize();
    }

    /**
     * Puts the scrollable application list onto the popup window.
     */
    public void initPopupWindow() {
        JPanel panel = getPanel();

        // Relies on r, which initialize has already set during construction.
        setPopupTitle(r.getString("applicationSelectionButton.TITLE"));
        setPinnableButtonVisible(true);

        JScrollPane scrollPane = new JScrollPane(mainPanel);
        // The preferred size is a fraction of the screen (.25 by .15) rather than a fixed pixel
        // size, so the scroll pane scales with the display.
        scrollPane.setPreferredSize(
                AbstractAIFDialog.getSizeRelatedToScreen( .25, .15));
        panel.add("Center", scrollPane);
    }

    /**
     * Add an application descriptor to the button so that the list will include this
     * application.
     */
    public void addApplication(final String applicationName) {

        // if application is not authorized, do not insert it into the button
        if (!desktop.getAuthenticator().
                isApplicationAuthorized(desktop, applicationName)) {
            return;
        }

        // A duplicate name is ignored, so calling this repeatedly for the same application leaves
        // one button.
        if (applications.containsKey(applicationName)) {
            return;
        }

        // The button's text and its stored application object are both the looked-up title, not
        // the name; the name travels as the action command.
        final JButton button =
                new ApplicationButton(
                        r.getString(applicationName + ".TITLE"),
                        r.getImageIcon(applicationName + ".ICON", 20, 20));

        button.setMargin(new Insets(0, 0, 0, 0));
        button.setActionCommand(applicationName);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setHorizontalAlignment(SwingConstants.LEFT);

        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The button is found through the table by name, then the entry is dropped, so a
                // second add of the same name is accepted again later.
                mainPanel.remove((Component) applications.get(applicationName));
                applications.remove(applicationName);

                // Any exception while writing the cookie is caught and dropped, so the reload,
                // popup close and load below still run.
                try {
                    Cookie applicationList =
                            Cookie.getCookie("ApplicationList", true);
                    // The timestamp is stored as a decimal string of milliseconds since the epoch.
                    Long now = new Long(System.currentTimeMillis());

                    applicationList.setString(applicationName +
                                              AIFDesktop.APPLICATION_LAST_ADDED_ON, now.toString());
                    applicationList.close();
                } catch (Exception cookieError) {
                }

                // The reload follows the cookie write so the current group can pick up the new
                // stamp.
                desktop.getApplicationDispatcher().getCurrentGroup().reload();

                postDown();

                desktop.loadApplication(applicationName, null);
            }
        });

        button.addMouseListener(new MouseAdapter() {

            public void mouseEntered(MouseEvent me) {
                JButton button = (JButton) me.getSource();
                button.setForeground(HyperLink.LINKING_FOREGROUND);
                button.setBackground(SystemColor.activeCaption);
                button.repaint();
            }

            public void mouseExited(MouseEvent me) {
                JButton button = (JButton) me.getSource();
                button.setForeground(mainPanel.getForeground());
                button.setBackground(mainPanel.getBackground());
                button.repaint();
            }
        });

        mainPanel.add("top.bind.left", button);
        applications.put(applicationName, button);
    }

    /**
     * Returns the total number of applications in this popup link button.
     */
    public int getApplicationCount() {
        return applications.size();
    }

    /**
     * Returns selectable applications in popup link button.
     */
    public String[] getApplications() {
        // The names come in the Hashtable's enumeration order, which is unspecified; an empty
        // table yields a zero-length array, never null.
        Object keys[] = null;
        String applications[];

        if (this.applications.size() > 0) {
            applications = new String[this.applications.size()];

            Enumeration e = this.applications.keys();
            int i = 0;

            while (e.hasMoreElements()) {
                applications[i] = (String) e.nextElement();
                i++;
            }
        } else {
            applications = new String[0];
        }
        return applications;
    }

    /**
     * Add all applications to dispatcher.
     */
    public void addAllApplicationsToDispatcher() {
        // One timestamp is shared by every name, so all of them get the same last-added value.
        Long now = new Long(System.currentTimeMillis());

        try {
            Enumeration e = applications.keys();
            String applicationName = null;
            Cookie applicationList =
                    Cookie.getCookie("ApplicationList", true);

            while (e.hasMoreElements()) {
                applicationName = (String) e.nextElement();
                applicationList.setString(applicationName +
                                          AIFDesktop.APPLICATION_LAST_ADDED_ON, now.toString());
            }

            applicationList.close();
        } catch (Exception cookieError) {
        }

        // The panel and table are cleared even when the cookie write failed.
        mainPanel.removeAll();
        applications.clear();

        desktop.getApplicationDispatcher().getCurrentGroup().reload();
    }

    /**
     * Initializes variables and fields once a new instance is created.
     */
    private void initialize() {
        r = Registry.getRegistry(
                "com.velnerix.aif.common.common");

        // The link text, right alignment and tooltip come from the registry; the right alignment
        // is also what paint2's underline position assumes.
        setText(r.getString("more"));
        setHorizontalAlignment(SwingConstants.RIGHT);
        setToolTipText(r.getString("applicationSelection.TIP"));

        setArmWithUnderline(false);
        setOpaque(false);
        setOrientation(HORIZONTAL);
        setSuggestedHorizontalAlignment(SwingConstants.LEFT);
        setSuggestedVerticalAlignment(SwingConstants.TOP);

        // the main panel
        mainPanel = new JPanel(true);
        mainPanel.setLayout(new VerticalLayout(2, 2, 2, 2, 2));
        setForeground(HyperLink.FOREGROUND);
        // The colour is captured once after setting HyperLink.FOREGROUND, so mouse exit restores
        // that colour and not whatever is current.
        final Color defaultFrontColor = getForeground();
        addMouseListener(new MouseAdapter() {

            public void mouseEntered(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                setForeground(HyperLink.LINKING_FOREGROUND);
                repaint();
            }

            public void mouseExited(MouseEvent me) {
                setCursor(Cursor.getDefaultCursor());
                setForeground(defaultFrontColor);
                repaint();
            }
        });
    }

    /**
     * Draws an underline 3 pixels above the bottom edge, ending 3 pixels from the right, beneath
     * text assumed right-aligned; for a 100 by 20 button with 40-pixel text the line runs from x
     * 57 to 97 at y 17.
     */
    public void paint2(Graphics g) {
        super.paint(g);

        FontMetrics fontMetrics = getFontMetrics(getFont());
        Dimension size = getSize();
        int textWidth = getText() != null
                        ? fontMetrics.stringWidth(getText())
                        : 0;

        int x = size.width - textWidth - 3;
        int y = size.height - 3;

        g.drawLine(x, y, x + textWidth, y);
    }

    //innerclass ApplicationButton
    protected class ApplicationButton extends JButton {

        // the application's data element
        protected Object app = null;

        /**
         * A null application gives an empty label instead of failing on toString.
         */
        public ApplicationButton(Object app, Icon icon) {
            super(app == null
                  ? ""
                  : app.toString(), icon);
            this.app = app;
        }

        public Object getApplication() {
            return app;
        }
    }
}
