package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

import java.util.Vector;

/**
 * This class represents external data source object
 */
public class IMANComponentExternalDataSource extends IMANComponent {
	/**
	 * Indicates that proxy account built by proxy authentication method
	 */
	public final static int EINT_PROXY_USER = 0;

	/**
	 * Indicates that proxy account built by login user authentication method
	 */
	public final static int EINT_LOGIN_USER = 1;

	/**
	 * Indicates that proxy account built by prompt user authentication method
	 */
	public final static int EINT_PROMPT_USER = 2;

	/**
	 * Property name for external data source name "dsname"
	 */
	public final static String PROP_DSNAME = "dsname";

	/**
	 * Property name for URL name "eint_url"
	 */
	public final static String PROP_URL = "eint_url";

	/**
	 * Property name for host name "hostname"
	 */
	public final static String PROP_HOSTNAME = "hostname";

	/**
	 * Property name for adapter name "adapter_name"
	 */
	public final static String PROP_ADAPTER_NAME = "adapter_name";

	/**
	 * Property name for accessors "accessor"
	 */
	public final static String PROP_ACCESSOR = "accessor";

	/**
	 * Property name for proxy accounts "proxy_accounts"
	 */
	public final static String PROP_PROXY_ACCOUNTS = "proxy_accounts";

