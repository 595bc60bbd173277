package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * The class defines access like attaching and disconnecting NameRules to TC properties.
 * <p>
 * <b>Method Summary</b>
 * <p>
 *  <table border="2" width="100%" cellpadding="3">
 *    <tbody>
 *      <tr bgcolor="#CCCCFF" class="TableHeadingColor">
 *        <td colspan="2"><font size="+2"><b>Method Summary</b></font></td>
 *      </tr>
 *      <tr bgcolor="white" class="TableRowColor">
 *        <td width="10%" valign="bottom" align="center">
 *            <font size="-1"><b>&nbsp;</b></font></td>
 *        <td><code><b><font size="-1">
 *            {@link #attachProperty(com.velnerix.iman.kernel.IMANComponentNameRule, java.lang.String,
 *java.lang.String, int) attachProperty(IMANComponentNameRule, String,String, int)}
 *            </font></b></code></td>
 *      </tr>
 *      <tr bgcolor="white" class="TableRowColor">
 *        <td width="10%" valign="bottom" align="center">
 *            <font size="-1"><b>&nbsp;</b></font></td>
 *        <td><code><b><font size="-1">
 *            {@link #detachProperty(com.velnerix.iman.kernel.IMANComponentNameRule, java.lang.String,
 *java.lang.String, int) detachProperty(IMANComponentNameRule, String,String, int)}
 *            </font></b></code></td>
 *      </tr>
 *      <tr bgcolor="white" class="TableRowColor">
 *        <td width="10%" valign="bottom" align="center">
 *            <font size="-1"><b>&nbsp;</b></font></td>
 *        <td><code><b><font size="-1">
 *            {@link #detachProperty() detachProperty()}
 *            </font></b></code></td>
 *      </tr>
 *      <tr bgcolor="white" class="TableRowColor">
 *        <td width="10%" valign="bottom" align="center">
 *            <font size="-1"><b>&nbsp;</b></font></td>
 *        <td><code><b><font size="-1">
 *            {@link #askAttachedRule(java.lang.String, java.lang.String) askAttachedRule(String, String)}
 *            </font></b></code></td>
 *      </tr>
 *      <tr bgcolor="white" class="TableRowColor">
 *        <td width="10%" valign="bottom" align="center">
 *            <font size="-1"><b>&nbsp;</b></font></td>
 *        <td><code><b><font size="-1">
 *            {@link #askAttachedRule() askAttachedRule()}
 *            </font></b></code></td>
 *      </tr>
 *      <tr bgcolor="white" class="TableRowColor">
 *        <td width="10%" valign="bottom" align="center">
 *            <font size="-1"><b>&nbsp;</b></font></td>
 *        <td><code><b><font size="-1">
 *            {@link #askFieldCase(java.lang.String, java.lang.String) askFieldCase(String, String)}
 *            </font></b></code></td>
 *      </tr>
 *      <tr bgcolor="white" class="TableRowColor">
 *        <td width="10%" valign="bottom" align="center">
 *            <font size="-1"><b>&nbsp;</b></font></td>
 *        <td><code><b><font size="-1">
 *            {@link #askFieldCase() askFieldCase()}
 *            </font></b></code></td>
 *      </tr>
 *    </tbody>
 *  </table>
 *
 */

public class IMANComponentNameField extends IMANComponent
{
	/**
	 * Cached rule for typeName/propertyName. Null means not yet known, so the ask methods fetch it
	 * from the server.
	 */
	private   IMANComponentNameRule attachedRule;
	private   String typeName     = null;
	private   String propertyName = null;

	/**
     * Attach a NameRule to a TC item,class or attribute.
     * <p>
     * <b>Summary</b>
     * <p>
     * @param attachedRule  The NameRule IMANComponent which is to be attached to
     *                      the server property.
     * @param typeName      The TC ItemType which is to be used for the field
     * @param propertyName      The TC property
     * @param fieldCase       Determines how the corresponding field should be treated  by the upper GUI
	 * @throw   IMANException
     */

	public void attachProperty(IMANComponentNameRule attachedRule, String typeName,
		                       String propertyName, int fieldCase) throws IMANException	                          
	{		
	    // Journal calls only record entry, parameters and exit. Each is guarded so nothing is
	    // built when journaling is off.
	    if (Journal.assertActive ()) {
	        Journal.startMethod("IMANComponentNameField.attachProperty");
	        Journal.parameterIn(attachedRule);
	        Journal.parameterIn(typeName);
	        Journal.parameterIn(propertyName);
	        Journal.parameterIn(fieldCase);
	        Journal.endParameter();
	    }
		try{
	        // The server call comes first. The four fields below are assigned only if it succeeds,
	        // so on failure this object keeps its previous rule, names and case.
	        NameFieldInfo nameFieldInfo = new NameFieldInfo(typeName,  propertyName, attachedRule, fieldCase);
            ((IMANComponentNameFieldType) componentType).attachProperty(nameFieldInfo);
            this.attachedRule = attachedRule;
            this.typeName = typeName;
            this.propertyName = propertyName;
            this.fieldCase   = fieldCase;
		} catch (Exception e){
            // Every exception, including an IMANException, is wrapped in a new IMANException
            // before it is rethrown.
            IMANException newe = new IMANException (e);
	        if (Journal.assertActive ()) {
	            Journal.printStackTrace(newe);
	        }
            throw newe;
		}
	    if (Journal.assertActive ()) {
	        Journal.endMethod();
	    }
	}

    /**
     * Removes a previous attached NameRule from a TC item,class or attribute.
     * <p>
     * <b>Summary</b>
     * <p>
     * @param attachedRule  The NameRule IMANComponent which is currently attached
     *                      to the server property.
     * @param typeName      The TC ItemType which has the property
     * @param propertyName      The TC property whose NameRule should be removed
     * @param fieldCase       Determines how the corresponding field should be treated by the upper GUI
     * @throw   IMANException
     */

    public void detachProperty(IMANComponentNameRule attachedRule, String typeName,
                               String propertyName, int fieldCase) throws IMANException                          
    {           
        // fieldCase is only journaled here. It is not passed to the server.
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameField.detachProperty");
            Journal.parameterIn(attachedRule);
            Journal.parameterIn(typeName);
            Journal.parameterIn(propertyName);
            Journal.parameterIn(fieldCase);
            Journal.endParameter();
        }
        try{
            ((IMANComponentNameFieldType) componentType).detachProperty(attachedRule,  typeName, propertyName);
            // Only the rule is cleared. typeName, propertyName and fieldCase are kept, so a later
            // askAttachedRule() queries the same property again.
            this.attachedRule = null;
        } catch (Exception e){
            IMANException newe = new IMANException (e);
            if (Journal.assertActive ()) {
                Journal.printStackTrace(newe);
            }
            throw newe;
        }
        if (Journal.assertActive ()) {
            Journal.endMethod();
        }
    }


    /**
     * Detaches the NameRule currently held for this field's type and property.
     * <p>
     * @throw   IMANException 
     */


    public void detachProperty() throws IMANException                          
    {           
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameField.detachProperty");
            Journal.endParameter();
        }
        try{
            // Uses the names held from the last attach or ask. Any exception from the inner call
            // is wrapped a second time here.
            detachProperty(attachedRule, typeName, propertyName, fieldCase);
        } catch (Exception e){
            IMANException newe = new IMANException (e);
            if (Journal.assertActive ()) {
                Journal.printStackTrace(newe);
            }
            throw newe;
        }
        if (Journal.assertActive ()) {
            Journal.endMethod();
        }
    }
    
    /**
     * Get the NameRule IMANComponent which is attached to a Typ_item or Typ_class property.
     * <p>
     * <b>Summary</b>
     * <p>
     * @param typeName     name of a TC item, class or attribute
     * @param propertyName  name of a property has been attached an rule
     * @throw   IMANException 
     */

    public IMANComponentNameRule askAttachedRule(String typeName,  String propertyName)
                                                   throws IMANException                 
    {
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameField.askAttachedRule");
            Journal.parameterIn(typeName);
            Journal.parameterIn(propertyName);
            Journal.endParameter();
        }
    	// Once a rule is held, it is returned as is and the typeName/propertyName arguments are
    	// not used.
    	if(attachedRule==null){
    		try{
    			// typeName and propertyName are stored only after the lookup succeeds, so a failed
    			// lookup leaves the previous names in place.
    			attachedRule = ((IMANComponentNameFieldType) componentType).askAttachedRule(typeName, propertyName).getAttachedNameRule();
                this.typeName     = typeName;
                this.propertyName = propertyName;
    		}catch(Exception e){
    	       	IMANException newe = new IMANException (e);
                if (Journal.assertActive ()) {
                    Journal.printStackTrace(newe);
                }
                throw newe;       		
    		}
    	}
        if (Journal.assertActive ()) {
            Journal.returnValue("attachedRule", attachedRule);
            Journal.endMethod();
        }        
    	return attachedRule;
    }

    /**
     * This method returns the NameRule which already has been assigned to the specified TC item,class or
     * attribute.
     * <p>
     * <b>Summary</b>
     * <p>
     * @throws IMANException
    *@return NameRule the attached NameRule
     */

    public IMANComponentNameRule askAttachedRule() throws IMANException   
    {
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameField.askAttachedRule");
            Journal.endParameter();
        }
    	// Reuses the held names. The inner call already stores the rule, so this assignment writes
    	// the same value.
    	if(attachedRule==null){
    		try{
    			attachedRule =  askAttachedRule(typeName, propertyName);
    		}catch(Exception e){
    	       	IMANException newe = new IMANException (e);
                if (Journal.assertActive ()) {
                    Journal.printStackTrace(newe);
                }
                throw newe;       		
    		}
    	}
        if (Journal.assertActive ()) {
            Journal.returnValue("attachedRulee", attachedRule);
            Journal.endMethod();
        }
    	return attachedRule;
    }



	    
	/**
     * This method returns the <code>fieldCase</code> of a NameField which has been assigned to the specified TC item, class or attribute. 
     * <p> 
     * <b>Summary</b> 
     * <p>
     * @param typeName      The TC ItemType or ClassType which has a  <code>property</code>
     * @param propertyName  The TC attribute or property
     * @throws IMANException 
    * @return int  The <code>fieldCase</code>
     */

	public int askFieldCase(String typeName, String propertyName)throws IMANException 
	{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameField.askFieldCase");
            Journal.parameterIn(typeName);
            Journal.parameterIn(propertyName);
            Journal.endParameter();
        }
		// -1 marks a case not yet fetched. Valid cases are 0 to 2, the NR_CASE_ constants below.
		// With no rule held, the server is asked every time.
		if(attachedRule==null || fieldCase ==-1){
			try{
				fieldCase = ((IMANComponentNameFieldType) componentType).askFieldCase(typeName, propertyName);
			}catch(Exception e){
		       	IMANException newe = new IMANException (e);
		        if (Journal.assertActive ()) {
		            Journal.printStackTrace(newe);
		        }
		        throw newe;       		
			}
		}
        if (Journal.assertActive ()) {
            Journal.returnValue("fieldCase", fieldCase);
            Journal.endMethod();
        }		
		return fieldCase;
	}
	
	/**
     * Returns the <code>fieldCase</code> for this field's type and property.
     * <p>
     * @throws IMANException
    * @return int  The <code>fieldCase</code>
     */


	public int askFieldCase() throws IMANException   
	{
        if (Journal.assertActive ()) {
            Journal.startMethod("IMANComponentNameField.askFieldCase");
            Journal.endParameter();
        }
		if(attachedRule==null || fieldCase ==-1){
			try{
				// The inner call stores the result in fieldCase, so its return value is not
				// needed.
				askFieldCase(typeName, propertyName);
			}catch(Exception e){
		       	IMANException newe = new IMANException (e);
		        if (Journal.assertActive ()) {
		            Journal.printStackTrace(newe);
		        }
		        throw newe;       		
			}
		}
        if (Journal.assertActive ()) {
            Journal.returnValue("fieldCase", fieldCase);
            Journal.endMethod();
        }		
		return fieldCase;
	}

	/**
	 * Case values as the server reports them. They are declared short, but fieldCase holds them as
	 * int.
	 */
	public static final short NR_CASE_MIXED = 0;
	public static final short NR_CASE_LOWER = 1;
	public static final short NR_CASE_UPPER = 2;
	
	/**
	 * -1 until a case is set by attachProperty or read from the server.
	 */
	private int fieldCase = -1;


}
