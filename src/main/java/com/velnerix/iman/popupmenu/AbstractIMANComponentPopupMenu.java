/*
 * A Swing popup menu base for actions on a selection of components. setComponents stores a copy of
 * the selection contexts, and the action listeners built here read that stored array when clicked,
 * not when built, and pass it to a command created by name from a Registry. show enables the cut
 * and paste items from the current selection and clipboard each time the popup appears. Menu items
 * take their text, icon, mnemonic, accelerator and action command from registry keys derived from
 * one base key. constructSendToMenuItem builds a submenu of commands and target applications,
 * filtered by express-user status, restricted mode and a site manufacturing-group preference, and
 * addNotify applies command suppression before repacking.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AIFAuthenticator;
import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.iPopupMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public abstract class AbstractIMANComponentPopupMenu extends iPopupMenu {
    /**
     * Copy of the contexts last given to setComponents, or null before any call;
     * getComponentContexts hands out this array itself, so callers see and share the same
     * elements.
     */
    private AIFComponentContext contexts[];
    /**
     * Cut and paste items are assigned by subclasses; validateMenuItems skips either one while it
     * is null.
     */
    protected JMenuItem cutMenuItem;
    protected JMenuItem pasteMenuItem;
    public Registry registry;
    /**
     * Only read by the send-to application listeners, and only when expressFlag is also true, to
     * send imanComp instead of the first selected context.
     */
    public boolean componentFlag = false;
    /**
     * Set only through setIMANComponent; it is the send-to target for express users when
     * componentFlag is true.
     */
    private IMANComponent imanComp;
    /**
     * Becomes true in constructSendToMenuItem for an express user and is never set back to false
     * in this class, so it also steers later clicks on the application items.
     */
    private boolean expressFlag=false;
	
    
    public AbstractIMANComponentPopupMenu() {
        // Every key lookup in initializeMenuItem and constructSendToMenuItem goes through this
        // registry, so it must be set before any item is added.
        registry = Registry.getRegistry(this);
        contexts = null;
    }

    public void show(Component invoker, int x, int y) {
        super.show(invoker, x, y);
        // Runs after super.show so the cut and paste states reflect the selection and clipboard at
        // the moment the popup opens, not when the items were created.
        validateMenuItems();
    }

    public void setComponent(AIFComponentContext component) {
        try {
            // Wraps the single context in a one-element array so the same copying path in
            // setComponents is used.
            AIFComponentContext components[] = new AIFComponentContext[1];
            components[0] = component;
            setComponents(components);
        } catch (Exception e) {
        }
    }

    public void setComponents(AIFComponentContext components[]) {
        // Copies into a new array so later changes to the caller's array do not alter the stored
        // selection; the contexts themselves are shared, and a null argument throws
        // NullPointerException.
        contexts = new AIFComponentContext[components.length];
        for(int i = 0; i < components.length; i++)
            contexts[i] = components[i];

    }

    public AIFComponentContext[] getComponentContexts() {
        return contexts;
    }

    /**
     * Keeps only contexts that have a parent, a component and a context whose string is not blank;
     * for example three contexts where one has a null parent yield a two-element array.
     */
    protected AIFComponentContext[] getCuttableContexts() {
        Vector v = new Vector();
        AIFComponentContext components[] = contexts;
        if(components != null) {
            for(int i = 0; i < components.length; i++)
                if(components[i].getParentComponent() != null && components[i].getComponent() != null && components[i].getContext() != null && components[i].getContext().toString().trim().length() > 0)
                    v.add(components[i]);

        }
        // Returns null rather than an empty array when nothing qualifies, and validateMenuItems
        // relies on that null test to disable the cut item.
        if(!v.isEmpty())
            components = (AIFComponentContext[])v.toArray(new AIFComponentContext[v.size()]);
        else
            components = null;
        return components;
    }

    protected boolean isClipboardEmpty() {
        return AIFPortal.getClipboard().isEmpty();
    }

    protected void validateMenuItems() {
        if(cutMenuItem != null)
            cutMenuItem.setEnabled(getCuttableContexts() != null);
        if(pasteMenuItem != null)
            pasteMenuItem.setEnabled(!isClipboardEmpty());
    }

    public JMenuItem addMenuItem(JPopupMenu menu, String key) {
        return addMenuItem(menu, key, -1);
    }

    public JMenuItem addMenuItem(JPopupMenu menu, String key, int index) {
        JMenuItem mi = new JMenuItem();
        initializeMenuItem(menu, key, index, mi);
        return mi;
    }

    public JRadioButtonMenuItem addRadioButtonMenuItem(JPopupMenu menu, String key) {
        return addRadioButtonMenuItem(menu, key, -1);
    }

    public JRadioButtonMenuItem addRadioButtonMenuItem(JPopupMenu menu, String key, int index) {
        JRadioButtonMenuItem mi = new JRadioButtonMenuItem();
        initializeMenuItem(menu, key, index, mi);
        return mi;
    }

    public JCheckBoxMenuItem addCheckBoxMenuItem(JPopupMenu menu, String key) {
        return addCheckBoxMenuItem(menu, key, -1);
    }

    public JCheckBoxMenuItem addCheckBoxMenuItem(JPopupMenu menu, String key, int index) {
        JCheckBoxMenuItem mi = new JCheckBoxMenuItem();
        initializeMenuItem(menu, key, index, mi);
        return mi;
    }
    
    /**
     * Finds the desktop by walking up the parent chain from the component that invoked the popup,
     * returning null when no AIFDesktop ancestor exists.
     */
    public AIFDesktop getAIFDesktop(){
    	Component component=null;
    	AIFDesktop desktop=null;
    	component=this.getInvoker();
    	// Without an invoker the search starts from the current frame; if that frame is itself the
    	// desktop it is taken at once and the loop below does not run.
    	if (component==null){
    		component=Utilities.getCurrentFrame();
	    	if(component instanceof AIFDesktop)
	    		desktop=(AIFDesktop)component;	    		
    	}
    	// Stops at the first AIFDesktop ancestor; the check after getParent records it before the
    	// loop condition ends the walk.
    	while(component != null && !(component instanceof AIFDesktop))
    	{
    	    component = component.getParent();
    	    if(component instanceof AIFDesktop)
        		desktop=(AIFDesktop)component;    		
    	}
    	
    	return desktop;
    }

    
    public JMenu constructSendToMenuItem(){
    	// The submenu is added to this popup before it is filled, so it appears even when both
    	// lists come back null and it stays empty.
    	JMenu sendMenu = new JMenu(registry.getString("sendto.NAME"));
    	sendMenu.setActionCommand("sendtoMenu");
        this.add(sendMenu);

        String[]cmds=registry.getStringArray("sendTo.COMMANDS");
        
        // Express users get their own command list, replacing the standard one entirely.
        if(ExpressPreferenceCheck.getInstance().isExpressUser()){
        	cmds=registry.getStringArray("sendTo.EXPRESS_COMMANDS");
        }

        if(cmds != null) {
        	// Restricted mode keeps only commands the authenticator authorizes; outside restricted
        	// mode every listed command is shown.
        	AIFAuthenticator auth=getAIFDesktop().getAuthenticator();
            for(int i = 0; i < cmds.length; i++){
            	if(!auth.isRestrictedMode() || auth.isActionAuthorized(cmds[i])){
            		JMenuItem mi =new JMenuItem(registry.getString(cmds[i]+".NAME"),registry.getImageIcon(cmds[i]+".ICON"));
            		// The item's action command is the registry value under the command's COMMAND
            		// key, and the listener below uses it as the registry key for creating the
            		// command.
            		mi.setActionCommand(registry.getString(cmds[i]+".COMMAND"));
            		mi.addActionListener( new ActionListener()
            				{
            					public void actionPerformed(ActionEvent event)
            					{
            						try {
            							// The selection is read at click time, so the command acts
            							// on whatever setComponents last stored. The session comes
            							// from the first component, so an empty or null selection
            							// throws here; that is caught and shown to the user.
            							AIFComponentContext[] componentContexts = getComponentContexts();
            							
            							int nComponent = componentContexts.length;
            							
            							InterfaceAIFComponent[] componentsToLoad = new InterfaceAIFComponent[nComponent];
            							for (int i=0 ; i<nComponent ; i++)
            								componentsToLoad[i] = componentContexts[i].getComponent();
            								                                                
            							// Reading the action command from the clicked item, not
            							// from the loop variable, ties each listener to its own
            							// item's command key.
            							JMenuItem menuSource=(JMenuItem)event.getSource();
            							String cmdString=menuSource.getActionCommand();
            							
             				
            							((AbstractAIFCommand)registry.newInstanceFor(cmdString,
            									new Object[]
            									       {
            									getAIFDesktop(),
            									(IMANSession)componentsToLoad[0].getSession(),
            									componentsToLoad
            									       }
            							)).executeModal();
            						} catch (Exception exception) {
            							MessageBox.post(exception);
            						}
            					}
            				}
            		);	
            		sendMenu.add(mi);
            	}
                
            }
        }
        
       // Recorded on the instance so the application listeners below, which run later, can see the
       // express state.
       if(ExpressPreferenceCheck.getInstance().isExpressUser()){
    	 expressFlag=true;
       }
        
        	// manufacturing becomes true only for a logged-in session whose group full name equals
        	// the site preference manufacturingGroup; any failure is printed and leaves it false.
        	boolean manufacturing=false;
    	IMANSession session=(IMANSession)getAIFDesktop().getCurrentApplication().getSession();
    	
    	if (session !=null && session.isLoggedIn()){
    		try {
    			String manString=session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"manufacturingGroup");
    			
    			if (session.getGroup().getFullName().equals(manString))
    				manufacturing=true;
    		
    		} catch (Exception e) {
    			
    			e.printStackTrace();
    		}
    	}
    	
      	 // Key choice: non-express users get sendTo.APPLICATIONS; express users get
      	 // sendTo.EXPRESS_APPLICATIONS, or the manufacturing express list when manufacturing is
      	 // true, so manufacturing has no effect for other users.
      	 String appString = "sendTo.APPLICATIONS";
         if(expressFlag) {
             appString = "sendTo.EXPRESS_APPLICATIONS";
             
             if (manufacturing) appString="sendTo.MANUFACTURING_EXPRESS_APPLICATIONS";
         }
         
		String applications[] = registry.getStringArray(appString);
		// The separator appears only when both the command list and the application list exist, so
		// it always sits between two groups.
		if(cmds != null && applications != null)
            sendMenu.addSeparator();
        if(applications != null){
           boolean restricted=getAIFDesktop().getAuthenticator().isRestrictedMode();
            for(int i = 0; i < applications.length; i++) {
            	// In restricted mode the Explorer application is the only entry kept; otherwise
            	// every listed application gets an item.
            	if( !restricted || applications[i].equals("com.velnerix.iman.explorer.ExplorerApplication"))
            	{
            		String title=registry.getString(applications[i]+".TITLE");
            		// For express users the EXPRESSTITLE value replaces the TITLE value as the
            		// item text.
            		if (this.expressFlag){
            			title=registry.getString(applications[i]+"."+"EXPRESSTITLE");
            		}
		                JMenuItem mi = new JMenuItem(title,registry.getImageIcon(applications[i]+".ICON",16,16));
		                // The application name itself is the action command, which the listener
		                // passes to sendToApplication as the target.
		                mi.setActionCommand(applications[i]);
		                mi.addActionListener(new ActionListener() {
		                    public void actionPerformed(ActionEvent event)
		                    {
		                    	
		                        try {
		                        	// For express users with componentFlag set, the component
		                        	// given to setIMANComponent is sent. In every other case only
		                        	// the first selected context is sent. Any exception, including
		                        	// an empty selection, is shown to the user.
		                        	if(expressFlag == true)
		                        	{
		                        		if(componentFlag == true)
		                        		{
		                        			JMenuItem menuSource=(JMenuItem)event.getSource();
		                        			getAIFDesktop().sendToApplication(imanComp, menuSource.getActionCommand());
		                        		}
		                        		else
    	                        		{
		                        			
		                        			AIFComponentContext components[] = getComponentContexts();
	   			                			JMenuItem menuSource = (JMenuItem)event.getSource();
	   		                				getAIFDesktop().sendToApplication(components[0].getComponent(), menuSource.getActionCommand());
    	                        		}
		                        	}
		                        	else
		                        		{
		                                AIFComponentContext components[] = getComponentContexts();
		                                JMenuItem menuSource = (JMenuItem)event.getSource();
		                				getAIFDesktop().sendToApplication(components[0].getComponent(), menuSource.getActionCommand());
		                        	} 
		                        }catch (Exception exception) {
		                            MessageBox.post(exception);
		                        }
		                    }
		                });
		                sendMenu.add(mi);
            	}
                
            }

        }
		return sendMenu;
    	
    }
    
    /**
     * Builds an item from one base key, for example refreshAction reads refreshAction.NAME, .ICON,
     * .MNEMONIC and .ACCELERATOR and uses refreshAction as the action command.
     */
    private void initializeMenuItem(JPopupMenu menu, String key, int index, JMenuItem mi) {
        String title = registry.getString(key + "." + "NAME");
        mi.setIcon(registry.getImageIcon(key + "." + "ICON"));
        mi.setText(title);
        // A negative index appends the item at the end; zero or more inserts it at that position.
        if(index < 0)
            menu.add(mi);
        else
            menu.insert(mi, index);
        mi.setHorizontalTextPosition(SwingConstants.RIGHT);
        mi.setVerticalTextPosition(SwingConstants.CENTER);
        char mnemonic;
        // A space is the not-found default, so a mnemonic or accelerator configured as a space is
        // treated as absent and never set.
        if((mnemonic = registry.getChar(key + "." + "MNEMONIC", ' ')) != ' ')
            mi.setMnemonic(mnemonic);
        mi.setActionCommand(key);
        char accelerator;
        if((accelerator = registry.getChar(key + "." + "ACCELERATOR", ' ')) != ' ')
            mi.setAccelerator(KeyStroke.getKeyStroke(accelerator));
    }

    /**
     * These JMenu overloads mirror the JPopupMenu ones so submenus such as the project menu are
     * built from the same registry keys.
     */
    public JMenuItem addMenuItem(JMenu menu, String key) {
        return addMenuItem(menu, key, -1);
    }

    public JMenuItem addMenuItem(JMenu menu, String key, int index) {
        JMenuItem mi = new JMenuItem();
        initializeMenuItem(menu, key, index, mi);
        return mi;
    }

    public JRadioButtonMenuItem addRadioButtonMenuItem(JMenu menu, String key) {
        return addRadioButtonMenuItem(menu, key, -1);
    }

    public JRadioButtonMenuItem addRadioButtonMenuItem(JMenu menu, String key, int index) {
        JRadioButtonMenuItem mi = new JRadioButtonMenuItem();
        initializeMenuItem(menu, key, index, mi);
        return mi;
    }

    public JCheckBoxMenuItem addCheckBoxMenuItem(JMenu menu, String key) {
        return addCheckBoxMenuItem(menu, key, -1);
    }

    public JCheckBoxMenuItem addCheckBoxMenuItem(JMenu menu, String key, int index) {
        JCheckBoxMenuItem mi = new JCheckBoxMenuItem();
        initializeMenuItem(menu, key, index, mi);
        return mi;
    }

    private void initializeMenuItem(JMenu menu, String key, int index, JMenuItem mi) {
        String title = registry.getString(key + "." + "NAME");
        mi.setIcon(registry.getImageIcon(key + "." + "ICON"));
        mi.setText(title);
        if(index < 0)
            menu.add(mi);
        else
            menu.insert(mi, index);
        mi.setHorizontalTextPosition(SwingConstants.RIGHT);
        mi.setVerticalTextPosition(SwingConstants.CENTER);
        char mnemonic;
        if((mnemonic = registry.getChar(key + "." + "MNEMONIC", ' ')) != ' ')
            mi.setMnemonic(mnemonic);
        mi.setActionCommand(key);
        char accelerator;
        if((accelerator = registry.getChar(key + "." + "ACCELERATOR", ' ')) != ' ')
            mi.setAccelerator(KeyStroke.getKeyStroke(accelerator));
    }

    /**
     * Command suppression is applied once the menu gets its peer. Failures are ignored, such as a
     * missing desktop or a current application that is not an AbstractIMANApplication. pack runs
     * afterwards, once the popup is shown, so the popup is sized to the menu as it stands after
     * suppression (packing a popup being shown shows it anew, which adds it again).
     */
    public void addNotify() {
        super.addNotify();
        try {
            CommandSuppressionSuppressor.suppressCommands((AbstractIMANApplication)getAIFDesktop().getCurrentApplication(), this);
        } catch (Exception exception) {
        }
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pack();
            }
        });
    }
    
    /**
     * Adds a project submenu with assign and remove items, defaulting the mnemonic to P when the
     * registry has none; both commands get the invoker's parent frame, the full selection and an
     * action string.
     */
    protected JMenu addProjectMenu(final Registry comdReg){
    	JMenu projectMenu=new JMenu(comdReg.getString("project.NAME"));
    	projectMenu.setMnemonic(comdReg.getChar("project.MNEMONIC", 'P'));
    	projectMenu.setActionCommand("projectAction");
        add(projectMenu);
        JMenuItem menuItem = addMenuItem(projectMenu, "assignToProjectAction");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event){
                // This string is the only argument that differs between the assign and remove
                // commands created from the same argument layout.
                String folderAction ="AssignToProject";
                AIFComponentContext components[] = getComponentContexts();
                AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("assignToProjectCommand",new Object[] {AbstractAIFDialog.getParentFrame(invoker), components, folderAction});
                command.executeModeless();
            }
        });
        
        menuItem = addMenuItem(projectMenu, "removeFromProjectAction");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event){
                String folderAction ="RemoveFromProject";
                AIFComponentContext components[] = getComponentContexts();
                AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("removeFromProjectCommand",new Object[] {AbstractAIFDialog.getParentFrame(invoker), components, folderAction});
                command.executeModeless();
            }
        });
       
        return projectMenu;
    	
    }
    
    /**
     * The properties command gets the selection as IMANComponent values, or null when no selection
     * was ever set; a component that is not an IMANComponent makes the cast throw
     * ClassCastException.
     */
    protected JMenuItem addPropertiesMenu(final Registry comdReg){
    	JMenuItem menuItem = addMenuItem(this, "propertiesAction");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                AIFComponentContext components[] = getComponentContexts();
                IMANComponent[] componentsToProperties = null;
                if (components!=null){
                	componentsToProperties = new IMANComponent[components.length];
                	 for(int i = 0; i < components.length; i++)
                         componentsToProperties[i] = (IMANComponent)components[i].getComponent();
                }
                AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("propertiesCommand",new Object[] {componentsToProperties,Utilities.getCurrentWindow()});
                command.executeModeless();
            }
        });
        return menuItem;	
    }
    
    /**
     * The access command receives only the first selected component, or null when the selection is
     * missing or empty.
     */
    protected JMenuItem addAccessMenu(final Registry comdReg){
    	JMenuItem menuItem = addMenuItem(this, "accessAction");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event){
                AIFComponentContext components[] = getComponentContexts();
                InterfaceAIFComponent componentToAccess = null;
                if (components!=null && components.length>0)
                	componentToAccess = components[0].getComponent();
                AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("accessCommand",new Object[] {Utilities.getCurrentWindow(), componentToAccess});
                command.executeModeless();
            }
        });
        return menuItem;
    }
          	
    /**
     * The text is replaced after initializeMenuItem, so the traceReport NAME value is overridden;
     * rptType Internal picks the internal title and any other value the external one.
     */
    protected JMenuItem addTraceReportMenu(final Registry comdReg, final String rptType){
    	JMenuItem menuItem = addMenuItem(this, "traceReport");
    	if (rptType.equals("Internal"))
            menuItem.setText(registry.getString("internalTrace.TITLE"));
        else 
        	menuItem.setText(registry.getString("externalTrace.TITLE"));
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event){
                AIFComponentContext components[] = getComponentContexts();
                InterfaceAIFComponent[] componentsToLoad = null;
                if (components!=null){
                	componentsToLoad = new InterfaceAIFComponent[components.length];
					for(int i = 0; i < components.length; i++)
					    componentsToLoad[i] = components[i].getComponent();
					                                
                }
               
                // rptType travels to the command unchanged, so the same item class serves both
                // report kinds.
                AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("traceReportActionCommand",new Object[] {AbstractAIFDialog.getParentFrame(invoker), componentsToLoad,rptType});
               
                command.executeModeless();
            }
        });
        return menuItem;
    }
    
    public void setIMANComponent(IMANComponent obj)
    {
    	 imanComp = obj;
    }
    
    /**
     * The refresh command receives the whole selection as components, or null when none was set.
     */
    protected JMenuItem addRefreshMenu(final Registry comdReg){
    	JMenuItem menuItem = addMenuItem(this, "refreshAction");
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                AIFComponentContext components[] = getComponentContexts();
                InterfaceAIFComponent[] componentsToLoad = null;
                if (components!=null){
                	componentsToLoad = new InterfaceAIFComponent[components.length];
					for(int i = 0; i < components.length; i++)
					    componentsToLoad[i] = components[i].getComponent();
					                                
                }
               
                AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("refreshCommand",
                		new Object[] {componentsToLoad});
               
                command.executeModeless();
            }
        });
        return menuItem;
    }
    
    protected JMenuItem addVisPrintMenu(final Registry registry){
    	JMenuItem menuItem = addMenuItem(this,"visPrintAction"); 
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
            	AIFComponentContext components[] = getComponentContexts();
                InterfaceAIFComponent[] componentsToLoad = null;
                if (components!=null){
                	componentsToLoad = new InterfaceAIFComponent[components.length];
					for(int i = 0; i < components.length; i++)
					    componentsToLoad[i] = components[i].getComponent();
					                                
                }
				// The session comes from the first selected component, so the command is created
				// with the same session as the selection.
				IMANSession session=(IMANSession)componentsToLoad[0].getSession();
                // Qualified with the outer instance so the lookup uses this menu's registry field
                // rather than the parameter of the same name.
                AbstractAIFCommand command = (AbstractAIFCommand)AbstractIMANComponentPopupMenu.this.registry.newInstanceFor("visPrintCommand",
                		new Object[] {componentsToLoad,session});
                command.executeModeless();
            }
        });
        return menuItem;
    }
}
