/* Stand-in for the javadoc doclet API that left the JDK at version 13: only the members that are called. */
package com.sun.javadoc;

public interface ClassDoc {
	String qualifiedTypeName();
	String commentText();
	MethodDoc[] methods();
	MethodDoc[] methods(boolean filter);
	ClassDoc[] interfaces();
}
