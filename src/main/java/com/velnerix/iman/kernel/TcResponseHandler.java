/*
 * Turns one parsed service response into client-side state for a session. It caches preferences,
 * loads the separator characters, builds components and their property values, stores texts and
 * type names, dispatches change and delete events, and finally throws any errors the response
 * carries. handleThis is the single entry point and fixes that order, and registered pre-hooks see
 * each response before anything is applied. A static synchronized map keeps one handler per
 * session, and each handler holds its own separator characters, read from site preferences on its
 * first response. Condensed properties arrive as escaped, separator-joined strings: stringToArray
 * and removeEscapes split them, and the overloaded makeImanProperty methods turn the raw string
 * values into typed property data.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.icctstubs.InterfaceClientSession;
import com.velnerix.iman.kernel.icctstubs.booleanValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.floatValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.tcservices.TcResponseHelper;
import com.ugsplm.tc.codegen.parser.newreqresp.TcAdminObjsType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcBizObjsType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcCondensedPropType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcErrorType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcErrorValueType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcNonBizObjsType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcObjDataType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcObjDeletesType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcObjRefType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcObjType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcObjTypeType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcObjUpdatesType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPreferenceType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPreferenceValueType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPropType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPropValueType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPseudoObjType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcPseudoPropType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;
import com.ugsplm.tc.codegen.parser.newreqresp.TcTextType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helper for dealing with response beans.
 */
public class TcResponseHandler
{
    /**
     * Session this handler serves. Every service, every type lookup and the encoding name used for
     * property data come from it.
     */
    private IMANSession session;
    /**
     * Component manager of the session, captured once in the constructor. Components are loaded,
     * looked up in its cache and removed through it, and events are dispatched through its event
     * dispatcher.
     */
    private IMANComponentManager manager;
    /**
     * Handlers keyed by client session object. Because the map is static, a handler, with its
     * hooks and loaded separators, outlives individual responses until reset removes it.
     */
    private static Map respHandlers = Collections.synchronizedMap(new HashMap());
    /**
     * Hooks run in insertion order at the start of each handleThis. The list allows duplicates, so
     * a hook added twice runs twice, and removePreHook drops only one occurrence.
     */
    private List preHookList = new ArrayList();

    /**
     * Kept per handler. A new handler starts with it clear, and loadSeparatorPrefs sets it.
     */
    private boolean separatorPrefsLoaded = false;

    /**
     * Shared zero-length results for a response section that is absent or empty. Callers can loop
     * without null checks, and no array is allocated for the common empty case.
     */
    static private final TcPropType emptyPropTypeArray[] = new TcPropType[0];
    static private final TcCondensedPropType emptyCondensedPropTypeArray[] = new TcCondensedPropType[0];
    static private final TcObjType emptyObjTypeArray[] = new TcObjType[0];
    static private final TcObjTypeType emptyObjTypeTypeArray[] = new TcObjTypeType[0];
    /**
     * Passed as the third argument of every change event built in handleEvents.
     */
    static private final String emptyString = new String();

    /**
     * Defaults used until loadSeparatorPrefs replaces them. propSep splits a condensed value into
     * one vector per property, fieldSep splits a vector into flag, display value and values,
     * arraySep splits the values, and propNameSep splits a name list. fieldSep and propNameSep
     * share the same default.
     */
    private char propSep  = '#';
    private char arraySep =  '`';
    private char fieldSep = ';';
    private char propNameSep = ';';
    /**
     * Escape character honoured by stringToArray and removeEscapes. Changing it changes how every
     * condensed string and name list is split.
     */
    private char escChar = '\\';
    
    /**
     * Id of the pseudo object whose properties map each condensed property identifier to its
     * escaped, propNameSep-joined list of property names.
     */
    private static final String condensedPropNamesObjId = "CondensedPropNames";

	/**
	 * Returns the handler cached for this session, creating and registering one on first use.
	 * Later calls with the same session object get the same handler, with its hooks and
	 * separators, until reset is called.
	 */
	public static TcResponseHandler instance ( InterfaceClientSession session )
    {
                                            TcResponseHandler instance =
                                                (TcResponseHandler)respHandlers.get(session);

                                            // A missing entry means either first use or a prior
                                            // reset. The new handler starts with no hooks and
                                            // loads the separators on its first response.
                                            if (instance == null) {
                                                instance = new TcResponseHandler(session);
                                                respHandlers.put(session, instance);
                                            }
                                            return instance;
                                        }

    /**
     * Private, so handlers are obtained only through instance(), which keeps one per session in
     * the map.
     */
    private TcResponseHandler (InterfaceClientSession session)
    {
                                            // The cast requires an IMANSession; any other
                                            // implementation fails here with ClassCastException. A
                                            // null session passes the cast and is rejected by the
                                            // check below.
                                            this.session = (IMANSession)session;
                                            if (this.session == null) {
                                                throw new RuntimeException("Can't call response hander before getting an IMANSession");
                                            }
                                            // Captured once. Later calls use this reference rather
                                            // than asking the session again.
                                            this.manager = this.session.getIMANComponentManager();
                                        }

    /**
     * Drops the cached handler, so the next instance() call for this session builds a fresh one
     * with no hooks and with separators reloaded from preferences. Code that still holds the old
     * handler keeps using that object.
     */
    public static void reset (InterfaceClientSession session)
    {
                                            respHandlers.remove(session);
                                        }

    /**
     * Registers a hook that receives the response helper before handleThis applies any section of
     * the response.
     */
    public void addPreHook(PreHook hook)
    {
                                            preHookList.add(hook);
                                        }
    /**
     * Removes the first entry equal to the hook. Removing a hook that was never added leaves the
     * list unchanged.
     */
    public void removePreHook(PreHook hook)
    {
                                            preHookList.remove(hook);
                                        }

