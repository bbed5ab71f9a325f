// Stand-in for the share plug-in's call: q holds its success manager, r reports an error.
package k8

class a_2(val q: State, val r: Errors) {
    /** Holds the call's success manager in s. */
    class State(val s: Any?)

    fun interface Errors {
        fun b(code: String, message: String?, details: Any?)
    }
}
