package daltevex.chemtools;

/**
 * Ресурс локализации.
 * Реализация для русского языка: пустой подкласс, строки берутся из базовой.
 */
class Resources_ru extends Resources
{
}
