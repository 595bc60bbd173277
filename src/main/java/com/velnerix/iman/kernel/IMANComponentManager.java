/*
 * Resolves server tags and uid strings into cached IMANComponent objects and keeps that cache in
 * step with type changes, refreshes and session shutdown. Tag-based entry points first ask the
 * session stub to convert integer tags into uid sequences. They decode those with the session's
 * server encoding name and then pass through either the superclass lookup or loadComponent(String,
 * String). That method checks the inherited cache, picks a factory from the factory manager, and
 * creates the component while holding that factory's lock. The batch loaders carry on past failed
 * entries and rethrow the last error, and one of them shrinks the caller's holder arrays to the
 * entries that loaded. The remaining methods walk componentList, whose entries are soft
 * references, to clear, refresh, list or shut down cached components.
 */
package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentManager;
import com.velnerix.aif.kernel.AbstractAIFComponentFactoryManager;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.tagSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Every factory lookup here casts the inherited factoryManager to IMANComponentFactoryManager, and
 * every cache walk casts componentList entries to SoftReference, so both must hold those types for
 * any of these methods to work.
 */
public class IMANComponentManager extends AIFComponentManager {
    /**
     * Every server-encoding lookup and stub call below goes through this cast of the inherited
     * session, so the session must be an IMANSession.
     */
    public IMANSession getIMANSession() {
        return (IMANSession) getSession();
    }

    /**
     * Looks up a factory by component type name and lets the manager's exceptions pass through
     * unchanged.
     */
    IMANComponentFactory getIMANComponentFactory(String imanComponentType) throws Exception {
        return ((IMANComponentFactoryManager) this.factoryManager).getIMANComponentFactory(imanComponentType);
    }

    /**
     * Looks up a factory from the object's uid alone; loadComponent(String) relies on this when it
     * has no type uid.
     */
    IMANComponentFactory getIMANComponentFactoryGivenUid(String uid) throws IMANException {
        return ((IMANComponentFactoryManager) this.factoryManager).getIMANComponentFactoryGivenUid(uid);
    }

    /**
     * Resolves through the superclass lookup first. It then checks whether the cached component
     * reports a needed update against its own current type key, and if so reloads it through
     * getIMANComponentGivenUid, which goes to loadComponent and may replace the cached instance.
     * Every failure reaches the caller as an IMANException.
     */
    public InterfaceAIFComponent getComponent(Object uidObject, String imanComponentType) throws IMANException {
        String uid;
        String typeUid;
        IMANComponent comp = null;
        try {
            Debug.println("cp_server", new StringBuffer().append("IMANComponentManager->getComponent(").append(uidObject).append(", ").append(imanComponentType).append(")").append(" called.").toString());
            comp = (IMANComponent) super.getComponent(uidObject, imanComponentType);
            if (comp != null) {
                // The type uid handed to requireUpdate is the component's own present type key,
                // not a value supplied by the caller.
                typeUid = (String) comp.getTypeComponent().getKey();
                if (comp.requireUpdate(typeUid)) {
                    uid = (String) comp.getKey();
                    comp = getIMANComponentGivenUid(uid, typeUid);
                }
            }
            return comp;
        } catch (Exception e) {
            // An IMANException is rethrown as it is, so it is not wrapped a second time; any other
            // exception is wrapped once.
            if ((e instanceof IMANException)) {
                throw ((IMANException) e);
            }
            throw new IMANException(e);
        }
    }

    /**
     * Converts one tag to a uid in a single server round trip and then resolves the uid by type
     * name. The tag is put in a one-element array because convertTagsToUids takes an array, and
     * uids[0] relies on the server answering one uid for that one tag.
     */
    public InterfaceAIFComponent getComponent(int tag, String imanComponentType) throws IMANException {
        uidSeqValue_uHolder tagSeqHldr = new uidSeqValue_uHolder();
        int[] tags = new int[1];
        tags[0] = tag;
        String[] uids = null;
        try {
            getIMANSession().getSessionStub().convertTagsToUids(tags, tagSeqHldr);
            // This overload decodes seqValue() of the holder's union with toStringArray, whereas
            // getIMANComponent(int) decodes the union itself with toUidArray.
            uids = SequenceHelper.toStringArray(tagSeqHldr.value.seqValue(), getIMANSession().getServerEncodingName());
        } catch (ICCTException te) {
            throw new IMANException(te);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            throw new IMANException(e);
        }
        return getComponentGivenFactory(uids[0], imanComponentType);
    }

    /**
     * A String argument selects the getComponent(Object, String) overload, so this ends in the
     * superclass lookup plus the requireUpdate check.
     */
    public InterfaceAIFComponent getComponentGivenFactory(String uid, String imanComponentType) throws IMANException {
        return getComponent(uid, imanComponentType);
    }

    /**
     * Does the same tag-to-uid conversion as getComponent(int, String) but returns the result
     * typed as IMANComponent.
     */
    public IMANComponent getIMANComponent(int tag, String imanComponentType) throws IMANException {
        uidSeqValue_uHolder tagSeqHldr = new uidSeqValue_uHolder();
        int[] tags = new int[1];
        tags[0] = tag;
        String[] uids = null;
        try {
            getIMANSession().getSessionStub().convertTagsToUids(tags, tagSeqHldr);
            uids = SequenceHelper.toStringArray(tagSeqHldr.value.seqValue(), getIMANSession().getServerEncodingName());
        } catch (ICCTException te) {
            throw new IMANException(te);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            throw new IMANException(e);
        }
        return getIMANComponentGivenFactory(uids[0], imanComponentType);
    }

    /**
     * Casts the result of getComponent(Object, String); the catch clause rethrows the same
     * exception unchanged.
     */
    public IMANComponent getIMANComponentGivenFactory(String uid, String imanComponentType) throws IMANException {
        try {
            return (IMANComponent) getComponent(uid, imanComponentType);
        } catch (IMANException e) {
            throw e;
        }
    }

    /**
     * Both arguments are tags, the object's and its type's, and both are converted on the server
     * by getIMANComponent(int, int).
     */
    public InterfaceAIFComponent getComponent(int tag, int typeTag) throws IMANException {
        return getIMANComponent(tag, typeTag);
    }

