package com.velnerix.iman.kernel;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentManager;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.ICCTFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.errorInfoSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.errorInfoSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.errorInfo_s;
import com.velnerix.iman.kernel.icctstubs.propertyDescriptorSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDescriptor_s;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcTypeObject;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The <CODE>IMANComponentType</CODE> class represents a Type in the application.
 * This class contains code to perform general operations on Types.
 * @see com.velnerix.iman.kernel.IMANComponent IMANComponent
*/
public class IMANComponentType extends IMANComponent
{
    
    
    /**
     * CORBA stub for this component type
     */
    protected ICCT componentTypeStub = null;

    /**
     * Cached type information from the type service; null when this type was not cached.
     */
    protected TcTypeObject typeObjectInfo;

    private String typeName;

    /**
     * Maps a property name to its IMANPropertyDescriptor.
     */
    private Hashtable propertyDescriptors;

    /**
     * Initialize a type component. IMANComponent.initialize is called first,
     * then the type stub and the property descriptors are set up.
     * 
     * @param stub Type CORBA stub of class IMANComponentType
     * @param componentManager The component manager for this component type.
     * @param uid UID of the type
     * @param origin Class name for the UID.
     * @throws IMANException on communication failure obtaining type.
     */
     void initialize( ObjectReference stub,
                      IMANComponentManager componentManager, 
                      String uid, 
                      String origin)
                throws IMANException
    {
        // Must run first, since the session, uid and server encoding used below all come from the
        // base initialization.
        super.initialize(componentManager, uid, origin);
        componentTypeStub = (ICCT) stub;
        IMANSession session = this.getIMANSession();
        
        // When the type service already caches this type, its name and descriptors are taken from
        // the cache and no server call is made.
        typeObjectInfo = session.getTypeService().getCachedTypeObjectByUid(uid);

        // The object id is read from the stub only when an ORB is present.
        if ((session.getORB() != null))
        {
        
            objectString = componentTypeStub.object_id();
        }

        propertyDescriptors = new Hashtable();

        if (typeObjectInfo != null)
        {
            this.typeName = typeObjectInfo.uif_name;

            IMANPropertyDescriptor [] pds = typeObjectInfo.pds;
            for (int count = 0;  count < pds.length; count++) 
            {
                // Cached descriptors are rebound to this type instance before being indexed by
                // name.
                pds[count].setComponentType(this);
                // Descriptors are keyed by name; a repeated name replaces the earlier entry.
                propertyDescriptors.put(pds[count].getName(), pds[count]);
            }
        }
        else
        {
            try {
      
                // Get the type name and the property names using the type stub
                stringValue_uHolder attributeValue = new stringValue_uHolder();
                stringSeq_tHolder rels = new stringSeq_tHolder();
                stringValueSeq_tHolder uids = new stringValueSeq_tHolder();

                // One call returns the "type_name" attribute together with parallel sequences of
                // property names and identifiers.
                componentTypeStub.getComponentPropertyInfo(this.getUid().getBytes(session.getServerEncodingName()), ("type_name").getBytes(getServerEncodingName()), attributeValue, rels, uids);
                // The type name is set only when the attribute holds a string value; otherwise it
                // stays null.
                if (attributeValue.value.is_string_value())
                    this.typeName = new String(attributeValue.value.string_value(), this.getServerEncodingName());

                String[] propNames = SequenceHelper.toStringArray(rels.value, this.getServerEncodingName());
                String[] identifiers = SequenceHelper.toStringArray(uids.value, this.getServerEncodingName());

                if (Debug.isOn("propertyDescriptor"))
                    Debug.println("Got " + propNames.length + " prop descriptors for uid " + this.getUid() + 
                              ", name [" + this.toString() + "], type [" + this.getType() + "]");

                // Names and identifiers are read pairwise by index.
                for (int count = 0;  count < propNames.length; count++) {
                     IMANPropertyDescriptor propertyDescriptor = new IMANPropertyDescriptor(this, propNames[count], identifiers[count]);
                     propertyDescriptors.put(propNames[count],propertyDescriptor);
                    if (Debug.isOn("propertyDescriptor"))
                        Debug.println(" propertyDescriptor[" + count + "] = [" + propNames[count] + "]");
                }
            }
            catch (Exception ex) { 
                // Any failure, including encoding errors, reaches the caller as IMANException.
                throw new IMANException(ex); 
            }
        }
    }

