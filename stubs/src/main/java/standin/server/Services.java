package standin.server;

// Part of the server stand-in (see ServerStandIn): answers each request from the Store. XML
// services (TcLoginService, TcTypeService, ...) read their named arguments; the proxy calls of
// the icctstubs layer (interface ICCT..., args _object, _types, p0..pN) answer _return and one pK
// per holder. A call it does not know answers empty out-values and is logged.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;
import static standin.server.Wire.uidOf;

import com.ugsplm.tc.codegen.parser.newreqresp.*;

import java.util.*;

final class Services
{
    static final Object UNKNOWN = new Object();
    final Store store;
    static final int BOM_ADD = 0, BOM_DELETE = 1, BOM_CHANGE = 2, BOM_SHOW = 3, BOM_HIDE = 4;      // the reasons of the BOM events the client reads
    String user, group, role;
    String volume, workContext;               // the session's volume (null: the user's) and work context
    final CommandCalls commands;
    private int registrations;
    private final List<String> tagUids = new ArrayList<String>();
    private final Map<String, String> cutRevisions = new HashMap<String, String>();   // a cut line's revision, for its paste
    String self;                              // the _object of the proxy call being answered
    private final ClassificationCalls classification;
    private final AdminCalls admin;
    private final RefreshNotifyCalls refreshNotify = new RefreshNotifyCalls();
    private final SubscriptionCalls subscriptions = new SubscriptionCalls();

    Services(Store store)
    {
        this.store = store;
        this.commands = new CommandCalls(store);
        this.classification = new ClassificationCalls(store);
        this.admin = new AdminCalls(store, this);
    }

    /** A refusal the client sees as a TcError. */
    static final class Fault extends Exception
    {
        final int code;

        Fault(int code, String message)
        {
            super(message);
            this.code = code;
        }
    }

