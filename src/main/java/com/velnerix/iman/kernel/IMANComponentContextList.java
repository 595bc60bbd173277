package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFComponentContextList;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 *  This class provides access to components and their associated contexts in the form of instances of {@link com.velnerix.aif.kernel.AIFComponentContext},
 *  arranged in a list, given an instance of
 *  {@link IMANComponentManager IMANComponentManager}.
 *
 */
public class IMANComponentContextList extends AbstractAIFComponentContextList
{
    /**
     * List of component UIDs.
     */
    protected String[] uidList = null;

    /**
     * List of UIDs for the types of the objects.  This list is parallel with uidList.
     */
    protected String[] typeUidList = null;

    /**
     * An associated context, typically a relation name.
     */
    protected String context = null;

    /** 
     * If the context is query results, this might be the query used to find the objects.  
     * Null unless you need it.
     */
    protected IMANComponentQuery queryComponent = null;

    /**
     * Constructs a list of IMANComponentContext instances.
     * @param componentManager Component Manager for the components.
     * @param parentComponent Parent of the IMANComponent.
     * @param uid_list A list of component uids.
     * @param type_uid_list A string array of object type unique ids.  This list is
     * parallel to uid_list.
     * @param context_list Context string list.  This list is parallel to uid_list and
     * may be null.  If it is not null, the list contains a relation.  For example, if
     * a form has a document relation, there will be a context string (relation name) for the
     * document objects.  A context string may also contain something simple like
     * "revision" for a workspace object.
     */
    protected IMANComponentContextList(IMANComponentManager componentManager, IMANComponent parentComponent, String[] uid_list, String[] type_uid_list, String[] context_list)
    {
        // A null uid_list gives a count of 0 and an empty array, so later length checks and
        // indexing never see null. type_uid_list is stored as given, so a null list still leads to a type lookup.
        super(componentManager, parentComponent, ((uid_list == null) ? 0 : uid_list.length), null, context_list);

        this.uidList = (uid_list == null) ? new String[0] : uid_list;
        this.typeUidList = type_uid_list;
    }

    /**
     * A convenience constructor.
     */
    protected IMANComponentContextList(IMANComponentManager componentManager, IMANComponent parentComponent, uidValueSeq_tHolder uidHolder, uidValueSeq_tHolder typeUidHolder, String[] referenceObjList)
    {
        // The count here is the raw sequence length, not the length of the converted array. If the
        // encoding is unsupported, the trace is printed and both uid arrays stay null.
        super(componentManager, parentComponent, uidHolder.value.length, null, referenceObjList);

        try
        {
            this.uidList = SequenceHelper.toUidArray(uidHolder, componentManager.getIMANSession().getServerEncodingName());
            this.typeUidList = SequenceHelper.toUidArray(typeUidHolder, componentManager.getIMANSession().getServerEncodingName());
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            Debug.printStackTrace(e);
        }
    }

    /**
     * A convenience constructor.
     */
    protected IMANComponentContextList(IMANComponentManager componentManager, IMANComponent parentComponent, uidSeqValue_uHolder uidHolder, uidSeqValue_uHolder typeUidHolder, String[] referenceObjList)
    {
        // The count follows referenceObjList, not the uid sequence, so referenceObjList must be
        // non-null.
        super(componentManager, parentComponent, referenceObjList.length, null, referenceObjList);

        try
        {
            this.uidList = SequenceHelper.toUidArray(uidHolder.value, componentManager.getIMANSession().getServerEncodingName());
            this.typeUidList = SequenceHelper.toUidArray(typeUidHolder.value, componentManager.getIMANSession().getServerEncodingName());
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            Debug.printStackTrace(e);
        }
    }

