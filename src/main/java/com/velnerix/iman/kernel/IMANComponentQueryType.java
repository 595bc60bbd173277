package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTQuery;
import com.velnerix.iman.kernel.icctstubs.ICCTQueryFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTQueryHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * This class holds the type of a {@link IMANComponentQuery}.
 */
public class IMANComponentQueryType extends IMANComponentType
{

    /**
     * This is the type name that reinitialize looks up to find this type's uid again.
     */
    private static final String IMANQUERY_TYPE_NAME = "ImanQuery";

    /**
     * Create a new {@link IMANComponentQuery} object
     * 
     * @param queryName name of the query
     * @param where where value, may be null
     * @param definingObject the name of the object searched
     * @param queryDescription description
     * @param category category
     * 
     * @return a new {@link IMANComponentQuery} object
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    public IMANComponentQuery create(String queryName, String where,
            String definingObject, String queryDescription, int category)
            throws IMANException
    {
        // Journal calls run only while tracing is active, so parameter logging costs nothing
        // otherwise.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.create");
            Journal.parameterIn(queryName);
            Journal.parameterIn(where);
            Journal.parameterIn(definingObject);
            Journal.parameterIn(queryDescription);
            Journal.parameterIn(category);
            Journal.endParameter();
        }
        byteSeq_tHolder objectUid = new byteSeq_tHolder();
        byteSeq_tHolder queryUid = new byteSeq_tHolder();
        // When where is null, the union is sent without a string value, which leaves the where
        // clause unset on the server side.
        stringValue_u where_u = new stringValue_u();
        if (where != null)
        {
            try
            {
                // A failure to encode the where text is wrapped in IMANException before any server
                // call and is not journaled.
                where_u
                        .string_value(where.getBytes(getServerEncodingName()));
            }
            catch (Exception cause)
            {
                throw new IMANException(cause);
            }
        }
        
        ICCTQuery handle = (ICCTQuery) getStub();
        try
        {
            // All text arguments are converted with the server encoding. A null queryName,
            // definingObject or queryDescription raises NullPointerException inside this try, so
            // the caller sees IMANException rather than NPE.
            handle.create(queryName.getBytes(getServerEncodingName()),
                    where_u, definingObject.getBytes(getServerEncodingName()),
                    queryDescription.getBytes(getServerEncodingName()),
                    category, objectUid, queryUid);
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        // The new query is resolved from the uids the server filled in. The create event fires
        // only after the server call succeeded and the component exists locally.
        IMANComponentQuery query = (IMANComponentQuery) getIMANComponentManager()
                .getIMANComponent(objectUid, queryUid);
        query.fireComponentCreateEvent();
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentQuery", query);
            Journal.endMethod();
        }
        return query;
    }

    /**
     * Return the {@link IMANComponent} with the corresponding logical name
     * 
     * @param name logical name of the component
     * 
     * @return {@link IMANComponent} with the corresponding logical name
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    public IMANComponent find(String name) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.find");
            Journal.parameterIn(name);
            Journal.endParameter();
        }
        uidValue_uHolder objectUid = new uidValue_uHolder();
        uidValue_uHolder revisionUid = new uidValue_uHolder();
        ICCTQuery handle = (ICCTQuery) getStub();
        try
        {
            // A null name raises NullPointerException inside the try and is reported as
            // IMANException.
            handle.find(name.getBytes(getServerEncodingName()), objectUid,
                    revisionUid);
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        // The component is resolved from the object and revision uids returned by the server.
        IMANComponent component = getIMANComponentManager().getIMANComponent(
                objectUid, revisionUid);
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponent", component);
            Journal.endMethod();
        }
        return component;
    }

    /**
     * Execute the query (no limit list).
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param names clause names of a {@link IMANComponentQuery query}
     * @param keys key list of a {@link IMANComponentQuery query}
     * 
     * @return the resulting components
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponent[] execute(IMANComponentQuery query, String[] names,
            String[] keys) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.execute");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(names);
            Journal.parameterArrayIn(keys);
            Journal.endParameter();
        }
        // The result list is built by getExecuteResultsList and then turned into components; the
        // contexts are dropped.
        IMANComponent[] components = getExecuteResultsList(query, names, keys)
                .toIMANComponentArray();
        if (Journal.assertActive())
        {
            Journal.returnValueArray("IMANComponents", components);
            Journal.endMethod();
        }
        return components;
    }

    /**
     * Execute the query (with limit list).
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param names clause names of a {@link IMANComponentQuery query}
     * @param keys key list of a {@link IMANComponentQuery query}
     * @param limitList list of {@link IMANComponent} to use like limit of the
     *        query execution
     * 
     * @return the resulting components
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponent[] execute(IMANComponentQuery query, String[] names,
            String[] keys, IMANComponent[] limitList) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.execute");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(names);
            Journal.parameterArrayIn(keys);
            Journal.endParameter();
        }
        IMANComponent[] components = getExecuteResultsList(query, names, keys,
                limitList).toIMANComponentArray();
        if (Journal.assertActive())
        {
            Journal.returnValueArray("IMANComponents", components);
            Journal.endMethod();
        }
        return components;
    }

    /**
     * Executes the query on the server and returns the resulting tuples (no
     * limit list)
     * 
     * @param query {@link IMANComponentQuery query} to execute
     * @param xnames list of the name line of the tuple clause list
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param rowLength length of the row : parameter return by the method
     * 
     * @return an arrays of {@link IMANComponent} object
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponent[] execute_tuples(IMANComponentQuery query, String[] xnames,
            String[] xkeys, int[] rowLength) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.execute_tuples");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.endParameter();
        }
        IMANComponent[] components = getExecuteResultsListTuples(query, xnames,
                xkeys, rowLength).toIMANComponentArray();
        if (Journal.assertActive())
        {
            Journal.returnValueArray("IMANComponents", components);
            Journal.returnValueArray("tuplesLengths", rowLength);
            Journal.endMethod();
        }
        
        return components;
    }

    /**
     * Executes the query on the server and returns the resulting tuples (with
     * limit list)
     * 
     * 
     * @param query {@link IMANComponentQuery query} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param limitList list of {@link IMANComponent} to use like limit of the
     *        query execution
     * @param rowLength length of the row : parameter return by the method
     * 
     * @return an arrays of {@link IMANComponent} object
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponent[] execute_tuples(IMANComponentQuery query, String[] xnames,
            String[] xkeys, IMANComponent[] limitList, int[] rowLength)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.execute");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.endParameter();

        }
        IMANComponent[] components = getExecuteResultsListTuples(query, xnames,
                xkeys, limitList, rowLength).toIMANComponentArray();
        if (Journal.assertActive())
        {
            Journal.returnValueArray("IMANComponents", components);
            Journal.endMethod();
        }
        return components;
    }

    /**
     * Executes the query on the server and returns the resulting tuples (no
     * limit list). Only the uid of the component is returned.
     * 
     * @param query {@link IMANComponentQuery query} to execute
     * @param names list of the name line of the tuple clause list
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param rowLength length of the row : parameter return by the method
     * 
     * @return an array of component uids
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    String[] execute_tuples_noload_uids(IMANComponentQuery query, String[] names,
            String[] xkeys, int[] rowLength) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.execute_tuples");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(names);
            Journal.parameterArrayIn(xkeys);
            Journal.endParameter();
        }
        // Only the uids are taken from the result list. rowLength is filled by the delegate just
        // as in execute_tuples.
        String[] uids = getExecuteResultsListTuples(query, names, xkeys, rowLength)
                .getUidList();
        
        if (Journal.assertActive())
        {
            Journal.returnValueArray("IMANComponents", uids);
            Journal.returnValueArray("tuplesLengths", rowLength);
            Journal.endMethod();
        }
        return uids;
    }

    /**
     * Executes the query on the server and returns the resulting tuples (with
     * limit list). Only the uid of the component is returned.
     * 
     * 
     * @param query {@link IMANComponentQuery query} to execute
     * @param names clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param limitUidList list of uids to use like limit of the query
     *        execution
     * @param rowLength length of the row : parameter return by the method
     * 
     * @return an array of component uids
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    String[] execute_tuples_noload_uids(IMANComponentQuery query, String[] names,
            String[] xkeys, String[] limitUidList, int[] rowLength) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.execute");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(names);
            Journal.parameterArrayIn(xkeys);
            Journal.endParameter();

        }
        // The uid-based limit overload is used, so no components are built for either the limit
        // list or the results.
        String[] result = getExecuteResultsListTuples(query, names, xkeys, 
                limitUidList, rowLength).getUidList();
        
        if (Journal.assertActive())
        {
            Journal.returnValueArray("IMANComponents", result);
            Journal.endMethod();
        }
        return result;
    }

    /**
     * Sets up the BOM window for the query
     * 
     * @param type query
     * @param window BOM window view
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    public void setUpBomWindow(IMANComponentQuery type,
            IMANComponentBOMWindow window) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.setUpBomWindow");
            Journal.parameterIn(window);
            Journal.endParameter();
        }
        ICCTQuery handle = (ICCTQuery) getStub();
        try
        {
            // The query uid and the window uid are both converted with the server encoding. A null
            // window raises an exception inside the try, which is reported as IMANException.
            handle.set_up_bom_window(type.getUid()
                    .getBytes(getServerEncodingName()),
                    window.getUid().getBytes(getServerEncodingName()));
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponents", "OK");
            Journal.endMethod();
        }
    }

    /**
     * Sets the BOM view selected by the user to populate the BOM window
     * 
     * @param type query
     * @param topLine top line item revision
     * @param bomView view type
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    public void setTopLine(IMANComponentQuery type,
            IMANComponentItemRevision topLine, IMANComponentViewType bomView)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.setTopLine");
            Journal.parameterIn(topLine);
            Journal.parameterIn(bomView);
            Journal.endParameter();
        }
        ICCTQuery handle = (ICCTQuery) getStub();
        try
        {
            // A null bomView leaves the uid union unset, so the server receives no view. topLine
            // and type must be non-null, otherwise the failure surfaces as IMANException.
            uidValue_u bomViewUid = new uidValue_u();
            if (bomView != null)
            {
                bomViewUid.uid_value(bomView.getUid().getBytes(
                        getServerEncodingName()));
            }
            handle.set_top_line((type.getUid()
                    .getBytes(getServerEncodingName())), (topLine.getUid()
                    .getBytes(getServerEncodingName())), bomViewUid);
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponents", "OK");
            Journal.endMethod();
        }
    }

    /**
     * Gets the search elements from bill of material window
     * 
     * @param type query
     * @param arrayLength length of the array to return
     * @param where where status
     * @param status BOM walk status
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    public IMANComponentContextList getSearchElements(IMANComponentQuery type,
            int arrayLength, String where, StringBuffer status)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.setTopLine");
            Journal.parameterIn(arrayLength);
            Journal.parameterIn(where);
            Journal.endParameter();
        }
        ICCTQuery handle = (ICCTQuery) getStub();
        IMANComponentContextList contextList;
        try
        {
            stringValue_u fullControlBuddy = new stringValue_u();
            // The where text is required. A null value throws inside the try and is reported as
            // IMANException.
            fullControlBuddy.string_value(where
                    .getBytes(getServerEncodingName()));

            BooleanHolder statusHolder = new BooleanHolder();
            uidSeqValue_uHolder selectedItems = new uidSeqValue_uHolder();
            handle.get_search_elements(type.getUid()
                    .getBytes(getServerEncodingName()), arrayLength,
                    fullControlBuddy, selectedItems, statusHolder);
            // Selected uids are decoded with the server encoding into a context list tagged
            // "bom_walk_result".
            contextList = new IMANComponentContextList(
                    (IMANComponentManager) getComponentManager(), null,
                    SequenceHelper.toUidArray(selectedItems.value,
                            getServerEncodingName()), null, "bom_walk_result");
            // The boolean status is appended as "true" or "false". Any text already in the buffer
            // is kept in front of it.
            status.append(statusHolder.value);
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentContextList", contextList);
            Journal.endMethod();
        }
        return contextList;
    }

    /**
     * Puts away bill of material window
     * 
     * @param type query
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    public void putAwayBomWindow(IMANComponentQuery type) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.putAwayBomWindow");
            Journal.endParameter();
        }
        ICCTQuery handle = (ICCTQuery) getStub();
        try
        {
            // This releases the server-side BOM window associated with this query uid.
            handle.put_away_bom_window(type.getUid().getBytes(
                    getServerEncodingName()));
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponents", "OK");
            Journal.endMethod();
        }
    }

    /**
     * Execute the query (no limit list).
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * 
     * @return the resulting component contexts
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    AIFComponentContext[] getExecuteResults(IMANComponentQuery query,
            String[] xnames, String[] xkeys) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.getExecuteResults");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.endParameter();
        }
        // This returns the contexts from the same list that execute turns into components.
        AIFComponentContext[] contexts = getExecuteResultsList(query, xnames,
                xkeys).toArray();
        if (Journal.assertActive())
        {
            Journal.returnValueArray("AIFComponentContexts", contexts);
            Journal.endMethod();
        }
        return contexts;
    }

    /**
     * Execute the query (with limit lists).
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param limitList list of {@link IMANComponent} to use like limit of the
     *        query execution
     * 
     * @return the resulting component contexts
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    AIFComponentContext[] getExecuteResults(IMANComponentQuery query,
            String[] xnames, String[] xkeys, IMANComponent[] limitList)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.getExecuteResults");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.parameterArrayIn(limitList);
            Journal.endParameter();
        }

        AIFComponentContext[] contexts = getExecuteResultsList(query, xnames,
                xkeys, limitList).toArray();
        if (Journal.assertActive())
        {
            Journal.returnValueArray("AIFComponentContexts", contexts);
            Journal.endMethod();
        }
        return contexts;
    }

    /**
     * Execute the query (no limit list).
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * 
     * @return a new {@link IMANComponentContextList} object returned from the
     *         execute interface of the ICCTQuery
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponentContextList getExecuteResultsList(IMANComponentQuery query,
            String[] xnames, String[] xkeys) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.getExecuteResultsList");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.endParameter();
        }
        uidSeqValue_uHolder selectedItemsHolder = new uidSeqValue_uHolder();
        stringValueSeq_tHolder keyListHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder nameHolder = new stringValueSeq_tHolder();
        try
        {
            // The names and keys are encoded up front so that an unsupported encoding fails before
            // the stub is fetched or called.
            SequenceHelper.setStringArray(nameHolder, xnames,
                    getServerEncodingName());
            SequenceHelper.setStringArray(keyListHolder, xkeys,
                    getServerEncodingName());
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        ICCTQuery handle = (ICCTQuery) getStub();
        Vector problems = null;
        try
        {
            // Clause names go to the server as a fresh byte-sequence array. Keys go through the
            // holder filled above. Both use the server encoding, and an encoding failure there is
            // wrapped before any server call.
            handle.execute(query.getUid().getBytes(getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(xnames,
                            getServerEncodingName()), keyListHolder.value,
                    selectedItemsHolder);
            problems = null;
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }

        IMANComponentContextList componentList = null;
        try
        {
            // The resulting uids are decoded with the session's server encoding and wrapped in a
            // context list that carries the query and the "query_result" tag.
            componentList = new IMANComponentContextList(
                    (IMANComponentManager) getComponentManager(),
                    null,
                    SequenceHelper.toUidArray(selectedItemsHolder.value,
                            session.getServerEncodingName()), null,
                    query, "query_result");
        }
        catch (UnsupportedEncodingException cause)
        {
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentContextList", componentList);
            Journal.endMethod();
        }
        return componentList;
    }

    /**
     * Execute the query (with limit lists).
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param limitList list of {@link IMANComponent} to use like limit of the
     *        query execution
     * 
     * @return a new {@link IMANComponentContextList} object returned from the
     *         execute interface of the ICCTQuery
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponentContextList getExecuteResultsList(IMANComponentQuery query,
            String[] xnames, String[] xkeys, IMANComponent[] limitList)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.getExecuteResultsList");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.parameterArrayIn(limitList);
            Journal.endParameter();
        }
        uidSeqValue_uHolder selectedItemsHolder = new uidSeqValue_uHolder();
        stringValueSeq_tHolder keyListHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder nameHolder = new stringValueSeq_tHolder();
        try
        {
            SequenceHelper.setStringArray(nameHolder, xnames,
                    getServerEncodingName());
            SequenceHelper.setStringArray(keyListHolder, xkeys,
                    getServerEncodingName());
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
        ICCTQuery handle = (ICCTQuery) getStub();
        Vector problems = null;
        try
        {
            String[] limitListArray = null;
            // Each component contributes its uid. A null element throws inside the try and
            // surfaces as IMANException.
            if (limitList != null)
            {
                limitListArray = new String[limitList.length];
                for (int i = 0; i < limitList.length; i++)
                {
                    limitListArray[i] = limitList[i].getUid();
                }
            }
            // When no limit list is given, the union stays in its default state rather than
            // carrying an empty sequence.
            uidSeqValue_u limitListTO = new uidSeqValue_u();
            limitListTO.__default();
            if (limitListArray != null)
            {
                limitListTO.seqValue(SequenceHelper.toByteSequenceArray(
                        limitListArray, getServerEncodingName()));
            }

            handle.execute_on_list(query.getUid().getBytes(
                    getServerEncodingName()), SequenceHelper
                    .toByteSequenceArray(xnames, getServerEncodingName()),
                    keyListHolder.value, limitListTO, selectedItemsHolder);

            problems = null;
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }

        IMANComponentContextList componentList = null;
        try
        {
            componentList = new IMANComponentContextList(
                    (IMANComponentManager) getComponentManager(),
                    null,
                    SequenceHelper.toUidArray(selectedItemsHolder.value,
                            getServerEncodingName()), null, query,
                    "query_result");
        }
        catch (UnsupportedEncodingException cause)
        {
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentContextList", componentList);
            Journal.endMethod();
        }
        return componentList;
    }

    /**
     * Execute the query (with limit lists).
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param pers_type tags of the objects to use like limit of the query
     *        execution
     * 
     * @return a new {@link IMANComponentContextList} object returned from the
     *         execute interface of the ICCTQuery
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponentContextList getExecuteResultsList(IMANComponentQuery query,
            String[] xnames, String[] xkeys, int[] pers_type)
            throws IMANException
    {
        // The tags are copied into a separate array before conversion, so the caller's pers_type
        // array is never passed to the session stub. A null pers_type stays null.
        int[] oldtags = null;
        if (pers_type != null)
        {
            oldtags = new int[pers_type.length];
            for (int i = 0; i < pers_type.length; i++)
            {
                oldtags[i] = pers_type[i];
            }
        }

        ICCTSession session = this.session.getSessionStub();
        // Convert the oldtags to object uids
        uidSeqValue_uHolder uid_convert = new uidSeqValue_uHolder();
        String[] objectList = null;
        try
        {
            // Without a session stub no conversion happens and objectList stays null. The delegate
            // then runs the query with no limit list.
            if (session != null)
            {
                session.convertTagsToUids(oldtags, uid_convert);

                objectList = SequenceHelper.toUidArray(uid_convert.value,
                        getServerEncodingName());
            }
        }
        catch (Exception e)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        // This delegates to the String[] overload with the converted uids, or with null when no
        // session stub was available.
        return getExecuteResultsList(query, xnames, xkeys, objectList);
    }

    /**
     * Execute the query (with limit lists).
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param limitList list of unique ids to use like limit of the query
     *        execution
     * 
     * @return a new {@link IMANComponentContextList} object returned from the
     *         execute interface of the ICCTQuery
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponentContextList getExecuteResultsList(IMANComponentQuery query,
            String[] xnames, String[] xkeys, String[] limitList)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.getExecuteResultsList");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.parameterArrayIn(limitList);
            Journal.endParameter();
        }

        uidSeqValue_uHolder selectedItemsHolder = new uidSeqValue_uHolder();
        stringValueSeq_tHolder keyListHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder nameHolder = new stringValueSeq_tHolder();
        try
        {
            SequenceHelper.setStringArray(nameHolder, xnames,
                    getServerEncodingName());
            SequenceHelper.setStringArray(keyListHolder, xkeys,
                    getServerEncodingName());
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
        
        ICCTQuery handle = (ICCTQuery) getStub();
        try
        {

            uidSeqValue_u limitListTO = new uidSeqValue_u();
            // A null limit list leaves the union as constructed, and the server call receives no
            // uid sequence.
            if (limitList != null)
            {
                limitListTO.seqValue(SequenceHelper.toByteSequenceArray(
                        limitList, getServerEncodingName()));
            }

            handle.execute_on_list(query.getUid().getBytes(
                    getServerEncodingName()), SequenceHelper
                    .toByteSequenceArray(xnames, getServerEncodingName()),
                    keyListHolder.value, limitListTO, selectedItemsHolder);

        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }

        IMANComponentContextList componentList = null;
        try
        {
            componentList = new IMANComponentContextList(
                    (IMANComponentManager) getComponentManager(),
                    null,
                    SequenceHelper.toUidArray(selectedItemsHolder.value,
                            getServerEncodingName()), null, query,
                    "query_result");

        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentContextList", componentList);
            Journal.endMethod();
        }
        return componentList;
    }

    /**
     * Execute the query (with tuple result).
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param rowLength receives the number of objects and tuples
     * 
     * @return a new {@link IMANComponentContextList} object returned from the
     *         execute interface of the ICCTQuery
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponentContextList getExecuteResultsListTuples(
            IMANComponentQuery query, String[] xnames, String[] xkeys,
            int[] rowLength) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.getExecuteResultsList");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.endParameter();
        }
        uidSeqValue_uHolder selectedItemsHolder = new uidSeqValue_uHolder();
        stringValueSeq_tHolder keyListHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder nameHolder = new stringValueSeq_tHolder();
        try
        {
            SequenceHelper.setStringArray(nameHolder, xnames,
                    getServerEncodingName());
            SequenceHelper.setStringArray(keyListHolder, xkeys,
                    getServerEncodingName());
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        ICCTQuery handle = (ICCTQuery) getStub();
        IntHolder numObjectsHolder = new IntHolder();
        IntHolder numTuplesHolder = new IntHolder();

        Vector problems = null;
        try
        {

            // The target list is sent in its default union state, so execute_tuples runs with no
            // limit list.
            uidSeqValue_u targetUids = new uidSeqValue_u();
            targetUids.__default();

            handle.execute_tuples(query.getUid()
                    .getBytes(getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(xnames,
                            getServerEncodingName()), keyListHolder.value,
                    targetUids, numObjectsHolder, numTuplesHolder,
                    selectedItemsHolder);
            problems = null;
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }

        IMANComponentContextList componentList;
        try
        {
            componentList = new IMANComponentContextList(
                    (IMANComponentManager) getComponentManager(),
                    null,
                    SequenceHelper.toUidArray(selectedItemsHolder.value,
                            getServerEncodingName()), null, query,
                    "query_result");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }

        // rowLength must have at least two slots. Slot 0 receives the object count and slot 1 the
        // tuple count. They are written only after the server call and list construction succeed,
        // so on any exception the caller's array is left untouched.
        rowLength[0] = numObjectsHolder.value;
        rowLength[1] = numTuplesHolder.value;
        
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentContextList", componentList);
            Journal.endMethod();
        }

        return componentList;
    }

    /**
     * Execute the query (with tuple result and limit lists).
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param limitList list of {@link IMANComponent} to use like limit of the
     *        query execution
     * @param rowLength receives the number of objects and tuples
     * 
     * @return a new {@link IMANComponentContextList} object returned from the
     *         execute interface of the ICCTQuery
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponentContextList getExecuteResultsListTuples(
            IMANComponentQuery query, String[] xnames, String[] xkeys,
            IMANComponent[] limitList, int[] rowLength) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.getExecuteResultsList");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.parameterArrayIn(limitList);
            Journal.endParameter();
        }
        uidSeqValue_uHolder selectedItemsHolder = new uidSeqValue_uHolder();
        stringValueSeq_tHolder keyListHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder nameHolder = new stringValueSeq_tHolder();
        try
        {
            SequenceHelper.setStringArray(nameHolder, xnames,
                    getServerEncodingName());
            SequenceHelper.setStringArray(keyListHolder, xkeys,
                    getServerEncodingName());
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        ICCTQuery handle = (ICCTQuery) getStub();
        IntHolder numObjectsHolder = new IntHolder();
        IntHolder numTuplesHolder = new IntHolder();
        try
        {
            String[] limitListArray = null;
            // Each component's uid is collected. A null element surfaces as IMANException through
            // the surrounding catch.
            if (limitList != null)
            {
                limitListArray = new String[limitList.length];
                for (int i = 0; i < limitList.length; i++)
                {
                    limitListArray[i] = limitList[i].getUid();
                }
            }

            // When limitListArray is null, the union is left at its default, with no uid sequence.
            uidSeqValue_u limitListTO = new uidSeqValue_u();
            limitListTO.__default();

            if (limitListArray != null)
            {
                limitListTO.seqValue(SequenceHelper.toByteSequenceArray(
                        limitListArray, getServerEncodingName()));
            }

            handle.execute_tuples(query.getUid()
                    .getBytes(getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(xnames,
                            getServerEncodingName()), keyListHolder.value,
                    limitListTO, numObjectsHolder, numTuplesHolder,
                    selectedItemsHolder);
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }

        IMANComponentContextList componentList;
        try
        {
            componentList = new IMANComponentContextList(
                    (IMANComponentManager) getComponentManager(),
                    null,
                    SequenceHelper.toUidArray(selectedItemsHolder.value,
                            getServerEncodingName()), null, query,
                    "query_result");

        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }

        // As in the overload without a limit list, rowLength is filled only on success and needs
        // at least two slots.
        rowLength[0] = numObjectsHolder.value;
        rowLength[1] = numTuplesHolder.value;

        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentContextList", componentList);
            Journal.endMethod();
        }
        return componentList;
    }

    /**
     * Execute the query (with tuple result)
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param pers_type tags of the objects to use like limit of the query
     *        execution
     * @param rowLength receives the number of objects and tuples
     * 
     * @return a new {@link IMANComponentContextList} object returned from the
     *         execute interface of the ICCTQuery
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponentContextList getExecuteResultsListTuples(
            IMANComponentQuery query, String[] xnames, String[] xkeys,
            int[] pers_type, int[] rowLength) throws IMANException
    {
        // The tags are copied into a separate array before conversion. A null pers_type stays
        // null.
        int[] oldtags = null;
        if (pers_type != null)
        {
            oldtags = new int[pers_type.length];
            for (int i = 0; i < pers_type.length; i++)
            {
                oldtags[i] = pers_type[i];
            }
        }

        ICCTSession session = this.session.getSessionStub();
        // Convert the oldtags to object uids
        uidSeqValue_uHolder uid_convert = new uidSeqValue_uHolder();
        String[] objectList = null;
        try
        {
            // If there is no session stub, objectList stays null and the tuple query runs without
            // a limit list.
            if (session != null)
            {
                session.convertTagsToUids(oldtags, uid_convert);

                objectList = SequenceHelper.toUidArray(uid_convert.value,
                        getServerEncodingName());
            }
        }
        catch (Exception e)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        // This delegates to the String[] overload, which fills rowLength only when it succeeds.
        return getExecuteResultsListTuples(query, xnames, xkeys, objectList, rowLength);
    }

    /**
     * Execute the query (with tuple result and limit lists)
     * 
     * @param query {@link IMANComponentQuery} to execute
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * @param limitList list of unique ids to use like limit of the query
     *        execution
     * @param rowLength receives the number of objects and tuples
     * 
     * @return a new {@link IMANComponentContextList} object returned from the
     *         execute interface of the ICCTQuery
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANComponentContextList getExecuteResultsListTuples(
            IMANComponentQuery query, String[] xnames, String[] xkeys,
            String[] limitList, int[] rowLength) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.getExecuteResultsList");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.parameterArrayIn(limitList);
            Journal.endParameter();
        }
        uidSeqValue_uHolder selectedItemsHolder = new uidSeqValue_uHolder();
        stringValueSeq_tHolder keyListHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder nameHolder = new stringValueSeq_tHolder();
        try
        {
            SequenceHelper.setStringArray(nameHolder, xnames,
                    getServerEncodingName());
            SequenceHelper.setStringArray(keyListHolder, xkeys,
                    getServerEncodingName());
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        ICCTQuery handle = (ICCTQuery) getStub();
        IntHolder numObjectsHolder = new IntHolder();
        IntHolder numTuplesHolder = new IntHolder();
        try
        {

            uidSeqValue_u limitListTO = new uidSeqValue_u();
            // Only a non-null uid list is encoded into the union.
            if (limitList != null)
            {
                limitListTO.seqValue(SequenceHelper.toByteSequenceArray(
                        limitList, getServerEncodingName()));
            }

            handle.execute_tuples(query.getUid()
                    .getBytes(getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(xnames,
                            getServerEncodingName()), keyListHolder.value,
                    limitListTO, numObjectsHolder, numTuplesHolder,
                    selectedItemsHolder);

        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }

        IMANComponentContextList componentList;
        try
        {
            componentList = new IMANComponentContextList(
                    (IMANComponentManager) getComponentManager(),
                    null,
                    SequenceHelper.toUidArray(selectedItemsHolder.value,
                            getServerEncodingName()), null, query,
                    "query_result");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }

        // rowLength receives the object count in slot 0 and the tuple count in slot 1, and is
        // written only when no exception occurred.
        rowLength[0] = numObjectsHolder.value;
        rowLength[1] = numTuplesHolder.value;
        if (Journal.assertActive())
        {
            Journal.returnValue("IMANComponentContextList", componentList);
            Journal.endMethod();
        }
        return componentList;
    }

    /**
     * Retrieves the query clause details contained in a query
     * 
     * @param query the query component
     * 
     * @return the query clauses
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANQueryClause[] describe(IMANComponentQuery query) throws IMANException
    {
        // By default, clause details include the LOV information.
        return describe(query, true);
    }

    /**
     * Retrieves the query clause details contained in a query
     * 
     * @param query the query component
     * @param includeDetails whether to include additional LOV information
     *        within the query clause or do a basic query retrieval
     * 
     * @return the query clauses
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    IMANQueryClause[] describe(IMANComponentQuery query, boolean includeDetails)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.describe");
            Journal.parameterIn(query);
            Journal.parameterIn(includeDetails);
            Journal.endParameter();
        }

        stringValueSeq_tHolder nameHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder promptHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder descriptionHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder dataTypeHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder comparisonHolder = new stringValueSeq_tHolder();
        stringValueSeq_tHolder keyLOVHolder = new stringValueSeq_tHolder();
        uidValueSeq_tHolder keyLOVUidHolder = new uidValueSeq_tHolder();
        longValueSeq_tHolder specifierHolder = new longValueSeq_tHolder();
        longSeqSeq_tHolder interdepHolder = new longSeqSeq_tHolder();
        longValueSeq_tHolder entryTypeHolder = new longValueSeq_tHolder();
        longValueSeq_tHolder operatorHolder = new longValueSeq_tHolder();

        ICCTQuery handle = (ICCTQuery) getStub();
        try
        {
            handle.details(query.getUid().getBytes(getServerEncodingName()),
                    includeDetails, nameHolder, promptHolder,
                    descriptionHolder, dataTypeHolder, comparisonHolder,
                    keyLOVHolder, keyLOVUidHolder, specifierHolder,
                    interdepHolder, entryTypeHolder, operatorHolder);
        }
        catch (Exception e)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e);
            }
            throw new IMANException(e);
        }

        // All clause strings and LOV uids are decoded with the server encoding. A decoding failure
        // is wrapped in IMANException without journal output.
        String[] fullNames, prompts, descriptions, dataTypes, comparisons, keyLOVs, keyLOVUids;
        try
        {
            fullNames = SequenceHelper.toStringArray(nameHolder,
                    getServerEncodingName());
            prompts = SequenceHelper.toStringArray(promptHolder,
                    getServerEncodingName());
            descriptions = SequenceHelper.toStringArray(descriptionHolder,
                    getServerEncodingName());
            dataTypes = SequenceHelper.toStringArray(dataTypeHolder,
                    getServerEncodingName());
            comparisons = SequenceHelper.toStringArray(comparisonHolder,
                    getServerEncodingName());
            keyLOVs = SequenceHelper.toStringArray(keyLOVHolder,
                    getServerEncodingName());
            keyLOVUids = SequenceHelper.toUidArray(keyLOVUidHolder,
                    getServerEncodingName());
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
        int[] specifiers = SequenceHelper.toIntArray(specifierHolder);
        int[] operators = SequenceHelper.toIntArray(operatorHolder);
        int[] entryTypes = SequenceHelper.toIntArray(entryTypeHolder);
        int[][] interdeps = interdepHolder.value;

        // The clause count comes from the name sequence alone. Every other parallel sequence the
        // server returns must be at least this long, or construction below throws
        // ArrayIndexOutOfBoundsException.
        int numClauses = fullNames.length;

        IMANQueryClause[] properties = new IMANQueryClause[numClauses];

        for (int i = 0; i < fullNames.length; i++)
        {
            properties[i] = new IMANQueryClause(query, fullNames[i],
                    prompts[i], descriptions[i], dataTypes[i], comparisons[i],
                    keyLOVs[i], keyLOVUids[i], specifiers[i], entryTypes[i],
                    operators[i]);
        }

        // Placeholder clauses are only added to the interdependent arrays and never to properties.
        // The returned array therefore always has exactly numClauses entries, in server order.
        String missingLevel = "";
        //
        // insert placeholder clauses for missing levels of the group key LOV
        // attachments
        //
        missingLevel = getSession().getRegistry().getString(
                "missingLevel.LABEL");
        for (int i = 0; i < numClauses; i++)
        {
            // Clauses without an interdependency row, or with an empty one, belong to no LOV group
            // and are left as returned. interdeps must have at least numClauses rows.
            if (interdeps[i] == null || interdeps[i].length <= 0)
            {
                continue;
            }
            //
            // skip clauses whose interdependent clauses are already set up
            //
            IMANQueryClause[] tClauses = properties[i]
                    .getInterdependentClauses();
            // The group containing this clause was already assembled while handling an earlier
            // clause.
            if (tClauses != null && tClauses.length > 0)
            {
                continue;
            }

            int t_int = 0, t_prevGAO = 0, t_currGAO;
            boolean descAttachment;
            
            // Each interdependency row is laid out as a count followed by that many clause
            // indexes. For example, {2, 4, 7} means clauses 4 and 7. Every index must be below
            // numClauses, and the row must hold count+1 entries, or the loop throws
            // ArrayIndexOutOfBoundsException.
            int t_number = interdeps[i][0];
            Vector v_LOVs = new Vector();
            for (int j = 0; j < t_number; j++)
            {
                int t_NewIndex = interdeps[i][j+1];
                t_currGAO = properties[t_NewIndex].getLOVAttachedOrder();
                descAttachment = properties[t_NewIndex]
                        .isDescriptionAttachment();
                // A placeholder run is needed when the attached order jumps by more than one
                // level, or when a description attachment sits at the next level or at level zero.
                // Because && binds tighter than ||, the description test applies only to the
                // second alternative; any gap over one triggers the run on its own.
                if (t_currGAO - t_prevGAO > 1 || ((t_currGAO - t_prevGAO == 1) || (t_currGAO == 0))
                        && (descAttachment))
                {
                    int start = t_prevGAO + 1;
                    int end = t_currGAO;
                    // This picks the range of missing levels to fill. For a plain gap the range is
                    // prev+1 up to curr, exclusive: prev=0 and curr=3 gives levels 1 and 2. A
                    // description attachment at the end of a gap also gets its own level, so the
                    // range becomes 1, 2 and 3. A description attachment at the next level or at
                    // level 0 gets exactly one placeholder at its own level: prev=1 and curr=2
                    // gives level 2.
                    if (!((t_currGAO - t_prevGAO == 1) || (t_currGAO == 0))
                            || !descAttachment)
                    {
                        if (t_currGAO - t_prevGAO > 1 && descAttachment)
                        {
                            end++;
                        }
                    }
                    else
                    {
                        start = t_currGAO;
                        end++;
                    }
                    // Each missing level becomes a placeholder clause. Its label is the registry
                    // text followed by the level in parentheses, for example "<label> (2)". It
                    // shares the LOV uid and key LOV id of the real clause that follows it.
                    for (int k = start; k < end; k++)
                    {
                        String missingLevelDisplay = missingLevel + " (" + Integer.toString(k) + ")";
                        t_int = IMANComponentListOfValues.getSpecifier(k, 0, false);
                        IMANQueryClause nullClause = new IMANQueryClause(query, missingLevelDisplay,
                                missingLevelDisplay, missingLevelDisplay, "AND", "=", "",
                                properties[t_NewIndex].getLOVUid(), properties[t_NewIndex]
                                .getKeyLOVId(), 2005,
                                t_int);
                        v_LOVs.add(nullClause);
                    }
                }
                // The real clause is added after any placeholders, so each group lists levels in
                // ascending attached order.
                v_LOVs.add(properties[t_NewIndex]);
                // The gap for the next member is measured from this clause's attached order.
                // Because t_prevGAO starts at 0, the first member's gap is counted from level 1.
                t_prevGAO = t_currGAO;
            }
            IMANQueryClause[] clauseArray = (IMANQueryClause[])(v_LOVs.toArray(new IMANQueryClause[v_LOVs.size()]));
            for (int a = 0; a < clauseArray.length; a++)
            {
                // Every member, placeholders included, receives the same array instance. A member
                // reached later in the outer loop therefore already has interdependent clauses and
                // is skipped at the check above, so each group is built only once.
                clauseArray[a].setInterdependentClauses(clauseArray);
            }
        }

        if (Journal.assertActive())
        {
            Journal.returnValueArray("IMANQueryClauses", properties);
            Journal.endMethod();
        }
        return properties;
    }

    /**
     * @return Returns a list of the user-preference names where sort-by can be
     *         configured.
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    String[] getSortPrefNames(IMANComponentQuery query) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.getSortPrefNames");
            Journal.parameterIn(query);
            Journal.endParameter();
        }

        ICCTQuery handle = (ICCTQuery) getStub();

        // The result always has two slots. A slot stays null when the server's union for that name
        // carries no string value.
        String[] sortPrefNames = new String[2];
        try
        {
            stringValue_uHolder firstName = new stringValue_uHolder();
            stringValue_uHolder secondName = new stringValue_uHolder();

            handle.getSortPrefNames(query.getUid().getBytes(
                    getServerEncodingName()), firstName, secondName);
            sortPrefNames[0] = null;
            sortPrefNames[1] = null;
            if (firstName.value.is_string_value())
            {
                sortPrefNames[0] = SequenceHelper.toString(firstName.value
                        .string_value(), getServerEncodingName());
            }
            if (secondName.value.is_string_value())
            {
                sortPrefNames[1] = SequenceHelper.toString(secondName.value
                        .string_value(), getServerEncodingName());
            }
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.returnValueArray("SortPrefNames", sortPrefNames);
            Journal.endMethod();
        }
        return sortPrefNames;
    }

    /**
     * Counts the results of the query.
     * 
     * @param query {@link IMANComponentQuery} to count
     * @param xnames clause names of a {@link IMANComponentQuery query}
     * @param xkeys key list of a {@link IMANComponentQuery query}
     * 
     * @return the number of results
     * 
     * @throws IMANException is thrown if an error occurs (from server or
     *         iMAN/CORBA communication)
     */
    int count(IMANComponentQuery query, String[] xnames, String[] xkeys)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.count");
            Journal.parameterIn(query);
            Journal.parameterArrayIn(xnames);
            Journal.parameterArrayIn(xkeys);
            Journal.endParameter();
        }

        // Only the keys go through a holder; clause names are converted inline in the call.
        IntHolder countHolder = new IntHolder();
        stringValueSeq_tHolder keyListHolder = new stringValueSeq_tHolder();
        try
        {
            SequenceHelper.setStringArray(keyListHolder, xkeys,
                    getServerEncodingName());

        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }

        ICCTQuery handle = (ICCTQuery) getStub();
        try
        {
            handle.count(query.getUid().getBytes(getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(xnames,
                            getServerEncodingName()), keyListHolder.value,
                    countHolder);
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.returnValue("count", countHolder.value);
            Journal.endMethod();
        }
        // The count comes straight from the server holder and is not checked against an executed
        // result list.
        return countHolder.value;
    }

    /**
     * Setup user process id where this Query will run
     * 
     * @param query {@link IMANComponentQuery}
     * @param osPid operating system process id
     */
    void setWhereRun(IMANComponentQuery query, int osPid) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.setWhereRun");
            Journal.parameterIn(query);
            Journal.parameterIn(osPid);
            Journal.endParameter();
        }
        ICCTQuery handle = (ICCTQuery) getStub();
        try
        {
            // osPid is passed through unchanged, together with the query uid encoded in the server
            // encoding.
            handle.setWhereRun(query.getUid()
                    .getBytes(getServerEncodingName()), osPid);
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Reinitialize the stub objects
     * 
     * @throws IMANException is thrown if an error occurs (from
     *         server or iMAN/CORBA communication)
     */
    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTQuery Stub");
        }
        try
        {
            // The type uid is reassigned before the factory lookup. If the lookup fails, uid
            // already holds the new value while componentTypeStub keeps the old stub.
            uid = session.getTypeService().findType(IMANQUERY_TYPE_NAME);
            ICCTQueryHolder handle = new ICCTQueryHolder();
            ((ICCTQueryFactory) ((IMANComponentTypeFactory) session
                    .getComponentFactory(uid)).getFactoryStub2(session
                    .getSessionStub())).getComponent(uid
                    .getBytes(getIMANSession().getServerEncodingName()),
                    handle);
            // The stub is replaced only after the factory successfully filled the holder.
            componentTypeStub = handle.value;
        }
        catch (Exception cause)
        {
            throw new IMANException(cause);
        }
    }

    /**
     * Updates the full text search index for this query
     * 
     * @param query {@link IMANComponentQuery}
     * @param update update flag passed to the server
     * 
     * @throws IMANException is thrown if an error occurs (from 
     *         server or iMAN/CORBA communication)
     */
    public void updateFTSIndex(IMANComponent query, boolean update) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.updateFTSIndex");
            Journal.parameterIn(query);
            Journal.parameterIn(update);
            Journal.endParameter();
        }
        ICCTQuery handle = (ICCTQuery) getStub();
        try
        {
            // The update flag is sent to the server unchanged. A null query surfaces as
            // IMANException.
            handle.updateFTSIndex(query.getUid().getBytes(getServerEncodingName()), update);
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }
    
    /**
     * Gets the status of the full text search index for this query
     * 
     * @return The status
     * 
     * @throws IMANException is thrown if an error occurs (from 
     *         server or iMAN/CORBA communication)
     */
    public int getFTSIndexStatus(IMANComponent query) throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentQueryType.getFTSIndexStatus");
            Journal.parameterIn(query);
            Journal.endParameter();
        }
        ICCTQuery handle = (ICCTQuery) getStub();
        IntHolder status = new IntHolder();
        try
        {
            // The status is whatever integer the server places in the holder. It is not
            // interpreted here.
            handle.getFTSIndexStatus(query.getUid().getBytes(
                    getServerEncodingName()), status);
        }
        catch (Exception cause)
        {
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cause);
            }
            throw new IMANException(cause);
        }
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
        Journal.returnValue("status", status.value);

        return status.value;
    }
}
