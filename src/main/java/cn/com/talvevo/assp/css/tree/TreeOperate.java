/*
 * Builds an in-memory Tree of Node objects from an XML configuration and renders trees as lines of
 * JavaScript, mostly by filling placeholder tokens in a caller-supplied format string. buildTree
 * places the /Tree/node elements under a synthetic root with id "0" and descends through nested
 * node elements via conventXMLToTree. The writeTree overloads open the output (a file or a
 * JspWriter), may wrap it in a script tag, and hand off to a recursive buildTreeScript.
 * buildTreeScript gives each node a hierarchical code and calls formatStr once per node. The
 * remaining methods copy selected nodes of an existing Tree into a new one, linking each copy to
 * its parent when that parent was copied first.
 */
package cn.com.talvevo.assp.css.tree;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.assp.util.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Holds no fields; every method works only on its arguments and on the Tree and writers passed in.
 */
public class TreeOperate {
    public TreeOperate() {
    }

    /**
     * Reads tree.xml from the working directory, builds the tree and writes a.nav starting at node
     * "1". Roottype 1 leaves out the root line and also drops the "01" prefix, so first-level
     * items get the codes "01", "02" and so on.
     */
    public static void main(String[] args) throws CSSException  {

        File xmlfile =new File("tree.xml");
        Document doc = null;
        Tree tree =null;
        TreeOperate treeoperate = new TreeOperate();
        try{
            doc = XmlUtil.getDocument(xmlfile);
            tree = treeoperate.buildTree(doc);
            // formatStr replaces %CCODE%, %CNAME%, %URL% and %TARGET% once per node; everything
            // else in the string is copied literally.
            String format = "addItem(\"%CCODE%\",\"%CNAME%\",\"%URL%\",\"\", target=\"%TARGET%\")";
            treeoperate.writeTree("a.nav", tree,"01" ,"1",format,1,"签名验证系统",true);


        }catch(CSSException ex){
            throw new CSSException("10706301","未找到上传的证书文件！","SuperAdminAction.updateAdmin()",ex);
        }


    }

