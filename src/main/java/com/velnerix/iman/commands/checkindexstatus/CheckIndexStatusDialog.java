/*
 * Shows a modal table with one row per selected component, giving its object name and its
 * full-text index status, and lets the user reindex the selected rows. initializeDialog looks up
 * the query type component once, fills the table by calling getIndexStatus for each target, then
 * lays out the panel. The update button calls updateFTSIndex on the selected targets and rewrites
 * their status cells through getIndexStatus. Table row i corresponds to targets[i], because rows
 * are added in target order and nothing shown reorders them.
 */
package com.velnerix.iman.commands.checkindexstatus;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.GenericTableModel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class CheckIndexStatusDialog extends AbstractAIFDialog {
    private InterfaceAIFComponent[] targets = null;
    private IMANSession session = null; //iMan session reference for the targets
    private Frame parent = null; //may be null
    private Vector columnNames = null;
    private GenericTableModel dataModel;
    private JTable indexstatusTable;
    private Registry appReg;
    private JScrollPane scroller;
    /**
     * Set during initializeDialog and read by getIndexStatus, so status lookups only work after
     * that assignment has run.
     */
    private IMANComponentQueryType qrytypeComp;

    public CheckIndexStatusDialog(Frame parent,
                                  InterfaceAIFComponent[] targets) {
        super(parent, true);
        this.parent = parent;
        this.targets = targets;
        // The session comes from the first target only, so an empty targets array throws here.
        this.session = (IMANSession)this.targets[0].getSession();
        columnNames = new Vector();
        initializeDialog();
    }

    public CheckIndexStatusDialog(InterfaceAIFComponent[] targets) {
        super(true);
        this.targets = targets;
        this.parent = null;
        this.session = (IMANSession)this.targets[0].getSession();
        columnNames = new Vector();
        initializeDialog();
    }

    private void initializeDialog() {
       
        //Registry used to look up items in the .properties file
        appReg = Registry.getRegistry(this);

        //Set the title for the dialog
        setTitle(appReg.getString("command.TITLE"));

        //----New components
        JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(panel);
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        
		try {
		   String statestr = appReg.getString("gettingIndexStatus.MESSAGE");
		   // The status set here is cleared by setReadyStatus near the end of initializeDialog,
		   // which also runs after the catch block.
		   session.setStatus(statestr); 
		   qrytypeComp = (IMANComponentQueryType)session
			.getTypeComponent("ImanQuery");
			
		   columnNames.addElement(appReg.getString("objectname"));			
		   columnNames.addElement(appReg.getString("indexstatus"));
				
		   dataModel = new GenericTableModel(columnNames, 0);
		   dataModel.markColumnEditable(0, false);
		   dataModel.markColumnEditable(1, false);		   
	   
		   indexstatusTable = new JTable(dataModel);

		   indexstatusTable.
		   setPreferredScrollableViewportSize(new Dimension(400, 100));
		   scroller = new JScrollPane(indexstatusTable);
		   indexstatusTable.setSelectionMode(ListSelectionModel.
											 MULTIPLE_INTERVAL_SELECTION);

		   // Each row holds object_name and the status text. If any target fails, the loop stops
		   // and later targets get no row.
		   for (int i = 0; i < targets.length; i++) {
			Vector tabledata = new Vector();
			tabledata.addElement(targets[i].getProperty("object_name"));
			tabledata.addElement(getIndexStatus((IMANComponent)targets[i]));
			dataModel.addRow(tabledata);			
			}
			
        } catch (Exception iafse) {
            MessageBox mb = new MessageBox(iafse);
            mb.setModal(true);
            mb.setVisible(true);
            // These fallbacks make sure a scroller exists for panel.add below. A model built
            // before the failure keeps the rows already added.
            if (dataModel == null) {
                dataModel = new GenericTableModel(columnNames, 0);
            }
            if (scroller == null) {
                indexstatusTable = new JTable(dataModel);
                scroller = new JScrollPane(indexstatusTable);
            }
        }
		
        JButton  closeButton = new JButton(appReg.getString("close"));
        closeButton.setMnemonic(appReg.getString("close.MNEMONIC").charAt(0));        
		closeButton.addActionListener(new IC_DisposeActionListener());
		
		JButton updateStatusButton = new JButton(appReg.getString("reindex"));
		updateStatusButton.addActionListener(new ActionListener()
		{
      		public void actionPerformed(ActionEvent e)
			{
				try {
					IMANComponentQueryType qrytypeCompt = 
						(IMANComponentQueryType)session.getTypeComponent("ImanQuery");
					// Each selected row is reindexed and then re-queried. An IMANException stops
					// the loop, leaving earlier rows already updated and later ones untouched.
					int[] rows = indexstatusTable.getSelectedRows();
					
					IMANComponent checkindexCompt;
					
					for(int idx=0; idx < rows.length;idx++)
					{
						checkindexCompt = (IMANComponent)targets[rows[idx]];						
						qrytypeCompt.updateFTSIndex(checkindexCompt, false);
						dataModel.setValueAt(getIndexStatus(checkindexCompt), 
													rows[idx], 1);
					}															
				}
				catch(IMANException exe)
				{
					MessageBox.post(parent,exe);
				}
			}
		});

		buttonPanel.add(closeButton);	
		buttonPanel.add(updateStatusButton);
			
        panel.add("unbound", scroller);	
		
        panel.add("bottom.bind.center.top", buttonPanel);
        panel.add("bottom.bind", new Separator());


        session.setReadyStatus();

        pack();
        centerToScreen();         
        closeButton.requestFocus();
    }

	/**
	 * Maps the code from getFTSIndexStatus to registry text: 0 gives status.NotUpdated, 1 gives
	 * status.Updated and 2 gives status.NotSupported. Any other code leaves the result as the
	 * empty initial string. For example, a return of 1 yields the text stored under
	 * status.Updated. Relies on qrytypeComp, which initializeDialog sets.
	 */
	public String getIndexStatus(IMANComponent cmpCheckin) throws IMANException
	{
		String checkinstatusstr = "";

		try
		{
			switch(qrytypeComp.getFTSIndexStatus(cmpCheckin))
			{
				case 0: checkinstatusstr =  appReg.getString("status.NotUpdated");										
						break;
				case 1: checkinstatusstr =  appReg.getString("status.Updated");
						break;										
				case 2: checkinstatusstr =  appReg.getString("status.NotSupported");
						break;
			}		
			return checkinstatusstr;
		}
		catch (IMANException ie)
		{
			// Failures from the status query are rethrown wrapped in a new IMANException rather
			// than handled here.
			throw new IMANException(ie);
		}
	}
	
	
}
