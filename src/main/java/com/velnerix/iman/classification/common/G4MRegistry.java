package com.velnerix.iman.classification.common;

import com.velnerix.util.Registry;

import javax.swing.Icon;

/**
 * The G4M Registry Object handles all the access to the iman registry.
 */
public class G4MRegistry
{
	private AbstractG4MContext	m_context;
	private Registry			m_registry;

	/**
	 * Constructor.
	 */
    public G4MRegistry(AbstractG4MContext p_context)
    {
		m_context = p_context;
        // The registry is taken once. A later setContext does not change m_registry.
        m_registry = m_context.getRegistry();
	}

	/**
	 * Gets the context.
	 *
	 * @return m_context
	 */
    public AbstractG4MContext getContext()
    {
        return m_context;
    }

	/**
	 * Sets the context.
	 *
	 * @param p_context
	 */
    public void setContext(AbstractG4MContext p_context)
    {
        m_context = p_context;
    }

	/**
	 * Gets the registry object the G4M reads from.
	 *
	 * @return m_registry
	 */
    public Registry getRegistry()
    {
        return m_registry;
    }

	/**
	 * Sets the registry object the G4M reads from.
	 *
	 * @param p_registry
	 */
    public void setRegistry(Registry p_registry)
    {
        m_registry = p_registry;
    }

    /**
     * Will search for p_registryName + p_suffix consecutively
     *
     * @param	p_stopName		ist ein oberster Wert, unterhalb dessen nicht weiter gesucht wird.
     * @param	p_registryName	is the name of the registry entry which is to be found
	 * @param   p_suffix		is an additional suffix applied to the registry name<br>
	 *							If application is not called with a correct suffix all<br>
	 *							suffixes which are specified will not be exceuted,<br>
	 *							eg:  .TABLE.TYPE, .MENU.TYPE, ...<br>
	 *							will be ignored if ".TYPE" is set
	 * @param	p_default		is the default value which is to be returned if nothing is found
	 * @return  String which has been found, or p_default if nothing has been found for<br>
	 *			a whole bunch of suffixes.
     *
     * @see com.velnerix.util.Registry
	 */
    protected String getRegistryString(String p_stopName, String p_registryName, String p_suffix, String p_default)
    {
			// Key lookup walks from the full name toward shorter prefixes. For name "a.b.c",
			// suffix ".TIP" and stop name "a", it tries "a.b.c.TIP", then "a.b.TIP", then "a.TIP".
			// A null stop name tries only the first key. A stop name that never matches continues
			// until no dot is left.
			String l_name = p_registryName;

			while (true)
			{
				String l_registryString = m_registry.getString(l_name + p_suffix, "");

				// An empty value counts as missing, so the search goes on to the shorter name.
				if (l_registryString.length() != 0)
				{
					return l_registryString;
				}

				// cut of last suffix from name
				int l_cutIdx = l_name.lastIndexOf('.');

				// stop when no stop name is given, the stop name is reached or nothing is left to cut
				if (p_stopName == null || l_name.equals(p_stopName) || l_cutIdx == -1) break;

				l_name = l_name.substring(0, l_cutIdx);
			}
            return p_default;
    }

    /**
     * Will get a <code>String[]</code> from Registry.
	 *
	 * @param	p_stopName		ist ein oberster Wert, unterhalb dessen nicht weiter gesucht wird.
     * @param	p_registryName	is the name of the registry entry which is to be found
	 * @param   p_suffix		is an additional suffix applied to the registry name<br>
	 *							If application is not called with a correct suffix all<br>
	 *							suffixes which are specified will not be exceuted,<br>
	 *							eg:  .TABLE.TYPE, .MENU.TYPE, ...<br>
	 *							will be ignored if ".TYPE" is set
	 * @param	p_default		is the default value which is to be returned if nothing is found
     * @return                  Found String Array<br>
     *                          p_default in case of error (not found)
     */
	protected String[] getRegistryStringArray(String p_stopName, String p_registryName, String p_suffix, String p_separator, String p_default)
    {
			String l_name = p_registryName;

			while (true)
			{
				String l_registryString = m_registry.getString(l_name + p_suffix, "");
				// Every probed key and its value are printed to standard output.
				System.out.println("  entry( " + l_name + ") = " + l_registryString);

				if (l_registryString.length() != 0)
				{
					return m_registry.getStringArray(l_name + p_suffix, p_separator, p_default);
				}

				// cut of last suffix from name
				int l_cutIdx = l_name.lastIndexOf('.');

				// stop when no stop name is given, the stop name is reached or nothing is left to cut
				if (p_stopName == null || l_name.equals(p_stopName) || l_cutIdx == -1) break;

				l_name = l_name.substring(0, l_cutIdx);
			}
			// When nothing is found, the result is a one-element array holding p_default.
			String[] l_result = new String[1];
			l_result[0] = p_default;
			return l_result;
    }

