package daltevex.chemtools.editor;

/**
 * RUSSIAN resourcebundle
 */
class Resources_ru_RU extends Resources {
}
