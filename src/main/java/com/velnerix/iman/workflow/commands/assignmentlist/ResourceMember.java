/*
 * Holds one assignment-list entry: a task template, its resources, the profiles paired with action
 * codes, and the review and acknowledge quorum values. The second constructor turns a generic
 * component array and an int array into the typed profile and Integer arrays, one index at a time.
 * The index-based getters return null when the array is null or the index is not below its length.
 */
package com.velnerix.iman.workflow.commands.assignmentlist;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentProfile;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;

public class ResourceMember
{
    private IMANComponent[] resources = null;
    private IMANComponentProfile[] profiles = null;
    private Integer[] actions;
    private IMANComponentTaskTemplate taskTemplate = null;
    private int revQuorum = -1;
    private int ackQuorum = -1;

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

    public ResourceMember(IMANComponentTaskTemplate taskTemplate, IMANComponent[] resources, 
    		IMANComponent[] profiles, int[] actions, int revQuorum, int ackQuorum)
    {
        this.taskTemplate = taskTemplate;
        this.resources = resources;

        // Both arrays are sized from profiles. The loop reads actions with the same i, so actions
        // must be at least as long as profiles. If actions is longer, its extra slots stay null.
        this.profiles = new IMANComponentProfile[profiles.length];
        this.actions  = new Integer[actions.length];

        for (int i = 0; i < profiles.length; i++)
        {
            // Each element must really be a profile, or this cast throws ClassCastException.
            this.profiles[i] = (IMANComponentProfile) profiles[i];
            this.actions[i]  = new Integer(actions[i]);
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

    public IMANComponent getResources(int index)
    {
        // For a length-3 array, index 3 or more gives null. The index must not be negative, since
        // a negative value passes this check and reaches the array access.
        if (resources != null)
            if (resources.length > index)
                return resources[index];

        return null;
    }


    public IMANComponentProfile[] getProfiles()
    {
        return profiles;
    }

    public IMANComponentProfile[] getProfiles(int index)
    {
        if (profiles != null)
            if (profiles.length > index)
                return profiles;

        return null;
    }

    public Integer[] getActions()
    {
        return actions;
    }

    public Integer getAction(int index)
    {
        // Same rule as the resource getter: a null array or an index past the end gives null.
        if (actions != null)
            if (actions.length > index)
                return actions[index];

        return null;
    }
}
