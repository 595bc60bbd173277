package com.velnerix.iman.kernel;

import com.velnerix.iman.eintegrator.ExternalDsAdapter.IMANDsAdapter;
import com.velnerix.iman.eintegrator.ExternalDsAdapter.SQLNetAdapter;
import com.velnerix.iman.eintegrator.IBIAdapter.IBIAdapter;
import com.velnerix.util.log.Debug;

import java.sql.SQLException;
import java.util.Vector;

/**
 * To connect to any of the external data sources by referencing the adapter
 * for it.
 * <P>
 * BluePrint for the Adapter Service provided by the
 * IMANEintService to connect to any of the external data sources like IBI,
 * SQLNet, PREV1.0 etc.
 */
public class ExternalDsAdapter
{
	/**
	 * Constructs the adapter which points to external data source.
	 */
	public ExternalDsAdapter()
	{
		// This constructor leaves the name, session and eint service null. getConnection,
		// closeConnection and getDataSourceNames then fail and report SQLException.
		if (Debug.isOn(EINT_DEBUG))
		{
			Debug.println("Constructed ["+this+"] using no-args constructor");
		}
	}

	/**
	 * Constructs the adapter with the given name which points to
	 * external data source.
	 * @param _adapterName The name of the external datasource.
     * @param _session A reference to the IMANSession
	 */
	public ExternalDsAdapter(String _adapterName, IMANSession _session)
	{
		myName = _adapterName;
        session = _session;
        if (session != null)
        {
            try
            {
                // A failure here is only printed. es stays null, and later service calls surface
                // as SQLException from their own catch blocks.
                es = session.getEintService();
            }
            catch(Exception e)
            {
                Debug.printStackTrace(e);
            }
        }
		if (Debug.isOn(EINT_DEBUG))
		{
			Debug.println("Constructed ["+this+"] with name ["+myName+"] session "+session);
		}
	}

    /**
     * Returns the session associated with this adapter
     * @return Session
     */
    public IMANSession getSession()
    {
		return session;
    }
    
	/**
	 * To connect to the external datasource with the identified url, login
	 * credentials. The connection is cached in edc.
	 * @param url The name of the url to be connected, which could be ODBC, URL
     * or some value decided by the vendor. 
	 * @param user The user name to login to this external datasource.
	 * @param passwd The password corresponding to the user.
	 * @return ExternalDsConnection
	 * @throws SQLException if the connection could not be obtained.
	 */
    public ExternalDsConnection getConnection(String url, String user, String passwd) throws SQLException
	{
		try
        {
            // Each call replaces the cached edc, so closeConnection only ever closes the most
            // recent connection.
            edc = es.getConnection(this,url,user,passwd);
        }
        catch(Exception e)
        {
            throw new SQLException(e.getMessage());
        }
		return edc;
	}

	/**
	 * To logoff from the current connection to the external datasource, which
	 * will close the external datasource connection.
	 */
	void closeConnection() throws SQLException
	{
		try 
        {
            es.closeConnection(edc);
        }
        catch(Exception e)
        {
            throw new SQLException(e.getMessage());
        }
        // The name is cleared only after a successful close, so getName returns null afterwards.
        myName = null;
	}

	/**
	 * Returns list of datasource names that are accessible through this
	 * adapter.
	 * @return String[]
	 */
	public String[] getDataSourceNames() throws SQLException
	{
		String datasourceNames[] = null;
		try 
        {
            datasourceNames = es.getDataSourceNames(this);
        }
        catch(Exception e)
        {
            throw new SQLException(e.getMessage());
        }
		return datasourceNames;
	}

    /**
     * To get an External DS adapter corresponding to the given name. 
     * @param session A reference to the IMAN session.
     * @param adapterName The name of the external DS adapter
     * @return ExternalDsAdapter if succesful.
     */
    public static ExternalDsAdapter getDsAdapter(IMANSession session, String adapterName)
                                                throws SQLException, IMANException
    {
        ExternalDsAdapter adapter = null;

        try
        {
            // Matching is by substring and in this order: a name containing both "IBIAdapter" and
            // "SQLNetAdapter" yields an IBIAdapter. Names matching none are resolved by the eint
            // service. A null adapterName throws here and is reported as SQLException.
            if (adapterName.indexOf("IBIAdapter")>-1)
                adapter = new IBIAdapter(adapterName,session);
            else if (adapterName.indexOf("SQLNetAdapter")>-1)
                adapter = new SQLNetAdapter(adapterName,session);
            else if (adapterName.indexOf("PREV10_")>-1)
                adapter = new IMANDsAdapter(adapterName,session);
            else
                adapter = session.getEintService().getDsAdapter(adapterName);
            if (Debug.isOn(EINT_DEBUG))
            {
                Debug.println("Got ExternalDsAdapter ["+adapter+"] with name ["+
                    adapterName+"]");
            }
        }
        catch(Exception e)
        {
			IMANException exc = new IMANException(e);
			// a missing license is reported as IMANException, everything else as SQLException
		    if (exc.getErrorCode() == EINT_no_license_error) 
			   throw exc;
            else
			   throw new SQLException(e.getMessage());
        }
        return adapter;
    }

	/**
	 * Returns the name for this adapter.
	 * @return String
	 */
	public String getName()
	{
		return myName;
	}

    /**
     * To get names of all the adapters.
     * @return names of all the adapters available.
     * @param session A reference to the IMANSession
     * @throws IMANException
     */
	public static String[] getAdapterNames(IMANSession session)
    throws IMANException
	{
		String[] adapterNames = null;

        try
        {
		    IMANPreferenceService ps = session.getPreferenceService();

		    // The preference lists the names of other preferences. Each of those is read in turn,
		    // and its value is an adapter name.
		    String[] preference = ps.getStringArray(  
		            IMANPreferenceService.IMAN_preference_all,
			        ADAPTER_NAMES_LIST);

		    Vector names = new Vector(5);
            if (preference != null)
            {
                String[] preferenceValues = null;
                String value = null;
                preferenceValues = preference;
                int count = 0;
                for (int i=0; i<preferenceValues.length;i++)
                {
                    String elementName = preferenceValues[i];
                    value = ps.getString(  
						        IMANPreferenceService.IMAN_preference_all,
						        elementName          );
                    // Missing or empty values are skipped, so the result can be shorter than the
                    // list, and count always equals names.size().
                    if (value != null && value.length() > 0)
                    {
                        names.addElement(value);
                        count++;
                    }
                }
                adapterNames = new String[count];
                names.toArray(adapterNames);
                if (Debug.isOn(EINT_DEBUG))
                {
                    Debug.println("Got "+adapterNames.length+" adapterNames: ");
                    for(int i=0;i<adapterNames.length;i++)
                       Debug.println("    "+i+". "+adapterNames[i]);
                }
            }
        }
        catch(Exception e)
        {
            // The cause and its message are not kept.
            throw new IMANException("FAILED to get Adapter names");
        }
        // A missing preference gives an empty array, never null.
        if (adapterNames == null)
            adapterNames = new String[0];
        return adapterNames;

	}

	private String myName = null;
	private IMANEintService es = null;
    private IMANSession session = null;
    private ExternalDsConnection edc = null;

    private static final String EINT_DEBUG = "EINT";

	/**
 	* The name of the preference which is a list of external DsAdapter names.
 	*/
	private static final String ADAPTER_NAMES_LIST = "EINT_adapter_names";

   /**
    * The error code that getDsAdapter passes on as IMANException instead of SQLException.
    */
   private static final int EINT_no_license_error = 90028;



}
