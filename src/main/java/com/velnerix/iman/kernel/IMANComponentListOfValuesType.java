/*
 * Wraps a remote list-of-values service for one component type and turns its byte-level results
 * into client objects. Most operations follow one path: cast getStub() to ICCTListOfValues, encode
 * strings and UIDs as bytes in the server encoding, call the stub, and wrap any failure in
 * IMANException. Successful creates and copies fire a create event on the new component, and
 * successful changes fire a change event on the affected list. The protected getListOfValues
 * decodes each returned lovDataInfo_s record, by value type and usage, into a ListOfValuesInfo
 * that is stored on its component and, on request, collected and cached on the requested list.
 * Static helpers list a session's persistent list components and select them by their lov_type
 * property, where FILTER_TYPE marks filter lists.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTListOfValues;
import com.velnerix.iman.kernel.icctstubs.ICCTListOfValuesFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTListOfValuesHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.lovDataInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.lovDataInfo_s;
import com.velnerix.iman.kernel.icctstubs.lovData_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Type component for list-of-values objects: instance methods act on the stub held by the
 * superclass, and the static helpers reach the type through a session instead.
 */
public class IMANComponentListOfValuesType extends IMANComponentType {

    /**
     * Classification that createLOVFilter sends when it creates a filter list.
     * getNoFilterComponents compares the lov_type property against this same string to leave
     * filters out of its result.
     */
    public static final String FILTER_TYPE = "ListOfValuesFilter";

    /**
     * @param   String   name
     * @param   String   description
     * @param   String   classification
     * @param   short    valueType
     * @param   short    usage
     * @param   String   lowerRange
     * @param   String   upperRange
     * @return  IMANComponentListOfValues  the newly created component
     */
    public IMANComponentListOfValues create(String name, String description, String classification, short valueType, short usage, String lowerRange, String upperRange)
    throws IMANException {
        // Parameter logging runs only while the journal is active. startMethod is paired with the
        // endMethod call made just before the normal return.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.create");
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(classification);
            Journal.parameterIn(valueType);
            Journal.parameterIn(usage);
            Journal.parameterIn(lowerRange);
            Journal.parameterIn(upperRange);
            Journal.endParameter();
        }

        // Out-holders the stub fills with the UID and type of the new component. They are read
        // after the try block to resolve the component.
        byteSeq_tHolder		uid_out = new byteSeq_tHolder();
        byteSeq_tHolder		type_out = new byteSeq_tHolder();

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        try {
            // Each optional text argument becomes a union. A null argument leaves the union with
            // no member set instead of sending an empty string; a non-null one is encoded with the
            // server encoding.
            stringValue_u			description_u = new stringValue_u();
            if (description != null) {
                description_u.string_value(description.getBytes(getServerEncodingName()));
            }
            stringValue_u			classification_u = new stringValue_u();
            if (classification != null) {
                classification_u.string_value(classification.getBytes(getServerEncodingName()));
            }
            stringValue_u			lowerRange_u = new stringValue_u();
            if (lowerRange != null) {
                lowerRange_u.string_value(lowerRange.getBytes(getServerEncodingName()));
            }
            stringValue_u			upperRange_u = new stringValue_u();
            if (upperRange != null) {
                upperRange_u.string_value(upperRange.getBytes(getServerEncodingName()));
            }
            // A plain list has no base list, so it gets an empty base-LOV union, invert set to
            // false and no shown indexes. createLOVFilter supplies real values in these three
            // slots.
            uidValue_u			attachedTo_u = new uidValue_u();
            boolean attachedToBool = false;
            int[] attachedIDs = new int[0];

            // name is not checked for null. A null name fails here with a NullPointerException,
            // which the catch below wraps like any other failure.
            stub.create(name.getBytes(getServerEncodingName()),
                            description_u, classification_u, valueType, usage, lowerRange_u, upperRange_u,
                            attachedTo_u, attachedToBool , attachedIDs, uid_out, type_out);
        } catch (Exception e) {
            // Any exception from encoding or from the remote call becomes an IMANException. When
            // the journal is active its stack trace is logged before it is thrown again.
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        // The component manager turns the returned UID and type bytes into the client component.
        // This sits outside the try, so a failure here reaches the caller without being wrapped
        // again.
        IMANComponentListOfValues output = (IMANComponentListOfValues)getIMANComponentManager().getIMANComponent(uid_out, type_out);

        // Listeners learn of the new list only after it has been resolved locally.
        output.fireComponentCreateEvent();

        if (Journal.assertActive()) {
            Journal.returnValue("NewLOV", output);
            Journal.endMethod();
        }

        return output;
    }


