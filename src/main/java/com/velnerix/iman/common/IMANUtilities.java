/*
 * Looks up type names, saved queries and product data through an IMANSession and its preference
 * and RDV services. The product checks, isProductItem and getProductContextString, both read
 * preferences that name composite properties, fetch those properties through the RDV service, then
 * compare or join the values. getProducts, getProductContexts and getAllContextRevisions build on
 * those two checks to filter components or an item's revision_list. Most methods swallow
 * IMANException and return null, and the array-returning methods return null rather than an empty
 * array when nothing matches.
 */
package com.velnerix.iman.common;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANRDVService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Utilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Utility class containing various methods to get Type List, perform
 * a query and other IMAN stuffs.
*/

public class IMANUtilities
{
    /**
     * Relation name that getContextArchitecture passes to getRelatedComponents on a revision.
     */
    public static String ARCHITECTURE_RELATION = "TC_Generic_Architecture";
    
    /**
     * Returns the type names of the passed type.
     */
    public static String[] getTypeNames(IMANSession session, String strParent)
    {
        String aStringArray[] = null;
        // A null, empty or whitespace-only parent gives null without touching the session.
        if (strParent != null && strParent.trim().length() > 0)
        {
            try
            {
                aStringArray = session.getTypeComponent(strParent).getTypeNames();
            }
            
            catch (Exception ex)
            {
                // Any failure, including an unknown type name, is only printed, so the caller gets
                // null.
                ex.printStackTrace();
            };
        }
        
        return aStringArray;
    }
    
    /**
     * This function returns a list of Types derived from the parent passed.
     * 
     * @throws IMANException
     */
    public static String[] getDisplayableTypeNames(IMANSession session,
            String strParent) throws IMANException
    {
        String aStringArray[] = null;
        if (strParent != null && strParent.trim().length() > 0)
        {
            // get the types whose subclasses are listed
            String prefs[] = session.getPreferenceService().getStringArray(
                    IMANPreferenceService.IMAN_preference_site,
                    "TYPE_DISPLAY_RULES_list_types_of_subclasses");
            // Becomes true only when strParent exactly matches an entry of the site-level
            // preference list; that flag then decides what getDisplayableTypeNames on the type
            // component returns.
            boolean listAllDervied = false;
            if (prefs != null)
            {
                for (int i = 0; i < prefs.length; i++)
                {
                    if (prefs[i].equals(strParent))
                    {
                        listAllDervied = true;
                        break;
                    }
                }
            }
            // Unlike getTypeNames, an IMANException from this lookup propagates to the caller.
            aStringArray = session.getTypeComponent(strParent)
                    .getDisplayableTypeNames(listAllDervied);
        }
        return aStringArray;
    }
    
