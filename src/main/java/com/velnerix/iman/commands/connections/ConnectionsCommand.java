/*
 * Builds and shows the connections dialog as soon as the command is constructed. The constructor
 * stores the frame, session and selection, then calls postDialog. postDialog fetches the user's
 * encapsulation connections, only when the session reports EM installed, and the user's persistent
 * connections. It merges them into one array and hands that array, with the selection, to
 * AIEConnectionsDialog.
 */
package com.velnerix.iman.commands.connections;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.aie.AIEConnectionsDialog;
import com.velnerix.iman.kernel.IMANComponentConnection;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentEncapsulation;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Vector;

/**
 * This class extends AbstractAIFCommand and is the command that posts
 * the AIEConnectionsDialog.  The AIEConnectionsDialog is given the
 * encapsulation and persistent connections of the user.
 *
 * @see		com.velnerix.iman.aie.AIEConnectionsDialog
*/
public class ConnectionsCommand extends AbstractAIFCommand
{
    protected Frame parent = null;
    protected IMANSession session = null;
    protected AIFComponentContext[] targets = null;
    
/**
 * Constructor
 * @param p the parent frame
 * @param s the session
 * @param cs the selected targets
*/
    public ConnectionsCommand(Frame p, IMANSession s, AIFComponentContext[] cs)
    {
        parent = p;
	session = s;
	targets = cs;
        // The dialog is posted from the constructor, so the three fields must be assigned before
        // this call, because postDialog reads parent, session and targets.
        postDialog();
    }

   /** 
    * Posts the dialog.
    */
    protected void postDialog()
    {
        IMANComponentDataset[] datasets = null;
        InterfaceAIFComponent oc;
        if (targets != null) {
	    Vector ds = new Vector ();
	    for (int i=0, ii=targets.length; i<ii; i++) {
	        oc = targets[i].getComponent();
		if (oc instanceof IMANComponentDataset) {
			ds.addElement (oc);		
		}
	    }	
	    int dn = ds.size();
	    if (dn > 0) {
	        datasets = new IMANComponentDataset[dn];
		for (int j=0; j<dn; j++) {
		    datasets[j] = (IMANComponentDataset)ds.elementAt(j);	
		}
	    } 	
	}
	try {	    
	    IMANComponentConnection[] encapconns = null;
	    // When EM is not installed, encapconns stays null and the list holds only persistent
	    // connections.
	    if (IMANComponentEncapsulation.isEMInstalled(session)) {
	        encapconns = IMANComponentConnection.getAllUserConnections(session, "AIEEncapsulation");
	    }
	    IMANComponentConnection[] persistentconns = IMANComponentConnection.getAllUserConnections(session, "AIEPersistentConnection");
	    // Encapsulation connections come first, then persistent ones, each in the order returned;
	    // if both lookups give null, the dialog still gets an empty array rather than null.
	    ArrayList connectionList = new ArrayList();
	    if (encapconns != null) {
	       int sz = encapconns.length;
	       for(int x=0; x< sz; x++) {
	           connectionList.add(encapconns[x]);
	       }
	    }
	    if (persistentconns != null)
	        for(IMANComponentConnection aConnection:persistentconns)
	            connectionList.add(aConnection);
	    IMANComponentConnection[] connections = (IMANComponentConnection[]) connectionList.toArray(new IMANComponentConnection[0]);
	    AIEConnectionsDialog cd = new AIEConnectionsDialog(parent, session, connections, targets);
	} catch (Exception e) {
	    // Failures from either lookup or from the dialog constructor end here, so no dialog is
	    // shown and the error goes to standard output and a message box.
	    System.out.println(e);
	    MessageBox.post(e);
	}
    }
}
