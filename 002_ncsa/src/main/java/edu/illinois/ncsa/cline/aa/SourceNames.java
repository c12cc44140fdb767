/*
 * Names the article sources; getNameForID maps four feed IDs to a source and every other ID to
 * Web, so LexisNexis is never returned.
 */
package edu.illinois.ncsa.cline.aa;

public enum SourceNames
{
	Web,
	FBIS,
	NYT,
	SWB,
	WSJ,
	LexisNexis;

	static public Object getNameForID( int feedid)
	{
		switch( feedid)
		{
		case 2267:
			return SourceNames.NYT;
		case 2268:
			return SourceNames.WSJ;
		case 2269:
			return SourceNames.FBIS;
		case 4440:
			return SourceNames.SWB;
		default:
			return SourceNames.Web;
		}
	}
}
