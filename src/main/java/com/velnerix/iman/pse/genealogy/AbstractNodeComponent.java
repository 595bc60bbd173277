/*
 * Base Swing panel for nodes of a genealogy graph, where a central node links to top and bottom
 * neighbour nodes and each neighbour keeps the centrals it is attached to. The first constructor
 * builds a central from the component's neighbours and merges them into neighbours already shown
 * around a focus node's central when IDs and quantities match. The second constructor builds a
 * bare top or bottom node, and the third builds a pure central hung above or below one existing
 * node. The layout helpers compute rectangles from owned neighbours only, and they shift whole
 * structures sideways to undo overlaps.
 */
package com.velnerix.iman.pse.genealogy;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentEngineeringChange;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Role is carried by flags: a central node sets isCentral and fills listTop and listBottom, while
 * a side node sets isTop or isBottom and fills listCentral.
 */
public abstract class AbstractNodeComponent extends JPanel {

   /**
    * Orientation values accepted by the two-argument constructor.
    */
   public static final int TOP_NODE = 0;
   public static final int BOTTOM_NODE = 1;

   /**
    * Values for centralPurePosition and for the side argument of the engineering change
    * constructor.
    */
   public static final int TOP_CENTRAL = 0;
   public static final int BOTTOM_CENTRAL = 1;

   static final Color borderColor = new Color(18, 140, 93);
   static final int bor = 2;

   /**
    * Null until resetBufferRemoved is called.
    */
   private Vector centralNodeRemoved = null;

   public  AbstractNodeComponent[] listTop = null;
   public  AbstractNodeComponent[] listBottom = null;

   public  boolean isCentral = false;
   public  boolean isSamePlain = false;
   public  boolean isFirst = false;

   /**
    * Stays -1 for ordinary centrals; a pure central holds TOP_CENTRAL or BOTTOM_CENTRAL, and
    * addNodeToList keeps such centrals behind the ordinary ones.
    */
   public  int     centralPurePosition = -1;
   public  boolean isPureNode = false;
   public  long    idQuantityChange;

   /**
    * On side nodes, index 0 is the owning central; any other entry shares this node, which
    * isNotInherited and the layout code rely on.
    */
   public  AbstractNodeComponent[] listCentral = null;

   public  boolean isTop = false;
   public  boolean isBottom = false;

   public  boolean isExpanded = false;
   public  boolean isRedLine = false;

   /**
    * quantityChangeValue is what a node records for each central via addQuantityValue;
    * actualQtyChangeValue must be equal for two nodes to be merged.
    */
   public  double quantityChangeValue = 1;
   public  double actualQtyChangeValue = 1;

   public AbstractGraphDisplayer displayer;
   public boolean isSelected = false;

   public abstract AbstractNodeComponent[] retrieveTopComponents(IMANComponent node, AbstractGraphDisplayer surface, NodeManagerListener listener, IMANSession session);

   public abstract AbstractNodeComponent[] retrieveBottomComponents(IMANComponent node, AbstractGraphDisplayer surface, NodeManagerListener listener, IMANSession session);

   public abstract String getId();

   public abstract boolean centralNodeSingleClick(AbstractNodeComponent node, MouseEvent event);

   public abstract boolean topNodeSingleClick(AbstractNodeComponent node, MouseEvent event);

   public abstract boolean bottomNodeSingleClick(AbstractNodeComponent node, MouseEvent event);

   public abstract void nodeDoubleClick(boolean isShift);

   public abstract void changeStatus(int status);

   public abstract void addAnotherStructure(SupercedureNode node, IMANComponentSupercedure supercedure, boolean first, IMANComponentItem central);

   public abstract void addQuantityValue(long id, double value);

   public abstract Double getQuantityValue(long id);

   /**
    * A side node returns its centrals, a central returns its top nodes followed by its bottom
    * nodes, and a node with no role flag returns null.
    */
   public AbstractNodeComponent[] getChildren() {
      if (isTop || isBottom) {
         return listCentral;
      }
      if (isCentral) {
         return unionListNodes(listTop, listBottom);
      }
      return null;
   }