    /**
     * Will return an Icon from registry if existing, otherwise p_default.
     * 
     * @param	p_stopName		ist ein oberster Wert, unterhalb dessen nicht weiter gesucht wird.
     * @param	p_registryName	is the name of the registry entry which is to be found
	 * @param   p_suffix		is an additional suffix applied to the registry name<br>
	 *							If application is not called with a correct suffix all<br>
	 *							suffixes which are specified will not be exceuted,<br>
	 *							eg:  .TABLE.TYPE, .MENU.TYPE, ...<br>
	 *							will be ignored if ".TYPE" is set
	 * @param	p_default		is the default value which is to be returned if nothing is found
     * return                   Found Icon or p_default if not found
     */
    protected Icon getRegistryIcon(String p_stopName, String p_registryName, String p_suffix, Icon p_default)
    {
			String l_name = p_registryName;

			while (true)
			{
				// A null icon counts as missing and continues the prefix walk.
				Icon l_registryIcon = m_registry.getImageIcon(l_name + p_suffix);

				if (l_registryIcon != null)
				{
					return l_registryIcon;
				}

				// cut of last suffix from name
				int l_cutIdx = l_name.lastIndexOf('.');

				// stop when no stop name is given, the stop name is reached or nothing is left to cut
				if (p_stopName == null || l_name.equals(p_stopName) || l_cutIdx == -1) break;

				l_name = l_name.substring(0, l_cutIdx);
			}
			return p_default;
    }

    /**
     * Will return a boolean.  Returns p_default if nothing is found.
     *
     * @param	p_stopName		ist ein oberster Wert, unterhalb dessen nicht weiter gesucht wird.
     * @param	p_registryName	is the name of the registry entry which is to be found
	 * @param   p_suffix		is an additional suffix applied to the registry name<br>
	 *							If application is not called with a correct suffix all<br>
	 *							suffixes which are specified will not be exceuted,<br>
	 *							eg:  .TABLE.TYPE, .MENU.TYPE, ...<br>
	 *							will be ignored if ".TYPE" is set
	 * @param	p_default		is the default value which is to be returned if nothing is found
     */
    protected boolean getRegistryBoolean(String p_stopName, String p_registryName, String p_suffix, boolean p_default)
    {
			String l_name = p_registryName;

			while (true)
			{

				String l_registryString = m_registry.getString(l_name + p_suffix, "");

				if (l_registryString.length() != 0)
				{
					boolean l_result = false;

					// Only "1" or "true" (any case) give true. Any other non-empty value, such as
					// "yes", gives false, not p_default.
					if (l_registryString.equals("1") || l_registryString.equalsIgnoreCase("TRUE") ) l_result = true;

					return l_result;
				}

				// cut of last suffix from name
				int l_cutIdx = l_name.lastIndexOf('.');

				// stop when no stop name is given, the stop name is reached or nothing is left to cut
				if (p_stopName == null || l_name.equals(p_stopName) || l_cutIdx == -1) break;

				l_name = l_name.substring(0, l_cutIdx);
			}
			return p_default;
        
    }