    /**
     * 根据配置文件构建一颗树
     * @param treefile String
     * @throws CSSException
     * @return Tree
     */
    public Tree buildTree(String treefile) throws CSSException{
        // A blank path, a missing file or a directory is rejected before any parsing, each with an
        // empty-message CSSException.
        if(treefile==null||treefile.trim().length()==0)
            throw new CSSException("");
        File tfile = new File(treefile);
        if(!tfile.exists()||!tfile.isFile())
            throw new CSSException("");
        Document vdoc = null;
        try{
            // Parse failures are rewrapped as an invalid configuration file error, keeping the
            // original exception as the cause.
            vdoc = XmlUtil.getDocument(tfile);
        }catch(CSSException ex){
            throw new CSSException("10706301","构建树错误,配置文件不合法！","TreeOperate.buildTree()",ex);
        }
        return buildTree(vdoc);
    }
    /**
     * 根据配置文件构建一颗树
     * @param   doc Document 配置文件对象
     * @throws  CSSException
     * @return  Tree 返回构造的树对象
     */
    public Tree buildTree(Document doc) throws CSSException{
        Tree tree = null;
        Node rootnode = null;
        rootnode = new Node();
        // Synthetic root with id "0", parent "-1" and level 0; the configuration file never
        // supplies the root itself, only the nodes hung beneath it.
        rootnode.setID("0");
        rootnode.setParentID("-1");
        rootnode.setLevel(0);

        tree = new Tree();
        tree.setName("CSS管理控制台");
        // The root goes under parent id "-1"; every insertNode call in this class passes -1 as its
        // last argument.
        tree.insertNode("-1",rootnode,-1);
        //找到树的所有根节点
        List nodelist = null;
        try{
            // Only the direct node children of the Tree element are read here; deeper levels are
            // reached through conventXMLToTree. An XPath failure is rewrapped as an invalid
            // structure error.
            nodelist = XmlUtil.getElements(doc,"/Tree/node");
        }catch(CinasException ex){
            throw new CSSException("10706301","构建树错误,树结构不合法！","TreeOperate.buildTree()",ex);
        }
        if(nodelist!=null){
            Element tmpelement=null;
            Node tmpnode = null;
            //遍历构造出每一颗子树
            for(int i=0;i<nodelist.size();i++) {
                tmpelement = (Element)nodelist.get(i);
                tmpnode = new Node();
                // Missing attributes come back as empty strings from getAttributeValue, so an
                // element without an id attribute gets an empty id, and its own children are
                // inserted under that empty id.
                tmpnode.setID(getAttributeValue(tmpelement,"id"));
                tmpnode.setNodeName(getAttributeValue(tmpelement,"name"));
                tmpnode.setURL(getAttributeValue(tmpelement,"viewurl"));
                tmpnode.setTarget(getAttributeValue(tmpelement,"target"));
                tmpnode.setLimitedSources(getAttributeValue(tmpelement,"sourcenames"));
                // The node is inserted before recursing, so parents are always placed ahead of
                // their children.
                tree.insertNode("0", tmpnode, -1);
                //遍历所有子节点，并逐一插入到树中
                conventXMLToTree(tmpelement,tmpnode.getID(),tree);
            }
        }
        return tree;
    }
    /**
     * 把xml的内容递归转化为tree
     * @param   element Element    //XML文件的一个节点
     * @param   pid String         //该节点的父节点ID
     * @param   tree Tree          //构造中的TREE对象
     * @throws  CSSException
     */
    public void conventXMLToTree(Element element,String pid,Tree tree) throws CSSException {
        // Depth-first: each child node element is inserted under pid, and then its own children
        // are inserted under the child's id attribute, so the XML nesting becomes the tree's
        // parent links. An element without node children ends the recursion.
        List nodelist = element.getChildren("node");
        Element tmpelement=null;
        Node tmpnode = null;
        if(nodelist!=null){
            for(int i=0;i<nodelist.size();i++) {
                tmpelement = (Element)nodelist.get(i);
                tmpnode = new Node();
                tmpnode.setID(getAttributeValue(tmpelement, "id"));
                tmpnode.setNodeName(getAttributeValue(tmpelement, "name"));
                tmpnode.setURL(getAttributeValue(tmpelement, "viewurl"));
                tmpnode.setTarget(getAttributeValue(tmpelement, "target"));
                tmpnode.setLimitedSources(getAttributeValue(tmpelement,
                    "sourcenames"));
                tree.insertNode(pid, tmpnode, -1);
                conventXMLToTree(tmpelement,tmpnode.getID(),tree);
            }
        }
    }


