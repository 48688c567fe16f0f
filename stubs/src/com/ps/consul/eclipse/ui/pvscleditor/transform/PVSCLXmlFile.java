/*
 * Stand-in for the host IDE's PVSCLXmlFile (stubs/): an XML file read into a Tag tree whose tags
 * know their start lines. Names keep their prefixes ("pv:condition"); a file that is no XML
 * throws.
 */
package com.ps.consul.eclipse.ui.pvscleditor.transform;

import com.ps.xml.Tag;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

public class PVSCLXmlFile
{
	private Tag m_Root;

	public PVSCLXmlFile(File file) throws Exception
	{
		final Deque<Tag> open = new ArrayDeque<Tag>();
		final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.newSAXParser().parse(file, new DefaultHandler() {
			private Locator m_Locator;

			@Override
			public void setDocumentLocator(Locator locator)
			{
				m_Locator = locator;
			}

			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts)
			{
				Tag tag = open.isEmpty() ? new Tag(qName) : open.peek().addChild(qName);
				if (m_Root == null) m_Root = tag;
				tag.setStartLine(m_Locator.getLineNumber());
				for (int i = 0; i < atts.getLength(); i++)
				{
					tag.addAttribute(atts.getQName(i), atts.getValue(i));
				}
				open.push(tag);
				texts.push(new StringBuilder());
			}

			@Override
			public void characters(char[] ch, int start, int length)
			{
				texts.peek().append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName)
			{
				open.pop().setContent(texts.pop().toString().trim());
			}
		});
	}

	public Tag getRoot()
	{
		return m_Root;
	}
}
