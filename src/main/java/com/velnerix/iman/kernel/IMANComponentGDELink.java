/*
 * Represents a GDE link object whose where-used query asks the server for its "gde_where_used"
 * related components, with journal tracing around each call. The one-argument whereUsed passes a
 * null base to the two-argument form, which does the lookup. The levels and base arguments are
 * only journaled; they do not change what is fetched.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/** This component corresponds to a GDE link. 
 */

public class IMANComponentGDELink extends IMANComponentGDE {
	public IMANComponentGDELink() {
		super();
	}
    
    /**
     * Where-used is always reported as available for a GDE link.
     */
    public boolean isWhereUsedValid() { return true; }    
    public IMANComponent [] whereUsed(short levels) 
    throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentGDELink.whereUsed");
            Journal.parameterIn(levels);
            Journal.endParameter();
        }        
        IMANComponent [] theComponents = whereUsed(levels, null);
        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponents", theComponents);
            Journal.endMethod();
        }        

        return theComponents;
    }
    
	/** Where used for this object
	 *
	 *  @return Array of IMANComponents
	 *  @exception IMANException
	 */
	public IMANComponent [] whereUsed(short levels, IMANComponent  base) 
    throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentGDELink.whereUsed");
            Journal.parameterIn(levels);
            Journal.parameterIn(base);
            Journal.endParameter();
        }        
		IMANComponent [] theComponents = null;
		try {		
			// Any failure, checked or unchecked, is wrapped in an IMANException, so callers handle
			// a single exception type.
			theComponents = getRelatedComponents("gde_where_used");
		} catch (Exception e) {
			throw new IMANException( e);
		}
        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponents", theComponents);
            Journal.endMethod();
        }        
        
		return theComponents;
	} 
}
