package standin.server;

// Part of the server stand-in (see ServerStandIn): the audit log of the shared commands' audit
// dialog. When the Store creates or changes an object that an audit definition covers (its type or
// a type above it, for the event __Create, __Item_Rev_Create or __Modify), it writes a record: an
// object of the type __ViewAuditLog_ holding the object's id, name and revision id, the event, the
// user, the object and the values of the properties the definition audits. The saved query
// __ViewAuditLog finds the records by those entries and by creation dates; getAuditInfo gives an
// object's records as text, one a line. A workflow task's change of state (started, completed,
// skipped, suspended) writes a record too, naming the task and its process: a process's records are
// those of its tasks.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;
import static standin.server.Wire.union;

import java.util.*;

final class CommandCallsAudit
{
    /** The type of the records, and the query over them, as the audit dialog names them. */
    static final String RECORD = "__ViewAuditLog_", QUERY = "__ViewAuditLog";

    private CommandCallsAudit()
    {
    }

    static void seed(Store store)
    {
        store.preference("IMAN_audit_manager", "ON");        // the View menu offers the audit manager's menu
        store.type("ExternalObject", "POM_application_object");
        store.factories.put("ExternalObject", "POM_application_object");    // the client has no type class of its own for it
        store.type(RECORD, "ExternalObject", "object_id:8", "object_name:8", "object_rev:8", "event_type_name:8", "user_id:8",
                   "object_tag:9", "event_type_tag:9", "job_tag:9");
        store.factories.put(RECORD, "POM_application_object");
        for (String e : new String[] { "__Create", "__Modify" }) {
            store.create("ImanEventType", "eventtype_id", e, "object_name", e);
            store.texts.put("k_et_" + e, e.equals("__Create") ? "Created" : "Modified");   // the name the dialogs show
        }
        store.create("ImanQuery", "query_name", QUERY, "query_class", RECORD, "query_flag", "0", "query_desc", "Audit log records",
                     "clauses", new ArrayList<String>(Arrays.asList("ObjectId=object_id", "ObjectName=object_name", "JobName=object_name",
                         "ObjectRev=object_rev", "EventTypeName=event_type_name", "UserId=user_id", "CreatedBefore=creation_date<",
                         "CreatedAfter=creation_date>")));
    }

    /** Writes the records of a creation (or a change) of the object, one for each audit definition covering it. */
    static void log(Store store, String uid, boolean created)
    {
        Store.Obj o = store.objects.get(uid);
        if (o == null || o.type.equals(RECORD) || !store.types.containsKey(RECORD)) {
            return;
        }
        List<String> classes = store.classes(store.types.get(o.type));
        List<String> events = created ? Arrays.asList("__Create", "__Item_Rev_Create") : Collections.singletonList("__Modify");
        for (Store.Obj d : new ArrayList<Store.Obj>(store.objects.values())) {
            Store.Type audited = d.type.equals("AuditDefinition") ? store.type(String.valueOf(d.props.get("defined_object_type"))) : null;
            String event = audited == null ? null : String.valueOf(d.props.get("event_type"));
            String eventId = event == null ? null : store.display(event, "eventtype_id");
            if (audited == null || !classes.contains(audited.name) || !events.contains(eventId)
                || eventId.equals("__Item_Rev_Create") && !classes.contains("ItemRevision")) {
                continue;
            }
            List<String> item = store.values(uid, "items_tag");
            String record = store.create(RECORD, "object_id", store.display(item.isEmpty() ? uid : item.get(0), "item_id"),
                                         "object_name", store.display(uid, "object_name"), "object_rev", store.display(uid, "item_revision_id"),
                                         "event_type_name", eventId, "user_id", store.actor == null ? "" : store.display(store.actor, "user_id"),
                                         "object_tag", uid, "event_type_tag", event);
            Store.Obj r = store.objects.get(record);
            List<String> clauses = store.values(store.find("ImanQuery", "query_name", QUERY), "clauses");
            for (String property : store.values(d.uid, "audit_properties")) {
                r.props.put(property, store.display(uid, property));
                if (!clauses.contains(property + "=" + property)) {       // the dialog's advanced entries are the audited properties
                    clauses.add(property + "=" + property);
                    store.objects.get(store.find("ImanQuery", "query_name", QUERY)).props.put("clauses", clauses);
                }
            }
        }
    }

    /** The workflow's record of a task's new state. */
    static void workflow(Store store, String task, String state)
    {
        if (store.types.containsKey(RECORD)) {
            store.create(RECORD, "object_id", "", "object_name", store.display(task, "object_name"), "object_rev", "", "event_type_name", state,
                         "user_id", store.actor == null ? "" : store.display(store.actor, "user_id"), "object_tag", task,
                         "job_tag", store.objects.get(task).props.get("parent_process"));
        }
    }

    /** Any component's getAuditInfo: its records as lines of event and user, with the date first when asked. */
    static Object call(Store store, String op, Object[] p, Map<Integer, Object> out, Object unknown)
    {
        if (!op.equals("getAuditInfo")) {
            return unknown;
        }
        StringBuilder info = new StringBuilder();
        for (Store.Obj r : store.objects.values()) {
            if (r.type.equals(RECORD) && (text(p[0]).equals(r.props.get("object_tag")) || text(p[0]).equals(r.props.get("job_tag")))) {
                info.append(Boolean.parseBoolean(String.valueOf(p[1])) ? r.props.get("creation_date") + " " : "")
                    .append(r.props.get("event_type_name")).append(' ').append(r.props.get("user_id"))
                    .append(r.props.get("job_tag") == null ? "" : " " + r.props.get("object_name")).append('\n');
            }
        }
        out.put(2, union("string_value", "string_value", bytes(info.toString())));
        return null;
    }
}
