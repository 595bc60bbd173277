package com.velnerix.iman.pse.actions;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.effectivity.OccurrenceEffectivityDialog;
import com.velnerix.iman.effectivity.OccurrenceEffectivityMode;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentOccEffectivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.occeffect.OccEffectDialog;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The action for displaying a new occurrence effectivity dialog for one or more components.
 *  
 */

public class OccEffectAction extends AbstractAIFAction
{
    AbstractBOMLineViewerApplication theApp;

    /**
     * Saves ref. to the application and informs AbstractAIFAction of action text
     */
    public OccEffectAction(AbstractBOMLineViewerApplication app, String actionText)
    {
        super(app, app.getDesktop(), actionText);

        theApp = app;
    }    
    
    /**
     * Every selected target must be a non-root BOM line that is not a GDE line. The dialog mode
     * comes from the user preference and the first target's flags. Any exception is posted by the
     * catch at the end.
     */
    public void run()
    {
        Registry reg = Registry.getRegistry(this);
        IMANComponentBOMLine[] targets = null;
        String message = null;
        try
        {
            AIFComponentContext[] aifTargets = theApp.getTargetContexts();

            // Only a null selection is rejected here. The exception is shown by the catch-all
            // below, like every other check in this method.
            if (aifTargets == null)
                throw new IMANException(reg.getString("noObjectsSelected"));

            targets = new IMANComponentBOMLine[aifTargets.length];

            for(int i = 0; i < aifTargets.length; i++)
            {
                if (aifTargets[i].getComponent() instanceof IMANComponentGDELine
                        || aifTargets[i].getComponent() instanceof IMANComponentGDE)
                    throw new IMANException(reg.getString("occGDELineAction.ERRORMSG"));

                // A component that is not a BOM line throws ClassCastException here, which the
                // catch-all also posts.
                targets[i] = (IMANComponentBOMLine) aifTargets[i].getComponent();

                // A line without a parent is the root, and the action refuses it. The first bad
                // line aborts the whole action before any dialog opens.
                if (targets[i].parent() == null)
                    throw new IMANException(reg.getString("notAllowedOnRoot"));
            }

            boolean hasLegacyOccEff = false;
            boolean hasUnifiedOccEff = false;
            OccurrenceEffectivityMode selectedMode = OccurrenceEffectivityMode.getModeFromPreferenceValue((IMANSession)(theApp.getSession()));
            OccurrenceEffectivityMode dialogMode = selectedMode;

            // Only the first target's flags decide the mode, even when several lines are selected.
            hasLegacyOccEff = targets[0].getLogicalProperty("bl_has_legacy_occ_effectivity");
            hasUnifiedOccEff = targets[0].getLogicalProperty("bl_has_unified_occ_effectivity");
        
            String warnMode = null;
        
            // With unified effectivity present and a LEGACY preference, the mode becomes UPGRADE
            // if legacy is also present, otherwise MAINTENANCE, with a warning in both cases. With
            // any other preference, the preference is kept unless it is MAINTENANCE and legacy is
            // present, which gives UPGRADE with a warning. Without unified effectivity, LEGACY is
            // used only for legacy data under a MAINTENANCE preference, with no warning.
            if (hasUnifiedOccEff == true)
            {
                //------------------------------------------------------------------
                // there was a unified occurrence effectivity already present
                // which ever UOE mode was selected, we use it
                //------------------------------------------------------------------
                if (selectedMode == OccurrenceEffectivityMode.LEGACY)
                {
                    if(hasLegacyOccEff == true)
                    {
                        dialogMode = OccurrenceEffectivityMode.UPGRADE;
                        warnMode = "mixedOccEffectsInLegacyMode";
                    }
                    else
                    {
                        //Open in maintenance mode.  Display Warning dialog
                        dialogMode = OccurrenceEffectivityMode.MAINTENANCE;
                        warnMode = "newOccEffectsInLegacyMode";
                        
                    }
                }
                else
                {
                    dialogMode = selectedMode;
                    
                    //------------------------------------------------------------
                    // there was legacy occurrence effectivity present in an 
                    // Maintenance mode, we need to issue a warning
                    //------------------------------------------------------------
                    if (selectedMode == OccurrenceEffectivityMode.MAINTENANCE
                        && hasLegacyOccEff == true)
                    {
                        //Open in Upgrade mode.  Display Warning Dialog
                        dialogMode = OccurrenceEffectivityMode.UPGRADE;
                        warnMode = "mixedOccEffectsInMaintMode";
                    }
                }
            }
            else // hasUnifiedOccEff == false
            {
                //------------------------------------------------------------------
                // when there is no unified occurrence effectivity and legacy occurrence
                // effectivity is present, then we have to open LEOE only if
                // user preference for UOE is Maintenance mode.
                //------------------------------------------------------------------
                if (hasLegacyOccEff == true
                    && selectedMode == OccurrenceEffectivityMode.MAINTENANCE)
                {
                    //Open in leagacy mode.  No warning  
                    dialogMode = OccurrenceEffectivityMode.LEGACY;
                }
            }       
        
            if (dialogMode == OccurrenceEffectivityMode.LEGACY)
            {
                // show the legacy occurrence effectivity dialog

                // 1. need to put some checks so that we can show the legacy occurrence
                //edit effectivity only when the all the lines which are selected have
                //the same occurrence effectivity associated.
                IMANComponentOccEffectivity new_occ_eff = null;
                IMANComponentOccEffectivity old_occ_eff = null;
                // The comparison uses references. Lines count as consistent only if each returns
                // the same effectivity object, or all return null. One mismatch posts an error and
                // returns without showing any dialog.
                for(int i = 0; i < targets.length; i++)
                {
                    // in the first iteration, we get the occ eff of first bomline
                    new_occ_eff = targets[i].askOccurrenceEffectivity();            
                    // from next iteration, we check if old occ eff is same as new occ eff.
                    if (i >=1)
                    {
                        if(new_occ_eff != old_occ_eff)
                        {
                            MessageBox.post(reg.getString("noConsistentOccEffect"),reg.getString("error.TITLE"),MessageBox.ERROR);
                            return;
                        }             
                    }//if
                    old_occ_eff = new_occ_eff;
                }
                // After the loop, new_occ_eff is the last line's effectivity, which the check has
                // made equal to every other line's.
                OccEffectDialog occEffectDialog = new OccEffectDialog(theApp, targets, new_occ_eff);
                if (warnMode != null)
                {
                    MessageBox.post(occEffectDialog, reg.getString(warnMode),reg.getString("occEffectTitle"),MessageBox.WARNING);
                }
            
                occEffectDialog.run();
            }
            else
            {
                // show the unified occurrence effectivity dialog            
                if (targets.length > 1)
                {
                    // The unified dialog takes one line. A multiple selection is reported through
                    // the catch-all.
                    throw new IMANException(reg.getString("selectSingleLine"));
                }
                
                OccurrenceEffectivityDialog occEffectDialog = 
                    new OccurrenceEffectivityDialog(targets[0], theApp.getDesktop(), theApp, dialogMode);                
                if (warnMode != null)
                {                    
                    // The warning is posted with the dialog as parent before the dialog runs.
                    MessageBox.post(occEffectDialog, reg.getString(warnMode),reg.getString("occEffectTitle"),MessageBox.WARNING);
                }
                occEffectDialog.run();                
            }
        }
        catch(Exception e)
        {    //This catches all Exceptions, which could include the alert command "no object selected" etc,
            MessageBox.post(e, true);
        }        
    }//run

}
