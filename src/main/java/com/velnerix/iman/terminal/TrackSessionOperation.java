/*
 * Opens a non-modal Swing dialog that follows the session's property changes. It appends each
 * STATUS text to a text area and switches an icon between busy and idle on STATE changes.
 * executeOperation only builds the dialog and starts it on a new thread, then reports that the
 * tracker started. The dialog registers itself as a session listener in its constructor and
 * removes itself once its window is closed.
 */
package com.velnerix.iman.terminal;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TrackSessionOperation extends AbstractTerminalOperation
{
  private IMANTerminal terminal = null;
  private IMANSession session = null;


	public TrackSessionOperation(IMANTerminal terminal)
	{
		this.terminal = terminal;
		session = this.terminal.getSession();
	}


	/**
	 * The tracker takes no arguments, so anything passed is ignored.
	 */
	public void setArguments(String[] args)
	{
	}


  public String getName()
  {
    return "Session_Tracker";
  }


  public String getDescription()
  {
		return "Tracks the session status.";
  }


	public void executeOperation()  throws Exception
	{
    session.setStatus("Processing " +  getName() + "... Operation." );

    // Start the session tracker.
    SessionTrackerDialog dialog = new SessionTrackerDialog(session);
    // new Thread(dialog) requires the dialog to be Runnable; starting it separately lets
    // executeOperation print and finish without waiting on the dialog.
    Thread thread = new Thread(dialog);
    thread.start();

    // Print some results.
		terminal.println("Started Session Tracker.");

    session.setStatus("Finished Processing " +  getName() + " Operation." );
	}


  /**
   * Dialog that listens to a session and mirrors its status messages and busy/idle state.
   */
  private class SessionTrackerDialog extends AbstractAIFDialog implements PropertyChangeListener
  {
    /** Session component. */
    private AbstractAIFSession session = null;

    JTextArea statusText;
    /**
     * Starts true because the cue label is created with the idle icon, keeping this flag in step
     * with what is shown.
     */
    boolean displayedIdleState = true;
    Icon busyIcon, idleIcon;
    JLabel cue;

	  /**
	   * Builds the panels, buttons and icons before registering as a session listener as its last
	   * step, so events only arrive after statusText and cue exist.
	   */
	  public SessionTrackerDialog(AbstractAIFSession session)
	  {
      super(false);
			this.session = session;
      JPanel panel = new JPanel(new HorizontalLayout(4,0,5,0,0));
      JPanel buttonPanel = new JPanel(new ButtonLayout());
      JPanel statusPanel = new JPanel(new BorderLayout());

      JButton clear = new JButton("Clear");
      JButton close = new JButton("Cancel");
      statusText = new JTextArea(4, 35);
      JScrollPane scrollingText = new JScrollPane(statusText);

      setTitle("Session Tracker");
      // Disabling the text area stops the user from typing into the log while setText still
      // appends to it.
      statusText.setEnabled(false);

      statusPanel.setBorder(BorderFactory.createTitledBorder("Session Status"));
      statusPanel.add("Center", scrollingText);

      buttonPanel.add(clear);
      buttonPanel.add(close);

      // Add entity panels to frame.
      getContentPane().setLayout(new BorderLayout());
      JPanel cpPanel = new JPanel();
      cpPanel.setLayout(new VerticalLayout(8,10,10,5,5));

      // Add the state icon to the panel manually.
      Registry res = Registry.getRegistry(this);
      // Both icons come from the Registry found for this dialog, looked up by key.
      busyIcon = res.getImageIcon("busy.ICON");
      idleIcon = res.getImageIcon("idle.ICON");
      cue = new JLabel(idleIcon);
      panel.add("unbound.left.center", cue);
      panel.add("top", new Separator());

      getContentPane().add("Center", cpPanel);
      cpPanel.setLayout(new VerticalLayout(8,10,10,5,5));
      cpPanel.add("bottom", buttonPanel);
      cpPanel.add("bottom", new Separator());
      cpPanel.add("bottom.bind.left.bottom", panel);
      cpPanel.add("unbound.bind.left.center", statusPanel);
      getContentPane().add("Center", cpPanel);

      // Add event handlers.
      clear.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Clear the session status text.
          statusText.setText("");
        }
      });

      close.addActionListener(new IC_DisposeActionListener());

      // Closing the window disposes the dialog, and the closed callback then detaches it from the
      // session, so the session stops delivering events to a dialog that is gone.
      this.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent unused)
        {
          // simply close the window - AWT doesn't.
          dispose();
        }

        public void windowClosed(WindowEvent unused)
        {
          // Stop listening to the session once the dialog is gone.
          SessionTrackerDialog.this.session.removePropertyChangeListener(SessionTrackerDialog.this);
        }
      });

      // Configure the dialog.
      pack();
      validate();
      statusText.requestFocus();

      // Add keyboard bindings.
      getRootPane().setDefaultButton(close);

      // Add a property listeners.
      session.addPropertyChangeListener(this);
	  }


    /**
     * The icon is changed only when the new state differs from the one shown, so repeated events
     * with the same state cost nothing.
     */
    private void trackSessionStateChange(boolean inIdleState)
    {
      if(inIdleState != displayedIdleState)
      {
        if(inIdleState)
        {
          cue.setIcon(idleIcon);
        }
        else
        {
          cue.setIcon(busyIcon);
        }
        cue.validate();
        cue.repaint();
        displayedIdleState = inIdleState;
      }
    }


    private void trackSessionStatusChange(String message)
    {
      // Each message is appended after a newline, so the first message leaves a blank first line:
      // an empty area plus "Ready" becomes "\nReady".
      String newdata = statusText.getText() + "\n" + message;
      statusText.setText(newdata);
    }


    /**
     * Events from any source other than the tracked session are ignored, as are property names
     * other than exactly "STATUS" and "STATE". The casts expect a String for STATUS and a Boolean
     * for STATE.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
      Object e_source = e.getSource();
      if(e_source != null && (e_source == session))
      {
        if(e.getPropertyName().equals("STATUS"))
        {
          // new status.
          String newdata = (String)e.getNewValue();
          trackSessionStatusChange(newdata);
        }
        else if(e.getPropertyName().equals("STATE"))
        {
          // new state.
          boolean newdata = ((Boolean)e.getNewValue()).booleanValue();
          trackSessionStateChange(newdata);
        }
      }
    }
  }
}
