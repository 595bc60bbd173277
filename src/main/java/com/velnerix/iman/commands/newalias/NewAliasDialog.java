/*
 * A modal dialog that creates an alias of a chosen type, fills its properties and attaches it to
 * the target components as owners. Picking a type queues CreateAliasOperation, which deletes any
 * unsaved alias, creates a new one, shows its property panel and starts a timer that enables OK
 * and Apply only while every required property has a value. OK and Apply queue SaveAliasOperation,
 * which saves the alias and sets its owners; OK then closes through the cancel path, while Apply
 * starts a fresh alias of the same type. Opening registers a suspension listener and an "Edit"
 * statefulness state, which cancel removes again.
 */
package com.velnerix.iman.commands.newalias;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;
import com.velnerix.iman.common.TypesPanel;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.PropertyRendererComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAlias;
import com.velnerix.iman.kernel.IMANComponentAliasType;
import com.velnerix.iman.kernel.IMANCreateInfo;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.tcservices.TcStatefulnessUtil;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * This is the Dialog where new alias components are created.
 * The user decides the object's type and fills in the properties.
 */

public class NewAliasDialog extends AbstractAIFDialog implements InterfaceAIFSessionSuspensionListener
{
	private JLabel iconLabel;
	private JButton okButton;
	private JButton applyButton;
	private JButton cancelButton;

	private TypesPanel typePanel;
	/**
	 * Rebuilt by CreateAliasOperation for each type and read by SaveAliasOperation to write the
	 * values into the alias.
	 */
	private PropertyPanelRenderer myPropPanel = null;
	private JScrollPane propScroll;

	// The selected AliasType
	private String type = null;
	//	Operations
	protected CreateAliasOperation createAliasOp = null;
	protected SaveAliasOperation saveAliasOp = null;

	private Registry appReg;
	protected final static short OK_BUTTON_CLICKED = 0;
	protected final static short APPLY_BUTTON_CLICKED = 1;
	/**
	 * Used both as the class TypesPanel lists types for and as the type component name looked up
	 * to create the alias.
	 */
	protected final static String ALIAS_CLASS_NAME = "Alias";

	// Flag to tell what button was clicked.
	protected short okOrApply = OK_BUTTON_CLICKED;

	//	The session
	private IMANSession session = null;
	//	The parent frame
	private Frame parent = null;
	//	The components the new alias gets as owners
	private IMANComponent[] pasteTargets = null;
	// the alias being created
	private IMANComponentAlias aliasc = null;
	/**
	 * Created once in initializeDialog, started after each property panel is built, stopped when
	 * saving and on cancel.
	 */
	protected Timer validateTimer = null;
	/**
	 * Renderers of the required properties only; null or empty means nothing is required and OK
	 * and Apply may be enabled.
	 */
	protected Vector rendersToCheck = null;

	/**
	 * Zero means no statefulness state is held; any other value is the handle later given to
	 * unregister.
	 */
	private int statefulnessReg = 0;

	public NewAliasDialog(String type, Frame parent, IMANComponent[] targets)
	{
		super(parent, true);
		this.parent = parent;
		this.pasteTargets = targets;
		this.type = type;
		// Needs a non-empty targets array whose first entry is non-null, which NewAliasCommand
		// checks before building the dialog.
		session = (IMANSession) targets[0].getSession();
		appReg = Registry.getRegistry(this);

		// Runs after session and appReg are set, because the type panel and all labels use them.
		initializeDialog();
		session.addAIFSessionSuspensionListener(this);
		synchronized (this)
		{
			if (statefulnessReg == 0)
				statefulnessReg = TcStatefulnessUtil.registerState(this.session, "Edit");
		}
	}

	
	/**
	 * Because the dialog is modal, setVisible(true) blocks until the dialog is hidden.
	 */
	public void run()
	{
		// Make ye visible
		setVisible(true);
	}


