/*
 * Shows a progress dialog for unreserving components and supplies one operation per target.
 * initializeDialog sets titles and icons and checks whether every target is an IMANComponent and
 * whether all are reserved replicas. It also records whether any target is an SCMVersionObject;
 * these checks decide whether an import-preferences button and a comments box are added. It then
 * wraps each target in an AIFComponentContext and passes them to setIMANComponents. getOperations
 * adds, per context, either a registry-provided SCM operation or an UnreserveOperation that
 * carries the session-preference choice. The explore dialog can replace the listed components
 * through propertyChange.
 */
package com.velnerix.iman.commands.unreserve;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.userpreferences.IEOptionsPanel;
import com.velnerix.iman.common.AbstractProgressDialog;
import com.velnerix.iman.common.explore.ExploreDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Dialog to assist the end user to un-reserve IMAN components.
 */
public class UnreserveDialog extends AbstractProgressDialog implements PropertyChangeListener
{
	/**
	 * Must hold at least one element, since both constructors read the session from the first.
	 */
	private InterfaceAIFComponent[] targets = null;
    private AIFComponentContext[] aifComponentContext = null;
	private IMANSession session = null;
	private Frame parent = null;
    /**
     * Created lazily by getOperations or by the preference dialog and then shared, so the
     * preferences edited and the preferences used come from one panel.
     */
    private IEOptionsPanel prefPanel = null;
    /**
     * Passed to each UnreserveOperation; updated when the preference dialog is confirmed and when
     * getOperations reads the panel.
     */
    private boolean useSessionPrefs = false;
    /**
     * True only when every target is an IMANComponent and the reservation service reports every
     * one of them as a reserved replica.
     */
    boolean allReplicas = false;
    /**
     * Created only when an SCM target exists and the registry supplies an SCM unreserve operation;
     * otherwise it stays null.
     */
    private javax.swing.JTextArea comments;

    /**
     * Construct UnreserveDialog with a specified parent window and targets.
     * @param parent
     * @param targets
     */
    public UnreserveDialog(Frame parent, InterfaceAIFComponent[] targets)
    {
        super(parent);
        this.parent = parent;
		this.targets = targets;
		session = (IMANSession)this.targets[0].getSession();
		initializeDialog(this.targets);
    }

    /**
     * Construct UnreserveDialog with specified targets.
     * @param targets
     */
    public UnreserveDialog(InterfaceAIFComponent[] targets)
    {
		this.targets = targets;
		session = (IMANSession)this.targets[0].getSession();
		initializeDialog(this.targets);
    }

