/*
 * Shows a confirmation dialog that moves the reservation (check out) of the target components from
 * the session's current user to a user picked from a list of values. The constructors store the
 * targets, take the session from the first target and call initializeDialog. That method swaps
 * configuration lines for their underlying components, checks that each target is reserved, builds
 * the current-user and new-user panel and registers the targets as contexts. The list button loads
 * the user list, opens an LOVDialog and gets the chosen ID back through propertyChange, which
 * resolves it to newUser and enables Yes. getOperations then builds one TransferCheckOutOperation
 * per context with that user.
 */
package com.velnerix.iman.commands.transfercheckout;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.explore.ExploreDialog;
import com.velnerix.iman.common.lov.LOVDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentListOfValues;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANReservationService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Implements PropertyChangeListener so that both the LOVDialog and the ExploreDialog it opens
 * report their selections back to propertyChange.
 */
public class TransferCheckOutDialog extends AbstractProgressDialog implements PropertyChangeListener
{
	/**
	 * Array of components 
     */
	protected InterfaceAIFComponent[] targets;

	/**
	 * Reference to session.
	 * 
     */
	protected IMANSession session;

	/**
	 * Parent frame for dialog, if any.
	 */
	protected Frame parent;

	/**
	 * Panel which will display more information about the operation that will be performed.
	 */
	protected JPanel additionalInfoPanel;

    /**
     * The main progress dialog operation.
	 */
	protected TransferCheckOutOperation transferCheckOutOp;

	//
	// GUI Components on the Dialog
	//
	protected IMANComponentListOfValues usersLOV; 
	protected JTextField currentUserTextField;
	protected JTextField newUserTextField;
	protected LOVDialog newUserLOVDialog;
	/**
	 * Stays null until an LOV selection resolves to a real user, and is passed unchanged to every
	 * operation built in getOperations.
	 */
	protected IMANComponentUser newUser;
	protected IMANComponentUser currentUser;

	/*---------------------------------------------------------------------------*/ 
    /*                       CONSTRUCTOR TransferCheckOutDialog                  */
    /*                                                                           */
    /*---------------------------------------------------------------------------*/

    /**
	 * Purpose          : Constructor
	 *                    
	 * @param parent    : Parent frame
	 * @param targets   : Targets on which checks out have to be transferred
	 */
	public TransferCheckOutDialog(Frame parent, InterfaceAIFComponent[] targets) 
	{
		super(parent);

		this.parent = parent;
		this.targets = targets;
		// Needs a non-empty targets array, since the session is read from element zero; all
		// targets are then assumed to share that session.
		session = (IMANSession)this.targets[0].getSession();

		initializeDialog();
	}

	/**
	 * Purpose          : Constructor
	 *                    
	 * @param targets   : Targets on which checks out have to be transferred
	 */
	public TransferCheckOutDialog(InterfaceAIFComponent[] targets) 
	{
		// This constructor leaves parent null, so error boxes have no owner and the list button
		// takes the LOVDialog(usersLOV) branch.
		this.targets = targets;
		session = (IMANSession)this.targets[0].getSession();

		initializeDialog();

	}

