/*
 * A suspending action, taking a coroutine scope, that opens the held material3 drawer and returns
 * once open() completes.
 */
package co.belvirex.commonuicompose.components

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

private class DrawerPreviewOpenDrawerCoroutine(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.open()
    }

}
