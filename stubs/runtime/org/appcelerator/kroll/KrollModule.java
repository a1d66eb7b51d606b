/*
 * Stand-in for the host runtime: the base of a module's Java class.
 */
package org.appcelerator.kroll;

public class KrollModule extends KrollProxy
{
}
