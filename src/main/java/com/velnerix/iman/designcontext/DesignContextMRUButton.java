/*
 * Provides a most-recently-used drop-down for the design context application, where each entry is
 * a button that reapplies stored PSE search criteria to the filter configuration panel. Entries
 * arrive as Vectors holding a label, a key string, a tooltip and a PSESearchCriteria.
 * addMRUComponent skips any entry whose key matches an existing button, then appends a new
 * MRUButtonComponent to mainPanel. When an entry button is clicked, invokeAction passes that
 * entry's criteria to updateFilterScrollPane. The popup window shows mainPanel, and getMRUList
 * returns the key strings in panel order. Drag support is attached only when the registry enables
 * it.
 */
package com.velnerix.iman.designcontext;

import com.velnerix.aif.AIFTransferable;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.search.PSESearchCriteria;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class DesignContextMRUButton extends MRUButton {
	/**
	 * Holds one MRUButtonComponent per entry; its child count is the entry count, and child 0 is
	 * the top entry.
	 */
	private JPanel mainPanel;
	private IMANComponent selectedComponent = null;
	private IMANSession session;
	private FilterConfigurationPanel filterConfigurationPanel;
	private Registry designContextRegistry;
	//-----------------------------------------

	public DesignContextMRUButton( IMANSession a_session )
	{
		// With a null application the other constructor finds no session and registers no
		// listener, so the listener is registered only once, here, after the session is set.
		this( (AbstractAIFUIApplication)null );
		this.session = a_session;
		if( this.session != null )
		{
			this.session.addAIFComponentEventListener(this);
		}
	}
	
	public DesignContextMRUButton(AbstractAIFUIApplication app) 
	{
		// super receives null when built from the session constructor; the cast to
		// DesignContextApplication then yields null, which the null check below handles.
		super(app);
		DesignContextApplication theApplication = ((DesignContextApplication)app);
		this.designContextRegistry = Registry.getRegistry( "com.velnerix.iman.designcontext.designcontext");
		mainPanel = new JPanel(true);
		VerticalLayout vLayout = new VerticalLayout(1, 0, 0, 0, 0);
		
        mainPanel.setLayout(vLayout);
        if( theApplication != null ) {
            filterConfigurationPanel = theApplication.filterConfigurationPanel;
            this.session = (IMANSession)(theApplication.getSession());
        }
        if( this.session != null )
        {
        	this.session.addAIFComponentEventListener(this);
        }
	}
	
	public void initPopupWindow() {
		// The panel supplied by the base popup; mainPanel is placed in its centre, so later entry
		// changes show up without rebuilding the popup.
		JPanel selected = getPanel();

		// set the title for the popup window
		setPopupTitle(designContextRegistry.getString("mruButton.TITLE"));
			
		// insert the panel holding the buttons for the most recently used
		// preferences
		selected.add("Center", mainPanel);
	}
	
	public void insertMRUComponent( Object object )
	{
		if( object != null )
		{
			addMRUComponent( object );
		}
		// The panel is revalidated and repainted even when object is null and nothing was added.
		mainPanel.revalidate();
		mainPanel.repaint();
	}
	
	public void removeTopMRUComponent()
	{
		// Precondition: the panel must hold at least one entry, because Container.getComponent(0)
		// throws on an empty container.
		mainPanel.remove( mainPanel.getComponent(0) );
	}
	
	public int getNoOfEntries()
	{
		return mainPanel.getComponentCount();
	}

	public void removeAllMRUComponents()
	{
		mainPanel.removeAll();
	}
	
	private void renderMRUEntry(MRUButtonComponent mruButtonComp)
	{
		mruButtonComp.setText( mruButtonComp.getMRUButtonString() );
		mruButtonComp.setToolTipText( mruButtonComp.getMRUToolTipString() );
	}
	
	public void invokeAction( Object parameter ) 
	{
		// The parameter must be an MRUButtonComponent; the click listener passes the clicked
		// button itself.
		MRUButtonComponent mruButton = (MRUButtonComponent)parameter;
		filterConfigurationPanel.updateFilterScrollPane( filterConfigurationPanel, mruButton.criteria);
	}
	
	public Vector getMRUList()
	{
		Vector data = new Vector();
		for( int i = 0, n = mainPanel.getComponentCount(); i < n; i++) {
			// toString returns the entry's key string, so this list holds the keys and not the
			// button labels.
			data.addElement(((MRUButtonComponent)mainPanel.getComponent(i)).toString());
		}
		return data;
	}
	
	private void addMRUComponent(Object mruEntry)
	{
		// filter out repeated entries by comparing the added component's -mruString-
        // with the existing components' -mruString- (that is, not with the
        // value returned by their toString() methods)
		if( mruEntry instanceof Vector )
		{
			Vector vec = (Vector)mruEntry;
	        // A Vector with fewer than two elements has no key, so the duplicate check is skipped
	        // and the entry goes straight to the constructor.
	        Object preferenceInfo = vec.size() > 1 ? vec.get(1) : null;
	        if( preferenceInfo instanceof String)
	        {
	        	String mruString = (String)preferenceInfo;
		        // For example, if an entry ["Label", "key1", "tip", criteria] arrives while a
		        // button with key "key1" already exists, the method returns and nothing is added.
		        for(int i = mainPanel.getComponentCount() - 1 ; i >= 0; i--)
		        {
		        	MRUButtonComponent mruTemp = (MRUButtonComponent)mainPanel.getComponent(i);
		            if(mruTemp instanceof MRUButtonComponent &&
		               mruString.equals(mruTemp.getMRUString()))
		            {
		            	return;
		            }
		        }
	        }
		}
        // if we got this far then the string was not found so add it
		MRUButtonComponent mruButtonComp = new MRUButtonComponent(mruEntry);
		
//      	 Add the drag and drop listener
		String dndStatus = designContextRegistry.getString("enableDragAndDrop", "false");
		
		if( dndStatus.equalsIgnoreCase("true"))
		{
			DragHandler handler = new DragHandler();
		    DragSource dragsource = new DragSource();
		    // Each entry button gets its own DragSource and handler; they all start drags of the
		    // same shared selectedComponent field.
		    dragsource.createDefaultDragGestureRecognizer(mruButtonComp, DnDConstants.ACTION_COPY_OR_MOVE, handler );
		}
        mainPanel.add("top.bind.left", mruButtonComp);
		
	}
	
	private class MRUButtonComponent extends JButton
	{
		private Object object;
		private String mruButtonString;
		private String mruString;
		private String mruToolTipString;
		private PSESearchCriteria criteria;
		
		public MRUButtonComponent(Object mruEntry)
		{
			// mruEntry must be a Vector of at least four elements: button label (String), key string,
			// tooltip (String) and PSESearchCriteria. Any other shape fails in these casts.
			Vector data = (Vector)mruEntry;
			this.mruButtonString = (String) data.elementAt(0);
			this.mruString = (String) data.elementAt(1);
			this.mruToolTipString = (String) data.elementAt(2);
			this.criteria = (PSESearchCriteria) data.elementAt(3);
			// object keeps the key element, which toString returns, so getMRUList reports keys.
			this.object = data.elementAt(1);
			renderMRUEntry(this);

			setMargin(new Insets(0,0,0,0));
			setBorderPainted(false);
			setFocusPainted(false);
			setHorizontalAlignment(JButton.LEFT);
			
			addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					// The highlight set on hover is reset first, so the button does not keep the
					// caption colors after the popup reacts to the click.
					MRUButtonComponent comp = ((MRUButtonComponent)evt.getSource());
					
					comp.setForeground(DesignContextMRUButton.this.getForeground());
					
					comp.setBackground  (DesignContextMRUButton.this.getBackground());
					comp.repaint();
	
					// postDown is called before invokeAction, so the base popup handles its own
					// state before the filter panel is updated.
					postDown();
					invokeAction(comp);
					getPopupWindow().repaint();
					
				}
			});
					
			addMouseListener(new java.awt.event.MouseAdapter()
			{
				public void mouseEntered(java.awt.event.MouseEvent evt)
				{
					MRUButtonComponent comp = (MRUButtonComponent)evt.getSource();
	
					// The hover highlight uses the system caption colors; exit and press restore
					// the outer button's foreground and background.
					comp.setForeground(SystemColor.activeCaptionText);
					comp.setBackground(SystemColor.activeCaption);
					comp.repaint();
				}
				
				public void mouseExited(java.awt.event.MouseEvent evt)
				{
					MRUButtonComponent comp = (MRUButtonComponent)evt.getSource(); 
					comp.setForeground(DesignContextMRUButton.this.getForeground());
					comp.setBackground(DesignContextMRUButton.this.getBackground());
					comp.repaint();
				}
				
				public void mousePressed(java.awt.event.MouseEvent evt)
				{
					MRUButtonComponent comp = (MRUButtonComponent)evt.getSource();
					comp.setForeground(DesignContextMRUButton.this.getForeground());
					comp.setBackground(DesignContextMRUButton.this.getBackground());
					comp.repaint();
				}
			});
		}

		public String getMRUButtonString()
		{
			return mruButtonString;
		}
		
		public String getMRUString()
		{
			return mruString;
		}
		
		public String getMRUToolTipString()
		{
			return mruToolTipString;
		}
		
		public String toString() {
			return ""+object;
		}

	}

	private class DragHandler implements DragGestureListener, DragSourceListener
	{
		public void dragGestureRecognized(DragGestureEvent dge)
		{
			// A drag starts only when selectedComponent is non-null; otherwise the gesture is
			// ignored.
			IMANComponent comp = selectedComponent;
			if( comp != null )
			{
				AIFTransferable transferable = new AIFTransferable(comp);
				// The component is wrapped in AIFTransferable and dragged with the default copy
				// cursor; postDown is then called.
				dge.startDrag(DragSource.DefaultCopyDrop, transferable, this);
				postDown();
			}
			
		}
		
		/**
		 * The drag-source callbacks do nothing, so the button gets no feedback while dragging or
		 * when the drop ends.
		 */
		public void dragDropEnd(DragSourceDropEvent dsde)
		{}
		
		public void dragEnter(DragSourceDragEvent dsde)
		{}
		
		public void dragExit(DragSourceEvent dse)
		{}
		
		public void dragOver(DragSourceDragEvent dsde)
		{}
		
		public void dropActionChanged(DragSourceDragEvent dsde)
		{}
	}
}
