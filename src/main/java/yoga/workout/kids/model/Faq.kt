/*
 * A question-and-answer pair keyed by id, with var fields that can be edited in place.
 */
package yoga.workout.kids.model

data class Faq(var id: Int, var question: String, var answer: String)
