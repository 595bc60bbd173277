/*
 * Opens the variant rule dialog for one BOM line: the first selected line or, when nothing is
 * selected, the top line of the active panel's BOM window. run resolves that line and reports a
 * missing window, a selection that is not a BOM line, or a null line. getDialog then builds the
 * dialog; for a GDE line it posts an error and returns null instead. A failure to build the dialog
 * is reported under failFindDialog.
 */
package com.velnerix.iman.caese.actions;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.caese.CAESEApplicationPanel;
import com.velnerix.iman.caese.mainPanels.AbstractBOMLineViewerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.actions.VariantConfigurationAction;
import com.velnerix.iman.pse.variants.VariantRuleDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * <p>Assign a variant rule to a root bomline</p>
 * 
 *
 */
public class VariantRuleAction extends VariantConfigurationAction
{
    /**
     * The application this action was built for. run reads its panel, targets and desktop from it,
     * and getDialog passes it to the dialog.
     */
    private AbstractAIFUIApplication theApplication = null; 

    public VariantRuleAction(AbstractAIFUIApplication theApp, String name)
    {
        super(theApp, name);
        theApplication = theApp;           
    }

    public void run()
    {
    	Registry registry = Registry.getRegistry(this);

    	// get the BOM Window of the active panel
    	AbstractBOMLineViewerApplicationPanel theAppPanel = (AbstractBOMLineViewerApplicationPanel)((CAESEApplicationPanel)theApplication.getApplicationPanel()).getActivePanel();
    	// If the active panel has no window, theWindow is null and the getTopBOMLine call below
    	// throws, which shows the "No BOM" warning.
    	IMANComponentBOMWindow theWindow = theAppPanel.getBOMWindow();
    	IMANComponentBOMLine aTopLine = null;

    	// get the target contexts
    	AIFComponentContext[] directTargets = theApplication.getTargetContexts();

    	// Fetched the same way as registry above; this one only serves the notABOMLine message.
    	Registry registry1 = Registry.getRegistry(this);
    	try
    	{
    		if (directTargets == null)
    		{
    			// Reached only when nothing is selected. Any exception from the window, including
    			// one from a null window, becomes the "No BOM" warning.
    			try // to find the root item
    			{
    				aTopLine = theWindow.getTopBOMLine();
    			}
    			catch (Exception e)
    			{
    				MessageBox.post(theApplication.getDesktop(),"No BOM",
    						"No BOM", MessageBox.WARNING);
    				return;
    			}
    		}
    		else
    		{
    			// get the first from the selection list
    			aTopLine = (IMANComponentBOMLine) directTargets[0].getComponent();
    		}
    	}
    	catch (ClassCastException c)
    	{
    		// selections are not BOM lines
    		MessageBox.post(registry1.getString("notABOMLine"),
    		registry1.getString("error.TITLE"), MessageBox.ERROR);
    		return;
    	}

    	// check for invalid component type
    	if (aTopLine == null)
    	{
    		// Reached when the chosen line is null, for example when the first target's component
    		// is null or the window returned no top line.
    		MessageBox.post(theApplication.getDesktop(),
    				registry.getString("invalidComponentType.MESSAGE"),
    				registry.getString("invalidComponentType.TITLE"), 
    				MessageBox.WARNING);
    		return;
    	}
        try
        {
            // getDialog can return null after posting its own error, so the dialog run is skipped
            // in that case.
            AbstractAIFDialog theView = getDialog(aTopLine);
            if (theView != null)
            {
                theView.run();
            }
        }
        catch(IMANException ie)
        {
            MessageBox.post(parent, registry.getString("failFindDialog"), registry.getString("error.TITLE"), MessageBox.ERROR);
            ie.printStackTrace();
        }
    }
    
    /**
     * Returns null for a GDE line after showing notAItemBOMLine. Otherwise it returns a
     * VariantRuleDialog over parent for the given line.
     */
    protected AbstractAIFDialog getDialog(IMANComponentBOMLine topLine) throws IMANException
    {
       
        if(topLine!=null && topLine instanceof IMANComponentGDELine)
        {
            Registry registry = Registry.getRegistry(this);
            MessageBox.post(registry.getString("notAItemBOMLine"),registry.getString("error.TITLE"), MessageBox.ERROR);
            return null; 
        }
        return new VariantRuleDialog(parent,theApplication,topLine);
    }
}
