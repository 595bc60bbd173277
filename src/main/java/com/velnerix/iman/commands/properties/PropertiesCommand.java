/*
 * Opens a properties editing dialog for a component array, a single component limited to named
 * properties, or a property array, owned by a parent frame or dialog. The constructors that take a
 * Frame or Dialog wrap their input in the inner LoadPropertiesDialogOperation and run it through
 * the session of the first component, or of the first property's component. That operation builds
 * the PropertiesDialog and stores it in the shared dlg field, which the constructor then hands to
 * setRunnable. Component input is checked first and rejected with a warning box; exceptions from
 * running the operation are posted in a message box owned by the given parent.
 */
package com.velnerix.iman.commands.properties;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
*
*  This class is a command launching a dialog for
*  editing object properties.
*
*  The parent window of the dialog is specified
*  using one of the constructors.
*
*/

public class PropertiesCommand extends AbstractAIFCommand
{

    /**
     * Held as a Window so Frame and Dialog owners share one field; it owns any warning or error
     * box and is passed on to the operation to pick the dialog constructor.
     */
    private java.awt.Window    parent = null;
    /**
     * Written by the inner operation's executeOperation and read by the constructors right after
     * performOperation returns.
     */
    private PropertiesDialog   dlg    = null;
    private Registry           r      = Registry.getRegistry(this);

    public PropertiesCommand(IMANComponent array[], java.awt.Frame parent)
    {
        this.parent   = parent;
        // On a failed check the constructor returns before any operation runs, so setRunnable is
        // never called.
        if ( !checkIMANComponents(array) ) return;
        LoadPropertiesDialogOperation op = new LoadPropertiesDialogOperation(
                                                                             array,
                                                                             this.parent,
                                                                             r.getString("loadingProperties"));
        try
        {
            // The array is known to be non-empty with no null entries here, so its first element
            // supplies the session that runs the operation.
            array[0].getSession().performOperation(op);
            // Called after performOperation because dlg is assigned by the operation.
            setRunnable(dlg);
        }
        catch (Exception ex)
        {
            MessageBox.post(this.parent,ex);
        }
    }

    public PropertiesCommand(IMANComponent array[], java.awt.Dialog parent)
    {
        this.parent   = parent;
        if ( !checkIMANComponents(array) ) return;
        LoadPropertiesDialogOperation op = new LoadPropertiesDialogOperation(
                                                                             array,
                                                                             this.parent,
                                                                             r.getString("loadingProperties"));
        try
        {
            array[0].getSession().performOperation(op);
            setRunnable(dlg);
        }
        catch (Exception ex)
        {
            MessageBox.post(this.parent,ex);
        }
    }

    /**
    *
    *  Constructs a dialog bound to the specified frame.
    *
    *  @param  component IMANComponent, the component in which to inspect the properties.
    *
    */
    public PropertiesCommand(IMANComponent component, java.awt.Frame parent)
    {
        this.parent   = parent;
        // Wrapping the single component lets it use the same check and operation path; a null
        // component is reported as invalidObjects.
        IMANComponent array[] = {component};
        if ( !checkIMANComponents(array) ) return;
        LoadPropertiesDialogOperation op = new LoadPropertiesDialogOperation(
                                                                             array,
                                                                             this.parent,
                                                                             r.getString("loadingProperties"));
        try
        {
            array[0].getSession().performOperation(op);
            setRunnable(dlg);
        }
        catch (Exception ex)
        {
            MessageBox.post(this.parent,ex);
        }
    }

    public PropertiesCommand(IMANComponent component, java.awt.Dialog parent)
    {
        this.parent   = parent;
        IMANComponent array[] = {component};
        if ( !checkIMANComponents(array) ) return;
        LoadPropertiesDialogOperation op = new LoadPropertiesDialogOperation(
                                                                             array,
                                                                             this.parent,
                                                                             r.getString("loadingProperties"));
        try
        {
            array[0].getSession().performOperation(op);
            setRunnable(dlg);
        }
        catch (Exception ex)
        {
            MessageBox.post(this.parent,ex);
        }
    }

    /**
    *
    *  Constructs a dialog bound to the specified frame.
    *  It will inspect only the specified properties of the
    *  component.
    *
    *  @param  component IMANComponent, the component in which to inspect the properties.
    *  @param  properties String[], the properties to load ( like 'object_name', 'item_id').
    *
    */
    public PropertiesCommand(IMANComponent component,java.lang.String properties[],  java.awt.Frame parent)
    {
        this.parent   = parent;
        IMANComponent array[] = {component};
        if ( !checkIMANComponents(array) ) return;
        // The property names are passed along so the dialog shows only those properties instead of
        // all of them.
        LoadPropertiesDialogOperation op = new LoadPropertiesDialogOperation(
                                                                             array,
                                                                             properties,
                                                                             this.parent,
                                                                             r.getString("loadingProperties"));
        try
        {
            array[0].getSession().performOperation(op);
            setRunnable(dlg);
        }
        catch (Exception ex)
        {
            MessageBox.post(this.parent,ex);
        }
    }

    /**
    *
    *  Constructs a dialog bound to the specified dialog.
    *  It will inspect only the specified properties of the
    *  component.
    *
    *  @param  component IMANComponent, the component in which to inspect the properties.
    *  @param  properties String[], the properties to load ( like 'object_name', 'item_id').
    *
    */
    public PropertiesCommand(IMANComponent component,java.lang.String properties[], java.awt.Dialog parent)
    {
        this.parent   = parent;
        IMANComponent array[] = {component};
        if ( !checkIMANComponents(array) ) return;
        LoadPropertiesDialogOperation op = new LoadPropertiesDialogOperation(
                                                                             array,
                                                                             properties,
                                                                             this.parent,
                                                                             r.getString("loadingProperties"));
        try
        {
            array[0].getSession().performOperation(op);
            setRunnable(dlg);
        }
        catch (Exception ex)
        {
            MessageBox.post(this.parent,ex);
        }
    }

