/*
 * Keeps an ordered tree of Node objects whose structure lives in links on the nodes themselves
 * (parent, first son, previous and next sibling), together with a Hashtable from node ID to Node
 * for direct lookup by ID. Each mutator edits both. insertNode splices a node into a sibling list,
 * then registers its whole subtree in the table and rewrites depth and tree name. deleteNode
 * unlinks a node, drops its subtree from the table and, when asked, re-inserts its sons in its
 * place. moveNode and the sibling shuffles are a delete followed by an insert, while the queries
 * walk the links recursively, mostly in preorder, and report failures as exceptions whose message
 * joins a numeric code, text and method name with '#'.
 */
package cn.com.talvevo.assp.css.tree;

import cn.com.talvevo.assp.css.exception.CSSException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Tree
{
    /**
     * Entries are added by insertNodeToMap, removed by deleteNodeFromMap and rekeyed by
     * changeNodeID; every lookup by ID in this class goes through this table, so it has to be
     * changed together with the links.
     */
    Hashtable   m_MapNodes  = new Hashtable();          //用于保存树中所有节点的哈希表

    /**
     * Set only by setRootNode, either directly or through insertNode with parent ID "-1"; deleting
     * or moving nodes leaves it as it is.
     */
    Node        m_Root      = null;                     //树的根节点

    /**
     * Copied onto each node when it is inserted; setName turns null into "", so it is never null
     * through that setter.
     */
    String      m_TreeName  = "";                       //树的名字

    /**
     * Changing the name later does not touch nodes already in the tree; only nodes inserted
     * afterwards, through setNodeTreeName, receive the new value.
     */
    public void setName(String value)
    {
        if (value == null)
            value = "";

        m_TreeName = value;
    }

    public String getName()
    {
        return m_TreeName;
    }

    /**
     * Only assigns the field; unlike insertNode with parent ID "-1", the node is not registered in
     * the ID table and gets no level or tree name.
     */
    public void setRootNode(Node root)
    {
        m_Root = root;
    }

    public Node getRootNode()
    {
        return m_Root;
    }

    /**
     * 判断树中是否存在指定ID的节点
     * @param	id	-	要判断的节点ID
     * @throws	CSSException	
     * @return	true	-	节点ID存在
     * 			false	-	节点ID不存在
     */
    public boolean containNodeID(String id) throws CSSException
    {
        if (m_MapNodes == null)
            throw new CSSException("16001#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.containNodeID#");

        // Any exception raised by the lookup, for example the NullPointerException Hashtable.get
        // throws for a null id, is rethrown here as a CSSException.
        try
        {
            if (getNode(id) != null)
                return true;
            else
                return false;
        }
        catch(Exception e)
        {
            throw new CSSException("16002#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.containNodeID#");
        }
    }

    /**
     * 获得维护树中节点ID和树结点的哈希表
     * @return	Hashtable	-	维护树中节点ID和树结点的哈希表
     */
    public Hashtable getMap()
    {
        return m_MapNodes;
    }

    /**
     * 获得树中节点个数
     * @throws CSSException	
     * @return	int	-	树中节点的个数
     */
    public int getTreeSize() throws CSSException
    {
        // Counts table entries, that is registered nodes, without walking the links.
        if (m_MapNodes == null)
            throw new CSSException("16003#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.getTreeSize#");

        return m_MapNodes.size();
    }

    /**
     * 获得树中所有节点ID的枚举
     * @throws CSSException	
     * @return	Enumeration	-	树中所有节点ID的枚举
     */
    Enumeration getTreeNodes() throws CSSException
    {
        // Enumerates the ID keys, not Node objects, in Hashtable order, which is unrelated to the
        // tree order.
        if (m_MapNodes == null)
            throw new CSSException("16004#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.getTreeNodes#");

        return m_MapNodes.keys();
    }

    /**
     * 获得指定ID的树中节点
     * @param	id		-	指定节点的ID
     * @throws	CSSException
     * @return	Node	-	返回树中ID为id的节点
     */
    public Node getNode(String id) throws CSSException
    {
        if (m_MapNodes == null)
            throw new CSSException("16005#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.getNode#");

        try
        {

            // Returns null when the ID is absent; every caller treats null as "node not found". A
            // null id is not caught here and reaches the caller as Hashtable's
            // NullPointerException.
            return (Node) m_MapNodes.get(id);

        }
        catch (java.lang.NumberFormatException n_e)
        {
            throw new CSSException("16006#\u8282\u70b9ID'" + id + "'\u4e0d\u662f\u6570\u5b57\u683c\u5f0f#Tree.getNode#");
        }
    }

    /**
     * 获得指定ID的节点在父节点子节点集合中的序号
     * @param	parentID	-	指定的父节点ID
     * @param	sonID		-	指定的子节点ID
     * @throws	CSSException
     * @return	int	-	子节点的序号
     * 			-1	-	表示子节点不存在
     */
    public int getSonOrder(String parentID, String sonID) throws CSSException
    {
        if (m_MapNodes == null)
            throw new CSSException("16007#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.getSonOrder#");

        // Both nodes are looked up before either null check, so when both IDs are missing the
        // parent error is the one reported.
        Node parent = getNode(parentID);
        Node son = getNode(sonID);

        if (parent == null)
        {
            throw new CSSException("16008#\u7236\u8282\u70b9'" + parentID + "'\u4e0d\u5b58\u5728#Tree.getSonOrder#");
        }

        if (son == null)
        {
            throw new CSSException("16009#\u5b50\u8282\u70b9'" + sonID + "'\u4e0d\u5b58\u5728#Tree.getSonOrder#");
        }

        //初始化总计计数器
        int count = 0;

        //初始化退出循环标志
        boolean found = false;

        //获得父节点的首个子节点
        Node temp = parent.getSonNode();

        // Walks the sibling chain from the first child, counting positions from 1, and compares
        // IDs with equals. Example: children A, B, C and son B stop with count 2.
        while ((!found) && (temp != null))
        {
            //子节点总数加1
            count++;

            //如果被查找子节点与目前节点ID相同
            if (temp.getID().equals(son.getID()))
            {
                found = true;
            }
            else
            {
                temp = temp.getNextNode();
            }
        }

        // -1 means sonID is registered but is not a direct child of parentID; a found son gives at
        // least 1, so the result is never 0.
        if (found == false)
            count = -1;
        else
            System.out.println("com.trs.was.tree.Tree.getSonOrder<-");

        return count;
    }

    /**
     * 判断指定ID的节点是否有子节点
     * @param	nodeID	-	指定节点的ID
     * @throws	CSSException
     * @return	true	-	有子节点
     * 			false	-	没有子节点
     */
    boolean haveChildrens(String nodeID) throws CSSException
    {
        if (m_MapNodes == null)
        {
            throw new CSSException("16010#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.haveChildrens#");
        }

        // Only the first-son link is checked, not the table.
        Node temp = getNode(nodeID);

        if (temp == null)
        {
            throw new CSSException("16011#\u8282\u70b9'" + nodeID + "'\u4e0d\u5b58\u5728#Tree.haveChildrens#");
        }

        if (temp.getSonNode() == null)
            return false;
        else
            return true;
    }

    /**
     * 将节点newnode插入到指定ID为parentID的父节点的第order个子节点上,
     * 原先第order个子节点及之后的子节点后移;若不存在第order个子节点,则追加到最后
     * @param	parentID	-	父节点ID,为"-1"时将newnode设置为根节点
     * @param	newnode		-	要插入的节点
     * @param	order		-	子节点的序号,从1开始
     * @see		insertNodeToMap
     * @see		setNodeTreeName
     * @see		changeNodeLevel
     * @throws	CSSException	
     */
    public void insertNode(String parentID, Node newnode, int order) throws CSSException
    {
        // A null node is ignored without error, unlike a null node passed to insertNodeToMap,
        // which throws.
        if (newnode == null)
        {
            return;
        }

        if (m_MapNodes == null)
        {
            throw new CSSException("160012#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.haveChildrens#");
        }

        //如果parentID = "-1"，将节点newnode直接设置为树的根节点
        if (parentID.equals("-1"))
        {
            //设置树的根节点为newnode
            setRootNode(newnode);

            //将新的根节点存放入哈希表中
            insertNodeToMap(newnode);

            //设置根节点的Level为0
            changeNodeLevel(newnode, 0);

            //设置根节点的TreeName
            setNodeTreeName(newnode);

            // The root branch does no sibling linking; the node's parent, previous and next links
            // are left as they were.
            return;
        }

        //初始化计数器
        int count = 0;

        //获得指定ID的父节点对象parent
        Node parent = getNode(parentID);

        // The parent must already be registered; buildTree relies on this by inserting each parent
        // before its sons.
        if (parent == null)
        {
            throw new CSSException("16013#\u7236\u8282\u70b9'" + parentID + "'\u4e0d\u5b58\u5728#Tree.insertNode#");
        }

        try
        {
            // Empty child list: order plays no part here, so any order value puts newnode at
            // position 1.
            if (parent.getSonNode() == null)
            {
                //如果父节点的首个子节点为空，则直接将父节点首个子节点设置为newnode
                parent.setSonNode(newnode);

                //设置节点newnode的父节点为parent
                newnode.setParentNode(parent);

                //设置节点newnode的前节点为空
                newnode.setPreNode(null);

                //设置节点newnode的后节点为空
                newnode.setNextNode(null);
            }
            else
            {
                //从父节点获得首个子节点temp
                Node temp = parent.getSonNode();
                // temp is now child number 1, and from here count always holds temp's 1-based
                // position during the walk.
                count++;

                // Stops on the child at position order, or on the last child when the list is
                // shorter. An order of 0 or below never equals count, so the walk runs to the end;
                // buildTree passes -1 to get exactly this append. Example: children A, B, C with
                // order 2 stop on B; order 5 stops on C with count 3.
                while (count != order)
                {
                    if (temp.getNextNode() != null)
                    {
                        temp = temp.getNextNode();
                        count++;
                    }
                    else
                    {
                        break;
                    }
                }

                //设置插入节点的父节点为父节点
                newnode.setParentNode(parent);

                //如果找到了第order个子节点,则将newnode插入到它之前
                if (count == order)
                {
                    // Splice newnode in front of temp: it takes temp's old predecessor and points
                    // forward to temp. Order 2 on A, B, C gives A, newnode, B, C.
                    newnode.setPreNode(temp.getPreNode());

                    newnode.setNextNode(temp);

                    // temp has no predecessor only when it is the first child, which is the order
                    // 1 case; there the parent's first-son link is moved to newnode below instead.
                    if (temp.getPreNode() != null)
                    {
                        temp.getPreNode().setNextNode(newnode);
                    }

                    temp.setPreNode(newnode);
                }
                else
                //否则将newnode追加到最后一个子节点之后
                {
                    // Append branch: the walk ended because temp had no next sibling, so newnode
                    // becomes the last child. Order 5 on A, B, C gives A, B, C, newnode.
                    newnode.setPreNode(temp);

                    newnode.setNextNode(temp.getNextNode());

                    if (temp.getNextNode() != null)
                        temp.getNextNode().setPreNode(newnode);

                    temp.setNextNode(newnode);
                }

                //如果插入点在父节点子节点集合第一位
                if (order == 1)
                {
                    //则设newnode为父节点的新的首个子节点
                    parent.setSonNode(newnode);
                }
            }

            //将新的节点存放入hashtable中
            insertNodeToMap(newnode);

            //设置新节点的节点深度
            changeNodeLevel(newnode, parent.getLevel() + 1);

            //设置新节点所在的树名
            setNodeTreeName(newnode);
        }
        catch (Exception e)
        {
            // Any failure during linking, registering, relevelling or renaming ends here and is
            // rethrown as a CSSException with the cause's message appended.
            throw new CSSException("16014#\u5728\u5c06\u8282\u70b9'" + newnode.getID()
                                   + "'\u63d2\u5165\u5230\u8282\u70b9'" + parentID + "'\u7684\u6307\u5b9a\u4f4d\u7f6e'" + order
                                   + "'\u4e0a\u4e0a\u51fa\u73b0\u5f02\u5e38#Tree.insertNode#" + e.getMessage());
        }
    }

    /**
     * 将指定的节点Node及其子孙节点加入到树的哈希表
     * @param	node	-	要加入的节点
     * @throws	CSSException	
     */
    void insertNodeToMap(Node node) throws CSSException
    {
        if (node == null)
            throw new CSSException("16015#\u63d2\u5165\u7684\u8282\u70b9\u53c2\u6570\u4e3a\u7a7a#Tree.insertNodeToMap#");

        if (m_MapNodes == null)
            throw new CSSException("16016#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.insertNodeToMap#");

        // put replaces an entry already stored under the same ID, so with duplicate IDs only the
        // latest node is found by lookup; a null ID makes Hashtable throw.
        m_MapNodes.put(node.getID(), node);

        // Recurses into the first son and then each next sibling, so the whole subtree below node
        // is registered in preorder; recursion depth equals the subtree's height.
        Node son = node.getSonNode();

        if (son == null)
        {
            return;
        }

        Node nextSon = null;

        while (son != null)
        {
            insertNodeToMap(son);

            // The next link is read after the recursive call, which changes only the table and
            // never the links.
            nextSon = son.getNextNode();

            son = nextSon;
        }

    }

    /**
     * 删除哈希表中的指定节点及其子孙节点
     * @param	node	-	要删除的节点
     * @throws	Exception	
     */
    void deleteNodeFromMap(Node node) throws Exception
    {
        if (node == null)
            throw new Exception("16017#\u5220\u9664\u7684\u8282\u70b9\u53c2\u6570\u4e3a\u7a7a#Tree.deleteNodeFromMap#");

        if (m_MapNodes == null)
            throw new Exception("16018#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.deleteNodeFromMap#");

        // Removes by the node's current ID. Descendants are found through node's son links, which
        // is why deleteNode calls this before it clears any of the deleted node's links.
        m_MapNodes.remove(node.getID());

        Node son = node.getSonNode();

        if (son == null)
        {
            return;
        }

        Node nextSon = null;

        while (son != null)
        {
            deleteNodeFromMap(son);

            nextSon = son.getNextNode();

            son = nextSon;
        }
    }

    /**
     * 设置节点及其子孙节点的treeName属性
     * @param	node	-	要更新treeName属性的节点
     * @throws	CSSException	
     */
    void setNodeTreeName(Node node) throws CSSException
    {
        if (node == null)
            throw new CSSException("16019#\u4fee\u6539\u7684\u8282\u70b9\u53c2\u6570\u4e3a\u7a7a#Tree.setNodeTreeName#");

        if (m_MapNodes == null)
            throw new CSSException("16020#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.setNodeTreeName#");

        // Every node in the subtree receives the tree's current name, overwriting whatever name it
        // carried before.
        node.setTreeName(m_TreeName);

        Node son = node.getSonNode();

        if (son == null)
        {
            return;
        }

        Node nextSon = null;

        while (son != null)
        {
            setNodeTreeName(son);

            nextSon = son.getNextNode();

            son = nextSon;
        }
    }

    /**
     * 设置节点及其子孙节点的level属性
     * @param	node	-	设置节点
     * @param	level	-	设置为该数值
     * @throws	CSSException
     */
    void changeNodeLevel(Node node, int level) throws CSSException
    {
        if (node == null)
            throw new CSSException("16021#\u4fee\u6539\u7684\u8282\u70b9\u53c2\u6570\u4e3a\u7a7a#Tree.changeNodeLevel#");

        if (m_MapNodes == null)
            throw new CSSException("16022#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.changeNodeLevel#");

        // Depth grows by one per generation: inserting under a parent of level 2 gives the node
        // level 3 and its sons level 4.
        node.setLevel(level);

        Node son = node.getSonNode();

        if (son == null)
        {
            return;
        }

        Node nextSon = null;

        while (son != null)
        {
            changeNodeLevel(son, level + 1);

            nextSon = son.getNextNode();

            son = nextSon;
        }
    }

    /**
     * 从树中删除节点
     * @param	nodeID	-	指定的节点ID
     * @param	delAll	-	true		表示同时删除被删除节点所有后代节点
     * 						false	表示删除指定节点并将子节点提升到原指定节点同一级
     * @throws	Exception
     * @return	Node	-	返回被删除的节点,其父节点、前后节点已置空,深度已置为0
     */
    public Node deleteNode(String nodeID, boolean delAll) throws Exception
    {
        if (m_MapNodes == null)
            throw new Exception("16023#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.deleteNode#");

        //获得指定ID的节点对象temp
        Node temp = getNode(nodeID);

        if (temp == null)
        {
            throw new Exception("16024#\u88ab\u5220\u9664\u7684\u8282\u70b9'" + nodeID
                                + "'\u4e0d\u5b58\u5728#Tree.deleteNode#");
        }

        //初始化计数器
        int count = 0;

        // The node must have a parent link: the parent's ID is read for the order lookup, and a
        // null parent link raises inside this block and comes back wrapped in the exception below.
        try
        {
            //指定节点的原始序号
            int sonOrder = getSonOrder(temp.getParentNode().getID(), temp.getID());

            //如果指定节点的前一个节点不存在
            if (temp.getPreNode() == null)
            {
                //直接将指定节点的下一个子节点设置为父节点的第一个子节点
                temp.getParentNode().setSonNode(temp.getNextNode());
            }
            else
            //如果指定节点的前一个节点存在
            {
                // The predecessor now points past temp; when temp was the first child, the
                // parent's first-son link moves on to temp's next sibling instead.
                temp.getPreNode().setNextNode(temp.getNextNode());
            }

            // Completes the unlink from the other side. temp's own links are still read below, so
            // they are cleared only at the end.
            if (temp.getNextNode() != null)
            {
                temp.getNextNode().setPreNode(temp.getPreNode());
            }

            //从哈希表中删除指定节点
            deleteNodeFromMap(temp);

            // Promotion: the sons' table entries went with temp, and insertNode re-registers each
            // son's subtree, sets its level to the parent's level plus one and sets its tree name.
            // Sons take consecutive positions starting at temp's old order. Example: children A,
            // B, C, deleting B (order 2) with sons X, Y gives A, C, then A, X, C, then A, X, Y, C.
            if (!delAll)
            {
                Node son = temp.getSonNode();

                //将指定节点的下属关系转移到其父节点上
                while (son != null)
                {
                    // Captured before insertNode, which overwrites the son's next link when it
                    // splices the son into the parent's list.
                    Node nextson = son.getNextNode();

                    insertNode(temp.getParentNode().getID(), son, sonOrder + count);

                    son = nextson;

                    count++;
                }

                //设置删除节点的子节点集合为空
                temp.setSonNode(null);
            }

            //设置删除节点的父节点为空
            temp.setParentNode(null);

            //设置删除节点的前节点为空
            temp.setPreNode(null);

            //设置删除节点的后节点为空
            temp.setNextNode(null);

            //设置删除节点的深度为0
            temp.setLevel(0);
        }
        catch (Exception e)
        {
            throw new Exception("16025#\u4ee5\u65b9\u5f0f'" + delAll + "'\u5220\u9664\u8282\u70b9'" + nodeID
                                + "'\u65f6\u51fa\u73b0\u5f02\u5e38#deleteNode#" + e.getMessage());
        }

        // The returned node is detached. With delAll true its subtree is still linked below it but
        // gone from the table, which is the state moveNode re-inserts.
        return temp;
    }

    /**
     * 从树中删除节点,同时返回在删除过程中有过更改的节点
     * @param	nodeID	-	指定的节点ID
     * @param	delAll	-	true		表示同时删除被删除节点所有后代节点
     * 						false	表示删除指定节点并将子节点提升到原指定节点同一级
     * @throws	Exception	
     * @return	Node[]	-	返回删除节点过程中有过更改的节点,没有时返回null
     */
    public Node[] update4deleteNode(String nodeID, boolean delAll) throws Exception
    {
        if (m_MapNodes == null)
            throw new Exception("16026#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.update4deleteNode#");

        // Runs the same steps as deleteNode and also records each node whose links it changes, in
        // this order: the parent or the previous sibling, then the next sibling, then each
        // promoted son.
        Vector v_Nodes = new Vector();

        Node[] updateNodes = null;

        //获得指定ID的节点对象temp
        Node temp = getNode(nodeID);

        if (temp == null)
        {
            throw new Exception("16027#\u88ab\u5220\u9664\u7684\u8282\u70b9'" + nodeID
                                + "'\u4e0d\u5b58\u5728#Tree.update4deleteNode#");
        }

        //初始化计数器
        int count = 0;

        try
        {
            //指定节点的原始序号
            int sonOrder = getSonOrder(temp.getParentNode().getID(), temp.getID());

            //如果指定节点的前一个节点不存在
            if (temp.getPreNode() == null)
            {
                //直接将指定节点的下一个子节点设置为父节点的第一个子节点
                temp.getParentNode().setSonNode(temp.getNextNode());

                // The parent is recorded because its first-son link changed.
                v_Nodes.add(temp.getParentNode());
            }
            else
            //如果指定节点的前一个节点存在
            {
                temp.getPreNode().setNextNode(temp.getNextNode());

                // The previous sibling is recorded because its next link changed.
                v_Nodes.add(temp.getPreNode());
            }

            if (temp.getNextNode() != null)
            {
                temp.getNextNode().setPreNode(temp.getPreNode());

                // The next sibling is recorded because its previous link changed.
                v_Nodes.add(temp.getNextNode());
            }

            //从哈希表中删除指定节点
            deleteNodeFromMap(temp);

            if (!delAll)
            {
                Node son = temp.getSonNode();

                //将指定节点的下属关系转移到其父节点上
                while (son != null)
                {
                    Node nextson = son.getNextNode();

                    insertNode(temp.getParentNode().getID(), son, sonOrder + count);

                    // Each promoted son is recorded after insertNode, so its new parent, sibling
                    // links and level are already set.
                    v_Nodes.add(son);

                    son = nextson;

                    count++;
                }

                //设置删除节点的子节点集合为空
                temp.setSonNode(null);
            }

            //设置删除节点的父节点为空
            temp.setParentNode(null);

            //设置删除节点的前节点为空
            temp.setPreNode(null);

            //设置删除节点的后节点为空
            temp.setNextNode(null);

            //设置删除节点的深度为0
            temp.setLevel(0);

            // The collected nodes are copied into an array of exactly the Vector's size, in
            // collection order.
            if (v_Nodes.size() > 0)
            {
                updateNodes = new Node[v_Nodes.size()];

                v_Nodes.copyInto(updateNodes);
            }
        }
        catch (Exception e)
        {
            throw new Exception("16028#\u4ee5\u65b9\u5f0f'" + delAll + "'\u5220\u9664\u8282\u70b9'" + nodeID
                                + "'\u65f6\u51fa\u73b0\u5f02\u5e38#update4deleteNode#" + e.getMessage());
        }

        return updateNodes;
    }

    /**
     * 将树中某一个子树移动到树中指定节点下的位置上
     * @param	nodeID	-	要移动的子树的根节点ID号
     * @param	nodeIDMoveTo	-	要移动到的目的节点ID号
     * @param	order	-	移动到目的节点的子节点位置(从1开始)
     * @throws	CSSException	
     */
    public void moveNode(String nodeID, String nodeIDMoveTo, int order) throws CSSException
    {
        if (m_MapNodes == null)
            throw new CSSException("16029#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.moveNode#");

        Node node = getNode(nodeID);

        if (node == null)
        {
            throw new CSSException("16030#\u88ab\u79fb\u52a8\u7684\u8282\u70b9'" + nodeID
                                   + "'\u4e0d\u5b58\u5728#Tree.moveNode#");
        }

        Node nodeMoveTo = getNode(nodeIDMoveTo);

        if (nodeMoveTo == null)
        {
            throw new CSSException("16031#\u79fb\u52a8\u5230\u7684\u8282\u70b9'" + nodeIDMoveTo
                                   + "'\u4e0d\u5b58\u5728#Tree.moveNode#");
        }

        try
        {
            // isParent walks up from the destination. If it meets the moved node, the destination
            // is that node or lies inside its subtree, so the move is refused before anything
            // changes. This CSSException is itself caught below and wrapped a second time.
            if (isParent(nodeMoveTo, node) == true)
            {
                throw new CSSException("16032#\u76ee\u7684\u8282\u70b9'" + nodeMoveTo.getID()
                                       + "'\u662f\u88ab\u79fb\u52a8\u8282\u70b9'" + node.getID()
                                       + "'\u81ea\u8eab\u6216\u5b50\u8282\u70b9#Tree.moveNode#");
            }

            // Detaches the whole subtree (delAll true); insertNode then re-registers it, relevels
            // it and renames it under the destination. order counts positions after the removal,
            // so within the same parent the siblings that followed the node have already shifted
            // up by one.
            Node nodeMoved = deleteNode(nodeID, true);

            //将移动的节点插入到目的节点下的指定位置
            insertNode(nodeIDMoveTo, nodeMoved, order);
        }
        catch (Exception e)
        {
            throw new CSSException("16033#\u5c06\u8282\u70b9'" + nodeID + "'\u79fb\u52a8\u4e3a\u8282\u70b9'"
                                   + nodeIDMoveTo + "'\u7684\u7b2c'" + order
                                   + "'\u4e2a\u5b50\u8282\u70b9\u65f6\u51fa\u73b0\u5f02\u5e38#deleteNode#" + e.getMessage());
        }
    }

    /**
     * 调整指定节点在其兄弟节点间的位置向前移动(即序号减1),若已经处于第一位或节点不存在则不向前移动
     * @param	nodeID	-	指定节点ID号
     * @throws	CSSException	
     */
    public void moveNodePre( String nodeID)throws CSSException
    {
        if ( m_MapNodes == null )
            throw new CSSException( "16034#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.moveNode#" );

        Node node = getNode(nodeID);

        if (node == null)
        {
            return;
        }
        String parentid = node.getParentID();
        // getSonOrder throws a CSSException when parentid is not a registered node, so that case
        // fails here instead of returning.
        int order = getSonOrder( parentid , nodeID );
        if ( order == -1 )
           return;
        if(order==1 || order==0)
           return;
        // The decrement is enough because moveNode removes the node first: siblings A, B, C moving
        // C (order 3) become A, B, and inserting at 2 gives A, C, B.
        if(order>1)
           order--;
        moveNode(nodeID,parentid ,order);

    }

    /**
     * 调整指定节点在其兄弟节点间的位置向后移动(即序号加1)
     * @param	nodeID	-	指定节点ID号
     * @throws	CSSException	
     */
    public void moveNodeNext(String nodeID)throws CSSException
    {
        if ( m_MapNodes == null )
            throw new CSSException( "16035#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.moveNode#" );

        Node node = getNode(nodeID);

        if (node == null)
        {
            return;
        }
        String parentid = node.getParentID();
        int order = getSonOrder( parentid , nodeID );
        if ( order == -1 )
            return;
        // Adding one lands one place later because the removal shifts the following siblings up:
        // A, B, C moving A (order 1) become B, C, and inserting at 2 gives B, A, C. For the last
        // child the new order is past the end, insertNode appends, and the order stays the same.
        order++;
        moveNode(nodeID,parentid ,order);
    }


    /**
     * 删除指定节点下的所有子节点,保留指定节点
     * @param	nodeID	-	指定的节点ID
     * @throws	CSSException	
     * @return	String[]	-	返回被删除的所有子节点ID[]
     */
    public String[] removeAllSon(String nodeID) throws CSSException
    {
        if (m_MapNodes == null)
            throw new CSSException("16036#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.removeAllSon#");

        Node node = getNode(nodeID);
        if (node == null)
        {
            throw new CSSException("16037#\u8282\u70b9'" + nodeID + "'\u4e0d\u5b58\u5728#Tree.removeAllSon#");
        }

        //设置首个子节点对象
        Node son = node.getSonNode();
        // A node without children returns null rather than an empty array.
        if(son ==null)
             return null;

        Vector nodes = new Vector();

        String sonID;

        try
        {
            // Each round deletes the current first child, after which the parent's first-son link
            // has moved to the next one. The next link is read before deleteNode because
            // deleteNode clears it on the deleted node.
            while (son != null)
            {
                //获得当前子节点ID号
                sonID = son.getID();
                nodes.add(sonID);

                //获得子节点的下一个子节点对象
                son = son.getNextNode();

                if (deleteNode(sonID,true) == null)
                    break;

            }

            // Only direct children are listed. Their descendants leave the table together with
            // them, but the descendants' IDs are not returned.
            int size = nodes.size();
            if(size==0)
                return null;

            Enumeration e = nodes.elements();

            String [] vNodes = new String[size];

            int i=0;
            while(e.hasMoreElements() && (i<size))
            {
                vNodes[i] = (String)e.nextElement();
                i++;
            }

            return vNodes;
        }
        catch (Exception e)
        {
            throw new CSSException("16038#\u5220\u9664\u8282\u70b9'" + nodeID
                                   + "'\u6240\u6709\u7684\u5b50\u8282\u70b9\u65f6\u51fa\u73b0\u5f02\u5e38#Tree.removeAllSon#"
                                   + e.getMessage());
        }


    }

    /**
     * 取得一节点自身及其子节点ID集合
     * @param	nodeID	-	指定的节点ID
     * @param	v	-	用于存放节点自身及子节点ID的集合,为null时不做处理
     * @param	getAll	-	true		表示同时取出节点所有后代节点
     * 						false	表示仅取出下一级子节点
     * @throws	CSSException	
     */
    public void getAllSonsID(String nodeID , Vector v , boolean getAll) throws CSSException
    {
        if ( m_MapNodes == null )
            throw new CSSException("16039#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.getAllSonsID#");

        Node node = getNode( nodeID );
        if ( node == null )
        {
            throw new CSSException( "16040#\u7236\u8282\u70b9'" + nodeID + "'\u4e0d\u5b58\u5728#Tree.getAllSonsID#" );
        }

        String sonid = "";
        try
        {
            // The existence check has already run, so a missing node throws even when v is null.
            if ( v == null)
            {
                return ;
            }
            // The node itself comes first. With getAll, each son is added by its own recursive
            // call, which gives a preorder list; without it only the direct sons follow. Example:
            // R with sons A (son A1) and B gives R, A, A1, B with getAll and R, A, B without.
            v.add(nodeID);

            //获得他的首个子节点对象
            Node son = node.getSonNode();
            if ( son == null)
            {
                return ;
            }

            while(son!=null)
            {
                //获得当前子节点ID号
                sonid = son.getID();
                if(getAll)
                    getAllSonsID(sonid,v,getAll);
                else
                    v.add(sonid);
                //获得子节点的下一个子节点对象
                son = son.getNextNode();
            }
        }
        catch(Exception e)
        {
            throw new CSSException("16031#\u83b7\u5f97\u8282\u70b9'" + nodeID
                                   + "'\u6240\u6709\u7684\u5b50\u8282\u70b9ID\u65f6\u51fa\u73b0\u5f02\u5e38#Tree.getAllSonsID#"
                                   + e.getMessage());
        }
    }

    /**
     * 修改节点ID号
     * @param	nodeID	-	指定节点的当前ID号
     * @param	idChangeTo	-	指定节点的新的ID号
     * @throws	CSSException	
     */
    public void changeNodeID(String nodeID , String idChangeTo ) throws CSSException
    {
        if ( m_MapNodes == null )
            throw new CSSException( "16032#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.changeNodeID#" );

        Node node = getNode( nodeID );
        if ( node == null )
        {
            throw new CSSException( "16033#\u6307\u5b9a\u7684\u8282\u70b9'" + nodeID
                                    + "'\u4e0d\u5b58\u5728#Tree.changeNodeID#" );
        }
        try
        {
            // The node is renamed before the table is rekeyed; if changeID throws, the table keeps
            // the old key and the error is wrapped below.
            node.changeID( idChangeTo );
            m_MapNodes.remove( nodeID );
            // An entry already stored under idChangeTo is replaced by this node.
            m_MapNodes.put( idChangeTo, node );
        }
        catch(Exception e)
        {
            throw new CSSException("16034#\u5c06\u8282\u70b9'" + nodeID + "'\u7684ID\u4fee\u6539\u4e3a'" + idChangeTo
                                   + "'\u65f6\u51fa\u73b0\u5f02\u5e38#Tree.changeNodeID#" + e.getMessage());
        }
    }

    /**
     * 判断指定节点是否为父节点的子(孙)节点
     * @param	parentID	-	父节点ID号
     * @param	nodeID	-	被判断的节点ID号
     * @param	allSon	-	true		判断被判断节点是否为父节点的子孙节点
     * 						false	判断被判断节点是否为父节点的一级子节点
     * @throws	CSSException	
     * @return	true	-	是子(孙)节点
     * 			false	-	不是子(孙)节点
     */
    public boolean isSon(String parentID, String nodeID , boolean allSon)throws CSSException
    {
        if ( m_MapNodes == null )
            throw new CSSException( "16035#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.isSon#" );

        Node parent = getNode( parentID );
        if(parent==null)
            throw new CSSException( "16036#\u6307\u5b9a\u7684\u7236\u8282\u70b9'" + parentID
                                    + "'\u4e0d\u5b58\u5728#Tree.isSon#" );

        Node node = getNode( nodeID );
        if(node==null)
            throw new CSSException( "16037#\u6307\u5b9a\u7684\u5b50\u8282\u70b9'" + nodeID
                                    + "'\u4e0d\u5b58\u5728#Tree.isSon#" );

        try
        {
            //获得他的首个子节点对象
            Node son = parent.getSonNode();
            // Depth-first search over the children. Each son is compared by ID, and with allSon a
            // recursive call searches that son's subtree before moving on to the next sibling. The
            // parent itself is never compared, so isSon(x, x, ...) returns false; each recursive
            // call re-checks both IDs through getNode.
            while(son!=null)
            {
                if( nodeID.equals(son.getID()) )
                    return true;
                else if( allSon )
                    if( isSon( son.getID(),nodeID,allSon))
                        return true;

                son = son.getNextNode();
            }
        }
        catch(Exception e )
        {
            throw new CSSException( "16038#\u5224\u65ad\u8282\u70b9'" + nodeID + "'\u662f\u5426\u4e3a\u8282\u70b9'"
                                    + parentID + "'\u7684\u5b50\u8282\u70b9\u65f6\u51fa\u73b0\u5f02\u5e38#Tree.isSon#" + e.getMessage()
                                  );
        }

        return false;
    }

    /**
     * 判断子节点对象sonNode是否为parentNode自身或其祖先节点
     * @param	parentNode	-	从该节点开始向上查找
     * @param	sonNode	-	被查找的节点对象
     * @throws	Exception	
     * @return	boolean	-	true表示sonNode为parentNode自身或其祖先节点
     */
    public boolean isParent(Node parentNode, Node sonNode) throws Exception
    {
        if (parentNode == null)
            throw new Exception("16039#\u7236\u8282\u70b9\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#Tree.isParent#");

        if (sonNode == null)
            throw new Exception("16040#\u5b50\u8282\u70b9\u5bf9\u8c61\u53c2\u6570\u4e3a\u7a7a#Tree.isParent#");

        try
        {
            Node son = sonNode;
            Node parent = parentNode;

            // Walks up from parentNode through parent links, starting with parentNode itself, and
            // returns true at the first node whose ID equals sonNode's under ==, or false after
            // passing the top. Example: with destination D below C below B and sonNode B, it
            // checks D, then C, then B and returns true.
            while (parent != null)
            {
                if (parent.getID() == son.getID())
                {
                    return true;
                }
                else
                {
                    parent = parent.getParentNode();
                }
            }

        }catch (Exception e)
        {
            throw new Exception("16041#\u5224\u65ad\u8282\u70b9'" + parentNode.getID()
                                + "'\u662f\u5426\u4e3a\u8282\u70b9'" + sonNode.getID()
                                + "'\u7684\u7956\u5148\u65f6\u51fa\u73b0\u5f02\u5e38#Tree.isParent#" + e.getMessage());
        }

        return false;
    }

    /**
     * 根据指定的Hashtable将节点及其子孙节点构造到树中
     * @param	nodes	-	以节点ID为键保存所有节点的Hashtable
     * @param	node	-	当前要加入树中的节点
     * @throws	Exception	
     */
    public void buildTree(Hashtable nodes, Node node) throws Exception
    {
        if (node == null)
            throw new Exception("16042#\u6811\u8282\u70b9\u5bf9\u8c61\u4e3a\u7a7a#MapTree.buildTree#");

        try
        {
            //将记录集合中的每一个节点对象node按照既有父子、又有长幼的层序连接形式加入树中
            String nextID = "";
            // Sons and siblings are found in nodes through the son and next IDs each record
            // carries. insertNode with order -1 appends at the end of the parent's children, so
            // siblings keep the order of the next-ID chain, and a parent ID of "-1" makes the node
            // the root. Parents are inserted before their sons, as insertNode requires, so the
            // build has to start from the root record.
            String sonID = node.getSonID();

            //将当前节点加入到树结构中
            insertNode(node.getParentID(), node, -1);

            //连接当前子节点对象的子结点
            Node son = (Node) nodes.get(sonID);

            // The chain ends when a son or next ID has no entry in nodes. Each son is built
            // together with its whole subtree before the next sibling is fetched.
            while (son != null)
            {
                nextID = son.getNextID();

                //递归调用,直到子节点集合为空
                buildTree(nodes, son);

                son = (Node) nodes.get(nextID);
            }

        }
        catch (Exception e)
        {
            throw new Exception("16043#\u6784\u9020\u6811\u65f6\u51fa\u73b0\u5f02\u5e38#Tree.buildTree#"
                                + e.getMessage());
        }
    }


    /**
     * 取得一节点自身及其父节点ID集合
     * @param	nodeID	-	指定的节点ID
     * @param	v	-	用于存放节点ID的集合,为null时不做处理
     * @throws	CSSException	
     */
    public void getAllParentsID(String nodeID , Vector v ) throws CSSException
    {
        if ( m_MapNodes == null )
            throw new CSSException("16044#\u6811\u8282\u70b9\u5217\u8868\u4e3a\u7a7a#Tree.getAllSonsID#");

        Node node = getNode( nodeID );
        if ( node == null )
        {
            throw new CSSException( "16045#\u5b50\u8282\u70b9'" + nodeID + "'\u4e0d\u5b58\u5728#Tree.getAllSonsID#" );
        }

        try
        {
            if ( v == null)
            {
                return ;
            }
            // The node comes first, then its parent, and so on upward: for A1 below A below R the
            // vector receives A1, A, R. The walk stops at a node with no parent link or whose ID
            // is "-1".
            v.add(nodeID);

            //获得他的父节点对象
            Node parent = node.getParentNode();
            if( parent == null || nodeID.equals("-1") )
                return;
            String parentid = parent.getID();
            getAllParentsID(parentid,v);

        }
        catch(Exception e)
        {
            throw new CSSException("16046#\u83b7\u5f97\u8282\u70b9'" + nodeID
                                   + "'\u6240\u6709\u7684\u7236\u8282\u70b9ID\u65f6\u51fa\u73b0\u5f02\u5e38#Tree.getAllSonsID#"
                                   + e.getMessage());
        }
    }
    
    /**
     * Collects IDs the way getAllSonsID does, with the node itself first, and returns copies made
     * by the Node copy constructor in the same order. Returns null when the node has no children,
     * because the ID list then holds only the node; a missing pid throws.
     */
    public Vector getAllSonNodes(String pid, boolean isall) throws CSSException
    {
        Vector v_ids = new Vector();
        Vector v_nodes = null;
        getAllSonsID(pid, v_ids, isall);
        if(v_ids.size() > 1){
            v_nodes = new Vector();
            Node node = null, tempnode = null;
            for(int i = 0; i < v_ids.size(); i++){
                node = getNode((String)v_ids.get(i));
                if(node != null){
                    tempnode = new Node(node);
                    v_nodes.add(i, tempnode);
                }
            }
        }
       
        return v_nodes;
    }
    
    /**
     * For each given ID, appends its ancestors from the top down and then its subtree in preorder,
     * skipping IDs already added. The lookup table of added IDs is shared across all inputs.
     * Example: with R having sons A (son A1) and B, the ids {A1, B} give R, A, A1, B. Null or
     * empty input leaves allv untouched.
     */
    public void getSonTreeAllID(String[] nodeIds, Vector allv)throws CSSException
    {
        if(nodeIds == null ||nodeIds.length==0)
           return;
        
        Hashtable ht = new Hashtable();
        Vector v = null;
        Vector pv = null;
        
        if(allv == null){
            allv = new Vector();    
        }
             
        try{
        
	        for( int i=0; i<nodeIds.length; i++ ){
	            v = new Vector();
	            pv = new Vector();
	            getAllSonsID(nodeIds[i],v,true);
	            getAllParentsID(nodeIds[i],pv);
	            // pv holds the node first and the topmost ancestor last, so walking it backwards
	            // adds ancestors root-first.
	            for( int j=pv.size()-1; j>=0; j-- ){
	               if( ht.get(pv.get(j))==null ){
	                   ht.put(pv.get(j),pv.get(j));
	                   allv.add(pv.get(j));
	               }
	            }
	            // v starts with the node itself, which was already added from pv, so the duplicate
	            // check skips it.
	            for( int k=0;k<v.size();k++ ){
	               if( ht.get(v.get(k))==null ){
	                   ht.put(v.get(k),v.get(k));
	                   allv.add(v.get(k));
	               }
	            }  
	        }
	           
        }
        catch(Exception ex)
        {
           throw new CSSException("16046#getSonTreeAllID()\u83b7\u5f97\u6307\u5b9a\u8282\u70b9\u6570\u7ec4\u7684\u6240\u6709\u7236\u53ca\u5b50\u7684\u96c6\u5408\u65f6\u51fa\u9519#"
                                  + ex.getMessage());
        }
 
        ht = null;
        v  = null;
        pv = null;
    }
    
    /**
     * Same count as getTreeSize, but returns 0 instead of throwing when the table is null.
     */
    public int getTreeNum()
    {
	  int treeNum = 0;
	  
	  if(this.m_MapNodes == null || this.m_MapNodes.size() ==0)
	      treeNum = 0;
	  else
	  {
	      treeNum = m_MapNodes.size();	      
	  }
          
	  return treeNum;
    }
    
    /**
     * Lists every registered ID, each followed by ';', in Hashtable enumeration order, which has
     * no fixed relation to tree order; an empty table gives "".
     */
    @Override
    public String toString()
    {
        String rtnStr = "";
        StringBuffer sb = new StringBuffer();
        if(this.m_MapNodes != null){
 	  Enumeration em = this.m_MapNodes.keys();
 	  while (em.hasMoreElements() ) {
             sb.append(em.nextElement());
             sb.append(";");
 	  }
 	  rtnStr = new String(sb);
        }
 	    
        return rtnStr;
    }
    
    /**
     * Counts by collecting IDs and subtracting the node itself: a node with two sons, each having
     * one son, gives 4 with isall and 2 without. The ID "0" returns 0 without any lookup, and any
     * other missing ID throws.
     */
    public int getNodeSonsNum(String nodeid, boolean isall)throws CSSException
    {
        if(nodeid.equals("0"))
            return 0;
        Vector  m_nodes =new Vector();
        getAllSonsID(nodeid, m_nodes,isall);
        if(m_nodes!=null && m_nodes.size()>0)
            return (m_nodes.size()-1);
        else
            return 0;
    }
                    
}
