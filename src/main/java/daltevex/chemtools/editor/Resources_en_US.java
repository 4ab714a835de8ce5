/*
 * US English locale bundle; it inherits the default table unchanged.
 */
package daltevex.chemtools.editor;

class Resources_en_US extends Resources
{
}
