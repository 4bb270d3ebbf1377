/*
 * Builds an XML tree from raw bytes with the platform pull parser. A stack holds the open
 * elements: a start tag adds a child to the element on top and pushes it, an end tag pops, and
 * text is appended to the element on top. The returned root is an unnamed wrapper whose children
 * are the document's top elements.
 */
package ece.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

//把响应数据解析为XML树
public class KXMLparser
{
	public static XML parser(byte[] data) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(data), null);
		XML root = new XML();
		Stack<XML> stack = new Stack<XML>();
		stack.push(root);
		for( int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next() )
		{
			if( event == XmlPullParser.START_TAG )
			{
				XML node = new XML();
				node.m_name = parser.getName();
				stack.peek().m_children.add(node);
				stack.push(node);
			}
			else if( event == XmlPullParser.END_TAG )
			{
				stack.pop();
			}
			else if( event == XmlPullParser.TEXT )
			{
				stack.peek().m_text.append(parser.getText());
			}
		}
		return root;
	}
}
