/*
 * Rebuilds the assembly tree of one BOP line as an operation, showing a status message while it
 * works and restoring the ready status afterwards. An IMANException from the build is shown in a
 * message box and clears a success flag that callers read after execution. As a property-change
 * listener, it sets the inherited abort request on the stop event and re-fires every event to its
 * own listeners.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/** 
 * Creates the assembly tree of a BOP line.
 */
public class UpdateAssemblyTreeOperation extends AbstractAIFOperation implements
PropertyChangeListener
{
	protected IMANComponentBOPLine bopLineTarget = null;
	protected IMANSession session = null;
	private PropertyChangeSupport propertySupport;
	/**
	 * Starts true and becomes false only when createAssemblyTree throws IMANException; a null
	 * target leaves it true.
	 */
	private boolean successFlag = true;

	public UpdateAssemblyTreeOperation(IMANSession session, AIFDesktop desktop, IMANComponentBOPLine bopLineTarget)
	{
		super();

        this.session = session;
		this.bopLineTarget = bopLineTarget;
		propertySupport = new PropertyChangeSupport(this);
	}

	public boolean getSuccessFlag()
	{
		return successFlag;
	}

	public void executeOperation() throws Exception
	{
		Registry registry = Registry.getRegistry(this);

        session.setStatus(registry.getString("updatingAssemblyTree") + " ...");

        try
		{
			if (bopLineTarget != null)
			{
				bopLineTarget.createAssemblyTree(true, true, null);
			}
		}
		catch (IMANException e)
		{
			successFlag = false;
			MessageBox.post(e);
		}

        // Reached after success or a caught IMANException, but any other exception type skips it
        // and leaves the busy status set.
        session.setReadyStatus();
        
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("iMAN Stop Operation"))
		{
			abortRequested = true;
		}

		propertySupport.firePropertyChange(evt);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		propertySupport.removePropertyChangeListener(listener);
	}
}
