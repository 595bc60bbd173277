/*
 * Swing combo box that shows a status placeholder while it fills itself with server connections
 * read from the registry. The constructor queues a broadcasting placeholder. When the box joins a
 * displayable hierarchy, addNotify calls loadServers, which queues a waiting placeholder and then
 * the real list, all on the event dispatch thread so they appear in that order. getServerEntries
 * builds the list from a single entry matching the session ID or else from every numbered entry of
 * the configured transport. getStatus and the renderer both go by the type of the item they look
 * at.
 */
package com.velnerix.iman.commands.login.servercb;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.InterfaceServerConnection;
import com.velnerix.iman.kernel.TcServiceGatewayCorbaConnection;
import com.velnerix.iman.kernel.TcServiceGatewayWebServiceConnection;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * A <code>ServerComboBox</code> lists the servers configured in the registry. Depending on the
 * configured transport, each server is either an IIOP connection (host, name, marker and port)
 * or an HTTP connection (name and URI).
 *
 */
public class ServerComboBox extends SearchableComboBox {
    private final static String SERVER_PORT = "PORT";
    /**
     * Registry key holding the transport name; only a value exactly equal to "iiop" selects IIOP,
     * and any other value selects HTTP.
     */
    private final static String PORTAL_COMM_PREF = "portalCommunicationTransport";
    private final static String IIOP_TRANSPORT = "iiop";
    
    /**
     * Server keys are built as template plus a 1-based index, a dot and a field name, e.g.
     * IIOP_SERVER_2.HOST for the host of the second IIOP server.
     */
    private final static String IIOP_SERVER_TEMPLATE = "IIOP_SERVER_";
    private final static String HTTP_SERVER_TEMPLATE = "HTTP_SERVER_";

    /**
     * Registry keys holding how many numbered entries exist for each transport.
     */
    private final static String IIOP_SERVER_COUNT_PREF = "iiopServerCount";
    private final static String HTTP_SERVER_COUNT_PREF = "httpServerCount";

    private final static String SERVER_NAME = "NAME";
    private final static String SERVER_HOST = "HOST";
    private final static String SERVER_MARKER = "MARKER";
    private final static String SERVER_URI = "URI";

    /**
     * Used only for its session ID, which can narrow the list to one matching server.
     */
    private IMANSession session;  
    /**
     * Status codes returned by getStatus and passed to setStatus; READY has no placeholder and
     * means a server connection is the first item.
     */
    public  static int BROADCASTING = 0;
    public  static int WAITING      = 1;
    public  static int ERROR        = 2;
    public  static int READY        = 3;

    /**
     * Creates the combo box for the given <code>session</code>. The session's ID is used
     * to pick the server whose marker or name matches it.
     * 
     * @param session -         the session which opened this window
     */
    public ServerComboBox(IMANSession session) {
        this.session = session;
        setRenderer(new ServerComboBoxRenderer());
        setEditable(false);
        setMaximumRowCount(15);
        // Stays disabled while only a placeholder is shown; loadServers enables it once the server
        // list is in.
        setEnabled(false);
        setStatus(BROADCASTING);
    }

    public void addNotify() {
        super.addNotify();
        // Loading waits until the box is added to a displayable hierarchy, and each later call of
        // addNotify reloads the list.
        loadServers();
    }

    /**
     * Get the currently selected server.
     * 
     * @return the selected server
     */
    public InterfaceServerConnection getSelectedServer() {
        InterfaceServerConnection result = null;
        
        try{
            // While a placeholder is selected the cast fails, and any exception is turned into a
            // null result.
            result = (InterfaceServerConnection) getSelectedItem();    
        } catch(Exception e) {
            result = null;
        }
        return result;
    }
    
    public int getStatus() {
        // The status is derived from the first item's type, not stored: a placeholder maps to its
        // code, a server connection to READY, and an empty list counts as ERROR.
        if(getItemCount() > 0) {
            Object comp = getItemAt(0);
            if(comp instanceof ErrorState) {
                return ERROR;
            } else if(comp instanceof BroadcastState) {
                return BROADCASTING;
            } else if(comp instanceof WaitState) {
                return WAITING;
            } else {
                return READY;
            }
        } else {
            return ERROR;
        }
    }