	/**
	 * Gets a external data source name
	 * @return the external data source name
	 * @exception IMANException if errors occur while performing operation
	 * @see #setName
	 */
	public String getName() throws IMANException {
		// Every Journal call is guarded by assertActive, so no tracing work is done when
		// journaling is off. All traced methods in this class follow the same pattern.
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentExternalDataSource.getName");
			Journal.endParameter();
		}
		// The stored value is returned as is. The null-to-empty mapping happens only on the write
		// side.
		String result = getProperty(PROP_DSNAME);
		if (Journal.assertActive()) {
			Journal.returnValue("name", result);
			Journal.endMethod();
		}
		return result;
	}

	/**
	 * Sets a external data source name
	 * @param name external data source name
	 * @exception IMANException if errors occur while performing operation
	 * @see #getName
	 */
	public void setName(String name) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentExternalDataSource.setName");
			Journal.parameterIn(name);
			Journal.endParameter();
		}
		// A null argument is stored as an empty string, so setProperty never receives null. The
		// host, URL and adapter setters below apply the same rule.
		if (name == null) {
			name = "";
		}
		setProperty(PROP_DSNAME, name);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * Gets a host name
	 * @return the host name
	 * @exception IMANException if errors occur while performing operation
	 * @see #setHostName
	 */
	public String getHostName() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentExternalDataSource.getHostName");
			Journal.endParameter();
		}
		String result = getProperty(PROP_HOSTNAME);
		if (Journal.assertActive()) {
			Journal.returnValue("HostName", result);
			Journal.endMethod();
		}
		return result;
	}

	/**
	 * Sets a host name
	 * @param name the host name
	 * @exception IMANException if errors occur while performing operation
	 * @see #getHostName
	 */
	public void setHostName(String name) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentExternalDataSource.setHostName");
			Journal.parameterIn(name);
			Journal.endParameter();
		}
		if (name == null) {
			name = "";
		}
		setProperty(PROP_HOSTNAME, name);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * Gets a URL name
	 * @return the URL name
	 * @exception IMANException if errors occur while performing operation
	 * @see #setURLName 
	 */
	public String getURLName() throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentExternalDataSource.getURLName");
			Journal.endParameter();
		}
		String result = getProperty(PROP_URL);
		if (Journal.assertActive()) {
			Journal.returnValue("URLName", result);
			Journal.endMethod();
		}
		return result;
	}

	/**
	 * Sets a URL name
	 * @param name the URL name
	 * @exception IMANException if errors occur while performing operation
	 * @see #getURLName
	 */
	public void setURLName(String name) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentExternalDataSource.setURLName");
			Journal.parameterIn(name);
			Journal.endParameter();
		}
		if (name == null) {
			name = "";
		}
		setProperty(PROP_URL, name);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * Gets an adapter name
	 * @return the adapter name
	 * @exception IMANException if errors occur while performing operation
	 * @see #setAdapterName 
	 */
	public String getAdapterName() throws IMANException {
		if (Journal.assertActive()) {
			Journal
					.startMethod("IMANComponentExternalDataSource.getAdapterName");
			Journal.endParameter();
		}
		String result = getProperty(PROP_ADAPTER_NAME);
		if (Journal.assertActive()) {
			Journal.returnValue("AdapterName", result);
			Journal.endMethod();
		}
		return result;
	}

	/**
	 * Sets an adapter name
	 * @param name the adapter name
	 * @exception IMANException if errors occur while performing operation
	 * @see #getAdapterName
	 */
	public void setAdapterName(String name) throws IMANException {
		if (Journal.assertActive()) {
			Journal
					.startMethod("IMANComponentExternalDataSource.setAdapterName");
			Journal.parameterIn(name);
			Journal.endParameter();
		}
		if (name == null) {
			name = "";
		}
		setProperty(PROP_ADAPTER_NAME, name);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * This is a static shortcut for comp.getTag(). A null comp throws NullPointerException.
	 */
	public static int getObjectTag(IMANComponent comp) {
		return comp.getTag();
	}

	/**
	 * This is a static shortcut for comp.getUid(). A null comp throws NullPointerException.
	 */
	public static String getObjectUid(IMANComponent comp) {
		return comp.getUid();
	}

	/**
	 * Finds the proxy account associated with a valid group member by unique
	 * name of member
	 * @param name the unique group member name
	 * @exception IMANException if errors occur while performing operation
	 */
	public IMANComponent findProxyAccount(String name) throws IMANException {
		// All proxy-account operations are delegated to componentType, passing this data source as
		// the first argument. If componentType is not an IMANComponentExternalDataSourceType, the
		// cast throws ClassCastException.
		return ((IMANComponentExternalDataSourceType) componentType)
				.findProxyAccount(this, name);
	}

	/**
	 * Adds a proxy account for a group member to external data source
	 * @param name the unique group member name
	 * @param Username the user name of corresponding external data source
	 * @param eint_type the authentication method of corresponding external data
	 *            source
	 * IMANComponentExternalDataSource.EINT_PROXY_USER - indicates a proxy
	 * authentication method IMANComponentExternalDataSource.EINT_LOGIN_USER -
	 * indicates a LOGIN authentication method
	 * IMANComponentExternalDataSource.EINT_PROMPT_USER - indicates a PROMPT
	 * authentication method
	 * @exception IMANException if errors occur while performing operation
	 */
	public void addProxyAccount(String name, String Username, int eint_type)
			throws IMANException {
		((IMANComponentExternalDataSourceType) componentType).addProxyAccount(
				this, name, Username, eint_type);
	}

	/**
	 * Removal is keyed by the unique group member name, the same key findProxyAccount uses, not by
	 * the proxy account object.
	 */
	public void removeProxyAccount(String name) throws IMANException {
		((IMANComponentExternalDataSourceType) componentType)
				.removeProxyAccount(this, name);
	}

	/**
	 * Sets properties to the proxy account associated with a valid group member
	 * @param comp the proxy account object
	 * @param name the unique group member name
	 * @param Username the user name of corresponding external data source
	 * @param eint_type the authentication method of corresponding external data
	 *            source
	 * IMANComponentExternalDataSource.EINT_PROXY_USER - indicates a proxy
	 * authentication method IMANComponentExternalDataSource.EINT_LOGIN_USER -
	 * indicates a LOGIN authentication method
	 * IMANComponentExternalDataSource.EINT_PROMPT_USER - indicates a PROMPT
	 * authentication method
	 * @exception IMANException if errors occur while performing operation
	 */
	public void setProxyAccount(IMANComponent comp, String name,
			String Username, int eint_type) throws IMANException {
		((IMANComponentExternalDataSourceType) componentType).setProxyAccount(
				this, comp, name, Username, eint_type);
	}

	/**
	 * Gets the list of values of the property from proxy account associated
	 * with group member
	 * @param comp the proxy account object
	 * @return vector of values of the properties of proxy account
	 * @exception IMANException if errors occur while performing operation
	 * @see #getGroupMemberProxyAccount
	 */

	public Vector getProxyAccount(IMANComponent comp) throws IMANException {
		// Here comp is the proxy account object itself. getGroupMemberProxyAccount reaches the
		// same values starting from the group member instead.
		return ((IMANComponentExternalDataSourceType) componentType)
				.getProxyAccount(this, comp);
	}

	/**
	 * Gets the list of values of the property from proxy account associated
	 * with valid group member
	 * @param member valid group member associated with proxy account
	 * @return vector of values of the properties of proxy account
	 * @exception IMANException if errors occur while performing operation
	 * @see #getProxyAccount
	 */
	public Vector getGroupMemberProxyAccount(IMANComponentGroupMember member)
			throws IMANException {
		return ((IMANComponentExternalDataSourceType) componentType)
				.getGroupMemberProxyAccount(this, member);
	}

	/**
	 * Lists proxy accounts associated with external data source
	 * @return list of proxy accounts
	 * @exception IMANException if errors occur while performing operation
	 *  
	 */
	public IMANComponent[] listProxyAccounts() throws IMANException {
		if (Journal.assertActive()) {
			Journal
					.startMethod("IMANComponentExternalDataSource.listProxyAccounts");
			Journal.endParameter();
		}
		// Proxy accounts are listed by reading the "proxy_accounts" relation directly, not through
		// componentType as the other proxy-account methods are.
		IMANComponent[] result = getRelatedComponents(PROP_PROXY_ACCOUNTS);
		if (Journal.assertActive()) {
			Journal.returnValueArray("ProxyAccounts", result);
			Journal.endMethod();
		}
		return result;
	}

	/**
	 * Adds accessor to external data source
	 * @param comp group member to be added
	 * @exception IMANException if errors occur while performing operation
	 * @see #removeAccessor
	 * @see #listAccessors 
	 * @see #clearAccessors
	 * @see IMANComponentGroupMember
	 */
	public void addAccessor(IMANComponentGroupMember comp) throws IMANException {
		if (Journal.assertActive()) {
			Journal.startMethod("IMANComponentExternalDataSource.addAccessor");
			Journal.parameterIn(comp);
			Journal.endParameter();
		}

		// Accessors are kept in the "accessor" relation. removeAccessor, listAccessors and
		// clearAccessors all act on the same property.
		add(PROP_ACCESSOR, comp);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * Removes accessor from external data source
	 * @param comp group member to be removed
	 * @exception IMANException if errors occur while performing operation
	 * @see #addAccessor
	 * @see #listAccessors
	 * @see #clearAccessors 
	 * @see IMANComponentGroupMember
	 */
	public void removeAccessor(IMANComponentGroupMember comp)
			throws IMANException {
		if (Journal.assertActive()) {
			Journal
					.startMethod("IMANComponentExternalDataSource.removeAccessor");
			Journal.parameterIn(comp);
			Journal.endParameter();
		}
		remove(PROP_ACCESSOR, comp);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * Gets accessor list
	 * @return array of group members
	 * @exception IMANException if errors occur while performing operation
	 * @see #addAccessor
	 * @see #removeAccessor
	 * @see #clearAccessors 
	 * @see IMANComponentGroupMember
	 */
	public IMANComponentGroupMember[] listAccessors() throws IMANException {
		if (Journal.assertActive()) {
			Journal
					.startMethod("IMANComponentExternalDataSource.listAccessors");
			Journal.endParameter();
		}
		IMANComponentGroupMember[] f = null;
		IMANComponent[] allfolders;
		// Every component in the "accessor" relation must be a group member, or the cast below
		// throws ClassCastException. An empty relation gives a zero-length array.
		allfolders = getRelatedComponents(PROP_ACCESSOR);
		f = new IMANComponentGroupMember[allfolders.length];
		for (int i = 0; i < allfolders.length; i++) {
			f[i] = (IMANComponentGroupMember) (allfolders[i]);
		}
		if (Journal.assertActive()) {
			Journal.returnValueArray("Accessors", f);
			Journal.endMethod();
		}
		return f;
	}

	/**
	 * Clears accessors
	 * @exception IMANException if errors occur while performing operation
	 * @see #addAccessor
	 * @see #removeAccessor
	 * @see #listAccessors
	 * @see IMANComponentGroupMember
	 */
	public void clearAccessors() throws IMANException {
		if (Journal.assertActive()) {
			Journal
					.startMethod("IMANComponentExternalDataSource.clearAccessors");
			Journal.endParameter();
		}
		// Clearing sets the relation to a zero-length array in one call instead of removing
		// members one by one.
		setRelated(PROP_ACCESSOR, new IMANComponent[0]);
		if (Journal.assertActive())
			Journal.endMethod();
	}

	/**
	 * Adds a valid array of accessors to the proxy account
	 * @param proxyAccount the proxy account object to be added
	 * @param members the array of valid group members
	 * @exception IMANException if errors occur while performing operation
	 * @see #removeProxyAccountAccessors
	 * @see #listProxyAccountAccessors
	 * @see #clearProxyAccountAccessors
	 */
	public void addProxyAccountAccessors(IMANComponent proxyAccount,
			IMANComponentGroupMember[] members) throws IMANException {
		((IMANComponentExternalDataSourceType) componentType)
				.addProxyAccountAccessors(this, proxyAccount, members);
	}

	/**
	 * Removes an array of valid accessors from the proxy account
	 * @param proxyAccount the proxy account object to be removed
	 * @param members the array of valid group members
	 * @exception IMANException if errors occur while performing operation
	 * @see #addProxyAccountAccessors
	 * @see #listProxyAccountAccessors
	 * @see #clearProxyAccountAccessors
	 */
	public void removeProxyAccountAccessors(IMANComponent proxyAccount,
			IMANComponentGroupMember[] members) throws IMANException {
		((IMANComponentExternalDataSourceType) componentType)
				.removeProxyAccountAccessors(this, proxyAccount, members);
	}

	/**
	 * Gets a list of accessors from proxy account associated with external data
	 * source
	 * @param comp the valid proxy account object
	 * @return an array of valid group members
	 * @exception IMANException if errors occur while performing operation
	 * @see #addProxyAccountAccessors
	 * @see #removeProxyAccountAccessors
	 * @see #clearProxyAccountAccessors
	 */
	public IMANComponentGroupMember[] listProxyAccountAccessors(
			IMANComponent comp) throws IMANException {
		// The array from componentType is returned directly, with no per-element cast or copy as
		// listAccessors does.
		return ((IMANComponentExternalDataSourceType) componentType)
				.listProxyAccountAccessors(this, comp);
	}

	/**
	 * Clear all accessors from proxy account associated with external data
	 * source
	 * @param comp the valid proxy account object
	 * @exception IMANException if errors occur while performing operation
	 * @see #addProxyAccountAccessors
	 * @see #removeProxyAccountAccessors
	 * @see #listProxyAccountAccessors
	 */
	public void clearProxyAccountAccessors(IMANComponent comp)
			throws IMANException {
		((IMANComponentExternalDataSourceType) componentType)
				.clearProxyAccountAccessors(this, comp);
	}
}
