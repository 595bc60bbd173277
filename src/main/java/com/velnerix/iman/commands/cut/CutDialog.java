/*
 * Puts components on the application clipboard as a cut, one tracked operation per selection,
 * inside a progress dialog. The constructors set up the dialog and remember the session;
 * getOperations queues a CutOperation per context or group, each with a listener that records what
 * succeeded in the shared cutTargets vector. startExecute suspends session events and endExecute
 * resumes them, then publishes cutTargets to the clipboard with this dialog as owner and, in
 * pending-cut mode, flags each component. When the clipboard contents are later replaced,
 * lostOwnership clears those flags again.
 */
package com.velnerix.iman.commands.cut;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

public class CutDialog extends com.velnerix.iman.common.AbstractProgressDialog implements java.awt.datatransfer.ClipboardOwner{

    /**
     * Components whose cut operation finished without an exception, in completion order and
     * without duplicates; it becomes the clipboard contents in endExecute.
     */
    private Vector cutTargets = new Vector();
    private AbstractAIFSession session;
	private boolean pendingCut = false;
	private com.velnerix.aif.AIFClipboard aifClipboard;
    private Frame parent;
    private AIFComponentContext[] targetContexts;

	public CutDialog(com.velnerix.aif.kernel.AIFComponentContext[] targetContexts, boolean confirmationFlag, boolean pendingCut){

		this.targetContexts = targetContexts;
		session = targetContexts[0].getComponent().getSession();
		initializeDialog(targetContexts, confirmationFlag, pendingCut);

	}

	public CutDialog(com.velnerix.aif.kernel.AIFComponentContext[] targetContexts, Frame parent, boolean confirmationFlag, boolean pendingCut){

        super(parent);
        this.parent = parent;
		this.targetContexts = targetContexts;
		session = targetContexts[0].getComponent().getSession();
		initializeDialog(targetContexts, confirmationFlag, pendingCut);

	}

	/**
	 * On any setup failure the error is shown and the dialog is marked not to display, and the
	 * confirmation flag is left unset.
	 */
	private void initializeDialog(com.velnerix.aif.kernel.AIFComponentContext[] targetContexts, boolean confirmationFlag, boolean pendingCut){

		this.pendingCut = pendingCut;
		try{
			setDialogTitle(r.getString("command.TITLE"));
			setCommandIcon(r.getImageIcon("cut.ICON"));
			setSuccessIcon(r.getImageIcon("cut.ICON"));
			setConfirmationText(r.getString(confirmationFlag ? "confirmationText" : "noConfirmationText"));
			setDisplaySuccessComponents(true);
			setIMANComponents(targetContexts);
		}catch(Exception e){
			MessageBox.post(parent, e);
			setShowDialogFlag(false);
			return;
		}
		setConfirmationFlag(confirmationFlag);

	}

	/**
	 * Session events stay suspended until endExecute resumes them.
	 */
	public void startExecute(){

		session.suspendEvent();

	}

	public void endExecute(){

		session.resumeEvent();

        // Nothing is placed on the clipboard when every operation failed, so the previous
        // clipboard contents survive.
        if (!cutTargets.isEmpty()){
            aifClipboard = com.velnerix.aif.AIFPortal.getClipboard();
            com.velnerix.aif.AIFTransferable transferable = new com.velnerix.aif.AIFTransferable(cutTargets);
            aifClipboard.setContents(transferable, this);
			// In pending-cut mode the clipboard entries are only flagged; the flags are undone in
			// lostOwnership once something else replaces them.
			if (pendingCut){
				try{
					for (int i = 0; i < cutTargets.size(); i++)
						((IMANComponent)cutTargets.elementAt(i)).setPendingCut(true);
				}catch(IMANException e){
					MessageBox.post(parent, e);
				}
			}
        }

    }

