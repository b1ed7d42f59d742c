/*
 * ThreeViewBinding is qr.SimpleLayoutBinding under another name.
 */
package bindings

typealias ThreeViewBinding = qr.SimpleLayoutBinding
