/*
 * The applications the user can switch between, which one is current, and resetting that choice.
 */
package co.belvirex.app.utils.repositories.appswitch

import co.belvirex.commondomain.themeoptions.Application

interface AppSwitchRepositoryInterface {
    val euUnionAppTitle: String
    val applications: List<Application>
    val currentApplication: Application?
    fun resetApplication()
    fun isCurrentApp(appId: String): Boolean
    fun getCurrentAppId(): String
}
