/*
 * Builds the Swing panel for a restore request: a list of components to restore, one of two detail
 * subpanels, and Create, Modify and Delete buttons. Each of those buttons records its action in
 * buttonClicked and then calls the owning RestoreDialog's startRestoreOperation; getButtonClicked
 * and the getters expose that state afterwards. The add button reads a Vector from the AIF
 * clipboard, asks the session's archive restore service for details of the combined list, fills
 * the archive fields and appends the new objects. The enabled state of the two subpanels decides
 * which action buttons validateButtons turns on, and propertyChange lets other code clear or
 * replace the list.
 */
package com.velnerix.iman.commands.restore;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * This class is the panel that displays the information about an
 * Restore object. This panel displays information about an Restore object such
 * as label, date, comments etc.
 * This panel also displays the list of objects for the restore request.
 * We can select multiple items.
 */
public class RestoreTreePanel extends JPanel
        implements PropertyChangeListener
{

    /**
     * Create is meant for the device/file subpanel and Modify and Delete for the date/requestor
     * subpanel; validateButtons and setAllVisible switch them on that basis.
     */
    protected JButton createButton;
    protected JButton modifyButton;
    protected JButton deleteButton;

    /**
     * The add, remove and clear buttons edit listModel only; each except clear calls
     * validateButtons afterwards.
     */
    protected JButton addButton;

    protected JButton removeButton;
    protected JButton clearButton;

    /**
     * commentsText is disabled and only shows archive comments, which getComments returns;
     * modifyCommentsText is editable and sets modifiedFlag on typing.
     */
    private JTextArea commentsText;
    private JTextArea modifyCommentsText;

    private JTextField labelField;
    private JTextField logicalDevice;
    private JTextField fileName;

    private JTextField dateField;
    private JTextField requestor;

    private JPanel informationPanel;
    private JPanel dateRequestorPanel;
    private JPanel deviceFilePanel;

    /**
     * Entries are cast to IMANComponent in addToList and in RestoreCellRenderer, so anything else
     * added here fails with a ClassCastException there.
     */
    private DefaultListModel listModel;
    private JList restoreDataList;

    private RestoreDialog restoreDialog;
    /**
     * Taken from the dialog once; when not null, its first element supplies the session.
     */
    private InterfaceAIFComponent targets[];
    private Registry r;
    private IMANSession session;
    private Frame parent;


//
//   Value stores the action done on the tree like modify, create, delete etc.
//
    protected int buttonClicked = 0;

    /**
     * Zero, set by initializeButtonClicked and the field initializer, means no action has been
     * chosen yet.
     */
    public static final int CREATEBUTTONCLICKED = 1;
    public static final int MODIFYBUTTONCLICKED = 2;
    public static final int DELETEBUTTONCLICKED = 3;

    /**
     * Set by any key typed into modifyCommentsText; text set from code does not change it, and
     * nothing in this class resets it.
     */
    boolean modifiedFlag = false;

    /**
     * Lazily filled by addToList with the Class for java.util.Vector, then reused for every
     * clipboard DataFlavor.
     */
    static Class vectorClass;

    /**
     * When targets is not null it must hold at least one element, because the session comes from
     * targets[0]; targets and session are set before initializePanel because it reads both.
     */
    public RestoreTreePanel(RestoreDialog e, Frame parent)
    {
        super(true);
        this.parent = parent;
        this.restoreDialog = e;
        this.targets = e.getTargetComponents();
        if (targets != null)
           this.session = (IMANSession) targets[0].getSession();
        initializePanel();
    }

    private void initializePanel() 
    {
	// All labels, tips, mnemonics, icons and messages below are looked up by key in this registry.
	r = Registry.getRegistry(this);

		
	JLabel label = new JLabel(r.getImageIcon("restore.ICON"),
				  JLabel.LEFT);

	//
	//   Create the Button Panel
	//
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new ButtonLayout(1, 1, 5));


        //
        // Create the Create Button
        //
        createButton = new JButton(r.getString("create"), 
		r.getImageIcon("create.ICON"));
        createButton.setToolTipText(r.getString("create.TIP"));
        // The mnemonic is the first character of the registry string, so that string must not be
        // empty.
        createButton.setMnemonic(r.getString("create.MNEMONIC").charAt(0));
        createButton.setMargin(new Insets(0,0,0,0));
        createButton.addActionListener (new ActionListener() 
	{
            public void actionPerformed(ActionEvent newEvent)
	    {
		  // The choice is stored before startRestoreOperation runs so the dialog can read it
		  // through getButtonClicked.
		  buttonClicked = CREATEBUTTONCLICKED;
		  
		  // An empty list never starts an operation; the user gets an error box instead.
		  if (listModel.size() != 0)
		     restoreDialog.startRestoreOperation();
		  else
		  {
		      MessageBox messageBox = new MessageBox(r.getString( "noSelectionToRestore"),
				     r.getString("error.TITLE"),
				     MessageBox.ERROR);
		      messageBox.setModal(true);
		      messageBox.setVisible(true);
		  }

		// Only the Create handler re-runs validateButtons after the operation returns.
		validateButtons();
	    }
        });


        //
        // Create Modify Button
        //
        modifyButton = new JButton(r.getString("modify"),
	                           r.getImageIcon("modify.ICON"));
        modifyButton.setToolTipText(r.getString("modify.TIP"));
        modifyButton.setMnemonic(r.getString("modify.MNEMONIC").charAt(0));
        modifyButton.setMargin(new Insets(0,0,0,0));
        modifyButton.setEnabled(false);
        modifyButton.addActionListener (new ActionListener() 
	{
            public void actionPerformed(ActionEvent newEvent)
	    {
		  buttonClicked = MODIFYBUTTONCLICKED;
		   if (listModel.size() != 0)
		       restoreDialog.startRestoreOperation();
		   else
		   {
		     MessageBox messageBox = new MessageBox(r.getString( "noSelection"),
				     r.getString("error.TITLE"),
				     MessageBox.ERROR);
		     messageBox.setModal(true);
		     messageBox.setVisible(true);
		   }
	    }
        });


        //
        // Create Delete Button
        //
        deleteButton = new JButton(r.getString("delete"),
	                           r.getImageIcon("delete.ICON"));
        deleteButton.setToolTipText(r.getString("delete.TIP"));
        deleteButton.setMnemonic(r.getString("delete.MNEMONIC").charAt(0));
        deleteButton.setMargin(new Insets(0,0,0,0));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener (new ActionListener() 
	{
            public void actionPerformed(ActionEvent newEvent)
	    {
		 // Delete needs a non-empty list, a selected tree path deeper than the root (more than one
		 // path component) and a YES confirmation; if the path check fails nothing happens at all.
		 buttonClicked = DELETEBUTTONCLICKED; 

		 if (listModel.size() != 0)
		 {
		   //
		   //  Get the selected treenode on the tree
		   //
		   TreePath selPaths =  restoreDialog.getRestoreRequestTree().
						  getSelectionPath();
		   if ( selPaths != null && selPaths.getPathCount() > 1)
		   {	
		      IMANTreeNode selectedNode = (IMANTreeNode)selPaths.getLastPathComponent(); 

		      int confirm =  ConfirmationDialog.post((JFrame)parent,
						      r.getString("delete.TITLE"),
						      r.getString("delete.MSG") + " " + selectedNode.toString());
		      if (confirm == ConfirmationDialog.YES)
		      {
			  //
			  // Call Delete Operation
			  //
			  restoreDialog.startRestoreOperation();
			  // The list is emptied only after a confirmed delete has been handed to the dialog.
			  listModel.removeAllElements();
		      }
		   }
		 }
		 else
		 {
		     MessageBox messageBox = new MessageBox(r.getString( "noSelection"),
				     r.getString("error.TITLE"),
				     MessageBox.ERROR);
		     messageBox.setModal(true);
		     messageBox.setVisible(true);
		 }
	    }
        });

	//
	//  Check if Targets components are there
	//
	if (targets == null)
	   createButton.setEnabled(false);
		
        // Buttons are added in Create, Modify, Delete order; with no targets Create starts
        // disabled.
        buttonPanel.add(createButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);


	//
	// Add Create Information Panel
	//
	deviceFilePanel = new JPanel(new PropertyLayout());

	informationPanel = new JPanel(new VerticalLayout());

	//
	// Create Archive information Panel
	//
	FilterDocument doc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
	commentsText = new JTextArea(doc, "", 3, 30);
	commentsText.setEnabled(false);
	commentsText.setLineWrap(true);
	commentsText.setWrapStyleWord(true);

	//  
	//  For Modify information
        //
	FilterDocument modifyDoc = new FilterDocument(240, IMANSession.getServerEncodingName(session));
	modifyCommentsText = new JTextArea(modifyDoc, "", 3, 30);
	modifyCommentsText.setLineWrap(true);
	modifyCommentsText.setWrapStyleWord(true);
        // Only keystrokes mark the modify comments as changed, not setComments or clearing.
        modifyCommentsText.addKeyListener(new KeyAdapter()  {
           public void keyTyped(KeyEvent e) 
	   { 
		modifiedFlag = true; 
	   }
	});
		

	JScrollPane commentsScroll = new JScrollPane(commentsText);

	   
	JLabel labelLabel = new JLabel(r.getString("label"));
	labelLabel.setEnabled(false);
	labelField = new JTextField(15);
	labelField.setEnabled(false);
	labelField.setText("");

	JLabel logicalDeviceLabel = new JLabel(r.getString("logicalDevice"));
	logicalDeviceLabel.setEnabled(false);
	logicalDevice = new JTextField(15);
	logicalDevice.setEnabled(false);
		
	JLabel fileNameLabel = new JLabel(r.getString("fileName"));
	fileNameLabel.setEnabled(false);
	fileName = new JTextField(15);
	fileName.setEnabled(false);
	fileName.setText("");
   
	JLabel commentsLabel = new JLabel(r.getString("comments"));
	commentsLabel.setEnabled(false);

	// The first two numbers give row and column, so each label sits in column 1 and its field in
	// column 2 of rows 1 to 4.
	deviceFilePanel.add("1.1.right.top.preferred.preferred", labelLabel);
	deviceFilePanel.add("1.2.center.center.preferred.preferred", labelField);
		
	deviceFilePanel.add("2.1.right.top.preferred.preferred", logicalDeviceLabel);
	deviceFilePanel.add("2.2.center.center.preferred.preferred", logicalDevice);
		
	deviceFilePanel.add("3.1.right.top.preferred.preferred", fileNameLabel);
	deviceFilePanel.add("3.2.center.center.preferred.preferred", fileName);
	   
	deviceFilePanel.add("4.1.right.top.preferred.preferred", commentsLabel);
	// Only the comments area is resizable, so it takes any extra room in the subpanel.
	deviceFilePanel.add("4.2.center.center.resizable.resizable",
			    commentsScroll);

	deviceFilePanel.setVisible(true);

		
	//
	// Add Date Information Modification Panel
	//
	dateRequestorPanel = new JPanel(new PropertyLayout());

	//
	//  For Modify information
	//
	JLabel dateLabel = new JLabel(r.getString("date"));
	dateLabel.setEnabled(false);
	dateField = new JTextField(10);
	dateField.setText("");
	dateField.setEnabled(false);

	JLabel requestorLabel = new JLabel(r.getString("requestor"));
	requestorLabel.setEnabled(false);
	requestor = new JTextField(10);
	requestor.setText("");
	requestor.setEnabled(false);

	dateRequestorPanel.add("1.1.right.top.preferred.preferred", dateLabel);
	dateRequestorPanel.add("1.2.center.center.preferred.preferred", dateField);
		
	dateRequestorPanel.add("2.1.right.top.preferred.preferred", requestorLabel);
	dateRequestorPanel.add("2.2.center.center.preferred.preferred", requestor);
		

        //
	// By default set the dateRequestor panel to be invisible
	//
	dateRequestorPanel.setVisible(false);
	dateRequestorPanel.setEnabled(false);

	//
	// Put both the panels on the Information Panel
	//
	informationPanel.add("unbound.bind.center.top", deviceFilePanel);
	// Both subpanels start in informationPanel; setDeviceFilePanel and setDateRequestorPanel later
	// remove all and keep only one.
	informationPanel.add("unbound.bind.center.top", dateRequestorPanel);
		
	//
	// Add the Add button and Remove button
	//
	JPanel addRemovePanel = new JPanel(new HorizontalLayout(2,0,0,0,0));

	addButton = new JButton(r.getImageIcon("add.ICON"));
	addButton.setVisible(true);
	addButton.setToolTipText(r.getString("add.TIP"));
        addButton.setMargin(new Insets(0,0,0,0));
	addButton.addActionListener (new ActionListener() 
	{
            public void actionPerformed(ActionEvent newEvent)
	    {
		// Clipboard objects are added first, then button states follow the new list size.
		addToList();
		validateButtons();
	    }
        });
		
	removeButton = new JButton(r.getImageIcon("remove.ICON"));
	removeButton.setVisible(true);
	removeButton.setToolTipText(r.getString("remove.TIP"));
        removeButton.setMargin(new Insets(0,0,0,0));
	removeButton.addActionListener (new ActionListener() 
	{
            public void actionPerformed(ActionEvent newEvent)
	    {
		removeFromList();
		validateButtons();
	    }
        });

        //
        // Create the Clear Button
        //
        clearButton = new JButton(r.getImageIcon("clear.ICON"));
        clearButton.setVisible(true);
        clearButton.setToolTipText(r.getString("clear.TIP"));
        clearButton.setMargin(new Insets(0,0,0,0));
        clearButton.addActionListener (new ActionListener() 
	{
            public void actionPerformed(ActionEvent newEvent)
	    {
		// Clearing empties the list, blanks the fields of whichever subpanel is visible and
		// disables all three action buttons regardless of subpanel.
		listModel.removeAllElements();
		if (deviceFilePanel.isVisible())
                {
                    labelField.setText("");
                    logicalDevice.setText("");
		    fileName.setText("");
		    commentsText.setText("");
                }
                else
                if (dateRequestorPanel.isVisible())
                {
                     dateField.setText("");
		     requestor.setText("");
		     modifyCommentsText.setText("");
                }
                       

                    createButton.setEnabled(false);
                    modifyButton.setEnabled(false);
                    deleteButton.setEnabled(false);

            }
        });
            
		
        addRemovePanel.add("left",addButton);
	addRemovePanel.add("left",removeButton);
        addRemovePanel.add("left",clearButton);
		
	JPanel listPanel = new JPanel(new VerticalLayout(2,2,2,2,2));

	listModel = new DefaultListModel();
	restoreDataList = new JList(listModel);
	restoreDataList.addListSelectionListener(new ListSelectionListener()
        {
	    public void valueChanged(ListSelectionEvent newEvent)
	    {
		// The body is empty, so selection changes currently have no effect.
		if (createButton.isEnabled())
		{
		}
	    }
	});

	// Focus changes on the list serve as extra points to refresh the button states.
	restoreDataList.addFocusListener(new FocusListener()
        {
	    public void focusGained(FocusEvent newEvent)
	    {
		 validateButtons();
	    }

	    public void focusLost(FocusEvent newEvent)
	    {
		 validateButtons();
	    }
        });
            	   

	//
	// Load Previously selected contents into the list
	//
	loadListComponents();
	restoreDataList.setVisibleRowCount(10);
	restoreDataList.setCellRenderer(new RestoreCellRenderer());

	JScrollPane listScroller = new JScrollPane();
	listScroller.getViewport().add(restoreDataList);

    	listPanel.setBorder(new TitledBorder(r.getString("targets")));

	listPanel.add("unbound", listScroller);
	listPanel.add("bottom", addRemovePanel);

	listPanel.validate();
	listPanel.repaint();
		
	// Icon, separators and information panel stack at the top, buttons at the bottom, and the list
	// takes the remaining space.
	this.setLayout(new VerticalLayout(5,5,5,10,10));
	   
	this.add("top", label);
	this.add("top", new Separator());
	this.add("bottom", buttonPanel);
	this.add("bottom", new Separator());
	this.add("top", informationPanel);
	this.add("top", new Separator());
	this.add("unbound", listPanel);
    }


    //
    // Enable the Modify button
    //
    protected void setModifyButton(boolean newState)
    {
	modifyButton.setEnabled(newState);
    }

    //
    // Enable create button
    //
    protected void setCreateButton(boolean newState)
    {
	createButton.setEnabled(newState);
    }

    //
    // Enable Delete button
    //
    protected void setDeleteButton(boolean newState)
    {
	deleteButton.setEnabled(newState);
    }

    //
    // Get the comments
    //
    protected String getComments()
    {
	return commentsText.getText();
    }

    //
    // Clear the comments for modify; the given text is ignored
    //
    protected void setComments(String comments)
    {
	 modifyCommentsText.setText("");
	 modifyCommentsText.repaint();
	 modifyCommentsText.validate();
    }

    //
    // Set date string
    //
    protected void setDate(String newDate)
    {
	dateField.setText(newDate);
    }

    //
    // Set requestor name
    //
    protected void setRequestor(String newRequestor)
    {
	requestor.setText(newRequestor);
    }
 
    //
    // Set label name
    //
    protected void setTapeLabel(String newLabel)
    {
	labelField.setText(newLabel);
    }
 
    //
    // Set logical name
    //
    protected void setLogicalDeviceName(String newLogical)
    {
	logicalDevice.setText(newLogical);
    }

    //
    // Set archive file name
    //
    protected void setArchiveFileName(String newAFN)
    {
	fileName.setText(newAFN);
    }

    //
    // Set archive comments
    //
    protected void setArchiveComments(String newComments)
    {
	commentsText.setText(newComments);
    }

    //
    // Get the button clicked
    //
    protected int getButtonClicked()
    {
	return buttonClicked;
    }

    //
    // Set all visible
    //
    protected void setAllVisible()
    {
	 // Enables buttons by which subpanel is visible, not by list size; with neither visible only
	 // validate runs.
	 if (deviceFilePanel.isVisible())
	 {
	    createButton.setEnabled(true);
         } 
         else
         {
	   if (dateRequestorPanel.isVisible())
	   {
	       modifyButton.setEnabled(true);
	       deleteButton.setEnabled(true);
	   }
         }

        validate();
       
    }

    //
    // Set all Invisible
    //
    protected void setAllInVisible()
    {
	createButton.setEnabled(false);
	modifyButton.setEnabled(false);
	deleteButton.setEnabled(false);
        validate();
    }

    //
    // DateRequestorPanel show 
    //

    protected void setDateRequestorPanel(boolean newState)
    {
	// true rebuilds informationPanel with only the date/requestor subpanel and disables the other,
	// so validateButtons then offers Modify and Delete; false only hides it and re-adds nothing.
	if (newState == true)
	{
	   informationPanel.removeAll();
	   informationPanel.add("unbound.bind.center.top", 
                                 dateRequestorPanel);

	   dateRequestorPanel.setVisible(newState);
	   dateRequestorPanel.setEnabled(true);
	   deviceFilePanel.setEnabled(false);
	   deviceFilePanel.setVisible(false);
        }
        else
	{
	   dateRequestorPanel.setVisible(newState);
	}
    }
	            
           

    /**
     * Mirror of setDateRequestorPanel: true keeps only the device/file subpanel, enabled, which
     * makes validateButtons offer Create.
     */
    protected void setDeviceFilePanel(boolean newState)
    {
	if (newState == true)
        {
	   informationPanel.removeAll();
	   informationPanel.add("unbound.bind.center.top", 
	                         deviceFilePanel);

	   deviceFilePanel.setVisible(newState);
	   deviceFilePanel.setEnabled(true);
	   dateRequestorPanel.setEnabled(false);
	   dateRequestorPanel.setVisible(false);
        }
        else
	{
	   deviceFilePanel.setVisible(newState);
	}
    }

	
    protected boolean isDeviceFilePanelVisible()
    {
	return deviceFilePanel.isVisible();
    }

    protected boolean isDateRequestorPanelVisible()
    {
	return dateRequestorPanel.isVisible();
    }


    //
    // Called when a new restore operation is done
    //
    protected void initializeButtonClicked()
    {
	buttonClicked = 0;
    }

    //
    // Load Elements into the List
    //
    protected void loadListComponents()
    {
        // Targets are appended in array order; with no targets the list stays empty.
        if (targets != null)
        { 
          for (int i = 0; i < targets.length; ++i)
             listModel.addElement(targets[i]);
        } 
    }


    protected void clearList()
    {
	listModel.clear();	
        restoreDataList.repaint();
	restoreDataList.validate();
    }

    //
    // Call to check if modify or not
    //
    protected boolean getModifiedFlag()
    {

	 return modifiedFlag;	
    }

    //
    //  Get the list
    //
    protected JList getList()
    {
       return restoreDataList;
    }

    //
    // Display contents in the list
    //
    protected void displayInList(Vector objectToBeAdded)
    {
	 // Appends every element in order with no duplicate check, unlike addToList.
	 int i;
	 int sz = objectToBeAdded.size();

	 for (i = 0; i < sz; i++)
	     listModel.addElement(objectToBeAdded.elementAt(i));

	 restoreDataList.repaint();
	 restoreDataList.validate();
    }


    private void removeFromList()
    {
	// Both an empty list and a list with no selection produce the same warning.
	if (listModel.isEmpty())
	{
	    MessageBox  messageBox = new MessageBox(r.getString( "noSelectionError"),
				     r.getString("error.TITLE"),
				     MessageBox.WARNING);
	    messageBox.setModal(true);
	    messageBox.setVisible(true);
	}
	else
	{
	    // The selected values are copied first, so removing entries inside the loop does not shift
	    // what is removed; removeElement drops the first equal entry.
	    Object[] selectedObjects = restoreDataList.getSelectedValues();
	    if (selectedObjects.length == 0)
	    {
		MessageBox  messageBox = new MessageBox(r.getString("noSelectionError"),
			     r.getString("error.TITLE"),
			     MessageBox.WARNING);
		messageBox.setModal(true);
		messageBox.setVisible(true);
	    }
	    else
	    {
		for (int i = 0; i < selectedObjects.length; i++)
		{
		    listModel.removeElement(selectedObjects[i]);
		    restoreDataList.repaint();
		    restoreDataList.validate();
		}
	    }
	}			
    }

    private void validateButtons()
    {
        // An empty list disables everything; otherwise the date/requestor subpanel wins if
        // enabled, then the device/file subpanel, and if neither is enabled the buttons keep their
        // state.
        if (listModel.getSize() <= 0)
        {
            createButton.setEnabled(false);
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
        }
        else
	if (listModel.getSize() > 0)
        {
           if (dateRequestorPanel.isEnabled())
	   {
              createButton.setEnabled(false);
              modifyButton.setEnabled(true);
	      deleteButton.setEnabled(true);
	   } 
	   else
	   if (deviceFilePanel.isEnabled())
	   {
	      createButton.setEnabled(true);
	      modifyButton.setEnabled(false);
	      deleteButton.setEnabled(false);
	   }
        }
    }
  
    private void addToList()
    {
	//
        // Get the contents of the current Clipboard
        //
        Transferable content = AIFPortal.getClipboard().getContents(restoreDialog);
        Vector myVector = new Vector();
	try
	{

            // Any failure here, including a null content, shows a warning and leaves myVector as
            // the empty Vector, so the rest of the method does nothing.
            myVector = (Vector) content.getTransferData
                         (new DataFlavor( (vectorClass == null) ? (vectorClass = classForName("java.util.Vector")) : vectorClass, "AIF Vector"));
	}
	catch (Exception exception)
        {
	  MessageBox messageBox = new MessageBox
                  ( r.getString("emptyClipboard"),
                        r.getString("error.TITLE"),
		    MessageBox.WARNING);
            messageBox.setModal(true);
            messageBox.setVisible(true);
        }

	if (myVector != null && myVector.size() > 0)
        {
           // Each clipboard element is cast to IMANComponent; other types throw an uncaught
           // ClassCastException.
           IMANComponent[] myTargetComponents = 
	      new IMANComponent[myVector.size()];

	   for (int i = 0; i < myVector.size(); i++)
	     myTargetComponents[i] = (IMANComponent) myVector.elementAt(i);

           //
	   // Combine the existing list entries with the newly selected objects
           //
	   IMANComponent[] newComponents = new IMANComponent
			 [listModel.size() + myTargetComponents.length];
	    
	   // Existing entries come first, then the new ones: with 2 listed and 3 on the clipboard the
	   // array has 5 slots, 0 to 1 old and 2 to 4 new.
	   int k = 0;
	    
	   for (int j = 0; j < listModel.size(); j ++)
	   {
	       newComponents[k] = (IMANComponent)
			  listModel.elementAt(j);
	       k ++;
	   }

	   for (int j = 0; j < myTargetComponents.length; ++j)
	   {
	       newComponents[k] = myTargetComponents[j];
	       k++;
	   }


	   //
           //  Get the information on the object selected
           //
	   String[] restoreDetailsArray = null;
		
	   try
	   {
                //try to get user's session
		if (session == null)
                   session = (IMANSession)newComponents[0].getSession();				
				
		// The details cover the whole combined list; any exception is posted and the method
		// returns before the list changes.
		restoreDetailsArray = session.getArchiveRestoreService().getRestoreRequestDetails(newComponents);
	   }
	   catch (Exception exception)
	   {
		MessageBox.post(exception);
		return;
	   }

	   if ( restoreDetailsArray != null )
	   {
                // The array is read at indexes 0 to 3: if entry 0 is "Tape", entry 1 fills the
                // label, otherwise the logical device; entries 2 and 3 fill file name and
                // comments.
                if ( restoreDetailsArray[0].equals("Tape"))
		{
		    setTapeLabel(restoreDetailsArray[1]);
		    setLogicalDeviceName("");
		}
                else
		{
		    setTapeLabel("");
		    setLogicalDeviceName(restoreDetailsArray[1]);
                }
                        
		//
		// Set the Detail boxes
		//
		setArchiveFileName(restoreDetailsArray[2]);
		setArchiveComments(restoreDetailsArray[3]);
					  
	    }

		//
                //add to the list for Restore
                //
		for (int j = 0; j < myTargetComponents.length; j++)
		{
		    // The first duplicate stops the loop: for clipboard A, B, C with B already listed, A
		    // is added, a warning shows and C is skipped, while the fields already reflect all
		    // three.
		    if (listModel.contains(myTargetComponents[j]))
	            {
			MessageBox messageBox = new MessageBox
                            ( r.getString("objectAlreadyPresent"),
                           r.getString("error.TITLE"),
			       MessageBox.WARNING);
			messageBox.setModal(true);
			messageBox.setVisible(true);
			return;
		    }
		    else
		    {
			listModel.addElement(myTargetComponents[j]);
			restoreDataList.repaint();
			restoreDataList.validate();
		    }
		}
	    }
    }

    //
    //   Update the Restore Tree if newfiles objects are found
    //   set property changed in Restore Tree model
    //
    public void propertyChange(PropertyChangeEvent e)
    {
	 // Only two property names are handled; every other event is ignored.
	 String name = e.getPropertyName();

	 // The list is emptied but Create is still enabled, so validateButtons is what later disables
	 // it.
	 if (name.equals("Remove from restore request"))
         {
             listModel.removeAllElements();
             createButton.setEnabled(true);
         }

	 // The new value must be a Vector; its elements replace the whole list in order.
	 if (name.equals("Restore Found Objects"))
	 {
	    listModel.removeAllElements();
	    restoreDataList.validate();
	    restoreDataList.repaint();

	    Vector v = new Vector();
	    v = (Vector)e.getNewValue();
	    	
	    int i;
	    for (i = 0; i < v.size(); i ++)
		listModel.addElement(v.elementAt(i));


	    //
	    //  Now allow him to click on again on Create button
	    //
	    createButton.setEnabled(true);
		
	    restoreDataList.repaint();
	    restoreDataList.validate();

	 }

    }


    /**
     * Returns the Class for the specified class name.
     * @param className   The name of the class to find.
     * @return            The Class corresponding to className.
     */
    static Class classForName(String className) {
        // A missing class turns the checked exception into a NoClassDefFoundError.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }




    /**
     * One label instance renders every cell; the selected flag carries the latest isSelected from
     * the render call into paint.
     */
    private static class RestoreCellRenderer extends JLabel
	 implements ListCellRenderer  
    {
         private boolean selected;

         private RestoreCellRenderer() 
        {
         }

	public Component getListCellRendererComponent(
				      JList list,
				      Object value,
				      int index,
				      boolean isSelected,
				      boolean cellHasFocus)
	{
    
	      // Text comes from toString and the icon from IMANTypeRenderer, so every value must be an
	      // IMANComponent.
	      setText(value.toString());
	      setIcon(IMANTypeRenderer.getIcon((IMANComponent)value, false));
	      selected = isSelected;
	      return this;
	}

	public void paint( Graphics g )
	{
	      // With an icon and text, the highlight starts after the icon: width 16 and gap 4 give
	      // offset 16 + 3 = 19, and the fill width is the cell width minus 16.
	      int offset = -1;

	      if (selected)
	      {
		SystemColor foreground = SystemColor.activeCaptionText;
		SystemColor background = SystemColor.activeCaption;

		setForeground(foreground);
		g.setColor(background);


		if ((getIcon() != null) && (getText() != null))
		{
		 offset = getIcon().getIconWidth()+
			  Math.max(0, getIconTextGap() - 1);
		}

                int w = getWidth();

		if (getIcon() != null)
		{
		  w -= getIcon().getIconWidth();
		}


                g.fillRect(offset, 0, w, getHeight());
              }
               else
              {
		// Unselected cells take their text colour from the look and feel's List.textForeground.
		setForeground(UIManager.getColor( "List.textForeground" ));
              }

	    // Painting the label last draws icon and text over the highlight already filled.
	    super.paint(g); 
	}

     }


}
