/*
 * Edits the action-rule tree node that is currently selected. It shows a help label taken from the
 * node's canned-method description, a checkbox bound to the node's answer, an optional
 * additional-info panel, and the inherited button panel. The tree calls setCurrentNode whenever
 * the selection changes. Before the panel switches nodes, an enabled apply button counts as
 * unsaved changes, and the user is asked whether to save them through the tree. validateApply
 * enables apply only when the panel is editable and every leaf under the tree's selected node
 * holds a changed canned method that is ready to save.
 */
package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.TypeCannedMethod;
import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MLabel;
import com.velnerix.util.Separator;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ActionRulePanel extends AbstractRulePanel
{
 protected ActionAdditionalInfoPanel infoPanel = null;
 protected MLabel helpLabel;
 protected MLabel questionLabel;
 protected JCheckBox checkAnswer;

 public ActionRulePanel(AbstractRuleTree ruleTree)
 { this(null, null, ruleTree); }

 public ActionRulePanel(ActionRuleTreeNode currentNode, AbstractRuleTree ruleTree)
 { this(null, currentNode, ruleTree); }

 public ActionRulePanel(Frame parentFrame, ActionRuleTreeNode currentNode,
                        AbstractRuleTree ruleTree)
 { super(parentFrame, currentNode, ruleTree);
   // Apply starts disabled because nothing has been edited yet. validateApply turns it on later.
   applyButton.setEnabled(false);
 }

 public void setQuestion(String question)
 { questionLabel.setText((question == null) ? "" : question);
   questionLabel.repaint();
   repaint();
 }

 public void setCurrentNode(AbstractRuleTreeNode newNode)
 { if (newNode != currentNode && isVisible())
   { if(applyButton.isEnabled())
     { boolean confirm = ConfirmationDialog.post(AbstractAIFDialog.getParentJFrame(this),
                                                r.getString("savingActionRule.TITLE"),
                                                currentNode.getNodeFullName() + " " +
                                                r.getString("hadBeenChanged") + " " +
                                                r.getString("saveChange.CONFIRM")) == ConfirmationDialog.YES;
       // The save skips its own confirmation because the user has just confirmed. It is queued, so
       // it can finish after currentNode has already moved on.
       if (confirm) ((ActionRuleTree)ruleTree).save((ActionRuleTreeNode)currentNode, false);
   } }

   currentNode = newNode;
   // Only ActionRuleTreeNode leaves are editable. Any other selection hides the whole panel.
   if (!(newNode instanceof ActionRuleTreeNode) || !newNode.isLeaf()) setVisible(false);
   else
   { setVisible(true);
     ActionRuleTreeNode node = (ActionRuleTreeNode)newNode;
     checkAnswer.setSelected(node.getAnswer());
     validateApply();
     TypeCannedMethod method = node.getCannedMethod();
     String help = (method == null) ? "" :
                              r.getString(method.getMethodName() + ".DESC");
     helpLabel.setText(help);
     // The previous node's info panel is removed first, so only one is ever attached.
     if (infoPanel != null) remove(infoPanel);
     infoPanel = node.getAdditionalInfoPanel();
     // An info panel is added only when it is visible, and it inherits the panel's current
     // read-only flag.
     if (infoPanel != null && infoPanel.isVisible())
     { add("top.bind", infoPanel);
       infoPanel.setReadOnly(bReadOnly);
     }
     validateApply();
     revalidate();
     repaint();
 } }

 /**
  * The help text stays empty when there is no current node or the node has no canned method.
  * Otherwise it comes from the registry key formed from the method name plus ".DESC".
  */
 protected void initilizePanel()
 { TypeCannedMethod method = (currentNode == null) ? null :
                             ((ActionRuleTreeNode)currentNode).getCannedMethod();
   String help = (method == null) ? "" :
                                 r.getString(method.getMethodName() + ".DESC");
   helpLabel = new MLabel(help);
   questionLabel = new MLabel(r.getString("question"));
   checkAnswer = new JCheckBox();

   checkAnswer.addActionListener(new ActionListener()
   { public void actionPerformed(ActionEvent e)
     { boolean answer = checkAnswer.isSelected();
       ((ActionRuleTreeNode)currentNode).setAnswer(answer);
       ruleTree.repaint();
       validateApply();
   } });

   JPanel qpanel = new JPanel(new HorizontalLayout());
   qpanel.add("right", checkAnswer);
   qpanel.add("right", questionLabel);

   add("top.bind.left", helpLabel);
   add("top", new Separator());

   add("top", qpanel);
   add("top", new Separator());

   add("bottom", createButtonPanel());
   add("bottom.bind", new Separator());

 }

 public void setReadOnly(boolean readonly)
 {
   super.setReadOnly(readonly);

   // Besides the checkbox, the flag is pushed to every leaf, starting from the tree's root.
   checkAnswer.setEnabled(readonly == false);
   ActionRuleTreeNode node = (ActionRuleTreeNode)ruleTree.getModel().getRoot();
   setReadOnly( node, readonly );
 }


 /**
  * Leaves receive the flag. Inner nodes pass it on to each of their children.
  */
 protected void setReadOnly(ActionRuleTreeNode node, boolean readonly)
 {
   if ( node != null && node.isLeaf()  )
   {
    node.setReadOnly( readonly );
   }
   else
   {
    int cpt = node.getChildCount();
    for( int i = 0; i < cpt; ++i )
    {
      setReadOnly( (ActionRuleTreeNode) node.getChildAt(i), readonly );
    }
   }
 }

 public void validateApply()
 {
  boolean readOnly = isReadOnly();
  ActionRuleTreeNode node = (ActionRuleTreeNode) ruleTree.getSelectedNode();
  applyButton.setEnabled( readOnly == false && isReadyToSave( true, node ));
 }

 //Recursive
 private boolean isReadyToSave(boolean readyToSave, ActionRuleTreeNode node )
 {
  // Once any branch has failed, the remaining siblings are not examined.
  if ( readyToSave == false ) return false;

  if ( node.isLeaf() )
  {
   TypeCannedMethod method =  node.getCannedMethod();
   // A leaf is ready only if its canned method is added, removed or modified and the node itself
   // reports ready. For example, with two leaves, one modified and ready and one unchanged, the
   // result is false and apply stays disabled. An inner node with no children stays true.
   readyToSave = (!(method.isCannedMethodAdded() == false &&
                method.isCannedMethodRemoved() ==false &&
                method.isCannedMethodModified() ==false ))
                && node.isReadyToSave();
  }
  else
  {
   int cpt =  node.getChildCount();
   for( int i = 0; i < cpt; ++i ) readyToSave = readyToSave && isReadyToSave( readyToSave, (ActionRuleTreeNode)node.getChildAt(i) );
  }

  return readyToSave;
 }
}
