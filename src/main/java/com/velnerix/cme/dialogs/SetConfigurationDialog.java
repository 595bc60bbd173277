/*
 * Dialog for choosing a configuration context and handing it to a configuration viewer, built on
 * the shared component-tree dialog. It adds three root-selector buttons: one for configuration
 * contexts, one for structure contexts and one for CC objects. Picking an object through a
 * button's search builds or reuses a tree rooted at that object and displays it, while clicking
 * the button itself redisplays the tree last built for that kind. The trees and the displayed tree
 * are static, so they outlive one dialog and are reused by the next. The dialog is performable
 * only while the selected component is a configuration context, and getOperation passes that
 * context together with the viewer to SetConfigurationOperation.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.InterfaceConfigurationContextViewer;
import com.velnerix.cme.common.OpenCCByNameButton;
import com.velnerix.cme.common.OpenConfigByNameButton;
import com.velnerix.cme.common.OpenStructureByNameButton;
import com.velnerix.cme.operations.SetConfigurationOperation;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SetConfigurationDialog extends AbstractComponentTreeDialog
{
  /**
   * Receives the chosen context; when it is null, startCommandOperation does nothing.
   */
  InterfaceConfigurationContextViewer configViewer;

  /**
   * Static, so every instance of this dialog shares the last displayed tree and a single tree for
   * each of the three root kinds.
   */
  static IMANTree displayedTree = null;
  protected static PersistentIMANTree ccTree = null;
  protected static PersistentIMANTree structureTree = null;
  protected static PersistentIMANTree configTree = null;


  public SetConfigurationDialog(Frame parent, IMANSession iMANSession,
    AbstractAIFCommand command,
    InterfaceConfigurationContextViewer configViewer)
  {
    super(parent, iMANSession, command);
    this.configViewer = configViewer;
    initUI();
  }

  protected AbstractAIFOperation getOperation()
  {
    return new SetConfigurationOperation(configViewer,
      (IMANComponentConfigurationContext) getSelectedComponent());
  }

  protected IMANTree getDisplayedTree()
  {
    return displayedTree;
  }

  protected void setDisplayedTree(IMANTree _tree)
  {
    displayedTree = _tree;
  }

  protected void addTreeSelectorButtons()
  {
    // The base class's selectors are added first, followed by configuration, structure and CC in
    // that order, which is the order they join rootSelectorGroup and rootSelectorPanel.
    super.addTreeSelectorButtons();
    addConfigButton();
    addStructureButton();
    addCCButton();
  }

  protected void enableSelectors(boolean enable)
  {
    super.enableSelectors(enable);
    // Each button is null-checked because this can be called before the matching add method has
    // created it.
    if (ccButton != null)
    {
      ccButton.setEnabled(enable);
    }
    if (structureButton != null)
    {
      structureButton.setEnabled(enable);
    }
    if (configButton != null)
    {
      configButton.setEnabled(enable);
    }
  }

  public boolean isPerformable()
  {
    // instanceof is false for null, so with nothing selected the dialog is not performable.
    return getSelectedComponent() instanceof IMANComponentConfigurationContext;
  }

  public void startCommandOperation()
  {
    // Without a viewer there is nothing to receive the context, so the operation is not started.
    if (configViewer == null)
    {
      return;
    }
    super.startCommandOperation();
  }

  OpenCCByNameButton ccButton;
  OpenStructureByNameButton structureButton;
  OpenConfigByNameButton configButton;

  /**
   * The anonymous subclass overrides the search-result handler and accepts configuration contexts
   * only; any other kind of component is ignored. A plain click instead redisplays configTree,
   * which stays null until a context has been picked at least once.
   */
  private void addConfigButton()
  {
    configButton = new OpenConfigByNameButton(desktop.getCurrentApplication())
    {
      public void processSelectComponent(SelectComponentEvent event)
      {
        IMANComponent comp = (IMANComponent) event.getComponent();
        if (comp instanceof IMANComponentConfigurationContext)
        {
          displayTree(
            getConfigTree((IMANComponentConfigurationContext) comp));
          // This selects the root only when it is already the chosen context. Otherwise the queued
          // operation that sets the new root selects it.
          if (configTree != null && configTree.getRootNode() != null
            && configTree.getRootNode().getComponent() == comp)
          {
            configTree.setSelectedNode(configTree.getRootNode());
          }
          postDown();
        }
      }
    };

    configButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        displayTree(getConfigTree());
      }
    });
    rootSelectorGroup.add(configButton);
    rootSelectorPanel.add("left.bind.center.center", configButton);
  }

  /**
   * Follows the same pattern as the configuration button, but for structure contexts. Nothing here
   * selects the root, and a selected structure context would not make isPerformable true anyway.
   */
  private void addStructureButton()
  {
    structureButton =
      new OpenStructureByNameButton(desktop.getCurrentApplication())
      {
        public void processSelectComponent(SelectComponentEvent event)
        {
          IMANComponent comp = (IMANComponent) event.getComponent();
          if (comp instanceof IMANComponentStructureContext)
          {
            displayTree(getStructureTree(
              (IMANComponentStructureContext) comp));
            postDown();
          }
        }
      };

    structureButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        displayTree(getStructureTree());
      }
    });
    rootSelectorGroup.add(structureButton);
    rootSelectorPanel.add("left.bind.center.center", structureButton);
  }

  /**
   * Same pattern for CC objects: search results of other types are ignored, and a plain click
   * redisplays the last CC tree, or null if none has been built yet.
   */
  private void addCCButton()
  {
    ccButton = new OpenCCByNameButton(desktop.getCurrentApplication())
    {
      public void processSelectComponent(SelectComponentEvent event)
      {
        IMANComponent comp = (IMANComponent) event.getComponent();
        if (comp instanceof IMANComponentCCObject)
        {
          displayTree(getCCTree((IMANComponentCCObject) comp));
          postDown();
        }
      }
    };

    ccButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        displayTree(getCCTree());
      }
    });
    rootSelectorGroup.add(ccButton);
    rootSelectorPanel.add("left.bind.center.center", ccButton);
  }

  private IMANTree getCCTree()
  {
    return ccTree;
  }

  /**
   * Creates the shared tree on first use and registers it with the session for component events.
   * The current root's component is compared by identity: if it already is ccObject, nothing is
   * queued; otherwise an operation is queued that installs a new root node and expands it. The
   * tree is returned at once, so the caller displays it before the queued root change has run.
   */
  private IMANTree getCCTree(IMANComponentCCObject ccObject)
  {
    if (ccTree == null)
    {
      ccTree = new PersistentIMANTree(session, false, false);
      session.addAIFComponentEventListener(ccTree);
    }

    InterfaceAIFComponent rootComp = null;
    if (ccTree.getRootNode() != null)
    {
      rootComp = ccTree.getRootNode().getComponent();
    }
    if (rootComp != ccObject)
    {
      final AIFComponentContext rootContext =
        new AIFComponentContext(null, ccObject, "");
      // The operation is labelled with the registry's open text followed by the component being
      // opened.
      session.queueOperation(new AbstractAIFOperation(
        reg.getString("openString") + " " + rootContext.getComponent())
      {
        public void executeOperation() throws Exception
        {
          IMANTreeNode root = new IMANTreeNode(rootContext);
          ccTree.setRoot(root);
          ccTree.expand(root.getTreePath());
        }
      });
    }
    return ccTree;
  }

  private IMANTree getStructureTree()
  {
    return structureTree;
  }

  /**
   * Uses the same lazy creation, event registration and identity check as the CC tree. Reopening
   * the structure already at the root queues nothing and returns the existing tree.
   */
  private IMANTree getStructureTree(
    IMANComponentStructureContext structureObject)
  {
    if (structureTree == null)
    {
      structureTree = new PersistentIMANTree(session, false, false);
      session.addAIFComponentEventListener(structureTree);
    }

    InterfaceAIFComponent rootComp = null;
    if (structureTree.getRootNode() != null)
    {
      rootComp = structureTree.getRootNode().getComponent();
    }
    if (rootComp != structureObject)
    {
      final AIFComponentContext rootContext =
        new AIFComponentContext(null, structureObject, "");
      session.queueOperation(new AbstractAIFOperation(
        reg.getString("openString") + " " + rootContext.getComponent())
      {
        public void executeOperation() throws Exception
        {
          IMANTreeNode root = new IMANTreeNode(rootContext);
          structureTree.setRoot(root);
          structureTree.expand(root.getTreePath());
        }
      });
    }
    return structureTree;
  }

  private IMANTree getConfigTree()
  {
    return configTree;
  }

  /**
   * Uses the same lazy creation and identity check as the other trees, but the queued operation
   * also selects the new root. A freshly opened context therefore becomes the selected component
   * that isPerformable and getOperation read.
   */
  private IMANTree getConfigTree(
    IMANComponentConfigurationContext configObject)
  {
    if (configTree == null)
    {
      configTree = new PersistentIMANTree(session, false, false);
      session.addAIFComponentEventListener(configTree);
    }

    InterfaceAIFComponent rootComp = null;
    if (configTree.getRootNode() != null)
    {
      rootComp = configTree.getRootNode().getComponent();
    }
    if (rootComp != configObject)
    {
      final AIFComponentContext rootContext =
        new AIFComponentContext(null, configObject, "");
      session.queueOperation(new AbstractAIFOperation(
        reg.getString("openString") + " " + rootContext.getComponent())
      {
        public void executeOperation() throws Exception
        {
          IMANTreeNode root = new IMANTreeNode(rootContext);
          configTree.setRoot(root);
          configTree.expand(root.getTreePath());
          configTree.setSelectedNode(root);
        }
      });
    }
    return configTree;
  }
}
