/*
 * Turns Javadoc data into Jersey resource-doc model objects, removing simple {@link} and {@code}
 * tags from comment text. processClassDoc must run before the method calls for a class, because it
 * stores that class's first interface in interfaceType. processMethodDoc reads that field. When a
 * method comment contains {@inheritDoc}, processMethodDoc copies in the text and @param docs of
 * the same-named interface method.
 */
package org.talnonix.wadl;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.ParamTag;
import com.sun.javadoc.Parameter;
import com.sun.jersey.server.wadl.generators.resourcedoc.model.AnnotationDocType;
import com.sun.jersey.server.wadl.generators.resourcedoc.model.ClassDocType;
import com.sun.jersey.server.wadl.generators.resourcedoc.model.MethodDocType;
import com.sun.jersey.server.wadl.generators.resourcedoc.model.NamedValueType;
import com.sun.jersey.server.wadl.generators.resourcedoc.model.ParamDocType;
import com.sun.jersey.wadl.resourcedoc.DocProcessor;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ResourceDocProcessor implements DocProcessor {
	
	private static final Logger LOG = Logger.getLogger(ResourceDocProcessor.class.getName());
	
	/**
	 * Plain literal, not a regex; it is used with contains and replace.
	 */
	private static final String INHERIT_DOC_TAG = "{@inheritDoc}"; 
	
	private static final String LINK_DOC_TAG = "\\{@link [A-Za-z\\d]*\\}";
	
	private static final String CODE_DOC_TAG = "\\{@code [A-Za-z\\d]*\\}";
	
	private Pattern LINK_DOC_TAG_PATTERN = Pattern.compile(LINK_DOC_TAG);
	
	private Pattern CODE_DOC_TAG_PATTERN = Pattern.compile(CODE_DOC_TAG);
	
	private ClassDoc interfaceType;

	@Override
	public Class<?>[] getRequiredJaxbContextClasses() {
		// No extra JAXB classes or CDATA elements are declared; both methods return null.
		return null;
	}

	@Override
	public String[] getCDataElements() {
		return null;
	}

	@Override
	public void processClassDoc(ClassDoc classDoc, ClassDocType classDocType) {
		// Only the first declared interface is used as the source for {@inheritDoc}; a class with
		// no interfaces has none.
		this.interfaceType = null;
		if (classDoc.interfaces().length != 0) {
			this.interfaceType = classDoc.interfaces()[0];
		}
		classDocType.setCommentText(processCommentText(classDoc.commentText()));
	}

	@Override
	public void processMethodDoc(MethodDoc methodDoc, MethodDocType methodDocType) {
		// The check reads the Javadoc text, but the substitution below edits the text already held
		// in methodDocType.
		if (this.interfaceType != null && StringUtils.contains(methodDoc.commentText(), INHERIT_DOC_TAG)) {
			MethodDoc[] overridenMethodDocs = this.interfaceType.methods(false);
			// Matching is by name only, so every interface method with that name is applied in
			// turn. Each one rewrites the comment and adds its own parameter docs.
			for (MethodDoc overridenMethodDoc : overridenMethodDocs) {
				if (StringUtils.equals(overridenMethodDoc.name(), methodDoc.name())) {
					String newCommentText = StringUtils.replace(methodDocType.getCommentText(), INHERIT_DOC_TAG, overridenMethodDoc.commentText());
					newCommentText = processCommentText(newCommentText);
					methodDocType.setCommentText(newCommentText);
					addParamDocs(methodDoc, methodDocType, overridenMethodDoc.paramTags());
				}
			}
		} else {
			// Text without {@inheritDoc}, or in a class with no interface, is copied as it is, with no
			// {@link} or {@code} stripping.
			methodDocType.setCommentText(methodDoc.commentText());
		}
	}

	/**
	 * Left empty; parameter docs are produced only by addParamDocs, for methods that inherit
	 * documentation.
	 */
	@Override
	public void processParamTag(ParamTag paramTag, Parameter parameter, ParamDocType paramDocType) {
	}
	
	private void addParamDocs(MethodDoc methodDoc, MethodDocType methodDocType, ParamTag[] overriddenParamTags) {
		Parameter[] parameters = methodDoc.parameters();
		for (Parameter parameter : parameters) {
			AnnotationDesc[] annotations = parameter.annotations();
			ParamTag paramTag = findParamTagByName(parameter.name(), overriddenParamTags);
			if (paramTag != null) {
				ParamDocType paramDocType = new ParamDocType();
				paramDocType.setParamName(paramTag.parameterName());
				paramDocType.setCommentText(processCommentText(paramTag.parameterComment()));
				if (annotations != null) {
		            for (AnnotationDesc annotationDesc : annotations) {
		                AnnotationDocType annotDoc = new AnnotationDocType();
		                String typeName = annotationDesc.annotationType().qualifiedName();
		 
		                annotDoc.setAnnotationTypeName(typeName);
		 
		                AnnotationDesc.ElementValuePair[] values = annotationDesc.elementValues();
		                // Every element value is stored under the name "value", whatever the
		                // element's real name. For @PathParam("id") the result is value=id.
		                for (AnnotationDesc.ElementValuePair elementValuePair : values) {
		                	NamedValueType nv = new NamedValueType();
		                	nv.setName("value");
		                	nv.setValue(elementValuePair.value().value().toString());
		                	annotDoc.getAttributeDocs().add(nv);
		                }
		                paramDocType.getAnnotationDocs().add(annotDoc);
		            }
				} else {
					LOG.warning("Annotations for method: " + methodDoc.name() + " is null!");
				}		
				methodDocType.getParamDocs().add(paramDocType);
			} else {
				LOG.warning("Could not find param tag: " + parameter.name() + " for method: " + methodDoc.name() + "!");
			}
		}
	}
	
	/**
	 * Returns null for null input; otherwise the text with matched tags reduced to their bare
	 * identifiers.
	 */
	private String processCommentText(String newCommentText) {
		if (newCommentText == null) {
			return newCommentText;
		}
		String correctedComment = newCommentText;
		
		// Matches are found in the unmodified input, while replacements go into correctedComment.
		// For example, "see {@link Foo}" becomes "see Foo".
		Matcher matcher = LINK_DOC_TAG_PATTERN.matcher(newCommentText);
		while (matcher.find()) {
			String originalLink = matcher.group();
			String correctedLink = StringUtils.replace(originalLink, "{@link", "");
			correctedLink = StringUtils.replace(correctedLink, "}", "");
			correctedLink = StringUtils.deleteWhitespace(correctedLink);
			// Replaces every occurrence of the matched tag, so a tag repeated in the text is
			// handled on its first match. Later finds of the same tag change nothing.
			correctedComment = StringUtils.replace(correctedComment, originalLink, correctedLink);
		}
		
		// Scans the original input again, so {@code} matches do not depend on the {@link} edits
		// already made.
		matcher = CODE_DOC_TAG_PATTERN.matcher(newCommentText);
		while (matcher.find()) {
			String originalLink = matcher.group();
			String correctedLink = StringUtils.replace(originalLink, "{@code", "");
			correctedLink = StringUtils.replace(correctedLink, "}", "");
			correctedLink = StringUtils.deleteWhitespace(correctedLink);
			correctedComment = StringUtils.replace(correctedComment, originalLink, correctedLink);
		}
		
		return correctedComment;
	}
	
	/**
	 * Returns the first tag whose name equals the given name exactly, or null when none matches.
	 * The array itself must not be null.
	 */
	private ParamTag findParamTagByName(String name, ParamTag[] overritenParamTags) {
		for (ParamTag paramTag : overritenParamTags) {
			if (StringUtils.equals(name, paramTag.parameterName())) {
				return paramTag;
			}
		}
		return null;
	}

}
