/*
 * Provides the shared base panel for the hierarchy details views: it keeps the hierarchy object's
 * shared sites, checks them, and can revert them, and it offers a few layout helpers. After the
 * sites change, checkShared asks the active ICSAdminHierarchyObject whether any ancestors stay
 * unshared. For each nonzero result code it shows the modal UnsharedDialog. The dialog's buttons
 * call hideDialog and set m_cancel, and possibly m_share. checkShared then either restores
 * m_sharedSites from m_sharedSitesBackup or makes the new list the backup, and
 * promoteSharedSitesChange later writes the sites and the share flag to the object. Subclasses
 * supply setEditable and itsMe for modeChanged, and they must set m_dimanPanel before any site
 * check or dialog runs, because the code reads it without a null test.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.iman.classification.common.InterfaceG4MModeListener;
import com.velnerix.iman.classification.icadmin.AbstractICAdminSubContext;
import com.velnerix.iman.classification.icadmin.ICAdminDIMANPanel;
import com.velnerix.iman.classification.icadmin.InterfaceICAdminUI;
import com.velnerix.iman.classification.ics.AbstrcatICSAdminObject;
import com.velnerix.iman.classification.ics.ICSAdminClass;
import com.velnerix.iman.classification.ics.ICSAdminHierarchyObject;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Subclasses decide through itsMe whether a mode change concerns them and through setEditable how
 * to unlock their fields; the rest of the share and layout logic is common to all of them.
 */
public abstract  class ICAHierarchyDetails extends JPanel implements InterfaceICAdminUI, InterfaceG4MModeListener{

    /** Subcontext */    
    protected ICAHierarchyContext m_context;
    /** Registry */    
    protected Registry m_registry;
    /** List of shared sites */    
    protected Vector m_sharedSites;
    /** List of shared sites for restore */    
    protected Vector m_sharedSitesBackup;   
    /** Dialog with questions and error messages when sharing or unsharing hierarchy */
    protected UnsharedDialog m_unsharedDialog;
    /** Share hierarchy or not */
    protected byte m_share = -1;
    /** Shared sites and transfer ownership panel */
    protected ICAdminDIMANPanel m_dimanPanel;
    /** Was there a problem with the selected sites */ 
    protected boolean m_cancel;    

    /** Panel which hold access manager rule table */
    protected JPanel m_AMPanelHolder;
    
    /**
     * The context must already be set, because the registry and the site list are read from it
     * here.
     */
    public ICAHierarchyDetails (ICAHierarchyContext context){
        super();
        m_context = context;
        m_registry = m_context.getRegistry();         
        try {            
            // The list is sized to the group's available sites, so with 12 available sites it
            // starts with capacity 12 and need not grow while sites are chosen.
            int capacity = m_context.getICSAdminGroup().getAvailableSites().size();
            m_sharedSites = new Vector(capacity);
        } catch (Exception ex){
            // Any failure while reading the available sites falls back to a capacity of 10 rather
            // than aborting construction.
            m_sharedSites = new Vector(10);
        }
        // The backup gets the same capacity, because it always holds a copy of an accepted state
        // of m_sharedSites.
        m_sharedSitesBackup = new Vector(m_sharedSites.capacity());
    }

    /**
     * Returns true only when the site preference ICS_use_access_control reads exactly "1"; any
     * other value, a null value, or an IMANException while reading all give false.
     */
    protected boolean useAccessControl(){
        boolean use = false;
        try{
            String preferenceValue = m_context.getContext().
                         getSession().getPreferenceService().
                         getString(IMANPreferenceService.IMAN_preference_site,"ICS_use_access_control");
            if("1".equals(preferenceValue)){
                use = true;
            }
        }catch(IMANException ex){            
        }
        return use;        
    }
    
    /**
     * Must be called before getAMPanelHolder, which otherwise returns null.
     */
    protected void initializeAMRulePanelHolder(){
        m_AMPanelHolder = new JPanel(new BorderLayout());                
    }

