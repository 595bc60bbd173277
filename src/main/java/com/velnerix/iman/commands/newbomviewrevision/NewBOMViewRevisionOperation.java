package com.velnerix.iman.commands.newbomviewrevision;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.commands.open.OpenCommand;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This is the operation to perform a New BOM View Revision. <br>
 * It will execute <code> PSBOMViewRevisionType.create() </code> 
 * and pops up an <code> OpenCommand </code> to open the new BOM View Revisions.
 *
 * <p><code>NewBOMViewRevisionOperation</code> implements <code>PropertyChangeListener</code>
 * interface and listen on the halt operation (<code>AbstractIMANApplication</code>).
 *
 * @see NewBOMViewRevisionCommand
 * @see NewBOMViewRevisionDialog
 * @see OpenCommand
 * @see OpenOperation
 * @see com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType
 * 
 */
public class NewBOMViewRevisionOperation extends AbstractAIFOperation
             implements PropertyChangeListener {

    private boolean successFlag = true;
    private IMANSession session;
    private String itemId;
    private String revId;
    private boolean openOnCreateFlag;
    private boolean preciseFlag;
    private IMANComponentViewType viewType;
    private PropertyChangeSupport propertySupport;
    private Frame parent = null;

    	
    /**
     * Stores the request only; nothing is created until executeOperation runs. successFlag starts
     * true and is cleared only by a failed create.
     */
    public NewBOMViewRevisionOperation( IMANSession session,
					String itemId,
					String revId,
					boolean openOnCreateFlag,
					boolean preciseFlag,
					IMANComponentViewType viewType,
					Frame parent ) {
		this.session = session;
		this.itemId = itemId;
		this.revId = revId;
		this.openOnCreateFlag = openOnCreateFlag;
		this.preciseFlag = preciseFlag;
		this.viewType = viewType;
		this.parent = parent;
		propertySupport = new PropertyChangeSupport(this);
    }

    
    public boolean getSuccessFlag(){
        return successFlag;
    }

    /**
     * Executes the <code> PSBOMViewRevisionType.create() </code> 
     * and pops up an <code> OpenCommand </code>.
     */
    public void executeOperation() throws Exception {
	Registry reg = Registry.getRegistry( this );
		
	session.setStatus( reg.getString("creatingNewBOMViewRevision")+" ..." );
		
	try {
	    // The type component is looked up by the fixed type name "PSBOMViewRevision" and cast, so
	    // that name must resolve to a BOM view revision type.
	    IMANComponentBOMViewRevisionType typeComp = 
		(IMANComponentBOMViewRevisionType)session.getTypeComponent("PSBOMViewRevision");
			
	    IMANComponentBOMViewRevision newComp = typeComp.create( itemId, revId, viewType, preciseFlag );
			
	    // The revision already exists at this point. A stop request only skips the open step and
	    // changes the status text; it does not undo the create.
	    if( abortRequested ) {
		session.setStatus( reg.getString("abort") );
	    }
	    else if( openOnCreateFlag ) {
		// The open command is built through the registry key "openCommand" with the parent frame
		// and the new revision, and runs modeless so this operation can finish.
		OpenCommand openCmd = (OpenCommand) reg.newInstanceForEx( "openCommand", new Object[] {parent, newComp} );
		openCmd.executeModeless();
	    }
	    else {
		session.setReadyStatus();
	    }
		    
	}
	catch( IMANException e ) {
	    // The error is shown to the user, recorded in successFlag and then rethrown, so callers
	    // see both the message and the exception.
	    MessageBox.post( e );
	    successFlag = false;
	    throw e;
	}			
    }

    /**
     * For AbstractIManApplication can perform halt operation.
     *
     * @param evt A <code> PropertyChangeEvent </code> object describing the
     *		  event source and is passed to class's 
     * <code>firePropertyChange</code> method
     */
    public void propertyChange(PropertyChangeEvent evt) {

        // Only "iMAN Stop Operation" sets the abort flag. Every event, including that one, is
        // still passed on to this operation's own listeners.
        if( evt.getPropertyName().equals("iMAN Stop Operation"))
            abortRequested = true;

        propertySupport.firePropertyChange(evt);
    }

    /**
     * Registers propertyChangeListener for this class.
     * <p>Support for the <code>PropertyChangeListener</code> event mechanism is provided
     * by <code>PropertyChangeSupport</code> class. 
     *
     * @param listener the PropertyChangeListener 
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * removes  PropertyChangeListener.
     *
     * @param listener the PropertyChangeListener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }


}

/* end of file */