    /**
     * 输出树的脚本到文件
     * @param    filename   String 脚本文件名
     * @param    tree  Tree 待输出的树
     * @param    rootIdStr String  编码所对应的根位
     * @param    rootId   String  根节点ID
     * @param    formatStr  String   格式化字符串
     * @param    roottype   int   输出根节点类型 0：用addItem输出根节点 1：不输出根节点 2：按格式化字符串输出根节点
     * @param    rootname   String   根节点名称
     * @param    ishead   boolean   是否输出脚本的头<script LANGUAGE="JavaScript">和</script>
     * @throws   CSSException
     * @return   boolean
     */
    public boolean writeTree(String filename, Tree tree, String rootIdStr,
                          String rootId,String formatStr,
                          int roottype,String rootname,
                          boolean ishead)throws CSSException{
        // A null tree or a blank format string is refused up front. Every later failure, including
        // I/O errors while opening the file, is wrapped with the same code.
        if(tree==null||formatStr==null||formatStr.trim().length()==0)
            throw new CSSException("10706301","树输出错误,参数不合法！", "TreeOperate.writeTree()", null);
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try{
            // FileOutputStream creates or truncates the file. PrintWriter does not throw
            // IOException, so errors during println go unreported here.
            fos = new FileOutputStream(filename);
            pw = new PrintWriter(fos);
            if(ishead) pw.println("<script LANGUAGE=\"JavaScript\">");
            // Argument order differs from the JspWriter path: rootId becomes the pid whose subtree
            // is written and rootIdStr becomes the code prefix. An empty tree still produces the
            // script tags when ishead is set.
            if(tree!=null&&tree.getTreeNum()>0){
                buildTreeScript(tree,rootId,formatStr, pw,rootIdStr,roottype,true,rootname,"");
            }
            if(ishead) pw.write("</script>");
            return true;
        }catch(Exception ex){
            throw new CSSException("10706301","树输出错误！", "TreeOperate.writeTree()", ex);
        }finally{
            try{
                // Closing pw also closes fos, and closing an already closed FileOutputStream again
                // has no effect. Any IOException raised here is ignored.
                if(pw!=null)
                    pw.close();
                if(fos!=null)
                    fos.close();
            }catch(IOException ioe){

            }
        }
    }
    /**
     * 输出树的脚本到jsp输出流的重载方法
     * @param    pw JspWriter  jsp的输出流对象
     * @param    tree  Tree 待输出的树
     * @param    rootCodeIdStr String  编码所对应的根位
     * @param    rootId   String  根节点ID
     * @param    formatStr  String   格式化字符串
     * @param    roottype   int   输出根节点类型 0：用addItem输出根节点 1：不输出根节点 2：按格式化字符串输出根节点
     * @param    rootname   String   根节点名称
     * @throws   CSSException
     * @return   boolean
     */
    public boolean writeTree(JspWriter pw, Tree tree, String rootCodeIdStr,
                             String rootId, String formatStr,
                             int roottype, String rootname)throws CSSException{
        if(tree==null||formatStr==null||formatStr.trim().length()==0)
            throw new CSSException("10706305","树输出错误,参数不合法！", "TreeOperate.writeTree()", null);
        try{
            // Unlike the file overload, this one always writes the script tags.
            pw.println("<script LANGUAGE=\"JavaScript\">");
            if(tree!=null&&tree.getTreeNum()>0){
                buildTreeScript(tree,rootId,pw,rootCodeIdStr,formatStr,roottype,true,rootname,"");
            }
            pw.write("</script>");
            return true;
        }catch(Exception ex){
            // Any failure, including an IOException from the JspWriter, is replaced by a
            // CSSException that carries no cause.
            throw new CSSException("10706306","树输出错误,参数不合法！", "TreeOperate.writeTree()", null);
        }
    }
    /**
     * 输出树的脚本到jsp输出流的重载方法(支持选中状态%CHECK%)
     * @param    pw JspWriter  jsp的输出流对象
     * @param    tree  Tree 待输出的树
     * @param    rootCodeIdStr String  编码所对应的根位
     * @param    rootId   String  根节点ID
     * @param    formatStr  String   格式化字符串
     * @param    roottype   int   输出根节点类型 0：用addItem输出根节点 1：不输出根节点 2：按格式化字符串输出根节点
     * @param    rootname   String   根节点名称
     * @param    levle_id_Str   String   已选中节点ID列表，形如",id1,id2,"
     * @throws   CSSException
     * 此方法不检查参数，并把levle_id_Str传给格式化方法。
     * @return   boolean
     */

