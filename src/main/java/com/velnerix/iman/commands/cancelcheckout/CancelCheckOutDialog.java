package com.velnerix.iman.commands.cancelcheckout;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;

import java.awt.Frame;

/**
 * Confirms the cancel and runs one operation per target context.
 */
public class CancelCheckOutDialog extends AbstractProgressDialog
{
    private AIFComponentContext aifComponentContext[];

	/**
	 * CancelCheckOutDialog Constructor method
	 *
	 * @param aFrame the frame which is the parent of the dialog
	 */
	public CancelCheckOutDialog(Frame aFrame, InterfaceAIFComponent[] targets)
	{
		super(aFrame);

		initializeDialog(targets);
	}

	/**
	 * CancelCheckOutDialog Constructor method
	 *
	 * @param targets the IMANComponents associate with this dialog
	 */
	public CancelCheckOutDialog(InterfaceAIFComponent[] targets)
	{
		initializeDialog(targets);
	}

	/**
	 * initialize the dialog
	 *
	 * @param targets the targets associate with this dialog
	 */
	private void initializeDialog(InterfaceAIFComponent[] targets)
	{
		setDialogTitle (r.getString("command.TITLE" ));
		setCommandIcon( r.getImageIcon("cancelcheckout.ICON") );
		setSuccessIcon( r.getImageIcon( "cancelcheckout.ICON" ) );
		setDisplaySuccessComponents(true);
		
	    setShowParentFlag(false);
		
		// SCM objects get their own confirmation message when an SCM operation is available
		AbstractAIFOperation op = (AbstractAIFOperation) r.newInstanceFor("scmCancelCheckOutOperation");
		// One SCM object among the targets is enough to choose the SCM message for the whole
		// selection.
		if (isSCMObject(targets) && op!=null)
                {
			setConfirmationText(r.getString("confirmationTextForSCMObject"));
		}
		else
		{
			setConfirmationTextBold(r.getString("confirmationText"));
		}
		
		try
		{
			// Any failure while building the contexts is shown modally and the dialog is marked
			// not to show.
			setConfirmationFlag(true);
                        int length = targets.length;
                        aifComponentContext = new AIFComponentContext[length];
                        for(int i = 0; i < length; i++)
                        {
                           aifComponentContext[i] = new AIFComponentContext(targets[i], targets[i], "context");
                        }
                        setIMANComponents(aifComponentContext);
		}
        catch( Exception ex )
		{
        	MessageBox msgBox = new MessageBox( ex );
        	msgBox.setModal(true);
        	msgBox.setVisible(true);
        	setShowDialogFlag(false);
        }
	}

	/**
	 * Overides the default implementation in AbstractProgressDialog
	 *
	 * @param o the AIFComponentContext that will be processed
	 */
	protected void getOperations( AIFComponentContext o )
	{
        // SCM contexts get the registered SCM operation, built from the session, the context and
        // this dialog. If none is registered, the context gets no operation at all and does not
        // fall back to CancelCheckOutOperation.
        if (isSCMObject(o)) {
            AbstractAIFOperation op = (AbstractAIFOperation) r.newInstanceFor("scmCancelCheckOutOperation", new Object[]{o.getComponent().getSession(), o, this});
            if (op != null) {
                addOperation(op);
            }
        } else {
            addOperation(new CancelCheckOutOperation(o));
        }
	}

	/**
	 * Checks whether the component of the given context is an SCM object.
	 */
	public boolean isSCMObject(AIFComponentContext o) {
		boolean isSCM = false;
    	// Any failure, including a component that is not an IMANComponent, is swallowed, and the
    	// context counts as non-SCM.
    	try {
        	IMANComponent imanComponent = (IMANComponent)o.getComponent();
    		if (imanComponent.getClassType().equals("SCMVersionObject")){
    			isSCM = true;
    		}
    	}catch(Exception e){}
    	return isSCM;
     }
    /**
	 * Method to check if any of the given objects is an SCM object
     * Parameter1: targets  InterfaceAIFComponent
     *
     */
   
	public boolean isSCMObject(InterfaceAIFComponent[] targets)
	{
		// Unlike the single-context overload, a failure here is shown to the user, hides the
		// dialog and answers false. Targets that are not IMANComponents are skipped.
		boolean isSCM = false;
		IMANComponent[] imanComponents = new IMANComponent[targets.length];

		try
		{
			for (int i=0; i<targets.length; i++)
			{
				if (targets[i] instanceof IMANComponent)
				{
					imanComponents[i] = (IMANComponent)targets[i];
					if (imanComponents[i].getClassType().equals("SCMVersionObject")){
						isSCM = true;
					}
				}
			}
		}catch( Exception ex )
		{
			MessageBox msgBox = new MessageBox( ex );
			msgBox.setModal(true);
			msgBox.setVisible(true);
			setShowDialogFlag(false);
			return false;
		}
		return isSCM;
	}
}