    /**
     * Determines if passed in Item is a "Product" type or not
     */
    public static boolean isProductItem(IMANComponentItem componentitem)
            throws IMANException
    {
        boolean result = false;
        // A null item throws rather than returning false, so callers such as getProducts must
        // catch IMANException.
        if (null == componentitem)
        {
            throw new IMANException("Empty Item Passed.");
        }
        
        IMANPreferenceService pservice = componentitem.getIMANSession()
                .getPreferenceService();
        // The preference lists the property names to test; each name also keys a second
        // preference, "PortalDesignContextProductItemProperties.<name>", that holds the expected
        // value.
        String[] prodprops = pservice.getStringArray(
                IMANPreferenceService.IMAN_preference_all,
                "PortalDesignContextProductItemProperties");
        
        IMANRDVService service = componentitem.getIMANSession().getRDVService();
        if (null != service)
        {
            // Values come back by position, so itemprodstr[i] is matched against the expected
            // value for prodprops[i].
            String[] itemprodstr = service.askCompositeProperties(componentitem,
                    prodprops);
            
            if (null != itemprodstr && itemprodstr.length > 0)
            {
                for (int i = 0; i < itemprodstr.length; i++)
                {
                    String preferredValue = pservice.getString(
                            IMANPreferenceService.IMAN_preference_all,
                            "PortalDesignContextProductItemProperties."
                                    + prodprops[i], null);
                    // Every property must match; e.g. names {a, b}, values {x, y}, expected a=x,
                    // b=z gives true for a and then returns false at b. With no RDV service or no
                    // values the method returns false.
                    if (itemprodstr[i].equals(preferredValue))
                    {
                        // found
                        result = true;
                    } else
                    {
                        // not a product, just return
                        return false;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Returns an array of those components in the arrayOfComponents which are
     * of Type "Product"
     */
    public static IMANComponent[] getProducts(
            IMANComponent arrayOfComponents[])
    {
        // A set, so components that collapse to the same item (e.g. two revisions of one item) are
        // added once, as judged by equals and hashCode.
        HashSet products = new HashSet();
        if (arrayOfComponents != null)
        {
            // for each component check if it is a product.
            for (int i = 0; i < arrayOfComponents.length; i++)
            {
                try
                {
                    // if revision - get the item
                    IMANComponent currentcomponent = arrayOfComponents[i];
                    if (currentcomponent instanceof IMANComponentItemRevision)
                    {
                        // Revisions are replaced by their owning item, so the result holds items,
                        // not the revisions passed in.
                        currentcomponent = ((IMANComponentItemRevision) currentcomponent)
                                .getItem();
                    }
                    
                    // if component is of type item - is ProductItem
                    if (currentcomponent instanceof IMANComponentItem
                            && isProductItem((IMANComponentItem) currentcomponent))
                    {
                        products.add(currentcomponent);
                    }
                }
                
                catch (IMANException ex)
                {
                    // donothing
                }
            }
        }
        
        // Returns null instead of an empty array when no product is found; the order of the
        // returned array follows the HashSet, not the input.
        if (products.isEmpty())
        {
            return null;
        } else
        {
            IMANComponent[] productarray = new IMANComponent[products.size()];
            return (IMANComponent[]) products.toArray(productarray);
        }
    }
    
    /**
     * Get Products Query
     */
    public static IMANComponentQuery getProductQuery(IMANSession session)
    {
        IMANComponentQuery aiFComponentQuery = null;
        
        if (session == null)
            return null;
        
        try
        {
            String queryString;
            String prodQueryName = "PortalDesignContextProductItemQuery";
            // Fallback query name used when the preference is not set.
            String prodQueryDefVal = "Item Revision...";
            
            IMANPreferenceService service = session.getPreferenceService();
            queryString = service.getString(
                    IMANPreferenceService.IMAN_preference_all, prodQueryName,
                    prodQueryDefVal);
            
            // Queries are found by name on the "ImanQuery" type component; getQuery uses the same
            // lookup with a caller-supplied name.
            IMANComponentQueryType querytype = (IMANComponentQueryType) session
                    .getTypeComponent("ImanQuery");
            
            aiFComponentQuery = (IMANComponentQuery) querytype.find(queryString);
        }
        
        catch (IMANException exception)
        {
        }
        // Null when the session is null, the query is not found, or an IMANException occurred.
        return aiFComponentQuery;
    }
    
    /**
     * Get General Query
     */
    public static IMANComponentQuery getGeneralQuery(IMANSession session)
    {
        // Shorthand for getQuery with the query name "General...".
        return getQuery(session, "General...");
    }
    
    /**
     * Returns a Query.
     */
    public static IMANComponentQuery getQuery(IMANSession session,
            String queryString)
    {
        IMANComponentQuery aiFComponentQuery = null;
        
        if (session == null)
            return null;
        
        try
        {
            IMANComponentQueryType querytype = (IMANComponentQueryType) session
                    .getTypeComponent("ImanQuery");
            
            aiFComponentQuery = (IMANComponentQuery) querytype.find(queryString);
        }
        
        catch (IMANException exception)
        {
        }
        return aiFComponentQuery;
    }
    
    /**
     * This method returns an array of Revisions of the passed in Item that
     * have a Product Context string.
     */
    public static IMANComponentItemRevision[] getProductContexts(
            IMANComponentItem componentitem)
    {
        // Maps each qualifying revision to its context string; only the keys are used for the
        // result.
        Hashtable mappingtable = new Hashtable(1, 1.0f);
        
        try
        {
            if (null == componentitem)
            {
                return null;
            }
            
            // Walks every revision of the item and keeps those for which getProductContextString
            // yields a non-null string.
            IMANComponent[] components = componentitem
                    .getRelatedComponents("revision_list");
            
            for (int i = 0; i < components.length; i++)
            {
                String prodContextStr = null;
                
                if (components[i] instanceof IMANComponentItemRevision)
                {
                    IMANComponentItemRevision revision = (IMANComponentItemRevision) components[i];
                    prodContextStr = getProductContextString(revision);
                    
                    // The null check also matters because a Hashtable rejects null values.
                    if (prodContextStr != null)
                    {
                        mappingtable.put(revision, prodContextStr);
                    }
                }
            }
        }
        
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        
        // if table has items -- return else return null;
        if (mappingtable.isEmpty() == false)
        {
            // The array order comes from Hashtable key enumeration, not from revision_list order;
            // null is returned for a null item, an item with no qualifying revisions, or when an
            // exception stopped the scan before any revision was kept.
            IMANComponentItemRevision[] array = new IMANComponentItemRevision[mappingtable
                    .size()];
            
            int j = 0;
            for (Enumeration e = mappingtable.keys(); e.hasMoreElements();)
            {
                array[j++] = (IMANComponentItemRevision) e.nextElement();
            }
            return array;
        } else
        {
            return null;
        }
    }
    
    /**
     * This method returns the product context string. Product context string is
     * the concatenation of Product Specific attributes, interleaved with the
     * seperator ":".
     * 
     * @param itemRevision
     * @return ProductContextString
     */
    public static String getProductContextString(
            IMANComponentItemRevision itemRevision)
    {
        // Stays null if the base property yields nothing, in which case no other values are
        // appended.
        String resultStr = null;
        String seperator = ":";
        
        IMANSession session = itemRevision.getIMANSession();
        try
        {
            String prodPrefName = "PortalDesignContextProductContextProperties";
            // Property names whose values are appended after the base value.
            String[] names = session.getPreferenceService().getStringArray(
                    IMANPreferenceService.IMAN_preference_all, prodPrefName, null);
            // The same preference, read as a single string, names the base property whose value
            // starts the result.
            String contextBasePref = session.getPreferenceService().getString(
                    IMANPreferenceService.IMAN_preference_all,
                    "PortalDesignContextProductContextProperties");
            String cbp[] =
            { contextBasePref };
            
            String[] cbstr = session.getRDVService().askCompositeProperties(
                    itemRevision, cbp);
            if (null != cbstr && cbstr.length > 0)
            {
                resultStr = cbstr[0];
            }
            
            // Composite values for the names list, returned by position.
            String[] toto = session.getRDVService().askCompositeProperties(
                    itemRevision, names);
            if (resultStr != null && toto != null && toto.length > 0)
            {
                // Starts at index 1, so toto[0] is not appended; e.g. base "P1" and toto
                // {"a","b","c"} give "P1:b:c".
                for (int i = 1; i < toto.length; i++)
                {
                    resultStr += seperator + toto[i];
                }
            }
        }
        
        catch (IMANException ex)
        {
            ex.printStackTrace();
        }
        
        return resultStr;
    }
    
    // -----------------------------------------------------------------------
    // This is associated Architecture for the passed ItemRevision.
    // -----------------------------------------------------------------------
    public static IMANComponent[] getContextArchitecture(
            IMANComponentItemRevision itemrevision)
    {
        // Null when the revision has no such relation data or the lookup throws IMANException.
        IMANComponent[] result = null;
        try
        {
            result = itemrevision
                    .getRelatedComponents(ARCHITECTURE_RELATION);
        }
        
        catch (IMANException ex)
        {
            // nothing here
        }
        
        return result;
    }
    
    // -----------------------------------------------------------------------
    // Get all revision with same context. The object is either:
    // String - ProductContextString
    // IMANComponentItemRevision
    // If String is passed - item should be passed
    // -----------------------------------------------------------------------
    public static IMANComponentItemRevision[] getAllContextRevisions(
            Object contextobject, IMANComponentItem componentitem)
            throws IMANException
    {
        ArrayList result = new ArrayList();
        String contextStr = null;
        // Any other type, or null, leaves contextStr null and the method returns null.
        if (contextobject instanceof String)
        {
            contextStr = (String) contextobject;
        }
        
        else if (contextobject instanceof IMANComponentItemRevision)
        {
            contextStr = getProductContextString((IMANComponentItemRevision) contextobject);
            // When a revision is given without an item, its owning item supplies the revision list
            // to search.
            if (componentitem == null)
            {
                componentitem = ((IMANComponentItemRevision) contextobject)
                        .getItem();
            }
        }
        
        // Both a context string and an item are needed; a String context with a null item returns
        // null.
        if (contextStr != null && componentitem != null)
        {
            IMANComponent[] revList = componentitem
                    .getRelatedComponents("revision_list");
            if (revList != null)
            {
                for (int i = 0; i < revList.length; i++)
                {
                    // Each revision's context string is recomputed and compared with
                    // Utilities.isEqual.
                    String onContextStr = getProductContextString((IMANComponentItemRevision) revList[i]);
                    if (Utilities.isEqual(contextStr, onContextStr))
                    {
                        result.add(revList[i]);
                    }
                }
            }
        }
        
        // Null instead of an empty array when no revision shares the context.
        if (result.isEmpty())
        {
            return null;
        } else
        {
            IMANComponentItemRevision revisionlist[] = new IMANComponentItemRevision[result
                    .size()];
            return (IMANComponentItemRevision[]) result
                    .toArray(revisionlist);
        }
    }
}
