/*
 * Holds a named property set with description, scope and clause strings, tied to a rule identified
 * by its UID, and converts between the server's integer tags and UIDs through the session stub.
 * The tag constructor, setRuleTag and getRuleTag all call the server, so a session with a stub
 * must be set first; otherwise the UID becomes null or the tag -1. When Journal is active, the
 * constructors log their inputs and the new object.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

public class PropertySet implements Comparable
{
    private IMANSession session;
    private String name;
    private String description;
    private int scope;
    private String[] clauses;
    /**
     * Stays NULLUID after the no-argument constructor; set directly by the UID constructor and
     * setRuleUid, or through convertTagToUid.
     */
    private String ruleUid = IMANComponent.NULLUID;


    /**
     * Leaves session null, so until setSession is called, setRuleTag stores a null UID and
     * getRuleTag returns -1.
     */
    public PropertySet()
    {
    }


    public PropertySet(IMANSession session, String name, String description, int scope, String[] clauses, int ruleTag)
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("PropertySet.PropertySet");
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
        // The caller's array is kept as given here, whereas setClauses stores its own copy.
        this.clauses = clauses;
        // Converted at once, so session must already be assigned above; a failed conversion leaves
        // the UID null.
        this.ruleUid = convertTagToUid(ruleTag);

        if (Journal.assertActive())
        {
            Journal.returnValue("Created PropertySet", this);
            Journal.endMethod();
        }
    }


	public PropertySet(IMANSession session, String name, String description, int scope, String[] clauses, String ruleUid)
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("PropertySet.PropertySet");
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

        if (Journal.assertActive())
        {
            Journal.returnValue("Created PropertySet", this);
            Journal.endMethod();
        }
    }


    public IMANSession getSession()
    {
        return session;
    }


    public String getName()
    {
        return name;
    }


    public String getDescription()
    {
        return description;
    }


    public int getScope()
    {
        return scope;
    }


    public String[] getClauses()
    {
        return clauses;
    }


    /**
     * Converts the stored UID back to a tag on every call instead of caching one; returns -1 when
     * there is no stub or the conversion throws.
     */
    public int getRuleTag()
    {
        String[] uid = new String[1];
        uid[0] = getRuleUid();

        tagSeqValue_uHolder tagSeq = new tagSeqValue_uHolder();
        int ruleTag = -1;

        try
        {
            ICCTSession stub = session.getSessionStub();
            if (stub != null)
            {
                stub.convertUidsToTags(SequenceHelper.toByteSequenceArray(uid, session.getServerEncodingName()), tagSeq);
                ruleTag = SequenceHelper.toTagArray(tagSeq)[0];
            }
        }
        catch(Exception e)
        {
            Journal.printStackTrace(e);
        }

        return ruleTag;
    }

	public String getRuleUid()
	{
		return ruleUid;
	}

    public void setSession(IMANSession session)
    {
        this.session = session;
    }


    public void setName(String name)
    {
        this.name = name;
    }


    public void setDescription(String description)
    {
        this.description = description;
    }


    public void setScope(int scope)
    {
        this.scope = scope;
    }


    /**
     * A null or empty argument leaves clauses null; otherwise the element references go into a new
     * array, so later changes to the caller's array do not show here.
     */
    public void setClauses(String[] clauses)
    {
        this.clauses = null;

        if (clauses == null || clauses.length == 0) return;

        this.clauses = new String[clauses.length];
        for (int i = 0; i < clauses.length; i++) this.clauses[i] = clauses[i];
    }


    public void setRuleTag(int ruleTag)
    {
        ruleUid = convertTagToUid(ruleTag);
    }


	public void setRuleUid(String ruleUid)
	{
		this.ruleUid = ruleUid;
	}


    @Override
    public String toString()
    {
      return "PropertySet";
    }


    /**
     * Every PropertySet compares as 0 to any other object that is a PropertySet, and anything else
     * gives 1, so a stable sort leaves property sets in their existing order.
     */
    public int compareTo(Object o)
    {
        int compare= 0;

        if (!(o instanceof PropertySet))
        {
            compare = 1;
        }

        return compare;
    }


    /**
     * Asks the server to map one tag to its UID, decoded with the session's server encoding;
     * returns null when there is no stub or any exception occurs, and the exception is printed to
     * the journal.
     */
    private String convertTagToUid(int tag)
    {
        String uid = null;
        int[] tags = new int[1];
        tags[0] = tag;

        uidSeqValue_uHolder uidSeq = new uidSeqValue_uHolder();

        try
        {
            ICCTSession stub = session.getSessionStub();
            if (stub != null)
            {
                stub.convertTagsToUids(tags, uidSeq);
                uid = SequenceHelper.toUidArray(uidSeq.value, session.getServerEncodingName())[0];
            }
        }
        catch(Exception e)
        {
            Journal.printStackTrace(e);
        }

        return uid;
    }

}
