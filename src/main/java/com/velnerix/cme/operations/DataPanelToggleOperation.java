/*
 * Toggles the data panel status of the application's active CME browsing panel. A Runnable reads
 * the current status and sets its opposite, and is handed to Utilities.invokeNow; with no active
 * panel the operation does nothing.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Utilities;

/**
 * DataPanel Toggle operation object
 */
public class DataPanelToggleOperation extends AbstractAIFOperation {
  // fields
  private AbstractCMEApplication theApp;

  /**
  * DataPanelToggleOperation constructor.
  */
  public DataPanelToggleOperation(AbstractCMEApplication theApp) {
      super();
      this.theApp = theApp;
  }
  /**
  * This method performs the Toggle
  */
	public void executeOperation() throws IMANException {
      final InterfaceCMEBrowsingPanel browsePanel = theApp.getActiveInterfaceCMEBrowsingPanel();
      if (browsePanel != null) {
          final InterfaceCMEBrowsingPanel pane = browsePanel;
          try {
              // An IMANException raised here is rethrown to the caller, while any other exception
              // is printed and posted in a message box instead of propagating.
              Utilities.invokeNow(new Runnable() {
                  public void run() {
                      pane.setDataPanelStatus(!pane.getDataPanelStatus());
                  }
              });
          } catch (Exception anException) {
              if (anException instanceof IMANException) {
                  throw (IMANException)anException;
              } else {
                  anException.printStackTrace();
                  MessageBox.post(anException);
              }
          }
      }
  }
}
