/*
 * Checks that VersionBow setters chain and unset leaves read null, and that the Version
 * annotation's values are readable at run time.
 */
package org.draronix.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.draronix.common.typedtree.TypedTreeMetaModel.RootBranchNode;
import org.draronix.common.typedtree.annotation.Version;
import org.junit.jupiter.api.Test;

@Version(major = 2, minor = 5)
class VersionBowTest
{
	@Test
	void settersChainAndUnsetFieldReadsNull()
	{
		// Service is never set, and a node's values start as null.
		VersionBow<?> bow = new VersionBow<>(new RootBranchNode<>(CoreTreeModel.version), null).setMajor(1).setMinor(4);
		assertEquals(1, bow.getMajor());
		assertEquals(4, bow.getMinor());
		assertNull(bow.getService());
	}
	
	@Test
	void versionAnnotationReadsBackThroughReflection()
	{
		Version version = VersionBowTest.class.getAnnotation(Version.class);
		assertEquals(2, version.major());
		assertEquals(5, version.minor());
		// Service is not given on the class, so this reads the annotation's default.
		assertEquals(0, version.service());
	}
}
