package com.velnerix.iman.commands.report;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANReportService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base for modal report dialogs. Subclasses add their fields to reportPanel in loadReportPanel,
 * and ReportOperation generates the report.
 */
public abstract class AbstractReportDialog extends AbstractAIFDialog
{
    /** 
     * Constructor.
    **/
    public AbstractReportDialog(Frame parentFrame, String id, IMANSession session)
    {
        super(parentFrame, true);
        this.parentFrame = parentFrame;
        this.actionCode = id;
        this.session = session;
        // initializeDialog calls the abstract loadReportPanel before a subclass's own field
        // initializers have run. It ends in show(), which on a modal dialog blocks until the
        // dialog closes.
        initializeDialog();
    }

    /** 
     * Initializes dialog.
    **/
    public void initializeDialog()
    {
        this.r = Registry.getRegistry(this);
        nothing = new String();
        
        // Get ReportService
        try
        {
            // On failure a message is posted and reportService stays null.
            reportService = session.getReportService();
        }
        catch (Exception e)
        {
            MessageBox.post(this.parentFrame, e);
        }
        
        // Determine the report to be generated.
        String titleKey = null;
        // Unknown action codes show an error and return before any UI is built, so the dialog
        // itself is never shown.
        if(actionCode.equals("dataset"))
            titleKey = "dataset.TITLE";
        else if(actionCode.equals("employee"))
            titleKey = "employee.TITLE";
        else if(actionCode.equals("itemInquiry"))
            titleKey = "itemInquiry.TITLE";
        else if(actionCode.equals("itemSummary"))
            titleKey = "itemSummary.TITLE";
        else if(actionCode.equals("jobStatus"))
            titleKey = "jobStatus.TITLE";
        else if(actionCode.equals("massStorage"))
            titleKey = "massStorage.TITLE";
        else if(actionCode.equals("release"))
            titleKey = "release.TITLE";
           
        // Ensure a valid report is being generated.
        else
        {
            MessageBox box = new MessageBox(r.getString("error.TITLE"), r.getString("illegalAction.MSG"), MessageBox.ERROR);
            box.setModal(true);
            box.setVisible(true);
            return;
        }
                        
        // Set title.
        this.setTitle(this.r.getString(titleKey));
        
        // Create dialog main panel.
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        this.getContentPane().add(mainPanel);
        
        // Create report panel.
        this.reportPanel = new JPanel(new PropertyLayout());
        
        // Create buttons panel.
        JPanel buttonsPanel = new JPanel(new ButtonLayout());
        
        // Add Ok button.
        okButton = new JButton(this.r.getString("ok"));
        // Each mnemonic registry string must be non-empty, because charAt(0) is taken.
        okButton.setMnemonic(this.r.getString("ok.MNEMONIC").charAt(0));
        okButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // The report is only queued on the session, so the dialog closes without
                    // waiting for it.
                    startReportOperation();
                    disposeDialog();
                }
            }
        );
        
        // Add Apply button.
        applyButton = new JButton(this.r.getString("apply"));
        applyButton.setMnemonic(this.r.getString("apply.MNEMONIC").charAt(0));
        applyButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // The dialog is hidden while the operation is queued, then shown again so the
                    // user can run more reports.
                    setVisible(false);
                    startReportOperation();
                    setVisible(true);
                }
            }
        );
        
        // Add Cancel button.
        cancelButton = new JButton(this.r.getString("cancel"));
        cancelButton.setMnemonic(this.r.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        
        // Add buttons to buttons panel.
        buttonsPanel.add(this.okButton);
        buttonsPanel.add(this.applyButton);
        buttonsPanel.add(this.cancelButton);
        
        // Load the panel containing report-specific information.
        loadReportPanel();        
        
        // Add items to main panel.
        mainPanel.add("center.nobind.left.center", new JLabel(this.r.getImageIcon("report.ICON")));
        mainPanel.add("top.bind.center.center", new Separator());        
        mainPanel.add("top.bind.center.center", this.reportPanel);
        mainPanel.add("bottom.bind.center.center", buttonsPanel);
        mainPanel.add("bottom.bind.center.center", new Separator());
                    
        // Put dialog on screen.
        pack();
        centerToScreen(1.5, 1.0);
        show();
    }
    
    /**
     * Loads the panel containing the report-specific information.
     */
    public abstract void loadReportPanel();

    /**
     * Queues the report generation as an operation on the session.
    **/
    protected void startReportOperation()
    {
        try
        {
            session.queueOperation(new ReportOperation(this, session));
        }
        catch (Exception ex)
        {
            MessageBox.post(ex);
            ex.printStackTrace();
        }
    }         
    
    /** 
     * Gets the descriptive data related to the requested workstation variable type.
     *
     * @param dataType type of workstation variable to retrieve
     * @return an array of the descriptive data related to the workstation variable type.
    **/
    protected Object[] getTypeComponents(String dataType)
    {
        // Ensure valid arguments were given.
        if(dataType == null || session == null)
            return null;
            
        // Retrive descriptive data related to workstation variable type.
        Object[] components = null;
        try
        {
            IMANComponentType componentType = session.getTypeComponent(dataType);
            if(dataType.equals("User"))
                components = (((IMANComponentUserType)componentType).getUserListByGroup("*")).getFormattedList();
            else if(dataType.equals("Group"))
                components = ((IMANComponentGroupType)componentType).getGroupNames();
            else
                components = (componentType).extent();
            
            // Sort components.
            if(components != null)
                ArraySorter.sort(components);
        }
        catch (Exception ex)
        {
            MessageBox.post(this.parentFrame, ex);
        }
        
        return components;
    }

    /** 
     * Gets the report file.
     *
     * @return the report file; null by default
    **/
    public File getReportFile() throws Exception
    {
        return null;
    }
    
    /**
     * Enables or disables the dialog buttons.
     * 
     * @param toggle if true, enables the buttons, otherwise
     *               disables them.
    **/
    public void validateButtons(boolean toggle)
    {
        // Cancel is toggled as well, so the user cannot close the dialog while a load is running.
        applyButton.setEnabled(toggle);
        okButton.setEnabled(toggle);
        cancelButton.setEnabled(toggle);
    }
    
    /**
     * Constructs a new text field that is capable of having 
     * its parent panel display fields that are required.<br>
     * Picks default size of 6 if number of columns greater than 0 wasn't specified.
     * 
     * @param sText the string to be displayed.
     * @param cols the number of columns to use to calculate 
     * the preferred width.
    **/
    public JTextField createTextField(String sText, int cols )
    {
        boolean isRequiredField = false;
        
        if (sText == null)
            sText = "";
        // A null text becomes empty, and zero or negative columns become 6.
        if (cols <= 0)
            cols = 6;
        
        JTextField newText;        
        if (isRequiredField) 
        {
            newText = new JTextField(sText, cols)
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }
            };
        }
        else
        {
            newText = new JTextField(sText, cols);
        }
        
        newText.addKeyListener(
            new KeyAdapter()
            {
                public void keyTyped(KeyEvent event)
                {
                    // Any keystroke re-enables all three buttons.
                    validateButtons(true);
                }
            });
            
        return newText;
    }
    
    /**
     * Loads the data into the combo box asynchronously (to keep from locking up the UI thread
     * when doing time consuming work).
     * 
     * @param dataType the type id of data to retrieve
     * @param combo the gui component to populate with data retrieved
    **/
    protected void loadData(final String dataType, final JComboBox combo)
    {
        // Runs on the session's operation queue. The combo stays disabled when nothing is found,
        // but the buttons are always re-enabled at the end.
        session.queueOperation(new AbstractAIFOperation(r.getString("loadData"))
        {
            public void executeOperation() throws Exception
            {
                // Clear out current contents of combo box.
                validateButtons(false);
                combo.removeAllItems();

                final Object[] components = getTypeComponents(dataType);
                combo.setEnabled(false);

                // Populate combo box with descriptive data of workstation variable type.
                if(components != null && components.length > 0)
                {
                    int length = components.length;
                    for (int x = 0; x < length; x++)
                    {
                        // Null entries are skipped, so the combo can hold fewer items than
                        // components.length.
                        if (components[x] != null)
                            combo.addItem(components[x]);
                    }
            
                    combo.setSelectedIndex(0);
                    combo.validate();
                    combo.repaint();        
                    combo.setEnabled(true);
                    validateButtons(true);
                }
                else
                    validateButtons(true);
            }
        });
    }
    
    /**
     * Checks if string is a valid string.
     * 
     * @param  testStr the string to be tested.
     * 
     * @return true if valid string, else false.
     */
    protected boolean isValidString(String testStr)
    {
        boolean isValid = true;
        // Only null and zero-length strings are invalid; a string of spaces counts as valid.
        if(testStr == null || testStr.length() <= 0)
            isValid = false;
            
        return isValid;
    }
    
    protected JButton okButton;
    protected JButton applyButton;
    protected JButton cancelButton;
    protected JPanel reportPanel;
    protected Frame parentFrame = null;
    protected IMANSession session = null;
    protected IMANReportService reportService = null;
    protected Registry r;
    protected String actionCode = null;
    protected Object nothing = null;
}
