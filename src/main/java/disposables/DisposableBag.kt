package disposables

import kotlinx.coroutines.Job

/** The work a screen started and cancels when it goes. */
class DisposableBag {
    private val jobs = mutableListOf<Job>()

    fun add(job: Job) {
        jobs += job
    }

    fun dispose() {
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    fun clear() = dispose()
}
