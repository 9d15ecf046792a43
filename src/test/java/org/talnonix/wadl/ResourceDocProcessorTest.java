/*
 * Checks the resourcedoc XML written by a run of ResourceDocExample. Before each test, a new file
 * in a temporary folder is written and parsed. Each test reads text by XPath, relative to the
 * example.UserResource classDoc. The tests expect {@link} and {@code} tags with plain names
 * reduced to their text, {@inheritDoc} filled from the implemented interface, and parameter
 * annotations recorded.
 */
package org.talnonix.wadl;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Runs ResourceDoclet over the example's resource class, as javadoc would, and reads back the
 * resourcedoc file that it writes.
 */
public class ResourceDocProcessorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Rewritten and parsed by writeResourceDoc before every test.
	 */
	private Document resourceDoc;

	@Before
	public void writeResourceDoc() throws Exception {
		File file = folder.newFile("resourcedoc.xml");
		ResourceDocExample.main(new String[] { file.getPath() });
		resourceDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	private String read(String path) throws Exception {
		// Evaluating to a string gives the text of the first matching node, or "" when nothing
		// matches, so a missing element reads as "".
		return XPathFactory.newInstance().newXPath().evaluate("/resourceDoc/classDocs/classDoc[className='example.UserResource']/" + path, resourceDoc);
	}

	@Test
	public void classDocs() throws Exception {
		assertEquals("Serves UserApi over HTTP.", read("commentText"));
	}

	@Test
	public void inheritedMethodDocs() throws Exception {
		assertEquals("Reads one User by its id.", read("methodDocs/methodDoc[methodName='get']/commentText"));
		String paramDoc = "methodDocs/methodDoc[methodName='get']/paramDocs/paramDoc[paramName='id']/";
		assertEquals("javax.ws.rs.PathParam", read(paramDoc + "annotationDocs/annotationDoc/annotationTypeName"));
		assertEquals("id", read(paramDoc + "annotationDocs/annotationDoc/attributes/attribute/value"));
		// A class with no interface, before or after UserResource, has nothing to inherit from.
		assertEquals("{@inheritDoc}", read("preceding-sibling::classDoc/methodDocs/methodDoc/commentText"));
		assertEquals("{@inheritDoc}", read("following-sibling::classDoc/methodDocs/methodDoc/commentText"));
	}

	@Test
	public void plainMethodDocs() throws Exception {
		assertEquals("Answers {@code pong}, see {@link UserApi}.", read("methodDocs/methodDoc[methodName='ping']/commentText"));
	}

	@Test
	public void linkWithDotStaysAndUnnamedParameterGetsNoParamDoc() throws Exception {
		String paramDocs = "methodDocs/methodDoc[methodName='get']/paramDocs/";
		// {@code id} is reduced to id, while the link whose target contains a dot is kept as
		// written.
		assertEquals("the id of the {@link example.User}", read(paramDocs + "paramDoc[paramName='id']/commentText"));
		// expand has no @param text in either class, so only id should have a paramDoc, and a
		// second one must be absent.
		assertEquals("", read(paramDocs + "paramDoc[2]"));
	}

}