    public boolean writeTree(JspWriter pw, Tree tree, String rootCodeIdStr,
                             String rootId, String formatStr,
                             int roottype, String rootname,String levle_id_Str)throws CSSException{
        // No parameter or empty-tree check is made. A null tree or format string goes straight to
        // buildTreeScript, and any exception raised there becomes code 10706307.
        try{
            pw.println("<script LANGUAGE=\"JavaScript\">");
            buildTreeScript(tree,rootId,pw,rootCodeIdStr,formatStr,roottype,true,rootname,levle_id_Str);
            pw.write("</script>");
            return true;
        }catch(Exception ex){
            throw new CSSException("10706307","树输出错误,参数不合法！", "TreeOperate.writeTree()", null);
        }
    }
    /**
     * 格式化字符串（辅助方法）
     * @param    srcStr 待格式化字符串
     * @param    node 当前节点
     * @param    itemcode 按级别排列的编码
     * @param    parentcode 父节点的编码
     * @param    levle_id_Str 已选中节点ID列表
     * @throws   CSSException
     * @return   String
     */
    String formatStr(String srcStr, Node node, String itemcode, String parentcode,String levle_id_Str) throws CSSException {
        // A null node returns the format unchanged. When a code is given but no parent code, the
        // parent code defaults to "01": for example, itemcode "01" with parentcode "" fills
        // %PARENTCODE% with "01".
        if(node==null) return srcStr;
        if(!itemcode.trim().equals("")&&parentcode.trim().equals(""))
            parentcode = "01";

        int v_begin = 0;
        String tempStr = "";
        String temp = "";
        v_begin = 0;  //把level替换到格式化串中(嵌套次数-层数)
        // Each loop splices the value in place of the token and rescans from the start. The token
        // lengths (7 for %LEVEL%, 5 for %CID%, 10 for %PARENTID%, 12 for %PARENTCODE%) fix the
        // substring offsets, so renaming a token means changing its offset too.
        while ( (v_begin = srcStr.indexOf("%LEVEL%", 0)) > 0) {
            tempStr = srcStr.substring(0, v_begin) + node.getLevel() +
                srcStr.substring(v_begin + 7);
            srcStr = tempStr;
        }
        v_begin = 0; //把name替换道格式化串中(元素名称)
        while ( (v_begin = srcStr.indexOf("%CNAME%", 0)) > 0){

        // Only the name passes through filterString before insertion; the id, URL, target and
        // codes are inserted as stored.
        temp=filterString(node.getNodeName());

            tempStr = srcStr.substring(0, v_begin) + temp +
                srcStr.substring(v_begin + 7);
            srcStr = tempStr;
        }
        v_begin = 0; // 把id替换道格式化串中(元素ID)
        while ( (v_begin = srcStr.indexOf("%CID%", 0)) > 0) {
            tempStr = srcStr.substring(0, v_begin) + node.getID() +
                srcStr.substring(v_begin + 5);
            srcStr = tempStr;
        }
        v_begin = 0;//把code替换到格式化串中(按级别排列的编码)
        tempStr = "";
        // %CCODE% receives the hierarchical code built by buildTreeScript, for example "01001" for
        // the first child of the item coded "01".
        while ( (v_begin = srcStr.indexOf("%CCODE%", 0)) > 0) {
            tempStr = srcStr.substring(0, v_begin) + itemcode +
                srcStr.substring(v_begin + 7);
            srcStr = tempStr;
        }
        v_begin = 0;//把parentid替换到格式化串中（当前节点的父节点ID）
        while ( (v_begin = srcStr.indexOf("%PARENTID%", 0)) > 0) {
            tempStr = srcStr.substring(0, v_begin) + node.getParentID() +
                srcStr.substring(v_begin + 10);
            srcStr = tempStr;
        }
        v_begin = 0; //把url替换到格式化串中(超链接URL)
        while ( (v_begin = srcStr.indexOf("%URL%", 0)) > 0) {
            tempStr = srcStr.substring(0, v_begin) + node.getURL() +
                srcStr.substring(v_begin + 5);
            srcStr = tempStr;
        }
        v_begin = 0;//把target替换到格式化串中(连接目标)
        while ( (v_begin = srcStr.indexOf("%TARGET%", 0)) > 0) {
            tempStr = srcStr.substring(0, v_begin) + node.getTarget() +
                srcStr.substring(v_begin + 8);
            srcStr = tempStr;
        }
        v_begin = 0;//把parentCode替换到格式化串中(父节点Code)
        while ( (v_begin = srcStr.indexOf("%PARENTCODE%", 0)) > 0) {
            tempStr = srcStr.substring(0, v_begin) + parentcode +
                srcStr.substring(v_begin + 12);
            srcStr = tempStr;
        }

        // %CHECK% is only touched when a selection list is given; otherwise it stays in the output
        // as literal text. The id is matched with commas around it, so the list needs leading and
        // trailing commas. With ",3,7," node 7 matches and gets "checked", while node 17 looks for
        // ",17," and gets "none".
        if(levle_id_Str!=null&&!levle_id_Str.equals("")){
            v_begin=0;
            tempStr=","+node.getID()+",";
            v_begin=levle_id_Str.indexOf(tempStr);
            if(v_begin>=0){
                tempStr="";
                v_begin = 0;//把CHECK替换道格式化串中(是否已被选中)
                while ((v_begin = srcStr.indexOf("%CHECK%", 0)) > 0) {
                    tempStr = srcStr.substring(0, v_begin) + "checked" +
                        srcStr.substring(v_begin + 7);
                    srcStr = tempStr;
                }
            }else{
                tempStr="";
                v_begin = 0;//把CHECK替换道格式化串中(是否已被选中)
                while ((v_begin = srcStr.indexOf("%CHECK%", 0)) > 0) {
                    tempStr = srcStr.substring(0, v_begin) + "none" +
                        srcStr.substring(v_begin + 7);
                    srcStr = tempStr;
                }
            }
        }
        return srcStr;

    }

