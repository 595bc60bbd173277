/*
 * Implements a Swing panel for editing an ordered list of display-rule clauses in a four-column
 * table: rule, relation, condition and limit. loadTable fills the rows from colon-separated
 * preference strings. Combo-box and text cell editors and five buttons (add, remove, clear, move
 * up, move down) change the rows, and each change ends with a call to the owning panel's
 * changePrefVector. The choices in the condition column depend on the row's rule, and the
 * revision-rule and status lists behind them are fetched by operations queued on the session when
 * the panel is built. The status flag, set through setEnabled, controls cell editability, button
 * state, tooltips and how cells are drawn.
 */
package com.velnerix.iman.commands.userpreferences;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ItemRevDisplayRulePanel extends JPanel {
	private DefaultTableModel clauseTableModel;
	private JTable clauseTable;
	private JButton upButton;
	private JButton downButton;
	private JButton addButton;
	private JButton removeButton;
	private JButton clearButton;
	private JComboBox ruleEditor;
	private JComboBox conditionEditor;
	private JComboBox logicEditor;
	/**
	 * True while the panel is enabled; isCellEditable, the tooltips, the selection listener and
	 * the renderer all read it.
	 */
	private boolean status = true;
	private Registry r ;
	/**
	 * Both arrays stay null until the queued load operations finish, so any code reading them must
	 * allow for null.
	 */
	private IMANComponent[] revRules = null; 
	private IMANComponent[] releaseStatuses = null;
	
	private IMANSession session;
	private GeneralItemPanel panel;
	
	/**
	 * Localized rule labels; column 0 stores these labels, and every rule test compares cell
	 * values against them with equals.
	 */
	public String released, configured, working, inprocess;
	
	public static final String EQUAL = "=";
	public static final String NOT_EQUAL = "!=";
	
	/**
	 * Numeric rule codes used in the first field of a preference string; parsingPreference maps
	 * them to the labels above.
	 */
	public static final int WORKING   = 1;
	public static final int PROCESS   = 2;
	public static final int RELEASED  = 3;
	public static final int CONFIGURED = 4;
	
	public ItemRevDisplayRulePanel(IMANSession session, GeneralItemPanel panel)
	{
		this.session = session;
		this.panel = panel;
		r = Registry.getRegistry(this);
		
		String[] tableHeaders = {r.getString("tableHeaderRule"),r.getString("tableHeaderRelation"," "),
				r.getString("tableHeaderCondition"), r.getString("tableHeaderLimit")};

		released = r.getString("releasedStatus");
		configured = r.getString("configured");
		working = r.getString("workingStatus");
		inprocess = r.getString("inProcessStatus");
		
		// Blank headers become a single space, because the header loop below calls toString on
		// every header value, which would fail on null.
		for(int i=0; i < tableHeaders.length; i++)
		{
			if(tableHeaders[i] == null || tableHeaders[i].length() <=0)
			{
				tableHeaders[i] = " ";
			}
		}
		
		// While enabled, column 0 is always editable, relation only for released rows, condition
		// for released or configured rows, and limit for every rule except configured; for
		// example, a configured row can edit only columns 0 and 2.
		clauseTableModel = new DefaultTableModel(tableHeaders,0){
			@Override
			public boolean isCellEditable(int row,int col){
				if(status)
				{		
					Object val = clauseTableModel.getValueAt(row,0);
					if(col==1){
						return val.equals(released);
					}
					else if(col==2){
						return val.equals(released) || val.equals(configured);
					}
					else if(col==3){
						return !val.equals(configured);
					}
					else{
					return true;
					}
				}
				// Only reached when status is false, so every cell is read-only while the panel is
				// disabled.
				return status;
			}
		};
        clauseTable = new JTable(clauseTableModel){
        	@Override                                                                                                                             
    	    public Component prepareEditor(TableCellEditor editor, int row, int column) {          
    	        // Before a condition cell opens, the shared combo is refilled from that row's
    	        // rule, so the same editor shows revision rules on one row and statuses on
    	        // another.
    	        if (column==2 && editor instanceof DefaultCellEditor) {                                                                                              
    	        	Component c =((DefaultCellEditor)editor).getComponent();       
    	            if(c instanceof JComboBox){                                                                        
    	            	conditionEditor = (JComboBox)c; 
    	            	Vector list = getValidConditions(row);
    	            	conditionEditor.removeAllItems();
    	            	if(list != null && list.size() > 0)
    	            	{
    	            		int count = list.size();
    	            		for( int i =0;i < count; i++)
    	            		{
    	            			conditionEditor.addItem(list.elementAt(i).toString());
    	            		}
    	            	}
    	            	Object val = getValueAt(row,0);
    	            	// Released rows get the any-status choice after the real statuses,
    	            	// matching what setConditionTypes builds.
    	            	if(val.equals(released))
    	            	{
    	            		conditionEditor.addItem(r.getString("anyStatus"));
    	            	}
    	            	conditionEditor.validate();                                     
    	            }                                                                                                                             
    	        }                                                                                                                                     
    	        return super.prepareEditor(editor, row, column);                                                                                      
    	    }
        	@Override
        	public String getToolTipText(MouseEvent e) {	
        		java.awt.Point p = e.getPoint();                             
				int rowIndex = rowAtPoint(p);                                
				int colIndex = columnAtPoint(p);
				Object operator = getValueAt(rowIndex,0);
 
        		if(!status){                                                                            
        			return r.getString("disabledTable.TIP");                                            
        		} 
        		else{                                                               
        			if(colIndex==1){
        				if(!operator.equals(released)){
        					return r.getString("disabledOperatorCell.TIP")+" "+operator.toString();
        				}
        			}
        			else if(colIndex ==2){
        				if(operator.equals(working) || operator.equals(inprocess)){
        					return r.getString("disabledConditionCell.TIP")+" "+operator.toString();
        				}
        				else if (operator.equals(configured)){
        					return r.getString("conditionOpRule.TIP");
        				}
        			}
        			else if(colIndex ==3){
        				if(operator.equals(configured)){
        					return r.getString("disabledLimitCell.TIP");
        				}
        			}
        			return super.getToolTipText(e);                            
        		}                                                                               
        	}
        };
        clauseTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        clauseTable.setPreferredScrollableViewportSize(new Dimension(350, 150));
        
        JScrollPane clauseScrollPane = new JScrollPane(clauseTable);
        
        // Button state is refreshed only while enabled; when disabled, setEnabled has already
        // turned the buttons off.
        clauseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
        	public void valueChanged(ListSelectionEvent e){
        		if(status)
        			validateButtons(false);
        	}
        });
        
        ToolTipManager.sharedInstance().registerComponent(clauseTable); 
        		
        // Column 0 offers the four rule labels; a new row from addClauses starts as working.
        Object[] ruleOptions = {working,inprocess,released,configured};
        setColumnEditor(clauseTable.getColumnModel().getColumn(0), ruleOptions,r.getString("ruleOpColumn.TIP"));   
        DefaultCellEditor tce = (DefaultCellEditor)clauseTable.getColumnModel().getColumn(0).getCellEditor();
        ruleEditor = (JComboBox)tce.getComponent();      
        ruleEditor.addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent e) 
            {
        		int row = clauseTable.getSelectedRow();
        		// The item listener fires on both deselection and selection, so nothing happens
        		// when the chosen rule equals the row's stored value; it acts on the selected row,
        		// which is the row being edited.
        		if(ruleEditor.getSelectedItem().equals(clauseTableModel.getValueAt(row,0)))
        			return;
        		// Choosing released or configured resets relation, condition and limit for that
        		// row through setConditionTypes; working and in-process blank relation and
        		// condition.
        		if(ruleEditor.getSelectedItem().equals(released)){	
        			setConditionTypes(Boolean.TRUE,row);
        		}
        		else if(ruleEditor.getSelectedItem().equals(configured))
        		{
        			setConditionTypes(Boolean.FALSE,row);
        		}
        		else
        		{
        			setConditionTypes(null,row);
        		}
            }
        });
        
        Object[] relationTypes = {EQUAL,NOT_EQUAL};
        setColumnEditor(clauseTable.getColumnModel().getColumn(1), relationTypes,r.getString("relationOpColumn.TIP"));
        tce = (DefaultCellEditor)clauseTable.getColumnModel().getColumn(1).getCellEditor();
        logicEditor = (JComboBox)tce.getComponent();    
        logicEditor.addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent e) 
            {
        		// A relation pick is committed at once and reported to the owning panel.
        		stopEditing();
        		panel.changePrefVector();	
            }
        });
        // No fixed list here; prepareEditor and setConditionTypes fill this combo per row.
        setColumnEditor(clauseTable.getColumnModel().getColumn(2), null,r.getString("conditionOpColumn.TIP"));
        
        tce = (DefaultCellEditor)clauseTable.getColumnModel().getColumn(2).getCellEditor();
        conditionEditor= (JComboBox)tce.getComponent();  
        conditionEditor.addItemListener(new ItemListener(){
        	public void itemStateChanged(ItemEvent e) 
            {
        		stopEditing();
        		panel.changePrefVector();	
            }
        });

        
        FilterDocument doc = new FilterDocument("0123456789",5);
        // The limit column is edited through a text field instead of a combo box.
        iTextField textField = new iTextField(doc,"",5);
        DefaultCellEditor textEditor = new DefaultCellEditor(textField);
        
        textField.addKeyListener (new KeyAdapter(){
        	public void keyPressed(KeyEvent e) 
            {
        	    int key=e.getKeyCode();
        		// Pressing the down arrow in the limit editor appends a new clause through the add
        		// button, and Enter commits the edit and notifies the owner.
        		if (key == KeyEvent.VK_DOWN)
                {
        	    	addButton.doClick();
                }
                else if (key==KeyEvent.VK_ENTER)
                {
                	stopEditing();
                	panel.changePrefVector();
                }
            } 
        	public void keyReleased(KeyEvent e){}
        	public void keyTyped(KeyEvent e) {}
        	
        });
        // Editing starts on a double click, as it does for the combo columns in setColumnEditor.
        textEditor.setClickCountToStart(2);
        TableColumn litCol = clauseTable.getColumnModel().getColumn(3);
  		litCol.setCellEditor(textEditor);                
        DisplayRuleTableCellRenderer tRenderer = new DisplayRuleTableCellRenderer();
        tRenderer.setToolTipText(r.getString("limitColumn.TIP"));
        litCol.setCellRenderer(tRenderer);
        
        clauseTable.getColumnModel().getColumn(0).setPreferredWidth(120);
        clauseTable.getColumnModel().getColumn(1).setPreferredWidth(25);
        clauseTable.getColumnModel().getColumn(2).setPreferredWidth(120);
        clauseTable.getColumnModel().getColumn(3).setPreferredWidth(25);
        // Column reordering is off because the code reads and configures columns by fixed view
        // index, such as getValueAt(row,0) and getColumn(3).
        clauseTable.getTableHeader().setReorderingAllowed(false);
        
        upButton = createButton(r.getImageIcon("upButton.ICON"),r.getString("upButton.TIP"));
        upButton.addActionListener(new ActionListener(){
      	    public void actionPerformed(ActionEvent event){
      	    	processMoveRequest(-1);
      	    }
        });
        
        downButton = createButton(r.getImageIcon("downButton.ICON"),r.getString("downButton.TIP"));
        downButton.addActionListener(new ActionListener(){
      	    public void actionPerformed(ActionEvent event){
      	    	processMoveRequest(1);
      	    }
        });
        
        removeButton = createButton(r.getImageIcon("removeButton.ICON"),r.getString("removeButton.TIP"));
        removeButton.addActionListener(new ActionListener(){
      	    public void actionPerformed(ActionEvent event){
      	    	processRemoveRequest();
      	    }
      	});;
        
        clearButton = createButton(r.getImageIcon("clearButton.ICON"),r.getString("clearButton.TIP"));
        clearButton.addActionListener(new ActionListener(){
      	    public void actionPerformed(ActionEvent event){
      	    	removeAllClauses();
      	    }
      	});

        addButton = createButton(r.getImageIcon("addButton.ICON"),r.getString("addButton.TIP"));
        addButton.addActionListener(new ActionListener(){
      	    public void actionPerformed(ActionEvent event){
      	    	addClauses();
      	    }
        });
        
        JPanel controlPanel = new JPanel(new VerticalLayout(2,2,2,22,2));
        controlPanel.add("top",addButton);
        controlPanel.add("top",removeButton);
        controlPanel.add("top",clearButton);
        controlPanel.add("bottom",downButton);
        controlPanel.add("bottom",upButton);
        
        setLayout(new BorderLayout());
        add(clauseScrollPane,BorderLayout.CENTER);
        add(controlPanel, BorderLayout.EAST);
        // The table starts empty, so remove, clear, up and down begin disabled.
        validateButtons(false);
        
        // This header renderer returns the header value itself as the component, and the loop
        // replaces each header value with a JButton, which setEnabled later casts back to
        // Component to grey it out. This local r hides the Registry field for the rest of the
        // constructor.
        TableCellRenderer r = new TableCellRenderer(){
        	public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column){
        		return (Component)value;
        	}
        };
	    for(int i = 0; i < clauseTable.getColumnCount(); i++){
	         TableColumn tc = clauseTable.getColumnModel().getColumn(i);
	         JButton c = new JButton(tc.getHeaderValue().toString());
	         c.setMargin(new Insets(0, 0, 0, 0));
	         tc.setHeaderRenderer(r);
	         tc.setHeaderValue(c);
	    }
	    
	    // Both loads are only queued here, so the condition choices stay empty until the
	    // operations have run.
	    loadRevisionRule();
	    loadReleaseStatus();
	}
	public void loadRevisionRule()
	{
		// Stores every instance of the RevisionRule type in revRules; any failure is shown in a
		// message box and leaves revRules null.
		session.queueOperation(new AbstractAIFOperation(){
	         public void executeOperation(){
	        	try
	        	{
	        		IMANComponentType revRuleType = session.getTypeService().getTypeComponent("RevisionRule");
	        		revRules =  revRuleType.extent();
	        	}
	        	catch(Exception e)
	        	{
	        		MessageBox.post(e);
	        	}
	         }
	    });
	}
	public void loadReleaseStatus()
	{
		// Stores every instance of the TaskType type in releaseStatuses; unlike loadRevisionRule,
		// it looks the type up on the session directly rather than through the type service.
		session.queueOperation(new AbstractAIFOperation(){
	         public void executeOperation(){
	        	try
	        	{
	        		IMANComponentType statusType = session.getTypeComponent("TaskType");
	        		releaseStatuses = statusType.extent();
	        	}
	        	catch(Exception e)
	        	{
	        		MessageBox.post(e);
	        	}
	         }
	    });
	}
	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		// A pending edit is committed before status changes, and the selection is cleared when
		// disabling so no row stays highlighted.
		stopEditing();
		if(!enabled)
			clauseTable.clearSelection();
		status = enabled;
		// validateButtons leaves the add button alone, so it is switched here; the header buttons
		// follow status too.
		validateButtons(!status);
		addButton.setEnabled(status);
		for(int i=0;i < clauseTableModel.getColumnCount();i++)
		{
			((Component)clauseTable.getColumnModel().getColumn(i).getHeaderValue()).setEnabled(status);
		}
	}
	/**
	 * For example, with three rows and only row 0 selected, remove and down are enabled and up is
	 * not, because the minimum selected index is 0.
	 */
	public void validateButtons(boolean disabled){
		boolean hasSelected = !disabled && clauseTable.getSelectedRowCount()>0;
		removeButton.setEnabled(hasSelected);
      	upButton.setEnabled(hasSelected && clauseTable.getSelectionModel().getMinSelectionIndex() > 0);
        downButton.setEnabled(hasSelected && clauseTable.getSelectionModel().getMaxSelectionIndex() < (clauseTable.getRowCount()-1));
        boolean hasItems = !disabled && clauseTable.getRowCount() >0;
        clearButton.setEnabled(hasItems);
        validate();
        repaint();
    }
	public void loadTable(String[] prefs)
	{		
		if(!clauseTable.getSelectionModel().isSelectionEmpty())
			stopEditing();
		
		// Old rows are removed from the bottom up so that the remaining indexes stay valid.
		for( int i = clauseTableModel.getRowCount() - 1; i >= 0; i--)
				clauseTableModel.removeRow(i);
		
		if(prefs == null || prefs.length == 0)
			return ;
		
		// Loading stops at the first null or empty entry, so with input {"3:=:*:1", "", "1"} only
		// the first row is added.
		for(int i=0;i < prefs.length; i++)
		{
			if(prefs[i] != null && prefs[i].toString().length() != 0)
			{
				String[] data = parsingPreference(prefs[i]);
				clauseTableModel.addRow(data);
			}
			else
			{
				return ;
			}
		}
	}
	/**
	 * Turns one preference into four cell values. For example, "3:=:*:1" becomes released, "=",
	 * the any-status label and "1". A non-numeric first field throws NumberFormatException, an
	 * unknown code leaves cell 0 null, missing fields stay null, and fields after the fourth are
	 * ignored.
	 */
	private String[] parsingPreference(String pref)
	{
		String[] data = new String[4];
		// StringTokenizer returns no empty tokens, so adjacent colons count as one separator.
		StringTokenizer tokenizer = new StringTokenizer(pref,":");
		int k = 0;
		while(tokenizer.hasMoreTokens()){
			String token = tokenizer.nextToken();
			if(k==0){
				Integer index  = new Integer(token);
				switch(index.intValue()){
					case WORKING:
						data[k] = working;
						break;
					case PROCESS:
						data[k] = inprocess;
						break;
					case RELEASED:
						data[k] = released;
						break;
					case CONFIGURED:
						data[k] = configured;
						break;
					default:
						break;
				}
			}
			else if(k<data.length)
			{
				if(token == null || token.length() ==0){
					data[k] = "";
				}
				else if(token.equals("*")){
					data[k] = r.getString("anyStatus");
				}
				else {
					data[k]=token;
				}
			}
			else
			{
				break;
			}
			k++;
		}
		return data;
	}
	/**
	 * Returns the choices for a row's condition cell: revision rules for configured, release
	 * statuses for released, and an empty vector for any other rule.
	 */
	private Vector getValidConditions(int selectedRow)
	{
		Vector validList = new Vector();
		String operator = (String)clauseTable.getValueAt(selectedRow,0);
		if(operator.equals(configured))
		{
			validList = Utilities.convertArrayToVector(revRules);	
		}
		else if(operator.equals(released))
		{
			validList = Utilities.convertArrayToVector(releaseStatuses);	
		}
		return validList;
	}
	/**
	 * Builds a combo-box editor with up to six visible rows that opens on a double click, and a
	 * renderer that carries the column tooltip and follows the enabled state.
	 */
	private void setColumnEditor(TableColumn col,Object[] list,String tooltip){
		JComboBox c;
		if(list!=null){
			 c = new JComboBox(list);
		}
		else{
			c = new JComboBox();
		}
	    c.setMaximumRowCount(6);
	    DefaultCellEditor editor = new DefaultCellEditor(c);
	    editor.setClickCountToStart(2);
		col.setCellEditor(editor);
	    DisplayRuleTableCellRenderer tRenderer = new DisplayRuleTableCellRenderer();
	    tRenderer.setToolTipText(tooltip);
	    col.setCellRenderer(tRenderer);
	    TableCellRenderer tc = col.getHeaderRenderer();
	    if(tc instanceof DefaultTableCellRenderer){
	        ((DefaultTableCellRenderer)tc).setToolTipText(r.getString("choice.TIP"));        		
	    }
	}
	private void addClauses(){
		// A new clause defaults to working with blank relation, condition and limit, which is a
		// valid combination for that rule.
		Object[] newRow = {working," "," "," "}; 
		clauseTableModel.addRow(newRow);
      	int size = clauseTable.getRowCount()-1;
        // The new last row is selected and scrolled into view before the edit is committed and the
        // owner notified.
        clauseTable.getSelectionModel().setSelectionInterval(size,size);
        clauseTable.scrollRectToVisible(clauseTable.getCellRect(size, 0, true));
        stopEditing();
        validateButtons(false);
        panel.changePrefVector();	
    }
	/**
	 * Calls stopCellEditing on every column editor, then editingStopped on the table so that any
	 * open editor component is removed.
	 */
	public void stopEditing(){
        int colLength = clauseTable.getColumnCount();
        for(int i=0;i<colLength;i++){
            if(clauseTable.getColumnModel().getColumn(i).getCellEditor()!=null)
                clauseTable.getColumnModel().getColumn(i).getCellEditor().stopCellEditing();
        }
        clauseTable.editingStopped(null);
        clauseTable.revalidate();
	}
	/**
	 * Returns the live model, so callers see the current rows and any change they make shows up in
	 * the table.
	 */
	public DefaultTableModel getTableModel()
	{
		return clauseTableModel;
	}
	private JButton createButton(ImageIcon icon,String toolTip){
        JButton button=new JButton(icon);
        button.setMargin(new Insets(0,0,0,0));
        button.setFocusPainted(false);
        button.setEnabled(true);
        button.setToolTipText(toolTip);
        return button;
    }
	/**
	 * Moves every selected row one step in the given direction, where -1 means up and 1 means
	 * down, keeping each contiguous block of selected rows together.
	 */
	private void processMoveRequest(int dir){
		ListSelectionModel selModel = clauseTable.getSelectionModel();
		if(!selModel.isSelectionEmpty()){
			int rowCount = clauseTableModel.getRowCount();
			int[] selected = clauseTable.getSelectedRows();
			int selectedCount = selected.length;
			if(selectedCount<=0)//no rows, abort
				return;
			// The selected rows are split into contiguous runs; for example, selection {1,2,5}
			// gives starts {1,5} and ends {2,5}.
			Vector startSet = new Vector();
			Vector endSet = new Vector();
			startSet.add(new Integer(selected[0]));//set the start
			for(int i=1;i< selectedCount;i++){
				if((selected[i]-1)!=selected[i-1]){//discontinuation occured
					startSet.add(new Integer(selected[i]));
					endSet.add(new Integer(selected[i-1]));//set the end for the previous
				}
			}
			endSet.add(new Integer(selected[selectedCount-1]));//set the end of the last
			int length = startSet.size();
			if(dir==-1){//checks if it is moving up
				// Runs are moved from the top down; a run already starting at row 0 stays put.
				// Moving run [1,2] up shifts row 1 to 0 and then row 2 to 1, which pushes the
				// unselected old row 0 down to row 2.
				for(int i=0;i<length;i++){
					int startIndex = ((Integer)startSet.elementAt(i)).intValue();
               		int endIndex = ((Integer)endSet.elementAt(i)).intValue();
               		int newIndex = startIndex-1;
               		if(newIndex>=0){
               			// The run's selection is removed before the rows move and added again at
               			// the shifted indexes, so the selection follows the moved rows.
               			selModel.removeSelectionInterval(startIndex,endIndex);
                    	for(int j=startIndex;j<=endIndex;j++){
         				   clauseTableModel.moveRow(j,j,j-1);
                        }
                    	selModel.addSelectionInterval(startIndex-1,endIndex-1);
	                    clauseTable.scrollRectToVisible(clauseTable.getCellRect(newIndex, 0, true));
               		}
				}
			}
			else{//if it is moving down
				// Moving down handles runs from the bottom up, row by row from each run's end, and
				// skips a run whose last row is already the table's last row.
				for(int i=length-1;i>=0;i--){
					int startIndex = ((Integer)startSet.elementAt(i)).intValue();
               		int endIndex = ((Integer)endSet.elementAt(i)).intValue();
               		int newIndex = startIndex+1;
               		if((endIndex+1) < rowCount){
	               		selModel.removeSelectionInterval(startIndex,endIndex);
	                	for(int j=endIndex;j>=startIndex;j--){
	         				clauseTableModel.moveRow(j,j,j+1);
	                    } 
	               		selModel.addSelectionInterval(newIndex,endIndex+1);
	               		clauseTable.scrollRectToVisible(clauseTable.getCellRect(endIndex+1, 0, true));
	               	}
				}
			}
			// Every move, even one that shifted nothing, ends by committing edits, refreshing the
			// buttons and notifying the owner.
			stopEditing();
			validateButtons(false);
			panel.changePrefVector();	
		}
    }
	public void removeAllClauses(){
		stopEditing();
		// Rows are removed from the last index down so that lower indexes do not shift while
		// deleting.
		for( int i = clauseTableModel.getRowCount() - 1; i >= 0; --i)
	    	 clauseTableModel.removeRow(i);
		validateButtons(false);
		panel.changePrefVector();
	}
	/**
	 * Resets columns 1 to 3 of row i after its rule changes. isRelease true means released, false
	 * means configured, and null means working or in-process.
	 */
	private void setConditionTypes(Boolean isRelease,int i){
		stopEditing();
		conditionEditor.removeAllItems();
		if(isRelease!=null){	
			if(isRelease.booleanValue())
			{				
				if(releaseStatuses != null)
				{
					for(int j=0;j<releaseStatuses.length;j++)
						conditionEditor.addItem(releaseStatuses[j].toString());
					
					conditionEditor.addItem(r.getString("anyStatus"));
					conditionEditor.revalidate();
				}
				// Released rows get the first relation choice; in the constructor's list that is
				// EQUAL.
				Object logic = logicEditor.getItemAt(0);
				clauseTableModel.setValueAt(logic,i,1);
			}
			else
			{
				if(revRules != null)
				{
					for(int j=0;j<revRules.length;j++)
						conditionEditor.addItem(revRules[j].toString());
					conditionEditor.revalidate();
				}
				// Configured rows have no relation and a limit of "1".
				clauseTableModel.setValueAt(" ",i,1);
				clauseTableModel.setValueAt("1",i,3);
			}
			// The condition becomes the combo's first item, which is null when the matching list
			// has not been loaded yet.
			Object firstCondition = conditionEditor.getItemAt(0);
			clauseTableModel.setValueAt(firstCondition,i,2);
		}
		else //working,inprocess
		{
			// Working and in-process rows keep their limit but lose relation and condition.
			clauseTableModel.setValueAt(" ",i,2);
			clauseTableModel.setValueAt(" ",i,1);
		}
	}
	private void processRemoveRequest(){
		ListSelectionModel selModel = clauseTable.getSelectionModel();
		if(!selModel.isSelectionEmpty()){
	  	 	stopEditing();
	  	 	int startIndex = selModel.getMinSelectionIndex();
	  	 	int endIndex   = selModel.getMaxSelectionIndex();
	  	 	// Selected rows are removed from the highest index down, and a row between min and max
	  	 	// that is not selected is kept.
	  	 	for(int i=endIndex;i>=startIndex;i--){
	  	 		if(selModel.isSelectedIndex(i)){
	  	 			clauseTableModel.removeRow(i);
	  	 		}
	  	 	}
	  	 	// The selection moves to the old highest index, clamped to the new last row. For
	  	 	// example, with five rows and rows 1 and 3 removed, three rows remain and row 2 is
	  	 	// selected.
	  	 	int selectRow = endIndex;  	 	
	  	 	int totalRows = clauseTableModel.getRowCount();
	  	 	if(selectRow >= totalRows){
	  	 		selectRow = totalRows-1;
	  	 	}
	  	 	if(selectRow>=0 && selectRow < totalRows){
	  	 		selModel.setSelectionInterval(selectRow,selectRow);
	            clauseTable.scrollRectToVisible(clauseTable.getCellRect(selectRow, 0, true));  
	  	 	}
    		validateButtons(false); 
        	panel.changePrefVector();	
    	}  
    }
	
	/**
	 * Draws cells greyed out and without a focus border while the panel is disabled.
	 */
	private class DisplayRuleTableCellRenderer extends DefaultTableCellRenderer{
		public DisplayRuleTableCellRenderer()
		{
			super();
		}
		public Component getTableCellRendererComponent(JTable table, Object value, 
                boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component c ;
			if(!status){
				c = super.getTableCellRendererComponent(table, value,isSelected, false, row, column);
			}
			else{
				c = super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
			}
			c.setEnabled(status);                                                               
			return c;
		}
	}
}
