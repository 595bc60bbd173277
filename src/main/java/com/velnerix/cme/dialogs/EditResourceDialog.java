/*
 * Builds a modal dialog that lists the tool strings attached to one or more activities and lets
 * the user add tools picked from a setup BOM or remove selected ones. The constructor resolves the
 * operation line when the first target is a configured activity line, and creatingDialog then
 * loads the current tools, opens or duplicates a setup BOM window whose top line's children fill
 * the combo box, and registers for BOM events. Choosing a combo entry runs addResources, the
 * remove button runs removeResources, and lines later added under the top line, for example by the
 * assign command, reach the combo box through processBOMEvents. Closing the window unregisters
 * that listener and closes the setup window.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.commands.AssignResourceCommand;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentCfgActivityLine;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/** The EditResourceDialog class provides a dialog for
 * editing the tools assigned to activities.
 *
 */

public class EditResourceDialog extends AbstractAIFDialog implements BOMEventListener, WindowListener {

    /**
     * Static, so one command object is shared by every dialog instance; it is built with the
     * parent and app of the first dialog that presses the assign button, and later dialogs only
     * reset its paste target.
     */
    static AssignResourceCommand cmd; 
    private javax.swing.DefaultListModel listModel;
	private javax.swing.JList         resourceList;
	private javax.swing.JComboBox     valueField;
	private javax.swing.JButton       removeValueButton;
	private javax.swing.JButton       assignResourceButton;
	private IMANComponentMEOPRevision opRev = null;
	protected IMANSession 			  session = null;
	protected InterfaceAIFComponent[] addTargets = null;
	protected AIFDesktop 			  desktop = null;
	protected Frame 				  parent = null;
	protected Registry appReg;
	private AbstractAIFUIApplication app;
	/**
	 * Setup BOM window owned by this dialog: either the operation's setup window or a duplicate of
	 * the operation line's window; it is closed and set to null when the window closes.
	 */
	private IMANComponentBOMWindow setupBom = null;
	/**
	 * Top line of setupBom; its children are the candidate tools, and it is the line the assign
	 * command pastes under and the parent watched in processBOMEvents.
	 */
	private IMANComponentBOMLine topLine;
	/**
	 * Stays null unless the first target is a configured activity line; null selects the
	 * operation's own setup window and the plain tool list, non-null selects a duplicated window
	 * and the shared reference tool list.
	 */
	private IMANComponentBOMLine opLine = null;
	private IMANComponentBOMWindowType bwt;
	/**
	 * Fallback resource ID counter used by getResourceString when a line has neither MEResourceID
	 * nor a sequence number; it starts at "1" and goes up by one on each such use, e.g. "1" then
	 * "2".
	 */
	private String localResourceID="1";
	
	public EditResourceDialog(AbstractAIFUIApplication app, Frame parent, InterfaceAIFComponent[] addTargets, IMANComponentMEOPRevision opRev) {
		super(parent, true);
		this.app = app;
		// The session is taken from the first target, so addTargets must hold at least one
		// element.
		this.session = (IMANSession)addTargets[0].getSession();
		this.addTargets = addTargets;
		this.opRev = opRev;
		this.parent = parent;
		if(parent instanceof AIFDesktop)
			this.desktop = (AIFDesktop) parent;
		if (this.addTargets[0] instanceof IMANComponentCfgActivityLine){
			IMANComponentCfgActivityLine line = (IMANComponentCfgActivityLine)this.addTargets[0];
			try { 
				// Reads the operation BOM line the activity line refers to; if that fails the
				// trace is printed and opLine stays null, so the dialog falls back to the
				// operation's setup window.
				opLine= (IMANComponentBOMLine) line.getReferenceProperty("al_activity_oper_bl");
			}
			catch(IMANException ime){
				ime.printStackTrace();
			}
		}
		creatingDialog();
	}
	
