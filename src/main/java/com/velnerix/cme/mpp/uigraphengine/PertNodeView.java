/*
 * Provides a JGraph vertex view whose renderer fits a node's text into the vertex bounds by
 * wrapping it into HTML lines for a JLabel. Each view owns one PertNodeRenderer.
 * getRendererComponent takes the label set up by VertexRenderer, reads the text through
 * getNodeText, works out how many pixels per line and how many lines the bounds allow, and sets
 * the wrapped text. ConvertToMultiLines breaks the text character by character, and
 * ConvertToHTMLMultiLine joins the pieces. GetAutosizeBounds follows the same path to measure the
 * size a node needs for a chosen width and line count.
 */
package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.TXPAbstractPertNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JLabel;

import org.jgraph.JGraph;
import org.jgraph.graph.CellMapper;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

public class PertNodeView extends VertexView 
{
    /**
     * Created once per view and returned by every getRenderer call, so its label state carries
     * over between paints of this view.
     */
    final PertNodeRenderer renderer = new PertNodeRenderer();

    /**
     * The graph and cell mapper arguments are not used; only the cell is passed on.
     */
    public PertNodeView(Object cell, JGraph jgraph, CellMapper cm) 
    {
        super(cell);
    }

    public CellViewRenderer getRenderer() 
    {
        return renderer;
    }

    public class PertNodeRenderer extends VertexRenderer 
    {
        public void setPreferredSize(Dimension d)
        {
            super.setPreferredSize(d);
        }
        
        
        public Component getRendererComponent(JGraph graph, CellView view, 
                                              boolean sel, boolean focus, 
                                              boolean preview) 
        {
            JLabel ui = (JLabel)super.getRendererComponent(graph, view, sel, 
                                                           focus, preview);

            if ( ui != null )
            {
                //
                // Wrap the node text into the bounds of the view.
                //
                if ( view instanceof PertNodeView )
                {
                    PertNodeView nodeview = (PertNodeView)view;

                    // The integer rectangle of the view's bounds is the pixel area the text must
                    // fit in.
                    Rectangle rect = nodeview.getBounds().getBounds();                    
                    String text = this.getNodeText(nodeview,graph);
                    FontMetrics fm = ui.getFontMetrics(ui.getFont());
                    String oldText = ui.getText();
                    
                    ui.setText(text);
                    // Setting the plain text first lets the label's preferred width minus the text
                    // width give the space taken by insets, icon and gap; a preferred width of 110
                    // for a 100-pixel string leaves 10.
                    int extraSpaceWidth = ui.getPreferredSize().width -
                                       fm.stringWidth(text);
                    // When that overhead fills the whole width, wrapping cannot help, so the label
                    // keeps its earlier text.
                    if ( (rect.width - extraSpaceWidth) <= 0 )
                    {
                        // No room for the text, keep the previous one
                        ui.setText(oldText);
                        return ui; 
                    }
                    // With a 100x45 box, 10 pixels of overhead and a 15-pixel font height, each
                    // line may use 90 pixels and there may be 3 lines; at least one line is always
                    // allowed.
                    int maxWidth = rect.width  - extraSpaceWidth;
                    int maxLines = rect.height / fm.getHeight();
                    if ( maxLines < 1 )
                        maxLines = 1;
                
                    ui.setText(this.ConvertToHTMLMultiLine(text,maxWidth,
                                                           maxLines,fm));
                
                    // The HTML layout can come out wider than the measured strings. If it exceeds
                    // the box by diffWidth, the text is wrapped again with the line width reduced
                    // by that amount, as long as some width remains.
                    int diffWidth = (int)ui.getPreferredSize().getWidth() -
                                    rect.width;
                    if ( diffWidth > 0 )
                    {
                        if ( maxWidth > diffWidth )
                        {
                            ui.setText(this.ConvertToHTMLMultiLine(text,
                                                                   (maxWidth-diffWidth),
                                                                   maxLines,
                                                                   fm));
                        }
                    }
                    
                    // Anchoring the text at the top left makes the wrapped lines start at the
                    // corner of the box.
                    this.setVerticalAlignment(this.TOP);
                    this.setVerticalTextPosition(this.TOP);
                    this.setHorizontalAlignment(this.LEFT);
                    this.setHorizontalTextPosition(this.RIGHT);
                }
            }
            // The renderer itself is returned, also when the view is not a PertNodeView or the
            // super call gave null.
            return this;
        }
        
