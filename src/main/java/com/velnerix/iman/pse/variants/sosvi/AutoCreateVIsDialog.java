/*
 * Runs the selected BOM line's structure through automatic variant item (VI) creation, or through
 * a dry run that only reports, from a small dialog with a progress bar and a read-only log. Start
 * launches CreateVIStructuresOp on its own thread. That thread loads preferences and message
 * templates, then walks the structure recursively with validateBOMLineAndCreateVi, creating VIs
 * and substituting them into module lines. Progress reaches the bar through SetStepCount and
 * SetStepNum, posted with invokeLater. The volatile opRunning flag is shared between the button
 * handlers and the worker, so Stop can end a real run between lines. OK and Cancel stay disabled
 * until the worker's finally block enables them again.
 */
package com.velnerix.iman.pse.variants.sosvi;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcVariantService;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Holds the dialog widgets, the preference-driven switches and the message templates, all of which
 * the inner worker thread reads and writes directly.
 */
public class AutoCreateVIsDialog extends AbstractAIFDialog {

	private Registry reg = Registry.getRegistry(this);
	private IMANSession session;
	/**
	 * Starts at half of totalStepCount in a real run, so the bar opens half full and advances by
	 * one for each top-level child that has children of its own.
	 */
	private int stepNum;		//current step counter  
	/**
	 * Set to twice the child count of the new VI's top line; for example, 5 children give 10, with
	 * stepNum starting at 5.
	 */
	private int totalStepCount; //total number of steps
	private IMANComponentBOMLine selectedBOMLine;
	private DialogForBOMLine sosDialog;

	private JProgressBar progressBar;
	private JButton okButt;
	private JButton cancelButt;
	private JButton startButton; //Start Pressed
	private JButton stopButton;  //Stop Pressed

	/**
	 * Written on the event thread by the Start and Stop handlers and read by the worker thread,
	 * hence volatile.
	 */
	private volatile boolean opRunning = false;

	/**
	 * The current worker; startPressed ignores clicks while it is alive.
	 */
	private CreateVIStructuresOp op;
	private JTextArea log;

	private String stopString;
	private String startString;
	private String noStartString;
	private String autoViStartedString;
	private String dryRunStartedString;

	/**
	 * The four switches below start at their defaults and are only flipped by
	 * loadPreferenceAndLocaleInfo, which never sets them back; a value changed once keeps that
	 * value for later runs of the same dialog.
	 */
	private boolean isNewItemPopup = false;
	private String autoViNamePrefix;  
	private boolean isCreateEmptyVI = true;
	private boolean isStopVICreationForUnconfiguredModule = true;  
	private String autoViIDPrefix;
	private boolean isDryRunSelected = false;

	private static String SPACE = " ";
	private static String NEWLINE = "\n";

	/**
	 * Action codes passed down validateBOMLineAndCreateVi; a line is skipped or the loop ends only
	 * when the code equals STOP.
	 */
	private static int CONTINUE = 0;
	private static int STOP = 2;

	private JCheckBox dryRunCheckBox;

	//Message types of messages: messages are of type : Information, Warning, Error
	private String msgINFO;
	private String msgWARNING;
	private String msgERROR;

	//Following are Message templates to show WARNING OR INFO related to AUTO_VI creation  
	//msg.INFO.  Example:  <Module item ID> <Revision> has substitute component <VI item ID> <Revision>
	private String newViCreateINFO;
	private String stoppedUserINFO;
	private String foundVi1INFO;
	private String foundVi2INFO;
	private String moduleINFO;
	private String substitute1INFO;
	private String substitute2INFO;	
	private String validModule1INFO;
	private String validModule2INFO;

	//msg.WARNING
	private String stoppedDuetoWARNING;
	private String nonModuleWARNING;
	private String notaModuleWARNING;
	private String emptyVICreateWARNING;

	//msg.ERROR
	private String unconfigERROR;
	private String unexpectedERROR;

