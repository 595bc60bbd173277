/*
 * Builds a bookmark XML document for a set of viewable nodes and writes it to a file, adding
 * handling for CME line types to the inherited generator. generateBookmarkFile drives the output,
 * while getSubFileID, getUGPartName, getJTUrl and getTransform each take an index into
 * getViewableNodes() and return a string for that node. App group nodes are resolved to their
 * dumping top line, and ME config lines reach their item revision through "me_vl_item_rev". The
 * inherited geometryContent, webServer and appName fields, together with the viewer set in the
 * constructor, decide what each of these methods returns. On an IMANException most of them post
 * the error and fall back to an empty string, or to the identity matrix for transforms.
 */
package com.velnerix.cme.common;

import com.velnerix.iman.common.imanviewer.AbstractViewableNode;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.pse.common.ReferenceComponentNode;
import com.velnerix.iman.pse.common.ReferenceJTNode;
import com.velnerix.iman.pse.common.eXTGenerator;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.AbstractViewPanel;
import com.velnerix.util.xml.XMLWriter;

import org.apache.xerces.dom.DocumentImpl;

public class CMEBookmarkGenerator extends eXTGenerator {

  /**
   * Static and shared by every generator instance, so IDs made for nodes that are not
   * AbstractViewableNode keep increasing across bookmark files within one JVM.
   */
  private static int uniqueTag = 1;
  private Registry reg;

  public CMEBookmarkGenerator (Viewable[] vbs, String strBkmFileName
    , String errLogger, String webServer, int useItemRev, String appName, AbstractViewPanel viewer){
    super(vbs,strBkmFileName,errLogger,webServer,useItemRev,appName);
    this.viewer = viewer;
    // This registry supplies the error message text, the three URL fragments and the local-JT flag
    // used by getJTUrl.
    reg = Registry.getRegistry(this);
  }

  /**
   * Get the top of the model, and convert it to a .bookmark XML document
   * using the XMLWriter utility.
   *
   * @exception: com.velnerix.iman.kernel.IMANException
   */
  public void generateBookmarkFile()
    throws IMANException {

    // webServer is refreshed before the tree is built, so the empty-server check in getJTUrl sees
    // the current value.
    webServer = checkWebServer();

    DocumentImpl doc = new DocumentImpl();

    // The whole document is built in memory before any writer exists, so an IMANException from
    // generateeXTNode reaches the caller without a file being opened.
    doc.appendChild(generateeXTNode( doc, viewer));

    // Write the XML to the given bookfile.
    try {

      XMLWriter wrt;
      Viewable[] sme = getViewableNodes();
      if ( sme != null )   {
        // The first node's session supplies the server encoding; if the array is non-null but
        // empty, the resulting exception is caught below and posted.
        String serverCharSet = sme[0].getSession().getServerEncodingName();
        wrt = new XMLWriter(bkmFileName, serverCharSet, true);
      }
      else
        wrt = new XMLWriter(bkmFileName, true);

      // The finally block closes the writer even when printing fails; the failure then goes to the
      // outer catch, which prints and posts it instead of rethrowing.
      try {
        wrt.print(doc);
      } finally {
        wrt.close( );
      }
    }
    catch( Exception e )    {
      e.printStackTrace();
      MessageBox.post(e);
    }
  }

  /**
    * Returns a subfile id - eg //1 or //2 etc
    */
  protected String getSubFileID(int nod) {
     String retval = "";
     Viewable[] objNodes = getViewableNodes();
     try {
      // Only AbstractViewableNode entries use the component's tag string, minus its first four
      // characters; for example a tag string "abcdXYZ" becomes "//XYZ", while other nodes get
      // "//1", "//2" and so on from uniqueTag.
      if (objNodes[nod] instanceof AbstractViewableNode ) {
        String temp = objNodes[nod].getSession().componentToString(objNodes[nod].getComponent());
        //chop off the first four chars and prefix with //
        retval = "//" + temp.substring(4);
      } else {
      // Not derived from AbstractViewableNode - e.g. ReferenceJTNode or ReferenceComponentNode.
      // Create a unique ID instead.
      retval = "//"+(uniqueTag++);
      }
    }
    catch ( IMANException ex ) {
      // On failure the ID stays the empty string.
      MessageBox.post(ex);
    }
    return retval;
  }

