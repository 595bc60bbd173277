/*
 * Builds and shows a message dialog with an icon, a message, an OK or Cancel button and an
 * optional collapsible detail area. The detail area is filled from a string, a component or an
 * exception's error stack. The static post methods pick a Dialog or Frame owner, construct the box
 * and show it. Every constructor funnels into initialize, which stores the inputs, turns an
 * exception into type, title, message and detail, then calls initializeDialog to lay out the
 * widgets. With a cookie name the box stays hidden while Cookie.exists reports that cookie, and
 * all showing is marshalled onto the event dispatch thread.
 */
package com.velnerix.util;

import com.velnerix.util.log.Debug;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

public class MessageBox extends JDialog {
	//constants
	public static final int INFORMATION = 1;
	public static final int WARNING = 2;
	public static final int ERROR = 3;
	public static final int WORKING = 4;

	//members
	private JScrollPane detailScroll;
	private JTextArea detailTextArea;
	/**
	 * Always created, but only added to the dialog when cookieName is non-null; the OK listener
	 * reads it only when clicked, after it has been assigned.
	 */
	private JCheckBox dontShowCheckbox;

	private String dialogMessage = null;
	private String dialogTitle = null;
	private String dialogDetailMessage = null;
	/**
	 * When non-null, this gates showing in setVisible and adds the "don't show again" checkbox;
	 * null disables both.
	 */
	private String cookieName;
	private boolean m_showDetailsInitially = false;
	private JComponent dialogDetailPanel = null;
	/**
	 * 0 means unset, which lets an exception's severity pick the type through set(); any value
	 * other than the four constants shows the error icon.
	 */
	private int dialogType = 0;
	protected Window parentWindow = null;
	/**
	 * Cached by resizeDialog on the first toggle into each state and reused afterwards, so later
	 * content changes do not alter them.
	 */
	protected Dimension expandedSize;
	protected Dimension collapsedSize;
	/**
	 * Source of icons, labels, mnemonics and titles; it must be assigned in initialize before
	 * initializeDialog or parseExceptionStack look up strings.
	 */
	private Registry appReg;
	
	/**
	 * Exception posts reach the six-argument post with a null message and type 0, so
	 * parseExceptionStack derives the type, title and message; the resulting box is modal.
	 */
	public static MessageBox post(Exception e) {
		return post((Window)null, e);
	}
	
	public static MessageBox post(Exception e, String dialogTitle) {
		return post((Window)null, null, e, dialogTitle, 0, false);
	}
	
	/**
	 * Prints the stack trace to standard error first when asked, then posts as usual.
	 */
	public static MessageBox post(Exception e, boolean showDumpInConsole){
		if( showDumpInConsole )
			e.printStackTrace();
		return post(e);
	}
	
	public static MessageBox post(Window parentWindow, Exception e) {
		return post( parentWindow, e, false);
	}

	public static MessageBox post(Window parentWindow, Exception e, String dialogTitle) {
		return post( parentWindow, null, e, dialogTitle, 0, false);
	}

	public static MessageBox post(Window parentWindow, Exception e, boolean showDetailsInitially) {
		return post( parentWindow, null, e, null, 0, showDetailsInitially);
	}
	
	public static MessageBox post(String dialogMessage, String dialogTitle, int type) {
		return post( dialogMessage, (String)null, dialogTitle, type);
	}
	
	public static MessageBox post(Window parentWindow, String dialogMessage, String dialogTitle, int type) {
		return post( parentWindow, dialogMessage, (Object)null, dialogTitle, type);
	}
	
	/**
	 * Returns null and builds nothing when Cookie.exists reports the cookie; otherwise it builds a
	 * modal box through the five-argument constructor and shows it.
	 */
	public static MessageBox post(Window parentWindow, String dialogMessage, String dialogTitle, int type, String cookieName) {
		if(!Cookie.exists(cookieName, true))
		{
			MessageBox messageBox;
		
			// A Dialog owner needs the Dialog constructor; anything else, including null, falls
			// back to the current frame as owner.
			if (parentWindow instanceof Dialog)
				messageBox = new MessageBox((Dialog)parentWindow, dialogMessage, dialogTitle, type, cookieName);
			else
			{
				Frame parent = (parentWindow instanceof Frame) ? (Frame) parentWindow
						: Utilities.getCurrentFrame();
				messageBox = new MessageBox(parent, dialogMessage, dialogTitle, type, cookieName);
			}		
			messageBox.setVisible(true);
			return messageBox;
		}
		else
			return null;
	}
	
