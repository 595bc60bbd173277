/*
 * Builds the form-type editor panel of the types application and maps its fields onto form-type
 * components in the session. The constructor lays out a name field, a class-select button and an
 * attribute table. When a component at selected level 2 or deeper with a parent type is selected,
 * it uses a subtype layout instead. The protected hooks then move data both ways: loadData fills
 * the fields from an existing type, createType and saveType write the chosen name and class back,
 * and deleteType removes a type through the root Form type. The class picked with the button
 * drives both the attribute table and the definition class stored on the type.
 */
package com.velnerix.iman.types;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.ClassAttributePanel;
import com.velnerix.iman.kernel.IMANClass;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.iman.types.formtypewizard.FormTypeWizardDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.log.Debug;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormTypePanel extends AbstractWizardTypePanel
{
    /**
     * Shows the attributes of the class currently chosen with the class-select button; it is
     * refreshed when the chooser closes and when a type is loaded.
     */
    private ClassAttributePanel attributePanel;

    public FormTypePanel(TypesApplicationPanel tTypesApplicationPanel)
    {
        super(tTypesApplicationPanel);
        qSetPrimaryTextField = false;
        JPanel tJPanel = createPanel("Form.ICON", null);
        IMANSession session = getSession();
        primaryTextField = createTextField(IMANSession.getServerEncodingName(session), 20, 32, true, true);
        classSelectButton = createClassSelectButton(session, null);
        JPanel tClassSelectPanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        tClassSelectPanel.add("left.nobind.center.center", classSelectButton);
        attributePanel = new ClassAttributePanel(session, null, true);
        attributePanel.setTableViewportSize(350, 100);
        // The selected component's parent_type decides the layout below. A failed lookup is only
        // logged and leaves the parent null, so the plain top-level layout is used.
        IMANComponent tIMANComponent1 = tTypesApplicationPanel.getSelectedComponent();
        IMANComponent tIMANComponent = null;
        if (tIMANComponent1 != null)
            try
            {
                    tIMANComponent = tIMANComponent1.getRelatedComponent("parent_type");
            }
            catch (IMANException e)
            {
                Debug.printStackTrace(e);
            }
        // Below level 2, or with no parent type, three rows show the name, POM class and attribute
        // table. Otherwise five rows are shown: the parent and the selected type appear as
        // read-only labels, and the name field holds the name of the new subtype.
        if (tTypesApplicationPanel.selectedLevel < 2 || tIMANComponent == null)
        {
            tJPanel.add("1.1.right.center", new JLabel(r.getString("formTypeName")));
            tJPanel.add("1.2.left.center", primaryTextField);
            tJPanel.add("2.1.right.center", new JLabel(r.getString("formPOMClass")));
            tJPanel.add("2.2.left.center.prefered.preferred", tClassSelectPanel);
            tJPanel.add("3.1.right.top", new JLabel(r.getString("formClassDefinition")));
            tJPanel.add("3.2.left.center.resizable.preferred", attributePanel);
        }
        else
        {
            tJPanel.add("1.1.right.center", new JLabel(r.getString("parentTypeName")));
            tJPanel.add("1.2.left.center", new JLabel(tIMANComponent.toString()));
            tJPanel.add("2.1.right.center", new JLabel(r.getString("formTypeName")));
            tJPanel.add("2.2.left.center", new JLabel(tIMANComponent1.toString()));
            tJPanel.add("3.1.right.center", new JLabel(r.getString("newSubtypeName")));
            tJPanel.add("3.2.left.center", primaryTextField);
            tJPanel.add("4.1.right.center", new JLabel(r.getString("formPOMClass")));
            tJPanel.add("4.2.left.center.prefered.preferred", tClassSelectPanel);
            tJPanel.add("5.1.right.top", new JLabel(r.getString("formClassDefinition")));
            tJPanel.add("5.2.left.center.resizable.preferred", attributePanel);
        }
        // Runs only after every field has been added, so the checks see the finished layout.
        validateFields();
    }

    /**
     * Runs when the class chooser closes. A non-empty class name is resolved through the class
     * service and its attributes are shown, and an empty name clears the table. A failed lookup is
     * printed and leaves the table as it was.
     */
    protected void beforePopupWindowGoesDownOverride()
    {
        String className = getClassName();
        if (className.length() > 0)
            try
            {
                IMANClass tIMANClass = getSession().getClassService().find(className);
                attributePanel.setClass(tIMANClass);
            }
            catch (IMANException e)
            {
                e.printStackTrace();
            }
        else
            attributePanel.clearAttributeTable();
    }

    /**
     * Adds one condition to the base rule: modify stays enabled only while the name field is
     * empty. For example, with a type loaded and the field blank, the base rule decides alone, and
     * typing one character disables the button.
     */
    protected boolean isModifyButtonEnabled()
    {
        return super.isModifyButtonEnabled() && primaryTextField.getText().length() == 0;
    }

    protected AbstractAIFDialog createWizardDialog()
    {
        return new FormTypeWizardDialog(appPanel.getParentFrame(), getSession(), appPanel);
    }

    /**
     * The wizard is available whenever the application is not read-only, whatever is selected.
     */
    protected boolean isWizardButtonEnabled()
    {
        return !appPanel.getReadOnlyFlag();
    }

    /**
     * After the base load, reads the type's form definition class name. A non-empty name is
     * resolved and shown both in the attribute table and on the class button. An empty name only
     * clears the button selection, and the attribute table is not touched in that branch.
     */
    protected void loadData(IMANComponent tIMANComponent1)
        throws IMANException
    {
        super.loadData(tIMANComponent1);
        // The caller must pass a form type component, otherwise this cast throws
        // ClassCastException.
        IMANComponentFormType tIMANComponentFormType = (IMANComponentFormType)tIMANComponent1;
        String formDefinitionClass = tIMANComponentFormType.getFormDefinitionInfo(tIMANComponentFormType).getDefinitionClassName();
        if (formDefinitionClass.length() > 0)
        {
            IMANClass tIMANClass = getSession().getClassService().find(formDefinitionClass);
            attributePanel.setClass(tIMANClass);
            classSelectButton.setSelectedClass(tIMANClass);
        }
        else
        {
            classSelectButton.setSelectedClass(null);
        }
        validateFields();
    }

    protected IMANComponent createType()
        throws IMANException
    {
        IMANSession tIMANSession = getSession();
        IMANComponentFormType tIMANComponentFormTypeParent = (IMANComponentFormType)tIMANSession.getTypeComponent("Form");
        IMANComponentFormType tIMANComponentFormType = null;
        IMANComponent tIMANComponent1 = appPanel.getSelectedComponent();
        String parentTypeName = tIMANComponent1 == null ? "Form" : tIMANComponent1.toString();
        String defClassName = getClassName();
        if (Debug.isOn("IMANTYPE"))
            Debug.println("Creating subtype [" + getName() + "] of [" + parentTypeName + "]");
        if (tIMANComponent1 == null)
        {
            tIMANComponentFormType = tIMANComponentFormTypeParent.createType(getName(), null, defClassName);
        }
        else
        {
            IMANComponentFormType tIMANComponentFormTypeExportParent = (IMANComponentFormType) tIMANComponent1;
            // The parent's definition class is read through the root Form type, not through the
            // selected component itself.
            String parentDefinitionClassName = tIMANComponentFormTypeParent.getDefClassName(tIMANComponentFormTypeExportParent);
            IMANTypeService usSvc = tIMANSession.getTypeService();
            String compositeName = parentTypeName.toString();
            if (defClassName != null && !defClassName.equals(""))
            {
                if (Debug.isOn("IMANTYPE"))
                    Debug.println(" parent type [" + tIMANComponent1.toString() +
                                "]'s storage class [" + parentDefinitionClassName + "]");
                // The suffix is added only when the parent has a known definition class and it
                // differs from the chosen one, ignoring case. A null parent class adds no suffix
                // even if a class was chosen.
                if (parentDefinitionClassName != null &&
                    !parentDefinitionClassName.equalsIgnoreCase(defClassName))
                        compositeName += ("@@" + defClassName);
            }
            if (Debug.isOn("IMANTYPE"))
            {
                Debug.println(" new type [" + getName() +
                            "], parent type [" + tIMANComponent1.toString() + "]");
                Debug.println("   specified storage class [" + defClassName + "]");
                Debug.println("   composite name [" + compositeName + "]");
            }
            tIMANComponentFormType = (IMANComponentFormType) usSvc.createType(getName(), compositeName);
        }
        if (Debug.isOn("IMANTYPE"))
            Debug.println("Created/saved new type [" + tIMANComponentFormType.toString() + "] of class: " +
                        (tIMANComponentFormType != null ? tIMANComponentFormType.getClass().getName() : "NULL"));
        return tIMANComponentFormType;
    }

    /**
     * Locks the type, writes the chosen class as its definition class, saves and unlocks. If any
     * step throws, the lock is released before the same exception is rethrown. Components that are
     * not form types are ignored.
     */
    protected void saveType(IMANComponent tIMANComponent1)
        throws IMANException
    {
        if (tIMANComponent1 instanceof IMANComponentFormType)
        {
            IMANComponentFormType tIMANComponentFormType = (IMANComponentFormType)tIMANComponent1;
            try
            {
                tIMANComponentFormType.lock();
                tIMANComponentFormType.setFormDefinitionInfo(null, getClassName());
                tIMANComponentFormType.save();
                tIMANComponentFormType.unlock();
            }
            catch (IMANException e)
            {
                tIMANComponentFormType.unlock();
                throw e;
            }
        }
    }

    /**
     * Removal goes through the root Form type's removeType rather than the component itself.
     * Components that are not form types are ignored.
     */
    protected void deleteType(IMANComponent tIMANComponent1)
        throws IMANException
    {
        if (tIMANComponent1 instanceof IMANComponentFormType)
        {
            IMANSession tIMANSession = getSession();
            IMANComponentFormType root = (IMANComponentFormType)tIMANSession.getTypeComponent("Form");
            root.removeType((IMANComponentFormType)tIMANComponent1);
        }
    }

}
