package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTIDCLine;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCLineHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * An IMANComponentIDCLineType represents the kind of IMANComponentIDCLine
 * and provides specialized methods for that kind of IMANComponent.
 * IMANComponentIDCLine is an IMANComponent that represents one line in the picture
 * of an IMAN BOM and in the IMAN BOM compare mechanism.
 */
public class IMANComponentIDCLineType
extends IMANComponentType
{

  /**
   * For the IMANComponentIDCLine passed in, as part of the specialized kind
   * of IMANComponentIDCLineType, go through the process of populating the
   * IDC line expanded children.
   * @param idcLine The IDC line whose children will be populated.
   * @return Array of populated IDC lines.
   * @exception IMANException Thrown if we cannot populate the children.
   */
  public IMANComponentIDCLine[] listChildren( IMANComponentIDCLine idcLine )
  throws IMANException
  {
    // Push the input parameters onto the stack
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentIDCLineType.create");
      Journal.parameterIn(idcLine);
      Journal.endParameter();
    }

    // Allocate the parameters needed to interact with icct stubs
    uidValueSeq_tHolder uidSeq_tHolder = new uidValueSeq_tHolder();
    // The stub fills both holders. The uid and value sequences pair up by index and go to
    // componentArray together.
    uidValueSeq_tHolder valueSeq_tHolder = new uidValueSeq_tHolder();

    // Get the stub whose methods we will be using...
    ICCTIDCLine idcLineStub = (ICCTIDCLine) getStub();
    
    // Delegate the method to the stub...
    try {
      // The uid goes to the server as bytes in the server encoding. Any failure, including an
      // unknown encoding, leaves as IMANException.
      idcLineStub.listChildren( idcLine.getUid().getBytes(getServerEncodingName()), uidSeq_tHolder, valueSeq_tHolder );
      
    } catch (Exception e) {

      // Enrich and rethrow the exception
      IMANException exception = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;
    }
    
    // Get the icc component array
    IMANComponent[] components = componentArray(uidSeq_tHolder, valueSeq_tHolder);
    // This cast runs outside the try. A returned component of another type raises
    // ClassCastException unwrapped.
    IMANComponentIDCLine[] idcLineComponents = new IMANComponentIDCLine [ components.length ];
    for (int x = 0; x < components.length; x++) {
      idcLineComponents[x] = (IMANComponentIDCLine) components[x];
    }
    
    // Log the events and return component
    if (Journal.assertActive()) {
      Journal.returnValue("idc lines", idcLineComponents);
      Journal.endMethod();
    }
    return idcLineComponents;
  }

  // for session suspension
  void reinitialize() throws IMANException
  {
    if(Debug.isOn("session_suspension"))
      Debug.println("Reinitializing ICCTIDCLine Stub");

    try 
    {
        // Gets a fresh factory stub from the current session stub and resolves this type's stub
        // again by its uid. The result replaces componentTypeStub.
        ICCTIDCLineFactory factory = (ICCTIDCLineFactory) ((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());

        ICCTIDCLineHolder holder = new ICCTIDCLineHolder();
        
        factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
        
        // Get the stub from the ref argument of holder.value (marshalled form of the object ref)
        componentTypeStub = holder.value;
        
      }
      catch (Exception e) 
      {
        // Any failure while rebinding leaves componentTypeStub as it was.
        throw new IMANException(e);
      }
  }

  /**
   * Sends the uids of stopLines to the server as the BOM compare stop lines for idcLine. A null
   * stopLines array sends an empty sequence.
   */
  public void bomCompareSetStopLines( IMANComponentIDCLine idcLine, IMANComponentIDCLine[] stopLines )
  throws IMANException
  {
    ICCTIDCLine idcLineStub = (ICCTIDCLine) getStub();
    try {
      
      // Create an array of strings
      int sz = 0;
      if (stopLines != null) {
        sz = stopLines.length;
      }
      String[] stopLineUidArray = new String [ sz ];

      // Now initialize the string array with stop line uids...
      for (int x = 0; x < sz; x++) {
        // A null element throws NullPointerException here, which the catch below wraps as
        // IMANException.
        stopLineUidArray[x] = stopLines[x].getUid();
      }
      idcLineStub.bomCompareSetStopLines( idcLine.getUid().getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(stopLineUidArray, getServerEncodingName()) );

    } catch (Exception e) {
      throw new IMANException(e);
    }
  }
}
