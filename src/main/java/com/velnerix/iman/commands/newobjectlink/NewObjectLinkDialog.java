/*
 * Offers the user the choosers of external applications and sends a request to the chosen one
 * through a browser page, then turns the application's reply into a link. The constructors call
 * initializeDialog, which reads registry settings and fills chooserVector through LocalTableModel.
 * run then either posts an error, contacts the only chooser, or shows the table. contactChooser
 * writes a self-submitting HTML form, launches a browser on it, publishes this dialog in
 * NewObjectLinkCommand.staticNewObjectLinkDialog and starts a timeout thread. A reply handled by
 * processWolfMessage or processWolfMessagePost becomes a NewObjectLinkOperation, and
 * finalizeWolfTransaction ends every outcome by clearing that reference, stopping the timer and
 * restoring the busy indicators.
 */
package com.velnerix.iman.commands.newobjectlink;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.softabortbuttonbean.SoftAbortButton;
import com.velnerix.util.softabortbuttonbean.SoftAbortEvent;
import com.velnerix.util.softabortbuttonbean.SoftAbortListener;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 *
 * This class creates a modal dialog. The dialog lists all the external applications
 * and their associated chooser entries.
 * This class can also be used to process messages from WOLF applications.
 *
 */
public class NewObjectLinkDialog extends AbstractAIFDialog implements ActionListener, SoftAbortListener {

    /**
     * Shared by all instances; getValueAt loads it from the registry on first use and then reuses
     * it for every row whose icon is "default.icon".
     */
    static ImageIcon extLinkDefaultIcon = null; // An applications default icon
    /**
     * Static, so it is loaded once. initializeDialog gets it for this class, and
     * fetchRemoteObjIcon loads it by name when it runs before any dialog exists.
     */
    private static Registry defaultRegistry;
    /**
     * Set from outside this class. initializeDialog appends it to the local host address to build
     * the reply-to URL; it is 0 if never assigned.
     */
    public static int portNumber; // port used in the WOLF reply-to URL

    /**
     * Takes the map held in NewObjectLinkCommand.appEntries when the dialog is built. It is keyed
     * by application GUID and read both for the table rows and for the GUID that comes back in a
     * reply.
     */
    private HashMap appEntries = NewObjectLinkCommand.appEntries;     // Hold unique external application entries

    private String engRedirectUrl;
    private String engReplyToUrl;

    private String contactChooserHtml;
    /**
     * Timeout in seconds, kept as text; the timer thread parses it only when it starts.
     */
    private String sessionTimeOut;

    /**
     * A new random value for each contactChooser call. processWolfMessage rejects a reply whose
     * ENG_SESSION_ID differs from it.
     */
    private String clientSessionId; // used to identify unique WOLF tranaction
    /**
     * An empty registry value makes contactChooser fall back to a default command; the same
     * applies to winBrowserApp below.
     */
    private String unixBrowserApp; // used to fetch unix browser application name
    private String winBrowserApp; // used to fetch windows browser application name

    private JButton cancelButton = null;
    private JButton launchButton = null;

    /**
     * One ChooserTableEntry per table row, in row order, so a selected row index is also an index
     * into this vector.
     */
    private Vector chooserVector = new Vector();

    /**
     * Column 0 has an empty header because it holds only the application icon.
     */
    private String[] columnName = new String[4];
    private JTable chooserTable = null;

    private LocalTableModel localTableModel = null;

    private AIFDesktop desktop = null;
    private IMANSession session = null;

    /**
     * Stays null when a session-only constructor is used. In that case contactChooser sends no
     * bidirectional fields and the link operation gets null targets.
     */
    private InterfaceAIFComponent[] pasteTargets = null;

    /**
     * Exists only while a request is waiting for a reply; finalizeWolfTransaction interrupts it
     * and sets it to null.
     */
    private WolfTransactionTimer wolfTransactionTimer = null; //WOLF transaction timer

    // Following are socket parameter names
    private String socketObjectName = "WOLF_OBJECT_NAME_PARAM";
    /**
     * These names are the keys looked up in the decoded name/value pairs of a reply body.
     */
    private String socketObjectId = "WOLF_OBJECT_ID_PARAM";
    private String socketObjectDesc = "WOLF_LINK_DESCRIPTION_PARAM";
    private String socketEngSessionId = "ENG_SESSION_ID";
    private String socketObjIconUrl = "WOLF_OBJECT_ICON_URI_PARAM";
    private String socketAppGuid = "WOLF_GUID_PARAM";

    /**
     * Used as the first part of most failure messages, so the user always sees that no link was
     * made.
     */
    private String noLinkCreatedMessage; // Message posted when no link is created

    /**
     * processWolfMessagePost swaps this segment for TCENG_WEB in a reply's GUID to find a second
     * application entry whose launcher is used.
     */
    public static String TCENG_PORTAL = "/Portal";
    public static String TCENG_WEB = "/Web";

    /**
    *
    * Constructor when clients know the target IMANComponent
    *
    * @param desktop Pointer to active desktop
    * @param pasteTargets List of IMANComponent targets
    */
    public NewObjectLinkDialog(com.velnerix.aif.AIFDesktop desktop,
                               InterfaceAIFComponent[] pasteTargets) {
        // Modal dialog. The session is taken from the first target, so pasteTargets must hold at
        // least one element.
        super(desktop,true);
        this.desktop = desktop;
        this.pasteTargets = pasteTargets;
        this.session = (IMANSession)pasteTargets[0].getSession();
        initializeDialog();
    }

