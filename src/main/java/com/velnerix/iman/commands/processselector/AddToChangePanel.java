/*
 * Panel for finding engineering changes and browsing them beside chosen components. A search form
 * lists every ChangeTypeData instance in a combo, and its button calls findByType on the
 * EngineeringChange type and appends the hits to a table. Clicking a table row makes the first
 * selected hit the root of the right tree, while the left tree shows the components of the given
 * row contexts at its top level. The panel listens for session component events and refreshes the
 * right tree on each batch, with addNotify and removeNotify keeping that registration in step with
 * display.
 */
package com.velnerix.iman.commands.processselector;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentChangeTypeType;
import com.velnerix.iman.kernel.IMANComponentEngineeringChangeType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

class AddToChangePanel extends JPanel implements InterfaceAIFComponentEventListener{

	private	JLabel			typeLabel		= null;
	private	JLabel			idLabel			= null;
	private	JLabel			nameLabel		= null;
	public	JPanel			searchPanel		= null; // searchPanel for the Search By
	private	JComboBox<Object>	typeCombo	= null;
	private	JTextField		idField			= null;
	private	JTextField		nameField		= null;
	private	JButton			searchButton	= null;
	private	IMANTable		searchTable		= null;

	public	JSplitPane		topPane			= null;
	public	JSplitPane		bottomPane		= null;
	public	JScrollPane		tableScrollPane	= null;
	public	JScrollPane		leftScrollPane	= null;
	public	JScrollPane		rightScrollPane	= null;
	public	JSplitPane		mainPanel		= null;
	private	IMANTree		leftTree		= null;
	private	IMANTree		rightTree		= null;
	
	private AIFComponentContext[]	selectedRowContexts = null;   
	protected Registry r = null;
	private IMANSession session = null;
	/**
	 * True from the start because the constructor registers the listener; it stops addNotify from
	 * registering twice and lets removeNotify unregister just once.
	 */
	private boolean listening = true;
	
	/**
	 * selectedRowContexts feeds the left tree's top level, and the session supplies the type
	 * lookups and the event registration.
	 */
	AddToChangePanel(IMANSession session, InterfaceAIFComponent rightRoot,AIFComponentContext[] selectedRowContexts) {

		
		r = Registry.getRegistry(this);
		
		this.selectedRowContexts = selectedRowContexts;
		this.session = session;
		
		searchPanel = new JPanel();
		// With a null layout each child shows only through the absolute setBounds calls below, so
		// an added control also needs its own bounds.
		searchPanel.setLayout(null);
		
		typeLabel	= new JLabel( r.getString( "Type" ) );
		idLabel		= new JLabel( r.getString( "Id" ) );
		nameLabel	= new JLabel( r.getString( "Name" ) );
		typeCombo	= new JComboBox<Object>();
		// The combo lists every ChangeTypeData instance. On failure it stays empty, and a search
		// then fails on the null selection; that exception is shown to the user.
		try{
			IMANComponent		changeTypes[] = null;
			IMANComponentChangeTypeType	changeTypeType = (IMANComponentChangeTypeType)session.getTypeComponent("ChangeTypeData");
			
			changeTypes = changeTypeType.extent();
						
			for(int i=0; i<changeTypes.length; i++)
			{
				// The component objects themselves are the items; a search later passes the
				// selected item's toString as the type name.
				typeCombo.addItem((changeTypes[i]));
			}
		}catch(Exception e){
			MessageBox.post(e);
		}
		idField		= new JTextField(10);
		nameField	= new JTextField(10);
		searchButton= new JButton(r.getString("SearchButton"));

		typeLabel.setBounds(30,  10,  50,  20);
		typeCombo.setBounds(80,  10,  150, 20);
		idLabel.setBounds(30,  40,  50,  20);
		idField.setBounds(80,  40,  150, 20);
		nameLabel.setBounds(30,  70,  50,  20);
		nameField.setBounds(80,  70,  150, 20);
		searchButton.setBounds(85, 130, 70,  20);
		
		searchPanel.add(typeLabel);
		searchPanel.add(typeCombo);
		searchPanel.add(idLabel);
		searchPanel.add(idField);
		searchPanel.add(nameLabel);
		searchPanel.add(nameField);
		searchPanel.add(searchButton);
		
		String searchTableColumnNames[] = 
		{
			"object_string",
			"object_type",
			"object_desc",
			"owning_user",
			"owning_group",
			"checked_out",
			"last_mod_date",
			"release_status_list",
			"protection"
		};
			
		//TC Table for search
		searchTable = new IMANTable(searchTableColumnNames);
		// With auto resize off the columns keep their widths, and the horizontal scroll bar set
		// below appears when they exceed the view.
		searchTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);


