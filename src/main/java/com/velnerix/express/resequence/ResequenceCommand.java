package com.velnerix.express.resequence;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANEXPRService;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <b>ResequenceCommand</b> class: executes a command that calls
 * the resequence library component exit using the iMAN framework.
 *
 * @see com.velnerix.iman.kernel#IMANComponentBOMLine
 */
public class ResequenceCommand extends AbstractAIFCommand implements PropertyChangeListener
{
    //level, if not all -- user selectable
    public static final String STRING_LEVEL_ALL = "All";

    //level used for resequencing all levels
    public static final int INT_LEVEL_ALL = 0;

    //static value to use askLevel routine
    private static final int ASK_LEVEL = -1;

    //the function call to get the value of the resequence routine to use
    private static final String STRING_VPDG_PSE_PACKANDRESEQUENCEBOM_FCTCALL =                                          "VPDG_PSE_PackAndResequenceBom";
    private static final String STRING_TCX_PSE_PACKANDRESEQUENCEBOM_FCTCALL =                                          "TCX_PSE_PackAndResequenceBom";

    //the object to store the repackaging data
    private static final String STRING_DATASETNAME = "PSE_RPBOM";

    /**
     * Listeners registered here receive the "iMAN Stop Operation" event that propertyChange
     * re-fires.
     */
    private PropertyChangeSupport m_propertySupport = new PropertyChangeSupport(this);
    private Frame m_frame = null;
    private IMANSession m_imanSession = null;
    private InterfaceAIFComponent[] m_aInterfaceAIFComponent = null;
    /**
     * Starts true. init and askLevel clear it, and once it is false executeCommand runs nothing.
     */
    private boolean m_bSuccessfulInitialization = true;
    private IMANComponentBOMLine m_imanComponentBOMLine = null;
    private Registry m_registry = null;
    /**
     * Every constructor overwrites this value: 0 means all levels and -1 means ask the user.
     */
    private int m_iLevel = 1;
    /**
     * 1 means sort and 0 means no sort. executeCommand reads it from the registry, and askLevel
     * replaces it when asking.
     */
    private int m_iSort = 0;

    /**
     * Constructs a new ResequenceCommand
     * @param parentFrame the Frame that owns the imancomponent.
     * @param imansession The IMANSession to extract the component context from.
     */
    public ResequenceCommand(Frame parentFrame, IMANSession imansession, int level)
    {
        // No components are kept on this path, so init rejects the command at its
        // noObjectsSelected check unless an earlier check already did.
        m_aInterfaceAIFComponent = null;
        m_frame = parentFrame;

        m_imanSession = imansession;
        this.m_iLevel = level;
        init();
    }

    /**
     * Constructs a new ResequenceCommand
     * @param parentFrame the Frame that owns the imancomponent.
     * @param imansession The IMANSession to extract the component context from.
     */
    public ResequenceCommand(Frame parentFrame, IMANSession imansession) {
        // ASK_LEVEL makes executeCommand show the level dialog.
        this(parentFrame, imansession, ASK_LEVEL);
    }

    /**
     * Constructs a new ResequenceCommand.
     * @param parentFrame the Frame that owns the imancomponent.
     * @param aInterfaceAIFComponent The IMANComponentDataset to retrieve.
     */

    public ResequenceCommand(Frame parentFrame,
                              InterfaceAIFComponent[] aInterfaceAIFComponent,
                              int level)
    {
        m_imanSession = null;

        m_frame = parentFrame;

        m_aInterfaceAIFComponent = aInterfaceAIFComponent;
        m_iLevel = level;
        // The session comes from the first component only. An empty array or a null first entry
        // leaves it null, and init then reports an invalid session unless the top-line check fails
        // first.
        if(null!=aInterfaceAIFComponent && aInterfaceAIFComponent.length>0 && null!=aInterfaceAIFComponent[0])
            m_imanSession = (IMANSession)aInterfaceAIFComponent[0].getSession();
        init();
    }

