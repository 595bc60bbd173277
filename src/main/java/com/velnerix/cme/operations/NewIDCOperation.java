package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.exportobjects.ExportObjectsOperation;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentAppInterfaceType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.publish.operations.GeneratePortfolioOperation;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This is an implementation of <code>AbstractAIFOperation</code> interface
 * used to create a new IDC and paste it into the user's New Stuff folder.
 */
public class NewIDCOperation extends AbstractAIFOperation implements PropertyChangeListener
{
    // IDC name
    private String idcName = null;
    // IDC description
    private String idcDescription = null;
    // type of IDC
    private String idcType = null;
    // transfer mode value for the IDC
    private String idcTransMode = null;
    // flag to open the newly created IDC folder or not
    private boolean openOnCreateFlag = false;
    // target(s) or data set(s) used to create the new IDC
    private InterfaceAIFComponent[] pasteTargets = null;
    // reference to the created IDC
    private IMANComponentAppInterface newIdc = null;
    // reference to a valid iman session
    private IMANSession session = null;
    // reference to a valid desktop
    private AIFDesktop desktop = null;
    // registry for the operation
    private Registry registry;
    //Property change support
    private PropertyChangeSupport propertySupport;
    // boolean flag to indicate the operation status
	private boolean successFlag = true;
    // reference to operation for adding data set(s) to the newly created IDC
    private AbstractAIFOperation op = null;

    // constant field for application interface (export the files to specific application interface format)
    protected static final int APP_INTERFACE_FORMAT = 4;

    /**
     * <code>NewIDCOperation</code> constructor:
     * @param IMANSession session - handle to a valid iman session
     * @param AIFDesktop desktop - handle to a valid desktop
     * @param String idcName - name to be assigned to the IDC
     * @param String idcDescription - description to be assigned to the IDC
     * @param String idcType - type of the IDC
	 * @param String idcTransMode - transfer mode string value for the IDC
     * @param boolean openOnCreateFlag - flag to open the created IDC or not
     */
    public NewIDCOperation(IMANSession session, AIFDesktop desktop, String idcName, String idcDescription,
                           String idcType, String idcTransMode, boolean openOnCreateFlag)
	{

		// No pasteTargets are set here, so executeOperation adds no data sets and only creates,
		// pastes and optionally opens the IDC.
		this.session = session;
		this.desktop = desktop;
		this.idcName = idcName;
		this.idcDescription = idcDescription;
		this.idcType = idcType;
		this.idcTransMode = idcTransMode;
		this.openOnCreateFlag = openOnCreateFlag;
		this.propertySupport = new PropertyChangeSupport(this);
    }

	/**
     * <code>NewIDCOperation</code> Constructor
     * @param IMANSession session - handle to a valid iman session
     * @param AIFDesktop desktop - handle to a valid desktop
     * @param String idcName - name to be assigned to the IDC
     * @param String idcDescription - description to be assigned to the IDC
     * @param String idcType - type of the IDC
	 * @param String idcTransMode - transfer mode string value for the IDC
     * @param boolean openOnCreateFlag - flag to open the created IDC or not
     * @param InterfaceAIFComponent[] pasteTargets - array of target(s) or data set(s) used to create the new IDC
     */
    public NewIDCOperation(IMANSession session, AIFDesktop desktop, String idcName, String idcDescription,
                           String idcType, String idcTransMode, boolean openOnCreateFlag, InterfaceAIFComponent[] pasteTargets)
	{

		this.session = session;
		this.desktop = desktop;
		this.idcName = idcName;
		this.idcDescription = idcDescription;
		this.idcType = idcType;
		this.idcTransMode = idcTransMode;
		this.openOnCreateFlag = openOnCreateFlag;
		this.pasteTargets = pasteTargets;
		this.propertySupport = new PropertyChangeSupport(this);
    }

