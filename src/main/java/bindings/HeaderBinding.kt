/*
 * HeaderBinding is another name for qr.SimpleLayoutBinding, the same type.
 */
package bindings

typealias HeaderBinding = qr.SimpleLayoutBinding
