package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentPSConnection;
import com.velnerix.iman.kernel.IMANComponentPSSignal;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * This class implements adding redundant signals.
 */
public class AddRedundantSignalsOperation extends AbstractAIFOperation
{
	/**
	 * Selected lines; exactly one must be a signal line, and none may be a GDE line or connection.
	 */
	IMANComponentBOMLine targets[];
	IMANComponentBOMLine redundantSignalLines[];
	
	private Frame parent = null;
	private Registry r = null;
	/**
	 * Holds only the latest exception from startPasteRedundant; earlier failures in the same run
	 * are overwritten.
	 */
	private IMANException holdIMANException;
	
	public AddRedundantSignalsOperation(Frame parent, IMANComponentBOMLine targets[], IMANComponentBOMLine redundantSignalLines[])
	{
		this.targets = targets;
		this.parent = parent;
		this.redundantSignalLines = redundantSignalLines;
		r = Registry.getRegistry(this);
	}

	public void executeOperation() throws IMANException
	{
		// Check that we have at least one target
		if (targets == null || targets.length == 0)
		{
			// A null or empty selection is reported and nothing is pasted.
			MessageBox.post(parent, r.getString("noLineSelected"), r.getString("addRedundantSignals.TITLE"), MessageBox.WARNING);
			return;
		}

		try
		{
			IMANComponentBOMLine			pLine = null;
			IMANComponentItem				pItem = null;
			int								signalLineCount = 0;
			boolean							notAcceptedChild = false;
			
			// Check that there's not more than one signal line selected
			for (int j=0 ; j<targets.length ; j++)
			{
				// Null entries are skipped and count neither as signal lines nor as invalid lines.
				if (targets[j] == null)
				{
					continue;
				}
				// Initialize pItem for IMANComponentPSConnection check
				pItem = targets[j].getItem();

				// If the current selected target is a connection or GDE line then invalid selection
				if (targets[j] instanceof IMANComponentGDELine || pItem instanceof IMANComponentPSConnection)
				{
					notAcceptedChild = true;
				}
				else
				{
					// Check that the current item is signal type
					pItem = targets[j].getItem();
					if (pItem != null && pItem instanceof IMANComponentPSSignal)
					{
						pLine = targets[j];
						signalLineCount++;
					}
				}
			}
			// If no signal lines found or notAcceptedChild flag true return
			if (signalLineCount == 0 || notAcceptedChild == true)
			{
				// One GDE line or connection anywhere in the selection rejects it, even next to a
				// valid signal line.
				MessageBox.post(parent, r.getString("noSignalLineSelected"), r.getString("addRedundantSignals.TITLE"), MessageBox.ERROR);
				return;
			}
			// If there's more than one selected signal line then invalid selection
			else if (signalLineCount > 1)
			{
				MessageBox.post(parent, r.getString("multipleSignalLinesSelected"), r.getString("addRedundantSignals.TITLE"), MessageBox.ERROR);
				return;				
			}

			if (redundantSignalLines == null)
			{
				// No lines to paste: return without any message.
				return;
			}
			
			int errorCount = 0;
			int	exceptionCount = 0;
			
			// Go through all the redundant signals selected and paste them
			for (int i=0; i < redundantSignalLines.length; i++)
			{
				// Each redundant line is pasted by its own call, so one failure does not stop the
				// remaining ones.
				if (!startPasteRedundant(pLine, redundantSignalLines[i]))
				{
					exceptionCount++;
				}
			}
			
			if (exceptionCount > 0)
			{
				// A single message shows only the last caught exception, however many pastes
				// failed.
				MessageBox.post(getCurrentDesktop(), holdIMANException, r.getString("addRedundantSignals.TITLE"));
				return;
			}
		}
		catch (IMANException e)
		{
			MessageBox.post(getCurrentDesktop(), e, r.getString("addRedundantSignals.TITLE"));
		}		
	}
	
	/**
	 * This method pastes a signal as redundant signal to the referred signalLine.
	 * @param signalLine the target signal line 
	 * @param segment the bom line to paste as redundant signal
	 * @return boolean true if paste is successful, false if exception occurred
	 */
    private boolean startPasteRedundant(IMANComponentBOMLine signalLine, IMANComponentBOMLine segment)
    {
		IMANComponentBOMLine 	targetLine = signalLine;
    	AbstractAIFSession		session = signalLine.getSession();
    	String					bomLineNames = "";
    	// bomLines always holds exactly one entry, so bomLineNames is just that line's string.
    	IMANComponentBOMLine[] 	bomLines = new IMANComponentBOMLine[1];
    	IMANComponentBOMLine	redundantSegment = segment;
    	
		bomLines[0] = redundantSegment;
		
		try
		{
			// Format to be used for display
			for (int i=0; i < bomLines.length; i++)
			{
				bomLineNames += ((i == 0) ? "" : ", ") + bomLines[i];
			}
			session.setStatus(r.getString("pastingRedundant")+ " " + bomLineNames + " " +r.getString("To")+ " "+ signalLine.toString());
			targetLine.setRedundantSignals(bomLines);
		}
		catch (IMANException e)
		{
			// Status is reset on the failure path as well as after success.
			session.setReadyStatus();
			holdIMANException = e;
			// Failure is reported through holdIMANException and the false return, not by
			// rethrowing.
			return false;
		}
		session.setReadyStatus();
		return true;
	}	
}
