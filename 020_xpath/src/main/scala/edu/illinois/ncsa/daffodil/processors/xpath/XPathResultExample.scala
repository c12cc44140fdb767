/*
 * Builds one value of each of six XPathResult cases and prints a one-line label for each, chosen
 * by pattern matching in describe.
 */
package edu.illinois.ncsa.daffodil.processors.xpath

import javax.xml.parsers.DocumentBuilderFactory

import org.jdom2.Element

/**
 * Builds each of the six results and matches over them.
 */
object XPathResultExample {

  /**
   * Each case puts a label before its payload; a result that matches no case throws a MatchError.
   */
  def describe(result: XPathResult): String = result match {
    case NodeResult(node) => "node " + node.getName
    case NodeSetResult(nodes) => "node set of " + nodes.getLength
    case StringResult(string) => "string " + string
    case NumberResult(num) => "number " + num
    case NotANumberResult(value) => "not a number " + value
    case BooleanResult(v) => "boolean " + v
  }

  def main(args: Array[String]): Unit = {
    // A W3C DOM document supplies the NodeList for NodeSetResult, while NodeResult takes a JDOM
    // Element instead.
    val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
    val root = doc.createElement("root")
    root.appendChild(doc.createElement("a"))
    root.appendChild(doc.createElement("b"))
    // Root has two children, so the node set prints "node set of 2" even though root itself is
    // never attached to doc.
    val results = List(NodeResult(new Element("item")), NodeSetResult(root.getChildNodes), StringResult("text"),
      NumberResult("42"), NotANumberResult("abc"), BooleanResult(true))
    results.foreach(r => println(describe(r)))
  }
}