    /**
     * Constructs a list of IMANComponentContext instances given a list of unique uids, a list of
     * type unique uids and a context (e.g. "revision", relation name, etc.).  This list of unique
     * ids and list of type unique ids are parallel.
     *
     * @param componentManager Component Manager for the components.
     * @param parentComponent Component that will become the parent of the components.
     * @param uid_list A list of component uids.
     * @param type_uid_list A string array of object type unique ids.  This list is
     * parallel to uid_list.
     * @param context A contect description, typically a relation name string.
     */
    protected IMANComponentContextList(IMANComponentManager componentManager, IMANComponent parentComponent, String[] uid_list, String[] type_uid_list, String context)
    {
        // uid_list must be non-null here, because its length is read. Both arrays are stored as
        // given, without copying.
        super(componentManager, parentComponent, uid_list.length, null, null);

        this.uidList = uid_list;
        this.typeUidList = type_uid_list;
        this.context = context;
    }

    /**
     * A convenience constructor for query results.
     *
     * @param componentManager Component Manager for the components.
     * @param parentComponent Component that will become the parent of the components.
     * @param uid_list A list of component uids.
     * @param type_uid_list A string array of object type unique ids.  This list is
     * parallel to uid_list.
     * @param queryComponent The query object which found the results.
     * @param context A contect description, typically a relation name string.
     */
    protected IMANComponentContextList(IMANComponentManager componentManager, IMANComponent parentComponent, String[] uid_list, String[] type_uid_list, IMANComponentQuery queryComponent, String context)
    {
        super(componentManager, parentComponent, uid_list.length, null, null);

        this.uidList = uid_list;
        this.typeUidList = type_uid_list;
        this.context = context;
        this.queryComponent = queryComponent;
    }

    /**
     * A convenience constructor.
     */
    protected IMANComponentContextList(IMANComponentManager componentManager, IMANComponent parentComponent, uidValueSeq_tHolder uidHolder, uidValueSeq_tHolder typeUidHolder, String context)
    {
        super(componentManager, parentComponent, uidHolder.value.length, null, null);

        try
        {
            this.uidList = SequenceHelper.toUidArray(uidHolder, componentManager.getIMANSession().getServerEncodingName());
            this.typeUidList = SequenceHelper.toUidArray(typeUidHolder, componentManager.getIMANSession().getServerEncodingName());
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            Debug.printStackTrace(e);
        }
        this.context = context;
    }

    /**
     * A convenience constructor.
     */
    protected IMANComponentContextList(IMANComponentManager componentManager, IMANComponent parentComponent, uidSeqValue_uHolder uidHolder, uidSeqValue_uHolder typeUidHolder, String context)
    {
        // The superclass constructor has to run first, so the count comes from a static helper
        // that converts the holder once just to measure it, and the conversion runs again below.
        // If the encoding is unsupported, the count is 0.
        super(componentManager, parentComponent, getUidArrayLength(componentManager, uidHolder), null, null);

        try
        {
            this.uidList = SequenceHelper.toUidArray(uidHolder.value, componentManager.getIMANSession().getServerEncodingName());
            this.typeUidList = SequenceHelper.toUidArray(typeUidHolder.value, componentManager.getIMANSession().getServerEncodingName());
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            Debug.printStackTrace(e);
        }
        this.context = context;
    }

    /**
     * Returns the length of the an array of uids derived from holder.
     *
     * @param holder A holder of a uidSeqValue_t sequence struct.
     * @return the length of an array of uids derived from holder, or 0.
     */
    private static int getUidArrayLength(IMANComponentManager componentManager, uidSeqValue_uHolder holder)
    {
        // Stays 0 when the encoding is unsupported.
        int len = 0;
        try
        {
            String[] list = SequenceHelper.toUidArray(holder.value, componentManager.getIMANSession().getServerEncodingName());
            len = list.length;
        }
        catch (UnsupportedEncodingException e)
        {
            Debug.printStackTrace(e);
        }
        return len;
    }

