package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTNameRule;
import com.velnerix.iman.kernel.icctstubs.ICCTNameRuleFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTNameRuleHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
  * Class IMANComponentNameRuleType is used to globally define the controlled attributes of IMAN name rules.
  * It allows for:
  * <ul>
  *    <li>Creation of a name rule.
  *    <li>Manipulation/modification of attributes of a name rule.
  *    <li>Deletion of a name rule.
  * </ul>
  * <P>
  * The methods of class IMANComponentNameRuleType reflect the capabilities of a name rule.
  *
  * @see IMANSession
  * @see IMANComponent
  * @see IMANComponentNameRule
  */
public class IMANComponentNameRuleType extends IMANComponentType
{
    /**
     * Create a Name Rule
     *
     * @param ruleName name of the rule
     * @param patterns <CODE>String</CODE> array of patterns, used to generate IDs
     * @param autoGen if <CODE>true</CODE> allow IDs to be generated automaticaly
     * @param init first ID generated
     * @param max last ID generated
     *
     * @exception IMANException a general name hierarchy exception
     */

    public IMANComponentNameRule create(String ruleName, String[] patterns, boolean autoGen, String init, String max) throws IMANException
    {
        // Only the rule name, the patterns and the autogen flag are journaled. init and max are
        // not recorded as parameters.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNameRuleType.create");
            Journal.parameterIn(ruleName);
            Journal.parameterIn(patterns);
            Journal.parameterIn(autoGen);
            Journal.endParameter();
        }

        IMANComponentNameRule component = null;
        byteSeq_tHolder typeUid = new byteSeq_tHolder();
        byteSeq_tHolder uid = new byteSeq_tHolder();
        stringValue_u expressValue = null;
        stringValue_u patternValue = null;
        stringValue_u initValue = null;
        stringValue_u maxValue = null;

