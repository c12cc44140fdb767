/*
 * Entry point that prints the fixed text 1789 to standard output.
 */
package edu.illinois.ncsa.mmdb.web.client.dnd;

public class Main
{
    public static void main(String args[]) throws Exception
    {
        System.out.println("1789");
    }

}
