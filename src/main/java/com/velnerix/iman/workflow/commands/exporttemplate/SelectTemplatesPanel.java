/*
 * Lets the user pick task templates by moving their display names from a left list of all loaded
 * templates to a right list of chosen ones, inside either an export or an import dialog.
 * loadPossibleTemplates fills the left list and keeps the template objects. Mouse clicks and the
 * add and remove buttons move names between the lists, then ask the owning dialog to revalidate
 * its buttons. getSelectedTemplates maps the chosen names back to template objects by matching
 * each template's toString text in array order.
 */
package com.velnerix.iman.workflow.commands.exporttemplate;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponentTaskTemplate;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.workflow.commands.importtemplate.ImportTemplateDialog;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class SelectTemplatesPanel extends JPanel {

    private JList definedList;
    private JList selectedList;
    /**
     * Both models hold the toString text of templates, not the template objects themselves.
     */
    private DefaultListModel definedListModel;
    private DefaultListModel selectedListModel;
    private JButton addButton;
    private JButton removeButton;
    /**
     * Each constructor sets exactly one of the two parent dialogs and leaves the other null;
     * addToList and removeFromList use that to decide whose validateButtons to call.
     */
    private final ExportTemplateDialog parentExDialog;
    private final ImportTemplateDialog parentImDialog;
    private final IMANSession session;
    /**
     * Copy of the array given to loadPossibleTemplates up to its first null entry; null until that
     * method receives a non-empty array.
     */
    private IMANComponentTaskTemplate[] allTemplates;

    public SelectTemplatesPanel(ExportTemplateDialog parent, IMANSession session) {
        parentExDialog = parent;
        parentImDialog = null;
        this.session = session;
        initPanel();
    }

    public SelectTemplatesPanel(ImportTemplateDialog parent, IMANSession session) {
        parentExDialog = null;
        parentImDialog = parent;
        this.session = session;
        initPanel();
    }

    private void initPanel() {

        Registry registry = Registry.getRegistry(this);

        JPanel templatesPanel = new JPanel(new HorizontalLayout());
        templatesPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("Templates.LABEL")));

        JPanel definedPanel = new JPanel(new VerticalLayout());
        definedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("allTemplates.LABEL")));
        definedListModel = new DefaultListModel();
        definedList = new JList(definedListModel);
        JScrollPane definedPane = new JScrollPane(definedList);
        definedPane.setPreferredSize(new Dimension(150, 150));
        definedPanel.add("unbound.bind.left.top", definedPane);

        JPanel selectedPanel = new JPanel(new VerticalLayout());
        selectedPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("selectedTemplates.LABEL")));
        selectedListModel = new DefaultListModel();
        selectedList = new JList(selectedListModel);
        JScrollPane selectedPane = new JScrollPane(selectedList);
        selectedPane.setPreferredSize(new Dimension(150, 150));
        selectedPanel.add("unbound.bind.left.top", selectedPane);

        JPanel buttonPanel = new JPanel(new VerticalLayout());
        addButton = new JButton(registry.getImageIcon("addButton.ICON"));
        // Both buttons start disabled and are turned on only by the click handlers once a list has
        // a selection.
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0, 0, 0, 0));
        removeButton = new JButton(registry.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        buttonPanel.add("top.nobind.center.center", addButton);
        buttonPanel.add("top.nobind.center.center", removeButton);

        templatesPanel.add("left.bind.left.top", definedPanel);
        templatesPanel.add("left.nobind.center.center", buttonPanel);
        templatesPanel.add("left.bind.left.top", selectedPanel);

        JPanel outerPanel = new JPanel(new HorizontalLayout());
        outerPanel.add("unbound.bind.center.center", templatesPanel);

        setLayout(new VerticalLayout());
        add("top.bind", new Separator());
        add("unbound.bind.left.top", outerPanel);

        /**
         * Handles addition of template to selectedTemplates list
         */
        definedList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent event) {
                int[] index = definedList.getSelectedIndices();

                // Every single click re-checks the selection so the add button follows it.
                addButton.setEnabled(index != null && index.length > 0);

                // A double click adds the whole current selection at once, the same as pressing
                // the add button.
                if (event.getClickCount() == 2) {
                    addToList(definedList, selectedListModel);
                }

            }
        });

        /**
         * Handles removal of template from selectedTemplate List
         */
        selectedList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent event) {
                // Removal runs before the selection is read, so the remove button reflects what is
                // still selected after the double-clicked names have left the list.
                if (event.getClickCount() == 2) {
                    removeFromList(selectedList, selectedListModel);
                }
                int[] index = selectedList.getSelectedIndices();

                removeButton.setEnabled(index != null && index.length > 0);

            }
        });

        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                addToList(definedList, selectedListModel);
            }
        });

        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                removeFromList(selectedList, selectedListModel);
                // The removed names are no longer in the list, so unless something else is still
                // selected the button turns off.
                int[] index = selectedList.getSelectedIndices();

                removeButton.setEnabled(index != null && index.length > 0);

            }
        });


    }

    /**
     * Method to display status of template components
     * as enabled or disabled
     * 
     * @param enabled true to enable both template lists
     */
    public void setPanelDisplay(boolean enabled) {
        // Only the two lists change; the add and remove buttons keep their current enabled state.
        definedList.setEnabled(enabled);
        selectedList.setEnabled(enabled);

    }

    public InterfaceAIFComponent[] getSelectedTemplates() {

        // Returns null when nothing is chosen or no templates were ever loaded, so callers must
        // handle null as well as an array.
        if (selectedListModel.isEmpty() || allTemplates == null) {
            return null;
        } else {
            int size = selectedListModel.size();

            try {
                // The returned type component is not used; an IMANException from this call makes
                // the method return null.
                session.getTypeComponent("EPMTaskTemplate");

                IMANComponentTaskTemplate tmplate = null;
                int k = 0;
                // Sized to the number of chosen names; names with no matching template leave
                // trailing null slots, e.g. chosen names A and C against loaded templates A and B
                // give [A, null].
                InterfaceAIFComponent components[] = new InterfaceAIFComponent[size];

                if (allTemplates != null) {
                    for (int i = 0; i < size; i++) {
                        tmplate = null;
                        for (int j = 0; j < allTemplates.length; j++) {
                            if (allTemplates[j] != null) {
                                // Names are compared by exact string equality; if two templates
                                // share a name, the first one in the array wins.
                                if (allTemplates[j].toString().compareTo((String) selectedListModel.elementAt(i)) == 0) {
                                    tmplate = allTemplates[j];
                                    break;
                                }
                            } else {
                                // A null entry marks the end of the loaded templates, matching
                                // where loadPossibleTemplates stopped copying.
                                break;
                            }
                        }
                        if (tmplate != null) {
                            components[k++] = tmplate;
                        }
                    }
                }
                return components;

            } catch (IMANException e) {
                return null;
            }
        }

    }

    /**
     * Recomputes both button states from the current selections of the two lists, independently of
     * any click.
     */
    protected void validateEntries() {

        Object[] values = definedList.getSelectedValues();
        addButton.setEnabled(!(values == null) && (values.length > 0));
        Object[] values2 = selectedList.getSelectedValues();
        removeButton.setEnabled(!(values2 == null) && (values2.length > 0));

    }

    public void loadPossibleTemplates(IMANComponentTaskTemplate[] allTemplates) {

        // The left list is cleared first so a reload never mixes names from two calls; the chosen
        // list is left untouched.
        if (!definedListModel.isEmpty()) {
            definedListModel.removeAllElements();
        }

        // For null or empty input the method returns before replacing allTemplates, so any earlier
        // array stays in use by getSelectedTemplates.
        if (allTemplates == null || allTemplates.length == 0) {
            return;
        }

        // The copy has the full input length, but filling stops at the first null, so later slots
        // stay null even if non-null entries follow it.
        this.allTemplates = new IMANComponentTaskTemplate[allTemplates.length];

        for (int i = 0; i < allTemplates.length; i++) {
            if (allTemplates[i] != null) {
                definedListModel.addElement(allTemplates[i].toString());
                this.allTemplates[i] = allTemplates[i];
            } else {
                break;
            }
        }

        definedList.validate();
        definedList.repaint();

    }

    /**
     * Populates specified list model with currently selected values.
     *
     * @param list Source List for user selection(s).
     * @param listModel Target ListModel for the selected values.
     */
    private void addToList(JList list, DefaultListModel listModel) {
        Object[] values = list.getSelectedValues();

        if ((values == null) || (values.length == 0)) {
            return;
        }

        for (int i = 0; i < values.length; i++) {
            // Names already in the target list are skipped, so adding the same template twice
            // never duplicates it in the chosen list.
            if (!listModel.contains(values[i])) {
                listModel.addElement(values[i]);
            }
        }

        // The owning dialog re-evaluates its buttons after the chosen list changes.
        if (parentExDialog != null && parentImDialog == null) {
            parentExDialog.validateButtons();
        } else if (parentExDialog == null && parentImDialog != null) {
            parentImDialog.validateButtons();
        }

    }

    /**
     * Removes currently selected values from specified ListModel.
     *
     * @param list List holding the user selection(s).
     * @param listModel Source ListModel for user selection(s).
     */
    private void removeFromList(JList list, DefaultListModel listModel) {
        Object[] values = list.getSelectedValues();

        if ((values == null) || (values.length == 0)) {
            return;
        }

        // removeElement drops only the first occurrence of each value, which suffices because
        // addToList never adds duplicates.
        for (int i = 0; i < values.length; i++) {
            listModel.removeElement(values[i]);
        }

        list.invalidate();
        list.doLayout();
        list.repaint();

        if (parentExDialog != null && parentImDialog == null) {
            parentExDialog.validateButtons();
        } else if (parentExDialog == null && parentImDialog != null) {
            parentImDialog.validateButtons();
        }

    }
}