    public AbstractICAdminSubContext getSubContext(){
        return m_context;
    }
    
    /**
     *  Determines if access control panel should be shown or not
     */    
    public void enableAccessControl(){
        // The cast assumes the active object is a hierarchy object; any other non-null type would
        // throw ClassCastException.
        ICSAdminHierarchyObject object = 
            (ICSAdminHierarchyObject)m_context.getActiveObject();
        // The panel is shown only when there is an active object and it reports isAMObject; with
        // no active object it is hidden.
        boolean enable = (null == object || !object.isAMObject()) ? false : true;
        enableAccessControlPanel(enable);        
    }
    
    protected void enableAccessControlPanel(boolean enable){
        m_context.getHierarchyPanel().getAccessControlPanel().setVisible(enable);
    }
    
    /** 
     * Show all unshared ancestors 
     * Revert to old shared sites if error (IMANException, remote or not defined sites)
     * or hierarchy is not shared
     */    
    public void checkShared(){
        try {
            ICSAdminHierarchyObject object = (ICSAdminHierarchyObject)getICSAdminObject();
            Vector ancestors = new Vector();
            // m_cancel is reset first, because only the dialog buttons set it, and a stale true
            // from an earlier check would otherwise revert an accepted change.
            m_cancel = false;
            // Result 1 asks the user a question, 2 and 3 report errors; any other value shows no
            // dialog, leaves m_cancel false, and so accepts the new sites.
            switch (object.checkUnsharedInHierarchy(m_sharedSites, ancestors)) {
                case 1 :
                    // The dialog is modal, so display blocks until a button calls hideDialog, and
                    // m_cancel holds the user's answer when the test below runs.
                    showUnsharedDialog(ancestors, UnsharedDialog.QUESTION);
                    break;
                case 2 :
                    showUnsharedDialog(ancestors, UnsharedDialog.ERROR_REMOTE);
                    break;
                case 3 :    
                    showUnsharedDialog(ancestors, UnsharedDialog.ERROR_NOT_PRIVILEGED);
                    break;  
            }
            
            // Cancel comes from No, from the error OK button, or from an exception, and each of
            // these restores the last accepted site list.
            if (m_cancel) { // Site operation failed
                cancelModifySharedSites();
            }  else {
                // Site operation succeeded -> save state
                m_sharedSitesBackup.removeAllElements();
                // The accepted list is copied element by element, so a later cancel restores
                // exactly this state.
                for (int i=0; i<m_sharedSites.size(); i++) {
                    m_sharedSitesBackup.add(m_sharedSites.elementAt(i));
                }
            }
        } catch (IMANException ex) {
            /**
             * Show dialog with error from server and return to old shared sites
             */
            MessageBox.post((Frame) SwingUtilities.getAncestorOfClass(Frame.class, m_dimanPanel.getSharedSitesButton().getDialog()), m_registry.getString("checkShared.ErrorMsg","!!!checkShared.ErrorMsg"), ex, null, MessageBox.ERROR);
            cancelModifySharedSites();
        }       
    }

    /** 
     * Listen to G4M change mode actions and adjust the UI correspondingly
     */    
    public void modeChanged(){
        // The listener is shared, so only the details view that itsMe accepts reacts to the mode
        // change.
        if (itsMe()){
            // Set the enability according to G4M mode
            AbstrcatICSAdminObject activeObject = getICSAdminObject();
            if (null!=activeObject){
                // Editing is allowed only for objects that are owned locally and pass
                // isPrivileged(2); otherwise the fields stay as they are.
                if (activeObject.isLocallyOwned() && 
                    activeObject.isPrivileged(2)){                    
                    setEditable();
                }
                /*
                 *  Else if it's in edit mode, show that only rules
                 *  can be edited.
                 */
                else if(4 == m_context.getMode()){
                    // Deferred to the event queue, so the button update and the information box
                    // run after the current mode-change handling ends.
                    SwingUtilities.invokeLater(new Runnable(){
                        public void run(){
                            m_dimanPanel.getTransferOwnershipButton().setCorrectSensitivity(4);
                            MessageBox.post((Frame) SwingUtilities.getAncestorOfClass(Frame.class, ICAHierarchyDetails.this),
                                           m_registry.getString("icaHierarchy.onlyEditRules", "!!!icaHierarchy.onlyEditRules"),
                                           m_registry.getString("icaHierarchy.editMode", "!!!icaHierarchy.editMode"),
                                           MessageBox.INFORMATION);                                
                        }
                    });                    
                }
            }
        }        
    }