	/**
     * <code>NewIDCOperation</code> Constructor
     * @param IMANSession session - handle to a valid iman session
     * @param AIFDesktop desktop - handle to a valid desktop
     * @param String idcName - name to be assigned to the IDC
     * @param String idcDescription - description to be assigned to the IDC
     * @param String idcType - type of the IDC
	 * @param String idcTransMode - transfer mode string value for the IDC
     * @param boolean openOnCreateFlag - flag to open the created IDC or not
     * @param String appInterfacetype - not used
     */
    public NewIDCOperation(IMANSession session, AIFDesktop desktop, String idcName, String idcDescription,
                           String idcType, String idcTransMode, boolean openOnCreateFlag, String appInterfacetype)
	{

		this.session = session;
		this.desktop = desktop;
		this.idcName = idcName;
		this.idcDescription = idcDescription;
		this.idcType = idcType;
		this.idcTransMode = idcTransMode;
		this.openOnCreateFlag = openOnCreateFlag;
		this.propertySupport = new PropertyChangeSupport(this);
    }

	/**
     * <code>NewIDCOperation</code> Constructor
     * @param IMANSession session - handle to a valid iman session
     * @param AIFDesktop desktop - handle to a valid desktop
     * @param String idcName - name to be assigned to the IDC
     * @param String idcDescription - description to be assigned to the IDC
     * @param String idcType - type of the IDC
	 * @param String idcTransMode - transfer mode string value for the IDC
     * @param boolean openOnCreateFlag - flag to open the created IDC or not
     * @param InterfaceAIFComponent[] pasteTargets - array of target(s) or data set(s) used to create the new IDC
     * @param String appInterfacetype - not used
     */
    public NewIDCOperation(IMANSession session, AIFDesktop desktop, String idcName, String idcDescription,
                           String idcType, String idcTransMode, boolean openOnCreateFlag, InterfaceAIFComponent[] pasteTargets,
						   String appInterfacetype)
	{

		this.session = session;
		this.desktop = desktop;
		this.idcName = idcName;
		this.idcDescription = idcDescription;
		this.idcType = idcType;
		this.idcTransMode = idcTransMode;
		this.openOnCreateFlag = openOnCreateFlag;
		this.pasteTargets = pasteTargets;
		this.propertySupport = new PropertyChangeSupport(this);
    }

	 /**
     * Returns the reference to the newly created IDC
     * @return IMANComponentAppInterface new IDC created by this operation
     */
	public IMANComponentAppInterface getNewIdc()
	{
		// This is null until executeOperation has created the IDC, and it stays null if creation
		// throws.
		return newIdc;
	}

    /**
     * Gets the boolean flag to indicate the operation status
     * @return boolean The  flag to indicate the operation status
     */
    public boolean getSuccessFlag()
    {
		return successFlag;
    }