    /**
     * Removes one component from a relation of the parent and destroys it on the server. The
     * parent may be null, in which case the uid value sent stays unset.
     */
    private void doRemoveAndDestroy(IMANComponent parentComponent, 
                                    String relationType,
                                    IMANComponent targetComponent) throws IMANException
    {
        if (Debug.isOn("dispatcher,delete,kernel,aifcomponentevent,refresh") )
        {
            // If ".IMANComponent" is absent, indexOf gives -1 and substring(0) keeps the full
            // class name. For example, "com.velnerix.iman.kernel.IMANComponentItem" prints as
            // "IMANComponentItem".
            String className = targetComponent.getClass().getName();
            Debug.printlnUp("Deleting component, name [" + targetComponent.toString() +
                            "], tag " + targetComponent.getUid() + 
                            ", [" + className.substring(className.indexOf(".IMANComponent") + 1) + "]");
            Debug.addToDeletedUids(targetComponent.getUid(), targetComponent.getType());
        }
            
        ICCT c = this.getStub();
        String [] uids = new String[1];
        uids[0] = targetComponent.uid;

        uidValue_u uvu = new uidValue_u();
        try
        {
            if (parentComponent != null)
                uvu.uid_value(parentComponent.getUid().getBytes(this.getServerEncodingName()));
        }
        catch (UnsupportedEncodingException e) { throw new IMANException(e); }

        try { 

            // Any failure is written to the journal when active and then rethrown as
            // IMANException, so the events below fire only after a successful server call.
            c.removeAndDestroy(
                uvu,
            relationType.getBytes(this.getServerEncodingName()),
            SequenceHelper.toByteSequenceArray(uids,this.getServerEncodingName()));
        }
        catch (Exception e) { 
        
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        if (Debug.isOn())
        {
            if (Debug.isOn(this.getDebugTokens(parentComponent, relationType, "related,children")))
            {
                if (parentComponent != null)
                {
                    Debug.println(2, "Removed " + targetComponent.getClass().getName() +
                                  " object " + targetComponent.getUid() + 
                                  " [" + targetComponent.toString() + "], type [" + targetComponent.getType() + "]" + "\n   " +
                                  "from relationType [" + relationType + "] of " + parentComponent.getClass().getName() + " object " +
                                  parentComponent.getUid());
                }
            }
        }
      
        // Check if there are additional components deleted as a result of deleting the component.
        // If there are additional components deleted, fire the delete event for deleted component and
        // all additional components deleted.
        Vector vDeletedComponents = ((IMANSession)this.getSession()).getUpdatedComponents(false);
        // The session reports extra deletions caused by this one as an array in its first element.
        // When that array is non-empty, only those components are dropped from the cache and
        // announced, and the method returns early. The parent's relation cache is then not cleared
        // and no child count change is fired.
        if(vDeletedComponents != null && vDeletedComponents.size() != 0)
        {
            InterfaceAIFComponent[] ifComp = (InterfaceAIFComponent[])vDeletedComponents.elementAt(0);
            if (ifComp.length != 0 )
            {
                targetComponent.getComponentManager().removeComponents(ifComp);
                Debug.println("delete", "*****deleted components removed from cach.");
              targetComponent.getComponentManager().fireAIFComponentDeleteEvent(ifComp);
                if (Journal.assertActive())
                    Journal.endMethod();
                return;
            }
        }
        // This is the normal path: announce the target alone, then clear and recount the parent's
        // relation so views reload it.
        targetComponent.getComponentManager().fireAIFComponentDeleteEvent(targetComponent);
  
        if (parentComponent != null)
        {
            parentComponent.clearCache(relationType);
            parentComponent.fireChildCountChange(relationType);
        }
    }

    /**
     * Deletes several components in one server call and reports failures per object rather than by
     * exception. Returns a map from each failed uid to its IMANException, or null when the server
     * reported no errors.
     */
    private Hashtable doRemoveAndDestroy(IMANComponent parentComponent, 
                                    String relationType,
                                    IMANComponent[] targetComponents) throws IMANException
    {
        int n = targetComponents.length;

        
        
        if (Debug.isOn("dispatcher,delete,kernel,aifcomponentevent,refresh") )
        {
            for (int i = 0; i < n; i++) {
                String className = targetComponents[i].getClass().getName();
                Debug.printlnUp("Deleting component, name [" + targetComponents[i].toString() +
                                "], tag " + targetComponents[i].getUid() + 
                                ", [" + className.substring(className.indexOf(".IMANComponent") + 1) + "]");
                Debug.addToDeletedUids(targetComponents[i].getUid(), targetComponents[i].getType());
            }
        }
            
            // Related components are gathered before the delete, while the parent relations still
            // exist. They are refreshed after the delete so their local state matches the server.
            IMANComponent[] relComp = null;

            try
             {
             if(parentComponent != null)
                if(parentComponent instanceof IMANComponentTask  && relationType != null &&
                     relationType.trim().equals("parent_process") )
                {
                    relComp = ((IMANComponentTask)parentComponent).getAttachments(IMANAttachmentScope.GLOBAL, 1);
                }
                else if(parentComponent instanceof IMANComponentPseudoFolder)
                {
                    // A pseudo folder is replaced by its owning component. The server call, the
                    // debug output and the cache clear below all use the owner, not the folder.
                    parentComponent = ((IMANComponentPseudoFolder )parentComponent).getOwningComponent();
                }
                
                // For an item's altid_list relation, the item's revisions are collected so they
                // can be refreshed after the alternate IDs are removed.
                if(parentComponent != null && parentComponent instanceof IMANComponentItem && relationType != null &&
                   relationType.trim().equals("altid_list") )
                {
                    relComp = ((IMANComponentItem)parentComponent).getRelatedComponents("revision_list");
                }
                
          }catch(IMANException ie){
              throw ie;
          }

            
        ICCT c = this.getStub();
        String [] uids = new String[targetComponents.length];

            for (int i = 0; i < uids.length; i++)
                uids[i] = targetComponents[i].uid;

        uidValue_u uvu = new uidValue_u();
        try
        {
            if (parentComponent != null) uvu.uid_value(parentComponent.getUid().getBytes(this.getServerEncodingName()));
        }
        catch (UnsupportedEncodingException e) { throw new IMANException(e); }

        errorInfoSeqValue_uHolder errArray = new errorInfoSeqValue_uHolder();

        try { 
            // A partial failure arrives in errArray. Only a transport or conversion failure ends
            // up in the catch below.
            c.removeAndDestroyWithErrors(
                uvu,
            relationType.getBytes(this.getServerEncodingName()),
            SequenceHelper.toByteSequenceArray(uids, this.getServerEncodingName()),
            errArray);
        }
        catch (Exception e) { 
        
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }
       

        if (Debug.isOn())
        {
            if (Debug.isOn(this.getDebugTokens(parentComponent, relationType, "related,children")))
            {
                for (int i = 0; i < n && parentComponent != null; i++)
                {
                    Debug.println(2, "Removed " + targetComponents[i].getClass().getName() +
                                  " object " + targetComponents[i].getUid() + 
                                  " [" + targetComponents[i].toString() + "], type [" + targetComponents[i].getType() + "]" + "\n   " +
                                  "from relationType [" + relationType + "] of " + parentComponent.getClass().getName() + " object " +
                                  parentComponent.getUid());
                }
            }
        }
      
       // update local related object
        if(relComp != null)
        {
            IMANComponent imanComp = null;
            for(int j = 0; relComp != null && j < relComp.length; j++)
            {
                imanComp = relComp[j];
                if(imanComp != null)
                {
                    imanComp.refresh();
                    imanComp.fireComponentChangeEvent();
                }
            
                // For altid_list, each revision's child pseudo folder whose display text matches
                // "Alternate IDs" (case-insensitive) is refreshed as well.
                if(relationType != null && 
                   relationType.trim().equals("altid_list"))
                {
                    AIFComponentContext[] children = imanComp.getChildren();
                    for(int i = 0; children != null && i < children.length; i++)
                    {
                        if (children[i].getComponent().toString().equalsIgnoreCase("Alternate IDs"))
                            ((IMANComponentPseudoFolder)children[i].getComponent()).refresh();
                    }
                }
            }
        }
        
    
        String[] strErrors = null;
        Hashtable deletedErrorHt = null;
        errorInfoSeqValue_u sv = null;

            if (errArray != null)
                sv = errArray.value;

        String objUid = null;
        IMANException imanE = null;
        // A true discriminator means the server returned a sequence of per-object errors. Each
        // entry becomes one IMANException keyed by the object's uid string.
        if (sv.discriminator())
        {
            errorInfo_s[] errs = sv.seqValue();
            for (int i = 0; i < errs.length; i++)
            {
                try
                {
                    objUid = SequenceHelper.toString(errs[i].objUid, this.getIMANSession().getServerEncodingName());
                    int[] severities = errs[i].errorSeverities;
                    int[] status = errs[i].errorCodes;
                    strErrors = SequenceHelper.toStringArray(errs[i].errorStrings,
                                                            this.getIMANSession().getServerEncodingName());
                    imanE = new IMANException(severities, status, strErrors);
                    if(deletedErrorHt == null)
                        deletedErrorHt = new Hashtable();
                    // Duplicate uids in the error sequence keep only the last exception.
                    deletedErrorHt.put(objUid, imanE);
                }
                catch (UnsupportedEncodingException x)
                {
                    throw new IMANException(x);
                }
            }
        }
       

 
        // Check if there are additional components deleted as a result of deleting the components.
        // If there are additional components deleted, fire the delete event for deleted component and
        // all additional components deleted.
        Vector vDeletedComponents = ((IMANSession)this.getSession()).getUpdatedComponents(false);
        // All targets are announced through the component manager of the first one. The array must
        // therefore hold at least one element.
        AIFComponentManager acm = targetComponents[0].getComponentManager();
        if(vDeletedComponents != null && vDeletedComponents.size() != 0)
        {
            InterfaceAIFComponent[] ifComp = (InterfaceAIFComponent[])vDeletedComponents.elementAt(0);
            if (ifComp.length != 0 )
            {
                acm.removeComponents(ifComp);
                Debug.println("delete", "*****deleted components removed from cach.");
                acm.fireAIFComponentDeleteEvent(ifComp);
                if (Journal.assertActive())
                    Journal.endMethod();
                // This early return still hands back the error map, but it skips the per-uid event
                // filtering and the parent cache refresh below.
                return deletedErrorHt;
            }
        }
        // With no reported errors, every target gets the delete event. Otherwise only targets
        // whose uid is absent from the error map are announced, so a failed delete stays visible.
        if(deletedErrorHt == null)
            acm.fireAIFComponentDeleteEvent(targetComponents);
        else // fire the delete event only for the components without errors
        {
            Vector delComp = new Vector();
            for(int i = 0; i < targetComponents.length; i++)
            {
                if(!deletedErrorHt.containsKey(targetComponents[i].uid))
                    delComp.add(targetComponents[i]);
            }
            // If every target failed, no delete event is fired at all.
            if(!delComp.isEmpty())
                acm.fireAIFComponentDeleteEvent((IMANComponent[])delComp.toArray(new IMANComponent[delComp.size()]));
        }
  
        if (parentComponent != null)
        {
            parentComponent.clearCache(relationType);
            parentComponent.fireChildCountChange(relationType);
        }
        // if there is a failure, deletedErrorHt maps each failed uid to its exception
        return deletedErrorHt;
    }

    protected void loadComponent(byteSeq_tHolder rootUid, byteSeq_tHolder relationType) throws IMANException
    {

        IMANComponentManager componentManager = this.getIMANComponentManager();

        try
        {
            // Both byte sequences are decoded with the session's server encoding before
            // delegating.
            componentManager.loadComponent(SequenceHelper.toString(rootUid, this.getIMANSession().getServerEncodingName()),
                                           SequenceHelper.toString(relationType, this.getIMANSession().getServerEncodingName()));
        }
        catch (UnsupportedEncodingException x) { throw new IMANException(x); }
    }

    protected void loadComponent(String rootUid, String relationType) throws IMANException
    {
        IMANComponentManager componentManager = this.getIMANComponentManager();
        componentManager.loadComponent(rootUid, relationType);
    }

 protected void loadComponents(uidSeq_tHolder rootUids, uidSeq_tHolder relationTypes) throws IMANException
    {
        IMANComponentManager componentManager = this.getIMANComponentManager();
        componentManager.loadComponents(rootUids, relationTypes);
    }

   /**
    * Returns an empty Vector when rootUids holds no sequence. Load and lookup failures are only
    * logged, so the result may have fewer elements than the input.
    */
   protected Vector componentVector(uidSeqValue_uHolder rootUids, uidSeqValue_uHolder relationTypes) 
    {
        Vector components = new Vector();

        if (rootUids.value.is_seqValue())
        {
            IMANComponentManager componentManager = this.getIMANComponentManager();

        String[] uidsAsStrings = null;
        String[] relationsAsStrings = null;
        try
        {
            uidsAsStrings = SequenceHelper.toUidArray(rootUids.value, this.getServerEncodingName());
            relationsAsStrings = SequenceHelper.toUidArray(relationTypes.value, this.getServerEncodingName());
            componentManager.loadComponents(uidsAsStrings, relationsAsStrings);
        }
            catch (UnsupportedEncodingException x) { if (Debug.isOn("exception,traceback")) Debug.printStackTrace(x); }
            catch (IMANException x) { if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(x); }
       

            for (int i = 0; i < uidsAsStrings.length; i++)
            {
            try
            {
                    IMANComponent component = (IMANComponent) componentManager.getIMANComponentGivenUid
                                                                    (uidsAsStrings[i], relationsAsStrings[i]);

                components.addElement(component);
            }
                catch (IMANException x) { if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(x); }
        }
        }

        return components;
    }

       protected Vector componentVector(uidSeq_tHolder rootUids, uidSeq_tHolder relationTypes) 

    {
        Vector components = new Vector();

        IMANComponentManager componentManager = this.getIMANComponentManager();
    
        try
        {
             componentManager.loadComponents(
                SequenceHelper.toStringArray(rootUids.value, this.getServerEncodingName()),
                SequenceHelper.toStringArray(relationTypes.value, this.getServerEncodingName()));
        }
       catch (UnsupportedEncodingException x) { Debug.printStackTrace(x); }
 catch (IMANException x) { if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(x); }

        // A uid that cannot be decoded or looked up is skipped and the rest are still processed.
        for(int i = 0; i < rootUids.value.length; i++)
            {
            try
            {
                    IMANComponent component = componentManager.getIMANComponentGivenUid(
                    SequenceHelper.toString(rootUids.value[i], this.getServerEncodingName()),
                    SequenceHelper.toString(relationTypes.value[i], this.getServerEncodingName()));

                components.addElement(component);
            }
            catch (UnsupportedEncodingException x) { Debug.printStackTrace(x); }
            catch (IMANException x) { if (Debug.isOn("exception,imanexception,traceback")) Debug.printStackTrace(x); }
        }

        return components;
    }

  protected IMANComponent[] componentArray(uidValueSeq_tHolder altidUids, uidValueSeq_tHolder revisionUids) throws IMANException 

    {
        try {
            IMANComponentManager componentManager = this.getIMANComponentManager();
            return componentManager.getIMANComponents(SequenceHelper.toUidArray(altidUids, this.getServerEncodingName()),
                                                      SequenceHelper.toUidArray(revisionUids, this.getServerEncodingName()));
        }
        catch (UnsupportedEncodingException x) { throw new IMANException(x); }
    }
   
   /**
    * The uid of this type is passed as the relation for every root uid.
    */
   protected IMANComponent[] componentArray(uidValueSeq_tHolder rootUids) throws IMANException 
    {
        try {
            IMANComponentManager componentManager = this.getIMANComponentManager();
            return componentManager.getIMANComponents(SequenceHelper.toUidArray(rootUids, this.getServerEncodingName()),
                                                     this.getUid());
        }
        catch (UnsupportedEncodingException x) { throw new IMANException(x); }
    }

    protected IMANComponent[] componentArray(uidSeqValue_uHolder rootUids, uidSeqValue_uHolder relationTypes) throws IMANException 
    {
         

        IMANComponent[] imanComponents = new IMANComponent[0];

            // When rootUids holds no sequence, an empty array is returned rather than null.
            if (!rootUids.value.is_seqValue()) 
            return imanComponents;

        String[] uidsAsStrings = null;
        String[] relationsAsStrings = null;
        try
        {
            uidsAsStrings = SequenceHelper.toStringArray(rootUids.value.seqValue(), this.getServerEncodingName());
        }
        catch (UnsupportedEncodingException x) { throw new IMANException(x); }

        // Relations stay null when the holder carries no sequence.
        if (relationTypes.value.is_seqValue()) 
        {
            try
            {
                relationsAsStrings = SequenceHelper.toStringArray(relationTypes.value.seqValue(), this.getServerEncodingName());
            }
            catch (UnsupportedEncodingException x) { throw new IMANException(x); }
        }

        IMANComponentManager componentManager = this.getIMANComponentManager();

            try
            { 
                // A failed bulk load is only logged; the lookup below still runs and may raise its
                // own IMANException.
                componentManager.loadComponents(uidsAsStrings, relationsAsStrings);
            }
            catch (IMANException e) { Debug.printStackTrace(e); }
                    
            return componentManager.getIMANComponents(uidsAsStrings, relationsAsStrings);
    }

    protected IMANComponent[] componentArray(uidSeq_tHolder rootUids, uidSeq_tHolder relationTypes) 
        throws IMANException 
    {
         

        IMANComponent[] imanComponents = new IMANComponent[0];

            // A null holder or an empty sequence yields an empty array.
            if (rootUids == null || rootUids.value.length == 0) 
            return imanComponents;

        IMANComponentManager componentManager = this.getIMANComponentManager();
    
        
            try
        { 
            componentManager.loadComponents(rootUids, relationTypes);
        }
            catch (IMANException e) { Debug.printStackTrace(e); }

            return componentManager.getIMANComponents(rootUids, relationTypes);
    }
    
    protected AIFComponentContext[] componentContextArray(IMANComponent parentComponent, 
                                                          String[] objects, String[] rels,String[] sequenceOrders)
    {
        IMANComponentManager componentManager = this.getIMANComponentManager();
        IMANComponentContextList list = new IMANComponentContextList(componentManager, 
                                                                     parentComponent, objects, rels, sequenceOrders);

        return list.toArray();
    }


    protected AIFComponentContext[] componentContextArray(IMANComponent parentComponent, 
                                                          uidSeqValue_uHolder objects, 
                                                          uidSeqValue_uHolder rels,
                                                          stringValueSeq_tHolder sequenceOrders) throws IMANException
    
    {
        try
        {
            String[] sarraySequenceOrders = SequenceHelper.toStringArray(sequenceOrders, this.getServerEncodingName());
            IMANComponentManager componentManager = this.getIMANComponentManager();
            IMANComponentContextList list = new IMANComponentContextList(componentManager,
                                                                         parentComponent, objects, rels, sarraySequenceOrders);
            return list.toArray();
        }
        catch (Exception e)
        {
            // Any failure building the context list, including decoding the sequence orders, is
            // rethrown as IMANException.
            throw new IMANException(e);
        }
    }



    


    /**
     * Re-initialize the Cached Components after Session suspend/restore
     */
    void reinitialize() throws IMANException
    {
            // After a session suspend and restore, a fresh type stub is fetched from the factory
            // by this type's uid.
            com.velnerix.iman.kernel.icctstubs.ICCTFactory factoryStub;
        try {
            ICCTHolder factoryHolder = new ICCTHolder();
            factoryStub = (ICCTFactory)  
                    ((IMANComponentTypeFactory) session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            factoryStub.getComponent(uid.getBytes(this.getIMANSession().getServerEncodingName()), factoryHolder);
            
            // A null stub is treated as failure and the previous stub is kept.
            if (factoryHolder.value  == null)
            {
                if (Debug.isOn("session_suspension"))
            Debug.println("ERROR:Unable to obtain stub again.");
                throw new IMANException(new Exception("Can't get stub!"));
            }

            componentTypeStub = (ICCT) factoryHolder.value;

        } catch (Exception ex) {
            if (Debug.isOn("session_suspension"))
            {
                Debug.println("Caught Exception in IMANComponentType::reinitialize()");
            Debug.printStackTrace();
            }
            // This also catches the "Can't get stub!" exception thrown above and wraps it a second
            // time.
            throw new IMANException(ex);
        }
    }

    AIFComponentContext[] getChildren(IMANComponent parentComponent)
            throws IMANException
    {
        AIFComponentContext[] children = getChildrenList(parentComponent).toArray();

        return children;
    }
    
   /**
    * The argument is not used; every descriptor of the type is reloaded.
    */
   void loadPropertyDescriptorCache(IMANPropertyDescriptor pad) 
    {
        // loads the descriptors of all properties, not only the given one
        loadAllPropertyDescriptorsCache();
    }    



     /**
      * Does nothing when a cached type object exists and does not request a reload. Without cached
      * type info, the server is queried on every call.
      */
     void loadAllPropertyDescriptorsCache() 
    {
        if (this.typeObjectInfo != null)
        {
            if ((!this.typeObjectInfo.reloadPropertyDescriptors))
                return;
        }
        try {

            propertyDescriptorSeq_tHolder propertyDescriptions = new propertyDescriptorSeq_tHolder();
            componentTypeStub.getAllPropertyDescriptions(propertyDescriptions);

            propertyDescriptor_s[] propertyDescArray = propertyDescriptions.value;

            String encodingName = this.getServerEncodingName();
            if (this.typeObjectInfo != null)
                this.typeObjectInfo.pds = new IMANPropertyDescriptor[propertyDescArray.length];
            for (int i = 0; i < propertyDescArray.length; i++)
            {
                String propertyName = SequenceHelper.toString(propertyDescArray[i].propertyName, encodingName);

                    // The existing descriptor with this name is updated in place rather than
                    // replaced.
                    IMANPropertyDescriptor imanPropertyDesc = (IMANPropertyDescriptor) this.getPropertyDescriptor(propertyName);

                    String lovUid = null;
                    String[] interdependentProps = null;

                // The LOV uid and interdependent properties are set only when the LOV is a uid
                // value; otherwise both are passed as null.
                if (propertyDescArray[i].lov.is_uid_value())
                {
                    lovUid = SequenceHelper.toString(propertyDescArray[i].lov.uid_value(), encodingName);
                        interdependentProps = SequenceHelper.toStringArray(propertyDescArray[i].interdependentProps, encodingName);
                        if(Debug.isOn("lov"))
                                Debug.println("interdependentProps = " + ((interdependentProps != null) ? Integer.toString(interdependentProps.length) : "0" ));
                }

                    imanPropertyDesc.completeLoadingCache(propertyDescArray[i].propertyType,
                                                      propertyDescArray[i].array,
                                                      propertyDescArray[i].modifiable,
                                                      propertyDescArray[i].isDisplayable,
                                                      propertyDescArray[i].isEnabled,
                                                      propertyDescArray[i].isRequired,
                                                      lovUid,
                                                      propertyDescArray[i].attachedSpecifier,
                                                      interdependentProps,
                                                      propertyDescArray[i].maxStringLength);
                if (this.typeObjectInfo != null)
                    this.typeObjectInfo.pds  [i] = imanPropertyDesc;
            }
        } 
        catch (Exception e) { 
            // Failures are swallowed and only logged under debug tokens. Descriptors handled
            // before the failure keep their new state.
            if (Debug.isOn("exception,traceback,propertyDescriptor"))
            {
                Debug.println("Caught exception in IMANComponentType.loadAllPropertyDescriptorsCache()");
                if (Debug.isOn("traceback"))
                    Debug.printStackTrace("exception", e);
            }

        }

    }

    




}
