/*
 * Declares what an active panel must supply: its target contexts, the Swing component to listen
 * to, custom menu and toolbar elements, and its tree table. It also takes calls to enable, refresh
 * and expand the panel, and to set and read its active status. Selection status for custom
 * elements comes from the extended interface.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.cme.common.customactions.InterfaceCustomElementSelectionStatus;
import com.velnerix.iman.common.IMANTreeTable;

import javax.swing.JComponent;

/**
 * 
 * This is active panel interface used by CMEBOMApplication.<br>
 * 
 * 
 * 
 */
public interface InterfaceCMEActivePanel extends
    InterfaceCustomElementSelectionStatus
{

    public AIFComponentContext[] getTargetContexts();

    public JComponent getComponentToListenTo();

    public CustomMenuElement[] getCustomMenuBarElements();

    public CustomToolBarElement[] getCustomToolBarElements();

    public void enablePanel( boolean status );

    public IMANTreeTable getTreeTable();

    public void refresh();

    public void expandBelow();

    public void setPanelActiveStatus( boolean panelActive );

    public boolean getPanelActiveStatus();

}// end of interface InterfaceCMEActivePanel