  /**
   * Returns a Unigraphics part name - eg @DB/part_num/rev_num, if the part
   * has an attached UG part file.
   */
  protected String getUGPartName(int nod,
    IMANComponentItemRevision objIR,
    IMANComponentDataset objJT ) {

    String retval = "";
    Viewable[] objNodes = getViewableNodes();
    try {
      // UG part names are produced only when geometryContent is 1 or 3; any other value returns
      // "".
      if ( (geometryContent ==1) || (geometryContent ==3) ) {
        if (objNodes[nod] instanceof AbstractViewableNode ) {
          String part_num = null;
          String rev_num = null;
          IMANComponentDataset objUGPart = null;
          IMANComponent cmp = null;

          // App group nodes take their part from the dumping top line rather than their own
          // component.
          if( objNodes[nod] instanceof CMEAppGrpLineNode ) {
            cmp = ((CMEAppGrpLineNode)objNodes[nod]).getDumpingTopLine();
          }
          else {
            cmp = objNodes[nod].getComponent();
          }

          if( cmp instanceof IMANComponentBOMLine ) {
            IMANComponentBOMLine abli = (IMANComponentBOMLine)cmp;
            // Query the item id and revision id properties of the line.
            part_num = abli.getProperty("bl_item_item_id");
            rev_num = abli.getProperty("bl_rev_item_revision_id");
          }
          else if (cmp instanceof IMANComponentMECfgLine) {
            IMANComponentMECfgLine mecl = (IMANComponentMECfgLine) cmp;
            IMANComponentItemRevision iRev 
              = (IMANComponentItemRevision) mecl.getRelatedComponent("me_vl_item_rev");
            if (iRev != null) {
              part_num = iRev.getItem().getProperty("item_id");
              rev_num = iRev.getProperty("item_revision_id");
            }
          }

          // A name is formed only when both IDs were found; for example item "P100" at revision
          // "A" gives "@DB/P100/A".
          if (part_num != null && rev_num != null) {
            retval = "@DB/"+part_num+"/"+rev_num;
          }
        }
        else
          if (objNodes[nod] instanceof ReferenceComponentNode && objJT == null )
            retval = "@DB/"+objIR.getItem().getProperty("item_id")+"/"+objIR.getProperty("item_revision_id");
      }
    }
    catch (IMANException ex) {
      MessageBox.post(ex);
    }
    debugOutput("UG Part Name :: "+retval);
    return retval;
  }

