/*
 * Builds slash-separated element paths in one reusable buffer, using a stack of saved buffer
 * lengths so callers can descend into a segment and later undo it. Each append method first pushes
 * the current length and then writes text. rollback truncates the buffer back to the last pushed
 * length, so appends and rollbacks must pair up in stack order. setPath loads a ready-made path
 * and rebuilds the stack from its slashes. The static helpers escape, compare and reshape path
 * strings, and when escaping is on they skip any character that follows a backslash.
 */
package VelteRen;

import java.util.ArrayList;
import java.util.Iterator;

public class PathBuilder {
	private StringBuilder		buffer;
	/**
	 * Each entry is a buffer length saved before an append or by mark(); the top entry is the
	 * point the next rollback returns to.
	 */
	private MarkStack			marks;
	private StringConverter		converter;
	/**
	 * When true, segment text is escaped on append, and the scanning methods treat a backslash and
	 * the character after it as one literal pair.
	 */
	private boolean	escaping;
	
	public PathBuilder(StringConverter converter)
	{
		this.buffer = new StringBuilder(1024);
		this.marks = new MarkStack();
		this.converter = converter;
		this.escaping = false;
	}
	
	public StringBuilder getBuffer()
	{
		return this.buffer;
	}
	
	public void appendSegment(String segment)
	{
		// The length is saved before the text is written, so the slash and the escaped segment are
		// undone together by a single rollback.
		this.marks.push(this.buffer.length());
		
		this.buffer.append("/").append(escape(segment, this.escaping));
	}
	
	public void appendIndex(int index)
	{
		this.marks.push(this.buffer.length());
		
		this.buffer.append("[").append(index).append("]");
	}
	
	public void appendAttribute(String name)
	{
		this.marks.push(this.buffer.length());
		
		this.buffer.append("@").append(name);
	}
	
	public void appendRaw(String value)
	{
		this.marks.push(this.buffer.length());
		
		this.buffer.append(value);
	}
	
	/**
	 * Saves a return point without writing anything, so one later rollback undoes everything
	 * appended after this call plus that rollback's own entry.
	 */
	public void mark()
	{
		this.marks.push(this.buffer.length());
	}
	
	/**
	 * With an empty stack the buffer is left as is. For example, appendSegment("a") then
	 * appendIndex(2) gives "/a[2]" with saved lengths 0 and 2; one rollback leaves "/a", and a
	 * second leaves "".
	 */
	public void rollback()
	{
		if (this.marks.isEmpty())
			return;
			
		this.buffer.setLength(this.marks.pop());
	}
	
	/**
	 * Clears the stack together with the buffer so that no saved length can point past the new
	 * end.
	 */
	public void reset()
	{
		this.marks.clear();
		
		this.buffer.setLength(0);
	}
	
	public int length()
	{
		return this.buffer.length();
	}
	
	public int markCount()
	{
		return this.marks.size();
	}
	
	@Override
	public String toString()
	{
		// The text goes through the converter given at construction, so the result can differ from
		// the raw buffer contents.
		return this.converter.convert(this.buffer);
	}
	
	public void setPath(String path)
	{
		// Any previous buffer and stack are discarded before the new path is loaded.
		reset();
		
		this.buffer.append(path);
		
		boolean isEscaped = false;
		
		for (int i = 0; i < path.length(); i++)
		{
			char c = path.charAt(i);
			
			if (isEscaped)
			{
				isEscaped = false;
				continue;
			}
			
			if (this.escaping && c == '\\')
			{
				isEscaped = true;
				continue;
			}
			
			// The stack holds the index of each unescaped slash, so each rollback drops one
			// trailing segment. For "/a/b" the saved values are 0 and 2, and one rollback leaves
			// "/a".
			if (c == '/')
				this.marks.push(i);
		}
	}
	
	public boolean hasIndex()
	{
		boolean isEscaped = false;
		
		for (int i = 0; i < this.buffer.length(); i++)
		{
			char c = this.buffer.charAt(i);
			
			if (isEscaped)
			{
				isEscaped = false;
				continue;
			}
			
			if (this.escaping && c == '\\')
			{
				isEscaped = true;
				continue;
			}
			
			// Only an unescaped '[' counts, so when escaping is on, an escaped bracket inside a
			// segment name is not read as an index.
			if (c == '[')
				return true;
		}
		
		return false;
	}
	
	public boolean equalsPath(String path)
	{
		return sameContent(this.buffer, path);
	}
	
	public boolean hasLeafMarker()
	{
		// The test is > 0 rather than >= 0, so a wildcard at the very first position is not
		// reported.
		return this.buffer.indexOf(PathConstants.WILDCARD) > 0;
	}
	
