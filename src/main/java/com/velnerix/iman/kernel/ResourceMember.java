/*
 * Holds the resources, profiles, add/remove actions and review and acknowledge quorums for a task
 * template. The constructors fill these in, and the getters hand them back. The indexed getters
 * return null instead of throwing when the index is past the end.
 */
package com.velnerix.iman.kernel;

public class ResourceMember
{
    private IMANComponent[] resources = null;     // Used in constuctor with resources that do not have a profile i.e. images
    private IMANComponentProfile[] profiles = null;
    private Integer[] actions;                      // Add/remove
    private IMANComponentTaskTemplate taskTemplate = null;
    private int revQuorum = -1;
    private int ackQuorum = -1;

    /**
     * Keeps the caller's arrays by reference, so later changes the caller makes to them show
     * through the getters.
     */
    public ResourceMember(IMANComponentTaskTemplate taskTemplate, IMANComponent[] resources,
                IMANComponentProfile[] profiles, Integer[] actions, int revQuorum, int ackQuorum)
    {
        this.taskTemplate = taskTemplate;
        this.resources = resources;
        this.profiles = profiles;
        this.actions = actions;
        this.revQuorum = revQuorum;
        this.ackQuorum = ackQuorum;
    }

    /**
     * Builds profiles and actions from parallel arrays. Each element of comps is cast to
     * IMANComponentProfile, so an element that is not a profile throws ClassCastException. The
     * loop runs over comps.length, so actions needs at least that many entries. For example, comps
     * of 3 with actions of 2 throws ArrayIndexOutOfBoundsException at i=2, while actions of 4
     * leaves this.actions[3] null.
     */
    public ResourceMember(IMANComponentTaskTemplate taskTemplate, IMANComponent[] resources, IMANComponent[] comps,
                            int[] actions, int revQuorum, int ackQuorum)
    {
        this.taskTemplate = taskTemplate;
        this.resources = resources;

        profiles = new IMANComponentProfile[comps.length];
        this.actions = new Integer[actions.length];

        for (int i = 0; i < comps.length; i++)
        {
            this.profiles[i] = (IMANComponentProfile) comps[i];
            this.actions[i] = new Integer(actions[i]);
        }
        this.revQuorum = revQuorum;
        this.ackQuorum = ackQuorum;
    }

    public IMANComponentTaskTemplate getTaskTemplate()
    {
        return taskTemplate;
    }

    public int getReviewQuorum()
    {
        return revQuorum;
    }

    public int getAcknowQuorum()
    {
        return ackQuorum;
    }

    public IMANComponent[] getResources()
    {
        return resources;
    }

    /**
     * Returns null when resources is null or the index is at or past its length, such as index 2
     * on a two-element array. A negative index still throws.
     */
    public IMANComponent getResources(int index)
    {
        if (resources != null && resources.length > index)
        {
            return resources[index];
        }

        return null;
    }

    public IMANComponentProfile[] getProfiles()
    {
        return profiles;
    }

    public IMANComponentProfile[] getProfiles(int index)
    {
        if (profiles != null && profiles.length > index)
        {
            return profiles;
        }

        return null;
    }

    public Integer[] getActions()
    {
        return actions;
    }

    /**
     * Follows the same bounds rule as getResources(int), returning null past the end or when
     * actions is null.
     */
    public Integer getAction(int index)
    {
        if (actions != null && actions.length > index)
        {
            return actions[index];
        }

        return null;
    }

}
