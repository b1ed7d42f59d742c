/*
 * Lets avatar bindings be written as AvatarBinding, meaning qr.SimpleLayoutBinding itself.
 */
package databinding

typealias AvatarBinding = qr.SimpleLayoutBinding
