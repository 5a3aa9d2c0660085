/*
 * Models a tree node that keeps two forms of each link: string IDs and direct references to its
 * parent, previous sibling, next sibling and first child. Each link setter stores the reference
 * and copies the linked node's ID into the matching ID field, so the IDs follow the links when
 * linking goes through those setters. changeID relies on this by calling the setters again on its
 * neighbours. A parent reaches its other children by following next links from its son link.
 */
package cn.com.talvevo.assp.css.tree;

public class Node
{
  String m_TreeName;
  String m_NodeName;
  String m_ID;
  int m_Level;

  String m_url;
  String m_target;
  String m_limitedsources;

  String m_ParentID;
  String m_PreID;
  String m_NextID;
  String m_SonID;

  Node m_ParentNode;
  Node m_PreNode;
  Node m_NextNode;
  Node m_SonNode;

  /**
   * A new node starts with ID and parent ID "0", empty text fields and no links.
   */
  public Node(){
    m_ParentID = "0";
    m_ID = "0";
    m_Level = 0;
    m_TreeName = "";
    m_NodeName = "";
    m_url = "";
    m_target = "";
    m_limitedsources = "";

    m_PreID = "";
    m_NextID = "";
    m_SonID = "";

    m_ParentNode = null;
    m_PreNode = null;
    m_NextNode = null;
    m_SonNode = null;
  }

  /**
   * Copies the names, ID, level, URL, limited sources and the four stored IDs, but no node
   * references, so the copy is not linked to any other node.
   */
  public Node(Node node){
    m_TreeName = node.getTreeName();
    m_NodeName = node.getNodeName();
    m_ID = node.getID();
    m_Level = node.getLevel();
    m_url = node.getURL();
    m_limitedsources = node.getLimitedSources();
    m_NextID = node.getNextID();
    m_PreID = node.getPreID();
    m_ParentID = node.getParentID();
    m_SonID = node.getSonID();
  }

  public void setTreeName(String value){
    if(value == null)
      value = "";
    m_TreeName = value;
  }

  public String getTreeName(){
    return m_TreeName;
  }

  public void setURL(String value){
    if(value == null)
      value = "";
    m_url = value;
  }

  public String getURL(){
    return m_url;
  }

  public void setTarget(String value){
    if(value == null)
      value = "";
    m_target = value;
  }

  public String getTarget(){
    return m_target;
  }

  public void setLimitedSources(String value){
    if(null == value)
      value = "";
    m_limitedsources = value;
  }

  public String getLimitedSources(){
    return m_limitedsources;
  }

  /**
   * Trims the string and splits it on ';', e.g. " a;b " gives ["a", "b"]. An empty string gives a
   * one-element array holding "".
   */
  public String[] getLimitedSrcList(){
    String[] tstrarray = null;
    if(null != m_limitedsources){
      tstrarray = m_limitedsources.trim().split(";");
    }
    return tstrarray;
  }

  public void setNodeName(String value){
    if(value == null)
      value = "";
    m_NodeName = value;
  }

  public String getNodeName(){
    return m_NodeName;
  }
  
  // Changes this node's ID and refreshes the stored IDs in all linked nodes.
  public void changeID(String value) throws Exception{
    String old_ID = m_ID;
    m_ID = value;
    try{
      // The parent's son link is rewritten only when it points to this node, matched by the old
      // ID. If the parent has no son node, the resulting NullPointerException is caught and
      // rethrown below.
      if((m_ParentNode != null) && (m_ParentNode.getSonNode().getID().equals(old_ID)))
        m_ParentNode.setSonNode(this);
      if(m_PreNode != null)
        m_PreNode.setNextNode(this);
      if(m_NextNode != null)
        m_NextNode.setPreNode(this);
      // Walks the child chain through next links so every child's stored parent ID picks up the
      // new ID.
      Node tempNode = m_SonNode;
      while(tempNode != null){
        tempNode.setParentNode(this);
        tempNode = tempNode.getNextNode();
      }
    }catch(Exception e){
      // The message joins a code, a description, the method and the cause with '#'.
      throw new Exception("20001#修改节点ID为'"+value+"'时出现异常#Node.changeID#" + e.getMessage());
    }
  }

  /**
   * Unlike changeID, this leaves the IDs stored in linked nodes unchanged.
   */
  public void setID(String value){
    m_ID = value;
  }

  public String getID(){
    return m_ID;
  }

  public void setLevel(int value){
    m_Level = value;
  }

  public int getLevel(){
    return m_Level;
  }

  public void setParentID(String value){
    m_ParentID = value;
  }

  public String getParentID(){
    return m_ParentID;
  }

  public void setPreID(String value){
    m_PreID = value;
  }

  public String getPreID(){
    return m_PreID;
  }

  public void setNextID(String value){
    m_NextID = value;
  }

  public String getNextID(){
    return m_NextID;
  }

  public void setSonID(String value){
    m_SonID = value;
  }

  public String getSonID(){
    return m_SonID;
  }

  /**
   * A null parent stores "-1", while the other link setters store "0" for a missing link.
   */
  public void setParentNode(Node value){
    m_ParentNode = value;
    if(value == null)
      this.setParentID("-1");
    else
      this.setParentID(value.getID());
  }

  public Node getParentNode(){
    return m_ParentNode;
  }

  public void setPreNode(Node value){
    m_PreNode = value;
    if(value == null)
      this.setPreID("0");
    else
      this.setPreID(value.getID());
  }

  public Node getPreNode(){
    return m_PreNode;
  }

  public void setNextNode(Node value){
    m_NextNode = value;
    if(value == null)
      this.setNextID("0");
    else
      this.setNextID(value.getID());
  }

  public Node getNextNode(){
    return m_NextNode;
  }

  public void setSonNode(Node value){
    m_SonNode = value;
    if(value == null)
      this.setSonID("0");
    else
      this.setSonID(value.getID());
  }

  public Node getSonNode(){
    return m_SonNode;
  }
}
