/*
 * Assigns objects to projects or removes them from projects through the TC_Project type component,
 * then reports per-object failures in one warning dialog. A constructor records the target
 * projects, the objects (as components or as uid strings), an action code and optional folder or
 * type/level options, and executeOperation later picks the matching project-type call from those
 * fields. Failures come back as an array of messages indexed like the object list, and
 * composeDetailMsgs joins the non-empty ones into one numbered text that names each failing
 * object. The session status shows a progress message during the call and is reset to ready
 * afterwards, even when an exception was posted.
 */
package com.velnerix.iman.commands.project;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANComponentProject;
import com.velnerix.iman.kernel.IMANComponentProjectType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 *  Performs project operations by calling the Project Component.
 *
 *@see com.velnerix.iman.kernel.IMANComponentProject 
 */

public class ProjectOperation extends AbstractAIFOperation
{
    /**
     * Taken from the first project in every constructor; used both to look up the project type
     * component and to set the status line.
     */
    private IMANSession session;
    private IMANComponentProject projects[];
    /**
     * Only one object list is meant to be filled: executeOperation tests imancomps for null to
     * decide whether the component or the uid overloads are called.
     */
    private IMANComponent imancomps[] = null;
    private String uids[] = null;
    private String actionCode;
    private Registry r;

    /**
     * -1 marks an option as unset: folderOption counts only when above zero, typeOption when zero
     * or more, and level is passed only together with typeOption.
     */
    private int folderOption = -1;
    private int typeOption = -1;
    private int level = -1;
  
    /**
     * projects must hold at least one element, because the session is read from projects[0].
     */
    public ProjectOperation(IMANComponentProject projects[],
                            IMANComponent imancomps[],
                            String actionCode)
    {
        this.projects = projects;
        this.imancomps = imancomps;
        session        = (IMANSession) this.projects[0].getSession();
        r              = Registry.getRegistry(this);
        this.actionCode = actionCode;
    }

    /**
     * Leaves imancomps null, so executeOperation sends the uid strings instead of components.
     */
    public ProjectOperation(IMANComponentProject projects[],
                            String uids[],
                            String actionCode)
    {
        this.projects = projects;
        this.uids     = uids;
        session       = (IMANSession) this.projects[0].getSession();
        r             = Registry.getRegistry(this);
        this.actionCode = actionCode;
    }

    /**
     * typeOption stays -1 here, so a folderOption above zero selects the folder overloads and any
     * other value falls back to the plain call.
     */
    public ProjectOperation(IMANComponentProject projects[],
                            IMANComponent imancomps[],
                            int folderOption,
                            String actionCode)
    {
        this.projects = projects;
        this.imancomps = imancomps;
        this.folderOption = folderOption;
        session        = (IMANSession) this.projects[0].getSession();
        r              = Registry.getRegistry(this);
        this.actionCode = actionCode;
    }

    /**
     * folderOption stays -1 here, so a typeOption of zero or more selects the type/level
     * overloads.
     */
    public ProjectOperation(IMANComponentProject projects[],
                            IMANComponent imancomps[],
                            int typeOption,
                            int level,
                            String actionCode)
    {
        this.projects = projects;
        this.imancomps = imancomps;
        this.typeOption = typeOption;
        this.level = level;
        session        = (IMANSession) this.projects[0].getSession();
        r              = Registry.getRegistry(this);
        this.actionCode = actionCode;
    }