        /**
         * Breaks text into at most maxLines pieces, each narrower than maxWidth, and puts them into
         * v. Breaks fall at any character, not at word boundaries. Null or empty input leaves v
         * empty.
         */
        private void ConvertToMultiLines(String text,
                                         int maxWidth,
                                         int maxLines,
                                         FontMetrics fm,
                                         Vector v)
        {
            int start = 0;
            
            v.clear();
            
            if ( text == null || text.length()  < 1 )
                return;
            
            try
            {
                int numLines = 0;
                int len = text.length();
                String trimmedStr = "";
                String line = "";
                // Each step widens the candidate by one character; once it reaches maxWidth, the
                // text before the current character becomes a line. With 10-pixel characters,
                // maxWidth 25 and the text abcdef: at i=2 abc is 30 wide, so ab is added; at i=4
                // cd is added; at i=5 the rest, ef, is added as the last line.
                for ( int i = 0; i < len  && numLines < maxLines; i++ )
                {
                    String candidate = "";
                    
                    if ( i+1 < len )
                        candidate = text.substring(start,i+1);
                    else
                        candidate = text.substring(start);
                
                    boolean isLastLine = (i+1) == len ? true : false;
                    boolean isLastRow = (numLines+1) == maxLines ? true : false;
                    boolean isSpaceBounds = (fm.stringWidth(candidate) >= maxWidth) 
                                             ? true : false;
                    if ( isSpaceBounds || isLastLine )
                    {
                        if ( isSpaceBounds == false && isLastLine == true )
                        {
                            /* No more text to add */
                            v.add(text.substring(start));
                            break;
                        }
                        
                        if ( isSpaceBounds == true )
                        {
                            /* We were just below the space bounds add what we have */
                            candidate = text.substring(start,i);
                        
                            // On the last allowed row, the line is shortened from the right until
                            // it fits together with an ellipsis; if no prefix fits, the line stays
                            // without one.
                            if ( isLastRow )
                            {
                                for ( int j=i; j > start; j-- )
                                {
                                    String t = text.substring(start,j);
                                    t = t + "...";
                             
                                    if (fm.stringWidth(t) < maxWidth)
                                    {
                                        candidate = text.substring(start,j) 
                                                + "...";
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                // When the overflowing character is also the final one, the
                                // current piece is added, and that character becomes one more line
                                // of its own.
                                if ( isLastLine )
                                {
                                    v.add(candidate);
                                    candidate = text.substring(i);
                                }
                            }
                        
                            // The character that overflowed becomes the first character of the
                            // next line.
                            start = i;
                        
                            v.add(candidate);

                            numLines++;
                        }
                    }
                }
            }
            catch ( Exception e )
            {
                System.out.println(e);
                e.printStackTrace();
                // On any exception the partial result is dropped and the whole text is used as a
                // single line.
                v.clear();
                v.add(text);
            }
        }
        
        /**
         * The lines are joined with br tags inside an html element, which a JLabel draws as
         * separate rows; null or empty text gives an empty html element.
         */
        public String ConvertToHTMLMultiLine(String text,
                                             int maxWidth,
                                             int maxLines,
                                             FontMetrics fm)
        {
            Vector v = new Vector();
            
            this.ConvertToMultiLines(text,maxWidth,maxLines,fm,v);
            String html = "<html>";
            
            for ( int i = 0; i < v.size(); i++ )
            {
                if ( i > 0 )
                    html = html + "<br>";
                html = html + (String)v.elementAt(i);
            }
            html = html + "</html>";
            return html;
        }
    
        private String getNodeText ( PertNodeView v, JGraph graph )
        {
            String text = null;
            
            // The node's own text comes first; other cells, or a node that returns null, fall back
            // to the graph's string for the view.
            if ( v.getCell() instanceof TXPAbstractPertNode )
            {
                TXPAbstractPertNode n = (TXPAbstractPertNode)v.getCell();
                
                text = n.getNodeText();
            }

            if ( text == null )
            {
                text = graph.convertValueToString(v);
            }
            
            return text;
        }
    
        /**
         * Runs the normal renderer setup for the view, then replaces the text with a wrap for the
         * given width and line count and returns the label's preferred size; the renderer keeps
         * that text afterwards.
         */
        public Dimension GetAutosizeBounds ( JGraph graph,
                                             PertNodeView v,
                                             int maxWidth,
                                             int maxLines )
        {
            Dimension d = new Dimension();
            PertNodeView.PertNodeRenderer renderer = (PertNodeView.PertNodeRenderer)this.getRendererComponent(graph,v,false,false,false);
            
            
            String text = this.getNodeText(v,graph);
            FontMetrics fm = renderer.getFontMetrics(renderer.getFont());
            String html = renderer.ConvertToHTMLMultiLine(text,maxWidth,maxLines,fm);
            
            renderer.setText(html);
 
            d = renderer.getPreferredSize();
            
            return d;
        }
    
    }
    
}
