/*
 * Base dialog that shows a tree of components, lets the user switch the tree between the user's
 * home folder and the clipboard, and runs a subclass-supplied operation on the selected component.
 * Subclasses provide the operation and keep track of which tree is displayed, while initUI builds
 * the stop button, the selector radio buttons and the first tree. The home and clipboard trees are
 * static, so every dialog of this kind reuses them, and they ignore close signals so they outlive
 * any one dialog. While an operation runs, the selectors and tree are disabled and the stop button
 * can abort it.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANCommandDialog;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public abstract class AbstractComponentTreeDialog extends AbstractIMANCommandDialog
	implements InterfaceAIFOperationListener, PropertyChangeListener {

    public IMANSession session;
    public Registry reg;
    public ButtonGroup rootSelectorGroup;
    public JPanel rootSelectorPanel;
    /**
     * Set by startCommandOperation from getOperation and read by stopPressed and endOperation;
     * null until the first operation starts.
     */
    protected AbstractAIFOperation theOperation = null;
    protected JButton stopButton;
    protected JPanel treePanel;
    
    /** persistent tree for home folder **/
    protected static PersistentIMANTree homeTree = null;
    /**
     * Stays null until addHomeButton succeeds; enableSelectors checks for that.
     */
    JRadioButton homeButton;
    
    /** persistent tree for the clipboard (No Persistent Items)**/
    protected static PersistentIMANTree clipboardTree = null;
    JRadioButton clipboardButton;
 	
    /**
     * Only the session is kept here; the buttons, registry and trees are created in initUI.
     */
    public AbstractComponentTreeDialog(Frame parent, IMANSession session, AbstractAIFCommand command) {
    	super(parent, command);
    	this.session = session;
    }
    
    /**
     * Returns null while no tree is shown; otherwise whatever the displayed tree reports as
     * selected.
     */
    protected InterfaceAIFComponent getSelectedComponent() {
      
	    if (getDisplayedTree() == null) return null;
		return getDisplayedTree().getSelectedComponent();
	}
        
    /**
     * Flags the running operation to abort, locks the stop button and selectors, warns the user,
     * then signals stop listeners and closes the dialog. The abort flag is what stops endOperation
     * from re-enabling the controls afterwards.
     */
    public void stopPressed() {
        if (theOperation != null) theOperation.setAbortRequested(true);
        stopButton.setText(reg.getString("aborting"));
        stopButton.setEnabled(false);
    	this.enableSelectors(false);
        MessageBox.post(parentFrame, reg.getString("aborted"), reg.getString("aborted.TITLE"), MessageBox.WARNING);
       fireStopOperation();
       disposeDialog();
    }
        
    /**
     * The tree panel is created on the first call and added to the main panel once; later calls
     * only swap its content. Asking for the tree that is already shown returns at once, so
     * clicking a selected selector does not rebuild the scroll pane.
     */
    protected void displayTree(IMANTree tree) {
        if (treePanel == null) {
            treePanel = new JPanel(new VerticalLayout());
            mainPanel.add("unbound.bind.left.top", treePanel);
        } else {
            if (tree == getDisplayedTree()) {
                return;
            }
            
            // Drops the previous scroll pane so the panel only ever holds one tree.
            treePanel.removeAll();
        }
                
        // The subclass records the new tree first, so getDisplayedTree and getSelectedComponent
        // refer to it from here on.
        setDisplayedTree(tree);        
        
        
        JScrollPane scrollPane = new JScrollPane(tree);
        treePanel.add("center", scrollPane);        
            
        // The panel's children changed after layout, so it must be revalidated and repainted
        // before the new tree appears.
        treePanel.validate();
        treePanel.repaint();
    } 
    
    @Override
	public void startOperation(String name){
        
        super.startOperation(name);
        stopButton.setVisible(true);
        stopButton.setEnabled(true);
        stopButton.requestFocus();
    	this.enableSelectors(false);
        validate();
    }
    
    public void fireStopOperation() {
        firePropertyChange("iMAN Stop Operation", null, null);
    }
    
    /**
     * Two kinds of event are handled: the stop signal presses the stop button from a new thread,
     * and clipboard change or delete events rebuild the clipboard tree, but only once that tree
     * exists.
     */
    public void propertyChange(PropertyChangeEvent event) {
	    String prop = event.getPropertyName();

        if (prop.equals("iMAN Stop Operation")) { // Receive signal that stop requested
            new Thread() {
                @Override
				public void run() {
            		// The button is enabled first because stopPressed disables it, and doClick
            		// fires no action on a disabled button.
            		stopButton.setEnabled(true);
            		stopButton.doClick();
                }
            }.start();
        }
	    
	    // Reload the clipboard tree whenever the clipboard contents change.
	    if (clipboardTree != null &&
                (prop.equals("ClipboardContentChange") ||
		 prop.equals("ClipboardContentDelete"))) {
	      refreshClipboardTree();
	    }
    }
    
    /**
     * Builds the static home tree on first use and returns the same instance afterwards. Its root
     * is filled in by an operation queued on the session, so the tree can be returned empty and
     * gains the expanded home folder when the queue runs it. An IMANException while reading the
     * user or home folder is posted and yields null.
     */
    protected IMANTree getHomeTree() {
        if (homeTree == null) {
            try {
		    	// use persistent tree, so it won't be closed when the dialog closes
		    	homeTree = new PersistentIMANTree(session, false, false);
	            // Registering the tree lets it follow component events from the session.
	            session.addAIFComponentEventListener(homeTree);
	            
	            AIFComponentContext rootContext = new AIFComponentContext(null, session.getUser().getHomeFolder(), "");
                session.queueOperation(new AbstractAIFOperation(reg.getString("openString") + ' ' + rootContext.getComponent()) {
                    @Override
					public void executeOperation() throws Exception {
		    			IMANTreeNode rootNode = new IMANTreeNode(rootContext);
		    			homeTree.setRoot(rootNode);
		    			homeTree.expand(rootNode.getTreePath());
                    }
                });
            } catch (IMANException e) {
                MessageBox.post(e, true);
                return null;
            }
	    }
        
        return homeTree;
    }    
    
    /**
     * Adds a radio button named and iconed after the home folder, selected from the start;
     * clicking it shows the home tree. If the home folder cannot be read, the error is posted and
     * no button is added.
     */
    protected void addHomeButton() {
        try {
            IMANComponent home = session.getUser().getHomeFolder();
            
            ImageIcon imageIcon = IMANTypeRenderer.getIcon(home);
            homeButton = new JRadioButton(home.toString(), imageIcon, true);
            homeButton.setToolTipText(reg.getString("homeButton.TOOLTIP"));
            
            homeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    displayTree(getHomeTree());
                }
            });
            
		    rootSelectorGroup.add(homeButton);
            rootSelectorPanel.add("left.bind.center.center", homeButton);
        } catch (IMANException e) {
            MessageBox.post(e, true);
        }
    }
    
    /**
     * Adds the clipboard radio button, unselected; clicking it shows the clipboard tree, creating
     * that tree on the first click.
     */
    protected void addClipboardButton() {
        ImageIcon imageIcon = reg.getImageIcon("clipboardButton.ICON");
        clipboardButton = new JRadioButton(reg.getString("clipboardContents"), imageIcon, false);
        clipboardButton.setToolTipText(reg.getString("clipboardButton.TOOLTIP"));
        clipboardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                displayTree(getClipboardTree());
            }
        });

	    rootSelectorGroup.add(clipboardButton);
        rootSelectorPanel.add("left.bind.center.center", clipboardButton);
    }
    
    /** Returns the clipboard tree, creating it on first use. */
    protected IMANTree getClipboardTree() {
        if (clipboardTree == null) {
			// Subscribes this dialog to clipboard changes so propertyChange can rebuild the tree;
			// this happens only when the static tree is created, so later dialogs reuse the tree
			// without subscribing here.
			AIFPortal.getClipboard().addChangeListener(this);
		    clipboardTree = new PersistentIMANTree(session, false, false);
	    	refreshClipboardTree();
	    }
        return clipboardTree;
	}
    
    
    /** Refreshes the clipboard tree. */
    protected void refreshClipboardTree() {
		// A fresh root named Clipboard is built on every refresh, so children from earlier
		// contents are replaced, not merged.
		AIFComponentContext rootCC = new AIFComponentContext(null, null, "Clipboard");
        final AIFTreeNode rootNode = new AIFTreeNode(rootCC);
        Transferable transferableObject = AIFPortal.getClipboard().getContents(this);
        if (transferableObject != null) {
            Vector componentList = new Vector();
			try {
				// Contents are read in the Vector flavour; if that fails, the error is posted and
				// the loop sees the empty Vector, leaving a root with no children.
				DataFlavor dataFlavor = new DataFlavor(Vector.class, "AIF Vector");
        		componentList = (Vector) transferableObject.getTransferData(dataFlavor);
	        } catch (Exception ex) {
    	        MessageBox.post(ex, true);
        	}
            for (int i = 0; i < componentList.size(); i++) {
                // Each entry is cast to IMANComponent and becomes one child, so a clipboard of
                // three components yields a root with three children in clipboard order.
                IMANComponent theComponent = (IMANComponent) componentList.elementAt(i);
                rootNode.add(new AIFTreeNode((theComponent)));
            }
		}
		// The root swap runs as a queued session operation; rootNode is final so the operation can
		// reach it.
		session.queueOperation(new AbstractAIFOperation("") {
		    @Override
			public void executeOperation() throws Exception {
		        clipboardTree.setRoot(rootNode);
		        clipboardTree.expand(rootNode.getTreePath());
		    }        
	    });
    }
       
    /**
     * Subclasses supply the operation that acts on the selected component; it is fetched anew for
     * every run.
     */
    protected abstract AbstractAIFOperation getOperation();
          
    /**
     * Subclasses hold the displayed tree; this class reads and writes it only through these two
     * methods.
     */
    protected abstract IMANTree getDisplayedTree();
    
    protected abstract void setDisplayedTree(IMANTree tree);
    
    /**
     * Overriding this changes which selector buttons exist; by default home is added, then
     * clipboard.
     */
    protected void addTreeSelectorButtons() {
    	this.addHomeButton();
    	this.addClipboardButton();
    }
    
    /**
     * Falls back to the home tree when the subclass shows nothing yet, so a first dialog opens on
     * the home folder.
     */
    protected IMANTree getInitialTree() {
    	if (this.getDisplayedTree() == null)
    			return this.getHomeTree();
    	else
    		return this.getDisplayedTree();
    }

    /**
     * The null checks cover selector buttons that were never created, as when addHomeButton failed
     * or addTreeSelectorButtons was overridden.
     */
    protected void enableSelectors(boolean enable) {
    	if (homeButton != null) this.homeButton.setEnabled(enable);
    	if (clipboardButton != null) this.clipboardButton.setEnabled(enable);
    	if (this.getDisplayedTree() != null) this.getDisplayedTree().setEnabled(enable); 
    }

	@Override
	public void initUI(){
        super.initUI();
	    reg = Registry.getRegistry(this);
       
	    propertySupport = new PropertyChangeSupport(this);
        
        setTitle(reg.getString("setConfig.TITLE"));
        dialogIcon.setIcon(reg.getImageIcon("setConfig.ICON"));

        mainPanel.setLayout(new VerticalLayout());
        
        stopButton = new JButton(reg.getString("stop"));
        stopButton.setVisible(false);
	    // Only the first character of the registry string is used as the mnemonic.
	    stopButton.setMnemonic(reg.getString("stop.MNEMONIC").charAt(0)); 
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                stopPressed();
            }

        });
        buttonPanel.add(stopButton);
        
        // create the root selector radio buttons
	    rootSelectorPanel = new JPanel(new HorizontalLayout());
	    rootSelectorGroup = new ButtonGroup();
        // Add the tree selection buttons
	    this.addTreeSelectorButtons();
	    
        displayTree(this.getInitialTree());

        mainPanel.add("bottom.bind.center.center", rootSelectorPanel);
                
    	pack();
    	centerToScreen(1.0, 0.75);
    }
    
    /**
     * The command can run only while the displayed tree has a selected component.
     */
    public boolean isPerformable() {
        return (getSelectedComponent() != null);
    }	    
    	
    @Override
	public void endOperation() { 	    
        // Detaches the listener added in startCommandOperation. Controls are restored only when no
        // abort was requested, and then the dialog closes only when the inherited okOrApply is 0;
        // otherwise it stays open for another run.
        super.endOperation();
        theOperation.removeOperationListener(this);
            
	    if (!theOperation.isAbortRequested()) {
            stopButton.setVisible(false);
        	this.enableSelectors(true);
        	validate();
               
	        if (okOrApply == 0) {
	            disposeDialog();
	        }
        }
	}

    /**
     * Does nothing without a selected component; otherwise fetches the subclass operation,
     * registers this dialog as its listener and queues it on the session.
     */
    public void startCommandOperation() {
        if (!isPerformable()) {
	    	return;
	    }
		theOperation = getOperation();
		theOperation.addOperationListener(this);
	    session.queueOperation(theOperation);
    }

	/**
	 * The dialog shows no close button.
	 */
	public boolean showCloseButton() {
	    return false;
    }

	/** 
	 * Define a sub-class of IMANTree that ignores close signals
	 */
	public class PersistentIMANTree extends IMANTree {
		
		/**
		 * Trees of this class ignore close signals, so the static home and clipboard trees remain
		 * usable after the dialog that showed them closes.
		 */
		public PersistentIMANTree (AbstractAIFSession session, boolean waitForUserSelection, boolean allowMultipleSelection) {
			super(session, waitForUserSelection, allowMultipleSelection);
		}
		
		/** 
		 * Keeps this tree open when a close is signaled
		 */
		@Override
		public void closeSignaled ()
		{
			
		}
	}
}
