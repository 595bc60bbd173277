/*
 * Builds the classification data panel. A header row at the top finds an object by ID, and a
 * toolbar sits below. The center is split, with the property forms on the left and the class and
 * instance viewers stacked on the right. The context calls instanceChanged, viewChanged and
 * modeChanged as listener events: instanceChanged fills the main form from the base object and,
 * when related objects exist, wraps it in a bottom tab strip with one placeholder tab per related
 * object. A related tab's form is built only when that tab is first selected, and m_currentForm
 * follows the selected tab so the view and mode handlers act on the form being shown. One viewer
 * at a time can be maximized to fill the panel and later put back.
 */
package com.velnerix.iman.classification.common;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.classification.common.tree.G4MTree;
import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSBaseObject;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class G4MDataPane extends AbstractG4MPanel implements 
    InterfaceG4MInstanceListener, InterfaceG4MViewListener, InterfaceG4MModeListener,
    InterfaceG4MTabbedChild, InterfaceG4MResizeHandler
{
    private G4MHeaderPanel      m_header;
    private G4MCenterPanel      m_centerPanel;

    private JPanel          m_formBasePanel;
    private JTabbedPane     m_tabbedFormPane;
    private JScrollPane     m_mainFormScrollPanel;
    
    /**
     * Form for the base object; it sits in tab 0 when the tab strip exists and directly in
     * m_formBasePanel otherwise.
     */
    private G4MForm         m_mainForm;
    /**
     * Forms for related objects, where tab i holds m_relatedForms[i-1]; entries stay null until
     * their tab is first selected, and the array is null when there are no related objects.
     */
    private G4MForm[]       m_relatedForms;
    /**
     * Form the view and mode handlers act on; set to the main form on each instance change and to
     * the selected tab's form by the tab listener.
     */
    private G4MForm         m_currentForm;

    private G4MDefaultToolBar    m_toolbar;

    private G4MTabbedPane   m_tabbedContainer;
    /**
     * Position of this pane inside m_tabbedContainer, compared with that container's selected
     * index to detect when this pane is shown.
     */
    private int             m_tabbedContainerIndex;

    /**
     * Tab icons read from the registry: one for tab 0 and one shared by every related-object tab.
     */
    private Icon            m_relatedBaseIcon;
    private Icon            m_relatedObjectIcon;
    
    /**
     * Viewer currently filling the whole panel, or null while the normal header, center and
     * toolbar layout is shown.
     */
    private JComponent      m_maxPanel = null;    

    /**
     * Gate for the tab listener; cleared while tabs are removed so selection changes caused by the
     * removal do not build or switch forms.
     */
    protected boolean m_doStateChanged;        

    /**
     * Kept so the listener added by the previous instance change can be removed before a new one
     * is added, leaving a single listener on the tab strip.
     */
    private ChangeListener  m_tabListener;
    
    public G4MDataPane(AbstractG4MContext context)
    {
        // The inner panels read m_context, so they are created only after the superclass
        // constructor; the center panel also creates the main form and form panels that
        // instanceChanged relies on.
        super(context);

        this.setLayout(new BorderLayout());

        m_header = new G4MHeaderPanel();
        m_centerPanel = new G4MCenterPanel();

        m_toolbar = new G4MDefaultToolBar(m_context);

        this.add(BorderLayout.NORTH, m_header);
        this.add(BorderLayout.CENTER, m_centerPanel);
        this.add(BorderLayout.SOUTH, m_toolbar);

        // Registers as the context's data pane and as its mode, view and instance listener, so
        // later events reach the handlers below.
        m_context.setDataPane(this);
        m_context.addG4MModeListener(this);
        m_context.addG4MViewListener(this);
        m_context.addG4MInstanceListener(this);

        m_relatedBaseIcon = m_context.getRegistry().getImageIcon("relatedObjectBase.ICON");
        m_relatedObjectIcon = m_context.getRegistry().getImageIcon("relatedObject.ICON");
    }
    
    public void viewChanged(final String p_viewName)
    {
        ICSView view = m_context.getBaseView("Form");

        ICSProperty[] props = null;
        
        // In mode 4 the current form's properties are read before the view is swapped and written
        // back afterwards, so values in the form carry over to the new view; if reading throws,
        // props stays null and nothing is restored.
        if(m_context.getMode() == 4)
        {
            try
            {
                props = m_currentForm.getProperties();
            }
            catch(Exception e)
            {
                
            }
        }

        m_header.setLabel(view.getName());
        m_currentForm.setView(view, m_context.getMode());

        if(m_context.getMode() == 4 && props != null)
        {
            m_currentForm.setProperties(props);
        }
    }


    public void instanceChanged(final boolean isClearOP)
    {
        Debug.println("G4M", "G4MDataPane.instanceChanged( " + isClearOP + " ).........");

        ICSApplicationObject icsAppObj = m_context.getICSApplicationObject();        
        ICSBaseObject baseObj = icsAppObj.getICSBaseObject();

        m_header.setObject(icsAppObj);
        
        ICSBaseObject icsObj[] = icsAppObj.getRelatedObjects();

        // The tab listener is enabled here; only the tab-removal loop below turns it off for a
        // while.
        m_doStateChanged = true;
        
        // Example: with two related objects the strip gets tabs "0", "1" and "2"; tab 0 holds the
        // main form's scroll pane and tabs 1 and 2 hold empty labels until they are selected.
        if(icsObj != null && icsObj.length > 0)
        {
            Debug.println("G4M", "    icsObj > 0");
            /* no tabbed form pane - create one now */
            if(m_tabbedFormPane == null)
            {
                Debug.println("G4M", "    no tabbed form");
                m_tabbedFormPane = new JTabbedPane(JTabbedPane.BOTTOM);

                // Registry switch, off by default, that makes tabs scroll instead of wrapping into
                // rows.
                if(m_context.getRegistry().getBoolean("enableScrollableTabs", false))
                    m_tabbedFormPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

                // Tab 0 carries the base object's class ID as its tooltip, each related tab the
                // class ID of its own object.
                m_tabbedFormPane.addTab("0", m_relatedBaseIcon, m_mainFormScrollPanel,
                                        baseObj.getClassId());

                for(int i=0; i<icsObj.length; i++)
                {
                    m_tabbedFormPane.addTab(""+(i+1), m_relatedObjectIcon,
                                            new JLabel(), icsObj[i].getClassId());
                }

                // Replaces the bare scroll pane with the tab strip, which now holds that scroll
                // pane as tab 0.
                m_formBasePanel.removeAll();
                m_formBasePanel.add(BorderLayout.CENTER, m_tabbedFormPane);
            }
            /* tabbed form pane exists - remove existing child objects, the base object is always
                 allowed to remain */
            else
            {
                Debug.println("G4M", "    tabbed form exists");
                m_doStateChanged = false;
                // Removes from the last tab down to index 1 so the loop's remaining indices never
                // shift; tab 0 and the main form in it are kept.
                for(int i=m_tabbedFormPane.getTabCount()-1; i>0; i--)
                    m_tabbedFormPane.removeTabAt(i);
                m_doStateChanged = true;

                // Tab 0 is retitled and its tooltip refreshed because the new base object may have
                // another class ID.
                m_tabbedFormPane.setTitleAt(0, "0");
                m_tabbedFormPane.setToolTipTextAt(0, baseObj.getClassId());

                for(int i=0; i<icsObj.length; i++)
                {
                    m_tabbedFormPane.addTab(""+(i+1), m_relatedObjectIcon,
                                            new JLabel(), icsObj[i].getClassId());
                }
            }

            // New array of nulls sized to the related objects, so each related form is built again
            // lazily for the new instance.
            m_relatedForms = new G4MForm[icsObj.length];

            // Drops the listener bound to the previous application object before adding one bound
            // to the current one.
            if (m_tabListener != null)
                m_tabbedFormPane.removeChangeListener(m_tabListener);
            m_tabbedFormPane.addChangeListener(
                m_tabListener = new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e)
                    {
                        // The strip can be discarded by a later instance change while this
                        // listener is still attached to it.
                        if (m_tabbedFormPane == null)
                            return ;
                        
                        if(m_doStateChanged)
                        {
                            int            sel = m_tabbedFormPane.getSelectedIndex();
                            // Looks up the object by the selected tab index, using the application
                            // object captured at this instance change.
                            ICSBaseObject  obj = icsAppObj.getRelatedObject(sel);
                            
                            if(obj != null)
                            {
                                G4MForm  form;
                                
                                // A component other than the placeholder label means the tab's
                                // form already exists: the main form for tab 0, or the stored
                                // related form otherwise.
                                if(!(m_tabbedFormPane.getComponentAt(sel) instanceof JLabel))
                                    if(sel==0)
                                        form = m_mainForm;
                                    else
                                        form = m_relatedForms[sel-1];
                                else
                                {
                                    // tab still holds its placeholder label - build the form on first selection
                                    form = new G4MForm(m_context, "RelForm", 2);
                                    // The placeholder label is swapped for a scroll pane around
                                    // the new form, and the form is stored at sel-1 so later
                                    // selections reuse it.
                                    JScrollPane  scrollPane = new JScrollPane(form);
                                    m_tabbedFormPane.setComponentAt(sel, scrollPane);
                                    
                                    form.setView( obj.getView("Form") );
                                    m_relatedForms[sel-1] = form;
                                }

                                m_currentForm = form;

                                ICSView  view;
                                
                                // Tab 0 keeps the main form's loaded properties; a related form is
                                // given its object's properties again on every selection.
                                if(sel == 0)
                                    view = m_mainForm.getView();
                                else
                                {
                                    form.setProperties(obj.getProperties());
                                    view = obj.getView("Form");
                                }
                                // The class name label and the tree both follow the view of the
                                // selected tab.
                                m_header.setLabel(view.getName());
                                
                                G4MTree  tree = m_context.getTree();
                                if (tree != null)
                                    tree.viewChanged(view.getViewID());
                            }
                            else
                            {
                                Debug.println("ICS", "TabbedForm.stateChanged   Error Can't get related Object " + sel);
                            }
                        }
                    }
                }
            );
        }
        // no related child objects - destroy tab form pane if one exists
        else
        {
            // With no related objects the strip is removed and the main scroll pane goes back into
            // the base panel; setVisible is needed because JTabbedPane hides tab components that
            // are not selected.
            if(m_tabbedFormPane != null)
            {
                m_formBasePanel.remove(m_tabbedFormPane);
                m_tabbedFormPane = null;
                m_formBasePanel.add(BorderLayout.CENTER, m_mainFormScrollPanel);
                m_mainFormScrollPanel.setVisible(true);
                m_formBasePanel.revalidate();
            }

            m_relatedForms = null;
        }


	
        /* main form always shows the base objects data, whether it is
            the active or inactive tabbed panel
           if the view of the base object is different update the form and properties*/
        if(!baseObj.getView().getClassID().equals(m_mainForm.getClassId()))
        {
            m_mainForm.setView( baseObj.getView() );
            m_context.getTree().expandToClass( baseObj.getView().getViewID() );
        }
        // Properties are reloaded on every instance change, even when the view is unchanged, so
        // the form shows the new base object's values.
        m_mainForm.setProperties( baseObj.getProperties() );
        
        /* we know this is the active component */
        m_currentForm = m_mainForm;
        
        // Lays out the center panel again after the tab and component changes above.
        m_centerPanel.validate();
    }

    public void modeChanged()
    {
        // The mode goes to the current form and to the header's drag icon before tab enabling is
        // adjusted.
        m_currentForm.setMode(m_context.getMode());
        m_header.setMode(m_context.getMode());

        if(m_tabbedFormPane != null)
        {
            int  count = m_tabbedFormPane.getTabCount();
            int  selected = m_tabbedFormPane.getSelectedIndex();

            boolean  otherAsset;

            // In modes 4 and 8 every tab except the selected one is disabled, so no other tab can
            // be picked; other modes enable all tabs. Example: three tabs with tab 1 selected in
            // mode 4 give disabled, enabled, disabled.
            switch(m_context.getMode())
            {
                case 4 :
                case 8 :
                    otherAsset = false;
                    break;

                default :
                    otherAsset = true;
                    break;
            }            
            
            for(int i=0; i<count; i++)
            {
                m_tabbedFormPane.setEnabledAt(i, i == selected ? true : otherAsset);
            }
        }
    }

    public void setPropertiesActive()
    {
        // If this changes the selection, the tab listener fires and points m_currentForm back to
        // the main form.
        if(m_tabbedFormPane != null)
            m_tabbedFormPane.setSelectedIndex(0);
    }

    public void clear()
    {
        // Selects tab 0 first so the clear below acts on the form in place after that switch.
        setPropertiesActive();
        getMainForm().clear();
    }

    public void updateHeader()
    {
        m_header.setObject( m_context.getICSApplicationObject() );
    }

    public G4MForm getMainForm()
    {
        return m_currentForm;
    }
    
    public G4MForm getCurrentForm()
    {
        return m_currentForm;
    }

    /**
     * Stores where this pane sits in the outer tabbed container and listens for that container's
     * selection changes.
     */
    public void setTabbedContainerInfo(G4MTabbedPane p_tabbedContainer, int p_index)
    {
        m_tabbedContainer = p_tabbedContainer;
        m_tabbedContainerIndex = p_index;

        m_tabbedContainer.addChangeListener
        (
            new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // When this pane's tab becomes selected, the instance viewer is given a viewer
                    // from the context unless the context already reports this listener object as
                    // the owner.
                    if(m_tabbedContainer.getSelectedIndex() == m_tabbedContainerIndex)
                    {
                        if(m_context.getInstanceViewerOwner() != this)
                        {
                            G4MViewer  viewer = m_context.getInstanceViewer(this);
                            m_centerPanel.getInstanceViewer().setViewer(viewer);
                        }
                    }
                }
            }
        );
    }
    
    /**
     * Header row: drag icon, object ID, revision and name fields, a find button and the class
     * name label. Enter in the ID or revision field also starts a search.
     */
    private class G4MHeaderPanel extends JPanel implements ActionListener
    {
        private G4MDragIcon     m_dragIcon;
        private JTextField      m_id;
        private JTextField      m_revId;
        private JTextField      m_objectName;
        private G4MButton       m_findIdButton;
        private JLabel          m_classNameLabel;
        private JLabel          m_id_rev_sep;
        private JLabel          m_rev_name_sep;
        private String          m_IDRevSep;
        private String          m_revNameSep;
        
        private IMANPreferenceService prefService;
        
        public G4MHeaderPanel()
        {
            super(new HorizontalLayout(3, 5, 2, 2, 5));
            
            // Separators between ID, revision and name come from preferences with "/" and "-" as
            // defaults; on an IMANException the same defaults are used.
            try
            {
                prefService = ((IMANSession) m_context.getApplication().getSession()).getPreferenceService();
                m_IDRevSep = prefService.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatIVFSeparatorPref", "/");
                m_revNameSep = prefService.getString(IMANPreferenceService.IMAN_preference_all, "FLColumnCatObjSeparatorPref", "-");
            }
            catch (IMANException e)
            {
                m_IDRevSep = "/";
                m_revNameSep = "-";
            }
                        
            Registry  registry = m_context.getRegistry();

            m_dragIcon = new G4MDragIcon(m_context);
            m_dragIcon.setEnabled(false);

            // Label text, tooltip and field widths come from the registry, with 20, 3 and 31
            // columns as the default widths.
            JLabel    idLabel = new JLabel(registry.getString("g4mHeader.idLabel.NAME", "Object ID"));
            m_id = new JTextField(registry.getInt("g4mHeader.id.SIZE", 20));
            m_id.setToolTipText(
                    registry.getString("g4mHeader.id.TIP", "Enter the exact Object ID, or partial Object ID and wildcard characters to search by Object ID"));
            m_id.setMargin(new Insets(0, 2, 0, 2));
            m_id.addActionListener(this);
                        
            m_id_rev_sep = new JLabel(m_IDRevSep);
                       
            m_revId = new JTextField(registry.getInt("g4mHeader.revId.SIZE", 3));
            m_revId.setMargin(new Insets(0, 2, 0, 2));
            m_revId.addActionListener(this);
            
            m_rev_name_sep = new JLabel(m_revNameSep);
            m_objectName = new JTextField(registry.getInt("g4mHeader.name.SIZE", 31));
            m_objectName.setMargin(new Insets(0, 2, 0, 2));
            // The name field takes the separator label's background color.
            m_objectName.setBackground(m_rev_name_sep.getBackground());
            
            // The find button reports to this panel's actionPerformed, just like Enter in the ID
            // and revision fields.
            m_findIdButton = new G4MButton(m_context, "g4mHeader.findIdButton", true, this);
            
            m_classNameLabel = new JLabel("< Class Name >");
            m_classNameLabel.setHorizontalAlignment(JLabel.CENTER);
            
            this.add("left.nobind", m_dragIcon);
            this.add("left.nobind", idLabel);
            this.add("left.nobind", m_id);
            this.add("left.nobind", m_id_rev_sep);
            this.add("left.nobind", m_revId);            
            this.add("left.nobind", m_rev_name_sep);            
            this.add("left.nobind", m_objectName);            
            this.add("left.nobind", m_findIdButton.getButton());
            this.add("left.nobind", m_classNameLabel);
        }
        
        public void actionPerformed(ActionEvent e)
        {
            // A search starts only for a non-empty ID; the revision is passed as typed, even if
            // empty.
            final String id = m_id.getText();
            final String revId = m_revId.getText();
            
            if (id != null && id.length() > 0)
            {
                // Runs as an operation queued on the session: a zero result posts a "Nothing
                // found" message with the ID, any other result calls read(1) on the context, and
                // an IMANException is shown in an error box.
                m_context.getSession().queueOperation(
                        new AbstractAIFOperation("Search ...")
                        {
                            public void executeOperation() throws Exception
                            {
                                try
                                {
                                    if (m_context.search(id, revId, "") == 0)
                                    {
                                        Registry registry = m_context.getRegistry();
                                        MessageBox.post(
                                                registry.getString("g4mHeader.findIdMessage.MESSAGE", "Nothing found")
                                                        + " "
                                                        + id,
                                                registry.getString("g4mHeader.findIdMessage.TITLE", "Find by ID"),
                                                MessageBox.INFORMATION);
                                    }
                                    else
                                    {
                                        m_context.read(1);
                                    }
                                }
                                catch (IMANException ime)
                                {
                                    MessageBox.post("IMANException", ime, "find Id", MessageBox.ERROR);
                                }
                            }
                        }
                                                        );
            }
        }
        
        /**
         * Fills the drag icon's type and the ID, revision and name fields from the application
         * object's base object.
         */
        public void setObject(ICSApplicationObject p_obj)
        {
            ICSBaseObject  baseObj = p_obj.getICSBaseObject();
            
            setType  (baseObj.getObjectType());
            setId    (baseObj.getObjectId());
            setRevId (baseObj.getObjectRevId());
            setObjectName(baseObj.getObjectName());
        }
        
        public void setId(String p_id)
        {
            m_id.setText(p_id);
        }
        
        public String getId()
        {
            return m_id.getText();
        }

        public void setRevId(String p_revId)
        {
            m_revId.setText(p_revId);
        }
        
        public String getRevId()
        {
            return m_revId.getText();
        }
        
        public void setObjectName(String p_name)
        {
            m_objectName.setText(p_name);
        }
        
        public String getObjectName()
        {
            return m_objectName.getText();
        }        
        
        public void setType(String p_type)
        {
            m_dragIcon.setType(p_type);
        }
        
        public void setLabel(String p_label)
        {
            m_classNameLabel.setText(p_label);
        }
        
        public String getLabel()
        {
            return m_classNameLabel.getText();
        }
        
        public void setMode(int p_mode)
        {
            m_dragIcon.setMode(p_mode);
        }
        
        public G4MDragIcon getDragIcon()
        {
            return m_dragIcon;
        }
    }
    
    private class G4MCenterPanel extends JSplitPane implements InterfaceInitSizeListener
    {
        private JSplitPane      m_viewerSplitPane;
        private G4MClassViewer    m_g4mClassViewer;

        private G4MInstanceViewer m_g4mInstanceViewer;
        /**
         * Fraction used for the viewer split's divider each time a viewer is placed into it.
         */
        private double            m_defaultViewerSplitterPosition = 0.5;

        public G4MCenterPanel()
        {
            super(JSplitPane.HORIZONTAL_SPLIT);

            // Creates the outer class's main form and form panel fields, so instanceChanged can
            // rely on them after construction.
            m_mainForm = new G4MForm(m_context, "MainForm", 1);
            m_currentForm = m_mainForm;
            m_mainFormScrollPanel = new JScrollPane(m_mainForm);


            m_formBasePanel = new JPanel(new BorderLayout());
            m_formBasePanel.add(BorderLayout.CENTER, m_mainFormScrollPanel);

            m_g4mClassViewer = new G4MClassViewer(m_context, G4MDataPane.this);
            m_g4mInstanceViewer = new G4MInstanceViewer(m_context, G4MDataPane.this);

            m_viewerSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            // Both viewers go into the vertical split here; these two methods are reused by
            // resetComponent to put a maximized viewer back.
            addClassViewer();
            addInstanceViewer();
            // A small minimum size lets the horizontal divider push the viewers almost closed.
            m_viewerSplitPane.setMinimumSize(new Dimension(5,5));

            setLeftComponent(m_formBasePanel);
            setRightComponent(m_viewerSplitPane);

            m_context.addInitSizeListener(this);
        }

        public G4MClassViewer getClassViewer()
        {
            return m_g4mClassViewer;
        }

        public G4MInstanceViewer getInstanceViewer()
        {
            return m_g4mInstanceViewer;
        }

        public void addClassViewer()
        {
            m_viewerSplitPane.setTopComponent(m_g4mClassViewer);
            m_viewerSplitPane.setDividerLocation(m_defaultViewerSplitterPosition);
        }

        public void addInstanceViewer()
        {
            m_viewerSplitPane.setBottomComponent(m_g4mInstanceViewer);
            m_viewerSplitPane.setDividerLocation(m_defaultViewerSplitterPosition);
        }

        /**
         * Places both dividers at 40% of the given size. Example: w 1000 and h 500 give a
         * horizontal divider at 400 and a vertical one at 200.
         */
        public void initializeSize(int w, int h)
        {
            setDividerLocation((int)(w * 0.40));
            m_viewerSplitPane.setDividerLocation((int)(h * 0.40));
        }
    }

    /**
     * Acts only when nothing is maximized. Adding the viewer to this panel takes it out of the
     * viewer split, since a Swing component has a single parent, which is why resetComponent must
     * put it back through the center panel.
     */
    public void maximizeComponent(JComponent p_comp)
    {
        Debug.println("G4M", "G4MDataPane    maximizeComponent( " + p_comp.getClass().getName() + " )");

        if(m_maxPanel == null)
        {
            remove(m_header);
            remove(m_centerPanel);
            remove(m_toolbar);

            if(p_comp == m_centerPanel.getClassViewer())
            {
                this.add(BorderLayout.CENTER, m_centerPanel.getClassViewer());
            }
            else if(p_comp == m_centerPanel.getInstanceViewer())
            {
                this.add(BorderLayout.CENTER, m_centerPanel.getInstanceViewer());
            }

            this.revalidate();

            m_maxPanel = p_comp;
        }
    }
    
    public void minimizeComponent(JComponent p_comp)
    {
    }

    public void resetComponent(JComponent p_comp)
    {
        // The argument is used only in this debug line; the viewer to restore is the one recorded
        // in m_maxPanel.
        Debug.println("G4M", "G4MDataPane    resetComponent( " + p_comp.getClass().getName() + " )");

        if(m_maxPanel != null)
        {
            // The viewer goes back into its split slot before the center panel is added to this
            // panel again.
            if(m_maxPanel == m_centerPanel.getClassViewer())
            {
                m_centerPanel.addClassViewer();
            }
            else if(m_maxPanel == m_centerPanel.getInstanceViewer())
            {
                m_centerPanel.addInstanceViewer();
            }

            this.add(BorderLayout.NORTH, m_header);
            this.add(BorderLayout.CENTER, m_centerPanel);
            this.add(BorderLayout.SOUTH, m_toolbar);
            
            // Invalidate, validate and a repaint of the full area redraw the restored layout.
            this.invalidate();
            this.validate();
            this.repaint(new Rectangle(this.getSize()));

            m_maxPanel = null;
        }
    }
    
    /**
     * Delegates to the header, which owns the drag icon.
     */
    public G4MDragIcon getDragIcon()
    {
        return m_header.getDragIcon();
    }
}
