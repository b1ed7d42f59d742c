/*
 * TwoViewBinding aliases qr.SimpleLayoutBinding; both names mean one type.
 */
package bindings

typealias TwoViewBinding = qr.SimpleLayoutBinding
