/*
 * Shows a modal dialog that lets the user create a PFT member from one of the owning application
 * object's mapping IDs, or run that object's Tcl script evaluation. The constructor sets the
 * texts, wires the button listeners and then builds the layout, which asks m_owner which controls
 * to show. Each action runs its work in a UIOperation; on success its completion Runnable posts a
 * message and hands the same operation to refreshView. refreshView reuses that operation to
 * refresh the classified object and the G4M viewer, and its own Runnable closes the dialog.
 * m_owner and m_application are shared by every step.
 */
package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.G4MViewer;
import com.velnerix.iman.classification.common.UIOperation;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAPFTMappingIDTextField;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSPFTMappingID;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class G4MCreatePFMemberDialog extends AbstractDialog
{
    /**
     * Holds ICSPFTMappingID items, and createPFTMember casts its selected item to that type, so
     * nothing else may be added to it.
     */
    private JComboBox m_templateComboBox = new JComboBox();
    /**
     * This box and the JT box below are linked by listeners added in layoutComponents: checking JT
     * checks this one, and clearing this one clears JT, so JT is never left on by itself.
     */
    private JCheckBox m_createPartCheckBox = new JCheckBox();
    private JCheckBox m_createJTCheckBox = new JCheckBox();
    
    protected JButton m_createPFTMemberButton = new JButton();
    protected JButton m_evaluateTclScriptButton = new JButton();
    protected JButton m_closeButton = new JButton();

    /**
     * Supplies the mapping IDs and the two feature flags, and is the target of both the create and
     * the Tcl evaluation calls.
     */
    ICSApplicationObject m_owner;
    AbstractAIFUIApplication m_application;
    
    public G4MCreatePFMemberDialog(AbstractAIFUIApplication application, ICSApplicationObject ico) 
    {
        // The second argument makes the dialog modal, with the application's desktop as its
        // parent.
        super(application.getDesktop(), true);
        
        m_application = application;
        m_owner = ico;
        
        // Texts and button listeners are set before layout; layoutComponents itself adds the
        // checkbox listeners and fills the combo box, so it must run only once per dialog.
        initializeComponentLook();
        addListeners();
        layoutComponents();
    }

    protected void layoutComponents()
    {
        boolean hasPFMappings = false;
        
        JPanel membersPanel = null;
        JPanel contentPane = null;
        
        // A failed query is treated as "no mappings", which leaves only the Tcl button (if
        // enabled) and the close button in the dialog.
        try 
        {
            hasPFMappings = m_owner.hasPFMappings();
        }
        catch (IMANException ex) 
        { 
        }
        
        if (hasPFMappings)
        {
            contentPane = new JPanel();
            contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
            
            membersPanel = new JPanel();
            membersPanel.setLayout(new BoxLayout(membersPanel, BoxLayout.Y_AXIS));
            
            // Starts empty so that size() below still works when the call throws; the dialog then
            // shows the label with a disabled create button.
            Vector pftMappingIDs = new Vector();

            try 
            {
                pftMappingIDs = m_owner.getPFTMappingIDs();
            }
            catch (IMANException ex) 
            { 
            }
            
            int ptftMappingIDsSize = pftMappingIDs.size();
			// Every ID goes into the combo box, even when there is only one, because
			// createPFTMember reads the choice from the combo box and not from the text field.
			// With a single ID the combo box is never shown, but its first added item is already
			// selected.
			for (int i=0; i<ptftMappingIDsSize; i++)
			    m_templateComboBox.addItem(pftMappingIDs.get(i));

            JPanel panel    = new JPanel(new FlowLayout(FlowLayout.LEFT));
            Registry reg    = Registry.getRegistry(this);

            panel.add(new JLabel(reg.getString("G4MCreateGraphics.templateComboBox.LABEL", "!!!G4MCreateGraphics.templateComboBox.LABEL")));
			// More than one ID shows the combo box, exactly one shows a text field with that ID,
			// and zero shows only the label.
			if (ptftMappingIDsSize > 1)
			{
	            panel.add(m_templateComboBox);
			}
			else if (ptftMappingIDsSize == 1)
			{
			    ICAPFTMappingIDTextField mappingTextField = new ICAPFTMappingIDTextField();
			    mappingTextField.setICSPFTMappingID((ICSPFTMappingID)pftMappingIDs.get(0));
			    panel.add(mappingTextField);
			}
            panel.add(m_createPFTMemberButton);
            // Without a template there is nothing to create a member from.
            m_createPFTMemberButton.setEnabled(ptftMappingIDsSize > 0);
            
            // Checking JT also checks part, because JT output is requested together with a part.
            m_createJTCheckBox.addActionListener(
				new ActionListener() 
				{
					public void actionPerformed(ActionEvent ae) 
					{
						if (m_createJTCheckBox.isSelected())
						    m_createPartCheckBox.setSelected(true);
					}
				});

            // Clearing part also clears JT, keeping the rule that JT is only on when part is on.
            m_createPartCheckBox.addActionListener(
				new ActionListener() 
				{
					public void actionPerformed(ActionEvent ae) 
					{
						if (!m_createPartCheckBox.isSelected())
						    m_createJTCheckBox.setSelected(false);
					}
				});
            
            membersPanel.add(panel);
            membersPanel.add(m_createPartCheckBox);
            membersPanel.add(m_createJTCheckBox);
        }
        else
        {
            // Without mappings, a left-aligned row holds only the optional Tcl button and the
            // close button.
            contentPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        }
        
        boolean hasTclScript = false;

        try 
        {
            // A failed query hides the Tcl button instead of reporting the error.
            hasTclScript = m_owner.isTclScriptEvaluationEnabled();
        }
        catch (IMANException ex) 
        {
        }

        if (hasTclScript)
        {
            contentPane.add(m_evaluateTclScriptButton);
        }
        
        // membersPanel is null whenever the owner has no mappings or the mapping query failed.
        if (null != membersPanel)
            contentPane.add(membersPanel);
        
        contentPane.add(m_closeButton);
        
        setContentPane(contentPane);
    }
    
    protected void initializeComponentLook()
    {
        Registry reg = Registry.getRegistry(this);

        m_createPartCheckBox.setText(reg.getString("G4MCreateGraphics.createPartCheckBox.TEXT", "!!!G4MCreateGraphics.createPartCheckBox.TEXT"));
        m_createPartCheckBox.setToolTipText(reg.getString("G4MCreateGraphics.createPartCheckBox.TOOLTIP", "!!!G4MCreateGraphics.createPartCheckBox.TOOLTIP"));

        m_createJTCheckBox.setText(reg.getString("G4MCreateGraphics.createJTCheckBox.TEXT", "!!!G4MCreateGraphics.createJTCheckBox.TEXT"));
        m_createJTCheckBox.setToolTipText(reg.getString("G4MCreateGraphics.createJTCheckBox.TOOLTIP", "!!!G4MCreateGraphics.createJTCheckBox.TOOLTIP"));

        m_createPFTMemberButton.setText(reg.getString("G4MCreateGraphics.createPFTMemberButton.TEXT", "!!!G4MCreateGraphics.createPFTMemberButton.TEXT"));
        m_createPFTMemberButton.setToolTipText(reg.getString("G4MCreateGraphics.createPFTMemberButton.TOOLTIP", "!!!G4MCreateGraphics.createPFTMemberButton.TOOLTIP"));
        
        m_evaluateTclScriptButton.setText(reg.getString("G4MCreateGraphics.evaluateTclScriptButton.TEXT", "!!!G4MCreateGraphics.evaluateTclScriptButton.TEXT"));
        m_evaluateTclScriptButton.setToolTipText(reg.getString("G4MCreateGraphics.evaluateTclScriptButton.TOOLTIP", "!!!G4MCreateGraphics.evaluateTclScriptButton.TOOLTIP"));
        
        m_closeButton.setText(reg.getString("G4MCreateGraphics.closeButton.TEXT", "!!!G4MCreateGraphics.closeButton.TEXT"));
        m_closeButton.setToolTipText(reg.getString("G4MCreateGraphics.closeButton.TOOLTIP", "!!!G4MCreateGraphics.closeButton.TOOLTIP"));
    }
    
    protected void addListeners()
    {
        m_closeButton.addActionListener(
            new ActionListener() 
            {
				public void actionPerformed(ActionEvent ae) 
				{
				    // hide then dispose closes the dialog and releases its window resources.
				    hide();
				    dispose();
				}
			});

        m_createPFTMemberButton.addActionListener(
            new ActionListener() 
            {
				public void actionPerformed(ActionEvent ae) 
				{
					createPFTMember();
				}
			});

        m_evaluateTclScriptButton.addActionListener(
            new ActionListener() 
            {
				public void actionPerformed(ActionEvent ae) 
				{
					evaluateTclScript();
				}
			});
    }
    
    protected void evaluateTclScript() 
    {
        // The owner's Tcl evaluation runs as the UIOperation's work; the Runnable given with the
        // status message checks successful() before posting the success message.
        final UIOperation operation = new UIOperation(m_application, this);
		final Registry registry = Registry.getRegistry(this);
		operation.setOperation(new AbstractAIFOperation() 
								{ 
									public void executeOperation() throws Exception { 
										m_owner.evaluateTclScript(); 
									} 
								});
		
		operation.setOperationParameters(registry.getString("G4MCreateGraphics.evaluateTclScript.STATUS_MESSAGE", "!!!G4MCreateGraphics.evaluateTclScript.STATUS_MESSAGE"), new Runnable() { 	
																										public void run() 
																										{    
																											if (operation.successful()) 
																											{
																												MessageBox.post(G4MCreatePFMemberDialog.this, registry.getString("G4MCreateGraphics.evaluateTclScript.SUCCESS_MESSAGE", "!!!G4MCreateGraphics.evaluateTclScript.SUCCESS_MESSAGE"), registry.getString("G4MCreateGraphics.evaluateTclScript.MESSAGE_TITLE", "!!!G4MCreateGraphics.evaluateTclScript.MESSAGE_TITLE"), MessageBox.INFORMATION); 
																												
																												// The same operation object is passed on, so
																												// refreshView replaces its work with the refresh and
																												// starts it again; the Runnable closes the dialog
																												// once that is done.
																												refreshView(operation, new Runnable()
																												    {
                                                                                                                        public void run() 
                                                                                                                        {
																														hide();
																														dispose();
	                                                                                                                    }
																													});
																											}
                                                                                                            } 
                                                                                                                                                                            	});
                                                                                                            	
		operation.start();    		
	}
	
    /**
     * Refreshes only when the application is an AbstractG4MApplication. Otherwise neither the
     * refresh nor run happens, so the dialog stays open after a successful action.
     */
    protected void refreshView(final UIOperation operation, final Runnable run)
    {
        if (m_application instanceof AbstractG4MApplication)
        {
            AbstractG4MApplication app = (AbstractG4MApplication) m_application;

			// comp is taken only from the component manager's cache. It is null when the uid is
			// null or empty, the session is not an IMANSession, the manager is null, or the cached
			// entry is not an IMANComponent; each branch assigns it exactly once, as final
			// requires.
			final IMANComponent comp;
            String uid = m_owner.getClassifiedObjectUid();

			if (null != uid && !"".equals(uid))
			{
				AbstractAIFSession session = app.getSession();
				if (session instanceof IMANSession)
				{
					IMANComponentManager manager = ((IMANSession) session)
												   .getIMANComponentManager();

					if (null != manager)
					{
						InterfaceAIFComponent tmp = manager.getCachedComponent(uid);
						if (tmp instanceof IMANComponent)
						{ 
							comp = (IMANComponent) tmp;
						}
						else
						{
				            comp = null;
						}
					}
					else
					{
			            comp = null;
					}
				}
				else
				{
			        comp = null;
				}
			}
			else
			{
			    comp = null;
			}

			final AbstractG4MContext context = app.getG4MContext();
			
			// Only when there is something to refresh is the finished operation reused.
			// dontRemoveGlassPane is called before it gets its new work and is started again.
			if (null != context || null != comp)
			{
			    operation.dontRemoveGlassPane();
			    operation.setOperation(new AbstractAIFOperation() 
					    				{ 
					    					public void executeOperation() throws Exception 
					    					{ 
												if (null != comp)
												{
												     comp.refresh();
												}
												
												if (null != context)
												{
												     G4MViewer viewer = context.getInstanceViewer();

													 if (null != viewer)
													 {
						                                 viewer.refreshDataset();
						                                 viewer.forceNextLoad();
													 }
													 
			                                         // The uid is read again here, after the refresh. The
			                                         // flag is false only for an empty uid: "" gives
			                                         // false, while any non-empty uid, or null, gives
			                                         // true.
			                                         context.fireInstanceChanged((!"".equals(m_owner.getClassifiedObjectUid())));
												}
					    					} 
					    				});
			    // An empty status message is used, and run closes the dialog after the refresh
			    // work.
			    operation.setOperationParameters("", run);

			    operation.start();
			}
			else if (null != run)
			{
			    run.run();
			}
        }
    }
    
    protected void createPFTMember() {
        final UIOperation operation = new UIOperation(m_application, this);
		final Registry registry = Registry.getRegistry(this);

		operation.setOperation(
			new AbstractAIFOperation() { 
				public void executeOperation() throws Exception { 
                    
					// The button is enabled only when at least one ID exists, so the selection is
					// not null here. The second argument is true when either box is checked, and
					// the third is the JT box alone. For example, part on and JT off gives (true,
					// false), and JT on gives (true, true).
					m_owner.createPFTMember(((ICSPFTMappingID)m_templateComboBox.getSelectedItem()).getUid(), 
					                        m_createPartCheckBox.isSelected() || m_createJTCheckBox.isSelected(), 
					                        m_createJTCheckBox.isSelected()); 
				} 
			});
		
		operation.setOperationParameters(registry.getString("G4MCreateGraphics.createPFTMember.STATUS_MESSAGE", "!!!G4MCreateGraphics.createPFTMember.STATUS_MESSAGE"), new Runnable() { 	
																										public void run() 
																										{    
																											if (operation.successful()) 
																											{ 
																												MessageBox.post(G4MCreatePFMemberDialog.this, registry.getString("G4MCreateGraphics.createPFTMember.SUCCESS_MESSAGE", "!!!G4MCreateGraphics.createPFTMember.SUCCESS_MESSAGE"), registry.getString("G4MCreateGraphics.createPFTMember.MESSAGE_TITLE", "!!!G4MCreateGraphics.createPFTMember.MESSAGE_TITLE"), MessageBox.INFORMATION); 

																												
																												refreshView(operation, new Runnable() { 	
																																				   public void run() 
																																				   {
																															   							   hide();
																															   							   dispose();
                                                                                                                                                   }    	
                                                                                                                        					    }
                                                                                                                        					    );
																											}
                                                                                                            } 
                                                                                                                                                                            	});
		operation.start();    		
	}
}
