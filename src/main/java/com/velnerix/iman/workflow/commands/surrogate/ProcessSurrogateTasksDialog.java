/*
 * Builds a modal dialog that lists the given tasks on the left. On the right are a task-name
 * label, two radio buttons, a checkbox and apply and close buttons, all with texts read from the
 * registry found for this dialog. Construction fills the list model first and then lays out the
 * window; run then packs, centers and shows it. Releasing the mouse over the list sets the label
 * to the registry prefix followed by the selected task's text. startOperation hides both buttons
 * and endOperation disposes the dialog.
 */
package com.velnerix.iman.workflow.commands.surrogate;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponentTask;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class ProcessSurrogateTasksDialog extends AbstractAIFDialog
{

   /**
    * Registry keys for the title, label and button texts; each is looked up in appReg while the
    * dialog is built.
    */
   private static final String APPLY_BUTTON_REG_KEY = "apply.BUTTON";
   private static final String CLOSE_BUTTON_REG_KEY = "close.BUTTON";
   private static final String REM_SUR_TITLE_REG_KEY = "removesurrogate.TITLE";
   private static final String TASK_NAME_REG_KEY = "taskname.LABEL";
   private static final String DELEGATE_TASK_REG_KEY = "delegatetask.LABEL";
   private static final String REM_SUR_LABEL_REG_KEY = "remsurfromtask.LABEL";
   private static final String XFER_CKOUT_REG_KEY = "xferckout.LABEL";

   private Registry appReg = null;

   /**
    * The list model holds these task objects directly, so the JList shows each one through its
    * toString text.
    */
   private IMANComponentTask m_tasks[] = null;

   private IMANSession session = null;

   private JButton applyButton;
   private JButton closeButton;

   private JList m_dataList = null;
   private DefaultListModel m_userListModel = null;
   private JLabel m_taskNameLabel = null;

   /**
    * Label prefix from the registry; the selected task's text is appended to a fresh copy of it on
    * each selection.
    */
   private String m_taskName = null;

   public ProcessSurrogateTasksDialog(Frame parent, IMANSession session,
         IMANComponentTask[] tasks)
   {
      super(parent, true);
      this.session = session;
      m_tasks = tasks;
      // initializeData must run before initDialog, because it sets appReg, m_taskName and
      // m_dataList, and initDialog reads all three.
      initializeData();
      initDialog();
   }

   public ProcessSurrogateTasksDialog(IMANSession session,
         IMANComponentTask[] tasks)
   {
      super(true);
      m_tasks = tasks;
      this.session = session;
      initializeData();
      initDialog();
   }

   private void initializeData()
   {
      appReg = Registry.getRegistry(this);

      m_taskName = appReg.getString(TASK_NAME_REG_KEY);

      // JLIST for Surrogate TasK
      m_userListModel = new DefaultListModel();
      // m_tasks must be non-null here or the loop throws; an empty array gives an empty list.
      for ( int i = 0; i < m_tasks.length; i++ )
      {
         m_userListModel.addElement(m_tasks[i]);
      }

      m_dataList = new JList(m_userListModel);
   }

   private void initDialog()
   {

      this.setTitle(appReg.getString(REM_SUR_TITLE_REG_KEY));
      //
      // LABEL FOR THE TASK NAME
      //
      StringBuffer stringBuffer = new StringBuffer(m_taskName);
      m_taskNameLabel = new JLabel(stringBuffer.toString());
      Box labelBoxPanel = Box.createVerticalBox();
      labelBoxPanel.add(m_taskNameLabel);

      //
      // RADIO BUTTONS AND CHECKBOX
      //

      stringBuffer = new StringBuffer(appReg.getString(DELEGATE_TASK_REG_KEY));
      String delegateTaskString = stringBuffer.toString();
      stringBuffer = new StringBuffer(appReg
            .getString(REM_SUR_LABEL_REG_KEY));
      String remSurStr = stringBuffer.toString();
      stringBuffer = new StringBuffer(appReg.getString(XFER_CKOUT_REG_KEY));
      String xferCkoutStr = stringBuffer.toString();
      JRadioButton delegateTask = new JRadioButton(delegateTaskString);
      JRadioButton remSurrogate = new JRadioButton(remSurStr);
      JCheckBox xferCheckOut = new JCheckBox(xferCkoutStr);
      Box boxPanel = Box.createVerticalBox();
      boxPanel.add(labelBoxPanel);
      boxPanel.add(delegateTask);
      boxPanel.add(remSurrogate);
      boxPanel.add(xferCheckOut);

      JPanel main = new JPanel(new ButtonLayout());

      applyButton = new JButton(appReg.getString(APPLY_BUTTON_REG_KEY));
      // The mnemonic is the first character of the registry text, so an empty string for this key
      // would make charAt(0) throw.
      applyButton.setMnemonic(appReg.getString(APPLY_BUTTON_REG_KEY)
            .charAt(0));
      applyButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
         }
      });

      closeButton = new JButton(appReg.getString(CLOSE_BUTTON_REG_KEY));
      closeButton.setMnemonic(appReg.getString(CLOSE_BUTTON_REG_KEY)
            .charAt(0));
      closeButton.addActionListener(new IC_DisposeActionListener());

      // The selection is read on mouse release, after the list has updated it from the press; a
      // release with nothing selected leaves the label unchanged.
      m_dataList.addMouseListener(new MouseAdapter() 
      {
        public void mouseReleased(MouseEvent e) 
           {
             Object selectedTask = m_dataList.getSelectedValue();
             if (selectedTask != null)
                {
                   // Example: a prefix "Task: " and a task whose text is "Review" give the label
                   // "Task: Review"; since the prefix is copied anew each time, earlier selections
                   // never pile up in the label.
                   StringBuffer sb = new StringBuffer(m_taskName);
                   sb.append(selectedTask.toString());
                   m_taskNameLabel.setText(sb.toString());
                }
          }
       });
       
      main.add(applyButton);
      main.add(closeButton);

      JScrollPane scroller = new JScrollPane(m_dataList);
      // Fixed preferred size of 160 by 160 pixels for the list; more tasks than fit there are
      // reached by scrolling.
      scroller.setPreferredSize(new Dimension(160, 160));

      Box content = Box.createHorizontalBox();
      content.add(scroller);
      Separator separator = new Separator();
      separator.setOrientation(Separator.VERTICAL);
      content.add(separator);
      content.add(boxPanel);

      this.getContentPane().setLayout(new VerticalLayout(5, 2, 2, 2, 2));
      // Components are added in this order: the list with the options, then a separator, then the
      // button row.
      getContentPane().add("left", content);
      getContentPane().add("top", new Separator());
      getContentPane().add("bottom", main);

      session.setReadyStatus();
   }

   public void run()
   {
      // pack sizes the window to its components first, so centerToScreen works from the final
      // size.
      pack();
      centerToScreen();
      setVisible(true);
   }

   public void startOperation(String arg0)
   {
      // With both buttons hidden, neither can be pressed while the operation runs; validate lays
      // the dialog out again.
      closeButton.setVisible(false);
      applyButton.setVisible(false);
      validate();
   }

   public void endOperation()
   {
      // endOperation does not restore the buttons; it revalidates and then disposes the whole
      // dialog.
      validate();
      disposeDialog();
   }
}
