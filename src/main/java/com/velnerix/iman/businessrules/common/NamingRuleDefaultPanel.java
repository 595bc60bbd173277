/*
 * Hosts the attach-rules view of a NamingRuleTree and builds it lazily. The first call to
 * madeVisible(true) queues an operation on the session. That operation initializes the tree and
 * places its attach component in the center, showing a status message and a wait cursor meanwhile.
 * A listener on the operation revalidates and repaints the panel when it ends, so the newly added
 * component is laid out. refreshNode reloads the tree's selected node by collapsing and
 * re-expanding it.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Cursor;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public class NamingRuleDefaultPanel extends JPanel
{
	private AbstractAIFUIApplication app;
	private Registry reg;
	private IMANSession session;
	private NamingRuleTree tree;
	/**
	 * Set only after constructPanel succeeds, so a failed build leaves it false and the next
	 * madeVisible(true) tries again.
	 */
	private boolean constructed;

	/**
	Create panel
	*/
	public NamingRuleDefaultPanel( AbstractAIFUIApplication a )
	{
		super( new BorderLayout() );
		constructed = false;
		app = a;

		session = (IMANSession)app.getSession();
		// This constructor builds its own tree with no parent frame and storeData set to true; the
		// other constructor shares a tree supplied by the caller.
		tree = new NamingRuleTree( null, session, true );
		reg = Registry.getRegistry( this );
	}
	
	
	public NamingRuleDefaultPanel( AbstractAIFUIApplication a, IMANSession session, NamingRuleTree tree )	 {
	    super( new BorderLayout() );
		constructed = false;
		app = a;
		this.tree = tree;


		this.session = session;
		reg = Registry.getRegistry( this );
		
	}

	public void madeVisible( boolean vis )
	{
		if ( vis && !constructed )
		{
			AbstractAIFOperation operation = new AbstractAIFOperation()
			{
				public void executeOperation()
				{
					// Checked again here because several madeVisible calls can queue operations
					// before the first one runs; later runs return without adding a second
					// component.
					if ( constructed ) return;
					try
					{
						String status = reg.getString( "startNRRuleAppStatus.MSG", "Loading Naming Rule application ..." );
						session.setStatus( status );
						setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
						constructPanel();
						constructed = true;
					}
					catch ( Exception ex )
					{
						MessageBox.post( app.getDesktop(), ex );
					}
					// Runs after both success and failure, so the cursor and status are always
					// restored once the operation gets past the check above.
					setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					session.setStatus( null );
				}
			};
			operation.addOperationListener( new InterfaceAIFOperationListener()
											{
												public void startOperation( String str )
												{}

												public void endOperation()
												{
													NamingRuleDefaultPanel.this.revalidate();
													NamingRuleDefaultPanel.this.repaint();
												}
											} );
			session.queueOperation( operation );
		}
	}

	private void constructPanel()
	{
        
        tree.initializeTree();
		// The "Center" constraint of the BorderLayout set in the constructors makes the attach
		// component fill the panel.
		add( "Center", tree.getAttachRulesUIComponent() );
	}

	public void refreshNode()
	{
		NamingRuleTreeNode rtn = ( tree == null ) ? null : (NamingRuleTreeNode)tree.getSelectedNode();
		if ( rtn != null && tree != null )
		{
			// Collapsing and then expanding through the tree's own expandNode makes the node show
			// its current children.
			TreePath tp = tree.getPathForNode( rtn );
			if ( tp != null )
			{
				tree.collapsePath( tp );
				tree.expandNode( rtn );
			}
		}
	}
    

}
