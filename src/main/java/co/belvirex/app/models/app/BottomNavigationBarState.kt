/*
 * Holds the bottom bar's QA mode and liquidUi flags and the QA screens.
 */
package co.belvirex.app.models.app

import co.belvirex.commonuicompose.ui.Screen

data class BottomNavigationBarState(
    val qaModeEnabled: Boolean,
    val liquidUiEnabled: Boolean,
    val qaModeItems: List<Screen>
)
