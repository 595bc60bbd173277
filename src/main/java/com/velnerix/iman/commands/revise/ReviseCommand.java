/*
 * Turns the current selection into a revise action: checkComponents accepts exactly one item
 * revision, BOM line or identifier, may swap a BOM line for its item revision or a GDE line for
 * its GDE, and records actionName, bomLineComp and, for two CAE revision kinds, itemType. The
 * application and closeOnFinish constructors then use actionName to pick a dialog from the
 * registry, while the field-based constructor creates a registry "reviseOperation" instead. A
 * built dialog gets this command as its property listener, and its "iMAN Stop Operation" events
 * are re-fired to listeners registered here.
 */
package com.velnerix.iman.commands.revise;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.commands.create.CreateECDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCAEBCItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAEItemRevision;
import com.velnerix.iman.kernel.IMANComponentCAELoadItemRevision;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentIdentifier;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ReviseCommand extends AbstractAIFCommand implements 
				   PropertyChangeListener
{
    public Frame                   parentFrame;
    /**
     * Created only once a dialog is found; until then it is null, and the listener methods below
     * need it.
     */
    public PropertyChangeSupport   propertySupport;

    public IMANSession        session;
	public AbstractAIFApplication application;
    public InterfaceAIFComponent[]       targetArray = null;
    /**
     * Defaults to ReviseItemRev and is reassigned by checkComponents; the constructors branch on
     * its final value.
     */
    public String                  actionName = "ReviseItemRev";
	public String itemName;
    public String itemId;
    public String itemRevId;
    public String itemDesc;
    public String itemType;
	/**
	 * Holds the selected BOM or GDE line when the selection was a line, and is passed on to
	 * ReviseDialog; otherwise null.
	 */
	public IMANComponentBOMLine bomLineComp = null;

    public ReviseCommand(Frame parentFrame, AbstractAIFApplication application) 
    {   
        // Reset before checkComponents runs, so the action it picks is the one used below.
        actionName = "ReviseItemRev";
        this.parentFrame = parentFrame;
		this.application = application;
		session = (IMANSession) this.application.getSession();
        try 
        {
            targetArray = checkComponents(
                                   this.application.getTargetComponents());
        }
        catch (Exception err) 
        {
            err.printStackTrace();
            MessageBox.post(parentFrame, err);
        }
        // checkComponents returns null after posting its own warning, and a thrown error has
        // already been shown, so no dialog is built.
        if (targetArray == null)
            return;

        Registry        reg = Registry.getRegistry(this);
        AbstractAIFDialog    dialog;

        // EngChange revisions set actionName to reviseEngChange, which the case-insensitive test
        // below matches; CreateECDialog then gets the single target directly.
        if (actionName.equals("reviseArchitecture")) 
        {
            dialog = (AbstractAIFDialog) reg.newInstanceFor(
						"reviseArchitectureDialog", new Object[] {this});
        }
        else if (actionName.equals("ReviseItemRev")) {
            dialog = (AbstractAIFDialog) reg.newInstanceFor(
                        		"reviseDialog",
                                new Object[] {this});
        }
        else if (actionName.equalsIgnoreCase("ReviseEngChange")) {
            dialog = (AbstractAIFDialog) new CreateECDialog(parentFrame,
                                                    targetArray[0], true);
        }
        else if (actionName.equals("ReviseGDELine")) {
            dialog = (AbstractAIFDialog) reg.newInstanceFor(
                        "reviseGDEDialog",
                                new Object[] {this});
        }
        else if (actionName.equals("ReviseCAEBCItem") || actionName.equals("ReviseCAELoadItem")) { 
            dialog = (AbstractAIFDialog) reg.newInstanceFor(
                        "reviseCAEDialog",
                                new Object[] {this});
        }
        else if (actionName.equals("ReviseCAEItem")) { 
            dialog = (AbstractAIFDialog) reg.newInstanceFor(
                        "reviseCAEItemDialog",
                                new Object[] {this});
        }
        else { 
            dialog = (AbstractAIFDialog) reg.newInstanceFor(
                        "reviseIdDialog",
                                new Object[] {this});
        }

        // newInstanceFor can yield null when no dialog is found for the key; then an error is
        // posted and no runnable is set.
        if(dialog != null)
        {
            dialog.addPropertyChangeListener(this);
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(dialog);
        }
        else
        {
            MessageBox.post(parentFrame, reg.getString("failFindDialog"),
                    reg.getString("error.TITLE") , MessageBox.ERROR);
        }
    }

    /**
     * Validates only: no dialog is built and application stays null, so checkComponents maps a BOM
     * line to ReviseItemRev. The session comes from the single checked target.
     */
    public ReviseCommand(Frame parentFrame, InterfaceAIFComponent[] targetArray ) 
    {   

        this.parentFrame = parentFrame;

        try 
        {
            this.targetArray = checkComponents(targetArray);
        }
        catch (Exception err) 
        {
            err.printStackTrace();
            MessageBox.post(parentFrame, err);
        }
        if (this.targetArray == null)
            return;
		else
			session = (IMANSession) (this.targetArray[0]).getSession();
    }

    public ReviseCommand(Frame parentFrame, 
                         InterfaceAIFComponent[] targetArray,
                         Boolean closeOnFinish) 
    {   
        // Reuses the validating constructor; the ReviseItemRev dialog also gets closeOnFinish, the
        // other dialogs only this command.
        this( parentFrame, targetArray );
        if (this.targetArray == null)
            return;
        Registry        reg = Registry.getRegistry(this);
        AbstractAIFDialog    dialog;

        if (actionName.equals("ReviseItemRev")) 
        {
            dialog = (AbstractAIFDialog) reg.newInstanceFor(
                        		"reviseDialog",
                                new Object[] {this, closeOnFinish});
        }
        else if (actionName.equals("ReviseGDELine")) {
            dialog = (AbstractAIFDialog) reg.newInstanceFor("reviseGDEDialog", new Object[] {this});
        }
        else if (actionName.equals("ReviseCAEBCItem") || actionName.equals("ReviseCAELoadItem")) { 
            dialog = (AbstractAIFDialog) reg.newInstanceFor("reviseCAEDialog", new Object[] {this});
        }
        else if (actionName.equals("ReviseCAEItem")) { 
            dialog = (AbstractAIFDialog) reg.newInstanceFor("reviseCAEItemDialog", new Object[] {this});
        }
        else { 
            dialog = (AbstractAIFDialog) reg.newInstanceFor("reviseIdDialog", new Object[] {this});
        }

        if(dialog != null)
        {
            dialog.addPropertyChangeListener(this);
            propertySupport = new PropertyChangeSupport(this);
            setRunnable(dialog);
        }
        else
        {
            MessageBox.post(parentFrame, reg.getString("failFindDialog"),
                    reg.getString("error.TITLE") , MessageBox.ERROR);
        }
    }

    /**
     * Stores the given item values on the command, validates the targets and, if one is accepted,
     * creates the registry's reviseOperation with this command; the created object is not kept
     * here.
     */
    public ReviseCommand (IMANSession session,String ItemName, String ItemId, String ItemRevId, String ItemDesc, String ItemType , InterfaceAIFComponent[] targetArray) {
		this.session = session;
		this.itemName = ItemName;
	    this.itemId = ItemId;
    	this.itemRevId = ItemRevId;
	    this.itemDesc = ItemDesc;
    	this.itemType = ItemType;
		
        try {
            this.targetArray = checkComponents(targetArray);
        } catch (Exception err) {
            err.printStackTrace();
            // Posted without a parent frame, since this constructor sets none.
            MessageBox.post(err);
        }
        if (this.targetArray == null) {
            return;
        }

        Registry        reg = Registry.getRegistry(this);
		reg.newInstanceFor("reviseOperation", new Object[] {this});
	}

    /**
     * Runs the superclass check first, then posts a warning and returns null for no selection,
     * more than one component, or an unsupported type.
     */
    public InterfaceAIFComponent[] checkComponents(InterfaceAIFComponent[] targetArray) 
                                         throws Exception 
    {
        targetArray = super.checkComponents(targetArray);

        Registry    reg = Registry.getRegistry(this);
        if (targetArray == null) {
            MessageBox.post(parentFrame, reg.getString("noObjectsSelected"), 
                            reg.getString("reviseNoSelection.TITLE"),
                            MessageBox.WARNING);
            return null;
        }

        if ( targetArray.length != 1) {
            MessageBox.post(parentFrame, reg.getString("tooManyObjects"), 
                                reg.getString("error.TITLE"), 
                                MessageBox.WARNING);
            return null;
        }
        // Anything that is not an item revision, BOM line or identifier is rejected here.
        if ( !(targetArray[0] instanceof IMANComponentItemRevision) &&
			 !(targetArray[0] instanceof IMANComponentBOMLine) && 
			 !(targetArray[0] instanceof IMANComponentIdentifier)) 
        {
            MessageBox.post(parentFrame, reg.getString("unableToRevise.MSG"), reg.getString("unableToRevise.TITLE") , MessageBox.WARNING);
            return null;
        }
        else if (targetArray[0] instanceof IMANComponentItemRevision)
		{
            IMANComponent itemRevision = (IMANComponent)targetArray[0];
            // EngChange and Architecture types, item or revision, choose their own actions; the
            // CAE branches below can still override actionName.
            if ( itemRevision.isTypeOf("EngChange") 
            		|| itemRevision.isTypeOf("EngChange Revision") ) 
                                                actionName = "reviseEngChange";
			else if(itemRevision.isTypeOf("Architecture") || itemRevision.isTypeOf("ArchitectureRevision"))
														actionName = "reviseArchitecture";

		}

        // Tested before the general BOM line case; bomLineComp keeps the GDE line itself while a
        // new one-element array holds its GDE, leaving the caller's array unchanged.
        if (targetArray[0] instanceof IMANComponentGDELine) {
            bomLineComp = (IMANComponentBOMLine)targetArray[0];
            targetArray = new InterfaceAIFComponent[1];
            targetArray[0]
                = ((IMANComponentGDELine)bomLineComp).getGDE();
            actionName = "ReviseGDELine";
        }
        else if (targetArray[0] instanceof IMANComponentBOMLine) {
            // A BOM line is replaced by its item revision; the action is ReviseCAEItem inside a
            // CAESEApplication and ReviseItemRev anywhere else, including when application is
            // unset.
            bomLineComp = (IMANComponentBOMLine)targetArray[0];
            targetArray = new InterfaceAIFComponent [1];
            targetArray[0] = bomLineComp.getItemRevision();
            if (application instanceof CAESEApplication)
                 actionName = "ReviseCAEItem";
            else 
                 actionName = "ReviseItemRev";
        }
        else if (targetArray[0] instanceof IMANComponentCAEBCItemRevision)  {
            actionName = "ReviseCAEBCItem"; 
            itemType = "IMANComponentCAEBCItemRevision";
        }
        else if (targetArray[0] instanceof IMANComponentCAELoadItemRevision)  {
            actionName = "ReviseCAELoadItem";
            itemType = "IMANComponentCAELoadItemRevision";
        }
        else if (targetArray[0] instanceof IMANComponentCAEItemRevision)  
            actionName = "ReviseCAEItem"; 
        
		// An identifier is accepted only if its altid_of reference is an item revision; the
		// identifier itself stays the target and the action becomes ReviseId.
		if(targetArray[0] instanceof IMANComponentIdentifier)
		{
			InterfaceAIFComponent refComp = ((IMANComponentIdentifier)targetArray[0]).getReferenceProperty("altid_of");
			if(!(refComp instanceof IMANComponentItemRevision))
			{
				MessageBox.post(parentFrame, reg.getString("unableToRevise.MSG"), reg.getString("unableToRevise.TITLE") , MessageBox.WARNING);
				return null;
			}
			else
				actionName = "ReviseId";
		}

        return targetArray;
    }

    /**
     * Forwards only the stop-operation event, with null old and new values, to this command's own
     * listeners.
     */
    public void propertyChange(PropertyChangeEvent evt) 
    {
        if (evt.getPropertyName().equals("iMAN Stop Operation")) 
        {
            propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
        }
    }

    /**
     * Needs propertySupport, that is, a dialog must have been built.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) 
    {
        propertySupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) 
    {
        propertySupport.removePropertyChangeListener(l);
    }
}
