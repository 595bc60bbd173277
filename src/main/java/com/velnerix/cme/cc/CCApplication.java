/*
 * Checks a user license when the application is built: if it is granted, the application panel and
 * its search button are set up; if not, the menu bar is cleared and an error message is posted.
 * Most other methods delegate to that panel, or to the active comparable structure panel, to
 * return tables, BOM windows and configurables. openBaseline climbs the Swing hierarchy from the
 * active browsing panel to its StructureContextPanel. It then adds a BOM view revision to the
 * structure context's contents and to the end-item selector.
 */
package com.velnerix.cme.cc;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.common.StructureContextPanel;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponentAbstractCCStructure;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.GBCResultInterface;
import com.velnerix.iman.pse.gbc.InterfaceStructurePanel;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Container;

import javax.swing.JTable;

public class CCApplication extends AbstractCMEApplication {

    /**
     * Assigned only on the licensed path of the constructor, so the methods that delegate to it
     * rely on the license check having passed.
     */
    private CCApplicationPanel appPanel;

    private static final String CC_USER_LICENSE_NAME = "iman_cc_editor_usr";

    public CCApplication(AIFDesktop desktop) throws Exception {
        super(desktop);
        //check for CC editing license
        if (getApplicationLicense(CC_USER_LICENSE_NAME)) {
            // The cast requires getApplicationPanel to return a CCApplicationPanel; initPanel runs
            // before initSearchButton.
            appPanel = (CCApplicationPanel) getApplicationPanel();
            appPanel.initPanel();
            appPanel.initSearchButton();
        } else {
            ((CCApplicationMenuBar) getApplicationMenuBar()).clear();
            // The registry resolved for this class supplies the message and title text posted to
            // the desktop.
            Registry reg = Registry.getRegistry(this);
            MessageBox.post(desktop, reg.getString("noLicense.MESSAGE"),
                    reg.getString("noLicense.TITLE"), MessageBox.ERROR);
        }
    }

    @Override
    public JTable getBrowsingTable() {
        return appPanel.getBrowsingTable();
    }

    @Override
    public BOMTreeTable getViewableTreeTable() {
        // A null active comparable means there is no active main panel, and the method then
        // returns null instead of a table.
        StructureMainPanel mp = (StructureMainPanel) (getActiveComparable());
        if (mp == null) {
            return null;
        }
        return mp.getBOMTreeTable();
    }

    @Override
    public AbstractViewableTreeTable getAbstractViewableTreeTable() {
        JTable table = (appPanel.getBrowsingTable());
        // Returns null when the browsing table is a plain JTable rather than a tree table.
        if (table instanceof AbstractViewableTreeTable) {
            return (AbstractViewableTreeTable) table;
        }
        return null;
    }

    @Override
    public AbstractViewableTreeTable[] getViewableTreeTables() {
        InterfaceStructurePanel[] spa;

        // With an active panel that has a secondary panel, the array is {active, secondary}; with
        // an active panel alone it is {active}; with no active panel the method returns null.
        InterfaceStructurePanel fsp = (InterfaceStructurePanel) (getActiveComparable());
        InterfaceStructurePanel ssp = fsp == null ? null : (fsp
                .getSecondaryPanel());

        // No active structure panel
        if (fsp == null) {
            spa = null;
        } // Compare active
        // and
        // secondary panels
        else if (fsp != null && ssp != null) {
            spa = new InterfaceStructurePanel[] {fsp, ssp};
        } else // Has active structure panel
        {
            spa = new InterfaceStructurePanel[] {fsp};
        }
        if (spa == null) {
            return null;
        }
        AbstractViewableTreeTable[] aPBTTa;
        aPBTTa = new AbstractViewableTreeTable[spa.length];
        for (int i = 0; i < spa.length; i++) {
            // Each panel's structure table is cast, so the result keeps the order of spa, with the
            // active panel's table first.
            aPBTTa[i] = (AbstractViewableTreeTable) spa[i].getStructureTable();
        }
        return aPBTTa;
    }

    public void resetRootBOMWindows(IMANComponentItemRevision[] irs,
            GBCApplicationDialog newDialog) throws Exception {
    }

    public IMANComponentBOMWindow getBOMWindow() {
        // Returns null when the application panel has no BOM tree panel.
        InterfaceCMEBOMTreePanel intPanel = appPanel.getInterfaceCMEBOMTreePanel();
        if (intPanel == null) {
            return null;
        }
        return intPanel.getActiveBOMWindow();
    }

    public InterfaceConfigurable getCurrentConfigurable() {
        // The tree panel itself serves as the configurable, so null is returned when none exists.
        InterfaceCMEBOMTreePanel treePanel = appPanel.getInterfaceCMEBOMTreePanel();
        if (treePanel != null) {
            return treePanel;
        }
        return null;
    }

    public void initialize(InterfaceAIFComponent comp) {
        // A null component is ignored, so nothing is opened.
        if (comp != null) {
            open(comp);
        }
    }

    public boolean open(InterfaceAIFComponent comp) {
        // Returns true whatever the panel does with the component.
        appPanel.open(comp);
        return true;
    }

    public InterfaceTabController getAssemblyViewTabController() {
        return appPanel.getAssemblyViewTabController();
    }

    public void openBaseline(IMANComponentBOMViewRevision bvr,
            boolean selectBaseline) {

        StructureContextPanel activePat = null;

        // walk up from the active browsing panel to its enclosing structure context panel
        Container parent = (Container) getActiveInterfaceCMEBrowsingPanel();
        // Stops at the first StructureContextPanel ancestor, or leaves parent null once the top of
        // the hierarchy is passed.
        while (parent != null && !(parent instanceof StructureContextPanel)) {
            parent = parent.getParent();
        }

        activePat = (StructureContextPanel) parent;
        IMANComponentAbstractCCStructure ast = activePat.getStructure();
        // Only a structure context receives the baseline; other structure types skip the update
        // without any message.
        if (ast instanceof IMANComponentStructureContext) {
            IMANComponentStructureContext activeItsc = (IMANComponentStructureContext) ast;
            try {
                // The revision is added to the "contents" relation first, so an exception there
                // also keeps it out of the selector.
                activeItsc.add("contents", bvr);
                SearchableComboBox cCBox = activePat.getEndItemSelector();
                cCBox.addItem(bvr);
                // The new entry is selected only when selectBaseline is true; otherwise it is only
                // listed.
                if (selectBaseline) {
                    cCBox.setSelectedItem(bvr, false);
                }
            } catch (IMANException ex) {
                // Failures from the add are shown in a message box and are not rethrown to the
                // caller.
                MessageBox.post(ex);
            }
        }
    }

    public GBCResultInterface getBOMCompareResult() {
        return null;
    }
}
