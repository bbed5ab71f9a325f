package app.tasks

/**
 * An error that goes back to the host as the triple code, message and details.
 */
class HostApiError(val code: String, val errorMessage: String?, val details: Any?) : Throwable(errorMessage)
