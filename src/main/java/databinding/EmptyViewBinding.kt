/*
 * The empty-conversation view's binding type, simply an alias of qr.SimpleLayoutBinding.
 */
package databinding

typealias EmptyViewBinding = qr.SimpleLayoutBinding
