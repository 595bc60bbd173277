/*
 * Popup button that hosts a generic selection panel and reacts when the user double-clicks a row
 * in that panel's table. Every constructor rejects null arguments and then calls initialize, which
 * loads the icon and tip from the registry and registers this button as a listener on the panel if
 * one is present. The panel fires a SelectComponentEvent on a double-click. processSelectComponent
 * then opens the component in the application, if one was given, and closes the popup.
 */
package com.velnerix.iman.common.genericselection;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.Insets;

import javax.swing.SwingConstants;

/**
 * Popup button that shows a generic selection panel and opens the selected component
 */
public class GenericSelectionButton extends AbstractPopupButton implements SelectComponentListener {

    /**
     * Null when the button is built from a session, so a selection then only closes the popup.
     */
    private AbstractAIFUIApplication app = null;

    private AbstractGenericSelectionPanel selectionPanel;

    private Registry registry;

    public GenericSelectionButton(AbstractAIFUIApplication app, AbstractGenericSelectionPanel selectionPanel) {
        if (app == null || selectionPanel == null)
            throw new IllegalArgumentException("ERROR: GenericSelectionButton() Does Not Accept Null Arguments");
        this.app = app;
        this.selectionPanel = selectionPanel;
        initialize();
    }

    public GenericSelectionButton(AbstractAIFUIApplication appl) {
        if (appl == null)
            throw new IllegalArgumentException("ERROR: GenericSelectionButton() Does Not Accept Null Arguments");
        app = appl;
        initialize();
    }

    /**
     * The session is only checked for null; it is not stored anywhere.
     */
    public GenericSelectionButton(IMANSession session, AbstractGenericSelectionPanel selectionPanel) {
        if (session == null || selectionPanel == null)
            throw new IllegalArgumentException("ERROR: GenericSelectionButton() Does Not Accept Null Arguments");
        this.selectionPanel = selectionPanel;
        initialize();
    }

    public GenericSelectionButton(IMANSession session) {
        if (session == null)
            throw new IllegalArgumentException("ERROR: GenericSelectionButton() Does Not Accept Null Arguments");
        initialize();
    }

    /**
     * The panel's add method skips a listener it already holds, so setting the same panel twice
     * registers this button once. Passing null leaves the button with no panel.
     */
    public void setSelectionPanel(AbstractGenericSelectionPanel selectionPanel) {
        this.selectionPanel = selectionPanel;
        if (selectionPanel != null) {
            selectionPanel.addSelectComponentListener(this);
        }
    }

    /**
     * Delegates to the current panel, so a panel must be set before this is called.
     */
    public synchronized void addSelectComponentListener(SelectComponentListener l) {
        selectionPanel.addSelectComponentListener(l);
    }

    public synchronized void removeSelectComponentListener(SelectComponentListener l) {
        selectionPanel.removeSelectComponentListener(l);
    }

    public void postUp() {
        // call default post up behavior
        super.postUp();
    }

    /**
     * Uses the registry that initialize sets in every constructor, and places the panel in the
     * popup's center.
     */
    public void initPopupWindow() {
        getPanel().add("Center", selectionPanel);

        // set popup title
        setPopupTitle(registry.getString("genericSelectionButton.TITLE"));
    }

    public void setTableColumn(String[] columnNames, String prefName) {
        selectionPanel.setTableColumn(columnNames, prefName);
    }

    public void setTableColumnWidths(String[] colWidths) {
        selectionPanel.setTableColumnWidths(colWidths);
    }

    public AbstractGenericSelectionPanel getSelectionPanel() {
        return selectionPanel;
    }

    // open selected component in the application
    public void processSelectComponent(SelectComponentEvent evt) {
        // The cast expects the panel's table rows to hold IMANComponent instances.
        IMANComponent component = (IMANComponent) evt.getComponent();

        if (component != null) {
            // open component in the application
            if (app != null) {
                app.open(component);
            }

            // Runs whenever a component arrived, even when there is no application to open it in.
            postDown();
        }
    }

    private void initialize() {
        // set the registry
        registry = Registry.getRegistry("com.velnerix.iman.common.genericselection.genericselection");

        // set button icon
        setIcon(registry.getImageIcon("genericSelectionButton.ICON"));

        // set button tip
        setToolTipText(registry.getString("genericSelectionButton.TIP"));

        // set button margins
        setMargin(new Insets(0, 0, 0, 0));

        // turn focus off
        setFocusPainted(false);

        // set vertical allignment
        setSuggestedVerticalAlignment(SwingConstants.TOP);

        // add selection panel listener
        if (selectionPanel != null) {
            // Without this registration, double-clicks in the panel's table would never reach
            // processSelectComponent.
            selectionPanel.addSelectComponentListener(this);
        }
    }

}
