/*
 * Client-side handle for an appearance root. It reads the root's config context once and then
 * keeps it, orders roots by that context's uid, and delegates full deletion to
 * IMANComponentAppearanceRootType with journalling around the call.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

public class IMANComponentAppearanceRoot
    extends IMANComponent implements Comparable
{
    /**
     * Lazily filled by configContext. It stays null while the lookup fails or finds nothing.
     */
    private IMANComponentAppearanceConfigContext myConfigContext = null;

    public IMANComponentAppearanceRoot() {
	super();
    }

    /**
     * Orders roots by comparing their config-context uid strings, so uids "A" and "B" give a
     * negative result. If either root has no context the result is 0. A non-root argument throws
     * ClassCastException.
     */
    public int
    compareTo(Object anotherAppRoot) 
    {
	IMANComponentAppearanceRoot app2 = (IMANComponentAppearanceRoot)anotherAppRoot;
	IMANComponentAppearanceConfigContext config1 = this.configContext();
	IMANComponentAppearanceConfigContext config2 = app2.configContext();
	int returnVal = 0;
	if (config1 != null && config2 != null)
	    returnVal = config1.getUid().compareTo(config2.getUid());
	return returnVal;
    }
    
    public IMANComponentAppearanceConfigContext
    configContext()
    {
	// The lookup runs only while the field is null. An IMANException is swallowed, so the method
	// returns null and retries on the next call.
	if (myConfigContext == null)
	try {
	    myConfigContext = (IMANComponentAppearanceConfigContext)getRelatedComponent("config_context");
	}
	catch (IMANException exc) {
	}
	return myConfigContext;
    }

    /**
     * Deletes this appearance root and all of its appearances.
     */
    public void
    destroyEverything()
	throws IMANException
    {
	// Journal entries are written only while the journal is active. endMethod runs only when the
	// deletion returns normally.
	if (Journal.assertActive()) {
	    Journal.startMethod("IMANComponentAppearanceRoot.destroyEverything");
	    Journal.endParameter();
	}
	((IMANComponentAppearanceRootType)componentType).destroyEverything(this);
	if (Journal.assertActive()) {
	    Journal.endMethod();
	}
    }
}
