/*
 * Builds a form body by appending key=value pairs joined with &. Only the values are URL-encoded
 * as UTF-8; keys go in exactly as given.
 */
package com.handclient.browser;

import com.handclient.common.URLEncoder;

//表单提交内容"key=value&key2=value2"
public class Anchor
{
	private StringBuffer m_postfields = new StringBuffer();

	public void addPostfield(String key, String value)
	{
		if( m_postfields.length() > 0 )
		{
			m_postfields.append('&');
		}
		m_postfields.append(key).append('=').append(URLEncoder.encode(value));
	}

	public String getAnchorString()
	{
		return m_postfields.toString();
	}
}
