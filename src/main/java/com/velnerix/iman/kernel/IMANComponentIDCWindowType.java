package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCWindow;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCWindowFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIDCWindowHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * An IMANComponentIDCWindowType represents the kind of IMANComponentIDCWindow
 * and provides specialized methods for that kind of IMANComponent.
 * IMANComponentIDCWindow is an IMANComponent that represents the picture
 * of an IMAN BOM.
 */
public class IMANComponentIDCWindowType
extends IMANComponentType
{
  /**
   * Creates an idcWindow which is a live view
   * into the BOM data structure.
   * @param componentName The window name; may be null.
   * @exception IMANException Thrown if the server call fails.
   */
  public IMANComponentIDCWindow create( String componentName )
  throws IMANException 
  {
    // Push the input parameters onto the stack
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentIDCWindowType.create");
      Journal.parameterIn(componentName);
      Journal.endParameter();
    }

   // Allocate the parameters needed to interact with icct stub
    byteSeq_tHolder uidHolder = new byteSeq_tHolder();
    byteSeq_tHolder valueHolder = new byteSeq_tHolder();
    IMANComponent imanComponent = null;

    // Get the stub whose methods we will be using...
    ICCTIDCWindow idcWindowStub = (ICCTIDCWindow)getStub();
    // When componentName is null, the union is sent without string_value set.
    stringValue_u component = new stringValue_u ();
    // Delegate the method to the stub
    try {
      // The UID value pair is to be returned, not the IMAN Component value
      if( componentName != null )
      {
        component.string_value ( componentName.getBytes(getServerEncodingName()) );
      }
      // The server returns a uid and value pair, which the component manager turns into the window
      // component.
      idcWindowStub.create(component, uidHolder, valueHolder);
      // Get the icc component and log the event...
      imanComponent = getIMANComponentManager().getIMANComponent(uidHolder, valueHolder);
    } catch (UnsupportedEncodingException e) {
      // An unknown encoding is handled exactly like any other failure: it is wrapped, journalled
      // if active, and thrown.
      IMANException exception = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;

    } catch (Exception e) {
      IMANException exception = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;
    }
    
    // Log the events
    if (Journal.assertActive()) {
      Journal.returnValue("idcWindow", imanComponent);
      Journal.endMethod();
    }

    // Return the component
    return (IMANComponentIDCWindow)imanComponent;
  }

  /** 
   * Sets the top line of the given idcWindow.
   * @param idcWindow The window whose top line is set.
   * @param componentName Alias file name passed to the server; may be null.
   * @param component The component that becomes the top line.
   * @exception IMANException Thrown if the server call fails.
   */
  public IMANComponentIDCLine setWindowTopLine( IMANComponentIDCWindow idcWindow, String componentName, IMANComponent component )
  throws IMANException
  {
    // Push the input parameters onto the stack
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentIDCWindowType.create");
      Journal.parameterIn(idcWindow);
      Journal.parameterIn(componentName);
      Journal.parameterIn(component);
      Journal.endParameter();
    }

   // Allocate the parameters needed to interact with icct stub
    byteSeq_tHolder uidHolder = new byteSeq_tHolder();
    byteSeq_tHolder valueHolder = new byteSeq_tHolder();
    IMANComponent imanComponent = null;

    // Get the stub whose methods we will be using...
    ICCTIDCWindow idcWindowStub = (ICCTIDCWindow)getStub();
    // When componentName is null, no alternate alias file is passed and the union goes unset.
    stringValue_u alternateAliasFile = new stringValue_u();
    // Delegate the method to the stub
    try {
      // The UID value pair is to be returned, not the IMAN Component value
      if( componentName != null )
      {
        alternateAliasFile.string_value(componentName.getBytes(getServerEncodingName()));
      }

      // A null window or component fails here with NullPointerException, which the catch below
      // wraps as IMANException.
      idcWindowStub.setWindowTopLine(idcWindow.getUid().getBytes(getServerEncodingName()), alternateAliasFile, component.getUid().getBytes(getServerEncodingName()), uidHolder, valueHolder);

      // Get the icc component and log the event...
      imanComponent = getIMANComponentManager().getIMANComponent(uidHolder, valueHolder);
    } catch (UnsupportedEncodingException e) {
      IMANException exception = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;

    } catch (Exception e) {
      IMANException exception = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;
    }
    
    // Log the events
    if (Journal.assertActive()) {
      Journal.returnValue("idcTopLine", imanComponent);
      Journal.endMethod();
    }

    // Return the component
    return (IMANComponentIDCLine)imanComponent;
  }




  /**
   * Closes the window on the server. Every failure, whether system, encoding, server or other,
   * leaves as IMANException without a journalled stack trace.
   */
  public void close( IMANComponentIDCWindow idcWindow )
  throws IMANException {
    // Push the input parameters onto the stack
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentIDCWindowType.closeWindow");
      Journal.parameterIn(idcWindow);
      Journal.endParameter();
    }

    // Delegate the method to the stub
    try {
      // Get the stub whose methods we will be using...
      ICCTIDCWindow idcWindowStub = (ICCTIDCWindow)getStub();
      idcWindowStub.close(idcWindow.getUid().getBytes(getServerEncodingName()));
    } catch (SystemException e) {
        IMANException exception = new IMANException(e);
        throw exception;
    } catch (UnsupportedEncodingException e) {
      IMANException exception = new IMANException(e);
      throw exception;
    } catch (ICCTException e) {
      IMANException exception = new IMANException(e);
      throw exception;

    } catch (Exception e) {
      IMANException exception = new IMANException(e);
      throw exception;
    } finally {
      if (Journal.assertActive()) {
        Journal.endMethod();
      }
    }

  }

  // for session suspension
  void reinitialize() throws IMANException
  {
    if(Debug.isOn("session_suspension"))
      Debug.println("Reinitializing ICCTIDCWindow Stub");

    try 
    {
        // Gets a fresh factory stub from the current session stub and resolves this type's stub
        // again by its uid. The result replaces componentTypeStub.
        ICCTIDCWindowFactory factory = (ICCTIDCWindowFactory) ((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());

        ICCTIDCWindowHolder holder = new ICCTIDCWindowHolder();
        
        factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
        
        // Get the stub from the ref argument of holder.value (marshalled form of the object ref)
        componentTypeStub = holder.value;
        
      }
      catch (Exception e) 
      {
        throw new IMANException(e);
      }
  }

  /**
   * Returns null, not an empty array, when component is null, so callers must check for null.
   * idOnly is passed to the server unchanged.
   */
  public IMANComponentIDCLine[] findLinesWithAbsOccORAPN(IMANComponentIDCWindow idcWindow, IMANComponent component, boolean idOnly )
  throws IMANException
  {
    // Allocate the parameters needed to interact with icct stub
    uidSeq_tHolder uidHolder = new uidSeq_tHolder();
    uidSeq_tHolder valueHolder = new uidSeq_tHolder();

    String componentUid = null;

    // Delegate the method to the stub
    try
    {
      if( component != null )
      {
        componentUid = component.getUid();
      }
      else
        return null;    // Nothing to compare against

      // Get the stub whose methods we will be using...
      ICCTIDCWindow idcWindowStub = (ICCTIDCWindow)getStub();
      idcWindowStub.findLinesWithAbsOccORAPN(idcWindow.getUid().getBytes(getServerEncodingName()), idOnly, componentUid.getBytes(getServerEncodingName()), uidHolder, valueHolder);
      // Get the icc component and log the event...
      IMANComponentManager manager = getIMANComponentManager();
      // Only the uid sequence is used. Each line is looked up by uid alone, and the value sequence
      // is ignored. A result with no matches gives an empty array.
      IMANComponentIDCLine[] idcLines = new IMANComponentIDCLine[uidHolder.value.length];
      for (int x = 0; x < uidHolder.value.length; x++) {
        idcLines[x] = (IMANComponentIDCLine) manager.getIMANComponent(SequenceHelper.toString(uidHolder.value[x], getServerEncodingName()));
      }
      return idcLines;

    } catch ( SystemException e ) {
      IMANException exception = new IMANException( e );
      throw exception;
    } catch( UnsupportedEncodingException e ) {
      IMANException exception = new IMANException( e );
      throw exception;
    } catch ( ICCTException e ) {
      IMANException exception = new IMANException( e );
      throw exception;
    } catch ( Exception e ) {
      IMANException exception = new IMANException( e );
      throw exception;
    }

  }

  public IMANComponentIDCLine[] findLinesWithAbsOccID(IMANComponentIDCWindow idcWindow, String absOccID )
  throws IMANException
  {
    // Null or empty ids are rejected before any server call. This check runs outside the try, so
    // the exception is not wrapped again.
    if( absOccID == null || absOccID.length() == 0 )
      throw new IMANException("IMANComponentIDCWindowType.findLinesWithAbsOccID: empty absOccID");

    // Allocate the parameters needed to interact with icct stub
    uidSeq_tHolder uidHolder = new uidSeq_tHolder();
    uidSeq_tHolder valueHolder = new uidSeq_tHolder();

    // Delegate the method to the stub
    try
    {
      stringValue_u absOccIdStringValue = new stringValue_u();
      // The id is sent as the string member of the union, in the server encoding.
      absOccIdStringValue.string_value(absOccID.getBytes(getServerEncodingName()));
      // Get the stub whose methods we will be using...
      ICCTIDCWindow idcWindowStub = (ICCTIDCWindow)getStub();
      idcWindowStub.findLinesWithAbsOccID(idcWindow.getUid().getBytes(getServerEncodingName()), absOccIdStringValue, uidHolder, valueHolder);

      // Get the icc component and log the event...
      IMANComponentManager manager = getIMANComponentManager();
      // Only uids are used to look up each line. No matches gives an empty array, never null.
      IMANComponentIDCLine[] idcLines = new IMANComponentIDCLine[uidHolder.value.length];
      for (int x = 0; x < uidHolder.value.length; x++) {
        idcLines[x] = (IMANComponentIDCLine) manager.getIMANComponent(SequenceHelper.toString(uidHolder.value[x], getServerEncodingName()));
      }
      return idcLines;

    } catch ( SystemException e ) {
      IMANException exception = new IMANException( e );
      throw exception;
    } catch( UnsupportedEncodingException e ) {
      IMANException exception = new IMANException( e );
      throw exception;
    } catch ( ICCTException e ) {
      IMANException exception = new IMANException( e );
      throw exception;
    } catch ( Exception e ) {
      IMANException exception = new IMANException( e );
      throw exception;
    }

  }

  /**
   * Makes idcLine the top line of idcWindow on the server. Failures are journalled if active and
   * thrown as IMANException.
   */
  public void changeTopLine( IMANComponentIDCWindow idcWindow, IMANComponentIDCLine idcLine )
  throws IMANException
  {
    // Push the input parameters onto the stack
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentIDCWindowType.changeTopLine");
      Journal.parameterIn(idcWindow);
      Journal.parameterIn(idcLine);
      Journal.endParameter();
    }

    // Get the stub whose methods we will be using...
    ICCTIDCWindow idcWindowStub = (ICCTIDCWindow)getStub();

    // Delegate the method to the stub
    try {
      idcWindowStub.changeTopLine(idcWindow.getUid().getBytes(getServerEncodingName()), idcLine.getUid().getBytes(getServerEncodingName()));
    } catch (UnsupportedEncodingException e) {

      // Enrich and rethrow the exception
      IMANException exception = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;
    } catch (Exception e) {

      // Enrich and rethrow the exception
      IMANException exception = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;
    }
   

    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * Returns the root lines of idcWindow, looked up by uid through the component manager. None
   * gives an empty array.
   */
  public IMANComponentIDCLine[] getRoots(IMANComponentIDCWindow idcWindow)
  throws IMANException
  {
    // Push the input parameters onto the stack
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentIDCWindowType.getRoots");
      Journal.parameterIn(idcWindow);
      Journal.endParameter();
    }

    // Get the icc component and log the events
    IMANComponentIDCLine[] idcLines = null;

    // Get the UID Seq values used as input to stub methods
    uidSeq_tHolder uidHolder = new uidSeq_tHolder();
    uidSeq_tHolder valueHolder = new uidSeq_tHolder();

    // Get the stub whose methods we will be using...
    ICCTIDCWindow idcWindowStub = (ICCTIDCWindow)getStub();

    // Delegate the method to the stub
    try {

      idcWindowStub.getRoots(idcWindow.getUid().getBytes(getServerEncodingName()), uidHolder, valueHolder);

      // Create the idcLines based upon the list of uids and values returned
      IMANComponentManager manager = getIMANComponentManager();
      // The value sequence is not read here; each line comes from its uid alone.
      idcLines = new IMANComponentIDCLine[uidHolder.value.length];
      for (int x = 0; x < uidHolder.value.length; x++) {
        idcLines[x] = (IMANComponentIDCLine) manager.getIMANComponent(SequenceHelper.toString(uidHolder.value[x], getServerEncodingName()));
      }
    } catch (UnsupportedEncodingException e) {
      IMANException exception = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;
    } catch (Exception e) {
      // Enrich and rethrow the exception
      IMANException exception = new IMANException(e);
      if (Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;
    }

    // Log the events
    if (Journal.assertActive()) {
      Journal.endMethod();
    }

    // Return the component
    return idcLines;
  }


}
