/*
 * Sends a fixed set of components to remote sites as one call on the session's import/export
 * service. The constructor only stores the arguments and takes the session from the first object.
 * executeOperation then sets a status message, fetches the service and casts the objects. It calls
 * remoteExport with the stored reason, sites, checkout flag, change id and session-preference
 * flag, then restores the ready status.
 */
package com.velnerix.iman.commands.send;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANImportExportService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

/**
* <B>Description: </B><I>Export ICOs to a remote site.</I>
*/
public class RemoteExportOperation extends AbstractAIFOperation
{
    private InterfaceAIFComponent [] aifcomponents = null;
    private IMANComponent [] sites = null;
    private String reason ;
    private IMANSession session;
    private boolean isRemoteCheckout = false;
    private String changeId;
    private boolean useSessionPref;
    /** Creates an operation to send icos to a remote site
    */
    public RemoteExportOperation( InterfaceAIFComponent [] objects, String reason, IMANComponent [] sites, boolean isRemoteCheckout, String changeId, boolean useSessionPref)
    {
        // Reads objects[0], so the array must hold at least one non-null entry; the session of the
        // first object is used for all of them.
        session = (IMANSession)objects[ 0 ].getSession( );
        this.aifcomponents = objects;
        this.reason = reason;
        this.sites = sites;
        this.changeId = changeId;
        this.isRemoteCheckout = isRemoteCheckout;
        this.useSessionPref = useSessionPref;
    }

    /**
    * Sends the components to the remote sites through the
    * import/export service.
    */
    public void executeOperation( )
    throws IMANException
    {
        Registry reg = Registry.getRegistry( this );

        session.setStatus( reg.getString( "exportingMsg" ));

        IMANImportExportService impexpService = null;

        // A failure to obtain the service is passed on to the caller.
        try
        {
            impexpService = session.getImportExportService( );
        }
        catch( Exception e )
        {
            // IMANException keeps its type for the caller; any other exception is wrapped in an
            // unchecked RuntimeException, since the method only declares IMANException.
            if ( e instanceof IMANException )
            {
                throw (IMANException)e;
            }
            throw new RuntimeException( e );
        }

        IMANComponent [] objects = new IMANComponent[ aifcomponents.length ];
        for ( int i = 0; i < aifcomponents.length; i++ )
        {
            objects[ i ] = (IMANComponent)aifcomponents[ i ];
        }
        // With no service returned, no export is attempted and the ready status is still set.
        if ( impexpService != null )
        {
            impexpService.remoteExport( objects, reason, sites, isRemoteCheckout, changeId, useSessionPref );
        }

        session.setReadyStatus( );
    }
}
