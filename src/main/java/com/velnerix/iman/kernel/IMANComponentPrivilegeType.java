/*
 * Runs server operations for privilege components through the ICCTPrivilege stub returned by
 * getStub. create and find send a name encoded in the server encoding. The stub fills a uid holder
 * and a class holder, and the component manager turns those into an IMANComponentPrivilege.
 * getName and setName exchange the name as a string-value union keyed by the privilege's encoded
 * uid. Exceptions from the stub are wrapped in IMANException. reinitialize fetches a fresh stub
 * from the type factory and stores it in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPrivilege;
import com.velnerix.iman.kernel.icctstubs.ICCTPrivilegeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPrivilegeHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * This class extends <code>IMANComponentType</code> to provide
 * functionality for a <code>IMANPrivilege</code>
 */
public class IMANComponentPrivilegeType extends IMANComponentType {

	///////////////////
	// Object Methods/
	///////////////////

	    /**
	     * Create a new IMANPrivilege component object.
	     *
	     */
	    public IMANComponentPrivilege create(String name) throws IMANException {
	        if (Journal.assertActive()) {
	            Journal.startMethod("IMANComponentPrivilegeType.create");
	            Journal.parameterIn(name);
	            Journal.endParameter();
	        }

	        // The stub fills both holders with the new object's uid and class as byte sequences,
	        // and the component manager needs both.
	        byteSeq_tHolder newPriviledgeUidHolder = new byteSeq_tHolder();
	        byteSeq_tHolder newPriviledgeClassHolder = new byteSeq_tHolder();

	        ICCTPrivilege icctPrivilege = (ICCTPrivilege) getStub();

	        try {
	            // A null name throws NullPointerException inside the try, so it reaches the caller
	            // as an IMANException like any server failure.
	            icctPrivilege.create(name.getBytes(getServerEncodingName()), newPriviledgeUidHolder, newPriviledgeClassHolder);
	        } catch(Exception e) {
	            IMANException imanException = new IMANException(e);
	            if (Journal.assertActive()) {
	                Journal.printStackTrace(imanException);
	            }
	            throw imanException;
	        }

	        // The holders filled by the server call are handed straight to the component manager,
	        // which maps the uid and class pair to a component object.
	        IMANComponentPrivilege newPriviledge =
	          (IMANComponentPrivilege) getIMANComponentManager().getIMANComponent(newPriviledgeUidHolder, newPriviledgeClassHolder);
	        
	        if (Journal.assertActive()) {
	            Journal.returnValue("newPriviledge", newPriviledge);
	            Journal.endMethod();
	        }
	        return newPriviledge;
	    }

	    /**
	     * Find a priviledge object.
	     *
	     */
	    public IMANComponentPrivilege find(String name) throws IMANException {
	        if (Journal.assertActive()) {
	            Journal.startMethod("IMANComponentPrivilegeType.find");
	            Journal.parameterIn(name);
	            Journal.endParameter();
	        }

    		byteSeq_tHolder foundPriviledgeUidHolder = new byteSeq_tHolder();
	        byteSeq_tHolder foundPriviledgeClassHolder = new byteSeq_tHolder();

	        ICCTPrivilege icctPrivilege = (ICCTPrivilege) getStub();

	        try {
	            // Same encoding and wrapping as create, but the holders identify an existing
	            // privilege.
	            icctPrivilege.find(name.getBytes(getServerEncodingName()), foundPriviledgeUidHolder, foundPriviledgeClassHolder);
	        } catch(Exception e) {
	            IMANException imanException = new IMANException(e);
	            if (Journal.assertActive()) {
	                Journal.printStackTrace(imanException);
	            }
	            throw imanException;
	        }

	        IMANComponentPrivilege foundPriviledge = (IMANComponentPrivilege) getIMANComponentManager().getIMANComponent(foundPriviledgeUidHolder, foundPriviledgeClassHolder);
	        if (Journal.assertActive()) {
	            Journal.returnValue("foundPriviledge", foundPriviledge);
	            Journal.endMethod();
	        }
	        return foundPriviledge;
	    }

