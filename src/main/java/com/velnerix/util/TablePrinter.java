/*
 * Prints a JTable across pages, scaled down to fit the page width, with an optional centered title
 * and a page number on each page. The static print methods open a page dialog on a new thread and,
 * unless it is cancelled, put a TablePrinter in a Book and start the job. For each page index,
 * print(Graphics, PageFormat, int) recomputes the layout from the table and the format. It paints
 * that page's slice of rows below the title and repaints the column header above them. An index
 * past the last row returns NO_SUCH_PAGE.
 */
package com.velnerix.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.StringTokenizer;

import javax.swing.JTable;

public class TablePrinter implements Printable
{
    /**
     * May hold several lines separated by newlines; each is drawn as its own centered line.
     */
    private String title = null;
    private JTable tableView;
    
    public TablePrinter (JTable tableView)
    {
        this.tableView = tableView;
    }
    public TablePrinter (JTable tableView, String title)
    {
        this.tableView = tableView;
        setTitle(title);
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    //Static method to make it simple to print
    public static void print(final JTable tableView)
    {    
        new Thread()
        {
            public void run()
            {
                PrinterJob pj = PrinterJob.getPrinterJob();
                Book bk = new Book();
                PageFormat format = new PageFormat();
                // pageDialog returns the same object when cancelled
                PageFormat chosen = pj.pageDialog(format);
                if (format != chosen)
                {
                    // The Book announces 100 pages in the chosen format; print returns
                    // NO_SUCH_PAGE for indices past the table's last page.
                    bk.append(new TablePrinter(tableView), chosen, 100);
                    pj.setPageable(bk);
                    try
                    {pj.print(); }
                    catch(Exception e)
                    {  MessageBox.post(e); }
                }
            }
        }.start();
        
    }
    
    public static void print(final JTable tableView, final String theTitle) 
    {
        
        new Thread()
        {
            public void run()
            {
                PrinterJob pj = PrinterJob.getPrinterJob();
                Book bk = new Book();
                PageFormat format = new PageFormat();
                // pageDialog returns the same object when cancelled
                PageFormat chosen = pj.pageDialog(format);
                if (format != chosen)
                {
                    bk.append(new TablePrinter(tableView, theTitle), chosen, 100);
                    pj.setPageable(bk);
                    try
                    {
                        pj.print(); 
                    }
                    catch(Exception e)
                    {  MessageBox.post(e); }
                }
            }
        }.start();
    }
    
    public int print(Graphics g, PageFormat pf, int pi) 
    {
        Graphics2D g2d = ( Graphics2D ) g;
        g2d.setColor(Color.black);
        int         fontHeight;
        int         x;
        int         y;
        int         lineY = 0;
        
        //---- Set left edge
        x = ( int ) pf.getImageableX();
        
        //---- Set upper edge
        y = ( int ) pf.getImageableY();
        
        //---- Set Page width
        double pageWidth = pf.getImageableWidth();
        
        //---- Page Title
        if ( title != null )
        {
            Font newFont = g2d.getFont();
            Font pageHeadingFont =
            new Font( newFont.getName(),
            Font.BOLD,
            newFont.getSize() + 1 );
            g2d.setFont( pageHeadingFont );
            FontMetrics  metrics = g2d.getFontMetrics(pageHeadingFont);
            StringTokenizer  tokenizer = new StringTokenizer( title, "\n" );
            // Measured after the bold font is set, so spacing follows the heading font; a height
            // of 14 gives lineSpace 14 + 14/6 = 16.
            fontHeight = g2d.getFontMetrics().getHeight();
            int lineSpace = fontHeight + (fontHeight / 6);
            while ( tokenizer.hasMoreElements() )
            {
                String theStr = tokenizer.nextToken();
                int strWidth = metrics.stringWidth(theStr);
                int strX = 0;
                // A line wider than the page starts at the left edge; pageWidth 468 and strWidth
                // 100 give strX 184.
                if((int)pageWidth > strWidth)
                    strX = (int)((pageWidth - strWidth) / 2); 
                lineY = lineY + lineSpace;
                g2d.drawString( theStr, x + strX, y + lineY);
            }
            g2d.setFont( newFont );
        }
        
        lineY = lineY + 10; 
        
        //---- Get Font Height
        fontHeight = g2d.getFontMetrics().getHeight();
        int fontDesent = g2d.getFontMetrics().getDescent();
        
        //---- Height left below the title, minus the page number line
        double hPage = pf.getImageableHeight() - fontHeight - lineY;
        
        //---- Width of Table
        double tw = tableView.getColumnModel().getTotalColumnWidth();
        // A table narrower than the page prints at full size; a 936-wide table on a 468-wide page
        // gets 0.5, which halves every size below.
        double displayRatio = 1.0;
        
        //---- If larger than Width of page then adjust 
        if ( tw >= ( pageWidth ) )
        {
            displayRatio = ( pageWidth ) / tw;
        }
        
        double rowHeight = (tableView.getRowHeight() + tableView.getRowMargin()) * displayRatio;
        double headerHeight = (tableView.getTableHeader().getHeight()) * displayRatio;
        double displayWidth = tw * displayRatio;
        double ih = ((hPage) - headerHeight);
        
        // Only whole rows count: with hPage 600, header 20 and row height 16 at ratio 0.5, ih is
        // 590, so rowsPerPage is 590 / 8 = 73 and dph is 584.
        int rowsPerPage = (int) ( ih / rowHeight );
        //---- Height of Displayable Rows (Printable Area)
        double dph = (rowsPerPage * rowHeight);
        // For 200 rows this gives ceil(200 / 73) = 3 pages; an empty table gives 0 pages, so even
        // page 0 returns NO_SUCH_PAGE.
        int pages = (int)Math.ceil((double)tableView.getRowCount() / (double)rowsPerPage);
        
        //---- if Page Index is greater then Last Row then quit
        if ( pi >= pages )
        {
            return Printable.NO_SUCH_PAGE;
        }
        else
        {
            //---- Translate x & y
            g2d.translate( pf.getImageableX(), pf.getImageableY() + lineY);
            //---- Print Page Number
            String Page="Page: " + ( pi + 1 );
            // Drawn in the strip kept free below hPage, on the text baseline.
            g2d.drawString( Page, (int)(pageWidth / 2) - 35,
            (int)(hPage + fontHeight - fontDesent));
            
            //---- Move below the header
            g2d.translate( 0f, headerHeight );
            
            //---- Move to the rows of this page
            g2d.translate( 0f, -pi*dph );
            
            //---- If on last page just print the parts of the table left
            if ( (pi + 1) == pages )
            {
                int RemainingRows = tableView.getRowCount() - (rowsPerPage * pi);
                // Clip coordinates are in the shifted space, so the band starting at pi * dph
                // lands just below the header; for the last page of the example, pi is 2 and 200 -
                // 146 = 54 rows remain, keeping 432 units.
                g2d.setClip( 0, (int)( pi * dph ),
                (int) Math.ceil( displayWidth ),
                (int) Math.ceil( rowHeight*RemainingRows ) );
            }
            else
            {
                // Other pages keep exactly dph, so only whole rows appear.
                g2d.setClip( 0, (int)( pi * dph ),
                (int) Math.ceil( displayWidth ),
                (int) Math.ceil( dph ) );
            }
            
            //---- scale the page - text and all
            g2d.scale( displayRatio, displayRatio );
            
            //---- Draw the page
            tableView.paint( g2d );
            
            //---- Reset Clip
            g2d.scale( 1 / displayRatio, 1 / displayRatio );
            // Undoes the row shift and the header offset, returning to the origin below the title,
            // where the header band is clipped and painted at the same ratio so its columns line
            // up.
            g2d.translate( 0f,( pi*dph ) );
            g2d.translate( 0f, -headerHeight );
            g2d.setClip( 0, 0,
            (int) Math.ceil( displayWidth ),
            (int) Math.ceil( headerHeight ) );
            
            //---- Scale the page width
            g2d.scale( displayRatio, displayRatio );
            tableView.getTableHeader().paint( g2d); //paint header at top
            return Printable.PAGE_EXISTS;
        }
    }
}
