package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.StringHelper;
import com.velnerix.util.log.Debug;

import java.io.File;

/**
 * The Item Revision component interface. Provides access to the operations
 * associated with a data revision object.
 */
public class IMANComponentItemRevision extends IMANComponent
{
    /**
     * Values for the searchCriterion argument of whereUsed: all parents, precise parents, or
     * parents under the configured revision rule.
     */
    public static final short WHERE_USED_ALL = 0;
    public static final short WHERE_USED_PRECISE = 1;
    public static final short WHERE_USED_CONFIGURED = 2;
    /**
     * Property holding the owning item; getItem follows it with getRelatedComponent and casts the
     * result to IMANComponentItem.
     */
    public static final String PROP_ITEM = "items_tag";

    /**
    * Is where used valid for this component?
    *
    * @return true if the where used is valid.
    */
    public boolean isWhereUsedValid( )
    {
        return true;
    }

    /**
     * Return a list of IMANComponents representing the parents that have
     * this component as a child, filtered by the given where-used criterion.
     */
    public IMANComponent[] whereUsed( short searchCriterion ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.whereUsed");
            Journal.parameterIn(searchCriterion);
            Journal.endParameter();
        }
        // A null window lets the type stub apply its default context; journaling here wraps the
        // nested entry of the two-argument overload.
        IMANComponent[] retValue = whereUsed(searchCriterion,null);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponents", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    public IMANComponent[] whereUsed(  short searchCriterion,
                                        IMANComponent window ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.whereUsed");
            Journal.parameterIn(searchCriterion);
            Journal.parameterIn(window);
            Journal.endParameter();
        }
        // Every operation in this class casts componentType to IMANComponentItemRevisionType, so
        // the component must have been built with that type.
        IMANComponent[] retValue = ((IMANComponentItemRevisionType)componentType).whereUsed(this,searchCriterion,window);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponents", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    /**
     *  Return the number of where-used references this Item Revision
     */
    public int getWhereUsedCount() throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.getWhereUsedCount");
            Journal.endParameter();
        }
        int retValue = ((IMANComponentItemRevisionType)componentType).getWhereUsedCount(this);
        if (Journal.assertActive())
        {
            Journal.returnValue("Where-Used count", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    /**
    * Returns the item associated with this item revision.
    * @return an IMANComponentItem object.
    */
    public IMANComponentItem getItem( ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.getItem");
            Journal.endParameter();
        }
        IMANComponentItem retValue = (IMANComponentItem)getRelatedComponent(
            PROP_ITEM);
        if (Journal.assertActive())
        {
            Journal.returnValue("Item", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    /**
     * SaveAs this ItemRevision to a new revision.
     */
    public IMANComponentItemRevision saveAs (
        String new_rev
        ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.saveAs");
            Journal.parameterIn(new_rev);
            Journal.endParameter();
        }
        IMANComponentItemRevision retValue =
            ((IMANComponentItemRevisionType)componentType).saveAs(this, new_rev);
        //The new revision is added to the even though it is installed
        // asynchronous to the server. Any revision change on an Item will
        // always corrupt the Item's Revisions list. So, the list is cleared
        // and there by the next call to getChildren will re-populate the
        // Revision list with the Item Revision created
        IMANComponentItem item = getItem();
        item.clearChildrenCache();
        // The event is fired only after the cache is cleared, so listeners that read the children
        // get the refetched list, not the stale one.
        item.fireComponentChangeEvent();
        if (Journal.assertActive())
        {
            Journal.returnValue("saveAs ItemRevision", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    public IMANComponentItemRevision saveAs (
                String item_id, String name, String item_rev_id,
                boolean copy_related,
                DeepCopyInfo[] deepcopyinfo
    ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.saveAs");
            Journal.parameterIn(item_id);
            Journal.parameterIn(name);
            Journal.parameterIn(item_rev_id);
            Journal.parameterIn(copy_related);
            Journal.parameterIn(deepcopyinfo);
            Journal.endParameter();
        }
        IMANComponentItemRevision retValue =
            ((IMANComponentItemRevisionType)componentType).saveAs(
                this, item_id, name, item_rev_id, copy_related,
                deepcopyinfo);
        //The new revision is added to the even though it is installed
        // asynchronous to the server. Any revision change on an Item will
        // always corrupt the Item's Revisions list. So, the list is cleared
        // and there by the next call to getChildren will re-populate the
        // Revision list with the Item Revision created
        IMANComponentItem item = getItem();
        item.clearChildrenCache();
        // Unlike the single-argument saveAs, this overload also drops the item's cached
        // "revision_list" property, because the new revision changes that list as well.
        item.clearCache( "revision_list" );
        item.fireComponentChangeEvent();
        if (Journal.assertActive())
        {
            Journal.returnValue("saveAs ItemRevision", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    public IMANComponentItemRevision saveAs (
                String item_id, String name, String item_rev_id,
                boolean copy_related,
                DeepCopyInfo[] deepcopyinfo,
                IMANComponentForm form
    ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.saveAs");
            Journal.parameterIn(item_id);
            Journal.parameterIn(name);
            Journal.parameterIn(item_rev_id);
            Journal.parameterIn(copy_related);
            Journal.parameterIn(deepcopyinfo);
            Journal.endParameter();
        }
        IMANComponentItemRevision retValue =
            ((IMANComponentItemRevisionType)componentType).saveAs(
                this, item_id, name, item_rev_id, copy_related,
                deepcopyinfo,form);
        // Same refresh as the overload above: clear the children and "revision_list" caches of
        // this revision's item, then notify listeners.
        IMANComponentItem item = getItem();
        item.clearChildrenCache();
        item.clearCache( "revision_list" );
        item.fireComponentChangeEvent();
        if (Journal.assertActive())
        {
            Journal.returnValue("saveAs ItemRevision", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    public IMANComponentItem saveAsItem (
                String item_id, String name, String item_rev_id,
                String newType,
                boolean copy_related,
                DeepCopyInfo[] deepcopyinfo,
            IMANComponentForm form,
            IMANComponentForm masterForm
      ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.saveAsItem");
            Journal.parameterIn(item_id);
            Journal.parameterIn(name);
            Journal.parameterIn(item_rev_id);
            Journal.parameterIn(newType);
            Journal.parameterIn(copy_related);
            Journal.parameterIn(deepcopyinfo);
            Journal.parameterIn(form);
            Journal.parameterIn(masterForm);
            Journal.endParameter();
        }
        // Neither saveAsItem overload touches the caches of this revision's item, because the copy
        // is returned as a new item.
        IMANComponentItem retValue =
            ((IMANComponentItemRevisionType)componentType).saveAsItem(
                this, item_id, name, item_rev_id,newType,
                copy_related, deepcopyinfo,form,masterForm);
        if (Journal.assertActive())
        {
            Journal.returnValue("saveAs Item", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    public IMANComponentItem saveAsItem (
                String item_id, String name, String item_rev_id,
                String newType,
                boolean copy_related,
                DeepCopyInfo[] deepcopyinfo
      ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.saveAsItem");
            Journal.parameterIn(item_id);
            Journal.parameterIn(name);
            Journal.parameterIn(item_rev_id);
            Journal.parameterIn(newType);
            Journal.parameterIn(copy_related);
            Journal.parameterIn(deepcopyinfo);
            Journal.endParameter();
        }
        // Passing null for both form and masterForm reuses the full overload, so the journal shows
        // this entry wrapping a second saveAsItem entry.
        IMANComponentItem retValue = saveAsItem(item_id, name, item_rev_id,newType,
                                               copy_related, deepcopyinfo,null,null);
        if (Journal.assertActive())
        {
            Journal.returnValue("saveAs Item", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    /**
    * Return the EngineeringChange component related to this ItemRevision
    * If not found, null is returned.
    */
    public IMANComponentEngineeringChange getECComponent( ) throws IMANException
    {
    // Stays null unless this revision is of type "EngChange Revision" and the find call returns a
    // match.
    IMANComponentEngineeringChange ecComp = null;
    String ecIdProp = "item_id";
    String ecRevProp = "item_revision_id";

        if (this.getType().equals("EngChange Revision"))
        {
            IMANComponentEngineeringChangeType ecType = (IMANComponentEngineeringChangeType)session.getTypeComponent("EngineeringChange");

            // The id comes from the owning item and the revision id from this revision, for
            // example item "EC-01" with revision "A".
            ecComp = ecType.find(getItem().getProperty(ecIdProp), getProperty(ecRevProp));
        }
        return ecComp;
    }

    /**
    *   Check if this release is a baseline revision
    *
    *   @return true if this is a baseline revision
    */
    public boolean isBased( ) throws IMANException
    {
        // Unlike most methods here, the baseline queries that follow write nothing to the journal.
        return ((IMANComponentItemRevisionType)componentType).isBased(this);
    }

    /**
    *   Return the release revision this baseline was made from
    *   or null if none
    *
    *   @return a IMANComponentItemRevision or null if none.
    */
    public IMANComponentItemRevision basedOn( ) throws IMANException
    {
        return ((IMANComponentItemRevisionType)componentType).basedOn(this);
    }

    /**
     * Create a baseline revision from this revision object.
     *
     * @param  baseRev           the revision to base the baseline on
     * @param  formName          The new item name
     * @param  formId            The new item id
     * @param  formType          The new item type
     * @param  baselineRelation  The relationType to put between them
     */
    public IMANComponentItemRevision createBaseline(
        String baseRev,
        String formName,
        String formId,
        String formType,
        String baselineRelation
        ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.createBaseline");
            Journal.parameterIn(baseRev);
            Journal.parameterIn(formName);
            Journal.parameterIn(formId);
            Journal.parameterIn(formType);
            Journal.parameterIn(baselineRelation);
            Journal.endParameter();
        }
        IMANComponentItemRevision retValue =
            ((IMANComponentItemRevisionType)componentType).createBaseline(this, baseRev, formName, formId, formType, baselineRelation);
        if (Journal.assertActive())
        {
            Journal.returnValue("Baseline Revision", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    public File mockCreateBaseline( String name) throws IMANException
    {
        File retValue = null;
        try
        {
            retValue =  ((IMANComponentItemRevisionType)componentType).mockCreateBaseline(this,name);
          }
          catch( Exception e )
          {
            // Any failure is wrapped, including an IMANException from the stub, which ends up as
            // the cause of a new IMANException.
            throw new IMANException(e);
        }

        return retValue;
    }


    /**
    *   Return the base rev this baseline was made from
    *   or null if none
    *
    *   @return a IMANComponentItemRevision or null if none.
    */
    public IMANComponentItemRevision findBaseRev( ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.findBaseRev");
            Journal.endParameter();
        }
        IMANComponentItemRevision retValue =
            ((IMANComponentItemRevisionType)componentType).findBaseRev(this);
        if (Journal.assertActive())
        {
            Journal.returnValue("Base Revision", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    /**
    *   Return a list of baselines for the base rev.
         * Specify a baseline type to find only baselines
         * of that type.
    *
    *   @return array containing baseline item revisions
    */
    public IMANComponentItemRevision[] listBaselineRevs(
        String baselineType
        ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.listBaselineRevs");
            Journal.parameterIn(baselineType);
            Journal.endParameter();
        }
        IMANComponentItemRevision[] retValue =
            ((IMANComponentItemRevisionType)componentType).listBaselineRevs(this, baselineType);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponents", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    /**
     * SaveAs this ItemRevision to a new item revision (new item).
     */
    public IMANComponentItem saveAsItem (
        String item_id,
        String name
        ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.saveAsItem");
            Journal.parameterIn(item_id);
            Journal.parameterIn(name);
            Journal.endParameter();
        }
        IMANComponentItem retValue =
            ((IMANComponentItemRevisionType)componentType).saveAsItem(this, item_id, name);
        if (Journal.assertActive())
        {
            Journal.returnValue("saveAs Item", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    /**
     * Return the new revision id derived from the given revision id.
     */
    public String getNewRevAlt(
        String oldRev
        ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.getNewRevAlt");
            Journal.parameterIn(oldRev);
            Journal.endParameter();
        }
        String retValue =
            ((IMANComponentItemRevisionType)componentType).getNewRevAlt(this, oldRev);
        if (Journal.assertActive())
        {
            Journal.returnValue("NewRev", retValue);
            Journal.endMethod();
        }
        return retValue;
    }

    /**
    *   Invoke the proper method from the componentTypeStub
    *
    *   @return the copied item revision
    */
    public IMANComponentItemRevision copyRecursively( IMANComponentBOMWindow wind,
                                          IMANComponentBOMWindow copyWindow,
                                          String itemId,
                                          String baseName,
                                          String oldBVRUid,
                                          String newDesignUid,
                                          String newDesignRev ) throws IMANException
        {

        return ((IMANComponentItemRevisionType)componentType).copyRecursively(this,wind,copyWindow,itemId,baseName,oldBVRUid,newDesignUid,newDesignRev);
        }


        /**
     * Create a baseline revision from this revision object using the
     * specified IMANComponentBOMWindow.
     *
         * @param  wind              the bom window to baseline
     * @param  baseRev           the revision to base the baseline on
     * @param  formName          The new item name
     * @param  formId            The new item id
     * @param  formType          The new item type
     * @param  baselineRelation  The relationType to put between them
     */
    public IMANComponentItemRevision createICBaseline(
                IMANComponentBOMWindow wind,
        String baseRev,
        String formName,
        String formId,
        String formType,
        String baselineRelation
        ) throws IMANException
    {
        return ((IMANComponentItemRevisionType)componentType).createICBaseline(this, wind, baseRev, formName, formId, formType, baselineRelation);
    }


    /**
     * Find a revision of this revision's item
     *
     * @param  revisionID        the revision
     */
    public IMANComponentItemRevision findRevision(
        String revisionID
        ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.findRev");
            Journal.endParameter();
        }
        // The search uses the owning item's id, so it can return any revision of the same item,
        // including this one.
        String itemId = this.getItem().getProperty("item_id");
        IMANComponentItemRevision retValue =
            ((IMANComponentItemRevisionType)componentType).findRevision(itemId, revisionID);
        if (Journal.assertActive())
        {
            Journal.returnValue("Found Revision", retValue);
            Journal.endMethod();
        }
        return retValue;
    }


    /**
    * Return the OptionSets related using passed relationType
    *
    * @param rt the Relation Type
    *
    * @return a IMANComponent[]  Array of option set Revisions
    */
    public IMANComponent[] getStoredOptionSets( IMANComponentImanRelationType rt ) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentItemRevision.getStoredOptionSets");
            Journal.parameterIn(rt);
            Journal.endParameter();
        }

        IMANComponent[] ret = ((IMANComponentItemRevisionType)componentType).getStoredOptionSets( this, rt);

        if (Journal.assertActive())
        {
            Journal.returnValue("Stored option sets: ", ret);
            Journal.endMethod();
        }

        return ret;
    }

    /**
     * Method to return component properties, includes special processing to
     * attach a BiDi left-to-right mark to the parts of "object_string".
     *
     * @param tag the property tag.
     * @return the property value as a String, an empty string (not null) if the
     * property value has not been set.
     * @exception IMANException if the property cannot be read.
     */
    @Override
    public String getProperty(String tag) throws IMANException {

        // Whether the Hebrew-left-to-right preference is TRUE
        IMANPreferenceService prefService = session.getPreferenceService();
        // Read on every call, for every tag, before the tag is checked; the comparison below
        // ignores case, so "true" and "True" also enable it.
        String portalForceHebrewLeftToRight = prefService.getString(IMANPreferenceService.IMAN_preference_all, "PortalForceHebrewLeftToRight");
        boolean isPortalForceHebrewLeftToRight = portalForceHebrewLeftToRight.equalsIgnoreCase("TRUE");

    	if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponent.getProperty");
            Journal.parameterIn(tag);
            Journal.endParameter();
        }

        String propertyValue = null;
        // Special handling needs the preference on and a tag the type recognises; every other case
        // falls through to the plain lookup at the end.
        if(isPortalForceHebrewLeftToRight && componentType.isValidPropertyName(tag) && tag != null) {
        	// Only "object_string" is rebuilt; other valid tags skip this block and reach
        	// super.getProperty.
        	if(tag != null && tag.equals("object_string")) {

                // Build object_string from the item id, revision id and object name,
                // using the FLColumnCatIVFSeparatorPref and FLColumnCatObjSeparatorPref separators
            	String catIVFSep = "";
            	String catObjSep = "";

            try {
                // Both separators come from the preference service, so an empty or missing
                // separator falls back to the server-formatted value.
                catIVFSep = prefService.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatIVFSeparatorPref");
                catObjSep = prefService.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatObjSeparatorPref");

                // Error Case check for NULL values
                String item_id = this.getItem().getProperty("item_id");
	            String item_rev_id = this.getProperty("item_revision_id");
	            String object_name = this.getProperty("object_name");

	            // If any of the three parts or the two separators is null or empty, the server
	            // value is returned unchanged and nothing is rewritten.
	            if(item_id == null || item_rev_id == null || object_name == null || item_id.length() == 0 || item_rev_id.length() == 0 || object_name.length() == 0
	              ||catIVFSep == null || catObjSep == null || catIVFSep.length() == 0 || catObjSep.length() == 0)
	            	return endGetProperty(super.getProperty(tag));

	            // prefix each of the 5 values with a left-to-right mark
	            item_id = "\u200E" + item_id;
	            catIVFSep = "\u200E" + catIVFSep;
	            item_rev_id = "\u200E" + item_rev_id;
	            catObjSep = "\u200E" + catObjSep;
	            object_name = "\u200E" + object_name;

	            // Example: item id "000123", separator "/", revision "A", separator "-", name
	            // "Bracket" give LRM000123 LRM/ LRMA LRM- LRMBracket, with each LRM being U+200E
	            // and no spaces in the result.
	            StringBuffer sb = new StringBuffer();
	            // object_string format: item_id<CatIVFSeparator>item_rev_id<CatObjSeparator>object_name
	            sb.append(item_id).append(catIVFSep).append(item_rev_id).append(catObjSep).append(object_name);
	            propertyValue = sb.toString();


            } catch (Exception ex) {
            	// A failure while reading preferences or properties, or while looking up the item,
            	// yields the unmodified server value instead of an exception.
            	return endGetProperty(super.getProperty(tag));
            }


            // The built value is stored on the component through updateProperty before the debug
            // output and the return.
            this.updateProperty(tag, propertyValue);
                if (Debug.isOn("cache,property,getproperty,toString"))
                {
                    Debug.printlnUp("IMANComponent " + this + " prop [" + tag + "] value is [" + propertyValue + "]");
                }

                if (Debug.isOn("cache,property,getproperty"))
                {
                    Debug.printlnUp("property [" + tag + "] value is [" +
                                    (propertyValue == null ? "null" : propertyValue) +
                                    "] for " + this.getClass().getName() + " object " + this);
                }

            propertyValue = StringHelper.swap(propertyValue, null, "");
            if (Journal.assertActive())
            {
                Journal.returnValue("property", propertyValue);
                Journal.endMethod();
            }
            return propertyValue;
        }
    }
        // Reached when the preference is off, the tag is not valid for the type, or the tag is not
        // "object_string"; the journal's call line is closed as on the path above.
        propertyValue = super.getProperty(tag);
        if (Journal.assertActive())
        {
            Journal.returnValue("property", propertyValue);
            Journal.endMethod();
        }
        return propertyValue;

    }

    private String endGetProperty(String value)
    {
        if (Journal.assertActive())
        {
            Journal.returnValue("property", value);
            Journal.endMethod();
        }
        return value;
    }

}
