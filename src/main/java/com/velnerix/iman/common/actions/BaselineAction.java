/*
 * Starts a baseline command after checking preferences and the target revision. run loads the
 * session, preference service and registry into fields and requires the baseline procedures
 * preference to be set. It then takes one of two paths: in a PSE or CME application it baselines
 * the top of the displayed structure, and elsewhere a single selected item revision without
 * structure. Both paths apply the restricted item type check and the release status check. Those
 * helpers read the fields run sets, so they assume run has already filled them.
 */
package com.velnerix.iman.common.actions;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class BaselineAction extends AbstractAIFAction
{
    /**
     * These fields are set at the start of each run and read by both helper checks.
     */
    Registry reg = null;
    IMANSession session = null;
    IMANPreferenceService prefService = null;
    /**
     * These are preference keys. The procedures list must be non-empty for any baseline, and the
     * allowed statuses list decides which released revisions may be baselined.
     */
    protected final static String BLPROCEDURESPREFERENCE = "Baseline_release_procedures";
    protected final static String BLVALIDSTATUSES = "Baseline_allowed_baserev_statuses";
    
    public BaselineAction( AbstractAIFApplication app, Frame parent, String name )
    {
        super( app, parent, name );
    }

    public BaselineAction( AbstractAIFUIApplication app, String name )
    {
        super( app, name );
    }

    public void run()
    {
        try
        {
            InterfaceAIFComponent  [] targets = application.getTargetComponents();
            session = (IMANSession)application.getSession();
            prefService = session.getPreferenceService();
            reg = Registry.getRegistry( this );
            String[] baselinePrefMatches = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, BLPROCEDURESPREFERENCE);
            // With no procedures configured, the action stops before looking at any target.
            if ( baselinePrefMatches == null
                    || baselinePrefMatches.length == 0 )
            {
                MessageBox.post(reg.getString("noBaselineProceduresPrefFound.MESSAGE"),reg.getString("BaselineAction.TITLE"),MessageBox.ERROR );
                return;
            }
            String key = getCommandKey();
            AbstractAIFCommand command;
            // if we get here and the focus is in the PSE or CME, then
            // we really don't have targets -- the rev is in the BOM window
            // associated with the application
            if ((application instanceof PSEApplication) ||
               (application instanceof AbstractCMEApplication))
            {
               // the target is the top of the structure displayed by the application
               IMANComponentBOMWindow bw = null;
               if( application instanceof PSEApplication)
                  bw = ((PSEApplication)application).getBOMPanel().getBOMWindow();
               else
                  bw = ((AbstractCMEApplication)application).getBOMWindow();
                  
               if( bw == null )
               {
                  MessageBox.post(reg.getString("noStructureLoaded"),reg.getString("BaselineAction.TITLE"),MessageBox.ERROR );
                  return;
               }
               // The revision checked is the one under the top BOM line, not any selected line.
               IMANComponentBOMLine topLine = bw.getTopBOMLine();
               IMANComponentItemRevision targetItemRev = topLine.getItemRevision();
               // Each check posts its own message before returning false, so these returns need no
               // message here.
               if( !isValidBaselineItemType( targetItemRev ) )
                   return;
               if (!checkIRWorkInProgress( targetItemRev ) )
                   return;
               Object[] bomViewRevs = null;
               IMANProperty revBomViewsProp = targetItemRev.getIMANProperty("structure_revisions");
               bomViewRevs = revBomViewsProp.getReferenceValueArray();
                // This path needs at least one structure revision on the top revision; the
                // navigator path below requires the opposite.
                if (bomViewRevs.length == 0) { //No structure revision
                    MessageBox.post(reg.getString("noBOMViewRevision.MESSAGE"),reg.getString("BaselineAction.TITLE"),MessageBox.ERROR );
                    return;   
                }
               // The command receives the BOM window here, while the navigator path passes the
               // target array.
               command = (AbstractAIFCommand) registry.newInstanceFor(key, new Object[] 
                                          { parent, bw, (IMANSession)application.getSession() });
            }       
            // else this is called from the navigator, -- the target is a rev.
            else
            {
               // A null or empty array, several targets, or a first target that is not an item
               // revision all get the same message.
               if( targets == null
                   || targets.length != 1
                   || !(targets[0] instanceof IMANComponentItemRevision) )
               {
                   MessageBox.post(reg.getString("selectItemRevision.MESSAGE"),
                           reg.getString("BaselineAction.TITLE"),MessageBox.ERROR);
                   return;
               }
               IMANComponentItemRevision itemRev = (IMANComponentItemRevision)targets[0];
                if( !isValidBaselineItemType( itemRev ) )
                    return;
                IMANComponent[] comps = null;
                try
                {
                   IMANProperty prop = itemRev.getIMANProperty( "structure_revisions" );
                   comps = prop.getReferenceValueArray();
                }
                catch( IMANException ex )
                {
                    MessageBox.post( parent, ex );
                    return;
                }
                // A revision with any structure revision is rejected here, so only revisions
                // without structure go on from the navigator to the status check.
                if( comps.length > 0 )
                { 
                    MessageBox.post(reg.getString("assyBaselineFromNavigator.MESSAGE"),
                                       reg.getString("BaselineAction.TITLE"),MessageBox.ERROR);
                    return;
                }
                if (!checkIRWorkInProgress( itemRev) )
                    return;
                command = (AbstractAIFCommand) registry.newInstanceFor(key, new Object[] 
                                   { parent, targets, (IMANSession)application.getSession() });
            }
            command.executeModal();
        }
        catch( Exception e )
        {
            MessageBox.post( parent, e );
        }
    }

    // A revision without release status passes; otherwise its last status
    // must be one of the allowed baseline statuses.
    private boolean checkIRWorkInProgress( IMANComponentItemRevision targetItemRev )
    {
        boolean validStatus = false;
        IMANComponent[] statuses = null;
        String[] validReleaseStatuses = null;
        IMANComponent lastReleaseStatus = null;
        try
        {
            // The allowed statuses are read from all preference scopes and the release statuses
            // from the revision; if either read fails, the error is posted and the method returns
            // false.
            validReleaseStatuses = prefService.getStringArray(IMANPreferenceService.IMAN_preference_all, BLVALIDSTATUSES);
            IMANProperty releaseStatusProp = targetItemRev.getIMANProperty("release_status_list");
            statuses = releaseStatusProp.getReferenceValueArray();
        }
        catch(IMANException e)
        {
            MessageBox.post(e);
            return validStatus;
        }        
        // Only the last status in the list counts. Example: statuses [X, Y] pass with allowed [Y].
        // With allowed [X] the revision is rejected, since earlier statuses are ignored.
        if (statuses != null && statuses.length >= 1) {
            lastReleaseStatus = statuses[statuses.length - 1];   
            // If the allowed list is null or empty, validStatus stays false, so any revision that
            // has a release status is rejected with the released message.
            if (validReleaseStatuses != null && validReleaseStatuses.length > 0) {
                for (int i = 0; i < validReleaseStatuses.length; i++) {
                    // The match compares the status component's toString value exactly against
                    // each preference entry.
                    if (lastReleaseStatus.toString().equals(validReleaseStatuses[i])) {
                        validStatus = true;
                        break;
                    }
                }
            }
            if (!validStatus) {
                MessageBox.post(reg.getString("releasedItemRev.MESSAGE"), reg.getString("BaselineAction.TITLE"), MessageBox.ERROR);
                return validStatus;
            }
        }
        // Reached when there are no statuses or when the last one matched.
        return true;
    } 

    /**
     * Returns false for a null revision, or when reading the preference or the type fails. It also
     * returns false, after posting a message, when the item type equals any entry in the site
     * preference of restricted types. A missing preference list lets every type through. The
     * method relies on prefService and reg having been set by run.
     */
    public boolean isValidBaselineItemType( IMANComponentItemRevision rev )
    {
        if( rev == null )
            return false;
        try
        {
          boolean valid = true;
          String[] restrictedTypes = prefService.getStringArray(IMANPreferenceService.IMAN_preference_site, "Baseline_restricted_item_types");
          if (restrictedTypes == null)
              return valid;
          // The loop keeps going after a match, but any single match is enough to leave valid
          // false.
          for (int i = 0; i < restrictedTypes.length; i++) {
              if (rev.getItem().getType().equals(restrictedTypes[i]))
                  valid = false;
          }
          if (!valid) {
              MessageBox.post(reg.getString("baselineRestrictedItemType.MESSAGE"), reg.getString("BaselineAction.TITLE"), MessageBox.ERROR);
              return valid;
          }
        }
        catch( IMANException e )
        {
            MessageBox.post( e );
            return false;
        }
        return true;
    }
}