	/**
	 * Builds the UI from registry strings and takes the session and selected BOM line from the
	 * parent dialog, which must already have a line selected.
	 */
	public AutoCreateVIsDialog(DialogForBOMLine parent) {	

		super(parent.getFrame());
		sosDialog = parent;
		session = (IMANSession) parent.getApplication().getSession();
		selectedBOMLine = sosDialog.getBOMLine();

		String titleText = reg.getString("autoCreateVIDialog.titleLeader");
		String lineStr = selectedBOMLine.toString();
		setTitle(titleText + lineStr);

		startString = reg.getString("start.TEXT");
		stopString = reg.getString("stop.TEXT");
		noStartString = reg.getString("notYetStarted.TEXT");
		autoViStartedString = reg.getString("autoViStarted.TEXT");
		dryRunStartedString = reg.getString("doDryRunStarted.TEXT");

		JPanel mainPane = new JPanel(new VerticalLayout(4,4,4,4,4));
		JLabel iconLabel = new JLabel(reg.getImageIcon("sos.ICON"));
		mainPane.add("top.nobind.left", iconLabel);

		mainPane.add("top", new Separator());
		dryRunCheckBox = new JCheckBox(reg.getString("dryRun.TEXT"),false);
		mainPane.add("top", dryRunCheckBox);

		JPanel barPanel = new JPanel(new VerticalLayout(4,4,4,4,4));
		barPanel.setBorder(new TitledBorder(reg.getString("progressInfo.TEXT")));

		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		progressBar.setString(noStartString);
		barPanel.add("top", progressBar);

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		startButton = new JButton(startString);
		buttonPanel.add("top", startButton);
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae)	{ startPressed(); }
		});

		stopButton = new JButton(stopString);
		buttonPanel.add("top", stopButton);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) { stopPressed(); }
		});

		barPanel.add("top",buttonPanel);
		mainPane.add("top",barPanel);
		mainPane.add("top",new JLabel(reg.getString("results.Title")));

		log = new JTextArea(10,75);
		log.setEditable(false);
		mainPane.add("unbound",new JScrollPane(log));

		JPanel okCancelPanel = new JPanel(new ButtonLayout());
		okButt = new JButton(reg.getString("okButton"));
		// Kept disabled until a worker finishes, because the worker's finally block is what
		// enables it.
		okButt.setEnabled(false);
		okButt.setDefaultCapable(true);
		okButt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) { okPressed(); }	
		});

		cancelButt = new JButton(reg.getString("cancelButton"));
		cancelButt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) { cancelPressed(); }
		});

		okCancelPanel.add("horizontal.left", okButt);
		okCancelPanel.add("horizontal.right", cancelButt);
		mainPane.add("bottom", okCancelPanel);
		mainPane.add("bottom", new Separator());

		getContentPane().add(mainPane);

		pack();
		validate();

	}

	private void startPressed() {
		// A second click while a run is in progress does nothing.
		if(op != null && op.isAlive()) return;

		// Read once per start into a field; the worker uses the field, so toggling the checkbox
		// mid-run has no effect.
		isDryRunSelected = dryRunCheckBox.isSelected();

		if(isDryRunSelected) {
			String title = reg.getString("dryRunConfirmDialog.Title");
			String message = reg.getString("doDryRunConfirm.MSG");
			int yorn = ConfirmationDialog.post(title, message, false);
			// A NO result means the user did not confirm. No operation is created and the bar is
			// left unchanged.
			if(yorn == ConfirmationDialog.NO) return; // dry run not confirmed
		}

		op = new CreateVIStructuresOp();	

		if(isDryRunSelected)
			progressBar.setString(dryRunStartedString);
		else
			progressBar.setString(autoViStartedString);

		// The bar stays indeterminate until SetStepCount gives it a maximum and turns that mode
		// off.
		progressBar.setIndeterminate(true);
		okButt.setEnabled(false);
		cancelButt.setEnabled(false);
		// Set before start() so the worker sees true from its first check.
		opRunning = true;
		op.start();

	}

	/**
	 * Only clears the flag; the worker notices it at its next check, after the current line is
	 * done.
	 */
	private void stopPressed() { 
		opRunning = false; 
	}

	/**
	 * Does the same as Cancel because the worker has already saved its work.
	 */
	private void okPressed() {
		cancelPressed();

	}

	private void cancelPressed() {
		setVisible(false);

		dispose();

	}

	private class CreateVIStructuresOp extends java.lang.Thread {
		public boolean success = false;

		public CreateVIStructuresOp() {}

		public void run() {

			try {

				// A real run reports any exception itself here; in a dry run, InterruptedException
				// and InvocationTargetException reach the outer catches.
				if(!isDryRunSelected) { //no dry run... 

					try{
						autoCreateViStructures();	
					}
					catch(Exception e) { //report any failure to the user
						MessageBox.post(e);
					}

				}
				else {
					doDryRun();
				}

			} catch (InterruptedException e) {
				MessageBox.post(e);  //Exception is occured. Same cannot be recovered

			} catch(InvocationTargetException e) {
				MessageBox.post(e); //Exception is occured. Same cannot be recovered

			} finally {
				// Posted to the event thread whatever the outcome, so the dialog can always be
				// closed once the worker ends.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						okButt.setEnabled(true);
						cancelButt.setEnabled(true);
					}
				});
			}

		}

		/**
		 * Walks the whole tree under the selected line in report-only mode, sizing the bar by that
		 * line's direct children and filling it when done.
		 */
		void doDryRun() throws InterruptedException, InvocationTargetException {

			loadPreferenceAndLocaleInfo();
			log.setText("");
			log.repaint();
			try {
				progressBar.setMinimum(0);
				int numLevel = selectedBOMLine.getChildrenCount();  
				// For example, 4 direct children give a bar running from 0 to 4, which the next
				// step jumps straight to 4.
				SwingUtilities.invokeLater(new SetStepCount(numLevel, reg.getString("doDryRunStarted.TEXT")));

				// The dialog's option state must reflect the selected line before the walk starts.
				sosDialog.refreshForGivenBOMLine(selectedBOMLine);
				int boomLineAction = CONTINUE;
				validateBOMLineAndCreateVi(selectedBOMLine, boomLineAction);

				SwingUtilities.invokeLater(new SetStepNum(numLevel));
				progressBar.setString(reg.getString("doDryRunCompleted.TEXT"));
				sosDialog.refreshForGivenBOMLine(selectedBOMLine);

			} catch (IMANException ie) {
				MessageBox.post(ie);

			}

		}

		/**
		 * Creates a VI for the selected line itself, opens a new BOM window on that VI with the
		 * PSE window's view type and revision rule, then runs validateBOMLineAndCreateVi on each
		 * of its children that has children, and saves.
		 */
		void autoCreateViStructures() throws Exception {
			IMANComponentItemRevision viRev;
			IMANComponentBOMWindow bomWindow = null;
			try {
				loadPreferenceAndLocaleInfo();
				log.setText("");
				log.repaint();
				sosDialog.refreshForGivenBOMLine(selectedBOMLine);

				viRev = createNewVi(selectedBOMLine);

				if(viRev == null) { //e.g. the New Item dialog was cancelled
					String msg = msgERROR + SPACE + unexpectedERROR;
					log.append(msg);
					log.repaint();
					return;
				}
				else {
					String msg = msgINFO + SPACE + newViCreateINFO + SPACE + viRev.toString();
					log.append(msg);
					log.repaint();
				}

				// A new revision without an item ends the run with the same error text.
				IMANComponentItem viItem = viRev.getItem();
				if(viItem == null) {
					String msg = msgERROR + SPACE + unexpectedERROR;
					log.append(msg);
					log.repaint();
					return;
				}

				AbstractBOMLineViewerApplication application = (AbstractBOMLineViewerApplication) sosDialog.getApplication();
				// The view type of the BOM view in the application's current window; the VI's
				// structure revision with a matching view type is used for the new window.
				String bvr = ((PSEApplication) application).getBOMWindow().askBvr().getReferenceProperty("bom_view").getReferenceProperty("view_type").getType();
				IMANComponentRevisionRule rule = ((PSEApplication) application).getBOMPanel().getRevisionRule();
				IMANComponent refs[] =	viRev.getIMANProperty("structure_revisions").getReferenceValueArray();

				IMANComponentBOMViewRevision bomView = null;
				IMANComponentBOMView bomView1 = null;
				for(int i = 0; i < refs.length; i++)
				{
					IMANComponent viewRef = refs[i].getReferenceProperty("bom_view");
					// If no structure revision matches, bomView and bomView1 stay null and are
					// passed to setWindowTopLine as null.
					if( viewRef.getReferenceProperty("view_type").toString().compareTo(bvr) == 0 )
					{
						bomView1 = (IMANComponentBOMView) viewRef;
						bomView = (IMANComponentBOMViewRevision) refs[i];
						break;
					}
				}

				// The new window uses the same revision rule as the PSE panel, so the VI's
				// children resolve the way the user sees them.
				bomWindow = ((IMANComponentBOMWindowType) session.getTypeComponent("BOMWindow")).create(rule);
				IMANComponentBOMLine bomLine = bomWindow.setWindowTopLine(viItem, viRev, bomView1, bomView);	
				int children = bomLine.getChildrenCount();
				totalStepCount = children * 2;

				SwingUtilities.invokeLater(new SetStepCount(totalStepCount, reg.getString("autoViInProgress.TEXT")));

				// For example, with totalStepCount 10 the bar shows 5 of 10 before the first child
				// is handled.
				stepNum = totalStepCount/2;
				// The auto VI context flag stays set on this window for the whole child loop. It
				// is cleared after the loop and before the save calls, or when the window is closed.
				TcVariantService.setAutoVIContextFlag(session, bomWindow, true);

				try{
					AIFComponentContext[] children_bc = bomLine.getChildren();
					// Returning here still runs the outer finally, which clears the flag and
					// closes the window, but skips the saves and the completion text.
					if(children_bc == null || children_bc.length == 0)
					// No visible children under selected BOMLine
						return;
					else
					SwingUtilities.invokeLater(new SetStepNum(stepNum));	
					for ( int z = 0;z < children_bc.length;z++ ) {
						int action = CONTINUE;
						IMANComponentBOMLine nextLevel_bl = (IMANComponentBOMLine)children_bc[z].getComponent();

						// Leaf children are skipped and do not advance stepNum, which is why the
						// bar may need filling after the loop.
						if(nextLevel_bl.hasChildren()) {
							validateBOMLineAndCreateVi(nextLevel_bl, action);
							stepNum = stepNum + 1;
								
							SwingUtilities.invokeLater(new SetStepNum(stepNum));	
							
							
							// Stop is checked after each processed child, so the line being worked
							// on always finishes first.
							if(!opRunning || (action == STOP))  break;	
						}
					}

					// For example, 10 steps with only 3 non-leaf children leave stepNum at 8, so
					// the bar is set to 10.
					if(stepNum < totalStepCount)  
						SwingUtilities.invokeLater(new SetStepNum(totalStepCount));  // fill the bar when not every step was counted

				}catch(IMANException ie){
					throw ie;
				}
			
				if(!opRunning) {
					String msg = NEWLINE + msgWARNING + stoppedUserINFO;
					log.append(msg);
					log.repaint();
				}	
				// Cleared before the saves so they run outside the auto VI context.
				TcVariantService.setAutoVIContextFlag(session, bomWindow, false);
				progressBar.setString(reg.getString("autoViCompleted.TEXT"));
				// The top line is saved first, then the window, without raising a window event.
				bomLine.save();
				bomWindow.saveWithoutEvent();
				// After a completed real run, Start stays disabled for the life of this dialog.
				startButton.setEnabled(false);
				startButton.repaint();
				sosDialog.refreshForGivenBOMLine(selectedBOMLine);
				// A search dialog is re-enabled and re-searched so newly created VIs can appear in
				// its results.
				if(sosDialog instanceof VariantItemSearchDialog) {
					((VariantItemSearchDialog)sosDialog).enableSearch();
					((VariantItemSearchDialog)sosDialog).clickSearch();
				}

			}catch(IMANException ie){
				// Only the first error code and string of the exception are written to the log.
				String msg = NEWLINE + msgERROR + SPACE + ie.errorCodes[0] + "  " + ie.errorStrings[0];
				log.append(msg);
				log.repaint();
			} finally {
				// Clears the flag again even when the try body failed; the nested finally closes
				// the window even if clearing throws.
				if(bomWindow != null) {
					try {
						TcVariantService.setAutoVIContextFlag(session, bomWindow, false);
					} finally {
						bomWindow.close();
					}
				}
			}
		}

		/**
		 * Reads five site preferences and all message templates; if a preference read throws, it
		 * is shown, the remaining switches keep their previous values, and the templates are still
		 * loaded.
		 */
		public void loadPreferenceAndLocaleInfo()
		{ 
			IMANPreferenceService preferenceService = null;
			try {
				preferenceService = session.getPreferenceService();
				String autoVINewItemPopup = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PSEAutoViNewItemPopup");
				autoViNamePrefix = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PSEAutoViNamePrefix");
				autoViIDPrefix = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PSEAutoViIDPrefix");
				String isEmptyVIAllowed = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PSEAutoViCreateEmptyVI");
				String stopForModuleError = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PSEAutoViStopVICreationForUnconfiguredModule");

				// Only a case-insensitive "true" or "false" changes a switch; for example, "FALSE"
				// for PSEAutoViCreateEmptyVI disables empty VIs, while "no" leaves them enabled.
				if(autoVINewItemPopup.equalsIgnoreCase("true"))
					isNewItemPopup = true;
				if(isEmptyVIAllowed.equalsIgnoreCase("false"))
					isCreateEmptyVI = false;
				if(stopForModuleError.equalsIgnoreCase("false"))
					isStopVICreationForUnconfiguredModule = false;

			} catch (IMANException ie) {
				MessageBox.post(ie);
			}

			//gather locale properties
			msgINFO =  reg.getString("msg.INFO");
			msgWARNING = reg.getString("msg.WARNING");
			msgERROR = reg.getString("msg.ERROR");
			newViCreateINFO = reg.getString("newViCreate.INFO");
			stoppedUserINFO = reg.getString("stoppedUser.INFO");
			foundVi1INFO = reg.getString("foundVi1.INFO");
			foundVi2INFO = reg.getString("foundVi2.INFO");
			moduleINFO = reg.getString("module.INFO");
			substitute1INFO = reg.getString("substitute1.INFO");
			substitute2INFO = reg.getString("substitute2.INFO");
			validModule1INFO  = reg.getString("validModule1.INFO");
			validModule2INFO  = reg.getString("validModule2.INFO");
			stoppedDuetoWARNING = reg.getString("stoppedDueto.WARNING");
			nonModuleWARNING = reg.getString("nonModule.WARNING");
			notaModuleWARNING = reg.getString("notaModule.WARNING");
			emptyVICreateWARNING = reg.getString("emptyVICreate.WARNING");
			unconfigERROR = reg.getString("unconfig.ERROR");
			unexpectedERROR = reg.getString("unexpected.ERROR");

		}

		/**
		 * For a line whose item is not a VI, checks whether it is or contains a module, validates
		 * the dialog's option configuration, looks up an existing VI, and then creates and
		 * substitutes one or, in a dry run, only logs; it then recurses into each child that has
		 * children. Lines whose item is already a VI go straight to the recursion.
		 */
		private void validateBOMLineAndCreateVi(IMANComponentBOMLine bl, int action) throws IMANException, InterruptedException, InvocationTargetException {

			try {
				boolean vi = false;	
				boolean doNotValidate = false;
				boolean hasModule =  bl.hasModule();
				vi =  bl.getItem().isVi();
				IMANComponentItemRevision viRev = null;
				if(!vi) {
					if(!hasModule) {	

						// With empty VIs disabled, a non-module line is logged and its whole
						// subtree is skipped.
						if (!isCreateEmptyVI)	{ //if creating empty VI's is disabled via preference...	
							String msg = NEWLINE + msgWARNING + SPACE + bl.getItemRevision().toString() + SPACE + notaModuleWARNING;
							log.append(msg);
							log.repaint();
							return;
						}

						//At this juncture, Empty VI creation is allowed. 
						//Using the Module recognition hook, check whether a Module exists below this BL.
						//If none is found, just log a WARNING; otherwise create an empty VI
						if(!checkForModule(bl)) { //a Non-Module is recognized

							// Neither this line nor any line below it is a module or VI, so the
							// subtree is skipped.
							String msg = NEWLINE + msgWARNING + SPACE + bl.getItemRevision().toString() + SPACE + nonModuleWARNING;
							log.append(msg);
							log.repaint();
							return;

						} //else create an empty VI

						// Execution continues, and this non-module line will get an empty VI.
						String msg = NEWLINE + msgINFO + SPACE + bl.getItemRevision().toString() + SPACE+ emptyVICreateWARNING;
						log.append(msg);
						log.repaint();

					}

					// Loads this line into the parent dialog so the option set and VI requirement
					// checked below, and used by findVIRev, belong to this line.
					sosDialog.refreshForGivenBOMLine(bl);
					boolean validates = false;
					if(hasModule) { //it is a Module.
					
						// An option-set dialog validates only when it is not in VI mode, its
						// option set has options, and that set can create a new variant item.
						if(sosDialog instanceof SelectedOptionSetDialog) {
							//non VI mode; do not proceed if option set is empty
							if(!sosDialog.isVi()
									&& !((SelectedOptionSetDialog) sosDialog).getSOS().hasNoOptions()
									&& ((SelectedOptionSetDialog) sosDialog).getSOS().canBeUsedToCreateNewVariantItem()) {
								//option set appears configured
								validates = true;
							}
							else {
								String msg = NEWLINE + msgERROR + SPACE + unconfigERROR + SPACE + bl.getItem().toString();
								log.append(msg);
								log.repaint();

								// Stopping returns before the recursion, so no line under this one
								// is visited; otherwise doNotValidate skips creation but the
								// children are still walked.
								if (isStopVICreationForUnconfiguredModule) {
									msg = NEWLINE + msgINFO + SPACE + stoppedDuetoWARNING;
									log.append(msg);
									log.repaint();
									return;
								}
								doNotValidate = true;
							}
						}
						else if(sosDialog instanceof VariantItemSearchDialog) {
							// A search dialog validates when its VI requirement can be used to
							// create a new variant item.
							boolean noConfigRequired = ((VariantItemSearchDialog) sosDialog).getVIRequirement().canBeUsedToCreateNewVariantItem();
							if(!noConfigRequired) {
								String msg = NEWLINE + msgERROR + SPACE + unconfigERROR + SPACE + bl.getItem().toString();
								log.append(msg);
								log.repaint();

								if (isStopVICreationForUnconfiguredModule) {
									msg = NEWLINE + msgINFO + SPACE + stoppedDuetoWARNING;
									log.append(msg);
									log.repaint();
									return;
								}
								else doNotValidate = true;
							
							} else {
								validates = true;
							}
						}
					} //end of Module check

					// Returns this line's own revision if it is a VI, or the first suitable VI for
					// a module line, or null.
					viRev = findVIRev(bl);
					// In a real run, Stop is re-checked right before each creation so no new VI is
					// made after Stop is pressed.
					if (!isDryRunSelected) {  //when Dry Run is not selected
						if(!opRunning || action == STOP) {
							return;
						}

						//a non-Module reaching this point gets an empty VI
						if(!doNotValidate)
						{
							// Reached by modules that passed or were not checked, and by
							// non-module lines that are to get an empty VI.
							justCreateVIAndSubstitute(bl, viRev); 

						}
					}
					else { //when Dry Run Selected
						// A dry run reports an existing VI, or a validated module with none yet;
						// lines that failed validation add nothing here.
						if(viRev != null) { // A Vi is Found
							String msg = NEWLINE + msgINFO + SPACE + foundVi1INFO + SPACE + viRev.toString() + SPACE + foundVi2INFO; 
							log.append(msg);
							log.repaint();

						}else { //Vi Rev is NULL
							if(validates){
								String msg = NEWLINE + msgINFO + SPACE + validModule1INFO + SPACE + bl.getItemRevision().toString() + SPACE + validModule2INFO;
								log.append(msg);
								log.repaint();

							}

						}

					}
				} //if no vi or isn't VI

				//Go down One Level					
				AIFComponentContext[] children_bc = bl.getChildren();	
				// The recursion skips leaf children, since only lines with children can hold
				// modules to substitute.
				if(children_bc == null || children_bc.length == 0)
					return;
				for ( int i = 0;i < children_bc.length;i++ ) {
					IMANComponentBOMLine nextLevel_bl = (IMANComponentBOMLine)children_bc[i].getComponent();
					if(nextLevel_bl.hasChildren()) {
						validateBOMLineAndCreateVi(nextLevel_bl, action);
						if (action == STOP) {
							return;
						}
					}
				}
			} catch(IMANException ie) {
				throw ie;
			}
		}

		/**
		 * Makes sure a VI exists for the line, creating one when none was found, then substitutes
		 * the VI's item into the line and logs the change.
		 */
		private void justCreateVIAndSubstitute(IMANComponentBOMLine bl,
				IMANComponentItemRevision viRev) throws IMANException, InterruptedException {

			if(viRev == null) {
				viRev = createNewVi(bl);
				if(viRev != null) {
					String msg = NEWLINE + msgINFO + SPACE + newViCreateINFO + SPACE + viRev.toString();
					log.append(msg);
					log.repaint();

				}
				else { //"Module substitute Not Found"
					// With no VI, nothing can be substituted, so the line is left as is and the
					// caller goes on to its children.
					String msg = NEWLINE + msgERROR + SPACE + unexpectedERROR + SPACE + bl.toString();
					log.append(msg);
					log.repaint();

					//Cannot substitute; So continue down to next level					
					return;
				}

			}else{ //Vi is already found
				String msg = NEWLINE + msgINFO + SPACE + foundVi1INFO + SPACE + viRev.toString() + SPACE + foundVi2INFO; 
				log.append(msg);
				log.repaint();
			}

			IMANComponentItem item2Substitute = viRev.getItem();
			// Captured before substitution, because afterwards the line refers to the VI.
			String oldModuleName = bl.getItemRevision().toString();
			bl.substitute(item2Substitute, null, null);
			bl.refresh();

			String msg = NEWLINE + msgINFO + SPACE + moduleINFO + SPACE + oldModuleName + 
					substitute1INFO + SPACE + item2Substitute.toString() + substitute2INFO;

			log.append(msg);

		}

		/**
		 * Returns a new VI revision either from the New Item dialog, or created directly from the
		 * line with the preference prefixes; it returns null when the dialog produces no
		 * operation.
		 */
		private IMANComponentItemRevision createNewVi(IMANComponentBOMLine bl)
		throws IMANException, InterruptedException {
			IMANComponentItemRevision viRev = null;
			if(isNewItemPopup) { 
				Thread.sleep(250);
				NewItemDialog newItemDlg = new NewItemDialog(sosDialog);   
				newItemDlg.setVisible(true);

				// With no operation from the dialog, viRev stays null and callers log an error.
				if(newItemDlg.getOperation() != null) {
					IMANComponentItem item = (IMANComponentItem) (newItemDlg.getOperation().getNewComponent());
					viRev = item.getLatestItemRevision();	
				}

			}else { 
				// The new VI copies the line's item type and revision ID; for example, prefix
				// "VI-" and a generated ID "000123" give item ID "VI-000123", and the name is the
				// name prefix plus the line's object_name.
				String revId = bl.getItemRevision().getProperty("item_revision_id");
				String itemType = bl.getItem().getType();
				IMANComponentItemType vitd = null;
				vitd = ((IMANComponentItemType) session.getTypeComponent(itemType));
				String newItemId = autoViIDPrefix + vitd.getNewID();
				String newName = autoViNamePrefix + bl.getItemRevision().getProperty("object_name");
				viRev = bl.createVi(true, newItemId, newName, itemType, revId);

				// Only directly created VIs are placed in the session's new-stuff folder.
				IMANComponentFolder newStuffFolder = IMANComponentFolder.getNewStuffFolder(session);
				IMANComponent[] cdo = new IMANComponent[1];
				cdo[0] = viRev.getItem();
				newStuffFolder.add(cdo);
			}

			return viRev;

		}

		/**
		 * Searches depth first and returns true as soon as the line or any line below it is a
		 * module or VI; leaf children are not visited.
		 */
		private boolean checkForModule(IMANComponentBOMLine bl)	throws IMANException {
			boolean isModule = false;

			// 1. bl is itself a Module (or a VI)
			// 2. bl is not itself a Module; so go down further and check its children
			try {			
				if( bl.hasModule()  || bl.getItem().isVi())
					return true;
				else {
					AIFComponentContext[] children_bc = bl.getChildren();			
					for(int i = 0; i < children_bc.length; i++) {
						IMANComponentBOMLine level_bl = (IMANComponentBOMLine) children_bc[i].getComponent();
						if(level_bl.hasChildren() == false)
							continue; // Leaf Node, still not a Module

						isModule = checkForModule(level_bl);
						if(isModule) return true;
					}
				}
			} catch (IMANException ie) {
				throw ie;
			}
			// Reached only when no non-leaf child's subtree held a module, so the value is false.
			return isModule;
		}

		/**
		 * Relies on the dialog having been refreshed for this line, since suitable VIs come from
		 * the dialog's current VI requirement.
		 */
		private IMANComponentItemRevision findVIRev(IMANComponentBOMLine bl) throws IMANException {
			IMANComponentItemRevision viRev = null;
			IMANComponentItem suitableVIItems[] ;
			try {			
				if( bl.getItem().isVi())
					viRev = bl.getItemRevision();
				else if (bl.hasModule()){
					suitableVIItems = sosDialog.getVIRequirement().findSuitableVariantItems();

					if(suitableVIItems != null) {
						viRev = suitableVIItems[0].getLatestItemRevision();
					}	
				} 
			} catch (IMANException ie) {
				throw ie;
			}
			return viRev;
		}

	}

	/**
	 * Posted to the event thread to move the bar to a given step.
	 */
	private class SetStepNum implements Runnable {
		private int num;

		public SetStepNum(int value) { num = value; }

		public void run(){
			progressBar.setValue(num);
		}
	}

	/**
	 * Posted to the event thread to reset the bar to a 0-to-n range at zero, replace its text, and
	 * end the indeterminate mode set by startPressed.
	 */
	private class SetStepCount implements Runnable {
		private int numSteps;
		private String newString;

		public SetStepCount(int value,  String newStr) { 
			numSteps = value; 
			newString = newStr;
		}

		public void run(){
			progressBar.setMinimum(0);
			progressBar.setMaximum(numSteps);
			progressBar.setValue(0);
			progressBar.setString(newString);
			progressBar.setIndeterminate(false);
		}
	}
}
