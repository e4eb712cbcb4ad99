/*
 * Models a version as three Integer leaves, indexed 0 to 2 in declaration order; a leaf never set
 * reads back as null.
 */
package org.draronix.common.model;

import org.draronix.common.typedtree.BranchNodeMetaModel;
import org.draronix.common.typedtree.LeafNodeType;

/**
 * The model of a version: major, minor and service.
 */
public class VersionNodeType extends BranchNodeMetaModel
{
	public static final LeafNodeType<VersionNodeType,Integer> major = new LeafNodeType<>();
	public static final LeafNodeType<VersionNodeType,Integer> minor = new LeafNodeType<>();
	public static final LeafNodeType<VersionNodeType,Integer> service = new LeafNodeType<>();
}
