/*
 * Chooses a popup menu class for the selected components and posts it. The context-based post
 * methods create the menu, wrap it with the selection in a PostPopupMenuOperation and queue that
 * on the session of the first component. The operation stores the selection and then shows the
 * menu on the Swing event thread. getPopupMenu looks up the class name in the popupmenu registry,
 * first by the object's type, then along its class hierarchy, then under POM_object. Express users
 * get the EXPRESS_POPUP_MENU keys first. Every failure is swallowed silently.
 */
package com.velnerix.iman.popupmenu;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.Instancer;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

public class IMANComponentPopupMenuManager
{
   public static void post(final Component invoker, final Point point, AIFComponentContext cc[])
   {
      // A null or empty array posts nothing; a single context is routed to the single-context
      // overload.
      if (cc != null && cc.length == 1)
      {
         post(invoker, point, cc[0]);
      }
      else if (cc != null && cc.length > 1)
      {
         try
         {
            // All multi-selections share one menu, named by the multiple.POPUP_MENU key, whatever
            // their types.
            AbstractIMANComponentPopupMenu pm = getMultiplePopupMenu();

            // Note: we pick the first components session as the session to execute in.
            AbstractAIFOperation op = new PostPopupMenuOperation(pm, cc, invoker, point);
            ((IMANSession)cc[0].getComponent().getSession()).queueOperation(op);
         }
         catch (Exception e) { }
      }
   }

   public static void post(final Component invoker, final Point point, AIFComponentContext cc)
   {
      try
      {
         // A null context or a non-IMANComponent throws here, and the catch below swallows it, so
         // nothing is posted.
         IMANComponent tc = (IMANComponent)cc.getComponent();
         AbstractIMANComponentPopupMenu pm = getPopupMenu(tc);

         AbstractAIFOperation op = new PostPopupMenuOperation(pm, cc, invoker, point);
         ((IMANSession)tc.getSession()).queueOperation(op);
      }
      catch (Exception e) { }
   }

   public static void post(final Component invoker, final Point point,
                           AbstractIMANApplication application, IMANComponent target[])
   {
   }

   public static void post(final Component invoker, final Point point,
                           AbstractIMANApplication application, IMANComponent target)
   {
   }

   /**
    * Unlike the context overloads, this one is not queued on the session: it sets the target
    * directly and only defers show to the event thread.
    */
   public static void post(final Component invoker, final Point point,
                           final IMANComponent target)
   {
      try
      {
         final AbstractIMANComponentPopupMenu pm = getPopupMenu(target);
         pm.componentFlag = true;
         pm.setIMANComponent(target);
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run() { pm.show(invoker, point.x, point.y); }
         });
      }
      catch (Exception e) { }
   }

   public static AbstractIMANComponentPopupMenu getPopupMenu(IMANComponent tc)
   {
      AbstractIMANComponentPopupMenu pm = null;
      Registry r = Registry.getRegistry("com.velnerix.iman.popupmenu.popupmenu");
      String targetType = tc.getType();
      // For type T the key is T.POPUP_MENU. For express users T.EXPRESS_POPUP_MENU replaces it,
      // falling back to T.POPUP_MENU when that is absent.
      String pmn = r.getString(targetType+".POPUP_MENU", null);

      if (ExpressPreferenceCheck.getInstance().isExpressUser())
      {
         pmn = r.getString(targetType+".EXPRESS_POPUP_MENU", null);

         if (pmn == null)
            pmn = r.getString(targetType+".POPUP_MENU", null);
      }

      ///////////////////////////////////////////////////////////////////////
      //
      // Note: the first step is to check the target menu to use based on
      //       the type of the selected object. If that menu isn't found
      //       a menu based on the objects class hierarchy will be searched
      //       for.
      //
      try
      {
         // Instancer builds the menu from its class name; any failure leaves pm null so the
         // hierarchy search runs.
         if (pmn != null)
            pm = (AbstractIMANComponentPopupMenu)Instancer.newInstanceEx(pmn);
      }
      catch (Exception ime) { }

      ///////////////////////////////////////////////////////////////////////
      //
      // Note: if the type of the selected object was not found to
      //       contain a pop-up menu, then we loop through all of its classes
      //       searching for a menu and use the first menu found.
      //
      if (pm == null)
      {
         String cnh[] = null;

         // If the hierarchy cannot be read, cnh stays null and the loop below is skipped.
         try { cnh = tc.getClassNameHierarchy(); }
         catch (IMANException ime) { }

         // Entries are tried in the order the hierarchy is returned, and the first that yields a
         // menu wins; an entry that throws is skipped.
         for (int i=0; cnh != null && i<cnh.length; i++)
         {
            try
            {
               pmn = r.getString(cnh[i]+".POPUP_MENU", null);

               if (ExpressPreferenceCheck.getInstance().isExpressUser())
               {
                  pmn = r.getString(cnh[i]+".EXPRESS_POPUP_MENU", null);
                  if (pmn == null)
                     pmn = r.getString(cnh[i]+".POPUP_MENU", null);
               }

               if (pmn != null)
                  pm = (AbstractIMANComponentPopupMenu)Instancer.newInstanceEx(pmn);
            }
            catch (Exception ime) { continue; }

            if (pm != null)
            {
               cnh = null; break;
            }
         }
      }

      if (pm == null)
      {
         try
         {
            // The last fallback is the POM_object entry, so the method can still return null when
            // that key is missing or cannot be instantiated.
            pmn = r.getString("POM_object.POPUP_MENU", null);
            if (pmn != null)
               pm = (AbstractIMANComponentPopupMenu)Instancer.newInstanceEx(pmn);
         }
         catch (Exception iae) { }
      }

      return pm;
   }

   private static AbstractIMANComponentPopupMenu getMultiplePopupMenu()
   {
      AbstractIMANComponentPopupMenu pm = null;
      Registry r = Registry.getRegistry("com.velnerix.iman.popupmenu.popupmenu");

      // Any failure, including a missing multiple.POPUP_MENU key, leaves pm null.
      try { pm = (AbstractIMANComponentPopupMenu)Instancer.newInstanceEx(r.getString("multiple.POPUP_MENU", null)); }
      catch (Exception ime) { }

      return pm;
   }

   /**
    * This is a private operation used to post a popup menu from within a Thread.
    *
    */
   private static class PostPopupMenuOperation extends AbstractAIFOperation
   {
      private final Component invoker;
      private AIFComponentContext[] components;
      private final Point location;
      private final AbstractIMANComponentPopupMenu popupMenu;

      public PostPopupMenuOperation(final AbstractIMANComponentPopupMenu popupMenu,
                                    final AIFComponentContext component, final Component invoker,
                                    final Point location)
      {
         // A single context is wrapped in a one-element array so executeOperation treats single
         // and multiple selections alike.
         this.popupMenu = popupMenu; this.components = new AIFComponentContext[1];
         components[0] = component; this.invoker = invoker; this.location = location;
      }

      public PostPopupMenuOperation(final AbstractIMANComponentPopupMenu popupMenu,
                                    final AIFComponentContext components[], final Component invoker,
                                    final Point location)
      {
         this.popupMenu = popupMenu; this.components = components;
         this.invoker = invoker; this.location = location;
      }

      public void executeOperation()
      {
         // setComponents runs inside the queued operation, so the session queries a menu makes
         // there, such as the subscription manager check, happen before the menu is shown. Only
         // show is handed to the Swing event thread.
         popupMenu.setComponents(components);

         javax.swing.SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               popupMenu.show(invoker, location.x, location.y);
            }
         });
      }
   }
}
