/*
 * Runs a modal dialog in which the user picks an existing AppInterface object or creates one, then
 * exports the target components tracked by that object on a worker thread. The constructors store
 * the session and targets, and initializeDialog builds the form and a table of the targets. The
 * find button, the create dialog and the name field all set the shared field ai, and the two
 * update methods then switch OK/Apply and the checkboxes on or off. OK or Apply saves the
 * open-on-create cookie and builds an ExportObjectsTrackByAiOperation; startOperation locks the
 * controls, the thread calls session.performOperation, and endOperation unlocks them and closes
 * the dialog only after a successful OK. Separate helpers list PLM XML transfer-mode names, choose
 * a revision rule, fill a PLM XML message template and publish it through a JMS class loaded by
 * reflection.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.ExportObjectsTrackByAiOperation;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppInterface;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TransferMode;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ExportObjectsTrackByAiDialog extends AbstractAIFDialog implements
        InterfaceAIFOperationListener
{
    /**
     * The queue, host and port fields hold preference names, not values; exportPLMXMLAction reads
     * the real values from the site preferences under these names.
     */
    protected final String queue = "plmXMLExportQueue";
    protected final String host = "plmXMLExportHost";
    protected final String port = "plmXMLExportPort";
    /**
     * PLM_XML is the only format constant; exportFormat starts at it, and validateButtons tests it
     * before checking the context combo.
     */
    protected static final int PLM_XML = 0;
    protected static final String COLUMNS_SHOWN_PREF = "WSColumnsShownPref";
    protected static final String COLUMNS_SHOWN_WIDTH_PREF = "WSShownColumnWidthsPref";
    protected static final String BACKGROUND_EXPORT_DIR_PREF = "IMAN_background_object_export_dir";
    /**
     * okOrApply records which button started the current export, so that endOperation can decide
     * whether to close the dialog.
     */
    protected static final short OK_BUTTON_CLICKED = 0;
    protected static final short APPLY_BUTTON_CLICKED = 1;
    protected short okOrApply = OK_BUTTON_CLICKED;
    protected Frame parentFrame;
    private AbstractAIFUIApplication application;
    private IMANSession session = null;
    /**
     * The targets are shown in the table and passed whole to the export operation; the PLM XML
     * message uses only the first Item or ItemRevision among them.
     */
    private InterfaceAIFComponent[] target = null;
    private IMANComponentBOMWindow window = null;
    private boolean fromPse = false;
    private String userSelectedRule = null;
    private int exportFormat = PLM_XML;
    private JList listSite;
    private JComboBox comboContext;
    private AbstractAIFOperation exportOp;
    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
    private Registry registry;
    /**
     * The worker thread clears okToDismiss when the operation throws, and endOperation sets it
     * back to true after every run, so a failure holds the dialog open for that run only.
     */
    private boolean okToDismiss = true;
    protected String plmXMLExportTemplate = null;
    private InterfaceAIFComponent selectedComp = null;

    private JTextField aiName;
    private JButton createAi;
    private OpenAIByNameButton findAi;
    private JLabel aiLabel;
    /**
     * ai is set by the find button, by the create dialog through setAppInterfaceComponent, and
     * cleared when a name is typed; while it is null, OK and Apply stay disabled.
     */
    private IMANComponentAppInterface ai = null;
    private JCheckBox isPartialExpCheckBox;
    private JCheckBox openOnCreateCheckBox;
    /**
     * Starts true and is replaced by the cookie value in initializeDialog when the cookie read
     * succeeds.
     */
    private boolean openOnCreateFlag = true;

    public ExportObjectsTrackByAiDialog(Frame parent,
            InterfaceAIFComponent[] items)
    {
        super(parent, true);
        parentFrame = parent;
        target = items;
        // The session comes from the first item, so the array must hold at least one component.
        session = (IMANSession) target[0].getSession();
        // application is set only when a parent frame is given; createAIObject passes it to the
        // new-AppInterface dialog.
        if (parentFrame != null)
        {
            application = session.getCurrentApplication();
        }

        initializeDialog();
    }

    public ExportObjectsTrackByAiDialog(Frame parent,
            IMANComponentBOMWindow window, IMANSession session)
    {
        super(parent, true);
        parentFrame = parent;
        this.window = window;
        // In this variant the targets come from the session's current application rather than from
        // the caller.
        target = session.getCurrentApplication().getTargetComponents();
        if (parentFrame != null)
        {
            application = session.getCurrentApplication();
        }
        // fromPse makes getPLMXMLExportRevRule read the revision rule from this BOM window.
        fromPse = true;
        this.session = session;
        initializeDialog();
    }

    /**
     * Builds the icon, the attribute row, the target table and the option and button panels. It
     * must run after session and target are set, because the find button and the table are built
     * from them.
     */
    private void initializeDialog()
    {
        registry = Registry.getRegistry(this);
        setTitle(registry.getString("aiPlmXMLExportObjects.TITLE"));

        // Overall vertical layout
        JPanel panel = new JPanel(new VerticalLayout(7, 4, 4, 4, 4));
        getContentPane().add(panel);

        // Icon
        JLabel iconLabel = new JLabel(registry.getImageIcon("exportObjects.ICON"), JLabel.CENTER);

        // Attributes
        JPanel attrPanel = new JPanel(new PropertyLayout());

        // Horizontal Layout
        JPanel horizPanel = new JPanel(new HorizontalLayout(7, 4, 4, 4, 4));

        // Panel with buttons at bottom of window (inside of the frame).
        JPanel buttonPanel = new JPanel(new ButtonLayout());

        // Panel with options at bottom of window (inside of the frame).
        JPanel optionsPanel = new JPanel(new VerticalLayout());

        aiLabel = new JLabel(registry.getString("aiLabel"));
        aiName = new JTextField(registry.getString("aiSelectName"));
        // The name field starts disabled and is changed only through setText by the update
        // methods.
        aiName.setEnabled(false);
        // Pressing Enter drops the current ai and copies the typed text into the find button's
        // search; because ai is then null, updateOnCreateAi blanks the field and disables OK and
        // Apply.
        aiName.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ai = null;
                findAi.setSearch(aiName.getText());
                updateOnCreateAi();
            }
        });
        createAi = new JButton(registry.getImageIcon("createAi.ICON"));
        createAi.setMargin(new Insets(0, 0, 0, 0));
        createAi.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                createAIObject();
            }
        });

        // Searches AppInterface objects by object_name; its selection callback writes the outer ai
        // field.
        findAi = new OpenAIByNameButton(session);
        isPartialExpCheckBox = new JCheckBox(registry.getString("aiIsPartialExport"));
        // Partial export can be chosen only after an existing AppInterface is picked through the
        // find button; updateOnSelectAi enables it.
        isPartialExpCheckBox.setEnabled(false);

        openOnCreateCheckBox = new JCheckBox(registry.getString("aiOpenOnExport"));

        openOnCreateCheckBox.setEnabled(false);

        // If the cookie cannot be read, the stack trace is printed and openOnCreateFlag keeps its
        // default of true.
        try
        {
            Cookie cookie = Cookie.getCookie("openoncreate", true);
            openOnCreateFlag = cookie.getBooleanTrue("OpenOnCreate.AppInterface");
            cookie.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        openOnCreateCheckBox.setSelected(openOnCreateFlag);

        // PropertyLayout constraints give row and column first, so row 1 holds label, name field,
        // create and find buttons, and row 2 the partial-export checkbox.
        attrPanel.add("1.1.right.center.resizable.resizable", aiLabel);
        attrPanel.add("1.2.left.center", aiName);
        attrPanel.add("1.3.left.center", createAi);
        attrPanel.add("1.4.left.center", findAi);
        attrPanel.add("2.1.left.center", isPartialExpCheckBox);
        

        // Columns and column widths of the component table
        String aiLocks1[] = null;
        String aiLocks2[] = null;

        // If the preferences cannot be read, the error is posted and both arrays stay null before
        // they are handed to the table.
        try
        {
            IMANPreferenceService pref = session.getPreferenceService();

            aiLocks1 = pref.getStringArray(IMANPreferenceService.IMAN_preference_all, COLUMNS_SHOWN_PREF);
            aiLocks2 = pref.getStringArray(IMANPreferenceService.IMAN_preference_all, COLUMNS_SHOWN_WIDTH_PREF);
        }
        catch (IMANException exception)
        {
            Debug.printStackTrace("giman", exception);
            MessageBox.post(parentFrame, exception);
        }

        IMANTable table = new IMANTable(session, aiLocks1);
        table.setColumnWidths(aiLocks2);

        // If the targets cannot be added as rows, the error is posted and the rest of the dialog
        // is not built.
        try
        {
            table.addRows(target);
        }
        catch (Exception ex)
        {
            Debug.printStackTrace("giman", ex);
            MessageBox.post(parentFrame, ex);
            return;
        }

        table.setPreferredScrollableViewportSize(new Dimension(50, 50));
        // Selection is switched off, so the table only lists the targets.
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(false);

        JScrollPane scrollPane = new JScrollPane(table);
        horizPanel.add("left.nobind.right.top", new JLabel(registry.getString("objectList")));
        horizPanel.add("unbound.bind.center.top", scrollPane);

        okButton = new JButton(registry.getString("ok"));
        okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
        // OK and Apply stay disabled until one of the update methods sees a non-null ai.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The checkbox state is written to the cookie before the export starts, so the
                // next dialog opens with the same choice.
                okOrApply = OK_BUTTON_CLICKED;
                saveOpenOnCreateSetting();
                okOrApplyButtonAction();
            }
        });

        applyButton = new JButton(registry.getString("apply"));
        applyButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Apply goes through the same path as OK; only the recorded button differs, which
                // leaves the dialog open in endOperation.
                okOrApply = APPLY_BUTTON_CLICKED;
                saveOpenOnCreateSetting();
                okOrApplyButtonAction();
            }
        });

        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);

        optionsPanel.add("top.bind", new Separator());
        optionsPanel.add("top.nobind.right.right", openOnCreateCheckBox);
        optionsPanel.add("top.bind", new Separator());
        optionsPanel.add("bottom.bind", buttonPanel);
        

        panel.add("top.nobind.left", iconLabel);
        panel.add("top.bind", new Separator());
        panel.add("top.bind.right", attrPanel);
        panel.add("top.bind", new Separator());
        panel.add("unbound.bind.left.top", horizPanel);
        panel.add("bottom.bind", optionsPanel);
        
    }

    /**
     * Returns the names of the transfer modes whose direction equals input_output, and only the
     * incremental ones when incrementalOnly is set. Example: with A (direction 0, incremental), B
     * (direction 0, not incremental) and C (direction 1), (false, 0) gives [A, B] and (true, 0)
     * gives [A]. Returns null when there are no modes, no mode matches or the lookup throws.
     */
    static public String[] getPLMXMLContexts(IMANSession session,
            boolean incrementalOnly, int input_output)
    {
        String contexts[] = null;
        try
        {
            TransferMode[] TMs = session.getIMANPIEService().extentTransferModes();

            if ((TMs == null) || (TMs.length == 0))
            {
                return contexts;
            }
            Vector modeNames = new Vector();
            for (int i = 0; i < TMs.length; i++)
            {
                if (TMs[i].getDirection() == input_output)
                {
                    boolean isIncremental = TMs[i].getIncrementalFlag();
                    // The test reduces to: keep every matching mode when incrementalOnly is false,
                    // otherwise only modes whose incremental flag is set.
                    if ((incrementalOnly == false) || ((incrementalOnly == true) && (isIncremental)))
                    {
                        modeNames.add(TMs[i].getName());
                    }
                }
            }
            int size = modeNames.size();
            if (size > 0)
            {
                contexts = new String[size];
                for (int i = 0; i < size; i++)
                {
                    contexts[i] = (String) modeNames.elementAt(i);
                }
            }
            else
            {
                contexts = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return contexts;
    }

    /**
     *  Builds the PLM XML export message from the template, filling in the transfer id,
     *  item id, site, destinations and the optional "operation_data" (revision id and revision rule).
     */
    public String getPLMXMLExportMessage()
    {
        String message = null;
        String revId = null;
        String revRule = null;
        String itemId = null;
        String bomxferId = null;

        // The rule is resolved before the target is inspected, so it can go into operation_data
        // for either an Item or an ItemRevision.
        revRule = getPLMXMLExportRevRule();

        // Stops at the first Item or ItemRevision; any other component types among the targets are
        // skipped.
        for (int i = 0; (target != null) && (i < target.length); i++)
        {
            if ((target[i] instanceof IMANComponentItem) || (target[i] instanceof IMANComponentItemRevision))
            {
                selectedComp = target[i];
                break;
            }
        }
        // Only the first Item or ItemRevision among the targets is exported. With more than one
        // target the user is asked to confirm, and a NO answer abandons the export by returning
        // null.
        if ((selectedComp != null) && (target.length > 1))
        {
            if (ConfirmationDialog.post((JFrame) parentFrame, registry.getString("plmXMLExportObjects.TITLE"),
                    Utilities.replaceString(
                            registry.getString("onlyItemSelected"),
                            "()", "(" + selectedComp + ")")) == ConfirmationDialog.NO)
            {
                return null;
            }
        }
        else if (selectedComp == null)
        {
            // With no Item or ItemRevision, the error is posted and message stays null, so null is
            // returned.
            MessageBox.post(parentFrame, registry.getString("noItemSelected"),
                    registry.getString("plmXMLExportObjects.TITLE"), MessageBox.ERROR);
        }
        if (selectedComp != null)
        {
            // The template's placeholders BOMXFER_ID, ITEM_ID, SITE_ID, DESTINATION and
            // OPERATION_DATA are replaced in that order.
            message = plmXMLExportTemplate;
            try
            {
                // Transfer id: user id, "_" and the tail of the current time, up to 16 characters
                String userPrefix = session.getUser().getUserId() + "" + "_";
                // Example: user id "abc" gives prefix "abc_" (4 characters), which leaves 12; a
                // 13-digit millisecond time is cut to its last 12 digits, making a 16-character
                // id. A prefix of 16 or more characters is used alone.
                if ((16 - userPrefix.length()) > 0)
                {
                    String currentTime = "" + System.currentTimeMillis();
                    if ((16 - userPrefix.length()) >= (currentTime.length()))
                    {
                        bomxferId = userPrefix + currentTime;
                    }
                    else
                    {
                        bomxferId = userPrefix + currentTime.substring(
                                currentTime.length() - (16 - userPrefix.length()));
                    }
                }
                else
                {
                    bomxferId = userPrefix;
                }
                message = Utilities.replaceString(message, "BOMXFER_ID", bomxferId);

                /**
                 *  What is selected is an Item or an ItemRevision.
                 */
                if (selectedComp instanceof IMANComponentItem)
                {
                    itemId = ((IMANComponentItem) selectedComp).getProperty("item_id");
                }
                else if (selectedComp instanceof IMANComponentItemRevision)
                {
                    revId = ((IMANComponentItemRevision) selectedComp).getProperty("item_revision_id");
                    itemId = ((IMANComponentItemRevision) selectedComp).getItem().getProperty("item_id");
                }
                message = Utilities.replaceString(message, "ITEM_ID", itemId);

                /**
                 *  SITE_ID on client side
                 */
                String plmXMLExportSourceSite = session.getPreferenceService().getString(
                        IMANPreferenceService.IMAN_preference_site, "plmXMLExportSourceSite");
                String siteName = "";
                // A non-blank plmXMLExportSourceSite site preference wins; otherwise the current
                // site's string form is used.
                if ((plmXMLExportSourceSite != null) && (plmXMLExportSourceSite.trim().length() > 0))
                {
                    siteName = plmXMLExportSourceSite;
                }
                else
                {
                    siteName = session.getCurrentSite().toString() + "";
                }
                message = Utilities.replaceString(message, "SITE_ID", siteName);
            }
            catch (Exception ex)
            {
                // Any failure while filling the ids posts the error and returns null, so
                // exportPLMXMLAction sends nothing.
                MessageBox.post(parentFrame, ex);
                return null;
            }

            /**
             *  destinations list
             */
            DefaultListModel model = (DefaultListModel) listSite.getModel();
            // Each list entry becomes a destination element, joined with newlines and with no
            // trailing newline. Example: sites A and B give
            // "<destination>A</destination>\n<destination>B</destination>", and an empty list
            // gives "".
            int size = model.size();
            String destination = "";
            for (int i = 0; i < size; i++)
            {
                String strDestination = "<destination>" +
                        model.getElementAt(i).toString() + "</destination>";
                destination += strDestination;
                if (i != (size - 1))
                {
                    destination += "\n";
                }
            }
            message = Utilities.replaceString(message, "DESTINATION", destination);

            /**
             *  operation_data
             */
            String op_data = "";
            // Example: revId "B" and revRule "Latest" give
            // <operation_data>revId="B",revRule="Latest"</operation_data>. With only one of them
            // there is no comma, and with neither the result is the empty element
            // <operation_data/>.
            boolean hasTwo = false;
            if ((revId == null) && (revRule == null))
            {
                op_data = "<operation_data/>";
            }
            else
            {
                if ((revId != null) && (revRule != null))
                {
                    hasTwo = true;
                }
                op_data = "<operation_data>";
                if (revId != null)
                {
                    op_data += "revId=" + "\"" + revId + "\"";
                }
                if (hasTwo)
                {
                    op_data += ",";
                }
                if (revRule != null)
                {
                    op_data += "revRule=" + "\"" + revRule + "\"";
                }
                op_data += "</operation_data>";
            }
            message = Utilities.replaceString(message, "OPERATION_DATA", op_data);
        }
        if (Debug.isOn("plmxml"))
        {
            System.out.println("PLM Exporting message is: \n" + message);
        }
        return message;
    }

    /**
     * A rule set in userSelectedRule wins outright. Otherwise the IMAN_config_rule_name preference
     * is read. When the dialog came from the BOM window, the window's rule is used if it matches a
     * known rule name ignoring case; in every other case the preference value is returned, which
     * may be null if reading it failed.
     */
    public String getPLMXMLExportRevRule()
    {
        String rev_rule = null;
        if (userSelectedRule == null)
        {
            String existingRule = null;
            String configRule = null;

            // From the PSE the BOM window's rule is used if it is a known rule,
            // otherwise the IMAN_config_rule_name preference value.
            try
            {
                IMANPreferenceService pref = session.getPreferenceService();
                configRule = pref.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_config_rule_name");
                if (fromPse)
                {
                    existingRule = ((IMANComponentRevisionRule) window.getReferenceProperty(
                            "revision_rule")).toString();
                }
                else
                {
                    existingRule = configRule;
                }
            }
            catch (IMANException e)
            {
                MessageBox.post(e);
            }
            boolean same = false;
            try
            {
                IMANComponentRevisionRule[] rules = IMANComponentRevisionRule.listAllRules(session);
                // The loop only sets a flag; existingRule is compared against the names of all
                // revision rules in the session.
                for (int i = 0; i < rules.length; i++)
                {
                    if (rules[i].toString().equalsIgnoreCase(existingRule))
                    {
                        same = true;
                    }
                }
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }
            if (fromPse && same)
            {
                rev_rule = existingRule;
            }
            else
            {
                rev_rule = configRule;
            }
        }
        else
        {
            rev_rule = userSelectedRule;
        }
        return rev_rule;
    }

    /**
     * Reads the queue name, host and port from the site preferences, builds the message, and
     * publishes it through the JMSPublisher class, whose (String, String, int) constructor and
     * sendMsg(String) are called by reflection. A null or empty message sends nothing. Any
     * failure, including a port value that is not a number, is caught here and only printed.
     */
    protected void exportPLMXMLAction()
    {
        String queueName = null;
        String hostName = null;
        int portNumber = -1;
        String plmxmlMessage = null;
        try
        {
            IMANPreferenceService pref = session.getPreferenceService();
            queueName = pref.getString(IMANPreferenceService.IMAN_preference_site, queue);

            hostName = pref.getString(IMANPreferenceService.IMAN_preference_site, host);

            portNumber = Integer.parseInt(pref.getString(IMANPreferenceService.IMAN_preference_site, port));

            plmxmlMessage = getPLMXMLExportMessage();

            if ((plmxmlMessage != null) && (plmxmlMessage.length() > 0))
            {
                Object jmsclass = Utilities.createObject("com.edsplm.plmi.jms.JMSPublisher",
                        new Class[]{queueName.getClass(), hostName.getClass(),
                            int.class},
                        new Object[]{queueName, hostName, new Integer(portNumber)});

                Utilities.invokeMethod(jmsclass, "sendMsg",
                        new String[]{plmxmlMessage});

                // The "()" in the registry text is replaced by "(host)", and the exported
                // component is appended to the confirmation.
                MessageBox.post(Utilities.replaceString(registry.getString("plmXMLExport.MSG"),
                        "()", "(" + hostName + ")") + " " + selectedComp,
                        registry.getString("plmXMLExportObjects.TITLE"),
                        MessageBox.INFORMATION);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * If building the operation throws, nothing starts and the controls stay as they were.
     * Otherwise startOperation disables the controls on the calling thread before the worker
     * starts, so a second click cannot start a second export.
     */
    private void okOrApplyButtonAction()
    {
        boolean exception = false;

        try
        {
            
            boolean isPartialExportFlag = getIsPartialExportFlag();

            exportOp = new ExportObjectsTrackByAiOperation(target, ai,
                    openOnCreateCheckBox.isSelected(), registry.getString("aiExportStatusMsg"),
                    isPartialExportFlag);
        }
        catch (Exception ex)
        {
            exception = true;
            ex.printStackTrace();
        }

        if (!exception)
        {
            ExportObjectsTrackByAiDialogOperation operation = new ExportObjectsTrackByAiDialogOperation();
            startOperation(exportOp.getStartMessage());
            operation.start();
        }
    }

    /**
     * Runs the export off the calling thread. An exception only clears okToDismiss, and
     * endOperation then runs on this thread whether the export failed or not.
     */
    private class ExportObjectsTrackByAiDialogOperation extends Thread
    {
        public ExportObjectsTrackByAiDialogOperation()
        {
        }

        public void run()
        {            
            try
            {
                session.performOperation(exportOp);
            }
            catch (Exception ioe)
            {
                okToDismiss = false;
            }

            
            endOperation();
        }
    }

    /**
     * Applies the state for an existing AppInterface picked through the find button: partial
     * export is enabled and checked by default. A null ai resets the name, both buttons and both
     * checkboxes.
     */
    private void updateOnSelectAi()
    {
        if (ai != null)
        {
            try
            {
                aiName.setText(ai.getStringProperty("object_name"));
                okButton.setEnabled(true);
                applyButton.setEnabled(true);                                
                isPartialExpCheckBox.setEnabled(true);
                isPartialExpCheckBox.setSelected(true);
                openOnCreateCheckBox.setEnabled(true);                
            }
            catch (IMANException imex)
            {
                imex.printStackTrace();
            }
        }
        else
        {
            ai = null;
            aiName.setText("");
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
            isPartialExpCheckBox.setEnabled(false);
            isPartialExpCheckBox.setSelected(false);
            openOnCreateCheckBox.setEnabled(false);
        }
    }

    /**
     * Applies the state for a newly created AppInterface or a cleared name. It differs from
     * updateOnSelectAi only in that partial export stays disabled and unchecked when ai is set.
     */
    private void updateOnCreateAi()
    {
        if (ai != null)
        {
            try
            {
                aiName.setText(ai.getStringProperty("object_name"));
                okButton.setEnabled(true);
                applyButton.setEnabled(true);
                isPartialExpCheckBox.setEnabled(false);
                isPartialExpCheckBox.setSelected(false);
                openOnCreateCheckBox.setEnabled(true);
            }
            catch (IMANException imex)
            {
                imex.printStackTrace();
            }
        }
        else
        {
            ai = null;
            aiName.setText("");
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
            isPartialExpCheckBox.setEnabled(false);
            isPartialExpCheckBox.setSelected(false);
            openOnCreateCheckBox.setEnabled(false);
        }
    }

    /**
     * The dialog is modal, so setVisible blocks the caller until the dialog closes.
     */
    public void run()
    {
        pack();
        validate();
        centerToScreen(1.5, 1.0, 0.5, 0.6);
        setVisible(true);
    }

    public void validateButtons()
    {
        boolean valid = false;
        if (exportFormat == PLM_XML)
        {
            // A null or empty context selection disables OK and Apply; any other format leaves
            // valid false.
            String selected = ((String) comboContext.getSelectedItem());
            valid = ((selected != null) && (!selected.equals(""))) ? true : false;
        }
        okButton.setEnabled(valid);
        applyButton.setEnabled(valid);
    }

    /**
     * Shows the operation name in the session status and locks OK, Apply, Cancel and the
     * open-on-create checkbox while the export runs.
     */
    public void startOperation(String operationName)
    {
        session.setStatus(operationName);
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);
        openOnCreateCheckBox.setEnabled(false);
        this.validate();
    }

    /**
     * Re-enables the controls and restores the ready status. The dialog closes only when OK
     * started the run and the operation did not fail; after Apply or a failure it stays open for
     * another try.
     */
    public void endOperation()
    {        
        okButton.setEnabled(true);
        applyButton.setEnabled(true);
        cancelButton.setEnabled(true);        
        openOnCreateCheckBox.setEnabled(true);
        this.validate();
        session.setReadyStatus();
        if ((okOrApply == OK_BUTTON_CLICKED) && okToDismiss)
        {
            disposeDialog();
        }
        // Reset after every run, so a failure affects only the run that raised it.
        okToDismiss = true;
    }

    public void createAIObject()
    {
        // setAppInterfaceComponent is the public method that accepts a new AppInterface and
        // applies the create-mode state.
        NewAppInterfaceDialog appIFaceDlg = new NewAppInterfaceDialog(application, this);
        appIFaceDlg.run();
    }

    public void setAppInterfaceComponent(IMANComponentAppInterface ai)
    {
        this.ai = ai;
        updateOnCreateAi();
    }

    public void saveOpenOnCreateSetting()
    {
        try
        {
            // Writes "true" or "false" under the same cookie key that initializeDialog reads.
            Cookie cookie = Cookie.getCookie("openoncreate", true);
            cookie.setString("OpenOnCreate.AppInterface",
                    openOnCreateCheckBox.isSelected() ? "true" : "false");
            cookie.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean getOpenOnCreateFlag()
    {
        return openOnCreateCheckBox.isSelected();
    }

    public boolean getIsPartialExportFlag()
    {
        return isPartialExpCheckBox.isSelected();
    }

    /**
     * As an inner class, this button writes the dialog's ai field and calls updateOnSelectAi
     * directly when a search result is picked.
     */
    public class OpenAIByNameButton extends OpenByNameButton
    {

        private Registry registry = Registry.getRegistry(this);

        public OpenAIByNameButton(IMANSession session)
        {
            // The search is restricted to AppInterface objects and matches on their object_name
            // property.
            super(session, "AppInterface", "object_name");
            initializeButton();
        }

        public void initPopupWindow()
        {
            super.initPopupWindow();
            setPopupTitle(registry.getString("openAiByName.TITLE"));
        }

        /**
         * A picked component that is not an AppInterface leaves ai unchanged, and updateOnSelectAi
         * then redraws the form from whatever ai already holds.
         */
        public void processSelectComponent(SelectComponentEvent e)
        {
            IMANComponent selected = (IMANComponent) e.getComponent();
            if (selected instanceof IMANComponent && selected != null &&
                    (selected instanceof IMANComponentAppInterface))
            {
                ai = (IMANComponentAppInterface) selected;
            }
            updateOnSelectAi();
            postDown();
        }

        private void initializeButton()
        {
            setIcon(registry.getImageIcon("openAiByName.ICON"));
            setToolTipText(registry.getString("openAiByName.TOOLTIP"));
        }
    }
}
