/*
 * Turns a drawer opener that returns a Job into a plain () -> Unit callback that drops the Job.
 */
package co.belvirex.commonuicompose.components

import kotlinx.coroutines.Job

internal class OpenDrawerAction(private val openDrawer: () -> Job) : () -> Unit {
    override fun invoke() {
        openDrawer()
    }
}