    /**
     * Constructor when clients do not know the target IMANComponent
     *
     * @param desktop Pointer to active desktop
     * @param session Pointer to session
     *
     */
    public NewObjectLinkDialog(com.velnerix.aif.AIFDesktop desktop,
                               IMANSession session) {
        // pasteTargets stays null, so the chooser request is sent without bidirectional fields.
        super(desktop, true);
        this.session = session;
        this.desktop = desktop;
        initializeDialog();
    }

    /**
     * Constructor when clients know the target IMANComponent
     *
     * @param frame Parent frame
     * @param pasteTargets List of IMANComponent targets
     */
    public NewObjectLinkDialog(Frame frame,
                               InterfaceAIFComponent[] pasteTargets) {
        super(frame, true);
        // desktop stays null for any other frame. contactChooser and finalizeWolfTransaction call
        // desktop.getSoftAbortButton(), so those paths need an AIFDesktop parent.
        if (frame instanceof AIFDesktop) {
            desktop = (AIFDesktop) frame;
        }
        this.pasteTargets = pasteTargets;
        this.session = (IMANSession)pasteTargets[0].getSession();
        initializeDialog();
    }

    /**
     * Constructor when clients do not know the target IMANComponent
     *
     * @param frame Parent frame
     * @param session Pointer to session
     *
     */
    public NewObjectLinkDialog(Frame frame,
                               IMANSession session) {
        // Same as the frame constructor above, but without targets.
        super(frame, true);
        if (frame instanceof AIFDesktop) {
            desktop = (AIFDesktop) frame;
        }
        this.session = session;
        initializeDialog();
    }

