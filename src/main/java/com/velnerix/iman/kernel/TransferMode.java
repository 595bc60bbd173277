/*
 * Describes a transfer mode: name, description, rules, property set, direction, incremental flag,
 * three uid lists and the uid tmUid. Every object reference is kept as a uid string and converted
 * to or from int tags through the session's ICCTSession stub, using the server encoding name. The
 * tag constructor and tag setters convert on entry, and each tag getter converts again with a new
 * server call. Conversions return null, or -1 in getRuleTag, when the stub is missing or a call
 * throws; the exception is printed through Journal.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

public class TransferMode implements Comparable
{
    private String name;
    private String description;
    private String contextString = null;
    private String closureRule = null;
    private String filterRule = null;
    private String propertySet = null;
    private int direction;
    private boolean incremental;
    private String[] configUids;
    private String[] xsltFileUids;
    private String[] actionListUids;
    private String tmUid;
    /**
     * Source of the stub and the server encoding name for every conversion.
     */
    private IMANSession session;

    /**
     * Leaves session unset, so tag methods return null or -1 until a session is given through
     * getSession(IMANSession).
     */
    public TransferMode() {}
    ///create a new TransferMode
    public TransferMode(IMANSession session, String name,
                        String description,
                        String contextString, String closureRule,
                        String filterRule, String propertySet,
                        int direction, boolean incremental,
                        int[] configTags, int[] xsltFileTags, int[] actionListTags, int tmTag)
    {
        // Tracing runs only when the journal is active; otherwise the entry and return records are
        // skipped.
        if (Journal.assertActive())
        {
            Journal.startMethod("TransferMode.TransferMode");
            Journal.parameterIn(session);
            Journal.endParameter();
        }

        // Assigned before the conversions below, which read it to reach the stub.
        this.session = session;
        this.name = name;
        this.description = description;
        this.contextString = contextString;
        this.closureRule = closureRule;
        this.filterRule = filterRule;
        this.propertySet = propertySet;
        this.direction = direction;
        this.incremental = incremental;
        // Each conversion here is a separate server call; a failed one leaves its field null.
        this.configUids = convertTagsToUids(configTags);
        this.xsltFileUids = convertTagsToUids(xsltFileTags);
        this.actionListUids = convertTagsToUids(actionListTags);
        // Stored as tmUid, which getRuleUid returns and which getRuleTag and equals use.
        this.tmUid = convertTagToUid(tmTag);

        if (Journal.assertActive())
        {
            Journal.returnValue("Created TransferMode", this);
            Journal.endMethod();
        }
    }

    /**
     * Creates a TransferMode from uids instead of tags.
     */
    public TransferMode(
        IMANSession session,
        String name,
        String description,
        String contextString,
        String closureRule,
        String filterRule,
        String propertySet,
        int direction,
        boolean incremental,
        String[] tempConfigUids,
        String[] tempxsltFileUids,
        String[] tempActionListUids,
        String tmUid)
    {

        if (Journal.assertActive())
        {
            Journal.startMethod("TransferMode.TransferMode");
            Journal.parameterIn(session);
            Journal.endParameter();
        }

        this.session = session;
        this.name = name;
        this.description = description;
        this.contextString = contextString;
        this.closureRule = closureRule;
        this.filterRule = filterRule;
        this.propertySet = propertySet;
        this.direction = direction;
        this.incremental = incremental;

        // Unlike the uid setters, these arrays are kept as passed, without a copy. An empty array
        // therefore stays empty instead of becoming null, and the caller's array is shared.
        this.configUids = tempConfigUids;
        this.xsltFileUids = tempxsltFileUids;
        this.actionListUids = tempActionListUids;

        this.tmUid = tmUid;
        if (Journal.assertActive())
        {
            Journal.returnValue("Created TransferMode", this);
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

    /**
     * Sends the single uid from getRuleUid to the server and takes the first tag back. The result
     * stays -1 when the stub is null or the call throws.
     */
    public int getRuleTag()
    {
        String[] ruleUids = { getRuleUid() };
        tagSeqValue_uHolder seqValueHolder = new tagSeqValue_uHolder();
        int ruleTag = -1;

        try
        {
            ICCTSession sessionStub = session.getSessionStub();
            if(sessionStub!=null)
            {

            	sessionStub.convertUidsToTags(
                    SequenceHelper.toByteSequenceArray(ruleUids, session.getServerEncodingName()),
                    seqValueHolder
                );

            	ruleTag = SequenceHelper.toTagArray(seqValueHolder)[0]; 
            }
        }
        catch (Exception e)
        {
            Journal.printStackTrace(e);
        }

        return ruleTag;
    }

    public String getRuleUid()
    {
        return tmUid;
    }

    public String getDescription()
    {
        return description;
    }

    public String getContextString()
    {
        return contextString;
    }

    public String getClosureRule()
    {
        return closureRule;
    }

    public String getFilterRule()
    {
        return filterRule;
    }

    public String getPropertySet()
    {
        return propertySet;
    }

    public int getDirection()
    {
        return direction;
    }

    public boolean getIncrementalFlag()
    {
        return incremental;
    }

    /**
     * Converts the stored uids with a fresh server call each time, giving null when conversion
     * fails.
     */
    public int[] getConfigObjectTags()
    {
        return convertUidsToTags(getConfigObjectUids());
    }

    public String[] getConfigObjectUids()
    {
        return configUids;
    }

    public int[] getxsltFileTags()
    {
        return convertUidsToTags(getxsltFileUids());
    }

    public String[] getxsltFileUids()
    {
        return xsltFileUids;
    }

    public int[] getActionListTags()
    {
        return convertUidsToTags(getActionListUids());
    }

    public String[] getActionListUids()
    {
        return actionListUids;
    }

    /**
     * Replaces the session, which changes the stub used by later conversions.
     */
    public void getSession(IMANSession session)
    {
        this.session = session;
    }

    public void setName(String newName)
    {
        this.name = newName;
    }

    public void setDescription(String newDescription)
    {
        this.description = newDescription;
    }

    public void setContextString(String newContextString)
    {
        this.contextString = newContextString;
    }

    public void setClosureRule(String newClosureRule)
    {
        this.closureRule = newClosureRule;
    }

    public void setFilterRule(String newFilterRule)
    {
        this.filterRule = newFilterRule;
    }

    public void setPropertySet(String newPropertySet)
    {
        this.propertySet = newPropertySet;
    }

    public void setDirection(int newDirection)
    {
        this.direction = newDirection;
    }

    public void setIncrementalFlag(boolean newIncremental)
    {
        this.incremental = newIncremental;
    }

    public void setConfigObjectTags(int[] newConfigObjects)
    {
        // A failed conversion yields null, which clears the list.
        setConfigObjectUids(convertTagsToUids(newConfigObjects));
    }

    /**
     * Copies the elements into a new array, so later edits to the caller's array do not reach this
     * object. Null and an empty array both store null: setConfigObjectUids(new String[0]) makes
     * getConfigObjectUids return null.
     */
    public void setConfigObjectUids(String[] newConfigUids)
    {
        if (newConfigUids != null && newConfigUids.length != 0)
        {
            configUids = new String[newConfigUids.length];
            for (int i = 0; i < newConfigUids.length; i++)
            {
                configUids[i] = newConfigUids[i];
            }
        }
        else
            configUids = null;
    }

    public void setxsltFileTags(int[] newxsltFiles)
    {
        setxsltFileUids(convertTagsToUids(newxsltFiles));
    }

    /**
     * Same copy and empty-to-null rule as setConfigObjectUids.
     */
    public void setxsltFileUids(String[] newXSLTUids)
    {
        if (newXSLTUids != null && newXSLTUids.length != 0)
        {
            xsltFileUids = new String[newXSLTUids.length];
            for (int i = 0; i < newXSLTUids.length; i++)
            {
                xsltFileUids[i] = newXSLTUids[i];
            }
        }
        else
            xsltFileUids = null;
    }

    public void setActionListTags(int[] newActionTags)
    {
        setActionListUids(convertTagsToUids(newActionTags));
    }

    /**
     * Same copy and empty-to-null rule as setConfigObjectUids.
     */
    public void setActionListUids(String[] newActionListUids)
    {
        if (newActionListUids != null && newActionListUids.length != 0)
        {
            actionListUids = new String[newActionListUids.length];
            for (int i = 0; i < newActionListUids.length; i++)
            {
                actionListUids[i] = newActionListUids[i];
            }
        }
        else
            actionListUids = null;
    }

    /**
     * Constant text, identical for every instance.
     */
    public String toString()
    {
        return "TransferMode";
    }

    /**
     * True for the same object, or for an IMANComponent whose uid equals tmUid.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj instanceof IMANComponent)
            return ((IMANComponent)obj).getUid().equals(getRuleUid());

        return false;
    }

    public int compareTo(Object o)
    {
        // Transfer modes compare equal to each other, anything else sorts before them
        int result = 0;
        // Returns 0 for any TransferMode regardless of its fields and 1 for anything else. A
        // stable sort such as Collections.sort therefore leaves a list of transfer modes in its
        // original order.
        if (!(o instanceof TransferMode))
            result = 1;
        return result;
    }
    
    /**
     * Encodes the uids with the server encoding name, lets the server fill the holder with tags,
     * and unpacks them. Returns null if the stub is missing or any step throws.
     */
    private int[] convertUidsToTags(String[] someUids) 
    {
        tagSeqValue_uHolder seqValueHolder = new tagSeqValue_uHolder();

        try 
        {
            ICCTSession sessionStub = session.getSessionStub();
            if(sessionStub ==null) return null;

            // --- call the server
            sessionStub.convertUidsToTags(
                SequenceHelper.toByteSequenceArray(someUids, session.getServerEncodingName()), seqValueHolder);

            return SequenceHelper.toTagArray(seqValueHolder); 
        } 
        catch (Exception e) 
        {
            Journal.printStackTrace(e);
            return null;
        }
    }

    /**
     * The server fills the holder with uid sequences, which are decoded with the server encoding
     * name. On failure the catch falls through to the final null.
     */
    private String[] convertTagsToUids(int[] someTags)
    {
        uidSeqValue_uHolder seqValueHolder = new uidSeqValue_uHolder();

        try 
        {
            ICCTSession sessionStub = session.getSessionStub();
            if(sessionStub ==null) return null;

            // --- convert tags to uids
            sessionStub.convertTagsToUids(someTags, seqValueHolder);
            return SequenceHelper.toUidArray(seqValueHolder.value, session.getServerEncodingName());
        } 
        catch (Exception e) 
        {
            Journal.printStackTrace(e);
        }

        return null;
    }

    /**
     * Wraps the one tag in a one-element array and returns the first uid the server sends back.
     * Returns null on a missing stub or any exception.
     */
    private String convertTagToUid(int ruleTag)
    {
        String[] ruleUid = null;

        // --- get the uid using the tag
        int[] ruleTags = new int[1];
        ruleTags[0] = ruleTag;

        uidSeqValue_uHolder sequenceHolder = new uidSeqValue_uHolder();

        try 
        {
             ICCTSession sessionStub = session.getSessionStub();
             if(sessionStub ==null) return null;

            // --- convert tags to uids
            sessionStub.convertTagsToUids(ruleTags, sequenceHolder);

            ruleUid =
                SequenceHelper.toUidArray(
                    sequenceHolder.value,
                    session.getServerEncodingName());

            return ruleUid[0];
        } 
        catch (Exception e) 
        {
          Journal.printStackTrace(e);
          return null;
        }
    }

}
