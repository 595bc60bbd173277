/*
 * Checks the selection for the multi-form dialog and opens that dialog. The frame-and-components
 * constructor does all the work: a single item or item revision passes
 * FormFrameCheckTargetObjects, and FormFrameLaunchFrame then builds an
 * ExpressMultiFormFrameDialog. Any other selection gets an error box from FormFrameWrongTarget.
 * The session constructor only reports that nothing was selected, and every message box is modal,
 * so each path blocks until it is closed.
 */
package com.velnerix.express.multiformframe;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class ExpressMultiFormFrameCommand extends AbstractAIFCommand
{

    private boolean debug;

    /**
     * A null array does nothing and shows no message.
     */
    public ExpressMultiFormFrameCommand(Frame frame, InterfaceAIFComponent ainterfaceaifcomponent[])
    {
		debug = false;
		if(ainterfaceaifcomponent != null) 
		{
			if(FormFrameCheckTargetObjects(frame, ainterfaceaifcomponent)) 
			{
				FormFrameLaunchFrame(frame, ainterfaceaifcomponent);
			}
			else
			{
				FormFrameWrongTarget(frame);
			}
		}
    }

	public ExpressMultiFormFrameCommand(Frame frame, IMANSession imansession)
	{
		Registry registry = Registry.getRegistry(this);
		MessageBox messagebox = new MessageBox(registry.getString("FormFrameNoTargetsMessage"), registry.getString("FormFrameCommandErrorTitle"), MessageBox.ERROR);
		messagebox.setModal(true);
		messagebox.setVisible(true);
	}

	protected void FormFrameWrongTarget(Frame frame) 
	{
		Registry registry = Registry.getRegistry(this);
		MessageBox messagebox = new MessageBox(registry.getString("FormFrameWrongTargetsMessage"), registry.getString("FormFrameCommandErrorTitle"), MessageBox.ERROR);
		messagebox.setModal(true);
		messagebox.setVisible(true);
	}

	/**
	 * Only element 0 is examined, and only when the array holds exactly one element. A single item
	 * revision returns true, while two selected items return false.
	 */
	protected boolean FormFrameCheckTargetObjects(Frame frame, InterfaceAIFComponent ainterfaceaifcomponent[])
	{
		if(ainterfaceaifcomponent.length > 1)
		{
			return false;
		} else
		if((ainterfaceaifcomponent[0] instanceof IMANComponentItemRevision) || (ainterfaceaifcomponent[0] instanceof IMANComponentItem))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Does nothing unless the frame is an AIFDesktop. The dialog is built from the desktop's
	 * current application's first target, fetched again here; the array passed in is used only by
	 * the check.
	 */
	protected void FormFrameLaunchFrame(Frame frame, InterfaceAIFComponent ainterfaceaifcomponent[])
	{
		ExpressMultiFormFrameDialog TmpDialog = null;
		if(frame instanceof AIFDesktop)
		{
			AIFDesktop aifdesktop = (AIFDesktop)frame;
			try
			{
				AbstractAIFUIApplication Tmpapp = aifdesktop.getCurrentApplication();
				Frame TmpWin = null;
				InterfaceAIFComponent TmpTarget[] = Tmpapp.getTargetComponents();
				// A null target list gets an information box instead of the dialog.
				if(TmpTarget == null)
				{
					MessageBox messagebox1 = new MessageBox("No Forms ", "Multi Form Error", MessageBox.INFORMATION);
					messagebox1.setModal(true);
					messagebox1.setVisible(true);
				} else
					try
					{
						// Failures while building or showing the dialog are reported in a
						// message box.
						TmpDialog = new ExpressMultiFormFrameDialog(TmpTarget[0]);
						// The dialog is modal, so this call blocks until it is closed.
						TmpDialog.setVisible(true);
					}
					catch(Exception e)
					{
						MessageBox messagebox2 = new MessageBox(e);
						messagebox2.setModal(true);
						messagebox2.setVisible(true);
					}
			}
			catch(Exception exception)
			{
				MessageBox messagebox = new MessageBox(exception);
				messagebox.setModal(true);
				messagebox.setVisible(true);
			}
		}
	}
}
