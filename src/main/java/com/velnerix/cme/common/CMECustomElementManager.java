package com.velnerix.cme.common;

import com.velnerix.cme.common.customactions.CustomElementManager;
import com.velnerix.cme.common.customactions.InterfaceCustomActionCollection;
import com.velnerix.cme.common.customactions.InterfaceCustomElementSelectionStatus;

import java.awt.Component;

public class CMECustomElementManager extends CustomElementManager {

  public CMECustomElementManager( InterfaceCustomActionCollection actions )  {
    super(actions); 
  }

  /**
   * Generate the status of enablement for each custom element on this panel.
   * This version here will poll the container of the given customElement
   * to make sure that none of its containers has disabled the given action.
   *
   */
  protected boolean getActionEnabledStatus(
    InterfaceCustomElementSelectionStatus customElement,
    String actionName,
    boolean defaultEnabledValue )   {

    int actionStatus;

    if( "closeAction".equals(actionName) || "exitAction".equals(actionName) ) {
      actionStatus = 1;
    }
    else {
      actionStatus = pollContainer( (Component)customElement, customElement, actionName);
    }

    boolean enabled = defaultEnabledValue;

    switch( actionStatus ) {
      case 1: {
        enabled = true;
      break;
      }
      case 2: {
        enabled = false;
      break;
      }
      case 3: {
        enabled = defaultEnabledValue;
      break;
      }
    }

    return enabled;
  }

  /**
   * Get the status of the given action as retrieved from the given container.
   */
  private int pollContainer(Component container, InterfaceCustomElementSelectionStatus ces, String actionName) {
    int actionStatus = 3;

    if( container == null ) {
      return actionStatus;
    }
    // we need to poll up until we get to the AbstractCMEApplicationPanel
    // instance.  Whenever we find a component that implements
    // the InterfaceCMEActivePanelContainer we want to ask it about
    // that specific action.
    if( !(container instanceof AbstractCMEApplicationPanel) ) {
      actionStatus = pollContainer(container.getParent(), ces, actionName);
    }
    if( actionStatus == 3 ) {
      if( container instanceof InterfaceCMEActivePanelContainer ) {
        actionStatus = ((InterfaceCMEActivePanelContainer)container).getChildActionStatus(ces, actionName);
      } 
      else
      if( container == (Component)ces ) {
        actionStatus = ces.getActionStatus(actionName);
      }
    }
    return actionStatus;
  }
}
