/*
 * Carries out server-side operations for occurrence type components: creating one by name,
 * removing one, renaming one, checking whether a name is in use, and refreshing the remote stub.
 * Each of create, remove and setName takes the stub from getStub and sends its strings as bytes in
 * the server encoding. Any failure is wrapped in IMANException, journaled when the journal is
 * active, and rethrown. Only after the server call succeeds does each fire its create, delete or
 * property-change event. IMANComponentOccType delegates its setName and remove here, passing
 * itself.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTOccType;
import com.velnerix.iman.kernel.icctstubs.ICCTOccTypeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTOccTypeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Provides methods and properties for the occurrence type component type of an IMAN component used within the Java objects.
 */
public class IMANComponentOccTypeType extends IMANComponentType {
	public IMANComponentOccType create(String pName) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentOccTypeType.create");
            Journal.parameterIn(pName);
            Journal.endParameter();
        }
        
        // The server fills these two holders with the new object's uid and class code, which are
        // then used to resolve the local component.
        byteSeq_tHolder tempuid = new byteSeq_tHolder();
        byteSeq_tHolder tempclscode = new byteSeq_tHolder();
 
        ICCTOccType tempstub = (ICCTOccType)getStub();
        
		try {
            // A null name throws inside this try, so it reaches the caller as an IMANException
            // wrapping the NullPointerException.
            tempstub.create(pName.getBytes(getServerEncodingName()),tempuid,tempclscode);
		} catch (Exception e) {
			IMANException newExcept = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(newExcept);
            }
			throw newExcept;
		}
		// The component manager maps the returned uid and class code to a component; a component
		// of any other class would raise ClassCastException at this cast.
		IMANComponentOccType tempobj = (IMANComponentOccType)getIMANComponentManager().getIMANComponent(tempuid, tempclscode);
		// Listeners hear of the new object only after both the server call and the lookup have
		// succeeded.
		tempobj.fireComponentCreateEvent();
        
		if (Journal.assertActive()) {
			Journal.returnValue("IMANComponentOccType", tempobj);
			Journal.endMethod();
		}

		return tempobj;
	}

	public void remove(IMANComponentOccType p_occurrencetype) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentOccTypeType.remove");
            Journal.parameterIn(p_occurrencetype);
            Journal.endParameter();
        }
        
        ICCTOccType tempstub = (ICCTOccType)getStub();
        
		try {
			 // The server is addressed by the component's uid string, encoded in the server
			 // encoding.
			 tempstub.remove((p_occurrencetype).getUid().getBytes(getServerEncodingName()));
		} catch (Exception e) {
			IMANException newExcept = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(newExcept);
            }
			throw newExcept;
		}
        
		// Reached only when the remote remove returned normally; a failure rethrows above, so no
		// delete event is fired for it.
		getComponentManager().fireAIFComponentEvent(new AIFComponentDeleteEvent(getSession(), p_occurrencetype));

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
	}

	public void setName(IMANComponentOccType p_occurrencetype, String p_name) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentOccTypeType.setName");
            Journal.parameterIn(p_occurrencetype);
            Journal.parameterIn(p_name);
            Journal.endParameter();
        }


		ICCTOccType tempstub = (ICCTOccType)getStub();
        
		try {
            // The uid and the new name are encoded with the same server encoding; a null name
            // fails here and is wrapped as IMANException, so no property-change event follows.
            tempstub.setName((p_occurrencetype).getUid().getBytes(getServerEncodingName()),p_name.getBytes(getServerEncodingName()));
		} catch (Exception e) {
			IMANException newExcept = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.printStackTrace(newExcept);
            }
			throw newExcept;
		}
		(p_occurrencetype).firePropertyChangeEvent("name");

        if (Journal.assertActive()) {
            Journal.endMethod();
        }
	}

	/**
	 * Checks whether an occurrence type with the given name exists
	 * among the PSOccurrenceType components.
	 * 
	 * @param p_name occurrence type name
	 * @return true if a matching occurrence type exists, otherwise false
	 */
	public boolean isValidOccurrence(String p_name) 
	{
		boolean isValid = false;
		try 
		{
			
			IMANSession session = this.getIMANSession();
            // The lookup scans every component that extent returns for the PSOccurrenceType type,
            // so its cost grows with the number of occurrence types.
            IMANComponentType type = session.getTypeComponent("PSOccurrenceType");
            IMANComponent[] imanOcc = type.extent();
			
			
			 int numOccs = imanOcc.length;
			 for (int i=0;i<numOccs;i++)
			 {
				// Matching uses each component's toString and is exact and case-sensitive; for
				// example, a stored name Reference does not match reference. An empty extent or a
				// null p_name gives false.
				String name = imanOcc[i].toString();
				 if (name.equals(p_name))
				 {
					return true;	 
				 }
			 }
		}
		
		catch (IMANException ex)
		{
		}
		
		// Reached when no name matched, or when the lookup threw IMANException, which is
		// swallowed, so a failed lookup also reports false.
		return isValid;
		
	}
    
	/*
	 * Method: reinitialize
	 * Fetches the component type stub again from the type factory.
	*/	
    void reinitialize()throws IMANException {
		// The message is printed only while the session_suspension debug flag is on.
		if (Debug.isOn("session_suspension"))
		   Debug.println("Reinitializing ICCTOccType Stub");
		
	    try
	    {
			ICCTOccTypeHolder holder = new ICCTOccTypeHolder();
			// Looks up the type factory registered in the session for this type's uid and asks it
			// for a factory stub bound to the current session stub.
			ICCTOccTypeFactory factory = (ICCTOccTypeFactory)((IMANComponentTypeFactory)(this.session.getComponentFactory(uid))).getFactoryStub2(session.getSessionStub());
			factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
			// The fresh stub replaces componentTypeStub only after both remote steps succeed;
			// otherwise the old stub stays in place and the error is rethrown as IMANException.
			componentTypeStub = holder.value;
	    }
	    
	    catch(Exception e){
	    	throw new IMANException(e);
	    }
    }
 }