		// Registered here, which matches the initial listening value; removeNotify undoes it.
		session.addAIFComponentEventListener( this );
		tableScrollPane = new JScrollPane(searchTable,  
										  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
										  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED	); 
		
		topPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,  true,  searchPanel,  tableScrollPane); 
		// 250 pixels clears the search form, whose widest fields end at x = 80 + 150 = 230.
		topPane.setDividerLocation(250); 

		IMANTreeCellRenderer treeCellRenderer = null;

		//TC JTree
		leftTree = new IMANTree(  r.getString( "LeftTree" ),  session,  true,  true )
		{
			public Object[] getChildren( AIFTreeNode node )
		    {
				// Level 0 is the root: its children are the components of the row contexts in
				// their given order, or null when none were given. Deeper nodes use the default
				// expansion.
				if( node.getLevel() == 0 )
		    	{
		    		if (selectedRowContexts != null && selectedRowContexts.length > 0)
		    		{
		    			IMANComponent itemrevs[] = new IMANComponent[selectedRowContexts.length];
		    			
						for(int i=0; i<selectedRowContexts.length; i++)
						{
							itemrevs[i] = (IMANComponent) selectedRowContexts[i].getComponent();
						}
						return itemrevs;
		    		}
		    		else
		    		{
		    			return null;
		    		}
		    	}
		        else
		        {
		        	return super.getChildren( node );
		        }
		    }
		};
		treeCellRenderer = new IMANTreeCellRenderer(){
				protected String getNodeText(TreeNode value) {		
					return super.getNodeText(value);
				}
			};
		leftTree.setCellRenderer(treeCellRenderer);

		//TC JTree
		rightTree = new IMANTree()
		{
			public Object[] getChildren( AIFTreeNode node )
		    {
		        	return super.getChildren( node );
		    }
		};
		
		leftScrollPane = new JScrollPane(leftTree);
		rightScrollPane = new JScrollPane(rightTree);

		bottomPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,  true,  leftScrollPane,  rightScrollPane); 
		bottomPane.setDividerLocation(250); 

		mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT,  true,  topPane,  bottomPane); 
		// 200 pixels leaves room for the search form, whose lowest control, the search button,
		// ends at y = 130 + 20 = 150.
		mainPanel.setDividerLocation(200); 
	
		this.setLayout(new BorderLayout());
		this.add(mainPanel,BorderLayout.CENTER);
		
	final JButton fsearchButton = searchButton;

	// engchgType stays null if the lookup fails. Each search then throws, and the exception is
	// shown to the user.
	IMANComponentEngineeringChangeType	engchgType = null;
	try{
		engchgType = (IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange");
	}catch(IMANException e) {
		MessageBox.post(e);
		}
	// A final copy is needed because engchgType is assigned twice and so can't be captured by the
	// listener below.
	final IMANComponentEngineeringChangeType engChangeType = engchgType;

	searchButton.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e){
				// The wait cursor is reset after the catch, so a failed search also restores the
				// normal cursor.
				fsearchButton.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				IMANComponentItemRevision rs[] = null;
				try{
					// Hits are only appended, never cleared here, so repeated searches stack their
					// rows in the table.
					rs = engChangeType.findByType(typeCombo.getSelectedItem().toString(), idField.getText(), nameField.getText());
					for(int i=0; i<rs.length; i++)
					{		
						searchTable.addRow(rs[i]);
					}
				}catch(Exception ex){
					MessageBox.post(ex);
				}
				fsearchButton.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		    }
		});

		searchTable.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
           		 InterfaceAIFComponent[] selections = searchTable.getSelectedComponents();
           		 // Clicking without a selected row leaves the right tree unchanged
           		 if (selections == null || selections.length == 0)
           			 return;
		       	 // Only the first selected component becomes the right tree's root; any other
		       	 // selected rows are ignored.
		       	 IMANComponent tc = (IMANComponent) selections[0];
           		 rightTree.setRoot(new AIFTreeNode(tc));
           		 rightTree.setPopupMenuEnabled(true);
		    }
		});
	}

	public void addNotify()
	{
		super.addNotify();
		// Registers again only after removeNotify has unregistered, such as when the panel is
		// shown again after being removed.
		if (!listening)
		{
			session.addAIFComponentEventListener( this );
			listening = true;
		}
	}

	public void removeNotify()
	{
		super.removeNotify();
		if (listening)
		{
			session.removeAIFComponentEventListener( this );
			listening = false;
		}
	}

	public void processComponentEvents(AIFComponentEvent[] events)
	{
		// Every batch refreshes the whole right tree, whatever components changed; the left tree
		// isn't refreshed here.
		rightTree.refresh();
	}
}
