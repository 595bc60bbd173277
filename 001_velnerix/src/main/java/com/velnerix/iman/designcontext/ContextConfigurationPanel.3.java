package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTableModel;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.common.openevent.ApplicationOpenComponentListener;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContextConfigurationPanel extends JPanel
        implements InterfaceDesignContext,
        ApplicationOpenComponentListener,
        AIFApplicationCloseListener,
        BOMEventListener
{
    //~ Instance Fields......................................................

    private Registry designContextRegistry = null;
    private DesignContextApplication designContextApp = null;
    private IMANSession session = null;
    private boolean debug = false;
    private ProductContext currentProductContext = null;
    protected JComboBox revRuleComboBox = null;
    private JButton varRuleLoadButton = null;
    private JLabel workPartAppearanceListLabel = null;
    private JLabel installationAssemblyListLabel = null;
    private int workPartAppearanceListCount = 0;
    private int installationAssemblyListCount = 0;
    private JButton backButton = null;
    private boolean propagateUpdates = true;
    private AIFDesktop desktop = null;
    private boolean pseApplicationClosed = false;
    protected JButton nextButton = null;
    protected Vector partAppearanceBOMLines = new Vector();
    protected IMANTable partAppearanceTable = null;
    protected Vector selectedPartAppearanceBOMLines = new Vector();
    protected Vector selectedIABOMLines = new Vector();
    protected Vector partAppearanceInstallationBOMLines = new Vector();
    protected IMANTable partAppearanceInstallationTable = null;
    Hashtable targetIAs = null;
    protected DesignContextApplicationPanel parentPanelDesignContextApplicationPanel = null;
    protected ContextDefinitionPanel previousPanelContextDefinitionPanel = null;
    protected FilterConfigurationPanel nextPanelFilterConfigurationPanel = null;
    protected ProductContextRevisionRuleObject[] currentProductContextRevRuleObjs = null;
    protected ProductContextRevisionRuleObject selectedProductContextRevRuleObject = null;
    protected FilterTabbedPanel tabbedFilterConfigurationPanel = null;
    
    
    //~ Methods...............................................................

    protected void setSelectedPartAppearanceBOMLines()
    {
        // Stays empty when nothing is selected, so the table gets an empty selection array.
        int[] rowsToSelect = new int[0];
        if (null != selectedPartAppearanceBOMLines &&
            0 < selectedPartAppearanceBOMLines.size())
        {
            rowsToSelect = new int[selectedPartAppearanceBOMLines.size()];
            for (int i = 0; i < selectedPartAppearanceBOMLines.size(); i++)
            {
                // Maps each selected line to its position in partAppearanceBOMLines. That position
                // is its table row only while the table keeps vector order, as updateTables leaves
                // it. A line not in the vector yields -1.
                rowsToSelect[i] = partAppearanceBOMLines.indexOf(selectedPartAppearanceBOMLines.get(i));
            }
        }
        
        DesignContextApplication.setSelectedTableLinesSorted(partAppearanceTable, rowsToSelect);
        // The label is refreshed after the selection changes, because its text is built by
        // getWorkPartAppearanceListLabelText.
        workPartAppearanceListLabel.setText(getWorkPartAppearanceListLabelText());
    }

    protected void setSelectedInstallationBOMLines()
    {
        int[] rowsToSelect = new int[0];
        if (null != selectedIABOMLines &&
            0 < selectedIABOMLines.size())
        {
            rowsToSelect = new int[selectedIABOMLines.size()];
            for (int i = 0; i < selectedIABOMLines.size(); i++)
            {
                // Same mapping against partAppearanceInstallationBOMLines, which may hold null
                // entries for appearances without an assembly.
                rowsToSelect[i] = partAppearanceInstallationBOMLines.indexOf(selectedIABOMLines.get(i));
            }
        }
        
        DesignContextApplication.setSelectedTableLinesSorted(partAppearanceInstallationTable, rowsToSelect);
        // The label is refreshed after the selection changes, because its text is built by
        // getInstallationAssemblyListLabelText.
        installationAssemblyListLabel.setText(getInstallationAssemblyListLabelText());
    }

    /**
     * The session parameter shadows the field of the same name, so the operation is queued on the
     * caller's session.
     */
    public void startSetTargetOperation(IMANSession session)
    {
        SetTargetOperation setTargetOperation = new SetTargetOperation(session);

        if (debug)
        {
            Debug.println(getClass().getName() + ".startSetTargetComponentsOperation");
            Debug.printStackTrace();
        }

        session.queueOperation(setTargetOperation);
    }

    protected void setRemoveAndReplaceButton(IMANComponentBOMLine[] targetComponents)
    {
        int length = targetComponents.length;
        try
        {
            IMANComponentItem item = null; 
            // An empty array fails here. The catch below only prints it, so the controls keep
            // their previous state.
            IMANComponentBOMLine topBOMLine = targetComponents[0].window().getTopBOMLine();
            // Despite its name, this stays true only when none of the targets is the window's top
            // line.
            boolean topLineEqualsTargetLine = true;
            boolean productFree = true;
            boolean singleSelect = (length == 1);

            DesignContextApplicationToolBar designContextToolBar=(DesignContextApplicationToolBar)designContextApp.getApplicationToolBar();
            DesignContextApplicationMenuBar designContextMenuBar=(DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar();

            for (int i = 0; i < length ; i++)
            {
                if(topBOMLine.equals(targetComponents[i]))
                {
                    topLineEqualsTargetLine = false;
                    break;
                }
            }

            // Keyed by the bl_item property value, so getItem is fetched once per distinct item.
            // For example, four lines of two items cost two getItem calls.
            Hashtable htItems = new Hashtable();

            // populate htItems with the unique items of this list of bomlines
            String[][] uids = IMANComponentType.getPropertiesSet(targetComponents, new String[] {"bl_item"});

            for (int i = 0; i < length ; i++)
            {
                if (!htItems.containsKey(uids[i][0]))
                {
                    item = targetComponents[i].getItem();
                    htItems.put(uids[i][0],item);
                }
            }
        
            // now check the htItems to see what type they are
            for (Iterator it=htItems.values().iterator(); it.hasNext(); )
            {
                item = (IMANComponentItem)it.next();
                // One product item among the distinct items is enough to disable Remove and
                // Update.
                if(IMANUtilities.isProductItem(item))
                {
                    productFree = false;
                    break;
                }
            }
            
            // Remove and Update are enabled only when no target is the top line and no target's
            // item is a product item.
            if(productFree&&topLineEqualsTargetLine)
            {
                designContextToolBar.getRemoveButton().setEnabled(true);
                designContextMenuBar.getRemoveMenuItem().setEnabled(true);
                designContextToolBar.getUpdateVarConOnOccsButton().setEnabled(true);
                designContextMenuBar.getUpdateVCMenuItem().setEnabled(true);
            }
            else
            {
                designContextToolBar.getRemoveButton().setEnabled(false);
                designContextMenuBar.getRemoveMenuItem().setEnabled(false);
                designContextToolBar.getUpdateVarConOnOccsButton().setEnabled(false);
                designContextMenuBar.getUpdateVCMenuItem().setEnabled(false);
            }

            // Replace needs exactly one target, and that target must not be the top line.
            if(topLineEqualsTargetLine&&singleSelect)
            {
                designContextToolBar.getReplaceButton().setEnabled(true);
                designContextMenuBar.getReplaceMenuItem().setEnabled(true);
            }
            else
            {
                designContextToolBar.getReplaceButton().setEnabled(false);
                designContextMenuBar.getReplaceMenuItem().setEnabled(false);
            }

            designContextToolBar.updateDesignContextToolBar();
        }
        catch (Exception x)
        {
            // A failure part-way leaves controls set before it in their new state and the rest in
            // their old state.
            x.printStackTrace();
        }
    }

    protected void populateRevisionRuleComboBox()
    {
        currentProductContextRevRuleObjs = currentProductContext.getProductContextRevisionRuleObjects();
        IMANComponentRevisionRule inputRevRule = parentPanelDesignContextApplicationPanel.getPastedOrSentRevisionRule();
        int selectedIndex=currentProductContext.getSelectedRevisionRuleIndex();
        for(int i=0;i<currentProductContextRevRuleObjs.length;i++)
        {
            String theRR=currentProductContextRevRuleObjs[i].toString();
            // Only the first matching rule counts. Once selectedIndex is set it is no longer -1,
            // so later matches are ignored.
            if(selectedIndex==-1&&inputRevRule!=null)
            {
                if(inputRevRule.equals(currentProductContextRevRuleObjs[i].getRevisionRule()))
                {
                    selectedIndex=i+1;
                }
            }
            // Entries are appended to whatever the combo box already holds.
            revRuleComboBox.addItem(theRR);
        }
        
        // With no stored index and no match, this method selects nothing.
        if(selectedIndex>=0)
        {
        	revRuleComboBox.setSelectedIndex(selectedIndex);
        }
    }

    protected void updateTables()
    {
        // Held false while the tables are rebuilt. It is set back to true after the try/catch, so
        // a failure in between does not leave it false.
        propagateUpdates = false;
        partAppearanceInstallationBOMLines.removeAllElements();
        try
        {
            ((IMANTableModel)partAppearanceTable.getModel()).sortByColumns(null); // unsort the list
            ((IMANTableModel)partAppearanceInstallationTable.getModel()).sortByColumns(null);
            
            workPartAppearanceListCount = 0;
            installationAssemblyListCount = 0;
            partAppearanceTable.removeAllRows();
            partAppearanceInstallationTable.removeAllRows();
            // targetIAs must already be assigned here, since the field starts out null.
            targetIAs.clear();

            for(int i=0;i<partAppearanceBOMLines.size();i++)
            {
                workPartAppearanceListCount += 1;
                partAppearanceTable.addRow(partAppearanceBOMLines.get(i));
            }
            
            //Synchronize BOM panel of PSE Application Panel with DCP application
            BOMTreeTable treeTable = selectedProductContextRevRuleObject.getBOMPanel().getTreeTable();
            
            //Convert Vector to Array
            IMANComponentBOMLine[] partBOMLineArray = new IMANComponentBOMLine[partAppearanceBOMLines.size()];
            for(int i=0;i<partBOMLineArray.length;i++)
            {
                partBOMLineArray[i] = (IMANComponentBOMLine)partAppearanceBOMLines.get(i);
                if (designContextApp.syncDCPSEPref)
                {
                }
            }
            
            if (designContextApp.syncDCPSEPref)
            {
                try
                {
                    // Mirroring the lines in the BOM tree is best-effort. Any failure is ignored
                    // and the target components are still set below.
                    treeTable.showNodesForLines(partBOMLineArray, null, true, false);
                }
                catch (Exception exception)
                {
                }
            }
            
            
            // Called even when there are no part appearances, in which case the array is empty.
            designContextApp.setTargetComponents(partBOMLineArray);

            if (partAppearanceBOMLines.size() > 0)
            {
                // Installation assemblies are looked up only when there is at least one part
                // appearance. Otherwise the installation table stays empty and its count stays 0.
                Vector iaLines = designContextApp.getInstallationAssemblies((IMANComponentBOMLine[])
                                 partAppearanceBOMLines.toArray(new IMANComponentBOMLine[partAppearanceBOMLines.size()]));

                if (iaLines != null && iaLines.size() > 0)
                {                    
                    for (int i = 0; i < iaLines.size(); i++)
                    {
                         IMANComponentBOMLine ia = (IMANComponentBOMLine)iaLines.elementAt(i);
                         
                        partAppearanceInstallationBOMLines.add(ia);
                            
                        // a missing installation assembly gets an empty row
                        if (null == ia)
                        {
                            // The null is kept in partAppearanceInstallationBOMLines and given an
                            // empty row so that row i of both tables stays aligned with
                            // partAppearanceBOMLines entry i.
                            partAppearanceInstallationTable.addEmptyRow();
                        }
                        else
                        {
                            // targetIAs counts each assembly once while the table still shows one
                            // row per part appearance. For example, three appearances sharing one
                            // assembly give three rows and a count of 1.
                            if (!targetIAs.containsKey(ia))
                            {
                                installationAssemblyListCount += 1;
                                targetIAs.put(ia, ia);
                            }
                            partAppearanceInstallationTable.addRow(ia);
                        }
                        
                    }                     
                }              
            }
            
            // Counts go in front of the registry titles, e.g. "3 Part Appearances".
            workPartAppearanceListLabel.setText(workPartAppearanceListCount + " " + designContextRegistry.getString("workPartAppearanceListLabel.TITLE", "Part Appearances"));
			installationAssemblyListLabel.setText(installationAssemblyListCount + " " + designContextRegistry.getString("installationAssemblyListLabel.TITLE", "Installation Assemblies"));

			// These controls are re-enabled only after a successful rebuild. On failure the
			// message box is posted and they keep their previous state.
			nextButton.setEnabled(true);
			backButton.setEnabled(true);
			varRuleLoadButton.setEnabled(true);
			pseApplicationClosed = false;
			setSelectedPartAppearanceBOMLines();
			setSelectedInstallationBOMLines();
		}
		catch (Exception x)
		{
			String exceptionID = "ContextConfigurationPanel: updateTables() ";
			String exceptionAction = "Failed while adding the BOMLines to table";
			RDVUtilities.dumpObject(DesignContextApplication.getNewIMANException(x,new String[] {exceptionID,exceptionAction}));
			String mbUpdTblFailed = designContextRegistry.getString("failedWhileUpdatingTable","Failed while adding the BOMLines to table");
			String mbTitleUpdTblFailed =     designContextRegistry.getString("com.velnerix.iman.designcontext.DesignContextApplication.TITLE","DesignContext Application") +
									     ":" + designContextRegistry.getString("cntxtConfigLabel.TITLE","Context Configuration") +
									     (debug ? ("[" + getClass() + ".updateTables()]") : "");
			MessageBox.post(desktop,mbUpdTblFailed,mbTitleUpdTblFailed,3);
		}

        // The selection operations below are queued whether or not the rebuild succeeded.
        propagateUpdates = true;

        startPSESelectionOperation(session);
        // SCO-based selection runs only when a context object exists and is flagged valid.
        if (null != parentPanelDesignContextApplicationPanel.scObject &&
            parentPanelDesignContextApplicationPanel.scoIsValid)
        {
            startSCOBasedSelectionOperation(session);
        }
    }

    protected void showFilterConfigurationPanel()
    {
        // remove Context Definition Panel
        if (parentPanelDesignContextApplicationPanel.getComponentCount() > 0)
        {
            for (int i = 0; i < parentPanelDesignContextApplicationPanel.getComponentCount(); i++)
            {
                parentPanelDesignContextApplicationPanel.remove(parentPanelDesignContextApplicationPanel.getComponent(i));
            }
        }

        // add filter configuration panel by using TabbedPanel
        tabbedFilterConfigurationPanel = new FilterTabbedPanel(designContextApp, nextPanelFilterConfigurationPanel, this);
        // The filter panel is given its tabbed container before that container is added to the
        // parent.
        nextPanelFilterConfigurationPanel.setTabbedPaneInformation(tabbedFilterConfigurationPanel);
        
        parentPanelDesignContextApplicationPanel.add(tabbedFilterConfigurationPanel);

        // update toolbar
        DesignContextApplicationMenuBar designContextMenuBar = (DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar();
        designContextMenuBar.getCopyMenuItem().setEnabled(true);
        designContextMenuBar.getSaveBookmarkMenuItem().setVisible(true);
        designContextMenuBar.getSaveBookmarkMenuItem().setEnabled(true);
        designContextMenuBar.getClearanceDBMenu().setEnabled(true);
        if (null != designContextMenuBar.getExportConfiguredStructureItem())
        {
            designContextMenuBar.getExportConfiguredStructureItem().setVisible(true);
            designContextMenuBar.getExportConfiguredStructureItem().setEnabled(true);
        }
        if (null != designContextMenuBar.getOpenInUGMenuItem())
        {
            designContextMenuBar.getOpenInUGMenuItem().setVisible(true);
            designContextMenuBar.getOpenInUGMenuItem().setEnabled(true);
        }
        if (null != designContextMenuBar.getOpenInPVMenuItem())
        {
            designContextMenuBar.getOpenInPVMenuItem().setVisible(true);
            designContextMenuBar.getOpenInPVMenuItem().setEnabled(true);
        }
        if (null != designContextMenuBar.getOpenInVMUMenuItem())
        {
            designContextMenuBar.getOpenInVMUMenuItem().setVisible(true);
            designContextMenuBar.getOpenInVMUMenuItem().setEnabled(true);
        }
        // Save-as is only ever disabled here when there is no context object. Otherwise its
        // current state is left unchanged.
        if (null != designContextMenuBar.getSaveAsRDVContextObjectMenuItem())
        {
            if(designContextApp.appPanel.scObject == null)
            {
                designContextMenuBar.getSaveAsRDVContextObjectMenuItem().setEnabled(false);
            }
        }
        designContextMenuBar.getRevRuleMenu().setEnabled(false);
        designContextMenuBar.getCopyMenuItem().setEnabled(true);
        designContextMenuBar.getOccsCheckBoxMenuItem().setEnabled(false);
        designContextMenuBar.getVariantsCheckBoxMenuItem().setEnabled(false);
        designContextMenuBar.getFileNewMenu().setEnabled(false);
        designContextMenuBar.getRemoveMenuItem().setEnabled(false);
        designContextMenuBar.getReplaceMenuItem().setEnabled(false);
        designContextMenuBar.getUpdateVCMenuItem().setEnabled(false);

        DesignContextApplicationToolBar designContextToolBar = (DesignContextApplicationToolBar)designContextApp.getApplicationToolBar();
        designContextToolBar.getCopyButton().setEnabled(true);
        designContextToolBar.getPasteButton().setVisible(true);
        // Paste is shown but disabled on the filter page, the reverse of the context definition
        // page.
        designContextToolBar.getPasteButton().setEnabled(false);
        if (null != designContextToolBar.getUGButton())
        {
            designContextToolBar.getUGButton().setVisible(true);
        }
        if (null != designContextToolBar.getPVButton())
        {
            designContextToolBar.getPVButton().setVisible(true);
        }
        if (null != designContextToolBar.getVMUButton())
        {
            designContextToolBar.getVMUButton().setVisible(true);
        }
        if (null != designContextToolBar.getPSEButton())
        {
            designContextToolBar.getPSEButton().setVisible(true);
        }
        if (null != designContextToolBar.getSyncWithPSEButton())
        {
            designContextToolBar.getSyncWithPSEButton().setVisible(true);
        }
        if (null != designContextToolBar.getIdeasButton())
        {
            designContextToolBar.getIdeasButton().setVisible(true);
        }
        // Ad hoc is enabled only when the parent panel has found a dataset.
        if (null != designContextToolBar.getAdhocButton() && parentPanelDesignContextApplicationPanel.isFoundDataset())
        {
            designContextToolBar.getAdhocButton().setEnabled(true);
        }
        if (null != designContextToolBar.getSyncWithPSEButton())
        {
            designContextToolBar.getSyncWithPSEButton().setVisible(true);
        }
        designContextToolBar.getRemoveButton().setEnabled(false);
        designContextToolBar.getReplaceButton().setEnabled(false);
        designContextToolBar.getUpdateVarConOnOccsButton().setEnabled(false);
        designContextToolBar.updateDesignContextToolBar();

        // revalidate and repaint
        nextPanelFilterConfigurationPanel.needVooVariantRules = true;
        // Each dimension grows by 5 pixels before repaint and revalidate. For example, 400x300
        // becomes 405x305.
        Dimension d = nextPanelFilterConfigurationPanel.getSize();
        int height = (int)d.getHeight();
        int width = (int)d.getWidth() + 5;
        nextPanelFilterConfigurationPanel.setSize(new Dimension(width, height + 5));
        nextPanelFilterConfigurationPanel.repaint();
        nextPanelFilterConfigurationPanel.revalidate();
    }

    protected void showContextDefinitionPanel()
    {
        // Swaps this panel out for the context definition panel on the same parent.
        parentPanelDesignContextApplicationPanel.remove(this);
        previousPanelContextDefinitionPanel.remove(previousPanelContextDefinitionPanel.captionLabel);
        // The caption label is removed and added again under the "top.nobind.left" constraint on
        // the context definition panel.
        previousPanelContextDefinitionPanel.add("top.nobind.left", previousPanelContextDefinitionPanel.captionLabel);
        parentPanelDesignContextApplicationPanel.add(previousPanelContextDefinitionPanel);
        previousPanelContextDefinitionPanel.repaint();
        //Re-define status of toolbar and menubar Buttons/MenuItems
        DesignContextApplicationMenuBar designContextMenuBar = (DesignContextApplicationMenuBar)designContextApp.getApplicationMenuBar();
        designContextMenuBar.getCopyMenuItem().setEnabled(false);
        // Copy is disabled and paste enabled, the reverse of the filter configuration page.
        designContextMenuBar.getpasteMenuItem().setEnabled(true);
        designContextMenuBar.getRevRuleMenu().setEnabled(false);
        designContextMenuBar.getClearanceDBMenu().setEnabled(false);
        designContextMenuBar.getOccsCheckBoxMenuItem().setEnabled(false);
        designContextMenuBar.getVariantsCheckBoxMenuItem().setEnabled(false);
        designContextMenuBar.getUnattachedLinesMenuItem().setEnabled(false);
        if (null != designContextMenuBar.getOpenInUGMenuItem())
        {
            designContextMenuBar.getOpenInUGMenuItem().setEnabled(false);
        }
        if (null != designContextMenuBar.getOpenInPVMenuItem())
        {
            designContextMenuBar.getOpenInPVMenuItem().setEnabled(false);
        }
        if (null != designContextMenuBar.getExportConfiguredStructureItem())
        {
            designContextMenuBar.getExportConfiguredStructureItem().setVisible(false);
            designContextMenuBar.getExportConfiguredStructureItem().setEnabled(false);
        }
        if (null != designContextMenuBar.getOpenInVMUMenuItem())
        {
            designContextMenuBar.getOpenInVMUMenuItem().setEnabled(false);
        }
        if (null != designContextMenuBar.getSaveAsRDVContextObjectMenuItem())
        {
            if(designContextApp.appPanel.scObject == null)
            {
                designContextMenuBar.getSaveAsRDVContextObjectMenuItem().setEnabled(false);
            }
        }
        designContextMenuBar.getFileNewMenu().setEnabled(false);
        designContextMenuBar.getRemoveMenuItem().setEnabled(false);
        designContextMenuBar.getReplaceMenuItem().setEnabled(false);
        designContextMenuBar.getUpdateVCMenuItem().setEnabled(false);


        DesignContextApplicationToolBar designContextToolBar = (DesignContextApplicationToolBar)designContextApp.getApplicationToolBar();
        designContextToolBar.getCopyButton().setEnabled(false);
        designContextToolBar.getPasteButton().setEnabled(true);
        if (null != designContextToolBar.getUGButton())
        {
            designContextToolBar.getUGButton().setVisible(false);
        }
        if (null != designContextToolBar.getPVButton())
        {
            designContextToolBar.getPVButton().setVisible(false);
        }
        if (null != designContextToolBar.getVMUButton())
        {
            designContextToolBar.getVMUButton().setVisible(false);
        }
        if (null != designContextToolBar.getSyncWithPSEButton())
        {
            designContextToolBar.getSyncWithPSEButton().setVisible(false);
        }
        if (null != designContextToolBar.getPSEButton())
        {
            designContextToolBar.getPSEButton().setVisible(false);
        }
        if (null != designContextToolBar.getIdeasButton())
        {
            designContextToolBar.getIdeasButton().setVisible(false);
        }
        designContextToolBar.getRemoveButton().setEnabled(false);
        designContextToolBar.getReplaceButton().setEnabled(false);
        designContextToolBar.getUpdateVarConOnOccsButton().setEnabled(false);
        designContextToolBar.updateDesignContextToolBar();
        // Ad hoc is hidden after the toolbar update call rather than before it.
        if (null != designContextToolBar.getAdhocButton())
        {
            designContextToolBar.getAdhocButton().setVisible(false);
        }
        
        previousPanelContextDefinitionPanel.repaint();
    }
}
