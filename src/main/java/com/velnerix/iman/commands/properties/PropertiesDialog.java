/*
 * Shows a modeless window in which the properties of one or more components, or of a given set of
 * properties, can be viewed, edited and saved. Every constructor takes the session from its first
 * input and hands over to initializeDialog, which lays out the header, property area, buttons and
 * an optional explore list, and reports timings to the session's system monitor service. A portal
 * registry flag chooses between a renderer built at once and a style-sheet rendering loaded later
 * in a queued operation. OK and Apply queue a PropertiesOperation that saves the shown values. The
 * explore button opens an ExploreDialog whose selection changes come back through propertyChange.
 */
package com.velnerix.iman.commands.properties;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.explore.ExploreDialog;
import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.common.propertyrenderer.smartedit.SmartEditPropertyPanel;
import com.velnerix.iman.common.propertyrenderer.smartedit.SmartEditTreeTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANSystemMonitorService;
import com.velnerix.iman.kernel.SystemMonitorInfo;
import com.velnerix.iman.stylesheet.AbstractRendering;
import com.velnerix.iman.stylesheet.LoadRendererProgressPanel;
import com.velnerix.iman.stylesheet.RenderingLoader;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Header;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * This component is used for displaying the properties of one or more objects.
 * The dialog is displayed modeless.
 */


