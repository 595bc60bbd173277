package com.velnerix.iman.designcontext;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import javax.swing.JButton;

/**
 * The DesignContextApplicationToolBar class is the UI
 * representation of the tool bar of the Design Context application.
 */
public class DesignContextApplicationToolBar extends AbstractIMANApplicationToolBar
{
    /**
     * The Copy button.
     */
    private JButton copyButton;

    /**
     * The Paste button.
     */
    private JButton pasteButton;

    /**
     * The Open in UG button.
     */
    private JButton ugButton;

    /**
     * The Open in PV button.
     */
    private JButton pvButton;

    /**
     * The Open in VMU button.
     */
    private JButton vmuButton;
    
    /**
     * The Open in PSE button.
     */
    private JButton pseButton;
    
    
    /**
     * The Sync With PSE button.
     */    
    private JButton syncWithPSEButton;
    
    /**
     * The Open in Ideas button.
     */        
    private JButton ideasButton;
    
    
    
    
    
    /**
     * The remove component button
     */
    private JButton removeComponentButton;

    /**
     * The replace component button
     */
    private JButton replaceComponentButton;

    /**
     * The Update Variant Condition on Occurrences button
     */
    private JButton updateVarConOnOccsButton;    
    
    /**
     * The application owning this tool bar
     */
    private AbstractAIFUIApplication aifApplication = null;

    private JButton AdhocConfigButton;
    
