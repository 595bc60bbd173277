/*
 * Creates a new manufacturing process (when itsAPlan is true) or process operation (when it is
 * false) from the constructor's inputs, then places, pastes or opens the result. executeOperation
 * takes one of two branches. With no templateId it builds the object directly: save-as of a
 * revision, creation of a new item, or revision of an existing item. With a templateId it finds
 * the template item by ID and clones it recursively into a target BOM window. Both branches leave
 * the result in newMEProcess, which then drives substitution on a precise BOM line, a paste
 * command, task pane updates for express users, and opening. Callers construct the operation, run
 * executeOperation, and then read getSuccessFlag and getNewProcess.
 */
package com.velnerix.cme.operations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.commands.PasteMPPCommand;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.mpp.MPPApplication;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.common.taskpane.TCApplicationHistory;
import com.velnerix.iman.common.taskpane.TCApplicationOpenItems;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEOPType;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcessType;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JPanel;

/**
 * Implements PropertyChangeListener so it can receive events from the paste command it launches
 * and pass them on to its own listeners.
 */
public class NewMEProcessOperation extends AbstractAIFOperation
		implements PropertyChangeListener {

	protected String meprocessName = null;
	protected String meprocessId = null;
	protected String revId = null;
	protected String description = null;
	protected String meprocessType = null;
	protected IMANComponent unitOfMeasure = null;
	/**
	 * Starts true and is forced back to true for express users in the MPP application when their
	 * paste targets are dropped.
	 */
	protected boolean openOnCreateFlag = true;
	/**
	 * When this is non-null and revToSaveAs is null, the new object is a revision of this item
	 * rather than a new item.
	 */
	protected IMANComponentItem oldMEProcess = null;
	/**
	 * Takes precedence over oldMEProcess. A save-as yields a revision, so the assign step is
	 * skipped and the later BOM line substitution applies.
	 */
	protected IMANComponentItemRevision revToSaveAs;
	/**
	 * Only element 0 is ever read. It is used as the BOM line to assign under, the parent line for
	 * a template clone, or the line for save-as substitution.
	 */
	protected InterfaceAIFComponent[] pasteTargets = null;
	/**
	 * Holds an item or an item revision, depending on the path taken. It is reset to null when the
	 * assign step fails, so the paste and open steps are skipped.
	 */
	protected IMANComponent newMEProcess = null;
	protected IMANComponentItemRevision targetProduct = null;
	protected IMANSession session = null;
	protected AIFDesktop desktop = null;
	protected String templatePreferenceKey;
	/**
	 * A non-null value selects the template-cloning branch of executeOperation.
	 */
	protected String templateId;
	/**
	 * Filled from the session's default rule when null during cloning. Later applied to the MPP
	 * BOM window when the result is opened.
	 */
	protected IMANComponentRevisionRule templateRevRule;
	private PropertyChangeSupport propertySupport;
	/**
	 * Starts true and is cleared by creation failures, a failed assign, or any exception while
	 * cloning.
	 */
	private boolean successFlag = true;
	/**
	 * Captured once at construction. It decides the licensing check, the express-user handling,
	 * and whether opening uses setRoot or an open command.
	 */
	private AbstractAIFUIApplication theApp;
	/**
	 * True selects process types and createProcess; false selects operation types and
	 * createProcessOperation.
	 */
	private boolean itsAPlan;

	public NewMEProcessOperation(IMANSession session, boolean itsAPlan,
			AIFDesktop desktop, String meprocessName, String meprocessId,
			String revId, String description, String meprocessType,
			IMANComponent unitOfMeasure, final boolean openOnCreateFlag,
			InterfaceAIFComponent[] pasteTargets, IMANComponentItem oldMEProcess,
			IMANComponentItemRevision revToSaveAs,
			IMANComponentItemRevision targetProduct,
			String templatePreferenceKey, String templateId,
			IMANComponentRevisionRule templateRevRule) {

		this.session = session;
		this.itsAPlan = itsAPlan;
		this.desktop = desktop;
		this.meprocessName = meprocessName;
		this.meprocessId = meprocessId;
		this.revId = revId;
		this.description = description;
		this.meprocessType = meprocessType;
		this.unitOfMeasure = unitOfMeasure;
		this.openOnCreateFlag = openOnCreateFlag;
		this.pasteTargets = pasteTargets;
		this.oldMEProcess = oldMEProcess;
		this.revToSaveAs = revToSaveAs;
		this.targetProduct = targetProduct;
		this.templatePreferenceKey = templatePreferenceKey;
		this.templateId = templateId;
		this.templateRevRule = templateRevRule;
		// desktop is dereferenced here, so it must be non-null for either constructor.
		theApp = desktop.getCurrentApplication();
		propertySupport = new PropertyChangeSupport(this);
	}

	/**
	 * Leaves revToSaveAs, templatePreferenceKey and templateRevRule at their defaults. templateId
	 * is null, so executeOperation always takes the direct-creation branch.
	 */
	public NewMEProcessOperation(IMANSession session, boolean itsAPlan,
			AIFDesktop desktop, String meprocessName, String meprocessId,
			String revId, String description, String meprocessType,
			IMANComponent unitOfMeasure, final boolean openOnCreateFlag,
			InterfaceAIFComponent[] pasteTargets, IMANComponentMEProcess oldMEProcess,
			IMANComponentItemRevision targetProduct) {

		this.session = session;
		this.desktop = desktop;
		this.meprocessName = meprocessName;
		this.meprocessId = meprocessId;
		this.revId = revId;
		this.description = description;
		this.meprocessType = meprocessType;
		this.unitOfMeasure = unitOfMeasure;
		this.openOnCreateFlag = openOnCreateFlag;
		this.pasteTargets = pasteTargets;
		this.oldMEProcess = oldMEProcess;
		this.targetProduct = targetProduct;
		this.itsAPlan = itsAPlan;
		this.templateId = null;
		theApp = desktop.getCurrentApplication();
		propertySupport = new PropertyChangeSupport(this);
	}

	/**
	 * Stays true if executeOperation returns early on the license check. It also stays true after
	 * template problems that only post a message (bad ID, wrong kind, no revision rule) or when no
	 * target window is found.
	 */
	public boolean getSuccessFlag() {
		return successFlag;
	}

	/**
	 * Null before execution, after an early return, or after a failed assign has deleted the
	 * created object.
	 */
	public IMANComponent getNewProcess() {

		return newMEProcess;
	}

	// overridden executeOperation method
	@Override
	public void executeOperation() throws Exception {
		
		// Without an authoring license the operation ends here with nothing created and
		// successFlag still true.
		if (theApp instanceof MPPApplication)
		{
			MPPApplication mppApp = (MPPApplication)theApp;
			if (!mppApp.checkAuthoringLicensed())
				return;
		}
			
		
		// The registry supplies both the message strings and the command classes created by
		// newInstanceForEx.
		Registry mppRegistry = Registry.getRegistry(this);
		if (templateId == null) {
			// Set status
			session.setStatus(mppRegistry.getString("creatingNewMEProcess")
					+ " " + meprocessName + " ...");
			try {
				if (itsAPlan) {
					IMANComponentMEProcessType mprocessType = (IMANComponentMEProcessType) session
							.getTypeComponent(meprocessType);

					// Order of precedence: save-as of revToSaveAs, otherwise a new item when there
					// is no oldMEProcess, otherwise a revision of oldMEProcess.
					if (revToSaveAs != null) {

						newMEProcess = revToSaveAs.saveAs(revId,
								meprocessName, description, false, null);
					} else if (oldMEProcess == null) {

						newMEProcess = mprocessType.createProcess(
								meprocessId, revId, meprocessType,
								meprocessName, description);

						// The target product is linked only to a newly created item, never to a
						// revise or save-as result.
						if (targetProduct != null) {
							newMEProcess.setRelated("IMAN_METarget",
									new IMANComponent[] { targetProduct });
						}
					} else {

						newMEProcess = oldMEProcess.revise(revId,
								meprocessName, description);
					}
				} else {
					IMANComponentMEOPType mprocessType = (IMANComponentMEOPType) session
							.getTypeComponent(meprocessType);

					if (revToSaveAs != null) {

						newMEProcess = revToSaveAs.saveAs(revId,
								meprocessName, description, false, null);
					} else if (oldMEProcess == null) {

						newMEProcess = mprocessType.createProcessOperation(
								meprocessId, revId, meprocessType,
								meprocessName, description);

						if (targetProduct != null) {
							newMEProcess.setRelated("IMAN_METarget",
									new IMANComponent[] { targetProduct });
						}
						
						// After creating an operation, the root activity of its latest revision,
						// the revision itself, and then the item are unlocked.
						IMANComponentMEOPRevision newRev = (IMANComponentMEOPRevision) ((IMANComponentMEOP)newMEProcess).getLatestItemRevision();
						IMANComponentMEActivity rootActivity = (IMANComponentMEActivity) newRev.getRelatedComponent("root_activity");
						rootActivity.unlock();
						newRev.unlock();
						newMEProcess.unlock();
						
					} else {

						newMEProcess = oldMEProcess.revise(revId,
								meprocessName, description);
					}
				}

			} catch (IMANException e) {

				// The failure is reported in a dialog when there is a desktop, or on standard
				// output otherwise. It is then rethrown so the caller sees it after successFlag is
				// cleared.
				String msg = mppRegistry.getString("failToCreate") + " "
						+ meprocessName + " - " + e.toString();
				if (desktop != null) {
					MessageBox msgbx = new MessageBox(desktop, msg, null,
							mppRegistry.getString("error.TITLE"),
							MessageBox.ERROR, true);
					msgbx.setVisible(true);
				} else {
					System.out.println(msg);
				}

				successFlag = false;
				throw e;
			}

			// General: if new process/revision is to be pasted below a
			// bom-line...
			if (!((newMEProcess instanceof IMANComponentMEProcessRevision) || (newMEProcess instanceof IMANComponentMEOPRevision))
					&& pasteTargets != null) {

				// Reached only when the result is an item, not a revision, and paste targets were
				// given. For express users in MPP the targets are dropped, so the paste command
				// below runs with null targets and the item is opened.
				if (ExpressPreferenceCheck.getInstance().isExpressUser()) {

					if (theApp instanceof MPPApplication) {

						pasteTargets = null;
						openOnCreateFlag = true;
					}
				} else {

					// create and execute the assign operation for placing
					// the new process/op to the bom-view
					AssignOperation assignOpr = new AssignOperation(desktop,
							session, new IMANComponent[] { newMEProcess },
							(IMANComponentBOMLine) pasteTargets[0]);

					// This operation is suspended on the session while the nested assign runs, and
					// resumed after it, also when the assign throws.
					session.suspendOperation(this);
					// The finally block guarantees the resume even when the assign throws.
					try {
						assignOpr.executeOperation();
					} finally {
						session.resumeOperation(this);
					}

					// Error handling
					if (!assignOpr.succeeded()) {
						// delete the object created
						newMEProcess.delete();
						// Clearing the reference skips the substitution, paste, task pane and open
						// steps, since all of them need a non-null newMEProcess.
						newMEProcess = null;
						successFlag = false;
						String message = mppRegistry
								.getString("failToCreate")
								+ " " + meprocessName;
						if (desktop != null) {
							MessageBox msgbx = new MessageBox(desktop, message,
									null, mppRegistry.getString("error.TITLE"),
									MessageBox.ERROR, true);
							msgbx.setVisible(true);
						} else {
							System.out.println(message);
						}
					}
				}
			}

		}

		else {
			// Set status
			session.setStatus(mppRegistry.getString("cloningTemplate") + " "
					+ templateId + " ...");

			// Clone the template
			IMANComponentBOMWindow templateWindow = null;
			try {
				// Figure out the template
				IMANComponentItem newProduct = null;
				// The "Item - simple" query is tried first, falling back to the query named by the
				// localized text key. It is run with the localized ItemID entry set to templateId.
				IMANComponentQueryType queryType = (IMANComponentQueryType) session
						.getTypeComponent("ImanQuery");
				IMANTextService textService = session.getTextService();
				String findByNameQueryName = textService
						.getTextValue("k_find_component_name");
				IMANComponentQuery query = (IMANComponentQuery) queryType
						.find("Item - simple");
				if (query == null) {
					query = (IMANComponentQuery) queryType
							.find(findByNameQueryName);
				}
				String[] entries = { textService.getTextValue("ItemID") };
				String[] values = { templateId };
				IMANComponent[] comps = query.getExecuteResultsList(entries,
						values).toIMANComponentArray();
				// Only the first result is considered. If it is missing or of the wrong kind, a
				// message is posted and newProduct stays null. Window setup is then skipped
				// without an exception.
				if (comps != null && comps.length > 0 && comps[0] != null
						&& comps[0] instanceof IMANComponentItem) {
					if (itsAPlan && !(comps[0] instanceof IMANComponentMEProcess)) {
						MessageBox.post(mppRegistry
								.getString("newMEProcessTemplates.notAProcess"),
								mppRegistry
										.getString("newMEProcessTemplates.newFailedTitle"),
								MessageBox.ERROR);
					} else if (!itsAPlan && !(comps[0] instanceof IMANComponentMEOP)) {
						MessageBox.post(mppRegistry
								.getString("newMEProcessTemplates.notAnOp"),
								mppRegistry
										.getString("newMEProcessTemplates.newFailedTitle"),
								MessageBox.ERROR);
					} else {
						newProduct = (IMANComponentItem) comps[0];
					}
				} else {
					MessageBox.post(mppRegistry
							.getString("newMEProcessTemplates.badId")
							+ " " + templateId, mppRegistry
							.getString("newMEProcessTemplates.newFailedTitle"),
							MessageBox.ERROR);
				}

				// Figure out the rev rule to use
				if (templateRevRule == null) {
					// Any failure to get the default rule is ignored here; the null check below
					// reports it.
					try {
						IMANComponentRevisionRuleType revRuleType = (IMANComponentRevisionRuleType) session
								.getTypeComponent("RevisionRule");
						templateRevRule = revRuleType.getDefaultRule();
					} catch (IMANException ie) {
					}
				}
				if (templateRevRule == null) {
					MessageBox.post(mppRegistry
							.getString("newMEProcessTemplates.noRevRule"),
							mppRegistry
									.getString("newMEProcessTemplates.newFailedTitle"),
							MessageBox.ERROR);
				}

				// Set up the BOM Window
				if (newProduct != null && templateRevRule != null) {
					// The template window is configured by the chosen rule, with the template item
					// as its top line, so the clone follows that rule.
					IMANComponentBOMWindowType bomWindowType = (IMANComponentBOMWindowType) session
							.getTypeComponent("BOMWindow");
					templateWindow = bomWindowType.create(templateRevRule);
					IMANComponentBOMLine l = templateWindow.setWindowTopLine(
							newProduct, null, null, null);
					// figure out parent
					IMANComponentBOMLine parentLine = null;
					// The parent line comes from the first paste target only if it is a BOM line.
					if (pasteTargets != null && pasteTargets[0] != null
							&& pasteTargets[0] instanceof IMANComponentBOMLine) {
						parentLine = (IMANComponentBOMLine) pasteTargets[0];
					}
					IMANComponentBOMWindow targetWindow = null;
					// Without a parent line, the target window is taken from the active panel, but
					// only when that panel is an AVBrowser view pane.
					if (parentLine == null) {
						AbstractCMEApplicationPanel applicationPanel = (AbstractCMEApplicationPanel) theApp
								.getApplicationPanel();
						JPanel ap = applicationPanel.getActivePanel();
						if (ap instanceof AVBrowser.ViewPane) {
							targetWindow = (IMANComponentBOMWindow) ((AVBrowser.ViewPane) ap)
									.getWindow();
						}
					} else {
						targetWindow = (IMANComponentBOMWindow) parentLine
								.getRelatedComponent("bl_window");
					}
					// The method returns with the template window closed, newMEProcess still null,
					// and successFlag true.
					if (targetWindow == null) {
						// cannot figure out any place to paste to
						templateWindow.close();
						return;
					}
					// Copies the template's top revision into the target window using the
					// preference key and the new name, description, ID and revision. The item of
					// the copy becomes the result.
					IMANComponentItemRevision cln = l
							.getItemRevision().copyRecursively(templateWindow,
									targetWindow, templatePreferenceKey,
									meprocessName, description, meprocessId,
									revId);
					if (cln != null) {
						newMEProcess = cln.getItem();
					}
					// The clone is assigned under a BOM line only when one was given as a paste
					// target.
					if (newMEProcess != null && parentLine != null) {
						// create and execute the assign operation for placing
						// the new process/op to the bom-view
						AssignOperation assignOpr = new AssignOperation(
								desktop, session,
								new IMANComponent[] { newMEProcess },
								parentLine);

						session.suspendOperation(this);
						assignOpr.executeOperation();
						session.resumeOperation(this);
					}
				}
			} catch (Exception exc) {
				// Any failure is posted and the status reset. The template window is closed,
				// successFlag cleared, and the exception rethrown.
				MessageBox.post(exc);
				session.setReadyStatus();
				if (templateWindow != null) {
					templateWindow.close();
				}
				successFlag = false;
				throw exc;
			}
			// close the template window
			if (templateWindow != null) {
				// The template window is closed on the normal path as well as on failure.
				templateWindow.close();
			}
		}

		// General
		// if abort is requested then set the status message
		if (abortRequested) {
			// abortRequested is an inherited flag that propertyChange also sets on a stop event.
			session.setStatus(mppRegistry.getString("abort"));
		}

		else if (newMEProcess != null) {

			// If its a save-as then substitute in the new revision
			if (revToSaveAs != null && pasteTargets != null
					&& pasteTargets[0] instanceof IMANComponentBOMLine) {

				// On the save-as path newMEProcess is a revision, so this cast holds.
				IMANComponentBOMLine bl = (IMANComponentBOMLine) pasteTargets[0];
				IMANComponentItemRevision newItemRev = (IMANComponentItemRevision) newMEProcess;

				// Only precise lines are substituted to the new revision. The window is notified
				// and refreshed in either case.
				if (bl.getIMANProperty("bl_is_precise").getLogicalValue()) {

					bl.substitute(bl.getItem(), newItemRev, bl
							.getReferenceProperty("bl_bomview"));
				}

				IMANComponentBOMWindow topWindow = bl.window();

				topWindow.newIrfWhereConfigured(newItemRev);
				topWindow.fireChangeEvent();
			}

			// Runs when no paste target exists, including after express users' targets were
			// cleared. The possibly null target array is passed on to the command.
			if (pasteTargets == null || pasteTargets[0] == null) {

				IMANComponent[] objectsCopied = new IMANComponent[] { newMEProcess };

				PasteMPPCommand command = (PasteMPPCommand) mppRegistry
						.newInstanceForEx("pasteMPPCommand", new Object[] {
								objectsCopied, pasteTargets, desktop });
				// This operation listens to the command, so its events reach this class's
				// listeners through propertyChange.
				command.setFailBackFlag(true);

				command.addPropertyChangeListener(this);

				// Suspended while the modal command runs and resumed once it returns.
				session.suspendOperation(this);
				command.executeModal();
				session.resumeOperation(this);
			}

			// Update Open Items section History section
			if (ExpressPreferenceCheck.getInstance().isExpressUser()) {

				// For MPP express users, the result is inserted into the open items section and
				// removed from history. The dispatcher is reloaded and the Process context
				// selected in the main tabbed pane.
				if (theApp instanceof MPPApplication) {

					ApplicationTaskPane theTaskPane = ((MPPApplication) theApp)
							.getDesktop().getApplicationDispatcher()
							.getDesktopNavigationPane().getCurrentTaskPane();

					if (theTaskPane != null) {

						ApplicationTaskPaneSection openItemsSection = theTaskPane
								.getSection("OpenItemsSection");
						ApplicationTaskPaneSection historySection = theTaskPane
								.getSection("HistorySection");

						((TCApplicationOpenItems) openItemsSection)
								.insertPMPOpenItemComponent(newMEProcess);
						((TCApplicationHistory) historySection).removeHistoryItem(
								newMEProcess, session);

						((MPPApplication) theApp).getDesktop()
								.getApplicationDispatcher().reload(
										(IMANSession) ((MPPApplication) theApp).getSession(),
										(MPPApplication) theApp);

						((MPPApplicationPanel) ((MPPApplication) theApp)
								.getApplicationPanel()).getMainTabbedPane()
								.setSelectedPanelContext("Process");
					}
				}
			}

			// open the new process
			if (openOnCreateFlag) {
				// In MPP, any template revision rule is applied to the BOM window before the
				// result becomes the Process root. Elsewhere a modeless open command is run.
				if (theApp instanceof MPPApplication) {
					if (templateRevRule != null)
						((MPPApplication)theApp).getBOMWindow().setRevisionRule(templateRevRule);
					((MPPApplication) theApp).setRoot(newMEProcess,"Process");
				} else {
					OpenCommand openCommand = (OpenCommand) mppRegistry
							.newInstanceForEx("openCommand", new Object[] {
									desktop, newMEProcess });
					openCommand.executeModeless();
				}
				// set the status to ready else the status set from the command
				// still persists
			} else {
				// Without opening, the status is reset here; on the open path it is left to the
				// open step.
				session.setReadyStatus();
			}
		}
	}

	// propertyChange method of PropertyChangeListener
	public void propertyChange(PropertyChangeEvent event) {

		// A stop event sets the abort flag. Every event, stop or not, is then relayed to this
		// operation's own listeners.
		if (event.getPropertyName().equals("iMAN Stop Operation") == true) {
			abortRequested = true;
		}
		propertySupport.firePropertyChange(event);
	}

	// addPropertyChangeListener method
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Listeners registered here receive the events relayed from the paste command.
		propertySupport.addPropertyChangeListener(listener);
	}

	// removePropertyChangeListener method
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}
}