    /**
     * Applies one response. Hooks see the response first. Preferences are cached before the
     * separators are read, and objects and their properties are built before the update and delete
     * references are resolved. Errors are raised last, so every other section has already been
     * applied when the exception is thrown.
     */
    public void handleThis(TcResponse someResponse)
        throws IMANException
    {
                                            // This helper serves the hooks only. The
                                            // condensed-name lookup in handleTcObjData builds its
                                            // own helper through getCondensedDescriptors.
                                            TcResponseHelper responseHelper =
                                                new TcResponseHelper(someResponse, session);

                                            // run through pre hooks
                                            Iterator hooks = preHookList.iterator();
                                            // Hooks are called in registration order. An unchecked
                                            // exception from a hook propagates and stops
                                            // processing before any section of the response is
                                            // applied.
                                            while (hooks.hasNext()) {
                                                ((PreHook)hooks.next()).preHandleResponse(responseHelper);
                                            }
                                            
                                            // make sure preferences get updated before anything else is done
                                            handlePreferences (someResponse);
                                            
                                            // load the separators if we don't already have them
                                            if (!separatorPrefsLoaded) {
                                                // Separators are read here, after handlePreferences,
                                                // so preference values cached from this response are
                                                // already in place. They are read before
                                                // handleTcObjData, whose condensed-property parsing
                                                // splits on these characters. A new handler starts
                                                // with the flag clear, so it loads them on its first
                                                // response.
                                                loadSeparatorPrefs();
                                            }

                                            handleTcObjTypes    (someResponse);
                                            // Runs after the separators are known, because
                                            // condensed property strings are split with them. It
                                            // also runs before handleEvents, which resolves
                                            // references through the manager's component cache.
                                            handleTcObjData     (someResponse);
                                            // Texts and type names go to their own services;
                                            // neither step reads the object data.
                                            handleText          (someResponse);
                                            handleTypeName      (someResponse);                                            
                                            // Change and delete events are dispatched before
                                            // errors are checked, so listeners are notified even
                                            // for a response that ends in an exception.
                                            handleEvents        (someResponse);
                                            // Throws when the response carries error values. It
                                            // must stay last, or the exception would skip the
                                            // sections after it.
                                            handleTcErrors      (someResponse);
                                        }

    /**
     * Loads a single component by uid, passing the uid of the type component that matches the
     * object's type name.
     */
    public IMANComponent getComponent(TcObjType tcObject) throws IMANException
    {   
                                            // xxx add error handling here
                                            IMANComponentType type = session.getTypeComponent(tcObject.getType());
                                            return manager.loadComponent(tcObject.getUid(), type.getUid());
    
                                        }

    /**
     * Batch counterpart of getComponent. Uids and type names are gathered into parallel arrays,
     * all type names are resolved with one type-service call, and all components are loaded with
     * one manager call. handleTcObjData reads the result by the same index as objs.
     */
    public IMANComponent[] getComponents(TcObjType objs[]) throws IMANException
    {
                                            // Returns null, not an empty array. handleTcObjData
                                            // copes with this only because its loop does not run
                                            // when there are no objects.
                                            if (objs == null || objs.length == 0) {
                                                return null;
                                            }

                                            String uids[] = new String[objs.length];
                                            String typeNames[] = new String[objs.length];

                                            // Both arrays are filled at the same index, so
                                            // position i in each describes objs[i].
                                            for (int i=0; i<objs.length; i++) {
                                                typeNames[i] = objs[i].getType();
                                                uids[i] = objs[i].getUid();
                                            }

                                            IMANTypeService typeService = session.getTypeService();
                                            String types[] = null;
                                            // Type information for all names is requested at once.
                                            // The returned array goes to the manager alongside
                                            // uids, so both arrays must stay index-aligned.
                                            types = typeService.initTypeInfoByNames(typeNames);

                                            return manager.getIMANComponents(uids, types);
                                        }

    /**
     * Plain properties of an object, or the shared empty array when it has none.
     */
    public TcPropType[] getProps(TcObjType tcObject)
    {
                                            List props = tcObject.getTcProp();
                                            if (props == null || props.isEmpty()) {
                                                return emptyPropTypeArray;
                                            }
                                            // The typed array passed to toArray is already the
                                            // right size, so the list's own elements fill it.
                                            return (TcPropType[])props.toArray(new TcPropType[props.size()]);
                                        }

    /**
     * Condensed properties of an object, with the same empty-array fallback as getProps.
     */
    public TcCondensedPropType[] getCondensedProps(TcObjType tcObject)
    {
                                            List props = tcObject.getTcCondensedProp();
                                            if (props == null || props.isEmpty()) {
                                                return emptyCondensedPropTypeArray;
                                            }
                                            return (TcCondensedPropType[])props.toArray(new TcCondensedPropType[props.size()]);
                                        }

	/**
	 * Splits a condensed property's value at each unescaped propSep, giving one vector per packed
	 * property. Escapes that are not for propSep are kept, so fieldSep and arraySep can still be
	 * split later. With the default separators, the value 1;A;a#0;B;b yields the vectors 1;A;a and
	 * 0;B;b.
	 */
	public String[] getCondensedStrings(TcCondensedPropType cprop)
    {
                                            return stringToArray(cprop.getPropValues(), propSep);
                                        }

	/**
	 * Looks up the name list for this property's identifier in the descriptor map, splits it at
	 * unescaped propNameSep and strips any escapes still left in each name. The i-th name pairs
	 * with the i-th vector from getCondensedStrings. An identifier missing from the map gives
	 * null, which stringToArray turns into an empty array.
	 */
	public String[] getCondensedPropNames(TcCondensedPropType cprop, Map pseudoPropNameDescriptors)
    {
                                            String[] names =
                                                stringToArray((String)pseudoPropNameDescriptors.get(cprop.getIdentifier()), propNameSep);
                                            for (int i=0; i<names.length; i++) {
                                                names[i] = removeEscapes(names[i]);
                                            }
                                            return names;
                                        }

    /**
     * Finds the pseudo object whose id is CondensedPropNames and returns its property map. Only
     * the first such object counts.
     */
    public Map getCondensedDescriptors (TcResponse response)
    {
                                            TcResponseHelper responseHelper =
                                                new TcResponseHelper(response, session);                                        
                                            TcResponseHelper.TcPseudoObj pseudoObjs[] = responseHelper.getPseudoObjects();
                                            for (int i=0; i<pseudoObjs.length; i++) {
                                                if (pseudoObjs[i].id.equals(condensedPropNamesObjId)) {
                                                    return pseudoObjs[i].properties;
                                                }
                                            }
                                            // With no such object, an empty map is returned, so
                                            // every identifier lookup in getCondensedPropNames
                                            // yields no names.
                                            return new HashMap();
                                        }

