/* Stand-in for the javadoc doclet API that left the JDK at version 13: only the members that are called. */
package com.sun.javadoc;

public interface Tag {
	String name();
	String kind();
	String text();
	Tag[] inlineTags();
	Tag[] firstSentenceTags();
}
