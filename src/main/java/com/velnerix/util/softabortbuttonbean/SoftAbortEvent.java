package com.velnerix.util.softabortbuttonbean;

import java.util.EventObject;

// Class SoftAbortEvent   
//    allows abort event to result in
//   'soft' abort of long running
//   application
public class SoftAbortEvent extends EventObject
{
    /**
     * Carries only its source; listeners get no other data.
     */
    public SoftAbortEvent( Object source ) 
    {
        super( source );
    }
}
