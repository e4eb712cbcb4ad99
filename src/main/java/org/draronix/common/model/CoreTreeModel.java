package org.draronix.common.model;

import org.draronix.common.typedtree.BranchNodeType;
import org.draronix.common.typedtree.TypedTreeMetaModel;

/**
 * The tree of the core models, with a root type for each of them.
 */
public class CoreTreeModel extends TypedTreeMetaModel
{
	public static final BranchNodeType<CoreTreeModel,ThrowableNodeType> throwable = new BranchNodeType<>(ThrowableNodeType.class);
	public static final BranchNodeType<CoreTreeModel,StacktraceNodeType> stacktrace = new BranchNodeType<>(StacktraceNodeType.class);
	public static final BranchNodeType<CoreTreeModel,VersionNodeType> version = new BranchNodeType<>(VersionNodeType.class);
}
