package com.velnerix.iman.commands.newdataset;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This is the command to create a new <code> PSDataset </code>.  It brings up a 
 * new data set dialog <code> NewDatasetDialog </code> to accept user input
 * to create a new data set.  It also contains a <code> NewDatasetOperation </code> 
 * to create a <code> PSDataset </code> if users press OK button on the 
 * <code> NewDatasetDialog </code>.
 *
 * <p><code>NewDatasetCommand</code> implements <code>PropertyChangeListener</code>
 * interface and listen on the halt operation (<code>AbstractIMANApplication</code>).
 *
 * @see NewDatasetCommand
 * @see NewDatasetDialog
 * @see NewDatasetOperation
 * @see OpenCommand
 * @see PasteOperation
 * @see IMANComponentDatasetType
 *
 */
public class NewDatasetCommand extends AbstractAIFCommand
	implements PropertyChangeListener {

    /**
     * These fields are public because the dialog and NewDatasetOperation(NewDatasetCommand) read
     * them directly.
     */
    public PropertyChangeSupport propertySupport = new PropertyChangeSupport( this );
    public IMANSession session;
    public Frame parentFrame; 
    public InterfaceAIFComponent []targetArray = null;
    public AbstractAIFApplication application;
    /**
     * The dataset fields are set only by the constructor that takes them; the other constructors
     * leave them null.
     */
    public String dsName, dsDesc, dsId, dsRev, toolUsed, dsType;

    public NewDatasetCommand() {}

    /**
     * Constructor for NewDatasetCommand.  Creates the NewdatasetDialog.
     *
     * @param parentFrame Parent frame hosting the dialog.
     * @param app A <code> AbstractAIFApplication </code> object. 
     */
    public NewDatasetCommand(Frame parentFrame, AbstractAIFApplication app) {

	this.parentFrame = parentFrame;
	this.application = app;
	session = (IMANSession) 
	    application.getSession();

	try {			
	    if( Debug.isOn("dataset")) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Constructing NewDatasetCommand(");
		buffer.append( "Frame ");
		buffer.append( parentFrame );
		buffer.append( ", ");
		buffer.append( "AbstractAIFApplication ");
		buffer.append( application );
		buffer.append( ")");
		Debug.println( buffer.toString() );
	    }

	    // If checkComponents throws, targetArray stays null, but this constructor still goes on to
	    // build the dialog.
	    targetArray = checkComponents( application.getTargetComponents() );						
					
	    if( Debug.isOn("dataset") && (targetArray != null) ) {
		for (int i=0; i<targetArray.length; i++) {
		    StringBuffer buffer = new StringBuffer();
					buffer.append(" targetArray[");
					buffer.append(i);
					buffer.append("] ");
					buffer.append(targetArray[i].toString());
					Debug.println(buffer.toString());
				}
			}
		}
		catch( Exception e ) {
			MessageBox.post( parentFrame, e );
            if( Debug.isOn("dataset"))
				Debug.printStackTrace(e);
		}
		
		Registry reg = Registry.getRegistry( this );
		    
		// The dialog receives this command, and its constructor may read the public fields set
		// above.
		AbstractIMANCommandDialog dlg = (AbstractIMANCommandDialog)reg.newInstanceFor( "newDatasetDialog", new Object[] {this} );
        if ( dlg != null ) {
            // register this command for property change (halt operation)
            dlg.addPropertyChangeListener( this );
	
            // begins property change
            propertySupport = new PropertyChangeSupport( this );

            setRunnable( dlg );
        }
        else {
            MessageBox.post( parentFrame, reg.getString("failFindDialog"), reg.getString("error.TITLE"), MessageBox.ERROR );
        }		
	}

	/*
     * Constructor taking the target components; the session is taken
     * from the first target.
     */
    public NewDatasetCommand( Frame parentFrame, InterfaceAIFComponent[] targetComponents ){

		this.parentFrame = parentFrame;
		
		try {			
			if( Debug.isOn("dataset")) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("Constructing NewDatasetCommand(");
				buffer.append( "Frame " );
				buffer.append( parentFrame );
				buffer.append( ", ");
				buffer.append( "InterfaceAIFComponent ");
				// Logs the target count, or 0 when the array is null.
				buffer.append( (targetComponents == null ? 0 : targetComponents.length) );
				buffer.append( ")");
				Debug.println( buffer.toString() );
			}

			targetArray = checkComponents( targetComponents );						
						
            if( Debug.isOn("dataset") && (targetArray != null) ) {
                for (int i=0; i<targetArray.length; i++) {
                    StringBuffer buffer = new StringBuffer();
						buffer.append(" targetArray[");
						buffer.append(i);
						buffer.append("] ");
						buffer.append(targetArray[i].toString());
						Debug.println(buffer.toString());
                }
            }
		}
		catch( Exception e ) {
			MessageBox.post( parentFrame, e );
            if( Debug.isOn("dataset"))
				Debug.printStackTrace(e);
		}
		
		// Without valid targets there is no session to take, so no dialog is built and no runnable
		// is set. Only the first target's session is used.
		if( targetArray != null ) {
			session = (IMANSession) targetArray[0].getSession();
		
			Registry reg = Registry.getRegistry( this );
			    
			AbstractIMANCommandDialog dlg = (AbstractIMANCommandDialog)reg.newInstanceFor( "newDatasetDialog", new Object[] {this} );
			if ( dlg != null ) {
				// register this command for property change (halt operation)
				dlg.addPropertyChangeListener( this );
	
				// begins property change
				propertySupport = new PropertyChangeSupport( this );

				setRunnable( dlg );
			}   
			else {
				MessageBox.post( parentFrame, reg.getString("failFindDialog"), reg.getString("error.TITLE"), MessageBox.ERROR );
			}
		}
    }

    public NewDatasetCommand(Frame parentFrame, IMANSession session) {
		this.parentFrame = parentFrame;
		this.session = session; 
	
		if( Debug.isOn("dataset")) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("Constructing NewDatasetCommand(");
			buffer.append( "Frame " );
			buffer.append( parentFrame );
			buffer.append( ", ");
			buffer.append( "IMANSession ");
			buffer.append( session );
			buffer.append( ")");
			Debug.println( buffer.toString() );
		}
		    
		Registry reg = Registry.getRegistry( this );
		    
		AbstractIMANCommandDialog dlg = (AbstractIMANCommandDialog)reg.newInstanceFor( "newDatasetDialog", new Object[] {this} );
        if( dlg != null ) {
            // register this command for property change (halt operation)
            dlg.addPropertyChangeListener( this );
		
            // begins property change
            propertySupport = new PropertyChangeSupport( this );

            setRunnable( dlg );
        }
        else {
            MessageBox.post( parentFrame, reg.getString("failFindDialog"), reg.getString("error.TITLE"), MessageBox.ERROR );
        }		
    }

    public NewDatasetCommand( IMANSession session, 
			      String dsName, 
			      String dsDesc, 
			      String dsId, 
			      String dsRev, 
			      String toolUsed, 
			      String dsType, 
			      InterfaceAIFComponent[] targetArray ) {

	this.session = session;
	this.dsName = dsName;
        this.dsDesc = dsDesc;
        this.dsId = dsId;
        this.dsRev = dsRev;
	this.dsType = dsType;
	this.toolUsed = toolUsed;
	    
	try {
	    // A failure here is only reported, and targetArray stays null.
	    this.targetArray = checkComponents( targetArray );
	}
	catch( Exception e ) {
	    MessageBox.post( e );
	}
	    
	// The registry builds the operation from this command's public fields, so every field must be
	// set before this line.
	Registry reg = Registry.getRegistry( this );
	setRunnable( (Runnable) reg.newInstanceFor( "newDatasetOperation", new Object[] {this} ) );
    }
	
	
    public void propertyChange(PropertyChangeEvent evt) {
	// Any event from the dialog becomes a "iMAN Stop Operation" event. It fires even with both
	// values null, because PropertyChangeSupport suppresses only equal non-null values.
	propertySupport.firePropertyChange( "iMAN Stop Operation", null, null );
    }

    /**
     * Registers PropertyChangeListener for this class.
     * <p>Support for the <code>PropertyChangeListener</code> event mechanism is provided
     * by <code>PropertyChangeSupport</code> class. 
     *
     * @param listener the PropertyChangeListener 
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }	
}

/* end of file */
