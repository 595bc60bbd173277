package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAttribute;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAttributeFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTSearchCriteriaAttributeHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * A SearchCriteriaAttribute is an atrribute of item revision.This provides methods that
 * allows clients to obtain information about SearchCriteriaAttribute
 * and also to create a searchCriteria with a specified associated string.
 */
public class IMANComponentSearchCriteriaAttributeType extends IMANComponentSearchCriteriaType
{
  /**
   * Returns the names of the searchCriteria attribute types; currently always null.
   *
   * @return array of searchCriteria attribute type names, or null
   */
  public String[] getSearchCriteriaAttributeTypes ()
  {
  	if (Journal.assertActive())
  	{
  		Journal.startMethod("IMANComponentSearchCriteriaAttributeType.getSearchCriteriaAttributeTypes");
  		Journal.endParameter();
  	}

  	// No type names are looked up, so this method always returns null.
  	String[] SearchCriteriaAttributeTypes = null;
  	
  	if (Journal.assertActive())
  	{
  		Journal.returnValue("SearchCriteriaAttribute Types", SearchCriteriaAttributeTypes);
  		Journal.endMethod();
  	}
      
  	return SearchCriteriaAttributeTypes;
  }

  /**
   * Returns a new IMANComponentSearchCriteriaAttribute with associated name, value and comparator.
   *
   * @param itemRev the owning component
   * @param AttrName name of the searchCriteria attribute 
   * @param AttrValue the string with which the searchCriteria has to be associated.  
   * @param AttrCmp the searchCriteria attrComparator value.
   * @return the newly created searchCriteria
   * @exception IMANException thrown when a problem is encountered creating the searchCriteria
   */
  public IMANComponentSearchCriteriaAttribute create (
    IMANComponent itemRev,
    String AttrName,
    String AttrValue,
    int AttrCmp)
    throws IMANException
  {
  	if (Journal.assertActive())
  	{
  		Journal.startMethod("IMANComponentSearchCriteriaAttributeType.create");
  		Journal.parameterIn(itemRev);
  		Journal.parameterIn(AttrName);
  	    Journal.parameterIn(AttrValue);	
  		Journal.parameterIn(AttrCmp);
  		Journal.endParameter();
  	}
  	
    byteSeq_tHolder newObject = new byteSeq_tHolder();
    byteSeq_tHolder type = new byteSeq_tHolder();

    // A null name leaves this union without a string_value set, and it is still passed to create.
    // The same holds for a null value below.
    stringValue_u str_val = new stringValue_u();
    if (AttrName != null)
    {
      try
      {
        // Both strings are encoded with the server encoding. An unsupported encoding name becomes
        // an IMANException before any server call.
        str_val.string_value(AttrName.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }

    stringValue_u value_str_val = new stringValue_u();
    if (AttrValue != null)
    {
      try
      {
        value_str_val.string_value(AttrValue.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    
    ICCTSearchCriteriaAttribute stub = (ICCTSearchCriteriaAttribute) getStub();
    try
    {
      // A null itemRev causes a NullPointerException here, which is wrapped like any server error.
      stub.create(
        itemRev.getUid().getBytes(getServerEncodingName()),
        str_val,
        value_str_val, 
        AttrCmp,
        newObject,
        type);
    }
    catch (Exception e)
    {
      IMANException ie = new IMANException(e);
      if (Journal.assertActive())
      Journal.printStackTrace(ie);
      throw ie;
    }

    // The cast assumes the server created an attribute criteria. Any other type throws
    // ClassCastException outside the try.
    IMANComponentSearchCriteriaAttribute newSearchCriteriaAttribute = (IMANComponentSearchCriteriaAttribute) getIMANComponentManager().getIMANComponent(
    newObject,
    type);
      
  	if (Journal.assertActive())
  	{
  		Journal.returnValue("SearchCriteriaAttribute ", newSearchCriteriaAttribute);
  		Journal.endMethod();
  	}

    return newSearchCriteriaAttribute;
  }

  /**
   * Retrieves the name of the searchCriteria attr.
   * 
   * @exception IMANException thrown when a problem with the component is found
   * @return the name of the SearchCriteriaAttribute.
   */
  public String getName (IMANComponentSearchCriteriaAttribute sca)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentSearchCriteriaAttributeType.getName");
      Journal.parameterIn(sca);
      Journal.endParameter();
    }

    stringValue_uHolder name = new stringValue_uHolder();
    ICCTSearchCriteriaAttribute stub = (ICCTSearchCriteriaAttribute) getStub();

    try
    {
      stub.getName
      (
        sca.getUid().getBytes(getServerEncodingName()),
        name
      );
      // Decoding happens inside the try, so encoding errors on the returned bytes are wrapped as
      // well.
      String nameStr = SequenceHelper.toString(name.value.string_value(),
        getServerEncodingName());
      if (Journal.assertActive())
      {
        Journal.returnValue("SearchCriteriaAttribute Name", nameStr);
        Journal.endMethod();
      }
      return nameStr;
  	}

    catch (SystemException e)
    {
        // SystemException, UnsupportedEncodingException and ICCTException are traced when the
        // journal is active. Any other exception is wrapped without a trace. The general Exception
        // catch must stay last, because Java rejects a subclass catch after its superclass.
        if (Journal.assertActive())
          Journal.printStackTrace(e);
        throw new IMANException(e);             
    }
    catch (UnsupportedEncodingException ue)
    {
      if (Journal.assertActive())
        Journal.printStackTrace(ue);
      throw new IMANException(ue);
    }
    catch (ICCTException e)
    {
        if (Journal.assertActive())
          Journal.printStackTrace(e);
        throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }
  /**
   * Retrieves the value from then searchCriteria attributes.
   *
   * @exception IMANException thrown when a problem with the component is found
   * @return the string
   */
  public String getValue (IMANComponentSearchCriteriaAttribute sca)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentSearchCriteriaAttributeType.getValue");
      Journal.parameterIn(sca);
      Journal.endParameter();
    }

    stringValue_uHolder value = new stringValue_uHolder();
    ICCTSearchCriteriaAttribute stub = (ICCTSearchCriteriaAttribute) getStub();

    try
    {
      stub.getValue
      (
        sca.getUid().getBytes(getServerEncodingName()),
        value
      );
      // The value is decoded with the server encoding, and the same catch order and tracing rules
      // as getName apply.
      String valueStr = SequenceHelper.toString(value.value.string_value(),
        getServerEncodingName());
      if (Journal.assertActive())
      {
        Journal.returnValue("SearchCriteriaAttribute Value", valueStr);
        Journal.endMethod();
      }
      return valueStr;
  	}
  	
    catch (SystemException e)
    {
        if (Journal.assertActive())
          Journal.printStackTrace(e);
        throw new IMANException(e);             
    }
    catch (UnsupportedEncodingException ue)
    {
      if (Journal.assertActive())
        Journal.printStackTrace(ue);
      throw new IMANException(ue);
    }
    catch (ICCTException e)
    {
        if (Journal.assertActive())
          Journal.printStackTrace(e);
        throw new IMANException(e);
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }
  
  /**
   * Retrieves the searchCriteria Attribute Comparator value.
   *
   * @exception IMANException thrown when a problem with the component is found
   * @return the searchCriteria attr comparator value as an int.
   */
  public int getAttrComparator (IMANComponentSearchCriteriaAttribute sca)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentSearchCriteriaAttributeType.getAttrComparator");
      Journal.parameterIn(sca);
      Journal.endParameter();
    }

    IntHolder attrComparator = new IntHolder();
    ICCTSearchCriteriaAttribute stub = (ICCTSearchCriteriaAttribute) getStub();

    try
    {
      // Any failure, including encoding the uid, is wrapped, traced when active, and rethrown.
      stub.getAttrComparator(
        sca.getUid().getBytes(getServerEncodingName()),
        attrComparator);
    }
    catch (Exception e)
    {
      IMANException ie = new IMANException(e);
      if (Journal.assertActive())
      Journal.printStackTrace(ie);
      throw ie;
    }

    if (Journal.assertActive())
    {
      // The journal records the holder object, while the int inside it is what gets returned.
      Journal.returnValue("SearchCriteriaAttribute AttrComparator is :",
              attrComparator);
      Journal.endMethod();
    }
    
    return attrComparator.value;    
  }
  /**
   * Reinitializes the componentType stub.  This is used when the 
   * session is recycled and the componentType stub needs to be
   * re-established.
   *
   * @exception IMANException thrown when a problem is encountered reinitializing the componentType stub
   */
  void reinitialize ()
    throws IMANException
  {
    // This message is printed only when the session_suspension debug flag is on.
    if (Debug.isOn("session_suspension"))
    {
      Debug.println("Reinitializing ICCTSearchCriteriaAttribute Stub");
    }
    
    try
    {
      // The stub is re-fetched through the factory registered for this uid. componentTypeStub is
      // replaced only after a successful getComponent, and failures leave the old stub and throw
      // IMANException.
      ICCTSearchCriteriaAttributeHolder holder =
        new ICCTSearchCriteriaAttributeHolder();
      ((ICCTSearchCriteriaAttributeFactory)
        ((IMANComponentTypeFactory) session.
          getComponentFactory(uid)).getFactoryStub2(
          session.getSessionStub())).getComponent(
          uid.getBytes(getIMANSession().getServerEncodingName()),
          holder);
      componentTypeStub = holder.value;
    }
    catch (Exception e)
    {
      throw new IMANException(e);
    }
  }
}
