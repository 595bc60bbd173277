/*
 * Hands application requests to an AVApplicationPanel that the constructor takes from the
 * inherited getApplicationPanel and initializes. Most methods just forward to that panel or to its
 * tables and selection. getAbstractViewableTreeTable, getViewableTreeTables and
 * getCurrentConfigurable return null when the panel has nothing of the expected type.
 */
package com.velnerix.cme.av;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.gbc.GBCApplicationDialog;
import com.velnerix.iman.pse.gbc.GBCResultInterface;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;

import javax.swing.JTable;

public class AVApplication extends AbstractCMEApplication
{
    private AVApplicationPanel appPanel = null;

    public AVApplication(AIFDesktop parent) throws Exception
    {
        super(parent);
        // The cast throws ClassCastException if the inherited panel is some other type. appPanel
        // starts null, so this assignment and initPanel must run before any other method uses the
        // panel.
        appPanel = (AVApplicationPanel) getApplicationPanel();

        appPanel.initPanel();
    }

    public void initialize(InterfaceAIFComponent theTarget)
    {
        // A null target leaves the panel unopened here, while open and reopen pass their target to
        // the panel without this check.
        if (theTarget != null)
        {
            appPanel.open(theTarget);
        }
    }

    public void reopen(InterfaceAIFComponent theTarget)
    {
        appPanel.open(theTarget, true);
    }

    public boolean open(InterfaceAIFComponent theTarget)
    {
        appPanel.open(theTarget);
        // Reports true whatever the panel did; only an exception from the panel keeps this from
        // returning.
        return true;
    }

    public IMANComponentBOMLine getEndItem()
    {
        return appPanel.getEndItem();
    }

    public InterfaceAIFComponent[] getSelectedViewableLines()
    {
        return appPanel.getSelectedViewableLines();
    }

    public AbstractViewableTreeTable getAbstractViewableTreeTable()
    {
        final JTable table = appPanel.getBrowsingTable();

        // instanceof is false for null, so a missing browsing table also gives null.
        if (table instanceof AbstractViewableTreeTable)
        {
            return (AbstractViewableTreeTable) table;
        }

        return null;
    }

    public BOMTreeTable getViewableTreeTable()
    {
        return appPanel.getActiveBOMTreeTable();
    }

    public AbstractViewableTreeTable[] getViewableTreeTables()
    {
        // When there is no active BOM tree table the result is null, not an empty array, so
        // callers must check for null before indexing.
        AbstractViewableTreeTable[] ret = null;
        final BOMTreeTable ttt = getViewableTreeTable();

        if (ttt != null)
        {
            ret = new AbstractViewableTreeTable[1];
            ret[0] = ttt;
        }

        return ret;
    }

    public void resetRootBOMWindows(IMANComponentItemRevision[] revisions, GBCApplicationDialog dialog) throws Exception
    {
    }

    public InterfaceConfigurable getCurrentConfigurable()
    {
        // A null selection also fails the instanceof test and falls through to null.
        if (appPanel.getSelectedComponent() instanceof InterfaceConfigurable)
        {
            return (InterfaceConfigurable) appPanel.getSelectedComponent();
        }

        return null;
    }

    public JTable getBrowsingTable()
    {
        return appPanel.getBrowsingTable();
    }

    public InterfaceTabController getAssemblyViewTabController()
    {
        return appPanel.getAssemblyViewTabController();
    }

    public IMANComponentBOMWindow getBOMWindow()
    {
        // Needs the source view pane and its browser to exist; if either call returns null this
        // line throws NullPointerException.
        return appPanel.getSourceViewPane().getBrowser().getBaseBOMWindow();
    }

    public GBCResultInterface getBOMCompareResult()
    {
        return null;
    }

    public AVApplicationPanel getAppPanel()
    {
        return appPanel;
    }
}