    synchronized String invoke(String iface, String op, String xml)
    {
        TcResponse resp = new TcResponse();
        try {
            Map<String, Object> args = Wire.args(Wire.parse(xml).getArg());
            if (iface.startsWith("ICCT") || iface.startsWith("ICCS") || iface.startsWith("IMANClass")) {
                proxy(iface, op, args, resp);
            } else if (!service(iface + "." + op, args, resp)) {
                System.out.println("stand-in: no handler for " + iface + "." + op + ", empty reply");
            }
            subscriptions.post(store, user, group);
        } catch (Fault f) {
            error(resp, f.code, f.getMessage());
        } catch (Exception e) {
            // a refusal the stand-in throws itself reaches the user in its own words, as a Fault does
            StackTraceElement[] at = e.getStackTrace();
            boolean refusal = e.getClass() == IllegalArgumentException.class && at.length > 0 && at[0].getClassName().startsWith("standin.server.");
            if (!refusal) {
                e.printStackTrace();
            }
            error(resp, 1, refusal ? e.getMessage() : iface + "." + op + ": " + e);
        }
        try {
            return Wire.write(resp);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void error(TcResponse resp, int code, String message)
    {
        TcErrorValueType v = new TcErrorValueType();
        v.setLevel(3);
        v.setCode(code);
        v.setMessage(message);
        resp.setTcError(new TcErrorType());
        resp.getTcError().getTcErrorValue().add(v);
    }

    // ---------------------------------------------------------------- XML services

    private boolean service(String call, Map<String, Object> a, TcResponse resp) throws Fault
    {
        switch (call) {
            case "TcICCTService.getIcctServer":
                TcRequest r = new TcRequest();
                r.getArg().add(Wire.arg("_return", "server"));
                resp.setTcCorbaResponse(r);
                return true;
            case "TcLoginService.login":
            case "TcLoginService.authenticate":
                login((String) a.get("user"), (String) a.get("password"), (String) a.get("group"), (String) a.get("role"));
                return true;
            case "TcLoginService.getServerInfo":
                TcPseudoObjType info = new TcPseudoObjType();
                info.setId("ServerInfo");
                info.setType("ServerInfo");
                pseudoProp(info, "hostName", "localhost");
                pseudoProp(info, "logFile", "");
                pseudoProp(info, "journalFile", "");
                resp.setTcNonBizObjs(new TcNonBizObjsType());
                resp.getTcNonBizObjs().getTcPseudoObj().add(info);
                return true;
            case "TcLoginService.logout":
                user = null;
                classification.endSession();
                return true;
            case "TcStatefulnessService.registerState":
                resp.setTcCorbaResponse(new TcRequest());
                resp.getTcCorbaResponse().getArg().add(Wire.arg("_return", ++registrations));
                return true;
            case "TcTypeService.initTypeByNames":
            case "TcTypeService.initTypeByUids":
                Object names = a.containsKey("typeNames") ? a.get("typeNames") : a.get("typeUids");
                resp.setTcAdminObjs(new TcAdminObjsType());
                for (Object n : names instanceof List ? (List<?>) names : Collections.emptyList()) {
                    Store.Type t = n == null ? null : store.type((String) n);
                    if (t != null) {
                        typeInfo(t, resp.getTcAdminObjs());
                    }
                }
                return true;
            case "TcSystemService.cacheTextValues":
                for (Object id : a.get("ids") instanceof List ? (List<?>) a.get("ids") : Collections.emptyList()) {
                    if (!store.texts.containsKey(id)) {
                        continue;                       // a text the store has no words for: the client asks it alone
                    }
                    TcTextType text = new TcTextType();
                    text.setId((String) id);
                    text.setValue(store.texts.get(id));
                    resp.getTcText().add(text);
                }
                return true;
            case "TcPartBOMService.isUsageEnabled":
                TcSessionSettingType usage = new TcSessionSettingType();
                usage.setName("isUsageEnabled");
                usage.setVal(String.valueOf(!store.preferences.getOrDefault("USAGE_AlignableDesignTypes", Collections.emptyList()).isEmpty()));  // on where the site names design types to align
                resp.setTcSession(new TcSessionType());
                resp.getTcSession().getTcSessionSetting().add(usage);
                return true;
            case "TcApplicationService.initApplication":
            case "TcApplicationService.initNavigator":
            case "TcApplicationService.initPSE":
            case "TcLoginService.heartbeat":
            case "TcServicesService.setUseCondensedXml":
            case "TcStatefulnessService.unregister":
                return true;
            default:
                return PseCalls.service(this, store, call, a, resp) || PartUsageCalls.service(store, call, a, resp)
                    || VariantCalls.service(store, call, a, resp, user, group) || MrmCalls.service(store, call, a, resp);
        }
    }

    private void login(String userId, String password, String groupName, String roleName) throws Fault
    {
        String uid = userId == null ? null : store.find("User", "user_id", userId);
        if (uid == null || !store.passwords.get(userId).equals(password)) {
            throw new Fault(1, "Invalid user ID or password");
        }
        Map<String, Object> props = store.objects.get(uid).props;
        String g = groupName == null || groupName.isEmpty() ? (String) props.get("default_group") : store.find("Group", "name", groupName);
        String r = roleName == null || roleName.isEmpty() ? (String) props.get("role") : store.find("Role", "role_name", roleName);
        if (g == null || r == null) {
            throw new Fault(2, "Invalid group or role");
        }
        classification.endSession();          // a new session: the one before it has ended, logged out or not
        user = uid;
        store.actor = uid;
        group = g;
        role = r;
        volume = null;
        workContext = null;
    }

    private static void pseudoProp(TcPseudoObjType obj, String name, String value)
    {
        TcPseudoPropType p = new TcPseudoPropType();
        p.setName(name);
        p.setValue(value);
        obj.getTcPseudoProp().add(p);
    }

    private void typeInfo(Store.Type t, TcAdminObjsType admin)
    {
        TcObjTypeType x = new TcObjTypeType();
        x.setUid(t.uid);
        x.setName(t.name);
        x.setUifName(t.name);
        Store.Type cls = store.classType(t);
        x.setClassName(cls.name);
        x.setParentTypeName(t.parent == null ? "" : t.parent);
        x.setTypeUid(store.types.get("ImanType").uid);
        for (Map.Entry<String, int[]> p : store.props(t).entrySet()) {
            TcPropDescriptorType d = new TcPropDescriptorType();
            d.setTypeUid(t.uid);
            d.setName(p.getKey());
            d.setUiname(p.getKey());
            d.setType(p.getValue()[0]);
            d.setPtype(p.getValue()[0] == Store.REF ? 2 : 1);      // a reference or an attribute
            d.setIsArray(p.getValue()[1] == 1);
            d.setMaxLength(p.getValue()[2]);
            d.setIsModifiable(true);
            d.setDisplayable(true);
            d.setIsEnabled(true);
            d.setLovUid(CommandCallsLZ.lovOf(store, t, p.getKey()));
            d.setLovTypeUid("");
            x.getTcPropDescriptor().add(d);
        }
        admin.getTcObjType().add(x);
        for (String c : store.classes(cls)) {
            TcClassType k = new TcClassType();
            k.setName(c);
            admin.getTcClass().add(k);
        }
    }

    // ---------------------------------------------------------------- proxy calls

    private void proxy(String iface, String op, Map<String, Object> a, TcResponse resp) throws Fault
    {
        String list = (String) a.get("_types");
        String[] types = list == null || list.isEmpty() ? new String[0] : list.split(",");
        Object[] p = new Object[types.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = a.get("p" + i);
        }
        Map<Integer, Object> out = new HashMap<Integer, Object>();
        self = (String) a.get("_object");
        DebugCalls.profile(store, iface, op);
        Object ret = iface.startsWith("ICCS") ? (classification.call(iface, self, op, p, out, user) || ViewerCalls.classified(store, op, p, out) ? null : UNKNOWN) : call(iface, op, p, out);
        if (ret == UNKNOWN) {
            System.out.println("stand-in: no handler for " + iface + "." + op + ", empty out-values");
            ret = null;
        }
        TcRequest r = new TcRequest();
        if (ret != null) {
            r.getArg().add(Wire.arg("_return", ret));
        }
        for (int i = 0; i < types.length; i++) {
            if (types[i].endsWith("Holder")) {
                r.getArg().add(Wire.arg("p" + i, Wire.complete(out.get(i), Wire.valueType(types[i]))));
            }
        }
        resp.setTcCorbaResponse(r);
    }

    /** Runs one proxy operation: fills the out-values by argument position, returns _return (null for none). */
    Object call(String iface, String op, Object[] p, Map<Integer, Object> out) throws Fault
    {
        Object kernel = KernelCalls.call(this, store, iface, op, self, p, out);
        if (kernel != UNKNOWN) return kernel;
        Object adminAnswer = admin.call(iface, op, p, out);
        if (adminAnswer != UNKNOWN) return adminAnswer;
        switch (op) {
            // server and session
            case "getServerEncodingName":
                out.put(0, "UTF-8");
                return null;
            case "getServerPlatformName":
                out.put(0, System.getProperty("os.name"));
                return null;
            case "getServerID":
                return "standin";
            case "createSession":
                return "ICCTSession:" + refreshNotify.open(store);
            case "getServerVersion":
                out.put(1, str("stand-in"));
                return null;
            case "getService":
            case "getFactory":
                out.put(1, "ObjectReference:" + p[0]);
                return null;
            case "getAvailableFactories":
                Set<String> known = new LinkedHashSet<String>();
                for (Store.Type t : store.types.values()) {
                    known.add(store.factory(t));
                }
                out.put(0, bytesList(known));
                return null;
            case "getComponentFactoriesInfo":
                List<Object> factories = new ArrayList<Object>();
                for (String n : texts(p[0])) {
                    factories.add(bytes(factory(n)));
                }
                out.put(1, factories);
                return null;
            case "getComponentFactoryInfo":
                out.put(1, bytes(factory(text(p[0]))));
                return null;
            case "getFactoriesAndComponents":
                List<Object> facts = new ArrayList<Object>(), comps = new ArrayList<Object>();
                for (String f : texts(p[0])) {
                    facts.add("ObjectReference:" + f);
                }
                for (String uid : texts(p[1])) {
                    comps.add("ObjectReference:" + uid);
                }
                out.put(2, facts);
                out.put(3, comps);
                return null;
            case "convertUidsToTags":
                List<Object> tags = new ArrayList<Object>();
                for (String uid : texts(p[0])) {
                    tags.add(tag(uid));
                }
                out.put(1, union("seqValue", "seqValue", tags));
                return null;
            case "convertTagsToUids":
                List<Object> tagged = new ArrayList<Object>();
                for (Object t : (List<?>) p[0]) {
                    int i = Integer.parseInt((String) t);
                    tagged.add(bytes(i > 0 && i <= tagUids.size() ? tagUids.get(i - 1) : ""));
                }
                out.put(1, union("seqValue", "seqValue", tagged));
                return null;
            case "getTransientVolRootDir":
                out.put(0, bytes(System.getProperty("java.io.tmpdir")));
                return null;
            case "getUserSessionInformation":
                Map<String, Object> info = new LinkedHashMap<String, Object>();
                String vol = volume != null || user == null ? volume : (String) store.objects.get(user).props.get("volume");
                for (String[] f : new String[][] { { "group", group }, { "role", role }, { "volume", vol }, { "workContext", workContext } }) {
                    info.put(f[0], bytes(f[1]));
                    info.put(f[0] + "Type", bytes(store.typeUidOf(f[1])));
                }
                info.put("journaling", user != null && Boolean.TRUE.equals(store.objects.get(user).props.get("journaling")));
                info.put("appJournaling", user != null && Boolean.TRUE.equals(store.objects.get(user).props.get("appJournaling")));
                out.put(0, info);
                return null;
            case "setCurrentGroupMember":
                group = text(p[0]);
                role = text(p[1]);
                return null;
            case "setCurrentVolume":
                volume = text(p[0]);
                return null;
            case "setCurrentWorkContext": {                 // a work context sets the group and role of its first login group member
                workContext = uidOf(p[0]);
                List<String> members = workContext == null ? new ArrayList<String>() : CommandCallsLZ.loginMembers(store, store.objects.get(workContext).props);
                group = members.isEmpty() ? group : (String) store.objects.get(members.get(0)).props.get("the_group");
                role = members.isEmpty() ? role : (String) store.objects.get(members.get(0)).props.get("the_role");
                return null;
            }
            case "getRelatedInfo":
                if (!iface.equals("ICCTSession")) {
                    return component(op, p, out);
                }
                List<Object> ids = new ArrayList<Object>(), classes = new ArrayList<Object>(), rels = new ArrayList<Object>();
                for (String rel : texts(p[0])) {
                    String uid = sessionObject(rel);
                    if (uid != null) {
                        ids.add(bytes(uid));
                        classes.add(bytes(store.typeUidOf(uid)));
                        rels.add(str(rel));
                    }
                }
                out.put(1, ids);
                out.put(2, classes);
                out.put(3, rels);
                return null;
            case "getStringFromObj":           // the object's string begins with its uid, as the callers cut it
                out.put(1, bytes(text(p[0])));
                return null;
            case "getObjFromString":           // a uid (the string getStringFromObj gave), or a name
                out.put(1, bytes(objFromString(text(p[0]))));
                return null;
            case "getObjsFromStrings":          // each string as getObjFromString reads it
                List<String> objs = new ArrayList<String>();
                for (String named : texts(p[0])) {
                    objs.add(objFromString(named));
                }
                out.put(1, union("seqValue", "seqValue", bytesList(objs)));
                return null;
            case "getStringsFromObjs":
                List<Object> strings = new ArrayList<Object>();
                for (String uid : texts(p[0])) {
                    strings.add(str(uid));
                }
                out.put(1, strings);
                return null;
            case "getTextValue": {                          // a property's name alone: its display name on a class that gives one
                String key = text(p[0]), prop = store.texts.keySet().stream().filter(k -> k.endsWith("." + key)).findFirst().orElse(key);
                out.put(1, str(store.texts.getOrDefault(key, store.texts.getOrDefault(prop, key))));
                return null;
            }
            case "getSessionCookie":
                out.put(0, str("session"));
                return null;
            case "getCurrentSite":
                out.put(0, bytes(store.site));
                out.put(1, bytes(store.typeUidOf(store.site)));
                return null;
            case "getUpdatedComponents":
                // A client knows its own changes; what a workflow action changed beside them (tasks started or ended,
                // inboxes) it is told here; other sessions' changes reach it as refresh notify.
                int flags = Integer.parseInt(String.valueOf(p[0]));
                out.put(1, union("seqValue", "seqValue", (flags & 1) != 0 ? bytesList(admin.updated.keySet()) : new ArrayList<Object>()));
                out.put(2, union("seqValue", "seqValue", (flags & 1) != 0 ? bytesList(admin.updated.values()) : new ArrayList<Object>()));
                out.put(3, union("seqValue", "seqValue", (flags & 1) != 0 ? bytesList(admin.deleted) : new ArrayList<Object>()));
                if ((flags & 2) != 0) {
                    admin.updated.clear();
                    admin.deleted.clear();
                }
                refreshNotify.pull(store, self, user, flags, out);
                return null;
            case "isInV7Mode":
                return Boolean.FALSE;                       // the store keeps the current object model
            case "isRuntimeType":
                Store.Type rt = store.type(self) != null ? store.type(self) : store.typeOf(self);
                return rt != null && store.runtimeTypes.contains(rt.name);
            case "isReserved":
                List<Object> reserved = new ArrayList<Object>();
                for (String uid : texts(p[0])) {
                    reserved.add("Y".equals(store.display(uid, "checked_out")));
                }
                out.put(1, reserved);
                return null;
            case "is_enabled":                              // the operations the system monitor watches
                return MonitorCalls.call(store, iface, op, p, out, UNKNOWN);
            case "isUserSystemAdmin":
                out.put(0, user != null);
                return null;
            case "logout":
                user = null;
                classification.endSession();
                return null;
            case "isEnabled":
                if (iface.equals("ICCTDebugService")) {
                    out.put(1, DebugCalls.enabled(store, String.valueOf(p[0])));
                    return null;
                }
                if (!iface.equals("ICCTSubscriptionManagerService")) {
                    return UNKNOWN;
                }
                out.put(0, true);                           // the subscription manager runs (SubscribeCalls)
                return null;
            case "getAllServices":
            case "registerClientFactories":
            case "loggedIn":
            case "heartbeat":
            case "setMode":
            case "shutdown":
            case "refresh":
                return null;
            case "save":
                PseCalls.saved(store, iface, p, admin.updated);
                ViewerCalls.saved(store, iface, p[0]);
                if (iface.equals("ICCTRevisionRule") && store.objects.containsKey(text(p[0]))) {    // a rule the create dialog made is listed from now
                    store.objects.get(text(p[0])).props.remove("never_saved");
                }
                return null;
            // licence: always refused
            case "checkModule":
                out.put(1, 0);
                out.put(2, false);
                return null;
            case "getModule":
                out.put(0, 0);
                return null;
            case "checkModuleStr":
            case "enterModuleStr":
            case "isModuleActive":
                out.put(1, false);
                return null;
            case "enterModule":
                out.put(2, false);
                return null;
            case "defaultRule":        // the first revision rule of the store
                String rule = store.find("RevisionRule", "object_type", "RevisionRule");
                out.put(0, bytes(rule == null ? "" : rule));
                out.put(1, bytes(store.typeUidOf(rule)));
                return null;
            default:
                Object mech = MechatronicsCalls.call(this, store, iface, op, self, p, out, user); if (mech != UNKNOWN) return mech;
                Object cme = CmeCalls.bomXml(store, iface, op, p, out); if (cme != UNKNOWN) return cme;
                Object activity = ActivityCalls.call(store, iface, op, p, out, UNKNOWN); if (activity != UNKNOWN) return activity;
                Object rename = CmeCalls.itemRename(store, iface, op, p); if (rename != UNKNOWN) return rename;
                Object report = CmeCalls.report(store, iface, op, p, out); if (report != UNKNOWN) return report;
                Object avCompare = AvCompareCalls.call(store, iface, op, p, out, UNKNOWN); if (avCompare != UNKNOWN) return avCompare;
                Object viewer = ViewerCalls.call(this, store, iface, op, p, out, UNKNOWN); if (viewer != UNKNOWN) return viewer;
                Object cc = CcCalls.call(store, self, iface, op, p, out, user, group, UNKNOWN); if (cc != UNKNOWN) return cc;
                Object publish = PublishCalls.call(this, store, iface, op, p, out); if (publish != UNKNOWN) return publish;
                Object projectSchema = ProjectSchemaCalls.call(store, self, iface, op, p, out); if (projectSchema != UNKNOWN) return projectSchema;
                Object accessManager = AccessManagerCalls.call(store, iface, op, p, out); if (accessManager != UNKNOWN) return accessManager;
                Object auditArchive = AuditArchiveCalls.call(store, user, iface, op, p, out); if (auditArchive != UNKNOWN) return auditArchive;
                Object relationAssignment = RelationAssignmentCalls.call(store, self, iface, op, p, out, UNKNOWN); if (relationAssignment != UNKNOWN) return relationAssignment;
                Object surrogates = InboxCalls.call(store, iface, op, p, out, UNKNOWN); if (surrogates != UNKNOWN) return surrogates;
                Object grm = GrmCalls.call(store, iface, op, p, out); if (grm != UNKNOWN) return grm;
                Object qpl = QplCalls.call(this, store, iface, op, p, out); if (qpl != UNKNOWN) return qpl;
                Object modular = ModularCalls.call(store, iface, op, p, out); if (modular != UNKNOWN) return modular;
                Object structure = PseCalls.call(store, self, iface, op, p, out, admin.updated);
                if (structure != UNKNOWN) return structure;
                Object ecm = EcmCalls.call(store, iface, op, p, out, UNKNOWN); if (ecm != UNKNOWN) return ecm;
                Object pseEdit = PseEditCalls.call(this, store, iface, op, p, out, UNKNOWN); if (pseEdit != UNKNOWN) return pseEdit;
                Object change = PseChangeCalls.call(store, iface, op, p, out, UNKNOWN, user, group); if (change != UNKNOWN) return change;
                Object arch = ArchCalls.call(this, store, iface, op, p, out, UNKNOWN, admin.updated); if (arch != UNKNOWN) return arch;
                Object criteria = AppearanceSnapshotCalls.call(store, iface, op, p, out, UNKNOWN); if (criteria != UNKNOWN) return criteria;
                Object snapshot = AppearanceSnapshotCalls.snapshot(store, user, iface, op, p, out, UNKNOWN, admin.updated); if (snapshot != UNKNOWN) return snapshot;
                Object revRule = RevisionRuleCalls.call(store, iface, op, p, out, UNKNOWN); if (revRule != UNKNOWN) return revRule;
                Object viewer2 = ViewerCalls2.call(store, iface, op, p, out, UNKNOWN); if (viewer2 != UNKNOWN) return viewer2;
                Object bop = BopCalls.call(this, store, iface, op, p, out, UNKNOWN); if (bop != UNKNOWN) return bop;
                Object command = commands.call(iface, op, p, out, UNKNOWN, user, group);
                if (command != UNKNOWN) return command;
                Object ownership = OwnershipAccessCalls.call(this, store, iface, op, p, out, UNKNOWN); if (ownership != UNKNOWN) return ownership;
                Object exportObjects = ExportObjectsCalls.call(store, iface, op, p, out, UNKNOWN); if (exportObjects != UNKNOWN) return exportObjects;
                Object subscribe = SubscribeCalls.call(store, iface, op, p, out, UNKNOWN); if (subscribe != UNKNOWN) return subscribe;
                Object commandAK = CommandCallsAK.call(store, iface, op, p, out, UNKNOWN, user, group); if (commandAK != UNKNOWN) return commandAK;
                Object commandLZ = CommandCallsLZ.call(store, iface, op, p, out, UNKNOWN, admin.updated); if (commandLZ != UNKNOWN) return commandLZ;
                Object commandNZ = CommandCallsNZ.call(store, iface, op, p, out, UNKNOWN, user, group); if (commandNZ != UNKNOWN) return commandNZ;
                Object debug = DebugCalls.call(store, iface, op, p, out, UNKNOWN); if (debug != UNKNOWN) return debug;
                Object caeService = CaeServiceCalls.call(store, iface, op, p, out, UNKNOWN); if (caeService != UNKNOWN) return caeService;
                Object org = OrgCalls.call(store, iface, op, p, out, UNKNOWN); if (org != UNKNOWN) return org;
                Object edit = EditCalls.call(store, iface, op, p, out, UNKNOWN); if (edit != UNKNOWN) return edit;
                Object monitor = MonitorCalls.call(store, iface, op, p, out, UNKNOWN); if (monitor != UNKNOWN) return monitor;
                if (ExplorerCalls.handles(iface, op)) return ExplorerCalls.call(store, self, iface, op, p, out);
                Object mgc = ExplorerCalls.mgc(store, user, iface, op, p, out); if (mgc != UNKNOWN) return mgc;
                if (iface.equals("ICCTSite") && op.equals("getSiteInfo")) return ClassificationCalls.siteInfo(store, p, out);
                if (Arrays.asList("ICCTItem", "ICCTPSConnection", "ICCTPSSignal", "ICCTMEProcess", "ICCTMEOP", "ICCTMEWorkarea").contains(iface) && op.equals("getItemRevisionType")) return new CaeCalls(store, this).call("ICCTCAEModelItem", op, p, out, UNKNOWN);   // as the CAE model item's
                if (Arrays.asList("ICCTItemRevision", "ICCTPSConnectionRev", "ICCTPSSignalRev", "ICCTArchRevision", "ICCTMEProcessRevision", "ICCTMEOPRevision", "ICCTMEWorkareaRevision").contains(iface) && op.equals("findRevision")) return new CaeCalls(store, this).call("ICCTCAEModelItemRevision", op, p, out, UNKNOWN);   // as the CAE revision's
                Object cae = CaeCalls.handles(iface) ? new CaeCalls(store, this).call(iface, op, p, out, UNKNOWN) : UNKNOWN; if (cae != UNKNOWN) return cae;
                return iface.equals("ICCTPreferenceService") ? preference(op, p, out)
                       : iface.equals("ICCTTypeService") ? types(op, p, out)
                       : iface.equals("ICCTItem") || iface.equals("ICCTMEProcess") || iface.equals("ICCTMEOP") || iface.equals("ICCTMEWorkarea") ? item(op, p, out)
                       : iface.equals("ICCTBOMWindow") ? bomWindow(op, p, out)
                       : iface.equals("ICCTBOMLine") ? bomLine(op, p, out)
                       : iface.equals("ICCTCCObject") && op.equals("create") ? CmeCalls.ccObject(this, p, out) : component(op, p, out);
        }
    }

    private Object preference(String op, Object[] p, Map<Integer, Object> out)
    {
        switch (op) {
            case "getStringValues":
                List<String> values = store.preferences.get(text(p[1]));
                out.put(2, values == null ? null : union("seqValue", "seqValue", bytesList(values)));
                return null;
            case "getMultipleStringValues":
            case "getMultipleValues":
                List<Object> all = new ArrayList<Object>();
                for (String n : texts(p[1])) {
                    List<String> v = store.preferences.get(n);
                    List<Object> strs = new ArrayList<Object>();
                    for (String s : v == null ? Collections.<String>emptyList() : v) {
                        strs.add(str(s));
                    }
                    all.add(op.equals("getMultipleValues") ? strs : strs.isEmpty() ? new HashMap<String, Object>() : strs.get(0));
                }
                out.put(2, all);
                return null;
            case "setStringValues":
                List<String> set = new ArrayList<String>();
                for (Object u : (List<?>) p[2]) {
                    set.add(text(((Map<?, ?>) u).get("string_value")));
                }
                store.preferences.put(text(p[1]), set);
                return null;
            case "setMultipleValues":                       // each name's row of values, padded with "" after its last
                for (int i = 0; i < ((List<?>) p[1]).size(); i++) {
                    List<String> row = new ArrayList<String>();
                    for (Object u : (List<?>) ((List<?>) p[2]).get(i)) {
                        String v = text(((Map<?, ?>) u).get("string_value"));
                        if (v.isEmpty()) break;
                        row.add(v);
                    }
                    store.preferences.put(text(((List<?>) p[1]).get(i)), row);
                }
                return null;
            case "removeEntry":
                store.preferences.remove(text(p[1]));
                return null;
            default:
                return UNKNOWN;
        }
    }

    private Object types(String op, Object[] p, Map<Integer, Object> out) throws Fault
    {
        switch (op) {
            case "find":
                Store.Type t = store.type(text(p[0]));
                if (t == null) throw new Fault(1, "No type " + text(p[0]));     // the client takes a type it may lack as an error
                out.put(1, bytes(t.uid));
                return null;
            case "getObjectType":
                out.put(1, bytes(store.typeUidOf(text(p[0]))));
                return null;
            case "getObjectTypes":
                List<Object> typeUids = new ArrayList<Object>();
                for (String uid : texts(p[0])) {
                    typeUids.add(bytes(store.typeUidOf(uid)));
                }
                out.put(1, union("seqValue", "seqValue", typeUids));
                return null;
            case "getTypeName":
            case "getTypeNameAndFactoryName":
                Store.Type named = store.type(text(p[0]));
                out.put(1, bytes(named == null ? "" : named.name));
                out.put(2, bytes(named == null ? "" : store.factory(named)));
                return null;
            case "getTypeNames":
                out.put(0, bytesList(store.types.keySet()));
                return null;
            case "isTypeOf":
                Store.Type of = store.typeOf(text(p[0]));
                for (Object u : (List<?>) p[1]) {
                    if (of != null && store.classes(of).contains(text(((Map<?, ?>) u).get("string_value")))) {
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            default:
                return UNKNOWN;
        }
    }

    /** The object a string names: a uid, or an object's name; empty for none. */
    private String objFromString(String named)
    {
        for (Store.Obj o : store.objects.values()) {
            if (!store.objects.containsKey(named) && !named.isEmpty() && named.equals(store.name(o.uid))) {
                named = o.uid;
                break;
            }
        }
        return store.objects.containsKey(named) ? named : "";
    }

    /** A new item of the type (Item when none) and its first revision of the type's revision type, with their master forms, given or made. */
    private String[] newItem(Store.Type t, String id, String name, String desc, String revId, String revName, String revForm, String itemForm) throws Fault
    {
        idFree(store, id);
        String item = store.create(t == null ? "Item" : t.name, "item_id", id, "object_name", name, "object_desc", desc,
                                   "owning_user", user, "owning_group", group);
        String revType = t != null && store.types.containsKey(t.name + "Revision") ? t.name + "Revision"
                       : t != null && store.types.containsKey(t.name + " Revision") ? t.name + " Revision" : "ItemRevision";
        String rev = store.create(revType, "item_revision_id", revId, "items_tag", item, "object_name", revName == null ? name : revName,
                                  "owning_user", user, "owning_group", group);
        store.set(item, "revision_list", Collections.singletonList(rev));
        CaeCalls.masterForm(store, rev, revForm);
        CmeCalls.itemMasterForm(store, item, itemForm);
        return new String[] { item, rev };
    }

    /** Item ids are one namespace over the item types: a new item's id is refused when any object holds it. */
    static void idFree(Store store, String id) throws Fault
    {
        for (Store.Obj o : store.objects.values()) {
            if (id.equals(o.props.get("item_id"))) {
                throw new Fault(1, "The item ID " + id + " is already in use.");
            }
        }
    }

    /** What a delete of the object takes: an item its master form, BOM views and revisions, each with its master form and BOM view revisions. */
    private List<String> withOwned(String uid)
    {
        List<String> gone = new ArrayList<String>(Collections.singletonList(uid));
        Store.Obj o = store.objects.get(uid);
        if (o != null && store.types.containsKey(o.type) && store.classes(store.types.get(o.type)).contains("Item")) {
            gone.addAll(store.values(uid, "IMAN_master_form"));
            gone.addAll(store.values(uid, "bom_view_tags"));
            for (String rev : store.values(uid, "revision_list")) {
                gone.add(rev);
                gone.addAll(store.values(rev, "IMAN_master_form_rev"));
                gone.addAll(store.values(rev, "structure_revisions"));
            }
        }
        return gone;
    }

    /** Items: an item is created with its first revision, found by its id, and numbered by the server. */
    Object item(String op, Object[] p, Map<Integer, Object> out) throws Fault
    {
        Store.Type t = store.type(self);
        switch (op) {
            case "createMEProcess":          // MPP's new process, operation and work area: id, revision, type, name and
            case "createMEOP":               // description, as their operations send them; an item of that type (else of
            case "createMEWorkarea": {       // this one) with its first revision, in no folder
                Store.Type asked = store.type(Wire.string(p[2]));
                String[] made = newItem(asked != null ? asked : t, Wire.string(p[0]), Wire.string(p[3]), Wire.string(p[4]), Wire.string(p[1]), null, null, null);
                out.put(5, bytes(made[0]));
                out.put(6, bytes(store.typeUidOf(made[0])));
                return null;
            }
            case "create":
                Object revName = ((Map<?, ?>) p[4]).get("string_value");
                String[] made = newItem(t, text(p[0]), text(p[1]), text(((Map<?, ?>) p[2]).get("string_value")), text(p[3]),
                                        revName == null ? null : text(revName), p.length > 9 ? uidOf(p[9]) : null, p.length > 6 ? uidOf(p[6]) : null);
                String item = made[0], rev = made[1];
                String container = text(((Map<?, ?>) p[5]).get("uid_value"));
                if (store.objects.containsKey(container)) {
                    List<String> contents = store.values(container, "contents");
                    contents.add(item);
                    store.set(container, "contents", contents);
                }
                out.put(12, bytes(item));
                out.put(13, bytes(rev));
                return null;
            case "find":                                 // an item of this type or of a type under it
                String found = null;
                for (Store.Obj o : store.objects.values()) {
                    if (text(p[0]).equals(o.props.get("item_id")) && store.classes(store.types.get(o.type)).contains(t == null ? "Item" : t.name)) {
                        found = o.uid;
                    }
                }
                out.put(1, found == null ? null : union("uid_value", "uid_value", bytes(found)));
                out.put(2, found == null ? null : union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            case "getNewItemId":                          // the first number no item of any type holds
                Set<Object> ids = new HashSet<Object>();
                for (Store.Obj o : store.objects.values()) {
                    ids.add(o.props.get("item_id"));
                }
                int n = 1;
                while (ids.contains(String.format("%06d", n))) {
                    n++;
                }
                out.put(2, true);
                out.put(3, bytes(String.format("%06d", n)));
                return null;
            case "getNewRevisionId": {                      // the first revision of a new item, or the one after the item's latest
                List<String> had = Wire.uidOf(p[0]) == null ? Collections.<String>emptyList() : store.values(Wire.uidOf(p[0]), "revision_list");
                out.put(2, true);
                out.put(3, bytes(had.isEmpty() ? "A" : CommandCallsLZ.nextRevision(store.display(had.get(had.size() - 1), "item_revision_id"))));
                return null;
            }
            case "getLatestItemRevision":
                List<String> revs = store.values(text(p[0]), "revision_list");
                String latest = revs.isEmpty() ? null : revs.get(revs.size() - 1);
                out.put(1, bytes(latest));
                out.put(2, bytes(store.typeUidOf(latest)));
                return null;
            default:
                return component(op, p, out);
        }
    }

    /** The uid a union argument holds, null when it holds none. */
    /** BOM windows: a window is made with a revision rule, and set on a revision (or its item's latest). */
    private Object bomWindow(String op, Object[] p, Map<Integer, Object> out)
    {
        switch (op) {
            case "create":
                String rule = uidOf(p[0]);
                String window = rule == null ? store.create("BOMWindow") : store.create("BOMWindow", "revision_rule", rule);
                out.put(1, bytes(window));
                out.put(2, bytes(store.typeUidOf(window)));
                return null;
            case "setWindowTopLine":
                String rev = uidOf(p[2]);
                List<String> ruled = store.values(text(p[0]), "revision_rule");
                if (rev == null && uidOf(p[1]) != null) {   // the item's revision the window's rule configures (its latest with no rule)
                    rev = ruled.isEmpty() ? RevisionRuleCalls.latest(store, uidOf(p[1])) : RevisionRuleCalls.configured(store, ruled.get(0), uidOf(p[1]), null, null);
                    rev = "".equals(rev) ? null : rev;
                }
                for (Store.Obj o : rev == null && uidOf(p[4]) != null ? store.objects.values() : Collections.<Store.Obj>emptyList()) {
                    rev = store.values(o.uid, "structure_revisions").contains(uidOf(p[4])) ? o.uid : rev;   // a BOM view revision's revision
                }
                String top = bomLine(text(p[0]), null, rev);
                store.objects.get(text(p[0])).props.put("top_line", top);
                ArchCalls.hideSuppressed(store, text(p[0]), top);
                out.put(6, bytes(top));
                out.put(7, bytes(store.typeUidOf(top)));
                return null;
            case "close":
                CmeCalls.putBack(store, text(p[0]));
                store.delete(text(p[0]));
                return null;
            default:
                return component(op, p, out);
        }
    }

    /** The line of a revision (pasted under the parent) in the window, with the lines of the revisions under the one it shows. */
    String bomLine(String window, String parent, String pasted)
    {
        String line = PseCalls.newLine(store, window, parent, pasted), rev = (String) store.objects.get(line).props.get("bl_revision");
        List<String> children = new ArrayList<String>();
        for (String child : store.values(rev, "ps_children")) {
            children.add(bomLine(window, line, child));
        }
        CmeCalls.restoreOccurrences(store, rev, children);
        List<String> alternates = store.values(rev, "ps_alternates");   // the alternates a saved structure keeps of each line
        for (int i = 0; i < children.size() && i < alternates.size(); i++) {
            for (String alternate : alternates.get(i).isEmpty() ? new String[0] : alternates.get(i).split(",")) {
                PseEditCalls.alternate(this, store, children.get(i), alternate);
            }
        }
        setChildren(line, children);
        return line;
    }

    /** The refusal of a job on a line that shows no revision, what it refuses said last. */
    static String noRevision(Store store, String line, String refused)
    {
        return "The line " + store.display(line, "bl_line_name") + " shows no revision (no entry of the revision rule configures one): " + refused;
    }

    /**
     * Configures the lines below a line again by the window's rule: a line whose revision the rule configures otherwise now
     * is made anew in its place, with the lines below it, and the client told of one line gone and one shown after the line
     * before it (first with none; a line added goes last among its siblings).
     */
    void reconfigure(String window, String line)
    {
        List<String> children = store.values(line, "bl_all_child_lines");
        for (int i = 0; i < children.size(); i++) {
            String child = children.get(i), pasted = PseCalls.pasted(store, child);
            if (pasted == null || Objects.equals(PseCalls.configured(store, window, line, pasted), store.objects.get(child).props.get("bl_revision"))) {
                reconfigure(window, child);
                continue;
            }
            children.set(i, bomLine(window, line, pasted));
            CmeCalls.takePlace(this, store, child, children.get(i));
            PseCalls.post(store, new String[] { String.valueOf(BOM_DELETE), child, line, "" });
            PseCalls.post(store, new String[] { String.valueOf(BOM_SHOW), children.get(i), line, i > 0 ? children.get(i - 1) : "" });
            store.delete(child);
        }
        setChildren(line, children);
    }

    private void setChildren(String line, List<String> children)
    {
        store.objects.get(line).props.put("bl_all_child_lines", children);
        store.objects.get(line).props.put("bl_quick_num_children", String.valueOf(children.size()));
    }

    /**
     * BOM lines: adding a revision (or its item's latest, or a pasted line's) under a line, and
     * cutting a line, change the structure of the parent line's revision at once (its window's close unsaved puts it back).
     */
    Object bomLine(String op, Object[] p, Map<Integer, Object> out)
    {
        switch (op) {
            case "add":
            case "addline":                                  // a line pasted: its revision added as add adds one
                String parent = text(p[0]);
                String rev = op.equals("addline") ? pastedRevision(text(p[1])) : uidOf(p[2]);
                if (rev == null && uidOf(p[1]) != null) {
                    List<String> revs = store.values(uidOf(p[1]), "revision_list");
                    rev = revs.isEmpty() ? null : revs.get(revs.size() - 1);
                }
                if (store.values(parent, "bl_revision").isEmpty()) {
                    throw new IllegalArgumentException(noRevision(store, parent, "nothing can be added under it."));
                }
                String parentRev = store.values(parent, "bl_revision").get(0);
                if (rev != null && PseCalls.holds(store, rev, parentRev)) {
                    throw new IllegalArgumentException("a structure cannot hold itself: the revision added holds the line's own");
                }
                CmeCalls.unsaved(store, parent, parentRev);
                List<String> structure = store.values(parentRev, "ps_children");
                structure.add(rev);
                store.objects.get(parentRev).props.put("ps_children", structure);
                String line = bomLine(store.values(parent, "bl_window").get(0), parent, rev);
                List<String> children = store.values(parent, "bl_all_child_lines");
                children.add(line);
                setChildren(parent, children);
                PseCalls.event(store, BOM_ADD, line, parent, children.size() > 1 ? children.get(children.size() - 2) : "");
                out.put(op.equals("addline") ? 4 : 6, bytes(line));
                out.put(op.equals("addline") ? 5 : 7, bytes(store.typeUidOf(line)));
                return null;
            case "cut":
                String cut = text(p[0]);
                List<String> up = store.values(cut, "bl_parent");
                if (!up.isEmpty()) {
                    String parentLine = up.get(0);
                    int place = CmeCalls.atPlaces(store, parentLine).indexOf(cut);   // its own place, not the first of its revision's
                    List<String> siblings = store.values(parentLine, "bl_all_child_lines");
                    siblings.remove(cut);
                    setChildren(parentLine, siblings);
                    PseCalls.event(store, BOM_DELETE, cut, parentLine, "");
                    String owner = store.values(parentLine, "bl_revision").get(0);
                    CmeCalls.unsaved(store, parentLine, owner);
                    List<String> under = store.values(owner, "ps_children");
                    if (place >= 0 && place < under.size()) {
                        under.remove(place);
                    }
                    store.objects.get(owner).props.put("ps_children", under);
                    // the lines it followed have one follower less; those that followed it lose it
                    // from their predecessors (the session's updates), and one following no line now
                    // is shown under its parent
                    for (String pred : CmeCalls.predecessors(store, cut)) {
                        PseCalls.event(store, BOM_CHANGE, pred, "", "");
                    }
                    for (String follower : siblings) {
                        List<String> preds = CmeCalls.predecessors(store, follower);
                        if (preds.remove(cut)) {
                            admin.updated.put(follower, "bl_predecessor_lines");
                            PseCalls.event(store, preds.isEmpty() ? BOM_ADD : BOM_CHANGE, follower, preds.isEmpty() ? parentLine : "", "");
                        }
                    }
                }
                cutRevisions.put(cut, PseCalls.pasted(store, cut));
                store.delete(cut);
                return null;
            default:
                return component(op, p, out);
        }
    }

    /** The revision a pasted line shows: its own, or the one it showed when it was cut (a cut and pasted line moves). */
    String pastedRevision(String line)
    {
        List<String> rev = store.values(line, "bl_revision");
        return rev.isEmpty() ? cutRevisions.get(line) : rev.get(0);
    }

    /** The factory of a component: a type's own name for a type, its type's name otherwise. */
    private String factory(String uid)
    {
        Store.Type t = store.type(uid) != null ? store.type(uid) : store.typeOf(uid);
        return t == null ? "" : store.factory(t);
    }

    /** The tag the server hands out for a uid, the same one each time. */
    int tag(String uid)
    {
        int i = tagUids.indexOf(uid);
        if (i < 0) {
            tagUids.add(uid);
            i = tagUids.size() - 1;
        }
        return i + 1;
    }

    /** Operations on components and their factories: the first argument is the component's uid. */
    private Object component(String op, Object[] p, Map<Integer, Object> out)
    {
        switch (op) {
            case "getComponent":
                out.put(1, "ObjectReference:" + text(p[0]));
                return null;
            case "getComponents":
                List<Object> refs = new ArrayList<Object>();
                for (String uid : texts(p[0])) {
                    refs.add("ObjectReference:" + uid);
                }
                out.put(1, refs);
                return null;
            case "isValid":
            case "isValidUid":
                return store.objects.containsKey(text(p[0])) || store.type(text(p[0])) != null;
            case "okToModify":
                return Boolean.TRUE;
            case "extent":                                  // the type's objects, its subtypes' unless exact, those never saved aside
                Store.Type of = store.type(self);
                boolean exact = Boolean.parseBoolean(String.valueOf(p[0]));
                List<Object> instances = new ArrayList<Object>(), instanceTypes = new ArrayList<Object>();
                for (Store.Obj o : store.objects.values()) {
                    if (of != null && o.props.get("never_saved") == null && (exact ? o.type.equals(of.name) : store.classes(store.types.get(o.type)).contains(of.name))) {
                        instances.add(bytes(o.uid));
                        instanceTypes.add(bytes(store.typeUidOf(o.uid)));
                    }
                }
                out.put(1, union("seqValue", "seqValue", instances));
                out.put(2, union("seqValue", "seqValue", instanceTypes));
                return null;
            case "getDefaultPasteRelation":
                out.put(0, str(pasteRelation(store.type(self))));
                return null;
            case "getPasteRelations": {                     // a type's properties listing references (Revise's copy step reads them):
                List<String> pastes = new ArrayList<String>();  // those naming a relation type, as a deep copy rule takes one, when it has any
                for (String relation : referenceLists(store.type(self))) {
                    if (store.types.containsKey(relation) && store.classes(store.types.get(relation)).contains("ImanRelation")) pastes.add(relation);
                }
                out.put(0, union("seqValue", "seqValue", bytesList(pastes.isEmpty() ? referenceLists(store.type(self)) : pastes)));
                return null;
            }
            case "getAvailableRelationInfo": {              // the same reference lists, each shown by its display name (Edit > Preferences > Item)
                List<Object> infos = new ArrayList<Object>();
                for (String relation : referenceLists(store.type(self))) {
                    Map<String, Object> info = new LinkedHashMap<String, Object>();
                    info.put("realName", union("uid_value", "uid_value", bytes(relation)));
                    info.put("displayName", union("uid_value", "uid_value", bytes(store.displayName(store.type(self), relation))));
                    infos.add(info);
                }
                out.put(0, infos);
                return null;
            }
            case "getDisplayableTypeNames": {
                // The named type and the types below it, the named one first or last.
                List<Object> shown = new ArrayList<Object>();
                for (Store.Type t : store.types.values()) {
                    if (!t.name.equals(text(p[0])) && store.classes(t).contains(text(p[0]))) shown.add(str(t.name));
                }
                if (store.types.containsKey(text(p[0]))) shown.add(Boolean.parseBoolean(String.valueOf(p[1])) ? 0 : shown.size(), str(text(p[0])));
                out.put(2, shown);
                return null;
            }
            case "getPreferredPasteRelationOnArray": {
                List<Object> rels = new ArrayList<Object>();
                String rel = pasteRelation(store.type(self));
                for (Object u : rel.isEmpty() ? Collections.emptyList() : (List<?>) p[0]) rels.add(str(rel));   // none: the object's own default
                out.put(1, rels);
                return null;
            }
            case "getClassHierarchy":
                out.put(0, bytesList(store.type(self) == null ? Collections.<String>emptyList()
                                     : store.classes(store.classType(store.type(self)))));
                return null;
            case "isTypeOfOnArray": {
                Store.Type self0 = store.type(self);
                List<Object> res = new ArrayList<Object>();
                for (String n : texts(p[0])) res.add(self0 != null && store.classes(self0).contains(n));
                out.put(1, res);
                return null;
            }
            case "getProperty":
                out.put(2, str(store.shown(text(p[0]), text(p[1]))));
                return null;
            case "getProperties":
                out.put(2, displays(text(p[0]), texts(p[1])));
                return null;
            case "getAllProperties":
                Store.Type ownType = store.typeOf(text(p[0]));
                List<String> all = new ArrayList<String>(ownType == null ? Collections.<String>emptySet() : store.props(ownType).keySet());
                out.put(1, bytesList(all));
                out.put(2, displays(text(p[0]), all));
                return null;
            case "getPropertiesSet":
                List<Object> rows = new ArrayList<Object>();
                for (String uid : texts(p[0])) {
                    rows.add(displays(uid, texts(p[1])));
                }
                out.put(2, rows);
                return null;
            case "setProperty":
                store.set(text(p[0]), text(p[1]), number(text(p[0]), text(p[1]), text(((Map<?, ?>) p[2]).get("string_value"))));
                return null;
            case "setProperties":
                List<String> names = texts(p[1]);
                for (int i = 0; i < names.size(); i++) {
                    store.set(text(p[0]), names.get(i), number(text(p[0]), names.get(i), text(((Map<?, ?>) ((List<?>) p[2]).get(i)).get("string_value"))));
                }
                return null;
            case "setIMANProperty":
            case "setIMANProperties":
            case "setIMANPropertiesSet":
                boolean many = op.equals("setIMANPropertiesSet");
                List<String> targets = many ? texts(p[0]) : Collections.singletonList(text(p[0]));
                List<Object> after = new ArrayList<Object>();
                for (int i = 0; i < targets.size(); i++) {
                    List<String> props = op.equals("setIMANProperty") ? Collections.singletonList(text(p[1]))
                                         : texts(many ? ((List<?>) p[1]).get(i) : p[1]);
                    List<?> values = op.equals("setIMANProperty") ? Collections.singletonList(p[2]) : (List<?>) (many ? ((List<?>) p[2]).get(i) : p[2]);
                    for (int j = 0; j < props.size(); j++) {
                        store.set(targets.get(i), props.get(j), fromData((Map<?, ?>) values.get(j)));
                    }
                    after.add(displays(targets.get(i), props));
                }
                out.put(3, many ? after : op.equals("setIMANProperty") ? ((List<?>) after.get(0)).get(0) : after.get(0));
                return null;
            case "getIMANProperty":
                out.put(2, str(store.shown(text(p[0]), text(p[1]))));
                out.put(3, data(text(p[0]), text(p[1])));
                out.put(4, true);
                return null;
            case "getIMANPropertyStringArray":
            case "getIMANPropertyDateArray":
                List<Object> strs = new ArrayList<Object>();
                for (String v : store.values(text(p[0]), text(p[1]))) {
                    strs.add(str(v));
                }
                out.put(2, strs);
                out.put(3, true);
                out.put(4, str(store.shown(text(p[0]), text(p[1]))));
                return null;
            case "getIMANPropertyUidArray":
                List<Object> uids = new ArrayList<Object>(), typeUids = new ArrayList<Object>();
                for (String v : store.values(text(p[0]), text(p[1]))) {
                    uids.add(union("uid_value", "uid_value", bytes(v)));
                    typeUids.add(union("uid_value", "uid_value", bytes(store.typeUidOf(v))));
                }
                out.put(2, uids);
                out.put(3, typeUids);
                out.put(4, true);
                out.put(5, str(store.display(text(p[0]), text(p[1]))));
                return null;
            case "destroy":
                for (String gone : withOwned(text(p[0]))) {
                    store.delete(gone);
                }
                return null;
            case "removeAndDestroy":
                String parent = text(((Map<?, ?>) p[0]).get("uid_value"));
                List<String> kept = store.values(parent, text(p[1]));
                kept.removeAll(texts(p[2]));
                store.set(parent, text(p[1]), kept);
                for (String uid : texts(p[2])) {
                    for (String gone : withOwned(uid)) {
                        store.delete(gone);
                    }
                }
                return null;
            case "getComponentPropertyInfo":
                Store.Type pt = store.type(text(p[0]));
                List<String> propNames = new ArrayList<String>(pt == null ? Collections.<String>emptySet() : store.props(pt).keySet());
                List<Object> identifiers = new ArrayList<Object>();
                for (String n : propNames) {
                    identifiers.add(str(store.displayName(pt, n)));   // its display name, as the text server has it
                }
                out.put(2, str(pt == null ? "" : pt.name));
                out.put(3, bytesList(propNames));
                out.put(4, identifiers);
                return null;
            case "getIMANPropertiesWithErrors":
            case "getIMANPropertiesSetWithErrors":
                boolean set = op.endsWith("SetWithErrors");
                List<Object> shown = new ArrayList<Object>(), datas = new ArrayList<Object>(), modifiable = new ArrayList<Object>(), errors = new ArrayList<Object>();
                for (String uid : set ? texts(p[0]) : Collections.singletonList(text(p[0]))) {
                    List<Object> d = new ArrayList<Object>(), m = new ArrayList<Object>(), e = new ArrayList<Object>();
                    for (String name : texts(p[1])) {
                        d.add(data(uid, name));
                        m.add(!PseCalls.workedOut(store, store.typeOf(uid), name));
                        e.add(null);
                    }
                    shown.add(displays(uid, texts(p[1])));
                    datas.add(d);
                    modifiable.add(m);
                    errors.add(e);
                }
                out.put(2, set ? shown : shown.get(0));
                out.put(3, set ? datas : datas.get(0));
                out.put(4, set ? modifiable : modifiable.get(0));
                out.put(5, set ? errors : errors.get(0));
                return null;
            case "getAllPropertyDescriptions":
                List<Object> descs = new ArrayList<Object>();
                Store.Type dt = store.type(self);
                for (Map.Entry<String, int[]> d : dt == null ? Collections.<Map.Entry<String, int[]>>emptySet() : store.props(dt).entrySet()) {
                    Map<String, Object> pd = new LinkedHashMap<String, Object>();
                    pd.put("propertyName", union("uid_value", "uid_value", bytes(d.getKey())));
                    pd.put("displayName", union("uid_value", "uid_value", bytes(store.displayName(dt, d.getKey()))));
                    pd.put("propertyType", d.getValue()[0]);
                    pd.put("propertyType2", d.getValue()[0] == Store.REF ? 2 : 1);
                    pd.put("array", d.getValue()[1] == 1);
                    pd.put("modifiable", !PseCalls.workedOut(store, dt, d.getKey()));
                    pd.put("isDisplayable", true);
                    pd.put("isEnabled", true);
                    pd.put("maxStringLength", d.getValue()[2]);
                    String lov = CommandCallsLZ.lovOf(store, dt, d.getKey());
                    lov = lov.isEmpty() ? CaeCalls.attachedLov(store, dt, d.getKey()) : lov;
                    pd.put("lov", lov.isEmpty() ? null : union("uid_value", "uid_value", bytes(lov)));
                    descs.add(pd);
                }
                out.put(0, descs);
                return null;
            case "getChildrenInfo":
            case "getValidChildrenInfo":                    // the children a configured view shows (a form, a dataset: none revisioned, so all)
            case "getRelatedInfo":
                String uid = text(p[0]);
                Object asked = ((Map<?, ?>) p[1]).get("seqValue");
                boolean folder = !EcmCalls.owner(store, uid).equals(uid);
                List<String> relations = asked == null ? (folder ? store.values(uid, "property_name") : children(uid, op.equals("getRelatedInfo"))) : texts(asked);
                List<Object> ids = new ArrayList<Object>(), classes = new ArrayList<Object>(), relNames = new ArrayList<Object>();
                for (String rel : relations) {
                    for (String v : !op.equals("getRelatedInfo") ? EcmCalls.children(store, uid, rel) : store.values(uid, rel)) {
                        boolean unions = !op.equals("getRelatedInfo");
                        ids.add(unions ? union("uid_value", "uid_value", bytes(v)) : bytes(v));
                        classes.add(unions ? union("uid_value", "uid_value", bytes(store.typeUidOf(v))) : bytes(store.typeUidOf(v)));
                        relNames.add(unions ? str(rel) : bytes(rel));
                    }
                }
                boolean seqs = op.equals("getRelatedInfo");
                out.put(2, seqs ? union("seqValue", "seqValue", ids) : ids);
                out.put(3, seqs ? union("seqValue", "seqValue", classes) : classes);
                out.put(4, seqs ? union("seqValue", "seqValue", relNames) : relNames);
                return null;
            case "insertRelated":
            case "insertRelatedChunk":                  // Save search's results put into its new folder, at the index given
            case "setRelated":
                String holder = EcmCalls.owner(store, text(p[0]));
                List<String> members = op.equals("setRelated") ? new ArrayList<String>() : store.values(holder, text(p[1]));
                int at = op.startsWith("insertRelated") ? Integer.parseInt(String.valueOf(p[3])) : -1;
                if (EcmCalls.isFolder(store, holder, text(p[1])) || store.throughItem(store.objects.get(holder), text(p[1]))) {
                    // a change's folder holds an item once, as attachRelatedItems keeps it; a revision a target or work area
                    // once, its item's among them (see Store.values)
                    members.removeAll(texts(p[2]));
                }
                int[] declared = store.typeOf(holder) == null ? null : store.props(store.typeOf(holder)).get(text(p[1]));
                if (declared != null && declared[0] == Store.REF && declared[1] == 0) {
                    members.clear();                    // a single reference holds the one put in (Save configuration as's paste)
                }
                members.addAll(at < 0 || at > members.size() ? members.size() : at, texts(p[2]));
                store.set(holder, text(p[1]), members);
                if (op.equals("insertRelated")) CaeCalls.related(store, members, out, 4);   // the relation now, for the client's cache
                InboxCalls.subscriptions(store, holder, text(p[1]));
                return null;
            case "removeRelated":
                String owner = EcmCalls.owner(store, text(((Map<?, ?>) p[0]).get("uid_value")));
                List<String> left = store.values(owner, text(p[1]));
                left.removeAll(texts(p[2]));
                store.set(owner, text(p[1]), left);
                InboxCalls.subscriptions(store, owner, text(p[1]));
                return null;
            case "create":
                Store.Type ct = store.type(self);
                if (ct == null) {
                    return UNKNOWN;
                }
                String made = store.create(ct.name, "object_name", text(p[0]),
                                           "object_desc", text(((Map<?, ?>) p[1]).get("string_value")), "owning_user", user, "owning_group", group);
                if (ct.props.containsKey("contents")) {
                    store.set(made, "contents", new ArrayList<String>());
                }
                String container = text(p[2]);
                if (store.objects.containsKey(container)) {
                    List<String> contents = store.values(container, "contents");
                    contents.add(made);
                    store.set(container, "contents", contents);
                }
                out.put(3, bytes(made));
                out.put(4, bytes(ct.uid));
                return null;
            default:
                return CmeCalls.call(this, op, p, out);
        }
    }

    /**
     * The default children of an object: its array references (a folder's contents, an item's revisions);
     * with all, its single references too (a revision's item), as the client caches all its relations from them.
     */
    private List<String> children(String uid, boolean all)
    {
        List<String> names = new ArrayList<String>();
        Store.Type t = store.typeOf(uid);
        for (Map.Entry<String, int[]> p : t == null ? Collections.<Map.Entry<String, int[]>>emptySet() : store.props(t).entrySet()) {
            if (p.getValue()[0] == Store.REF && (p.getValue()[1] == 1 || all)) {
                names.add(p.getKey());
            }
        }
        return names;
    }

    /** What the session relates to by name: the user, its group, role, volume. */
    private String sessionObject(String relation)
    {
        switch (relation) {
            case "user": return user;
            case "group": return group;
            case "role": return role;
            case "volume": return user == null ? null : (String) store.objects.get(user).props.get("volume");
            default: return null;
        }
    }

    private List<Object> displays(String uid, List<String> names)
    {
        List<Object> list = new ArrayList<Object>();
        for (String n : names) {
            list.add(str(store.shown(uid, n)));
        }
        return list;
    }

    /** A property's value as a propertyData_u: its branch is named after the property's type. */
    private Object data(String uid, String prop)
    {
        Store.Type t = store.typeOf(uid);
        int[] def = t == null ? null : store.props(t).get(prop);
        List<String> values = store.values(uid, prop);
        if (def == null) {
            return null;
        }
        String branch = new String[] { "untyped", "char", "date", "double", "float", "long", "boolean", "short", "string", "typedRef" }[def[0]] + "_value";
        boolean ref = def[0] == Store.REF;
        if (def[1] == 1) {
            List<Object> items = new ArrayList<Object>();
            for (String v : values) {
                items.add(ref ? union("uid_value", "uid_value", bytes(v)) : def[0] == Store.STRING || def[0] == Store.DATE ? str(v)
                          : def[0] == Store.INT ? union("long_value", "long_value", Integer.valueOf(v)) : v);   // an int array's items are longValue_u
            }
            return union(100 + def[0], branch + "_array", items);
        }
        String v = values.isEmpty() ? null : values.get(0);
        Object value = ref ? union("uid_value", "uid_value", bytes(v)) : def[0] == Store.STRING || def[0] == Store.DATE ? str(v) : v;
        return union(def[0], branch, value);
    }

    /** A value set as text: on a number property (3 double, 4 float, 5 int, 7 short), refused in words when it is no
     *  number, as the server keeps a number. */
    private List<String> number(String uid, String prop, String value)
    {
        Store.Type t = store.typeOf(uid);
        int[] def = t == null ? null : store.props(t).get(prop);
        if (def != null && def[1] == 0 && (def[0] == Store.INT || def[0] == 7 ? !value.matches("[+-]?\\d+")
                : (def[0] == 3 || def[0] == 4) && !value.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?"))) {
            throw new IllegalArgumentException(store.displayName(t, prop) + " takes a number: \"" + value + "\" is none");
        }
        return Collections.singletonList(value);
    }

    /** The text values a propertyData_u carries: its branch's value, or each of its array's. */
    static List<String> fromData(Map<?, ?> data)
    {
        List<String> values = new ArrayList<String>();
        Object v = branch(data);
        for (Object x : v instanceof List ? (List<?>) v : Collections.singletonList(v)) {
            values.add(x instanceof Map ? text(branch((Map<?, ?>) x)) : (String) x);
        }
        return values;
    }

    /** The value of a union's set branch, or null. */
    private static Object branch(Map<?, ?> union)
    {
        for (Map.Entry<?, ?> e : union.entrySet()) {
            if (!e.getKey().equals("_d")) {
                return e.getValue();
            }
        }
        return null;
    }

    /** A type's paste relation: the one its type's or class's _default_relation preference names (what the user
     *  preferences set), else its first property listing references, "" when it has none. */
    private String pasteRelation(Store.Type t)
    {
        for (String c : t == null ? Collections.<String>emptyList() : store.classes(t)) {
            List<String> chosen = store.preferences.get(c + "_default_relation");
            if (chosen != null && !chosen.isEmpty()) return chosen.get(0);
        }
        List<String> relations = referenceLists(t);
        return relations.isEmpty() ? "" : relations.get(0);
    }

    /** A type's properties listing references, in the order the type holds them. */
    private List<String> referenceLists(Store.Type t)
    {
        List<String> relations = new ArrayList<String>();
        for (Map.Entry<String, int[]> e : t == null ? Collections.<String, int[]>emptyMap().entrySet() : store.props(t).entrySet()) {
            if (e.getValue()[0] == Store.REF && e.getValue()[1] == 1) relations.add(e.getKey());
        }
        return relations;
    }

    /** A stringValue_u holding the text. */
    private static Map<String, Object> str(String s)
    {
        return union("string_value", "string_value", bytes(s));
    }
}
