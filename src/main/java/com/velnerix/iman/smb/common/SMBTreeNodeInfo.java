package com.velnerix.iman.smb.common;

import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.smb.SMBApplication;
import com.velnerix.iman.smb.SMBApplicationPanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The client data of a structure map revision in the SMIR tree: the dataset that holds the map's
 * rule file (named reference "xml"), the file downloaded from it, the rules read from the file and
 * the node's state (valid, modified, being saved). Adding or removing rules writes the file at
 * once, so a save uploads what the rule list shows. State changes are sent to the application's
 * menu and tool bar controller and to the rule panel.
 */
public class SMBTreeNodeInfo
{
    private IMANComponentDataset dataset;
    private IMANTreeNode treeNode;
    private SMBApplication theApp;
    private File file;
    private Document doc;
    private List rules;
    private boolean valid;
    private boolean modified;
    private boolean beingSaved;

    public SMBTreeNodeInfo(IMANComponentDataset dataset, IMANTreeNode treeNode, SMBApplication theApp)
    {
        this.dataset = dataset;
        this.treeNode = treeNode;
        this.theApp = theApp;
    }

    public IMANComponentDataset getDatasetComponent()
    {
        return dataset;
    }

    /**
     * The rule file, downloaded from the dataset the first time it is asked for. A file that does
     * not read as XML leaves the node invalid.
     */
    public File getFile() throws Exception
    {
        if (file == null)
        {
            File[] files = dataset.getFiles("xml");
            if (files == null || files.length == 0)
                return null;
            file = files[0];
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                doc = factory.newDocumentBuilder().parse(file);
                valid = true;
            }
            catch (Exception e)
            {
                doc = null;
                valid = false;
            }
            rules = null;
            fireStateChange(NodeStateChangeEvent.FILE_DOWNLOAD);
        }
        return file;
    }

    /** The rules of the file, in file order, or null when the file is not there or not valid. */
    public List getRules()
    {
        if (rules == null && doc != null)
        {
            rules = new ArrayList();
            NodeList list = doc.getDocumentElement().getElementsByTagName(Constants.CAE_XML_RULEQUALIFIED);
            for (int i = 0; i < list.getLength(); i++)
                rules.add(new SMRule((Element) list.item(i), false));
        }
        return rules;
    }

    /** The domain the map's rules apply to, the DOMAIN attribute of the file's root. */
    public String getDomain() throws IMANException
    {
        try
        {
            getFile();
        }
        catch (IMANException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IMANException(e);
        }
        return doc == null ? null : doc.getDocumentElement().getAttribute(Constants.CAE_XML_DOMAIN);
    }

    /**
     * Moves the rules and their templates of a wizard's document into the file: each smr:RULE,
     * and each xsl:template whose name the file does not hold yet.
     */
    public void addRulesFromDoc(Document rulesDoc)
    {
        if (doc == null || rulesDoc == null)
            return;
        Element root = doc.getDocumentElement();
        NodeList ruleList = rulesDoc.getDocumentElement().getElementsByTagName(Constants.CAE_XML_RULEQUALIFIED);
        getRules();
        for (int i = 0; i < ruleList.getLength(); i++)
        {
            Element rule = (Element) doc.importNode(ruleList.item(i), true);
            root.appendChild(rule);
            getRules().add(new SMRule(rule, true));
        }
        NodeList templates = rulesDoc.getDocumentElement().getElementsByTagName(Constants.CAE_XML_XSLTEMPLATEQUALIFIED);
        for (int i = 0; i < templates.getLength(); i++)
        {
            Element template = (Element) templates.item(i);
            if (!hasTemplate(template.getAttribute("name")))
                root.appendChild(doc.importNode(template, true));
        }
        changed(NodeStateChangeEvent.RULES_ADDED);
    }

    public void removeRule(SMRule rule)
    {
        Element element = rule.getRuleElement();
        if (element.getParentNode() != null)
            element.getParentNode().removeChild(element);
        getRules().remove(rule);
        changed(NodeStateChangeEvent.RULES_REMOVED);
    }

    public void removeAllRules()
    {
        List all = getRules();
        if (all == null)
            return;
        for (int i = 0; i < all.size(); i++)
        {
            Element element = ((SMRule) all.get(i)).getRuleElement();
            if (element.getParentNode() != null)
                element.getParentNode().removeChild(element);
        }
        all.clear();
        changed(NodeStateChangeEvent.RULES_REMOVED);
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
        fireStateChange(NodeStateChangeEvent.VALIDATED);
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setBeingSaved(boolean beingSaved)
    {
        this.beingSaved = beingSaved;
    }

    public boolean isBeingSaved()
    {
        return beingSaved;
    }

    /** The file is in the dataset now: the node is no longer modified. */
    public void setSaved()
    {
        modified = false;
        beingSaved = false;
        for (int i = 0; rules != null && i < rules.size(); i++)
            ((SMRule) rules.get(i)).setNewlyCreated(false);
        fireStateChange(NodeStateChangeEvent.SAVED);
    }

    /** Deletes the downloaded file; the next getFile downloads it again. */
    public void releaseResources()
    {
        if (file != null)
            file.delete();
        file = null;
        doc = null;
        rules = null;
    }

    private boolean hasTemplate(String name)
    {
        NodeList templates = doc.getDocumentElement().getElementsByTagName(Constants.CAE_XML_XSLTEMPLATEQUALIFIED);
        for (int i = 0; i < templates.getLength(); i++)
            if (name.equals(((Element) templates.item(i)).getAttribute("name")))
                return true;
        return false;
    }

    private void changed(String state)
    {
        modified = true;
        writeFile();
        fireStateChange(state);
    }

    private void writeFile()
    {
        try (OutputStream out = new FileOutputStream(file))
        {
            OutputFormat format = new OutputFormat(doc);
            format.setIndenting(true);
            new XMLSerializer(out, format).serialize(doc);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void fireStateChange(String state)
    {
        NodeStateChangeEvent event = new NodeStateChangeEvent(this, state);
        if (theApp.getMenuBarToolBarController() != null)
            theApp.getMenuBarToolBarController().handleNodeStateChange(event);
        if (theApp.getApplicationPanel() instanceof SMBApplicationPanel)
        {
            SMRulePanel rulePanel = ((SMBApplicationPanel) theApp.getApplicationPanel()).getSMRulePanel();
            if (rulePanel != null && treeNode == ((SMBApplicationPanel) theApp.getApplicationPanel()).getTree().getSelectedNode())
                rulePanel.handleNodeStateChange(event);
        }
    }
}
