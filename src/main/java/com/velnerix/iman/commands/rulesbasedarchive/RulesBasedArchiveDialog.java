/*
 * Builds and runs a modal dialog for making, changing and deleting archive requests. On the left,
 * a list of target objects is filled from the clipboard or from the chosen request, above a tree
 * of pending requests; on the right is a data panel for comments, dates and requestors. Create,
 * Modify and Delete each record a button code and call startArchiveOperation, which queues a
 * RulesBasedArchiveOperation on the session and listens to it. startOperation and endOperation
 * then switch the buttons off and back on, and endOperation resets the code. Tree selection
 * refills the list and the data panel and keeps the buttons in step through validateButtons.
 */
package com.velnerix.iman.commands.rulesbasedarchive;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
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
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Acts as the operation listener for each queued archive operation, so its buttons follow the
 * operation's start and end.
 */
public class RulesBasedArchiveDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener {
   
    private IMANSession session;
    private Registry appReg;
    private RulesBasedArchiveOperation archiveOp;
    /**
     * Holds the list returned by getAllChildren, which is the same object as children.
     */
    private Vector childrenToBeAdded;
    /**
     * Shared buffer that getAllChildren appends to; the tree handler empties it before each refill
     * so items from earlier requests do not pile up.
     */
    private Vector children;
    private Frame parent;
    private JPanel leftButtonPanel;
    private ArchivePendingRequestTree parTree;
    private RulesBasedArchiveDataPanel archiveDataPanel;
    private SplitPane mainSplitPane;
    private JScrollPane scrollPane;
    protected DefaultListModel listModel;
    protected JButton createButton;
    protected JButton modifyButton;
    protected JButton deleteButton;
    protected JButton addButton;
    private JButton removeButton;
    private JButton clearButton;
    /**
     * Codes stored in buttonClicked and passed to the operation; 0 means no button is pending and
     * is restored by initializeButtonClicked when an operation ends.
     */
    private static final int CREATEBUTTONCLICKED = 1;
    private static final int MODIFYBUTTONCLICKED = 2;
    private static final int DELETEBUTTONCLICKED = 3;
    protected int buttonClicked = 0;
    /**
     * Set to true through setModifiedFlag when request data has been edited; while true, changing
     * the tree selection first asks for confirmation.
     */
    protected boolean modifiedFlag = false;
    protected JList archiveDataList;
    protected JButton closeButton;
    private JPanel bottomButtonPanel;
    private IMANComponentBOMLine bomLineComp;
    /**
     * Lazily loaded and cached Vector class, used to build the clipboard data flavor in addToList.
     */
    static Class vectorClass;
   
    public RulesBasedArchiveDialog(Frame aparent, IMANSession asession) {
        super(aparent, true);
        parent = aparent;
        session = asession;
        children = new Vector();
        // The registry must exist before initializeDialog, because every label, tooltip, mnemonic
        // and icon there is read from it.
        appReg =  Registry.getRegistry(this);
        initializeDialog();
    }

    public void run() {
        pack();
        validate();
        // Packs and validates before positioning, so the centring works on the final laid-out
        // size.
        centerToScreen(1.4, 1d, 0.60, 0.70);
        setVisible(true);
    }

