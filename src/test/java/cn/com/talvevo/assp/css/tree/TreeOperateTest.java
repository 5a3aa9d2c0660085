/*
 * Builds a menu tree from a small XML file, then copies from it only the nodes named by ID. Node
 * 01 has the child 0101, and node 02 sits at the top level.
 */
package cn.com.talvevo.assp.css.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TreeOperateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The id, viewurl, target and sourcenames attributes come back as the node ID, URL, target and
	 * limited sources.
	 */
	private static final String TREE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tree>"
			+ "<node id=\"01\" name=\"Log\" viewurl=\"/log.jsp\" sourcenames=\"/log.do\">"
			+ "<node id=\"0101\" name=\"Search\" viewurl=\"/search.jsp\" target=\"main\"/></node>"
			+ "<node id=\"02\" name=\"Admin\"/></Tree>";

	@Test
	public void buildsMenuTreeFromFileAndCopiesAdminSubtree() throws Exception {
		// The rule deletes the temporary folder after the test.
		File file = tmp.newFile("alltree.xml");
		FileOutputStream out = new FileOutputStream(file);
		out.write(TREE.getBytes("UTF-8"));
		out.close();

		TreeOperate operate = new TreeOperate();
		Tree tree = operate.buildTree(file.getPath());
		Node search = tree.getNode("0101");
		assertEquals("01", search.getParentID());
		assertEquals("/search.jsp", search.getURL());
		assertEquals("main", search.getTarget());
		// A top-level node gets "0" as its parent ID.
		assertEquals("0", tree.getNode("02").getParentID());
		assertEquals("/log.do", tree.getNode("01").getLimitedSources());

		// Keeps 01 and 0101 with their parent link and name; 02, which is not in the list, is
		// absent.
		Tree own = operate.buileTree(Arrays.asList(new String[] {"01", "0101"}), tree);
		assertEquals("01", own.getNode("0101").getParentID());
		assertEquals("Search", own.getNode("0101").getNodeName());
		assertNull(own.getNode("02"));
	}
}