public class PropertiesDialog extends AbstractAIFDialog 
    implements PropertyChangeListener
{


    /**
     * Root panel of the content pane; the queued style-sheet load removes the progress panel from
     * it and adds the loaded content, so this must stay the same instance after initializeDialog.
     */
    private JPanel mainPanel;
    /**
     * Property editor used when style sheets are off, or when more than one target is loaded with
     * style sheets; it is not built on the single-target style-sheet path.
     */
    private PropertyPanelRenderer propertyPanel;
    /**
     * Style-sheet rendering of a single target, set by the queued load; when non-null it is saved
     * in preference to propertyPanel.
     */
    private AbstractRendering rendering;  
    /**
     * Placeholder shown while the style-sheet load runs; that load stops it and, on success,
     * removes it.
     */
    private LoadRendererProgressPanel progressPanel;
    /**
     * Components being shown; stays null when the dialog is built from IMANProperty arrays, and
     * the print, explore and save-timing code read it.
     */
    private IMANComponent[] targets = null;
    private JButton okButton;
    private JButton applyButton;
    private JButton cancelButton;
    private JButton exploreButton;
    private JButton printButton;
    /**
     * Side list of explored components; it is created only for a plain renderer without a smart
     * edit panel or after a rendering loads, and setComponents needs it to exist.
     */
    private JScrollPane exploreScrollPane = null;
    /**
     * Owner window; when null, a listener keeps the dialog in front.
     */
    private Window parent = null;
    private AbstractAIFSession session = null;

    private static short OK_BUTTON_CLICKED    = 0;
    private static short APPLY_BUTTON_CLICKED = 1;
    /**
     * Which button started the save; startPropertiesOperation reads it to decide whether to close
     * the dialog.
     */
    private short okOrApply = OK_BUTTON_CLICKED;
    
    /**
     * Cookie file name used for persistent display parameters when there is a single target.
     */
    private static String PROPERTIES_DIALOG_PARAMETERS_COOKIE_NAME = "PropertiesDialogParameters";

    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theTargets  The IMANComponents to display the properties of
     * @param parent The frame to add the dialog modal to.
     */
    public PropertiesDialog(IMANComponent[] theTargets, Frame parent)
    {
        // The dialog is opened modal here, but initializeDialog switches it to modeless. The
        // session comes from the first target, so an empty array throws
        // ArrayIndexOutOfBoundsException before any layout is built.
        super(parent, true);
        this.parent = parent;
        session = theTargets[0].getSession();
        initializeDialog(theTargets, null, null);
    }

    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theTargets  The IMANComponents to display the properties of
     * @param parent the dialog to add the dialog modal to.
     */
    public PropertiesDialog(IMANComponent[] theTargets, Dialog parent)
    {
        super(parent, true);
        this.parent = parent;
        session = theTargets[0].getSession();
        initializeDialog(theTargets, null, null);
    }

    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theTargets The IMANComponents to display the properties of.
     */
    public PropertiesDialog(IMANComponent[] theTargets)
    {
        super(true);
        session = theTargets[0].getSession();
        initializeDialog(theTargets, null, null);
    }

    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theTargets to display properties for
     * @param theProperties properties of the target to display
     * @param parent the frame to add the dialog modal to.
     */
    public PropertiesDialog(IMANComponent[] theTargets, String[] theProperties, Frame parent)
    {
        // Only the named properties of the targets are shown; the list is passed on to the
        // PropertyPanelRenderer or to the queued load.
        super(parent, true);
        this.parent = parent;
        session = theTargets[0].getSession();
        initializeDialog(theTargets, theProperties, null);
    }

    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theTargets to display properties for
     * @param theProperties properties of the target to display
     * @param parent the dialog to add the dialog modal to.
     */
    public PropertiesDialog(IMANComponent[] theTargets, String[] theProperties, Dialog parent)
    {
        super(parent, true);
        this.parent = parent;
        session = theTargets[0].getSession();
        initializeDialog(theTargets, theProperties, null);
    }
    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theTargets The IMANComponents to display the properties of
     * @param theProperties The properties of the target to display
     */
    public PropertiesDialog(IMANComponent[] theTargets, String[] theProperties)
    {
        super(true);
        session = theTargets[0].getSession();
        initializeDialog(theTargets, theProperties, null);
    }


    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theProperties The properties to display
     * @param parent the frame to add the dialog modal to.
     */
    public PropertiesDialog(IMANProperty[] theProperties, Frame parent)
    {
        // Built from properties alone, so targets stays null: the generic title is used, print and
        // explore stay hidden, and the session comes from the component owning the first property.
        super(parent, true);
        this.parent = parent;
        session = theProperties[0].getIMANComponent().getSession();
        initializeDialog(null, null, theProperties);
    }


    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theProperties The properties to display
     * @param parent the dialog to add the dialog modal to.
     */
    public PropertiesDialog(IMANProperty[] theProperties, Dialog parent)
    {
        super(parent, true);
        this.parent = parent;
        session = theProperties[0].getIMANComponent().getSession();  
        initializeDialog(null, null, theProperties);
    }
    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theProperties The properties to display
     */
    public PropertiesDialog(IMANProperty[] theProperties)
    {
        super(true);
        session = theProperties[0].getIMANComponent().getSession();  
        initializeDialog(null, null, theProperties);
    }


    
    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theTarget The IMANComponent to display the properties of
     * @param parent the frame to add the dialog modal to.
     */
    public PropertiesDialog(Frame parent, IMANComponent theTarget)
    {
        super(parent, true);
        this.parent = parent;
        session = theTarget.getSession();
        // The single target is wrapped in a one-element array so that the layout takes the
        // single-object path.
        IMANComponent[] theTargets = new IMANComponent[1];
        theTargets[0] = theTarget;
        initializeDialog(theTargets, null, null);

    }


    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theTarget The IMANComponent to display the properties of
     * @param parent the dialog which to add the dialog modal to.
     */
    public PropertiesDialog(Dialog parent, IMANComponent theTarget)
    {
        super(parent, true);
        this.parent = parent;
        session = theTarget.getSession();
        IMANComponent[] theTargets = new IMANComponent[1];
        theTargets[0] = theTarget;
        initializeDialog(theTargets, null, null);
    }

    /**
     * Constructor for the PropertiesDialog object
     *
     * @param theTarget The IMANComponent to display the properties of
     */
    public PropertiesDialog(IMANComponent theTarget)
    {
        super(true);
        session = theTarget.getSession();
        IMANComponent[] theTargets = new IMANComponent[1];
        theTargets[0] = theTarget;
        initializeDialog(theTargets, null, null);
    }

    /**
     * Method for showing the properties dialog.
     */
    public void run()
    {
    	// Without style sheets the dialog stays hidden if the renderer reported an error while
    	// building. With style sheets it is always shown, because loading and its errors are
    	// handled later in the queued operation.
    	if (!Registry.getRegistry("portal").getBoolean("useStyleSheet", false))
            setVisible(!propertyPanel.getErrorFlag());
    	else
            setVisible(true);
    }


    /**
    * This method has all the functionality for the entire dialog. It
    * leverages off of the PropertyPanelRenderer.
    */
    private void initializeDialog(IMANComponent[] theTargets, String[] theProperties,
                                  IMANProperty[] theIMANProperties)
    {
    	// Start for response time reporting
    	int init_monitor_id = 26;
        // Monitoring is optional: any exception while asking the service leaves the flag false,
        // and the dialog is built anyway.
        boolean init_monitor_enabled = false;
    	
        SystemMonitorInfo init_info = new SystemMonitorInfo();

        // The cast requires the session to be an IMANSession; the monitor service and
        // ExploreDialog both take it in that form.
        IMANSession iman_session = (IMANSession)session;

        IMANSystemMonitorService init_service = new IMANSystemMonitorService();
        try {
            init_service = iman_session.getIMANSystemMonitorService();
            init_monitor_enabled  =  init_service.is_enabled(init_monitor_id);
            if ( init_monitor_enabled  ) {
                init_info = init_service.start(init_monitor_id);
                
            }
        }
        catch(Exception  val){}

    	// End for response time reporting
    	
        setModal(false);
        // Together with setModal(false) above, the window stays usable alongside the application;
        // the persistence cookie name and prefix are set further down, and only for a single
        // target.
        setPersistentDisplay(true);

        if (parent == null)
        {
            // Registered only when there is no owner window: on every deactivation the dialog is
            // raised and given focus again.
            addWindowListener(new WindowAdapter()
            {
                public void windowDeactivated(WindowEvent e)
                {
                    //Make sure that the modeless dialog always comes on top.
                    toFront();
                    requestFocus();
                }
            });
        }
        
        Registry appReg        = Registry.getRegistry(this);
        // Read once here; run and setComponents read the same portal flag again, so its value must
        // not change during a dialog's lifetime.
        boolean useStyleSheet = Registry.getRegistry("portal").getBoolean("useStyleSheet", false);
        
        mainPanel              = new JPanel(new VerticalLayout(2,2,2,2,2)); 
        getContentPane().add(mainPanel);
        
        // Header icon whose tooltip marks the window as modeless.
        JLabel modeless  = new JLabel(appReg.getImageIcon("modeless.ICON"));
        modeless.setToolTipText(appReg.getString("modeless.TOOLTIP"));
                                                
        JPanel headerPanel = new JPanel(new HorizontalLayout(2,0,0,0,0));
        headerPanel.setOpaque(false);
        headerPanel.add("right", modeless);
        mainPanel.add("top", headerPanel );
        
        // A single target gets its type in the header and per-type persistence. Several targets,
        // or property input with no targets, get the generic multi-object title and a separator.
        if (theTargets != null && theTargets.length == 1)
        {
            String type = theTargets[0].getType();
            // Stored display parameters go into the shared cookie file under the target's type as
            // prefix, so each type keeps its own.
            setPersistentDisplayCookieFileName(PROPERTIES_DIALOG_PARAMETERS_COOKIE_NAME);
            setPersistendDisplayCookiePrefix(type);
            setTitle(appReg.getString("command.TITLE"));
            if (useStyleSheet)
            {
                mainPanel.setBackground(Color.white);
                // With style sheets the header shows the target's type icon and type on a white
                // panel; otherwise it shows a generic properties icon and the type name.
                headerPanel.add("unbound.bind", new Header(IMANTypeRenderer.getIcon(theTargets[0], false), theTargets[0].getType()));
            }
            else
            {
                headerPanel.add("left", new JLabel(appReg.getImageIcon("properties.ICON")));
                headerPanel.add("left.nobind", new JLabel(type));
            }
        }
            else
        {
            setTitle(appReg.getString("multipleObjects.TITLE"));
            headerPanel.add("left", new JLabel(appReg.getImageIcon("properties.ICON")));
            mainPanel.add("top.bind", new Separator());
        }
        
        if (useStyleSheet)
        {
            // Placeholder that holds the centre slot until the queued load replaces it.
            progressPanel = new LoadRendererProgressPanel(500L);
            mainPanel.add("unbound.bind.left.top", progressPanel);
        }    
        else
        {
            JScrollPane scrollPane = new JScrollPane();
            // Each scroll step moves 15 pixels in either direction.
            scrollPane.getVerticalScrollBar().setUnitIncrement(15);
            scrollPane.getHorizontalScrollBar().setUnitIncrement(15);
        
            // The renderer is chosen by which inputs are non-null: targets with a property list
            // first, then targets alone, then IMANProperty objects. Each constructor supplies one
            // of these.
            if (theTargets != null && theProperties != null)
            propertyPanel = new PropertyPanelRenderer(theTargets, theProperties,false);
            else if (theTargets != null)
            propertyPanel = new PropertyPanelRenderer(theTargets, false);
            else if (theIMANProperties != null)
            propertyPanel = new PropertyPanelRenderer(theIMANProperties,false);
            // A plain renderer is wrapped in the scroll pane, while a smart edit panel is added
            // directly.
            if (propertyPanel.getSmartEditPanel() == null)
            {
                scrollPane.getViewport().add(propertyPanel);
                mainPanel.add("unbound.bind.left.top", scrollPane);
            }
            else
                mainPanel.add("unbound.bind.left.top", propertyPanel);
        }
            

        /****************/
        /** properties **/
        /****************/

        targets = theTargets;

        
        JPanel buttonPanel      = new JPanel(new ButtonLayout());
        buttonPanel.setOpaque(false);
        
        // OK, Apply, Print and Explore start hidden. They are shown after pack when style sheets
        // are off (Print and Explore only for targets), or by the queued load once it succeeds.
        okButton                = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setVisible(false);
        applyButton             = new JButton(appReg.getString("apply"));
        applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
        applyButton.setVisible(false);        
        cancelButton            = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        
        buttonPanel.add(okButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);

        printButton = new JButton(appReg.getImageIcon("print.ICON"));
        printButton.setOpaque(false);
        printButton.setMargin( new Insets(0,0,0,0));
        printButton.setToolTipText(appReg.getString("print.TIP"));
        printButton.setVisible(false);
        // A single target passes the targets array and two Boolean flags to the registry's
        // printCommand. Several targets pass the smart edit panel's tree table instead, which
        // needs the renderer to have built a smart edit panel. With a count of zero, pc stays null
        // and nothing runs.
        printButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent evt)
                    {
                        int count = targets.length;

                        Registry r = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

                        AbstractAIFCommand pc = null;
                        if ( count == 1) { // single selection
                            pc = (AbstractAIFCommand)r.newInstanceFor("printCommand", new Object[] {Utilities.getCurrentFrame(),targets
                            ,Boolean.FALSE,Boolean.TRUE});
                        }
                        else if (count > 1 ) {
                            // multiple selection.
                            pc = (AbstractAIFCommand)r.newInstanceFor("printCommand", new Object[] { Utilities.getCurrentFrame(),((SmartEditPropertyPanel)propertyPanel.getSmartEditPanel()).getTreeTable() });
                        }

                        if (pc != null ) {
                            pc.executeModeless();
                        }
                    }
                });
        exploreButton           = new JButton(appReg.getImageIcon("explore.ICON"));
        exploreButton.setOpaque(false);
        exploreButton.setMargin( new Insets(0,1,0,1));
        exploreButton.setFocusPainted(false);
        exploreButton.setToolTipText(appReg.getString("explore.TIP"));
        exploreButton.setVisible(false);
        exploreButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    explore();
                }
            });
        
        JPanel bottomPanel = new JPanel(new HorizontalLayout(5,2,2,0,0));
        bottomPanel.setOpaque(false);

        bottomPanel.add("Right", exploreButton);
        bottomPanel.add("Right", printButton);
        
        // With style sheets the button row sits at the right, otherwise it is centred. The explore
        // list is added here only for a plain renderer; the style-sheet load adds its own once a
        // rendering exists.
        if (useStyleSheet)
        {
            mainPanel.add("bottom.nobind.right.top", buttonPanel);
            mainPanel.add("bottom.bind", new Separator());
            mainPanel.add("bottom.bind", bottomPanel);
        }    
        else
        {
            mainPanel.add("bottom.nobind.center.top", buttonPanel);
            mainPanel.add("bottom.bind", new Separator());
            mainPanel.add("bottom.bind", bottomPanel);
             if (propertyPanel.getSmartEditPanel() == null)
            {
                JPanel eastSplitPane = new JPanel(new VerticalLayout());
               
                // The preferred size follows the dialog, using its full width and a fifth of its
                // height: a 600 by 500 dialog asks for 600 by 100 (500 * .2, rounded).
                exploreScrollPane = new JScrollPane()
                {
                    @Override
					public Dimension getPreferredSize()
                    {
                       
                        int width = PropertiesDialog.this.getWidth();
                        int height = (int)Math.round(PropertiesDialog.this.getHeight() * .2);
                        
                        return new Dimension(width, height);
                    }
                };
                exploreScrollPane.getViewport().add(eastSplitPane);
                // Hidden until setComponents receives a non-empty selection.
                exploreScrollPane.setVisible(false);
                mainPanel.add("bottom.bind", exploreScrollPane);
            }    
        }
            
        
        
        
        

        // The save is timed under its own monitor id; as during initialisation, any monitoring
        // exception is swallowed so that saving goes on.
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// Start for response time reporting
            	int saving_monitor_id = 27;
                boolean  saving_monitor_enabled = false;
            	
                SystemMonitorInfo saving_info = new SystemMonitorInfo();

                IMANSystemMonitorService saving_service = new IMANSystemMonitorService();
                try {
                	saving_service = ((IMANSession)session).getIMANSystemMonitorService();
                	saving_monitor_enabled  =  saving_service.is_enabled(saving_monitor_id);
                	if (  saving_monitor_enabled  ) {
                		saving_info = saving_service.start(saving_monitor_id);
                		
                	}
                }
                catch(Exception  val){}

            	// End for response time reporting
            	
                okOrApply = OK_BUTTON_CLICKED; 

                
                // okOrApply is set first because startPropertiesOperation reads it to decide
                // whether to dispose the dialog.
                startPropertiesOperation();
                
              	// Start for response time reporting
                if (  saving_monitor_enabled  ) {
                    try {
	                	saving_info.getMetricvalues()[0].numericid32(0); // Numeric->values
	                	// Records the first target's property count and its string form; with no
	                	// targets this throws, and the catch drops the metrics.
	                	saving_info.getMetricvalues()[1].counter32( targets[0].getProperties().size()   ); // Counters->values
	                	saving_info.getString32().string_value( targets[0].toString().getBytes() );
	                	saving_service.stop ( saving_monitor_id, saving_info.getHandle(), 0, 
	                			saving_info.getInfosize(), saving_info.getMetriccount(),
	                			saving_info.getMetrictypes(), saving_info.getString32(), saving_info.getMetricvalues() );
                    }
                    catch(Exception  val){}
                }
            	// End for response time reporting
            
            }
        });


        // Same as OK, except that okOrApply keeps the dialog open after the save is queued.
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	// Start for response time reporting
            	int saving_monitor_id = 27;
                boolean  saving_monitor_enabled = false;
            	
                SystemMonitorInfo saving_info = new SystemMonitorInfo();

                IMANSystemMonitorService saving_service = new IMANSystemMonitorService();
                try {
                	saving_service = ((IMANSession)session).getIMANSystemMonitorService();
                	saving_monitor_enabled  =  saving_service.is_enabled(saving_monitor_id);
                	if (  saving_monitor_enabled  ) {
                		saving_info = saving_service.start(saving_monitor_id);
                	}
                }
                catch(Exception  val){}
            	// End for response time reporting
            	
                okOrApply = APPLY_BUTTON_CLICKED; 
                
                startPropertiesOperation();
                
            	// Start for response time reporting
                if (  saving_monitor_enabled  ) {
                    try {
	                	saving_info.getMetricvalues()[0].numericid32(0); // Numeric->values
	                	saving_info.getMetricvalues()[1].counter32( targets[0].getProperties().size()   ); // Counters->values
	                	saving_info.getString32().string_value( targets[0].toString().getBytes() );
	                	saving_service.stop ( saving_monitor_id, saving_info.getHandle(), 0, 
	                			saving_info.getInfosize(), saving_info.getMetriccount(),
	                			saving_info.getMetrictypes(), saving_info.getString32(), saving_info.getMetricvalues() );
                    }
                    catch(Exception  val){}
                }
            	// End for response time reporting
            }
        });
        cancelButton.addActionListener(new IC_DisposeActionListener());
        
        
        // Closing the window is routed through the Cancel button, so both paths run the same
        // listener.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {   
                cancelButton.doClick();
            }
        });
        
        pack();
        
        // A single target gets a centred, screen-relative size: with a size of 960 by 432 on a
        // 1920 by 1080 screen, the origin is (480, 324), and the right and bottom insets are added
        // to the width and height. Other cases use centerToScreen.
        if (theTargets != null && theTargets.length == 1)
        {
            Dimension size = AbstractAIFDialog.getSizeRelatedToScreen(0.5,0.4);
            Dimension screenSize = (Toolkit.getDefaultToolkit()).getScreenSize();
            Insets insets = getInsets();
            setBounds((screenSize.width-size.width)/2, (screenSize.height-size.height)/2,size.width+insets.right,size.height+insets.bottom);
        }
        else
            centerToScreen(1.1,1.1,1.0,0.4);
            
        if (!useStyleSheet)
        {
            okButton.setVisible(true);
            applyButton.setVisible(true);
            // Print and explore are shown only with targets, because both listeners read the
            // targets array.
            printButton.setVisible(theTargets != null);
            exploreButton.setVisible(theTargets != null);
        }
        
        cancelButton.setVisible(true);        
        
        cancelButton.requestFocus();
        
        // With style sheets the properties rendering is loaded in a queued operation
    	if (useStyleSheet)
        {
	        // The load runs as a session operation. Several targets get a PropertyPanelRenderer as
	        // in the plain case, while a single target gets a rendering from RenderingLoader.
	        session.queueOperation(new AbstractAIFOperation(appReg.getString("loadingProperties"))
	        {
		        public void executeOperation()
	  	        {
					boolean failed = false;
					Exception e = null;
					try
					{
				        if (theTargets != null && theTargets.length > 1)
				        {
					        if (theProperties != null)
					        	propertyPanel = new PropertyPanelRenderer(theTargets, theProperties, false);
					        else
					        	propertyPanel = new PropertyPanelRenderer(theTargets, false);
					        	
					        propertyPanel.setOpaque(false);
					    }
					    else
					    	rendering = RenderingLoader.load(theTargets[0], Boolean.FALSE, PropertiesDialog.this);
					}
					catch (Exception ee)
					{
						e = ee;
					}
					// The progress updater is stopped on every outcome, before success is decided.
					progressPanel.stopUpdateThread();
					
					
					// Failure means that an exception was caught or, when no rendering was
					// produced, that the renderer set its error flag; a non-null rendering counts
					// as success.
					if (e != null)
					{
			            failed = true;
					}
					else if (rendering == null)
					{
						failed = (propertyPanel.getErrorFlag());
					}
								
					if (!failed)
					{
						mainPanel.remove(progressPanel);
						
	    			    boolean okToModify;
					    try
						{
						    // BOM lines are always treated as editable; for other targets
						    // okToModify decides, and an exception counts as not editable. OK,
						    // Apply and Explore follow this result, while Print is always shown.
						    if (theTargets[0] instanceof IMANComponentBOMLine)
						        okToModify = true;
						    else
						        okToModify    = theTargets[0].okToModify();
						}
						catch (Exception e1)
						{
							okToModify = false;
						}
						okButton.setVisible(okToModify);
						applyButton.setVisible(okToModify);
				        
				        printButton.setVisible(true);
				        
				        exploreButton.setVisible(okToModify);
				        
				        // The explore list is built only alongside a rendering; it is sized like
				        // the plain one but kept transparent so the panel background shows
				        // through.
				        if (rendering != null)
				        {
					        JPanel eastSplitPane = new JPanel(new VerticalLayout());
					        eastSplitPane.setOpaque(false);
					        exploreScrollPane = new JScrollPane()
		        	        {
		            	        public Dimension getPreferredSize()
		                	    {
		                    	    int width = PropertiesDialog.this.getWidth();
		                        	int height = (int)Math.round(PropertiesDialog.this.getHeight() * .2);

		                        	return new Dimension(width, height);
		                    	}
				    	    };
				    	    exploreScrollPane.getViewport().add(eastSplitPane);
				        	exploreScrollPane.setVisible(false);
				        	exploreScrollPane.setOpaque(false);
				            exploreScrollPane.getViewport().setOpaque(false);
				            mainPanel.add("bottom.bind", exploreScrollPane);

				            mainPanel.add("unbound.bind.left.top", rendering);
				        }
				        else
				             mainPanel.add("unbound.bind.left.top", propertyPanel);
				             
		                // Components changed after pack, so the layout is recomputed and
		                // repainted.
		                mainPanel.revalidate();
						mainPanel.repaint();
					}
					else
					{
						// A failure reported only through the error flag posts no message; an
						// exception is wrapped in an IMANException and shown as a warning.
						if (e != null)
				        {
				            IMANException ie = new IMANException(e);
				        	MessageBox.post(PropertiesDialog.this,appReg.getString("failToDisplay"),
				                                ie, appReg.getString("command.TITLE"),
				                                MessageBox.WARNING);
				        }
					}
	  	        }
		    });
		}
		
		// Start for response time reporting
		if (  init_monitor_enabled && theTargets != null ) {
			// Initialisation timing is stopped here; it reads theTargets[0], so it is skipped for
			// property input.
			init_info.getMetricvalues()[0].numericid32(0); // Numeric->values
            init_info.getString32().string_value( theTargets[0].toString().getBytes() );
            try {
			    init_info.getMetricvalues()[1].counter32( theTargets[0].getProperties().size()   ); // Counters->values
			    init_service.stop ( init_monitor_id, init_info.getHandle(), 0, 
            		init_info.getInfosize(), init_info.getMetriccount(),
            		init_info.getMetrictypes(), init_info.getString32(), init_info.getMetricvalues() );
			}
			catch(Exception  val){}
		}
		// End for response time reporting			
    }
    
    /**
     * Queues the save on the session, saving a loaded rendering in preference to the property
     * panel. After OK the dialog is disposed right after queueing, and the operation keeps its own
     * reference to what it saves; after Apply the dialog stays open.
     */
    private void startPropertiesOperation()
    {
        PropertiesOperation propsOperation;
        String opStatName = Registry.getRegistry(this).getString("savingProperties");
        if (rendering != null)
            propsOperation = new PropertiesOperation(session, rendering, opStatName);
        else
            propsOperation = new PropertiesOperation(session, propertyPanel, opStatName);
        
        session.queueOperation(propsOperation);

        if (okOrApply == OK_BUTTON_CLICKED) disposeDialog();
    }

    /**
     * Opens an explore dialog for the targets.
     */
    public void explore()
    {
        try
        {
            // One context per target, with the target passed in both leading positions and the
            // label "context".
            AIFComponentContext[] contexts = new AIFComponentContext[targets.length];
            for (int i=0;i<targets.length;i++)
                contexts[i] = new AIFComponentContext(targets[i], targets[i], "context");
            ExploreDialog explore = new ExploreDialog(Utilities.getCurrentFrame(), (IMANSession)session, contexts);
            // Listening on the explore dialog brings its selection changes back through
            // propertyChange; any exception is posted instead of being propagated.
            explore.addPropertyChangeListener(this);
            explore.setVisible(true);

        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }
    
    /**A method toset the selected Properties in the Explorer into the
     * PropertiesDialog.
     * @param contexts - the explored contexts.
     */
    public void setComponents(AIFComponentContext[] contexts)
    {
        // The viewport's first child is the label panel added when exploreScrollPane was built, so
        // this call needs that pane to exist.
        JPanel jp = (JPanel)exploreScrollPane.getViewport().getComponent(0);
        
        // The selection goes to the rendering or to the property panel, chosen by the same portal
        // flag as at construction.
        if (Registry.getRegistry("portal").getBoolean("useStyleSheet", false))
            rendering.setExploreComponentContexts(contexts);
        else
            propertyPanel.setComponents(contexts);
        
        
         
        // The label list is rebuilt from scratch on each call; a null selection only clears it and
        // leaves the pane's visibility unchanged.
        jp.removeAll();

        if (contexts != null)
        {
            // An empty selection hides the side list; any other selection shows it.
            if (contexts.length == 0)
                exploreScrollPane.setVisible(false);
            else
                exploreScrollPane.setVisible(true);
            
            Object[] vals = null;
            String[] props = null;
        
            for (int i = 0; i < contexts.length; i++)
            {
        
                InterfaceAIFComponent component = contexts[i].getComponent();
                // One label per explored component, with its text and type icon.
                jp.add("top.bind", new JLabel(component.toString(), IMANTypeRenderer.getIcon(component, false), JLabel.LEFT));
            } 
            
        } 
        // The whole dialog is validated so that a change in the list's visibility resizes the
        // layout.
        this.validate();
        this.repaint();
    }    
    
    /**
     * Applies a changed selection of the explore dialog to the displayed
     * properties.
     */
    @Override
	public void propertyChange(PropertyChangeEvent event)
    {
        String propertyName = event.getPropertyName();
        
       
				// Only explore selection events are handled; other property names are ignored.
				if( propertyName.equals("ExploreDialogSelectionChanged") )
				{
            				Object o = event.getNewValue();
            				if( o != null)
            				{
                				AIFComponentContext[] contexts = (AIFComponentContext[])o;
                				
                				if(contexts == null) return;
                				// A single target shows the selection in the side list. Several
                				// targets pass it to the smart edit tree table, which needs a
                				// smart edit panel to exist.
                				if( targets.length == 1 )
                    				    setComponents( contexts );
                				 else
                    				    ((SmartEditTreeTable)((SmartEditPropertyPanel)propertyPanel.getSmartEditPanel()).getTreeTable()).updateTreeTable(contexts);
                 
            				}
				}
		
    }
}
