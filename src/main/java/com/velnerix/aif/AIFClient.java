/*
 * Launcher entry point that turns command-line arguments into one space-joined parameter string.
 * It either forwards that string over a socket to a client that is already running, or starts a
 * local AIFPortal with it. main builds the client, calls talk, and then uses isAIFRemote and
 * isLocalServerListening to decide whether to call System.exit. talk may read the first argument
 * as a file of further arguments, decodes each argument through decodeParameter, and filters out
 * the attach, detach and userproperties switches before choosing a path. encodeParameter and
 * decodeParameter translate between full and shorthand switch names; the session value also gets a
 * compact form, which decoding resolves against session names listed in the registry.
 */
package com.velnerix.aif;

import com.velnerix.util.Registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * The AIFClient is the main program to start the Portal client. The Client
 * makes a connection to the Server and requests the Server to start up
 * the client, passing to it all the parameters specified in the command line.
 */
public class AIFClient
{

    //##################################################
    // Class Variables
    //##################################################

    // List of supported command line parameters for Portal client
    public static final String SESSION_PARAMETER = "-session";
    /**
     * The full names are compared case-sensitively in encodeParameter and decodeParameter, and
     * only against the text before the first '='.
     */
    public static final String SESSION_ID_PARAMETER = "-session_id";
    public static final String APPLICATION_PARAMETER = "-application";
    public static final String COMPONENT_PARAMETER = "-open";
    /**
     * applet, debug and timing have no leading dash and only match when written as name=value; a
     * bare "applet" has no '=' and so passes through both translations unchanged.
     */
    public static final String APPLET_PARAMETER = "applet";
    public static final String DEBUG_PARAMETER = "debug";
    public static final String TIMING_PARAMETER = "timing";
    public static final String HELP_PARAMETER = "-help";
    public static final String PORTAL_LITE_PARAMETER = "-startup";
    public static final String COMPONENT_SELECTION_PARAMETER = "-select";
    public static final String INVOKE_COMMAND_PARAMETER = "-invoke";
    public static final String COMPONENT_SELECTION_DELIMITER_PARAMETER = "-delimiter";

    // Shorthand forms of the parameters above.
    protected static final String SESSION_PARAMETER_ENCODED = "-s";
    /**
     * Several shorthand forms equal their full forms (applet, debug, timing, -startup, -select,
     * -invoke), so translation leaves those names as they are; only -session also changes its
     * value.
     */
    protected static final String SESSION_ID_PARAMETER_ENCODED = "-sid";
    protected static final String APPLICATION_PARAMETER_ENCODED = "-app";
    protected static final String COMPONENT_PARAMETER_ENCODED = "-o";
    protected static final String APPLET_PARAMETER_ENCODED = "applet";
    protected static final String DEBUG_PARAMETER_ENCODED = "debug";
    protected static final String TIMING_PARAMETER_ENCODED = "timing";
    protected static final String HELP_PARAMETER_ENCODED = "-h";
    protected static final String PORTAL_LITE_PARAMETER_ENCODED = "-startup";
    protected static final String COMPONENT_SELECTION_PARAMETER_ENCODED = "-select";
    protected static final String INVOKE_COMMAND_PARAMETER_ENCODED = "-invoke";
    protected static final String COMPONENT_SELECTION_DELIMITER_PARAMETER_ENCODED = "-delim";

    /**
     * Matched case-insensitively in talk. It forces a new local client and, unlike -attach and
     * -detach, is still appended to the parameter list.
     */
    public static final String NEW_PORTAL_ARGUMENT_REQUEST = "newportal=true";

    /**
     * Any argument that starts with this text, in any case, is consumed in talk and never reaches
     * the parameter list, whatever its value.
     */
    public static final String USER_PROPERTIES_PARAMETER = "userproperties";

    /*
     * These two commands attach to an existing client, or start a
     * new one.
     */
    public static final String NEW_PORTAL_ATTACH_ARGUMENT_REQUEST = "-attach";
    /**
     * Both switches are checked twice in talk: exactly against each argument, and afterwards as
     * substrings of the assembled parameter list. In the second check -attach is tested first, so
     * it wins if both appear.
     */
    public static final String NEW_PORTAL_DETACH_ARGUMENT_REQUEST = "-detach";