    /**
     *  字符串过滤
     * @param srcStr String
     * @return String
     */
    public   String filterString(String srcStr) throws CSSException{
        // A null name is returned as null. Otherwise the replacement is delegated to
        // Tool.replaceString, and any exception from it is rewrapped with code 10706308.
        String temp=srcStr;
        try{
            if(srcStr!=null)
             temp=Tool.replaceString(srcStr,"'&\"","\\'&\\\"","&");
            return temp;
        }catch(Exception wase){
            throw new CSSException("10706308","树输出错误,替换特殊字符时出错！","TreeOperate.filterString()",wase);
        }

        }








    /**
     * 输出树的脚本到jsp输出流（辅助方法）
     * @param    tree 输出树
     * @param    pid 该节点在树中的ID
     * @param    pw jsp输出流
     * @param    vId 该节点所对应的按级别分割的编码
     * @param    formatStr 格式化字符串
     * @param    roottype 输出根节点类型 0：用addItem输出根节点 1：不输出根节点 2：按格式化字符串输出根节点
     * @param    isRoot 是否是根节点的递归
     * @param    rootname 根节点名称
     * @param    levle_id_Str 已选中节点ID列表
     * @throws   CSSException
     */
    void buildTreeScript(Tree tree, String pid, JspWriter pw, String vId,String formatStr, int roottype, boolean isRoot,String rootname,String levle_id_Str) throws
        CSSException {
        try{
            // Renders the subtree under pid in preorder: first the root line when isRoot is set,
            // then one formatted line per child, each followed at once by that child's own
            // subtree. A pid absent from the tree produces no output.
            Node tempnode = tree.getNode(pid);
            String vformatStr="";
            if(tree==null)
                return;
            if(tempnode==null || tree==null) return;
            // Root handling runs only on the outermost call, since recursive calls pass false.
            // Roottype 0 writes a fixed addItem line with vId, the node name, and rootname (or the
            // node name again when rootname is blank). Roottype 2 applies rootname to the root
            // node through setNodeName and formats it with parent code "-1", even when rootname is
            // empty. Roottype 1 writes nothing.
            if(isRoot){
                Vector v=new Vector();
                tree.getAllSonsID(pid,v,false);
                if(roottype==0){
                    if(rootname==null||rootname.trim().equals(""))	
                    	pw.println("addItem(\"" + vId + "\",\"" + tempnode.getNodeName() +"\",\"" + tempnode.getNodeName() + "\");");
                    else
                    	pw.println("addItem(\"" + vId + "\",\"" + tempnode.getNodeName() +"\",\"" + rootname + "\");");
                }else if(roottype==2){
                    if(formatStr!=null&&formatStr.trim().length()>0){
                        if(rootname!=null&&!rootname.equals("")) tempnode.setNodeName(rootname);
                        vformatStr=this.formatStr(formatStr,tempnode,vId,"-1",levle_id_Str);
                        pw.println(vformatStr);
                    }
                }
            }
            if(vId==null) vId="";
            // A child's code is the prefix plus a fixed-width segment cut from a counter. With a
            // prefix, id starts at 1000 and substring(1) yields three digits: "001", "002". With
            // an empty prefix it starts at 100 and yields two digits: "01", "02". At the 100th
            // sibling under an empty prefix the counter reaches 200 and the segment becomes "00".
            int id=1000;
            if(roottype==1&&isRoot) vId="";
            if(vId.equals("")) id=100;
            Node node=new Node();
            String totalId="";
            Vector v=new Vector();
            
            //如果有子节点就往下面走，没有就返回上一层次
            if(!tree.haveChildrens(pid)) return;
            
            tree.getAllSonsID(pid,v,false);
            
            // Index 0 of the vector filled by getAllSonsID is skipped. Entries from index 1 on are
            // rendered as children, and their order in the vector sets the order of their codes.
            for(int vNum=1;vNum<v.size();vNum++){
                id+=1;
                totalId=vId+Integer.toString(id).substring(1);
                node=tree.getNode((String)v.get(vNum));

                if(formatStr!=null&&formatStr.trim().length()>0){
                    // This call's prefix is passed as the parent code. Under roottype 1 a
                    // first-level item therefore gets an empty parent code, which formatStr turns
                    // into "01".
                    vformatStr=this.formatStr(formatStr,node,totalId,vId,levle_id_Str);
                    pw.println(vformatStr);
                    // Flushing after each line pushes partial output to the page as soon as it is
                    // produced.
                    pw.flush();
                }
                // The child's code becomes the new prefix and isRoot is false, so the root line
                // and the roottype 1 prefix reset happen only once per render.
                if(tree.haveChildrens(node.getID()))
                    this.buildTreeScript(tree,node.getID(),pw,totalId,formatStr,roottype,false,rootname,levle_id_Str);
            }
            return;
        }catch(CSSException e){//CSSException 不捕获
            throw e;
        }catch (IOException ie){
            throw new CSSException("10706310","向页面写树时错误！", "TreeOperate.buildTreeScript()", ie);
        }

        }
    /**
     * 输出树的脚本到PrintWriter输出流（辅助方法）
     * @param    tree 输出树
     * @param    pid 该节点在树中的ID
     * @param    formatStr 格式化字符串
     * @param    pw 脚本文件输出流
     * @param    vcode 该节点所对应的按级别分割的编码
     * @param    roottype 输出根节点类型 0：用addItem输出根节点 1：不输出根节点 2：按格式化字符串输出根节点
     * @param    isRoot 是否是根节点的递归
     * @param    rootname 根节点名称
     * @param    levle_id_Str 已选中节点ID列表
     * @throws   CSSException
     */
    void buildTreeScript(Tree tree, String pid, String formatStr, PrintWriter pw,
                         String vcode, int roottype, boolean isRoot,String rootname,String levle_id_Str) throws CSSException {
        // Mirrors the JspWriter version with two differences. PrintWriter raises no IOException,
        // so only CSSException can leave this method. With roottype 2, the root line is written
        // only when rootname is non-empty.
        try{
            Node tempnode = tree.getNode(pid);
            String vformatStr="";
            if(tree==null)
                return;
            if(tempnode==null || tree==null) return;
            if(isRoot){
                Vector v=new Vector();
                tree.getAllSonsID(pid,v,false);
                if(roottype==0){
                    if(rootname==null||rootname.trim().equals("")){
                        pw.println("addItem(\"" + vcode + "\",\"" + tempnode.getNodeName() +
                                   "\",\"" +tempnode.getNodeName() + "\");");
                        pw.flush();
                    }else{
                        pw.println("addItem(\"" + vcode + "\",\"" + tempnode.getNodeName() +
                                   "\",\"" + rootname + "\");");
                        pw.flush();
                    }
                }else if(roottype==2){
                    if(rootname!=null&&!rootname.equals("")){
                        tempnode.setNodeName(rootname);
                        if(formatStr!=null&&formatStr.trim().length()>0){
                            vformatStr=this.formatStr(formatStr,tempnode,vcode,"-1",levle_id_Str);
                            pw.println(vformatStr);
                            pw.flush();
                        }
                    }
                }
            }
            if(vcode==null) vcode="";
            // Same code scheme as the JspWriter version: three-digit segments after a prefix,
            // two-digit segments when the prefix is empty.
            int id=1000;
            if(roottype==1&&isRoot) vcode="";
            if(vcode.equals("")) id=100;
            Node node=new Node();
            String totalId="";
            Vector v=new Vector();
            if(!tree.haveChildrens(pid)) return;
            tree.getAllSonsID(pid, v, false);
            // Children come from index 1 of the vector onward, each written and flushed before its
            // own subtree.
            for(int vNum=1;vNum<v.size();vNum++){
                id+=1;
                totalId=vcode+Integer.toString(id).substring(1);
                node=tree.getNode((String)v.get(vNum));
                if(formatStr!=null&&formatStr.trim().length()>0){
                    vformatStr=this.formatStr(formatStr,node,totalId,vcode,levle_id_Str);
                    pw.println(vformatStr);
                    pw.flush();
                }
                if(tree.haveChildrens(node.getID()))
                    this.buildTreeScript(tree,node.getID(),formatStr,pw,totalId,roottype,false,rootname,levle_id_Str);
            }
            return;
        }catch(CSSException cse){//CSSException 不捕获
            throw cse;
        }

    }