  /**
    * Returns the url of a JT Part (if one exists)
    */
  protected String getJTUrl(int nod,
    IMANComponentItemRevision objIR,
    IMANComponentDataset objJT ) {

    String retval = "";
    Viewable[] objNodes = getViewableNodes();

    try{

      // JT URLs are produced only when geometryContent is 1 or 2.
      if ( (geometryContent == 1) || (geometryContent ==2) ) {
        // If the preference specifies to use the local JT, use
        // the node's own JT url.
        if (reg.getBoolean("PortalViewer_Bookmark_Use_Local_JTs",false)) {
          // With this flag set, the node's own URL is returned as is, even if null, skipping the
          // web server and dataset lookups.
          return objNodes[nod].getJTUrl();
        }
        // ..otherwise, build the jt url from the rendering dataset.
        if ( objNodes[nod].getJTUrl() == null  ) {
          // Reached only when the node reports no JT URL: its display string is logged and ""
          // returned, so the rendering-dataset lookup below runs only for nodes that do report a
          // URL, and only when webServer is non-empty.
          String dspString = "";
            IMANComponent cmp = null;
            IMANComponentBOMLine bl = null;

            if( objNodes[nod] instanceof CMEAppGrpLineNode ) {
              cmp = ((CMEAppGrpLineNode)objNodes[nod]).getDumpingTopLine();
            }
            else{
              cmp = objNodes[nod].getComponent();
            }

            if( cmp instanceof IMANComponentBOMLine ) {
              dspString = ((IMANComponentBOMLine)cmp).getStringProperty("bl_formatted_title");
            } else
            if( cmp instanceof IMANComponentMECfgLine ) {
              dspString = ((IMANComponentMECfgLine)cmp).getStringProperty("me_cl_display_string");
            }

          String errString = reg.getString("bookmarkGenerator.errorNoJTFile")+" "+dspString;
          Debug.consoleOff();
          Debug.println(errString);
          Debug.consoleOn();
          return retval;
        }else{
          if (webServer.equals("")) {
            return retval;
          }
        }

        // appName is refreshed here because it is part of every URL built below.
        appName = checkAppName();


        if (objNodes[nod] instanceof AbstractViewableNode ) {
          IMANComponentDataset objJT1 = null;
          IMANComponentItemRevision ir = null;
          IMANComponent cmp = null;
          if( objNodes[nod] instanceof CMEAppGrpLineNode ) {
            cmp = ((CMEAppGrpLineNode)objNodes[nod]).getDumpingTopLine();
          } else {
            cmp = objNodes[nod].getComponent();
          }

          if( cmp instanceof IMANComponentBOMLine ) {
            ir = ((IMANComponentBOMLine)cmp).getItemRevision();
          }
          else if( cmp instanceof IMANComponentMECfgLine ) {
            IMANComponentMECfgLine iCfgLine = (IMANComponentMECfgLine)cmp;
            ir = (IMANComponentItemRevision)iCfgLine.getRelatedComponent("me_vl_item_rev");
          }

          if( ir != null ) {
            // The JT dataset is the revision's "IMAN_Rendering" relation; if there is none, the
            // URL stays "".
            objJT1 = (IMANComponentDataset)ir.getRelatedComponent("IMAN_Rendering");
            if( objJT1 != null ) {
            String tagString = objJT1.getIMANSession().componentToString(objJT1);
            // Example: with webServer "host" and appName "app", the URL is fragment1 + "host/app"
            // + fragment2 + the first POMTagStringLength characters (default 14) of the dataset
            // tag string + fragment3.
            retval = reg.getString("bookmarkGenerator.urlFragment1")+webServer    +"/"+appName    +reg.getString("bookmarkGenerator.urlFragment2")+
              tagString.substring(0,Registry.getRegistry("com.velnerix.iman.kernel.kernel").getInt("POMTagStringLength",14))+
              reg.getString("bookmarkGenerator.urlFragment3");
            }
          }
        }
        else {
          if (objNodes[nod] instanceof ReferenceJTNode)
            retval = ((ReferenceJTNode)objNodes[nod]).getJTUrl();
          else
            if (objNodes[nod] instanceof ReferenceComponentNode) {
              IMANComponentDataset objJT1;
              // A JT dataset passed in by the caller takes precedence over the revision's
              // rendering dataset.
              if ( objJT != null )
                objJT1 = objJT;
              else
                objJT1 = (IMANComponentDataset)objIR.getRelatedComponent("IMAN_Rendering");
              String tagString = objJT1.getIMANSession().componentToString(objJT1);
              retval = reg.getString("bookmarkGenerator.urlFragment1")+webServer    +"/"+appName    +reg.getString("bookmarkGenerator.urlFragment2")+
                tagString.substring(0,Registry.getRegistry("com.velnerix.iman.kernel.kernel").getInt("POMTagStringLength",14))+
                reg.getString("bookmarkGenerator.urlFragment3");
            }
        }
      }
    }
    catch (IMANException ex) {
      MessageBox.post(ex);
    }

    debugOutput(" JT URL :: "+retval);
    return retval;
  }

