/*
 * IconTextBinding names qr.SimpleLayoutBinding; values pass between them unconverted.
 */
package bindings

typealias IconTextBinding = qr.SimpleLayoutBinding
