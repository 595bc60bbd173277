/*
 * Creates a technical portfolio IDC with its configuration dataset, or updates an existing IDC,
 * then optionally pastes and opens it. The dialog constructor fills every field. The session, IDC
 * and dataset constructor sets only those three, so executeOperation takes the update branch
 * unless the setters add a mode and targets. executeOperation branches on theIdc. When it is set,
 * the operation creates a dataset if none exists and then generates or updates. When it is null
 * and both targets and a mode are present, the operation creates the IDC and dataset, generates,
 * and runs a modal paste. The helpers report failure by clearing successFlag. propertyChange turns
 * a stop event into abortRequested, which the final status step checks.
 */
package com.velnerix.publish.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.dialogs.GeneratePortfolioDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This operation is used to create and manage the creation of 
 * the technical portfolio.
 */
public class GeneratePortfolioOperation extends AbstractAIFOperation implements PropertyChangeListener 
{
    // Fields related to the portfolio itself
    private String idcName = null;
    private String idcDescription = null;
    private String idcType = null;
    /**
     * A null mode prevents generation: both branches of executeOperation need it, together with
     * selectedTargets, before they call generatePortfolio.
     */
    private String idcTransMode = null;

    // Dataset related data
    private String datasetId = null;
    private String datasetRev = null;
    private String datasetName = null;
    private String datasetDesc = null;
    /**
     * Used only when non-empty; the file is then uploaded with the two type fields below and Plain
     * storage.
     */
    private String datasetImportFile = null;
    private String datasetImportFileType = null;
    private String datasetImportFileRefType = null;
    
    // Where the new portfolio gets pasted
    private IMANComponent scPasteTo;

    /**
     * Only the dialog constructor can set this flag, so the other constructor never opens the IDC.
     */
    private boolean openOnCreateFlag = false;

    /**
     * Each element is cast to IMANComponent before it is passed to generatePortfolio.
     */
    private InterfaceAIFComponent[] selectedTargets = null;

    /**
     * A non-null value when executeOperation starts selects the update branch.
     */
    private IMANComponentAppInterface theIdc = null;
    /**
     * An existing dataset is passed with a final argument of true, and a dataset created here is
     * passed with false.
     */
    private IMANComponentDataset theDataset = null;

    /** The session to use for generation. */
    private IMANSession theSession = null;
    private AIFDesktop desktop = null;
    private Registry registry;
    private PropertyChangeSupport propertySupport;
    /**
     * Starts true and is only ever cleared, so one failed step is enough to report failure.
     */
    private boolean successFlag = true;


    // associates this as a technical portfolio.
    protected final boolean IS_TEMPLATE = true;


    /** Constructs a GeneratePortfolioOperation from an open dialog. */
    public GeneratePortfolioOperation(GeneratePortfolioDialog dialog)
    {
        theSession = dialog.getSession();
        desktop = dialog.getDesktop();

        theIdc = dialog.getIdc();
        idcName = dialog.getIdcName();
        idcDescription = dialog.getIdcDescription();
        // Fixed, whatever the dialog holds.
        idcType = "IDCTechnicalPortfolio";
        idcTransMode = dialog.getExportTM();

        theDataset = dialog.getDatasetTemplate();
        datasetId = dialog.getDatasetId();
        datasetRev = dialog.getDatasetRev();
        datasetName = dialog.getDatasetName();
        datasetDesc = dialog.getDatasetDescription();
        datasetImportFile = dialog.getDatasetImportFile();
        datasetImportFileType = dialog.getDatasetImportFileType();
        datasetImportFileRefType = dialog.getDatasetImportFileRefType();

        selectedTargets = dialog.getSelectedTargets();
        scPasteTo = dialog.getSCPasteTo();
        openOnCreateFlag = dialog.getOpenOnCreateFlag();
        propertySupport = new PropertyChangeSupport( this );
    }

