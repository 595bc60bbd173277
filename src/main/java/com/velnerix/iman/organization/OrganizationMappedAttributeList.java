/*
 * Answers, for each kind of organization object, whether a given attribute slot is mapped. It
 * loads the type's mapped-attribute name list once and caches it as a boolean array.
 * isMappedAttribute creates one shared instance on first use, dispatches on the component's kind,
 * and runs the matching private initializer the first time that kind is asked about. Each
 * initializer turns names into flags at fixed indexes and sets its static flag only after the
 * whole list is scanned, so a failed load is retried on the next call. The cache lasts for the
 * process and is keyed only by kind.
 */
package com.velnerix.iman.organization;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentGroupType;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANComponentPersonType;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANComponentRoleType;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANComponentUserType;
import com.velnerix.iman.kernel.IMANException;

public class OrganizationMappedAttributeList 
{
	 
	/**
	 * Flags indexed by attribute position; a slot is true when the type's mapped list names that
	 * attribute. Each array stays null until its kind is first initialized.
	 */
	private boolean[] localUserMappedAttrList;
	private boolean[] localPersonMappedAttrList; 
	private boolean[] localGroupMappedAttrList; 
	private boolean[] localRoleMappedAttrList; 
	
	/**
	 * Single shared holder, created on the first isMappedAttribute call; the is_*Initialized flags
	 * below record which of its arrays are filled.
	 */
	private static OrganizationMappedAttributeList instance = null;
	private static boolean is_userInitialized = false;
	private static boolean is_groupInitialized = false;
	private static boolean is_roleInitialized = false;
	private static boolean is_personInitialized = false;

	/**
	 * Sizes the array to seven slots and sets slots 0 to 6 for user_name, user_id, os_username,
	 * last_login_time, default_group, volume and status, matched without regard to case. For
	 * example, a list of {"OS_USERNAME", "status"} sets slots 2 and 6 only; names outside this set
	 * are ignored.
	 */
	private void initializeUser(IMANComponent comp)
	{
		try 
		{
			String[] userAttrNames = null;
			int userAttrCount = 0;
			localUserMappedAttrList = new boolean[7];
	    	userAttrNames=((IMANComponentUserType)comp.getTypeComponent()).getMappedUserAttrList();
	    	for(int i=0;i<localUserMappedAttrList.length;i++)
	    		localUserMappedAttrList[i]=false;
	     	for(int i=0;i<userAttrNames.length;i++)
	    	{
	    		if(userAttrNames[i]!="" && userAttrNames[i]!=null && userAttrNames[i].length()>0)	    				
	    		{
	    			String attrname=userAttrNames[i];	
	    			if(attrname.equalsIgnoreCase("user_name"))
	    				localUserMappedAttrList[0]=true;
	    			else if(attrname.equalsIgnoreCase("user_id"))
	    				localUserMappedAttrList[1]=true;
	    			else if(attrname.equalsIgnoreCase("os_username"))
	    				localUserMappedAttrList[2]=true;
	    			else if(attrname.equalsIgnoreCase("last_login_time"))
	    				localUserMappedAttrList[3]=true;
	    			else if(attrname.equalsIgnoreCase("default_group"))
	    				localUserMappedAttrList[4]=true;
	    			else if(attrname.equalsIgnoreCase("volume"))
	    				localUserMappedAttrList[5]=true;
	    			else if(attrname.equalsIgnoreCase("status"))
	    				localUserMappedAttrList[6]=true;
	    		}
	    	}
	    	// Reached only when the list was fetched and scanned without an exception, so the
	    	// cache counts as loaded only on success.
	    	is_userInitialized=true;
		} catch (IMANException e) {
			// On failure the flag stays false; isMappedAttribute then answers false, and the next
			// call tries the load again.
			e.printStackTrace();
		}
	}
	