    /**
     * 根据指定的根节点创建一颗树
     * @param   doc Document 副本对象
     * @param   rootnode  Node 根节点 如果为空则创建默认根节点
     * @param   treename  String 树名称
     * @param   ht  Hashtable
     * @throws  CSSException
     * @return  Tree
     */
    public Tree createWholeTree(Document doc,Node rootnode,String treename,Hashtable ht) throws CSSException{
        Tree tree=null;
        Node node=null;
        try{
            String pid="";
            int order=0;
            tree.setName(treename);
            // Without a root argument, a default root is made with id "1", level 0, parent "-1"
            // and the tree name as its node name.
            if(rootnode==null){
                rootnode=new Node();
                rootnode.setID("1");
                rootnode.setLevel(0);
                rootnode.setParentID("-1");
                rootnode.setNodeName(treename);
            }
            tree.setRootNode(rootnode);
            tree.insertNode("-1",rootnode,-1);

            while(true){
                node=new Node();
                node.setID("TEMP");
                node.setNodeName("ENTRY_NAME");
                if(node.getLevel()==1) node.setParentID("0");
                else node.setParentID("PARENT_ID");
                tree.insertNode(pid,node,-1);
            }
        }catch(CSSException ex){
            throw ex;
        }
    }
    /**
     * Builds a tree holding each requested node together with the ids that getAllParentsID and
     * getAllSonsID (flag true) collect for it. Returns null for a null source tree, for no ids, or
     * when nothing is collected.
     */
    public Tree createSelfHoodTree(String[] nodeIds,Tree srctree) throws CSSException{
    	
        if(srctree==null) return null;
        if(nodeIds==null||nodeIds.length==0) return null;
        Tree newtree=null;
        Hashtable ht=new Hashtable();
        Vector v=null;
        Vector pv=null;
        Vector allv=null;
        try{
            allv=new Vector();
            for(int i=0;i<nodeIds.length;i++){
                v=new Vector();
                pv=new Vector();
                srctree.getAllSonsID(nodeIds[i],v,true);
                srctree.getAllParentsID(nodeIds[i],pv);
                // The ancestor vector is walked from its last entry to its first. The Hashtable
                // keeps only the first occurrence of each id, so an id shared by several requests
                // appears once in allv, at the position where it was first seen.
                for(int j=pv.size()-1;j>=0;j--){
                    if(ht.get(pv.get(j))==null){
                        ht.put(pv.get(j),pv.get(j));
                        allv.add(pv.get(j));
                    }
                }
                for(int k=0;k<v.size();k++){
                    if(ht.get(v.get(k))==null){
                        ht.put(v.get(k),v.get(k));
                        allv.add(v.get(k));
                    }
                }
            }
            String id=null;
            Node node=null;
            // Nodes are inserted in allv order under their source parent id, copying only the id,
            // name and parent id. allv order therefore decides whether a node's parent is already
            // present when the node is inserted. Each collected id must exist in srctree, because
            // the node returned by getNode is used without a null check.
            for(int i=0;i<allv.size();i++){
                if(newtree==null) newtree=new Tree();
                Node temp=new Node();
                id=(String)allv.get(i);
                node=srctree.getNode(id);
                temp.setID(node.getID());
                temp.setNodeName(node.getNodeName());
                temp.setParentID(node.getParentID());
                newtree.insertNode(temp.getParentID(), temp,-1);
            }


        }catch(CSSException ex){
            throw ex;
        }
        ht=null;
        v=null;
        pv=null;
        allv=null;
        return newtree;
    }
    /**
    * 根据指定的根节点和根节点名称创建一颗树，拷贝已有树中指定节点及其子节点
    * @param    sequenceNodeArray String[] 存放所有节点的序列[必须是按升序序列]
    * @param    bigtree Tree 已经创建好的树
    * @param    rootnode  Node 新的根节点[用于创建新树],参数只用来取出树名[复制模板树]
    * @throws   CSSException
    * @return   Tree
    */
   public  Tree createTree(String[] sequenceNodeArray,Tree bigtree,Node rootnode)
       throws CSSException {
       Tree newtree = null;
       Node rtnode = null;
       if(bigtree==null) return null;
       if(sequenceNodeArray==null||sequenceNodeArray.length==0) return null;
       // The new root always has id "0" and level 0. rootnode contributes only its name, and the
       // fixed default name is used when rootnode is null.
       if(rootnode==null){
           rtnode = new Node();
           rtnode.setID("0");
           rtnode.setNodeName("数据树");
           rtnode.setLevel(0);
       }else{
           rtnode = new Node();
           rtnode.setID("0");
           rtnode.setNodeName(rootnode.getNodeName());
           rtnode.setLevel(0);
       }
       Node parentnode=null;
       String parentid="";
       newtree = new Tree();
       newtree.insertNode("-1", rtnode,-1);
       for(int i=0;i < sequenceNodeArray.length;i++){
           // Entries equal to "0" are skipped because the new tree already has its own root with
           // that id. Ids not found in bigtree are ignored.
           if(sequenceNodeArray[i].equals("0")) continue;
           Node temp=new Node();
           Node node=bigtree.getNode(sequenceNodeArray[i]);
           if(node==null) continue;
           else{
               // A node hangs under its source parent only if that parent was already copied;
               // otherwise it attaches to root "0". For example, with ["5","3"] where 3 is 5's
               // parent, node 5 lands under the root, which is why parents must be listed first.
               // Only the id and name are copied.
               parentnode=newtree.getNode(node.getParentID());
               if(parentnode==null) parentid="0";
               else parentid=node.getParentID();
               temp.setID(node.getID());
               temp.setNodeName(node.getNodeName());
               newtree.insertNode(parentid, temp,-1);
           }
       }
       return newtree;
   }

