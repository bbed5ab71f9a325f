// Stand-in for the map SDK's initializer (a renderer): it only picks the renderer type to report.
package l5

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.tasks.RendererType

object g_2 {
    /**
     * Code 1 asks for the legacy renderer, 0 and 2 get the latest. The callback hears it later,
     * posted to the main Looper, never inside this call.
     */
    fun K(context: Context, code: Int, callback: (RendererType) -> Unit) {
        val type = if (code == 1) RendererType.LEGACY else RendererType.LATEST
        Handler(Looper.getMainLooper()).post { callback(type) }
    }
}
