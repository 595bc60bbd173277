package com.velnerix.cme.common;

import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.InterfaceCustomElementSelectionStatus;

/**
 * This is an advanced panel interface to provide menu item's select/deselect capability information to
 * cmeBOMApplication's InterfaceCMEActivePanel(s).
 */

public interface InterfaceCMEActivePanelContainer
{

    /**
     * 
     * This method answers with the CustomMenuElements available for a InterfaceCMEActivePanel
     * 
     * @param panel
     *            InterfaceCMEActivePanel the panel that is active
     * @return CustomMenuElement[] that can be added to or enabled on the menu bar.
     */
    public CustomMenuElement[] getChildCustomMenuBarElements(
        InterfaceCMEActivePanel panel );

    /**
     * Answers with the status of a particular Action that was triggered by a particular panel.
     * 
     * @param childPanel
     *            InterfaceCustomElementSelectionStatus that triggered the action.
     * @param actionName
     *            String name of the action that was triggered.
     * @return int ACKNOWLEDGE_ACTION_FAIL, ACKNOWLEDGE_ACTION_SUCCESS, ACKNOWLEDGE_ACTION_CANCEL
     */
    public int getChildActionStatus( InterfaceCustomElementSelectionStatus childPanel, String actionName );

}
