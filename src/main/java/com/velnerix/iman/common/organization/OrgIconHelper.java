/*
 * Maps numeric organisation icon codes to image icons and remembers which icon each named
 * organisation object should use. On first use of any public static method, a private instance is
 * built, and its constructor fills the shared static maps. addNameIconIdStruct records entries per
 * category under each object's name. getIcon(String, int) finds the entry by name and category,
 * then passes its icon id to getIcon(int), which reads the icon map. Because every public method
 * builds the helper when it is missing, callers need no set-up call first.
 */
package com.velnerix.iman.common.organization;

import com.velnerix.iman.kernel.NameIconIdStruct;
import com.velnerix.util.Registry;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public class OrgIconHelper
{

	/**
	 * Category codes choose which name map addNameIconIdStruct and getIcon(String, int) use; a
	 * value outside 0 to 3 matches no case and is ignored.
	 */
	public static final int ORG_CATEGORY_TYPE_PERSON = 3;
	public static final int ORG_CATEGORY_TYPE_USER   = 2;
	public static final int ORG_CATEGORY_TYPE_ROLE   = 1;
	public static final int ORG_CATEGORY_TYPE_GROUP  = 0;

    /**
     * In the icon codes the hundreds digit picks the kind (1 user, 2 person, 3 group, 4 role, 5
     * group member) and the units digit the variant (0 plain, 1 internal, 2 external, 3 remote).
     */
    public static final int USER = 100;
    public static final int INTERNALLY_MANAGED_USER = 101;
    public static final int EXTERNALLY_MANAGED_USER = 102;
    public static final int REMOTELY_MANAGED_USER = 103;

    public static final int PERSON = 200;
    public static final int INTERNALLY_MANAGED_PERSON = 201;
    public static final int EXTERNALLY_MANAGED_PERSON = 202;
    public static final int REMOTELY_MANAGED_PERSON = 203;

    public static final int GROUP = 300;
    public static final int INTERNALLY_MANAGED_GROUP = 301;
    public static final int EXTERNALLY_MANAGED_GROUP = 302;
    public static final int REMOTELY_MANAGED_GROUP = 303;

    public static final int ROLE = 400;
    public static final int INTERNALLY_MANAGED_ROLE = 401;
    public static final int EXTERNALLY_MANAGED_ROLE = 402;
    public static final int REMOTELY_MANAGED_ROLE = 403;

    public static final int GROUPMEMBER = 500;
	/**
	 * Group member codes are private, so they reach getIcon(int) only as raw numbers, for example
	 * as icon ids held in registered details.
	 */
	private static final int INTERNALLY_MANAGED_GROUPMEMBER = 501;
	private static final int EXTERNALLY_MANAGED_GROUPMEMBER = 502;
	private static final int REMOTELY_MANAGED_GROUPMEMBER   = 503;

	/**
	 * Static maps shared by all callers: the four detail maps are keyed by object name, and icons
	 * is keyed by Integer icon code.
	 */
	private static Map userIconDetails = null;
	private static Map personIconDetails = null;
	private static Map groupIconDetails = null;
	private static Map roleIconDetails = null;
	private static Map icons = null;
	/**
	 * Used only to mark that the static maps have been built; each public method creates it when
	 * null.
	 */
	private static OrgIconHelper helper = null;

	/**
	 * Assigns the static maps rather than instance fields, so a new instance would replace all
	 * registered details; the public methods construct one only while helper is null.
	 */
	private OrgIconHelper()
	{
		userIconDetails = new HashMap();
		personIconDetails = new HashMap();
		roleIconDetails = new HashMap();
		groupIconDetails = new HashMap();
		initIcons();
	}

	private void initIcons()
	{
		// Icons are looked up by key in the registry obtained for this class.
		Registry reg = Registry.getRegistry(this);
		icons = new HashMap();

		icons.put(new Integer(USER), reg.getImageIcon("user.ICON"));
		icons.put(new Integer(INTERNALLY_MANAGED_USER), reg.getImageIcon("Internally_Managed_User.ICON"));
		icons.put(new Integer(EXTERNALLY_MANAGED_USER), reg.getImageIcon("Externally_Managed_User.ICON"));
		icons.put(new Integer(REMOTELY_MANAGED_USER), reg.getImageIcon("Remotely_Managed_User.ICON"));

		
		icons.put(new Integer(PERSON), reg.getImageIcon("person.ICON"));
		icons.put(new Integer(INTERNALLY_MANAGED_PERSON), reg.getImageIcon("Internally_Managed_Person.ICON"));
		icons.put(new Integer(EXTERNALLY_MANAGED_PERSON), reg.getImageIcon("Externally_Managed_Person.ICON"));
		icons.put(new Integer(REMOTELY_MANAGED_PERSON), reg.getImageIcon("Remotely_Managed_Person.ICON"));
		

		icons.put(new Integer(GROUP), reg.getImageIcon("group.ICON"));
		icons.put(new Integer(INTERNALLY_MANAGED_GROUP), reg.getImageIcon("Internally_Managed_Group.ICON"));
		icons.put(new Integer(EXTERNALLY_MANAGED_GROUP), reg.getImageIcon("Externally_Managed_Group.ICON"));
		icons.put(new Integer(REMOTELY_MANAGED_GROUP), reg.getImageIcon("Remotely_Managed_Group.ICON"));

		icons.put(new Integer(ROLE), reg.getImageIcon("role.ICON"));
		icons.put(new Integer(INTERNALLY_MANAGED_ROLE), reg.getImageIcon("Internally_Managed_Role.ICON"));
		icons.put(new Integer(EXTERNALLY_MANAGED_ROLE), reg.getImageIcon("Externally_Managed_Role.ICON"));
		icons.put(new Integer(REMOTELY_MANAGED_ROLE), reg.getImageIcon("Remotely_Managed_Role.ICON"));

		// Group member codes get entries of their own so that the containsKey check in
		// getIcon(int) accepts them, even though the lookup there is redirected to the user icons.
		icons.put(new Integer(GROUPMEMBER), reg.getImageIcon("groupMember.ICON"));
		icons.put(new Integer(INTERNALLY_MANAGED_GROUPMEMBER), reg.getImageIcon("Internally_Managed_GROUPMEMBER.ICON"));
		icons.put(new Integer(EXTERNALLY_MANAGED_GROUPMEMBER), reg.getImageIcon("Externally_Managed_GROUPMEMBER.ICON"));
		icons.put(new Integer(REMOTELY_MANAGED_GROUPMEMBER), reg.getImageIcon("Remotely_Managed_GROUPMEMBER.ICON"));
	}

	public static ImageIcon getIcon(int type)
	{
		ImageIcon icon = null;
		if(helper == null)
			helper = new OrgIconHelper();

		// The membership test uses the code as passed, before remapping: 502 is present, becomes
		// 102, and returns the Externally_Managed_User icon, while an unlisted code such as 104
		// returns null.
		if(icons.containsKey(new Integer(type)))
		{
			// group members are shown with the matching user icon
			if(type == GROUPMEMBER)
				type = USER;
			else if(type == INTERNALLY_MANAGED_GROUPMEMBER)
				type = INTERNALLY_MANAGED_USER;
			else if(type == EXTERNALLY_MANAGED_GROUPMEMBER)
				type = EXTERNALLY_MANAGED_USER;
			else if(type == REMOTELY_MANAGED_GROUPMEMBER)
				type = REMOTELY_MANAGED_USER;

			icon = (ImageIcon)icons.get(new Integer(type));
		}

		return icon;
	}

	/**
	 * Registers each entry under its object name, so a later entry with the same name replaces the
	 * earlier one. For a known category a null array throws NullPointerException when its length
	 * is read; for an unknown category the array is never touched.
	 */
	public static void addNameIconIdStruct(int type, NameIconIdStruct iconDetails[])
	{
		if(helper == null)
			helper = new OrgIconHelper();

		switch(type)
		{
			case ORG_CATEGORY_TYPE_USER:
				for(int i=0; i<iconDetails.length; i++)
					userIconDetails.put(iconDetails[i].getObjectName(), iconDetails[i]);
				break;
			case ORG_CATEGORY_TYPE_PERSON:
				for(int i=0; i<iconDetails.length; i++)
					personIconDetails.put(iconDetails[i].getObjectName(), iconDetails[i]);
				break;
			case ORG_CATEGORY_TYPE_GROUP:
				for(int i=0; i<iconDetails.length; i++)
					groupIconDetails.put(iconDetails[i].getObjectName(), iconDetails[i]);
				break;
			case ORG_CATEGORY_TYPE_ROLE:
				for(int i=0; i<iconDetails.length; i++)
					roleIconDetails.put(iconDetails[i].getObjectName(), iconDetails[i]);
				break;
			default:
				break;
		}
	}

	/**
	 * Example: after category 2 (ORG_CATEGORY_TYPE_USER) has registered a name whose icon id is
	 * 101, this call returns the Internally_Managed_User icon for that name.
	 */
	public static ImageIcon getIcon(String compName, int type)
	{
		if(helper == null)
			helper = new OrgIconHelper();

		ImageIcon icon = null;

		NameIconIdStruct details = null;
		switch(type)
		{
			case ORG_CATEGORY_TYPE_USER:
				if(userIconDetails.containsKey(compName))
					details = (NameIconIdStruct)userIconDetails.get(compName);
				break;
			case ORG_CATEGORY_TYPE_PERSON:
				if(personIconDetails.containsKey(compName))
					details = (NameIconIdStruct)personIconDetails.get(compName);
				break;
			case ORG_CATEGORY_TYPE_GROUP:
				if(groupIconDetails.containsKey(compName))
					details = (NameIconIdStruct)groupIconDetails.get(compName);
				break;
			case ORG_CATEGORY_TYPE_ROLE:
				if(roleIconDetails.containsKey(compName))
					details = (NameIconIdStruct)roleIconDetails.get(compName);
				break;
		}

		// Returns null when the name is not registered in that category, or when the stored icon
		// id is not one of the codes in the icon map.
		if(details != null)
			icon = getIcon(details.getObjectIconId());

		return icon;
	}

}
