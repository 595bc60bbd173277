package com.velnerix.iman.workflow.commands.remoteinbox;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentSite;
import com.velnerix.iman.kernel.IMANComponentUser;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The <code>RemoteInboxDialog</code> class a simple dialog to
 * get the name of the RemoteInboxs to subscribe to.
 */
public class RemoteInboxDialog extends AbstractAIFDialog implements MouseListener
{
	/**
	 * The reference the current session
	 */
	private IMANSession session;
	/**
	 * This is the list box which holds the list of Remote Inboxs available
	 * for seletion.
	 */
	protected JList completeList;
	/**
	 * This is the list box which holds the list of Remote Inboxs currently
	 * selected by the user to be shown.
	 */
	protected JList selectedList;
	/**
	 * This is the add button.  Clicking it adds Remote Inboxs to the selected list.
	 */
	protected JButton addButton;
	/**
	 * This is the remove button.  Clicking it removes Remote Inboxs to the selected list.
	 */
	protected JButton removeButton;
	/**
	 * This holds the list of Remote Inboxs that are available for selectoin.
	 */
	protected DefaultListModel completePrefsModel;
	/**
	 * This holds the list of Remote Inboxs currently selected by the user to be shown.
	 */
	protected DefaultListModel selectedPrefsModel;
	/**
	 * This is the Ok button.  Clicking it subscribes the Remote Inboxs and
	 * disposes the current dialog.
	 */
	protected JButton okButton;
	/**
	 * This is the Apply button.  Clicking it subscribes the Remote Inboxs of
	 * the current selected list.
	 */
	protected JButton applyButton;
	/**
	 * This is the cancel button. Clicking it disposes the dialog.
	 */
	protected JButton cancelButton;
	/**
	 * A reference to the Registry files containing property names and strings.
	 */
	private Registry registry;
	/**
	 * Holds an array of the currently subscribed Remote Inboxs.
	 */
	private IMANComponentSite[] subscribed_sites;
	/**
	 * The parent of the current Dialog.
	 */
	protected Frame parentFrame;
	/**
	 * The prperty name for the current user's Reomte Inboxs.
	 */
	public static final String PROP_REMOTE_INBOXES = "remote_inboxes";
	/**
	 * A ProcessingWindow to use during subscription process.
	 */
	private ProcessingWindow processingWindow;
	/**
	 * True while a subscription thread is running; read and written on the event thread only.
	 */
	private boolean working;

	/**
	 * Constructor <code>RemoteInboxDialog</code>
	 * @param parent - The parent Frame to attach this dialog to.
	 * @param session - A reference to the current session.
	 */
	public RemoteInboxDialog(Frame parent, IMANSession session)
	{
		// The order matters: the registry must exist before setPropertyPanel reads its strings,
		// and setPropertyPanel must create the list models and buttons before getSites fills and
		// enables them.
		super(parent, true);
        this.parentFrame = parent;
		this.session = session;
		registry = Registry.getRegistry(this);
		setPropertyPanel();
        getSites();
	}
	public RemoteInboxDialog(IMANSession session)
	{
		// Without a parent frame, parentFrame stays null, so every MessageBox this dialog posts
		// has no owner.
		super(true);
		this.session = session;
		registry = Registry.getRegistry(this);
		setPropertyPanel();
        getSites();
	}