	/**
	 * Initializes the dialog
	 */
	public void initializeDialog()
	{
		// First, find the underlying component
		for(int i =0; i < targets.length; i++)
		{
			// IMANComponentMECfgLine entries are replaced in the caller's array itself, so the
			// reservation check and the contexts built later work on the underlying component.
			if (targets[i] instanceof IMANComponentMECfgLine)
			{
				try {
					targets[i] = ((IMANComponentMECfgLine)targets[i]).getUnderlyingComponent();
				}
				catch (IMANException ime) {
					// If the lookup fails, the entry stays as the line itself, a modal box shows
					// the error and the loop goes on to the next target.
					MessageBox mb = new MessageBox(ime);
					mb.setModal(true);
					mb.setVisible(true);
				}
			}
		}
		// Now check reservation status
		checkReservationStatus();

		setDialogTitle(r.getString("command.TITLE"));
		setCommandIcon(r.getImageIcon("transfercheckout.ICON"));
		setSuccessIcon(r.getImageIcon("transfercheckout.ICON"));
		setConfirmationText(r.getString("confirmationText"));

		setDisplaySuccessComponents(true);
		setShowParentFlag(false);

		// We will add additional info to the dialog, so we have to add a new panel.
		additionalInfoPanel = getAdditionalInfoPanel();
		additionalInfoPanel.setLayout(new VerticalLayout());
		JPanel panel = new JPanel (new HorizontalLayout() );
		JLabel currentUserLabel = new JLabel(r.getString("currentUser"));
		JLabel newUserLabel = new JLabel(r.getString("newUser"));


		currentUserTextField = new JTextField(10);
		currentUserTextField.setEnabled(false);
		currentUserTextField.setEnabled(false);

		// An anonymous subclass that draws the required-field marker after normal painting, so the
		// empty new-user field is flagged.
		newUserTextField = new JTextField(10){
			public void paint(Graphics g){
				super.paint(g);
				Painter.paintIsRequired(this,g);
			}
		};
		// Disabled so the new user can only be set through the list button and propertyChange,
		// which keeps newUser and the text in step.
		newUserTextField.setEnabled(false);
		try
		{
			// If this throws, the field stays blank and currentUser stays null, which
			// getCurrentUser then returns.
			currentUser = session.getUser();
			currentUserTextField.setText(currentUser.toString());
		}
		catch(Exception e){
		}

		JButton newUserLOVButton = new JButton(r.getImageIcon("lov.ICON"));

		newUserLOVButton.setMargin(new Insets(0,0,0,0));
		newUserLOVButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae ){
				// Fills usersLOV through a session operation before the LOVDialog is built from
				// it.
				startLoadUsersOperation();

				if (parent!=null)
				{
					newUserLOVDialog = new LOVDialog(parent, usersLOV);
				}
				else
				{
					newUserLOVDialog = new LOVDialog(usersLOV);
				}
				// Registers this dialog so the NewLOVValueSelected event reaches propertyChange.
				newUserLOVDialog.addPropertyChangeListener(TransferCheckOutDialog.this);
				newUserLOVDialog.setVisible(true);
			}
		});

		// Yes stays disabled until propertyChange resolves a user, so no operation can be built
		// with a null newUser.
		enableYesButton(false);

		panel.add("1.2",currentUserLabel);
		panel.add("1.2",currentUserTextField);
		panel.add("1.3",new JLabel("          "));
		panel.add("1.4",newUserLabel);
		panel.add("1.5",newUserTextField);
		panel.add("1.6",newUserLOVButton);

		additionalInfoPanel.add("top.bind",panel);

		AIFComponentContext[] imanComponents = null;
		try
		{
			// Any exception from here on hides the dialog and returns before enableExploreButton
			// is reached.
			setAdditionalInfoPanel(additionalInfoPanel);
			setConfirmationFlag(true);
			imanComponents = new AIFComponentContext[targets.length];
			for (int i = 0; i < targets.length; i++)
			{
				imanComponents[i] = new AIFComponentContext(targets[i],targets[i],"context");
			}
			setIMANComponents(imanComponents);  //Sets the components which will be updated upon the successful completion of the operation

		}
		catch(Exception e){
			MessageBox.post(parent, e);
			setShowDialogFlag(false);
			return;
		}

		enableExploreButton();
	}

	public IMANComponentUser getCurrentUser()
	{
		return this.currentUser;
	}

	public IMANComponentUser getNewUser()
	{
		return this.newUser;
	}
	/**
	 * Adds the operation to be performed 
	 * 
	 * @param aifComponent    The IMAN Object to which the operation will be performed
	 */
	protected void getOperations(AIFComponentContext aifComponent) 
	{
		// Called once per context, so three targets give three separate operations that all carry
		// the same newUser.
		TransferCheckOutOperation transferCheckOutOperation = new TransferCheckOutOperation(aifComponent,this.newUser);
		addOperation(transferCheckOutOperation);
	}

	/**
	 * Used to process property change events on this object.
	 * 
	 * @param pce   The PropertyChangeEvent passed to this object
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		String property = pce.getPropertyName();

		//
		// Process LOV selections
		//
		if( property.equals("NewLOVValueSelected") && pce.getNewValue() != null )
		{
			String userID = pce.getNewValue().toString();
			IMANComponentUser user = null;
			try {
				// Resolves the chosen ID through the User type component; a lookup error posts a
				// message and returns, leaving the text field, newUser and the Yes button
				// unchanged.
				user = ((IMANComponentUserType)(session.getTypeComponent("User"))).find(userID);
			} catch (Exception e) {
				MessageBox.post(parent, e);
				return;
			}

			if(user != null)
			{
				newUserTextField.setText(user.toString());
				this.newUser = user;
				enableYesButton(true);
			} else {
				// An ID with no matching user only disables Yes, so nothing can be confirmed until
				// a valid user is picked.
				enableYesButton(false);
			}
		}

		else if( property.equals("ExploreDialogSelectionChanged")&& pce.getNewValue() != null )
		{
			AIFComponentContext[] selectedComponents = (AIFComponentContext[]) pce.getNewValue();

			if( selectedComponents == null )
			{
				return;
			}

			// Replaces the dialog's components with those chosen in the explore dialog; validate
			// and repaint then refresh the layout.
			setIMANComponents(selectedComponents, false);
			validate();
			repaint();
		}

	}

	/**
	 * Start the operation to load the LOV
	 */
	private void startLoadUsersOperation() {
		// Clears the session status before the loading operation sets its own message.
		session.setReadyStatus();
		String startMsg = r.getString("buildingUserList");

		try{
			// The anonymous operation catches and posts its own errors, so on failure usersLOV
			// keeps its previous value (null on the first click).
			session.performOperation(new AbstractAIFOperation(startMsg){
				public void executeOperation() throws Exception { 
					try {
						session.setStatus(r.getString("buildingUserList"));
						IMANComponentUser currentUser = session.getUser();
						IMANProperty userProperty = currentUser.getIMANProperty("user_id");
						usersLOV = userProperty.getLOV();

					} catch (Exception e) {
						MessageBox.post(parent, e);
					}
				}
			});

		} catch (Exception e) {
			MessageBox.post(parent, e);
		}
	}
	/**
	 * Verify whether Target objects are reserved, if not post an error
	 * 
	 */
	private void checkReservationStatus(){
		// Stops at the first unreserved target: for targets A (reserved), B (not) and C (not), one
		// warning is posted at B and the dialog is hidden.
		int numComponents = targets.length;
		IMANReservationService reservationService;
		try
		{
			reservationService = session.getReservationService();
			
			for (int i=0; i<numComponents; i++)
			{
				if (!reservationService.isReserved((IMANComponent)targets[i])) {
					// The dialog is hidden rather than closed, and initializeDialog still goes on
					// to build the panel afterwards.
					MessageBox.post(parent, r.getString("reserve.ERROR"), r.getString("command.TITLE"), MessageBox.WARNING);
					setShowDialogFlag(false);
					break;
				}
			}
		}
		catch(Exception e)
		{
			MessageBox.post(parent, e);
		}
	}
	
	/**
     * Explores the results in a dialog.
     */
	public void explore() {
		
		AIFComponentContext[] imanComponents = null;

		try{
			// Contexts are rebuilt from targets, not from any earlier explore selection, so the
			// explorer always opens on the full list.
			imanComponents = new AIFComponentContext[targets.length];

			for (int i = 0; i < targets.length; i++) {
				imanComponents[i] = new AIFComponentContext(targets[i],targets[i],"context");
			}

		} catch (Exception e) {
			MessageBox.post(parent, e);
			setShowDialogFlag(false);
			return;
		}

		// Registers this dialog so that ExploreDialogSelectionChanged events reach propertyChange
		// and replace the components.
		ExploreDialog exp = new ExploreDialog(parent, session, imanComponents);
		exp.addPropertyChangeListener(this);
		exp.setVisible(true);
	}

}