    private void setStatus(final int status) {
        // Queued with invokeLater, so the list changes on the event thread after any updates
        // queued earlier; for READY or an unknown code the list is only cleared.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                removeAllItems();
                if(status == BROADCASTING) {
                    addItem(new BroadcastState());
                } else if(status == WAITING) {
                    addItem(new WaitState());
                } else if(status == ERROR) {
                    addItem(new ErrorState());
                }
            }
        });
    }

    private void loadServers() {
        
        Debug.println("login","Ready to load the servers");
        setStatus(WAITING);

        // This load is queued behind the WAITING placeholder, so it runs after that placeholder is
        // shown and then replaces it; the registry is read on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                InterfaceServerConnection servers[] = getServerEntries();   
                if (servers != null) {
                    removeAllItems();
                    for (int i = 0; i < servers.length; ++i)
                        addItem(servers[i]);
                }
                if(servers.length > 0) {
                    // The first entry is selected by default, which is the only entry when the
                    // session ID matched.
                    setSelectedItem(servers[0]);
                }
                setEnabled(true);
            }
        });
    }

    /**
     * Returns the single server matched by session ID if there is one, otherwise one connection
     * per numbered entry of the configured transport; a count of 0 gives an empty array.
     */
    public InterfaceServerConnection[] getServerEntries() {
        
        Registry reg = Registry.getRegistry(this);
        String   transport = null;
        String   name = null;
        String   host = null;
        String   marker = null;
        String   port = null;
        String   uri = null;
        int      count = 0;
        InterfaceServerConnection[] sc = null;

        //search the server list for the server whose marker or name matches our session ID,
        //and use only that one if found
        InterfaceServerConnection[] sid_server_list = getServerEntryForSessionID();
        
        if (sid_server_list != null)
        {
            sc = sid_server_list;
        }
        else
        {
            // IIOP is passed as the default transport.
            transport = reg.getString(PORTAL_COMM_PREF,IIOP_TRANSPORT);
            boolean isIIOP = false;
    
            if (transport.compareTo(IIOP_TRANSPORT) == 0)
            {
                Debug.println("login","IIOP is configured transport!");
                isIIOP = true;
                count = reg.getInt(IIOP_SERVER_COUNT_PREF,0);
                sc = new TcServiceGatewayCorbaConnection[count];
            }
            else
            {
                Debug.println("login","HTTP is configured transport!");
                count = reg.getInt(HTTP_SERVER_COUNT_PREF,0);
                sc = new TcServiceGatewayWebServiceConnection[count];
            }
    
            // i indexes the array from 0 while pos numbers the registry keys from 1: with a count
            // of 2, IIOP_SERVER_1.* fills sc[0] and IIOP_SERVER_2.* fills sc[1].
            for (int i=0,pos=1;pos<=count;i++,pos++)
            {
                if (isIIOP)
                {
                    // load the appropriate IIOP preferences 
                    name = IIOP_SERVER_TEMPLATE + pos + "." + SERVER_NAME;
                    host = IIOP_SERVER_TEMPLATE + pos + "." + SERVER_HOST;
                    marker = IIOP_SERVER_TEMPLATE + pos + "." + SERVER_MARKER;
                    port = IIOP_SERVER_TEMPLATE + pos + "." + SERVER_PORT;
                    
                    // Each registry lookup passes a default as its second argument; an IIOP entry
                    // takes host and name in the constructor, then marker and port through
                    // setters.
                    sc[i] =  new TcServiceGatewayCorbaConnection(
                            reg.getString(host,"testhost"),
                            reg.getString(name,"test"));
                    ((TcServiceGatewayCorbaConnection)sc[i]).setMarkerServerName(
                            reg.getString(marker,"testmarker"));
                    ((TcServiceGatewayCorbaConnection)sc[i]).setPort(
                            reg.getInt(port, 9999)                       
                        );
                }
                else
                {
                    // load the appropriate HTTP preferences 
                    name = HTTP_SERVER_TEMPLATE + pos + "." + SERVER_NAME;
                    uri = HTTP_SERVER_TEMPLATE + pos + "." + SERVER_URI;
                    
                    sc[i] =  new TcServiceGatewayWebServiceConnection(
                            reg.getString(uri,"http://localhost:8080/tc/services/PLMGatewayService"),
                            reg.getString(name,"PLMGatewayService"));
                }
                // The key strings are cleared after each entry; every iteration builds them again
                // from pos.
                name = null;
                host =  null;
                marker =  null;
                port = null;
                uri = null;
            }
        }        
        return sc;
    }
    
    /*
     * this method reads through the server table and returns the 
     * connection object that matches the current sessionID, that is,
     * the IIOP marker name or the HTTP server name matches the sessionID.
     * If there is no sessionID or no such entry is found in the table,
     * null is returned and the standard server entries should be used.
     */
	private InterfaceServerConnection[] getServerEntryForSessionID() 
    {
        Registry reg = Registry.getRegistry(this);
        InterfaceServerConnection[] sc = null;
		// Without a session ID there is no override, and null tells getServerEntries to build the
		// full list.
		String sid = session.getSessionID();
		if (sid == null)
		{
			return sc;
		}
        
        String name = null;
        String host = null;
        String marker = null;
        String port = null;
        String uri = null;
        int      count = 0;
        boolean   isStandard = true;

        //first search any IIOP broadcast servers
        int      pos = 1;
        // A default count of -1 skips the loop when the key is missing; IIOP entries are searched
        // before HTTP ones whatever transport is configured.
        count = reg.getInt(IIOP_SERVER_COUNT_PREF,-1);
        for (int i=0;pos<=count;i++,pos++)
        {
            marker = IIOP_SERVER_TEMPLATE + pos + "." + SERVER_MARKER;
            
            String markerValue = reg.getString(marker,"testmarker"); 
            // The first entry whose MARKER equals the session ID exactly wins, and the value
            // already read is passed to the connection instead of reading it again.
            if (sid.compareTo(markerValue) == 0)
            {
                name = IIOP_SERVER_TEMPLATE + pos + "." + SERVER_NAME;
                host = IIOP_SERVER_TEMPLATE + pos + "." + SERVER_HOST;
                port = IIOP_SERVER_TEMPLATE + pos + "." + SERVER_PORT;
                
                sc = new TcServiceGatewayCorbaConnection[1];
                sc[0] =  new TcServiceGatewayCorbaConnection(
                        reg.getString(host,"testhost"),
                        reg.getString(name,"test"));
                ((TcServiceGatewayCorbaConnection)sc[0]).setMarkerServerName(markerValue);
                ((TcServiceGatewayCorbaConnection)sc[0]).setPort(
                        reg.getInt(port, 9999)                       
                    );
                isStandard = false;
                break;
            }
            name = null;
            host = null;
            marker = null;
            port = null;
            uri = null;
        }
                
        
        // HTTP entries are searched only when no IIOP marker matched; here the session ID is
        // compared with each entry's NAME.
        if (isStandard)
        {
            pos = 1;
            count = reg.getInt(HTTP_SERVER_COUNT_PREF,-1);
            for (int i=0;pos<=count;i++,pos++)
            {
                name = HTTP_SERVER_TEMPLATE + pos + "." + SERVER_NAME;
               
                String markerValue = reg.getString(name,"PLMGatewayService"); 
                if (sid.compareTo(markerValue) == 0)
                {
                    uri = HTTP_SERVER_TEMPLATE + pos + "." + SERVER_URI;
                    sc = new TcServiceGatewayWebServiceConnection[1];
                    sc[0] =  new TcServiceGatewayWebServiceConnection(
                            reg.getString(uri,"http://localhost:8080/tc/services/PLMGatewayService"),
                            markerValue);
                    break;
                }
                name = null;
                host = null;
                marker = null;
                port = null;
                uri = null;
            }    
        }
        return sc;
	}
    

    /**
     * One renderer per combo box; its four icons are read from the registry once, in its
     * constructor.
     */
    private class ServerComboBoxRenderer extends DefaultListCellRenderer {
        ImageIcon serverIcon;
        ImageIcon broadcastIcon;
        ImageIcon waitIcon;
        ImageIcon errorIcon;

        public ServerComboBoxRenderer() {
            setOpaque(true);
            Registry registry = Registry.getRegistry(this);
            serverIcon = registry.getImageIcon("server.ICON");
            broadcastIcon = registry.getImageIcon("broadcast.ICON");
            waitIcon = registry.getImageIcon("wait.ICON");
            errorIcon = registry.getImageIcon("error.ICON");
        }

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets the text from value.toString() and the selection colours;
            // placeholders then get their message and own icon, while server connections keep that
            // text and get the server icon.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if(value instanceof ErrorState) {
                setText(value.toString());
                setIcon(errorIcon);
            } else if(value instanceof BroadcastState) {
                setText(value.toString());
                setIcon(broadcastIcon);
            } else if(value instanceof WaitState) {
                setText(value.toString());
                setIcon(waitIcon);
            } else {
                setIcon(serverIcon);
            }
            return this;
        }
    }

    /**
     * Placeholder types whose class tells getStatus and the renderer the current state; toString
     * returns the message read from the registry when the placeholder is created.
     */
    private class WaitState {
        private String value;

        public WaitState() {
            value = Registry.getRegistry(this).getString("wait.MESSAGE");
        }

        public String toString() {
            return value;
        }
    }

    /**
     * Shown for the ERROR status, and also the type getStatus checks first.
     */
    private class ErrorState {
        private String value;

        public ErrorState() {
            value = Registry.getRegistry(this).getString("error.MESSAGE");
        }

        public String toString() {
            return value;
        }
    }

    /**
     * Shown for the BROADCASTING status, which the constructor sets before any server is loaded.
     */
    private class BroadcastState {
        private String value;

        public BroadcastState() {
            value = Registry.getRegistry(this).getString("broadcast.MESSAGE");
        }

        public String toString() {
            return value;
        }
    }
}
