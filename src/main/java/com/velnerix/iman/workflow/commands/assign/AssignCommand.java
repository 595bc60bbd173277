/*
 * Command that shows AssignDialog for a task only when isPrivilegedUser accepts the current user;
 * otherwise it shows an information box listing the preference values read during that check.
 * isPrivilegedUser reads the site preference EPM_valid_roles_to_assign_responsible_party, turns
 * keyword values into flags and keeps the other values as group/role entries, then tests the flags
 * in a fixed order and stops at the first match. The prefValues field is written by that check and
 * read afterwards by the constructor for the message detail, so the check must run first. A target
 * that is not a task leaves no runnable set.
 */
package com.velnerix.iman.workflow.commands.assign;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Frame;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Main command for the assignment of a responsible party to a task.
 *
 */
public class AssignCommand extends AbstractAIFCommand {

	/**
	 * Stays null when the preference is missing or its read fails; the message detail then holds
	 * only the preference name.
	 */
	private String prefValues[] = null;

	/**
	 * Create an AssignCommand to be executed on the specified task
	 *
	 * @param	frame	the dialog frame
	 * @param	target	the task to assign
	 */
	public AssignCommand(Frame frame, InterfaceAIFComponent target ) {

		if (target instanceof IMANComponentTask) {

			// if the user is not priviledged, check that before
			// showing the assignment dialog.
			if(isPrivilegedUser((IMANComponentTask) target)) {

				AssignDialog	dialog = new AssignDialog( frame, target );
				setRunnable( dialog );
			}
			else {
				Registry reg = Registry.getRegistry(this);
				String title=reg.getString("noPrivilege.TITLE");
				String msg=reg.getString("noPrivilege.MSG");

				// Detail is the preference name followed by each value on its own line; for
				// example, values "world" and "dba" give three lines in all.
				StringBuffer detail = new StringBuffer("EPM_valid_roles_to_assign_responsible_party=");

				if (prefValues != null)
					for(int itr=0;itr<prefValues.length;itr++)
					detail = detail.append("\n"+prefValues[itr]);

		        if(Debug.isOn("assign,epm"))
		        	Debug.println(detail);

				MessageBox mb = new MessageBox(frame, msg, detail, title, MessageBox.INFORMATION);
				mb.setVisible(true);
				mb.setModal(true);
			}
    	}
	}

