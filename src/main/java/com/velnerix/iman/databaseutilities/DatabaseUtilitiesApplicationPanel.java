/*
 * Main panel of the database utilities application: a horizontal split pane with a
 * single-selection utilities tree on the left and the chosen utility's component on the right.
 * Selecting a tree node looks up a class name in the registry under the node's client data plus
 * ".CLASS", instantiates it with the session, that client data and the application, and shows it
 * on the right. selectedRow is shared state updated by the selection listener and exposed through
 * getSelectedRow. checkMailStatus separately reads the mail server preference and the user's email
 * and reports whether both are usable.
 */
package com.velnerix.iman.databaseutilities;

import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponentPerson;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DatabaseUtilitiesApplicationPanel extends JPanel {

    private DatabaseUtilitiesApplication application;
    private IMANSession          session;
    private Registry             reg         = Registry.getRegistry(this);
    private SplitPane            mainSplitPane;
    private DatabaseUtilitiesTree utilTree;
    /**
     * -1 means no selection; the listener also treats row 0 as showing no utility.
     */
    private int                  selectedRow = -1;
    private String               mailServerName=null;
    private String               emailID=null;
    /**
     * Set to true only when both mail checks pass; nothing in this class sets it back to false.
     */
    protected boolean            serverAndMailIdStatus=false;
    
    public DatabaseUtilitiesApplicationPanel(DatabaseUtilitiesApplication app) {
        super(true);
        this.application = app;
        session = ((IMANSession)this.application.getSession());
        
        mainSplitPane = new SplitPane(SplitPane.HORIZONTAL);
        utilTree = new DatabaseUtilitiesTree(session);
        // Registers the tree to receive component events from the session.
        session.addAIFComponentEventListener(utilTree); 
        DefaultTreeSelectionModel treeSelectionModel = new DefaultTreeSelectionModel();
        // Single selection keeps the lead path the only selected node, which the listener relies
        // on.
        treeSelectionModel.setSelectionMode ( TreeSelectionModel.SINGLE_TREE_SELECTION );
        utilTree.setSelectionModel(treeSelectionModel);
        JScrollPane treeScroller = new JScrollPane(utilTree);
        // Placeholder for the right side until a utility node is selected.
        JPanel dummyPanel = new JPanel();
        mainSplitPane.setLeftComponent(treeScroller);
        mainSplitPane.setRightComponent(dummyPanel);
        
        setLayout(new BorderLayout());
        add("North", this.application.getApplicationHeader());
        add("Center", mainSplitPane);
        utilTree.addTreeSelectionListener(new DatabaseUtilitiesTreeSelectionListener());
    }

    public void debugIt() {
        System.out.println("getting around debugger");
    }
    
    public void initializeDisplay() {
        
        mainSplitPane.setDividerSize(2);
        // Passes .3 as a proportion of the split pane's width rather than a pixel position.
        mainSplitPane.setDividerLocation(.3);
    }
    
    public DatabaseUtilitiesTree getDatabaseUtilitiesTree() {
        return utilTree;
    }
    
    public int getSelectedRow() {
        return selectedRow;
    }
    
    public boolean checkMailStatus() {
    	
    	try {
    		// The preference name itself comes from the registry key "mailServerName" and is read
    		// from the IMAN_preference_all scope.
    		mailServerName=session.getPreferenceService().getString( 
    				IMANPreferenceService.IMAN_preference_all, reg.getString("mailServerName"));
			// Takes the first element of the user's information as a person component and reads
			// the property named by the registry key "emailId".
			emailID=((IMANComponentPerson)session.getUser().
					getUserInformation().elementAt(0)).getProperty( 
      			reg.getString("emailId"));
		} catch (IMANException e) {
			// After the dialog the checks below still run; a field not reached keeps its earlier
			// value, which is null on the first call, so it is reported as missing.
			MessageBox.post(e);
		}
		// A null value, an empty string or the literal "your mail server machine" counts as no
		// server; only the first missing setting is reported, so a missing server hides a missing
		// email.
		if(mailServerName==null || mailServerName.equals("") || 
				mailServerName.equals("your mail server machine")) {
			MessageBox.post(reg.getString("nomailservermessage"),
					reg.getString("nomailmessage.TITLE"),MessageBox.ERROR);
		}
		else if(emailID==null || emailID.equals("")) {
			MessageBox.post(reg.getString("nomailidmessage"),
					reg.getString("nomailmessage.TITLE"),MessageBox.ERROR);
		}
		else 
			serverAndMailIdStatus=true; 
		return serverAndMailIdStatus;
    }
    
    
    
    private class DatabaseUtilitiesTreeSelectionListener implements TreeSelectionListener {
        
        public void valueChanged(TreeSelectionEvent event) {
            
            TreePath path = event.getNewLeadSelectionPath();
            if (path != null) {
                // getRowForPath gives the row index among visible rows, so the same node can have
                // a different row after nodes above it expand or collapse.
                selectedRow = utilTree.getRowForPath(path);
            } else {
                // When the new lead path is null, nothing is selected.
                selectedRow = -1;
            }
            
            // Row 0 and no selection both replace the right side with an empty panel.
            if (selectedRow != 0 && selectedRow != -1 ) {
            
                try {
                    
                    // get the java class name from the property attached
                    // to this node.
                    Object nodeObj = ((IMANTreeNode)path.getLastPathComponent()).getClientData();
                    // For a node whose client data prints as "X", the registry key read is
                    // "X.CLASS".
                    String className = reg.getString(nodeObj + ".CLASS");
                    if(className == null || className.length() == 0 ) {
                        MessageBox.post(reg.getString("MissingCLASS"), reg.getString("MissingCLASS.Title"), MessageBox.ERROR);
                    } else {
                        Object[] args = new Object[3];
                        args[0] = session;
                        args[1] = nodeObj;
                        args[2] = application;
                        // The registry builds the instance from the same key with the three
                        // arguments in this order; a creation failure or a result that is not a
                        // Component is caught below and shown in a dialog.
                        mainSplitPane.setRightComponent((Component)reg.newInstanceForEx(nodeObj+".CLASS",args));
                      }
                }
                catch (Exception e) {
                    MessageBox.post(e);
                }
            }
            else{
                    mainSplitPane.setRightComponent(new JPanel());
            }
            // The right component was replaced, so the panel is relaid out and repainted before
            // the session is marked ready.
            revalidate();
            repaint();
            session.setReadyStatus();
        }
    }
}
