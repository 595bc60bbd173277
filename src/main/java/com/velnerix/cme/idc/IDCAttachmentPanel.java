/*
 * Shows an IDC attachment tree in a scrollable tree table inside this panel, and opens a form or
 * named-reference dialog when a row is double-clicked. The constructor takes the session from the
 * given component, then builds the table, an "Attachment" IDC window and the mouse handler.
 * setRoot replaces the shown tree with the window's top line for a new line, and closeSignaled
 * closes that window when the panel is closed. Both methods use the table and window that the
 * constructor built.
 */
package com.velnerix.cme.idc;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.dialogs.NewFormIDCDialog;
import com.velnerix.cme.dialogs.NewNamedRefIDCDialog;
import com.velnerix.iman.common.IMANInformationCenter;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentIDCWindow;
import com.velnerix.iman.kernel.IMANComponentIDCWindowType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class IDCAttachmentPanel extends JPanel implements InterfaceSignalOnClose{
    
    private IMANComponent reqObj = null;
    /**
     * Holds the line last passed to setRoot, which is the input to setWindowTopLine.
     */
    private IMANComponentIDCLine idcLine = null;
    private IMANSession session = null;
    private IDCAttachmentTreeTable treeTable = null;
        
    /**
     * Created once per panel. setRoot reuses it for every new root, and closeSignaled closes it.
     */
    private IMANComponentIDCWindow idcWindow = null;
    protected AbstractAIFUIApplication explorerApp;
    
    protected IMANInformationCenter infoCenter;
    
    public IDCAttachmentPanel(IMANComponent reqObj) {
        super( new BorderLayout());
        this.reqObj = reqObj;
        // The session must be set before initialization, because building the table and creating
        // the window both read it.
        session = reqObj.getIMANSession();
        initializeIDCAttachmentPanel();
    }
    
    
    /**
     * Builds the table, the "Attachment" IDC window and the double-click handler. Returns null on
     * IMANException.
     */
    public JPanel initializeIDCAttachmentPanel(){
       
        try {
            
            treeTable = new IDCAttachmentTreeTable( session, "IDCAttachmentColumnsShownPref", "IDCAttachmentShownColumnWidthsPref");
            
            // If this call or the table construction throws, add at the end is never reached, so
            // the panel stays empty.
            idcWindow = ((IMANComponentIDCWindowType)session.getTypeComponent("IDCWindow")).create("Attachment");

                    // double-click opens the dialog matching the line's object type
                    java.awt.event.MouseAdapter mouseAdapter = new MouseAdapter() {
                   // Handling the press rather than the click makes the dialog open on the second
                   // press, when getClickCount first returns 2.
                   public void mousePressed (java.awt.event.MouseEvent evt){
                    
                            try {
                                
                                 // Reacts only to a second or later click on the table itself.
                                 // Clicks outside any row or column are ignored.
                                 if(evt.getClickCount() >= 2)
                                    if (evt.getSource() == treeTable)
                                    {  
                                        
                                        InterfaceAIFComponent[] component = null;
                               
                                       component = treeTable.getSelectedComponents();
                               
                                       final java.awt.Point point = evt.getPoint();
                                       // rowAtPoint and columnAtPoint return -1 for a point
                                       // outside any row or column, which the check below catches.
                                       final int row = treeTable.rowAtPoint(point);
                                      
                                       final int col = treeTable.columnAtPoint(point);
                                       if(row < 0 || col < 0 )
                                          return;
                                      
                                        // Uses only the first selected component. The whole
                                        // selection is still passed to the dialogs.
                                        IMANComponent curComp = (IMANComponent)component[0];
                                        String  objectType = curComp.getProperty("me_cl_object_type");
                                        // A null type component fails both instanceof checks, so
                                        // an unknown or empty type name opens no dialog.
                                        IMANComponentType typeComp = session.getTypeComponent(objectType);
                               
                                        // The line's object type property picks the dialog. Form
                                        // types open the form dialog and dataset types the
                                        // named-reference dialog. Any other type does nothing.
                                        if( typeComp instanceof IMANComponentFormType)
                                        {
                                            // The form dialog is owned by the session's current
                                            // desktop, while the named-reference dialog gets only
                                            // the selection.
                                            NewFormIDCDialog formIDCDialog = new NewFormIDCDialog(  curComp.getSession().getCurrentDestkop(), component);
                                            formIDCDialog.setVisible(true);
                                        }
                                        else if( typeComp instanceof IMANComponentDatasetType)
                                        {
                                            NewNamedRefIDCDialog namedRefIDCDialog = new NewNamedRefIDCDialog(component);
                                            namedRefIDCDialog.setVisible(true);
                                        }
                                        // Ends the handler whether or not a dialog was opened.
                                        return;
                            
                                    }
                                                  
                                
                              
                                 
                            } catch (Exception e) {
                                // Exceptions are printed and posted here, so a failing dialog does
                                // not break later clicks on the table.
                                e.printStackTrace();
                                MessageBox.post(e);
                            }
                        }
                    };
            treeTable.addMouseListener(mouseAdapter); 
            
            
            
            JScrollPane scrollPane = new JScrollPane( treeTable );
           
            // The viewport and the wrapper panel take the table's background, so the area below
            // the last row matches the rows.
            scrollPane.getViewport().setBackground( treeTable.getBackground());
            
            JPanel treePanel = new JPanel( new BorderLayout());
            treePanel.setBackground( treeTable.getBackground());
            treePanel.add( scrollPane, BorderLayout.CENTER );
            
            add( treePanel );

             
        } catch (IMANException e) {
            e.printStackTrace();
            return null;
        }
	// Runs only on the success path, after the tree panel has been added.
	validate();
        return this;
    }

  
    /**
     * Removes the previous root before setting the new window top line, and both steps run through
     * invokeNow. A null line leaves the table empty. Errors are posted to the user.
     */
    public void setRoot( final IMANComponentIDCLine idcLine){
        
        this.idcLine = idcLine;
        
        try {
           
            // The old root is read before anything changes, so removal uses the tree that was
            // shown when setRoot was called.
            final IMANComponentIDCLine prevRoot = treeTable.getRoot();
            
            if ( prevRoot != null ) {
               
                com.velnerix.util.Utilities.invokeNow(
		    new Runnable() {
			public void run() {
			    treeTable.removeRootNode(prevRoot);
			}
		    }
		);
                
            }
               
            if ( idcLine != null ){
               
                // The line and the alias name "Attachment_Alias_File" go to the window, and the
                // line it returns becomes the table root, not the given line itself.
                final IMANComponentIDCLine topLine = idcWindow.setWindowTopLine( "Attachment_Alias_File", this.idcLine);
                
                com.velnerix.util.Utilities.invokeNow(
		    new Runnable() {
			public void run() {
                            treeTable.setRoot( topLine );
            
                            // Revalidating after the root change makes the scroll pane lay out the
                            // new rows.
                            treeTable.revalidate();
			}
		    }
		);
            }
            
        } catch ( Exception e ){
            e.printStackTrace();
            MessageBox.post(e);
        }
        
    }
    
    
     
     
    /**
     * Closes this panel's IDC window. Failures are only printed.
     */
    public void closeSignaled() {
        try {
            idcWindow.close();
        }  catch ( Exception e ){ 
	   e.printStackTrace();
        }
        
    }
     
}
