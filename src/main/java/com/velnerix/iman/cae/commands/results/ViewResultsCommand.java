package com.velnerix.iman.cae.commands.results;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * Builds the results dialog in the constructor and installs it as the runnable. If any check
 * fails, the error is posted and no runnable is set.
 */
public class ViewResultsCommand extends AbstractAIFCommand {

    public static final String RESULTS_DATASET_TYPE = "CAEResults";
    ViewResultsDialog dialog = null;
    private Registry appReg;

    /**
     * Sets up the view results dialog for the selected results dataset.
     *
     * @param  selectedComponents  AIFComponents selected by the user in the
     *      tree
     * @param  app                 The current application
     * @param  parentFrame                 The current parent Frame
     */
    public ViewResultsCommand(AIFComponentContext[] selectedComponents, AbstractAIFUIApplication app, Frame parentFrame)
    {
        super();
        
        appReg = Registry.getRegistry(this);

        IMANComponentDataset topLevel = null;
        
        try {
        	// checkInput signals every failure by throwing IMANException with a message from the
        	// registry.
        	topLevel = checkInput(selectedComponents, app);
        }
        catch (IMANException exception) {
        	MessageBox.post(exception);
        	return;
        }
        
        
        if (topLevel == null) {
            MessageBox.post(parentFrame, "No results dataset", "No Results", MessageBox.ERROR);
            return;
        }

        // Refresh the dataset before it is viewed
        try {
            // A failed refresh stops the command before any dialog is created.
            topLevel.refresh();
        }
        catch (IMANException exception) {
            MessageBox.post(exception);
            return;
        }

        dialog = new ViewResultsDialog(topLevel, parentFrame);

        // Set up the command
        setRunnable(dialog);
    }

    
    /**
     * This method examines the selected application and determines the
     * appropriate objects to manipulate in running the command. 
     * 
     * @param selectedComponents
     * @param app
     * @return The results dataset
     * @throws IMANException When the selection is invalid or no results dataset is found
     */
    private IMANComponentDataset checkInput(AIFComponentContext[] selectedComponents, AbstractAIFUIApplication app) throws IMANException {
    
        IMANComponentDataset topLevelDataset = null;

        // Only the first selected component is used. An empty array gives no component. A null
        // selection falls through to the "no result dataset" error.
        if (selectedComponents != null) {
            IMANComponent topLevelComponent = selectedComponents.length > 0 ? (IMANComponent) selectedComponents[0].getComponent() : null;
        	String errorKey = null;
        	boolean genericError = false;

        	// In the PSE application the selection is ignored. The results dataset is looked up
        	// from the BOM window's top line revision.
        	if (app instanceof PSEApplication) {
        		genericError = true;
        		PSEApplication pse = (PSEApplication) app;
                IMANComponentItemRevision topItemRevision = pse.getBOMWindow().getTopBOMLine().getItemRevision();
                   
                topLevelDataset = findResultsDataset(topItemRevision);
            }
        	else if (topLevelComponent instanceof IMANComponentDataset) {
                // A dataset of another type leaves the result null and ends in the "no result
                // dataset" error.
                if (isResultsDataset(topLevelComponent)) {
                    topLevelDataset = (IMANComponentDataset)topLevelComponent;
                }
        	}
        	else if (topLevelComponent instanceof IMANComponentItemRevision) {
                IMANComponentItemRevision topItemRevision = (IMANComponentItemRevision) topLevelComponent;
                topLevelDataset = findResultsDataset(topItemRevision);
        	}
        	else {
        		if (genericError) {
        			errorKey = "genericInvalidSelection.MESSAGE";
        		}
        		else {
        			errorKey = "invalidSelection.MESSAGE";
        		}
        		throw new IMANException(appReg.getString(errorKey));
        	}
        }
        
        if (topLevelDataset ==  null) {
        	throw new IMANException(appReg.getString("noResultDatasetFound.MESSAGE"));
        }
        
        return topLevelDataset;
    }
    
    
    /**
     * Search through the item revision for a results dataset.
     * 
     * @param topItemRevision
     * @return The CAEResults dataset, or null if none found
     * @throws IMANException Throws exception when the revision has no secondary objects
     */
    private IMANComponentDataset findResultsDataset(IMANComponentItemRevision topItemRevision) throws IMANException {

        // The first CAEResults dataset among the secondary objects wins. A null list throws, and
        // an empty list returns null.
        AIFComponentContext[] contexts = topItemRevision.getSecondary();
        if (contexts == null) {
        	throw new IMANException(appReg.getString("noResultDatasetFound.MESSAGE"));
        }
    	
    	for (int c = 0; c < contexts.length; c++) {
			IMANComponent component = (IMANComponent)contexts[c].getComponent();

			if (isResultsDataset(component)) {
                return (IMANComponentDataset)component;
            }
		}
    	
        return null;
    }
    
    
    /**
     * Tells whether the specified component is a results dataset. Returns
     * true if the type is CAEResults.
     * 
     * @param component
     * @return true for a results dataset
     */
    private boolean isResultsDataset(IMANComponent component) {
        // Exact, case-sensitive match on the type name.
        return component.getType().equals(RESULTS_DATASET_TYPE);
    }
}
