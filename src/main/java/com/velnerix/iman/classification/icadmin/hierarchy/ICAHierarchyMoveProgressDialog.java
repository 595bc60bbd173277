/*
 * Runs the confirm-and-run dialog for moving the active classification class or group under a new
 * parent. startDialog stores the old and new parent ids, shows the new parent with its node icon,
 * and starts the base dialog loop. getOperations queues a MoveOperation, startExecute disables the
 * stop button, and endExecute refreshes both parent nodes in the G4M tree and expands it to the
 * moved class.
 */
package com.velnerix.iman.classification.icadmin.hierarchy;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.log.Debug;

import javax.swing.JFrame;

public class ICAHierarchyMoveProgressDialog extends AbstractICAProgressDialog {

    /**
     * ICAHierarchyContext
     */
    private ICAHierarchyContext m_hierarchyContext;
    
    /**
     * 移動前の親クラスｉｄ
     */
    private String m_oldParentId;
    
    /**
     * 新しい親クラスｉｄ
     */
    private String m_newParentId;
    
    /**
     * 新しい親ノードのタイプ
     */
    private String m_newParentType;
       
    /**
     * ICAHierarchyMoveProgressDialog
     */
    public ICAHierarchyMoveProgressDialog
    ( ICAHierarchyContext hierarchyContext, JFrame parent )
    {
        // The base dialog is set up first, because initialize reads m_registry from it.
        super(hierarchyContext, parent);
        m_hierarchyContext = hierarchyContext;
        initialize();
    }

    /**
     * 初期化。
     */
    protected void initialize(){
        super.initialize();
        setTitle(m_registry.getString("icaHierarchy.moveClass.NAME", "!!!OK to move class/group to new parent?"));
        // The base dialog is told to also show its success components.
        m_displaySuccessComponents = true;
        // ダイアログの指示
        setConfirmationText(m_registry.getString("icaHierarchy.moveClass.TEXT"));
    }
    
    /**
     * 移動の確認ダイアログを開始します。
     */
    public void startDialog (String oldParentId, String  newParentId, String  newParentType){
        // Both flags are reset, so the same dialog can confirm another move.
        m_abortOperation = false;
        m_operationStarted = false;
        // 移動したクラスの現在の親クラスｉｄ
        m_oldParentId = oldParentId;
        // 親新しいクラスｉｄ
        m_newParentId = newParentId;
        m_newParentType = newParentType;
        // ダイアログアイコン
        setComponentIcon(m_registry.getImageIcon("g4mTree." + m_newParentType +  "Node.ICON"));
        // displaying a confirmation dialog
        String[] elementIds = new String[1];
        String[] elementTexts = new String[1];
        
        elementIds[0] = m_newParentId;
        elementTexts[0] = "";        
        // A single element is shown: the new parent id with empty text.
        displayComponents(elementIds, elementTexts);
        setConfirmationFlag(true);
        // メインloopを開始
        run();
    }
    
    /**
     * 移動操作を追加します。
     * @param newParentId
     */
    public void getOperations( String newParentId ) {
        // The MoveOperation constructor also overwrites this dialog's m_newParentId, so endExecute
        // refreshes the id given here.
        m_operations.add(new MoveOperation(newParentId));
    }
   
    /**
     * 停止ボタンを無効にします。   
     */
    public void startExecute() 
    { 
        m_stopButton.setEnabled(false);
    }
   
    /**
     * 旧親と新親のノードをupdateし、移動したクラスまで展開します。
     */
    public void endExecute() {
        // ｇ４Ｍのupdate 
        m_hierarchyContext.getHierarchyPanel().getG4MTree().refresh(m_oldParentId, true, true);
        // The old parent and then the new parent are refreshed, so the class disappears under one
        // and appears under the other before the tree expands to it.
        m_hierarchyContext.getHierarchyPanel().getG4MTree().refresh(m_newParentId, true, true);
        m_hierarchyContext.getHierarchyPanel().getG4MTree().expandToClass(m_hierarchyContext.getICSAdminClass().getClassId());
    }
    
    /**
     * クラスの移動操作
     */
    private class MoveOperation extends AbstractAIFOperation
    {
        /**
         * 新しい親クラスｉｄを設定します。
         */
        MoveOperation( String newParentId ) {
            // There is no field of its own; the id goes into the enclosing dialog's m_newParentId,
            // which executeOperation reads when it runs.
            m_newParentId = newParentId;            
        }
       
        public void executeOperation() throws IMANException {
            Debug.println("ICA", "MoveOperation start ..."); 
            //移動操作
            m_hierarchyContext.getICSAdminClass().move(m_newParentId);
            Debug.println("ICA", "MoveOperation done.");              	               
        }
    }
}
