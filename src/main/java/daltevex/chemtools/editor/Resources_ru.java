/*
 * Russian locale bundle; it inherits the default English texts unchanged.
 */
package daltevex.chemtools.editor;

class Resources_ru extends Resources
{
}
