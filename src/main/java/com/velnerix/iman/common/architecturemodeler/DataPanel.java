/*
 * Lets the user link NVEs chosen in an embedded FindNVEPanel to the BOM lines selected in the
 * application's current BOM panel, or remove those links. The content is built lazily: the
 * ancestor listener calls createDialog only while the panel has no children, so it is built on the
 * first display only. Both buttons read the two selections at click time and check that each is
 * non-empty, line selection first. They then call the session's RDV service to add or remove the
 * links, refresh the BOM and report the outcome in a message box.
 */
package com.velnerix.iman.common.architecturemodeler;

import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * This dialog class is used for displaying NVEs and associating
 * them to the BOMLines.
 * 
 */
public class
DataPanel extends JPanel {    
 
    /**
     * Registry for this class; supplies the button labels, message texts and title, with the
     * inline defaults passed alongside the keys.
     */
    protected Registry r;
    
    protected IMANSession session;
    protected IMANComponentBOMWindow bomWindow;
    private  ArchitectureModelerApplicationPanel pan;


    /**
     * Creates the panel; its content is built once it is added to a parent.
     *
     * @param   session  Session to use.
     * @param   window   BOM window; supplies the session if none is given.
     * @param   pan      Owning application panel.
     *
     */

	public DataPanel(IMANSession session,IMANComponentBOMWindow window, ArchitectureModelerApplicationPanel pan) {
        super(new BorderLayout());

        r = Registry.getRegistry(this);
        this.pan = pan;
        this.bomWindow = window;
        this.session = session;
        
        // A missing session is taken from the BOM window; createDialog and both buttons depend on
        // it.
        if ((this.session == null) && (window != null))
        {
        	this.session  = bomWindow.getIMANSession();
        }
		addAncestorListener(
		  new AncestorListener(){		    

            /* (non-Javadoc)
			 * @see javax.swing.event.AncestorListener#ancestorAdded(javax.swing.event.AncestorEvent)
			 */
            public void ancestorAdded(AncestorEvent event) {
				// Built the first time only: the panel is shown again each time its tab is chosen.
				if (getComponentCount() == 0) {
					createDialog();
				}
			}

			/* (non-Javadoc)
			 * @see javax.swing.event.AncestorListener#ancestorMoved(javax.swing.event.AncestorEvent)
			 */
			public void ancestorMoved(AncestorEvent event) {
			}

			/* (non-Javadoc)
			 * @see javax.swing.event.AncestorListener#ancestorRemoved(javax.swing.event.AncestorEvent)
			 */
			public void ancestorRemoved(AncestorEvent event) {
			}        	
        }
        );
    }
    
    /**
     * Creates the dialog.
     */

    private void   createDialog() 
    {		
        // The wait cursor on the application panel covers construction of the search panel and is
        // reset once both buttons are wired.
        session.getCurrentApplication().getApplicationPanel().
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Final so that the button listeners can read its selection when clicked.
        final FindNVEPanel mainPanel = new FindNVEPanel(session,bomWindow);                        
        JButton   addButton      =  new JButton(r.getString("add","Add"));
        addButton.addActionListener(new ActionListener() {
                /**
                 * Associates the selected NVEs to the selected BOMLines.
                 *
                 */
                public void actionPerformed(ActionEvent event) 
                {
					// The selection is re-read on every click rather than kept from an earlier
					// one.
					IMANComponentBOMLine[] lines = pan.getPSEApplicationPanel().getCurrentBOMPanel().getSelectedBOMLinesx();
					IMANComponentNamedVariantExpression[] nves = mainPanel.getSelectedNVEs();
					// Lines are checked before NVEs, so with neither selected only the BOM-line
					// message appears.
					if(lines != null && (lines.length >= 1))
					{
						if (nves != null && (nves.length >= 1))
						{
                    		try 
                    		{
                                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	                
                                // Links every selected NVE to every selected line; refreshBOM then
                                // reloads the BOM so the new links show.
                                session.getRDVService().setNVEsToBOMLines(lines,nves);
                                pan.getPSEApplicationPanel().refreshBOM();
                                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                MessageBox.post(r.getString("selectedNVEsAdded", "Selected Named Variant Expression(s) added successfully"), 
                                    r.getString("dataPanel.TITLE","Data Panel"), MessageBox.INFORMATION);
                    		}
                    		catch (IMANException e) 
                    		{
                                // The cursor is restored before the error is posted, so a failure
                                // does not leave the panel busy.
                                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                MessageBox.post(r.getString("canNotAssociateNVE", "Can not associate Named Variant Expression"), e, 
                                    r.getString("dataPanel.TITLE","Data Panel"), MessageBox.ERROR);
                    		}
						}
						else
						{
                			MessageBox.post(r.getString("selectNVEs", "Please select some NVE(s)"), 
				              r.getString("dataPanel.TITLE","Data Panel"), 
				              MessageBox.ERROR);
						}
					}
					else
					{
                		MessageBox.post(r.getString("selectBOMLines", "Please select some target BOMLine(s)"), 
	                r.getString("dataPanel.TITLE","Data Panel"),  
	                MessageBox.ERROR);
					}
                }
            });


        JButton   removeButton      =  new JButton(r.getString("remove","Remove"));
        removeButton.addActionListener(new ActionListener() {
                /**
                 * Removes the associations between the selected NVEs and the 
                 * selected BOMLines.
                 *
                 */
                public void actionPerformed(ActionEvent event) 
                {
					IMANComponentBOMLine[] lines = pan.getPSEApplicationPanel().getCurrentBOMPanel().getSelectedBOMLinesx();
					IMANComponentNamedVariantExpression[] nves = mainPanel.getSelectedNVEs();
					if(lines != null && (lines.length >= 1))
					{
						if (nves != null && (nves.length >= 1))
						{
                    		try 
                    		{
                                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	                
                                // Removes the links between the selected NVEs and lines, then
                                // refreshes the BOM as Add does.
                                session.getRDVService().removeNVEsFromBOMLines(lines,nves);
                                pan.getPSEApplicationPanel().refreshBOM();
                                MessageBox.post(r.getString("selectedNVEsRemoved", "Selected Named Variant Expression(s) removed successfully"), 
                                    r.getString("dataPanel.TITLE","Data Panel"), MessageBox.INFORMATION);
                                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    		}
                            catch (Exception e) 
                            {							
                                // Catches every Exception, not only IMANException, and posts the
                                // exception itself with no registry message or title.
                                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                MessageBox.post(e);
                            }
						}
						else
						{
                			MessageBox.post(r.getString("selectNVEs", "Please select some NVE(s)"), 
				              r.getString("dataPanel.TITLE","Data Panel"), 
				              MessageBox.ERROR);
						}
					}
					else
					{
                		MessageBox.post(r.getString("selectBOMLines", "Please select some target BOMLine(s)"), 
	                r.getString("dataPanel.TITLE","Data Panel"),  
	                MessageBox.ERROR);
					}
                }
            });

        session.getCurrentApplication().getApplicationPanel().
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        JPanel bottomPanel = new JPanel(new ButtonLayout());
        bottomPanel.add(addButton);        
        bottomPanel.add(removeButton);

        // Replaces the BorderLayout set in the constructor, because the constraint strings passed
        // to add below are VerticalLayout ones.
        setLayout(new VerticalLayout());
        add("bottom.bind",bottomPanel);
        add("unbound",mainPanel);

    } 
}
