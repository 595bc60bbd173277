/*
 * Wraps a remote access-control stub so callers can work with IMANComponent objects instead of raw
 * bytes. Each public call journals its entry, encodes component UIDs and strings into bytes using
 * the session's server encoding, and invokes the stub with holder objects that receive the
 * results. UID byte results are then turned back into components through the session's component
 * manager. Stub failures are wrapped in an IMANException, journaled when the journal is active,
 * and rethrown. initialize must run before any other call, because it sets the session, component
 * manager and stub that every method uses. sessionSuspended clears the stub and sessionResumed
 * looks it up again. Two per-instance tables cache rule arguments and privilege names. AM tree
 * export and import move files through the FMS file cache proxy using transient tickets.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.EPReportSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.EPReport_s;
import com.velnerix.iman.kernel.icctstubs.ICCTAccessControlService;
import com.velnerix.iman.kernel.icctstubs.ICCTAccessControlServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.aclInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.aclInfo_s;
import com.velnerix.iman.kernel.icctstubs.booleanSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Access Control Service Proxy
 */
public class IMANAccessControlService implements InterfaceIMANService
{
	/**
	 * Set only by initialize. It supplies the server encoding name used for every byte conversion,
	 * the component manager, the cached service stubs and the session stub.
	 */
	private IMANSession session = null;
	/**
	 * Remote stub that every service call goes through. It is null after construction, stays null
	 * until initialize runs, and becomes null again between sessionSuspended and sessionResumed.
	 */
	private ICCTAccessControlService accessControlServiceStub =
		null;
	/**
	 * Taken from the session in initialize. It turns UID and type-UID data returned by the stub
	 * into IMANComponent objects.
	 */
	private IMANComponentManager componentManager = null;
	/**
	 * Cache from rule name to a Vector of argument strings, filled by getRuleArguments. Entries
	 * are only ever added, so later calls for the same rule name never reach the server again.
	 */
	private Hashtable ruleArgTable = null;
	/**
	 * Cache from privilege UID string to privilege name, filled by getPrivilegeNames once it has
	 * had to go to the server.
	 */
	private Hashtable privNameTable = new Hashtable();
        
	/**
	 * Service name that sessionResumed uses to find the stub again. initialize uses the
	 * serviceName it is given instead.
	 */
	static final String KEY =
		"ACCESS_CONTROL_SERVICE";

	// Service Types
	private static final int SS_READ   = 0x00000004;
	/**
	 * SS_READ is the first TransientTicketInfo argument in exportAMTree, and SS_WRITE is the first
	 * one in importAMTree.
	 */
	private static final int SS_WRITE  = 0x00000002;
	/**
	 * SS_TEXT and SS_BINARY are the mask argument of a transient ticket. exportAMTree picks one of
	 * them from the server's file type; importAMTree always uses SS_TEXT.
	 */
	private static final int SS_TEXT   = 0x00001000;
	private static final int SS_BINARY = 0x00002000;

	/**
	 * Creates only the rule-argument cache. The session, component manager and stub stay null
	 * until initialize is called.
	 */
	public IMANAccessControlService()
	{
		ruleArgTable = new Hashtable();        
	}
        
