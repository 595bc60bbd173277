package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIdContext;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIdContextHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
IdContextType The interface for the state management and factory 
methods for IdContext objects.
IMANComponentIdContextType plays a factory and managment role for 
IdContext objects its basic functionality is to create IdContext 
objects. This 
class defines the interface and implementation of the State 
Management and factory methods
for IdContext objects.

See Also:
com.velnerix.iman.kernel.IMANComponentType, 
com.velnerix.iman.kernel.IMANComponentTypeFactory, 
com.velnerix.iman.kernel.IMANComponentIdContext
*/

public class IMANComponentIdContextType extends IMANComponentType {

	  /**
  	 * Creates an IdContext object with the given name.
  	 *
  	 * @param name	String name of IdContext to create.
 	 * @return idcontextObject  	the created IdContext Object
	 * @throws IMANException
 	*/
	public IMANComponentIdContext create(String name) throws
				IMANException {
				if ( Journal.assertActive() ) {
				String ln = "IMANComponentIdContextType.create";
				Journal.startMethod(ln);
				Journal.parameterIn(name);
				Journal.endParameter();
			}
			IMANComponentIdContext idcontextObject = null;
			byteSeq_tHolder idcontextOtName = new byteSeq_tHolder();
			byteSeq_tHolder idcontextUid = new byteSeq_tHolder();
			// getStub() must return an ICCTIdContext for this type, or this cast throws
			// ClassCastException.
			ICCTIdContext idcontextObjectObject =
				(ICCTIdContext) getStub();
			try {
				stringValue_u	idcontextName = new stringValue_u();
			// A null name leaves the union unset, and the create call is still made with it. The
			// name is encoded in the server encoding.
			if (name != null){
			  idcontextName.string_value(name.getBytes(getServerEncodingName()));
			  }
				idcontextObjectObject.create(idcontextName, idcontextOtName, idcontextUid );
			} catch (Exception excp) {
				// Any failure, including an unsupported encoding, is wrapped in one IMANException.
				// The stack trace is journaled only when journaling is on.
				IMANException mee = new IMANException(excp);
				if ( Journal.assertActive() ) {
					Journal.printStackTrace(mee);
				}
				throw mee;
			}
			// The new context is resolved from the type name and uid the server returned.
			idcontextObject = (IMANComponentIdContext) getIMANComponentManager().getIMANComponent(idcontextOtName,
	    													  idcontextUid);
			if ( Journal.assertActive() ) {
				Journal.returnValue("idcontext ",idcontextObject);
				Journal.endMethod();
			}
			return idcontextObject;
	}
	/**
	 * Replaces componentTypeStub with a fresh stub fetched by this type's uid. If any step throws,
	 * the old stub is kept and the failure is wrapped without journaling.
	 */
	void reinitialize() throws IMANException {
	    if(  Debug.isOn("session_suspension")   ) {
				Debug.println(
		    	"Reinitializing ICCTIdContext Stub");
		}
	 	try {
	 		ICCTIdContextHolder idcontextHolder = new ICCTIdContextHolder();
	 		ICCTIdContextFactory idcontextFactory = (ICCTIdContextFactory)
	 		((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
	        idcontextFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), idcontextHolder);
			componentTypeStub = idcontextHolder.value;
	  	} catch (Exception excp) {
            throw new IMANException(excp);
        }
	}
}
