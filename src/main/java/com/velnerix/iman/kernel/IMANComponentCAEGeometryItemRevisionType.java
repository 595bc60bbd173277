/*
 * Sets attributes on CAE geometry item revisions through the type's remote stub and rebuilds that
 * stub on reinitialize. setAttributes encodes the key and the id list with the server encoding and
 * sends them, with the target revision's uid, in one remote call, wrapping any failure in
 * IMANException. reinitialize fetches a fresh stub for this type's uid through the session's
 * component factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTCAEGeometryItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.util.log.Debug;

public class IMANComponentCAEGeometryItemRevisionType extends IMANComponentCAEItemRevisionType {

	
    public void setAttributes (String key, String[] ids, IMANComponentCAEGeometryItemRevision ir) throws IMANException {
    	
	     if (Debug.isOn("session_suspension"))
		   	Debug.println("IMANComponentCAEGeometryItemRevision: setAttrbiutes");
         ICCTCAEGeometryItemRevision componentTypeStub = (ICCTCAEGeometryItemRevision) getStub();
		 try {
			   stringValue_u keyU = new stringValue_u();
	           if (key != null)
		           keyU.string_value(key.getBytes(getServerEncodingName()));
		      
		       // A null key leaves keyU unset and a null ids becomes an empty sequence. A null ir
		       // raises NullPointerException inside the try, so the caller receives it as an
		       // IMANException.
		       componentTypeStub.setAttributes(ir.uid.getBytes(getServerEncodingName()), keyU, SequenceHelper.toByteSequenceArray(ids == null ? new String[0] : ids, getServerEncodingName()));
		 } catch (Exception e) {
	    	  throw new IMANException(e);
       }
 	
	}
	


	void reinitialize() throws IMANException {
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTCAEAnalysisRevision Stub");
		try {
			ICCTCAEGeometryItemRevisionHolder h = new ICCTCAEGeometryItemRevisionHolder();
			((ICCTCAEGeometryItemRevisionFactory)
	         ((IMANComponentTypeFactory) session.getComponentFactory(uid)).
	          getFactoryStub2(session.getSessionStub())).
		      getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), h);
            // componentTypeStub is assigned only after getComponent returns, so any failure keeps
            // the previous stub and is rethrown as IMANException.
            componentTypeStub = h.value;
            return;
        } catch (Exception e) {
    	    throw new IMANException(e);
        }
  }

}