    public static final String REMOTE_OBJ_SESSION_LAUNCH = "WOLF_REPLY_TO_URL";
    public static final String WOLF_OBJECT_ID = "wolf_objectid";
    public static final String REMOTE_SERVER_HOST = "serverhost";
    public static final String REMOTE_SERVER_NAME = "servername";
    public static final String REMOTE_SERVER_MARKER = "servermarker";

    //##################################################
    // Instance Variables
    //##################################################

    private Registry registry = null;

    /**
     * Set only once a local AIFPortal has been constructed; isAIFRemote reports its negation.
     */
    private boolean localAIF = false;
    /**
     * Decides the path in talk: false means try to forward to a running client first. It starts
     * true, so without -attach a new local client is started.
     */
    private boolean newAIF = true;
    /**
     * Copied from the local portal's server after start-up; main leaves the process running only
     * when this and localAIF are both true.
     */
    private boolean localAIFServerListening = false;

    //##################################################
    // Main
    //##################################################

    public static void main(String[] args)
    {
        AIFClient aifClient = new AIFClient();
        // talk can end the process itself with status 1 (missing registry, unresolvable session,
        // failed local start), in which case control never returns here.
        aifClient.talk(args);
        // Returns without System.exit only when a local portal was started and its server is
        // listening. After help, after forwarding to a running client, or when the local server is
        // not listening, the process exits with status 0.
        if (!aifClient.isAIFRemote() && aifClient.isLocalServerListening())
            return;
        System.exit(0);
    }

    //##################################################
    // Public
    //##################################################
   