    /**
     * The constructor.
     * <br><br>
     * The constructor first calls
     * the default AbstractIMANApplicationToolBar constructor.
     * It then adds copy/paste features.
     * It then gets preferences so that we can determine how
     * tool bar buttons will appear.
     *
     * @param app The AbstractAIFUIApplication instance.
     */
    public DesignContextApplicationToolBar(AbstractAIFUIApplication app)
    {
        //-- Call super.
        super(app);

        aifApplication = app;

        //-- Add separator.
        addSeparator();

        //-- Add copy/paste buttons.
        copyButton = addToolBarButton("copyAction");
        pasteButton = addToolBarButton("designContextPasteAction");
        addSeparator();

        removeComponentButton = addToolBarButton("removeFromWizardAction");
        replaceComponentButton = addToolBarButton("replaceComponentAction");
        updateVarConOnOccsButton = addToolBarButton("UpdateVarCondOnOccsAction");

        // These defaults apply when the preference service fails. A failure partway leaves the
        // values read before it and the defaults after it.
        String ugTBButtonPref = "false";
        String pvTBButtonPref = "false";
        String vmuTBButtonPref = "false";

        String vmuVersionPref = "";
        boolean vmuIsSupported = false;
        String portalDesignContextSearchEnginePref = "false";
        String pseTBButtonPref = "false";
        // Because the default is "0", the Sync With PSE button is added when this preference
        // cannot be read.
        String pseSyncPref = "0";
        String ideasTBButtonPref = "false";
        

        IMANSession appSession = (IMANSession) app.getSession();

        try
        {
            IMANPreferenceService pref = appSession.getPreferenceService();
            //-- Get preferences.
            ugTBButtonPref = pref.getString(
                                 IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");
            pvTBButtonPref = pref.getString(
                                 IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button");
            vmuTBButtonPref = pref.getString(
                                  IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button");
            
            pseTBButtonPref = pref.getString(
                    IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pse_button");
            
            pseSyncPref = pref.getString(
                    IMANPreferenceService.IMAN_preference_all, "DesignContext_PSE_Synchronization");
            
            ideasTBButtonPref = pref.getString(
                    IMANPreferenceService.IMAN_preference_all, "IMAN_show_design_context_ideas_button");
                        
            //-- Get the search engine for the portal.
            portalDesignContextSearchEnginePref = pref.getString(
                    IMANPreferenceService.IMAN_preference_all, "PortalDesignContextSearchEnginePreference");
         

            //-- Get the version of VMU.
            vmuVersionPref = pref.getString(
                                 IMANPreferenceService.IMAN_preference_user, "IMAN_vmu_version");

            if (vmuVersionPref != null && vmuVersionPref.length() > 0)
            {
                // A non-numeric version throws here; the catch below swallows it. That also skips
                // the portal check, so no Adhoc button is added. For example, "5" enables VMU and
                // "4" does not.
                Integer vmuInt = new Integer (vmuVersionPref);
                int vmuVersion = vmuInt.intValue();

                if (vmuVersion >= 5)
                {
                    vmuIsSupported = true;
                }
            }


            if (portalDesignContextSearchEnginePref != null && portalDesignContextSearchEnginePref.length() > 0)
            {
                // The Adhoc button exists only for these two search engine factories. Otherwise
                // AdhocConfigButton stays null, and getAdhocButton returns null.
                if (portalDesignContextSearchEnginePref.equals("QPLSearchEngineFactory") ||
                    portalDesignContextSearchEnginePref.equals("QPLJTSearchEngineFactory"))
                {
                    // Added inside the try, it sits right after the update variant condition
                    // button, ahead of the optional Open In buttons.
                    AdhocConfigButton = addToolBarButton("LaunchAdhocAction");
                    AdhocConfigButton.setToolTipText(Registry.getRegistry("com.velnerix.iman.designcontext.designcontext").getString("LaunchAdhocAction.TIP"));
                    AdhocConfigButton.setVisible(true);
                }
            }
        }
        catch (Exception e)
        {
        }

        boolean doUG = ugTBButtonPref.equalsIgnoreCase("true");
        boolean doPV = pvTBButtonPref.equalsIgnoreCase("true");
        boolean doVMU = vmuTBButtonPref.equalsIgnoreCase("true");
        boolean doPSE = pseTBButtonPref.equalsIgnoreCase("true");
        // The Sync With PSE button is added only when the preference reads exactly "0"; any other
        // value leaves it null.
        boolean doSyncWithPSE = pseSyncPref.equalsIgnoreCase("0");//if it is set to 0 then sync attribute is disabled
        boolean doSyncWithIdeas = ideasTBButtonPref.equalsIgnoreCase("true");
        
        

        if (doUG)
        {
            //-- Add a separator.
            addSeparator();

            //-- Add the Open in UG button.
            ugButton = addToolBarButton("openInUGAction");
        }
        else
        {
           ugButton = null;
        }

        if (doPV)
        {
            //-- Add a separator.
            addSeparator();

            //-- Add the Open in PV button.
            pvButton  = addToolBarButton("openInPVAction");
        }
        else
        {
           pvButton  = null;
        }

        // The VMU button needs both its preference and a version of at least 5.
        if (doVMU && vmuIsSupported)
        {
            //-- Add a separator.
            addSeparator();
            //-- Add the Open in VMU button.
            vmuButton = addToolBarButton("openInVMUAction");
        }
        else
        {
           vmuButton = null;
        }
        
        
        Registry designContextRegistry = Registry.getRegistry("com.velnerix.iman.designcontext.designcontext");

        
        if(doPSE)
        {
            //-- Add a separator.
            addSeparator();
            //-- Add the Open in PSE button.
            pseButton = addToolBarButton("openInPSEAction");
            pseButton.setToolTipText(designContextRegistry.getString("pseButton.TIP"));
            
        }
        else
        {
            pseButton = null;
        }
        
        if(doSyncWithIdeas)
        {
            addSeparator();
            ideasButton = addToolBarButton("designContextOpenInIdeasAction");
        }
        else
        {
            ideasButton = null;
        }
        
        
        // No separator precedes this button, so it sits directly beside the previous group.
        if(doSyncWithPSE)
        {
            syncWithPSEButton = addToolBarButton("syncWithPSEAction");
            syncWithPSEButton.setToolTipText(designContextRegistry.getString("syncWithPSE.TIP"));
        }
        else
        {
            syncWithPSEButton = null;
        }
        
        
        
        
        

        //-- Add separator.
        addSeparator();
    }

    /**
     * This method returns the copy button component.
     * @return a JButton instance.
     */
    public JButton getCopyButton()
    {
        return copyButton;
    }

    /**
     * This method returns the paste button component.
     * @return a JButton instance.
     */
    public JButton getPasteButton()
    {
        return pasteButton;
    }
    
    /**
     * This method returns a reference to the remove button
     * @return a JButton instance.
     */
    public JButton  getRemoveButton()
    {
        return removeComponentButton;
    }
    

    /**
     * This method returns a reference to the replace button
     * @return a JButton instance.
     */
    public JButton  getReplaceButton()
    {
        return replaceComponentButton;
    }
    
    /**
     * This method returns a reference to the update var cond button
     * @return a JButton instance.
     */
    public JButton  getUpdateVarConOnOccsButton()
    {
        return updateVarConOnOccsButton;
    }

    /**
     * This method returns the UG button component
     * if it is enabled/visible, otherwise null.
     *
     * @return a JButton instance, or null.
     */
    public JButton getUGButton()
    {
        return ugButton;
    }

    /**
     * This method returns the PV button component
     * if it is enabled/visible, otherwise null.
     *
     * @return a JButton instance, or null.
     */
    public JButton getPVButton()
    {
        return pvButton;
    }

    /**
     * This method returns the VMU button component
     * if it is enabled/visible, otherwise null.
     *
     * @return a JButton instance, or null.
     */
    public JButton getVMUButton()
    {
        return vmuButton;
    }

    /**
     * This method returns the PSE button component
     * if it is enabled/visible, otherwise null.
     *
     * @return a JButton instance, or null.
     */
    public JButton getPSEButton()
    {
        return pseButton;
    }

    
    /**
     * This method returns the Sync With PSE button component
     * if it is enabled/visible, otherwise null.
     *
     * @return a JButton instance, or null.
     */
    public JButton getSyncWithPSEButton()
    {
        return syncWithPSEButton;
    }

    
    /**
     * This method returns the Ideas button component
     * if it is enabled/visible, otherwise null.
     *
     * @return a JButton instance, or null.
     */
    public JButton getIdeasButton()
    {
        return ideasButton;
    }
    
    /**
     * Rebuild this tool bar and set it as the
     * application tool bar.
     */
    public void updateDesignContextToolBar()
    {
        // The buttons are rebuilt before the bar is reinstalled, so the application shows the
        // rebuilt set.
        aifApplication.buildCustomToolBar(this);
        aifApplication.setApplicationToolBar(this);

    }


    //---LAUNCH ADHOC CODE

    public JButton getAdhocButton()
    {
        return AdhocConfigButton;
    }
}
