/*
 * Runs a modal progress dialog that adds attributes, given by integer id, to the class held by the
 * hierarchy context. startDialog turns the ids into display rows, asks for confirmation and then
 * runs; each row id becomes an AddAttributeOperation that calls addAttribute on the admin class
 * and inserts the returned attribute into the class details list. A failed row gets a status and a
 * button whose action depends on the exception's first error code. For code 71171 the button opens
 * HandleErrorDialog, whose Yes button sets the shared m_addAttributeOption to the move-up value
 * and reruns only that row on a new thread. Each operation reads that option and resets it to 0.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminClassAttribute;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ICAAddAttributeProgressDialog extends AbstractICAProgressDialog
{
    /**
     * Ids of the attributes requested by the last startDialog call; row i of the progress table
     * shows m_attributeIds[i].
     */
    private int[] m_attributeIds = null;
    private ICAHierarchyContext m_hierarchyContext;
     
    /**
     * Option passed to addAttribute by every AddAttributeOperation; 0 for a plain add, and set to
     * the move-up value only by the Yes button of HandleErrorDialog, so it applies to one rerun
     * and is then reset.
     */
    int m_addAttributeOption = 0;
    public static final int SML_ADD_ATTRIBUTE_MOVE_UP = 1;

    /**
     * Standard class constructor.
     *
     * @param   appContext  The IMAN session context's reference
     */
    public ICAAddAttributeProgressDialog(ICAHierarchyContext appContext, JFrame desktop) {
        super(appContext, desktop);
        m_hierarchyContext = appContext;
        initialize();
    }
   
    public void startDialog(int[] ids, String[] attrsname)
    {
        // Cleared so that an abort from an earlier run does not stop this one.
        m_abortOperation = false;
        m_attributeIds = ids;

        // attrsname must hold at least as many entries as ids, since it is indexed with the same
        // loop bound.
        String[] displayIds = new String[m_attributeIds.length];
        String[] displayNames = new String[m_attributeIds.length];

        for (int i=0; i< m_attributeIds.length; i++) 
        {
            // The decimal id string becomes the row's component id, which handleMoveUpError and
            // the AddAttributeOperation constructor parse back with Integer.parseInt; e.g. id 1042
            // becomes "1042" and parses back to 1042.
            displayIds[i] = ""+m_attributeIds[i];
            displayNames[i] = " "+attrsname[i];
        }

        /* Set the flag indicating that confirmation is required prior to 
         * starting the SOAO operations, but display all requested SOAO 
         * components in the progress dialog table.
         */
        displayComponents(displayIds,displayNames);
        // Confirmation is set after the rows are shown, so the user sees every requested attribute
        // before the confirmation text is answered.
        setConfirmationFlag(true);
        
        this.setModal(true);
       
        // start add operation
        run();
    }
    
    /**
     * Invoked on construction or update, the purpose of this routine is to 
     * set registry-initialized UI components and other resources, including
     * dialog window title, text, and images/icons.
     */
    protected void initialize() 
    {
        // call superclass initialize method
        super.initialize();
        
        setTitle(m_registry.getString("ica.classDetails.addAttribute.NAME", "!!!Add Attribute"));
        m_displaySuccessComponents = true;
        setComponentIcon(m_registry.getImageIcon("ica.classDetails.attribute.ICON"));
       
        setConfirmationText(m_registry.getString("ica.classDetails.addAttribute.confirmation.TEXT", "!!!OK to Add Attributes?"));
    }
    
    /**
     * The method to construct a new operation and add it to the
     * queue (m_operations), to be executed when the user clicks "OK" 
     * @param  id the identifier for the given operation
     */
    public void getOperations(String id) 
    {
        // Queues one operation per row id; the id string must be numeric or the constructor's
        // parseInt throws NumberFormatException.
        m_operations.add(new AddAttributeOperation(id));
    }
    
    /**
     * Marks row index as failed and rewires its button so that clicking it shows details; the
     * exception text is kept in the tool tip, which each listener reads back as the message.
     */
    protected void handleException(final Exception ex, final int index) {
        JButton button = getButton(index);
        button.setToolTipText(ex.toString());
        final ICAAddAttributeProgressDialog dialog = this;

        //removing existing action listeners
        ActionListener listeners[] = button.getActionListeners();
        if ( listeners!=null ) {
            for (int i=0;i<listeners.length;i++) {
                button.removeActionListener(listeners[i]);
            }
        }
       
        // Only the first entry of errorCodes is checked; row status 4 with a warning box for
        // 71012, status 5 with the move-up dialog for 71171, and status 3 with an error box for
        // anything else, including non-IMANException errors.
        if ( ex instanceof IMANException && 
             ((IMANException) ex).errorCodes[0] == 71012 ) {

            setRowStatus(index, 4);

            button.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    JButton button = (JButton)event.getSource();
                    MessageBox.post(dialog,button.getToolTipText(),ex,
                        m_registry.getString("g4mWarning.NAME","!!!Warning"),
                        MessageBox.WARNING);
                }
            });
        } else if ( ex instanceof IMANException && 
             ((IMANException) ex).errorCodes[0] == 71171 ) {

            setRowStatus(index, 5);
            button.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    JButton button = (JButton)event.getSource();
                    // index is captured from the enclosing call, so the move-up dialog always
                    // targets the row that raised this exception.
                    handleMoveUpError(button.getToolTipText(),index);
                }
            });

        } else {
            setRowStatus(index, 3);
            button.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    JButton button = (JButton)event.getSource();
                    MessageBox.post(dialog,button.getToolTipText(),ex,
                        m_registry.getString("g4mError.NAME","!!!Error"),
                        MessageBox.ERROR);
                }
            });
        }
    }

    /**
     * Builds and shows the dialog that lists the subclasses already holding the attribute of row
     * index and offers the move-up rerun.
     */
    private void handleMoveUpError(String message, int index) {
        
        HandleErrorDialog errorHandlingDialog 
            = new HandleErrorDialog(this,"Handle error",index);

        errorHandlingDialog.setErrorMessage(message);
        errorHandlingDialog.setInformationMessage(
            m_registry.getString("ica.classDetails.addAttribute.moveupError.INFO",
                                 "!!!The following subclasses already include the attribute:"));
        
        // The row's component id is the attribute id string set in startDialog; a null result
        // leaves the list empty.
        String[] strLst = m_hierarchyContext.getICSAdminClass().searchAttributeInHierarchy(Integer.parseInt(getComponentIdAt(index)));
        if ( strLst!=null ) {
            for (int i=0;i<strLst.length;i++) {
                errorHandlingDialog.addMessageLabel(strLst[i]);
            }
        }
        // Packed before the long confirmation text is set, so the measured height covers the
        // message and list only; the fixed width of 300 and the extra 100 pixels then make room
        // for the wrapped confirmation text.
        errorHandlingDialog.pack();

        int height = errorHandlingDialog.getHeight();
        errorHandlingDialog.setConfirmationMessage(
             m_registry.getString("ica.classDetails.addAttribute.moveupError.HANDLE",
                                   "<html> !!!You can move this attribute up to the selected class. This " +
                                   "means, the attribute is removed from the above listed classes and " +
                                   "stored in the selected class. To do this, the class cannot be in edit " +
                                   "mode internally. So if you want to go on, the class is saved first. " +
                                   "All changes you did until now will be saved. Do you wish to continue? </html>"));
        
        errorHandlingDialog.setSize(300,height+100);
        errorHandlingDialog.validate();
        errorHandlingDialog.show();
    }

    /**
     * Dialog for the move-up case; Yes reruns the failed row with the move-up option, Cancel only
     * closes.
     */
    class HandleErrorDialog extends AbstractAIFDialog 
    {
        private MLabel     m_errorMessage;
        private JLabel     m_informationLabel;
        private JLabel     m_errorHandlingLabel;
        private JScrollPane m_scrollPane;
        
        /**
         * Row index in the progress table, passed back to startProcess on Yes.
         */
        int m_index;
        
        DefaultListModel  m_listModel;
        
        /**
         * Standard class constructor.
         *
         * @param   parent  The dialog's parent reference
         */
        HandleErrorDialog(JDialog parent, String title, int index) 
        {
            super(parent,title);
            m_index = index;
            initializeDialog();
            centerToScreen();
        }
        
        /**
         * Initialize the icon, label, and list components.
         */
        private void initializeDialog() 
        {
            ImageIcon icon 
                = m_registry.getImageIcon("ica.progressDialog.defaultError.ICON");

            JLabel errorIcon = new JLabel(icon);
            
            m_errorMessage = new MLabel("...");                     
            m_errorMessage.setTextAlignment(0);
               
            JPanel errorMessagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                       
            errorMessagePanel.add(errorIcon);           
            errorMessagePanel.add(m_errorMessage);
                                    
            JList list = new JList(new DefaultListModel());
            m_listModel = (DefaultListModel)list.getModel();
            m_scrollPane = new JScrollPane(list);
            
            JPanel buttonPanel = new JPanel(new ButtonLayout());            
            JButton yesButton = new JButton("Yes");
            yesButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Set on the event thread before the rerun thread starts, so the operation
                    // created by the rerun reads the move-up option.
                    m_addAttributeOption = SML_ADD_ATTRIBUTE_MOVE_UP;
                    Thread r = new Thread() {
                        public void run() {
                            try {
                                // Reruns only this row; the rerun happens off the event thread,
                                // and any exception from it is shown in a modal message box.
                                startProcess(new int[]{m_index},false);
                            } catch (Exception ex) {
                                MessageBox exDlg = new MessageBox(ex);
                                exDlg.setModal(true);
                                exDlg.setVisible(true);    
                            }
                        }
                    };
                    r.start();
                    // The dialog closes right after the thread starts and does not wait for the
                    // rerun to finish.
                    dispose();
                }
            });            
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    dispose();
                }
            });
            buttonPanel.add(yesButton);
            buttonPanel.add(cancelButton);
           
            m_informationLabel = new JLabel();
            
            m_errorHandlingLabel = new JLabel();
                      
            JPanel labelPanel = new JPanel(new VerticalLayout(0,5,5,5,5));              
            labelPanel.add("unbound",m_errorHandlingLabel);
            
                     
            // assemble interface components
            JPanel mainPanel = new JPanel(new VerticalLayout(5,5,5,5,10));           
            mainPanel.add("top.nobind.left",errorMessagePanel);
            mainPanel.add("top.bind",new Separator());           
            mainPanel.add("top.nobind.left",m_informationLabel);           
            mainPanel.add("unbound.bind.center.top",m_scrollPane);           
            mainPanel.add("bottom.bind.center.bottom",buttonPanel);
            mainPanel.add("bottom.bind",new Separator());
            mainPanel.add("bottom.bind.left.bottom",labelPanel);
          
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add("Center", mainPanel);
        }
        
        /**
         * Returns 0 until the dialog has been laid out, as with any Swing component.
         */
        public int getScrollPaneWidth() 
        {
            return m_scrollPane.getWidth();
        }
        
        public void setErrorMessage(String message) 
        {
            m_errorMessage.setText(message);
        }
        
        public void setInformationMessage(String message) 
        {
            m_informationLabel.setText(message);
        }
        
        public void setConfirmationMessage(String message) 
        {
            m_errorHandlingLabel.setText(message);
        }
        
        public void addMessageLabel(String message) 
        {
            m_listModel.addElement(message);
        }       
        
    }
                                       
    /**
     * An inner class representing the ICS add attribute operation, which
     * adds one attribute to the current class using the current add option.
     */
    private class AddAttributeOperation extends AbstractAIFOperation 
    {
         /**
          * Attribute id parsed from the row's component id.
          */
         private int m_AttrId;
         
        /**
         * Standard constructor.
         * @param id the ICS item identifier
         */
        
        AddAttributeOperation(String id) 
        {
            m_AttrId = Integer.parseInt(id);
        }
        
        /**
         * Adds the attribute to the current class and to the class details
         * attribute list. The add option is reset afterwards, also on error;
         * errors are rethrown as IMANException.
         */
        public void executeOperation() throws IMANException 
        {   
            try
            {
                ICSAdminClass adminClass = m_hierarchyContext.getICSAdminClass();
                Debug.println("ICA", "add "+m_AttrId+"to class"+adminClass.getClassId());        
                // The shared option is read at execution time, not at construction, so the Yes
                // button's value reaches the rerun operation.
                ICSAdminClassAttribute addedAttribute = adminClass.addAttribute(m_AttrId,m_addAttributeOption);                
                m_hierarchyContext.getClassDetails().addAttribute2List(addedAttribute,true);
                // Reset after a successful add so that later operations in the same or a later run
                // use the plain add again; exceptions other than IMANException leave the option
                // unchanged.
                m_addAttributeOption = 0;
                
            }
            catch(IMANException imanEx)
            {
                m_addAttributeOption = 0;
                Debug.println("ICA", "  IMANException "+imanEx);
                // The caught exception is wrapped in a new IMANException before being rethrown.
                throw new IMANException(imanEx);
            }
        }
    }
}
