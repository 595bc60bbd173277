/*
 * An item component that hands almost every query and action to its component type, cast to
 * IMANComponentItemType, passing itself as the item. Each public method brackets that call with
 * Journal tracing, but only while Journal.assertActive() is true. The where-used lookups go
 * through getLatestItemRevision and ask that revision instead. isVi computes its answer once and
 * caches it in a field. getProperty replaces "object_string" with a composed, direction-marked
 * string when a preference asks for it; every other property comes from the superclass.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.StringHelper;
import com.velnerix.util.log.Debug;

/**
 * The <tt>IMANComponentItem</tt> class
 */
public class IMANComponentItem extends IMANComponent {

    /**
     * Cache for isVi. Null means not yet computed. Once isVi sets it, nothing shown here resets
     * it, so later calls reuse the first answer from the component type.
     */
    private Boolean isViCache = null;

    /**
     * The expression is passed to the type unchanged, with this item, and the type's result is
     * returned as is. The Journal start and parameter calls come before the work and the
     * return-value and end calls after it, so each traced call appears as one bracketed method
     * entry.
     */
    public IMANComponentItemRevision getConfiguredItemRevision(IMANComponent expression) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.getConfiguredItemRevision");
            Journal.parameterIn(expression);
            Journal.endParameter();
        }
        IMANComponentItemRevision itemRevision = null;
        // The cast requires componentType to be an IMANComponentItemType; any other type throws
        // ClassCastException. Every delegating method below makes the same cast.
        itemRevision = ((IMANComponentItemType)componentType).getConfiguredItemRevision(this, expression);
        if (Journal.assertActive()) {
            Journal.returnValue("item revision", itemRevision);
            Journal.endMethod();
        }
        return itemRevision;
    }

    public IMANComponentItemRevision[] getInProcessItemRevisions() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.getInProcessItemRevisions");
            Journal.endParameter();
        }
        IMANComponentItemRevision[] itemRevisions = null;
        itemRevisions = ((IMANComponentItemType)componentType).getInProcessItemRevisions(this);
        if (Journal.assertActive()) {
            Journal.returnValue("item revisions", itemRevisions);
            Journal.endMethod();
        }
        return itemRevisions;
    }

    public IMANComponentItemRevision getLatestItemRevision() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.getLatestItemRevision");
            Journal.endParameter();
        }
        IMANComponentItemRevision latestItemRevision = null;
        latestItemRevision = ((IMANComponentItemType)componentType).getLatestItemRevision(this);
        if (Journal.assertActive()) {
            Journal.returnValue("Latest ItemRevision", latestItemRevision);
            Journal.endMethod();
        }
        return latestItemRevision;
    }

    public IMANComponentItem[] getNextLevelItems() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.getNextLevelItems");
            Journal.endParameter();
        }
        IMANComponentItem[] components = null;
        components = ((IMANComponentItemType)componentType).getNextLevelItems(this);
        if (Journal.assertActive()) {
            Journal.returnValue("Next level items", components);
            Journal.endMethod();
        }
        return components;
    }

    /**
     * Asks the type whether this item, together with the given items, may be deleted recursively.
     * The verdict object carries a message only when deletion is refused.
     */
    public RecursiveDeleteVerdict okForRecursiveDelete(IMANComponentItem[] items) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.okForRecursiveDelete");
            Journal.parameterIn(items);
            Journal.endParameter();
        }
        RecursiveDeleteVerdict ok = null;
        ok = ((IMANComponentItemType)componentType).okForRecursiveDelete(this, items);
        if (Journal.assertActive()) {
            Journal.returnValue("Verdict: ", ok.verdict());
            // The reason is traced only for a refusal, because RecursiveDeleteVerdict keeps a
            // message only when its verdict is false.
            if (!ok.verdict()) 
                Journal.returnValue("Reason: ", ok.msg());
            Journal.endMethod();
        }
        return ok;
    }

    public IMANComponentItemRevision[] getReleasedItemRevisions() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.getReleasedItemRevisions");
            Journal.endParameter();
        }
        IMANComponentItemRevision[] revisions = null;
        revisions = ((IMANComponentItemType)componentType).getReleasedItemRevisions(this);
        if (Journal.assertActive()) {
            Journal.returnValue("Released ItemRevisions", revisions);
            Journal.endMethod();
        }
        return revisions;
    }

    public IMANComponentItemRevision[] getWorkingItemRevisions() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.getWorkingItemRevisions");
            Journal.endParameter();
        }
        IMANComponentItemRevision[] revisions = null;
        revisions = ((IMANComponentItemType)componentType).getWorkingItemRevisions(this);
        if (Journal.assertActive()) {
            Journal.returnValue("Working ItemRevisions", revisions);
            Journal.endMethod();
        }
        return revisions;
    }

    public String getNewID() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.getNewID");
            Journal.endParameter();
        }
        String ID = null;
        ID = ((IMANComponentItemType)componentType).getNewID(this);
        if (Journal.assertActive()) {
            Journal.returnValue("New ID", ID);
            Journal.endMethod();
        }
        return ID;
    }

    /**
     * The answer comes entirely from the component type for this item and the proposed ID. The
     * initial true is overwritten before it is ever read.
     */
    public boolean isNewIDModifiable(String newID) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.isNewIDModifiable");
            Journal.parameterIn(newID);
            Journal.endParameter();
        }
        boolean verdict = true;
        verdict = ((IMANComponentItemType)componentType).isNewIDModifiable(this, newID);
        if (Journal.assertActive()) {
            Journal.returnValue("Verdict", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Passes the new ID, new revision and info text to the type, which produces the returned
     * revision. getNewID, getNewRev and the two isNew...Modifiable checks ask the same type about
     * these values.
     */
    public IMANComponentItemRevision revise(String newID, String newRev, String info) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.revise");
            Journal.parameterIn(newID);
            Journal.parameterIn(newRev);
            Journal.parameterIn(info);
            Journal.endParameter();
        }
        IMANComponentItemRevision revision = null;
        revision = ((IMANComponentItemType)componentType).revise(this, newID, newRev, info);
        if (Journal.assertActive()) {
            Journal.returnValue("Revision", revision);
            Journal.endMethod();
        }
        return revision;
    }

    public String getNewRev() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.getNewRev");
            Journal.endParameter();
        }
        String newRev = null;
        newRev = ((IMANComponentItemType)componentType).getNewRev(this);
        if (Journal.assertActive()) {
            Journal.returnValue("NewRev", newRev);
            Journal.endMethod();
        }
        return newRev;
    }

    public boolean isNewRevModifiable(String newRev) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.isNewRevModifiable");
            Journal.parameterIn(newRev);
            Journal.endParameter();
        }
        boolean verdict = true;
        verdict = ((IMANComponentItemType)componentType).isNewRevModifiable(this, newRev);
        if (Journal.assertActive()) {
            Journal.returnValue("Verdict", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    public boolean isNeverUsedRelation(IMANComponentItem component) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.isNeverUsedRelation");
            Journal.parameterIn(component);
            Journal.endParameter();
        }
        boolean isRelation = true;
        isRelation = ((IMANComponentItemType)componentType).isNeverUsedRelation(this, component);
        if (Journal.assertActive()) {
            Journal.returnValue("Is Never Used Relation", isRelation);
            Journal.endMethod();
        }
        return isRelation;
    }

    /**
     * Returns true unconditionally, for every item.
     */
    public boolean isWhereUsedValid() {
        return true;
    }

    /**
     * Same as the two-argument form with a null target, meaning no filter. The latest revision is
     * fetched through getLatestItemRevision, so that call is traced too when the Journal is
     * active.
     */
    public IMANComponent[] whereUsed(short levels) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.whereUsed");
            Journal.parameterIn(levels);
            Journal.endParameter();
        }
        // Requires the item to have a latest revision; a null result from getLatestItemRevision
        // raises NullPointerException here.
        IMANComponent[] components = getLatestItemRevision().whereUsed(levels, null);
        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponents", components);
            Journal.endMethod();
        }
        return components;
    }

