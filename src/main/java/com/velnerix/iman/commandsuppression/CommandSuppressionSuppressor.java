/*
 * Hides commands from a Swing component tree, based on a site preference keyed by application
 * class name, group and role. suppressCommands stores the application, session and desktop in
 * static fields and rebuilds the hiddenCommands table from preferences. It then walks the
 * component tree, removing every AbstractButton whose action command is in the table and pruning
 * separators left doubled or at either end. All state is static and shared, so each call replaces
 * the session and table left by the previous one, and getImanSession returns whichever session was
 * set last, or null before the first call.
 */
package com.velnerix.iman.commandsuppression;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponentGroup;
import com.velnerix.iman.kernel.IMANComponentRole;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Tokenizer;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;

public class CommandSuppressionSuppressor
{
	/**
	 * These three fields are overwritten by every suppressCommands call.
	 */
	private static IMANSession session = null;
	private static AIFDesktop desktop = null;
	private static AbstractIMANApplication application = null;
	/**
	 * Keys are action command strings, and the value "YES" only marks presence;
	 * determineSuppressionRecord replaces the table with a new one on each call.
	 */
	private static Hashtable hiddenCommands = null;
	
    /**
     * The Java literal is two backslash characters, used to join the parts of a preference name.
     */
    public static final String PREF_DELIMITER     = "\\\\";
    public static final String HIDDEN_COMMANDS_TEXT = "HIDDEN_COMMANDS";
    
    public CommandSuppressionSuppressor()
    {
    }

	public static IMANSession getImanSession()
    {
        return session;
    }
    
    /**
     * Removes the commands hidden for the current group and role from the
     * given component tree.
     */
	public static void suppressCommands(AbstractIMANApplication appl, JComponent component)
	{
		application = appl;
		session = (IMANSession) application.getSession();	
		desktop = application.getDesktop();
		
		// This must run before the walk, because suppressCommandLevel reads hiddenCommands, which
		// is null until the first lookup.
		determineSuppressionRecord();
		suppressCommandLevel(component);
		component.validate();
		component.repaint();
	}
	
	/**
	 * Removes matching buttons in place and recurses into children. The index i advances only when
	 * nothing was removed, because a removal shifts the next child into slot i. Menus are walked
	 * through their menu components rather than their ordinary child components.
	 */
	private static void suppressCommandLevel(JComponent component)
	{
		Component childComp = null;
		Component jSep = null;
		Component compAbove = null;
		
		String cmdText = null;
		int i = 0; 
		
		if (component instanceof JMenu)
		{
		  for (i = 0; i < ((JMenu)component).getMenuComponentCount();)
		  {
			childComp = ((JMenu)component).getMenuComponent(i);		
			if (childComp instanceof AbstractButton)
			{
			  cmdText = ((AbstractButton)childComp).getActionCommand();
			  if (cmdText != null && cmdText.length() != 0)
			  {
				if (hiddenCommands.get(cmdText) != null)
				{
				  component.remove(childComp);
				  // After a removal, the child now at i is the one that followed. If it and the
				  // one above are both separators, one is dropped. For example, removing B from
				  // [A, sep, B, sep, C] at i=2 gives [A, sep, sep, C], which becomes [A, sep, C].
				  // At i=0 there is no item above, so the end trimming below handles that case.
				  if (((JMenu)component).getMenuComponentCount() > i && i != 0)
				  {
					jSep = ((JMenu)component).getMenuComponent(i);
					compAbove = ((JMenu)component).getMenuComponent(i-1);
					if (jSep instanceof JSeparator && compAbove instanceof JSeparator)
					{
					  component.remove(jSep);
					} 
				  }
				}
			    else
				{
					// In a menu, only nested JMenus are walked further; other kept buttons are
					// left as they are.
					if (childComp instanceof JMenu)
					{
					  suppressCommandLevel((JComponent)childComp);
					  i++;
					}
				    else
				    {
					   i++;
				    }
				}
			  }
			  else
			  {
				i++;
			  }
			}
			else
			{
				i++;		
			}	
		  }
		  
		  // Removes at most one separator at the start and then at most one at the end, so a menu
		  // does not begin or end with a divider after its items were removed.
		  int count = 0;
		  if ((count = ((JMenu)component).getMenuComponentCount()) > 0)
		  {
			 jSep = ((JMenu)component).getMenuComponent(0);
			 if (jSep instanceof JSeparator)
			 {
				component.remove(jSep);
			 } 
			 if ((count = ((JMenu)component).getMenuComponentCount()) > 0)
			 {
				jSep = ((JMenu)component).getMenuComponent(count - 1);
				if (jSep instanceof JSeparator)
				{
				 component.remove(jSep);
				} 				
		     }
		  }		
		}
		else
		{
			// For other containers, ordinary child components are walked, and every child that is
			// kept is recursed into.
			for (i = 0; i < component.getComponentCount();)
			{
				childComp = component.getComponent(i);
				if (childComp instanceof AbstractButton)
				{
				  cmdText = ((AbstractButton)childComp).getActionCommand();
				  if (cmdText != null && cmdText.length() != 0)
				  {
					if (hiddenCommands.get(cmdText) != null)
					{
					  component.remove(childComp);
					  if (component.getComponentCount() > i && i != 0)
					  {
						jSep = component.getComponent(i);
						compAbove = component.getComponent(i-1);
						if (jSep instanceof JSeparator && compAbove instanceof JSeparator)
						{
							component.remove(jSep);
						} 
					  }
					}	
				    else
				    {
					  suppressCommandLevel((JComponent)childComp);
				      i++;
				    }	
				  }
				  else
				  {
				    i++;
				  }
				}
		        else
		        {
				  // Non-button children are cast to JComponent and recursed into, so the tree must
				  // hold only JComponents here.
				  suppressCommandLevel((JComponent)childComp);
			      i++;		
		        }			  
			}
		
		   int count = 0;
		   if ((count = component.getComponentCount()) > 0)
		   {
			 jSep = component.getComponent(0);
			 if (jSep instanceof JSeparator)
			 {
			   component.remove(jSep);
			 }
			 if ((count = component.getComponentCount()) > 0)
			 {
			   jSep = component.getComponent(count - 1);
			   if (jSep instanceof JSeparator)
			   {
				 component.remove(jSep);
			   } 				
		     }
		  }
		}
	}
	
