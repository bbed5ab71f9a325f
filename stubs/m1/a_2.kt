// Stand-in for the library's direct executor.
package m1

import java.util.concurrent.Executor

/**
 * Runs each task at once on the calling thread; branch 1 is its only one.
 */
class a_2(val branch: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}