  /**
    * Returns a 4,4 transform matrix as a String
    */
  protected String getTransform(int nod,int part_dump ) {

    String retval = new String();
    double[] o_nad;
    double assy_units = 0;

    try {

      Viewable[] objNodes = getViewableNodes();

      // When part_dump is 1, the 16 values are written unchanged in their stored order, separated
      // by spaces.
      if (part_dump == 1) {
        o_nad = objNodes[nod].getTransform();
        for (int i = 0;i<16;i++) {
          retval += o_nad[i] + " ";
        }
      }else{

        // Otherwise the translation is scaled by the assembly units and the matrix is transposed
        // before being written.
        o_nad = objNodes[nod].getTransform();

        // The translation part of the transform is divided by the assembly
        // units of the top bom line's bomview revision.  If those are not
        // available, the preference "PS_assume_legacy_transform_units"
        // determines the units.
        IMANComponent tempcmp = objNodes[nod].getComponent();
        IMANComponentBOMLine bomLine = null;
        if( tempcmp != null ) {
          IMANComponentBOMWindow win = null;
          if( tempcmp instanceof IMANComponentMECfgLine ) {
            // For ME config lines, the BOM window is found through the config window's
            // "me_assy_source_bom_win" relation.
            win = (IMANComponentBOMWindow)((IMANComponentMECfgLine)tempcmp).window().getRelatedComponent("me_assy_source_bom_win");
          }
          else if( tempcmp instanceof IMANComponentBOMLine ) {
            win = ((IMANComponentBOMLine)tempcmp).window();
          }
          if( win != null ) {
            bomLine = win.getTopBOMLine();
          }
        }
        if( bomLine != null ) {
          try{
            IMANComponent cmp = bomLine.getRelatedComponent("bl_bomview_rev");
            if( cmp != null ) {
              // The units come from the UIF value of "assy_units"; a missing property or an
              // IMANException leaves 0, which triggers the preference fallback below.
              assy_units = Double.valueOf(((IMANComponentBOMViewRevision)cmp).getIMANProperty("assy_units").getUIFValue()).doubleValue();
            }
          } catch (IMANException iex) {
            // then assume that the bom line doesn't have the property and then
            // done looking for it
            assy_units = 0;
          }
        }

        if( assy_units == 0 ) {
          // The site preference is read through the first node's session; the comparisons below
          // ignore case.
          String pref_tfm_conv = objNodes[0].getSession().getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"PS_assume_legacy_transform_units");
          if (pref_tfm_conv.toUpperCase().equals("INCHES")) {
            // Example: with "inches", a translation of 0.5 becomes 0.5 / 0.0254, about 19.685; a
            // value other than inches or millimeters returns the identity matrix unscaled.
            assy_units = 0.0254;
          } else
          {
            if (pref_tfm_conv.toUpperCase().equals("MILLIMETERS")) {
              assy_units = 0.001;
            } else {
              return "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1";
            }
          }
        }

        if( assy_units != 0 ) {
          // Entries 12 to 14 hold the translation in the incoming layout.
          o_nad[12] /= assy_units;
          o_nad[13] /= assy_units;
          o_nad[14] /= assy_units;
        }

        // transpose the matrix into the legacy orientation
        double[] transnad = new double[16];
        // Output entry i takes input entry ntrans[i], which swaps rows and columns; for example
        // transnad[3] = o_nad[12], so the x translation moves to the end of the first row.
        int[] ntrans = {0,4,8,12,1,5,9,13,2,6,10,14,3,7,11,15};

        for (int i = 0;i<16;i++)
          transnad[i] = o_nad[ntrans[i]];

        for (int i = 0;i<16;i++)
          retval += transnad[i] + " ";
        debugOutput("Converting matrix to legacy :: "+retval);
      }

    }
    catch (IMANException ex) {
      ex.printStackTrace();
      // Any IMANException in either branch yields the identity matrix string.
      return "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1";
    }

    debugOutput("Transform Matrix :: "+retval);
    // The trailing space left by the loops is trimmed; the early identity returns carry none.
    return retval.trim();
  }
}
