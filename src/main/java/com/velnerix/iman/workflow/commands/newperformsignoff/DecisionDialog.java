/*
 * Shows a sign-off decision form for one workflow task and its signoff. The user picks approve,
 * reject or no decision, adds a comment (and a password for secure tasks), and the choice is
 * queued as a SignoffDecisionOperation on the session. The constructor registers the dialog as a
 * session-change listener. constructDialog builds the widgets once through initializeDialog; when
 * the signoff is accessible but its is_mine_to_perform property reads false, it first shows
 * MyMessageBox to offer switching the session to a matching group and role. updateDecisionDialog
 * reloads labels, comments, the selected decision and editability from the signoff and task; it
 * runs on construction and again after each session change through a queued
 * ResetDecisionPanelOperation, and disposing the dialog detaches the listener.
 */
package com.velnerix.iman.workflow.commands.newperformsignoff;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANCRDecision;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupMember;
import com.velnerix.iman.kernel.IMANComponentResourcePool;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentSignoff;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTaskState;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.SessionChangedListener;
import com.velnerix.iman.workflow.commands.adhoc.SignoffTree;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Acts as an operation listener so it can drop itself from decisionOp in endOperation, and as a
 * session-change listener so it can refresh the form when the session changes.
 */
public class DecisionDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener, SessionChangedListener
{
    /**
     * Comment text area; created in initializeDialog, filled from the signoff in
     * updateDecisionDialog and read back by getComments when committing.
     */
    protected JTextArea textArea1;

    protected IMANComponentTask psTask = null;

    protected IMANComponentSignoff signoffObj = null;

    protected JRadioButton rbApprove;

    protected JRadioButton rbReject;

    protected JRadioButton rbNoDecision;

    protected Registry registry;

    /**
     * Current choice, starting as no decision; overwritten by the radio button listeners and by
     * updateDecisionDialog from the signoff's stored decision, then passed to the operation in
     * commitDecision.
     */
    protected IMANCRDecision decision = IMANCRDecision.NO_DECISION;

    protected JLabel lblIcon;

    protected JButton okB;

    protected JButton cancelB;

    /**
     * Holds the last comments loaded from the signoff; the text area, not this field, supplies the
     * comments that are committed.
     */
    protected String commentsString = " ";

    /**
     * Replaced by each commitDecision call that has a signoff; endOperation uses it to unregister
     * this dialog as that operation's listener.
     */
    protected SignoffDecisionOperation decisionOp = null;

    protected IMANSession session = null;

    /**
     * Guards attachListeners and detachListeners so the dialog is added to the session's listener
     * list at most once and removed only when it was added.
     */
    protected boolean listenerAttached;

    protected AIFDesktop desktop = null;

    /**
     * Null until initializeDialog runs; constructDialog uses that null to build the widgets only
     * once, and updateDecisionDialog does nothing while it is null.
     */
    private JPanel masterPanel = null;

    protected JLabel userPassword;

    protected JPasswordField passwordTextField;

    /**
     * Set from psTask.isSecureTask in initializeDialog; when true the password label and field
     * exist and the decision is committed together with the password.
     */
    protected boolean is_secure_task = false;

    /**
     * Signoff property read by isMineToPerform; its cache is cleared before each read so the value
     * reflects the session's current group and role.
     */
    public static final String PROP_IS_MINE_TO_PERFORM = "is_mine_to_perform";

    // Registry Keys necessary to item construction

    private static final String DECISIONDLGTITLE_MSG_REG_KEY = "decisionDialog.TITLE";

    private static final String DECISION_REG_KEY = "decision";

    private static final String APPROVE_REG_KEY = "approve";

    private static final String REJECT_REG_KEY = "reject";

    private static final String NODECISION_REG_KEY = "noDecision";

    private static final String COMMENTS_REG_KEY = "comments";

    private static final String OK_REG_KEY = "ok";

    private static final String OKMNEMONIC_REG_KEY = "ok.MNEMONIC";

    private static final String CANCEL_REG_KEY = "Cancel";