    /**
     * Walks business objects, then object data, then the object list. A missing level at any depth
     * gives the shared empty array.
     */
    public TcObjType[] getTcObjData(TcResponse response)
    {
                                            TcBizObjsType type = response.getTcBizObjs();
                                            if (type == null) {
                                                return emptyObjTypeArray;
                                            }
                                            TcObjDataType data = type.getTcObjData();
                                            if (data == null) {
                                                return emptyObjTypeArray;
                                            }
                                            List objs = data.getTcObj();
                                            if (objs == null || objs.isEmpty()) {
                                                return emptyObjTypeArray;
                                            }
                                            return (TcObjType[])objs.toArray(new TcObjType[objs.size()]);
                                        }

    /**
     * Reads object types from the admin section, with the same empty-array fallback as
     * getTcObjData.
     */
    public TcObjTypeType[] getTcObjTypes(TcResponse response)
    {
                                            TcAdminObjsType type = response.getTcAdminObjs();
                                            if (type == null) {
                                                return emptyObjTypeTypeArray;
                                            }
                                            List objs = type.getTcObjType();
                                            if (objs == null || objs.isEmpty()) {
                                                return emptyObjTypeTypeArray;
                                            }
                                            return (TcObjTypeType[])objs.toArray(new TcObjTypeType[objs.size()]);
                                        }

    private void handleTcObjTypes(TcResponse someResponse)
                                        {
                                            // xxx this method needs an impemenation
                                        }

    /**
     * Builds the components for every business object in the response and fills in their
     * properties: plain properties first, then condensed ones, each stored with its own modifiable
     * flag. Components are loaded in one batch before the loop, so the work per object is only
     * resolving the type and converting values.
     */
    private void handleTcObjData(TcResponse someResponse)
        throws IMANException
    {
                                            TcObjType objs[] = getTcObjData(someResponse);
                                            // an array that will hold components wired up with properties
                                            IMANComponent components[] = new IMANComponent[objs.length];
                                            // create all the IMANComponents
                                            IMANComponent preComponents[] = getComponents(objs);
                                            // this map provides the name mapping from the descriptor to the
                                            //  appropriate display label for a condensed property                                            
                                            Map pseudoPropNameDescriptors =
                                                getCondensedDescriptors(someResponse);

                                            // preComponents is indexed in step with objs. It is
                                            // null only when objs is empty, and then this loop
                                            // body never runs.
                                            for (int objIndex=0; objIndex<objs.length; objIndex++) {
                                                // loop through each business object
                                                IMANComponent component = preComponents[objIndex];
                                                IMANProperty property;
                                                TcObjType tcObject = objs[objIndex];
                                                TcPropType props[] = getProps(tcObject);
                                                // The type is resolved again for each object because
                                                // the property descriptors used below come from it.
                                                IMANComponentType type = session.getTypeComponent(tcObject.getType());

                                                // loop through all non-condensered properties and set their values
                                                //  on the component
                                                for (int propIndex=0; propIndex<props.length; propIndex++) {
                                                    // Each plain property is converted and stored on the
                                                    // component under the property's own name, with its
                                                    // modifiable flag passed as a Boolean.
                                                    property = makeImanProperty(manager, type, component, props[propIndex]);
                                                    component.updateIMANProperty(property.getPropertyName(),
                                                                                 property,
                                                                                 property.isModifiable() ? Boolean.TRUE : Boolean.FALSE);
                                                }
                                                // loop through all condensered properties
                                                TcCondensedPropType cprops[] = getCondensedProps(tcObject);
                                                
                                                // A condensed property packs several properties.
                                                // strings holds one vector per packed property and
                                                // names holds their names, paired by index.
                                                for (int cpropIndex=0; cpropIndex<cprops.length; cpropIndex++) {
                                                    String strings[] = getCondensedStrings(cprops[cpropIndex]);
                                                    String names[] = getCondensedPropNames(cprops[cpropIndex], pseudoPropNameDescriptors);                                                    
                                                    // loop though each condensed prop for the current cprops object                                                                       
                                                    for (int stringIndex=0; stringIndex<strings.length; stringIndex++) {
                                                        // With the default separators, a vector 1;Rev A;A is
                                                        // stored under names[stringIndex] as a modifiable
                                                        // property with display value Rev A and the single
                                                        // value A.
                                                        IMANProperty prop =
                                                            makeImanProperty(manager, type, component, strings[stringIndex], names[stringIndex]);
                                                        component.updateIMANProperty(prop.getPropertyName(),
                                                                                     prop,
                                                                                     prop.isModifiable() ? Boolean.TRUE : Boolean.FALSE);
                                                    }
                                                }
                                            }
                                        }

    /**
     * Caches each preference in the response with the preference service, under its integer scope
     * and its name.
     */
    private void handlePreferences(TcResponse someResponse)
        throws IMANException
    {
                                            List prefs = someResponse.getTcPreference();
                                            if (prefs == null ||
                                                prefs.size() == 0) {
                                                // Neither a missing list nor an empty list fetches
                                                // the preference service.
                                                return;
                                            }
                                            Iterator iter = prefs.iterator();
                                            IMANPreferenceService prefService = session.getPreferenceService();
                                            while (iter.hasNext()) {
                                                TcPreferenceType pref = (TcPreferenceType)iter.next();
                                                // Scope names map to integer scopes: all gives 0,
                                                // user 1, role 2, group 3 and site 4. Any other name
                                                // falls back to the same value as all.
                                                String scopeString = pref.getScope();
                                                // xxx need to push this conversion logic somewhere else
                                                int scope = scopeString.equals("all")   ? 0 :
                                                            scopeString.equals("site")  ? 4 :
                                                            scopeString.equals("user")  ? 1 :
                                                            scopeString.equals("role")  ? 2 :
                                                            scopeString.equals("group") ? 3 :
                                                            0;
                                                // values stays null when the preference carries no
                                                // value list, and that null is what gets cached. An
                                                // empty list gives a zero-length array instead.
                                                String[] values = null;
                                                List prefValues = pref.getTcPreferenceValue();
                                                if (prefValues != null) {
                                                    values = new String[prefValues.size()];
                                                    Iterator valueIter = prefValues.iterator();
                                                    int valueIndex = 0;
                                                    while (valueIter.hasNext()) {
                                                        // Values are copied in list order, so the cached
                                                        // array keeps the order in which the response lists
                                                        // them.
                                                        values[valueIndex++] = ((TcPreferenceValueType)valueIter.next()).getValue();
                                                    }
                                                }
                                                prefService.cacheValue(scope,
                                                                       pref.getName(),
                                                                       values);
                                            }
                                        }