   private static long lastQuantityId = 0;

   /**
    * Shared across all instances and synchronized, so keys are unique per JVM run and start at 1.
    */
   private static synchronized long nextQuantityId() {
      return ++lastQuantityId;
   }

   /**
    * When nodeFocus is null, every retrieved neighbour is linked to this central. Otherwise each
    * neighbour is looked for among the matching side list of the focus's central, and a match
    * replaces the fresh neighbour. retrieveTopComponents and retrieveBottomComponents must not
    * return null.
    */
   public AbstractNodeComponent(IMANComponent node, AbstractNodeComponent nodeFocus, boolean oneSamePlain, AbstractGraphDisplayer surface, NodeManagerListener listener, IMANSession session) {
      super(new BorderLayout());
      // Key under which neighbours store their quantity for this central; each central gets its
      // own key.
      idQuantityChange = nextQuantityId();
      displayer = surface;

      isCentral = true;
      isSamePlain = oneSamePlain;

      //Node Up
      AbstractNodeComponent[] listUp = retrieveTopComponents(node, surface, listener, session);
      // listTop is the same array as listUp, so replacing an entry at listUp[i] below also updates
      // listTop.
      listTop = listUp;
      for (int i = 0; i < listUp.length; i++) {
         AbstractNodeComponent nodeUp = listUp[i];

         // The candidates come from the top list when the focus is a top node and from the bottom
         // list when it is a bottom node.
         AbstractNodeComponent[] listFind = null;
         if (nodeFocus != null) {
            if (nodeFocus.isTop) {
               listFind = nodeFocus.getCentralNode().listTop;
            } else if (nodeFocus.isBottom) {
               listFind = nodeFocus.getCentralNode().listBottom;
            }
         } else {
            // With no focus there is nothing to merge with, so the neighbour is linked and gets
            // its quantity under this central's key at once.
            nodeUp.listCentral = addNodeToList(nodeUp.listCentral, this);

            nodeUp.addQuantityValue(idQuantityChange, nodeUp.quantityChangeValue);

            // Recomputes isSamePlain for each pure central after the owner. It becomes true for a
            // top node's BOTTOM_CENTRAL central or for a bottom node's TOP_CENTRAL central, and
            // false otherwise.
            if (nodeUp.listCentral != null && nodeUp.listCentral.length > 1) {
               for (int j = 1; j < nodeUp.listCentral.length; j++) {
                  if (nodeUp.listCentral[j].centralPurePosition != -1) {
                     nodeUp.listCentral[j].isSamePlain = nodeUp.isTop && nodeUp.listCentral[j].centralPurePosition == AbstractNodeComponent.BOTTOM_CENTRAL || nodeUp.isBottom && nodeUp.listCentral[j].centralPurePosition == AbstractNodeComponent.TOP_CENTRAL;
                  }
               }
            }
         }

         boolean flagFound = false;
         int cont = 0;
         if (listFind != null) {
            while (cont < listFind.length && !flagFound) {
               AbstractNodeComponent find = listFind[cont];
               // A match needs an equal ID and equal actualQtyChangeValue. When the central is not
               // on the same plain, the candidate must also be a bottom node; the first match
               // found ends the search.
               if (find != null && nodeUp.getId().equals(find.getId()) && find.actualQtyChangeValue == nodeUp.actualQtyChangeValue && oneSamePlain || find != null && nodeUp.getId().equals(find.getId()) && find.actualQtyChangeValue == nodeUp.actualQtyChangeValue && !oneSamePlain && find.isBottom) {

                  // The node already on screen takes over: it records this central's quantity. The
                  // freshly built duplicate and the centrals linked to it are then taken off the
                  // panel, and the existing node is linked back to this central.
                  find.addQuantityValue(idQuantityChange, nodeUp.quantityChangeValue);

                  //Remove
                  if (listUp[i].listCentral != null) {
                     for (int j = 0; j < listUp[i].listCentral.length; j++) {
                        surface.panel.remove(listUp[i].listCentral[j]);
                     }
                  }
                  surface.panel.remove(listUp[i]);

                  listUp[i] = find;
                  // The focus itself and pure nodes keep their current status.
                  if (find != nodeFocus && find.isPureNode == false) {
                     find.changeStatus(2);
                  }
                  find.listCentral = addNodeToList(find.listCentral, this);

                  flagFound = true;
               } else {
                  // A candidate that does not match links the duplicate to this central only once,
                  // because of the null check. If a later candidate matches, the duplicate is
                  // dropped anyway.
                  if (nodeUp.listCentral == null) {
                     nodeUp.listCentral = addNodeToList(nodeUp.listCentral, this);

                     nodeUp.addQuantityValue(idQuantityChange, nodeUp.quantityChangeValue);
                  }
                  cont++;
               }
            }
         }
      }

      //Node Down
      AbstractNodeComponent[] listDown = retrieveBottomComponents(node, surface, listener, session);
      listBottom = listDown;
      // Same pass as for the top nodes. The only change is in the match test: when not on the same
      // plain, the candidate must be a top node instead of a bottom one.
      for (int i = 0; i < listDown.length; i++) {
         AbstractNodeComponent nodeDown = listDown[i];

         AbstractNodeComponent[] listFind = null;
         if (nodeFocus != null) {
            if (nodeFocus.isTop) {
               listFind = nodeFocus.getCentralNode().listTop;
            } else if (nodeFocus.isBottom) {
               listFind = nodeFocus.getCentralNode().listBottom;
            }
         } else {
            nodeDown.listCentral = addNodeToList(nodeDown.listCentral, this);

            nodeDown.addQuantityValue(idQuantityChange, nodeDown.quantityChangeValue);

            if (nodeDown.listCentral != null && nodeDown.listCentral.length > 1) {
               for (int j = 1; j < nodeDown.listCentral.length; j++) {
                  if (nodeDown.listCentral[j].centralPurePosition != -1) {
                     nodeDown.listCentral[j].isSamePlain = nodeDown.isTop && nodeDown.listCentral[j].centralPurePosition == AbstractNodeComponent.BOTTOM_CENTRAL || nodeDown.isBottom && nodeDown.listCentral[j].centralPurePosition == AbstractNodeComponent.TOP_CENTRAL;
                  }
               }
            }
         }

         boolean flagFound = false;
         int cont = 0;
         if (listFind != null) {
            while (cont < listFind.length && !flagFound) {
               AbstractNodeComponent find = listFind[cont];
               // For example, when oneSamePlain is false, a bottom neighbour with ID "X" merges
               // only with a top node "X" found in the focus central's list.
               if (find != null && nodeDown.getId().equals(find.getId()) && find.actualQtyChangeValue == nodeDown.actualQtyChangeValue && oneSamePlain || find != null && nodeDown.getId().equals(find.getId()) && find.actualQtyChangeValue == nodeDown.actualQtyChangeValue && !oneSamePlain && find.isTop) {
                  find.addQuantityValue(idQuantityChange, nodeDown.quantityChangeValue);

                  //Remove
                  if (listDown[i].listCentral != null) {
                     for (int j = 0; j < listDown[i].listCentral.length; j++) {
                        surface.panel.remove(listDown[i].listCentral[j]);
                     }
                  }
                  surface.panel.remove(listDown[i]);

                  listDown[i] = find;

                  if (find != nodeFocus && find.isPureNode == false) {
                     find.changeStatus(2);
                  }
                  find.listCentral = addNodeToList(find.listCentral, this);
                  flagFound = true;
               } else {
                  if (nodeDown.listCentral == null) {
                     nodeDown.listCentral = addNodeToList(nodeDown.listCentral, this);

                     nodeDown.addQuantityValue(idQuantityChange, nodeDown.quantityChangeValue);
                  }
                  cont++;
               }
            }
         }
      }
   }

