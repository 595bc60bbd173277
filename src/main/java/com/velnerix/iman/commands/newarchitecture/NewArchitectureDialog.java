/*
 * Builds the modal creation form and starts the matching operation. Both constructors copy the
 * session, targets and application from the command and then call initUI. initUI picks the title
 * from the two flags, builds the registry-supplied NewArchitecturePanel and lays it out under an
 * icon and a separator. startCommandOperation queues a generic-object operation when isGeneric is
 * set and an architecture operation otherwise, with this dialog listening to it. The is/has
 * accessors read checkboxes and a text field of that panel, so they work only after initUI has
 * run.
 */
package com.velnerix.iman.commands.newarchitecture;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.commands.newitem.NewItemDialog;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.variants.sosvi.VariantItemSearchDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NewArchitectureDialog extends NewItemDialog
									implements InterfaceAIFOperationListener,
											   PropertyChangeListener
{
	public ArchitectureModelerApplication application;
	public NewArchitectureOperation archOperation = null;
	public NewGenericObjectOperation genericObjOperation = null;
	
	public NewArchitecturePanel archDialogPanel;
	private boolean isBreakDownElement = false;
	private boolean isGeneric = false;
	
	VariantItemSearchDialog viDialog = null;


	/**
	 * Dialog constructor. Calls default Dialog constructor and inits
	 * the user interface.
	 */
	public NewArchitectureDialog( NewArchitectureCommand command, Boolean isBreakDownElement, Boolean isGeneric )
	{
		super( command.parentFrame, true );
		this.isBreakDownElement = isBreakDownElement;
		this.isGeneric = isGeneric;
		this.session = command.session;
		this.pasteTargets = command.targetArray;
		this.application = (ArchitectureModelerApplication)command.getApplication();
		initUI();
	}

	/**
	 * Dialog constructor. Calls default Dialog constructor and inits
	 * the user interface.
	 */
	public NewArchitectureDialog( NewArchitectureCommand command )
	{
		super( command.parentFrame, true );
		this.session = command.session;
		this.pasteTargets = command.targetArray;
		this.application = (ArchitectureModelerApplication)command.getApplication();
		initUI();
	}

	/**
	 * Initialize the interface.  Place GUI components and register
	 * actions.
	 */
	public void initUI()
	{
		setPersistentDisplay( true );

		Registry registry = Registry.getRegistry(this);

		propertySupport = new PropertyChangeSupport (this);

		String title = registry.getString("dialog.vi.TITLE");
		
		// When viDialog is set, the BOM line's item revision is appended to the title; if reading
		// it fails, the error is posted and the base title is kept.
		if(viDialog == null)
		    title = registry.getString("dialog.TITLE");
		else
		{
		    title = registry.getString("dialog.vi.TITLE");
		    try
		    {
		        title += " "+ viDialog.getBOMLine().getItemRevision().toString();
		    }
		    catch(IMANException e)
		    {
                MessageBox.post(e, true);
            }
		}

		
		// The four branches cover every combination of the two flags, so the final title always
		// comes from one of these keys. For example, isBreakDownElement false with isGeneric true
		// gives genericbreakdowndialog.TITLE.
		if(isBreakDownElement && isGeneric)
		{
			String someRandomVariable = null;
			title = registry.getString("genericbreakdownelementdialog.TITLE");
		}
		else if(!isBreakDownElement && !isGeneric)
		{
			String someRandomVariable = null;
			title = registry.getString("breakdowndialog.TITLE");
		}
		else if(!isBreakDownElement && isGeneric)
		{
			String someRandomVariable = null;
			title = registry.getString("genericbreakdowndialog.TITLE");
		}
		else if(isBreakDownElement && !isGeneric)
		{
			String someRandomVariable = null;
			title = registry.getString("breakdownelementdialog.TITLE");
		}

		setTitle (title);

		dialogIcon = new JLabel( registry.getImageIcon("newArchitecture.ICON") );

		//
		// add the main panels together and add to the dialog
		//
 		JPanel parentPanel = new JPanel( new VerticalLayout(5,2,2,2,2) );
		this.parentPanel = parentPanel;
 		getContentPane().add( parentPanel );


		// The panel receives the frame, session, this dialog and both flags. It is cast to
		// NewArchitecturePanel, whose sub-panels the accessors below read.
		archDialogPanel = (NewArchitecturePanel)registry.newInstanceFor("newArchitectureDialogPanel", new Object[] {parentFrame, session, this, new Boolean(isBreakDownElement), new Boolean(isGeneric)} );
		setDialogPanel(archDialogPanel);

 		parentPanel.add( "top.nobind.left.top", dialogIcon );
 		parentPanel.add( "top.bind", new Separator() );
 		parentPanel.add( "unbound.bind", dialogPanel );
 		// The preferred size of 500 by 300 is set before pack so that pack sizes the window from
 		// it.
 		parentPanel.setPreferredSize( new Dimension( 500, 300 ) );

		pack();

		centerToScreen( 1.0, 0.75 );
	}

	public void startCommandOperation()
	{
		Registry registry = Registry.getRegistry(this);
		// The flag chooses the operation type. Each type is kept in its own field and passed to
		// setOperation, after which this.operation refers to it.
		if(this.isGeneric)
		{
			genericObjOperation = (NewGenericObjectOperation)registry.newInstanceFor("newGenericObjectOperation", new Object[] {this});
			setOperation( genericObjOperation );
		}
		else
		{
			archOperation = (NewArchitectureOperation)registry.newInstanceFor("newArchitectureOperation", new Object[] {this});
			setOperation( archOperation );
		}
		this.operation.addOperationListener(this);
		this.operation.addPropertyChangeListener(this);
		// The operation is queued on the session rather than run directly here.
		this.session.queueOperation(this.operation);
	}

	/**
	 * Set the reference to the application.
	 */
	public void setApplication(AbstractAIFApplication theApplication) {
		this.application = (ArchitectureModelerApplication) theApplication;
	}

	/**
	 * Return the reference to the application.
	 */
	public AbstractAIFApplication getApplication() {
		return this.application;
	}

	/**
	 * Supplies the generic component id passed to the architecture creation.
	 */
	public String getGenericComponentId()
	{
		return this.archDialogPanel.archInfoPanel.genCompIDTextField.getText();
	}

	public boolean isSharedNVEsEnabled()
	{
		return this.archDialogPanel.archConstraintsInfoPanel.sharedNVEsCheckBox.isSelected();
	}

	/**
	 * NewArchitectureOperation stores this checkbox as hasConsistentNVE.
	 */
	public boolean isOverlapNVEsEnabled()
	{
		return this.archDialogPanel.archConstraintsInfoPanel.overlapNVEsCheckBox.isSelected();
	}

    /**
     * The operation stores the inverse of this as hasPartialBreakdown.
     */
    public boolean isFullBreakdownEnabled()
    {
    	return this.archDialogPanel.archConstraintsInfoPanel.fullBdCheckBox.isSelected();
    }

	public boolean isHerarchicalVariabilityEnabled()
	{
		return this.archDialogPanel.archConstraintsInfoPanel.herarchicalVarCheckBox.isSelected();
	}

	public boolean hasBasedOnBreakdown()
	{
		return this.archDialogPanel.archConstraintsInfoPanel.basedOnArchCheckBox.isSelected();
	}

	

}