    public void executeOperation()
    {
        try
        {
            IMANComponentProjectType prjType = (IMANComponentProjectType)session.
                    getTypeComponent("TC_Project");

	    String errors[] = null;

            // Action codes are compared exactly; any other code leaves errors null, so only the
            // status reset at the end happens.
            if (actionCode.equals("AssignToProject"))
            {
                session.setStatus(r.getString("assignToProjects.MESSAGE"));
                if (imancomps != null)
		{
		    // The folder option is checked before the type option; for example folderOption 0 with
		    // typeOption 1 falls through to the type/level call.
		    if (folderOption > 0)
		    {
                        errors = prjType.assignToProjects(projects, imancomps, folderOption);
                    }
		    else if (typeOption >= 0)
		    {
			errors = prjType.assignToProjects(projects, imancomps, typeOption, level);
		    }
		    else
		    {
			errors = prjType.assignToProjects(projects, imancomps);
		    }
		}
                else
                {
                    errors = prjType.assignToProjects(projects, uids);
                }
            }
	    else if (actionCode.equals("RemoveFromProject"))
	    {   
		session.setStatus(r.getString("removeFromProjects.MESSAGE"));
		if (imancomps != null)
		{
		    if (folderOption > 0)
		    {
			errors = prjType.removeFromProjects(projects, imancomps, folderOption);
		    }
		    else if (typeOption >= 0)
		    {
			errors = prjType.removeFromProjects(projects, imancomps, typeOption, level);
		    }
		    else
		    {
			errors = prjType.removeFromProjects(projects, imancomps);
		    }
		}
		else
		{
		    errors = prjType.removeFromProjects(projects, uids);
		}	
	    }
		
	
	    // A null or empty result means every object succeeded and no dialog is shown.
	    if ((errors != null) && (errors.length > 0))
	    {	
                // some objects reported errors
                String detail = composeDetailMsgs(errors, imancomps, uids);
		if (actionCode.equals("AssignToProject"))
		{
		    MessageBox.post(
                        r.getString("assignToProjectsErrorDialog.MSG",
                                    "Some errors occured when assigning objects to projects"),
                        detail,
                        r.getString("messageBox.TITLE", "Project"),
                        MessageBox.WARNING);
		}
		else
		{
		    // Reached only for RemoveFromProject, since errors is set only inside the two action
		    // branches.
		    MessageBox.post(
                        r.getString("removeFromProjectsErrorDialog.MSG",
                                    "Some errors occured when removing objects from projects"),
                        detail,
                        r.getString("messageBox.TITLE", "Project"),
                        MessageBox.WARNING);
		}
 	    }


        }
        catch (Exception ex)
        {
            // Exceptions are shown to the user and not rethrown, so control still reaches the
            // status reset below.
            MessageBox.post(ex);
        }
        session.setReadyStatus();
    }

    /**
     *  Compiles one string out of all the error messages.
     */
    private String composeDetailMsgs(String detailMsgs[], IMANComponent comps[], String uids[])
    {
        String msg = "";
        // The entry count comes from whichever list was sent, so error messages beyond that count
        // are ignored.
        int nrOfEntries = (comps != null) ? comps.length : uids.length;

        IMANComponentManager manager = null;

        for (int i = 0; i < nrOfEntries; i++)
        {
            // The length check lets a shorter error array pass; null or empty messages mark
            // objects without errors and are skipped.
            if ((i < detailMsgs.length) &&
                (detailMsgs[i] != null) &&
                (detailMsgs[i].length() > 0))
            {
                String compName;
                if (comps != null)
                {
                    compName = comps[i].toString();
                }
                else
                {
                    // The component manager is fetched once, lazily, and only when a uid has to be
                    // turned into a display name.
                    if (manager == null)
                    {
                        manager = (IMANComponentManager) projects[0].
                            getComponentManager();
                    }

                    if (manager != null)
                    {
                        try
                        {
                            compName = manager.getIMANComponent(uids[i]).
                                toString();
                        }
                        catch (IMANException ie)
                        {
                            // A failed uid lookup yields a fallback name instead of aborting the
                            // whole message.
                            compName = r.getString("unknownObject.NAME",
                                "Unknown Object Name");
                        }
                    }
                    else
                    {
                        compName = r.getString("unknownObject.NAME",
                            "Unknown Object Name");
                    }
                }

                // Numbering is one-based and keeps the object's position: errors {null, "denied"}
                // with components {a, b} give "(2) [b]: denied".
                String prefix = "(" + Integer.toString(i + 1) + ") [" +
                    compName + "]: ";
                if (msg.length() > 0)    // entries after the first start on a new line
                {
                    msg += System.getProperty("line.separator") + prefix + detailMsgs[i];
                }
                else
                {
                    msg += prefix + detailMsgs[i];
                }
            }
        }
        return msg;
    }
}
