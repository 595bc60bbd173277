/*
 * Each method converts its component arguments to uid byte arrays in the server's encoding, calls
 * the matching operation on the ICCTAuditDefinition stub, and turns what the stub writes into
 * holder objects back into ints, strings or components. Getters that return components decode the
 * returned uid bytes and resolve them through the component manager, either by uid alone or by uid
 * plus a type string. Exceptions from a stub call are wrapped in IMANException, and most paths
 * also print the stack trace while the journal is active. IMANComponentAuditDefinition delegates
 * its accessors here, and reinitialize replaces the componentTypeStub field with a fresh one from
 * the session's factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTAuditDefinition;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditDefinitionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAuditDefinitionHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class IMANComponentAuditDefinitionType extends IMANComponentType 
{

    /**
     * Creates an audit definition on the server and returns it as a client component; listeners
     * are notified only after the new component has been resolved from the server's reply.
     */
    public IMANComponentAuditDefinition create(
                                                IMANComponentType type ,
                                                IMANComponentEvent event , 
                                                String[] property_names,
                                                int storage_type,
                                                IMANComponentStorageMedia medium ,
                                                IMANComponent log_handler)
        throws IMANException
    {

    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.create");

        IMANComponentAuditDefinition newAuditDefinition = null;

        // The stub writes the new object's location into these two holders; the component manager
        // needs both together to find or build the client component.
        byteSeq_tHolder myFirstLocationUid = new byteSeq_tHolder();
        byteSeq_tHolder myLastLocationUid  = new byteSeq_tHolder();
        // When an argument is null its union is never given a uid value, and the stub receives it
        // in that state.
        uidValue_u c_type = new uidValue_u();
        uidValue_u c_event  = new uidValue_u();
        uidValue_u c_medium = new uidValue_u();
        uidValue_u c_log_handler = new uidValue_u();
        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();

        try
        {
            
            // Each uid string is encoded with the server encoding so the bytes match the server's
            // form; an unsupported encoding is caught below and rethrown as IMANException.
            if (type != null)
                c_type.uid_value(type.getUid().getBytes(getServerEncodingName()) );
            
            if (event != null)
                c_event.uid_value(event.getUid().getBytes(getServerEncodingName()) );
            
            if (medium != null)
                c_medium.uid_value(medium.getUid().getBytes(getServerEncodingName()) );
            
            if (log_handler != null)
                c_log_handler.uid_value(log_handler.getUid().getBytes(getServerEncodingName()) );
            
            // Property names are converted with the same encoding into an array of byte sequences,
            // one per name.
            stub.create(
                        c_type ,
                        c_event , 
                        SequenceHelper.toByteSequenceArray(property_names, getServerEncodingName() ), 
                        storage_type,
                        c_medium ,
                        c_log_handler , 
                        myFirstLocationUid , 
                        myLastLocationUid ); 
            
        }catch (Exception e)
            {
            // Encoding failures and stub failures share this path, so callers only ever see
            // IMANException from the try block.
            IMANException imanEx = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanEx);
                throw imanEx;
            }

        // Reached only when the stub call succeeded, so both holders now carry the server's reply.
        newAuditDefinition = (IMANComponentAuditDefinition)
                              getIMANComponentManager().getIMANComponent(myFirstLocationUid,myLastLocationUid);

        // The create event fires after the lookup, so listeners receive the resolved component
        // rather than a partially built one.
        newAuditDefinition.fireComponentCreateEvent();

        if (Journal.assertActive())
            Journal.returnValue("newAuditDefinition", newAuditDefinition);

    if (Journal.assertActive())
        Journal.endMethod();

        return newAuditDefinition;
    }
    

    /**
     * The stub writes the storage type into an IntHolder; the int is returned as the server wrote
     * it, with no range check on the client.
     */
    public int getStorageType(IMANComponentAuditDefinition comp) throws IMANException
    {
    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.getStorageType");

        IntHolder holder = new IntHolder();
        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        
        try
        {
            stub.getStorageType(comp.getUid().getBytes(getServerEncodingName()) , holder);
        }catch (Exception e)
        {
            IMANException imanEx = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanEx);
                throw imanEx;
        }

    if (Journal.assertActive())
        Journal.endMethod();

        return holder.value;

    }
    
    /**
     * storage_type is forwarded unchanged; any validation of the value is left to the stub call.
     */
    public void setStorageType(IMANComponentAuditDefinition comp,int storage_type)throws IMANException
    {
    if (Journal.assertActive())
           Journal.startMethod("IMANComponentAuditDefinitionType.setStorageType");
         
        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        try
        {
            stub.setStorageType(comp.getUid().getBytes(getServerEncodingName()) ,storage_type);
            
        } catch (Exception e)
        {
            IMANException imanEx = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanEx);
                throw imanEx;
        }

    if (Journal.assertActive())
        Journal.endMethod();
    }
    

    /**
     * Finds audit definitions for a type and an event; a null argument leaves its union without a
     * uid value. The stub fills two parallel uid sequences, which componentVector turns into
     * components, which are then copied into a typed array in the same order.
     */
    public IMANComponentAuditDefinition[] find (IMANComponentType type , IMANComponentEvent event) 
        throws IMANException
    {
    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.find");

        uidSeqValue_uHolder myFirstLocationUid = new uidSeqValue_uHolder();
        uidSeqValue_uHolder myLastLocationUid = new uidSeqValue_uHolder(); 
        uidValue_u c_type  = new uidValue_u();
        uidValue_u c_event = new uidValue_u();
        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        
        
        try
        {
           
            if (type != null)
                c_type.uid_value(type.getUid().getBytes(getServerEncodingName()) );
            
            if (event != null)
                c_event.uid_value(event.getUid().getBytes(getServerEncodingName()) );
            
            
            stub.find(c_type ,
                      c_event ,
                      myFirstLocationUid , 
                      myLastLocationUid);
            
        }
            catch (Exception e)
              {
                IMANException imanEx = new IMANException(e);
                if (Journal.assertActive()) 
                    Journal.printStackTrace(imanEx);
                    throw imanEx;
              }
        
        // Each position in the first and last holders describes one audit definition.
        Vector auditVector = componentVector(myFirstLocationUid , myLastLocationUid);
        
        // The array length equals the vector size, so an empty reply yields a zero-length array
        // rather than null.
        IMANComponentAuditDefinition objectNumAudits[] = new IMANComponentAuditDefinition[auditVector.size()];
        for (int i = 0; i < auditVector.size(); i++)
        objectNumAudits[i] = (IMANComponentAuditDefinition) auditVector.elementAt(i);
        
        if (Journal.assertActive())
            Journal.endMethod();

        return objectNumAudits;

    }
    

    /**
     * Works in two phases: the stub returns a sequence of type uids, then each uid is decoded with
     * the server encoding and resolved one at a time through the session type service. The result
     * keeps the server's order and has one entry per returned uid.
     */
    public IMANComponentType[] getAuditableTypes() throws IMANException
    {

    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.getAuditableTypes");
        
        uidSeqValue_uHolder myTypeUids = new uidSeqValue_uHolder();
        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        
        try
        {
            stub.getAuditableTypes(myTypeUids);
            
        } catch (Exception e)
        {
            IMANException imanEx = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanEx);
                throw imanEx;
        }
        
        IMANTypeService typeService = getIMANSession().getTypeService();
        String[] typeUids = null;
        try
        {
           // This decoding runs outside the stub's try block, so an encoding failure is wrapped
           // here without printing the journal stack trace.
           typeUids = SequenceHelper.toUidArray(myTypeUids.value, getServerEncodingName() );
        }
            catch(UnsupportedEncodingException e)
            {
             throw new IMANException(e);
            }
       
       IMANComponentType types[] = new IMANComponentType[typeUids.length];
       for (int i = 0; i < typeUids.length; i++)
        types[i] = typeService.getTypeComponentGivenUid(typeUids[i]);

    if (Journal.assertActive())
        Journal.endMethod();

        return types;
    }

    /**
     * Sets or clears the log handler; a null log_handler sends a union with no uid value, as in
     * create.
     */
    public void setLogHandler(IMANComponentAuditDefinition comp,
                              IMANComponent log_handler)throws IMANException
    {

    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.setAuditDefinitionName");
    
        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        uidValue_u c_log_handler = new uidValue_u();
        
        try
        { 
            if (log_handler != null)
                c_log_handler.uid_value(log_handler.getUid().getBytes(getServerEncodingName()) );
            
            // The audit definition's own uid and the handler union are both encoded inside the
            // try, so either failure becomes IMANException.
            stub.setLogHandler(comp.getUid().getBytes(getServerEncodingName()) , 
                               c_log_handler);
            
        } catch (Exception e)
        {
            IMANException imanEx = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanEx);
                throw imanEx;
        }

    if (Journal.assertActive())
       Journal.endMethod();
    } 
    
    /**
     * max_days_to_keep is passed through unchanged; zero or negative values are not rejected on
     * the client.
     */
    public void setMaxDaysKept(IMANComponentAuditDefinition comp,
                               int max_days_to_keep)throws IMANException
    {

     if (Journal.assertActive())
       Journal.startMethod("IMANComponentAuditDefinitionType.setAuditDefinitionName");

        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        
        try
        {
            stub.setMaxDaysKept(comp.getUid().getBytes(getServerEncodingName()) ,
                                max_days_to_keep);
            
        } catch (Exception e)
        {
            IMANException imanEx = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanEx);
                throw imanEx;
        }

     if (Journal.assertActive())
       Journal.endMethod();

    }

    /**
     * Sets the archive medium; a null medium sends a union with no uid value.
     */
    public void setArchiveMedia(IMANComponentAuditDefinition comp,
                              IMANComponentStorageMedia medium)throws IMANException
    {
      if (Journal.assertActive())
       Journal.startMethod("IMANComponentAuditDefinitionType.setArchiveMedia");

        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        uidValue_u c_medium = new uidValue_u();
        
        try
        {
            if (medium != null)
                c_medium.uid_value(medium.getUid().getBytes(getServerEncodingName()) );
            
            stub.setArchiveMedia(comp.getUid().getBytes(getServerEncodingName()) , 
                                 c_medium);
            
        } catch (Exception e)
        {
            IMANException imanEx = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanEx);
                throw imanEx;
        }

     if (Journal.assertActive())
           Journal.endMethod();
    }

    /**
     * Although the method is named set, the names are sent to the stub's addAuditProperties
     * operation, each encoded with the server encoding.
     */
    public void setAuditProperties(IMANComponentAuditDefinition comp,
                                   String[] property_names)throws IMANException
    {
    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.setAuditProperties");
        
        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        
        try
        {
            stub.addAuditProperties(comp.getUid().getBytes(getServerEncodingName()) , 
                                 SequenceHelper.toByteSequenceArray(property_names, getServerEncodingName() ));
            
        } catch (Exception e)
        {
            IMANException imanEx = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanEx);
                throw imanEx;
        }

    if (Journal.assertActive())
     Journal.endMethod();

    }  

    /**
     * Removal is the counterpart of the add operation used by setAuditProperties, with names
     * encoded the same way.
     */
    public void removeAuditProperties(IMANComponentAuditDefinition comp,
                                   String[] property_names)throws IMANException
    {

    if (Journal.assertActive())
    Journal.startMethod("IMANComponentAuditDefinitionType.removeAuditProperties");

        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        
        try
        {
            stub.removeAuditProperties(comp.getUid().getBytes(getServerEncodingName()) , 
                                 SequenceHelper.toByteSequenceArray(property_names, getServerEncodingName() ));
            
        } catch (Exception e)
        {
           IMANException imanEx = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanEx);
                throw imanEx;
        }
    
    if (Journal.assertActive())
     Journal.endMethod();

    }
    
    /**
     * The stub writes the defined object type's uid as bytes; after the call they are decoded with
     * the server encoding and resolved by uid alone through the component manager.
     */
    public IMANComponent getDefinedObjectType(IMANComponentAuditDefinition comp)
                                   throws IMANException
    {
    if (Journal.assertActive())
       Journal.startMethod("IMANComponentAuditDefinitionType.getDefinedObjectType");
        
        byteSeq_tHolder defined_object_type_uid = new byteSeq_tHolder();
        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        
        try
        {
            stub.getDefinedObjectType(comp.getUid().getBytes(getServerEncodingName()) , 
                                 defined_object_type_uid);
            
        } catch (Exception e)
        {
            System.out.println("inside IMANComponentAuditDefinitionType -- getDefinedObjectType()");
            throw new IMANException(e);
        }

     if (Journal.assertActive())
        Journal.endMethod();

        // Decoding and resolution run after endMethod, so an encoding failure here is thrown
        // outside the journal's method bracket.
        try{
            return getIMANComponentManager().getIMANComponent(SequenceHelper.toString(defined_object_type_uid.value,getServerEncodingName() ));
        }catch(UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
    }
 
    /**
     * Same flow as getDefinedObjectType, but for the event type; getEventTypeName relies on the
     * resolved component being an IMANComponentEvent.
     */
    public IMANComponent getEventType(IMANComponentAuditDefinition comp)
            throws IMANException
    {

    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.getEventType");
        
        byteSeq_tHolder event_type_uid = new byteSeq_tHolder();
        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        
        try
        {
            // A stub failure here is wrapped without printing the journal stack trace.
            stub.getEventType(comp.getUid().getBytes(getServerEncodingName()),
                                 event_type_uid);
            
        } catch (Exception e)
        {
            IMANException imanEx = new IMANException(e);
            throw imanEx;
        }

     if (Journal.assertActive())
        Journal.endMethod();

        try{
             return getIMANComponentManager().getIMANComponent(SequenceHelper.toString(event_type_uid.value,getServerEncodingName() ));
        }catch(UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
       
    }    
 
    /**
     * The holder's sequences are decoded inside the try block, so an encoding failure is wrapped
     * and journaled just like a stub failure.
     */
    public String[] getAuditProperties(IMANComponentAuditDefinition comp) throws IMANException
    {

    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.getAuditProperties");

        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        String[] property_names= null;
        stringSeqValue_uHolder holder = new stringSeqValue_uHolder();

        try
        {
            stub.getAuditProperties(comp.getUid().getBytes(getServerEncodingName()) , holder);
            property_names = SequenceHelper.toStringArray(holder, getServerEncodingName() );

        }catch (Exception e)
        {
            IMANException imanEx = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imanEx);
                throw imanEx;
        }

    if (Journal.assertActive())
        Journal.endMethod();

        return property_names;

    }     

    /**
     * The stub writes the retention count into an IntHolder, and that value is returned as is.
     */
    public int getMaxDaysKept(IMANComponentAuditDefinition comp) throws IMANException
    {

    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.getMaxDaysKept");
       
        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        IntHolder max_days_kept = new IntHolder();

        try
        {
            stub.getMaxDaysKept(comp.getUid().getBytes(getServerEncodingName()) , max_days_kept);
        }
            catch (Exception e)
            {
               IMANException imanEx = new IMANException(e);
               throw imanEx;
            }

    if (Journal.assertActive())
        Journal.endMethod();

        return max_days_kept.value;

    }     
    
    /**
     * The stub returns both a uid and a type string for the medium; the manager resolves the
     * component from the pair.
     */
    public IMANComponentStorageMedia getArchiveMedia(IMANComponentAuditDefinition comp) throws IMANException
    {
    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.getArchiveMedia");

        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        byteSeq_tHolder myMediaLocationUid = new byteSeq_tHolder();
        byteSeq_tHolder myMediaLocationType = new byteSeq_tHolder();

        try
        {
            stub.getArchiveMedia(comp.getUid().getBytes(getServerEncodingName()) , 
                                 myMediaLocationUid,
                                 myMediaLocationType);
            
    	} catch (Exception e)
        {
            IMANException imanEX = new IMANException(e);
    	  	throw imanEX;
    	}

    if (Journal.assertActive())
        Journal.endMethod();

        try{
            // The resolved component is cast to IMANComponentStorageMedia, so a component of
            // another class throws ClassCastException outside the catch.
            return (IMANComponentStorageMedia)getIMANComponentManager().
                   getIMANComponentGivenUid(SequenceHelper.toString(myMediaLocationUid.value,getServerEncodingName() ) ,
                                             SequenceHelper.toString(myMediaLocationType.value,getServerEncodingName() ));
        }catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
    }
  
    /**
     * Same two-holder lookup as getArchiveMedia, but the resolved handler is returned as a plain
     * IMANComponent without a cast.
     */
    public IMANComponent getLogHandler(IMANComponentAuditDefinition comp) throws IMANException
    {

    if (Journal.assertActive())
        Journal.startMethod("IMANComponentAuditDefinitionType.getLogHandler");

        ICCTAuditDefinition stub = (ICCTAuditDefinition) getStub();
        byteSeq_tHolder myHandlerLocationUid = new byteSeq_tHolder();
        byteSeq_tHolder myHandlerLocationType = new byteSeq_tHolder();

        try
        {
            stub.getLogHandler(comp.getUid().getBytes(getServerEncodingName()) , myHandlerLocationUid,
                               myHandlerLocationType);
        }
        	catch (Exception e)
            {
                IMANException imanEx = new IMANException(e);
                throw imanEx;
            }

 	if (Journal.assertActive())
        Journal.endMethod();

        try{
            return getIMANComponentManager().getIMANComponentGivenUid(SequenceHelper.toString(myHandlerLocationUid.value,getServerEncodingName() ) , 
                                                                      SequenceHelper.toString(myHandlerLocationType.value,getServerEncodingName() ));
        }catch(UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
    }    
   
    /**
     * Goes through the component's own getDefinedObjectType, which calls back into
     * getDefinedObjectType here, then asks the session type service for the name that matches that
     * type's uid.
     */
    public String getObjectTypeName(IMANComponentAuditDefinition comp)throws IMANException

    {  
        IMANComponent objType;
        try{
            // An IMANException from the lookup is wrapped again in a new IMANException rather than
            // rethrown as is.
            objType = comp.getDefinedObjectType();
        }catch (Exception e)
        {
            IMANException imanEX = new IMANException(e);
        	throw imanEX;
        }
        IMANTypeService typeService = getIMANSession().getTypeService();
        return(typeService.getObjectTypeNameGivenTypeUid(objType.getUid()));
    } 
    
    /**
     * The cast sits inside the try block, so a result that is not an IMANComponentEvent surfaces
     * as IMANException rather than ClassCastException.
     */
    public String getEventTypeName(IMANComponentAuditDefinition comp)throws IMANException
     
    {  
        IMANComponentEvent event_type=null;
        
        try{
           event_type= (IMANComponentEvent)comp.getEventType();
        }catch (Exception e)
        {
          	IMANException imanEX = new IMANException(e);
            throw imanEX;
        }
     	
      	return event_type.askId();
    }
     
    /**
     * Rebuilds componentTypeStub for this type: it gets the component factory registered for uid,
     * obtains that factory's stub from the current session stub, and asks it for the component
     * named by uid in the server encoding. The field is assigned only in the last step, so if any
     * earlier step throws, the previous stub stays in place.
     */
    void reinitialize() throws IMANException
    {
        // This trace is printed only when the session_suspension debug key is on.
        if (Debug.isOn("session_suspension"))
            Debug.println("Reinitializing ICCTAuditDefinition Stub");

        try {
                ICCTAuditDefinitionHolder componentTypeHolder = new ICCTAuditDefinitionHolder();
                IMANComponentTypeFactory faaCF =
                    (IMANComponentTypeFactory)session.getComponentFactory(uid);
                ICCTAuditDefinitionFactory theFactory =
                    (ICCTAuditDefinitionFactory) faaCF.getFactoryStub2(session.getSessionStub());
                theFactory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),  componentTypeHolder);
                componentTypeStub = componentTypeHolder.value;
            }
            catch(Exception e)
            {
                throw new IMANException(e);
            }
    }

}
