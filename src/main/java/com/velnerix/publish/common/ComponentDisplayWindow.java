package com.velnerix.publish.common;

import com.velnerix.aif.AIFApplicationCloseEvent;
import com.velnerix.aif.AIFApplicationCloseListener;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Used to present a panel that perhaps heavily relies on an IMANComponent
 * as a data basis (panel is the contents passed in via setContents).
 * This window will kill itself if:
 *    - the window is manually closed
 *    - the application it was opened from gets shut down (the parentApp)
 *    - the component passed in is deleted
 *    - the BOMWindow opened for the BOMLine passed in is closed
 *      or its AbsOccCtxt is changed such that the top line changes
 *
 * If a context key was passed to the constructor, the window uses a
 * persistent display.
 */
public class ComponentDisplayWindow
extends AbstractAIFDialog
implements AIFApplicationCloseListener,
	InterfaceAIFComponentEventListener,
	BOMEventListener {

	private IMANSession session;
	private IMANComponent displayedComponent;
	private AbstractAIFUIApplication parentApp;
	private Container contents;
	private WindowCloseListener windowCloseListener;
	private String context; // see next constructor
	private boolean displayHideButton;
	private Vector closureListeners;

	private IMANComponentBOMWindowType bwt;
	private Vector bomLinesToWatch; // Components
	private IMANComponentBOMLine bomTopLineToWatch;
	private IMANComponentBOMWindow bomWindowToWatch;
	private boolean alreadyDisposed;



	/**
	 * The context (such as the name of the calling class) is combined with
	 * the class name to make the persistent display key.  If the context key
	 * is null, a persistent display will not be attempted.
	 *
	 * If displayHideButton is true, a hide button is shown next to the
	 * close button.
	 */
	public ComponentDisplayWindow(
			IMANSession session2,
			IMANComponent comp,
			String context,
			boolean displayHideButton,
			boolean isModal) {
		// parentApp is the application current at construction; only closing that application
		// closes this window.
		super(Utilities.getCurrentFrame(), isModal);
		this.alreadyDisposed = false;
		session = session2;
		parentApp = session2.getCurrentApplication();
		displayedComponent = comp;
		this.context = context;
		this.displayHideButton = displayHideButton;
		// A non-null context turns on the persistent display. An empty context still does, but
		// with the bare class name as its key.
		setPersistentDisplay(context != null);
	}


	/**
	 * Creates a non-modal window without a hide button.
	 */
	public ComponentDisplayWindow(
			IMANSession session,
			IMANComponent comp,
			String context) {
		// Same as the other constructor with isModal and displayHideButton both false.
		super(Utilities.getCurrentFrame(), false);
		this.alreadyDisposed = false;
		this.session = session;
		parentApp = session.getCurrentApplication();
		displayedComponent = comp;
		this.context = context;
		setPersistentDisplay(context != null);
	}


	/**
	 * The contents are made visible and relaid out before super.run() shows the dialog. Failures
	 * are reported rather than thrown.
	 */
	public void run() {
		try {
			if (contents instanceof JComponent) {
				((JComponent)contents).setVisible(true);
				((JComponent)contents).revalidate();
				((JComponent)contents).repaint();
			}
			super.run();
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox.post(e);
		}
	}


	/**
	 * getClass() makes subclasses use their own name. For example, context "Foo" gives
	 * "com.velnerix.publish.common.ComponentDisplayWindow.Foo".
	 */
	protected String getDisplayParametersKey() {
		if (context == null || context.length() < 1)
			return getClass().getName();
		return getClass().getName() + "." + context;
	}
	
	
	/**
	 * A listener already present (by equals) is not added twice.
	 */
	public void addClosureListener(
			InterfaceDetachedWindowClosureListener listen) {
		if (closureListeners == null)
			closureListeners = new Vector();
		if (!closureListeners.contains(listen))
			closureListeners.add(listen);
	}
	

	/**
	 * Must be called before run(). It registers this window for desktop close events, and the
	 * WindowCloseListener registers itself with the window when it is constructed.
	 */
	public void setContents(String title, Container newContents) {
		contents = newContents;
		session.getCurrentDestkop().addCloseListener(this);
		if (windowCloseListener == null)
			windowCloseListener = new WindowCloseListener();

		if (displayedComponent instanceof IMANComponentBOMLine) {
			try {
				IMANComponentBOMLine tempBLine = (IMANComponentBOMLine)
						displayedComponent;
				bomWindowToWatch = tempBLine.window();
				bomLinesToWatch = new Vector();
				// Collects the line and all its ancestors up to the top line. Deleting any one of
				// them closes the window.
				while (tempBLine != null) {
					bomLinesToWatch.addElement(tempBLine);
					tempBLine = tempBLine.parent();
				}
				// remembered so a context change that replaces the top line
				// can be detected
				bomTopLineToWatch = bomWindowToWatch.getTopBOMLine();
				// The listener on the BOMWindow type receives events for every BOM window.
				// processBOMEvents filters them by identity against bomWindowToWatch.
				bwt = (IMANComponentBOMWindowType)
						session.getTypeComponent("BOMWindow");
				bwt.addBOMEventListener(this);
			} catch (IMANException imane) {
				imane.printStackTrace();
				MessageBox.post(imane);
			}
		}
		// for other than BOMLines, still interested in deletions
		else if (displayedComponent != null) {
			session.addAIFComponentEventListener(this);
		}

		Registry sysReg = Registry.getRegistry(this);
		JButton btnHide = null;
		if (displayHideButton) {
			btnHide = new JButton(sysReg.getString("hide"));
			btnHide.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					hide();
				}
			});
		}
		JButton btnClose = new JButton(sysReg.getString("close"));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				closeAndDispose();
			}
		});
		
		JPanel btnPanel = new JPanel(new HorizontalLayout());
		if (btnHide != null)
			btnPanel.add("center.nobind", btnHide);
		btnPanel.add("center.nobind", btnClose);

		JPanel southPanel = new JPanel(new VerticalLayout());
		southPanel.add("bottom.nobind", btnPanel);	

		setTitle(title);
		getContentPane().add("Center", contents);
		getContentPane().add("South", southPanel);
	}


	/**
	 * The flag makes super.dispose() run once, however many close paths call dispose().
	 */
	public void dispose() {
		if (alreadyDisposed)
			return;
		alreadyDisposed = true;
		super.dispose();
	}

	
	/**
	 * Unregisters every listener and notifies the closure listeners, but neither hides nor
	 * disposes the window. Closing from the title bar calls only this.
	 */
	public void close() {
		session.getCurrentDestkop().removeCloseListener(this);
		if (windowCloseListener != null)
			removeWindowListener(windowCloseListener);
		session.removeAIFComponentEventListener(this);
		if (bwt != null)
			bwt.removeBOMEventListener(this);
		if (contents instanceof InterfaceDisplayWindowContents)
			((InterfaceDisplayWindowContents)contents).closePanel();
		
		if (closureListeners != null) {
			// Listeners are notified from a copy and the field is cleared first. A listener that
			// calls back into this window cannot disturb the loop, and a second close() notifies
			// nobody.
			Vector listenCopy = (Vector)closureListeners.clone();
			closureListeners = null;
			for (int i = 0; i < listenCopy.size(); ++i)
				((InterfaceDetachedWindowClosureListener)
						listenCopy.elementAt(i)).detachedWindowClosing(this);
		}
	}
	
	
	public void closeAndDispose() {
		close();
		setVisible(false);
		dispose();		
	}


	public void applicationClosed(AIFApplicationCloseEvent ev) {
		if (ev.getApplication() == parentApp)
			closeAndDispose();
	}


	public void processComponentEvents(AIFComponentEvent[] ev) {
		for (int i = 0; i < ev.length; ++i) {
			AIFComponentEvent currEv = ev[i];
			if (currEv instanceof AIFComponentDeleteEvent &&
					currEv.getComponent() == displayedComponent) {
				closeAndDispose();
				return;
			}
		}
	}


	/**
	 * BOM events only arrive after setContents has registered bwt for a BOM line, so
	 * bomLinesToWatch is set by then.
	 */
	public void processBOMEvents(AIFComponentEvent[] ev) {
		for (int i = 0; i < ev.length; ++i) {
			AIFComponentEvent currEv = ev[i];
			// auto-close window if the watched BOMWindow is closed
			if (currEv instanceof BOMEvent.BOMWindowClosedEvent
					&& currEv.getComponent() == bomWindowToWatch) {
				closeAndDispose();
				return;
			}
			if (currEv instanceof AIFComponentDeleteEvent) {
				for (int j = 0; j < bomLinesToWatch.size(); ++j) {
					if (currEv.getComponent()
							== bomLinesToWatch.elementAt(j)) {
						closeAndDispose();
						return;
					}
				}
			}
			else if (currEv instanceof BOMEvent.BOMAbsOccCtxtChanged
					&& currEv.getComponent() == bomWindowToWatch) {
				try {
					// A context change that keeps the same top line (by identity) is ignored, and
					// the remaining events in the batch are still examined.
					if (bomTopLineToWatch == bomWindowToWatch.getTopBOMLine()) {
						continue;
					}
					closeAndDispose();
					return;
				} catch (IMANException imane) {
					imane.printStackTrace();
					MessageBox.post(imane);
				}
			}
		}
	}


	/**
	 * Registers itself on the enclosing window when constructed; window closing runs close() only.
	 */
	private class WindowCloseListener extends WindowAdapter {
		public WindowCloseListener() {
			ComponentDisplayWindow.this.addWindowListener(this);
		}
		public void windowClosing(WindowEvent w) {
			close();
		}
	}

}
