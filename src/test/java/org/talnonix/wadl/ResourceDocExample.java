/*
 * Builds a doclet view in memory of three resource classes and hands it to ResourceDoclet.start,
 * along with options that name the output file, the classpath and the processor class. Only
 * example.UserResource implements an interface, example.UserApi. Records implement the doclet
 * interfaces, and their accessors answer most interface methods. The few explicit methods give
 * fixed answers. The first program argument must be the output path.
 */
package org.talnonix.wadl;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.AnnotationValue;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.jersey.wadl.resourcedoc.ResourceDoclet;

/**
 * Plays javadoc's part, which can't run here: describes a resource class and its interface through
 * the doclet API stand-ins in stubs/, and runs Jersey's ResourceDoclet over it with this processor.
 */
public class ResourceDocExample {

	/**
	 * Each options row holds an option name followed by its value, as javadoc passes them.
	 */
	record Root(String[][] options, ClassDoc[] classes) implements RootDoc {
	}

	/**
	 * methods() and methods(boolean) return the same array whatever the filter; interfaces is
	 * empty unless classes are passed after the methods.
	 */
	record Type(String qualifiedTypeName, String commentText, MethodDoc[] methods, ClassDoc... interfaces) implements ClassDoc {
		public MethodDoc[] methods(boolean filter) {
			return methods;
		}
	}

	/**
	 * qualifiedName gives the bare name, and tags reports no tags for any tag name.
	 */
	record Method(String name, String commentText, ParamTag[] paramTags, Parameter... parameters) implements MethodDoc {
		public String qualifiedName() {
			return name;
		}

		public Tag[] tags() {
			return new Tag[0];
		}

		public Tag[] tags(String tagname) {
			return tags();
		}
	}

	record Param(String parameterName, String parameterComment) implements ParamTag {
		public String name() {
			return "@param";
		}

		public String kind() {
			return name();
		}

		public String text() {
			return parameterName + " " + parameterComment;
		}

		public Tag[] inlineTags() {
			return new Tag[0];
		}

		public Tag[] firstSentenceTags() {
			return inlineTags();
		}
	}

	record Arg(String name, AnnotationDesc... annotations) implements Parameter {
	}

	record Annotation(AnnotationTypeDoc annotationType, ElementValuePair... elementValues) implements AnnotationDesc {
	}

	record Value(AnnotationTypeElementDoc element, AnnotationValue value) implements AnnotationDesc.ElementValuePair {
	}

	/** A parameter carrying one annotation, such as @PathParam("id"). */
	static Parameter annotated(String name, String annotationType, String value) {
		// The annotation type, the element and the value are lambdas because each of those
		// interfaces declares a single method; the element is always named value.
		return new Arg(name, new Annotation(() -> annotationType, new Value(() -> "value", () -> value)));
	}

	public static void main(String[] args) {
		ClassDoc userApi = new Type("example.UserApi", "The users.", new MethodDoc[] {
			new Method("get", "Reads one {@link User} by its {@code id}.", new ParamTag[] {
				new Param("id", "the {@code id} of the {@link example.User}") })
		});
		// UserResource's get has no ParamTags of its own, so the id comment can only come from
		// UserApi; ping has no counterpart in UserApi.
		ClassDoc userResource = new Type("example.UserResource", "Serves {@link UserApi} over HTTP.", new MethodDoc[] {
			new Method("get", "{@inheritDoc}", new ParamTag[0],
				annotated("id", "javax.ws.rs.PathParam", "id"), annotated("expand", "javax.ws.rs.QueryParam", "expand")),
			new Method("ping", "Answers {@code pong}, see {@link UserApi}.", new ParamTag[0])
		}, userApi);
		// The two classes with no interface share this array and sit on either side of
		// userResource.
		MethodDoc[] inherited = { new Method("get", "{@inheritDoc}", new ParamTag[0]) };
		// args[0] becomes the output file, and the classpath is copied from the running JVM.
		ResourceDoclet.start(new Root(new String[][] {
			{ "-output", args[0] },
			{ "-classpath", System.getProperty("java.class.path") },
			{ "-processors", "org.talnonix.wadl.ResourceDocProcessor" }
		}, new ClassDoc[] {
			new Type("example.HealthResource", "", inherited), userResource, new Type("example.AdminResource", "", inherited) }));
	}

}
