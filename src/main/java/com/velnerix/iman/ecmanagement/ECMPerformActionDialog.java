package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.workflow.commands.adhoc.AdhocSignoffsPanel;
import com.velnerix.iman.workflow.commands.adhoc.RouteTaskSignoffsPanel;
import com.velnerix.iman.workflow.commands.conditiontask.ConditionTaskPanel;
import com.velnerix.iman.workflow.commands.dotask.DoTaskPanel;
import com.velnerix.iman.workflow.commands.impactanalysis.ImpactAnalysisTaskPanel;
import com.velnerix.iman.workflow.commands.newperformsignoff.NewPerformSignoffTaskPanel;
import com.velnerix.iman.workflow.commands.prepareecotask.PrepareECOPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * ECMPerformActionDialog is a basic dialog to perform the action of a
 * workflow task.  It is initialized with a single component and shows
 * a task-specific panel chosen by the type of the task.
 *
 */
public class ECMPerformActionDialog extends AbstractAIFDialog
{

    //Task object
    private IMANComponentTask task;

    //registry to handle resource bundles
    private Registry registry;

    //The parent frame that the dialog is constructed from
    protected Frame parent;

    //The parent panel that holds the task panel
    private JPanel parentPanel = null;

    //the desktop that controlls multi Frame of the dialog
    private AIFDesktop desktop = null;

    //The close button
    private JButton closeButton = null;

    //
    //Constructor
    //
    public ECMPerformActionDialog(Frame parent, InterfaceAIFComponent target)
    {
        super(parent, true);

        this.parent = parent;
        registry = Registry.getRegistry(this);

        if( target instanceof IMANComponentTask )
            this.task = ( IMANComponentTask) target;

        // Without an AIFDesktop parent, desktop stays null and the task panels get a null desktop.
        if( parent instanceof AIFDesktop )
            desktop = (AIFDesktop) parent;

        // Initialize all the components
        closeButton = new JButton(registry.getString("close"));
	closeButton.setToolTipText(registry.getString ("dialogClose.TIP"));
        closeButton.addActionListener(new IC_DisposeActionListener());

        //set the title of the dialog
        setTitle(registry.getString("performActionDialog.TITLE"));

        // Initialize the dialog
        initDialog();
        centerToScreen(1.5, 1);

        //set the size of the dialog
        parentPanel.setSize(548, 398);
        // Overrides the size chosen by pack() in initDialog, so the dialog is always 550x400. The
        // inner panel is kept 2 pixels smaller in each direction.
        setSize(550,400);
        setResizable(false);
        // The dialog was built as modal by super(parent, true) but is made modeless here, so
        // setVisible in run() does not block.
        setModal(false);

    }


    //
    //Constructor
    //
    public ECMPerformActionDialog(InterfaceAIFComponent target)
    {
        super(true);

        registry = Registry.getRegistry(this);

        // Initialize all the components
        closeButton = new JButton(registry.getString("close"));
        closeButton.setToolTipText(registry.getString ("dialogClose.TIP"));
        closeButton.addActionListener(new IC_DisposeActionListener());

        if( target instanceof IMANComponentTask )
            this.task = ( IMANComponentTask) target;


        // Initialize the dialog
        initDialog();
        centerToScreen(1.5, 1);

        //set the size of the dialog
        parentPanel.setSize(548, 398);
        setSize(550,400);
        setResizable(false);
        setModal(false);
    }