    /**
     * Will return a int.  Returns p_default if nothing is found.
     *
     * @param	p_stopName		ist ein oberster Wert, unterhalb dessen nicht weiter gesucht wird.
	 * @param	p_registryName	is the name of the registry entry which is to be found
	 * @param   p_suffix		is an additional suffix applied to the registry name<br>
	 *							If application is not called with a correct suffix all<br>
	 *							suffixes which are specified will not be exceuted,<br>
	 *							eg:  .TABLE.TYPE, .MENU.TYPE, ...<br>
	 *							will be ignored if ".TYPE" is set
	 * @param	p_default		is the default value which is to be returned if nothing is found
     */
    protected int getRegistryInt(String p_stopName, String p_registryName, String p_suffix, int p_default)
    {
			String l_name = p_registryName;

			while (true)
			{

				String l_registryString = m_registry.getString(l_name + p_suffix, "");

				if (l_registryString.length() != 0)
				{
					// A non-numeric value throws NumberFormatException, which is not caught here.
					int l_result = new Integer(l_registryString).intValue();
					return l_result;
				}

				// cut of last suffix from name
				int l_cutIdx = l_name.lastIndexOf('.');

				// stop when no stop name is given, the stop name is reached or nothing is left to cut
				if (p_stopName == null || l_name.equals(p_stopName) || l_cutIdx == -1) break;

				l_name = l_name.substring(0, l_cutIdx);
			}
			return p_default;

		
    }
    
	/**
	 * Will look at a comma separated list of keywords, and return a bitmask
	 * which combines all specified modes.
	 *
	 * @return          bitmask of all modes
	 *
	 * @see #parseActiveSettings(String[])
	 */
	protected int parseActiveSettings(String p_stopName, String p_registryName, String p_suffix, String p_separator, String p_default)
	{
		// The default is applied as a single keyword. For example, "show" yields 0x2 when no entry
		// is found.
		String[] l_modeStringArray = getRegistryStringArray(p_stopName, p_registryName, p_suffix, p_separator, p_default);
		return parseActiveSettings(l_modeStringArray);
	}


	/**
     * Will look at a string array of keywords, and return a bitmask
     * which combines all specified modes.
     *
     * @param	p_active	the keywords
     * @return          bitmask of all modes
     */
	protected int parseActiveSettings(String[] p_active)
	{
		int			l_mask	= 0;

		if (p_active == null || p_active.length == 0)
		{
			// A null or empty keyword list gives the same mask as "always".
			l_mask = -491521;
		} else
		{
			// Keywords are OR-ed together and compared case-sensitively. For example,
			// {"show","edit"} gives 0x6. Unknown keywords are ignored.
			for (int i = 0; i < p_active.length; i++)
			{
				if (p_active[i].equals("always"))
				{
					// "always" replaces the mask built so far. Keywords after it still add their
					// bits.
					l_mask = -491521;
				}
				else if (p_active[i].equals("search"))
				{
					l_mask |= 0x1;
				}
				else if (p_active[i].equals("show"))
				{
					l_mask |= 0x2;
				}
				else if (p_active[i].equals("edit"))
				{
					l_mask |= 0x4;
				}
				else if (p_active[i].equals("new"))
				{
					l_mask |= 0x8;
				}
				else if (p_active[i].equals("all_modes"))
				{
					// 0xf is search|show|edit|new combined.
					l_mask |= 0xf;
				}
				else if (p_active[i].equals("classifying"))
				{
					l_mask |= 0x40;
				}
				else if (p_active[i].equals("position1"))
				{
					l_mask |= 0x10;
				}
				else if (p_active[i].equals("position2"))
				{
					l_mask |= 0x20;
				}
				else if (p_active[i].equals("group"))
				{
					l_mask |= 0x400;
				}
				else if (p_active[i].equals("class"))
				{
					l_mask |= 0x800;
				}
				else if (p_active[i].equals("view"))
				{
					l_mask |= 0x1000;
				}
				else if (p_active[i].equals("hierarchy"))
				{
					// 0x1c00 is group|class|view combined.
					l_mask |= 0x1c00;
				}
				else if (p_active[i].equals("dictionary"))
				{
					l_mask |= 0x2000;
				}
				else if (p_active[i].equals("keylov"))
				{
					l_mask |= 0x4000;
				}
				else if (p_active[i].equals("all_objects"))
				{
					// 0x7c00 is hierarchy|dictionary|keylov combined.
					l_mask |= 0x7c00;
				}
			}
		}
		// A list made only of unknown keywords ends up like "always".
		if (l_mask==0) // Information means ever 'visible'
		{
			// this is also the default-case if no mask is provided 
			l_mask = -491521;
		}

		return l_mask;
	}
	// End protected int parseActiveSettings(String[] p_active)
}