	private void creatingDialog()
	{
		// This dialog is its own WindowListener, so windowClosing and windowClosed below release
		// the BOM listener and the setup window.
		addWindowListener(this);
		this.appReg = Registry.getRegistry(this);
		this.setTitle(appReg.getString("editOccurrence.TITLE"));
		javax.swing.JPanel panel = new javax.swing.JPanel(new VerticalLayout(5, 2, 2, 2, 2));
		getContentPane().add(panel);
		javax.swing.JLabel label = new javax.swing.JLabel(appReg.getImageIcon("editResource.ICON"), javax.swing.JLabel.CENTER);
		javax.swing.JPanel listPanel = new javax.swing.JPanel();
		listPanel.setLayout(new VerticalLayout(5, 2, 2, 2, 2));
		this.listModel = new javax.swing.DefaultListModel();
		// Fills the model before the JList is created, so the list opens showing the tools already
		// assigned.
		this.loadResources();
		this.resourceList = new javax.swing.JList(this.listModel);
		this.resourceList.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.resourceList.addListSelectionListener(new javax.swing.event.ListSelectionListener(){
			@Override
			public void valueChanged(javax.swing.event.ListSelectionEvent e)
			{
				// The remove button is enabled only while the first selected value is a non-empty
				// string.
				String value = (String) ((javax.swing.JList) e.getSource()).getSelectedValue();
				if(value != null && value.length() > 0)
					removeValueButton.setEnabled(true);
				else
					removeValueButton.setEnabled(false);
			}

		});
		listPanel.add("unbound", new javax.swing.JScrollPane(this.resourceList));
		javax.swing.JPanel buttonPanel = new javax.swing.JPanel();
		this.removeValueButton = new javax.swing.JButton(appReg.getImageIcon("removeResource.ICON"));
		this.removeValueButton.setToolTipText(appReg.getString("removeOccurrence.TIP"));
		this.removeValueButton.setMargin(new java.awt.Insets(0,0,0,0));
		this.removeValueButton.setEnabled(false);
		this.removeValueButton.addActionListener(new java.awt.event.ActionListener(){
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e){
				removeResources();
			}
		});
		// The combo box holds BOM line objects rather than strings; ToolRenderer turns each one
		// into the same resource string that addResources stores.
		buttonPanel.add(valueField = new javax.swing.JComboBox());
		valueField.setRenderer(new ToolRenderer());
		try {
			if(opLine == null)   {     
		    	setupBom = opRev.getSetupWindow();
		    	topLine= setupBom.getTopBOMLine();
		      }
			else	{
				IMANComponentBOMWindow bw = null;
				bw = opLine.window();
				IMANComponent[] refWindows = bw.getRelatedComponents("reference_windows");
				// The duplicate window gets the operation revision as its top line, and the first
				// two reference windows of the source window are attached again with the roles
				// Work_Area and Product.
				setupBom=bw.duplicateWindow();
				topLine= setupBom.setWindowTopLine(null,opRev, null, null);
				if (setupBom instanceof IMANComponentBOPWindow){
					IMANComponentBOPWindow pwin = (IMANComponentBOPWindow)setupBom;
					pwin.addReferenceWindow((IMANComponentBOMWindow)refWindows[0], "Work_Area");
					pwin.addReferenceWindow((IMANComponentBOMWindow)refWindows[1], "Product");					
				}
				// Copies the source window's unconfigured-changes and variant display settings so
				// the duplicate shows lines the same way.
				boolean showUnconfiguredChanges = bw.getLogicalProperty("show_unconfigured_changes");
		        boolean showVariants = bw.getLogicalProperty("show_unconfigured_variants");
		        
		        setupBom.showUnconfiguredChanges(showUnconfiguredChanges);
		        if (showVariants)
		            setupBom.showVariants();
		        else
		            setupBom.hideVariants();
			}
			/*
			 * Unpack all the lines
			 */
			AIFComponentContext[] bomline = topLine.getChildren();
			for(int i=0;i<bomline.length;i++){		    	  
			    InterfaceAIFComponent lineComp =  bomline[i].getComponent();
			    if(lineComp instanceof IMANComponentBOMLine)   	      
			    	((IMANComponentBOMLine)lineComp).unpack();
			    
			}
			// Children are read again after the unpack loop so the combo box gets the lines as
			// they are once unpacked.
			AIFComponentContext[] bomlineTopLevel = topLine.getChildren();
			for(int i=0;i<bomlineTopLevel.length;i++){				    	  
			    InterfaceAIFComponent lineComp =  bomlineTopLevel[i].getComponent();
			    if(lineComp instanceof IMANComponentBOMLine)   	      
			    	valueField.addItem(lineComp);
			}
			// The listener is registered on the BOMWindow type for the whole session, so
			// processBOMEvents receives events from every window and must filter on topLine.
			bwt = (IMANComponentBOMWindowType)session.getTypeComponent("BOMWindow");	     
		    bwt.addBOMEventListener(this);
			
		}
		catch (IMANException ime){
			ime.printStackTrace();
			MessageBox.post(ime);
		}
		/*
		 * Assign Resource Button
		 */
		this.assignResourceButton = new javax.swing.JButton(appReg.getImageIcon("assignResourceButton.ICON"));
		this.assignResourceButton.setToolTipText(appReg.getString("assignResourceButton.TIP"));
		this.assignResourceButton.setMargin(new java.awt.Insets(0,0,0,0));
		// If loading the setup window failed, topLine is null and assigning is disabled.
		this.assignResourceButton.setEnabled(topLine != null);
		this.assignResourceButton.addActionListener(new java.awt.event.ActionListener(){
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e){
				AIFComponentContext[] bomline = new AIFComponentContext[1];
				// Wraps topLine in a context so the command pastes the new resource under the
				// setup top line; the resulting child appears in the combo box via
				// processBOMEvents.
				bomline[0]= new AIFComponentContext(null, topLine, "Activity Resource");				
				try{
					if (cmd == null)
						cmd = new AssignResourceCommand(parent, app,bomline);
					else
						cmd.setPasteTarget(bomline);
					if (cmd != null)
						cmd.executeModal();
				}
				catch (Exception ex){
					MessageBox.post(ex);
				}
			}
		});
		
		//---Listener to add a resource in valueField
		this.valueField.addActionListener(new java.awt.event.ActionListener(){
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e){
				addResources();
			}
		});
		
		buttonPanel.add(this.removeValueButton);
		buttonPanel.add(this.assignResourceButton);
		// Closing is handled by the adapter below, which hides and disposes the dialog; disposal
		// is what leads to windowClosed.
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new java.awt.event.WindowAdapter(){
			@Override
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				EditResourceDialog.this.setVisible(false);
				EditResourceDialog.this.dispose();
			}
		});
		panel.add("top.nobind.left", label);
		panel.add("top.bind", new Separator());
		panel.add("unbound.bind.center.top", listPanel);
		panel.add("bottom.bind.center.top", buttonPanel);
		panel.add("bottom.bind", new Separator());
		this.pack();
		this.centerToScreen(1.5, 1.0);
	}


	/**
	 * ---This method checks for the Activity These Tools are already
	 * related with and also checks based on the operation we are called from
	 * Then it adds them in the model
	 *
	 */
	private void loadResources() {
		IMANComponentMEActivity activity=null;
		try {
			// -- To Check for Resource of the Operation
			if(addTargets[0] instanceof IMANComponentMEActivity)			
				activity =(IMANComponentMEActivity) addTargets[0]; 	
			/*
			 * ---If the target is an activity line
			 */
			else if(addTargets[0] instanceof IMANComponentCfgActivityLine){			
				activity=(IMANComponentMEActivity)((IMANComponentCfgActivityLine)addTargets[0]).getUnderlyingComponent();
			}
			String[] resources;
			// -- Only Activity Resources
			if(opLine==null)
			{
				resources = activity.getToolList();				
			}
			else
				// -- All the Shared Resources Including Operation
				resources = activity.getReferenceToolList(opLine);
			
			for (int cnt = 0; cnt < resources.length; cnt++)
			{
				this.listModel.addElement(resources[cnt]);
			}
			
		}
		catch(Exception e) {
			System.out.println("Exception in EditResourceDialog::loadResources");			
			MessageBox.post(e);
		}
		
	}

	/**
	 * Builds the resource string for the selected line, attaches it to every target activity, and
	 * inserts it into the sorted list unless an equal string is already there. addTool is called
	 * for each target whether or not the string was found in the list; the duplicate flag only
	 * controls the list model. An empty string from getResourceString is reported through the
	 * registry message emptyResourceValue.
	 */
	private void addResources()
	{

		IMANComponentBOMLine toolLine =(IMANComponentBOMLine) this.valueField.getSelectedItem();
		String addValue = getResourceString(toolLine);
		try {
			if(addValue.length() == 0)
			{
				throw new IMANException(this.appReg.getString("emptyResourceValue"));
			}
			if(this.addTargets != null)
			{
				IMANComponentMEActivity activity=null;
				// -- Checking if Tool has already been added to the list
				boolean flagDuplicacy=false;
				int size = this.listModel.getSize();
				for (int count = 0; count < addTargets.length; count++)
				{
					if(addTargets[count] instanceof IMANComponentMEActivity){				
						activity=(IMANComponentMEActivity)addTargets[count];
					}
					else if(addTargets[count] instanceof IMANComponentCfgActivityLine){
						activity=(IMANComponentMEActivity)((IMANComponentCfgActivityLine)addTargets[count]).getUnderlyingComponent();
					}
					for(int index = 0; index < size; index++)
					{						
						if(addValue.compareTo(this.listModel.getElementAt(index).toString()) == 0)
							flagDuplicacy=true;
					}			
					activity.addTool(addValue,toolLine, topLine);
				}
				
				if(!flagDuplicacy){		
					int insertPos = this.getIndexForList(addValue);
					this.listModel.insertElementAt(addValue, insertPos);
					this.resourceList.ensureIndexIsVisible(insertPos);
				}					
			}
		}
		catch (IMANException miex)
		{
			MessageBox.post(miex);
		}
		
	}
	
	/**
	 * Returns the text after the first "::", e.g. "T7-Drill/10::MEWorkarea" gives "MEWorkarea"; a
	 * string without "::" gives "".
	 */
	private String getOccType(String entry)
	{
		int startIndex = entry.indexOf("::");
		if (startIndex < 0)
			return "";
		int strLen  = entry.length();
		return entry.substring((startIndex + 2), strLen);
	}
	
	/**
	 *--- This method calculates the index where the tool has to be added after
	 * checking its Occurrence Type and if the type is same, then the alphabetical order
	 * to which listModel is sorted.
	 * @param addValue
	 */
	private int getIndexForList(String addValue)
	{
		// Entries are ordered by occurrence type first, then by the full string. Example: list
		// "A/1::Tool", "B/2::Tool", "C/3::Weld" and value "B/1::Tool": index 0 has the same type
		// and "B/1..." is greater than "A/1...", so the loop continues; at index 1 "B/1..." is
		// less than "B/2...", so 1 is returned. Entries with no type compare as "" and are passed
		// over by any typed value.
		int placeToPut = 0;
		int result;
		String listEntry = "";
		int listModelSize = this.listModel.getSize();
		String occType = getOccType(addValue);
		if(occType.length() == 0)
		{
			// --- no occurrence type, put it at the top
			return placeToPut;
		}
		int cnt;
		for(cnt = 0; cnt < listModelSize; cnt++)
		{
			listEntry = this.listModel.getElementAt(cnt).toString();
			result = occType.compareTo(this.getOccType(listEntry));
			if(result < 0)
				return cnt;
			else if (result == 0)
			{
				result = addValue.compareTo(listEntry);
				if(result <= 0)
				{
					return cnt;
				}
			}
		}
		// No entry sorts after the value, so it goes at the end.
		return cnt;
	}

	private void removeResources()
	{

		IMANComponentMEActivity activity=null;
		int[] selectedIndexes = this.resourceList.getSelectedIndices();
		String removeValue;
		// getSelectedIndices is ascending, so both loops walk it backwards to keep the remaining
		// indices valid as rows are removed.
		int cnt = selectedIndexes.length;
		if(cnt > 0)
		{
			try {
				//--- Removing from the last otherwise indexes wld change & throw an ArrayIndexOutOfBound xception
				for(int index = cnt - 1; index >= 0; index--)
				{
					removeValue = this.listModel.getElementAt(selectedIndexes[index]).toString();
					for (int i = 0; i < addTargets.length; i++)
					{
						if(addTargets[i] instanceof IMANComponentMEActivity)				
							activity =(IMANComponentMEActivity) addTargets[i]; 	
						else if(addTargets[i] instanceof IMANComponentCfgActivityLine)			
							activity=(IMANComponentMEActivity)((IMANComponentCfgActivityLine)addTargets[i]).getUnderlyingComponent();
						// Each selected string is removed from every target activity before any
						// row leaves the model.
						activity.removeTool(removeValue);
					}
				}
			}
			catch (IMANException mex)
			{
				MessageBox.post(mex);
				// On failure the list model is left untouched.
				return;
			}
			for(int index = cnt - 1; index >= 0; --index)
			{
				this.listModel.removeElementAt(selectedIndexes[index]);
			}
			// After removal the first visible row is selected, which also drives the remove
			// button's enabled state.
			if(this.resourceList.getFirstVisibleIndex() >= 0)
				this.resourceList.setSelectedIndex(this.resourceList.getFirstVisibleIndex());
		}
	}

	public void run()
	{
		this.setVisible(true);
	}
	
	
	/**
	 * Resolves the line's ID from MEResourceID, else bl_sequence_no, else the local counter, and
	 * writes a newly chosen value back to MEResourceID so later calls for the same line read the
	 * stored value. The result is "itemId-objectName/ID" when the line has an item ID, otherwise
	 * "lineName/ID", with "::occType" appended when the line has an occurrence type. Because the
	 * renderer calls this too, painting a line can assign its ID. Any failure is posted and yields
	 * "".
	 */
	private String getResourceString(IMANComponentBOMLine toolLine){
		
		String resourceString= "";
	
			try {
				
				String seqNo= toolLine.getStringProperty("MEResourceID");
				if(seqNo.length()==0){
					seqNo = toolLine.getProperty("bl_sequence_no");
					if(seqNo.length()==0){
						seqNo = localResourceID;
						int localID = Integer.parseInt(localResourceID);
						localID++;
						localResourceID=Integer.toString(localID);
					}
					toolLine.setStringProperty("MEResourceID",seqNo);
				}
				String ilnm = toolLine.getStringProperty("bl_line_name");
				String iid = toolLine.getStringProperty("bl_item_item_id");
				if (iid.length()>0)
					resourceString =iid+ "-"+toolLine.getProperty("bl_item_object_name") + "/" +seqNo;
				else
					resourceString =toolLine.getStringProperty("bl_line_name") + "/" +seqNo;	
				
				String oct = toolLine.getProperty("bl_occ_type");
				if (oct.length()>0)
					//---Appending the occurrance Type
					resourceString += "::" + oct;
				
			} 
			catch (IMANException e) {
				e.printStackTrace();
				MessageBox.post(e);
				return ""; 
			}
		return resourceString;
	}
	
	
	/**
	 * Paints each BOM line in the combo box as its resource string, white on red when selected,
	 * with an icon looked up as "bomline" plus the occurrence type plus ".ICON", defaulting the
	 * type to MEResource.
	 */
	class ToolRenderer extends javax.swing.JLabel implements javax.swing.ListCellRenderer
	{	
		private Registry reg;
		public ToolRenderer()
		{
			setOpaque(true);	
			reg = Registry.getRegistry("com.velnerix.cme.common.common");
		}
		
		public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {	
        	if (value instanceof IMANComponentBOMLine)
    		{
        		try
        		{
        			IMANComponentBOMLine line = (IMANComponentBOMLine)value;
	        		setText(getResourceString(line));
					setBackground(isSelected ? java.awt.Color.red : java.awt.Color.white);
					setForeground(isSelected ? java.awt.Color.white : java.awt.Color.black);
					
					String type = line.getProperty("bl_occ_type");
					if(type.length()==0)
						type =  "MEResource";
					
					setIcon(reg.getImageIcon("bomline" +type+".ICON"));
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// On failure the label is returned with whatever text and colours it last
					// held.
					return this;
				}
    		}
    		return this;
        }
	}
	
	/**
	 * Handles only add-child events whose parent is this dialog's topLine. The added child is
	 * compared by identity against the combo items; if it is new it is appended and selected, and
	 * selecting it fires the combo box's action listener, which runs addResources and assigns the
	 * new tool to the targets.
	 */
	public void processBOMEvents(AIFComponentEvent[] events) {
		
        for(int i=0;i<events.length;i++) {
        	if(events[i] instanceof AIFComponentAddChildEvent){
        		AIFComponentAddChildEvent addChildEvent = (AIFComponentAddChildEvent)events[i];
        		IMANComponentBOMLine addedTo = (IMANComponentBOMLine)addChildEvent.getComponent();
        		if (addedTo == topLine) {        	        
        	        IMANComponentBOMLine addedChild = (IMANComponentBOMLine)addChildEvent.getAddedChild();
        	        boolean Unique = true;
        	        Object item;        	        
            		int n = valueField.getItemCount(); 
    	    	   	for (int c=0; c<n; c++) {
        	        	item = valueField.getItemAt(c);        	        	
        	        	if (item instanceof IMANComponentBOMLine) {
        	        		if (addedChild == (IMANComponentBOMLine)item) { 
        	        			Unique = false; 
        	        			break; 
        	        		}
        	        	}
        	        }
    	    	   	if (Unique){
    	    	   		valueField.addItem(addedChild);
    	    	   		valueField.setSelectedItem(addedChild);
    	    	   	}		    	     	        		  
        		} 
        	}        	
        }
	
	}

	public void windowActivated(WindowEvent e) {
		
		
	}

	/**
	 * Performs the same release as windowClosing; setupBom is set to null after closing, so the
	 * setup window is closed at most once whichever method runs first.
	 */
	public void windowClosed(WindowEvent e) {
		
		if (bwt != null) {
		    bwt.removeBOMEventListener(this);
		}
		removeWindowListener(this);		
		if (setupBom != null ){
			try{
			 	setupBom.close();
			}
			catch (IMANException ex) { 
				ex.printStackTrace();
			}
			setupBom = null;
		}		
	}


	
	
	/**
	 * Unregisters the session-wide BOM listener and this window listener, then closes the setup
	 * window; a close failure is only printed.
	 */
	public void windowClosing(WindowEvent e) {
		
		if (bwt != null) {
		    bwt.removeBOMEventListener(this);
		}
		removeWindowListener(this);
		
		if (setupBom != null ){
			try{
			 setupBom.close();
			}
			catch (IMANException ex) { 
				ex.printStackTrace();
			}
			setupBom = null;
		}
		
	}

	public void windowDeactivated(WindowEvent e) {
		
		
	}

	public void windowDeiconified(WindowEvent e) {
		
		
	}

	public void windowIconified(WindowEvent e) {
		
		
	}

	public void windowOpened(WindowEvent e) {
		
		
	}
}
