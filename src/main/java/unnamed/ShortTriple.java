/*
 * Holds three short values with no behaviour of its own.
 */
package unnamed;

public class ShortTriple 
{
	public short first;
	public short second;
	public short third;
	
	public ShortTriple()
	{
	}
	
}
