/*
 * Client-side calls for object mappings, which tie an external data source and its attributes to
 * item data through an SQL statement stored on the server. Each public method follows one pattern:
 * journal the inputs when journaling is active, encode uids and strings into bytes with the server
 * encoding, call the ICCTObjectMapping stub returned by getStub, and wrap any failure in an
 * IMANException. Results come back through holder objects and are turned into client components by
 * the component manager or by componentVector. Methods that change a mapping or form then fire a
 * create or change event on it, and reinitialize swaps in a fresh stub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTObjectMapping;
import com.velnerix.iman.kernel.icctstubs.ICCTObjectMappingFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTObjectMappingHolder;
import com.velnerix.iman.kernel.icctstubs.MappingInfo;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * This is a proxy class for communication with ICCTObjectMappingType
 */
public class IMANComponentObjectMappingType extends IMANComponentType
{
    /**
     * Creates a mapping on the server from a MappingInfo struct and returns the client component
     * for it. Of the five attribute arguments only the non-null ones are sent, while myDataSource
     * and sql_stmt must be non-null; inside the try a null for either surfaces as an IMANException
     * wrapping the NullPointerException.
     */
    public IMANComponentObjectMapping create( IMANComponentExternalDataSource myDataSource,
                                              boolean is_persistent,
                                              boolean is_item_related,
                                              boolean has_update_on_save,
                                              IMANComponentExternalAttribute objectUid,
                                              IMANComponentExternalAttribute objectRevId,
                                              IMANComponentExternalAttribute objectName,
                                              IMANComponentItemType        objectType,
                                              IMANComponentExternalAttribute objectDesc,
                                              String sql_stmt )
    throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod( "IMANComponentObjectMappingType.create" );
            try
            {
                Journal.parameterIn( myDataSource );
                Journal.parameterIn( is_persistent );
                Journal.parameterIn( is_item_related );
                Journal.parameterIn( has_update_on_save );
                Journal.parameterIn( objectUid );
                Journal.parameterIn( objectRevId );
                Journal.parameterIn( objectName );
                Journal.parameterIn( objectType );
                Journal.parameterIn( objectDesc );
                // The statement is journaled as encoded bytes, so an unknown encoding name aborts
                // the call here as an IMANException before anything is sent to the server.
                Journal.parameterIn( sql_stmt.getBytes( getServerEncodingName() ) );
            }
            catch (UnsupportedEncodingException se)
            {
                throw new IMANException( se );
            }
            Journal.endParameter();
        }

        // Out parameters: the server fills uid and class_name with the identity of the new
        // mapping, and the component manager needs both to build the client object.
        byteSeq_tHolder uid = new byteSeq_tHolder();
        byteSeq_tHolder class_name = new byteSeq_tHolder();
        MappingInfo mapping_info = new MappingInfo();
        // Every uid union is allocated up front so the struct is fully populated; an argument left
        // null below leaves its union without a uid value.
        mapping_info.extAttrItem     = new uidValue_u();
        mapping_info.extAttrItemRev  = new uidValue_u();
        mapping_info.extAttrItemName = new uidValue_u();
        mapping_info.itemType        = new uidValue_u();
        mapping_info.extAttrItemDesc = new uidValue_u();

        ICCTObjectMapping objectMapping = (ICCTObjectMapping) getStub();

        try
        {
            mapping_info.dataSource           = myDataSource.getUid().getBytes( getServerEncodingName() );
            mapping_info.persistentFlag       = is_persistent;
            mapping_info.relatedToItemFlag    = is_item_related;
            mapping_info.updateOnSaveFlag     = has_update_on_save;

            // Each optional attribute contributes its encoded uid only when supplied; for example,
            // a mapping created with a null objectDesc sends extAttrItemDesc with no uid value
            // set.
            if ( objectUid != null )
              mapping_info.extAttrItem.uid_value( objectUid.getUid().getBytes( getServerEncodingName() ) );

            if ( objectRevId != null )
              mapping_info.extAttrItemRev.uid_value( objectRevId.getUid().getBytes( getServerEncodingName() ) );

            if ( objectName != null )
              mapping_info.extAttrItemName.uid_value( objectName.getUid().getBytes( getServerEncodingName() ) );

            if ( objectType != null )
              mapping_info.itemType.uid_value( objectType.getUid().getBytes( getServerEncodingName() ) );

            if ( objectDesc != null )
              mapping_info.extAttrItemDesc.uid_value( objectDesc.getUid().getBytes( getServerEncodingName() ) );

            mapping_info.sqlStmt  = sql_stmt.getBytes( getServerEncodingName() );

            // Encoding failures, null arguments and errors from the remote call all land in the
            // catch below and are rethrown as one IMANException, with its stack trace journaled.
            objectMapping.create( mapping_info, uid, class_name );
         }
         catch (Exception e)
         {
            IMANException ie = new IMANException( e );
            if (Journal.assertActive()) Journal.printStackTrace( ie );
            throw ie;
        }

        // The cast assumes the server reports an object-mapping class for the new uid; any other
        // class throws ClassCastException, which is outside the try and so is not wrapped.
        IMANComponentObjectMapping newObjectMapping
            = (IMANComponentObjectMapping) getIMANComponentManager().getIMANComponent( uid, class_name );

        // The create event fires only after the server call and the lookup both succeeded, so
        // listeners never hear of a mapping whose creation failed.
        newObjectMapping.fireComponentCreateEvent();

        if (Journal.assertActive())
        {
            Journal.returnValue( "newObjectMapping", newObjectMapping );
            Journal.endMethod();
        }
        return newObjectMapping;
    }


  /**
   * Returns the mappings the server lists for the given data source as a typed array; an empty
   * server result yields a zero-length array.
   */
  public IMANComponentObjectMapping[] find( IMANComponentExternalDataSource myDataSource ) throws IMANException
  {
    if (Journal.assertActive())
    {
      Journal.startMethod( "IMANComponentObjectMappingType.find" );
      Journal.parameterIn( myDataSource );
      Journal.endParameter();
    }

    uidSeqValue_uHolder uidValuesHolder = new uidSeqValue_uHolder();
    uidSeqValue_uHolder componentTypeUidValuesHolder = new uidSeqValue_uHolder();

    ICCTObjectMapping objectMapping = (ICCTObjectMapping) getStub();

    try
    {
        objectMapping.find( myDataSource.getUid().getBytes( getServerEncodingName() ), 
                            uidValuesHolder, 
                            componentTypeUidValuesHolder );
    }
    catch ( Exception e )
    {
      IMANException ie = new IMANException( e );
      if ( Journal.assertActive() ) Journal.printStackTrace( ie );
      throw ie;
    }

    // componentVector turns the two filled holders into client components, one Vector element per
    // returned mapping.
    Vector components = componentVector( uidValuesHolder,
                                         componentTypeUidValuesHolder );

    IMANComponentObjectMapping[] objectMappingComponents = 
        new IMANComponentObjectMapping[components.size()];
    
    // Each element is cast to IMANComponentObjectMapping; a component of another type would throw
    // ClassCastException here, outside the wrapping try.
    for ( int i=0; i<components.size(); i++)
      objectMappingComponents[i] = ( IMANComponentObjectMapping ) components.elementAt(i);

    if (Journal.assertActive())
    {
      Journal.returnValueArray( "ObjectMappingComponents", objectMappingComponents );
      Journal.endMethod();
    }

    return objectMappingComponents;
  }


  /**
   * Stores a new query statement on the given mapping, sending the mapping uid and the statement
   * as server-encoded bytes, then notifies the mapping's listeners through a change event.
   */
  public void setQueryStmt( IMANComponentObjectMapping myObjectMapping, String queryStmt )
    throws IMANException
  {
    if ( Journal.assertActive() )
    {
      Journal.startMethod("IMANComponentHostType.setQueryStmt");
      try {
        Journal.parameterIn( queryStmt.getBytes( getServerEncodingName() ) );
      }
      catch ( UnsupportedEncodingException e )
      {
        throw new IMANException( e );
      }
      Journal.endParameter();
    }

    ICCTObjectMapping objectMapping = (ICCTObjectMapping) getStub();

    try
    {
        objectMapping.setQueryStmt( myObjectMapping.getUid().getBytes( getServerEncodingName() ),
                                    queryStmt.getBytes( getServerEncodingName() ) );
    }
    catch ( Exception e )
    {
        IMANException ie = new IMANException( e );
        if (Journal.assertActive()) Journal.printStackTrace( ie );
        throw ie;
    }

    // Reached only when the server accepted the statement; a thrown exception skips both the event
    // and Journal.endMethod.
    myObjectMapping.fireComponentChangeEvent();

    if ( Journal.assertActive() ) Journal.endMethod();
  }


    /**
     * Queries the ObjectMapping's query statement.
     */

    public String getQueryStmt( IMANComponentObjectMapping myObjectMapping )
    throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod( "IMANComponentData.getQueryStmt" );
            Journal.parameterIn( myObjectMapping );
            Journal.endParameter();
        }

        // The holder carries a union, and it is decoded only when it holds a string value, so a
        // mapping without a statement returns null rather than an empty string.
        stringValue_uHolder holder = new stringValue_uHolder();
        String queryStmt = null;

        ICCTObjectMapping objectMapping = (ICCTObjectMapping) getStub();
        try 
        {
            objectMapping.getQueryStmt( myObjectMapping.getUid().getBytes( getServerEncodingName() ), holder );

            if ( holder.value.is_string_value() )
                queryStmt = new String( holder.value.string_value(), getServerEncodingName() );
        }
        catch ( Exception e )
        {
            IMANException ie = new IMANException( e );
            if (Journal.assertActive()) Journal.printStackTrace( ie );
            throw ie;
        }
        
        if (Journal.assertActive())
        {
            try
            {
                // The journal records bytes, so a null result is logged as null instead of being
                // encoded.
                Journal.returnValue( "queryStmt", queryStmt == null ? null : queryStmt.getBytes( getServerEncodingName() ) );
            }
            catch( UnsupportedEncodingException ex)
            {
                throw new IMANException( ex );
            }
            Journal.endMethod();
        }

        return queryStmt;
    }


  /**
   * Links the mapping to a form type on the server and fires a change event on the mapping only;
   * the form type gets no event.
   */
  public void relateToFormType( IMANComponentObjectMapping     myObjectMapping,
                                IMANComponentType              myFormType )
	 throws IMANException
{
    if ( Journal.assertActive() )
    {
        Journal.startMethod("IMANComponentObjectMappingType.relateToFormType");
        Journal.parameterIn( myObjectMapping );
        Journal.parameterIn( myFormType );
        Journal.endParameter();
    }
    
    ICCTObjectMapping objectMapping = (ICCTObjectMapping) getStub();
    try
        {
            objectMapping.relateToFormType(myObjectMapping.getUid().getBytes( getServerEncodingName() ), 
                                           myFormType.getUid().getBytes( getServerEncodingName() ) );
        }
    catch ( Exception e )
        {
            IMANException ie = new IMANException( e );
            if ( Journal.assertActive() ) Journal.printStackTrace( ie );
            throw ie;
        }

    myObjectMapping.fireComponentChangeEvent();

    if ( Journal.assertActive() ) Journal.endMethod();
}


    /**
     * Sets the key attributes and bind values of an Object Mapping for a form.
     *
     */
    
    public void setKeysInfo( IMANComponentObjectMapping myObjectMapping,
                             IMANComponentForm          myForm, 
                             IMANComponentExternalAttribute   attributes[],
                             String                     bind_values[] )
        throws IMANException
    {
        if ( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentObjectMappingType.setKeysInfo");
            Journal.parameterIn( myObjectMapping );
            Journal.parameterIn( myForm );
            Journal.endParameter();
        }
        
        // Attribute uids are collected before the try, so a null attributes array or a null
        // element throws NullPointerException without being wrapped; both the uids and bind_values
        // are converted by SequenceHelper with the server encoding.
        int numAttributes = attributes.length;
        String[] attribUids = new String[numAttributes];
        for ( int i=0; i<numAttributes; i++)
            attribUids[i] = attributes[i].getUid();
        
 
        
        ICCTObjectMapping objectMapping = (ICCTObjectMapping) getStub();
        try 
        {
            objectMapping.setKeysInfo( myObjectMapping.getUid().getBytes( getServerEncodingName() ),
                                       myForm.getUid().getBytes( getServerEncodingName() ), 
                                       SequenceHelper.toByteSequenceArray( attribUids, getServerEncodingName() ),
                                       SequenceHelper.toByteSequenceArray( bind_values, getServerEncodingName() ));
        }
        catch( UnsupportedEncodingException e )
        {
            throw new IMANException( e );
        }
        
        catch ( Exception e )
        {
            IMANException ie = new IMANException( e );
            if ( Journal.assertActive() ) Journal.printStackTrace( ie );
            throw ie;
        }
        
        // The mapping is notified first, then the form, and only after the server call returned
        // normally.
        myObjectMapping.fireComponentChangeEvent();
        if ( myForm != null )
            myForm.fireComponentChangeEvent();
        if ( Journal.assertActive() ) Journal.endMethod();
    }
    

    /**
     * Reads back the key attributes and bind values for this mapping and form. The result is a
     * two-element Vector: index 0 holds an IMANComponentExternalAttribute array and index 1 a
     * String array of bind values, so callers must cast each element by position.
     */
    public Vector getKeysInfo( IMANComponentObjectMapping myObjectMapping,
                               IMANComponentForm  myForm ) throws IMANException
    {
        if ( Journal.assertActive() ) 
        {
            Journal.startMethod("IMANComponentObjectMappingType.getKeysInfo");
            Journal.parameterIn( myObjectMapping );
            Journal.parameterIn( myForm );
            Journal.endParameter();
        }
        uidSeqValue_uHolder key_attr_ids     = new uidSeqValue_uHolder();
        uidSeqValue_uHolder attr_ids         = new uidSeqValue_uHolder();
        stringSeqValue_uHolder bind_values   = new stringSeqValue_uHolder();
        
        ICCTObjectMapping objectMapping = (ICCTObjectMapping) getStub();
        try 
        {
                objectMapping.getKeysInfo( myObjectMapping.getUid().getBytes( getServerEncodingName() ),
                                           myForm.getUid().getBytes( getServerEncodingName() ),
                                           attr_ids, 
                                           key_attr_ids, 
                                           bind_values );
        } 
        catch ( Exception e )
        {
            IMANException ie = new IMANException( e );
            if ( Journal.assertActive() ) Journal.printStackTrace( ie );
            throw ie;
        }

        IMANComponentExternalAttribute[] attribs = null;
        // componentVector turns the two filled uid holders into attribute components, as find does
        // for mappings, and the loop copies them into a typed array.
        Vector AttrVector = componentVector( attr_ids, key_attr_ids );
        IMANComponentExternalAttribute[] attrListAry = new IMANComponentExternalAttribute[AttrVector.size()];
        for (int ii=0; ii < AttrVector.size(); ii++ )
            attrListAry[ii] = (IMANComponentExternalAttribute) AttrVector.elementAt(ii);
        String[] bindVars = null;
        try
        {
            // Bind values come back as server-encoded byte sequences and are decoded here with the
            // same encoding that was used to send them.
            bindVars = SequenceHelper.toStringArray( bind_values, getServerEncodingName() );
        }
        catch( UnsupportedEncodingException e )
        {
            throw new IMANException( e );
        }
        // build return vector
        Vector returnVect = new Vector();
        returnVect.add( attrListAry );
        returnVect.add( bindVars );        
        
        if ( Journal.assertActive() ) Journal.endMethod();
        return returnVect;
    }
    

    /**
     * Creates a form tied to the mapping from per-attribute arrays of attribute uids, default
     * values, isValuesString entries, dummy names and modifiable flags, and returns the client
     * component of the new form.
     */
    public IMANComponentForm createEintForm(
            IMANComponentObjectMapping myOmap,
            String    formName,
            String    formDesc, 
            IMANComponentFormType myFormType,
            IMANComponentExternalAttribute attributes[], 
            String []  defaultValues, 
            String []  isValuesString, 
            String [] dummyNames, 
            boolean[] isModifiable ) throws IMANException
   {
        if ( Journal.assertActive() )
        {
            try
            {
                Journal.startMethod("IMANComponentObjectMappingType.createEintForm");
                Journal.parameterIn( myOmap );
                Journal.parameterIn( formName.getBytes(getServerEncodingName()) );
                Journal.parameterIn( formDesc.getBytes(getServerEncodingName()) );
                Journal.parameterIn( myFormType );
                Journal.parameterIn( attributes );
                Journal.parameterIn( defaultValues );
                Journal.parameterIn( isValuesString );
                Journal.parameterIn( dummyNames ); 
            }
            catch(UnsupportedEncodingException se)
            {
                throw new IMANException( se );
            }
            Journal.endParameter();
        }

        // attributes must be non-null with non-null elements; this loop runs outside the try, so a
        // null throws NullPointerException without being wrapped.
        int numOfAttributes = attributes.length;
        String[] attribUids = new String[numOfAttributes];
        for ( int i=0; i<numOfAttributes; i++)
            attribUids[i] = attributes[i].getUid();

        ICCTObjectMapping objectMapping = (ICCTObjectMapping) getStub();
    
        // The server returns the new form's uid and type uid in these holders, and the component
        // manager uses them to look up the form.
        uidValue_uHolder formComponentUidHolder = new uidValue_uHolder();
        uidValue_uHolder formComponentTypeUidHolder = new uidValue_uHolder();
        
        try
        {
            objectMapping.createEintForm( myOmap          .getUid().getBytes( getServerEncodingName() ),
                                          formName        .getBytes( getServerEncodingName() ),
                                          formDesc        .getBytes( getServerEncodingName() ),
                                          myFormType      .getUid().getBytes( getServerEncodingName() ), 
                                          SequenceHelper.toByteSequenceArray( attribUids     , getServerEncodingName() ),
                                          SequenceHelper.toByteSequenceArray( defaultValues  , getServerEncodingName() ),
                                          SequenceHelper.toByteSequenceArray( isValuesString , getServerEncodingName() ),
                                          SequenceHelper.toByteSequenceArray( dummyNames     , getServerEncodingName() ),
                                          isModifiable, 
                                          formComponentUidHolder,
                                          formComponentTypeUidHolder );
        }
        catch ( Exception e)
        {
            IMANException ie = new IMANException( e );
            if ( Journal.assertActive() )
                Journal.printStackTrace( ie );
            throw ie;
        }
        
        // The cast requires the server to return a form class; any other component class throws
        // ClassCastException outside the try.
        IMANComponentForm componentForm =
                ( IMANComponentForm ) getIMANComponentManager()
                    .getIMANComponent( formComponentUidHolder, formComponentTypeUidHolder );

        if (Journal.assertActive())
          Journal.endMethod();
        
        return componentForm;
   }


/**
 * Reinitialize the stub for this component.
 */
    void reinitialize() throws IMANException
    {
        // Stub replacement is announced only when the session_suspension debug flag is on.
        if ( Debug.isOn( "session_suspension" ) )
        {
            Debug.println( "Reinitializing ICCTObjectMapping Stub" );
        }

        try
        {
            // The type factory is looked up by this type's uid, its factory stub is obtained
            // against the current session stub, and the component stub is fetched again by uid.
            // The result replaces componentTypeStub only after getComponent returns, so any
            // failure keeps the previous stub and is rethrown as an IMANException.
            ICCTObjectMappingHolder ocHolder = new ICCTObjectMappingHolder();
            
            IMANComponentTypeFactory ctFactory = (IMANComponentTypeFactory) session.getComponentFactory( uid );
            ICCTObjectMappingFactory ocFactory = (ICCTObjectMappingFactory) ctFactory.getFactoryStub2( session.getSessionStub() );

            ocFactory.getComponent( uid.getBytes(getIMANSession().getServerEncodingName() ), ocHolder );
            
            componentTypeStub = ocHolder.value;

        }
        catch ( Exception e )
        {
            throw new IMANException( e );
        }
    }


}