   /**
    * Builds an unlinked side node with a vertical layout. An orientation other than TOP_NODE or
    * BOTTOM_NODE leaves both role flags false.
    */
   public AbstractNodeComponent(int orientation, AbstractGraphDisplayer surface) {
      super(new VerticalLayout(0, 3, 3, 3, 3));
      displayer = surface;
      if (orientation == TOP_NODE) {
         isTop = true;
      } else if (orientation == BOTTOM_NODE) {
         isBottom = true;
      }
   }

   /**
    * nodeFocus must not be null, since it is marked pure and read before anything else. The new
    * central's only neighbour is nodeFocus, placed below it for TOP_CENTRAL and above it for
    * BOTTOM_CENTRAL.
    */
   public AbstractNodeComponent(IMANComponentEngineeringChange changeNode, AbstractNodeComponent nodeFocus, AbstractGraphDisplayer surface, NodeManagerListener listener, IMANSession session, int side, double quantityChangeNode) {
      super(new BorderLayout());
      idQuantityChange = nextQuantityId();
      displayer = surface;

      isCentral = true;
      nodeFocus.isPureNode = true;

      boolean oneSamePlain = false;
      // An ordinary first central has position -1, which never equals side, so the result is false
      // unless the owner is itself pure on the same side.
      if (nodeFocus.listCentral != null && nodeFocus.listCentral.length > 0) {
         oneSamePlain = (nodeFocus.listCentral[0].centralPurePosition == side);
      }
      isSamePlain = oneSamePlain;

      // Any side value other than TOP_CENTRAL or BOTTOM_CENTRAL leaves both lists null and
      // centralPurePosition at -1.
      if (side == TOP_CENTRAL) {
         centralPurePosition = TOP_CENTRAL;
         listBottom = new AbstractNodeComponent[1];
         listBottom[0] = nodeFocus;
      }

      if (side == BOTTOM_CENTRAL) {
         centralPurePosition = BOTTOM_CENTRAL;
         listTop = new AbstractNodeComponent[1];
         listTop[0] = nodeFocus;
      }

      // Stores the quantity passed in, not the focus's own quantityChangeValue, under this
      // central's key.
      nodeFocus.addQuantityValue(idQuantityChange, quantityChangeNode);

      if (nodeFocus != null) {
         nodeFocus.listCentral = addNodeToList(nodeFocus.listCentral, this);
      }
   }

