/*
 * Shows an IDC line's activity tree in a scrolling tree table inside this panel. The table and an
 * "Activity" IDC window are created once, when the panel is constructed. Each setRoot call removes
 * the previous root node from the table. If the new line is not null, it then shows the window's
 * top line for that line. closeSignaled closes the window that was created at construction.
 */
package com.velnerix.cme.idc;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentIDCLine;
import com.velnerix.iman.kernel.IMANComponentIDCWindow;
import com.velnerix.iman.kernel.IMANComponentIDCWindowType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class IDCActivityPanel extends JPanel implements InterfaceSignalOnClose{
    
    private IMANComponent reqObj = null;
    private IMANComponentIDCLine idcLine = null;
    private IMANSession session = null;
    private IDCAttachmentTreeTable treeTable = null;
        
    private IMANComponentIDCWindow idcWindow = null;
   
    public IDCActivityPanel(IMANComponent reqObj) {
        super( new BorderLayout());
        this.reqObj = reqObj;
        session = reqObj.getIMANSession();
        initializeIDCActivityPanel();
    }
    
    
    public JPanel initializeIDCActivityPanel(){
       
        try {
            
            // Column visibility and column widths are read through the two named preference keys.
            treeTable = new IDCAttachmentTreeTable( session, "IDCActivityColumnsShownPref", "IDCActivityShownColumnWidthsPref");
            
            // One window per panel, reused by every later setRoot call and closed in
            // closeSignaled.
            idcWindow = ((IMANComponentIDCWindowType)session.getTypeComponent("IDCWindow")).create("Activity");
            
            JScrollPane scrollPane = new JScrollPane( treeTable );
           
            // Giving the viewport the table's background keeps the empty area below the last row
            // the same colour as the rows.
            scrollPane.getViewport().setBackground( treeTable.getBackground());
            
            JPanel treePanel = new JPanel( new BorderLayout());
            treePanel.setBackground( treeTable.getBackground());
            treePanel.add( scrollPane, BorderLayout.CENTER );
            
            add( treePanel );

             
        } catch (IMANException e) {
            e.printStackTrace();
            // A null return marks a failed setup, but the constructor ignores the return value.
            return null;
        }
	validate();
        return this;
    }

    
    public void setRoot( final IMANComponentIDCLine idcLine){
        
        this.idcLine = idcLine;
        
        try {
           
            // The old root is copied to a final local so the Runnable removes that exact node even
            // though the table's root changes next.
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
               
            // A null line leaves the table empty once the old root has been removed.
            if ( idcLine != null ){
               
                // Makes the given line the top of the window under the alias file name; the line
                // returned is what the table displays.
                final IMANComponentIDCLine topLine = idcWindow.setWindowTopLine( "Activity_Alias_File", this.idcLine);
                
                com.velnerix.util.Utilities.invokeNow(
		    new Runnable() {
			public void run() {
                            treeTable.setRoot( topLine );
            
                            treeTable.revalidate();
			}
		    }
		);
            }
            
        } catch ( Exception e ){
            e.printStackTrace();
            // Failures are also shown to the user in a message box, not only printed.
            MessageBox.post(e);
        }
        
    }

         
     
    public void closeSignaled() {
        try {
            idcWindow.close();
        }  catch ( Exception e ){ 
	   e.printStackTrace();
        }
        
    }
     
}
