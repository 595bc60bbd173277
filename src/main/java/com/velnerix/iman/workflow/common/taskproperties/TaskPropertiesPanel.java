/*
 * Displays a workflow task or task template's name and instructions, and gives access to its
 * attributes, attachments, handlers and signoffs, either through a row of buttons (panel mode) or
 * through a tabbed pane whose subpanels are built on first display. The constructors pick runtime
 * mode (task) or template mode (taskDef), set the signoff state, register for session component
 * events, build the widgets and then queue loading of the data. Reads and writes against the
 * server are queued as session operations, while widget changes are posted to the Swing event
 * thread. A two-slot cache holds the last loaded or committed name and instructions, so commits
 * send only changed text and a refused edit can be put back. Component events for the shown object
 * refresh or clear the panel, and closeSignaled commits (tabbed mode only) and unregisters the
 * listener.
 */
package com.velnerix.iman.workflow.common.taskproperties;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSelectSignoffTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.common.condition.ConditionFlowLine;
import com.velnerix.iman.workflow.processviewer.ProcessViewerApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TaskPropertiesPanel class. This class is the main panel for looking at, and changing attributes of Tasks and
 * TaskTemplates enabling the user to manage the details of individual Tasks.
 * 
 * Attributes are:
 * <ul>
 * <li>Task(IMANComponentTask)
 * <li>TaskTemplate(IMANComponentTaskTemplate)
 * <li>Edit(boolean)
 * <li>Mode (button panel or tabbed display)
 * </ul>
 * 
 */
