/*
 * A scrollable JTree whose hidden root holds a flat list of nodes. addNode appends nodes and
 * clearChildren removes them all. A node added as expandable gets an empty child, which makes the
 * tree draw an expand handle before any real children exist. The panel registers itself as the
 * tree's will-expand listener and mouse listener; every such method here has an empty body, so a
 * subclass can override them to react to expansion or clicks.
 */
package com.bw.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class TreePanel
	extends JPanel implements TreeWillExpandListener, MouseListener
{
	protected DefaultMutableTreeNode rootNode;
	protected DefaultMutableTreeNode placeholderNode = 
		new DefaultMutableTreeNode("");
	protected JTree tree;

	public TreePanel()
	{
		super();

		rootNode = new DefaultMutableTreeNode("Root");
		tree = new JTree(rootNode);
		tree.addTreeWillExpandListener(this);
		tree.addMouseListener(this);
		tree.setRootVisible(false);

		JScrollPane scrollPane = new JScrollPane(tree);
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(layout);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		layout.setConstraints(scrollPane, gbc);
		add(scrollPane);
	}

	public void clearChildren()
	{
		// remove every child of the root node, last first
		int nChildren = rootNode.getChildCount();

		// Removing from the highest index down keeps each remaining index valid. Counting up would
		// shift later children down and run past the end.
		for(int i=nChildren-1;i>=0;i--)
		{
			rootNode.remove(i);
		}
		// The tree drops the removed rows only once its model is told.
		((DefaultTreeModel) tree.getModel()).reload();
	}
	public DefaultMutableTreeNode addNode(Object nodeDisplay,
			boolean expandable)
	{
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(nodeDisplay);
		if(expandable)
		{
			child.add(new DefaultMutableTreeNode(""));
		}
		// insertNodeInto notifies the model's listeners, so, unlike the removals in clearChildren,
		// no reload is needed.
		model.insertNodeInto(child, rootNode, rootNode.getChildCount());
		// Expands the hidden root so the new child shows as a row.
		tree.expandPath(new TreePath(rootNode));

		return child;
	}

	public void treeWillExpand(TreeExpansionEvent event)
	throws ExpandVetoException
	{
	}
	public void treeWillCollapse(TreeExpansionEvent event)
	throws ExpandVetoException
	{
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
	}
	public void mousePressed(MouseEvent e)
	{
	}
	public void mouseReleased(MouseEvent e)
	{
	}
}
