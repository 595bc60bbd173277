package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

/**
 * This class holds a filter rule: name, description, scope, clauses and the
 * rule uid.
 */
public class FilterRule implements Comparable {

    private IMANSession session;

    private String name;

    private String description;

    private int scope;

    private String[] clauses;

    /**
     * Stays NULLUID until a tag or a uid is supplied.
     */
    private String ruleUid = IMANComponent.NULLUID;

    /**
	 * Creates an FilterRule that can be initilized.
	 */
    public FilterRule() {
    }

    /**
	 * Creates an FilterRule with the specified parameters.
	 * 
	 * @param session
	 *            The session.
	 * @param name
	 *            The name.
	 * @param description
	 *            The description.
	 * @param scope
	 *            The scope.
	 * @param clauses
	 *            The clauses.
	 * @param ruleTag
	 *            The rule tag.
	 */
    public FilterRule(IMANSession session, String name, String description, int scope, String[] clauses, int ruleTag) {
        if (Journal.assertActive()) {
            Journal.startMethod("FilterRule.FilterRule");
            Journal.parameterIn(session);
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterIn(ruleTag);
        }
        this.session = session;
        this.name = name;
        this.description = description;
        this.scope = scope;
        // The caller's array is stored as is, unlike setClauses, which copies it.
        this.clauses = clauses;
        // session must be assigned before this call because the conversion reads it. With a null
        // session or no stub, ruleUid ends up null.
        ruleUid = convertTagToUid(ruleTag);
        if (Journal.assertActive()) {
            Journal.returnValue("Created FilterRule", this);
            Journal.endMethod();
        }
    }

    /**
	 * Creates an FilterRule with the specified parameters.
	 * 
	 * @param session
	 *            The session.
	 * @param name
	 *            The name.
	 * @param description
	 *            The description.
	 * @param scope
	 *            The scope.
	 * @param clauses
	 *            The clauses.
	 * @param ruleUid
	 *            The rule uid.
	 */
    public FilterRule(IMANSession session, String name, String description, int scope, String[] clauses, String ruleUid) {
        if (Journal.assertActive()) {
            Journal.startMethod("FilterRule.FilterRule");
            Journal.parameterIn(session);
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterIn(ruleUid);
        }
        this.session = session;
        this.name = name;
        this.description = description;
        this.scope = scope;
        this.clauses = clauses;
        this.ruleUid = ruleUid;
        if (Journal.assertActive()) {
            Journal.returnValue("Created FilterRule", this);
            Journal.endMethod();
        }
    }

    // getter methods

    /**
	 * Retrieves the session of this filterrule object.
	 * 
	 * @return The session.
	 */
    public IMANSession getSession() {
        return session;
    }

    /**
	 * Retrieves the name of this FilterRule object.
	 * 
	 * @return The name.
	 */
    public String getName() {
        return name;
    }

    /**
	 * Retrieves the description of this FilterRule object.
	 * 
	 * @return The description.
	 */
    public String getDescription() {
        return description;
    }

    /**
	 * Retrieves the scope of this FilterRule object.
	 * 
	 * @return The scope.
	 */
    public int getScope() {
        return scope;
    }

    /**
	 * Retrieves the clauses of this filter rule object.
	 * 
	 * @return The clauses.
	 */
    public String[] getClauses() {
        // Returns the stored array itself, so changes a caller makes reach this rule.
        return clauses;
    }

    /**
	 * Retrieves the Tag of this FilterRule object.
	 * 
	 * @return The Tag, or -1 if it cannot be resolved.
	 */
    public int getRuleTag() {
        // The uid is converted through the session stub on every call. With no stub the result
        // stays -1, and any exception is logged and -1 returned.
        String[] inputUid = { getRuleUid() };
        tagSeqValue_uHolder tagSeq = new tagSeqValue_uHolder();
        int ruleTag = -1;
        try {
            ICCTSession sessStub = session.getSessionStub();
            if (sessStub != null) {
                sessStub.convertUidsToTags(SequenceHelper.toByteSequenceArray(inputUid, session.getServerEncodingName()),
                        tagSeq);
                int[] intArr = SequenceHelper.toTagArray(tagSeq);
                // Only the first tag is read, matching the single uid sent.
                ruleTag = intArr[0];
            }
        } catch (Exception ex) {
            Journal.printStackTrace(ex);
        }
        return ruleTag;
    }

