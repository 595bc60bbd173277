/*
 * Client-side type object for architecture revisions. Each public operation converts its Java
 * string arguments into server-encoded byte unions and calls the ICCTArchRevision stub returned by
 * getStub. Creation, save-as and revise then pass the uid and type bytes that the server writes
 * into out holders to the component manager, which resolves them to a component. Deleting a named
 * variant expression sends only two encoded uids and returns nothing. Journal tracing wraps each
 * public call when active, and server failures are rethrown as IMANException. reinitialize
 * replaces componentTypeStub with a freshly fetched stub for this type's uid.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.DeepCopyInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.DeepCopyInfo_s;
import com.velnerix.iman.kernel.icctstubs.ICCTArchRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTArchRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTArchRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentArchitectureRevisionType extends IMANComponentItemRevisionType
{

    /**
     *Creates a ArchitectureRevision
     *
     *  @return ArchitectureRevision Component created
     *
     */
    public IMANComponentArchitectureRevision createArchitectureRev(String sname,String sdescription) throws IMANException
    {
		// Tracing is gated on Journal.assertActive, so parameter logging is skipped entirely when
		// the journal is off; the matching endMethod is issued just before the return.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentArchitectureRevisionType.create");
			Journal.parameterIn(sname);
			Journal.parameterIn(sdescription);
			Journal.endParameter();
		}
  
    	// The stub is fetched once and reused for the whole call; getStub's result must be an
    	// ICCTArchRevision or the cast throws ClassCastException.
    	ICCTArchRevision serverStub = (ICCTArchRevision)getStub();
				
		stringValue_u serverName = new stringValue_u();
		// A null or empty name leaves the union without a string value instead of sending zero
		// bytes. Otherwise the name is encoded with the server encoding, and an encoding failure
		// surfaces as IMANException.
		if ( (sname != null) && (sname.length() > 0) )
		{
			try
			{
				serverName.string_value( sname.getBytes(getServerEncodingName()) );
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}

	    stringValue_u serverDescription = new stringValue_u();		
		// Same rule as the name: a null or empty description leaves this union unset.
		if ( (sdescription != null) && (sdescription.length() > 0) )
		{
			try
			{
				serverDescription.string_value( sdescription.getBytes(getServerEncodingName()) );
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}
		// Out holders that the create call fills with the new object's uid and type bytes, which
		// are needed afterwards to look the component up.
		byteSeq_tHolder uid = new byteSeq_tHolder();
        byteSeq_tHolder type = new byteSeq_tHolder();
			
        // Any failure from the remote call, checked or runtime, is wrapped in IMANException and
        // its trace is journaled before rethrowing.
        try
        {
            serverStub.create(serverName, serverDescription, uid, type);
        }
        catch (Exception e)
        {
			IMANException ie =  new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ie);
			}
			throw ie;
        }			
			
		// The uid and type bytes from the server are resolved to a client-side component. The cast
		// at the return expects the manager to produce an IMANComponentArchitectureRevision for
		// that type; any other class throws ClassCastException.
		IMANComponent component = getIMANComponentManager().getIMANComponent(uid, type);
		if (Journal.assertActive())
		{
			Journal.returnValue("ArchitectureRevision ", component);
			Journal.endMethod();
		}
		
        return (IMANComponentArchitectureRevision)component;
    }	  
    
    void reinitialize() throws IMANException  
	{
        try
        {			
            ICCTArchRevisionHolder h1 = new ICCTArchRevisionHolder();
     		// Rebuilds the type stub in two steps. The factory registered for this uid yields a
     		// factory stub through getFactoryStub2 on the current session stub. That factory is
     		// then asked for the component matching this uid, encoded in the session's server
     		// encoding.
     		ICCTArchRevisionFactory iccArchRevisionFactory2 = (ICCTArchRevisionFactory) ((IMANComponentArchitectureRevisionTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            iccArchRevisionFactory2.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), h1);
            // A null holder value means the server returned no object. It is turned into an
            // exception, so componentTypeStub is never overwritten with null.
            if ( h1.value == null)
            {
                if ( Debug.isOn("session_suspension") )
                	Debug.println("ERROR:Unable to obtain stub again.");
                throw new IMANException( new Exception("Can't get stub!") );
            }
            componentTypeStub = h1.value;
        }
        catch (Exception e)
        {
            // Every failure, including the null-stub case above, is printed and optionally traced
            // under the session_suspension debug switch. It is then rethrown wrapped in
            // IMANException.
            e.printStackTrace();
        	if ( Debug.isOn("session_suspension") )
        	    Debug.printStackTrace();
        	throw new IMANException(e);
        }
    }	  
    
    public void deleteNamedVariantExpression(IMANComponentArchitectureRevision arch,IMANComponentNamedVariantExpression rule) throws IMANException  
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentArchitectureRevisionType.create");
			Journal.parameterIn(arch);
			Journal.parameterIn(rule);
			Journal.endParameter();
		}
  
    	ICCTArchRevision serverStub = (ICCTArchRevision)getStub();
				        
        try
        {
            // The architecture revision and the rule are identified to the server only by their
            // uids, each encoded with the server encoding. Nothing is returned, so failure shows
            // only as the exception below.
            serverStub.deleteNamedVariantExpression(arch.getUid().getBytes(getServerEncodingName()),rule.getUid().getBytes(getServerEncodingName()));
        }
        catch (Exception e)
        {
			IMANException ie =  new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ie);
			}
			throw ie;
        }			
			
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
		
        
    }		
	/**
	 *Saves an ArchitectureRevision as an Architecture
	 *
	 * @return IMANComponentArchitecture
	 */
    public IMANComponentArchitecture saveAsArchitecture(
    		IMANComponentArchitectureRevision src,
			String stItemId,	
			String stName,
			String stDescription,
			String stType,
			String stIataCode,
			String stSecurityLevel,
			boolean bReleaseNow,
			DeepCopyInfo deepCopyInfo[]) throws IMANException  
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANComponentArchitectureType.saveAsArchitecture");
			Journal.parameterIn(src);
			Journal.parameterIn(stItemId);
			Journal.parameterIn(stName);
			Journal.parameterIn(stDescription);
			Journal.parameterIn(stType);
			Journal.parameterIn(stIataCode);
			Journal.parameterIn(stSecurityLevel);
			Journal.parameterIn(bReleaseNow);
			Journal.parameterIn(deepCopyInfo);
			Journal.endParameter();
		}
  
		// Each of the six string arguments follows the same rule: null or empty leaves its union
		// unset, otherwise the value is encoded with the server encoding.
		stringValue_u serverStItemId = new stringValue_u();
		if ( (stItemId != null) && (stItemId.length() > 0) )
		{
			try
			{
				serverStItemId.string_value( stItemId.getBytes(getServerEncodingName()) );
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}
			
		stringValue_u serverName = new stringValue_u();
		if ( (stName != null) && (stName.length() > 0) )
		{
			try
			{
				serverName.string_value( stName.getBytes(getServerEncodingName()) );
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}

	    stringValue_u serverDescription = new stringValue_u();		
		if ( (stDescription != null) && (stDescription.length() > 0) )
		{
			try
			{
				serverDescription.string_value( stDescription.getBytes(getServerEncodingName()) );
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}
		
		stringValue_u serverType = new stringValue_u();		
		if ( (stType != null) && (stType.length() > 0) )
		{
			try
			{
				serverType.string_value( stType.getBytes(getServerEncodingName()) );
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}
		
		stringValue_u serverIataCode = new stringValue_u();		
		if ( (stIataCode != null) && (stIataCode.length() > 0) )
		{
			try
			{
				serverIataCode.string_value( stIataCode.getBytes(getServerEncodingName()) );
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}
		
		stringValue_u serverSecurityLevelCode = new stringValue_u();		
		if ( (stSecurityLevel != null) && (stSecurityLevel.length() > 0) )
		{
			try
			{
				serverSecurityLevelCode.string_value( stSecurityLevel.getBytes(getServerEncodingName()) );
			}
			catch (Exception e)
			{
				throw new IMANException(e);
			}
		}

		// Out holders for the server's reply; uid and type identify the new architecture and are
		// what the component lookup below uses.
		byteSeq_tHolder uid = new byteSeq_tHolder();
        byteSeq_tHolder type = new byteSeq_tHolder();
		uidSeq_tHolder archRevAssoc = new uidSeq_tHolder();                
		uidSeq_tHolder structure = new uidSeq_tHolder();
		
        try
        {
        	ICCTArchRevision serverStub = (ICCTArchRevision)getStub();
			
        	// A null deepCopyInfo array is treated as length zero. Both null and empty input
        	// therefore take the else branch and send an empty DeepCopyInfo_s array rather than
        	// null.
        	int length =0 ;
			if (deepCopyInfo !=  null)
			length = deepCopyInfo.length;
    	    if ( length > 0 )
	        {
	    	    DeepCopyInfoSeq_tHolder deepCopyInfoListH = new DeepCopyInfoSeq_tHolder();
	    	    DeepCopyInfo_s deepCopyInfoList[] = new DeepCopyInfo_s[length];			
    	    	
				// buildCopy converts the client DeepCopyInfo entries into server structures, and
				// that converted array is what saveAsArch receives.
				DeepCopyInfo_s copyInfo [] = buildCopy(deepCopyInfo);
				deepCopyInfoListH.value = copyInfo;
                
        		// The source revision's uid field is encoded and sent along with the six unions
        		// and the release flag.
        		serverStub.saveAsArch(src.uid.getBytes(getServerEncodingName()),serverStItemId,serverName,
				serverDescription,serverType,serverIataCode,serverSecurityLevelCode,bReleaseNow,
				copyInfo,
				archRevAssoc,
				structure,
				uid,type);	            	
	    	    }
			else
			{
			 	DeepCopyInfo_s deepCopyInfoList[] = new DeepCopyInfo_s[0];			
        		serverStub.saveAsArch(src.uid.getBytes(getServerEncodingName()),serverStItemId,serverName,
				serverDescription,serverType,serverIataCode,serverSecurityLevelCode,bReleaseNow,
				deepCopyInfoList,
				archRevAssoc,
				structure,
				uid,type);
			}   	    
        }
        catch (Exception e)
        {
			IMANException ie =  new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ie);
			}
			throw ie;
        }			
			
		// The cast at the return expects an IMANComponentArchitecture, not a revision, for the uid
		// and type the server produced.
		IMANComponent component = getIMANComponentManager().getIMANComponent(uid, type);
		if (Journal.assertActive())
		{
			Journal.returnValue("Architecture ", component);
			Journal.endMethod();
		}
		
        return (IMANComponentArchitecture)component;
    }
	
	public IMANComponentArchitectureRevision reviseArchitecture(
	IMANComponentArchitectureRevision archRev,
	String sname,
	String description,
	String rev_id,
	boolean save_as_new,
	DeepCopyInfo[] deepCopyInfo) throws Exception
{	
	if (Journal.assertActive())
	{
		Journal.startMethod("IMANComponentArchitectureRevisionType.reviseArchitecture");
		Journal.parameterIn(archRev);
		Journal.parameterIn(sname);
		Journal.parameterIn(description);
		Journal.parameterIn(rev_id);
		Journal.parameterIn(save_as_new);
		Journal.parameterIn(deepCopyInfo);
		Journal.endParameter();
	}
    // Only the revision id below is wrapped in a union with the null-or-empty rule. The name and
    // description go to revise as plain byte arrays encoded at the call site.
    stringValue_u serverName = new stringValue_u();		
	if ( (sname != null) && (sname.length() > 0) )
	{
		try
		{
			serverName.string_value( sname.getBytes(getServerEncodingName()) );
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}
		
    stringValue_u serverDesc = new stringValue_u();		
	if ( (description != null) && (description.length() > 0) )
	{
		try
		{
			serverDesc.string_value( description.getBytes(getServerEncodingName()) );
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}
	
    stringValue_u serverRev = new stringValue_u();		
	if ( (rev_id != null) && (rev_id.length() > 0) )
	{
		try
		{
			serverRev.string_value( rev_id.getBytes(getServerEncodingName()) );
		}
		catch (Exception e)
		{
			throw new IMANException(e);
		}
	}

	byteSeq_tHolder uid = new byteSeq_tHolder();
	byteSeq_tHolder type = new byteSeq_tHolder();
	
	uidSeq_tHolder structure = new uidSeq_tHolder();
	uidSeq_tHolder processStack = new uidSeq_tHolder();
	// archProps and associates are sent as zero-length arrays. archRevAssoc, structure,
	// processStack, uid and type are holders the server fills.
	uidValue_u archRevAssoc = new uidValue_u();
	propertyData_u[] archProps = new propertyData_u[0];
	byte[][] associates = new byte[0][];
	try
	{
		ICCTArchRevision stub = (ICCTArchRevision)getStub();
		// Same null-to-zero length rule as saveAsArchitecture, so an empty DeepCopyInfo_s array is
		// sent when no copy info is given.
		int length =0 ;
		if (deepCopyInfo !=  null)
		length = deepCopyInfo.length;
        if ( length > 0 )
	    {
	    	DeepCopyInfoSeq_tHolder deepCopyInfoListH = new DeepCopyInfoSeq_tHolder();
	    	DeepCopyInfo_s deepCopyInfoList[] = new DeepCopyInfo_s[length];			
    	    	
			DeepCopyInfo_s copyInfo [] = buildCopy(deepCopyInfo);
			deepCopyInfoListH.value = copyInfo;
                
	    	// save_as_new is forwarded unchanged, and serverRev carries the new revision id, left
	    	// unset when rev_id was null or empty.
	    	stub.revise(	archRev.getUid().getBytes(session.getServerEncodingName()),
				sname.getBytes(getServerEncodingName()),
				description.getBytes(getServerEncodingName()),
				serverRev,
				save_as_new,				
				copyInfo,
				archRevAssoc,
				associates,
				archProps,
				structure,
				processStack,
				uid,
				type);	            	
	   }
	   else
	   {
	       DeepCopyInfo_s deepCopyInfoList[] = new DeepCopyInfo_s[0];			
	       stub.revise(	archRev.getUid().getBytes(session.getServerEncodingName()),
			sname.getBytes(getServerEncodingName()),
			description.getBytes(getServerEncodingName()),
			serverRev,
			save_as_new,				
			deepCopyInfoList,
			archRevAssoc,
			associates,
			archProps,
			structure,
			processStack,
			uid,
			type);	           	    
	    }
		    
	}
	catch (Exception e)
	{
        IMANException ime = new IMANException(e);
		if (Journal.assertActive())
		{
			Journal.printStackTrace(ime);
		}
	throw ime;
	}
	// The uid and type the server wrote identify the new revision, which is returned as an
	// IMANComponentArchitectureRevision.
	IMANComponent component = getIMANComponentManager().getIMANComponent(uid, type);
	if (Journal.assertActive())
	{
		Journal.returnValue("Architecture Revise", component);
		Journal.endMethod();
	}
	return (IMANComponentArchitectureRevision)component;
    }		
}  // end of class IMANComponentArchitectureRevisionType
