package com.velnerix.iman.eintegrator.IBIAdapter;

import com.velnerix.iman.kernel.ExternalDsAdapter;
import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;

import ibi.jlink.EdaDriver;
import ibi.jlink.EdaException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Adapter that reads an EDA config file for NODE entries and opens connections through the jlink
 * EdaDriver.
 */
public class IBIAdapter extends ExternalDsAdapter
{
    /**
     * Path of the config file. getLoginProperties reads it, so setEdaConfigFile or
     * getDataSourceNames must set it before getConnection is called.
     */
    private String EDAConfigFile=null;

    /**
     * public constructor for IBIAdapter.
     * @param Name <code>String</code>  company specific adapter name
     * @param session <code>IMANSession</code> handle to user's session data
     */
    public IBIAdapter(String Name,IMANSession session)
    {
        super(Name,session);
    }

    /**
     * getConnection is to be implemented by all specific adapter
     * implementation objects. The user provides connection information
     * based on the Property object and utilizing username/password
     * authentication to set up and open a connection session to the
     * specific data source. Returns a <code>ExternalDsConnection</code> object
     * @param Name name of the IBI Server
     * @param UserName
     * @param Password
     * @return <code>ExternalDsConection</code>
     */
    public ExternalDsConnection getConnection(
        String Name, String UserName, String Password)
        throws java.sql.SQLException
    {
        Connection Conn=null;
        IBIAdapterConnection RetConn=null;
        try
        {
            // Returns null when no NODE block matches Name. In that case no driver is created and
            // null is returned.
            Properties prop = getLoginProperties(Name);
            if(prop != null)
            {
                // The credentials and server name are added to the PROTOCOL, HOST, SERVICE and
                // CLASS values taken from the config block.
                prop.put("UID",UserName);
                prop.put("PWD",Password);
                prop.put("SERVER",Name);
                EdaDriver driver=new EdaDriver();
                Conn = driver.connect("jdbc:jlink://",prop);

            }
        }
        catch (EdaException e) 
        {
            // Chained driver messages go only to standard output. The thrown SQLException carries
            // just the top-level message.
            SQLException next = e.getNextException();
            while (next!=null)
            {
                String errMessage = next.getMessage();
				System.out.print(errMessage);
                next = next.getNextException();
            }
			throw new java.sql.SQLException(e.getMessage());
        }
        if (Conn!=null)
            RetConn = new IBIAdapterConnection(Conn);
        
        // The password is deliberately left out of the debug line.
        if (Debug.isOn("EINT"))
        {
            Debug.println("IBIAdapter.getConnection(" + Name + ", " + UserName + ") constructed " +
                RetConn);
        }
         return RetConn;
    }
    /**
    *
    * @param NodeName
    * @return properties for NodeName
    */
    Properties getLoginProperties(String NodeName)
    {
        Properties prop=null;
        String line =null;
        // Reads the file line by line. A NODE line only matches when it starts in the first
        // column; lines inside the block are trimmed first.
        File cfgFile=new File(EDAConfigFile);
        RandomAccessFile in = null;
        boolean found=false;
        // open the file for reading
        try
        {
            in  = new RandomAccessFile(cfgFile, "r");
        } catch (Exception e)
        {
		MessageBox.post("Failed to access EDA Config file [" + EDAConfigFile + "].","eIntegrator Application",0);
		  return null;
        }

        try
        {
            line=in.readLine();
            while ( line != null )
            {
                // Once the wanted NODE is found, BEGIN creates the Properties and the first END
                // stops the scan. Later NODE entries are never looked at.
                if (found==true)
                {
                    if (line.length()>0)
                    {
                        line = line.trim();
                        if (line.startsWith("BEGIN"))
                        {
                            prop = new Properties();
                        }
                        else if (line.startsWith("END"))
                        {
                            found = false;
                            break;
                        }
                        else if (line.startsWith("PROTOCOL"))
                        {
                            prop.put("PROTOCOL",getEDAPropVal(line));
                        }
                        else if (line.startsWith("HOST"))
                        {
                            prop.put("HOST",getEDAPropVal(line));
                        }
                        else if (line.startsWith("SERVICE"))
                        {
                            prop.put("SERVICE",getEDAPropVal(line));
                        }
                        else if (line.startsWith("CLASS"))
                        {
                            prop.put("CLASS",getEDAPropVal(line));
                        }
                    }
                }
                else
                {
                    // The NODE value is compared case-insensitively, so "Srv1" matches a request
                    // for "SRV1".
                    if (line.length()>0)
                    if (line.startsWith("NODE"))
                        if (getEDAPropVal(line).equalsIgnoreCase(NodeName))
                            found=true;
                }
                line=in.readLine();
            }
        }
        catch(IOException x)
        {
		    MessageBox.post("Failed to read EDA odin.cfg file","eIntegrator Application",0);
        }
        finally
        {
            try { in.close(); } catch(IOException e) { }
        }
        // Stays null if the node was not found or had no BEGIN line.
        return prop;
    }
    /**
    *
    * @param line "<keyword> = <value>"
    * @return keyword value, returns null if it doesn't contain an equal sign
    */
    String getEDAPropVal(String line)
    {
        String Value=null;

        // An "=" at index 0 counts as no value. Text after ";" is a trailing comment and is
        // dropped.
        int Which=line.indexOf("=");
        if (Which>0)
        {
            Value=null;
            int eolCmt = line.indexOf(";");
            if (eolCmt>0)
                Value=line.substring(Which+1,eolCmt);
            else
                Value=line.substring(Which+1);
            // Example: "HOST =\tmyhost ; main" gives "myhost".
            Value=Value.replace('\t',' ');
            Value=Value.trim();
            return Value;
        }
        else
            return null;
    }
    /**
     * getDataSourceNames is implemented by all specific adapter
     * subclass implementation objects. The user utilizes the given
     * pathname to the data source vendor specific configuration
     * inital file setup to parse and return the available configured
     * data source names in an array of <code>String</code> objects.
     * @param CfgFileName <code>String</code> full path to configuration file
     * @return <code>String[]</code> array of available data source names
     */    
    public String[] getDataSourceNames(String CfgFileName)
    {
        // The path is also stored for later getLoginProperties calls.
        if (CfgFileName==null)
            return null;
        EDAConfigFile=CfgFileName;
        RandomAccessFile in = null;
        final File cfgFile=new File(EDAConfigFile);
        // open the file for reading
        try
        {
            in  = new RandomAccessFile(cfgFile, "r");
        } catch (Exception e)
        {
		    MessageBox.post("Failed to access EDA Config file [" + CfgFileName + "].","eIntegrator Application",0);
		    return null;
        }

        try
        {
            Vector dsnames=null;
            String line;
            dsnames = new Vector();
            // Index 0 is always an empty entry, so NODE names start at index 1. A NODE line
            // without "=" adds a null element.
            dsnames.addElement("");
            while ( (line=in.readLine()) != null )
            {
                if (!(line.length() == 0))
                {
                    if (line.startsWith("NODE"))
                    {
                        dsnames.addElement(getEDAPropVal(line));
                    }
                }
            }
            if (dsnames == null)
            {
                return null;
            }
            String[] addarstring = new String[dsnames.size()];
            dsnames.toArray(addarstring);
            return addarstring;
        }
        catch(IOException x)
        {
		    MessageBox.post("Failed to read EDA odin.cfg file","eIntegrator Application",0);
        }
        finally
        {
            try { in.close(); } catch(IOException e) { }
        }
        return null;
    }
    
    /**
     * Sets the Configuration file for EDA DRIVER
     * 
     * @param ConfigFile 
     */
    public void setEdaConfigFile(String ConfigFile)
    {
        EDAConfigFile = ConfigFile;
    }
    
}
