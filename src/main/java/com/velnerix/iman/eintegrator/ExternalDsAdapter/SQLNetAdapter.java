package com.velnerix.iman.eintegrator.ExternalDsAdapter;

import com.velnerix.iman.kernel.ExternalDsConnection;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class SQLNetAdapter extends com.velnerix.iman.kernel.ExternalDsAdapter
{
    private File     tnsnamesora = null;
    private final String spacerep    = " ";
    private final String nullrep     = "";
    private final char   commchar    = '#';
    private final String strchar     = "\u0005";
    private String   filestr     = "";
    private String   eol         = "";
    private IMANSession sess = null;
    public SQLNetAdapter(String Name,IMANSession session)
    {

        super(Name,session);
        this.sess = session;
    }

    public ExternalDsConnection getConnection(String DsName,
                            String UserName,
                            String Password)
        throws java.sql.SQLException
    {
        return null;
    }

    public String[] getDataSourceNames()
    {
        String IMANInstall = null;
        String configobj = null;
        try
        {
            String [] ServerInfo = this.sess.getServerConfigInfo();
            if(ServerInfo==null)
               return null;
            IMANInstall = ServerInfo[2];
            String ServerPlatform = this.sess.getServerPlatformName();
            if(IMANInstall==null)
            {
               return null;
            }
            if(ServerPlatform.compareToIgnoreCase("wnti")==0)
                ServerPlatform = "wnti";

            if(ServerPlatform.compareTo("wnti")==0 )
               configobj = IMANInstall+"\\tnsnames.ora";
           else
               configobj = IMANInstall+"/tnsnames.ora";

        }
        catch(IMANException ie)
        {
            MessageBox.post(ie);
            return null;
        }

        tnsnamesora = new File(configobj);

        if (tnsnamesora.isFile() == false)
            return null;

        if (tnsnamesora.canRead() == false)
            return null;

        if (tnsnamesora.length() == (long)0)
            return null;

        try
        {
            eol = this.getEndOfLine();

            this.readFile();
            this.removeAndReplace(this.spacerep, this.nullrep);
            this.removeComments();
            this.removeAndReplace(eol, eol);
            this.fixDescKeyword();
            this.separateConnStrings();
            this.removeAndReplace(eol, "");
            this.correctMultipleAliases();
            return this.setAliasString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Utilizing a path to a tnsnames.ora file return the list of avaiable
     * Sqlnet adapter data source names
     * @param CfgFileName path to tnsnames.ora file
     * @return list of data source names <code>String[]</code>
     */
     public String[] getDataSourceNames(String CfgFileName)
     {
        String IMANInstall = null;
        String configobj = null;

        if(CfgFileName==null)
        {
        try
        {

            String [] ServerInfo = this.sess.getServerConfigInfo();
            if(ServerInfo==null)
               return null;
            IMANInstall = ServerInfo[2];
            String ServerPlatform = this.sess.getServerPlatformName();
            if(IMANInstall==null)
            {
               return null;
            }

            if(ServerPlatform.compareTo("wnti")==0)
                ServerPlatform = "wnti";

            if(ServerPlatform.compareTo("wnti")==0 )
                configobj = IMANInstall+"\\tnsnames.ora";
            else
                configobj = IMANInstall+"//tnsnames.ora";

        }
        catch(IMANException ie)
        {
            MessageBox.post(ie);
            return null;
        }
        }
        else
            configobj = CfgFileName;


        tnsnamesora = new File(configobj);

        if (tnsnamesora.isFile() == false)
            return null;

        if (tnsnamesora.canRead() == false)
            return null;

        if (tnsnamesora.length() == (long)0)
            return null;

        try
        {
            eol = this.getEndOfLine();

            this.readFile();
            this.removeAndReplace(this.spacerep, this.nullrep);
            this.removeComments();
            this.removeAndReplace(eol, eol);
            this.fixDescKeyword();
            this.separateConnStrings();
            this.removeAndReplace(eol, "");
            this.correctMultipleAliases();
            return this.setAliasString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    private void readFile()
        throws java.io.IOException, java.lang.Exception
    {
        FileReader     in       = new FileReader(tnsnamesora);
        final long     BYTES    = tnsnamesora.length();
        final char[]   filearr  = new char[(int)BYTES];
        try
        {
            final int      rc       = in.read(filearr, 0, (int)BYTES);
        }
        finally
        {
            in.close();
        }
        final String   sQLstr = String.valueOf(filearr);
        this.filestr = "";
        this.filestr = sQLstr;
        this.checkFileFormat();
    }

    private void removeAndReplace(String oldentry, String newentry)
        throws java.lang.Exception
    {
        String                  tmpstr  = this.filestr;
        StringTokenizer         tokens  = null;
        this.filestr = "";

        if (tmpstr.indexOf(oldentry) != -1)
        {
            tokens = new StringTokenizer(tmpstr, oldentry);
            while (tokens.hasMoreTokens())
            {
                this.filestr = this.filestr + tokens.nextToken() + newentry;
            }
        }

        if (this.filestr.equalsIgnoreCase(""))
        {
            this.filestr = tmpstr;
            tmpstr = null;
        }
        this.checkFileFormat();
    }

    private void removeComments()
        throws java.lang.Exception
    {
        String              tmpstr      = this.filestr;
        String              string      = null;
        StringTokenizer tokens      = null;
        this.filestr = "";

        tokens = new StringTokenizer(tmpstr, eol);
        while (tokens.hasMoreTokens())
        {
            string = tokens.nextToken().trim();

            if (string.length() > 0 && string.charAt(0) != this.commchar)
            {
                this.filestr = this.filestr + string + eol;
            }
        }

        if (this.filestr.equalsIgnoreCase(""))
        {
            this.filestr = tmpstr;
            string = null;
            tmpstr = null;
        }
        this.checkFileFormat();
    }

    private void fixDescKeyword()
        throws java.lang.Exception
    {
        final String        tmpstr      = this.filestr;
        final String        descstr     = "=" + eol + "(DESCRIPTION";
        final String        parenchar   = "(";
        int             startIndex  = 0;
        int             endIndex    = 0;

        this.filestr = "";

        if (tmpstr.indexOf(descstr) != -1)
        {
            while (tmpstr.indexOf(descstr, startIndex) != -1)
            {
                endIndex = tmpstr.indexOf(descstr, startIndex);
                this.filestr = this.filestr + tmpstr.substring(startIndex,
                                               endIndex + 1);
                startIndex = tmpstr.indexOf(parenchar, endIndex);
                if (tmpstr.indexOf(descstr, startIndex) == -1)
                {
                    this.filestr = this.filestr + tmpstr.substring(startIndex,
                                                   tmpstr.length());
                }
            }
        }

        if (this.filestr.equalsIgnoreCase(""))
        {
            this.filestr = tmpstr;
        }
        this.checkFileFormat();
    }

    private void separateConnStrings()
        throws java.lang.Exception
    {
        final String        tmpstr      = this.filestr;
        final String        descstr     = "=(DESCRIPTION";
        int             startIndex  = 0;
        int             endIndex    = 0;
        String              tnsstring   = null;
        boolean             eof         = false;

        this.filestr = "";

        if (tmpstr.indexOf(descstr) != -1)
        {
            while (true)
            {
                endIndex = tmpstr.indexOf(descstr, tmpstr.indexOf(descstr, startIndex) + descstr.length() + 7);
                if (endIndex == -1)
                {
                    endIndex = tmpstr.length();
                    eof = true;
                }
                else
                {
                    tnsstring = tmpstr.substring(0, endIndex);
                    endIndex = tnsstring.lastIndexOf(")") + 1;
                }
                tnsstring = tmpstr.substring(startIndex, endIndex);
                this.filestr = this.filestr + tnsstring + this.strchar;
                if (eof == true)
                {
                    break;
                }
                startIndex = endIndex;
            }
        }

        if (this.filestr.equalsIgnoreCase(""))
        {
            this.filestr = tmpstr;
            tnsstring = null;
        }
        this.checkFileFormat();
    }

    private void correctMultipleAliases()
        throws java.lang.Exception
    {
        final String        tmpstr  = this.filestr;
        StringTokenizer     tokens  = null;
        StringTokenizer     addartokens = null;
        final String        delim   = ",";
        String              tnsstr  = null;
        String              aliases = null;
        int             startidx= 0;
        int             endidx  = 0;
        this.filestr = "";

        tokens = new StringTokenizer(tmpstr, this.strchar);
        while (tokens.hasMoreTokens())
        {
            tnsstr = tokens.nextToken();
            startidx = tnsstr.indexOf("=", 0);
            endidx = tnsstr.lastIndexOf(")") + 1;

            if (startidx != -1)
            {
                aliases = tnsstr.substring(0, startidx);
                addartokens = new StringTokenizer(aliases, delim);
                while (addartokens.hasMoreTokens())
                {
                    this.filestr = this.filestr + addartokens.nextToken() + tnsstr.substring(startidx, endidx) + this.strchar;
                }
            }
        }

        if (this.filestr.equalsIgnoreCase(""))
        {
            this.filestr = tmpstr;
            addartokens = null;
            aliases = null;
            tnsstr = null;
        }
        this.checkFileFormat();
    }

    private String[] setAliasString()
        throws java.lang.Exception
    {
        Vector          tmpvector   = new Vector();
        StringTokenizer tokens      = null;
        String[]        addarstring = null;
        String          string      = null;
        String          splitstring = null;
        int             cnt         = 0;

        tokens = new StringTokenizer(this.filestr, this.strchar);
        while (tokens.hasMoreTokens())
        {
            string = tokens.nextToken();
            if (string.indexOf("=", 0) != -1)
            {
                splitstring = string.substring(0, string.indexOf("=", 0));
                tmpvector.addElement(splitstring + eol);
            }
        }

        addarstring = new String[tmpvector.size()];
        tmpvector.toArray(addarstring);
        if (addarstring == null)
        {
            return null;
        }

        tmpvector.removeAllElements();

        for (cnt = 0; cnt < addarstring.length; cnt++)
        {
            string = addarstring[cnt];
            if (string.indexOf(".", 0) != -1)
            {
                splitstring = string.substring(0, string.indexOf(".", 0));
                tmpvector.addElement(splitstring + eol);
            }
            else
            {
                tmpvector.addElement(string);
            }
        }

        if (tmpvector.size() != 0)
        {
            addarstring = new String[tmpvector.size()];
            tmpvector.toArray(addarstring);
            tmpvector = null;
        }
System.out.println();
        return addarstring;
    }

    private String getEndOfLine()
        throws java.lang.Exception
    {
        if ("/".equals(java.io.File.separator))
        {
            return "\n";
        }
        else
        {
            return "\r\n";
        }
    }

    private void checkFileFormat()
        throws java.lang.Exception
    {
        if (this.filestr.length() > 0)
        {
            if ((this.filestr.indexOf("DESCRIPTION") == -1) || (this.filestr.indexOf("ADDRESS") == -1) ||
                (this.filestr.indexOf("CONNECT_DATA") == -1))
            {
                System.out.print("Unable to parse");
            }
        }
    }
}