    /** 
     * Sets the editable mode for the corresponding details.
     */
    protected abstract void setEditable();
    
    /**
     * Checks if a mode change is concerning the current details or not.
     */
    protected abstract boolean itsMe();

    /**
     * Shows the unshared dialog
     */    
    protected void showUnsharedDialog(Vector ancestorNodes, int type){
        // Created lazily, because the constructor needs the shared-sites dialog of m_dimanPanel as
        // its owner; later calls reuse the same instance.
        if (null == m_unsharedDialog){
            m_unsharedDialog = new UnsharedDialog();
        }
        // The type must be set before display, because display builds the texts, title and buttons
        // for that type.
        m_unsharedDialog.setType(type);
        m_unsharedDialog.display(ancestorNodes);        
    } 

    /** 
     * Cancel all changes and revert to previous shared sites 
     */    
    protected void cancelModifySharedSites(){
        // The vector is refilled in place rather than replaced, so every holder of this same
        // instance sees the restored sites.
        m_sharedSites.removeAllElements();
        m_sharedSites.addAll(m_sharedSitesBackup);
        // Refreshes the shared-sites button's lists so the user sees the restored selection.
        m_dimanPanel.getSharedSitesButton().resetLists();
    }    

    /** 
     * Applies the shared sites to the object and, if confirmed,
     * the share hierarchy flag.
     * @see #checkShared()
     */    
    public void promoteSharedSitesChange(){
        ICSAdminHierarchyObject object = (ICSAdminHierarchyObject)getICSAdminObject();
        // The current site list is written to the object every time this runs, whatever m_share
        // holds.
        object.setSharedSites(m_sharedSites);
        // m_share is 1 only after the user answered Yes in the question dialog; it is then reset
        // to -1 so the flag is applied only once.
        if (1 == m_share){
            object.setShareHierarchy(m_share);
            m_share = -1;            
        }        
    }    

    /**
     * Access manager rule table is contained in this panel
     */
    protected JPanel getAMPanelHolder(){
        return m_AMPanelHolder;
    }
    
    /**
     * Estimates the height a FlowLayout container needs at the given width by replaying how its
     * rows wrap, and returns 0 for an empty container. The container's layout must be a
     * FlowLayout, otherwise the cast throws ClassCastException.
     */
    protected int getFlowLayoutHeight(Container container, int width){
        int columnWidth;
        int natHeight = 0;
        Component component;
        Dimension compSize;
        
        int componentNumber = container.getComponentCount();
        if (componentNumber>0){
            int hgap, vgap, yColumn, ltrColumn, yPos;
            Insets insets = container.getInsets();
            FlowLayout fl = (FlowLayout)container.getLayout();
            hgap = fl.getHgap();
            vgap = fl.getVgap();
            // The usable row width leaves out the left and right insets and two horizontal gaps,
            // one at each edge.
            int overHeadSpace = insets.left + insets.right + (hgap * 2);
            columnWidth =  width - overHeadSpace;
            component = container.getComponent(0);
            compSize = component.getPreferredSize();
            yColumn = compSize.height;
            ltrColumn = compSize.width;
            yPos = insets.top + vgap;
            
            // Example with no insets, width 200 and hgap 5 (usable width 190), and widths 100, 80,
            // 50 with heights 20, 20, 30. 100+80 fits, so the row grows to 185 with height 20.
            // 185+50 does not fit, so 20 is added and a new row starts at 50 with height 30. The
            // result is 20+30=50.
            for (int i=1; i<componentNumber; i++){
                component = container.getComponent(i);
                compSize = component.getPreferredSize();                
                // The fit test adds the component width alone, but a component that fits advances
                // the row by its width plus one hgap.
                if (ltrColumn + compSize.width <= columnWidth){
                    ltrColumn += hgap + compSize.width;
                    yColumn = Math.max(yColumn, compSize.height);                    
                }
                else {
                    natHeight  += yColumn;
                    ltrColumn = compSize.width;
                    yPos += vgap + yColumn;
                    yColumn = compSize.height;
                }
            }
            // The last open row is added after the loop, along with the top and bottom insets;
            // only row heights and these insets make up the result.
            natHeight += yColumn + insets.top + insets.bottom;
        }
        return natHeight;
    }

