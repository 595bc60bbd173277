/*
 * Server-side bridge for ME configuration lines. Each method turns line or component UIDs into
 * bytes in the server encoding, calls the matching operation on the ICCTMECfgLine stub, and wraps
 * any failure in an IMANException. add, remove, reparent and refreshChildren also write the stack
 * trace to the journal when it is active. Caller lines in IMANComponentMECfgLine handle cache
 * clearing and change events after these calls return. reinitialize replaces the stub through the
 * session's component factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTMECfgLine;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgLineFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTMECfgLineHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * Proxy class for a ME configuration line type
 * @see com.velnerix.iman.kernel.icctstubs.ICCTMECfgLine
 */
public class IMANComponentMECfgLineType extends IMANComponentType  {

        
    /**
     * Add a component to the ME configuration line
     * @param parent line to add to
     * @param child component to add
     * @param relation relation to add with
     * @return IMANComponentMECfgLine added line
     * @exception IMANException for OS Error
     * @see com.velnerix.iman.kernel.icctstubs.ICCTMECfgLine 
     */
    public IMANComponentMECfgLine add(IMANComponentMECfgLine parent,  
                                      IMANComponent child, String relation)
            throws IMANException    
    {
        // Stays null only if the call fails, and in that case an exception is thrown instead.
        IMANComponentMECfgLine result = null;
        
        try
             {
               // A null parent, or a parent whose UID is NULLUID or empty, leaves this holder
               // unset and sends it as is.
               uidValue_u    uidValue = new uidValue_u();
               
               if( parent != null && parent.getUid() != IMANComponent.NULLUID &&
                       parent.getUid().length() > 0)
                   uidValue.uid_value(parent.getUid().getBytes(getServerEncodingName()));
               
               // The child follows the same rule as the parent: its UID is set only when it is
               // present and not empty.
               uidValue_u    childValue = new uidValue_u();
               
               if( child != null && child.getUid() != IMANComponent.NULLUID &&
                       child.getUid().length() > 0)
                   childValue.uid_value(child.getUid().getBytes(getServerEncodingName()));
                      
               // Output holders; the stub fills them with the type name and UID of the line it
               // creates.
               byteSeq_tHolder classAttTypeName = new byteSeq_tHolder();
               byteSeq_tHolder classAttTypeUid = new byteSeq_tHolder();
               
               if (Journal.assertActive()) {
                 Journal.startMethod("IMANComponentMECfgLineType.add");
                 Journal.endParameter();
               }
               
               stringValue_u relationNameu = new stringValue_u();
               // A null relation falls back to the parent's default paste relation. With a null
               // parent this throws, and the catch block below wraps it.
               if (relation == null) 
                   relation = parent.getDefaultPasteRelation();
                   
               relationNameu.string_value(relation.getBytes(getServerEncodingName()));
               
               ((ICCTMECfgLine) getStub()).add(uidValue, childValue, relationNameu, 
                                                 classAttTypeName, classAttTypeUid);
               
               // Resolves the returned name and UID into a client component, which is cast to a
               // configuration line.
               com.velnerix.iman.kernel.IMANComponent imancomponent = 
                    (IMANComponentMECfgLine) getIMANComponentManager().getIMANComponent(classAttTypeName, classAttTypeUid); 
                                                    
               result =  (IMANComponentMECfgLine) imancomponent;
			 } 
           catch(Exception exception)
		  {
            // The cause is wrapped once, logged, and then wrapped again in the exception that is
            // thrown.
            IMANException imanexception = new IMANException(exception);
            
            if (Journal.assertActive())
               Journal.printStackTrace(imanexception);
            throw new IMANException(imanexception);
          }
        return result;
    }
    
    /**
    * Remove component from the ME Configuration Line
    * @param child line to remove
    * @exception IMANException for OS Error
    * @see com.velnerix.iman.kernel.icctstubs.ICCTMECfgLine 
    */
   void remove(IMANComponentMECfgLine parent, IMANComponentMECfgLine child)
           throws IMANException 
   {
     // Journal calls are made here without the assertActive check used in other methods.
     Journal.startMethod("IMANComponentMECfgLineType.remove");
     Journal.endParameter();
    
     // A null parent or child throws inside the try and is wrapped like a server failure.
     try
       {  ((ICCTMECfgLine) getStub()).remove(parent.getUid().getBytes(getServerEncodingName()),
                                                child.getUid().getBytes(getServerEncodingName()));
       }
     catch(Exception exception)
       {
          IMANException imanexception = new IMANException(exception);
          if (Journal.assertActive())
             Journal.printStackTrace(imanexception);
          throw new IMANException(imanexception);
       }
   }            

