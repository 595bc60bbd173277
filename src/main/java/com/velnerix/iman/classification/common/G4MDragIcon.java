/*
 * Provides a borderless icon button for a classification context that shows the current search
 * type and offers two popup menus and an optional drag source. setType picks an icon from one of
 * two registries and stores the type. It then re-runs setMode to enable or disable the button, and
 * asks the data pane to refresh its form elements for that type. A click opens the search-type
 * popup in search-only mode or in context mode 1, and opens the send-to popup in mode 2; a
 * right-button press also opens send-to. Each popup is built on first use and reused after that,
 * so its entries reflect the registry and session state at that first showing.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.AIFTransferable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class G4MDragIcon extends JButton
implements DragGestureListener, DragSourceListener, MouseListener, ActionListener {
	/**
	 * Supplies the registry, mode, classified component, data pane and application; it is set once
	 * in initialize and read by every handler and by both popups.
	 */
	private AbstractG4MContext m_context;
    /**
     * Platform-wide drag source; a gesture recognizer is attached to it only when the registry key
     * enableDragAndDrop is "true", ignoring case.
     */
    private DragSource dragSource = DragSource.getDefaultDragSource(); 

	private ImageIcon m_defaultImageIcon;
	/**
	 * Stays null until the first showSendTo call, which creates it.
	 */
	private G4MDragIconPopup m_dragPopup;
	/**
	 * Stays null until the first showSearchTypes call, which creates it.
	 */
	private G4MSearchIconPopup m_searchTypesPopup;
	/**
	 * Raw type last passed to setType, never null; it starts empty, so setMode(2) keeps the button
	 * disabled until a type has been chosen.
	 */
	private String m_currentType = "";
	private String m_toolTip = null;
	/**
	 * When true, a click opens the search-type popup whatever the context mode is.
	 */
	private boolean m_SearchOnlyMode = false;

    public G4MDragIcon(AbstractG4MContext context) {
        super();
            
		initialize(context);
    }


	/**
	 * Must run before any other method, because every handler dereferences m_context; the default
	 * icon loaded here is also the fallback that setType uses.
	 */
	private void initialize(AbstractG4MContext context) {
		m_context = context;
		Registry registry = m_context.getRegistry();

		m_toolTip = registry.getString("g4mDragIcon.TIP");
		m_defaultImageIcon = registry.getImageIcon("g4mDragIcon.ICON");

		setIcon(m_defaultImageIcon);
		setToolTipText(m_toolTip);
		setMargin(new Insets(0, 0, 0, 0));
		setFocusPainted(false);

		// The mouse listener handles right-button presses and the action listener handles ordinary
		// clicks, so both registrations are needed.
		addMouseListener(this);
		addActionListener(this);

		// install drag source recognition if enabled
		if (registry.getString("enableDragAndDrop", "false").equalsIgnoreCase("true" ))
			dragSource.createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY_OR_MOVE, this );		
	}


	/**
	 * Reads the mode from the context on every call, so the result follows mode changes made since
	 * the last call.
	 */
	public void setMode() {
		setMode(m_context.getMode());
	}


	/**
	 * Mode 2 with no stored type disables the button, modes 4 and 8 always disable it, and every
	 * other mode enables it. For example, mode 2 after setType("anyType") enables the button,
	 * while mode 8 disables it whatever the type is.
	 */
	public void setMode(int contextMode) {
		if (contextMode == 2 && m_currentType.length() == 0) {
			setEnabled(false);
		}
		else if (contextMode != 4 && contextMode != 8) {
			setEnabled(true);
		}
		else{
			setEnabled(false);
		}
	}


	/**
	 * Exceptions are caught and only logged, so callers never see a failure; any step completed
	 * before the failure keeps its effect.
	 */
	public void setType(String type) {
		try {
			Debug.println("G4M", "G4MDragIcon:   setType(" + type + ")");

			ImageIcon tmpIcon;
			Registry registryImg;
			String iconKey;

			if ((type != null) && (type.length() != 0)) {
				String keyPrefix = "";

                // The three special search types take their icons from the context registry under
                // the search-types prefix; every other type is looked up in the common registry
                // without a prefix.
                if (type.equals("ignoreTypes") ||
                    type.equals("anyType")     ||
                    type.equals("noType")         )
                {
                    registryImg = m_context.getRegistry();
                    keyPrefix = "g4mDragIcon.searchTypes.";
                }
                else {
                    registryImg = Registry.getRegistry("com.velnerix.iman.common.common");
                }    
                // For example, "anyType" gives the key "g4mDragIcon.searchTypes.anyType.ICON", and
                // a type "Folder" gives "Folder.ICON".
                iconKey = keyPrefix + type + ".ICON";
                tmpIcon = registryImg.getImageIcon(iconKey);
            
                // A missing icon falls back to the default icon, just as a null or empty type
                // does.
                if (tmpIcon == null) {
    				Debug.println("G4M", "G4MDragIcon:   use default image");
				    tmpIcon = m_defaultImageIcon;
				}
			}
			else {
				Debug.println("G4M", "G4MDragIcon:   use default image");
                tmpIcon = m_defaultImageIcon;
			}

			Debug.println("G4M", "G4MDragIcon:   use " + tmpIcon);
			setIcon(tmpIcon);
			// A null type is stored as an empty string, so later length and equals calls on
			// m_currentType cannot fail.
			m_currentType = (type != null) ? type : "";
			// setMode has to follow the assignment, because its mode-2 check reads m_currentType.
			setMode();
			// Passes getType rather than the raw field, so "ignoreTypes" reaches the form update
			// as an empty string.
			updateG4MFormElements(getType());
		}
		catch (Exception e) {
			Debug.println("G4M", "G4MDragIcon:   EXCEPTION: " + e);
		}
	}


	/**
	 * Maps the "ignoreTypes" selection to an empty string; every other stored value, including
	 * "anyType" and "noType", is returned unchanged.
	 */
	public String getType() {
		if (m_currentType.equals("ignoreTypes"))
			return "";
		else
			return m_currentType;
	}


	/**
	 * Does nothing when there is no data pane or the current form has no reference elements.
	 * Otherwise it asks the application object for the attribute IDs listed as not queryable for
	 * this type, and passes them to the form to update its elements.
	 */
	private void updateG4MFormElements(String type) {
        G4MDataPane dataPane = m_context.getDataPane();

		if (dataPane != null) {
		  	if (dataPane.getCurrentForm().getFormReferenceElements() != null) {
				if (dataPane.getCurrentForm().getFormReferenceElements().length > 0) {
					int attrIDs[] = m_context.getICSApplicationObject().describeViewProperties("NOT_QUERIABLE_ATTRIBUTES", type);
					m_context.getDataPane().getCurrentForm().updateStateOfFormElements(attrIDs);
				}
			}
		}
	}


	private void showSendTo(Component comp, int x, int y) {

		if (m_dragPopup == null)
			m_dragPopup = new G4MDragIconPopup(m_context);

		if (m_dragPopup != null)
			m_dragPopup.show(comp, x, y);
	}


	private void showSearchTypes(Component comp, int x, int y) {
		if (m_searchTypesPopup == null)
			m_searchTypesPopup = new G4MSearchIconPopup(m_context);

		if (m_searchTypesPopup != null)
			m_searchTypesPopup.show(comp, x, y);
	}

    /**
     * Send-to menu: a styled header, then one entry per application listed in the popup-menu
     * registry. Choosing an entry sends the context's classified component to that application.
     */
    private class  G4MDragIconPopup extends JPopupMenu implements ActionListener { 
		public G4MDragIconPopup(AbstractG4MContext context) {
			super();

			Registry registry = Registry.getRegistry("com.velnerix.iman.popupmenu.popupmenu");

			addPopupHeader(registry.getString("sendto.NAME", "Send To"));
			addPopupEntries(context, registry);
		}


		/**
		 * The header is an ordinary menu item drawn in a font one point smaller, italic, with
		 * caption colours, and it is followed by two separators.
		 */
		private void addPopupHeader(String headertext) {
			JMenuItem headeritem = new JMenuItem(headertext);
			Font normalFont = headeritem.getFont();

			headeritem.setFont(new Font(normalFont.getName(), Font.ITALIC, normalFont.getSize() - 1));

			headeritem.setForeground(SystemColor.activeCaptionText);
			headeritem.setBackground(SystemColor.controlShadow);

			add(headeritem);
			addSeparator();
			addSeparator();
		}


		/**
		 * Chooses the list key: the default list normally, the express list for express users, and
		 * the manufacturing express list when the logged-in group's full name equals the site
		 * preference "manufacturingGroup". If reading the preference or group fails, the error is
		 * printed and the express key is kept.
		 */
		private void addPopupEntries(AbstractG4MContext context, Registry registry) {
			String registryKey = "sendTo.APPLICATIONS";
			// if operating in express mode, use different registry key and get group name 
			if (ExpressPreferenceCheck.getInstance().isExpressUser()) {
				registryKey = "sendTo.EXPRESS_APPLICATIONS";
					
				IMANSession session = (IMANSession) context.getApplication().getSession();
			    	
				if (session != null && session.isLoggedIn()) {
					try {
						String expressManufacturingGroupName = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site, "manufacturingGroup");
				    	
						if (session.getGroup().getFullName().equals(expressManufacturingGroupName)) {
							registryKey = "sendTo.MANUFACTURING_EXPRESS_APPLICATIONS"	;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	        
			// Each application name N supplies the title N.TITLE and a 16x16 icon N.ICON, and N
			// itself becomes the action command that actionPerformed reads; a missing list yields
			// a single placeholder item.
			String[] applications = registry.getStringArray(registryKey);
			JMenuItem item;

			if (applications != null) {
				for (int i=0; i<applications.length; i++) {
					item = new JMenuItem(registry.getString(applications[i] + ".TITLE"), registry.getImageIcon(applications[i] + ".ICON", 16,16));
					item.setActionCommand(applications[i]);
					item.addActionListener(this);
					add(item);
				}
			}
			else
				add("NO Applications found");
		}


		/**
		 * Sends the component that the context reports as classified at click time, not at popup
		 * creation; an IMANException is shown in an error box.
		 */
		public void actionPerformed(ActionEvent e)
		{
			JMenuItem item = (JMenuItem) e.getSource();

			try {
				IMANComponent classifiedComponent = m_context.getClassifiedComponent();
				m_context.getApplication().getDesktop().sendToApplication(classifiedComponent, item.getActionCommand());
			}
			catch(IMANException exception) {
				MessageBox.post("Send To", exception, "G4MDragIcon", MessageBox.ERROR);
	        }
		}
    }


    /**
     * Search-type menu: the three special types from the context registry, a separator, then the
     * types listed under g4mDragIcon.searchTypes.Types, with their titles and icons taken from the
     * popup-menu registry.
     */
    private class  G4MSearchIconPopup extends JPopupMenu implements ActionListener { 
		public G4MSearchIconPopup(AbstractG4MContext context) {
			super();

			Registry registry = context.getRegistry();

			addPopupHeader(registry.getString("g4mDragIcon.searchTypes.header.NAME", "!!!Serach Types"));
			addPopupEntries(context, registry);
		}


		private void addPopupHeader(String headertext) {
			JMenuItem headeritem = new JMenuItem(headertext);
			Font normalFont = headeritem.getFont();

			headeritem.setFont(new Font(normalFont.getName(), Font.ITALIC, normalFont.getSize() - 1));

			headeritem.setForeground(SystemColor.activeCaptionText);
			headeritem.setBackground(SystemColor.controlShadow);

			add(headeritem);
			addSeparator();
			addSeparator();
		}


		private void addPopupEntries(AbstractG4MContext context, Registry registry) {
			addPopupEntry(registry, "g4mDragIcon.searchTypes.", "ignoreTypes");
			addPopupEntry(registry, "g4mDragIcon.searchTypes.", "anyType");
			addPopupEntry(registry, "g4mDragIcon.searchTypes.", "noType");

			addSeparator();
			String types[] = registry.getStringArray("g4mDragIcon.searchTypes.Types");

			if (types != null) {
				Registry popupRegistry = Registry.getRegistry("com.velnerix.iman.popupmenu.popupmenu");
				for (int i=0; i<types.length; i++) {
					addPopupEntry(popupRegistry, "", types[i]);
				}
			}
			else
				add("NO Types found");
		}


		/**
		 * The title falls back to the type string itself when no TITLE key exists; the action
		 * command is always the raw type, which is the value setType later receives.
		 */
		private void addPopupEntry(Registry registry, String keyPrefix, String type) {
			JMenuItem item = new JMenuItem(registry.getString(keyPrefix + type + ".TITLE", type),
									  	   registry.getImageIcon(keyPrefix + type + ".ICON"));
			item.setActionCommand(type);
			item.addActionListener(this);
			add(item);
		}


		/**
		 * Choosing an entry applies it through setType, which refreshes the icon, the enabled
		 * state and the form elements in one step.
		 */
		public void actionPerformed(ActionEvent e)
		{
			JMenuItem item = (JMenuItem) e.getSource();

			try {
				setType(item.getActionCommand());
			}
			catch(Exception exception) {
				MessageBox.post("Search Icon", exception, "G4MDragIcon", MessageBox.ERROR);
	        }
		}
    }
    
    
	/**
	 * actionPerformed reads this flag on every click; changing it does not alter the enabled
	 * state.
	 */
	public void setSearchOnlyMode(boolean enabled) {
		m_SearchOnlyMode = enabled;
	}


	public boolean getSearchOnlyMode() {
		return m_SearchOnlyMode;
	}

	
	// ActionListener
    public void actionPerformed(ActionEvent e) {
		// Popups open at x = -3 and five pixels above the button's bottom edge. In modes other
		// than 1 and 2, a click opens nothing unless search-only mode is set.
		if (m_SearchOnlyMode) {
			// if m_SearchOnlyMode is true, show SearchTypes immediately
			showSearchTypes(this, -3, getBounds().height-5);
		}
		else if (m_context.getMode() == 1) {
			showSearchTypes(this, -3, getBounds().height-5);
	    }    
		else if (m_context.getMode() == 2) {
			showSendTo(this, -3, getBounds().height-5);
	    }    
    }
    
    
    // DragGestureListener    
	public void dragGestureRecognized(DragGestureEvent dg) {
        // A drag starts only in mode 2 and only when a classified component exists. The component
        // is wrapped in an AIFTransferable and dragged with the copy-drop cursor, with this object
        // as the source listener.
        if (m_context.getMode() == 2) {
            try {
            	
            	IMANComponent comp = m_context.getClassifiedComponent();
            	if( comp != null ) {
            		Transferable transferable = new AIFTransferable(comp);
            		dg.startDrag( DragSource.DefaultCopyDrop, transferable, this );
            	}
            }
            catch(IMANException exception) {
            	MessageBox.post(exception);
            }

		}    
	}


    // DragSourceListener
	public void dragDropEnd(DragSourceDropEvent e) { }
	/**
	 * These drag-source callbacks are required by the interface and perform no action.
	 */
	public void dragEnter(DragSourceDragEvent e) { }
	public void dragExit(DragSourceEvent e) { }
	public void dragOver(DragSourceDragEvent e) { }
	public void dropActionChanged(DragSourceDragEvent e) { }
    
    
    // MouseListener    
	public void mousePressed(MouseEvent e) {
		// Compares the whole modifier mask for equality, so only a right-button press with no
		// other modifier opens the send-to menu at the click point, in any context mode.
		if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
			showSendTo(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	public void mouseClicked(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
}