    /**
     * Processes the command line parameters passed by the user.
     */
    public void talk(String args[])
    {
        // Decode the parameters, if any
        String parameterList = null;

        // The first argument may name a readable file whose lines are further arguments. Each line
        // is decoded and appended after a space, so the list begins with a space; for example,
        // lines "-o=x" and "debug=1" give " -open=x debug=1".
        if (args.length >= 1)
        {
            BufferedReader br = null;

            try
            {
                String fileName = args[0];
                File file = new File(fileName);

                // A path that cannot be read leaves parameterList null, so the loop below then
                // treats args[0] as an ordinary argument.
                if (file.canRead() == true)
                {
                    String line;

                    FileReader fr = new FileReader(file);
                    br = new BufferedReader(fr);
                    line = null;

                    // Set to empty before reading, so that even an empty file counts as consumed
                    // and the loop below skips args[0].
                    parameterList = "";

                    while ((line = br.readLine()) != null)
                        parameterList = parameterList + " " + decodeParameter(line);
                }                
            }
            catch (Exception e)
            {
                // Any failure while reading or decoding the file discards the partial list.
                // parameterList becomes null and args[0] is reprocessed as a normal argument.
                parameterList = null;
            }
            finally
            {
                if (br != null)
                {
                    try
                    {
                        // Closing the BufferedReader also closes the FileReader it wraps, so only
                        // this one close is needed.
                        br.close();
                    }
                    catch (IOException e)
                    {
                        // Nothing more to do
                    }
                }
            }
        }

        // Start at 1 exactly when args[0] was consumed as a parameter file.
        int index = (parameterList == null) ? 0: 1;

        for (int i = index; i < args.length; i++)
        {
            // Each argument is decoded first, so shorthand switches such as "-h" or "-s=..." are
            // compared and forwarded in their full form.
            String arg = decodeParameter(args[i]);

            // Help is requested
            if (arg.equalsIgnoreCase(HELP_PARAMETER)
                || arg.equalsIgnoreCase(HELP_PARAMETER_ENCODED) )
            {
                // Help returns before the registry lookup and before any client is started or
                // contacted; main then exits with status 0, because no local portal exists.
                printHelp();

                // We are done here.
                return;
            }

            // This check is not chained to the if/else below, so "newportal=true" also falls
            // through to the final else and is appended to the list.
            if (arg.equalsIgnoreCase(NEW_PORTAL_ARGUMENT_REQUEST))
                newAIF = true;

            if (arg.equalsIgnoreCase(NEW_PORTAL_ATTACH_ARGUMENT_REQUEST))
            {
                // The switch itself is not added to the parameter list, so the receiver never sees
                // it.
                newAIF = false;
            }
            else if (arg.equalsIgnoreCase(NEW_PORTAL_DETACH_ARGUMENT_REQUEST))
            {
                newAIF = true;
            }
            else if (arg.toLowerCase().startsWith(USER_PROPERTIES_PARAMETER))
            {
                // Both recognised values have no effect, and any other userproperties value is
                // dropped the same way.
                if (arg.equalsIgnoreCase("userproperties=disable"))
                {
                    // Feature ignored
                }
                else if (arg.equalsIgnoreCase("userproperties=disabled"))
                {
                    // Feature ignored
                }
            }
            else
            {

                // Every other argument is appended after a space, and the list is created on first
                // use when no parameter file was read; for example, args "-attach" and "-o=abc"
                // yield " -open=abc" with newAIF false.
                parameterList = (parameterList == null ? "" : parameterList) + " " + arg;
            }
        }

        if (parameterList != null)
        {
            // A second pass over the joined list lets switches from the parameter file, or
            // switches embedded in longer arguments, override the per-argument choice. indexOf
            // matches substrings anywhere in the list.
            if (parameterList.indexOf(NEW_PORTAL_ATTACH_ARGUMENT_REQUEST) >= 0)
            {
                newAIF = false;
            }
            else if (parameterList.indexOf(NEW_PORTAL_DETACH_ARGUMENT_REQUEST) >= 0)
            {
                newAIF = true;
            }
        }

        try
        {
            // The registry supplies the port number below. If it cannot be loaded, the process
            // prints the error and exits with status 1.
            registry = Registry.getRegistry("com.velnerix.aif.aif");
        }
        catch(MissingResourceException e)
        {
            System.out.println("FATAL ERROR: Unable to obtain the registry for AIF.");
            System.out.println(e.toString());
            System.exit(1);
        }

        if (newAIF == false)
        {
            // Attach path: newAIF is reset to true, so that any failure to connect falls back to
            // starting a local client. It becomes false only after both the socket and the writer
            // exist.
            newAIF = true;

            // Get the port number.
            //int getInt(String key, int defaultValue)
            int socketNumber = registry.getInt("AIFPortNumber", 2377);

            // Obtain the socket
            Socket socket = null;
            PrintWriter writer = null;
            String serverhost = null;

            // Take the host from the parameter list, if it is there;
            // the value runs up to the next space.
            serverhost = "localhost";
            // Only the first "host=" counts, and it can also match inside a longer name such as
            // "serverhost=". For example, " -open=x host=srv1 debug=1" gives index2 9, then "srv1
            // debug=1", which is cut at the space to "srv1". Without a match the host stays
            // "localhost".
            int index2 = (parameterList == null) ? -1 : parameterList.indexOf("host=");

            if (index2 > -1)
            {
                serverhost = parameterList.substring(index2 + 5);
                int index3 = serverhost.indexOf(" ");

                if (index3 > -1)
                {
                    serverhost = serverhost.substring(0, index3);
                }
            }

            try
            {
                // The port is read from the registry key AIFPortNumber, with 2377 passed as the
                // default. Any exception from connecting leaves writer null and newAIF true, so
                // control falls through to the local start below.
                socket = new Socket(serverhost, socketNumber);
                writer = new PrintWriter(socket.getOutputStream(), true);
                newAIF = false;
            }
            catch(Exception e)
            {
                // Socket failed, try local server
            }

            // Runs only when the connection succeeded; in that case newAIF is false, so no local
            // client is started afterwards.
            if (writer != null)
            {          
                // The message to the running client is three lines: a command word, the whole
                // parameter list on one line, then a terminator. The writer was created with
                // auto-flush, so each println is sent at once.
                writer.println("PROCESS_COMMAND_LINE");
                writer.println(parameterList);
                writer.println("END_TRANSMISSION");
                writer.close();
                try
                {
                    // A close failure is only reported; the command line has already been sent by
                    // then.
                    socket.close();
                }
                catch(IOException e)
                {
                    System.err.println("IOException in attempting to close the AIF Socket!");
                    e.printStackTrace();
                }
            }            
        }

        // Reached on the default path, and whenever attaching did not connect.
        if (newAIF == true)
        {
            // Start a new AIF client and pass the command line parameters to it
            try
            {
                AIFPortal desktop = new AIFPortal();
                // localAIF is marked before the parameters are handed over. Any exception in this
                // block ends the process with status 1, so main never sees a half-started client.
                localAIF = true;
                desktop.processCommandLine(parameterList);

                // Recorded so that main can decide whether to leave the process running for the
                // local server.
                localAIFServerListening = desktop.getAIFServer().isListening();

            }
            catch(Exception e)
            {
                System.err.println("Error occurred in " + this.getClass().getName());
                System.err.println(e);
                System.exit(1);
            }
        }

    }

