/*
 * Gives the conversation type the name Screen for navigation code.
 */
package navigation

typealias Screen = screens.ConversationType
