/*
 * Reads one parsed TcResponse and turns its parts into client-side objects for a single session.
 * Business-object references, both returned and created, are resolved by uid through the session's
 * IMANComponentManager. Administrative type data become TcTypeObject instances carrying property
 * descriptors and a superclass chain. Pseudo objects become TcPseudoObj instances with name-value
 * maps, and session settings become a Map. Each accessor rebuilds its result from the stored
 * response on every call; absent sections yield empty results, except in getTypeObjects, which
 * returns null.
 */
package com.velnerix.iman.kernel.tcservices;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.VectorHelper;
import com.ugsplm.tc.codegen.parser.newreqresp.TcAdminObjsType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcBizObjsType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcClassType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcCreatesType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcNonBizObjsType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcObjRefType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcObjTypeType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcObjectsType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPropDependantType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPropDescriptorType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPseudoObjType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPseudoPropType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;
import com.ugsplm.tc.codegen.parser.newreqresp.TcSessionSettingType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcSessionType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TcResponseHelper{

   private TcResponse response;
   private IMANSession session;
   /**
    * A shared zero-length result returned whenever there is nothing to convert; callers get the
    * same instance each time.
    */
   private static IMANComponent[] emptyComponentArray = new IMANComponent[0];    
   
   /**
    * Both values are stored as given; the session is needed later only to resolve uids into
    * components.
    */
   public TcResponseHelper(TcResponse response, IMANSession session){
       this.response = response;
       this.session = session;
   }
   
   public TcResponse getResponse(){
       return this.response;
   }

   /**
    * Returns the shared empty array when the response has no business-object section or no object
    * list; otherwise it returns one slot per reference, in response order.
    */
   public IMANComponent[] getReturnedObjects(){
       TcBizObjsType bizobjs = response.getTcBizObjs();
       if(bizobjs==null){
           return emptyComponentArray;
       }
       TcObjectsType tcObjects = bizobjs.getTcObjects();
       if(tcObjects==null){
           return emptyComponentArray;
       }
       return objRefToComponents(tcObjects.getTcObjRef());
   }

   /**
    * Follows the same lookup path as getReturnedObjects but reads the created-objects section, so
    * the two results can differ for one response.
    */
   public IMANComponent[] getCreatedObjects(){
       
       TcBizObjsType bizobjs = response.getTcBizObjs();
       if(bizobjs==null){
           return emptyComponentArray;
       }
       
       TcCreatesType tcCreates = bizobjs.getTcCreates();
       if(tcCreates==null){
           return emptyComponentArray;
       }

       return objRefToComponents(tcCreates.getTcObjRef());
   }

   /**
    * Unlike the component accessors, this returns null rather than an empty array when the admin
    * section or its type list is absent.
    */
   public TcTypeObject[] getTypeObjects(){

       TcAdminObjsType adminObjs = response.getTcAdminObjs();
       if(adminObjs==null) {
           return null;
       }

       List tcObjTypes = adminObjs.getTcObjType();
       if(tcObjTypes==null) {
           return null;
       }
       

       // One result slot per object type, filled in list order by the loop below.
       TcTypeObject[] tcTypeObjs =  new TcTypeObject[tcObjTypes.size()];
       Iterator it = tcObjTypes.iterator();
       
       //process the classes
       List tcClassTypes = adminObjs.getTcClass();
       // Maps the first class name of each chain to the whole chain, which ends at POM_object.
       HashMap classAndSuperClasses = new HashMap();
       if(tcClassTypes!=null){
           Iterator itx = tcClassTypes.iterator();
           Vector superClasses = new Vector();
           TcClassType cType;
           String className=null;
           // Consecutive class entries form one chain, which takes its key when the running vector
           // is empty and closes on POM_object. For example, A, B, POM_object, C, POM_object
           // yields A mapped to [A, B, POM_object] and C mapped to [C, POM_object]. Entries after
           // the last POM_object are never stored.
           while(itx.hasNext()){
               cType  = (TcClassType) itx.next();
               if(superClasses.isEmpty()){
                   className = cType.getName();
               }
               superClasses.addElement(cType.getName());
               if(cType.getName().equals("POM_object")){
                   // A copy of the chain is stored, and a new vector then starts the next chain.
                   classAndSuperClasses.put(className, superClasses.clone());
                   superClasses = new Vector();
               }
           }
       }
       
       //process the IMANTypes
       int idx=0;
       IMANPropertyDescriptor[] propDescriptors;
       Vector classChain;
       TcObjTypeType tcObjType;
       TcPropDescriptorType tcPropDescriptorType;
       while(it.hasNext()) {
           tcObjType = (TcObjTypeType) it.next();
           String uid = tcObjType.getUid();
           String name = tcObjType.getName();
           String uifName = tcObjType.getUifName();
           String className = tcObjType.getClassName();
           String parentTypeName = tcObjType.getParentTypeName();
           boolean isExternalObject = tcObjType.isIsExternalObject();
           String typeUid = tcObjType.getTypeUid();

           List tcPropDescriptors = tcObjType.getTcPropDescriptor();
           // The descriptor array is sized to this type's descriptor list and filled in the same
           // order.
           propDescriptors =  new IMANPropertyDescriptor[tcPropDescriptors.size()];
           Iterator itp = tcPropDescriptors.iterator();
           int idp = 0;
           

          
           String[] deps;
           TcPropDependantType dependentType;
           while(itp.hasNext()) {
               tcPropDescriptorType  = (TcPropDescriptorType) itp.next();
               
               String typeUid1 = tcPropDescriptorType.getTypeUid();
               String name1 = tcPropDescriptorType.getName();
               String uiname1 = tcPropDescriptorType.getUiname();
               int type = tcPropDescriptorType.getType();
               int ptype = tcPropDescriptorType.getPtype();
               boolean isArray = tcPropDescriptorType.isIsArray();
               boolean isModifiable = tcPropDescriptorType.isIsModifiable();
               boolean isDisplayable = tcPropDescriptorType.isDisplayable();
               boolean isEnabled = tcPropDescriptorType.isIsEnabled();
               boolean isReqd = tcPropDescriptorType.isIsReqd();
               String lovUid = tcPropDescriptorType.getLovUid();
               String lovTypeUid = tcPropDescriptorType.getLovTypeUid();
               int attachedSpecifier = tcPropDescriptorType.getAttachedSpecifier();
               int maxLength = tcPropDescriptorType.getMaxLength();
               List tcPropDependants =  tcPropDescriptorType.getTcPropDependant();
               
               // Only dependant names are kept; a descriptor with no dependants gets a zero-length
               // array.
               deps = new String[tcPropDependants.size()];
               for(int r=0; r < tcPropDependants.size(); r++){
                  dependentType = (TcPropDependantType) tcPropDependants.get(r);
                  deps[r] = dependentType.getName();
               }
              
               // Fifteen values are passed positionally, and their order must match the
               // IMANPropertyDescriptor constructor.
               propDescriptors[idp++] = new IMANPropertyDescriptor(typeUid1, 
                                                                   name1, 
                                                                   uiname1, 
                                                                   type, 
                                                                   ptype, 
                                                                   isArray, 
                                                                   isModifiable,
                                                                   isDisplayable,
                                                                   isEnabled,
                                                                   isReqd,
                                                                   lovUid,
                                                                   lovTypeUid,
                                                                   attachedSpecifier,
                                                                   deps,
                                                                   maxLength);
           }
           
           String[] superClasses=null;
           // Superclasses stay null when the response carried no complete class chains; otherwise
           // the chain keyed by this type's class name is looked up.
           if(!classAndSuperClasses.isEmpty()){
               classChain = (Vector) classAndSuperClasses.get(tcObjType.getClassName());
               superClasses = VectorHelper.toStringArray(classChain);
           }


           // Each type object receives its own descriptor array, because a new one is created on
           // every iteration.
           tcTypeObjs[idx++] = new TcTypeObject(uid, name, uifName, className, 
                                                parentTypeName, typeUid, superClasses,
                                                isExternalObject, 
                                                propDescriptors);
       }
       return tcTypeObjs;
   }
   
   /**
    * Returns an empty array when there is no non-business section or no pseudo-object list;
    * otherwise it returns one TcPseudoObj per entry, in response order.
    */
   public TcPseudoObj[] getPseudoObjects(){
      
       TcNonBizObjsType nonBizObjs = this.getResponse().getTcNonBizObjs();
       if(nonBizObjs!=null){
          List tcPseudoObjects = nonBizObjs.getTcPseudoObj();
          if(tcPseudoObjects!=null){
             TcPseudoObj[] returnedObjects = new TcPseudoObj[tcPseudoObjects.size()];
             TcPseudoObjType pseudoObjType;
             TcPseudoPropType pseudoPropType;
             for(int i=0; i < returnedObjects.length; i++){
                 pseudoObjType = (TcPseudoObjType) tcPseudoObjects.get(i);
                 
                 List propPairs = pseudoObjType.getTcPseudoProp();
                 HashMap pairs = new HashMap();
                 
                 if(propPairs!=null){
                     for(int z=0; z < propPairs.size(); z++){
                         pseudoPropType = (TcPseudoPropType) propPairs.get(z);
                         // Properties go into a HashMap keyed by name, so when a name repeats, the
                         // later value replaces the earlier one.
                         pairs.put(pseudoPropType.getName(), pseudoPropType.getValue());
                     }
                 }
                 returnedObjects[i] = new TcPseudoObj (pseudoObjType.getId(), 
                                                       pseudoObjType.getType(),
                                                       pairs);
             }
             return returnedObjects;
          }
       }
       return new TcPseudoObj[0];
   }
   
   /**
    * Always returns a new map, which stays empty when the response has no session section.
    */
   public Map getSessionSettings(){
       
       Map sessionSettings = new HashMap();
       if(!getResponse().isSetTcSession()){
           return sessionSettings;
       }
       
       TcSessionType tcSession = getResponse().getTcSession();
       
       if(tcSession!=null){
           
            List tcSessionSettings = tcSession.getTcSessionSetting();
            TcSessionSettingType tcSessionSettingType; 
            String value=null;
            String value1=null;
            String value2=null;
            for(int i=0, size=tcSessionSettings.size(); i < size; i++){
                 tcSessionSettingType = (TcSessionSettingType) tcSessionSettings.get(i);
                 // Settings that share a name collapse to the last one in the list.
                 sessionSettings.put(tcSessionSettingType.getName(), tcSessionSettingType.getVal());
                 value=null;
                 value1=null;
                 value2=null;
            }
       }
       return sessionSettings;
   }

   
   /**
    * Resolves each reference's uid through the session's component manager and keeps list order; a
    * null or empty list gives the shared empty array.
    */
   private IMANComponent[] objRefToComponents(List l){
       
       if(l==null || l.isEmpty()){
           return emptyComponentArray;
       }
       
       Iterator it = l.iterator();
       IMANComponent[] components = new IMANComponent[l.size()];
       int i = 0;

       IMANComponentManager manager = session.getIMANComponentManager();

       TcObjRefType objRefType;
       while(it.hasNext()){
          objRefType = (TcObjRefType) it.next();
          try{
             // The index is evaluated and incremented before the lookup runs. When the lookup
             // throws IMANException, that slot stays null and later components still land at their
             // own positions, so the result length always equals the list size.
             components[i++] = 
                             manager.getIMANComponent(objRefType.getUid());
          }
          catch (IMANException ex){
              //bypass
          }
           
       }
       return components;
   }
   
   /**
    * A non-static inner class, so each instance is tied to the helper that created it; its fields
    * are public.
    */
   public class TcPseudoObj{
      
      public String id;
      public String type;
      public HashMap properties;
      
      public TcPseudoObj(String id, String type, HashMap properties){
         this.id = id;
         this.type = type;
         this.properties = properties;
      }
      
      /**
       * Returns null when the name is absent; the stored value is cast to String.
       */
      public String getProperty(String propertyName){
         return (String) properties.get(propertyName);
      }
   }
}
