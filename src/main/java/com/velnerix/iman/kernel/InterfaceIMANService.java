package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.InterfaceAIFService;
import com.velnerix.aif.kernel.InterfaceAIFSessionSuspensionListener;

/**
Any function used to access a further service within the IMAN application server
must implement this method. It represents some utility service library
and that library will usually exist as a server side utility available to the
client via an ICCT service.
*/
public interface InterfaceIMANService extends InterfaceAIFService, InterfaceAIFSessionSuspensionListener {
  /**
  Certain objects in a client library need to have an attached stub before they can be
  used; however, it is cumbersome to force an application writer to handle this. Therefore,
  we define a class of objects that may be initialized. When called here, this code
  initializes themselves.
  @param session IMANSession, the session in which the initialization happens.
  @param serviceName String, the ICCT service name to be initialized.
  @throws IMANException when an initialization error occurs.
  */
  public void initialize(IMANSession session,String serviceName) throws IMANException;
}
