/*
 * Builds a Swing panel that shows the header of a perform-signoff task and hosts a decision panel
 * for that task's valid signoffs. It shows the process, the parent task, the responsible party,
 * attachments, state, quorum, instructions and comments, and it keeps them current from session
 * events. Construction runs a fixed chain: type loading, a batched property fetch that also builds
 * the labels, a signoff fetch, then layout. A session listener is registered only after that chain
 * completes. Change events are queued as a session operation, which refreshes the header, the
 * responsible party and changed signoff rows. Hyperlinks open assignment, attachments,
 * instructions and all-comments dialogs.
 */
package com.velnerix.iman.workflow.commands.newperformsignoff;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroupMemberType;
import com.velnerix.iman.kernel.IMANComponentProcess;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.workflow.commands.allcomments.AllCommentsPanel;
import com.velnerix.iman.workflow.commands.assign.AssignDialog;
import com.velnerix.iman.workflow.common.taskproperties.TaskAttachmentsPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.StringViewerPanel;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Works in two modes chosen by the constructor: embedded in an application panel, or inside a
 * NewPerformSignoffDialog that gets a close button. It listens to session component events and to
 * operation start/end, and detaches its listener when a close is signaled.
 */
public class NewPerformSignoffTaskPanel extends JPanel implements InterfaceAIFOperationListener,InterfaceAIFComponentEventListener, InterfaceSignalOnClose
{
	/**
	 * Created only in dialog mode, so every use below is guarded by parentDialog != null or by a
	 * null check.
	 */
	private JButton btnCancel;
    private IMANComponentProcess process = null;
    /**
     * The task this panel displays; event handling matches against it by reference.
     */
    private IMANComponentTask performSignoffTask = null;
    /**
     * Parent of the perform-signoff task, fetched in getProperties; its name fills the task row
     * and its type picks the task caption.
     */
    private IMANComponentTask reviewTask = null;
    private IMANComponentUser currUser = null;
    /**
     * Last state read by setState; AttachmentsDialog checks it against STARTED.
     */
    private IMANTaskState state;
	/**
	 * Guards attachListeners and detachListeners so the session listener is never added or removed
	 * twice.
	 */
	protected boolean listenerAttached;

    private JPanel buttonPanel;
	private JLabel lbProcess;
	private JLabel processName;
	private JLabel lbParentTask;
	private JLabel lbState;
	private JLabel lbRespParty;
	private JLabel lbempty;
	private JLabel taskName;
	private JLabel stateName;
	private MyHyperLink respPartyLink=null;
	private JLabel lbAttachment;
	private JLabel lbQuorum;
	private JLabel quorumNum;
	private MyHyperLink allCommentsLink=null;
	private MyHyperLink instructionLink=null;
	private String procName = " ";
	private String pTaskName = " ";
    /**
     * Instructions of the task; the instruction link is laid out only when this is non-null and
     * non-empty.
     */
    private String instString = null;
    /**
     * Lower-case state word that is both the prefix of the registry text key and the stem of the
     * icon key; it stays null until a non-null state has been read.
     */
    private String stateString = null;
	private String respPartyString=" ";
	private MyHyperLink attachmentLink=null;

	private Registry registry;
	private IMANSession session = null;

	/**
	 * Set only by the dialog constructor; it decides whether the close button exists and where the
	 * current application comes from.
	 */
	private NewPerformSignoffDialog parentDialog = null;

	/**
	 * Set only by the embedded-mode constructor; it is used to find the current application when
	 * there is no parent dialog.
	 */
	private JPanel appPanel=null;

    private JPanel propertiesPanel;
	/**
	 * Set when the close button is pressed, so that a later endOperation disposes the dialog
	 * instead of re-enabling the controls.
	 */
	private boolean disposeDialog = false;
	private NewSignoffDecisionPanel decisionPanel = null;
	/**
	 * Refetched signoffs of the task; it stays null if the first signoff fetch throws, and then no
	 * decision panel is built.
	 */
	private IMANComponentSignoff validSignoffs[] = null;
	private AIFDesktop desktop = null;

	static final Border border2 = BorderFactory.createBevelBorder(BevelBorder.RAISED);

    /**
     * Keys looked up in this class's Registry; for state text the key is built at run time as a
     * state word followed by TASKSTATE_REG_KEY.
     */
    private static final String RESPONSIBLE_PARTY_UNASSIGNED_MSG_REG_KEY = "Unassigned";
    private static final String CLOSE_REG_KEY = "close";
	private static final String CLOSEMNEMONIC_REG_KEY = "close.MNEMONIC";
	private static final String PROCLABEL_REG_KEY = "processLabel";
	private static final String ACKLABEL_REG_KEY = "AcknowledgeTaskLabel";
	private static final String TASKLABEL_REG_KEY = "TaskLabel";
	private static final String ALLCOMMENTSTEXT_REG_KEY = "AllCommentsText";
	private static final String INSTRTEXT_REG_KEY = "InstructionText";
	private static final String ATTACHLABEL_REG_KEY = "AttachmentLabel";
	private static final String STATELABEL_REG_KEY = "StateLabel";
	private static final String ATTACHTEXT_REG_KEY = "AttachmentText";
	private static final String TASKSTATE_REG_KEY = "TaskState";
	private static final String RESPPARTYLABEL_REG_KEY = "RespPartyLabel";
	private static final String QUORUMLABEL_REG_KEY = "quorumLabel";
	private static final String QUORUMALLSTRING_REG_KEY = "quorumAllString";
	private static final String UPDATEDECISIONPAPEL_REG_KEY = "updateDecisionPanel";
	private static final String ATTACHDLGTITLE_REG_KEY = "attachmentsDialog.TITLE";
	private static final String ALLCMTSDLGTITLE_REG_KEY = "allCommentsDialog.TITLE";
	private static final String INSTRDLGTITLE_REG_KEY = "instuctionDialog.TITLE";