   /**
    * Sends the UIDs of the moved line and of its new parent; a null on either side is wrapped as
    * an IMANException.
    */
   void reparent(IMANComponentMECfgLine entry,  IMANComponentMECfgLine newParent )
   throws IMANException {
       Journal.startMethod("IMANComponentMECfgLineType.reparent");
       Journal.endParameter();
       try 
       {
                ((ICCTMECfgLine) getStub()).reparent(entry.getUid().getBytes(getServerEncodingName()),
                        newParent.getUid().getBytes(getServerEncodingName()));
       } 
       catch (Exception ex) 
       {
            IMANException imanexception = new IMANException(ex);
            
            if (Journal.assertActive())
                Journal.printStackTrace(imanexception);
            
            throw new IMANException(imanexception);
       }
   }  
   
   

   /**
    * Asks the server to rebuild the children of the given line. The caller clears its own cache
    * afterwards.
    */
   void refreshChildren(IMANComponentMECfgLine parent)
   throws IMANException 
   {
       Journal.startMethod("IMANComponentMECfgLineType.refreshChildren");
       Journal.endParameter();
       try 
       {
                ((ICCTMECfgLine) getStub()).refreshChildren(parent.getUid().getBytes(getServerEncodingName()));
       } 
       catch (Exception ex) 
       {
            IMANException imanexception = new IMANException(ex);
            
            if (Journal.assertActive())
                Journal.printStackTrace(imanexception);
            
            throw new IMANException(imanexception);
       }
   }   
   /* (non-Javadoc)
    * @see com.velnerix.iman.kernel.IMANComponentType#reinitialize()
    */
   void reinitialize() throws IMANException {
      // Rebuilds componentTypeStub from the factory for this type's uid. Any failure is wrapped
      // without journaling.
      if (Debug.isOn("session_suspension"))
          Debug.println("Reinitializing ICCTMECfgLine Stub");
      
      try
      {
              ICCTMECfgLineHolder         theComp = new ICCTMECfgLineHolder();
              
              // The factory stub is obtained through the session's component factory for this uid.
              ICCTMECfgLineFactory  sync = (ICCTMECfgLineFactory)
                  ((IMANComponentTypeFactory)
                   session.getComponentFactory(uid)).getFactoryStub2(
                          session.getSessionStub());
              sync.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), theComp);                                               
              componentTypeStub = theComp.value;
      }
      catch (Exception ex) {
        throw new IMANException(ex);
      }
   }
   
    /**
     * Sends the parent line and the UIDs of the lines where a BOM compare should stop.
     */
    public void bomCompareSetStopLines(IMANComponentMECfgLine parent,
			IMANComponentMECfgLine[] stoppingPoints) throws IMANException {
        
        ICCTMECfgLine stub = (ICCTMECfgLine) getStub();

        try {
            int numStoppers = 0;
            // A null array is sent as an empty list; for example, 3 stopping lines send 3 UIDs in
            // the same order.
            if (stoppingPoints != null)
                numStoppers = stoppingPoints.length;

            String[] stoppingPointUids = new String[numStoppers];
            
            for ( int stopIndex = 0;  stopIndex < numStoppers; stopIndex++) {
                    stoppingPointUids[stopIndex] = stoppingPoints[stopIndex].getUid();
            }
            
            stub.bomCompareSetStopLines(parent.getUid().getBytes(getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(stoppingPointUids, getServerEncodingName()));
            
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

    
    /**
     * Remove incremental changes to child line MECfg.
     * @param   parent the line
     * @param   remove incremental change elements to remove
     * @exception IMANException for OS Error
     */
    void removeIncrementalChanges(IMANComponentMECfgLine parent, IMANComponentIncrementalChangeElement[]  remove)
            throws IMANException {

        // Null or empty input returns without any server call.
        if( (remove == null) || (remove.length==0))
            return;

        String clLineUid = parent.getUid();
        
        String[]         removeUid = new String[ remove.length ];

        // Copying stops at the first null element, and the remaining slots stay null.
        for( int i = 0 ; i < removeUid.length; i++) {
          IMANComponentIncrementalChangeElement item = remove[i];
          if (item == null)
              break;
            removeUid[i] = remove[i].getUid();
        }
        // Get the MECfgLine stub
        ICCTMECfgLine  stub = (ICCTMECfgLine) this.getStub();
        // The element UIDs are encoded with the encoding of the first element; the line UID uses
        // this type's encoding.
        try{
                    // make the RPC Call
            stub.removeMECfgLineIncrementalChanges
                     (clLineUid.getBytes(getServerEncodingName()),
                      SequenceHelper.toByteSequenceArray(removeUid, remove[0].getServerEncodingName()));
                     
        }
        catch(Exception exception){
                 throw new IMANException(exception);
        }
    }
}
