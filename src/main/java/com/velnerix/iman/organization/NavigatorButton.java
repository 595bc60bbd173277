/*
 * Builds a popup button whose popup holds four icon buttons (load all, append, previous, next) in
 * a single row. The constructor sets the button's own icon and tooltip from the application's
 * registry. initPopupWindow builds the popup contents from that same registry, so appReg must be
 * set before it runs. The button row is wrapped in a bordered panel, and that wrapper is added to
 * the panel returned by the inherited getPanel. postUp and beforePopupWindowGoesDown override
 * inherited hooks.
 */
package com.velnerix.iman.organization;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.organization.OrganizationTree;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class NavigatorButton extends AbstractPopupButton {
    /**
     * Registry of the owning application, fetched once in the constructor and used for every icon,
     * tooltip and title lookup in this class.
     */
    private Registry appReg;
    private AbstractAIFUIApplication app;
    private JButton nextButton;
    private JButton previousButton;
    private JButton appendButton;
    private JButton loadAllButton;

    public NavigatorButton(AbstractAIFUIApplication app, OrganizationTree tree) {
        super();
        this.app = app;
        // Order matters here: app must be assigned before its registry is read, and the registry
        // must be read before any icon or string lookup.
        appReg = this.app.getRegistry();
        setIcon(appReg.getImageIcon("navigatorButton.ICON"));
        setToolTipText(appReg.getString("navigatorButton.TIP"));
        setSuggestedVerticalAlignment(1);
    }

    /**
     * Method to instantiate the window.
     */
    public void initPopupWindow() {
        // Each button gets a zero margin and starts enabled. All four go into this row panel with
        // the same constraint, in the order load all, append, previous, next.
        JPanel panel = new JPanel(new HorizontalLayout());
        JPanel borderPanel = new JPanel(new BorderLayout());

        appendButton = new JButton(appReg.getImageIcon("appendButton.ICON"));
        appendButton.setMargin(new Insets(0, 0, 0, 0));
        appendButton.setEnabled(true);
        appendButton.setToolTipText(appReg.getString("appendButton.TOOLTIP"));
        appendButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e)  {

				}
            });

        previousButton = new JButton(appReg.getImageIcon("previousButton.ICON"));
        previousButton.setMargin(new Insets(0, 0, 0, 0));
        previousButton.setEnabled(true);
        previousButton.setToolTipText(appReg.getString("previousButton.TOOLTIP"));
        previousButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e)  {

				}
            });

        nextButton = new JButton(appReg.getImageIcon("nextButton.ICON"));
        nextButton.setMargin(new Insets(0, 0, 0, 0));
        nextButton.setEnabled(true);
        nextButton.setToolTipText(appReg.getString("nextButton.TOOLTIP"));
        nextButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e)  {

				}
            });

        loadAllButton = new JButton(appReg.getImageIcon("loadAllButton.ICON"));
        loadAllButton.setMargin(new Insets(0, 0, 0, 0));
        loadAllButton.setEnabled(true);
        loadAllButton.setToolTipText(appReg.getString("loadAllButton.TOOLTIP"));
        loadAllButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e)  {

				}
            });

        panel.add("right.nobind.center.center", loadAllButton);
        panel.add("right.nobind.center.center", appendButton);
        panel.add("right.nobind.center.center", previousButton);
        panel.add("right.nobind.center.center", nextButton);


        /*
        	Create the settings panel
        */   
        borderPanel.setBorder( BorderFactory.createEmptyBorder(2, 2, 2, 2));
        // The row sits at the top of a BorderLayout panel that has a 2-pixel empty border on every
        // side. That wrapper is what gets added to the popup's panel.
        borderPanel.add("North", panel);
        setPopupTitle(appReg.getString("countPrefButton.TITLE"));
        getPanel().add(borderPanel);
    }

    public void postUp() {
        // Defers to the inherited behaviour and adds nothing.
        super.postUp();
    }

    public void beforePopupWindowGoesDown() {
    }

}
