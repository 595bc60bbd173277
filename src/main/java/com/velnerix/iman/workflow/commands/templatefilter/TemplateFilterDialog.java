/*
 * A modal dialog lets the user pick a group and an object type, and edit the ordered list of task
 * template names assigned to that pair. Templates are copied in from a sorted list of all root
 * template names. initDialog builds the layout and queues PopulateDialogOperation on the session,
 * which fills both combos, preselects the user's login group and loads both lists. Changing either
 * combo, or pressing Clear, empties the assigned list and reloads it from the server. OK and Apply
 * queue a TemplateFilterOperation with the assigned names in list order. endOperation then either
 * disposes the dialog or re-enables the buttons, depending on dismissDialog.
 */
package com.velnerix.iman.workflow.commands.templatefilter;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANComponentTaskTemplateType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** 
 * Modal Dialog for Launching Template Filter
 */
public class TemplateFilterDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener
{
	//dialog buttons
	private JButton okButton;
	private JButton applyButton;
	private JButton clearButton;
	private JButton cancelButton;
	
	// internal kernel operation object
	private TemplateFilterOperation operation;

	//The session object
	private IMANSession session;

	//The registry object
	private Registry registry;
	
	//the parent frame
	protected Frame parent;
	
	//whether to close the dialog or not
	private boolean dismissDialog = true;
	
	/**
	 * Set by PopulateDialogOperation to the user's login group and used only to preselect the
	 * group combo; the methods below declare locals of the same name, so they read the combo
	 * rather than this field.
	 */
	private IMANComponentGroup selectedGroup = null;
	
	//components for identifying object context
	private SearchableComboBox groupCombo = null;
	private SearchableComboBox objTypeCombo = null;
	
	// the list boxes which show the assigned and the defined templates
	private JScrollPane assignedListScrollPane = null;
	private JList assignedTempList = null;
	private JList definedTempList = null;
	
	// action listeners
	private ActionListener groupComboActionListener;
	private ActionListener objTypeComboActionListener;
	
	//the parent desktop
	private AIFDesktop desktop = null;
	
	/**
	 * Height of both list panels; half of it (110) is also passed to the transfer panel's
	 * VerticalLayout.
	 */
	private int PREFERED_HIGHT = 220;
	private int PREFERED_COMBO_WIDTH = 260;
	private int PREFERED_LIST_WIDTH = 220;
	/**
	 * Used for both width and height of the up and down buttons, and the same Dimension is reused
	 * for the add and remove buttons, so all four arrow buttons are 20 by 20.
	 */
	private int PREFERED_ARROW_WIDTH = 20;
	
    /**
     * Keys looked up in this class's Registry for the title, icon, labels and progress message.
     */
    public static final String COMMAND_TITLE_REG_KEY = "command.TITLE";
    public static final String TEMPLATE_FILTER_ACTION_ICON_REG_KEY = "templateFilterAction.ICON";
    private static final String POPULATE_INPUT_MSG_REG_KEY = "populateInput";
    public static final String GROUP_NAME_LABEL_REG_KEY = "groupNameLabel";
    public static final String OBJECT_TYPE_LABEL_REG_KEY = "objectTypeLabel"; 
    private static final String ASSIGNED_TEMP_LABEL_REG_KEY = "assignedTempLabel";
    private static final String DEFINED_TEMP_LABEL_REG_KEY = "definedTempLabel";
	
	/**
	 * Constructor
	 */
	public TemplateFilterDialog(Frame parent, IMANSession session)
	{
		// The second argument makes the dialog modal; desktop is set only when the parent is an
		// AIFDesktop, otherwise it stays null and a failed save is reported on System.err instead
		// of in a box.
		super(parent, true);
		this.parent = parent;
		this.session = session;
		if(parent instanceof AIFDesktop){
			this.desktop = (AIFDesktop)parent;
		}
		initDialog();	
	}


	/**
	 * Constructor
	 */
	public TemplateFilterDialog(IMANSession session)
	{
		// Leaves parent and desktop null, so loader error boxes are shown without an owner and
		// save failures go to System.err.
		super(true); 
		this.session = session;
		initDialog();
	}


