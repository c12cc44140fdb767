package edu.illinois.ncsa.cet.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A text index that can be based on any object type.
 * 
 * A functional interface is required to extract the text that identifies
 * objects.
 */
public abstract class TextIndex<T>
		implements Index
{
	TextExtractor<T> textExtractor;
	IdGetter<T> idGetter;
	
	public TextExtractor<T> getTextExtractor()
	{
		return textExtractor;
	}
	
	public void setTextExtractor(TextExtractor<T> textExtractor)
	{
		this.textExtractor = textExtractor;
	}
	
	public IdGetter<T> getIdGetter()
	{
		return idGetter;
	}
	
	public void setIdGetter(IdGetter<T> idGetter)
	{
		this.idGetter = idGetter;
	}
	
	/**
	 * Each extracted id/text pair is indexed separately.
	 */
	public void index(T item)
	{
		for (Map.Entry<String, String> entry : getText(item).entrySet())
			index(entry.getKey(), entry.getValue());
	}
	
	public void deindex(T item)
	{
		for (String id : getIds(item))
			deindexId(id);
	}
	
	public void reindex(String id, String text)
	{
		deindexId(id);
		index(id, text);
	}
	
	/**
	 * Old ids are removed before indexing, so stale entries under ids no longer produced are
	 * dropped too. Ids come from the id getter, text from the extractor; the two should agree.
	 */
	public void reindex(T item)
	{
		for (String id : getIds(item))
			deindexId(id);
		index(item);
	}
	
	public void indexAll(Iterable<T> items)
	{
		for (T item : items)
			index(item);
	}
	
	public void deindex(Iterable<T> items)
	{
		for (T item : items)
			deindex(item);
	}
	
	/**
	 * Relies on iterator(); implementations that cannot list ids will fail here.
	 */
	public void clear()
			throws UnsupportedOperationException
	{
		// copy the ids first so the index is not modified while iterating it
		List<String> ids = new ArrayList<String>();
		for (String id : this)
			ids.add(id);
		for (String id : ids)
			deindexId(id);
	}
	
	public void replace(Iterable<T> items)
			throws UnsupportedOperationException
	{
		// Clearing first means the index ends up holding exactly the given items.
		clear();
		indexAll(items);
	}
	
	public Collection<String> getIds(T item)
	{
		return getIdGetter().getIds(item);
	}
	
	public Map<String, String> getText(T item)
	{
		return getTextExtractor().extractText(item);
	}
	
}
