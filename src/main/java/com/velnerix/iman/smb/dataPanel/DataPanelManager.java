/*
 * Creates data sub-panels by key, caches each one on first request, and keeps exactly one active
 * on its DataPanel parent by deactivating the old panel, activating the new and recording it
 * there. A tab change activates the selected tab's panel. A tree selection sends the application's
 * selected components to the active panel, each wrapped as an AIFComponentContext.
 */
package com.velnerix.iman.smb.dataPanel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.smb.SMBApplication;

import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class DataPanelManager implements ChangeListener, TreeSelectionListener {
    private AbstractIMANApplication theApp;
    private javax.swing.JComponent parent;
    private String dataPanelKeys[];
    /**
     * Maps each created panel's key to its instance, so every key is built only once.
     */
    private HashMap dataPanels;

    public DataPanelManager(AbstractIMANApplication theApp, String panelOrder[], JComponent parent) {
        this.parent = parent;
        // The keys are copied into a new array rather than keeping the caller's array.
        dataPanelKeys = new String[panelOrder.length];
        for (int i = 0; i < panelOrder.length; i++) {
            dataPanelKeys[i] = panelOrder[i];

        }
        dataPanels = new HashMap();
        this.theApp = theApp;
    }

    /**
     * Returns the panel for the given key, creating and caching it on first
     * use. Returns null for an unknown key.
     */

    public AbstractDataPanelSubPanel getDataPanel(String panelKey) {

        if (dataPanels.containsKey(panelKey)) {
            return (AbstractDataPanelSubPanel) dataPanels.get(panelKey);
        } else {
            // based on the type create the applicable visiblePanel.
            if (panelKey.equals("Rule Details")) {
                SMRuleViewer ruleDetails = new SMRuleViewer("Rule Details", theApp);
                dataPanels.put("Rule Details", ruleDetails);
                return ruleDetails;
            }

            else if (panelKey.equals("Attachments")) {
                SMBAttachmentsSubPanel attachPanel = new SMBAttachmentsSubPanel("Attachments", theApp);
                dataPanels.put("Attachments", attachPanel);
                return attachPanel;
            }

            else if (panelKey.equals("Referencers")) {
                SMBReferencersSubPanel refPanel = new SMBReferencersSubPanel("Referencers", theApp);
                dataPanels.put("Referencers", refPanel);
                return refPanel;
            }

            else if (panelKey.equals("Viewer")) {
                SMBViewerSubPanel viewPanel = new SMBViewerSubPanel("Viewer", theApp);
                dataPanels.put("Viewer", viewPanel);
                return viewPanel;
            }

        }
        // An unknown key returns null and nothing is cached.
        return null;

    }

    private void setPanelActive(String panelTitle) {
        if (parent instanceof DataPanel) {
            AbstractDataPanelSubPanel currentPanel = ((DataPanel) parent).getActiveDataSubPanel();
            // The early return stops a loop: setActivePanel fires stateChanged, which calls back
            // here with the same title.
            if (currentPanel != null && currentPanel.getTitle().equals(panelTitle)) {
                return;
            }

            if (currentPanel != null) {
                currentPanel.setInActive();
            }
            // The new panel comes from the cache or is created now, so repeated activations reuse
            // one instance.
            AbstractDataPanelSubPanel newPanel = getDataPanel(panelTitle);
            newPanel.setActive();
            ((DataPanel) parent).setActivePanel(newPanel);
        }

        else {
            return;
        }
    }

    public JPanel getPanelAndSetActive(String panelTitle) {
        setPanelActive(panelTitle);
        // Returns the same cached instance that was just activated.
        return getDataPanel(panelTitle);
    }

    public void registerAsListenerForPanel(String panelKey) {
    }

    public void setAllPanelInActive() {
        ((DataPanel) parent).getActiveDataSubPanel().setInActive();
    }

    public void setAllPanelActive() {
        ((DataPanel) parent).getActiveDataSubPanel().setActive();
    }

    /**
     * Runs for user tab clicks and for setSelectedComponent in setActivePanel; the latter ends at
     * the title check.
     */
    public void stateChanged(ChangeEvent evt) {
        DataPanel tabbedPanel = (DataPanel) evt.getSource();
        AbstractDataPanelSubPanel currentPanel = (AbstractDataPanelSubPanel) tabbedPanel.getSelectedComponent();
        setPanelActive(currentPanel.getTitle());

    }

    /**
     * Tree selection changed.
     * 
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
     * @param e
     */

    public void valueChanged(TreeSelectionEvent e) {
        treeSelectionChanged(e);
    }

    protected void treeSelectionChanged(javax.swing.event.TreeSelectionEvent e) {
        // The paths only gate the update; the components sent come from the application's own
        // selection.
        TreePath[] paths = e.getPaths();

        AIFComponentContext[] compContextArray = null;
        if (paths != null && paths.length > 0) {
            InterfaceAIFComponent[] comps = ((SMBApplication)theApp).getSelected();
           
            if (comps != null && comps.length > 0) {
                compContextArray = new AIFComponentContext[comps.length];
                for (int i = 0; i < comps.length; i++) {
                    // Each component is wrapped with the other two constructor arguments null.
                    compContextArray[i] = new AIFComponentContext(null, comps[i], null);
                }
            }
            ((DataPanel) parent).getActiveDataSubPanel().updateSelection(compContextArray);
        }
    }
}
