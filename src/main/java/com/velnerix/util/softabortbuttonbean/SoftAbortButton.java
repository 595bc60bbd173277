package com.velnerix.util.softabortbuttonbean;

import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.util.Registry;
import com.velnerix.util.iButton;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * 'soft abort' is when the user stops the application
 * after the application finishes it's current state 
 * or transaction.  This is in contrast to a hard abort
 * in which the application is force to a hard stop without
 * regard to possible corruption of some process
 * which involves a transaction with external interface
 * ( ie: 3rd party database ).
 */
public class SoftAbortButton extends iButton
{
    /**
     * Registered soft abort listeners, never duplicated; add and remove hold this object's lock.
     */
    private Vector listeners;

	public SoftAbortButton()
	{
        super();
        Registry r = Registry.getRegistry( this );

        setIcon( r.getImageIcon("aborted.ICON") );
        setToolTipText( r.getString("softAbort.TIP"));
        // Starts disabled; setBusyState enables it while work is running.
        setEnabled( false );
        setFocusPainted( false );
		setMargin( new Insets( 0, 0, 0, 0 ) );
        setName( r.getString("softAbort.NAME" ) );

        addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click notifies every listener registered at the moment of the click.
                fireSoftAbort( new SoftAbortEvent( SoftAbortButton.this ) );
            }
        });

        listeners = new Vector();
	}
	
    public synchronized void addSoftAbortListener( SoftAbortListener l ) 
    {
        if( !listeners.contains( l ) )
            listeners.addElement( l );
    }

    public synchronized void removeSoftAbortListener( SoftAbortListener l ) 
    {
        if( listeners.contains( l ) )
            listeners.removeElement( l );
    }

    public void setBusyState()
    {
        setEnabled( true );
    }

    public void setIdleState()
    {
        setEnabled( false );
    }

    /**
     * Because disabling is skipped in that case, setIdleState can leave the button enabled.
     */
    public void setEnabled( boolean b )
    {
        // never disable while the new object link dialog is open
        if( !b && NewObjectLinkCommand.staticNewObjectLinkDialog != null )
        {
            return;
        }

        super.setEnabled( b );
    }

    private void fireSoftAbort( SoftAbortEvent e ) 
    {
        // Iterates over a copy so a listener may add or remove listeners during dispatch without
        // changing this round.
        Vector targets = (Vector) listeners.clone();
                                        
        // walk through the listener list and call the softAbort  
        // method in each listener         
        for( int i = 0; i < targets.size(); i++ ) 
        {
            ( ( SoftAbortListener ) targets.elementAt( i ) ).softAbortRequested( e );
        }
    }
}
