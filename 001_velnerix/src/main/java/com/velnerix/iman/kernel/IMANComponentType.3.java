package com.velnerix.iman.kernel;
import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.booleanSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.booleanValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.charValue_u;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.errorInfoValueSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.errorInfoValue_u;
import com.velnerix.iman.kernel.icctstubs.errorInfo_s;
import com.velnerix.iman.kernel.icctstubs.floatValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyDataSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Vector;

/**
 * A component type that fetches property values from the server through its ICCT stub, decodes the
 * bytes with the server encoding name, and feeds the results into each component's property cache.
 */
public class IMANComponentType extends IMANComponent
{

    /**
     * Gets the properties with the given names for each of the components.
     * @param components  the components.
     * @param names  the property names.
     */
    public static IMANProperty[][] getIMANPropertiesSet(IMANComponent[] components,
                                                        String[] names) 
                            throws IMANException
    {
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentType.getIMANPropertiesSet");
            Journal.parameterArrayIn(components);
            Journal.parameterArrayIn(names);
            Journal.endParameter();
        }

        if ( Debug.isOn("property,getProperty") ) {
            String s = "";
            for ( int i = 0; i < names.length; ++i ) {
                s += "[" +  names[i] +  "]";
            }

            String t = "";
            for ( int i = 0; i < components.length; ++i ) {
                t += " " + components[i].uid;
            }

            Debug.printlnUp("Getting properties set ["+s+"] for IMANComponents ["+t+"]");
        }

        // The stub, encoding and component manager all come from the first component's type, so
        // components must hold at least one element. An empty array fails here, before the try
        // block, with an unwrapped index exception.
        IMANComponentType imComponentType = components[0].getTypeComponent();
        ICCT stub = imComponentType.getStub();
        String encoding = imComponentType.getServerEncodingName(); 

        IMANSession imanSession = components[0].getIMANSession();
        IMANProperty[][] imanPropertyArray = new IMANProperty[components.length][];
        
        int numberLoaded = 0;
 
