/*
 * Tabbed pane that holds the data sub-panels in the given order, with a DataPanelManager creating
 * them and choosing the active one. activePanel changes only through setActivePanel, which the
 * manager calls, and tab switches reach the manager as a ChangeListener.
 */
package com.velnerix.iman.smb.dataPanel;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.common.AbstractIMANApplication;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DataPanel extends JTabbedPane implements ChangeListener {
    /**
     * Null until initialize activates the first panel.
     */
    private AbstractDataPanelSubPanel activePanel;
    private DataPanelManager dataPanelManager;

    public DataPanel(AbstractIMANApplication theApp, String panelOrder[]) {
        dataPanelManager = new DataPanelManager(theApp, panelOrder, this);
        initialize(panelOrder);
    }

    private void initialize(String panelOrder[]) {

        // panelOrder must have at least one entry because panelOrder[0] is activated below; each
        // key is also the tab title.
        for (int i = 0; i < panelOrder.length; i++) {
            AbstractDataPanelSubPanel newPanel = dataPanelManager.getDataPanel(panelOrder[i]);
            this.addTab(panelOrder[i], newPanel);
        }

        // Set the active panel.
        dataPanelManager.getPanelAndSetActive(panelOrder[0]);

        // Register the manager as the state listener for panel selection changes.
        this.addChangeListener(dataPanelManager);

    }

    public void setActive() {
        dataPanelManager.setAllPanelActive();
    }

    public void setInActive() {
        dataPanelManager.setAllPanelInActive();
    }

    public void updateView(InterfaceAIFComponent masterIR) {
    }

    public AbstractDataPanelSubPanel getActiveDataSubPanel() {
        return activePanel;
    }

    public void stateChanged(ChangeEvent changeEvent) {
    }

    public DataPanelManager getPanelManager() {
        return dataPanelManager;
    }

    public void setActivePanel(AbstractDataPanelSubPanel activePanel) {
        this.activePanel = activePanel;
       // Selecting the tab fires a change event to the manager, which returns early because this
       // panel's title already matches the active one.
       setSelectedComponent(activePanel);
    }
}
