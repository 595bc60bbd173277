package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.util.log.Debug;

/**
* This class represents one of the callback methods from the server to the client. When the
* server is busy processing a request, it will call this to inform the client there are
* events ready for it to display.
*/
public class IMANServerEventCallback
{
  private IMANSession session = null;

  /**
  * Assigns the session member.
  */
  public IMANServerEventCallback(IMANSession s)
  {
    session = s;
  }

  /**
  * Method to be called by the reactor when 1 or more
  * server events are waiting to be displayed.
  */
  public void eventsReady()
  {
     // Pending events are surfaced by firing a change event on the user's home folder, so its
     // listeners refresh. Any failure is caught and printed, so nothing is thrown back to the
     // caller.
     try
     {
        IMANComponentFolder homeFolder = session.getUser().getHomeFolder();  
        homeFolder.fireComponentChangeEvent();
     }
     catch(Exception e)
     {
        System.out.println("Exception caught");
     }
  }

  /**
  * Method used to indicate incremental progress during an Import, Export or Copy operation.
  * @param id the request id identifying the original request for this event
  * @param operation the operation in progress
  * @param percentComplete the progress count
  * @param data the data related to this operation (part of the provided progress record)
  */
  public void fireImportProgressEvents( int id, int operation, int percentComplete, stringSeqValue_u data )
  {
    String [] x = null;
    try
    {
      // data is a union, and it is decoded only when its discriminator is true. A decoding failure
      // is logged and x stays null.
      if (data.discriminator())
        x = SequenceHelper.toStringArray( data, session.getServerEncodingName() );
    }
    catch (Exception fff)
    {
      Debug.printStackTrace("giman",fff);
    }

    // Progress is only written to the debug log, and only the first string of data is shown.
    if (Debug.isOn("giman"))
      Debug.println("ProgressEvent: id="+id+",op="+operation+",proCnt="+percentComplete+",data="+(x != null && x.length > 0 ? x[0] : null));
  }

  /**
  * Method used to send the status messages for remote graphics builds from the server.
  *
  * @param x status message
  */
  public void fireGraphicsBuilderProgressEvent( byte x[] )
  {
    // The bytes are decoded with the server's encoding. Any failure, including an unknown
    // encoding, is ignored and the status stays unchanged.
    try{ session.setStatus(new String( x, session.getServerEncodingName() )); }
    catch(Exception IGNORE){}
  }
}
