/*
 * Stand-in for the host runtime: what a prototype's createProxy hands back, the Java side of a
 * script object.
 */
package org.appcelerator.kroll;

public interface KrollProxySupport
{
}