    private void initializeDialog(InterfaceAIFComponent[] targets)
    {
        this.targets = targets;

        // r here is a registry field from the superclass, not the local r declared later for the
        // SCM block.
        setDialogTitle(r.getString("command.TITLE"));
		setCommandIcon(r.getImageIcon("unreserve.ICON"));
        setSuccessIcon(r.getImageIcon("unreserve.ICON"));
        setConfirmationText(r.getString("confirmationText"));
        setDisplaySuccessComponents(true);
        setShowParentFlag(false);
        // Set when any target's class type is SCMVersionObject; it decides whether the comments
        // box is considered.
        boolean bSCMFlag = false;
        // Add the Preference button when unreserving all importerReplicatedObjects.
	try
        {
		boolean allComponents = true;
        // A non-IMANComponent target leaves a null slot. It also clears allComponents, so isReservedReplica
        // is never called with that slot.
        IMANComponent[] replicas = new IMANComponent[this.targets.length];

		for(int i = 0; i < this.targets.length; i++)
		{ 
			if(!(this.targets[i] instanceof IMANComponent))
		    {
		        allComponents = false;
		    }
		    else
		    {
		        replicas[i] = (IMANComponent)this.targets[i];
				if(replicas[i].getClassType().equals("SCMVersionObject"))
				  bSCMFlag = true;
		    }
		}
		if(allComponents)
		{
			// Reached only when no slot in replicas is null; the service returns one flag per
			// component.
			boolean[] flags = session.getReservationService().isReservedReplica(replicas);
			allReplicas = true;
			// Example: flags [true, false] clear allReplicas at the second entry and stop the
			// scan.
			for(int i = 0; i < flags.length; i++)
			{
				if(flags[i] == false)
				{
					allReplicas = false;
					break;
				}
			}
		}
     }

     catch (Exception exception)
     {
          // allReplicas is set only after the flags arrive, so a failure before then leaves it
          // false; bSCMFlag keeps any value already found.
          MessageBox.post(parent, exception);
     }       
     if(allReplicas)
     {
       JButton preferencesButton = new JButton(r.getImageIcon("importRemote.ICON"));
       preferencesButton.setToolTipText(r.getString("prefIconToolTip"));
       preferencesButton.setMnemonic('O');
       preferencesButton.setMargin(new Insets(0, 0, 0, 0));
    
       preferencesButton.addActionListener(new ActionListener()
       {
           public void actionPerformed(ActionEvent event)
           {
              // Runs later on the event thread, after the click handling returns, with a wait
              // cursor while the preference dialog is built and shown.
              SwingUtilities.invokeLater(new Runnable()
              {
                  public void run()
                  {
                     setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                     ImportRemotePreferenceDialog dlg = 
                         new ImportRemotePreferenceDialog(parent,session);
                     dlg.setVisible(true);
                     setCursor(Cursor.getDefaultCursor());
                 }
            });
         }
      });
    
      // The existing detail panel is taken, given a horizontal layout with the button on the
      // right, and set back.
      JPanel panel = getDetailPanel();
      panel.setLayout(new HorizontalLayout());
      panel.add("right", preferencesButton);
      setDetailPanel(panel);
	}
	// Add a comments box for SCM objects when an SCM unreserve operation is available
	if(bSCMFlag)
	{
		Registry r = Registry.getRegistry(this);

		// Serves only to check that the registry defines an SCM unreserve operation; the instance
		// actually used is created per target in getOperations.
		AbstractAIFOperation operation = (AbstractAIFOperation)r.newInstanceFor("scmUnReserveOperation");
		if(operation!=null)
		{
			javax.swing.JLabel label = new javax.swing.JLabel(r.getString("comments"));

			// The comment text area is backed by a FilterDocument built with the session's server
			// encoding name, and wraps at word boundaries.
			FilterDocument doc = new FilterDocument(240,
													IMANSession.getServerEncodingName(session));
			comments = new javax.swing.JTextArea(doc, "", 3, 30);
			comments.setLineWrap(true);
			comments.setWrapStyleWord(true);
						
			JScrollPane additionalInfoScrollPane = new JScrollPane();
			additionalInfoScrollPane.getViewport().add(comments);
					
			JPanel additionalInfoPanel = getAdditionalInfoPanel();
			additionalInfoPanel.setLayout(new PropertyLayout());
			additionalInfoPanel.add("1.1.right.top.preferred.preferred", label);
			additionalInfoPanel.add("1.2.right.top.preferred.preferred", additionalInfoScrollPane);
					
			setAdditionalInfoPanel(additionalInfoPanel);
		}
    }
     try
        {
        setConfirmationFlag(true);
		// One context per target, each using the target as both its component and its parent.
		aifComponentContext = new AIFComponentContext[this.targets.length];
		for(int i = 0; i < this.targets.length ; i++)
		{
			aifComponentContext[i] = new AIFComponentContext(this.targets[i],this.targets[i],"context");
		}
        setIMANComponents(aifComponentContext);
        }
        catch (Exception e)
        {
            // If the components cannot be set, the error is shown modally and the dialog is
            // flagged not to show; the explore button is then left disabled.
            MessageBox msgDlg = new MessageBox(e);
            msgDlg.setModal(true);
            msgDlg.setVisible(true);
            setShowDialogFlag(false);
            return;
        }
        enableExploreButton();
	}
    /**
     * @see AbstractProgressDialog#getOperations(AIFComponentContext)
     */
    protected void getOperations(AIFComponentContext target)
	{
		// SCM targets get an operation from the registry, built with the session, the context and
		// this dialog. If the registry returns null, no operation is added for that target.
		if(isSCMObject(target))
		{
			Registry r = Registry.getRegistry(this);
			AbstractAIFOperation operation = (AbstractAIFOperation)r.newInstanceFor("scmUnReserveOperation", new Object[]{session, target, this} );
			if(operation!=null)
				addOperation(operation);
		}
		else
		{
			// For all-replica selections the session-preference choice is read from the panel,
			// creating the panel if the preference dialog was never opened; otherwise
			// useSessionPrefs keeps its current value.
			if(allReplicas)
			{
			   if(prefPanel == null)
			      prefPanel = new IEOptionsPanel(session,6);
	           useSessionPrefs = prefPanel.useSessionPrefValues();
			}
		   addOperation(new UnreserveOperation(target, useSessionPrefs));
		}
    }