    /**
     * Constructs a GeneratePortfolioOperation from an existing portfolio IDC component object.
     * @param a_session the session to perform the operation in.
     * @param a_portfolioIDC the existing portfolio that we will be updating.
     * @param a_portfolioDataset possible existing dataset that the config data needs to be put to.
     */
    public GeneratePortfolioOperation
    ( 
        IMANSession a_session,
        IMANComponentAppInterface a_portfolioIDC, 
        IMANComponentDataset a_portfolioDataset
    )
    {
        // Name, description, mode, targets, paste target and desktop stay null here; only
        // setIdcTransMode and setSelectedTargets can supply more.
        theSession = a_session;
        theIdc = a_portfolioIDC;
        theDataset = a_portfolioDataset;
        propertySupport = new PropertyChangeSupport( this );
    }

    
    /** Returns the IDC that has been modified or created */
    public IMANComponentAppInterface getNewIdc()
    {
    	// After a generate run this holds the new IDC, or null if creation failed.
    	return theIdc;
    }

    
    /**
     * Sets the translation mode
     */
    public void setIdcTransMode(String mode)
    {
        // With selectedTargets, this lets an update run regenerate instead of only updating.
        idcTransMode = mode;
    }

    
    /**
     * sets the selected target submitted from the GeneratePortfolioDialog.
     */
    public void setSelectedTargets(InterfaceAIFComponent[] targets)
    {
        selectedTargets = targets;
    }

    
    /**
     * Returns whether the operation was successful.
     */
    public boolean getSuccessFlag()
    {
        return successFlag;
    }

    
    /**
     * Creates the Portfolio (technical) IDC.
     */
    private void createPortfolioIDC()
    {
        // Failures are printed and clear successFlag. theIdc keeps its earlier value, which is null
        // on the generate path and is checked by executeOperation.
        try
        {
            // The AppInterface type component creates the IDC with the fixed idcType and the
            // dialog's name and description.
            IMANComponentAppInterfaceType idcTypeComponent = (IMANComponentAppInterfaceType) theSession.getTypeComponent("AppInterface");
            theIdc = idcTypeComponent.create(idcType, idcName, idcDescription);

        }
        catch (IMANException e)
        {
            e.printStackTrace();
            successFlag = false;
        }
    }


    /**
     * Creates the Dataset.
     * If there is no dataset id, then the dataset created with the name of 
     * of the IDC with no revision ID. 
     */
    private void createPortfolioDataset()
    {
        String toolId = null;
        String type =  "TCPublishingTechnicalPortfolio";
        try
        {
            // The preference name is built as IMAN_ plus the type plus _Tool; a lookup failure
            // leaves toolId null and dataset creation still goes ahead.
            toolId = theSession.getPreferenceService().getString( IMANPreferenceService.IMAN_preference_all, 
            		"IMAN_" + type + 
            		"_Tool" );
        }
        catch (IMANException e)
        {
           toolId = null;
        }

        try
        {
            IMANComponentDatasetType datasetType = (IMANComponentDatasetType) theSession.getTypeComponent(type );
            // A non-empty datasetId uses the dialog's dataset fields; otherwise the dataset takes
            // the IDC name and description with an empty id and an empty revision.
            if (datasetId != null && datasetId.length() > 0)
            {
               theDataset = datasetType.create (
                     datasetName, datasetDesc, datasetId, datasetRev, type, toolId);
            }
            else
            {
                // On the update path from the second constructor idcName is null, so it is read
                // from the IDC; idcDescription can still be null.
                if ( idcName == null)
                    idcName = theIdc.getProperty("object_name");
                    
                theDataset = datasetType.create (idcName, idcDescription, "", "",
                        type, toolId);
            }
        }
        catch (IMANException e)
        {
            e.printStackTrace();
            successFlag = false;
            return;
        }

        if ( datasetImportFile != null && datasetImportFile.length() > 0 )
        {
            try
            {
                // The four one-element arrays line up by index, so file, file type, storage type
                // and reference type belong to the same upload.
                String [] files = { datasetImportFile };
                String [] refTypes = { datasetImportFileRefType };
                String [] fileTypes = { datasetImportFileType };
                String [] storageTypes = { "Plain" };
               
                theDataset.setFiles(files, fileTypes, storageTypes, refTypes, 512);
               
            }
            catch (IMANException e)
            {
                e.printStackTrace();
                // The error box is modal and blocks until closed; theDataset is already assigned,
                // so executeOperation still goes on to generate or update with it.
                MessageBox mbox = new MessageBox(desktop, e);
                mbox.setModal(true);
                mbox.setVisible(true);
               
                successFlag = false;
                return;
            }
        }
    }