/**
 * Return Where Used tree of the latest revision of this item.
 * 
 * @param levels
 *            number of levels to search.
 * @param target
 *            Optionally, filter results by target component. If
 *            <tt>null</tt>, no filter will apply.
 *            
 * @return An array of {@link com.velnerix.iman.kernel.IMANComponent}
 * 
 * @throws IMANException
 */
    public IMANComponent[] whereUsed(short levels, IMANComponent target) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.whereUsed");
            Journal.parameterIn(levels);
            Journal.parameterIn(target);
            Journal.endParameter();
        }
        IMANComponent[] components = getLatestItemRevision().whereUsed(levels, target);
        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponents", components);
            Journal.endMethod();
        }
        return components;
    }

    /**
     * The first call asks the component type and stores the answer, wrapped by toBoolean. Every
     * later call returns the stored value without asking the type again.
     */
    public boolean isVi() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.isVi");
        }
        if (isViCache == null) {
            isViCache = toBoolean(((IMANComponentItemType)componentType).isVi(this));
        }
        boolean isVi = isViCache.booleanValue();
        if (Journal.assertActive()) {
            Journal.returnValue("Is VI: ", isVi);
            Journal.endMethod();
        }
        return isVi;
    }

    /**
     * The preference is read on every call, before tracing starts. The special path runs only when
     * the preference equals "TRUE", ignoring case, and the name is valid for the type and equals
     * "object_string". A missing preference (null) counts as false.
     */
    public String getProperty(String propName) throws IMANException{
    	
    	IMANPreferenceService preferenceService = session.getPreferenceService();
    	String bForce = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "PortalForceHebrewLeftToRight");
    	boolean flipSides = false;
    	
    	
    	if ((bForce!=null)&&(bForce.equalsIgnoreCase("TRUE"))) { flipSides=true; }
    	

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponent.getProperty");
            Journal.parameterIn(propName);
            Journal.endParameter();
        }
        String returnValue = null;

        if ((flipSides)&&(componentType.isValidPropertyName(propName)&&(propName!=null)&&(propName.equals("object_string")))) {
            
        	String format;
			try {
				// The separator placed between the item ID and the name comes from this
				// preference.
				format = preferenceService.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatObjSeparatorPref");				
			
				// These are nested calls to this same method. The names differ from
				// "object_string", so each one takes the superclass branch, though each reads the
				// preference again.
				String item_id = this.getProperty("item_id");
				String object_name = this.getProperty("object_name");
				
				// If either part is null or empty, the composed form is skipped and the superclass
				// value is returned directly, without the final swap.
				if ((item_id == null) || (object_name == null) ||
						(item_id.length() == 0) || (object_name.length() == 0) ){
					returnValue = super.getProperty(propName);
					return returnValue;
				}
				
				// if format is broken - default to the superclass version
				if ((format == null) ||(format.length() == 0) ) {
					returnValue = super.getProperty(propName);
					return returnValue;
				}
				
				
				// prefix each part with a left-to-right mark
				String b = '\u200E'+item_id;
				String s = '\u200E'+format;
				String a = '\u200E'+object_name;
				
				returnValue = b+s+a;
			} catch (Exception ex) {
				// just use the super
				returnValue = super.getProperty(propName);
				// Any exception, including an IMANException from the nested getProperty calls or
				// the preference lookup, falls back to the superclass value, returned directly.
				return returnValue;
			}

        	// Only the composed value reaches updateProperty. Each fallback above returns before
        	// this point.
        	updateProperty(propName, returnValue);
            // These debug lines print only when the named Debug keys are switched on. The second
            // line shows a null value as the text "null".
            if (Debug.isOn("cache,property,getproperty,toString")) {
                Debug.printlnUp("IMANComponent " + this + " prop [" + propName + "] value is [" + returnValue + "]");
            }
            if (Debug.isOn("cache,property,getproperty")) {
                Debug.printlnUp("property [" + propName + "] value is [" + (returnValue == null ? "null" : returnValue) + "] for " + this.getClass().getName() + " object " + this);
            }
        } else {
        	returnValue = super.getProperty(propName);
        }

        // Both the composed value and the value from the superclass branch pass through
        // StringHelper.swap before being returned.
        returnValue = StringHelper.swap(returnValue, null, "");
        if (Journal.assertActive()) {
            Journal.returnValue("property", returnValue);
            Journal.endMethod();
        }
        return returnValue;
    }

    /**
     * Hands the lookup to the type; the trace labels the result as the stored option set.
     */
    public IMANComponent getSos() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.getSos");
        }
        IMANComponent sos = null;
        sos = ((IMANComponentItemType)componentType).getSos(this);
        if (Journal.assertActive()) {
            Journal.returnValue("Stored option set: ", sos);
            Journal.endMethod();
        }
        return sos;
    }

    /**
     * The type resolves the generic component as an item revision for this item.
     */
    public IMANComponentItemRevision getGenericComponent() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.getGenericComponent");
        }
        IMANComponentItemRevision component = null;
        component = ((IMANComponentItemType)componentType).getGenericComponent(this);
        if (Journal.assertActive()) {
            Journal.returnValue("Generic component: ", component);
            Journal.endMethod();
        }
        return component;
    }

    /**
     * The verdict comes from the type. The false initializer is always overwritten.
     */
    public boolean isLinkedToGeneric() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.isLinkedToGeneric");
        }
        boolean verdict = false;
        verdict = ((IMANComponentItemType)componentType).isLinkedToGeneric(this);
        if (Journal.assertActive()) {
            Journal.returnValue("Is linked: ", verdict);
            Journal.endMethod();
        }
        return verdict;
    }

    /**
     * Performs the unlink through the type; nothing is returned or cached here.
     */
    public void unlinkFromGeneric() throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItem.unlinkFromGeneric");
        }
        ((IMANComponentItemType)componentType).unlinkFromGeneric(this);
        if (Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Returns the shared Boolean constants rather than new objects.
     */
    private Boolean toBoolean(boolean b) {
        return (b ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Result of okForRecursiveDelete: a yes/no verdict plus a message. The constructor is
     * package-private, so only code in com.velnerix.iman.kernel can create one.
     */
    public static class RecursiveDeleteVerdict {
        private boolean m_verdict;
        private String m_msg;

        public boolean verdict() {
            return m_verdict;
        }

        public String msg() {
            return m_msg;
        }

        /**
         * The message is stored only when the verdict is false. With a true verdict, msg() returns
         * null whatever text was passed in.
         */
        RecursiveDeleteVerdict(boolean verdict, String msg) {
            m_verdict = verdict;
            if (!m_verdict)
                m_msg = msg;
        }
    }
}