   /**
    * Returns a new array one longer and never changes the input. The leading run of ordinary
    * centrals is copied first. If that run is non-empty, comp follows it and the rest shift right;
    * for example, [A(-1), P(0)] plus B(-1) gives [A, B, P]. If the list starts with a pure
    * central, a pure comp is appended and an ordinary comp goes to index 0, which makes it the
    * owner.
    */
   private AbstractNodeComponent[] addNodeToList(AbstractNodeComponent[] list, AbstractNodeComponent comp) {
      AbstractNodeComponent[] result = null;
      if (list == null) {
         result = new AbstractNodeComponent[1];
         result[0] = comp;
      } else {
         result = new AbstractNodeComponent[list.length + 1];
         int cont = 0;
         while (cont < list.length && list[cont].centralPurePosition == -1) {
            result[cont] = list[cont];
            cont++;
         }
         if (cont != 0) {
            result[cont] = comp;
            while (cont < list.length) {
               result[cont + 1] = list[cont];
               cont++;
            }
         } else {
            if (comp.centralPurePosition != -1) {
               while (cont < list.length) {
                  result[cont] = list[cont];
                  cont++;
               }
               result[cont] = comp;
            } else {
               result[cont] = comp;
               while (cont < list.length) {
                  result[cont + 1] = list[cont];
                  cont++;
               }
            }
         }
      }
      return result;
   }