    private void initDialog()
    {

        try
        {

            JPanel panel = null;

            // Created before anything that can throw, so the constructors' later
            // parentPanel.setSize still has a panel even when the catch below returns early.
            parentPanel = new JPanel( new BorderLayout() );

            // If the target was not an IMANComponentTask, task is still null and this throws; the
            // catch below reports it in a message box and nothing is added to the content pane.
            String taskType = task.getTaskType();

            // compareTo == 0 is an exact, case-sensitive match on the type name.
            if( taskType.compareTo( "EPMDoTask" ) == 0 )
            {
                panel = new DoTaskPanel(desktop, parentPanel, task);
                addCloseButton( panel );
                parentPanel.add("Center", panel);
             }

            else if( taskType.compareTo( "EPMSelectSignoffTask" ) == 0)
            {
                // The signoff panels take the parent frame rather than the desktop.
                panel = new AdhocSignoffsPanel( this.parent, task );
                addCloseButton( panel );
                parentPanel.add("Center", panel);
                
            }

            else if( taskType.compareTo( "EPMPerformSignoffTask" ) == 0)
            {
                panel = new NewPerformSignoffTaskPanel( desktop, parentPanel, task );
                addCloseButton( panel );
                parentPanel.add("Center", panel);
            }

            else if( taskType.compareTo( "ECMImpactAnalysisTask" ) == 0)
            {
                panel = new ImpactAnalysisTaskPanel( this.desktop, this.parentPanel, task);
                addCloseButton ( panel );
                parentPanel.add("Center", panel );
            }

            else if( taskType.compareTo( "ECMChecklistTask" ) == 0)
            {
                // Checklist tasks use the same panel as prepare-ECO tasks.
                panel = new PrepareECOPanel( this.desktop, this.parentPanel, task);
                addCloseButton ( panel );
                parentPanel.add("Center", panel );
            }

            else if( taskType.compareTo( "ECMPrepareECOTask" ) == 0)
            {
                panel = new PrepareECOPanel( this.desktop, this.parentPanel, task);
                addCloseButton ( panel );
                parentPanel.add("Center", panel );
            }
	    else if( taskType.compareTo( "EPMRouteTask" ) == 0)
            {
		AdhocSignoffsPanel routeTaskPanel = null;
	    	boolean isRouteTask = (taskType != null &&
                                    taskType.equalsIgnoreCase("EPMRouteTask"));
		if(isRouteTask)
		{
			routeTaskPanel = new RouteTaskSignoffsPanel( this.parent, task );
			routeTaskPanel.setSplitPanelDivider(0.60);
		}
		else
		{
			routeTaskPanel = new AdhocSignoffsPanel( this.parent, task );
		}
		panel = routeTaskPanel;
                addCloseButton ( panel );
                parentPanel.add("Center", panel );
            }
	    else if( taskType.compareTo( "EPMAcknowledgeTask" ) == 0)
            {
		AdhocSignoffsPanel routeTaskPanel = null;
		routeTaskPanel = new RouteTaskSignoffsPanel( this.parent, task );
		routeTaskPanel.setSplitPanelDivider(0.60);
		panel = routeTaskPanel;
                addCloseButton ( panel );
                parentPanel.add("Center", panel );
            }
	    else if( taskType.compareTo( "EPMConditionTask" ) == 0)
            {
		ConditionTaskPanel conditionTaskPanel = null;
		conditionTaskPanel = new ConditionTaskPanel( this.desktop,parentPanel,task );
		panel = conditionTaskPanel;
                addCloseButton ( panel );
                parentPanel.add("Center", panel );
            }

	    else//any other task type gets a message label and a close button
		{
		    // Task types with no matching branch get the no-process label in the center and a
		    // ButtonLayout panel holding only the close button along the bottom.
		    panel = new JPanel( new ButtonLayout() );
		    panel.add(closeButton);
	            JLabel nullInformation = getNoViewLabel();
	            parentPanel.add("Center", nullInformation);
		    parentPanel.add("South",panel);
		}

            parentPanel.setSize(548, 398);
            parentPanel.doLayout();
            parentPanel.revalidate();
            parentPanel.repaint();
            getContentPane().add(parentPanel);

        }
        catch(Exception exception)
        {
            MessageBox ecmPerformActionDialog  = null;
            // With a known parent frame the error box is owned by it and modal. Otherwise it is
            // shown without an owner.
            if(parent != null)
            {
                ecmPerformActionDialog  = new MessageBox(parent, exception);
                ecmPerformActionDialog.setModal(true);
                ecmPerformActionDialog.setVisible(true);
            }
            else
            {
                ecmPerformActionDialog = new MessageBox(exception);
                ecmPerformActionDialog.setVisible(true);
            }
            return;
        }

        // Skipped when initDialog fails, because the catch returns first.
        pack();
    }

    //run the dialog
    public void run()
    {
        // The dialog is already modeless, so this returns right after the dialog is shown.
        this.setVisible(true);
        this.setModal(false);
    }

    //Return the desktop of the dialog
    public AIFDesktop getDesktop()
    {
        return this.desktop;
    }

    //
    //set the task for re-usability of this dialog
    //
    public void setTask(IMANComponentTask task)
    {

        this.task = task;

        //clean up old panel
        this.parentPanel.removeAll();
        // initDialog adds a new parentPanel to the content pane, so the old one is removed first
        // to keep a single panel.
        this.getContentPane().removeAll();

        //set wait state
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        //create new panel
        initDialog();
        // initDialog ends with pack(), so the fixed dialog size is set again afterwards.
        this.setSize(550,400);
        this.doLayout();
        this.requestFocus();
        this.validate();

        //set the cursor to default state
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }

    //
    //Build the label shown when no panel fits the task type
    //
    private JLabel getNoViewLabel()
    {

        String nullInformationText = registry.getString("noprocess.MESSAGE");
                // Uses "Times New Roman" at size 15 when the registry has no entry for the font
                // name or size.
                Font nullInformationFont = Utilities.validateFont( registry.getString("displayNoProcessFont.NAME", "Times New Roman"),
                                Font.PLAIN,
                                registry.getInt("displayNoProcessFont.SIZE", 15),
                                nullInformationText );
                JLabel nullInformation = new JLabel(nullInformationText,registry.getImageIcon("noprocess.ICON"),JLabel.LEFT);

                // If no usable font comes back, the label keeps its default font.
                if (nullInformationFont != null)
                    nullInformation.setFont(nullInformationFont);
                nullInformation.setForeground(Color.black);
                return nullInformation;
    }

    /*
     * adds the close button to the button panel that holds the Apply button.
    */
	private void addCloseButton(JPanel panel)
	{// get all the coponents on the panel
		 // Only direct child JPanels using ButtonLayout are searched, and only the first apply
		 // button found gets the close button. If none has one, the close button is not shown.
		 Component[] components = panel.getComponents();
		 boolean applyButtonPresence = false;
		// iterate through the components
		 for(int i=0;i<components.length && applyButtonPresence==false;i++)
		 {   
			 // check weather it is a panel
			 if(components[i] instanceof JPanel)
			 {   // cast to JPanel
				 JPanel comp = (JPanel)components[i];
				 //check for ButtonLayout
				 if(comp.getLayout() instanceof ButtonLayout) 
				 {
					 // get the components in this panel
					 Component[] buttonComponents = comp.getComponents();
					 for(int j=0;j<buttonComponents.length;j++) 
					 {    
						 // check weather it is a button
						 if(buttonComponents[j] instanceof JButton)
						 {   
							 // check for button name
							 String buttonText = ((JButton)buttonComponents[j]).getText();
							 String applyText = registry.getString("apply");
							 // The == test also covers both texts being null; otherwise the button
							 // text must equal the registry's "apply" string.
							 if(buttonText == applyText || (buttonText != null && buttonText.equals(applyText)))
							 { 
			    				 // if button name is apply add close button and break
								 comp.add(closeButton);
								 applyButtonPresence = true;
								 // Leaves the inner loop; the flag then stops the outer loop.
								 break;
							 }
					     }
					 } 
    		    }
			}
		}
    }
}
