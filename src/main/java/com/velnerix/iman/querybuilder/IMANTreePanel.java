/*
 * Hosts a scroll-wrapped tree built by a subclass, plus a popup button for display settings, and
 * rebuilds the tree whenever those settings or the selected class change. The constructors store
 * the session and registry and then call initialize, which asks the subclass's createTree for the
 * tree, so createTree runs before any subclass field initializers. Rebuilds go through
 * startBuildTreeOperation, which queues a session operation that calls the subclass's buildTree
 * and then marks the session ready. The popup's radio buttons, the public setters and the queued
 * operations all share allAttrsFlag, realNameFlag and currentClass.
 */
package com.velnerix.iman.querybuilder;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

public abstract class IMANTreePanel
extends JPanel
{
	protected JTree containerTree;
	protected Registry appReg;
	protected IMANSession session;
	protected JTable clauseTable = null;
	static final int DOUBLE_CLICK = 2;
	/**
	 * Class whose tree is shown; startBuildTreeOperation(Object) sets it once its queued build has
	 * run, and it stays null until then.
	 */
	protected Object currentClass = null;
	protected boolean allAttrsFlag = false;
	protected AbstractAIFUIApplication app;
	protected boolean realNameFlag = false;
	protected DisplaySettingsButton displaySettingsButton;

	public IMANTreePanel( AbstractAIFUIApplication app, JTable clauseTable )
	{
		appReg = app.getRegistry();
		session = (IMANSession)app.getSession();
		this.app = app;
		this.clauseTable = clauseTable;
		initialize();
	}

	/**
	 * Unlike the application constructor, this one leaves app null.
	 */
	public IMANTreePanel( IMANSession session, JTable clauseTable, Registry appReg )
	{
		this.session = session;
		this.appReg = appReg;
		this.clauseTable = clauseTable;
		initialize();
	}
	/**
	 * Called from initialize during construction, so an implementation can use the session
	 * argument but not fields that its own class sets in its constructor.
	 */
	abstract JTree createTree( IMANSession session );

	public void initialize()
	{
		containerTree = createTree( session );
		JScrollPane pane = new JScrollPane(containerTree );

		setLayout( new BorderLayout() );
		// The button must exist before the attribute-mode setters run, since they call into it.
		displaySettingsButton = new DisplaySettingsButton( appReg.getString( "displaySettings.TITLE" ) );

		JPanel panel = new JPanel( new VerticalLayout( 10, 2, 2, 2, 2 ) );
		panel.add( "top.nobind.right", displaySettingsButton );
		panel.add( "unbound", pane );
		add( panel, BorderLayout.CENTER );
	}

	abstract String getSelectedNode();

	public JTree getContainerTree()
	{
		return containerTree;
	}

	public boolean getClassAttributeMode()
	{
		return allAttrsFlag;
	}

	/**
	 * Same as setClassAttributeMode, but it rebuilds on the calling thread with buildTree instead
	 * of queuing a session operation.
	 */
	public void setClassAttributeModeNoOp( boolean mode )
	{
		allAttrsFlag = mode;
		displaySettingsButton.resetClassAttributesButtons();
		buildTree(currentClass);
	}

	public void setClassAttributeMode( boolean mode )
	{
		allAttrsFlag = mode;
		displaySettingsButton.resetClassAttributesButtons();
		startBuildTreeOperation();
	}


	public boolean getAttributeNameMode()
	{
		return realNameFlag;
	}

	abstract void buildTree( Object node );


	/**
	 * Rebuilds the current class under the present settings; the status message ends with the
	 * class name, or with nothing when no class is set. The operation reads currentClass when it
	 * runs, not when it is queued.
	 */
	public void startBuildTreeOperation()
	{
		String treeName = "";
		if ( currentClass != null )
		{
			treeName = currentClass.toString();
		}
		session.queueOperation
						( new AbstractAIFOperation(appReg.getString( "builTree.MESSAGE" )+treeName)
							{
								public void executeOperation() throws Exception
								{
									buildTree( currentClass );
									session.setReadyStatus();
								}
							}
						);
	}
	public void startBuildTreeOperation( Object node )
	{
		// This is a reference comparison: a request for the class already shown queues nothing,
		// and a null node is ignored while no class has been shown.
		if ( node == currentClass )
		{
			return;
		}

		final Object theObject = node;

		String treeName = "";
		if ( node != null )
		{
			treeName = node.toString();
		}
		session.queueOperation
						( new AbstractAIFOperation(appReg.getString( "builTree.MESSAGE" )+treeName)
							{
								public void executeOperation() throws Exception
								{
									buildTree( theObject );
									// currentClass changes only after buildTree returns without
									// throwing, so a failed build keeps the previous class
									// recorded and a later request for the same node is tried
									// again.
									currentClass = theObject;
									session.setReadyStatus();
								}
							}
						);
	}


	/**
	 * Only the settings button follows enable; the tree and the panel keep their state because
	 * super.setEnabled is not called.
	 */
	public void setEnabled(
	boolean enable )
	{
		displaySettingsButton.setEnabled( enable );
	}

	private class DisplaySettingsButton
	extends AbstractPopupButton
	{
		private JRadioButton allAttrRadio;
		private JRadioButton realNameRadio;

		public DisplaySettingsButton( String text )
		{
			super( text );
			setIcon( appReg.getImageIcon("displaySettings.ICON") );
			setMargin( new Insets( 3, 3, 3, 3 ) );
			setToolTipText( appReg.getString("displaySettings.TIP") );
		}

		/**
		 * Reads allAttrRadio, which initPopupWindow creates, so the radio mirrors allAttrsFlag
		 * after a change made from code.
		 */
		public void resetClassAttributesButtons()
		{
			allAttrRadio.setSelected( allAttrsFlag );
		}


		/**
		 * Builds the popup content as two groups of mutually exclusive radios. Each click sets a
		 * flag, calls the displaySettingsChanged hook and queues a rebuild, and the initial
		 * selections come from the current flags.
		 */
		public void initPopupWindow()
		{
			JRadioButton classAttrButton = new JRadioButton( appReg.getString( "classAttributesButtonLabel" ), !allAttrsFlag);
			classAttrButton.addActionListener
							( new ActionListener()
								{
									public void actionPerformed( ActionEvent e )
									{
										allAttrsFlag = false;
										displaySettingsChanged();
										startBuildTreeOperation();
									}
								}
							);

			allAttrRadio = new JRadioButton( appReg.getString( "allAttributesButtonLabel" ), allAttrsFlag);
			allAttrRadio.addActionListener
							( new ActionListener()
								{
									public void actionPerformed( ActionEvent e )
									{
										allAttrsFlag = true;
										displaySettingsChanged();
										startBuildTreeOperation();
									}
								}
							);

			ButtonGroup group = new ButtonGroup();
			group.add( classAttrButton );
			group.add( allAttrRadio );


			JPanel classAttrPanel = new JPanel( new VerticalLayout() );
			classAttrPanel.setBorder( BorderFactory.createEtchedBorder() );
			classAttrPanel.add( "top", classAttrButton );
			classAttrPanel.add( "top", allAttrRadio );

			realNameRadio = new JRadioButton( appReg.getString( "realNameButtonLabel" ),realNameFlag);
			realNameRadio.addActionListener
							( new ActionListener()
								{
									public void actionPerformed( ActionEvent e )
									{
										realNameFlag = true;
										displaySettingsChanged();
										startBuildTreeOperation();
									}
								}
							);

			JRadioButton displayNameRadio = new JRadioButton( appReg.getString( "displayNameButtonLabel" ), !realNameFlag);
			displayNameRadio.addActionListener
							( new ActionListener()
								{
									public void actionPerformed( ActionEvent e )
									{
										realNameFlag = false;
										displaySettingsChanged();
										startBuildTreeOperation();
									}
								}
							);

			ButtonGroup group2 = new ButtonGroup();
			group2.add( realNameRadio );
			group2.add( displayNameRadio );

			JPanel namePanel = new JPanel( new VerticalLayout() );
			namePanel.setBorder( BorderFactory.createEtchedBorder() );
			namePanel.add( "top", displayNameRadio );
			namePanel.add( "top", realNameRadio );


			JPanel panel = new JPanel( new VerticalLayout( 10, 10, 10, 10, 10 ));
			panel.add( "top.bind", classAttrPanel );

			// The real/display name group is added only for system administrators; if the admin
			// check throws, the error is shown and the group is left out.
			try
			{
				if ( session.isUserSystemAdmin() )
				{
					panel.add( "top.bind", namePanel );
				}
			}
			catch (Exception e)
			{
				MessageBox.post( e );
			}

			getPanel().add( "Center", panel );

			setPopupTitle( appReg.getString( "displaySettings.TITLE" ) );
		}
	}

	/**
	 * Empty hook for subclasses, called after each radio click and before the rebuild is queued.
	 */
	public void displaySettingsChanged(){}

	public void setReferencedClass( IMANClass ghostClass ){}

}