	protected void getOperations(final com.velnerix.aif.kernel.AIFComponentContext compContext){

		// A failed operation sets the listener's own flag, so endOperation does not record its
		// component.
		CutOperation operation = new CutOperation(compContext, pendingCut);
		operation.addOperationListener(new com.velnerix.aif.InterfaceAIFOperationExecutionListener(){
			private boolean failed = false;
			public void startOperation(String commandName){
			}
			public void endOperation(){
				if (!failed){
					IMANComponent component = (IMANComponent) compContext.getComponent();
                    if (cutTargets.contains(component) == false)
                        cutTargets.addElement(component);
				}
			}
			public void exceptionThrown(Exception e){
				failed = true;
			}
		});
		addOperation(operation);

	}
	/**
	 * Cuts several children of one parent in a single operation; on success every child is
	 * recorded at once, or none if the operation raised an exception.
	 */
	public void getOperations(final IMANComponent parentComp, final AIFComponentContext[] compContexts){

		CutOperation operation = new CutOperation(parentComp, compContexts, pendingCut);
		operation.addOperationListener(new com.velnerix.aif.InterfaceAIFOperationExecutionListener(){
			private boolean failed = false;
			private IMANComponent[] attachComp;
			public void startOperation(String commandName){

				//  note that ICL do the fake under-the-hood cut

				try {
					// For an attachment line parent the underlying components are looked up before
					// the cut runs, while the lines can still resolve them.
					if (parentComp instanceof IMANComponentCfgAttachmentLine) {

						attachComp = new IMANComponent[compContexts.length];
						for (int i = 0; i < compContexts.length; i++) {
							IMANComponent comp = (IMANComponent)compContexts[i].getComponent();
							attachComp[i] = comp.getUnderlyingComponent();
						}

					}
				} catch(Exception e) {

					MessageBox.post(parent, e);

				}

			}

			public void endOperation(){
				if (!failed){
					IMANComponent component;
					for (int i = 0; i < compContexts.length; i++) {

						component = (IMANComponent) compContexts[i].getComponent();

						//  check for possible fake under-the-hood cuts (ICL)...

						if (component instanceof IMANComponentCfgAttachmentLine) {
							// The clipboard holds the underlying component, not the attachment
							// line; a line whose lookup failed is left out.
							component = attachComp[i];
						}

						if (component != null && cutTargets.contains(component) == false)
							cutTargets.addElement(component);

					}
				}
			}
			public void exceptionThrown(Exception e){
				failed = true;
			}
		});
		addOperation(operation);

	}

	/**
	 * Starts from the site preference value; when it is missing, blank, unparsable or not positive
	 * the limit is 20. Example: a preference of "50" with all targets under context "contents"
	 * gives 50. If any target's context differs from the first one the limit drops to 1. A null
	 * first context counts as all the same.
	 */
	protected int getChunkNumber(IMANSession session){

		int letterLimit = -1;

		if (session != null){
			try {
				String chunkNumber = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, 
						"copyPasteChunkNumber");
				if (chunkNumber != null && chunkNumber.trim().length() > 0)
					letterLimit = Integer.parseInt(chunkNumber);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		if (letterLimit <= 0)
			letterLimit = 20;

		if (targetContexts != null) {

			// sub class this method and return correct letterLimit
			String thisContext = (String) targetContexts[0].getContext();

			boolean allsame = true;

			for(int i = 0; i < targetContexts.length; i++) {

				String targetContext = (String) targetContexts[i].getContext();

				if (thisContext != null && (thisContext.equals(targetContext) == false)) {

					allsame = false;

					break;
				}
			}

			if (allsame == false) {

				letterLimit = 1;

			}
			
		}

		return letterLimit;

	}

	/**
	 * On success the dialog is told not to show itself.
	 */
	protected boolean successfulCompletion(){
		boolean successful = super.successfulCompletion();

		if (successful == true) {
			setShowDialogFlag(false);
		}

		return successful;
	}

	public void startOperation() {
		super.startOperation();
	}

    // Gets called when Clipboard's content is overwritten.
    public void lostOwnership(Clipboard clipboard, Transferable transferable){

        // Only contents replaced on the application clipboard are handled.
        if (clipboard != aifClipboard)
            return;
        try{
            Vector transferData = (Vector)transferable.getTransferData(new DataFlavor(java.util.Vector.class, "AIF Components"));
            IMANComponent component;
            int n = transferData.size();
            for (int i = 0; i < n; i++){
                component = (IMANComponent)transferData.elementAt(i);
                // Components that are no longer valid or are not flagged are left untouched.
                if (component.isValid() && component.getPendingCut())
                    component.setPendingCut(false);
            }
        }catch(Exception e){
			MessageBox.post(parent, e);
        }
		return;

    }

}