	/**
	 * init dialog
	 */
	private void initDialog()
	{
		// The registry must be loaded first because every title, label, icon and mnemonic below is
		// read from it by key.
		registry = Registry.getRegistry(this);
		setTitle(registry.getString(COMMAND_TITLE_REG_KEY));

		JPanel mainPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		JPanel subPanel = new JPanel(new VerticalLayout(10, 5, 5, 5, 5) );
		JPanel buttonPanel = new JPanel(new ButtonLayout());

		JLabel templateFilterLabel = new JLabel(registry.getImageIcon(TEMPLATE_FILTER_ACTION_ICON_REG_KEY), javax.swing.SwingConstants.CENTER);
		//identification panel
		JLabel groupNameLabel = new JLabel(registry.getString(GROUP_NAME_LABEL_REG_KEY));
		JLabel objectTypeLabel = new JLabel(registry.getString(OBJECT_TYPE_LABEL_REG_KEY));
		groupCombo = new SearchableComboBox();
		groupCombo.setModel(new DefaultComboBoxModel());
		objTypeCombo = new SearchableComboBox();
		objTypeCombo.setModel(new DefaultComboBoxModel());
		// Copies the combo's preferred size and fixes the width at 260, so both combos get the
		// same size.
		Dimension dim = new Dimension(groupCombo.getPreferredSize());
		dim.width = PREFERED_COMBO_WIDTH;
		groupCombo.setPreferredSize(dim);
		objTypeCombo.setPreferredSize(dim);
		// initialize combo box action listeners and attach to combo boxes
		groupComboActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				updateAssignedProcessList();
			}
		};
		groupCombo.addActionListener(groupComboActionListener);
		
		objTypeComboActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				updateAssignedProcessList();
			}
		};
		objTypeCombo.addActionListener(objTypeComboActionListener);
		JPanel comboPanel = new JPanel(new PropertyLayout(10, 10, 5, 5, 5, 5));
		comboPanel.add("1.1.right.center.preferred.preferred", groupNameLabel);
		comboPanel.add("1.2.left.center.preferred.preferred", groupCombo);
		comboPanel.add("2.1.right.top.preferred.preferred", objectTypeLabel);
		comboPanel.add("2.2.center.center.preferred.preferred", objTypeCombo);
		
		assignedTempList = new JList(); 
		definedTempList = new JList();
		// Single selection matters because the add, remove and move actions act only on
		// getSelectedIndex.
		assignedTempList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		definedTempList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		assignedTempList.setModel(new DefaultListModel());
		definedTempList.setModel(new DefaultListModel());
		
		assignedListScrollPane = new JScrollPane();
		assignedListScrollPane.getViewport().add(assignedTempList);
		JScrollPane definedListScrollPane = new JScrollPane();
		definedListScrollPane.getViewport().add(definedTempList);
		
		// panel to include up and down buttons
		JPanel subListPanel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
		JButton upButton = new JButton(registry.getImageIcon("up.ICON"));
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				moveUpAssignedList();
			}
		});
		JButton downButton = new JButton(registry.getImageIcon("down.ICON"));
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				moveDownAssignedList();
			}
		});
		// This Dimension is reused at the add and remove buttons, so it must stay 20 by 20 after
		// this point.
		dim = new Dimension(upButton.getPreferredSize());
		dim.width = PREFERED_ARROW_WIDTH;
		dim.height = PREFERED_ARROW_WIDTH;
		upButton.setPreferredSize(dim);
		downButton.setPreferredSize(dim);
		subListPanel.add("left.nobind.center.center", upButton);
		subListPanel.add("right.nobind.center.center", downButton);		
				
		// panel to contain assigned list and defined list
		JPanel assignedListPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		JPanel definedListPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		assignedListPanel.setPreferredSize(new Dimension(PREFERED_LIST_WIDTH, PREFERED_HIGHT));
		definedListPanel.setPreferredSize(new Dimension(PREFERED_LIST_WIDTH, PREFERED_HIGHT));
		assignedListPanel.add("unbound.bind.center", assignedListScrollPane);	
		assignedListPanel.add("bottom.nobind.center", subListPanel);	
		assignedListPanel.setBorder(BorderFactory.createTitledBorder(registry.getString(ASSIGNED_TEMP_LABEL_REG_KEY)));
		definedListPanel.add("unbound.bind.center", definedListScrollPane);
		definedListPanel.setBorder(BorderFactory.createTitledBorder(registry.getString(DEFINED_TEMP_LABEL_REG_KEY)));
		
		// panel to contain add and remove button
		JPanel transferPanel = new JPanel(new VerticalLayout(5, 2, 2, PREFERED_HIGHT / 2, 2));
		// The assigned list sits in column 1 and the defined list in column 3, so the left arrow
		// copies the selected defined name into the assigned list and the right arrow removes the
		// selected assigned entry.
		JButton addButton = new JButton(registry.getImageIcon("left.ICON"));
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				addToAssignedList();
			}
		});
		JButton removeButton = new JButton(registry.getImageIcon("right.ICON"));
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				removeFromAssignedList();
			}
		});
		addButton.setPreferredSize(dim);
		removeButton.setPreferredSize(dim);
		transferPanel.add("bottom.nobind.center", removeButton);
		transferPanel.add("bottom.nobind.center", addButton);

		// panel to contain dual list boxes and the button panel
		JPanel dualListPanel = new JPanel(new PropertyLayout(10, 10, 5, 5, 5, 5));
		dualListPanel.add("1.1.center.center.preferred.resizable", assignedListPanel);
		dualListPanel.add("1.2.center.center.preferred.preferred", transferPanel);
		dualListPanel.add("1.3.center.center.preferred.resizable", definedListPanel);
		
		//ok button
		okButton = new JButton(registry.getString("ok"));
		// Only the first character of each mnemonic string is used; an empty registry value would
		// make charAt(0) throw.
		okButton.setMnemonic((registry.getString("ok.MNEMONIC")).charAt(0));
		okButton.addActionListener( new ActionListener()
		{	
			public void actionPerformed(ActionEvent evt)
			{
				// OK sets the flag so endOperation closes the dialog once the save finishes.
				dismissDialog = true;
				startUpdateOperation();

			}
		});
		
		//apply button
		applyButton = new JButton(registry.getString("apply"));
		applyButton.setMnemonic((registry.getString("apply.MNEMONIC")).charAt(0));
		applyButton.addActionListener( new ActionListener()
		{	
			public void actionPerformed(ActionEvent evt)
			{
				// Apply keeps the dialog open after saving; endOperation resets the flag to true
				// afterwards.
				dismissDialog = false;
				startUpdateOperation();
			}
		});
		//clear button
		clearButton = new JButton(registry.getString("clear"));
		clearButton.setMnemonic((registry.getString("clear.MNEMONIC")).charAt(0));
		clearButton.addActionListener( new ActionListener()
		{	
			public void actionPerformed(ActionEvent evt)
			{
				// Clear drops unsaved edits by reloading the assigned list from the server; no
				// operation is started, so endOperation is not called from here.
				dismissDialog = false;
				updateAssignedProcessList();
			}
		});
		
		//cancel button
		cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic((registry.getString("cancel.MNEMONIC")).charAt(0));
		cancelButton.addActionListener( new IC_DisposeActionListener());
		
		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(clearButton);
		buttonPanel.add(cancelButton);
		
		// panel to contain both the combo panel and the dual list panel
		subPanel.add("North", comboPanel);
		subPanel.add("South", dualListPanel);

		mainPanel.add("top.nobind.left", templateFilterLabel);
		mainPanel.add("top.bind", new Separator());
		mainPanel.add("bottom.bind.center.top", buttonPanel);
		mainPanel.add("bottom.bind", new Separator());
		mainPanel.add("unbound.bind.center.center", subPanel);
		getContentPane().add(mainPanel);
		
		// start populate combo box operation 
		startPopulateDialogOperation();
		
		pack();
		centerToScreen();
	}
	
	/**
	 * Run this dialog by making it visible.
	 */
	public void run()
	{
		setVisible(true);
	}
	
	/**
	 * Implementation of InterfaceAIFOperationListener.  Called prior to
	 * operation and disables buttons to prevent multiple submissions.
	 */
	public void startOperation( String s )
	{
		// Clear is not disabled here, so it stays usable while a save is running.
		cancelButton.setEnabled( false );
		applyButton.setEnabled( false );
		okButton.setEnabled( false );
		validate();
	}

	/**
	 * Implementation of InterfaceAIFOperationListener.  Called after 
	 * execution of the operation; either closes the dialog or
	 * enables the buttons again.
	 */
	public void endOperation()
	{
		// Detaches and drops the finished operation so the next OK or Apply builds and listens to
		// a fresh one.
		if (operation != null)
		{
			operation.removeOperationListener(this);
			operation = null;
		}
		if (dismissDialog == true)
		{
			disposeDialog();
		}
		else 
		{
			cancelButton.setEnabled( true );
			applyButton.setEnabled( true );
			okButton.setEnabled( true );
			
			// Restores the default so that a later run ends by closing unless Apply or Clear sets
			// it to false again.
			dismissDialog = true;
			validate();
			repaint();
		}
	}
	
	/**
	 * retrieve all of the groups into the group combo.
	 */
	private void getAllGroups()
	{
		try
		{	
			IMANComponent[] aget = null;
			// The extent of the "Group" type gives every group component; the combo holds the
			// components themselves, so the later setSelectedItem with the login group depends on
			// the model finding that object among them.
			IMANComponentGroupType cg =  (IMANComponentGroupType)session.getTypeComponent("Group");
			if(cg != null){
				aget = cg.extent();
			}
			
			// A null or empty extent leaves the combo's earlier model in place, which is empty
			// during population.
			if(aget == null || aget.length < 1){
				return;
			}
			if(aget.length > 0)
			{
				groupCombo.setModel(new DefaultComboBoxModel(aget));
				groupCombo.sort();
			}
		}
		catch(Exception exception)
		{
			new MessageBox(exception).setVisible(true);
		}
	}
	
	/**
	 * retrieve all of the object type.
	 */
	private void getAllObjTypes()
	{
		try
		{
			IMANComponent[] aget = null;
			// Loads every "ImanType" component into the object type combo, sorted, in the same way
			// as getAllGroups.
			IMANComponentType type = session.getTypeComponent("ImanType");
			if(type != null)
			{
				aget = type.extent();
			}
			
			if(aget == null || aget.length < 1){
				return;
			}
			if(aget.length > 0)
			{
				objTypeCombo.setModel(new DefaultComboBoxModel(aget));
				objTypeCombo.sort();
			}
		}
		catch(Exception exception)
		{
			MessageBox messagebox;
            if(parent != null)
            {
                messagebox = new MessageBox(parent, exception);
                messagebox.setModal(true);
            } else
            {
                messagebox = new MessageBox(exception);
            }
        messagebox.setVisible(true);
		}
	}

	/**
	 * retrieve all of the root task templates.
	 */
	protected void getAllRootTaskTemplates()
	{
		try
		{
			IMANComponentTaskTemplate [] atasktemplate = null;
			IMANComponentTaskTemplateType type = (IMANComponentTaskTemplateType)session.getTypeComponent("EPMTaskTemplate");
			if(type != null)
			{
				// Only each template's root name, as a string, is kept, so the defined list holds
				// Strings rather than components.
				atasktemplate = type.extentTaskTemplates(2, 0);
			}
			int numberTempls;
			if(atasktemplate == null || (numberTempls = atasktemplate.length) < 1){
				return;
			}
			DefaultListModel myListModel = (DefaultListModel)definedTempList.getModel();
			
			// sort root task templates in order
			String [] templatesStringArray = new String [numberTempls];
			for(int i = 0; i < numberTempls; i++){
				templatesStringArray[i] = atasktemplate[i].getRoot().toString();
			}
			
			// sort the array
			Arrays.sort(templatesStringArray, new Comparator(){
				public int compare(Object object1, Object object2){
					String string1 = object1.toString();
					String string2 = object2.toString();
					return string1.compareTo(string2);
				}
			});
			// Clearing before refilling keeps a repeated call from doubling the list.
			myListModel.clear();
			for(int i = 0; i < numberTempls; i++){
				myListModel.addElement(templatesStringArray[i]);
			}
		}
		catch(Exception exception)
		{
			MessageBox messagebox;
            if(parent != null)
            {
                messagebox = new MessageBox(parent, exception);
                messagebox.setModal(true);
            } else
            {
                messagebox = new MessageBox(exception);
            }
        messagebox.setVisible(true);
		}
	}
	
	/**
	 * retrieve all of the assigned processes.
	 */
	protected void getAssignedProcesses()
	{
		// Does nothing when either combo has no selection; the server is queried by the toString
		// of the group and the type.
		IMANComponentGroup selectedGroup = getSelectedGroup();
		IMANComponentType selectedObjType = getSelectedObjType();
		if(selectedGroup == null || selectedObjType == null){
			return;
		}
		try
		{	
			String[] atasktemplate = null;
			int numberTempls;
			IMANComponentTaskTemplateType type = (IMANComponentTaskTemplateType)session.getTypeComponent("EPMTaskTemplate");
			if(type != null)
			{
				atasktemplate = type.getAssignedProcesses(selectedGroup.toString(), selectedObjType.toString());
			}
			if(atasktemplate == null || (numberTempls = atasktemplate.length) < 1){
				return;
			}
			// Appends without clearing, so callers must empty the assigned list first;
			// updateAssignedProcessList does this, and during population the model starts out
			// empty.
			DefaultListModel myListModel = (DefaultListModel)assignedTempList.getModel();
			for (int i = 0; i < numberTempls; i++)
			{
				myListModel.addElement(atasktemplate[i]);
			}
		}
		catch(Exception exception)
		{
			MessageBox messagebox;
            if(parent != null)
            {
                messagebox = new MessageBox(parent, exception);
                messagebox.setModal(true);
    
            } else
            {
                messagebox = new MessageBox(exception);
            }
            messagebox.setVisible(true);
		}
	}
	

	private void addToAssignedList()
	{
		if(definedTempList.isSelectionEmpty()){
			return;
		}
		int i = definedTempList.getSelectedIndex();
		DefaultListModel myListModel = (DefaultListModel)assignedTempList.getModel();
		Object definedTemplate = ((DefaultListModel)definedTempList.getModel()).getElementAt(i);
		int listSize = myListModel.getSize();
		for(int j=0; j<listSize; j++){
			// Defined entries are Strings, so comparing each assigned entry's string to the
			// defined entry skips duplicates. A new name is appended at the end, making it the
			// last in the saved order.
			if(myListModel.getElementAt(j).toString().equals(definedTemplate)){	
				return; // if this object already existed in assigned proc list, return
			}
		}
		// otherwise add this object in the assigned proc list
		myListModel.addElement(definedTemplate);
	}
	
	private void removeFromAssignedList()
	{
		if(assignedTempList.isSelectionEmpty()){
			return;
		}
		int i = assignedTempList.getSelectedIndex();
		DefaultListModel myListModel = (DefaultListModel)assignedTempList.getModel();
		myListModel.removeElementAt(i);
	}
	
	private void moveUpAssignedList(){
		if(assignedTempList.isSelectionEmpty()){
			return;
		}
		DefaultListModel myListModel = (DefaultListModel)assignedTempList.getModel();
		int i = assignedTempList.getSelectedIndex();
		if(i == 0){
			return;
		}
		// Inserting a copy above pushes the original down to i+1, which is then removed. For
		// example, [A,B,C] with i=2 becomes [A,C,B,C] and then [A,C,B].
		myListModel.insertElementAt(myListModel.getElementAt(i), i-1);
		myListModel.removeElementAt(i+1);
	}

	private void moveDownAssignedList(){
		if(assignedTempList.isSelectionEmpty()){
			return;
		}
		DefaultListModel myListModel = (DefaultListModel)assignedTempList.getModel();
		int i = assignedTempList.getSelectedIndex();
		// Without this guard, removing the last entry would leave size-1 entries and inserting at
		// i+1 would be past the end and throw.
		if(i == myListModel.size()-1){
			return;
		}
		// Removes the entry, then reinserts it one place lower. For example, [A,B,C] with i=0
		// becomes [B,C] and then [B,A,C].
		Object movedEntry = myListModel.getElementAt(i);
		myListModel.removeElementAt(i);
		myListModel.insertElementAt(movedEntry, i+1);
	}

	/* if selected group or object type are changed, the assigned list is cleaned
	   up, and updated with the current assigned processes */
	
	private void updateAssignedProcessList(){
		// first check whether both group and object type have been defined
		IMANComponentGroup selectedGroup = getSelectedGroup();
		IMANComponentType selectedObjType = getSelectedObjType();

		// Returns before clearing, so when either selection is missing the assigned list keeps its
		// old contents.
		if(selectedGroup == null || selectedObjType == null){
			return;
		}
		// clean the old assigned process list
		((DefaultListModel)assignedTempList.getModel()).removeAllElements();
		// get assigned process list
		getAssignedProcesses();
	}
	
	/**
	 * returns selected group
	 * @return IMANComponentGroup
	 */
	private IMANComponentGroup getSelectedGroup()
	{		
		// The cast relies on the group combo's model holding the group components loaded by
		// getAllGroups.
		return (IMANComponentGroup)groupCombo.getSelectedItem();
	}

	/**
	 * returns selected object type
	 * @return IMANComponentType
	 */
	private IMANComponentType getSelectedObjType()
	{
		return (IMANComponentType)objTypeCombo.getSelectedItem();
	}
	
	/**
	 * starts update operation
	 */
	private void startUpdateOperation()
	{
		IMANComponentGroup selectedGroup = getSelectedGroup();
		IMANComponentType selectedObjType = getSelectedObjType();
		DefaultListModel myListModel = (DefaultListModel)assignedTempList.getModel();
		// An empty assigned list is sent as null; TemplateFilterOperation turns that into a count
		// of 0.
		String [] assignedProcessList = null;
		int size = myListModel.getSize();
		if(size > 0){
			Object [] ob = new Object[size];
			for(int i=0; i<size; i++){
				ob[i] = myListModel.getElementAt(i);
			}
			assignedProcessList = new String [size];
			for(int i=0; i<size; i++){
				// Entries are converted with toString in list order, so the up and down moves
				// decide the saved order.
				assignedProcessList[i] = ob[i].toString();
			}
		}

		// The operation is kept in a field so endOperation can detach this dialog as its listener.
		operation =  new TemplateFilterOperation(session, desktop, selectedGroup, selectedObjType, assignedProcessList);
		operation.addOperationListener(this);
		session.queueOperation(operation);
	}

    private void startPopulateDialogOperation()
    {
        PopulateDialogOperation populateDialogOperation = new PopulateDialogOperation(registry.getString(POPULATE_INPUT_MSG_REG_KEY), this);
        session.queueOperation(populateDialogOperation);
    }

   
    /**
     * Runs through the session's operation queue; it fills the dialog's combos and lists through
     * the enclosing instance's methods.
     */
    private class PopulateDialogOperation extends AbstractAIFOperation
    {
        private AbstractAIFDialog theDialog = null;

        public PopulateDialogOperation( String message, AbstractAIFDialog dialog )
        {
            super(message);
            this.theDialog = dialog;
        }

        public void executeOperation()
        {
        	// Listeners are detached so that filling both combos and preselecting the login group
        	// do not each trigger a reload. They are reattached once both combos are filled, and
        	// then the lists are loaded explicitly.
        	groupCombo.removeActionListener(groupComboActionListener);
            objTypeCombo.removeActionListener(objTypeComboActionListener);
           
            	try
    			{
    				IMANComponentUser user = session.getUser();
    				selectedGroup = user.getLoginGroup();						
    			}
    			catch(Exception exception)
    			{
    				new MessageBox(exception).setVisible(true);
    				return;
    			}
            
            // Keeps the current cursor so it can be restored after the wait cursor is shown during
            // loading.
            Cursor cursor = theDialog.getCursor();
            Cursor cursor1 = new Cursor(Cursor.WAIT_CURSOR);
            theDialog.setCursor(cursor1);
            
            getAllGroups();
            // Only the group is preselected; the object type keeps whatever selection its new
            // model starts with, and that pair decides which assigned processes are loaded below.
            groupCombo.setSelectedItem(selectedGroup);
            groupCombo.repaint();
            
            getAllObjTypes();
            groupCombo.addActionListener(groupComboActionListener);
            objTypeCombo.addActionListener(objTypeComboActionListener);
            
            getAssignedProcesses();
    	    getAllRootTaskTemplates();
            
            theDialog.setCursor(cursor);
            // Clears the session status once loading is done.
            session.setStatus(null);            
        }
    
    }
	
}
