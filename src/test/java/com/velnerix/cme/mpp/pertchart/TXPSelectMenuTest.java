package com.velnerix.cme.mpp.pertchart;

import static org.junit.Assert.*;

import com.velnerix.cme.mpp.uigraphengine.DefaultGraphModelProvider;
import com.velnerix.cme.mpp.uigraphengine.GraphModelProviderRegistry;
import com.velnerix.cme.mpp.uigraphengine.TXPDocument;
import com.velnerix.cme.mpp.uigraphengine.TXPGraph;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.StringSelection;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.junit.Test;

/**
 * The process flow editor's Select menu (MPP's pert chart, behind MPP's licence: the editor is made as
 * its tab panel makes it, with the default graph model provider on MPP's registry): on a chain
 * A - B - C and a lone D, Select Shortest Path from A to C, Select Inverse of A and Select Minimal
 * Spanning Tree select the edges and cells they name.
 */
public class TXPSelectMenuTest
{
    @Test
    public void theSelectMenuSelectsPathInverseAndSpanningTree() throws Exception
    {
        GraphModelProviderRegistry.addGraphModelProvider(new DefaultGraphModelProvider(Registry.getRegistry("com.velnerix.cme.mpp.mpp")));
        TXPUIPertGraph editor = new TXPUIPertGraph();
        TXPGraph graph = editor.getCurrentGraph();
        DefaultGraphCell a = vertex("A", 0), b = vertex("B", 1), c = vertex("C", 2), d = vertex("D", 3);
        DefaultEdge ab = edge(a, b), bc = edge(b, c);
        graph.getGraphLayoutCache().insert(new Object[] { a, b, c, d, ab, bc });

        graph.setSelectionCells(new Object[] { a, c });
        item(editor, "Select Shortest Path").doClick();
        assertEquals(new HashSet<Object>(Arrays.asList(a, c, ab, bc)), selection(graph));

        graph.setSelectionCells(new Object[] { a });
        item(editor, "Select Inverse").doClick();
        Set<Object> inverse = selection(graph);
        assertTrue(inverse.containsAll(Arrays.asList(b, c, d, ab, bc)));
        assertFalse(inverse.contains(a) || inverse.contains(a.getChildAt(0)));

        graph.setSelectionCells(new Object[] { d });
        item(editor, "Select Minimal Spanning Tree").doClick();
        assertEquals(new HashSet<Object>(Arrays.asList(ab, bc)), selection(graph));
    }

    /** View > Fit to Window checks for the document it is chosen in, and not for the next one. */
    @Test
    public void fitToWindowIsCheckedForItsOwnDocument() throws Exception
    {
        GraphModelProviderRegistry.addGraphModelProvider(new DefaultGraphModelProvider(Registry.getRegistry("com.velnerix.cme.mpp.mpp")));
        TXPUIPertGraph editor = new TXPUIPertGraph();
        TXPDocument first = editor.getCurrentDocument();
        JMenuItem fit = item(editor, "Fit to Window");
        fit.doClick();
        assertTrue(fit.isSelected());

        editor.addDocument();
        assertNotSame(first, editor.getCurrentDocument());
        editor.update();
        assertFalse(fit.isSelected());
    }

    /** Text pasted into the editor becomes a text cell, and the paste is reported done. */
    @Test
    public void pastedTextBecomesATextCell() throws Exception
    {
        GraphModelProviderRegistry.addGraphModelProvider(new DefaultGraphModelProvider(Registry.getRegistry("com.velnerix.cme.mpp.mpp")));
        TXPGraph graph = new TXPUIPertGraph().getCurrentGraph();
        assertTrue(graph.getTransferHandler().importData(graph, new StringSelection("Note")));
        assertEquals(1, graph.getModel().getRootCount());
        assertEquals("Note", String.valueOf(graph.getModel().getRootAt(0)));
    }

    private static DefaultGraphCell vertex(String name, int i)
    {
        DefaultGraphCell cell = new DefaultGraphCell(name);
        GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(20 + 80 * i, 20, 40, 20));
        cell.addPort();
        return cell;
    }

    private static DefaultEdge edge(DefaultGraphCell from, DefaultGraphCell to)
    {
        DefaultEdge edge = new DefaultEdge();
        edge.setSource(from.getChildAt(0));
        edge.setTarget(to.getChildAt(0));
        return edge;
    }

    private static Set<Object> selection(TXPGraph graph)
    {
        return new HashSet<Object>(Arrays.asList(graph.getSelectionCells()));
    }

    /** The item of the editor's menu bar with the text given. */
    private static JMenuItem item(Container c, String text)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof JMenuBar) {
                for (int m = 0; m < ((JMenuBar) k).getMenuCount(); m++) {
                    JMenu menu = ((JMenuBar) k).getMenu(m);
                    for (int i = 0; i < menu.getItemCount(); i++) {
                        if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                            return menu.getItem(i);
                        }
                    }
                }
            }
            JMenuItem found = k instanceof Container ? item((Container) k, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
