package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

/** 
 * This class provides an object for holding a Teamcenter Action Rule.
 */
public class ActionRule implements Comparable
{
    private IMANSession session;
    private String name;
    private String description;
    private int scope;
    private int location;
    private String func;
    /**
     * Starts as NULLUID. The tag constructor and setRuleTag can replace it with null when
     * tag-to-uid conversion fails or no session stub exists.
     */
    private String ruleUid = IMANComponent.NULLUID;

    /** default constructor */
    public ActionRule()
    {
    }

    /**
     * Creates an instance of ActionRule.
     * @param session       the session to which this action rule belongs
     * @param name          the name for this action rule
     * @param description   a description for this action rule
     * @param scope         the scope for this action rule
     * @param location      the location for this action rule
     * @param func          the func for this action rule
     * @param ruleTag       the tag of the Action Rule, converted to its uid
     */
    public ActionRule(IMANSession session, String name, String description, int scope, int location, String func, int ruleTag)
    {
        // Journal calls run only while journaling is active, and startMethod and endMethod bracket
        // the construction.
        if (Journal.assertActive())
        {
            Journal.startMethod("ActionRule.ActionRule");
            Journal.parameterIn(session);
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterIn(location);
            Journal.parameterIn(func);
            Journal.parameterIn(ruleTag);
        }

        this.session = session;
        this.name = name;
        this.description = description;
        this.scope = scope;
        this.location = location;
        this.func = func;
        // session must be assigned before this call, because the tag is converted through that
        // session's stub. With no stub, a null session or any error, ruleUid becomes null.
        this.ruleUid = this.convertTagToUid(ruleTag);

        if(Journal.assertActive())
        {
            Journal.returnValue("Created ActionRule", this);
            Journal.endMethod();
        }
    }

    /**
     * Creates an instance of ActionRule.
     * @param session       the session to which this action rule belongs
     * @param name          the name for this action rule
     * @param description   a description for this action rule
     * @param scope         the scope for this action rule
     * @param location      the location for this action rule
     * @param func          the func for this action rule
     * @param ruleUid       the uid of the Action Rule
     */
    public ActionRule(IMANSession session, String name, String description, int scope, int location, String func, String ruleUid)
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("ActionRule.ActionRule");
            Journal.parameterIn(session);
            Journal.parameterIn(name);
            Journal.parameterIn(description);
            Journal.parameterIn(scope);
            Journal.parameterIn(location);
            Journal.parameterIn(func);
            Journal.parameterIn(ruleUid);
        }

        this.session = session;
        this.name = name;
        this.description = description;
        this.scope = scope;
        this.location = location;
        this.func = func;
        this.ruleUid = ruleUid;

        if(Journal.assertActive())
        {
            Journal.returnValue("Created ActionRule", this);
            Journal.endMethod();
        }
    }

    /** 
     * Returns the session this ActionRule belongs to.
     * @return the session this ActionRule belongs to
     */
    public IMANSession getSession()
    {
        return this.session;
    }

    /** 
     * Returns the name of this ActionRule.
     * @return the name of this ActionRule
     */
    public String getName()
    {
        return this.name;
    }

    /** 
     * Returns the description of this ActionRule.
     * @return the description of this ActionRule
     */
    public String getDescription()
    {
        return this.description;
    }

    /** 
     * Returns the scope of this ActionRule.
     * @return the scope of this ActionRule
     */
    public int getScope()
    {
        return this.scope;
    }

    /** 
     * Returns the location of this ActionRule.
     * @return the location of this ActionRule
     */
    public int getLocation()
    {
        return this.location;
    }

    /** 
     * Returns the func of this ActionRule.
     * @return the func of this ActionRule
     */
    public String getFunc()
    {
        return this.func;
    }

    /** 
     * Returns the ruleTag of this ActionRule.
     * @return the ruleTag of this ActionRule
     */
    public int getRuleTag()
    {
        // The tag is not stored, so each call converts the uid back through the session stub. It
        // returns -1 when there is no stub, the session is null, or the conversion throws.
        int ruleTag = -1;

        String[] ruleUidArray = new String[1];
        ruleUidArray[0] = this.getRuleUid();

        tagSeqValue_uHolder tags = new tagSeqValue_uHolder();

        try
        {
            ICCTSession stub = this.session.getSessionStub();
            if (stub != null)
            {
                // The uid is turned into bytes with the server's encoding name before conversion.
                stub.convertUidsToTags(
                        SequenceHelper.toByteSequenceArray(ruleUidArray, session.getServerEncodingName()),
                        tags);
                int[] objectTags = SequenceHelper.toTagArray(tags);
                ruleTag = objectTags[0];
            }
        }
        catch (Exception e)
        {
            Journal.printStackTrace(e);
        }

        return ruleTag;
    }

    /** 
     * Returns the ruleUid of this ActionRule.
     * @return the ruleUid of this ActionRule
     */
    public String getRuleUid()
    {
        return this.ruleUid;
    }

    /** 
     * Sets the session this ActionRule belongs to.
     * @param session
     */
    public void setSession(IMANSession session)
    {
        this.session = session;
    }

    /** 
     * Sets the name of this ActionRule.
     * @param name the name to set on this ActionRule
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /** 
     * Sets the description of this ActionRule.
     * @param description the description to set on this ActionRule
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /** 
     * Sets the scope of this ActionRule.
     * @param scope the scope to set on this ActionRule
     */
    public void setScope(int scope)
    {
        this.scope = scope;
    }

    /** 
     * Sets the location of this ActionRule.
     * @param location the location to set on this ActionRule
     */
    public void setLocation(int location)
    {
        this.location = location;
    }

    /** 
     * Sets the func of this ActionRule.
     * @param func the func to set on this ActionRule
     */
    public void setFunc(String func)
    {
        this.func = func;
    }

    /** 
     * Sets the ruleTag of this ActionRule.
     * @param ruleTag the ruleTag to set on this ActionRule
     */
    public void setRuleTag(int ruleTag)
    {
        this.setRuleUid(this.convertTagToUid(ruleTag));
    }

    /** 
     * Sets the ruleUid of this ActionRule.
     * @param ruleUid the ruleUid to set on this ActionRule
     */
    public void setRuleUid(String ruleUid)
    {
        this.ruleUid = ruleUid;
    }

    public String toString()
    {
        // Returns a fixed text, not the rule name.
        return "ActionRule";
    }

    public int compareTo(Object obj)
    {
        // Any two ActionRules compare as equal, so sorting keeps no order among them. A null or
        // non-ActionRule argument gives 1.
        int compareResult = 0;

        if (obj instanceof ActionRule == false)
            compareResult = 1;

        return compareResult;
    }

    private String convertTagToUid(int tag)
    {
        // Converts one tag to its uid. It returns null when the stub is missing or any step
        // throws, including a null session.
        String uid = null;

        int[] tags = new int[1];
        tags[0] = tag;

        uidSeqValue_uHolder uids = new uidSeqValue_uHolder();

        try
        {
            ICCTSession stub = this.session.getSessionStub();
            if (stub == null)
                return uid;
            stub.convertTagsToUids(tags, uids);
            String[] objectUids = SequenceHelper.toUidArray(uids.value, session.getServerEncodingName());
            uid = objectUids[0];
        }
        catch (Exception e)
        {
            Journal.printStackTrace(e);
            uid = null;
        }

        return uid;
    }
}
