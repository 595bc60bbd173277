/*
 * Opens the product-sensitive dialog in part mode (mode 1) for the selected components. The
 * constructors turn their input into an array of IMANComponents through checkInputParameters,
 * unwrapping AIFComponentContext entries. executeCommand reads "partTitle" from the registry with
 * no default, takes the session from the first target when none was supplied, and runs the dialog.
 */
package com.velnerix.iman.commands.addcomponent;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.architecturemodeler.InterfaceArchitectureModeler;
import com.velnerix.iman.common.architecturemodeler.ProductSensitiveDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

public class AddPartToProductCommand extends AbstractAIFCommand implements
    InterfaceArchitectureModeler {
  protected InterfaceAIFComponent[] targets = null;
  protected Frame                       parent;
  protected IMANSession                 session;

  public AddPartToProductCommand(Frame _parent, IMANSession _session,
      Object[] _objects) {
    parent = _parent;
    session = _session;
    targets = checkInputParameters(_objects);
  }

  public AddPartToProductCommand(Frame _parent, AIFComponentContext _target) {
    // No session is passed; it is taken from the first target when the command runs.
    this(_parent, null, new AIFComponentContext[] { _target });
  }

  public AddPartToProductCommand(InterfaceAIFComponent _target) {
    this(null, null, new Object[] { _target });
  }

  protected void executeCommand() throws Exception {
    Registry reg = Registry.getRegistry(this);
    String title = reg.getString("partTitle") + " ...";

    // Targets that are null or empty both reach the dialog as null.
    InterfaceAIFComponent[] __targets = ((targets == null) ||
        (targets.length == 0)) ? null : targets;

    // The session is taken from the first target only when none was supplied; if there are no
    // targets either, it stays null.
    if ((session == null) && (__targets != null)) {
      session = (IMANSession) __targets[0].getSession();
    }

    // 1 selects the part mode of the dialog
    ProductSensitiveDialog psd = new ProductSensitiveDialog(parent, session,
        title, __targets, 1);
    psd.run();
  }

  /**
   * Keeps an entry only if it is an IMANComponent or a context whose component is one, so nulls
   * and other objects are skipped; e.g. [context of x, an Integer] gives [x]. An empty result
   * becomes null.
   */
  private InterfaceAIFComponent[] checkInputParameters(Object[] _objects) {
    Vector v = new Vector();
    //Parse input parameters;
    for (int i = 0; (_objects != null) && (i < _objects.length); i++) {
      InterfaceAIFComponent selectedItem = null;
      if (_objects[i] instanceof IMANComponent) {
        selectedItem = (IMANComponent) _objects[i];
      } else if ((_objects[i] instanceof AIFComponentContext) &&
          (((AIFComponentContext) _objects[i]).getComponent() instanceof IMANComponent)) {
        selectedItem = ((AIFComponentContext) _objects[i]).getComponent();
      }
      if (selectedItem instanceof IMANComponent) {
        v.add(selectedItem);
      }
    }
    return v.isEmpty() ? null : (IMANComponent[]) v.toArray(new IMANComponent[v
        .size()]);
  } //end checkInputParamaters
}
