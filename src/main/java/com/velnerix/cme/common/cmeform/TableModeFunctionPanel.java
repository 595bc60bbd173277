/*
 * Builds the button strip for a FormPanel shown in table mode, with buttons that page through the
 * visible window of forms and that create, duplicate, delete, import, export and map forms, each
 * handing the work to the FormPanel. The constructor runs setupPanel once, which builds every
 * button and listener and then adds only the set that matches the panel's import state. All paging
 * state (show-from, show-to, page size and forms count) lives in the FormPanel. Each paging
 * listener reads that state, computes a new 1-based inclusive window, writes it back and calls
 * updateDisplay.
 */
package com.velnerix.cme.common.cmeform;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class TableModeFunctionPanel extends JPanel {

    private Registry r = Registry.getRegistry(this);
    /**
     * The panel that owns all form and paging state; every listener here reads and writes through
     * it, and this class keeps no copy of that state.
     */
    private FormPanel theFormPanel;
    /**
     * Kept as a field because each paging listener parses its text when clicked. The field is
     * assigned near the end of setupPanel, after the listeners that read it are created.
     */
    private JTextField pageSizeTextField;

    public TableModeFunctionPanel(FormPanel theFormPanel) {
        // Components are added later with string constraints naming a side, "left.nobind" or
        // "right.nobind".
        super(new HorizontalLayout(5, 2, 2, 2, 2));
        this.theFormPanel = theFormPanel;
        // The status label text is computed inside setupPanel, so it shows the window as it stood
        // when this panel was built.
        setupPanel();
    }

    private void setupPanel() {
        // All setup shares one try block, so an exception from any lookup or call stops the
        // remaining components from being built and added.
        try {
            JButton next = new JButton(r.getImageIcon("nextForm.ICON"));
            next.setMargin(new Insets(0, 0, 0, 0));
            next.setToolTipText(r.getString("nextForm.TIP"));
            next.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (theFormPanel.getFormsCount() > 0) {
                        // Text that is not an integer makes parseInt throw NumberFormatException
                        // here. The try in setupPanel does not catch it, because the listener runs
                        // later, on the click.
                        theFormPanel.setCurrentPageSize(Integer.parseInt(pageSizeTextField.getText()));
                        // Example with 25 forms, window 1-10 and page size 10: show-to 10 is below
                        // 25, so show-from becomes 11. Once show-to has reached the count,
                        // show-from stays where it is.
                        if (theFormPanel.getCurrentShowTo() < theFormPanel.getFormsCount()) {
                            theFormPanel.setCurrentShowFrom(theFormPanel.getCurrentShowTo() + 1);
                        }

                        // The new end is computed from the old show-to, not the new show-from, so
                        // a window of 1-10 becomes 11-20. A second click gives 21-25, because 30
                        // is clamped to the count of 25, and further clicks leave 21-25 unchanged.
                        int currentSizeTemp = theFormPanel.getCurrentShowTo() + theFormPanel.getCurrentPageSize();
                        if (currentSizeTemp < theFormPanel.getFormsCount()) {
                            theFormPanel.setCurrentShowTo(currentSizeTemp);
                        } else {
                            theFormPanel.setCurrentShowTo(theFormPanel.getFormsCount());
                        }
                        theFormPanel.updateDisplay();
                    }
                }
            });

            JButton prev = new JButton(r.getImageIcon("prevForm.ICON"));
            prev.setMargin(new Insets(0, 0, 0, 0));
            prev.setToolTipText(r.getString("prevForm.TIP"));
            prev.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (theFormPanel.getFormsCount() > 0) {
                        theFormPanel.setCurrentPageSize(Integer.parseInt(pageSizeTextField.getText()));
                        // Going back from a window of 21-25 with page size 10, show-to becomes 20.
                        // When show-from is already 1, show-to is left as it is.
                        if (theFormPanel.getCurrentShowFrom() > 1) {
                            theFormPanel.setCurrentShowTo(theFormPanel.getCurrentShowFrom() - 1);
                        }
                        // Computed from the old show-from: 21-10 gives 11, so the window becomes
                        // 11-20. From 11-20 the result is 1, which is not above 1, so the else
                        // branch sets 1 and the window becomes 1-10.
                        int currentSizeTemp = theFormPanel.getCurrentShowFrom() - theFormPanel.getCurrentPageSize();
                        if (currentSizeTemp > 1) {
                            theFormPanel.setCurrentShowFrom(currentSizeTemp);
                        } else {
                            theFormPanel.setCurrentShowFrom(1);
                        }
                        theFormPanel.updateDisplay();
                    }
                }
            });

            JButton first = new JButton(r.getImageIcon("firstForm.ICON"));
            first.setMargin(new Insets(0, 0, 0, 0));
            first.setToolTipText(r.getString("firstForm.TIP"));
            first.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (theFormPanel.getFormsCount() > 0) {
                        theFormPanel.setCurrentPageSize(Integer.parseInt(pageSizeTextField.getText()));
                        theFormPanel.setCurrentShowFrom(1);

                        // The window is 1 to the smaller of page size and forms count: with 25
                        // forms, a page size of 10 gives 1-10 and a page size of 30 gives 1-25.
                        if (theFormPanel.getCurrentPageSize() < theFormPanel.getFormsCount()) {
                            theFormPanel.setCurrentShowTo(theFormPanel.getCurrentPageSize());
                        } else {
                            theFormPanel.setCurrentShowTo(theFormPanel.getFormsCount());
                        }
                        theFormPanel.updateDisplay();
                    }
                }
            });

            JButton last = new JButton(r.getImageIcon("lastForm.ICON"));
            last.setMargin(new Insets(0, 0, 0, 0));
            last.setToolTipText(r.getString("lastForm.TIP"));
            last.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (theFormPanel.getFormsCount() > 0) {
                        theFormPanel.setCurrentPageSize(Integer.parseInt(pageSizeTextField.getText()));

                        theFormPanel.setCurrentShowTo(theFormPanel.getFormsCount());
                        // The last page ends at the count and starts one page earlier: 25-10+1
                        // gives 16-25. With page size 30 the result is -4, which is clamped to 1,
                        // giving 1-25.
                        int currentSizeTemp = theFormPanel.getFormsCount() - theFormPanel.getCurrentPageSize() + 1;
                        if (currentSizeTemp > 1) {
                            theFormPanel.setCurrentShowFrom(currentSizeTemp);
                        } else {
                            theFormPanel.setCurrentShowFrom(1);
                        }
                        theFormPanel.updateDisplay();
                    }
                }
            });

            JButton newForm = new JButton(r.getImageIcon("newForm.ICON"));
            newForm.setMargin(new Insets(0, 0, 0, 0));
            newForm.setToolTipText(r.getString("newForm.TIP"));
            newForm.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The attribute-change flag is switched on before createNewForm, so it is
                    // already set while the new form is created.
                    theFormPanel.setCatchFormAttributeChange(true);
                    theFormPanel.createNewForm(true);
                }
            });

            JButton saveForm = new JButton(r.getImageIcon("saveForm.ICON"));
            saveForm.setMargin(new Insets(0, 0, 0, 0));
            saveForm.setToolTipText(r.getString("saveForm.TIP"));
            saveForm.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    theFormPanel.finishFormImport();
                }
            });

            JButton deleteButton = new JButton(r.getImageIcon("deleteForm.ICON"));
            deleteButton.setMargin(new Insets(0, 0, 0, 0));
            deleteButton.setToolTipText(r.getString("deleteForm.TIP"));
            deleteButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (theFormPanel.getFormsCount() > 0) {
                        // getSelectedRows returns table view positions, which may be ordered
                        // differently from the stored forms.
                        int[] selectedRows = theFormPanel.getFormTable().getSelectedRows();
                        if (selectedRows.length > 0) {
                            for (int j = 0; j < selectedRows.length; j++) {
                                // Each view row is replaced in place by its entry in the sort
                                // mapping, so rows {0, 2} with mapping [3, 1, 0] become {3, 0}
                                // before deleteForms receives them.
                                selectedRows[j] = theFormPanel.getSortMappingIndeces()[selectedRows[j]];
                            }
                            theFormPanel.setIsNewForm(false);
                            theFormPanel.deleteForms(selectedRows);
                        }
                    }
                }
            });

            JButton mergeImport = new JButton(r.getImageIcon("mergeimport.ICON"));
            mergeImport.setMargin(new Insets(0, 0, 0, 0));
            mergeImport.setToolTipText("Merge Form Files");
            mergeImport.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Mode 2 is stored before postPreview is called, so postPreview runs with that
                    // mode set. The append button does the same with mode 1.
                    theFormPanel.setImportMode(2);
                    theFormPanel.postPreview();
                }
            });

            JButton appendImport = new JButton(r.getImageIcon("appendimport.ICON"));
            appendImport.setMargin(new Insets(0, 0, 0, 0));
            appendImport.setToolTipText("Append Form File");
            appendImport.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    theFormPanel.setImportMode(1);
                    theFormPanel.postPreview();
                }
            });

            JButton mappingForm = new JButton(r.getImageIcon("mapform.ICON"));
            mappingForm.setMargin(new Insets(0, 0, 0, 0));
            mappingForm.setToolTipText("Map");
            mappingForm.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    theFormPanel.createMapTables();
                }
            });

            JButton doMappingForm = new JButton(r.getImageIcon("doformmap.ICON"));
            doMappingForm.setMargin(new Insets(0, 0, 0, 0));
            doMappingForm.setToolTipText("Do Map");
            doMappingForm.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    theFormPanel.addMapPair();
                }
            });


            // Cancel reuses the delete icon, and its tooltip comes from the cancelForm.TIP key.
            JButton cancelAction = new JButton(r.getImageIcon("deleteForm.ICON"));
            cancelAction.setMargin(new Insets(0, 0, 0, 0));
            cancelAction.setToolTipText(r.getString("cancelForm.TIP"));
            cancelAction.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    theFormPanel.cancelAction();
                }
            });


            JButton duplicateButton = new JButton(r.getImageIcon("copyForm.ICON"));
            duplicateButton.setMargin(new Insets(0, 0, 0, 0));
            duplicateButton.setToolTipText(r.getString("duplicateForm.TIP"));
            duplicateButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (theFormPanel.getFormsCount() > 0) {
                        // The selected view rows go to duplicateForms unchanged; unlike the delete
                        // action, no sort mapping is applied here.
                        int[] selectedRows = theFormPanel.getFormTable().getSelectedRows();
                        if (selectedRows.length > 0) {
                            theFormPanel.duplicateForms(selectedRows);
                        }
                    }
                }
            });


            JButton showAlllForm = new JButton(r.getImageIcon("showAllForm.ICON"));
            showAlllForm.setMargin(new Insets(0, 0, 0, 0));
            showAlllForm.setToolTipText(r.getString("showAllForm.TIP"));
            showAlllForm.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (theFormPanel.getFormsCount() > 0) {
                        // A status message is posted before the window is widened to every form,
                        // and the ready status is restored after updateDisplay returns.
                        theFormPanel.getApplication().getSession().setStatus(r.getString("show.all.forms") + "  ...");

                        theFormPanel.setCurrentShowFrom(1);
                        theFormPanel.setCurrentShowTo(theFormPanel.getFormsCount());
                        theFormPanel.updateDisplay();
                        theFormPanel.getApplication().getSession().setReadyStatus();
                    }
                }
            });


            JButton formForm = new JButton(r.getImageIcon("form.ICON"));
            formForm.setMargin(new Insets(0, 0, 0, 0));
            formForm.setToolTipText(r.getString("form.TIP"));
            formForm.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    if (theFormPanel.getFormsCount() > 0) {
                        // The blue border is set only while the panel reports itself active.
                        if (theFormPanel.getPanelActive()) {
                            theFormPanel.setBorder(new LineBorder(Color.blue, 2));
                        }
                        int selectedRow = theFormPanel.getFormTable().getSelectedRow();
                        // The selected row is used only when it lies within the forms count, and
                        // -1, meaning no selection, is skipped.
                        if (selectedRow >= 0 && selectedRow < theFormPanel.getFormsCount()) {
                            int selectedIndex = theFormPanel.getSortMappingIndeces()[selectedRow];
                            theFormPanel.setIsNewForm(false);
                            // The mapped index is shifted by the window start: with a window
                            // starting at 11, a mapped index of 4 gives form index 4+11-1 = 14.
                            theFormPanel.setCurrentFormIndex(selectedIndex + theFormPanel.getCurrentShowFrom() - 1);
                        }
                    }
                    // Leaving table mode, clearing the panel and refreshing happen even when there
                    // are no forms or no row is selected.
                    theFormPanel.setFormTableMode(false);
                    theFormPanel.removeAll();
                    theFormPanel.updateDisplay();
                }
            });

            JButton importForm = new JButton("Import");
            importForm.setMargin(new Insets(0, 0, 0, 0));
            importForm.setToolTipText(r.getString("import.form.TIP"));
            importForm.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    theFormPanel.importForm();
                }
            });

            JButton exportForm = new JButton("Export");
            exportForm.setMargin(new Insets(0, 0, 0, 0));
            exportForm.setToolTipText(r.getString("export.form.TIP"));
            exportForm.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    theFormPanel.exportForm();
                }
            });

            JLabel statusText;
            // With no forms the label reads 0-0/0; otherwise it reads from-to/count, for example
            // 11-20/25.
            if (theFormPanel.getFormsCount() == 0) {
                statusText = new JLabel("0-0/0");
            } else {
                statusText = new JLabel(theFormPanel.getCurrentShowFrom() + "-" + theFormPanel.getCurrentShowTo() + "/" + theFormPanel.getFormsCount());
            }
            statusText.setForeground(Color.blue);
            JLabel separatorText = new JLabel(" +/-:");
            separatorText.setForeground(Color.blue);
            pageSizeTextField = new JTextField(2);
            if (theFormPanel.getFormsCount() == 0) {
                // The field shows 0 when there are no forms, so a paging click parses 0 as the
                // page size; with 25 forms and window 1-10, next then gives 11-10.
                pageSizeTextField.setText("0");
            } else {
                pageSizeTextField.setText(String.valueOf(theFormPanel.getCurrentPageSize()));
            }
            pageSizeTextField.setForeground(Color.blue);
            // Pressing Enter stores the page size but does not move the window; the window changes
            // only on the next paging click.
            pageSizeTextField.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    theFormPanel.setCurrentPageSize(Integer.parseInt(pageSizeTextField.getText()));
                }
            });

            // Every button is built above, but only the ones added here appear. The two sides are
            // exclusive: import controls while imported data is shown, otherwise navigation on the
            // left and editing on the right.
            if (theFormPanel.getIsImported()) {
                // Mode 4 with no forms falls through to the final branch, which shows cancel and
                // save but not map.
                if (theFormPanel.ImportMode() == 4 && theFormPanel.getFormsCount() > 0) {
                    this.add("right.nobind", cancelAction);
                    this.add("right.nobind", mergeImport);
                    this.add("right.nobind", appendImport);
                } else if (theFormPanel.ImportMode() == 6) {
                    this.add("right.nobind", cancelAction);
                    this.add("right.nobind", mergeImport);
                    this.add("right.nobind", doMappingForm);
                } else {
                    this.add("right.nobind", cancelAction);
                    this.add("right.nobind", saveForm);
                    if (theFormPanel.getFormsCount() > 0) {
                        this.add("right.nobind", mappingForm);
                    }
                }
            } else {
                // The add order sets the left-side order: form view, first, previous, status,
                // next, last, then page size and show-all.
                this.add("left.nobind", formForm);
                this.add("left.nobind", first);
                this.add("left.nobind", prev);
                this.add("left.nobind", statusText);
                this.add("left.nobind", next);
                this.add("left.nobind", last);
                this.add("left.nobind", separatorText);
                this.add("left.nobind", pageSizeTextField);
                this.add("left.nobind", showAlllForm);
                this.add("right.nobind", deleteButton);
                this.add("right.nobind", duplicateButton);
                this.add("right.nobind", newForm);
                this.add("right.nobind", exportForm);
                this.add("right.nobind", importForm);
            }

        } catch (Exception e) {
            // Only a fixed message is printed, not the exception itself. Components added before
            // the failure stay on the panel.
            System.out.println("Exception in TableModeFunctionPanel!");
        }
    }
}
