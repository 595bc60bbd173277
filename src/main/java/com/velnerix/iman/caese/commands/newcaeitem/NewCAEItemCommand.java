package com.velnerix.iman.caese.commands.newcaeitem;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.mainPanels.AbstractHolderPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JFrame;

/**
 * Command that checks the selected targets, asks for confirmation when needed, and builds the
 * create dialog from the registry. It relays the dialog's stop signal to its own listeners.
 */
public class NewCAEItemCommand extends AbstractAIFCommand 
	implements PropertyChangeListener
{
	public IMANSession session = null;
	public AbstractAIFApplication application = null;
	public Frame parentFrame = null;
	public InterfaceAIFComponent[] targetArray = null;
	public String itemName;
    public String itemId;
    public String itemRevId;
    public String itemDesc;
    public String itemType;
    public PropertyChangeSupport propertySupport;
    public Registry r = null;
    private int noOfTreeNodes = 0;		//Number of rows in the tree table
    private boolean dispMessage = true;	//Flag to indicate whether to display conformation message
    private boolean clearContext = false;	//Depicts whether to set the context panel
    
    
	/**
	 * Constructor to check for valid component and post a dialog box
	 * where the user enters details required to create the new 
	 * CAESE Item.
	 * 
	 * @param	parentFrame
	 * 			the parent frame of the dialog
	 * @param	application
	 * 			the application whose targets the command works on
	 */

	public NewCAEItemCommand(Frame parentFrame, AbstractAIFApplication application)
	{
		this.parentFrame = parentFrame;
		this.application = application;
		session = (IMANSession) this.application.getSession();
		r = Registry.getRegistry(this);
		
		try
		{
			// getTargets caches its result in targetArray. checkComponents then replaces it with
			// null if any target is a GDE line.
			InterfaceAIFComponent components[] = getTargets();
			targetArray = checkComponents(components);
			if (!checkSelection())
				return;
			else
				dispMessage = false;    //to avoid displaying 2 confirmation dialogs
			// A GDE line among the targets ends construction without a dialog. A null target list
			// still opens the dialog, with no targets.
			if(targetArray == null && components != null)
				return;
		}
		catch (Exception exception)
		{
			// After a failure here the error is posted and construction still goes on to build the
			// dialog.
			MessageBox.post(parentFrame,exception);
		}

		AbstractAIFDialog wizard = (AbstractAIFDialog) r.newInstanceFor("newCAEItemDialog", new Object[] { this });
		if (wizard != null)
		{
			wizard.addPropertyChangeListener(this);
			// propertySupport exists only once a dialog was created. On every early return it
			// stays null, and add/removePropertyChangeListener would then throw.
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(wizard);
		}
		else
		{
			MessageBox.post(parentFrame, r.getString("failFindDialog"), r.getString("error.TITLE"), MessageBox.ERROR);
		}
	}

	/**
	 * Constructor to post a dialog box
	 * where the user enters details required to create the new 
	 * CAESE Item.
	 * 
	 * @param	parentFrame
	 * 			the parent frame of the dialog
	 * @param	cmp
	 * 			the components on which the command has targeted.
	 */
	public NewCAEItemCommand(Frame parentFrame, InterfaceAIFComponent cmp[])
	{
		this.parentFrame = parentFrame;

		try
		{
			targetArray = checkComponents(cmp);
		}
		catch (Exception exception)
		{
			MessageBox.post(parentFrame,exception);
		}

		if (targetArray == null || targetArray.length == 0)
			return;

		// This local registry hides the field r, which stays null here. checkSelection reads r
		// only for a CAESEApplication, which this constructor never sets.
		Registry r = Registry.getRegistry(this);
		// Take session object from the first target component
		session = (IMANSession) this.targetArray[0].getSession();

		// This constructor uses the "newItemDialog" registry key, not "newCAEItemDialog".
		AbstractAIFDialog wizard = (AbstractAIFDialog) r.newInstanceFor("newItemDialog", new Object[] { this });
		if (wizard != null)
		{
			wizard.addPropertyChangeListener(this);
			propertySupport = new PropertyChangeSupport(this);
			setRunnable(wizard);
		}
		else
		{
			MessageBox.post(parentFrame, r.getString("failFindDialog"), r.getString("error.TITLE"), MessageBox.ERROR);
		}
		return;
	}
	
	/**
	 * Gets the list of target components on which the command has been invoked
	 * 
	 * @return targetArray
	 * 	      The targeted components in an array
	 * @throws Exception
	 *         An Exception will be thrown if the targets cannot be obtained
	 */
	
	public InterfaceAIFComponent[] getTargets() throws Exception
    {		
		// An SMBApplication is never asked for targets: only targets already held are returned,
		// and an empty array becomes null. Other applications are queried only while nothing is
		// held.
		if (application instanceof SMBApplication)
		{
			if (targetArray == null || targetArray.length == 0)
			{
				targetArray = null;
			}
		}
		else
		{
			if (targetArray == null || targetArray.length == 0)
			{
				targetArray = application.getTargetComponents();
			}
		}
		
		return targetArray;
    }
	
	/**
	 * Checks if the selected components are valid parents for
	 * the new item to be created
	 * 
	 * 	 @param	cmp1 
	 * 				The InterfaceAIFComponent[] array containing the selected
	 * 				 components
	 * 	 @return the components, or null if one of them is a GDE line
	 * 
	 * 	@exception Exception
	 * 				if the base check of the components fails
 	 */
	 public InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent cmp1[]) throws Exception
	 {
		 // The base check runs first and may throw. A null array passes through unchanged.
		 super.checkComponents(cmp1);
		 if(cmp1==null)
			 return cmp1;
		 for(int i = 0; i < cmp1.length; i++)
		 {
			 InterfaceAIFComponent cmp = cmp1[i];

			 // One GDE line rejects the whole array rather than being filtered out. The modal
			 // error blocks until it is dismissed.
			 if((cmp instanceof IMANComponentGDELine))
			 {
				 Registry r = Registry.getRegistry(this);
				 MessageBox msgBox = new MessageBox(parentFrame,
						 r.getString("invalidParentObject"), r.getString("error.TITLE"),
						 MessageBox.ERROR);
				 msgBox.setModal(true);
				 msgBox.setVisible(true);
				 return null;
			 }
		 }
		 return cmp1;
	 }
	
	 /**
	  * Propagates the stop operation
	  */
	 public void propertyChange(PropertyChangeEvent evt)
	 {
		 String property = evt.getPropertyName();
		 if (property.equals("iMAN Stop Operation"))
		 {
			 // Forwards the dialog's stop event. The name must match what the dialog fires in
			 // fireStopOperation.
			 propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
		 }
	 }

	 // -------- BEGIN JAVABEAN EVENT SUPPORT -----------

	 /**
	  * Add property change listener.  
	  */
	 public void addPropertyChangeListener(PropertyChangeListener listener)
	 {
		 propertySupport.addPropertyChangeListener(listener);
	 }

	 /**
	  * Remove property change listener.
	  */
	 public void removePropertyChangeListener(PropertyChangeListener listener)
	 {
		 propertySupport.removePropertyChangeListener(listener);
	 }

	 // ---------- END JAVABEAN EVENT SUPPORT -----------
	 
	/**
 	* Checks whether the context panel has to be cleared when the model
 	* panel already holds BOM lines and nothing valid is selected.
 	* 
 	*  @return boolean
 	*            Returns false if the user declines in the confirmation dialog,
 	*            else true.
 	*/
	 public boolean checkSelection()
	 {
		 // Only a CAESEApplication whose active panel is a ModelPanel is checked. Everything else
		 // passes.
		 if (application instanceof CAESEApplication)
		 {
			 AbstractHolderPanel holderUI = ((CAESEApplication)application).getActivePanel();
			 
			 if (holderUI instanceof ModelPanel)
			 {
				 try
				 {
					 InterfaceAIFComponent components[] = getTargets();
					 targetArray = checkComponents(components);
				 }
				 catch (Exception exception)
				 {
					 MessageBox.post(parentFrame,exception);
				 }

				 TreeTableNode[] BOMLines = holderUI.getTreeTable().getAllNodes(BOMLineNode.class);
				
				 // Asks only when the model tree already holds BOM lines and no valid target
				 // remains.
				 if (BOMLines.length > 0 && targetArray==null)
				 {
					 int resp = 0; 
					 noOfTreeNodes = BOMLines.length;

					 // parentFrame must be a JFrame on this path, or the cast throws.
					 resp = ConfirmationDialog.post((JFrame) parentFrame,
							 r.getString("createModelItemConfirm.TITLE"), 
							 r.getString("createModelItemConfirm.MSG"));	

					 // Response YES proceeds and flags the context for clearing, and response NO
					 // cancels. Any other response proceeds without setting the flag.
					 if (resp == ConfirmationDialog.YES)
					 {						
						clearContext = true;
						return true;
					 }
					 else if (resp == ConfirmationDialog.NO)
					 {
						 return false;
					 }
				 }
			 }			 
		 }
		 
		 return true;
	 }
	 
	 /**
	  * Returns the flag that depicts whether the caller of this command should
	  * set a fresh ContextPanel or not.
	  * 
	  * @return boolean
	  */
	 public boolean getClearContext()
	 {
		 return clearContext;
	 }

}