	/**
     * Performs the operation.
     */
	public void executeOperation() throws Exception
    {
		// The registry is fetched here rather than in a constructor, so it is only available once
		// execution has begun.
		registry = Registry.getRegistry(this);
		session.setStatus(registry.getString("creatingNewIDC") + " " + idcName + "  ...");

		// create the new IDC
		try
		{
			// The type component is always looked up under the fixed name AppInterface. idcType
			// only goes to create as the type name.
			IMANComponentAppInterfaceType idctype = (IMANComponentAppInterfaceType)session.getTypeComponent("AppInterface");
			newIdc = idctype.create(idcType, idcName, idcDescription);

		}
		catch (IMANException e)
        {
            String errorStr = registry.getString("failToCreate") + " " +
								  idcName + " - " + e.toString();

            // With a desktop the error is shown in a dialog; without one the message goes to
            // standard output.
            if (desktop != null)
				new MessageBox(desktop, errorStr, null, registry.getString("error.TITLE"),
							   MessageBox.ERROR, true).setVisible(true);
            else
				System.out.println(errorStr);

			// set the successFlag to false and throw back the exception
			successFlag = false;
			// Rethrowing skips the transfer mode, data set and paste steps. The flag lets callers
			// that swallow the exception still see the failure.
			throw e;
		}

		// set the transfer mode value for the IDC
		if (this.idcTransMode != null)
		{
			// The transfer mode is optional. A null name skips this step, and a name with no
			// matching mode leaves the mode unset without an error.
			TransferMode tm = session.getIMANPIEService().getTransferModeForContext(this.idcTransMode);

			if (tm != null)
				newIdc.setTransferMode(tm.getRuleTag(), (short)0);
		}

		// check to see if there are data set(s) to be added to the newly created IDC
		if (pasteTargets != null)
		{
			// Only the IDCTechnicalPortfolio type builds a portfolio from the targets, and that
			// operation also receives the transfer mode name. Every other type exports the targets
			// into the new IDC in APP_INTERFACE_FORMAT.
			if (idcType.equals("IDCTechnicalPortfolio"))
			{
				// generate a technical portfolio from the targets
				op = new GeneratePortfolioOperation(session, newIdc, null);
				((GeneratePortfolioOperation)op).setIdcTransMode(idcTransMode);
				((GeneratePortfolioOperation)op).setSelectedTargets(pasteTargets);
			}
			else // export the files to application interface
				op = new ExportObjectsOperation(pasteTargets, APP_INTERFACE_FORMAT, newIdc,
												false, "Exporting...", false);

			// This runs synchronously before the paste. An exception from it propagates out of
			// executeOperation, leaving the IDC created but not pasted.
			op.executeOperation();
		}

		// do a batch paste command into the user's New Stuff folder
		try
		{
			IMANComponent newComp[] = { newIdc };

			// The destination is always the user's New Stuff folder. pasteTargets are the sources
			// of data sets, not paste destinations.
			IMANComponentFolder parent = session.getUser().getNewStuffFolder();
			InterfaceAIFComponent target[] = { parent };

			PasteCommand pcmd = (PasteCommand)registry.newInstanceForEx(
				"pasteCommand",
				new Object[]
				{
					newComp, target, desktop
				});

			pcmd.setFailBackFlag(true);
			// Listening to the paste command lets its stop event set abortRequested for the check
			// below.
			pcmd.addPropertyChangeListener(this);
			// This operation is suspended while the modal paste runs and resumed once it returns.
			session.suspendOperation(this);
			pcmd.executeModal();
			session.resumeOperation(this);
		}
		catch (IMANException e)
		{
			// A paste failure is only reported. successFlag stays true, and execution goes on to
			// the abort check and the open step.
			MessageBox.post(e);
		}

		// check to see if abort requested
		if (abortRequested)
			session.setStatus(registry.getString("abort"));

		else if (openOnCreateFlag)	// open the newly created folder
		{
			OpenCommand ocmd = (OpenCommand)registry.newInstanceForEx(
				"openCommand",
				new Object[]
				{
					desktop, newIdc
				});
			ocmd.executeModeless();
		}
		else
			session.setReadyStatus();
	}

  	/**
     * Captures property change events for progress and status reporting, and makes them available
     * to objects interested in them.
     * @param event the Java bean <code>PropertyChangeEvent</code> notification.
     */
	public void propertyChange(PropertyChangeEvent event)
	{
		// Every event is forwarded to this operation's listeners, the stop event included.
		if (event.getPropertyName().equals("iMAN Stop Operation"))
			abortRequested = true;
		propertySupport.firePropertyChange(event);
	}

    /**
     * Adds a property change listener to this operation. This operation will be interested
     * in property change events for status and progress reporting.
     */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}

    /**
     * Removes a property change listener from this operation.
     */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}

    /**
     * Returns the reference to the newly created IDC
     * @return IMANComponent new IDC object created by this operation
     */
	public IMANComponent getIDCObject()
	{
		// This returns the same object as getNewIdc, typed as the base component, and is null
		// until executeOperation has created it.
		return newIdc;
	}
}