    /**
     * Intializes the dialog.
     *
     */
    private void initializeDialog() {

        // The registry is fetched only on the first construction and then shared through the
        // static field.
        if (defaultRegistry == null) {
            defaultRegistry = Registry.getRegistry(this);
        }

        noLinkCreatedMessage = defaultRegistry.getString("noLinkCreatedMessage");
        engRedirectUrl = defaultRegistry.getString("ExtLinkEngRedirectUrl", "");
        engReplyToUrl = defaultRegistry.getString("ExtLinkEngReplyToUrl", "");
        contactChooserHtml = defaultRegistry.getString("ExtLinkContactChooser", "");
        sessionTimeOut = defaultRegistry.getString("ExtLinkSessionTimeOut", "");
        unixBrowserApp = defaultRegistry.getString("ExtLinkUnixBrowserApp", "");
        winBrowserApp = defaultRegistry.getString("ExtLinkWinBrowserApp", "");

        // Any missing required entry stops setup before the table model exists. localTableModel
        // then stays null, and run does nothing after this warning. The two browser entries are
        // optional.
        if (engRedirectUrl.equals("") || engReplyToUrl.equals("")
            || contactChooserHtml.equals("") || sessionTimeOut.equals("") ) {
                MessageBox.post("One or more of the following entries is missing:\n* ExtLinkEngRedirectUrl\n* ExtLinkEngReplyToUrl\n* ExtLinkContactChooser\n* ExtLinkSessionTimeOut",
                            defaultRegistry.getString("warning.TITLE"),
                            MessageBox.WARNING);
            return;
        }

        // Get local address
        try {
            engReplyToUrl = "http://" + InetAddress.getLocalHost().getHostAddress() +
                                ":" + Integer.toString(portNumber);
        } catch(UnknownHostException e) {
            // On failure the registry value is kept and setup goes on.
            MessageBox.post(defaultRegistry.getString("noHostName") +
                            noLinkCreatedMessage,
                            defaultRegistry.getString("error.TITLE"),
                            MessageBox.ERROR);
        }

        // Building the model fills chooserVector, which the row count below reads.
        localTableModel = new LocalTableModel();

		// A single chooser is contacted directly, so no table is needed.
		if (localTableModel.getRowCount() == 1)
			return;

        // Header texts come from the registry, so they follow its localisation.
        columnName[0] = "";
        columnName[1] = defaultRegistry.getString("applicationGuid");
        columnName[2] = defaultRegistry.getString("applicationName");
        columnName[3] = defaultRegistry.getString("chooserName");

        chooserTable = new JTable(localTableModel);
        chooserTable.addMouseListener(new LocalMouseListener());
        chooserTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselecting row 0 lets Launch work before the user clicks a row.
        chooserTable.getSelectionModel().setSelectionInterval(0, 0);
        // Keeps the icon column narrow so the text columns get the width.
        chooserTable.getColumnModel().getColumn(0).setMaxWidth(30);

        JScrollPane pane = new JScrollPane(chooserTable);

        launchButton = new JButton(defaultRegistry.getString("launchBtn"));
        // actionPerformed tells the buttons apart by these command strings, not by object
        // identity.
        launchButton.setActionCommand("LaunchChooser");
        launchButton.setMnemonic
            (defaultRegistry.getChar("launchBtn.MNEMONIC", 'L'));
        launchButton.addActionListener( this );

        cancelButton = new JButton(defaultRegistry.getString("cancelBtn"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.setMnemonic
            (defaultRegistry.getChar("cancelBtn.MNEMONIC", 'C'));
        cancelButton.addActionListener( this );

        JPanel buttonPanel = new JPanel( new ButtonLayout() );
        buttonPanel.add( launchButton );
        buttonPanel.add( cancelButton );

        JPanel mainPanel = new JPanel( new VerticalLayout() );
        // VerticalLayout keeps the buttons at the bottom and lets the scroll pane take the
        // remaining height.
        mainPanel.add("bottom", buttonPanel);
        mainPanel.add("unbound", pane);

        this.setTitle( defaultRegistry.getString("dialogTitle") );
        // setBounds below replaces this size with 500 by 150 at screen position 250,250.
        this.setSize(new Dimension(500, 200));

        this.getContentPane().add( mainPanel );

        this.setModal(true);

        this.setBounds(250,250, 500, 150);
    }

    /**
     * Processes event raised by clicking a button.
     *
     * @param event Handle to event instance
     */
    public void actionPerformed(ActionEvent event) {
        // The cast relies on only JButtons being registered with this listener.
        String command = ((JButton)event.getSource()).getActionCommand();
        if (command.equals("Cancel")) {
            disposeDialog();
        } else if (command.equals("LaunchChooser")) {
            // The modal dialog is closed before the request is sent; contactChooser then uses the
            // table selection, which still exists after disposal.
            disposeDialog();
            contactChooser();
        } else if (command.equals("Abort")) {
            // Ends the pending request just as softAbortRequested does.
            finalizeWolfTransaction();
            MessageBox.post(defaultRegistry.getString("transactionAborted"),
                            defaultRegistry.getString("warning.TITLE"),
                            MessageBox.WARNING);
        }
    }

    /**
     * when client requests to be able to create link to external objects
     *
     */
    void contactChooser() {

        String error = null;
        // The listener and busy state added here are undone by finalizeWolfTransaction, which
        // every failure path and every reply reaches.
        SoftAbortButton abortButton = desktop.getSoftAbortButton();
        abortButton.addSoftAbortListener(this);
        abortButton.setBusyState();

        desktop.setCursor(Cursor.getPredefinedCursor(
                      Cursor.WAIT_CURSOR));

        session.setStatus(defaultRegistry.getString("createLink"));

        // A fresh id for each request, so a late reply to an earlier request fails the comparison
        // in processWolfMessage.
        clientSessionId = Long.toString(new SecureRandom().nextLong());

        int selectedRow = 0;

        // With a single chooser no table is built, and the only row, 0, is used.
        if (chooserTable == null)
            selectedRow = 0;
        else
            selectedRow = chooserTable.getSelectedRow();


        // The table row indexes chooserVector directly because the model builds rows from that
        // vector in order.
        String chooserUrl = ((ChooserTableEntry)chooserVector.get(selectedRow)).chooserUrl;

        FileWriter fileWriter = null;
        try {
            // Creates or overwrites the file at the configured path, so each request replaces the
            // previous page.
            fileWriter = new FileWriter(contactChooserHtml);

            // Write the page that posts the request to the chooser
            fileWriter.write("<html>\n");
            fileWriter.write("<head>\n");

            fileWriter.write("<title>WOLF</title>\n");
            // These headers ask the browser not to reuse a cached copy of the page, which would
            // carry an older session id.
            fileWriter.write("<META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-store\">\n");
            fileWriter.write("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">\n");
            fileWriter.write("<META HTTP-EQUIV=\"Expires\" CONTENT=0>\n");
            fileWriter.write("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n");

            fileWriter.write("<script language=\"javascript1.2\">\n");
            fileWriter.write("function submitForm()\n");
            fileWriter.write("{");
            fileWriter.write("document.forms[0].submit()\n");
            fileWriter.write("}\n");
            fileWriter.write("</script>\n");

            fileWriter.write("</head>\n");
            fileWriter.write("<body>\n");
            // The form posts to the chooser. The hidden fields tell it where to send the reply,
            // where to redirect the browser and which session id to echo back.
            fileWriter.write("<form method=POST " + "action=" +"\"" + chooserUrl + "\"" + ">\n");
            fileWriter.write("<input type=\"HIDDEN\" name=\"WOLF_REPLY_TO_URL\" " + "value=" +"\""+ engReplyToUrl + "\"" +">\n");
            fileWriter.write("<input type=\"HIDDEN\" name=\"WOLF_REDIRECT_PARAM\" " + "value=" +"\""+ engRedirectUrl + "\"" +">\n");
            fileWriter.write("<input type=\"HIDDEN\" name=\"ENG_SESSION_ID\" " + "value=" +"\""+ clientSessionId + "\"" + ">\n");

            // Bi-directional link parameters

            if (pasteTargets != null) {
            String nx_guid = session.getPreferenceService().getString(
                                IMANPreferenceService.IMAN_preference_site,
                                "IMAN_external_local_app_guid");

            // Returning from inside the try still runs the finally block. Because error is set,
            // the transaction is finalized and the writer closed, leaving a partly written page on
            // disk.
            if (nx_guid == null || nx_guid.length() == 0) {
                error = defaultRegistry.getString("noAppGuidPref");
                MessageBox.post(error,
                                defaultRegistry.getString("error.TITLE"),
                                MessageBox.ERROR);
                return;
            }

            fileWriter.write("<input type=\"HIDDEN\" name=\"WOLF_BI_DIRECTIONAL_REQUESTED_PARAM\" value=\"true\">\n");
            fileWriter.write("<input type=\"HIDDEN\" name=\"WOLF_BIDIR_GUID_PARAM\" "+"value=\""+nx_guid+"\""+">\n");

            // Only the first 14 characters of the component's string form are sent as its id.
            String objectId = session.componentToString(pasteTargets[0]).substring(0,14);

            fileWriter.write("<input type=\"HIDDEN\" name=\"WOLF_BIDIR_OBJECT_ID_PARAM\" "+"value=\""+objectId+"\""+">\n");
			String objectName = null;
            try {
                objectName = pasteTargets[0].getProperty("object_name");

                // A revision's name gets its revision id appended, for example object_name
                // "Bracket" with item_revision_id "A" gives "Bracket/A".
                if (pasteTargets[0].getType().equals("ItemRevision")){
                    String itemRevisionId = pasteTargets[0].getProperty("item_revision_id");
                    objectName = objectName.concat("/" + itemRevisionId);
                }
            } catch(Exception e) {
                // Any property failure, or a null name reaching concat, ends here with error set,
                // so the finally block finalizes the transaction.
                error = defaultRegistry.getString("failedProp") +
                        " \"object_name\"";
                MessageBox.post(error,
                                defaultRegistry.getString("error.TITLE"),
                                MessageBox.ERROR);
                return;
            }

            // The name is escaped because it sits inside a double-quoted attribute. For example
            // Tom "A"&B becomes Tom &quot;A&quot;&amp;B.
            fileWriter.write("<input type=\"HIDDEN\" name=\"WOLF_BIDIR_OBJECT_NAME_PARAM\" "+"value=\""+escapeHtml(objectName)+"\""+">\n");
            String objType = ((IMANComponent)pasteTargets[0]).getType();
            // The type name becomes a lower-case relative path, for example ItemRevision gives
            // icons/itemrevision.gif.
            String objIconPath = "icons/"+objType+".gif";
            objIconPath = objIconPath.toLowerCase();

            fileWriter.write("<input type=\"HIDDEN\" name=\"WOLF_BIDIR_OBJECT_ICON_URI_PARAM\" "+"value=\""+objIconPath+"\""+">\n");
            }

            fileWriter.write("</form>\n");

            // This script runs as the page loads and submits the form, so the browser posts the
            // request with no user action.
            fileWriter.write("<script language=\"javascript1.2\">\n");
            fileWriter.write("submitForm();\n");
            fileWriter.write("</script>\n");
            fileWriter.write("</body>\n");
            fileWriter.write("</html>");
            // The page is closed here so it is complete on disk before the browser reads it.
            // Closing it again in finally has no effect on a Writer that is already closed.
            fileWriter.flush();
            fileWriter.close();

            //
            // Use unix or windows specific application for launching
            // web browser
            //
            String osName = System.getProperty("os.name").toLowerCase();

            // Runtime.exec does not wait for the browser, so this method returns while the user
            // works in the chooser page.
            String execString = null;
            if (osName.startsWith("windows") ||
                osName.startsWith("nt")) {
                // Windows specific
                if (winBrowserApp.equals(""))
                    winBrowserApp = "rundll32 url.dll,FileProtocolHandler";
                execString = winBrowserApp + " " + contactChooserHtml;
                try {
                    Runtime.getRuntime().exec(execString);
                } catch(IOException e) {
                    // A failed launch only sets error here, so the timer below is still started.
                    // The finally block then finalizes the transaction, which interrupts that
                    // timer again.
                    error = e.toString();
                    MessageBox.post(noLinkCreatedMessage,
                                    error,
                                    defaultRegistry.getString("error.TITLE"),
                                    MessageBox.ERROR);
                }

            } else {
                // Unix
                if (unixBrowserApp.equals(""))
                    unixBrowserApp = "mozilla";

                // An IOException from this chmod is not caught locally; it reaches the outer
                // IOException handler and is reported as noBrowser. exec does not wait, so chmod
                // and the browser start one after the other without a pause.
                execString = "chmod 666 " + contactChooserHtml;
                Runtime.getRuntime().exec(execString);
                execString = unixBrowserApp + " " + contactChooserHtml;
                try {
                    Runtime.getRuntime().exec(execString);
                } catch(IOException e) {
                    error = e.toString();
                    MessageBox.post(noLinkCreatedMessage,
                                    error,
                                    defaultRegistry.getString("error.TITLE"),
                                    MessageBox.ERROR);
                }
            }

            //Setup a timer to give up waiting for the WOLF response after a while.
            NewObjectLinkCommand.staticNewObjectLinkDialog = this;
            // The timer reads the static reference set just before this, and only finalizes the
            // request if no reply has cleared it first.
            wolfTransactionTimer = new WolfTransactionTimer();
            wolfTransactionTimer.start();

        } catch(IMANException e) {
            // Thrown by the preference lookup, componentToString or getType while the
            // bidirectional fields are written.
            e.printStackTrace();
		// Spit error message in case something goes wrong..
		error = "IMAN Exeption";
            MessageBox.post(noLinkCreatedMessage,
                            error,
                            defaultRegistry.getString("error.TITLE"),
                            MessageBox.ERROR);
            return;
        } catch(IOException e) {
            // Covers failures to write the page and the Unix chmod exec, both reported as a
            // missing browser.
            e.printStackTrace();
            error = defaultRegistry.getString("noBrowser");
            MessageBox.post(noLinkCreatedMessage,
                            error,
                            defaultRegistry.getString("error.TITLE"),
                            MessageBox.ERROR);
            return;
        } finally {
		// If the error string is set there has been some error,
		// so we need to finalize the WOLF transaction....
            if (error != null)
                finalizeWolfTransaction();
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Processes Soft abort action
     * @param evt Handles to event instance
     */
    public void softAbortRequested(SoftAbortEvent evt) {
        // Called from the desktop's abort button while the request waits; it ends the request just
        // as the Abort command does.
        finalizeWolfTransaction();
        MessageBox.post(defaultRegistry.getString("transactionAborted"),
                        defaultRegistry.getString("warning.TITLE"),
                        MessageBox.WARNING);
    }

    /**
     * Processes message received from WOLF applications
     *
     * @param message Message string
     */
    public int processWolfMessage(String message) {

        // message is a raw HTTP request whose headers and body are split by a blank CRLF line. For
        // example "Content-Length: 7\r\n\r\na=1&b=2" gives length 7, body "a=1&b=2" and pairs a=1
        // and b=2.
        String newline = "\r\n";
        String contentLengthFeild = "Content-Length: ";

        HashMap paramNameValue = new HashMap();
        /* Read the body length from the Content-Length header. */
        try {
        int begContentLength = message.indexOf(contentLengthFeild);
        // Without the header the NumberFormatException lands in the catch below, and the caller
        // gets 400.
        if (begContentLength == -1)
            throw new NumberFormatException(contentLengthFeild);
        int endContentLength = message.indexOf(newline, begContentLength);
        int lenContentLength = Integer.
            parseInt(message.substring(begContentLength +
                                       contentLengthFeild.length(),
                                       endContentLength));

        // The body starts 4 characters after the first CRLF CRLF. A body shorter than the declared
        // length makes substring throw, which also gives 400.
        int begContentBody = message.indexOf(newline + newline) + 4;
        String contentBody = message.substring(begContentBody,
                                               begContentBody + lenContentLength);

        /* splitup the message into name value pairs */
            StringTokenizer token = new StringTokenizer(contentBody, "&");
            while(token.hasMoreTokens()) {
                String param = token.nextToken();
                // A token without '=' makes substring(0, -1) throw, so one malformed pair rejects
                // the whole message.
                int index = param.indexOf("=");
                String name = param.substring(0, index);
                // Turns '+' into a space and %XX sequences into UTF-8 characters. A repeated name
                // keeps its last value.
                String value = URLDecoder.decode(param.substring(index+1), "UTF-8");
                System.out.println(name + "\t" + value);
                paramNameValue.put(name, value);
            }
        } catch(Exception e) {
            String error = defaultRegistry.getString("failToCreate");
            MessageBox.post(noLinkCreatedMessage,
                            error,
                            defaultRegistry.getString("error.TITLE"),
                            MessageBox.ERROR);
            finalizeWolfTransaction();
            // Callers get 200 only on success and 400 on every failure. A malformed message posts
            // an error box, while the later checks fail silently.
            return 400;
        }

        /* Fetch parameters sent by WOLF */
        String objectId = (String)paramNameValue.get(socketObjectId);
        String objectName = (String)paramNameValue.get(socketObjectName);
        String objectDesc = (String)paramNameValue.get(socketObjectDesc);
        String iMANSessionId = (String)paramNameValue.get(socketEngSessionId);
        String objectIconUrl = (String)paramNameValue.get(socketObjIconUrl);
        String appGuid = (String)paramNameValue.get(socketAppGuid);

        /* Now checkout the validity of this message */
        if (iMANSessionId == null || !iMANSessionId.equals(clientSessionId)) {
            finalizeWolfTransaction();
            return 400;
        }

        // An unknown or missing GUID finds no entry and is rejected.
        NewObjectLinkCommand.AppEntry appEntry = (NewObjectLinkCommand.AppEntry)appEntries.get(appGuid);
        if (appEntry == null) {
            finalizeWolfTransaction();
            return 400;
        }

        //Change "Item" in the icon URL to "chooser"
        if ( ( objectIconUrl != null) && (objectIconUrl.indexOf("Item") != -1) ) {
            // replaceAll treats "Item" as a regular expression that matches only itself, so
            // "/icons/Item.gif" becomes "/icons/chooser.gif" and every other occurrence changes
            // too.
            objectIconUrl = objectIconUrl.replaceAll("Item", "chooser");
        }
        /* Construct complete icon url */
        String objectIconFile = ( objectIconUrl == null) ? new String() :
                                constructIconUrl(appEntry, objectIconUrl);

        // A missing description becomes an empty string instead of null.
        String linkDescription = (objectDesc == null) ?
                                 new String() : objectDesc;

        String encodedObjectId = null;
        try {
            // A missing object id makes encode throw NullPointerException, which this catch
            // handles like an encoding failure.
            encodedObjectId = URLEncoder.encode(objectId, "ISO8859_1");
        } catch(Exception e) {//if we cannot encode targets. there is no use
            //creating links
            String error = defaultRegistry.getString("failToCreate");
            MessageBox.post(noLinkCreatedMessage,
                            error,
                            defaultRegistry.getString("error.TITLE"),
                            MessageBox.ERROR);
            finalizeWolfTransaction();
            return 400;
        }

        /* Stuff URL encoded object string back to the launch command */
        String launchCommand = appEntry.launcher +
                               "?wolf_objectid="+encodedObjectId;

        NewObjectLinkOperation newObjectLinkOperation =
            new NewObjectLinkOperation
            (session, desktop,
            appGuid, objectId, launchCommand, objectName,
            linkDescription, objectIconFile, NewObjectLinkCommand.extAppName,
            false, pasteTargets);

        try {
            // Any failure of the operation returns 400 without a message box of its own; success
            // and failure both finalize the transaction.
            newObjectLinkOperation.executeOperation();
        } catch(Exception e) {
            finalizeWolfTransaction();
            return 400;
        }
        finalizeWolfTransaction();
        return 200;
    }

/**
 * Here message is already the form body, so no headers are parsed, and the result is 1 on success
 * and 0 on failure. This variant reads no ENG_SESSION_ID and does not rewrite "Item" in the icon
 * URL.
 */
public int processWolfMessagePost(String message) {
        HashMap paramNameValue = new HashMap();
        /* splitup the message into name value pairs */
        try {
            StringTokenizer token = new StringTokenizer(message, "&");
            while(token.hasMoreTokens()) {
                String param = token.nextToken();
                int index = param.indexOf("=");
                String name = param.substring(0, index);
                String value = URLDecoder.decode(param.substring(index+1), "UTF-8");
                System.out.println(name + "\t" + value);
                paramNameValue.put(name, value);
            }
        } catch(Exception e) {
            String error = defaultRegistry.getString("failToCreate");
            MessageBox.post(noLinkCreatedMessage,
                            error,
                            defaultRegistry.getString("error.TITLE"),
                            MessageBox.ERROR);
            finalizeWolfTransaction();
            return 0;
        }

        /* Fetch parameters sent by WOLF */
        String objectId = (String)paramNameValue.get(socketObjectId);
        String objectName = (String)paramNameValue.get(socketObjectName);
        String objectDesc = (String)paramNameValue.get(socketObjectDesc);
        String objectIconUrl = (String)paramNameValue.get(socketObjIconUrl);
        String appGuid = (String)paramNameValue.get(socketAppGuid);
        

        NewObjectLinkCommand.AppEntry appEntry = (NewObjectLinkCommand.AppEntry)appEntries.get(appGuid);
        NewObjectLinkCommand.AppEntry appEntryPortal = null;
        // For example a GUID "abc/Portal/x" looks up "abc/Web/x". That entry supplies only the
        // launcher; the icon URL and the link still use the original GUID and entry.
        if (appGuid != null && appGuid.indexOf(TCENG_PORTAL) != -1)
        {
            String appGuidNew = appGuid.replaceAll(TCENG_PORTAL, TCENG_WEB);
            appEntryPortal = (NewObjectLinkCommand.AppEntry)appEntries.get(appGuidNew);
        }
        

        // The original GUID must be known even when a Web entry was found.
        if (appEntry == null)
        {
            finalizeWolfTransaction();
            return 0;
        }
        
        String objectIconFile = ( objectIconUrl == null) ? new String() :
                                constructIconUrl(appEntry, objectIconUrl);

        String linkDescription = (objectDesc == null) ?
                                 new String() : objectDesc;

        String encodedObjectId = null;
        try {
            encodedObjectId = URLEncoder.encode(objectId, "ISO8859_1");
        } catch(Exception e) {//if we cannot encode targets. there is no use
            //creating links
            String error = defaultRegistry.getString("failToCreate");
            MessageBox.post(noLinkCreatedMessage,
                            error,
                            defaultRegistry.getString("error.TITLE"),
                            MessageBox.ERROR);
            finalizeWolfTransaction();
            return 0;
        }
        String launchCommand = null;
        
        if (appEntryPortal != null)
        {
            launchCommand = appEntryPortal.launcher + "?&wolf_objectid="+encodedObjectId;     
        }
        else
        {
            launchCommand = appEntry.launcher + "?wolf_objectid="+encodedObjectId;   
        }
        NewObjectLinkOperation newObjectLinkOperation =
            new NewObjectLinkOperation
            (session, desktop,
            appGuid, objectId, launchCommand, objectName,
            linkDescription, objectIconFile, NewObjectLinkCommand.extAppName,
            false, pasteTargets);

        try {
            newObjectLinkOperation.executeOperation();
        } catch(Exception e) {
            finalizeWolfTransaction();
            return 0;
        }
        finalizeWolfTransaction();
        return 1;
    }

	/**
	 *
	 * Returns the local path of the remote object icon. In case no such
	 * icon was specified, null is returned.
	 *
	 * @param component A handle to the IMANcomponent where we're trying to fetch
	 * data from.
	 *
	 */
	public static String getObjIconPath (IMANComponent component) {

		// Reads the GUID and icon URL stored on an existing link object; if either property read
		// fails, no icon is returned.
		String appGuid = null;
		String iconFile = null;

		try {
			appGuid = component.getProperty("ext_app_guid");
			iconFile = component.getProperty("ext_obj_icon_url");
		} catch(IMANException e) {
			return null;
		}

		// If no iconFile was specified then return
		// null
		return fetchRemoteObjIcon (iconFile, appGuid, null);
	}

	/**
	* To fetch remote object icon from URL to local icon file directory
	* @param iconFile An object icon file url
	* @param appGuid The application guid, used for the local directory name
	* @param appIconFile Application icon used when the fetch fails, may be null
	*/
	public static String fetchRemoteObjIcon (String iconFile, String appGuid,
												String appIconFile) {

		// If null pointer is passed, return null
		if ((iconFile == null) || (iconFile.length() == 0))
			return null;

		String fileSeperator = File.separator; // '/' for Unix and '\' for Windows

		// Loads the registry by name because this static method can run before any dialog has been
		// constructed.
		if (defaultRegistry == null)
			defaultRegistry = Registry.getRegistry("com.velnerix.iman.commands.newobjectlink.newobjectlink");

		BufferedOutputStream out = null;
		BufferedInputStream in = null;

		// Construct the local iconFile Path
		String iconDirPath = defaultRegistry.getString("ExtLinkIconDirectory");

		try {
			// A null GUID makes encode throw, and the method returns null.
			appGuid = URLEncoder.encode(appGuid, "ISO8859_1");
		} catch (Exception e) {
			return null;
		}
		// Replace all '*' in the appGuid with an '_'
		String replaceGuid = appGuid.replace('*', '_');

		// Each application gets its own <icon dir>/<GUID>/obj folder, so icons with the same file
		// name from two applications do not collide.
		String addDir = iconDirPath
						+ fileSeperator
						+ replaceGuid
						+ fileSeperator
						+ "obj";

		// Create the directory hierarchy if it does not exist yet.
		File addDirFile = new File (addDir);
		// mkdirs' result is not checked; if the folder cannot be made, opening the output file
		// fails later and the IOException path handles it.
		if (!addDirFile.exists())
			addDirFile.mkdirs();

		String remoteIcon = iconFile.substring(Math.max(iconFile.lastIndexOf('/'),
														iconFile.lastIndexOf('\\')) + 1);

		String localIcon = addDir + fileSeperator + remoteIcon;

		File localIconFile = new File(localIcon);

		// The icon file has to stay inside the icon directory of the application.
		if (!isInsideDirectory(addDirFile, localIconFile))
			return null;

		// Reuse a non-empty local copy of the icon.
		if (localIconFile.exists() && (localIconFile.length()>0))
			return localIcon;

		try {
			URL remoteIconUrl = new URL(iconFile);
			URLConnection connection = remoteIconUrl.openConnection();
			HttpURLConnection httpConn = (HttpURLConnection) connection;
			httpConn.setRequestMethod("GET");

			// The output file is created before the connection's input stream is opened, so a
			// failure to connect can leave an empty file, which the length check above then
			// ignores.
			out = new BufferedOutputStream (new FileOutputStream (localIcon));
			in = new BufferedInputStream (connection.getInputStream());

			byte [] buffer = new byte [4096];
			int count;
			// read returns -1 at end of stream; each pass writes only the count bytes actually
			// read.
			while ((count = in.read (buffer, 0, 4096)) != -1)	// Max no of bytes to fetch at a time
				out.write (buffer, 0, count);

			in.close();
			out.close();
			return localIcon;

		} catch (IOException ex1) {
			// The partial output is closed before the fallback reopens the same path for writing.
			try {
				if (out != null)
					out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			out = null;
			// Use application icon if specified instead..
			if (appIconFile == null)
				return null;
			// The application icon is copied to the object icon's local path, so later calls find
			// a non-empty file there and reuse it.
			MessageBox.post (defaultRegistry.getString ("failedFetch"),
							 defaultRegistry.getString ("useAppIcon") + " "+iconFile+" "
							 + defaultRegistry.getString ("to") + " " + localIcon + ".",
							 defaultRegistry.getString("error.TITLE"),
							 MessageBox.ERROR);
			try {
				out = new BufferedOutputStream (new FileOutputStream (localIcon));
				in = new BufferedInputStream (new FileInputStream (appIconFile));

				byte [] buffer = new byte [4096];
				int count;
				while ((count = in.read (buffer, 0, 4096)) != -1)	// Max no of bytes to fetch at a time
					out.write (buffer, 0, count);
				// The return value is fixed before the finally block closes both streams.
				return localIcon;

			} catch (IOException ex2) {
				MessageBox.post (defaultRegistry.getString ("accessAppIcon"),
								  defaultRegistry.getString ("cpAppIcon") + " " + appIconFile + " "
								  + defaultRegistry.getString ("to") + " " + localIcon,
								  defaultRegistry.getString("error.TITLE"),
								  MessageBox.ERROR);
				return null;
			} finally {
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				} catch (IOException ex3) {
					MessageBox.post (defaultRegistry.getString ("accessAppIcon"),
									  defaultRegistry.getString ("cpAppIcon") + " " + appIconFile + " "
									  + defaultRegistry.getString ("to") + " " + localIcon,
									  defaultRegistry.getString("error.TITLE"),
									  MessageBox.ERROR);
				}
			}
		}
	}

    /**
     * To construct remote object icon url
     * @param appEntry An application entry
     * @param iconFile An object icon file or absolute URL
     */
    private String constructIconUrl(NewObjectLinkCommand.AppEntry appEntry,
                                    String iconFile) {
        if (appEntry.baseURI.endsWith("/") == false)
            appEntry.baseURI = appEntry.baseURI.concat("/");
        if (iconFile.startsWith("/") == true)
            iconFile = iconFile.substring(1);
        String completeUrl = appEntry.protocol + "://" +
                             appEntry.IPAddress + ":" +
                             appEntry.port + appEntry.baseURI + iconFile;
        return completeUrl;
    }

    /**
     * Tells whether a file lies inside the given directory.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the comparison.
            String dirPath = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as "/icons/objX/a.gif" from matching the
            // directory "/icons/obj".
            if (!dirPath.endsWith(File.separator))
                dirPath = dirPath + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Escapes text for use inside a double-quoted HTML attribute.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        // '&' is replaced first; otherwise the '&' in the entities added by the later replacements
        // would be escaped again.
        return text.replace("&", "&amp;").replace("\"", "&quot;")
                   .replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * To finalize WOLF transaction
     */
    private synchronized void finalizeWolfTransaction() {
        // Change the cursor to the default cursor....
        NewObjectLinkCommand.staticNewObjectLinkDialog = null;
        // Interrupting wakes the timer from its sleep; its run method then ends through the
        // InterruptedException without posting the timeout message.
        if (wolfTransactionTimer != null) {
            wolfTransactionTimer.interrupt();
            wolfTransactionTimer = null;
        }

        // Synchronized because the timer thread and the event or reply thread can both get here.
        // The listener removal undoes the registration made in contactChooser.
        SoftAbortButton abortButton = desktop.getSoftAbortButton();
        abortButton.removeSoftAbortListener(this);
        abortButton.setIdleState();
        desktop.setCursor(Cursor.getPredefinedCursor (
                                    Cursor.DEFAULT_CURSOR));
         session.setReadyStatus();
    }

    /**
     *
     * This nested class defines a timer class which is used to monitor the WOLF tranactions.
     *
     */
    private class WolfTransactionTimer extends Thread {

        public void run() {
            try {
                // Since out timeout value is a string we convert it into an int
                int timeOut = Integer.parseInt (sessionTimeOut);
                sleep (1000 * timeOut);
                // A null reference means a reply, abort or failure already ended the request, so
                // no timeout is reported.
                if(NewObjectLinkCommand.staticNewObjectLinkDialog != null) {
                    finalizeWolfTransaction();
                    MessageBox.post(defaultRegistry.getString("timeOut")+" "+
								    noLinkCreatedMessage,
									defaultRegistry.getString ("warning.TITLE"),
									MessageBox.WARNING);

                }
            } catch (InterruptedException e) {}
        }
    }

    /**
     *
     * This class holds the values of one application and chooser row
     * shown in the dialog; it is filled by LocalTableModel.
     */
    private class ChooserTableEntry
    {
        /**
         * Copies of one application's fields plus one of its choosers; appIconUrl "default.icon"
         * selects the shared registry icon.
         */
        String appGuid;
        String appName;
        String appIconUrl;

        String chooserName;
        String chooserUrl;
    }

    /*
     * A private class for the table model
     */
    class LocalTableModel extends AbstractTableModel
    {
        public LocalTableModel()
        {
            // With no map the table has no rows, and run posts noExtAppEntries.
            if(appEntries == null)
                return; // This is an initialization error

            Set keys = appEntries.keySet();
            // HashMap iteration order is unspecified, so the row order can differ from one run to
            // the next.
            Iterator itr = keys.iterator();
            while (itr.hasNext())
            {
                String appGuid = (String)itr.next();
                NewObjectLinkCommand.AppEntry appEntry =
                    (NewObjectLinkCommand.AppEntry)appEntries.get(appGuid);

                // Only applications whose name starts with the external application name
                if ((appEntry.appName != null) &&
                    (appEntry.appName.startsWith(NewObjectLinkCommand.extAppName))) {
                    HashMap choosers = appEntry.choosers;

                    Set chooserKeys = choosers.keySet();
                    Iterator chooserItr = chooserKeys.iterator();

                    // Fill the vector with one row per chooser of the application
                    while (chooserItr.hasNext())
                    {
                        String chooserName = (String)chooserItr.next();
                        NewObjectLinkCommand.ChooserEntry chooserEntry =
                            (NewObjectLinkCommand.ChooserEntry)choosers.get(chooserName);

                        ChooserTableEntry chooserTableEntry = new ChooserTableEntry();

                        chooserTableEntry.appGuid = appEntry.guid;
                        chooserTableEntry.appName = appEntry.appName;
                        chooserTableEntry.appIconUrl = appEntry.iconFile;

                        chooserTableEntry.chooserName = chooserEntry.chooserName;
                        chooserTableEntry.chooserUrl = chooserEntry.chooserUrl;

                        // The constructor appends to the dialog's vector, so the row count is
                        // known as soon as the model exists.
                        chooserVector.addElement(chooserTableEntry);
                    }
                }
            }
        }

        public int getRowCount()
        {
                return chooserVector.size();
        }

        public int getColumnCount()
        {
                return columnName.length;
        }

        public String getColumnName(int i)
        {
                return columnName[i];
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            String colValue = null;

            ChooserTableEntry chooserTableEntry = (ChooserTableEntry)chooserVector.get(rowIndex);
            switch (columnIndex)
            {
                case 0: // Application icon
						String iconFile = chooserTableEntry.appIconUrl;
						// The registry icon is loaded lazily and shared; any other path builds a
						// new ImageIcon from the file on each call.
						if (iconFile.equals("default.icon")) {
							if (extLinkDefaultIcon == null) {
								extLinkDefaultIcon = defaultRegistry.getImageIcon
										("extLinkDefault.ICON");
							}

							return extLinkDefaultIcon;
						} else {
							return new ImageIcon (iconFile);
						}

                case 1: // Application Guid
                        colValue = chooserTableEntry.appGuid;
                    	break;

                case 2: // Application Name
                        colValue = chooserTableEntry.appName;
                    	break;

                case 3: // Chooser name
                        colValue = chooserTableEntry.chooserName;
                    	break;
            }

            // Columns 1 to 3 return their text; any other column index returns null.
            return colValue;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // With no editable cells a double click never starts an editor, so it reaches
            // LocalMouseListener.
            return false;
        }

        public Class getColumnClass(int index)
        {
            try {
                switch(index)
                {
					// Reporting ImageIcon for column 0 makes JTable draw the icon instead of its
					// text form.
					case 0: return Class.forName("javax.swing.ImageIcon");
                    case 1: return Class.forName("java.lang.String");
                    case 2: return Class.forName("java.lang.String");
                    case 3: return Class.forName("java.lang.String");
                }
                return null;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * This mouse listener only raises events for a double click
     */
    class LocalMouseListener extends MouseAdapter {

        public void mousePressed(MouseEvent evt) {
            // The first click of the pair has already selected the row, so contactChooser sends
            // the double-clicked chooser.
            if(  (evt.getSource() == chooserTable)  &&  (evt.getClickCount() == 2) ) {
                // if user selects an item using double click
                disposeDialog();
                contactChooser();
            }
        }
    }

	/**
	 * A method to run an object of this class in its own thread..
	 * Contacts a single chooser directly, otherwise shows the dialog.
	 */
	public void run () {
		// A null model means initializeDialog stopped on missing registry entries and has already
		// warned.
		if (localTableModel == null) {
			// do nothing here...
		} else if (localTableModel.getRowCount() == 0) {
			MessageBox.post (defaultRegistry.getString ("noExtAppEntries"),
							 defaultRegistry.getString ("error.TITLE"),
							 MessageBox.ERROR);
			return;
		}  else if (localTableModel.getRowCount() == 1) {
			// No table was built for a single row, so contactChooser uses row 0 without showing
			// the dialog.
			contactChooser();
		} else {
			// The dialog is modal, so this call blocks until Launch, Cancel or a double click
			// disposes it.
			setVisible (true);
		}
	}//end of run method...

}
