/*
 * Prints attribute information for an IMANClass stored in a terminal variable. executeOperation
 * reads a subcommand and a class key from the arguments given to setArguments, then routes to one
 * of three helpers: a full listing with initial values and bounds, a listing of inherited
 * attribute names, or a lookup of named attributes. Each helper prints its detail lines itself and
 * returns a closing line, a usage text or an exception string. executeOperation prints that
 * returned text between its two status updates.
 */
package com.velnerix.iman.terminal;

import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

/**
 * The AttributeOperation class performs attribute operations.
 */
public class AttributeOperation extends AbstractTerminalOperation
{
    private IMANTerminal terminal = null;
    private IMANSession session = null;
    private String[] args = null;


    public AttributeOperation(IMANTerminal ut)
    {
	terminal = ut;
	session = terminal.getSession();
    }


    public void setArguments(String[] args)
    {
        this.args = args;
    }

    public String getName()
    {
        return "Attr";
    }

    public String getDescription()
    {
        return "Performs Attribute methods: "
            + "GET [IMANClass key] [attr_name] [attr_name]..., or "
            + "GETALL [IMANClass key], or "
            + "INHERITED [IMANClass key]";
    }

    public void executeOperation() throws Exception
    {
	String rstr = null;
        this.session.setStatus("Processing "
                               + this.getName() + "... Operation.");
	if (this.args != null) {
	    // The subcommand is compared case-insensitively, while the key at args[1] is used exactly
	    // as typed, with no lowercasing.
	    String command = args[0];
	    // A lone argument, such as just GET, gets the usage text because there is no class key.
	    if (args.length < 2) {
		rstr = "Useage: " + " GET [IMANClass key] [attr_name] [attr_name]..., or INHERITED [IMANClass key]";
	    }
	    else {
		String key = args[1];
		if (command.equalsIgnoreCase("INHERITED")) {
		    rstr = performGetInheritedClassAttributes(key);
		}
		else {
		    // Everything after the subcommand and key is an attribute name; for GET cls a b, len
		    // is 2 and attrVec holds a and b.
		    int len = args.length - 2;
		    String[] attrVec = null;
		    if (len > 0) {
			attrVec = new String[len];
			for (int i=0; i < len; ++i) attrVec[i]=args[i+2];
		    }
		    else
			attrVec = new String[0];
		    // Only GET, GETALL and INHERITED are dispatched; GETALL, or GET with no attribute names,
		    // does the full listing, and any other command leaves rstr null.
		    if (command.equalsIgnoreCase("GET")) {
			if (attrVec.length > 0)
			    rstr = performGetClassAttributes(key, attrVec);
			else
			    rstr = performGetAllClassAttributes(key);
		    }
		    else if (command.equalsIgnoreCase("GETALL")) {
			rstr = performGetAllClassAttributes(key);
		    }
		}
	    }
	}
        else
        {
            rstr = "Useage: " + " GET [IMANClass key] [attr_name] [attr_name]..., or INHERITED [IMANClass key]";
	}
	this.terminal.println(rstr);
        this.session.setStatus("Finished Processing "
                               + this.getName() + " Operation.");
	return;
    }