    /**
     * Returns an IMANComponentContext instance given index.
     *
     * @param index Index of element containing component to return.
     * @return an IMANComponentContext instance pointing to the component and its associated context, or null if index is out of range.
     */
    public AIFComponentContext get(int index)
    {
        AIFComponentContext cc = null;
        IMANComponent imanComponent = null;

        String type_uid = IMANComponent.NULLUID;
        // Both start from the shared context. A per-element contextList overrides relationName
        // below, but display_name only changes once a lookup succeeds.
        String relationName = context;
        String display_name = context;

        // An out-of-range index returns null instead of throwing.
        if (index < listCount && index >= 0)
        {
            // Without type uids, the component is looked up with NULLUID as its type.
            if (typeUidList != null)
            {
                type_uid = typeUidList[index];
            }

            if (contextList != null)
            {
                relationName = (String) contextList[index];
            }

            try
            {
                imanComponent = ((IMANComponentManager) componentManager).getIMANComponentGivenUid(uidList[index], type_uid);

                if (relationName != null)
                {
                    IMANProperty relationProperty = null;      // relationName could be "revision", etc, so ignore these failures
                    try
                    {
                        relationProperty = ((IMANComponent) parentComponent).getIMANProperty(relationName);
                    }
                    catch (IMANException e)
                    {
                        relationProperty = null;
                    }
                    // If the parent has a property of that name, its descriptor's display name is
                    // used. Otherwise the name is translated through the session's text service.
                    if (relationProperty != null)
                    {
                        display_name = relationProperty.getDescriptor().getDisplayName();
                    }
                    else
                    {
                        display_name = imanComponent.getIMANSession().getTextService().getTextValue(relationName);
                    }
                }
            }
            catch (Exception e)
            {
                // On failure the display name falls back to the shared context, not to
                // relationName. The entry is still built, with a null component if the lookup
                // itself failed.
                display_name = context;
                Debug.printStackTrace(e);
            }
            cc = new AIFComponentContext(parentComponent, imanComponent, relationName, display_name);
        }
        return cc;
    }

