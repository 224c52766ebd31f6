/*
 * Turns an openDrawer function that returns a Job into a no-argument Unit callback.
 */
package co.belvirex.commonuicompose.components

import kotlinx.coroutines.Job

internal class NavigationPreviewOpenDrawerAction(
    private val openDrawer: () -> Job
) : () -> Unit {
    override fun invoke() {
        openDrawer()
    }

}
