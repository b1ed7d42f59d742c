/*
 * Names SimpleLayoutBinding as the counter layout's binding.
 */
package qr

typealias CounterLayoutBinding = qr.SimpleLayoutBinding