	/**
	 * Asks the stub for the session's accessors and builds components from the two UID sequences
	 * it fills in.
	 */
	public IMANComponent[] getSessionAccessors()
					throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getSessionAccessors");        //$NON-NLS-1$
			Journal.endParameter();
		}
	
		IMANComponent[] accessors = null;
		// Both holders are out-parameters that the stub fills in. They are passed unchanged to the
		// component manager.
		uidSeq_tHolder accessorUids = new uidSeq_tHolder();
		uidSeq_tHolder aclAccessorUids = new uidSeq_tHolder();

		try
		{
			accessControlServiceStub.getSessionAccessors(accessorUids,
										aclAccessorUids);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		// This runs outside the try block, so anything the component manager throws is neither
		// wrapped nor journaled here.
		accessors = componentManager.getIMANComponents(accessorUids,
										aclAccessorUids);
	
		if (Journal.assertActive())
		{
			Journal.returnValueArray("SessionAccessors", accessors);    //$NON-NLS-1$
			Journal.endMethod();
		}

		return accessors;
	}

	/**
	 * Builds one ACLLine for each aclInfo_s entry the server reports for the component, keeping
	 * the server's order. Each line resolves the granted and revoked privilege components, decodes
	 * the granted and revoked privilege names, and resolves the accessor and ACL components.
	 */
	public ACLLine[] getEffectiveACLInfo(IMANComponent component)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getEffectiveACLInfo");   //$NON-NLS-1$
			Journal.parameterIn(component);
			Journal.endParameter();
		}

		int i = 0;
		aclInfoSeq_tHolder aclInfo =
			new aclInfoSeq_tHolder();
		IMANComponentPrivilege[] grantedPrivilege = null;
		IMANComponentPrivilege[] revokedPrivilege = null;
		String[] grantedPrivilegeName = null;
		String[] revokedPrivilegeName = null;
		ACLLine[] aclLine = null;
		IMANComponent acl = null;
		IMANComponent accessor = null;

		try
		{
			// The UID is encoded inside the try block, so an unsupported encoding name is wrapped
			// and journaled just like a stub failure.
			accessControlServiceStub.getEffectiveACLInfo(
						component.getUid().getBytes(
								session.getServerEncodingName()),
						aclInfo);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		// The length of the array the server returns sets the result length; zero entries give an
		// empty ACLLine array.
		aclInfo_s[] aclInfoArray = aclInfo.value;
                
		int arrayLength = aclInfoArray.length;
                
		aclLine = new ACLLine[arrayLength];

		for (i = 0; i < arrayLength; i++)
		{
			// These are reset on every pass. Without the reset, an entry flagged as having no
			// granted or revoked data would carry over the previous entry's arrays.
			grantedPrivilege = null;
			revokedPrivilege = null;
			grantedPrivilegeName = null;
			revokedPrivilegeName = null;
			// When grantedNull is true, both grantedPrivilege and grantedPrivilegeName stay null
			// for this line.
			if (aclInfoArray[i].grantedNull == false)
			{
				String[] tempUids = null;
				String[] typeUids = null;
				try
				{
					// The privilege UIDs and type UIDs are matched by index below, so the type
					// array must have at least as many entries as the UID array. For example, two
					// UIDs and two type UIDs give two privilege components.
					tempUids = SequenceHelper.toStringArray(
										aclInfoArray[i].grantedPrivilegeUids,
										session.getServerEncodingName());
					typeUids = SequenceHelper.toStringArray(
										aclInfoArray[i].grantedTypeUids,
										session.getServerEncodingName());									  
				}
				catch (UnsupportedEncodingException uee)
				{
					// An encoding failure here is wrapped, but it is not journaled, unlike stub
					// failures.
					throw new IMANException(uee);
				}
				grantedPrivilege = new IMANComponentPrivilege[tempUids.length];
				for (int j = 0; j < tempUids.length; j++)
				{
					// The cast requires the component manager to return an IMANComponentPrivilege
					// for each UID. A ClassCastException is not caught anywhere in this method.
					grantedPrivilege[j] =
						(IMANComponentPrivilege)componentManager.getIMANComponentGivenUid(
																	tempUids[j],
																	typeUids[j]);
				}
			}
			// Revoked privileges are resolved the same way as granted ones, using the revoked UID
			// and type-UID sequences.
			if (aclInfoArray[i].revokedNull == false)
			{
				String[] tempUids = null;
				String[] typeUids = null;
				try
				{
					tempUids = SequenceHelper.toStringArray(
										aclInfoArray[i].revokedPrivilegeUids,
										session.getServerEncodingName());
					typeUids = SequenceHelper.toStringArray(
										aclInfoArray[i].revokedTypeUids,
										session.getServerEncodingName());									  
				}
				catch (UnsupportedEncodingException uee)
				{
					throw new IMANException(uee);
				}
				revokedPrivilege = new IMANComponentPrivilege[tempUids.length];
				for (int j = 0; j < tempUids.length; j++)
				{
					revokedPrivilege[j] =
						(IMANComponentPrivilege)componentManager.getIMANComponentGivenUid(
																		tempUids[j],
																		typeUids[j]);
				}
			}
			
			// Privilege names are decoded in a separate pass under the same null flags. Any
			// exception here is wrapped and journaled.
			try
			{
				if (aclInfoArray[i].grantedNull == false)
				{
					grantedPrivilegeName = SequenceHelper.toStringArray(
														aclInfoArray[i].grantedPrivileges,
														session.getServerEncodingName());
				}
				if (aclInfoArray[i].revokedNull == false)
				{
					 revokedPrivilegeName = SequenceHelper.toStringArray(
														aclInfoArray[i].revokedPrivileges,
														session.getServerEncodingName());									
				}
			}
			catch (Exception e)
			{
				IMANException ime = new IMANException(e);
				if (Journal.assertActive())
				{
					Journal.printStackTrace(ime);
				}
				throw ime;
			}

			try
			{
				// The accessor and the ACL each come from one UID plus one type UID, decoded from
				// bytes before the lookup.
				accessor = componentManager.getIMANComponentGivenUid(
							SequenceHelper.toString(aclInfoArray[i].accessorUid,
													session.getServerEncodingName()),
							SequenceHelper.toString(aclInfoArray[i].accessorTypeUid,
													session.getServerEncodingName()));
				acl = componentManager.getIMANComponentGivenUid(
							SequenceHelper.toString(aclInfoArray[i].aclUid,
													session.getServerEncodingName()),
							SequenceHelper.toString(aclInfoArray[i].aclTypeUid,
													session.getServerEncodingName()));
			}
			catch (UnsupportedEncodingException uee)
			{
				throw new IMANException(uee);
			}
			// The constructor takes the name arrays first, then the accessor, the ACL, and the
			// granted and revoked privilege components.
			aclLine[i] = new ACLLine(grantedPrivilegeName,
									 revokedPrivilegeName,
									 accessor,
									 acl,
									 grantedPrivilege,
									 revokedPrivilege);
		}

		if (Journal.assertActive())
		{
			Journal.returnValueArray("EffectiveACLLines", aclLine);     //$NON-NLS-1$
			Journal.endMethod();
		}

		return aclLine;
	}

	/**
	 * Asks the server whether the session holds one named privilege on the component. The result
	 * is the value the stub leaves in the holder.
	 */
	public boolean checkPrivilege(IMANComponent component,
					String privilege)
			throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.checkPrivilege"); //$NON-NLS-1$
			Journal.parameterIn(component);
			Journal.parameterIn(privilege);
			Journal.endParameter();
		}

		BooleanHolder hasPriv = new BooleanHolder();

		try
		{
			// The component UID and the privilege name are both encoded inside the try block, so a
			// null component or privilege ends up wrapped in an IMANException.
			accessControlServiceStub.checkPrivilege(
								component.getUid().getBytes(
									session.getServerEncodingName()),
								privilege.getBytes(
									session.getServerEncodingName()),
								hasPriv);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.returnValue("checkPrivilege", hasPriv.value);   //$NON-NLS-1$
			Journal.endMethod();
		}
		return hasPriv.value;
	}

	/**
	 * Checks several privilege names in one server call. The names are sent as an array of byte
	 * sequences, and the boolean array the stub fills in is returned directly.
	 */
	public boolean[] checkPrivileges(IMANComponent component,
								String[] privileges)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.checkPrivileges"); //$NON-NLS-1$
			Journal.parameterIn(component);
			Journal.parameterArrayIn(privileges);
			Journal.endParameter();
		}

		booleanSeq_tHolder hasPrivs = new booleanSeq_tHolder();

		try
		{
			accessControlServiceStub.checkPrivileges(
						component.getUid().getBytes(
								session.getServerEncodingName()),
						SequenceHelper.toByteSequenceArray(privileges,
														   session.getServerEncodingName()),
						hasPrivs);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.returnValue("checkPrivileges", hasPrivs.value); //$NON-NLS-1$
			Journal.endMethod();
		}

		return hasPrivs.value;
	}

	/**
	 * Like checkPrivilege, but checks the privilege for the given user rather than for the
	 * session. Three values are encoded: the user UID, the component UID and the privilege name.
	 */
	public boolean checkUsersPrivilege(IMANComponentUser user,
					IMANComponent component,
					String privilege)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.checkUsersPrivilege");    //$NON-NLS-1$
			Journal.parameterIn(user);
			Journal.parameterIn(component);
			Journal.parameterIn(privilege);
			Journal.endParameter();
		}

		BooleanHolder hasPriv =
			new BooleanHolder();

		try
		{
			accessControlServiceStub.checkUsersPrivilege(
								user.getUid().getBytes(
									session.getServerEncodingName()),
								component.getUid().getBytes(
									session.getServerEncodingName()),
								privilege.getBytes(
									session.getServerEncodingName()),
								hasPriv);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.returnValue("checkUsersPrivilege", hasPriv.value);      //$NON-NLS-1$
			Journal.endMethod();
		}
		return hasPriv.value;
	}

	/**
	 * Checks a privilege for an array of exactly three accessor components, any of which may be
	 * null. Argument checks happen before the stub is called and throw IllegalArgumentException,
	 * which is not an IMANException.
	 */
	public boolean checkAccessorsPrivilege(IMANComponent[] accessors,
									IMANComponent component,
									String privilege)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.checkAccessorsPrivilege");    //$NON-NLS-1$
			Journal.parameterIn(accessors);
			Journal.parameterIn(component);
			Journal.parameterIn(privilege);
			Journal.endParameter();
		}

		BooleanHolder hasPrivs = null;

		if (accessors == null)
		{
			throw new IllegalArgumentException();
		}

		int len = accessors.length;

		// Only a length of exactly three is accepted. For example, a two-element array is rejected
		// here before anything is sent.
		if (len != 3)
		{
			IllegalArgumentException iae =
				new IllegalArgumentException();
			throw iae;
		}

		String[] uids = new String[len];

		for (int i = 0; i < len; i++)
		{
			// A null accessor becomes a null UID in the same position, so the three positions keep
			// their order when passed to toUidValueArray.
			uids[i] = (accessors[i] == null) ? null : accessors[i].getUid();
		}

		hasPrivs = new BooleanHolder();

		try
		{
			accessControlServiceStub.checkAccessorsPrivilege(
						SequenceHelper.toUidValueArray(uids,
											session.getServerEncodingName()),
						component.getUid().getBytes(
								session.getServerEncodingName()),
						privilege.getBytes(
								session.getServerEncodingName()),
						hasPrivs);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.returnValue("checkAccessorsPrivilege", hasPrivs.value);    //$NON-NLS-1$
			Journal.endMethod();
		}

		return hasPrivs.value;
	}

	/**
	 * Same three-accessor check as checkAccessorsPrivilege, but for several privilege names at
	 * once. The stub's boolean array is returned directly.
	 */
	public boolean[] checkAccessorsPrivileges(IMANComponent[] accessors,
									IMANComponent component,
									String[] privileges)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.checkAccessorsPrivilege");    //$NON-NLS-1$
			Journal.parameterIn(accessors);
			Journal.parameterIn(component);
			Journal.parameterIn(privileges);
			Journal.endParameter();
		}

		booleanSeq_tHolder hasPrivs = null;

		if (accessors == null)
		{
			throw new IllegalArgumentException();
		}

		int len = accessors.length;

		if (len != 3)
		{
			IllegalArgumentException iae =
				new IllegalArgumentException();
			throw iae;
		}

		// Null accessor entries are kept as null UIDs so the positions stay aligned, as in the
		// single-privilege version.
		String[] uids = new String[len];

		for (int i = 0; i < len; i++)
		{
			uids[i] = (accessors[i] == null) ? null : accessors[i].getUid();
		}        

		hasPrivs = new booleanSeq_tHolder();

		try
		{
			accessControlServiceStub.checkAccessorsPrivileges(
						SequenceHelper.toUidValueArray(uids,
														session.getServerEncodingName()),
						component.getUid().getBytes(
							session.getServerEncodingName()),                            
						SequenceHelper.toByteSequenceArray(privileges,
														   session.getServerEncodingName()),
						hasPrivs);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.returnValue("checkAccessorsPrivileges", hasPrivs.value);    //$NON-NLS-1$
			Journal.endMethod();
		}

		return hasPrivs.value;
	}

	/**
	 * Checks the privilege for a site component. Its UID is encoded like a user UID in
	 * checkUsersPrivilege.
	 */
	public boolean checkSitesPrivilege(IMANComponentSite site,
								IMANComponent component,
							    String privilege)
			throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.checkSitesPrivilege"); //$NON-NLS-1$
			Journal.parameterIn(site);
			Journal.parameterIn(component);
			Journal.parameterIn(privilege);
			Journal.endParameter();
		}
	
		BooleanHolder hasPriv =
			new BooleanHolder();
	
		try
		{
			accessControlServiceStub.checkSitesPrivilege(
					site.getUid().getBytes(session.getServerEncodingName()),
					component.getUid().getBytes(session.getServerEncodingName()),
					privilege.getBytes(session.getServerEncodingName()),
					hasPriv);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
	
		if (Journal.assertActive())
		{
			Journal.returnValue("checkSitesPrivilege", hasPriv.value);   //$NON-NLS-1$
			Journal.endMethod();
		}
		return hasPriv.value;
	}

	/**
	 * Lists accessors of one type. The holders here are value unions, which toUidArray turns into
	 * String arrays before the component manager's String overload builds the components.
	 */
	public IMANComponent[] getAccessorsByType(String accessorType)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getAccessorsByType"); //$NON-NLS-1$
			Journal.parameterIn(accessorType);
			Journal.endParameter();
		}

		IMANComponent[] accessors = null;
		uidSeqValue_uHolder accessorUids = new uidSeqValue_uHolder();
		uidSeqValue_uHolder aclAccessorUids = new uidSeqValue_uHolder();
		String[] tmpAccessorUids = null;
		String[] tmpAclAccessorUids = null;

		try
		{
			accessControlServiceStub.getAccessorsByType(
						accessorType.getBytes(
							session.getServerEncodingName()),
						accessorUids,
						aclAccessorUids);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		// Decoding happens outside the stub call's try block, so only UnsupportedEncodingException
		// is caught here.
		try
		{
			tmpAccessorUids = SequenceHelper.toUidArray(accessorUids.value,
												session.getServerEncodingName());
			tmpAclAccessorUids = SequenceHelper.toUidArray(aclAccessorUids.value,
												session.getServerEncodingName());								   
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new IMANException(uee);
		}

		// The component manager is called outside any try block, so its exceptions propagate
		// unwrapped.
		accessors = componentManager.getIMANComponents(tmpAccessorUids,
													   tmpAclAccessorUids);
	
		if (Journal.assertActive())
		{
			Journal.returnValueArray("accessors", accessors);   //$NON-NLS-1$
			Journal.endMethod();
		}

		return accessors;
	}

	/**
	 * Wraps the single name in a one-element array and delegates, so the journal shows a nested
	 * grantPrivilege entry inside this one.
	 */
	public void grantPrivilege(IMANComponent accessor,
						IMANComponent acl,
						String privilege)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.grantPrivilege"); //$NON-NLS-1$
			Journal.parameterIn(accessor);
			Journal.parameterIn(acl);
			Journal.parameterIn(privilege);
			Journal.endParameter();
		}

		String[] privileges = new String[1];
		privileges[0] = privilege;
		grantPrivilege(accessor, acl, privileges);

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Sends the accessor UID, the ACL UID and the privilege names in one call. Nothing is
	 * returned, and success is shown only by the absence of an exception.
	 */
	public void grantPrivilege(IMANComponent accessor,
						IMANComponent acl,
						String[] privileges)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.grantPrivilege");     //$NON-NLS-1$
			Journal.parameterIn(accessor);
			Journal.parameterIn(acl);
			Journal.parameterArrayIn(privileges);
			Journal.endParameter();
		}

		try
		{
			this.accessControlServiceStub.grantPrivilege(
							accessor.getUid().getBytes(
								session.getServerEncodingName()),
							acl.getUid().getBytes(
								session.getServerEncodingName()),
							SequenceHelper.toByteSequenceArray(privileges,
															   session.getServerEncodingName()));
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Single-name form of revokePrivilege. It delegates through a one-element array, the same way
	 * grantPrivilege does.
	 */
	public void revokePrivilege(IMANComponent accessor,
						IMANComponent acl,
						String privilege)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.revokePrivilege");    //$NON-NLS-1$
			Journal.parameterIn(accessor);
			Journal.parameterIn(acl);
			Journal.parameterIn(privilege);
			Journal.endParameter();
		}

		String[] privileges = new String[1];
		privileges[0] = privilege;
		revokePrivilege(accessor, acl, privileges);

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Same encoding and error handling as the array form of grantPrivilege, but calls the stub's
	 * revoke operation.
	 */
	public void revokePrivilege(IMANComponent accessor,
						IMANComponent acl,
						String[] privileges)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.revokePrivilege");    //$NON-NLS-1$
			Journal.parameterIn(accessor);
			Journal.parameterIn(acl);
			Journal.parameterArrayIn(privileges);
			Journal.endParameter();
		}

		try
		{
			this.accessControlServiceStub.revokePrivilege(
							accessor.getUid().getBytes(
								session.getServerEncodingName()),
							acl.getUid().getBytes(
								session.getServerEncodingName()),
							SequenceHelper.toByteSequenceArray(privileges,
															   session.getServerEncodingName()));
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Single-name form of unsetPrivilege. It delegates through a one-element array.
	 */
	public void unsetPrivilege(IMANComponent accessor,
						IMANComponent acl,
						String privilege)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.unsetPrivilege"); //$NON-NLS-1$
			Journal.parameterIn(accessor);
			Journal.parameterIn(acl);
			Journal.parameterIn(privilege);
			Journal.endParameter();
		}

		String[] privileges = new String[1];
		privileges[0] = privilege;
		unsetPrivilege(accessor, acl, privileges);
	  
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Calls the stub's unsetPrivileges with the same three encoded arguments that grant and revoke
	 * use.
	 */
	public void unsetPrivilege(IMANComponent accessor,
						IMANComponent acl,
						String[] privileges)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.unsetPrivilege"); //$NON-NLS-1$
			Journal.parameterIn(accessor);
			Journal.parameterIn(acl);
			Journal.parameterArrayIn(privileges);
			Journal.endParameter();
		}
		try
		{
			this.accessControlServiceStub.unsetPrivileges(
							accessor.getUid().getBytes(
								session.getServerEncodingName()),
							acl.getUid().getBytes(
								session.getServerEncodingName()),
							SequenceHelper.toByteSequenceArray(privileges,
															   session.getServerEncodingName()));
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Sends only the ACL's UID. No component state changes here.
	 */
	public void saveAcl(IMANComponent acl)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.saveAcl");    //$NON-NLS-1$
			Journal.parameterIn(acl);
			Journal.endParameter();
		}
		try
		{
			this.accessControlServiceStub.saveAcl(acl.getUid().getBytes(
												session.getServerEncodingName()));
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Looks up an accessor by name and type name. Each value travels in a stringValue_u union, and
	 * the server's UID and type bytes are resolved into a component.
	 */
	public IMANComponent findAccessor(String name,
							String typeName)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.findAccessor");   //$NON-NLS-1$
			Journal.parameterIn(name);
			Journal.parameterIn(typeName);
			Journal.endParameter();
		}
		
		IMANComponent comp;
		stringValue_u strValue = new stringValue_u();
		stringValue_u strValueType = new stringValue_u();
		byteSeq_tHolder arrayUid = new byteSeq_tHolder();
		byteSeq_tHolder arrayUidType = new byteSeq_tHolder();

		try
		{
			// A null name or type name leaves its union without a string value, instead of causing
			// an exception from getBytes.
			if (name != null)
			{
				strValue.string_value(name.getBytes(session.getServerEncodingName()));
			}
			if (typeName != null)
			{
				strValueType.string_value(typeName.getBytes(session.getServerEncodingName()));
			}
			accessControlServiceStub.findAccessor(strValue, strValueType, arrayUid, arrayUidType);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		// This runs outside the try block; the component manager builds the component from the two
		// byte holders the stub filled in.
		comp = componentManager.getIMANComponent(arrayUid, arrayUidType);
		
		if (Journal.assertActive())
		{
			Journal.returnValue("accessor", comp);  //$NON-NLS-1$
			Journal.endMethod();
		}
		return comp;
	}


	/**
	 * Fetches the accessor type names. Decoding runs inside the same try block as the stub call,
	 * so encoding errors are journaled too.
	 */
	public String[] getAccessorTypes()
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getAccessorTypes");   //$NON-NLS-1$
			Journal.endParameter();
		}

		String[] accessorTypes = null;
		
		stringSeqValue_uHolder accessors = new stringSeqValue_uHolder();
		
		try
		{
			accessControlServiceStub.getAccessorTypes(accessors);
			accessorTypes = SequenceHelper.toStringArray(accessors,
												session.getServerEncodingName());                            
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.returnValueArray("AccessorTypes", accessorTypes);   //$NON-NLS-1$
			Journal.endMethod();
		}

		return accessorTypes;
	}

	/**
	 * Fetches an accessor's type and name as value unions. Each one is decoded only when the union
	 * reports a string value; otherwise it stays null in the returned AccessorInfo.
	 */
	public AccessorInfo getAccessorInfo(IMANComponent accessor)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getAccessorInfo");    //$NON-NLS-1$
			Journal.parameterIn(accessor);
			Journal.endParameter();
		}
		
		AccessorInfo accessorInfo = null;

		String accessorType = null;
		String accessorName = null;
		stringValue_uHolder type = new stringValue_uHolder();
		stringValue_uHolder name = new stringValue_uHolder();
		try
		{
			accessControlServiceStub.getAccessorInfo(
							accessor.getUid().getBytes(
								session.getServerEncodingName()),
							type, name);
			if (type.value.is_string_value())
				accessorType = new String(type.value.string_value(),
											session.getServerEncodingName());
			if (name.value.is_string_value())
				accessorName = new String(name.value.string_value(),
											session.getServerEncodingName());
			if (type.value.is_string_value())
				accessorType = new String(type.value.string_value(),
											session.getServerEncodingName());
			if (name.value.is_string_value())
				accessorName = new String(name.value.string_value(),
											session.getServerEncodingName());	
			accessorInfo = new AccessorInfo(accessorType,
											accessorName);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.returnValue("accessorInfo", accessorInfo);     //$NON-NLS-1$
			Journal.endMethod();
		}

		return accessorInfo;
	}

	/**
	 * Fetches the AM tree's UID and type UID and resolves them. The cast requires the component
	 * manager to return an IMANComponentAMTree.
	 */
	public IMANComponentAMTree getAMTree()
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getAMTree");  //$NON-NLS-1$
			Journal.endParameter();
		}
		
		IMANComponentAMTree amRuleTreeCmp = null;

		byteSeq_tHolder byteSeqUid = new byteSeq_tHolder();
		byteSeq_tHolder byteSeqUidType = new byteSeq_tHolder();
		
		try
		{
			accessControlServiceStub.getAMTree(byteSeqUid, byteSeqUidType);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		amRuleTreeCmp = (IMANComponentAMTree) componentManager.getIMANComponent(byteSeqUid, byteSeqUidType);
		
		if (Journal.assertActive())
		{
			Journal.returnValue("amRuleTreeCmp", amRuleTreeCmp);   //$NON-NLS-1$
			Journal.endMethod();
		}
		
		return amRuleTreeCmp;
	}

	/**
	 * Fetches all rule names on every call; unlike rule arguments, they are not cached.
	 */
	public String[] getRuleNames()
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getRuleNames");   //$NON-NLS-1$
			Journal.endParameter();
		}

		String[] ruleNames = null;
		stringSeq_tHolder tempRuleNames = new stringSeq_tHolder();
		
		try
		{
			accessControlServiceStub.getRuleNames(tempRuleNames);
			 ruleNames = SequenceHelper.toStringArray(tempRuleNames.value,
														session.getServerEncodingName());                      
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.returnValueArray("ruleNames", ruleNames);   //$NON-NLS-1$
			Journal.endMethod();
		}
		
		return ruleNames;
	}
	 
	/**
	 * Returns the argument strings for a rule, asking the server only the first time a given name
	 * is seen. Each call returns a fresh array copied from the cached Vector, so changes a caller
	 * makes to it do not reach the cache.
	 */
	public String[] getRuleArguments(String ruleName)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getRuleArguments");  //$NON-NLS-1$
			Journal.parameterIn(ruleName);
			Journal.endParameter();
		}

		String[] ruleArguments = null;
		int i = 0;
		stringSeqValue_uHolder arguments = new stringSeqValue_uHolder();

		// A null rule name returns null at once, without a server call and without touching the
		// cache.
		if (ruleName == null)
		{
			if (Journal.assertActive())
			{
				Journal.returnValueArray("ruleArguments", ruleArguments);  //$NON-NLS-1$
				Journal.endMethod();
			}
			return ruleArguments;
		}

		// Cache hit: the stored Vector is copied into a new String array.
		if (ruleArgTable.containsKey(ruleName))
		{
			Vector tempRuleArguments = (Vector) ruleArgTable.get(ruleName);
			int argumentCount = tempRuleArguments.size();
			ruleArguments = new String[argumentCount];
			for(i = 0 ; i < argumentCount ; i++)
			{
				ruleArguments[i] = (String) tempRuleArguments.elementAt(i);
			}
		}
		else
		{
			String[] arguments1 = null;
			// This rule name skips the server and gets a single argument equal to the name itself.
			if (!ruleName.equals("infodba"))            //$NON-NLS-1$
			{
				try
				{
					accessControlServiceStub.getRuleArguments(
								ruleName.getBytes(
									session.getServerEncodingName()),
								arguments);
					arguments1 = SequenceHelper.toStringArray(arguments,
													session.getServerEncodingName()); 								   
				}
				catch (Exception e)
				{
					IMANException ime = new IMANException(e);
					if (Journal.assertActive())
					{
						Journal.printStackTrace(ime);
					}
					throw ime;
				}
			}
			else
			{
				arguments1 = new String[1];
				arguments1[0] = "infodba";  //$NON-NLS-1$
			}
			
			// For "Has Status" an empty string is put before the server's arguments. For example,
			// server arguments ["A", "B"] are cached and returned as ["", "A", "B"], with length
			// 3.
			int serverArgumentCount = arguments1.length;
			Vector tempRuleArguments = new Vector(serverArgumentCount);
			if (ruleName.equals("Has Status"))  //$NON-NLS-1$
			{
				tempRuleArguments.add(""); //$NON-NLS-1$
			}

			for (i = 0; i < serverArgumentCount; i++)
			{
				tempRuleArguments.add(arguments1[i]);
			}
			// The Vector is cached only after the server call succeeds, because a failed call
			// throws before this point, so failures are never stored.
			ruleArgTable.put(ruleName, tempRuleArguments);
			int argumentCount = tempRuleArguments.size();
			ruleArguments = new String[argumentCount];
			for(i = 0 ; i < argumentCount ; i++)
			{
				ruleArguments[i] = (String) tempRuleArguments.elementAt(i);
			}
		}

		if (Journal.assertActive())
		{
			Journal.returnValueArray("ruleArguments", ruleArguments);   //$NON-NLS-1$
			Journal.endMethod();
		}
		return ruleArguments;
	}
	

	/**
	 * Asks the server whether an argument is valid for a rule. A null rule name returns false
	 * without a call; a null argument is sent as an unset union.
	 */
	public boolean validateRuleArgument(String ruleName, String ruleArgument)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.validateRuleArgument");   //$NON-NLS-1$
			Journal.parameterIn(ruleName);
			Journal.parameterIn(ruleArgument);
			Journal.endParameter();
		}

		stringValue_u string = new stringValue_u();
		BooleanHolder accValue = new BooleanHolder();

		if (ruleName == null)
		{
			if (Journal.assertActive())
			{
				Journal.returnValue("verdictOfRuleArgument", false);   
				Journal.endMethod();
			}
			return false;
		}
		
		try
		{
			// When the argument is null, the union is left unset, which is how an empty value gets
			// to the stub.
			if ( ruleArgument != null)
			{
				string.string_value( ruleArgument.getBytes(
						session.getServerEncodingName()));
			}
			accessControlServiceStub.validateRuleArgument(
						ruleName.getBytes(
							session.getServerEncodingName()),
						string,
						accValue);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValue("verdictOfRuleArgument", accValue.value);    //$NON-NLS-1$
			Journal.endMethod();
		}
		
		return accValue.value;
	}

	/**
	 * Same as findNamedUid, under a second name.
	 */
	public IMANComponent findNamedTag(String name)
		throws IMANException
	{
		return findNamedUid(name);
	}
	
	/**
	 * Finds a named UID object by name. The name must not be null; getBytes runs inside the try
	 * block, so a null name turns into a wrapped IMANException.
	 */
	public IMANComponent findNamedUid(String name)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.findNamedUid");    //$NON-NLS-1$
			Journal.parameterIn(name);
			Journal.endParameter();
		}
		
		byteSeq_tHolder namedUid = new byteSeq_tHolder();
		byteSeq_tHolder namedUidType = new byteSeq_tHolder();
		IMANComponent namedUidCmp = null;

		try
		{
			accessControlServiceStub.findNamedUid(name.getBytes(
												session.getServerEncodingName()),
												namedUid,
												namedUidType);
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		
		// The two byte holders filled by the stub are resolved here, outside the try block.
		namedUidCmp = componentManager.getIMANComponent(namedUid,
														namedUidType);
		
		if (Journal.assertActive())
		{
			Journal.returnValue("namedUidCmp", namedUidCmp);   //$NON-NLS-1$
			Journal.endMethod();
		}
		return namedUidCmp;       
	}
	
   
	/**
	 * Same as getNamedUidName, under a second name.
	 */
	public String getNamedTagName(IMANComponent namedUid)
		throws IMANException
	{
		return getNamedUidName(namedUid);
	}

	/**
	 * Returns the server-side name of a named UID component. Components whose object_type is not
	 * "AM_named_uid" get an empty string without a server call.
	 */
	public String getNamedUidName(IMANComponent namedUid)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getNamedUidName");     //$NON-NLS-1$
			Journal.parameterIn(namedUid);
			Journal.endParameter();
		}

		byteSeq_tHolder namedUidNameTemp =
			new byteSeq_tHolder();
		String objectType = namedUid.getProperty("object_type");  //$NON-NLS-1$

		// Only AM named uid objects carry a name
		if (!(objectType.equals("AM_named_uid")))  //$NON-NLS-1$
		{
			if (Journal.assertActive())
			{
				Journal.returnValue("namedUidName", ""); //$NON-NLS-1$ //$NON-NLS-2$
				Journal.endMethod();
			}
			return ""; //$NON-NLS-1$
		}
		   
		try
		{ 
			accessControlServiceStub.getNamedUidName(
								namedUid.getUid().getBytes(
										session.getServerEncodingName()),
								namedUidNameTemp);
			// The journal records the raw bytes before decoding, and its method end is written
			// before the return value is decoded.
			if (Journal.assertActive())
			{
				Journal.returnValue("namedUidName", namedUidNameTemp.value);    //$NON-NLS-1$
				Journal.endMethod();
			}
			
			// The name is decoded in the server encoding. A decoding failure is caught below,
			// wrapped and journaled.
			return SequenceHelper.toString(namedUidNameTemp.value,
											session.getServerEncodingName());
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
	}
	
	/**
	 * Same as getNamedUidTypes, under a second name.
	 */
	public IMANComponent[] getNamedTagTypes()
		throws IMANException
	{
		return getNamedUidTypes();
	}

	/**
	 * Fetches the named UID types as two parallel UID sequences and builds components from them
	 * through the component manager.
	 */
	public IMANComponent[] getNamedUidTypes()
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getNamedUidTypes"); //$NON-NLS-1$
			Journal.endParameter();
		}

		uidSeq_tHolder namedUidTypes = new uidSeq_tHolder();
		uidSeq_tHolder namedUidTypesType = new uidSeq_tHolder();
		IMANComponent[] namedUidTypeCmps = null;

		try
		{
			accessControlServiceStub.getNamedUidTypes(namedUidTypes,
													  namedUidTypesType);
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		
		namedUidTypeCmps =
			componentManager.getIMANComponents(namedUidTypes,
											   namedUidTypesType);
		
		if (Journal.assertActive())
		{
			Journal.returnValueArray("namedUidTypeCmps", namedUidTypeCmps);  //$NON-NLS-1$
			Journal.endMethod();
		}
		
		return namedUidTypeCmps;
	}

	// Start InterfaceIMANService epilog
  
	public void initialize(IMANSession session, String serviceName)
		throws IMANException
	{
		// Must run before any other method. The stub lookup below depends on the session that is
		// stored first.
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.initialize");     //$NON-NLS-1$
			Journal.parameterIn(session);
			Journal.parameterIn(serviceName);
			Journal.endParameter();
		}
		this.session = session;
		// The component manager is fetched once and kept for the object's lifetime; sessionResumed
		// does not refresh it.
		componentManager = this.session.getIMANComponentManager();

		// A stub already cached by the session is used in preference to a new lookup. That path
		// narrows with the session as an extra argument.
		ObjectReference ref = this.session.getCachedServiceStub(serviceName);

		if (ref != null)
		{
			accessControlServiceStub = ICCTAccessControlServiceHelper.narrow(this.session, ref);
		}
		else
		{
			try
			{
				ObjectReferenceHolder holder =
					new ObjectReferenceHolder();
				// With no cached reference, the session stub resolves the service by name and the
				// returned reference is narrowed. Failures here are wrapped and journaled.
				this.session.getSessionStub().getService(serviceName, holder);
				accessControlServiceStub =
					ICCTAccessControlServiceHelper.narrow(holder.value);
			}
			catch (Exception e)
			{
				IMANException ime = new IMANException(e);
				if (Journal.assertActive())
				{
					Journal.printStackTrace(ime);
				}
				throw ime;
			}
		}

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Asks the server to save the AM tree, then fires a save event on the tree component. The
	 * event is fired only if the save succeeds.
	 */
	public void saveAMTree()
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.saveAMTree");       //$NON-NLS-1$
			Journal.endParameter();
		}

		try
		{
			accessControlServiceStub.saveAMTree();
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		// getAMTree makes another server round trip here to get the tree component that the event
		// is fired on.
		getAMTree().fireComponentSaveEvent();

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Clears the tree component's cached children before asking the server to unload the tree. A
	 * failure in either step, including the getAMTree lookup, is wrapped and journaled.
	 */
	public void unloadAMTree()
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.unloadAMTree");         //$NON-NLS-1$
			Journal.endParameter();
		}

		try
		{
			IMANComponentAMTree amTree =
				getAMTree(); 
			// A null tree component skips the cache clearing but still sends the unload request.
			if (amTree != null)
			{
				amTree.emptyAMTreeChildrenCache();
			}
			accessControlServiceStub.unloadAMTree();
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}  

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}       
	}

	/**
	 * Gets the server-side AM tree file's path and type, then downloads the file through the file
	 * cache using a single read ticket and returns the local File. The file cache must be enabled;
	 * otherwise an IMANException carrying the registry's "noFCC" message is thrown before any
	 * ticket is requested.
	 */
	public File exportAMTree(String fileName)
		throws IMANException,
			   IOException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.exportAMTree");       //$NON-NLS-1$
			Journal.parameterIn(fileName);
			Journal.endParameter();
		}

		byteSeq_tHolder filetypeTemp = new byteSeq_tHolder();
		byteSeq_tHolder filenameTemp = new byteSeq_tHolder();
		String filename = null;
		String filetype = null;
		
		try
		{
			accessControlServiceStub.getSecuredFile(filenameTemp, filetypeTemp);
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		// Both strings are decoded outside any try block.
		filename = SequenceHelper.toString(filenameTemp,
										session.getServerEncodingName());
		filetype = SequenceHelper.toString(filetypeTemp.value,
										session.getServerEncodingName());                                                 

		TransientTicketInfo[] ttInfos = null;
		File f = null;
		String ticketHandle = null;
		if(!FmsFileCacheProxy.isFccEnabled())
		{
			Registry registry =  Registry.getRegistry("com.velnerix.iman.kernel.kernel");    //$NON-NLS-1$
			IMANException iman_exc = new IMANException(registry.getString("noFCC"));     //$NON-NLS-1$
			if (Journal.assertActive())
				Journal.printStackTrace(iman_exc);                    
			throw iman_exc;
		}
		else
		{
			// The file type is compared without regard to case. For example, "TEXT" or "text"
			// gives SS_TEXT, while any other type, such as "binary", gives SS_BINARY.
			int mask = (filetype.equalsIgnoreCase("text")) ? SS_TEXT : SS_BINARY; //$NON-NLS-1$
			ttInfos = new TransientTicketInfo[1];
			ttInfos[0] = new TransientTicketInfo(SS_READ, mask, FmsFileCacheProxy.getTransientServerMode(), true, filename, null);
		}
		// Ticket retrieval and registration run outside any try block, so their exceptions
		// propagate unwrapped. Only the first ticket is used.
		String[] tt =
			IMANComponentImanFileType.getTransientFileTickets(session,
															  ttInfos);
		ticketHandle =	FmsFileCacheProxy.RegisterTicket(tt[0]);
		try
		{
			// A caller-supplied name goes straight to the download call. Otherwise the
			// six-argument overload is used with a derived name.
			if (fileName != null)
			{                
				f = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticketHandle, fileName);   //$NON-NLS-1$              
			}
			else
			{
				// Only the last path component of the server path is kept. For example,
				// "dir/export.txt" gives "export.txt".
				fileName = new File(filename).getName();
				f = FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null, ticketHandle, null, fileName);    //$NON-NLS-1$
			}
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
	
		if (Journal.assertActive())
		{
			Journal.returnValue("exportAMTreeFile", f);
			Journal.endMethod();
		}
		return f;
	}

	/**
	 * Runs in three ordered stages. First the server supplies a new file name; then the local file
	 * at filePath is uploaded to it with a write ticket; then the server is told to import that
	 * file, with overWrite passed through. Each stage has its own try block, so a failure stops
	 * the later stages.
	 */
	public void importAMTree(String filePath, boolean overWrite, int securityLevel)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.importAMTree");  //$NON-NLS-1$
			Journal.parameterIn(filePath);
			Journal.parameterIn(overWrite);
			Journal.parameterIn(securityLevel, true);
			Journal.endParameter();
		}

		byteSeq_tHolder filename = new byteSeq_tHolder();
		String newFile = null;
		
		try
		{
			accessControlServiceStub.getNewFile(filename);
			newFile = SequenceHelper.toString(filename,
												session.getServerEncodingName());
		}
		catch(Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		try
		{
			String[] tt = null;
			// The same "noFCC" check as in exportAMTree is made here. Because it sits inside the
			// try block, that IMANException is wrapped a second time by the catch below.
			if(!FmsFileCacheProxy.isFccEnabled())
			{
				Registry registry =  Registry.getRegistry("com.velnerix.iman.kernel.kernel");     //$NON-NLS-1$
				IMANException iman_exc = new IMANException(registry.getString("noFCC"));        //$NON-NLS-1$
				if (Journal.assertActive())
					Journal.printStackTrace(iman_exc);                    
				throw iman_exc;
			}
			else
			{
				// A single ticket is requested. Its handle is registered and then used to upload
				// the local file.
				int num = 1;
				TransientTicketInfo[] info =
					new TransientTicketInfo[num];
				for(int i = 0 ; i < num ; i++)
				{
					int mask = SS_TEXT;
					info[i]  = new TransientTicketInfo(SS_WRITE, mask, FmsFileCacheProxy.getTransientServerMode(), false, newFile, null);
				}
				tt = IMANComponentImanFileType.getTransientFileTickets(session,info);
				String ticketHandle = FmsFileCacheProxy.RegisterTicket(tt[0]);
				FmsFileCacheProxy.uploadFileToPlm(ticketHandle, null, null, filePath);	
			}
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		try
		{
			accessControlServiceStub.importAMTree(
							newFile.getBytes(
								session.getServerEncodingName()),
							overWrite);
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		// After a successful import, a delete event is fired on the AM tree component that
		// getAMTree fetches.
		getAMTree().fireComponentDeleteEvent();

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Removes an accessor from an ACL. The ACL UID is sent first, then the accessor UID.
	 */
	public void removeAccessor(IMANComponent acl,
						IMANComponent accessor)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.removeAccessor");     //$NON-NLS-1$
			Journal.parameterIn(acl);
			Journal.parameterIn(accessor);
			Journal.endParameter();
		}
		
		try
		{
			this.accessControlServiceStub.removeAccessor(
								acl.getUid().getBytes(
									session.getServerEncodingName()),
								accessor.getUid().getBytes(
									session.getServerEncodingName()));
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Returns privilege names in the same order as the given UIDs, using the cache when every UID
	 * is already present. For example, with UIDs a, b and c where only a is cached, a is read from
	 * the cache, b sets loadAllNames, c is not looked up, and all three UIDs are then sent to the
	 * server. An empty array returns an empty array without a server call.
	 */
	public String[] getPrivilegeNames(IMANComponent privUids[])
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getPrivilegeNames");    //$NON-NLS-1$
			Journal.parameterIn(privUids);
			Journal.endParameter();
		}
		String uid;
		boolean loadAllNames = false;
		int len = privUids.length;
		String[] privNames = new String[len];
		String[] tmpUids = new String[len];
		for (int j = 0; j < len; j++)
		{
			tmpUids[j] = privUids[j].getUid();
			// Once a miss is found, cache lookups stop, but the loop keeps going so that every UID
			// is still collected in tmpUids.
			if (!loadAllNames)
			{
				uid = tmpUids[j];
				if (privNameTable.containsKey(uid))
				{
					privNames[j] = (String)privNameTable.get(uid);
				}
				else
				{
					loadAllNames = true;
				}
			}
		}

		if (!loadAllNames)
		{
			if (Journal.assertActive())
			{
				Journal.returnValue("privilegeNames", privNames);  //$NON-NLS-1$
				Journal.endMethod();
			}

			return privNames;
		}

		try
		{
			stringSeq_tHolder tmpNames = new stringSeq_tHolder();

			accessControlServiceStub.getPrivilegeNames(
								SequenceHelper.toByteSequenceArray(tmpUids,
																   session.getServerEncodingName()),
								tmpNames);	
											
			// The server's result replaces privNames entirely, including any names already filled
			// in from the cache.
			privNames = SequenceHelper.toStringArray(tmpNames.value,
												session.getServerEncodingName());
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}

		// Caching indexes the server result by position, so it must hold at least as many names as
		// there are UIDs, in the same order.
		for (int j = 0; j < len; j++)
		{
			privNameTable.put(tmpUids[j], privNames[j]);
		}

		if (Journal.assertActive())
		{
			Journal.returnValue("privilegeNames", privNames);  //$NON-NLS-1$
			Journal.endMethod();
		}

		return privNames;
	}

	/**
	 * Builds one PrivEvalResults for each requested privilege from the server's extra-protection
	 * report. Each result holds the privilege, the verdict, the rules, the arguments, the ACL and
	 * the accessor.
	 */
	public PrivEvalResults[] getPrivilegeReport(IMANComponentUser user,
										IMANComponent component,
										String[] privileges)
		throws IMANException
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.getPrivilegeReport");   //$NON-NLS-1$
			Journal.parameterIn(user);
			Journal.parameterIn(component);
			Journal.parameterArrayIn(privileges);
			Journal.endParameter();
		}
		
		PrivEvalResults[] results = null;		

		// If any argument is null, an IllegalArgumentException with a registry message is thrown
		// before any encoding or server call.
		if (user == null || component == null || privileges == null)
		{
			IllegalArgumentException iae = new IllegalArgumentException(
					session.getRegistry().getString(
					"nullPrivilegeReportParameter"));                                                 //$NON-NLS-1$
			throw iae;
		}
		
		try
		{
			String userUid = user.getUid();
			String compUid = component.getUid();
			byte[][] privNames = SequenceHelper.toByteSequenceArray(privileges,
																	session.getServerEncodingName());

			EPReportSeq_tHolder reportHolder =
				new EPReportSeq_tHolder();

			accessControlServiceStub.getExtraProtectionReport(
										userUid.getBytes(
											session.getServerEncodingName()),
										compUid.getBytes(
											session.getServerEncodingName()),
										privNames,
										reportHolder);                
	 
			EPReport_s[] reports = reportHolder.value;
			// The result size comes from the request, not from the report array. The server must
			// return at least as many reports as privileges were asked for, in matching positions.
			int size = privileges.length;
			results = new PrivEvalResults[size];
			// The encoding name is read once and reused for all six decodes of each report.
			String encoding = session.getServerEncodingName();
			for (int i = 0; i < size; i++)
			{
				String privilege = SequenceHelper.toString(reports[i].privilege,
														   encoding);
				boolean verdict = reports[i].verdict;
				String[] rules = SequenceHelper.toStringArray(reports[i].rules,
															  encoding);
				String[] args = SequenceHelper.toStringArray(reports[i].args,
															 encoding);
				String acl = SequenceHelper.toString(reports[i].acl,
														  encoding);
				String accessor = SequenceHelper.toString(reports[i].accessor,
														  encoding);
				results[i] = new PrivEvalResults(privilege, verdict, rules, args, acl, accessor);
			}
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		
		if (Journal.assertActive())
		{
			Journal.returnValueArray("results", results);  //$NON-NLS-1$
			Journal.endMethod();
		}
		return results;
	}

	/**
	 * Always reports true; no state is checked.
	 */
	public boolean isSessionSuspendable()
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.isSessionSuspendable");  //$NON-NLS-1$
			Journal.endParameter();
		}

		boolean returnVerdict = true;

		if (Journal.assertActive())
		{
			Journal.returnValue("verdict", returnVerdict);   //$NON-NLS-1$
			Journal.endMethod();
		}
		
		return returnVerdict;
	}

	/**
	 * Does nothing. The stub is dropped in sessionSuspended instead.
	 */
	public void sessionBeingSuspended()
	{
	}

	/**
	 * Gets the stub again under KEY, preferring the session's cached reference, just as initialize
	 * does with its serviceName. Both paths run inside the try block.
	 */
	public void sessionResumed()
		throws Exception
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.sessionResumed");       //$NON-NLS-1$
			Journal.endParameter();
		}
		try
		{
			ObjectReference ref = session.getCachedServiceStub(KEY);
			if (ref != null)
			{
				accessControlServiceStub = ICCTAccessControlServiceHelper.narrow(session, ref);
			}
			else
			{
				ObjectReferenceHolder holder =
					new ObjectReferenceHolder();
				session.getSessionStub().getService(KEY, holder);
				accessControlServiceStub = ICCTAccessControlServiceHelper.narrow(holder.value);
			}
		}
		catch (Exception e)
		{
			IMANException ime = new IMANException(e);
			if (Journal.assertActive())
			{
				Journal.printStackTrace(ime);
			}
			throw ime;
		}
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}

	/**
	 * Clears the stub, so service calls made before sessionResumed fail and are reported as
	 * wrapped IMANExceptions.
	 */
	public void sessionSuspended()
		throws Exception
	{
		if (Journal.assertActive())
		{
			Journal.startMethod("IMANAccessControlService.sessionSuspended");     //$NON-NLS-1$
			Journal.endParameter();
		}
		accessControlServiceStub = null;
		if (Journal.assertActive())
		{
			Journal.endMethod();
		}
	}
}