    /**
     * Encodes the parameters of the command-line arguments to a shorthand method.
     * Internal use only.
     *
     * @param fullName the full form of the command line parameter
     */
    public static String encodeParameter(String fullName)
    {
        // A name is only translated when '=' appears after at least one character; text with no
        // '=' or starting with '=' is returned untouched. Only the first '=' splits, so the value
        // may itself contain '='.
        int index = fullName.indexOf("=");

        // Application parameter not found
        if (index <= 0)
            return fullName;

        String name = fullName.substring(0, index);
        String value = fullName.substring(index + 1);

        // Encode the session name
        String encodedName = name;
        String encodedValue = value;

        // Only the session switch also rewrites its value. Every other recognised name keeps its
        // value verbatim, and unrecognised names pass through unchanged; for example, "-open=abc"
        // becomes "-o=abc".
        if (name.equals(SESSION_PARAMETER))
        {
            encodedName = SESSION_PARAMETER_ENCODED;
            encodedValue = getEncodedSession(value);
        }
        else if (name.equals(COMPONENT_PARAMETER))
            encodedName = COMPONENT_PARAMETER_ENCODED;
        else if (name.equals(APPLICATION_PARAMETER))
            encodedName = APPLICATION_PARAMETER_ENCODED;
        else if (name.equals(APPLET_PARAMETER))
            encodedName = APPLET_PARAMETER_ENCODED;
        else if (name.equals(DEBUG_PARAMETER))
            encodedName = DEBUG_PARAMETER_ENCODED;
        else if (name.equals(TIMING_PARAMETER))
            encodedName = TIMING_PARAMETER_ENCODED;
        else if (name.equals(SESSION_ID_PARAMETER))
            encodedName = SESSION_ID_PARAMETER_ENCODED;
        else if (name.equals(COMPONENT_SELECTION_PARAMETER))
            encodedName = COMPONENT_SELECTION_PARAMETER_ENCODED;
        else if (name.equals(INVOKE_COMMAND_PARAMETER))
            encodedName = INVOKE_COMMAND_PARAMETER_ENCODED;
        else if (name.equals(COMPONENT_SELECTION_DELIMITER_PARAMETER))
            encodedName = COMPONENT_SELECTION_DELIMITER_PARAMETER_ENCODED;
        else if (name.equals(HELP_PARAMETER))
            encodedName = HELP_PARAMETER_ENCODED;
        else if (name.equals(PORTAL_LITE_PARAMETER))
            encodedName = PORTAL_LITE_PARAMETER_ENCODED;

        return encodedName + "=" + encodedValue;
    }


    /**
     * Decodes the parameters of the command-line arguments to the full form.
     * Internal use only but with public access for use by AIFClient server.
     *
     * @param encodedValue the encoded value of the parameter
     */
    public static String decodeParameter(String encodedValue)
    {
        // Mirror of encodeParameter with the same split on the first '='. Full-form names are not
        // in the shorthand list and so pass through unchanged, which lets talk decode every
        // argument whatever its form.
        int index = encodedValue.indexOf("=");

        // Application parameter was not found
        if (index <= 0)
            return encodedValue;

        String name = encodedValue.substring(0, index);
        String value = encodedValue.substring(index + 1);

        // Decode the session name
        String fullName = name;
        String decodedValue = value;

        if (name.equals(SESSION_PARAMETER_ENCODED))
        {
            fullName = SESSION_PARAMETER;
            // Decoding a session value reads the registry and may end the process when no session
            // matches.
            decodedValue = getDecodedSession(value);
        }
        else if (name.equals(COMPONENT_PARAMETER_ENCODED))
            fullName = COMPONENT_PARAMETER;
        else if (name.equals(APPLICATION_PARAMETER_ENCODED))
            fullName = APPLICATION_PARAMETER;
        else if (name.equals(APPLET_PARAMETER_ENCODED))
            fullName = APPLET_PARAMETER;
        else if (name.equals(DEBUG_PARAMETER_ENCODED))
            fullName = DEBUG_PARAMETER;
        else if (name.equals(TIMING_PARAMETER_ENCODED))
            fullName = TIMING_PARAMETER;
        else if (name.equals(SESSION_ID_PARAMETER_ENCODED))
            fullName = SESSION_ID_PARAMETER;
        else if (name.equals(COMPONENT_SELECTION_PARAMETER_ENCODED))
            fullName = COMPONENT_SELECTION_PARAMETER;
        else if (name.equals(INVOKE_COMMAND_PARAMETER_ENCODED))
            fullName = INVOKE_COMMAND_PARAMETER;
        else if (name.equals(COMPONENT_SELECTION_DELIMITER_PARAMETER_ENCODED))
            fullName = COMPONENT_SELECTION_DELIMITER_PARAMETER;
        else if (name.equals(HELP_PARAMETER_ENCODED))
            fullName = HELP_PARAMETER;
        else if (name.equals(PORTAL_LITE_PARAMETER_ENCODED))
            fullName = PORTAL_LITE_PARAMETER;

        return fullName + "=" + decodedValue;
    }