    /**
     * Constructs a new ResequenceCommand.
     * @param parentFrame the Frame that owns the imancomponent.
     * @param aInterfaceAIFComponent The IMANComponentDataset to retrieve.
     */

    public ResequenceCommand(Frame parentFrame,
            InterfaceAIFComponent[] aInterfaceAIFComponent)
    {
        this(parentFrame, aInterfaceAIFComponent, ASK_LEVEL);
    }

    /**
     * Called by the operation propogating the stop message to the appropriate process.
     *
     * @param changeevent the change event from the process
     */

    public void propertyChange(PropertyChangeEvent changeevent)
    {
        // Any incoming event is re-fired under one fixed name. With old and new both null,
        // PropertyChangeSupport always delivers it.
        m_propertySupport.firePropertyChange("iMAN Stop Operation", null,
                                             null);
    }

    /**
     * This method is propagated to the appropriate process thread allowing external classes
     * recieved notified.
     *
     * @param propertychangelistener the PropertyChangeListener to add
     */

    public void addPropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        m_propertySupport.addPropertyChangeListener(propertychangelistener);
    }

    /**
     * Removes the property change listener.
     *
     * @param propertychangelistener the propertyChangeListener to remove
     */

    public void removePropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        m_propertySupport.removePropertyChangeListener(propertychangelistener);
    }

    /**
     * Method executeCommand. Executes the command.
     *
     * @throws Exception
     */

    protected void executeCommand() throws Exception
    {
        if(m_bSuccessfulInitialization)
        {
            // The registry default applies to fixed-level commands; askLevel overwrites it.
            m_iSort = m_registry.getInt("Sort", 0);
            if(ASK_LEVEL==m_iLevel)
                askLevel();
            // The flag is checked again because askLevel clears it on Cancel or on an unparsable
            // level.
            if(m_bSuccessfulInitialization)
            {
                m_frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try
                {
                    m_imanSession.setStatus(m_registry.getString("defaultBusyStatus.MSG"));
                    // callLibserverExits shows IMAN errors in message boxes itself; the status and
                    // cursor below are restored in every case.
                    callLibserverExits();
                }
                finally
                {
                    m_imanSession.setReadyStatus();
                    m_frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    /**
     *  Resequences the given assembly in the library service.
     */
    private void callLibserverExits()
    {
        IMANComponent imancomponent = null;
        try
        {
            IMANEXPRService imanexprservice = m_imanSession.getEXPRService();
            Object aobj[] = new Object[4];
            aobj[0] = m_imanComponentBOMLine;
            aobj[1] = m_aInterfaceAIFComponent;
            aobj[2] = new Integer(m_iLevel);
            aobj[3] = new Integer(m_iSort);
            // One slot per child plus one for the selected line. For example, 3 children give n =
            // 4: the children fill slots 0 to 2 and the first target context fills slot 3.
            int n = m_imanComponentBOMLine.getChildrenCount() + 1;
            AIFComponentContext aaifcomponentcontext[] =
                m_imanSession.getCurrentApplication().getTargetContexts();
            AIFComponentContext aaifcomponentcontext1[] =
                m_imanComponentBOMLine.getChildren();
            IMANComponentBOMLine aimancomponentbomline[] =
                new IMANComponentBOMLine[n];
            // Children fill slots 0 to n-2 in getChildren order. This requires getChildren to
            // return at least getChildrenCount entries, each a BOM line.
            for(int i=0; i<n-1; i++)
            {
                aimancomponentbomline[i] =
                        (IMANComponentBOMLine)aaifcomponentcontext1[i].
                        getComponent();
            }
            // The last slot needs at least one target context whose component is a BOM line.
            aimancomponentbomline[n-1] =
                    (IMANComponentBOMLine)aaifcomponentcontext[0].getComponent();

            imancomponent =
                imanexprservice.bomPackAndResequence(
                    m_imanComponentBOMLine,
                    n,
                    aimancomponentbomline,
                    m_iLevel,
                    m_iSort);
        }
        catch(IMANException imanexception)
        {
            // After a failure imancomponent stays null, so the steps below still refresh the line
            // and fall back to the per-user dataset.
            MessageBox messagebox = new MessageBox(imanexception);
            messagebox.setModal(true);
            messagebox.setVisible(true);
        }
        try
        {
            // The line is refreshed whether or not the service call succeeded.
            m_imanComponentBOMLine.refresh();
            // A dataset returned by the service is opened directly; otherwise a stored one is
            // looked up by name.
            if(imancomponent instanceof IMANComponentDataset)
            {
                IMANComponentDataset imancomponentdataset =
                    (IMANComponentDataset)imancomponent;
                imancomponentdataset.open();
            } else
            {
                IMANComponentType imancomponenttype =
                    m_imanSession.getTypeService().getTypeComponent("Dataset");
                if(imancomponenttype instanceof IMANComponentDatasetType)
                {
                    IMANComponentDatasetType imancomponentdatasettype =
                        (IMANComponentDatasetType)imancomponenttype;
                    IMANComponentUser imancomponentuser =
                        m_imanSession.getUser();
                    // The name is PSE_RPBOM_ plus the user id, so user id u1 gives PSE_RPBOM_u1.
                    // Nothing is opened if no such dataset exists.
                    IMANComponentDataset dataset = imancomponentdatasettype.find(STRING_DATASETNAME+"_"+imancomponentuser.getUserId());
                    if(null!=dataset)
                    {
                        dataset.open();
                    }
                }
            }

        }
        catch(Exception exception)
        {
            MessageBox messagebox = new MessageBox(exception);
            messagebox.setModal(true);
            messagebox.setVisible(true);
        }
    }

    /**
     * Gets the level value.
     */
    private void askLevel()
    {
        AskLevelDialog dialogLevel = new AskLevelDialog(m_frame);
        // The JOptionPane dialog is modal, so this call blocks and the values read below are
        // final.
        dialogLevel.setVisible(true);
        // Sort is read even on Cancel, but it is not used then because the flag is cleared.
        m_iSort = dialogLevel.getSort();
        m_iLevel = dialogLevel.getLevel();

        // -1 means the typed level could not be parsed, for example an empty field.
        if(ASK_LEVEL==m_iLevel)
            m_bSuccessfulInitialization = false;
        // Anything other than JOptionPane.OK_OPTION (Cancel or a closed pane) ends the command.
        if(JOptionPane.OK_OPTION!=dialogLevel.getReturnCode())
            m_bSuccessfulInitialization = false;
    }

    /**
     * Initialization Routine.
     */
    private void init()
    {
        // This must run first, because every message below reads its text from this registry.
        m_registry = Registry.getRegistry(this);

        // The top line is checked before anything else. Without a PSE BOM window the command
        // reports that nothing is selected.
        if (getTopBOMLine() == null)
        {
            MessageBox messagebox1 = new MessageBox(m_frame, m_registry.getString("noObjectsSelected"), "PSE", MessageBox.ERROR);
            messagebox1.setModal(true);
            messagebox1.setVisible(true);
            m_bSuccessfulInitialization = false;
        }
        if(m_bSuccessfulInitialization)
        {
            if (m_imanSession == null)
            {
                MessageBox messagebox1 =
                    new MessageBox(m_frame, m_registry.getString("notValidSession.TITLE"),
                                   "PSE", MessageBox.ERROR);
                messagebox1.setModal(true);
                messagebox1.setVisible(true);
                m_bSuccessfulInitialization = false;
            }
        }

        if(m_bSuccessfulInitialization)
        {
            if(m_aInterfaceAIFComponent == null)
            {
                MessageBox messagebox1 =
                    new MessageBox(m_frame, m_registry.getString("noObjectsSelected"),
                                   "PSE", MessageBox.ERROR);
                messagebox1.setModal(true);
                messagebox1.setVisible(true);
                m_bSuccessfulInitialization = false;
            }
        }
        if(m_bSuccessfulInitialization)
        {
            // Every component must be a non-null BOM line. The first bad entry shows one message
            // and ends init; an empty array passes.
            for (int i = 0; i < m_aInterfaceAIFComponent.length; i++)
            {
                if (m_aInterfaceAIFComponent[i] != null && m_aInterfaceAIFComponent[i] instanceof IMANComponentBOMLine)
                {
                    if (m_imanSession == null)
                        m_imanSession = (IMANSession) m_aInterfaceAIFComponent[i].getSession();
                }
                else
                {
                    MessageBox messagebox1 = new MessageBox(m_frame, m_registry.getString("invalidObjects"), "PSE",
                            MessageBox.ERROR);
                    messagebox1.setModal(true);
                    messagebox1.setVisible(true);
                    m_bSuccessfulInitialization = false;
                    return;
                }
            }
        }

    }

    /**
     * Gets the top line of the BOM window.
     * @return The bomline representing the top component.
    */
    private IMANComponentBOMLine getTopBOMLine()
    {
        // The line is resolved once and cached, so later calls return the stored line.
        if(null==m_imanComponentBOMLine)
        {
            AbstractAIFUIApplication aaifuiapplication = null;
            // Only an AIFDesktop whose current application is PSE yields a line; any other frame
            // leaves it null.
            if(this.m_frame instanceof AIFDesktop)
            {
                aaifuiapplication = ((AIFDesktop)this.m_frame).getCurrentApplication();
                if (aaifuiapplication instanceof PSEApplication)
                {
                    try
                    {
                        PSEApplication pseapplication = (PSEApplication)aaifuiapplication;
                        BOMPanel bompanel = pseapplication.getBOMPanel();
                        if(bompanel != null)
                        {
                            IMANComponentBOMWindow bomwindow = bompanel.getBOMWindow();
                            if(bomwindow != null)
                                m_imanComponentBOMLine = bomwindow.getTopBOMLine();
                        }
                    }
                    catch(Exception exception)
                    {
                        // Errors are printed and swallowed, leaving the line null for init to
                        // report.
                        exception.printStackTrace();
                    }
                }
            }
        }
        return m_imanComponentBOMLine;
    }

    /**
     * The <b>DigitTextDocument</b> class: a text document
     * used to override the combo box.
     *
     * @see javax.swing.text#PlainDocument
     *
     */
    private class DigitTextDocument extends PlainDocument
    {
        /**
         * Called by the comboBox to determine if the selection is allowed.
         *
        */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
        {
            // Null text is ignored and the document is left unchanged.
            if (str == null)
            {
                return;
            }
            boolean bAllowInsert = false;
            //validate input chars
            int length = getEndPosition().getOffset();
            String stringTmp = new StringBuffer(getText(0, length-1)).insert(offs,str).toString();
            boolean bDigitsOnly = true;
            int i =0;
            for(i=0;i<stringTmp.length(); i++)
            {
                if(!Character.isDigit(stringTmp.charAt(i)))
                {
                    bDigitsOnly = bAllowInsert;
                    break;
                }
            }
            // The edit is kept only if the whole result is digits or exactly "All". "All"
            // therefore passes only when inserted whole, as when it is picked from the list; "A"
            // or "Al" on its own is refused.
            if(bDigitsOnly || 0==stringTmp.compareTo(ResequenceCommand.STRING_LEVEL_ALL))
                super.insertString(offs, str, a);
        }
    }

    /**
     * The <b>AskLevelDialog</b> class: gets the level specification from the
     * user.
     */
    private class AskLevelDialog
    {

        private JOptionPane m_pane = null;
        private Frame m_frameParent = null;
        private JDialog m_dialog = null;
        private Registry reg = Registry.getRegistry(this);

        private JComboBox m_comboBox = new JComboBox();
        private JComboBox m_comboBoxSort = new JComboBox();

        public AskLevelDialog(Frame parent)
        {
            this.m_frameParent = parent;
            init();
        }

        /**
         * Sets the visiblity of the dialog.
        */
        public void setVisible(boolean bVisible)
        {
            if(null!=m_dialog)
                m_dialog.setVisible(bVisible);
        }

        /**
         * Gets the dialog's return code.
         *
         * @return The return code of the pane.  This should either be
         * JOptionPane.OK_OPTION or JOptionPane.CANCEL_OPTION.
        */
         public int getReturnCode(){
            // Any non-Integer pane value maps to JOptionPane.OK_OPTION.
            int ret = JOptionPane.OK_OPTION;
            Object value = m_pane.getValue();
            if(value instanceof Integer)
            {
                Integer iValue = (Integer)value;
                ret = iValue.intValue();
            }
            return ret;
        }

        /**
         * Gets the dialog's level selection.
         *
         * @return The selected level.
        */
        public int getLevel()
        {
            int iReturn = -1;
            String strLevel = (String)m_comboBox.getSelectedItem();
            // This must match the "All" item added in getDialogMessage; it maps to INT_LEVEL_ALL
            // (0).
            if(0==strLevel.compareTo(ResequenceCommand.STRING_LEVEL_ALL))
                iReturn=0;
            else
                try
                {
                    // Only digits reach here, so the value is never negative. A typed "0" also
                    // means all levels, and text that fails to parse leaves -1.
                    iReturn = Integer.parseInt(strLevel);
                }
                catch(Exception e)
                {
                    //bogus entry, so return -1
                }
            return iReturn;
        }

        /**
         * Gets the sort flag value.
         *
         * @return The sort flag value (1 or 0) depending on the sort option
         * specified by the user.
        */
        public int getSort()
        {
            int iReturn = 0;
            // Index 0 is the "On" entry, so On gives 1 and Off gives 0.
            if(0==m_comboBoxSort.getSelectedIndex())
                iReturn = 1;
            return iReturn;
        }

        /**
         * Initialization routine.
        */
        private void init()
        {
            m_pane = new JOptionPane();
            m_pane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
            m_pane.setMessage(getDialogMessage());
            m_pane.setMessageType(JOptionPane.PLAIN_MESSAGE);

            m_dialog = m_pane.createDialog(m_frameParent, getDialogTitle());
            // The close button does nothing, so the dialog ends only through OK or Cancel.
            m_dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        }

        /**
         * Gets the title of the dialog.
         *
         * @return String, the title of the dialog
        */
        private String getDialogTitle()
        {
            return reg.getString("ResequenceDialog.Title");
        }

        /**
         * Gets the content panel of the dialog.
         *
         * @return Object The <b>Object</b> that represents the content panel of the
         * dialog.
        */
        private Object getDialogMessage()
        {
            JPanel jpanel = new JPanel();
            jpanel.setLayout(new PropertyLayout());
            jpanel.add("1.1",new JLabel(reg.getString("ResequenceDialog.Level")));
            jpanel.add("1.2",m_comboBox);
            jpanel.add("2.1",new JLabel(reg.getString("ResequenceDialog.Sort")));
            jpanel.add("2.2",m_comboBoxSort);
            // The filter is set on the editor's text field, so both typed text and list selections
            // pass through DigitTextDocument.
            m_comboBox.setEditable(true);
            Component component = m_comboBox.getEditor().getEditorComponent();
            if (component instanceof JTextField)
            {
                JTextField textField = (JTextField) component;
                textField.setDocument(new DigitTextDocument());
            }
            // These items must pass the digit filter; "All" is accepted only as a whole string.
            m_comboBox.addItem("All");
            m_comboBox.addItem("1");
            // Level 1 is selected by default.
            m_comboBox.setSelectedIndex(1);
            m_comboBoxSort.addItem(reg.getString("ResequenceDialog.Sort.On"));
            m_comboBoxSort.addItem(reg.getString("ResequenceDialog.Sort.Off"));
            m_comboBoxSort.setSelectedIndex(1); //off

            return jpanel;
        }
    }

}