   /**
    * Returns one of the input arrays itself when the other is null, and null when both are. Only a
    * non-null pair produces a new array, with top entries first.
    */
   private AbstractNodeComponent[] unionListNodes(AbstractNodeComponent[] listTop, AbstractNodeComponent[] listBottom) {
      AbstractNodeComponent[] result = null;
      if (listTop == null) {
         result = listBottom;
      } else if (listBottom == null) {
         result = listTop;
      } else {
         result = new AbstractNodeComponent[listTop.length + listBottom.length];

         int cont = 0;
         for (int i = 0; i < listTop.length; i++) {
            result[cont] = listTop[i];
            cont++;
         }
         for (int i = 0; i < listBottom.length; i++) {
            result[cont] = listBottom[i];
            cont++;
         }
      }
      return result;
   }

   /**
    * Must be called before getBufferRemoved if a non-null Vector is expected.
    */
   public void resetBufferRemoved() {
      centralNodeRemoved = new Vector();
   }

   public Vector getBufferRemoved() {
      return centralNodeRemoved;
   }

   /**
    * Detaches every central except listCentral[0] from this side node. Each ordinary central is
    * added to the buffer; its owned neighbours are cleared recursively and removed from the panel,
    * while shared neighbours that are expanded only get a status change. Pure centrals stay on the
    * panel, but the truncation at the end still drops them from listCentral.
    */
   public Vector removeSecondaryStructures(Vector bufferRemoved) {
      if (listCentral != null && listCentral.length > 1) {
         for (int i = 1; i < listCentral.length; i++) {
            AbstractNodeComponent nodeRemoved = listCentral[i];
            if (nodeRemoved.centralPurePosition == TOP_CENTRAL || nodeRemoved.centralPurePosition == BOTTOM_CENTRAL) {
               // pure central nodes are kept
            } else {
               bufferRemoved.addElement(nodeRemoved);
               if (nodeRemoved.listTop != null) {
                  for (int j = 0; j < nodeRemoved.listTop.length; j++) {
                     if (nodeRemoved.isNotInherited(nodeRemoved.listTop[j])) {
                        bufferRemoved = nodeRemoved.listTop[j].removeSecondaryStructures(bufferRemoved);
                        displayer.panel.remove(nodeRemoved.listTop[j]);
                     } else {
                        if (nodeRemoved.listTop[j].isExpanded) {
                           nodeRemoved.listTop[j].changeStatus(2);
                        }
                     }
                  }
               }
               if (nodeRemoved.listBottom != null) {
                  for (int j = 0; j < nodeRemoved.listBottom.length; j++) {
                     if (nodeRemoved.isNotInherited(nodeRemoved.listBottom[j])) {
                        bufferRemoved = nodeRemoved.listBottom[j].removeSecondaryStructures(bufferRemoved);
                        displayer.panel.remove(nodeRemoved.listBottom[j]);
                     } else {
                        if (nodeRemoved.listBottom[j].isExpanded) {
                           nodeRemoved.listBottom[j].changeStatus(2);
                        }
                     }
                  }
               }
               displayer.panel.remove(nodeRemoved);
            }
         }
         AbstractNodeComponent nodeFirst = listCentral[0];
         listCentral = new AbstractNodeComponent[1];
         listCentral[0] = nodeFirst;
      }
      return bufferRemoved;
   }

   /**
    * A node is owned by this central when this central is its first central. A null node, or one
    * with no centrals, also counts as owned.
    */
   public boolean isNotInherited(AbstractNodeComponent node) {
      if (node == null || node.listCentral == null) {
         return true;
      } else {
         if (node.listCentral.length > 0) {
            return (node.listCentral[0] == this);
         } else {
            return true;
         }
      }
   }

