/*
 * Builds the general right-click menu for selected components and adjusts it for each new
 * selection. Each item's listener reads the current selection when clicked, collects the
 * components into an array and asks the shared actions registry to create a named command, which
 * it runs modeless. setComponents drops the two subscription items unless the subscription manager
 * is enabled and every selected object is a WorkspaceObject. validateMenuItems enables the project
 * submenu or the trace item from the first selected component only.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.commands.newobjectlink.NewObjectLinkCommand;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class IMANComponentPopupMenu extends AbstractIMANComponentPopupMenu
{
   public JMenuItem propertiesMenuItem;
   public JMenuItem auditMenuItem;
   public JMenuItem accessMenuItem;
   public JMenuItem subscribeMenuItem;
   public JMenuItem submanMenuItem;
   public JMenuItem refreshMenuItem;
   public JMenuItem objectLinkMenuItem;
   public JMenuItem reqLinkMenuItem;
   public JMenuItem traceRptMenuItem;

   /**
    * Kept so validateMenuItems can enable or disable the project submenu; it stays null until the
    * constructor assigns it, hence the null check there.
    */
   private JMenu projMenu = null;

   public IMANComponentPopupMenu()
   {
      // r supplies this menu's titles and texts, and comdReg maps command keys to command classes;
      // both are final so the anonymous listeners below can capture them.
      final Registry r = Registry.getRegistry(this);
      final Registry comdReg = Registry.getRegistry("com.velnerix.iman.common.actions.actions");

      addPopupHeader(r.getString("base.POPUP_TITLE"));

      this.refreshMenuItem = addMenuItem(this, "refreshAction");
      this.refreshMenuItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The selection is read at click time, so the command acts on whatever the last
            // setComponents call stored; with no contexts, targets stays null and is passed on as
            // null.
            AIFComponentContext cc[] = getComponentContexts();
            InterfaceAIFComponent targets[] = null;
            if (cc != null)
            {
               targets = new InterfaceAIFComponent[cc.length];
               for (int j=0; j<cc.length; j++)
                  targets[j] = cc[j].getComponent();
            }
            // The Object array holds the command's constructor arguments; refresh takes only the
            // target array.
            AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("refreshCommand", new Object[] {targets});
            command.executeModeless();
         }
      });

      this.propertiesMenuItem = addPropertiesMenu(comdReg);
      this.accessMenuItem = addAccessMenu(comdReg);

      this.subscribeMenuItem  = addMenuItem(this, "subscribeAction");
      this.subscribeMenuItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            AIFComponentContext cc[] = getComponentContexts();
            InterfaceAIFComponent targets[] = null;
            if (cc != null)
            {
               targets = new InterfaceAIFComponent[cc.length];
               for (int j=0; j<cc.length; j++)
                  targets[j] = cc[j].getComponent();
            }

            // Subscribe gets the invoker's parent frame, the targets and a null third argument,
            // and the subscription manager command below is built with the same argument shape.
            AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("subscribeCommand",
               new Object[] { AbstractAIFDialog.getParentFrame(invoker), targets, null});
            command.executeModeless();
         }
      });

      this.submanMenuItem = addMenuItem(this, "submanAction");
      this.submanMenuItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            AIFComponentContext cc[] = getComponentContexts();
            InterfaceAIFComponent targets[] = null;
            if (cc != null)
            {
               targets = new InterfaceAIFComponent[cc.length];
               for (int j=0; j<cc.length; j++)
                  targets[j] = cc[j].getComponent();
            }

            AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor("submanCommand",
               new Object[] { AbstractAIFDialog.getParentFrame(invoker), targets, null});
            command.executeModeless();
         }
      });

      this.projMenu = addProjectMenu(comdReg);

      addSeparator();

      traceRptMenuItem = addMenuItem(this, "traceReport");
      // The item starts with the internal-trace title; validateMenuItems retitles it to the
      // external-trace title when the first selected object has the type name ExportedProxyLink.
      traceRptMenuItem.setText(r.getString("internalTrace.TITLE"));

      traceRptMenuItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            AIFComponentContext cc[] = getComponentContexts();
            InterfaceAIFComponent targets[] = null;

            if (cc != null)
            {
               targets = new InterfaceAIFComponent[cc.length];
               for (int j=0; j<cc.length; j++)
                  targets[j] = cc[j].getComponent();
            }

            // The trace kind comes from the first target only: a WorkspaceObject gives "Internal";
            // otherwise the type name ExportedProxyLink gives "External". Any other type, a
            // non-IMANComponent or an IMANException leaves operation null, and the click then does
            // nothing.
            String operation = null;

            if (targets != null && targets.length > 0)
            {
               String targetType = targets[0].getType();

               if (targets[0] instanceof IMANComponent)
               {
                  try
                  {
                     if (((IMANComponent)targets[0]).isTypeOf("WorkspaceObject"))
                        operation = "Internal";
                     else if (targetType.equals("ExportedProxyLink"))
                        operation = "External";
                  }
                  catch (IMANException ime) { }
               }
            }

            if (operation != null)
            {
               AbstractAIFCommand command = (AbstractAIFCommand)comdReg.newInstanceFor(
                  "traceReportActionCommand",
                  new Object[] { AbstractAIFDialog.getParentFrame(invoker), targets, operation });

               command.executeModeless();
            }
         }
      });

      // External application entries are added here, before the final separator and the send-to
      // item.
      NewObjectLinkCommand.addPopupMenuExtApplications(this);
      addSeparator();
      add(constructSendToMenuItem());
   }

   // Returns 0 if all selected objects are WorkspaceObjects, 1 if all are ImanTypes,
   // 2 if all are ImanSubscriptions, otherwise -1.
   private int ask_type(AIFComponentContext cc[])
   {
      // An empty array returns -1. An object matching none of the three types sets ret to -1.
      int ret = -1;
      int i;

      // An IMANException ends the scan and returns the code reached so far. For example, a failure
      // on the first element returns -1, while a failure on the third element after two
      // WorkspaceObjects returns 0.
      try
      {
         for (i = 0; i < cc.length; ++i)
         {
            // Every context is cast to IMANComponent, and the catch below covers only
            // IMANException.
            IMANComponent pp = (IMANComponent) cc[i].getComponent();

            if (pp.isTypeOf("WorkspaceObject"))
            {
               // The first element fixes the expected code, and each later element must match it.
               // For [WorkspaceObject, WorkspaceObject] the result is 0. For [WorkspaceObject,
               // ImanType], the second element finds ret 0, which is not 1, so the result is -1.
               if (i == 0) ret = 0;
               else if (ret != 0) ret = -1;
            }
            else if (pp.isTypeOf("ImanType"))
            {
               if (i == 0) ret = 1;
               else if (ret != 1) ret = -1;
            }
            else if (pp.isTypeOf("ImanSubscription"))
            {
               if (i == 0) ret = 2;
               else if (ret != 2) ret = -1;
            }
            else ret = -1;

            // Stops at the first mismatch, because a mixed selection cannot become uniform again.
            if (ret == -1) return ret;
         }
      }
      catch (IMANException ime)
      {
         /* no op */
      }

      return ret;
   }

   public void setComponents(AIFComponentContext cc[])
   {
      // The base class stores the selection first, so getComponentContexts and ask_type see the
      // new contexts.
      super.setComponents(cc);

      // A null or empty selection leaves the items untouched.
      if (cc == null || cc.length < 1)
         return;

      try
      {
         // The service state is read from the first component's session only.
         boolean subman_enabled = ((IMANSession)cc[0].getComponent().getSession()).getSubscriptionManagerService().isEnabled();

         // The items are removed rather than hidden, and nothing here adds them back. pack,
         // validate and repaint resize the menu to the remaining items.
         if (subman_enabled == false || ask_type(cc) != 0)
         {
            this.remove(subscribeMenuItem);
            this.remove(submanMenuItem);
            pack();
            validate();
            repaint();
         }
      }
      catch (Exception e)
      {
         // Any failure, including a lookup of the session or service, is shown to the user and
         // printed; the items then stay.
         MessageBox.post(e);
         e.printStackTrace();
      }
   }

   protected void validateMenuItems()
   {
      super.validateMenuItems();

      boolean enableProject = false;
      boolean enableTraceRpt = false;

      // Only cc[0] decides both flags. An empty array throws on cc[0], and the catch absorbs this,
      // leaving both items disabled.
      AIFComponentContext cc[] = this.getComponentContexts();

      if (cc != null)
      {
         try
         {
            if (cc[0].getComponent() instanceof IMANComponent)
            {
               IMANComponent tc = (IMANComponent)cc[0].getComponent();
               String targetType = tc.getType();
               Registry r = Registry.getRegistry(this);

               // A WorkspaceObject enables only the project submenu, so the trace item is disabled
               // for it here, even though its listener would choose "Internal".
               if (tc.isTypeOf("WorkspaceObject"))
                  enableProject = true;
               else if (targetType.equals("ExportedProxyLink"))
               {
                  enableTraceRpt = true;
                  traceRptMenuItem.setText(r.getString("externalTrace.TITLE"));
               }
            }
         }
         catch (Exception ime) { }

         if (projMenu != null)
            projMenu.setEnabled(enableProject);

         if (traceRptMenuItem != null)
            traceRptMenuItem.setEnabled(enableTraceRpt);
      }
   }
}