    /**
     * Called to initialize component values.
     */
	protected void setPropertyPanel()
	{
		setTitle(registry.getString("RemoteInboxDialog.TITLE"));

		getContentPane().setLayout(new VerticalLayout());

		// The preference panels.
		JPanel prefPanel = new JPanel(new HorizontalLayout());
		prefPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder()));

		// This panel holds the available Remote Inboxs.
		//
		JPanel completePanel = new JPanel(new VerticalLayout());
		completePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("sites.available")));

		// This panel holds the selected Remote Inboxs.
		//
		JPanel selectedPanel = new JPanel(new VerticalLayout());
		selectedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("sites.selected")));

		// Button Panel for all the action buttons.
		//
		JPanel buttonPanel = new JPanel(new ButtonLayout());

        processingWindow = new ProcessingWindow(registry);

		// The OK button.
		//
		okButton = new JButton(registry.getString("ok"));
		// The mnemonic string must be non-empty. charAt(0) on an empty value throws
		// StringIndexOutOfBoundsException while the dialog is still being built.
		okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
		okButton.setEnabled(true);
		okButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent ke)
			{
				int code = ke.getKeyCode();
				// Key codes are compared with chars: '\n' is 10, the Enter key code, and ' ' is
				// 32, the space key code.
				if (code == '\n' || code == ' ')
				{
					// The dialog is disposed as soon as fireChange returns, while the subscription
					// thread it started is still running.
					fireChange();
					disposeDialog();
				}
			}
		});
		okButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent me)
			{
			}
			// The work runs on release; the empty mousePressed keeps a press alone from doing
			// anything.
			public void mouseReleased(MouseEvent me)
			{
				if (!okButton.contains(me.getPoint())) return;
				fireChange();
				disposeDialog();
			}
		});
		// Registering the dialog itself adds the repaint on enter and exit done in mouseEntered
		// and mouseExited.
		okButton.addMouseListener(this);
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (isMnemonicAction())
				{
					fireChange();
					disposeDialog();
				}
			}
		});

		// The APPLY button.
		//
		applyButton = new JButton(registry.getString("apply"));
		applyButton.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
		applyButton.setEnabled(true);
		applyButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent ke)
			{
				int code = ke.getKeyCode();
				if (code == '\n' || code == ' ')
					fireChange();
			}
		});
		applyButton.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent me)
			{
			}
			public void mouseReleased(MouseEvent me)
			{
				if (!applyButton.contains(me.getPoint())) return;
				fireChange();
			}
		});
		applyButton.addMouseListener(this);
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (isMnemonicAction())
					fireChange();
			}
		});

		// The CANCEL button.
		//
		cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
		// Cancel only disposes; moves made in the lists are not sent to the server.
		cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);

		// Initialize the complete list of Remote Inboxs available.
		//
		completePrefsModel = new DefaultListModel();
		completeList = new JList(completePrefsModel);
		JScrollPane sp = new JScrollPane(completeList);
		sp.setPreferredSize(new Dimension(150, 150));
		completePanel.add("unbound.bind.left.top", sp);
		MouseAdapter adapt = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				if (me.getClickCount() == 2)
				{
					addToShownList(completeList, selectedList, completePrefsModel, selectedPrefsModel);
					validateButton();
				}
			}
		};
		completeList.addMouseListener(adapt);

		// Initailize the selcted list.
		//
		selectedPrefsModel = new DefaultListModel();
		selectedList = new JList(selectedPrefsModel);
		sp = new JScrollPane(selectedList);
		sp.setPreferredSize(new Dimension(150, 150));
		selectedPanel.add("unbound.bind.left.top", sp);
		adapt = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				if (me.getClickCount() == 2)
				{
					// removeFromShownList names its first pair toList and toModel, so here
					// completeList receives the entries even though the arguments are in the same
					// order as for addToShownList.
					removeFromShownList(completeList, selectedList, completePrefsModel, selectedPrefsModel);
					validateButton();
				}
			}
		};
		selectedList.addMouseListener(adapt);

		// Initalize and add the add/remove buttons.
		//
		JPanel arrowPanel = new JPanel(new VerticalLayout());
		addButton = new JButton(registry.getImageIcon("addButton.ICON"));
		addButton.setFocusPainted(false);
		addButton.setMargin(new Insets(0,0,0,0));
		removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
		// Remove starts disabled and Add enabled; getSites calls validateButton to set both from
		// the loaded lists.
		removeButton.setEnabled(false);
		removeButton.setFocusPainted(false);
		removeButton.setMargin(new Insets(0,0,0,0));
		arrowPanel.add("top.nobind.center.center", addButton);
		arrowPanel.add("top.nobind.center.center", removeButton);


		// Now final put together the preference panel.
		//
		prefPanel.add("left.bind.left.top", completePanel);
		prefPanel.add("left.nobind.center.center", arrowPanel);
		prefPanel.add("unbound.bind.left.top", selectedPanel);

		getContentPane().add("top.bind.center.center", prefPanel);
		getContentPane().add("unbound", new Separator());
		getContentPane().add("bottom.bind.center.center", buttonPanel);
        // pack comes before centerToScreen so the dialog is centred at its final size.
        pack();
		centerToScreen();


		// Now add the action listeners for the add and remove
		// buttons.  This allows the user the option of either
		// double-clicking or clicking the button to add the
		// selected items to this panels list.
		//
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				addToShownList(completeList, selectedList, completePrefsModel, selectedPrefsModel);
				validateButton();
			}
		});
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				removeFromShownList(completeList, selectedList, completePrefsModel, selectedPrefsModel);
				validateButton();
			}
		});
	}

	public void mouseExited(MouseEvent me)
	{
		repaint();
	}
	public void mouseEntered(MouseEvent me)
	{
		repaint();
	}
	public void mousePressed(MouseEvent me){}
	public void mouseReleased(MouseEvent me){}
	public void mouseClicked(MouseEvent me){}

    /**
     * This function is called to move the selected remote inboxes from the
     * selected list back to the complete list.
     * @param toList    - the list we are adding the entries to.
     * @param fromList  - the list we are taking entries from.
     * @param toModel   - the model associated with the toList.
     * @param fromModel - the model associated with the fromList.
     * @see #addToShownList
     */
	private void removeFromShownList(JList toList, JList fromList, DefaultListModel toModel, DefaultListModel fromModel)
	{
		int i;
		// Nothing selected is a no-op. Entries move without a duplicate check, so an entry already
		// in the target list is added a second time.
		Object values[] = fromList.getSelectedValues();
		if (values == null || values.length == 0)
			return;
		for (i = 0; i < values.length; i++)
		{
			fromModel.removeElement(values[i]);
			toModel.addElement(values[i]);
		}
		fromList.invalidate();
		fromList.doLayout();
		fromList.repaint();
		toList.invalidate();
		toList.doLayout();
		toList.repaint();
	}
    /**
     * This function is called to move the selected remote inboxes from one
     * list to another.
     * @param fromList  - the list we are taking entries from.
     * @param toList    - the list we are adding the entries to.
     * @param fromModel - the model associated with the fromList.
     * @param toModel   - the model associated with the toList.
     * @see #removeFromShownList
     */
	private void addToShownList(JList fromList, JList toList, DefaultListModel fromModel, DefaultListModel toModel)
	{
		int i;
		Object values[] = fromList.getSelectedValues();
		if (values == null || values.length == 0)
			return;
		for (i = 0; i < values.length; i++)
		{
			// An entry already present in the target, compared with equals, is left selected in
			// the source list instead of being moved.
			if (!toModel.contains(values[i]))
			{
				toModel.addElement(values[i]);
				fromModel.removeElement(values[i]);
			}
		}

		toList.validate();

		fromList.invalidate();
		fromList.doLayout();
		fromList.repaint();
	}

    /**
     * Creates a new thread to process subscription of those site needed.
     */
	private void fireChange()
    {
        if (working)
            return;
        working = true;
        final Object[] selectedSnapshot = selectedPrefsModel.toArray();
        // This has two halves. The processing window is shown later on the event thread, while the
        // server calls start at once on a new thread, so the two can begin in either order.
        SwingUtilities.invokeLater
        (
            new Runnable()
            {
                public void run()
                {
                    if (processingWindow != null && RemoteInboxDialog.this != null)
                    {
                        // pack sizes the window through ProcessingWindow.getPreferredSize, so it
                        // fits the status text.
                        processingWindow.pack();
                        processingWindow.doLayout();
                        processingWindow.validate();

                        Point loc = new Point(0, 0);
                        // When the dialog is showing, the window sits just below its bottom edge.
                        // Otherwise it is centred using the dialog's preferred size: a 1280x1024
                        // screen and a 400x300 dialog give (440, 362).
                        if (isVisible())
                        {
                            loc = getLocationOnScreen();
                            loc.y = loc.y + RemoteInboxDialog.this.getHeight();
                        }
                        else
                        {
                            Dimension dim  = getPreferredSize();
                            Dimension dim2 = Toolkit.getDefaultToolkit().getScreenSize();
                            loc.x = (dim2.width  - dim.width)  / 2;
                            loc.y = (dim2.height - dim.height) / 2;
                        }
                        processingWindow.setLocation(loc);
                        processingWindow.setVisible(true);
                    }
                }
            }
        );

        Thread t = new Thread
        (
            new Runnable()
            {
                public void run()
                {
                    try
                    {
                        IMANComponentUser user = session.getUser();
                        // Now see if the user is subscribing to any Remote InBoxss
                        // if not then remove any that were previously subscribed.
                        //
                        if (selectedSnapshot.length == 0)
                        {
                            if (subscribed_sites != null && subscribed_sites.length > 0)
                                user.remove(PROP_REMOTE_INBOXES, subscribed_sites);

                            reloadSites();
                        }
                        else
                        {
                            // First off we need to see if the existing subscriptions have
                            // changed at all.  It's possible that the user viewed this
                            // but did not change it, so we would simply be wasting time
                            // if we did not check for this.  Once that is accomplished
                            // we can effeciently find the differences and add the new
                            // ones to the subscribed list.
                            Vector allSubscribed = new Vector();
                            Vector allSelected   = new Vector();
                            for (int i = 0; i < selectedSnapshot.length; i++)
                                allSelected.addElement(selectedSnapshot[i]);
                            // The diff is taken against subscribed_sites, the snapshot from the
                            // last getSites, not against the server's current state.
                            if (subscribed_sites != null)
                                for (int i = 0; i < subscribed_sites.length; i++)
                                    allSubscribed.addElement(subscribed_sites[i]);

                            Vector toAdd       = new Vector();
                            Vector toRemove    = new Vector();
                            boolean doingWork = false;

                            // Go through all selected components and if they
                            // are not in the list of those already subscribed
                            // add them to the list.
                            for (int i = 0; i < allSelected.size(); i++)
                            {
                                // Entries match by equals. For example, subscribed {A, B} and
                                // selected {B, C} give toAdd {C} and toRemove {A}.
                                if (!allSelected.isEmpty() && !allSubscribed.contains(allSelected.elementAt(i)))
                                {
                                    toAdd.addElement(allSelected.elementAt(i));
                                    doingWork = true;
                                }
                            }
                            // Now go through all the subscribed Remote Inboxes and
                            // collect those that are no longer selected.
                            //
                            for (int i = 0; i < allSubscribed.size(); i++)
                            {
                                if (!allSelected.contains(allSubscribed.elementAt(i)))
                                {
                                    toRemove.addElement(allSubscribed.elementAt(i));
                                    doingWork = true;
                                }
                            }

                            // Only call the server to add or remove when
                            // something has changed.
                            //
                            if (doingWork)
                            {
                                // Additions are sent before removals. An exception from either
                                // skips the rest and lands in the catch below.
                                if (toAdd.size() > 0)
                                    user.add(PROP_REMOTE_INBOXES, toAdd);
                                if (toRemove.size() > 0)
                                    user.remove(PROP_REMOTE_INBOXES, toRemove);

                                // Lists are reloaded only when something was sent, so an unchanged
                                // selection makes no server calls at all.
                                reloadSites();
                            }
                        }
                    }
                    catch (IMANException e)
                    {
                        // After an error the lists are reloaded so they show what the server
                        // holds, not the failed selection.
                        MessageBox.post(parentFrame,e,true);
                        reloadSites();
                    }
                    // Closes the processing window on the event thread. dispose releases only its
                    // native resources; the same window is packed and shown again on the next
                    // Apply.
                    SwingUtilities.invokeLater
                    (
                        new Runnable()
                        {
                            public void run()
                            {
                                working = false;
                                if (processingWindow != null)
                                {
                                    processingWindow.setVisible(false);
                                    processingWindow.dispose();
                                    if (isVisible())
                                    {
                                        validate();
                                        repaint();
                                    }
                                }
                            }
                        }
                    );
                }
            }
        );
        t.start();
	}

	/**
	 * Tells whether the current action event came from a key other than Enter or space, as a
	 * mnemonic does; clicks and those two keys are handled by the other listeners.
	 */
	private boolean isMnemonicAction()
	{
		AWTEvent current = EventQueue.getCurrentEvent();
		if (!(current instanceof KeyEvent))
			return false;
		int code = ((KeyEvent)current).getKeyCode();
		return code != KeyEvent.VK_ENTER && code != KeyEvent.VK_SPACE;
	}

	/**
	 * Reloads both lists on the event thread.
	 */
	private void reloadSites()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				getSites();
			}
		});
	}

	/**
	 * This is initialize the contents of the <code>completeList</code> to contain
	 * the list of Remote Inboxss available to the user, and the <code>selectedList</code>
	 * to hold a list of those Remote Inboxss the user is subscibed to.
	 */
	private void getSites()
	{
        // Both models are cleared first. If loading fails they stay empty and validateButton is
        // not reached, so the buttons keep their previous state.
        completePrefsModel.removeAllElements();
		selectedPrefsModel.removeAllElements();

		try
		{
			String statusMsg = registry.getString("getSitesStatusMsg");
			session.setStatus(statusMsg);

            IMANComponentUser user = session.getUser();
            user.clearCache("available_sites");
            IMANComponent[] siteComps = user.getRelatedComponents("available_sites");

			// Available sites are not filtered against the subscribed ones, so a site returned by
			// both relations appears in both lists.
			for (int i = 0; i < siteComps.length; i++)
				completePrefsModel.addElement(siteComps[i]);

			subscribed_sites = getSubscribedSites();

			for (int i = 0; i < subscribed_sites.length; i++)
				selectedPrefsModel.addElement(subscribed_sites[i]);

			session.setReadyStatus();

			validateButton();
		}
		catch (Exception e)
		{
			// The status bar is reset before the modal box, which blocks until the user closes it.
			session.setReadyStatus();

			MessageBox mb = new MessageBox(parentFrame, e, true);
			mb.setModal(true);
			mb.setVisible(true);
		}
	}

	/**
	 * This will get the array of subscribed Remote Inboxes.
	 */
	public IMANComponentSite[] getSubscribedSites()
		throws IMANException
	{
        IMANComponentUser user = session.getUser();
        user.clearCache(PROP_REMOTE_INBOXES);
        IMANComponent[] siteComps = user.getRelatedComponents(PROP_REMOTE_INBOXES);

		// Each related component is cast to IMANComponentSite. An empty relation gives an empty
		// array, and a component of another type throws ClassCastException.
		IMANComponentSite sites[] = new IMANComponentSite[siteComps.length];
		for (int i = 0; i < siteComps.length; i++)
			sites[i] = (IMANComponentSite)siteComps[i];

		return(sites);
	}

	/**
	 * This function will validate the add and remove buttons by enabling and disabling
	 * them depending on if there is anything to add or remove.  This function will also
	 * disable the Apply and OK buttons when both lists are empty.
	 */
	private void validateButton()
	{
		// If both models are empty then just disable the buttons and leave.
		//
		if (selectedPrefsModel.isEmpty() && completePrefsModel.isEmpty())
		{
			removeButton.setEnabled(false);
			addButton.setEnabled(false);
			okButton.setEnabled(false);
			applyButton.setEnabled(false);
			return;
		}

		// To remove some thing from the selectedList there must be
		// something in that list to remove, and vise versa.
		if (!selectedPrefsModel.isEmpty())
			removeButton.setEnabled(true);
		else
			removeButton.setEnabled(false);
		// Add stays enabled whenever the available list has entries, even with nothing selected.
		// The move methods return early on an empty selection.
		if (!completePrefsModel.isEmpty())
			addButton.setEnabled(true);
		else
			addButton.setEnabled(false);
	}

   //############################################################
   // INNER ClASS: ProcessingWindow
   //############################################################
    /**
    *   Class ProcessingWindow
    *       This class is an extension to JWindow which will be be used to
    *       display the subscription status message to the user.
    *       The size of the window should be the size of the message
    */
    private class ProcessingWindow extends JWindow
    {
        private MLabel label;
        String statusMessage = null;

        public ProcessingWindow(Registry registry)
        {
            getContentPane().setLayout(new HorizontalLayout(2, 2, 2, 2, 2));
            statusMessage = registry.getString("subscriptStatusMsg");
            label = new MLabel(statusMessage);
            label.setOpaque(false);
            getContentPane().add("Center", label);
            getContentPane().setBackground(Color.gray);
            label.setBackground(getContentPane().getBackground());
            label.setForeground(Color.white);
        }

        /**
         * Gets the preferred size of this window.<br>
         * The dimensions will be sized to the content of the message.
         */
        public Dimension getPreferredSize()
        {
            // The 200x100 default applies only without a message. Otherwise the width is the text
            // width and the height two lines, so a 180-pixel string with 16-pixel lines gives
            // 180x32.
            Dimension dim = new Dimension(200, 100);
            FontMetrics metrics =  getFontMetrics(getFont());
            if (statusMessage != null)
            {
                dim.width  = metrics.stringWidth(statusMessage);
                dim.height = metrics.getHeight() * 2;
            }
            return dim;
        }
    }
}
