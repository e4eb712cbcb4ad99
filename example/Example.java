/*
 * Turns a three-level exception chain into a ThrowableBow tree and prints it, then sets a version
 * through chained VersionBow setters and prints it. print recurses depth-first, cause before next
 * exception, and stops at a null bow.
 */
import java.sql.SQLException;

import org.draronix.common.model.CoreTreeModel;
import org.draronix.common.model.ThrowableBow;
import org.draronix.common.model.VersionBow;
import org.draronix.common.typedtree.TypedTreeMetaModel.RootBranchNode;

/**
 * Turns an exception chain into a ThrowableBow and prints each throwable in it, then reads a
 * VersionBow. Run after the build: java -cp target/classes example/Example.java
 */
public class Example
{
	public static void main(String[] args)
	{
		SQLException sqlException = new SQLException("table missing", "42S02", 1146);
		sqlException.setNextException(new SQLException("connection lost", "08S01", 2013));
		// Prints the IllegalStateException with null state and code, then the SQLException as
		// "cause: ", then that SQLException's next exception as "next: ".
		print(ThrowableBow.nodeFromThrowable(new IllegalStateException("query failed", sqlException)), "");
		
		VersionBow<?> version = new VersionBow<>(new RootBranchNode<>(CoreTreeModel.version), null).setMajor(1).setMinor(4).setService(2);
		System.out.println("version " + version.getMajor() + "." + version.getMinor() + "." + version.getService());
	}
	
	private static void print(ThrowableBow<?> bow, String label)
	{
		if(bow == null)
		{
			return;
		}
		System.out.println(label + bow.getClassName() + ": " + bow.getMessage() + " (state " + bow.getState() + ", code " + bow.getCode() + ")");
		System.out.println("\tat " + bow.getStacktrace().getElements()[0]);
		print(bow.getCause(), "cause: ");
		print(bow.getNext(), "next: ");
	}
}
