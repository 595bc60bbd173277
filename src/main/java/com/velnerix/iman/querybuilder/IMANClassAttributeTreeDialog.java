/*
 * Shows a modal dialog in which the user picks a class and then one of its attributes, which goes
 * to an IMANAttributeTreePanel. Choosing a class with the selection button queues
 * startBuildTreeOperation. That operation runs buildTree, which replaces the tree root and queues
 * a second operation, specializeAttributeTree, to refresh the referenced classes and add
 * relation-type nodes. The tree filter keeps only some attribute types, using referencedClass for
 * one of them. OK or a double-click stores selectedNode and calls selectCallback. selectedClass
 * records the last class built, and setReferencedClass uses it to rebuild the tree when the filter
 * class changes.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.common.pomclassattributetree.POMAttributeTree;
import com.velnerix.iman.common.pomclassattributetree.POMClassAttributeTreeNode;
import com.velnerix.iman.common.pomclasstree.POMClassSelectionButton;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANICSClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A POM tree of attributes.
 * <P>
 */
//============================================================================

public class IMANClassAttributeTreeDialog extends JDialog {

protected Registry appReg;

protected IMANSession session;
/**
 * referencedClass is read by the tree filter for attributes of type 2009.
 */
protected IMANClass referencedClass;
protected JTree containerTree;
protected POMClassAttributeTreeNode selectedNode;
protected POMClassSelectionButton selectClassButton;
protected IMANAttributeTreePanel treePanel;

/**
 * selectedClass is set only when a queued build runs, not when the class is picked.
 */
protected IMANClass selectedClass;

// Constructor

public IMANClassAttributeTreeDialog( IMANSession session, Registry appReg, 
	IMANAttributeTreePanel treePanel, IMANClass referencedClass )
{
	this.session 			= session;
	this.appReg 			= appReg;
	this.treePanel 			= treePanel;
	this.referencedClass	= referencedClass;

	// The dialog is always built modal.
	initialize(true);
}

// Initialize the Dialog

private void initialize (boolean modal)
{
	setDefaultCloseOperation( DISPOSE_ON_CLOSE );

	// The wait cursor covers construction and is reset once the layout is assembled.
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	setTitle(appReg.getString("ClassAttrSelectionDialog.TITLE"));
	setModal(modal);

	JPanel class_section = new JPanel(new VerticalLayout());

	JPanel classPanel = new JPanel (new HorizontalLayout());
	JLabel classLabel = new JLabel (appReg.getString("searchClassLabel"));

	setUpClassButtonNoApp(); //search
		
	classPanel.add( "left.nobind", classLabel );
	classPanel.add( "left.nobind", selectClassButton );

	class_section.add ("top", classPanel);

	// Add a tree panel to the main class panel
	containerTree = createTree( session );
	addTreeListeners();

	class_section.add( "unbound", new JScrollPane(containerTree) );

	JButton okButton = new JButton(appReg.getString("ok"));
	okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
	okButton.addActionListener( new ActionListener()
    {
     	public void actionPerformed( ActionEvent e )
        {
			// With nothing selected, OK behaves like Cancel.
			if( containerTree.getSelectionCount() <= 0 )
            {
				//Choose to ignore problem and cancel instead
				setVisible( false );
				if (getDefaultCloseOperation() == DISPOSE_ON_CLOSE)
					dispose();
				return;		
			}

            TreePath path = containerTree.getSelectionPath();
            selectedNode = (POMClassAttributeTreeNode)path.getLastPathComponent();
            // The result of selectCallback is ignored here, so OK on the root node closes the
            // dialog without passing anything to the panel.
            selectCallback ();

            setVisible( false );
			if (getDefaultCloseOperation() == DISPOSE_ON_CLOSE)
				dispose();
		}
	});
				
	JButton cancelButton = new JButton(appReg.getString("cancel"));
	cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
	cancelButton.addActionListener( new ActionListener()
    {
     	public void actionPerformed( ActionEvent e )
		{
            setVisible( false );
            if (getDefaultCloseOperation() == DISPOSE_ON_CLOSE)
				dispose();
        }
	});				

	JPanel buttonPanel = new JPanel(new ButtonLayout());
	buttonPanel.add(okButton);
	buttonPanel.add(cancelButton);

	class_section.add( "bottom.bind", buttonPanel );

	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	// Display everything
	getContentPane().add( class_section, BorderLayout.CENTER );
	
	class_section.setPreferredSize( new Dimension( 450, 400));

	pack();
	validate();
	UIUtilities.centerToScreen( this );

}

private void setUpClassButtonNoApp()
{
	selectClassButton = new POMClassSelectionButton( session )
	{
		public void beforePopupWindowGoesDown()
		{
			IMANClass imancNew = getSelectedClass();
			if( imancNew != null )
			{
				setText( imancNew.toString() );
				validate();
				repaint();
				// The tree is rebuilt only when the picked class differs by identity from the last
				// class built.
				if( imancNew != IMANClassAttributeTreeDialog.this.selectedClass )
					startBuildTreeOperation( imancNew );
			}
			
			setReadyMessage();
		}
	};
	selectClassButton.setAddICSClassMode( 1 );
}

public JTree createTree(IMANSession session) 
{
	POMAttributeTree tree =
		new POMAttributeTree( this.session, 1024 )
		{
            // The filter keeps type 2009 only when its referenced class is referencedClass itself
            // or isDescendant reports true against it. It always keeps types 2010, 2011, 2014 and
            // 2015 and drops every other type.
            public boolean attributeOkToAdd( IMANAttribute attr )
            {
                boolean addIt = false;
               
                switch( attr.getAttributeType() )
                {
                    case 2009:
                        //only add when it references the referenced class or one of its descendants
                        IMANClass refClass = attr.getAttributeLogicalReferencedClass();
                		if( refClass == IMANClassAttributeTreeDialog.this.referencedClass || 
            				( refClass != null && refClass.isDescendant( IMANClassAttributeTreeDialog.this.referencedClass ) ) )
            			{
            				addIt = true;
            			}
                        break;
                    case 2010:
                    case 2011:
                    case 2014:
                    case 2015:
                        addIt = true;
                        break;
                    default:
                        addIt = false;
                        break;
                }
                return addIt;
            }

        };
	tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	tree.setRowHeight( -1 ); //auto when required 
	POMClassAttributeTreeNode rootNode = new POMClassAttributeTreeNode( "" ); // no selected class yet
	tree.setModel(new DefaultTreeModel(rootNode));
	return tree;
}

// Add listeners to the tree panel

private void addTreeListeners() {

	containerTree.addMouseListener( new MouseAdapter() {

		public void mouseClicked (MouseEvent me)
		{
			int clickCount = me.getClickCount();

			// Single clicks only select; a double-click acts on the current selection.
			if( clickCount <= 1 )
				return;

			JTree tree = (JTree)me.getSource();

			TreePath path = tree.getSelectionPath();

			if( path == null )
				return;

			selectedNode = (POMClassAttributeTreeNode)path.getLastPathComponent();
			// The dialog closes only when selectCallback accepts the node, that is, for anything
			// but the root.
			if( selectCallback() ) //Double click if a defining attribute
			{
	            setVisible( false );
				if (getDefaultCloseOperation() == DISPOSE_ON_CLOSE)
					dispose();
			}

		}
	});
}

public void startBuildTreeOperation( IMANClass imanc )
{
	// A null class clears the tree, leaving an empty root.
	IMANClass selClass = imanc;	//may also be null
	
	String className = "";
	if( selClass != null )
		className = selClass.toString();
		
	session.queueOperation( new AbstractAIFOperation( appReg.getString("builTree.MESSAGE") + className ) 
	{
		public void executeOperation() throws Exception 
		{
			// selectedClass is updated only after buildTree returns, so the rebuild check compares
			// against the last completed build.
			buildTree( selClass );

			selectedClass = selClass;
			session.setReadyStatus();
		}
	});
}

private void buildTree( IMANClass imanc ) 
{
	if( imanc == null ) //Clear the view
	{
		POMClassAttributeTreeNode rootNode = new POMClassAttributeTreeNode( "" ); // no selected class yet
		containerTree.setModel(new DefaultTreeModel(rootNode));
	}
	else	
	{
    	final IMANClass classCmp = imanc;
		
		// Both display modes come from the tree panel and default to false when there is none.
		boolean currentClassAttrMode = false;
		if( treePanel != null && treePanel instanceof IMANAttributeTreePanel )
			currentClassAttrMode = treePanel.getClassAttributeMode();
			
		boolean showIdent = false;
		if( treePanel != null && treePanel instanceof IMANAttributeTreePanel )
			showIdent = treePanel.getAttributeNameMode();

		((POMAttributeTree)containerTree).setRoot( classCmp, currentClassAttrMode, showIdent );

		// The root is read after setRoot has installed the new model, so the queued specialization
		// works on the new tree.
		final POMClassAttributeTreeNode rootNode = (POMClassAttributeTreeNode)((DefaultTreeModel)containerTree.getModel()).getRoot();
	
		// Specialize the new tree in a separate operation
		session.queueOperation( new AbstractAIFOperation( appReg.getString("builTree.MESSAGE") + classCmp.toString()) 
		{
			public void executeOperation() throws Exception
			{
				specializeAttributeTree(rootNode, classCmp);
				session.setReadyStatus();
			}
		});


    }
}

/**
 * Sets each direct child's referenced class from its attribute. For classes that are not
 * IMANICSClass, it adds one node of attribute type 2015 per relation type of the class. An
 * IMANException is shown in a message box; the tree is then not reloaded.
 */
public void specializeAttributeTree ( POMClassAttributeTreeNode parentNode, IMANClass classCmp )
{
	try
	{
        //update the referenced class of the existing attribute nodes
	    DefaultTreeModel model = (DefaultTreeModel)containerTree.getModel();
		
		int len = model.getChildCount( parentNode ); 
		POMClassAttributeTreeNode child;
		IMANAttribute attr;
		for( int i = 0; i < len; i++ )
		{
			child = (POMClassAttributeTreeNode)model.getChild( parentNode, i );
			attr = child.getIMANAttribute();
			// Only the root's direct children are updated here, not deeper nodes.
			child.setReferencedClass( attr.getAttributeLogicalReferencedClass() ); 
		}
			
		//add the relation types of the class
		if( ! (classCmp instanceof IMANICSClass ) )
		{
			IMANComponentType[] relationTypes = session.getTypeService().getTypeComponent( classCmp.getClassName() ).getRelationTypes(); 
			IMANTextService txtService = session.getTextService();
			IMANAttribute newattr = null;
			POMClassAttributeTreeNode newNode = null;

			for ( int i = 0; i < relationTypes.length; i++ )
			{
				// Add each relation type as a node
				String typeName = relationTypes[i].getTypeName();
				// the master form of an ItemRevision is the revision master form
				if( typeName.equals("IMAN_master_form") && classCmp.getClassName().equals("ItemRevision") )
				{
					// For ItemRevision the master form relation is shown under a separate type
					// name.
					typeName = "IMAN_master_form_rev";
				}
				newattr = new IMANAttribute ( classCmp,
						typeName,
						txtService.getTextValue( typeName ),
						2015,
						0, null, null, 1, 0 );

				newNode = new POMClassAttributeTreeNode( newattr ) ;
				// Adding nodes straight to the node fires no model events, so the model.reload
				// below is needed to show them.
				parentNode.add( newNode );
			}

		}
		//reload into place
        model.reload();  
		containerTree.validate();
		containerTree.repaint();

	}
	catch( IMANException iex )
	{
		MessageBox.post( iex );
	}
}



/**
 * Returns false for the root node. For any other node it passes the node's user object, cast to
 * IMANAttribute, to the panel when there is one, and returns true even without a panel.
 */
protected boolean selectCallback()
{
	//Pass the selected attribute to the panel if it is not the root
	POMClassAttributeTreeNode rootNode = (POMClassAttributeTreeNode)
			(((DefaultTreeModel)containerTree.getModel()).getRoot());
	if( selectedNode != rootNode )
	{
		if( treePanel != null )
			{
				IMANAttribute attr = (IMANAttribute)selectedNode.getUserObject();
				treePanel.setReferencedByAttribute( attr );
			}
		return true;
	}
	else return false;
}

/**
 * Is used to set and update the referenced class for this dialog.
 * @param imanc The IMANClass object to be referenced.
 * @param forceRebuild IF TRUE a rebuild is forced
 */
public void setReferencedClass( IMANClass imanc, boolean forceRebuild )
{
	// Nothing is rebuilt until a class has been built once; the rebuild reuses the class already
	// shown, because only the filter class has changed.
	if( selectedClass != null )
	{
		if( referencedClass != imanc || forceRebuild )
			startBuildTreeOperation( selectedClass );
	}

	// The rebuild above is queued before this assignment, so the filter sees the new class only if
	// the queued operation runs after this method returns.
	referencedClass = imanc;

}


}