    /**
     * Converts one tag and resolves it with the NULLUID type through getIMANComponent(String). In
     * loadComponent that constant also skips the requireUpdate check for an already cached
     * component.
     */
    public IMANComponent getIMANComponent(int tag) throws IMANException {
        uidSeqValue_uHolder tagSeqHldr = new uidSeqValue_uHolder();
        int[] tags = new int[1];
        tags[0] = tag;
        String[] uids = null;
        try {
            getIMANSession().getSessionStub().convertTagsToUids(tags, tagSeqHldr);
            uids = SequenceHelper.toUidArray(tagSeqHldr.value, getIMANSession().getServerEncodingName());
        } catch (ICCTException te) {
            throw new IMANException(te);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            throw new IMANException(e);
        }
        return getIMANComponent(uids[0]);
    }

    /**
     * Converts the object tag and the type tag in two separate stub calls and then loads by uid
     * and type uid directly, skipping the superclass lookup. In the first block an IMANException
     * raised during conversion is wrapped in a new IMANException, while the second block rethrows
     * one as it is.
     */
    public IMANComponent getIMANComponent(int tag, int typeTag) throws IMANException {
        uidSeqValue_uHolder tagSeqHldr = new uidSeqValue_uHolder();
        uidSeqValue_uHolder typeTagSeqHldr = new uidSeqValue_uHolder();
        int[] tags = new int[1];
        tags[0] = tag;
        int[] typeTags = new int[1];
        typeTags[0] = typeTag;
        String[] uids = null;
        String[] typeUids = null;
        try {
            ICCTSession session = getIMANSession().getSessionStub();
            session.convertTagsToUids(tags, tagSeqHldr);
            session.convertTagsToUids(typeTags, typeTagSeqHldr);
            uids = SequenceHelper.toUidArray(tagSeqHldr.value, getIMANSession().getServerEncodingName());
            typeUids = SequenceHelper.toUidArray(typeTagSeqHldr.value, getIMANSession().getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (ICCTException e) {
            throw new IMANException(e);
        } catch (IMANException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            throw new IMANException(e);
        }
        try {
            return loadComponent(uids[0], typeUids[0]);
        } catch (Exception e) {
            if ((e instanceof IMANException)) {
                throw ((IMANException) e);
            }
            throw new IMANException(e);
        }
    }

    /**
     * Resolves with the NULLUID type, so a cache hit is returned without any type-change check.
     */
    public IMANComponent getIMANComponent(String uid) throws IMANException {
        return getIMANComponentGivenUid(uid, IMANComponent.NULLUID);
    }

    /**
     * Decodes both byte holders with the server encoding before the typed lookup; an unknown
     * encoding name becomes an IMANException.
     */
    public IMANComponent getIMANComponent(byteSeq_tHolder uid, byteSeq_tHolder typeUid) throws IMANException {
        try {
            return getIMANComponentGivenUid(SequenceHelper.toString(uid, getIMANSession().getServerEncodingName()), SequenceHelper.toString(typeUid, getIMANSession().getServerEncodingName()));
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
    }

    /**
     * ! Gets the accessible components given the uids of the component and
     * its parent. If the parent types are not specified, and the type
     * information for the component is already cached, then those objects
     * will have their resolved - this implies that getTypeComponent()
     * will not  force a load.
     */
    public IMANComponent[] getAccessibleComponentsGivenUids(String[] uids, String[] parentTypes) {
        IMANComponent[] ret = null;
        IMANSession session = getIMANSession();
        try {
            IMANTypeService typeService = session.getTypeService();
            ArrayList uidsToResolve = new ArrayList();
            // With no parent types given, a new all-null array of the same length is made, so
            // every entry goes through the cache and server resolution below. A caller-supplied
            // array is filled in place.
            if ((parentTypes == null) || (parentTypes.length == 0)) {
                parentTypes = new String[uids.length];
            }
            for (int i = 0; i < uids.length; i++) {
                // For an entry with a uid but no type, the cached component's type key fills the
                // gap without a server call; entries not in the cache stay empty.
                if ((uids[i] != null) && ((parentTypes[i] == null) || (parentTypes[i].length() == 0))) {
                    InterfaceAIFComponent comp = getCachedComponent(uids[i]);
                    if (comp != null) {
                        parentTypes[i] = (String) ((IMANComponent) comp).getTypeComponent().getKey();
                    }
                }
                // Entries still untyped are queued for one batched server call if they have a
                // non-empty uid. Null or empty uids get "" instead, so the second pass skips them.
                if ((parentTypes[i] == null) || (parentTypes[i].length() == 0)) {
                    if ((uids[i] != null) && (uids[i].length() != 0)) {
                        uidsToResolve.add(uids[i]);
                    } else {
                        parentTypes[i] = "";
                    }
                }
            }
            Vector typeVector = null;
            // The second pass walks uids in the same order the queue was built and pops the head
            // of the answer for each untyped non-empty uid. For example, uids {A, null, B} with
            // nothing cached queue {A, B}, and parentTypes becomes {tA, "", tB}. This needs one
            // returned type per queued uid, in the same order.
            if (!uidsToResolve.isEmpty()) {
                String[] queuedUids = (String[]) uidsToResolve.toArray(new String[uidsToResolve.size()]);
                typeVector = Utilities.convertArrayToVector(typeService.getObjectTypeUids(queuedUids), new Vector(), false);
                for (int i = 0; i < uids.length; i++) {
                    if (((parentTypes[i] == null) || (parentTypes[i].length() == 0)) && (uids[i] != null) && (uids[i].length() != 0)) {
                        parentTypes[i] = (String) typeVector.firstElement();
                        typeVector.removeElementAt(0);
                    }
                }
            }
            // validTypeUids starts as a copy of parentTypes. Wherever an entry's type equals the
            // key of the "ImanType" type component, that slot is replaced by the object's own uid
            // before the type info is initialised.
            String[] validTypeUids = new String[parentTypes.length];
            System.arraycopy(parentTypes, 0, validTypeUids, 0, parentTypes.length);
            for (int i = 0; i < parentTypes.length; i++) {
                if ((parentTypes[i] != null) && (parentTypes[i].length() > 0)) {
                    // The "ImanType" type component is fetched again on each pass for every entry
                    // that has a type.
                    IMANComponentType type = typeService.getTypeComponent("ImanType");
                    if ((type != null) && (parentTypes[i].equals(type.getKey()))) {
                        validTypeUids[i] = uids[i];
                    }
                }
            }
            typeService.initTypeInfoByUids(validTypeUids);
        } catch (IMANException e) {
            Debug.printStackTrace(e);
        }
        // getAccessibleComponents skips entries whose load throws, so the result can be shorter
        // than uids and its indices need not match them.
        ret = getAccessibleComponents(uids, parentTypes);
        return ret;
    }

    /**
     * The common typed lookup behind most overloads; it goes straight to loadComponent and makes
     * every failure an IMANException.
     */
    public IMANComponent getIMANComponentGivenUid(String uid, String imanComponentTypeUid) throws IMANException {
        try {
            return loadComponent(uid, imanComponentTypeUid);
        } catch (Exception e) {
            if ((e instanceof IMANException)) {
                throw ((IMANException) e);
            }
            throw new IMANException(e);
        }
    }

    /**
     * Unwraps both holders and defers to the union overload, which checks whether a uid is
     * present.
     */
    protected IMANComponent getIMANComponent(uidValue_uHolder uidHolder, uidValue_uHolder imanComponentTypeUidHolder) throws IMANException {
        return getIMANComponent(uidHolder.value, imanComponentTypeUidHolder.value);
    }

    /**
     * If the object union carries no uid value, null is returned with no lookup at all. If only
     * the type union lacks one, the type defaults to NULLUID, so a cached component is returned
     * without a type check.
     */
    protected IMANComponent getIMANComponent(uidValue_u uid, uidValue_u imanComponentTypeUid) throws IMANException {
        IMANComponent imanComp = null;
        String imanComponentTypeUidStr = IMANComponent.NULLUID;
        try {
            if (uid.is_uid_value()) {
                String uidStr = SequenceHelper.toString(uid.uid_value(), getIMANSession().getServerEncodingName());
                if (imanComponentTypeUid.is_uid_value()) {
                    imanComponentTypeUidStr = SequenceHelper.toString(imanComponentTypeUid.uid_value(), getIMANSession().getServerEncodingName());
                }
                imanComp = getIMANComponentGivenUid(uidStr, imanComponentTypeUidStr);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        return imanComp;
    }

    /**
     * Takes parallel arrays, so kinds must have at least as many entries as uids. The first
     * failing entry aborts the whole batch, unlike the loadComponents methods.
     */
    public InterfaceAIFComponent[] getComponents(Object[] uids, String[] kinds) throws IMANException {
        InterfaceAIFComponent[] ret = new InterfaceAIFComponent[uids.length];
        for (int i = 0; i < uids.length; i++) {
            ret[i] = getComponent(uids[i], kinds[i]);
        }
        return ret;
    }

    /**
     * Decodes both uid sequences with the server encoding, then loads them pairwise, so the type
     * sequence must be at least as long as the uid sequence.
     */
    protected IMANComponent[] getIMANComponents(uidSeq_tHolder uidsSeqHolder, uidSeq_tHolder uidTypesSeqHolder) throws IMANException {
        String[] uids = null;
        String[] uidTypes = null;
        try {
            uids = SequenceHelper.toStringArray(uidsSeqHolder.value, getIMANSession().getServerEncodingName());
            uidTypes = SequenceHelper.toStringArray(uidTypesSeqHolder.value, getIMANSession().getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        return getIMANComponents(uids, uidTypes);
    }

    /**
     * Decodes the uid sequence and applies the one type uid to every element.
     */
    protected IMANComponent[] getIMANComponents(uidSeq_tHolder uidsSeqHolder, String imanTypeUid) throws IMANException {
        String[] uids = null;
        try {
            uids = SequenceHelper.toStringArray(uidsSeqHolder.value, getIMANSession().getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
        return getIMANComponents(uids, imanTypeUid);
    }

    /**
     * Conversion errors are written to both the debug stream and standard error rather than
     * thrown, and the method then goes on to the per-element lookup, whose failures do throw.
     */
    public IMANComponent[] getIMANComponents(int[] tags, int[] typeTags) throws IMANException {
        uidSeqValue_uHolder tagSeqHldr = new uidSeqValue_uHolder();
        uidSeqValue_uHolder typeTagSeqHldr = new uidSeqValue_uHolder();
        String[] uids = null;
        String[] typeUids = null;
        try {
            ICCTSession session = getIMANSession().getSessionStub();
            session.convertTagsToUids(tags, tagSeqHldr);
            session.convertTagsToUids(typeTags, typeTagSeqHldr);
            uids = SequenceHelper.toUidArray(tagSeqHldr.value, getIMANSession().getServerEncodingName());
            typeUids = SequenceHelper.toUidArray(typeTagSeqHldr.value, getIMANSession().getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (ICCTException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (IMANException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (Exception e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        }
        return getIMANComponents(uids, typeUids);
    }

    /**
     * The single type tag is converted on its own as a one-element array, and typeUids[0] is then
     * used as the type for every object uid.
     */
    public IMANComponent[] getIMANComponents(int[] tags, int typeTag) throws IMANException {
        uidSeqValue_uHolder tagSeqHldr = new uidSeqValue_uHolder();
        uidSeqValue_uHolder typeTagSeqHldr = new uidSeqValue_uHolder();
        int[] typeTags = new int[1];
        typeTags[0] = typeTag;
        String[] uids = null;
        String[] typeUids = null;
        try {
            ICCTSession session = getIMANSession().getSessionStub();
            session.convertTagsToUids(tags, tagSeqHldr);
            session.convertTagsToUids(typeTags, typeTagSeqHldr);
            uids = SequenceHelper.toUidArray(tagSeqHldr.value, getIMANSession().getServerEncodingName());
            typeUids = SequenceHelper.toUidArray(typeTagSeqHldr.value, getIMANSession().getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (ICCTException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (IMANException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (Exception e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        }
        // Every object in the batch is looked up under this one type uid.
        return getIMANComponents(uids, typeUids[0]);
    }

    /**
     * Converts both tag arrays and loads them through the String batch loader, which attempts
     * every entry before rethrowing the last error. Here that error and any conversion failure are
     * only logged, so the caller gets no sign of failure.
     */
    public void loadAccessibleIMANComponents(int[] tags, int[] typeTags) {
        uidSeqValue_uHolder tagSeqHldr = new uidSeqValue_uHolder();
        uidSeqValue_uHolder typeTagSeqHldr = new uidSeqValue_uHolder();
        String[] uids = null;
        String[] typeUids = null;
        try {
            ICCTSession session = getIMANSession().getSessionStub();
            session.convertTagsToUids(tags, tagSeqHldr);
            session.convertTagsToUids(typeTags, typeTagSeqHldr);
            uids = SequenceHelper.toUidArray(tagSeqHldr.value, getIMANSession().getServerEncodingName());
            typeUids = SequenceHelper.toUidArray(typeTagSeqHldr.value, getIMANSession().getServerEncodingName());
            loadComponents(uids, typeUids);
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (ICCTException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (IMANException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (Exception e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        }
    }

    /**
     * @return an array of IMANComponent, rather than throwing an exception
     * if there is one.
     */
    IMANComponent[] getAccessibleComponents(int[] tags, int[] typeTags) {
        IMANComponent[] ret = null;
        uidSeqValue_uHolder tagSeqHldr = new uidSeqValue_uHolder();
        uidSeqValue_uHolder typeTagSeqHldr = new uidSeqValue_uHolder();
        String[] uids = null;
        String[] typeUids = null;
        try {
            ICCTSession session = getIMANSession().getSessionStub();
            session.convertTagsToUids(tags, tagSeqHldr);
            session.convertTagsToUids(typeTags, typeTagSeqHldr);
            uids = SequenceHelper.toUidArray(tagSeqHldr.value, getIMANSession().getServerEncodingName());
            typeUids = SequenceHelper.toUidArray(typeTagSeqHldr.value, getIMANSession().getServerEncodingName());
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (ICCTException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (IMANException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (Exception e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        }
        // Entries whose load throws are skipped, so the returned array can be shorter than tags.
        ret = getAccessibleComponents(uids, typeUids);
        return ret;
    }

    /**
     * Converts both tag sequences, turns the uid strings back into byte sequences, and loads them
     * through the pruning batch loader. The holders given to that loader are newly built, so any
     * pruning after failures never reaches the caller's tag holders.
     */
    public void loadAccessibleIMANComponents(tagSeq_tHolder tags, tagSeq_tHolder typeTags) {
        uidSeqValue_uHolder tid1 = new uidSeqValue_uHolder();
        uidSeqValue_uHolder tid2 = new uidSeqValue_uHolder();
        String[] uids = null;
        String[] typeUids = null;
        IMANSession session = getIMANSession();
        try {
            session.getSessionStub().convertTagsToUids(tags.value, tid1);
            uids = SequenceHelper.toUidArray(tid1.value, session.getServerEncodingName());
            session.getSessionStub().convertTagsToUids(typeTags.value, tid2);
            typeUids = SequenceHelper.toUidArray(tid2.value, session.getServerEncodingName());
            loadComponents(new uidSeq_tHolder(SequenceHelper.toByteSequenceArray(uids, session.getServerEncodingName())), new uidSeq_tHolder(SequenceHelper.toByteSequenceArray(typeUids, session.getServerEncodingName())));
        } catch (ICCTException e) {
            Debug.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
        } catch (IMANException e) {
            Debug.printStackTrace(e);
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }

    /**
     * As in the two-holder variant, but with the caller's own displayModes holder. When some loads
     * fail, displayModes.value is shortened in place to the modes of the successful entries, while
     * the uid holders that get pruned are local.
     */
    public void loadAccessibleIMANComponents(tagSeq_tHolder tags, tagSeq_tHolder parentTypeTags, stringValueSeq_tHolder displayModes) {
        uidSeqValue_uHolder tid1 = new uidSeqValue_uHolder();
        uidSeqValue_uHolder tid2 = new uidSeqValue_uHolder();
        String[] uids = null;
        String[] typeUids = null;
        IMANSession session = getIMANSession();
        try {
            session.getSessionStub().convertTagsToUids(tags.value, tid1);
            uids = SequenceHelper.toUidArray(tid1.value, session.getServerEncodingName());
            session.getSessionStub().convertTagsToUids(parentTypeTags.value, tid2);
            typeUids = SequenceHelper.toUidArray(tid2.value, session.getServerEncodingName());
            loadComponents(new uidSeq_tHolder(SequenceHelper.toByteSequenceArray(uids, session.getServerEncodingName())), new uidSeq_tHolder(SequenceHelper.toByteSequenceArray(typeUids, session.getServerEncodingName())), displayModes);
        } catch (ICCTException e) {
            Debug.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
        } catch (IMANException e) {
            Debug.printStackTrace(e);
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }

    /**
     * Gets the accessible component given the uid of the component.
     * parentTypeUid is optional parameter of the parent object
     */
    public IMANComponent getAccessibleIMANComponent(int uid, int parentTypeUid) {
        IMANComponent comp = null;
        uidSeqValue_uHolder uidSeqHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder typeSeqHolder = new uidSeqValue_uHolder();
        int[] uids = new int[1];
        uids[0] = uid;
        int[] parentTypeUids = new int[1];
        parentTypeUids[0] = parentTypeUid;
        String uidStr = null;
        String typeUidStr = null;
        try {
            ICCTSession session = getIMANSession().getSessionStub();
            session.convertTagsToUids(uids, uidSeqHolder);
            session.convertTagsToUids(parentTypeUids, typeSeqHolder);
            // Each conversion was given a one-element array, so [0] takes its single result.
            uidStr = SequenceHelper.toUidArray(uidSeqHolder.value, getIMANSession().getServerEncodingName())[0];
            typeUidStr = SequenceHelper.toUidArray(typeSeqHolder.value, getIMANSession().getServerEncodingName())[0];
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (ICCTException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (IMANException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (Exception e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        }
        // The String variant returns null on any exception, so a failed conversion or load gives a
        // null component rather than an error.
        comp = getAccessibleIMANComponent(uidStr, typeUidStr);
        return comp;
    }

    /**
     * Gets the accessible components given the uids of the component and
     * its parent. If the parent types are not specified, and the type
     * information for the component is already cached, then those objects
     * will have their resolved - this implies that getTypeComponent() will
     * not  force a load.
     * parentTypes is optional parameter of the parentObject
     */
    public IMANComponent[] getAccessibleIMANComponents(int[] uids, int[] parentTypes) {
        IMANComponent[] ret = null;
        uidSeqValue_uHolder uidSeqHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder typeSeqHolder = new uidSeqValue_uHolder();
        String[] uidStr = null;
        String[] typeUidStr = null;
        try {
            ICCTSession session = getIMANSession().getSessionStub();
            session.convertTagsToUids(uids, uidSeqHolder);
            session.convertTagsToUids(parentTypes, typeSeqHolder);
            uidStr = SequenceHelper.toUidArray(uidSeqHolder.value, getIMANSession().getServerEncodingName());
            typeUidStr = SequenceHelper.toUidArray(typeSeqHolder.value, getIMANSession().getServerEncodingName());
        } catch (ICCTException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (IMANException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        } catch (Exception e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        }
        // Passes the converted uids and types to the String variant, which fills in missing types
        // before loading.
        ret = getAccessibleIMANComponents(uidStr, typeUidStr);
        return ret;
    }

    /**
     * Here kinds are type uids passed to loadComponent, and the first failing element throws,
     * leaving the rest unloaded.
     */
    public IMANComponent[] getIMANComponents(String[] uids, String[] kinds) throws IMANException {
        IMANComponent[] ret = new IMANComponent[uids.length];
        for (int i = 0; i < uids.length; i++) {
            ret[i] = getIMANComponentGivenUid(uids[i], kinds[i]);
        }
        return ret;
    }

    /**
     * Every uid is loaded with the same type uid; the first failure stops the loop and throws.
     */
    public IMANComponent[] getIMANComponents(String[] uids, String imanTypeUid) throws IMANException {
        IMANComponent[] imanComponents = new IMANComponent[uids.length];
        for (int i = 0; i < uids.length; i++) {
            imanComponents[i] = getIMANComponentGivenUid(uids[i], imanTypeUid);
        }
        return imanComponents;
    }

    /**
     * Any error from the batch, which is the last one raised, is logged and printed; nothing
     * reaches the caller.
     */
    public void loadAccessibleIMANComponents(String[] uids, String[] typeUids) {
        try {
            loadComponents(uids, typeUids);
        } catch (IMANException e) {
            Debug.printStackTrace(e);
            e.printStackTrace();
        }
    }

    /**
     * A null types array means NULLUID for every uid. Entries whose load throws are logged and
     * dropped, but a null result, such as from an empty uid or a missing factory, is still added.
     * For example, uids {"", X} give {null, componentX}.
     */
    IMANComponent[] getAccessibleComponents(String[] uids, String[] types) {
        ArrayList ret = new ArrayList();
        for (int i = 0; i < uids.length; i++) {
            try {
                IMANComponent comp = loadComponent(uids[i], (types == null) ? IMANComponent.NULLUID : types[i]);
                ret.add(comp);
            } catch (IMANException e) {
                Debug.printStackTrace(e);
            }
        }
        return (IMANComponent[]) ret.toArray(new IMANComponent[ret.size()]);
    }

    /**
     * Decodes both sequences with the server encoding and uses the String batch loader, so the
     * caller's holders are not pruned; failures are only logged.
     */
    public void loadAccessibleIMANComponents(uidSeq_tHolder uids, uidSeq_tHolder parentTypes) {
        try {
            loadComponents(SequenceHelper.toStringArray(uids.value, getIMANSession().getServerEncodingName()), SequenceHelper.toStringArray(parentTypes.value, getIMANSession().getServerEncodingName()));
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
        } catch (IMANException e) {
            Debug.printStackTrace(e);
        }
    }

    /**
     * Passes the caller's holders straight through, so after a partial failure all three holders
     * are shortened to the entries that loaded.
     */
    public void loadAccessibleIMANComponents(uidSeq_tHolder uids, uidSeq_tHolder parentTypes, stringValueSeq_tHolder displayModes) {
        try {
            loadComponents(uids, parentTypes, displayModes);
        } catch (IMANException e) {
            Debug.printStackTrace(e);
        }
    }

    /**
     * Gets the accessible components given the uid of the component
     */
    public IMANComponent getAccessibleIMANComponent(String uid, String parentTypeUid) {
        // Every exception, including a runtime one, is logged and turned into a null return.
        try {
            return getIMANComponentGivenUid(uid, parentTypeUid);
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
        return null;
    }

    /**
     * Gets the accessible components given the uids of the component and
     * its parent. If the parent types are not specified, and the type
     * information for the component is already cached, then those
     * objects will have their resolved - this implies that getTypeComponent
     * () will not  force a load.
     */
    public IMANComponent[] getAccessibleIMANComponents(String[] uids, String[] parentTypes) {
        // Delegates to getAccessibleComponentsGivenUids, which may resolve missing parent types
        // and writes them into parentTypes.
        IMANComponent[] ret = null;
        ret = getAccessibleComponentsGivenUids(uids, parentTypes);
        return ret;
    }

    /**
     * Gets the cached components given the uid of the component
     */
    public IMANComponent getCachedIMANComponent(String uid) {
        // Returns only what the inherited cache already holds and never triggers a load; the cast
        // assumes every cached entry is an IMANComponent.
        return (IMANComponent) getCachedComponent(uid);
    }

    /**
     * Logs every failure before surfacing it, and wraps anything that is not already an
     * IMANException.
     */
    public InterfaceAIFComponentFactory getComponentFactory(String iMANComponentType) throws IMANException {
        try {
            return super.getComponentFactory(iMANComponentType);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            if ((e instanceof IMANException)) {
                throw ((IMANException) e);
            }
            throw new IMANException(e);
        }
    }

    /**
     * Decodes both unions' uid values with the server encoding and defers to the String overload;
     * an unknown encoding becomes an IMANException.
     */
    protected IMANComponent loadComponent(uidValue_uHolder uidHolder, uidValue_uHolder imanComponentTypeUid) throws IMANException {
        try {
            String uidStr = SequenceHelper.toString(uidHolder.value.uid_value(), getIMANSession().getServerEncodingName());
            String biomTypeUidStr = SequenceHelper.toString(imanComponentTypeUid.value.uid_value(), getIMANSession().getServerEncodingName());
            return loadComponent(uidStr, biomTypeUidStr);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
    }

    /**
     * This is the central load path. It returns null for the NULLUID constant or an empty uid. On
     * a cache miss it gets a factory by uid and type uid, locks it, checks the cache again and
     * only then creates the component. On a cache hit with a real type uid it asks requireUpdate,
     * and if that is true it drops the cached instance and loads a fresh one.
     */
    protected IMANComponent loadComponent(String uid, String imanComponentTypeUid) throws IMANException {
        // The comparison with NULLUID is by identity, so only that constant object or a
        // zero-length string returns early; an equal but distinct string goes on to the cache
        // lookup.
        if ((uid == IMANComponent.NULLUID) || (uid.length() == 0)) {
            return null;
        }
        IMANComponent imanComponent = (IMANComponent) getCachedComponent(uid);
        if (imanComponent == null) {
            // The factory is obtained outside the lock, so two threads may both reach the lock for
            // the same uid.
            IMANComponentFactory factory = ((IMANComponentFactoryManager) this.factoryManager).getIMANComponentFactory(uid, imanComponentTypeUid);
            // Threads that get the same factory object take turns here. With no factory, a freshly
            // made Object is locked, which excludes no other thread, and only the logging branch
            // below runs.
            synchronized ((factory != null) ? factory : new Object()) {
                // The cache is checked again inside the lock so that, of two threads racing on one
                // uid, the second finds the first one's component instead of creating another.
                imanComponent = (IMANComponent) getCachedComponent(uid);
                if (imanComponent != null) {
                    if (Debug.isOn("cache,imancomponent")) {
                        System.out.println(("IMANComponentManager: two threads tried to create component for uid " + uid + " at the same time"));
                    }
                } else if (factory != null) {
                    imanComponent = (IMANComponent) factory.newComponent(uid, imanComponentTypeUid);
                    if ((imanComponent != null) && Debug.isOn("instancer,cache,imancomponent")) {
                        Debug.println(("Created new IMANComponent [" + imanComponent + "], uid [" + uid + "] type [" + imanComponent.getType() + "]"));
                    }
                } else {
                    Debug.println(("Unable to get the factory associated for object uid " + uid + ", type uid " + imanComponentTypeUid + "."));
                }
            }
        } else if ((imanComponentTypeUid != IMANComponent.NULLUID) && (imanComponentTypeUid.length() > 0)) {
            if (imanComponent.requireUpdate(imanComponentTypeUid)) {
                if (Debug.isOn("cache,imancomponent")) {
                    Debug.println(("Component " + imanComponent.getUid() + " [" + imanComponent.toString() + "] requires update for due to type uid change from [" + imanComponent.getType() + ":" + imanComponent.getTypeComponent().getKey() + "] to [" + imanComponentTypeUid + "]."));
                }
                String componentType = imanComponent.getType();
                // A delete event is fired unless the component is an "EngChange Revision" whose
                // new type name is "EngineeringChange", is a "PublishedObject", or is an
                // IMANComponentTaskTemplate. For example, a cached "PublishedObject" with a new
                // type uid fires no event but is still removed and reloaded below.
                if (((!componentType.equals("EngChange Revision")) || (!((IMANSession) imanComponent.getSession()).getTypeService().getTypeName(imanComponentTypeUid).equals("EngineeringChange"))) && (!componentType.equals("PublishedObject")) && (!(imanComponent instanceof IMANComponentTaskTemplate))) {
                    fireAIFComponentEvent(new AIFComponentDeleteEvent(getSession(), imanComponent));
                }
                // The stale instance must leave the cache before the recursive call; otherwise
                // that call would hit the same cached entry again instead of creating a new one
                // through the factory.
                removeComponent(imanComponent);
                imanComponent = loadComponent(uid, imanComponentTypeUid);
                if (Debug.isOn("cache,imancomponent")) {
                    Debug.println(("Created a new component " + imanComponent.getUid() + " [" + imanComponent.toString() + "] of type [" + imanComponent.getType() + ":" + imanComponent.getTypeComponent().getKey() + "]."));
                }
            }
        }
        return imanComponent;
    }

    /**
     * Loads by uid alone, taking the factory from getIMANComponentFactoryGivenUid. Unlike the
     * two-argument version it makes no NULLUID check, takes no lock and does no type-change check.
     * It returns null when there is no factory.
     */
    protected IMANComponent loadComponent(String uid) throws IMANException {
        IMANComponent imanComponent = (IMANComponent) getCachedComponent(uid);
        if (imanComponent == null) {
            IMANComponentFactory factory = ((IMANComponentFactoryManager) this.factoryManager).getIMANComponentFactoryGivenUid(uid);
            if (factory != null) {
                imanComponent = (IMANComponent) factory.newComponent(uid);
            } else {
                Debug.println(("??? Unable to load tagged object " + uid));
            }
        }
        return imanComponent;
    }

    /**
     * Gives classes in this package access to the inherited factory manager.
     */
    AbstractAIFComponentFactoryManager getFactoryManager() {
        return this.factoryManager;
    }

    /**
     * Uses the pruning batch loader with no display modes, so only the uid and type holders can be
     * shortened.
     */
    void loadComponents(uidSeq_tHolder uids, uidSeq_tHolder iMANComponentTypes) throws IMANException {
        loadComponents(uids, iMANComponentTypes, (stringValueSeq_tHolder) null);
    }

    /**
     * Decodes both union holders to uid strings and uses the String batch loader, so these holders
     * are never pruned.
     */
    void loadComponents(uidSeqValue_uHolder uids, uidSeqValue_uHolder types) throws IMANException {
        try {
            loadComponents(SequenceHelper.toUidArray(uids.value, getIMANSession().getServerEncodingName()), SequenceHelper.toUidArray(types.value, getIMANSession().getServerEncodingName()));
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        }
    }

    /**
     * Populates a set of IMANComponentBusinessObjects. Preference is put
     * on retrieving as many of the requested components as is possible,
     * rather than having an error occur on one puts out the remainder.
     */
    void loadComponents(uidSeq_tHolder uids, uidSeq_tHolder iMANComponentTypes, stringValueSeq_tHolder displayMode) throws IMANException {
        IMANException err = null;
        int count = 0;
        Vector uidsVector = new Vector();
        Vector typeUidsVector = new Vector();
        Vector displayModesVector = new Vector();
        // The loop indexes iMANComponentTypes and any displayMode by the same i, so both must be
        // at least as long as uids.
        for (int i = 0; i < uids.value.length; i++) {
            try {
                String uid = SequenceHelper.toString(uids.value[i], getIMANSession().getServerEncodingName());
                String typeUid = SequenceHelper.toString(iMANComponentTypes.value[i], getIMANSession().getServerEncodingName());
                loadComponent(uid, typeUid);
                // Only entries that loaded without an exception are recorded, in their original
                // order and as the raw byte arrays, so the holders can be rebuilt in the same form
                // they arrived in.
                count++;
                uidsVector.addElement(uids.value[i]);
                typeUidsVector.addElement(iMANComponentTypes.value[i]);
                if (displayMode != null) {
                    displayModesVector.addElement(displayMode.value[i]);
                }
            } catch (IMANException e) {
                Debug.printStackTrace(e);
                err = e;
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is kept as the pending error but, unlike a load failure, is
                // not logged.
                err = new IMANException(e);
            }
        }
        // When any entry failed, each holder is replaced by an array of only the successful
        // entries, keeping the three arrays index-aligned. For example, with four uids where index
        // 1 fails, count is 3 and uids.value becomes the original entries 0, 2 and 3; types and
        // modes shrink the same way. When every entry succeeds, nothing is replaced.
        if (count != uids.value.length) {
            byte[][] tmpUids = new byte[count][];
            byte[][] tmpTypeUids = new byte[count][];
            stringValue_u[] tmpModes = null;
            if (displayMode != null) {
                tmpModes = new stringValue_u[count];
            }
            for (int i = 0; i < count; i++) {
                tmpUids[i] = (byte[]) uidsVector.elementAt(i);
                tmpTypeUids[i] = (byte[]) typeUidsVector.elementAt(i);
                if (displayMode != null) {
                    tmpModes[i] = (stringValue_u) displayModesVector.elementAt(i);
                }
            }
            uids.value = tmpUids;
            iMANComponentTypes.value = tmpTypeUids;
            if (displayMode != null) {
                displayMode.value = tmpModes;
            }
        }
        // Pruning happens before the throw, so the caller sees shortened holders even when an
        // exception follows. Only the last error is kept; earlier ones appear only in the debug
        // log.
        if (err != null) {
            throw err;
        }
    }

    /**
     * Populates a set of IMANComponentBusinessObjects. Preference is put
     * on retrieving as many of the requested components as is possible,
     * rather than having an error occur on one puts out the remainder.
     */
    void loadComponents(String[] uids, String[] iMANComponentTypes) throws IMANException {
        IMANException err = null;
        for (int i = 0; i < uids.length; i++) {
            try {
                loadComponent(uids[i], iMANComponentTypes[i]);
            } catch (IMANException e) {
                Debug.printStackTrace(e);
                err = e;
            }
        }
        if (err != null) {
            throw err;
        }
    }

    /**
     * Shuts down each component that is still reachable, skipping entries whose soft reference was
     * cleared or collected. The factory manager is shut down only after the components, and the
     * cache list is cleared last.
     */
    void shutdown() {
        SoftReference softComponent;
        for (Enumeration e = this.componentList.elements(); e.hasMoreElements(); ) {
            softComponent = (SoftReference) e.nextElement();
            IMANComponent component = (IMANComponent) softComponent.get();
            if (component != null) {
                component.shutdown();
            }
        }
        ((IMANComponentFactoryManager) this.factoryManager).shutdown();
        this.componentList.clear();
    }

    /**
     * clears the cached references of components whose type name is one of
     * the given type names
     */
    void removeComponentsByType(String[] typeNames) {
        SoftReference softReference = null;
        IMANComponent component = null;
        // Every type name is compared against each reachable component, which makes the cost the
        // cache size times the number of names.
        int len = typeNames.length;
        int count;
        Enumeration e = this.componentList.elements();
        while (e.hasMoreElements()) {
            softReference = (SoftReference) e.nextElement();
            // A null list entry is skipped; so is a reference already cleared or collected, since
            // get() then returns null.
            if (softReference == null) {
                continue;
            }
            /* Reads the soft reference directly so that we don't cause
             * cached components to remain in memory.
             */
            Object ref = softReference.get();
            if ((ref != null) && (ref instanceof IMANComponent)) {
                component = (IMANComponent) ref;
                try {
                    String type = component.getType();
                    for (count = 0; count < len; count++) {
                        // Clearing the soft reference makes it return null from then on, while the
                        // entry itself stays in componentList. The inner loop keeps going after a
                        // match, which only clears the same reference again.
                        if ((type != null) && type.equals(typeNames[count])) {
                            softReference.clear();
                        }
                    }
                } catch (Exception ex) {
                    // A component whose type lookup throws is reported on standard error, and the
                    // walk carries on with the remaining entries.
                    System.err.println(("Trouble removing " + component.toString()));
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * cleans up run time components
     */
    void removeRunTimeComponents() {
        SoftReference softReference = null;
        IMANComponent component = null;
        String uid = null;
        Enumeration e = this.componentList.elements();
        while (e.hasMoreElements()) {
            softReference = (SoftReference) e.nextElement();
            if (softReference == null) {
                continue;
            }
            /* Reads the soft reference directly so that we don't cause
             * cached components to remain in memory.
             */
            Object ref = softReference.get();
            // Only reachable IMANComponent referents are examined; cleared or collected references
            // and other kinds of objects are passed over.
            if ((ref != null) && (ref instanceof IMANComponent)) {
                component = (IMANComponent) ref;
                try {
                    uid = (String) component.getKey();
                    // Any component whose key contains "BOM::" has its reference cleared, but its
                    // entry stays in componentList.
                    if (uid.indexOf("BOM::") >= 0) {
                        softReference.clear();
                    }
                } catch (Exception ex) {
                    System.err.println(("Trouble removing " + component.toString()));
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * lists cached components to debug stream. if componentType is
     * specified, all components of that type will appear in the list
     * only.
     */
    public final void listComponents(String componentType) {
        int actual;
        int nullRefs;
        String type;
        IMANComponent component;
        String propsOrg;
        String propsAfter;
        String clearCacheType;
        // Returns at once when debugging is off, so none of the cache-clearing below happens in
        // that case.
        if (!Debug.isOn()) {
            return;
        }
        // For each listed component, the "object_string" cached value is cleared and toString() is
        // read before and after. A difference means the cached name had gone stale, and a warning
        // is printed. Listing therefore changes component state.
        clearCacheType = "object_string";
        try {
            Debug.println("--------------------------------");
            if (componentType != null) {
                Debug.println(("Getting component list for IMAN type [" + componentType + "]"));
            } else {
                Debug.println(("Getting component list for ALL IMAN components (total num is " + this.componentList.size() + ")"));
            }
            actual = 0;
            nullRefs = 0;
            for (Enumeration e = this.componentList.elements(); e.hasMoreElements(); ) {
                // References already collected or cleared are counted in nullRefs instead of being
                // listed.
                component = (IMANComponent) ((SoftReference) e.nextElement()).get();
                if (component == null) {
                    nullRefs++;
                    continue;
                }
                try {
                    type = component.getType();
                    // The type filter ignores case, and a component with a null type is left out
                    // whenever a filter is given.
                    if ((componentType != null) && ((type == null) || !type.equalsIgnoreCase(componentType))) {
                        continue;
                    }
                    propsOrg = component.toString();
                    component.clearCache(clearCacheType);
                    propsAfter = component.toString();
                    Debug.println("Cached component [" + actual + "] uid " + component.getUid() + ", name [" + propsAfter + "], type [" + component.getType() + "]");
                    actual++;
                    if (!propsOrg.equals(propsAfter)) {
                        Debug.println(("  (Warning: previously cached name was [" + propsOrg + "]"));
                    }
                } catch (Exception ee) {
                    Debug.println(("ERROR: Failed for cached component uid " + component.getUid()));
                    Debug.println(("     component class name [" + component.getClass().getName() + "]"));
                    Debug.printStackTrace(ee);
                    component.dump("cachedPropertyTable");
                }
            }
            if (Debug.isOn("softreference,cache")) {
                Debug.println((" " + nullRefs + " cached components had beed garbage-collected"));
            }
            Debug.println(("Listed " + actual + " cached components"));
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
        // The total comes from componentList.size(), so it includes entries whose references have
        // been cleared or collected.
        Debug.println("softreference,cache", "Total number of cached components = " + this.componentList.size());
        Debug.println("END Component list for IMAN type [" + componentType + "]");
    }

    /**
     * lists cached components to debug stream.
     */
    public final void listComponents() {
        // Passes null, which lists every cached IMANComponent regardless of type.
        if (Debug.isOn()) {
            listComponents((String) null);
        }
    }

    /**
     * refreshes cached components of the given type name, or all cached
     * components if no type is given
     */
    public void refreshComponentsByType(String componentType) {
        // With a null type every reachable component is refreshed; otherwise only those whose type
        // matches exactly, with case counting, unlike the case-insensitive filter in
        // listComponents.
        SoftReference softReference = null;
        IMANComponent component = null;
        Enumeration e = this.componentList.elements();
        while (e.hasMoreElements()) {
            softReference = (SoftReference) e.nextElement();
            if (softReference == null) {
                continue;
            }
            /* Reads the soft reference directly so that we don't cause
             * cached components to remain in memory.
             */
            Object ref = softReference.get();
            if ((ref != null) && (ref instanceof IMANComponent)) {
                component = (IMANComponent) ref;
                try {
                    if (component == null) {
                        continue;
                    }
                    String type = component.getType();
                    if ((componentType == null) || ((type != null) && type.equals(componentType))) {
                        component.refresh();
                    }
                } catch (Exception ex) {
                    // A failing refresh is reported on standard error and the walk continues with
                    // the next entry.
                    System.err.println(("Trouble refreshing " + component.toString()));
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Signals a child count change on cached non-BOM components that
     * have a children list.
     */
    public void refreshComponentChildrenList() {
        SoftReference softReference;
        Enumeration e = this.componentList.elements();
        while (e.hasMoreElements()) {
            softReference = (SoftReference) e.nextElement();
            /* Reads the soft reference directly so that we don't cause
             * cached components to remain in memory.
             */
            Object ref = (softReference == null) ? null : softReference.get();
            // Excludes any component whose class name contains "IMANComponentBOM" as a substring.
            // Only components with a non-null childrenContextList get a "pseudo_folder"
            // child-count change.
            if ((ref instanceof IMANComponent) && (ref.getClass().getName().indexOf("IMANComponentBOM") < 0)) {
                IMANComponent component = (IMANComponent) ref;
                if (component.childrenContextList != null) {
                    component.fireChildCountChange("pseudo_folder");
                }
            }
        }
    }

    /**
     * Refreshes those cached non-BOM components that the server reports
     * as needing a refresh.
     */
    public void refreshAllComponents() {
        // Collects every reachable non-BOM component, asks the server in one call which of them
        // need refreshing, then refreshes only those in one further call.
        SoftReference softReference = null;
        Object ref = null;
        ArrayList uncachedComponents = new ArrayList();
        Enumeration e = this.componentList.elements();
        while (e.hasMoreElements()) {
            softReference = (SoftReference) e.nextElement();
            ref = (softReference == null) ? null : softReference.get();
            if ((ref instanceof IMANComponent) && (ref.getClass().getName().indexOf("IMANComponentBOM") < 0)) {
                uncachedComponents.add(ref);
            }
        }
        if (!uncachedComponents.isEmpty()) {
            IMANComponent[] refreshComps = (IMANComponent[]) uncachedComponents.toArray(new IMANComponent[uncachedComponents.size()]);
            boolean[] refreshRequired = null;
            try {
                // If the check throws, refreshRequired stays null and nothing is refreshed; the
                // exception is not reported.
                refreshRequired = IMANComponentType.isRefreshNeeded(refreshComps);
            } catch (IMANException imanExc) {
            }
            if (refreshRequired != null) {
                uncachedComponents.clear();
                // refreshRequired is read in step with refreshComps. For example, components {A,
                // B, C} with flags {false, true, true} lead to refreshThese({B, C}).
                for (int i = 0; i < refreshRequired.length; i++) {
                    if (refreshRequired[i]) {
                        uncachedComponents.add(refreshComps[i]);
                    }
                }
                if (!uncachedComponents.isEmpty()) {
                    try {
                        // A failure from refreshThese is dropped without logging, so the caller
                        // cannot tell whether the refresh happened.
                        IMANComponentType.refreshThese((IMANComponent[]) uncachedComponents.toArray(new IMANComponent[uncachedComponents.size()]));
                    } catch (IMANException imanExc) {
                    }
                }
            }
        }
    }
}
