/*
 * Modal dialog where the user names a new workflow template, picks an existing root process or
 * task template (or the blank entry) to base it on, previews that choice in a process designer
 * panel, and queues a NewProcessTemplateOperation on the session. initDialog builds all widgets.
 * getAllRootTaskTemplates and createRenderIcons feed the combo box, and generateDefaultName asks
 * the server for an unused name. OK and Apply both go through startCreateOperation. The dialog
 * listens to the queued operation, and endOperation either closes the dialog or, after Apply,
 * resets the name field for another template. Every code path that fills the combo box puts the
 * blank entry at index 0, and the listeners and startCreateOperation treat index 0 as "no base
 * template".
 */
package com.velnerix.iman.workflow.commands.newprocesstemplate;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.processdesigner.ProcessDesignerApplicationPanel;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SignalOnClose;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class NewProcessTemplateDialog extends AbstractAIFDialog
    implements InterfaceAIFOperationListener
{
    public JLabel templateTypeLabel;
    public ButtonGroup templateTypeRadioButtonGroup;
    public JRadioButton processTemplateRadioButton;
    public JRadioButton taskTemplateRadioButton;

    private JTextField processTemplateName;
    private iComboBox templatesCB;

    private JPanel processPanel;
    /**
     * Two designer panels share the preview area: this one stays empty and is shown for the blank
     * entry, while initializedProcessPanel is reopened with whatever template is selected.
     */
    private ProcessDesignerApplicationPanel emptyProcessPanel;
    private ProcessDesignerApplicationPanel initializedProcessPanel;

    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;

    /**
     * Operation currently queued; set in startCreateOperation and cleared in endOperation, so it
     * is null between runs.
     */
    private NewProcessTemplateOperation operation;
    /**
     * Used by generateDefaultName and startCreateOperation for find; getAllRootTaskTemplates
     * reassigns it on every call.
     */
    private IMANComponentTaskTemplateType processDefTypeCmp;
    private IMANSession session;
    private Registry registry;

    /**
     * Stays null with the session-only constructor; the error handlers check it to choose between
     * a parented modal MessageBox and a plain one.
     */
    protected Frame parent;
    /**
     * When true, endOperation disposes the dialog. Apply clears it for one run, and endOperation
     * or a failed start sets it back to true.
     */
    private boolean dismissDialog = true;
    /**
     * True while emptyProcessPanel is the component inside processPanel; the combo listener keeps
     * it in step with each swap.
     */
    private boolean emptyProcessPanelShown = true;
    /**
     * Set only when the parent frame is an AIFDesktop; the operation uses it to decide between an
     * error box and stderr.
     */
    private AIFDesktop desktop = null;

    public static final String COMMAND_TITLE_REG_KEY = "command.TITLE";
    public static final String NEW_PROCESS_TEMP_ACTION_ICON_REG_KEY = "newProcessTemplateAction.ICON";
    public static final String PROCESS_TEMP_LABEL_REG_KEY = "processTemplateLabel";
    public static final String BASED_ON_LABEL_REG_KEY = "basedOnProcessTemplateLabel";

    private static final String NEW_PROCESS_NAME_REG_KEY = "newProcessName";
    private static final String NEW_TASK_NAME_REG_KEY = "newTaskName";
    private static final String BLANK_TEMPLATE_NAME_REG_KEY = "blankProcessTemplateName";

    /**
     * Builds a modal dialog owned by the given frame.
     */
    public NewProcessTemplateDialog(Frame parent, IMANSession session)
    {
        super(parent, true);
        this.parent = parent;
        this.session = session;
        if (parent instanceof AIFDesktop)
            desktop = (AIFDesktop)parent;
        initDialog();
    }
    /**
     * Without a parent, parent and desktop stay null, so errors appear in unparented message boxes
     * and the operation prints its failures to stderr.
     */
    public NewProcessTemplateDialog( IMANSession session)
    {
        super(true);
        this.session = session;
        initDialog();
    }

    /**
     * Returns one icon key per root template, read from each template's "template_stage" property
     * in a single batch call: "2" maps to "blank" and "1" to "underconstruction". Any other value
     * leaves that entry null. A null or empty vector gives null. On an exception the error is
     * shown and the array is returned with the entries not yet filled left null.
     */
    private String[] createRenderIcons( Vector root_tasks_vec)
    {
        String[] retval = null;
        int number_of_root_tasks = (root_tasks_vec != null) ? root_tasks_vec.size() : 0;

        if (number_of_root_tasks > 0)
        {
            retval = new String[number_of_root_tasks];

            String[] prop = { "template_stage" };
            String propsSet[][] = null;
            try {

                propsSet = IMANComponentType.getPropertiesSet(
                    (IMANComponent[])(root_tasks_vec.toArray(
                            new IMANComponent[number_of_root_tasks])), prop);
                String line = null;
                for ( int index = 0; index < number_of_root_tasks; index++)
                {
                    line = propsSet[index][0];
                    if (line.equals("2"))
                        retval[index] = "blank";
                    else
                    if (line.equals("1"))
                        retval[index] = "underconstruction";
                }
            }
            catch (Exception ex)
            {
                new MessageBox( ex).setVisible(true);
            }
        }
        return retval;
    }

    /**
     * Refills the combo box for the kind chosen by the radio buttons (0 for process, 1 for task),
     * using the same sort-then-insert-blank order as initDialog.
     */
    private void reInitializeComboBox()
    {
        Vector root_tasks_vec = null;
        if (processTemplateRadioButton.isSelected())
            root_tasks_vec = getAllRootTaskTemplates(0);
        else
            root_tasks_vec = getAllRootTaskTemplates(1);
        // Create render icons' keys for iComboBox.
        String[] iconsKey = createRenderIcons( root_tasks_vec);

        templatesCB.removeAllItems();
        // A null vector from getAllRootTaskTemplates becomes an empty array here, so the box then
        // holds only the blank entry inserted below.
        templatesCB.addItems( (root_tasks_vec != null) ? root_tasks_vec.toArray() : new Object[0],
                              iconsKey);
        // Sorting before the insert keeps the blank entry at index 0 instead of letting it move to
        // its sorted position.
        templatesCB.sort( iconsKey);
        String blank_template_name =
                registry.getString( BLANK_TEMPLATE_NAME_REG_KEY);
        templatesCB.insertItemAt( blank_template_name, "blank", iconsKey, 0);
        // The default name is regenerated because both its prefix and the kind searched by
        // generateDefaultName depend on the selected radio button.
        processTemplateName.setText( generateDefaultName());
    }


    private void initDialog()
    {
        registry = Registry.getRegistry(this);
        // The type component is fetched before anything else. If that fails, the error is shown
        // and the method returns before any widget exists, which is why run checks
        // processTemplateName for null.
        try
        {
            processDefTypeCmp =
                (IMANComponentTaskTemplateType)session.getTypeComponent("EPMTaskTemplate");
        }
        catch (Exception exception)
        {
            MessageBox writer = null;
            if (parent != null)
            {
                writer = new MessageBox(parent, exception);
                writer.setModal(true);
            }
            else
            {
                writer = new MessageBox(exception);
            }
            writer.setVisible(true);
            return;
        }
        setTitle(registry.getString(COMMAND_TITLE_REG_KEY));

        JPanel mainPanel = new JPanel( new VerticalLayout( 5, 2, 2, 2, 2));
        JPanel nameTemplateBasedOnPanel = new JPanel( new PropertyLayout());
        JPanel buttonPanel = new JPanel( new ButtonLayout());

        JLabel commandIcon = new JLabel(
            registry.getImageIcon( NEW_PROCESS_TEMP_ACTION_ICON_REG_KEY),
            SwingConstants.CENTER);

        JLabel processTemplateLabel =
            new JLabel(registry.getString( PROCESS_TEMP_LABEL_REG_KEY));

        JLabel templateBasedOnLabel =
            new JLabel(registry.getString( BASED_ON_LABEL_REG_KEY));

        templateTypeLabel =
            new JLabel(registry.getString("templateTypeLabel"));

        processTemplateRadioButton =
            new JRadioButton(registry.getString("processTemplateType.TEXT"), true);
        processTemplateRadioButton.addActionListener( new ActionListener()
        {
            // Switching type rebuilds the list for the new kind and goes back to the blank entry
            // at index 0.
            public void actionPerformed(ActionEvent ae)
            {
                reInitializeComboBox();
                templatesCB.setSelectedIndex(0);
            }
        });
        taskTemplateRadioButton =
            new JRadioButton(registry.getString("taskTemplateType.TEXT"), true);
        taskTemplateRadioButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                reInitializeComboBox();
                templatesCB.setSelectedIndex(0);
            }
        });
        templateTypeRadioButtonGroup = new ButtonGroup();
        templateTypeRadioButtonGroup.add( processTemplateRadioButton);
        // Adding an already selected button to a group that already has a selection deselects the
        // new one, so the process button stays the initial choice, matching the kind 0 fetch
        // below.
        templateTypeRadioButtonGroup.add( taskTemplateRadioButton);

        // Kind 0 is used because the process radio button starts selected.
        Vector root_tasks_vec = getAllRootTaskTemplates(0);

        // Create render icons' keys for iComboBox.
        String[] iconsKey = createRenderIcons( root_tasks_vec);

        templatesCB = new iComboBox( root_tasks_vec, iconsKey);
        templatesCB.sort( iconsKey);

        String blank_template_name =
            registry.getString( BLANK_TEMPLATE_NAME_REG_KEY);
        templatesCB.insertItemAt( blank_template_name, "blank", iconsKey, 0);
        templatesCB.setSelectedIndex(0);
        templatesCB.addActionListener( new ActionListener()
        {
            // processPanel is only assigned further down in initDialog, so selection events that
            // arrive before then are ignored. Index 0 shows the empty designer, and any other
            // index loads the selected template into the second designer and swaps it in.
            public void actionPerformed(ActionEvent event)
            {
                if ( processPanel != null)
                {
                    if ( templatesCB.getSelectedIndex() == 0)
                    {
                        processPanel.removeAll();
                        processPanel.add( emptyProcessPanel,
                                          BorderLayout.CENTER);
                        emptyProcessPanelShown = true;
                    }
                    else
                    {
                        // The cast relies on every entry other than index 0 being a root task
                        // template from getAllRootTaskTemplates.
                        IMANComponentTaskTemplate taskOrProcess =
                           (IMANComponentTaskTemplate)templatesCB.getSelectedItem();

                        initializedProcessPanel.open(taskOrProcess);
                        processPanel.removeAll();
                        processPanel.add( initializedProcessPanel,
                                          BorderLayout.CENTER);
                        emptyProcessPanelShown = false;
                    }
                    processPanel.revalidate();
                    processPanel.repaint();
                }
            }
        });

        // This has to follow creation of the radio buttons, because generateDefaultName reads
        // processTemplateRadioButton.
        processTemplateName = createDefaultName();

        emptyProcessPanel = new ProcessDesignerApplicationPanel( session);
        emptyProcessPanel.initializeDisplay();
        emptyProcessPanel.setPreferredSize( new Dimension( 300, 400));
        processPanel = new JPanel( new BorderLayout());
        processPanel.add( emptyProcessPanel, BorderLayout.CENTER);
        emptyProcessPanelShown = true;

        initializedProcessPanel = new ProcessDesignerApplicationPanel( session);
        initializedProcessPanel.initializeDisplay();
        initializedProcessPanel.setPreferredSize( new Dimension( 300, 400));

        okButton = new JButton(registry.getString("ok"));
        // Each mnemonic is the first character of its registry string.
        okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
               startCreateOperation();
            }
        });

        applyButton = new JButton(registry.getString("apply"));
        applyButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
        applyButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
               // Cleared before the operation starts so that endOperation keeps the dialog open
               // and prepares it for the next template.
               dismissDialog = false;
               startCreateOperation();
            }
        });

        cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                if ( !emptyProcessPanelShown)
                    SignalOnClose.close( emptyProcessPanel);
                else
                    SignalOnClose.close( initializedProcessPanel);
                disposeDialog();
            }
        });

        mainPanel.add( "top.nobind.left", commandIcon);
        mainPanel.add( "top.bind", new Separator());

        nameTemplateBasedOnPanel.add( "1.1.right.top.preferred.preferred",
                processTemplateLabel);
        nameTemplateBasedOnPanel.add( "1.2.center.center.preferred.preferred",
                processTemplateName);

        nameTemplateBasedOnPanel.add( "2.1.right.top.preferred.preferred",
                templateBasedOnLabel);
        nameTemplateBasedOnPanel.add( "2.2.center.center.resizable.preferred",
                templatesCB);

        // Row 3 holds the type label with the two radio buttons in columns 2 and 3, below the name
        // row (1) and the based-on row (2).
        if ( templateTypeRadioButtonGroup != null)
        {
            nameTemplateBasedOnPanel.add( "3.1.right.top.preferred.preferred",
                    templateTypeLabel);
            nameTemplateBasedOnPanel.add( "3.2.center.center.preferred.preferred",
                    processTemplateRadioButton);
            nameTemplateBasedOnPanel.add( "3.3.center.center.preferred.preferred",
                    taskTemplateRadioButton);
        }

        buttonPanel.add( okButton);
        buttonPanel.add( applyButton);
        buttonPanel.add( cancelButton);

        mainPanel.add( "top.bind.center.top", nameTemplateBasedOnPanel);
        mainPanel.add( "unbound.bind.center.top", processPanel);
        mainPanel.add( "bottom.bind.center.top", buttonPanel);
        mainPanel.add( "bottom.bind.center.top", new Separator());

        getContentPane().add( mainPanel);
        pack();
        mainPanel.setPreferredSize( new Dimension( 340, 449));
        centerToScreen(1.5D, 1.0D);
    }

    /**
     * Builds a name field that starts with a fresh unused default name, using a FilterDocument set
     * up with 32 and the session's server encoding. Each key release calls validateEntries, so OK
     * and Apply track whether the field is empty. endOperation also uses this method to replace
     * the field.
     */
    private JTextField createDefaultName()
    {
        String defaultName = generateDefaultName();
        FilterDocument nameDoc = new FilterDocument( 32,
                                      IMANSession.getServerEncodingName(session));
        JTextField nameTF = new JTextField( nameDoc, defaultName, 20);
        nameTF.setBorder( new EtchedBorder());
        nameTF.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent keyEvent)
            {
                validateEntries();
            }
        });

        return nameTF;
    }

    /**
     * The prefix and search kind follow the radio buttons: the process prefix with kind 0, or the
     * task prefix with kind 1. Candidates "<prefix> 1", "<prefix> 2", and so on are tried until
     * find returns null. For example, if "<prefix> 1" and "<prefix> 2" exist, the result is
     * "<prefix> 3".
     */
    private String generateDefaultName()
    {
        int name_index = -1;
        String defaultNameKey;
        if (processTemplateRadioButton.isSelected())
        {
            defaultNameKey = registry.getString( NEW_PROCESS_NAME_REG_KEY);
            name_index = 0;
        }
        else
        {
            defaultNameKey = registry.getString( NEW_TASK_NAME_REG_KEY);
            name_index = 1;
        }

        IMANComponentTaskTemplate template = null;
        int index = 1;
        String defaultName;
        while (true)
        {
            // Try default name.
            defaultName = new StringBuffer()
                    .append( defaultNameKey).append(" ")
                    .append( index++).toString();

            template = null;
            try
            {
                template = processDefTypeCmp.find( defaultName, name_index);
            }
            catch (Exception ex){ }

            if (template == null)
                break;// break if default name is available.
        }
        return defaultName;
    }

    public void run()
    {
        setVisible(true);
        // The field is null when initDialog returned early because the type component could not be
        // loaded.
        if (processTemplateName != null)
            processTemplateName.requestFocus();
    }

    /**
     * Listener callback for the queued operation. All three buttons are disabled while it runs,
     * which prevents a second create or a cancel in the meantime. The argument is not used.
     */
    public void startOperation(String s)
    {
        cancelButton.setEnabled(false);
        applyButton.setEnabled(false);
        okButton.setEnabled(false);
        validate();
    }

    public void endOperation()
    {
        // The listener is detached and the reference dropped so that a later Apply starts with a
        // new operation.
        if (operation != null)
        {
            operation.removeOperationListener(this);
            operation = null;
        }
        if (dismissDialog)
        {
            if ( !emptyProcessPanelShown)
                SignalOnClose.close( emptyProcessPanel);
            else
                SignalOnClose.close(initializedProcessPanel);
            disposeDialog();
        }
        else
        {
            // Re-create default name for next time.
            JPanel tmp_panel = (JPanel)processTemplateName.getParent();
            tmp_panel.remove( processTemplateName);

            processTemplateName = createDefaultName();

            tmp_panel.add( "1.2.center.center.preferred.preferred",
                           processTemplateName);
            processTemplateName.requestFocus();
            cancelButton.setEnabled(true);
            applyButton.setEnabled(true);
            okButton.setEnabled(true);
            // Restored so that the next OK closes the dialog unless Apply clears it again.
            dismissDialog = true;
            validate();
            repaint();
        }
    }

    /**
     * OK and Apply are enabled only for a non-empty name. The text is not trimmed, so a name made
     * only of spaces still enables them.
     */
    private void validateEntries()
    {
        String processName = processTemplateName.getText();

        if( processName.length() > 0)
        {
            okButton.setEnabled( true);
            applyButton.setEnabled( true);
        }
        else
        {
            okButton.setEnabled( false);
            applyButton.setEnabled( false);
        }
    }

    /**
     * Callers pass 0 for process templates and 1 for task templates. The method collects getRoot()
     * of each template, without removing duplicates, and returns them sorted with ArraySorter. It
     * returns null when there are no templates, or after showing an error if any step throws.
     */
    protected Vector getAllRootTaskTemplates( int processToFetch)
    {
        Vector retval = null;
        IMANComponentTaskTemplate[] templates = null;
        try
        {
            processDefTypeCmp =
                (IMANComponentTaskTemplateType)session.getTypeComponent("EPMTaskTemplate");

            if( processDefTypeCmp != null)
                templates = processDefTypeCmp.extentTemplates( processToFetch);


            int number = (templates != null) ? templates.length : 0;

            // Returning null instead of an empty vector means callers must handle null;
            // createRenderIcons and reInitializeComboBox both do.
            if (number < 1)
            {
                return null;
            }
            retval = new Vector( number);
            for (int index = 0; index < number; index++)
            {
                retval.addElement(
                        templates[index].getRoot());
            }
        }
        catch (Exception e)
        {
            MessageBox writer = null;
            if (parent != null)
            {
                writer = new MessageBox( parent, e);
                writer.setModal(true);
            }
            else
            {
                writer = new MessageBox( e);
            }
            writer.setVisible(true);
            return null;
        }

        // Sort data.
        if ( retval != null)
        {
            // The vector is refilled from the sorted array, so the same Vector instance is
            // returned in sorted order.
            Object[] sortedData = ArraySorter.sort( retval);
            retval.clear();
            for ( int index = 0; index < sortedData.length; index++)
                retval.addElement( sortedData[index]);
        }


        return retval;
    }


    private void startCreateOperation()
    {
        String text = processTemplateName.getText();
        IMANComponentTaskTemplate basedOnTemplate = null;
        // Any entry other than index 0 is used as the base as it stands.
        if ( templatesCB.getSelectedIndex() != 0)
        {
            basedOnTemplate =
                (IMANComponentTaskTemplate)templatesCB.getSelectedItem();
        }
        else
        {
            // For the blank entry, the template named "Process" (kind 0) or "Task" (kind 1) is
            // looked up instead. If find returns null, the operation gets a null base and creates
            // from its default type.
            try
            {
                if ( processTemplateRadioButton.isSelected())
                    basedOnTemplate = processDefTypeCmp.find( "Process", 0);
                else
                    basedOnTemplate = processDefTypeCmp.find( "Task", 1);
            }
            catch( IMANException exception)
            {
                (new MessageBox( exception)).setVisible( true);
                // Apply may have cleared the flag. No operation runs, so endOperation will not
                // restore it, and it is reset here.
                dismissDialog = true;
                return;
            }
        }

        try
        {
            operation = new NewProcessTemplateOperation(
                                session, desktop, text, basedOnTemplate);
            // The listener is registered before the operation is queued so that the start and end
            // callbacks reach this dialog.
            operation.addOperationListener(this);
            session.queueOperation(operation);
        }
        catch (Exception exception)
        {
            MessageBox writer = null;
            if (parent != null)
            {
                writer = new MessageBox(parent, exception);
                writer.setModal(true);
            }
            else
            {
                writer = new MessageBox(exception);
            }
            writer.setVisible(true);
            // Reset here for the same reason as the lookup failure above: no operation was queued.
            dismissDialog = true;
            return;
        }
    }
}
