/*
 * Modal dialog that shows the closure rule a configuration context currently references, lets the
 * user pick another one through a find-by-name button, and applies the choice with
 * SetConfigClosureRuleOperation. The constructor stores the application and context, then builds
 * the widgets. The selection listener stores the picked rule in closureRule and enables OK, and
 * nothing else in this class enables OK before the first pick. OK queues work on the context's
 * session, that work calls doIt, and doIt queues the apply operation, then disposes the dialog on
 * success or posts the error on failure.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.ClosureRuleFindByNameButton;
import com.velnerix.cme.operations.SetConfigClosureRuleOperation;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentClosureRule;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SetConfigClosureRuleDialog extends AbstractAIFDialog
{
  private IMANSession session = null;
  private JButton okButton;
  private JButton cancelButton;
  private IMANComponentConfigurationContext config;
  private Registry reg;
  private AbstractAIFUIApplication theApp;
  private IMANComponentClosureRule closureRule = null;
  private JLabel selectedName;


  /**
   * Passes true to the superclass for a modal dialog; theApp and config must be assigned before
   * createDialog runs, because it reads both.
   */
  public SetConfigClosureRuleDialog(Frame parent,
    AbstractAIFUIApplication app,
    IMANComponentConfigurationContext selectedConfig)
  {
    super(parent, true);
    theApp = app;
    config = selectedConfig;

    createDialog();
  }

  private void createDialog()
  {
    reg = Registry.getRegistry(this);
    // The session is taken from the context, so every operation this dialog queues runs on the
    // session that owns the configuration being changed.
    session = config.getIMANSession();
    setTitle(reg.getString("setConfigClosureRule.TITLE"));
    getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 1));

    JLabel aLabel1 = new JLabel(reg.getString("currentClosureRule"));
    JLabel aName = new JLabel(reg.getString("noClosureRule"));
    aName.setMinimumSize(new Dimension(400, 20));
    // A failed lookup is reported but does not stop the dialog from being built. The label keeps
    // the no-rule text both in that case and when the property holds something that is not a
    // closure rule, including null.
    try
    {
      IMANComponent closure_rule =
        config.getReferenceProperty("closure_rule");
      if (closure_rule instanceof IMANComponentClosureRule)
      {
        aName.setText(closure_rule.getStringProperty("name"));
      }
    }
    catch (IMANException ae)
    {
      ae.printStackTrace();
      MessageBox.post(theApp.getDesktop(), ae);
    }
    JPanel aPanel1 = new JPanel(new HorizontalLayout());
    aPanel1.add("left.bind.center.center", aLabel1);
    aPanel1.add("left.bind.left.top", aName);
    // A label of blank spaces takes the unbound slot, which widens the row beyond the two real
    // labels.
    aPanel1.add("unbind.bind.left.top", new JLabel(
      "                                        "));

    JLabel aLabel2 = new JLabel(reg.getString("selectedClosureRule"));
    selectedName = new JLabel(reg.getString("noClosureRule"));

    ClosureRuleFindByNameButton aButton =
      new ClosureRuleFindByNameButton(theApp);
    aButton.addSelectComponentListener(new SelectComponentListener()
    {
      public void processSelectComponent(SelectComponentEvent event)
      {
        // The rule is stored before its name is read, and OK is enabled even if reading the name
        // fails, so OK applies whatever was picked last.
        closureRule = (IMANComponentClosureRule) event.getComponent();
        String aName;
        try
        {
          aName = closureRule.getStringProperty("name");
          selectedName.setText(aName);
        }
        catch (IMANException ae)
        {
          ae.printStackTrace();
          MessageBox.post(theApp.getDesktop(), ae);
        }
        okButton.setEnabled(true);
      }
    });

    JPanel aPanel2 = new JPanel(new HorizontalLayout());
    aPanel2.add("left.bind.center.center", aButton);
    aPanel2.add("left.bind.center.center", aLabel2);
    aPanel2.add("unbound.bind.left.top", selectedName);

    JPanel okPanel = new JPanel(new ButtonLayout());
    cancelButton = new JButton(reg.getString("cancel"));
    okButton = new JButton(reg.getString("ok"));
    // Stays disabled until the listener above has stored a rule, so OK cannot be pressed while
    // closureRule still holds its initial null.
    okButton.setEnabled(false);

    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        // Both buttons are disabled at once so that a second click cannot queue a second apply
        // while the first is pending.
        okButton.setEnabled(false);
        cancelButton.setEnabled(false);
        session.queueOperation(new AbstractAIFOperation()
        {
          public void executeOperation()
          {
            doIt();
          }
        });
      }
    });
    okPanel.add("horizonal.left", okButton);
    // Cancel closes the dialog without touching the configuration.
    cancelButton.addActionListener(new IC_DisposeActionListener());
    okPanel.add("horizonal.right", cancelButton);

    getContentPane().add("top.bind.left.center", aPanel1);
    getContentPane().add("top.bind.center.center", new Separator());
    getContentPane().add("top.nobind.left.center", aPanel2);
    getContentPane().add("bottom.bind.center.center", okPanel);
    getContentPane().add("bottom.bind.center.center", new Separator());
  }


  /**
   * Called from inside an already queued operation, and queues the actual apply as a further
   * operation on the same session. On success the dialog is disposed; on any exception the error
   * is posted and the dialog stays open. The finally block re-enables both buttons in either
   * outcome, so after a failure the user can pick another rule and try again.
   */
  private void doIt()
  {
    okButton.setEnabled(false);
    cancelButton.setEnabled(false);
    session.queueOperation(new AbstractAIFOperation()
    {
      public void executeOperation()
      {
        try
        {
          SetConfigClosureRuleOperation op =
            new SetConfigClosureRuleOperation(closureRule, config);
          op.executeOperation();
          disposeDialog();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          MessageBox.post(e);
        }
        finally
        {
          okButton.setEnabled(true);
          cancelButton.setEnabled(true);
        }
      }
    });
  }
}