    /**
     * Implements the operation of generating or updating a portfolio
     */
    public void executeOperation() throws Exception
    {
        // The registry is set only here, so getPasteCommand works only after executeOperation has
        // started.
        registry = Registry.getRegistry(this);
        if (theIdc != null) // If this is an update
        {
            String fileName = null;
            try
            {
               if (theDataset == null)
               {
                     createPortfolioDataset();
                     // A dataset creation failure returns at once and skips the child-count event
                     // and every status step below.
                     if (theDataset == null)
                         return;
                     fileName = theDataset.getProperty("object_name");
                     
                  // With a mode and targets the portfolio is regenerated into the new dataset;
                  // otherwise the new dataset is only updated.
                  if (idcTransMode != null && selectedTargets != null)
                  {
                      theSession.setStatus(registry.getString("GeneratePortfolio") + " " + fileName + " ...");
                      InterfaceAIFComponent[] tempTargets = selectedTargets;
                      IMANComponent[] targets = new IMANComponent[tempTargets.length];
                      
                      for (int i = 0; i < tempTargets.length; i++)
                      {
                         targets[i] = (IMANComponent) tempTargets[i];
                      }

                        theIdc.generatePortfolio(targets, idcTransMode, theDataset, false);
                  }
                  else
                  {
                      theSession.setStatus(registry.getString("UpdatePortfolio") + " " + fileName + " ...");
                      theIdc.updatePortfolio(theDataset, false);	
                  }
               }
               else // if dataset exists, we can not change that, only the IDC
               {
                  fileName = theDataset.getProperty("object_name");
                  theSession.setStatus(registry.getString("UpdatePortfolio") + " " + fileName + " ...");
                  // true tells updatePortfolio that the dataset already existed and only the IDC
                  // changes.
                  theIdc.updatePortfolio(theDataset, true);
               }
            }
            catch (IMANException e)
            {
                // Only IMANException is caught here; any other exception leaves executeOperation.
                e.printStackTrace();
                successFlag = false;
            }
        }
        else if (selectedTargets != null && idcTransMode != null)  // Generating new portfolio
        {
            theSession.setStatus(registry.getString("GeneratePortfolio") + " " + idcName + "  ...");
            // theIdc stays null if creation fails, which skips generation and the paste.
            createPortfolioIDC();
            if(theIdc != null)
            {
                IMANComponent[] targets = new IMANComponent[selectedTargets.length];
                for(int i = 0; i < selectedTargets.length; i++)
                {
                    targets[i] = (IMANComponent)selectedTargets[i];
                }
                if (theDataset == null)
                {
                    createPortfolioDataset();
                    if (theDataset != null)
                        theIdc.generatePortfolio(targets, idcTransMode, theDataset, false);
                }
                else // if dataset exists, we can not change that, only the IDC
                {
                    theIdc.generatePortfolio(targets, idcTransMode, theDataset, true);
                }

                // The paste command reports to this operation as a listener, so its stop event
                // sets abortRequested.
                PasteCommand pc = getPasteCommand();
                pc.setFailBackFlag(true);
                pc.addPropertyChangeListener(this);
                // The operation is suspended while the modal paste runs, and finally resumes it
                // even when the paste throws.
                theSession.suspendOperation(this);
                try
                {
                    pc.executeModal();
                }
                finally
                {
                    theSession.resumeOperation(this);
                }
            }
        }
        // Runs on every path where theDataset is set.
        if (theDataset != null)
            theDataset.fireChildCountChange("IMAN_PortfolioConfiguredPage");
        // An abort shows the abort status and skips both opening the IDC and the ready status.
        if ( abortRequested == true )
        {	
            theSession.setStatus(  registry.getString("abort") );
        }
        else if (openOnCreateFlag && theIdc != null)
        {	
            // The open command class comes from the registry key openCommand and receives the
            // desktop and the IDC.
            OpenCommand openCommand = (OpenCommand) registry.newInstanceForEx("openCommand", new Object[]{desktop, theIdc});
            openCommand.executeModeless();
        }
        else
        {
        	// Reached when there was no abort and the IDC is not opened, including every run
        	// started from the second constructor.
        	theSession.setReadyStatus();
        }
    }	//end method 


    /**
     * Wraps theIdc in a one-element array; the paste target is scPasteTo, or null when the dialog
     * gave none.
     */
    public PasteCommand getPasteCommand()
            throws Exception
    {
        IMANComponent[] objects = new IMANComponent[1];
        objects[0] = theIdc;
        if (scPasteTo != null)
        {
            IMANComponent[] targets = new IMANComponent[1];
            targets[0] = scPasteTo;
            return (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[]{objects, targets, desktop});
        }
        else
        {
            return (PasteCommand) registry.newInstanceForEx("pasteCommand", new Object[]{objects, null, desktop});
        }
    }

    /**
     * Handles this operation's property change events.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Only this event name sets abortRequested; every event, matching or not, is passed on to
        // this operation's own listeners.
        if (event.getPropertyName().equals("iMAN Stop Operation"))
        {
            abortRequested = true;
        }

        propertySupport.firePropertyChange(event);
    }


    /**
     * Adds a listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.addPropertyChangeListener(listener);
    }


    /**
     * Removes a listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }

	/**
	 * Gets the IDC object 
	 */
	public IMANComponent getIDCObject() 
	{
		// Returns the same reference as getNewIdc.
		return theIdc;
	}

}