    /**
     * Stores each text from the response in the text service under its id, in response order.
     */
    private void handleText(TcResponse someResponse)
        throws IMANException
    {
                                            List texts = someResponse.getTcText();
                                            if (texts == null || texts.isEmpty()) {
                                                return;
                                            }
                                            // The service is fetched only when there is at least
                                            // one text to store.
                                            IMANTextService textService = session.getTextService();                                            
                                            Iterator iter = texts.iterator();
                                            while (iter.hasNext()) {
                                                TcTextType text = (TcTextType)iter.next();
                                                textService.setTextValue(text.getId(), text.getValue());
                                            }
                                        }

    /**
     * Registers type display names. For every pseudo object of type PSEUDO_OBJ_TYPE_NAME, the
     * object's id is mapped to the value of its first pseudo property. Other pseudo objects are
     * left to getCondensedDescriptors or ignored.
     */
    private void handleTypeName(TcResponse someResponse)
        throws IMANException
    {                                            
                                            TcNonBizObjsType tcNonBizObjs = someResponse.getTcNonBizObjs();
                                            if (tcNonBizObjs == null)
                                            {
                                                return;
                                            }
                                            
                                            // A missing non-business section or a missing
                                            // pseudo-object list ends the method without fetching
                                            // the type service.
                                            List pseudoObjs = tcNonBizObjs.getTcPseudoObj();    // Array of TcPseudoObj
                                            if (pseudoObjs == null)
                                            {
                                                return;
                                            }
                                            
                                            IMANTypeService typeService = session.getTypeService();
                                            for (int i = 0; i < pseudoObjs.size(); ++i)
                                            {
                                                TcPseudoObjType pseudoObj = (TcPseudoObjType) pseudoObjs.get(i);
                                                final String id = pseudoObj.getId();
                                                final String pseudoObjType = pseudoObj.getType();
                                                if (pseudoObjType != null &&  pseudoObjType.equals("PSEUDO_OBJ_TYPE_NAME"))
                                                {
                                                    // Only the first pseudo property is read; any
                                                    // further ones are ignored.
                                                    typeService.setTypeName(id, pseudoObj.getTcPseudoProp().get(0).getValue());
                                                }
                                            }
                                        }

    /**
     * Turns the update and delete sections into component events and dispatches them as one batch.
     * References are resolved only through getCachedComponent, so a uid for which it returns null
     * produces no event and is not removed.
     */
    private void handleEvents(TcResponse someResponse)
    {
                                            TcBizObjsType type = someResponse.getTcBizObjs();
                                            if (type == null) {
                                                return;
                                            }
                                            // Change events are added before delete events, so
                                            // listeners receive updates first within the batch.
                                            List events = new ArrayList();
                                            TcObjUpdatesType updates = type.getTcObjUpdates();
                                            if (updates != null) {
                                                List objRefs = updates.getTcObjRef();
                                                TcObjRefType[] objRefsArray;
                                                if (objRefs != null && objRefs.size() > 0) {
                                                    objRefsArray = (TcObjRefType[])objRefs.toArray(new TcObjRefType[objRefs.size()]);
                                                    for (int i=0; i<objRefsArray.length; i++) {
                                                        // A null result from the cache lookup skips that
                                                        // reference without any error.
                                                        InterfaceAIFComponent comp = manager.getCachedComponent(objRefsArray[i].getUid());
                                                        if (comp != null) {
                                                            events.add(new AIFComponentChangeEvent(session, comp, emptyString));
                                                        }
                                                    }
                                                }
                                            }
                                            TcObjDeletesType deletes = type.getTcObjDeletes();
                                            if (deletes != null) {
                                                List objRefs = deletes.getTcObjRef();
                                                TcObjRefType[] objRefsArray;
                                                IMANComponent[] deletedObjects;
                                                
                                                if (objRefs != null && objRefs.size() > 0) {
                                                    objRefsArray = (TcObjRefType[])objRefs.toArray(new TcObjRefType[objRefs.size()]);
                                                    // Collects the deleted components, so they can be
                                                    // removed from the manager in one call after their
                                                    // events are queued.
                                                    List list = new ArrayList();
                                                    for (int i=0; i<objRefsArray.length; i++) {
                                                        InterfaceAIFComponent comp = manager.getCachedComponent(objRefsArray[i].getUid());
                                                        if (comp != null) {
                                                            list.add(comp);
                                                            events.add(new AIFComponentDeleteEvent(session, comp));
                                                        }
                                                    }
                                                    // Removal happens before the events are dispatched,
                                                    // so delete listeners run after the manager has
                                                    // dropped the components.
                                                    deletedObjects = (IMANComponent[])list.toArray(new IMANComponent[list.size()]);
                                                    manager.removeComponents(deletedObjects);
                                                }
                                            }
                                            // Dispatch is called even when no event was collected,
                                            // with a zero-length array, as long as the
                                            // business-object section exists.
                                            AIFComponentEvent[] eventArray =
                                                (AIFComponentEvent[])events.toArray(new AIFComponentEvent[events.size()]);
                                            manager.getEventDispatcher().dispatchEvents(eventArray);
                                        }

