package com.velnerix.publish.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.EffectivityChangeControl;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindow;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.MEEvent;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;

import java.util.Vector;

/**
 * This class is used by viewer panes to work with a configuration view's
 * attachment lines.  It takes care of creating the attachment window and
 * top attachment line for a selected BOM line.
 *
 * Simply call setRoot with the bom line being displayed in a viewer pane,
 * and respond appropriately when updateNeeded is called - this should cause
 * no more than refreshing the underlying information (for example, in a
 * table model).
 */
abstract public class AttachmentsList
implements MEEventListener {

	private IMANSession session;

	// the next two correspond, if/when defined
	private IMANComponentCfgAttachmentWindow attachmentWindow;
	/**
	 * Looked up on the first setRoot only. This object stays registered as its ME event listener
	 * until close().
	 */
	IMANComponentCfgAttachmentWindowType attachWinType;
	private SingleLevelAttachmentWindowFixer windowFixer;
	private IMANComponentBOMWindow attachmentBOMWindow;
	
	private EffectivityChangeControl changeControl;
	
	private IMANComponentBOMLine rootSourceLine;
	IMANComponentCfgAttachmentLine topLine;


	/**
	 * If uiApp is a BOM line viewer application, its effectivity change
	 * control is used for changes made to the attachment lines.
	 */
	public AttachmentsList(
			IMANSession sess,
			AbstractAIFUIApplication uiApp) {
		session = sess;
		if (uiApp instanceof AbstractBOMLineViewerApplication)
			changeControl = ((AbstractBOMLineViewerApplication)uiApp)
					.getEffectivityChangeControl();
	}


	/**
	 * Causes this class to represent topSourceLine's attachments
	 */
	public void setRoot(IMANComponentBOMLine topSourceLine) {
		// Passing the same line again (by identity) does nothing, so a repeated selection does not
		// rebuild the top line. The new root is recorded before any lookup is attempted.
		if (topSourceLine == rootSourceLine)
			return;
		rootSourceLine = topSourceLine;
		try {
			attachmentBOMWindow = topSourceLine.window();
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
			return;
		}
		try {																				
			if (attachWinType == null) {
				attachWinType = (IMANComponentCfgAttachmentWindowType)
						session.getTypeComponent("CfgAttachmentWindow");
				attachWinType.addMEEventListener(this);
			}
			// The attachment window is created once, using the revision rule of the first root
			// line's BOM window. Later roots reuse it and only get a new top line.
			if (attachmentWindow == null) {
				IMANComponentRevisionRule preferredRR =
					(IMANComponentRevisionRule)topSourceLine.window()
						.getReferenceProperty("revision_rule");
				attachmentWindow = attachWinType.createAttachmentWindow(
					preferredRR, attachmentBOMWindow);
			}
			// IMANException from building the top line is reported here. Any other exception
			// reaches the outer handler, which also only reports it.
			try {
				topLine = (IMANComponentCfgAttachmentLine)
					attachmentWindow.createTopLine(topSourceLine);
				// createTopLine may return null. In that case no update is signalled and the
				// window fixer is left pointing at its previous top line.
				if (topLine != null) {
					updateNeeded();
					// The fixer is created once per attachment window. Its change control comes
					// from the constructor and is null unless the application is a BOM line
					// viewer.
					if (windowFixer == null) {
						windowFixer = new SingleLevelAttachmentWindowFixer(
								session, attachmentWindow);
						windowFixer.setChangeControl(changeControl);
					}
					windowFixer.setTopLine(topLine, topSourceLine);
				}
			} catch (IMANException imane) {
				imane.printStackTrace();
				MessageBox.post(imane);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	}


	/**
	 * DOES NOT close the BOM window used as the source for the attachments
	 * (because AttachmentsList itself does not create that window)
	 * but does close the attachment window and the window fixer.
	 */
	public void close() {
		if (attachWinType != null) {
			attachWinType.removeMEEventListener(this);
			attachWinType = null;
		}
		if (windowFixer != null) {
			windowFixer.close();
			windowFixer = null;
		}
		if (attachmentWindow != null) {
			// The field is cleared before the close is started. From then on processMEEvents
			// ignores events, and the window itself lives on only in this final local.
			final IMANComponentCfgAttachmentWindow windowToClose =
					attachmentWindow;
			attachmentWindow = null;
			AbstractAIFOperation closeAWOp = new AbstractAIFOperation() {
				public void executeOperation() {
					try {
						if (windowToClose != null)
							windowToClose.closeWindow();
					} catch (Exception e) {}
				}
			};
			// closeWindow always runs on the session's operation thread. If the caller is
			// elsewhere it is queued, so close() may return before the window is actually closed.
			if (session.isOperationThread(Thread.currentThread())) {
				try {
					closeAWOp.executeOperation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				session.queueOperation(closeAWOp);
			}
		}
	}
	

	/**
	 * Called when the attachment lines have changed, so implementors may
	 * update their display (table model etc.)
	 */
	abstract public void updateNeeded();

	
	/**
	 * Derived classes should override to return false if a certain attachment
	 * line is not of interest
	 */
	public boolean isLineWeCareAbout(IMANComponentCfgAttachmentLine l) {
		// By default every line is of interest.
		return true;
	}
	
	
	/**
	 * Returns false if the line's child_removed_by_current_ic property is true
	 * or cannot be read
	 */
	private boolean isLineConfigured(IMANComponentCfgAttachmentLine l) {
		// If the property cannot be read, the error is posted and the line counts as unconfigured,
		// so callers leave it out.
		try {
			if (!l.getLogicalProperty("child_removed_by_current_ic"))
				return true;
		} catch (IMANException imane) {
			imane.printStackTrace();
			MessageBox.post(imane);
		}
		return false;
	}
	

	/**
	 * Only attachment-line events are examined. The first relevant event in a batch triggers the
	 * refresh and update and ends processing, so there is at most one update per batch.
	 */
	public void processMEEvents(AIFComponentEvent[] events) {
		if (attachmentWindow == null)
			return;
		for (int i = 0; i < events.length; ++i) {
			if (events[i] == null)
				continue;
			InterfaceAIFComponent c = events[i].getComponent();
			if (!(c instanceof IMANComponentCfgAttachmentLine))
				continue;

			IMANComponentCfgAttachmentLine tempLine =
					(IMANComponentCfgAttachmentLine)c;
			try {
				// A hide event on any line the subclass cares about triggers an update, not only
				// one on a child of the top line.
				if (events[i] instanceof MEEvent.MEHideEvent) {
					if (isLineWeCareAbout(tempLine)) {
						topLine.refresh();
						updateNeeded();
						return;
					}

				} else if (events[i] instanceof MEEvent.MEDeleteEvent) {
					// Only deletions directly under the top line count. They are not filtered
					// through isLineWeCareAbout and do not refresh the top line.
					MEEvent.MEDeleteEvent mede = (MEEvent.MEDeleteEvent)events[i];
					IMANComponentCfgAttachmentLine tempParent = (IMANComponentCfgAttachmentLine)
						mede.getParent();
					if (tempParent == topLine) {
						updateNeeded();
						return;
					}

				// a child added to or shown under the top line
				} else if (((events[i] instanceof AIFComponentAddChildEvent) ||
						(events[i] instanceof MEEvent.MEShowEvent)) &&
						tempLine == topLine) {
					InterfaceAIFComponent child = null;
					if (events[i] instanceof AIFComponentAddChildEvent) {
						AIFComponentAddChildEvent acce =
								(AIFComponentAddChildEvent)events[i];
						child = acce.getAddedChild();
					} else {
						MEEvent.MEShowEvent mse = (MEEvent.MEShowEvent)events[i];
						child = mse.getAddedChild();
					}

					// If the child is not an attachment line, this cast throws. The catch below
					// posts the error and the loop moves on to the next event.
					IMANComponentCfgAttachmentLine newCfgLine =
							(IMANComponentCfgAttachmentLine)child;
					if (isLineConfigured(newCfgLine) && isLineWeCareAbout(newCfgLine)) {
						topLine.refresh();
						updateNeeded();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				MessageBox.post(e);
			}
		}
	}


	public IMANComponentCfgAttachmentLine getTopLine() {
		return topLine;
	}


	/**
	 * Returns the attachments to the top bom line
	 */
	public IMANComponentCfgAttachmentLine[] getAttachmentLines() {
		// Returns null when no root is set or the children cannot be read. Returns an empty array
		// when no child passes both filters.
		if (topLine == null)
			return null;
		try {
			IMANComponent[] children =
				topLine.getRelatedComponents("me_cl_child_lines");
			Vector childrenVec = new Vector();
			for (int i = 0; i < children.length; ++i) {
				IMANComponentCfgAttachmentLine acal =
					(IMANComponentCfgAttachmentLine)children[i];
				if (isLineConfigured(acal) && isLineWeCareAbout(acal))
					childrenVec.add(acal);
			}
			IMANComponentCfgAttachmentLine[] subLines =
				new IMANComponentCfgAttachmentLine[childrenVec.size()];
			childrenVec.toArray(subLines);
			return subLines;
		} catch (IMANException imane) {
			imane.printStackTrace();
			MessageBox.post(imane);
			return null;
		}
	}

	
	/**
	 * Returns the component to make a change on: without an IC context the
	 * component itself, otherwise the changed attachment line whose
	 * underlying component it is (null if none).
	 */
	public IMANComponent getComponentToChange(IMANComponent underlyingCCAL) {
		// With an IC context set, the component is matched by identity against each child line's
		// underlying component. The first match's change() result is returned.
		if (attachmentBOMWindow == null || !attachmentBOMWindow.isICContextSet())
			return underlyingCCAL;
		try {
			IMANComponent[] attachmentLines = topLine.getRelatedComponents(
					"me_cl_child_lines");
			for (int j = 0; j < attachmentLines.length; ++j) {				
				IMANComponentCfgAttachmentLine tempLine =
					(IMANComponentCfgAttachmentLine)attachmentLines[j];
				if (underlyingCCAL == tempLine.getUnderlyingComponent()) {
					return tempLine.change();
				}
			}
		} catch (IMANException e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
		return null;
	}

}
