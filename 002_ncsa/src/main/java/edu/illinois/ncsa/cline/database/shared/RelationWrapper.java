package edu.illinois.ncsa.cline.database.shared;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RelationWrapper implements Serializable
{
	/**
	 * To support serialization
	 */
	private static final long	serialVersionUID	= 1L;

	private EventCoding			startEvent;

	private EventCoding			endEvent;

	/**
	 * A rowId of -1 means the relation has not been stored yet.
	 */
	private int					rowId				= -1;

	private RelationType		relationType;

	public RelationWrapper()
	{
	}

	/**
	 * Direction matters: the relation runs from startEvent to endEvent.
	 */
	public RelationWrapper(EventCoding startEvent, EventCoding endEvent, RelationType relationType)
	{
		this.startEvent = startEvent;
		this.endEvent = endEvent;
		this.relationType = relationType;
	}

	/**
	 * @return the startEvent
	 */
	public EventCoding getStartEvent()
	{
		return startEvent;
	}

	/**
	 * @param startEvent
	 *            the startEvent to set
	 */
	public void setStartEvent(EventCoding startEvent)
	{
		this.startEvent = startEvent;
	}

	/**
	 * @return the endEvent
	 */
	public EventCoding getEndEvent()
	{
		return endEvent;
	}

	/**
	 * @param endEvent
	 *            the endEvent to set
	 */
	public void setEndEvent(EventCoding endEvent)
	{
		this.endEvent = endEvent;
	}

	/**
	 * @return the relationType
	 */
	public RelationType getRelationType()
	{
		return relationType;
	}

	/**
	 * @param relationType
	 *            the relationType to set
	 */
	public void setRelationType(RelationType relationType)
	{
		this.relationType = relationType;
	}
}