   /**
    * Combines the owned nodes into one row: the minimum x and y, the sum of widths plus a 25 px
    * gap between nodes, and the tallest height. For example, widths 80 and 60 give 80 + 60 + 25 =
    * 165. Returns null when no node is owned. The 10000 start values act as the initial minimum.
    */
   public Rectangle getRect(AbstractNodeComponent[] listNode) {
      Rectangle rec = new Rectangle(10000, 10000, 0, 0);
      int cont = 0;

      if (listNode == null || listNode.length <= 0) {
         return null;
      }

      for (int i = 0; i < listNode.length; i++) {
         AbstractNodeComponent node = listNode[i];
         if (this.isNotInherited(node)) {
            Rectangle r = node.getBounds();
            rec.x = Math.min(rec.x, r.x);
            rec.y = Math.min(rec.y, r.y);
            rec.width += r.width;
            rec.height = Math.max(rec.height, r.height);
            cont++;
         }
      }
      if (cont == 0) {
         return null;
      }
      if (rec.width != 0) {
         rec.width += 25 * (cont - 1);
      }
      return rec;
   }

   /**
    * Before layout a node can report zero size, so the preferred size stands in while the location
    * is kept.
    */
   public Rectangle getBounds() {
      Rectangle rec = super.getBounds();
      if (rec.width == 0 || rec.height == 0) {
         Dimension d = this.getPreferredSize();
         rec.width = d.width;
         rec.height = d.height;
      }
      return rec;
   }

   /**
    * A central's area is its preferred size scaled by 1.5 around the same centre. For a 100x40
    * node at (200,300): w=150, h=60, difX=25, difY=10, giving (175,290,150,60).
    */
   public Rectangle getAreaNode() {
      Rectangle rec = null;
      if (!isCentral) {
         rec = this.getBounds();
      } else {
         Dimension d = this.getPreferredSize();
         Point p = this.getLocation();
         int w = (int) (d.width * 1.5);
         int h = (int) (d.height * 1.5);
         int difX = (w - d.width) / 2;
         int difY = (h - d.height) / 2;
         int posX = p.x - difX;
         int posY = p.y - difY;
         rec = new Rectangle(posX, posY, w, h);
      }
      return rec;
   }

   /**
    * The smallest rectangle that holds the enlarged central area and every owned top and bottom
    * node. Returns null for side nodes, so callers must pass centrals.
    */
   public Rectangle getOccupiedArea() {
      if (!isCentral) {
         return null;
      }
      Rectangle rec = getAreaNode();
      int posX = rec.x;
      int posY = rec.y;
      int endX = rec.x + rec.width;
      int endY = rec.y + rec.height;
      if (listTop != null) {
         for (int i = 0; i < listTop.length; i++) {
            AbstractNodeComponent node = listTop[i];
            if (this.isNotInherited(node)) {
               Rectangle r = node.getBounds();
               posX = Math.min(posX, r.x);
               posY = Math.min(posY, r.y);
               endX = Math.max(endX, r.x + r.width);
               endY = Math.max(endY, r.y + r.height);
            }
         }
      }
      if (listBottom != null) {
         for (int i = 0; i < listBottom.length; i++) {
            AbstractNodeComponent node = listBottom[i];
            if (this.isNotInherited(node)) {
               Rectangle r = node.getBounds();
               posX = Math.min(posX, r.x);
               posY = Math.min(posY, r.y);
               endX = Math.max(endX, r.x + r.width);
               endY = Math.max(endY, r.y + r.height);
            }
         }
      }
      rec.setBounds(posX, posY, endX - posX, endY - posY);
      return rec;
   }

   /**
    * For a side node this is its owner, the first entry of listCentral; it is null when the node
    * is not linked.
    */
   public AbstractNodeComponent getCentralNode() {
      if (isCentral) {
         return this;
      }
      if (listCentral != null && listCentral.length > 0) {
         return listCentral[0];
      }
      return null;
   }

   /**
    * Returns a count of owned top nodes, not a flag; a side node always gets 0.
    */
   public int hasTopNodes() {
      int cont = 0;
      if (isCentral) {
         for (int i = 0; listTop != null && listTop.length > 0 && i < listTop.length; i++) {
            if (this.isNotInherited(listTop[i])) {
               cont++;
            }
         }
      }
      return cont;
   }