public class TaskPropertiesPanel extends AbstractTaskPropertiesPanel
        implements InterfaceTaskProperties, InterfaceAIFComponentEventListener, InterfaceSignalOnClose {
    /**
     * Declared first because the field initializers below read their labels and icons from it, and
     * Java runs field initializers in textual order.
     */
    private Registry reg = Registry.getRegistry(this);

    // ~ Instance fields ///////////////////////////////////////////////////////////////////
    private Vector cache; // Cache for maintaing a reference to the original name & instruction

    private JLabel taskNameLabel = new JLabel(reg.getString("taskNameLabel")); // for task name label

    private String instructionsLabel = reg.getString("instructionsLabel");

    private String descriptionLabel = reg.getString("propDescriptionLabel");

    private Icon attrIcon = reg.getImageIcon("attributes.ICON");

    private Icon attachIcon = reg.getImageIcon("attachments.ICON");

    private Icon handlerIcon = reg.getImageIcon("handlers.ICON");

    private Icon signoffIcon = reg.getImageIcon("signoffs.ICON");

    /**
     * In panel mode setNameAndInstruction swaps this field for a new instance on every refresh, so
     * the name listeners are moved to each replacement rather than staying on the first instance.
     */
    private iTextField taskNameText = new iTextField(0, 32, false);

    private iTextArea taskInstructText = new iTextArea(3, 20, 240, false);

    private javax.swing.JScrollPane textAreaScrollPane;

    /**
     * Created only in tabbed mode. Its tabs start with placeholder panels that updateTab replaces
     * the first time each tab is shown.
     */
    private JTabbedPane tabbedPane; // the tab panes for subpanels

    /**
     * Subpanels built on demand by updateTab in tabbed mode. Each stays null until its tab is
     * first shown, which is why every forwarding call checks for null first.
     */
    private JPanel attrPane = null;

    /**
     * Created only in panel mode by initUI; updateStagePanel toggles its visibility.
     */
    private JPanel stagePane = null;

    private JPanel attachPane = null;

    private JPanel handlerPane = null;

    private JPanel signoffPane = null;

    /**
     * The buttons exist only in panel mode, and attachButton is created only for runtime tasks.
     */
    private TaskPropertiesButton attrButton = null;

    private TaskPropertiesButton attachButton = null;

    private TaskPropertiesButton handlerButton = null;

    private TaskPropertiesButton signoffButton = null;

    /**
     * Tab positions assigned by addTabbedPane in the order the tabs are added; -1 means that tab
     * was not added.
     */
    private int attrIndex = -1;

    private int attachIndex = -1;

    private int handlerIndex = -1;

    private int signoffIndex = -1;

    /**
     * Next free tab position, advanced each time addTabbedPane adds a tab.
     */
    private int indexPointer = 0;

    /**
     * True when the shown task or template is of a select-signoff type. It decides whether the
     * signoff tab is added and whether the signoff button is enabled.
     */
    private boolean selectSignoff = false;

    /**
     * Holds the instructions scroll pane. Its titled border shows the description label for an
     * object without a parent and the instructions label otherwise.
     */
    private JPanel box;

    private AbstractAIFUIApplication application; // reference to the main app

    /**
     * Wired up only by addStageArea, which runs only in panel mode. Checking it moves the template
     * root's stage after the user confirms.
     */
    private JCheckBox avCheckBox = new JCheckBox(); // check box to pass a template to the AV stage

    /**
     * Set by the template updateTask in panel mode, so that processComponentEventsRequest runs the
     * signoff button's tree check on the Swing thread and then clears the flag.
     */
    boolean updateSignoff = false;

    /**
     * Holds the name label and field. In panel mode the field inside it is replaced on each
     * refresh.
     */
    private JPanel taskNamePanel;

    /**
     * Guards that let monitorTaskName and monitorTaskInstruction attach their listeners at most
     * once. taskNameBeingMonitored also tells setNameAndInstruction to move the name listeners
     * onto a replacement field.
     */
    private boolean taskNameBeingMonitored = false;

    private boolean taskInstructionBeingMonitored = false;

    /**
     * Kept as fields so the same instances can be removed from an old name field and added to its
     * replacement.
     */
    private TaskNameFocusListener taskNameFocusListener;

    private TaskNameActionListener taskNameActionListener;

    /**
     * The template shown before the last setTask(template) call, with checkPrevTask marking that
     * such a switch is pending. While the flag is set, focus-lost handlers write to this template,
     * and setNameAndInstruction clears both values after its refresh.
     */
    private IMANComponentTaskTemplate prevTaskDef = null;

    private boolean checkPrevTask = false;

    /**
     * Set when either text field gains focus. Together with checkPrevTask it lets
     * setNameAndInstruction write unsaved edits back to the previous template.
     */
    private boolean changeCanidate = false;

    /**
     * Sizes used by initUI: panel mode keeps its computed height with the embedded width, and
     * tabbed mode uses the fixed dialog width and height.
     */
    private static final int embeddedPreferredWidth = 230;

    private static final int dialogPreferredWidth = 525;

    private static final int dialogPreferredHeight = 455;

    // used to manage cache
    private final int CACHE_name = 0;

    private final int CACHE_instruct = 1;

    /**
     * Registry keys for the busy messages of queued operations and for the empty-name notice.
     */
    private final String INITIALIZING_TASK_PROPERTIES_PANEL_MSG_REG_KEY =
            "initializingTaskPropertiesPanelMessage";

    private final String UPDATING_TASK_PROPERTIES_PANEL_MSG_REG_KEY =
            "updatingTaskPropertiesPanelMessage";

    private static final String EMPTY_STRING_TASK_NAME_MSG_REG_KEY =
            "emptyStringTaskName.MESSAGE";

    private static final String EMPTY_STRING_TASK_NAME_TITLE_REG_KEY =
            "emptyStringTaskName.TITLE";

    private static final String COMMITTING_TASK_PROPERTIES_DATA_MSG_REG_KEY =
            "committingTaskPropertiesData.MESSAGE";

    private class TaskNameFocusListener
            implements FocusListener {
        /**
         * Runs when the name field loses focus. The write is queued as a session operation rather
         * than done inside the event handler.
         */
        public void focusLost(FocusEvent event) {
            DEBUG("The task name only is being committed");
            // The target is fixed at the moment focus is lost. Right after a template switch, an
            // edit typed on the old template is committed to that template rather than to the
            // newly shown one.
            final IMANComponentTaskTemplate template = checkPrevTask ? prevTaskDef : taskDef;
            session.queueOperation(
                    new AbstractAIFOperation(
                            reg.getString(
                                    COMMITTING_TASK_PROPERTIES_DATA_MSG_REG_KEY)) {
                        public void executeOperation()
                        throws Exception {
                            commitName(template, true);
                        }
                    });
        }

        public void focusGained(FocusEvent event) {
            // Records that the user entered the field, which setNameAndInstruction needs before it
            // writes pending edits to a previous template.
            changeCanidate = true;
        }
    }

    private class TaskNameActionListener
            implements ActionListener {
        /**
         * Pressing Enter commits the name to the currently shown template. Unlike focus loss, it
         * never redirects the write to a previous template.
         */
        public void actionPerformed(ActionEvent event) {
            DEBUG("The task name only is being committed");
            session.queueOperation(
                    new AbstractAIFOperation(
                            reg.getString(
                                    COMMITTING_TASK_PROPERTIES_DATA_MSG_REG_KEY)) {
                        public void executeOperation()
                        throws Exception {
                            commitName(taskDef, true);
                        }
                    });
        }
    }

    /**
     * Header strip placed above each tab subpanel when updateTab builds it.
     */
    private class Banner
            extends JPanel {
        // ~ Instance fields ///////////////////////////////////////////////////////////////
        String title;

        // ~ Constructors //////////////////////////////////////////////////////////////////
        public Banner(String title) {
            this.title = title;
        }

        // ~ Methods ///////////////////////////////////////////////////////////////////////
        /**
         * Overrides JComponent.getPreferredSize(). Sizes the banner to fit its title.
         * Returns: Dimension.
         */
        public Dimension getPreferredSize() {
            // Sized to the title drawn in an italic font two points smaller than the panel's font,
            // plus 8 pixels each way. For example, a 60-pixel-wide title with a 13-pixel line
            // height gives 68 by 21, while a null title gives width 0 and height 15.
            Dimension size = new Dimension(0, 0);
            java.awt.Font font = getFont();
            java.awt.Font italicFont = new java.awt.Font(font.getName(), java.awt.Font.ITALIC, font.getSize() -
            2);
            FontMetrics fm = getFontMetrics(italicFont);
            if (title != null) {
                size.width = fm.stringWidth(title) + 8;
                size.height = fm.getHeight() + 8;
            } else {
                size.height = 15;
            }
            return size;
        }

        /**
         * paints the panel.
         * Returns: void.
         */
        public void paint(Graphics g) {
            Dimension size = getSize();
            // The normal panel painting runs first, so the shaded rectangle and the text drawn
            // afterwards appear on top of it.
            super.paint(g);
            g.setColor(SystemColor.controlShadow);
            // Fills from a 2-pixel inset down to the bottom edge with the shadow color.
            g.fillRect(2, 2, size.width - 4, size.height - 2);
            if (title != null) {
                java.awt.Font orgFont = g.getFont();
                // Uses the same reduced italic font as getPreferredSize, so the text fits the size
                // reported there.
                java.awt.Font italicFont = new java.awt.Font(orgFont.getName(), java.awt.Font.ITALIC, orgFont
                        .getSize() - 2);

                g.setFont(italicFont);
                int height = g.getFontMetrics()
                             .getHeight();
                g.setColor(SystemColor.activeCaptionText);
                // Draws the title with its baseline at line height plus 2, then a rule along the
                // bottom pixel row.
                g.drawString(title, 4, height + 2);
                g.drawLine(2, size.height - 1, size.width - 4, size.height - 1);
            }
        }
    }

    // ~ Constructors //////////////////////////////////////////////////////////////////////

    /**
     * Constructor for IMANComponentTask initialization.
     */
    public TaskPropertiesPanel(
            IMANComponentTask task,
            boolean panelMode,
            AbstractAIFUIApplication application) {
        // The fields are set before initSignoffState because it reads runtime and task.
        // initSignoffState runs before initPanel because the widgets built there read
        // selectSignoff for the signoff tab and button. Editing starts off.
        DEBUG("CONSTRUCTOR: TaskProperties  - IMANComponentTask");
        this.runtime = true;
        this.task = task;
        this.panelMode = panelMode;
        editable = false;
        session = (IMANSession) task.getSession();
        this.application = application;
        initSignoffState();

        /* Attach the panel to listen for component updates. */
        attachListeners();
        initPanel();
    }

    /**
     * Constructor for IMANComponentTaskTemplate initialization.
     */
    public TaskPropertiesPanel(
            IMANComponentTaskTemplate taskDef,
            boolean panelMode,
            AbstractAIFUIApplication application) {
        // Follows the same order as the task constructor, with runtime false so every later branch
        // uses taskDef.
        DEBUG("CONSTRUCTOR: TaskProperties  - IMANComponentTaskTemplate");
        this.runtime = false;
        this.taskDef = taskDef;
        this.panelMode = panelMode;
        editable = false;
        session = (IMANSession) this.taskDef.getSession();
        this.application = application;
        initSignoffState();

        /* Attach the panel to listen for component updates. */
        attachListeners();
        initPanel();
    }

    // ~ Methods ///////////////////////////////////////////////////////////////////////////

    /**
     * Sets the task(running state only) of the panel..
     * Returns: void.
     */
    public void setTask(final IMANComponentTask localTask) {
        // Setting a runtime task is queued as a session operation; the panel and its subpanels
        // refresh when setTaskRequest runs.
        session.queueOperation(
                new AbstractAIFOperation(
                        reg.getString(
                                UPDATING_TASK_PROPERTIES_PANEL_MSG_REG_KEY)) {
                    public void executeOperation()
                    throws Exception {
                        setTaskRequest(localTask);
                    }
                });
    }

    /**
     * Sets the task(template) of the panel..
     * Returns: void.
     */
    public void setTask(final IMANComponentTaskTemplate taskDef) {
        // The previous template is recorded before anything is queued. Focus-lost commits and
        // setNameAndInstruction can then still write pending edits to it once the fields start
        // showing the new one.
        prevTaskDef = this.taskDef;
        checkPrevTask = true;
        this.taskDef = taskDef;
        session.queueOperation(
                new AbstractAIFOperation(
                        reg.getString(
                                UPDATING_TASK_PROPERTIES_PANEL_MSG_REG_KEY)) {
                    public void executeOperation()
                    throws Exception {
                        // Signoff state is refreshed before the buttons or panes are retargeted,
                        // because the tabbed branch below reads selectSignoff.
                        updateSignoffState();
                        setNameAndInstruction();
                        updateStagePanel();

                        // Panel mode retargets the attributes and handlers buttons, and retargets
                        // the signoff button only for select-signoff templates. Templates have no
                        // attachments button.
                        if (panelMode) {
                            attrButton.setTask(TaskPropertiesPanel.this.taskDef, 0);
                            handlerButton.setTask(TaskPropertiesPanel.this.taskDef, 3);

                            if (TaskPropertiesPanel.this.taskDef instanceof IMANComponentSelectSignoffTaskTemplate) {
                                signoffButton.setTask(TaskPropertiesPanel.this.taskDef, 2);
                            }
                        } else {
                            // Tabbed mode retargets only subpanels already built. Unbuilt ones
                            // pick up the new taskDef when updateTab first constructs them.
                            if (attrPane != null) {
                                ((TaskAttributesPanel) attrPane).setTask(TaskPropertiesPanel.this.taskDef);
                            }

                            if (handlerPane != null) {
                                ((TaskHandlersPanel) handlerPane).setTask(TaskPropertiesPanel.this.taskDef);
                            }

                            if (TaskPropertiesPanel.this.taskDef != null) {
                                if ((signoffPane != null) && selectSignoff) {
                                    ((TaskSignoffsPanel) signoffPane).setTask(TaskPropertiesPanel.this.taskDef);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sets edit status of the panel..
     * Returns: void.
     */
    public void setEdit(final boolean localEditable) {
        // Posted to the Swing thread because setEditRequest changes widgets directly.
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setEditRequest(localEditable);
                }
            });
    }

    /**
     * returns task of the panel..
     * Returns: IMANComponent.
     */
    public IMANComponent getTask() {
        // Returns the task in runtime mode and the template otherwise; either may be null after a
        // delete event.
        if (runtime) {
            return task;
        } else {
            return taskDef;
        }
    }

    /**
     * Transacts pending changes to appropriate subpanels.
     * Returns: void.
     */
    public void commit() {
        // Queues commitRequest, which queues the name and instruction writes in a further
        // operation of its own.
        session.queueOperation(
                new AbstractAIFOperation(
                        reg.getString(
                                COMMITTING_TASK_PROPERTIES_DATA_MSG_REG_KEY)) {
                    public void executeOperation()
                    throws Exception {
                        commitRequest();
                    }
                });
    }

    /**
     * The wrapper method which commits the panel data, by
     * getting all necessary components subpanels to
     * commit their change data. A user can commit subpanel
     * data by either pressing a return after modifying text
     * or by switching a tab, etc but fact is that IF/WHEN
     * you hit a commit button, it should always commit all
     * data in all subpanels, etc. This will also allow you
     * to do what you're used to doing, which is fill in all
     * the data for all the subpanels and THEN press a commit button!
     * Returns: void.
     */
    public void commitRequest() {
        DEBUG("All data is being commited");
        // Both writes target the current taskDef and compare against the cache, so only changed
        // text is sent.
        session.queueOperation(
                new AbstractAIFOperation(
                        reg.getString(
                                COMMITTING_TASK_PROPERTIES_DATA_MSG_REG_KEY)) {
                    public void executeOperation()
                    throws Exception {
                        commitName(taskDef, false);
                        commitInstruction(taskDef, false);
                    }
                });

        // Runs right after the writes are queued, not after they execute.
        commitSubPanels();
    }

    /**
     * Hook for committing the subpanels' data; currently does nothing.
     * Returns: void.
     */
    private void commitSubPanels() {
    }

    /**
     * Required for  InterfaceSignalOnClose Used to Commit changes the panel sends a signal when the containr is
     * closed and the data needs to be commited and the event listeners need to be released.
     * Returns: void.
     */
    public void closeSignaled() {
        // Only tabbed mode commits on close. In panel mode, edits were committed as each field
        // lost focus or Enter was pressed.
        if (!this.panelMode) {
            commit();
        }

        detachListeners();
    }

    /**
     * Attaches IF to the session manager.
     * Returns: void.
     */
    public void attachListeners() {
        // The listenerAttached flag makes repeated calls register only once; detachListeners
        // undoes the registration and resets the flag.
        if (!listenerAttached) {
            session.addAIFComponentEventListener(this);
            listenerAttached = true;
        }
    }

    /**
     * Detaches IF from listeing to the session manager.
     * Returns: void.
     */
    public void detachListeners() {
        if (listenerAttached) {
            session.removeAIFComponentEventListener(this);
            listenerAttached = false;
        }
    }

    /**
     * Forwards only when the attributes subpanel has been built.
     */
    public void postNamedACLPanelDown() {
        if (attrPane != null) {
            ((TaskAttributesPanel) attrPane).postNamedACLPanelDown();
        }
    }

    /**
     * Refreshes after a component event for the running task. The handlers are refreshed in place
     * with updateTask rather than retargeted, and attachments and signoffs are left as they are.
     */
    private void updateTask(IMANComponentTask task) {
        this.task = task;
        updateSignoffState();
        setNameAndInstruction();
        updateStagePanel();

        if (panelMode) {
            attrButton.setTask(task, 0);
            handlerButton.updateTask(3);
        } else {
            if (attrPane != null) {
                ((TaskAttributesPanel) attrPane).setTask(task);
            }

            if (handlerPane != null) {
                ((TaskHandlersPanel) handlerPane).updateTask();
            }
        }
    }

    /**
     * Refreshes after a component event for the template. In panel mode it also sets
     * updateSignoff, so the event handler re-checks the signoff button's tree on the Swing thread.
     */
    private void updateTask(IMANComponentTaskTemplate taskDef) {
        this.taskDef = taskDef;
        updateSignoffState();
        setNameAndInstruction();
        updateStagePanel();
        if (panelMode) {
            attrButton.setTask(this.taskDef, 0);
            handlerButton.setTask(this.taskDef, 3);
            signoffButton.setTask(this.taskDef, 2);
            updateSignoff = true;
        } else {
            if (attrPane != null) {
                ((TaskAttributesPanel) attrPane).setTask(this.taskDef);
            }

            if (handlerPane != null) {
                ((TaskHandlersPanel) handlerPane).updateTask();
            }

            if (signoffPane != null) {
                ((TaskSignoffsPanel) signoffPane).updateTask();
            }
        }
    }

    /*
     * Sets the running task and refreshes the panel and its subpanels.
     */
    private void setTaskRequest(IMANComponentTask task) {
        // Retargets everything for a new runtime task, including the attachments button, which
        // exists only in runtime mode. The signoffs pane is retargeted only for a non-null task.
        this.task = task;
        updateSignoffState();
        setNameAndInstruction();
        updateStagePanel();
        if (panelMode) {
            attrButton.setTask(task, 0);
            attachButton.setTask(task, 1);
            handlerButton.setTask(task, 3);
            signoffButton.setTask(task, 2);
        } else {
            if (attrPane != null) {
                ((TaskAttributesPanel) attrPane).setTask(task);
            }

            if (attachPane != null) {
                ((TaskAttachmentsPanel) attachPane).setTask(task);
            }

            if (handlerPane != null) {
                ((TaskHandlersPanel) handlerPane).setTask(task);
            }

            if ((task != null) && (signoffPane != null)) {
                ((TaskSignoffsPanel) signoffPane).setTask(task);
            }
        }
    }

    /**
     * Setter method for edit of this component.
     * Returns: void.
     */
    private void setEditRequest(boolean editable) {
        // The field is stored first so that subpanels built later by updateTab start with the same
        // edit state. The attachments button and pane are not switched here.
        this.editable = editable;
        taskNameText.setEditable(editable);
        taskInstructText.setEditable(editable);
        avCheckBox.setEnabled(editable);

        if (panelMode) {
            attrButton.setEdit(editable, 0);
            handlerButton.setEdit(editable, 3);
            signoffButton.setEdit(editable, 2);
        } else {
            if (attrPane != null) {
                ((TaskAttributesPanel) attrPane).setEdit(editable);
            }

            if (handlerPane != null) {
                ((TaskHandlersPanel) handlerPane).setEdit(editable);
            }

            if (signoffPane != null) {
                ((TaskSignoffsPanel) signoffPane).setEdit(editable);
            }
        }
    }

    /**
     * Method to initialize signoff state. Determines from the runtime flag whether the task or the task template
     * decides the signoff state.
     * Returns: void.
     */
    private void initSignoffState() {
        // Called from the constructors before the buttons exist, so the postDown branches act only
        // if signoffButton has already been built.
        if (runtime) {
            if (isTaskSelectSignoff()) {
                selectSignoff = true;
            } else {
                selectSignoff = false;
                if (signoffButton != null) {
                    signoffButton.postDown();
                }
            }
        } else {
            if (isTaskDefSelectSignoff()) {
                selectSignoff = true;
            } else {
                selectSignoff = false;
                if (signoffButton != null) {
                    signoffButton.postDown();
                }
            }
        }
    }

    /**
     * Checks to determine if selected task is SelectSignoff task. returns: boolean.
     */
    private boolean isTaskSelectSignoff() {
        // A null task counts as not select-signoff.
        if (task == null) {
            return false;
        }

        boolean result = false;
        try {
            // If reading the task type throws an IMANException, the error is shown and the task is
            // treated as not select-signoff.
            if (task.getTaskType()
                    .equals("EPMSelectSignoffTask")) {
                result = true;
            }
        } catch (IMANException ime) {
            new MessageBox(ime).setVisible(true);
            return false;
        }
        return result;
    }

    /**
     * Checks to determine if selected task is SelectSignoff taskdef. returns: boolean.
     */
    private boolean isTaskDefSelectSignoff() {
        if (taskDef == null) {
            return false;
        }

        boolean result = false;
        // Compares the template's type against the select-signoff template type exactly.
        if (taskDef.getType()
                .equals("EPMSelectSignoffTaskTemplate")) {
            result = true;
        }

        return result;
    }

    /**
     * Fetches the type of the task/taskdef and updates the signoff state from it.
     * Returns: void.
     */
    private void updateSignoffState() {
        // Reads the task type of a task, or the type of a template. A failure while reading the
        // task type shows the error and leaves selectSignoff unchanged.
        String taskType = null;
        boolean noTask = false;
        if (runtime) {
            try {
                if (task != null) {
                    taskType = task.getTaskType();
                } else {
                    noTask = true;
                }
            } catch (IMANException ime) {
                new MessageBox(ime).setVisible(true);
                return;
            }
        } else {
            if (taskDef != null) {
                taskType = taskDef.getType();
            } else {
                noTask = true;
            }
        }

        // With no object shown, signoffs are unavailable: the button is disabled and, in panel
        // mode, postDown is called on it.
        if (noTask) {
            selectSignoff = false;
            if (signoffButton != null) {
                signoffButton.setEnabled(false);
            }
            if (panelMode && (signoffButton != null)) {
                signoffButton.postDown();
            }

            return;
        }

        // Either type string turns signoffs on, so one check serves both modes.
        if (taskType.equals("EPMSelectSignoffTask") || taskType.equals("EPMSelectSignoffTaskTemplate")) {
            selectSignoff = true;
            if (panelMode) {
                signoffButton.setEnabled(true);
            }
        } else {
            selectSignoff = false;
            if (panelMode) {
                signoffButton.setEnabled(false);
                if (signoffButton != null) {
                    signoffButton.postDown();
                }
            }
        }
    }

    /**
     * Writes the name field to the given template. Empty text is refused with a modal notice, and
     * the field is put back to the cached name later on the Swing thread. This method is reached
     * from queued operations and also from setNameAndInstruction on the Swing thread, and it posts
     * its field changes with invokeLater in both cases.
     */
    private void commitName(
            final IMANComponentTaskTemplate template,
            boolean nameOnly) {
        final String text = taskNameText.getText();
        // The cached name is read once and captured, so the restore runnables put back the value
        // seen at this point.
        final String StoredName = (String) cache.elementAt(CACHE_name);

        if (text.equals("")) {
            MessageBox box = new MessageBox(reg.getString(EMPTY_STRING_TASK_NAME_MSG_REG_KEY),
                    reg.getString(EMPTY_STRING_TASK_NAME_TITLE_REG_KEY), MessageBox.INFORMATION);
            box.setModal(true);
            box.setVisible(true);
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        taskNameText.setText(StoredName);
                        cache.setElementAt(StoredName, CACHE_name);
                    }
                });

            return;
        }

        // Text equal to the cached name makes no server call.
        if (!text.equals(StoredName)) {
            String nameWas = "";

            if (debug) {
                nameWas = (String) cache.elementAt(CACHE_name);
            }

            try {
                // The cache advances only after setName succeeds. On failure, the field and cache
                // are reset to the cached name, the error is shown, and the cached conditions are
                // left untouched.
                template.setName(text);
                cache.setElementAt(text, CACHE_name);
            } catch (IMANException ime) {
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            taskNameText.setText(StoredName);
                            cache.setElementAt(StoredName, CACHE_name);
                        }
                    });

                new MessageBox(ime).setVisible(true);
                return;
            }

            // Cached condition paths follow the new name; see updateCachedConditions.
            updateCachedConditions(template, text, StoredName);
            DEBUG("Name WAS: " + nameWas);
            DEBUG("Name NOW: " + (String) cache.elementAt(CACHE_name));
        }
    }

    /**
     * Works like commitName for the instructions: only changed text is written, and the cache
     * moves only on success. Empty text is accepted, and a failure shows the error without
     * resetting the field.
     */
    private void commitInstruction(
            IMANComponentTaskTemplate template,
            boolean instructionOnly) {
        String text = taskInstructText.getText();
        if (!text.equals((String) cache.elementAt(CACHE_instruct))) {
            String instructionWas = "";

            if (debug) {
                instructionWas = (String) cache.elementAt(CACHE_instruct);
            }

            try {
                template.setInstructions(text);
                cache.setElementAt(text, CACHE_instruct);
            } catch (IMANException ime) {
                new MessageBox(ime).setVisible(true);
                return;
            }

            DEBUG("Instruction WAS: " + instructionWas);
            DEBUG("Instruction NOW: " + (String) cache.elementAt(CACHE_instruct));
        }
    }

    /**
     * Keeps the ConditionFlowLine cache in step with a rename. The template's cached task name is
     * updated by its key, then each cached path key that begins with the old name is re-stored
     * under the new name with the same suffix, carrying its boolean value. For example, renaming
     * "Review" to "Check" moves the entry "Review-1" to "Check-1".
     */
    private void updateCachedConditions(
            IMANComponentTaskTemplate template,
            String newName,
            String oldName) {
        ConditionFlowLine line = new ConditionFlowLine();

        // With a null template no key is looked up, but the path renaming below still runs.
        String key = (template != null) ? (String) template.getKey() : null;
        if ((template != null) && line.isTaskKeyCached(key)) {
            line.updateCachedTaskName(key, newName);
        }

        // A null successor list means the line has no path keys, so nothing is moved.
        String[] successors = getSuccessors(oldName, line);
        if (successors == null) {
            return;
        }

        for (int i = 0; i < successors.length; i++) {
            String newPath = newName + successors[i];
            String oldPath = oldName + successors[i];
            if (line.isPathCached(oldPath)) {
                // The value is read before removal so it can be stored under the new path.
                boolean cachedPath = line.getCachedPath(oldPath);
                line.removeCachedPath(oldPath);
                line.cachePathObject(newPath, cachedPath);
            }
        }
    }

    /**
     * Returns what follows the prefix in each cached path key that starts with it, in key-array
     * order. For example, prefix "A" with keys "AB", "AC" and "XY" gives "B" and "C". The result
     * is null when the line has no key list and an empty array when nothing matches; an empty
     * prefix matches every key.
     */
    private String[] getSuccessors(
            String prefix,
            ConditionFlowLine line) {
        String[] allCachedPathKeys = line.getAllCachedPathKeys();
        if (allCachedPathKeys == null) {
            return null;
        }

        int count = 0;
        // Sized for the case where every key matches, then copied into a right-sized array.
        String[] matches = new String[allCachedPathKeys.length];
        for (int i = 0; i < allCachedPathKeys.length; i++) {
            if (allCachedPathKeys[i].startsWith(prefix)) {
                matches[count++] = allCachedPathKeys[i].substring(prefix.length());
            }
        }

        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = matches[i];
        }

        return result;
    }

    /**
     * Method which initializes the panel and its components. This includes creating the text-fields and initializing
     * the data.
     * Returns: void.
     */
    private void initPanel() {
        // Initialize caching storage for name and instruction
        cache = new Vector(2);
        cache.addElement(""); // used for name cache
        cache.addElement(""); // used for instruction

        // The listeners are created before initUI because addDisplayArea attaches them in panel
        // mode.
        taskNameFocusListener = new TaskNameFocusListener();
        taskNameActionListener = new TaskNameActionListener();

        // generates the UI
        initUI();

        // load the actual data
        session.queueOperation(new AbstractAIFOperation(reg.getString(
                INITIALIZING_TASK_PROPERTIES_PANEL_MSG_REG_KEY)) {
                public void executeOperation()
                throws Exception {
                    // Loading is queued after the widgets exist, since setNameAndInstruction and
                    // updateStagePanel post changes to components built by initUI.
                    setNameAndInstruction();

                    // update the current stage panel and its visual components
                    updateStagePanel();
                }
            });
    }

    private void initUI() {
        // build up the UI
        JPanel cp = new JPanel(new BorderLayout());

        // configure the pane to display different based on mode
        if (panelMode) { // panel mode == button array
            // Panel mode stacks the stage checkbox, the name and instructions, and the button row.
            // Tabbed mode puts the name and instructions above the tabs with a separator at the
            // bottom, and has no stage area.
            stagePane = addStageArea();
            cp.add(stagePane, "North");
            cp.add(addDisplayArea(), "Center");
            cp.add(addButtonArea(), "South");
        } else { // tabbed pane for attributes, etc.
            JPanel topPanel = new JPanel(new BorderLayout());
            topPanel.add(addDisplayArea(), "North");
            topPanel.add(addTabbedPane(), "Center");
            JPanel seperatorPanel = new JPanel(new BorderLayout());
            seperatorPanel.add(addSeparator(), "North");
            cp.add(topPanel, "Center");
            cp.add(seperatorPanel, "South");
        }

        setLayout(new BorderLayout());
        add(cp, BorderLayout.CENTER);
        setBorder(
                BorderFactory
                .createEmptyBorder(5, 5, 5, 5));

        // set the preferred size of the main dialog as a result of which panel mode which is enabled
        Dimension size = new Dimension();
        // Panel mode keeps the layout's preferred height, read after all children are added, with
        // a fixed narrow width.
        if (panelMode) {
            size.height = getPreferredSize().height;
            size.width = embeddedPreferredWidth;
        } else {
            size.width = dialogPreferredWidth;
            size.height = dialogPreferredHeight;
        }
        setPreferredSize(size);

        // Applies the initial edit state (false from the constructors) through the Swing queue,
        // once the widgets exist.
        setEdit(editable);
    }

    private void updateStagePanel() {
        // Only panel mode has a stage pane. It is hidden first, and shown again with the checkbox
        // cleared only for a template outside the process viewer whose root has template_stage
        // equal to "1", ignoring case.
        if ((stagePane != null) && (taskDef != null)) {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        stagePane.setVisible(false);
                    }
                });

            // Task (runtime) panels don't display stage/availability tab
            if (runtime) {
                return;
            }

            // process viewer templates do not have the move-to-available button
            if (application instanceof ProcessViewerApplication) {
                return;
            }

            try {
                // A server error while reading the property is shown, and the pane stays hidden.
                if (taskDef.getRoot().getProperty("template_stage").equalsIgnoreCase("1")) { // real template stage
                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                stagePane.setVisible(true);
                                avCheckBox.setSelected(false);
                            }
                        });
                }
            } catch (IMANException ime) {
                new MessageBox(ime).setVisible(true);
                return;
            }
        }
    }

    /**
     * Runs on the Swing thread. It first writes any unsaved edits to the template shown before a
     * switch, then loads the name and instructions into the fields and the cache, and finally
     * picks the border from whether the object has a parent. Empty strings are used when nothing
     * is shown.
     */
    private void setNameAndInstruction() {
        // Updates the actual data's state
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        String name;
                        String instructions;

                        if (runtime) {
                            if (task == null) {
                                name = "";
                                instructions = "";
                            } else {
                                name = task.getName();
                                instructions = task.getInstructions();
                            }
                        } else {
                            if (taskDef == null) {
                                name = "";
                                instructions = "";
                            } else {
                                name = taskDef.getName();
                                instructions = taskDef.getInstructions();
                            }

                            // Pending edits are written back only once per switch: when setTask
                            // recorded a previous template and a field gained focus since. The
                            // switch's flags are cleared afterwards, committed or not, so a later
                            // refresh does not commit to that template again.
                            if (checkPrevTask && changeCanidate && (prevTaskDef != null)) {
                                // The field is read here before it is overwritten further down, so
                                // this block must stay ahead of the loading steps.
                                if (!taskNameText.getText()
                                                 .equals(prevTaskDef.getName())) {
                                    commitName(prevTaskDef, true);
                                }

                                if (!taskInstructText.getText()
                                                     .equals(prevTaskDef.getInstructions())) {
                                    commitInstruction(prevTaskDef, true);
                                }

                                changeCanidate = false;
                            }
                            checkPrevTask = false;
                            prevTaskDef = null;
                        }

                        // Panel mode replaces the name field with a new one holding the loaded
                        // name, moving the focus and action listeners across so they stay on the
                        // visible field. Tabbed mode only sets the text.
                        if (panelMode) {
                            if (taskNameBeingMonitored) {
                                taskNameText.removeFocusListener(taskNameFocusListener);
                                taskNameText.removeActionListener(taskNameActionListener);
                            }

                            taskNamePanel.remove(taskNameText);
                            taskNameText = new iTextField(null, name, 0, 32, false, null);
                            taskNameText.setEditable(editable);
                            taskNamePanel.add(taskNameText, BorderLayout.CENTER);
                            taskNamePanel.revalidate();
                            taskNamePanel.repaint();
                            if (taskNameBeingMonitored) {
                                taskNameText.addFocusListener(taskNameFocusListener);
                                taskNameText.addActionListener(taskNameActionListener);
                            }
                        } else {
                            taskNameText.setText(name);
                        }

                        // The cache takes the loaded values, so the next commit compares against
                        // what the server returned.
                        cache.setElementAt(name, CACHE_name);
                        taskInstructText.setText(instructions);
                        cache.setElementAt(instructions, CACHE_instruct);

                        // top-level tasks show a description border, child tasks an instructions border
                        IMANComponent parent = null;
                        if (runtime) {
                            if (task != null) {
                                parent = task.getParent();
                            }
                        } else {
                            if (taskDef != null) {
                                parent = taskDef.getParent();
                            }
                        }

                        if (parent == null) {
                            box.setBorder(
                                    BorderFactory
                                    .createTitledBorder(descriptionLabel));
                        } else {
                            box.setBorder(
                                    BorderFactory
                                    .createTitledBorder(instructionsLabel));
                        }
                    } catch (IMANException ime) {
                        // With an errorCodeCount of zero, the loop never runs and nothing is
                        // shown.
                        boolean showError = false;
                        for (int i = 0; i < ime.errorCodeCount; i++) {
                            /*
                             * Errors 38041 and 7010 are not shown, any other
                             * error is.
                             */
                            if ((ime.errorCodes[i] != 38041) && (ime.errorCodes[i] != 7010)) {
                                showError = true;
                            }
                        }
                        if (showError) {
                            new MessageBox(ime).setVisible(true);
                        }
                    }
                }
            });
    }

    /**
     * Creates the planes area (aka the availability and stage) for the main panel.
     * Returns: JPanel.
     */
    private JPanel addStageArea() {
        JPanel stagePanel = new JPanel(new BorderLayout());

        stagePanel.setPreferredSize(new Dimension(254, 100));

        avCheckBox.setText(reg.getString("availableStage.TEXT"));
        avCheckBox.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Only checking the box acts; clearing it changes nothing on the server.
                        // Responses NO and CANCEL from the dialog undo the check and stop.
                        if (avCheckBox.isSelected()) {
                            int response =
                                    ConfirmationDialog.post(
                                            application.getDesktop(),
                                            reg.getString(
                                                    "stageChange.TITLE"),
                                            reg.getString(
                                                    "toAVStageChange.MESSAGE"),
                                            true);
                            if ((response == ConfirmationDialog.CANCEL) || (response == ConfirmationDialog.NO)) {
                                avCheckBox.setSelected(false);
                                return;
                            }

                            // The stage change runs as a queued session operation that sets the
                            // root's template_stage to "2" and unlocks the root. On error the
                            // message is shown, but the checkbox stays checked.
                            session.queueOperation(new AbstractAIFOperation(reg.getString(
                                        COMMITTING_TASK_PROPERTIES_DATA_MSG_REG_KEY)) {
                                    public void executeOperation()
                                    throws Exception {
                                        try {
                                            taskDef.getRoot().setProperty("template_stage", "2");
                                            taskDef.getRoot().unlock();
                                        } catch (IMANException ime) {
                                            new MessageBox(ime).setVisible(true);
                                        }
                                    }
                                });
                        }
                    }
                });

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(avCheckBox);
        // Runtime panels get no top padding; templates get 10 pixels.
        if (runtime) {
            panel.setBorder(
                    BorderFactory
                    .createEmptyBorder(0, 5, 10, 5));
        } else {
            panel.setBorder(
                    BorderFactory
                    .createEmptyBorder(10, 5, 10, 5));
        }

        return panel;
    }

    /**
     * Adds the name/instruction display area to the center of the panel.
     * Returns: JPanel.
     */
    private JPanel addDisplayArea() {
        // insert slight padding between label and text field
        Dimension size = taskNameLabel.getPreferredSize();
        // Widens the label by 5 pixels of padding.
        size.width += 5;
        taskNameLabel.setPreferredSize(size);

        taskNamePanel = new JPanel(new BorderLayout());
        taskNamePanel.add(taskNameLabel, BorderLayout.WEST);
        taskNamePanel.add(taskNameText, BorderLayout.CENTER);
        taskNamePanel.setBorder(
                BorderFactory
                .createEmptyBorder(5, 5, 5, 5));

        box = new JPanel(new GridLayout());

        taskInstructText.setLineWrap(true);
        taskInstructText.setWrapStyleWord(true);
        taskInstructText.setBorder(
                BorderFactory
                .createEmptyBorder(0, 0, 0, 2));

        textAreaScrollPane = new JScrollPane(taskInstructText);
        box.add(textAreaScrollPane);

        // top-level tasks show a description border, child tasks an instructions border
        try {
            IMANComponent parent;

            if (runtime) {
                // Requires the task or template given to the constructor to be non-null at this
                // point.
                parent = task.getParent();
            } else {
                parent = taskDef.getParent();
            }

            if (parent == null) {
                box.setBorder(
                        BorderFactory
                        .createTitledBorder(descriptionLabel));
            } else {
                box.setBorder(
                        BorderFactory
                        .createTitledBorder(instructionsLabel));
            }
        } catch (IMANException ime) {
            new MessageBox(ime).setVisible(true);
            return new JPanel(); // returns an empty panel to prevent an NPE
        }

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(taskNamePanel, BorderLayout.NORTH);
        panel.add(box, BorderLayout.CENTER);

        // runtime tasks cannot be edited here
        if (runtime) {
            taskNameText.setEditable(false);
            taskInstructText.setEditable(false);
        }

        if (panelMode) { // commit name and instruction edits as they happen
            // In tabbed mode no such listeners are attached, so edits are written only through
            // commit or closeSignaled.
            monitorTaskName();
            monitorTaskInstruction();
        }

        return panel;
    }

    /**
     * Adds the button area to the south of the main panel.
     * These are the attributes/attachments/handlers/signoffs buttons toggling the subpanels when they are pressed.
     * Returns: JPanel.
     */
    private JPanel addButtonArea() {
        final int strutWidth = 15;

        // create the attributes button
        if (runtime) {
            // Each button carries the shown object and a fixed number that is passed again in its
            // setTask and setEdit calls: 0 with attributes, 1 with attachments, 2 with signoffs
            // and 3 with handlers.
            attrButton = new TaskPropertiesButton(attrIcon, task, 0, application);
        } else {
            attrButton = new TaskPropertiesButton(attrIcon, taskDef, 0, application);
        }

        attrButton.setMargin(new Insets(0, 0, 0, 0));

        // create the attachments button
        if (runtime) {
            attachButton = new TaskPropertiesButton(attachIcon, task, 1, application);
            attachButton.setMargin(new Insets(0, 0, 0, 0));
        }

        // create the handlers button
        if (runtime) {
            handlerButton = new TaskPropertiesButton(handlerIcon, task, 3, application);
        } else {
            handlerButton = new TaskPropertiesButton(handlerIcon, taskDef, 3, application);
        }

        handlerButton.setMargin(new Insets(0, 0, 0, 0));

        // create the signoffs button
        if (runtime) {
            signoffButton = new TaskPropertiesButton(signoffIcon, task, 2, application);
        } else {
            signoffButton = new TaskPropertiesButton(signoffIcon, taskDef, 2, application);
        }

        signoffButton.setMargin(new Insets(0, 0, 0, 0));
        // Disabled unless the constructor found a select-signoff type; updateSignoffState may
        // change this later.
        if (!selectSignoff) {
            signoffButton.setEnabled(false);
        }

        // build the panel of buttons with struts separating each of them
        JPanel buttonPanel = new JPanel();
        // Buttons appear in the order attributes, attachments (runtime only), handlers, signoffs,
        // with 15-pixel struts between them.
        buttonPanel.add(attrButton);
        buttonPanel.add(Box.createHorizontalStrut(strutWidth));

        if (runtime) {
            buttonPanel.add(attachButton);
            buttonPanel.add(Box.createHorizontalStrut(strutWidth));
        }

        buttonPanel.add(handlerButton);
        buttonPanel.add(Box.createHorizontalStrut(strutWidth));
        buttonPanel.add(signoffButton);

        return buttonPanel;
    }

    /**
     * Adds the tabbed pane display area which is used ONLY when the panel is not in panel modde.
     * When the user selects the appropriate tab, it polules the proper information.
     * Returns: JPanel.
     */
    private JPanel addTabbedPane() {
        // basic layout for the tabbed pane
        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM); // tabs are placed at the bottom
        // Each tab starts with an empty placeholder that updateTab replaces. For example, a
        // runtime select-signoff task gets attributes 0, attachments 1, handlers 2 and signoffs 3.
        // A plain template gets attributes 0 and handlers 1, with attachIndex and signoffIndex
        // left at -1.
        tabbedPane.addTab(
                "", attrIcon,
                new JPanel(), reg.getString("attributes.TIP"));
        attrIndex = indexPointer++;
        if (runtime) { // runtime panels have an attachements area
            tabbedPane.addTab(
                    "", attachIcon,
                    new JPanel(), reg.getString("attachments.TIP"));
            attachIndex = indexPointer++;
        }

        tabbedPane.addTab(
                "", handlerIcon,
                new JPanel(), reg.getString("handlers.TIP"));
        handlerIndex = indexPointer++;

        // The signoff tab is decided once, here, from selectSignoff; later changes of the shown
        // object do not add or remove it.
        if (selectSignoff) {
            tabbedPane.addTab(
                    "", signoffIcon,
                    new JPanel(), reg.getString("signoffs.TIP"));
            signoffIndex = indexPointer++;
        }

        // The attributes subpanel is built up front because that tab is shown first, and this
        // happens before the change listener is added.
        updateTab(attrIndex);

        // add the change listener to propogate to the proper pane based on tab
        tabbedPane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent event) {
                    JTabbedPane src = (JTabbedPane) event.getSource();
                    int index = src.getSelectedIndex();

                    // Selecting a tab builds its subpanel if it is not built yet.
                    updateTab(index);
                }
            });

        JPanel togglePanel = new JPanel(new BorderLayout());
        togglePanel.add(Box.createVerticalStrut(15), BorderLayout.NORTH);
        togglePanel.add(tabbedPane, BorderLayout.CENTER);
        togglePanel.setBorder(
                BorderFactory
                .createEmptyBorder(0, 10, 0, 10));

        return togglePanel;
    }

    /*
     * Lazily builds the subpanel for the given tab the first time it is shown.
     */
    private void updateTab(int index) {
        JPanel banner = null;

        // Each branch runs only while its pane is null, so a pane is built once and reused on
        // later selections. When nothing is built, the tab keeps its current component.
        if ((index == attrIndex) && (attrPane == null)) {
            banner = new JPanel(new BorderLayout());
            banner.add(new Banner(reg.getString("attributesBanner")), BorderLayout.NORTH);
            if (runtime) {
                attrPane = new TaskAttributesPanel(task, false, application);
            } else {
                attrPane = new TaskAttributesPanel(taskDef, false, application);
            }

            banner.add(attrPane, BorderLayout.CENTER);
            ((TaskAttributesPanel) attrPane).setEdit(editable);
        } else if ((index == attachIndex) && (attachPane == null)) {
            banner = new JPanel(new BorderLayout());
            banner.add(new Banner(reg.getString("attachmentsBanner")), BorderLayout.NORTH);

            // The attachments pane is built only for runtime tasks; for templates only the banner
            // is installed.
            if (runtime) {
                attachPane = new TaskAttachmentsPanel(task, false, false, true, application);
                banner.add(attachPane, BorderLayout.CENTER);
            }
        } else if ((index == handlerIndex) && (handlerPane == null)) {
            banner = new JPanel(new BorderLayout());
            banner.add(new Banner(reg.getString("handlersBanner")), BorderLayout.NORTH);
            if (runtime) {
                // The handlers pane is given its task right after construction.
                handlerPane = new TaskHandlersPanel(task, false);
                ((TaskHandlersPanel) handlerPane).setTask(task);
            } else {
                handlerPane = new TaskHandlersPanel(taskDef, false);
                ((TaskHandlersPanel) handlerPane).setTask(taskDef);
            }

            banner.add(handlerPane, BorderLayout.CENTER);
            ((TaskHandlersPanel) handlerPane).setEdit(editable);
        } else if ((index == signoffIndex) && (signoffPane == null)) {
            banner = new JPanel(new BorderLayout());
            banner.add(new Banner(reg.getString("signoffsBanner")), BorderLayout.NORTH);
            if (runtime) {
                signoffPane = new TaskSignoffsPanel(task, false);
            } else {
                signoffPane = new TaskSignoffsPanel(taskDef, false);
            }

            banner.add(signoffPane, BorderLayout.CENTER);
            ((TaskSignoffsPanel) signoffPane).setEdit(editable);
        }

        if (banner != null) {
            // Replaces the placeholder at this tab position with the banner and its subpanel.
            tabbedPane.setComponentAt(index, banner);
        }
    }

    /**
     * Adds commit-on-focus-loss and commit-on-Enter to the name field, once.
     */
    private void monitorTaskName() {
        if (taskNameBeingMonitored) {
            return;
        }

        taskNameText.addFocusListener(taskNameFocusListener);
        taskNameText.addActionListener(taskNameActionListener);
        taskNameBeingMonitored = true;
    }

    /**
     * Adds commit-on-focus-loss and a click-to-focus handler to the instructions area, once; there
     * is no Enter commit for the instructions.
     */
    private void monitorTaskInstruction() {
        if (taskInstructionBeingMonitored) {
            return;
        }

        taskInstructText.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent event) {
                    DEBUG("The task instruction only is being committed");
                    // Chooses its target the same way as the name focus listener: the previous
                    // template while a switch is pending, otherwise the current one.
                    final IMANComponentTaskTemplate template = checkPrevTask ? prevTaskDef : taskDef;
                    session.queueOperation(
                            new AbstractAIFOperation(
                                    reg.getString(
                                            COMMITTING_TASK_PROPERTIES_DATA_MSG_REG_KEY)) {
                                public void executeOperation()
                                throws Exception {
                                    commitInstruction(template, true);
                                }
                            });
                }

                public void focusGained(FocusEvent evt) {
                    changeCanidate = true;
                }
            });

        // Only mouseClicked does anything; the other overrides are empty.
        taskInstructText.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent event) {
                }

                public void mouseReleased(MouseEvent event) {
                }

                public void mouseEntered(MouseEvent event) {
                }

                public void mouseExited(MouseEvent event) {
                }

                public void mouseClicked(MouseEvent event) {
                    // Forces that the instruct area get focus, so the user doesn't have to click properly
                    taskInstructText.grabFocus();
                }
            });

        taskInstructionBeingMonitored = true;
    }

    /**
     * Adds the seperator bar below the main area of the tabbed display.
     * Returns: JPanel.
     */
    private JPanel addSeparator() {
        // Places 10-pixel vertical struts above and below the separator.
        JPanel separatorPanel = new JPanel();
        separatorPanel.setLayout(new BoxLayout(separatorPanel, BoxLayout.Y_AXIS));
        separatorPanel.add(Box.createVerticalStrut(10));
        separatorPanel.add(new com.velnerix.util.Separator());
        separatorPanel.add(Box.createVerticalStrut(10));

        return separatorPanel;
    }

    /**
     * Processes IMANComponent tasks/taskDefs and task/taskDefs time/alarm info.
     * Either sets or run the setting engine then queue the engine.
     * Returns: void.
     */
    public void processComponentEvents(final AIFComponentEvent[] events) {
        // Called for session component events. It marks the session ready and queues the handling
        // as a session operation.
        final AIFComponentEvent[] localComponentEvents = events;
        String message = reg.getString(UPDATING_TASK_PROPERTIES_PANEL_MSG_REG_KEY);

        session.setReadyStatus();
        session.queueOperation(
                new AbstractAIFOperation(
                        message) {
                    public void executeOperation()
                    throws Exception {
                        processComponentEventsRequest(localComponentEvents);
                    }
                });
    }

    /**
     * Handles only the first event whose component equals the shown object of the matching kind,
     * then stops; events for other components are ignored. A delete event clears the shown object
     * and the panel is reset through setTask; any other event refreshes it through updateTask.
     */
    public void processComponentEventsRequest(AIFComponentEvent[] events) {
        try {
            for (int i = 0; i < events.length; i++) {
                InterfaceAIFComponent evtComp = events[i].getComponent();

                if (evtComp instanceof IMANComponentTaskTemplate) { // TaskDef related event
                    if (!runtime && IMANComponent.equals((IMANComponent) evtComp, taskDef)) {
                        if (events[i] instanceof AIFComponentDeleteEvent) {
                            taskDef = null;
                        }

                        // The template refresh is queued again, and its signoff check runs with
                        // invokeAndWait, so the flag is cleared only after the button has checked
                        // its tree.
                        session.queueOperation(
                                new AbstractAIFOperation(
                                        reg.getString(
                                                UPDATING_TASK_PROPERTIES_PANEL_MSG_REG_KEY)) {
                                    public void executeOperation()
                                    throws Exception {
                                        if (taskDef == null) {
                                            setTask(taskDef);
                                        } else {
                                            updateTask(taskDef);
                                            if (updateSignoff) {
                                                SwingUtilities.invokeAndWait(
                                                        new Runnable() {
                                                            public void run() {
                                                                signoffButton.checkSignoffTreeState();
                                                                updateSignoff = false;
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                });
                        break;
                    }
                } else if (evtComp instanceof IMANComponentTask) { // Task related event
                    if (runtime && IMANComponent.equals(
                                (IMANComponent) evtComp, task)) {
                        if (events[i] instanceof AIFComponentDeleteEvent) {
                            task = null;
                        }

                        // Task events are handled directly in this operation, although
                        // setTask(null) still queues its own reset.
                        if (task == null) {
                            setTask(task);
                        } else {
                            updateTask(task);
                        }

                        break;
                    }
                }
            }

            // Runs the signoff check for a flag that is still set when the loop ends.
            if (updateSignoff) {
                try {
                    SwingUtilities.invokeAndWait(
                            new Runnable() {
                                public void run() {
                                    signoffButton.checkSignoffTreeState();
                                    updateSignoff = false;
                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ime) {
            // Exceptions from the event loop are shown in a message box, while failures of the
            // final signoff check are only printed.
            new MessageBox(ime).setVisible(true);
        }
    }
}
