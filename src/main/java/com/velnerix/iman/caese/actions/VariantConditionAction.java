/*
 * Opens the variant condition dialog for the BOM lines currently selected in the application. run
 * turns each target context into a BOM line, then stops if there is no selection, the first line
 * is null, or the first line is its window's top line. If the first line's window is in absocc
 * edit mode, every selected line must be in scope and must pass the edit context rule for
 * bl_variant_condition. A VariantCondition is then created, using the first line's existing
 * condition tag if there is one, and the dialog opens in legacy mode with the whole selection.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.VariantCondition;
import com.velnerix.iman.pse.variants.VariantConditionDialog;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * <p>Define the variant condition for the selected BOM lines</p>
 *
 */
public class VariantConditionAction extends AbstractAIFAction
{
    /**
     * Held apart from the inherited application so run can test its type against
     * AbstractBOMLineViewerApplication.
     */
    private AbstractAIFUIApplication theApplication = null; 
    
    public VariantConditionAction(AbstractAIFUIApplication theApp, String name) 
    {
        super(theApp, theApp.getDesktop(), name);
        theApplication = theApp;
    }
    
    public void run() 
    {
        try
        {
            Registry registry = Registry.getRegistry(this);
            AIFComponentContext[] theTargets = application.getTargetContexts();
            
            //no ui selection = no action
            if (theTargets == null)
            {
                MessageBox.post(registry.getString("noObjectsSelected"),
                        registry.getString("error.TITLE"),
                        MessageBox.ERROR);
                return;
            }           
            
            IMANComponentBOMLine[] theSelection = null;
            try
            {
                // The array is sized to the selection so that theSelection[i] is the line for
                // theTargets[i]. A single target that is not a BOM line fails the loop and shows
                // the notABOMLine error for the whole selection.
                theSelection = new IMANComponentBOMLine[theTargets.length];
                for (int i = 0; i < theTargets.length; i++)
                {
                    theSelection[i] = (IMANComponentBOMLine)theTargets[i].getComponent();
                }
            }
            catch (ClassCastException c)
            {
                MessageBox.post(registry.getString("notABOMLine"),
                        registry.getString("error.TITLE"),
                        MessageBox.ERROR);
                return;
            }   
            
            // Only the first selected line is checked here and in the root test below; the other
            // lines are checked only in absocc mode.
            if (theSelection[0] == null)
            {
                MessageBox.post(registry.getString("noObjectsSelected"),
                        registry.getString("error.TITLE"),
                        MessageBox.ERROR);
                return;
            }
                        
            // Compared by identity with the window's top line. If the root is selected in first
            // place, even together with other lines, the whole action is blocked.
            if (theSelection[0] == theSelection[0].window().getTopBOMLine())
            {
                MessageBox.post(registry.getString("variantConditionDisallowedOnRoot"),
                        registry.getString("error.TITLE"),
                        MessageBox.ERROR);
                return;
            }

            // check for absocc context
            IMANComponentBOMWindow absoccWindow = (IMANComponentBOMWindow)theSelection[0].getRelatedComponent("bl_window");
		    // The window comes from the first line's bl_window property and is used for every
		    // selected line. When it is null, or not in absocc edit mode, the per-line checks are
		    // skipped entirely.
		    if(absoccWindow != null && absoccWindow.getAbsoccEditMode()) 
		    {
		        // make sure none of the selected items are out of scope
		        for(int i = 0; i < theSelection.length; i++) 
		        {
		            // The checks run line by line and stop at the first failure. With three lines
		            // where the second is out of scope, one message is shown and the third line is
		            // never checked.
		            if(!theSelection[i].isBomlineInScopeForAbsoccContext()) 
			        {
		                MessageBox.post(registry.getString("absoccBomlineOutOfScope.MESSAGE"),
		                        registry.getString("absoccBomlineOutOfScope.TITLE"),
		                        MessageBox.ERROR);
		                return;
			        }
		            // make sure the editable property is an absoccContx property
		            if(!theSelection[i].propertyPassedAbsoccEditContextRule("bl_variant_condition")) 
			        {
			            MessageBox.post(registry.getString("absoccVarCondPropertyAlreadyDefinedAtHigherLevel.MESSAGE"), 
			            	    registry.getString("absoccPropertyAlreadyDefinedAtHigherLevel.TITLE"),
			            	    MessageBox.ERROR);
			            return;
			        }
		        }
		    }

            // check if a configuration condition was already defined for the selected item
            IMANComponent theCCOperand = theSelection[0].getRelatedComponent("bl_condition_tag");
            // Without a bl_condition_tag on the first line, a condition is created from the window
            // alone; otherwise the existing operand is passed as well. absoccWindow can be null
            // here when bl_window is unset.
            if(theCCOperand == null) 
            {
                VariantCondition.create(absoccWindow);
            }
            else
            {
                VariantCondition.create(theCCOperand, absoccWindow); 
            }
            
            // set whether we're in legacy or EOL
            boolean isSelectionEditable = true;
            // The mode is fixed at LEGACY, and nothing below changes it before it reaches the
            // dialog.
            VariantsMode theMode = VariantsMode.LEGACY;
            Object theContextConfiguration = null;

            if (theApplication instanceof AbstractBOMLineViewerApplication)
            {
            	((AbstractBOMLineViewerApplication)theApplication).getViewableTreeTable();
            }
            // The dialog receives the full selection, not only the first line, with null as its
            // second argument.
            VariantConditionDialog theDialog = new VariantConditionDialog(this.parent, null, theSelection, theMode);
			theDialog.run();
        }
        catch (Exception e)
        {
            // Any exception from the property reads, the create calls or the dialog is shown in a
            // message box.
            MessageBox.post(e);
        }
    }
}