	/**
	 * Build the dialog components
	 */
	protected void initializeDialog()
	{
		setTitle( appReg.getString("command.TITLE") );
		JPanel iconPanel = new JPanel( new com.velnerix.util.VerticalLayout(5, 2, 2, 2, 5) );
		getContentPane().add(iconPanel);
		
		iconLabel = new JLabel(appReg.getString("selectType"), appReg.getImageIcon("newAlias.ICON"), SwingConstants.CENTER);

		typePanel = new TypesPanel(session, ALIAS_CLASS_NAME, type)
		{
			public void paint(Graphics gPaint)
			{
				super.paint(gPaint);
				// Draws the required marker over the normal painting.
				Painter.paintIsRequired(this, gPaint);
			}
		};
		
		//	Add the listener
		typePanel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Get the selected alias type
				String thisType = typePanel.getSelectedType(false);
				// Load the property panel for the type.
				createAliasOp = new CreateAliasOperation(thisType);
				// Each selection queues a new operation and replaces the stored reference, so
				// cancel can only flag the most recent one for abort.
				session.queueOperation(createAliasOp);
			}
		});

		propScroll = new JScrollPane();
		propScroll.setPreferredSize(new Dimension(150, 200));
		Dimension min = new Dimension(80, 100);
		propScroll.setMinimumSize(min);

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		okButton	 = new JButton(appReg.getString("ok"));
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		// OK and Apply start disabled; only the validate timer turns them on.
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// SaveAliasOperation reads this flag after saving to choose between closing and
				// starting another alias.
				okOrApply = OK_BUTTON_CLICKED;
				saveAliasOp = new SaveAliasOperation();
				session.queueOperation(saveAliasOp);
			}
		});
		
		applyButton  = new JButton(appReg.getString("apply"));
		applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
		applyButton.setEnabled(false);
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				okOrApply = APPLY_BUTTON_CLICKED;
				saveAliasOp	= new SaveAliasOperation();
				session.queueOperation(saveAliasOp);
			}
		});
		
		cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new ActionListener()
		{
			// Also reached by closing the window and by OK after a save. The order is: flag
			// running operations to abort, stop the timer, hide, delete any unsaved alias, then
			// remove the listener and the statefulness state before disposing.
			public void actionPerformed(ActionEvent evt)
			{
				// Stop the working operations

				if( createAliasOp != null )
				{
					createAliasOp.setAbortRequested(true);
					session.setReadyStatus();
				}
				if( saveAliasOp != null )
				{
					saveAliasOp.setAbortRequested(true);
					session.setReadyStatus();
				}
				if (validateTimer != null)
					validateTimer.stop();

				setVisible(false);

				// After a successful save aliasc is already null, so only an unsaved alias is
				// deleted here.
				clearAlias();
				session.removeAIFSessionSuspensionListener(NewAliasDialog.this);
				// at this point we should decrement the level.
				synchronized (this)
				{
					// Checking for a positive handle and zeroing it afterwards keeps a second
					// cancel from unregistering twice.
					if (statefulnessReg > 0)
					{
						// Decrement statefulness level
						TcStatefulnessUtil.unregister(session, statefulnessReg); 
						statefulnessReg = 0;
					}
				}
				disposeDialog();
			}
		});
		// Closing the window does nothing itself, so all teardown goes through the cancel button.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					cancelButton.doClick();
				}
			} );
		
		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);

		// Put all the stuff in the dialog
		JPanel propBoxPanel = new JPanel(new HorizontalLayout());
		propBoxPanel.add("left.bind.center.center", typePanel);
		propBoxPanel.add("unbound.bind.left.top", propScroll);

		iconPanel.add("top.nobind.left", iconLabel);
		iconPanel.add("top.bind", new com.velnerix.util.Separator() );
		iconPanel.add("unbound.bind.center.top", propBoxPanel);
		iconPanel.add("bottom.bind.center.top", buttonPanel);
		iconPanel.add("bottom.bind", new com.velnerix.util.Separator() );
		pack();
		centerToScreen(1.5, 1.0);

		// A Swing Timer repeats by default, so OK and Apply are re-checked every 375 ms on the
		// event thread while the user types.
		validateTimer = new Timer(375, new ActionListener()
		{
			public void actionPerformed(ActionEvent localActionEvent)
			{
				setPerformable(isPerformable());
			}
		});
	}

	/**
	 * Destroy the Alias.
	 */
	protected void clearAlias()
	{
		if( aliasc != null )
		{
			try
			{
				// If delete fails the error is shown, but the reference is still cleared, so a
				// later call will not retry it.
				aliasc.delete();
			}
			catch(IMANException e)
			{
				MessageBox.post(parent, e);
			}
			aliasc = null;
		}
	}

	/**
	 * Example: with two required renderers, if one holds "x" and the other an empty string, the
	 * loop meets the empty one and returns false, so both buttons stay disabled.
	 */
	protected boolean isPerformable()
	{
		boolean result = true;
		if( (rendersToCheck == null) || (rendersToCheck.size() == 0) )
		{
			return true;
		}
		for( int i = 0; i < rendersToCheck.size(); i++ )
		{
			Object value = ((PropertyRendererComponent)rendersToCheck.elementAt(i)).getEditableValue(false);
			if( (value == null) || (value.toString().length() == 0) )
			{
				return false;
			}
		}
		return result;
	}

	protected void setPerformable(boolean value)
	{
		okButton.setEnabled(value);
		applyButton.setEnabled(value);
	}

	/**
	 * Operation to create an Alias.
	 */
	protected class CreateAliasOperation extends AbstractAIFOperation
	{
		String	createType = null;

		public CreateAliasOperation(String createType)
		{
			this.createType = createType;
		}

		/**
		 * Status messages are set before the slow steps and reset to ready once the panel is
		 * shown; any exception is posted and the timer is then not started.
		 */
		public void executeOperation()
		{
			try
			{
				session.setStatus(appReg.getString("creatingAlias"));
				IMANComponentAliasType foo = (IMANComponentAliasType) session.getTypeComponent(ALIAS_CLASS_NAME);

				// Create the new alias
				clearAlias();
				aliasc = foo.create(createType);

				// Lets load up the fields
				session.setStatus(appReg.getString("loadingAliasProperties"));

				IMANCreateInfo ci = foo.getCreateProperties(createType);

				// props, reqs and enabs are parallel by index: entry i of reqs and enabs describes
				// props[i].
				IMANProperty[] props = ci.getProperties(aliasc);
				boolean[] reqs = ci.getRequired();
				boolean[] enabs = ci.getEnabled();

				// Finally, lets make them visible
				boolean result[] = new boolean[reqs.length];
				
				for( int i = 0; i < reqs.length; i++ )
				{
					result[i] = reqs[i];
				}
				
				boolean editable[] = new boolean[enabs.length];
				
				for( int i = 0; i < enabs.length; i++ )
				{
					editable[i] = enabs[i];
				}
				// Show the property panel.
				myPropPanel = new PropertyPanelRenderer(props, result, editable);
				myPropPanel.setShowMoreLessFlag(false);

				propScroll.setViewportView(myPropPanel);
				
				propScroll.doLayout();
				propScroll.validate();
				propScroll.repaint();
				
				session.setReadyStatus();
				iconLabel.setText(appReg.getString("selectedType") + " " + createType);

				// -------------------------------------------------------
				// Lets see if we have required fields and launch a timer
				// to validate when ok or apply is enabled.
				
				Vector reqProps = new Vector();

				// Because result keeps the index of props, props[i] is a required property
				// whenever result[i] is true.
				for( int i = 0; i < result.length; i++)
				{
					if(result[i] == true)
					{
						reqProps.addElement(props[i]);
					}
				}

				// Look for those required.
				rendersToCheck = new Vector();
				if( !reqProps.isEmpty() )
				{
					PropertyRendererComponent[] prcs = myPropPanel.getPropertyRendererArray();
					
					for( int i = 0; i < prcs.length; i++)
					{
						// Lets Look for ones that have required props
						if(reqProps.contains(prcs[i].getIMANProperty()))
						{
							rendersToCheck.addElement(prcs[i]);
						}
					}
				}
				// The timer runs for every selected type.
				validateTimer.start();
			}
			catch(Exception e)
			{
				MessageBox.post(parent, e);
			}
		}
	}

	/**
	 * Operation to save a Alias.
	 */
	protected class SaveAliasOperation extends AbstractAIFOperation
	{
		public void executeOperation()
		{
			// Runs only when the timer has enabled OK or Apply, which happens after a type was
			// loaded, so myPropPanel and aliasc are set.
			session.setStatus(appReg.getString("savingAlias"));
			if (validateTimer != null)
			{
				// Stop the timer operation, could be that they enter a value after
				// the timer does its thing.
				validateTimer.stop();
			}
			try
			{
				// The panel's values must be copied into the alias before save, or the stored
				// alias would lack the user's input.
				myPropPanel.setPropertyValuesAndNulls();    // stuff the props in the alias
				aliasc.save();
			}
			catch(Exception e)
			{
				// On a save failure the alias and panel are kept and the dialog stays open, so
				// nothing later in this method runs.
				MessageBox.post(parent, e);
				session.setReadyStatus();
				return;
			}
			
			//Set owner of pasted item by establishing the relationship.
			session.setStatus(appReg.getString("relatingOwners")); 
			try
			{
				// The alias is already saved at this point, so an owner failure is only reported
				// and the method goes on.
				aliasc.setOwners(pasteTargets);
			}
			catch(Exception e)
			{
				MessageBox.post(parent, e);
			}
			// Clearing the reference keeps clearAlias, run by cancel or by the next create, from
			// deleting the saved alias.
			aliasc = null;
			String thisType = typePanel.getSelectedType(true);
			if(okOrApply == OK_BUTTON_CLICKED)
			{
				// OK reuses the full cancel teardown to close the dialog.
				cancelButton.doClick();
			}
			else
			{
				// We don't want them to apply a dup, so lets wait until one is selected.
				okButton.setEnabled(false);
				applyButton.setEnabled(false);

				myPropPanel = null;
				iconLabel.setText(appReg.getString("selectType"));
				
				// The queued operation builds a new alias of the same type, a new panel and
				// restarts the timer.
				createAliasOp = new CreateAliasOperation(thisType);
				session.queueOperation(createAliasOp);
			}
		} 
	}

	// InterfaceAIFSessionSuspensionListener methods
	
	public boolean isSessionSuspendable()
	{
		// The session is reported as not suspendable while this dialog is registered as a
		// listener; the other suspension callbacks do nothing.
		return false;
	}


	public void sessionBeingSuspended()
	{}

	public void sessionResumed() throws Exception
	{}

	public void sessionSuspended() throws Exception
	{}
}
