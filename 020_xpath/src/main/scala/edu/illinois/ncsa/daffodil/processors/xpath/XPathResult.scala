/*
 * Wraps each kind of result in its own case class under one sealed type, so the compiler can check
 * matches on it for exhaustiveness.
 */
package edu.illinois.ncsa.daffodil.processors.xpath

import org.jdom2.Element
import org.w3c.dom.NodeList

sealed abstract class XPathResult

case class NodeResult(node: Element) extends XPathResult()

case class NodeSetResult(nodes: NodeList) extends XPathResult

case class StringResult(string: String) extends XPathResult()

/**
 * The number is kept as a string, not a numeric type.
 */
case class NumberResult(num: String) extends XPathResult()

case class NotANumberResult(value: Any) extends XPathResult()

case class BooleanResult(v: Boolean) extends XPathResult()
