/*
 * One element of the tree built by KXMLparser, holding its name, its concatenated text and its
 * children in document order.
 */
package ece.xml;

import java.util.ArrayList;

//XML树的一个元素
public class XML
{
	String m_name = "";
	StringBuffer m_text = new StringBuffer();
	ArrayList<XML> m_children = new ArrayList<XML>();

	//深度优先查找第一个同名元素
	public XML find1stByName(String name)
	{
		// Pre-order search: this element is checked first, then each child subtree from left to
		// right, and null is returned when nothing matches.
		if( m_name.equals(name) )
		{
			return this;
		}
		for( XML child : m_children )
		{
			XML found = child.find1stByName(name);
			if( found != null )
			{
				return found;
			}
		}
		return null;
	}

	public String getText()
	{
		return m_text.toString();
	}
}
