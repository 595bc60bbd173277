package com.velnerix.iman.eintegrator.ExternalDsAdapter;

import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.IMANSession;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
    IMANDsAdapter class allows you to connect to an external database using JDBC/ODBC bridge
*/
public class IMANDsAdapter extends ExternalDsAdapter 
{
	
	public IMANDsAdapter(String adapterName, IMANSession aIMANSession)
	{
		super(adapterName,aIMANSession);
	}
	
	/**
	* You can make a connection to an external data source using a data source name, user id and a 
	* user password.
	*
	* @param dataSourceName The Name of the data source
	* @param userId The user id used to make the connection
	* @param password User password
	* @exception SQLException if fails to connect to the External Data Source
	*/
	public ExternalDsConnection getConnection(String dataSourceName,String userId, String password)
	throws SQLException
	{
		IMANDsConnection imanConnection = null;
		Connection connection;
		
		try
		{
			// Loading the JDBC-ODBC bridge class registers it with DriverManager. If the class is
			// absent, the failure is rethrown as an SQLException that carries only the original
			// message.
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new SQLException(classnotfoundexception.getMessage());
		}
		try
		{
			// The data source name is appended to the bridge URL prefix, so "Sales" becomes
			// "jdbc:odbc:Sales".
			connection = DriverManager.getConnection("jdbc:odbc:" + dataSourceName, userId, password);
		}
		catch(SQLException sqlexception)
		{
			throw sqlexception;
		}
		// Null is returned only when the driver manager hands back no connection.
		if(connection != null)
			imanConnection = new IMANDsConnection(connection);
		return imanConnection;
	}
	
	/**
	* If you loading odbc.ini file located in a different directory than default directories then pass 
	* path + file name as the first parameter.  If you do not have a different location you can pass null
	* in the first parameter tp indicate you odbc.ini file is located in the default directory.<br>
	* <ul>
	* <li>For Windows NT default directory is C:\\winnt\\ </li>
	* <li>For Windows 95/98 default directory is C:\\windows\\ </li>
	* </ul>
	* @param path The path and file name or null value
	* @return a String Array including the list of data source names
	*/
	public String[] getDataSourceNames(String path) 
	{
		String pathname = null;
		RandomAccessFile filePtr = null;
		
		// A caller's path is used as given. Otherwise C:\winnt is checked before C:\windows, so
		// the winnt copy wins when both exist; null is returned when neither exists.
		if(path != null)
			pathname = path;
		else
		{
			File file = new File("C:\\winnt\\odbc.ini");
			if(file.exists())
				pathname = "C:\\winnt\\odbc.ini";
			else
			{
				file = new File("C:\\windows\\odbc.ini");
				if(file.exists())
					pathname = "C:\\windows\\odbc.ini";
				else
				{
					System.out.println("NoODBCINI: Failed to locate odbc.ini file");
					return null;
				}
			}
		}

		File iniFile = new File(pathname);
		try
		{
			filePtr = new RandomAccessFile(iniFile,"r");
		}
		catch(Exception e)
		{
			System.out.println("Failed to access odbc.ini file");
			return null;
		}

		try 
		{
			// Read odbc.ini file
			String line = null;
			
			boolean lineType = false; // true while inside the ODBC Data Sources section
			Vector dsNames = null;
			Pattern compiledPattern = null;
			Matcher matcher = null;
			
			// Matches headers such as "[ODBC Data Sources]" or "[ODBC 32 bit Data Sources]"; any
			// text between "ODBC " and "Data Sources" is accepted.
			compiledPattern = Pattern.compile("\\[ODBC\\s(.)*Data\\sSources\\](.)*");

			while((line = filePtr.readLine()) != null)
			{
				if(line.length() > 0)
				{
					if(line.startsWith(";")) continue; // Comment line
					if(line.startsWith("["))
					{
						matcher = compiledPattern.matcher(line);
						// The data source section ends at the next header, so reading stops there
						// and later sections are never scanned.
						if(lineType == true)
							break;
						if(matcher.find())
						{
							lineType = true;
							dsNames = new Vector();
							// The list always starts with a blank entry, so element 0 of the
							// returned array is not a data source name.
							dsNames.addElement("");
						}					
					}
					else {
						if(lineType == true && line.indexOf("=") >= 0)
							dsNames.addElement(line.substring(0,line.indexOf("=")));
					}
				}
			} 
			// The result stays null when the file has no matching section.
			String nameArray[] = null;
			// Convert data source list to String Array
			if(dsNames != null)
			{
				nameArray = new String[dsNames.size()];
				dsNames.toArray(nameArray);
			}
			return nameArray;
		}
		catch(IOException ioexception)
		{
			System.out.println("Failed to read odbc.ini file");
			return null;
		}
		finally
		{
			try { filePtr.close(); } catch(IOException e) {}
		}
	} 
}
