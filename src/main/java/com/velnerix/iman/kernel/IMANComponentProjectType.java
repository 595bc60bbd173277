/*
 * Client-side operations on projects: create, copy, find, list, assign or remove components, edit
 * the team, and read or set propagation rules, each run as a call on the ICCTProject stub returned
 * by getStub. Strings and component uids are turned into bytes in the server encoding before each
 * call, and out-parameter holders carry the server's answer back. Returned uid and type sequences
 * are resolved into components through the component manager. Most overloads funnel into one
 * general method per operation, and any exception from the stub is rethrown as IMANException.
 * reinitialize replaces the stub that every other method reads through getStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTProject;
import com.velnerix.iman.kernel.icctstubs.ICCTProjectFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTProjectHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Type object for project components; every method casts the inherited stub to ICCTProject, so the
 * stub installed for this type must implement that interface.
 */
public class IMANComponentProjectType extends IMANComponentType 
{
	public static final String PROJECT_TYPE = "TC_Project";
	
	/**
	 * Sends the new project's data to the server and returns the resolved project, or null when
	 * the server hands back NULLBYTEARRAY as the uid. name, id, manager, components and
	 * teamMembers must be non-null; description may be null. Empty component or member arrays are
	 * passed on as empty sequences.
	 */
	public IMANComponentProject create(String name, String id, String 
		description, IMANComponent[] components, IMANComponentUser manager,
		IMANComponentUser[] teamMembers) throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod("IMANComponentProjectType.create");
			Journal.parameterIn(name);
			Journal.parameterIn(id);
			Journal.parameterIn(description);
			Journal.parameterIn(components);
			Journal.parameterIn(manager);
			Journal.parameterIn(teamMembers);
			Journal.endParameter();
		}
		IMANComponentProject project = null;
		ICCTProject projectStub = (ICCTProject)getStub();
		byteSeq_tHolder uid = new byteSeq_tHolder();
		byteSeq_tHolder type = new byteSeq_tHolder();
		stringValue_u desc = new stringValue_u();
		// With no description the union is sent without a string value set.
		if( description != null )
		{
			try
			{	
				// Text goes over the wire as bytes in the server's encoding; an unknown encoding
				// name is rethrown as IMANException.
				desc.string_value(description.getBytes(getServerEncodingName()));
			}
			catch( UnsupportedEncodingException encex )
			{
				if( Journal.assertActive() )
					Journal.printStackTrace(encex);
				throw new IMANException(encex);
			}
		}
		// This runs outside any try, so a null components or teamMembers array, or a null element,
		// surfaces as a NullPointerException rather than an IMANException.
		int componentsCount = components.length;
		String[] componentUIDs = new String[componentsCount];
		for( int i = 0; i < componentsCount; i++ )
		{
			componentUIDs[i] = components[i].getUid();
		}
		int usersCount = teamMembers.length;
		String[] userUIDs = new String[usersCount];
		for( int i = 0; i < usersCount; i++ )
		{
			userUIDs[i] = teamMembers[i].getUid();
		}
		try
		{
			// uid and type are out-parameters filled by the server; they are read only after this
			// call returns normally.
			projectStub.create(name.getBytes(getServerEncodingName()),
				id.getBytes(getServerEncodingName()), desc, 
				SequenceHelper.toByteSequenceArray(componentUIDs, 
				getServerEncodingName()),
				manager.getUid().getBytes(getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(userUIDs, 
				getServerEncodingName()), uid, type );
		}
		catch( Exception ex )
		{
			// Every exception from the conversions or the stub, runtime ones included, is wrapped
			// so callers see one exception type.
			IMANException imanex = new IMANException(ex);
			if( Journal.assertActive() )
				Journal.printStackTrace(imanex);
			throw imanex;
		}
		// This is a reference comparison against the shared NULLBYTEARRAY constant, so only that
		// exact array takes this path.
		if( uid.value == IMANComponent.NULLBYTEARRAY )
		{
			if( Journal.assertActive() )
			{
				Journal.returnValue("component",project);
				Journal.endMethod();
			}
			return null;
		}
		// Get the component from the manager
		project = (IMANComponentProject)getIMANComponentManager().getIMANComponent(uid,type);
		// Fire the refresh event to project tree
		project.fireComponentCreateEvent();
		if( Journal.assertActive() )
		{
			Journal.returnValue("createdProject",project);
			Journal.endMethod();
		}		
		return project;
	}

	/**
	 * Same flow as create, with the source project's uid sent first; unlike create, the returned
	 * uid is resolved without a NULLBYTEARRAY check before fireComponentCreateEvent is called.
	 */
	public IMANComponentProject copy(IMANComponentProject project, 
		String name, String id, String description, 
		IMANComponent[] components, IMANComponentUser manager, 
		IMANComponentUser[] teamMembers) throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod("IMANComponentProjectType.copy");
			Journal.parameterIn(project);
			Journal.parameterIn(name);
			Journal.parameterIn(id);
			Journal.parameterIn(description);
			Journal.parameterIn(components);
			Journal.parameterIn(manager);
			Journal.parameterIn(teamMembers);
			Journal.endParameter();
		}		
		IMANComponentProject newProject = null;
		ICCTProject projectStub = (ICCTProject)getStub();
		byteSeq_tHolder uid = new byteSeq_tHolder();
		byteSeq_tHolder type = new byteSeq_tHolder();
		stringValue_u desc = new stringValue_u();
		if( description != null )
		{
			try
			{	
				desc.string_value(description.getBytes(getServerEncodingName()));
			}
			catch( UnsupportedEncodingException encex )
			{
				if( Journal.assertActive() )
					Journal.printStackTrace(encex);
				throw new IMANException(encex);
			}
		}
		// These loops sit outside the try, so null arrays or elements throw NullPointerException
		// directly.
		int componentsCount = components.length;
		String[] componentUIDs = new String[componentsCount];
		for( int i = 0; i < componentsCount; i++ )
		{
			componentUIDs[i] = components[i].getUid();
		}
		int usersCount = teamMembers.length;
		String[] userUIDs = new String[usersCount];
		for( int i = 0; i < usersCount; i++ )
		{
			userUIDs[i] = teamMembers[i].getUid();
		}
		try
		{
			projectStub.copy(project.getUid().getBytes(getServerEncodingName()),
				name.getBytes(getServerEncodingName()), 
				id.getBytes(getServerEncodingName()), desc, 
				SequenceHelper.toByteSequenceArray(componentUIDs, 
				getServerEncodingName()), 
				manager.getUid().getBytes(getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(userUIDs, 
				getServerEncodingName()), uid, type);
		}
		catch( Exception ex )
		{
			IMANException imanex = new IMANException(ex);
			if( Journal.assertActive() )
				Journal.printStackTrace(imanex);
			throw imanex;
		}
		// Get the component from the manager
		newProject = (IMANComponentProject)getIMANComponentManager().getIMANComponent(uid,type);
		// Fire the refresh event to project tree
		newProject.fireComponentCreateEvent();
		if( Journal.assertActive() )
		{
			Journal.returnValue("createdProject",newProject);
			Journal.endMethod();
		}		
		return newProject;
	}

	/**
	 * Looks up a project by name; the server fills uid and type holders, which the component
	 * manager turns into the component. A null name fails inside the try and is rethrown as
	 * IMANException.
	 */
	public IMANComponentProject find(String name) throws IMANException
	{
		if( Journal.assertActive() )
		{
			Journal.startMethod("IMANComponentProjectType.find");
			Journal.parameterIn(name);
			Journal.endParameter();
		}
		uidValue_uHolder uid = new uidValue_uHolder();
		uidValue_uHolder type = new uidValue_uHolder();
		ICCTProject projectStub = (ICCTProject)getStub();
		try
		{
			projectStub.find(name.getBytes(getServerEncodingName()),uid,type);
		}
		catch( Exception ex )
		{
			IMANException imanex = new IMANException(ex);
			if( Journal.assertActive() )
				Journal.printStackTrace(imanex);
			throw imanex;
		}
		IMANComponentProject foundProject = 
			(IMANComponentProject)getIMANComponentManager().getIMANComponent(uid,type);
		if( Journal.assertActive() )
		{
			Journal.returnValue("foundProject",foundProject);
			Journal.endMethod();
		}
		return foundProject;
	}
	
	/**
	 * Lists every project: passing a null user sends the query to the server through the
	 * three-argument form, with no user and no role set.
	 */
	public IMANComponent[] extent() throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.extent");
			Journal.endParameter();
		}
		// The result is typed as a project array and returned as an IMANComponent array, so
		// callers may need to cast back.
		IMANComponentProject[] projects = extent(null,true);
		if( Journal.assertActive() ) 
		{
			Journal.returnValueArray("Projects",projects);
			Journal.endMethod();
		}
		return projects;
	}
	
	/**
	 * Lists projects for a user; the active flag only changes the path taken when a user is given.
	 */
	public IMANComponentProject[] extent(IMANComponentUser net, boolean active) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.extent");
			Journal.parameterIn(active);
			Journal.endParameter();
		}
		IMANComponentProject[] projects = null;
    	// With no user, or when inactive projects are wanted, the server query is used; only an
    	// active query for a known user reads the local "user_projects" relation instead.
    	if( net == null || !active )
			projects = extent(net,active,null);
		else
		{
			// Every related component is cast to IMANComponentProject, so a non-project in this
			// relation would throw ClassCastException; a null relation result leaves projects
			// null.
			IMANComponent[] components = net.getRelatedComponents("user_projects");
			if( components != null )
			{
				projects = new IMANComponentProject[components.length];
				for( int x = 0; x < components.length; x++ )
				{
					projects[x] = (IMANComponentProject)components[x];
				}
			}
		}
		if( Journal.assertActive() ) 
		{
			Journal.returnValueArray("Projects",projects);
			Journal.endMethod();
		}
		return projects;
	}
	
	/**
	 * Queries the server for projects matching user, active flag and role, then resolves the
	 * returned uid and type sequences through getAccessibleComponents. Returns null when that
	 * resolution yields null.
	 */
	public IMANComponentProject[] extent(IMANComponentUser net, boolean active, String role) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.extent");
			Journal.parameterIn(active);
			Journal.parameterIn(role);
			Journal.endParameter();
		}
		uidSeqValue_uHolder projectsHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder typesHolder = new uidSeqValue_uHolder();
		ICCTProject projectStub = (ICCTProject)getStub();
		stringValue_u netStr = new stringValue_u();
		try
		{
			// netUid and netStr stay without values when net or role is null; they are built
			// inside the try so encoding failures are wrapped like stub failures.
			uidValue_u netUid = new uidValue_u();
			if( net != null )
				netUid.uid_value(net.getUid().getBytes(getServerEncodingName()));
			if( role != null )
				netStr.string_value(role.getBytes(getServerEncodingName()));
			// projectsHolder and typesHolder are filled as parallel sequences, the i-th type
			// belonging to the i-th project uid.
			projectStub.findProjects(netUid,active,netStr,projectsHolder,typesHolder);
		}
		catch( Exception ex )
		{
			if( Journal.assertActive() )
				Journal.printStackTrace(ex);
			throw new IMANException(ex);
		}
		IMANComponent[] components,foundProjects;
		try
		{
			// Get the component from the manager
			components = getIMANComponentManager().getAccessibleComponents(
				SequenceHelper.toUidArray(projectsHolder.value, 
					getServerEncodingName()),
				SequenceHelper.toUidArray(typesHolder.value, 
					getServerEncodingName()));
		}
		catch( UnsupportedEncodingException ex )
			{throw new IMANException(ex);}
		// Each resolved component is cast to a project; a null array from the manager is returned
		// as null, not as an empty array.
		foundProjects = null;
		if( components != null )
		{
			foundProjects = new IMANComponentProject[components.length];
			for( int x = 0; x < components.length; x++ )
			{
				foundProjects[x] = (IMANComponentProject)components[x];
			}
		}
		if( Journal.assertActive() ) 
		{
			Journal.returnValueArray("Projects",foundProjects);
			Journal.endMethod();
		}
		return (IMANComponentProject[])foundProjects;
	}
	
	/**
	 * Wraps the single project and component into one-element arrays; this overload ends in
	 * assignToProjects(projects, components, 0).
	 */
	public String[] assignToProject(IMANComponentProject project, 
		IMANComponent component) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.assignToProject");
			Journal.parameterIn(project);
			Journal.parameterIn(component);
			Journal.endParameter();
		}
		IMANComponentProject[] projects = new IMANComponentProject[1];
		projects[0] = project;
		IMANComponent[] components = new IMANComponent[1];
		components[0] = component;
		String[] results = assignToProjects(projects,components);
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}
	
	/**
	 * Wraps the project into a one-element array and continues through the two-array overload with
	 * options 0.
	 */
	public String[] assignToProject(IMANComponentProject project, 
		IMANComponent[] components) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.assignToProject");
			Journal.parameterIn(project);
			Journal.parameterIn(components);
			Journal.endParameter();
		}
		IMANComponentProject[] projects = new IMANComponentProject[1];
		projects[0] = project;
		String[] results = assignToProjects(projects,components);
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}
	
	/**
	 * Wraps the component into a one-element array and continues through the two-array overload
	 * with options 0.
	 */
	public String[] assignToProjects(IMANComponentProject[] projects, 
		IMANComponent component) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.assignToProjects");
			Journal.parameterIn(projects);
			Journal.parameterIn(component);
			Journal.endParameter();
		}
		IMANComponent[] components = new IMANComponent[1];
		components[0] = component;
		String[] results = assignToProjects(projects,components);
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}
	
	/**
	 * Fixes options at 0 and delegates to the general form.
	 */
	public String[] assignToProjects(IMANComponentProject[] projects, 
		IMANComponent[] components ) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.assignToProjects");
			Journal.parameterIn(projects);
			Journal.parameterIn(components);
			Journal.endParameter();
		}
		
		String[] results = assignToProjects(projects, components, 0);
		
		if( Journal.assertActive() ) 
			Journal.endMethod();
		
		return results;
	}
	
	/**
	 * General assignment: collects the uids, sends them with options, and returns the server's
	 * response strings decoded in the server encoding. Null arrays or null elements throw
	 * NullPointerException before the try.
	 */
	public String[] assignToProjects(IMANComponentProject[] projects, 
		IMANComponent[] components, int options) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.assignToProjects");
			Journal.parameterIn(projects);
			Journal.parameterIn(components);
			Journal.parameterIn(options);
			Journal.endParameter();
		}
		
		int projectsCount = projects.length;
		String[] projectUIDs = new String[projectsCount];
		for( int i = 0; i < projectsCount; i++ )
		{
			projectUIDs[i] = projects[i].getUid();
		}
		int componentsCount = components.length;
		String[] componentUIDs = new String[componentsCount];
		for( int i = 0; i < componentsCount; i++ )
		{
			componentUIDs[i] = components[i].getUid();
		}
		ICCTProject projectStub = (ICCTProject)getStub();
		String[] results = null;

		try
		{
			// An empty side skips the server call, so the method returns null rather than an empty
			// array; for example 2 projects and 0 components make no call and return null.
			if( projectUIDs.length > 0 && componentUIDs.length > 0 )
			{
				stringValueSeq_tHolder response = new stringValueSeq_tHolder();
				projectStub.assignToProjects(SequenceHelper.toByteSequenceArray(
					projectUIDs, getServerEncodingName()),
					SequenceHelper.toByteSequenceArray(componentUIDs,
					getServerEncodingName()), options, response);
				results = SequenceHelper.toStringArray(response.value, 
					getServerEncodingName());
			}
		}
		catch( Exception ex )
		{
			if( Journal.assertActive() )
				Journal.printStackTrace(ex);
			throw new IMANException(ex);
		}
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}
	
	/**
	 * Same flow as the options form but calls assignBOMLinesToProjects with both rules and
	 * bomRules; empty inputs again return null without a call.
	 */
	public String[] assignToProjects(IMANComponentProject[] projects, 
		IMANComponent[] components, int rules, int bomRules ) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.assignToProjects");
			Journal.parameterIn(projects);
			Journal.parameterIn(components);
			Journal.parameterIn(rules);
			Journal.parameterIn(bomRules);
			Journal.endParameter();
		}
		int projectsCount = projects.length;
		String[] projectUIDs = new String[projectsCount];
		for( int i = 0; i < projectsCount; i++ )
		{
			projectUIDs[i] = projects[i].getUid();
		}
		int componentsCount = components.length;
		String[] componentUIDs = new String[componentsCount];
		for( int i = 0; i < componentsCount; i++ )
		{
			componentUIDs[i] = components[i].getUid();
		}
		ICCTProject projectStub = (ICCTProject)getStub();
		String[] results = null;
		try
		{
			if( projectUIDs.length > 0 && componentUIDs.length > 0 )
			{
				stringValueSeq_tHolder response = new stringValueSeq_tHolder();
				projectStub.assignBOMLinesToProjects(SequenceHelper.toByteSequenceArray(
					projectUIDs, getServerEncodingName()),
					SequenceHelper.toByteSequenceArray(componentUIDs, getServerEncodingName()), rules, bomRules, 
					response);
				results = SequenceHelper.toStringArray(response.value, getServerEncodingName());
			}
		}
		catch( Exception ex )
		{
			if( Journal.assertActive() )
				Journal.printStackTrace(ex);
			throw new IMANException(ex);
		}
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}
	
	/**
	 * Converts numeric tags to uid strings through the session stub, then continues through the
	 * String[] overload. It writes no Journal trace of its own.
	 */
	public String[] assignToProjects(IMANComponentProject[] projects, 
		int[] tags) throws IMANException
	{
		ICCTSession serverStub = session.getSessionStub();
		uidSeqValue_uHolder compUids = new uidSeqValue_uHolder();
		String[] uids = null;
		try
		{
			// With no session stub uids stays null and is passed on as is; conversion failures are
			// rethrown as IMANException.
			if( serverStub != null )
			{
				serverStub.convertTagsToUids(tags, compUids);
				uids = SequenceHelper.toUidArray(compUids.value,
					session.getServerEncodingName());
			}
		}
		catch( Exception e )
		{
			throw new IMANException(e);
		}
		return(assignToProjects(projects,uids));
	}
	
	/**
	 * Like the component-array form but takes uid strings directly, with options always 0.
	 */
	public String[] assignToProjects(IMANComponentProject[] projects, 
		String[] uids) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.assignToProjects");
			Journal.parameterIn(projects);
			Journal.parameterIn(uids);
			Journal.endParameter();
		}
		int projectsCount = projects.length;
		String[] projectUIDs = new String[projectsCount];
		for( int i = 0; i < projectsCount; i++ )
		{
			projectUIDs[i] = projects[i].getUid();
		}
		ICCTProject projectStub = (ICCTProject)getStub();
		String[] results = null;
		try
		{
			// Evaluated inside the try, so a null uids array with a non-empty projects array ends
			// as IMANException; an empty projects array short-circuits and returns null.
			if( projectUIDs.length > 0 && uids.length > 0 )
			{
				stringValueSeq_tHolder response = new stringValueSeq_tHolder();
				projectStub.assignToProjects(SequenceHelper.toByteSequenceArray(
					projectUIDs, getServerEncodingName()),
					SequenceHelper.toByteSequenceArray(uids,
					getServerEncodingName()), 0, response);
				results = SequenceHelper.toStringArray(response.value, 
					getServerEncodingName());
			}
		}
		catch( Exception ex )
		{
			if( Journal.assertActive() )
				Journal.printStackTrace(ex);
			throw new IMANException(ex);
		}
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}

	/**
	 * Wraps the project into a one-element array and calls the general remove form with options 0.
	 */
	public String[] removeFromProject( IMANComponentProject project, 
		IMANComponent[] components ) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.removeFromProject");
			Journal.parameterIn(project);
			Journal.parameterIn(components);
			Journal.endParameter();
		}
		IMANComponentProject[] projects = new IMANComponentProject[1];
		projects[0] = project;
		String[] results = removeFromProjects(projects,components, 0);
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}
	
	/**
	 * Fixes options at 0 and delegates to the general remove form.
	 */
	public String[] removeFromProjects( IMANComponentProject[] projects, 
		IMANComponent[] components ) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.removeFromProjects");
			Journal.parameterIn(projects);
			Journal.parameterIn(components);
			Journal.endParameter();
		}
		String[] results = removeFromProjects(projects,components, 0);
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}


	/**
	 * Mirror of the general assign form, calling removeFromProjects on the stub; empty arrays skip
	 * the call and return null.
	 */
	public String[] removeFromProjects( IMANComponentProject[] projects, 
		IMANComponent[] components, int options) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.removeFromProjects");
			Journal.parameterIn(projects);
			Journal.parameterIn(components);
			Journal.parameterIn(options);
			Journal.endParameter();
		}
		int projectsCount = projects.length;
		String[] projectUIDs = new String[projectsCount];
		for( int i = 0; i < projectsCount; i++ )
		{
			projectUIDs[i] = projects[i].getUid();
		}
		int componentsCount = components.length;
		String[] componentUIDs = new String[componentsCount];
		for( int i = 0; i < componentsCount; i++ )
		{
			componentUIDs[i] = components[i].getUid();
		}
		ICCTProject projectStub = (ICCTProject)getStub();
		String[] results = null;

		try
		{
			if( projectUIDs.length > 0 && componentUIDs.length > 0 )
			{
				stringValueSeq_tHolder response = new stringValueSeq_tHolder();
				projectStub.removeFromProjects(SequenceHelper.toByteSequenceArray(
					projectUIDs, getServerEncodingName()),
					SequenceHelper.toByteSequenceArray(componentUIDs,
					getServerEncodingName()), options, response);
				results = SequenceHelper.toStringArray(response.value, 
					getServerEncodingName());
			}
		}
		catch( Exception ex )
		{
			if( Journal.assertActive() )
				Journal.printStackTrace(ex);
			throw new IMANException(ex);
		}
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}
	
	/**
	 * Mirror of the BOM assign form, calling removeBOMLinesFromProjects with rules and bomRules.
	 */
	public String[] removeFromProjects( IMANComponentProject[] projects, 
		IMANComponent[] components, int rules, int bomRules ) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.removeFromProjects");
			Journal.parameterIn(projects);
			Journal.parameterIn(components);
			Journal.parameterIn(rules);
			Journal.parameterIn(bomRules);
			Journal.endParameter();
		}
		int projectsCount = projects.length;
		String[] projectUIDs = new String[projectsCount];
		for( int i = 0; i < projectsCount; i++ )
		{
			projectUIDs[i] = projects[i].getUid();
		}
		int componentsCount = components.length;
		String[] componentUIDs = new String[componentsCount];
		for( int i = 0; i < componentsCount; i++ )
		{
			componentUIDs[i] = components[i].getUid();
		}
		ICCTProject projectStub = (ICCTProject)getStub();
		String[] results = null;

		try
		{
			if( projectUIDs.length > 0 && componentUIDs.length > 0 )
			{
				stringValueSeq_tHolder response = new stringValueSeq_tHolder();
				projectStub.removeBOMLinesFromProjects(SequenceHelper.toByteSequenceArray(
					projectUIDs, getServerEncodingName()),
					SequenceHelper.toByteSequenceArray(componentUIDs,
					getServerEncodingName()), rules, bomRules, response);
				results = SequenceHelper.toStringArray(response.value, 
					getServerEncodingName());
			}
		}
		catch( Exception ex )
		{
			if( Journal.assertActive() )
				Journal.printStackTrace(ex);
			throw new IMANException(ex);
		}
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}
	
	/**
	 * Converts tags to uids through the session stub and continues through the String[] remove
	 * overload; a missing session stub leaves uids null.
	 */
	public String[] removeFromProjects( IMANComponentProject[] projects, 
		int[] tags) throws IMANException
	{
		ICCTSession serverStub = session.getSessionStub();
		uidSeqValue_uHolder compUids = new uidSeqValue_uHolder();
		String[] uids = null;
		try
		{
			if( serverStub != null )
			{
				serverStub.convertTagsToUids(tags, compUids);
				uids = SequenceHelper.toUidArray(compUids.value,
					session.getServerEncodingName());
			}
		}
		catch( Exception e )
		{
			throw new IMANException(e);
		}
		return(removeFromProjects(projects,uids));
	}
	
	/**
	 * Removes components named by uid strings, with options always 0; empty inputs return null
	 * without a server call.
	 */
	public String[] removeFromProjects( IMANComponentProject[] projects, 
		String[] uids) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.removeFromProjects");
			Journal.parameterIn(projects);
			Journal.parameterIn(uids);
			Journal.endParameter();
		}
		int projectsCount = projects.length;
		String[] projectUIDs = new String[projectsCount];
		for( int i = 0; i < projectsCount; i++ )
		{
			projectUIDs[i] = projects[i].getUid();
		}
		ICCTProject projectStub = (ICCTProject)getStub();
		String[] results = null;
		try
		{
			if( projectUIDs.length > 0 && uids.length > 0 )
			{
				stringValueSeq_tHolder response = new stringValueSeq_tHolder();
				projectStub.removeFromProjects(SequenceHelper.toByteSequenceArray(
					projectUIDs, getServerEncodingName()),
					SequenceHelper.toByteSequenceArray(uids,
					getServerEncodingName()), 0, response);
				results = SequenceHelper.toStringArray(response.value, 
					getServerEncodingName());
			}
		}
		catch( Exception ex )
		{
			if( Journal.assertActive() )
				Journal.printStackTrace(ex);
			throw new IMANException(ex);
		}
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return results;
	}

	/**
	 * Fetches members, manager and authors in one server call and returns them in a Vector by
	 * position: index 0 the member array, index 1 the manager, index 2 the author array. Callers
	 * must read the elements in that order.
	 */
	public Vector getTeam(IMANComponentProject project) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.getTeam");
			Journal.parameterIn(project);
			Journal.endParameter();
		}
		ICCTProject projectStub = (ICCTProject)getStub();
		uidSeqValue_uHolder membersHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder membersTypesHolder = new uidSeqValue_uHolder();
		uidValue_uHolder managerHolder = new uidValue_uHolder();
		uidValue_uHolder managerTypeHolder = new uidValue_uHolder();
		uidSeqValue_uHolder authorsHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder authorsTypesHolder = new uidSeqValue_uHolder();
		try
		{
			// Six holders come back as three uid and type pairs, members, manager and authors,
			// each resolved below from its own pair.
			projectStub.getTeam(project.getUid().getBytes(getServerEncodingName()),
				membersHolder, membersTypesHolder, managerHolder, 
				managerTypeHolder, authorsHolder, authorsTypesHolder);
		}
		catch( Exception ex )
		{
			IMANException imanex = new IMANException(ex);
			if( Journal.assertActive() )
				Journal.printStackTrace(imanex);
			throw imanex;
		}
		IMANComponent[] teamMembers,foundComponents;
		IMANComponentUser manager;
		try
		{
			// Get the component from the manager
			teamMembers = getIMANComponentManager().getAccessibleComponents(
				SequenceHelper.toUidArray(membersHolder.value, 
					getServerEncodingName()),
				SequenceHelper.toUidArray(membersTypesHolder.value, 
					getServerEncodingName()));
			// The manager is cast to IMANComponentUser, so a non-user in that slot would throw
			// ClassCastException.
			manager = (IMANComponentUser)getIMANComponentManager().getIMANComponent(
				managerHolder, managerTypeHolder);
			foundComponents = getIMANComponentManager().getAccessibleComponents(
				SequenceHelper.toUidArray(authorsHolder.value, 
					getServerEncodingName()),
				SequenceHelper.toUidArray(authorsTypesHolder.value, 
					getServerEncodingName()));
		}
		catch( UnsupportedEncodingException ex )
			{throw new IMANException(ex);}
		// teamAuthors stays null when the manager resolves no authors, so index 2 of the Vector
		// may be null; teamMembers is stored as returned, also possibly null.
		IMANComponentUser[] teamAuthors = null;
		if( foundComponents != null )
		{
			teamAuthors = new IMANComponentUser[foundComponents.length];
			for( int x = 0; x < foundComponents.length; x++ )
			{
				teamAuthors[x] = (IMANComponentUser)foundComponents[x];
			}
		}
		Vector result = new Vector();
		result.add(teamMembers);
		result.add(manager);
		result.add(teamAuthors);
		if( Journal.assertActive() ) 
			Journal.endMethod();
		return result;
	}
	
	/**
	 * Sends the project's new member list, manager and author list to the server. All three
	 * arguments and the project must be non-null; the array loops run outside the try, so a null
	 * array throws NullPointerException directly.
	 */
	public void modifyTeam( IMANComponentProject project, 
		IMANComponent[] teamMembers, IMANComponentUser manager,
		IMANComponentUser[] teamAuthors) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.modifyTeam");
			Journal.parameterIn(project);
			Journal.parameterIn(teamMembers);
			Journal.parameterIn(manager);
			Journal.parameterIn(teamAuthors);
			Journal.endParameter();
		}
		ICCTProject projectStub = (ICCTProject)getStub();
		int membersCount = teamMembers.length;
		String[] memberUIDs = new String[membersCount];
		for( int i = 0; i < membersCount; i++ )
		{
			memberUIDs[i] = teamMembers[i].getUid();
		}
		int authorsCount = teamAuthors.length;
		String[] authorUIDs = new String[authorsCount];
		for( int i = 0; i < authorsCount; i++ )
		{
			authorUIDs[i] = teamAuthors[i].getUid();
		}
		try
		{
			projectStub.modifyTeam(project.getUid().getBytes(getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(memberUIDs, getServerEncodingName()),
				manager.getUid().getBytes(getServerEncodingName()),
				SequenceHelper.toByteSequenceArray(authorUIDs, getServerEncodingName()));
		}
		catch( Exception ex )
		{
			IMANException imanex = new IMANException(ex);
			if( Journal.assertActive() )
				Journal.printStackTrace(imanex);
			throw imanex;
		}
		if( Journal.assertActive() ) 
			Journal.endMethod();
	}
	
	/**
	 * Appends exactly two elements to the caller's Vector: first the array of relation components,
	 * then the rule as an Integer. Existing Vector contents are left in place, so callers must
	 * account for their offset.
	 */
	public void getPropagationRules(Vector results) 
		throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.getPropagationRules");
			Journal.endParameter();
		}
		ICCTProject projectStub = (ICCTProject)getStub();
		uidSeqValue_uHolder relHolder = new uidSeqValue_uHolder();
		uidSeqValue_uHolder refHolder = new uidSeqValue_uHolder();
		IntHolder ruleHolder = new IntHolder();
		try
		{
			projectStub.getPropagationRules(relHolder, refHolder, ruleHolder);
		}
		catch( Exception ex )
		{
			IMANException imanex = new IMANException(ex);
			if( Journal.assertActive() )
				Journal.printStackTrace(imanex);
			throw imanex;
		}
		IMANComponent[] components;
		try
		{
			// Get the component from the manager
			components = getIMANComponentManager().getAccessibleComponents(
				SequenceHelper.toUidArray(relHolder.value, 
					getServerEncodingName()),
				SequenceHelper.toUidArray(refHolder.value, 
					getServerEncodingName()));
		}
		catch( UnsupportedEncodingException ex )
			{throw new IMANException(ex);}

		// A null resolution is replaced by an empty array, so the first appended element is never
		// null.
		if( components == null )
		{
			// Return an empty array of IMANComponents
			components = new IMANComponent[0];
		}
		results.add(components);
		
		// The sign of the rule carries the BOMView flag: a negative value means BOMView
		// propagation is on, matching the negation done in setPropagationRules.
		int rule = ruleHolder.value;
		Integer result = new Integer(rule);
		results.add(result);
		
	    // Only diagnostic output; for example a rule of -3 with 2 relations prints 2 relations and
	    // ENABLED.
	    if( Debug.isOn("project,preference")) 
	    {
	    	Debug.println("Project propagation rules include " + components.length + " relations");   	    			
  			if(rule < 0) 
  				Debug.println("BOMView/BOMBvr propagation is ENABLED");           	
  			else
  				Debug.println("BOMView/BOMBvr propagation is DISABLED");           				
	    }
				
		if( Journal.assertActive() ) 
			Journal.endMethod();
	}
	
	/**
	 * Sends the relation uids and the rule; includeBOMView is folded into the rule's sign instead
	 * of sent as its own value. A null relationNames array is treated as empty.
	 */
	public void setPropagationRules(IMANComponent[] relationNames, int rule,
		boolean includeBOMView) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.setPropagationRules");
			Journal.parameterIn(relationNames);
			Journal.parameterIn(rule);
			Journal.endParameter();
		}
		ICCTProject projectStub = (ICCTProject)getStub();
		int relationsCount = (relationNames != null) ? relationNames.length : 0;
		String[] relationUIDs = new String[relationsCount];
		for( int i = 0; i < relationsCount; i++ )
		{
			relationUIDs[i] = relationNames[i].getUid();
		}
		if(includeBOMView)
		{
  			Debug.println("project,preference", "Project propagation includes BOMview and " + relationsCount + " relations.");
			// Negation encodes the flag: rule 3 becomes -3. A rule of 0 stays 0, so
			// getPropagationRules would then report propagation as disabled.
			rule *= -1;
		}
		else
  			Debug.println("project,preference", "Project propagation includes " + relationsCount + " relations, excludes BOMview");
			
		try
		{
			projectStub.setPropagationRules(SequenceHelper.
				toByteSequenceArray(relationUIDs, getServerEncodingName()),
				rule);
		}
		catch( Exception ex )
		{
			IMANException imanex = new IMANException(ex);
			if( Journal.assertActive() )
				Journal.printStackTrace(imanex);
			throw imanex;
		}
		if( Journal.assertActive() ) 
			Journal.endMethod();
	}
	
	/**
	 * Checks whether mbr is a privileged member by listing the projects where mbr has the "Project
	 * Author" role, including inactive ones, and comparing each with project.
	 */
	public boolean isPrivilegedMember(IMANComponent project, 
		IMANComponentUser mbr) throws IMANException
	{
		if( Journal.assertActive() ) 
		{
			Journal.startMethod("IMANComponentProjectType.isPrivilegedMember");
			Journal.parameterIn(project);
			Journal.parameterIn(mbr);
			Journal.endParameter();
		}
		// Get projects of which 'mbr' is privileged member of
		IMANComponentProject[] privProjects = extent(mbr,false,"Project Author");

		// Default returns false						 
		boolean isPrivMember = false;
		// The null guard covers a null result from extent; the scan compares with equals and
		// checks every entry without stopping at the first match.
		for(int i=0; privProjects != null && i<privProjects.length; i++)
			if(privProjects[i].equals(project))
				isPrivMember = true;
		
		if( Journal.assertActive() ) 
		{
			Journal.returnValue("isPrivMember",isPrivMember);
			Journal.endMethod();
		}
		return isPrivMember;
	}
	
    /**
     * Rebuilds the project stub: looks up this type's factory by uid in the session, obtains the
     * ICCTProjectFactory through the session stub, and asks it for the component whose result
     * replaces componentTypeStub. Every later method reads the new stub through getStub.
     */
    void reinitialize() throws IMANException
    {
		if( Debug.isOn("session_suspension") )
			Debug.println("Reinitializing ICCTProject Stub");
		try
		{
			ICCTProjectHolder holder = new ICCTProjectHolder();
			IMANComponentTypeFactory icf = (IMANComponentTypeFactory) 
				session.getComponentFactory(uid);
			ICCTProjectFactory icf2 = (ICCTProjectFactory) 
				icf.getFactoryStub2(session.getSessionStub());
			// The type's uid is sent encoded with the session's server encoding; the factory fills
			// the holder as an out-parameter.
			icf2.getComponent(uid.getBytes(
				getIMANSession().getServerEncodingName()), holder);
			componentTypeStub = holder.value;
		}
		catch (Exception e)
		{
			// Any failure, including a failed cast of the factory, is rethrown as IMANException
			// and leaves componentTypeStub unchanged.
			throw new IMANException(e);
		}
    }	
}
