package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;


/**
 * Java proxy for IMAN component representing
 * rule definition objects.
 */
public class IMANComponentRule extends IMANComponent {

    /**
     * IMANComponent name for type of this component.
     */
    public static final String TYPE_NAME = "EPMBusinessRule";

    /**
     * Property name object_name (name of business rule).
     * <br>
     * Property type: STRING
     */
    public static final String PROP_OBJECT_NAME = "object_name";

    /**
     * Property name quorum.
     * <br>
     * Property type: INTEGER
     */
    public static final String PROP_QUORUM = "quorum";
    

    /**
     * Constructor.
     * Sets the to string property to the correct value.
     */
    public IMANComponentRule() {
        // The toString() of a rule shows its object_name property.
        setToStringProperty(PROP_OBJECT_NAME);
    }

    /**
     * Get the name of this rule.
     * @return the rule name as a String
     * @throws IMANException
     */
    public String getName() throws IMANException
    {
    	if (Journal.assertActive()) {
    		Journal.startMethod("IMANComponentRule.getName");
    		Journal.endParameter();
    	}
    	String componentName = this.getProperty(PROP_OBJECT_NAME);
    	if (Journal.assertActive()) {
    		Journal.returnValue("componentName", componentName);
    		Journal.endMethod();
    	}
    	return componentName;
    }
    
    /**
     * Set the name for this rule.
     * @param name to set for this component
     * @throws IMANException
     */
	public void setName(String name) throws IMANException 
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRule.setName");
			Journal.parameterIn(name);
			Journal.endParameter();
		}
	    // A null name is stored as the empty string. The journal records the name as it was passed
	    // in, before this substitution.
	    if (name == null)
	        name = "";
	    
	    this.setProperty(PROP_OBJECT_NAME, name);
		if (Journal.assertActive()) Journal.endMethod();
	}

	/**
	 * Get all the rule handlers for this rule.
	 * @return Array of rule handlers
	 */
    public IMANComponentRuleHandler[] getRuleHandlers() throws IMANException {
    	if (Journal.assertActive()) {
    		Journal.startMethod("IMANComponentRule.getRuleHandlers");
    		Journal.endParameter();
    	}
    	IMANComponentRuleHandler[] ruleHandlers = ((IMANComponentRuleType)componentType).getRuleHandlers(this);
    	if (Journal.assertActive()) {
    		Journal.returnValueArray("ruleHandler", ruleHandlers);
    		Journal.endMethod();
    	}
    	return ruleHandlers;
    }

	/**
	 * Add a rule handler to this rule.
	 * @param rh The RuleHandler to add
	 */
	public void addRuleHandler(IMANComponentRuleHandler rh) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRule.addRuleHandlers");
			Journal.parameterIn(rh);
			Journal.endParameter();
		}
		((IMANComponentRuleType)componentType).addRuleHandler(this, rh);
		if (Journal.assertActive()) Journal.endMethod();
	}

	/**
	 * Get the quorum for this rule.
	 * @return The integer representing the quorum for this rule
	 */
	public
	int getQuorum() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRule.getQuorum");
			Journal.endParameter();
		}
		// Quorum is read from the INTEGER property quorum on each call.
		int quorum = getIMANProperty(PROP_QUORUM).getIntValue();
		if (Journal.assertActive()) {
			Journal.returnValue("Quorum", quorum);
			Journal.endMethod();
		}
		return quorum;
	}

	/**
	 * Set the quorum for this rule.
	 * @param quorum The integer to use to represent the quorum for this rule
	 */
	public void setQuorum(int quorum) throws IMANException
	{
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentRule.setQuorum");
			Journal.endParameter();
		}
		getIMANProperty(PROP_QUORUM).setIntValue(quorum);
		if (Journal.assertActive()) Journal.endMethod();
	}

	/**
	 * Prints rule details only when the "epmdump" debug flag is on. An IMANException's stack trace
	 * is printed whatever the flag says.
	 */
	public void dump()
	{
		String type ;
		String myData;
		IMANComponentRuleHandler[] rh = null;
		try
		{
			if (Debug.isOn("epmdump"))
			{
			    Debug.println("------------------------------------------------");
				Debug.println("====> Info. on  RuleDefinition component...");
				type = this.getType();
				myData = this.toString();
				Debug.println("    toString(): '" + myData + "'");
				Debug.println("    getType():  '" + type + "'");
				
				rh = this.getRuleHandlers();
				Debug.println("    rule '" + this.getName() + "' has "
									+ rh.length + " rule handlers");
				
				// The null check guards the loop only; it runs after rh.length has already been
				// read above.
				for (int h = 0; rh != null && h < rh.length; h += 1)
				{
					Debug.println("        ->  '" + rh[h].getName() + "'");
				}
			}
		}
		catch (IMANException imanExc)
		{
			if (Debug.isOn("epmdump"))
			{
				Debug.println("*** caught exception [" + imanExc.toString() + "] in rule definition dump();");
			}
			
			Debug.printStackTrace(imanExc);
		}

		// Handlers dump themselves outside the try. rh is set only when the flag is on and
		// getRuleHandlers returned, so nothing is dumped otherwise, even after a later
		// IMANException.
		for (int h = 0; rh != null && h < rh.length; h += 1)
			rh[h].dump();
	}

}
