/*
 * Client-side form type that works with the server's form service through the ICCTForm stub. It
 * creates, clones and defines forms and form types, reads and writes form property values, and
 * manages the type's display file and definition class. Reads rely on formPropertyDescriptors, a
 * per-name table of descriptors. createFormPropertyDescriptorCache fills that table from the
 * server for one form or for the type, and emptyFormPropertyDescriptorCache drops it. Most methods
 * that take a form empty and reload the table first, so its contents follow whichever form or type
 * was loaded last. Values arrive as parallel server arrays that are matched to descriptors by name
 * and wrapped in IMANFormProperty objects. Writes turn values into strings (array elements joined
 * by a comma, dates into a string sequence) and run between the form's lock and its save and
 * unlock.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.iman.kernel.icctstubs.ICCTForm;
import com.velnerix.iman.kernel.icctstubs.ICCTFormFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTFormHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.booleanValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.charValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.floatValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDataSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.propertyData_uHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDescriptorSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDescriptor_s;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every server call gets its stub from the inherited getStub() and casts it to ICCTForm. Each
 * string sent is encoded with getServerEncodingName(), and failures are reported as IMANException.
 * When Journal is active, most methods frame their work with startMethod and endMethod.
 */
public class IMANComponentFormType extends IMANComponentType
{
  /**
   * Maps a property name to its IMANPropertyDescriptor. Null means nothing is loaded. The private
   * getFormPropertyDescriptor creates the table lazily on the first descriptor, so a server reply
   * with no descriptors leaves the field null, and every reader has to allow for that.
   */
  private Hashtable formPropertyDescriptors = null;
  /**
   * Separator that setFormProperty and setFormProperties put between array elements when they
   * flatten an array value into one string; for example, ints {1, 2, 3} become "1,2,3".
   */
  public static final char IMAN_ARRAY_PROPERTY_DELIMITER = ',';
  /**
   * Creates a form of this type, which includes communication with the server.
   * <br>Delegates to
   * <code>this.create(boName, storageClassName, description, true)</code>.
   *
   * @param boName The form business object class name.
   * @param storageClassName The storage class name, may be null.
   * @param description The form description.
   * @return com.velnerix.iman.kernel.IMANComponentForm
   * @exception IMANException The exception description.
   */
  public IMANComponentForm create(String boName, String storageClassName, String description)
    throws IMANException
  {
    // With the journal active, the parameters are recorded here and then again by the
    // four-argument create, so the trace shows two nested create entries.
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.create");
      try
      {
      	Journal.parameterIn(boName.getBytes(this.getServerEncodingName()));
      	// A null storage class cannot be encoded, so the journal records the null itself.
      	if (storageClassName != null)
      	  Journal.parameterIn(storageClassName.getBytes(this.getServerEncodingName()));
      	else
      	  Journal.parameterIn(storageClassName);
      	Journal.parameterIn(description.getBytes(this.getServerEncodingName()));
      }
      catch (UnsupportedEncodingException unsupportedEncodingException)
      {
        throw new IMANException(unsupportedEncodingException);	
      }
      Journal.endParameter();
    }
    // This entry point always asks the server to post the new form after creating it; callers who
    // need the other behaviour use the four-argument create.
    boolean checkInIt = true;
    
    IMANComponentForm createdComponent =
      this.create(boName, storageClassName, description, checkInIt);
    