    /**
     * @param   String  name
     * @return  IMANComponentListOfValues  the resulting components
     */
    public IMANComponentListOfValues[] find(String name) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.find");
            Journal.parameterIn(name);
            Journal.endParameter();
        }

        // The stub fills two parallel holders, one with UIDs and one with types. componentVector,
        // from the superclass chain, pairs them into components.
        uidSeqValue_uHolder		uids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder		components = new uidSeqValue_uHolder();

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        try {
            // A null name throws NullPointerException inside the try, so callers receive an
            // IMANException.
            stub.find(name.getBytes(getServerEncodingName()), uids, components);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        Vector vector = componentVector(uids, components);
        // The array has exactly the vector's size, so toArray fills it in place. No match gives a
        // zero-length array, never null.
        IMANComponentListOfValues[] output = new IMANComponentListOfValues[vector.size()];
        vector.toArray(output);

        if (Journal.assertActive()) {
            Journal.returnValueArray("FoundLOV", output);
            Journal.endMethod();
        }

        return output;
    }

        /**
        * find a lov component by name
        * @param IMANSession session
        * @param String lovName name of the lov to find
        * @return IMANComponentListOfValues lov which has the required name (could be null if not found)
        */
        public static IMANComponentListOfValues findLOVByName(IMANSession session, String lovName){
                // Stays null when nothing matches or the lookup throws, so callers must check for
                // null instead of catching an exception.
                IMANComponentListOfValues imanLOV = null;
                try {
                        // The type is looked up by the literal name "ListOfValues" and cast, then
                        // its instance find does the remote search.
                        IMANComponentListOfValuesType imanTypeLOV =
                                (IMANComponentListOfValuesType)session.getTypeComponent("ListOfValues");
                        IMANComponentListOfValues[] imanLOVs=imanTypeLOV.find(lovName);
                        // When several lists share the name, only the first one returned by the
                        // server is used.
                        if (imanLOVs != null && imanLOVs.length > 0)
                                imanLOV = imanLOVs[0];
                } catch (IMANException imanex) {
                }
                return imanLOV;
        }


    /**
     * @param   IMANComponentListOfValues  lov
     * @param   boolean  cacheListOfValues
     * @return  ListOfValuesInfo  lovInfo
     */
    public ListOfValuesInfo getListOfValues(IMANComponentListOfValues lov, boolean cacheListOfValues)
    throws IMANException {
        // Two-step read: the stub fetches the raw records, the protected overload decodes them,
        // and the decoded value is then read back from lov.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.getListOfValues");
            Journal.parameterIn(lov);
            Journal.parameterIn(cacheListOfValues);
            Journal.endParameter();
        }

        lovDataInfoSeq_tHolder  lovDataSeq = new lovDataInfoSeq_tHolder();

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        try {
            // cacheListOfValues only goes to the server. The local decode on the next line always
            // gets false, so it builds no result array and calls cacheFlatList for none of the
            // records.
            stub.getListOfValuesInfo(lov.getUid().getBytes(getServerEncodingName()), cacheListOfValues, lovDataSeq);
            getListOfValues(lov, false, lovDataSeq);  // always false
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        if (Journal.assertActive()) Journal.endMethod();

        // The result comes from the component itself. The decode stored each record's
        // ListOfValuesInfo on the component the manager resolved for its UID, and this reads it
        // back through lov.
        return lov.getListOfValues();
    }

    /**
     * @param   IMANComponentListOfValues lov
     * @return  ListOfValuesInfo  lovInfo
     */
    public ListOfValuesInfo getListOfValues(IMANComponentListOfValues lov)
    throws IMANException {
        // Shortcut that asks the server not to cache.
        return getListOfValues(lov, false);
    }

    /**
     * @param   IMANComponentListOfValues lov
     * @param   boolean  cacheListOfValues
     * @param   lovDataInfoSeq_tHolder  holder
     * @return  ListOfValuesInfo[] the lovsInfo's
     */
    protected ListOfValuesInfo[] getListOfValues(IMANComponentListOfValues lov, boolean cacheListOfValues, lovDataInfoSeq_tHolder	holder)
    throws IMANException {
        // Stays null unless cacheListOfValues is true. Callers that pass false must get their
        // result from the components, as the public getListOfValues does.
        ListOfValuesInfo[] output = null;
        try {
            // holder.value must be set by the stub. A null sequence throws NullPointerException,
            // which the outer catch turns into IMANException.
            lovDataInfo_s[]	lovDataSeq = holder.value;
            int lovDataSeq_count = lovDataSeq.length;

            if (Debug.isOn("lov")) {
                Debug.println("getListOfValuesInfo: " + lov.toString() + "  n_lovData= " + Integer.toString(lovDataSeq_count));
            }

            // The encoding and the manager are fetched once and reused for every record and every
            // string in it.
            String encodingName = getServerEncodingName();

            IMANComponentManager imanComponentManager = getIMANComponentManager();

            // The array has one slot per record, in server order, so output[ndx] matches
            // lovDataSeq[ndx].
            if (cacheListOfValues) {
                output =  new ListOfValuesInfo[lovDataSeq_count];
            }
                // Holds the most recent record's info. It is rebuilt on each pass, so after the
                // loop it refers to the last record.
                ListOfValuesInfo result = null;
                 for (int ndx = 0; ndx < lovDataSeq_count; ndx++) {

                    // Each record names its own list through lovUid and lovTypeUid, so a reply may
                    // describe lists other than lov, such as lists it is based on.
                    IMANComponentListOfValues imanLOV = (IMANComponentListOfValues)imanComponentManager.getIMANComponentGivenUid(
                                                    new String(lovDataSeq[ndx].lovUid, encodingName), new String(lovDataSeq[ndx].lovTypeUid, encodingName));

                    // listCount, not the length of listOfValues, bounds the list loops below. For
                    // example, listCount 3 reads lovDataU[0..2].
                    int valuesCount = lovDataSeq[ndx].listCount;
                    lovData_u[]	lovDataU = lovDataSeq[ndx].listOfValues;
                    Object[]	objectLov = null;

                    if (Debug.isOn("lov")) {
                        Debug.println("    : " + imanLOV.toString()+ " listCount= " + Integer.toString(valuesCount));
                    }

                    // value types: 1 character, 2 date, 3 double, 5 integer, 8 string, 10 uid
                    // usages: 1 and 2 list of items, 3 range
                    switch ((short)lovDataSeq[ndx].lovValueType) {
                        // Character lists. Usages 1 and 2 are treated the same and box each value;
                        // usage 3 reads the two range bounds.
                        case    1:

                            switch ((short)lovDataSeq[ndx].lovUsage) {
                                case	1:
                                case    2:
                                    // One Character per value, in server order.
                                    objectLov = new Object[valuesCount];
                                    for (int i = 0; i < valuesCount; i++) {
                                        objectLov[i] = new Character(lovDataU[i].char_value());
                                    }
                                    break;
                                case	3:
                                    // A range is always two slots, lower then upper. A bound whose
                                    // union does not hold a char stays null, so a list with only a
                                    // lower 'A' decodes to ['A', null].
                                    objectLov = new Object[2];
                                    if (lovDataSeq[ndx].lowerRange.is_char_value()) {
                                        objectLov[0] = new Character(lovDataSeq[ndx].lowerRange.char_value());
                                    } else {
                                        objectLov[0] = null;
                                    }
                                    if (lovDataSeq[ndx].upperRange.is_char_value()) {
                                        objectLov[1] = new Character(lovDataSeq[ndx].upperRange.char_value());
                                    } else {
                                        objectLov[1] = null;
                                    }
                                    break;
                                // Unknown usages stop the decode with a registry message plus the
                                // raw code, for example "... [7]". The outer catch then wraps this
                                // IMANException again.
                                default:
                                    Registry registry = Registry.getRegistry(this);
                                    throw new IMANException(registry.getString("unknownLOVUsage") +
                                                                        " [" + lovDataSeq[ndx].lovUsage + "]");
                            }
                            break;
                        // Dates travel as encoded strings. A parse or encoding failure is
                        // journaled here before the outer catch wraps it a second time.
                        case	2:
                            try {
                                switch ((short)lovDataSeq[ndx].lovUsage) {
                                    case	1:
                                    case    2:
                                        objectLov = new Object[valuesCount];
                                        for (int i = 0; i < valuesCount; i++) {
                                            // Each date's bytes are turned into a string with the
                                            // server encoding, then parsed by
                                            // IMANDateEncoder.getDate into a Date.
                                            objectLov[i] = IMANDateEncoder.getDate(SequenceHelper.toString(lovDataU[i].date_value(), encodingName));
                                        }
                                        break;
                                    case	3:
                                        // Same two-slot range layout as for characters, with null
                                        // for a bound whose union is not a date.
                                        objectLov = new Object[2];
                                        if (lovDataSeq[ndx].lowerRange.is_date_value()) {
                                            objectLov[0] = IMANDateEncoder.getDate(SequenceHelper.toString(lovDataSeq[ndx].lowerRange.date_value(), encodingName));
                                        } else {
                                            objectLov[0] = null;
                                        }
                                        if (lovDataSeq[ndx].upperRange.is_date_value()) {
                                            objectLov[1] = IMANDateEncoder.getDate(SequenceHelper.toString(lovDataSeq[ndx].upperRange.date_value(), encodingName));
                                        } else {
                                            objectLov[1] = null;
                                        }
                                        break;
                                    default:
                                        Registry registry = Registry.getRegistry(this);
                                        throw new IMANException(registry.getString("unknownLOVUsage") +
                                                                            " [" + lovDataSeq[ndx].lovUsage + "]");
                                }
                            } catch (Exception e) {
                                // Logged here when the journal is active. The outer catch then
                                // wraps this IMANException into another one without logging.
                                IMANException imanException = new IMANException(e);
                                if (Journal.assertActive()) Journal.printStackTrace(imanException);
                                throw imanException;
                            }
                            break;
                        // Doubles are boxed as Double, with the same list and range layout as the
                        // other scalar types.
                        case	3:
                            switch ((short)lovDataSeq[ndx].lovUsage) {
                                case	1:
                                case    2:
                                    objectLov = new Object[valuesCount];
                                    for (int i = 0; i < valuesCount; i++) {
                                        objectLov[i] = new Double(lovDataU[i].double_value());
                                    }
                                    break;
                                case	3:
                                    objectLov = new Object[2];
                                    // is_double_value guards each bound, so a range with only an
                                    // upper 9.5 decodes to [null, 9.5].
                                    if (lovDataSeq[ndx].lowerRange.is_double_value()) {
                                        objectLov[0] = new Double(lovDataSeq[ndx].lowerRange.double_value());
                                    } else {
                                        objectLov[0] = null;
                                    }
                                    if (lovDataSeq[ndx].upperRange.is_double_value()) {
                                        objectLov[1] = new Double(lovDataSeq[ndx].upperRange.double_value());
                                    } else {
                                        objectLov[1] = null;
                                    }
                                    break;
                                default:
                                    Registry registry = Registry.getRegistry(this);
                                    throw new IMANException(registry.getString("unknownLOVUsage") +
                                                                        " [" + lovDataSeq[ndx].lovUsage + "]");
                            }
                            break;
                        // Integer lists: the union member named long_value is boxed with new
                        // Integer, so it holds a Java int here.
                        case	5:
                            switch ((short)lovDataSeq[ndx].lovUsage) {
                                case	1:
                                case    2:
                                    objectLov = new Object[valuesCount];
                                    for (int i = 0; i < valuesCount; i++) {
                                        objectLov[i] = new Integer(lovDataU[i].long_value());
                                    }
                                    break;
                                case	3:
                                    objectLov = new Object[2];
                                    // Unset bounds stay null, as in the other range branches.
                                    if (lovDataSeq[ndx].lowerRange.is_long_value()) {
                                        objectLov[0] = new Integer(lovDataSeq[ndx].lowerRange.long_value());
                                    } else {
                                        objectLov[0] = null;
                                    }
                                    if (lovDataSeq[ndx].upperRange.is_long_value()) {
                                        objectLov[1] = new Integer(lovDataSeq[ndx].upperRange.long_value());
                                    } else {
                                        objectLov[1] = null;
                                    }
                                    break;
                                default:
                                    Registry registry = Registry.getRegistry(this);
                                    throw new IMANException(registry.getString("unknownLOVUsage") +
                                                                        " [" + lovDataSeq[ndx].lovUsage + "]");
                            }
                            break;
                        // Strings are decoded with the server encoding. Failures here are wrapped
                        // without journaling, unlike the date branch.
                        case	8:
                            try {
                                switch ((short)lovDataSeq[ndx].lovUsage) {
                                    case	1:
                                    case    2:
                                        objectLov = new Object[valuesCount];
                                        for (int i = 0; i < valuesCount; i++) {
                                            objectLov[i] = new String(lovDataU[i].string_value(), encodingName);
                                        }
                                        break;
                                    case	3:
                                        objectLov = new Object[2];
                                        // Each bound is decoded only when its union holds a
                                        // string.
                                        if (lovDataSeq[ndx].lowerRange.is_string_value()) {
                                            objectLov[0] = new String(lovDataSeq[ndx].lowerRange.string_value(), encodingName);
                                        } else {
                                            objectLov[0] = null;
                                        }
                                        if (lovDataSeq[ndx].upperRange.is_string_value()) {
                                            objectLov[1] = new String(lovDataSeq[ndx].upperRange.string_value(), encodingName);
                                        } else {
                                            objectLov[1] = null;
                                        }
                                        break;
                                    default:
                                        Registry registry = Registry.getRegistry(this);
                                        throw new IMANException(registry.getString("unknownLOVUsage") +
                                                                            " [" + lovDataSeq[ndx].lovUsage + "]");
                                }
                            } catch (Exception e) {
                                throw new IMANException(e);
                            }
                            break;
                        // UID lists ignore lovUsage entirely and have no range branch, so a UID
                        // record never produces a two-slot bounds array.
                        case	10:
                            try {
                                // typeUids is parallel to the values: typeUids[i] is the type used
                                // to resolve value i.
                                String[] typeUids = SequenceHelper.toUidArray(lovDataSeq[ndx].typeUids, encodingName);
                                objectLov = new Object[valuesCount];
                                for (int i = 0; i < valuesCount; i++) {
                                    // A value whose union does not hold a UID leaves a null slot,
                                    // so the array keeps the length listCount.
                                    if (lovDataU[i].is_uid_value()) {
                                        objectLov[i] = imanComponentManager.getIMANComponentGivenUid(
                                                            SequenceHelper.toString(lovDataU[i].uid_value(), encodingName), typeUids[i]);
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                throw new IMANException(e);
                            }
                            break;
                        // A value type outside 1, 2, 3, 5, 8 and 10 aborts the whole decode,
                        // including any records still to come, with a registry message plus the
                        // code.
                        default:
                            Registry registry = Registry.getRegistry(this);
                            throw new IMANException(registry.getString("unknownLOVType") +
                                                                " [" + lovDataSeq[ndx].lovValueType + "]");
                    }


                     // These per-value arrays are decoded with the same encoding and passed
                     // through unchanged, so their lengths are whatever the server sent.
                     String[] displayValues = SequenceHelper.toStringArray(lovDataSeq[ndx].displayValues, encodingName);
                     String[] columnNames = SequenceHelper.toStringArray(lovDataSeq[ndx].columnNames, encodingName);
                     String[]  descValues = SequenceHelper.toStringArray(lovDataSeq[ndx].descValues, encodingName);
                     String[] valueClassifications = SequenceHelper.toStringArray(lovDataSeq[ndx].valueClassifications, encodingName);
                     String[]  classificationNames = SequenceHelper.toStringArray(lovDataSeq[ndx].classificationNames, encodingName);

                     if (Debug.isOn("lov")) {
                           Debug.println("    : descCount= " + Integer.toString(descValues.length));
                           Debug.println("    : classificationCount= " + Integer.toString(valueClassifications.length));
                           Debug.println("    : classificationNamesCount= " + Integer.toString(classificationNames.length));
                     }

                    // attachedTypes and attachedProps are decoded as parallel arrays, one type and
                    // one property per attachment.
                    String[]   attachedTypes = SequenceHelper.toStringArray(lovDataSeq[ndx].attachedTypes, encodingName);
                    String[]   attachedProps = SequenceHelper.toStringArray(lovDataSeq[ndx].attachedProps, encodingName);

                    // A missing specifier array becomes empty, so ListOfValuesInfo never receives
                    // null here.
                    int[]    attachedSpecifiers = lovDataSeq[ndx].attachedSpecifiers;
                    if(attachedSpecifiers == null)
                            attachedSpecifiers = new int[0];

                    if (Debug.isOn("lov")) {
                           Debug.println("    : attachedCount= " + Integer.toString(attachedTypes.length));
                           Debug.println("    : attachedLevelCount= " + Integer.toString(attachedSpecifiers.length));
                    }

                    // Filter indexes get the same empty-array default.
                    int[] listOfFiltersIndexes = lovDataSeq[ndx].listOfFiltersIndexes;
                    if(listOfFiltersIndexes == null)
                            listOfFiltersIndexes = new int[0];
                    // Filter UIDs and their types are decoded as parallel arrays and resolved
                    // through getAccessibleComponents. A null result is replaced by an empty array
                    // on the next line.
                    IMANComponent[] filters = imanComponentManager.getAccessibleComponents(
                        SequenceHelper.toUidArray(lovDataSeq[ndx].listOfFilters, encodingName),
                        SequenceHelper.toUidArray(lovDataSeq[ndx].listOfFilterTypes, encodingName));
                    if (filters == null) filters = new IMANComponent[0];
                    if (Debug.isOn("lov")) {
                           Debug.println("    : filterCount= " + Integer.toString(filters.length));
                           Debug.println("    : filterIndexesCount= " + Integer.toString(listOfFiltersIndexes.length));
                    }

                    // The Object[] built by the switch keeps the meaning set by value type and
                    // usage: a list of values, or [lower, upper] for a range.
                    result =  new ListOfValuesInfo(imanLOV, lovDataSeq[ndx].lovValueType, lovDataSeq[ndx].lovUsage,
                        objectLov, displayValues, columnNames, descValues, valueClassifications, classificationNames,
                        attachedTypes, attachedProps, attachedSpecifiers, listOfFiltersIndexes, filters, lovDataSeq[ndx].partiallyLoaded,lovDataSeq[ndx].isCoordinated);

                    // The info is stored on the resolved component whether or not caching was
                    // asked for. The public getListOfValues relies on this.
                    imanLOV.setListOfValuesInfo(result);

                    // With caching, each record, including one for another list, is also added to
                    // the requested lov's flat cache with the record's order value.
                    if (cacheListOfValues) {
                        output[ndx] = result;
                        lov.cacheFlatList(result, lovDataSeq[ndx].order);
                    }
                }
        } catch (Exception e) {
            // Every failure, including IMANExceptions thrown above, is wrapped once more, so
            // callers see a single exception type.
            throw new IMANException(e);
        }
        return output;
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   String                     type
     * @param   String                     property
     * @return  void
     */
    void attachProperty(IMANComponentListOfValues lov, String type, String property) throws IMANException {
        // Links the list to a property of a type on the server, then tells listeners that the list
        // changed.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.attachProperty");
            Journal.parameterIn(lov);
            Journal.parameterIn(type);
            Journal.parameterIn(property);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        try {
            // All three values are encoded with the server encoding. A null type or property fails
            // with NullPointerException, which is wrapped below.
            stub.attachProperty(lov.getUid().getBytes(getServerEncodingName()),
                                type.getBytes(getServerEncodingName()),
                                property.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        // Reached only after a successful remote call, so a failure fires no change event.
        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   String                     type
     * @param   String                     property
     * @return  void
     */
    void detachProperty(IMANComponentListOfValues lov, String type, String property) throws IMANException {
        // Mirror of attachProperty, removing the link between a type's property and a list.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.detachProperty");
            Journal.parameterIn(lov);
            Journal.parameterIn(type);
            Journal.parameterIn(property);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        try {
            // Only the type and property are sent. lov itself only receives the change event
            // afterwards.
            stub.detachProperty(type.getBytes(getServerEncodingName()),
                                property.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   Vector  newValues
     * @return  void
     */
    void addValues(IMANComponentListOfValues lov, Vector newValues) throws IMANException {
        // Vector form: elements are converted by the list's own value type, not by their runtime
        // class.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.addValues");
            Journal.parameterIn(lov);
            Journal.parameterIn(newValues);
            Journal.endParameter();
        }

        // A null vector makes no remote call and fires no event. An empty vector still calls the
        // server with zero values.
        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        // One union per element. setLovDataArray runs outside the try, so its conversion errors
        // reach the caller already as IMANException.
        lovData_u[]	values = new lovData_u[newValues.size()];
        setLovDataArray(values, lov.getListOfValuesType(), newValues);
        try {
            // lov's UID identifies the target list. The server receives the values as one batch.
            stub.addValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        // Fired once per batch, not once per added value.
        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   double[]  newValues
     * @return  void
     */
    void addValues(IMANComponentListOfValues lov, double[] newValues) throws IMANException {
        // Typed overload: each double goes into the double member whatever the list's declared
        // value type.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.addValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        // The array length equals the input length, so an empty input sends an empty batch and
        // still fires a change event.
        lovData_u[]	values = new lovData_u[newValues.length];
        for (int i = 0; i < newValues.length; i++) {
            lovData_u	value = new lovData_u();
            value.double_value(newValues[i]);
            values[i] = value;
        }

        try {
            stub.addValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   int[]  newValues
     * @return  void
     */
    void addValues(IMANComponentListOfValues lov, int[] newValues) throws IMANException {
        // Integer overload: each int is stored in the member named long_value, the same member the
        // decode boxes as Integer.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.addValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues, true);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        // Conversion cannot fail for primitives, so it runs outside the try.
        lovData_u[]	values = new lovData_u[newValues.length];
        for (int i = 0; i < newValues.length; i++) {
            lovData_u	value = new lovData_u();
            value.long_value(newValues[i]);
            values[i] = value;
        }

        try {
            stub.addValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   char[]  newValues
     * @return  void
     */
    void addValues(IMANComponentListOfValues lov, char[] newValues) throws IMANException {
        // Character overload: each char goes into the char member, in input order.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.addValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u[]	values = new lovData_u[newValues.length];
        for (int i = 0; i < newValues.length; i++) {
            lovData_u	value = new lovData_u();
            value.char_value(newValues[i]);
            values[i] = value;
        }

        try {
            stub.addValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * String overload: values are encoded inside the try, so an encoding failure or a null element
     * is wrapped and journaled.
     */
    void addValues(IMANComponentListOfValues lov, String[] newValues) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.addValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u[]	values = new lovData_u[newValues.length];
        try {
            for (int i = 0; i < newValues.length; i++) {
                lovData_u	value = new lovData_u();
                // A null element throws NullPointerException here, and no values reach the server.
                value.string_value(newValues[i].getBytes(getServerEncodingName()));
                values[i] = value;
            }
            stub.addValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }
    /**
     * Date overload: each Date is first formatted by IMANDateEncoder.getDateString, the inverse
     * path of the date decode.
     */
    void addValues(IMANComponentListOfValues lov, Date[] newValues) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.addValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u[]	values = new lovData_u[newValues.length];
        try {
            for (int i = 0; i < newValues.length; i++) {
                lovData_u	value = new lovData_u();
                // The date text is encoded with the server encoding before it is stored in the
                // union's date member.
                value.date_value(IMANDateEncoder.getDateString(newValues[i]).getBytes(getServerEncodingName()));
                values[i] = value;
            }
            stub.addValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   IMANComponent[]            newValues
     * @return  void
     */
    void addValues(IMANComponentListOfValues lov, IMANComponent[] newValues) throws IMANException {
        // Component overload: each value is sent as the UID of the given component.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.addValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u[]	values = new lovData_u[newValues.length];
        for (int i = 0; i < newValues.length; i++) {
            lovData_u	value = new lovData_u();
            try {
                // Only UnsupportedEncodingException is caught here. A null element throws
                // NullPointerException, which is not wrapped.
                value.uid_value(newValues[i].getUid().getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            values[i] = value;
        }

        try {
            stub.addValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
  }

  /**
   * Fetches the attribute-to-query mapping of a multi-column list and packs it into a
   * MultiColInfo. It fires no event, since nothing changes.
   */
  public MultiColInfo getMappedAttrnamesandQuery(IMANComponentListOfValues lov)
    throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod(
          "IMANComponentListOfValuesType.getMappedAttrnamesandQuery");
      Journal.parameterIn(lov);
      Journal.endParameter();
    }
    String queryNames[];
    String attrNames[];
    String typeNames[];

    ICCTListOfValues stub = (ICCTListOfValues)this.getStub();
    // Out-holders for the two lengths, three name sequences and the UID and type of the query
    // component.
    IntHolder externalLengthH = new IntHolder();
    IntHolder lengthH = new IntHolder();
    stringSeqValue_uHolder attrNameSeqH = new stringSeqValue_uHolder();
    stringSeqValue_uHolder queryNameSeqH = new stringSeqValue_uHolder();
    stringSeqValue_uHolder typeNameSeqH = new stringSeqValue_uHolder();
    byteSeq_tHolder uidH = new byteSeq_tHolder();
    byteSeq_tHolder typeH = new byteSeq_tHolder();
    IMANComponent imanComponent = null;

    try {
      // This method encodes through session.getServerEncodingName(), while most others call
      // getServerEncodingName() directly.
      stub.getMappedAttrnamesandQuery(lov.getUid().getBytes(session.getServerEncodingName()),
                                      externalLengthH, lengthH,
                                      attrNameSeqH, queryNameSeqH, uidH,
                                      typeH, typeNameSeqH);
      // Attribute, query and type names are decoded as separate arrays in server order.
      attrNames = SequenceHelper.toStringArray(attrNameSeqH.value,
                                               session.getServerEncodingName());
      queryNames = SequenceHelper.toStringArray(queryNameSeqH.value,
                                                session.getServerEncodingName());
      typeNames = SequenceHelper.toStringArray(typeNameSeqH.value,
                                               session.getServerEncodingName());
      // The returned component is cast to IMANComponentQuery, so a component of another kind fails
      // with ClassCastException, which is wrapped below.
      imanComponent = (IMANComponentQuery)session.getIMANComponentManager().
          getIMANComponent(uidH, typeH);
    }
    catch (Exception e) {
      // Wrapped without journaling, unlike the mutating methods.
      throw new IMANException(e);
    }
    // Both lengths are narrowed to short, so a value above 32767 wraps around. For example, 40000
    // becomes -25536.
    MultiColInfo colInfo = new MultiColInfo( (short) externalLengthH.value,
                                             (short) lengthH.value, attrNames,
                                             queryNames,
                                             (IMANComponentQuery)imanComponent,
                                             typeNames);
    return colInfo;
  }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   Vector  newValues
     * @param   int     put_index
     * @return  void
     */
    void insertValues(IMANComponentListOfValues lov, Vector newValues, int put_index) throws IMANException {
        // Like addValues(Vector), but the server places the batch at put_index.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.insertValues");
            Journal.parameterIn(lov);
            Journal.parameterIn(newValues);
            Journal.parameterIn(put_index, true);
            Journal.endParameter();
        }

        // Null means no call and no event. put_index is passed through as given, with no range
        // check here.
        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        // Elements are converted by the list's value type; a null element leaves its union unset.
        lovData_u[]	values = new lovData_u[newValues.size()];
        setLovDataArray(values, lov.getListOfValuesType(), newValues);
        try {
            // The index and the batch go together, so the server decides how an out-of-range
            // put_index is handled.
            stub.insertValues(lov.getUid().getBytes(getServerEncodingName()), put_index, values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   double[]  newValues
     * @param   int    put_index
     * @return  void
     */
    void insertValues(IMANComponentListOfValues lov, double[] newValues, int put_index) throws IMANException {
        // Double insert: the same conversion as addValues(double[]) plus a position.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.insertValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues);
            Journal.parameterIn(put_index, true);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        // One union per double, sent as a single batch at put_index.
        lovData_u[]	values = new lovData_u[newValues.length];
        for (int i = 0; i < newValues.length; i++) {
            lovData_u	value = new lovData_u();
            value.double_value(newValues[i]);
            values[i] = value;
        }

        try {
            stub.insertValues(lov.getUid().getBytes(getServerEncodingName()), put_index, values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();

    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   int[]   newValues
     * @param   int    put_index
     * @return  void
     */
    void insertValues(IMANComponentListOfValues lov, int[] newValues, int put_index) throws IMANException {
        // Int insert: values go into the long_value member.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.insertValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues, true);
            Journal.parameterIn(put_index, true);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        // Boxed in input order, so values are inserted in the order given.
        lovData_u[]	values = new lovData_u[newValues.length];
        for (int i = 0; i < newValues.length; i++) {
            lovData_u	value = new lovData_u();
            value.long_value(newValues[i]);
            values[i] = value;
        }

        try {
            stub.insertValues(lov.getUid().getBytes(getServerEncodingName()), put_index, values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();

    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   char[]   newValues
     * @param   int    put_index
     * @return  void
     */
    void insertValues(IMANComponentListOfValues lov, char[] newValues, int put_index) throws IMANException {
        // Char insert, mirroring the other primitive overloads.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.insertValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues);
            Journal.parameterIn(put_index, true);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        // No encoding is needed, so conversion happens outside the try.
        lovData_u[]	values = new lovData_u[newValues.length];
        for (int i = 0; i < newValues.length; i++) {
            lovData_u	value = new lovData_u();
            value.char_value(newValues[i]);
            values[i] = value;
        }

        try {
            stub.insertValues(lov.getUid().getBytes(getServerEncodingName()), put_index, values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();

    }


    /**
     * String insert: encoding happens inside the try, so a null element becomes a journaled
     * IMANException before any remote call.
     */
    void insertValues(IMANComponentListOfValues lov, String[] newValues, int put_index) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.insertValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues);
            Journal.parameterIn(put_index, true);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u[]	values = new lovData_u[newValues.length];
        try {
            for (int i = 0; i < newValues.length; i++) {
                lovData_u	value = new lovData_u();
                // Bytes use the server encoding, matching how the decode reads string values back.
                value.string_value(newValues[i].getBytes(getServerEncodingName()));
                values[i] = value;
            }
            stub.insertValues(lov.getUid().getBytes(getServerEncodingName()), put_index, values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * Date insert: dates are formatted with IMANDateEncoder.getDateString, then encoded.
     */
    void insertValues(IMANComponentListOfValues lov, Date[] newValues, int put_index) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.insertValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues);
            Journal.parameterIn(put_index, true);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u[]	values = new lovData_u[newValues.length];
        try {
            for (int i = 0; i < newValues.length; i++) {
                lovData_u	value = new lovData_u();
                // A null date fails here, and the whole batch is abandoned before the stub call.
                value.date_value(IMANDateEncoder.getDateString(newValues[i]).getBytes(getServerEncodingName()));
                values[i] = value;
            }
            stub.insertValues(lov.getUid().getBytes(getServerEncodingName()), put_index, values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   IMANComponent[]   newValues
     * @param   int    put_index
     * @return  void
     */
    void insertValues(IMANComponentListOfValues lov, IMANComponent[] newValues, int put_index) throws IMANException {
        // Component insert: values are sent as UIDs.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.insertValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(newValues);
            Journal.parameterIn(put_index, true);
            Journal.endParameter();
        }

        if (newValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u[]	values = new lovData_u[newValues.length];
        for (int i = 0; i < newValues.length; i++) {
            lovData_u	value = new lovData_u();
            try {
                // A null component or a null UID escapes as NullPointerException, because only the
                // encoding exception is caught.
                value.uid_value(newValues[i].getUid().getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            values[i] = value;
        }

        try {
            // The remote call is made only after all UIDs have been encoded.
            stub.insertValues(lov.getUid().getBytes(getServerEncodingName()), put_index, values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();

    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   Vector  oldValues
     * @return  void
     */
    void removeValues(IMANComponentListOfValues lov, Vector oldValues) throws IMANException {
        // Vector removal: values are converted by the list's value type so they match the stored
        // members.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.removeValues");
            Journal.parameterIn(lov);
            Journal.parameterIn(oldValues);
            Journal.endParameter();
        }

        // A null vector does nothing. An empty one still calls the server and fires an event.
        if (oldValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        // A conversion mismatch, such as a String in an integer list, fails in setLovData with a
        // journaled IMANException.
        lovData_u[]	values = new lovData_u[oldValues.size()];
        setLovDataArray(values, lov.getListOfValuesType(), oldValues);
        try {
            stub.removeValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
        lov.fireComponentChangeEvent();
        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   double[]  oldValues
     * @return  void
     */
    void removeValues(IMANComponentListOfValues lov, double[] oldValues) throws IMANException {
        // Double removal. The server matches the given unions against the stored values.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.removeValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(oldValues);
            Journal.endParameter();
        }

        if (oldValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        // One union per value, built the same way as for addValues(double[]).
        lovData_u[]	values = new lovData_u[oldValues.length];
        for (int i = 0; i < oldValues.length; i++) {
            lovData_u	value = new lovData_u();
            value.double_value(oldValues[i]);
            values[i] = value;
        }

        try {
            stub.removeValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();

    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   int[]   oldValues
     * @return  void
     */
    void removeValues(IMANComponentListOfValues lov, int[] oldValues) throws IMANException {
        // Int removal through the long_value member.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.removeValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(oldValues, true);
            Journal.endParameter();
        }

        if (oldValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        // Converted outside the try, since primitives cannot fail.
        lovData_u[]	values = new lovData_u[oldValues.length];
        for (int i = 0; i < oldValues.length; i++) {
            lovData_u	value = new lovData_u();
            value.long_value(oldValues[i]);
            values[i] = value;
        }

        try {
            stub.removeValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   char[]  oldValues
     * @return  void
     */
    void removeValues(IMANComponentListOfValues lov, char[] oldValues) throws IMANException {
        // Char removal. Here the stub lookup is also inside the try, so a cast failure is wrapped
        // too.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.removeValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(oldValues);
            Journal.endParameter();
        }

        if (oldValues == null) return;

        try {
            ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

            // The union array mirrors the input length.
            lovData_u[]	values = new lovData_u[oldValues.length];
            for (int i = 0; i < oldValues.length; i++) {
                lovData_u	value = new lovData_u();
                value.char_value(oldValues[i]);
                values[i] = value;
            }

            stub.removeValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * String removal, with encoding and the remote call in one try.
     */
    void removeValues(IMANComponentListOfValues lov, String[] oldValues) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.removeValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(oldValues);
            Journal.endParameter();
        }

        if (oldValues == null) return;

        try {
            ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

            lovData_u[]	values = new lovData_u[oldValues.length];
            for (int i = 0; i < oldValues.length; i++) {
                lovData_u	value = new lovData_u();
                // A null string aborts the batch with a wrapped NullPointerException.
                value.string_value(oldValues[i].getBytes(getServerEncodingName()));
                values[i] = value;
            }

            stub.removeValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * Date removal: dates are formatted, then encoded, as on insert.
     */
    void removeValues(IMANComponentListOfValues lov, Date[] oldValues) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.removeValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(oldValues);
            Journal.endParameter();
        }

        if (oldValues == null) return;

        try {
            ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

            lovData_u[]	values = new lovData_u[oldValues.length];
            for (int i = 0; i < oldValues.length; i++) {
                lovData_u	value = new lovData_u();
                // The formatted text must match the server's stored form for the value to be
                // found.
                value.date_value(IMANDateEncoder.getDateString(oldValues[i]).getBytes(getServerEncodingName()));
                values[i] = value;
            }

            stub.removeValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   IMANComponent[]  oldValues
     * @return  void
     */
    void removeValues(IMANComponentListOfValues lov, IMANComponent[] oldValues) throws IMANException {
        // Component removal by UID.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.removeValues");
            Journal.parameterIn(lov);
            Journal.parameterArrayIn(oldValues);
            Journal.endParameter();
        }

        if (oldValues == null) return;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u[]	values = new lovData_u[oldValues.length];
        for (int i = 0; i < oldValues.length; i++) {
            lovData_u	value = new lovData_u();
            try {
                // A null element escapes as NullPointerException, as in the other component
                // overloads.
                value.uid_value(oldValues[i].getUid().getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            values[i] = value;
        }

        try {
            stub.removeValues(lov.getUid().getBytes(getServerEncodingName()), values);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   Object  value
     * @return  void
     */
    void setLowerRange(IMANComponentListOfValues lov, Object value) throws IMANException {
        // Generic lower bound: the value is converted by the list's value type, not by its runtime
        // class.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setLowerRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u lovDataU = new lovData_u();

        // A null value leaves the union unset, and that unset union is still sent. A wrong runtime
        // type fails with a journaled IMANException.
        setLovData(lovDataU, lov.getListOfValuesType(), value);

        try {
            // Remote failures are wrapped and journaled. No event fires in that case.
            stub.setLowerRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();

    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   double  value
     * @return  void
     */
    void setLowerRange(IMANComponentListOfValues lov, double value) throws IMANException {
        // Double lower bound. No check is made against the list's value type.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setLowerRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u	lovDataU = new lovData_u();
        // The double member is set, so a double list's decode reads it back through
        // is_double_value.
        lovDataU.double_value(value);

        try {
            stub.setLowerRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   int  value
     * @return  void
     */
    void setLowerRange(IMANComponentListOfValues lov, int value) throws IMANException {
        // Int lower bound, stored in the long_value member.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setLowerRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value, true);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u	lovDataU = new lovData_u();
        // The decode of a type-5 range reads this member as the lower Integer.
        lovDataU.long_value(value);

        try {
            stub.setLowerRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   char  value
     * @return  void
     */
    void setLowerRange(IMANComponentListOfValues lov, char value) throws IMANException {
        // Char lower bound; the whole build-and-send sequence is inside one try.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setLowerRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        try {
            ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

            lovData_u lovDataU = new lovData_u();
            lovDataU.char_value(value);

            stub.setLowerRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }
    /**
     * String lower bound. A null value throws inside the try and is wrapped.
     */
    void setLowerRange(IMANComponentListOfValues lov, String value) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setLowerRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        try {
            ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

            lovData_u lovDataU = new lovData_u();
            // Encoded with the server encoding, matching the string range decode.
            lovDataU.string_value(value.getBytes(getServerEncodingName()));

            stub.setLowerRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * Date lower bound, formatted by IMANDateEncoder.getDateString.
     */
    void setLowerRange(IMANComponentListOfValues lov, Date value) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setLowerRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        try {
            ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

            lovData_u lovDataU = new lovData_u();
            // The formatted date's bytes go into the date member.
            lovDataU.date_value(IMANDateEncoder.getDateString(value).getBytes(getServerEncodingName()));

            stub.setLowerRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   IMANComponent  value
     * @return  void
     */
    void setLowerRange(IMANComponentListOfValues lov, IMANComponent value) throws IMANException {
        // Component lower bound, sent as the component's UID.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setLowerRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u lovDataU = new lovData_u();
        try {
            // Only the encoding exception is caught. A null value escapes as NullPointerException.
            lovDataU.uid_value(value.getUid().getBytes(getServerEncodingName()));
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }

        try {
            stub.setLowerRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   Object  value
     * @return  void
     */
    void setUpperRange(IMANComponentListOfValues lov, Object value) throws IMANException {
        // Generic upper bound, converted by the list's value type as in setLowerRange(Object).
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setUpperRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u lovDataU = new lovData_u();
        // A null value sends an unset union. Conversion errors arrive as IMANException from
        // setLovData.
        setLovData(lovDataU, lov.getListOfValuesType(), value);

        try {
            stub.setUpperRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   double  value
     * @return  void
     */
    void setUpperRange(IMANComponentListOfValues lov, double value) throws IMANException {
        // Double upper bound, set on the double member whatever the declared type.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setUpperRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u	lovDataU = new lovData_u();
        // Read back by the decode only when the list's value type is 3.
        lovDataU.double_value(value);

        try {
            stub.setUpperRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   int  value
     * @return  void
     */
    void setUpperRange(IMANComponentListOfValues lov, int value) throws IMANException {
        // Int upper bound through long_value.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setUpperRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value, true);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u	lovDataU = new lovData_u();
        // For a type-5 range this becomes the second slot of the decoded bounds.
        lovDataU.long_value(value);

        try {
            stub.setUpperRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   char  value
     * @return  void
     */
    void setUpperRange(IMANComponentListOfValues lov, char value) throws IMANException {
        // Char upper bound. The stub lookup here is outside the try, unlike the char lower-bound
        // method.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setUpperRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u lovDataU = new lovData_u();
        // The char member is set, matching is_char_value in the decode.
        lovDataU.char_value(value);

        try {
            stub.setUpperRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * String upper bound; encoding is inside the try.
     */
    void setUpperRange(IMANComponentListOfValues lov, String value) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setUpperRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        try {
            ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

            lovData_u lovDataU = new lovData_u();
            // A null value becomes a wrapped NullPointerException.
            lovDataU.string_value(value.getBytes(getServerEncodingName()));

            stub.setUpperRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * Date upper bound, formatted then encoded.
     */
    void setUpperRange(IMANComponentListOfValues lov, Date value) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setUpperRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        try {
            ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

            lovData_u lovDataU = new lovData_u();
            // The same date text format as for the lower bound, so both bounds parse the same way.
            lovDataU.date_value(IMANDateEncoder.getDateString(value).getBytes(getServerEncodingName()));

            stub.setUpperRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   IMANComponent  value
     * @return  void
     */
    void setUpperRange(IMANComponentListOfValues lov, IMANComponent value) throws IMANException {
        // Component upper bound. Both encoding and the call share one try, so a null value is
        // wrapped here.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setUpperRange");
            Journal.parameterIn(lov);
            Journal.parameterIn(value);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        lovData_u	lovDataU = new lovData_u();

        try {
            // The component's UID goes into the union's UID member.
            lovDataU.uid_value(value.getUid().getBytes(getServerEncodingName()));
            stub.setUpperRange(lov.getUid().getBytes(getServerEncodingName()), lovDataU);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();
        if (Journal.assertActive()) Journal.endMethod();
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   usage  usage
     * @return  void
     */
    void setUsage(IMANComponentListOfValues lov, int usage) throws IMANException {
        // Usage is sent as an int, while create takes a short. The decode branches on usage codes
        // 1, 2 and 3.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setUsage");
            Journal.parameterIn(lov);
            Journal.parameterIn(usage, true);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        try {
            // No local check of the code is made; the server receives any int.
            stub.setUsage(lov.getUid().getBytes(getServerEncodingName()), usage);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();

    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @return  int   length of list of values
     */
    public int askLovLength(IMANComponentListOfValues lov) throws IMANException {
        // Asks the server for the list's length without decoding its values.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.askLovLength");
            Journal.parameterIn(lov);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();
        IntHolder lengthIntHolder = new IntHolder();

        try {
            // The length comes back through the IntHolder. The UID is encoded via
            // session.getServerEncodingName().
            stub.askLovLength(lov.getUid().getBytes(session.getServerEncodingName()), lengthIntHolder);
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        // Read only after a successful call. On failure the method throws instead of returning a
        // default.
        int output = lengthIntHolder.value;

        if (Journal.assertActive()) {
            Journal.returnValue("Length", output);
            Journal.endMethod();
        }

        return output;
    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   name
     * @return  void
     */
    void setName(IMANComponentListOfValues lov, String name) throws IMANException {
        // Renames the list on the server. A null name is wrapped as IMANException.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setName");
            Journal.parameterIn(lov);
            Journal.parameterIn(name);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        try {
            // Both the UID and the new name use the server encoding.
            stub.setName(lov.getUid().getBytes(getServerEncodingName()), name.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();

    }

    /**
     * @param   IMANComponentListOfValues  lov
     * @param   description
     * @return  void
     */
    void setDescription(IMANComponentListOfValues lov, String description) throws IMANException {
        // Replaces the list's description. Unlike create, a null description is not mapped to an
        // unset union here.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setDescription");
            Journal.parameterIn(lov);
            Journal.parameterIn(description);
            Journal.endParameter();
        }

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        try {
            // A null description throws NullPointerException inside the try, which is then
            // wrapped.
            stub.setDescription(lov.getUid().getBytes(getServerEncodingName()), description.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();

    }

    /**
     * @param   lovData_u  lovDataU
     * @param   int        valueType
     * @param   Object     value
     * @return  void
     */
    private void setLovData(lovData_u lovDataU, int valueType, Object value) throws IMANException {
        // Sets the union member chosen by the list's declared value type and casts value to the
        // matching class. A null value returns with the union unset.
        try {
            if(value == null)
                return;


            // value types: 1 character, 2 date, 3 double, 5 integer, 8 string, 10 uid
            switch (valueType) {
                // A value type without a case, such as 4, falls through the switch and leaves the
                // union unset without an error.
                case	1:
                    // A value of the wrong class, such as an Integer for type 1, throws
                    // ClassCastException, which the catch wraps and journals.
                    lovDataU.char_value(((Character)value).charValue());
                    break;
                case	2:
                    // Dates are formatted with IMANDateEncoder.getDateString before encoding,
                    // matching the typed Date overloads.
                    lovDataU.date_value(IMANDateEncoder.getDateString((Date)value).getBytes(getServerEncodingName()));
                    break;
                case	3:
                    lovDataU.double_value(((Double)value).doubleValue());
                    break;
                case	5:
                    // Integers go into long_value, the member the decode reads for type 5.
                    lovDataU.long_value(((Integer)value).intValue());
                    break;
                case	8:
                    lovDataU.string_value(((String)value).getBytes(getServerEncodingName()));
                    break;
                case	10:
                // UID values come from the component's getUid, encoded like every other UID.
                lovDataU.uid_value(((IMANComponent)value).getUid().getBytes(getServerEncodingName()));
                    break;
            }
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
    }

    /**
     * @param   lovData_u[]  lovData
     * @param   int          valueType
     * @param   Vector       values
     * @return  void
     */
    private void setLovDataArray(lovData_u[]	lovData, int valueType, Vector values) throws IMANException {
        // The loop runs over lovData.length, so callers must size lovData to values.size(), as the
        // Vector overloads do.
        if (values == null) return;
        for (int i = 0; i < lovData.length; i++) {
            lovData_u	lovDataU = new lovData_u();
            // A null element leaves a union that was created but has no member set, because
            // setLovData returns early on null.
            setLovData(lovDataU, valueType, values.elementAt(i));
            lovData[i] = lovDataU;
        }
    }

    /**
     * Rebuilds this type's remote stub, for example after a session was suspended. The new peer
     * replaces componentTypeStub.
     */
    void reinitialize() throws IMANException {
        if(Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTListOfValues Stub");
        try {
            ICCTListOfValuesHolder componentPeer = new ICCTListOfValuesHolder();
            // The component factory registered for this uid supplies a factory stub bound to the
            // current session stub.
            ICCTListOfValuesFactory factory = (ICCTListOfValuesFactory)((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            // getComponent fills the holder with a fresh peer for this type's UID.
            factory.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), componentPeer);
            // Later getStub calls return whatever componentTypeStub holds, so this assignment must
            // happen before the next remote operation.
            this.componentTypeStub = componentPeer.value;
        }
        catch (Exception e) {
            // Failures are wrapped without journaling, and the old stub stays in place.
            throw new IMANException(e);
        }
    }


        /**
    * @param   String   name
    * @param   String   description
    * @param   short    usage
    * @param   IMANComponentListOfValues   lovIn
    * @param   boolean   invert
    * @param   int[] lovShownValuesIndexes
    * @return  IMANComponentListOfValues  the newly created component
    */
      public IMANComponentListOfValues createLOVFilter(String name, String description, short usage,IMANComponentListOfValues lovIn, boolean invert,int[] lovShownValuesIndexes) throws IMANException
     {

        // Creates a filter list over an existing list by calling the same stub.create as create,
        // with the filter classification and a base list.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.createLOVFilter");
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(usage);
            Journal.parameterIn(lovIn);
            Journal.parameterIn(invert);
            Journal.parameterIn(lovShownValuesIndexes);

            Journal.endParameter();
        }

        // Assigned inside the try, so on failure the method throws instead of returning null.
        IMANComponentListOfValues	 output = null;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

    try {


        byteSeq_tHolder		uid_out = new byteSeq_tHolder();
        byteSeq_tHolder		type_out = new byteSeq_tHolder();

        stringValue_u			description_u = new stringValue_u();
        if (description != null) {
            description_u.string_value(description.getBytes(getServerEncodingName()));
        }
        uidValue_u            basedOn_u= new uidValue_u();

        // A missing base list is rejected inside the try, so this message is wrapped and journaled
        // like a remote failure.
        if (lovIn == null)
            throw new IMANException("basedOnLOV is expected");
        // The base list's UID fills the union that create leaves empty.
        basedOn_u.uid_value(lovIn.getUid().getBytes(getServerEncodingName()));

         // A null index array becomes empty, so the server always receives an array.
         int[] indexes_in = null;
        if(lovShownValuesIndexes == null)
                indexes_in = new int[0];
        else
            indexes_in = lovShownValuesIndexes;
        // FILTER_TYPE is passed in the classification slot. getNoFilterComponents uses the same
        // string to exclude filters.
        stringValue_u			lovFilter_u = new stringValue_u();
        lovFilter_u.string_value(FILTER_TYPE.getBytes(getServerEncodingName()));

            // integer value type
            int valueType = 5;

            // Filters have no range, so both bound unions stay unset.
            stringValue_u			lowerRange_u = new stringValue_u();
            stringValue_u			upperRange_u = new stringValue_u();

            // invert and the shown indexes go with the base list, so the server knows which values
            // of the base to show.
            stub.create(name.getBytes(getServerEncodingName()),description_u, lovFilter_u,  valueType,usage,lowerRange_u,upperRange_u, basedOn_u,invert,indexes_in,
                            uid_out, type_out);


            // Resolving and the create event are inside the try here, so their failures are
            // wrapped too, unlike in create.
            output = (IMANComponentListOfValues)getIMANComponentManager().getIMANComponent(uid_out, type_out);

            output.fireComponentCreateEvent();
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("NewLOV", output);
            Journal.endMethod();
        }

        return output;
    }

    /**
     * Server-side copy of lov under a new name, description and usage, returning the new
     * component.
     */
    public IMANComponentListOfValues copy(String name, String description, short usage,IMANComponentListOfValues lov) throws IMANException
    {
    if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.copy");
            Journal.parameterIn(lov);
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(usage);

            Journal.endParameter();
        }

    // Set only on success. Any failure throws before the return.
    IMANComponentListOfValues	 output = null;

        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

    try {

        byteSeq_tHolder		uid_out = new byteSeq_tHolder();
        byteSeq_tHolder		type_out = new byteSeq_tHolder();

    	// A null description leaves the union unset, as in create.
    	stringValue_u			description_u = new stringValue_u();
        if (description != null) {
            description_u.string_value(description.getBytes(getServerEncodingName()));
        }

                // lov is sent by UID only. A null lov fails with a NullPointerException that is
                // then wrapped.
                stub.copy(name.getBytes(getServerEncodingName()),description_u, usage,lov.getUid().getBytes(getServerEncodingName()),uid_out, type_out);


            // The copy is resolved from the returned UID and type, then announced with a create
            // event.
            output = (IMANComponentListOfValues)getIMANComponentManager().getIMANComponent(uid_out, type_out);

            output.fireComponentCreateEvent();
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("NewLOV", output);
            Journal.endMethod();
        }

        return output;


    }

    /**
     * Replaces lov's filters with a parallel pair of arrays: filters[i] is used with
     * shownValuesIndexes[i].
     */
    public void setLOVFilters(IMANComponentListOfValues lov, int[] shownValuesIndexes,
            IMANComponentListOfValues[] filters) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setLOVFilters");
            Journal.parameterIn(lov);
            Journal.parameterIn(shownValuesIndexes);
            Journal.parameterIn(filters);
            Journal.endParameter();
        }
        // Both arrays may be null together. Otherwise both must be present with equal length, for
        // example two indexes and three filters is rejected.
        if ((shownValuesIndexes == null && filters != null)
                || (shownValuesIndexes != null && filters == null)
                || (shownValuesIndexes != null && shownValuesIndexes.length != filters.length))
            throw new IMANException("indexes length is not equal to filters length");
        // The check above runs outside the try, so its exception is neither journaled nor wrapped.
        ICCTListOfValues stub = (ICCTListOfValues) this.getStub();
        try {
            // A null index array becomes empty, matching the empty filter list built below.
            int[] indexes_in = null;
            if (shownValuesIndexes == null)
                indexes_in = new int[0];
            else
                indexes_in = shownValuesIndexes;
            String[] filterUIDs = null;
            int filterLength = 0;
            if (filters != null)
                filterLength = filters.length;
            // A null filters array gives zero UIDs, which together with empty indexes is sent as
            // an empty filter set.
            filterUIDs = new String[filterLength];
            for (int i = 0; i < filterLength; i++) {
                filterUIDs[i] = filters[i].getUid();
            }
            // UIDs are sent as byte sequences in the same order as the indexes.
            stub.setLOVFilters(lov.getUid().getBytes(getServerEncodingName()),
                    indexes_in, SequenceHelper.toByteSequenceArray(filterUIDs,
                            getServerEncodingName()));
        } catch (Exception ex) {
            IMANException imanException = new IMANException(ex);
            if (Journal.assertActive())
                Journal.printStackTrace(imanException);
            throw imanException;
        }
        lov.fireComponentChangeEvent();
        if (Journal.assertActive())
            Journal.endMethod();
    }

    /**
     * Sets all attachments at once. typeNames and propertyNames are parallel, and levels,
     * pickProperties and isLOVDescriptions are optional arrays parallel to them.
     */
    public void setAttachedProperties(IMANComponentListOfValues lov, String[] typeNames, String[] propertyNames, int[] levels, int[] pickProperties, boolean[] isLOVDescriptions)
    throws IMANException
    {
      if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setAttachedProperties");
            Journal.parameterIn(lov);
            Journal.parameterIn(typeNames);
            Journal.parameterIn(propertyNames);
            Journal.parameterIn(levels);
            Journal.parameterIn(pickProperties);
            Journal.parameterIn(isLOVDescriptions);
            Journal.endParameter();
        }
        // typeNames and propertyNames must both be null or both be present with the same length.
        if ((typeNames == null && propertyNames != null )
                || (typeNames != null && propertyNames == null)
                || (typeNames != null && typeNames.length != propertyNames.length))
            throw new IMANException("types length is not equal to properties length");
        // levels may be omitted, but when present it needs typeNames and the same length. For
        // example, three types with two levels is rejected.
        if ((typeNames == null && levels != null)
                || (levels != null && typeNames != null && typeNames.length != levels.length))
            throw new IMANException("types length is not equal to levels length");
        // The same rule for pickProperties; its message calls them parents.
        if ((typeNames == null && pickProperties != null)
                || (pickProperties != null && typeNames != null && typeNames.length != pickProperties.length))
            throw new IMANException("types length is not equal to parents length");
        // The same rule for isLOVDescriptions.
        if ((typeNames == null && isLOVDescriptions != null)
                || (isLOVDescriptions != null && typeNames != null && typeNames.length != isLOVDescriptions.length))
            throw new IMANException("types length is not equal to attached-descriptions length");

        ICCTListOfValues stub = (ICCTListOfValues) this.getStub();
        try {

            // Null arrays become empty so the stub never receives null.
            String[] types_in = null;
            if(typeNames == null)
                types_in = new String[0];
            else
                types_in = typeNames;

            String[] props_in = null;
             if(propertyNames == null)
                 props_in = new String[0];
            else
                props_in = propertyNames;

            // Missing levels default to one 0 per property. For example, three properties and null
            // levels give {0, 0, 0}.
            int[] levels_in = null;
            if(levels == null)
                if(propertyNames == null)
                    levels_in = new int[0];
                else
                {
                    levels_in = new int[propertyNames.length];
                    for (int i = 0; i < propertyNames.length; i++)
                    {
                        levels_in[i] = 0;
                    }
                }
            else
                levels_in = levels;

            // Missing pick properties default to zeros, sized like the levels default.
            int[] parents_in = null;
             if(pickProperties == null)
                if(propertyNames == null)
                    parents_in = new int[0];
                else{
                    parents_in = new int[propertyNames.length];
                    for (int i = 0; i < propertyNames.length; i++)
                    {
                        parents_in[i] = 0;
                    }
                }
            else
                parents_in = pickProperties;

            // Missing description flags default to false for each property.
            boolean[] ids_in = null;
           if(isLOVDescriptions == null)
                if(propertyNames == null)
                    ids_in = new boolean[0];
                else{
                    ids_in = new boolean[propertyNames.length];
                    for (int i = 0; i < propertyNames.length; i++)
                    {
                        ids_in[i] = false;
                    }
                }
            else
                ids_in = isLOVDescriptions;


            // The lengths now agree, because validation tied the optional arrays to typeNames and
            // the defaults are sized from propertyNames.
            stub.setAttachedProperties(lov.getUid().getBytes(getServerEncodingName()), SequenceHelper.toByteSequenceArray(types_in, getServerEncodingName()), SequenceHelper.toByteSequenceArray(props_in, getServerEncodingName()),
                            levels_in , parents_in , ids_in);

             // Debug output is written only after the server accepted the change.
             if (Debug.isOn("lov"))
                {
                    Debug.println("setAttachedProperties: " + lov.toString()+ " typesCount= "
                         + (((typeNames != null) ? Integer.toString(typeNames. length) : "0")));
                }


        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();

    }

  /**
   * Removes attachments for parallel type and property arrays. Neither nulls nor lengths are
   * checked here before conversion.
   */
  public void detachProperties(IMANComponentListOfValues lov, String[] typeNames, String[] propertyNames)
    throws IMANException
    {
            if (Journal.assertActive()) {
                Journal.startMethod("IMANComponentListOfValuesType.detachProperties");
                Journal.parameterIn(lov);
                Journal.parameterIn(typeNames);
                Journal.parameterIn(propertyNames);
                Journal.endParameter();
            }

            ICCTListOfValues stub = (ICCTListOfValues) this.getStub();
            try {
                // Both arrays are converted with SequenceHelper.toByteSequenceArray; any
                // conversion failure is wrapped.
                stub.detachProperties(lov.getUid().getBytes(getServerEncodingName()),
                                        SequenceHelper.toByteSequenceArray(typeNames, getServerEncodingName()),
                                        SequenceHelper.toByteSequenceArray(propertyNames, getServerEncodingName()));

            } catch (Exception e) {
                IMANException imanException = new IMANException(e);
                if (Journal.assertActive()) Journal.printStackTrace(imanException);
                throw imanException;
            }

            // Fired only when the server call succeeded.
            lov.fireComponentChangeEvent();

            if (Journal.assertActive()) Journal.endMethod();

    }

     /**
      * Replaces the per-value descriptions of lov; a null array sends an empty set.
      */
     public void setValueDescriptions(IMANComponentListOfValues lov,String[] descriptionOfValues)throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setValueDescriptions");
            Journal.parameterIn(descriptionOfValues);
            Journal.endParameter();
        }
        ICCTListOfValues stub = (ICCTListOfValues)getStub();

        try{

        String[] descs = null;
        if(descriptionOfValues == null)
            descs = new String[0];
        else
            descs = descriptionOfValues;

        // SequenceHelper fills the holder with one encoded string per description, in the given
        // order.
        stringValueSeq_tHolder descriptions = new stringValueSeq_tHolder();
        SequenceHelper.setStringArray(descriptions, descs, getServerEncodingName());

        // Only the holder's value is sent, keyed by lov's UID.
        stub.setValueDescriptions(lov.getUid().getBytes(getServerEncodingName()),descriptions.value);

        }
        catch (Exception ex)
        {
            IMANException imanException = new IMANException(ex);
      if (Journal.assertActive()) Journal.printStackTrace(imanException);
      throw imanException;
        }

    lov.fireComponentChangeEvent();

    if (Journal.assertActive()) Journal.endMethod();

    }

     /**
      * Lists every persistent component of the ListOfValues type in the session, sorted by
      * ArraySorter.
      */
     public static IMANComponent[] getLOVComponents(IMANSession session)
    {
      IMANComponent[] components = null;
      // A null session or an IMANException from the lookup yields null rather than an empty array.
      if(session != null)
      {
        try{
          IMANComponentType typeComp = session.getTypeService().getTypeComponent("ListOfValues");
          // extentPersistent gives the stored instances of the type, which are then sorted in
          // place.
          components = typeComp.extentPersistent();
          ArraySorter.sort(components);
        }
        catch(IMANException ex)
        {
        }
      }
      return(components);
    }

  /**
   * Names are the components' toString values, in the same sorted order as getLOVComponents.
   */
  public static String[] getLOVComponentNames(IMANSession session)
  {
    String[] lovNames = null;
    if(session != null)
    {
      try{
        IMANComponentType typeComp = session.getTypeService().getTypeComponent("ListOfValues");

        IMANComponent[] lovs = typeComp.extentPersistent();
        ArraySorter.sort(lovs);

        // If extentPersistent returned null, lovNames stays null.
        if(lovs != null)
        {
          lovNames = new String[lovs.length];
          for(int i = 0; i < lovs.length; i++)
          {
            // toString supplies the display name used for each entry.
            lovNames[i] = lovs[i].toString();
          }
        }
      }
      catch(IMANException ex)
      {
      }
    }
    return(lovNames);
  }
   /**
    * Keeps the lists whose lov_type is set and differs from FILTER_TYPE.
    */
   public static IMANComponentListOfValues[] getNoFilterComponents(IMANSession session) {
        ArrayList comps = new ArrayList();
        IMANComponent[] lovs = getLOVComponents(session);
        if(lovs != null)
        {
            for(int i = 0; i < lovs.length; i++)
            {
                // Components of other classes are skipped without error.
                if(lovs[i] instanceof IMANComponentListOfValues)
                {
                    try
                    {
                        // A list whose property read throws is silently left out. A null lov_type
                        // also excludes the list.
                        String type = ((IMANComponentListOfValues)lovs[i]).getProperty("lov_type");
                        if(type != null && !type.equals(FILTER_TYPE))
                        {
                            comps.add(lovs[i]);
                        }
                    }
                    catch(Exception ex)
                    {
                    }

                }
            }
        }

        // Returns null, not an empty array, when nothing qualifies, so callers must check for
        // null.
        if(!comps.isEmpty())
        {
            IMANComponentListOfValues[] noFiltersLOVS =  new IMANComponentListOfValues[comps.size()];
            noFiltersLOVS = (IMANComponentListOfValues[])comps.toArray(noFiltersLOVS);
            return noFiltersLOVS;
        }
        return null;
    }
    /**
     * Selects the lists whose lov_type equals lovType after trimming the argument.
     */
    public static IMANComponentListOfValues[] getLOVByType(IMANSession session, String lovType) {

        // A null session, or a null or blank type, returns null without touching the server.
        if(lovType !=null && session!= null && lovType.trim().length() >0) {
            ArrayList comps = new ArrayList();
            IMANComponent[] lovs = getLOVComponents(session);
            if(lovs != null)
            {
                // Only the argument is trimmed. For example, " Foo " matches a stored "Foo", but a
                // stored " Foo" matches nothing.
                lovType = lovType.trim();
                for(int i = 0; i < lovs.length; i++)
                {
                    if(lovs[i] instanceof IMANComponentListOfValues)
                    {
                        try
                        {
                            String type = ((IMANComponentListOfValues)lovs[i]).getProperty("lov_type");
                            // An exact, case-sensitive comparison; lists whose property cannot be
                            // read are skipped.
                            if(type != null && type.equals(lovType))
                            {
                                comps.add(lovs[i]);
                            }
                        }
                        catch(Exception ex)
                        {
                        }

                    }
                }
            }
            // As in getNoFilterComponents, no match gives null.
            if(!comps.isEmpty()) {
                IMANComponentListOfValues[] lovsOfTheType =  new IMANComponentListOfValues[comps.size()];
                lovsOfTheType = (IMANComponentListOfValues[])comps.toArray(lovsOfTheType);
                return lovsOfTheType;
            }
            return null;
        }
        return null;
    }
  /**
   * Points lov at a base list and sets which of the base's values it shows, with invert passed
   * through as given.
   */
  public void setBasedOnLovShownIndexes(IMANComponentListOfValues lov,IMANComponentListOfValues basedOnLov,boolean invert,int[] indexes) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.setBasedOnLovShownIndexes");
            Journal.parameterIn(lov);
            Journal.parameterIn(basedOnLov);
            Journal.parameterIn(invert);
            Journal.parameterIn(indexes);
            Journal.endParameter();
        }
        ICCTListOfValues stub = (ICCTListOfValues)getStub();
        try
        {
        // basedOnLov is required. A null one throws NullPointerException inside the try, which is
        // then wrapped.
        uidValue_u basedOnLov_u = new uidValue_u();
        basedOnLov_u.uid_value(basedOnLov.getUid().getBytes(getServerEncodingName()));
        // A null index array becomes empty before sending.
        int[] indexes_in = null;
        if(indexes == null) {
            indexes_in = new int[0];
        } else {
            indexes_in = indexes;
        }
        stub.setBasedOnLovShownIndexes(lov.getUid().getBytes(getServerEncodingName()),basedOnLov_u, invert,indexes_in);
        }
        catch (Exception ex)
        {
            IMANException imanException = new IMANException(ex);
          if (Journal.assertActive()) Journal.printStackTrace(imanException);
          throw imanException;
        }
    lov.fireComponentChangeEvent();
    if (Journal.assertActive()) Journal.endMethod();
    }
    /**
     * Sets a classification name for lov and links it to lists at given indexes, with
     * classNameLovs[i] paired with classNameIndexes[i].
     */
    public void setValueClassifications(IMANComponentListOfValues lov, String className, IMANComponentListOfValues[] classNameLovs,int[] classNameIndexes)throws IMANException

    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValues.setValueClassifications");
            Journal.parameterIn(lov);
            Journal.parameterIn(className);
            Journal.parameterArrayIn(classNameLovs);
            Journal.parameterArrayIn(classNameIndexes);
            Journal.endParameter();
                   }

        // Null, empty or unequal arrays return at once with no remote call, no exception and no
        // event.
        if(classNameLovs == null || classNameLovs.length <=0 || classNameIndexes == null || classNameIndexes.length <=0 || classNameLovs.length !=classNameIndexes.length )
        {
            return;
        }


        ICCTListOfValues stub = (ICCTListOfValues)getStub();
        try
        {
            // The lists are sent by UID in the same order as the indexes.
            String[] classNameLovUids = new String[classNameLovs.length];
            for(int i=0; i < classNameLovs.length;i++)
                classNameLovUids[i] = classNameLovs[i].getUid();

            String encodingName = getServerEncodingName();
            stringValue_u className_u = new stringValue_u();
            // A null className leaves the union unset instead of failing.
            if(className != null)
                className_u.string_value(className.getBytes(encodingName));
            stub.setValueClassifications(lov.getUid().getBytes(getServerEncodingName()),className_u,SequenceHelper.toByteSequenceArray(classNameLovUids,encodingName),classNameIndexes);
        }
        catch (Exception ex)
        {
            IMANException imanException = new IMANException(ex);
          if (Journal.assertActive()) Journal.printStackTrace(imanException);
          throw imanException;
        }
     // After success, lov and each linked list fire change events, so listeners of both sides
     // refresh.
     lov.fireComponentChangeEvent();
    for(int i=0; i < classNameLovs.length;i++)
    {
        classNameLovs[i].fireComponentChangeEvent();
    }
    if (Journal.assertActive()) Journal.endMethod();
    }
   /**
    * Server-side search of lov's values between two bounds, optionally through a base list,
    * decoded by the same protected getListOfValues.
    */
   public ListOfValuesInfo[] searchListOfValues(IMANComponentListOfValues lov, IMANComponentListOfValues basedOnLov,
            int lowerOp,Object lowerValue, int upperOp, Object upperValue, boolean cacheListOfValues) throws IMANException
    {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.searchListOfValues");
            Journal.parameterIn(lov);
            Journal.parameterIn(basedOnLov);
            Journal.parameterIn(lowerOp);
            Journal.parameterIn(lowerValue);
            Journal.parameterIn(upperOp);
            Journal.parameterIn(upperValue);
            Journal.parameterIn(cacheListOfValues);
            Journal.endParameter();
        }
        // Filled by the stub with records of the same shape as getListOfValues receives.
        lovDataInfoSeq_tHolder  lovDataSeq = new lovDataInfoSeq_tHolder();
        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();
        ListOfValuesInfo[] output = null;

        try {
            // Without a base list the union stays unset.
            uidValue_u basedOnLov_u = new uidValue_u();
            if(basedOnLov != null)
                basedOnLov_u.uid_value(basedOnLov.getUid().getBytes(getServerEncodingName()));

            // The bounds are encoded by their runtime class, not by the list's value type, so a
            // Double bound works on any list. A null bound leaves its union unset.
            lovData_u lowerValue_u = new lovData_u();
            setLovData(lowerValue_u, lowerValue);

            lovData_u upperValue_u = new lovData_u();
            setLovData(upperValue_u, upperValue);

            // lowerOp and upperOp are passed unchanged; their meaning is set by the server.
            stub.searchListOfValuesInfo(lov.getUid().getBytes(getServerEncodingName()),basedOnLov_u,lowerOp,lowerValue_u,upperOp,upperValue_u,cacheListOfValues,lovDataSeq);
            // With caching, the decode returns one info per record and also caches each on lov.
            output = getListOfValues(lov, cacheListOfValues, lovDataSeq);
            // Without caching the decode returns null, so the result is replaced by the single
            // info it stored on lov.
            if(!cacheListOfValues)
            {
                output = new ListOfValuesInfo[1];
                output[0] = lov.getListOfValues();
            }
        } catch (Exception ex) {

            IMANException imanException = new IMANException(ex);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }
        if (Journal.assertActive()) Journal.endMethod();

        return output;
    }
    /**
     * Picks the union member from the value's runtime class. It is used where no value type is
     * known, such as search bounds.
     */
    private void setLovData(lovData_u lovDataU,Object value) throws IMANException
    {
        // A null value leaves the union unset and is not an error.
        if(value == null)
            return;
        try{
            // Checks run in the order Double, Integer, Character, String, Date, component. Only
            // these classes are accepted; a Long, for example, is rejected.
            if(value instanceof java.lang.Double)
            {
                double d = ((Double)value).doubleValue();
                lovDataU.double_value(d);
            }
            else if(value instanceof java.lang.Integer)
            {
                int i = ((Integer)value).intValue();
                // Integer values go into long_value, as in the type-based conversion.
                lovDataU.long_value(i);
            }
            else if(value instanceof java.lang.Character)
            {
                char c = ((Character)value).charValue();
                lovDataU.char_value(c);
            }
            else if(value instanceof java.lang.String)
            {
                String s = (String)value;
                lovDataU.string_value(s.getBytes(getServerEncodingName()));
            }
            else if(value instanceof java.util.Date)
            {
                // Dates use the same text format as the typed date overloads.
                String dateString = IMANDateEncoder.getDateString((Date)value);
                lovDataU.date_value(dateString.getBytes(getServerEncodingName()));
            }
            else if(value instanceof IMANComponent)
            {
                lovDataU.uid_value(((IMANComponent)value).getUid().getBytes(getServerEncodingName()));
            }
            else
            {
                // Thrown inside the try, so the catch wraps this IMANException in another one.
                throw new IMANException("unexpected value type");
            }
        }
        catch(Exception e)
        {
            throw new IMANException(e);
        }
      }

      /**
       * Removes one filter from lov on the server by the two UIDs.
       */
      public void removeValueFilter( IMANComponentListOfValues lov,IMANComponentListOfValues lovFilter) throws IMANException
    {
                if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentListOfValuesType.removeValueFilter");
            Journal.parameterIn(lov);
            Journal.parameterIn(lovFilter);
            Journal.endParameter();
        }

        // A null filter is rejected before the stub is fetched. This exception is neither wrapped
        // nor journaled.
        if (lovFilter == null)
                            {
            throw new IMANException("LOV Filter is  null ");

            }


        ICCTListOfValues stub = (ICCTListOfValues)this.getStub();

        try {


                  // The filter is identified by its UID only. The filter list itself gets no
                  // change event, only lov does.
                  stub.deleteValueFilter(lov.getUid().getBytes(getServerEncodingName()), lovFilter.getUid().getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if (Journal.assertActive()) Journal.printStackTrace(imanException);
            throw imanException;
        }

        // Fired only after the server removed the filter.
        lov.fireComponentChangeEvent();

        if (Journal.assertActive()) Journal.endMethod();




        }
    }