        // p stays null when patterns are supplied. It is set only in the placeholder branch, where
        // it later names the pattern to strip out again.
        String p = null;
        ICCTNameRule stub = (ICCTNameRule)getStub();
        try
        {
            int i;
            stringValue_u[] patternValues = null;
            // Each supplied pattern becomes one string union at the same index, encoded with the
            // server encoding, so the server gets the patterns in caller order. A null element
            // fails inside the try and reaches the caller as an IMANException.
            if (patterns != null)
            {
                patternValues = new stringValue_u[patterns.length];
                for (i = 0; i < patterns.length; i++)
                {
                    patternValue = new stringValue_u();
                    patternValue.string_value(patterns[i].getBytes(getServerEncodingName()));
                    patternValues[i] = patternValue;
                }
            }
            else
            {
                // without patterns, create the rule with a placeholder pattern that is removed again afterwards
                p = "AAAAAA";
                patternValues = new stringValue_u[1];
                patternValue = new stringValue_u();
                patternValue.string_value(p.getBytes(getServerEncodingName()));
                patternValues[0] = patternValue;
            }

            // A null init or max is sent as the encoding of an empty string, so the stub always
            // receives an array. setInit and setMax below call getBytes on their argument directly
            // and so reject null.
            byte[] initArray = null;
            if (init != null) initArray = init.getBytes(getServerEncodingName());
            else initArray = new String("").getBytes(getServerEncodingName());
            byte[] maxArray = null;
            if (max != null) maxArray = max.getBytes(getServerEncodingName());
            else maxArray = new String("").getBytes(getServerEncodingName());
      		// ruleName must not be null, since getBytes is called on it. typeUid and uid are
      		// output holders that the server fills with the identifiers of the new rule.
      		stub.create(ruleName.getBytes(getServerEncodingName()), patternValues, autoGen, initArray, maxArray, typeUid, uid);
            // The client-side object is resolved through the component manager from the returned
            // identifiers rather than built here.
            component = (IMANComponentNameRule)getIMANComponentManager().getIMANComponent(typeUid, uid);
            // Removal matches the exact text held in p, so the placeholder sent to the server and
            // the one removed always agree. Removing it fires a change event on the new rule
            // before the create event below.
            if (component != null && patterns == null) removePattern(component, p);
            component.fireComponentCreateEvent();
        }
        catch (Exception e)
        {
            // Every failure in the block, including encoding and runtime exceptions, is wrapped in
            // an IMANException and journaled before being rethrown. Every method of this class
            // except reinitialize does the same.
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentNameRule", component);
            Journal.endMethod();
        }
		return component;
    }


    /**
     * Find a given name rule in the iMAN IMAN database.
     *
     * @param ruleName name of the rule
     *
     * @throws IMANException - a general exception that contains information about the problem.
     */
    public IMANComponentNameRule find(String ruleName) throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNameRuleType.find");
            Journal.endParameter();
        }

        IMANComponentNameRule component = null;
        byteSeq_tHolder typeUid = new byteSeq_tHolder();
        byteSeq_tHolder uid = new byteSeq_tHolder();
        ICCTNameRule stub = (ICCTNameRule)getStub();
        try
        {
            // A null ruleName fails inside the try and surfaces as an IMANException.
            stub.find(ruleName.getBytes(getServerEncodingName()), typeUid, uid);
        }
        catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }
        // This lookup runs after the try, so an exception from it is neither wrapped nor journaled
        // by the catch above.
        component = (IMANComponentNameRule)getIMANComponentManager().getIMANComponent(typeUid, uid);

        if(Journal.assertActive())
        {
            Journal.returnValue("IMANComponentNameRule", component);
            Journal.endMethod();
        }

        return component;
    }


    /**
     * Delete a given name rule.
     *
     * @param rule the name rule to delete
     *
     * @throws IMANException - a general exception that contains information about the problem.
     */
    public void deleteRule(IMANComponentNameRule rule) throws IMANException
    {
        if(Journal.assertActive())
        {
            Journal.startMethod("IMANComponentNameRuleType.deleteRule");
            Journal.endParameter();
        }

        ICCTNameRule stub = (ICCTNameRule)getStub();

        try
        {
            // The rule is addressed by its uid string in the server encoding. The delete event
            // fires only after the server call returns normally.
            stub.deleteRule(rule.getUid().getBytes(getServerEncodingName()));
            rule.fireComponentDeleteEvent();
        }
        catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive()) Journal.endMethod();
    }


	/**
	  * Get the name of this rule.
	  *
	  * @return name of this rule.
	  */
	String getRuleName(IMANComponentNameRule rule) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.getInit");
    		Journal.endParameter();
        }

		String ruleName = null;

    	stringValue_uHolder ruleNameValue = new stringValue_uHolder();
    	ICCTNameRule stub = (ICCTNameRule)getStub();
    	try
        {
    		stub.getRuleName(rule.getUid().getBytes(getServerEncodingName()), ruleNameValue);
    		// If the returned union does not carry a string value, null is returned instead of a
    		// name.
    		if (ruleNameValue.value.is_string_value())
            {
        		ruleName = new String(ruleNameValue.value.string_value(), getServerEncodingName());
        	}
   		}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive())
        {
    		Journal.returnValue("ruleName", ruleName);
        	Journal.endMethod();
        }

		return ruleName;
	}


	/**
	  * Get an array of the patterns used to generate name rule IDs.
	  *
	  * @return array of <CODE>String</CODE> patterns used to generate name rule IDs.
	  */
	String[] getPatterns(IMANComponentNameRule rule) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.getPatterns");
    		Journal.endParameter();
        }
        
		String[] patternValues = null;
	    stringValue_u[] values = null;
	    IntHolder count = new IntHolder();
		stringSeqValue_uHolder patterns = new stringSeqValue_uHolder();
    	ICCTNameRule stub = (ICCTNameRule)getStub();
    	try
        {
    		// The server fills both holders, but only the pattern sequence is converted, using the
    		// session's server encoding.
    		stub.getPatterns(rule.getUid().getBytes(getServerEncodingName()), count, patterns);
            patternValues = SequenceHelper.toStringArray(patterns, session.getServerEncodingName());
    	}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive())
        {
    		Journal.returnValue("patternValues", patternValues);
        	Journal.endMethod();
        }

		return patternValues;
	}


	/**
	  * Add a pattern to the list of patterns used to generate name rule IDs.
	  *
	  * @param index index in list to add new pattern.
	  * @param pattern <CODE>String</CODE> defining pattern.
	  *
	  * @exception IMANException if <CODE>pattern</CODE> is invalid.
      */
	public void insertPattern(IMANComponentNameRule rule, int index, String pattern) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.insertPattern");
            Journal.parameterIn(index);
            Journal.parameterIn(pattern);
    		Journal.endParameter();
        }
        
    	ICCTNameRule stub = (ICCTNameRule)getStub();
    	try
        {
    	    // index and pattern are passed to the server unchecked, so an invalid value is
    	    // rejected there and arrives as an IMANException. The change event follows only a
    	    // successful insert.
    	    stub.insertPattern(rule.getUid().getBytes(getServerEncodingName()), index, pattern.getBytes(getServerEncodingName()));
        	rule.fireComponentChangeEvent();
    	}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive()) Journal.endMethod();
	}


	/**
	  * Remove a pattern from the list of patterns used to generate name rule IDs.
	  *
	  * @param pattern <CODE>String</CODE> pattern to be removed.
	  */
	public void removePattern(IMANComponentNameRule rule, String pattern) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.removePattern");
            Journal.parameterIn(pattern);
    		Journal.endParameter();
        }
        
    	ICCTNameRule stub = (ICCTNameRule)getStub();
    	try
        {
        	// The pattern is identified by its text, not by its position in the list.
        	stub.removePattern(rule.getUid().getBytes(getServerEncodingName()), pattern.getBytes(getServerEncodingName()));
        	rule.fireComponentChangeEvent();
    	}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive()) Journal.endMethod();
	}


	/**
	  * Modify a pattern in the list of patterns used to generate name rule IDs.
	  *
	  * @param oldPattern <CODE>String</CODE> old pattern.
	  * @param newPattern <CODE>String</CODE> new pattern.
	  *
	  * @exception IMANException if <CODE>newPattern</CODE> is invalid.
      */
	public void modifyPattern(IMANComponentNameRule rule, String oldPattern, String newPattern) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.modifyPattern");
    		Journal.parameterIn(oldPattern);
    		Journal.parameterIn(newPattern);
    		Journal.endParameter();
        }
        
    	ICCTNameRule stub = (ICCTNameRule)getStub();
    	try
        {
        	// oldPattern selects the entry by its text and newPattern replaces it. Neither may be
        	// null, because getBytes is called on both.
        	stub.modifyPattern(rule.getUid().getBytes(getServerEncodingName()), oldPattern.getBytes(getServerEncodingName()) ,
        	                    newPattern.getBytes(getServerEncodingName()));
        	rule.fireComponentChangeEvent();
    	}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive()) Journal.endMethod();
	}


	/**
	  * Set whether IDs of this name rule are generated automatically.
	  *
	  * @param autogen if <CODE>true</CODE> IDs will be generated automatically.
	  */
	public void setAutogen(IMANComponentNameRule rule, boolean autogen) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.setAutogen");
            Journal.parameterIn(autogen);
    		Journal.endParameter();
        }
        
		ICCTNameRule stub = (ICCTNameRule)getStub();
    	try
        {
        	stub.setAutogen(rule.getUid().getBytes(getServerEncodingName()), autogen);
        	rule.fireComponentChangeEvent();
    	}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive()) Journal.endMethod();
	}


	/**
	  * Get the init attribute of this name rule.
      * @param rule reference to this name rule
	  *
	  * @return init value of this rule.
	  */
	String getInit(IMANComponentNameRule rule) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.getInit");
    		Journal.endParameter();
        }

        String init = null;

    	stringValue_uHolder initValue = new stringValue_uHolder();
    	ICCTNameRule stub = (ICCTNameRule)getStub();
    	try
        {
        	stub.getInit(rule.getUid().getBytes(getServerEncodingName()), initValue);
        	// As in getRuleName, a union without a string value yields null.
        	if (initValue.value.is_string_value())
            {
        		init = new String(initValue.value.string_value(), getServerEncodingName());
        	}
    	}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive())
        {
    		Journal.returnValue("init", init);
        	Journal.endMethod();
        }

    	return init;
	}


	/**
	  * Get the autogen attribute of this name rule.
      * @param rule reference to this name rule
	  *
	  * @return autogen value of this rule.
	  */
	boolean getAutogen(IMANComponentNameRule rule) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.getMax");
    		Journal.endParameter();
        }

        BooleanHolder autogenHolder = new BooleanHolder();
    	ICCTNameRule stub = (ICCTNameRule)getStub();
    	// false is only a starting value. Any failure throws, so a returned false always comes
    	// from the server.
    	boolean autogen = false;
    	try
        {
        	stub.getAutogen(rule.getUid().getBytes(getServerEncodingName()), autogenHolder);
        	autogen = autogenHolder.value;
    	}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive())
        {
    		Journal.returnValue("autogen", autogen);
        	Journal.endMethod();
        }

    	return autogen;
	}


	/**
	  * Get the max attribute of this name rule.
      * @param rule reference to this name rule
	  *
	  * @return max value of this rule.
	  */
	String getMax(IMANComponentNameRule rule) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.getMax");
    		Journal.endParameter();
        }

        String max = null;
    	stringValue_uHolder maxValue = new stringValue_uHolder();
    	ICCTNameRule stub = (ICCTNameRule)getStub();
    	try
        {
		    stub.getMax(rule.getUid().getBytes(getServerEncodingName()), maxValue);
    		if (maxValue.value.is_string_value())
            {
        		max = new String(maxValue.value.string_value(), getServerEncodingName());
        	}
       	}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive())
        {
    		Journal.returnValue("max", max);
        	Journal.endMethod();
        }

    	return max;
	}


	/**
	  * Set the init of this name rule.
      * @param rule reference to this name rule
	  *
	  * @exception IMANException if <CODE>init</CODE> is invalid.
	  */
	public void setInit(IMANComponentNameRule rule, String init) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.setInit");
    		Journal.parameterIn(init);
    		Journal.endParameter();
        }

    	ICCTNameRule stub = (ICCTNameRule)getStub();
    	try
        {
		    // A null init fails before the server is called and arrives as an IMANException,
		    // unlike create, which accepts null.
		    stub.setInit(rule.getUid().getBytes(getServerEncodingName()), init.getBytes(getServerEncodingName()));
    		rule.fireComponentChangeEvent();
    	}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive()) Journal.endMethod();
	}


	/**
	  * Set the max of this name rule.
      * @param rule reference to this name rule
	  *
	  * @exception IMANException if <CODE>max</CODE> is invalid.
	  */
	public void setMax(IMANComponentNameRule rule, String max) throws IMANException
	{
        if(Journal.assertActive())
        {
    		Journal.startMethod("IMANComponentNameRuleType.setMax");
    		Journal.parameterIn(max);
    		Journal.endParameter();
        }
        
		ICCTNameRule stub = (ICCTNameRule)getStub();
    	try
        {
		    // A null max fails before the server is called and arrives as an IMANException, unlike
		    // create, which accepts null.
		    stub.setMax(rule.getUid().getBytes(getServerEncodingName()), max.getBytes(getServerEncodingName()));
		    rule.fireComponentChangeEvent();
    	}
		catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if(Journal.assertActive()) Journal.printStackTrace(e1);
            throw e1;
        }

        if(Journal.assertActive()) Journal.endMethod();
	}


    /**
     * Reinitialize the name rule stub in case of session suspension.
     *
     * @exception IMANException a general exception thrown by the IMAN Kernel.
     */
    void reinitialize() throws IMANException
    {
        // Replaces componentTypeStub after a session suspension by asking this type's factory for
        // the component again, keyed by this type's uid. Failures are wrapped in an IMANException
        // but, unlike the other methods, are not journaled.
        if(Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTNameRule Stub");
        try
        {
            ICCTNameRuleHolder holder = new ICCTNameRuleHolder();
            IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
            // The factory stub is obtained against the current session stub.
            ICCTNameRuleFactory factoryStub = (ICCTNameRuleFactory)factory.getFactoryStub2(session.getSessionStub());
            factoryStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), holder);
            componentTypeStub = holder.value;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
    }

}
