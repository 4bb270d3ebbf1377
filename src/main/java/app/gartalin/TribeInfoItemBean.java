/*
 * Plain holder for one phone-book entry, which NoticeDbAdapter stores as one row.
 */
package app.gartalin;

//电话本条目
public class TribeInfoItemBean
{
	public int m_tribeinfo_tribe_id = 0;
	public String m_tribeinfo_tel = "";
	public int m_tribeinfo_type = 0;
	public long m_update = 0;
}
