/*
 * Rebuilds the remote stub of the design proxy type by finding the component factory registered
 * for this type's uid, obtaining its factory stub from the session stub and fetching the component
 * by the encoded uid. Any failure is rethrown as IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTDesignProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTDesignProxyHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.util.log.Debug;

public class IMANComponentDesignProxyType extends IMANComponentType {
    void reinitialize() throws IMANException {
	if( Debug.isOn( "session_suspension" ) ){
	    Debug.println( "Reinitializing ICCTDesignProxy Stub" );
	}
	try{
	    ICCTDesignProxyHolder componentTypeHolder = new ICCTDesignProxyHolder();
	    IMANComponentTypeFactory componentTypeFactory =
		(IMANComponentTypeFactory)session.getComponentFactory(uid);
	    ObjectReference componentTypeFactoryStub =
		componentTypeFactory.getFactoryStub2(session.getSessionStub());	
	    ((ICCTDesignProxyFactory)componentTypeFactoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentTypeHolder);
	    // The stub is replaced only after the fetch succeeds, so an exception leaves the previous
	    // componentTypeStub in place.
	    this.componentTypeStub = componentTypeHolder.value; 
	}catch(Exception e){
	    throw new IMANException(e);
	}
    }
}
