/*
 * Runs a saved favorite query when its tree node is chosen: the constructor finds the node's
 * stored entry, parses it and hands the result to the context. The entry is read under entryKey
 * from the cookie of the node's parent folder, or of favoritesRoot when the parent is the root. It
 * is split on '|' into query name, execute flag, class id and then 'id~value' property pairs. In
 * context modes 4 and 8 only a form view for the class id is set; in every other mode the view is
 * set with the parsed properties.
 */
package com.velnerix.iman.classification.common.favorites;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.Cookie;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.util.StringTokenizer;

/**
 * This Class is used to make the specified query execute, when the
 * tree node is selected.
 */

public class G4MFavoritesSearch {
    AbstractG4MContext m_context;
    String m_classId = null;
    String m_queryName = null;
    String m_executeImmediate = null;
    int m_attributeId;
    String m_attributeValue;
    String[] m_strArray;
    ICSProperty[] m_properties;
    String m_strEntireQueryName;
    AIFTreeNode m_selctedNode = null;
    String m_entryKey = null;
    String m_nodeName = null;
    File m_favoritesRoot = null;
    
    public G4MFavoritesSearch( AbstractG4MContext m_context, AIFTreeNode selectedNode, String entryKey,File favoritesRoot ) {
        this.m_context = m_context;
        this.m_selctedNode = selectedNode;
        this.m_entryKey = entryKey;
        this.m_favoritesRoot = favoritesRoot;
        // Parsing must finish before the switch, which reads m_classId, m_properties and
        // m_executeImmediate.
        initializeSearch() ;
        try{
            switch(this.m_context.getMode()) {
                case 4:
                case 8:
                {
                    this.m_context.setView("Form", this.m_classId);
                }
                break;
                default:
                {
                    m_context.setView(m_classId, this.m_properties);
                    // Only the exact lowercase text "true" runs the search and calls mru.
                    if(m_executeImmediate.equals("true")){
                        m_context.search(this.m_properties);
                        m_context.mru();
                    }
                    
                }
            }
        } catch (IMANException e){
            Debug.println("Exception in G4MVavoritesSearch(): " + e);
        }
    }
    
    
    public void initializeSearch(){
        AIFTreeNode parentNode = (AIFTreeNode)m_selctedNode.getParent();
        File selectedFolder = null;
        m_nodeName = m_selctedNode.toString();
        if(!parentNode.isRoot()){
            selectedFolder = (File)parentNode.getUserObject();
        }else {
            selectedFolder = m_favoritesRoot;
        }
        String[] queryEntries = Cookie.getCookie(selectedFolder.getName(), selectedFolder).getStringArray(m_entryKey);
        // Every token, not only the first, is compared with the node's name, and the break leaves
        // only the token loop, so the last matching entry wins.
        for(int i= 0; i < queryEntries.length;i++){
            StringTokenizer st1 = new StringTokenizer(queryEntries[i],"|");
            while( st1.hasMoreTokens()){
                if(st1.nextToken().equalsIgnoreCase(m_nodeName)){
                    m_strEntireQueryName =queryEntries[i];
                    break;
                }
            }
        }
        StringTokenizer st = new StringTokenizer(m_strEntireQueryName,"|");
        int tokens = st.countTokens();
        m_strArray = new String[tokens];
        // Tokens are stored back to front: 'Q|true|C1|5~v' gives {'5~v','C1','true','Q'}, so name,
        // flag and class id sit at the top three indexes.
        for(int i=tokens-1; i >= 0;i--){
            m_strArray[i] = st.nextToken();
        }
        
        m_queryName =m_strArray[tokens-1];
        
        m_executeImmediate = m_strArray[tokens-2];
        
        m_classId =m_strArray[tokens-3]; /** class id is at 3 index from last */
        
        m_properties = new ICSProperty[tokens-3];  /** remaining tokens would be properties to be set for search */
        
        for(int i=tokens-4; i >= 0;i--){
            String properties = m_strArray[i];
            StringTokenizer st1 = new StringTokenizer(properties,"~");
            int ptokens = st1.countTokens();
            String[] propertiesArr = new String[ptokens];
            for(int j=ptokens-1; j >= 0;j--){
                propertiesArr[j] = st1.nextToken();
            }
            /** tokens are value and attribute id */
            this.m_attributeId = Integer.parseInt(propertiesArr[ptokens-1]);
            this.m_attributeValue = propertiesArr[ptokens-2];
            m_properties[i] = new ICSProperty (m_attributeId,m_attributeValue);
        }
        
    }
    
}
