package standin.server;

// Part of the server stand-in (see ServerStandIn): the calls of the administration and workflow
// applications (organization, workflow processes and tasks, process template locks, saved queries,
// access rules, types), answered from the Store. Seeds the types these applications ask for, the group member of the
// seeded user and one process template.

import static standin.server.Wire.bytes;
import static standin.server.Wire.bytesList;
import static standin.server.Wire.text;
import static standin.server.Wire.texts;
import static standin.server.Wire.union;

import java.util.*;

final class AdminCalls
{
    private final Store store;
    private final Services services;
    /** What the workflow actions changed beside the object the client acted on: uid, then the properties changed (all of an inbox). */
    final Map<String, String> updated = new LinkedHashMap<String, String>();
    /** What a delete took with it (a process's tasks, the process): the session's deleted components. */
    final Set<String> deleted = new LinkedHashSet<String>();

    AdminCalls(Store store, Services services)
    {
        this.store = store;
        this.services = services;
    }

    /** The types and objects the administration and workflow applications start from. */
    static void seed(Store store)
    {
        type(store, "Person", "POM_object", "user_name:8", "data_source:5", "PA1:8:32", "PA2:8:32", "PA3:8:32", "PA4:8:32", "PA5:8:32",
             "PA6:8:32", "PA7:8:32", "PA8:8:32", "PA9:8:32", "PA10:8:32");
        type(store, "GroupMember", "POM_object", "the_group:9", "the_user:9", "the_role:9", "ga:6", "user_name:8", "status:6", "default_role:6",
             "membership_data_source:5");
        Store.Type user = store.types.get("User"), group = store.types.get("Group"), role = store.types.get("Role");
        user.props.put("userinbox", new int[] { Store.REF, 0, 0 });
        user.props.put("mailbox", new int[] { Store.REF, 0, 0 });
        user.props.put("person", new int[] { Store.REF, 0, 0 });
        user.props.put("os_username", new int[] { Store.STRING, 0, 0 });
        user.props.put("status", new int[] { Store.INT, 0, 0 });
        user.props.put("volume", new int[] { Store.REF, 0, 0 });
        user.props.put("last_login_time", new int[] { Store.DATE, 0, 0 });
        // where the organization panels read an object came from (none set: made here)
        user.props.put("user_data_source", new int[] { Store.INT, 0, 0 });
        group.props.put("group_data_source", new int[] { Store.INT, 0, 0 });
        role.props.put("data_source", new int[] { Store.INT, 0, 0 });
        group.props.put("description", new int[] { Store.STRING, 0, 0 });
        group.props.put("privilege", new int[] { Store.LOGICAL, 0, 0 });
        store.objects.get(store.find("Group", "name", "dba")).props.put("privilege", "1");     // the database administrators' group is privileged
        group.props.put("security", new int[] { Store.STRING, 0, 0 });
        group.props.put("parent", new int[] { Store.REF, 0, 0 });
        group.props.put("list_of_role", new int[] { Store.REF, 1, 0 });
        group.props.put("volume", new int[] { Store.REF, 0, 0 });
        role.props.put("description", new int[] { Store.STRING, 0, 0 });
        // workflow: a template's tasks, a job's root task, a task's targets and state
        type(store, "EPMTaskTemplate", "WorkspaceObject", "template_name:8", "subtask_template:9:a", "root_task_template:9",
               "template_classification:5", "template_stage:5", "task_type:8",
             "location1:8", "start_node_location:8", "complete_node_location:8", "show_in_process_stage_list:6", "the_task_duration:8:a",
             "predecessors:9:a", "complete_predecessors:9:a",           // the designer's flow lines: a task starts once its predecessors end
             "parent_task_template1:9", "action_handlers:9:a");     // the action handlers it holds, of any action
        type(store, "EPMJob", "WorkspaceObject", "root_task:9", "process_template:9");
        type(store, "EPMTask", "WorkspaceObject", "task_definition:9", "parent_task:9", "root_task:9", "parent_process:9", "child_tasks:9:a",
               "root_target_attachments:9:a", "state:5", "task_state:8", "responsible_party:9", "job_name:8", "task_type:8",
               "comments:8", "secure_task:6", "has_surrogate:6", "active_surrogate:9", "late_flag:6", "due_date:2", "viewed_by_me:6",
               "the_task_duration:8:a", "done:6");
        type(store, "EPMDoTask", "EPMTask");
        // a condition task holds its result (0 false, 1 true, 2 unset); its template type is the one a task's properties pick
        type(store, "EPMConditionTask", "EPMTask", "condition_result:5");
        type(store, "EPMConditionTaskTemplate", "EPMTaskTemplate");
        type(store, "EPMDoTaskTemplate", "EPMTaskTemplate");    // a do task's template, as the assignment panel lists it
        // a user's inbox folder holds its task inbox, which lists the tasks the user is to perform
        type(store, "User_Inbox", "Folder");
        type(store, "TaskInBox", "POM_application_object", "object_name:8", "object_type:8", "owner:9", "new_tasks_flag:6", "tasks_to_perform:9:a");
        store.texts.put("TaskInBox.new_tasks_flag", "New tasks");
        store.texts.put("TaskInBox.tasks_to_perform", "Tasks to perform");
        type(store, "EPMAssignmentList", "WorkspaceObject");
        type(store, "Signoff", "POM_application_object", "group_member:9", "decision:5");
        type(store, "ResourcePool", "POM_application_object", "group:9", "role:9");
        type(store, "EPMHandler", "POM_application_object", "handler_name:8", "handler_arguments:8:a", "parent_taskdefinition:9");
        // a rule of a template's action holds its rule handlers, the quorum of them that must pass
        type(store, "EPMBusinessRule", "POM_application_object", "object_name:8", "quorum:5", "rule_handlers:9:a", "parent_taskdefinition:9");
        type(store, "EPMBRHandler", "POM_application_object", "handler_name:8", "handler_arguments:8:a", "parent_rule:9");
        type(store, "AM_ACL", "POM_application_object", "acl_name:8");
        type(store, "AM_tree", "POM_application_object", "rule_name:8", "rule_argument:8", "acl:9", "children:9:a");
        type(store, "ImanVolume", "Volume");
        type(store, "ImanPFF", "POM_application_object", "pff_name:8");
        type(store, "Tool", "WorkspaceObject", "input_formats:8:a", "output_formats:8:a");     // the formats a tool reads and writes
        type(store, "Form", "WorkspaceObject");
        type(store, "ListOfValues", "POM_application_object", "lov_name:8");
        type(store, "NameRule", "POM_application_object", "rule_name:8");
        type(store, "NameField", "POM_application_object");
        type(store, "IdContextRule", "POM_application_object");
        type(store, "IdContext", "POM_application_object");
        type(store, "EngineeringChange", "WorkspaceObject");
        type(store, "StorageMedia", "ImanType", "media_name:8");                 // a kind of type: the Types tree files a new one under its class
        type(store, "MediaTOC", "POM_application_object");
        type(store, "TC_Project", "POM_application_object", "project_id:8", "project_name:8");
        type(store, "AuditDefinition", "POM_application_object", "object_type_name:8");
        type(store, "DatasetType", "ImanType");
        type(store, "POM_imc", "POM_object", "name:8");
        type(store, "ImanRelation", "POM_application_object");
        type(store, "StatusType", "ReleaseStatus");             // the class of the status types, as the client's components read it, under the Types tree's category
        type(store, "TaskType", "StatusType", "tasktype_name:8");
        // the validation data types, and the dataset type, named reference and file pattern an external rule of one takes
        type(store, "ValidationData", "WorkspaceObject");
        store.preference("TC_VALIDATION_FILE_TYPES", "Text Text rules.xml");
        type(store, "ImanActionHandler", "POM_application_object", "handler_name:8");
        type(store, "AM_privileges", "POM_application_object", "priv_name:8");
        type(store, "ImanEvent", "POM_application_object", "event_type:9", "target:9", "event_initiator:9", "objectstr_of_target:8");
        type(store, "ImanAction", "POM_application_object", "execution_time:2", "subscription:9", "eventtype_id:8", "event_initiator:9",
             "objectstr_of_target:8");
        for (String[] f : new String[][] { { "EPMTaskTemplate", "TaskTemplate" }, { "EPMTask", "Task" }, { "EPMJob", "Process" },
                                           { "EPMAssignmentList", "AssignmentList" }, { "AM_ACL", "ACL" }, { "AM_tree", "AMTree" },
                                           { "ImanVolume", "Volume" }, { "ImanPFF", "Pff" }, { "TC_Project", "Project" },
                                           { "EPMHandler", "ActionHandler" }, { "EPMBusinessRule", "Rule" }, { "EPMBRHandler", "RuleHandler" }, { "EPMDoTask", "Task" }, { "EPMConditionTask", "Task" }, { "EPMConditionTaskTemplate", "TaskTemplate" }, { "EPMDoTaskTemplate", "TaskTemplate" }, { "User_Inbox", "Folder" },
                                           { "TaskInBox", "POM_application_object" }, { "MediaTOC", "POM_application_object" },
                                           { "DatasetType", "ImanType" }, { "TaskType", "StatusType" }, { "POM_imc", "Site" },
                                           { "ImanActionHandler", "SubscriptionActionHandler" }, { "ImanEvent", "Event" },
                                           { "ImanAction", "POM_application_object" }, { "AM_privileges", "Privilege" } }) {
            store.factories.putIfAbsent(f[0], f[1]);
        }
        store.preferences.put("WSOM_find_set_search_limit", new ArrayList<String>(Collections.singletonList("30")));
        // who may give a task another responsible party: the one it is with and the task's owner
        store.preferences.put("EPM_valid_roles_to_assign_responsible_party", new ArrayList<String>(Arrays.asList("responsible_party", "task_owner")));
        String infodba = store.find("User", "user_id", "infodba");
        Map<String, Object> u = store.objects.get(infodba).props;
        String dba = (String) u.get("default_group"), dbaRole = (String) u.get("role");
        u.computeIfAbsent("person", k -> store.create("Person", "user_name", "infodba"));
        u.put("status", "0");                               // active, as the organization application makes its users
        inbox(store, infodba);
        store.objects.get(dba).props.put("list_of_role", new ArrayList<String>(Collections.singletonList(dbaRole)));
        String member = null;
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals("GroupMember") && infodba.equals(o.props.get("the_user")) && dba.equals(o.props.get("the_group"))) {
                member = o.uid;
            }
        }
        if (member == null) {
            member = store.create("GroupMember", "the_group", dba, "the_user", infodba, "the_role", dbaRole, "ga", "true", "user_name", "infodba");
        }
        store.objects.get(member).props.put("status", "false");
        store.objects.get(member).props.put("default_role", "true");
        // the project administrators' group and role, which the project application asks the user to hold
        String pa = store.create("Group", "name", "Project Administration", "full_name", "Project Administration");
        String paRole = store.create("Role", "role_name", "Project Administrator");
        store.objects.get(pa).props.put("list_of_role", new ArrayList<String>(Collections.singletonList(paRole)));
        store.create("GroupMember", "the_group", pa, "the_user", infodba, "the_role", paRole, "ga", "false", "user_name", "infodba",
                 "status", "false", "default_role", "false");
        // the privileges access rules grant or deny
        for (String priv : new String[] { "READ", "WRITE", "DELETE", "CHANGE", "COPY", "CHANGE_OWNER", "PROMOTE", "DEMOTE" }) {
            store.create("AM_privileges", "priv_name", priv);
        }
        // one process template with one task below its root
        String task = store.create("EPMDoTaskTemplate", "object_name", "Review", "template_name", "Review", "template_classification", "1",
                               "template_stage", "2", "task_type", "EPMDoTask", "subtask_template", new ArrayList<String>());
        String root = store.create("EPMTaskTemplate", "object_name", "Simple Review", "template_name", "Simple Review", "template_classification", "0",
                               "template_stage", "2", "task_type", "EPMTask", "subtask_template", new ArrayList<String>(Collections.singletonList(task)));
        store.objects.get(task).props.put("root_task_template", root);
        store.objects.get(task).props.put("parent_task_template1", root);
        store.objects.get(root).props.put("root_task_template", root);
        // where the designer draws them: the task between the root's start and complete nodes; the task's own not yet placed
        for (String[] at : new String[][] { { task, "location1", "200, 100" }, { root, "location1", "0, 0" },
                                            { task, "start_node_location", "-1, -1" }, { task, "complete_node_location", "-1, -1" },
                                            { root, "start_node_location", "50, 100" }, { root, "complete_node_location", "400, 100" } }) {
            store.objects.get(at[0]).props.put(at[1], at[2]);
        }
    }

    /** Declares a type unless another part of the stand-in already has; then only adds the properties it lacks. */
    private static void type(Store store, String name, String parent, String... props)
    {
        Store.Type known = store.types.get(name);
        store.type(name, parent, props);
        if (known != null) {
            Store.Type added = store.types.put(name, known);
            for (Map.Entry<String, int[]> p : added.props.entrySet()) {
                known.props.putIfAbsent(p.getKey(), p.getValue());
            }
        }
    }

    /** Gives the user its inbox folder holding its task inbox, and its mailbox, where envelopes sent to it arrive. */
    static void inbox(Store store, String user)
    {
        store.objects.get(user).props.put("mailbox", store.create("Folder", "object_name", "Mailbox", "contents", new ArrayList<String>(), "owning_user", user));
        String tasks = store.create("TaskInBox", "object_name", store.name(user) + " (" + store.name(user) + ")", "owner", user, "owning_user", user,
                                "new_tasks_flag", "false", "tasks_to_perform", new ArrayList<String>());
        store.objects.get(user).props.put("userinbox", store.create("User_Inbox", "object_name", store.name(user) + " inbox", "owning_user", user,
                                                            "contents", new ArrayList<String>(Collections.singletonList(tasks))));
    }

    /** A template's lock: taken by this user unless another user holds it, released when this user holds it. */
    private void lock(String template, boolean take) throws Services.Fault
    {
        Store.Obj o = store.objects.get(template);
        String holder = o == null ? null : (String) o.props.get("locked_by");
        if (holder != null && !holder.equals(services.user)) {
            if (take) {
                throw new Services.Fault(9013, "The process template " + store.name(template) + " is locked by " + store.name(holder) + ".");
            }
        } else if (o != null && take) {
            o.props.put("locked_by", services.user);
        } else if (o != null) {
            o.props.remove("locked_by");
        }
    }

    /** Answers one proxy call, or Services.UNKNOWN when it is none of these applications'. */
    Object call(String iface, String op, Object[] p, Map<Integer, Object> out) throws Services.Fault
    {
        if (iface.equals("ICCTPerson") && op.matches("setPA(10|[1-9])")) {   // a person's address, phone and mail attributes
            store.set(text(p[0]), op.substring(3), Collections.singletonList(text(str(p[1]))));
            return null;
        }
        switch (iface + "." + op) {
            // ------------------------------------------------------------ organization
            case "ICCTGroupMember.getGroupMemberAndIconIdList":
            case "ICCTGroupMember.getGroupMemberNames": {
                // the group by its full name, as the organization tree and the wizards send it
                String g = store.find("Group", "full_name", text(str(p[0]))), r = store.find("Role", "role_name", text(str(p[1])));
                // the members' user names and, beside them, their user ids (the client shows and parses "name (id)")
                List<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
                for (Store.Obj o : objects("GroupMember")) {
                    if ((g == null || g.equals(o.props.get("the_group"))) && (r == null || r.equals(o.props.get("the_role")))) {
                        names.add(store.display((String) o.props.get("the_user"), "user_name"));
                        ids.add(store.name((String) o.props.get("the_user")));
                    }
                }
                out.put(2, seq(bytesList(names)));
                out.put(3, seq(bytesList(ids)));
                out.put(4, seq(icons(ids.size())));
                return null;
            }
            case "ICCTGroupMember.create": {
                String member = store.create("GroupMember", "the_group", text(p[0]), "the_user", text(p[1]), "the_role", uid(p[2]),
                                             "ga", String.valueOf(p[3]), "user_name", store.name(text(p[1])), "status", "false",
                                             "default_role", "false");
                ref(out, 4, member);
                return null;
            }
            case "ICCTGroup.getRootGroupAndIconIdList":
            case "ICCTGroup.getGroupAndIconIdList":
            case "ICCTGroup.getGroupNames": {                      // all groups' names (the client sorts them)
                List<String> names = new ArrayList<String>();
                for (Store.Obj o : objects("Group")) {
                    if (!op.startsWith("getRoot") || o.props.get("parent") == null) {
                        names.add((String) o.props.get("name"));
                    }
                }
                out.put(0, seq(bytesList(names)));
                out.put(1, seq(icons(names.size())));
                return null;
            }
            case "ICCTGroup.getChildGroupAndIconIdList":
            case "ICCTGroup.getRoleAndIconIdListForGroup":
            case "ICCTGroup.getRoleNames": {                       // by the group's full name, as the tree and the wizards send it
                String g = store.find("Group", "full_name", text(p[0]));
                List<String> names = new ArrayList<String>();
                if (op.startsWith("getRole")) {
                    for (String r : g == null ? Collections.<String>emptyList() : store.values(g, "list_of_role")) {
                        names.add(store.name(r));
                    }
                } else {
                    for (Store.Obj o : objects("Group")) {
                        if (g != null && g.equals(o.props.get("parent"))) {
                            names.add((String) o.props.get("name"));
                        }
                    }
                }
                out.put(1, seq(bytesList(names)));
                out.put(2, seq(icons(names.size())));
                return null;
            }
            case "ICCTGroup.getRoles":
                ProjectSchemaCalls.uidSeqs(store, out, 1, store.values(text(p[0]), "list_of_role"));
                return null;
            case "ICCTGroup.getDefaultRole": {                    // the group's first role (as a new user's role), none without roles
                List<String> roles = store.values(text(p[0]), "list_of_role");
                ref(out, 1, roles.isEmpty() ? "" : roles.get(0));
                return null;
            }
            case "ICCTGroup.getFullName":
                out.put(1, bytes(store.display(text(p[0]), "full_name")));
                return null;
            case "ICCTGroup.create": {
                String name = text(p[0]);
                if (store.find("Group", "name", name) != null) {
                    throw new Services.Fault(9001, "The group " + name + " already exists.");
                }
                String parent = uid(p[4]), vol = text(str(p[3]));  // the default volume by its name, as setGroupDefaultVolume takes it
                String g = store.create("Group", "name", name, "full_name", parent == null ? name : name + "." + store.display(parent, "full_name"),
                                        "description", text(str(p[1])), "privilege", String.valueOf(p[2]), "security", text(str(p[5])),
                                        "parent", parent, "volume", vol == null ? null : store.find("ImanVolume", "volume_name", vol), "list_of_role", new ArrayList<String>());
                ref(out, 6, g);
                return null;
            }
            case "ICCTGroup.setGroupName": {                      // the group panel's modify: one field a call
                String g = text(p[0]), name = text(p[1]), taken = store.find("Group", "name", name);
                if (taken != null && !taken.equals(g)) {
                    throw new Services.Fault(9001, "The group " + name + " already exists.");
                }
                String parent = (String) store.objects.get(g).props.get("parent");
                store.set(g, "name", Collections.singletonList(name));
                store.set(g, "full_name", Collections.singletonList(parent == null ? name : name + "." + store.display(parent, "full_name")));
                return null;
            }
            case "ICCTGroup.setGroupDesc":
                store.set(text(p[0]), "description", Collections.singletonList(text(str(p[1]))));
                return null;
            case "ICCTGroup.setGroupPrivilege":
                store.set(text(p[0]), "privilege", Collections.singletonList(String.valueOf(p[1])));
                return null;
            case "ICCTGroup.setGroupDefaultVolume": {             // by the volume's name, none when unset
                String name = text(str(p[1])), volume = name == null ? null : store.find("ImanVolume", "volume_name", name);
                if (name != null && volume == null) {
                    throw new Services.Fault(9005, "No volume " + name + ".");
                }
                store.set(text(p[0]), "volume", volume == null ? Collections.<String>emptyList() : Collections.singletonList(volume));
                return null;
            }
            case "ICCTGroup.removeParent":                        // the groups leave their parent and stand at the root
                for (String g : texts(p[0])) {
                    store.objects.get(g).props.remove("parent");
                    store.set(g, "full_name", Collections.singletonList(store.display(g, "name")));
                }
                return null;
            case "ICCTGroup.addChildGroups":                      // the groups stand under the parent (the group wizard's last step)
                for (String g : texts(p[0])) {
                    store.objects.get(g).props.put("parent", text(p[1]));
                    store.set(g, "full_name", Collections.singletonList(store.display(g, "name") + "." + store.display(text(p[1]), "full_name")));
                }
                return null;
            case "ICCTGroup.find":
            case "ICCTRole.find":
            case "ICCTUser.find":
            case "ICCTPerson.find": {
                String[] key = { "Group", "name", "Role", "role_name", "User", "user_id", "Person", "user_name" };
                int k = Arrays.asList(key).indexOf(iface.substring(4));
                String name = text(p[0]);
                // a group by its full dotted name, with or without the "." the organization tree adds ("sub.top."), as the
                // tree and the user setting's group (shown by its full name) ask, else by its name
                String n = k == 0 && name.endsWith(".") ? name.substring(0, name.length() - 1) : name;
                String found = k == 0 ? store.find("Group", "full_name", n) : null;
                found = found != null ? found : store.find(key[k], key[k + 1], n);
                if (found == null) {                        // the callers take a thrown find as "not found"
                    throw new Services.Fault(9004, "No " + key[k].toLowerCase() + " " + name + ".");
                }
                out.put(1, union("uid_value", "uid_value", bytes(found)));
                out.put(2, union("uid_value", "uid_value", bytes(store.typeUidOf(found))));
                return null;
            }
            case "ICCTGroup.addRole":
            case "ICCTGroup.addRoles": {
                boolean one = op.equals("addRole");
                String g = text(p[one ? 0 : 1]);
                List<String> add = one ? Collections.singletonList(text(p[1])) : texts(p[0]);
                List<String> roles = store.values(g, "list_of_role");
                for (String r : add) {
                    if (!roles.contains(r)) {
                        roles.add(r);
                    }
                }
                store.set(g, "list_of_role", roles);
                return null;
            }
            case "ICCTGroup.removeRole": {                        // the role panel's remove: a role no member holds in the group
                String g = text(p[0]), r = text(p[1]);
                for (Store.Obj o : objects("GroupMember")) {
                    if (g.equals(o.props.get("the_group")) && r.equals(o.props.get("the_role"))) {
                        throw new Services.Fault(9006, "The role " + store.name(r) + " has members in the group " + store.name(g) + ".");
                    }
                }
                List<String> roles = store.values(g, "list_of_role");
                roles.remove(r);
                store.set(g, "list_of_role", roles);
                return null;
            }
            case "ICCTRole.create":
            case "ICCTPerson.create": {
                boolean isRole = iface.equals("ICCTRole");
                String name = text(p[0]);
                if (store.find(isRole ? "Role" : "Person", isRole ? "role_name" : "user_name", name) != null) {
                    throw new Services.Fault(9002, "The " + (isRole ? "role " : "person ") + name + " already exists.");
                }
                ref(out, 1, store.create(isRole ? "Role" : "Person", isRole ? "role_name" : "user_name", name));
                return null;
            }
            case "ICCTRole.setRoleDesc":
                store.set(text(p[0]), "description", Collections.singletonList(text(str(p[1]))));
                return null;
            case "ICCTRole.setRoleName":
                store.set(text(p[0]), "role_name", Collections.singletonList(text(p[1])));
                return null;
            case "ICCTRole.getRoleAndIconIdList":
            case "ICCTRole.getRoleNames":
            case "ICCTPerson.getPersonAndIconIdList": {
                boolean isRole = iface.equals("ICCTRole");
                List<String> names = new ArrayList<String>();
                for (Store.Obj o : objects(isRole ? "Role" : "Person")) {
                    names.add((String) o.props.get(isRole ? "role_name" : "user_name"));
                }
                out.put(0, seq(bytesList(names)));
                out.put(1, seq(icons(names.size())));
                return null;
            }
            case "ICCTUser.create": {
                String id = text(p[0]);
                if (store.find("User", "user_id", id) != null) {
                    throw new Services.Fault(9003, "The user ID " + id + " already exists.");
                }
                String g = text(p[4]), r = uid(p[5]);
                if (r == null) {
                    List<String> roles = store.values(g, "list_of_role");
                    r = roles.isEmpty() ? null : roles.get(0);
                }
                List<String> homeContents = new ArrayList<String>();
                String home = store.create("Folder", "object_name", "Home", "contents", homeContents);
                String person = store.find("Person", "user_name", text(p[1]));
                String u = store.create("User", "user_id", id, "user_name", text(p[1]), "os_username", text(p[3]), "default_group", g,
                                        "role", r, "home_folder", home, "person", person, "status", "0",
                                        "volume", uid(p[6]) != null ? uid(p[6]) : store.find("ImanVolume", "object_type", "ImanVolume"));
                store.objects.get(home).props.put("owning_user", u);
                store.objects.get(home).props.put("owning_group", g);
                // the user's Newstuff folder stands in the Home folder, as infodba's (Store)
                String newstuff = store.create("Folder", "object_name", "Newstuff", "contents", new ArrayList<String>(), "owning_user", u, "owning_group", g);
                store.objects.get(u).props.put("newstuff_folder", newstuff);
                homeContents.add(newstuff);
                store.passwords.put(id, text(p[2]));
                inbox(store, u);
                store.create("GroupMember", "the_group", g, "the_user", u, "the_role", r, "ga", "false", "user_name", id,
                             "status", "false", "default_role", "true");
                ref(out, 7, u);
                return null;
            }
            case "ICCTUser.setOSUserName":                       // the user panel's modify: one field a call
            case "ICCTUser.setUserID": {
                String id = text(p[1]);
                String taken = op.equals("setUserID") ? store.find("User", "user_id", id) : null;
                if (taken != null && !taken.equals(text(p[0]))) {
                    throw new Services.Fault(9003, "The user ID " + id + " already exists.");
                }
                store.set(text(p[0]), op.equals("setUserID") ? "user_id" : "os_username", Collections.singletonList(id));
                return null;
            }
            case "ICCTUser.setDefaultVolume":                    // the volume chosen, none when cleared
                store.set(text(p[0]), "volume", uid(p[1]) == null ? Collections.<String>emptyList() : Collections.singletonList(uid(p[1])));
                return null;
            case "ICCTUser.setDefaultGroup":
                store.set(text(p[0]), "default_group", Collections.singletonList(text(p[1])));
                return null;
            case "ICCTUser.setPerson":                           // the user's name is his person's
                store.set(text(p[0]), "person", Collections.singletonList(text(p[1])));
                store.set(text(p[0]), "user_name", Collections.singletonList(store.display(text(p[1]), "user_name")));
                return null;
            case "ICCTUser.initializeUser": {                    // the user panel's modify with a password set or cleared: every field
                String id = text(p[1]), was = store.display(text(p[0]), "user_id");
                String taken = store.find("User", "user_id", id);
                if (taken != null && !taken.equals(text(p[0]))) {
                    throw new Services.Fault(9003, "The user ID " + id + " already exists.");
                }
                store.passwords.remove(was);
                store.passwords.put(id, text(p[4]));
                store.set(text(p[0]), "user_id", Collections.singletonList(id));
                store.set(text(p[0]), "user_name", Collections.singletonList(text(p[2])));
                store.set(text(p[0]), "os_username", Collections.singletonList(text(p[3])));
                store.set(text(p[0]), "default_group", Collections.singletonList(text(p[5])));
                if (uid(p[6]) != null) {
                    store.set(text(p[0]), "volume", Collections.singletonList(uid(p[6])));
                }
                return null;
            }
            case "ICCTUser.deleteUser": {                        // with its memberships; what it owns goes to the new owner, if one is given
                String u = text(p[0]), owner = uid(p[1]), group = uid(p[2]);
                for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                    if (o.type.equals("GroupMember") && u.equals(o.props.get("the_user"))) {
                        store.delete(o.uid);
                    } else if (owner != null && u.equals(o.props.get("owning_user"))) {
                        o.props.put("owning_user", owner);
                        o.props.put("owning_group", group);
                    }
                }
                store.passwords.remove(store.display(u, "user_id"));
                store.delete(u);
                return null;
            }
            case "ICCTUser.activateUser":                        // status 0 active, 1 inactive
            case "ICCTUser.deactivateUser":
                store.set(text(p[0]), "status", Collections.singletonList(op.startsWith("activate") ? "0" : "1"));
                return null;
            case "ICCTGroupMember.askMemberStatus":               // true: the member is inactive
            case "ICCTGroupMember.isDefaultRole":
                out.put(1, Boolean.parseBoolean(store.display(text(p[0]), op.startsWith("ask") ? "status" : "default_role")));
                return null;
            case "ICCTGroupMember.hasReleaseObject": {          // the member's user owns, in its group, an object with a status
                Map<String, Object> m = store.objects.get(text(p[0])).props;
                boolean released = false;
                for (Store.Obj o : store.objects.values()) {
                    released |= m.get("the_user").equals(o.props.get("owning_user")) && m.get("the_group").equals(o.props.get("owning_group"))
                                && !store.values(o.uid, "release_status_list").isEmpty();
                }
                out.put(1, released);
                return null;
            }
            case "ICCTGroupMember.setMemberStatus":
            case "ICCTGroupMember.setPrivilege":
                store.set(text(p[0]), op.equals("setPrivilege") ? "ga" : "status", Collections.singletonList(String.valueOf(p[1])));
                return null;
            case "ICCTSession.getClientsConnected":               // the one client of the stand-in's session
                out.put(0, 1);
                return null;
            case "ICCTSession.isNXManagerRunning":                // no CAD manager runs beside the stand-in
                out.put(0, false);
                return null;
            case "ICCTSession.isUserSystemMember": {              // a member of the dba group
                boolean member = false;
                for (Store.Obj o : objects("GroupMember")) {
                    member |= o.props.get("the_user").equals(services.user) && "dba".equals(store.name((String) o.props.get("the_group")));
                }
                out.put(0, member);
                return null;
            }
            case "ICCTAuditDefinition.getAuditableTypes": {       // the workspace object types
                List<String> uids = new ArrayList<String>();
                for (String t : below("WorkspaceObject", false)) {
                    uids.add(store.types.get(t).uid);
                }
                out.put(0, seq(bytesList(uids)));
                return null;
            }
            case "ICCTAccessControlService.getAccessorTypes":      // a rule grants to users, groups or roles
                out.put(0, seq(bytesList(Arrays.asList("User", "Group", "Role"))));
                return null;
            case "ICCTAccessControlService.getPrivilegeNames": {
                List<String> names = new ArrayList<String>();
                for (String u : texts(p[0])) {
                    names.add(store.display(u, "priv_name"));
                }
                out.put(1, bytesList(names));
                return null;
            }
            // ------------------------------------------------------------ types
            case "ICCTTypeService.getTypes": {
                List<String> uids = new ArrayList<String>();
                for (String t : below(text(p[0]), false)) {
                    uids.add(store.types.get(t).uid);
                }
                out.put(1, seq(bytesList(uids)));
                out.put(2, seq(bytesList(Collections.nCopies(uids.size(), store.types.get("ImanType").uid))));
                return null;
            }
            case "ICCTTypeService.createType": {
                // a subtype of a known type, made by its parent's factory
                String name = text(p[0]);
                Store.Type parent = store.types.get(text(p[1]));
                // the type of a class of its own name that was made without one (the alias type wizard's new class)
                boolean ofClass = parent != null && name.equals(parent.name) && !store.factories.containsKey(name);
                if (store.types.containsKey(name) && !ofClass) {
                    throw new Services.Fault(9020, "The type " + name + " already exists.");
                }
                if (parent == null) {
                    throw new Services.Fault(9021, "No type " + text(p[1]) + ".");
                }
                if (ofClass) {
                    parent = store.types.get(parent.parent);
                } else {
                    store.type(name, parent.name);
                }
                store.factories.put(name, store.factory(parent));
                if (store.classes(parent).contains("Item")) {
                    // an item type's master forms, as the seeded item types have them (CmeCalls)
                    for (String form : new String[] { name + " Master", name + " Revision Master" }) {
                        store.type(form, "Form");
                        store.factories.put(form, "Form");
                    }
                }
                out.put(2, bytes(store.types.get(name).uid));
                out.put(3, bytes(store.types.get("ImanType").uid));
                return null;
            }
            case "ICCTTypeService.removeType":
            case "ICCTImanRelation.removeType":                   // the relation and form type panels' deletes ask
            case "ICCTForm.removeType": {                         // the type ImanRelation or Form
                // a type no other type is below and no object is of
                Store.Type type = store.type(text(p[0]));
                if (type == null) {
                    throw new Services.Fault(9021, "No type " + text(p[0]) + ".");
                }
                for (Store.Type t : store.types.values()) {
                    if (type.name.equals(t.parent)) {
                        throw new Services.Fault(9023, "The type " + type.name + " has the subtype " + t.name + ".");
                    }
                }
                for (Store.Obj o : store.objects.values()) {
                    if (o.type.equals(type.name)) {
                        throw new Services.Fault(9023, "The type " + type.name + " is in use.");
                    }
                }
                store.types.remove(type.name);
                store.factories.remove(type.name);
                store.formClasses.remove(type.name);
                return null;
            }
            case "ICCTForm.createType": {                         // a form type whose fields are its definition class's attributes
                String name = text(p[0]), definition = text(str(p[2]));
                if (store.types.containsKey(name)) {
                    throw new Services.Fault(9020, "The type " + name + " already exists.");
                }
                store.type(name, "Form");
                store.factories.put(name, "Form");
                if (definition != null && store.types.containsKey(definition)) {
                    store.types.get(name).props.putAll(store.types.get(definition).props);
                    store.formClasses.put(name, definition);
                }
                out.put(3, bytes(store.types.get(name).uid));
                out.put(4, bytes(store.types.get("ImanType").uid));
                return null;
            }
            case "ICCTForm.setFormDefinitionInfo": {              // Modify: the form type's fields become its definition class's attributes
                Store.Type type = store.type(text(p[0]));
                String definition = text(str(p[2]));
                if (type == null) {
                    throw new Services.Fault(9021, "No type " + text(p[0]) + ".");
                }
                if (definition != null && !definition.equals(type.name) && store.types.containsKey(definition)) {
                    type.props.putAll(store.types.get(definition).props);
                    store.formClasses.put(type.name, definition);
                }
                return null;
            }
            case "ICCTStatusType.create": {                       // a status type: a TaskType object by its name
                String name = text(p[0]);
                if (store.find("TaskType", "tasktype_name", name) != null) {
                    throw new Services.Fault(9022, "The status type " + name + " already exists.");
                }
                ref(out, 1, store.create("TaskType", "tasktype_name", name));
                return null;
            }
            // ------------------------------------------------------------ workflow
            case "ICCTTaskTemplate.extentTemplates": {
                List<String> found = new ArrayList<String>();
                List<Object> stages = new ArrayList<Object>();
                for (Store.Obj o : objects("EPMTaskTemplate")) {   // its callers ask for process (0) or task (1) templates, or all (2)
                    if (o.uid.equals(o.props.get("root_task_template"))
                        && (String.valueOf(p[0]).equals("2") || String.valueOf(p[0]).equals(o.props.get("template_classification")))) {
                        found.add(o.uid);
                        stages.add(union("long_value", "long_value", Integer.valueOf((String) o.props.get("template_stage"))));
                    }
                }
                out.put(1, stages);
                ProjectSchemaCalls.uidSeqs(store, out, 2, found);
                return null;
            }
            case "ICCTTaskTemplate.extentTaskTemplates": {         // the root templates of the stage asked for (its callers ask for 2, the available ones)
                List<String> found = new ArrayList<String>();
                for (Store.Obj o : objects("EPMTaskTemplate")) {
                    if (o.uid.equals(o.props.get("root_task_template")) && String.valueOf(p[0]).equals(o.props.get("template_stage"))) {
                        found.add(o.uid);
                    }
                }
                ProjectSchemaCalls.uidSeqs(store, out, 2, found);
                return null;
            }
            case "ICCTTaskTemplate.extentModifiableTemplates": {   // the root templates still under construction
                List<String> found = new ArrayList<String>();
                for (Store.Obj o : objects("EPMTaskTemplate")) {
                    if (o.uid.equals(o.props.get("root_task_template")) && "1".equals(o.props.get("template_stage"))) {
                        found.add(o.uid);
                    }
                }
                ProjectSchemaCalls.uidSeqs(store, out, 0, found);
                return null;
            }
            case "ICCTProcess.create": {
                String template = text(p[2]);
                if (!store.objects.containsKey(template)) {
                    throw new Services.Fault(9010, "No process template " + template + ".");
                }
                String job = store.create("EPMJob", "object_name", text(p[0]), "object_desc", text(p[1]), "process_template", template,
                                          "owning_user", services.user, "owning_group", services.group);
                String root = task(template, job, null, text(p[0]));
                store.set(root, "root_target_attachments", texts(p[4]));
                store.objects.get(job).props.put("root_task", root);
                state(root, 4);
                for (String first : ready(store.values(root, "child_tasks"))) {
                    start(first);
                }
                ref(out, 5, job);
                return null;
            }
            case "ICCTProcess.removeAndDestroy":                    // a process deleted goes with its tasks, which leave every inbox
                for (String job : texts(p[2])) {
                    for (Store.Obj o : new ArrayList<Store.Obj>(store.objects.values())) {
                        if (job.equals(o.props.get("parent_process"))) {
                            store.delete(o.uid);
                            deleted.add(o.uid);
                        }
                    }
                    store.delete(job);
                    deleted.add(job);
                }
                return null;
            case "ICCTProcess.lockProcessTemplate":                 // a process's template, locked to this user as the designer's
            case "ICCTProcess.unlockProcessTemplate":
                lock((String) store.objects.get(text(p[0])).props.get("process_template"), op.equals("lockProcessTemplate"));
                if (op.equals("lockProcessTemplate")) {
                    ref(out, 1, (String) store.objects.get(text(p[0])).props.get("process_template"));
                }
                return null;
            case "ICCTProcess.saveProcessTemplate":                 // its edits are the template's own already
                return null;
            case "ICCTTaskTemplate.modifyTemplate":                 // taken for editing: locked to this user first
                lock(text(p[0]), true);
                return AuditArchiveCalls.call(store, services.user, iface, op, p, out);
            case "ICCTTaskTemplate.refresh":                        // 1 locks the template, 0 unlocks it
                lock(text(p[0]), "1".equals(String.valueOf(p[1])));
                return null;
            case "ICCTTaskTemplate.unlockTemplates":
                for (String t : texts(((Map<?, ?>) p[0]).get("seqValue"))) {
                    lock(t, false);
                }
                return null;
            case "ICCTTaskTemplate.getHandler": {                   // the template's rule (0) or action (1) handler of that name for an action
                String found = "";
                for (Store.Obj o : objects("1".equals(String.valueOf(p[1])) ? "EPMHandler" : "EPMBRHandler")) {
                    Object rule = o.props.get("parent_rule");
                    Object owner = rule == null ? o.props.get("parent_taskdefinition") : store.objects.get(rule).props.get("parent_taskdefinition");
                    if (text(p[0]).equals(owner) && String.valueOf(p[2]).equals(o.props.get("task_action")) && text(p[3]).equals(o.props.get("handler_name"))) {
                        found = o.uid;
                    }
                }
                out.put(4, bytes(found));
                out.put(5, bytes(found.isEmpty() ? "" : store.typeUidOf(found)));
                return null;
            }
            case "ICCTTaskTemplate.getRules":                       // the rules, or action handlers, the template holds for an action
            case "ICCTTaskTemplate.getActionHandlers": {
                List<String> found = new ArrayList<String>();
                for (Store.Obj o : objects(op.equals("getRules") ? "EPMBusinessRule" : "EPMHandler")) {
                    if (text(p[0]).equals(o.props.get("parent_taskdefinition")) && String.valueOf(p[1]).equals(o.props.get("task_action"))) {
                        found.add(o.uid);
                    }
                }
                out.put(2, bytesList(found));
                out.put(3, bytesList(typeUids(found)));
                return null;
            }
            case "ICCTTaskTemplate.getRegisteredHandlerNames": {    // 0 the rule handlers, 1 the action handlers
                List<Object> names = new ArrayList<Object>();
                for (String n : "1".equals(String.valueOf(p[0])) ? ACTION_HANDLERS : RULE_HANDLERS) {
                    names.add(union("string_value", "string_value", bytes(n)));
                }
                out.put(1, names);
                return null;
            }
            case "ICCTRule.create":                                 // a rule of a template's action with its first rule handler
            case "ICCTActionHandler.create": {                      // an action handler of a template's action
                String template = text(p[0]), rule = null;
                if (!store.objects.containsKey(template)) {
                    throw new Services.Fault(9014, "No task template " + template + ".");
                }
                if (iface.equals("ICCTRule")) {
                    rule = store.create("EPMBusinessRule", "object_name", text(p[2]), "quorum", "1", "parent_taskdefinition", template,
                                        "task_action", String.valueOf(p[1]));
                    out.put(4, bytes(rule));
                }
                String handler = store.create(rule == null ? "EPMHandler" : "EPMBRHandler", "handler_name", text(p[2]), "object_name", text(p[2]),
                                              "handler_arguments", new ArrayList<String>(texts(p[3])), "task_action", String.valueOf(p[1]),
                                              rule == null ? "parent_taskdefinition" : "parent_rule", rule == null ? template : rule);
                if (rule != null) {
                    store.set(rule, "rule_handlers", new ArrayList<String>(Collections.singletonList(handler)));
                } else {
                    List<String> handlers = store.values(template, "action_handlers");
                    handlers.add(handler);
                    store.set(template, "action_handlers", handlers);
                    updated.put(template, "action_handlers");       // the task attributes read it again: a create-status shows the status box
                }
                ref(out, rule == null ? 4 : 5, handler);
                return null;
            }
            case "ICCTTaskTemplate.removeActionHandler": {       // the handlers panel's delete: off its template's action handlers
                String template = text(p[0]), handler = text(p[2]);
                List<String> handlers = store.values(template, "action_handlers");
                handlers.remove(handler);
                store.set(template, "action_handlers", handlers);
                updated.put(template, "action_handlers");
                store.delete(handler);
                deleted.add(handler);
                return null;
            }
            case "ICCTRuleHandler.create": {                       // a rule handler added to a rule, the rule's quorum as handed
                String rule = text(p[0]);
                if (!store.objects.containsKey(rule)) {
                    throw new Services.Fault(9014, "No rule " + rule + ".");
                }
                String handler = store.create("EPMBRHandler", "handler_name", text(p[2]), "object_name", text(p[2]),
                                              "handler_arguments", new ArrayList<String>(texts(p[3])),
                                              "task_action", store.objects.get(rule).props.get("task_action"), "parent_rule", rule);
                List<String> handlers = store.values(rule, "rule_handlers");
                handlers.add(handler);
                store.set(rule, "rule_handlers", handlers);
                store.objects.get(rule).props.put("quorum", String.valueOf(p[1]));
                updated.put(rule, "rule_handlers,quorum");
                ref(out, 4, handler);
                return null;
            }
            case "ICCTTaskTemplate.removeRuleHandler": {           // the handlers panel's delete of one of a rule's handlers
                String rule = text(p[1]), handler = text(p[2]);
                List<String> handlers = store.values(rule, "rule_handlers");
                handlers.remove(handler);
                store.set(rule, "rule_handlers", handlers);
                updated.put(rule, "rule_handlers");
                store.delete(handler);
                deleted.add(handler);
                return null;
            }
            case "ICCTTaskTemplate.removeRule":                     // a rule goes with its rule handlers
                for (String u : store.values(text(p[1]), "rule_handlers")) {
                    store.delete(u);
                    deleted.add(u);
                }
                store.delete(text(p[1]));
                deleted.add(text(p[1]));
                return null;
            case "ICCTRule.getRuleHandlers": {
                List<String> handlers = store.values(text(p[0]), "rule_handlers");
                out.put(1, bytesList(handlers));
                out.put(2, bytesList(typeUids(handlers)));
                return null;
            }
            case "ICCTTask.getAttachments": {
                // targets (type 1) are the process's, held by its root task; no other attachments are kept
                String root = (String) store.objects.get(text(p[0])).props.get("root_task");
                List<String> found = "1".equals(String.valueOf(p[2])) ? store.values(root, "root_target_attachments") : new ArrayList<String>();
                List<String> types = new ArrayList<String>();
                for (String u : found) {
                    types.add(store.typeUidOf(u));
                }
                out.put(3, bytesList(found));
                out.put(4, bytesList(types));
                return null;
            }
            case "ICCTTask.isPrivilegedUser": {                  // the user the task is with, or its owner
                Map<String, Object> t = store.objects.get(uid(p[0])).props;
                String who = uid(p[1]);
                out.put(2, who != null && (who.equals(t.get("responsible_party")) || who.equals(t.get("owning_user"))));
                return null;
            }
            case "ICCTProcess.assignAllTasks": {                 // an assignment list applied: a task goes to the member it gives to perform (0)
                for (Object given : (List<?>) p[1]) {
                    Map<?, ?> g = (Map<?, ?>) given;
                    List<?> members = g.get("resourceMembers") == null ? Collections.emptyList() : (List<?>) g.get("resourceMembers");
                    List<?> actions = (List<?>) ((Map<?, ?>) g.get("resourceActions")).get("seqValue");
                    for (int i = 0; i < members.size(); i++) {
                        Object user = store.objects.get(uid(members.get(i))).props.get("the_user");
                        String party = user != null ? (String) user : uid(members.get(i)), inbox = store.find("TaskInBox", "owner", party);
                        for (Store.Obj t : new ArrayList<Store.Obj>(store.objects.values())) {
                            if ("0".equals(String.valueOf(actions.get(i))) && text(p[0]).equals(t.props.get("parent_process"))
                                && text(g.get("taskTemplate")).equals(t.props.get("task_definition"))) {
                                withdraw(t.uid);
                                t.props.put("responsible_party", party);
                                if (inbox != null && state(t.uid) == 4) {
                                    List<String> tasks = store.values(inbox, "tasks_to_perform");
                                    tasks.add(t.uid);
                                    store.set(inbox, "tasks_to_perform", tasks);
                                }
                            }
                        }
                    }
                }
                return null;
            }
            case "ICCTTask.insertRelated": {                     // another responsible party: a started task moves to its inbox
                if (!"responsible_party".equals(text(p[1]))) {
                    return Services.UNKNOWN;
                }
                String task = text(p[0]), party = texts(p[2]).get(0), inbox = store.find("TaskInBox", "owner", party);
                withdraw(task);
                store.set(task, "responsible_party", Collections.singletonList(party));
                if (inbox != null && state(task) == 4) {
                    List<String> tasks = store.values(inbox, "tasks_to_perform");
                    tasks.add(task);
                    store.set(inbox, "tasks_to_perform", tasks);
                }
                CaeCalls.related(store, Collections.singletonList(party), out, 4);
                return null;
            }
            case "ICCTTask.setStandIn":                          // the user stands in on the task (its active surrogate), and on its subtasks when recursive
            case "ICCTTask.releaseStandIn": {
                boolean set = op.equals("setStandIn");
                List<String> tasks = new ArrayList<String>(Collections.singletonList(text(p[0])));
                for (int i = 0; i < tasks.size() && "true".equals(String.valueOf(p[set ? 2 : 1])); i++) {
                    tasks.addAll(store.values(tasks.get(i), "child_tasks"));
                }
                for (String task : tasks) {
                    Map<String, Object> t = store.objects.get(task).props;
                    if (set) {
                        t.put("active_surrogate", text(p[1]));
                    } else {
                        t.remove("active_surrogate");
                    }
                    t.put("has_surrogate", String.valueOf(set));
                    updated.put(task, "active_surrogate,has_surrogate");
                }
                ProjectSchemaCalls.uidSeqs(store, out, set ? 3 : 2, tasks);
                return null;
            }
            case "ICCTTask.performAction":
            case "ICCTTask.performSecureAction":
                perform(text(p[0]), Integer.parseInt(String.valueOf(p[1])), text(p[2]));
                return null;
            default:
                return Services.UNKNOWN;
        }
    }

    /** A task made from its template, and its subtasks from the template's, all pending; the root task takes the process's name. */
    private String task(String template, String job, String parent, String jobName)
    {
        Map<String, Object> t = store.objects.get(template).props;
        String type = String.valueOf(t.get("task_type")).replaceAll("Template$", "");   // a template type names its tasks' type
        type = store.types.containsKey(type) ? type : "EPMTask";
        String task = store.create(type, "object_name", parent == null ? jobName : t.get("object_name"), "task_definition", template, "parent_process", job,
                                   "parent_task", parent, "job_name", jobName, "task_type", type, "child_tasks", new ArrayList<String>(), "secure_task", "false",
                                   "has_surrogate", "false", "late_flag", "false", "viewed_by_me", "false",
                                   "owning_user", services.user, "owning_group", services.group);
        store.objects.get(task).props.put("root_task", parent == null ? task : store.objects.get(parent).props.get("root_task"));
        state(task, 2);
        List<String> children = new ArrayList<String>();
        for (String sub : store.values(template, "subtask_template")) {
            children.add(task(sub, job, task, jobName));
        }
        store.set(task, "child_tasks", children);
        return task;
    }

    private static final Map<Integer, String> STATES = new HashMap<Integer, String>();
    static {
        STATES.put(2, "Pending");
        STATES.put(4, "Started");
        STATES.put(8, "Completed");
        STATES.put(16, "Skipped");
        STATES.put(128, "Suspended");
    }

    private void state(String task, int state)
    {
        store.objects.get(task).props.put("state", String.valueOf(state));
        store.objects.get(task).props.put("task_state", STATES.get(state));
        String job = (String) store.objects.get(task).props.get("parent_process");
        for (String o : Arrays.asList(task, job)) {                 // the task and its process were modified then
            if (store.objects.containsKey(o)) {
                store.objects.get(o).props.put("last_mod_date", Store.now());
                updated.put(o, o.equals(task) ? "state,task_state,last_mod_date" : "last_mod_date");
            }
        }
        if (state != 2) {                                           // the workflow audit records each change of state
            CommandCallsAudit.workflow(store, task, STATES.get(state));
        }
    }

    /** An object's tasks to perform: the tasks in an inbox whose process holds the object as a target. */
    static List<String> tasksOn(Store store, String uid)
    {
        List<String> found = new ArrayList<String>();
        for (Store.Obj box : store.objects.values()) {
            for (String t : box.type.equals("TaskInBox") ? store.values(box.uid, "tasks_to_perform") : Collections.<String>emptyList()) {
                if (store.values(String.valueOf(store.objects.get(t).props.get("root_task")), "root_target_attachments").contains(uid)) {
                    found.add(t);
                }
            }
        }
        return found;
    }

    private int state(String task)
    {
        return Integer.parseInt((String) store.objects.get(task).props.get("state"));
    }

    /** Starts a task: it goes to the session user, into the inbox of tasks to perform. */
    private void start(String task)
    {
        state(task, 4);
        store.objects.get(task).props.put("responsible_party", services.user);
        String inbox = store.find("TaskInBox", "owner", services.user);
        if (inbox != null) {
            List<String> tasks = store.values(inbox, "tasks_to_perform");
            tasks.add(task);
            store.set(inbox, "tasks_to_perform", tasks);
            updated.put(inbox, "_update_all_");
        }
    }

    /** Takes a task off the inbox of the user it went to. */
    private void withdraw(String task)
    {
        String inbox = store.find("TaskInBox", "owner", (String) store.objects.get(task).props.get("responsible_party"));
        if (inbox != null) {
            List<String> tasks = store.values(inbox, "tasks_to_perform");
            tasks.remove(task);
            store.set(inbox, "tasks_to_perform", tasks);
            updated.put(inbox, "_update_all_");
        }
    }

    /** The task's actions: start, complete (the siblings waiting for it start, the parent completes after the last), suspend, resume, undo. */
    private void perform(String task, int action, String comments) throws Services.Fault
    {
        if (!store.objects.containsKey(task)) {
            throw new Services.Fault(9011, "No task " + task + ".");
        }
        int state = state(task);
        String parent = (String) store.objects.get(task).props.get("parent_task");
        List<String> siblings = parent == null ? Collections.<String>emptyList() : store.values(parent, "child_tasks");
        if (action != 100) {
            store.objects.get(task).props.put("comments", comments);
        }
        switch (action) {
            case 100:                                               // perform: the user opens the task
                store.objects.get(task).props.put("viewed_by_me", "true");
                return;
            case 2:                                                 // start
                if (state != 2) {
                    throw new Services.Fault(33024, "The task " + store.name(task) + " is not pending.");
                }
                start(task);
                return;
            case 4:                                                 // complete
            case 5:                                                 // skip: a started task ends skipped, the next starts
                if (state != 4) {
                    throw new Services.Fault(33024, "The task " + store.name(task) + " is not started.");
                }
                if (action == 4) {
                    release(task);
                }
                state(task, action == 4 ? 8 : 16);
                withdraw(task);
                for (String next : ready(siblings)) {
                    start(next);
                }
                if (parent != null && ended(siblings)) {
                    state(parent, 8);
                }
                return;
            case 6:                                                 // suspend
                if (state != 4) {
                    throw new Services.Fault(33024, "The task " + store.name(task) + " is not started.");
                }
                state(task, 128);
                return;
            case 7:                                                 // resume
                if (state != 128) {
                    throw new Services.Fault(33024, "The task " + store.name(task) + " is not suspended.");
                }
                state(task, 4);
                return;
            case 8:                                                 // undo: a completed task starts again
                if (state != 8) {
                    throw new Services.Fault(33024, "The task " + store.name(task) + " is not completed.");
                }
                for (String next : siblings) {                     // the tasks it started go back to pending
                    if (state(next) == 4 && store.values(definition(next), "predecessors").contains(definition(task))) {
                        withdraw(next);
                        state(next, 2);
                    }
                }
                if (parent != null) {
                    state(parent, 4);
                }
                start(task);
                return;
            default:
                throw new Services.Fault(9012, "The action " + action + " is not available for " + store.name(task) + ".");
        }
    }

    /**
     * A completed task's create-status handlers: the process's targets each take a new status of the status type its
     * argument names, as the Express status manager gives one; an empty argument names none.
     */
    private void release(String task) throws Services.Fault
    {
        List<String> names = new ArrayList<String>();
        for (String h : store.values(definition(task), "action_handlers")) {
            List<String> args = store.values(h, "handler_arguments");
            String name = args.isEmpty() ? "" : args.get(0);
            if ("create-status".equals(store.display(h, "handler_name")) && !name.isEmpty()) {
                if (store.find("TaskType", "tasktype_name", name) == null) {
                    throw new Services.Fault(9015, "The task " + store.name(task) + " can't be completed: its create-status handler names the status type "
                                                   + name + ", which does not exist.");
                }
                names.add(name);
            }
        }
        for (String name : names) {
            for (String target : store.values((String) store.objects.get(task).props.get("root_task"), "root_target_attachments")) {
                List<String> statuses = store.values(target, "release_status_list");
                statuses.add(store.create("ReleaseStatus", "name", name, "object_name", name, "date_released", Store.now()));
                store.set(target, "release_status_list", statuses);
                updated.put(target, "release_status_list,last_mod_date");
            }
        }
    }

    /** The pending tasks among siblings whose templates' predecessors have all ended: at first those that have none. */
    private List<String> ready(List<String> siblings)
    {
        List<String> ready = new ArrayList<String>();
        for (String task : siblings) {
            List<String> before = new ArrayList<String>();
            for (String other : siblings) {
                if (store.values(definition(task), "predecessors").contains(definition(other))) {
                    before.add(other);
                }
            }
            if (state(task) == 2 && ended(before)) {
                ready.add(task);
            }
        }
        return ready;
    }

    /** Whether each of the tasks is completed or skipped. */
    private boolean ended(List<String> tasks)
    {
        for (String task : tasks) {
            if (state(task) != 8 && state(task) != 16) {
                return false;
            }
        }
        return true;
    }

    private String definition(String task)
    {
        return (String) store.objects.get(task).props.get("task_definition");
    }

    /** The handlers the designer offers: those the client's code names. */
    private static final List<String> RULE_HANDLERS = Arrays.asList("check-condition", "EPM-hold");
    private static final List<String> ACTION_HANDLERS = Arrays.asList("EPM-create-form", "EPM-display-form", "EPM-set-rule-based-protection",
                                                                      "create-status");

    private List<String> typeUids(List<String> uids)
    {
        List<String> types = new ArrayList<String>();
        for (String u : uids) {
            types.add(store.typeUidOf(u));
        }
        return types;
    }

    /** The names of the type and the types below it; without the type itself when exclusive. */
    private List<String> below(String name, boolean exclusive)
    {
        List<String> list = new ArrayList<String>();
        for (Store.Type t : store.types.values()) {
            if (store.classes(t).contains(name) && !(exclusive && t.name.equals(name))) {
                list.add(t.name);
            }
        }
        return list;
    }

    private List<Store.Obj> objects(String type)
    {
        List<Store.Obj> list = new ArrayList<Store.Obj>();
        for (Store.Obj o : store.objects.values()) {
            if (o.type.equals(type)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The uid a uidValue_u carries, or null when its branch is unset. */
    static String uid(Object union)
    {
        String s = Wire.uidOf(union);
        return s == null || s.isEmpty() ? null : s;
    }

    /** The text a stringValue_u carries (base64, as it travels), or null. */
    private static Object str(Object union)
    {
        return union instanceof Map ? ((Map<?, ?>) union).get("string_value") : null;
    }

    private static Map<String, Object> seq(List<Object> values)
    {
        return union("seqValue", "seqValue", values);
    }

    private static List<Object> icons(int n)
    {
        return new ArrayList<Object>(Collections.nCopies(n, (Object) Integer.valueOf(0)));
    }

    /** An object's uid at position i and its type's uid at i + 1, as byte sequences. */
    private void ref(Map<Integer, Object> out, int i, String uid)
    {
        out.put(i, bytes(uid));
        out.put(i + 1, bytes(store.typeUidOf(uid)));
    }

}
