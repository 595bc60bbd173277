package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.iman.kernel.tcservices.TcPartBOMService;

import java.util.Vector;

/**
 *	Class to represent LOU Proxy instances.
 */
public class IMANComponentLOUProxy extends IMANComponent
{
    private String SUBUSAGES_PROPERTY  = "subusages";
    private String SUBUSAGES_DELIMITER = ", ";

    AIFComponentContext compCtx = null;
    public void setContext(AIFComponentContext ctx)
    {
        compCtx = ctx;
    }
    public AIFComponentContext getContext()
    {
        return compCtx;
    }

    /**
     *	Returns true if the component can be modified.
     *
     *  By default components of this class are not allowed to be modified.
     *  This method can be overridden to change this behavior.
     */
    public boolean okToModify()
    {
        return false;
    }

    /**
     *	Links the pasted components to the usage of their parent component.
     *
     *	@param ctx is an array of AIFComponentContexts to paste.
     *  @return ctx, the array of AIFComponentContexts given as input.
     *	@exception IMANException if there is an Iman error.
     */
    public Object pasteOperation(AIFComponentContext ctx[]) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANLOUProxyType.pasteOperation");
            Journal.parameterIn(ctx);
            Journal.endParameter();
        }
        
    	// childComps keeps the order of ctx. An empty ctx fails at ctx[0] below, before any server
    	// call is made.
    	IMANComponent childComps[] = new IMANComponent[ctx.length];
        for (int i=0; i<ctx.length; i++)
        	childComps[i] = (IMANComponent) ctx[i].getComponent();

        IMANComponent parentComp[] = new IMANComponent[1];
    	// The parent is taken from the first context only, so every pasted context is expected to
    	// share that parent.
    	parentComp[0] = (IMANComponent) ctx[0].getParentComponent();
    	
    	// Any failure from linking, refreshing or firing the event is rethrown as an
    	// IMANException. On that path Journal.endMethod is not called.
    	try
        {
			TcPartBOMService.linkDesignOccToUsage(session, childComps, parentComp);
			refresh();
			fireChildCountChange(AIFComponentEvent.UPDATE_ALL);
            
        }
        catch (Exception e)
        {
            IMANException err = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(err);
            }
            throw err;
        }
        
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
        return ctx;
    }

    public int getNumberOfSubusages()
    {
        try
        {
            String subUsages = getProperty(SUBUSAGES_PROPERTY);
            // Counts the ", "-separated entries, so "a, b, c" gives 3. A null or empty property
            // gives 0, meaning there are no subusages.
            if (subUsages == null || subUsages.length() == 0)
                return 0;
            return (getStringDelimitedValues(subUsages, SUBUSAGES_DELIMITER)).length;
        }
        catch (IMANException e)
        {
            // If the property cannot be read, the trace is printed and the count falls back to 0.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     *	Method to return an array with the substrings of a string property that are
     *  separated by particular string delimiters.
     */
    private String[] getStringDelimitedValues(String aValueToParse,  String aDelim)
    {
        int    strPos = 0, endPos = 0;
        String strProp = aValueToParse;
        Vector tokens = new Vector();

        int hasNext = 0;

        //  If the string to parse is null, make it the empty string.
        //
        if (strProp == null)
            strProp = "";


        //  If there is no usable delimiter or the string is empty,
        //  return the whole property as the single object in the Vector of results.
        //
        if (aDelim == null || aDelim.length() == 0 || strProp.length() == 0)
        {
            tokens.addElement(strProp);
        }
        else
        {
            hasNext = 1;
        }


        //  Parse the string property by extracting the substrings between occurrences of
        //  the delimiter.
        //
        while (hasNext != 0)
        {
            // Example with "a, b": endPos is 1, the token is "a" and strPos moves to 3. The next
            // search returns -1, so endPos becomes 4 and the token is "b". A trailing delimiter,
            // as in "a, ", yields a final empty token.
            endPos = strProp.indexOf(aDelim, strPos);
            if (endPos == -1)
            {
                hasNext = 0;
                endPos = strProp.length();
            }
            tokens.addElement(strProp.substring(strPos, endPos));
            strPos = endPos + aDelim.length();
        }


        //  Create an array of string object's from the Vector of result tokens.
        //  Clear the results vector.  Return the results array.
        //
        String tokenArray[] = new String[tokens.size()];
        tokens.copyInto(tokenArray);
        tokens.clear();

        return tokenArray;
    }


    /**
     *	Called when a refresh is requested.
     *
     *	@param level is the <i>depth</i> of the refresh request.
     *	@exception IMANException is thrown if a kernel exception occurs.
     */
    protected void refresh(int level) throws IMANException
    {
    	// This override refetches nothing; it only tells listeners that the children changed.
    	fireChildCountChange(AIFComponentEvent.UPDATE_ALL);
    }
}