	/**
	 * If the user is not privileged, check that before showing
	 * the assignment dialog.
	 *
	 * @param	task     The EPM task on which the command acts
	 * @return	true if the current user may assign the responsible party
	 */
	private boolean isPrivilegedUser(IMANComponentTask task) {

		Registry reg = Registry.getRegistry(this);
		boolean isPrivilegedUser = false;

		boolean isTaskOwner = false;
		boolean isOwningGroup = false;
		boolean isWorld = false;
		boolean isPrivileged = false;
		boolean isActiveSurrogate = false;
		boolean isResponsibleParty = false;

		//Get the session service.
		IMANSession session = (IMANSession)task.getSession();

	    try {

		    // Get the preference service.
	    	IMANPreferenceService prefService = session.getPreferenceService();
			if (prefService == null)
			    prefService = session.getPreferenceService();

			// A null result means the site preference is not set, which leads to the warning box
			// below and a false result.
			prefValues = prefService.getStringArray(IMANPreferenceService.IMAN_preference_site,"EPM_valid_roles_to_assign_responsible_party");

			if(prefValues != null) {
				Vector userRolesVector = new Vector();
				int count = prefValues.length;

				// Keywords match case-insensitively; responsible_party and active_surrogate are
				// tested in separate ifs, ahead of the else-if chain.
				for(int itr=0; itr<prefValues.length; itr++) {
					if(prefValues[itr] != null){
					 	if (prefValues[itr].compareToIgnoreCase("responsible_party") == 0)
						{
							isResponsibleParty = true;
						}

						if (prefValues[itr].compareToIgnoreCase("active_surrogate") == 0)
						{
							isActiveSurrogate = true;
						}

						if (prefValues[itr].compareToIgnoreCase("task_owner") == 0)
						{
							isTaskOwner = true;
						}
						else if (prefValues[itr].compareToIgnoreCase("task_owning_group") == 0)
						{
							isOwningGroup = true;
						}
						else if (prefValues[itr].compareToIgnoreCase("world") == 0)
						{
							isWorld = true;
							// "world" grants access on its own, so scanning stops here and later
							// values are neither classified nor kept.
							break;
						}
						else if (prefValues[itr].compareToIgnoreCase("privileged") == 0)
						{
							isPrivileged = true;
						}
						else
						{
							userRolesVector.add(prefValues[itr]);
						}
				   }
				}

				if (isWorld) {
			       	isPrivilegedUser = true;
			  	}

				IMANComponentUser currentUser = session.getUser();

				if(!isPrivilegedUser && isResponsibleParty)
			    {
			        IMANComponent respClient = task.getResponsibleParty();

			        // The current user is compared with the responsible party by reference, so it
			        // matches only when both calls return the same object.
			        if (currentUser == respClient)
			            isPrivilegedUser = true;
			        else if  (currentUser == respClient) {
			            isPrivilegedUser = true;
					}
			    }

			    if(!isPrivilegedUser && isActiveSurrogate)
			    {
			    	// Active Surrogate
			    	IMANComponent activeSurrogate = task.getActiveSurrogate();
			        if (currentUser == activeSurrogate)
			            isPrivilegedUser = true;
			    }

			    if(!isPrivilegedUser && isTaskOwner) {
					// Task owner.
					IMANComponentUser owningUser = (IMANComponentUser) task.getIMANProperty("owning_user").getReferenceValue();
					if (currentUser == owningUser)
						isPrivilegedUser = true;
				}

				if(!isPrivilegedUser && isOwningGroup) {
					// Owning group.
					IMANComponentGroup owningGroup = (IMANComponentGroup) task.getIMANProperty("owning_group").getReferenceValue();
					IMANComponentGroup currentGroup = session.getCurrentGroup();
					if (currentGroup == owningGroup)
						isPrivilegedUser = true;
				}

				// The "privileged" keyword admits the user only when the session reports a system
				// administrator.
				if(!isPrivilegedUser && isPrivileged)
				{
				    if (session.isUserSystemAdmin() == true) {
				      	isPrivilegedUser = true;
				        if(Debug.isOn("assign,epm"))
				        	Debug.println("Allowed as privileged user ");
				    }
				}

				// Each remaining entry is split on ':' characters. "Eng::Designer" gives group Eng
				// and role Designer, "Eng::" gives group Eng only, and "Designer" gives role
				// Designer only; a value with three tokens sets neither, so it never matches.
				if(!isPrivilegedUser && userRolesVector.size() > 0)
				{
				   	count = userRolesVector.size();
				    for (int i = 0; i < count; i++)
				    {
				    	String pref = (String)userRolesVector.get(i);

				        String prefGroup = null;
						String prefRole = null;

				        if (pref.indexOf("::")!=-1)
				        {
							StringTokenizer token = new StringTokenizer(pref,"::",false);
				         	if (token.countTokens() == 2) {
				         		prefGroup = token.nextToken();
				         		prefRole = token.nextToken();
				         	}
				        	else if (token.countTokens() == 1) {
				            	prefGroup = token.nextToken();
				        	}
				        }
				        else
				        {
				            prefRole = pref;
				        }

				        // Each entry overwrites the result, and the loop stops at the first entry
				        // that matches.
				        isPrivilegedUser = assert_group_and_role(session,prefGroup,prefRole);

				        if (isPrivilegedUser)
				            break;
				    }
				}
			}
			else {
				MessageBox mb = new MessageBox(reg.getString("noPrefValueFound"), reg.getString("noPrefValueFound.TITLE"), MessageBox.WARNING);
				mb.setModal(true);
				mb.setVisible(true);
			}
	    }
	    catch (Exception exception) {
			// Any exception, including one rethrown from assert_group_and_role, denies the
			// assignment.
			isPrivilegedUser = false;
	    }

	    return isPrivilegedUser;
	}

	/**
	 * Compares the current group and role names, from toString, case-sensitively with the parsed
	 * entry. Both given means both must match, one given means only that one is checked, and both
	 * null gives false.
	 */
	private boolean assert_group_and_role(IMANSession session, String prefGroup, String prefRole)
			throws IMANException{

		    boolean isPrivileged = false;

			try {
			    String currentGroup = session.getCurrentGroup().toString();
			    String currentRole = session.getRole().toString();

			    if (prefGroup != null && prefRole != null) {
			    	if (prefGroup.compareTo(currentGroup) == 0 && prefRole.compareTo(currentRole) == 0)
			    		isPrivileged = true;
			    } else if (prefRole != null) {
				    if (prefRole.compareTo(currentRole) == 0)
				    	isPrivileged = true;
			    } else if (prefGroup != null) {
				           if (prefGroup.compareTo(currentGroup) == 0)
				        	   isPrivileged = true;
			    }
		    }
			catch (IMANException ex) {
			    throw ex;
			}

			return isPrivileged;
		}
}