	    /**
	     * Get the name of a privilege object.
	     *
	     */
	    public String getName(IMANComponentPrivilege privilege) throws IMANException {
	        if (Journal.assertActive()) {
	            Journal.startMethod("IMANComponentPrivilegeType.getName");
	            Journal.parameterIn(privilege);
	            Journal.endParameter();
	        }

	        String name = null;
    		stringValue_uHolder nameHolder = new stringValue_uHolder();
    		ICCTPrivilege icctPrivilege = (ICCTPrivilege) getStub();

	        try {
	            // The privilege is identified by its uid string, encoded with the same server
	            // encoding used for names.
	            icctPrivilege.getName(privilege.getUid().getBytes(getServerEncodingName()), nameHolder);

                // When the union does not hold a string value, null is returned rather than an
                // exception. IMANComponentPrivilege.getName then leaves its cache empty.
                if ( nameHolder.value.is_string_value() ) {
                    // The bytes are decoded with the server encoding, which mirrors how create,
                    // find and setName encode names.
                    name = new String(nameHolder.value.string_value(), getServerEncodingName());
                }
    		} catch (Exception e) {
    		    IMANException imanException = new IMANException(e);
                if (Journal.assertActive()) {
                    Journal.printStackTrace(imanException);
                }
                throw imanException;
    	    }
	        
        	if (Journal.assertActive()) {
	            Journal.returnValue("name", name);
    	        Journal.endMethod();
	        }
        	return name;
    	}

	    /**
	     * Set the name of a privilege object.
	     *
	     */
	    public void setName(IMANComponentPrivilege privilege, String name) throws IMANException {
	        if (Journal.assertActive()) {
	            Journal.startMethod("IMANComponentPrivilegeType.setName");
	            Journal.parameterIn(privilege);
	            Journal.parameterIn(name);
	            Journal.endParameter();
	        }

    		// When name is null the union is sent in its default, unset state instead of holding
    		// an empty string.
    		stringValue_u nameUnion = new stringValue_u();
    		ICCTPrivilege icctPrivilege = (ICCTPrivilege) getStub();

	        try {
			    // An encoding failure here is wrapped and thrown without the journal stack trace
			    // that the server call below records.
			    if (name != null)
	                nameUnion.string_value(name.getBytes(getServerEncodingName()));
		    }
		    catch( Exception e ) {
    		    IMANException imanException = new IMANException(e);
                throw imanException;
            }    	
	        try {
                // The rename is written to the server only; the caller updates any cached copy
                // afterwards.
                icctPrivilege.setName(privilege.getUid().getBytes(getServerEncodingName()), nameUnion);
    		} catch (Exception e) {
    		    IMANException imanException = new IMANException(e);
                if (Journal.assertActive()) {
                    Journal.printStackTrace(imanException);
                }
       		    throw imanException;
	        }
        	if (Journal.assertActive()) {
    	        Journal.endMethod();
        	}
    	}

	/////////////////////////////////
	// IMANDelegate implementation /
	/////////////////////////////////

		void reinitialize() throws IMANException {
			// Logged only under the session_suspension debug flag.
			if(Debug.isOn("session_suspension")){
				Debug.println("Reinitializing ICCTPrivilege Stub");
						}

			try{
				ICCTPrivilegeHolder icctPrivilegeHolder = new ICCTPrivilegeHolder();
	          	((ICCTPrivilegeFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub())).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),icctPrivilegeHolder);
				// Later calls that read componentTypeStub see the new stub.
				componentTypeStub = icctPrivilegeHolder.value;
            }catch(Exception e){
				// Failures are wrapped without journal output, and componentTypeStub keeps its
				// previous value.
				throw new IMANException(e);
	        }
		}
}