    /**
     * Builds every widget and listener and wires the layout: action buttons, request tree, target
     * list with add/remove/clear, data panel and close button.
     */
    private void initializeDialog()
    {
        leftButtonPanel = new JPanel(new ButtonLayout(1, 1, 5));
        leftButtonPanel.setEnabled(true);
        leftButtonPanel.setVisible(true);
           
        createButton = new JButton(appReg.getString("create"),appReg.getImageIcon("create.ICON"));
        createButton.setToolTipText(appReg.getString("create.TIP"));
        createButton.setMnemonic(appReg.getString("create.MNEMONIC").charAt(0));
        createButton.setMargin(new Insets(0, 0, 0, 0));
        createButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent actionevent) 
                {
                    buttonClicked = CREATEBUTTONCLICKED;   
                    // Becomes 1 when any target is already archived or a property read fails,
                    // which blocks the operation for the whole list.
                    int alreadyExists = 0;
                    if(listModel.size() != 0)
                    {
                    	try {
                    		for(int i = 0; i < listModel.size(); i++)
                    		{
	                    		IMANComponent comp = (IMANComponent)listModel.get(i);
	                    		// For a BOM line the archive date is read from its item revision
	                    		// rather than from the line itself.
	                    		if(comp instanceof IMANComponentBOMLine)
	                    		{
	                    			bomLineComp = (IMANComponentBOMLine)comp;
	          	    	    	   	 comp = bomLineComp.getItemRevision();
	                    		}
	                    		String archiveDate = comp.getProperty("archive_date");
	                    		// A non-empty archive_date means the object is archived; each such
	                    		// object gets its own modal message, and the loop continues so all
	                    		// of them are reported.
	                    		if(archiveDate.length() != 0)
	                    		{
	                    			alreadyExists = 1;
	                				MessageBox msg = new MessageBox(comp.toString()+appReg.getString("objectAlreadyArchived.MESSAGE"),
									appReg.getString("objectAlreadyArchived.TITLE"),MessageBox.ERROR);
		                    		msg.setModal(true);
									msg.setVisible(true);
	                    		}
                    		}
                        }catch(IMANException ie)
        	    	    {
        	    		   alreadyExists = 1;
        	    		   MessageBox.post(parent, ie);
        	    	    }
        	    	    if(alreadyExists == 0)	
        	    		   startArchiveOperation();
                    }
                    else
                    {
			    		MessageBox msg = new MessageBox(appReg.getString("noSelectionToArchive"),
							appReg.getString("error.TITLE"),MessageBox.ERROR);
			    		msg.setModal(true);
						msg.setVisible(true);
                    }
			    	validateButtons();
                 }
            }
        );
        
        // Modify and Delete start disabled and are turned on only when a request is chosen in the
        // tree (see validateButtons and setAllVisible).
        modifyButton = new JButton(appReg.getString("modify"), appReg.getImageIcon("modify.ICON"));
        modifyButton.setToolTipText(appReg.getString("modify.TIP"));
        modifyButton.setMnemonic(appReg.getString("modify.MNEMONIC").charAt(0));
        modifyButton.setMargin(new Insets(0, 0, 0, 0));
        modifyButton.setEnabled(false);
        modifyButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent actionevent) 
                {      
                	buttonClicked = MODIFYBUTTONCLICKED;
                	if(listModel.size() != 0)
                	{
                		startArchiveOperation();
               		}
                	else
                	{
                		MessageBox msg = new MessageBox(appReg.getString("noSelection"),
                			appReg.getString("error.TITLE"),MessageBox.ERROR);
                		msg.setModal(true);
                		msg.setVisible(true);
                	}
                	// The edit flag is cleared only when an operation was actually started, so a
                	// failed attempt keeps the pending-edit warning active.
                	if(listModel.size() != 0)
                		modifiedFlag = false;
            	}
            }
        );
		
        deleteButton = new JButton(appReg.getString("delete"), appReg.getImageIcon("delete.ICON"));
        deleteButton.setToolTipText(appReg.getString("delete.TIP"));
        deleteButton.setMnemonic(appReg.getString("delete.MNEMONIC").charAt(0));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent actionevent) 
                {
                	buttonClicked = DELETEBUTTONCLICKED;
                	TreePath tp = getArchiveRequestTree().getSelectionPath();
                	// A path count above 1 means a request node under the root is chosen; the root
                	// alone cannot be deleted.
                	if( tp != null && tp.getPathCount() > 1)
                	{
                		IMANTreeNode activeTarget = (IMANTreeNode)tp.getLastPathComponent();
                	    int response = ConfirmationDialog.post((JFrame)parent, appReg.getString("delete.TITLE"),
                			appReg.getString("delete.MSG")+" "+ activeTarget.toString());
						if (response==ConfirmationDialog.YES)
						{
						    startArchiveOperation();
						    // The target list is emptied right after queueing, because the deleted
						    // request's children no longer have a request to show against.
						    listModel.removeAllElements();
						}
                	}
                	else
                	{
                		MessageBox msg = new MessageBox(appReg.getString("noSelection"),
                			appReg.getString("error.TITLE"),MessageBox.ERROR);
                		msg.setModal(true);
                		msg.setVisible(true);
                	}
			    }
            }
        );
        
        leftButtonPanel.add(createButton);
        leftButtonPanel.add(modifyButton);
        leftButtonPanel.add(deleteButton);
       
        this.setTitle(appReg.getString("command.TITLE"));
      
        // Left side holds the target list and request tree; right side holds archiveDataPanel, set
        // further down once it exists.
        mainSplitPane = new SplitPane(0);
        mainSplitPane.setDividerSize(2);
        mainSplitPane.setDividerLocation(0.40);
              
        parTree = new ArchivePendingRequestTree(session);
        ArchivePendingRequestTreeEventHandler handler = new ArchivePendingRequestTreeEventHandler();
        parTree.addTreeSelectionListener(handler);
		// Single selection lets the handler and startArchiveOperation read one selection path as
		// the active request.
		parTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        JPanel topButtonPanel = new JPanel(new HorizontalLayout(2, 0, 0,0,0));
	    addButton = new JButton(appReg.getImageIcon("add.ICON"));
		addButton.setToolTipText(appReg.getString("add.TIP"));
		addButton.setMargin(new Insets(0, 0, 0, 0));
		addButton.addActionListener(
			new ActionListener() {
			    public void actionPerformed(ActionEvent actionevent) 
			    {
			    	addToList();
			    	validateButtons();
			    }
			}
		);
        
	    removeButton = new JButton(appReg.getImageIcon("remove.ICON"));
		removeButton.setToolTipText(appReg.getString("remove.TIP"));
		removeButton.setMargin(new Insets(0, 0, 0, 0));
		removeButton.addActionListener(
	        new ActionListener() {
	            public void actionPerformed(ActionEvent actionevent){
	                removeFromList();
	                // Comments are cleared after removal so text typed for the old target set is
	                // not carried over.
	                archiveDataPanel.commentsText.setText("");
	                validateButtons();
	            }
	        }
	    ); 
        
        clearButton = new JButton(appReg.getImageIcon("clear.ICON"));
		clearButton.setToolTipText(appReg.getString("clear.TIP"));
		clearButton.setMargin(new Insets(0, 0, 0, 0));
		clearButton.addActionListener(
	        new ActionListener() {
	            public void actionPerformed(ActionEvent actionevent){
	        		listModel.removeAllElements();
	        		// Which text fields are cleared depends on the panel on display: the comments
	        		// field for the value panel, or date, requestor and modified comments for the
	        		// date/requestor panel.
	        		if(archiveDataPanel.isValuePanelVisible())
	        			archiveDataPanel.commentsText.setText("");
	        		else
	        		{
			        	if(archiveDataPanel.isDateRequestorPanelVisible())
			        	{
			        		archiveDataPanel.dateField.setText("");
			        		archiveDataPanel.requestor.setText("");
			        		archiveDataPanel.modifiedCommentsText.setText("");
			        	}
			        }
			        ArchivePendingRequestTree tree = getArchiveRequestTree();
			        if(tree != null)
			        	tree.clearSelection();
			    	// After clearing, the dialog is back in its starting state, where only a new
			    	// request can be created.
			    	createButton.setEnabled(true);
			    	modifyButton.setEnabled(false);
			    	deleteButton.setEnabled(false);
	            }
	        }
	    );
		topButtonPanel.add("left", addButton);
		topButtonPanel.add("left", removeButton);
		topButtonPanel.add("left", clearButton);
		listModel = new DefaultListModel();
        archiveDataList = new JList(listModel);
        // Selection and focus changes both re-run validateButtons so button state follows the
        // visible panel and tree selection.
        archiveDataList.addListSelectionListener(
		    new ListSelectionListener() {
		        public void valueChanged(ListSelectionEvent event) {
		            validateButtons();
		        }
		    }
		);
        
        archiveDataList.addFocusListener(
        	new FocusListener() {
		        public void focusLost(FocusEvent event) {
		            validateButtons();
		        }
		        public void focusGained(FocusEvent event) {
		            validateButtons();
		        }
		    }
        );
        archiveDataList.setVisibleRowCount(10);
        archiveDataList.setCellRenderer(new ArchiveCellRenderer());
     
        JPanel listButtonPanel = new JPanel(new VerticalLayout(2, 2, 2, 2, 2));
        listButtonPanel.setBorder(new TitledBorder(appReg.getString("targets")));
        listButtonPanel.add("unbound", new JScrollPane(archiveDataList));
        listButtonPanel.add("bottom", topButtonPanel);
        bottomButtonPanel = new JPanel(new ButtonLayout());
        bottomButtonPanel.setEnabled(true);
        bottomButtonPanel.setVisible(true);
        closeButton = new JButton(appReg.getString("close"));
        closeButton.setToolTipText(appReg.getString("close.TIP"));
        closeButton.setMnemonic(appReg.getString("close.MNEMONIC").charAt(0));
        closeButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
        bottomButtonPanel.add(closeButton);
        
        // The data panel gets this dialog so it can call back into the protected setters, such as
        // setModifiedFlag and the button setters.
        archiveDataPanel = new RulesBasedArchiveDataPanel(this,parent,session);

        mainSplitPane.setRightComponent(archiveDataPanel);
        
        JPanel viewPanel = new JPanel(new VerticalLayout());
      
        scrollPane = new JScrollPane(parTree);
        viewPanel.add("top.bind", listButtonPanel);
        viewPanel.add("top", new Separator());
        viewPanel.add("unbound", scrollPane);
        viewPanel.add("bottom", new Separator());
        viewPanel.add("bottom.bind", leftButtonPanel);
        
        mainSplitPane.setLeftComponent(viewPanel);
        JPanel mainPanel = new JPanel(new VerticalLayout(5, 5, 5, 10, 10));
        getContentPane().add(mainPanel);
        JLabel titleImageLab = new JLabel(appReg.getImageIcon("archive.ICON"), JLabel.CENTER);
        mainPanel.add("top.nobind.left", titleImageLab);
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("unbound.bind.left", mainSplitPane);
        mainPanel.add("bottom.bind", bottomButtonPanel);
        mainPanel.add("bottom.bind", new Separator());
    }
       
   /**
    * Takes the chosen request from the tree (null when nothing below the root is chosen), the
    * panel's comments, the current button code and the list widget, builds an operation from them
    * and queues it on the session. Errors while queueing are shown in a modal message box.
    */
   protected void startArchiveOperation() 
   {
   		IMANComponent rootComponent = null;
	    if ( !parTree.isSelectionEmpty() )
	    {
	        TreePath tp = parTree.getSelectionPath();
	        if( tp != null && tp.getPathCount() > 1)
	        {
	        	IMANTreeNode activeTarget = (IMANTreeNode)tp.getLastPathComponent();
	        	rootComponent = (IMANComponent) activeTarget.getContextComponent().getComponent();	
	        }
	    }
	    	
	    
		// The button code is read once here, because endOperation resets it to 0 after the
		// operation finishes.
		int buttonPressed = getButtonClicked();
		archiveOp = new RulesBasedArchiveOperation(session, rootComponent, archiveDataPanel.getComments(), buttonPressed, getArchiveDataList());
		try
		{
		    // Registering before queueing makes sure startOperation and endOperation reach this
		    // dialog for this operation.
		    archiveOp.addOperationListener(this);
		    session.queueOperation(archiveOp);
		}		
		catch(Exception ie)
	    {
		   MessageBox msg = new MessageBox(ie);
		   msg.setModal(true);
	       msg.setVisible(true);
		}
		if(buttonPressed == CREATEBUTTONCLICKED)
		{
			// After a create, an information message is shown unless the third filter option on
			// the data panel is selected.
			if(!archiveDataPanel.filterButtons[2].isSelected())
			{
				MessageBox msg = new MessageBox(appReg.getString("remoteObjects"),
					appReg.getString("information.TITLE"),MessageBox.INFORMATION);
				msg.setModal(true);
				msg.setVisible(true);
			}
		}
	}
	
	/**
	 * Reads the obj_list reference property of the node's component and appends each referenced
	 * component to the shared children vector, which is then returned. If the read fails, the
	 * stack trace is printed and whatever was already in children is returned.
	 */
	protected Vector getAllChildren(AIFTreeNode activeTarget){
		IMANComponent persistance = (IMANComponent)activeTarget.getComponent();
		IMANProperty prop = null;
		IMANComponent []comps;
		try{
			prop = persistance.getIMANProperty("obj_list");
    		comps = prop.getReferenceValueArray();
    		for(int i = 0; i < comps.length; i++){
    			children.addElement(comps[i]);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		return children;
	}
		
	protected ArchivePendingRequestTree getArchiveRequestTree(){
	    return parTree;
	}
	
    /**
     * Sets Create, Modify and Delete from the panel on display and the tree selection. On the
     * date/requestor panel with no selection, only Create is on; with a request under the root
     * chosen, Modify and Delete are on instead. On the query panel, the tree selection is cleared
     * and only Create is on. In other cases the buttons keep their state.
     */
    protected void validateButtons()
	{	
		if(archiveDataPanel.isDateRequestorPanelVisible())
		{
			TreeSelectionModel tsm = parTree.getSelectionModel();
			if(parTree.isSelectionEmpty())
			{
				setCreateButton(true);
				setModifyButton(false);
				setDeleteButton(false);
			}
			else
			{
				TreePath tp = tsm.getSelectionPath();
				// A selection of only the root (path count 1) leaves the buttons as they were.
				if(tp.getPathCount() > 1)
				{
					setCreateButton(false);
					setModifyButton(true);
					setDeleteButton(true);
				}
			}
		}
		else
		{
			if(archiveDataPanel.isQueryPanelVisible())
			{
				ArchivePendingRequestTree tree = getArchiveRequestTree();
	        	if(tree != null)
	        		tree.clearSelection();
	        	setCreateButton(true);
				setModifyButton(false);
				setDeleteButton(false);
			}
		}
		archiveDataPanel.repaint();
	    archiveDataPanel.validate();
	}
	
	protected void setModifyButton(boolean buttonEnabled){
	  modifyButton.setEnabled(buttonEnabled);	
	}
	
	protected void setModifiedFlag(boolean isModified){
		modifiedFlag = isModified;
	}
	
	protected void setCreateButton(boolean buttonEnabled){
		 createButton.setEnabled(buttonEnabled);
	}
	
	protected int getButtonClicked(){
		return buttonClicked;
	}
	
	protected JList getArchiveDataList(){
		return archiveDataList;
	}
    /**
     * Called when an operation ends: on the value panel Create is switched back on; on the
     * date/requestor panel Modify and Delete are. Buttons not named keep the disabled state set by
     * setAllInVisible.
     */
    protected void setAllVisible(){
   	    if(archiveDataPanel.isValuePanelVisible()){
	   		createButton.setEnabled(true);
	    }
		else
		  if(archiveDataPanel.isDateRequestorPanelVisible()){
	  		modifyButton.setEnabled(true);
	  		deleteButton.setEnabled(true);
		  }
		validate();	
	}
   
	/**
	 * Appends, not replaces: callers call clearList first when the list should show only the new
	 * items.
	 */
	protected void displayInList(Vector listToPopulate){
		int size = listToPopulate.size();
		for (int i = 0; i < size; i++)
		    listModel.addElement(listToPopulate.elementAt(i));
		archiveDataList.repaint();
		archiveDataList.validate();
	}
	
	protected boolean getModifiedFlag(){
		return modifiedFlag;
	}
	protected void initializeButtonClicked(){
		buttonClicked = 0;
	}
	
	protected void clearList(){
		listModel.removeAllElements();
		archiveDataList.repaint();
		this.validate();
	}
	
	protected void setAllInVisible(){
	    createButton.setEnabled(false);
		modifyButton.setEnabled(false);
		deleteButton.setEnabled(false);	
		this.validate();
	}
		
	protected void setDeleteButton(boolean buttonEnabled){
	  deleteButton.setEnabled(buttonEnabled);
	}
    /**
     * Operation-start callback: all three action buttons are disabled so no second operation is
     * queued while one is running.
     */
    public void startOperation(String s) 
	{
	    setAllInVisible();
	}
	
	/**
	 * Operation-end callback: restores buttons for the current panel, clears the pending button
	 * code and detaches from the finished operation so later operations alone drive this dialog.
	 */
	public void endOperation() 
	{
		setAllVisible();
		initializeButtonClicked();
		archiveOp.removeOperationListener(this);
	}
	/**
	 * Removes every selected list entry. An empty list or an empty selection gives the same
	 * warning and changes nothing.
	 */
	private void removeFromList(){
	  if(listModel.isEmpty()){
		MessageBox msg = new MessageBox(appReg.getString("noSelectionError"),
			appReg.getString("error.TITLE"),MessageBox.WARNING);
		msg.setModal(true);
		msg.setVisible(true);

	  }else{
	    Object []objs = archiveDataList.getSelectedValues();
	    if(objs.length == 0){
		   MessageBox msg = new MessageBox(appReg.getString("noSelectionError"),
			appReg.getString("error.TITLE"),MessageBox.WARNING);

			msg.setModal(true);
			msg.setVisible(true);
			
	    }else{
	        for(int i = 0; i < objs.length; i++) {
				listModel.removeElement(objs[i]);
				archiveDataList.repaint();
				archiveDataList.validate();
	        }
	    }
	  }
	}
    
	/**
	 * Reads a Vector of components from the application clipboard and appends each one that is
	 * neither in the list already nor archived. If the clipboard has no such data, a warning is
	 * shown and vec stays an empty Vector, so nothing is added.
	 */
	private void addToList(){
		Transferable t = AIFPortal.getClipboard().getContents(this);
		Vector vec = new Vector();
		
		try{
			vec =(Vector) t.getTransferData(new DataFlavor(vectorClass == null ? ( vectorClass = loadClass("java.util.Vector")) : vectorClass, "AIF Vector"));
		}
		catch(Exception ue)
		{
			MessageBox msg = new MessageBox (appReg.getString("emptyClipboard"),
				appReg.getString("error.TITLE"),MessageBox.WARNING) ;
			msg.setModal(true);
			msg.setVisible(true);
		}
		for(int i = 0 ; i < vec.size(); i++){
		   	IMANComponent[] comps = new IMANComponent[vec.size()];
		   	comps[i] = (IMANComponent)vec.elementAt(i);
		   	// A duplicate shows a warning and ends the whole method, so clipboard items after it
		   	// are not checked or added.
		   	if (listModel.contains(comps[i]))
		   	{
	    		MessageBox msg = new MessageBox(appReg.getString("objectAlreadyPresent"),
	    		appReg.getString("error.TITLE"),MessageBox.WARNING);
	    		
	    		msg.setModal(true);
	    		msg.setVisible(true);
	    		return;
    		}
		   	else
			{
				IMANComponent comp = comps[i];
				String archiveDate;
				try
				{
		      		archiveDate = comp.getProperty("archive_date");
		   			// An item with a non-empty archive_date is rejected with a message and
		   			// processing goes on to the next item.
		   			if( archiveDate.length() > 0)
		   			{
				        MessageBox msg = new MessageBox (appReg.getString("objectAlreadyArchived.MESSAGE"),
							appReg.getString("objectAlreadyArchived.TITLE"),MessageBox.ERROR);
			    	    msg.setModal(true);
						msg.setVisible(true);
				   	}
				    else
			        	listModel.addElement(comps[i]);
				}
				catch (IMANException ie)
				{
		    		MessageBox msg = new MessageBox(ie);
		    		msg.setModal(true);
					msg.setVisible(true);
				}
			}
		}
		archiveDataList.repaint();
		archiveDataList.validate();
	}
	
	/**
	 * Wraps a missing class as NoClassDefFoundError, with the original ClassNotFoundException kept
	 * as its cause.
	 */
	static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

 	/**
 	 * Draws each list entry as its text with its type icon, and paints the selection highlight
 	 * over the text only, not the icon.
 	 */
 	private class ArchiveCellRenderer extends JLabel implements ListCellRenderer
    {

        private boolean selected;

        public Component getListCellRendererComponent(JList jlist, Object value, int index, boolean isSelected, 
                boolean cellHasFocus)
        {
            setText(value.toString());
            setIcon(IMANTypeRenderer.getIcon(value, false));
            // The selection state is stored because paint, not this method, draws the highlight.
            selected = isSelected;
            return this;
        }
    
        public void paint(Graphics g)
        {
            // Left edge of the highlight; it stays -1 when there is no icon or no text. Example: a
            // 16-pixel icon with an icon-text gap of 4 gives j = 16 + 3 = 19.
            int j = -1;
            if(selected)
            {
                SystemColor color = SystemColor.activeCaptionText;
                SystemColor color1 = SystemColor.activeCaption;
                setForeground(color);
                g.setColor(color1);
                if(getIcon() != null && getText() != null)
                    j = getIcon().getIconWidth() + Math.max(0, getIconTextGap() - 1);
                // Highlight width is the label width less the icon width, e.g. 200 - 16 = 184 for
                // a 16-pixel icon.
                int i = getWidth();
                if(getIcon() != null)
                    i -= getIcon().getIconWidth();
                g.fillRect(j, 0, i, getHeight());
            } else
            {
                setForeground(UIManager.getColor("List.textForeground"));
            }
            // The label text and icon are drawn after the fill so they sit on top of the
            // highlight.
            super.paint(g);
        }
    }
	/**
	 * Reacts to request tree selection by filling the target list and data panel from the chosen
	 * request, after first guarding unsaved edits.
	 */
	private class ArchivePendingRequestTreeEventHandler implements TreeSelectionListener{
    	public void valueChanged(TreeSelectionEvent tse)
    	{
    	   TreePath tp = tse.getPath();
    	   TreePath oldTp = tse.getOldLeadSelectionPath();
    	   // With unsaved edits the user is asked first. Yes drops the edits and reselects the new
    	   // path. No reselects the old lead path, with the flag cleared for a moment so that the
    	   // nested selection event this triggers does not ask again, and then restored.
    	   if(getModifiedFlag())
    	   {
	    	   int response = ConfirmationDialog.post(appReg.getString("error.TITLE"),
	    		appReg.getString("dataModified"));
    	       if(response == ConfirmationDialog.YES)
    	       {
		   	    	setModifiedFlag(false);
		    	   	parTree.clearSelection();
		    	   	parTree.setSelectionPath(tp);
		    	   	archiveDataPanel.setComments("");
    	   	   }
    	       else
    	       {
    	       		setModifiedFlag(false);
    	       		tp = oldTp;
    	       		parTree.clearSelection();
    	       		parTree.setSelectionPath(tp);
    	       		setModifiedFlag(true);
    	       }
   		   }
    	   // An empty selection only resets the buttons; the list and panel are left as they are.
    	   if(parTree.getSelectionModel().isSelectionEmpty())
    		 	validateButtons();
    	   else
    	   {
		       // retrieve the selected node
			   DefaultMutableTreeNode activeTarget = (DefaultMutableTreeNode)tp.getLastPathComponent();
			   // if the level is non-zero this may be a child
			   if (activeTarget.getLevel() > 0)
			   {
				   // Property names are read in this order, so index 0 is the date, 1 the
				   // requestor and 2 the comments used below.
				   String[] date_requestor = {"creation_date","owning_user","comments"};
				   String[] dateRequestor = null;
				   IMANComponent persistence = (IMANComponent)((IMANTreeNode)activeTarget).getComponent();
				   String targetType = persistence.getType();
			   	   // The list is cleared for any node below the root; only TransferPending nodes
			   	   // then fill it again.
			   	   clearList();
				   if (targetType.equals("TransferPending"))
				   {	  
		    		  try{
						   dateRequestor = persistence.getProperties(date_requestor);
					  }catch(IMANException ie)
					   	{
				    		MessageBox msg = new MessageBox(ie);
				    		msg.setModal(true);
				    		msg.setVisible(true);
				    		return;
					    }
				   	  archiveDataPanel.setDate(dateRequestor[0]);	
			   	   	  archiveDataPanel.setRequestor(dateRequestor[1]);
			   	   	  // Stored comments are loaded only when there are no unsaved edits, so the
			   	   	  // user's text is not overwritten.
			   	   	  if(!modifiedFlag)
					  	  archiveDataPanel.setComments(dateRequestor[2]);
					  archiveDataPanel.setDateRequestorPanel(true);
					  // children is emptied first because getAllChildren appends to it.
					  children.removeAllElements();
					  childrenToBeAdded = new Vector();
					  childrenToBeAdded = getAllChildren((AIFTreeNode)activeTarget);
					  displayInList(childrenToBeAdded);
					  validateButtons();
				   } 
			   }
			   else
			   {
		    	   // Choosing the root switches the right side to the query panel with an empty
		    	   // target list.
		    	   clearList();
		    	   archiveDataPanel.setQueryPanel(true);
				   validateButtons();
			   }
			   scrollPane.validate();
    	       scrollPane.repaint();
    	   }
    	   // The data panel is set again and the split pane redrawn, because the panel may have
    	   // switched its inner view.
    	   mainSplitPane.setRightComponent(archiveDataPanel);
    	   mainSplitPane.validate();
    	   mainSplitPane.repaint();
    	 }   
    } 
}
