// Stand-in for the share plug-in's task on an activity.
package g6

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.Dispatchers

class a_2(val activity: Activity) {
    /** The background dispatcher that builds the intent. */
    val u_3: Any = Dispatchers.IO

    companion object {
        /** Starts the intent on the task's activity. */
        fun a(task: a_2, intent: Intent) = task.activity.startActivity(intent)
    }
}
