/*
 * Mirrors the design-context "show unconfigured items" check box into PSE. run reads the check box
 * and writes it as a session-wide preference, then shows or hides variants in every BOM window of
 * the PSE panel and refreshes each window. The constructor caches the PSE application and its
 * panel, and sets debug channels from the registry, so run acts only on the panel that existed
 * when the action was built. Any exception in run is reported in an error dialog rather than
 * passed on.
 */
package com.velnerix.iman.designcontext.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.designcontext.DesignContextApplication;
import com.velnerix.iman.designcontext.InterfaceDesignContext;
import com.velnerix.iman.designcontext.util.RDVUtilities;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import javax.swing.JCheckBoxMenuItem;

public class DesignContextShowUnconfiguredItemsAction extends AbstractAIFAction
    implements InterfaceDesignContext {

  /**
   * Null when the design-context application has no PSE application; run then returns before doing
   * anything.
   */
  private PSEApplication                pseApp;
  private DesignContextApplication      theApp;
  private PSEApplicationPanel           appPanel;
  private boolean                       debug = false;
  private Registry                      designContextRegistry;

  public DesignContextShowUnconfiguredItemsAction ( DesignContextApplication app, String actionCommand ) {

    super ( app, app.getDesktop(),
               actionCommand );
    theApp = app;
    pseApp = theApp.getPSEApp();

    designContextRegistry = Registry.getRegistry( "com.velnerix.iman.designcontext.designcontext" );
    // Levels 1, 2 and 3, or their negatives, turn on three, four or five DesignContext debug
    // channels; 0 or any other value calls Debug.on not at all.
    switch (designContextRegistry.getInt( "designContextDebug", 0 )) {
      case -1: // fall thru
      case 1:
        Debug.on( "DesignContext_Error,DesignContext,DesignContext_Warn" );
        break;

      case -2: // fall thru
      case 2:
        Debug.on( "DesignContext_Error,DesignContext,DesignContext_Warn,"
            + "DesignContext_Info" );
        break;

      case -3: // fall thru
      case 3:
        Debug.on( "DesignContext_Error,DesignContext,DesignContext_Warn,"
            + "DesignContext_Info,DesignContext_Debug" );
        break;

      default:
        break;
    }
    // The flag is used only to add the class and method name to the error dialog title in run.
    debug = Debug.isOn( "DesignContext_Error,DesignContext,DesignContext_Warn,"
        +"DesignContext_Info,DesignContext_Debug" );

    if (pseApp != null) {
      // Captured once here; if PSE has no application panel at this point, appPanel stays null and
      // run stops after writing the preference.
      appPanel = (PSEApplicationPanel) pseApp.getApplicationPanel();
    }
  } /* DesignContextShowUnconfiguredItemsAction */

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  public void run() {

    String                      errorString;
    IMANPreferenceService       prefService;

    prefService = null;
    IMANComponentBOMWindow[] bomWindows;
    int count = 0;
    try {
      if (pseApp != null) {
        prefService = ( ( (IMANSession) pseApp.getSession())).getPreferenceService();
      }
      // Without a preference service nothing is written and no dialog appears, so the action
      // quietly does nothing.
      if (prefService == null) {
        return;
      }
      JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem)theApp.getMenuItem( "designContextShowUnconfiguredItemsAction" );
      boolean state = checkBoxMenuItem.getState();
      // Stored as "1" when checked and "0" otherwise, and written before the panel check, so it is
      // kept even when no BOM window can be updated.
      prefService.setString( IMANPreferenceService.IMAN_preference_all, "PSEShowUnconfigdVarPref", state ? "1"
          : "0" );

      bomWindows = null;

      if (appPanel == null) {
        return;
      }
      bomWindows = appPanel.getAllBOMWindows();
      if(bomWindows != null){
          // A null array leaves count at 0, so the loop below is skipped.
          count = bomWindows.length;
      }

      // The PSE menu item is set (not clicked: its own action would turn it back from the
      // preference written above) only when it differs from the check box. After the first
      // window it already matches. startShowUnconfiguredItemsAction still runs once for each window.
      for (int i = 0; i < count; i++) {
        if (state) {
            bomWindows[i].showVariants();
            if (!pseApp.getMenuItem( "showUnconfiguredItemsAction" ).isSelected()) {
                pseApp.getMenuItem( "showUnconfiguredItemsAction" ).setSelected(true);
            }
        }else{
            bomWindows[i].hideVariants();
            if (pseApp.getMenuItem( "showUnconfiguredItemsAction" ).isSelected()) {
                pseApp.getMenuItem( "showUnconfiguredItemsAction" ).setSelected(false);
            }
        }
        // Fired after showVariants or hideVariants so that listeners of this window see the
        // changed display.
        bomWindows[i].fireChangeEvent();
        theApp.startShowUnconfiguredItemsAction();
      }
    }
    catch (Exception exc) {
      RDVUtilities.dumpObject( exc );
      // The message comes from the inherited registry with a fallback text, while the title is
      // built from designContextRegistry and gets a class and method suffix only when debug is
      // set.
      errorString = registry.getString( "failedToShowUncofiguredItems" , "Failed to Show Unconfigured Items");
      MessageBox.post( theApp.getDesktop(), errorString,
                       designContextRegistry.getString( "com.velnerix.iman.designcontext.DesignContextApplication.TITLE" ) +
          ":" + designContextRegistry.getString( "showUnConfigItemsActionLabel.TITLE" ) +
          (! (debug) ? "" : "[" + getClass() + ".run()]"), MessageBox.ERROR );
    }
  }
} /* DesignContextShowUnconfiguredItemsAction */
