/*
 * Lets the user pick task templates from a left list of root templates and copy them to a right
 * list, then queues an AvailableTemplateOperation that receives the matching template objects.
 * When the dialog is built, it queues PopulateDialogOperation, which fills the left list and
 * selectedFromUc through getAllRootTaskTemplates. The add, remove and Clear buttons edit the right
 * list, and each one rebuilds avVector by matching names back to selectedFromUc. OK and Apply
 * register this dialog as listener on the update operation, so startOperation and endOperation
 * disable and restore the buttons or close the dialog. Population has to finish before any name
 * can be matched, because updateAvTemplateList reads selectedFromUc.
 */
package com.velnerix.iman.workflow.commands.availabletemplate;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * This dialog contains: 
 *    1. OK, Apply, Clear and Cancel buttons 
 *    2. A predefined text area intro 
 *    3. A list chooser 
 *
 */
public class AvailableTemplateDialog extends AbstractAIFDialog
		implements InterfaceAIFOperationListener
{

	private JButton okButton;
	private JButton applyButton;
	private JButton clearButton;
	private JButton cancelButton;

	private AvailableTemplateOperation operation;
	private IMANSession session;
	private Registry registry;

	protected Frame parent; // The owner frame, if one was given.
    /**
     * OK sets this to true and Apply or Clear set it to false; endOperation reads it to choose
     * between disposing the dialog and re-enabling the buttons, then sets it back to true.
     */
    private boolean dismissDialog =true;

    private javax.swing.JScrollPane avListScrollPane =null;
    private javax.swing.JList avTempList =null;
    private javax.swing.JList ucTempList =null;
    /**
     * Root templates in the same order as the entries of ucTempList, whose entries are their
     * toString values; names are mapped back to objects by comparing strings against this array.
     */
    private IMANComponentTaskTemplate[] selectedFromUc =null;
    /**
     * Stays null until getAllRootTaskTemplates finds at least one template; after that it is the
     * same Vector object that each update operation receives.
     */
    private Vector avVector =null;
    private AIFDesktop desktop =null;
    /**
     * Panel sizes in pixels; the arrow buttons are forced to 20x20, and half the height (220 / 2 =
     * 110) spaces the arrow column.
     */
    private int PREFERED_HIGHT = 220;
    private int PREFERED_LIST_WIDTH = 220;
    private int PREFERED_ARROW_WIDTH = 20;

	// Error and instruction message registry keys
	private static final String POPULATE_INPUT_MSG_REG_KEY = "populateInput";

	public static final String COMMAND_TITLE_REG_KEY = "command.TITLE";
	public static final String TEMPLATE_FILTER_ACTION_ICON_REG_KEY = "templateFilterAction.ICON";
	public static final String AVAILABLE_NAME_LABEL_REG_KEY = "availableNameLabel";
    private static final String UNDERCONSTRUCTION_TEMP_LABEL_REG_KEY = "ucTempLabel";
    private static final String AVAILABLE_TEMP_LABEL_REG_KEY = "avTempLabel";


	/**
	 * Constructor for the AvailableTemplateDialog class. The initialization information is gathered from
	 * the Registry. This is a modal dialog only.
	 * 
	 * @param frame
	 *            Frame used to init the dialog.
	 * @param session
	 *            IMANSession used to load and update the task templates.
	 */
	public AvailableTemplateDialog(Frame frame, IMANSession session)
	{
		// Modal, so setVisible in run blocks the caller until the dialog is disposed.
		super(frame, true);
        parent = frame;
		this.session = session;
        // Only an AIFDesktop owner is handed to the update operation for its error box; with any
        // other frame, desktop stays null and the operation prints errors to stderr.
        if( frame instanceof AIFDesktop )
        {
            this.desktop = (AIFDesktop) frame;
        }
		initDialog();

	}

    /**
     * Constructor for the AvailableTemplateDialog class. The initialization information is gathered from
     * the Registry. This is a modal dialog only.
     *
     * @param session IMANSession used to load and update the task templates.
     */
    public AvailableTemplateDialog(IMANSession session)
    {
        // No owner here, so parent and desktop stay null: load errors use an unowned MessageBox,
        // and update errors go to stderr.
        super(true);
        this.session = session;
        initDialog();
    }

	/**
	 * initDialog---- private method to actually create the user interface when an instance of this
	 * dialog is created.
	 */
	private void initDialog()
	{
		registry = Registry.getRegistry(this);

		setTitle(registry.getString(COMMAND_TITLE_REG_KEY));

		JPanel topPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
  
		JPanel centerPanel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5));
        JPanel bottomPanel = new JPanel(new ButtonLayout());

		JLabel xferLabel = new JLabel(registry.getImageIcon(TEMPLATE_FILTER_ACTION_ICON_REG_KEY),
				SwingConstants.CENTER);

		JTextArea nameLabel = new JTextArea(registry.getString(AVAILABLE_NAME_LABEL_REG_KEY));
		nameLabel.setEditable(false);
		nameLabel.setFocusable(false);

		JPanel namePanel = new JPanel(new PropertyLayout(10, 10, 5, 5, 5, 5));
		nameLabel.setBackground(namePanel.getBackground());

		// PropertyLayout constraint strings begin with row.column, so "1.1" is the first cell.
		namePanel.add("1.1.left.center.preferred.preferred", nameLabel);
		
		avTempList = new javax.swing.JList();
        ucTempList = new javax.swing.JList();
        // Single selection makes getSelectedIndex the only selected entry that the add and remove
        // handlers move.
        avTempList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        ucTempList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        javax.swing.DefaultListModel listModel = new javax.swing.DefaultListModel();
        avTempList.setModel(listModel);
        javax.swing.DefaultListModel ucListModel = new javax.swing.DefaultListModel();
        ucTempList.setModel(ucListModel);
        // leftSide shows ucTempList (the source list), and avListScrollPane shows avTempList (the
        // chosen list).
        javax.swing.JScrollPane leftSide = new javax.swing.JScrollPane();
        avListScrollPane = new javax.swing.JScrollPane();
        avListScrollPane.getViewport().add(avTempList);
        leftSide.getViewport().add(ucTempList);
        JPanel buttonPanel = new JPanel( new HorizontalLayout(5, 2, 2, 2, 2));
        JPanel ucTempPanel = new JPanel( new VerticalLayout(5, 2, 2, 2, 2));
        JPanel avTempPanel = new JPanel( new VerticalLayout(5, 2, 2, 2, 2));
        ucTempPanel.setPreferredSize( new java.awt.Dimension(PREFERED_LIST_WIDTH,
                                                             PREFERED_HIGHT) );
        avTempPanel.setPreferredSize( new java.awt.Dimension(PREFERED_LIST_WIDTH,
                                                             PREFERED_HIGHT) );
        ucTempPanel.add("unbound.bind.center", leftSide);
        ucTempPanel.setBorder( javax.swing.BorderFactory.createTitledBorder(registry.getString("ucTempLabel")) );
        avTempPanel.add("unbound.bind.center", avListScrollPane);
        avTempPanel.add("bottom.nobind.center",buttonPanel);
        avTempPanel.setBorder( javax.swing.BorderFactory.createTitledBorder(registry.getString("avTempLabel")) );

		int buttonGap = PREFERED_HIGHT / 2;
		// A top gap of buttonGap (110) pushes the arrow buttons down beside the middle of the
		// lists.
		JPanel addAndRemovePanel = new JPanel(new VerticalLayout(5, 2, 2, buttonGap, 2));
		
		JButton removeButton = new JButton(registry.getImageIcon("left.ICON"));
		// Copies the preferred size so that changing it to 20x20 does not alter the button's own
		// Dimension object.
		Dimension pfDim = new Dimension(removeButton.getPreferredSize());
		pfDim.width = PREFERED_ARROW_WIDTH;
		pfDim.height = PREFERED_ARROW_WIDTH;
		removeButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent actionEvent)
			{
                removeFromAvailableList( );
			}
		});

		JButton addButton = new JButton(registry.getImageIcon("right.ICON"));
		addButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent actionEvent)
			{
                addToAvailableList( );
			}
		});

		removeButton.setPreferredSize(pfDim);
		addButton.setPreferredSize(pfDim);
		addAndRemovePanel.add("bottom.nobind.center", addButton);
		addAndRemovePanel.add("bottom.nobind.center", removeButton);

		JPanel listsPanel = new JPanel(new PropertyLayout(10, 10, 5, 5, 5, 5));
		listsPanel.add("1.1.center.center.preferred.resizable", ucTempPanel);
		listsPanel.add("1.2.center.center.preferred.preferred", addAndRemovePanel);
		listsPanel.add("1.3.center.center.preferred.resizable", avTempPanel);

		okButton = new JButton(registry.getString("ok"));
		okButton.setMnemonic((registry.getString("ok.MNEMONIC")).charAt(0));
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent actionEvent)
			{
                dismissDialog=true;
                startUpdateOperation( );
			}
		});

		applyButton = new JButton(registry.getString("apply"));
		applyButton.setMnemonic((registry.getString("apply.MNEMONIC")).charAt(0));
		applyButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent actionEvent)
			{
        		// Apply runs the same update but keeps the dialog open; endOperation then
        		// re-enables the buttons.
        		dismissDialog=false;
                startUpdateOperation( );
			}
		});

		clearButton = new JButton(registry.getString("clear"));
		clearButton.setMnemonic((registry.getString("clear.MNEMONIC")).charAt(0));
		clearButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent actionEvent)
			{
        		// Clear queues no operation, so endOperation does not run for it; OK or Apply set
        		// the flag again before it is next read.
        		dismissDialog=false;
                updateAvailableProcessList( );
			}
		});

		cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic((registry.getString("cancel.MNEMONIC")).charAt(0));
		cancelButton.addActionListener(new IC_DisposeActionListener());

		bottomPanel.add(okButton);
		bottomPanel.add(applyButton);
        bottomPanel.add(clearButton);
		bottomPanel.add(cancelButton);

		centerPanel.add("North", namePanel);
		centerPanel.add("South", listsPanel);

		topPanel.add("top.nobind.left", xferLabel);
		topPanel.add("top.bind", new Separator());
		topPanel.add("bottom.bind.center.top", bottomPanel);
		topPanel.add("bottom.bind", new Separator());
		topPanel.add("unbound.bind.center.center", centerPanel);

		getContentPane().add(topPanel);

		// Loading is queued on the session rather than run inline, so the lists may still be empty
		// when pack sizes the dialog.
		startPopulateDialogOperation();

		pack();
		centerToScreen();

	}

	/**
	 * void run()--- shows the dialog; lets this dialog be used as the runnable of a command.
	 * 
	 */
	public void run()
	{
		setVisible(true);
	}

	/**
	 * void startOperation(String action)--- called when an operation starts; disables the buttons
	 * 
	 */
	public void startOperation(String string)
	{
		// Clear stays enabled; only OK, Apply and Cancel are disabled while the queued update
		// runs.
		cancelButton.setEnabled(false);
		applyButton.setEnabled(false);
		okButton.setEnabled(false);

		validate();

	}

	/**
	 * void endOperation()--- this method ends an operation
	 * 
	 */
	public void endOperation()
	{
		if (operation != null)
		{
			operation.removeOperationListener(this);
			operation = null;
		}

		// OK leaves the flag true, so the dialog closes after a successful or failed update.
		if (dismissDialog)
		{
			disposeDialog(); // close
		}
		else
		{
			cancelButton.setEnabled(true);
			applyButton.setEnabled(true);
			okButton.setEnabled(true);

			// Resets to the OK default, so a later update that does not set the flag closes the
			// dialog.
			this.dismissDialog = true;
			validate();
			repaint();
		}
	}
	
  /**
   * Looks up the EPMTaskTemplate type, asks it for its modifiable templates and records each one's
   * root, both in selectedFromUc and as a name in ucTempList. If the type is missing or no
   * templates come back, nothing changes and avVector stays null. Any exception is shown in a
   * MessageBox, which is modal on the parent frame when one exists.
   */
  protected void getAllRootTaskTemplates( )
   {
      try
        { 
            IMANComponentTaskTemplateType tmplType = (IMANComponentTaskTemplateType)session.getTypeComponent("EPMTaskTemplate");
            IMANComponentTaskTemplate  modifiableTmpl[] = null;
             if( tmplType != null ) modifiableTmpl = tmplType.extentModifiableTemplates( );
        
            int len = 0;
            
            // The length is assigned inside the condition; short-circuiting keeps it from being
            // read when the array is null.
            if( ( modifiableTmpl == null )
                || ( ( len = modifiableTmpl.length ) < 1 ) ) return; 
            
            DefaultListModel model = (DefaultListModel) ucTempList.getModel( );
            
            avVector = new Vector();
            // Example: 3 modifiable templates give a 3-element selectedFromUc and 3 list entries
            // in the same order; two templates with the same root produce two identical entries.
            selectedFromUc= new IMANComponentTaskTemplate[len]; 
            
            for( int i = 0; i < len; i++ )
            {
                
                selectedFromUc[i] = modifiableTmpl[i].getRoot( );
                model.addElement( selectedFromUc[i].toString()); 
            }  
        }
      catch ( Exception e )
        {           
            MessageBox keMsg;

            if (parent != null)
            {
                keMsg = new MessageBox(this.parent, e);
                keMsg.setModal(true);
            }
            else
            {
                keMsg = new MessageBox(e);
            }
            keMsg.setVisible(true);
        }
       
   }

	/**
	 * Copies the selected left entry to the right list unless a string-equal entry is already
	 * there, so adding "A" twice leaves one "A"; avVector is then rebuilt.
	 */
	private void addToAvailableList()
	{
		if( ucTempList.isSelectionEmpty() ) return;
		
		int index = ucTempList.getSelectedIndex();
		DefaultListModel listModel = (DefaultListModel) avTempList.getModel( );
		Object newData = ( (DefaultListModel) ucTempList.getModel() ).getElementAt(index);
		int size = listModel.getSize();
		
		for( int i=0; i < size; i++ )
		{
			// The models hold the strings added by getAllRootTaskTemplates, so the check compares
			// names, not template objects.
			if(((listModel.getElementAt(i)).toString()).equals(newData)) return;
		}  
		listModel.addElement(newData);
		
		updateAvTemplateList();
	}

	/**
	 * Removes only the selected right-hand entry; the left list is never changed, so the name can
	 * be added again.
	 */
	private void removeFromAvailableList()
	{
		if( avTempList.isSelectionEmpty() ) return;
        
		int index = avTempList.getSelectedIndex();
		( (DefaultListModel) avTempList.getModel( ) ).removeElementAt(index);
		
		updateAvTemplateList();
	}
    
    /**
     * Empties the chosen list, and the rebuild then empties avVector to match.
     */
    private void updateAvailableProcessList( )
    {
		( (DefaultListModel) avTempList.getModel( ) ).removeAllElements();
		
		updateAvTemplateList();
    }

	/**
	 * Rebuilds avVector from the right list first, so the operation gets what is shown at the
	 * moment of the click; registering as listener is what triggers startOperation and
	 * endOperation.
	 */
	private void startUpdateOperation()
	{
        updateAvTemplateList( );
		AvailableTemplateOperation operation = new AvailableTemplateOperation(session, desktop, avVector);
		operation.addOperationListener(this);
		session.queueOperation(operation);
	}
    
    /**
     * For each name in the right list, scans all of selectedFromUc and adds every template whose
     * string matches. Example: right list ["A"] and selectedFromUc ["A","B","A"] give avVector
     * both "A" roots. An empty right list leaves avVector empty, or null if it was never created.
     */
    private void updateAvTemplateList( )
    {
        DefaultListModel listModel = (DefaultListModel) avTempList.getModel();
        Object inputDataSet = null;
        int avTemLen = listModel.getSize( );

        // Clears in place instead of replacing, so the Vector that an operation already holds is
        // the same object that gets changed here.
        if( avVector != null ) avVector.clear();

        if( avTemLen > 0 )
        {
            String[] avName = new String[avTemLen];

            for( int i = 0; i < avTemLen; i++ )
            {
                avName[i] = ( listModel.getElementAt(i) ).toString();
                for( int j = 0; j < selectedFromUc.length; j++ )
                {
                    if( avName[i].equals(selectedFromUc[j].toString()) )
                    {
                        avVector.addElement(selectedFromUc[j]);
                    }
                }
            }
            
        }
    }
	
	private void startPopulateDialogOperation()
	{
		PopulateDialogOperation operation = new PopulateDialogOperation(registry
				.getString(POPULATE_INPUT_MSG_REG_KEY));
        session.queueOperation(operation);

	}

	/**
	 * Runs on the session's operation queue and first calls the login-group lookup; if that
	 * throws, it shows the error and loads nothing. Otherwise it fills the left list and resets
	 * the session status.
	 */
	private class PopulateDialogOperation extends AbstractAIFOperation
	{

		public PopulateDialogOperation(String name)
		{
			super(name);
		}

		public void executeOperation()
		{
			try
			{
                session.getUser().getLoginGroup();
			}
			catch (Exception e)
			{
				MessageBox keMsg = new MessageBox(e);
				keMsg.setVisible(true);
				return;
			}			
			AvailableTemplateDialog.this.getAllRootTaskTemplates( );
			session.setStatus(null);
            
		}
	}

}