    if (Journal.assertActive())
    {
      Journal.returnValue("createdFormCmp", createdComponent);
      Journal.endMethod();
    }
    return createdComponent;
  }
  /**
   * Creates a form of this type, which includes communication with the server.
   *
   * @param boName The form business object class name.
   * @param storageClassName The storage class name, may be null.
   * @param description The form description.
   * @param postAfterCreate The flag passed on to the server.
   * @return com.velnerix.iman.kernel.IMANComponentForm,
   *
   * @exception com.velnerix.iman.kernel.IMANException The exception description.
   */
  public IMANComponentForm create(String boName, String storageClassName, 
  		String description, boolean postAfterCreate) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.create");
      try
      {
      	Journal.parameterIn(boName.getBytes(this.getServerEncodingName()));
      	if (storageClassName != null)
      	  Journal.parameterIn(storageClassName.getBytes(this.getServerEncodingName()));
      	else
      	  Journal.parameterIn(storageClassName);
      	Journal.parameterIn(description.getBytes(this.getServerEncodingName()));
      }
      catch (UnsupportedEncodingException unsupportedEncodingException)
      {
      	throw new IMANException(unsupportedEncodingException);	
      }
      Journal.endParameter();
    }
    // Out-parameters that the stub fills with the new form's uid bytes and its class-name bytes;
    // both are needed below to resolve the component.
    byteSeq_tHolder uidString       = new byteSeq_tHolder();
    byteSeq_tHolder createdClassName = new byteSeq_tHolder();
    
    ICCTForm stub = (ICCTForm)this.getStub();

    try
    {
      // When storageClassName is null, the union is left without a value, so the server receives
      // an unset storage class instead of an empty string.
      stringValue_u strValA = new stringValue_u();
      if (storageClassName != null)
      {
        strValA.string_value(storageClassName.getBytes(this.getServerEncodingName()));
      }
      
      // The name and description are encoded inside the try, so an encoding failure, or a null
      // name or description, is caught below and wrapped like a server error.
      stub.create(boName.getBytes(this.getServerEncodingName()),
                  strValA,
                  description.getBytes(this.getServerEncodingName()),
                  postAfterCreate, 
                  createdClassName, 
                  uidString);
    }
    catch (Exception e)
    {
      // Every failure, including one that is already an IMANException, is wrapped in a new
      // IMANException before it is rethrown.
      IMANException me = new IMANException(e);
        
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
      throw me;
    }
    
    // The component manager turns the returned uid and class name into a client component; the
    // cast expects the server to have created a form.
    IMANComponentForm createdComponent =
      (IMANComponentForm)this.getIMANComponentManager().
       getIMANComponent(uidString, createdClassName);
    if (Journal.assertActive())
    {
      Journal.returnValue("createdFormCmp", createdComponent);
      Journal.endMethod();
    }
    return createdComponent;
  }
   
  /**
   * Returns the keys of the descriptor table unfiltered, in the Hashtable's enumeration order, not
   * the server's. If a table already exists, even one loaded for a particular form, it is reused
   * without a reload.
   */
  public String[] getFormPropertyNames() throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormPropertyNames");
      Journal.endParameter();
    }
    
    // With no cache, the type-level descriptors are loaded. If the server reports none, an empty
    // table is installed and an empty array returned.
    if(formPropertyDescriptors == null)
    {
      createFormPropertyDescriptorCache(null);
    }
    if(formPropertyDescriptors == null)
    {    
      formPropertyDescriptors = new Hashtable();
    }
    
    // The array is sized from the table before it is enumerated, so each key fills exactly one
    // slot.
    String names[] = new String[formPropertyDescriptors.size()];
    Enumeration keys = formPropertyDescriptors.keys();
    
    int i = 0;
    while (keys.hasMoreElements())
    {
      names[i++] = (String) keys.nextElement();
    }
    if (Journal.assertActive())
    {
      try
      {
        // The names are only encoded for the journal; an encoding failure still aborts the call
        // with an IMANException.
        Journal.returnValueArray("formPropertyNames", 
         SequenceHelper.toByteSequenceArray(names, this.getServerEncodingName()));
      }
      catch (Exception e)
      {
        IMANException exc = new IMANException(e);
          
        if (Journal.assertActive())
        {
          Journal.printStackTrace(exc);
        }
        throw exc;
      }
      Journal.endMethod();
    }
    return names;
  }
   
  /**
   * Always reloads the table for the given form, or for the type when the form is null, and
   * returns only the names of descriptors marked displayable.
   */
  public String[] getFormPropertyNames(IMANComponentForm imanCompForm) throws IMANException
  {
    if (Journal.assertActive())
    {
        Journal.startMethod("IMANComponentFormType.getFormPropertyNames");
        Journal.endParameter();
    }
    
    // invalidate old property metadata cache
    emptyFormPropertyDescriptorCache();

    // A null form makes createFormPropertyDescriptorCache load by this type's uid instead of a
    // form uid.
    createFormPropertyDescriptorCache(imanCompForm);
    
    String[] names = null;

    // The table is still null only when the server sent no descriptors, and then an empty array is
    // returned.
    if (formPropertyDescriptors != null)
    {
      Vector<String> nameVec = new Vector();    	
      // The values are enumerated instead of the keys because the displayable flag lives on the
      // descriptor.
      Enumeration keys = formPropertyDescriptors.elements();
    
  
      while (keys.hasMoreElements())
      {
        IMANPropertyDescriptor propDesc = (IMANPropertyDescriptor) keys.nextElement();
        String propName = propDesc.getName();
        // Descriptors that are not displayable are left out of the result, but the check below
        // still registers them.
        if(propDesc.isDisplayable())
        {
        	nameVec.add(propName);
        }
        
        // add newly found property to cache
        if (!this.isValidPropertyName(propName))
        {
          this.cachePropertyDescriptor(propDesc);
        }
      }
      // Names come out in the enumeration order of the table.
      names = nameVec.toArray(new String[nameVec.size()]);
    }
    else
    {
      names = new String[0];
    }
    if (Journal.assertActive())
    {
      try
      {
        Journal.returnValueArray("formPropertyNames",
         SequenceHelper.toByteSequenceArray(names, this.getServerEncodingName()));
      }
      catch (Exception e)
      {
        IMANException exc = new IMANException(e);
          
        if (Journal.assertActive())
        {
          Journal.printStackTrace(exc);
        }
        throw exc;
      }
      Journal.endMethod();
    }
    return names;
  }


  /**
   * Fetches every property value of one form in a single server call. It reloads the descriptor
   * table for that form, sets the form's title from the reply, and builds one IMANFormProperty per
   * returned name. Each position i in the name array lines up with position i in the data and
   * list-of-values arrays.
   */
  IMANFormProperty[] getAllFormProperties(IMANComponentForm imanCompForm)
    throws IMANException
  {
  	  
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getAllFormProperties");
      Journal.parameterIn(imanCompForm);
      Journal.endParameter();
    }
    // The stub is read before the try, so it is fetched even when the reload below fails.
    ICCTForm stub = (ICCTForm)this.getStub();
  
    IMANFormProperty formProperties[] = null;
    
    // invalidate old property metadata cache
    emptyFormPropertyDescriptorCache();

    try
    {
      // The reload runs inside the try, so its failures are traced and rethrown through the
      // catches at the end.
      createFormPropertyDescriptorCache(imanCompForm);
      
      // Holders are out-parameters that the stub fills; only the title, the names, the data and
      // the list-of-values uids are read after the call.
      byteSeq_tHolder formTitle = new byteSeq_tHolder();
      stringSeqValue_uHolder propertyNames = new stringSeqValue_uHolder();
      stringValueSeq_tHolder displayNames = new stringValueSeq_tHolder();
      propertyDataSeq_tHolder propertyData = new propertyDataSeq_tHolder();
      uidSeqValue_uHolder refValues = new uidSeqValue_uHolder();
      longSeq_tHolder minimumViewLevels = new longSeq_tHolder();
      stringValueSeq_tHolder listOfValuesUids = new stringValueSeq_tHolder();
      
      // The form is identified by its uid field, encoded with the server encoding.
      stub.getAllFormProperties(imanCompForm.uid.getBytes(this.getServerEncodingName()),
        formTitle,
        propertyNames,
        displayNames,
        propertyData,
        listOfValuesUids,
        refValues,
        minimumViewLevels);
      // Storing the title on the form is a side effect of this read.
      imanCompForm.setFormTitle(SequenceHelper.toString(formTitle.value, this.getServerEncodingName()));
      String[] names = SequenceHelper.toStringArray(propertyNames, this.getServerEncodingName());
      propertyData_u[] propertyDataArray1 = propertyData.value;
      stringValue_u[] listOfValuesUidsArray = listOfValuesUids.value;
  
      // The result is sized from the server's name count, not from the descriptor table, so a
      // property the table knows but the server omits does not appear.
      int propCount = names.length;    
      formProperties = new IMANFormProperty[propCount];
      
      for (int i = 0; i < propCount; i++)
      {
        // The lookup throws the invalidFormPropertyName error when the server returns a name the
        // reloaded table lacks. The first catch rethrows that error unchanged.
        IMANPropertyDescriptor propDesc =
          this.getFormPropertyDescriptor(names[i]);
        // A single value goes straight to the constructor, together with the list-of-values union,
        // which is not decoded here.
        if (!propDesc.isArray())
        {
          formProperties[i] = new IMANFormProperty(
            this.getIMANComponentManager(),
            imanCompForm,
            propDesc,
            listOfValuesUidsArray[i],
            propertyDataArray1[i]);
        }
        else
        {
          // Array properties are converted according to their type code.
          switch (propDesc.getType())
          {
            // This branch wraps the char array held in the union. As in every value branch below,
            // the list-of-values uid is decoded only when its union holds a string, and is null
            // otherwise.
            case 1 :
              {
                charValueSeq_tHolder charSeqHldr = 
                  new charValueSeq_tHolder(propertyDataArray1[i].char_value_array());
                
                String listOfValuesUid = null;
                if (listOfValuesUidsArray[i].is_string_value())
                {
                  listOfValuesUid =
                    SequenceHelper.toString(
                      listOfValuesUidsArray[i].string_value(), imanCompForm.getServerEncodingName());
                }
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(), imanCompForm, propDesc,
                    listOfValuesUid, charSeqHldr);          
              }
              break;
            case 2 :
              {
                String listOfValuesUid = null;
                if (listOfValuesUidsArray[i].is_string_value())
                {
                  listOfValuesUid =
                    SequenceHelper.toString(
                      listOfValuesUidsArray[i].string_value(), imanCompForm.getServerEncodingName());
                }
                
                // Each element's bytes are decoded and then parsed by IMANDateEncoder.getDate. An
                // empty sequence gives an empty Date array.
                stringValue_u[] dateStrings = propertyDataArray1[i].date_value_array();
                int numDates = dateStrings.length;
                Date dates[] = new Date[numDates];
                for (int idx = 0; idx < numDates; idx++)
                {
                  dates[idx] = IMANDateEncoder.getDate(
                    SequenceHelper.toString(dateStrings[idx].string_value(), this.getServerEncodingName()));
                }
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(),
                    imanCompForm, 
                    propDesc,
                    listOfValuesUid, 
                    dates);          
              }
              break;
            case 3 :
              {
                // This branch wraps the union's double array in a holder, with the same optional
                // list-of-values decoding.
                doubleValueSeq_tHolder doubleSeqHldr = 
                  new doubleValueSeq_tHolder(propertyDataArray1[i].double_value_array());
                
                String listOfValuesUid = null;
                if (listOfValuesUidsArray[i].is_string_value())
                {
                  listOfValuesUid =
                    SequenceHelper.toString(
                      listOfValuesUidsArray[i].string_value(), imanCompForm.getServerEncodingName());
                } 
               
                formProperties[i] = 
                  new IMANFormProperty(
                  
                    this.getIMANComponentManager(),                    
                    imanCompForm, 
                    propDesc,
                    listOfValuesUid, 
                    doubleSeqHldr);          
              }
              break;
            case 4 :
              {
                // This branch wraps the union's float array in a holder.
                floatValueSeq_tHolder floatSeqHldr = 
                  new floatValueSeq_tHolder(propertyDataArray1[i].float_value_array());
                
                String listOfValuesUid = null;
                if (listOfValuesUidsArray[i].is_string_value())
                {
                   listOfValuesUid =
                    SequenceHelper.toString(
                      listOfValuesUidsArray[i].string_value(), imanCompForm.getServerEncodingName());
                } 
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(), 
                    imanCompForm, 
                    propDesc,
                    listOfValuesUid, 
                    floatSeqHldr);          
              }
              break;
            // These two type codes share one branch, which reads the union's long array.
            case 5 :
            case 7 :
              {
                longValueSeq_tHolder intSeqHldr = 
                  new longValueSeq_tHolder(propertyDataArray1[i].long_value_array());
                
                String listOfValuesUid = null;
                if (listOfValuesUidsArray[i].is_string_value())
                {
                  listOfValuesUid =
                    SequenceHelper.toString(
                      listOfValuesUidsArray[i].string_value(), imanCompForm.getServerEncodingName());
                } 
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(), 
                    imanCompForm, 
                    propDesc,
                    listOfValuesUid, 
                    intSeqHldr);          
              }
              break;
            case 6 :
              {
                // This branch wraps the union's boolean array in a holder.
                booleanValueSeq_tHolder booleanSeqHldr = 
                  new booleanValueSeq_tHolder(propertyDataArray1[i].boolean_value_array());
                
                String listOfValuesUid = null;
                if (listOfValuesUidsArray[i].is_string_value())
                {
                   listOfValuesUid =
                    SequenceHelper.toString(
                      listOfValuesUidsArray[i].string_value(), imanCompForm.getServerEncodingName());
                } 
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(), 
                    imanCompForm, 
                    propDesc,
                    listOfValuesUid, 
                    booleanSeqHldr);          
              }
              break;
            // These two type codes share one branch, which reads the union's string array.
            case 8 :            
            case 12 :
              {
                stringValueSeq_tHolder strSeqHldr = 
                  new stringValueSeq_tHolder(propertyDataArray1[i].string_value_array());
                
                String listOfValuesUid = null;
                if (listOfValuesUidsArray[i].is_string_value())
                {
                   listOfValuesUid =
                    SequenceHelper.toString(
                      listOfValuesUidsArray[i].string_value(), imanCompForm.getServerEncodingName());
                } 
                
                formProperties[i] = 
                  new IMANFormProperty(                  
                    this.getIMANComponentManager(),   
                    imanCompForm, 
                    propDesc,
                    listOfValuesUid, 
                    strSeqHldr);          
              }
              break;
            // The five reference-style codes differ only in which uid array they read from the
            // union. Each delegates to createFormProperty, which also looks up the type of every
            // referenced object.
            case 9 :
              formProperties[i] = 
                this.createFormProperty(
                  imanCompForm, 
                  propDesc, 
                  propertyDataArray1[i].typedRef_value_array(),
                  listOfValuesUidsArray[i]);
              break;
            case 10 :
              formProperties[i] = 
                this.createFormProperty(
                  imanCompForm, 
                  propDesc, 
                  propertyDataArray1[i].untypedRef_value_array(),
                  listOfValuesUidsArray[i]);
              break;
            case 11 :
              formProperties[i] = 
                this.createFormProperty(
                  imanCompForm, 
                  propDesc, 
                  propertyDataArray1[i].externalRef_value_array(),
                  listOfValuesUidsArray[i]);
              break;            
            case 13 :
              formProperties[i] = 
                this.createFormProperty(
                  imanCompForm, 
                  propDesc, 
                  propertyDataArray1[i].typedRelation_value_array(),
                  listOfValuesUidsArray[i]);
              break;
            case 14 :
              formProperties[i] = 
                this.createFormProperty(
                  imanCompForm, 
                  propDesc, 
                  propertyDataArray1[i].untypedRelation_value_array(),
                  listOfValuesUidsArray[i]);
              break;
            default :
              // Any other type code aborts the whole call, and the partly filled result array is
              // discarded.
              throw new IMANException(this.getSession().getRegistry().getString("invalidPropertyType"));
          }
        }//if
      }//for loop
    }//try
    
    catch (IMANException ime)
    {
      // get property info failed
      if (Journal.assertActive())
      {
        // An IMANException passes through unchanged after the trace; any other exception is
        // wrapped at the next catch.
        Journal.printStackTrace(ime);
      }
      throw ime;
    }
    catch (Exception e)
    {
      IMANException me = new IMANException(e);
        
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
      throw me;
    }
    if (Journal.assertActive())
    {
      Journal.returnValueArray("allFormProperties", formProperties);
      Journal.endMethod();
    }
    return formProperties;
  }
  
  
  /**
   * Saves the specified form with a different name.
   * @param formToClone the form we want to save
   * @param newName the new form name
   * @return the new form
   * @exception IMANException If the server call fails.
   */
  IMANComponentForm saveAs(IMANComponentForm formToClone, String newName)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.saveAs");
      Journal.parameterIn(formToClone);
      try
      {
      	// Only the journal encodes the name here; the request itself encodes it again below.
      	Journal.parameterIn(newName.getBytes(this.getServerEncodingName()));
      }
      catch (UnsupportedEncodingException unsupportedEncodingException)
      {
      	throw new IMANException(unsupportedEncodingException);	
      }
      Journal.endParameter();
    }
      
    // The stub fills this out-parameter with the uid bytes of the new form.
    byteSeq_tHolder newUidStr = new byteSeq_tHolder();
    ICCTForm stub = (ICCTForm)this.getStub();
    String str = null;
    try
    {
      stringValue_u strValA = new stringValue_u();
      // A null name leaves the union unset, so the server gets no new name.
      if (newName != null)
      {
        strValA.string_value(newName.getBytes(this.getServerEncodingName()));
      }
    
      // The source form is identified by getUid(), not by its uid field.
      stub.saveAs(formToClone.getUid().getBytes(this.getServerEncodingName()),
        strValA, 
        newUidStr);
    }
    catch (Exception e)
    {
      IMANException me = new IMANException(e);
        
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
      throw me;
    }
    try
    {
      // Decoding happens outside the first try, so an encoding failure here is wrapped without a
      // journal trace.
      str = SequenceHelper.toString(newUidStr, this.getServerEncodingName());
    }
    catch (UnsupportedEncodingException unsupportedEncodingException)
    {
      throw new IMANException(unsupportedEncodingException);	
    }
    // The new form is resolved from its uid together with this type's uid, so it is looked up as a
    // component of this type.
    IMANComponentForm createdComponent =
    (IMANComponentForm)this.getIMANComponentManager().
     getIMANComponentGivenUid(str, this.getUid());
  
    if (Journal.assertActive())
    {
      Journal.returnValue("saveAsFormCmp", createdComponent);
      Journal.endMethod();
    }
    return createdComponent;
  }

  /**
   * 
   * @param formCmp com.velnerix.iman.kernel.IMANComponentForm
   * @param propertyNames java.lang.String[]
   */
  IMANFormProperty[] getFormProperties(
    IMANComponentForm formCmp,
    String[] propertyNames)
    throws IMANException
  {
    // Like getAllFormProperties, but the caller picks the names. The result has one entry per
    // requested name, in the caller's order, and a duplicate name gives a duplicate entry.
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormProperties");
      Journal.parameterIn(formCmp);
      Journal.parameterIn(propertyNames);
      Journal.endParameter();
    }
    ICCTForm stub = (ICCTForm)this.getStub();
 
    IMANFormProperty formProperties[] = null;
    
    emptyFormPropertyDescriptorCache(); // force the creation of a new hash

    try
    {
      // The reload of the descriptor table for this form is inside the try, so its failures reach
      // the catches below.
      createFormPropertyDescriptorCache(formCmp);
  
      propertyData_u[] propertyDataArray = null;

      stringValueSeq_tHolder displayNames = new stringValueSeq_tHolder();
      propertyDataSeq_tHolder propertyData = new propertyDataSeq_tHolder();
      uidSeqValue_uHolder refValues = new uidSeqValue_uHolder();
      longSeq_tHolder minimumViewLevels = new longSeq_tHolder();
      stringValueSeq_tHolder listOfValueUids = new stringValueSeq_tHolder();
      // The requested names are sent as encoded byte sequences in the caller's order. Unlike
      // getAllFormProperties, the reply carries no names and no title.
      stub.getFormProperties(
        formCmp.uid.getBytes(this.getServerEncodingName()),
        SequenceHelper.toByteSequenceArray(propertyNames, 
         this.getServerEncodingName()),
        displayNames,
        propertyData,
        listOfValueUids,
        refValues,
        minimumViewLevels);

      propertyDataArray = propertyData.value;
      stringValue_u[] listOfValueUidsValues = listOfValueUids.value;

      // The server arrays are indexed by the caller's positions. If the reply is shorter than the
      // request, the resulting index exception is wrapped by the generic catch.
      int propCount = propertyNames.length;    
      formProperties = new IMANFormProperty[propCount];
      
      for (int i = 0; i < propCount; i++)
      {
     
        // A requested name that the reloaded table lacks raises the invalidFormPropertyName error,
        // which the first catch rethrows unchanged.
        IMANPropertyDescriptor propDesc =
          this.getFormPropertyDescriptor(propertyNames[i]);
        if (!propDesc.isArray())
        {
          formProperties[i] = new IMANFormProperty(
            this.getIMANComponentManager(),
            formCmp,
            propDesc,
            listOfValueUidsValues[i],
            propertyDataArray[i]);
        }
        else
        {
        	
          // The same conversion as getAllFormProperties, keyed on the named type constants. Int
          // and short share the long holder, and string and note share the string holder.
          switch (propDesc.getType())
          {
            case IMANProperty.PROP_char:
              {
                charValueSeq_tHolder charSeqHldr = 
                  new charValueSeq_tHolder(propertyDataArray[i].char_value_array());
                
                String listOfValuesUid = null;
                if (listOfValueUidsValues[i].is_string_value())
                {
                  listOfValuesUid =
                    SequenceHelper.toString(
                      listOfValueUidsValues[i].string_value(), formCmp.getServerEncodingName());
                }
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(),
                    formCmp,
                    propDesc, 
                    listOfValuesUid,
                    charSeqHldr);          
              }
              break;
            case IMANProperty.PROP_date:
              {
                String listOfValuesUid = null;
                if (listOfValueUidsValues[i].is_string_value())
                {
                  listOfValuesUid =
                    SequenceHelper.toString(
                      listOfValueUidsValues[i].string_value(), formCmp.getServerEncodingName());
                }
                
                // Each date string is decoded and then parsed into a Date through IMANDateEncoder;
                // an empty sequence gives an empty array.
                stringValue_u[] dateStrings = propertyDataArray[i].date_value_array();
                int numDates = dateStrings.length;
                Date dates[] = new Date[numDates];
                for (int idx = 0; idx < numDates; idx++)
                {
                  dates[idx] = IMANDateEncoder.getDate(
                    SequenceHelper.toString(dateStrings[idx].string_value(), this.getServerEncodingName()));
                }
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(),
                    formCmp,
                    propDesc,
                    listOfValuesUid,
                    dates);          
              }
              break;
            case IMANProperty.PROP_double:
              {
                doubleValueSeq_tHolder doubleSeqHldr = 
                  new doubleValueSeq_tHolder(propertyDataArray[i].double_value_array());
            
                String listOfValuesUid = null;
                if (listOfValueUidsValues[i].is_string_value())
                {
                  listOfValuesUid =
                    SequenceHelper.toString(
                      listOfValueUidsValues[i].string_value(), formCmp.getServerEncodingName());
                }
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(),
                    formCmp,
                    propDesc,
                    listOfValuesUid,
                    doubleSeqHldr);          
              }
              break;
            case IMANProperty.PROP_float:
              {
                floatValueSeq_tHolder floatSeqHldr = 
                  new floatValueSeq_tHolder(propertyDataArray[i].float_value_array());
                
                String listOfValuesUid = null;
                if (listOfValueUidsValues[i].is_string_value())
                {
                  listOfValuesUid =
                     SequenceHelper.toString(
                     listOfValueUidsValues[i].string_value(), formCmp.getServerEncodingName());
                }
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(),
                    formCmp,
                    propDesc,
                    listOfValuesUid,
                    floatSeqHldr);          
              }
              break;
            case IMANProperty.PROP_int:
            case IMANProperty.PROP_short:
              {
                longValueSeq_tHolder intSeqHldr = 
                  new longValueSeq_tHolder(propertyDataArray[i].long_value_array());
                 
                String listOfValuesUid = null;
                if (listOfValueUidsValues[i].is_string_value())
                {
                   listOfValuesUid =
                    SequenceHelper.toString(
                     listOfValueUidsValues[i].string_value(), formCmp.getServerEncodingName());
                }
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(),
                    formCmp,
                    propDesc,
                    listOfValuesUid,
                    intSeqHldr);          
              }
              break;
            case IMANProperty.PROP_logical:
              {
                booleanValueSeq_tHolder booleanSeqHldr = 
                  new booleanValueSeq_tHolder(propertyDataArray[i].boolean_value_array());
                
                String listOfValuesUid = null;
                if (listOfValueUidsValues[i].is_string_value())
                {
                   listOfValuesUid =
                     SequenceHelper.toString(
                     listOfValueUidsValues[i].string_value(), formCmp.getServerEncodingName());
                }
                
                formProperties[i] = 
                  new IMANFormProperty(
                    this.getIMANComponentManager(),
                    formCmp,
                    propDesc,
                    listOfValuesUid,
                    booleanSeqHldr);          
              }
              break;
            case IMANProperty.PROP_string:                    	
	          case IMANProperty.PROP_note:
	            {
	              stringValueSeq_tHolder strSeqHldr = 
	                new stringValueSeq_tHolder(propertyDataArray[i].string_value_array());
	                
 	                  String listOfValuesUid = null;
	                if (listOfValueUidsValues[i].is_string_value())
	                {
	                  listOfValuesUid =
	                     SequenceHelper.toString(
	                        listOfValueUidsValues[i].string_value(), formCmp.getServerEncodingName());
	               	}                  
	                
	              formProperties[i] = 
                    new IMANFormProperty(
                      this.getIMANComponentManager(),                   
                      formCmp, 
                      propDesc,
                      listOfValuesUid, 
                      strSeqHldr);						             	
 	            }
	        break;
            // Each reference or relation type reads its own uid array accessor, and
            // createFormProperty resolves the referenced objects' types.
            case IMANProperty.PROP_typed_reference:
              formProperties[i] = 
                this.createFormProperty(
                  formCmp,
                  propDesc, 
                  propertyDataArray[i].typedRef_value_array(),
                  listOfValueUidsValues[i]);
              break;
            case IMANProperty.PROP_untyped_reference:
              formProperties[i] = 
                this.createFormProperty(
                  formCmp,
                  propDesc, 
                  propertyDataArray[i].untypedRef_value_array(),
                  listOfValueUidsValues[i]);
              break;
            case IMANProperty.PROP_external_reference:
              formProperties[i] = 
                this.createFormProperty(
                  formCmp, 
                  propDesc, 
                  propertyDataArray[i].externalRef_value_array(),
                  listOfValueUidsValues[i]);
              break;
            case IMANProperty.PROP_typed_relation:
              formProperties[i] = 
                this.createFormProperty(
                  formCmp, 
                  propDesc, 
                  propertyDataArray[i].typedRelation_value_array(),
                  listOfValueUidsValues[i]);
              break;
            case IMANProperty.PROP_untyped_relation:
              formProperties[i] = 
                this.createFormProperty(
                  formCmp,
                  propDesc, 
                  propertyDataArray[i].untypedRelation_value_array(),
                  listOfValueUidsValues[i]);
              break;
            default :
            {
              // A type constant not listed above aborts the call with the registry's
              // invalidPropertyType message.
              throw new IMANException(this.getSession().getRegistry().getString("invalidPropertyType"));
            }
          }	
        }
      }
    }
    catch (IMANException ime)
    {
      // get property info failed
      if (Journal.assertActive())
      {
        Journal.printStackTrace(ime);
      }
      
      throw ime;
    }
    catch (Exception e)
    {
      IMANException me = new IMANException(e);
        
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
      
      throw me;
    }
    if (Journal.assertActive())
    {
      Journal.returnValueArray("getFormProperties", formProperties);
      Journal.endMethod();
    }
    return formProperties;
  }

  /**
   * 
   * @param formCmp com.velnerix.iman.kernel.IMANComponentForm
   * @param propertyNames java.lang.String[]
   */
  IMANProperty[] getFormIMANProperties(
    IMANComponentForm formCmp,
    String[] propertyNames)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormProperties");
      Journal.parameterIn(formCmp);
      Journal.parameterIn(propertyNames);
      Journal.endParameter();
    }
    
    // The reload runs outside the try, so a failure there propagates without this method's trace.
    emptyFormPropertyDescriptorCache(); // force the creation of a new hash

    createFormPropertyDescriptorCache(formCmp);
    
    IMANProperty formProperties[] = null;
    
    
    try
    {
    	
      // The reloaded table only primes descriptors; the values themselves come from the form's own
      // getIMANProperties.
      formProperties = formCmp.getIMANProperties(propertyNames);
    }
    
    catch (IMANException ime)
    {
      // get property info failed
      if (Journal.assertActive())
      {
        Journal.printStackTrace(ime);
      }
      
      throw ime;
    }
    catch (Exception e)
    {
      IMANException me = new IMANException(e);
        
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
      
      throw me;
    }
    if (Journal.assertActive())
    {
      Journal.returnValueArray("getFormProperties", formProperties);
      Journal.endMethod();
    }
    return formProperties;
  }


  /**
   * This is the form business object method for getting properties
   * from the DB.
   * @param formCmp com.velnerix.iman.kernel.IMANComponentForm,
   * @param propertyName java.lang.String,
   *
   * @return com.velnerix.iman.kernel.IMANFormProperty
   *
   * @exception com.velnerix.iman.kernel.IMANException The exception description.
   */
  IMANFormProperty getFormProperty(
    IMANComponentForm formCmp,
    String propertyName)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormProperty");
      Journal.parameterIn(formCmp);
      Journal.parameterIn(propertyName);
      Journal.endParameter();
    }
    // Wraps the name in a one-element array; for example, name "x" becomes
    // getFormProperties(formCmp, {"x"}), and element 0 is returned. Each call therefore reloads
    // the descriptor table.
    IMANFormProperty[] formProperties = this.getFormProperties(formCmp, new String[] {propertyName});

    if (Journal.assertActive())
    {
      Journal.returnValueArray("getFormProperty", formProperties);
      Journal.endMethod();
    }
    return formProperties[0];
  }

  /**
   * This is the form business object method for getting properties
   * from the DB.
   * @param formCmp com.velnerix.iman.kernel.IMANComponentForm,
   * @param propertyName java.lang.String,
   *
   * @return com.velnerix.iman.kernel.IMANProperty
   *
   * @exception com.velnerix.iman.kernel.IMANException The exception description.
   */
  IMANProperty getFormIMANProperty(
    IMANComponentForm formCmp,
    String propertyName)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormProperty");
      Journal.parameterIn(formCmp);
      Journal.parameterIn(propertyName);
      Journal.endParameter();
    }
    // Delegates to getFormIMANProperties with a one-element array and returns element 0, so each
    // call reloads the descriptor table.
    IMANProperty[] imanProperties = this.getFormIMANProperties(formCmp, new String[] {propertyName});

    if (Journal.assertActive())
    {
      Journal.returnValueArray("getFormProperty", imanProperties);
      Journal.endMethod();
    }
    return imanProperties[0];
  }

  /**
   * This is the form business object method for getting properties
   * from the DB.
   * @param component a form business object
   * @param propertyName the property name
   * @return the new property
   * @exception com.velnerix.iman.kernel.IMANException The exception description.
   */
  IMANFormProperty getIMANFormProperty(IMANComponent component, String propertyName)
    throws IMANException
  {
    // Unlike the bulk readers, this method writes no journal entries and does not empty the table
    // first. It reuses any existing table, even one loaded for another form.
    IMANFormProperty formProp = null;
    stringValue_uHolder listOfValueUids = new stringValue_uHolder();
    propertyData_uHolder formPropData = new propertyData_uHolder();
    ICCTForm stub = (ICCTForm)this.getStub();
    try
    {
      // Create the descriptor cache if it does not exist yet.
      if (this.formPropertyDescriptors == null)
      {
        // A null table is loaded for the component itself, not for the type.
        createFormPropertyDescriptorCache(component);
      }
      // The stub fills the list-of-values union and the data union for this single property.
      stub.getIMANFormProperty(component.getUid().getBytes(this.getServerEncodingName()), propertyName.getBytes(this.getServerEncodingName()), listOfValueUids, formPropData);
  
      IMANPropertyDescriptor formPropDesc = this.getFormPropertyDescriptor(propertyName);
      stringValue_u u = listOfValueUids.value;
      // The descriptor lookup throws if the name is unknown. That IMANException, like every other
      // failure here, is wrapped again by the catch.
      formProp = new IMANFormProperty(this.getIMANComponentManager(), component, formPropDesc, u, formPropData.value);
    }
    catch (Exception ex)
    {
      throw new IMANException(ex);
    }
    
    return formProp;
  }
  /**
   * This is the form business object method for setting properties
   * in the DB. Array properties are not supported.
   * @param component a form business object
   * @param formProperty the property that will be exported to the database
   *
   * @exception com.velnerix.iman.kernel.IMANException The exception description.
   */
  void setIMANFormProperty(IMANComponent component, IMANFormProperty formProperty)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.setIMANFormProperty");
      Journal.parameterIn(component);
      Journal.parameterIn(formProperty);
      Journal.endParameter();
    }
    
    ICCTForm stub = (ICCTForm)this.getStub();
    try
    {
      // An array property is refused with the registry's notImplementedYet message. The catch
      // below wraps that IMANException again.
      if (formProperty.getPropertyDescriptor().isArray() == true)
      {
        throw new IMANException(this.getSession().getRegistry().getString("notImplementedYet"));
      }
      new propertyData_u();
      String propName = formProperty.getPropertyName();

      // The property's propertyData union is sent exactly as stored, with no string conversion.
      // Unlike setFormProperty, there is no lock, save or unlock around the call.
      propertyData_u formPropData = formProperty.propertyData;
      stringValue_uHolder listOfValueUids = new stringValue_uHolder();
      stub.setIMANFormProperty(component.getUid().getBytes(this.getServerEncodingName()), propName.getBytes(this.getServerEncodingName()), formPropData, listOfValueUids);
    }
    catch (Exception ex)
    {
      IMANException me = new IMANException(ex);

      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }

      throw me;
    }
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }
  
   
  /**
   * Gets an array of properties descriptors for the type.
   * @return com.velnerix.iman.kernel.IMANPropertyDescriptor[]
   *
   * @exception com.velnerix.iman.kernel.IMANException The exception description.
   */
  public IMANPropertyDescriptor[] getFormPropertyDescriptors(String propertyNames[])
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormPropertyDescriptors");
      try
      {
        Journal.parameterArrayIn(SequenceHelper.toByteSequenceArray(propertyNames, this.getServerEncodingName()));
      }
      catch (UnsupportedEncodingException unsupportedEncodingException)
      {
        throw new IMANException(unsupportedEncodingException);	
      }
      Journal.endParameter();
    }
    
    // Two passes over the names: the first counts the names that are present, so the result array
    // has no empty slots, and the second fills it.
    int numHits = 0;
    IMANPropertyDescriptor[] descr = null;

    /* If the hash cache does not exist, force its creation. */

    if (formPropertyDescriptors == null)
    {
      createFormPropertyDescriptorCache(null);
    }
    // Names missing from the table are skipped silently, and a repeated name is counted each time
    // it appears.
    for (int nameCnt = 0; nameCnt < propertyNames.length; nameCnt++)
    {
      if (this.formPropertyDescriptors.containsKey(propertyNames[nameCnt]))
      {
        numHits++;
      }
    }

    /* We now know exactly how many descriptors we have to return. */

    descr = new IMANPropertyDescriptor[numHits];

    // Here hit advances only on a match. For example, names {"a", "x", "b"} with "x" unknown give
    // {desc(a), desc(b)}.
    for (int nameCnt = 0, hit = 0; nameCnt < propertyNames.length; nameCnt++)
    {
      if (this.formPropertyDescriptors.containsKey(propertyNames[nameCnt]))
      {
        descr[hit] =
          (IMANPropertyDescriptor)
            this.formPropertyDescriptors.get(propertyNames[nameCnt]);
        hit++;
      }
    }

    if (Journal.assertActive())
    {
      Journal.returnValueArray("formPropertyDescriptors", descr);
      Journal.endMethod();
    }

    return descr;
  }
  /**
   * This searches the cache for the descriptor.
   * If the cache does not exist yet it is created first.
   * @return the specified property descriptor
   *
   * @exception com.velnerix.iman.kernel.IMANException If the descriptor is not found.
   */
  public IMANPropertyDescriptor getFormPropertyDescriptor(String propertyName)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormPropertyDescriptor");
      try
      {
      	Journal.parameterIn(propertyName.getBytes(this.getServerEncodingName()));
      }
      catch (UnsupportedEncodingException unsupportedEncodingException)
      {
      	throw new IMANException(unsupportedEncodingException);	
      }
      Journal.endParameter();
    }
    // The table is loaded for the type only when it is null. A table left from an earlier form
    // load is searched as it stands.
    IMANPropertyDescriptor formPropDesc = null;

    /* If the hash cache does not exist, force its creation. */

    if (formPropertyDescriptors == null)
    {
      createFormPropertyDescriptorCache(null);
    }
    if (this.formPropertyDescriptors.containsKey(propertyName))
    {
      formPropDesc =
        (IMANPropertyDescriptor) this.formPropertyDescriptors.get(propertyName);
      if (Journal.assertActive())
      {
        Journal.returnValue("formPropertyDescriptor", formPropDesc);
        Journal.endMethod();
      }
      return formPropDesc;
    }
    else
    {
      /* The descriptor was not found. */
      String errorMessage =
        this.getSession().getRegistry().getString("invalidFormPropertyName").concat(" ") + propertyName;
      throw new IMANException(errorMessage);
    }
  }
 
  /**
   * This searches the cache for the descriptor. If it is found, it is completed
   * with the given data; otherwise a new descriptor is built from the given data
   * and put in the hash cache.
   *
   * @return the specified property descriptor
   *
   * @exception com.velnerix.iman.kernel.IMANException The exception description.
   */
  private IMANPropertyDescriptor getFormPropertyDescriptor(
    String formPropertyName,
    String displayName,
    String listOfValuesUid,
    int           attachedSpecifier,
    String[]      interdependentProps,
    int      maxStringLength,
    short    formPropertyDataType,
    boolean  isModifiable, 
    boolean  isArrayValued,
    boolean  isDisplayable,
    boolean  isEnabled,
    boolean  isRequired)
    throws IMANException
  {
    // The journal records only the name, the display name, the list-of-values uid and the maximum
    // length. The display name is encoded here, so this path expects it to be non-null.
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormPropertyDescriptor");
      try
      {
        Journal.parameterIn(formPropertyName.getBytes(this.getServerEncodingName()));
        Journal.parameterIn(displayName.getBytes(this.getServerEncodingName()));
      }
      catch (UnsupportedEncodingException unsupportedEncodingException)
      {
      	throw new IMANException(unsupportedEncodingException);	
      }
      Journal.parameterIn(listOfValuesUid);
      Journal.parameterIn(maxStringLength, true);
      Journal.endParameter();
    }
    IMANPropertyDescriptor formPropDesc = null;

    // The table is created on the first descriptor; a brand-new table cannot hold the name, so the
    // lookup is skipped.
    if (formPropertyDescriptors == null)
    {
      this.formPropertyDescriptors = new Hashtable();
    }
    else
    {
        // An existing descriptor keeps its identity and is completed in place with the fresh
        // server data, so other holders of the same object see the update.
        if (formPropertyDescriptors.containsKey(formPropertyName))
        {
          /* A descriptor for the specified property is already in the hashcache. */
          formPropDesc =
            (IMANPropertyDescriptor) formPropertyDescriptors.get(formPropertyName);
            
          // already in the cache but the embryo needs to be completed
          formPropDesc.completeLoadingCache(formPropertyDataType,
                           isArrayValued,
                           isModifiable, 
                           isDisplayable,
                           isEnabled,
                           isRequired,
                           listOfValuesUid,
                           attachedSpecifier, 
                           interdependentProps,
                           maxStringLength);
          if (Journal.assertActive())
          {
            Journal.returnValue("formPropertyDescriptor", formPropDesc);
            Journal.endMethod();
          }
    
          return formPropDesc;
      	}
    }

    try
    {
      // The new descriptor is created with this type as its owner and stored under its name. Any
      // failure is traced and wrapped.
      formPropDesc = new IMANPropertyDescriptor(this, 
                                                formPropertyName,
                                                displayName,
                                                formPropertyDataType,
                                                isArrayValued,
                                                isModifiable, 
                                                isDisplayable,
                                                isEnabled,
                                                isRequired,
                                                listOfValuesUid, 
                                                attachedSpecifier, 
                                                interdependentProps, 
                                                maxStringLength);
                                                
      this.formPropertyDescriptors.put(formPropertyName, formPropDesc);
    }
    catch (Exception e)
    {
      IMANException me = new IMANException(e);
        
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
      
      throw me;
    }
    if (Journal.assertActive())
    {
      Journal.returnValue("formPropertyDescriptor", formPropDesc);
      Journal.endMethod();
    }
  
    return formPropDesc;
  }
  /**
   * Returns all cached form property descriptors of this type.
   * This forces the creation of the cache if it does not exist.
   *
   * @return the property descriptors as an array
   *
   * @exception com.velnerix.iman.kernel.IMANException The exception description.
   */
  public IMANPropertyDescriptor[] getFormPropertyDescriptors()
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormPropertyDescriptors");
      Journal.endParameter();
    }
    
    IMANPropertyDescriptor[] propDesc = null;

    /* If the hash cache does not exist, force its creation. */

    if (formPropertyDescriptors == null)
    {
      createFormPropertyDescriptorCache(null);
    }


    // The array is sized first and then filled in the table's enumeration order, so the order is
    // not stable across reloads.
    propDesc = new IMANPropertyDescriptor[this.formPropertyDescriptors.size()];

    int i = 0;
    for (Enumeration e = this.formPropertyDescriptors.elements() ;
          e.hasMoreElements();)
    {
      propDesc[i] = (IMANPropertyDescriptor) e.nextElement();
      i++;
    }
    if (Journal.assertActive())
    {
      Journal.returnValueArray("formPropertyDescriptors", propDesc);
      Journal.endMethod();
    }

    return propDesc;
  }
  
  /**
   * Translates the supplied IMANFormProperty into the <code>propertyData_u</code> format 
   * the stub requires. The stub is then called on the ICCTForm stub to
   * update the specified form property data.<br>
   * Array values other than dates are joined into a single delimited string.
   * The form is locked, saved and unlocked around the update.
   * @param formCmp the form containing the property to be updated.
   * @param property the IMANFormProperty representing the new data.
   *
   * @exception com.velnerix.iman.kernel.IMANException The exception description.
   */
  void setFormProperty(IMANComponentForm formCmp, IMANFormProperty property)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.setFormProperty");
      Journal.parameterIn(formCmp);
      Journal.parameterIn(property);
      Journal.endParameter();
    }

    ICCTForm stub = (ICCTForm)this.getStub();

    // The lock is taken before the try, so a failing lock throws directly, with no unlock attempt
    // and no journal end.
    formCmp.lock();
    
    try
    { 
      IMANPropertyDescriptor propDesc = property.getPropertyDescriptor();
      // A single value is sent as the string form of getPropertyData().
      if (!propDesc.isArray())
      {    
        propertyData_u propertyData1 = new propertyData_u();
        // Dates go in the union's date slot and every other single type goes in the string slot;
        // for example, a value whose toString is "5" is sent as the string "5".
        if (propDesc.getType() == IMANProperty.PROP_date)
        {
          stringValue_u strValA = new stringValue_u();
          strValA.string_value(property.getPropertyData().toString().getBytes(this.getServerEncodingName()));
          propertyData1.date_value(strValA);
        }
        else
        {
          stringValue_u strValA = new stringValue_u();
          strValA.string_value(property.getPropertyData().toString().getBytes(this.getServerEncodingName()));
          propertyData1.string_value(strValA);
        }

        stub.setFormProperty(formCmp.getUid().getBytes(this.getServerEncodingName()),
                             (propDesc.getName()).getBytes(this.getServerEncodingName()),
                             propertyData1);
      
        // The form is saved before it is unlocked. If the save fails, the catch still tries to
        // unlock.
        formCmp.save();
        formCmp.unlock();					 
      }
      else
      {
        propertyData_u propertyData1 = new propertyData_u();
          
        // Now throw together a single string for the array of property values
        StringBuffer bufferedValue = new StringBuffer();

        stringValueSeq_tHolder strSeq = new stringValueSeq_tHolder();
        
        int propertyType = propDesc.getType();

        
        // An array marked null is sent as an empty string, in the date slot for date arrays and in
        // the string slot for all others.
        if (property.getNullVerdict() == true)
        {
          String anEmptyString = "";
          stringValue_u strValC = new stringValue_u();
          strValC.string_value(anEmptyString.toString().getBytes(this.getServerEncodingName()));
          
          if (propertyType != IMANProperty.PROP_date)
          {
            propertyData1.string_value(strValC);
          }
          else
          {
            propertyData1.date_value(strValC);
          }
        }

        else
        {
        
	        switch (propertyType)
	        {	        	
	          case IMANProperty.PROP_char:
	          {
              char[] valueArray = property.getCharValueArray();
		            	
              // Elements are joined with the delimiter before every element except the first; for
              // example, chars {'a', 'b'} become "a,b".
              for (int ii = 0; ii < valueArray.length; ii++)
              {
                if (ii != 0)
                  bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
                bufferedValue.append(valueArray[ii]);
              }
	          }
	          break;
	          case IMANProperty.PROP_date:
	          {
	          	// Each date is formatted by IMANDateEncoder.getDateString. The dates then go into
	          	// strSeq, and the buffer stays empty.
	          	Date[] valueArray = property.getDateValueArray();
	          	String[] sDateArray = new String[valueArray.length];
              for (int ii = 0; ii < valueArray.length; ii++)
              {
                sDateArray[ii] = IMANDateEncoder.getDateString(valueArray[ii]);
              }
              // Dates go into a string sequence instead of the delimited buffer.
              SequenceHelper.setStringArray(strSeq, sDateArray, this.getServerEncodingName());
	          }
	          break;
	          case IMANProperty.PROP_double:
	          {
              double[] doubleValues = property.getDoubleValueArray();	            
              // StringBuffer appends doubles in Double.toString form; for example, {1.5, 2.0}
              // become "1.5,2.0".
              for (int ii = 0; ii < doubleValues.length; ii++)
              {
                if (ii != 0)
                  bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
                bufferedValue.append(doubleValues[ii]);
              }
	          }
	          break;
	          case IMANProperty.PROP_float:
	          {
              float[] floatValues = property.getFloatValueArray();	            
              for (int ii = 0; ii < floatValues.length; ii++)
              {
                if (ii != 0)
                  bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
                bufferedValue.append(floatValues[ii]);
              }
	          }
	          break;
	          case IMANProperty.PROP_int:
	          {
          		int[] intValues = property.getIntValueArray();	            
              // For example, ints {1, 2, 3} become "1,2,3".
              for (int ii = 0; ii < intValues.length; ii++)
              {
                if (ii != 0)
                  bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
                bufferedValue.append(intValues[ii]);
              }
	          }
	          break;
	          case IMANProperty.PROP_logical:
	          {
              boolean[] logicalValues = property.getLogicalValueArray();	            
              // Booleans append as "true" or "false"; for example, {true, false} become
              // "true,false".
              for (int ii = 0; ii < logicalValues.length; ii++)
              {
                if (ii != 0)
                  bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
                bufferedValue.append(logicalValues[ii]);
              }
	          }
	          break;
	          case IMANProperty.PROP_short:
	          {	
          		short[] shortValues = property.getShortValueArray();	            
              for (int ii = 0; ii < shortValues.length; ii++)
              {
                if (ii != 0)
                  bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
                bufferedValue.append(shortValues[ii]);
              }
	          }
	          break;
	          case IMANProperty.PROP_string:
	          {
          		String[] stringValues = property.getStringValueArray();	            
              // Strings are appended as they are, with no quoting.
              for (int ii = 0; ii < stringValues.length; ii++)
              {
                if (ii != 0)
                  bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
                bufferedValue.append(stringValues[ii]);
              }
	          }
	          break;
	          case IMANProperty.PROP_typed_reference:
	          case IMANProperty.PROP_untyped_reference:
	          case IMANProperty.PROP_external_reference:
	          case IMANProperty.PROP_typed_relation:
	          case IMANProperty.PROP_untyped_relation:
	          {	          	
              // Each referenced component contributes its toString() text to the joined string.
              IMANComponent[] refArray = property.getReferenceValueArray();	            
              for (int ii = 0; ii < refArray.length; ii++)
              {
                if (ii != 0)
                  bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
                bufferedValue.append(refArray[ii].toString());
              }
	          }
	          break;
	          case IMANProperty.PROP_note:
	          {
          		String[] noteValues = property.getNoteValueArray();	            
              for (int ii = 0; ii < noteValues.length; ii++)
              {
                if (ii != 0)
                  bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
                bufferedValue.append(noteValues[ii]);
              }
	          }
	          break;
	          default:
	          	// An unlisted type throws inside the try, so the unlock attempt and the wrapping
	          	// below still run.
	          	throw new IMANException(this.getSession().getRegistry().getString("invalidPropertyType"));
	        }
	      
			// Can only set the string value if it is NOT a date.
					
	        stringValue_u strValB = new stringValue_u();
	        // The joined string is always encoded, but for dates the union takes the string
	        // sequence instead.
	        strValB.string_value(bufferedValue.toString().getBytes(this.getServerEncodingName()));

	        if (propertyType == IMANProperty.PROP_date)
	          propertyData1.date_value_array(strSeq.value);
	        else
	           propertyData1.string_value(strValB);	        
        }
        
        // The array value goes through the same server call as a single value, followed by a save
        // and then an unlock.
        stub.setFormProperty(formCmp.getUid().getBytes(this.getServerEncodingName()),
          (propDesc.getName()).getBytes(this.getServerEncodingName()),
          propertyData1);

        formCmp.save();
        formCmp.unlock();

      }    	
    }
    catch (Exception e)
    { 
      // An unlock failure is swallowed so that the original failure is the one reported.
      try
      {
        formCmp.unlock();
      }
      catch (Exception ne)
      {
      	// ignored, the original failure is reported below
      }
      
      IMANException me = new IMANException(e);
    
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
    
      throw me;
    }
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }  
  /**
   * Takes an array of <code>IMANFormProperty</code>s and translates them to the format the
   * stub requires. The ICCTForm stub is then called to
   * update the specified form property data.<br>
   * Array values other than dates are converted to a single delimited string and then 
   * translated into the <code>propertyData_u</code> structure required.<br>
   * The form is locked, saved and unlocked around the update.
   * @param formCmp the IMANComponentForm representing the form to be updated.
   * @param propArray the IMANFormProperty containing the new property values.
   *
   * @exception com.velnerix.iman.kernel.IMANException The exception description.
   */
  void setFormProperties(
    IMANComponentForm formCmp,
    IMANFormProperty[] propArray)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.setFormProperties");
      Journal.parameterIn(formCmp);
      Journal.parameterArrayIn(propArray);
      Journal.endParameter();
    }

    ICCTForm stub = (ICCTForm)this.getStub();

    // Empty string sent for every array property marked null.
    final String emptyString = "";
    // stringArray1, itemNames and dates are parallel arrays indexed by the position of the
    // property in propArray.
    int numOfProps = propArray.length;
    String stringArray1[] = new String[numOfProps]; // Array of converted property data.
    String itemNames[] = new String[numOfProps];

    // Holds a date sequence only at positions of date arrays that are not marked null; every other
    // slot stays null.
    stringValueSeq_tHolder dates[] = new stringValueSeq_tHolder[numOfProps];
    
    // Every property is converted before the form is locked. An unsupported type therefore throws
    // before any lock is taken and before any value is sent.
    for (int ii = 0; ii < numOfProps; ii++)
    {
       IMANPropertyDescriptor propDesc = propArray[ii].getPropertyDescriptor();
       
       if (!propDesc.isArray())
       {
          // A single value, dates included, becomes the string form of getPropertyData().
          stringArray1[ii] = propArray[ii].getPropertyData().toString();       
       }
       else if (propArray[ii].getNullVerdict())
       {
       	stringArray1[ii] = emptyString;
       }
       else
       {
       	int propType = propDesc.getType();
       	StringBuffer bufferedValue = new StringBuffer();
       
        switch (propType)
        {
          case IMANProperty.PROP_char:
          {
	          // Chars are joined with the delimiter, so {'a', 'b'} becomes "a,b".
	          char[] valueArray = propArray[ii].getCharValueArray();
	            	
	          for (int jj = 0; jj < valueArray.length; jj++)
	          {
	            if (jj != 0)
	              bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
	            bufferedValue.append(valueArray[jj]);
	          }
	        
	          stringArray1[ii] = bufferedValue.toString();
          }     
          break;
          case IMANProperty.PROP_date:
          {
            // A date array goes into its own sequence holder, and its stringArray1 slot stays
            // null.
            Date[] valueArray = propArray[ii].getDateValueArray();
            String[] sDateArray = new String[valueArray.length];
            
            for (int jj = 0; jj < valueArray.length; jj++)
            {
              sDateArray[jj] = IMANDateEncoder.getDateString(valueArray[jj]);
            }
            stringValueSeq_tHolder strSeq = new stringValueSeq_tHolder();
            try
            {
              // An encoding failure is traced and wrapped here because this loop runs outside any
              // try.
              SequenceHelper.setStringArray(strSeq, sDateArray, this.getServerEncodingName());
            }
            catch (Exception e)
            {
              IMANException te = new IMANException(e);
                
              if (Journal.assertActive())
              {
                Journal.printStackTrace(te);
              }
              throw te;
            }	          
            // Dates go into a string sequence instead of the delimited buffer.
            dates[ii] = strSeq;
          }
          break;
          case IMANProperty.PROP_double:
          {
            // Doubles are joined in Double.toString form, so {1.5, 2.0} becomes "1.5,2.0".
            double[] valueArray = propArray[ii].getDoubleValueArray();	            
            for (int jj = 0; jj < valueArray.length; jj++)
            {
              if (jj != 0)
                bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
              bufferedValue.append(valueArray[jj]);
            }
            stringArray1[ii] = bufferedValue.toString();
          }
          break;
          case IMANProperty.PROP_float:
          {
            float[] valueArray = propArray[ii].getFloatValueArray();	            
            for (int jj = 0; jj < valueArray.length; jj++)
            {
              if (jj != 0)
                bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
              bufferedValue.append(valueArray[jj]);
            }
            stringArray1[ii] = bufferedValue.toString();
          }
          break;
          case IMANProperty.PROP_int:
          {
            // Ints are joined by the delimiter, so {1, 2, 3} becomes "1,2,3".
            int[] valueArray = propArray[ii].getIntValueArray();	            
            for (int jj = 0; jj < valueArray.length; jj++)
            {
              if (jj != 0)
                bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
              bufferedValue.append(valueArray[jj]);
            }
            stringArray1[ii] = bufferedValue.toString();
          }
          break;
          case IMANProperty.PROP_logical:
          {
            boolean[] valueArray = propArray[ii].getLogicalValueArray();	            
            for (int jj = 0; jj < valueArray.length; jj++)
            {
              if (jj != 0)
                bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
              bufferedValue.append(valueArray[jj]);
            }
            stringArray1[ii] = bufferedValue.toString();
          }
          break;
          case IMANProperty.PROP_short:
          {
            short[] valueArray = propArray[ii].getShortValueArray();	            
            for (int jj = 0; jj < valueArray.length; jj++)
            {
              if (jj != 0)
                bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
              bufferedValue.append(valueArray[jj]);
            }
            stringArray1[ii] = bufferedValue.toString();
          }
          break;
          case IMANProperty.PROP_string:
          {
            String[] valueArray = propArray[ii].getStringValueArray();	            
            for (int jj = 0; jj < valueArray.length; jj++)
            {
              if (jj != 0)
                bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
              bufferedValue.append(valueArray[jj]);
            }
            stringArray1[ii] = bufferedValue.toString();
          }
          break;
          case IMANProperty.PROP_typed_reference:
		      case IMANProperty.PROP_untyped_reference:
		      case IMANProperty.PROP_external_reference:
		      case IMANProperty.PROP_typed_relation:
		      case IMANProperty.PROP_untyped_relation:
          {
            // Each component's toString() text is joined with the delimiter.
            IMANComponent[] valueArray = propArray[ii].getReferenceValueArray();	            
            for (int jj = 0; jj < valueArray.length; jj++)
            {
              if (jj != 0)
                bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
              bufferedValue.append(valueArray[jj].toString());
            }
            stringArray1[ii] = bufferedValue.toString();
          }
          break;
          case IMANProperty.PROP_note:
          {
            String[] valueArray = propArray[ii].getNoteValueArray();	            
            for (int jj = 0; jj < valueArray.length; jj++)
            {
              if (jj != 0)
                bufferedValue.append(IMAN_ARRAY_PROPERTY_DELIMITER);  
              bufferedValue.append(valueArray[jj]);
            }
            stringArray1[ii] = bufferedValue.toString();
          }
          break;
	        default:
	          	// An unlisted array type aborts the whole batch before the lock.
	          	throw new IMANException(this.getSession().getRegistry().getString("invalidPropertyType"));
        }     
      }   
      // The name is recorded at the same index as the converted value, so name and value stay
      // paired for the server call.
      itemNames[ii] = propArray[ii].getPropertyName();
    }   
    // The lock covers only the packing, the server call and the save.
    formCmp.lock();

    try
    {
      /* Fill the output parameter with the string set. */
      stringValueSeq_tHolder ptDefValueSeq = new stringValueSeq_tHolder();

      SequenceHelper.setStringArray(ptDefValueSeq, 
                                    stringArray1,
                                    this.getServerEncodingName());
      int numStrings = stringArray1.length;
      // Builds one union per property, in the same order as itemNames.
      propertyData_u[] propertyData1 = new propertyData_u[numStrings];
      for (int j = 0; j < numStrings; j++)
      {
        propertyData_u propertyData = new propertyData_u();
        IMANPropertyDescriptor propDesc = propArray[j].getPropertyDescriptor();
        int propertyType = propDesc.getType();
        stringValue_u strValA = new stringValue_u();        
        // strValA gets the converted string for every non-date property and for single dates. Date
        // arrays skip it because their string slot is null.
        if (propertyType != IMANProperty.PROP_date) 
          strValA.string_value(stringArray1[j].getBytes(this.getServerEncodingName()));
        else if (!propDesc.isArray())
          strValA.string_value(stringArray1[j].getBytes(this.getServerEncodingName()));				        
        if (propertyType == IMANProperty.PROP_date)
        {
          // Only a date array not marked null uses the prepared sequence; any other date goes in
          // the single date slot.
          if (propDesc.isArray() && !propArray[j].getNullVerdict())
            propertyData.date_value_array(dates[j].value);
          else
            propertyData.date_value(strValA);
        }
        else if (propertyType == IMANProperty.PROP_note)
        {
          // With the Debug flag "formprop,prop_note" on, each note value is printed in brackets
          // before it is sent.
          if (Debug.isOn("formprop,prop_note"))
          {
            String name = "[" + itemNames[j] + "]";
            String value = "[" + stringArray1[j] + "]";
            String msg = "Setting form " + "PROP_note " + name + " value " + value;
            Debug.println(msg);   
          }  
          // Notes go in the union's note slot; every other non-date type falls to the string slot
          // below.
          propertyData.note_value(strValA);
        }
        else
        {
          if (Debug.isOn("formprop,prop_string"))
          {
            String name = "[" + itemNames[j] + "]";
            String value = "[" + stringArray1[j] + "]";
            String msg = "Setting form " + "PROP_string " + name + " value " + value;
            Debug.println(msg);  
          }  
          propertyData.string_value(strValA);
        }
        propertyData1[j] = propertyData;
      }

      // All properties go to the server in one call, with names and values matched by position.
      stub.setFormProperties(formCmp.getUid().
                             getBytes(this.getServerEncodingName()),
                             SequenceHelper.toByteSequenceArray(itemNames, 
                                                                this.getServerEncodingName()),              
                             propertyData1);
                               
      // Saved before unlocking; on any failure the catch tries to unlock and reports the original
      // error.
      formCmp.save();
      formCmp.unlock(); // Unlock after properties are set on form.
  
    }
    catch (Exception e)
    {
      try
      {
        formCmp.unlock();
      }
      catch (Exception ne)
      {
        // ignored, the original failure is reported below
      }
    
      IMANException me = new IMANException(e);
      
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
    
      throw me;
    }
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }  
  }
  

  /**
   * Initializes this type through the super class.
   */
  void initialize(
    ObjectReference corbaService,
    IMANComponentManager componentManager,
    String creationClassName,
    String uidStr)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.initialize");
      Journal.parameterIn(corbaService);
      Journal.parameterIn(componentManager);
      Journal.parameterIn(creationClassName);
      Journal.parameterIn(uidStr);
      Journal.endParameter();
    }
      
    // All setup is done by the superclass; this override only adds journal framing.
    super.initialize(corbaService, componentManager, creationClassName, uidStr);
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }
  
  /**
   * Creates a new form type on the server.
   * @param FormTypeUid String - the uid of the subtype to create
   * @param DisplayFileName String 
   * @param DefinitionClassName String
   * @return the new subtype
   * @exception IMANException If the type cannot be created
   */
  public IMANComponentFormType createType(
    String FormTypeUid,
    String DisplayFileName,
    String DefinitionClassName)
    throws IMANException
  {
    if (Journal.assertActive())
    {
    	Journal.startMethod("IMANComponentFormType.createType");
      try
      {
        Journal.parameterIn(FormTypeUid.getBytes(this.getServerEncodingName()));
        Journal.parameterIn(DisplayFileName.getBytes(this.getServerEncodingName()));
        Journal.parameterIn(DefinitionClassName.getBytes(this.getServerEncodingName()));
      }
      catch (UnsupportedEncodingException unsupportedEncodingException)
      {
      	throw new IMANException(unsupportedEncodingException);	
      }
      Journal.endParameter();
    }
  
    // The stub fills these out-parameters with the class name and uid of the new type.
    byteSeq_tHolder newClassName = new byteSeq_tHolder();
    byteSeq_tHolder newUidStr = new byteSeq_tHolder();
    ICCTForm stub = (ICCTForm)this.getStub();
  
    try
    {
      stringValue_u  displayFileName   = new stringValue_u();
      // A null display file name or definition class name leaves its union unset, so the server
      // receives no value for it.
      if (DisplayFileName != null)
      {
        displayFileName.string_value(DisplayFileName.getBytes(this.getServerEncodingName()));
      }
      
      stringValue_u  definitionClassName = new stringValue_u();
      if (DefinitionClassName != null)
      {
        definitionClassName.string_value(DefinitionClassName.getBytes(this.getServerEncodingName()));
      }
      
      stub.createType(FormTypeUid.getBytes(this.getServerEncodingName()), 
                      displayFileName, 
                      definitionClassName, 
                      newClassName,
                      newUidStr);
    }
    catch (Exception e)
    {
        IMANException me = new IMANException(e);
  
        if (Journal.assertActive())
        {
          Journal.printStackTrace(me);
      }
  
        throw me;
    }
    
    // The manager resolves the new type from the returned class name and uid. The create event
    // fires only after that resolution succeeds.
    IMANComponentFormType createdType = (IMANComponentFormType)
      this.getIMANComponentManager().
       getIMANComponent(newClassName, newUidStr);
        
    // fire creation of type component event
    createdType.fireComponentCreateEvent(); 
       
    if (Journal.assertActive())
    {
      Journal.returnValue("createdFormType", createdType);
      Journal.endMethod();
    }
    return createdType;
  }
  
  /**
   * Removes the given form type on the server.
   * @param imanCompFormType the type to remove
   * @exception IMANException If the type cannot be removed
   */
  public void removeType(IMANComponentFormType imanCompFormType)
    throws IMANException
  {
    if (Journal.assertActive())
    {
    	Journal.startMethod("IMANComponentFormType.removeType");
    	Journal.parameterIn(imanCompFormType);
      Journal.endParameter();
    }
  
    ICCTForm stub = (ICCTForm)this.getStub();
  
    try
    {
      // The server removal comes first. If it fails, no delete event is fired and the type cache
      // is not cleared.
      stub.removeType(imanCompFormType.getUid().getBytes(this.getServerEncodingName()));
    }
    catch (Exception e)
    {
        IMANException me = new IMANException(e);
  
        if (Journal.assertActive())
        {
          Journal.printStackTrace(me);
      }
  
        throw me;
    }
    
    // fire deletion of component event
    this.getComponentManager().fireAIFComponentEvent(
        new AIFComponentDeleteEvent(this.getSession(), imanCompFormType));
    
    // clear type in type cache
    session.getTypeService().clearTypeComponent(imanCompFormType.getUid());
       
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }
  
  /**
   * Holds the display file name and the definition class name of a form type.
   */
  public class FormDefinitionInfo
  {
    /**
     * Plain holder for the two definition values. Either field may be null when the server has no
     * string for it. As an inner, non-static class, each instance needs an enclosing form type.
     */
    private String displayFileName;
    private String definitionClassName;
    
    /**
     * Leaves both fields null.
     */
    public FormDefinitionInfo()
    {
    }
    
    public FormDefinitionInfo(String DisplayFileName, String DefinitionClassName)
    {
      displayFileName = DisplayFileName;
      definitionClassName = DefinitionClassName;
    }
    
    public String getDisplayFileName()
    {
      return(displayFileName);
    }
    
    public void setDisplayFileName(String DisplayFileName)
    {
      displayFileName = DisplayFileName;
    }
    
    public String getDefinitionClassName()
    {
      return(definitionClassName);
    }
    
    public void setDefinitionClassName(String DefinitionClassName)
    {
      definitionClassName = DefinitionClassName;
    }
  }
  
  /**
   * Gets the form definition info from the server.   
   * @param imanCompFormType IMANComponentFormType
   * @exception IMANException If there is a communication error 
   */
  public FormDefinitionInfo getFormDefinitionInfo(IMANComponentFormType imanCompFormType)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormDefinitionInfo");
      Journal.parameterIn(imanCompFormType);
      Journal.endParameter();
    }
    // Out-parameters that the stub fills with the display file name and the definition class name
    // of the given type.
    stringValue_uHolder displayFileName   = new stringValue_uHolder();
    stringValue_uHolder definitionClassName = new stringValue_uHolder();
    String formDisplayFileName = null;
    String formDefinitionClassName = null;
    
    ICCTForm stub = (ICCTForm)this.getStub();
  
    try
    {
      // The uid of the given type is sent, not the uid of this instance.
      stub.getFormDefinitionInfo(imanCompFormType.getUid().getBytes(this.getServerEncodingName()), 
                                 displayFileName, 
                                 definitionClassName);
    }
    catch (Exception e)
    {
        IMANException me = new IMANException(e);
  
        if (Journal.assertActive())
        {
          Journal.printStackTrace(me);
      }
  
        throw me;
    }
  
    try
    {
      // Each field is decoded only when its union holds a string, and is left null otherwise.
      if (displayFileName.value.is_string_value())
        formDisplayFileName = new String(displayFileName.value.string_value(), this.getServerEncodingName());
      
      if (definitionClassName.value.is_string_value())
        formDefinitionClassName = new String(definitionClassName.value.string_value(), this.getServerEncodingName());
        
        // An encoding failure during decoding is wrapped by the catch below, without a journal
        // trace.
        FormDefinitionInfo formDefInfo = new FormDefinitionInfo(formDisplayFileName, formDefinitionClassName);
    
      if (Journal.assertActive())
      {
        Journal.returnValue("formDefinitionInfo", formDefInfo);
        Journal.endMethod();
      }
      return(formDefInfo);
    }
    catch (Exception me)
    {
      throw new IMANException(me);
    }
    
  }

  /**
   * Makes the same server call as getFormDefinitionInfo and returns only the definition class
   * name, or null when the server sends none.
   */
  public String getDefClassName(IMANComponentFormType imanCompFormType)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getDefClassName");
      Journal.parameterIn(imanCompFormType);
      Journal.endParameter();
    }
    stringValue_uHolder displayFileName   = new stringValue_uHolder();
    stringValue_uHolder definitionClassName = new stringValue_uHolder();
    String formDefinitionClassName = null;
    
    ICCTForm stub = (ICCTForm)this.getStub();
  
    try
    {
      stub.getFormDefinitionInfo(imanCompFormType.getUid().getBytes(this.getServerEncodingName()), 
                                 displayFileName, 
                                 definitionClassName);
    }
    catch (Exception e)
    {
        IMANException me = new IMANException(e);
  
        if (Journal.assertActive())
        {
          Journal.printStackTrace(me);
      }
  
        throw me;
    }
  
    try
    {
      // Only the definition class name is decoded; the display file name filled by the server is
      // ignored.
      if (definitionClassName.value.is_string_value())
        formDefinitionClassName = new String(definitionClassName.value.string_value(), this.getServerEncodingName());
    
      if (Journal.assertActive())
      {
        Journal.returnValue("definitionClassName", formDefinitionClassName);
        Journal.endMethod();
      }
      return(formDefinitionClassName);
    }
    catch (Exception me)
    {
      throw new IMANException(me);
    }
    
  }

  /**
   * Sets the form definition info.   
   * @param DisplayFileName the display file name, may be null
   * @param DefinitionClassName the definition class name, may be null
   * @exception IMANException If there is a communication error 
   */
  public void setFormDefinitionInfo(String DisplayFileName, String DefinitionClassName)
    throws IMANException
  {
    if (Journal.assertActive())
    {
    	Journal.startMethod("IMANComponentFormType.setFormDefinitionInfo");
      try
      {
        if (DisplayFileName != null)
          Journal.parameterIn(DisplayFileName.getBytes(this.getServerEncodingName()));
        else
          Journal.parameterIn(DisplayFileName);
        if (DefinitionClassName != null)
          Journal.parameterIn(DefinitionClassName.getBytes(this.getServerEncodingName()));
        else
          Journal.parameterIn(DefinitionClassName);
      }
      catch (UnsupportedEncodingException unsupportedEncodingException)
      {
      	throw new IMANException(unsupportedEncodingException);	
      }
      Journal.endParameter();
    }
    
    // Both unions start empty, so a null argument reaches the server as an unset value.
    stringValue_u displayFileName   = new stringValue_u();
    stringValue_u definitionClassName = new stringValue_u();
    
    try
    {
      if (DisplayFileName != null)
      {
        displayFileName.string_value(DisplayFileName.getBytes(this.getServerEncodingName()));
      }
      if (DefinitionClassName != null)
      {
        definitionClassName.string_value(DefinitionClassName.getBytes(this.getServerEncodingName()));
      }

      ICCTForm stub = (ICCTForm)this.getStub();
  
      // The update targets this type's own uid.
      stub.setFormDefinitionInfo(getUid().getBytes(this.getServerEncodingName()),
                                 displayFileName, 
                                 definitionClassName);
    }
    catch (Exception e)
    {
        IMANException me = new IMANException(e);
  
        if (Journal.assertActive())
        {
          Journal.printStackTrace(me);
      }
  
        throw me;
    }
  
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }

  /**
   * Sets the form definition info.   
   * @param formDefInfo the form definition info
   * @exception IMANException If there is a communication error 
   */
  public void setFormDefinitionInfo(FormDefinitionInfo formDefInfo)
    throws IMANException
  {
    if (Journal.assertActive())
    {
    	Journal.startMethod("IMANComponentFormType.setFormDefinitionInfo");
    	Journal.parameterIn(formDefInfo);
      Journal.endParameter();
    }
    
    // Delegates with both fields of the holder; a null holder fails at this call.
    setFormDefinitionInfo(formDefInfo.getDisplayFileName(), formDefInfo.getDefinitionClassName());
    
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }
  
