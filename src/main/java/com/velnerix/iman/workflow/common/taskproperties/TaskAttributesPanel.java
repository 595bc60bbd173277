/*
 * Shows and edits the attributes of one workflow task, either a running task or a task template,
 * as a column of labelled rows. A constructor sets the runtime flag and session, initUI builds
 * every row and registers it with the inner PanelMgr, and initData fills the combo boxes before
 * updateTask queues a session operation that reloads all values and ends with updatePanelUI.
 * updatePanelUI derives a panel-state string from the task type and its handlers, and
 * PanelMgr.setPanels places the rows that apply to that state into a fixed column of slots and
 * refreshes each one. User edits flow back through combo and quorum listeners, the recipient,
 * duration and due-date dialogs and the named ACL popup. These write to the task or template and
 * then update cached copies held in fields here.
 */
package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.acl.NamedACLPanel;
import com.velnerix.iman.common.recipiententry.Recipient;
import com.velnerix.iman.common.recipiententry.RecipientEntryField;
import com.velnerix.iman.common.recipiententry.SelectRecipientDialog;
import com.velnerix.iman.common.recipiententry.SelectRecipientEvent;
import com.velnerix.iman.common.recipiententry.SelectRecipientListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentACL;
import com.velnerix.iman.kernel.IMANComponentACLType;
import com.velnerix.iman.kernel.IMANComponentActionHandler;
import com.velnerix.iman.kernel.IMANComponentActionHandlerType;
import com.velnerix.iman.kernel.IMANComponentPerformSignoffTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentProfile;
import com.velnerix.iman.kernel.IMANComponentSelectSignoffTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.workflow.common.condition.ConditionPanel;
import com.velnerix.iman.workflow.common.condition.ConditionQueryDialog;
import com.velnerix.iman.workflow.common.condition.ConditionQueryPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.DateButton;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.iTextField;
import com.velnerix.util.log.Debug;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel displays task properties in the form of popup panels.
 */

