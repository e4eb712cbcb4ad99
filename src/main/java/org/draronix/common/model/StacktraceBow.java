/*
 * Typed accessor for the single elements leaf of a stack trace node, reading and writing it
 * through the index the model assigns.
 */
package org.draronix.common.model;

import org.draronix.common.typedtree.BranchNode;
import org.draronix.common.typedtree.BranchNodeToObjectWrapper;

/**
 * Typed view over a branch node of StacktraceNodeType. P is the type of the parent bow.
 */
public class StacktraceBow<P extends BranchNodeToObjectWrapper> extends BranchNodeToObjectWrapper
{
	public StacktraceBow(BranchNode<?,? extends StacktraceNodeType> branchNode, BranchNodeToObjectWrapper parent)
	{
		super(branchNode, parent);
		// Runs after super so getModel can reach the wrapped node; the model's one node type gets
		// index 0.
		this._nodeField_elements = new NodeField(super.getModel().getNodeTypeIndexByClass().get(StacktraceNodeType.elements),StacktraceNodeType.elements);
	}
	
	private NodeField _nodeField_elements = null;
	
	@SuppressWarnings("unchecked")
	public P getParent()
	{
		return (P)this.__parent;
	}
	
	public StackTraceElement[] getElements()
	{
		return (StackTraceElement[])super.getLeafNodeValue(_nodeField_elements);
	}
	
	public StacktraceBow<P> setElements(StackTraceElement[] elements)
	{
		super.setLeafNodeValue(_nodeField_elements, elements);
		// Returning this lets setter calls chain.
		return this;
	}
}
