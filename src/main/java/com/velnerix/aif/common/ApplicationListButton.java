package com.velnerix.aif.common;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * <P>ApplicationListButton class is used to pop out a list of applications which have already loaded in
 * <CODE>AIFDesktop</CODE> before to let users switch easily.
 * <P>The button can be clicked to open a popup window that has a list of applications
 * on it. Each element on the list represents for a running instance of the application.
 * <P>The list of the applications is maintained when an application
 * is added to or removed from this button.
 *
 */
public class ApplicationListButton extends AbstractPopupButton {

    /**
     * Holds one button per application added through addApplication; every child is a JButton,
     * which removeApplication relies on.
     */
    private JPanel mainPanel = null;

    private AIFDesktop aifDesktop;

    /**
     * Construct a <CODE>ApplicationListButton</CODE>
     */
    public ApplicationListButton(final AIFDesktop aifDesktop) {
        // Both constructors build the list panel here, but only initPopupWindow puts it on the
        // popup.
        super();
        setLightWeightPopupEnabled(false);
        // the main panel
        mainPanel = new JPanel(true);
        mainPanel.setLayout(new VerticalLayout(1, 0, 0, 0, 0));
        mainPanel.setBorder(new BevelBorder(BevelBorder.RAISED));

        this.aifDesktop = aifDesktop;
    }

    public ApplicationListButton(final String text, final ImageIcon icon, final AIFDesktop aifDesktop) {
        super(text, icon);
        setLightWeightPopupEnabled(false);
        // the main panel
        mainPanel = new JPanel(true);
        mainPanel.setLayout(new VerticalLayout(1, 0, 0, 0, 0));

        // the prefered alignment of the button on popup window
        setSuggestedHorizontalAlignment(SwingConstants.LEFT);

        // the prefered position of various elements within this button
        setHorizontalTextPosition(SwingConstants.LEFT);

        this.aifDesktop = aifDesktop;
    }

    /**
     * Puts the application list onto the popup window and sets its title.
     */
    public void initPopupWindow() {
        getPanel().add(mainPanel);
        setPopupTitle(Registry.getRegistry(aifDesktop).getString("applicationList.POPUPTITLE"));
    }

    /**
     * Add an application descriptor to the button so that the list will include this
     * application.
     */
    public void addApplication(final AbstractAIFUIApplication app) {
        final JButton button = new JButton(app.getTitle(), app.getIcon());
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setHorizontalAlignment(SwingConstants.LEFT);
        button.setHorizontalTextPosition(SwingConstants.RIGHT);
        // The action command is the application's class name. removeApplication matches on it and
        // postApplication receives it, so applications of the same class share one command.
        button.setActionCommand(app.getClass().getName());
        button.addActionListener(new ActionListener() {

            /**
             * invoked when an action has been performed.
             * @param e the ActionEvent
             */
            public void actionPerformed(final ActionEvent e) {
                final JButton btn = (JButton) e.getSource();

                // perform the effects like regular swing button
                btn.setForeground(getForeground());
                // getForeground and getBackground resolve to this ApplicationListButton, so the
                // hover colours are reset to the popup button's own colours.
                btn.setBackground(getBackground());
                btn.repaint();

                // The popup is posted down before the desktop switches application.
                postDown();

                aifDesktop.postApplication(e.getActionCommand());
            }
        });
        button.addMouseListener(new MouseAdapter() {

            public void mouseEntered(final MouseEvent me) {
                final JButton btn = (JButton) me.getSource();
                btn.setForeground(SystemColor.activeCaptionText);
                btn.setBackground(SystemColor.activeCaption);
                btn.repaint();
            }

            public void mouseExited(final MouseEvent me) {
                final JButton btn = (JButton) me.getSource();
                btn.setForeground(getForeground());
                btn.setBackground(getBackground());
                btn.repaint();
            }
        });
        // "top.bind.left" is the VerticalLayout constraint that stacks entries from the top,
        // aligned left.
        mainPanel.add("top.bind.left", button);
        // Runs after every add and remove so the enabled state follows the desktop's application
        // count.
        validateAvailability();
    }

    public void removeApplication(final AbstractAIFUIApplication app) {
        final Component components[] = mainPanel.getComponents();
        final String className = app.getClass().getName();

        if ((components != null) && (className != null)) {
            for (int i = 0; i < components.length; ++i) {
                // Casts every child to JButton, which holds only while mainPanel is filled by
                // addApplication alone.
                if (className.equals(((JButton) components[i])
                        .getActionCommand())) {
                    // The loop does not stop at the first match, so every button with this class
                    // name is removed.
                    mainPanel.remove(components[i]);
                }
            }
        }
        validateAvailability();
    }

    /**
     * Enabled only when the desktop holds more than one application. A null vector or a single
     * application leaves nothing to switch to.
     */
    private void validateAvailability() {
        final Vector applications = aifDesktop.getApplications();

        if ((applications != null) && (applications.size() > 1)) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }
}
