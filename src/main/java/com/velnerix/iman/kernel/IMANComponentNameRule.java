/*
 * Client-side view of a name rule, where each call delegates to the type object with this rule as
 * the target. Rule name, init value and max value are fetched once and kept. The pattern list is
 * kept until an insert, remove or modify sets a flag that forces the next getPatterns to refetch.
 * The autogen value is read from the server on every call, and the init and max setters update the
 * local copy only after the server call returns.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * This class includes some methods that are concerned withthe name value manipulation.
 */

 public class IMANComponentNameRule extends IMANComponent {
	 /**
	  * Assigned only by getRuleName and toString; nothing here clears it, so a rename elsewhere is
	  * not seen.
	  */
	 private String  ruleName      = null;
	 private String  initValue     = null;
	 private String  maxValue      = null;
	 private String []patternValues = null;
	 /**
	  * Starts true so the first getPatterns call always fetches.
	  */
	 private boolean patterListMofified = true;
	 /**
	  * Holds only the value last read by getAutogen.
	  */
	 private boolean autogen = false;
	
 	public  String getRuleName()   	
		throws IMANException{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameRule.getRuleName");
            Journal.endParameter();
        } 		
		// Null means not fetched yet; a server answer of null is fetched again on every call.
		if(ruleName==null){
			try{
                ruleName = ((IMANComponentNameRuleType)componentType).getRuleName(this);
			}catch(IMANException e){
                if (Journal.assertActive ()) {
                    Journal.printStackTrace(e, false);
                }
                throw e;
			}
		}
		if (Journal.assertActive ()) {
		    Journal.returnValue("RuleName", ruleName);
		    Journal.endMethod();
		}		
		return ruleName;	
	}


 	/**
 	 * No caching: each call asks the server and overwrites the field.
 	 */
 	public  boolean getAutogen()   
		throws IMANException{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameRule.getAutogen");
            Journal.endParameter();
        } 		
	    try{
	        autogen = ((IMANComponentNameRuleType)componentType).getAutogen(this);
		}catch(IMANException e){
        	if (Journal.assertActive ()) {
        	    Journal.printStackTrace(e, false);
        	}
		    throw e;
		}
		if (Journal.assertActive ()) {
		    Journal.returnValue("Autogen", autogen);
		    Journal.endMethod();
		}		
		return autogen;	
	}

 	
 	/**
 	* This method returns the patterns of a NameRule
 	* 
 	 * @throws IMANException
 	* @return String[] 
 	 */
 	
   	public String[]getPatterns()   
		throws IMANException{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameRule.getPatterns");
            Journal.endParameter();
        } 		
		// Refetches when nothing is cached or a pattern edit has happened since the last fetch.
		if(patternValues==null || patterListMofified){
			try{
			    patternValues = ((IMANComponentNameRuleType)componentType).getPatterns(this);
				// The flag is cleared only after a successful fetch, so a failed fetch is retried
				// on the next call.
				patterListMofified = false;
			}catch(IMANException e){
            	if (Journal.assertActive ()) {
            	    Journal.printStackTrace(e, false);
            	}
			    throw e;
			}
		}
    	if (Journal.assertActive ()) {
    	    Journal.returnValue("patternValues", patternValues);
    	    Journal.endMethod();
    	}  	
		return patternValues;	
	}
   	
    /**
     * Cached name, init, max and pattern values are left as they are after deletion.
     */
    public void deleteRule()   
		throws IMANException{
    	if (Journal.assertActive ()) {
    	    Journal.startMethod("IMANComponentNameRule.deleteRule");
    	    Journal.endParameter();
    	}
		try{
            ((IMANComponentNameRuleType)componentType).deleteRule(this);
		}catch(IMANException e){
        	if (Journal.assertActive ()) {
        	    Journal.printStackTrace(e, false);
        	}
		    throw e;
		}
    	if (Journal.assertActive ()) {
    	    Journal.endMethod();
    	}  	

	}
	
	public void insertPattern(int position,String patternName)   
		throws IMANException{
    	if (Journal.assertActive ()) {
    	    Journal.startMethod("IMANComponentNameRule.insertPattern");
    	    Journal.parameterIn(position);
    	    Journal.parameterIn(patternName);
    	    Journal.endParameter();
    	}
		((IMANComponentNameRuleType)componentType).insertPattern(this,position, patternName);
		// Set only after the server call returns; if it throws, the old list stays valid in cache.
		patterListMofified  = true;
    	if (Journal.assertActive ()) {
    	    Journal.endMethod();
    	} 
	}
	
	public void removePattern(String patternName)   
		throws IMANException{
    	if (Journal.assertActive ()) {
    	    Journal.startMethod("IMANComponentNameRule.removePattern");
    	    Journal.parameterIn(patternName);
    	    Journal.endParameter();
    	}
		((IMANComponentNameRuleType)componentType).removePattern(this, patternName);
		patterListMofified  = true;
    	if (Journal.assertActive ()) {
    	    Journal.endMethod();
    	} 		
	}
	
	public void modifyPattern(String oldName,String newName)   
		throws IMANException{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameRule.removePattern");
            Journal.parameterIn(oldName);
            Journal.parameterIn(newName);
            Journal.endParameter();
        }
		((IMANComponentNameRuleType)componentType).modifyPattern(this, oldName,newName);
		patterListMofified  = true;
        if (Journal.assertActive ()) {
            Journal.endMethod();
        }	
	}
	
	/**
	 * The local autogen field is not updated here; getAutogen reads the new value from the server.
	 */
	public void setAutogen(boolean autogen)   
		throws IMANException{
    	if (Journal.assertActive ()) {
    	    Journal.startMethod("IMANComponentNameRule.setAutogen");
    	    Journal.parameterIn(autogen);
    	    Journal.endParameter();
    	}
		((IMANComponentNameRuleType)componentType).setAutogen(this, autogen);
    	if (Journal.assertActive ()) {
    	    Journal.endMethod();				 
    	} 		
	}
		

	public String getInit()   
		throws IMANException{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameRule.getInit");
            Journal.endParameter();
        }	
		// Same fetch-once rule as the rule name: a set value is never refetched.
		if(initValue==null){
			try{
			    initValue = ((IMANComponentNameRuleType)componentType).getInit(this);
			}catch(IMANException e){
	        	if (Journal.assertActive ()) {
	        	    Journal.printStackTrace(e, false);
	        	}
				throw e;
			}
		}
		if (Journal.assertActive ()) {
		    Journal.returnValue("init", initValue);
		    Journal.endMethod();
		}		
		return initValue;	
	}
   	
   	public String getMax()   
		throws IMANException{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameRule.getMax");
            Journal.endParameter();
        }
		if(maxValue==null){
			try{
			    maxValue = ((IMANComponentNameRuleType)componentType).getMax(this);
			}catch(IMANException e){
	        	if (Journal.assertActive ()) {
	        	    Journal.printStackTrace(e, false);
	        	}
				throw e;
			}
		}
		if (Journal.assertActive ()) {
		    Journal.returnValue("max", maxValue);
		    Journal.endMethod();
		}		
		return maxValue;	
	}
	
   	public void setInit(String initValue)   
		throws IMANException{
    	if (Journal.assertActive ()) {
    	    Journal.startMethod("IMANComponentNameRule.setInit");
    	    Journal.parameterIn(initValue);
    	    Journal.endParameter();
    	}
		((IMANComponentNameRuleType)componentType).setInit(this, initValue);
		// Updated after the server call, so a failure keeps the previous cached value.
		this.initValue = initValue;
    	if (Journal.assertActive ()) {
    	    Journal.endMethod();
    	} 
	}
	
	public void setMax(String maxValue)   
		throws IMANException{
    	if (Journal.assertActive ()) {
    	    Journal.startMethod("IMANComponentNameRule.setMax");
    	    Journal.parameterIn(maxValue);
    	    Journal.endParameter();
    	}
		((IMANComponentNameRuleType)componentType).setMax(this, maxValue);
		// As with setInit, the cached max changes only when the server call succeeds.
		this.maxValue = maxValue;    
    	if (Journal.assertActive ()) {
    	    Journal.endMethod();
    	}
    } 

	public String toString(){
    	if (Journal.assertActive ()) {
    	    Journal.startMethod("IMANComponentNameRule.toString");
    	    Journal.endParameter();
    	}			
		// A failed lookup is logged and swallowed, so toString can return null instead of
		// throwing.
		if(ruleName==null){
			try{
				ruleName = getRuleName();
			}catch(IMANException e){
	        	if (Journal.assertActive ()) {
	        	    Journal.printStackTrace(e, false);
	        	}
			}
		}
    	if (Journal.assertActive ()) {
    	    Journal.returnValue("ruleName", ruleName);
    	    Journal.endMethod();
    	}			
		return ruleName;	
	}
 }