    /**
     * Hides and disposes the dialog box
     */    
    protected void hideDialog(byte share){
        // Only a Yes answer (1) is stored; other values leave m_share as it was, so No and OK
        // never clear a pending share.
        if (1 == share){
            m_share = share;
        }
        m_unsharedDialog.setVisible(false);
        // The dialog is disposed but kept in m_unsharedDialog, and showUnsharedDialog shows the
        // same instance again next time.
        m_unsharedDialog.dispose();        
    }

    /**
     * Splits the text on whitespace into one label per word in a left-aligned FlowLayout, so the
     * words wrap with the panel's width. The horizontal gap is the width of a space and the
     * vertical gap is the font's leading.
     */
    protected JPanel getTextPanel(String text){
        // The label is used only to get the default label font for the metrics.
        JLabel label = new JLabel("Hg");
        FontMetrics fm = label.getFontMetrics(label.getFont());
        int hgap = fm.getLeading();
        int vgap = fm.charWidth(' ');
        StringTokenizer st = new StringTokenizer(text);
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, vgap, hgap));
        while (st.hasMoreTokens()){
            panel.add(new JLabel(st.nextToken()));
        }
        return panel;
    }
    
    public void setActive(){
        // Clears any share answer left from the last time this view was active, so
        // promoteSharedSitesChange does not apply it by mistake.
        m_share = -1;
    }
    
    /**
     * Updates the views of G4M tree and existing details and selects the existing
     * active node.
     */    
    public void update(){
        // Refresh and expand parent and select this node
        AbstrcatICSAdminObject activeObject = m_context.getActiveObject();
        // The parent is refreshed first and the object then selected again by type and uid, so the
        // selection points at the refreshed node; the active object must not be null here.
        m_context.getHierarchyPanel().getG4MTree().refresh(activeObject.getParent(), true, true);
        m_context.setActiveObject(m_context.getActiveObjectType(),
                                  activeObject.getUid(), true);                      
    }
    
    public void removeDeletedObject(){
        m_context.getHierarchyPanel().removeDeletedObject();
    }
   
    /**
     * Builds the text shown when an object cannot be removed, replacing the first %1$, %2$ and %3$
     * markers with counts. For a class with 5 instances, "has %1$ instances" becomes "has 5
     * instances". Markers missing from the text are skipped.
     */
    public String getRemoveImpossibleMessage(){
        ICSAdminClass icsClass = null;
        StringBuffer sb = null;
        // Class and group details use the class message with instance, subclass and view counts;
        // any other details use the view message with only the instance count.
        if ((this instanceof ICAClassDetails) ||
            (this instanceof ICAGroupDetails)){
            sb = new StringBuffer(m_registry.getString("icaClassRemoveImpossible.MESSAGE",
                                                       "!!!icaClassRemoveImpossible.MESSAGE"));
            icsClass = m_context.getICSAdminClass();
            int start = sb.indexOf("%1$");
            if (-1 != start){
                 // Exactly the three marker characters are replaced, so any text after a marker
                 // stays in the message.
                 sb.replace(start, start+3, 
                            Integer.toString(icsClass.getInstanceCount()));
            }
            start = sb.indexOf("%2$");
            if (-1 != start){
                 sb.replace(start, start+3, 
                            Integer.toString(icsClass.getSubclassCount()));
            }            
            start = sb.indexOf("%3$");
            if (-1 != start) {
                sb.replace(start, start + 3,
                Integer.toString(icsClass.getViewCount()));
            }
        }
        else {
            sb = new StringBuffer(m_registry.getString("icaViewRemoveImpossible.MESSAGE",
                                                       "!!!icaViewRemoveImpossible.MESSAGE"));
            int start = sb.indexOf("%1$");
            if (-1 != start){
                 sb.replace(start, start+3, 
                            Integer.toString(m_context.getICSAdminView().getInstanceCount()));
            }
        }
        return sb.toString();
    }
    
    /**
     * Nested class UnsharedDialog
     */        
    class UnsharedDialog extends JDialog {
        
        /** Texts for dialogs */
        protected String m_texts1[] = new String[3];
        protected String m_texts2[] = new String[3];
        protected String m_titles[] = new String[3];
        
        /**
         * Type names indexed by the type constants, used to build the registry keys for titles and
         * texts.
         */
        protected String m_types[] = new String[3];
        
        /**
         * Button component per type; both error types share a single OK button.
         */
        protected JComponent [] m_buttons = new JComponent[3];
        /** Type of the dialog box */        
        protected static final int QUESTION = 0, ERROR_REMOTE = 1, ERROR_NOT_PRIVILEGED = 2;
        /** Set default type */        
        protected int m_typeNumber = ERROR_REMOTE ;
        
        /** Custom cell renderer */        
        protected DefaultTreeCellRenderer m_treeCellRenderer;
        /** Panel for tree */        
        protected JPanel m_treePanel;
        /** Panel for buttons */        
        protected JPanel m_buttonPanel;
        
        /** Text areas */        
        protected JTextArea m_textArea1, m_textArea2;
        /** Gridbag constraints */
        protected GridBagConstraints m_constraints;
        
        /** Creates new modal UnsharedDialog over the shared sites dialog */
        public UnsharedDialog (){
            // Modal and owned by the shared-sites dialog, so display blocks that dialog until a
            // button is pressed.
            super(m_dimanPanel.getSharedSitesButton().getDialog(), "", true);
            // Closing the window does nothing, so the user has to answer with a button, and only
            // the buttons set m_cancel.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);            
            // These names must match the registry keys built in initialize.
            m_types[QUESTION] = "QUESTION";
            m_types[ERROR_REMOTE] = "ERROR_REMOTE";
            m_types[ERROR_NOT_PRIVILEGED] = "ERROR_NOT_PRIVILEGED";
        }

        /**
         * Initialize UI elements
         */        
        protected void  initializeBasics(){
            // Tree                    
            m_constraints = new GridBagConstraints();
            // Each component fills its cell and ends its row, so the content pane stacks text,
            // tree, text and buttons vertically, each at full width.
            m_constraints.fill = GridBagConstraints.BOTH;
            m_constraints.weightx = 1.0;
            m_constraints.gridwidth = GridBagConstraints.REMAINDER;
            
            // Ancestor nodes carry a prepared JLabel with the node icon and are drawn as that
            // label. Every other cell, such as a site-name string, is drawn by one shared label
            // with the site icon and the cell's text.
            m_treeCellRenderer = new DefaultTreeCellRenderer() {
                
                JLabel m_siteLabel = new JLabel(Registry.getRegistry("com.velnerix.iman.organization.organization").getImageIcon("site.ICON"));
            
                public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {                   
                     Object userObject;
                    JLabel label = null;
                    if (value instanceof DefaultMutableTreeNode) {
                        userObject = ((DefaultMutableTreeNode)value).getUserObject(); 
                        if (!(userObject instanceof JLabel)) {
                            m_siteLabel.setText(userObject.toString());
                            label = m_siteLabel;
                        } else {
                            label = (JLabel)userObject;
                        }
                    } else {
                        m_siteLabel.setText(value.toString());
                        label = m_siteLabel;
                    }
                    return label;
                }
            };      
            
            // The text areas must exist before they are added to the content pane below.
            initializeTextAreas();
             
            // Panel for tree
            m_treePanel = new JPanel(new GridBagLayout());
            
            // Buttons panel
            m_buttonPanel = new JPanel(new FlowLayout()); 
               
            // Main panel
            Container container = getContentPane();
            container.setLayout(new GridBagLayout());
            container.add(m_textArea1, m_constraints);
            container.add(m_treePanel, m_constraints);
            container.add(m_textArea2, m_constraints);
            container.add(m_buttonPanel, m_constraints);                    
        } // initializeBasics     
        
        /**
         * Initialize text areas
         */
        protected void initializeTextAreas(){
            // The label supplies only its background and font, so the read-only text areas look
            // like plain labels.
            JLabel label = new JLabel();
            EmptyBorder border = new EmptyBorder(new Insets(2,2,2,2));
            JTextArea []areas = new JTextArea[2];
            for (int i=0; i<=1; i++){
                // Each area starts with placeholder text that setComponents replaces.
                JTextArea area = areas[i] = new JTextArea("X");
                area.setBorder(border);                
                area.setBackground(label.getBackground());
                area.setLineWrap(true);
                area.setWrapStyleWord(true);
                area.setFont(label.getFont());
                area.setEditable(false);
            }
            m_textArea1 = areas[0];
            m_textArea2 = areas[1];
        }
        
        /**
         * Creates button for error dialog
         */
        protected JComponent createErrorButton(){
            Registry registry = Registry.getRegistry("com.velnerix.aif.aif");
            JButton jbOk = new JButton(registry.getString("ok","!!!ok"));
            Dimension d = jbOk.getPreferredSize();
            // The preferred size is fixed at its current value.
            jbOk.setPreferredSize(d);
            jbOk.addActionListener(new ActionListener(){
                public void actionPerformed(java.awt.event.ActionEvent e){                    
                    // -1 leaves m_share unchanged, and m_cancel set to true makes checkShared
                    // restore the previous sites.
                    hideDialog((byte)-1);
                    m_cancel = true;
                }}); 
            return jbOk;
        }
        
        /**
         * Creates buttons for Question dialog
         */
        protected JComponent createQuestionButtons(){
            // Buttons
            JPanel panel = new JPanel(new FlowLayout()); 
            Registry registry = Registry.getRegistry("com.velnerix.aif.aif");
            JButton jbYes = new JButton(registry.getString("yes","!!!yes"));
            JButton jbNo = new JButton(registry.getString("no","!!!no"));                                       
            // Both buttons take the larger width and height, so Yes and No are the same size.
            int width = Math.max(jbYes.getPreferredSize().width, jbNo.getPreferredSize().width);
            int height = Math.max(jbYes.getPreferredSize().height, jbNo.getPreferredSize().height);
            Dimension d = new Dimension(width, height);
            jbYes.setPreferredSize(d);
            jbNo.setPreferredSize(d);
           
            jbYes.addActionListener(new ActionListener(){
                public void actionPerformed(java.awt.event.ActionEvent e){                    
                    // Yes stores share flag 1 for promoteSharedSitesChange and keeps the new
                    // sites.
                    hideDialog((byte)1);
                    m_cancel = false;
                }}); 
            panel.add(jbYes);
            
            jbNo.addActionListener(new ActionListener(){
                public void actionPerformed(java.awt.event.ActionEvent e){                   
                   // No leaves m_share untouched and sets m_cancel, so the site change is
                   // reverted.
                   hideDialog((byte)0);
                   m_cancel = true;
                }});
            panel.add(jbNo);
            
             
            Insets insets = new Insets(2,2,2,2);
            panel.setBorder(new EmptyBorder(insets));
            
            return panel;
        } 
        
        /**
         * Initializer for unshare dialog
         */  
        protected void initialize(){                       
            // The shared UI is built once, on the first initialize call, and m_buttonPanel marks
            // whether that has happened.
            if (null == m_buttonPanel){
                initializeBasics();
            }
            // Initialize texts
            String key = "shareDialog.unsharedAncestors." + m_types[m_typeNumber];
            String title = key + ".title";
            String text1 = key + ".text1";
            String text2 = key + ".text2";            
            // A missing key shows the key itself prefixed with "!!!" instead of failing.
            m_titles[m_typeNumber] = m_registry.getString(title, "!!!" + title);
            m_texts1[m_typeNumber] = m_registry.getString(text1, "!!!" + text1);
            m_texts2[m_typeNumber] = m_registry.getString(text2, "!!!" + text2);
            // Buttons are created once per slot; creating the error button fills both error slots,
            // so the second error type reuses it.
            if(null == m_buttons[m_typeNumber]){
                JComponent button = QUESTION == m_typeNumber ? createQuestionButtons() : createErrorButton();
                if (QUESTION == m_typeNumber ){
                    m_buttons[QUESTION] = button;
                }
                else {
                    m_buttons[ERROR_REMOTE] = 
                        (m_buttons[ERROR_NOT_PRIVILEGED] = button);
                }
            }    
        } // initialize
        
        /**
         * Sets the type for dialog box 
         * @param type Type of dialog Question, Error
         */
        public void setType(int type){
            // Any unknown type falls back to ERROR_REMOTE, so m_typeNumber always indexes the
            // three-slot arrays.
            switch(type){
                case QUESTION :
                case ERROR_REMOTE :
                case ERROR_NOT_PRIVILEGED :
                    m_typeNumber = type;
                    break;
                default:
                    m_typeNumber = ERROR_REMOTE;
            }
        }        
        
        /**
         * Initializer for dialog UI elements with respect to dialog
         * type
         */
        protected void setComponents(){
            // Texts are loaded the first time each type is shown; later displays of that type
            // reuse them.
            if (null == m_texts1[m_typeNumber]){
                initialize();
            }
            // The button panel is emptied first, because a component can sit in only one container
            // and the panel holds the previous type's buttons.
            m_buttonPanel.removeAll();
            m_buttonPanel.add(m_buttons[m_typeNumber]);  
            
            m_textArea1.setText(m_texts1[m_typeNumber]);
            m_textArea2.setText(m_texts2[m_typeNumber]);
            setTitle(m_titles[m_typeNumber]);        
            // The components are invalidated so the next pack lays them out with the new text and
            // buttons.
            m_textArea1.invalidate();
            m_textArea2.invalidate();
            m_buttonPanel.invalidate();    
        } // setComponents
        
        /**
         * Shows the dialog
         */    
        public void display(Vector ancestorNodes){
            setComponents();
            /**
             * Compute the length of the text
             */
            Graphics g = m_textArea1.getGraphics();            
            FontMetrics fm = m_textArea1.getFontMetrics(m_textArea1.getFont());            
            // txtLength is the width of the longer text as if drawn on one line.
            int txtLength = (int) Math.max(fm.getStringBounds(m_textArea1.getText(), g).getWidth(),
                                        fm.getStringBounds(m_textArea2.getText(), g).getWidth());            
            // Tree            
            JTree ancestorTree = getAncestorTree(ancestorNodes);
            Dimension treeDim = getVisibleTreeSize(ancestorTree);
            // The text wraps at twice the larger of the tree width and the button panel width, but
            // never wider than the text itself. A tree of 150 and buttons of 120 give 300, and a
            // 250-wide text then caps the width at 250.
            double width = Math.max((double)treeDim.width, (double)m_buttonPanel.getPreferredSize().width);
            width = Math.round(2.0 * width);
            if (width >= txtLength){
                width = txtLength;
            }       
            
            // Giving the root view a width lets each text area work out its wrapped height, so
            // pack makes the dialog tall enough for every line.
            m_textArea1.getUI().getRootView(m_textArea1).getView(0).setSize((float)width, 1);
            m_textArea2.getUI().getRootView(m_textArea2).getView(0).setSize((float)width, 1);
           
            m_treePanel.removeAll();                                    
            JScrollPane scrollPane = getScrollPane(ancestorTree, treeDim);       
            m_treePanel.add(scrollPane, m_constraints);
            
            // Packs, places the dialog relative to the shared-sites dialog, and then blocks in
            // setVisible because the dialog is modal.
            pack();
            Utilities.setWindowLocation(this, m_dimanPanel.getSharedSitesButton().getDialog());
            setVisible(true);
        } // display
        
        /** 
         * Creates tree containing context nodes
         */
        protected JTree getAncestorTree(Vector ancestorNodes){
            // Each element is a String array: [0] picks the node icon key, [1] is the ancestor's
            // label, and [2] onward become child site nodes. The root itself is hidden.
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
            int treeDepth = ancestorNodes.size();  
            for (int k=0; k<treeDepth; k++){
               String[] data = (String[])ancestorNodes.elementAt(k);
               JLabel label = new JLabel(data[1], m_registry.getImageIcon("g4mTree." + data[0] + "Node.ICON"), SwingConstants.RIGHT);
               DefaultMutableTreeNode pNode = new DefaultMutableTreeNode(label);                 
               int dataLength = data.length;                      
               for (int i=2; i<dataLength; i++){
                   pNode.add(new DefaultMutableTreeNode(data[i]));
               }
               root.add(pNode);            
           }   
           // Create tree
           JTree tree = new JTree(root);
           // Expand all nodes
           for (int i=treeDepth + 1; i>0; i--){
              tree.expandRow(i);
           }
           tree.setCellRenderer(m_treeCellRenderer);
           tree.setRootVisible(false);
           tree.setShowsRootHandles(true);        
           // The preferred size is fixed at the fully expanded size, so getVisibleTreeSize
           // measures the whole tree.
           tree.setPreferredSize(tree.getPreferredSize());
           return tree;
        } // getAncestorTree
        
        /**
         * Visible size of the tree, limited to a third of the screen
         */
        protected Dimension getVisibleTreeSize(JTree ancestorTree){
            // A copy of the preferred size is capped at a third of the screen in each direction;
            // on a 1920x1080 screen that is at most 640x360.
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dim = ancestorTree.getPreferredSize();
            dim = new Dimension(dim);            
            dim.width = Math.min(screen.width/3, dim.width);    // 1/3 of screen width
            dim.height = Math.min(screen.height/3, dim.height); // 1/3 of screen height
            return dim;
        }      
        
        /**
         * Add tree to a scroll pane
         */
        protected JScrollPane getScrollPane(JTree ancestorTree, Dimension visibleDim){
            // Initialize scroll pane
            JScrollPane scrollPane = 
                    new JScrollPane(ancestorTree, 
                                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // Width and height of the tree plus inset
            scrollPane.setPreferredSize(new Dimension(visibleDim.width + 4, visibleDim.height  + 4));
            // The tree scrolls inside this raised etched pane whenever it is larger than the
            // capped visible size.
            scrollPane.setBorder(new EtchedBorder(EtchedBorder.RAISED));
            return scrollPane;
        }
       
    } // inner class UnsharedDialog
   
} // ICAHierarchyDetails
