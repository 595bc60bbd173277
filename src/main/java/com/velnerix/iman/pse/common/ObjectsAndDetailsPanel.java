/*
 * Shows a single-selection list of objects on the left of a split pane and one or more detail
 * tables on the right, with all data supplied by a registered ObjectsAndDetailsListener.
 * initialize fetches the objects and the preselected object on a worker thread, then fills the
 * sorted list model on the Swing thread. Each selection change notifies the listener at once and
 * restarts a one-shot timer. When the timer fires, details for the current selection are fetched
 * on a new thread and handed back to the listener on the Swing thread. Until the first load, the
 * model shows a single loading placeholder row.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.util.ConfirmationDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* This panel represents a list of IMAN related objects on the left, and a
* list of detail related to the selected object on the right.
     */
    public class ObjectsAndDetailsPanel extends JPanel implements ClipboardOwner {
        private Registry reg;
        private JList objectsList;
        private ObjectListModel objectsListModel;
        private ObjectsAndDetailsListener objectsAndDetailsListener;
        /**
         * Debounce delay in milliseconds between the last selection change and the start of the
         * details fetch.
         */
        private static final int SELECTIONDELAY = 333;
        private Component cursorComponent;
        private JScrollPane detailsScroll;
        private JScrollPane objectsScroll;
        private JPanel tempo;
        private JPanel tempd;
        private SplitPane split = null;
        /**
         * Created by the first checkTimer call and reused for every later selection change.
         */
        private Timer timer = null;

        /**
 * ObjectsAndDetailsPanel Constructor.
 *
 */
        public ObjectsAndDetailsPanel(Component cursorComponent, String objectsTitle, String detailsTitle, Component detailsTable) {
            // Delegates with a single table, so no tab pane is built and detailsTitle appears only
            // as the heading label.
            this(cursorComponent, objectsTitle, detailsTitle, new Component[]{detailsTable}, new String[]{detailsTitle});
        }

        /**
         * detailsTabbedTables needs at least one element, and detailsTitles needs at least as many
         * entries as there are tables.
         */
        public ObjectsAndDetailsPanel(Component cursorComponent, String objectsTitle, String detailsTitle, Component[] detailsTabbedTables, String[] detailsTitles) {
            reg = Registry.getRegistry(this);
            this.cursorComponent = cursorComponent;
            setLayout(new BorderLayout());

            objectsListModel = new ObjectListModel();
            objectsList = new JList(objectsListModel);
            // A prototype value makes JList size every cell from this string instead of measuring
            // each element, so the list width stays fixed whatever the object names are.
            objectsList.setPrototypeCellValue("A long, fixed length.                                       ");
            objectsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // The listener field is read on every selection event, so addObjectsAndDetailsListener
            // must have been called before anything can be selected; objectListChanged fires at
            // once, while detail loading is deferred through checkTimer.
            objectsList.addListSelectionListener(new ListSelectionListener() {

                public void valueChanged(ListSelectionEvent e) {
                    objectsAndDetailsListener.objectListChanged();
                    checkTimer();
                }
            });

            objectsScroll = new JScrollPane(objectsList);
            // Only the first table's scroll pane is kept in a field, so setDetailsObjPrefferedSize
            // sizes just that one.
            detailsScroll = new JScrollPane(detailsTabbedTables[0]);
            JComponent tab = detailsScroll;
            // With one table the scroll pane is placed directly; with more, each table gets its
            // own tab, titled by the title at the same index.
            if (detailsTabbedTables.length > 1) {
                JTabbedPane tabs = new JTabbedPane();
                tabs.add(detailsTitles[0], detailsScroll);
                tab = tabs;
                for (int i=1; i<detailsTabbedTables.length;i++) {
                    tabs.add(detailsTitles[i], new JScrollPane(detailsTabbedTables[i]));
                }
            }

            GridBagLayout layout = new GridBagLayout();
            // The one constraints object is mutated and reused for every component;
            // GridBagLayout.setConstraints stores a copy, so later changes do not affect
            // components already set.
            GridBagConstraints constraints = new GridBagConstraints(
                                                 0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTH,
                                                 GridBagConstraints.NONE,
                                                 new Insets(1, 1, 1, 1),
                                                 0, 0);

            tempo = new JPanel(layout);
            JLabel one = new JLabel(objectsTitle);
            layout.setConstraints(one, constraints);
            tempo.add(one);
            // Row 1 holds the list and fills both directions with full weight, so it takes all
            // spare space while the title in row 0 keeps its natural size.
            constraints.gridy = 1;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            layout.setConstraints(objectsScroll, constraints);
            tempo.add(objectsScroll);


            tempd = new JPanel(layout);
            JLabel two = new JLabel(detailsTitle);
            // Resets the row 0 title settings before laying out the details side.
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.NORTH;
            constraints.fill = GridBagConstraints.NONE;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            layout.setConstraints(two, constraints);
            tempd.add(two);
            constraints.gridy = 1;
            constraints.anchor = GridBagConstraints.CENTER;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            layout.setConstraints(tab, constraints);
            tempd.add(tab);
            split = new SplitPane(0,tempo,tempd);
            split.setDividerLocation(0.3);
            split.setDividerSize(5);
            add("Center", split);
        }
        public void addObjectsAndDetailsListener(ObjectsAndDetailsListener objectsAndDetailsListener)
        {
            this.objectsAndDetailsListener = objectsAndDetailsListener;
        }

        public void setDetailsObjPrefferedSize(int width, int height)
        {
            detailsScroll.setPreferredSize(new Dimension(width, height));
        }
        /**
         * Each call restarts the same non-repeating timer, so details load only once the selection
         * has stayed put for SELECTIONDELAY. For example, selections at 0 ms and 200 ms give a
         * single load at about 533 ms, for the second selection.
         */
        public void checkTimer()
        {
            if (timer == null) {
                timer = new Timer(SELECTIONDELAY,
                                              new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Reads the selection when the timer fires, not when it was started, so
                        // the latest selection wins.
                        Object object = objectsList.getSelectedValue();
                        fillDetails(object);
                    }
                });
                timer.setRepeats(false);
            }
            timer.restart();
        }
        Object getSelectedObject() {
            return objectsList.getSelectedValue();
        }
        /**
         * getDetails runs on a new thread so the Swing thread is not blocked; on failure the error
         * is posted and null is passed on.
         */
        public void fillDetails(final Object object) {
            new Thread(new Runnable() {
                Vector[] allEntries;

                public void run() {
                    try {
                        allEntries = objectsAndDetailsListener.getDetails(object);
                    } catch (Exception e) {
                        MessageBox.post(e);
                        allEntries = null;
                    } finally {
                        // Because this is in finally, setDetails is always called on the Swing
                        // thread, with the fetched vectors or with null after an error, and focus
                        // then returns to the list.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                objectsAndDetailsListener.setDetails(allEntries);
                                objectsList.requestFocus();
                            }
                        });
                    }
                }
            }).start();
        }
        /**
         * Add a new object (such as object found in a search list) to the
         * list of objects.
         *
         */
        public void addObject(Object object) {
            // Null is ignored; duplicates are filtered out by the model, but objectListChanged is
            // still called for them.
            if (null != object) {
                objectsListModel.addObject(object);
                objectsAndDetailsListener.objectListChanged();
            }
        }

        /**
         * Delete the currently select object.
         *
         */
        public void delete() throws Exception {
            Object selectedObject = objectsList.getSelectedValue();
            // The prompt is the deleteQuestion text followed by a space and the selected object's
            // text.
            if (ConfirmationDialog.post(reg.getString("confirmDelete"), reg.getString("deleteQuestion") + " " +  selectedObject.toString()) == ConfirmationDialog.YES) {
                // The listener deletes first; if it throws, the exception leaves the method before
                // the model is touched, so the list still shows the object.
                objectsAndDetailsListener.deleteObject(selectedObject);
                objectsListModel.removeObject(selectedObject);
                objectsAndDetailsListener.objectListChanged();
            }
        }

        /**
         * Initialize the panel.
         *
         */
        public void initialize() {
            // The UpdateList constructor runs on this worker thread, so the listener's getObjects
            // and getSelectedObject are called off the Swing thread with the wait cursor set, and
            // only the model update is queued to the Swing thread.
            new Thread(new Runnable() {

                public void run() {
                    SwingUtilities.invokeLater(new UpdateList());
                }
            }).start();
        }

        /**
         * Required by ClipboardOwner; losing clipboard ownership needs no action here.
         */
        @Override
        public void lostOwnership(Clipboard arg0, Transferable arg1) {}

        /**
         * Lazy evaluation model for dynamically sized list.
         *
         */
        private class ObjectListModel extends DefaultListModel {

            /**
             * Null until setObjects is first called; while it is null the model reports one row
             * holding the loading text from the registry.
             */
            Vector objects;

            public Object getElementAt(int index) {
                if (null == objects) {
                    return reg.getString("loadingObjects");
                } else {
                    return objects.elementAt(index);
                }
            }

            public int getSize() {
                if (null == objects) {
                    return 1;
                } else {
                    return objects.size();
                }
            }

            /**
             * Sorts the given array in place by toString, then copies it into a new vector,
             * replacing any earlier contents.
             */
            public void setObjects(Object[] values) {
                objects = new Vector();
                Arrays.sort(values, new Sorter());
                for (Object o : values) {
                    objects.add(o);
                }
                fireContentsChanged(this, 0, objects.size() - 1);
            }

            /**
             * Skips objects already present by equals; otherwise inserts before the first element
             * whose text sorts after the new one, which keeps text order. Example: with A and C
             * present, adding B stops at index 1 and lands between them.
             */
            public void addObject(Object object) {
                if (!objects.contains(object)) {
                    for (int i = 0; i < objects.size(); i++) {
                        Object next = objects.elementAt(i);
                        if ((next.toString()).compareTo(object.toString()) > 0) {
                            objects.add(i, object);
                            fireIntervalAdded(this, i, i);
                            return;
                        }
                    }
                    // No element sorts after it, so it goes at the end; this path also covers an
                    // empty list.
                    objects.add(object);
                    fireContentsChanged(this, 0, objects.size() - 1);
                }
            }

            public void removeObject(Object object) {
                // The index is looked up before removal so the event names the row that
                // disappeared.
                int index = objects.indexOf(object);
                objects.remove(object);
                fireIntervalRemoved(this, index, index);
            }

            private class Sorter implements Comparator {

                /**
                 * Compares by toString with String.compareTo, which is case sensitive, so Zeta
                 * sorts before alpha.
                 */
                public int compare(Object object1, Object object2) {
                    return object1.toString().compareTo(object2.toString());
                }

                public boolean equals(Object object1, Object object2) {
                    return object1.toString().equals(object2.toString());
                }
            }
        }

        /**
 * This class is the code to execute in the swing thread to update
 * the List.
 */
        class UpdateList implements Runnable {

            /**
             * Filled in the constructor, which initialize runs off the Swing thread.
             */
            public final Object objects[];
            public final Object selectedObject;

            public UpdateList() {
                cursorComponent.setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                objects = objectsAndDetailsListener.getObjects();
                selectedObject =
                    objectsAndDetailsListener.getSelectedObject();
            }

            public void run() {

                // setObjects sorts this same array in place, so after this call the loop indices
                // below match the model rows.
                objectsListModel.setObjects(objects);

                objectsList.requestFocus();

                for (int i = 0; i < objects.length; i++) {
                    Object next = objects[i];
                    // Only the first equal object is selected and scrolled into view; if none
                    // matches, nothing is selected.
                    if (next.equals(selectedObject)) {
                        objectsList.setSelectedIndex(i);
                        objectsList.ensureIndexIsVisible(i);
                        break;
                    }
                }

                // Restores the cursor that the constructor set to waiting.
                cursorComponent.setCursor(
                    Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
        public int getListSize() {
            return objectsListModel.getSize();
        }
        public Object getElementAt(int index) {
            return objectsListModel.getElementAt(index);            
        }
        public Object getSelectedValue() {
            // Scrolls the selected row into view before returning its value.
            int index = getSelectedIndex();
            objectsList.ensureIndexIsVisible(index);
            return objectsList.getSelectedValue();
        }
        public int getSelectedIndex() {
            return objectsList.getSelectedIndex();
        }

        public void setSelectedValue(Object object) {
            // Passing true asks JList to scroll the matched row into view.
            objectsList.setSelectedValue(object, true);
        }
        public void setSelectedIndex(int index) {
            objectsList.setSelectedIndex(index);
        }
        public void clearSelection() {
            objectsList.clearSelection();
        }
        /**
         * Changes the width of the object list PrototypeCellValue panel.
         *
         */
        public void setObjectListWidth(String value) {
            objectsList.setPrototypeCellValue(value);
            // revalidate makes the new prototype width take effect in the layout.
            objectsList.revalidate();
        }
    }