    /**
     * Returns an array of ImanComponentContext instances given an inclusive index range.
     *
     * @param startIndex Starting inclusive range index.
     * @param endIndex Ending inclusive range index.
     * @return A List of IMANComponentContext instances pointing to the components and their associated contexts. The endIndex will be
     * adjusted to value of listCount serving the purpose of take into consideration the endIndex values which goes beyond listCount for cases
     * like example of get(0, Integer.MAX_VALUE). In case of no objects the list is empty.
     */
    public AIFComponentContext[] get(int startIndex, int endIndex)
    {
        Vector componentVector = new Vector();
        AIFComponentContext[] componentArray = null;
        String[] uidArray = null;
        String[] type_uid_Array = null;

        IMANComponent[] imanComponentArray = null;

        // Adjust the endIndex if necessary.
        if (endIndex > listCount - 1)
        {
            endIndex = listCount - 1;
        }

        IMANComponentManager componentManager = (IMANComponentManager) this.componentManager;
        // Clamping endIndex first keeps this subtraction in range. For example, get(0,
        // Integer.MAX_VALUE) with listCount 5 gives endIndex 4 and arrayLength 5, which takes the
        // whole-list branch. Only endIndex is clamped.
        int arrayLength = endIndex - startIndex + 1;

        // An empty range, such as listCount 0 or a start past the end, skips the loop and returns
        // an empty array, never null.
        if (arrayLength > 0)
        {
            // The whole list is passed as it is, without copying. Only a partial range needs the
            // sliced arrays built below.
            if (startIndex == 0 && endIndex == listCount - 1)
            {
                // Create an array of component objects.
                String[] tmpTypeUidList = null;
                if (typeUidList == null)
                {
                    tmpTypeUidList = getTypeUids(uidList);
                }
                else
                {
                    tmpTypeUidList = typeUidList;
                }
                imanComponentArray = componentManager.getAccessibleComponentsGivenUids(uidList, tmpTypeUidList);
            }
            else // if not all of them are used then base it on a range.
            {
                // Fill the arrays up to array length.
                uidArray = new String[arrayLength];
                type_uid_Array = new String[arrayLength];

                for (int index = 0; index < arrayLength; index++)
                {
                    uidArray[index] = uidList[startIndex + index];

                    if (typeUidList != null)
                    {
                        type_uid_Array[index] = typeUidList[startIndex + index];
                    }
                }

                // When no type uids were supplied, they are looked up for the slice only,
                // replacing the array of nulls filled above.
                if (typeUidList == null) // Get the type uids if necessary.
                {
                    type_uid_Array = getTypeUids(uidArray);
                }

                // Create an array of component objects.
                imanComponentArray = componentManager.getAccessibleComponentsGivenUids(uidArray, type_uid_Array);
            }

            // For each, add it to the componentVector.
            IMANTextService textService = null;
            for (int i = 0; i < imanComponentArray.length; i++)
            {
                // The context is matched by uid, not by position, so each component gets its own
                // context even when the returned array does not line up with uidList.
                String contextName = getContextName(startIndex + i, imanComponentArray[i].getUid());
                String displayName = contextName;
                // A null context leaves both the context name and the display name null.
                if (contextName != null)
                {
                    try
                    {
                        IMANProperty contextProperty = null;      // contextName could be "revision", etc, so ignore these failures
                        try
                        {
                            // Names such as "revision" are not properties of the parent, so this
                            // failure only means falling back to the text service.
                            contextProperty = ((IMANComponent) parentComponent).getIMANProperty(contextName);
                        }
                        catch (IMANException e)
                        {
                            contextProperty = null;
                        }
                        if (contextProperty != null)
                        {
                            displayName = contextProperty.getDescriptor().getDisplayName();
                        }
                        else
                        {
                            // The text service is fetched once per call and reused for the
                            // remaining components.
                            if (textService == null)
                            {
                                textService = imanComponentArray[i].getIMANSession().getTextService();
                            }
                            displayName = textService.getTextValue(contextName);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure while resolving the display name keeps the raw context name.
                        displayName = contextName;
                    }
                }
                componentVector.addElement(new AIFComponentContext(parentComponent, imanComponentArray[i], contextName, displayName));
            }
        }

        componentArray = new AIFComponentContext[componentVector.size()];
        componentArray = (AIFComponentContext[]) componentVector.toArray(componentArray);
        return componentArray;
    }

    /**
     * Returns a vector list of IMANComponent instances.  This method calls {@link IMANComponentManager#getAccessibleComponents IMANComponentManager.getAccessibleComponents}
     * to get component instances and populates the vector with them.
     *
     * @return a vector containing IMANComponent instances, or an empty vector.
     */
    public Vector toComponentVector()
    {
        IMANComponentManager componentManager = (IMANComponentManager) this.componentManager;
        IMANComponent[] components = null;
        String[] uid_array = null;
        String[] type_uid_array = null;

        String[] tmpTypeUidList = null;
        if (typeUidList == null)
        {
            tmpTypeUidList = getTypeUids(uidList);
        }
        else
        {
            tmpTypeUidList = typeUidList;
        }

        components = componentManager.getAccessibleComponents(uidList, tmpTypeUidList);

        int arrayLength = components.length;
        Vector componentVector = new Vector(arrayLength);

        for (int i = 0; i < arrayLength; i++)
        {
            componentVector.addElement(components[i]);
        }

        return componentVector;
    }

    /**
     * Returns an array of IMANComponent instances.  This method calls {@link IMANComponentManager#getAccessibleComponentsGivenUids IMANComponentManager.getAccessibleComponentsGivenUids}
     * to get component instances.
     *
     * @return an IMANComponent array.
     */
    public IMANComponent[] toIMANComponentArray()
    {
        IMANComponentManager componentManager = (IMANComponentManager) this.componentManager;
        IMANComponent[] components = null;
        String[] uid_array = null;

        String[] tmpTypeUidList = null;
        if (typeUidList == null)
        {
            tmpTypeUidList = getTypeUids(uidList);
        }
        else
        {
            tmpTypeUidList = typeUidList;
        }

        components = componentManager.getAccessibleComponentsGivenUids(uidList, tmpTypeUidList);

        return components;
    }

    /**
     * Returns an array of strings and/or objects.  This array parallels
     * the array in {@link #toIMANComponentArray() toIMANComponentArray()}.
     * @return an array of Strings and/or AIFDataSets.
     */
    public Object[] toContextArray()
    {
        // The stored contextList array itself is returned, not a copy.
        Object[] rslt = this.contextList;
        if (rslt == null)
        {
            // Example: three uids with context "revision" give {"revision", "revision",
            // "revision"}.
            int len = uidList.length;
            rslt = new Object[len];
            for (int i = 0; i < len; i++)
            {
                rslt[i] = context;
            }
        }
        return rslt;
    }

    /**
     * Returns the context string in the ith element.
     *
     * @param index Index of the context object to return.
     *
     * @return A string describing the context.
     */
    protected String getContextName(int index)
    {
        return getContextName(index, null);
    }

    /**
     * Returns the context string in the ith element.
     *
     * @index Index of the context string.
     * @uid Uid of the object associated with the context string.
     * @return A string describing the context string.
     */
    private String getContextName(int index, String uid)
    {
        String testit = null;
        // Without a per-element list, every element shares the single context string.
        if (contextList == null)
        {
            testit = context;
        }
        else
        {
            if (uid != null)
            {
                testit = (String) contextList[index];
                // Fast path: the uid at the same position matches, so that position's context is
                // used directly.
                if (uidList.length > index && uidList[index].equals(uid))
                {
                    return testit;
                }
                // Otherwise the first other position holding this uid supplies the context. If
                // there is none, the context at index is returned.
                for (int j = 0; j < uidList.length; j++)
                {
                    if (uidList[j].equals(uid) && j != index)
                    {
                        return (String) contextList[j];
                    }
                }
            }
            else
            {
                testit = (String) contextList[index];
            }
        }
        return testit;
    }

    /**
     * Returns type string ids given uid string ids.
     *
     * @param uidList A list of object uids.
     * @return an array of type uids or null.
     */
    private String[] getTypeUids(String[] uidList)
    {
        String[] type_uid_list = null;

        try
        {
            IMANTypeService typeService = ((IMANSession) ((IMANComponentManager) componentManager).getSession()).getTypeService();
            // Query results with a known query use the query-specific type lookup. Every other
            // context uses the plain lookup.
            if (context != null && context.equals("query_result") && queryComponent != null)
            {
                type_uid_list = typeService.getObjectTypeUidsForQueryResult(uidList, queryComponent);
            }
            else
            {
                type_uid_list = typeService.getObjectTypeUids(uidList);
            }
        }
        catch (IMANException imanException)
        {
            // On failure the error is printed and null is returned. Callers pass that null on as
            // the type uid list.
            System.err.println(imanException.toString());
        }
        return type_uid_list;
    }

    /**
     * Returns a list of uids taken directly from the list used to initialize this
     * object.
     *
     * @return A copy of the list used to initialize this object, or null.
     */
    public String[] getUidList()
    {
        String[] list = null;
        // Both an unset list and an empty list return null, not an empty array. Otherwise a new
        // array is returned, so callers can change it without affecting this list.
        if (this.uidList != null && this.uidList.length > 0)
        {
            list = new String[this.uidList.length];
            for (int i = 0; i < this.uidList.length; i++)
            {
                list[i] = this.uidList[i];
            }
        }
        return list;
    }

    /**
     * Returns a list of type uids taken directly from the list used to initialize this
     * object.
     *
     * @return A copy of the type uid list used to initialize this object, or null.
     */
    public String[] getTypeUidList()
    {
        String[] list = null;
        // Same rule as getUidList: null when unset or empty, otherwise a fresh copy.
        if (this.typeUidList != null && this.typeUidList.length > 0)
        {
            list = new String[this.typeUidList.length];
            for (int i = 0; i < this.typeUidList.length; i++)
            {
                list[i] = this.typeUidList[i];
            }
        }
        return list;
    }
}