	public static MessageBox post(String dialogMessage, Object detail, String dialogTitle, int type) {
		return post( (Window)null, dialogMessage, detail, dialogTitle, type);
	}
	
	/**
	 * Always builds a modal box with no cookie. On the event dispatch thread setVisible blocks
	 * until the box closes; from any other thread the call is queued and this returns at once.
	 */
	public static MessageBox post(Window parentWindow, String dialogMessage, Object detail, String dialogTitle, int type, boolean showDetailsInitially) {
		MessageBox messageBox;
		if (parentWindow instanceof Dialog)
			messageBox = new MessageBox(
				(Dialog)parentWindow,
				dialogMessage,
				detail,
				dialogTitle,
				type,
				true,
				showDetailsInitially,
				null);
		else {
			Frame parent = (parentWindow instanceof Frame) ? (Frame)parentWindow : Utilities.getCurrentFrame();
			messageBox = new MessageBox(parent, dialogMessage, detail, dialogTitle, type, true, showDetailsInitially, null);
		}		
		messageBox.setVisible(true);
		return messageBox;
	}
	
	/**
	 * Like the method above, but non-modal and tied to a cookie; callers must handle the null
	 * returned when Cookie.exists reports it.
	 */
	public static MessageBox post(Window parentWindow, String dialogMessage, Object detail, String dialogTitle, int type, boolean showDetailsInitially, String cookieName) {
		if(!Cookie.exists(cookieName, true))
		{
			MessageBox messageBox;
			if (parentWindow instanceof Dialog)
				messageBox = new MessageBox(
					(Dialog)parentWindow,
					dialogMessage,
					detail,
					dialogTitle,
					type,
					false,
					showDetailsInitially,
					cookieName);
			else {
				Frame parent = (parentWindow instanceof Frame) ? (Frame)parentWindow : Utilities.getCurrentFrame();
				messageBox = new MessageBox(parent, dialogMessage, detail, dialogTitle, type, false, showDetailsInitially, cookieName);
			}		
			messageBox.setVisible(true);
			return messageBox;
		}
		else
			return null;
	}
	
	public static MessageBox post(Window parentWindow, String dialogMessage, Object detail, String dialogTitle, int type) {
		return post(parentWindow, dialogMessage, detail, dialogTitle, type, false);
	}
	

	public MessageBox(Exception e) {
		this((Frame)null, e);
	}
	
	public MessageBox(Frame parentWindow, Exception e) {
		this(parentWindow, e, false);
	}

	public MessageBox(Dialog parentWindow, Exception e) {
		this(parentWindow, e, false);
	}

	/**
	 * Exception constructors build non-modal boxes, unlike the exception post methods.
	 */
	public MessageBox(Frame parentWindow, Exception e, boolean showDetailsInitially) {
		this(parentWindow, null, e, null, 0, false, showDetailsInitially, null);
	}

	public MessageBox(Dialog parentWindow, Exception e, boolean showDetailsInitially) {
		this(parentWindow, null, e, null, 0, false, showDetailsInitially, null);
	}

	public MessageBox(String dialogMessage, String dialogTitle, int type) {
		this((Frame)null, dialogMessage, dialogTitle, type);
	}
	
	/**
	 * Shared by both eight-argument constructors. With the messagebox debug switch on, warnings
	 * and errors print the caller's stack and exception details print their own trace.
	 */
	protected void initialize(Window parentWindow, String dialogMessage, Object detail, String dialogTitle, int type, boolean showDetailsInitially, String cookieName) {
		if( (type == WARNING || type == ERROR) && Debug.isOn("messagebox")){
			Debug.printStackTrace(); //prints the caller so the calling point can be found
		}
		if( Debug.isOn("messagebox") && (type == ERROR || detail instanceof Exception)){
			Debug.println("==> COnstructing a MessageBox for errors");
			if( detail instanceof Exception )
				Debug.printStackTrace((Exception)detail);
			else Debug.printStackTrace();
		}
	
		appReg = Registry.getRegistry(this); 
		this.dialogType = type;
		this.parentWindow = parentWindow;
		m_showDetailsInitially = showDetailsInitially;
		this.cookieName = cookieName;
		// For an exception, a missing message and title stay null so parseExceptionStack can fill
		// them; other details get empty-string defaults instead.
		if ( detail instanceof Exception ) {
			this.dialogMessage = dialogMessage;
			this.dialogTitle = dialogTitle;
			parseExceptionStack((Exception)detail);
		} else {
			this.dialogMessage = (null == dialogMessage) ? "" : dialogMessage;
			this.dialogTitle = (null == dialogTitle) ? "" : dialogTitle;
			// A component detail is shown as is inside a scroll pane; any other non-null object is
			// shown through its toString().
			if ( detail instanceof JComponent )
				dialogDetailPanel = (JComponent)detail;
			else if ( null != detail )
				dialogDetailMessage = detail.toString();
		}
		initializeDialog();

	}
	
