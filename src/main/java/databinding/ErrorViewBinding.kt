/*
 * The error view's binding type; any qr.SimpleLayoutBinding value fits it.
 */
package databinding

typealias ErrorViewBinding = qr.SimpleLayoutBinding