    /**
     * Gathers each error value's level, code and message into three parallel arrays and throws
     * them as one IMANException. It returns quietly when the error section is unset, null or has
     * no values. For two error values, each array has length two, in response order.
     */
    private void handleTcErrors(TcResponse someResponse)
        throws IMANException
    {
                                            if (!someResponse.isSetTcError()) {
                                                return;
                                            }
                                            TcErrorType errorType = someResponse.getTcError();
                                            if (errorType == null) {
                                                return;
                                            }
                                            List errorValues = errorType.getTcErrorValue();
                                            if (errorValues == null || errorValues.size() == 0) {
                                                return;
                                            }
                                            TcErrorValueType errorValue;
                                            // All three arrays are sized from the same list, so
                                            // index i in each describes the same error.
                                            int severities[] = new int[errorValues.size()];
                                            int codes[] = new int[errorValues.size()];
                                            String messages[] = new String[errorValues.size()];
                                            int index = 0;
                                            Iterator iter = errorValues.iterator();
                                            while (iter.hasNext()) {
                                                errorValue = (TcErrorValueType)iter.next();
                                                severities[index] = errorValue.getLevel().intValue();
                                                codes[index] = errorValue.getCode().intValue();
                                                messages[index] = errorValue.getMessage();
                                                index++;
                                            }
                                            // Thrown unconditionally once at least one error value
                                            // exists; a response with errors never returns
                                            // normally from handleThis.
                                            throw new IMANException(severities, codes, messages);
                                        }

	/**
	 * Converts a plain property. The descriptor is found by the property name, each value is
	 * copied into a string array, and the general overload builds the typed property. Any failure,
	 * including an IMANException from below, is rethrown wrapped in a new IMANException.
	 */
	private IMANProperty makeImanProperty(IMANComponentManager manager,
                                          IMANComponentType type,
                                          IMANComponent component,
                                          TcPropType prop)
        throws IMANException
    {
                                            try {
                                                IMANPropertyDescriptor descriptor =
                                                    type.getPropertyDescriptor(prop.getName());
                                                // we really should only need one string as a result from
                                                //  the soap call. but since we don't dereference the
                                                //  objects, we need to handle this here since we
                                                //  don't know what kind of array we are dealing with unless
                                                //  we wrap our head around the type system
                                                String values[] = new String[prop.getTcPropValue().size()];
                                                Iterator iter = prop.getTcPropValue().iterator();
                                                TcPropValueType value;
                                                int index = 0;
                                                boolean isNull = false;
                                                while (iter.hasNext()) {                                    
                                                    value = (TcPropValueType)iter.next();
                                                    // A value counts as null only when its null marker
                                                    // is both set and true. Then its slot holds null and
                                                    // the whole property is flagged null. For example, a
                                                    // value A followed by a null-marked value gives the
                                                    // array A, null with isNull true.
                                                    if (value.isSetIsNull() &&
                                                        value.isIsNull()) {
                                                        isNull = true;
                                                        values[index++] = null;
                                                    } else {
                                                        values[index++] = value.getValue();
                                                    }
                                                }
                                                // The display value and modifiable flag come
                                                // straight from the response property, unlike the
                                                // condensed case, which parses them out of the
                                                // vector.
                                                return makeImanProperty(manager, type, component, descriptor,
                                                                        values, prop.getUiValue(), prop.isModifiable(), isNull);
                                            } catch (Exception e) {
                                                throw new IMANException(e);
                                            }
                                        }


	/**
	 * Converts one condensed vector made of three fieldSep-separated fields: modifiable flag,
	 * display value, and the values joined by arraySep. Splitting keeps escapes except for the
	 * separator being split on, so an escaped arraySep inside the third field survives the first
	 * split and is honoured by the second.
	 */
	private IMANProperty makeImanProperty(IMANComponentManager manager,
                                          IMANComponentType type,
                                          IMANComponent component,
                                          String vector,
                                          String name)
        throws IMANException
    {
                                            IMANPropertyDescriptor descriptor =  type.getPropertyDescriptor(name);
                                            // spec describes the metadata as juxtaposed between fieldSeps so we grab it
                                            //  first.

                                            // we handle all values as strings and use removeEscapes on each individual string,
                                            //  enables us to use this same method for the non condensed case
                                            String []fields = stringToArray(vector, fieldSep);
                                            // The flag is parsed as an integer: 1 gives modifiable
                                            // and 0 does not. With the default separators, 0;Rev;A
                                            // gives isModifiable false, uiValue Rev and the single
                                            // value A.
                                            boolean isModifiable = toBool(removeEscapes(fields[0]));
                                            String uiValue = removeEscapes(fields[1]);
                                            // Each vector needs at least three fields, since
                                            // fields[2] is read directly. Several values in that
                                            // field, joined by the array separator, give one
                                            // element each.
                                            String []values = stringToArray(fields[2], arraySep);
                                            for (int i=0; i<values.length; i++) {
                                                values[i] = removeEscapes(values[i]);
                                            }
                                            // No values, or an empty first value, marks the
                                            // property as null. For example, 1;; splits its third
                                            // field into one empty string, so isNull is true.
                                            boolean isNull = ((values.length == 0) ||
                                                              (values[0].length() == 0));
                                            // For an array property, that single empty string is
                                            // dropped, giving an empty array instead of one blank
                                            // entry. Scalars keep the element, so the general
                                            // overload still finds exactly one value.
                                            if (descriptor.isArray() && isNull && values.length == 1) {
                                                values = new String[0];
                                            }                                            
                                            return makeImanProperty(manager, type, component, descriptor,
                                                                    values, uiValue, isModifiable, isNull);

                                        }

