/*
 * A single callback that takes a page id and a property string.
 */
package by4a.setedit;

public interface PropertyCallback
{
	public void handleProperty(String pageId, String property);
}