	/**
	 * Embedded-mode constructor: no parent dialog, so no close button is added and dialogs get
	 * their application from appPanel.
	 */
	public NewPerformSignoffTaskPanel( AIFDesktop desktop, JPanel appPanel, IMANComponentTask performSignoffTask ) {
		super(new VerticalLayout(5, 2, 2, 2, 2));

        this.appPanel=appPanel;
		// session and registry must be set before initPanel, because every step of it reads them.
		session = (IMANSession) performSignoffTask.getSession();
		registry = Registry.getRegistry(this);

		this.performSignoffTask = performSignoffTask;
		this.desktop = desktop;
		initPanel();

		// Registered after initPanel so that events cannot reach processComponentEvents before the
		// labels and the decision panel exist.
		session.addAIFComponentEventListener(this);
		listenerAttached = true;
    }

	/**
	 * Dialog-mode constructor: same initialisation, but parentDialog is kept, which adds a close
	 * button and routes application lookup through the dialog's frame.
	 */
	public NewPerformSignoffTaskPanel( AIFDesktop desktop, NewPerformSignoffDialog parentDialog, IMANComponentTask performSignoffTask) {
		super(new VerticalLayout(5, 2, 2, 2, 2));

		this.parentDialog=parentDialog;
		session = (IMANSession) performSignoffTask.getSession();
		registry = Registry.getRegistry(this);

		this.performSignoffTask = performSignoffTask;
		this.desktop = desktop;
		initPanel();

		session.addAIFComponentEventListener(this);
		listenerAttached = true;
    }