     /**
    *
    *  Constructs a dialog bound to the specified frame.
    *
    *  @param  propertys IMANProperty[], the property array.
    *
    */
    public PropertiesCommand(IMANProperty propertys[],java.awt.Frame parent)
    {
        this.parent   = parent;
        // No check runs on property input; a null or empty array, or a first property without a
        // component, fails inside the try and is posted in the message box.
        LoadPropertiesDialogOperation op = new LoadPropertiesDialogOperation(
                                                                             propertys,
                                                                             this.parent,
                                                                             r.getString("loadingProperties"));
        try
        {
            propertys[0].getIMANComponent().getSession().performOperation(op);
            setRunnable(dlg);
        }
        catch (Exception ex)
        {
            MessageBox.post(this.parent,ex);
        }
    }

    /**
    *
    *  Constructs a dialog bound to the specified dialog.
    *
    *  @param  propertys IMANProperty[], the property array.
    *
    */
    public PropertiesCommand(IMANProperty propertys[],java.awt.Dialog parent)
    {
        this.parent   = parent;
        LoadPropertiesDialogOperation op = new LoadPropertiesDialogOperation(
                                                                             propertys,
                                                                             this.parent,
                                                                             r.getString("loadingProperties"));
        try
        {
            propertys[0].getIMANComponent().getSession().performOperation(op);
            setRunnable(dlg);
        }
        catch (Exception ex)
        {
            MessageBox.post(this.parent,ex);
        }
    }

    public PropertiesCommand(java.awt.Container parent,IMANProperty propertys[])
    {
    }
    public PropertiesCommand(java.awt.Container parent,IMANComponent component)
    {
    }
    public PropertiesCommand(java.awt.Container parent,IMANComponent component,java.lang.String properties[])
    {
    }

    /**
     * Returns false after the first warning: a null or empty array posts noObjectsSelected, and a
     * null entry posts invalidObjects, so {a, null} gives that warning and false.
     */
    private boolean checkIMANComponents(IMANComponent array[])
    {
        if (array == null || array.length == 0)
        {
            MessageBox.post(
                            this.parent,
                            r.getString("noObjectsSelected"),
                            r.getString("propertiesNoSelection.TITLE"),
                            MessageBox.WARNING);
            return false;
        }
        for (int i = 0; i < array.length; i++)
        {
            if (array[i] == null)
            {
                MessageBox.post(
                                this.parent,
                                r.getString("invalidObjects"),
                                r.getString("propertiesNoSelection.TITLE"),
                                MessageBox.WARNING);
                return false;
            }
        }
        return true;
    }

    /**
    *
    *  Operation that constructs the properties dialog for the given
    *  components or properties.
    *
    */
    private class LoadPropertiesDialogOperation extends AbstractAIFOperation
    {
        /**
         * The combination of set fields decides the dialog constructor: array with properties,
         * array alone, or propertys alone.
         */
        private IMANComponent array[] = null;
        private String properties[] = null;
        private IMANProperty propertys[] = null;
        /**
         * Typed as Window so executeOperation can test whether the owner is a Frame or a Dialog.
         */
        private java.awt.Window parent;

        public LoadPropertiesDialogOperation(IMANComponent array[],
                                             java.awt.Window parent,
                                             java.lang.String title)
        {
            super(title);
            this.array  = array;
            this.parent = parent;
        }

        public LoadPropertiesDialogOperation(IMANComponent array[],
                                             java.lang.String properties[],
                                             java.awt.Window parent,
                                             java.lang.String title)
        {
            super(title);
            this.array = array;
            this.properties = properties;
            this.parent = parent;
        }

         public LoadPropertiesDialogOperation(IMANProperty propertys[],
                                             java.awt.Window parent,
                                             java.lang.String title)
        {
            super(title);
            this.propertys = propertys;
            this.parent = parent;
        }

        /**
         * Branches in priority order; within each, a Frame or Dialog parent selects the owned
         * constructor, a null parent the unowned one, and a Window that is neither leaves dlg
         * unchanged.
         */
        public void executeOperation()
        {
            // Checked before the array-only branch, since that branch would also match and would
            // drop the property list.
            if(array != null && properties != null)
            {
                if (parent != null)
                {
                    if (parent instanceof java.awt.Frame)
                    {
                        dlg = new PropertiesDialog(array, properties, (java.awt.Frame)parent);
                    }
                    else if (parent instanceof java.awt.Dialog)
                    {
                        dlg = new PropertiesDialog(array, properties, (java.awt.Dialog)parent);
                    }
                }
                else
                    {
                        dlg = new PropertiesDialog(array, properties);
                    }
            }
            else if (array != null )
            {
                if (parent != null)
                {
                    if (parent instanceof java.awt.Frame)
                    {
                        dlg = new PropertiesDialog(array, (java.awt.Frame)parent);
                     }
                        else if (parent instanceof java.awt.Dialog)
                        {
                            dlg = new PropertiesDialog(array, (java.awt.Dialog)parent);
                    }
                }
                else
                {
                    dlg = new PropertiesDialog(array);
                }
            }
                else if (propertys != null )
                {
                    if (parent != null)
                    {
                        if (parent instanceof java.awt.Frame)
                        {
                            dlg = new PropertiesDialog(propertys, (java.awt.Frame)parent);
                        }
                    else if (parent instanceof java.awt.Dialog)
                    {
                            dlg = new PropertiesDialog(propertys, (java.awt.Dialog)parent);
                        }
                    }
                    else
                    {
                        dlg = new PropertiesDialog(propertys);
                    }
                }
        }
    }
}
