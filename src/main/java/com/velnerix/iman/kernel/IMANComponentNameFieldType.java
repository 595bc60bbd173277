/*
 * Wraps the ICCTNameField server stub for name-field operations on one component type. Each call
 * encodes the type name, property name and, where needed, a rule uid to bytes in the server
 * encoding, wraps the names in stringValue_u and passes them to the stub. attachProperty reads the
 * change flags on a NameFieldInfo to decide whether to detach the cached rule and attach the new
 * one, then refreshes both infos with updateCache. askFieldCase reuses askAttachedRule, so the
 * field case arrives in the same server round trip as the rule. reinitialize swaps in a fresh
 * component stub fetched through the type factory.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTNameField;
import com.velnerix.iman.kernel.icctstubs.ICCTNameFieldFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTNameFieldHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

public class IMANComponentNameFieldType extends IMANComponentType{

  
    public NameFieldInfo attachProperty(NameFieldInfo nameFieldInfo) 
    throws IMANException{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameFieldType.attachProperty");
            Journal.endParameter();
        }		    	
    	// The stub is read once before the try, so a failing getStub() propagates as-is rather
    	// than being wrapped into a new IMANException.
    	ICCTNameField  nameField    =  (ICCTNameField) getStub();
    	IMANComponentNameRule newNameRule = nameFieldInfo.getAttachedNameRule();
        NameFieldInfo cachedInfo;
    	try{
            // A change to either the rule or the field case goes through detach and re-attach, so
            // the server receives the case together with the rule uid in one attachProperty call.
            if (nameFieldInfo.hasNameRuleChanged() || nameFieldInfo.hasFieldCaseChanged()) {	                
                // a new property has been attached	            
	            if(nameFieldInfo.getCachedNameRule() != null){	            	
                    // already a property is attached                    
	                detachProperty(nameFieldInfo.getCachedNameRule(),nameFieldInfo.getType(),nameFieldInfo.getProperty());
	            }
	            // attachment of the new rule
	            if(newNameRule!=null){
	            // The new attachment is sent only when a rule is supplied; with cached rule R1 and
	            // a null new rule, R1 is detached and the property is left with no rule.
	            stringValue_u  type_value = new stringValue_u();
	            stringValue_u  prop_value = new stringValue_u();	            	
	                type_value.string_value(nameFieldInfo.getType().getBytes(getServerEncodingName()));
	                prop_value.string_value(nameFieldInfo.getProperty().getBytes(getServerEncodingName()));
	                // The rule is identified on the server by its uid, encoded with the same
	                // server encoding as the type and property names.
	                nameField.attachProperty(nameFieldInfo.getAttachedNameRule().getUid().getBytes(getServerEncodingName()), type_value, prop_value, nameFieldInfo.getFieldCase());
	            }
	        }else if(nameFieldInfo.hasFieldCaseChanged()){
	            // field case has been changed
	            modifyCase(nameFieldInfo.getType(), nameFieldInfo.getProperty(), nameFieldInfo.getFieldCase());
	        }
            
            // update new Status	
            cachedInfo  = new NameFieldInfo(nameFieldInfo.getType(), nameFieldInfo.getProperty(), newNameRule, nameFieldInfo.getFieldCase());	                
            // cachedInfo is built from the new rule and the requested case rather than from the
            // cached values, so it describes what was just sent; updateCache runs on it and on the
            // caller's instance.
            cachedInfo.updateCache();
            nameFieldInfo.updateCache();
		}catch(Exception e){
			// Any failure in the try, including UnsupportedEncodingException from getBytes or a
			// server error, reaches the caller only as an IMANException.
			IMANException newe = new IMANException(e);
			if (Journal.assertActive ()){
			    Journal.printStackTrace(newe);
			}	
	        throw newe;
		}
        if (Journal.assertActive ()) {
            Journal.endMethod();
        }
		// cachedInfo is assigned only inside the try, so reaching this return means the whole
		// sequence finished.
		return cachedInfo;
    }    
    
    /**
     * Calls getUid() on nameRule, so a null rule ends in a NullPointerException that the catch
     * below rethrows as an IMANException.
     */
    public void detachProperty(IMANComponentNameRule nameRule, String typeid, String attrid) 
        throws IMANException
    {
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameFieldType.detachProperty");
            Journal.parameterIn(nameRule);
            Journal.parameterIn(typeid);
            Journal.parameterIn(attrid);
            Journal.endParameter();
        }		    	
    	ICCTNameField  nameField    =  (ICCTNameField) getStub();
    	try{
    		stringValue_u  type_value = new stringValue_u();
    		stringValue_u  prop_value = new stringValue_u();    		
    		type_value.string_value(typeid.getBytes(getServerEncodingName()));
    		prop_value.string_value(attrid.getBytes(getServerEncodingName()));    		
    		nameField.detachProperty(nameRule.getUid().getBytes(getServerEncodingName()),type_value,prop_value);

		}catch(Exception e){
			IMANException newe = new IMANException(e);
			if (Journal.assertActive ()){
			    Journal.printStackTrace(newe);
			}	
	        throw newe;
		}
        if (Journal.assertActive ()) {
            Journal.endMethod();
        }		
    }

    /**
     * Runs with no journal calls; errors from the three-argument overload pass through unchanged,
     * and the returned info keeps the field case but has a null rule.
     */
    public NameFieldInfo detachProperty(NameFieldInfo nameFieldInfo) 
    throws IMANException{
    	detachProperty(nameFieldInfo.getAttachedNameRule(),nameFieldInfo.getType(),nameFieldInfo.getProperty());	
    	NameFieldInfo cacheInfo  = new NameFieldInfo(nameFieldInfo.getType(), nameFieldInfo.getProperty(), null, nameFieldInfo.getFieldCase());
    	cacheInfo.updateCache();
        nameFieldInfo.updateCache(); 		
    	return cacheInfo;
    }    
    
    /**
     * Returns null when the component manager yields no rule for the returned uid, so callers must
     * check the result before use.
     */
    public NameFieldInfo  askAttachedRule(String typeName, String propertyName) throws IMANException{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameFieldType.attachProperty");
            Journal.parameterIn(typeName);
            Journal.parameterIn(propertyName);
            Journal.endParameter();
        }		    	
    	IMANComponentNameRule  nameRule =  null; 
    	NameFieldInfo nameFieldInfo=null;
    	// These holders are out-parameters filled by stub.askAttachedRule with the rule uid, its
    	// name value and the field case.
    	byteSeq_tHolder uid_name_out = new byteSeq_tHolder();
    	byteSeq_tHolder name_value_out = new byteSeq_tHolder();
    	IntHolder fieldCase = new IntHolder();
        ICCTNameField stub =  (ICCTNameField) getStub();
    	try{
			stringValue_u  typeValue = new stringValue_u();
			stringValue_u  propValue = new stringValue_u();
			typeValue.string_value(typeName.getBytes(getServerEncodingName()));
			propValue.string_value(propertyName.getBytes(getServerEncodingName()));			
			stub.askAttachedRule(typeValue, propValue, uid_name_out, name_value_out, fieldCase);
            // The uid and name bytes are turned into a client component by the component manager
            // and cast to a name rule.
            nameRule   = (IMANComponentNameRule) getIMANComponentManager().getIMANComponent(uid_name_out, name_value_out);
            if(nameRule==null){
                if (Debug.isOn ("namerule,item")) {
                    Debug.printStackTrace("null IMANComponentNameRule returned");
                }    	        	
            }else{
                // The case comes from the same server reply as the rule, so the info pairs them
                // consistently.
                nameFieldInfo = new NameFieldInfo(typeName, propertyName, nameRule, fieldCase.value);
                nameFieldInfo.updateCache();
            }
        } catch (Exception e) {        
    	    IMANException newe = new IMANException (e);
            // Failures here are traced through Debug rather than the Journal used by the other
            // methods.
            if (Debug.isOn ("traceback,exception,imanexception")) {
                Debug.printStackTrace(e);
            }  
            throw newe;
        }
        if (Journal.assertActive ()) {
            Journal.returnValue("nameRule", nameRule);
            Journal.endMethod();
        }		    	        
        return nameFieldInfo;
    } 
    
    /**
	 * Returns how the NameField attached to the given type and property is interpreted
	 * 0 =  IMANComponentNameField.NR_CASE_MIXED
	 * 1 =  IMANComponentNameField.NR_CASE_LOWER
	 * 2 =  IMANComponentNameField.NR_CASE_UPPER
	 */	    
	
	public  int askFieldCase(String typeName,String propertyName) throws IMANException{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameFieldType.askFieldCase");
            Journal.parameterIn(typeName);
            Journal.parameterIn(propertyName);
            Journal.endParameter();
        }
		NameFieldInfo nameFieldInfo=null;
		// -1 is the value returned when askAttachedRule finds no rule.
		int fieldCase=-1;
        try{
            nameFieldInfo = askAttachedRule(typeName, propertyName);
        }catch(Exception e){
            IMANException newe = new IMANException(e);
            if (Journal.assertActive ()){
                Journal.printStackTrace(newe);
            }	
            throw newe;
        }
        if (Journal.assertActive ()) {
            Journal.endMethod();
        }		    	 
    	// Reads the case from the info returned by askAttachedRule. It stays -1 when no rule is
    	// attached.
    	if (nameFieldInfo != null) {
    	    fieldCase = nameFieldInfo.getFieldCase();
    	}
    	return fieldCase;
	}
	
	/**
	 * Sends only the new case for the type and property; the attached rule is not passed.
	 */
	public void modifyCase(String type, String property, int fieldCase) throws IMANException{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameFieldType.modifyCase");
            Journal.parameterIn(type);
            Journal.parameterIn(property);
            Journal.parameterIn(fieldCase);
            Journal.endParameter();
        }				
		ICCTNameField stub = (ICCTNameField) getStub();
	   	try{
			stringValue_u  typeValue = new stringValue_u();
			stringValue_u  propValue = new stringValue_u();
			typeValue.string_value(type.getBytes(getServerEncodingName()));
			propValue.string_value(property.getBytes(getServerEncodingName()));
	   	    stub.modifyCase(typeValue, propValue,fieldCase);
	   	}catch(Exception e){
	   	    IMANException newe = new IMANException(e);
	        if (Journal.assertActive ()){
	            Journal.printStackTrace(newe);
	        }	
	        throw newe;
	   	}
        if (Journal.assertActive ()) {
            Journal.endMethod();
        }        	    
	}
	
	/* (non-Javadoc)
	  * @see com.velnerix.iman.kernel.IMANComponentType#reinitialize()
	  */
	 void reinitialize() 
	     throws IMANException {
	                 
	         if (Debug.isOn ("session_suspension")) {
	             Debug.println("Reinitializing ICCTNameField Stub");
	         }
	 
	         try {
	             ICCTNameFieldFactory factory;
	             ICCTNameFieldHolder tempHolder = new ICCTNameFieldHolder();       
	             // The factory object is looked up from the session by this type's uid, and a new
	             // factory stub is obtained for the current session stub.
	             IMANComponentTypeFactory imanTypeFactory = (IMANComponentTypeFactory) session.getComponentFactory(uid);
	    	 	 ICCTSession sessionStub = session.getSessionStub();
	    	 	 ObjectReference factoryStub = imanTypeFactory.getFactoryStub2(sessionStub);
	    	     factory = (ICCTNameFieldFactory) factoryStub;           
	    	 	 // The refreshed component for the same uid replaces componentTypeStub; errors are
	    	 	 // wrapped without journal output.
	    	 	 factory.getComponent (uid.getBytes (getIMANSession().getServerEncodingName()), tempHolder);
	             componentTypeStub = tempHolder.value;
	        }  
	        catch (Exception e) {
		    	 throw new IMANException (e);
	         }
	     }
	
}
