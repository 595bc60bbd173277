/*
 * Shows the configured attachments of the main panel's current selection in a tree table, and
 * hands its own selected lines back as component contexts. processMainPanelSelectionChange drives
 * the flow. It first calls constructPanel, which builds the table, scroll pane and attachment
 * window only once. It then calls checkMainSelection, which rebuilds the tree through updatePanel
 * only when the root component of the selection changes. updatePanel, clear and enablePanel all
 * dereference the table, and updatePanel also uses the window, so constructPanel must have run
 * first. The fields attachmentTreeTable, attachmentWindow and rootComponent carry state between
 * these calls.
 */
package com.velnerix.iman.caese.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AttachmentsTreeTable;
import com.velnerix.cme.mpp.AttachmentsSubPanel;
import com.velnerix.iman.common.IMANTreeOpenEvent;
import com.velnerix.iman.common.IMANTreeOpenListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings( { "unchecked"})
public class CAEAttachmentsPanel extends AttachmentsSubPanel
{

    // Session cast from the application; it serves type lookup, preference reads and open
    // commands.
    private IMANSession session;
    private CAEAttachmentsTreeTable attachmentTreeTable;
    // Selection colors captured when the panel is built, so enablePanel can restore them after
    // dimming the table.
    private Color defaultSelectionBackground, defaultSelectionForeground;
    private AbstractBOMLineViewerApplication app;
    // Root of the last main-panel selection, compared by reference so that a new selection under
    // the same root skips the rebuild.
    private IMANComponent rootComponent;
    // Configured attachment window created in constructPanel; updatePanel asks it for each new top
    // line.
    private IMANComponentCfgAttachmentWindow attachmentWindow;

    /**
     * Constructor.
     */
    public CAEAttachmentsPanel(AbstractBOMLineViewerApplication theApp,
            String theName, IMANComponentBOMWindow mainPanelBomWindow)
    {
        super(theApp, theName, mainPanelBomWindow);
        session = (IMANSession) theApp.getSession();
        app = theApp;
    }