	public MessageBox(
			Frame parentWindow,
			String dialogMessage,
			Object detail,
			String dialogTitle,
			int type,
			boolean modal,
			boolean showDetailsInitially,
			String cookieName) {
		// A null owner is swapped for the current frame only for the JDialog superclass; the
		// parentWindow field still receives null.
		super( parentWindow == null ? Utilities.getCurrentFrame() : parentWindow, modal );
		initialize(parentWindow, dialogMessage, detail, dialogTitle, type, showDetailsInitially, cookieName);
	}
	
	public MessageBox(
			Dialog parentWindow,
			String dialogMessage,
			Object detail,
			String dialogTitle,
			int type,
			boolean modal,
			boolean showDetailsInitially, 
			String cookieName) {
		super( parentWindow, modal );
		initialize(parentWindow, dialogMessage, detail, dialogTitle, type, showDetailsInitially, cookieName);
	}
	
	public MessageBox(Frame parentWindow, String dialogMessage, String dialogTitle, int type) {
		this(parentWindow, dialogMessage, (Object)null, dialogTitle, type);
	}
	
	public MessageBox(Dialog parentWindow, String dialogMessage, String dialogTitle, int type) {
		this(parentWindow, dialogMessage, (Object)null, dialogTitle, type);
	}
	
	public MessageBox(Frame parentWindow, String dialogMessage, String dialogTitle, int type, String cookieName){
		this(parentWindow, dialogMessage, (Object)null, dialogTitle, type, true, false, cookieName);
	}
	
	public MessageBox(Dialog parentWindow, String dialogMessage, String dialogTitle, int type, String cookieName){
		this(parentWindow, dialogMessage, (Object)null, dialogTitle, type, true, false, cookieName);
	}

	public MessageBox(String dialogMessage, Object detail, String dialogTitle, int type) {
		this( (Frame)null, dialogMessage, detail, dialogTitle, type);
	}
	
	public MessageBox(Frame parentWindow, String dialogMessage, Object detail, String dialogTitle, int type) {
		this(parentWindow, dialogMessage, detail, dialogTitle, type, false);
	}

	public MessageBox(Dialog parentWindow, String dialogMessage, Object detail, String dialogTitle, int type) {
		this(parentWindow, dialogMessage, detail, dialogTitle, type, false);
	}
	
	public MessageBox(String dialogMessage, Object detail, String dialogTitle, int type, boolean modal) {
		this( (Frame)null, dialogMessage, detail, dialogTitle, type, modal);
	}
	
	public MessageBox(
			Frame parentWindow,
			String dialogMessage,
			Object detail,
			String dialogTitle,
			int type,
			boolean modal) {
		this(parentWindow, dialogMessage, detail, dialogTitle, type, modal, false, null);
	}
	
	public MessageBox(
			Dialog parentWindow,
			String dialogMessage,
			Object detail,
			String dialogTitle,
			int type,
			boolean modal) {
		this(parentWindow, dialogMessage, detail, dialogTitle, type, modal, false, null);
	}
	
	/**
	 * The argument order differs here: message, title, then component, which is passed on as the
	 * detail.
	 */
	public MessageBox(Frame parent, String message, String title, JComponent component, int type) {
		this(parent==null ? Utilities.getCurrentFrame() : parent, message, component, title, type);
	}
	