	/**
	 * Backslash-escapes '/', '[' and '\', and returns the input string itself when none of them
	 * occurs. The copy is started only at the first special character, with the earlier text
	 * copied over at once. For example, "a/b" becomes "a\/b".
	 */
	public static String escape(String text, boolean isEscaped)
	{
		if (!isEscaped)
			return text;
			
		StringBuilder builder = null;
		boolean		  rewrite = false;
		
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			
			if (c == '/' || c == '[' || c == '\\')
			{
				if (!rewrite)
				{
					rewrite = true;
					
					builder = new StringBuilder();
					builder.append(text.substring(0, i));
				}
				
				builder.append("\\").append(c);
			}
			else
			{
				if (rewrite)
					builder.append(c);
			}
		}
		
		if (!rewrite)
			return text;
			
		return builder.toString();
	}
	
	/**
	 * Swaps the last segment for the wildcard: "/a/b" gives "/a/" plus WILDCARD. In escaped mode a
	 * slash escaped by a backslash is passed over, and a path with no slash gives "/" plus
	 * WILDCARD.
	 */
	public static String wildcardParent(String path, boolean isEscaped)
	{
		String parent;
		
		if (isEscaped)
		{
			int lastSlash = -1;
			
			for (int i = path.length() - 1; i >= 0; i--)
			{
				int backslashes = 0;
				
				while (backslashes < i && path.charAt(i - 1 - backslashes) == '\\')
					backslashes++;
					
				boolean isEscapedSlash = backslashes % 2 == 1;
				
				if (path.charAt(i) == '/' && !isEscapedSlash)
				{
					lastSlash = i;
					break;
				}
			}
			
			if (lastSlash == -1)
				parent = "";
			else
				parent = path.substring(0, lastSlash);
		}
		else
		{
			parent = path.substring(0, path.lastIndexOf("/"));
		}
		
		return parent + "/" + PathConstants.WILDCARD;
	}
	
	public static String replaceLastSegment(String path, String name, boolean isEscaped)
	{
		// Drops exactly one trailing character and appends the escaped name, so it fits a path
		// that ends in a one-character wildcard. For example, "/a/" plus that character, with name
		// "b", gives "/a/b".
		return path.substring(0, path.length() - 1) + PathBuilder.escape(name, isEscaped);
	}
	
	public static boolean endsWithWildcard(String path, boolean isEscaped)
	{
		if (!isEscaped)
			return path.endsWith("/" + PathConstants.WILDCARD);
			
		if (path.equals("/" + PathConstants.WILDCARD))
			return true;
			
		int length = path.length();
		
		if (length < 3)
			return false;
			
		// Checks for "/" followed by the first character of WILDCARD, with no backslash escaping the
		// slash. A path of fewer than three characters was already handled above.
		int backslashes = 0;
		
		while (backslashes < length - 2 && path.charAt(length - 3 - backslashes) == '\\')
			backslashes++;
			
		return backslashes % 2 == 0 && path.charAt(length - 2) == '/' && path.charAt(length - 1) == PathConstants.WILDCARD.charAt(0);
	}
	
	/**
	 * Compares length first and then characters from the end, so it gives the same result as
	 * String.equals for non-null input.
	 */
	public static boolean sameString(String a, String b)
	{
		if (a.length() != b.length())
			return false;
			
		for (int i = a.length() - 1; i >= 0; i--)
		{
			if (a.charAt(i) != b.charAt(i))
				return false;
		}
		
		return true;
	}
	
	public static boolean containsString(ArrayList<String> list, String match)
	{
		if (list == null)
			return false;
			
		Iterator<String> it = list.iterator();
		
		while (it.hasNext())
		{
			if (sameString(it.next(), match))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Compares a StringBuilder with a String without first building a String from the buffer.
	 */
	public static boolean sameContent(StringBuilder buffer, String operand)
	{
		if (buffer.length() != operand.length())
			return false;
			
		for (int i = buffer.length() - 1; i >= 0; i--)
		{
			if (buffer.charAt(i) != operand.charAt(i))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Counts unescaped slashes starting from -1 for each path, so "/a/b" has depth 1 and "/x/y"
	 * matches it. A path with no slash has depth -1.
	 */
	public static boolean sameDepth(String path1, String path2, boolean isEscaped)
	{
		int	  depth1 = -1;
		int	  depth2 = -1;
		
		boolean isEscapeSequence = false;
		
		for (int i = 0; i < path1.length(); i++)
		{
			char c = path1.charAt(i);
			
			if (isEscapeSequence)
			{
				isEscapeSequence = false;
				continue;
			}
			
			if (isEscaped && c == '\\')
			{
				isEscapeSequence = true;
				continue;
			}
			
			if (c == '/')
				depth1++;
		}
		
		for (int i = 0; i < path2.length(); i++)
		{
			char c = path2.charAt(i);
			
			if (isEscapeSequence)
			{
				isEscapeSequence = false;
				continue;
			}
			
			if (isEscaped && c == '\\')
			{
				isEscapeSequence = true;
				continue;
			}
			
			if (c == '/')
				depth2++;
		}
		
		return depth1 == depth2;
	}
}
