package com.velnerix.cme.cc;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentCreateEvent;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.explorer.queryselection.QueryMenuItem;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentQueryType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.SessionChangedEvent;
import com.velnerix.iman.kernel.SessionChangedListener;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A button with a mouse pulldown for query selection.
 * The pull down list is reloaded after queries are created or deleted, after the
 * session changes, or after the "QRYColumnsShownPref" preference changes.
 * When query classes are given, each class gets its own submenu.
 */
public class CCQuerySelectionButton extends JLabel
	implements ActionListener,
	InterfaceSignalOnClose,
	PropertyChangeListener,
	InterfaceAIFComponentEventListener,
        SessionChangedListener
{
    private ImageIcon icon, pulldown;
    private boolean mouseInside, selected;
    private JPopupMenu pm;
    /**
     * Stays false until loadQueries runs. refresh() and query create/delete events reset it, so
     * the next postQueries reloads the list.
     */
    private volatile boolean loaded;
    private IMANSession session;
    private ActionListener selectionListener;
    private IMANComponentQuery selectedQuery;
    protected IMANComponentQuery [] allQueries;
    private String [] visibleQueryTypes=null;
    private String fontName=null;
    private int fontSize=10;

    /**
     * @param session The session associated with this button.
     */
    public CCQuerySelectionButton(IMANSession session) {
        this.session = session;
        this.session.addAIFComponentEventListener(this);
        this.session.addSessionChangeListener(this);
    
        try
        {
    	    if (this.session != null)
	    	    this.session.getPreferenceService().addPropertyChangeListener(this);
        }
        catch (Exception e)
        {
    	    MessageBox.post(AbstractAIFDialog.getParentFrame(this), e);
        }

        initialize();
    }

    /**
    * @param visibleQueryTypes Query classes shown as submenus of the pull down
    * @param session The session associated with this button.
    */
    public CCQuerySelectionButton(IMANSession session,String [] visibleQueryTypes) {
        this(session);
        
        // Setting this after this(session) is enough, because it is read only in loadQueries,
        // which runs when the pull down is first shown.
        this.visibleQueryTypes=visibleQueryTypes;;
    }
    
    /**
     * Return the preferred size.
     */
    @Override
	public Dimension getPreferredSize() {
    	Dimension ps = super.getPreferredSize();
    	// Adds room for the 15 pixel pulldown strip that paint draws on the right. A 60x20 label
    	// reports 80x26.
    	ps.width += 20;
    	ps.height += 6;
    	return ps;
    }

    /**
     * Sets the selected state.
     * @param b true to select, false to unselect
     */
    public void setSelected(boolean b) {
        selected = b;
        if (selected)
    	    postQueries();
        repaint();
    }

    /**
     * Paints the button.
     */
    @Override
	public void paint(Graphics g) {
    	super.paint(g);
    	Graphics2D g2 = (Graphics2D)g;
    	Dimension size = getSize();
    	
    	Color color = Color.gray;
    	
    	g2.setColor(Color.white);
    	// The rightmost 15 pixels are painted white as the backing for the arrow. The dividing
    	// line sits at width-14 on hover and at width-15 when selected.
    	g2.fillRect(size.width - 15, 1, size.width, size.height - 1);
    	
	    if (mouseInside && !selected) {
	        g2.setColor(color);
	        
	        g2.drawLine(0, 0, size.width - 1, 0);   // top
	        g2.drawLine(0, 0, 0, size.height - 1);  // left
	        
	        g2.drawLine(size.width - 14, 0, size.width - 14, size.height - 2);  // dividing
	        
	        g2.setColor(color); 
	        g2.drawLine(size.width - 1, size.height - 1, size.width - 1, 0);
	        g2.drawLine(size.width - 1, size.height - 1, 0, size.height - 1);
	        
	        g2.drawLine(size.width - 15, 0, size.width - 15, size.height - 1);
	    } else if (selected) {
    		g2.setColor(color);
    		g2.drawLine(0, 0, size.width - 15, 0);  // top
    		g2.drawLine(0, 0, 0, size.height - 1);  // left
    		g2.drawLine(size.width - 15, 1, size.width - 15, size.height - 1); // divide
    		g2.drawLine(size.width - 15, size.height - 1, 1, size.height - 1); // bottom
    		g2.drawLine(size.width - 15, 0, size.width - 1, 0); // top extra
    		
    		g2.drawLine(size.width - 14, 0, size.width - 14, size.height - 1);
    		g2.drawLine(size.width - 1, size.height - 1, size.width - 1, 0);
    		
    		
    		g2.drawLine(size.width - 1, size.height - 1, size.width - 14, size.height - 1);
    		
    		g2.setColor(color);
    	}
    	
    	// The arrow is centered vertically. With a height of 26 and the 10 pixel icon, it is drawn
    	// at y 8.
    	g2.drawImage(pulldown.getImage(), size.width - 10, (size.height - pulldown.getIconHeight()) / 2, this);
    }

    /**
     * Initialization.
     */
    private void initialize() {
    	mouseInside = false;
    	selected = false;
    	loaded = false;
    	Registry registry = Registry.getRegistry("com.velnerix.iman.explorer.queryselection.queryselection");
    	icon = registry.getImageIcon("search.ICON");
        pulldown = registry.getImageIcon("down.ICON", 10, 10);
        
        // query title font
        fontName = registry.getString("QueryNameFont.NAME", "Dialog");
    	fontSize = registry.getInt("QueryNameFont.SIZE", 10);
    
    	setText(registry.getString("button.TITLE"));
    	setIcon(icon);
    	setIconTextGap(1);
    	// Any hide of the popup, including a click elsewhere, resets the button to unselected.
    	pm = new JPopupMenu() {
    		public void setVisible(boolean b) {
    			super.setVisible(b);
    			if (!b)
    				CCQuerySelectionButton.this.setSelected(false);
    		}
    	};
    	// A placeholder entry that loadQueries replaces once the queries are fetched.
    	pm.add(registry.getString("loadingQueries.MESSAGE"));
    	addMouseListener(new MouseAdapter() {
    		public void mouseEntered(MouseEvent me) {
    			mouseInside = true;
    			repaint();
    		}
    		public void mouseExited(MouseEvent me) {
    			mouseInside = false;
    			repaint();
    		}
    		public void mousePressed(MouseEvent me) {
        		// A press toggles selection, and selecting shows the popup through setSelected.
        		setSelected(!selected);
        		repaint();
    		}
    	});
    }

    /**
     * Post queries and load if necessary.
     */
    private void postQueries() {
        Dimension size = getSize();
        Point location = getLocation();
        int x = location.x;
        // getLocation is relative to the parent, so the popup is shown in the parent's
        // coordinates, just under the button.
        int y = location.y + size.height;
        pm.show(this.getParent(), x, y);
        if (!loaded)
        	session.queueOperation(new AbstractAIFOperation() {
        		public void executeOperation() { loadQueries(); }
        	});
    }

    /**
     * Fired query command.
     */
    public void actionPerformed(ActionEvent ae) {
    	// The cast relies on this listener being registered only on QueryMenuItems in loadQueries.
    	setSelectedQuery(((QueryMenuItem)ae.getSource()).getQuery());
    	if (selectionListener != null)
    		selectionListener.actionPerformed(ae);
    }
    
    /**
     * Sets an action listener to listen for selection events.
     */
    public void setSelectionListener(ActionListener listener) {
    	selectionListener = listener;
    }

    /**
     * Returns the currently selected query.
     */
    public IMANComponentQuery getSelectedQuery() {
    	return selectedQuery;
    }

    /**
     * Sets the currently selected query.
     */
    public void setSelectedQuery(IMANComponentQuery selectedQuery) {
    	if (selectedQuery != null) {
    		setText(selectedQuery.toString());
    		this.selectedQuery = selectedQuery;
    	} else {
    		setText(" ");
    		this.selectedQuery = null;
    	}
        String desc = "";

        if (this.selectedQuery != null)
        {
            try
            {
                desc = this.selectedQuery.getProperty("query_desc");
                desc = desc.trim();
            }
            catch (IMANException e)
            {
                MessageBox.post(AbstractAIFDialog.getParentFrame(this), e);
            }
        }
    
        // The tooltip shows the trimmed description. When it is blank or cannot be read, the
        // tooltip falls back to the label text.
        if (desc.length() > 0)
        {
            setToolTipText(desc);
        }
        else
        {
            setToolTipText(getText());
        }
    }

    /**
     * Populate query pull down menu with visible query type menu items
     */
    private void loadQueries() {
        try {
            IMANComponent comps [] = ((IMANComponentQueryType)session.getTypeComponent("ImanQuery")).extent();
            // An empty or null extent clears allQueries.
            if (comps != null && comps.length > 0) {
            	int length = comps.length;
            	allQueries = new IMANComponentQuery[length];
            	for (int i = 0; i < length; i++)
            		allQueries[i] = (IMANComponentQuery)comps[i];
            } else {
            	allQueries = null;
            }
          
    	    // If anything above throws, this line is skipped and loaded stays false, so the next
    	    // showing of the pull down retries the load.
    	    loaded = true;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
    	            // Hiding the popup here also clears the selection, through the popup's
    	            // setVisible override.
    	            pm.setVisible(false);
    	            pm.removeAll();
    	            Registry registry = Registry.getRegistry(this);
    	            int types=0;
    	            // allocate the menus
    	            JMenu [] menus=null;
    	            if(visibleQueryTypes != null && visibleQueryTypes.length > 0) {
    	            	types=visibleQueryTypes.length;
     	            
    	            	menus = new JMenu [types];      
    	            	for(int i=0;i< types;i++) {
    	            		// The registry label for a type falls back to the raw type name.
    	            		menus[i] = new JMenu(registry.getString(visibleQueryTypes[i],visibleQueryTypes[i]));
                        pm.add(menus[i]);
    	            	}
    	            }
    	      
    	            // one pass over the queries when no query types are given
    	            int queryMenuCount= (types==0 ? 1 : types);
                
    	            // process all the queries for every menu
    	            for (int j = 0; j < queryMenuCount; j++) {
    	            	int pms =  1;
    	            	// for each query menu run through every query looking for a type to match the menu name
    	            	for (int i = 0; allQueries != null && i< allQueries.length; i++) {
    	              		String type="";
    	              		if(types>0){
    	              			try {
    	              				type=allQueries[i].getProperty(IMANComponentQuery.PROP_QUERY_CLASS);
    	              			}catch(Exception e) {continue;}
    	              		
    	              			if(!type.equals(visibleQueryTypes[j])) {
    	              				continue;
    	              			}
    	              		}
                    
    	              		QueryMenuItem mi = new QueryMenuItem(allQueries[i]);
    	              		mi.addActionListener(CCQuerySelectionButton.this);
    	                  	
    	              		// apply the font if valid and not null
    	              		Font font = Utilities.validateFont(fontName, Font.PLAIN, fontSize, allQueries[i].toString());
    	              		if (font != null) {
    	              			mi.setFont(font);
    	              		}
    	              		if (types == 0)
    	              			pm.add(mi);
    	              		else {
    	              			menus[j].add(mi);
    	              		}
    	              		pms++;
    	            	}
    	            }
    	            postQueries();
                }
    	    });
        } catch (Exception e) {
            MessageBox.post(AbstractAIFDialog.getParentFrame(this), e);
        }
    }

    /**
     * Marks the queries for reload when the QRYColumnsShownPref preference changes.
     */
    public void propertyChange(PropertyChangeEvent pce) {
	    // Only marks the list as stale. No reload happens until the pull down is next shown.
	    if (pce.getPropertyName().equals("QRYColumnsShownPref")) {
	        refresh();
	    }
    }

    /**
     * Called by session to process queued ui update events.
     */
    public void processComponentEvents(AIFComponentEvent [] events) {
        IMANComponent comp = null;
        
        // Only the creation or deletion of a query matters, and one such event is enough to mark a
        // reload.
        for (int i = 0; i < events.length; i++) {
        	comp = (IMANComponent)events[i].getComponent();
        	if (comp != null && (comp instanceof IMANComponentQuery) &&
        			(events[i] instanceof AIFComponentDeleteEvent ||
        			events[i] instanceof AIFComponentCreateEvent)) {
        		loaded = false;
        		break;
        	}
        }
    }
    
    /**
    * The session change listener 
    * @param event The session changed event.
    */
    public void sessionChanged(SessionChangedEvent event)
    {
        refresh();
    }        

    /**
     * Cleans up before shutdown.
     */
    public void closeSignaled() {
    	try {
    		if (session != null) {
    			session.removeAIFComponentEventListener(this);
            	session.removeSessionChangeListener(this);
    			session.getPreferenceService().removePropertyChangeListener(this);
    			// Nulling the session makes a repeated closeSignaled do nothing.
    			session = null;
    		}
    	}
    	catch (Exception e) {
    			MessageBox.post(AbstractAIFDialog.getParentFrame(this), e);
    	}
    }
    
    /**
     * Marks the list of queries as out of date, so that it is reloaded
     * the next time the pull down is shown.
     */
    public void refresh() {
        loaded = false;
    }
}
