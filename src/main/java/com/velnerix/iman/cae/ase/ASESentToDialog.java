/*
 * Builds a dialog in which the user picks one of two radio options (a new or an existing analysis
 * revision) and chooses an item in a PSEItemPanel. The constructor builds and shows the dialog at
 * once, but only when a component is supplied. Callers then read the choices through the getters.
 * The item panel is given this dialog as its callback, so its validCallback and invalidCallback
 * switch the OK button on and off. Cancel clears both radio buttons before disposing, so after a
 * cancel both radio getters return false.
 */
package com.velnerix.iman.cae.ase;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.InterfacePSEValid;
import com.velnerix.iman.pse.common.PSEItemPanel;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ASESentToDialog extends AbstractAIFDialog implements InterfacePSEValid
{
	/**
	 * Resource registry for this class, used for every label, mnemonic and title in the dialog.
	 */
	protected Registry appReg = null;

	private JRadioButton newRadio = null;
	private JRadioButton usedRadio = null;

	private AbstractAIFApplication app = null;
	private IMANComponentFolder newFolder = null;
	private IMANSession session = null;
	private PSEItemPanel addPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;

	/*
	 * 	Constructor
	 */
	public ASESentToDialog(AbstractAIFApplication app,Frame parent, InterfaceAIFComponent comp)
	{
		// The registry and session must be set before initializeDialog runs, because building the
		// widgets reads labels from appReg and passes session to the item panel.
		super(parent,true);
		this.app = app;
		this.session = (IMANSession) this.app.getSession();
		appReg = Registry.getRegistry(this);

		initializeDialog(comp);
	}
	/*
	 * 	Builds and shows the dialog
	 */
	private boolean initializeDialog(InterfaceAIFComponent comp)
	{
		// When comp is null no widgets are created or shown, and the method still returns true.
		if (comp != null)
				{
					// Button Definition Code
					{
						newRadio = new JRadioButton(appReg.getString("newAnalysisRev.LABEL"));
						usedRadio = new JRadioButton(appReg.getString("existingAnalysisRev.LABEL"));	
						
						addPanel = new PSEItemPanel(session,appReg.getString("add.toAdd"));
						// Registers this dialog as the panel's InterfacePSEValid callback, which
						// drives the OK button's enabled state.
						addPanel.setCallback(this);

						okButton	= new JButton(appReg.getString("ok"));
						// The mnemonic is the first character of the registry string. For example,
						// "OK" gives 'O'.
						okButton.setMnemonic((appReg.getString("ok.MNEMONIC")).charAt(0));
						okButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
						
						cancelButton  = new JButton(appReg.getString("cancel"));
						cancelButton.setMnemonic((appReg.getString("cancel.MNEMONIC")).charAt(0));

						cancelButton.addActionListener(new ActionListener() 
								{
									public void actionPerformed(ActionEvent evnt)
									{
										newRadio.setSelected(false);
										usedRadio.setSelected(false);
										((DefaultButtonModel) newRadio.getModel()).getGroup().clearSelection();
										disposeDialog();
									}
								});

					}
					
					// This code creates a panel to contain the buttons
					JPanel btnsPanel = new JPanel(new HorizontalLayout());
					btnsPanel.add("bottom.bind.center.top",okButton);
					btnsPanel.add("bottom.bind.center.top",cancelButton);
					
					ButtonGroup btns = new ButtonGroup();
					
					JPanel radioPanel = new JPanel(new VerticalLayout());
					radioPanel.add("left.nobind.left.center", usedRadio);
					radioPanel.add("left.nobind.left.center", newRadio);
					

					// Putting both radios in one group makes them exclusive. Neither starts out
					// selected, so both getters are false until the user clicks one.
					btns.add(usedRadio);
					btns.add(newRadio);
			
					JPanel rdioPanel = new JPanel(new HorizontalLayout());
					rdioPanel.add("top.bind.center.center", addPanel);
					
					JPanel panel = new JPanel(new BorderLayout());
					panel.add(radioPanel,BorderLayout.NORTH);
					panel.add(rdioPanel,BorderLayout.CENTER);
					
					//The center component
					JPanel OkCancel = new JPanel(new BorderLayout());
					OkCancel.add(panel,BorderLayout.CENTER);

	
					OkCancel.add(panel,BorderLayout.CENTER);
					OkCancel.add(btnsPanel,BorderLayout.SOUTH);

					// pack sizes the dialog around this preferred size of 420 by 200.
					OkCancel.setPreferredSize(new Dimension(420,200));
					getContentPane().add(OkCancel);

					setTitle(appReg.getString("analysisBVRGenerator.TITLE"));
					centerToScreen();
					pack();
					setVisible(true);
				}

		return true;
	}
	
	
	/*
	 * Get the New Folder
	 */
	public IMANComponentFolder getnewFolder()
	{
		return newFolder;
	}

	/*
	 * Get the New Item radiobutton
	 */
	public boolean getNewItem()
	{
		// True only if the user selected the new-revision radio and did not cancel.
		return newRadio.isSelected();
	}


	/*
	 * Get the Existing Item radiobutton
	 */
	public boolean getExistingItem()
	{
		return usedRadio.isSelected();
	}

	/*
	 * Get the Existing Item's Value for Analysis Item 
	 */
	public InterfaceAIFComponent getAnalysisItem()
	{
		// Returns whatever item the panel currently holds, independent of which radio is selected.
		return addPanel.getItem(); 
	}

	/*
	 * Call back interface Method
	 */
	public void validCallback()
	{
		
		// JButton starts out enabled, so OK stays usable until the panel first reports an invalid
		// entry.
		okButton.setEnabled(true);
		
	}
	/*
	 * Call back interface Method
	 */
	public void invalidCallback()
	{
		
		okButton.setEnabled(false);
		
	}


}