    /**
     * Returns the encoded representation of the session passed to it.
     * Internal use only.
     *
     * @param sessionName the session name to encode
     */
    protected static String getEncodedSession(String sessionName)
    {

        // Fully qualified package name
        int index = sessionName.lastIndexOf(".");

        // The encoded form is the number of digits in the position, then the position (the index
        // just after the last '.'), then the trailing class name. For example, "a.b.Foo" has its
        // last dot at 3, so position 4, one digit, giving "14Foo". Without a dot the position is
        // 0, giving "10Foo".
        String position = new Integer(index + 1).toString();
        String length = new Integer(position.length()).toString();

        // Encoded session
        sessionName = length + position + sessionName.substring(index + 1);

        return sessionName;
    }



    /**
     * Returns the decoded representation of the session passed to it.
     * 
     * @param sessionName the session name to decode
     */
    protected static String getDecodedSession(String sessionName)
    {
        int upperLimit = 0;
        String decodedSession = null;

        // Split the encoded session into the length of the position,
        // the position and the trailing class name
        String lengthString = sessionName.substring(0, 1);
        // Only the first character is read as the digit count, so the count is taken as a single
        // digit. For example, "14Foo" gives upperLimit 1, position 4 and class name "Foo".
        upperLimit = new Integer(lengthString).intValue();

        String positionString = sessionName.substring(1, upperLimit + 1);
        int position = new Integer(positionString).intValue();

        // Everything after the position digits is the class name to match; the package part of the
        // name is not stored in the encoded form.
        String className = sessionName.substring(upperLimit + 1);

        Registry registry = null;
        try
        {
            // Candidate sessions come from the registry, so a missing registry ends the process
            // with status 1 here as well.
            registry = Registry.getRegistry("com.velnerix.aif.aif");
        }
        catch(MissingResourceException e)
        {
            System.out.println("FATAL ERROR: Unable to obtain the registry for AIF.");
            System.out.println(e.toString());
            System.exit(1);
        }

        // String array[] getStringArray(String key)
        String groups[] = registry.getStringArray("GROUPS");

        // Obtain all specified applications and associated sessions
        Vector sessions = new Vector();

        // Sessions are collected from GROUPS, then each group's <group>.APPLICATIONS list, then
        // each application's <application>.SESSION string. Missing keys are skipped and duplicates
        // dropped, so first-seen registry order is kept.
        if (groups != null)
        {
            for (int i = 0; i < groups.length; i++)
            {
                // Retrieve the application names
                String key = groups[i] + "." + "APPLICATIONS";

                String applications[] = registry.getStringArray(key);

                if (applications != null)
                {
                    // Obtain the session names
                    for (int j = 0; j < applications.length; j++)
                    {
                        key = applications[j] + "." + "SESSION";

                        // String getString(String key,String defaultValue)
                        String session = registry.getString(key, null);

                        if (session != null && !sessions.contains(session))
                            sessions.addElement(session);
                    }
                }
            }
        }

        Vector possibleSessions = new Vector();

        for (int i = 0; i < sessions.size(); i++)
        {
            String session = (String)sessions.elementAt(i);
            // A session matches when the class name appears at the encoded offset. Only the class
            // name's length is compared, so position 4 and "Foo" match "a.b.Foo" and also a longer
            // name such as "a.b.FooBar".
            boolean exists = session.regionMatches(position, className, 0, className.length());

            if (exists && !possibleSessions.contains(session))
                possibleSessions.addElement(session);
        }

        // Error condition here
        if (possibleSessions.size() == 0)
        {
            // No match ends the process with status 1, because the package part cannot be rebuilt
            // without a matching registry entry.
            System.err.println("Error in AIFClient: Unable to decode session name!");
            System.err.println("Encoded Session name = [" + sessionName + "]");
            System.exit(1);
        }
        else if (possibleSessions.size() == 1)
            decodedSession = (String)possibleSessions.elementAt(0);
        else
        {
            // With several matches a warning is printed, and the first candidate in registry order
            // is used.
            System.err.println("AIFClient: Ambiguity in decoding session [" + sessionName + "]!");
            decodedSession = (String)possibleSessions.elementAt(0);
            System.err.println("AIFClient: Choosing session [" + decodedSession + "]!");
        }

        return decodedSession;
    }


