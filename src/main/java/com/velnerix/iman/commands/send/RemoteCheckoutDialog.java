/*
 * Collects the components to check out, a change id, comments and one target site, then queues a
 * remote export operation and afterwards shows a report or runs a copy of the transferred
 * components. Each constructor fills both targets and aifComponentContext and resolves a session
 * before initializeDialog builds the panels. The site list is filled only through propertyChange,
 * which IESiteDialog calls once this dialog has registered as its listener; that same event turns
 * the Yes button on. preAction and the inner preference dialog share one IEOptionsPanel in
 * prefPanel, and useSessionPrefs, isPreviewMode and file carry the chosen options into
 * getOperations, its listener and endExecute.
 */
package com.velnerix.iman.commands.send;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.copy.CopyCommand;
import com.velnerix.iman.commands.exportobjects.IESiteDialog;
import com.velnerix.iman.commands.userpreferences.IEOptionsPanel;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.BlankIcon;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.StringViewerDialog;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * Adds itself as a listener on each site dialog it opens, so chosen sites come back through
 * propertyChange and not as a return value.
 */
public class RemoteCheckoutDialog extends AbstractProgressDialog
	implements PropertyChangeListener
{	
	/**
	 * Once initializeDialog has run, holds one context per target in the same order; a context
	 * built from a bare target uses the target as its own parent.
	 */
	protected AIFComponentContext[]		aifComponentContext;
	/**
	 * targets[0] gives the session in the array constructor and is passed to the site dialog, so
	 * the array must hold at least one element when those run.
	 */
	private	InterfaceAIFComponent	targets[];
	/**
	 * A new instance replaces this one on every click of the site button.
	 */
	private	IESiteDialog			siteDialog;
	private	JLabel					labelTargetSites;
	protected IMANSession			session;
	protected Frame					parent;
	/**
	 * Sites from the latest IESiteSelected event, duplicates included; redisplayConfirmationText
	 * reads them to build the confirmation text.
	 */
	private IMANComponentSite[]		newTargetSites;			// the list of all target sites
	protected JTextArea				changeIdArea;
	protected JTextArea				reasonArea;
	/**
	 * Stays null until preAction or the preference dialog creates it; both then use this one
	 * instance, so options set in the dialog reach the confirmation and the report handling.
	 */
	protected IEOptionsPanel		prefPanel;


	// preview mode flag
	protected boolean isPreviewMode = false;

	// whether to check if Session preferences exist
    protected boolean useSessionPrefs = false;

	// whether all selected components are ItemRevisions
	protected boolean isAllCompsItemRevs = false;

	/**
	 * Result of the last confirmation prompt, returned by preActionResult.
	 */
	protected boolean preAct = false;

	/**
	 * Written by both report getters and read later on the event thread by the Runnable that shows
	 * the report.
	 */
	protected File file;

	/**
	 * Static, so its value is shared by all instances and returned by getCurrentExportingName.
	 */
	protected static String currentExportingName;

	/**
	 * Its model is the only source that getTargetSites reads.
	 */
	private JList listSite;

	private JPanel changeIdPanel;

	private JPanel reasonPanel;

	private JPanel sitePanel;


	/**
	 * Built from contexts only: targets is filled from them, and the session is taken from the
	 * first context in initializeDialog.
	 */
	public RemoteCheckoutDialog(Frame parent, AIFComponentContext[] aifComponentContext )
	{
		super( parent );

		this.parent      	         = parent;
		this.aifComponentContext	= aifComponentContext;

		initializeDialog();
	}


	/**
	 * Reads the session from targets[0], so a null or empty array throws here before any panel is
	 * built.
	 */
	public RemoteCheckoutDialog(Frame parent, InterfaceAIFComponent targets[])
	{
		super( parent );

		this.parent		= parent;
		this.targets	= targets;
		this.session	= (IMANSession)targets[0].getSession();

		initializeDialog();
	}


	/**
	 * Passes a null parent, and the site button then opens IESiteDialog through its constructor
	 * that takes no parent.
	 */
	public RemoteCheckoutDialog(InterfaceAIFComponent targets[])
	{
		this((Frame)null, targets);
	}


	/**
	 * Targets come from the session's current application, not from the BOM window argument.
	 */
	public RemoteCheckoutDialog(Frame parent, IMANComponentBOMWindow bomWindow,
		IMANSession session)
	{
		super( parent );

		this.parent = parent;

		targets = session.getCurrentApplication().getTargetComponents();
		this.session = session;

		initializeDialog();
	}


	/**
	 * Normalizes the input, then builds the change id, comments and site panels plus the options
	 * button, and fills the info panel with the components.
	 */
	private void initializeDialog()
	{
		// contexts given alone fill targets; targets are wrapped into component contexts
		if(targets == null && aifComponentContext != null)
		{
			// The context-only constructor leaves targets null, so targets are pulled out of the
			// contexts in the same order.
			targets = new InterfaceAIFComponent[aifComponentContext.length];

			for(int i = 0; i < aifComponentContext.length; i++)
				targets[i] = aifComponentContext[i].getComponent();
		}
		else if(targets != null && targets.length > 0 )
		{
			// The other constructors give targets only, so each target is wrapped in a context
			// whose parent is itself.
			aifComponentContext = new AIFComponentContext[targets.length];

			for(int i = 0; i < targets.length; i++)
				aifComponentContext[i] = new AIFComponentContext(targets[i], targets[i], "context");
		}

		// Covers the context-only constructor, which sets no session; the FilterDocuments below
		// need the session for its server encoding, so this must run first.
		if ((session == null) &&
			(aifComponentContext != null) &&
			(aifComponentContext.length > 0))
		{
			session = (IMANSession)aifComponentContext[0].getComponent().getSession();
		}


        // configure main dialog
        setDialogTitle( r.getString("remoteCheckout.TITLE") );
        setCommandIcon( r.getImageIcon("remoteCheckout.ICON") );
        setSuccessIcon( r.getImageIcon("remoteCheckout.ICON") );
		setConfirmationText( r.getString("remoteCheckoutConfirmationText") );
		setDisplaySuccessComponents(true);
        setShowParentFlag(false);

		// additional info panel: change Id panel
		changeIdPanel = new JPanel(new HorizontalLayout( 7, 4, 4, 4, 4 ));

		JLabel changeIdLabel = new JLabel(r.getString("checkoutChangeId"));
		FilterDocument changeIdDocument = new FilterDocument( 240,
			IMANSession.getServerEncodingName(session) );
		// One row high, while the comments area below is three rows with word wrapping inside a
		// scroll pane.
		changeIdArea = new JTextArea(changeIdDocument, "", 1, 32);

		changeIdPanel.add( "left.nobind.center.top", changeIdLabel );
		changeIdPanel.add( "unbound.bind", changeIdArea );

		// additional info panel: reason panel
		reasonPanel = new JPanel(new HorizontalLayout( 7, 4, 4, 4, 4 ));

		JLabel reasonLabel = new JLabel(r.getString("checkoutComments"));
		FilterDocument reasonDocument = new FilterDocument( 240,
			IMANSession.getServerEncodingName(session) );
		reasonArea = new JTextArea(reasonDocument, "", 3, 32);

		reasonArea.setLineWrap(true);
		reasonArea.setWrapStyleWord(true);

		JScrollPane 	pane = new JScrollPane();
		pane.getViewport().add(reasonArea);

		reasonPanel.add( "left.nobind.center.top", reasonLabel );
		reasonPanel.add( "unbound.bind", pane );

		// additional info panel
		JPanel additionalInfoPanel = getAdditionalInfoPanel();

		additionalInfoPanel.setLayout(new VerticalLayout());
		additionalInfoPanel.add( "1.1.right.top.preferred.preferred", changeIdPanel );
		additionalInfoPanel.add( "1.2.right.top.preferred.preferred", reasonPanel );

        // site selection panel
		sitePanel = new JPanel(new HorizontalLayout( 7, 4, 4, 4, 4 ));

		labelTargetSites = new JLabel(r.getString("targetSite"));

		DefaultListModel model = new DefaultListModel();
		listSite = new JList(model);

		// Draws each site with its toString text and the site icon, as SiteCellRenderer shows.
		listSite.setCellRenderer(new SiteCellRenderer());
		// One visible row; if several sites are listed, getOperations refuses them.
		listSite.setVisibleRowCount(1);

		JButton button = new JButton(r.getImageIcon("site.ICON"));
		button.setToolTipText( r.getString("siteSelection.TIP") );
		button.setMnemonic('S');

		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// retrieve the target component
				IMANComponent imanTarget = (IMANComponent)targets[0];

				// A null parent selects the IESiteDialog constructor without a frame.
				if (parent == null)
				{
					siteDialog = new IESiteDialog( session, imanTarget,
						"REMOTE CHECKOUT" );
				}
				else
				{
					siteDialog = new IESiteDialog(parent, session,
						imanTarget, "REMOTE CHECKOUT" );
				}

                // The listener is added before the dialog is shown, so a selection made while it
                // is open reaches propertyChange.
                siteDialog.addPropertyChangeListener(RemoteCheckoutDialog.this);
                siteDialog.setVisible(true);
			}
		});

		button.setFocusPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));

		sitePanel.add("left.nobind.center.top", labelTargetSites);
		sitePanel.add("unbound.bind", listSite);
		sitePanel.add("right.nobind.right.bottom", button);

		additionalInfoPanel.add( "1.3.right.top.preferred.preferred", sitePanel );

		setAdditionalInfoPanel(additionalInfoPanel);

		// set the confirmation flag to show confirmation as default
		setConfirmationFlag(true);

		// setup the detail panel
		JPanel detailPanel = getDetailPanel();
		detailPanel.setLayout(new HorizontalLayout());

		// construct and set the preferences button
		JButton preferenceButton = new JButton(r.getImageIcon("exportSettings.ICON"));

		preferenceButton.setToolTipText(r.getString("remoteCheckoutPrefIconToolTip"));
		preferenceButton.setMnemonic('O');
		preferenceButton.setMargin(new Insets(0, 0, 0, 0));
		preferenceButton.setEnabled(true);

		// Opening the options dialog is queued on the session as an operation; the wait cursor is
		// set and cleared inside that operation around the dialog.
		preferenceButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				AbstractAIFOperation operation = new AbstractAIFOperation()
				{
					public void executeOperation()
					{
						RemoteCheckoutDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						RemoteCheckoutPreferenceDialog dialog = new
							RemoteCheckoutPreferenceDialog(RemoteCheckoutDialog.this.parent,
								RemoteCheckoutDialog.this.session);

						dialog.setVisible(true);

						RemoteCheckoutDialog.this.setCursor(Cursor.getDefaultCursor());
					}
				};

				session.queueOperation(operation);
			}
		});

		detailPanel.add("right", preferenceButton);
		detailPanel.setVisible(true);

		// The all-ItemRevisions flag is computed only when contexts exist; otherwise it keeps
		// false, and the preference dialog then does not call enableAllRevsMode.
		if ((aifComponentContext != null) && (aifComponentContext.length > 0))
		{
			// are we are dealing with all item revisions
			isAllCompsItemRevs = true;
			for(int i = 0; i < aifComponentContext.length; i++)
			{
				// The first component that is not an IMANComponentItemRevision clears the flag and
				// ends the scan.
				if( !(aifComponentContext[i].getComponent() instanceof IMANComponentItemRevision) )
				{
					isAllCompsItemRevs = false;
					break;
				}
			}

			// try to set the components
			try
			{
				// A failure here is logged and shown in a message box, but construction goes on.
				setIMANComponents( aifComponentContext );
			}
			catch(Exception ex)
			{
				Debug.printStackTrace("giman", ex);
				MessageBox.post(parent, ex);
			}
		}

		// disable the yesbutton by default
		enableYesButton(false);
	}

	public String getChangeId()
	{
		return changeIdArea.getText();
	}

	public String getReason()
	{
		return reasonArea.getText();
	}

	public static String getCurrentExportingName()
	{
		return currentExportingName;
	}

	/**
	 * Adds a RemoteExportOperation only when the site list holds exactly one site; the
	 * selectedComp argument is not read.
	 */
	protected void getOperations(AIFComponentContext selectedComp)
	{
		IMANComponent[]   targetSites;

		targetSites = getTargetSites();

		// For example, zero or two listed sites skip the operation and post the error box below.
		if (targetSites.length == 1)
		{
			// useSessionPrefs here is the value last taken from prefPanel by preAction or by the
			// OK button of the preference dialog.
			RemoteExportOperation rop = new RemoteExportOperation(targets,
				getReason(),
				targetSites,
				true,
				getChangeId(),
				useSessionPrefs);
			rop.addOperationListener(new InterfaceAIFOperationExecutionListener()
			{
			    // Set by exceptionThrown, so endOperation skips all report handling after a failed
			    // run.
			    private boolean	caughtException = false;

				public void startOperation( String commandName )
				{
				}

				public void endOperation()
				{
				    if ( caughtException == false )
				    {
                        try
                        {
                            // The two flags hold 0 or 1; isPreviewMode is a field because
                            // endExecute reads it too.
                            int				showCompletionReport = 0;
							int				continueOnError = 0;

                            // if preferences dialog has not been
                            // constructed, then get the flags from the
                            // session prefs manually...
                            if (null == prefPanel)
                            {
                                // When no options panel exists yet, the three flags come straight
                                // from session preferences.
                                String errorPref = null;
                                IMANPreferenceService pPrefService = session.
                                    getPreferenceService();

                                errorPref = pPrefService.getString(
                                    IMANPreferenceService.IMAN_preference_all,
                                    "IMAN_ie_preview");
                                // Only the exact string "TRUE" turns a flag on; a null value
                                // throws, and the catch below logs and reports it.
                                if (errorPref.equals(
                                    "TRUE"))
                                {
                                    isPreviewMode = true;
                                }

                                errorPref = pPrefService.getString(
                                    IMANPreferenceService.IMAN_preference_all,
                                    "IMAN_ie_completion_report");
                                if (errorPref.equals(
                                    "TRUE"))
                                {
                                    showCompletionReport = 1;
                                }

								errorPref = pPrefService.getString(
									IMANPreferenceService.IMAN_preference_all,
									"IMAN_ie_continue_on_error");
								if (errorPref.equals(
									"TRUE"))
								{
									continueOnError = 1;
								}
                            }
                            else
                            {
                                // get report flags from the preferences dialog
                                if (prefPanel.isPreviewSet())
                                {
                                    isPreviewMode = true;
                                }

                                if (prefPanel.isReportSet())
                                {
                                    showCompletionReport = 1;
                                }

								if (prefPanel.isContOnErrorSet())
								{
									continueOnError = 1;
								}
                            }

                            // now, show the preview report or completion report
                            if (isPreviewMode)
                            {
                                // A preview takes precedence, so with preview on the completion
                                // report is not fetched even if its flags are set.
                                file = getPreviewReportFile();
                            }
                            // only get the completion report file if the report
                            // or continue-on-error flags are set
                            else if ((showCompletionReport != 0) || (continueOnError != 0))
                            {
                                // For example, preview off, report off and continue-on-error on
                                // still fetch the completion report.
                                file = getCompletionReportFile();
                            }

							// check if have any file to show
							if ( file != null)
							{
								// show the file using a StringViewer
								SwingUtilities.invokeLater(new Runnable()
								{
									// Runs later on the event thread and reads the file field at
									// that time, not at the time it was queued.
									public void run()
									{
										StringViewerDialog dlgViewer = new
											StringViewerDialog(file);

										dlgViewer.setVisible(true);
									}
								});
							}
							else if (!isPreviewMode && (showCompletionReport == 0) && (continueOnError == 0))
							{
								prefPanel.isContOnErrorSet();
							}
							else
							{
								// display error dialog
								MessageBox.post(r.getString("fileGenError"),
									r.getString("fileGenTitle"), MessageBox.ERROR);
							}
                        }
                        catch (Exception e)
                        {
							// Any failure while reading flags or fetching a report ends up here
							// and is shown relative to this dialog.
							Debug.printStackTrace("giman", e);
							MessageBox.post(RemoteCheckoutDialog.this, e);
                        }
				    }
				}


				// Marks the failure before posting it, so the later endOperation call shows no
				// report.
				public void exceptionThrown(Exception e)
				{
				    caughtException = true;
					MessageBox.post(RemoteCheckoutDialog.this, e);
				}
			});

			// The operation is added only after its listener is attached.
			addOperation(rop);
		}
		else
		{
			// Modal, so the message stays on screen until the user closes it.
			MessageBox mbox = new MessageBox(parent, r.getString(
				"errorOneSiteOnRemoteCheckout"),
				r.getString("errorOneSiteOnRemoteCheckout.TITLE"), MessageBox.ERROR);

			mbox.setModal(true);
			mbox.setVisible( true );
		}
	}

	/**
	Returns the File containing the preview report content.
	*/
	public File getPreviewReportFile()
	{
		// Stores the report service result in file and returns it; any exception is logged and
		// null is returned, which the listener treats as a failed report.
		try
		{
			file = session.getReportService().importExportReport();
			return file;
		}
        catch (Exception e)
        {
			Debug.printStackTrace("giman", e);
			return null;
        }
	}

	/**
	Returns the File containing the completion report content.
	*/
	public File getCompletionReportFile()
	{
		try
		{
			// Makes the same report service call as getPreviewReportFile, also storing the result
			// in file.
			file = session.getReportService().importExportReport();
			return file;
		}
        catch (Exception e)
        {
			Debug.printStackTrace("giman", e);
			return null;
        }
	}


	/**
	Copies the successfully transferred components once the transfer has ended.
	*/
	public void endExecute()
	{
		// The base class work runs first, so the success components are in place before they are
		// read.
		super.endExecute();

		InterfaceAIFComponent[] listSuc = getSucessComponents();

		// Nothing is copied after a preview run or when no success list exists.
		if ((listSuc != null) && !isPreviewMode)
		{
              // background flag is set, do nothing
		if( !prefPanel.isBackgroundSet() )
		{
            try
            {
                // Runs modally over the components the transfer reported as successful; a failure
                // is logged and shown against the parent.
                CopyCommand   op = new CopyCommand(listSuc);

                op.executeModal();
            }
            catch(Exception ex)
            {
				Debug.printStackTrace("giman", ex);
              	MessageBox.post(parent, ex);
            }
        }
		}
	}


	/**
	 * Creates the options panel when the preference dialog never did, then asks for confirmation
	 * with that panel embedded.
	 */
	protected boolean	preAction()
	{
		// construct the preference panel if didn't do so via the prefDlg
		if(prefPanel == null)
		{
			prefPanel = new IEOptionsPanel(session, 5);

			// The engineering change options follow whether any selected component has an
			// EngChange type.
			if(changeObjectsSelected())
				prefPanel.setEngChangeOptions(true);
			else
				prefPanel.setEngChangeOptions(false);
		}

		// Read before the prompt, so the value taken into the export operation comes from the
		// panel's state at this point.
		useSessionPrefs = prefPanel.useSessionPrefValues();

		// True only when the user answers YES; any other answer gives false.
		preAct = ConfirmationDialog.post( (JFrame)parent,
			r.getString("remoteCheckoutConfirmation.TITLE"),
			r.getString("confirmationMsg"),
			prefPanel.getConfirmationPanel() ) == ConfirmationDialog.YES;
		return preAct;

    }


	public boolean	preActionResult()
	{
		return preAct;
	}


	/**
	 * Scans the contexts and returns true at the first EngChange or EngChange Revision type.
	 */
	public boolean changeObjectsSelected()
	{
		boolean value = false;

		if((aifComponentContext != null) && (aifComponentContext.length > 0))
		{
			for(int i = 0; i < aifComponentContext.length; i++)
			{
				InterfaceAIFComponent cmp = aifComponentContext[i].getComponent();

				try
				{
					Object cs = null;
					// A component whose type lookup throws is reported and skipped, and the scan
					// goes on to the next one.
					cs = cmp.getType();

					// For example, types Item, EngChange Revision give true after the second
					// element.
					if((cs.equals("EngChange") || cs.equals("EngChange Revision")))
					{
						// if atleast one EC or EC rev in the list
						// then don't bother searching more
						return true;
					}
				}
				catch(Exception ex)
				{
					Debug.printStackTrace("giman", ex);
					MessageBox.post(parent, ex);
				}
			}
		}

		// Reached only when no component matched or no contexts exist, so the result here is
		// false.
		return value;
	}


	// return the sites currently shown in the site list
	public IMANComponent [] getTargetSites()
	{
		int		numberSites;
		IMANComponent	allSites [];

		// Sites come back in list model order, which is the order the latest site event gave,
		// minus duplicates.
		numberSites = listSite.getModel().getSize();
		allSites = new IMANComponent [numberSites];

    	for (int ii = 0; ii < numberSites; ii++)
    	{
        		allSites [ii] = (IMANComponent) listSite.getModel().getElementAt(ii);
    	}

		return allSites;
	}

	/**
	 * Rebuilds objects and infoPanel from the contexts: replace keeps only the new contexts,
	 * otherwise they are added after the ones held before.
	 */
	public void setIMANComponents(AIFComponentContext originalCompContext[],
		boolean replace)
	{
		Vector parentExcludeVector = new Vector();
		int i = 0;
		AIFComponentContext tempCompContext [] = null;

		// objects is emptied on every call, so each call rebuilds it completely from the merged
		// contexts.
		if (objects == null)
		{
			objects = new Vector();
		}
		else
		{
			objects.removeAllElements();
		}

		if (replace)
		{
			this.originalCompContext = originalCompContext;
			tempCompContext = this.originalCompContext;
		}
		else
		{
			// Append case: for example, 2 contexts held plus 3 new give 5 rows, old ones first.
			ArrayList     list = new ArrayList();

			if ((this.originalCompContext != null) &&
				(this.originalCompContext.length > 0))
			{
				for (i = 0; i < this.originalCompContext.length; i++)
				{
					list.add(this.originalCompContext[i]);
				}
			}

			if ((originalCompContext != null) &&
				(originalCompContext.length > 0))
			{
				for (i = 0; i < originalCompContext.length; i++)
				{
					list.add(originalCompContext[i]);
				}
			}

			tempCompContext = new AIFComponentContext[list.size()];

			for (i = 0; i < tempCompContext.length; i++)
			{
				tempCompContext[i] = (AIFComponentContext)list.get(i);
			}
		}

		// Rows are cleared first, so repeat calls do not stack old rows under new ones.
		infoPanel.removeAll();

		Vector sortedVector = sortAIFComponentArray(tempCompContext);
		// Shared by all rows: each label's preferred size is the running largest width and height
		// seen so far.
		Dimension maxDimension = new Dimension(0, 0);

		int objectIndex = 0;
		for (i = 0; i < sortedVector.size(); i++)
		{
			AIFComponentContext compContext = (AIFComponentContext)sortedVector.
				elementAt(i);
			IMANComponent parentCompoennt = (IMANComponent)compContext.
				getParentComponent();
			IMANComponent imanComponent = (IMANComponent)compContext.
				getComponent();
			// Layout of each entry: [0] the context, [1] the row's button, [2] always null, [3] an
			// Integer index.
			Object tempObjects[] = new Object[4];
			tempObjects[0] = compContext;
			tempObjects[2] = null;

			objects.addElement(tempObjects);

			// only display the parent header if valid parent component exists
			if ((showParentFlag == false) ||
				(parentCompoennt == null))
			{
				// Flat row, used when parent headers are off or the context has no parent; its
				// index is the loop position i.
				JPanel tempPanel = new JPanel(new HorizontalLayout(15, 2, 2,
					2, 2));

				Icon validIcon = BlankIcon.icon16x16;
				String componentString = imanComponent.toString();
				JLabel tempLabel = new JLabel(componentString,
					IMANTypeRenderer.getIcon(imanComponent, false),
					JLabel.LEFT);

  			        tempPanel.add( "left.bind.left", tempLabel );

				Dimension preferredSize = tempLabel.getPreferredSize();
				if (maxDimension.width < preferredSize.width)
				{
					maxDimension.width = preferredSize.width;
				}

				if (maxDimension.height < preferredSize.height)
				{
					maxDimension.height = preferredSize.height;
				}

				tempLabel.setPreferredSize(maxDimension);
                    JButton validButton = new JButton(validIcon);
                    validButton.setBorderPainted(false);
				validButton.setFocusPainted(false);
				validButton.setMargin(new Insets(0, 0, 0, 0));

				tempPanel.add("right.bind.center.center", validButton);

				tempObjects[1] = validButton;
				tempObjects[3] = new Integer(i);

				infoPanel.add("top.bind", tempPanel);
			}
			else
			{
				// The first child of a parent gets a header row plus an indented detail row; later
				// children get only a detail row.
				if (parentExcludeVector.contains(parentCompoennt) == false)
				{
					JPanel parentPanel = new JPanel();
					parentPanel.setLayout(new HorizontalLayout(5));
					Icon validIcon = BlankIcon.icon16x16;
					String parentComponentString = parentCompoennt.toString();
					JLabel parentLabel = new JLabel(parentComponentString,
						IMANTypeRenderer.getIcon(parentCompoennt, false),
						JLabel.CENTER);

					parentPanel.add("left.bind.left", parentLabel);

					Dimension preferredSize = parentLabel.getPreferredSize();
					if (maxDimension.width < preferredSize.width)
					{
						maxDimension.width = preferredSize.width;
					}

					if (maxDimension.height < preferredSize.height)
					{
						maxDimension.height = preferredSize.height;
					}

					parentLabel.setPreferredSize(maxDimension);

					JButton validButton = new JButton(validIcon);
					validButton.setBorderPainted(false);
					validButton.setFocusPainted(false);
					validButton.setMargin(new Insets(0, 0, 0, 0));

					parentPanel.add("right.bind.center.center", validButton);

					tempObjects[1] = validButton;
					// objectIndex counts rows in grouped mode; for example the first group's
					// header takes 0 and its detail row 1.
					tempObjects[3] = new Integer(objectIndex++);

					infoPanel.add("top", parentPanel);

					JPanel firstDetailPanel = new JPanel();
					firstDetailPanel.setLayout(new HorizontalLayout(5, 20, 2,
						2, 2));

					String detailString = imanComponent.toString();

					JLabel detailLabel = new JLabel(detailString,
						IMANTypeRenderer.getIcon(imanComponent, false),
						JLabel.CENTER);

					firstDetailPanel.add("left.bind.left", detailLabel);

					JButton detailButton = new JButton(validIcon);
					detailButton.setBorderPainted(false);
					detailButton.setFocusPainted(false);
					detailButton.setMargin(new Insets(0, 0, 0, 0));

					firstDetailPanel.add("right.bind.center.center",
						detailButton);

					// Overwrites the header's button and index, so the entry keeps the detail
					// button and the second number, such as 1 in the first group.
					tempObjects[1] = detailButton;
					tempObjects[3] = new Integer(objectIndex++);

					infoPanel.add("top", firstDetailPanel);
				}
				else
				{
					JPanel detailPanel = new JPanel();
					detailPanel.setLayout(new HorizontalLayout(15, 20, 2, 2,
						2));

					Icon validIcon = BlankIcon.icon16x16;
					String detailString = imanComponent.toString();

					JLabel detailLabel = new JLabel(detailString,
						IMANTypeRenderer.getIcon(imanComponent, false),
						JLabel.CENTER);

					detailPanel.add("left.bind.left", detailLabel);

					JButton detailButton = new JButton(validIcon);
					detailButton.setBorderPainted(false);
					detailButton.setFocusPainted(false);
					detailButton.setMargin(new Insets(0, 0, 0, 0));

					detailPanel.add("right.bind.center.center", detailButton);

					tempObjects[1] = detailButton;
					tempObjects[3] = new Integer(objectIndex++);

					infoPanel.add("top", detailPanel);
				}

				// Added again for every child of the parent; the contains check above still works
				// with repeats.
				parentExcludeVector.addElement(parentCompoennt);
			}
		}

		// Marked complete only after every row has been added; the dialog is then centered with
		// the new content.
		dialogConstructionCompleteFlag = true;
		centerToScreen(1.5, 1.0, 0.4);
	}


	// listen for changes to property listeners.
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Handles two events: a site choice from IESiteDialog and a selection change, which
		// appends components.
		String propName = evt.getPropertyName();

		if (propName.equals("IESiteSelected"))			// from IESiteDialog
		{
			// The new value must be an IMANComponentSite array, or the cast throws.
			newTargetSites = (IMANComponentSite[])evt.getNewValue();	// retrieve the new target sites
			DefaultListModel model = (DefaultListModel)listSite.getModel();

			// The list is cleared first, so each event replaces the earlier choice.
			model.removeAllElements();		// start from scratch

			for (int i = 0; i < newTargetSites.length; i++)
			{
				IMANComponentSite site = newTargetSites[i];

				// Duplicates in the event are skipped; for example A, B, A shows two rows.
				if( !model.contains(site) )
					model.addElement(site);
			}

			// The confirmation text is rebuilt from newTargetSites, which includes duplicates.
			redisplayConfirmationText();

			// Yes is enabled only while a site is chosen
			enableYesButton(!model.isEmpty());
		}
		else if(propName.equals("ExploreDialogSelectionChanged"))
		{
			// Only a non-null value is cast; the contexts are then appended with replace false and
			// the layout is refreshed.
			if(evt.getNewValue() != null)
			{
				AIFComponentContext context[] = (AIFComponentContext[])evt.getNewValue();

				if(context == null)
					return;

				setIMANComponents(context, false);

				validate();
				repaint();
			}
		}
	}


	/**
	 * Does nothing until a site event has set newTargetSites.
	 */
	private void redisplayConfirmationText()
	{
		if( newTargetSites == null )
			return;

		String siteNames = null;

		for (int i = 0; i < newTargetSites.length; i++)
		{
			// Names are joined with commas, for example sites A and B give "A,B"; lookup failures
			// are logged and skipped.
			if (i == 0)
			{

				try		{	siteNames = newTargetSites[i].getSiteInfo().getSiteName();	}
				catch (Exception e)
				{
					Debug.printStackTrace("giman", e);
				}
			}
			else
			{
				try
				{
					siteNames = siteNames + "," + newTargetSites[i].getSiteInfo().getSiteName();
				}
				catch (Exception e)
				{
					Debug.printStackTrace("giman", e);
				}

			}
		}

		// A null siteNames adds nothing; otherwise a space and the names go between the base text
		// and the question mark text.
		setConfirmationText( r.getString("remoteCheckoutConfirmationText") + (siteNames == null ? "" : " " + siteNames) + r.getString("questionMark") );
	}


	private class SiteCellRenderer extends JLabel implements ListCellRenderer
	{
    	/**
    	 * The foreground is taken when the renderer is built and restored for every row that is
    	 * not selected.
    	 */
    	private Color mDefaultForeground = getForeground();
    	private Color mDefaultBackground = SystemColor.window;

    	public SiteCellRenderer()
    	{
        	setOpaque(true);
    	}

	    public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean hasFocus)
	    {
    	   	// A null list value throws here, so the model must hold only non-null sites.
    	   	setText(value.toString());

    	 	// The icon is looked up again for every cell drawn.
    	 	setIcon(Registry.getRegistry(this).getImageIcon("site.ICON"));

    	    if (isSelected)
			{
            	setBackground(SystemColor.textHighlight);
            	setForeground(SystemColor.textHighlightText);
			}
			else
			{
				setBackground(mDefaultBackground);
				setForeground(mDefaultForeground);
			}

			return this;
		}
	}


    /**
     * Shows the shared options panel with OK, which saves and rereads useSessionPrefs, and Cancel,
     * which rereads the stored preferences.
     */
    private class RemoteCheckoutPreferenceDialog extends AbstractAIFDialog
    {
        public RemoteCheckoutPreferenceDialog(Frame parent, IMANSession session)
        {
			super(parent, true);

			setTitle(RemoteCheckoutDialog.this.r.getString("remoteCheckoutPreference.TITLE"));

			// construct the preference panel if didn't do so via the xmlDialog
			if(prefPanel == null)
				prefPanel = new IEOptionsPanel(session, 5);

			// All-revisions mode is turned on each time the dialog opens while the flag is set.
			if(isAllCompsItemRevs)
				prefPanel.enableAllRevsMode();

			if(changeObjectsSelected())
				prefPanel.setEngChangeOptions(true);
			else
				prefPanel.setEngChangeOptions(false);

			// ok and cancel buttons for the form
			JButton okButton = new JButton(RemoteCheckoutDialog.this.r.getString("ok"));
			// The mnemonic string must not be empty, or charAt(0) throws.
			okButton.setMnemonic( RemoteCheckoutDialog.this.r.getString("ok.MNEMONIC").charAt(0) );

			okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					RemoteCheckoutDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					// save the prefs
					prefPanel.savePreferences();
					// Read after saving, so getOperations uses the value the user confirmed here.
					useSessionPrefs = prefPanel.useSessionPrefValues();

					RemoteCheckoutDialog.this.setCursor(Cursor.getDefaultCursor());

					// dispose of the dialog
					disposeDialog();
				}
			});


			JButton cancelButton = new JButton(RemoteCheckoutDialog.this.r.getString("cancel"));
			cancelButton.setMnemonic( RemoteCheckoutDialog.this.r.getString("cancel.MNEMONIC").charAt(0) );

			cancelButton.setToolTipText("Restore all options to default");
			cancelButton.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// restore the default prefs
					prefPanel.readPreferences();

					// Closes without changing useSessionPrefs; only the panel's contents are
					// reread.
					disposeDialog();
				}
			});

			JPanel buttonPanel = new JPanel( new ButtonLayout() );
			buttonPanel.add( okButton );
			buttonPanel.add( cancelButton );

			// main panel contains preference and button panel
			JPanel mainPanel = new JPanel(new VerticalLayout());
			mainPanel.add("top.bind", new Separator());
			mainPanel.add("top.bind.left", prefPanel);
			mainPanel.add("top.bind", new Separator());
			mainPanel.add("bottom.bind", buttonPanel);

			JScrollPane scrollPane = new JScrollPane( mainPanel );
			getContentPane().add("Center", scrollPane );

			// Packed before centering, so centering uses the final size.
			pack();

			centerToScreen();
        }
    }
}
