/*
 * Abstract base for a viewer panel that shows the Viewable parts of a BOM tree and keeps them in
 * step with one or two ViewerSelectionModels. It registers itself as a listener on each model
 * given to setSelectionModel. The Bimap field links each model-side key object to its Viewable, so
 * selection, visibility and material data can be looked up in either direction. Concrete
 * subclasses do the rendering through the abstract methods, such as selectPart and setVisible,
 * which the concrete methods here call. The selection-model array is created lazily on first use,
 * so isGBCViewerType must be settled before the first setSelectionModel call.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.iman.pse.common.LoadListener;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.viewer.CameraPosition;
import com.velnerix.util.viewer.ViewerPanel;

import java.awt.Color;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public abstract class AbstractBOMTreeViewPanel extends AbstractViewPanel implements ViewerSelectionListener, LoadListener {

    /**
     * Created on the first addPanelHierarchyListener call and null until then;
     * removePanelHierarchyListener does nothing while it is null.
     */
    protected Vector hierarchChangeListeners = null;
    /**
     * Two-way key-to-Viewable map used by getSelected, setSelected and showSelected; getSelected
     * drops any selected part that has no entry here.
     */
    protected Bimap map;
    /**
     * One slot per selection model: length 2 when isGBCViewerType was true at creation, otherwise
     * 1. Any slot may be null.
     */
    protected ViewerSelectionModel[] selectionModels = null;
    protected AbstractViewableTreeTable absVbTreeTable = null;
    /**
     * Listeners that performWhenViewerReady notifies, in the order they were added.
     */
    protected Vector viewerReadyListeneres = new Vector();

    /**
     * Viewer type codes 0 to 3; viewerType starts at 0, the BOMViewer_3D value.
     */
    public static int BOMViewer_3D = 0;
    public static int GBC_BOMViewer_3D = 1;
    public static int BOMViewer_2D = 2;
    public static int GBC_BOMViewer_2D = 3;
    protected boolean isGBCViewerType = false;
    protected boolean is2DViewer = false;
    protected int viewerType = 0;

    public AbstractBOMTreeViewPanel(ViewerPanel viewerPanel) {
        super(viewerPanel);
        // Forwards every hierarchy change of this panel to the subclass through
        // viewerHierarchyChanged.
        this.addHierarchyListener(new HierarchyListener(){
            public void hierarchyChanged(HierarchyEvent e){
                viewerHierarchyChanged(e);
            }
        });
    }

    public void addViewerReadyListenerInterface(ViewerReadyListenerInterface vrli) {
        viewerReadyListeneres.addElement(vrli);
    }

    /**
     * Each listener gets its own new ViewerReadyEvent. A listener that throws ends the loop, so
     * the listeners after it are not notified.
     */
    public void performWhenViewerReady() {
        for (int wp = 0; wp < viewerReadyListeneres.size(); wp++) {
            ViewerReadyListenerInterface thisLi = (ViewerReadyListenerInterface) viewerReadyListeneres.elementAt(wp);
            thisLi.fireViewerReady(new ViewerReadyEvent());
        }
    }

    public abstract boolean isViewerEnabled();
    public abstract void drawChildren();
    public abstract void breakDownSelectedSolids();

    public abstract void uniteSolid();

    public abstract void viewerHierarchyChanged(HierarchyEvent evt);

    /**
     * Called by setSelected with the key object found in map, not the Viewable, plus the new
     * selection state.
     */
    protected abstract void selectPart(Object o, boolean b);

    public abstract void load(Viewable viewable, boolean selected);

    public abstract void setStandardMatrix(Viewable viewable, double[] matrix);
    public abstract void setViewableExploredState(Viewable viewable, boolean state);

    public abstract void setMaterialInformation(Viewable viewable, float ambient[], float diffuse[], float emission[],
                                       float specular[], int shininess, float transparency);

    public abstract void setVisible(Viewable view, boolean state);

    public abstract void blankAll();
    public abstract void editDisplayProps();
    public abstract void reverseBlankAll();
    public abstract void reverseSelection();
    public abstract void selectAll();
    public abstract void showPropertiesDialog();
    public abstract void unblankAll();
    public abstract void unloadSelected();
    public abstract void enableViewControl();
    public abstract Vector getLoadedViewNames();
    public abstract void invokeClearanceReqtsComps();
    public abstract void invokeClearanceResultsComps();

    public abstract void invokeClearanceCalcSettings();
    public abstract void applyView(String viewName);

    public abstract void setViewerActive(boolean state);

    public abstract void unloadAllParts();

    public abstract Viewable[] getLoadedParts();

    public abstract boolean isVisible(Viewable model);

    public abstract void setColor(Viewable model, Color color);

    public abstract void setPartTransparency(Viewable view, float pt1);
    public abstract void fitAll();
    public abstract void refresh();
    public abstract CameraPosition getCameraPosition();
    public abstract void setCameraPosition(CameraPosition camPos);

    public abstract void clearSelection();
    public abstract boolean getAutoDraw();
    public abstract void setAutoDraw(boolean state);
    public abstract boolean isLoaded(Viewable part);
    public abstract void setRotation(boolean state);
    public abstract int getTableIndex();

    public abstract void toggleResultsWindowVisible();
    public abstract boolean isResultsWindowVisible();

    public void addPanelHierarchyListener(HierarchyListener hl) {
        if (hierarchChangeListeners == null) {
           hierarchChangeListeners = new Vector();
        }
        hierarchChangeListeners.add(hl);
    }

    public void removePanelHierarchyListener(HierarchyListener hl) {
       if (hierarchChangeListeners != null) {
           hierarchChangeListeners.remove(hl);
       }
    }

    /**
     * Puts m in slot modelType and moves this panel's listener from the old model to the new one;
     * without the remove, the old model would keep notifying this panel. Any exception is caught
     * and printed rather than thrown, for example modelType 1 when only one slot exists.
     */
    public void setSelectionModel(ViewerSelectionModel m, int modelType) {
      try {
         if (selectionModels == null)
             constructSelectionModels();

         //remove this listener from the previously existing selection model
         if (selectionModels[modelType] != null) {
             selectionModels[modelType].removeViewerSelectionListener(this);
         }
         selectionModels[modelType] = m;
         selectionModels[modelType].addViewerSelectionListener(this);
      } catch (Exception except) {
           except.printStackTrace();
      }
    }

    /**
     * Uses slot 0, the slot that every viewer type has.
     */
    public void setSelectionModel(ViewerSelectionModel m) {
        setSelectionModel(m, 0);
    }

    /**
     * Sizes the array from isGBCViewerType at the moment of the first call; changing that flag
     * later does not resize it.
     */
    private void constructSelectionModels() {
        if (isGBCViewerType) {
            selectionModels = new ViewerSelectionModel[2];
            selectionModels[0] = null;
            selectionModels[1] = null;
        } else {
            selectionModels = new ViewerSelectionModel[1];
            selectionModels[0] = null;
        }
    }

    public boolean isSchematic2DViewer() {
        return is2DViewer;
    }

    public ViewerSelectionModel[] getViewerSelectionModel() {
       return selectionModels;
    }

    /**
     * Gathers parts from every non-null model in slot order. Because part is typed Viewable,
     * map.get(part) resolves to the reverse-lookup overload, so only parts known to map are kept.
     * A part selected in two models is added twice. Returns an empty array when no models exist.
     */
    public Viewable[] getSelected() {
        Vector transformedSelection = new Vector();
        if (selectionModels != null) {
            for(int idx = 0 ; idx < selectionModels.length ; idx++) {
                ViewerSelectionModel model = selectionModels[idx];
                if (model != null) {
                   for (Iterator it = model.iterator(); it.hasNext(); ) {
                      Viewable part = (Viewable) it.next();
                      if (map != null && map.get(part) != null)
                         transformedSelection.add(part);
                   }
                }
            }
        }
        return (Viewable[]) transformedSelection.toArray(new Viewable[transformedSelection.size()]);
    }

    public void setSelected(Viewable part, boolean state) {
        if (part == null)
            return;
        // Reverse lookup from Viewable to key. A part that is not in map is ignored, with no
        // change to the viewer or to any model.
        Object model = map.get(part);
        if (model != null) {
            // Updates the display first, then adds or removes the part in every non-null model so
            // that all slots agree.
            selectPart(model, state);
            for (int i = 0; i < selectionModels.length; i++) {
                ViewerSelectionModel selectionModel = selectionModels[i];
                if (selectionModel != null) {
                    if (state)
                        selectionModel.add(part);
                    else
                        selectionModel.remove(part);
                }
            }
        }
    }

    /**
     * For each model, hides every mapped part that model does not select and shows the ones it
     * does. Example: map holds A, B and C and slot 0 selects only B, so A and C are hidden and B
     * is shown. The second loop shows every part in the model, including any not in map. Each
     * slot's updates sit between startGroup(i) and endGroup(i), with endGroup in finally so it
     * runs even if setVisible throws.
     */
    public void showSelected() {
        for (int i = 0; i < selectionModels.length; i++) {
            if (selectionModels[i] != null) {
                try {
                    startGroup(i);
                    for (Iterator it = map.iterator(); it.hasNext();) {
                        Viewable view = (Viewable) it.next();
                        setVisible(view, selectionModels[i].isSelected(view));
                    }

                    for (Iterator it = selectionModels[i].iterator(); it.hasNext();) {
                       Viewable view = (Viewable) it.next();
                       synchronized (map) {
                           setVisible(view, true);
                       }
                    }
                } finally {
                   endGroup(i);
                }
            }
        }
    }

    /**
     * Hides every part that any model selects; the parts stay selected. Uses the same
     * startGroup/endGroup pairing as showSelected.
     */
    public void blankSelected() {
       for (int i = 0; i < selectionModels.length; i++) {
           if (selectionModels[i] != null) {
              try {
                 startGroup(i);
                 for (Iterator it = selectionModels[i].iterator(); it.hasNext(); ) {
                     Viewable view = (Viewable) it.next();
                     setVisible(view, false);
                 }
              } finally {
                 endGroup(i);
              }
           }
       }
    }

    public void setAbsViewableTreeTable(AbstractViewableTreeTable absVbTreeTable) {
        this.absVbTreeTable = absVbTreeTable;
    }

    public AbstractViewableTreeTable getAbsViewableTreeTable() {
        return absVbTreeTable;
    }

    /* Stores matrix and material details of a Viewable */
    public class ViewableInformation {
        /**
         * Explode flag and a stored matrix, both set and read only through the accessors below;
         * prevMatrix stays null until setPrevMatrix is called.
         */
        private boolean exploded = false;
        private double[] prevMatrix = null;

        /**
         * Material values. The arrays are kept as the same references the caller passed, not
         * copies, so later changes to those arrays show through here.
         */
        private float[] ambientColor;
        private float[] diffuseColor;
        private float[] emissionColor;
        private float[] specularColor;
        private int shininess;
        private float transparency;

        /**
         * Starts with no material data: null colour arrays, zero shininess and zero transparency.
         */
        public ViewableInformation() {
            super();
            this.ambientColor = null;
            this.diffuseColor = null;
            this.emissionColor = null;
            this.specularColor = null;
            this.shininess = 0;
            this.transparency = 0;
        }

        public ViewableInformation(float ambient[], float diffuse[], float emission[],
                                   float specular[], int shininess, float transparency) {
            this.ambientColor = ambient;
            this.diffuseColor = diffuse;
            this.emissionColor = emission;
            this.specularColor = specular;
            this.shininess = shininess;
            this.transparency = transparency;
        }

        /**
         * Replaces all six material values at once; there is no setter for a single value.
         */
        public void setMatrialInfomation(float ambient[], float diffuse[], float emission[],
                                   float specular[], int shininess, float transparency) {
            this.ambientColor = ambient;
            this.diffuseColor = diffuse;
            this.emissionColor = emission;
            this.specularColor = specular;
            this.shininess = shininess;
            this.transparency = transparency;
        }

        public void setPrevMatrix(double[] mtrx) {
           prevMatrix = mtrx;
        }

        public double[] getPrevMatrix() {
           return prevMatrix;
        }

        public void setExplodedState(boolean state) {
           exploded = state;
        }

        public boolean getExplodedState() {
           return exploded;
        }

        public float[] getAmbient() {
            return this.ambientColor;
        }

        public float[] getDiffuse() {
            return this.diffuseColor;
        }

        public float[] getEmission() {
            return this.emissionColor;
        }

        public float[] getSpecular() {
            return this.specularColor;
        }

        public int getShininess() {
            return this.shininess;
        }

        public float getTransparency() {
            return this.transparency;
        }
    }

    /**
     * Keeps n2vMap (key to Viewable) and v2nMap (Viewable to key) as inverses of each other, plus
     * v2InfoMap, which holds a ViewableInformation per Viewable.
     */
    public class Bimap {
        public Map n2vMap = Collections.synchronizedMap(new HashMap());
        public Map v2nMap = Collections.synchronizedMap(new HashMap());
        public Map v2InfoMap = Collections.synchronizedMap(new HashMap());

        /**
         * Writes both directions so that either lookup finds the pair.
         */
        public void put(Object key, Viewable value) {
            n2vMap.put(key, value);
            v2nMap.put(value, key);
        }

        /**
         * The get overload is chosen by the argument's static type: an argument typed Viewable
         * reaches the reverse lookup below, even though it is also an Object.
         */
        public Viewable get(Object key) {
            return (Viewable)n2vMap.get(key);
        }

        public Object get(Viewable value) {
            return v2nMap.get(value);
        }

        /**
         * Removes both directions only when key is mapped; any entry in v2InfoMap is left in
         * place.
         */
        public void remove(Object key) {
            Viewable value = (Viewable) n2vMap.get(key);
            if (value != null) {
                n2vMap.remove(key);
                v2nMap.remove(value);
            }
        }

        public void remove(Viewable value) {
            Object key = v2nMap.get(value);
            if (key != null) {
                synchronized(n2vMap) {
                  n2vMap.remove(key);
                }
                v2nMap.remove(value);
            }
        }

        public boolean contains(Object key) {
            return n2vMap.containsKey(key);
        }

        public boolean contains(Viewable value) {
            return v2nMap.containsKey(value);
        }

        /**
         * Finds the Viewable for key in n2vMap and stores info under that Viewable.
         */
        public void putInfo(String key, ViewableInformation info) {
           v2InfoMap.put(n2vMap.get(key), info);
        }

        public void putInfo(Viewable value, ViewableInformation info) {
           v2InfoMap.put(value, info);
        }

        public ViewableInformation getInfo(Viewable value) {
            return (ViewableInformation) v2InfoMap.get(value);
        }

        public void removeInfo(Viewable value) {
          ViewableInformation info = (ViewableInformation) v2InfoMap.get(value);
          if (info != null) {
              v2InfoMap.remove(value);
          }
        }

        public boolean containsInfo(Viewable value) {
          return (v2InfoMap.containsKey(value));
        }

        /**
         * Walks the Viewables, which are the keys of v2nMap. remove deletes the current pair from
         * both maps and, as with any Iterator, must follow a call to next.
         */
        public Iterator iterator() {
            final Iterator vIt = v2nMap.keySet().iterator();
            return new Iterator() {
                private Viewable current;

                public Object next() {
                    current = (Viewable) vIt.next();
                    return current;
                }

                public boolean hasNext() {
                    return vIt.hasNext();
                }

                public void remove() {
                    // Reads the current Viewable's key before vIt.remove drops that entry from
                    // v2nMap.
                    String key = (String) v2nMap.get(current);
                    n2vMap.remove(key);
                    vIt.remove();
                }
            };
        }
    }

}