    /**
     * Checks if the AIFClient has not started up a local instance of the
     * portal.
     */
    public boolean isAIFRemote()
    {
        // True after help, after forwarding to a running client, and also before talk has run.
        return (localAIF == false);
    }


    /**
     * Checks if the AIFClient has started up an instance of the server and
     * if the server is listening.
     *
     * @return true if the server is listening, or false otherwise.
     */
    public boolean isLocalServerListening()
    {
        // Both flags are set only on the local-start path, so this is false whenever the command
        // line was forwarded.
        return (localAIF == true && localAIFServerListening == true);
    }


    //##################################################
    // Private
    //##################################################

    private void printHelp()
    {
        // Static usage text that is not generated from the parameter constants, so changes to the
        // switches do not show up here automatically. It is reached only from talk, which returns
        // right after it.
        System.out.println("Usage is:\n");
        System.out.println("    portal.bat [-help] [-attach] [-detach] [applet]");
        System.out.println("    [-application=<Fully Qualified Package Name of Application>]");
        System.out.println("    [-session=<Session>] [-session_id=<Session ID>]");
        System.out.println("    [-open=<String representation of the component]");
        System.out.println("    [-debug=<Debug Options>] [-timing=<Timing Options>]");
        System.out.println("    [-select=<Query> | <File Containing Queries>] ");
        System.out.println("    [-delimiter=<Delimiter for -select switch>] ");
        System.out.println("    [-invoke=<Fully Qualified Package Name of Command>]");
        System.out.println("    [-startup=lite]\n");

        System.out.println("Where:\n");

        System.out.println("    -help(-h)");
        System.out.println("       Displays detailed help information.");

        System.out.println("    -attach");
        System.out.println("       Attaches the new client to an existing Portal session. If no session exists,");
        System.out.println("       a new session will be started.");

        System.out.println("    -detach");
        System.out.println("       Starts a new session irrespective of existing sessions. This is the default");
        System.out.println("       mode when users launch Portal.");

        System.out.println("    applet");
        System.out.println("       Launches Portal in Applet mode. Feature not yet implemented.");

        System.out.println("    -application(-a)=<Fully-Qualified-Package-Name-of-the-Application>");
        System.out.println("       Specifies the application to open on login. Specifying this option during");
        System.out.println("       Portal startup displays the desktop and automatically launches the.");
        System.out.println("       login dialog. Upon successfull login, the application specified in.");
        System.out.println("       -application option will be posted to display.");

        System.out.println("    -session(-s)=<Fully-Qualified-Package-Name-of-the-Session>");
        System.out.println("       Specifies the session name that will be used by the client to connect. This");
        System.out.println("       option must be used along with the -open option.");

        System.out.println("    -session_id(-sid)=<Session-ID>");
        System.out.println("       Specifies the session id that will be used by the client to connect. If the session");
        System.out.println("       identified by this option exists, the client would connect to it. If this option is");
        System.out.println("       not specified, this would imply that the client would connect to a new session. This");
        System.out.println("       option must be used along with the -open and -session options.");

        System.out.println("    -open(-o)=<String-Representation-of-the-Component>");
        System.out.println("       Specifies the component (string representation of the component) to be");
        System.out.println("       opened. When opening a component using this option, you must use the -session");
        System.out.println("       option to specify the session name.");

        System.out.println("       To open a component in an existing session, specify the -attach option along");
        System.out.println("       with -open and -session options.");

        System.out.println("    -invoke=<Fully-Qualified-Package-Name-of-the-Command>");
        System.out.println("       Specifies the Teamcenter Engineering Command to invoke. If a dialog is associated with");
        System.out.println("       the specified command, it would be displayed. To invoke a command in a new session, you");
        System.out.println("       must specify the -application option. To invoke a command in an existing session, you must");
        System.out.println("       specify the -attach option.");

        System.out.println("    -select=[Query | File-Containing-Queries]");
        System.out.println("       Selects the components returned as a result of the query(s) in the Portal client. When");
        System.out.println("       using this option, you must specify -attach option.");
        System.out.println("       Use the following syntax to specify the <Query>:");
        // Each "\\\\" in the source prints as two backslashes, the separator shown between the
        // parts of a query.
        System.out.println("       <Query>=<Saved Query Name>\\\\<Attr1=Val1>\\\\<Attr2=Val2>\\\\..");

        System.out.println("    -delimiter=<Delimiter-String-for-select-option>");
        System.out.println("       Specifies the delimiter for the component selection functionality (-select option). When");
        System.out.println("       using this option, you must specify -attach and -select options.");

        System.out.println("    debug=<Value>");
        System.out.println("       Turns on the debugging mechanism.");

        System.out.println("    timing=<Value>");
        System.out.println("       Turns on the timing mechanism.");

        System.out.println("    -startup=lite");
        System.out.println("       Starts the Portal in a restricted mode (i.e UG/Manager mode).\n");

        System.out.println("Examples:\n");

        System.out.println("1.   To Launch Portal in detach mode (default mode in which Portal starts up).");
        System.out.println("        portal.bat \"-detach\"");

        System.out.println("2.   To Launch Portal in attach mode.");
        System.out.println("        portal.bat \"-attach\"");

        System.out.println("3.   To Launch PSE application on login.");
        System.out.println("        portal.bat \"-application=com.velnerix.iman.pse.PSEApplication\"");

        System.out.println("4.   To open a component in a new session.");
        System.out.println("        portal.bat \"-open=gg6wS_bslmWzsDAAAAAAAAAAAAA\" \"-session=com.velnerix.iman.kernel.IMANSession\"");

        System.out.println("5.   To open a component in an existing session.");
        System.out.println("        portal.bat \"-attach\" \"-open=gg6wS_bslmWzsDAAAAAAAAAAAAA\" \"-session=com.velnerix.iman.kernel.IMANSession\"");

        System.out.println("6.   To invoke New Item Dialog in a new session.");
        System.out.println("        portal.bat \"-application=com.velnerix.iman.explorer.ExplorerApplication\" \"-invoke=com.velnerix.iman.commands.newitem.NewItemCommand\"");

        System.out.println("7.   To invoke New Item Dialog in an existing session.");
        System.out.println("        portal.bat \"-attach\" \"-application=com.velnerix.iman.explorer.ExplorerApplication\" \"-invoke=com.velnerix.iman.commands.newitem.NewItemCommand\"");

        System.out.println("8.   To select all items of type Item whose item IDs begin with 0002.");
        System.out.println("        portal.bat \"-attach\" \"-select=Item...\\\\Type=Item\\\\Item+ID=0002*\"");

        System.out.println("9.   To select all datasets of type UGMASTER whose names begin with 0002.");
        System.out.println("        portal.bat \"-attach\" \"-select=Dataset...\\\\Dataset+Type=UGMASTER\\\\Name=0002*\"");
        System.out.println("                                           OR");
        System.out.println("        portal.bat \"-attach\" \"-select=General...\\\\Type=UGMASTER\\\\Name=0002*\"");

        System.out.println("10.  To select objects returned as a result of executing multiple queries.");
        System.out.println("        portal.bat \"-attach\" \"-select=c:\\temp\\queries.txt\"");
        System.out.println("        Contents of queries.txt file:");
        System.out.println("          General...\\\\Type=Folder\\\\Name=*");
        System.out.println("          Item...\\\\Type=Item\\\\Item+ID=0001*");
        System.out.println("          Item...\\\\Type=Item\\\\Item+ID=0002*");
        System.out.println("          Item...\\\\Type=Item\\\\Item+ID=0003*");
    }
}
