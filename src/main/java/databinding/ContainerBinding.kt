/*
 * ContainerBinding names qr.SimpleLayoutBinding; the alias adds no type or behaviour.
 */
package databinding

typealias ContainerBinding = qr.SimpleLayoutBinding