	private void initializeDialog() {
		Object chgTmp = null;
		setTitle(dialogTitle);
		
		JPanel buttonPanel = new JPanel(new ButtonLayout());
		JPanel content = new JPanel(new HorizontalLayout(10, 10, 10, 5, 5));
		
		//calculate the number of lines in the message
		int lines = 1;
		// Counts lines from newline characters. For "a\nb" the search from 1 finds index 1 and
		// lines becomes 2; the next search returns -1 and ends the loop. The count becomes the
		// text area's row count.
		int index = 0;
		while ((null != dialogMessage) && (index >= 0)) {
			index = dialogMessage.indexOf('\n', index+1);
			if (index >= 0)
				lines++;
		}
		
		// Five columns is only a floor; the text area's preferred width still grows to fit the
		// longest line.
		JTextArea message = new JTextArea(dialogMessage, lines, 5);
		message.setEditable(false);
		message.setWrapStyleWord(true);
		message.setBackground(content.getBackground());

		JLabel icon = new JLabel();
		// Borrows a JLabel's default font so the message reads like label text.
		message.setFont(icon.getFont());

		JButton okButton = new JButton();
		String mnemonic;
		// WORKING gets a Cancel-labelled button, INFORMATION and WARNING get OK, and every other
		// type, including 0, gets OK with the error icon. Whatever its label, the button only
		// closes the box.
		if (dialogType == WORKING){
			icon.setIcon(appReg.getImageIcon("working.ICON"));
			okButton = new JButton(appReg.getString("cancel"));
			mnemonic = appReg.getString("cancel.mnemonic", null);
		} else if (dialogType == INFORMATION) {
			icon.setIcon(appReg.getImageIcon("information.ICON"));
			okButton = new JButton(appReg.getString("ok"));
			mnemonic = appReg.getString("ok.MNEMONIC",null);
		} else if (dialogType == WARNING) {
			icon.setIcon(appReg.getImageIcon("warning.ICON"));
			okButton = new JButton(appReg.getString("ok"));
			mnemonic = appReg.getString("ok.MNEMONIC",null);
		} else {
			icon.setIcon(appReg.getImageIcon("error.ICON"));
			okButton = new JButton(appReg.getString("ok"));
			mnemonic = appReg.getString("ok.MNEMONIC",null);
		}
		// Only the first character of a configured mnemonic is used; a missing key leaves the
		// button without one.
		if( mnemonic != null ) okButton.setMnemonic(mnemonic.charAt(0));
		buttonPanel.add(okButton);
		
		if (null != dialogDetailPanel) {
			detailScroll = new JScrollPane(dialogDetailPanel);
			// The scroll pane is enlarged only when the component's preferred size fits its
			// preferred viewport size. It grows by its insets, both scrollbar thicknesses and 2
			// more pixels, so the whole component shows. For example, a 300x200 panel with 1-pixel
			// insets and 17-pixel scrollbars gets a 319x221 scroll pane.
			if( dialogDetailPanel instanceof Scrollable ) {
				Dimension optimalSize = ((Scrollable)dialogDetailPanel).getPreferredScrollableViewportSize();
				Dimension preferredSize = dialogDetailPanel.getPreferredSize(); 
				if( preferredSize.width <= optimalSize.width && preferredSize.height <= optimalSize.height ) {
					// resize the panel. The simple calculation of ensuring JScrollPane is the same size as the panel
					// is not good enough because we run into a problem with borders and scrollbars.
					Insets insets = detailScroll.getInsets();
					int deltaWidth = insets.left + insets.right + detailScroll.getVerticalScrollBar().getPreferredSize().width;
					int deltaHeight = insets.top + insets.bottom + detailScroll.getHorizontalScrollBar().getPreferredSize().height + 2;				
					detailScroll.setPreferredSize(new Dimension(preferredSize.width+deltaWidth,preferredSize.height+deltaHeight));
				}
			}
		} else if (null != dialogDetailMessage) {
			detailTextArea = new JTextArea(dialogDetailMessage);
			detailTextArea.setLineWrap(true);
			detailTextArea.setWrapStyleWord(true);
			detailTextArea.setFont(new JLabel().getFont());
			detailTextArea.setEditable(false);
			// Two rows is the floor for the detail text's height.
			detailTextArea.setRows(2); 
			FontMetrics fm = detailTextArea.getFontMetrics(detailTextArea.getFont());
			Rectangle2D textRect = fm.getStringBounds(detailTextArea.getText(), detailTextArea.getGraphics());
			// Gives the root view a wrap width of 2*sqrt(width*height) of the one-line text, so
			// long details wrap into a balanced block. Text 1600 px wide and 16 px high gets
			// sqrt(4*1600*16)=320, about five lines.
			detailTextArea.getUI().getRootView(detailTextArea).getView(0).setSize((float)Math.sqrt(4.0*textRect.getWidth()*textRect.getHeight()), 1.0F);
			detailScroll = new JScrollPane(detailTextArea);
		}
		
		// With details shown initially no toggle button is added, and the scroll pane stays
		// visible for good.
		if ((null != detailScroll) && (!m_showDetailsInitially)) {
			detailScroll.setVisible(false);
			
			JToggleButton detailButton = new JToggleButton(appReg.getString("detailsCollapsed"));
			String collapsedMnemonic = appReg.getString("collapsed.MNEMONIC",null);
			if( collapsedMnemonic != null )
				detailButton.setMnemonic(collapsedMnemonic.charAt(0));
			// Each toggle swaps the label and mnemonic between the expanded and collapsed texts,
			// then resizes the dialog to the size cached for the new state.
			detailButton.addActionListener(new ActionListener() {
				private String mnemonic = null;			
				public void actionPerformed(ActionEvent e) {
					JToggleButton button = (JToggleButton)e.getSource();
					if (button.isSelected()) {					
						detailScroll.setVisible(true);
						button.setText(appReg.getString("detailsExpanded"));
						mnemonic = appReg.getString("expanded.MNEMONIC",null);
						if( mnemonic != null )
							button.setMnemonic(mnemonic.charAt(0));
					} else {
						detailScroll.setVisible(false);
						button.setText(appReg.getString("detailsCollapsed"));
						mnemonic = appReg.getString("collapsed.MNEMONIC",null);
						if( mnemonic != null )
							button.setMnemonic(mnemonic.charAt(0));
					}
					resizeDialog();
					repaint();
				}
			});
			buttonPanel.add(detailButton);
		}

		// Hides the dialog first. If a cookie name is set and the checkbox is ticked, it then
		// calls close on the cookie from Cookie.getCookie, ignoring any exception, and finally
		// disposes the dialog.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				
				if((cookieName!=null) && (dontShowCheckbox.isSelected()))
				{
					Cookie c = Cookie.getCookie(cookieName, true);
					try
					{
						c.close();
					}
					catch(Exception ex)
					{
					}
				}
				dispose();
			}
		});

		dontShowCheckbox = new JCheckBox(appReg.getString("dontShowAgain.MESSAGE"));

		content.add("left.bind.center.center", icon);
		content.add("unbound.bind.left.center", message);

		Container contentPane = getContentPane();
		contentPane.setLayout(new VerticalLayout(2,5,5,2,2));
		contentPane.add("top.bind.center.center", content);
		contentPane.add("bottom.bind.center.center", buttonPanel);
		contentPane.add("bottom.bind.center.center", new Separator());
		
		if(cookieName!=null)
			contentPane.add("bottom.nobind.right.center", dontShowCheckbox);
		
		if (null != detailScroll) {
			contentPane.add("unbound.bind.center.center", detailScroll);
		}
		// pack sizes the dialog for its initial state before centering; the first toggle later
		// replaces this size through resizeDialog.
		pack();
		UIUtilities.centerToScreen(this);
		okButton.requestFocus();
	}

	/**
	 * externalInvoke true routes through the cookie check and thread handling below; false calls
	 * JDialog's setVisible directly on the current thread.
	 */
	public void setVisible( final boolean visible, boolean externalInvoke )
	{
		if (externalInvoke) {
			setVisible(visible);
		}
		else {
			super.setVisible(visible);
		}
	}
	
	/**
	 * While a cookie name is set and Cookie.exists reports it, both showing and hiding are
	 * skipped. Off the event dispatch thread the call is queued with invokeLater and returns
	 * before the dialog changes, so a modal box does not block such callers.
	 */
	public void setVisible( final boolean visible)
	{
		if(cookieName!= null)
		{
			if(Cookie.exists(cookieName, true))
			{
				//if cookie exists don't show it.
				return;
			}
		}
		
		if( SwingUtilities.isEventDispatchThread() ) {
			super.setVisible(visible);
		}
		else
		{
			SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{
						// MessageBox.super reaches JDialog's setVisible from the anonymous class
						// without re-entering this override.
						MessageBox.super.setVisible(visible);
					}
				}
			);
		}
	}

	/**
	 * Picks the expanded or collapsed size from detailScroll's current visibility and computes
	 * each size only once. It then validates so the layout fits the new size.
	 */
	private void resizeDialog() {
		Dimension d = null;
		if ((detailScroll != null) && (detailScroll.isVisible())) {
			if (null == expandedSize) {
				expandedSize = calculateSize();
			}
			d = expandedSize;
		} else {
			if (null == collapsedSize) {
				collapsedSize = calculateSize();
			}
			d = collapsedSize;
		}
		setSize(d);
		validate();
	}
	
	/**
	 * Starts from the preferred size and widens it to at least 1.5 times the height, then caps it
	 * at 80% of screen width and 50% of screen height. Only an uncapped size gets the right and
	 * bottom insets added. For example, 200x160 becomes 240x160; on a 1280x1024 screen the caps
	 * are 1024 and 512, so the insets are added.
	 */
	protected Dimension calculateSize() {
		Dimension d = getPreferredSize();
		Insets dialogInsets = getInsets();

		// set a base limit for width given the height.
		if ( ((int)(d.height * 1.5)) > d.width ) {
			d.width = (int)(d.height * 1.5);
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int screenWidth = screenSize.width;
		int screenHeight = screenSize.height;
		if ((d.width > (screenWidth * 0.8)) || (d.height > (screenHeight * 0.5))) {
			d = new Dimension(
				Math.min(d.width, (int)(screenWidth * 0.8)),
				Math.min(d.height, (int)(screenHeight * 0.5))
			);
		} else {
			d = new Dimension(
				d.width + dialogInsets.right,
				d.height + dialogInsets.bottom
			);
		}
		return d;
	}
	
	/**
	* If the attributes have not been set, use these ones.
	*/
	protected void set(int type, String title) {
		if (0 == this.dialogType)
			this.dialogType = type;
		if (null == this.dialogTitle) 
			this.dialogTitle = title;
	}

	/**
	 * Called only from initialize, after appReg is set, because titles come from the registry.
	 */
	private void parseExceptionStack(Exception ex) {
		if(Debug.isOn("messagebox"))
			ex.printStackTrace();
		if (ex instanceof InterfaceExceptionStack) {
			InterfaceExceptionStack e = (InterfaceExceptionStack)ex;
			// The first severity decides: 1 or 4 gives INFORMATION, 2 gives WARNING, anything else
			// ERROR. set() changes only the type or title that is still unset.
			if ((0 == dialogType) || (null == dialogTitle)) {
				switch ((e.getErrorSeverities())[0]) {
					case 1 :
					case 4 :
						set(MessageBox.INFORMATION, appReg.getString("information.TITLE") );
						break;
					case 2 :
						set(MessageBox.WARNING, appReg.getString("warning.TITLE") );
						break;
					default:
						set(MessageBox.ERROR, appReg.getString("error.TITLE") );
						break;
				}
			}
			// The first error becomes the message unless one was given, and the rest, joined by
			// newlines, become the detail: {"A","B","C"} gives message "A" and detail "B\nC". A
			// single error becomes the detail only when it differs from a supplied message.
			String[] errors = e.getErrorStack();
			if ((null != errors) && (0 < errors.length)) {
				if (null == dialogMessage) {
					dialogMessage = errors[0];
				}
				int len = errors.length;
				if (1 < len) {
					StringBuffer detailBuf = new StringBuffer(errors[1]);
					for (int i = 2; i < len; i++) {
						detailBuf.append("\n").append(errors[i]); 
					}
					if (detailBuf.length() > 0) 
						dialogDetailMessage = detailBuf.toString();
				} else {
					// just one error
					if (!dialogMessage.equals(errors[0]))
						dialogDetailMessage = errors[0];
				}
			}
		} else {
			set(MessageBox.ERROR, appReg.getString("error.TITLE") );
			// Any other exception is an error whose message defaults to its toString().
			if(null == dialogMessage)
				dialogMessage = ex.toString();
		}
	}

	/**
	 * Shows an information box with a three-line detail collapsed behind the toggle; since it runs
	 * off the event dispatch thread, setVisible goes through invokeLater.
	 */
	public static void main(String[] args) {
		post("Hi There","Wow\nI can't believe\nthis works!","Title", MessageBox.INFORMATION);
	}

}