    /**
     * Builds the typed property from string values according to the descriptor. Scalars fill a
     * property data union through a switch on the type, and arrays fill the sequence holder that
     * matches the type. Exceptions inside, including the invalid-type one, are rethrown wrapped in
     * a new IMANException.
     */
    private IMANProperty makeImanProperty(IMANComponentManager manager,
                                          IMANComponentType type,
                                          IMANComponent component,
                                          IMANPropertyDescriptor descriptor,
                                          String values[],
                                          String uiValue,
                                          boolean isModifiable,
                                          boolean isNull)
        throws IMANException
    {
                                            try {
                                                IMANProperty property = null;
                                                if (!descriptor.isArray()) {
                                                    propertyData_u data_u = new propertyData_u();
                                                    // A scalar is built only from exactly one value.
                                                    // With zero or several values, property stays null
                                                    // and null is returned.
                                                    if (values.length == 1) {
                                                        switch (descriptor.getType()) {
                                                        case IMANProperty.PROP_logical:
                                                            // Logical values use integer truth, so 1 gives true
                                                            // and 0 gives false.
                                                            data_u.boolean_value(toBool(values[0]));
                                                            break;
                                                        case IMANProperty.PROP_char:
                                                            data_u.char_value(toChar(values[0]));
                                                            break;
                                                        // Date values are whole seconds parsed with toInt,
                                                        // turned into a Date and encoded as a date string. A
                                                        // null property sends a null string instead. For
                                                        // example, 60 becomes the Date 60000 ms after the
                                                        // epoch.
                                                        case IMANProperty.PROP_date:
                                                            String dateString = null;
                                                            if (!isNull) {
                                                                Date date = toDate(values[0]);
                                                                dateString = IMANDateEncoder.getDateString(date);
                                                            }
                                                            // Like every string and uid value in this method,
                                                            // the date string is encoded with the session's
                                                            // server encoding name.
                                                            data_u.date_value(SequenceHelper.toStringValue(dateString, session.getServerEncodingName()));
                                                            break;
                                                        case IMANProperty.PROP_double:
                                                            data_u.double_value(toDouble(values[0]));
                                                            break;
                                                        case IMANProperty.PROP_external_reference:
                                                            data_u.externalRef_value(SequenceHelper.toUidValue(values[0], session.getServerEncodingName()));
                                                            break;
                                                        case IMANProperty.PROP_float:
                                                            data_u.float_value(toFloat(values[0]));
                                                            break;
                                                        case IMANProperty.PROP_note:
                                                            data_u.note_value(SequenceHelper.toStringValue(values[0], session.getServerEncodingName()));
                                                            break;
                                                        case IMANProperty.PROP_typed_reference:
                                                            data_u.typedRef_value(SequenceHelper.toUidValue(values[0], session.getServerEncodingName()));
                                                            break;
                                                        case IMANProperty.PROP_int:
                                                            // The int value goes into the union's long slot.
                                                            data_u.long_value(toInt(values[0]));
                                                            break;
                                                        case IMANProperty.PROP_untyped_reference:
                                                            data_u.untypedRef_value(SequenceHelper.toUidValue(values[0], session.getServerEncodingName()));
                                                            break;
                                                        case IMANProperty.PROP_short:
                                                            data_u.short_value(toShort(values[0]));
                                                            break;
                                                        case IMANProperty.PROP_string:
                                                            data_u.string_value(SequenceHelper.toStringValue(values[0], session.getServerEncodingName()));
                                                            break;
                                                        case IMANProperty.PROP_typed_relation:
                                                            data_u.typedRelation_value(SequenceHelper.toUidValue(values[0], session.getServerEncodingName()));
                                                            break;
                                                        case IMANProperty.PROP_untyped_relation:
                                                            data_u.untypedRelation_value(SequenceHelper.toUidValue(values[0], session.getServerEncodingName()));
                                                            break;
                                                        // A type of 0, or any type not listed, is rejected
                                                        // with the registry's invalidPropertyType message,
                                                        // which the catch below wraps again.
                                                        case 0:
                                                        default:
                                                            throw new IMANException(session.getRegistry().getString("invalidPropertyType"));
                                                        }
                                                        // The same property constructor serves every scalar
                                                        // type, since the union already carries the typed
                                                        // value.
                                                        property = new IMANProperty(manager, component, descriptor, uiValue, data_u, isModifiable);
                                                    }
                                                } else {
                                                    // Array path. These holders and the uids array are
                                                    // used only by the reference and relation cases.
                                                    uidValueSeq_tHolder uidSeqHolder;
                                                    uidValueSeq_tHolder classSeqHolder;
                                                    String uids[];
                                                    switch (descriptor.getType()) {
                                                        case IMANProperty.PROP_logical:
                                                            // Each element is parsed with toBool, so the
                                                            // elements must be integer strings.
                                                            booleanValueSeq_tHolder boolSeqHolder = new booleanValueSeq_tHolder();
                                                            SequenceHelper.setBooleanArray(boolSeqHolder, toBoolArray(values));
                                                            property =  new IMANProperty(manager,
                                                                                         component,
                                                                                         descriptor,
                                                                                         uiValue,
                                                                                         boolSeqHolder,
                                                                                         isModifiable);
                                                            break;
                                                        case IMANProperty.PROP_char:
                                                            // char arrays are transported as string sequences
                                                            stringValueSeq_tHolder charSeqHolder = new stringValueSeq_tHolder();
                                                            SequenceHelper.setStringArray(charSeqHolder, values, session.getServerEncodingName());
                                                            
                                                            property = new IMANProperty(manager,
                                                                                        component,
                                                                                        descriptor,
                                                                                        uiValue,
                                                                                        charSeqHolder,
                                                                                        isModifiable);
                                                            break;
                                                        // Dates are passed as a Date array. Each element is
                                                        // seconds since the epoch, and a null element stays
                                                        // null.
                                                        case IMANProperty.PROP_date:
                                                            property = new IMANProperty(manager,
                                                                                        component,
                                                                                        descriptor,
                                                                                        uiValue,
                                                                                        toDateArray(values),
                                                                                        isModifiable);
                                                            break;
                                                        case IMANProperty.PROP_double:
                                                            doubleValueSeq_tHolder dblSeqHolder = new doubleValueSeq_tHolder();
                                                            SequenceHelper.setDoubleArray(dblSeqHolder, toDoubleArray(values));
                                                            property = new IMANProperty(manager,
                                                                                        component,
                                                                                        descriptor,
                                                                                        uiValue,
                                                                                        dblSeqHolder,
                                                                                        isModifiable);
                                                            break;
                                                        case IMANProperty.PROP_float:
                                                            floatValueSeq_tHolder floatSeqHolder = new floatValueSeq_tHolder();
                                                            SequenceHelper.setFloatArray(floatSeqHolder, toFloatArray(values));
                                                            property = new IMANProperty(manager,
                                                                                        component,
                                                                                        descriptor,
                                                                                        uiValue,
                                                                                        floatSeqHolder,
                                                                                        isModifiable);
                                                            break;
                                                        // int and short arrays share the long sequence, and
                                                        // both are parsed with toIntArray.
                                                        case IMANProperty.PROP_int:
                                                        case IMANProperty.PROP_short:
                                                            longValueSeq_tHolder longSeqHolder = new longValueSeq_tHolder();
                                                            SequenceHelper.setIntArray(longSeqHolder, toIntArray(values));
                                                            property = new IMANProperty(manager,
                                                                                        component,
                                                                                        descriptor,
                                                                                        uiValue,
                                                                                        longSeqHolder,
                                                                                        isModifiable);
                                                            break;
                                                        case IMANProperty.PROP_string:
                                                        case IMANProperty.PROP_note:
                                                            stringValueSeq_tHolder stringSeqHolder = new stringValueSeq_tHolder();
                                                            SequenceHelper.setStringArray(stringSeqHolder, values, session.getServerEncodingName());
                                                            property = new IMANProperty(manager,
                                                                                        component,
                                                                                        descriptor,
                                                                                        uiValue,
                                                                                        stringSeqHolder,
                                                                                        isModifiable);
                                                            break;
                                                        // Reference and relation arrays carry two parallel
                                                        // uid sequences: the values themselves and, for each
                                                        // one, the uid of its type component.
                                                        case IMANProperty.PROP_untyped_reference:
                                                        case IMANProperty.PROP_typed_reference:
                                                        case IMANProperty.PROP_external_reference:
                                                        case IMANProperty.PROP_typed_relation:
                                                        case IMANProperty.PROP_untyped_relation:
                                                            uidSeqHolder = new uidValueSeq_tHolder();
                                                            classSeqHolder = new uidValueSeq_tHolder();                                            
                                                            SequenceHelper.setUidArray(uidSeqHolder, values, session.getServerEncodingName());
                                                            uids = new String[values.length];
                                                            for (int i=0; i<values.length; i++) {
                                                                // Each referenced uid is loaded through the manager
                                                                // to read its type, which costs one load per
                                                                // element. A failed load aborts the whole property
                                                                // through the catch below.
                                                                uids[i] = manager.loadComponent(values[i]).getTypeComponent().getUid();
                                                            }
                                                            SequenceHelper.setUidArray(classSeqHolder, uids, session.getServerEncodingName());
                                                            property = new IMANProperty(manager,
                                                                                        component,
                                                                                        descriptor,
                                                                                        uiValue,
                                                                                        uidSeqHolder,
                                                                                        classSeqHolder,
                                                                                        isModifiable);
                                                            break;
                                                        // As in the scalar path, an unknown or zero type
                                                        // raises the registry's invalidPropertyType message.
                                                        case 0:
                                                        default:
                                                            throw new IMANException(session.getRegistry().getString("invalidPropertyType"));
                                                    }                                        
                                                }
                                                return property;
                                            } catch (Exception e) {
                                                throw new IMANException(e);
                                            }
                                           
                                        }