	/**
	 * Returns the text entered in the comments box.
	 */
	public String getComments()
	{
        // Reads the text area that initializeDialog builds for SCM targets.
        return comments.getText();
	}

	public void explore()
	{
		// The explore dialog starts from the contexts built in initializeDialog and reports
		// selection changes back through propertyChange.
		ExploreDialog dlg = new ExploreDialog(parent, session,aifComponentContext);
		dlg.addPropertyChangeListener(this);
		dlg.setVisible(true);
	}

    public void propertyChange(PropertyChangeEvent event)
    {
		// Only ExploreDialogSelectionChanged events with a non-null value change the listed
		// components.
		if (event.getPropertyName().equals("ExploreDialogSelectionChanged") &&
			event.getNewValue() != null)
		{
			AIFComponentContext[] targets = (AIFComponentContext[])event.getNewValue();

			if (targets == null)
			{
				return;
			}

			// Replaces the dialog's component list with the explored selection; validate and
			// repaint then refresh the display.
			setIMANComponents(targets, false);
			validate();
			repaint();
		}
	}

	/**
	 * Checks whether the context's component is an SCMVersionObject.
	 * @param aifcomp
	 * @return
	 */
	public boolean isSCMObject(AIFComponentContext aifcomp)
	{
		boolean bFlag = false;
		// Any failure, including a component that is not an IMANComponent, is caught and reported
		// as false.
		try
		{
			IMANComponent docRev = null;
			docRev = (IMANComponent)(aifcomp.getComponent());
			if(docRev.getClassType().equals("SCMVersionObject"))
			bFlag = true;
		}
		catch(Exception e)
		{}
		return bFlag;
	}

	/**
	 * A dialog to allow the user to specify user-level import remote preferences.
	 */
	private class ImportRemotePreferenceDialog extends AbstractAIFDialog
	{
		public ImportRemotePreferenceDialog(Frame parent, IMANSession session)
		{
			// Reuses the outer dialog's preference panel, creating it when absent, so choices
			// saved here are the ones getOperations later reads.
			super(parent, true);

			setTitle(UnreserveDialog.this.r.getString("preference.TITLE"));

            // Initialize the preferences panel
            if(prefPanel == null)
                prefPanel = new IEOptionsPanel(session,6);

            JButton ok = new JButton(UnreserveDialog.this.r.getString("ok"));
            ok.setMnemonic(UnreserveDialog.this.r.getString("ok.MNEMONIC").charAt(0));
            ok.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// OK saves the panel's preferences and copies the session-preference choice
					// into the outer dialog before closing.
					UnreserveDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					prefPanel.savePreferences();
                    useSessionPrefs = prefPanel.useSessionPrefValues();
					setVisible(false);
					UnreserveDialog.this.setCursor(Cursor.getDefaultCursor());
					dispose();
				}
			});

            JButton cancel = new JButton(UnreserveDialog.this.r.getString("cancel"));
            cancel.setMnemonic(UnreserveDialog.this.r.getString("cancel.MNEMONIC").charAt(0));
            // Cancel rereads the stored preferences into the panel, discarding any edits made in
            // this dialog.
            cancel.setToolTipText("Restore all options to default");
            cancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					prefPanel.readPreferences();
					setVisible(false);
					dispose();
				}
			});

            JPanel buttonPanel = new JPanel( new ButtonLayout() );
            buttonPanel.add(ok);
            buttonPanel.add(cancel);

			// The panel sits between separators with the buttons at the bottom, all inside a
			// scroll pane that is packed and centred on screen.
			JPanel mainPanel = new JPanel(new VerticalLayout());
            mainPanel.add("top.bind", new Separator());
            mainPanel.add("top.bind.left", prefPanel);
            mainPanel.add("top.bind", new Separator());
            mainPanel.add("bottom.bind", buttonPanel);

			JScrollPane scrollPane = new JScrollPane(mainPanel);
			getContentPane().add("Center", scrollPane);
			pack();
			centerToScreen();
		}
	}
}
