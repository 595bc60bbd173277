/*
 * Rebuilds the ICCT stub for the PositionDesignatorProxy type: the type factory registered for
 * this type's uid provides its factory stub through getFactoryStub2, getComponent fills a holder,
 * and that value replaces componentTypeStub, with any failure wrapped in IMANException.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTPositionDesignatorProxyFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTPositionDesignatorProxyHolder;
import com.velnerix.util.log.Debug;

/**
 * Instances of this class represent the PositionDesignatorProxy Type.
 *
 */
public class   IMANComponentPositionDesignatorProxyType   extends IMANComponentType
{
 /***********************************************************************
  * This method reinitializes the ICCT stub
  ***********************************************************************/
	void reinitialize()throws IMANException
	{
		if (Debug.isOn("session_suspension"))
		    Debug.println("Reinitializing ICCTPositionDesignatorProxy Stub");
		 try {
			 ICCTPositionDesignatorProxyHolder stubHolder = new ICCTPositionDesignatorProxyHolder();
	    (
	     (ICCTPositionDesignatorProxyFactory)
	     (
	      (IMANComponentTypeFactory)session.getComponentFactory(uid)
	     ).getFactoryStub2(session.getSessionStub())
	    )
	    .getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stubHolder);
	   componentTypeStub = stubHolder.value;
		 }
	 	catch(Exception e)
			{
		   throw new IMANException(e);
		 }
	}
 }