    private static final String CANCELMNEMONIC_REG_KEY = "cancel.MNEMONIC";

    private static final String CLOSE_REG_KEY = "Close";

    private static final String CLOSEMNEMONIC_REG_KEY = "close.MNEMONIC";

    private static final String ACKNOWLEDGED_REG_KEY = "acknowledged";

    private static final String NOTACKNOWLEDGED_REG_KEY = "notacknowledged";

    private static final String CHGSETTINGDLG_REG_KEY = "changeSettingDialog.TITLE";

    private static final String INFOICON_REG_KEY = "information.ICON";

    private static final String YES_REG_KEY = "yes";

    private static final String YESMNEMONIC_REG_KEY = "yes.MNEMONIC";

    private static final String NO_REG_KEY = "no";

    private static final String NOMNEMONIC_REG_KEY = "no.MNEMONIC";

    private static final String CHGSETMSG1_REG_KEY = "changeSettingMsg1";

    private static final String CHGSETMSG2_REG_KEY = "changeSettingMsg2";

    private static final String PASSWORD_REG_KEY = "passwordLabel";

    /**
     * The icons are static, so all dialog instances share them; each initializeDialog call reloads
     * them from its own registry.
     */
    static ImageIcon approveIcon;

    static ImageIcon rejectIcon;

    static ImageIcon noDecisionIcon;