   /**
    * Picks index length/2, so both 4 and 5 nodes give index 2. The node must be linked to a
    * central whose list on that side is non-null.
    */
   public boolean isOnMiddle() {
      AbstractNodeComponent[] list = null;
      if (isTop) {
         list = getCentralNode().listTop;
      } else if (isBottom) {
         list = getCentralNode().listBottom;
      } else {
         return false;
      }
      AbstractNodeComponent nodeMiddle = list[list.length / 2];
      if (this.equals(nodeMiddle)) {
         return true;
      }
      return false;
   }

   /**
    * Checks every bottom node, owned or shared. A central with a null listBottom cannot be passed
    * here.
    */
   public boolean hasSpecificBottomNode(String id) {
      if (isCentral) {
         for (int i = 0; i < listBottom.length; i++) {
            if (listBottom[i].getId().equals(id)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Same check as above, run over listTop.
    */
   public boolean hasSpecificTopNode(String id) {
      if (isCentral) {
         for (int i = 0; i < listTop.length; i++) {
            if (listTop[i].getId().equals(id)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Counts owned bottom nodes the same way hasTopNodes counts top ones.
    */
   public int hasBottomNodes() {
      int cont = 0;
      if (isCentral) {
         for (int i = 0; listBottom != null && listBottom.length > 0 && i < listBottom.length; i++) {
            if (this.isNotInherited(listBottom[i])) {
               cont++;
            }
         }
      }
      return cont;
   }

   /**
    * Returns the top nodes whose owner is another central. Each entry needs a non-null
    * listCentral.
    */
   public AbstractNodeComponent[] getTopInheritedNodes() {
      Vector vInherited = new Vector();
      if (isCentral) {
         for (int i = 0; i < listTop.length; i++) {
            if (listTop[i].listCentral[0] != this) {
               vInherited.addElement(listTop[i]);
            }
         }
      }
      return (AbstractNodeComponent[]) vInherited.toArray(new AbstractNodeComponent[vInherited.size()]);
   }

   /**
    * Bottom side of getTopInheritedNodes.
    */
   public AbstractNodeComponent[] getBottomInheritedNodes() {
      Vector vInherited = new Vector();
      if (isCentral) {
         for (int i = 0; i < listBottom.length; i++) {
            if (listBottom[i].listCentral[0] != this) {
               vInherited.addElement(listBottom[i]);
            }
         }
      }
      return (AbstractNodeComponent[]) vInherited.toArray(new AbstractNodeComponent[vInherited.size()]);
   }

   /**
    * Bounding box of top nodes owned by other centrals. With none, the start and end sentinels
    * stay in place and the width and height come out as -200000.
    */
   public Rectangle getAreaTopInheritedNodes() {
      Rectangle rectResult = null;
      if (isCentral && listTop != null) {
         int startX = 100000;
         int startY = 100000;
         int endX = -100000;
         int endY = -100000;
         for (int i = 0; i < listTop.length; i++) {
            if (listTop[i].listCentral[0] != this) {
               Rectangle r = listTop[i].getBounds();
               startX = Math.min(startX, r.x);
               startY = Math.min(startY, r.y);
               endX = Math.max(endX, r.x + r.width);
               endY = Math.max(endY, r.y + r.height);
            }
         }
         rectResult = new Rectangle(startX, startY, endX - startX, endY - startY);
      }
      return rectResult;
   }

   /**
    * Same box for shared bottom nodes, with the same sentinel result when there are none.
    */
   public Rectangle getAreaBottomInheritedNodes() {
      Rectangle rectResult = null;
      if (isCentral && listBottom != null) {
         int startX = 100000;
         int startY = 100000;
         int endX = -100000;
         int endY = -100000;
         for (int i = 0; i < listBottom.length; i++) {
            if (listBottom[i].listCentral[0] != this) {
               Rectangle r = listBottom[i].getBounds();
               startX = Math.min(startX, r.x);
               startY = Math.min(startY, r.y);
               endX = Math.max(endX, r.x + r.width);
               endY = Math.max(endY, r.y + r.height);
            }
         }
         rectResult = new Rectangle(startX, startY, endX - startX, endY - startY);
      }
      return rectResult;
   }

   /**
    * Shifts the central and its owned neighbours sideways, leaving a 50 px gap from point. For
    * right, point 400 and area x 380 give desp = 70, so the area starts at 450. For left, area x
    * 100, width 200 and point 250 give desp = -100, so the area ends at 200.
    */
   public void moveStructurePoint(int point, boolean right) {
      int desp = 0;
      Rectangle occurpiedArea = getOccupiedArea();
      if (right) {
         desp = ( (point + 50) - occurpiedArea.x);
      } else {
         desp = ( - ( (occurpiedArea.x + occurpiedArea.width) - (point - 50)));
      }

      this.setLocation(new Point(this.getLocation().x + desp, this.getLocation().y));
      if (listTop != null) {
         for (int i = 0; i < listTop.length; i++) {
            AbstractNodeComponent node = listTop[i];
            if (this.isNotInherited(node)) {
               Rectangle r = node.getBounds();
               node.setBounds(r.x + desp, r.y, r.width, r.height);
            }
         }
      }
      if (listBottom != null) {
         for (int i = 0; i < listBottom.length; i++) {
            AbstractNodeComponent node = listBottom[i];
            if (this.isNotInherited(node)) {
               Rectangle r = node.getBounds();
               node.setBounds(r.x + desp, r.y, r.width, r.height);
            }
         }
      }
   }

   /**
    * Both nodes must be centrals, because getOccupiedArea returns null for side nodes.
    */
   public boolean isThereIntersection(AbstractNodeComponent otherNode) {
      Rectangle rec1 = this.getOccupiedArea();
      Rectangle rec2 = otherNode.getOccupiedArea();

      return rec1.intersects(rec2);
   }

   /**
    * Only otherNode moves. For this area spanning 100..300 and the other spanning 250..400, end2
    * 400 > 100, so the other is moved left to end at 50. The second branch shifts it right by its
    * own width plus 50.
    */
   public void resolveIntersection(AbstractNodeComponent otherNode) {
      Rectangle rec1 = this.getOccupiedArea();
      Rectangle rec2 = otherNode.getOccupiedArea();

      int start1 = rec1.x;
      int end1 = rec1.x + rec1.width;
      int start2 = rec2.x;
      int end2 = rec2.x + rec2.width;

      if (end2 > start1) {
         otherNode.moveStructurePoint(start1, false);
      } else if (start2 < end1) {
         otherNode.moveStructurePoint(end2, true);
      }
   }

   /**
    * Multi-line debug text: a central lists its top and bottom neighbour IDs, and a side node
    * lists its centrals.
    */
   public String toString() {
      String result = "";
      String type = "";
      if (isCentral) {
         type = "Central";
      } else if (isTop) {
         type = "Top";
      } else if (isBottom) {
         type = "Bottom";
      }
      result = type + " node -> " + getId() + "  -------------\n";
      AbstractNodeComponent[] list = null;
      if (isCentral) {
         list = this.listTop;
         result += ("    Top Nodes:\n");
         if (list != null) {
            for (int i = 0; i < list.length; i++) {
               result += ("        " + i + ") node: " + list[i].getId() + "\n");
            }
         }
         list = this.listBottom;
         result += ("    Bottom Nodes:\n");
         if (list != null) {
            for (int i = 0; i < list.length; i++) {
               result += ("        " + i + ") node: " + list[i].getId() + "\n");
            }
         }
      } else {
         list = this.listCentral;
         result += ("    Central Nodes:\n");
         if (list != null) {
            for (int i = 0; i < list.length; i++) {
               result += ("        " + i + ") node: " + list[i].getId() + "\n");
            }
         }
      }
      return result;
   }
}
