/*
 * Builds the wizard step that shows the master form of the newly created PSConnection revision for
 * editing. loadFormPanel finds that form through the controlling NewPSConnectionPanel's
 * newComponent. It builds an AutomaticIMANForm whose every property is editable, with required
 * flags and default values from propRule, and places it in propPanel. isPerformable then checks
 * that each required property has a value, and on the revision-master step it drives the wizard's
 * Next button. loadFormPanel does its work only until a form is found; later calls return at once.
 */
package com.velnerix.iman.commands.newpsconnection;

import com.velnerix.iman.commands.newitem.ItemRevMasterFormPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.form.AutomaticIMANForm;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSConnectionRev;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;

public class PSConnectionRevMasterFormPanel extends ItemRevMasterFormPanel
{
    /**
     * Creates a new instance of PSConnectionRevMasterFormPanel
     */
    public PSConnectionRevMasterFormPanel(Frame frame, IMANSession session, NewPSConnectionPanel rbpPanel)
    {
        super( frame, session, rbpPanel );
    }

    public void loadFormPanel() 
    {
        // Once a form has been found, the panel is never rebuilt, so the fields keep the user's
        // edits across repeated visits to the step.
        if ( itemRevMasterForm != null )
        {
            return;
        }
        
        // Cleared before lookup; if no form is found, propPanel stays empty and itemRevMasterForm
        // stays null, so the next call tries again.
        propPanel.removeAll();
        
        NewPSConnectionPanel controlPanel = (NewPSConnectionPanel)controlWizardPanel;        
        Registry registry = Registry.getRegistry( this );
        try
        {
           // get revision instance
            IMANComponentForm revMaster = null;
            // An item leads to its latest revision's master form, and a revision leads to its own.
            // Any other component type leaves revMaster null and gets the warning below.
            if ( controlPanel.newComponent instanceof IMANComponentPSConnection )
            {
                IMANComponentPSConnection revComp = ((IMANComponentPSConnection)controlPanel.newComponent);
                revMaster = (IMANComponentForm)revComp.getLatestItemRevision().getRelatedComponent( "IMAN_master_form_rev" );
            }
            else if ( controlPanel.newComponent instanceof IMANComponentPSConnectionRev )
            {
                revMaster = (IMANComponentForm)((IMANComponentItemRevision)controlPanel.newComponent).getRelatedComponent( "IMAN_master_form_rev" );
            }

            if ( revMaster == null )
            {
                MessageBox.post( parentFrame,
                                 registry.getString( "failFindPSConnectionRevMaster" ),
                                 registry.getString( "error.TITLE" ),
                                 MessageBox.WARNING );
                return;
            }
            // Set only after a non-null form is found; this assignment is what makes later calls
            // return early.
            itemRevMasterForm = revMaster;
            
          // get properties         
            IMANProperty[] propertyArray = itemRevMasterForm.getFormIMANProperties();
            // Kept in a field because isPerformable reads it to decide whether the form was built
            // with any required properties.
            requiredArray = propRule.getRequired( itemRevMasterForm, propertyArray );
 
          // get default values
            String[] defaultValues = propRule.getDefaultValues( itemRevMasterForm, propertyArray );

          // set editable flag
            boolean[] editableFlagArray = new boolean[propertyArray.length];
            // Every property is editable on this step; no property is locked.
            for (int i = 0; i < propertyArray.length; i++)
            {
                editableFlagArray[i] = true;
            }

          // create form panel
            formPanel = new AutomaticIMANForm( itemRevMasterForm, requiredArray, editableFlagArray );
            
          // set default values
            PropertyRendererComponent[] propertyRendererArray = ((AutomaticIMANForm)formPanel).getPropertyPanelRenderer().
                                                            getPropertyRendererArray();
            // Defaults are matched to renderers only by position, so they are applied only when
            // the counts agree. For example, 5 renderers and 5 defaults give renderer i the value
            // defaults[i], while 5 renderers and 4 defaults apply none.
            if ( propertyRendererArray != null && propertyRendererArray.length == defaultValues.length )
            {
                for (int i = 0; i < propertyRendererArray.length; i++)
                {
                    propertyRendererArray[i].setUIFValue( defaultValues[i] );
                }
            }
            
          // add panel
            propPanel.add( "unbound.bind", formPanel );
        }
        catch ( InvocationTargetException e )
        {
            // This catch comes before the general one, so an InvocationTargetException shows the
            // text of the exception it wraps rather than the wrapper.
            MessageBox.post( parentFrame,
                              e.getTargetException().toString(),
                              registry.getString( "error.TITLE" ),
                              MessageBox.ERROR );
        }
        catch ( Exception e )
        {
            MessageBox.post( parentFrame, e );

        }
    }

    
    public boolean isPerformable()
    {        
        // Starts true, so when isRequired() is false the step passes with no checks.
        boolean isPerformable = true;

        // Check is required turned on
        if ( isRequired() ) 
        {
            // Check form panel was shown
            if ( formPanel == null || requiredArray == null || requiredArray.length == 0 )
            {
                // Required but the form was never built or has no required flags, so the step is
                // blocked.
                isPerformable = false;
            }
            else
            {
                // get property renderer array
                PropertyRendererComponent[] propertyRendererArray = ((AutomaticIMANForm)formPanel).getPropertyPanelRenderer().
                                                                    getPropertyRendererArray();
                
                // Check required properties
                if ( propertyRendererArray != null && propertyRendererArray.length > 0 )
                {
                    for (int i = 0; i < propertyRendererArray.length; i++)
                    {
                        // Only properties flagged required are checked, and the first empty one
                        // ends the loop. A null or "" value fails, but "  " has length 2 and
                        // passes.
                        if ( propertyRendererArray[i].isPropertyRequired() )
                        {
                            Object value = propertyRendererArray[i].getEditableValue( false );
                            if ( value == null || value.toString().length() == 0 )
                            {
                                isPerformable = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        // Stays -1 when controlWizardPanel is another kind of wizard panel; the button is then
        // changed only if step is also -1.
        int revMasterStep = -1;
        if ( controlWizardPanel instanceof NewPSConnectionPanel )
            revMasterStep = ((NewPSConnectionPanel)controlWizardPanel).getItemRevMasterFormStep();
        if ( controlWizardPanel.step == revMasterStep )
        {
            // The Next button follows the result only while the wizard is on the revision-master
            // step.
            controlWizardPanel.getNextButton().setEnabled( isPerformable );
        }
        
        return isPerformable;
    }

}