    /**
     * Builds the Attachments Panel.
     */
    protected void constructPanel()
    {

        // Set the Tree Table Panel
        if (treeTablePanel == null)
        {
            // A failure anywhere in the window setup is posted to the user, and the scroll pane
            // and layout are still built below.
            try
            {
                // Stays null when there is no main BOM window, so the attachment window is then
                // created without a revision rule.
                IMANComponentRevisionRule rule = null;
                attachmentTreeTable = new CAEAttachmentsTreeTable(session);

                if (mainPanelBomWindow != null)
                {
                    rule = (IMANComponentRevisionRule) mainPanelBomWindow.getReferenceProperty(
                            "revision_rule");
                }
                IMANComponentCfgAttachmentWindowType typeComponent = (IMANComponentCfgAttachmentWindowType) session
                        .getTypeComponent("CfgAttachmentWindow");
                // The window takes the main BOM window's revision rule and BOM window, so the
                // attachment lines follow the same configuration as the main panel.
                attachmentWindow = typeComponent.createAttachmentWindow(rule,
                        this.mainPanelBomWindow);
                
                String icmMode = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "Incremental_Change_Management");
                IMANProperty imanProperty = attachmentWindow.getIMANProperty("me_cfg_icm_mode");
                // Only the exact strings "true" and "True" switch incremental change mode on; any
                // other value, such as "TRUE" or "yes", stores false.
                if(icmMode.equals("true") || icmMode.equals("True"))
                {
                    imanProperty.setLogicalValue(true);
                }
                else
                {
                    imanProperty.setLogicalValue(false);
                }
                
                // The tree table is registered on the window type component, not on the window
                // instance, to receive its ME events.
                typeComponent.addMEEventListener(attachmentTreeTable);
                
            } catch (Exception ex)
            {
                MessageBox.post(ex);
            }
            JScrollPane treeContainerScrollPane = new JScrollPane();
            treeContainerScrollPane.setViewportView(attachmentTreeTable);
            treeContainerScrollPane.getViewport().putClientProperty(
                    "EnableWindowBlit", Boolean.TRUE);
            // The viewport, scroll pane and panel all take the table's background, so the empty
            // area below the last row matches the rows.
            treeContainerScrollPane.getViewport().setBackground(
                    attachmentTreeTable.getBackground());
            treeContainerScrollPane.setBackground(attachmentTreeTable
                    .getBackground());
            treeTablePanel = new JPanel(new BorderLayout());
            treeTablePanel.setBackground(attachmentTreeTable.getBackground());
            treeTablePanel.add(treeContainerScrollPane, BorderLayout.CENTER);
            // Read before any enablePanel call can swap the selection colors, so these are the
            // table's original values.
            this.defaultSelectionBackground = this.attachmentTreeTable
                    .getSelectionBackground();
            this.defaultSelectionForeground = this.attachmentTreeTable
                    .getSelectionForeground();

            registerWithTreeTable();
            add(treeTablePanel);
            validate();

            // Add to effectivity control change manager.
            if (app.getEffectivityChangeControl() != null)
                app.getEffectivityChangeControl().registerIncrementalChangePanel(
                        this);
            
            
            // When the table asks to open a node, the session's open command for that component
            // runs modelessly on the desktop; any error is posted against the desktop.
            IMANTreeOpenListener openListener = new IMANTreeOpenListener() {
                    
                    public void openTreeNode(IMANTreeOpenEvent openTreeEvent){
                        try {
                            IMANComponent componentToOpen = openTreeEvent.getComponentToOpen();
                            session.getOpenCommand(new Object[]{app.getDesktop() , componentToOpen}).executeModeless();
                        } catch (Exception ex) {
                            MessageBox.post(app.getDesktop(),ex);
                        }
                    }                    
            };
        
            attachmentTreeTable.addTreeOpenListener(openListener);
            Registry reg = Registry.getRegistry("com.velnerix.iman.caese.caese");
            // Each comma-separated name in the attachment.OPEN registry entry becomes one open
            // rule on the table; when the lookup yields null, no rules are added.
            String dsToOpen[] = reg.getStringArray("attachment.OPEN", ",");
            if (dsToOpen != null)
            {
                for (int i = 0; i < dsToOpen.length; i++)
                {
                    attachmentTreeTable.addOpenRule(dsToOpen[i]);
                }
            }
            
        }
    }

    public AIFComponentContext[] getTargetContexts()
    {
        AIFComponentContext[] targetContexts = null;

        if (attachmentTreeTable != null)
        {
            Object[] targetComponents = null;

            // get the list of selected components from the tree table.

            IMANComponentCfgAttachmentLine[] selectedComponents = attachmentTreeTable
                    .getSelectedIMANComponents();

            // An empty selection returns null rather than an empty array, and callers test for
            // null.
            if (selectedComponents != null && selectedComponents.length > 0)
            {
                int numObjects = 0;

                numObjects = selectedComponents.length;
                targetContexts = new AIFComponentContext[numObjects];

                // Builds one context per selected line, in selection order; for example, two
                // selected lines give a two-element array.
                for (int i = 0; i < numObjects; i++)
                {
                    try
                    {
                        IMANComponent selectedLine = null;
                        IMANComponent parentComp = null;

                        // The array is already typed as attachment lines, so this check only
                        // filters out null elements; a null element gets a context with a null
                        // parent.
                        if (selectedComponents[i] instanceof IMANComponentCfgAttachmentLine)
                        {
                            selectedLine = selectedComponents[i];
                            // Also set the selected CfgAttachmentLine's parent.
                            parentComp = selectedLine
                                    .getRelatedComponent("me_cl_parent");

                        }
                        // Create the new AIFComponentContext from the
                        // selected component.

                        targetContexts[i] = new AIFComponentContext(parentComp,
                                selectedComponents[i], "MEView Line");
                    } catch (IMANException ex)
                    {
                        // A failed parent lookup leaves only that slot null. For three lines where
                        // the second fails, the result is [context, null, context].
                        MessageBox.post(ex);
                    }
                }
            }

        }
        return targetContexts;

    }

    /**
     * Enables or disables the panel by switching the selection colors of the
     * attachments tree table.
     */
    public void enablePanel(boolean enable)
    {
        // Disabling only swaps the selection colors to system control colors; the table stays
        // interactive.
        if (enable)
        {
            attachmentTreeTable.setSelectionBackground(this.defaultSelectionBackground);
            attachmentTreeTable.setSelectionForeground(this.defaultSelectionForeground);
        }
        else
        {
            attachmentTreeTable.setSelectionBackground(SystemColor.control);
            attachmentTreeTable.setSelectionForeground(SystemColor.inactiveCaption);
        }
        this.repaint();
    }

    /**
     * Processes changes to the mainpanel selection by checking that there was a
     * change in the mainpanel selection of the root component and updates the
     * panel.
     */
    public void processMainPanelSelectionChange(AIFComponentContext[] targets)
    {
        // Building the panel first guarantees that the table and window exist before
        // checkMainSelection may call updatePanel.
        constructPanel();
        checkMainSelection(targets);
    }

    /**
     * Updates the panel if the root component of the selection has changed.
     */
    private void checkMainSelection(AIFComponentContext[] targets)
    {
        IMANComponent rootComp = null;

        if (targets != null && targets.length != 0)
        {
            // Only the first target decides the root; any further targets are ignored here.
            rootComp = (IMANComponent) targets[0].getComponent();
        }

        // if rootComp is the same, then don't change the panel and just
        // return.
        if (rootComp == this.rootComponent){
            return;
        }

        // The root is stored before the tree is rebuilt, so a later call with the same root
        // returns early even if this rebuild fails.
        this.rootComponent = rootComp; // track the root.

        // A null or empty target list clears the tracked root but leaves the displayed tree unchanged.
        if (targets != null && targets.length != 0) // reset the root.
            updatePanel((IMANComponent)getSubjectComponent(targets[0]), rootComp);
    }

    /**
     * Update the panel. Will use createTopLine method to update the panel based
     * on the current BOM sub-window.
     */
    public void updatePanel(IMANComponent subject, IMANComponent rootComp)
    {
        try
        {
            // clear the referencers viewer.
            if (this.referencersPanel != null)
                this.referencersPanel.setComponent(null);

            // First empties the referencers view, then removes the old root, then asks the window
            // for a top line for the subject and installs it as the new root.
            AttachmentsTreeTable theTreeTable = this.attachmentTreeTable;

            // remove the previous root.
            final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot();
            if (prevRoot != null)
            {
                // The old root is removed through Utilities.invokeNow before the new top line is
                // created, so the old and new roots never sit in the table together.
                Utilities.invokeNow(new Runnable()
                {
                    public void run()
                    {
                        theTreeTable.removeRootNode(prevRoot);
                    }
                });
            }

            // When createTopLine returns null, the old root is already gone and the tree stays
            // empty.
            final IMANComponentCfgAttachmentLine topLine = (IMANComponentCfgAttachmentLine) this.attachmentWindow
                    .createTopLine(subject);

            if (topLine != null)
            {
                Utilities.invokeNow(new Runnable()
                {
                    public void run()
                    {
                        // Revalidation follows setRoot so the layout picks up the new rows.
                        theTreeTable.setRoot(topLine);
                        theTreeTable.revalidate();
                    }
                });

            }
        } catch (Exception ex)
        {
        	// Any failure is both printed and posted to the user. If it happens after the old root
        	// is removed, the tree is left empty.
        	ex.printStackTrace();
            MessageBox.post(ex);
        }
    }

    /**
     * Clear panel.
     */
    public void clear()
    {
        // clear the referencers viewer.
        if (this.referencersPanel != null)
            this.referencersPanel.setComponent(null);

        // Performs the same referencer and root removal as updatePanel, but installs no new root.
        AttachmentsTreeTable theTreeTable = this.attachmentTreeTable;

        // remove the previous root.
        final IMANComponentCfgAttachmentLine prevRoot = theTreeTable.getRoot();
        if (prevRoot != null)
        {
        	// Unlike updatePanel, a failure here is only printed to the console and never shown to
        	// the user.
        	try {
                Utilities.invokeNow(new Runnable()
                {
                    public void run()
                    {
                        theTreeTable.removeRootNode(prevRoot);
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
           
        }
    }

}
