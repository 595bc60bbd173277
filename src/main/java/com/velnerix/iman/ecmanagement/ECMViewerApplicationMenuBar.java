package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.GenericIMANApplicationMenuBar;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import javax.swing.JMenu;

/**
 * This class represents the menu bar of the ECM Viewer
 * 
 * +--- File
 * |    +--- Open in UG (depending on preference)
 * |    +--- Open in PV (depending on preference)
 * |    +--- Open in VMU (depending on preference)
 * +--- Tools
 * |    +--- Subscribe / Subscription manager (if enabled)
 * |    +--- Snapshot
 * |         +--- Create Snapshot...
 * |         +--- Open Snapshot...
 */
public class ECMViewerApplicationMenuBar extends GenericIMANApplicationMenuBar
{

    /**
     * Constructor for the menu bar class. Creates the menu bar.
     */
    public ECMViewerApplicationMenuBar(AbstractAIFUIApplication theApp)
    {
        super(theApp);

        // Added for Open In UG, PV, and VMU depending on preference settings.
        JMenu theFileMenu = findMenu("fileMenu");
    
        // Defaults of "false" keep all three items hidden if reading the preferences fails.
        String showUG = "false";
        String showPV = "false";
        String showVMU = "false";
        boolean validVMUInterop = false;
        try
        {
            IMANSession session = (IMANSession)application.getSession();
            IMANPreferenceService prefService = session.getPreferenceService();
            IMANInteropService intService = session.getInteropService();
            showUG = prefService.getString(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_ug_button");
            showPV = prefService.getString(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_pv_button");
            showVMU = prefService.getString(IMANPreferenceService.IMAN_preference_all,"IMAN_show_open_in_vmu_button");
            validVMUInterop = intService.isValidInteropVersion("VMU");
        }
        catch(Exception e) 
        {
            // Use default settings for UG, PV, and VMU visibility since an error ocurred.
        }
    
        boolean pvBtn = showPV.equalsIgnoreCase("true");
        boolean ugBtn = showUG.equalsIgnoreCase("true");
        boolean vmuBtn = showVMU.equalsIgnoreCase("true");
        // VMU also needs a valid interop version. Each item goes directly after openAsAction, so
        // adding VMU, PV, UG in turn leaves them ordered UG, PV, VMU.
        if(vmuBtn && validVMUInterop)
            addMenuItemAfter(theFileMenu, "openInVMUAction", "openAsAction");
        if(pvBtn)
            addMenuItemAfter(theFileMenu, "openInPVAction", "openAsAction");
        if(ugBtn)
            addMenuItemAfter(theFileMenu, "openInUGAction", "openAsAction");
    
        // A separator is added only when at least one of the three items was added.
        if( (vmuBtn && validVMUInterop) || pvBtn || ugBtn)
            addSeparatorAfter(theFileMenu, "openAsAction");
        
        JMenu toolsMenu = findMenu("toolsMenu");
        IMANSession theSession =  (IMANSession)application.getSession();
        try
        {
            // A failure here is posted and printed, and the rest of the menu is still built.
            if(theSession.getSubscriptionManagerService().isEnabled())
            {
                toolsMenu.addSeparator();
                addMenuItem(toolsMenu, "subscribeAction");
                addMenuItem(toolsMenu, "submanAction");
            }
        }
        catch(Exception e)
        {
            MessageBox.post(e);
            e.printStackTrace();
        }


        // Snapshot submenu
        JMenu snapshotMenu = new JMenu(registry.getString("snapshotMenu.NAME"));
        // Falls back to 'S' when the registry defines no mnemonic.
        snapshotMenu.setMnemonic(registry.getChar("snapshotMenu.MNEMONIC", 'S'));
        snapshotMenu.setActionCommand("snapshotMenu");

        // The Snapshot submenu is always added, whatever the subscription setting.
        toolsMenu.addSeparator();
        toolsMenu.add(snapshotMenu);

        addMenuItem(snapshotMenu, "snapshotCreateAction");
        addMenuItem(snapshotMenu, "snapshotOpenAction");
    }
}
