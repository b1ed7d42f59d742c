/*
 * Item bindings, such as the community question, use qr.SimpleLayoutBinding directly.
 */
package databinding

typealias ItemViewBinding = qr.SimpleLayoutBinding