public class TaskAttributesPanel extends AbstractTaskPropertiesPanel
        implements InterfaceTaskProperties, SelectRecipientListener
{
    /**
     * Looked up for this class; the label, icon, button text and message keys below are read from
     * it, so it is assigned before the field initializers that use it.
     */
    private Registry registry = Registry.getRegistry( this );
    /**
     * The condition package's registry, used here only for the text shown on the query button when
     * no query is set.
     */
    private Registry conditionRegistry = Registry.getRegistry( "com.velnerix.iman.workflow.common.condition.condition");
    private JLabel stateLabel = new JLabel( registry.getString( "stateLabel" ) );
    private JLabel respPartyLabel = new JLabel( registry.getString( "respPartyLabel" ) );
    private JLabel namedAclLabel = new JLabel( registry.getString( "namedAclLabel" ) );
    private JLabel taskTypeLabel = new JLabel( registry.getString( "taskTypeLabel" ) );
    private JLabel releaseStatusLabel = new JLabel( registry.getString( "releaseStatusLabel" ) );
    private JLabel iconsLabel = new JLabel( registry.getString( "iconsLabel" ) );
    private JLabel quorumLabel = new JLabel( registry.getString("performSignoffQuorumLabel") );
    private JLabel assignedACLNameLabel = null;
    private JLabel dueDateLabel = new JLabel( registry.getString( "dueDateLabel" ) );
    private JLabel durationLabel = new JLabel( registry.getString("durationLabel") );
    private JLabel recipientLabel = new JLabel( registry.getString("recipientLabel") );
    private JLabel conditionResultLabel = new JLabel( registry.getString( "conditionResultLabel" ) );
    private JLabel conditionPathLabel = new JLabel( registry.getString( "conditionPathLabel" ) );
    private JLabel queryLabel = new JLabel( registry.getString( "queryLabel" ) );
    /**
     * Icons for the named ACL popup button, the query button and the condition path popup button.
     */
    private Icon namedAclIcon = registry.getImageIcon( "namedAcl.ICON" );
    private Icon queryIcon = registry.getImageIcon( "query.ICON" );
    private Icon conditionIcon = registry.getImageIcon( "condition.ICON" );
    /**
     * Captions for the assign, recipient and duration buttons.
     */
    private String assignButtonText = registry.getString( "assignButton.TEXT" );
    private String recipientButtonText = registry.getString("recipientButton.TEXT");
    private String durationButtonText = registry.getString("durationButton.TEXT");
    /**
     * noQuery is shown on the query button for an empty query name; conditionPathText is the fixed
     * caption of the condition path button.
     */
    private String noQuery = conditionRegistry.getString( "noQuery.TEXT" );
    private String conditionPathText = registry.getString( "conditionPath.TEXT" );
    private static final String UPDATING_ATTRIBUTES_MSG_REG_KEY = "updatingAttributesPanelMessage";
    private static final String DEFAULT_TASK_NODE_REG_KEY = "defaultTaskNode";
    private static final String RESPONSIBLE_PARTY_UNASSIGNED_MSG_REG_KEY = "respPartyUnassigned.MESSAGE";
    /**
     * QuorumListener joins the three parts around the entered quorum and the reviewer total, e.g.
     * part1 + "6" + part2 + "5" + part3.
     */
    private static final String INVALID_NUMBER_OF_REVIEWERS_STR_1_MSG_REG_KEY = "invalidNumberOfReviewersStr1.MESSAGE";
    private static final String INVALID_NUMBER_OF_REVIEWERS_STR_2_MSG_REG_KEY = "invalidNumberOfReviewersStr2.MESSAGE";
    private static final String INVALID_NUMBER_OF_REVIEWERS_STR_3_MSG_REG_KEY = "invalidNumberOfReviewersStr3.MESSAGE";
    private static final String INVALID_NUMBER_OF_REVIEWERS_REG_TITLE_KEY = "invalidNumberOfReviewers.TITLE";
    private static final String CONDITION_OVERRIDE_WARNING_MSG_REG_KEY = "conditionOverrideWarning.MESSAGE";
    private static final String CONDITION_OVERRIDE_WARNING_TITLE_REG_KEY = "conditionOverrideWarning.TITLE";
    /**
     * addDueDate joins message part 1, the task name, part 2 and the comma-separated names of the
     * conflicting tasks.
     */
    private static final String CONFLICT_DUEDATE_WARNING_MSG1_REG_KEY = "conflictDueDateWarning1.MESSAGE";
    private static final String CONFLICT_DUEDATE_WARNING_MSG2_REG_KEY = "conflictDueDateWarning2.MESSAGE";
    private static final String CONFLICT_DUEDATE_WARNING_TITLE_REG_KEY = "conflictDueDateWarning.TITLE";
    /**
     * The two parts wrap the rejected ACL name in the invalid-ACL error.
     */
    private static final String INVALID_NAMED_ACL_STR_1_MSG_REG_KEY = "invalidNamedACLStr1.MESSAGE";
    private static final String INVALID_NAMED_ACL_STR_2_MSG_REG_KEY = "invalidNamedACLStr2.MESSAGE";
    private static final String INVALID_NAMED_ACL_TITLE_REG_KEY = "invalidNamedACL.TITLE";
    /**
     * Preferred width in pixels given to the named ACL, condition path and query buttons so those
     * rows line up.
     */
    private final static int lineWidth = 220;
    /**
     * Kinds passed to ComboBoxListener; the value picks which handle method a combo box's
     * selection runs.
     */
    private final static int CB_icon=0;
    private final static int CB_status=1;
    private final static int CB_type=2;
    private final static int CB_condition_result=3;
    /**
     * Shown as the condition result choices. getCondition maps the stored condition_result "0" to
     * falseCondition, "1" to trueCondition and anything else to unsetCondition, and the listener
     * writes "0", "1" or "2" back.
     */
    private final String trueCondition = registry.getString( "resultTrue.TEXT" );
    private final String falseCondition = registry.getString( "resultFalse.TEXT" );
    private final String unsetCondition = registry.getString( "resultUnset.TEXT" );
    /**
     * Name of the action handler that carries the named ACL as its argument; found with
     * getHandlerComponent and created with createHandler.
     */
    private final static String setRuleBasedProtection = "EPM-set-rule-based-protection";
    /**
     * Compared against ACL names and duration parts, and inserted as the first release status
     * entry.
     */
    private final static String emptyString = "";

    /**
     * Panel identifiers used as switch keys in registerPanel, getPositions and PanelMgr.update;
     * they are not slot numbers.
     */
    private final int NAMED_ACL_PANEL = 0;
    private final int TASK_TYPE_PANEL = 1;
    private final int ICONS_PANEL = 2;
    private final int SIGNOFF_QUORUM_PANEL = 3;
    private final int STATUS_PANEL = 4;
    private final int STATE_PANEL = 5;
    private final int RESP_PARTY_PANEL = 6;
    private final int CONDITION_QUERY_PANEL = 7;
    private final int CONDITION_RESULT_PANEL = 8;
    private final int CONDITION_PATH_PANEL = 9;
    private final int DURATION_PANEL = 10;
    private final int DUE_DATE_PANEL = 11;
    private final int RECIPIENT_PANEL = 12;
    private final int SHOW_IN_PROCESS_STAGE_PANEL = 13;
    /**
     * Panel-state names chosen by updatePanelUI and matched against PanelPosition entries to
     * decide which optional rows appear.
     */
    private final static String SIGNOFF_STATE = "signoffState";
    private final static String RELEASE_STATUS_STATE = "releaseStatusState";
    private final static String RELEASE_STATUS_PATH_STATE = "releaseStatusPathState";
    private final static String CONDITION_QUERY_STATE = "conditionQueryState";
    private final static String CONDITION_RESULT_STATE = "conditionResultState";
    private final static String CONDITION_PATH_STATE = "conditionPathState";
    private final static String CONDITION_QUERY_PATH_STATE = "conditionQueryPathState";
    private final static String CONDITION_RESULT_PATH_STATE = "conditionResultPathState";

    /**
     * Static, so the label width measured for the first panel created is reused by every later
     * one, including panels of the other kind (runtime or template).
     */
    private static Dimension longestLabel;
    private static boolean isLongLableCalc = false;

    private JLabel stateText;
    private SearchableComboBox releaseStatusComboBox;
    private SearchableComboBox iconsComboBox;
    private SearchableComboBox taskTypeComboBox;
    private SearchableComboBox conditionResultComboBox;
    private ConditionPanel conditionPanel;
    /**
     * Shows the quorum, with -1 shown as "All"; only a select-signoff template on an editable
     * panel gets it editable.
     */
    private IntegerDocument quorumText;
    private JCheckBox showInProcessStageCheckBox;
    private JPanel showInProcessStagePanel;
    private JLabel respPartyField;
    private TaskPropertiesButton namedAclPopupButton;
    private JButton queryDialogButton;
    private ConditionQueryPanel conditionQueryPanel = null;
    private ConditionQueryDialog conditionDialog = null;
    private TaskPropertiesButton conditionPopupButton;
    private JPanel conditionPopupPanel;
    /**
     * True only while the task is a select-signoff template, as set by updateQuorum; setEdit then
     * passes the editable flag on to the quorum field.
     */
    private boolean editableCandidate = false;
    private JPanel quorumPanel;
    /**
     * Becomes true once updateQuery has built the full query panel; until then the query row shows
     * only the query name.
     */
    private boolean queryLoaded = false;
    /**
     * Tracks whether quorumListener is on quorumText so updateQuorumMonitor adds or removes it
     * only once.
     */
    private boolean quorumMonitorsAttached = false;
    private QuorumListener quorumListener;
    private JPanel releaseStatusPanel;
    private ComboBoxListener statusComboBoxListener;
    private ComboBoxListener iconComboBoxListener;
    private ComboBoxListener typeComboBoxListener;
    /**
     * Holds icon registry keys in the same order as the icons combo items, so a selected index
     * maps straight to a key.
     */
    private Vector iconNamesVector = null;
    /**
     * The create-status handler of the task's template, refreshed by readStatusActionHandler;
     * non-null means the task sets a release status.
     */
    private IMANComponentActionHandler createStatusActionHandler = null;
    /**
     * Each flag records whether its combo listener is attached, so the select methods can detach
     * it while choosing an item from stored data and reattach it afterwards, keeping programmatic
     * selections from being written back.
     */
    private boolean iconComboBoxListenerAttached = false;
    private boolean statusComboBoxListenerAttached = false;
    private boolean typeComboBoxListenerAttached = false;
    /**
     * Set once initReleaseStatusComboBox has filled the status list, so updateStatus fills it only
     * once.
     */
    private boolean statusComboBoxInitialized = false;
    /**
     * app and application both receive the constructor's application object; app is passed to
     * popup buttons and query panels, application supplies the desktop for dialogs.
     */
    private AbstractAIFUIApplication app;
    private NamedACLPanel namedACLPanel = null;
    /**
     * ACL found by setNamedACL for the handler's ACL name, or null when there is none; pushed into
     * the named ACL panel when syncing.
     */
    private IMANComponentACL selectedACLComp = null;
    /**
     * These exist only after their row or popup has been built, which is why several methods check
     * them for null.
     */
    private JTextField currentNamedACLField = null;
    private JTextField currentDurationField = null;
    private RecipientEntryField currentRecipientField = null;
    private JButton assignButton = null;
    private DueDateButton dueDateButton = null;
    private JButton recipientButton = null;
    private JButton durationButton = null;
    private AbstractAIFUIApplication application = null;
    /**
     * Private copies of the values last loaded or written: recipient components, duration parts
     * and due date.
     */
    private IMANComponent[] receivers = null;
    private String[] durationString = null;
    private Date dueDate = null;
    private JPanel conditionResultPanel;
    private JPanel conditionPathPanel;
    private JPanel queryPanel;
    /**
     * Owns the column of slots that holds the rows; created in initUI.
     */
    private PanelMgr panelMgr;

    /**
     * Builds the panel for a running task. runtime and session must be set before initUI, because
     * the row builders and panel positions branch on runtime and line_Recipient uses the session.
     */
    public TaskAttributesPanel( IMANComponentTask task, boolean editable,
                               AbstractAIFUIApplication app )
    {
        super();
        DEBUG( "CONSTRUCTOR: TaskAttributesPanel  - IMANComponentTask" );
        this.task = task;
        this.application = app;
        runtime = true;
        session = (IMANSession)task.getSession();
        this.app = app;

        // initUI creates the combo boxes that initData fills, so this order is required.
        initUI();
        initData();
    }

    /**
     * Template counterpart; with runtime false the state, responsible-party, condition result and
     * due-date rows are never built.
     */
    public TaskAttributesPanel( IMANComponentTaskTemplate taskDef, boolean editable,
                               AbstractAIFUIApplication app  )
    {
        super();
        DEBUG( "CONSTRUCTOR: TaskAttributesPanel  - IMANComponentTaskTemplate" );
        this.taskDef = taskDef;
        this.application = app;
        runtime = false;
        session = (IMANSession)this.taskDef.getSession();
        this.app = app;
        initUI();
        initData();
    }

    /**
     * Replaces the running task and queues a full refresh. runtime is left unchanged, so getTask
     * and every refresh keep reading the kind chosen by the constructor.
     */
    public void setTask( IMANComponentTask task )
    {
        this.task = task;
        updateTask();
    }

    /**
     * Replaces the template and queues a full refresh; runtime is left as the constructor set it.
     */
    public void setTask( IMANComponentTaskTemplate taskDef )
    {
        this.taskDef = taskDef;
        updateTask();
    }

    /**
     * Returns whichever object the constructor's kind selects, typed as IMANComponent.
     */
    public IMANComponent getTask()
    {
        if ( runtime )
        {
            return task;
        }
        else
        {
            return taskDef;
        }
    }

    /**
     * Stores the flag and pushes it to the editable controls. Template-only controls are toggled
     * only for templates, and at runtime the release status combo is always disabled. Ends by
     * attaching or removing the quorum listener to match.
     */
    public void setEdit( boolean editable )
    {
        this.editable = editable;

        // editableCandidate is true only for a select-signoff template, so other task types keep a
        // read-only quorum field.
        if ( editableCandidate ) {
            quorumText.setEditable( editable );
        }

        if ( !runtime )
        {
            taskTypeComboBox.setEnabled( editable );
            releaseStatusComboBox.setEnabled( editable );
            iconsComboBox.setEnabled( editable );
            durationButton.setEnabled( editable );
            recipientButton.setEnabled( editable );

            if ( conditionQueryPanel != null ) {
                conditionQueryPanel.setEditable( editable );
            }
        }
        else
        {
            releaseStatusComboBox.setEnabled( false );
        }

        if ( conditionPanel != null ) {
            conditionPanel.setEditable( editable );
        }

        if ( namedACLPanel != null ) {
            namedACLPanel.setReadWrite( editable );
        }

        if ( assignButton != null ) {
            assignButton.setEnabled( editable );
        }

        if ( showInProcessStageCheckBox != null )
        {
            showInProcessStageCheckBox.setEnabled(editable);
        }

        updateQuorumMonitor();
    }

    /**
     * Closes the named ACL popup, but only once getACLPanel has built the NamedACLPanel.
     */
    public void postNamedACLPanelDown()
    {
        if ( namedACLPanel != null ) {
            namedAclPopupButton.postDown();
        }
    }

    public void addRecipients( Object[] recipients )
    {
        // do nothing
    }

    /**
     * Converts the chosen recipients to components (external ones dropped), writes them to the
     * task or template, and caches them. On a server error the message is shown and the cache
     * keeps its old value; with no task or template only the cache changes.
     */
    public void addRecipients( Recipient[] recipients )
    {
        Object obj = null;
        IMANComponent[] components = getReceivers(recipients);
        if ( runtime && task != null )
        {
            try
            {
                task.setRecipients(components);
            }
            catch ( IMANException imx )
            {
                new MessageBox(imx).setVisible(true);
                return;
            }
        }
        else if ( !runtime && taskDef != null )
        {
            try
            {
                taskDef.setRecipients(components);
            }
            catch ( IMANException imx )
            {
                new MessageBox(imx).setVisible(true);
                return;
            }
        }
        setReceivers(components);
    }

    /**
     * Brings the popup's ACL panel and text field in line with the ACL name on the popup button.
     * When the panel's selection differs, the ACL found by setNamedACL is selected in it, and the
     * field ends up showing the button's name whenever the field exists.
     */
    protected void syncNamedACLUp()
    {
        // Synch the two named ACL panels if necessary
        String currentACLName = namedAclPopupButton.getText();
        // getACLPanelSelectedName returns "" when no panel or no selection exists, so an empty
        // button text counts as a match.
        if ( !getACLPanelSelectedName().equals( currentACLName ) )
        {
            if ( namedACLPanel != null ) {
                namedACLPanel.setCurrentSelectedACL( selectedACLComp );
            }
            String aclName = "";
            if ( selectedACLComp != null ) {
                aclName = selectedACLComp.toString();
            }
            if ( currentNamedACLField != null ) currentNamedACLField.setText( aclName );
        }

        if ( currentNamedACLField != null ) currentNamedACLField.setText( currentACLName );
    }

    /**
     * Writes the name held in the popup's text field to the template's rule-based protection
     * handler. Running tasks and read-only panels return before anything is saved. An empty name
     * removes the handler, a found ACL creates or updates it, a lookup that throws shows an error,
     * and a lookup that finds nothing leaves the template unchanged.
     */
    protected void syncNamedACLDown()
    {
        String selectedACLName = "";
        // Read before the early return; when getACLPanel has not built the field the name stays
        // "".
        if ( currentNamedACLField != null ) selectedACLName = currentNamedACLField.getText();

        if ( !editable || runtime ) return;

        // if editable taskDef, set or unset security handler as appropriate
        if ( namedACLPanel != null ) namedACLPanel.saveAccessChanges();

        // If no change in Named ACL we don't need to update
        if ( selectedACLName.equals( namedAclPopupButton.getText() ) ) return;

        // Looked up before branching because both the remove path and the update path need the
        // existing handler.
        IMANComponentActionHandler actionHandler = getHandlerComponent( setRuleBasedProtection );
        // Clearing the name removes the handler and unticks show-in-process-stage, which also
        // writes "false" to the template.
        if ( selectedACLName.equals( emptyString ) )
        {
            if ( actionHandler != null ) {
                try
                {
                    actionHandler.removeSelf();
                    showInProcessStageCheckBox.setSelected(false);
                    updateShowInProcessStage();
                }
                catch (IMANException imx)
                {
                    new MessageBox( imx).setVisible(true);
                    return;
                }
            }
        }
        else
        {
            // Try to find the selected ACL
            Object obj = null;
            IMANComponentACL aclComp = null;

            try
            {

                // find throws for a name the server rejects; that case is reported with the name
                // placed inside the message.
                aclComp = ((IMANComponentACLType)session.
                                           getTypeComponent("AM_ACL")).find(selectedACLName);
            }
            catch ( IMANException imanex )
            {
                String invalidNamedACLStr1 = registry.getString(INVALID_NAMED_ACL_STR_1_MSG_REG_KEY);
                String invalidNamedACLStr2 = registry.getString(INVALID_NAMED_ACL_STR_2_MSG_REG_KEY);
                String msg = invalidNamedACLStr1+selectedACLName+invalidNamedACLStr2;
                new MessageBox( msg, registry.getString(INVALID_NAMED_ACL_TITLE_REG_KEY), MessageBox.ERROR).setVisible( true );
                return;
            }

            // A null result means no ACL by that name, and the template is left unchanged.
            if ( aclComp != null )
            {
                if ( actionHandler == null )
                {
                    // With no handler yet, one is created with the name as its single argument;
                    // otherwise the existing handler's arguments are replaced.
                    actionHandler = createHandler( setRuleBasedProtection, selectedACLName );
                }
                else
                {
                    updateACLHandlerName( selectedACLName, actionHandler );
                }
                setNamedACL(); // after updateACLHandlerName
                // Assigning an ACL ticks show-in-process-stage and stores "true" on the template.
                showInProcessStageCheckBox.setSelected(true);
                updateShowInProcessStage();
            }
        }
    }

    /**
     *  Builds the UI display for this panel which depends upon
     *  task or taskDefinition selection.
     */
    private void initUI()
    {
        // Measured only for the first panel; later panels reuse the static size as is, so the
        // extra 5 pixels are added once.
        if (isLongLableCalc == false) {
            longestLabel = getLongestLabel();
            longestLabel.width += 5;
        }
        stateLabel.setPreferredSize(longestLabel);
        respPartyLabel.setPreferredSize(longestLabel);
        namedAclLabel.setPreferredSize(longestLabel);
        taskTypeLabel.setPreferredSize(longestLabel);
        releaseStatusLabel.setPreferredSize(longestLabel);
        iconsLabel.setPreferredSize(longestLabel);
        quorumLabel.setPreferredSize(longestLabel);
        conditionResultLabel.setPreferredSize(longestLabel);
        conditionPathLabel.setPreferredSize(longestLabel);
        queryLabel.setPreferredSize(longestLabel);
        // Only runtime panels have a due-date row, so only they size its label.
        if ( runtime )
        {
            dueDateLabel.setPreferredSize(longestLabel);
        }
        durationLabel.setPreferredSize(longestLabel);
        recipientLabel.setPreferredSize(longestLabel);

        // One slot is needed for each panel that can be shown at once: eight for templates, ten
        // for runtime tasks. PanelMgr cannot grow later.
        int panelCount = 8;
        if ( runtime )
        {
            panelCount = 10;
        }
        panelMgr = new PanelMgr(panelCount);

        // Registration order is display order, because setPanels fills slots in this order; the
        // runtime list starts with the state and responsible-party rows.
        if ( runtime )
        {
            registerPanel( STATE_PANEL );
            registerPanel( RESP_PARTY_PANEL );
            registerPanel( NAMED_ACL_PANEL );
            registerPanel( STATUS_PANEL );
            registerPanel( SIGNOFF_QUORUM_PANEL );
            registerPanel( CONDITION_QUERY_PANEL );
            registerPanel( CONDITION_RESULT_PANEL );
            registerPanel( CONDITION_PATH_PANEL );
            registerPanel( DUE_DATE_PANEL );
            registerPanel( DURATION_PANEL );
            registerPanel( RECIPIENT_PANEL );
            registerPanel( SHOW_IN_PROCESS_STAGE_PANEL );
        }
        else
        {
            registerPanel( NAMED_ACL_PANEL );
            registerPanel( TASK_TYPE_PANEL );
            registerPanel( ICONS_PANEL );
            registerPanel( SIGNOFF_QUORUM_PANEL );
            registerPanel( STATUS_PANEL );
            registerPanel( CONDITION_QUERY_PANEL );
            registerPanel( CONDITION_PATH_PANEL );
            registerPanel( DURATION_PANEL );
            registerPanel( RECIPIENT_PANEL );
            registerPanel( SHOW_IN_PROCESS_STAGE_PANEL );
        }
        // Shows the rows for the default "EPMTask" state until updateTask's queued refresh picks
        // the task's real state.
        panelMgr.load();

        // Zero gaps so the slot column sits flush at the left edge of this panel.
        setLayout(new FlowLayout(FlowLayout.LEFT,0,0)); // alignment, Hgap, Vgap
        add(panelMgr.getPanel());
    }

    /**
     * Returns the preferred size of the widest of the attribute labels.
     * Returns null if the size has already been calculated.
     */
    private Dimension getLongestLabel() {
        Dimension result = null;
        double max = 0;
        if (isLongLableCalc == false) {
            double maxCandidate;

            if (runtime) {
                result = respPartyLabel.getPreferredSize();
                maxCandidate = result.getWidth();
            }
            else {
                result = quorumLabel.getPreferredSize();
                maxCandidate = result.getWidth();
            }
            if (runtime) {
                if (maxCandidate < stateLabel.getPreferredSize().width) {
                    result = stateLabel.getPreferredSize();
                    maxCandidate = result.getWidth();
                }
            }
            if (maxCandidate < namedAclLabel.getPreferredSize().width) {
                result = namedAclLabel.getPreferredSize();
                maxCandidate = result.getWidth();
            }
            if (maxCandidate < taskTypeLabel.getPreferredSize().width) {
                result = taskTypeLabel.getPreferredSize();
                maxCandidate = result.getWidth();
            }
            if (maxCandidate < releaseStatusLabel.getPreferredSize().width) {
                result = releaseStatusLabel.getPreferredSize();
                maxCandidate = result.getWidth();
            }
            if (maxCandidate < conditionResultLabel.getPreferredSize().width) {
                result = conditionResultLabel.getPreferredSize();
                maxCandidate = result.getWidth();
            }
            if (maxCandidate < iconsLabel.getPreferredSize().width) {
                result = iconsLabel.getPreferredSize();
                maxCandidate = result.getWidth();
            }
            if (maxCandidate < conditionPathLabel.getPreferredSize().width) {
                result = conditionPathLabel.getPreferredSize();
                maxCandidate = result.getWidth();
            }
            if (maxCandidate < queryLabel.getPreferredSize().width) {
                result = queryLabel.getPreferredSize();
                maxCandidate = result.getWidth();
            }
            if ( runtime )
            {
                if (maxCandidate < dueDateLabel.getPreferredSize().width)
                {
                    result = dueDateLabel.getPreferredSize();
                    maxCandidate = result.getWidth();
                }
            }
            if (maxCandidate < durationLabel.getPreferredSize().width)
            {
                result = durationLabel.getPreferredSize();
                maxCandidate = result.getWidth();
            }
            if (maxCandidate < recipientLabel.getPreferredSize().width)
            {
                result = recipientLabel.getPreferredSize();
            }
            isLongLableCalc = true;
        }

        return result;
    }

    /**
     * initializes all combo boxes.  Should only be called once.
     */
    private void initData()
    {
        // Fills each combo box once; the fill methods add items without clearing, so a second call
        // would duplicate entries. Template panels get type and icon lists, and the status list is
        // filled only for tasks with a create-status handler.
        if ( !runtime )
        {
            initTaskTypeComboBox();
            selectComboBoxType();
            // Initialize icons combobox
            initIconsComboBox();
            selectComboBoxIcon();
        }
        // initialize release status combobox if function enabled
        initReleaseStatusComboBox();
        selectComboBoxStatus();
        // Queues the full refresh; the combo selections above run directly in the caller.
        updateTask();
    }

    /**
     * Wraps the row for one panel identifier in a PanelStorage and registers it. Permanent rows
     * carry a fixed position, the others the panel states they appear in, and every entry starts
     * unplaced with -1. Rows built by line_ methods that return nothing are read back from the
     * field that method sets.
     */
    private void registerPanel( int panelType )
    {
        PanelStorage storage = null;
        PanelPosition[] positions = null;
        switch ( panelType )
        {
            case STATE_PANEL:
                storage = new PanelStorage( panelType, line_State(),
                                            true, 1, null, -1 );
                break;
            case RESP_PARTY_PANEL:
                storage = new PanelStorage( panelType, line_RespParty(),
                                            true, 2, null, -1 );
                break;
            case NAMED_ACL_PANEL:
                int permanentPosition = 2;
                if ( runtime )
                {
                    permanentPosition = 3;
                }
                storage = new PanelStorage( panelType, line_NamedAcl(),
                                            true, permanentPosition, null, -1 );
                break;
            case TASK_TYPE_PANEL:
                permanentPosition = 3;
                storage = new PanelStorage( panelType, line_TaskType(),
                                            true, permanentPosition, null, -1 );
                break;
            case STATUS_PANEL:
                // line_ReleaseStatus only fills releaseStatusComboBox and releaseStatusPanel, so
                // the row is taken from the field; both panel kinds build it.
                line_ReleaseStatus();
                positions = getPositions( panelType );
                storage = new PanelStorage( panelType, releaseStatusPanel,
                                            false, -1, positions, -1 );
                break;
            case ICONS_PANEL:
                permanentPosition = 4;
                storage = new PanelStorage( panelType, line_Icons(),
                                            true, permanentPosition, null, -1 );
                break;
            case SIGNOFF_QUORUM_PANEL:
                line_SignoffQuorum();
                positions = getPositions( panelType );
                storage = new PanelStorage( panelType, quorumPanel,
                                            false, -1, positions, -1 );
                break;
            case CONDITION_QUERY_PANEL:
                line_Query();
                positions = getPositions( panelType );
                storage = new PanelStorage( panelType, queryPanel,
                                            false, -1, positions, -1 );
                break;
            case CONDITION_RESULT_PANEL:
                line_ConditionResult();
                positions = getPositions( panelType );
                storage = new PanelStorage( panelType, conditionResultPanel,
                                            false, -1, positions, -1 );
                break;
            case CONDITION_PATH_PANEL:
                line_ConditionPath();
                positions = getPositions( panelType );
                storage = new PanelStorage( panelType, conditionPathPanel,
                                            false, -1, positions, -1 );
                break;
            case DUE_DATE_PANEL:
                positions = getPositions( panelType );
                storage = new PanelStorage( panelType, line_DueDate(),
                                            false, -1, positions, -1 );
                break;
            case DURATION_PANEL:
                positions = getPositions( panelType );
                storage = new PanelStorage( panelType, line_Duration(),
                                            false, -1, positions, -1 );
                break;
            case RECIPIENT_PANEL:
                positions = getPositions( panelType );
                storage = new PanelStorage( panelType, line_Recipient(),
                                            false, -1, positions, -1 );
                break;
            case SHOW_IN_PROCESS_STAGE_PANEL:
                permanentPosition = 1;
                storage = new PanelStorage( panelType, line_ShowInProcessStage(),
                                            true, permanentPosition, null, -1 );
                break;
            default:
                break;
        }

        panelMgr.register ( storage );
    }

    /**
     * Returns the panel states in which the given panel is displayed,
     * each with its position. An empty state matches any state.
     */
    private PanelPosition[] getPositions( int panelType )
    {
        PanelPosition[] positions = null;
        switch ( panelType )
        {
            // The quorum row appears only for signoff tasks.
            case SIGNOFF_QUORUM_PANEL:
                positions = new PanelPosition[1];
                positions[0] = new PanelPosition( SIGNOFF_STATE, 4 );
                break;

            // The release status row appears only in the two release status states.
            case STATUS_PANEL:
                positions = new PanelPosition[2];
                positions[0] = new PanelPosition( RELEASE_STATUS_STATE, 4 );
                positions[1] = new PanelPosition( RELEASE_STATUS_PATH_STATE, 4 );
                break;

            case CONDITION_QUERY_PANEL:
                positions = new PanelPosition[4];
                positions[0] = new PanelPosition( CONDITION_QUERY_STATE, 4 );
                positions[1] = new PanelPosition( CONDITION_RESULT_STATE, 4 );
                positions[2] = new PanelPosition( CONDITION_QUERY_PATH_STATE, 4 );
                positions[3] = new PanelPosition( CONDITION_RESULT_PATH_STATE, 4 );
                break;

            // Registered only at runtime, where line_ConditionResult builds the row; it shows only
            // in the two condition result states.
            case CONDITION_RESULT_PANEL:
                positions = new PanelPosition[2];
                positions[0] = new PanelPosition( CONDITION_RESULT_STATE, 5 );
                positions[1] = new PanelPosition( CONDITION_RESULT_PATH_STATE, 5 );
                break;

            case CONDITION_PATH_PANEL:
                // Runtime panels have no CONDITION_QUERY_PATH_STATE entry because updatePanelUI
                // produces that state only for templates.
                if ( runtime )
                {
                    positions = new PanelPosition[3];
                    positions[0] = new PanelPosition( CONDITION_PATH_STATE, 4 );
                    positions[1] = new PanelPosition( CONDITION_RESULT_PATH_STATE, 6 );
                    positions[2] = new PanelPosition( RELEASE_STATUS_PATH_STATE, 5 );
                }
                else
                {
                    positions = new PanelPosition[4];
                    positions[0] = new PanelPosition( CONDITION_PATH_STATE, 4 );
                    positions[1] = new PanelPosition( CONDITION_QUERY_PATH_STATE, 5 );
                    positions[2] = new PanelPosition( CONDITION_RESULT_PATH_STATE, 5 );
                    positions[3] = new PanelPosition( RELEASE_STATUS_PATH_STATE, 5 );
                }
                break;

            // The due-date row is registered only at runtime, and its "" entry shows it in every
            // state.
            case DUE_DATE_PANEL:
                positions = new PanelPosition[4];
                positions[0] = new PanelPosition( SIGNOFF_STATE, 5 );
                positions[1] = new PanelPosition( CONDITION_RESULT_STATE, 6 );
                positions[2] = new PanelPosition( CONDITION_RESULT_PATH_STATE, 7 );
                positions[3] = new PanelPosition( "", 4 );
                break;

            // Duration and recipient rows show in every state through their "" entries; the
            // state-specific entries before them only record other positions.
            case DURATION_PANEL:
                if ( runtime )
                {
                    positions = new PanelPosition[4];
                    positions[0] = new PanelPosition( SIGNOFF_STATE, 6 );
                    positions[1] = new PanelPosition( CONDITION_RESULT_STATE, 7 );
                    positions[2] = new PanelPosition( CONDITION_RESULT_PATH_STATE, 8 );
                    positions[3] = new PanelPosition( "", 5 );
                }
                else
                {
                    positions = new PanelPosition[6];
                    positions[0] = new PanelPosition( SIGNOFF_STATE, 5 );
                    positions[1] = new PanelPosition( RELEASE_STATUS_STATE, 5 );
                    positions[2] = new PanelPosition( CONDITION_QUERY_STATE, 5 );
                    positions[3] = new PanelPosition( CONDITION_PATH_STATE, 5 );
                    positions[4] = new PanelPosition( CONDITION_QUERY_PATH_STATE, 6 );
                    positions[5] = new PanelPosition( "", 4 );
                }
                break;

            case RECIPIENT_PANEL:
                if ( runtime )
                {
                    positions = new PanelPosition[4];
                    positions[0] = new PanelPosition(SIGNOFF_STATE, 7);
                    positions[1] = new PanelPosition(CONDITION_RESULT_STATE, 8);
                    positions[2] = new PanelPosition(CONDITION_RESULT_PATH_STATE, 9);
                    positions[3] = new PanelPosition("", 6);
                }
                else
                {
                    positions = new PanelPosition[6];
                    positions[0] = new PanelPosition(SIGNOFF_STATE, 6);
                    positions[1] = new PanelPosition(RELEASE_STATUS_STATE, 6);
                    positions[2] = new PanelPosition(CONDITION_QUERY_STATE, 6);
                    positions[3] = new PanelPosition(CONDITION_PATH_STATE, 6);
                    positions[4] = new PanelPosition(CONDITION_QUERY_PATH_STATE, 7);
                    positions[5] = new PanelPosition("", 5);
                }
                break;
            default:
                break;
        }
        return positions;
    }

    /**
     * Builds the read-only task state row; setStateLine fills stateText later.
     */
    private JPanel line_State()
    {
        stateText = new JLabel(" ");
        Dimension dim = stateText.getPreferredSize();
        // 216 pixels plus 1 + 1 of empty border and 1 + 1 of line border gives 220, the same width
        // as lineWidth used for the popup buttons.
        dim.width = 216;
        stateText.setPreferredSize(dim);
        JPanel labelPanel = new JPanel( new BorderLayout() );
        labelPanel.add (stateText, BorderLayout.CENTER );
        labelPanel.setBorder( BorderFactory.createEmptyBorder(2,1,1,1) );
        JPanel contentPanel = new JPanel( new BorderLayout() );
        contentPanel.add( labelPanel, BorderLayout.CENTER );
        contentPanel.setBorder( BorderFactory.createLineBorder(Color.black) );
        JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0)); // alignment, Hgap, Vgap
        result.add (stateLabel);
        result.add( contentPanel );
        result.setBorder( BorderFactory.createEmptyBorder(10, 5, 10, 5));
        return result;
    }

    /**
     * Builds the responsible-party row, registered only for runtime panels; the field is filled
     * now and again by each refresh.
     */
    private JPanel line_RespParty()
    {
        respPartyField = new JLabel();
        respPartyField.setText ( getRespParty() );
        Dimension dim = respPartyField.getPreferredSize();
        dim.width = 216;
        respPartyField.setPreferredSize(dim);
        JPanel labelPanel = new JPanel( new BorderLayout() );
        labelPanel.add (respPartyField, BorderLayout.CENTER);
        labelPanel.setBorder( BorderFactory.createEmptyBorder(2,1,1,1) );
        JPanel contentPanel = new JPanel( new BorderLayout() );
        contentPanel.add( labelPanel, BorderLayout.CENTER );
        contentPanel.setBorder( BorderFactory.createLineBorder(Color.black) );
        JPanel result = new JPanel ( new FlowLayout(FlowLayout.LEFT,0,0));
        result.add (respPartyLabel);
        result.add( contentPanel );
        result.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));
        return result;
    }

    /**
     * Builds the named ACL row: the label plus a TaskPropertiesButton given an empty 554x300
     * container and this panel. The button's text is set later by setNamedACL to the assigned ACL
     * name. The 10-pixel top padding on templates matches this being their first row; at runtime
     * the state row carries it.
     */
    private JPanel line_NamedAcl()
    {
        JPanel namedACLContainer = new JPanel( new BorderLayout() );
        Dimension dim = new Dimension( 554, 300 );
        namedACLContainer.setPreferredSize(dim);

        namedAclPopupButton = new TaskPropertiesButton( namedACLContainer, namedAclIcon,
                                                        5, app, this );

        namedAclPopupButton.setMargin( new Insets(0, 0, 0, 0) );
        dim = namedAclPopupButton.getPreferredSize();
        dim.width = lineWidth;
        namedAclPopupButton.setPreferredSize(dim);
        JPanel result = new JPanel ( new FlowLayout(FlowLayout.LEFT,0,0));
        result.add (namedAclLabel);
        result.add(namedAclPopupButton);
        if ( runtime )
        {
            result.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));
        }
        else
        {
            result.setBorder( BorderFactory.createEmptyBorder(10, 5, 10, 5));
        }
        return result;
    }

    /**
     * Only template panels register this row; initTaskTypeComboBox fills it.
     */
    private JPanel line_TaskType()
    {
        taskTypeComboBox = new SearchableComboBox();

        JPanel result = new JPanel( new BorderLayout() );
        result.add ( taskTypeLabel, BorderLayout.WEST );
        result.add ( taskTypeComboBox, BorderLayout.CENTER );
        result.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));
        return result;
    }

    private void line_ReleaseStatus()
    {
        releaseStatusComboBox = new SearchableComboBox();
        releaseStatusPanel = new JPanel( new BorderLayout() );
        releaseStatusPanel.add ( releaseStatusLabel, BorderLayout.WEST );
        releaseStatusPanel.add ( releaseStatusComboBox, BorderLayout.CENTER );
        releaseStatusPanel.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));
    }

    private JPanel line_Icons()
    {
        iconsComboBox = new SearchableComboBox();

        JPanel result = new JPanel( new BorderLayout() );
        result.add ( iconsLabel, BorderLayout.WEST );
        result.add ( iconsComboBox, BorderLayout.CENTER );
        result.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));
        return result;
    }

    /**
     * Each click writes the checkbox value through updateShowInProcessStage; at runtime that goes
     * to the running task's template.
     */
    private JPanel line_ShowInProcessStage()
    {
        showInProcessStageCheckBox = new JCheckBox(registry.getString("showInProcessStageLabel"));
        showInProcessStageCheckBox.setSelected(false);
        showInProcessStageCheckBox.addActionListener( 
            new ActionListener()
            {
                public void actionPerformed( ActionEvent event )
                {
                    updateShowInProcessStage();
                }
            });
        showInProcessStagePanel = new JPanel( new FlowLayout(FlowLayout.LEFT,0,0) );
        showInProcessStagePanel.add( showInProcessStageCheckBox );
        showInProcessStagePanel.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));
        return showInProcessStagePanel;
    }

    /**
     * Builds the quorum row and its listener; the listener is attached only by
     * updateQuorumMonitor, for an editable panel showing a select-signoff template.
     */
    private void line_SignoffQuorum()
    {
        quorumText = new IntegerDocument( 4, 240 );

        quorumPanel = new JPanel ( new FlowLayout(FlowLayout.LEFT,0,0));
        quorumPanel.add (quorumLabel);
        quorumPanel.add (quorumText);
        quorumPanel.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));
        quorumListener = new QuorumListener();
        updateQuorumMonitor();
    }

    /**
     * The button starts with the cached date, which is still null while initUI runs; initDueDate
     * sets the stored date during the refresh.
     */
    private JPanel line_DueDate()
    {
        JPanel contentPanel = new JPanel( new HorizontalLayout(0,0,0,0,0));
        dueDateButton = new DueDateButton(this, getDueDate());
        dueDateButton.setToolTipText(registry.getString("assignDueDate.TIP"));
        contentPanel.add( "left.bind.left.center", dueDateButton);
        dueDateButton.setEnabled(true);

        JPanel result = new JPanel ( new BorderLayout() );
        result.add (dueDateLabel, BorderLayout.WEST);
        result.add( contentPanel, BorderLayout.CENTER );
        result.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));
        return result;
    }

    /**
     * The text field only displays the duration: DurationKeyListener consumes typed keys, and the
     * button opens DurationDialog, whose OK writes the value.
     */
    private JPanel line_Duration()
    {
        currentDurationField = new JTextField( 14 );
        currentDurationField.setText("");
        currentDurationField.setEditable( true );
        currentDurationField.addKeyListener( new DurationKeyListener() );

        durationButton = new JButton(durationButtonText);
        durationButton.setToolTipText(registry.getString("assignDuration.TIP"));
        durationButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent event )
                {
                    startDurationDialog();
                }
            });
        durationButton.setEnabled(true);
        
        JPanel result = new JPanel ( new PropertyLayout(1, 10, 2, 2, 2, 2) );
        result.add( "1.1.right.top.preferred.preferred", durationLabel );
        result.add( "1.2.right.top.resizable.resizable", currentDurationField );
        result.add( "1.3.center.center.preferred.preferred", durationButton );
        return result;
    }

    /**
     * The button opens the recipient selection dialog, and this panel, registered as its listener,
     * receives the result.
     */
    private JPanel line_Recipient()
    {
        currentRecipientField = new RecipientEntryField(session);

        recipientButton = new JButton(recipientButtonText);
        recipientButton.setToolTipText(registry.getString("assignRecipient.TIP"));
        recipientButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent event )
                {
                    startRecipientsDialog();
                }
            });
        recipientButton.setEnabled(true);
        
        JPanel result = new JPanel ( new PropertyLayout(1, 10, 2, 2, 2, 2) );
        result.add( "1.1.right.top.preferred.preferred", recipientLabel );
        result.add( "1.2.right.top.resizable.resizable", currentRecipientField );
        result.add( "1.3.center.center.preferred.preferred", recipientButton );
        return result;
    }

    /**
     * Reads the recipients of the task or template; null when the matching object is missing or
     * after a server error, which is shown first.
     */
    private IMANComponent[] loadRecipient()
    {
        IMANComponent[] receiver = null;
        try
        {
            if ( runtime && task != null )
            {
                receiver = task.getRecipients();
            }
            else if ( !runtime && taskDef != null )
            {
                receiver = taskDef.getRecipients();
            }
        }
        catch ( IMANException e )
        {
            new MessageBox(e).setVisible(true);
        }

        return receiver;
    }

    /**
     * At runtime the button is enabled only for a started, pending or unassigned task; for
     * templates its state is left to setEdit. The stored recipients are then shown in the field
     * and cached.
     */
    private void initRecipient()
    {
        if ( runtime )
        {
            if ( !validateTaskState(IMANTaskState.STARTED) && 
                 !validateTaskState(IMANTaskState.PENDING) &&
                 !validateTaskState(IMANTaskState.UNASSIGNED) )
            {
                recipientButton.setEnabled(false);
            }
            else
            {
                recipientButton.setEnabled(true);
            }
        }

        Object obj = null;
        IMANComponent[] receiver = loadRecipient();
        Recipient[] toRecipients = null;
        // A null or empty result leaves toRecipients null, which setToField shows as an empty
        // list.
        if ( receiver != null && receiver.length > 0 )
        {
            int size = receiver.length;
            toRecipients = new Recipient[size];
            for ( int i = 0; i < size; i++ )
            {
                Recipient person = new Recipient(receiver[i]);
                toRecipients[i] = person;
            }
        }
        setToField( toRecipients );
        setReceivers(receiver);
    }

    /**
     * Called by SelectRecipientDialog on confirmation. The field is updated first and the choice
     * then written through addRecipients, so a failed write still leaves the field showing the new
     * list.
     */
    public void processSelectRecipient( SelectRecipientEvent event )
    {
        Recipient[] to = event.getToRecipients();
        setToField(to);
        
        addRecipients(to);
    }

    /**
     * Copies the array into a LinkedList, the form RecipientEntryField takes; a null array gives
     * an empty list.
     */
    public void setToField( Recipient[] to )
    {
        LinkedList list = new LinkedList();
        list.clear();

        if ( to != null ) {
            for (int i = 0; i < to.length; i++) {
                Recipient person = to[i];
                list.add(person);
            }
        }

        currentRecipientField.setRecipientList(list);
        currentRecipientField.repaint();
        currentRecipientField.validate();
    }

    /**
     * Runtime only. The items are added in the order unset, true, false, and the listener attached
     * here stays attached.
     */
    private void line_ConditionResult()
    {
        if ( !runtime ) return;

        conditionResultComboBox = new SearchableComboBox();
        conditionResultComboBox.addItem( unsetCondition );
        conditionResultComboBox.addItem( trueCondition );
        conditionResultComboBox.addItem( falseCondition );
        conditionResultComboBox.addActionListener( new ComboBoxListener(CB_condition_result) );
        // Sets the initial selection from the stored result and enables or locks the box
        // accordingly.
        updateConditionResult();

        conditionResultPanel = new JPanel ( new FlowLayout(FlowLayout.LEFT,0,0));
        conditionResultPanel.add (conditionResultLabel);
        conditionResultPanel.add (conditionResultComboBox);
        conditionResultPanel.add(Box.createHorizontalStrut(5));
        conditionResultPanel.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));
    }

    /**
     * The popup button starts over an empty panel; updateConditionPath replaces the button with
     * one over the handler panel whenever the row is shown.
     */
    private void line_ConditionPath()
    {
        conditionPopupPanel = new JPanel( new BorderLayout() );

        conditionPopupButton = new TaskPropertiesButton(
                    conditionPopupPanel, conditionIcon,
                    7,
                    app, this );
        conditionPopupButton.setText( conditionPathText );
        conditionPopupButton.setMargin( new Insets(0,0,0,0) );
        Dimension dim = conditionPopupButton.getPreferredSize();
        dim.width = lineWidth;
        conditionPopupButton.setPreferredSize(dim);

        conditionPathPanel = new JPanel( new FlowLayout(FlowLayout.LEFT,0,0));
        conditionPathPanel.add(conditionPathLabel);
        conditionPathPanel.add(conditionPopupButton);
        conditionPathPanel.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));

        if ( conditionPanel != null ) conditionPanel.setEditable( editable );
    }

    /**
     * The button text is set by updateQuery or updateQueryButtonLabel when the row is shown.
     */
    private void line_Query()
    {
        queryDialogButton = new JButton( "", queryIcon );
        queryDialogButton.setHorizontalAlignment(SwingConstants.LEFT);
        queryDialogButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent event )
                {
                    // The first click builds the full query panel; later clicks reuse it.
                    if (!isQueryLoaded() )
                    {
                        updateQuery();
                    }

                    // start dialog operation on the session dispatcher
                    session.queueOperation(new AbstractAIFOperation(registry.getString(UPDATING_ATTRIBUTES_MSG_REG_KEY)){

                        public void executeOperation() throws Exception
                        {
                            // The dialog is created once around conditionQueryPanel; later clicks
                            // only show it again.
                            if ( conditionDialog == null )
                            {
                                conditionDialog = new ConditionQueryDialog(conditionQueryPanel);
                            }
                            else
                            {
                                conditionDialog.setVisible(true);
                            }
                        }
                    });

                    // Queued as its own operation after the dialog step, so the current query is
                    // selected once the dialog exists.
                    session.queueOperation(new AbstractAIFOperation(registry.getString(UPDATING_ATTRIBUTES_MSG_REG_KEY)){

                        public void executeOperation() throws Exception
                        {
                            conditionQueryPanel.selectCurrentQuery();
                        }
                    });
                }
            });
        queryDialogButton.setMargin( new Insets(0,0,0,0) );
        Dimension dim = queryDialogButton.getPreferredSize();
        dim.width = lineWidth;
        queryDialogButton.setPreferredSize(dim);

        queryPanel = new JPanel ( new FlowLayout(FlowLayout.LEFT,0,0));
        queryPanel.add(queryLabel);
        queryPanel.add(queryDialogButton);
        queryPanel.setBorder( BorderFactory.createEmptyBorder(0, 5, 10, 5));
    }

    private boolean isQueryLoaded()
    {
        return queryLoaded;
    }

    /**
     * Initializes the UI component that displays the task types.
     */
    private void initTaskTypeComboBox()
    {
        // Lists every type under "EPMTaskTemplate" and attaches the listener only after filling,
        // so adding items writes nothing back. On a server error the list stays empty, no listener
        // is attached and the enabled state is left alone.
        try {
            IMANComponentType[] taskTypes = session.getTypeService().getTypes( "EPMTaskTemplate" );
            for ( int i = 0; i < taskTypes.length; i++ )
            {
                taskTypeComboBox.addItem( taskTypes[i].toString() );
            }
            taskTypeComboBox.sort();

            typeComboBoxListener = new ComboBoxListener(CB_type);
            taskTypeComboBox.addActionListener( typeComboBoxListener );
            typeComboBoxListenerAttached = true;
            taskTypeComboBox.setEnabled( editable );
        }
        catch ( IMANException imanex )
        {
            new MessageBox(imanex).setVisible(true);
        }
    }

    /**
     * Reads the show-in-process-stage flag from the running task's template or from the template
     * and ticks the box to match; with neither object the box is unticked.
     */
    private void initShowInProcessStage()
    {
        try
        {
            boolean result = false;
            if ( runtime && task != null )
            {
                result = task.getTaskDefinition().isToShowInProcessStageList();
            }
            else if ( taskDef != null )
            {
                result = taskDef.isToShowInProcessStageList();
            }
            if (showInProcessStageCheckBox != null )
            {
                showInProcessStageCheckBox.setSelected( result );
            }
        }
        catch ( IMANException imanex )
        {
            new MessageBox(imanex).setVisible(true);
        }
    }

    /**
     * Template only. Each key listed under "iconKeyNameTemplates" whose key + ".ICON" resolves to
     * an image becomes a combo item; keys without an image are skipped in both the combo and
     * iconNamesVector, keeping the two aligned.
     */
    private void initIconsComboBox()
    {
        if ( runtime ) return;
        iconNamesVector = new Vector(10,10);
        String[] iconKeys = registry.getStringArray("iconKeyNameTemplates");
        for ( int i = 0; i < iconKeys.length; i++ )
        {
            ImageIcon icon =  registry.getImageIcon(iconKeys[i]+".ICON");
            if ( icon != null )
            {
                iconsComboBox.addItem(icon);
                iconNamesVector.addElement(iconKeys[i]);
            }
        }

        iconComboBoxListener = new ComboBoxListener(CB_icon);
        iconsComboBox.addActionListener( iconComboBoxListener );
        iconComboBoxListenerAttached = true;
    }

    /**
     * Does nothing unless the task has a create-status handler. Fills the list with the distinct
     * names of all TaskType instances plus an empty entry, then sorts. On a server error no
     * listener is attached and statusComboBoxInitialized stays false, so updateStatus tries again.
     */
    private void initReleaseStatusComboBox()
    {
        Vector items = new Vector( 10, 10 );
        if ( !isReleaseStatusTask() ) return;

        try {
            IMANComponent[] currentComps = session.getTypeComponent("TaskType").extent();
            for (int i=0; i<currentComps.length; i++)
            {
                String stringValue = currentComps[i].toString();
                // items removes duplicates: two instances with the same name give one entry.
                if ( items.indexOf(stringValue) < 0 )
                {
                    releaseStatusComboBox.addItem( stringValue );
                    items.addElement( stringValue );
                }
            }
            // The empty entry lets the user clear the status; selectComboBoxStatus falls back to
            // index 0 when nothing matches.
            releaseStatusComboBox.insertItemAt( emptyString, 0 );
            releaseStatusComboBox.sort();

        }
        catch ( IMANException imanex )
        {
            new MessageBox(imanex).setVisible(true);
            return;
        }

        statusComboBoxListener = new ComboBoxListener(CB_status);
        releaseStatusComboBox.addActionListener( statusComboBoxListener );
        statusComboBoxListenerAttached = true;
        statusComboBoxInitialized = true;
   }

    /**
     * Null for templates, for a task without a due date, and after a server error.
     */
    private Date loadDueDate()
    {
        Date date = null;
        if ( task != null )
        {
            try
            {
                date = task.getDueDate();
            }
            catch ( IMANException imanex )
            {
                new MessageBox(imanex).setVisible(true);
                return date;
            }
        }
        return date;
    }

    /**
     * Reached only at runtime, since updateTask calls it only then and dueDateButton exists only
     * for runtime panels. The button is enabled for started, pending or unassigned tasks, and the
     * stored date is cached and shown.
     */
    private void initDueDate()
    {
        if ( runtime )
        {
            if ( !validateTaskState(IMANTaskState.STARTED) && 
                 !validateTaskState(IMANTaskState.PENDING) &&
                 !validateTaskState(IMANTaskState.UNASSIGNED) )
            {
                dueDateButton.setEnabled(false);
            }
            else
            {
                dueDateButton.setEnabled(true);
            }
        }

        Date dueDate = loadDueDate();
        setDueDate(dueDate);
        dueDateButton.setDate(dueDate);
    }

    private Date getDueDate()
    {
        return this.dueDate;
    }

    private void setDueDate( Date date )
    {
        this.dueDate = date;
    }

    /**
     * Called by DueDateButton after OK or Clear, with null for Clear. Writes the date to the
     * running task; in the started, pending or unassigned state it also clears the task's
     * duration, mirroring addDuration, which clears the due date. The cache changes only when no
     * server error occurred; for templates only the cache changes.
     */
    public void addDueDate( Date date )
    {
        if ( task != null )
        {
            try
            {
                task.setDueDate(date);
                if ( validateTaskState(IMANTaskState.STARTED) || 
                     validateTaskState(IMANTaskState.PENDING) ||
                     validateTaskState(IMANTaskState.UNASSIGNED) )
                {
                    // An empty array is the cleared duration; initDuration shows it as empty text
                    // because it does not have five parts.
                    String[] durationString = new String[0];
                    task.setDuration( durationString );
                    setDurationString( null );
                    // The duration text is cleared to match.
                    currentDurationField.setText("");
                    IMANComponent[] conflictItems = new IMANComponent[0];
                    conflictItems = task.getRelatedComponents( "conflict_tasks" );

                    if ( conflictItems == null || conflictItems.length == 0 )
                    {
                        // Do not display conflict warning message
                    }
                    else
                    {
                        // Example: with conflicting tasks A and B the message reads part 1 + this
                        // task's name + part 2 + "A,B".
                        String warnMsg = registry.getString(CONFLICT_DUEDATE_WARNING_MSG1_REG_KEY);
                        String msg2Value = task.toString();
                        String msg2Key = registry.getString(CONFLICT_DUEDATE_WARNING_MSG2_REG_KEY);
                        warnMsg += msg2Value + msg2Key;
                        for (int i=0; i<conflictItems.length; i++)
                        {
                            if ( i != 0 )
                            {
                                warnMsg += ",";
                            }
                            warnMsg += ((IMANComponentTask)conflictItems[i]).toString();
                        }
                        MessageBox msgBox = new MessageBox(warnMsg, registry.getString(CONFLICT_DUEDATE_WARNING_TITLE_REG_KEY), MessageBox.INFORMATION);
                        msgBox.setModal(true);
                        msgBox.setVisible(true);
                    }
                }
            }
            catch ( IMANException imanex )
            {
                new MessageBox(imanex).setVisible(true);
                return;
            }
        }
        // Reached only after a successful write or when there is no task.
        setDueDate( date );
    }

    /**
     * Reads the raw duration parts of the task or template; null when the object is missing or
     * after a server error.
     */
    private String[] loadDuration()
    {
        String[] duration = null;
        if ( runtime && task != null )
        {
            try
            {
                duration = task.getDuration();
            }
            catch ( IMANException imanex )
            {
                new MessageBox(imanex).setVisible(true);
                if ( Debug.isOn( "epm" ) )
                {
                    Debug.println("*** caught exception ["+imanex.toString()+"] in loadDuration;" );
                    Debug.printStackTrace(imanex);
                }
                return duration;
            }
        }
        else if ( !runtime && taskDef != null )
        {
            try
            {
                duration = taskDef.getDuration();
            }
            catch ( IMANException imanex )
            {
                new MessageBox(imanex).setVisible(true);
                if ( Debug.isOn( "epm" ) )
                {
                    Debug.println("*** caught exception ["+imanex.toString()+"] in loadDuration;" );
                    Debug.printStackTrace(imanex);
                }
                return duration;
            }
        }
        return duration;
    }

    /**
     * At runtime the button is enabled only for pending or unassigned tasks, a narrower set than
     * for the due date, which also allows started.
     */
    private void initDuration()
    {
        if ( runtime )
        {
            if ( !validateTaskState(IMANTaskState.PENDING) && 
                 !validateTaskState(IMANTaskState.UNASSIGNED) )
            {
                durationButton.setEnabled(false);
            }
            else
            {
                durationButton.setEnabled(true);
            }
        }

        String[] duration = loadDuration();
        String durationText = "";
        // Only a five-part array is shown; all-empty or all-zero parts mean no duration.
        if ( duration != null && duration.length == 5 )
        {
            if ( (duration[0].toString().equals( emptyString ) &&
                  duration[1].toString().equals( emptyString ) &&
                  duration[2].toString().equals( emptyString ) &&
                  duration[3].toString().equals( emptyString ) &&
                  duration[4].toString().equals( emptyString )) ||
                 (duration[0].toString().equals( "0" ) &&
                  duration[1].toString().equals( "0" ) &&
                  duration[2].toString().equals( "0" ) &&
                  duration[3].toString().equals( "0" ) &&
                  duration[4].toString().equals( "0" )) )
            {
                durationText = emptyString;
            }
            else
            {
                // Example: {"0","1","2","0","30"} becomes "0 yrs 1 wks 2 days 0 hrs 30 mins ".
                durationText = duration[0] + " yrs " +
                               duration[1] + " wks " +
                               duration[2] + " days " +
                               duration[3] + " hrs " +
                               duration[4] + " mins ";
            }
        }
        // The raw array is cached even when it is not shown, so DurationDialog opens with these
        // parts.
        setDurationString( duration );
        currentDurationField.setText(durationText);
    }

    /**
     * Opens the recipient dialog preloaded with the field's current list; the result returns
     * through processSelectRecipient.
     */
    private void startRecipientsDialog()
    {
        AIFDesktop desktop = application.getDesktop();
        SelectRecipientDialog recipientDlg = new SelectRecipientDialog( desktop, session, Boolean.valueOf("false") );
        recipientDlg.addSelectRecipientListener (this);
        recipientDlg.setToList(convertToRecipientArray(currentRecipientField.getRecipientList()));
        recipientDlg.setVisible( true );
    }

    /**
     * Returns null for an empty list so the dialog starts with no recipients; each element is cast
     * to Recipient.
     */
    private Recipient[] convertToRecipientArray(LinkedList toRecipientList)
    {
        if (toRecipientList == null || toRecipientList.size() == 0) return null;

        int size = toRecipientList.size();
        Recipient[] toRecipients = new Recipient[size];
        for (int i = 0; i < size; i++)
        {
            Recipient person = (Recipient)toRecipientList.get(i);
            toRecipients[i] = person;
        }
        return toRecipients;
    }

    /**
     * Drops external recipients and returns the components of the rest, as a zero-length array
     * rather than null for null or empty input. Example: three recipients of which one is external
     * give a two-element array.
     */
    private IMANComponent[] getReceivers( Recipient[] toRecipients )
    {
        ArrayList receiverList = new ArrayList();
        if ( toRecipients != null && toRecipients.length > 0 )
        {
            for (int i = 0; i < toRecipients.length; i++)
            {
                Recipient person = toRecipients[i];
                // external recipients are left out
                if ( person.getRecipientType() != Recipient.EXTERNAL_TYPE )
                {
                    receiverList.add(person.getComponent());
                }
            }
        }

        int size = receiverList.size();
        Object[] receivers = null;
        receivers = new IMANComponent[size];
        for (int i = 0; i < size; i++)
        {
            IMANComponent receiver = (IMANComponent)receiverList.get(i);
            receivers[i] = receiver;
        }
        return (IMANComponent[])receivers;
    }

    /**
     * Opens the modal duration dialog with the cached parts; its OK calls addDuration and updates
     * the field.
     */
    private DurationDialog startDurationDialog()
    {
        AIFDesktop desktop = application.getDesktop();
        Frame obj = null;
        DurationDialog duration = new DurationDialog( desktop, this, getDurationString() );
        duration.setVisible( true );
        return duration;
    }

    /**
     * Determines whether or not this task attributes panel
     * represents a Release Status Task.
     * If the create-status handler is enabled.
     */
    private boolean isReleaseStatusTask()
    {
        // Re-reads the create-status handler on each call, so it also refreshes
        // createStatusActionHandler, which selectComboBoxStatus and the status listener use
        // afterwards.
        boolean result = false;
        int permanentAttachmentType = 0;
        readStatusActionHandler();
        if ( createStatusActionHandler != null )
        {
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * Name of the ACL selected in NamedACLPanel, or "" when the panel is not built or nothing is
     * selected.
     */
    private String getACLPanelSelectedName()
    {
        String aclName = null;
        IMANComponentACL aclComp = null;
        if (namedACLPanel != null)
        {
            aclComp = namedACLPanel.getCurrentSelectedACL();
        }
        if (aclComp != null)
        {
            aclName = aclComp.toString();
        }
        if (aclName == null)
        {
            aclName = "";
        }
        return aclName;
    }

    /**
     * Covers both the running task type names and the template type names, so it serves either
     * panel kind.
     */
    private boolean isSignoffTask()
    {
        boolean result = false;
        String taskType = getTaskType();
        if ( taskType.equals("EPMSelectSignoffTask") ||
             taskType.equals("EPMSelectSignoffTaskTemplate") ||
             taskType.equals("EPMPerformSignoffTask") ||
             taskType.equals("EPMPerformSignoffTaskTemplate") )
        {
            result = true;
        }
        return result;
    }

    /**
     * True only at runtime when the task's current state is the given one; false for templates and
     * after a read error.
     */
    private boolean validateTaskState( IMANTaskState state )
    {
        boolean result = false;
        if ( runtime && task != null )
        {
            IMANTaskState taskState = null;
            try {
                taskState = task.getState();
            }
            catch ( IMANException imanex )
            {
                new MessageBox(imanex).setVisible(true);
                return result;
            }

            if ( taskState != null && taskState == state )
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * For a running task the type comes from its template, so the single name
     * "EPMConditionTaskTemplate" is compared in both cases.
     */
    private boolean isConditionTask()
    {
        boolean result = false;
        String type = null;
        try {
            if ( runtime && task != null )
            {
                IMANComponentTaskTemplate taskDefinition = task.getTaskDefinition();
                if ( taskDefinition != null )
                {
                    type = taskDefinition.getType();
                }
            }
            else if ( taskDef != null )
            {
                type = taskDef.getType();
            }
            if ( type != null && type.equals( "EPMConditionTaskTemplate" ) )
            {
                result = true;
            }
        }
        catch (IMANException imx)
        {
            new MessageBox(imx).setVisible(true);
            return false;
        }
        return result;
    }

    /**
     * Rebuilds the condition panel and determines whether
     * any condition handlers are defined for the task.
     */
    private boolean isConditionPath()
    {
        // Replaces conditionPanel on every call, so it is rebuilt from the current handlers each
        // time updatePanelUI asks. A null or empty handler table means no condition path.
        if ( runtime )
        {
            conditionPanel = new ConditionPanel( task, runtime, editable);
        }
        else
        {
            conditionPanel = new ConditionPanel( taskDef, runtime, editable );
        }
        Object[][] handlers = conditionPanel.getConditionHandlers();

        if ( handlers == null )
        {
            return false;
        }
        else if ( handlers.length < 1 )
        {
            return false;
        }
        return true;
    }

    /**
     * Chooses the panel state in priority order signoff, condition, release status, condition
     * path, plain. Example: a running condition task with condition handlers becomes
     * CONDITION_RESULT_PATH_STATE and shows query, result, path, due date, duration and recipient
     * rows below the permanent ones; a template of that kind becomes CONDITION_QUERY_PATH_STATE.
     */
    private void updatePanelUI()
    {
        String taskType = "";
        if ( isSignoffTask() )
        {
            taskType = SIGNOFF_STATE;
        }
        else if ( isConditionTask() )
        {
            if ( runtime )
            {
                if (isConditionPath())
                {
                    taskType = CONDITION_RESULT_PATH_STATE;
                }
                else
                {
                    taskType = CONDITION_RESULT_STATE;
                }
            }
            else
            {
                if (isConditionPath())
                {
                    taskType = CONDITION_QUERY_PATH_STATE;
                }
                else
                {
                    taskType = CONDITION_QUERY_STATE;
                }
            }
        }
        else if ( isReleaseStatusTask() )
        {
            // Define taskType
            if (isConditionPath())
            {
                taskType = RELEASE_STATUS_PATH_STATE;
            }
            else
            {
                taskType = RELEASE_STATUS_STATE;
            }
        }
        else if (isConditionPath())
        {
            taskType = CONDITION_PATH_STATE;
        }
        else
        {
            // "EPMTask" matches no PanelPosition entry, so only permanent rows and rows with a ""
            // entry appear.
            taskType = "EPMTask";
        }
        panelMgr.setPanels(taskType);
    }

    /**
     * Looks up the create-status action handler of the task template
     * and stores it in createStatusActionHandler.
     */
    private void readStatusActionHandler()
    {
        // For a template panel without taskDef the previous handler is kept; otherwise the field
        // is cleared first so a task without the handler ends with null.
        if ( !runtime && taskDef == null ) return;
        createStatusActionHandler = null;
        try {
            Object obj = null;
            IMANComponent[] handlerComp = null;
            if ( runtime ) {
                IMANComponentTaskTemplate taskDefinition = task.getTaskDefinition();
                if ( taskDefinition == null ) return;
                handlerComp = taskDefinition.getRelatedComponents( "action_handlers" );
            } else {
                handlerComp = taskDef.getRelatedComponents( "action_handlers" );
            }

            // Matched by the related component's string form; the first "create-status" wins.
            for (int i=0; i<handlerComp.length; i++)
            {
                if (handlerComp[i].toString().equals("create-status"))
                {
                    createStatusActionHandler = (IMANComponentActionHandler)handlerComp[i];
                    return;
                }
            }
        }
        catch (IMANException imx)
        {
           new MessageBox(imx).setVisible(true);
           return;
        }
    }

    /**
     * Template only. With no stored key the default task node key is used; a key that was not
     * loaded gives index -1, which clears the selection. The listener is detached around the
     * selection so choosing the stored icon is not written back.
     */
    private void selectComboBoxIcon()
    {
        if ( runtime ) return;
        // Disable combobox handler while we load the data
        if ( iconComboBoxListenerAttached ) {
            iconsComboBox.removeActionListener( iconComboBoxListener );
            iconComboBoxListenerAttached = false;
        }

        String iconKey = null;
        try {
            if ( taskDef != null ) iconKey = taskDef.getIconKey();
        }
        catch (IMANException imx)
        {
            new MessageBox(imx).setVisible(true);
            return;
        }

        if ( iconKey == null || iconKey.length() == 0 )
        {
            iconKey = DEFAULT_TASK_NODE_REG_KEY;
        }
        int index = iconNamesVector.indexOf( iconKey );
        iconsComboBox.setSelectedIndex(index);

        // Enable combobox Icon listener
        if ( !iconComboBoxListenerAttached )
        {
            iconsComboBox.addActionListener( iconComboBoxListener );
            iconComboBoxListenerAttached = true;
        }
    }

    /**
     * Selects the handler's first argument, or the empty first entry when there is no argument or
     * it is not in the list. The listener is reattached only if it was attached on entry, so a
     * list whose filling failed stays without one.
     */
    private void selectComboBoxStatus()
    {
        if (!isReleaseStatusTask()) return;
        boolean wasListenerAttached = false;

        // Disable combobox handler while we load the data
        if ( statusComboBoxListenerAttached ) {
            releaseStatusComboBox.removeActionListener( statusComboBoxListener );
            statusComboBoxListenerAttached = false;
            wasListenerAttached = true;
        }

        String[] statusArgs = null;
        if ( createStatusActionHandler != null )
        {
            try {
                statusArgs = createStatusActionHandler.getArguments();
            }
            catch (IMANException imx)
            {
                new MessageBox(imx).setVisible(true);
                return;
            }
        }

        // Clearing first lets the check below see when setSelectedItem found no matching entry.
        releaseStatusComboBox.setSelectedIndex(-1);
        if ( statusArgs == null || statusArgs.length == 0 )
        {
            releaseStatusComboBox.setSelectedIndex( 0 );
        }
        else
        {
           releaseStatusComboBox.setSelectedItem( statusArgs[0] );
        }

        // fall back to the empty entry if the status is not in the list
        if (releaseStatusComboBox.getSelectedIndex() == -1)
        {
            releaseStatusComboBox.setSelectedIndex( 0 );
        }

        // Enable combobox handler. So we can listen for user combobox selections.
        if ( wasListenerAttached && !statusComboBoxListenerAttached )
        {
            releaseStatusComboBox.addActionListener( statusComboBoxListener );
            statusComboBoxListenerAttached = true;
        }

   }

   /**
    * Selects the template's task_type property with the listener detached, so the stored type is
    * not written back.
    */
   private void selectComboBoxType()
   {
        if ( typeComboBoxListenerAttached ) {
            taskTypeComboBox.removeActionListener( typeComboBoxListener );
            typeComboBoxListenerAttached = false;
        }
        if ( taskDef != null )
        {
            try
            {
                taskTypeComboBox.setSelectedItem(taskDef.getProperty("task_type").toString());
            }
            catch ( IMANException imanex )
            {
                new MessageBox(imanex).setVisible(true);
            }
        }
        if ( !typeComboBoxListenerAttached )
        {
            taskTypeComboBox.addActionListener( typeComboBoxListener );
            typeComboBoxListenerAttached = true;
        }
    }

    /**
     * Runs every read through session.queueOperation. setNamedACL goes first and updatePanelUI
     * last, after the cached values are loaded, and updatePanelUI triggers the per-row refresh
     * methods through PanelMgr.
     */
    private void updateTask()
    {
        // run the update on the session dispatcher
        session.queueOperation(new AbstractAIFOperation(registry.getString(UPDATING_ATTRIBUTES_MSG_REG_KEY)){

            public void executeOperation() throws Exception
            {
                setNamedACL();
                if ( runtime )
                {
                    setStateLine();
                    respPartyField.setText ( getRespParty() );
                    if ( isConditionTask() )
                    {
                        updateConditionResult();
                    }
                }
                if ( !runtime )
                {
                    selectComboBoxIcon();
                    selectComboBoxType();
                }
                // dueDateButton exists only on runtime panels.
                if ( runtime )
                {
                    initDueDate();
                }
                initDuration();
                initRecipient();
                initShowInProcessStage();
                updatePanelUI();
            }
        });
    }

    /**
     * Shows the quorum and decides its editability. At runtime signoff tasks show it read-only;
     * for templates only a select-signoff template gets an editable field, and only while the
     * panel is editable. editableCandidate records that choice for setEdit.
     */
    private void updateQuorum()
    {
        String taskType = getTaskType();
        try {
            if ( runtime )
            {
                if (taskType.equals("EPMSelectSignoffTask") ||
                    taskType.equals("EPMPerformSignoffTask") )
                {
                    int quorum = task.getQuorum();
                    setQuorum( quorum );
                    quorumText.setEditable( false );
                }
                editableCandidate = false;
            }
            else
            {
                if (taskType.equals("EPMSelectSignoffTaskTemplate") ||
                    taskType.equals("EPMPerformSignoffTaskTemplate") )
                {
                    int quorum = 0;
                    if (taskType.equals("EPMSelectSignoffTaskTemplate"))
                    {
                        quorum = ((IMANComponentSelectSignoffTaskTemplate)taskDef).getQuorum();
                    }
                    else
                    {
                        quorum = ((IMANComponentPerformSignoffTaskTemplate)taskDef).getQuorum();
                    }
                    setQuorum(quorum);
                    if (taskType.equals("EPMSelectSignoffTaskTemplate"))
                    {
                        if ( editable )
                        {
                            quorumText.setEditable( true );
                        }
                        else
                        {
                            quorumText.setEditable( false );
                        }
                    }
                    else
                    {
                        quorumText.setEditable( false );
                    }
                    editableCandidate = taskType.equals("EPMSelectSignoffTaskTemplate");
                }
                else
                {
                    editableCandidate = false;
                }
            }
        }
        catch ( IMANException imanex )
        {
            new MessageBox(imanex).setVisible(true);
        }
    }

    /**
     * Writes "true" or "false" for show_in_process_stage_list to the template, at runtime to the
     * running task's template; errors are only reported.
     */
    private void updateShowInProcessStage()
    {
        String value = "false";
        if ( showInProcessStageCheckBox.isSelected() )
        {
            value = "true";
        }
        try {
            IMANComponentTaskTemplate template = taskDef;
            if ( runtime )
            {
                template = task.getTaskDefinition();
            }
            template.setProperty("show_in_process_stage_list", value);
        } catch ( IMANException imx )
        {
            new MessageBox( imx ).setVisible(true);
        }
    }

    /**
     * Selects the stored result and locks the box once a completed task has a set result; a
     * completed task whose result is still unset stays editable.
     */
    private void updateConditionResult()
    {
        if ( !runtime ) return;
        try {
            String condition = getCondition();
            conditionResultComboBox.setSelectedItem( condition );

            if ( task.getState() == IMANTaskState.COMPLETED &&
                 !getCondition().equals( unsetCondition ) )
            {
                conditionResultComboBox.setEnabled( false );
            }
            else
            {
                conditionResultComboBox.setEnabled( true );
            }
        }
        catch ( IMANException imanex )
        {
            new MessageBox(imanex).setVisible(true);
        }
    }

    /**
     * Rebuilds conditionPanel and swaps in a new popup button over the handler panel. If the old
     * popup was open it is closed first and the new one is opened afterwards, so the user keeps
     * seeing the path panel.
     */
    private void updateConditionPath()
    {
        if ( runtime )
        {
            conditionPanel = new ConditionPanel( task, runtime, editable);
        }
        else
        {
            conditionPanel = new ConditionPanel( taskDef, runtime, editable);
        }

        Object[][] handlers = conditionPanel.getConditionHandlers();
        // The old button is removed before the new one is appended, leaving the label followed by
        // one button.
        conditionPathPanel.remove((JButton)conditionPopupButton);
        conditionPopupPanel = conditionPanel.getConditionPanel(handlers);

        boolean postUp = false;
        if ( conditionPopupButton != null )
        {
            if ( conditionPopupButton.isConditonPathPanelUp() )
            {
                postUp = true;
                conditionPopupButton.postDown();
            }
        }
        conditionPopupButton = null;

        // define the new popup button panel
        conditionPopupButton = new TaskPropertiesButton(
                    conditionPopupPanel, conditionIcon,
                    7,
                    app, this );

        conditionPopupButton.setMargin( new Insets(0,0,0,0) );
        Dimension dim = conditionPopupButton.getPreferredSize();
        dim.width = lineWidth;
        conditionPopupButton.setPreferredSize(dim);

        conditionPathPanel.add(conditionPopupButton);
        conditionPopupButton.setText( conditionPathText );

        // update the conditionPanel editable state
        if ( conditionPanel != null ) conditionPanel.setEditable( editable );

        if ( postUp )
        {
            conditionPopupButton.postUp();
        }
    }

    /**
     * Maps the stored condition_result to display text; returns "" after a read error, which
     * matches no combo entry.
     */
    private String getCondition()
    {
        String condition = "";
        try {
            condition = task.getProperty( "condition_result" );
        }
        catch (IMANException imx)
        {
            new MessageBox(imx).setVisible(true);
            return "";
        }

        if (condition.equals( "0" ))
        {
            condition = falseCondition;
        }
        else if (condition.equals( "1" ))
        {
            condition = trueCondition;
        }
        else
        {
            condition = unsetCondition;
        }
        return condition;
    }

    /**
     * Returns the named acl actionHandler argument
     */
    private String getACLHandlerName()
    {
        // At runtime the running task's template supplies the name; "" with no task, no template
        // or after an error.
        String namedACL = "";
        if ( runtime && task == null ) return namedACL;
        try {
            Object obj = null;
            if ( runtime )
            {
                namedACL = task.getTaskDefinition().getNamedACL();
            }
            else if ( taskDef != null )
            {
                namedACL = taskDef.getNamedACL();
            }
        }
        catch (IMANException e)
        {
            new MessageBox(e).setVisible(true);
            return namedACL;
        }
        return namedACL;
    }

    /**
     * Returns the actionHandler component for the given actionHandler name
     * if enabled on the task/taskDef object.
     */
    private IMANComponentActionHandler getHandlerComponent( String handlerName )
    {
        // Returns null when no handler has the name or after a server error.
        IMANComponentActionHandler handlerComp = null;
        IMANComponentActionHandler[] handlerComps = null;
        boolean found = false;

        if ( runtime && task == null ) return handlerComp;
        try {
            IMANComponentTaskTemplate taskDefinition = null;
            if ( runtime ){
                taskDefinition = task.getTaskDefinition();
            }
            // Searches every action code listed in EPMActions and returns the first handler whose
            // name matches.
            for ( int i = 0; i < EPMActions.length; i++ )
            {
                if (runtime)
                {
                    handlerComps = taskDefinition.getActionHandlers( EPMActions[i] );
                }
                else if ( taskDef != null )
                {
                    handlerComps = taskDef.getActionHandlers( EPMActions[i] );
                }

                if ( handlerComps != null && handlerComps.length > 0 )
                {
                    for ( int j = 0; j < handlerComps.length; j++ )
                    {
                        if (handlerName.equals(handlerComps[j].getName()))
                        {
                            handlerComp = handlerComps[j];
                            found = true;
                            break;
                        }
                    }
                }
                // Stops at the first action code whose handlers contain the name, so an earlier
                // action code wins when the handler is listed under several.
                if ( found ) return handlerComp;
            }
        }
        catch (IMANException e)
        {
            new MessageBox(e).setVisible(true);
            return null;
        }
        return handlerComp;
    }

    /**
     * -1 is shown as "All", the same text QuorumListener turns back into -1.
     */
    private void setQuorum( int quorum )
    {
        Object num = null;
        String quorumNum = "";
        if ( quorum == -1 )
        {
            quorumNum = "All";
        }
        else
        {
            quorumNum = String.valueOf(quorum);
        }
        quorumText.setText( quorumNum );
    }

    /**
     * Attaches the listener only for an editable select-signoff template and detaches it whenever
     * the panel becomes read-only; the flag keeps it from being added twice.
     */
    private void updateQuorumMonitor()
    {
        if ( editable )
        {
            String taskType =  getTaskType();

            if ( taskType.equals("EPMSelectSignoffTaskTemplate") ) {
                if (!quorumMonitorsAttached)
                {
                    quorumText.addActionListener( quorumListener );
                    quorumMonitorsAttached = true;
                }
            }
        }
        else
        {
            if ( quorumMonitorsAttached )
            {
                quorumText.removeActionListener( quorumListener );
                quorumMonitorsAttached = false;
            }
        }
    }

    /**
     * The task's type at runtime, the template's type otherwise; "" with neither object, null
     * after a read error.
     */
    private String getTaskType()
    {
        String taskType = "";
        try {
            if ( runtime )
            {
                if ( task != null ) taskType = task.getTaskType();
            }
            else
            {
                if ( taskDef != null ) taskType = taskDef.getType();
            }
        }
        catch (IMANException e)
        {
            new MessageBox(e).setVisible(true);
            return null;
        }

        return taskType;
    }

    /**
     * Maps the task state to a registry key stem, e.g. STARTED to "started", which yields the
     * "startedTaskState" text and the "startedState.ICON" icon. A missing task, a null state or a
     * state not listed clears text and icon; a read error returns and leaves them unchanged.
     */
    private void setStateLine()
    {
        if ( !runtime ) return;

        String stateName = null;
        if (task != null)
        {
            IMANTaskState taskState = null;
            try {
                taskState = task.getState();
            }
            catch ( IMANException imanex )
            {
                new MessageBox(imanex).setVisible(true);
                return;
            }
            if (taskState != null)
            {
                if (taskState == IMANTaskState.ABORTED)
                {
                    stateName = "aborted";
                }
                else if (taskState == IMANTaskState.COMPLETED)
                {
                    stateName = "completed";
                }
                else if (taskState == IMANTaskState.PENDING)
                {
                    stateName = "pending";
                }
                else if (taskState == IMANTaskState.SKIPPED)
                {
                    stateName = "skipped";
                }
                else if (taskState == IMANTaskState.STARTED)
                {
                    stateName = "started";
                }
                else if (taskState == IMANTaskState.SUSPENDED)
                {
                    stateName = "suspended";
                }
                else if (taskState == IMANTaskState.UNASSIGNED)
                {
                    stateName = "unassigned";
                }
            }
        }
        if (stateName != null)
        {
            stateText.setText( registry.getString(stateName+"TaskState") );
            stateText.setIcon( (Icon)registry.getImageIcon(stateName+"State.ICON") );
        }
        else
        {
            stateText.setText("");
            stateText.setIcon( null );
        }
    }

    /**
     * Only called for runtime panels: the row is registered only then and updateTask calls it
     * inside its runtime branch. Returns "" with no object, null after a read error, and the
     * unassigned message when the task has no responsible party.
     */
    private String getRespParty()
    {
        if ( runtime )
        {
            if ( task == null ) return "";
        }
        else
        {
            if ( taskDef == null ) return "";
        }

        IMANComponent responsibleParty = null;
        try {
            responsibleParty = task.getResponsibleParty();
        }
        catch ( IMANException imanex )
        {
            new MessageBox(imanex).setVisible(true);
            return null;
        }

        String value = "";
        if ( responsibleParty != null )
        {
            value = responsibleParty.toString();
        }
        else
        {
            value = registry.getString( RESPONSIBLE_PARTY_UNASSIGNED_MSG_REG_KEY );
        }
        return value;
    }

    /**
     * Run by PanelMgr when the status row is shown; fills the list if initData could not, then
     * selects the stored status.
     */
    private void updateStatus()
    {
        if ( isReleaseStatusTask() )
        {
            if ( !statusComboBoxInitialized )
            {
                initReleaseStatusComboBox();
            }
            selectComboBoxStatus();
        }
    }

    /**
     * Builds conditionQueryPanel on first use and reinitializes it from the current template
     * afterwards, then queues selection of the current query, sets the button text and marks the
     * query loaded so later refreshes and clicks reuse it.
     */
    private void updateQuery()
    {
        // run the query panel update on the session dispatcher
        session.queueOperation(new AbstractAIFOperation(){

            public void executeOperation() throws Exception
            {
                if ( conditionQueryPanel == null )
                {
                    if ( runtime )
                    {
                        try {
                            IMANComponentTaskTemplate taskDefinition = task.getTaskDefinition();
                            conditionQueryPanel = new ConditionQueryPanel( app.getDesktop(), session, taskDefinition );
                        }
                        catch (IMANException e)
                        {
                            new MessageBox(e).setVisible(true);
                            return;
                        }
                    }
                    else
                    {
                        conditionQueryPanel = new ConditionQueryPanel( app.getDesktop(), session, taskDef );
                    }
                }
                else
                {
                    if ( runtime )
                    {
                        try {
                            IMANComponentTaskTemplate taskDefinition = task.getTaskDefinition();
                            conditionQueryPanel.reInitialize ( app.getDesktop(), session, taskDefinition );
                        }
                        catch (IMANException e)
                        {
                            new MessageBox(e).setVisible(true);
                            return;
                        }
                    }
                    else
                    {
                        conditionQueryPanel.reInitialize ( app.getDesktop(), session, taskDef );
                    }
                }
                // Force queryPanel editable to previous constructed value
                conditionQueryPanel.setEditable(editable);

                session.queueOperation(new AbstractAIFOperation(registry.getString(UPDATING_ATTRIBUTES_MSG_REG_KEY)){

                    public void executeOperation() throws Exception
                    {
                        conditionQueryPanel.selectCurrentQuery();
                    }
                });

                // An empty query name shows the no-query text from the condition registry.
                String queryName = conditionQueryPanel.getConditionQueryName();
                if ( queryName.equals( "" ) ) {
                     queryDialogButton.setText(noQuery);
                 } else {
                     queryDialogButton.setText(queryName);
                 }
                queryLoaded = true;
            }
        });
    }

    /**
     * The updateQueryButtonLabel method is only called before
     * the query panel is loaded.  Only the query name is needed
     * to update the text on the query button.
     */
    private void updateQueryButtonLabel()
    {
        // Builds a temporary ConditionQueryPanel only to read the query name argument; it is not
        // kept, so queryLoaded stays false.
        Object obj = null;
        ConditionQueryPanel queryPanel = null;
        if ( runtime )
        {
            try {
                IMANComponentTaskTemplate taskDefinition = task.getTaskDefinition();
                queryPanel = new ConditionQueryPanel( app.getDesktop(), session, taskDefinition );
            }
            catch (IMANException e)
            {
                new MessageBox(e).setVisible(true);
                return;
            }
        }
        else
        {
            queryPanel = new ConditionQueryPanel( app.getDesktop(), session, taskDef );
        }

        String queryName = queryPanel.getQueryNameArg();
        if ( queryName.equals( "" ) )
        {
            queryDialogButton.setText(noQuery);
        }
        else
        {
            queryDialogButton.setText(queryName);
        }
    }

    /**
     * Resolves the handler's ACL name against all AM_ACL instances by string form. A name with no
     * match shows as a blank button and leaves selectedACLComp null, which also clears the named
     * ACL panel's selection.
     */
    private void setNamedACL()
    {

        // Extract the ACL name handler argument
        // Lookup the ACL and display it.
        // Update the namedAclPopupButton accordingly.
        String selectedACLName = getACLHandlerName();
        selectedACLComp = null;
        if ( selectedACLName.equals("") )
        {
            namedAclPopupButton.setText(selectedACLName);
            if ( namedACLPanel != null ) namedACLPanel.setCurrentSelectedACL( selectedACLComp );
            return;
        }

        IMANComponent[] components = null;
        boolean found = false;
        try
        {
            // Every ACL instance is fetched and scanned here, while syncNamedACLDown and the
            // assign button use find for a single name.
            components = ((IMANComponentACLType)session.getTypeComponent("AM_ACL")).extent();
        }
        catch (IMANException e)
        {
            new MessageBox(e).setVisible(true);
            return;
        }

        if (components != null)
        {
            for (int i = 0, length = components.length; i < length; ++i)
            {
                if (selectedACLName.equals(components[i].toString()))
                {
                    selectedACLComp = (IMANComponentACL)components[i];
                    found = true;
                    break;
                }
            }
        }

        if ( !found )
        {
            selectedACLName = "";
        }
        namedAclPopupButton.setText(selectedACLName);
        if ( namedACLPanel != null ) namedACLPanel.setCurrentSelectedACL( selectedACLComp );
    }

    /**
     * Replaces the handler's arguments with the single ACL name; a server error is reported and
     * nothing else changes.
     */
    private void updateACLHandlerName( String itemName, IMANComponentActionHandler actionHandler )
    {
        String[] args = new String[1];
        args[0] = itemName;
        try
        {
            actionHandler.setArguments(args);
        }
        catch ( IMANException imanex )
        {
            new MessageBox(imanex).setVisible(true);
            return;
        }
    }

    /**
     * Creates the handler on the template through the EPMHandler type with the ACL name as its
     * only argument; returns null after a server error. Its only caller, syncNamedACLDown, reaches
     * it only for templates.
     */
    private IMANComponentActionHandler createHandler( String handlerName, String aclArgument )
    {
        try
        {
            String[] args = { aclArgument };
            IMANComponentActionHandlerType aclHandlerType =
                    (IMANComponentActionHandlerType)session.getTypeService().getTypeComponent("EPMHandler");
            IMANComponentActionHandler createdComponent = (IMANComponentActionHandler)aclHandlerType.create(taskDef, 2, handlerName, args);
            return createdComponent;
        }
        catch (IMANException imanex)
        {
            new MessageBox(imanex).setVisible(true);
            return null;
        }
    }

    /**
     * Builds the strip under NamedACLPanel: the text field that syncNamedACLDown reads and an
     * assign button that copies the panel's selection into it. Each getACLPanel call builds a new
     * strip, replacing the previous field and button.
     */
    private JPanel getACLUpdatePanel()
    {
        currentNamedACLField = new JTextField( 14 );

        assignButton = new JButton(assignButtonText);
        assignButton.setToolTipText(registry.getString("assignACLName.TIP"));
        assignButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed( ActionEvent event )
                {
                    // An empty selection clears the field; a named one is copied only if find
                    // returns an ACL, and a rejected name shows the invalid-ACL message.
                    String selectedACLName = getACLPanelSelectedName();
                    if (selectedACLName.equals(""))
                    {
                         currentNamedACLField.setText(selectedACLName);
                    }
                    else
                    {
                        Object obj = null;
                        IMANComponentACLType aclTypeComp = null;
                        IMANComponentACL aclComp = null;
                        try
                        {
                            aclTypeComp = (IMANComponentACLType)session.getTypeComponent("AM_ACL");
                            aclComp = aclTypeComp.find(selectedACLName);
                        }
                        catch ( IMANException imanex )
                        {
                            String invalidNamedACLStr1 = registry.getString(INVALID_NAMED_ACL_STR_1_MSG_REG_KEY);
                            String invalidNamedACLStr2 = registry.getString(INVALID_NAMED_ACL_STR_2_MSG_REG_KEY);
                            String msg = invalidNamedACLStr1+selectedACLName+invalidNamedACLStr2;
                            new MessageBox( msg, registry.getString(INVALID_NAMED_ACL_TITLE_REG_KEY), MessageBox.ERROR).setVisible( true );
                            return;
                        }
                        if (aclComp != null)
                        {
                            currentNamedACLField.setText(selectedACLName);
                        }
                    }
                }
            });
        // Takes the editable flag current at build time; setEdit changes it later.
        assignButton.setEnabled( editable );

        assignedACLNameLabel = new JLabel(registry.getString("assignedACLName.LABEL"));
        Dimension dim = assignedACLNameLabel.getPreferredSize();
        dim.width += 5;
        assignedACLNameLabel.setPreferredSize(dim);
        JPanel result = new JPanel ( new FlowLayout(FlowLayout.LEFT,0,0));
        result.add( assignedACLNameLabel );
        result.add( currentNamedACLField );
        result.add(Box.createHorizontalStrut(65));
        result.add( assignButton );
        result.setBorder( BorderFactory.createCompoundBorder(
                BorderFactory.createLoweredBevelBorder(),
                BorderFactory.createEmptyBorder(15, 20, 20, 10) ) );
        return result;
    }

    /**
     * Keeps its own copy, so later changes to the caller's array do not reach the cache; null
     * clears it.
     */
    private void setReceivers (IMANComponent[] receivers)
    {
        if (receivers != null)
        {
            this.receivers = new IMANComponent[receivers.length];
            for (int i = 0, length = receivers.length; i < length; ++i)
            {
                this.receivers[i] = receivers[i];
            }
        }
        else
        {
            this.receivers = null;
        }
    }

    /**
     * Keeps its own copy of the parts; DurationDialog compares this copy with what it sent to tell
     * whether the write succeeded.
     */
    public void setDurationString(String[] durationString)
    {
        if ( durationString == null )
        {
            this.durationString = null;
        }
        else
        {
            this.durationString = new String[durationString.length];
            for (int i = 0, length = durationString.length; i < length; ++i)
            {
                this.durationString[i] = durationString[i];
            }
        }
    }

    /**
     * Writes the parts to the task or template. At runtime in the pending or unassigned state it
     * also clears the due date on the task, the button and the cache. The cache is updated only
     * when no server error occurred.
     */
    public void addDuration( String[] durationString )
    {
        if ( runtime && task != null )
        {
            try
            {
                task.setDuration(durationString);
                if ( validateTaskState( IMANTaskState.PENDING ) || 
                     validateTaskState(IMANTaskState.UNASSIGNED)  )
                {
                    task.setDueDate(null);
                    dueDateButton.setDate((Date)null);
                    setDueDate( null );
                }
            }
            catch ( IMANException imanex )
            {
                new MessageBox(imanex).setVisible(true);
                return;
            }
        }
        else if ( !runtime && taskDef != null )
        {
            try
            {
                taskDef.setDuration(durationString);
            }
            catch ( IMANException imanex )
            {
                new MessageBox(imanex).setVisible(true);
                return;
            }
        }
        setDurationString( durationString );
    }

    public String[] getDurationString()
    {
        return durationString;
    }

    /**
     * Builds a new NamedACLPanel with the update strip below it in a 694x350 container. Each call
     * replaces namedACLPanel, so the sync methods and setEdit act on the latest one; at runtime
     * the ACL panel is read-only.
     */
    public JPanel getACLPanel()
    {
        JPanel aclUpdatePanel = getACLUpdatePanel();

        // Construct the NamedACLPanel
        namedACLPanel = new NamedACLPanel( session, true );
        namedACLPanel.setTypePanelChangable(true);
        if (runtime)
        {
            namedACLPanel.setReadWrite(false);
        }
        JPanel namedACLContainer = new JPanel(new BorderLayout());
        namedACLContainer.add( namedACLPanel, BorderLayout.CENTER );
        namedACLContainer.add( aclUpdatePanel, BorderLayout.SOUTH );
        Dimension dim = new Dimension(694, 350);
        namedACLContainer.setPreferredSize(dim);
        return namedACLContainer;
    }

    /**
     * Builds a fresh ConditionPanel and stores its panel in conditionPopupPanel; the
     * conditionPanel field is not replaced here.
     */
    public JPanel getConditionPopupPanel()
    {
        ConditionPanel condPanel = null;
        if ( runtime )
        {
            condPanel = new ConditionPanel( task, runtime, editable);
        }
        else
        {
            condPanel = new ConditionPanel( taskDef, runtime, editable);
        }
        Object[][] handlers = condPanel.getConditionHandlers();
        conditionPopupPanel = condPanel.getConditionPanel(handlers);
        return conditionPopupPanel;
    }

    /** Listener for the combo boxes; the box kind selects the action. */
    private class ComboBoxListener implements ActionListener
    {
        /**
         * One of the CB_ constants, chosen when the listener is created.
         */
        int box;

        public ComboBoxListener(int box)
        {
            this.box = box;
        }


        /**
         * Dispatches on the kind fixed at construction; the event source is cast to
         * SearchableComboBox, so only such boxes may use this listener.
         */
        public void actionPerformed(ActionEvent e)
        {
            SearchableComboBox source = (SearchableComboBox)e.getSource();
            switch (box)
            {
                case CB_icon:
                    DEBUG( "Icon comboBox selection made");
                    handleIconAction( source );
                    break;
                case CB_status:
                    DEBUG( "Status comboBox selection made");
                    handleStatusAction( source );
                    break;
                case CB_type:
                    DEBUG( "Type comboBox selection made");
                    handleTypeAction( source );
                    break;
                case CB_condition_result:
                    DEBUG( "Condition comboBox selection made");
                    handleConditionResultAction( source );
                    break;
                default:
                    break;
            }
        }

        public void handleIconAction( SearchableComboBox source )
        {
            int selectedIndex;

            try
            {
                selectedIndex = source.getSelectedIndex();
                // The selected index is also the index into iconNamesVector; with no selection
                // (-1) nothing is written.
                if ( selectedIndex > -1 && iconNamesVector.size() > 0 )
                {
                    String iconKey = (String)iconNamesVector.elementAt(selectedIndex);
                    taskDef.setIconKey(iconKey);
                }
            }
            catch (IMANException e)
            {
                new MessageBox(e).setVisible(true);
                return;
            }
        }

        public void handleStatusAction( SearchableComboBox source )
        {
            Object selectedItem = source.getSelectedItem();
            String[] statusArg = new String[1];
            // The selected name becomes the handler's only argument; choosing the empty first
            // entry writes "".
            statusArg[0] = (String)selectedItem;

            try
            {
                createStatusActionHandler.setArguments(statusArg);
            }
            catch (IMANException e)
            {
                new MessageBox(e).setVisible(true);
                return;
            }
        }

        public void handleTypeAction( SearchableComboBox source )
        {
            Object selectedItem = source.getSelectedItem();

            try
            {
                // Writes task_type only when the chosen name differs from the template's current
                // type.
                if ( !taskDef.getType().equals((String)selectedItem) )
                {
                    taskDef.setProperty("task_type", (String)selectedItem);
                }
            }
            catch (IMANException e)
            {
                new MessageBox(e).setVisible(true);
                return;
            }
        }

        public void handleConditionResultAction( SearchableComboBox source )
        {
            // The stored text is read before any check. Example: stored unset and the user picks
            // the true text, so the warning is shown, "1" is written, and updateConditionResult
            // reselects and locks the box if the task is completed.
            String condition = getCondition();
            Object selected = source.getSelectedItem();
            String selectedItem = (String)selected;

            try
            {
                // A completed task with a set result is ignored; updateConditionResult has already
                // disabled the box in that case.
                if ( task.getState() == IMANTaskState.COMPLETED &&
                     !getCondition().equals( unsetCondition ) )
                {
                    return;
                }
                else
                {
                    if ( condition.equals( selectedItem ) )
                    {
                        return; // No need to change it's current value, since it's the same.
                    }
                    else
                    {
                        // The warning appears only when moving from unset to a set value; changes
                        // between true and false are written without it.
                        if ( condition.equals( unsetCondition ) &&
                             !selectedItem.equals( unsetCondition ) )
                        {
                            MessageBox  msgBox = new MessageBox(registry.getString(CONDITION_OVERRIDE_WARNING_MSG_REG_KEY),
                                registry.getString(CONDITION_OVERRIDE_WARNING_TITLE_REG_KEY), MessageBox.WARNING);
                            msgBox.setModal(true);
                            msgBox.setVisible(true);
                        }
                        if ( selectedItem.equals( falseCondition ) )
                        {
                            task.setProperty( "condition_result", "0" );
                        }
                        else if ( selectedItem.equals( trueCondition ) )
                        {
                            task.setProperty( "condition_result", "1" );
                        }
                        else if ( selectedItem.equals( unsetCondition ) )
                        {
                            task.setProperty( "condition_result", "2" );
                        }
                    }
                }
            }
            catch (IMANException e)
            {
                new MessageBox(e).setVisible(true);
                return;
            }
            updateConditionResult();
        }
    }

    /**
     * Checks a quorum entered for a select-signoff template against the total number of reviewers
     * and stores it on the template; a value above the total is reverted to the stored quorum.
     */
    private class QuorumListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            String type = getTaskType();
            if ( type.equals( "EPMSelectSignoffTaskTemplate" ) &&
                 editable )
            {
                Integer quorum = null;
                IMANComponentSelectSignoffTaskTemplate selectSignoffTemplate = (IMANComponentSelectSignoffTaskTemplate)taskDef;
                String quorumStr = quorumText.getText();
                // Empty text means 0 and "All" means -1; anything else is parsed as a number.
                // Example: profiles needing 2 and 3 signoffs total 5, so 6 is rejected and the
                // field reset, 4 is stored, and "All" (-1) passes the check.
                if ( quorumStr.equals( "" ) )
                {
                    quorum = new Integer( "0" );
                }
                else if ( quorumStr.equals( "All" ) )
                {
                    quorum = new Integer( -1 );
                }
                else
                {
                    quorum = new Integer( quorumStr );
                }
                int intQuorum = quorum.intValue();
                int totalNumberOfReviewers = calculateTotalNumberOfReviewers();
                if ( totalNumberOfReviewers == Integer.MAX_VALUE ) return;
                try
                {
                    if ( intQuorum > totalNumberOfReviewers )
                    {
                        Integer quorumInt = new Integer(intQuorum);
                        Integer totalNumberOfReviewersInt = new Integer(totalNumberOfReviewers);
                        String msg = registry.getString(INVALID_NUMBER_OF_REVIEWERS_STR_1_MSG_REG_KEY);
                        msg += quorumInt.toString();
                        msg += registry.getString(INVALID_NUMBER_OF_REVIEWERS_STR_2_MSG_REG_KEY);
                        msg += totalNumberOfReviewersInt.toString();
                        msg += registry.getString(INVALID_NUMBER_OF_REVIEWERS_STR_3_MSG_REG_KEY);
                        MessageBox msgBox = new MessageBox(msg,
                            registry.getString(INVALID_NUMBER_OF_REVIEWERS_REG_TITLE_KEY), MessageBox.INFORMATION);
                        msgBox.setModal(true);
                        msgBox.setVisible(true);

                        // Reset previous quorum value
                        int previousQuorum = selectSignoffTemplate.getQuorum();
                        Object num = null;
                        String quorumNum = "";
                        if ( previousQuorum == -1 )
                        {
                            quorumNum = "All";
                        }
                        else
                        {
                            quorumNum = String.valueOf(previousQuorum);
                        }
                        quorumText.setText(quorumNum);
                    }
                    else
                    {
                        // Only templates are written; at runtime a valid value is left in the
                        // field without being stored.
                        if ( !runtime )
                        {
                            selectSignoffTemplate.setQuorum(quorum);
                        }
                    }
                }
                catch ( IMANException imanex )
                {
                    new MessageBox(imanex).setVisible(true);
                    return;
                }
            }
        }

        private int calculateTotalNumberOfReviewers()
        {
            // Sums getNumberToSignoff over all signoff profiles. On failure it returns
            // Integer.MAX_VALUE, and the caller leaves the quorum alone.
            int totalNumber = 0;
            try
            {
                Object obj = null;
                IMANComponentProfile[] profiles = null;
                if ( runtime )
                {
                    profiles = task.getSignoffProfiles();
                }
                else
                {
                    profiles = ((IMANComponentSelectSignoffTaskTemplate)taskDef).getSignoffProfiles();
                }
                // Adds getNumberToSignoff of every profile; with no profiles the total is 0, so
                // any positive quorum is rejected.
                for (int i=0; i<profiles.length; i++)
                {
                    IMANComponentProfile profile = profiles[i];
                    totalNumber = totalNumber + profile.getNumberToSignoff();
                }
            }
            catch ( IMANException imanex )
            {
                new MessageBox(imanex).setVisible(true);
                return Integer.MAX_VALUE;
            }
            return totalNumber;
        }
    }

    /**
     *
     * This class maps a panel state to the position in which a panel is to be displayed.
     */
    private class PanelPosition
    {
        /**
         * Panel-state name, or "" for any state, paired with the position recorded for it.
         */
        private String taskType;
        private int position;

        public PanelPosition( String taskType, int position )
        {
            this.taskType = taskType;
            this.position = position;
        }
    }

    /**
     *
     * This class provides all info necessary to manage contents of pane.
     */
    private class PanelStorage
    {
        /**
         * currentPosition is the 1-based slot the panel sits in, or -1 when it is not placed.
         */
        private JPanel panel;
        private int panelType;
        /**
         * Permanent rows show in every state and have no positions array.
         */
        private boolean permanent;
        private int permanentPosition;
        private PanelPosition[] positions;
        private int currentPosition;

        public PanelStorage( int panelType, JPanel panel,
                     boolean permanent, int permanentPosition,
                     PanelPosition[] positions, int currentPosition )
        {
            this.panel = panel;
            this.panelType = panelType;
            this.permanent = permanent; // true if panel is permanently displayed
            this.permanentPosition = permanentPosition;
            this.positions = positions; // allowable positions for panel display
            this.currentPosition = currentPosition;
        }
    }

    /**
     *
     * This class provides utilities for managing the pane contents.
     */
    private class PanelMgr
    {
        /**
         * parentPanels and childPanels hold, per slot, the slot container and the panel now inside
         * it; currentPanels the storage entry last placed in each slot; lineup the occupancy
         * flags; masterPanelInfoList the registered rows in display order.
         */
        private Vector parentPanels = new Vector();
        private Vector childPanels = new Vector();
        private int numOfPositions = 0;
        private Vector masterPanelInfoList = new Vector();
        private Vector currentPanels = new Vector();
        private Vector lineup = new Vector();
        /**
         * Panel state for which rows were last laid out; starts as "EPMTask" so load shows the
         * default rows.
         */
        private String newTaskType = "EPMTask"; // default
        private JPanel topPanel;

        /**
         * The slots are built once here; their count cannot change afterwards.
         */
        public PanelMgr( int numOfPositions )
        {
            this.numOfPositions = numOfPositions;
            initialize();
        }

        /**
         * The order of registration is the order of display.
         */
        public void register( PanelStorage entry )
        {
            masterPanelInfoList.add( entry );
        }

        public void load()
        {
            setPanels(newTaskType);
        }

        public JPanel getPanel()
        {
            return topPanel;
        }

        /**
         * Shows the panels displayable for the given panel state,
         * in registration order, in the consecutive positions.
         */
        public void setPanels( String type )
        {
            // The number of panels shown for one state must not exceed numOfPositions, because
            // parentPanels and childPanels are indexed by elemCount. A signoff template, for
            // example, shows seven panels and fills seven of the eight template slots: named ACL, task
            // type, icons, quorum, duration, recipients and the show-in-process-stage box.
            newTaskType = type;
            resetLineup(); // start lineup fresh

            // Each shown panel goes into slot elemCount + 1, so the number from displayable only
            // decides whether a panel shows. Example: a running task in
            // CONDITION_RESULT_PATH_STATE fills slots 1 to 10 with state, responsible party, named
            // ACL, query, condition result, condition path, due date, duration, recipients and the
            // show-in-process-stage box, which lands in slot 10 despite its recorded position 1.
            int postionTentaive = 0;
            int position;
            int elemCount = 0;

            PanelStorage panelInfo;
            Enumeration e = masterPanelInfoList.elements();
            while (e.hasMoreElements())
            {
                // set the panel content if visible by type

                panelInfo = (PanelStorage)e.nextElement();
                position = displayable(panelInfo);
                // skip if panel is not permanent and excluded for current task type
                if ( position != -1 )
                {
                    postionTentaive = elemCount+1;
                    // A panel already in this slot stays; only a different panel triggers the
                    // swap.
                    if (postionTentaive != panelInfo.currentPosition)
                    {
                        // remove all panels at current position first
                        (((JPanel)(parentPanels.elementAt(elemCount)))
                            ).remove(
                            (JPanel)childPanels.elementAt(elemCount));

                        // The panel that occupied the slot is marked unplaced, so it is added
                        // again the next time it is shown.
                        if (elemCount < currentPanels.size())
                        {
                            ((PanelStorage)currentPanels.elementAt(elemCount)).currentPosition = -1;
                        }
                        // set panel at new position
                        (((JPanel)(parentPanels.elementAt(elemCount)))
                            ).add(panelInfo.panel, BorderLayout.CENTER);
                        // childPanels must track the new content, since the next swap removes
                        // whatever it records for this slot.
                        childPanels.setElementAt(panelInfo.panel, elemCount);

                        // set the current position of panelInfo correctly
                        panelInfo.currentPosition = postionTentaive;

                        // get up-to-date current panels info
                        if (elemCount < currentPanels.size())
                        {
                            currentPanels.setElementAt(panelInfo, elemCount);
                        }
                        else
                        {
                            currentPanels.addElement(panelInfo);
                        }
                    }

                    // set the correct panel content for the new task type
                    setLineupElement(elemCount+1, true);  // mark the panel position as occupied
                    // Every shown row is refreshed on every layout, including rows that stayed in
                    // place.
                    update(panelInfo);
                    elemCount++;
                }
            }
            // insure that all contents are displayed correctly
            Enumeration panels = childPanels.elements();
            JPanel panel;
            while (panels.hasMoreElements())
            {
                panel = ((JPanel)panels.nextElement());
                panel.revalidate();
                panel.repaint();
            }
            panels = parentPanels.elements();
            while (panels.hasMoreElements())
            {
                panel = ((JPanel)panels.nextElement());
                panel.revalidate();
                panel.repaint();
            }
        }

        /**
         * Builds numOfPositions BorderLayout slots stacked vertically in topPanel, each holding a
         * strut placeholder and an unoccupied lineup flag.
         */
        private void initialize()
        {
            JPanel panel;
            JPanel contentPanel = null;
            topPanel = new JPanel();
            topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
            for (int i=0; i<numOfPositions; i++)
            {
                panel = new JPanel( new BorderLayout() );
                topPanel.add( panel );
                parentPanels.add(panel);
                contentPanel = getStrutPanel();
                panel.add(contentPanel, BorderLayout.CENTER);
                childPanels.add(contentPanel);
                lineup.addElement(new Boolean(false));
            }
        }

        /**
         * Positions are 1-based; setLineupElement subtracts one to index lineup.
         */
        private void resetLineup()
        {
            for (int i = 0; i < lineup.size(); i++)
            {
                setLineupElement(i+1, false);
            }
        }

        /**
         * Returns the position of the panel for the current task type,
         * or -1 if the panel is not displayed for it.
         */
        private int displayable(PanelStorage panelInfo)
        {
            // Permanent rows always show; the others show at the first entry whose state matches
            // or is "", and return -1 otherwise.
            if (panelInfo.permanent)
            {
                return panelInfo.permanentPosition;
            }

            int requestedPosition = -1;
            String type;
            PanelPosition position;
            for (int j = 0; j < panelInfo.positions.length; j++)
            {
                position = panelInfo.positions[j];
                type = position.taskType;
                if ( type.equals(newTaskType) || type.equals("") )
                {
                    requestedPosition = position.position;
                    break;
                }
            }
            return requestedPosition;
        }

        /**
         * Runs the refresh tied to a row's panel type; rows not listed need no refresh here.
         */
        private void update(PanelStorage panelInfo)
        {
            switch(panelInfo.panelType)
            {
                case SIGNOFF_QUORUM_PANEL :
                    updateQuorum();
                    break;

                case STATUS_PANEL :
                    updateStatus();
                    break;

                case CONDITION_QUERY_PANEL :
                    // Once the full query panel exists it is reloaded from the current template;
                    // before that only the button text is set.
                    if (isQueryLoaded())
                    {
                        updateQuery();
                    }
                    else
                    {
                        updateQueryButtonLabel();
                    }
                    break;

                case CONDITION_RESULT_PANEL :
                    updateConditionResult();
                    break;

                case CONDITION_PATH_PANEL :
                    updateConditionPath();
                    break;

                default :
                    break;
            }
        }

        private void setLineupElement(int position, boolean status)
        {
            lineup.setElementAt(new Boolean(status), position-1);
        }

        /**
         * Creates a strut panel.
         * The Y_AXIS panel size corresponds to the space required for a single display element.
         */
        private JPanel getStrutPanel()
        {
            // 31 pixels high; a slot without a row still holds this strut.
            int yDim = 31;
            JPanel contentPanel = new JPanel( new BorderLayout() );
            contentPanel.add(Box.createVerticalStrut(yDim), BorderLayout.NORTH);
            return contentPanel;
        }
    }

    /**
     * This class sub-classes DateButton to tie the calendar events
     * to the load/save actions on the task.
     */
    private class DueDateButton extends DateButton
    {
        /**
         * The owning panel, whose addDueDate receives every OK and Clear.
         */
        private TaskAttributesPanel attrPan;

        private DueDateButton( TaskAttributesPanel attrPan, Date date )
        {
            super( date, "d-MMM-yyyy HH:mm:ss", false );
            this.attrPan = attrPan;
        }

        /**
         * Lays out the calendar with OK and Clear buttons. Calendar changes update the button's
         * date at once, but the task is written only on OK or Clear.
         */
        public void initPopupWindow()
        {
            getPanel().add( BorderLayout.CENTER, calendarPanel );

            calendarPanel.addChangeListener(
                new ChangeListener()
                {
                    public void stateChanged( ChangeEvent event )
                    {
                        setDate( calendarPanel.getTime() );
                    }
                });

            Registry registry = Registry.getRegistry( this );
            JButton ok = new JButton( registry.getString( "ok" ) );
            ok.setFont( getFont() );
            ok.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent event )
                    {
                        // Fires the calendar change first so the date picked last is set before it
                        // is written.
                        calendarPanel.fireStateChanged();
                        updateText();
                        postDown();
                    }
                });

            JButton clear = new JButton( registry.getString( "clear" ) );
            clear.setFont( getFont() );
            clear.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent event )
                    {
                        // Clear passes null, which addDueDate writes to the task as a removed due
                        // date.
                        setDate( (Date)null );
                        updateText();
                        postDown();
                    }
                });

            JPanel buttonPanel = new JPanel( new ButtonLayout() );
            buttonPanel.add( "left", ok );
            buttonPanel.add( "middle", clear );
            getPanel().add( BorderLayout.SOUTH, buttonPanel );
        }

        /**
         * Writes the current date, null after Clear, through the owning panel, then refreshes the
         * button text.
         */
        private void updateText()
        {
            if (date == null)
            {
                attrPan.addDueDate(null);
            }
            else
            {
                attrPan.addDueDate(date);
            }
            updateButtonText();
        }

        /**
         * Opens the popup and then tears it off with an empty title.
         */
        public void postUp()
        {
            super.postUp();
            setPopupTitle("");
            tearoff();
        }
    }

    /**
     *  Display a modal dialog to perform duration selection.
     *  The duration is stored when the dialog is confirmed.
     */
    public class DurationDialog extends AbstractAIFDialog
    {

        /**
         * One field per duration part, in the order years, weeks, days, hours, minutes used by the
         * stored array.
         */
        private iTextField year;
        private iTextField week;
        private iTextField day;
        private iTextField hour;
        private iTextField minute;
        private Frame parent;
        private TaskAttributesPanel attrPan = null;

        /**
         * Modal; constructDlg builds the fields and fills them from the given parts.
         */
        private DurationDialog( Frame parent, TaskAttributesPanel attrPan, String[] duration )
        {
            super(parent, true );
            this.parent = parent;
            this.attrPan = attrPan;
            constructDlg( this.parent, duration );
        }

        private void constructDlg( Frame parent , String[] duration )
        {
            Registry registry = Registry.getRegistry( this );
            String title = registry.getString("durationDialog.TITLE");
            setTitle(title);

            JPanel mainPanel = new JPanel( new BorderLayout() );
            mainPanel.setBorder(BorderFactory.createEtchedBorder());
            getContentPane().add( mainPanel );

            FilterDocument numericDoc;
            // Each field needs its own document, since a Swing document holds the text of the one
            // field it backs.
            numericDoc = new FilterDocument( "0123456789", 2 );
            year =  new iTextField( numericDoc, "", 2 );

            numericDoc = new FilterDocument( "0123456789", 3 );
            week = new iTextField( numericDoc, "", 3 );

            numericDoc = new FilterDocument( "0123456789", 4 );
            day = new iTextField( numericDoc, "", 4 );

            numericDoc = new FilterDocument( "0123456789", 4 );
            hour = new iTextField( numericDoc, "", 4 );

            numericDoc = new FilterDocument( "0123456789", 5 );
            minute = new iTextField( numericDoc, "", 5 );
            year.requestFocus();

            JPanel contentPanel = new JPanel( new GridLayout( 5,2 ) );
            contentPanel.add( year );
            contentPanel.add( new javax.swing.JLabel( "years", SwingConstants.CENTER ) );
            contentPanel.add( week );
            contentPanel.add( new javax.swing.JLabel( "weeks", SwingConstants.CENTER ) );
            contentPanel.add( day );
            contentPanel.add( new javax.swing.JLabel( "days", SwingConstants.CENTER ) );
            contentPanel.add( hour );
            contentPanel.add( new javax.swing.JLabel( "hours", SwingConstants.CENTER ) );
            contentPanel.add( minute );
            contentPanel.add( new javax.swing.JLabel( "minutes", SwingConstants.CENTER ) );
            // Prefills from the cached parts; anything other than five parts leaves every field
            // blank.
            setAllText( duration );

            JButton okBtn = new JButton( registry.getString("OK"));
            okBtn.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
            JButton clearBtn = new JButton( registry.getString("Clear"));
            JButton cancelBtn = new JButton( registry.getString("Cancel"));

            JPanel buttonPanel = new JPanel( new ButtonLayout() );
            buttonPanel.add( okBtn );
            buttonPanel.add( clearBtn );
            buttonPanel.add( cancelBtn );

            mainPanel.add( BorderLayout.NORTH, contentPanel );
            mainPanel.add( BorderLayout.SOUTH, buttonPanel );

            okBtn.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        getInfoAndCloseDlg();
                    }
            });
            clearBtn.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed( ActionEvent e )
                    {
                        setAllText(null);
                    }
            });

            cancelBtn.addActionListener( new IC_DisposeActionListener() );

            pack();
            centerToScreen( 1.7, 1.0 );
            year.requestFocus();


        }

        /**
         * Builds five numeric parts from the fields, with blank or "0" counting as zero. If every
         * part is zero the duration is sent as an empty array, which clears it; otherwise all five
         * parts are sent, zeros included. Example: weeks 2 and hours 4 give {"0","2","0","4","0"}
         * and the text "0 yrs 2 wks 0 days 4 hrs 0 mins ".
         */
        private void getInfoAndCloseDlg()
        {
            String durationText = "";
            String[] durations = new String[ 0 ];
            boolean isEmpty = true;

            Integer[] duration = new Integer[5];
            duration[0] = new Integer("0"); // years
            duration[1] = new Integer("0"); // weeks
            duration[2] = new Integer("0"); // days
            duration[3] = new Integer("0"); // hours
            duration[4] = new Integer("0"); // minutes
            if ( !year.getText().equals("") && !year.getText().equals("0") )
            {
                duration[0] = new Integer(year.getText());
                isEmpty = false;
            }
            if ( !week.getText().equals("") && !week.getText().equals("0") )
            {
                duration[1] = new Integer(week.getText());
                isEmpty = false;
            }
            if ( !day.getText().equals("") && !day.getText().equals("0") )
            {
                duration[2] = new Integer(day.getText());
                isEmpty = false;
            }
            if ( !hour.getText().equals("") && !hour.getText().equals("0") )
            {
                duration[3] = new Integer(hour.getText());
                isEmpty = false;
            }
            if ( !minute.getText().equals("") && !minute.getText().equals("0") )
            {
                duration[4] = new Integer(minute.getText());
                isEmpty = false;
            }
            if ( isEmpty ) {
                durations = new String[0];
            }
            else
            {
                durationText = duration[0].toString() + " yrs " +
                               duration[1].toString() + " wks " +
                               duration[2].toString() + " days " +
                               duration[3].toString() + " hrs " +
                               duration[4].toString() + " mins ";
                durations = new String[5];
                durations[0] = duration[0].toString();
                durations[1] = duration[1].toString();
                durations[2] = duration[2].toString();
                durations[3] = duration[3].toString();
                durations[4] = duration[4].toString();
            }
            // Resolves to the enclosing panel's addDuration, the same panel as attrPan because
            // startDurationDialog passes this.
            addDuration( durations );
            // The cached parts equal what was sent only if addDuration stored them, so after a
            // server error the field keeps its old text. A successful clear caches an empty array,
            // which matches too and blanks the field.
            if ( Arrays.equals( attrPan.getDurationString(), durations ) )
            {
                attrPan.currentDurationField.setText(durationText);
            }
            setVisible(false);
        }

        private void setAllText( String[] duration )
        {
            // Clear calls this with null, blanking the fields without writing anything; OK is
            // still needed to store the cleared duration.
            if (duration == null || duration.length != 5)
            {
                year.setText( "" );
                week.setText( "" );
                day.setText( "" );
                hour.setText( "" );
                minute.setText( "" );
            }
            else
            {
                year.setText( duration[0] );
                week.setText( duration[1] );
                day.setText( duration[2] );
                hour.setText( duration[3] );
                minute.setText( duration[4] );
            }
        }
    }

    private class DurationKeyListener implements KeyListener
    {
        /**
         * Every typed character is consumed before the switch, so typing does not change the
         * duration field's text.
         */
        public void keyTyped( KeyEvent event )
        {
            event.consume();
            switch( event.getKeyChar() )
            {
                // Back Space
                case 8:
                    event.consume();
                    break;
                // Delete
                case 127:
                    event.consume();
                    break;
                default:
                    break;
            }
        }

        /**
         * Backspace and Delete are consumed on key press as well, because a text field acts on
         * them when the key is pressed rather than through a typed character.
         */
        public void keyPressed( KeyEvent event )
        {
            switch( event.getKeyCode() )
            {
                // Back Space
                case 8:
                    event.consume();
                    break;
                // Delete
                case 127:
                    event.consume();
                    break;
                default:
                    break;
            }
        }

        public void keyReleased( KeyEvent event ) {}
    }
}
