/*
 * Non-modal dialog that shows a component's audit information, first in brief form, with a toggle
 * to the full form. Construction lays out an empty viewer panel and queues a
 * ViewAuditFileOperation on the component's session. When that operation ends with no cancel and
 * no exception, the listener copies the brief and full texts from the operation and loads the
 * brief one. The toggle button then swaps between the two cached strings. The cancelled flag is
 * shared between the Cancel button and the listener, so a dialog the user has closed is not
 * refilled.
 */
package com.velnerix.iman.workflow.commands.viewauditfile;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationExecutionListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.StringViewerPanel;
import com.velnerix.util.VerticalLayout;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class ViewAuditFileDialog extends AbstractAIFDialog
{
   private int     PREFERED_WIDTH = 700;
   private int     PREFERED_HIGHT = 500;
   private static final String COMMAND_TITLE_REG_KEY = "command.TITLE";
   private static final String CANCEL_BUTTON_REG_KEY = "cancel.BUTTON";
   protected Registry appReg  = null;
   protected ViewAuditFileOperation   operation = null;
   private StringViewerPanel textPanel = null;
   private String briefText;
   private String fullText;
   private boolean cancelled = false;
   /**
    * Only the field matching the constructor used is set. Both stay null only when a null owner
    * was passed.
    */
   private Frame frame = null;
   private Dialog dialog = null;
   private IMANComponent comp = null;

   public ViewAuditFileDialog (Frame frame, InterfaceAIFComponent targetComp)
   {
      super(frame, false);
      this.frame = frame;
      // The target must be an IMANComponent; any other component makes this cast throw
      // ClassCastException.
      comp = (IMANComponent) targetComp;
      initialize();
   }


   public ViewAuditFileDialog (Dialog dialog, InterfaceAIFComponent targetComp)
   {
      super(dialog, false);
      this.dialog = dialog;
      comp = (IMANComponent) targetComp;
      initialize();
   }


   private void initialize()
   {
      // With no owner the dialog gets no title, panel or operation, and run would show an empty
      // window.
      if (frame == null && dialog == null)
         return;

      appReg = Registry.getRegistry(this);
      setTitle(appReg.getString(COMMAND_TITLE_REG_KEY));
      JPanel auditFilePanel = new JPanel(new VerticalLayout(5,2,2,2,2));
      auditFilePanel.setPreferredSize(new Dimension(PREFERED_WIDTH, PREFERED_HIGHT));
      // The viewer starts with one empty line, so it has content before the operation finishes.
      String [] lines = new String[1];
      lines[0] = "";
      textPanel = new StringViewerPanel(lines);

      try {
         if (frame != null)
            operation = new ViewAuditFileOperation(frame, comp);
         else if (dialog != null)
            operation = new ViewAuditFileOperation(dialog, comp);

         // The listener is attached before the operation is queued below, so it is in place
         // whenever the operation runs.
         operation.addOperationListener( new InterfaceAIFOperationExecutionListener()
         {
            // Set by exceptionThrown so that a later endOperation skips loading texts from a
            // failed fetch.
            boolean failed = false;

            public void startOperation(String s)
            {
            }

            public void endOperation()
            {
               // Skipping when cancelled avoids loading text into a dialog that has already been
               // disposed.
               if (!cancelled && !failed)
                  startDisplayBriefText();
            }

            public void exceptionThrown (Exception e)
            {
               failed = true;
               if (frame != null)
                  new MessageBox(frame, e).setVisible(true);
               else if (dialog != null)
                  new MessageBox(dialog, e).setVisible(true);
            }
         });

         comp.getSession().queueOperation(operation);

         JPanel buttonPanel = new JPanel (new ButtonLayout());

         JButton cancelButton = new  JButton (appReg.getString(CANCEL_BUTTON_REG_KEY));
         cancelButton.addActionListener( new ActionListener()
            {
               public void actionPerformed (ActionEvent e)
               {
                  // Marking cancelled before disposing keeps a fetch that is still running from
                  // filling the panel when it ends.
                  cancelled = true;
                  disposeDialog();
               }

            }
         );

         // The toggle starts unselected, which means brief view, so it shows the collapsed label
         // and the tip for switching to the full audit.
         final JToggleButton moreLessButton = new JToggleButton (appReg.getString("detailsCollapsed"));
         moreLessButton.setToolTipText(appReg.getString("fullAudit.TIP"));
         moreLessButton.addActionListener( new ActionListener() {
           public void actionPerformed (ActionEvent e) {
             // Both arrays are rebuilt from the fields on each click. Until startDisplayBriefText
             // has run, both strings are null.
             String[] linesBrief = new String[1];
             linesBrief[0] = briefText;
             String[] linesFull = new String[1];
             linesFull[0] = fullText;
             textPanel.clear();
             // Selected means full view; the button then offers the way back, with the expanded
             // label and the brief tip.
             if (moreLessButton.isSelected()) {
               moreLessButton.setText(appReg.getString("detailsExpanded"));
               moreLessButton.setToolTipText(appReg.getString("briefAudit.TIP"));
               textPanel.load(linesFull);
             }
             else {
               moreLessButton.setText(appReg.getString("detailsCollapsed"));
               moreLessButton.setToolTipText(appReg.getString("fullAudit.TIP"));
               textPanel.load(linesBrief);
             }
           }
         });


         buttonPanel.add(cancelButton);
         buttonPanel.add(moreLessButton);


         auditFilePanel.add("unbound.bind.center.center", textPanel);
         auditFilePanel.add("bottom.nobind.center.center", buttonPanel);
         auditFilePanel.setMinimumSize(new Dimension(100,50));
         getContentPane().setLayout(new FlowLayout());
         getContentPane().add(auditFilePanel);
         setModal(false);
         validate();
      }
      catch (Exception es) {
         // Any failure while building, queueing included, shows a message box with no owner and
         // leaves the dialog partly built.
         new MessageBox(es).setVisible(true);
      }
   }
   /**
    * Called as the command's runnable. The audit text arrives later, through the operation
    * listener.
    */
   public void run()
   {
      pack();
      centerToScreen();
      setVisible(true);
   }

   /**
    * Caches both texts from the finished operation so the toggle can swap between them without
    * fetching again, then shows the brief text.
    */
   private void startDisplayBriefText()
   {
      try {
         briefText = operation.getBriefText();
         String [] lines = new String[1];
         lines[0] = briefText;
         fullText = operation.getFullText();
         textPanel.clear();
         textPanel.load(lines);
      }
      catch (Exception e) {
         new MessageBox(e).setVisible(true);
      }
   }
}
