package org.draronix.common.model;

import org.draronix.common.typedtree.BranchNodeMetaModel;
import org.draronix.common.typedtree.LeafNodeType;

/**
 * The model of a stack trace: its elements.
 */
public class StacktraceNodeType extends BranchNodeMetaModel
{
	public static final LeafNodeType<StacktraceNodeType,StackTraceElement[]> elements = new LeafNodeType<>();
}