    /**
     * Builds the table from the session's group and role. Element 0 of the session information is
     * read as the group and element 1 as the role. Any failure there leaves a name null, so no
     * preference is read and nothing gets hidden.
     */
    private static void determineSuppressionRecord()
    {
      String pkgName = null;
      String groupName = null;
      String roleName = null;
      Hashtable command_o = new Hashtable();

      hiddenCommands = command_o;

      try
      {
	    Vector vect = session.getUserSessionInformation();
	    IMANComponentGroup group_o = (IMANComponentGroup) vect.elementAt(0);
	    IMANComponentRole role_o = (IMANComponentRole) vect.elementAt(1);

	    if (role_o != null)
	    {
		    roleName = role_o.toString();
	    }
	    if (group_o != null)
	    {
		   groupName = group_o.getProperty("object_full_name");
	    }
      }
      catch (Exception excp)
      {
      }
    	
      if (desktop != null)
      {	
	    // The application's fully qualified class name is the first part of every preference name,
	    // and it is set only when a desktop exists.
	    pkgName = application.getClass().getName();
      }
	  
      // Look up the hidden commands preference for this application,
      // group and role, stopping at the first non-empty value.
      if (pkgName != null && groupName != null && roleName != null)
      {
        // The first non-empty value wins, tried in this order: app\*\role, app\group\role,
        // app\group\*, and then shorter forms of the group name.
        String prefName = pkgName + PREF_DELIMITER + "*" + PREF_DELIMITER + 
          roleName +	PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;

	    try
	    {
		  IMANPreferenceService prefService_o = 
			                            	session.getPreferenceService();
		  String commands = prefService_o.getString(IMANPreferenceService.IMAN_preference_site, 
		    								    			  prefName);
		  if (commands.length() == 0)
		  {
			prefName = pkgName + PREF_DELIMITER + groupName +	PREF_DELIMITER + 
		          roleName + PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;
		    commands = prefService_o.getString(IMANPreferenceService.IMAN_preference_site, 
			                     							  prefName);
		  }

		  if (commands.length() == 0)
		  {
			prefName = pkgName + PREF_DELIMITER + groupName + 
			PREF_DELIMITER + "*" + PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;
			commands = prefService_o.getString(IMANPreferenceService.IMAN_preference_site, 
			                     							  prefName);
		  }   

		  if (commands.length() == 0)
		  {
		   
         // resolve group name to short name

		   int pos = 0, lastPos = groupName.length();
		   // Each pass drops the leading dotted segment of the group name. For "a.b.c", pos goes
		   // to 1 and then 2, giving "b.c"; next pos goes to 3 and then 4, giving "c"; then
		   // indexOf returns -1 and the loop ends. Each suffix is tried with the role and then
		   // with *.
		   for (pos = groupName.indexOf('.', 0); pos != -1; 
		               pos = groupName.indexOf('.', pos))
		   {
			 pos++;
			 String groupName_t = groupName.substring(pos, lastPos);

           // check preferences

			 prefName = pkgName + PREF_DELIMITER + "*" + PREF_DELIMITER + 
		     	      roleName +	PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;
			 commands = prefService_o.getString(IMANPreferenceService.IMAN_preference_site, 
			                     							  prefName);

			 if (commands.length() != 0)
		     {
		       break;
		     }

			 prefName = pkgName + PREF_DELIMITER + groupName_t +	PREF_DELIMITER + 
		          roleName + PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;
		     commands = prefService_o.getString(IMANPreferenceService.IMAN_preference_site, 
			                     							  prefName);
		
		    if (commands.length() != 0)
		    {
			  break;
		    }
		    
			 prefName = pkgName + PREF_DELIMITER + groupName_t + 
			   PREF_DELIMITER + "*" + PREF_DELIMITER + HIDDEN_COMMANDS_TEXT;
			 commands = prefService_o.getString(IMANPreferenceService.IMAN_preference_site, 
			                     							  prefName);
			 if (commands.length() != 0)
			 {
			   break;
			 }

		   }
		  }

         // The chosen value is split on commas, and each token becomes a hidden action command.
         Tokenizer tokenizer = new Tokenizer(commands, ',', false);	 

		 for (String token = tokenizer.nextToken(); token != null; 
		  token = tokenizer.nextToken())
		 {
		   hiddenCommands.put(token, "YES");
		 }
	 
	  }
	  catch (Exception excp)
	  {
		// Any failure here, including during the lookups, is reported on the desktop. Tokens added
		// before the failure stay in the table.
		MessageBox.post(desktop, excp);
	  }
	  

	}

    }

}