        try  {

            // Browse through the list of components to determine which involve a complete
            // load and which don't.  Those that don't are taken from the cache.
            boolean[] needsLoading = new boolean[components.length];
            IMANPropertyDescriptor[][] imanPropertyDescriptorsArray =
                new IMANPropertyDescriptor[components.length][];
            IMANSession sess = null;

            for ( int i = 0; i < components.length; ++i ) {
                IMANComponentType imCompType =
                    components[i].getTypeComponent();

                if ( sess == null ) {
                    sess = components[i].getIMANSession();
                }

                String[] validNames =
                    imCompType.getValidPropertyNames(names);

                // The cache test uses only the names valid for this component's type, while the
                // cached read below and the server call both use the full names list.
                if (components[i].hasIMANPropertiesCached(validNames)) {
                    needsLoading[i] = false;
                    imanPropertyArray[i] =
                        components[i].getIMANProperties(names);

                    if ( Debug.isOn("cache_profile") ) {
                        // One hit is counted per fully cached component, while a batch load below
                        // counts a single miss however many components it covers.
                        imanSession.imanpropertyCacheHitIncr();
                    }
                }
                else {
                    // ICO components are not loaded here
                    if ( ! (components[i] instanceof IMANComponentICO) ) {
                        // numberLoaded sizes the UID array sent to the server, so it must be
                        // raised exactly where needsLoading is set to true.
                        ++numberLoaded;
                        needsLoading[i] = true;
                        imanPropertyDescriptorsArray[i] =
                            new IMANPropertyDescriptor[names.length];
                        for ( int j = 0; j < names.length; ++j ) {
                            try {
                                imanPropertyDescriptorsArray[i][j] =
                                    imCompType.getPropertyDescriptor(names[j]);
                            }
                            catch (Exception e) {
                                // a missing descriptor leaves the property null
                                imanPropertyDescriptorsArray[i][j] = null;
                            }
                        }
                    }
                    else {
                        // An ICO component keeps a null row here, so the last pass fills it one at
                        // a time through getIMANProperties.
                        needsLoading[i] = false;
                    }
                }
            }

            // These stay null when nothing needs loading; every read of them is guarded by
            // needsLoading, which is then false for every component.
            stringValue_u[][] stringValueAAS = (stringValue_u[][])null;
            propertyData_u[][] propertyDataAAS = (propertyData_u[][])null;
            errorInfoValue_u[][] errorInfoValueAAS = (errorInfoValue_u[][])null;
            boolean[][] modifiableAAB = (boolean[][])null;
            IMANComponentManager imComponentManager = null;

            if ( numberLoaded > 0 ) {
                // UIDs are packed in component order, skipping cached and ICO entries, and the
                // server's result rows follow this order. Example: with needsLoading {false, true,
                // true}, component 1 reads row 0 and component 2 reads row 1.
                String[] uidArray = new String[numberLoaded];
                int count = 0;
                for ( int i = 0; i < components.length; ++i ) {
                    if ( needsLoading[i] ) {
                        uidArray[count] = components[i].uid;
                        ++count;
                    }
                }

                stringValueSeqSeq_tHolder propertyValues = new stringValueSeqSeq_tHolder();
                propertyDataSeqSeq_tHolder propertyDatas = new propertyDataSeqSeq_tHolder();
                booleanSeqSeq_tHolder isModifiables = new booleanSeqSeq_tHolder();
                errorInfoValueSeqSeq_tHolder errorValues = new errorInfoValueSeqSeq_tHolder();

                // One round trip covers every component that missed the cache. Each is asked for
                // the full names list, and per-property failures come back in errorValues rather
                // than as a thrown exception.
                stub.getIMANPropertiesSetWithErrors( SequenceHelper.toByteSequenceArray(uidArray, encoding),
                                                   SequenceHelper.toByteSequenceArray(names, encoding),
                                                   propertyValues,
                                                   propertyDatas,
                                                   isModifiables,
                                                   errorValues);

                stringValueAAS = propertyValues.value;
                propertyDataAAS = propertyDatas.value;
                modifiableAAB = isModifiables.value;
                errorInfoValueAAS = errorValues.value;
                imComponentManager =  imComponentType.getIMANComponentManager();

                if ( Debug.isOn("cache_profile") ) {
                    imanSession.imanpropertyCacheMissIncr();
                }
            }

            // innerIndex counts loaded components only, mapping component index i to its row in
            // the packed server results.
            int innerIndex = 0;
            String serverEncoding = (sess == null) ? null :
                sess.getServerEncodingName();

            // for all reference and relation arrays, gather all the UIDs
            // and load the corresponding objects in a single call.

            Vector vc = new Vector();

            for ( int i = 0; i < components.length; ++i ) {

                if ( needsLoading[i] ) {

                    for ( int j = 0; j < names.length; ++j ) {

                        if (  (imanPropertyDescriptorsArray[i][j] != null) &&

                              // eliminate those properties where there is an error
                              (  (i >= errorInfoValueAAS.length) ||
                                 (j >= errorInfoValueAAS[i].length) ||
                                 (errorInfoValueAAS[i][j] == null) ||
                                 (!errorInfoValueAAS[i][j].discriminator()) ) &&

                              // only look at arrays
                              (imanPropertyDescriptorsArray[i][j].isArray())
                        ) {

                            int propertyType = imanPropertyDescriptorsArray[i][j].getType();

                            // Only the reference and relation array kinds carry UIDs; any other
                            // type adds nothing to the batch.
                            switch (propertyType) {

                                case 9:
                                case 10:
                                case 11:
                                case 13:
                                case 14:
                                {
                                    uidValueSeq_tHolder uids = null;
                                    uidValue_u[] uidValues = null;

                                    if (propertyType == 9) {
                                        if (propertyDataAAS[innerIndex][j].is_typedRef_value_array()) {
                                            uidValues = propertyDataAAS[innerIndex][j].typedRef_value_array(); 
                                        }
                                        uids = new uidValueSeq_tHolder(uidValues);
                                    }
                                    else if (propertyType == 10) {
                                        if (propertyDataAAS[innerIndex][j].is_untypedRef_value_array()) {
                                            uidValues = propertyDataAAS[innerIndex][j].untypedRef_value_array(); 
                                        }
                                        uids = new uidValueSeq_tHolder(uidValues);
                                    }
                                    else if (propertyType == 11) {
                                        if (propertyDataAAS[innerIndex][j].is_externalRef_value_array()) {
                                            uidValues = propertyDataAAS[innerIndex][j].externalRef_value_array(); 
                                        }
                                        uids = new uidValueSeq_tHolder(uidValues);
                                    }
                                    else if (propertyType == 13) {
                                        if (propertyDataAAS[innerIndex][j].is_typedRelation_value_array()) {
                                            uidValues = propertyDataAAS[innerIndex][j].typedRelation_value_array(); 
                                        }
                                        uids = new uidValueSeq_tHolder(uidValues);
                                    }
                                    else if (propertyType == 14) {
                                        if (propertyDataAAS[innerIndex][j].is_untypedRelation_value_array()) {
                                            uidValues = propertyDataAAS[innerIndex][j].untypedRelation_value_array(); 
                                        }
                                        uids = new uidValueSeq_tHolder(uidValues);
                                    }

                                    String[] uidArrayInner = SequenceHelper.toUidArray(uids, encoding);
                                    for ( int k = 0; k < uidArrayInner.length; ++k ) {
                                        vc.add(uidArrayInner[k]);
                                    }
                                }
                                break;
                                default:
                                // do nothing.
                            }
                        }
                    }
                    // This must advance exactly once per loaded component, matching the packing of
                    // uidArray, or later rows would be read against the wrong component.
                    ++innerIndex;
                }
            }

            String[] uidArray = new String[vc.size()];
            vc.toArray(uidArray);

            // Every referenced object is requested in one call, ahead of the per-UID loadComponent
            // calls below. imComponentManager is set whenever any UID was gathered, because UIDs
            // come only from loaded components.
            if ( uidArray.length > 0 ) {
                imComponentManager.getAccessibleComponentsGivenUids(
                    uidArray, null);
            }

            // innerIndex restarts so this pass reads the same rows, in the same order, as the
            // gathering pass above.
            innerIndex = 0;
            for ( int i = 0; i < components.length; ++i ) {

                // all the properties have been loaded.
                // now we can create the IMANProperty object

                if ( needsLoading[i] ) {
                    imanPropertyArray[i] = new IMANProperty[names.length];

                    for ( int j = 0; j < names.length; ++j ) {

                        // A name whose descriptor lookup failed yields a null property, and the
                        // component's cache is not updated for it.
                        if ( imanPropertyDescriptorsArray[i][j] == null ) {
                            imanPropertyArray[i][j] = null;
                        }
                        else if (  (i < errorInfoValueAAS.length) &&
                                   (j < errorInfoValueAAS[i].length) &&
                                   (errorInfoValueAAS[i][j] != null) &&
                                   (errorInfoValueAAS[i][j].discriminator()) ) {
                            // A server-reported error leaves the result slot null and stores the
                            // decoded IMANException on the component under this name instead.
                            // Error strings are decoded with the session's server encoding; all
                            // other values use the type's encoding.
                            imanPropertyArray[i][j] = null;
                            errorInfo_s esa = null;
                            try {
                                esa = errorInfoValueAAS[i][j].errorvalues();
                                int[] severities = esa.errorSeverities;
                                int[] codes = esa.errorCodes;
                                String[] strings = SequenceHelper.toStringArray(esa.errorStrings, serverEncoding);
                                IMANException ie = new IMANException(severities, codes, strings);
                                components[i].updateIMANProperty(names[j], ie);
                            }
                            catch (UnsupportedEncodingException usee) {
                                // This IMANException is itself caught by the outer handler and
                                // wrapped once more.
                                throw new IMANException(usee);
                            }
                        }
                        else if ( !imanPropertyDescriptorsArray[i][j].isArray() ) {
                            // Scalar properties pass the raw string value and data union straight
                            // through, and only arrays are unpacked below.
                            imanPropertyArray[i][j] = new IMANProperty(
                                imComponentManager,
                                components[i],
                                imanPropertyDescriptorsArray[i][j],
                                stringValueAAS[innerIndex][j],
                                propertyDataAAS[innerIndex][j],
                                modifiableAAB[innerIndex][j]);

                            components[i].updateIMANProperty(
                                names[j],
                                imanPropertyArray[i][j],
                                Boolean.valueOf(modifiableAAB[innerIndex][j]));

                        }
                        else {
                            int arrayType =
                                imanPropertyDescriptorsArray[i][j].getType();

                            // The display value is decoded only when the server set one; otherwise
                            // an array property gets a null display value.
                            String displayValue = null;
                            if ( stringValueAAS[innerIndex][j].is_string_value() ) {
                                // is display value set ?
                                displayValue = new String(stringValueAAS[innerIndex][j].string_value(), encoding);
                            }

                            switch (arrayType) {
                                case 6: // boolean
                                {
                                    booleanValueSeq_tHolder vals = new booleanValueSeq_tHolder(
                                        propertyDataAAS[innerIndex][j].boolean_value_array());

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            vals,
                                            modifiableAAB[innerIndex][j]);

                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case 3: // double
                                {
                                    doubleValueSeq_tHolder dvseq =
                                        new doubleValueSeq_tHolder(propertyDataAAS[innerIndex][j].double_value_array());

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            dvseq,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case 5: // long
                                {
                                    longValueSeq_tHolder lvh = new longValueSeq_tHolder(
                                        propertyDataAAS[innerIndex][j].long_value_array());

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            lvh,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                // Short arrays go into a long holder, built the same way as case
                                // 5.
                                case 7: // short
                                {
                                    longValueSeq_tHolder lvh = new longValueSeq_tHolder(
                                        propertyDataAAS[innerIndex][j].short_value_array());

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            lvh,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case 4: // float
                                {
                                    floatValueSeq_tHolder fvseq = new floatValueSeq_tHolder(
                                        propertyDataAAS[innerIndex][j].float_value_array());
                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            fvseq,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case 8: // string
                                // Type 15 is handled exactly like a string array.
                                case 15:
                                {
                                    stringValueSeq_tHolder lvh = new stringValueSeq_tHolder(
                                        propertyDataAAS[innerIndex][j].string_value_array());

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            lvh,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case 1: // character
                                {
                                    charValue_u[] cs = propertyDataAAS[innerIndex][j].char_value_array();
                                    char[] ca = new char[cs.length];
                                    for ( int k = 0; k < ca.length; ++k ) {
                                        if ( cs[k].is_char_value() ) {
                                            ca[k] = cs[k].char_value();
                                        }
                                        else {
                                            // A missing character is stored as 0, so the array
                                            // keeps one slot per element returned.
                                            ca[k] = 0;
                                        }
                                    }
                                    stringValueSeq_tHolder svsh = new stringValueSeq_tHolder();
                                    SequenceHelper.setCharArray(svsh, ca, encoding);

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            svsh,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;
                                case 2: // date
                                {
                                    stringValue_u[] sds = propertyDataAAS[innerIndex][j].date_value_array();
                                    Date[] da = new Date[sds.length];

                                    Vector vec = new Vector();

                                    for ( int k = 0; k < da.length; ++k ) {

                                        // Dates arrive as encoded strings, each decoded with the
                                        // type's encoding and then parsed by IMANDateEncoder.
                                        da[k] = IMANDateEncoder.getDate(
                                            SequenceHelper.toString(sds[k].string_value(), encoding));
                                        vec.addElement(da[k]);
                                    }

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            da,
                                            modifiableAAB[innerIndex][j]);
                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));

                                }
                                break;

                                case 9:
                                case 10:
                                case 11:
                                case 13:
                                case 14:
                                {
                                    uidValueSeq_tHolder propertyDatauids = null;
                                    uidValue_u[] propertyDatauidValues = null;

                                    if (arrayType == 9) {
                                        if (propertyDataAAS[innerIndex][j].is_typedRef_value_array()) {
                                            propertyDatauidValues = propertyDataAAS[innerIndex][j].typedRef_value_array(); 
                                        }
                                        propertyDatauids = new uidValueSeq_tHolder(propertyDatauidValues);
                                    }
                                    else if (arrayType == 10) {
                                        if (propertyDataAAS[innerIndex][j].is_untypedRef_value_array()) {
                                            propertyDatauidValues = propertyDataAAS[innerIndex][j].untypedRef_value_array(); 
                                        }
                                        propertyDatauids = new uidValueSeq_tHolder(propertyDatauidValues);
                                    }
                                    else if (arrayType == 11) {
                                        if (propertyDataAAS[innerIndex][j].is_externalRef_value_array()) {
                                            propertyDatauidValues = propertyDataAAS[innerIndex][j].externalRef_value_array(); 
                                        }
                                        propertyDatauids = new uidValueSeq_tHolder(propertyDatauidValues);
                                    }
                                    else if (arrayType == 13) {
                                        if (propertyDataAAS[innerIndex][j].is_typedRelation_value_array()) {
                                            propertyDatauidValues = propertyDataAAS[innerIndex][j].typedRelation_value_array(); 
                                        }
                                        propertyDatauids = new uidValueSeq_tHolder(propertyDatauidValues);
                                    }
                                    else if (arrayType == 14) {
                                        if (propertyDataAAS[innerIndex][j].is_untypedRelation_value_array()) {
                                            propertyDatauidValues = propertyDataAAS[innerIndex][j].untypedRelation_value_array(); 
                                        }
                                        propertyDatauids = new uidValueSeq_tHolder(propertyDatauidValues);
                                    }

                                    // This holder carries, for each referenced object, the UID of
                                    // that object's type component, index-aligned with
                                    // propertyDatauids.
                                    uidValueSeq_tHolder modifiableUids = new uidValueSeq_tHolder();

                                    String[] propertyDatauidArray = SequenceHelper.toUidArray(propertyDatauids, encoding);

                                    // uids of the type components of the referenced objects
                                    String[] loadedUids = new String[propertyDatauidArray.length];
                                    for ( int k = 0; k < propertyDatauidArray.length; ++k ) {
                                        // Each referenced object is loaded again individually to
                                        // read its type component. The batch call above has
                                        // already requested these same UIDs.
                                        IMANComponent component2 = imComponentManager.loadComponent(propertyDatauidArray[k]);
                                        IMANComponentType imanctype2 = component2.getTypeComponent();
                                        loadedUids[k] = imanctype2.getUid();
                                    }

                                    SequenceHelper.setUidArray(modifiableUids, loadedUids, encoding);

                                    imanPropertyArray[i][j] = new IMANProperty(
                                            imComponentManager,
                                            components[i],
                                            imanPropertyDescriptorsArray[i][j],
                                            displayValue,
                                            propertyDatauids,
                                            modifiableUids,
                                            modifiableAAB[innerIndex][j]);

                                    components[i].updateIMANProperty(
                                        names[j],
                                        imanPropertyArray[i][j],
                                        Boolean.valueOf(modifiableAAB[innerIndex][j]));
                                }
                                break;
                                default:
                                // do nothing.
                            }
                        }
                    }
                    // This is kept in step with the gathering pass: it advances after every loaded
                    // component, including one whose properties were all skipped.
                    ++innerIndex;
                }
                else if ( imanPropertyArray[i] == null) {
                    // Only ICO components reach this branch, because a cached component already
                    // had its row filled in the first pass.
                    imanPropertyArray[i] = imComponentType.getIMANProperties(
                        components[i], names);

                    // One miss is counted for each component fetched one at a time here.
                    if ( Debug.isOn("cache_profile") ) {
                        imanSession.imanpropertyCacheMissIncr();
                    }

                    for ( int j = 0; j < names.length; ++j ) {
                        components[i].updateIMANProperty(
                            names[j], imanPropertyArray[i][j]);
                    }
                }
            }

        }
        catch (Exception servusae) {
            // Every failure in the loading work, including an IMANException raised inside it, is
            // wrapped in a new IMANException.
            if ( Journal.assertActive() ) {
                Journal.printStackTrace(servusae);
            }
            throw new IMANException(servusae);
        }

        if ( Debug.isOn() )
        {
            for ( int i = 0; i < components.length; ++i ) {
                IMANComponent component = components[i];

                for ( int j = 0; j < names.length; ++j ) {
                    if ( Debug.isOn( imComponentType.getDebugTokens(component, names[j], "property,getproperty") ) )  {

                        Debug.println(2, "property ["+names[j]+"] value has "+
                                      "value ["+ imanPropertyArray[i][j].getUIFValue() +"] for "+
                                      component.getClass().getName() +" object "+
                                      component.uid);
                    }
                }

            }
        }

        if ( Journal.assertActive() ) {
            Journal.returnValueArray("IMANPropertyValues", imanPropertyArray);
            Journal.endMethod();
        }

        return imanPropertyArray;
    }

    /**
     * Get string values of properties with the passed names of the specified object.
     * @param component  the Teamcenter component with the properties.
     * @param names  the string names of the properties.
     * @return an array of corresponding property values (Strings).
     * @exception IMANException if cannot get properties.
     */
    String[] getProperties(IMANComponent component, String[] names)
        throws IMANException {

        // This fetches display strings for the named properties in one call and writes them into
        // the component's cache. The result is index-aligned with names.
        if ( Journal.assertActive() ) {
            Journal.startMethod("IMANComponentType.getProperties");
            Journal.parameterIn( component);
            Journal.parameterArrayIn(names);
            Journal.endParameter();
        }

        ICCT stub = getStub();

        String[] propertyValues = null;

        stringValueSeq_tHolder avalue = null;

        if ( Debug.isOn("*property") ) {
            if ( names != null ) {
                Debug.println(2, "Getting "+ names.length +" properties for "+
                              component.getClass().getName() +" object "+
                              component.getUid());
                for ( int i = 0; i < names.length; ++i )
                {
                    if ( Debug.isOn( getDebugTokens(component, names[i], "property,getproperty") ) )  {
                        if ( i == 0 ) {
                            Debug.println(2, names[i]);
                        }
                        else {
                            Debug.println(2, ", "+names[i]);
                        }
                    }
                }
            }
        }

        try  {
            avalue = new stringValueSeq_tHolder();

            // getBytes throws UnsupportedEncodingException for an unknown server encoding name.
            // That exception is caught separately but wrapped the same way as any other failure.
            stub.getProperties(component.uid.getBytes(getServerEncodingName()),
                               SequenceHelper.toByteSequenceArray(names, getServerEncodingName()),
                               avalue);

            propertyValues = SequenceHelper.toStringArray(avalue, getServerEncodingName());

            // The cache is updated only after the whole reply has decoded, so a failed decode
            // leaves the component's cache untouched.
            component.updateProperties( names, propertyValues, false);

        }
        catch (UnsupportedEncodingException usee) {
            if ( Journal.assertActive() ) {
                Journal.printStackTrace(usee);
            }
            throw new IMANException(usee);
        }
        catch (Exception mnfe) {
            if ( Journal.assertActive() ) {
                Journal.printStackTrace(mnfe);
            }
            throw new IMANException(mnfe);
        }

        if ( Debug.isOn() )
        {
            // This indexes names by the length of the returned values, so it assumes the server
            // returns exactly one value per requested name.
            for ( int i = 0; i < propertyValues.length; ++i ) {
                if ( Debug.isOn( getDebugTokens(component, names[i], "property,getproperty") ) )  {
                    Debug.println(2, "property ["+names[i]+"] value has "+
                                  "value ["+ (propertyValues[i] == null ? "null" : propertyValues[i]) +"] for "+
                                  component.getClass().getName() +" object "+
                                  component.uid);
                }
            }

        }

        if ( Journal.assertActive() ) {
            Journal.returnValueArray("PropertyValues", propertyValues);
            Journal.endMethod();
        }

        return propertyValues;
    }

}