	/**
	 * The order matters: getProperties creates the label and link objects that displayProperties
	 * colours and lays out, and getValidSignoffs must fill validSignoffs before the decision panel
	 * is built from it.
	 */
	private void initPanel(){
		loadRequiredTypes();
        getProperties();
		getValidSignoffs();
		displayProperties();
		if(validSignoffs != null )
			decisionPanel = new NewSignoffDecisionPanel(desktop, performSignoffTask, validSignoffs, this);
		buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 10));
		// The close button sets disposeDialog before asking the parent to close, so an operation
		// that ends afterwards also closes rather than re-enabling the button.
		if(parentDialog != null){
			btnCancel = new JButton(registry.getString(CLOSE_REG_KEY));
			// Only the first character of the registry mnemonic string is used.
			btnCancel.setMnemonic(registry.getString(CLOSEMNEMONIC_REG_KEY).charAt(0));
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					disposeDialog = true;
					parentDialog.disposeDialog();
				}
			});
			btnCancel.setEnabled(true);
			btnCancel.setVisible(true);
			buttonPanel.add(btnCancel);
		}
		// Layout, top to bottom: properties header, the decision panel filling the remaining
		// space, the button row, and a separator at the very bottom.
		add("top.bind.center.center", propertiesPanel );
		add("unbound", decisionPanel);
		add("bottom.bind.center.top", buttonPanel);
		add("bottom.bind", new Separator());
	}

    /**
     * Initialises type information for the group member type in one call; any failure is ignored,
     * and construction continues.
     */
    private void loadRequiredTypes() {
        try{
            //load type info in one group
            session.getTypeService().initTypeInfoByNames( new String[] {
                IMANComponentGroupMemberType.TYPE_NAME } );
        }catch(Exception e){
            ;
        }
    }

	/**
	 * Fetches task data and builds every header label and link; an IMANException at any step is
	 * logged and shown in a message box, and the remaining labels are then not created.
	 */
	private void getProperties(){
        try
		{
			currUser = session.getUser();
			reviewTask = performSignoffTask.getParent();

			String defProps[] = new String[] { "object_name", "job_name", "iconKey",
                    "late_flag", "viewed_by_me", "task_type", "object_desc" };
            String iManProps[] = new String[] { "due_date", "state",
                    "signoff_quorum", "responsible_party", "parent_process",
					"parent_task", "valid_signoffs", "user_all_signoffs"};

            // The task and its parent review task are put into one array, so both property lists
            // are requested for both components in two batched calls instead of one call per
            // property.
            List perfArray = new ArrayList();
            perfArray.add( performSignoffTask );
            perfArray.add( reviewTask );

            IMANComponent[] cmpArray =
                    (IMANComponent[])perfArray.toArray(
                        new IMANComponent[perfArray.size()] );

            if ( ( null != cmpArray  ) && ( cmpArray.length > 0 ) ) {
                IMANComponentType.getPropertiesSet(
                    cmpArray,
                    defProps);

                IMANComponentType.getIMANPropertiesSet(
                    cmpArray,
                    iManProps);
            }
			process = performSignoffTask.getProcess();
			pTaskName = reviewTask.getName();
            procName = process.getName();

			lbProcess = new JLabel(registry.getString(PROCLABEL_REG_KEY));
			processName = new JLabel(procName);
			// An acknowledge parent task gets its own caption; any other parent type uses the
			// generic task caption.
			if(performSignoffTask.getParent().getTaskType().compareTo("EPMAcknowledgeTask") == 0)
				lbParentTask = new JLabel(registry.getString(ACKLABEL_REG_KEY));
			else
				lbParentTask = new JLabel(registry.getString(TASKLABEL_REG_KEY));

			taskName = new JLabel(pTaskName);
			allCommentsLink = new MyHyperLink(registry.getString(ALLCOMMENTSTEXT_REG_KEY));
			allCommentsLink.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showAllCommentsDialog(desktop);
				}
			});
			instructionLink = new MyHyperLink(registry.getString(INSTRTEXT_REG_KEY));
			instructionLink.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showInstructionDialog(desktop);
				}
			});
			lbAttachment = new JLabel(registry.getString(ATTACHLABEL_REG_KEY));
			lbState = new JLabel(registry.getString(STATELABEL_REG_KEY));
			attachmentLink = new MyHyperLink(registry.getString(ATTACHTEXT_REG_KEY));
			attachmentLink.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showAttachmentDialog(desktop);
				}
			});
			stateName = new JLabel("");
			setState();
			lbRespParty = new JLabel(registry.getString(RESPPARTYLABEL_REG_KEY));
			// A null responsible party shows the registry's unassigned text. The link opens the
			// assignment dialog in either case.
			IMANComponent respParty = performSignoffTask.getResponsibleParty();
			if(respParty != null)
				this.respPartyString = respParty.toString();
			else
				this.respPartyString = registry.getString(RESPONSIBLE_PARTY_UNASSIGNED_MSG_REG_KEY);
			respPartyLink = new MyHyperLink(respPartyString);
			respPartyLink.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showAssignDialog(desktop);
				}
			});
			lbQuorum = new JLabel(registry.getString(QUORUMLABEL_REG_KEY));
			// A negative quorum is shown as the registry "all" text; otherwise the number is
			// shown, for example quorum 3 shows "3" and quorum -1 shows the "all" text.
			int quorum = performSignoffTask.getQuorum();
			if(quorum < 0)
				quorumNum = new JLabel(registry.getString(QUORUMALLSTRING_REG_KEY));
			else
				quorumNum = new JLabel("" + quorum);
            instString = performSignoffTask.getInstructions();
			// Blank label used only as a spacer column between the value column and the
			// state/quorum column.
			lbempty = new JLabel("      ");
			//set Labels font to be smaller by 1 point
			Font font = lbProcess.getFont();
			// Captions and values both use the label font reduced by one point, for example 12
			// point becomes 11 point, with the same name and style.
			Font caption_fnt = new Font(font.getName(),
                    font.getStyle(),
					font.getSize()-1);
			lbProcess.setFont(caption_fnt);
			lbParentTask.setFont(caption_fnt);
			lbQuorum.setFont(caption_fnt);
			lbRespParty.setFont(caption_fnt);
			lbAttachment.setFont(caption_fnt);
			lbState.setFont(caption_fnt);
			Font val_fnt = new Font(font.getName(),
                    font.getStyle(),
					font.getSize()-1);
			processName.setFont(val_fnt);
			taskName.setFont(val_fnt);
			quorumNum.setFont(val_fnt);
			respPartyLink.setFont(val_fnt);
			attachmentLink.setFont(val_fnt);
			allCommentsLink.setFont(val_fnt);
			instructionLink.setFont(val_fnt);
			stateName.setFont(val_fnt);
		}
        catch (IMANException exc)
		{
			//Handle exception of property retrieval
            Debug.printStackTrace("PERFORMSIGNOFFUI", exc);
			MessageBox msg = new MessageBox(exc);
			msg.setVisible(true);
		}
    }

	/**
	 * Maps the task state to a lower-case word and an icon key, then sets the state label's text
	 * and icon from the registry. For STARTED the text key is "startedTaskState" and the icon key
	 * is "startedState.ICON". A state matching no listed constant uses "unknown". When the state
	 * is null and no state was read before, the label is left as it is. Called at build time and
	 * again after a change event for this task.
	 */
	private void setState() throws IMANException{
		state = performSignoffTask.getState();
		String iconKey = "";
		if(state != null){
			stateString = state.toString();
			if(state == IMANTaskState.ABORTED){
				stateString = "aborted";
				iconKey = "abortedState.ICON";
			}else if(state == IMANTaskState.COMPLETED){
				stateString = "completed";
				iconKey = "completedState.ICON";
			}else if(state == IMANTaskState.PENDING){
				stateString = "pending";
				iconKey = "pendingState.ICON";
			}else if(state == IMANTaskState.SKIPPED){
				stateString = "skipped";
				iconKey = "skippedState.ICON";
			}else if(state == IMANTaskState.STARTED){
				stateString = "started";
				iconKey = "startedState.ICON";
			}else if(state == IMANTaskState.SUSPENDED){
				stateString = "suspended";
				iconKey = "suspendedState.ICON";
			}else if(state == IMANTaskState.UNASSIGNED){
				stateString = "unassigned";
				iconKey = "unassignedState.ICON";
			}else{
				stateString = "unknown";
				iconKey = "unknownState.ICON";
			}
		}
		if(stateString != null){
			String stateText = registry.getString(stateString + TASKSTATE_REG_KEY);
			ImageIcon icon = registry.getImageIcon(iconKey);
			stateName.setText(stateText);
			stateName.setIcon(icon);
		}
	}

	/**
	 * Arranges the header in five columns: captions, values, a spacer, the state/quorum captions
	 * plus optional links, and the state/quorum values. The columns pair up row by row, so the
	 * order of the add calls within the last two columns must stay matched.
	 */
	private void displayProperties(){
		//Properties Panel
		propertiesPanel = new JPanel( new HorizontalLayout(5, 5, 5, 5, 5));
		JPanel captionPanel = new JPanel(new VerticalLayout(3));
		JPanel valuePanel = new JPanel(new VerticalLayout(3));
		JPanel nullPanel = new JPanel(new VerticalLayout(3));
        JPanel linkPanel = new JPanel(new VerticalLayout(3));
        JPanel quorumPanel = new JPanel(new VerticalLayout(3));
		//display Properties

		respPartyLink.setForeground(Color.blue);
		attachmentLink.setForeground(Color.blue);
		allCommentsLink.setForeground(Color.blue);
		instructionLink.setForeground(Color.blue);
		lbProcess.setForeground(Color.darkGray);
		lbParentTask.setForeground(Color.darkGray);
		lbQuorum.setForeground(Color.darkGray);
		lbRespParty.setForeground(Color.darkGray);
		lbAttachment.setForeground(Color.darkGray);
		lbState.setForeground(Color.darkGray);

		captionPanel.add("top.bind.left.center", lbProcess);
		captionPanel.add("top.bind.left.center", lbParentTask);
		captionPanel.add("top.bind.left.center", lbRespParty);
		captionPanel.add("top.bind.left.center", lbAttachment);

		valuePanel.add("top.bind.left.center", processName);
		valuePanel.add("top.bind.left.center", taskName);
		valuePanel.add("top.bind.left.center", respPartyLink);
		valuePanel.add("top.bind.left.center", attachmentLink);

		nullPanel.add("top.bind.left.center",lbempty);

		linkPanel.add("top.bind.left.center",lbState);
		linkPanel.add("top.bind.left.center",lbQuorum);
		// compareTo("") != 0 excludes an empty instruction string, so the link appears only when
		// there is text to show.
		if(instString != null && instString.compareTo("") != 0)
			linkPanel.add("top.bind.left.center", instructionLink);
		linkPanel.add("top.bind.left.center", allCommentsLink);
		// The all-comments link is hidden when AllCommentsPanel produces no text for the task;
		// updateUI repeats this check after changes.
		if(AllCommentsPanel.getAllCommentsText(performSignoffTask, registry) != null)
			allCommentsLink.setVisible(true);
		else
			allCommentsLink.setVisible(false);

		quorumPanel.add("top.bind.left.center",stateName);
		quorumPanel.add("top.bind.left.center",quorumNum);

		propertiesPanel.add("left.bind.center.center", captionPanel);
		propertiesPanel.add("nobind.bind.center.center", valuePanel);
		propertiesPanel.add("nobind.bind.center.center", nullPanel);
		propertiesPanel.add("nobind.bind.center.center", linkPanel);
		propertiesPanel.add("nobind.bind.center.center", quorumPanel);


        requestFocus();
        revalidate();
        repaint();
	}

	/**
	 * Focus goes to the close button only in dialog mode and only while it is visible.
	 */
	public void setFocus() {
		//Set focus on the close button by default
		if(btnCancel != null && btnCancel.isVisible()){
			btnCancel.requestFocus();
		}
	}

	/**
	 * Operation-listener callback: while an operation runs, the close button is disabled in dialog
	 * mode.
	 */
	public void startOperation(String operationName) {
		if(parentDialog != null)
			btnCancel.setEnabled(false);
		revalidate();
        repaint();
	}

	/**
	 * Operation-listener callback: if close was pressed, the parent dialog is disposed; otherwise
	 * the close button is re-enabled and gets focus again.
	 */
	public void endOperation()
	{
		if(parentDialog != null && disposeDialog){
			parentDialog.disposeDialog();
		}else{
			if(parentDialog != null)
				btnCancel.setEnabled(true);
			setFocus();
			revalidate();
			repaint();
		}
	}

    /**
     * Gets the valid signoffs and loads their properties
     *
     */
    public void getValidSignoffs(){
        // The signoffs are read once and each has its cache cleared, then they are read again, so
        // validSignoffs reflects values fetched after the clear. Comments and decision data are
        // then requested in two batched calls, and an empty array skips them.
        try{
            IMANComponentSignoff signoffs[] = performSignoffTask.getValidSignoffs();
            for( int i=0; i<signoffs.length; i++ ){
                signoffs[i].clearCache();
            }
            validSignoffs = performSignoffTask.getValidSignoffs();

            String signoffDispropsDef[] = new String[] { "comments" };
            String signoffProps[] = new String[] { "decision", "decision_date", "signoff_member", "user_access" };
            List signoffDisp = new ArrayList();
            for( int i=0; i< validSignoffs.length; i++ ){
                signoffDisp.add(validSignoffs[i]);
            }
            IMANComponent[] signoffArray = (IMANComponent[]) signoffDisp.toArray( new IMANComponent[ signoffDisp.size() ] );

            if ( ( null != signoffArray  ) && ( signoffArray.length > 0 ) ) {
                IMANComponentType.getPropertiesSet( signoffArray, signoffDispropsDef );
                IMANComponentType.getIMANPropertiesSet( signoffArray, signoffProps );
            }
        }catch(IMANException exc){
            //Handle exception of property retrieval
            Debug.printStackTrace("PERFORMSIGNOFFUI", exc);
            MessageBox msg = new MessageBox(exc);
            msg.setVisible(true);
        }
    }

	/**
	 * Opens the assignment dialog for the task next to the responsible-party link; any exception
	 * is posted in a message box.
	 */
	private void showAssignDialog(JFrame parent)
	{
		try
		{
			if( ( performSignoffTask != null )&&( respPartyLink != null ) )
			{
				AssignDialog assignDlg = new AssignDialog(parent, performSignoffTask);
				assignDlg.setLocationRelativeTo(respPartyLink);
				assignDlg.show();
			}
		}
		catch ( Exception ex )
		{
			MessageBox.post(ex);
		}
	}

	/**
	 * Refreshes the task's responsible party and signoffs after a change event. The link text, and
	 * the decision panel's privilege flag and underlines, are updated only when the party text
	 * actually changed. A signoff row is updated only when a refetched signoff is the same object
	 * as one held by the decision panel and findSignoffRow gives a non-negative row.
	 */
	private void updateUI(IMANComponentTask task){
		try
		{
			if ( ( respPartyLink != null ) && ( task != null ) ){
				//Reload the responsible party and the signoffs
                task.clearCache("responsible_party");
				task.clearCache("valid_signoffs");

                final String[] performTaskProps = new String[] {
                        "responsible_party",
						"valid_signoffs",
						"user_all_signoffs"};

                IMANComponentType.getIMANPropertiesSet( new IMANComponent[]{ task }, performTaskProps );

				IMANComponent respPart = task.getResponsibleParty();
				// Also repopulates validSignoffs, which the row loop below walks.
				getValidSignoffs();
				String partString = respPart != null ? respPart.toString()
						: registry.getString(RESPONSIBLE_PARTY_UNASSIGNED_MSG_REG_KEY);
				if(partString.compareTo(respPartyLink.getText()) != 0){
					respPartyLink.setText(partString);
					respPartyLink.validate();
					respPartyLink.repaint();
					if(decisionPanel != null){
						decisionPanel.setIsPrivilegedUser(task.isPrivilegedUser(currUser));
						decisionPanel.validateUnderLines();
					}
				}

				if(decisionPanel != null){
					for(int i =0; i<validSignoffs.length; i++){
						IMANComponentSignoff signoff = validSignoffs[i];
						IMANComponentSignoff[] currSignoffs = decisionPanel.signoffs;
						for(int j=0; j<currSignoffs.length; j++){
							if(signoff == currSignoffs[j]){
								int row = decisionPanel.findSignoffRow(signoff);
								if( row >= 0 )
									decisionPanel.updateRow(row, signoff);
							}
						}
					}
				}

			}

			// Hides or shows the all-comments link, since a change may have added or removed
			// comment text.
			if ( ( allCommentsLink != null ) && ( task != null ) ){
				if(AllCommentsPanel.getAllCommentsText(task, registry) != null)
					allCommentsLink.setVisible(true);
				else
					allCommentsLink.setVisible(false);
			}
		}
		catch ( Exception ex )
		{
			MessageBox.post(ex);
		}
	}

	/**
	 * Opens the attachments dialog. In dialog mode the application comes from the parent dialog's
	 * frame, cast to AIFDesktop; otherwise it comes from appPanel; with neither it stays null.
	 */
	private void showAttachmentDialog(JFrame parent)
	{
		try
		{
			if( performSignoffTask != null )
			{
				AbstractAIFUIApplication aifapp = null;
				if(parentDialog != null)
					aifapp = ((AIFDesktop)parentDialog.parentFrame).getCurrentApplication();
				else if(appPanel != null)
					aifapp = AbstractAIFUIApplication.getCurrentApplication(appPanel);
				AttachmentsDialog attachmentsdlg = new AttachmentsDialog(parent, aifapp);
				attachmentsdlg.setLocationRelativeTo(attachmentLink);
				attachmentsdlg.show();
			}
		}
		catch ( Exception ex )
		{
			MessageBox.post(ex);
		}
	}

	/**
	 * Same application lookup as the attachments dialog, then opens the all-comments dialog next
	 * to its link.
	 */
	private void showAllCommentsDialog(JFrame parent){
		try
		{
			if( performSignoffTask != null )
			{
				AbstractAIFUIApplication aifapp = null;
				if(parentDialog != null)
					aifapp = ((AIFDesktop)parentDialog.parentFrame).getCurrentApplication();
				else if(appPanel != null)
					aifapp = AbstractAIFUIApplication.getCurrentApplication(appPanel);
				AllCommentsDialog allCommentsdlg = new AllCommentsDialog(parent, aifapp);
				allCommentsdlg.setLocationRelativeTo(allCommentsLink);
				allCommentsdlg.show();
			}
		}
		catch ( Exception ex )
		{
			MessageBox.post(ex);
		}
	}

	/**
	 * Same application lookup, then opens the instruction dialog with the instructions read in
	 * getProperties.
	 */
	private void showInstructionDialog(JFrame parent){
		try
		{
			if( performSignoffTask != null )
			{
				AbstractAIFUIApplication aifapp = null;
				if(parentDialog != null)
					aifapp = ((AIFDesktop)parentDialog.parentFrame).getCurrentApplication();
				else if(appPanel != null)
					aifapp = AbstractAIFUIApplication.getCurrentApplication(appPanel);
				InstructionDialog instrDlg = new InstructionDialog(parent, aifapp, instString);
				instrDlg.setLocationRelativeTo(instructionLink);
				instrDlg.show();
			}
		}
		catch ( Exception ex )
		{
			MessageBox.post(ex);
		}
	}

	//adds the listeners if they have been detached
    protected void attachListeners()
    {
        if ( !listenerAttached )
        {
            session.addAIFComponentEventListener(this);

            listenerAttached = true;
        }
    }

    //removes the listeners if they have been attached
    protected void detachListeners()
    {
        if ( listenerAttached )
        {
            session.removeAIFComponentEventListener(this);

            listenerAttached = false;
        }
    }

   /**
    * Hyperlink whose preferred and minimum size come from its text measured in a font one point
    * smaller, with red hover and blue idle colours. cursorIn and underLine are fields of
    * HyperLink.
    */
   public class MyHyperLink extends HyperLink
   {
	   private String linkText;
	   private Font linkFont;

	   public MyHyperLink( String text )
	   {
		   // LEFT is passed as the third argument.
		   this(text, null, LEFT);
	   }

	   public MyHyperLink(String text, Icon icon, int width)
	   {
		   super(text, icon, width);
		   this.linkText = text;
		   // linkText is kept alongside the label text because getPreferredSize measures linkText,
		   // not the text returned by getText.
		   super.setText(this.linkText);
		   Font font = getFont();
		   this.linkFont = new Font(font.getName(), font.getStyle(), font.getSize()-1);
		   addMouseListener(new MouseAdapter() {
			   public void mousePressed( MouseEvent evt )
			   {
			   	   //Do nothing
			   }

			   // Hover effects apply only while the link is enabled; a disabled link keeps its
			   // cursor and colour.
			   public void mouseEntered( MouseEvent evt )
			   {
				   if ( isEnabled() )
				   {
					   setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					   cursorIn = true;
					   setForeground(Color.red);
					   repaint();
				   }
			   }

			   public void mouseExited( MouseEvent evt )
			   {
				   if ( isEnabled() )
				   {
					   setCursor(Cursor.getDefaultCursor());
					   cursorIn = false;
					   setForeground(Color.blue);
					   repaint();
				   }
			   }
		   });
	   }

	   /**
	    * Overridden so the preferred size tracks the new text; without it, a changed responsible
	    * party would keep the old width.
	    */
	   public void setText(String text)
	   {
		   linkText = text;
		   super.setText(linkText);
	   }

	   public Dimension getMinimumSize()
	   {
		   return getPreferredSize();
	   }

	   /**
	    * Width is the pixel width of linkText in linkFont and height is that font's line height.
	    * Any icon is not counted.
	    */
	   public Dimension getPreferredSize()
	   {
		   Dimension preferredSize = new Dimension(0, 0);
		   FontMetrics fontMetrics = getFontMetrics(linkFont);

		   preferredSize.width = fontMetrics.stringWidth(linkText);
		   preferredSize.height = fontMetrics.getHeight();

		   return preferredSize;
	   }

	   /**
	    * When enabled and either hovered or underLine is set, the bottom pixel row of the full
	    * component is painted over in the background colour. An underline is then drawn across the
	    * text's preferred width at its preferred height, red while hovered and blue otherwise. For
	    * a 120x20 component whose text measures 80x15, row 19 is cleared from 0 to 120, and row 14
	    * is drawn from 0 to 80.
	    */
	   public void paint(Graphics g)
	   {
		   super.paint(g);

		   Color oldColor = g.getColor();
		   Dimension size = getSize();

		   if ( super.isEnabled() )
		   {
			   if ( cursorIn || underLine)
			   {
				   //erase the plain line under the label
				   g.setColor(getBackground());
				   g.drawLine(0, size.height-1, size.width, size.height-1);

				   if ( cursorIn )
					   g.setColor(Color.red);
				   else
					   g.setColor(Color.blue);

				   Dimension _size = getPreferredSize();
				   g.drawLine(0, _size.height-1, _size.width, _size.height-1);

				   g.setColor(oldColor);
			   }
		   }
	   }
   }

   /**
    * Event callback: ignores all events while the task is not loaded; otherwise the event array is
    * handed to a queued session operation, named from the registry, that runs
    * processComponentEventsRequest.
    */
   public void processComponentEvents(AIFComponentEvent[] aAIFComponentEvents)
    {
		if(!performSignoffTask.isLoaded()){
			Debug.println("NewPerformSignoffTaskPanel:psTask isn't loaded.");
			return;
		}
		final AIFComponentEvent[] componentEvents = aAIFComponentEvents;
		String queue = registry.getString(UPDATEDECISIONPAPEL_REG_KEY);
		session.setReadyStatus();
		session.queueOperation(new AbstractAIFOperation(queue){
			public void executeOperation() throws Exception {
				processComponentEventsRequest(componentEvents);
				return;
			}
		});
		return;
    }

	/**
	 * Applies a batch of session events in two passes. The first pass calls cacheAllSignoffInfos
	 * once when the batch holds any signoff event and a decision panel exists. The second pass
	 * handles change events, reloading the task data through updateUI for this exact task, or
	 * updating the row of a displayed signoff. The state label is re-read only when this task
	 * changed.
	 */
	private void processComponentEventsRequest(AIFComponentEvent[] componentEvents)
	{
		try{
			Object eventComponent = null;
			if(performSignoffTask != null){
				boolean updateHeader = false;
				for(int i=0;i<componentEvents.length ; i++){
					eventComponent = componentEvents[i].getComponent();
					if(!(eventComponent instanceof IMANComponentSignoff) || decisionPanel == null)
						continue;
					decisionPanel.cacheAllSignoffInfos();
					// One call to cacheAllSignoffInfos serves the whole batch, so the loop stops
					// at the first signoff event.
					break;
				}

				for(int i=0;i<componentEvents.length ; i++){
					eventComponent = componentEvents[i].getComponent();
					if(eventComponent instanceof IMANComponentTask){
						if(componentEvents[i] instanceof AIFComponentChangeEvent){
							// Reference comparison: only change events for this panel's own task
							// object update the header, so events for the parent review task or
							// other tasks are ignored.
							if((IMANComponentTask)eventComponent == performSignoffTask){
								updateUI((IMANComponentTask)eventComponent);
								updateHeader = true;
							}
						}
					}else if(eventComponent instanceof IMANComponentSignoff){
						if(decisionPanel != null){
							IMANComponentSignoff comp = (IMANComponentSignoff)eventComponent;
							if(componentEvents[i] instanceof AIFComponentChangeEvent){
								IMANComponentSignoff[] currSignoffs = decisionPanel.signoffs;
								for(int j=0; j<currSignoffs.length; j++){
									// Signoffs not held by the decision panel are skipped; a
									// negative row from findSignoffRow also means no update.
									if(comp == currSignoffs[j]){
										int row = decisionPanel.findSignoffRow(comp);
										if( row >= 0 )
											decisionPanel.updateRow(row, comp);
									}
								}
							}
						}
					}
				}
				if(updateHeader){
					setState();
					revalidate();
					repaint();
				}
			}
		}catch(Exception e){
			Debug.printStackTrace("PERFORMSIGNOFFUI", e);
            MessageBox.post(e);
		}
	}

   /*
    * InterfaceSignalOnClose members
    */
   public void closeSignaled()
   {
 	  //detach any listeners we might have attached when created
 	  detachListeners();
 	  if(decisionPanel != null)
 		  decisionPanel.saveColumnsWidth();
   }

   /**
    * All-comments viewer with a 450 by 300 preferred panel size, filled by AllCommentsPanel for
    * the task, with a close button.
    */
   private class AllCommentsDialog extends AbstractAIFDialog{
	   private JFrame parent = null;
	   private int PREFERED_WIDTH = 450;
	   private int PREFERED_HIGHT = 300;
	   private AllCommentsDialog( JFrame parent, AbstractAIFUIApplication app )
	   {
		   super(parent, false);
		   this.parent = parent;
		   constructDlg(this.parent);
	   }
	   private void constructDlg(JFrame parent){
           // The title comes from the registry found for the dialog itself, while the close button
           // text uses the outer panel's registry.
           setTitle(Registry.getRegistry(this).getString(ALLCMTSDLGTITLE_REG_KEY));

           JPanel panel = new JPanel(new VerticalLayout());
		   panel.setPreferredSize(new Dimension(PREFERED_WIDTH, PREFERED_HIGHT));
		   panel.setBorder(BorderFactory.createEtchedBorder());
		   getContentPane().add(panel);

		   AllCommentsPanel cmtsPanel = new AllCommentsPanel(performSignoffTask);

		   JPanel buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 10));
		   JButton btnClose = new JButton(NewPerformSignoffTaskPanel.this.registry.getString(CLOSE_REG_KEY));
		   btnClose.setMnemonic(NewPerformSignoffTaskPanel.this.registry.getString(CLOSEMNEMONIC_REG_KEY).charAt(0));
	       btnClose.addActionListener(new IC_DisposeActionListener());
	       btnClose.setEnabled(true);
	       btnClose.setVisible(true);
		   buttonPanel.add(btnClose);

		   panel.add("unbound.bind", cmtsPanel);
		   panel.add("bottom.bind.center.top", buttonPanel);

		   pack();
	       centerToScreen(1.7, 1.0);
	   }
   }

   /**
    * Shows the task instructions in a string viewer with a 300 by 200 preferred panel size and a
    * close button.
    */
   private class InstructionDialog extends AbstractAIFDialog{
	   private JFrame parent = null;
	   private int PREFERED_WIDTH = 300;
	   private int PREFERED_HIGHT = 200;
       private String instructionString = null;
	   private InstructionDialog( JFrame parent, AbstractAIFUIApplication app, String instString )
	   {
		   super(parent, false);
		   this.parent = parent;
           this.instructionString = instString;
		   constructDlg(this.parent);
	   }
	   private void constructDlg(JFrame parent){
           setTitle(Registry.getRegistry(this).getString(INSTRDLGTITLE_REG_KEY));

           JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		   panel.setPreferredSize(new Dimension(PREFERED_WIDTH, PREFERED_HIGHT));
		   panel.setBorder(BorderFactory.createEtchedBorder());
		   getContentPane().add(panel);

           // The viewer is created with one empty line, then cleared and loaded with the wrapped
           // instructions when they are non-null.
           String[] text = new String[1];
           text[0] = "";

           StringViewerPanel strViewPanel = new StringViewerPanel(text);

           if( instructionString != null )
            {
                String instrArr[] = new String[1];
                // NewSignoffDecisionPanel.wrapString formats the instructions before they are
                // loaded as a single entry.
                instrArr[0] = NewSignoffDecisionPanel.wrapString(instructionString);

                strViewPanel.clear();
                strViewPanel.load(instrArr);
            }

		   JPanel buttonPanel = new JPanel(new ButtonLayout());
		   JButton btnClose = new JButton(NewPerformSignoffTaskPanel.this.registry.getString(CLOSE_REG_KEY));
		   btnClose.setMnemonic(NewPerformSignoffTaskPanel.this.registry.getString(CLOSEMNEMONIC_REG_KEY).charAt(0));
	       btnClose.addActionListener(new IC_DisposeActionListener());
	       btnClose.setEnabled(true);
	       btnClose.setVisible(true);
		   buttonPanel.add(btnClose);

		   panel.add("unbound.bind", strViewPanel);
		   panel.add("bottom.bind.center.top", buttonPanel);

		   pack();
	       centerToScreen(1.7, 1.0);
	   }
   }

   /**
    * Shows the task's attachments in a TaskAttachmentsPanel built with the application found by
    * the outer panel, with a close button.
    */
   private class AttachmentsDialog extends AbstractAIFDialog
   {
	   private JFrame parent = null;
	   private AbstractAIFUIApplication app = null;
	   private AttachmentsDialog( JFrame parent, AbstractAIFUIApplication app )
	   {
		   super(parent, false);
		   this.parent = parent;
		   this.app = app;
           constructDlg(this.parent);
       }

       private void constructDlg(JFrame parent)
       {
           setTitle(Registry.getRegistry(this).getString(ATTACHDLGTITLE_REG_KEY));

           JPanel panel = new JPanel(new VerticalLayout(5, 5, 2, 2, 2));
		   panel.setBorder(BorderFactory.createEtchedBorder());
		   getContentPane().add(panel);

		   TaskAttachmentsPanel attachmentsPanel = null;
		   // The fourth constructor flag is true only when the last state read by setState was
		   // STARTED, so it follows the state shown in the header.
		   if(state == IMANTaskState.STARTED)
		       attachmentsPanel = new TaskAttachmentsPanel(performSignoffTask, true, true, true, app);
		   else
			   attachmentsPanel = new TaskAttachmentsPanel(performSignoffTask, true, true, false, app);

		   JPanel buttonPanel = new JPanel(new ButtonLayout(ButtonLayout.HORIZONTAL, ButtonLayout.CENTER, 10));
		   JButton btnClose = new JButton(NewPerformSignoffTaskPanel.this.registry.getString(CLOSE_REG_KEY));
		   btnClose.setMnemonic(NewPerformSignoffTaskPanel.this.registry.getString(CLOSEMNEMONIC_REG_KEY).charAt(0));
	       btnClose.addActionListener(new IC_DisposeActionListener());
	       btnClose.setEnabled(true);
	       btnClose.setVisible(true);
		   buttonPanel.add(btnClose);

		   panel.add("top.bind.center.center", attachmentsPanel);
		   panel.add("bottom.bind.center.top", buttonPanel);
		   pack();
	       centerToScreen(1.7, 1.0);
       }
   }

}