    static char[] toCharArray(String values[])
                                        {
                                            char ary[] = new char[values.length];
                                            for (int i=0; i<values.length; i++) {
                                                ary[i] = toChar(values[i]);
                                            }
                                            return ary;
                                        }

    /**
     * Element-wise wrapper over toDate; the result keeps the input length and order, and null
     * elements map to null Dates.
     */
    static Date[] toDateArray(String values[])
                                        {
                                            Date ary[] = new Date[values.length];
                                            for (int i=0; i<values.length; i++) {
                                                ary[i] = toDate(values[i]);
                                            }
                                            return ary;
                                        }

    static double[] toDoubleArray(String values[])
                                        {
                                            double ary[] = new double[values.length];
                                            for (int i=0; i<values.length; i++) {
                                                ary[i] = toDouble(values[i]);
                                            }
                                            return ary;
                                        }


    static float[] toFloatArray(String values[])
                                        {
                                            float ary[] = new float[values.length];
                                            for (int i=0; i<values.length; i++) {
                                                ary[i] = toFloat(values[i]);
                                            }
                                            return ary;
                                        }

    /**
     * Element-wise wrapper over toInt, used for both int and short arrays.
     */
    static int[] toIntArray(String values[])
                                        {
                                            int ary[] = new int[values.length];
                                            for (int i=0; i<values.length; i++) {
                                                ary[i] = toInt(values[i]);
                                            }
                                            return ary;
                                        }

    /**
     * Element-wise wrapper over toBool, used for logical arrays.
     */
    static boolean[] toBoolArray(String values[])
                                        {
                                            boolean ary[] = new boolean[values.length];
                                            for (int i=0; i<values.length; i++) {
                                                ary[i] = toBool(values[i]);
                                            }
                                            return ary;
                                        }

    static short[] toShortArray(String values[])
                                        {
                                            short ary[] = new short[values.length];
                                            for (int i=0; i<values.length; i++) {
                                                ary[i] = toShort(values[i]);
                                            }
                                            return ary;
                                        }
    /**
     * Parses the value as an integer and maps it to its decimal digit character, so 7 gives the
     * character 7. Character.forDigit returns the null character for numbers outside 0 to 9, and
     * null or empty input gives the null character too.
     */
    static char toChar(String value)
                                        {
                                            if (value == null || value.length() == 0) { // is value == null really a valid condition?
                                                return 0;
                                            }
                                            return Character.forDigit(toInt(value), 10);
                                        }
    /**
     * Interprets the value as seconds since the epoch, so 86400 gives 86400000 ms. The int is
     * widened to long before the multiply, so large second counts do not overflow int.
     */
    static Date toDate(String value)
                                        {
                                            if (value == null) { // is value == null really a valid condition?
                                                return null;
                                            }
                                            return new Date(1000L * (long)toInt(value));
                                        }
    /**
     * Null becomes 0.0. Any other text must parse as a double, or NumberFormatException is thrown
     * and then wrapped by the property builders.
     */
    static double toDouble(String value)
                                        {
                                            return (value == null) ? 0.0 : Double.parseDouble(value); // is "value == null" a valid condition
                                        }
    static float toFloat(String value)
                                        {
                                            return (value == null) ? 0.0F : Float.parseFloat(value); // is "value == null" a valid condition
                                        }
    /**
     * Null becomes 0. Otherwise Integer.parseInt applies, so an empty string or a number beyond
     * int range throws NumberFormatException.
     */
    static int toInt(String value)
                                        {
                                            return (value == null) ? 0 : Integer.parseInt(value); // is "value == null" really a valid condition
                                        }
    /**
     * Numeric truth: any nonzero integer is true, so 1 and -1 give true and 0 gives false. Text
     * such as true throws NumberFormatException.
     */
    static boolean toBool(String value)
                                        {
                                            return (value == null) ? false : ((toInt(value) != 0)); // is "value == null" really a valid condition
                                        }
    /**
     * Null becomes 0. Values outside -32768 to 32767, or non-numeric text, throw
     * NumberFormatException.
     */
    static short toShort(String value)
                                        {
                                            return (value == null) ? (short)0 : Short.parseShort(value); // is "value == null" really a valid condition
                                        }