    static Border loweredBevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);

    static Border raisedBevelBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED);

    /**
     * Stores the task, its session, the signoff and the desktop, sets the title and registers for
     * session changes; no widgets exist until constructDialog is called. psTask must not be null
     * because its session is read here.
     */
    public DecisionDialog(AIFDesktop desktop, IMANComponentTask psTask, IMANComponentSignoff signoffObj)
    {
        super(false);
        this.psTask = psTask;
        this.session = (IMANSession) this.psTask.getSession();
        this.signoffObj = signoffObj;
        this.desktop = desktop;


        this.registry = Registry.getRegistry(this);
        setTitle(registry.getString(DECISIONDLGTITLE_MSG_REG_KEY));

        attachListeners();
    }

    /**
     * Builds the form once. The master panel is hidden while the change-setting prompt runs, so
     * the update afterwards must be forced with true, because updateDecisionDialog(false) skips a
     * hidden panel. The property cache is cleared after the prompt so the next read sees any group
     * or role switch made there.
     */
    public void constructDialog()
    {
        if (masterPanel == null)
        {
            initializeDialog();
            masterPanel.setVisible(false);

            // The prompt appears only for an accessible signoff whose property reports it is not
            // the current user's to perform; isMineToPerform returns true on failure, which
            // suppresses the prompt.
            if (signoffObj != null && SignoffTree.isAccessableSignoff(signoffObj) && !isMineToPerform(signoffObj))
            {
                MyMessageBox msgBox = new MyMessageBox(desktop, signoffObj);
                msgBox.setVisible(true);
                signoffObj.clearCache(PROP_IS_MINE_TO_PERFORM);
                updateDecisionDialog(true);
            }

            masterPanel.setVisible(true);
        }
    }

    /**
     * Creates every widget and wires the three radio buttons into one ButtonGroup, so only one is
     * selected at a time and each selection swaps the icon and the decision value. It ends by
     * loading state through updateDecisionDialog(false), which runs because a new JPanel is
     * visible by default, and then packs and centres the dialog.
     */
    public void initializeDialog()
    {
        approveIcon = registry.getImageIcon(APPROVE_REG_KEY + ".ICON");
        rejectIcon = registry.getImageIcon(REJECT_REG_KEY + ".ICON");
        noDecisionIcon = registry.getImageIcon(NODECISION_REG_KEY + ".ICON");

        lblIcon = new JLabel(noDecisionIcon, JLabel.CENTER);

        // Initialize containers to hold items added to this dialog
        JPanel decisionPanel = new JPanel(new VerticalLayout(5, 0, 5, 5, 5));
        decisionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString(DECISION_REG_KEY)));

        ButtonGroup bG = new ButtonGroup();
        rbApprove = new JRadioButton(registry.getString(APPROVE_REG_KEY));

        // Runs on any item-state change of this button and sets the approve icon and decision.
        rbApprove.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                lblIcon.setIcon(approveIcon);
                decision = IMANCRDecision.APPROVE_DECISION;
            }
        });

        rbReject = new JRadioButton(registry.getString(REJECT_REG_KEY));

        rbReject.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                lblIcon.setIcon(rejectIcon);
                decision = IMANCRDecision.REJECT_DECISION;
            }
        });

        rbNoDecision = new JRadioButton(registry.getString(NODECISION_REG_KEY));

        rbNoDecision.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                lblIcon.setIcon(noDecisionIcon);
                decision = IMANCRDecision.NO_DECISION;
            }
        });

        bG.add(rbApprove);
        bG.add(rbReject);
        bG.add(rbNoDecision);

        decisionPanel.add("top.bind.left.center", rbApprove);
        decisionPanel.add("top.bind.left.center", rbReject);
        decisionPanel.add("top.bind.left.center", rbNoDecision);

        JLabel commentsLabel = new JLabel(registry.getString(COMMENTS_REG_KEY));
        JScrollPane commentsPane = new JScrollPane();
        commentsPane.setBorder(loweredBevelBorder);

        FilterDocument filterDocument;
        // The comment document is built from 240 and the session's server encoding name, and the
        // text area below uses it as its model.
        filterDocument = new FilterDocument(240, IMANSession.getServerEncodingName(session));

        textArea1 = new JTextArea(filterDocument, "", 3, 40);
        textArea1.setLineWrap(true);
        textArea1.setWrapStyleWord(true);
        commentsPane.getViewport().add(textArea1);

        // If isSecureTask throws, is_secure_task stays false and no password widgets are created,
        // so the form is laid out as for an ordinary task.
        try
        {
            is_secure_task = psTask.isSecureTask();
            if (is_secure_task)
            {
                userPassword = new JLabel(registry.getString(PASSWORD_REG_KEY));
                // Anonymous subclass paints the field normally, then lets Painter draw its
                // required-field marking on top.
                passwordTextField = new JPasswordField(20)
                {
                    public void paint(Graphics graphics)
                    {
                        super.paint(graphics);
                        Painter.paintIsRequired(this, graphics);
                    }
                };
            }
        }
        catch (IMANException ie)
        {
        }

        okB = new JButton(registry.getString(OK_REG_KEY));
        // The mnemonic is the first character of the registry string, so that string must not be
        // empty.
        okB.setMnemonic(registry.getString(OKMNEMONIC_REG_KEY).charAt(0));
        // OK queues the decision through commitDecision and then disposes the dialog, which also
        // detaches the session listener; commitDecision returns once the operation is queued.
        okB.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                commitDecision();
                disposeDialog();
            }
        });

        okB.setEnabled(true);
        okB.setVisible(true);

        cancelB = new JButton(registry.getString(CANCEL_REG_KEY));
        cancelB.setMnemonic(registry.getString(CANCELMNEMONIC_REG_KEY).charAt(0));
        // Cancel, relabelled Close by updateDecisionDialog when the form is read-only, closes
        // through the shared dispose listener.
        cancelB.addActionListener(new IC_DisposeActionListener());

        cancelB.setEnabled(true);
        cancelB.setVisible(true);

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add("left", okB);
        buttonPanel.add("right", cancelB);

        JPanel railPanel1 = new JPanel(new VerticalLayout());

        railPanel1.add("center.nobind.right.bottom", decisionPanel);

        JPanel railPanel2 = new JPanel(new PropertyLayout(5, 5, 5, 5, 5, 5));

        railPanel2.add("1.1.right.top.preferred.preferred", commentsLabel);
        railPanel2.add("1.2.center.center.preferred.preferred", commentsPane);

        // The password row is added in the second grid row below the comments only for secure
        // tasks, matching the widgets created above.
        if (is_secure_task)
        {
            railPanel2.add("2.1.left.top.preferred.preferred", userPassword);
            railPanel2.add("2.2.center.center.preferred.preferred", passwordTextField);
        }

        JPanel centerPanel1 = new JPanel(new HorizontalLayout(10, 10, 10, 10, 10));
        centerPanel1.setBorder(raisedBevelBorder);

        // Add Each separate container (railPanel1 etc ) to the centerPanel
        centerPanel1.add("left.nobind.left.top", railPanel1);
        centerPanel1.add("unbound.bind.left.top", railPanel2);

        // Put everything together on the dialog with normal vertical layout
        masterPanel = new JPanel(new VerticalLayout());
        masterPanel.add("top.nobind.left", lblIcon);
        masterPanel.add("top.bind.center.center", new Separator());
        masterPanel.add("center.bind.center.center", centerPanel1);
        masterPanel.add("botttom.bind.center.center", new Separator());
        masterPanel.add("botttom.bind.center.center", buttonPanel);

        masterPanel.revalidate();
        getContentPane().add(masterPanel);
        // Labels, comments, decision and editability are loaded before pack, so the packed size is
        // computed from the final texts and button visibility.
        updateDecisionDialog(false);
        pack();
        centerToScreen();
    }

    /**
     * Toggles every input and the OK button; the password field is touched only for secure tasks
     * because it is null otherwise. The cancel button is never disabled here, so the dialog can
     * still be closed.
     */
    public void setEditable(boolean status)
    {
        rbApprove.setEnabled(status);
        rbNoDecision.setEnabled(status);
        rbReject.setEnabled(status);
        textArea1.setEnabled(status);
        okB.setEnabled(status);
        if (is_secure_task)
        {
            passwordTextField.setEnabled(status);
        }
    }

    /**
     *
     * method from InterfaceAIFOperationListener
     */
    public void startOperation(String str)
    {}

    /**
     *
     * method from InterfaceAIFOperationListener
     */
    public void endOperation()
    {
        // decisionOp is null until the first commit; removing the listener here stops further
        // notifications from that operation.
        if (decisionOp != null)
        {
            decisionOp.removeOperationListener(this);
        }
    }

    public IMANCRDecision getDecision()
    {
        return decision;
    }

    public String getComments()
    {
        return textArea1.getText();
    }

    /**
     * Only valid for secure tasks, since passwordTextField is null otherwise; the char array is
     * turned into a String for the operation.
     */
    public String getPassword()
    {
        return String.valueOf(passwordTextField.getPassword());
    }

    /**
     * Marks the session ready, builds a decision operation from the current radio choice and text
     * area (adding the password for secure tasks) and queues it on the session. Nothing is queued
     * when there is no signoff. A failure to queue is logged and shown in a message box.
     */
    public void commitDecision()
    {
        session.setReadyStatus();
        startOperation("");

        if (signoffObj != null)
        {
            if (!is_secure_task)
            {
                decisionOp = new SignoffDecisionOperation(session, desktop, psTask, signoffObj, getDecision(), getComments());
            }
            else
            {
                decisionOp = new SignoffDecisionOperation(session, desktop, psTask, signoffObj, getDecision(), getComments(), getPassword());
                // The password field is emptied right after its value has been handed to the
                // operation.
                passwordTextField.setText("");
            }
            // Registered before queueing so endOperation, when called for this operation, can
            // unregister the dialog again.
            decisionOp.addOperationListener(this);

            try
            {
                session.queueOperation(decisionOp);
            }
            catch (Exception e)
            {
                Debug.printStackTrace("PERFORMSIGNOFFUI", e);
                new MessageBox(e).setVisible(true);

                return;
            }
        }
    }

    /**
     * Needs the task, the signoff and a built panel, and runs only when the panel is visible or
     * forceUpdate is true. For an acknowledge task the first button reads acknowledged, the last
     * reads not acknowledged, and reject is hidden. Inputs are editable only when the signoff is
     * the user's to perform and the task is STARTED; otherwise they are disabled and Cancel
     * becomes Close. A kernel error is logged and posted in a message box.
     */
    protected void updateDecisionDialog(boolean forceUpdate)
    {
        if (psTask != null && signoffObj != null && masterPanel != null && (masterPanel.isVisible() || forceUpdate))
        {
            boolean isAcknowledge = isAcknowledgeTask(psTask);
            boolean isMineToPerform = false;

            rbApprove.setText(registry.getString(isAcknowledge ? ACKNOWLEDGED_REG_KEY : APPROVE_REG_KEY));
            rbNoDecision.setText(registry.getString(isAcknowledge ? NOTACKNOWLEDGED_REG_KEY : NODECISION_REG_KEY));
            rbReject.setVisible(isAcknowledge ? false : true);
            // The parent panel is validated again because the label texts and the visibility of
            // reject changed its layout.
            rbApprove.getParent().validate();
            rbApprove.getParent().repaint();

            try
            {

                commentsString = signoffObj.getComments();
                textArea1.setText(commentsString);

                // Reading the stored decision overwrites the field; selecting the matching button,
                // if it was not already selected, fires its listener, which sets the same value
                // and icon. Any value other than approve or reject is shown as no decision.
                decision = signoffObj.getDecision();
                if (decision == IMANCRDecision.APPROVE_DECISION)
                {
                    rbApprove.setSelected(true);
                }
                else if (decision == IMANCRDecision.REJECT_DECISION)
                {
                    rbReject.setSelected(true);
                }
                else
                {
                    rbNoDecision.setSelected(true);
                }

                IMANTaskState taskState = psTask.getState();

                // An inaccessible signoff leaves isMineToPerform false, so the form is read-only
                // for it.
                if(SignoffTree.isAccessableSignoff(signoffObj))
                {
                	isMineToPerform = isMineToPerform(signoffObj);
                }
                
                if (isMineToPerform && taskState == IMANTaskState.STARTED)
                {
                    setEditable(true);
                    cancelB.setText(registry.getString(CANCEL_REG_KEY));
                    cancelB.setMnemonic(registry.getString(CANCELMNEMONIC_REG_KEY).charAt(0));
                }
                else
                {
                    setEditable(false);
                    cancelB.setText(registry.getString(CLOSE_REG_KEY));
                    cancelB.setMnemonic(registry.getString(CLOSEMNEMONIC_REG_KEY).charAt(0));
                }
                this.validate();
                this.repaint();
            }
            catch (IMANException ie)
            {
                Debug.printStackTrace("PERFORMSIGNOFFUI", ie);
                MessageBox.post(ie);
            }
        }
    }

    /**
     * Forces a fresh read of the property by clearing its cache first. Returns true when the
     * property is missing or any exception occurs, so only an explicit false value yields false.
     */
    public static boolean isMineToPerform(IMANComponentSignoff signoff)
    {
        boolean isMineToPerform = true;

        try
        {
            signoff.clearCache(PROP_IS_MINE_TO_PERFORM);
            IMANProperty isMineToPerformProp = signoff.getIMANProperty(PROP_IS_MINE_TO_PERFORM);

            if (isMineToPerformProp != null)
            {
                isMineToPerform = isMineToPerformProp.getLogicalValue();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return isMineToPerform;
    }

    public void closeSignaled()
    {
        detachListeners();
    }

    /**
     * Detaches the session listener before the superclass disposes, so session changes no longer
     * queue refreshes for a closed dialog.
     */
    public void disposeDialog()
    {
        closeSignaled();
        super.disposeDialog();
    }

    /**
     * Repeated calls add the listener only once, because listenerAttached is checked and set here.
     */
    protected void attachListeners()
    {
        if (!listenerAttached)
        {
            this.session.addSessionChangeListener(this);
            listenerAttached = true;
        }
    }

    protected void detachListeners()
    {
        if (listenerAttached)
        {
            this.session.removeSessionChangeListener(this);
            listenerAttached = false;
        }
    }

    /**
     * True only when the task's parent reports the type EPMAcknowledgeTask; a null task, or any
     * exception while reading the parent or its type, gives false.
     */
    private boolean isAcknowledgeTask(IMANComponentTask task)
    {
        boolean isAcknowledge = false;

        try
        {
            isAcknowledge = ((task != null) && (task.getParent().getTaskType().equals("EPMAcknowledgeTask")));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return isAcknowledge;
    }

    /**
     * Rather than touching widgets inside the event, it queues a ResetDecisionPanelOperation on
     * the session so the refresh runs as queued session work.
     */
    public synchronized void sessionChanged(SessionChangedEvent sce)
    {
        ResetDecisionPanelOperation op = new ResetDecisionPanelOperation(session);
        session.queueOperation(op);
    }

    public class ResetDecisionPanelOperation extends AbstractAIFOperation
    {
        public IMANSession s;

        public ResetDecisionPanelOperation(IMANSession session)
        {
            this.s = session;
        }

        /**
         * Refreshes only while the master panel is visible, because false means not forced, and
         * then marks the session ready.
         */
        public void executeOperation()
        {
            updateDecisionDialog(false);
            s.setReadyStatus();
        }
    }
    //////////////////////////////////////////////////////////////////////////////

    private class MyMessageBox extends AbstractAIFDialog implements InterfaceAIFOperationListener
    {
        /**
         * Prompt offering to switch the session to a group and role that can perform the signoff;
         * these two fields are filled only when getMessage finds a matching membership, and the
         * Yes button uses both.
         */
        IMANComponentGroup changedGrp = null;

        IMANComponentRole changedRole = null;

        Registry appReg = null;

        IMANComponentSignoff signoff = null;

        /**
         * Assigns the outer dialog's session and desktop fields from the signoff and argument,
         * then builds the prompt. The title comes from the outer registry, while texts and icon
         * come from the prompt's own registry.
         */
        private MyMessageBox(AIFDesktop desktop, IMANComponentSignoff signoff)
        {
            super(true);
            session = (IMANSession) signoff.getSession();
            this.signoff = signoff;
            DecisionDialog.this.desktop = desktop;
            appReg = Registry.getRegistry(this);
            setTitle(registry.getString(CHGSETTINGDLG_REG_KEY));
            changedGrp = null;
            changedRole = null;
            initialize();
        }

        /**
         * Lays out an info icon and the message from getMessage above Yes and No buttons, with
         * focus on Yes. Mnemonics are set only when the registry returns a value, so a missing key
         * leaves a button without one.
         */
        private void initialize()
        {
            String keyString = null;
            JPanel buttonPanel = new JPanel(new ButtonLayout());
            JPanel centerPanel = new JPanel(new HorizontalLayout(10, 10, 10, 5, 5));
            JLabel icon = new JLabel();

            icon.setIcon(appReg.getImageIcon(INFOICON_REG_KEY));
            JButton yesButton = new JButton(appReg.getString(YES_REG_KEY));
            if ((keyString = appReg.getString(YESMNEMONIC_REG_KEY, null)) != null)
                yesButton.setMnemonic(keyString.charAt(0));

            yesButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    // Yes switches the session's group member only when a match was found and it
                    // differs from the session's current group or role (compared by reference); in
                    // every case the prompt then closes. Errors while switching are printed and
                    // ignored.
                    if ((changedGrp != null) && (changedRole != null))
                    {
                        try
                        {
                            if ((changedGrp != session.getGroup()) || (changedRole != session.getRole()))
                            {
                                session.setCurrentGroupMember(changedGrp, changedRole);
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    disposeDialog();
                }
            });

            yesButton.setEnabled(true);
            yesButton.setVisible(true);

            JButton noButton = new JButton(appReg.getString(NO_REG_KEY));
            if ((keyString = appReg.getString(NOMNEMONIC_REG_KEY, null)) != null)
                noButton.setMnemonic(keyString.charAt(0));

            noButton.addActionListener(new IC_DisposeActionListener());
            noButton.setEnabled(true);
            noButton.setVisible(true);

            buttonPanel.add("left", yesButton);
            buttonPanel.add("right", noButton);

            String promptMsg = getMessage();
            MLabel messageLabel = new MLabel(promptMsg);
            messageLabel.setTextAlignment(0);

            centerPanel.add("left.bind.center.center", icon);
            centerPanel.add("unbound.bind.left.center", messageLabel);

            Container contentPane = getContentPane();
            contentPane.setLayout(new VerticalLayout(2, 5, 5, 2, 2));

            contentPane.add("top.bind.center.center", centerPanel);
            contentPane.add("bottom.bind.center.center", buttonPanel);

            pack();
            centerToScreen();
            yesButton.requestFocus();
        }

        private String getMessage()
        {
            String msgStr = "";

            try
            {
                boolean findNewSetting = false;
                IMANComponent resObject = signoff.getMember();
                IMANComponentUser user = session.getUser();
                IMANComponentGroupMember[] groupMembers = null;
                IMANComponentGroup prevAssignedGrp = null;
                IMANComponentRole prevAssignedRole = null;
                // These locals shadow the fields of the same names; the fields are copied from
                // them only after a match.
                IMANComponentGroup changedGrp = null;
                IMANComponentRole changedRole = null;

                if (resObject instanceof IMANComponentGroupMember)
                {
                    prevAssignedGrp = ((IMANComponentGroupMember) resObject).getGroup();
                    prevAssignedRole = ((IMANComponentGroupMember) resObject).getRole();
                }
                else if (resObject instanceof IMANComponentResourcePool)
                {
                    prevAssignedGrp = ((IMANComponentResourcePool) resObject).getGroup();
                    prevAssignedRole = ((IMANComponentResourcePool) resObject).getRole();
                }

                String prevAssigned = (prevAssignedGrp == null ? "*" : prevAssignedGrp.toString()) + "/" + (prevAssignedRole == null ? "*" : prevAssignedRole.toString());

                groupMembers = user.getGroupMembers();
                if (groupMembers != null)
                {
                    int size = groupMembers.length;
                    IMANComponentGroup gm_grp = null;
                    IMANComponentRole gm_role = null;

                    for (int i = 0; findNewSetting == false && i < size; i++)
                    {
                        gm_grp = groupMembers[i].getGroup();
                        gm_role = groupMembers[i].getRole();
                        if (prevAssignedGrp != null && prevAssignedRole != null)
                        {
                            if (prevAssignedGrp.equals(gm_grp) && prevAssignedRole.equals(gm_role))
                            {
                                changedGrp = gm_grp;
                                changedRole = prevAssignedRole;
                                findNewSetting = true;
                            }
                        }
                        else if (prevAssignedGrp != null && prevAssignedRole == null)
                        {
                            if (prevAssignedGrp.equals(gm_grp))
                            {
                                changedGrp = gm_grp;
                                changedRole = gm_role;
                                findNewSetting = true;
                            }
                        }
                        else if (prevAssignedGrp == null && prevAssignedRole != null)
                        {
                            if (prevAssignedRole.equals(gm_role))
                            {
                                changedGrp = gm_grp;
                                changedRole = gm_role;
                                findNewSetting = true;
                            }
                        }
                    }
                }

                if (findNewSetting == true)
                {
                    this.changedGrp = changedGrp;
                    this.changedRole = changedRole;

                    String newAssigned = (this.changedGrp == null ? "*" : this.changedGrp.toString()) + "/" + (this.changedRole == null ? "*" : this.changedRole.toString());

                    String msgStr1 = registry.getString(CHGSETMSG1_REG_KEY);
                    String msgStr2 = registry.getString(CHGSETMSG2_REG_KEY);

                    msgStr = msgStr1 + prevAssigned + msgStr2 + newAssigned + "?";
                }

            }
            catch (Exception e)
            {
                // Any failure is printed, and the message stays empty because msgStr is assigned
                // only as the last step.
                e.printStackTrace();
            }

            return msgStr;
        }

        /**
         * @see com.velnerix.aif.InterfaceAIFOperationListener#startOperation(java.lang.String)
         */
        public void startOperation(String commandName)
        {
        }

        /**
         * @see com.velnerix.aif.InterfaceAIFOperationListener#endOperation()
         */
        public void endOperation()
        {
        }
    }
}
