/*
 * Forwards project operations to the server through the inherited _invoke, and each method's
 * parameter order is the order sent. Results come back only through holders. Lookups return uids
 * in one holder and the matching type uids in a paired holder. Nothing is cached here, so each
 * call is independent.
 */
package com.velnerix.iman.kernel.icctstubs;

/**
 * Client proxy of the server interface ICCTProject: each operation travels through ObjectReference._invoke.
 */
public class ICCTProject extends ICCT
{
    public void create(byte[] name, byte[] id, stringValue_u desc, byte[][] componentUIDs, byte[] managerUid, byte[][] userUIDs, byteSeq_tHolder uid, byteSeq_tHolder type) throws ICCTException
    {
        _invoke("create", name, id, desc, componentUIDs, managerUid, userUIDs, uid, type);
    }

    /**
     * copy takes the same arguments as create, with the source projectUid added first.
     */
    public void copy(byte[] projectUid, byte[] name, byte[] id, stringValue_u desc, byte[][] componentUIDs, byte[] managerUid, byte[][] userUIDs, byteSeq_tHolder uid, byteSeq_tHolder type) throws ICCTException
    {
        _invoke("copy", projectUid, name, id, desc, componentUIDs, managerUid, userUIDs, uid, type);
    }

    public void find(byte[] name, uidValue_uHolder uid, uidValue_uHolder type) throws ICCTException
    {
        _invoke("find", name, uid, type);
    }

    /**
     * The inputs mix a union uid, a boolean flag and a union string, and the results fill two
     * uid-sequence holders.
     */
    public void findProjects(uidValue_u netUid, boolean active, stringValue_u netStr, uidSeqValue_uHolder projectsHolder, uidSeqValue_uHolder typesHolder) throws ICCTException
    {
        _invoke("findProjects", netUid, active, netStr, projectsHolder, typesHolder);
    }

    /**
     * assignToProjects and removeFromProjects pass a single options int. The BOM-line variants
     * pass two ints, rules and bomRules, in its place. All four report back through a
     * stringValueSeq_t holder.
     */
    public void assignToProjects(byte[][] projectUIDs, byte[][] componentUIDs, int options, stringValueSeq_tHolder response) throws ICCTException
    {
        _invoke("assignToProjects", projectUIDs, componentUIDs, options, response);
    }

    public void assignBOMLinesToProjects(byte[][] projectUIDs, byte[][] componentUIDs, int rules, int bomRules, stringValueSeq_tHolder response) throws ICCTException
    {
        _invoke("assignBOMLinesToProjects", projectUIDs, componentUIDs, rules, bomRules, response);
    }

    public void removeFromProjects(byte[][] projectUIDs, byte[][] componentUIDs, int options, stringValueSeq_tHolder response) throws ICCTException
    {
        _invoke("removeFromProjects", projectUIDs, componentUIDs, options, response);
    }

    public void removeBOMLinesFromProjects(byte[][] projectUIDs, byte[][] componentUIDs, int rules, int bomRules, stringValueSeq_tHolder response) throws ICCTException
    {
        _invoke("removeBOMLinesFromProjects", projectUIDs, componentUIDs, rules, bomRules, response);
    }

    /**
     * One call fills six holders: members, manager and authors, each with a parallel holder for
     * its types.
     */
    public void getTeam(byte[] projectUid, uidSeqValue_uHolder membersHolder, uidSeqValue_uHolder membersTypesHolder, uidValue_uHolder managerHolder, uidValue_uHolder managerTypeHolder, uidSeqValue_uHolder authorsHolder, uidSeqValue_uHolder authorsTypesHolder) throws ICCTException
    {
        _invoke("getTeam", projectUid, membersHolder, membersTypesHolder, managerHolder, managerTypeHolder, authorsHolder, authorsTypesHolder);
    }

    /**
     * modifyTeam takes the same three groups as input, but without any type arguments.
     */
    public void modifyTeam(byte[] projectUid, byte[][] memberUIDs, byte[] managerUid, byte[][] authorUIDs) throws ICCTException
    {
        _invoke("modifyTeam", projectUid, memberUIDs, managerUid, authorUIDs);
    }

    /**
     * getPropagationRules returns the rule through an IntHolder, whereas setPropagationRules takes
     * it as a plain int alongside the relation uids.
     */
    public void getPropagationRules(uidSeqValue_uHolder relHolder, uidSeqValue_uHolder refHolder, IntHolder ruleHolder) throws ICCTException
    {
        _invoke("getPropagationRules", relHolder, refHolder, ruleHolder);
    }

    public void setPropagationRules(byte[][] relationUIDs, int rule) throws ICCTException
    {
        _invoke("setPropagationRules", relationUIDs, rule);
    }

}
