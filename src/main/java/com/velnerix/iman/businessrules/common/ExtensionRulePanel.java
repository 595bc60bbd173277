/*
 * Hosts two tabs, one to define extensions and one to assign them, and builds them only when first
 * needed. madeVisible queues a session operation that calls initializePanel under a wait cursor
 * and a status message, and a listener revalidates and repaints the panel when that operation
 * ends. Once built, a tab change listener guards each switch. Leaving a dirty define or assign
 * panel asks for confirmation: YES discards the edits, and any other answer selects the previous
 * tab again. Moving to the assign tab while the define panel is clean refreshes the assign table
 * for the selected extension point.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Main container for extension rule application
 *
 */

public class ExtensionRulePanel extends JPanel
{

    private IMANSession imanSession;
    private Registry reg = Registry.getRegistry(this);
    private JTabbedPane tabbedPane = new JTabbedPane();
    private ExtensionDefinePanel definePanel = null;
    private ExtensionAssignPanel assignPanel = null;
    /**
     * Tab indices that match the order in which initializePanel adds the tabs: the define tab
     * first, then the assign tab.
     */
    public static int EXTENSIONDEFINEPANEL = 0;
    public static int EXTENSIONASSIGNPANEL = 1;
    protected boolean constructed = false;

    /**
     * Only stores the session; the define and assign panels stay null until initializePanel runs.
     */
    public ExtensionRulePanel(IMANSession session)
    {
        if (session == null)
        {
            return;
        }
        imanSession = session;
    }

    public void initializePanel()
    {
        definePanel = new ExtensionDefinePanel(imanSession);
        // Gives the define panel the shared tab pane; the assign panel gets no such reference.
        definePanel.setTabbedPane(tabbedPane);
        assignPanel = new ExtensionAssignPanel(imanSession);
        tabbedPane.addTab(reg.getString("EXT.defineExtensionTabName"), definePanel);
        tabbedPane.addTab(reg.getString("EXT.assignExtensionTabName"), assignPanel);

        setLayout(new BorderLayout());
        add("Center", tabbedPane);

        // Registered after both tabs exist, so the selection change caused by inserting the first
        // tab never reaches this handler.
        tabbedPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                JTabbedPane pane = (JTabbedPane) event.getSource();

                // The handler sees only the newly selected index, and with two tabs selecting one
                // means the other was just left.
                int sel = pane.getSelectedIndex();
                if (sel == EXTENSIONASSIGNPANEL && definePanel.isDirty()){
                   // Selecting the define tab again on a non-YES answer re-enters this handler
                   // with the define index, and that branch acts only if the assign panel is
                   // dirty.
                   int response = ConfirmationDialog.post(imanSession.getCurrentDestkop(),
                   reg.getString("Ext.changesLost"), reg.getString("EXT.looseChanges"));
                   // Response YES accepts losing the edits: the define panel's detail view is
                   // refreshed from its selection and the panel is marked clean. Any other answer
                   // returns to the define tab.
                   if (response == ConfirmationDialog.YES){
                        definePanel.updateExtensionDetailPanelWithSelection();
                        definePanel.setDirty(false);
                   }else{
                       //Go back to the last panel
                        tabbedPane.setSelectedIndex(EXTENSIONDEFINEPANEL);
                   }
                }else if (sel == EXTENSIONASSIGNPANEL  && !definePanel.isDirty()){
                   //send the data to be updated to assign panel to display
                    assignPanel.updateTableForSelectedExPt();
                }else if(sel == EXTENSIONDEFINEPANEL && assignPanel.isDirty()){
                    // Unlike the define-panel prompt, this dialog is posted without the desktop as
                    // its parent.
                    int response1 = ConfirmationDialog.post(reg.getString("Ext.changesLost"),
                    reg.getString("EXT.looseChanges"));
                    if (response1 == ConfirmationDialog.YES){
                        // On YES the assign panel's contents are cleared as well as marked clean,
                        // whereas the define panel is refreshed from its selection.
                        assignPanel.clearAll();
                        assignPanel.setDirty(false);
                    }else{
                       //Go back to the last panel
                        tabbedPane.setSelectedIndex(EXTENSIONASSIGNPANEL);
                    }
                }
            }
        });
    }

    public void madeVisible(boolean intialize)
    {
        // constructed is set only inside the queued operation, after initializePanel succeeds. A
        // failed build leaves it false, so a later call retries. Calls made before the operation
        // runs each queue another operation, which does nothing once the panel is built.
        if (intialize && !constructed)
        {
            AbstractAIFOperation addTypeComponents = new AbstractAIFOperation()
            {
                public void executeOperation()
                {
                    if (constructed)
                    {
                        return;
                    }
                    try
                    {
                        String status = reg.getString("EXT.loadingExtRules",
                                "Loading Extension Rule application ...");
                        imanSession.setStatus(status);
                        // The wait cursor is set before the build, so it shows for the whole of
                        // initializePanel.
                        ExtensionRulePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        initializePanel();
                        constructed = true;
                    }
                    catch (Exception e)
                    {
                        MessageBox.post(imanSession.getCurrentDestkop(), e);
                    }
                    // Runs after both success and failure, so the cursor and the status bar are
                    // always reset.
                    ExtensionRulePanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    imanSession.setStatus(null);
                }
            };

            addTypeComponents.addOperationListener(new InterfaceAIFOperationListener()
            {
                public void startOperation(String commandId) {}

                public void endOperation()
                {
                    // Revalidation happens in the end listener because the tabs are added to the
                    // panel after it may already be on screen.
                    ExtensionRulePanel.this.revalidate();
                    ExtensionRulePanel.this.repaint();
                }
            });

            imanSession.queueOperation(addTypeComponents);
        }
    }
}
