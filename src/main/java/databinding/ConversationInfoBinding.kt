/*
 * Another name for qr.SimpleLayoutBinding, used for the conversation info part.
 */
package databinding

typealias ConversationInfoBinding = qr.SimpleLayoutBinding