    /**
	 * Retrieves the Uid of this FilterRule object.
	 * 
	 * @return The Uid.
	 */
    public String getRuleUid() {
        return ruleUid;
    }

    // setter methods

    /**
	 * Sets the session of this FilterRule object.
	 * 
	 * @param session
	 *            The session.
	 */
    public void setSession(IMANSession session) {
        this.session = session;
    }

    /**
	 * Sets the name of this FilterRule object.
	 * 
	 * @param name
	 *            The name.
	 */
    public void setName(String name) {
        this.name = name;
    }

    /**
	 * Sets the description of this FilterRule object.
	 * 
	 * @param description
	 *            The description.
	 */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
	 * Sets the scope of this FilterRule object.
	 * 
	 * @param scope
	 *            The scope.
	 */
    public void setScope(int scope) {
        this.scope = scope;
    }

    /**
	 * Sets the clauses of this filterrule object.
	 * 
	 * @param clauses
	 *            The clauses.
	 */
    public void setClauses(String[] clauses) {
        // Cleared first so that null or empty input leaves clauses null rather than keeping the
        // old array. Non-empty input is copied element by element.
        this.clauses = null;
        if (clauses == null || clauses.length == 0) {
            return;
        } else {
            this.clauses = new String[clauses.length];
            for (int ii = 0; ii < clauses.length; ii++) {
                this.clauses[ii] = clauses[ii];
            }
        }
    }

    /**
	 * Sets the rule tag of this FilterRule object.
	 * 
	 * @param newRuleTag
	 *            The rule tag.
	 */
    public void setRuleTag(int newRuleTag) {
        // Goes through setRuleUid, so a tag that cannot be converted sets the uid to null.
        String ruleUid = convertTagToUid(newRuleTag);
        setRuleUid(ruleUid);
    }

    /**
	 * Sets the rule uid of this FilterRule object.
	 * 
	 * @param ruleUid
	 *            The rule uid.
	 */
    public void setRuleUid(String ruleUid) {
        this.ruleUid = ruleUid;
    }

    /**
	 * Returns a string representation of this filterrule.
	 * 
	 * @return Always "FilterRule".
	 */
    public String toString() {
        return "FilterRule";
    }

    /**
	 * Compares this filter rule object to another object. Any FilterRule is
	 * considered equal; any other object is considered greater.
	 * 
	 * @return 0 if the object is a FilterRule, otherwise 1.
	 */
    public int compareTo(Object obj) {
        int val = 0;
        // A null argument fails instanceof and gives 1 rather than throwing.
        if (!(obj instanceof FilterRule)) {
            val = 1;
        }
        return val;
    }

    /**
     * Returns null when the session has no stub or the conversion fails. Failures are logged, not
     * thrown.
     */
    private String convertTagToUid(int ruleTag) {
        int[] tags = new int[1];
        tags[0] = ruleTag;
        String uid = null;
        uidSeqValue_uHolder uidSeq = new uidSeqValue_uHolder();
        try {
            ICCTSession sessStub = session.getSessionStub();
            if (sessStub == null) {
                return null;
            }
            sessStub.convertTagsToUids(tags, uidSeq);
            String[] stringArr = SequenceHelper.toUidArray(uidSeq.value, session.getServerEncodingName());
            uid = stringArr[0];
        } catch (Exception ex) {
            Journal.printStackTrace(ex);
        }
        return uid;
    }
}