/**
   * Sets the display file name.   
   * @param DisplayFileName - a string representing the name of the display file
   * to use for this type; warning : this method saves immediately
   */
  public void setDisplayFileName(String DisplayFileName)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.setDisplayFileName");
      try
      {
        Journal.parameterIn(DisplayFileName.getBytes(this.getServerEncodingName()));
      }
      catch (UnsupportedEncodingException unsupportedEncodingException)
      {
        throw new IMANException(unsupportedEncodingException);  
      }
      Journal.endParameter();
    }
    
    // Only the display file name is sent; the definition class name is not part of this call.
    stringValue_u displayFileName   = new stringValue_u();
    
    try
    {
      if (DisplayFileName != null)
      {
        displayFileName.string_value(DisplayFileName.getBytes(this.getServerEncodingName()));
      }

      ICCTForm stub = (ICCTForm)this.getStub();
  
      // The call targets this type's uid and writes immediately.
      stub.setDisplayFileName(getUid().getBytes(this.getServerEncodingName()),
                              displayFileName);
    }
    catch (Exception e)
    {
        IMANException me = new IMANException(e);
  
        if (Journal.assertActive())
        {
          Journal.printStackTrace(me);
        }
    
      throw me;
    }
  
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }  

  /**
   * Sets the definition class name.   
   * @param imanCompFormType IMANComponentFormType - only journaled
   * @param DefinitionClassName the definition class name, may be null
   * @exception IMANException If there is a communication error 
   */
  public void setDefClassName(IMANComponentFormType imanCompFormType, String DefinitionClassName)
    throws IMANException
  {
    if (Journal.assertActive())
    {
    	Journal.startMethod("IMANComponentFormType.setDefClassName");
    	Journal.parameterIn(imanCompFormType);
    	Journal.parameterIn(DefinitionClassName);
      Journal.endParameter();
    }
    
    // A null definition class name leaves the union unset.
    stringValue_u definitionClassName   = new stringValue_u();

    try
    {
      if (DefinitionClassName != null)
      {
        definitionClassName.string_value(DefinitionClassName.getBytes(this.getServerEncodingName()));
      }
      ICCTForm stub = (ICCTForm)this.getStub();
  
      // The uid sent is this instance's uid, so the definition class name is set on this type,
      // whatever type is passed in.
      stub.setDefClassName(getUid().getBytes(this.getServerEncodingName()),
                              definitionClassName);
    }
    catch (Exception e)
    {
        IMANException me = new IMANException(e);
  
        if (Journal.assertActive())
        {
          Journal.printStackTrace(me);
      }
  
        throw me;
    }
  
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }
  
  /**
   * Empties the cache used by getFormPropertyDescriptor(),
   * so that the next access loads it again.
   */
   
  public void emptyFormPropertyDescriptorCache()
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.emptyFormPropertyDescriptorCache");
      Journal.endParameter();
    }
    // Nulling the field makes the next accessor reload from the server. Clearing the table first
    // empties it for anyone still holding a reference to it.
    if(this.formPropertyDescriptors != null)
    {
      this.formPropertyDescriptors.clear();
      this.formPropertyDescriptors = null;
    }  
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  }

  /**
   * Loads the cache of form property descriptors from the server,
   * for the given form or, if it is null, for this type.
   * Descriptors not yet known to the type are cached there as well;
   * known ones are completed.
   * @param imanCompForm The form whose descriptors we need to pull, may be null
   * @exception IMANException If there is a communication error 
   */
  private void createFormPropertyDescriptorCache(IMANComponent imanCompForm)
    throws IMANException
  {
    // Out-parameter that the stub fills with one descriptor record per property.
    propertyDescriptorSeq_tHolder formPropertyDescriptorSeqHolder = 
      new propertyDescriptorSeq_tHolder();

    ICCTForm stub = (ICCTForm)this.getStub();

    try
    {
      // A null form makes the load use this type's uid instead of a form uid.
      stub.getAllFormPropertyDescriptors(
        (imanCompForm != null ? imanCompForm.uid : this.getUid()).getBytes(this.getServerEncodingName()),
        formPropertyDescriptorSeqHolder);
      
      propertyDescriptor_s[] propertyDescriptorArray = formPropertyDescriptorSeqHolder.value;

      // The locals are declared once, outside the loop, and reassigned for each descriptor record.
      String formPropertyName = null;  
      String displayName = null;  
      String listOfValuesUid = null;  
      int           attachedSpecifier = 0;  
      String[]      interdependentProps = null;  
      int      maxStringLength = 0;  
      short    formPropertyDataType = 0;
      boolean  isModifiable = false;
      boolean  isArrayValued = false;
      boolean  isDisplayable = false;
      boolean  isEnabled = false;
      boolean  isRequired = false;
      
      // The encoding name is read once and reused for every decode in the loop.
      String serverEncodingName = this.getServerEncodingName();

      for (int i = 0; i < propertyDescriptorArray.length; i++)
      {
        formPropertyName = SequenceHelper.toString(propertyDescriptorArray[i].propertyName, serverEncodingName);
        displayName = SequenceHelper.toString(propertyDescriptorArray[i].displayName, serverEncodingName);  
        // The list-of-values uid and the interdependent names are reset for each record, so values
        // from a previous descriptor cannot carry over to one without a list of values.
        listOfValuesUid = null;  
        attachedSpecifier = propertyDescriptorArray[i].attachedSpecifier;  
        interdependentProps = null;  
        maxStringLength = propertyDescriptorArray[i].maxStringLength;  
        // The server type code is narrowed to short for the descriptor constructor.
        formPropertyDataType = (short)propertyDescriptorArray[i].propertyType;
        isModifiable  = propertyDescriptorArray[i].modifiable;
        isArrayValued = propertyDescriptorArray[i].array;
        isDisplayable = propertyDescriptorArray[i].isDisplayable;
        isEnabled = propertyDescriptorArray[i].isEnabled;
        isRequired = propertyDescriptorArray[i].isRequired;
        // Interdependent property names are decoded only when the descriptor has a list-of-values
        // uid; otherwise both stay null.
        if (propertyDescriptorArray[i].lov.is_uid_value())
        {
          listOfValuesUid = 
            SequenceHelper.toString(propertyDescriptorArray[i].lov.uid_value(), serverEncodingName);
          interdependentProps = 
            SequenceHelper.toStringArray(propertyDescriptorArray[i].interdependentProps, serverEncodingName);
        }
        
        // Creates the descriptor in formPropertyDescriptors, or completes the existing one in
        // place, and returns it.
        IMANPropertyDescriptor propDesc = this.getFormPropertyDescriptor(formPropertyName, displayName, 
            listOfValuesUid,
            attachedSpecifier, interdependentProps,
            maxStringLength, formPropertyDataType,
            isModifiable, isArrayValued, isDisplayable, isEnabled, isRequired);
        
        // If isValidPropertyName rejects the name, the same descriptor object is handed to
        // cachePropertyDescriptor. Otherwise the entry returned by getPropertyDescriptor is
        // completed with the same data.
        if (!this.isValidPropertyName(formPropertyName)) 
        {  
          // add newly found property to cache
          this.cachePropertyDescriptor(propDesc);
        }
        else
        {  
          // It is already in the cache but the embryo needs to be completed
          this.getPropertyDescriptor(formPropertyName).completeLoadingCache(propertyDescriptorArray[i].propertyType,
                                           isArrayValued,
                                           isModifiable, 
                                           isDisplayable,
                                           isEnabled,
                                           isRequired,
                                           listOfValuesUid,
                                           attachedSpecifier, 
                                           interdependentProps,
                                           maxStringLength); 
        }
      }
    }
    catch (Exception itsException)
    {
      // Every failure, including an IMANException from the calls above, is wrapped in a new
      // IMANException.
      throw new IMANException(itsException);
    }
  }
  /**
   * Builds a reference form property from the given reference uids,
   * looking up the object type of each referenced object.
   */
  private IMANFormProperty createFormProperty(
    IMANComponentForm baseForm,
    IMANPropertyDescriptor propDesc,
    uidValue_u[] refValueArray_1,
    stringValue_u refDirtyValueArray)
    throws Exception
  {
    // Each referenced uid is paired with its object type uid, which the type service supplies for
    // the whole batch in one call.
    IMANTypeService typeService = session.getTypeService();
  
  	String[] refUidArray = SequenceHelper.toUidArray(refValueArray_1, this.getServerEncodingName());
  	// The type array is taken to line up one-for-one with the reference uid array.
  	String[] refTypeArray = typeService.getObjectTypeUids(refUidArray);
  	
  	uidValueSeq_tHolder refTypeUidArray   = new uidValueSeq_tHolder();
    uidValueSeq_tHolder refItemRevUidArray = new uidValueSeq_tHolder();
    
    // Both string arrays are packed back into uid sequence holders, the form IMANFormProperty
    // takes.
    SequenceHelper.setUidArray(refTypeUidArray, refTypeArray, this.getServerEncodingName());
    SequenceHelper.setUidArray(refItemRevUidArray, refUidArray, this.getServerEncodingName());
  	
    String dirtyValue = null;
  
    // The value at the end of the parameter list is the list-of-values union from the callers. It
    // is decoded only when it holds a string, and is null otherwise.
    if (refDirtyValueArray.is_string_value())
    {
      dirtyValue =
        SequenceHelper.toString(
          refDirtyValueArray.string_value(), baseForm.getServerEncodingName());
    }
    
    // The property gets the reference uids and their matching type uids, in the same order.
    return new IMANFormProperty(
      this.getIMANComponentManager(), baseForm, propDesc, dirtyValue, refItemRevUidArray, refTypeUidArray);
  }
    
  /**
   * Reloads the descriptor table for the form, collects the names of displayable descriptors, and
   * then fetches their values through the form's own getIMANProperties.
   */
  IMANProperty[] getFormIMANProperties(IMANComponentForm imanCompForm)
    throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormProperties");
      Journal.parameterIn(imanCompForm);
      Journal.endParameter();
    }
    
    IMANProperty[] formProperties = null;
    
    try
    {

      // The table is emptied and reloaded inside the try, so server failures pass through the
      // catches below.
      emptyFormPropertyDescriptorCache(); // force the creation of a new hash
  
      createFormPropertyDescriptorCache(imanCompForm);
  
      if (formPropertyDescriptors != null)
      {
        Vector<String> nameVec = new Vector();    	
        Enumeration keys = formPropertyDescriptors.elements();
      
    
        while (keys.hasMoreElements())
        {
          IMANPropertyDescriptor propDesc = (IMANPropertyDescriptor) keys.nextElement();
          String propName = propDesc.getName();
          // Non-displayable descriptors are left out, so their values are never requested.
          if(propDesc.isDisplayable())
          {
          	nameVec.add(propName);
          }
        }        
        String[] names = nameVec.toArray(new String[nameVec.size()]);
        
        // With no displayable names, the form is not queried and an empty array is returned.
        if(names.length > 0)
        {
          formProperties = imanCompForm.getIMANProperties(names);
        }
        else
        {
          formProperties = new IMANProperty[0];  
        }
      }
      else
      {
          // A null table means the server sent no descriptors, and the result is an empty array.
          formProperties = new IMANProperty[0];
      }
    }
    catch (IMANException ime)
    {
      // get property info failed
      if (Journal.assertActive())
      {
        Journal.printStackTrace(ime);
      }
      throw ime;
    }
    catch (Exception e)
    {
      IMANException me = new IMANException(e);
        
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
      throw me;
    }
    if (Journal.assertActive())
    {
      Journal.returnValueArray("allFormProperties", formProperties);
      Journal.endMethod();
    }
    return formProperties;
  }

  	
  
  /**
   * Replaces componentTypeStub with a fresh ICCTForm stub from the component factory this session
   * has registered for the type's uid. With the Debug flag "session_suspension" on, a message is
   * printed first.
   */
  void reinitialize() throws IMANException
  {
  	if (Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTForm Stub");
  	
  	try
  	{
  	  // The factory registered for this type's uid is cast to IMANComponentTypeFactory.
  	  IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory(this.uid);
           
      // The factory stub, reached with the session stub, fills this holder with the form stub for
      // the encoded uid.
      ICCTFormHolder holder1 = new ICCTFormHolder();
        ((ICCTFormFactory)factory.getFactoryStub2(session.getSessionStub())).getComponent(uid.getBytes(this.getIMANSession().getServerEncodingName()),
         holder1);
      // Later getStub() calls return the new stub; any failure is wrapped, and the old stub is
      // kept.
      this.componentTypeStub = holder1.value;
  
    }
    catch (Exception exception)
    {
      throw new IMANException(exception);
    }
  
  }
  /**
   * Returns the server item master name for a given form type.
   * @param formType - the form type we want the map for.
   * @return the server item master type name
   * @exception IMANException If there is a communication error
   */
  public String getFormItemMasterType(String formType)
    throws IMANException
  {   
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormItemMasterType");
      Journal.parameterIn(formType);
      Journal.endParameter();
    }
        
    // A null formType leaves this union unset; input checking is left to the server.
    stringValue_u formTypeUid    = new stringValue_u();
    stringValue_uHolder itemTypeUid = new stringValue_uHolder();
    // Every failure throws, so the empty default is never returned.
    String retStr = "";
  
    try
    {           
      /* error checking on the input parameters will be done server side */   
      if (formType != null)
      formTypeUid.string_value(formType.getBytes(this.getServerEncodingName()));
  
      ICCTForm stub = (ICCTForm)this.getStub();
      // The stub fills itemTypeUid with the name of the matching item master type.
      stub.getItemMasterFormType(formTypeUid, itemTypeUid);
  
      // The reply's string value is decoded with the server encoding.
      retStr = SequenceHelper.toString(itemTypeUid.value.string_value(), this.getServerEncodingName());
    }
    catch (Exception e)
    {
      IMANException me = new IMANException(e);
  
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
  
      // throw the exception to the client.
      throw me;
    }
  
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  
    return retStr;
  }
  
  /**
   * Returns the server item revision master name for a given form type.
   * @param formType - the form type we want the ItemRevision Master for.
   * @return the server item revision master type name
   * @exception IMANException If there is a communication error
   */
  public String getFormItemRevMasterType(String formType)
    throws IMANException
  {   
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getFormItemRevMasterType");
      Journal.parameterIn(formType);
      Journal.endParameter();
    }
        
    // A null formType leaves the union unset.
    stringValue_u formTypeUid    = new stringValue_u();
    stringValue_uHolder itemTypeUid = new stringValue_uHolder();
    String retStr = "";
  
    try
    {           
      /* error checking on the input parameters will be done server side */   
      if (formType != null)
      formTypeUid.string_value(formType.getBytes(this.getServerEncodingName()));
  
      ICCTForm stub = (ICCTForm)this.getStub();
      // Same exchange as getFormItemMasterType, but the call asks for the matching item revision
      // master type.
      stub.getItemRevMasterFormType(formTypeUid, itemTypeUid);
  
      retStr = SequenceHelper.toString(itemTypeUid.value.string_value(), this.getServerEncodingName());
    }
    catch (Exception e)
    {
      IMANException me = new IMANException(e);
  
      if (Journal.assertActive())
      {
        Journal.printStackTrace(me);
      }
  
      // throw the exception to the client.
      throw me;
    }
  
    if (Journal.assertActive())
    {
      Journal.endMethod();
    }
  
    return retStr;
  }
   
  
  /**
   * Returns the displayable property descriptors of this type.
   * @return an array of IMANPropertyDescriptors
   */
  public IMANPropertyDescriptor[] getDisplayablePropertyDescriptors()
  {
  	// A null form makes any filtering below load descriptors for the type instead of for a form.
  	return getDisplayablePropertyDescriptors(null);
  }
  
  /**
   * Returns the displayable property descriptors of this type. Unless the
   * preference TC_form_properties_in_prop_dialog allows them, the form's own
   * properties are filtered out.
   * @return an array of IMANPropertyDescriptors
   */
  public IMANPropertyDescriptor[] getDisplayablePropertyDescriptors(IMANComponentForm imanCompForm)
  {
    if (Journal.assertActive())
    {
      Journal.startMethod("IMANComponentFormType.getDisplayablePropertyDescriptors");
      Journal.parameterIn(imanCompForm);
      Journal.endParameter();
    }
    
    // Stays null if the superclass call fails, and null is then what the method returns.
    IMANPropertyDescriptor[] propDescArr = null;

    try
    {
      // get off all the workspaceobject props
      propDescArr = super.getDisplayablePropertyDescriptors();
      // The user preference is read as a string first. An absent or empty value keeps the default
      // of showing form properties.
      IMANPreferenceService prefService = ((IMANSession)this.getSession()).getPreferenceService();
      String lovValues =
        prefService.getString(IMANPreferenceService.IMAN_preference_user,
         "TC_form_properties_in_prop_dialog");
      boolean showFormPropsInPropDialog = true;
      // Only a non-empty preference is passed to isTrue. For example, a preference that isTrue
      // treats as false hides the form's own properties.
      if ((lovValues != null) && (lovValues.length() > 0))
      {
        showFormPropsInPropDialog = 
          prefService.isTrue(IMANPreferenceService.IMAN_preference_user, "TC_form_properties_in_prop_dialog");
      }
          
      // Filter out the form's properties
      if (propDescArr != null && (!showFormPropsInPropDialog))
      {
        // Filtering reloads the shared table for this form or type, which discards whatever the
        // table held before.
        emptyFormPropertyDescriptorCache(); // force the creation of a new hash
      
        createFormPropertyDescriptorCache(imanCompForm);


        if (formPropertyDescriptors != null)
        {
          Vector<IMANPropertyDescriptor> propVec = new Vector();    
          for(int i = 0; i < propDescArr.length; i++)
          {
          	String propName = propDescArr[i].getName();
          	// Inherited descriptors whose names match a form descriptor key are dropped, and the
          	// rest keep their order.
          	if(!formPropertyDescriptors.containsKey(propName))
          	{
          	  propVec.add(propDescArr[i]);
          	}
          }
          // A null table skips the filter, so the superclass list is returned unchanged.
          propDescArr = new IMANPropertyDescriptor[propVec.size()];
          propDescArr = propVec.toArray(propDescArr);
        }    
      }
    }
    catch (Exception e)
    {
      // ignored, the descriptors collected so far are returned
    }
  
    // An exception in the try is swallowed, so the result may be unfiltered, or null if the
    // superclass call failed.
    if (Journal.assertActive())
    {
      Journal.returnValueArray("Property Descs", propDescArr);
      Journal.endMethod();
    }
        
    return propDescArr;
  }

}
