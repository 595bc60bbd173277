/*
 * Sends attachment-line operations for this type to the server: deleting a child line, replacing a
 * line, recording a change to a new component, finding the previous edit by the current user, and
 * re-fetching the stub. Each operation casts this type's stub to ICCTCfgAttachmentLine and sends
 * line UIDs as bytes in the server encoding. Results come back as UID and type byte holders, which
 * the component manager turns into components. Any failure is rethrown as IMANException.
 * IMANComponentCfgAttachmentLine calls change and recordChange, then clears its cached al_object
 * and fires a window change event.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentLine;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCfgAttachmentLineHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Represents the type of all attachment lines.
 *
 */
public class IMANComponentCfgAttachmentLineType extends IMANComponentMECfgLineType
{
	/**
	 * Both lines are sent only by UID, so the caller must already have resolved the child to a
	 * real line; the line's deleteChild does this and fires the delete event afterwards.
	 */
	void deleteChild(IMANComponentCfgAttachmentLine theParent,
			IMANComponentCfgAttachmentLine theChildLine)
			throws IMANException
	{
		/* Deletes the given child line below the given parent line on the server.
		 */
        Journal.startMethod("IMANComponentCfgAttachmentLineType.deleteChild");
   		Journal.endParameter();

		try
		{
			ICCTCfgAttachmentLine factory = (ICCTCfgAttachmentLine)this.getStub();
			
	        // An unsupported encoding name makes getBytes throw here, and the catch below turns
	        // that into an IMANException like any server error.
	        factory.deleteChild(theParent.getUid().getBytes(getServerEncodingName()), 
	        			theChildLine.getUid().getBytes(getServerEncodingName()));
		}
		catch(Exception exc)
		{
			// The failure is wrapped once so it can be journaled, then wrapped again for the
			// caller.
			IMANException innerException = new IMANException(exc);
			if(Journal.assertActive())
			{
				Journal.printStackTrace(innerException);
			}
			throw new IMANException(innerException);
		}
	}

	/*change
	 * The change operation replaces the existing CfgAttachmentLine with a new CfgAttachmentLine. 
	 * The new line is returned.
	 */
    public IMANComponent change(IMANComponentCfgAttachmentLine theLine) throws IMANException
	{
    	Journal.startMethod("IMANComponentCfgAttachmentLineType.change");
		Journal.endParameter();
		// The server fills both holders; the manager needs the UID and the type together to build
		// the new line's component.
		byteSeq_tHolder hCreatedUid = new byteSeq_tHolder();	// Returned object
		byteSeq_tHolder hCreatedType = new byteSeq_tHolder();	// Type of returned object
		IMANComponent createdLine = null;
		try
		{
			ICCTCfgAttachmentLine factory = (ICCTCfgAttachmentLine)this.getStub();
			factory.change(theLine.getUid().getBytes(getServerEncodingName()), hCreatedUid, hCreatedType);
			// The line this returns differs from theLine, which the caller must stop treating as
			// current.
			createdLine = getIMANComponentManager().getIMANComponent(hCreatedUid, hCreatedType);
		}
		catch(Exception exc)
		{
			IMANException innerException = new IMANException(exc);
			if(Journal.assertActive())
			{
				Journal.printStackTrace(innerException);
			}
			throw new IMANException(innerException);
		}
		return createdLine;
	}
	
	/** 
	 * Records a change of the given line to the given component on the server.
	 */
    public void recordChange(IMANComponentCfgAttachmentLine theLine, IMANComponent theNewBehavior) 
    		throws IMANException
	{
    	Journal.startMethod("IMANComponentCfgAttachmentLineType.recordChange");
		Journal.endParameter();
	
		try
		{
			ICCTCfgAttachmentLine factory = (ICCTCfgAttachmentLine) this.getStub();
	        factory.recordChange(theLine.getUid().getBytes(getServerEncodingName()), 
	        		theNewBehavior.getUid().getBytes(getServerEncodingName()));
		}
		catch(Exception exc)
		{
			IMANException innerException = new IMANException(exc);
			if(Journal.assertActive())
			{
				Journal.printStackTrace(innerException);
			}
			throw new IMANException(innerException);
		}
	}
	
	/**
	 * This function returns the previous line object that the current user edited.
	 */
    public IMANComponent previousEditByCurrentIc(IMANComponentCfgAttachmentLine theLine) 
    			throws IMANException
	{
    	Journal.startMethod("IMANComponentCfgAttachmentLineType.previousEditByCurrentIc");
		Journal.endParameter();

		// Receives the line where the current user entered a change, which need not be theLine.
		byteSeq_tHolder hChangedLineUid = new byteSeq_tHolder();
		byteSeq_tHolder hCreatedType = new byteSeq_tHolder();
		IMANComponent createdLine = null;
		try
		{
			ICCTCfgAttachmentLine factory = (ICCTCfgAttachmentLine) this.getStub();
			factory.previousEditByCurrentIc(theLine.getUid().getBytes(getServerEncodingName()), 
					hChangedLineUid, hCreatedType);
			createdLine = getIMANComponentManager().getIMANComponent(hChangedLineUid, hCreatedType);
		}
		catch(Exception exc)
		{
			IMANException innerException = new IMANException(exc);
			if(Journal.assertActive())
			{
				Journal.printStackTrace(innerException);
			}
			throw new IMANException(innerException);
		}
		return createdLine;
	}

    
    /**
     * The reference to the Teamcenter object was broken in some way and must be re-established.
     */
    void reinitialize() throws IMANException
    {
    try
    {
      // The factory registered for this uid is cast to the attachment-line type factory; if it is
      // another kind, the ClassCastException goes to the catch below.
      ICCTCfgAttachmentLineHolder hCfgAttachmentLine = new ICCTCfgAttachmentLineHolder();
      
      ((ICCTCfgAttachmentLineFactory)((IMANComponentCfgAttachmentLineTypeFactory)
          session.getComponentFactory(uid))
      		.getFactoryStub2(session.getSessionStub())).getComponent(
          uid.getBytes(getIMANSession().getServerEncodingName()), hCfgAttachmentLine);

      
      // A null value means the server returned no object; the exception thrown here is also caught
      // below and wrapped again.
      if(hCfgAttachmentLine.value == null)
      {
        if(Debug.isOn("session_suspension"))
          Debug.println("ERROR:Unable to obtain stub again.");
        throw new IMANException(new Exception("Can't get stub!"));
      }
      
      // componentTypeStub is replaced only by a non-null result, so on any failure the old
      // reference stays.
      componentTypeStub = hCfgAttachmentLine.value;
    }
    catch(Exception exc)
    {
      // The stack trace is always printed; the extra debug trace appears only when the
      // session_suspension flag is on.
      exc.printStackTrace();
      if(Debug.isOn("session_suspension"))
        Debug.printStackTrace();
      throw new IMANException(exc);
    }  
    
  }
}