	/**
	 * Same scheme for persons with eleven slots: user_name at 0, and PA1 to PA10 at 1 to 10, so
	 * "pa3" sets slot 3.
	 */
	private void initializePerson(IMANComponent comp)
	{
		try 
		{
			String[] personAttrNames = null;
			int personAttrCount = 0;
			localPersonMappedAttrList = new boolean[11];
	    	personAttrNames=((IMANComponentPersonType)comp.getTypeComponent()).getMappedPersonAttrList();
	    	for(int i=0;i<localPersonMappedAttrList.length;i++)
	    		localPersonMappedAttrList[i]=false;
	     	for(int i=0;i<personAttrNames.length;i++)
	    	{
	    		if(personAttrNames[i]!="" && personAttrNames[i]!=null && personAttrNames[i].length()>0)	    				
	    		{
	    			String attrname=personAttrNames[i];	
	    			if(attrname.equalsIgnoreCase("user_name"))
	    				localPersonMappedAttrList[0]=true;
	    			else if(attrname.equalsIgnoreCase("PA1"))
	    				localPersonMappedAttrList[1]=true;
	    			else if(attrname.equalsIgnoreCase("PA2"))
	    				localPersonMappedAttrList[2]=true;
	    			else if(attrname.equalsIgnoreCase("PA3"))
	    				localPersonMappedAttrList[3]=true;
	    			else if(attrname.equalsIgnoreCase("PA4"))
	    				localPersonMappedAttrList[4]=true;
	    			else if(attrname.equalsIgnoreCase("PA5"))
	    				localPersonMappedAttrList[5]=true;
	    			else if(attrname.equalsIgnoreCase("PA6"))
	    				localPersonMappedAttrList[6]=true;
	    			else if(attrname.equalsIgnoreCase("PA7"))
	    				localPersonMappedAttrList[7]=true;
	    			else if(attrname.equalsIgnoreCase("PA8"))
	    				localPersonMappedAttrList[8]=true;
	    			else if(attrname.equalsIgnoreCase("PA9"))
	    				localPersonMappedAttrList[9]=true;
	    			else if(attrname.equalsIgnoreCase("PA10"))
	    				localPersonMappedAttrList[10]=true;
	    		}
	    	}
	    	is_personInitialized=true;
		} catch (IMANException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Group slots: name 0, description 1, security 2, parent 3, privilege 4, volume_name 5.
	 */
	private void initializeGroup(IMANComponent comp)
	{
		try 
		{
			String[] groupAttrNames = null;
			int groupAttrCount = 0;
			localGroupMappedAttrList = new boolean[6];
	    	groupAttrNames=((IMANComponentGroupType)comp.getTypeComponent()).getMappedGroupAttrList();
	    	for(int i=0;i<localGroupMappedAttrList.length;i++)
	    		localGroupMappedAttrList[i]=false;
	     	for(int i=0;i<groupAttrNames.length;i++)
	    	{
	    		if(groupAttrNames[i]!="" && groupAttrNames[i]!=null && groupAttrNames[i].length()>0)	    				
	    		{
	    			String attrname=groupAttrNames[i];	
	    			if(attrname.equalsIgnoreCase("name"))
	    				localGroupMappedAttrList[0]=true;
	    			else if(attrname.equalsIgnoreCase("description"))
	    				localGroupMappedAttrList[1]=true;
	    			else if(attrname.equalsIgnoreCase("security"))
	    				localGroupMappedAttrList[2]=true;
	    			else if(attrname.equalsIgnoreCase("parent"))
	    				localGroupMappedAttrList[3]=true;
	    			else if(attrname.equalsIgnoreCase("privilege"))
	    				localGroupMappedAttrList[4]=true;
	    			else if(attrname.equalsIgnoreCase("volume_name"))
	    				localGroupMappedAttrList[5]=true;
	    		}
	    	}
	    	is_groupInitialized=true;
		} catch (IMANException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Role slots: role_name 0, description 1. Entries are only tested for null here; the newly
	 * allocated array already starts all false.
	 */
	private void initializeRole(IMANComponent comp)
	{
		try 
		{
			String[] roleAttrNames = null;
			localRoleMappedAttrList = new boolean[2];
	    	roleAttrNames=((IMANComponentRoleType)comp.getTypeComponent()).getMappedRoleAttrList();
	     	for(int i=0;i<roleAttrNames.length;i++)
	    	{
	    		
	    			if(roleAttrNames[i]!=null)
	    			{
	    			String attrname=roleAttrNames[i];	
	    			
	    			if(attrname.equalsIgnoreCase("role_name"))
	    			{
	    				localRoleMappedAttrList[0]=true;
	    				
	    			}
	    			else if(attrname.equalsIgnoreCase("description"))
	    			{
	    				localRoleMappedAttrList[1]=true;
	    				

	    			}
	    		}
	    	}
	    	is_roleInitialized=true;
		} catch (IMANException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Returns whether attribute slot valueIndex is mapped for the kind of comp. valueIndex must
     * lie inside that kind's range (0–6 user, 0–10 person, 0–5 group, 0–1 role), otherwise the
     * array access throws ArrayIndexOutOfBoundsException. The first component of a kind decides
     * the cached answer for every later component of that kind.
     */
    public static boolean isMappedAttribute(IMANComponent comp,int valueIndex)
    {
    	if(instance==null)
    		instance=new OrganizationMappedAttributeList();
    	if(comp instanceof IMANComponentUser)
    	{
    		if(!is_userInitialized)
    		{
    			instance.initializeUser(comp);
    			// Checked again because the initializer catches IMANException itself; a failed
    			// load returns false here instead of reading the array.
    			if(!is_userInitialized)
    				return false;
    		}
    		return instance.localUserMappedAttrList[valueIndex];
    	}
    	else if(comp instanceof IMANComponentGroup)
    	{
    		
    		if(!is_groupInitialized)
    		{
    			instance.initializeGroup(comp);
    			if(!is_groupInitialized)
    				return false;	
    		}
    		return instance.localGroupMappedAttrList[valueIndex];
    	}
    	else if(comp instanceof IMANComponentRole)
    	{
    		if(!is_roleInitialized)
    		{
    			instance.initializeRole(comp);
    			if(!is_roleInitialized)
    				return false;
    			
    		}
    		return instance.localRoleMappedAttrList[valueIndex];
    	}
    	else if(comp instanceof IMANComponentPerson)
    	{
    		if(!is_personInitialized)
    		{
    			instance.initializePerson(comp);
    			if(!is_personInitialized)
    				return false;
    			
    		}
    		return instance.localPersonMappedAttrList[valueIndex];
    	}
    	
    	// Null input, or any other component kind, is reported as unmapped.
    	return false;				
    }


}