    /**
     * Calls the JspWriter writeTree overload and getAllSonsID on a freshly created Tree, ignoring
     * any CSSException. It then writes each collected id as "id=" plus the id, one per line.
     */
    public static void printTest(String [] args){
        TreeOperate operate=new TreeOperate();
        Tree tree=null;
        Tree srctree=new Tree();
        JspWriter pw=null;
        String formatStr="addItem(\"%CCODE%\",\"%CNAME%\",\"<a href='aa.jsp?classid=%CLASSID% & level=%LEVEL%' target='main'>%CNAME%</a>\")";
        tree=new Tree();
        Vector v=new Vector();
        try{
            operate.writeTree(pw,tree,"01","269",formatStr,0 ,"");
            tree.getAllSonsID("1",v,true);
        }catch(CSSException ex){

        }
        try{
            for(int i=0;i<v.size();i++){
                pw.write("id="+v.get(i).toString());
                pw.write('\n');
                pw.flush();
            }
        }catch(IOException ex){
        }finally{
            if(pw!=null){
                try{
                    pw.close();
                }catch(IOException ex2){

                }
            }
        }

    }
    /**
     * Returns the attribute's value, or an empty string for a null element, a null or blank name,
     * or an absent attribute. The name is trimmed before the lookup.
     */
    public String getAttributeValue(Element _element,String _attrname){
        if(_element==null||_attrname==null||_attrname.trim().length()==0) return "";
        Attribute _attr=_element.getAttribute(_attrname.trim());
        if(_attr==null) return "";
        else
            return _attr.getValue();
    }
    /**
    * 根据节点ID列表从已有树中拷贝节点，构建一颗新树
    * @param    nodelist List 存放所有节点ID的序列[必须是按升序序列]
    * @param    srctree Tree 已经创建好的树
    * @throws   CSSException
    * @return   Tree
    */
   public  Tree buileTree(List nodelist,Tree srctree)
       throws CSSException {
       // Same copying scheme as createTree, but it also keeps the URL, target and limited sources.
       // A null list or source tree returns null, and the root is always the default one with id
       // "0".
       Tree distree = null;
       if(nodelist==null) return distree;
       if(srctree==null) return distree;
       Node rootnode = null;
       distree= new Tree();
       if(rootnode==null){
           rootnode = new Node();
           rootnode.setID("0");
           rootnode.setNodeName("数据树");
           rootnode.setLevel(0);
       }
       Node parentnode=null;
       String parentid="0";
       distree.insertNode("-1", rootnode,-1);
       for(int i=0;i < nodelist.size();i++){
           Node temp=new Node();
           Node node=srctree.getNode((String)nodelist.get(i));
           if(node==null) continue;
           else{
               // The parent is looked up among the nodes already copied into distree. A parent not
               // yet copied sends the node under root "0", so the list must be ordered with
               // parents first.
               parentnode=distree.getNode(node.getParentID());
               if(parentnode==null) parentid="0";
               else parentid=parentnode.getID();
               temp.setID(node.getID());
               temp.setNodeName(node.getNodeName());
               temp.setLimitedSources(node.getLimitedSources());
               temp.setURL(node.getURL());
               temp.setTarget(node.getTarget());
               distree.insertNode(parentid, temp,-1);
           }
       }
       return distree;
   }
}
