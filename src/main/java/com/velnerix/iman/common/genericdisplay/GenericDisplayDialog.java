package com.velnerix.iman.common.genericdisplay;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *  Modal dialog that shows a table of components with OK, Apply and Cancel buttons.
 */

public class GenericDisplayDialog extends AbstractAIFDialog {

   /** The OK button */
   protected JButton okButton;

   /** The Apply button */
   protected JButton applyButton;

   /** The Cancel button */
   protected JButton cancelButton;

   /**
    * Hidden Close button. setOkApplyVisible(false) shows it in place of OK, Apply and Cancel, and
    * it disposes the dialog the same way Cancel does.
    */
   protected JButton closeButton;

   /** table of components to show */
   protected IMANTable table = null;

   /** A reference to the session */
   protected IMANSession session = null;

   /** A reference to the parent frame */
	protected Frame parent = null;

   /**
    * Registry for this dialog's strings and icons. The constructor loads it before
    * initialization(), which reads every label and icon from it.
    */
   protected Registry r = null;

   /**
    *   The one-parameter constructor.
    *   Same as the two-parameter one without a parent frame.
    */
   public GenericDisplayDialog(IMANSession session) {
      this(null, session);
   }

   /**
    *   The two-parameter constructor.  This is a popup window so it needs a parent.
    *   @param parent This is a popup window so it needs a parent.
    */
   public GenericDisplayDialog(Frame parent, IMANSession session) {
      // True makes the dialog modal. The parent may be null when the dialog is built through the
      // one-parameter constructor.
      super(parent, true);
      this.parent = parent;
      this.session = session;
      // The registry must be loaded before setTitle and initialization(), which both read from it.
      r = Registry.getRegistry(this);
      setTitle(r.getString("command.TITLE"));
      initialization();
   }

   /**
    * Builds the table, copy button, button row and layout, then sizes and centres the dialog. The
    * session field must already be set because the table is built from it.
    */
   private void initialization() {
      JPanel tablePanel = new JPanel(new HorizontalLayout());

      // table columns are taken from these preferences
      table = new IMANTable(session, "genericDislayColumnShown", "genericDisplayColumnShown");
      // The copy button copies whatever rows are selected at click time. The copy command comes
      // from the actions registry.
      JButton copyButton = new JButton(r.getImageIcon("copy.ICON"));
      copyButton.setMargin(new Insets(0,0,0,0));
      copyButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // The registry entry must create an AbstractAIFCommand, or this cast throws
            // ClassCastException.
            AbstractAIFCommand c = (AbstractAIFCommand)
               Registry.getRegistry("com.velnerix.iman.common.actions.actions").newInstanceFor("copyCommand",
                     new Object[] {getSelectedComponents()});
            c.executeModeless();
         }
      });

      JScrollPane scrollPane = new JScrollPane(table);
      tablePanel.add("right.nobind.right.top", copyButton);
      tablePanel.add("unbound.bind", scrollPane);


      okButton = new JButton(r.getString("ok"));
      // The mnemonic is the first character of the registry string, so that string must not be
      // empty or charAt(0) throws.
      okButton.setMnemonic(r.getString("ok.MNEMONIC").charAt(0));
      okButton.addActionListener(new ActionListener() {
         public void   actionPerformed(ActionEvent e) {
            okPressed();
         }
      });

      applyButton = new JButton(r.getString("apply"));
      applyButton.setMnemonic(r.getString("apply.MNEMONIC").charAt(0));
      applyButton.addActionListener(new ActionListener() {
         public void   actionPerformed(ActionEvent e) {
            applyPressed();
         }
      });

      cancelButton = new JButton(r.getString("cancel"));
      cancelButton.setMnemonic(r.getString("cancel.MNEMONIC").charAt(0));
      cancelButton.addActionListener(new IC_DisposeActionListener());

      closeButton  = new JButton(r.getString("close"));
      // Stays hidden until setOkApplyVisible(false) swaps it in for the other three buttons.
      closeButton.setVisible(false);
      closeButton.setMnemonic(r.getString("close.MNEMONIC").charAt(0));
      closeButton.addActionListener(new IC_DisposeActionListener());

      JPanel buttonPanel = new JPanel(new ButtonLayout());
      buttonPanel.add(okButton);
      buttonPanel.add(applyButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(closeButton);

      JPanel mainPanel = new JPanel(new VerticalLayout());
		getContentPane().add(mainPanel);

      mainPanel.add("top.nobind.left", new JLabel(r.getImageIcon("genericDisplay.ICON")));
      mainPanel.add("top.bind", new Separator());
      mainPanel.add("unbound, bind", tablePanel);
      mainPanel.add("bottom.bind", buttonPanel);
      mainPanel.add("botton.bind", new Separator());

		// The dialog is packed before centerToScreen so that it is centred at its final size.
		pack();
		validate();
		centerToScreen();
	}

   /**
    *	Set the buttons (ok, apply, cancel) visible, and the close button to the opposite
    *	@param visible flag for the buttons visiblity
    */
   public void setOkApplyVisible(boolean visible) {
      // Exactly one set is visible at a time: true shows OK, Apply and Cancel, and false shows
      // only Close.
      okButton.setVisible(visible);
      applyButton.setVisible(visible);
      cancelButton.setVisible(visible);
      closeButton.setVisible(!visible);
   }

   /**
    * Hook for subclasses. It is empty here, so OK and Apply leave the dialog open and change
    * nothing unless overridden.
    */
   public void okPressed() {
   }

   public void applyPressed() {
   }


   /**
   * Set the components
   * @param inputComponents Components to display
   */
   public void setComponents(AIFComponentContext[] inputComponents) {
      // Old rows are removed outside the try, so if addRows fails the table is left empty and the
      // exception is only printed.
      table.removeAllRows();
      try {
         table.addRows(inputComponents);
         table.validate();
         table.repaint();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   /**
   * Set the components
   * @param inputComponents Components to display
   */
   public void setComponents(InterfaceAIFComponent[] inputComponents) {
      // Unlike the context overload, this one does not validate or repaint the table after adding
      // rows.
      table.removeAllRows();
      try {
         table.addRows(inputComponents);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
   * add the components
   * @param inputComponents Components to add
   */
   public void addComponents(AIFComponentContext[] inputComponents) {
      // Appends to the existing rows without clearing them. A failure is printed and otherwise
      // ignored.
      try {
         table.addRows(inputComponents);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
   * add the components
   * @param inputComponents Components to add
   */
   public void addComponents(InterfaceAIFComponent[] inputComponents) {
      try {
         table.addRows(inputComponents);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
   * get the components
   * @return All selected inputComponents
   */
   public InterfaceAIFComponent[] getSelectedComponents() {
      return table.getSelectedComponents();
   }

   /**
   * get the selected contexts
   * @return All selected contexts
   */
   public AIFComponentContext[] getSelectedContext() {
      return table.getSelectedContextObjects();
   }
}