	/**
	 * Splits the text at each unescaped separator; escaped separators are kept
	 * without their escape character.
	 */
	public String[] stringToArray(String textVector, char seperator)
    {
                                            // A null text yields an empty array rather than one
                                            // empty element. getCondensedPropNames relies on this
                                            // for identifiers missing from the descriptor map.
                                            if (textVector == null) {
                                                return new String[0];
                                            }
                                            char chars[] = textVector.toCharArray();
                                            List elements = new ArrayList();
                                            
                                            // Without any escape character, a plain split gives
                                            // the same result as the scan below.
                                            if (textVector.indexOf(escChar) == -1) {
                                                // The separator is quoted, because a preference
                                                // could set a character that is special in regular
                                                // expressions, such as a dot or a pipe.
                                                String pattern = Pattern.quote(String.valueOf(seperator));
                                                // A limit of -1 keeps trailing empty fields, so a;b;
                                                // split at ; gives three elements, the last one
                                                // empty.
                                                return textVector.split(pattern, -1);
                                            }
                                            // Escape-aware scan. An escaped separator becomes a
                                            // literal separator with its escape removed, while any
                                            // other escaped pair is copied with its escape kept
                                            // for removeEscapes or a later split. With ; and
                                            // backslash, a\;b;c\#d gives a;b and c\#d.
                                            StringBuffer buffer = new StringBuffer();
                                            char ch;
                                            for (int charIndex=0; charIndex<textVector.length();) {
                                                ch = chars[charIndex++];
                                                if (ch == escChar) {
                                                    // An escape at the very end has no following
                                                    // character and is dropped.
                                                    if (charIndex < textVector.length()) {
                                                        ch = chars[charIndex++];
                                                        if (ch != seperator) {
                                                            buffer.append(escChar);
                                                        }
                                                        buffer.append(ch);
                                                    }
                                                } else if (ch == seperator) {
                                                    // Each unescaped separator closes the current
                                                    // element, even an empty one, so two adjacent
                                                    // separators produce an empty element between them.
                                                    elements.add(buffer.toString());
                                                    buffer.setLength(0);
                                                } else {
                                                    buffer.append(ch);
                                                }
                                            }
                                            // The text after the last separator is always added,
                                            // so n unescaped separators give n+1 elements, and an
                                            // empty text gives one empty element.
                                            elements.add(buffer.toString());
                                            return (String[])elements.toArray(new String[elements.size()]);
                                        }

    /**
     * Strips every escape character and keeps the character after it as it is, so a doubled escape
     * leaves a single escape and an escaped separator leaves the separator. Null becomes the empty
     * string, and text without any escape is returned unchanged.
     */
    public String removeEscapes(String textVector)
    {
                                            if (textVector == null) {
                                                return "";
                                            }
                                            if (textVector.indexOf(escChar) == -1) {
                                                return textVector;
                                            }
                                            char chars[] = textVector.toCharArray();
                                            StringBuffer buffer = new StringBuffer();
                                            /*      Each escape character is stripped out and the character
                                            following it is copied to the output as is. */
                                            int charIndex = 0;
                                            while (charIndex < textVector.length()) {
                                                char ch = chars[charIndex++];
                                                if ((ch == escChar)) {
                                                    // The index is advanced past the escaped character,
                                                    // so a doubled escape is consumed as one pair and
                                                    // does not escape the character after it.
                                                    buffer.append(chars[charIndex++]);
                                                } else {
                                                    buffer.append(ch);
                                                }
                                            }
                                            return buffer.toString();
                                        }

    /**
     * Reads the five separator characters from site-scope preferences. Only the first character of
     * each value is used, and an empty value keeps the current character, which on a new handler
     * is the default. For example, a property separator preference of || sets propSep to a single
     * pipe.
     */
    private void loadSeparatorPrefs ()
        throws IMANException
    {
                                            String propSepString;
                                            String arraySepString;
                                            String fieldSepString;
                                            String propNameSepString;
                                            String escCharString;
                                            // Every read uses the site scope, so a user or group
                                            // value for these names is not consulted here.
                                            IMANPreferenceService prefService = session.getPreferenceService();
                                            propSepString = prefService.getString(IMANPreferenceService.IMAN_preference_site, "TcServices_property_separator");
                                            arraySepString = prefService.getString(IMANPreferenceService.IMAN_preference_site, "TcServices_array_separator");
                                            fieldSepString = prefService.getString(IMANPreferenceService.IMAN_preference_site, "TcServices_field_separator");
                                            propNameSepString = prefService.getString(IMANPreferenceService.IMAN_preference_site, "TcServices_property_name_separator");
                                            escCharString = prefService.getString(IMANPreferenceService.IMAN_preference_site, "TcServices_escape_character");
                                            if (propSepString.length() != 0) {
                                                propSep = propSepString.toCharArray()[0];                                                
                                            }
                                            if (arraySepString.length() != 0) {
                                                arraySep = arraySepString.toCharArray()[0];
                                            }
                                            if (fieldSepString.length() != 0) {
                                                fieldSep = fieldSepString.toCharArray()[0];
                                            }
                                            if (propNameSepString.length() != 0) {
                                                propNameSep = propNameSepString.toCharArray()[0];
                                            }
                                            if (escCharString.length() != 0) {
                                                escChar = escCharString.toCharArray()[0];
                                            }
                                            // The flag is set only after all five reads succeed.
                                            // If one throws, the next response tries again, with
                                            // any characters already assigned kept.
                                            separatorPrefsLoaded = true;
                                        }
    
    /**
     * Returns the escape character in use. It stays at the default until this handler has
     * processed its first response.
     */
    public char getEscChar()
    {
                                            return escChar;
                                        }
    
    /**
     * Callback run at the start of handleThis with a helper over the incoming response, before any
     * of its sections are applied.
     */
    public interface PreHook
    {
                                            public void preHandleResponse (TcResponseHelper responseHelper);
                                        }
}