    /**
     * Lists every attribute from getIMANAttributes with its initial value and, when either bound
     * exists, both bound slots. A missing key leaves variable null, which fails the instanceof
     * test and yields the usage text. Any exception during the listing is turned into its string
     * and returned instead of thrown.
     */
    private String performGetAllClassAttributes(String key)
    {
	String rstr = null;
	Object variable = null;
	if (terminal.containsVariableKey(key)) {
	    variable = terminal.getVariable(key);
	}
	if (variable instanceof IMANClass) {
	    try {
		IMANClass clz = (IMANClass)variable;
		IMANAttribute[] attrs = clz.getIMANAttributes();
		for (int i=0; i < attrs.length; ++i) {
		    IMANAttribute attr = attrs[i];
		    this.terminal.println("   " + attr.getAttributeName());
		    if (attr.hasInitialValue())
                    {
			this.terminal.println("       Initial Value = " + attr.getAttributeInitialValue());
		    }
		    if (attr.hasLowerBound() || attr.hasUpperBound()) {
			// Index 0 is printed as the lower bound and index 1 as the upper, and each slot is
			// checked for null on its own.
			String[] bounds = attr.getAttributeBounds();
			if (bounds[0] == null)
                        {
			    this.terminal.println("       Lower Bound Value is null");
			}
                        else
                        {
			    this.terminal.println("       Lower Bound Value = " + bounds[0]);
			}
			if (bounds[1] == null)
                        {
			    this.terminal.println("       Upper Bound Value is null");
                        }
                        else
                        {
			    this.terminal.println("       Upper Bound Value = " + bounds[1]);
			}
		    }
		}
		rstr = "Completed " + this.getName() + " for " + clz.toString();
	    }
            catch (Exception ex)
            {
		rstr = ex.toString();
	    }
	}
        else
        {
	    //not a class or null, so print info
	    rstr =  "Useage: " + this.getName()+ " GET [attr_name] [attr_name] ...";
	}
	return rstr;
    }


    /**
     * Prints only the names from getAllIMANAttributes, with no values or bounds; like the full
     * listing, it catches any Exception and returns its text.
     */
    public String performGetInheritedClassAttributes(String key)
    {
	String rstr = null;
	Object variable = null;
	if (terminal.containsVariableKey(key))
        {
	    variable = terminal.getVariable(key);
	}
	if (variable instanceof IMANClass)
        {
	    try
            {
		IMANClass clz = (IMANClass)variable;
		IMANAttribute[] attrs = clz.getAllIMANAttributes();
		for (int i=0; i < attrs.length; ++i) {
		    IMANAttribute attr = attrs[i];
		    this.terminal.println("   " + attr.getAttributeName());
		}
		rstr = "Completed " + this.getName() + " INHERITED for " + clz.toString();
	    }
            catch (Exception ex)
            {
		rstr = ex.toString();
	    }
	}
        else
        {
	    //not a class or null, so print info
	    rstr =  "Useage: " + this.getName()+ " INHERITED [IMANClass key]";
	}
	return rstr;
    }


    /**
     * Looks up the named attributes on the class and prints one line for each attribute
     * constructed. A single name goes through getIMANAttribute and several go through the array
     * form getIMANAttributes. Only IMANException is caught here, so other exceptions pass up to
     * executeOperation's caller.
     */
    public String performGetClassAttributes(String key, String[] attrs)
    {
	String rstr = null;
	Object variable = null;
	if (terminal.containsVariableKey(key))
        {
	    variable = terminal.getVariable(key);
	}
        // executeOperation only calls this with at least one name; a null or empty array from
        // another caller gets the same usage text as a non-class variable.
        if (attrs != null && attrs.length != 0)
        {
            if (variable instanceof IMANClass) {
                try
                {
                    IMANClass clz = (IMANClass)variable;
                    if (attrs.length == 1)
                    {
                        IMANAttribute attr = clz.getIMANAttribute(attrs[0]);
                        this.terminal.println("   Constructed IMANAttribute for " + attr.getAttributeName() );
                    }
                    else
                    {
                        IMANAttribute[] imanattrs = clz.getIMANAttributes(attrs);
                        for (int i=0; i < imanattrs.length; ++i)
                        {
                            IMANAttribute attr = null;
                            attr = imanattrs[i];
                            this.terminal.println("   Constructed IMANAttribute for " + attr.getAttributeName() );
                        }
                    }
                    rstr = "Completed " + this.getName() + " CLASS for " + clz.toString();
                }
                catch (IMANException ex)
                {
                    rstr = ex.toString();
                }
            }
            else
            {
                //not a class or null, so print info
                rstr =  "Useage: " + this.getName()+ " GET [IMANClass key] [attribute name]|[attribute name]";
            }
        } else {
            rstr =  "Useage: " + this.getName()+ " GET [IMANClass key] [attribute name]|[attribute name]";
        }
	return rstr;
    }

}
